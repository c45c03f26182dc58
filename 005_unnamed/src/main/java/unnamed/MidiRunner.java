package unnamed;

/**
 * TrackPlayer's MIDI fill thread. Whenever the window at eventSlot has been sent (active again),
 * it fills it with TrackPlayer.advance, then moves on around the ring.
 */
final class MidiRunner implements Runnable
{
	private final TrackPlayer player;

	MidiRunner(final TrackPlayer aPlayer)
	{
		player = aPlayer;
	}

	@Override
	public final void run()
	{
		while (player.playing)
		{
			final EventWindow window = player.eventQueues[player.eventSlot];
			if (!window.active || player.paused)
			{
				try
				{
					Thread.sleep(1L);
				}
				catch (final InterruptedException ex)
				{
					return;
				}
				continue;
			}
			if (!player.advance(true)) return;
			player.eventSlot = (player.eventSlot + 1) % player.eventQueues.length;
		}
	}
}
