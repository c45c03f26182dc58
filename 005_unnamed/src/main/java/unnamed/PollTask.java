package unnamed;

import java.util.TimerTask;

/**
 * Runs every 10 ms while TrackPlayer plays. When looping, each pass over the loop leaves its
 * played duration in peakTimes[lastIndex]; once the output line has played a whole pass,
 * timeOffset moves on by that duration, so the cursor (position + line time - timeOffset) goes
 * back to the loop start. It cancels itself when playback ends.
 */
final class PollTask extends TimerTask
{
	private final TrackPlayer player;

	PollTask(final TrackPlayer aPlayer)
	{
		player = aPlayer;
	}

	@Override
	public final void run()
	{
		if (!player.playing)
		{
			cancel();
			return;
		}
		if (!player.renderLoop) return;
		final double pass = player.peakTimes[player.lastIndex];
		if (pass > 0 && player.getMicrosecondPosition() - player.timeOffset >= pass * 1E06)
		{
			player.timeOffset += pass * 1E06;
			player.peakTimes[player.lastIndex] = 0;
			player.lastIndex = (player.lastIndex + 1) % player.peakTimes.length;
		}
	}
}
