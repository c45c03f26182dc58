package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Layout of the right column of the MIDI editor: the lyric, tempo and time lanes
 * (LANE_HEIGHT each) and the controller lane (COUNTER_HEIGHT) stacked above the note grid,
 * which fills the rest.
 */
public final class BottomBarLayout implements LayoutManager {
  public static final int LANE_HEIGHT = 20;
  public static final int COUNTER_HEIGHT = 60;
  public static final int LANES_HEIGHT = 3 * LANE_HEIGHT + COUNTER_HEIGHT;
  private MidiEditorPanel owner;

  public BottomBarLayout(MidiEditorPanel owner) {
    this.owner = owner;
  }

  public final void addLayoutComponent(String name, Component comp) {
  }

  public final void removeLayoutComponent(Component comp) {
  }

  public final Dimension preferredLayoutSize(Container target) {
    return new Dimension(400, LANES_HEIGHT + 300);
  }

  public final Dimension minimumLayoutSize(Container target) {
    return new Dimension(100, LANES_HEIGHT + 50);
  }

  /** Children: the three lanes, the controller lane, the grid. */
  public final void layoutContainer(Container target) {
    int width = target.getWidth(), y = 0;
    for (int i = 0; i < target.getComponentCount(); i++) {
      int height = i < 3 ? LANE_HEIGHT : i == 3 ? COUNTER_HEIGHT : Math.max(target.getHeight() - y, 0);
      target.getComponent(i).setBounds(0, y, width, height);
      y += height;
    }
  }
}
