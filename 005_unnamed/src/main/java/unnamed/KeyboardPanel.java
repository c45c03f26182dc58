package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The piano beside the MIDI view's note grid: one row of Metrics.verticalZoom pixels per key,
 * key 127 at the top, black keys darker, every C named. While the mouse holds a key, pressedKey
 * is that key; the owner's listeners read it on press and release (it is cleared after all of
 * them have run).
 */
public final class KeyboardPanel extends JPanel
{
	public static final int WIDTH = 60;

	/** A key of the piano. */
	public static final class Key
	{
		public final int note;

		Key(int note)
		{
			this.note = note;
		}
	}

	/** The key the mouse holds, or null. */
	public Key pressedKey;

	public KeyboardPanel()
	{
		super();
		setOpaque(true);
		refresh();
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent event)
			{
				pressedKey = new Key(noteAt(event.getY()));
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						pressedKey = null;
						repaint();
					}
				});
			}
		});
	}

	/** The key of the row at y, clamped to 0..127. */
	public static int noteAt(int y)
	{
		return Math.max(Math.min(127 - (int)(y / Metrics.verticalZoom), 127), 0);
	}

	private static boolean isBlack(int note)
	{
		int n = note % 12;
		return n == 1 || n == 3 || n == 6 || n == 8 || n == 10;
	}

	/** Follows Metrics.verticalZoom. */
	public final void refresh()
	{
		setPreferredSize(new Dimension(WIDTH, (int)(128 * Metrics.verticalZoom)));
		revalidate();
		repaint();
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		for (int note = 0; note < 128; note++)
		{
			int y = (int)((127 - note) * Metrics.verticalZoom);
			int height = (int)((128 - note) * Metrics.verticalZoom) - y;
			if (pressedKey != null && pressedKey.note == note) g.setColor(Color.orange);
			else g.setColor(isBlack(note) ? Color.darkGray : Color.white);
			g.fillRect(0, y, isBlack(note) ? WIDTH * 2 / 3 : WIDTH, height);
			g.setColor(Color.gray);
			g.drawLine(0, y + height - 1, WIDTH, y + height - 1);
			if (note % 12 == 0 && height >= 9)
			{
				g.setColor(Color.black);
				g.drawString("C" + (note / 12 - 1), WIDTH - 24, y + height - 2);
			}
		}
	}
}
