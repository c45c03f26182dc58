package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wave view's processing engines (ChannelSettings subclasses, AudioSettings) on made-up tones,
 * and the metadata writer. Waves are written with the program's writer; the header it writes is not
 * read back (its ids are hidden strings), so the streams get format and data position directly.
 */
public class WaveEffectsTest {

    private static final float RATE = 16000f;
    private static final AudioFormat FORMAT = new AudioFormat(RATE, 16, 1, true, false);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @org.junit.AfterClass
    public static void leave() throws Exception {
        WaveViewTest.leave();
    }

    private static float[] tones(int length, double... frequencyAmplitude) {
        float[] x = new float[length];
        for (int t = 0; t < length; t++)
            for (int i = 0; i < frequencyAmplitude.length; i += 2)
                x[t] += (float)(frequencyAmplitude[i + 1] * Math.sin(2 * Math.PI * frequencyAmplitude[i] * t / RATE));
        return x;
    }

    /** Writes x as a wave and opens it for reading. */
    private AudioStream wave(String name, float[] x) throws Exception {
        File f = folder.newFile(name);
        long start;
        try (AudioStream out = new AudioStream(f.getPath(), "rw", true, FORMAT)) {
            start = out.getFilePointer();
            assertTrue(ChannelSettings.writeFrames(out, new float[][] {x}));
            assertTrue(out.writeHeader());
        }
        AudioStream in = new AudioStream(f.getPath(), "r", false);
        in.setFormat(FORMAT);
        in.dataStart = start;
        in.setBytesWritten(x.length * 2L);
        return in;
    }

    private AudioStream output(String name) throws Exception {
        AudioStream out = new AudioStream(folder.newFile(name).getPath(), "rw", true, FORMAT);
        out.dataStart = out.getFilePointer();
        return out;
    }

    private static float[] samples(AudioStream out) throws Exception {
        return ChannelSettings.readFrames(out, 0, (int)(out.getBytesWritten() / 2))[0];
    }

    /** Amplitude of frequency over 0.1 s from first (a whole number of periods for multiples of 10 Hz). */
    private static double amplitude(float[] x, int first, double frequency) {
        double re = 0, im = 0;
        for (int t = 0; t < 1600; t++) {
            re += x[first + t] * Math.cos(2 * Math.PI * frequency * t / RATE);
            im += x[first + t] * Math.sin(2 * Math.PI * frequency * t / RATE);
        }
        return 2 * Math.hypot(re, im) / 1600;
    }

    private static double strongest(float[] x, int first) {
        double best = 0;
        for (double f = 100; f < 2000; f += 5)
            if (amplitude(x, first, f) > amplitude(x, first, best))
                best = f;
        return best;
    }

    @Test
    public void pitchRatioMovesAToneByTheRatioAndKeepsTheLength() throws Exception {
        ExportTarget shift = new ExportTarget();
        shift.setRatio(1.5f);
        shift.setRatio2(1.5f);
        try (AudioStream in = wave("in.wav", tones(16000, 500, 0.5)); AudioStream out = output("out.wav")) {
            assertTrue(shift.apply(in, out, null, -1, -1));
            float[] y = samples(out);
            assertEquals(16000, y.length);
            assertEquals(750.0, strongest(y, 8000), 10.0);
            assertEquals(0.5, amplitude(y, 8000, 750), 0.02);
        }
    }

    @Test
    public void pitchRatioGlidesFromRatioToRatio2() throws Exception {
        ExportTarget shift = new ExportTarget();
        shift.setRatio(1.0f);
        shift.setRatio2(2.0f);
        try (AudioStream in = wave("in.wav", tones(32000, 500, 0.5)); AudioStream out = output("out.wav")) {
            assertTrue(shift.apply(in, out, null, -1, -1));
            float[] y = samples(out);
            assertEquals(750.0, strongest(y, 15200), 15.0);
            assertEquals(975.0, strongest(y, 30400), 15.0);
        }
    }

    @Test
    public void pitchRatioLeavesContentBelowTheFrequency() throws Exception {
        ExportTarget shift = new ExportTarget();
        shift.setRatio(1.5f);
        shift.setRatio2(1.5f);
        shift.setFrequency(1000f);
        try (AudioStream in = wave("in.wav", tones(16000, 500, 0.5)); AudioStream out = output("out.wav")) {
            assertTrue(shift.apply(in, out, null, -1, -1));
            assertEquals(500.0, strongest(samples(out), 8000), 10.0);
        }
    }

