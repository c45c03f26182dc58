package unnamed;

/**
 * A meter peak of one track: the held left and right levels (0..1 of full scale) at a time in
 * seconds.
 */
public final class PeakEvent
{
    public float left, right;
    public double time;

    public PeakEvent(final float aLeft, final float aRight, final double aTime)
    {
        left = aLeft;
        right = aRight;
        time = aTime;
    }
}
