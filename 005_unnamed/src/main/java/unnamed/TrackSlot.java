package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo record of one clip of a loop-view wave, pushed by ExportTask before the wave is replaced.
 * On undo the clip's stream is taken off its engine track and closed, before the wave itself
 * (the record pushed after the clips) reads its clips back.
 */
public final class TrackSlot implements ReleasablePersistable
{
	public AudioPanel clip;
	public TrackState entry;

	public TrackSlot()
	{
		clip = null;
		entry = null;
	}

	/**
	 * Nothing to store: the wave's own record holds the clips.
	 */
	@Override
	public final boolean writeTo(final WriteInterface wi)
	{
		return true;
	}

	@Override
	public final boolean readFrom(final ReadInterface ri)
	{
		if (clip.clip == null) return true;
		entry.removePlayer(clip.clip);
		try
		{
			clip.clip.close();
		}
		catch (final IOException ex)
		{
			System.out.println("TrackSlot.readFrom: " + ex);
			return false;
		}
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
