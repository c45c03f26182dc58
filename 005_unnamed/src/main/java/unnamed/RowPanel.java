package unnamed;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Background box of one label, field and unit row of a channel strip.
 */
final class RowPanel extends JPanel {
  private JComponent owner;

  RowPanel(JComponent owner, byte marker) {
    this.owner = owner;
  }

  /**
   * Fills the full bounds with the background colour, whether or not the panel is opaque.
   */
  public final void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(getBackground());
    g.fillRect(0, 0, getBounds().width, getBounds().height);
  }
}
