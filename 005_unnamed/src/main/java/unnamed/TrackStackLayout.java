/*
 * LayoutManager for the document's layered pane. It stacks the visible track rows top to bottom
 * and draws the scroller and playhead as vertical lines across all rows. The preferred and minimum
 * sizes come from measure, which caches results in fields and clears dirty. layoutContainer
 * measures again only while dirty is still set.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class TrackStackLayout
  implements LayoutManager
{
  @Override
  public final void addLayoutComponent(String name, Component component)
  {
  }

  @Override
  public final void removeLayoutComponent(Component component) {
  }

  /**
   * Skips component 0. prefHeight covers Layout.trackCount rows with gaps, e.g. row 20 and gap 2 with
   * margin 4 give 88.
   */
  private void measure(Container container) {
    int i = container.getComponentCount();

    this.prefWidth = 0;
    this.prefHeight = ((Metrics.trackHeight + Metrics.trackGap) * Layout.trackCount);
    this.minWidth = 0;
    this.minHeight = 0;

    // Only visible components add to the maxima, so hidden rows do not widen the pane.
    for (int j = 1; j < i; j++) {
      Component component;
      if ((component = container.getComponent(j)).isVisible())
      {
        this.prefWidth = Math.max(this.prefWidth, component.getPreferredSize().width);
        this.minWidth = Math.max(component.getMinimumSize().width, this.minWidth);
        this.minHeight = Math.max(component.getMinimumSize().height, this.minHeight);
      }
    }
    // The 200 is added after the maximum, e.g. a widest visible preferred width of 600 gives 800.
    this.prefWidth += 200;
  }

  @Override
  public final Dimension preferredLayoutSize(Container container) {
    Dimension size = new Dimension(0, 0);

    measure(container);

    Insets insets = container.getInsets();

    // For example, prefWidth 800 with insets of 2 on both sides gives 804. The height ignores
    // visibility and always covers every row.
    size.width = (this.prefWidth + insets.left + insets.right);

    size.height = (this.prefHeight + insets.top + insets.bottom);

    this.dirty = false;
    return size;
  }

  @Override
  public final Dimension minimumLayoutSize(Container container) {
    Dimension size = new Dimension(0, 0);
    measure(container);
    Insets insets;
    // Unlike the preferred width, the minimum gets no extra 200.
    size.width = (this.minWidth + (insets = container.getInsets()).left + insets.right);

    size.height = (this.minHeight + insets.top + insets.bottom);

    this.dirty = false;
    return size;
  }

  @Override
  public final void layoutContainer(Container container) {
    Insets insets;
    int i = container.getSize().width - ((insets = container.getInsets()).left + insets.right);

    // The row width is the larger of the inner width and component 0's x. For example, width 900
    // with insets of 5 gives 890, but if component 0 sits at x 1200, rows are 1200 wide.
    int j = Math.max(i, (int)container.getComponent(0).getBounds().getX());
    int k = insets.left;
    int l = insets.top;

    if (this.dirty) {
      measure(container);
    }
    for (int i1 = 0; i1 < Layout.trackCount; i1++) {
      Component component;
      // Hidden rows are skipped without advancing y. With height 20 and gap 2, visible rows land
      // at y 0, 22 and 44, offset by the top inset.
      if ((component = this.document.tracks[i1]).isVisible())
      {
        component.setBounds(k, l, j, Metrics.trackHeight);

        l += Metrics.trackHeight + Metrics.trackGap;
      }
    }

    if (this.document.scroller.isVisible()) {
      // The scroller is a 2-pixel line at its scaled x, spanning all Layout.trackCount rows with their
      // gaps.
      this.document.scroller.setBounds(this.document.scroller.getScaledLevel(), 0, 2, (Metrics.trackHeight + Metrics.trackGap) * Layout.trackCount);
    }

    // The playhead is 1 pixel wide when highlighted and 0 wide otherwise, which leaves it in place
    // but with no area.
    if (this.document.playhead.isVisible())
      if (this.document.playhead.highlighted)
        this.document.playhead.setBounds(this.document.playhead.getScaledValue(), 0, 1, (Metrics.trackHeight + Metrics.trackGap) * Layout.trackCount);
      else
        this.document.playhead.setBounds(this.document.playhead.getScaledValue(), 0, 0, (Metrics.trackHeight + Metrics.trackGap) * Layout.trackCount);
  }

  private DocumentPanel document;
  private int minWidth;
  private int minHeight;
  private int prefWidth;
  private int prefHeight;
  /**
   * Set true at construction, so the first layoutContainer call measures if no size query came
   * first.
   */
  private boolean dirty;

  public TrackStackLayout(DocumentPanel document) {
    this.document = document;
    this.minWidth = 0;
    this.minHeight = 0;
    this.prefWidth = 0;
    this.prefHeight = ((Metrics.trackHeight + Metrics.trackGap) * Layout.trackCount);

    this.dirty = true;
  }
}
