package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Starts the program: gives the settings their defaults, reads the settings file over them, and
 * shows the main window on the Swing thread. Start it in the install folder: plug-ins and
 * language tables are found relative to the working directory.
 */
public final class ProgramStart {

    private ProgramStart() {
    }

    public static void main(String[] args) {
        // The other folder settings start as the working directory; a stored value replaces each.
        String folder = new File("").getAbsolutePath() + File.separator;
        SessionSettings.workFolder = folder;
        SessionSettings.lastProjectPath = folder;
        SessionSettings.waveImportFolder = folder;
        SessionSettings.waveExportFolder = folder;
        // The loop folder and the MIDI folder are relative, named by the tokens of their hidden
        // names: MainFrame puts them under the install folder.
        SessionSettings.midiImportFolder = "hf02afff7" + File.separator;
        SessionSettings.midiExportFolder = SessionSettings.midiImportFolder;
        SessionSettings.loopFolder = "h7b975488" + File.separator;
        SessionSettings.loopExportFolder = SessionSettings.loopFolder;
        SessionSettings.recentScoreNames = new Vector(0);
        SessionSettings.recentScorePaths = new Vector(0);
        SessionSettings.recentExportNames = new Vector(0);
        SessionSettings.recentExportPaths = new Vector(0);
        SessionSettings.recentImportNames = new Vector(0);
        SessionSettings.recentImportPaths = new Vector(0);
        SessionSettings.recentPluginNames = new Vector(0);
        SessionSettings.recentPluginPaths = new Vector(0);
        // Audio buffers: count, bytes per buffer, MIDI events, event window (s), input bytes.
        SessionSettings.outputBufferCount = 16;
        SessionSettings.outputBufferBytes = 6144;
        SessionSettings.eventWindowCount = 16;
        SessionSettings.eventWindowSeconds = 0.5;
        SessionSettings.inputBufferBytes = 6144;
        SessionSettings.recordCountdownSeconds = 3;
        SessionSettings.languageFile = "en";
        SessionSettings.soundBankPath = "";
        SessionSettings.trackRecords = new Vector(0);
        // The look list offers 13 entries; the stored choice is an index into it.
        SessionSettings.formats = new String[13];
        for (int i = 0; i < 13; i++) {
            SessionSettings.formats[i] = String.valueOf(i + 1);
        }
        SessionSettings.displayFlags = new DisplayFlags();
        SessionSettings.settingsFile = new File(folder + "settings");
        if (SessionSettings.settingsFile.exists()) {
            SessionSettings.loadFromFile();
        }
        // The program reads the path separator from these system properties, named by the
        // tokens of their hidden names.
        for (String key : new String[] {"h8fd3839e", "h9f5e28c", "he577bb47"}) {
            System.setProperty(key, File.separator);
        }
        AppContext.helperClass = MainFrame.class;
        SwingUtilities.invokeLater(() -> {
            MainFrame frame = new MainFrame();
            // The window packs to its views' full size; it is held to the screen.
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            frame.setBounds(screen.intersection(frame.getBounds()));
            frame.setVisible(true);
        });
    }
}
