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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The multitrack view's menu, grid ruler and level dialogs, driven the way EditorFrame drives
 * them.
 */
public class SessionViewTest {

    @Test
    public void muteAndArmMenuStatesComeBackOnUndo() {
        // EditorFrame.toggleMute/toggleArmed put the menu item into the undo entry before the toggle.
        MainMenu menu = new MainMenu();
        UndoManager undo = new UndoManager();
        menu.muteItem.setState(false);
        menu.armItem.setState(true);
        assertTrue(undo.pushEntry(new Object[] { menu.muteItem, menu.armItem }, "mute", (byte) 0, 0));
        menu.muteItem.setState(true);
        menu.armItem.setState(false);

        assertTrue(undo.undo((byte) 0, 0));
        assertFalse(menu.muteItem.getState());
        assertTrue(menu.armItem.getState());
    }

    @Test
    public void gridSettingsChangeSetsTheSnapGridAndIsUndone() {
        // EditorFrame's grid item: the ruler goes into the undo entry, then the dialog's settings
        // are copied in.
        LoopRuler ruler = new LoopRuler((byte) 0);
        UndoManager undo = new UndoManager();
        TimingSettings before = new TimingSettings();
        // Default grid: 750000 us per quarter at a sixteenth grid gives 0.1875 s steps.
        assertEquals(0.1875, ruler.loopInterval, 1e-9);

        TimingSettings chosen = new TimingSettings();
        chosen.period = 8;
        assertTrue(undo.pushEntry(new Object[] { ruler }, "grid", (byte) 0, 0));
        ruler.settings.copyFrom(chosen);
        ruler.updateGrid();
        assertEquals(0.375, ruler.loopInterval, 1e-9);
        assertTrue(ruler.loopPosition > 0.0);

        assertTrue(undo.undo((byte) 0, 0));
        assertTrue(ruler.settings.isSameAs(before));
        assertEquals(0.1875, ruler.loopInterval, 1e-9);
    }

    @Test
    public void transportItemsFollowPlaybackAndSelection() {
        MainMenu menu = new MainMenu();
        assertTrue(menu.playItem.isEnabled());
        assertFalse(menu.stopItem.isEnabled());
        assertFalse(menu.playSelectionItem.isEnabled());

        menu.setPlaying(false, false);
        assertFalse(menu.playItem.isEnabled());
        assertFalse(menu.recordItem.isEnabled());
        assertTrue(menu.stopItem.isEnabled());
        assertTrue(menu.pauseItem.isEnabled());

        menu.setRecording();
        assertFalse(menu.pauseItem.isEnabled());
        assertTrue(menu.stopItem.isEnabled());

        menu.setStopped();
        assertTrue(menu.playItem.isEnabled());
        assertFalse(menu.stopItem.isEnabled());

        menu.setSelectionActive(true);
        assertTrue(menu.playSelectionItem.isEnabled());
        assertTrue(menu.mergeWavesItem.isEnabled());
    }

    @Test
    public void recentSessionsAreRebuiltForTheFrame() {
        Vector saved = SessionSettings.recentScoreNames;
        try {
            SessionSettings.recentScoreNames = new Vector();
            SessionSettings.recentScoreNames.add("a.session");
            SessionSettings.recentScoreNames.add("b.session");
            MainMenu menu = new MainMenu();
            final Object[] seen = new Object[1];
            ActionListener frame = new ActionListener() {
                public void actionPerformed(ActionEvent e) { seen[0] = e.getSource(); }
            };
            menu.addFrameListener(frame);
            assertEquals("b.session", menu.getRecentItem(1).getText());
            assertNull(menu.getRecentItem(2));
            menu.getRecentItem(0).doClick();
            assertSame(menu.getRecentItem(0), seen[0]);

            SessionSettings.recentScoreNames.remove(0);
            menu.addFrameListener(frame);
            assertEquals("b.session", menu.getRecentItem(0).getText());
            assertNull(menu.getRecentItem(1));
        } finally {
            SessionSettings.recentScoreNames = saved;
        }
    }

    @Test
    public void levelDialogAppliesLiveAndCancelPutsTheStartValueBack() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        LevelPanel first = new LevelPanel();
        LevelPanel second = new LevelPanel();
        VolumeDialog dialog = new VolumeDialog(new GainAdjustable[] { first, second });
        dialog.setInitialValue(-3.0f);
        JSlider slider = (JSlider) find(dialog.getContentPane(), JSlider.class, null);
        slider.setValue(10);
        assertEquals(10.0f, first.value, 0.0f);
        assertEquals(10.0f, second.value, 0.0f);

