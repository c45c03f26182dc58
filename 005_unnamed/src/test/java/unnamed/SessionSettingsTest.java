package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionSettingsTest {

    /** Tokens of the hidden system-property key and default-file name that loadFromDefault uses. */
    private static final String DEFAULT_DIR_PROPERTY = "hc1307658";
    private static final String DEFAULT_FILE_NAME = "h7a49ef27";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void fill() {
        SessionSettings.workFolder = "work";
        SessionSettings.lastProjectPath = "projects";
        SessionSettings.waveImportFolder = "waves in";
        SessionSettings.waveExportFolder = "waves out";
        SessionSettings.midiImportFolder = "midi in";
        SessionSettings.midiExportFolder = "midi out";
        SessionSettings.loopFolder = "loops in";
        SessionSettings.loopExportFolder = "loops out";
        SessionSettings.recentScoreNames = list("a.prj");
        SessionSettings.recentScorePaths = list("/x/a.prj");
        SessionSettings.recentExportNames = list("b.wav", "c.wav");
        SessionSettings.recentExportPaths = list("/x/b.wav", "/x/c.wav");
        SessionSettings.recentImportNames = list();
        SessionSettings.recentImportPaths = list();
        SessionSettings.recentPluginNames = list("d.loop");
        SessionSettings.recentPluginPaths = list("/x/d.loop");
        SessionSettings.outputBufferCount = 16;
        SessionSettings.outputBufferBytes = 24576;
        SessionSettings.inputBufferBytes = 6144;
        SessionSettings.eventWindowCount = 32;
        SessionSettings.eventWindowSeconds = 0.5;
        SessionSettings.showGrid = true;
        SessionSettings.snapToGrid = false;
        SessionSettings.recordCountdownSeconds = 3;
        SessionSettings.formatIndex = 7;
        SessionSettings.languageFile = "en";
        SessionSettings.displayFlags = new DisplayFlags();
        SessionSettings.displayFlags.showFooter = false;
        SessionSettings.autoSave = true;
        SessionSettings.hideMonoWarning = false;
        SessionSettings.showTooltips = true;
        SessionSettings.playOnLoad = false;
        SessionSettings.loopPlayback = true;
        SessionSettings.hideFormatWarning = false;
        SessionSettings.soundBankPath = "bank.dls";
        AudioFileConverter latency = new AudioFileConverter();
        latency.setTitle("desc");
        latency.setArtist("name");
        latency.setAlbum("vendor");
        latency.setGenre("1.0");
        latency.setBitDepth(12);
        SessionSettings.trackRecords = list();
        SessionSettings.trackRecords.add(latency);
    }

    private static Vector list(String... items) {
        Vector v = new Vector(0);
        for (String s : items) {
            v.add(s);
        }
        return v;
    }

    /** Sets every value to something else, keeping the vectors and the flags object. */
    private static void scramble() {
        SessionSettings.workFolder = SessionSettings.waveImportFolder = SessionSettings.loopExportFolder = "";
        SessionSettings.recentScoreNames.clear();
        SessionSettings.recentExportPaths.add("/stale.wav");
        SessionSettings.outputBufferCount = SessionSettings.outputBufferBytes = SessionSettings.inputBufferBytes = SessionSettings.eventWindowCount = -1;
        SessionSettings.eventWindowSeconds = -1;
        SessionSettings.showGrid = SessionSettings.loopPlayback = false;
        SessionSettings.recordCountdownSeconds = SessionSettings.formatIndex = -1;
        SessionSettings.languageFile = SessionSettings.soundBankPath = "";
        SessionSettings.displayFlags.showFooter = true;
        SessionSettings.trackRecords.clear();
    }

    private static void assertFullLayoutRead() {
        assertEquals("work", SessionSettings.workFolder);
        assertEquals("waves in", SessionSettings.waveImportFolder);
        assertEquals("loops out", SessionSettings.loopExportFolder);
        assertEquals(list("a.prj"), SessionSettings.recentScoreNames);
        assertEquals(list("/x/b.wav", "/x/c.wav"), SessionSettings.recentExportPaths);
        assertEquals(list("/x/d.loop"), SessionSettings.recentPluginPaths);
        assertEquals(16, SessionSettings.outputBufferCount);
        assertEquals(24576, SessionSettings.outputBufferBytes);
        assertEquals(6144, SessionSettings.inputBufferBytes);
        assertEquals(32, SessionSettings.eventWindowCount);
        assertEquals(0.5, SessionSettings.eventWindowSeconds, 0.0);
        assertTrue(SessionSettings.showGrid);
        assertEquals(3, SessionSettings.recordCountdownSeconds);
        assertEquals(7, SessionSettings.formatIndex);
        assertEquals("en", SessionSettings.languageFile);
        assertFalse(SessionSettings.displayFlags.showFooter);
        assertTrue(SessionSettings.loopPlayback);
        assertEquals("bank.dls", SessionSettings.soundBankPath);
        assertEquals(12, SessionSettings.findTrackValue("desc", "name", "vendor", "1.0"));
    }

    @Test
    public void writeToAndReadFromRoundTrip() {
        ChunkedByteStream stream = new ChunkedByteStream();
        assertTrue(new SessionSettings().writeTo(stream));
        scramble();
        stream.seek(0, false);
        assertTrue(new SessionSettings().readFrom(stream));
        assertFullLayoutRead();
    }

    @Test
    public void saveToFileAndLoadFromFileRoundTrip() throws Exception {
        SessionSettings.settingsFile = folder.newFile();
        assertTrue(SessionSettings.saveToFile());
        scramble();
        assertTrue(SessionSettings.loadFromFile());
        assertFullLayoutRead();
    }

    @Test
    public void loadFromDefaultReadsTheLeadingPartOfASavedFile() throws Exception {
        File dir = folder.newFolder();
        SessionSettings.settingsFile = new File(dir, DEFAULT_FILE_NAME);
        assertTrue(SessionSettings.saveToFile());
        scramble();
        String before = System.getProperty(DEFAULT_DIR_PROPERTY);
        System.setProperty(DEFAULT_DIR_PROPERTY, dir.getPath());
        try {
            assertTrue(SessionSettings.loadFromDefault());
        } finally {
            if (before == null) {
                System.clearProperty(DEFAULT_DIR_PROPERTY);
            } else {
                System.setProperty(DEFAULT_DIR_PROPERTY, before);
            }
        }
        assertEquals("work", SessionSettings.workFolder);
        assertEquals(list("/x/b.wav", "/x/c.wav"), SessionSettings.recentExportPaths);
        assertEquals(16, SessionSettings.outputBufferCount);
        assertEquals(24576, SessionSettings.outputBufferBytes);
        assertEquals(6144, SessionSettings.inputBufferBytes);
        assertEquals(3, SessionSettings.recordCountdownSeconds);
        assertFalse(SessionSettings.displayFlags.showFooter);
        // Values the default file does not supply keep their current ones.
        assertEquals(-1, SessionSettings.eventWindowCount);
        assertEquals(-1, SessionSettings.formatIndex);
        assertEquals("", SessionSettings.soundBankPath);
    }
}
