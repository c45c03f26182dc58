package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Bar and beat ruler above the session lanes, drawn from the grid timing (settings). offset is
 * the time in seconds at the left edge. loopPosition and loopInterval give the grid that clips
 * snap to: the first grid line and the grid step in seconds (settings.getScaledInterval).
 */
public final class LoopRuler extends JPanel implements ReleasablePersistable
{
  public double offset;
  public double loopPosition;
  public double loopInterval;
  public TimingSettings settings;
  public MarkerList markerList;

  public LoopRuler(byte marker)
  {
    offset = 0.0;
    settings = new TimingSettings();
    markerList = new MarkerList(SessionSettings.displayFlags);
    updateGrid();
    setPreferredSize(new Dimension(0, 19));
    setBackground(ColorPalette.getBackground());
    setOpaque(true);
  }

  /**
   * Derives the snap grid from the timing settings.
   */
  public final void updateGrid()
  {
    loopInterval = settings.getScaledInterval() / 1000000.0;
    loopPosition = loopInterval;
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    updateGrid();
    g.setFont(Fonts.defaultFont);
    g.setColor(getForeground());
    int height = getHeight();
    g.drawLine(0, height - 1, getWidth(), height - 1);
    double pixelsPerSecond = Metrics.zoom;
    // A bar lasts periodInUsecs; beats divide it by the multiplier.
    double bar = settings.periodInUsecs / 1000000.0;
    if (pixelsPerSecond <= 0.0 || bar <= 0.0)
      return;
    int beats = Math.max(1, settings.multiplier);
    double beat = bar / beats;
    long first = (long) Math.floor(offset / beat);
    long last = (long) Math.ceil((offset + getWidth() / pixelsPerSecond) / beat);
    // Beats closer than 4 pixels are left out; bars are always drawn.
    boolean showBeats = beat * pixelsPerSecond >= 4.0;
    for (long b = first; b <= last; b++)
    {
      int x = (int) ((b * beat - offset) * pixelsPerSecond);
      if (b % beats == 0)
      {
        g.drawLine(x, height / 2, x, height - 1);
        if (bar * pixelsPerSecond >= 20.0)
          g.drawString(String.valueOf(b / beats + 1), x + 2, height / 2);
      }
      else if (showBeats)
        g.drawLine(x, height * 3 / 4, x, height - 1);
    }
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      wi.writeDouble(offset);
    }
    catch (IOException e)
    {
      System.out.println("LoopRuler.writeTo: " + e);
      return false;
    }
    return settings.writeTo(wi);
  }

  public final boolean readFrom(ReadInterface ri)
  {
    try
    {
      offset = ri.readDouble();
    }
    catch (IOException e)
    {
      System.out.println("LoopRuler.readFrom: " + e);
      return false;
    }
    if (!settings.readFrom(ri))
      return false;
    updateGrid();
    revalidate();
    repaint();
    return true;
  }

  public final boolean release()
  {
    return true;
  }

}
