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
        SessionSettings.workFolder = SessionSettings.lastProjectPath = SessionSettings.waveImportFolder = folder;
        SessionSettings.waveExportFolder = SessionSettings.midiImportFolder = SessionSettings.midiExportFolder = folder;
        SessionSettings.loopFolder = SessionSettings.loopExportFolder = folder;
        SessionSettings.recentScoreNames = new Vector(0);
        SessionSettings.recentScorePaths = new Vector(0);
        SessionSettings.recentExportNames = new Vector(0);
        SessionSettings.recentExportPaths = new Vector(0);
        SessionSettings.recentImportNames = new Vector(0);
        SessionSettings.recentImportPaths = new Vector(0);
        SessionSettings.recentPluginNames = new Vector(0);
        SessionSettings.recentPluginPaths = new Vector(0);
        SessionSettings.languageFile = "en";
        SessionSettings.soundBankPath = "";
        SessionSettings.trackRecords = new Vector(0);
        SessionSettings.displayFlags = new DisplayFlags();
        SessionSettings.recordCountdownSeconds = 3;
        AppContext.trackList = new UndoManager();
        AppContext.state = 0;

        RecordingDialog dialog = new RecordingDialog();
        try {
            assertTrue(dialog.apply());
            assertFalse(AppContext.trackList.undo((byte) 0, 0));

            dialog.countdownSpinner.setValue(5);
            assertTrue(dialog.apply());
            assertEquals(5, SessionSettings.recordCountdownSeconds);
            assertTrue(AppContext.trackList.undo((byte) 0, 0));
            assertEquals(3, SessionSettings.recordCountdownSeconds);
        } finally {
            dialog.dispose();
        }
    }
}
