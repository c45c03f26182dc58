package unnamed;

/**
 * Audio copy settings.
 */
public final class AudioConfig
{
	/**
	 * Bytes per copy block. 6144 is a multiple of 2, 3, 4, 6 and 8, so a block always holds whole
	 * frames of every supported frame size.
	 */
	public static int bufferSize = 6144;

	private AudioConfig()
	{
	}
}
