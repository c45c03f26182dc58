package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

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
        Preferences2 tags = new Preferences2();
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
}
