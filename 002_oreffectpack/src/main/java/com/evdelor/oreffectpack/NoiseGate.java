/*
 * Applies a noise gate to interleaved int audio. For each frame it measures a level from a 200-tap
 * weighted window and a centre sample, and picks a reduced target gain when that level is under
 * the threshold. Each channel's gain then moves toward its target at rates set by attack and
 * release, and the gain is applied to a sample delayed by the hold time. Copies of input blocks
 * are kept in a history list so three cursors can reach back into earlier blocks. Setters clamp
 * values and fire undo events. Serialization and setEqual copy the four parameters and resync the
 * saved copies that undo checks compare against.
 */
package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;
import java.util.Vector;

public class NoiseGate extends Undo implements EffectInterface {
    /**
     * Threshold in dB: apply compares it to a level in dB and turns it into a gain with
     * 10^(threshold/20).
     */
    int threshold;
    /**
     * Attack and release are in milliseconds; apply turns them into per-sample gain steps.
     */
    int attack;
    int release;
    /**
     * Hold delay in milliseconds; it pushes the output cursor further back than the detector
     * centre.
     */
    float hold;
    private transient int windowSize;
    private transient float[] window;
    /**
     * False until the first apply call builds the detector window; the flag is transient, so a
     * deserialized object rebuilds the window too.
     */
    private transient boolean windowReady;
    // copies of the input blocks, kept so the detector can look back across block boundaries
    private transient Vector history;
    /**
     * Current per-channel gains, carried across apply calls so smoothing continues across block
     * boundaries.
     */
    private transient float gainLeft;
    private transient float gainRight;
    /**
     * Values as of the last recorded change; setters compare against these to decide whether an
     * undo event is needed.
     */
    private transient int savedThreshold;
    private transient int savedAttack;
    private transient int savedRelease;
    private transient float savedHold;
    private transient String language;
    transient Localizer settings;

    /**
     * Starts with threshold -30, attack 5, release 10 and hold 0, and sets the saved copies equal
     * to them so only a real change fires an undo event. Both gains start at 1, which means no
     * reduction.
     */
    public NoiseGate() { this.windowSize = 0; this.window = null; this.windowReady = false; this.history = new Vector(0); this.gainLeft = 1.0F; this.gainRight = 1.0F; this.language = new StringDecoder(new long[]{-6481627138822383546L, -4387448050672060813L}).toString(); this.settings = new Localizer(); threshold = -30; attack = 5; release = 10; hold = 0.00F; savedThreshold = threshold; savedAttack = attack; savedRelease = release; savedHold = hold; settings.load(new StringDecoder(new long[]{8891968967516646935L, -2221566755107399224L, -8313475946203588078L}).toString(), language); }

    /**
     * Out-of-range input is logged and then clamped to [-50, -10], so -60 becomes -50. If the
     * value changes and undoable is true, the old value is put back while the event fires, then
     * the new one is stored as saved. With undoable false the saved value is left alone, so a
     * later undoable change is compared against the older value.
     */
    public final void setThreshold(int value, boolean undoable) {
        if (value < -50.0F || value > -10.0F) Logger.log(new StringDecoder(new long[]{-6531753105329686399L, -3964708503237974382L, 353615459959690968L, -1201728776068649710L, -5427227897558150657L, 2765260064136006474L, -4455451846404999495L, 1074051192808705046L}).toString()); int clamped = (int)Math.max(-50.0F, Math.min(-10.0F, value)); this.threshold = clamped; if (clamped != this.savedThreshold && undoable) { this.threshold = this.savedThreshold; this.fireUndoEvent(new UndoEvent(this, this.settings.get(new StringDecoder(new long[]{9174087841077647287L, 74214940185604884L, 4274622517932048678L, -224193837904184272L, 2347423500963604634L}).toString()))); this.threshold = clamped; this.savedThreshold = this.threshold; }

    }

