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
 * Chorus with separate settings for the left and right channel. Each channel runs its own delay
 * line (ChorusLine) read by voices taps whose delay is swept by a sine: delay in milliseconds
 * (10..200), depth as a percentage of the delay (5..100), feedback in percent (0..50) and rate as
 * the sweep frequency in Hz (-20..20; a negative rate runs the sweep backwards). The output is the
 * dry signal times the dry level plus the voices times the wet level. A channel that is not
 * enabled passes unchanged. While linked, a setting made on either side is made on both.
 */
public class Chorus extends Undo implements EffectInterface {

    int leftVoices = 2;
    int rightVoices = 2;
    float leftDelay = 35.0f;
    float rightDelay = 35.0f;
    float leftDepth = 15.0f;
    float rightDepth = 15.0f;
    float leftFeedback = 5.0f;
    float rightFeedback = 5.0f;
    float leftRate = 1.0f;
    float rightRate = 1.0f;
    boolean leftEnabled = true;
    boolean rightEnabled = true;
    boolean linked = false;

    /**
     * The settings as of the last load, copy or undoable change; an undoable change fires its
     * event while these are in place.
     */
    private transient float[] saved;

    // one delay line per channel, built by the first apply after startPlay
    private transient ChorusLine[] lines;

    private transient String language;
    transient Localizer localizer;

    public Chorus() {
        localizer = new Localizer();
        saved = values();
    }

    public final void setLeftVoices(int value, boolean undoable) {
        leftVoices = clamp(value, 1, 100, "voices");
        if (linked) rightVoices = leftVoices;
        commit(undoable, "Voices");
    }

    public final void setRightVoices(int value, boolean undoable) {
        rightVoices = clamp(value, 1, 100, "voices");
        if (linked) leftVoices = rightVoices;
        commit(undoable, "Voices");
    }

    public final void setLeftDelay(float value, boolean undoable) {
        leftDelay = clamp(value, 10.0f, 200.0f, "delay");
        if (linked) rightDelay = leftDelay;
        commit(undoable, "Delay");
    }

    public final void setRightDelay(float value, boolean undoable) {
        rightDelay = clamp(value, 10.0f, 200.0f, "delay");
        if (linked) leftDelay = rightDelay;
        commit(undoable, "Delay");
    }

    public final void setLeftDepth(float value, boolean undoable) {
        leftDepth = clamp(value, 5.0f, 100.0f, "depth");
        if (linked) rightDepth = leftDepth;
        commit(undoable, "Depth");
    }

    public final void setRightDepth(float value, boolean undoable) {
        rightDepth = clamp(value, 5.0f, 100.0f, "depth");
        if (linked) leftDepth = rightDepth;
        commit(undoable, "Depth");
    }

    public final void setLeftFeedback(float value, boolean undoable) {
        leftFeedback = clamp(value, 0.0f, 50.0f, "feedback");
        if (linked) rightFeedback = leftFeedback;
        commit(undoable, "Feedback");
    }

    public final void setRightFeedback(float value, boolean undoable) {
        rightFeedback = clamp(value, 0.0f, 50.0f, "feedback");
        if (linked) leftFeedback = rightFeedback;
        commit(undoable, "Feedback");
    }

    public final void setLeftRate(float value, boolean undoable) {
        leftRate = clamp(value, -20.0f, 20.0f, "rate");
        if (linked) rightRate = leftRate;
        commit(undoable, "Rate");
    }

    public final void setRightRate(float value, boolean undoable) {
        rightRate = clamp(value, -20.0f, 20.0f, "rate");
        if (linked) leftRate = rightRate;
        commit(undoable, "Rate");
    }

    /**
     * Linking copies the left settings to the right channel.
     */
    public final void setLinked(boolean value, boolean undoable) {
        linked = value;
        if (linked) {
            rightVoices = leftVoices;
            rightDelay = leftDelay;
            rightDepth = leftDepth;
            rightFeedback = leftFeedback;
            rightRate = leftRate;
            rightEnabled = leftEnabled;
        }
        commit(undoable, "Link");
    }

    private static int clamp(int value, int min, int max, String what) {
        if (value < min || value > max) Logger.log("Chorus: " + what + " out of range: " + value);
        return Math.min(max, Math.max(min, value));
    }

    private static float clamp(float value, float min, float max, String what) {
        if (value < min || value > max) Logger.log("Chorus: " + what + " out of range: " + value);
        return Math.min(max, Math.max(min, value));
    }

    private float[] values() {
        return new float[] { leftVoices, rightVoices, leftDelay, rightDelay, leftDepth, rightDepth,
                leftFeedback, rightFeedback, leftRate, rightRate, linked ? 1.0f : 0.0f };
    }

