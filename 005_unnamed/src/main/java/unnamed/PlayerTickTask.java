package unnamed;

import java.util.TimerTask;

/**
 * Runs every 100 ms while the MIDI view plays: moves the caret to the song's position and stops
 * the view once the song has stopped.
 */
final class PlayerTickTask
	extends TimerTask
{
	private SequenceEditor owner;

	PlayerTickTask(SequenceEditor owner)
	{
		super();

		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (!owner.song.paused)
		{
			// position is in seconds; the sum is in microseconds, divided down to milliseconds.
			owner.setPosition((long) (owner.song.position * 1E06
					+ owner.song.getMicrosecondPosition() - owner.song.timeOffset) / 1000L);
		}

		if (!owner.song.playing)
		{
			owner.stopPlayback();
		}
	}
}