    /**
     * Same clamp-and-undo pattern as setThreshold, with the range [0, 50]; an attack of 0 makes
     * apply's attack step infinite.
     */
    public final void setAttack(int value, boolean undoable) {
        if (value < 0.0F || value > 50.0F) Logger.log(new StringDecoder(new long[]{-1037173535281869848L, -4337038113511703479L, -5684194620185076794L, -7722003570973183953L, -915847395576340651L, 6871288136734781536L, -8707306330948048764L}).toString()); int clamped = (int)Math.max(0.0F, Math.min(50.0F, value)); this.attack = clamped; if (clamped != this.savedAttack && undoable) { this.attack = this.savedAttack; this.fireUndoEvent(new UndoEvent(this, this.settings.get(new StringDecoder(new long[]{4636637530354061972L, 2231963301673419855L, -1721936117517380560L, -1763765804656591387L}).toString()))); this.attack = clamped; this.savedAttack = this.attack; }

    }

    /**
     * Same pattern as setThreshold, with the range [0, 100].
     */
    public final void setRelease(int value, boolean undoable) {
        if (value < 0.0F || value > 100.0F) Logger.log(new StringDecoder(new long[]{6567326015063811906L, -5188276290253560212L, 5082762520102846660L, -2710152061008843735L, 750267314864771472L, -5513333200836831667L, 8386004096115939468L}).toString()); int clamped = (int)Math.max(0.0F, Math.min(100.0F, value)); this.release = clamped; if (clamped != this.savedRelease && undoable) { this.release = this.savedRelease; this.fireUndoEvent(new UndoEvent(this, this.settings.get(new StringDecoder(new long[]{-7870901536822985693L, -1734111638904114212L, -8385657755600167560L, -5304095505255654464L}).toString()))); this.release = clamped; this.savedRelease = this.release; }

    }

    /**
     * Same pattern as setThreshold, with the range [0, 10] for the float hold value.
     */
    public final void setHold(float value, boolean undoable) {
        if (value < 0.0F || value > 10.0F) Logger.log(new StringDecoder(new long[]{-7856444319668184483L, -7000511730740488653L, 2563445355900966660L, -2832036639422361416L, 4628157517368494197L, 3561859477674511608L, 7593869992354396411L}).toString()); float clamped = Math.max(0.0F, Math.min(10.0F, value)); this.hold = clamped; if (clamped != this.savedHold && undoable) { this.hold = this.savedHold; this.fireUndoEvent(new UndoEvent(this, this.settings.get(new StringDecoder(new long[]{4822914922844837641L, 2454192037480710545L, -7584971290064529677L, -8926602534322308114L, -3362691657978605726L}).toString()))); this.hold = clamped; this.savedHold = this.hold; }

    }

    /**
     * Writes a leading float 3.0 and then the four parameters; it returns false after logging if
     * the writer throws.
     */
    public boolean writeObject(WriteInterface writer) {
        try { writer.writeFloat(3.0F); writer.writeInt(this.threshold); writer.writeInt(this.attack); writer.writeInt(this.release); writer.writeFloat(this.hold); return true; } catch (IOException ex) { Logger.log(new StringDecoder(new long[]{-4837121952496210215L, 3679248117627221646L, 6160151686458639166L, -7206278860068154413L, -8522265391517162301L, -2923034314389908727L}).toString() + ex); return false; }
    }

    /**
     * Reads and discards the leading float, then reads the parameters in the order writeObject
     * wrote them. The saved copies are resynced only if every read succeeded.
     */
    public boolean readObject(ReadInterface reader) {
        try { reader.readFloat(); this.threshold = reader.readInt(); this.attack = reader.readInt(); this.release = reader.readInt(); this.hold = reader.readFloat(); } catch (IOException ex) { Logger.log(new StringDecoder(new long[]{-2223685886264534404L, -5200690491844003499L, -3395331429564461912L, 2511986772150127979L, -9076400491844429413L, -7623114332929875610L}).toString() + ex); return false; }
        this.savedThreshold = this.threshold; this.savedAttack = this.attack; this.savedRelease = this.release; this.savedHold = this.hold; return true;
    }

