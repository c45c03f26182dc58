package unnamed;

import javax.sound.midi.MidiEvent;

/**
 * This class represents a MIDI event with a time associated with it.
 * This is used by the window system to cache a MIDI event with its
 * accurate time location.
 */
public final class TimedEvent {
    public transient MidiEvent event;
    public transient double time;

    /**
     * In fillWindow, time is the player position plus the event's offset in seconds.
     */
    public TimedEvent (MidiEvent newEvent, double newTime) {
        event = newEvent;
        time = newTime;
    }
}
