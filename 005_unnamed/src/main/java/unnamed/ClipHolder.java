package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;
import javax.swing.JPanel;

/**
 * The note canvas of the MIDI view: paints the document's notes (MidiSequenceDocument.drawNotes)
 * over the whole sequence, the selected range and the caret, and keeps the state of the gestures
 * MidiEditorPanel runs on it. Pixels are seconds times Metrics.horizontalZoom across and key rows
 * of Metrics.verticalZoom down, key 127 at the top. document is also known as doc and sequence;
 * setDocument keeps the three in step.
 */
public final class ClipHolder extends JPanel
{
	public MidiSequenceDocument document;
	public MidiSequenceDocument doc;
	public MidiSequenceDocument sequence;
	/** range in pixels; equal when there is only the caret */
	public int selStart, selEnd;
	public boolean dragging, resizing, autoScroll, needsLayout;
	public MidiEvent dragStartEvent, dragEndEvent, hoverEvent;
	public int dragX, dragY;
	public Rectangle dragRect = new Rectangle();
	/** the note being moved in mode 2, or null */
	public NoteDrag pendingSelection;
	private LevelBar caret;
	private InfoPanel licence;
	private AutoSaveListener listener;

	public ClipHolder(LevelBar caret, InfoPanel licence, AutoSaveListener listener)
	{
		super();
		this.caret = caret;
		this.licence = licence;
		this.listener = listener;
		setBackground(Color.white);
		setOpaque(true);
	}

	public final void setDocument(MidiSequenceDocument document)
	{
		this.document = document;
		this.doc = document;
		this.sequence = document;
	}

	/**
	 * Resizes to the sequence (length times px/s by 128 key rows) and repaints.
	 */
	public final void refresh()
	{
		double length = document == null || document.getSequence() == null ? 0.0 : document.getSequence().getMicrosecondLength() / 1000000.0;
		Dimension size = new Dimension(Math.max((int)(length * Metrics.horizontalZoom), 1), (int)(128 * Metrics.verticalZoom));
		if (!size.equals(getPreferredSize()))
		{
			setPreferredSize(size);
			setSize(size);
		}
		needsLayout = false;
		revalidate();
		repaint();
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle visible = getVisibleRect();
		if (selStart != selEnd)
		{
			g.setColor(new Color(200, 220, 255));
			int x = Math.min(selStart, selEnd) - getX();
			g.fillRect(x, visible.y, Math.abs(selEnd - selStart), visible.height);
		}
		if (document != null)
		{
			Graphics part = g.create(visible.x, visible.y, visible.width, visible.height);
			document.drawNotes(part, visible.x / Metrics.horizontalZoom, (visible.x + visible.width) / Metrics.horizontalZoom, visible, visible.x, visible.y);
			part.dispose();
		}
		if (pendingSelection != null)
		{
			g.setColor(Color.gray);
			g.drawRect(pendingSelection.x, pendingSelection.y - (int)(Metrics.verticalZoom / 2), 20, (int)Math.max(Metrics.verticalZoom, 2));
		}
		g.setColor(Color.red);
		int caretX = caret.getScaledLevel() - getX();
		g.drawLine(caretX, visible.y, caretX, visible.y + visible.height);
	}

	/**
	 * Commits the range from x0 to x1 (pixels in this canvas): every event in it joins the
	 * document's selection.
	 */
	public final void setRange(int x0, int x1)
	{
		if (document == null || document.getSequence() == null) return;
		double from = Math.min(x0, x1) / Metrics.horizontalZoom, to = Math.max(x0, x1) / Metrics.horizontalZoom;
		Track[] tracks = document.getSequence().getTracks();
		for (int t = 0; t < tracks.length; t++)
		{
			for (int i = 0; i < tracks[t].size(); i++)
			{
				MidiEvent event = tracks[t].get(i);
				double time = event.getTick() * document.secondsPerTick;
				if (time >= from && time <= to && event.getMessage().getStatus() < 0xF0) document.addSelection(new IndexedEvent(event, t));
			}
		}
		repaint();
	}

	/**
	 * The range anchored at anchor moves its end from oldEnd to newEnd; the strip between the two
	 * ends is repainted.
	 */
	public final void moveSelection(int anchor, int oldEnd, int newEnd)
	{
		int left = Math.min(Math.min(anchor, oldEnd), newEnd), right = Math.max(Math.max(anchor, oldEnd), newEnd);
		repaint(left - 1, 0, right - left + 2, getHeight());
	}

	/** True with a licence; without one, edits past 30 s are refused. */
	public final boolean isFullVersion()
	{
		return licence.getText() != null;
	}

	public final void addEvent(MidiEvent event, int track)
	{
		document.addEvent(event, track);
		refresh();
	}

	/** Closes the document's player before the program exits. */
	public final boolean stopAll()
	{
		if (document != null) document.close();
		return true;
	}

	/**
	 * Writes whether a document is shown and its file, which read opens again.
	 */
	public final boolean setWriter(WriteInterface wi)
	{
		try
		{
			wi.writeBoolean(document != null);
			if (document != null) wi.writeString(document.getFile().getPath());
			return true;
		}
		catch (IOException e)
		{
			System.out.println("ClipHolder.setWriter: " + e);
			return false;
		}
	}

	/**
	 * Reads what setWriter wrote and opens the document again; files older than version 3 hold
	 * the document's own state instead.
	 */
	public final boolean read(ReadInterface ri)
	{
		if (DoubleProbe.checkValue < 3.0) return document == null || document.readState(ri);
		try
		{
			if (ri.readBoolean())
			{
				File file = new File(ri.readString());
				if (file.exists()) setDocument(new MidiSequenceDocument(file, listener));
			}
			selStart = selEnd = caret.getScaledLevel();
			refresh();
			return true;
		}
		catch (Exception e)
		{
			System.out.println("ClipHolder.read: " + e);
			return false;
		}
	}
}
