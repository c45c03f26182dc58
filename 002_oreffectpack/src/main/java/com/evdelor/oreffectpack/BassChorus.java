package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;
import java.util.Arrays;

/**
 * Chorus for bass: a one-pole crossover at frequency (300..2100 Hz) splits each channel, the part
 * below it stays dry and only the part above it goes through the chorus delay line (ChorusLine).
 * Shared by both channels: the base delay of the voices, delay, in tenths of a millisecond
 * (50..800, 5 to 80 ms). Per channel (first name left, second name right): voices and
 * secondVoices (1..100); rate and speed, the sweep frequency in hundredths of a Hz (10..200);
 * depth and width, the sweep depth as a percentage of the delay (5..100); level and mix, the
 * feedback in percent (0..50); gain and tone, the gain of the chorused signal in dB (-20..20);
 * enabled and invert, whether the channel is processed. The output is the dry signal times the
 * dry level plus the chorused signal times the wet level. While linked, a setting made on either
 * side is made on both.
 */
public class BassChorus extends Undo implements EffectInterface {

    int voices = 2;
    int secondVoices = 2;
    float rate = 35.0f;
    float speed = 35.0f;
    float depth = 15.0f;
    float width = 15.0f;
    float level = 5.0f;
    float mix = 5.0f;
    float gain = 0.0f;
    float tone = 0.0f;
    float frequency = 1200.0f;
    float delay = 425.0f;
    boolean enabled = true;
    boolean invert = true;
    boolean link = false;

    /**
     * The settings as of the last load, copy or undoable change; an undoable change fires its
     * event while these are in place.
     */
    private transient float[] saved;

    // one delay line and one crossover state per channel, built by the first apply after startPlay
    private transient ChorusLine[] lines;
    private transient float[] lows;

    private transient String language;
    transient Localizer localizer;

    public BassChorus() {
        localizer = new Localizer();
        saved = values();
    }

    public final void setVoices(int value, boolean undoable) {
        voices = clamp(value, 1, 100, "voices");
        if (link) secondVoices = voices;
        commit(undoable, "Voices");
    }

    public final void setSecondVoices(int value, boolean undoable) {
        secondVoices = clamp(value, 1, 100, "voices");
        if (link) voices = secondVoices;
        commit(undoable, "Voices");
    }

    public final void setRate(float value, boolean undoable) {
        rate = clamp(value, 10.0f, 200.0f, "rate");
        if (link) speed = rate;
        commit(undoable, "Rate");
    }

    public final void setSpeed(float value, boolean undoable) {
        speed = clamp(value, 10.0f, 200.0f, "rate");
        if (link) rate = speed;
        commit(undoable, "Rate");
    }

    public final void setDepth(float value, boolean undoable) {
        depth = clamp(value, 5.0f, 100.0f, "depth");
        if (link) width = depth;
        commit(undoable, "Depth");
    }

    public final void setWidth(float value, boolean undoable) {
        width = clamp(value, 5.0f, 100.0f, "depth");
        if (link) depth = width;
        commit(undoable, "Depth");
    }

    public final void setLevel(float value, boolean undoable) {
        level = clamp(value, 0.0f, 50.0f, "feedback");
        if (link) mix = level;
        commit(undoable, "Feedback");
    }

    public final void setMix(float value, boolean undoable) {
        mix = clamp(value, 0.0f, 50.0f, "feedback");
        if (link) level = mix;
        commit(undoable, "Feedback");
    }

    public final void setGain(float value, boolean undoable) {
        gain = clamp(value, -20.0f, 20.0f, "gain");
        if (link) tone = gain;
        commit(undoable, "Gain");
    }

    public final void setTone(float value, boolean undoable) {
        tone = clamp(value, -20.0f, 20.0f, "gain");
        if (link) gain = tone;
        commit(undoable, "Gain");
    }

    public final void setFrequency(float value, boolean undoable) {
        frequency = clamp(value, 300.0f, 2100.0f, "frequency");
        commit(undoable, "Frequency");
    }

    public final void setDelay(float value, boolean undoable) {
        delay = clamp(value, 50.0f, 800.0f, "delay");
        commit(undoable, "Delay");
    }

    /**
     * Linking copies the left settings to the right channel.
     */
    public final void setLink(boolean value, boolean undoable) {
        link = value;
        if (link) {
            secondVoices = voices;
            speed = rate;
            width = depth;
            mix = level;
            tone = gain;
            invert = enabled;
        }
        commit(undoable, "Link");
    }

    private static int clamp(int value, int min, int max, String what) {
        if (value < min || value > max) Logger.log("BassChorus: " + what + " out of range: " + value);
        return Math.min(max, Math.max(min, value));
    }

    private static float clamp(float value, float min, float max, String what) {
        if (value < min || value > max) Logger.log("BassChorus: " + what + " out of range: " + value);
        return Math.min(max, Math.max(min, value));
    }

    private float[] values() {
        return new float[] { voices, secondVoices, rate, speed, depth, width, level, mix, gain, tone,
                frequency, delay, link ? 1.0f : 0.0f };
    }

    private void setValues(float[] v) {
        voices = (int) v[0];
        secondVoices = (int) v[1];
        rate = v[2];
        speed = v[3];
        depth = v[4];
        width = v[5];
        level = v[6];
        mix = v[7];
        gain = v[8];
        tone = v[9];
        frequency = v[10];
        delay = v[11];
        link = v[12] != 0.0f;
    }