    /**
     * Reads only the threshold; attack, release and hold keep their current values and still
     * become the new saved copies.
     */
    public boolean readVersion2(ReadInterface reader, boolean flag) {
        try { this.threshold = reader.readInt(); }
        catch (IOException ex) { Logger.log(new StringDecoder(new long[]{-3411866790662405231L, -7174879309788938647L, 3914638837949782555L, -6581682928325489564L, -3133424158111378290L, 8712796601715278987L}).toString() + ex); return false; }
        this.savedThreshold = this.threshold; this.savedAttack = this.attack; this.savedRelease = this.release; this.savedHold = this.hold; return true;
    }

    /**
     * Copying from itself does nothing, and an effect of another class is only logged. Otherwise
     * the four parameters are copied and the saved copies are reset, so the next undoable change
     * compares against the copied values.
     */
    public void setEqual(EffectInterface effect) {
        if (this != effect) { if (effect.getClass() != this.getClass()) { Logger.log(new StringDecoder(new long[]{938820326365064041L, 675650340754880765L, -858261941927442651L, -2083032991715405635L, 6748693703892121536L, 6833119273012288388L, 8301195751698309376L}).toString()); return; } else { NoiseGate other; other = (NoiseGate)effect; this.threshold = other.threshold; other = (NoiseGate)effect; this.attack = other.attack; other = (NoiseGate)effect; this.release = other.release; other = (NoiseGate)effect; this.hold = other.hold; this.savedThreshold = this.threshold; this.savedAttack = this.attack; this.savedRelease = this.release; this.savedHold = this.hold; } }
    }

    /**
     * Resets the history and gains so a new run does not reuse blocks or smoothing state from an
     * earlier one.
     */
    public void startPlay() {
        this.history.setSize(0); this.gainLeft = 1.0F; this.gainRight = 1.0F;
    }
    public void stopPlay() {
    }

    /**
     * Once apply has run this stays true until startPlay, because trimming in apply always leaves
     * at least one block in history.
     */
    public boolean hasData() { if (this.history.size() > 0) return true; else return false; }

    public void setLanguage(String language) { this.language = language; this.settings.load(new StringDecoder(new long[]{8891968967516646935L, -2221566755107399224L, -8313475946203588078L}).toString(), this.language); }

    public boolean allowsDryWetMix() {
        return false;
    }
    public boolean allowsSideChaining() {
        return false;
    }

