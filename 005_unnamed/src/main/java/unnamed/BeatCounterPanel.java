package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The controller lane of the MIDI view. counter (0..7) picks the kind of event it shows, as
 * MidiTables.controlStatusBytes and controlDataBytes give it: volume (CC 7), pan (CC 10),
 * program, channel pressure, pitch bend, or the time signature, tempo and key signature meta
 * events. Events of channels switched off in channelEnabled are left out. Each event is a bar at
 * its time, as high as its value. A click selects the nearest event; the lane's popup menu lists
 * the events, inserts one at the caret or deletes the selected one, with undo.
 */
public final class BeatCounterPanel extends javax.swing.JPanel implements MouseListener
{
	public boolean[] channelEnabled = new boolean[16];
	public int counter;
	public MarkerList dragState;
	private MidiEditorPanel owner;
	private ClipHolder canvas;
	private AutoSaveListener listener;
	private MidiContextMenu menu;
	private Sequence sequence;
	private MidiEvent selected;
	private int selectedTrack;
	private byte mode;

	public BeatCounterPanel(MidiEditorPanel owner, ClipHolder canvas, AutoSaveListener listener, MidiContextMenu menu)
	{
		super();
		this.owner = owner;
		this.canvas = canvas;
		this.listener = listener;
		this.menu = menu;
		for (int i = 0; i < 16; i++) channelEnabled[i] = true;
		counter = 0;
		setBackground(Color.white);
	}

	public final void setSequence(Sequence sequence)
	{
		this.sequence = sequence;
		selected = null;
	}

	public final void refresh()
	{
		revalidate();
		repaint();
	}

	/** Whether the event is of the kind the lane shows, on an enabled channel. */
	final boolean shows(MidiEvent event)
	{
		MidiMessage message = event.getMessage();
		int status = MidiTables.controlStatusBytes[counter];
		if (status == 255)
			return message instanceof MetaMessage && ((MetaMessage)message).getType() == MidiTables.controlDataBytes[counter];
		if (!(message instanceof ShortMessage)) return false;
		ShortMessage shortMessage = (ShortMessage)message;
		if (shortMessage.getCommand() != status || !channelEnabled[shortMessage.getChannel()]) return false;
		return status != ShortMessage.CONTROL_CHANGE || shortMessage.getData1() == MidiTables.controlDataBytes[counter];
	}

	/** The event's value from 0 to 1 (meta events count as 1). */
	static double valueOf(MidiEvent event)
	{
		if (!(event.getMessage() instanceof ShortMessage)) return 1.0;
		ShortMessage message = (ShortMessage)event.getMessage();
		switch (message.getCommand())
		{
			case ShortMessage.CONTROL_CHANGE:
				return message.getData2() / 127.0;
			case ShortMessage.PITCH_BEND:
				return ((message.getData2() << 7) | message.getData1()) / 16383.0;
			default:
				return message.getData1() / 127.0;
		}
	}

	private int xOf(MidiEvent event)
	{
		return (int)(event.getTick() * canvas.document.secondsPerTick * Metrics.horizontalZoom) - owner.gridView.getVisibleRect().x;
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (sequence == null || canvas.document == null) return;
		Track[] tracks = sequence.getTracks();
		for (int t = 0; t < tracks.length; t++)
		{
			for (int i = 0; i < tracks[t].size(); i++)
			{
				MidiEvent event = tracks[t].get(i);
				if (!shows(event)) continue;
				int x = xOf(event);
				if (x < -2 || x > getWidth() + 2) continue;
				int height = (int)(valueOf(event) * (getHeight() - 4));
				g.setColor(event == selected ? Color.red : Color.blue);
				g.fillRect(x - 1, getHeight() - height, 3, height);
			}
		}
	}

	/** Makes the event nearest to x (within 4 pixels) the selected one, or none. */
	final void selectAt(int x)
	{
		selected = null;
		if (sequence == null || canvas.document == null) return;
		int best = 5;
		Track[] tracks = sequence.getTracks();
		for (int t = 0; t < tracks.length; t++)
		{
			for (int i = 0; i < tracks[t].size(); i++)
			{
				MidiEvent event = tracks[t].get(i);
				if (shows(event) && Math.abs(xOf(event) - x) < best)
				{
					best = Math.abs(xOf(event) - x);
					selected = event;
					selectedTrack = t;
				}
			}
		}
	}

	private void record(Object entry, String label)
	{
		int projectIndex;
		if (MidiProject.containsFile(canvas.document.getFile()) && (projectIndex = MidiProject.indexOfFile(canvas.document.getFile())) >= 0)
			AppContext.trackList.pushEntry(new Object[] {entry}, Messages.lookupPath(label), (byte) 3, MidiProject.getProject(projectIndex).getSelectedIndex());
	}

