/*
 * Lays out AudioBrowserPanel's six children at fixed pixel offsets chosen by child index. Children
 * 0 and 1 form a top row, child 2 fills the middle, and children 3 to 5 form a bottom row with a
 * wide component followed by two 32-pixel squares. Preferred and minimum sizes come from
 * measureComponents, which scans the visible children. The dirty flag makes layoutContainer
 * measure when no size query has run since construction.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class BrowserPanelLayout implements LayoutManager {
    private int maxMinWidth;
    private int maxMinHeight;
    private int maxPrefWidth;
    private int prefHeight;
    private boolean dirty;
    private AudioBrowserPanel owner;

    public BrowserPanelLayout(AudioBrowserPanel owner) {
        this.owner = owner;
        maxMinWidth = 0;
        maxMinHeight = 0;
        maxPrefWidth = 0;
        // Initial preferred height is one row until measureComponents runs.
        prefHeight = Metrics.rowHeight + Metrics.rowGap;
        dirty = true;
    }

    @Override
    public final void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public final void removeLayoutComponent(Component comp) {
    }

    private void measureComponents(Container parent) {
        final BrowserPanelLayout layout = this;
        int nComponents = parent.getComponentCount();
        layout.maxPrefWidth = 0;
        for (int i = 0; i < nComponents; i++) {
            Component component;
            if ((component = parent.getComponent(i)).isVisible())
                layout.maxPrefWidth = Math.max(layout.maxPrefWidth, component.getPreferredSize().width);
        }
        // Height counts every child, hidden ones included: six children give 6 × (rowHeight +
        // rowGap).
        layout.prefHeight = nComponents * (Metrics.rowHeight + Metrics.rowGap);
        layout.maxMinWidth = 0;
        layout.maxMinHeight = 0;
        for (int i = 0; i < nComponents; i++) {
            Component component;
            if ((component = parent.getComponent(i)).isVisible()) {
                layout.maxMinWidth = Math.max(component.getMinimumSize().width, layout.maxMinWidth);
                layout.maxMinHeight = Math.max(component.getMinimumSize().height, layout.maxMinHeight);
            }
        }
    }

    @Override
    public final Dimension preferredLayoutSize(Container parent) {
        final BrowserPanelLayout layout = this;
        Dimension dim = new Dimension(0, 0);
        layout.measureComponents(parent);
        Insets insets = parent.getInsets();
        dim.width = layout.maxPrefWidth + insets.left + insets.right;
        dim.height = layout.prefHeight + insets.top + insets.bottom;
        layout.dirty = false;
        return dim;
    }

    @Override
    public final Dimension minimumLayoutSize(Container parent) {
        final BrowserPanelLayout layout = this;
        Dimension dim = new Dimension(0, 0);
        layout.measureComponents(parent);
        Insets insets = parent.getInsets();
        dim.width = layout.maxMinWidth + insets.left + insets.right;
        dim.height = layout.maxMinHeight + insets.top + insets.bottom;
        layout.dirty = false;
        return dim;
    }

    @Override
    public final void layoutContainer(Container parent) {
        final BrowserPanelLayout layout = this;
        Insets insets = parent.getInsets();
        int width = (parent.getSize().width - (insets.left + insets.right));
        int height = (parent.getSize().height - (insets.top + insets.bottom));
        if (layout.dirty)
            layout.measureComponents(parent);
        Component component1;
        // Child 0 spans from x = 10 to 65 pixels short of the right edge, leaving that strip for
        // the 60-pixel-wide child 1.
        if ((component1 = parent.getComponent(0)).isVisible())
            component1.setBounds(10, 5, width - 65 - 10, 30);
        Component component2;
        if ((component2 = parent.getComponent(1)).isVisible())
            component2.setBounds(width - 65, 5, 60, 30);
        Component component3 = parent.getComponent(2);
        // Leaves 52 pixels below for the button row: with a height of 500, the middle spans y 5 to
        // 448 and the buttons sit at y 463 to 495.
        component3.setBounds(5, 5, width - 10, height - 52 - 5);
        Component component4 = parent.getComponent(3);
        // With a width of 300, child 3 spans x 5 to 222, child 4 spans 230 to 262 and child 5
        // spans 263 to 295.
        component4.setBounds(5, height - 37, width - 83, 32);
        Component component5 = parent.getComponent(4);
        component5.setBounds(width - 70, height - 37, 32, 32);
        Component component6 = parent.getComponent(5);
        component6.setBounds(width - 37, height - 37, 32, 32);
    }
}
