package unnamed;

/**
 * An engine whose buffers are sized from the audio buffer settings and whose devices and tracks
 * are closed at exit (isValid returns false when something failed to close).
 */
public interface Closeable
{
    public void allocateBuffers(final int numBuffers, int bytesPerBuffer, final int eventCount, final double eventDuration, int targetSize);
    public boolean isValid();
}
