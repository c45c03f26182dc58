package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.Consumer;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The MIDI view (jobs D1-D6), driven in the program MainFrame builds: menu items are clicked and
 * the dialogs they open are answered the way a user would.
 */
public class MidiViewTest {

    @Rule
    public Timeout timeout = Timeout.seconds(30);

    static MainFrame frame;
    static SequenceEditor view;
    static File work;
    static int fileCount;

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @BeforeClass
    public static void startProgram() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        work = java.nio.file.Files.createTempDirectory("midiview").toFile();
        SwingUtilities.invokeAndWait(() -> {
            ProgramStart.main(new String[0]);
            // The window is built after this runnable: every folder goes to the test folder.
            String dir = work.getPath() + File.separator;
            SessionSettings.workFolder = dir;
            SessionSettings.lastProjectPath = dir;
            SessionSettings.waveImportFolder = dir;
            SessionSettings.waveExportFolder = dir;
            SessionSettings.midiImportFolder = dir;
            SessionSettings.midiExportFolder = dir;
            SessionSettings.loopFolder = dir;
            SessionSettings.loopExportFolder = dir;
        });
        SwingUtilities.invokeAndWait(() -> { });
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame)
                frame = (MainFrame) f;
        view = (SequenceEditor) field(frame, "quaternaryPanel");
        // the main window's own MIDI-view button
        click(((MainMenu) field(field(frame, "primaryPanel"), "toolbar")).quaternaryViewItem);
        assertEquals(3, AppContext.state);
    }

    @AfterClass
    public static void closeProgram() throws Exception {
        if (frame != null)
            SwingUtilities.invokeAndWait(frame::dispose);
        if (work != null)
            for (File f : work.listFiles())
                f.delete();
    }

    @Before
    public void openSong() throws Exception {
        open(song());
    }

    /** A failed test may leave a dialog open; it would block the next ones. */
    @After
    public void closeDialogs() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
        });
    }

    // ---- driving -------------------------------------------------------------------------

    private static void click(AbstractButton item) throws Exception {
        SwingUtilities.invokeAndWait(item::doClick);
    }

    /** Clicks the item while a helper answers the modal window of the given kind. */
    private static <T extends Window> void clickAnswering(AbstractButton item, Class<T> kind, Consumer<T> answer) throws Exception {
        final Throwable[] failure = new Throwable[1];
        Thread helper = new Thread(() -> {
            try {
                long end = System.currentTimeMillis() + 10000;
                while (System.currentTimeMillis() < end) {
                    for (Window w : Window.getWindows())
                        if (kind.isInstance(w) && w.isShowing()) {
                            SwingUtilities.invokeAndWait(() -> answer.accept(kind.cast(w)));
                            return;
                        }
                    Thread.sleep(50);
                }
                throw new AssertionError("no " + kind.getSimpleName() + " opened");
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        helper.start();
        click(item);
        helper.join(15000);
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    private static <T> T find(Container root, Class<T> kind) {
        for (Component c : root.getComponents()) {
            if (kind.isInstance(c))
                return kind.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, kind);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Answers a file chooser with the given file. */
    private static Consumer<JDialog> choose(File file) {
        return d -> {
            JFileChooser chooser = find(d.getContentPane(), JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    /** Answers a message or option dialog with the option at the given index. */
    private static Consumer<JDialog> option(int index) {
        return d -> {
            JOptionPane pane = find(d.getContentPane(), JOptionPane.class);
            pane.setValue(pane.getOptions() == null ? Integer.valueOf(index) : pane.getOptions()[index]);
        };
    }

    private static void open(File file) throws Exception {
        clickAnswering(view.menu.applyItem, JDialog.class, choose(file));
        assertEquals(file.getPath(), doc().getFile().getPath());
    }

    private static MidiSequenceDocument doc() {
        return view.editorPanel.sequenceView.document;
    }

    private static Sequence seq() {
        return doc().getSequence();
    }

    /** 120 bpm at 480 ticks per quarter: a conductor track and a piano track with two notes. */
    private static File song() throws Exception {
        Sequence s = new Sequence(Sequence.PPQ, 480);
        Track conductor = s.createTrack();
        conductor.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0));
        conductor.add(new MidiEvent(new MetaMessage(0x58, new byte[] {4, 2, 24, 8}, 4), 0));
        conductor.add(new MidiEvent(new MetaMessage(0x03, "Song".getBytes(), 4), 0));
        Track piano = s.createTrack();
        piano.add(new MidiEvent(new MetaMessage(0x03, "Piano".getBytes(), 5), 0));
        piano.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 0, 0), 0));
        note(piano, 60, 0, 480);
        note(piano, 64, 500, 960);
        File f = new File(work, "song" + (++fileCount) + ".mid");
        MidiSystem.write(s, 1, f);
        return f;
    }

    private static void note(Track t, int key, long on, long off) throws Exception {
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, key, 100), on));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, key, 0), off));
    }

    private static int notesOn(Sequence s, int key) {
        int n = 0;
        for (Track t : s.getTracks())
            for (int i = 0; i < t.size(); i++)
                if (t.get(i).getMessage() instanceof ShortMessage) {
                    ShortMessage m = (ShortMessage) t.get(i).getMessage();
                    if (m.getCommand() == ShortMessage.NOTE_ON && (key < 0 || m.getData1() == key))
                        n++;
                }
        return n;
    }

    private static void undo() throws Exception {
        assertTrue(view.menu.refreshItem.isEnabled());
        click(view.menu.refreshItem);
    }

    // ---- D1 ------------------------------------------------------------------------------

    @Test
    public void openSaveAsSaveAndRecentFiles() throws Exception {
        File opened = doc().getFile();
        assertEquals(2, seq().getTracks().length);
        assertEquals(2, notesOn(seq(), -1));
        assertTrue(MidiProject.indexOfFile(opened) >= 0);
        assertEquals(opened.getPath(), SessionSettings.recentImportPaths.get(0));
        assertTrue(view.menu.getRecentItem(0).isVisible());

        File copy = new File(work, "copy.mid");
        clickAnswering(view.menu.saveAsItem, JDialog.class, choose(copy));
        assertEquals(2, notesOn(MidiSystem.getSequence(copy), -1));
        assertEquals(copy.getPath(), SessionSettings.recentImportPaths.get(0));

        // the recent item opens the file it names
        File other = song();
        open(other);
        assertEquals(other.getPath(), SessionSettings.recentImportPaths.get(0));
        assertEquals(copy.getPath(), SessionSettings.recentImportPaths.get(1));
        click(view.menu.getRecentItem(1));
        assertEquals(copy.getPath(), doc().getFile().getPath());
    }

    @Test
    public void saveWritesTheEditIntoTheOpenedFile() throws Exception {
        File opened = doc().getFile();
        clickAnswering(view.menu.stepForwardItem, TextEventDialog.class, d -> {
            d.textField.setText("Verse");
            d.getRootPane().getDefaultButton().doClick();
        });
        // edits go to a working copy until the file is saved
        assertFalse(opened.getPath().equals(doc().getFile().getPath()));
        click(view.menu.saveItem);
        assertEquals(opened.getPath(), doc().getFile().getPath());
        boolean found = false;
        for (MidiEvent e : iterable(MidiSystem.getSequence(opened).getTracks()[0]))
            found |= e.getMessage() instanceof MetaMessage && new String(((MetaMessage) e.getMessage()).getData()).equals("Verse");
        assertTrue(found);
    }

    private static java.util.List<MidiEvent> iterable(Track t) {
        java.util.List<MidiEvent> list = new java.util.ArrayList<>();
        for (int i = 0; i < t.size(); i++)
            list.add(t.get(i));
        return list;
    }

    @Test
    public void newFileStartsFromTheTemplate() throws Exception {
        click(view.menu.newItem);
        assertEquals(work.getPath(), doc().getFile().getParent());
        assertNotNull(seq());
        assertEquals(0, notesOn(seq(), -1));
    }

    // ---- D2 ------------------------------------------------------------------------------

    private static ShortMessage program(Track t) {
        for (int i = 0; i < t.size(); i++)
            if (t.get(i).getMessage() instanceof ShortMessage && ((ShortMessage) t.get(i).getMessage()).getCommand() == ShortMessage.PROGRAM_CHANGE)
                return (ShortMessage) t.get(i).getMessage();
        return null;
    }

    private static int controller(Track t, int number) {
        for (int i = 0; i < t.size(); i++)
            if (t.get(i).getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) t.get(i).getMessage();
                if (m.getCommand() == ShortMessage.CONTROL_CHANGE && m.getData1() == number)
                    return m.getData2();
            }
        return -1;
    }

    @Test
    public void addTrackWithChannelAndInstrumentThenUndo() throws Exception {
        clickAnswering(view.menu.addTrackItem, TrackEditDialog.class, d -> {
            d.nameField.setText("Bass");
            d.channelCombo.setSelectedIndex(2);
            d.trackCombo.setSelectedIndex(33);
            d.velocitySpinner.setValue(80);
            d.durationSpinner.setValue(20);
            d.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(3, seq().getTracks().length);
        assertEquals("Bass", doc().trackNames.get(2));
        assertEquals(2, program(seq().getTracks()[2]).getChannel());
        assertEquals(33, program(seq().getTracks()[2]).getData1());
        assertEquals(80, controller(seq().getTracks()[2], 7));
        assertEquals(20, controller(seq().getTracks()[2], 10));
        assertEquals(3, view.leftPanel.trackList.getModel().getSize());

        // undoing the addition deletes the named track, which the document asks about first
        clickAnswering(view.menu.refreshItem, JDialog.class, option(0));
        assertEquals(2, seq().getTracks().length);
    }

    @Test
    public void renameAndDeleteTracksThenUndo() throws Exception {
        SwingUtilities.invokeAndWait(() -> view.leftPanel.trackList.setSelectedIndex(1));
        clickAnswering(view.menu.editTrackItem, TrackEditDialog.class, d -> {
            assertEquals("Piano", d.nameField.getText());
            d.nameField.setText("Keys");
            d.getRootPane().getDefaultButton().doClick();
        });
        assertEquals("Keys", doc().trackNames.get(1));
        undo();
        assertEquals("Piano", doc().trackNames.get(1));

        SwingUtilities.invokeAndWait(() -> view.leftPanel.trackList.setSelectedIndex(1));
        clickAnswering(view.menu.copyItem, JDialog.class, option(0));
        assertEquals(1, seq().getTracks().length);
        assertEquals(0, notesOn(MidiSystem.getSequence(doc().getFile()), -1));
        undo();
        assertEquals(2, seq().getTracks().length);
        assertEquals("Piano", doc().trackNames.get(1));
    }

    @Test
    public void levelAndPanOfTheDocumentThenUndo() throws Exception {
        LevelPanel strip = (LevelPanel) field(view.editorPanel, "toolbar");
        TrackState track = view.project.getTrack(0);
        SwingUtilities.invokeAndWait(() -> {
            strip.valueField.setText("-6");
            strip.valueField.postActionEvent();
            strip.percentField.setText("-50");
            strip.percentField.postActionEvent();
        });
        assertEquals(-6f, track.gainDb, 1e-6f);
        assertEquals(-0.5f, track.pan, 1e-6f);
        // a pan out of range is refused with a message, and the track's pan is put back
        javax.swing.JButton leave = new javax.swing.JButton();
        leave.addActionListener(e -> view.editorPanel.focusLost(new java.awt.event.FocusEvent(strip.percentField, java.awt.event.FocusEvent.FOCUS_LOST)));
        strip.percentField.setText("500");
        strip.percentField.setFocusable(false); // the field's grabFocus must not reach the later tests
        clickAnswering(leave, JDialog.class, JDialog::dispose);
        strip.percentField.setFocusable(true);
        assertEquals(-0.5f, strip.level, 1e-6f);
        undo();
        assertEquals(0f, track.pan, 1e-6f);
        undo();
        assertEquals(0f, track.gainDb, 1e-6f);
    }

    @Test
    public void channelFilterShowsOnlyTracksOfTheChosenChannels() throws Exception {
        SwingUtilities.invokeAndWait(() -> view.leftPanel.channelList.setSelectedIndex(0));
        click(view.menu.showTracksItem);
        assertTrue(view.menu.showTracksItem.getState());
        assertEquals(1, view.leftPanel.trackList.getModel().getSize());
        assertEquals("Piano", view.leftPanel.trackList.getModel().getElementAt(0));
        SwingUtilities.invokeAndWait(() -> view.leftPanel.channelList.setSelectedIndex(5));
        assertEquals(0, view.leftPanel.trackList.getModel().getSize());
        click(view.menu.showTracksItem);
        assertEquals(2, view.leftPanel.trackList.getModel().getSize());
    }

    @Test
    public void deletingTheOnlyShownTrackOfAChannelDeletesThatTrack() throws Exception {
        SwingUtilities.invokeAndWait(() -> view.leftPanel.channelList.setSelectedIndex(0));
        click(view.menu.showTracksItem);
        SwingUtilities.invokeAndWait(() -> view.leftPanel.trackList.setSelectedIndex(0));
        clickAnswering(view.menu.copyItem, JDialog.class, option(0));
        click(view.menu.showTracksItem);
        assertEquals(1, seq().getTracks().length);
        assertEquals("Song", doc().trackNames.get(0));
    }

    // ---- D3 ------------------------------------------------------------------------------

    /** Where MidiSequenceDocument draws (and hit-tests) an event of the given track. */
    private static java.awt.Point at(int track, long tick, int key) {
        int tracks = seq().getTracks().length;
        int total = tracks + 1;
        double height = Metrics.verticalZoom / total;
        while ((tracks - 1) * height + 8 > Metrics.verticalZoom)
            height = Metrics.verticalZoom / (++total);
        int x = (int) (tick * doc().secondsPerTick * Metrics.horizontalZoom);
        int y = (int) ((127 - key) * Metrics.verticalZoom + track * height + height / 4d) + 2;
        return new java.awt.Point(x, y);
    }

    private static void mouse(int id, java.awt.Point p, int clicks) throws Exception {
        ClipHolder canvas = view.editorPanel.sequenceView;
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, id,
                System.currentTimeMillis(), 0, p.x, p.y, clicks, false, java.awt.event.MouseEvent.BUTTON1)));
    }

    /** A click in select mode, as the user picks an event. */
    private static void pick(int track, long tick, int key) throws Exception {
        click(view.getToolbar().modeBar.selectButton);
        java.awt.Point p = at(track, tick, key);
        mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, p, 1);
        mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, p, 1);
        mouse(java.awt.event.MouseEvent.MOUSE_CLICKED, p, 1);
        assertEquals(tick, doc().getFirstSelectedEvent().getTick());
    }

    private static MidiEvent noteOn(int track, int key) {
        Track t = seq().getTracks()[track];
        for (int i = 0; i < t.size(); i++)
            if (t.get(i).getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) t.get(i).getMessage();
                if (m.getCommand() == ShortMessage.NOTE_ON && m.getData1() == key)
                    return t.get(i);
            }
        return null;
    }

    @Test
    public void insertNoteFromTheDialogThenUndo() throws Exception {
        clickAnswering(view.menu.insertNoteItem, NoteEditDialog.class, d -> {
            d.tickField.setText("960");
            d.octaveCombo.setSelectedIndex(5);
            d.noteCombo.setSelectedIndex(4); // G: 5 * 12 + 11 - 4 = 67
            d.valueSpinner.setValue(90);
            d.itemCombo.setSelectedIndex(1);
            d.okButton.doClick();
        });
        MidiEvent added = noteOn(1, 67);
        assertNotNull(added);
        assertEquals(960, added.getTick());
        assertEquals(90, ((ShortMessage) added.getMessage()).getData2());
        // the edit is written to the document's file
        assertEquals(1, notesOn(MidiSystem.getSequence(doc().getFile()), 67));

        undo();
        assertNull(noteOn(1, 67));
    }

    @Test
    public void theTopOctaveKeepsThePitchClassItCanReach() throws Exception {
        clickAnswering(view.menu.insertNoteItem, NoteEditDialog.class, d -> {
            d.noteCombo.setSelectedIndex(0); // B
            d.octaveCombo.setSelectedIndex(10); // ends at 127, a G
            d.octaveCombo.setSelectedIndex(5);
            d.itemCombo.setSelectedIndex(1);
            d.okButton.doClick();
        });
        assertNotNull(noteOn(1, 67));
        clickAnswering(view.menu.insertNoteItem, NoteEditDialog.class, d -> {
            d.noteCombo.setSelectedIndex(0);
            d.octaveCombo.setSelectedIndex(10);
            d.itemCombo.setSelectedIndex(1);
            d.okButton.doClick();
        });
        assertNotNull(noteOn(1, 127));
    }

    @Test
    public void dragMovesANoteThenUndo() throws Exception {
        click(view.getToolbar().modeBar.pencilButton);
        assertEquals(2, view.editorPanel.editMode.mode);
        java.awt.Point from = at(1, 0, 60);
        java.awt.Point to = at(1, 960, 72);
        mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, from, 1);
        mouse(java.awt.event.MouseEvent.MOUSE_DRAGGED, to, 0);
        mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, to, 1);
        assertNull(noteOn(1, 60));
        assertEquals(960, noteOn(1, 72).getTick());

        undo();
        assertEquals(0, noteOn(1, 60).getTick());
        assertNull(noteOn(1, 72));
        assertEquals(2, notesOn(seq(), -1));
    }

    @Test
    public void eventDialogSetsVelocityAndNoteLengthThenUndo() throws Exception {
        pick(1, 0, 60);
        clickAnswering(view.menu.editEventItem, NoteEditDialog.class, d -> {
            d.valueSpinner.setValue(30);
            d.okButton.doClick();
        });
        assertEquals(30, ((ShortMessage) noteOn(1, 60).getMessage()).getData2());
        undo();
        assertEquals(100, ((ShortMessage) noteOn(1, 60).getMessage()).getData2());

        // the note's end is its note-off event: moving it makes the note longer
        pick(1, 480, 60);
        clickAnswering(view.menu.editEventItem, NoteEditDialog.class, d -> {
            d.tickField.setText("720");
            d.okButton.doClick();
        });
        assertEquals(720, noteEnd(1, 60));
        undo();
        assertEquals(480, noteEnd(1, 60));
    }

    private static long noteEnd(int track, int key) {
        for (MidiEvent e : iterable(seq().getTracks()[track]))
            if (e.getMessage() instanceof ShortMessage && ((ShortMessage) e.getMessage()).getCommand() == ShortMessage.NOTE_OFF
                    && ((ShortMessage) e.getMessage()).getData1() == key)
                return e.getTick();
        return -1;
    }

    @Test
    public void deleteSelectedNoteThenUndo() throws Exception {
        pick(1, 500, 64);
        click(view.menu.selectAllItem);
        assertNull(noteOn(1, 64));
        assertEquals(1, notesOn(MidiSystem.getSequence(doc().getFile()), -1));
        undo();
        assertEquals(500, noteOn(1, 64).getTick());
    }

    @Test
    public void textEventGoesToTheFirstTrack() throws Exception {
        clickAnswering(view.menu.stepForwardItem, TextEventDialog.class, d -> {
            d.textField.setText("Intro");
            d.getRootPane().getDefaultButton().doClick();
        });
        Track first = seq().getTracks()[0];
        String text = null;
        for (int i = 0; i < first.size(); i++)
            if (first.get(i).getMessage() instanceof MetaMessage && ((MetaMessage) first.get(i).getMessage()).getType() == 2)
                text = new String(((MetaMessage) first.get(i).getMessage()).getData());
        assertEquals("Intro", text);
    }

    /** Events of the controller lane's first kind (MidiTables entry 0) in the document. */
    private static int laneEvents() {
        int n = 0;
        for (Track t : seq().getTracks())
            for (MidiEvent e : iterable(t))
                if (e.getMessage().getStatus() == MidiTables.controlStatusBytes[0]
                        && (e.getMessage().getMessage()[1] & 0xff) == MidiTables.controlDataBytes[0])
                    n++;
        return n;
    }

    @Test
    public void controllerLaneEventsInsertedDeletedAndUndone() throws Exception {
        int before = laneEvents();
        click(view.menu.resetViewItem); // the caret to the start: the lane inserts there
        click(view.menu.stepBackItem);
        assertEquals(before + 1, laneEvents());
        undo();
        assertEquals(before, laneEvents());

        click(view.menu.stepBackItem);
        // a press on the lane picks the event under it
        BeatCounterPanel lane = view.editorPanel.beatCounterPanel;
        int x = -view.editorPanel.gridView.getVisibleRect().x;
        SwingUtilities.invokeAndWait(() -> lane.dispatchEvent(new java.awt.event.MouseEvent(lane,
                java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, 5, 1, false, java.awt.event.MouseEvent.BUTTON1)));
        click(view.menu.seekStartItem);
        assertEquals(before, laneEvents());
        undo();
        assertEquals(before + 1, laneEvents());
    }

    private static String lyric() {
        for (Track t : seq().getTracks())
            for (MidiEvent e : iterable(t))
                if (e.getMessage() instanceof MetaMessage && ((MetaMessage) e.getMessage()).getType() == 6)
                    return new String(((MetaMessage) e.getMessage()).getData());
        return null;
    }

    @Test
    public void lyricFromTheLyricLaneThenUndo() throws Exception {
        clickAnswering(view.menu.addPieceItem, PieceEditDialog.class, d -> {
            java.util.List<javax.swing.JTextField> fields = new java.util.ArrayList<>();
            collect(d.getContentPane(), fields);
            fields.get(fields.size() - 1).setText("la");
            d.getRootPane().getDefaultButton().doClick();
        });
        assertEquals("la", lyric());
        assertEquals(1, view.editorPanel.dynamicsPanel.getComponentCount());
        // undo takes the lyric off the lane (PieceBoard restores the lane only, not the document)
        undo();
        assertEquals(0, view.editorPanel.dynamicsPanel.getComponentCount());
    }

    private static void collect(Container root, java.util.List<javax.swing.JTextField> fields) {
        for (Component c : root.getComponents()) {
            if (c instanceof javax.swing.JTextField)
                fields.add((javax.swing.JTextField) c);
            else if (c instanceof Container)
                collect((Container) c, fields);
        }
    }

    // ---- D4 ------------------------------------------------------------------------------

    @Test
    public void resolutionTempoAndQuantizeThenUndo() throws Exception {
        click(view.menu.resolution8Item);
        assertEquals(8, Metrics.resolution);
        assertTrue(view.menu.resolution8Item.getState());
        assertFalse(view.menu.resolution16Item.getState());
        TempoLane lane = view.editorPanel.controlPanel;
        long before = lane.timing.baseInterval;
        assertEquals(before / 1e6 * 4 / 8, lane.unit, 1e-9); // the grid step: a whole note / 8

        clickAnswering(view.menu.timingItem, ZoomDialog.class, d -> {
            find(d.getContentPane(), javax.swing.JSpinner.class).setValue(120);
            d.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(500000, lane.timing.baseInterval);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0.25, lane.unit, 1e-9); // a quarter at 120 bpm is 0.5 s; whole note / 8

        // the note at tick 500 (0.52 s) snaps to the grid line at 0.5 s
        pick(1, 500, 64);
        click(view.menu.quantizeItem);
        assertEquals(480, noteOn(1, 64).getTick());
        undo();
        assertEquals(500, noteOn(1, 64).getTick());
        undo();
        assertEquals(before, lane.timing.baseInterval);
    }

    @Test
    public void quantizeLandsOnTheGridLineTick() throws Exception {
        click(view.menu.resolution8Item);
        clickAnswering(view.menu.timingItem, ZoomDialog.class, d -> {
            find(d.getContentPane(), javax.swing.JSpinner.class).setValue(100);
            d.getRootPane().getDefaultButton().doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
        // a whole note at 100 bpm over 8 is a 0.3 s grid; the note at tick 500 (0.52 s) goes to 0.6 s
        pick(1, 500, 64);
        click(view.menu.quantizeItem);
        assertEquals(576, noteOn(1, 64).getTick());
    }

    @Test
    public void zoomInAndOutBothWays() throws Exception {
        double horizontal = Metrics.horizontalZoom, vertical = Metrics.verticalZoom;
        click(view.menu.zoomInItem);
        assertEquals(horizontal * 1.5, Metrics.horizontalZoom, 1e-9);
        click(view.menu.zoomOutItem);
        assertEquals(horizontal, Metrics.horizontalZoom, 1e-9);
        click(view.menu.tallerKeysItem); // taller key rows
        assertEquals(vertical * 1.5, Metrics.verticalZoom, 1e-9);
        click(view.menu.shorterKeysItem);
        assertEquals(vertical, Metrics.verticalZoom, 1e-9);
    }

    // ---- D5 ------------------------------------------------------------------------------

    @Test
    public void playAndStopThroughTheSynthesizer() throws Exception {
        click(view.menu.playItem);
        assertTrue(view.project.playing);
        assertFalse(view.menu.playItem.isEnabled());
        javax.sound.midi.Synthesizer synth = (javax.sound.midi.Synthesizer) view.project.midiDevice;
        long sounding = 0, end = System.currentTimeMillis() + 5000;
        while (view.editorPanel.viewScale.level < 0.3 && System.currentTimeMillis() < end) {
            sounding = Math.max(sounding, java.util.Arrays.stream(synth.getVoiceStatus()).filter(v -> v.active).count());
            Thread.sleep(20);
        }
        // the caret follows the song, and the synthesizer sounds the first note
        assertTrue(view.editorPanel.viewScale.level >= 0.3);
        assertTrue(sounding > 0);
        click(view.menu.stopItem);
        assertFalse(view.project.playing);
        assertTrue(view.menu.playItem.isEnabled());
    }

    /** A SoundFont 2 bank: preset 0 plays a square wave on every key. */
    private static File soundFont() throws Exception {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] name = new byte[20];
        java.nio.ByteBuffer phdr = le(38 * 2).put(name).putShort((short) 0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(0).putInt(0)
                .put(name).putShort((short) 0).putShort((short) 0).putShort((short) 1).putInt(0).putInt(0).putInt(0);
        java.nio.ByteBuffer pbag = le(8).putShort((short) 0).putShort((short) 0).putShort((short) 1).putShort((short) 0);
        java.nio.ByteBuffer pgen = le(8).putShort((short) 41).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        java.nio.ByteBuffer inst = le(44).put(name).putShort((short) 0).put(name).putShort((short) 1);
        java.nio.ByteBuffer ibag = le(8).putShort((short) 0).putShort((short) 0).putShort((short) 2).putShort((short) 0);
        java.nio.ByteBuffer igen = le(12).putShort((short) 0x2B).putShort((short) 0x7F00).putShort((short) 0x35).putShort((short) 0).putInt(0);
        java.nio.ByteBuffer shdr = le(92).put(name).putInt(0).putInt(2000).putInt(100).putInt(1900).putInt(22050).put((byte) 60).put((byte) 0)
                .putShort((short) 0).putShort((short) 1).put(name).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        java.nio.ByteBuffer smpl = le(4000);
        for (int i = 0; i < 2000; i++)
            smpl.putShort((short) ((i / 25) % 2 == 0 ? 8000 : -8000));
        byte[] sdta = list("sdta", chunk("smpl", smpl.array()));
        byte[] pdta = list("pdta", chunk("phdr", phdr.array()), chunk("pbag", pbag.array()), chunk("pmod", new byte[10]),
                chunk("pgen", pgen.array()), chunk("inst", inst.array()), chunk("ibag", ibag.array()), chunk("imod", new byte[10]),
                chunk("igen", igen.array()), chunk("shdr", shdr.array()));
        body.write("sfbk".getBytes());
        body.write(sdta);
        body.write(pdta);
        File f = new File(work, "bank.sf2");
        java.nio.file.Files.write(f.toPath(), chunk("RIFF", body.toByteArray()));
        return f;
    }

    private static java.nio.ByteBuffer le(int size) {
        return java.nio.ByteBuffer.allocate(size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] chunk(String id, byte[] data) {
        return le(8 + data.length).put(id.getBytes()).putInt(data.length).put(data).array();
    }

    private static byte[] list(String type, byte[]... chunks) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(type.getBytes());
        for (byte[] c : chunks)
            out.write(c);
        return chunk("LIST", out.toByteArray());
    }

    @Test
    public void renderToAWaveThroughASoundFont() throws Exception {
        String savedBank = SessionSettings.soundBankPath;
        SessionSettings.soundBankPath = soundFont().getPath();
        try {
            java.util.Set<String> before = new java.util.HashSet<>(java.util.Arrays.asList(work.list()));
            clickAnswering(view.menu.exportMidiItem, ExportDialog.class, d -> d.getRootPane().getDefaultButton().doClick());
            File wave = null;
            for (File f : work.listFiles())
                if (!before.contains(f.getName()))
                    wave = f;
            assertNotNull(wave);
            byte[] data = java.nio.file.Files.readAllBytes(wave.toPath());
            // the song lasts 1 s: 44100 frames of 16-bit stereo after the header, and not silent
            assertTrue(data.length > 176400);
            int loud = 0;
            for (int i = data.length - 176400; i < data.length; i += 2)
                if (Math.abs((short) ((data[i + 1] << 8) | (data[i] & 0xff))) > 1000)
                    loud++;
            assertTrue(loud > 1000);
        } finally {
            SessionSettings.soundBankPath = savedBank;
        }
    }

    // ---- D6 ------------------------------------------------------------------------------

    @Test
    public void scaleViewerFromTheMenuMarksTheChosenScale() throws Exception {
        click(view.menu.forwardedItem1);
        FretboardApp app = null;
        for (Window w : Window.getWindows())
            if (w instanceof FretboardApp && w.isShowing())
                app = (FretboardApp) w;
        assertNotNull(app);
        try {
            FretboardApp shown = app;
            SwingUtilities.invokeAndWait(() -> {
                shown.rootCombo.setSelectedIndex(3); // C
                shown.selectScale(1, 2); // Ionian
            });
            assertEquals(3, MusicTheory.selectedRoot);
            assertEquals(7, MusicTheory.selectedNotes.length);
            assertEquals(3, MusicTheory.selectedNotes[0]);
            assertEquals(7, MusicTheory.selectedNotes[2]); // E
        } finally {
            app.dispose();
            MusicTheory.resetSelection();
        }
    }
}
