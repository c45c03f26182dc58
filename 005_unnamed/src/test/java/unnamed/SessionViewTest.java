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
import javax.swing.JSlider;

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
