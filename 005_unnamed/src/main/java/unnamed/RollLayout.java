package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays out a MIDI clip (PianoRollPanel) on a session lane: the clip keeps the size the lane gives
 * it, and its name label sits in the top-left corner at its preferred size.
 */
public final class RollLayout implements LayoutManager {

    private PianoRollPanel panel;

    public RollLayout(PianoRollPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void addLayoutComponent(String name, Component component) {}

    @Override
    public final void removeLayoutComponent(Component component) {}

    @Override
    public final Dimension preferredLayoutSize(Container container) {
        return container.getSize();
    }

    @Override
    public final Dimension minimumLayoutSize(Container container) {
        return new Dimension(2, 2);
    }

    @Override
    public final void layoutContainer(Container container) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component child = container.getComponent(i);
            Dimension size = child.getPreferredSize();
            child.setBounds(2, 2, Math.min(size.width, Math.max(container.getWidth() - 4, 0)), size.height);
        }
    }
}
