package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Layout of the left column of the MIDI editor, row for row beside BottomBarLayout: the three
 * lane labels, the controller-kind button, the keyboard (as high as the grid's viewport) and a
 * spacer as high as the grid's horizontal scrollbar.
 */
public final class TopBarLayout implements LayoutManager {
  private MidiEditorPanel owner;

  public TopBarLayout(MidiEditorPanel owner) {
    this.owner = owner;
  }

  public final void addLayoutComponent(String name, Component comp) {
  }

  public final void removeLayoutComponent(Component comp) {
  }

  public final Dimension preferredLayoutSize(Container target) {
    return new Dimension(KeyboardPanel.WIDTH, BottomBarLayout.LANES_HEIGHT + 300);
  }

  public final Dimension minimumLayoutSize(Container target) {
    return new Dimension(KeyboardPanel.WIDTH, BottomBarLayout.LANES_HEIGHT + 50);
  }

  public final void layoutContainer(Container target) {
    int width = target.getWidth(), y = 0;
    int scrollbar = owner.gridScroll == null ? 0 : owner.gridScroll.getHorizontalScrollBar().getPreferredSize().height;
    for (int i = 0; i < target.getComponentCount(); i++) {
      int height;
      if (i < 3)
        height = BottomBarLayout.LANE_HEIGHT;
      else if (i == 3)
        height = BottomBarLayout.COUNTER_HEIGHT;
      else if (i == 4)
        height = Math.max(target.getHeight() - y - scrollbar, 0);
      else
        height = Math.max(target.getHeight() - y, 0);
      target.getComponent(i).setBounds(0, y, width, height);
      y += height;
    }
  }
}
