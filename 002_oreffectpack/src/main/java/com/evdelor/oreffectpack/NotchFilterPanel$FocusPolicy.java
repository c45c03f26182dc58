/*
 * Gives the notch filter panel a fixed keyboard focus order over its six inputs by reading the
 * panel's package-private widget fields directly. The order runs frequency field, frequency
 * slider, bandwidth field, bandwidth slider, gain field, gain slider, and then wraps back. The
 * Container argument is ignored throughout, and the frequency field is the first, default and
 * fallback component.
 */
package com.evdelor.oreffectpack;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

class NotchFilterPanel$FocusPolicy extends ContainerOrderFocusTraversalPolicy {
    private NotchFilterPanel panel;

    NotchFilterPanel$FocusPolicy(NotchFilterPanel panel) {
        this.panel = panel;
    }

    public Component getDefaultComponent(Container c) {
        return panel.frequencyField;
    }

    public Component getLastComponent(Container c) {
        return panel.gainSlider;
    }

    public Component getFirstComponent(Container c) {
        return panel.frequencyField;
    }

    /**
     * This is the exact reverse of getComponentAfter, so Shift+Tab retraces Tab. Any component
     * outside the six, such as a label, maps to the frequency field.
     */
    public Component getComponentBefore(Container c, Component comp) {
        if (comp == panel.gainSlider) {
            return panel.gainField;
        }
        else if (comp == panel.gainField) {
            return panel.bandwidthSlider;
        }
        else if (comp == panel.bandwidthSlider) {
            return panel.bandwidthField;
        }
        else if (comp == panel.bandwidthField) {
            return panel.frequencySlider;
        }
        else if (comp == panel.frequencySlider) {
            return panel.frequencyField;
        }
        else if (comp == panel.frequencyField) {
            return panel.gainSlider;
        }
        return panel.frequencyField;
    }

    /**
     * Example: Tab from the bandwidth slider lands on the gain field, and Tab from the gain slider
     * wraps to the frequency field.
     */
    public Component getComponentAfter(Container c, Component comp) {
        if (comp == panel.frequencyField) {
            return panel.frequencySlider;
        }
        else if (comp == panel.frequencySlider) {
            return panel.bandwidthField;
        }
        else if (comp == panel.bandwidthField) {
            return panel.bandwidthSlider;
        }
        else if (comp == panel.bandwidthSlider) {
            return panel.gainField;
        }
        else if (comp == panel.gainField) {
            return panel.gainSlider;
        }
        else if (comp == panel.gainSlider) {
            return panel.frequencyField;
        }
        return panel.frequencyField;
    }

}
