package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

/**
 * Undo of deleting tracks from the MIDI document: readFrom adds a track again for each entry
 * (name, channel, program, volume, pan as the caller stored them in names, ticks, velocities,
 * channels and durations). Nothing goes to the stream.
 */
final class SelectionState implements ReleasablePersistable
{
	String[] names;
	int[] ticks;
	int[] velocities;
	int[] channels;
	int[] durations;
	private SequenceEditor owner;

	SelectionState(SequenceEditor owner)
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
		for (int i = 0; i < names.length; i++)
			if (!owner.arrangementView.addTrack(names[i], ticks[i], velocities[i], channels[i], durations[i])) return false;
		owner.trackPanel.setTracks(owner.arrangementView.sequenceView.document.trackNames);
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
