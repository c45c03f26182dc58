package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The time ruler of the MIDI view: a mark every second (every tenth when zoomed in far enough,
 * fewer when zoomed out) and the time in seconds. scroll is the time at the left edge.
 */
public final class VelocityPanel extends JPanel
{
	public double scroll;
	private byte mode;

	public VelocityPanel(byte mode)
	{
		super();
		this.mode = mode;
		scroll = 0.0;
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		double step = 1.0;
		while (step * Metrics.horizontalZoom < 50.0) step *= 10.0;
		while (step * Metrics.horizontalZoom > 500.0 && step > 0.001) step /= 10.0;
		g.setColor(Color.darkGray);
		double end = scroll + getWidth() / Metrics.horizontalZoom;
		for (double time = Math.floor(scroll / step) * step; time <= end; time += step)
		{
			int x = (int)((time - scroll) * Metrics.horizontalZoom);
			g.drawLine(x, getHeight() - 6, x, getHeight());
			g.drawString(String.valueOf(Math.round(time * 1000.0) / 1000.0), x + 2, getHeight() - 6);
		}
	}
}
