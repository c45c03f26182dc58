package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

/**
 * Undo record of a clip panel removed from a loop track: it stores the panel's own record, and
 * reading it back creates the panel again and registers it like a loaded one.
 */
public final class RemoveClipState implements ReleasablePersistable {

    private Recording recording;
    private AudioPanel audio;

    public RemoveClipState(Recording recording, AudioPanel audio) {
        this.recording = recording;
        this.audio = audio;
    }

    @Override
    public final boolean writeTo(WriteInterface wi) {
        return audio.writeTo(wi);
    }

    @Override
    public final boolean readFrom(ReadInterface ri) {
        audio = new AudioPanel();
        if (!audio.readFrom(ri))
            return false;
        audio.addMouseListener(recording);
        audio.addMouseListener(recording.extraListener);
        audio.addMouseMotionListener(recording);
        recording.add(audio);
        recording.clips.add(audio);
        if (audio.clip != null)
            recording.projectState.addPlayer(audio.clip);
        recording.revalidate();
        recording.repaint();
        return true;
    }

    @Override
    public final boolean release() {
        return true;
    }
}
