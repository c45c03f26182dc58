package com.evdelor.orgeneratorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ToneGeneratorTest {

    /** Runs the generator as the program does (6144-byte buffers until getData ≤ 0). */
    private static byte[] render(ToneGenerator g, float rate, int bits, int channels, double gain) {
        g.setAudioFormat(rate, bits, channels);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[6144];
        for (int n = g.getData(buffer, gain); n > 0; n = g.getData(buffer, gain))
            out.write(buffer, 0, n);
        assertTrue(g.getData(buffer, gain) <= 0);
        return out.toByteArray();
    }

    /** Sample of channel ch in frame i, scaled to -1..1. */
    private static double sample(byte[] data, int bits, int channels, int i, int ch) {
        int size = bits / 8;
        int p = (i * channels + ch) * size;
        int v = 0;
        for (int b = 0; b < size; b++)
            v |= (data[p + b] & 0xff) << (8 * b);
        if (bits == 8)
            return (v - 128) / 127.0;
        if (bits == 32)
            return Float.intBitsToFloat(v);
        v = (v << (32 - bits)) >> (32 - bits);
        return v / (double) ((1 << (bits - 1)) - 1);
    }

    @Test
    public void rendersToneOfSetFrequencyLevelAndLengthInEachFormat() {
        for (int bits : new int[] { 8, 16, 24, 32 }) {
            ToneGenerator g = new ToneGenerator();
            g.setFrequency(440.0f);
            g.setLevel(-6.0f);
            g.setLength(0.25f);
            byte[] data = render(g, 8000.0f, bits, 2, 1.0);

            int frames = 2000;  // 0.25 s × 8000 Hz
            assertEquals("bytes at " + bits, frames * 2 * (bits / 8), data.length);

            int crossings = 0;
            double peak = 0.0, previous = 0.0;
            for (int i = 0; i < frames; i++) {
                double s = sample(data, bits, 2, i, 0);
                assertEquals(s, sample(data, bits, 2, i, 1), 0.0);
                peak = Math.max(peak, Math.abs(s));
                if (s != 0.0) {
                    if (previous != 0.0 && (s > 0) != (previous > 0))
                        crossings++;
                    previous = s;
                }
            }
            // 440 Hz for 0.25 s is 110 cycles, two crossings each
            assertEquals("crossings at " + bits, 220, crossings, 2);
            assertEquals("peak at " + bits, Math.pow(10.0, -6.0 / 20.0), peak, 0.01);
        }
    }

    @Test
    public void gainScalesTheLevelAndFullScaleClips() {
        ToneGenerator g = new ToneGenerator();
        g.setLevel(-6.0f);
        g.setLength(0.1f);
        byte[] half = render(g, 44100.0f, 16, 1, 0.5);
        byte[] loud = render(g, 44100.0f, 16, 1, 100.0);

        double halfPeak = 0.0, max = 0.0, min = 0.0;
        for (int i = 0; i < half.length / 2; i++) {
            halfPeak = Math.max(halfPeak, Math.abs(sample(half, 16, 1, i, 0)));
            max = Math.max(max, sample(loud, 16, 1, i, 0));
            min = Math.min(min, sample(loud, 16, 1, i, 0));
        }
        assertEquals(0.5 * Math.pow(10.0, -6.0 / 20.0), halfPeak, 0.005);
        // clipped at full scale, not wrapped round
        assertEquals(1.0, max, 0.0);
        assertEquals(-1.0, min, 0.0);
    }
}
