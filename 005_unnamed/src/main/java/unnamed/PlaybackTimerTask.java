package unnamed;

import java.util.TimerTask;

/**
 * Playback tick of the wave view: moves the play cursor while not paused and stops the view once
 * the session has stopped playing.
 */
final class PlaybackTimerTask
	extends TimerTask
{
	private AudioEditorWindow owner;

	PlaybackTimerTask(AudioEditorWindow owner)
	{
		super();

		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (!owner.session.paused)
		{
			// position is in seconds; the sum is in microseconds, divided down to milliseconds.
			owner.setPlayPosition((long) (owner.session.position * 1E06
					+ owner.session.getMicrosecondPosition() - owner.session.timeOffset) / 1000L);
		}

		if (!owner.session.playing)
		{
			owner.stopPlayback();
		}
	}
}

// PlaybackTimerTask
