package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import javax.sound.midi.Track;

/**
 * Undo of renaming a track of the MIDI document: track and its former name (and end time, value)
 * are stored by the caller; readFrom gives the track at the same position its name back. Nothing goes to the stream.
 */
final class TrackPropertyState implements ReleasablePersistable
{
	Track track;
	String name;
	Double value;
	private SequenceEditor owner;
	/** Position of track when the entry is recorded: the document is reloaded after the first edit of a file. */
	private int index = -1;

	TrackPropertyState(SequenceEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean writeTo(WriteInterface wi)
	{
		Track[] tracks = owner.arrangementView.sequenceView.document.getSequence().getTracks();
		for (int i = 0; i < tracks.length; i++)
			if (tracks[i] == track) index = i;
		return true;
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		Track[] tracks = owner.arrangementView.sequenceView.document.getSequence().getTracks();
		owner.arrangementView.sequenceView.document.setTrackName(name, index >= 0 && index < tracks.length ? tracks[index] : track);
		owner.trackPanel.setTracks(owner.arrangementView.sequenceView.document.trackNames);
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
