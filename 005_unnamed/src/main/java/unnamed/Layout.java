package unnamed;

/**
 * The track counts of the multitrack view and of the loop view. Public and writable. Any code
 * can change these, so readers get the current value, not always 50 and 20.
 */
public final class Layout {
    public static int trackCount = 50;

    public static int loopTrackCount = 20;
}
