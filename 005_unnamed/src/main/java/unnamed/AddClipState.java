package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo record of a clip panel added to a loop track: it keeps the panel's index, and reading it
 * back takes that panel off the track again (clip list, component and the track's players).
 */
public final class AddClipState implements ReleasablePersistable {

    private Recording recording;
    private int index;

    public AddClipState(Recording recording, int index) {
        this.recording = recording;
        this.index = index;
    }

    @Override
    public final boolean writeTo(WriteInterface wi) {
        try {
            wi.writeInt(index);
            return true;
        }
        catch (IOException e) {
            System.out.println("AddClipState.writeTo: " + e);
            return false;
        }
    }

    @Override
    public final boolean readFrom(ReadInterface ri) {
        try {
            index = ri.readInt();
        }
        catch (IOException e) {
            System.out.println("AddClipState.readFrom: " + e);
            return false;
        }
        AudioPanel audio = (AudioPanel)recording.clips.get(index);
        if (audio.clip != null)
            recording.projectState.removePlayer(audio.clip);
        recording.clips.remove(audio);
        recording.remove(audio);
        recording.revalidate();
        recording.repaint();
        return true;
    }

    @Override
    public final boolean release() {
        return true;
    }
}
