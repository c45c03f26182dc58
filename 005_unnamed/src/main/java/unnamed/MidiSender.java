package unnamed;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * TrackPlayer's MIDI output thread. It sends the filled event windows in ring order
 * (eventQueues[writeSlot]) to the MIDI device's receiver, each event when the output line has
 * played up to it, and frees each sent window for MidiRunner.
 */
final class MidiSender implements Runnable
{
	final TrackPlayer player;
	Receiver receiver;
	/**
	 * Output-line time in seconds at which the window being sent begins.
	 */
	double time;
	/**
	 * Set after a jump (restart, fast forward): sounding notes are silenced before the next
	 * window.
	 */
	boolean pending;

	MidiSender(final TrackPlayer aPlayer)
	{
		player = aPlayer;
		receiver = null;
		time = 0.0;
		pending = false;
	}

	@Override
	public final void run()
	{
		while (player.playing)
		{
			final EventWindow window = player.eventQueues[player.writeSlot];
			if (window.active || player.paused)
			{
				if (!pause()) break;
				continue;
			}
			if (pending)
			{
				pending = false;
				allNotesOff();
			}
			for (int i = 0; i < window.size() && player.playing; i++)
			{
				final TimedEvent event = (TimedEvent)window.get(i);
				final double due = time + event.time - window.startTime;
				while (player.playing && player.getMicrosecondPosition() / 1E06 < due)
				{
					if (!pause()) return;
				}
				if (receiver != null && player.playing) receiver.send(event.event.getMessage(), -1L);
			}
			time += window.duration;
			window.removeAllElements();
			window.active = true;
			player.writeSlot = (player.writeSlot + 1) % player.eventQueues.length;
		}
		allNotesOff();
	}

	private boolean pause()
	{
		try
		{
			Thread.sleep(1L);
		}
		catch (final InterruptedException ex)
		{
			return false;
		}
		return true;
	}

	/**
	 * Controller 123 (all notes off) on the 16 channels.
	 */
	private void allNotesOff()
	{
		if (receiver == null) return;
		try
		{
			for (int channel = 0; channel < 16; channel++)
				receiver.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, channel, 123, 0), -1L);
		}
		catch (final InvalidMidiDataException ex)
		{
			System.out.println("MidiSender: " + ex);
		}
	}
}
