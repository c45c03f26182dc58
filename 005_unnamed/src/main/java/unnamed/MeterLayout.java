/*
 * Lays out the four children of LevelMeterPanel by index rather than by constraint, so the add and
 * remove hooks do nothing. The two 12x12 buttons sit on the top row at x = 0 and x = 16, and the
 * two 12-pixel-wide bars start at y = 16 below them. Preferred and minimum sizes are both a fixed
 * 40x130 plus insets. needsSizing only records whether a size query has run, since the sizes never
 * change.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class MeterLayout implements LayoutManager {
    private int minWidth;
    private int minHeight;
    private int preferredWidth;
    private int preferredHeight;
    private boolean needsSizing;
    private LevelMeterPanel owner;

    public MeterLayout(LevelMeterPanel owner) {
        this.owner = owner;
        this.minWidth = 0;
        this.minHeight = 0;
        this.preferredWidth = 0;
        this.preferredHeight = 0;
        this.needsSizing = true;
    }

    @Override
    public final void addLayoutComponent(String name, Component component) {
    }

    @Override
    public final void removeLayoutComponent(Component component) {
    }

    /**
     * Both size queries and layoutContainer reset the fields to these constants.
     */
    private void applyDefaultSizes() {
        this.preferredWidth = 40;
        this.preferredHeight = 130;
        this.minWidth = 40;
        this.minHeight = 130;
    }

    @Override
    public final Dimension preferredLayoutSize(Container container) {
        Dimension size = new Dimension(0, 0);
        this.applyDefaultSizes();
        Insets insets = container.getInsets();
        // With insets of 2 on every side, the preferred size is 44x134.
        size.width = this.preferredWidth + insets.left + insets.right;
        size.height = this.preferredHeight + insets.top + insets.bottom;
        this.needsSizing = false;
        return size;
    }

    @Override
    public final Dimension minimumLayoutSize(Container container) {
        Dimension size = new Dimension(0, 0);
        this.applyDefaultSizes();
        Insets insets = container.getInsets();
        size.width = this.minWidth + insets.left + insets.right;
        size.height = this.minHeight + insets.top + insets.bottom;
        this.needsSizing = false;
        return size;
    }

    @Override
    public final void layoutContainer(Container container) {
        Insets insets = container.getInsets();
        // Only the vertical insets are subtracted here; the bounds set below start at the
        // container origin and are not shifted by insets.
        int height = container.getSize().height - (insets.top + insets.bottom);
        if(this.needsSizing) {
            this.applyDefaultSizes();
        }

        // Two indicator buttons on top, the two meter bars below them.
        Component comp0 = container.getComponent(0);
        // getComponent throws ArrayIndexOutOfBoundsException if the container holds fewer than
        // four children.
        comp0.setBounds(0, 0, 12, 12);

        Component comp1 = container.getComponent(1);
        comp1.setBounds(16, 0, 12, 12);

        Component comp2 = container.getComponent(2);
        // With an inner height of 130, each bar is 114 pixels tall.
        comp2.setBounds(0, 16, 12, height - 16);

        Component comp3 = container.getComponent(3);
        comp3.setBounds(16, 16, 12, height - 16);
    }
}
