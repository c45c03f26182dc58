package com.evdelor.orgeneratorpack;

import com.evdelor.orgenerator.GeneratorInterface;

/**
 * A sine tone of set frequency, level and length. getData writes PCM the way the program stores it
 * in a WAV file: little-endian, unsigned at 8 bits, signed at 16 and 24 bits, float at 32 bits
 * (the program writes format code 3 for 32-bit files). Channels carry the same signal.
 */
public class ToneGenerator implements GeneratorInterface {
    // Localisation table shipped in the pack for the default language
    static final String TABLE = "ToneGenerator";
    static final String DEFAULT_LANGUAGE = "en";

    float frequency;  // Hz, 20..20000
    float length;     // seconds, 0..600
    float level;      // dB below full scale, -60..0

    transient JarXmlTable table;

    private float sampleRate;
    private int bitsPerSample;
    private int channels;
    private long position;  // frames already delivered

    public ToneGenerator() {
        frequency = 440.0f;
        length = 5.0f;
        level = -6.0f;

        sampleRate = 44100.0f;
        bitsPerSample = 16;
        channels = 1;

        table = new JarXmlTable();
        table.load(TABLE, DEFAULT_LANGUAGE);
    }

    public void setFrequency(float f) {
        frequency = Math.max(20.0f, Math.min(20000.0f, f));
    }

    public void setLength(float seconds) {
        length = Math.max(0.0f, Math.min(600.0f, seconds));
    }

    public void setLevel(float db) {
        level = Math.max(-60.0f, Math.min(0.0f, db));
    }

    /**
     * Only the default language is shipped, so a language without its own table falls back to it.
     */
    @Override
    public void setLanguage(String language) {
        if (!table.load(TABLE, language))
            table.load(TABLE, DEFAULT_LANGUAGE);
    }

    /**
     * Starts a new render: the next getData begins at the start of the tone.
     */
    @Override
    public void setAudioFormat(float sampleRate, int bitsPerSample, int channels) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
        position = 0;
    }

    /**
     * Fills whole frames into buffer and returns the bytes filled, 0 once the length is done.
     * Samples beyond full scale after the gain are clipped.
     */
    @Override
    public int getData(byte[] buffer, double gain) {
        int bytesPerSample = bitsPerSample / 8;
        int frameSize = bytesPerSample * channels;
        long total = Math.round((double) length * sampleRate);
        int frames = (int) Math.min(buffer.length / frameSize, total - position);
        if (frames <= 0)
            return 0;

        double amplitude = Math.pow(10.0, level / 20.0) * gain;
        double step = 2.0 * Math.PI * frequency / sampleRate;
        int p = 0;
        for (int i = 0; i < frames; i++, position++) {
            double s = amplitude * Math.sin(step * position);
            if (s > 1.0)
                s = 1.0;
            else if (s < -1.0)
                s = -1.0;

            int v;
            if (bitsPerSample == 8)
                v = 128 + (int) Math.round(s * 127.0);
            else if (bitsPerSample == 16)
                v = (int) Math.round(s * 32767.0);
            else if (bitsPerSample == 24)
                v = (int) Math.round(s * 8388607.0);
            else
                v = Float.floatToIntBits((float) s);

            for (int c = 0; c < channels; c++)
                for (int b = 0; b < bytesPerSample; b++)
                    buffer[p++] = (byte) (v >> (8 * b));
        }
        return p;
    }
}
