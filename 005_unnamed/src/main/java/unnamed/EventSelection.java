package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

/**
 * Undo of deleting the selected events: events and channels (the track of each event) are filled
 * by the caller before the delete; readFrom puts every event back into its track. Nothing goes to
 * the stream.
 */
final class EventSelection implements ReleasablePersistable
{
	Vector events;
	Vector channels;
	private MidiEditorPanel owner;

	EventSelection(MidiEditorPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean writeTo(WriteInterface wi)
	{
		return true;
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		Track[] tracks = owner.sequenceView.document.getSequence().getTracks();
		for (int i = 0; i < events.size(); i++)
		{
			int track = ((Integer)channels.get(i)).intValue();
			if (track >= 0 && track < tracks.length) tracks[track].add((MidiEvent)events.get(i));
		}
		owner.sequenceView.refresh();
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
