/*
 * Removes one MIDI event from a track of the owner's sequence when readFrom runs, then refreshes
 * the sequence view; writeTo and release only return true. Removal first tries the exact event
 * object. If that fails, it removes the first event in the same track whose ShortMessage has the
 * same tick, status and both data bytes.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

final class MidiEventEdit implements ReleasablePersistable {
    /**
     * Both fields must be set before readFrom; trackIndex must index into the sequence's track
     * array.
     */
    public MidiEvent event;
    public int trackIndex;
    private MidiEditorPanel owner;

    private MidiEventEdit(final MidiEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final boolean writeTo(final WriteInterface writer) {
        return true;
    }

    @Override
    public final boolean readFrom(final ReadInterface reader) {
        final MidiEventEdit edit = this;
        //  Remove the selected MidiEvent object from the sequence.
        if (!edit.owner.sequenceView.document.getSequence().getTracks()[edit.trackIndex].remove(edit.event)) {
            //  The event object is not in the track, so remove the first event
            //  whose tick and message contents match it.
            Sequence fixed = edit.owner.sequenceView.document.getSequence();
            Track track = fixed.getTracks()[edit.trackIndex];
            boolean found = false;
            // The loop stops at the first match, so any further identical events stay in the
            // track. Events without a ShortMessage, on either side, never match.
            for (int i = 0; i < track.size() && !found; i++) {
                MidiEvent testEvent = track.get(i);
                if (testEvent.getTick() == edit.event.getTick() &&
                    testEvent.getMessage() instanceof ShortMessage && edit.event.getMessage() instanceof ShortMessage &&
                    testEvent.getMessage().getStatus() == edit.event.getMessage().getStatus() &&
                    ((ShortMessage) testEvent.getMessage()).getData1() == ((ShortMessage) edit.event.getMessage()).getData1() &&
                    ((ShortMessage) testEvent.getMessage()).getData2() == ((ShortMessage) edit.event.getMessage()).getData2()) {
                    track.remove(testEvent);
                    found = true;
                }
            }
        }
        // The view is refreshed even when no event was removed.
        edit.owner.sequenceView.refresh();
        return true;
    }

    @Override
    public final boolean release() {
        return true;
    }

    MidiEventEdit(final MidiEditorPanel owner, byte unused) {
        this(owner);
    }
}
