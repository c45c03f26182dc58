package unnamed;

import java.util.TimerTask;

/**
 * Playback tick of the session view: passes the play position in milliseconds to
 * EditorFrame.updatePlayback, and stops the view once the session no longer plays.
 */
final class SequencerTickTask
	extends TimerTask
{
	private EditorFrame owner;

	SequencerTickTask(EditorFrame owner)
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
			owner.updatePlayback((long) (owner.session.position * 1E06
					+ owner.session.getMicrosecondPosition() - owner.session.timeOffset) / 1000L);
		}

		if (!owner.session.playing)
		{
			owner.stop(false);
		}
	}
}
