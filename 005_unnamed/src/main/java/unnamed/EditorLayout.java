package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Layout of the MIDI editor panel: the first child (the column of lane labels and the keyboard)
 * keeps the keyboard's width on the left, the second (the lanes and the note grid) fills the rest,
 * above the third (the first track's volume and pan strip) at its preferred height.
 */
public final class EditorLayout implements LayoutManager {
  private MidiEditorPanel owner;

  public EditorLayout(MidiEditorPanel owner) {
    this.owner = owner;
  }

  public final void addLayoutComponent(String name, Component comp) {
  }

  public final void removeLayoutComponent(Component comp) {
  }

  public final Dimension preferredLayoutSize(Container target) {
    return new Dimension(KeyboardPanel.WIDTH + 400, BottomBarLayout.LANES_HEIGHT + 300);
  }

  public final Dimension minimumLayoutSize(Container target) {
    return new Dimension(KeyboardPanel.WIDTH + 100, BottomBarLayout.LANES_HEIGHT + 50);
  }

  public final void layoutContainer(Container target) {
    if (target.getComponentCount() < 2)
      return;
    int strip = target.getComponentCount() > 2 ? Math.min(target.getComponent(2).getPreferredSize().height, target.getHeight()) : 0;
    int height = target.getHeight() - strip;
    target.getComponent(0).setBounds(0, 0, KeyboardPanel.WIDTH, height);
    target.getComponent(1).setBounds(KeyboardPanel.WIDTH, 0, Math.max(target.getWidth() - KeyboardPanel.WIDTH, 0), height);
    if (strip > 0)
      target.getComponent(2).setBounds(0, height, target.getWidth(), strip);
  }
}