        ((JButton) find(dialog.getContentPane(), JButton.class, Messages.lookupPath("Cancel"))).doClick();
        assertEquals(-3.0f, dialog.getValue(), 0.0f);
        assertEquals(-3.0f, first.value, 0.0f);
        assertEquals(-3.0f, second.value, 0.0f);
    }

    // ------ multitrack jobs on the panels ------

    /**
     * A wave clip as a recording makes it (createTrack), given a length and a start in seconds.
     * (Existing WAV files cannot be read here: the header ids are hidden literals.)
     */
    private static TrackWaveformPanel clip(double seconds, double start) throws Exception {
        File file = File.createTempFile("clip", ".wav");
        file.deleteOnExit();
        TrackWaveformPanel clip = new TrackWaveformPanel((byte) 0);
        assertTrue(clip.createTrack(file, new AudioFormat(44100f, 16, 2, true, false), 0));
        clip.track.setDuration(seconds);
        clip.setClipStart(start);
        return clip;
    }

    /** Puts a clip on a lane and registers its player with the track, as insertClip does. */
    private static void place(DocumentPanel timeline, TrackPlayer player, int track, TrackClip clip) {
        timeline.tracks[track].addTrack(clip);
        player.getTrack(track).addPlayer(clip.getPlayer());
    }

    private static DocumentPanel timeline(TrackPlayer player) {
        return new DocumentPanel(null, new MainMenu(), null, player, null, null, null, null);
    }

    @Test
    public void aClipMovedToAnotherTrackGoesBackOnUndo() throws Exception {
        UndoManager savedUndo = AppContext.trackList;
        try {
            AppContext.trackList = new UndoManager();
            TrackPlayer player = new TrackPlayer(Layout.trackCount, null);
            DocumentPanel timeline = timeline(player);
            TrackWaveformPanel moved = clip(1.0, 1.5);
            place(timeline, player, 0, moved);

            // What a drag in move mode records and does: the start and track before, then the move.
            PageSettingsRecord record = new PageSettingsRecord(timeline);
            record.settings = moved;
            record.scale = moved.getClipStart();
            record.sourceIndex = 0;
            timeline.tracks[0].removeTrack(moved);
            player.getTrack(0).removePlayer(moved.getPlayer());
            place(timeline, player, 2, moved);
            moved.setClipStart(4.0);
            record.targetIndex = 2;
            assertTrue(AppContext.trackList.pushEntry(new Object[] { record }, "move", (byte) 0, 0));
            assertEquals(4.0, moved.getClipStart(), 1e-9);

            assertTrue(AppContext.trackList.undo((byte) 0, 0));
            assertEquals(1.5, moved.getClipStart(), 1e-9);
            assertSame(moved, timeline.tracks[0].getTrack(0));
            assertEquals(0, timeline.tracks[2].tracks.size());
            assertTrue(player.getTrack(0).events.contains(moved.getPlayer()));
            assertFalse(player.getTrack(2).events.contains(moved.getPlayer()));
        } finally {
            AppContext.trackList = savedUndo;
        }
    }

    @Test
    public void typedVolumeAndPanGoToStripAndTrackClamped() {
        TrackPlayer player = new TrackPlayer(Layout.trackCount, null);
        MixerPanel mixer = new MixerPanel(player);
        EffectPanel strip = mixer.getStrip(2);

        strip.dryField.setText("-6");
        assertEquals(-6.0f, strip.dryLevel, 0.0f);
        assertEquals(-6.0f, player.getTrack(2).gainDb, 0.0f);
        strip.dryField.setText("55");
        assertEquals(40.0f, player.getTrack(2).gainDb, 0.0f);

        strip.wetField.setText("-25");
        assertEquals(-0.25f, strip.wetLevel, 1e-6f);
        assertEquals(-0.25f, player.getTrack(2).pan, 1e-6f);
        strip.wetField.setText("150");
        assertEquals(1.0f, player.getTrack(2).pan, 0.0f);
        assertEquals(0.0f, player.getTrack(1).gainDb, 0.0f);
    }

    @Test
    public void volumePanAndMuteOfATrackAreUndone() {
        UndoManager undo = new UndoManager();
        TrackPlayer player = new TrackPlayer(Layout.trackCount, null);
        MixerPanel mixer = new MixerPanel(player);
        EffectPanel strip = mixer.getStrip(0);
        TrackState track = player.getTrack(0);

        // As the volume and pan dialogs do: every listener gets the value; the caller pushes undo.
        assertTrue(undo.pushEntry(new Object[] { strip, track }, "levels", (byte) 0, 0));
        for (GainAdjustable target : new GainAdjustable[] { track, strip })
            target.setGain(-12.0f, true);
        for (PanAdjustable target : new PanAdjustable[] { track, strip })
            target.setPan(0.5f, true);
        assertEquals("-12.0", strip.dryField.getText());
        assertEquals("50", strip.wetField.getText());

        assertTrue(undo.pushEntry(new Object[] { strip }, "mute", (byte) 0, 0));
        strip.toggleMute();
        assertTrue(strip.muteEnabled);

        assertTrue(undo.undo((byte) 0, 0));
        assertFalse(strip.muteEnabled);
        assertEquals(-12.0f, track.gainDb, 0.0f);

        assertTrue(undo.undo((byte) 0, 0));
        assertEquals(0.0f, strip.dryLevel, 0.0f);
        assertEquals(0.0f, strip.wetLevel, 0.0f);
        assertEquals(0.0f, track.gainDb, 0.0f);
        assertEquals(0.0f, track.pan, 0.0f);
    }

    // ------ the jobs through EditorFrame, built as MainFrame builds it ------

    private final Object[] saved = { AppContext.trackList, AppContext.processor, MidiProject.converter,
            AppContext.counterPanel, MidiProject.history, MidiProject.projects, AppContext.openDialogs,
            SessionSettings.workFolder, SessionSettings.recordCountdownSeconds, AppContext.secondarySource, AppContext.state };
    private final double[] savedNumbers = { Metrics.zoom, SessionSettings.outputBufferCount, SessionSettings.outputBufferBytes,
            SessionSettings.eventWindowCount, SessionSettings.inputBufferBytes, SessionSettings.eventWindowSeconds };
    private final Vector converted = new Vector();
    private final boolean[] unsaved = new boolean[1];

    @After
    public void restoreGlobals() {
        AppContext.trackList = (UndoManager) saved[0];
        AppContext.processor = (PathListener) saved[1];
        MidiProject.converter = (Converter) saved[2];
        AppContext.counterPanel = (CounterPanel) saved[3];
        MidiProject.history = (Vector) saved[4];
        MidiProject.projects = (Vector) saved[5];
        AppContext.openDialogs = (Vector) saved[6];
        SessionSettings.workFolder = (String) saved[7];
        SessionSettings.recordCountdownSeconds = (Integer) saved[8];
        AppContext.secondarySource = (DataSource) saved[9];
        AppContext.state = (Byte) saved[10];
        Metrics.zoom = savedNumbers[0];
        buffers((int) savedNumbers[1], (int) savedNumbers[2], (int) savedNumbers[3], (int) savedNumbers[4], savedNumbers[5]);
        watching = false;
        for (Window w : Window.getWindows())
            w.dispose();
    }

    private static void buffers(int count, int bytes, int events, int input, double window) {
        SessionSettings.outputBufferCount = count;
        SessionSettings.outputBufferBytes = bytes;
        SessionSettings.eventWindowCount = events;
        SessionSettings.inputBufferBytes = input;
        SessionSettings.eventWindowSeconds = window;
    }

    /** The multitrack view with the globals MainFrame and ProgramStart set up, in a shown window. */
    private EditorFrame view() throws Exception {
        AppContext.trackList = new UndoManager();
        AppContext.state = 0; // the multitrack view shown
        AppContext.processor = new PathListener() {
            public void setSavedState(boolean state) { unsaved[0] = !state; }
        };
        AppContext.counterPanel = new CounterPanel();
        MidiProject.history = new Vector();
        MidiProject.projects = new Vector();
        AppContext.openDialogs = new Vector();
        Messages.scanCatalog(); // plug-ins are told the chosen language
        Messages.findMatchingFile("en");
        MidiProject.converter = new Converter() {
            public void convert(File s, File t, Vector v, float a, float b, EnvelopeData c, EnvelopeData d,
                    boolean e, boolean f, boolean g, boolean h) { converted.add(t != null ? t : s); }
            public void setDirectory(File f) {}
            public boolean isValid(String n) { return true; }
            public void copyFile(File s, File t) {}
            public void moveFile(File s, File t) {}
            public void renameFile(File s, File t) {}
            public File getFolder() { return null; }
        };
        buffers(16, 6144, 16, 6144, 0.5); // ProgramStart's defaults, also the input latencies and separator below
        SessionSettings.trackRecords = new Vector(0);
        for (String key : new String[] { "h8fd3839e", "h9f5e28c", "he577bb47" })
            System.setProperty(key, File.separator);
        EditorFrame view = new EditorFrame();
        view.reset();
        AppContext.trackList.addMenuItem(view.toolbar.revertItem);
        watch();
        if (!GraphicsEnvironment.isHeadless()) {
            JFrame window = new JFrame(); // as MainFrame lays it out
            window.setJMenuBar(view.toolbar);
            window.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, view.tracks, view.timeline));
            window.setSize(1000, 600);
            window.setVisible(true);
            Thread.sleep(500); // the first strip takes the focus, which selects its track
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        }
        return view;
    }

    @Test
    public void trackMuteSoloAndArmFromTheMenuReachTheClipsAndAreUndone() throws Exception {
        EditorFrame view = view();
        TrackWaveformPanel own = clip(1.0, 0.0);
        TrackWaveformPanel other = clip(1.0, 0.0);
        place(view.timeline, view.session, 1, own);
        place(view.timeline, view.session, 2, other);
        select(view, 1);

        view.toolbar.muteItem.doClick();
        assertTrue(view.tracks.getStrip(1).muteEnabled && view.session.getTrack(1).muted && unsaved[0]);
        assertTrue(own.isMuted() && own.getAudioTrack().disabled);

        // Solo on track 2 silences track 1, not track 2.
        select(view, 2);
        view.toolbar.soloItem.doClick();
        assertTrue(view.toolbar.soloItem.getState());
        assertTrue(own.getAudioTrack().fading && !own.getAudioTrack().looping);
        assertFalse(other.getAudioTrack().fading && !other.getAudioTrack().looping);
        assertFalse(other.isSelected());

        view.toolbar.armItem.doClick();
        assertTrue(view.session.getTrack(2).armed);
        assertTrue(other.getAudioTrack().reversed);

        view.toolbar.revertItem.doClick();
        assertFalse(view.tracks.getStrip(2).phaseInverted || view.session.getTrack(2).armed);
        view.toolbar.revertItem.doClick();
        assertFalse(view.tracks.getStrip(2).soloEnabled || own.getAudioTrack().fading);
        view.toolbar.revertItem.doClick();
        assertFalse(view.tracks.getStrip(1).muteEnabled || own.isMuted() || view.session.getTrack(1).muted);
        select(view, 1);
        assertFalse(view.toolbar.muteItem.getState());

        // A track with no clips: toggles and undo reach the track data too.
        view.tracks.getStrip(5).phaseToggle.doClick();
        view.tracks.getStrip(5).effectToggle.doClick();
        assertTrue(view.session.getTrack(5).armed && view.session.getTrack(5).muted);
        view.toolbar.revertItem.doClick();
        view.toolbar.revertItem.doClick();
        assertFalse(view.session.getTrack(5).armed || view.session.getTrack(5).muted);
    }

    /** A MIDI clip as insertClip loads it, from a file with a track name, a copyright and one note. */
    private static PianoRollPanel midiClip(int key) throws Exception {
        File file = File.createTempFile("clip", ".mid");
        file.deleteOnExit();
        javax.sound.midi.Sequence song = new javax.sound.midi.Sequence(javax.sound.midi.Sequence.PPQ, 480);
        javax.sound.midi.Track notes = song.createTrack();
        notes.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.MetaMessage(2, "(c) us".getBytes(), 6), 0));
        notes.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.MetaMessage(3, "Lead".getBytes(), 4), 0));
        notes.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(javax.sound.midi.ShortMessage.NOTE_ON, 0, key, 100), 0));
        notes.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(javax.sound.midi.ShortMessage.NOTE_OFF, 0, key, 0), 480));
        javax.sound.midi.MidiSystem.write(song, 1, file);
        PianoRollPanel clip = new PianoRollPanel();
        assertTrue(clip.exportFile(file, null));
        return clip;
    }

    /** Whether the engine takes the clip's notes: its player accepts the window that holds them. */
    private static boolean heard(PianoRollPanel clip) {
        clip.song.play();
        EventWindow window = new EventWindow();
        window.duration = 1.0;
        clip.song.fillWindow(window, false);
        return window.accepted && !window.isEmpty();
    }

    @Test
    public void aMidiClipIsSilentWhenMutedOnAMutedTrackOrLeftOutByASoloAndLocksOnItsOwnFlag() throws Exception {
        EditorFrame view = view();
        PianoRollPanel own = midiClip(60);
        PianoRollPanel other = midiClip(72);
        place(view.timeline, view.session, 1, own);
        place(view.timeline, view.session, 2, other);
        own.setSelected(true);
        assertTrue(own.isSelected() && heard(own));

        view.toolbar.waveMuteItem.doClick();
        assertTrue(own.isMuted() && view.toolbar.waveMuteItem.getState() && !heard(own));
        view.toolbar.waveMuteItem.doClick();
        view.toolbar.waveLockItem.doClick();
        assertTrue(own.isReversed() && view.toolbar.waveLockItem.getState() && !other.isReversed() && heard(own));

        select(view, 1);
        view.toolbar.muteItem.doClick();
        assertFalse(heard(own));
        view.toolbar.muteItem.doClick();
        select(view, 2);
        view.toolbar.soloItem.doClick();
        assertTrue(!heard(own) && heard(other));
    }

    @Test(timeout = 60000)
    public void clipPropertiesOfAMidiClipShowItsTrackName() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        PianoRollPanel clip = midiClip(60);
        place(view.timeline, view.session, 0, clip);
        clip.setSelected(true);
        String[] shown = new String[1];
        answer(EditDialog.class, dialog -> shown[0] = ((EditDialog) dialog).textField.getText());
        view.timeline.showClipEditor(null);
        assertEquals("Lead", shown[0]);
    }

    /** A plug-in of the effect pack as MainFrame adds it: descriptor, item in a plug-in menu. */
    private static JMenuItem plugIn(EditorFrame view, String effect) throws Exception {
        File jar = new File("h7a8ca85/oreffectpack-1.0.h5d8c7280"); // the effects folder beside the classes
        Assume.assumeTrue(jar.isFile());
        ClassLoader loader = new java.net.URLClassLoader(new java.net.URL[] { jar.toURI().toURL() },
                SessionViewTest.class.getClassLoader());
        JMenuItem item = new JMenuItem(effect);
        MidiProject.history.add(new EffectDescriptor(
                loader.loadClass("com.evdelor.oreffectpack." + effect).getConstructors()[0],
                loader.loadClass("com.evdelor.oreffectpack." + effect + "Panel").getConstructors()[0],
                effect, EffectDescriptor.effectNames[0], item, null, null));
        view.toolbar.pluginMenus[0].add(item);
        item.addActionListener(view);
        return item;
    }

    @Test(timeout = 60000)
    public void effectsAddedFromThePlugInMenuMovedMixedRemovedAndUndone() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        JMenuItem distortion = plugIn(view, "Distortion");
        JMenuItem gate = plugIn(view, "NoiseGate");
        select(view, 3);
        java.util.Vector effects = view.session.getTrack(3).effects;

        answer(EffectDialog.class, null);
        distortion.doClick();
        answer(EffectDialog.class, null);
        gate.doClick();
        assertEquals(2, effects.size());
        assertEquals("Distortion", ((EffectSlot) effects.get(0)).getName());
        assertEquals(1, view.tracks.getStrip(3).presetList.getSelectedIndex());

        // The noise gate moves above the distortion.
        view.toolbar.effectUpItem.doClick();
        assertEquals("NoiseGate", ((EffectSlot) effects.get(0)).getName());

        // Dry share of the distortion through its dialog.
        view.tracks.getStrip(3).presetList.setSelectedIndex(1);
        answer(DryWetDialog.class, new Fill() {
            public void fill(Window dialog) {
                ((JSlider) find(((JDialog) dialog).getContentPane(), JSlider.class, null)).setValue(25);
            }
        });
        view.toolbar.copyTrackSettingsItem.doClick();
        EffectSlot mixed = (EffectSlot) effects.get(1);
        assertEquals(0.25f, mixed.getDry(), 1e-6f);
        assertEquals(0.25f, view.tracks.getStrip(3).outputLevel, 1e-6f);

        view.toolbar.removeEffectItem.doClick();
        assertEquals(1, effects.size());
        assertEquals("NoiseGate", ((EffectSlot) effects.get(0)).getName());

        view.toolbar.revertItem.doClick();
        assertSame(mixed, effects.get(1));
        view.toolbar.revertItem.doClick();
        assertEquals(1.0f, mixed.getDry(), 1e-6f);
        view.toolbar.revertItem.doClick();
        assertEquals(2, effects.size());
        assertEquals("Distortion", ((EffectSlot) effects.get(0)).getName());
        view.toolbar.revertItem.doClick();
        view.toolbar.revertItem.doClick();
        assertEquals(0, effects.size());
        assertTrue(stray.toString(), stray.isEmpty());
    }

    private static Vector markers(PieceBoard board) {
        Vector found = new Vector();
        for (Component c : board.getComponents())
            if (c instanceof LabelledMarker)
                found.add(c);
        return found;
    }

    @Test(timeout = 60000)
    public void markersZoomAndGridFromTheMenu() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        PieceBoard board = view.timeline.timeRuler;

        answer(PieceEditDialog.class, new Fill() {
            public void fill(Window dialog) {
                ((PieceEditDialog) dialog).setValue(1.5);
                ((PieceEditDialog) dialog).setLabel("verse");
            }
        });
        view.toolbar.addMarkerItem.doClick();
        assertEquals(1, markers(board).size());
        LabelledMarker verse = (LabelledMarker) markers(board).get(0);
        assertEquals(1.5, verse.value, 1e-9);
        assertEquals("verse", verse.label);
        assertTrue(unsaved[0]);

        view.toolbar.removeMarkerItem.doClick();
        assertEquals(0, markers(board).size());
        view.toolbar.revertItem.doClick();
        assertEquals(1, markers(board).size());
        view.toolbar.revertItem.doClick();
        assertEquals(0, markers(board).size());

        double zoom = Metrics.zoom;
        view.toolbar.zoomInItem.doClick();
        assertEquals(zoom * 1.5, Metrics.zoom, 1e-9);
        view.toolbar.zoomOutItem.doClick();
        assertEquals(zoom, Metrics.zoom, 1e-9);

        // Grid: 160 beats a minute instead of 80.
        final long interval = view.timeline.loopRuler.settings.baseInterval;
        answer(ZoomDialog.class, new Fill() {
            public void fill(Window dialog) {
                ((JSpinner) find(((JDialog) dialog).getContentPane(),
                        JSpinner.class, null)).setValue(160);
            }
        });
        view.toolbar.gridItem.doClick();
        assertEquals(60000000L / 160, view.timeline.loopRuler.settings.baseInterval);
        Thread.sleep(300);
        assertEquals(0.09375, view.timeline.loopRuler.loopInterval, 1e-9); // the snap step, set when drawn
        view.toolbar.revertItem.doClick();
        assertEquals(interval, view.timeline.loopRuler.settings.baseInterval);
        assertTrue(stray.toString(), stray.isEmpty());
    }

    @Test(timeout = 60000)
    public void trackNameEnvelopesOrderAndClearingFromTheMenu() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        EffectPanel strip = view.tracks.getStrip(4);
        TimelinePane lane = view.timeline.tracks[4];
        TrackState data = view.session.getTrack(4);
        TrackWaveformPanel wave = clip(1.0, 0.5);
        place(view.timeline, view.session, 4, wave);
        select(view, 4);

        strip.presetNameField.setText("bass");
        view.focusLost(new FocusEvent(strip.presetNameField, FocusEvent.FOCUS_LOST));
        assertEquals("bass", strip.presetName);

        view.toolbar.volumeEnvelopeItem.doClick();
        assertTrue(lane.yellowEnvelopeVisible);
        view.toolbar.panEnvelopeItem.doClick();
        assertTrue(lane.blueEnvelopeVisible);
        assertFalse(lane.yellowEnvelopeVisible);

        view.toolbar.moveUpItem.doClick();
        assertSame(lane, view.timeline.tracks[3]);
        assertSame(strip, view.tracks.getStrip(3));
        assertSame(data, view.session.getTrack(3));
        view.toolbar.revertItem.doClick();
        assertSame(lane, view.timeline.tracks[4]);
        assertSame(strip, view.tracks.getStrip(4));
        assertSame(data, view.session.getTrack(4));

        select(view, 4);
        strip.dryField.setText("-6");
        view.tracks.getStrip(4).effectToggle.doClick();
        view.toolbar.clearTrackItem.doClick();
        assertEquals(0, lane.tracks.size());
        assertEquals(0.0f, data.gainDb, 0.0f);
        assertFalse(strip.muteEnabled || data.muted || lane.blueEnvelopeVisible);
        view.toolbar.revertItem.doClick();
        assertSame(wave, lane.getTrack(0));
        assertTrue(data.events.contains(wave.getPlayer()));
        assertEquals(-6.0f, data.gainDb, 0.0f);
        assertTrue(strip.muteEnabled && data.muted && wave.isMuted());
        assertTrue(lane.blueEnvelopeVisible);
        assertEquals("bass", strip.presetName);
        assertTrue(stray.toString(), stray.isEmpty());
    }

    @Test(timeout = 60000)
    public void playStopAndRecordOnAnArmedTrack() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        TrackWaveformPanel wave = clip(1.0, 0.0);
        place(view.timeline, view.session, 0, wave);
        drawn(view, wave);

        view.toolbar.playItem.doClick();
        assertTrue(view.session.playing);
        assertTrue(view.toolbar.stopItem.isEnabled());
        assertFalse(view.toolbar.playItem.isEnabled());
        Thread.sleep(300);
        view.toolbar.stopItem.doClick();
        assertFalse(view.session.playing);
        assertTrue(view.toolbar.playItem.isEnabled());
        // The playback thread clears the flag once more when its line has drained: let it end first.
        for (int i = 0; i < 200 && view.session.sourceLine.isOpen(); i++)
            Thread.sleep(20);

        // Recording without countdown into the default folder, from a sound card whose input plays a tone.
        File folder = folder();
        File tone = File.createTempFile("tone", ".wav");
        tone.deleteOnExit();
        byte[] samples = new byte[4 * 44100];
        for (int i = 0; i < samples.length; i += 2)
            samples[i + 1] = (byte) (40 * Math.sin(2 * Math.PI * 440 * (i / 4) / 44100.0));
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(samples),
                new AudioFormat(44100f, 16, 2, true, false), samples.length / 4), javax.sound.sampled.AudioFileFormat.Type.WAVE, tone);
        System.setProperty("sounddevice.input", tone.getPath());
        SessionSettings.recordCountdownSeconds = 0;
        view.tracks.getStrip(2).phaseToggle.doClick();
        view.toolbar.recordItem.doClick();
        assertTrue(view.session.recording);
        assertFalse(view.toolbar.playItem.isEnabled() || view.getToolbar().transport.playButton.isEnabled());
        Thread.sleep(500);
        view.toolbar.stopItem.doClick();
        System.clearProperty("sounddevice.input");
        // The take holds the tone after its header (64 bytes; read by offset, its ids are tokens).
        byte[] take = java.nio.file.Files.readAllBytes(folder.listFiles()[0].toPath());
        int loud = 0;
        for (int i = 64; i < take.length; i++)
            loud = Math.max(loud, Math.abs(take[i]));
        assertTrue(take.length + " " + loud, take.length > 64 + 4 * 4410 && loud >= 30);
        view.getToolbar().zoomBar.zoomOutButton.doClick();
        view.getToolbar().zoomBar.zoomInButton.doClick();
        // The take is written and put on the armed track. Reopening it to read it back stops at
        // the wave header's chunk ids (hidden literals): that is the one message shown.
        assertEquals(1, folder.list().length);
        assertEquals(1, view.timeline.tracks[2].tracks.size());
        assertEquals(stray.toString(), 1, stray.size());
        assertTrue(view.getToolbar().transport.playButton.isEnabled() && view.getToolbar().zoomBar.zoomInButton.isEnabled());
    }

    @Test(timeout = 60000)
    public void aSessionIsSavedAndOpenedAgain() throws Exception {
        EditorFrame view = view();
        view.tracks.getStrip(2).dryField.setText("-6");
        view.tracks.getStrip(2).effectToggle.doClick();
        view.tracks.getStrip(2).phaseToggle.doClick();
        view.setIndex(2);
        plugIn(view, "Distortion");
        EffectDescriptor d = (EffectDescriptor) MidiProject.history.get(0);
        EffectSlot slot = new EffectSlot((com.evdelor.oreffect.EffectInterface) d.effectConstructor.newInstance(), d);
        slot.setDry(0.25f, false);
        view.addEffect(slot);
        File file = File.createTempFile("session", ".ses");
        SerialStringWriter out = new SerialStringWriter(new java.io.FileOutputStream(file));
        assertTrue(view.write(out, file));
        out.close();
        view = view();
        plugIn(view, "Distortion");
        assertTrue(view.read(new StringObjectInputStream(new java.io.FileInputStream(file)), file));
        assertEquals(-6.0f, view.session.getTrack(2).gainDb, 0.0f);
        assertTrue(view.tracks.getStrip(2).muteEnabled && view.session.getTrack(2).muted && view.session.getTrack(2).armed);
        Vector effects = view.session.getTrack(2).effects;
        slot = (EffectSlot) effects.get(0);
        assertTrue(slot.getDry() == 0.25f && view.tracks.getStrip(2).presetList.getItemCount() == 1);
        view.tracks.getStrip(2).effectToggle.doClick(); // its undo reads the track again
        view.toolbar.revertItem.doClick();
        assertTrue(effects.size() == 1 && effects.get(0) == slot && view.session.getTrack(2).muted);
        assertTrue(stray.toString(), stray.isEmpty());
    }

    /** A new folder for takes and mixes, the default folder setting while the test runs. */
    private static File folder() throws Exception {
        File folder = File.createTempFile("takes", "");
        folder.delete();
        folder.mkdir();
        SessionSettings.workFolder = folder.getPath();
        return folder;
    }

    @Test(timeout = 60000)
    public void mixDownToAWave() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        TrackWaveformPanel wave = clip(1.0, 0.5);
        place(view.timeline, view.session, 0, wave);
        drawn(view, wave);
        File folder = folder();
        view.toolbar.saveMixItem.doClick();
        // One wave, 0 to 1.5 s in 16-bit stereo, handed on to be opened.
        File[] mix = folder.listFiles();
        assertEquals(1, mix.length);
        for (int i = 0; i < 40 && converted.isEmpty(); i++)
            Thread.sleep(50); // the worker hands the file on after the dialog closes
        assertEquals(mix[0], converted.get(0));
        assertTrue(mix[0].length() >= 264600);
        assertTrue(stray.toString(), stray.isEmpty());
    }

    /** Lets the clip draw itself, as after insertClip (a blank strip: it has no reader). */
    private static void drawn(EditorFrame view, TrackWaveformPanel clip) throws InterruptedException {
        view.timeline.tracks[0].layoutTracks();
        clip.reset();
        clip.reset();
        Thread.sleep(300);
    }

    /** Selects a track as a click on its strip does: the strip takes the focus. */
    private static void select(EditorFrame view, int track) throws Exception {
        view.tracks.getStrip(track).presetNameField.requestFocusInWindow();
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        view.setIndex(track);
    }

    /** The end of a mouse drag on the timeline, which enables the selection items. */
    private static void release(EditorFrame view) {
        view.mouseReleased(new MouseEvent(view.timeline.layers, MouseEvent.MOUSE_RELEASED,
                0L, 0, 0, 0, 1, false));
    }

    /** Dialogs closed unexpected (error messages) */
    private final Vector stray = new Vector();
    private final Vector expected = new Vector();
    private volatile boolean watching;

    /** The next dialog of this class: fill sets its fields, then OK (first button) is pressed. */
    private void answer(Class type, Fill fill) {
        expected.add(new Object[] { type, fill });
    }

    private void watch() {
        watching = true;
        Thread thread = new Thread() {
            public void run() {
                try {
                    while (watching) {
                        SwingUtilities.invokeAndWait(new Runnable() { public void run() { answerShown(); } });
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    stray.add(e.toString());
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void answerShown() {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing() || w instanceof ProgressDialog)
                continue; // a progress dialog closes itself
            Object[] next = expected.isEmpty() ? null : (Object[]) expected.get(0);
            if (next != null && ((Class) next[0]).isInstance(w)) {
                expected.remove(0);
                if (next[1] != null) {
                    ((Fill) next[1]).fill(w);
                    okButton(w).doClick();
                }
            } else {
                Component pane = find(w, JOptionPane.class, null);
                stray.add(pane == null ? w.getClass().getName() : String.valueOf(((JOptionPane) pane).getMessage()));
            }
            w.dispose();
        }
    }

    /** The first button with a text (a spinner's arrows have none). */
    private static JButton okButton(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton && ((JButton) c).getText() != null && ((JButton) c).getText().length() > 0)
                return (JButton) c;
            if (c instanceof Container && okButton((Container) c) != null)
                return okButton((Container) c);
        }
        return null;
    }

    private interface Fill { void fill(Window dialog); }

    private static final Fill NOTHING = new Fill() { public void fill(Window dialog) {} };

    @Test(timeout = 60000)
    public void clipJobsFromTheMenuAndTheirUndo() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        TrackWaveformPanel wave = clip(1.0, 0.0);
        place(view.timeline, view.session, 0, wave);
        drawn(view, wave);
        wave.setSelected(true);

        // Cut 0 to 0.25 s out of the clip: its head goes.
        view.timeline.dragStart = 0;
        view.timeline.dragEnd = (int) (0.25 * Metrics.zoom);
        release(view);
        view.toolbar.mergeWavesItem.doClick();
        assertEquals(0.25, wave.getLength(), 1e-9);
        assertEquals(0.75, wave.getTrimLength(), 1e-9);
        assertEquals(1.0, view.timeline.getEndTime(), 1e-9);

        view.toolbar.waveMuteItem.doClick();
        assertTrue(wave.isMuted() && wave.getAudioTrack().disabled);
        assertTrue(view.toolbar.waveMuteItem.getState());
        view.toolbar.waveLockItem.doClick();
        assertTrue(wave.isReversed());

        // Move the clip so that it is heard from 2 s on.
        answer(GainDialog.class, new Fill() {
            public void fill(Window dialog) { ((GainDialog) dialog).gainModel.setValue(2.0); }
        });
        view.toolbar.pasteWaveItem.doClick();
        assertEquals(2.0, wave.getLength(), 1e-9);
        assertEquals(1.75, wave.getClipStart(), 1e-9);
        assertEquals(2.75, view.timeline.getEndTime(), 1e-9);

        // Properties (read-only). A new file for the clip (copyWaveItem, waveInfoItem) needs the
        // clip's wave read back, which stops at its header's hidden chunk ids.
        answer(ClipPropertiesDialog.class, NOTHING);
        view.toolbar.cutWaveItem.doClick();
        assertTrue(expected.isEmpty());

        TrackWaveformPanel extra = clip(0.5, 4.0);
        place(view.timeline, view.session, 0, extra);
        wave.setSelected(false);
        extra.setSelected(true);
        view.toolbar.deleteWaveItem.doClick();
        assertEquals(1, view.timeline.tracks[0].tracks.size());
        assertFalse(view.session.getTrack(0).events.contains(extra.getPlayer()));
        view.toolbar.revertItem.doClick();
        assertSame(extra, view.timeline.tracks[0].getTrack(1));
        assertTrue(view.session.getTrack(0).events.contains(extra.getPlayer()));
        assertEquals(1, converted.size());

        view.toolbar.revertItem.doClick();
        assertEquals(0.0, wave.getClipStart(), 1e-9);
        assertEquals(0.25, wave.getLength(), 1e-9);
        view.toolbar.revertItem.doClick();
        assertFalse(wave.isReversed());
        view.toolbar.revertItem.doClick();
        assertFalse(wave.isMuted());
        assertFalse(view.toolbar.waveMuteItem.getState());
        view.toolbar.revertItem.doClick();
        assertEquals(0.0, wave.getLength(), 1e-9);
        assertEquals(1.0, wave.getTrimLength(), 1e-9);
        assertTrue(stray.toString(), stray.isEmpty());
    }

    @Test(timeout = 60000)
    public void closingTheDeleteQuestionKeepsTheClipAndItsFile() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        TrackWaveformPanel wave = clip(1.0, 0.0);
        place(view.timeline, view.session, 0, wave);
        wave.setSelected(true);
        answer(JDialog.class, null); // the question, closed by its window instead of a button
        view.toolbar.splitWaveItem.doClick();
        assertEquals(1, view.timeline.tracks[0].tracks.size());
        assertTrue(wave.getFile().exists() && expected.isEmpty() && stray.isEmpty());
    }

    @Test(timeout = 60000)
    public void aDoubleClickOnTheMixFieldWithNoEffectShowsTheMessage() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        EditorFrame view = view();
        answer(JDialog.class, NOTHING);
        view.tracks.mouseClicked(new MouseEvent(view.tracks.getStrip(0).outputLabel, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 2, false));
        assertTrue(expected.isEmpty() && stray.isEmpty());
    }

    private static Component find(Container container, Class type, String text) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText())))
                return c;
            if (c instanceof Container) {
                Component inner = find((Container) c, type, text);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }
}