	/**
	 * Inserts an event of the lane's kind at tick (at the caret unless atTick is set), on the
	 * lowest enabled channel, with a middle value (pitch bend centred, program 0, tempo and metre
	 * from the tempo lane, C major). Meta events go to the first track, the others to the first
	 * track of their channel.
	 */
	public final boolean insertEventAt(long tick, boolean atTick)
	{
		if (sequence == null || canvas.document == null) return false;
		if (!atTick) tick = (long)(owner.viewScale.level / canvas.document.secondsPerTick);
		int channel = 0;
		while (channel < 15 && !channelEnabled[channel]) channel++;
		int status = MidiTables.controlStatusBytes[counter], data = MidiTables.controlDataBytes[counter];
		MidiMessage message;
		int track = 0;
		try
		{
			if (status == 255)
			{
				byte[] bytes;
				if (data == 0x51)
				{
					long beat = owner.controlPanel.timing.baseInterval;
					bytes = new byte[] {(byte)(beat >> 16), (byte)(beat >> 8), (byte)beat};
				}
				else if (data == 0x58) bytes = new byte[] {(byte)owner.controlPanel.timing.multiplier, 2, 24, 8};
				else bytes = new byte[] {0, 0};
				message = new MetaMessage(data, bytes, bytes.length);
			}
			else
			{
				int value = status == ShortMessage.CONTROL_CHANGE ? 64 : 0;
				if (status == ShortMessage.CONTROL_CHANGE) message = new ShortMessage(status, channel, data, value);
				else if (status == ShortMessage.PITCH_BEND) message = new ShortMessage(status, channel, 0, 64);
				else message = new ShortMessage(status, channel, value, 0);
				MarkerSet tracks = canvas.document.getChannel(channel);
				if (tracks != null && tracks.channels.size() > 0) track = tracks.firstChannel();
			}
		}
		catch (InvalidMidiDataException e)
		{
			System.out.println("BeatCounterPanel.insertEventAt: " + e);
			return false;
		}
		if (track >= sequence.getTracks().length) track = 0;
		MidiEvent event = new MidiEvent(message, tick);
		MidiEventEdit undo = new MidiEventEdit(owner, (byte) 0);
		undo.event = event;
		undo.trackIndex = track;
		record(undo, "Insert event");
		sequence.getTracks()[track].add(event);
		selected = event;
		selectedTrack = track;
		refresh();
		return true;
	}

	/** Deletes the selected event, with undo. */
	public final boolean deleteSelectedEvent()
	{
		if (selected == null || sequence == null)
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("No event selected"), Messages.lookupPath("Delete event"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		EventSelection undo = new EventSelection(owner);
		undo.events = new Vector(0);
		undo.channels = new Vector(0);
		undo.events.add(selected);
		undo.channels.add(Integer.valueOf(selectedTrack));
		record(undo, "Delete event");
		sequence.getTracks()[selectedTrack].remove(selected);
		selected = null;
		refresh();
		return true;
	}

	/** Lists the events of the lane's kind: time, channel and value. */
	public final void openEventList()
	{
		Vector lines = new Vector(0);
		if (sequence != null && canvas.document != null)
		{
			Track[] tracks = sequence.getTracks();
			for (int t = 0; t < tracks.length; t++)
			{
				for (int i = 0; i < tracks[t].size(); i++)
				{
					MidiEvent event = tracks[t].get(i);
					if (!shows(event)) continue;
					String line = String.format("%.3f s", event.getTick() * canvas.document.secondsPerTick);
					if (event.getMessage() instanceof ShortMessage)
					{
						ShortMessage message = (ShortMessage)event.getMessage();
						line += "  " + Messages.lookupPath("Channel") + " " + (message.getChannel() + 1) + "  " + Math.round(valueOf(event) * 127);
					}
					else
					{
						byte[] data = ((MetaMessage)event.getMessage()).getData();
						for (int k = 0; k < data.length; k++) line += " " + (data[k] & 0xff);
					}
					lines.add(line);
				}
			}
		}
		JOptionPane.showMessageDialog(AppContext.mainFrame, new JScrollPane(new JList(lines)), MidiTables.tooltips[counter], JOptionPane.PLAIN_MESSAGE);
	}

	public final void selectMode()
	{
		mode = 0;
		setCursor(ByteHolder.selectCursor);
	}

	public final void pencilMode()
	{
		mode = 1;
		setCursor(ByteHolder.pencilCursor);
	}

	public final void cutMode()
	{
		mode = 2;
		setCursor(ByteHolder.cutCursor);
	}

	public final void moveMode()
	{
		mode = 3;
		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	/** Writes the kind shown and the 16 channel switches. */
	public final boolean setWriter(WriteInterface wi)
	{
		try
		{
			wi.writeInt(counter);
			for (int i = 0; i < 16; i++) wi.writeBoolean(channelEnabled[i]);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("BeatCounterPanel.setWriter: " + e);
			return false;
		}
	}

	public final boolean read(ReadInterface ri)
	{
		try
		{
			counter = Math.max(Math.min(ri.readInt(), 7), 0);
			for (int i = 0; i < 16; i++) channelEnabled[i] = ri.readBoolean();
			refresh();
			return true;
		}
		catch (IOException e)
		{
			System.out.println("BeatCounterPanel.read: " + e);
			return false;
		}
	}

	@Override
	public final void mousePressed(MouseEvent event)
	{
		selectAt(event.getX());
		if (event.isPopupTrigger()) showMenu(event);
		refresh();
	}

	@Override
	public final void mouseReleased(MouseEvent event)
	{
		if (event.isPopupTrigger()) showMenu(event);
	}

	/** The lane's popup: only the lane items (17 to 20). */
	private void showMenu(MouseEvent event)
	{
		javax.swing.JMenuItem[] items = menu.items();
		for (int i = 0; i < items.length; i++) items[i].setVisible(i >= 16);
		menu.popupX = event.getX();
		menu.popupY = event.getY();
		menu.show(this, event.getX(), event.getY());
	}

	@Override
	public final void mouseClicked(MouseEvent event)
	{
	}

	@Override
	public final void mouseEntered(MouseEvent event)
	{
	}

	@Override
	public final void mouseExited(MouseEvent event)
	{
	}
}