    public void apply(int[] samples, int[] sideChain, int channels, float sampleRate, double time, float dryMix, float wetMix, Envelope envelope1, Envelope envelope2, double start, double end) {
        // The window is built once, on the first call, from Localizer.fillWindow and then reversed
        // in place.
        if (!this.windowReady) {
            this.windowSize = 200;
            if (this.window == null) this.window = new float[this.windowSize];
            if (this.window.length != this.windowSize) this.window = new float[this.windowSize];
            Localizer.fillWindow(this.window);
            // reverse the window in place
            for (int index = 0; index < this.window.length / 2; ++index) {
                float swap = this.window[index];
                this.window[index] = this.window[this.window.length - index - 1];
                this.window[this.window.length - index - 1] = swap;
            }
            this.windowReady = true;
        }
        // Skips a block that ends, even with the window length added, before start. For example,
        // 1024 stereo frames at 44100 Hz cover about 0.0232 s, plus 200/44100 ≈ 0.0045 s.
        if (start >= 0.0D && time + (double)(samples.length / channels) / sampleRate + this.window.length / sampleRate < start) return;
        if (end >= 0.0D && time > end) return;
        float left = 0.0F;
        float right = 0.0F;
        // Per-sample gain step: threshold -30 gives 10^-1.5 ≈ 0.0316, so (1 - 0.0316) / (5 ms *
        // 44100 / 1000) = 0.968 / 220.5 ≈ 0.0044. With attack 0 the
        // float division gives Infinity, so the gain jumps straight to its target.
        float attackStep = (1.0F - (float)Math.pow(10.0D, this.threshold / 20.0D)) / (this.attack * sampleRate / 1000.0F);
        float releaseStep = (1.0F - (float)Math.pow(10.0D, this.threshold / 20.0D)) / (this.release * sampleRate / 1000.0F);
        // The copy keeps the unprocessed input, so the cursors read original samples even after
        // this block is overwritten below.
        int[] copy = new int[samples.length];
        System.arraycopy(samples, 0, copy, 0, samples.length);
        this.history.add(copy);

        // cursor at the start of the detector window
        int windowBlock = this.history.size() - 1;
        // Offsets count interleaved samples, and walking back assumes earlier blocks have this
        // block's length. With 200 taps, stereo and 2048 samples, -400 becomes 1648 in the
        // previous block. On the first call this gives block -1 and a null array.
        int windowOffset = -(this.windowSize * channels);
        while (windowOffset < 0) { windowOffset += samples.length; --windowBlock; }
        int[] windowSamples = null;
        if (windowBlock >= 0) windowSamples = (int[])this.history.get(windowBlock);

        // cursor at the centre of the detector window
        int centerBlock = this.history.size() - 1;
        // The centre sits 101 frames back, so stereo with 2048 samples gives offset 1846 in the
        // previous block.
        int centerOffset = -((this.windowSize / 2 + 1) * channels);
        while (centerOffset < 0) { centerOffset += samples.length; --centerBlock; }
        int[] centerSamples = null;
        if (centerBlock >= 0) centerSamples = (int[])this.history.get(centerBlock);

        // cursor at the output position, delayed by the hold time
        int holdBlock = this.history.size() - 1;
        // The hold time adds frames. With hold 2 ms at 44100 Hz, (int)(101 + 88.2) = 189 frames,
        // so -378 becomes 1670.
        int holdOffset = -((int)(this.windowSize / 2 + 1 + this.hold * sampleRate / 1000.0F) * channels);
        while (holdOffset < 0) { holdOffset += samples.length; --holdBlock; }
        int[] holdSamples = null;
        if (holdBlock >= 0) holdSamples = (int[])this.history.get(holdBlock);

        // Drops the oldest blocks only while every cursor is past index 0, moving each index down
        // so it still points at the same block.
        while (windowBlock > 0 && centerBlock > 0 && holdBlock > 0) { this.history.remove(0); --windowBlock; --centerBlock; --holdBlock; }

        // frame indexes interleaved samples, so frame / channels in frameTime is the frame number
        // within the block.
        for (int frame = 0; frame < samples.length; frame += channels) {
            double frameTime = time + (double)frame / channels / sampleRate;
            int block = windowBlock;
            int offset = windowOffset;
            float levelLeft = 0.0F;
            float levelRight = 0.0F;
            // Detection runs only when the window and centre cursors reach a real block; before
            // that both levels stay 0.
            if (block >= 0 && centerBlock >= 0 && windowSamples != null && centerSamples != null) {
                int[] tapSamples = windowSamples;
                int tap = 0;
                // The taps walk windowSize frames from the window cursor and move into later
                // blocks when an offset passes the block end.
                while (tap < this.windowSize) {
                    if (offset >= samples.length) {
                        ++block;
                        if (block < this.history.size()) tapSamples = (int[])this.history.get(block); else tapSamples = samples;
                        offset = 0;
                    }
                    levelLeft += tapSamples[offset] / 2.1474836E09F * this.window[tap];
                    if (channels > 1) levelRight += tapSamples[offset + 1] / 2.1474836E09F * this.window[tap];
                    ++tap;
                    offset += channels;
                }
                left = centerSamples[centerOffset] / 2.1474836E09F;
                // The level is the square root of the squared centre sample plus the squared
                // weighted sum; samples are first scaled to about ±1 by dividing by 2^31.
                levelLeft = (float)Math.sqrt(left * left + levelLeft * levelLeft);
                if (channels > 1) {
                    right = centerSamples[centerOffset + 1] / 2.1474836E09F;
                    levelRight = (float)Math.sqrt(right * right + levelRight * levelRight);
                }
            }
            // All three cursors advance one frame per iteration; when one crosses into the next
            // block it takes the stored copy if history holds it.
            windowOffset += channels;
            if (windowOffset >= samples.length) { ++windowBlock; windowOffset = 0; if (windowBlock < this.history.size()) windowSamples = (int[])this.history.get(windowBlock); else windowSamples = samples; }
            centerOffset += channels;
            if (centerOffset >= samples.length) { ++centerBlock; centerOffset = 0; if (centerBlock < this.history.size()) centerSamples = (int[])this.history.get(centerBlock); else centerSamples = samples; }
            if (holdBlock >= 0 && holdSamples != null) {
                float levelDb = -60.0F;
                // A zero level counts as -60 dB, which keeps log10 away from zero.
                if (Math.abs(levelLeft) > 0.0F) levelDb = (float)(20.0D * Math.log10(Math.abs(levelLeft)));
                float targetDb = levelDb;
                // Below threshold the target level is -60 dB, or the input level if already lower. A -40 dB signal with
                // threshold -30 gets gain 10^(-20/20) = 0.1. At or above threshold the gain is 1.
                if (levelDb < this.threshold) targetDb = Math.min(-60.0F, levelDb);
                float target = (float)Math.pow(10.0D, (targetDb - levelDb) / 20.0F);
                // Gain falls by at most attackStep and rises by at most releaseStep per frame.
                // From 1 toward 0.1 with a step of 0.0044, it takes about 205 frames.
                if (target < this.gainLeft) this.gainLeft = Math.max(target, this.gainLeft - attackStep); else if (target > this.gainLeft) this.gainLeft = Math.min(target, this.gainLeft + releaseStep);
                // Before start the gain is held at 1, so the gate begins from an open state.
                if (frameTime < start) this.gainLeft = 1.0F;
                // The output uses the delayed sample at int scale, not the normalized value, and
                // it overwrites the centre value held in left.
                left = holdSamples[holdOffset] * this.gainLeft;
                if (channels > 1) {
                    float levelDbRight = -60.0F;
                    if (Math.abs(levelRight) > 0.0F) levelDbRight = (float)(20.0D * Math.log10(Math.abs(levelRight)));
                    float targetDbRight = levelDbRight;
                    if (levelDbRight < this.threshold) targetDbRight = Math.min(-60.0F, levelDbRight);
                    float targetRight = (float)Math.pow(10.0D, (targetDbRight - levelDbRight) / 20.0F);
                    // The right channel has its own gain but shares the attack and release steps.
                    if (targetRight < this.gainRight) this.gainRight = Math.max(targetRight, this.gainRight - attackStep); else if (targetRight > this.gainRight) this.gainRight = Math.min(targetRight, this.gainRight + releaseStep);
                    if (frameTime < start) this.gainRight = 1.0F;
                    right = holdSamples[holdOffset + 1] * this.gainRight;
                }
            }
            holdOffset += channels;
            if (holdOffset >= samples.length) { ++holdBlock; holdOffset = 0; if (holdBlock < this.history.size()) holdSamples = (int[])this.history.get(holdBlock); else holdSamples = samples; }
            // fade the processed signal in after the start and out before the end
            if (!(frameTime < start)) {
                if (frameTime < start + 0.05D) { double fade = (frameTime - start) / 0.05D; samples[frame] = (int)Math.min(Math.max((1.0D - fade) * samples[frame] + fade * left, -2.147483648E9D), 2.147483647E9D); }
                else if (frameTime < end - 0.05D) { samples[frame] = (int)Math.min(Math.max(left, -2.1474836E09F), 2.1474836E09F); }
                else if (frameTime < end) { double fade = (end - frameTime) / 0.05D; samples[frame] = (int)Math.min(Math.max((1.0D - fade) * samples[frame] + fade * left, -2.147483648E9D), 2.147483647E9D); }
            }
            // The right channel uses the same fades as the left, with right as the gated value.
            if (channels > 1 && !(frameTime < start)) {
                if (frameTime < start + 0.05D) { double fade = (frameTime - start) / 0.05D; samples[frame + 1] = (int)Math.min(Math.max((1.0D - fade) * samples[frame + 1] + fade * right, -2.147483648E9D), 2.147483647E9D); }
                else if (frameTime < end - 0.05D) { samples[frame + 1] = (int)Math.min(Math.max(right, -2.1474836E09F), 2.1474836E09F); }
                else if (frameTime < end) { double fade = (end - frameTime) / 0.05D; samples[frame + 1] = (int)Math.min(Math.max((1.0D - fade) * samples[frame + 1] + fade * right, -2.147483648E9D), 2.147483647E9D); }
            }
        }
    }
}
