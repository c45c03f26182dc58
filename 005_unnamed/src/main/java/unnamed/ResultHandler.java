package unnamed;

/**
 * Receives the path of a file a background task has written (ChannelDownmixTask's overview file).
 */
public interface ResultHandler
{
	public void openPeakFile(String path);
}
