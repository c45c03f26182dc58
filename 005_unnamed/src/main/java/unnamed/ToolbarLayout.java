/*
 * Lays out an editor row's toolbar by placing its children at hard-coded pixel positions chosen by
 * child index. Preferred size is fixed at 185 wide by one row height plus the row gap. Minimum
 * size is the largest minimum among visible children. layoutContainer needs at least 13 children,
 * since it fetches indices up to 12.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class ToolbarLayout implements LayoutManager {
  private int maxMinWidth;
  private int maxMinHeight;
  private int prefWidth;
  private int prefHeight;
  private boolean dirty;
  private EffectEditorPanel owner;

  public ToolbarLayout(EffectEditorPanel owner) {
    this.owner = owner;
    maxMinWidth = 0;
    maxMinHeight = 0;
    prefWidth = 0;
    prefHeight = 0;
    dirty = true;
  }

  public final void addLayoutComponent(String name, Component comp) {
  }

  public final void removeLayoutComponent(Component comp) {
  }

  private void measureChildren(Container target) {
    Component comp;
    int numComps = target.getComponentCount();

    // The preferred width ignores the children entirely; only the minimum size depends on them.
    prefWidth = 185;
    prefHeight =
      Metrics.rowHeight +
      Metrics.rowGap;

    // find maximum minimum sizes (tee hee)
    maxMinWidth = 0;
    maxMinHeight = 0;
    for (int i = 0; i < numComps; ++i) {
      comp = target.getComponent(i);
      if (comp.isVisible()) {
        maxMinWidth = Math.max(comp.getMinimumSize().width, maxMinWidth);
        maxMinHeight = Math.max(comp.getMinimumSize().height, maxMinHeight);
      }
    }
  }

  public final Dimension preferredLayoutSize(Container target) {
    Dimension dim = new Dimension(0, 0);

    measureChildren(target);
    Insets insets = target.getInsets();
    dim.width = prefWidth + insets.left + insets.right;
    dim.height = prefHeight + insets.top + insets.bottom;
    dirty = false;
    return dim;
  }

  public final Dimension minimumLayoutSize(Container target) {
    Dimension dim = new Dimension(0, 0);
    measureChildren(target);
    Insets insets = target.getInsets();

    dim.width = maxMinWidth + insets.left + insets.right;
    dim.height = maxMinHeight + insets.top + insets.bottom;
    // Reports the sizes from the measurement just taken.
    dirty = false;
    return dim;
  }

  public final void layoutContainer(Container target) {
    Component c;

    if (dirty) {
      // okie, there was a change
      measureChildren(target);
    }

    // children are placed at fixed positions by their index; child 10 is not touched
    c = target.getComponent(0);
    // The first two lines sit at y 5 and y 24. Children 11 and 12 share a right-hand column at x
    // 211.
    c.setBounds(5, 5, 137, 16);

    c = target.getComponent(1);
    c.setBounds(76, 24, 65, 16);

    c = target.getComponent(2);
    c.setBounds(144, 24, 65, 16);

    c = target.getComponent(3);
    c.setBounds(144, 5, 65, 16);

    c = target.getComponent(4);
    c.setBounds(8, 24, 65, 16);

    // the bottom line is sized from the preferred size of child 5
    c = target.getComponent(5);
    Dimension battonSize = c.getPreferredSize();
    // The bottom line is sized from child 5's preferred width. With a width of 30, child 5 starts
    // at 270-30-8-30+2 = 204.
    c.setBounds(
      270 - battonSize.width - 8 - battonSize.width + 2,
      42,
      battonSize.width,
      battonSize.height);

    c = target.getComponent(6);
    // With the same width of 30, child 6 starts at 270-30-8+4 = 236.
    c.setBounds(
      270 - battonSize.width - 8 + 2 + 2,
      42,
      battonSize.width,
      battonSize.height);

    c = target.getComponent(7);
    if (c.isVisible()) {
      // Spans two button widths plus 2 pixels, and is only positioned while it is visible.
      c.setBounds(122, 42, battonSize.width + battonSize.width + 2, battonSize.height);
    }

    c = target.getComponent(8);
    // Fills the space left of the buttons. With a button width of 30, its width is
    // 270-30-8-30-2-55-8 = 137.
    c.setBounds(8, 42, 270 - battonSize.width - 8 - battonSize.width - 2 - 55 - 8, 16);

    c = target.getComponent(9);
    // The 55-pixel box sits just left of the buttons. With a button width of 30, it starts at x =
    // 270-30-8-30-55 = 147.
    c.setBounds(270 - battonSize.width - 8 - battonSize.width - 55, 42, 55, battonSize.height);

    c = target.getComponent(11);
    c.setBounds(211, 5, 55, 16);

    c = target.getComponent(12);
    c.setBounds(211, 23, 55, 16);
  }
}
