/*
 * Fills its entire bounds with its current background color after the standard panel painting has
 * run.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JPanel;

final class BackgroundPanel extends JPanel {
  private EffectEditorPanel row;

  BackgroundPanel(EffectEditorPanel row) {
    this.row = row;
  }

  public final void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(getBackground());
    g.fillRect(0, 0, getBounds().width, getBounds().height);
  }
}
