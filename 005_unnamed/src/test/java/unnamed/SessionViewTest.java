package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

import javax.swing.JButton;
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

    // ------ multitrack jobs: clips on tracks, moves, deletes, track levels and switches, undo ------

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
        clip.setZoom(start);
        return clip;
    }

    /** Puts a clip on a lane and registers its player with the lane's track, as insertClip does. */
    private static void place(DocumentPanel timeline, TrackPlayer player, int track, Document2 clip) {
        timeline.tracks[track].addTrack(clip);
        player.getTrack(track).addPlayer(clip.getMode());
    }

    private static DocumentPanel timeline(TrackPlayer player) {
        return new DocumentPanel(null, new MainMenu(), null, player, null, null, null, null);
    }

    @Test
    public void clipsOnATrackAndDeletingTheSelectedOneIsUndone() throws Exception {
        UndoManager savedUndo = AppContext.trackList;
        Converter savedConverter = MidiProject.converter;
        try {
            AppContext.trackList = new UndoManager();
            final Vector converted = new Vector();
            MidiProject.converter = new Converter() {
                public void convert(File s, File t, Vector v, float a, float b, EnvelopeData c, EnvelopeData d,
                        boolean e, boolean f, boolean g, boolean h) { converted.add(t); }
                public void setDirectory(File f) {}
                public boolean isValid(String n) { return true; }
                public void copyFile(File s, File t) {}
                public void moveFile(File s, File t) {}
                public void renameFile(File s, File t) {}
                public File getFolder() { return null; }
            };
            TrackPlayer player = new TrackPlayer(Layout.margin, null);
            DocumentPanel timeline = timeline(player);
            TrackWaveformPanel first = clip(1.0, 0.0);
            TrackWaveformPanel second = clip(0.5, 2.0);
            place(timeline, player, 1, first);
            place(timeline, player, 1, second);
            assertEquals(2, timeline.tracks[1].tracks.size());
            assertSame(second, timeline.tracks[1].getTrack(1));
            assertEquals(0.0, timeline.tracks[1].getMinStart(), 1e-9);
            assertEquals(2, player.getTrack(1).events.size());

            second.setSelected(true);
            assertSame(second, timeline.getSelectedClip());
            assertTrue(timeline.deleteSelected());
            assertEquals(1, timeline.tracks[1].tracks.size());
            assertSame(first, timeline.tracks[1].getTrack(0));
            assertEquals(1, player.getTrack(1).events.size());
            assertSame(first.getMode(), player.getTrack(1).getEvent(0));

            assertTrue(AppContext.trackList.undo((byte) 0, 0));
            assertEquals(2, timeline.tracks[1].tracks.size());
            assertSame(second, timeline.tracks[1].getTrack(1));
            assertTrue(player.getTrack(1).events.contains(second.getMode()));
            assertEquals(1, converted.size());
        } finally {
            AppContext.trackList = savedUndo;
            MidiProject.converter = savedConverter;
        }
    }

    @Test
    public void aClipMovedToAnotherTrackGoesBackOnUndo() throws Exception {
        UndoManager savedUndo = AppContext.trackList;
        try {
            AppContext.trackList = new UndoManager();
            TrackPlayer player = new TrackPlayer(Layout.margin, null);
            DocumentPanel timeline = timeline(player);
            TrackWaveformPanel moved = clip(1.0, 1.5);
            place(timeline, player, 0, moved);

            // What a drag in move mode records and does: the start and track before, then the move.
            PageSettingsRecord record = new PageSettingsRecord(timeline);
            record.settings = moved;
            record.scale = moved.getZoom();
            record.sourceIndex = 0;
            timeline.tracks[0].removeTrack(moved);
            player.getTrack(0).removePlayer(moved.getMode());
            place(timeline, player, 2, moved);
            moved.setZoom(4.0);
            record.targetIndex = 2;
            assertTrue(AppContext.trackList.pushEntry(new Object[] { record }, "move", (byte) 0, 0));
            assertEquals(4.0, moved.getZoom(), 1e-9);

            assertTrue(AppContext.trackList.undo((byte) 0, 0));
            assertEquals(1.5, moved.getZoom(), 1e-9);
            assertSame(moved, timeline.tracks[0].getTrack(0));
            assertEquals(0, timeline.tracks[2].tracks.size());
            assertTrue(player.getTrack(0).events.contains(moved.getMode()));
            assertFalse(player.getTrack(2).events.contains(moved.getMode()));
        } finally {
            AppContext.trackList = savedUndo;
        }
    }

    @Test
    public void muteAndSoloOfTracksReachTheTrackState() throws Exception {
        TrackPlayer player = new TrackPlayer(Layout.margin, null);
        DocumentPanel timeline = timeline(player);

        timeline.setTrackMuted(3, true);
        assertTrue(player.getTrack(3).muted);
        timeline.setTrackMuted(3, false);
        assertFalse(player.getTrack(3).muted);

        // Soloing marks every other track as silenced by the solo; the soloed tracks stay audible.
        timeline.setTrackArmed(2, true);
        timeline.setTrackArmed(4, true);
        assertTrue(player.getTrack(2).soloed);
        assertTrue(player.getTrack(4).soloed);
        assertFalse(player.getTrack(2).playbackEnabled);
        assertTrue(player.getTrack(0).playbackEnabled);
        assertTrue(player.getTrack(5).playbackEnabled);

        timeline.setTrackArmed(2, false);
        assertFalse(player.getTrack(2).soloed);
        assertTrue(player.getTrack(2).playbackEnabled);
        assertFalse(player.getTrack(4).playbackEnabled);

        timeline.setTrackArmed(4, false);
        for (int i = 0; i < Layout.margin; i++)
            assertFalse(player.getTrack(i).playbackEnabled);
    }

    @Test
    public void typedVolumeAndPanGoToStripAndTrackClamped() {
        TrackPlayer player = new TrackPlayer(Layout.margin, null);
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
        TrackPlayer player = new TrackPlayer(Layout.margin, null);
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
        strip.toggleEffect();
        assertTrue(strip.effectEnabled);

        assertTrue(undo.undo((byte) 0, 0));
        assertFalse(strip.effectEnabled);
        assertEquals(-12.0f, track.gainDb, 0.0f);

        assertTrue(undo.undo((byte) 0, 0));
        assertEquals(0.0f, strip.dryLevel, 0.0f);
        assertEquals(0.0f, strip.wetLevel, 0.0f);
        assertEquals(0.0f, track.gainDb, 0.0f);
        assertEquals(0.0f, track.pan, 0.0f);
    }

    @Test
    public void movingATrackUpSwapsLaneAndStrip() {
        TrackPlayer player = new TrackPlayer(Layout.margin, null);
        DocumentPanel timeline = timeline(player);
        MixerPanel mixer = new MixerPanel(player);
        TimelinePane lane = timeline.tracks[3];
        EffectPanel strip = mixer.getStrip(3);
        timeline.activeTrack = 3;

        assertTrue(timeline.moveTrackLeft(3));
        mixer.moveStripUp(3);
        assertSame(lane, timeline.tracks[2]);
        assertSame(strip, mixer.getStrip(2));
        assertEquals(2, timeline.activeTrack);

        // The first track cannot move up, the last not down.
        assertFalse(timeline.moveTrackLeft(0));
        assertFalse(timeline.moveTrackRight(Layout.margin - 1));
    }

    @Test
    public void recordingLeavesOnlyStopAndFinishingRestoresTheBar() {
        // EditorFrame.record() and stop(): transport and zoom bar while a recording runs.
        Session bar = new Session();
        bar.zoomBar.setSelectionEnabled(true);
        bar.transport.setRecording();
        bar.zoomBar.setRecording();
        assertTrue(bar.transport.stopButton.isEnabled());
        assertFalse(bar.transport.playButton.isEnabled());
        assertFalse(bar.transport.rewindToStartButton.isEnabled());
        assertFalse(bar.zoomBar.zoomInButton.isEnabled());

        bar.transport.setStopped();
        bar.recordingFinished();
        assertTrue(bar.transport.playButton.isEnabled());
        assertFalse(bar.transport.pauseButton.isEnabled());
        assertTrue(bar.transport.rewindToStartButton.isEnabled());
        assertTrue(bar.zoomBar.zoomInButton.isEnabled());
        assertTrue(bar.zoomBar.zoomCenterButton.isEnabled());
    }

    // ------ the jobs driven through EditorFrame, built as MainFrame builds it ------

    private final UndoManager savedUndo = AppContext.trackList;
    private final PathListener savedProcessor = AppContext.processor;
    private final Converter savedConverter = MidiProject.converter;
    private final CounterPanel savedCounter = AppContext.counterPanel;
    private final Vector savedPlugins = MidiProject.history;
    private final Vector savedDialogs = AppContext.openDialogs;
    private final Vector converted = new Vector();
    private final boolean[] unsaved = new boolean[1];

    @After
    public void restoreGlobals() {
        AppContext.trackList = savedUndo;
        AppContext.processor = savedProcessor;
        MidiProject.converter = savedConverter;
        AppContext.counterPanel = savedCounter;
        MidiProject.history = savedPlugins;
        AppContext.openDialogs = savedDialogs;
        watching = false;
        if (window != null)
            window.dispose();
    }

    private javax.swing.JFrame window;

    /** The multitrack view with the globals MainFrame sets up (undo list, saved flag, converter). */
    private EditorFrame view() {
        AppContext.trackList = new UndoManager();
        AppContext.processor = new PathListener() {
            public void setSavedState(boolean state) { unsaved[0] = !state; }
        };
        AppContext.counterPanel = new CounterPanel();
        MidiProject.history = new Vector();
        AppContext.openDialogs = new Vector();
        // The language list MainFrame reads at start; plug-ins are told the chosen one.
        Messages.scanCatalog();
        Messages.findMatchingFile("en");
        MidiProject.converter = new Converter() {
            public void convert(File s, File t, Vector v, float a, float b, EnvelopeData c, EnvelopeData d,
                    boolean e, boolean f, boolean g, boolean h) { converted.add(t); }
            public void setDirectory(File f) {}
            public boolean isValid(String n) { return true; }
            public void copyFile(File s, File t) {}
            public void moveFile(File s, File t) {}
            public void renameFile(File s, File t) {}
            public File getFolder() { return null; }
        };
        EditorFrame view = new EditorFrame();
        view.reset();
        AppContext.trackList.addMenuItem(view.toolbar.revertItem);
        watch();
        if (!GraphicsEnvironment.isHeadless()) {
            // Laid out as MainFrame lays it out: strips beside the timeline, the menu bar on top.
            window = new javax.swing.JFrame();
            window.setJMenuBar(view.toolbar);
            window.getContentPane().add(new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,
                    view.tracks, view.timeline));
            window.setSize(1000, 600);
            window.setVisible(true);
            try {
                // The first strip takes the focus, which selects its track; let that happen first.
                Thread.sleep(500);
                javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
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
        view.setIndex(1);

        view.toolbar.muteItem.doClick();
        assertTrue(view.tracks.getStrip(1).effectEnabled);
        assertTrue(view.session.getTrack(1).muted);
        assertTrue(own.isMuted());
        assertTrue(own.getAudioTrack().disabled);
        assertTrue(unsaved[0]);

        // Solo on track 2 silences track 1's clip, not track 2's.
        view.setIndex(2);
        view.toolbar.soloItem.doClick();
        assertTrue(view.toolbar.soloItem.getState());
        assertTrue(own.getAudioTrack().fading && !own.getAudioTrack().looping);
        assertFalse(other.getAudioTrack().fading && !other.getAudioTrack().looping);
        assertFalse(other.isSelected());

        view.toolbar.armItem.doClick();
        assertTrue(view.session.getTrack(2).armed);
        assertTrue(other.getAudioTrack().reversed);

        view.toolbar.revertItem.doClick();
        assertFalse(view.tracks.getStrip(2).phaseInverted);
        assertFalse(view.session.getTrack(2).armed);

        view.toolbar.revertItem.doClick();
        assertFalse(view.tracks.getStrip(2).soloEnabled);
        assertFalse(own.getAudioTrack().fading);

        view.toolbar.revertItem.doClick();
        assertFalse(view.tracks.getStrip(1).effectEnabled);
        assertFalse(own.isMuted());
        assertFalse(view.session.getTrack(1).muted);
        view.setIndex(1);
        assertFalse(view.toolbar.muteItem.getState());

        // A track with no clips: the strip's toggles and the undo reach the track data as well.
        view.tracks.getStrip(5).phaseToggle.doClick();
        view.tracks.getStrip(5).effectToggle.doClick();
        assertTrue(view.session.getTrack(5).armed && view.session.getTrack(5).muted);
        view.toolbar.revertItem.doClick();
        view.toolbar.revertItem.doClick();
        assertFalse(view.session.getTrack(5).armed || view.session.getTrack(5).muted);
    }

    /**
     * A plug-in of the effect pack, as MainFrame adds it: a descriptor in MidiProject.history and
     * its item in a plug-in menu, heard by the view.
     */
    private static JMenuItem plugIn(EditorFrame view, String effect) throws Exception {
        File jar = new File("../002_oreffectpack/target/oreffectpack-1.0.jar");
        Assume.assumeTrue(jar.isFile());
        ClassLoader loader = new java.net.URLClassLoader(new java.net.URL[] { jar.toURI().toURL() },
                SessionViewTest.class.getClassLoader());
        javax.swing.JMenuItem item = new javax.swing.JMenuItem(effect);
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
        view.setIndex(3);
        java.util.Vector effects = view.session.getTrack(3).effects;

        answer(EffectDialog.class, null);
        distortion.doClick();
        answer(EffectDialog.class, null);
        gate.doClick();
        assertEquals(2, effects.size());
        assertEquals("Distortion", ((EffectSlot) effects.get(0)).getName());
        assertEquals(1, view.tracks.getStrip(3).presetList.getSelectedIndex());

        // The noise gate moves up, above the distortion.
        view.toolbar.effectUpItem.doClick();
        assertEquals("NoiseGate", ((EffectSlot) effects.get(0)).getName());

        // Dry share of the distortion through its dialog.
        view.tracks.getStrip(3).presetList.setSelectedIndex(1);
        answer(DryWetDialog.class, new Fill() {
            public void fill(java.awt.Window dialog) {
                ((JSlider) find(((javax.swing.JDialog) dialog).getContentPane(), JSlider.class, null)).setValue(25);
            }
        });
        view.toolbar.copyTrackSettingsItem.doClick();
        System.out.println("dry: " + view.tracks.getStrip(3).outputLevel + " " + stray + ((EffectSlot) effects.get(1)).getEffect().allowsDryWetMix()+ ((EffectSlot) effects.get(0)).getEffect().allowsDryWetMix());

        view.toolbar.removeEffectItem.doClick();
        assertEquals(1, effects.size());
        assertEquals("Distortion", ((EffectSlot) effects.get(0)).getName());

        for (int undo = 0; undo < 3; undo++)
            view.toolbar.revertItem.doClick();
        assertEquals(2, effects.size());
        assertEquals("Distortion", ((EffectSlot) effects.get(0)).getName());
        view.toolbar.revertItem.doClick();
        view.toolbar.revertItem.doClick();
        assertEquals(0, effects.size());
        assertTrue(stray.toString(), stray.isEmpty());
    }

    /** Lays the lanes out and lets the clip draw itself, as after insertClip (a blank strip: no reader). */
    private static void drawn(EditorFrame view, TrackWaveformPanel clip) throws InterruptedException {
        for (int t = 0; t < Layout.margin; t++)
            view.timeline.tracks[t].layoutTracks();
        clip.reset();
        clip.reset();
        Thread.sleep(300);
    }

    /** The end of a mouse drag on the timeline, which enables the selection items. */
    private static void release(EditorFrame view) {
        view.mouseReleased(new java.awt.event.MouseEvent(view.timeline.layers, java.awt.event.MouseEvent.MOUSE_RELEASED,
                0L, 0, 0, 0, 1, false));
    }

    /** Dialogs closed by the watch that were not expected (error messages and the like). */
    private final Vector stray = new Vector();
    private final Vector expected = new Vector();
    private volatile boolean watching;

    /** The next modal dialog of this class gets its fields set by fill, then its first button (OK). */
    private void answer(Class type, Fill fill) {
        expected.add(new Object[] { type, fill });
    }

    /** Runs while a test runs: answers the expected dialogs, closes and notes any other one. */
    private void watch() {
        watching = true;
        Thread thread = new Thread() {
            public void run() {
                while (watching) {
                    for (final java.awt.Window w : java.awt.Window.getWindows()) {
                        if (!(w instanceof javax.swing.JDialog) || !w.isShowing())
                            continue;
                        try {
                            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    Object[] next = expected.isEmpty() ? null : (Object[]) expected.get(0);
                                    if (next != null && ((Class) next[0]).isInstance(w)) {
                                        expected.remove(0);
                                        if (next[1] != null) {
                                            ((Fill) next[1]).fill(w);
                                            okButton((Container) w).doClick();
                                        }
                                    } else {
                                        stray.add(w.getClass().getName() + " " + w.getName());
                                    }
                                    w.dispose();
                                }
                            });
                        } catch (Exception e) {
                            stray.add(e.toString());
                        }
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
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

    private interface Fill { void fill(java.awt.Window dialog); }

    private static final Fill NOTHING = new Fill() { public void fill(java.awt.Window dialog) {} };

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
        assertEquals(0.75, wave.getGain(), 1e-9);
        assertEquals(1.0, view.timeline.getEndTime(), 1e-9);

        view.toolbar.waveMuteItem.doClick();
        assertTrue(wave.isMuted() && wave.getAudioTrack().disabled);
        assertTrue(view.toolbar.waveMuteItem.getState());
        view.toolbar.waveLockItem.doClick();
        assertTrue(wave.isReversed());

        // Move the clip so that it is heard from 2 s on.
        answer(GainDialog.class, new Fill() {
            public void fill(java.awt.Window dialog) { ((GainDialog) dialog).gainModel.setValue(2.0); }
        });
        view.toolbar.pasteWaveItem.doClick();
        assertEquals(2.0, wave.getLength(), 1e-9);
        assertEquals(1.75, wave.getZoom(), 1e-9);
        assertEquals(2.75, view.timeline.getEndTime(), 1e-9);

        view.toolbar.revertItem.doClick();
        assertEquals(0.0, wave.getZoom(), 1e-9);
        assertEquals(0.25, wave.getLength(), 1e-9);
        view.toolbar.revertItem.doClick();
        assertFalse(wave.isReversed());
        view.toolbar.revertItem.doClick();
        assertFalse(wave.isMuted());
        assertFalse(view.toolbar.waveMuteItem.getState());
        view.toolbar.revertItem.doClick();
        assertEquals(0.0, wave.getLength(), 1e-9);
        assertEquals(1.0, wave.getGain(), 1e-9);
        assertTrue(stray.toString(), stray.isEmpty());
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
