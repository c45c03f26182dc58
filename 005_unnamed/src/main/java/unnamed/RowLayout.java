/*
 * Sizes and places a MixerPanel's strips as stacked rows. Size queries measure every child of the
 * container, while layoutContainer places only the strips that slots.getStrip returns for indexes
 * below Layout.trackCount. It skips hidden strips so the visible rows close up. Either size query
 * clears needsMeasure, so layoutContainer measures on its own only when no size query came first.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks visible strips top to bottom. Each is stretched to the inner width at a fixed height of
 * Metrics.trackHeight, with Metrics.trackGap between strips.
 */
public final class RowLayout implements LayoutManager {

  /**
   * Largest minimum width and height among the visible children; minimumLayoutSize reports these
   * values.
   */
  private int maxMinWidth;
  private int maxMinHeight;
  private int maxPrefWidth;
  /**
   * Starts at one row plus one gap until measureChildren counts the children.
   */
  private int totalPrefHeight;
  /**
   * Stays true until the first size query, and layoutContainer measures on its own only while it
   * is still set.
   */
  private boolean needsMeasure;
  /**
   * Source of the strips that layoutContainer positions. They are fetched by index here, not
   * through the container's child list.
   */
  private MixerPanel slots;
  private MixerPanel host;
  
  public RowLayout(MixerPanel host, MixerPanel slots) {
    super();
    this.host = host;
    maxMinWidth = 0;
    maxMinHeight = 0;
    maxPrefWidth = 0;
    totalPrefHeight = Metrics.trackHeight + Metrics.trackGap;
    needsMeasure = true;
    this.slots = slots;
  }
  
  /**
   * Both methods are empty because every other method reads the children straight from the
   * container.
   */
  @Override
  public final void addLayoutComponent(String name, Component component) {}
  @Override
  public final void removeLayoutComponent(Component component) {}
  
  private void measureChildren(Container container) {
    int componentCount = container.getComponentCount();
    Component component;
    maxPrefWidth = 0;
    for (int i=0; i<componentCount; i++) {
      component = container.getComponent(i);
      // maxPrefWidth is reset before each measuring, so the preferred width can also shrink.
      if (component.isVisible())
        maxPrefWidth = Math.max(maxPrefWidth, component.getPreferredSize().width);
    }
    // Counts every child, hidden ones too. With trackHeight 40 and trackGap 4, five children give 220.
    totalPrefHeight = (Metrics.trackHeight + Metrics.trackGap) * componentCount;
    maxMinWidth = maxMinHeight = 0;
    
    // A second pass over the same children, in which hidden children do not raise the minimums.
    for (int i=0; i<componentCount; i++) {
      component = container.getComponent(i);
      if (component.isVisible()) {
        maxMinWidth = Math.max(component.getMinimumSize().width, maxMinWidth);
        maxMinHeight = Math.max(component.getMinimumSize().height, maxMinHeight);
      }   
    }
  }
  
  @Override
  public final Dimension preferredLayoutSize(Container container) {
    Insets insets;
    Dimension dimension = new Dimension(0, 0);
    measureChildren(container);
    insets = container.getInsets();
    dimension.width = maxPrefWidth + insets.left + insets.right;
    // Example: a widest visible preferred width of 300 with insets of 2 on each side gives a width
    // of 304. Five children at trackHeight 40 and trackGap 4 give 220 plus 4, a height of 224.
    dimension.height = totalPrefHeight + insets.top + insets.bottom;
    needsMeasure = false;
    return dimension;
  }
  
  @Override
  public final Dimension minimumLayoutSize(Container container) {
    Insets insets;
    Dimension dimension = new Dimension(0, 0);
    measureChildren(container);
    insets = container.getInsets();
    dimension.width = maxMinWidth + insets.left + insets.right;
    // The height is the tallest single minimum, not a stack of rows, so the minimum can be far
    // below the preferred height.
    dimension.height = maxMinHeight + insets.top + insets.bottom;
    needsMeasure = false;
    return dimension;
  }
  
  @Override
  public final void layoutContainer(Container container) {
    Insets insets = container.getInsets();
    int width = container.getSize().width - (insets.left + insets.right);
    int left = insets.left;
    int top = insets.top;
    Component component;
    if (needsMeasure)
      measureChildren(container);
    for (int i = 0; i< Layout.trackCount; i++) {
      // With a top inset of 0, trackHeight 40 and trackGap 4, the visible strips land at y 0, 44
      // and 88, and a hidden strip takes no row.
      if ((component = slots.getStrip(i)).isVisible()) {
        component.setBounds(left, top, width, Metrics.trackHeight);
        // The gap is added after every strip, the last one included, which matches the one gap per
        // child counted in the preferred height.
        top += Metrics.trackHeight + Metrics.trackGap;
      }
    }
  }
  
}
