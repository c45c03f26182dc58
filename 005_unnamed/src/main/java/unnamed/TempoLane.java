package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The tempo lane of the MIDI view: timing holds tempo and metre; tempo (beats per minute) and unit
 * (the grid step in seconds, a whole note divided by Metrics.resolution) follow it. The lane marks
 * the bars. scroll is the time at the left edge. As an undo entry it keeps and restores timing.
 */
public final class TempoLane extends JPanel implements ReleasablePersistable
{
	public TimingSettings timing;
	public double tempo;
	public double unit;
	public double scroll;
	private byte mode;

	public TempoLane(byte mode)
	{
		super();
		this.mode = mode;
		timing = new TimingSettings();
		scroll = 0.0;
		update();
	}

	/** Derives tempo and unit from timing. */
	public final void update()
	{
		tempo = 60000000.0 / timing.baseInterval;
		unit = timing.baseInterval / 1000000.0 * 4.0 / Metrics.resolution;
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		update();
		super.paintComponent(g);
		double bar = timing.baseInterval / 1000000.0 * 4.0 * timing.multiplier / Math.max(timing.division, 1);
		if (bar * Metrics.horizontalZoom < 4.0) return;
		g.setColor(Color.darkGray);
		double end = scroll + getWidth() / Metrics.horizontalZoom;
		int number = (int)Math.floor(scroll / bar);
		for (double time = number * bar; time <= end; time += bar, number++)
		{
			int x = (int)((time - scroll) * Metrics.horizontalZoom);
			g.drawLine(x, 0, x, getHeight());
			g.drawString(Integer.toString(number + 1), x + 2, getHeight() - 4);
		}
	}

	@Override
	public final boolean writeTo(WriteInterface wi)
	{
		return timing.writeTo(wi);
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		if (!timing.readFrom(ri)) return false;
		update();
		revalidate();
		repaint();
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
