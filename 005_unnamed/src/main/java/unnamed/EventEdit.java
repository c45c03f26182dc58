package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.util.Arrays;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Track;

/**
 * Undo of an edit of one event (dialog edit, drag, quantize): writeTo, called when the entry is
 * recorded, keeps the event's tick and a copy of its message and the events of newTrack; readFrom
 * drops the events added to newTrack since then and the event itself, gives the event back its
 * tick and message and puts it in oldTrack again. Nothing goes to the stream.
 */
final class EventEdit implements ReleasablePersistable
{
	private ClipHolder owner;
	private MidiEvent event;
	private int oldTrack;
	private int newTrack;
	private long tick;
	private MidiMessage message;
	private Vector before;

	EventEdit(ClipHolder owner, MidiEvent event, int oldTrack, int newTrack)
	{
		this.owner = owner;
		this.event = event;
		this.oldTrack = oldTrack;
		this.newTrack = newTrack;
	}

	@Override
	public final boolean writeTo(WriteInterface wi)
	{
		tick = event.getTick();
		message = (MidiMessage)event.getMessage().clone();
		before = new Vector(0);
		Track[] tracks = owner.document.getSequence().getTracks();
		if (newTrack >= 0 && newTrack < tracks.length)
			for (int i = 0; i < tracks[newTrack].size(); i++) before.add(tracks[newTrack].get(i));
		return true;
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		Track[] tracks = owner.document.getSequence().getTracks();
		if (newTrack >= 0 && newTrack < tracks.length)
		{
			// After the first edit of a file the document is read back from the saved copy, so
			// the events recorded here are matched by tick and message bytes as well.
			Vector left = new Vector(before);
			for (int i = tracks[newTrack].size() - 1; i >= 0; i--)
			{
				MidiEvent current = tracks[newTrack].get(i);
				MidiEvent kept = null;
				for (int j = 0; j < left.size() && kept == null; j++) if (same((MidiEvent)left.get(j), current)) kept = (MidiEvent)left.get(j);
				if (same(event, current) || kept == null) tracks[newTrack].remove(current);
				else left.remove(kept);
			}
		}
		for (int t = 0; t < tracks.length; t++) tracks[t].remove(event);
		event.setTick(tick);
		MidiEvent restored = new MidiEvent(message, tick);
		if (oldTrack >= 0 && oldTrack < tracks.length) tracks[oldTrack].add(restored);
		owner.refresh();
		return true;
	}

	private static boolean same(MidiEvent a, MidiEvent b)
	{
		return a == b || (a.getTick() == b.getTick() && Arrays.equals(a.getMessage().getMessage(), b.getMessage().getMessage()));
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
