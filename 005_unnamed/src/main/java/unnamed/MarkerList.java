/*
 * Keeps markers in insertion order and maps a pixel coordinate back to the marker position it
 * hits. Positions are scaled by Marker.pixelsPerUnit and matched within Marker.tolerance pixels.
 */
package unnamed;

import java.util.Vector;

public final class MarkerList {

    private Vector markers;
    public DisplayFlags flags;

    public MarkerList(DisplayFlags df) {
        markers = new Vector(0);
        flags = df;
    }

    public final void addMarker(Marker marker) {
        markers.add(marker);
    }

    public final void clearMarkers() {
        // setSize(0) drops every marker but keeps the same Vector.
        markers.setSize(0);
    }

    // returns the marker position (or repeat of it) within tolerance of the pixel, else -1
    public final double findMarkerPosition(int pixelPosition) {
        // Markers are tested in insertion order and the first hit wins. With the default scale 30
        // and tolerance 2, a marker at 2.5 lies at pixel 75 and matches pixels 73 to 77.
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            Marker marker = (Marker) markers.get(i);
            int pixelPos = (int) (marker.position * Marker.pixelsPerUnit);

            if (pixelPosition >= pixelPos - Marker.tolerance && pixelPosition <= pixelPos + Marker.tolerance) {
                return marker.position;
            }

            if (marker.repeating) {
                // Repeats are stepped from j = 0 (the base position again) until one lands past
                // the pixel. For position 1.0 and interval 0.5, pixel 61 sees 30, 45, then 60 and
                // returns 2.0.
                for (int j = 0;; j++) {
                    int repeatingPos = (int) ((marker.position + j * marker.interval) * Marker.pixelsPerUnit);

                    if (pixelPosition >= repeatingPos - Marker.tolerance && pixelPosition <= repeatingPos + Marker.tolerance) {
                        return marker.position + j * marker.interval;
                    }

                    if (repeatingPos > pixelPosition) {
                        break;
                    }
                }
            }
        }

        // -1 signals that no marker or repeat fell within tolerance.
        return -1;
    }
}
