package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MidiPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A type-1 file at 480 ticks per quarter with notes starting at the given ticks. */
    private File midiFile(String name, int tempo, long... ticks) throws Exception {
        Sequence seq = new Sequence(Sequence.PPQ, 480);
        Track track = seq.createTrack();
        byte[] t = {(byte) (tempo >> 16), (byte) (tempo >> 8), (byte) tempo};
        track.add(new MidiEvent(new MetaMessage(0x51, t, 3), 0));
        for (long tick : ticks) {
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), tick));
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), tick + 240));
        }
        File f = folder.newFile(name);
        MidiSystem.write(seq, 1, f);
        return f;
    }

    private static int notesOn(Sequence seq) {
        int n = 0;
        for (Track tr : seq.getTracks())
            for (int i = 0; i < tr.size(); i++)
                if (tr.get(i).getMessage().getStatus() == ShortMessage.NOTE_ON) n++;
        return n;
    }

    @Test
    public void lengthKeepsFractionsOfASecond() throws Exception {
        // 120 bpm: 480 ticks are 0.5 s; the last note ends at tick 2400, 2.5 s.
        MidiPlayer player = new MidiPlayer(midiFile("a.mid", 500000, 0, 2160));
        assertEquals(2.5, player.length, 1e-6);
        player.setPosition(1.0);
        assertEquals(3.5, player.getPlaybackEnd(), 1e-6);
    }

    @Test
    public void exportTrimKeepsEventsUpToTheEndTimeInSeconds() throws Exception {
        File source = midiFile("source.mid", 500000, 0, 720, 2400); // notes at 0, 0.75 and 2.5 s
        // The target file has another tempo (60 bpm); the cut is timed by the source's own tempo.
        MidiPlayer target = new MidiPlayer(midiFile("target.mid", 1000000, 0));
        assertTrue(target.exportTrim(new MidiPlayer(source), 0.0, 1.0));
        Sequence written = MidiSystem.getSequence(new File(target.getTitle()));
        assertEquals(2, notesOn(written));
    }

    @Test
    public void savingAProjectOverItsOwnFileKeepsTheFile() throws Exception {
        File song = midiFile("song.mid", 500000, 0);
        long size = song.length();
        MidiProject project = new MidiProject();
        project.setSourceFile(song);
        project.setTargetFile(song);
        project.setModified(true);
        assertTrue(project.copySourceToTarget(true));
        assertEquals(size, song.length());
    }
}