    @Test
    public void lengthRatioStretchesOnlyTheRangeAndKeepsThePitch() throws Exception {
        ExportTargetAlt stretch = new ExportTargetAlt();
        stretch.setRatio(2.0f);
        stretch.setRatio2(2.0f);
        float[] x = tones(16000, 500, 0.5);
        try (AudioStream in = wave("in.wav", x); AudioStream out = output("out.wav")) {
            assertTrue(stretch.apply(in, out, null, 0.25, 0.75));
            float[] y = samples(out);
            // 0.25 s before, the middle 0.5 s doubled, 0.25 s after.
            assertEquals(4000 + 16000 + 4000, y.length);
            float[] before = new float[4000], after = new float[4000];
            System.arraycopy(y, 0, before, 0, 4000);
            System.arraycopy(y, 20000, after, 0, 4000);
            float[] expectedAfter = new float[4000];
            System.arraycopy(samples(in), 12000, expectedAfter, 0, 4000);
            assertArrayEquals(ChannelSettings.readFrames(in, 0, 4000)[0], before, 0f);
            assertArrayEquals(expectedAfter, after, 0f);
            assertEquals(500.0, strongest(y, 11000), 10.0);
            assertEquals(0.5, amplitude(y, 11000, 500), 0.02);
        }
    }

    @Test
    public void spectralProfilePullsTheSpectrumTowardTheProfileWithinTheDepth() throws Exception {
        AudioSettings profile = new AudioSettings();
        profile.depth = 15;
        try (AudioStream source = wave("profile.wav", tones(16000, 1000, 0.5, 3000, 0.05));
             AudioStream in = wave("in.wav", tones(16000, 1000, 0.05, 3000, 0.5));
             AudioStream out = output("out.wav")) {
            assertTrue(profile.loadFrom(source, null));
            // 1000 Hz is bin 64 of 1024 at 16 kHz; the peak reads 1.0 for a full-scale sine.
            assertEquals(0.5, profile.getLeftPeak(64), 0.05);
            assertEquals(profile.getLeftPeak(64), profile.getRightPeak(64), 0f);
            assertEquals(profile.getLeftPeak(64), profile.getLeftPeak(1024 - 64), 0f);

            assertTrue(profile.applyRange(in, out, null, -1, -1));
            float[] y = samples(out);
            double limit = Math.pow(10, 15 / 20.0);
            assertEquals(0.05 * limit, amplitude(y, 8000, 1000), 0.01);
            assertEquals(0.5 / limit, amplitude(y, 8000, 3000), 0.005);
        }
    }

    @Test
    public void metadataAndLabelLandAsAnInfoListAndALabelChunk() throws Exception {
        File f = folder.newFile("tags.wav");
        WaveTags tags = new WaveTags();
        tags.setValue("INAM", "Song");
        tags.setValue("IART", "Me");
        tags.setValue("XXXX", "ignored");
        try (WaveFile wave = new WaveFile(f.getPath(), "rw", false)) {
            wave.writeBytes("RIFF");
            wave.writeLittleInt(0);
            wave.writeBytes("WAVE");
            assertTrue(wave.writeMetadata(tags));
            assertTrue(wave.writeLabel("Take"));
            wave.seek(4);
            wave.writeLittleInt(wave.length() - 8);
        }
        try (RandomAccessFile raw = new RandomAccessFile(f, "r")) {
            byte[] list = new byte[8 + 30];
            raw.seek(12);
            raw.readFully(list);
            // Empty values write no entry; the list size covers the type and both padded entries.
            assertEquals("LIST\u001e\0\0\0INFOINAM\u0005\0\0\0Song\0\0IART\u0003\0\0\0Me\0\0", new String(list, "ISO-8859-1"));
        }
        try (WaveFile wave = new WaveFile(f.getPath(), "r", false)) {
            assertEquals("Song", wave.readTagValue("INAM", false));
            assertEquals("Me", wave.readTagValue("IART", false));
            assertEquals("", wave.readTagValue("ICMT", false));
            assertEquals("Take", wave.readTagValue("labl", false));
        }
        assertEquals(null, tags.getValue("XXXX"));
    }

