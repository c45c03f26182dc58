package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import org.junit.Test;

/** S3: the recording settings store the countdown and record an undo step only for a change. */
public class RecordingDialogTest {

    @Test
    public void aChangedCountdownIsStoredAndCanBeUndone() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        String folder = System.getProperty("java.io.tmpdir");
        SessionSettings.lastProjectName = SessionSettings.lastProjectPath = SessionSettings.authorName = folder;
        SessionSettings.outputDirectory = SessionSettings.language = SessionSettings.fontFamily = folder;
        SessionSettings.themeName = SessionSettings.lastVersion = folder;
        SessionSettings.recentScoreNames = new Vector(0);
        SessionSettings.recentScorePaths = new Vector(0);
        SessionSettings.recentExportNames = new Vector(0);
        SessionSettings.recentExportPaths = new Vector(0);
        SessionSettings.recentImportNames = new Vector(0);
        SessionSettings.recentImportPaths = new Vector(0);
        SessionSettings.recentPluginNames = new Vector(0);
        SessionSettings.recentPluginPaths = new Vector(0);
        SessionSettings.defaultInstrument = "en";
        SessionSettings.sessionNote = "";
        SessionSettings.trackRecords = new Vector(0);
        SessionSettings.displayFlags = new DisplayFlags();
        SessionSettings.gridSize = 3;
        AppContext.trackList = new UndoManager();
        AppContext.state = 0;

        RecordingDialog dialog = new RecordingDialog();
        try {
            assertTrue(dialog.apply());
            assertFalse(AppContext.trackList.undo((byte) 0, 0));

            dialog.countdownSpinner.setValue(5);
            assertTrue(dialog.apply());
            assertEquals(5, SessionSettings.gridSize);
            assertTrue(AppContext.trackList.undo((byte) 0, 0));
            assertEquals(3, SessionSettings.gridSize);
        } finally {
            dialog.dispose();
        }
    }
}
