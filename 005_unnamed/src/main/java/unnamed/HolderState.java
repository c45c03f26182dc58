package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

/**
 * Undo of adding tracks to the MIDI document: readFrom deletes the tracks at trackIndices again
 * and refreshes the track list. Nothing goes to the stream.
 */
final class HolderState implements ReleasablePersistable
{
	int[] trackIndices;
	private SequenceEditor owner;

	HolderState(SequenceEditor owner)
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
		if (!owner.arrangementView.sequenceView.document.deleteTracks(trackIndices)) return false;
		owner.arrangementView.sequenceView.refresh();
		owner.trackPanel.setTracks(owner.arrangementView.sequenceView.document.trackNames);
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
