package com.evdelor.oreffectpack;

import static com.evdelor.oreffectpack.Signals.apply;
import static com.evdelor.oreffectpack.Signals.gain;
import static com.evdelor.oreffectpack.Signals.rms;
import static com.evdelor.oreffectpack.Signals.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each effect through apply() on a signal made here, over a whole-track range.
 */
public class EffectApplyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lowPassKeepsLowToneAndCutsHighTone() {
        LowPassFilter f = new LowPassFilter();
        f.setOrder(4, false);
        f.setCutoff(1000f, false);
        assertTrue(gain(f, 100) > 0.95);
        assertTrue(gain(f, 10000) < 0.01);
    }

    @Test
    public void highPassKeepsHighToneAndCutsLowTone() {
        HighPassFilter f = new HighPassFilter();
        f.setOrder(4, false);
        f.setCutoff(1000f, false);
        assertTrue(gain(f, 10000) > 0.95);
        assertTrue(gain(f, 100) < 0.01);
    }

    @Test
    public void bandPassKeepsItsBandOnly() {
        BandPassFilter f = new BandPassFilter();
        f.setUpperFrequency(4000f, false);
        f.setLowerFrequency(2000f, false);
        assertTrue(gain(f, 4000) > 0.8);
        assertTrue(gain(f, 200) < 0.1);
        assertTrue(gain(f, 18000) < 0.2);
    }

    @Test
    public void bandStopCutsItsBandOnly() {
        BandStopFilter f = new BandStopFilter();
        f.setCutoffFrequency(4000f, false);
        f.setBandwidth(2000f, false);
        assertTrue(gain(f, 4000) < 0.1);
        assertTrue(gain(f, 200) > 0.9);
    }

    @Test
    public void notchCutsItsFrequencyOnly() {
        NotchFilter f = new NotchFilter();
        f.setFrequency(1000f, false);
        f.setBandwidth(400f, false);
        assertTrue(gain(f, 1000) < 0.1);
        assertTrue(gain(f, 5000) > 0.9);
    }

    @Test
    public void biquadFadeBlendsTheDrySampleWithTheCascadeOutput() {
        // A tone far above the cutoff filters to nothing, so during the 0.05 s fade-in after the
        // range start the output is the input times (1 - fade) for every order.
        LowPassFilter f = new LowPassFilter();
        f.setOrder(8, false);
        f.setCutoff(200f, false);
        int[] in = tone(15000, 0.5, 4410, 1);
        int[] out = in.clone();
        f.startPlay();
        f.apply(out, null, 1, Signals.RATE, 0.0, 1f, 1f, Signals.ONE, Signals.ONE, 0.05, 1.0e6);
        for (int i = 2300; i < 4300; i++) {
            double fade = (i / (double) Signals.RATE - 0.05) / 0.05;
            assertEquals((1.0 - fade) * in[i], out[i], 0.01 * Integer.MAX_VALUE);
        }
    }

    @Test
    public void noiseGateSilencesSignalUnderThresholdAndPassesLoudSignal() {
        NoiseGate g = new NoiseGate();
        g.setThreshold(-30, false);
        assertTrue(gain(g, 1000) > 0.9);
        g = new NoiseGate();
        g.setThreshold(-30, false);
        int[] quiet = tone(1000, 0.01, 22050, 2);
        int[] out = apply(g, quiet.clone(), 2);
        assertTrue(rms(out, 2, 4410) < 0.2 * rms(quiet, 2, 4410));
    }

    @Test
    public void noiseGateDoesNotRaiseSignalUnderMinusSixtyDb() {
        NoiseGate g = new NoiseGate();
        g.setThreshold(-30, false);
        int[] quiet = tone(1000, 0.0002, 22050, 2);
        int[] out = apply(g, quiet.clone(), 2);
        assertTrue(rms(out, 2, 4410) < 1.05 * rms(quiet, 2, 4410));
    }

    @Test
    public void noiseGateKeepsFractionalHold() {
        NoiseGate g = new NoiseGate();
        g.setHold(2.5f, false);
        assertEquals(2.5f, g.hold, 0.0f);
    }

    @Test
    public void distortionHardClipsAtThreshold() {
        Distortion d = new Distortion();
        d.setClipMode(0, false);
        d.setThreshold(-20f, false);
        int[] in = tone(440, 0.5, 22050, 2);
        int[] out = in.clone();
        d.startPlay();
        // dry level 0, wet level 1
        d.apply(out, null, 2, Signals.RATE, 0.0, 0f, 1f, Signals.ONE, Signals.ONE, 0.0, 1.0e6);
        int peak = 0;
        for (int i = 4410 * 2; i < out.length; i++) {
            peak = Math.max(peak, Math.abs(out[i]));
        }
        assertEquals(0.1 * Integer.MAX_VALUE, peak, 0.001 * Integer.MAX_VALUE);
    }

    @Test
    public void convolutionWithUnitImpulsePassesTheSignal() throws IOException {
        Convolution c = new Convolution();
        c.setFile(impulseFile(pcm16Unit()).getPath(), Signals.RATE);
        assertPasses(c, 1.0);
    }

    @Test
    public void convolutionReadsExtensibleFloatImpulse() throws IOException {
        Convolution c = new Convolution();
        c.setFile(impulseFile(extensibleFloat(0.5f)).getPath(), Signals.RATE);
        assertPasses(c, 0.5);
    }

    @Test
    public void convolutionSkipsThePadByteOfAnOddSizedChunk() throws IOException {
        byte[] wav = extensibleFloat(0.5f);
        // an odd-sized chunk and its pad byte between the 40-byte fmt chunk and the data chunk
        ByteBuffer b = ByteBuffer.allocate(wav.length + 12).order(ByteOrder.LITTLE_ENDIAN);
        b.put(wav, 0, 60).put(new byte[] { 'j', 'u', 'n', 'k' }).putInt(3).put(new byte[4]).put(wav, 60, wav.length - 60);
        b.putInt(4, b.capacity() - 8);
        Convolution c = new Convolution();
        c.setFile(impulseFile(b.array()).getPath(), Signals.RATE);
        assertPasses(c, 0.5);
    }

    @Test
    public void notchRunsOnBlocksShorterThanItsFilter() {
        NotchFilter f = new NotchFilter();
        int[] in = tone(5000, 0.5, 256, 2);
        int[] out = null;
        f.startPlay();
        for (int block = 0; block < 20; block++) {
            out = in.clone();
            f.apply(out, null, 2, Signals.RATE, block * 256 / Signals.RATE, 1f, 1f, Signals.ONE, Signals.ONE, 0.0, 1.0e6);
        }
        assertTrue(rms(out, 2, 0) > 0.9 * rms(in, 2, 0));
    }

    @Test
    public void bandPassTakesAHigherOrderWhilePlaying() {
        BandPassFilter f = new BandPassFilter();
        f.setUpperFrequency(4000f, false);
        f.setLowerFrequency(2000f, false);
        apply(f, tone(4000, 0.5, 4410, 2), 2);
        f.setOrder(4, false);
        int[] in = tone(4000, 0.5, 22050, 2);
        int[] out = in.clone();
        f.apply(out, null, 2, Signals.RATE, 0.1, 1f, 1f, Signals.ONE, Signals.ONE, 0.0, 1.0e6);
        assertTrue(rms(out, 2, 4410) > 0.8 * rms(in, 2, 4410));
    }

    @Test
    public void highPassTakesAHigherOrderCopiedWhilePlaying() {
        HighPassFilter f = new HighPassFilter();
        f.setCutoff(1000f, false);
        apply(f, tone(10000, 0.5, 4410, 2), 2);
        HighPassFilter copy = new HighPassFilter();
        copy.setCutoff(1000f, false);
        copy.setOrder(4, false);
        f.setEqual(copy);
        int[] in = tone(100, 0.5, 22050, 2);
        int[] out = in.clone();
        f.apply(out, null, 2, Signals.RATE, 0.1, 1f, 1f, Signals.ONE, Signals.ONE, 0.0, 1.0e6);
        assertTrue(rms(out, 2, 4410) < 0.01 * rms(in, 2, 4410));
    }

    @Test
    public void chorusChangesTheSignalAndStaysBounded() {
        Chorus c = new Chorus();
        c.setLeftFeedback(50f, false);
        c.setRightFeedback(50f, false);
        assertChangedAndBounded(c, 440);
    }

    @Test
    public void bassChorusChangesTheSignalAboveItsCrossoverAndStaysBounded() {
        BassChorus c = new BassChorus();
        c.setLevel(50f, false);
        c.setMix(50f, false);
        assertChangedAndBounded(c, 3000);
    }

    private static void assertChangedAndBounded(com.evdelor.oreffect.EffectInterface e, double hz) {
        int[] in = tone(hz, 0.25, 22050, 2);
        int[] out = apply(e, in.clone(), 2);
        double difference = 0.0;
        int peak = 0;
        for (int i = 0; i < out.length; i++) {
            difference = Math.max(difference, Math.abs((double) out[i] - in[i]));
            peak = Math.max(peak, Math.abs(out[i]));
        }
        assertTrue(difference > 0.05 * Integer.MAX_VALUE);
        // dry plus the voices, which feedback of at most 50 % keeps within twice the input
        assertTrue(peak <= 0.25 * 3 * Integer.MAX_VALUE);
    }

    private static void assertPasses(Convolution c, double scale) {
        int[] in = tone(440, 0.5, 22050, 1);
        int[] out = apply(c, in.clone(), 1);
        for (int i = 4410; i < 4500; i++) {
            assertEquals(scale * in[i], out[i], 0.001 * Integer.MAX_VALUE);
        }
    }

    private File impulseFile(byte[] wav) throws IOException {
        File f = folder.newFile("impulse.wav");
        Files.write(f.toPath(), wav);
        return f;
    }

    /** A mono 16-bit PCM file at 44100 Hz: one full-scale sample, then 99 zeros. */
    private static byte[] pcm16Unit() {
        ByteBuffer data = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        data.putShort(0, (short) 32767);
        return riff(fmt(1, 16, 16), data.array());
    }

    /** A mono WAVE_FORMAT_EXTENSIBLE 32-bit float file: one sample of value, then 99 zeros. */
    private static byte[] extensibleFloat(float value) {
        ByteBuffer fmt = ByteBuffer.wrap(fmt(0xFFFE, 32, 40)).order(ByteOrder.LITTLE_ENDIAN);
        fmt.position(16);
        fmt.putShort((short) 22);    // cbSize
        fmt.putShort((short) 32);    // valid bits
        fmt.putInt(4);               // channel mask
        fmt.putShort((short) 3);     // sub-format: IEEE float
        ByteBuffer data = ByteBuffer.allocate(400).order(ByteOrder.LITTLE_ENDIAN);
        data.putFloat(0, value);
        return riff(fmt.array(), data.array());
    }

    private static byte[] fmt(int format, int bits, int size) {
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) format);
        b.putShort((short) 1);
        b.putInt(44100);
        b.putInt(44100 * bits / 8);
        b.putShort((short) (bits / 8));
        b.putShort((short) bits);
        return b.array();
    }

    private static byte[] riff(byte[] fmt, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + 8 + fmt.length + 8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] { 'R', 'I', 'F', 'F' }).putInt(b.capacity() - 8).put(new byte[] { 'W', 'A', 'V', 'E' });
        b.put(new byte[] { 'f', 'm', 't', ' ' }).putInt(fmt.length).put(fmt);
        b.put(new byte[] { 'd', 'a', 't', 'a' }).putInt(data.length).put(data);
        return b.array();
    }
}
