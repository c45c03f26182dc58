package unnamed;

/**
 * TrackPlayer's recording thread. In turn it reads each input line into inputBuffer and hands
 * the bytes to the tracks recording from that input slot (storeInput). The first time a line is
 * read, its input latency (targetRecordBuffers[slot], when set) is read and dropped, so the take
 * lines up with what was heard.
 */
final class RecordTask implements Runnable
{
	private final TrackPlayer player;

	RecordTask(final TrackPlayer aPlayer)
	{
		player = aPlayer;
	}

	@Override
	public final void run()
	{
		while (player.playing)
		{
			if (player.paused)
			{
				try
				{
					Thread.sleep(10L);
				}
				catch (final InterruptedException ex)
				{
					return;
				}
				continue;
			}
			for (int slot = 0; slot < player.targetLines.length && player.playing; slot++)
			{
				if (!player.targetActive[slot])
				{
					if (player.targetRecordBuffers[slot] != null)
						player.targetLines[slot].read(player.targetRecordBuffers[slot], 0, player.targetRecordBuffers[slot].length);
					player.targetActive[slot] = true;
				}
				player.inputLength = player.targetLines[slot].read(player.inputBuffer.data, 0, player.inputBuffer.size);
				if (!player.storeInput(slot))
				{
					System.out.println("RecordTask: the take could not be written");
					return;
				}
			}
		}
	}
}