    /**
     * For an undoable change away from the saved settings, puts the saved settings back while the
     * undo event fires, then restores the new ones and makes them the saved settings.
     */
    private void commit(boolean undoable, String message) {
        float[] now = values();
        if (undoable && !Arrays.equals(now, saved)) {
            setValues(saved);
            fireUndoEvent(new UndoEvent(this, localizer.localize(message)));
            setValues(now);
            saved = now;
        }
    }

    public boolean allowsDryWetMix() {
        return true;
    }

    public boolean allowsSideChaining() {
        return false;
    }

    /**
     * Drops the delay lines and crossover states, so the next apply starts from silence.
     */
    public void startPlay() {
        lines = null;
    }

    public void stopPlay() {
    }

    public boolean hasData() {
        return false;
    }

    /**
     * Layout: a version float (1.0), the left settings (voices, rate, depth, level, gain,
     * enabled), the right ones (secondVoices, speed, width, mix, tone, invert), then frequency,
     * delay and link.
     */
    public boolean writeObject(WriteInterface w) {
        try {
            w.writeFloat(1.0f);
            w.writeInt(voices);
            w.writeFloat(rate);
            w.writeFloat(depth);
            w.writeFloat(level);
            w.writeFloat(gain);
            w.writeBoolean(enabled);
            w.writeInt(secondVoices);
            w.writeFloat(speed);
            w.writeFloat(width);
            w.writeFloat(mix);
            w.writeFloat(tone);
            w.writeBoolean(invert);
            w.writeFloat(frequency);
            w.writeFloat(delay);
            w.writeBoolean(link);
        } catch (IOException ex) {
            Logger.log("BassChorus: cannot write settings: " + ex);
            return false;
        }
        return true;
    }

    public boolean readObject(ReadInterface r) {
        try {
            r.readFloat();
            voices = r.readInt();
            rate = r.readFloat();
            depth = r.readFloat();
            level = r.readFloat();
            gain = r.readFloat();
            enabled = r.readBoolean();
            secondVoices = r.readInt();
            speed = r.readFloat();
            width = r.readFloat();
            mix = r.readFloat();
            tone = r.readFloat();
            invert = r.readBoolean();
            frequency = r.readFloat();
            delay = r.readFloat();
            link = r.readBoolean();
        } catch (IOException ex) {
            Logger.log("BassChorus: cannot read settings: " + ex);
            return false;
        }
        saved = values();
        return true;
    }

    public void setEqual(EffectInterface effect) {
        if (this == effect) {
            return;
        }
        if (effect.getClass() != getClass()) {
            Logger.log("BassChorus: cannot copy settings from " + effect.getClass().getName());
            return;
        }
        BassChorus other = (BassChorus) effect;
        setValues(other.values());
        enabled = other.enabled;
        invert = other.invert;
        saved = values();
    }

    public void setLanguage(String language) {
        this.language = language;
        localizer.load("BassChorus", language);
    }

    public void apply(int[] samples, int[] sideChain, int channels, float sampleRate, double time,
            float dryLevel, float wetLevel, Envelope dryEnvelope, Envelope wetEnvelope,
            double start, double end) {
        if (lines == null) {
            // room for the longest delay swept by the largest depth: 2 * 80 ms
            int length = (int) (0.16 * sampleRate) + 3;
            lines = new ChorusLine[] { new ChorusLine(length), new ChorusLine(length) };
            lows = new float[2];
        }
        if (start >= 0 && time + (double) (samples.length / channels) / sampleRate < start) {
            return;
        }
        if (end >= 0 && time > end) {
            return;
        }
        double delaySamples = delay / 10.0 * sampleRate / 1000.0;
        float crossover = (float) (1.0 - Math.exp(-2.0 * Math.PI * frequency / sampleRate));
        float leftGain = (float) Math.pow(10.0, gain / 20.0);
        float rightGain = (float) Math.pow(10.0, tone / 20.0);
        for (int i = 0; i < samples.length; i += channels) {
            double t = time + (double) i / channels / sampleRate;
            double dry = dryLevel * dryEnvelope.getValueAt(t);
            double wet = wetLevel * wetEnvelope.getValueAt(t);
            if (enabled) {
                lows[0] += crossover * (samples[i] - lows[0]);
                float voiced = lines[0].process(samples[i] - lows[0], voices, delaySamples,
                        delaySamples * depth / 100.0, 2.0 * Math.PI * rate / 100.0 / sampleRate, level / 100.0f);
                samples[i] = ChorusLine.region(samples[i], dry * samples[i] + wet * leftGain * voiced, t, start, end);
            }
            if (channels > 1 && invert) {
                lows[1] += crossover * (samples[i + 1] - lows[1]);
                float voiced = lines[1].process(samples[i + 1] - lows[1], secondVoices, delaySamples,
                        delaySamples * width / 100.0, 2.0 * Math.PI * speed / 100.0 / sampleRate, mix / 100.0f);
                samples[i + 1] = ChorusLine.region(samples[i + 1], dry * samples[i + 1] + wet * rightGain * voiced, t, start, end);
            }
        }
    }
}