    /**
     * W4 through the running program on a wave it made: two effects from the plug-in menu, moved,
     * removed, the detail and bypass windows; every recorded change undone.
     */
    @Test
    public void effectsFromThePlugInMenuAreEditedMovedRemovedAndUndone() throws Exception {
        WaveViewTest.makeWave(folder.getRoot());
        AudioEditorWindow view = WaveViewTest.view;
        java.util.Vector chain = view.session.getTrack(0).getEffects();
        EffectDescriptor first = (EffectDescriptor) MidiProject.history.get(0);
        EffectDescriptor second = (EffectDescriptor) MidiProject.history.get(1);
        java.awt.Window editor = WaveViewTest.act(first.getConfigMenuItem()::doClick);
        assertTrue(editor instanceof EffectDialog);
        WaveViewTest.close(editor);
        WaveViewTest.close(WaveViewTest.act(second.getConfigMenuItem()::doClick));
        assertEquals(2, chain.size());
        Object a = chain.get(0), b = chain.get(1);

        javax.swing.JList list = view.trackPanel.controls.getEffectList();
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        SwingUtilities.invokeAndWait(view.menuBar.moveEffectUpItem::doClick);
        assertSame(b, chain.get(0));
        assertSame(a, chain.get(1));
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertSame(a, chain.get(0));
        assertSame(b, chain.get(1));

        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        java.awt.Window bypass = WaveViewTest.act(view.menuBar.effectPreviewItem::doClick);
        assertTrue(bypass instanceof EffectPreviewWindow);
        WaveViewTest.press(bypass, Messages.lookupPath("Bypass"));
        WaveViewTest.press(bypass, Messages.lookupPath("OK"));
        assertTrue(((EffectSlot) a).isMuted());
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertFalse(((EffectSlot) a).isMuted());
        // the selected effect's dry envelope shows as envelope three
        assertSame(((EffectSlot) a).getGainEnvelope(), view.waveformPanel.envelope3.points);
        SwingUtilities.invokeAndWait(view.menuBar.envelopeThreeItem::doClick);
        assertTrue(view.waveformPanel.envelope3Visible);
        SwingUtilities.invokeAndWait(view.menuBar.envelopeThreeItem::doClick);
        assertFalse(view.waveformPanel.envelope3Visible);
        java.awt.Window details = WaveViewTest.act(view.menuBar.effectResponseItem::doClick);
        assertTrue(details instanceof EffectDetailWindow);
        WaveViewTest.close(details);

        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        SwingUtilities.invokeAndWait(view.menuBar.removeEffectItem::doClick);
        assertEquals(1, chain.size());
        assertSame(b, chain.get(0));
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertEquals(2, chain.size());
        assertSame(a, chain.get(0));

        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        SwingUtilities.invokeAndWait(view.menuBar.getUndoItem()::doClick);
        assertEquals(0, chain.size());
    }

    /**
     * W4 render: with no effects and flat envelopes the player renders the wave unchanged into a
     * new file. Loading that file back stops at the hidden chunk ids (MainFrame.convert).
     */
    @Test
    public void renderingWritesTheWaveThroughTheChainIntoANewFile() throws Exception {
        WaveViewTest.makeWave(folder.getRoot());
        AudioEditorWindow view = WaveViewTest.view;
        java.awt.Window w = WaveViewTest.act(view.menuBar.applyEffectsItem::doClick);
        // the demo licence's warning, the progress, then the load's refusal
        for (int i = 0; w != null && i < 4; i++) {
            if (!(w instanceof ProgressDialog))
                WaveViewTest.close(w);
            w = WaveViewTest.act(() -> { });
        }
        File rendered = new File(view.session.outputFile.getPath());
        assertTrue(rendered.exists());
        byte[] in = java.nio.file.Files.readAllBytes(WaveViewTest.waveFile.toPath());
        byte[] out = java.nio.file.Files.readAllBytes(rendered.toPath());
        // The player renders stereo: the samples from 0.5 s to 1 s come out on both sides.
        int from = in.length - 32000 + 8000;
        byte[] both = new byte[16000];
        for (int i = 0; i < 4000; i++) {
            both[4 * i] = both[4 * i + 2] = in[from + 2 * i];
            both[4 * i + 1] = both[4 * i + 3] = in[from + 2 * i + 1];
        }
        assertTrue(out.length >= 64000);
        assertTrue(indexOf(out, both) >= 0);
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
