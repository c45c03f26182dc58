package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The single-wave view's own menu, selection facts and dialogs (the parts that build today).
 */
public class WaveViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        Session bar = new Session();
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
}
