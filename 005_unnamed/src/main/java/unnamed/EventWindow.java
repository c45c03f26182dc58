package unnamed;

import java.util.Vector;

/**
 * This class represents a window of time into a MIDI file.  It
 * collects the events that fall within the window.
 */
public final class EventWindow extends Vector {
    public double startTime, duration;
    public boolean accepted, active;

    /**
     * Starts as an empty, active, unaccepted window at time zero with zero duration.
     */
    public EventWindow() {
        startTime = 0.0;
        duration = 0.0;
        accepted = false;
        active = true;
    }
}
