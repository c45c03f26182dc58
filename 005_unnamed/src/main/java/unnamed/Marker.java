/*
 * Mutable record of one marker position that can repeat every interval. The static scale and pixel
 * tolerance are shared by all markers.
 */
package unnamed;

public final class Marker {

    public Marker() {
    }

    public double position;
    public boolean repeating;
    public double interval;
    public static double pixelsPerUnit = 30.0;
    public static int tolerance = 2;

    {
        interval = position = 0.0;
        repeating = false;
    }
}
