package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places the eighteen children of a channel strip, by their add order, in three lines: name, pan
 * and effect list; volume, effect dry, effect wet and edit button; the toggles, the envelope
 * buttons, the input, reset and delete buttons and the meter. Each child gets its preferred width;
 * the name field takes what is left of the first line.
 */
public final class EffectLayout implements LayoutManager {
  private static final int[][] LINES = {
    {0, 3, 15},
    {1, 2, 4, 16},
    {8, 9, 10, 11, 12, 13, 14, 5, 6, 7, 17}
  };
  private static final int LINE_HEIGHT = 16, GAP = 3, MARGIN = 5;
  private EffectPanel owner;

  public EffectLayout(EffectPanel owner) {
    this.owner = owner;
  }

  public final void addLayoutComponent(String name, Component comp) {
  }

  public final void removeLayoutComponent(Component comp) {
  }

  public final Dimension preferredLayoutSize(Container target) {
    Insets insets = target.getInsets();
    int width = 0;
    for (int l = 0; l < LINES.length; l++) {
      int w = MARGIN;
      for (int i = 0; i < LINES[l].length && LINES[l][i] < target.getComponentCount(); i++)
        w += target.getComponent(LINES[l][i]).getPreferredSize().width + GAP;
      width = Math.max(width, w + MARGIN);
    }
    return new Dimension(width + insets.left + insets.right, Metrics.trackHeight + insets.top + insets.bottom);
  }

  public final Dimension minimumLayoutSize(Container target) {
    Insets insets = target.getInsets();
    return new Dimension(50 + insets.left + insets.right, 50 + insets.top + insets.bottom);
  }

  public final void layoutContainer(Container target) {
    Insets insets = target.getInsets();
    int right = target.getWidth() - insets.right - MARGIN;
    for (int l = 0; l < LINES.length; l++) {
      int y = insets.top + MARGIN + l * (LINE_HEIGHT + GAP);
      int x = insets.left + MARGIN;
      // On the first line the name field is stretched over the room the other two leave.
      int rest = 0;
      if (l == 0) {
        rest = right - x;
        for (int i = 1; i < LINES[l].length && LINES[l][i] < target.getComponentCount(); i++)
          rest -= target.getComponent(LINES[l][i]).getPreferredSize().width + GAP;
      }
      for (int i = 0; i < LINES[l].length && LINES[l][i] < target.getComponentCount(); i++) {
        Component c = target.getComponent(LINES[l][i]);
        int w = (l == 0 && i == 0) ? Math.max(rest, 20) : c.getPreferredSize().width;
        c.setBounds(x, y, w, LINE_HEIGHT);
        x += w + GAP;
      }
    }
  }
}
