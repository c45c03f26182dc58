package com.evdelor.oreffectpack;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Fixed tab cycle over the three controls: order box, cutoff field, cutoff slider, then back to
 * the order box. The graph is never reached. The container argument and the byte are ignored.
 */
class LowPassFilterPanel$FocusPolicy extends ContainerOrderFocusTraversalPolicy {
    private LowPassFilterPanel panel;

    LowPassFilterPanel$FocusPolicy(LowPassFilterPanel panel, byte unused) {
        this.panel = panel;
    }

    public Component getDefaultComponent(Container c) {
        return panel.orderBox;
    }

    public Component getLastComponent(Container c) {
        return panel.cutoffSlider;
    }

    public Component getFirstComponent(Container c) {
        return panel.orderBox;
    }

    public Component getComponentBefore(Container c, Component comp) {
        if (comp == panel.cutoffSlider) {
            return panel.cutoffField;
        }
        else if (comp == panel.cutoffField) {
            return panel.orderBox;
        }
        return panel.cutoffSlider;
    }

    public Component getComponentAfter(Container c, Component comp) {
        if (comp == panel.orderBox) {
            return panel.cutoffField;
        }
        else if (comp == panel.cutoffField) {
            return panel.cutoffSlider;
        }
        return panel.orderBox;
    }
}
