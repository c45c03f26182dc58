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
        SessionSettings.lastProjectName = "work";
        SessionSettings.lastProjectPath = "projects";
        SessionSettings.authorName = "waves in";
        SessionSettings.outputDirectory = "waves out";
        SessionSettings.language = "midi in";
        SessionSettings.fontFamily = "midi out";
        SessionSettings.themeName = "loops in";
        SessionSettings.lastVersion = "loops out";
        SessionSettings.recentScoreNames = list("a.prj");
        SessionSettings.recentScorePaths = list("/x/a.prj");
        SessionSettings.recentExportNames = list("b.wav", "c.wav");
        SessionSettings.recentExportPaths = list("/x/b.wav", "/x/c.wav");
        SessionSettings.recentImportNames = list();
        SessionSettings.recentImportPaths = list();
        SessionSettings.recentPluginNames = list("d.loop");
        SessionSettings.recentPluginPaths = list("/x/d.loop");
        SessionSettings.windowX = 16;
        SessionSettings.windowY = 24576;
        SessionSettings.windowWidth = 6144;
        SessionSettings.windowHeight = 32;
        SessionSettings.zoomLevel = 0.5;
        SessionSettings.showGrid = true;
        SessionSettings.snapToGrid = false;
        SessionSettings.gridSize = 3;
        SessionSettings.tempo = 7;
        SessionSettings.defaultInstrument = "en";
        SessionSettings.displayFlags = new DisplayFlags();
        SessionSettings.displayFlags.showFooter = false;
        SessionSettings.autoSave = true;
        SessionSettings.showRuler = false;
        SessionSettings.showTooltips = true;
        SessionSettings.playOnLoad = false;
        SessionSettings.loopPlayback = true;
        SessionSettings.confirmExit = false;
        SessionSettings.sessionNote = "bank.dls";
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
        SessionSettings.lastProjectName = SessionSettings.authorName = SessionSettings.lastVersion = "";
        SessionSettings.recentScoreNames.clear();
        SessionSettings.recentExportPaths.add("/stale.wav");
        SessionSettings.windowX = SessionSettings.windowY = SessionSettings.windowWidth = SessionSettings.windowHeight = -1;
        SessionSettings.zoomLevel = -1;
        SessionSettings.showGrid = SessionSettings.loopPlayback = false;
        SessionSettings.gridSize = SessionSettings.tempo = -1;
        SessionSettings.defaultInstrument = SessionSettings.sessionNote = "";
        SessionSettings.displayFlags.showFooter = true;
        SessionSettings.trackRecords.clear();
    }

    private static void assertFullLayoutRead() {
        assertEquals("work", SessionSettings.lastProjectName);
        assertEquals("waves in", SessionSettings.authorName);
        assertEquals("loops out", SessionSettings.lastVersion);
        assertEquals(list("a.prj"), SessionSettings.recentScoreNames);
        assertEquals(list("/x/b.wav", "/x/c.wav"), SessionSettings.recentExportPaths);
        assertEquals(list("/x/d.loop"), SessionSettings.recentPluginPaths);
        assertEquals(16, SessionSettings.windowX);
        assertEquals(24576, SessionSettings.windowY);
        assertEquals(6144, SessionSettings.windowWidth);
        assertEquals(32, SessionSettings.windowHeight);
        assertEquals(0.5, SessionSettings.zoomLevel, 0.0);
        assertTrue(SessionSettings.showGrid);
        assertEquals(3, SessionSettings.gridSize);
        assertEquals(7, SessionSettings.tempo);
        assertEquals("en", SessionSettings.defaultInstrument);
        assertFalse(SessionSettings.displayFlags.showFooter);
        assertTrue(SessionSettings.loopPlayback);
        assertEquals("bank.dls", SessionSettings.sessionNote);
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
        assertEquals("work", SessionSettings.lastProjectName);
        assertEquals(list("/x/b.wav", "/x/c.wav"), SessionSettings.recentExportPaths);
        assertEquals(16, SessionSettings.windowX);
        assertEquals(24576, SessionSettings.windowY);
        assertEquals(6144, SessionSettings.windowWidth);
        assertEquals(3, SessionSettings.gridSize);
        assertFalse(SessionSettings.displayFlags.showFooter);
        // Values the default file does not supply keep their current ones.
        assertEquals(-1, SessionSettings.windowHeight);
        assertEquals(-1, SessionSettings.tempo);
        assertEquals("", SessionSettings.sessionNote);
    }
}
