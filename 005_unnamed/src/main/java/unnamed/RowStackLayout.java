package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A special purpose layout manager for an aggregate of EffectEditorPanels. The layout is simply a strip going
 * down from the top. All visible children are set to a fixed row height. Width is set
 * to the exact width given to the layout manager (minus insets).
 */
public final class RowStackLayout implements LayoutManager {
  private int minWidth;
  private int minHeight;
  private int prefWidth;
  private int prefHeight;
  private boolean dirty;
  private ChannelPanel panel;
  private ChannelPanel owner;

  public RowStackLayout(ChannelPanel owner, ChannelPanel panel) {
    this.owner = owner;
    minWidth = 0;
    minHeight = 0;
    prefWidth = 0;
    prefHeight = Metrics.rowHeight + Metrics.rowGap;
    dirty = true;
    this.panel = panel;
  }

  public final void addLayoutComponent(String name, Component comp) {
  }

  public final void removeLayoutComponent(Component comp) {
  }

  private void measureChildren(Container target) {
    Component comp;

    int numComps = target.getComponentCount();
    prefWidth = 0;
    // stacked vertically with gap spacing between them
    prefHeight = (Metrics.rowHeight + Metrics.rowGap) * numComps;
    // the amount of width required so the largest child fits
    for (int i = 0; i < numComps; ++i) {
      comp = target.getComponent(i);
      if (comp.isVisible()) {
        prefWidth = Math.max(prefWidth, comp.getPreferredSize().width);
      }
    }

    // find maximum minimum sizes (tee hee)
    minWidth = 0;
    minHeight = 0;
    for (int i = 0; i < numComps; ++i) {
      comp = target.getComponent(i);
      if (comp.isVisible()) {
        minWidth = Math.max(comp.getMinimumSize().width, minWidth);
        minHeight = Math.max(comp.getMinimumSize().height, minHeight);
      }
    }
  }

  public final Dimension preferredLayoutSize(Container target) {
    Dimension dim = new Dimension(0, 0);

    // this actually does all the work. called when the preferred size is required.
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

    dim.width = minWidth + insets.left + insets.right;
    dim.height = minHeight + insets.top + insets.bottom;
    dirty = false;
    return dim;
  }

  public final void layoutContainer(Container target) {
    Insets insets = target.getInsets();
    int targetWidth = target.getSize().width - (insets.left + insets.right);
    int nextX = insets.left;
    int nextY = insets.top;

    if (dirty) {
      // okie, there was a change
      measureChildren(target);
    }
    // Rows are placed in panel.rows order, not component order, so swapping array entries moves
    // rows on screen. Hidden rows take no space, and each visible row gets the full inner width.
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      EffectEditorPanel row;
      if ((row = panel.rows[i]).isVisible()) {
        row.setBounds(nextX, nextY, targetWidth, Metrics.rowHeight);
        nextY += Metrics.rowHeight + Metrics.rowGap;
      }
    }
  }
}
