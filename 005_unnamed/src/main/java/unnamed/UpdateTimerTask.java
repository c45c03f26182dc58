/*
 * Timer tick that, unless the engine is paused, seeks the frame to the engine's current position
 * in milliseconds. It stops playback once the engine reports it is no longer playing.
 */
package unnamed;

import java.util.TimerTask;

final class UpdateTimerTask
	extends TimerTask
{
	private EffectsProjectFrame owner;

	UpdateTimerTask(EffectsProjectFrame owner)
	{
		super();

		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (!owner.engine.paused)
		{
			// Seconds times 1E06, plus the microsecond position, minus the offset gives
			// microseconds, and the long division by 1000 truncates to milliseconds. Example: 2.0
			// s plus 500000 with offset 0 gives 2500.
			owner.seekTo((long) (owner.engine.position * 1E06
					+ owner.engine.getMicrosecondPosition() - owner.engine.timeOffset) / 1000L);
		}

		if (!owner.engine.playing)
		{
			owner.stopPlayback();
		}
	}
}

// UpdateTimerTask
