package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFiltersTest {

    /** Token of the hidden project extension MainFrame.saveFileAs forces. */
    private static final String PROJECT_EXTENSION = "hb133a974";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The project filter reads the extension as saveFileAs does: after the last dot, any case. */
    @Test
    public void projectFilterMatchesTheExtensionAfterTheLastDot() throws Exception {
        ProjectFileFilter filter = new ProjectFileFilter();
        assertTrue(filter.accept(new File("song." + PROJECT_EXTENSION)));
        assertTrue(filter.accept(new File("my.song." + PROJECT_EXTENSION.toUpperCase())));
        assertTrue(filter.accept(folder.newFolder("browse")));
        assertFalse(filter.accept(new File("song." + PROJECT_EXTENSION + ".wav")));
        assertFalse(filter.accept(new File("song" + PROJECT_EXTENSION)));
        assertFalse(filter.accept(new File("." + PROJECT_EXTENSION)));
    }

    /** The wave and MIDI filters tell their files apart, so MainFrame.convert routes each kind. */
    @Test
    public void waveAndMidiFiltersTellTheirFilesApart() {
        assertTrue(new WaveFileFilter().accept(new File("Take.WAV")));
        assertFalse(new WaveFileFilter().accept(new File("take.mid")));
        assertTrue(new MidiFileFilter().accept(new File("Song.MID")));
        assertFalse(new MidiFileFilter().accept(new File("song.midi")));
        assertTrue(new ProjectMidiFilter().accept(new File("song.midi")));
    }
}
