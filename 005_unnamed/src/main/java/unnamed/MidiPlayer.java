/*
 * Loads a MIDI sequence and places it on a timeline in seconds, with a clip range and a loop range
 * that the setters keep consistent. play creates per-track cursors and an average rate in
 * microseconds per tick. After that, each fillWindow call adds the channel events lying inside
 * both the window and the loop. fetchNoteAt walks a separate cursor set created by
 * resetTrackPositions. readState, copyFrom and exportTrim load timing and flags from a stream or
 * another player.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

/**
 * This class implements a player for MIDI files.
 */
public class MidiPlayer implements Player {
    /**
     * All values are in seconds. Each setter keeps end equal to position + length and loopEnd
     * equal to loopStart + loopLength.
     */
    public double position, loopStart, length, loopEnd, loopLength;
    private double end;
    protected Sequence sequence;
    protected File file;
    public boolean paused, reversed, filtered, locked, enabled, legacy;
    public static float sampleMax = 32767.0f;
    public Vector eventList;
    private Vector trackList;
    /**
     * trackPositions holds, for each track, the index of the next event fillWindow examines, and
     * it persists between calls. tickPositions is the separate cursor set used by fetchNoteAt.
     */
    private int[] trackPositions, tickPositions;
    private int trackCount;
    /**
     * Total microseconds divided by total ticks, one average rate for the whole sequence. For
     * example, 2,000,000 microseconds over 960 ticks gives about 2083.3, so tick 480 lands 1.0 s
     * after position.
     */
    private double microsPerTick;
    private boolean ready;
    private String label;

