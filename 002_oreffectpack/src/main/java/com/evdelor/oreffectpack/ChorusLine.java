package com.evdelor.oreffectpack;

/**
 * One channel's delay line for Chorus and BassChorus. Each voice reads the line at the base delay
 * swept by a sine wave; the voices' sweeps are spread evenly over one period. The mean of the
 * voices is returned and, scaled by the feedback, written back into the line with the input.
 */
final class ChorusLine {
    private final float[] buffer;
    private int position;
    private double phase;

    ChorusLine(int length) {
        buffer = new float[length];
    }

    /**
     * Takes one input sample and returns the voices' mean. delay and depth are in samples (the
     * read point moves between delay - depth and delay + depth), step is the sweep's phase change
     * per sample in radians, feedback is 0..1.
     */
    float process(float input, int voices, double delay, double depth, double step, float feedback) {
        double sum = 0.0;
        for (int v = 0; v < voices; v++) {
            double d = delay + depth * Math.sin(phase + 2.0 * Math.PI * v / voices);
            // At least one sample back, so the read never meets the slot written below.
            d = Math.max(1.0, Math.min(buffer.length - 2, d));
            double read = position - d;
            if (read < 0.0) {
                read += buffer.length;
            }
            int i0 = (int) read;
            double fraction = read - i0;
            int i1 = (i0 + 1) % buffer.length;
            sum += buffer[i0] * (1.0 - fraction) + buffer[i1] * fraction;
        }
        float wet = (float) (sum / voices);
        buffer[position] = input + feedback * wet;
        position = (position + 1) % buffer.length;
        phase = (phase + step) % (2.0 * Math.PI);
        return wet;
    }

    /**
     * The value to store for a sample at time t: the original before start and from end on, the
     * processed value (clamped to the int range) inside, faded in and out linearly over 0.05 s at
     * the range borders, as the other effects do.
     */
    static int region(int original, double processed, double t, double start, double end) {
        double value;
        if (t < start) {
            return original;
        } else if (t < start + 0.05) {
            double fade = (t - start) / 0.05;
            value = (1.0 - fade) * original + fade * processed;
        } else if (t < end - 0.05) {
            value = processed;
        } else if (t < end) {
            double fade = (end - t) / 0.05;
            value = (1.0 - fade) * original + fade * processed;
        } else {
            return original;
        }
        return (int) Math.min(Math.max(value, Integer.MIN_VALUE), Integer.MAX_VALUE);
    }
}
