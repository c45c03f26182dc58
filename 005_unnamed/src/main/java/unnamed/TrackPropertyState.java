package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import javax.sound.midi.Track;

/**
 * Undo of renaming a track of the MIDI document: track and its former name (and end time, value)
 * are stored by the caller; readFrom gives the track its name back. Nothing goes to the stream.
 */
final class TrackPropertyState implements Persistable2
{
	Track track;
	String name;
	Double value;
	private SequenceEditor owner;

	TrackPropertyState(SequenceEditor owner)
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
		owner.arrangementView.sequenceView.document.setTrackName(name, track);
		owner.trackPanel.setTracks(owner.arrangementView.sequenceView.document.trackNames);
		return true;
	}

	@Override
	public final boolean isValid()
	{
		return true;
	}
}
