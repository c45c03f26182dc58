package unnamed;

/**
 * Public and writable. Any code can change these, so readers get the current value, not always 50
 * and 20.
 */
public final class Layout {
    public static int margin = 50;

    public static int gap = 20;
}
