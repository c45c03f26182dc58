package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.EffectPanelInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.WriteInterface;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loop view's sample browser (L6) and its menu's recent loops (L1), the parts of the view that
 * build without the engine; then the view's jobs that go through its menu and dialogs (L1 to L5):
 * loop files, clip position, markers, the mute toggle, effects from the plug-in menus with their
 * dry and wet levels, and playback. The dialogs need a display.
 */
public class LoopBrowserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EffectsProjectFrame view;
    private LoopViewTest.Globals globals;
    private java.util.List<Window> before;

    /** Registers each file as a project and opens a loop the way MainFrame.convert does. */
    private final class Projects implements Converter {
        public void convert(File source, File target, Vector files, float start, float end, EnvelopeData a,
                EnvelopeData b, boolean replace, boolean active, boolean input, boolean hide) {
            if (!MidiProject.containsFile(source)) {
                MidiProject project = new MidiProject();
                project.setSourceFile(source);
                MidiProject.projects.add(project);
            }
            if (replace && new LoopFileFilter().accept(source))
                view.attachEffect(source);
        }
        public void setDirectory(File f) { }
        public boolean isValid(String name) { return false; }
        public void copyFile(File a, File b) { }
        public void moveFile(File a, File b) { }
        public void renameFile(File a, File b) { }
        public File getFolder() { return null; }
    }

    /** An effect built like the plug-ins (on Undo), with nothing stored. */
    public static final class PlugEffect extends Undo implements EffectInterface {
        public void apply(int[] in, int[] out, int second, float inVolume, double percent, float mix, float outVolume,
                Envelope pe, Envelope me, double length, double endStart) { }
        public boolean allowsDryWetMix() { return true; }
        public boolean allowsSideChaining() { return false; }
        public void startPlay() { }
        public void stopPlay() { }
        public boolean hasData() { return false; }
        public boolean readObject(ReadInterface read) { return true; }
        public boolean writeObject(WriteInterface write) { return true; }
        public void setEqual(EffectInterface effect) { }
        public void setLanguage(String message) { }
    }

    /** A panel for PlugEffect, made through the descriptor as MainFrame makes plug-in panels. */
    public static final class TestPanel extends JPanel implements EffectPanelInterface {
        public TestPanel(PlugEffect effect, AudioFormat format) { }
        public void updateData() { }
    }

    /** The loop view as MainFrame builds it, on a fresh working loop (the stand-in sound card is on the class path). */
    private EffectsProjectFrame view() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        globals = new LoopViewTest.Globals();
        before = Arrays.asList(Window.getWindows());
        // The language the plug-ins are given, as read from the program's language list.
        Messages.files = new Vector<String>(Arrays.asList("en"));
        Messages.matchIndex = 0;
        SessionSettings.recentPluginNames = new Vector();
        SessionSettings.recentPluginPaths = new Vector();
        AppContext.trackList = new UndoManager();
        AppContext.openDialogs = new Vector();
        AppContext.state = 2;
        MidiProject.statusText = folder.getRoot().getPath() + File.separator;
        MidiProject.projects = new Vector();
        MidiProject.history = new Vector();
        MidiProject.converter = new Projects();
        SessionSettings.loopFolder = folder.getRoot().getPath() + File.separator + "loops" + File.separator;
        SessionSettings.loopExportFolder = folder.getRoot().getPath();
        SessionSettings.waveImportFolder = folder.getRoot().getPath();
        SessionSettings.hideFormatWarning = true;
        SessionSettings.outputBufferCount = 4;
        SessionSettings.outputBufferBytes = 8192;
        SessionSettings.eventWindowCount = 64;
        SessionSettings.eventWindowSeconds = 1.0;
        SessionSettings.inputBufferBytes = 8192;
        view = new EffectsProjectFrame(e -> { }, (description, file) -> { });
        return view;
    }

    @After
    public void tearDown() {
        if (view == null)
            return;
        for (Thread t : answers)
            t.interrupt();
        view.stopPlayback();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Only the windows the test opened.
                for (Window w : Window.getWindows())
                    if (!before.contains(w))
                        w.dispose();
            });
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
        globals.restore();
    }

    private boolean undo() {
        return AppContext.trackList.undo((byte) 2, 0);
    }

    /** Clip paths are kept relative to the program's folder, so the test wave is made there. */
    private File wave(String name) throws Exception {
        File code = new File(AudioPanel.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File f = new File(code.getParentFile(), "loop-browser-test-" + System.nanoTime() + "-" + name);
        f.deleteOnExit();
        byte[] data = new byte[44100];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(44100.0f, 16, 2, true, false),
                data.length / 4), AudioFileFormat.Type.WAVE, f);
        return f;
    }

    private final Vector<Thread> answers = new Vector<Thread>();

    /** Once a window holding a component of the type shows, hands the component to act on the event thread. */
    private <T extends Component> void answer(Class<T> type, Consumer<T> act) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 1000; i++) {
                for (Window w : Window.getWindows()) {
                    T found = w.isShowing() ? find(w, type) : null;
                    if (found != null) {
                        SwingUtilities.invokeLater(() -> act.accept(found));
                        return;
                    }
                }
                try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        answers.add(t);
        t.start();
    }

    private static <T extends Component> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Presses the button on the event thread, as a user does. */
    private static void click(javax.swing.AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /** Presses the first button of the component's window: OK in the program's dialogs. */
    private static void ok(Component c) {
        find(c instanceof Window ? c : SwingUtilities.getWindowAncestor(c), JButton.class).doClick();
    }

    private static void waitFor(FileSystemModel model) throws Exception {
        for (int i = 0; i < 500 && model.isLoading(); i++)
            Thread.sleep(10);
        assertFalse(model.isLoading());
        // The tree hears of the new contents on the event thread; let that happen first.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void browserReadsTheSampleFolderInTheBackgroundFoldersFirst() throws Exception {
        File root = folder.getRoot();
        File drums = folder.newFolder("drums");
        new File(drums, "kick.wav").createNewFile();
        folder.newFile("b.wav");
        folder.newFile("A.wav");
        FileSystemModel model = new FileSystemModel(root.getPath());
        FileTree tree = new FileTree(model);

        model.load(model.getRoot());
        waitFor(model);
        assertNull(model.getLoadingPath());

        // Folders come first, then files by name whatever their case.
        assertEquals(3, model.getChildCount(root));
        assertEquals(drums, model.getChild(root, 0));
        assertEquals("A.wav", ((File) model.getChild(root, 1)).getName());
        assertEquals(1, model.getChildCount(drums));
        assertTrue(model.isLeaf(model.getChild(drums, 0)));

        // Selecting a row in the tree gives the file the view loads on a double click.
        File kick = (File) model.getChild(drums, 0);
        tree.getTree().setSelectionPath(new TreePath(new Object[] { root, drums, kick }));
        assertEquals(kick, tree.getSelectedFile());
        tree.getTree().clearSelection();
        assertNull(tree.getSelectedFile());
    }

    @Test
    public void reloadShowsFilesAddedSinceTheLastLoad() throws Exception {
        File root = folder.getRoot();
        FileSystemModel model = new FileSystemModel(root.getPath());
        assertEquals(0, model.getChildCount(root));
        folder.newFile("new.wav");
        // The first listing is kept until the folder is loaded again (the browser's refresh).
        assertEquals(0, model.getChildCount(root));
        model.load(model.getRoot());
        waitFor(model);
        assertEquals(1, model.getChildCount(root));
    }

    @Test
    public void recentLoopsAreRebuiltFromTheSettings() {
        LoopMenu menu = new LoopMenu();
        // MainFrame fills six plug-in menus, each holding a disabled placeholder at first.
        assertEquals(6, menu.pluginMenus.length);
        assertEquals(6, menu.pluginItems.length);
        assertTrue(menu.pluginEnabled[5]);
        assertSame(menu.pluginItems[0], menu.pluginMenus[0].getItem(0));

        Vector savedNames = SessionSettings.recentPluginNames;
        Vector savedPaths = SessionSettings.recentPluginPaths;
        try {
            SessionSettings.recentPluginNames = new Vector();
            SessionSettings.recentPluginPaths = new Vector();
            SessionSettings.recentPluginNames.add("one");
            SessionSettings.recentPluginPaths.add("/loops/one");
            SessionSettings.recentPluginNames.add("two");
            SessionSettings.recentPluginPaths.add("/loops/two");
            ActionListener listener = e -> { };
            menu.addMenuItem(listener);
            menu.addMenuItem(listener);
            // Rebuilding replaces the items instead of adding to them.
            assertEquals(-1, menu.indexOfRecentItem(menu.openItem));
            javax.swing.JMenu recent = (javax.swing.JMenu) menu.getMenu(0).getItem(2);
            assertEquals(2, recent.getItemCount());
            assertEquals(1, menu.indexOfRecentItem(recent.getItem(1)));
            assertEquals("/loops/two", recent.getItem(1).getToolTipText());
        }
        finally {
            SessionSettings.recentPluginNames = savedNames;
            SessionSettings.recentPluginPaths = savedPaths;
        }
    }

    @Test(timeout = 30000)
    public void aLoopSavedUnderANameIsSavedAgainAndOpensFromTheRecentLoops() throws Exception {
        view();
        File target = new File(folder.getRoot(), "groove");
        answer(JFileChooser.class, chooser -> { chooser.setSelectedFile(target); chooser.approveSelection(); });
        click(view.menu.saveAsItem);
        File saved = (File) MidiProject.getProject(MidiProject.indexOfFile(view.file)).getTargetFile();
        assertTrue(saved.exists());
        assertTrue(new LoopFileFilter().accept(saved));
        assertEquals(saved.getPath(), SessionSettings.recentPluginPaths.get(0));

        view.trackView.rows.rows[2].setGain(-6.0f, true);
        view.trackView.waveView.loadFile(wave("pad.wav"), 2);
        view.setIndex(2);
        view.trackView.seekTo(0.5);
        answer(JTextField.class, field -> { field.setText("for the chorus"); ok(field); });
        click(view.menu.descriptionItem);
        click(view.menu.saveItem);
        assertTrue(Arrays.equals(Files.readAllBytes(view.file.toPath()), Files.readAllBytes(saved.toPath())));

        click(view.menu.newItem);
        assertEquals(0.0f, view.trackView.rows.rows[2].gainValue, 0.0f);
        // The recent-loops item opens the saved loop again.
        JMenuItem recent = ((javax.swing.JMenu) view.menu.getMenu(0).getItem(2)).getItem(0);
        click(recent);
        assertEquals(saved, view.getOutputFile());
        assertEquals(-6.0f, view.trackView.rows.rows[2].gainValue, 0.0f);
        assertEquals("for the chorus", view.label2);
        assertEquals(1, view.getTrack(2).clips.size());
        // Opening again replaces the clips on the mixer instead of adding to them.
        click(recent);
        assertEquals(1, view.engine.getTrack(2).events.size());
    }

    @Test(timeout = 30000)
    public void anUnsavedLoopIsOfferedForSavingBeforeTheProgramCloses() throws Exception {
        view();
        view.trackView.rows.rows[0].setPan(0.5f, true);
        view.changed();
        File target = new File(folder.getRoot(), "unsaved");
        answer(javax.swing.JOptionPane.class, pane -> ok(pane));
        answer(JFileChooser.class, chooser -> { chooser.setSelectedFile(target); chooser.approveSelection(); });
        int[] result = new int[1];
        SwingUtilities.invokeAndWait(() -> result[0] = EffectsProjectFrame.removeSelectedFiles(false));
        assertEquals(0, result[0]);
        File saved = new File(target.getPath() + LoopFileFilter.suffix());
        assertTrue(saved.exists());
        EffectsProjectFrame other = new EffectsProjectFrame(e -> { }, (d, f) -> { });
        other.attachEffect(saved);
        assertEquals(0.5f, other.trackView.rows.rows[0].panValue, 0.0f);
    }

    @Test(timeout = 30000)
    public void aWaveFromAFileGetsAClipAtAnExactPositionAndClearingTheTrackIsUndone() throws Exception {
        view();
        File hat = wave("hat.wav");
        view.setIndex(0);
        answer(JFileChooser.class, chooser -> { chooser.setSelectedFile(hat); chooser.approveSelection(); });
        click(view.menu.importItem);
        assertEquals(hat, view.getTrack(0).file);

        click(view.menu.addClipItem);
        AudioPanel clip = view.getTrack(0).getClip(0);
        clip.setSelected(true);
        answer(TimeDialog.class, d -> { d.inputs.setValue(1.25); ok(d); });
        click(view.menu.clipPositionItem);
        assertEquals(1.25, clip.position, 1e-9);
        assertEquals(1.25, clip.clip.startTime, 1e-9);
        assertTrue(undo());
        assertEquals(0.0, clip.position, 1e-9);
        // The mixer plays the clip where the panel shows it.
        Vector players = view.engine.getTrack(0).events;
        assertEquals(1, players.size());
        assertSame(clip.clip, players.get(0));
        assertEquals(0.0, clip.clip.startTime, 1e-9);

        // A cleared track leaves the mixer silent; undo brings the wave and its clip back.
        click(view.menu.clearTrackItem);
        assertNull(view.getTrack(0).file);
        assertEquals(0, players.size());
        assertTrue(undo());
        assertEquals(hat, view.getTrack(0).file);
        assertEquals(1, view.getTrack(0).clips.size());
        assertEquals(1, players.size());
        assertSame(view.getTrack(0).getClip(0).clip, players.get(0));
    }

    @Test(timeout = 30000)
    public void markersAreAddedEditedAndRemovedFromTheMenuWithUndo() throws Exception {
        view();
        answer(ControlSet.class, c -> {
            c.setValue(2.0);
            for (Component f : c.getParent().getComponents())
                if (f instanceof JTextField)
                    ((JTextField) f).setText("verse");
            ok(c);
        });
        click(view.menu.addMarkerItem);
        assertEquals(1, view.getItems().size());
        LabelledMarker marker = (LabelledMarker) view.getItems().get(0);
        assertEquals(2.0, marker.value, 1e-9);
        assertEquals("verse", marker.label);

        answer(ControlSet.class, c -> { c.setValue(4.0); ok(c); });
        click(view.menu.editMarkerItem);
        assertEquals(4.0, marker.value, 1e-9);
        assertTrue(undo());
        assertEquals(2.0, marker.value, 1e-9);

        click(view.menu.removeMarkerItem);
        assertEquals(0, view.getItems().size());
        assertEquals(0, view.trackView.waveView.markers.getComponentCount());
        assertTrue(undo());
        assertEquals(1, view.trackView.waveView.markers.getComponentCount());
        assertTrue(undo());
        assertEquals(0, view.trackView.waveView.markers.getComponentCount());
    }

    @Test(timeout = 30000)
    public void theMuteButtonSilencesTheRowsClipsAndTheRowTitleIsUndone() throws Exception {
        view();
        view.trackView.waveView.loadFile(wave("tom.wav"), 1);
        view.setIndex(1);
        view.trackView.seekTo(0.0);
        click(view.trackView.rows.rows[1].dryButton);
        assertTrue(view.trackView.rows.rows[1].muteEnabled);
        assertTrue(view.getTrack(1).getClip(0).clip.paused);
        assertEquals(1, view.count());
        assertTrue(view.menu.muteItem.getState());
        click(view.menu.muteItem);
        assertFalse(view.trackView.rows.rows[1].muteEnabled);
        assertFalse(view.getTrack(1).getClip(0).clip.paused);

        // The row's title, typed and left, is kept and undone.
        EffectEditorPanel row = view.trackView.rows.rows[1];
        String title = row.name;
        row.nameField.setText("toms");
        for (java.awt.event.FocusListener l : row.nameField.getFocusListeners())
            l.focusLost(new FocusEvent(row.nameField, FocusEvent.FOCUS_LOST));
        assertEquals("toms", row.name);
        assertTrue(undo());
        assertEquals(title, row.name);
    }

    @Test(timeout = 30000)
    public void anEffectFromThePlugInMenuGoesOnTheTrackAndItsDryLevelIsUndone() throws Exception {
        view();
        JMenuItem item = view.menu.pluginMenus[0].add("test effect");
        MidiProject.history.add(new EffectDescriptor(PlugEffect.class.getConstructor(),
                TestPanel.class.getConstructor(PlugEffect.class, AudioFormat.class), "test",
                EffectDescriptor.effectNames[0], null, item, null));
        item.addActionListener(view);
        view.setIndex(4);
        click(item);
        Vector effects = view.engine.getTrack(4).effects;
        assertEquals(1, effects.size());
        EffectSlot slot = (EffectSlot) effects.get(0);
        assertTrue(slot.getPanel() instanceof TestPanel);
        assertTrue(((Component) slot.getPanel()).isShowing());

        EffectEditorPanel row = view.trackView.rows.rows[4];
        float dry = slot.getDry();
        row.dryPercentField.setText("40");
        view.trackView.focusLost(new FocusEvent(row.dryPercentField, FocusEvent.FOCUS_LOST));
        assertEquals(0.4f, slot.getDry(), 1e-6f);
        assertTrue(undo());
        assertEquals(dry, slot.getDry(), 1e-6f);
        assertTrue(undo());
        assertEquals(0, effects.size());
    }

    @Test(timeout = 30000)
    public void playMovesTheCursorAndStopEndsPlayback() throws Exception {
        view();
        click(view.menu.playItem);
        assertTrue(view.engine.playing);
        for (int i = 0; i < 300 && view.trackView.waveView.cursor.level <= 0.0; i++)
            Thread.sleep(10);
        assertTrue(view.trackView.waveView.cursor.level > 0.0);
        click(view.menu.pauseItem);
        assertTrue(view.engine.paused);
        click(view.menu.stopItem);
        assertFalse(view.engine.playing);
        assertTrue(view.menu.playItem.isEnabled());
    }
}
