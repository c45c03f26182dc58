/*
 * Holds one note's start and end coordinates, its velocity and its source MIDI event, all set once
 * by the package-private constructor.
 */
package unnamed;

import javax.sound.midi.MidiEvent;

public final class NoteEntry {
    public int startX, endX, velocity;
    private int startY, endY;
    public MidiEvent event;
    private MidiSequenceDocument owner;

    NoteEntry (MidiSequenceDocument source, int way, int way2, int way3, int way4, int way5, MidiEvent way6) {
        owner = source;
        startX = way;
        startY = way2;
        endX = way3;
        endY = way4;
        velocity = way5;
        event = way6;
    }
}
