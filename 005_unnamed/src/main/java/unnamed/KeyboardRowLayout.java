package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Layout of the keyboard's container in the MIDI editor: the keyboard at its preferred size in
 * the top-left corner, so its rows line up with the note grid's.
 */
public final class KeyboardRowLayout implements LayoutManager {
  private MidiEditorPanel owner;

  public KeyboardRowLayout(MidiEditorPanel owner) {
    this.owner = owner;
  }

  public final void addLayoutComponent(String name, Component comp) {
  }

  public final void removeLayoutComponent(Component comp) {
  }

  public final Dimension preferredLayoutSize(Container target) {
    if (target.getComponentCount() == 0)
      return new Dimension(KeyboardPanel.WIDTH, 0);
    return target.getComponent(0).getPreferredSize();
  }

  public final Dimension minimumLayoutSize(Container target) {
    return preferredLayoutSize(target);
  }

  public final void layoutContainer(Container target) {
    if (target.getComponentCount() == 0)
      return;
    Dimension size = target.getComponent(0).getPreferredSize();
    target.getComponent(0).setBounds(0, 0, size.width, size.height);
  }
}