    private void setValues(float[] v) {
        leftVoices = (int) v[0];
        rightVoices = (int) v[1];
        leftDelay = v[2];
        rightDelay = v[3];
        leftDepth = v[4];
        rightDepth = v[5];
        leftFeedback = v[6];
        rightFeedback = v[7];
        leftRate = v[8];
        rightRate = v[9];
        linked = v[10] != 0.0f;
    }

    /**
     * For an undoable change away from the saved settings, puts the saved settings back while the
     * undo event fires, then restores the new ones and makes them the saved settings.
     */
    private void commit(boolean undoable, String message) {
        float[] now = values();
        if (undoable && !Arrays.equals(now, saved)) {
            setValues(saved);
            fireUndoEvent(new UndoEvent(this, localizer.translate(message)));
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
     * Drops the delay lines, so the next apply starts from silence.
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
     * Layout: a version float (1.0), then voices, delay, depth, feedback, rate and enabled for the
     * left and the right channel, then linked.
     */
    public boolean writeObject(WriteInterface w) {
        try {
            w.writeFloat(1.0f);
            w.writeInt(leftVoices);
            w.writeFloat(leftDelay);
            w.writeFloat(leftDepth);
            w.writeFloat(leftFeedback);
            w.writeFloat(leftRate);
            w.writeBoolean(leftEnabled);
            w.writeInt(rightVoices);
            w.writeFloat(rightDelay);
            w.writeFloat(rightDepth);
            w.writeFloat(rightFeedback);
            w.writeFloat(rightRate);
            w.writeBoolean(rightEnabled);
            w.writeBoolean(linked);
        } catch (IOException ex) {
            Logger.log("Chorus: cannot write settings: " + ex);
            return false;
        }
        return true;
    }

    public boolean readObject(ReadInterface r) {
        try {
            r.readFloat();
            leftVoices = r.readInt();
            leftDelay = r.readFloat();
            leftDepth = r.readFloat();
            leftFeedback = r.readFloat();
            leftRate = r.readFloat();
            leftEnabled = r.readBoolean();
            rightVoices = r.readInt();
            rightDelay = r.readFloat();
            rightDepth = r.readFloat();
            rightFeedback = r.readFloat();
            rightRate = r.readFloat();
            rightEnabled = r.readBoolean();
            linked = r.readBoolean();
        } catch (IOException ex) {
            Logger.log("Chorus: cannot read settings: " + ex);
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
            Logger.log("Chorus: cannot copy settings from " + effect.getClass().getName());
            return;
        }
        Chorus other = (Chorus) effect;
        setValues(other.values());
        leftEnabled = other.leftEnabled;
        rightEnabled = other.rightEnabled;
        saved = values();
    }

    public void setLanguage(String language) {
        this.language = language;
        localizer.load("Chorus", language);
    }

    public void apply(int[] samples, int[] sideChain, int channels, float sampleRate, double time,
            float dryLevel, float wetLevel, Envelope dryEnvelope, Envelope wetEnvelope,
            double start, double end) {
        if (lines == null) {
            // room for the longest delay swept by the largest depth: 2 * 200 ms
            int length = (int) (0.4 * sampleRate) + 3;
            lines = new ChorusLine[] { new ChorusLine(length), new ChorusLine(length) };
        }
        if (start >= 0 && time + (double) (samples.length / channels) / sampleRate < start) {
            return;
        }
        if (end >= 0 && time > end) {
            return;
        }
        double msToSamples = sampleRate / 1000.0;
        for (int i = 0; i < samples.length; i += channels) {
            double t = time + (double) i / channels / sampleRate;
            double dry = dryLevel * dryEnvelope.getValueAt(t);
            double wet = wetLevel * wetEnvelope.getValueAt(t);
            if (leftEnabled) {
                float voices = lines[0].process(samples[i], leftVoices, leftDelay * msToSamples,
                        leftDelay * leftDepth / 100.0 * msToSamples, 2.0 * Math.PI * leftRate / sampleRate,
                        leftFeedback / 100.0f);
                samples[i] = ChorusLine.region(samples[i], dry * samples[i] + wet * voices, t, start, end);
            }
            if (channels > 1 && rightEnabled) {
                float voices = lines[1].process(samples[i + 1], rightVoices, rightDelay * msToSamples,
                        rightDelay * rightDepth / 100.0 * msToSamples, 2.0 * Math.PI * rightRate / sampleRate,
                        rightFeedback / 100.0f);
                samples[i + 1] = ChorusLine.region(samples[i + 1], dry * samples[i + 1] + wet * voices, t, start, end);
            }
        }
    }
}
