package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loop view's jobs (L1 to L4, L6) through EffectsProjectFrame and its panels, each recorded
 * change with its undo. Nothing here opens a dialog, so it runs headless.
 */
public class LoopViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EffectsProjectFrame view;
    private File waves;
    private final Vector<File> told = new Vector<File>();

    /** Registers each converted file as a project, as MainFrame.convert does. */
    private static final class Projects implements Converter {
        public void convert(File source, File target, Vector files, float start, float end, EnvelopeData a,
                EnvelopeData b, boolean replace, boolean active, boolean input, boolean hide) {
            if (MidiProject.containsFile(source))
                return;
            MidiProject project = new MidiProject();
            project.setSourceFile(source);
            MidiProject.projects.add(project);
        }
        public void setDirectory(File f) { }
        public boolean isValid(String name) { return false; }
        public void copyFile(File a, File b) { }
        public void moveFile(File a, File b) { }
        public void renameFile(File a, File b) { }
        public File getFolder() { return null; }
    }

    /** An effect with one stored number, enough for the slot's undo records. */
    public static final class TestEffect implements EffectInterface {
        int value;
        public void apply(int[] in, int[] out, int second, float inVolume, double percent, float mix, float outVolume,
                Envelope pe, Envelope me, double length, double endStart) { }
        public boolean allowsDryWetMix() { return true; }
        public boolean allowsSideChaining() { return false; }
        public void startPlay() { }
        public void stopPlay() { }
        public boolean hasData() { return false; }
        public boolean readObject(ReadInterface read) {
            try { value = read.readInt(); return true; } catch (Exception e) { return false; }
        }
        public boolean writeObject(WriteInterface write) {
            try { write.writeInt(value); return true; } catch (Exception e) { return false; }
        }
        public void setEqual(EffectInterface effect) { value = ((TestEffect) effect).value; }
        public void setLanguage(String message) { }
    }

    /**
     * A sound card with one output and no lines to open, for machines without one: the mixer
     * (TrackPlayer) takes its output selection from the first output device and writes it into
     * every loop file. It is offered to AudioSystem through the thread's class loader only while
     * a test runs.
     */
    public static final class SoundCard extends MixerProvider {
        static final Mixer.Info INFO = new Mixer.Info("test output", "test", "an output for the tests", "1") { };

        public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] { INFO }; }

        public Mixer getMixer(Mixer.Info info) {
            if (info != INFO)
                throw new IllegalArgumentException();
            return new Mixer() {
                private final Line.Info out = new DataLine.Info(SourceDataLine.class,
                        new AudioFormat(44100.0f, 16, 2, true, false));
                public Mixer.Info getMixerInfo() { return INFO; }
                public Line.Info[] getSourceLineInfo() { return new Line.Info[] { out }; }
                public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
                public Line.Info[] getSourceLineInfo(Line.Info info) { return new Line.Info[0]; }
                public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
                public boolean isLineSupported(Line.Info info) { return false; }
                public Line getLine(Line.Info info) throws LineUnavailableException {
                    throw new LineUnavailableException();
                }
                public int getMaxLines(Line.Info info) { return 0; }
                public Line[] getSourceLines() { return new Line[0]; }
                public Line[] getTargetLines() { return new Line[0]; }
                public void synchronize(Line[] lines, boolean maintainSync) { }
                public void unsynchronize(Line[] lines) { }
                public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
                public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
                public void open() { }
                public void close() { }
                public boolean isOpen() { return false; }
                public Control[] getControls() { return new Control[0]; }
                public boolean isControlSupported(Control.Type control) { return false; }
                public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
                public void addLineListener(LineListener listener) { }
                public void removeLineListener(LineListener listener) { }
            };
        }
    }

    /** The program's globals the loop-view tests replace, kept to be put back after each test. */
    static final class Globals {
        private final Object[] saved = { AppContext.trackList, AppContext.openDialogs, AppContext.primarySource,
                MidiProject.statusText, MidiProject.projects, MidiProject.history, MidiProject.converter,
                SessionSettings.loopFolder, SessionSettings.loopExportFolder, SessionSettings.waveImportFolder,
                SessionSettings.recentPluginNames, SessionSettings.recentPluginPaths, Messages.files };
        private final double[] numbers = { AppContext.state, SessionSettings.outputBufferCount, SessionSettings.outputBufferBytes,
                SessionSettings.eventWindowCount, SessionSettings.eventWindowSeconds, SessionSettings.inputBufferBytes,
                SessionSettings.hideFormatWarning ? 1 : 0, Messages.matchIndex };

        void restore() {
            AppContext.trackList = (UndoManager) saved[0];
            AppContext.openDialogs = (Vector) saved[1];
            AppContext.primarySource = (DataSource) saved[2];
            MidiProject.statusText = (String) saved[3];
            MidiProject.projects = (Vector) saved[4];
            MidiProject.history = (Vector) saved[5];
            MidiProject.converter = (Converter) saved[6];
            SessionSettings.loopFolder = (String) saved[7];
            SessionSettings.loopExportFolder = (String) saved[8];
            SessionSettings.waveImportFolder = (String) saved[9];
            SessionSettings.recentPluginNames = (Vector) saved[10];
            SessionSettings.recentPluginPaths = (Vector) saved[11];
            Messages.files = (Vector<String>) saved[12];
            AppContext.state = (byte) numbers[0];
            SessionSettings.outputBufferCount = (int) numbers[1];
            SessionSettings.outputBufferBytes = (int) numbers[2];
            SessionSettings.eventWindowCount = (int) numbers[3];
            SessionSettings.eventWindowSeconds = numbers[4];
            SessionSettings.inputBufferBytes = (int) numbers[5];
            SessionSettings.hideFormatWarning = numbers[6] != 0;
            Messages.matchIndex = (int) numbers[7];
        }
    }

    private ClassLoader loader;
    private final Globals globals = new Globals();

    @After
    public void tearDown() {
        Thread.currentThread().setContextClassLoader(loader);
        globals.restore();
    }

    @Before
    public void setUp() throws Exception {
        loader = Thread.currentThread().getContextClassLoader();
        File services = new File(folder.newFolder("card"), "META-INF/services");
        services.mkdirs();
        Files.write(new File(services, MixerProvider.class.getName()).toPath(),
                SoundCard.class.getName().getBytes(StandardCharsets.UTF_8));
        Thread.currentThread().setContextClassLoader(new URLClassLoader(
                new URL[] { services.getParentFile().getParentFile().toURI().toURL() }, LoopViewTest.class.getClassLoader()));
        AppContext.trackList = new UndoManager();
        AppContext.openDialogs = new Vector();
        AppContext.state = 2;
        MidiProject.statusText = folder.getRoot().getPath() + File.separator;
        MidiProject.projects = new Vector();
        MidiProject.history = new Vector();
        MidiProject.converter = new Projects();
        SessionSettings.loopFolder = folder.getRoot().getPath() + File.separator + "loops" + File.separator;
        SessionSettings.hideFormatWarning = true;
        SessionSettings.outputBufferCount = 4;
        SessionSettings.outputBufferBytes = 8192;
        SessionSettings.eventWindowCount = 64;
        SessionSettings.eventWindowSeconds = 1.0;
        SessionSettings.inputBufferBytes = 8192;
        view = new EffectsProjectFrame(e -> { }, (description, file) -> told.add(file));
    }

    private boolean undo() {
        return AppContext.trackList.undo((byte) 2, 0);
    }

    /**
     * Clip paths are stored relative to the program's folder (the parent of the code location), so
     * the test waves are made there.
     */
    private File wave(String name) throws Exception {
        if (waves == null) {
            File code = new File(AudioPanel.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            waves = new File(code.getParentFile(), "loop-view-test-" + System.nanoTime());
            waves.mkdirs();
            waves.deleteOnExit();
        }
        File f = new File(waves, name);
        f.deleteOnExit();
        byte[] data = new byte[44100];
        AudioFormat format = new AudioFormat(44100.0f, 16, 2, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / 4),
                AudioFileFormat.Type.WAVE, f);
        return f;
    }

    private void menu(Object item) {
        view.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
    }

    @Test
    public void theViewStartsOnARegisteredWorkingLoop() {
        assertNotNull(view.file);
        assertTrue(view.file.exists());
        assertTrue(new LoopFileFilter().accept(view.file));
        assertTrue(MidiProject.containsFile(view.getOutputFile()));
        assertSame(view, AppContext.primarySource);
        assertEquals(Layout.loopTrackCount, view.trackView.rows.rows.length);
    }

    @Test
    public void movingATrackTakesItsRowWaveAndMixerTrackAlongAndUndoMovesItBack() {
        EffectEditorPanel row = view.trackView.rows.rows[2];
        Recording panel = view.getTrack(2);
        TrackState track = view.engine.getTrack(2);

        view.setIndex(2);
        menu(view.menu.moveTrackDownItem);
        assertSame(row, view.trackView.rows.rows[3]);
        assertSame(panel, view.getTrack(3));
        assertSame(track, view.engine.getTrack(3));
        assertEquals(3, panel.clipCount);
        // The selection follows the moved track.
        assertEquals(3, view.count());
        assertTrue(undo());
        assertSame(row, view.trackView.rows.rows[2]);
        assertSame(panel, view.getTrack(2));
        assertSame(track, view.engine.getTrack(2));

        view.trackView.insertRow(2);
        assertSame(panel, view.getTrack(1));
        assertTrue(undo());
        assertSame(panel, view.getTrack(2));
        assertSame(track, view.engine.getTrack(2));
        // The first row cannot move up and the last cannot move down.
        view.trackView.insertRow(0);
        view.trackView.removeRow(Layout.loopTrackCount - 1);
        assertSame(row, view.trackView.rows.rows[2]);
    }

    @Test
    public void soloOnARowSilencesTheOtherTracksAndUndoLiftsIt() {
        view.setIndex(1);
        menu(view.menu.soloItem);
        assertTrue(view.trackView.rows.rows[1].soloEnabled);
        assertTrue(view.menu.soloItem.getState());
        assertTrue(view.engine.getTrack(1).looped);
        assertTrue(view.engine.getTrack(4).muted);
        assertTrue(undo());
        assertFalse(view.trackView.rows.rows[1].soloEnabled);
        assertFalse(view.engine.getTrack(1).looped);
        assertFalse(view.engine.getTrack(4).muted);
    }

    @Test
    public void gainAndPanTypedIntoARowAreAppliedAndUndone() {
        EffectEditorPanel row = view.trackView.rows.rows[0];
        row.gainField.setText("6");
        assertEquals(6.0f, view.engine.getTrack(0).gainDb, 0.0f);
        view.trackView.focusLost(new FocusEvent(row.gainField, FocusEvent.FOCUS_LOST));
        row.panField.setText("-50");
        view.trackView.focusLost(new FocusEvent(row.panField, FocusEvent.FOCUS_LOST));
        assertEquals(-0.5f, view.engine.getTrack(0).pan, 0.0f);

        assertTrue(undo());
        assertEquals(0.0f, view.engine.getTrack(0).pan, 0.0f);
        assertEquals(6.0f, view.engine.getTrack(0).gainDb, 0.0f);
        assertTrue(undo());
        assertEquals(0.0f, view.engine.getTrack(0).gainDb, 0.0f);
        assertEquals(0.0f, row.gainValue, 0.0f);
    }

    @Test
    public void aGainTypedIntoARowIsInTheLoopItsChangeWrites() {
        EffectEditorPanel row = view.trackView.rows.rows[0];
        row.gainField.setText("-9");
        view.trackView.focusLost(new FocusEvent(row.gainField, FocusEvent.FOCUS_LOST));
        EffectsProjectFrame other = new EffectsProjectFrame(e -> { }, (d, f) -> { });
        other.attachEffect(view.file);
        assertEquals(-9.0f, other.trackView.rows.rows[0].gainValue, 0.0f);
    }

    @Test
    public void clipPanelsAddedAndRemovedComeBackOnUndo() throws Exception {
        Recording track = view.getTrack(0);
        view.trackView.waveView.loadFile(wave("beat.wav"), 0);
        assertEquals("beat.wav", track.nameField.getText());

        view.trackView.waveView.getPanel(0).setSelected(true);
        view.trackView.seekTo(0.5);
        assertEquals(1, track.clips.size());
        AudioPanel clip = track.getClip(0);
        assertEquals(0.5, clip.position, 1e-9);
        assertTrue(view.engine.getTrack(0).events.contains(clip.clip));
        assertTrue(undo());
        assertEquals(0, track.clips.size());
        assertFalse(view.engine.getTrack(0).events.contains(clip.clip));

        view.trackView.seekTo(0.25);
        view.trackView.deleteSelection();
        assertEquals(0, track.clips.size());
        assertTrue(undo());
        assertEquals(1, track.clips.size());
        assertEquals(0.25, track.getClip(0).position, 1e-9);
        assertTrue(view.engine.getTrack(0).events.contains(track.getClip(0).clip));
    }

    @Test
    public void aClipDraggedAlongItsTrackSnapsToTheGridAndIsUndone() throws Exception {
        Recording track = view.getTrack(0);
        view.trackView.waveView.loadFile(wave("snare.wav"), 0);
        track.setSelected(true);
        view.trackView.seekTo(0.0);
        AudioPanel clip = track.getClip(0);
        double step = Recording.getTotalLength() / Recording.getSampleCount();

        track.mousePressed(new MouseEvent(clip, MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 5, 1, false));
        // Grid line i sits at x = 110 + i x pixelSpacing; 2 pixels off still snaps to line 2.
        int x = 110 + 2 * Metrics.pixelSpacing + 2 - clip.getX();
        track.mouseDragged(new MouseEvent(clip, MouseEvent.MOUSE_DRAGGED, 0L, 0, x, 5, 1, false));
        track.mouseReleased(new MouseEvent(clip, MouseEvent.MOUSE_RELEASED, 0L, 0, x, 5, 1, false));
        assertEquals(2 * step, clip.position, 1e-6);
        assertTrue(undo());
        assertEquals(0.0, clip.position, 1e-9);
        assertEquals(0.0, clip.clip.startTime, 1e-9);
    }

    @Test
    public void aSlowerTempoStretchesTheLoopAndUndoRestoresIt() throws Exception {
        view.trackView.waveView.loadFile(wave("pad.wav"), 0);
        view.trackView.waveView.getPanel(0).setSelected(true);
        view.trackView.seekTo(1.0);
        double length = Recording.getTotalLength();
        TimingSettings slower = new TimingSettings();
        slower.copyFrom(Recording.getTiming());
        slower.setBaseInterval(2 * slower.baseInterval);

        view.setTiming(slower);
        assertEquals(2 * length, Recording.getTotalLength(), 1e-6);
        assertEquals(2.0, view.getTrack(0).getClip(0).position, 1e-9);
        assertTrue(view.trackView.waveView.timeline.model.isSameAs(slower));
        assertTrue(undo());
        assertEquals(length, Recording.getTotalLength(), 1e-6);
        assertEquals(1.0, view.getTrack(0).getClip(0).position, 1e-9);
        assertFalse(Recording.getTiming().isSameAs(slower));
    }

    @Test
    public void fewerStepsWhileALaterStepIsSelectedKeepTheStepBarWorking() {
        ToggleBar steps = view.trackView.waveView.timeline;
        steps.setSelected(10);
        TimingSettings shorter = new TimingSettings();
        shorter.copyFrom(Recording.getTiming());
        shorter.setMultiplier(2);

        view.setTiming(shorter);
        assertEquals(8, steps.buttons.size());
        assertTrue(steps.getButton(0).isEnabled());
    }

    @Test
    public void draggingAMarkerIsUndone() {
        PieceBoard board = view.trackView.waveView.markers;
        LabelledMarker marker = new LabelledMarker();
        marker.value = 1.0;
        Vector pieces = new Vector();
        pieces.add(marker);
        board.setPieces(pieces, false, true);
        assertSame(marker, view.getItems().get(0));

        board.mousePressed(new MouseEvent(marker, MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 5, 1, false));
        // The loop's marker line has 30 pixels per second.
        board.mouseDragged(new MouseEvent(marker, MouseEvent.MOUSE_DRAGGED, 0L, 0, 90, 5, 1, false));
        board.mouseReleased(new MouseEvent(marker, MouseEvent.MOUSE_RELEASED, 0L, 0, 90, 5, 1, false));
        assertEquals(3.0, marker.value, 1e-9);
        assertTrue(undo());
        assertEquals(1.0, marker.value, 1e-9);
    }

    @Test
    public void effectsOnALoopTrackMoveAndRemoveWithUndo() {
        EffectDescriptor descriptor = new EffectDescriptor(null, null, "test", EffectDescriptor.effectNames[0], null, null, null);
        EffectSlot first = new EffectSlot(new TestEffect(), descriptor);
        EffectSlot second = new EffectSlot(new TestEffect(), descriptor);
        ((TestEffect) second.getEffect()).value = 7;
        view.setIndex(3);
        view.insertEffect(first);
        view.insertEffect(second);
        Vector effects = view.engine.getTrack(3).effects;
        assertEquals(1, view.trackView.rows.rows[3].effectSelector.getSelectedIndex());
        assertTrue(undo());
        assertEquals(1, effects.size());
        view.insertEffect(second);

        menu(view.menu.moveEffectUpItem);
        assertSame(second, effects.get(0));
        assertTrue(undo());
        assertSame(second, effects.get(1));

        menu(view.menu.removeEffectItem);
        assertEquals(1, effects.size());
        assertSame(first, effects.get(0));
        assertTrue(undo());
        assertEquals(2, effects.size());
        assertSame(second, effects.get(1));
        assertEquals(7, ((TestEffect) second.getEffect()).value);
    }

    @Test
    public void aLoopWrittenToItsFileOpensAgainInAnotherView() throws Exception {
        view.trackView.rows.rows[5].setPresetName("bass");
        view.trackView.rows.rows[5].setGain(-3.0f, true);
        view.trackView.waveView.loadFile(wave("bass.wav"), 5);
        view.setIndex(5);
        view.trackView.waveView.getPanel(5).setSelected(true);
        view.trackView.seekTo(1.0);
        view.changed();
        assertTrue(told.contains(view.file));
        File written = view.file;

        EffectsProjectFrame other = new EffectsProjectFrame(e -> { }, (d, f) -> { });
        other.attachEffect(written);
        assertEquals(written, other.getOutputFile());
        assertEquals("bass", other.trackView.rows.rows[5].name);
        assertEquals(-3.0f, other.trackView.rows.rows[5].gainValue, 0.0f);
        assertEquals("bass.wav", other.getTrack(5).nameField.getText());
        assertEquals(1, other.getTrack(5).clips.size());
        assertEquals(1.0, other.getTrack(5).getClip(0).position, 1e-9);
    }

    @Test
    public void aDoubleClickInTheBrowserPutsTheWaveOnTheSelectedTrack() throws Exception {
        File inFolder = wave("kick.wav");
        File samples = inFolder.getParentFile();
        String before = view.getTrack(1).nameField.getText();
        FileTree tree = view.leftPanel.getFileTree();
        tree.getTree().setModel(new FileSystemModel(samples.getPath()));
        tree.getTree().setSelectionPath(new TreePath(new Object[] { samples, inFolder }));

        view.setIndex(1);
        view.mouseClicked(new MouseEvent(tree.getTree(), MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 2, false));
        assertEquals(inFolder, view.getTrack(1).file);
        assertEquals("kick.wav", view.getTrack(1).nameField.getText());
        assertTrue(undo());
        assertEquals(before, view.getTrack(1).nameField.getText());
    }
}
