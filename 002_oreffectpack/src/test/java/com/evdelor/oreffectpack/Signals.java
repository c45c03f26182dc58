package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Test signals and the stream pair the program stores effect settings with (an ObjectOutputStream
 * that writes strings as objects, and its reading partner).
 */
final class Signals {
    static final float RATE = 44100f;
    static final Envelope ONE = new Envelope() {
        public double getValueAt(double seconds) {
            return 1.0;
        }
    };

    private Signals() {
    }

    /** A sine of amplitude (fraction of full scale) at hz, the same on every channel. */
    static int[] tone(double hz, double amplitude, int frames, int channels) {
        int[] s = new int[frames * channels];
        for (int f = 0; f < frames; f++) {
            int v = (int) (amplitude * Integer.MAX_VALUE * Math.sin(2.0 * Math.PI * hz * f / RATE));
            for (int c = 0; c < channels; c++) {
                s[f * channels + c] = v;
            }
        }
        return s;
    }

    /** Root mean square of channel 0 from frame on, as a fraction of full scale. */
    static double rms(int[] s, int channels, int fromFrame) {
        double sum = 0.0;
        int n = 0;
        for (int i = fromFrame * channels; i < s.length; i += channels) {
            double v = s[i] / (double) Integer.MAX_VALUE;
            sum += v * v;
            n++;
        }
        return Math.sqrt(sum / n);
    }

    /** Applies the effect the way the program does for a whole track: range 0 to far beyond. */
    static int[] apply(EffectInterface e, int[] samples, int channels) {
        e.startPlay();
        e.apply(samples, null, channels, RATE, 0.0, 1.0f, 1.0f, ONE, ONE, 0.0, 1.0e6);
        return samples;
    }

    /** The ratio of output to input level of a tone after the effect has settled (0.1 s on). */
    static double gain(EffectInterface e, double hz) {
        int[] in = tone(hz, 0.5, 22050, 2);
        int[] out = apply(e, in.clone(), 2);
        return rms(out, 2, 4410) / rms(in, 2, 4410);
    }

    static byte[] write(EffectInterface e) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Writer w = new Writer(bytes);
        if (!e.writeObject(w)) {
            throw new IOException("writeObject failed");
        }
        w.close();
        return bytes.toByteArray();
    }

    static boolean read(EffectInterface e, byte[] data) throws IOException {
        Reader r = new Reader(new ByteArrayInputStream(data));
        boolean ok = e.readObject(r);
        r.close();
        return ok;
    }

    static final class Writer extends ObjectOutputStream implements WriteInterface {
        Writer(ByteArrayOutputStream out) throws IOException {
            super(out);
        }

        public void writeString(String s) throws IOException {
            writeObject(s);
        }
    }

    static final class Reader extends ObjectInputStream implements ReadInterface {
        Reader(ByteArrayInputStream in) throws IOException {
            super(in);
        }

        public String readString() throws IOException, ClassNotFoundException {
            return (String) readObject();
        }
    }
}
