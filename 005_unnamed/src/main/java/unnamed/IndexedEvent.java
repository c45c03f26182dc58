package unnamed;

import javax.sound.midi.MidiEvent;

/**
 * This class associates an int with a MIDI event.
 */
public final class IndexedEvent {
    public MidiEvent event;
    public int channel;

    /**
     * The int is stored as channel with no range check.
     */
    public IndexedEvent (MidiEvent newEvent, int newValue) {
        event = newEvent;
        channel = newValue;
    }
}
