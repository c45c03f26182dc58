package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The whole program as ProgramStart starts it (on a display; Xvfb in CI): the window, its four views,
 * the plug-in menus, the program dialogs and the project and chain files.
 */
public class MainFrameTest {

    private static MainFrame frame;
    private static int startState;
    private static Object startMenu;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        ProgramStart.main(new String[0]);
        for (int i = 0; i < 300 && (frame = (MainFrame) AppContext.mainFrame) == null; i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            startState = AppContext.state;
            startMenu = frame.getJMenuBar();
        });
        assertNotNull(frame);
    }

    /** Back to the multitrack view through its bottom button, as each test starts there. */
    @org.junit.Before
    public void toMultitrackView() throws Exception {
        idle();
        ViewToolbar[] models = { ((EditorFrame) view("primaryPanel")).getToolbar(), ((AudioEditorWindow) view("secondaryPanel")).getToolbar(),
            ((EffectsProjectFrame) view("tertiaryPanel")).getToolbar(), ((SequenceEditor) view("quaternaryPanel")).getToolbar() };
        click(models[AppContext.state].buttons.multitrackButton);
        idle();
        assertEquals(0, AppContext.state);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Object view(String name) throws Exception {
        return field(frame, name);
    }

    /** Clicks later on the Swing thread, so a modal dialog the click opens does not hold the test. */
    private static void click(AbstractButton button) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
    }

    private static void idle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The next showing window other than the main window and popups (tooltips), or null after a few seconds. */
    private static Window awaitWindow(List<Window> before) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w != frame && w.isShowing() && !before.contains(w) && w.getType() != Window.Type.POPUP)
                    return w;
            Thread.sleep(50);
        }
        return null;
    }

    private static List<Window> showing() {
        List<Window> list = new ArrayList<Window>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                list.add(w);
        return list;
    }

    private static void close(Window w) throws Exception {
        SwingUtilities.invokeAndWait(w::dispose);
        idle();
    }

    private static Window clickAndAwait(AbstractButton button) throws Exception {
        List<Window> before = showing();
        click(button);
        Window w = awaitWindow(before);
        assertNotNull(button.getText(), w);
        return w;
    }

    /** Answers a file chooser dialog with a file. */
    private static void choose(Window w, File file) throws Exception {
        JFileChooser chooser = find(w, JFileChooser.class);
        assertNotNull(chooser);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        idle();
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** S1: the multitrack view with its menu, every effect of the pack in the plug-in menus, the generator, demo state. */
    @Test
    public void startShowsTheMultitrackViewWithThePlugInsInDemoState() throws Exception {
        EditorFrame primary = (EditorFrame) view("primaryPanel");
        assertEquals(0, startState);
        assertSame(primary.toolbar, startMenu);
        assertTrue(frame.isShowing());

        int effects = 0;
        for (JMenu menu : primary.toolbar.pluginMenus)
            for (int i = 0; i < menu.getItemCount(); i++)
                for (Object d : MidiProject.history)
                    if (((EffectDescriptor) d).addMenuItem == menu.getItem(i))
                        effects++;
        assertEquals(10, effects);
        assertEquals(1, SessionState.clipboard.size());
        // No licence file, no licensee: the title names the demo and the views get no owner's name.
        assertTrue(frame.getTitle().contains(Messages.lookupPath(
            new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString())));
        assertNull(primary.name);
        assertNull(((EffectsProjectFrame) view("tertiaryPanel")).title);
    }

    /** S2: the view items of each menu and the four view buttons of the bottom toolbar switch views. */
    @Test
    public void viewsSwitchFromTheMenusAndTheBottomButtons() throws Exception {
        EditorFrame primary = (EditorFrame) view("primaryPanel");
        AudioEditorWindow secondary = (AudioEditorWindow) view("secondaryPanel");
        click(primary.toolbar.secondaryViewItem);
        idle();
        assertEquals(1, AppContext.state);
        assertSame(secondary.menuBar, frame.getJMenuBar());
        click(secondary.menuBar.quaternaryViewItem);
        idle();
        assertEquals(3, AppContext.state);
        click(((SequenceEditor) view("quaternaryPanel")).getToolbar().buttons.loopButton);
        idle();
        assertEquals(2, AppContext.state);
        click(((EffectsProjectFrame) view("tertiaryPanel")).getToolbar().buttons.multitrackButton);
        idle();
        assertEquals(0, AppContext.state);
        assertSame(primary.toolbar, frame.getJMenuBar());
    }

    /** S3: each program dialog item opens its own dialog. */
    @Test
    public void programDialogsOpenFromTheMenu() throws Exception {
        MainMenu menu = ((EditorFrame) view("primaryPanel")).toolbar;
        List<String> opened = new ArrayList<String>();
        for (JMenuItem item : Arrays.asList(menu.preferencesItem, menu.audioSettingsItem, menu.languageItem, menu.skinItem,
                menu.helpItem, menu.websiteItem, menu.updateItem, menu.registerItem, menu.tutorialItem, menu.aboutItem,
                menu.manualItem)) {
            List<Window> before = showing();
            click(item);
            Window w = awaitWindow(before);
            assertNotNull(item.getText(), w);
            opened.add(w.getClass().getSimpleName());
            close(w);
        }
        assertEquals(opened.toString(), 11, opened.size());
    }

    /** P1-P10 in the multitrack view: each effect item puts its effect on the selected track and opens it with its panel. */
    @Test
    public void eachPlugInEffectGoesOnTheSelectedTrackWithItsPanel() throws Exception {
        EditorFrame primary = (EditorFrame) view("primaryPanel");
        java.util.Vector effects = primary.session.getTrack(primary.timeline.activeTrack).effects;
        int before = effects.size();
        List<String> panels = new ArrayList<String>();
        for (Object d : MidiProject.history) {
            List<Window> open = showing();
            click(((EffectDescriptor) d).addMenuItem);
            Window w = awaitWindow(open);
            assertNotNull(((EffectDescriptor) d).name, w);
            Object panel = find((Container) w, ((EffectDescriptor) d).panelConstructor.getDeclaringClass());
            assertNotNull(w.getClass().getName(), panel);
            panels.add(panel.getClass().getSimpleName());
            close(w);
        }
        assertEquals(before + 10, effects.size());
        assertEquals(10, new java.util.HashSet<String>(panels).size());
    }

    /** S4: save as, listed in the recent projects, and the recent item opens it back over a change. */
    @Test
    public void projectSavesAndOpensFromTheRecentProjects() throws Exception {
        EditorFrame primary = (EditorFrame) view("primaryPanel");
        File dir = java.nio.file.Files.createTempDirectory("project").toFile();
        // As the volume dialog does: the strip and the track get the value.
        primary.tracks.getStrip(1).setGain(-6f, true);
        primary.session.getTrack(1).setGain(-6f, false);
        choose(clickAndAwait(primary.toolbar.saveAsItem), new File(dir, "song"));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), SessionSettings.recentScorePaths.get(0));

        primary.tracks.getStrip(1).setGain(0f, true);
        primary.session.getTrack(1).setGain(0f, false);
        idle();
        Window ask = clickAndAwait(primary.toolbar.getRecentItem(0));
        // The project in the window is that file: the question whether to go back to it is answered yes.
        SwingUtilities.invokeAndWait(() -> find(ask, javax.swing.JButton.class).doClick());
        idle();
        assertEquals(-6f, primary.session.getTrack(1).gainDb, 0f);
        assertEquals(-6f, primary.tracks.getStrip(1).dryLevel, 0f);
    }

    /** S5: the selected track's effect chain saved to a file and loaded back onto the track. */
    @Test
    public void effectChainSavesAndLoads() throws Exception {
        EditorFrame primary = (EditorFrame) view("primaryPanel");
        java.util.Vector effects = primary.session.getTrack(primary.timeline.activeTrack).effects;
        close(clickAndAwait(((EffectDescriptor) MidiProject.history.get(0)).addMenuItem));
        int size = effects.size();
        File chain = new File(java.nio.file.Files.createTempDirectory("chain").toFile(), "chain");
        choose(clickAndAwait(primary.toolbar.saveChainItem), chain);
        File saved = chain.getParentFile().listFiles()[0];
        choose(clickAndAwait(primary.toolbar.loadChainItem), saved);
        assertEquals(2 * size, effects.size());
        assertEquals(((EffectSlot) effects.get(0)).getEffect().getClass(), ((EffectSlot) effects.get(size)).getEffect().getClass());

        // An effect that is not installed stops the load with the failure message and adds nothing.
        try (SerialStringWriter out = new SerialStringWriter(new java.io.FileOutputStream(saved))) {
            out.writeInt(1);
            out.writeString("no.such.effect");
            ((EffectSlot) effects.get(0)).writeState(out);
        }
        List<Window> before = showing();
        choose(clickAndAwait(primary.toolbar.loadChainItem), saved);
        Window message = awaitWindow(before);
        assertNotNull(message);
        close(message);
        assertEquals(2 * size, effects.size());
    }

    /** S4: new asks for the audio format and clears the project. */
    @Test
    public void newProjectAsksTheFormatAndClearsTheTracks() throws Exception {
        EditorFrame primary = (EditorFrame) view("primaryPanel");
        primary.tracks.getStrip(2).setGain(-3f, true);
        primary.session.getTrack(2).setGain(-3f, false);
        SwingUtilities.invokeAndWait(() -> frame.setSavedState(true));
        Window format = clickAndAwait(primary.toolbar.newItem);
        assertTrue(format instanceof ConfirmDialog);
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JDialog) format).getRootPane().getDefaultButton().doClick());
        idle();
        assertTrue(((ConfirmDialog) format).confirmed);
        assertEquals(0f, primary.session.getTrack(2).gainDb, 0f);
        assertNull(field(frame, "currentFile"));
    }

    /** Insert File... on the selected track, answered with the file and the chooser's filter for its kind. */
    private static void insertClip(EditorFrame primary, File file, Class<?> filter) throws Exception {
        Window w = clickAndAwait(primary.toolbar.insertFileItem);
        JFileChooser chooser = find(w, JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            for (javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters())
                if (f.getClass() == filter)
                    chooser.setFileFilter(f);
        });
        choose(w, file);
    }

    /** M1: a MIDI file goes on the track as a MIDI clip and opens in the MIDI view, also from Edit Clip; undo takes it off. */
    @Test
    public void aMidiClipIsInsertedAndEditedInTheMidiView() throws Exception {
        EditorFrame primary = (EditorFrame) view("primaryPanel");
        SequenceEditor midi = (SequenceEditor) view("quaternaryPanel");
        File file = new File(java.nio.file.Files.createTempDirectory("clip").toFile(), "tune.mid");
        javax.sound.midi.Sequence song = new javax.sound.midi.Sequence(javax.sound.midi.Sequence.PPQ, 480);
        javax.sound.midi.Track notes = song.createTrack();
        notes.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(javax.sound.midi.ShortMessage.NOTE_ON, 0, 60, 90), 0));
        notes.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(javax.sound.midi.ShortMessage.NOTE_OFF, 0, 60, 0), 960));
        javax.sound.midi.MidiSystem.write(song, 1, file);
        TimelinePane track = primary.timeline.getTrack(primary.timeline.activeTrack);
        int clips = track.tracks.size();

        insertClip(primary, file, MidiFileFilter.class);
        assertEquals(clips + 1, track.tracks.size());
        TrackClip clip = track.getTrack(clips);
        assertSame(PianoRollPanel.class, clip.getClass());
        assertEquals(file, clip.getFile());
        assertTrue(clip.isSelected());
        assertEquals(file.getPath(), midi.editorPanel.sequenceView.doc.getFileName());
        click(primary.toolbar.editWaveItem);
        idle();
        assertEquals(3, AppContext.state);
        assertEquals(file.getPath(), midi.editorPanel.sequenceView.doc.getFileName());

        click(((SequenceEditor) view("quaternaryPanel")).getToolbar().buttons.multitrackButton);
        click(primary.toolbar.revertItem);
        idle();
        assertEquals(clips, track.tracks.size());
    }

    /**
     * M1: a loop saved by the loop view, inserted with the loop filter, is rendered to a wave. The clip then
     * stops at that wave's hidden RIFF ids (README): the refusal is closed here.
     */
    @Test
    public void aLoopInsertedAsAClipIsRenderedToAWave() throws Exception {
        EditorFrame primary = (EditorFrame) view("primaryPanel");
        File dir = java.nio.file.Files.createTempDirectory("loop").toFile();
        choose(clickAndAwait(((EffectsProjectFrame) view("tertiaryPanel")).menu.saveAsItem), new File(dir, "groove"));
        assertEquals(1, dir.listFiles().length);
        // The wave goes beside the open project, if any, else beside the loop.
        File folder = MidiProject.converter.getFolder() == null ? dir : MidiProject.converter.getFolder().getParentFile();
        int files = folder.list().length;
        insertClip(primary, dir.listFiles()[0], LoopFileFilter.class);
        for (Window w : showing())
            if (w != frame && find(w, javax.swing.JOptionPane.class) != null)
                close(w);
        assertEquals(files + 1, folder.list().length);
    }

    /** L2, L3: the loop view lays out its rows' controls, its clips and its marker labels on screen. */
    @Test
    public void theLoopViewLaysOutItsRowsClipsAndMarkers() throws Exception {
        EffectsProjectFrame loops = (EffectsProjectFrame) view("tertiaryPanel");
        click(((EditorFrame) view("primaryPanel")).getToolbar().buttons.loopButton);
        idle();
        assertEquals(2, AppContext.state);
        File wave = new File(java.nio.file.Files.createTempDirectory("lay").toFile(), "hat.wav");
        byte[] data = new byte[44100];
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(data),
                new javax.sound.sampled.AudioFormat(44100.0f, 16, 2, true, false), data.length / 4),
                javax.sound.sampled.AudioFileFormat.Type.WAVE, wave);
        LabelledMarker marker = new LabelledMarker();
        SwingUtilities.invokeAndWait(() -> {
            loops.trackView.waveView.loadFile(wave, 0);
            loops.trackView.waveView.getPanel(0).setSelected(true);
            loops.trackView.seekTo(0.5);
            marker.value = 1.0;
            java.util.Vector pieces = new java.util.Vector();
            pieces.add(marker);
            loops.trackView.waveView.markers.setPieces(pieces, false, true);
            frame.validate();
        });
        assertTrue(loops.trackView.rows.rows[0].gainField.getWidth() > 0);
        assertTrue(loops.getTrack(0).getClip(0).getWidth() > 0);
        assertTrue(marker.getWidth() > 0);
    }
}