    public MidiPlayer (File newFile) throws javax.sound.midi.InvalidMidiDataException, java.io.IOException {
        // Any failure, including the checked exceptions from getSequence, is rethrown unchanged
        // through rethrow.
        try {
            file = newFile;
            sequence = MidiSystem.getSequence(file);
            position = 0.0;
            end = 0.0;
            length = end - position;
            loopStart = 0.0;
            loopEnd = 0.0;
            loopLength = loopEnd - loopStart;
            paused = false;
            reversed = filtered = locked = enabled = false;
            trackPositions = null;
            eventList = new Vector(0);
            trackList = new Vector(0);
            ready = false;
            tickPositions = null;
            trackCount = 0;
            label = "";
            computeLength();
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    @Override
    public final String getTitle() {
        return file.getPath();
    }

    /**
     * Slides the whole clip: the loop start moves by the same delta and both lengths stay fixed.
     * With position 2 and loopStart 3, setting 5 gives loopStart 6.
     */
    public final void setPosition (double newPosition) {
        double delta = newPosition - position;
        position = newPosition;
        end = position + length;
        loopStart += delta;
        loopEnd = loopStart + loopLength;
    }

    @Override
    public final double getPlaybackEnd() {
        return Math.min(end, loopEnd);
    }

    /**
     * The loop length changes by the same delta, so the gap between loop end and clip end is kept.
     * With length 10 and loopLength 8, setting 12 gives loopLength 10.
     */
    public final void setLength (double newLength) {
        double delta = newLength - length;
        length = newLength;
        end = position + length;
        loopLength += delta;
        loopEnd = loopStart + loopLength;
    }

    /**
     * Moves the loop start while loopEnd stays fixed. With moveAll, every bound then shifts back
     * by delta. Take loopStart 2, loopLength 6, position 0, end 10 and way 3: the loop ends up as
     * 2 to 7 and the clip as -1 to 9. The loop keeps its place on the timeline but now starts one
     * second later within the clip.
     */
    public final void setLoopStart (double way, boolean moveAll) {
        double delta = way - loopStart;
        loopStart = way;
        loopLength -= delta;
        loopEnd = loopStart + loopLength;
        if (moveAll) {
            position -= delta;
            end -= delta;
            loopStart -= delta;
            loopEnd -= delta;
        }
    }

    public final void setLoopLength (double newLength) {
        loopLength = newLength;
        loopEnd = loopStart + loopLength;
    }

    /**
     * Changes only the path used by getTitle and as exportTrim's output; the loaded sequence is
     * not reread.
     */
    public final void setFile (File way) {
        file = way;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public Sequence getSequence() {
        return sequence;
    }

    /**
     * Reads the path, six doubles and five booleans in this fixed order, which must match the
     * writer. legacy, the sequence and the cursors are left as they are. On failure it prints the
     * error and returns false, keeping whatever fields were already read.
     */
    public boolean readState (ReadInterface input) {
        try {
            file = new File(input.readString());
            position = input.readDouble();
            length = input.readDouble();
            end = input.readDouble();
            loopStart = input.readDouble();
            loopLength = input.readDouble();
            loopEnd = input.readDouble();
            paused = input.readBoolean();
            reversed = input.readBoolean();
            filtered = input.readBoolean();
            locked = input.readBoolean();
            enabled = input.readBoolean();
            return true;
        } catch (IOException way) {
            String output = new StringDecoder(new long[] {-5926477068611128897L, 2060276937991261456L, -4888765794511188962L, 500389733147799195L, -1897591589148381556L}).toString() + (way);
            System.out.println(output);
        } catch (ClassNotFoundException way) {
            String output = new StringDecoder(new long[] {-5926477068611128897L, 2060276937991261456L, -4888765794511188962L, 500389733147799195L, -1897591589148381556L}).toString() + (way);
            System.out.println(output);
        }
        return false;
    }

    @Override
    public void close() {
    }

    /**
     * Resets the loop to span the whole clip, discarding any earlier loop trimming; the return
     * value is always 0.
     */
    public final int computeLength() {
        // Microseconds to seconds: 2,500,000 microseconds gives 2.5.
        length = sequence.getMicrosecondLength() / 1000000.0;
        end = position + length;
        loopLength = length;
        loopEnd = loopStart + loopLength;
        return 0;
    }

    @Override
    public final void play() {
        // Each cursor starts at the first event of its track. If the sequence has zero ticks, this
        // is a floating-point division by zero and yields NaN or infinity rather than an
        // exception.
        trackPositions = new int[sequence.getTracks().length];
        for (int t = 0; t < trackPositions.length; t++) trackPositions[t] = 0;
        trackCount = sequence.getTracks().length;
        microsPerTick = ((double) sequence.getMicrosecondLength()) / (sequence.getTickLength());
    }

    /**
     * Adds the events of this player that fall inside the given window.
     */
    public final boolean fillWindow (EventWindow window, boolean output) {
        // Each early exit marks the window as not accepted but still returns true; no path returns
        // false. The exits cover the paused and reversed flags, locked without filtered, and a
        // clip or loop lying wholly after the window. They also cover a clip or loop lying wholly
        // before the window, but only when output is false.
        if (paused) {
            boolean accepted = false;
            window.accepted = accepted;
            return true;
        }
        if (reversed) {
            boolean accepted = false;
            window.accepted = accepted;
            return true;
        }
        if (locked && !filtered) {
            boolean accepted = false;
            window.accepted = accepted;
            return true;
        }
        if (position + (0.0) >= (window.startTime) + (window.duration)) {
            boolean accepted = false;
            window.accepted = accepted;
            return true;
        }
        if (end + (0.0) <= (window.startTime) && !output) {
            boolean accepted = false;
            window.accepted = accepted;
            return true;
        }
        if (loopStart >= (window.startTime) + (window.duration)) {
            boolean accepted = false;
            window.accepted = accepted;
            return true;
        }
        if (loopEnd <= (window.startTime) && !output) {
            boolean accepted = false;
            window.accepted = accepted;
            return true;
        }
        boolean accepted = true;
        window.accepted = accepted;
        for (int track = 0; track < trackCount; track++) {
            Track track2 = sequence.getTracks()[track];
            if (trackPositions[track] < track2.size()) {
                MidiEvent event = track2.get(trackPositions[track]);
                double location = position + event.getTick() * microsPerTick / (1000000);
                // Skips events before the loop start or the window start. If the track runs out,
                // the cursor is left at the track's size.
                while (location < loopStart || location < (window.startTime)) {
                    trackPositions[track]++;
                    if (trackPositions[track] < track2.size()) {
                        event = track2.get(trackPositions[track]);
                        location = position + event.getTick() * microsPerTick / (1000000);
                    } else {
                        break;
                    }
                }
                while (true) {
                    // Collects consecutive events inside both the window and the loop. Statuses of
                    // 240 (0xF0) and above are system and meta messages, which are consumed but
                    // not added.
                    if (location >= (window.startTime) && location < (window.startTime) + (window.duration) && location >= loopStart && location < loopStart + loopLength) {
                        if ((event.getMessage().getStatus()) < 240) window.add(new TimedEvent(event, location));
                        trackPositions[track]++;
                        if (trackPositions[track] < track2.size()) {
                            event = track2.get(trackPositions[track]);
                            location = position + event.getTick() * microsPerTick / (1000000);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Steps the cursor back to the last event at or before the window end. The next
                // call re-scans from there, and its forward skip drops whatever lies before the
                // new window.
                while (location > (window.startTime) + (window.duration) && trackPositions[track] > 0) {
                    trackPositions[track]--;
                    event = track2.get(trackPositions[track]);
                    location = position + event.getTick() * microsPerTick / (1000000);
                }
            }
        }
        return true;
    }

    /**
     * The Player setters store into differently named fields: looping into reversed, muted into
     * filtered, shuffled into enabled and repeating into locked. fillWindow's early checks read
     * reversed, filtered and locked.
     */
    @Override
    public final void setLooping (boolean repeat) {
        reversed = repeat;
    }

    @Override
    public final void setMuted (boolean enable) {
        filtered = enable;
    }

    @Override
    public final void setShuffled (boolean enable) {
        this.enabled = enable;
    }

    @Override
    public final void setRepeating (boolean enable) {
        locked = enable;
    }

    /**
     * Must run before fetchNoteAt, which indexes tickPositions.
     */
    public final void resetTrackPositions() {
        tickPositions = new int[sequence.getTracks().length];
        for (int t = 0; t < tickPositions.length; t++) tickPositions[t] = 0;
    }

    /**
     * Compares event times in seconds with tick / Metrics.zoom. Returns 0 if the cursor is
     * exhausted or the next event is later than that value. Otherwise it advances past events
     * before (tick - 1) / Metrics.zoom.
     */
    public final int fetchNoteAt (Point location, int tick, int track) {
        if (tickPositions[track] >= sequence.getTracks()[track].size()) return 0;
        MidiEvent event = sequence.getTracks()[track].get(tickPositions[track]);
        double microsPerTick = ((double) sequence.getMicrosecondLength()) / (sequence.getTickLength());
        if (event.getTick() * microsPerTick / (1000000) > tick / Metrics.zoom) return 0;
        while (tickPositions[track] < sequence.getTracks()[track].size() && event.getTick() * microsPerTick / (1000000) < (tick - 1) / Metrics.zoom) {
            tickPositions[track]++;
            if (tickPositions[track] >= sequence.getTracks()[track].size()) return 0;
            event = sequence.getTracks()[track].get(tickPositions[track]);
        }
        // Statuses 0x80 to 0x9F are note-off and note-on on any channel, and data byte 1 is the
        // note number. The cursor moves past the note; the result is 1 for note-off and 2 for
        // note-on.
        if ((event.getMessage().getStatus()) >= 0x80 && (event.getMessage().getStatus()) <= 0x9f) {
            int note = event.getMessage().getMessage()[1];
            // Higher notes get smaller y: note 64 gives trackHeight minus half of trackHeight.
            location.setLocation(0, Metrics.trackHeight - (int) (note * Metrics.trackHeight / 128.0));
            tickPositions[track]++;
            if ((event.getMessage().getStatus()) >= 0x80 && (event.getMessage().getStatus()) <= 0x8f) {
                return 1;
            }
            if ((event.getMessage().getStatus()) >= 0x90 && (event.getMessage().getStatus()) <= 0x9f) {
                return 2;
            }
        }
        // For a non-note event, advances until the cursor rests on a note event or the track ends.
        // It then returns 0 with location reset to the origin.
        while (tickPositions[track] < sequence.getTracks()[track].size() && ((event.getMessage().getStatus()) > 0x9f || (event.getMessage().getStatus()) < 0x80)) {
            tickPositions[track]++;
            if (tickPositions[track] >= sequence.getTracks()[track].size()) return 0;
            event = sequence.getTracks()[track].get(tickPositions[track]);
        }
        location.setLocation(0, 0);
        return 0;
    }

    /**
     * Rereads the given player's file and drops events whose value exceeds way2, then writes the
     * result to this player's file. The value compared is the event time in seconds, at the
     * reread sequence's tempo.
     */
    public final boolean exportTrim (MidiPlayer player, double way, double way2) {
        // Copies timing and flags first, so they match the source player even if the export then
        // fails.
        copyFrom(player);
        try {
            // A fresh sequence read from the source's path, so removing events never alters either
            // player's loaded sequence.
            Sequence sequence = MidiSystem.getSequence(new File(player.file.getPath()));
            double microsPerTick = ((double) sequence.getMicrosecondLength()) / (sequence.getTickLength());
            int numTracks = sequence.getTracks().length;
            for (int t = 0; t < numTracks; t++) {
                Track track = sequence.getTracks()[t];
                for (int e = 0; e < track.size(); e++) {
                    MidiEvent event = track.get(e);
                    double tick = 0;
                    // At 500 microseconds per tick with way2 at 5.0, an event at tick 12000 lies
                    // at 6.0 s and is removed.
                    if ((tick = event.getTick() * microsPerTick / 1000000) < 0 || tick > way2) {
                        // Removal shifts later events down by one, so e steps back to examine the
                        // event now in this slot. If remove returns false, the index advances
                        // normally.
                        if (track.remove(event)) e--;
                    }
                }
            }
            // Writes a type 1 MIDI file to this player's own file, which copyFrom does not change.
            MidiSystem.write(sequence, 1, file);
            return true;
        } catch (IOException way3) {
            String output = new StringDecoder(new long[] {-6452844378823100579L, -492413717468900667L, -4556595625362213444L, 8245679027255641407L, 7930114986892898023L, -2362540147741283029L}).toString() + (way3);
            System.out.println(output);
        } catch (InvalidMidiDataException way3) {
            String output = new StringDecoder(new long[] {-6452844378823100579L, -492413717468900667L, -4556595625362213444L, 8245679027255641407L, 7930114986892898023L, -2362540147741283029L}).toString() + (way3);
            System.out.println(output);
        }
        return false;
    }

    /**
     * Copies timing and flags but not the file, the sequence or fetchNoteAt's cursors.
     * trackPositions becomes the very same array as the source's, so fillWindow on either player
     * moves both players' cursors.
     */
    public final void copyFrom (MidiPlayer player) {
        position = player.position;
        length = player.length;
        end = player.end;
        loopStart = player.loopStart;
        loopLength = player.loopLength;
        loopEnd = player.loopEnd;
        paused = player.paused;
        reversed = player.reversed;
        filtered = player.filtered;
        locked = player.locked;
        enabled = player.enabled;
        legacy = player.legacy;
        trackPositions = player.trackPositions;
    }

    /**
     * Rethrows any exception, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception escapes without a
        // throws clause. The RuntimeException return type lets callers write throw rethrow(cause),
        // making the branch visibly end.
        throw (T) thrown;
    }
}
