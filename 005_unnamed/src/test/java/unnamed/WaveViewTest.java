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
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import javax.sound.sampled.AudioFormat;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The single-wave view's own menu, selection facts and dialogs, and its jobs driven through the
 * running program (ProgramStart, the wave view as MainFrame builds and shows it).
 *
 * No wave file opens (WaveFile compares its chunk ids with hidden literals), so the jobs that
 * need a wave run on one the program makes itself: TrackWaveformPanel.createTrack, samples
 * written through the program's writer, placed in the view as TrackEditorPanel2.loadTrack
 * places a track.
 */
public class WaveViewTest {

    static MainFrame frame;
    static AudioEditorWindow view;
    static TrackWaveformPanel wave;
    static File waveFile;

    /** Starts the program once for every job test, on a display. */
    static AudioEditorWindow program() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        if (view == null)
            start();
        if (AppContext.state != 1)
            // the multitrack view's menu item for the wave view
            SwingUtilities.invokeAndWait(((EditorFrame) field(frame, "primaryPanel")).toolbar.secondaryViewItem::doClick);
        assertEquals(1, AppContext.state);
        return view;
    }

    private static void start() throws Exception {
        // The plug-in jars as the install step names them (loaders take the token extension).
        File install = new File(MainFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        for (String folder : new String[] { "h7a8ca85", "hf83d26b7" }) {
            File[] jars = new File(install, folder).listFiles();
            for (int i = 0; jars != null && i < jars.length; i++) {
                File named = new File(jars[i].getPath().replaceAll("\\.jar$", ".h5d8c7280"));
                if (jars[i].getName().endsWith(".jar") && !named.exists())
                    Files.copy(jars[i].toPath(), named.toPath());
            }
        }
        if (!(AppContext.mainFrame instanceof MainFrame))
            ProgramStart.main(new String[0]);
        for (int i = 0; i < 300 && !(AppContext.mainFrame instanceof MainFrame); i++)
            Thread.sleep(100);
        frame = (MainFrame) AppContext.mainFrame;
        idle();
        view = (AudioEditorWindow) field(frame, "secondaryPanel");
    }

    /** Closes the wave and the program, so a later test starts its own. */
    @org.junit.AfterClass
    public static void leave() throws Exception {
        if (view == null)
            return;
        SwingUtilities.invokeAndWait(view.menuBar.saveItem::doClick);
        SwingUtilities.invokeAndWait(frame::dispose);
        if (AppContext.mainFrame == frame)
            AppContext.mainFrame = null;
        view = null;
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void idle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * A 2 s mono 16-bit wave at 8000 Hz (a sine of amplitude 10000) made by the program and put
     * in the view as loadTrack puts a track: layer, player stream 0, listeners, envelopes.
     */
    static void makeWave(File folder) throws Exception {
        program();
        waveFile = new File(folder, "made.wav");
        byte[] data = new byte[32000];
        for (int i = 0; i < 16000; i++)
            put(data, 2 * i, (int) Math.round(10000 * Math.sin(2 * Math.PI * 400 * i / 8000.0)));
        final TrackEditorPanel2 panel = view.waveformPanel;
        SwingUtilities.invokeAndWait(() -> {
            if (panel.track != null) {
                panel.track.isSaved();
                panel.layer.remove(panel.track);
            }
            if (panel.data.getTrack(0).events.size() > 0)
                panel.data.setTrackOffset(0, 0);
            wave = new TrackWaveformPanel((byte) 1);
            assertTrue(wave.createTrack(waveFile, new AudioFormat(8000f, 16, 1, true, false), 0));
            AudioStream stream = wave.getAudioTrack();
            try {
                stream.dataStart = stream.getFilePointer();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            assertTrue(stream.writeSamples(data, data.length));
            stream.setDuration(2.0);
            panel.selStart = panel.selEnd = 0;
            panel.track = wave;
            wave.setTitle(waveFile.getName());
            panel.layer.add(wave);
            panel.data.setTrackEffect((Player) stream, 0);
            panel.data.getTrack(0).effects = new Vector();
            view.trackPanel.controls.setEffects(panel.data.getTrack(0).effects, 0);
            wave.addMouseListener(panel);
            wave.addMouseListener(view);
            wave.addMouseMotionListener(panel);
            // a new project's levels: 0 dB, centre, empty envelopes
            panel.data.getTrack(0).setGain(0f, false);
            view.trackPanel.controls.setGain(0f, true);
            panel.data.getTrack(0).setPan(0f, false);
            view.trackPanel.controls.setTrackPan(0f, true);
            panel.data.getTrack(0).gainEnvelope = panel.envelope1.points = new EnvelopeData();
            panel.data.getTrack(0).panEnvelope = panel.envelope2.points = new EnvelopeData();
            panel.envelope1.points.setEndLevel(panel.getEndTime());
            panel.envelope2.points.setEndLevel(panel.getEndTime());
            panel.layer.getLayout().layoutContainer(panel.layer);
            wave.reset();
            Metrics.pixelsPerSecond = 100.0;
            AppContext.trackList.removeEntries((byte) 1);
        });
    }

    /** Runs the action later on the Swing thread and returns the window it opens (null if none). */
    static Window act(Runnable action) throws Exception {
        List<Window> before = new ArrayList<Window>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                before.add(w);
        SwingUtilities.invokeLater(action);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w != frame && w.isShowing() && !before.contains(w))
                    return w;
        }
        idle();
        return null;
    }

    static void close(Window w) throws Exception {
        SwingUtilities.invokeAndWait(w::dispose);
        idle();
    }

    /** Clicks the button with this text in the window (on the Swing thread; modal callers resume). */
    static void press(Window w, String text) throws Exception {
        AbstractButton b = find(w, AbstractButton.class, text);
        assertTrue("button " + text, b != null);
        SwingUtilities.invokeAndWait(b::doClick);
        idle();
    }

    /** The last component of the type (a dialog's last text field, say). */
    static <T extends Component> T last(Container c, Class<T> type) {
        T found = null;
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found = type.cast(child);
            else if (child instanceof Container && last((Container) child, type) != null)
                found = last((Container) child, type);
        }
        return found;
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
                return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static String texts(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component x : c.getComponents()) {
            if (x instanceof javax.swing.JLabel)
                b.append(((javax.swing.JLabel) x).getText()).append('|');
            if (x instanceof Container)
                b.append(texts((Container) x));
        }
        return b.toString();
    }

    static void drag(Component source, int from, int to) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, from, 10, 1, false, MouseEvent.BUTTON1));
            source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, to, 10, 1, false, MouseEvent.BUTTON1));
            source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, t, 0, to, 10, 1, false, MouseEvent.BUTTON1));
        });
        idle();
    }

    /** W2: a drag with the select tool makes a range; zoom keeps it in pixels; the selection dialog reads it. */
    @Test
    public void dragSelectsARangeThatZoomAndTheSelectionDialogFollow() throws Exception {
        makeWave(folder.getRoot());
        SwingUtilities.invokeAndWait(view.getToolbar().getToolBar().getHalfModeButton()::doClick);
        assertEquals(1, view.waveformPanel.tool.mode);
        drag(wave, 30, 150);
        assertEquals(30, view.waveformPanel.selStart);
        assertEquals(150, view.waveformPanel.selEnd);
        assertTrue(view.menuBar.getZoomCenterItem().isEnabled());
        assertTrue(view.getToolbar().getTransport().getPlayFromCursorButton().isEnabled());

        SwingUtilities.invokeAndWait(view.menuBar.getZoomCenterItem()::doClick);
        assertEquals(150.0, Metrics.pixelsPerSecond, 1e-9);
        assertEquals(45, view.waveformPanel.selStart);
        assertEquals(225, view.waveformPanel.selEnd);
        SwingUtilities.invokeAndWait(view.menuBar.getZoomOutItem()::doClick);
        assertEquals(100.0, Metrics.pixelsPerSecond, 1e-9);
        assertEquals(30, view.waveformPanel.selStart);

        Window dialog = act(view.menuBar.copyItem::doClick);
        assertTrue(dialog instanceof TrimDialog);
        String shown = texts(dialog);
        assertTrue(shown, shown.contains("0.300|") && shown.contains("1.500|") && shown.contains("1.200|"));
        // the sine's peak, 10000 of 32768, in dB
        assertTrue(shown, shown.contains(String.format("%.3f", 20 * Math.log10(10000 / 32768.0)) + "|"));
        close(dialog);

        SwingUtilities.invokeAndWait(view.menuBar.decibelScaleItem::doClick);
        assertEquals(1, AudioConstants.mode);
        SwingUtilities.invokeAndWait(view.menuBar.linearScaleItem::doClick);
        assertEquals(0, AudioConstants.mode);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public org.junit.rules.Timeout limit = org.junit.rules.Timeout.seconds(60);

    private static Vector<String> list(String... items) {
        Vector<String> v = new Vector<String>();
        for (String s : items)
            v.add(s);
        return v;
    }

    /** W1: recent waves become menu items in list order; an index past the list has none. */
    @Test
    public void recentWavesAreRebuiltFromTheSettings() {
        SessionSettings.recentExportNames = list("a.wav", "b.wav");
        SessionSettings.recentExportPaths = list("/x/a.wav", "/x/b.wav");
        MenuBarBuilder menu = new MenuBarBuilder();
        menu.buildRecentFiles(null);
        assertEquals("a.wav", menu.getRecentFileItem(0).getText());
        assertEquals("b.wav", menu.getRecentFileItem(1).getText());
        assertNull(menu.getRecentFileItem(2));

        SessionSettings.addRecentExport(new File("/x/c.wav"));
        menu.buildRecentFiles(null);
        assertEquals("c.wav", menu.getRecentFileItem(0).getText());
        assertEquals("a.wav", menu.getRecentFileItem(1).getText());
    }

    /** W2/W7: selection items follow the selection; while playing only pause and stop are offered. */
    @Test
    public void menuFollowsSelectionAndTransport() {
        MenuBarBuilder menu = new MenuBarBuilder();
        assertFalse(menu.getZoomLeftItem().isEnabled());
        assertFalse(menu.selectionTaskItem.isEnabled());
        assertFalse(menu.pauseItem.isEnabled());

        menu.setSelectionEnabled(true);
        assertTrue(menu.getZoomCenterItem().isEnabled());
        assertTrue(menu.trimItem.isEnabled());
        assertTrue(menu.playFromCursorItem.isEnabled());

        menu.setPlaying(true, false);
        assertFalse(menu.playItem.isEnabled());
        assertFalse(menu.playFromCursorItem.isEnabled());
        assertTrue(menu.pauseItem.isEnabled());
        menu.setPaused();
        assertTrue(menu.playItem.isEnabled());
        assertFalse(menu.pauseItem.isEnabled());
        menu.setStopped();
        assertTrue(menu.playFromCursorItem.isEnabled());

        menu.setSelectionEnabled(false);
        assertFalse(menu.playFromCursorItem.isEnabled());
    }

    /** W4/W6: one placeholder per effect category and one for the generators, removable by MainFrame. */
    @Test
    public void pluginMenusStartWithPlaceholders() {
        MenuBarBuilder menu = new MenuBarBuilder();
        assertEquals(6, menu.pluginMenus.length);
        for (int i = 0; i < 6; i++) {
            assertTrue(menu.pluginEnabled[i]);
            assertSame(menu.pluginItems[i], menu.pluginMenus[i].getItem(0));
            assertFalse(menu.pluginItems[i].isEnabled());
        }
        assertTrue(menu.defaultFlag);
        assertSame(menu.defaultItem, menu.pluginGroup.getItem(0));
    }

    /** W2: the selection dialog's peak levels per channel, read from the range only. */
    @Test
    public void selectionPeaksComeFromTheRangeOnly() throws Exception {
        File f = folder.newFile("peaks.wav");
        // 16-bit stereo at 1000 Hz: 1 s of quiet (left 0.25, right -0.5), then 1 s of full left.
        try (AudioStream stream = new AudioStream(f.getPath(), "rw", true, new AudioFormat(1000f, 16, 2, true, false))) {
            byte[] data = new byte[8000];
            for (int i = 0; i < 1000; i++) {
                put(data, i * 4, 8192);
                put(data, i * 4 + 2, -16384);
                put(data, 4000 + i * 4, 32767);
                put(data, 4000 + i * 4 + 2, 0);
            }
            // As after parseHeader: the samples start where the writer put them.
            stream.dataStart = stream.getFilePointer();
            assertTrue(stream.writeSamples(data, data.length));
            long pointer = stream.getFilePointer();

            double[] quiet = TrimDialog.peaks(stream, 0.0, 1.0);
            assertEquals(2, quiet.length);
            assertEquals(0.25, quiet[0], 1e-9);
            assertEquals(0.5, quiet[1], 1e-9);
            // reversed bounds (a right-to-left drag) give the same range
            assertEquals(0.25, TrimDialog.peaks(stream, 1.0, 0.0)[0], 1e-9);
            assertEquals(32767 / 32768.0, TrimDialog.peaks(stream, 0.5, 1.5)[0], 1e-9);
            // a range past the end reads only what is there
            assertEquals(0.0, TrimDialog.peaks(stream, 1.5, 9.0)[1], 1e-9);
            assertEquals(pointer, stream.getFilePointer());
        }
    }

    private static void put(byte[] b, int off, int sample) {
        b[off] = (byte) sample;
        b[off + 1] = (byte) (sample >> 8);
    }

    /** W3: the grid dialog works on a copy; unchanged values stay equal, so no undo step is taken. */
    @Test
    public void gridDialogChangesOnlyItsCopy() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        TimingSettings settings = new TimingSettings();
        ZoomDialog dialog = new ZoomDialog(false, settings, false, true);
        assertTrue(dialog.apply());
        assertTrue(dialog.accepted);
        assertTrue(settings.isSameAs(dialog.value));

        ZoomDialog changed = new ZoomDialog(false, settings, false, true);
        ((javax.swing.JSpinner) changed.form.getComponent(1)).setValue(Integer.valueOf(120));
        assertTrue(changed.apply());
        assertFalse(settings.isSameAs(changed.value));
        assertEquals(500000L, changed.value.baseInterval);
        assertEquals(750000L, settings.baseInterval);
        changed.dispose();
        dialog.dispose();
    }

    /** W2/W7: the wave view's toolbar names reach the bottom toolbar's zoom, transport and tool buttons. */
    @Test
    public void waveToolbarNamesDriveTheBottomToolbar() {
        ViewToolbar bar = new ViewToolbar();
        assertSame(bar.zoomBar.zoomLeftButton, bar.getZoomBar().getZoomLeftButton());
        assertFalse(bar.getZoomBar().getZoomCenterButton().isEnabled());
        bar.getZoomBar().setSelectionEnabled(true);
        assertTrue(bar.getZoomBar().getZoomRightButton().isEnabled());

        bar.transport.setPlaying(false, false);
        assertFalse(bar.getTransport().getPlayButton().isEnabled());
        assertTrue(bar.getTransport().getPauseButton().isEnabled());
        bar.transport.setStopped();
        assertTrue(bar.getTransport().getPlayButton().isEnabled());
        assertSame(bar.transport.playSelectionButton, bar.getTransport().getPlayFromCursorButton());

        bar.toolBar.selectHalfMode();
        assertTrue(bar.getToolBar().getHalfModeButton().isSelected());
        assertFalse(bar.getToolBar().getFullModeButton().isSelected());
        bar.toolBar.selectEighthMode();
        assertTrue(bar.toolButtons.pencilButton.isSelected());
        assertSame(bar.indicator, bar.clock);
    }

    /** W1: the conversion dialog builds the target format (8-bit unsigned, 32-bit float, little-endian). */
    @Test
    public void conversionDialogBuildsTheTargetFormat() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        OptionDialog dialog = new OptionDialog("/x/take.wav", new AudioFormat(44100f, 32, 2, true, false));
        assertTrue(dialog.apply());
        assertTrue(dialog.accepted);
        assertEquals(AudioFormat.Encoding.PCM_FLOAT, dialog.format.getEncoding());
        assertEquals(8, dialog.format.getFrameSize());
        assertEquals(44100f, dialog.format.getSampleRate(), 0f);
        dialog.returnToParams(false);
        assertFalse(dialog.accepted);
        dialog.dispose();
    }

    /** W3: a marker added on the top ruler from the menu, edited, removed; each step undone. */
    @Test
    public void markersAreAddedEditedAndRemovedWithUndo() throws Exception {
        makeWave(folder.getRoot());
        PieceBoard board = view.waveformPanel.getTopRuler();
        int before = board.getComponentCount();
        Window dialog = act(view.menuBar.addMarkItem::doClick);
        assertTrue(dialog instanceof PieceEditDialog);
        SwingUtilities.invokeAndWait(() -> last(dialog, JTextField.class).setText("Verse"));
        press(dialog, Messages.lookupPath("OK"));
        assertEquals(before + 1, board.getComponentCount());
        LabelledMarker marker = (LabelledMarker) board.getComponent(before);
        assertEquals("Verse", marker.label);

        Window edit = act(view.menuBar.editMarkerItem::doClick);
        assertTrue(edit instanceof PieceEditDialog);
        SwingUtilities.invokeAndWait(() -> last(edit, JTextField.class).setText("Chorus"));
        press(edit, Messages.lookupPath("OK"));
        assertEquals("Chorus", marker.label);
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertEquals("Verse", marker.label);

        assertTrue(act(view.menuBar.removeMarkerItem::doClick) == null);
        assertEquals(before, board.getComponentCount());
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertEquals(before + 1, board.getComponentCount());
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertEquals(before, board.getComponentCount());
    }

    /** W3: the gain envelope shows from the menu; trimming removes its points inside the selection. */
    @Test
    public void envelopePointsInTheSelectionAreRemoved() throws Exception {
        makeWave(folder.getRoot());
        EnvelopeData gain = view.waveformPanel.envelope1.points;
        gain.clear();
        for (double t = 0; t < 2.0; t += 0.5) {
            EnvelopePoint point = new EnvelopePoint();
            point.startTime = t;
            point.endTime = t + 0.5;
            point.startLevel = point.endLevel = 1.0 - t / 4;
            gain.add(point);
        }
        SwingUtilities.invokeAndWait(view.menuBar.envelopeOneItem::doClick);
        assertTrue(view.waveformPanel.envelope1Visible);
        SwingUtilities.invokeAndWait(view.getToolbar().getToolBar().getHalfModeButton()::doClick);
        drag(wave, 40, 140);
        SwingUtilities.invokeAndWait(view.menuBar.trimItem::doClick);
        // points at 0.5 and 1.0 s go; the one at 0 s now runs to 1.5 s
        assertEquals(2, gain.size());
        assertEquals(1.5, ((EnvelopePoint) gain.get(0)).endTime, 1e-9);
        // at most one envelope shows: the pan envelope's item hides the gain envelope
        SwingUtilities.invokeAndWait(view.menuBar.envelopeTwoItem::doClick);
        assertFalse(view.waveformPanel.envelope1Visible);
        assertTrue(view.waveformPanel.envelope2Visible);
        assertFalse(view.menuBar.envelopeOneItem.getState());
        SwingUtilities.invokeAndWait(view.menuBar.envelopeTwoItem::doClick);
        assertFalse(view.waveformPanel.envelope2Visible);
    }

    /** W7 and the channel buttons: play, pause, stop, to end, to start; the left channel with undo. */
    @Test
    public void transportAndChannelModeWork() throws Exception {
        makeWave(folder.getRoot());
        SwingUtilities.invokeAndWait(view.menuBar.playItem::doClick);
        // the play cursor follows the player
        Thread.sleep(400);
        assertTrue(view.session.playing);
        assertTrue(view.waveformPanel.zoom.level > 0.1);
        assertFalse(view.menuBar.playItem.isEnabled());
        assertTrue(view.getToolbar().getTransport().getPauseButton().isEnabled());
        SwingUtilities.invokeAndWait(view.menuBar.pauseItem::doClick);
        assertTrue(view.session.paused);
        SwingUtilities.invokeAndWait(view.menuBar.stopItem::doClick);
        assertTrue(view.menuBar.playItem.isEnabled());
        assertFalse(view.session.playing);

        SwingUtilities.invokeAndWait(view.menuBar.toEndItem::doClick);
        assertEquals(2.0, view.session.position, 1e-9);
        SwingUtilities.invokeAndWait(view.menuBar.toStartItem::doClick);
        assertEquals(0.0, view.session.position, 1e-9);

        SwingUtilities.invokeAndWait(view.trackPanel.controls.getLeftChannelButton()::doClick);
        assertEquals(1, view.trackPanel.controls.getChannelMode());
        assertEquals(1, wave.getChannelMode());
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertEquals(0, view.trackPanel.controls.getChannelMode());
        assertEquals(0, wave.getChannelMode());
    }

    /** W6: the generator plug-in's dialog and the save chooser write the tone through the program's writer. */
    @Test
    public void generatorWritesTheToneItsDialogAsksFor() throws Exception {
        program();
        assertEquals(1, SessionState.clipboard.size());
        Window dialog = act(((AddonDescriptor) SessionState.clipboard.get(0)).getMenuItem()::doClick);
        assertTrue(dialog instanceof AudioFormatDialog);
        AudioFormatDialog format = (AudioFormatDialog) dialog;
        SwingUtilities.invokeAndWait(() -> format.durationField.setText("0.5"));
        Window[] chooser = new Window[1];
        Thread ok = new Thread(() -> {
            try { chooser[0] = act(format.okButton::doClick); } catch (Exception e) { }
        });
        ok.start();
        ok.join();
        assertTrue(format.confirmed);
        JFileChooser files = find(chooser[0], JFileChooser.class, null);
        File chosen = new File(folder.getRoot(), "tone");
        SwingUtilities.invokeAndWait(() -> { files.setSelectedFile(chosen); files.approveSelection(); });
        idle();
        Thread.sleep(500);
        File[] written = folder.getRoot().listFiles((d, n) -> n.startsWith("tone"));
        assertEquals(1, written.length);
        AudioFormat f = format.format;
        long expected = (long) (0.5 * f.getSampleRate()) * f.getFrameSize();
        assertTrue(written[0].length() + " for " + expected, written[0].length() > expected);
        for (Window w : Window.getWindows())
            if (w != frame && w.isShowing())
                close(w);
    }

    /** W1: closing the wave from the File menu takes it out of the view and the player. */
    @Test
    public void closeTakesTheWaveOutOfTheView() throws Exception {
        makeWave(folder.getRoot());
        assertTrue(act(view.menuBar.saveItem::doClick) == null);
        assertNull(view.waveformPanel.track);
        assertFalse(java.util.Arrays.asList(view.waveformPanel.layer.getComponents()).contains(wave));
        assertEquals(0.0, view.waveformPanel.getEndTime(), 0.0);
    }

    /** W2/W7: the grid settings and the output device from the menus, each change undone. */
    @Test
    public void gridAndOutputDeviceChangesAreUndone() throws Exception {
        makeWave(folder.getRoot());
        TimingSettings grid = view.waveformPanel.model.settings;
        TimingSettings before = new TimingSettings();
        before.copyFrom(grid);
        Window dialog = act(view.menuBar.zoomSettingsItem::doClick);
        assertTrue(dialog instanceof ZoomDialog);
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JSpinner) ((ZoomDialog) dialog).form.getComponent(1)).setValue(Integer.valueOf(120)));
        press(dialog, Messages.lookupPath("OK"));
        assertFalse(grid.isSameAs(before));
        assertEquals(500000L, grid.baseInterval);
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertTrue(grid.isSameAs(before));

        Window device = act(view.menuBar.outputDeviceItem::doClick);
        assertTrue(device instanceof TrackDialog);
        press(device, Messages.lookupPath("OK"));
        assertTrue(((TrackDialog) device).accepted);
        assertEquals(1, AppContext.trackList.entries.size());
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertEquals(0, AppContext.trackList.entries.size());
    }

    /** W2: the linear and decibel scale items work while no wave is open. */
    @Test
    public void scaleItemsWorkWithNoWaveOpen() throws Exception {
        program();
        if (view.waveformPanel.track != null)
            act(view.menuBar.saveItem::doClick);
        assertNull(view.waveformPanel.track);
        SwingUtilities.invokeAndWait(view.menuBar.decibelScaleItem::doClick);
        assertEquals(1, AudioConstants.mode);
        SwingUtilities.invokeAndWait(view.menuBar.linearScaleItem::doClick);
        assertEquals(0, AudioConstants.mode);
    }

    /** W1: the custom export dialog keeps a ratio that is not a whole semitone. */
    @Test
    public void exportDialogKeepsTheRatioItOpensWith() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        ExportTarget target = new ExportTarget();
        target.setRatio(0.95f);
        RatioDialog dialog = new RatioDialog(target);
        assertEquals(0.95f, target.getRatio(), 1e-6f);
        dialog.dispose();
    }
}
