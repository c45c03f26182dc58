/*
 * Lays out a ToggleBar's buttons in one row at fixed step intervals. measure caches the content
 * area and the largest visible minimum size. preferredLayoutSize reports the container's current
 * width by a fixed height of 18, and minimumLayoutSize reports the largest child. layoutContainer
 * places each child by its index and the bar's offset, not by its size.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class BarLayout implements LayoutManager {
  private int maxWidth;
  private int maxHeight;
  private int contentWidth;
  private int contentHeight;
  private boolean dirty;
  private ToggleBar panel;

  public BarLayout(ToggleBar panel) {
    this.panel = panel;
    this.maxWidth = 0;
    this.maxHeight = 0;
    this.contentWidth = 0;
    this.contentHeight = 0;
    this.dirty = true;
  }

  /**
   * Children are read straight from the container on each pass, so registering or removing a
   * component needs no bookkeeping.
   */
  @Override
  public final void addLayoutComponent(String name, Component component) {
  }

  @Override
  public final void removeLayoutComponent(Component component) {
  }

  private void measure(Container container) {
    Insets insets = container.getInsets();
    // Width follows the container's current width, so the preferred width is whatever width the
    // bar already has.
    this.contentWidth = container.getWidth() - (insets.left + insets.right);
    // Height is fixed at 18 whatever the children are. For example, insets of 0 top and 1 bottom
    // give contentHeight 17, and preferredLayoutSize adds the insets back to return 18.
    this.contentHeight = 18 - (insets.top + insets.bottom);
    this.maxWidth = 0;
    this.maxHeight = 0;
    int componentCount = container.getComponentCount();

    for(int i = 0; i < componentCount; ++i) {
      Component component = container.getComponent(i);
      // Hidden children do not count toward the minimum size.
      if(component.isVisible()) {
        this.maxWidth = Math.max(component.getMinimumSize().width, this.maxWidth);
        this.maxHeight = Math.max(component.getMinimumSize().height, this.maxHeight);
      }
    }
  }

  @Override
  public final Dimension preferredLayoutSize(Container container) {
    Dimension size = new Dimension(0, 0);
    this.measure(container);
    Insets insets = container.getInsets();
    size.width = this.contentWidth + insets.left + insets.right;
    size.height = this.contentHeight + insets.top + insets.bottom;
    this.dirty = false;
    return size;
  }

  @Override
  public final Dimension minimumLayoutSize(Container container) {
    Dimension size = new Dimension(0, 0);
    this.measure(container);
    Insets insets = container.getInsets();
    // The minimum is the largest single visible child plus the insets, not the whole row.
    size.width = this.maxWidth + insets.left + insets.right;
    size.height = this.maxHeight + insets.top + insets.bottom;
    this.dirty = false;
    return size;
  }

  @Override
  public final void layoutContainer(Container container) {
    // dirty stays true until a size query has measured, so the first layout without a prior size
    // query measures here.
    if(this.dirty) {
      this.measure(container);
    }

    int componentCount = container.getComponentCount();

    // Place each button at its step position, shifted by the bar's offset
    for(int i = 0; i < componentCount; ++i) {
      Component component = container.getComponent(i);
      // With pixelSpacing 20 and offset 0, button 2 lands at x = 108 + 40 - 7 = 141, size 15 by 14 at
      // y 2. The cast requires the container to be a ToggleBar.
      component.setBounds(108 + Metrics.pixelSpacing * i - ((ToggleBar)container).offset - 7, 2, 15, 14);
    }
  }
}
