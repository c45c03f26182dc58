/*
 * Keeps marker events and their texts in parallel vectors, where the same index means the same
 * marker. It also keeps a list of distinct channel numbers in insertion order.
 */
package unnamed;

import java.util.Vector;

import javax.sound.midi.MidiEvent;

public final class MarkerSet {
    public Vector ticks, texts, channels;
    private MidiSequenceDocument owner;

    public MarkerSet (MidiSequenceDocument source) {
        owner = source;
        ticks = new Vector(0);
        texts = new Vector(0);
        channels = new Vector(0);
    }

    /**
     * Counts the markers at or before tick and returns the text of the last one counted, which
     * assumes ticks is sorted. For ticks 0, 480 and 960 and a tick of 500, the count is 2, giving
     * texts[1]. Returns null when no marker qualifies.
     */
    public final String textAt (long tick) {
        int index = -1;
        for (int i = 0; i < ticks.size(); i++) {
            if (((MidiEvent) ticks.get(i)).getTick() <= tick) index++;
        }
        if (index >= 0) {
            if (((MidiEvent) ticks.get(index)).getTick() <= tick) {
                return (String) texts.get(index);
            }
        }
        return null;
    }

    public final void addChannel (int newChannel) {
        boolean found = false;
        for (int i = 0; i < channels.size(); i++) {
            if (((Integer) channels.get(i)).intValue() == newChannel) found = true;
        }
        if (!found) channels.add(Integer.valueOf(newChannel));
    }

    /**
     * Returns 0 when the list is empty, the same value as channel 0.
     */
    public final int firstChannel() {
        if (channels.size() > 0) {
            return ((Integer) channels.get(0)).intValue();
        }
        return 0;
    }
}
