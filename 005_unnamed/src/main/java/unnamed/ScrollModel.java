package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Time ruler above the session lanes. position is the time in seconds at the left edge; a tick
 * is drawn every second (every tenth of a second when zoomed in far enough) and labelled in
 * minutes and seconds.
 */
public final class ScrollModel extends JPanel
{
  public double position;

  public ScrollModel(byte marker)
  {
    position = 0.0;
    setPreferredSize(new Dimension(0, 20));
    setBackground(ColorPalette.getBackground());
    setOpaque(true);
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    g.setFont(Fonts.defaultFont);
    g.setColor(getForeground());
    int height = getHeight();
    g.drawLine(0, height - 1, getWidth(), height - 1);
    double pixelsPerSecond = Metrics.zoom;
    if (pixelsPerSecond <= 0.0)
      return;
    // A label needs about 40 pixels, so the labelled step grows with the zoom out.
    int labelStep = Math.max(1, (int) Math.ceil(40.0 / pixelsPerSecond));
    long first = (long) Math.floor(position);
    long last = (long) Math.ceil(position + getWidth() / pixelsPerSecond);
    for (long s = first; s <= last; s++)
    {
      int x = (int) ((s - position) * pixelsPerSecond);
      if (s % labelStep == 0)
      {
        g.drawLine(x, height / 2, x, height - 1);
        g.drawString(s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60, x + 2, height / 2);
      }
      else
        g.drawLine(x, height * 3 / 4, x, height - 1);
      if (pixelsPerSecond >= 100.0)
        for (int t = 1; t < 10; t++)
        {
          int xt = (int) ((s + t / 10.0 - position) * pixelsPerSecond);
          g.drawLine(xt, height - 3, xt, height - 1);
        }
    }
  }
}
