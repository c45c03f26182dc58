package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * View geometry and zoom shared by the four views. Time scales are in pixels per second and
 * heights in pixels. The views and their clips pick the scale by their mode: 0 the session, 1 the
 * wave view, 3 the MIDI view. The mutable values form the second block of the project file
 * (writeCheck and readCheck).
 */
public final class Metrics {
    /** Session view: pixels per second, zoomed by 1.5 between 1 and 500000. */
    public static double zoom = 100.0;

    /** Session view: height of a track lane, changed by 1.5 between 30 and 1000. */
    public static int trackHeight = 80;

    /** Session view: space between two track lanes. */
    public static final int trackGap = 2;

    /** Wave view: pixels per second, zoomed by 1.5 between 1 and 500000. */
    public static double pixelsPerSecond = 100.0;

    /** MIDI view: pixels per second, zoomed by 1.5 between 0.25 and 30000. */
    public static double horizontalZoom = 100.0;

    /** MIDI view: pixels per key row, zoomed by 1.5 between 9.34 and 535. */
    public static double verticalZoom = 14.0;

    /** MIDI view: grid step in pixels, a quarter note (resolution 4) at 120 bpm and 100 px/s. */
    public static double tempo = 50.0;

    /** MIDI view: grid divisions of a whole note, 1 to 32. */
    public static int resolution = 4;

    /** Loop view: height of a row (row header and loop track). */
    public static final int rowHeight = 64;

    /** Loop view: space between two rows. */
    public static final int rowGap = 2;

    /** Loop view: width of one loop step. */
    public static final int pixelSpacing = 30;

    private Metrics() {
    }

    /**
     * Writes the zoom values in the order readCheck reads them.
     */
    public static boolean writeCheck(final WriteInterface wi) {
        try {
            wi.writeDouble(zoom);
            wi.writeInt(trackHeight);
            wi.writeDouble(pixelsPerSecond);
            wi.writeDouble(horizontalZoom);
            wi.writeDouble(verticalZoom);
            wi.writeDouble(tempo);
            wi.writeInt(resolution);

            return true;
        } catch (final IOException e) {
            System.out.println("Metrics.writeCheck: " + e);

            return false;
        }
    }

    /**
     * Reads back what writeCheck wrote.
     */
    public static boolean readCheck(final ReadInterface ri) {
        try {
            zoom = ri.readDouble();
            trackHeight = ri.readInt();
            pixelsPerSecond = ri.readDouble();
            horizontalZoom = ri.readDouble();
            verticalZoom = ri.readDouble();
            tempo = ri.readDouble();
            resolution = ri.readInt();

            return true;
        } catch (final IOException e) {
            System.out.println("Metrics.readCheck: " + e);

            return false;
        }
    }
}
