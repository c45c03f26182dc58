/*
 * Applies a selectable distortion curve to interleaved 32-bit integer audio and stores the
 * settings that shape it. The four setters clamp each parameter to its range and, when asked, fire
 * an undo event while the previous value is briefly put back. A committed copy of each parameter
 * records the value last captured in an event. readObject, writeObject and setEqual move the same
 * four values and re-sync the committed copies. apply reads the current parameters on every call
 * and clips, mixes and fades the first two channels of each frame in place, carrying a per-channel
 * sample history from one call to the next.
 */
package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Extends Undo so that the setters can call fireUndoEvent, and implements EffectInterface so the
 * host can save, copy, localize and run the effect.
 */
public class Distortion extends Undo implements EffectInterface {

    
    /**
     * Five display strings, decoded once when the class loads and shared by every instance.
     */
    public static final String[] labels =
            new String[]{
                new StringDecoder(new long[]{-2443674267515208128L, -8857925594231636622L, 8327117114130541705L}).toString(),
                new StringDecoder(new long[]{4719691083738956244L, -2295794714901136218L, 8951989545806786651L}).toString(),
                new StringDecoder(new long[]{-6790549987472547002L, 8092735033648749728L}).toString(),
                new StringDecoder(new long[]{-7009682198058309911L, -1226503418079148274L}).toString(),
                new StringDecoder(new long[]{8274652123605030092L, -2760401631576328046L}).toString()
            };
    
    
    // parameter values
    int clipMode = 0;
    /**
     * Threshold in dB, kept within -50 to 0 by setThreshold; apply turns it into a linear level
     * between about 0.00316 and 1.
     */
    float threshold = -15.0f;
    /**
     * Both gains are in dB, kept within -20 to 20 by their setters, which is a linear factor of
     * 0.1 to 10.
     */
    float inputGain = 0.0f;
    float outputGain = 0.0f;
    
    // committed values
    private transient int committedClipMode = clipMode;
    /**
     * Each committed value starts equal to its parameter's default. It moves only when an undo
     * event is fired, or when readObject or setEqual load new values. Fields are transient, so
     * default Java serialization, if used, skips them.
     */
    private transient float committedThreshold = threshold;
    private transient float committedInputGain = inputGain;
    private transient float committedOutputGain = outputGain;
    
    // current language
    private transient String language = 
            new StringDecoder(new long[]{506939243055778181L, -3239392201618610916L}).toString();
    
    // localizer
    transient Localizer settings = new Localizer();
    
    // previous samples of each channel
    private transient float previousSampleLeft;
    /**
     * These hold normalized samples taken after input gain and before clipping, and they persist
     * across apply calls. Only clip mode 4 reads them. The constructor and startPlay zero them.
     */
    private transient float previousSampleRight;
    
    /**
     * Loads the localizer with the default language before any setter needs it for an undo event
     * name.
     */
    public Distortion() {
        settings.load(
                new StringDecoder(new long[]{7539917048547895419L, 5157210845376057003L, -9041075069542922815L}).toString(),
                language);
        previousSampleLeft = 0.0f;
        previousSampleRight = 0.0f;
    }
    
    /**
     * Clamps mode to 0..4 and stores it. With eventFlag false the committed value is left alone,
     * so a later call with eventFlag true still compares against the value before that whole run
     * of calls.
     */
    public final void setClipMode(int mode, boolean eventFlag) {
        
        // if called with wrong parameter, log warning
        if(mode < 0 || mode > 4) {
            // Logging does not stop the call: an out-of-range mode is still clamped and applied.
            Logger.log(new StringDecoder(new long[]{5370333592174627917L, 1532090153993988273L, 1190058759256665907L,
                    8763169046771936617L, 4186116046199707308L, 912202495589241811L, -5333585599970295762L}).toString());
        }
        
        // set values
        mode = Math.max(0, Math.min(4, mode));
        // For example, a mode of 7 becomes 4 and a mode of -2 becomes 0.
        clipMode = mode;
        
        // if the value changed and events are requested, fire undoable event with the previous value in place
        if ((committedClipMode != mode) && eventFlag) {
            // The old value is put back while the event fires, so anything that reads the effect
            // during fireUndoEvent sees the state before the change.
            clipMode = committedClipMode;
            fireUndoEvent(new UndoEvent(this, settings.getString(
                    new StringDecoder(new long[]{-7218731991606842942L, -5787115559094207536L, -590624416215528178L, 
                    -5322443336651445019L}).toString())));
            clipMode = mode;
            // Committing here means repeating the same value later fires no second event.
            committedClipMode = clipMode;
        }
        
    }
    
    public final void setThreshold(float thresholdDb, boolean eventFlag) {
        
        // Only values outside -50..0 dB are logged; they are then clamped rather than rejected.
        if(thresholdDb < -50.0f || thresholdDb > 0.0f) {
            Logger.log(new StringDecoder(new long[]{-4621038581926362296L, -1726015935525269784L, 8105341657853706315L, 
                    -6281293299468494484L, 5942930720951917417L, -8573979629272074555L, -2821550275090829449L, 
                    4300273779956913887L}).toString());
        }
        thresholdDb = Math.max(-50.0f, Math.min(0.0f, thresholdDb));
        threshold = thresholdDb;
        
        // Example: while a control is moved, calls with eventFlag false set -20, then -25, with
        // committed still at -15. A final call at -30 with eventFlag true fires one event with -15
        // in place, then commits -30.
        if ((committedThreshold != thresholdDb) && eventFlag) {
            threshold = committedThreshold;
            fireUndoEvent(new UndoEvent(this, settings.getString(
                    new StringDecoder(new long[]{6545969122163075492L, 1374479916618368049L, -1584894028845834435L, 
                    3134742818116264574L, 3884126053875797116L}).toString())));
            threshold = thresholdDb;
            committedThreshold = threshold;
        }
        
    }
    
    /**
     * Same clamp, undo-event and commit sequence as setThreshold, over -20 to 20 dB.
     */
    public final void setInputGain(float gainDb, boolean eventFlag) {
        
        if(gainDb < -20.0f || gainDb > 20.0f) {
            Logger.log(new StringDecoder(new long[]{-1887143062335950222L, 4521156832503732283L, 1954309722859499805L, 
                    5092348311067451299L, -7331314212427900110L, -3891930637282000707L, -441903879505905789L, 
                    4186149596965924795L}).toString());
        }
        // For example, 25 dB becomes 20, which is a linear factor of 10 in apply.
        gainDb = Math.max(-20.0f, Math.min(20.0f, gainDb));
        inputGain = gainDb;
        if((committedInputGain != gainDb) && eventFlag) {
            inputGain = committedInputGain;
            fireUndoEvent(new UndoEvent(this, settings.getString(
                    new StringDecoder(new long[]{6812009156817477588L, -1347392801980744734L, -7233048456097999632L,
                    -4879125541027930072L, -4876614096421880596L}).toString())));
            inputGain = gainDb;
            committedInputGain = inputGain;
        }
        
    }
    
    
    /**
     * Mirrors setInputGain for the gain applied to the clipped signal only.
     */
    public final void setOutputGain(float gainDb, boolean eventFlag) {
        
        if(gainDb < -20.0f || gainDb > 20.0f) {
            Logger.log(new StringDecoder(new long[]{1308987039160510020L, -2135196356328463248L, -4048197143945388368L, 
                    -3474676590982338153L, -6004518012583301030L, -455840249039404370L, -3559026116294293242L, 
                    -8800327605806778456L}).toString());
        }
        gainDb = Math.max(-20.0f, Math.min(20.0f, gainDb));
        outputGain = gainDb;
        if((committedOutputGain != gainDb) && eventFlag) {
            outputGain = committedOutputGain;
            fireUndoEvent(new UndoEvent(this, settings.getString(
                    new StringDecoder(new long[]{-4174125840775654444L, -8612192522753024833L, 7513478205372685965L, 
                    10800172198992681L, -4107600137506124832L}).toString())));
            outputGain = gainDb;
            committedOutputGain = outputGain;
        }
        
    }
    

    
    @Override
    public boolean allowsDryWetMix() {
        return true;
    }

    @Override
    public boolean allowsSideChaining() {
        return false;
    }

    /**
     * Reads in the order writeObject writes: one leading float, which is discarded, then the int
     * mode and three floats. Values are assigned without clamping.
     */
    @Override
    public boolean readObject(ReadInterface ri) {
        
        try {
            // The leading float is consumed only to keep later reads aligned.
            ri.readFloat();
            clipMode = ri.readInt();
            threshold = ri.readFloat();
            inputGain = ri.readFloat();
            outputGain = ri.readFloat();
                
        }
        catch(IOException ex) {
            Logger.log(new StringDecoder(new long[]{3656523930263023694L, -6217572854473074993L, 570891090714304041L, 
                    5423261174593461227L, 6177516488266584616L, -3523215520616841304L}).toString() + ex);
            // On failure, fields read before the error keep their new values while the committed
            // copies stay unchanged.
            return false;
        }
        
        // Loaded values become the committed baseline, so the first setter call that follows
        // compares against them.
        committedClipMode = clipMode;
        committedThreshold = threshold;
        committedInputGain = inputGain;
        committedOutputGain = outputGain;
        
        return true;
    }

    @Override
    public boolean writeObject(WriteInterface wi) {
        
       try {
            // A fixed leading value precedes the parameters; readObject skips over it.
            wi.writeFloat(3.0f);
            wi.writeInt(clipMode);
            wi.writeFloat(threshold);
            wi.writeFloat(inputGain);
            wi.writeFloat(outputGain);
                
        }
        catch(IOException ex) {
            Logger.log(new StringDecoder(new long[]{-885967185299268855L, 3842667667298471213L, 4535515409286090208L, 
                    -7745657525477367913L, -8640732395247374173L, -3777646742317708464L}).toString() + ex);
            return false;
        }
        
        return true;
    }

    /**
     * Copies the four parameters from another Distortion and makes them committed, without firing
     * an undo event. The sample history is not copied.
     */
    @Override
    public void setEqual(EffectInterface ei) {
       
        if(this == ei) {
            return;
        }
        // Any other effect class is logged and ignored, which leaves this instance unchanged.
        if(ei.getClass() != this.getClass()) {
            Logger.log(new StringDecoder(new long[]{1272441075215360572L, -7064626009655036972L, -4491768744416410022L, 
                    2212087170444445940L, -1195043442540977320L, 6342249355350690330L, 
                    1276532369105888607L}).toString());
            return;
        }
        
        Distortion other = (Distortion) ei;
        clipMode = other.clipMode;
        threshold = other.threshold;
        inputGain = other.inputGain;
        outputGain = other.outputGain;
        
        committedClipMode = clipMode;
        committedThreshold = threshold;
        committedInputGain = inputGain;
        committedOutputGain = outputGain;
    }

    /**
     * Reloads the localizer with the new language, so undo event names built afterwards use it.
     */
    @Override
    public void setLanguage(String language) {
        
        this.language = language;
        settings.load(new StringDecoder(new long[]{-1018032138156045417L, 1891083131686704602L, 797294179696998424L}).toString(),
                this.language);
    }

    /**
     * Zeroes the sample history so that mode 4 starts each playback with no memory of an earlier
     * run.
     */
    @Override
    public void startPlay() {
        
        previousSampleLeft = 0.0f;
        previousSampleRight = 0.0f;
    }

    /**
     * Nothing to release; playback state is reset in startPlay instead.
     */
    @Override
    public void stopPlay() {
        
    }

    @Override
    public boolean hasData() {
        return false;
    }

    /**
     * Processes one buffer in place. Only samples whose frame time falls inside [minSelectedTime,
     * maxSelectedTime) are rewritten, with 50 ms crossfades at both edges. Each output mixes the
     * gained input, scaled by dryGain and the dry envelope, with the clipped signal, scaled by
     * output gain, wetGain and the wet envelope.
     */
    @Override
    public void apply(int[] buffer, int[] dataBuffer,
            int numChannels, float sampleRate, double offset,
            float dryGain, float wetGain,
            Envelope dryEnvelope, Envelope wetEnvelope,
            double minSelectedTime, double maxSelectedTime) {
        
        // Skips buffers that end before the selection starts. Example: 4410 frames at 44100 Hz
        // last 0.1 s, so at offset 1.0 with the selection starting at 1.2, the call returns at
        // once.
        if(    minSelectedTime >= 0.0
            && offset + (double) (buffer.length / numChannels) / sampleRate < minSelectedTime) {
            return;
        }
        
        // Skips buffers that start after the selection ends.
        if(    maxSelectedTime >= 0.0
            && offset > maxSelectedTime) {
            return;
        }
        
        // Converts dB to a linear level as 10^(dB/20), so -15 dB gives about 0.178, and gain 6 dB
        // gives about 2.0.
        float thresholdMultiplier = (float) Math.pow(10.0, threshold / 20.0f);
        float wetInputGain = (float) Math.pow(10.0, inputGain / 20.0f);
        float wetOutputGain = (float) Math.pow(10.0, outputGain / 20.0f);
        
        // Steps one frame at a time; only indices i and i+1 are touched, so channels beyond the
        // second pass through. The buffer must hold whole frames for i+1 to stay in range.
        for(int i = 0 ;i < buffer.length; i += numChannels) {
            
            // Frame time in seconds: offset plus frame index divided by sample rate.
            double timePositionSeconds = offset 
                    + (double) i / (double) numChannels / (double) sampleRate;
            
            // Evaluated once per frame and reused for the right channel.
            float dryEnvelopeValue = (float) dryEnvelope.getValueAt(timePositionSeconds);
            float wetEnvelopeValue = (float) wetEnvelope.getValueAt(timePositionSeconds);
            
            // Divides by 2^31 to map the int range to -1..1, then applies input gain, so values
            // can exceed 1 at positive gain.
            float leftValueNormalized = (float) buffer[i] * wetInputGain / 2.147483648e9f;

            
            // Zero counts as positive, which is harmless because every curve returns 0 for 0.
            int sign = leftValueNormalized >= 0.0f ? 1 : -1;
            
            float distortedLeftValue;
            
            // Hard clip. With threshold 0.178, an input of 0.5 gives 0.178, and -0.5 gives -0.178.
            if(clipMode == 0) {
                // HARD
                distortedLeftValue = (float) sign * Math.min(Math.abs(leftValueNormalized), 
                        thresholdMultiplier);
            }
            else if(clipMode == 1) {
                // SOFT
                if(Math.abs(leftValueNormalized) <= thresholdMultiplier) {
                    // Below the threshold this is x - x³/3. Above it the output holds the curve's
                    // value at the threshold, so the two pieces meet. With threshold 1, any input
                    // at or above 1 gives about 0.667.
                    distortedLeftValue = leftValueNormalized 
                            - leftValueNormalized * leftValueNormalized * leftValueNormalized / 3.0f;
                }
                else {
                    distortedLeftValue = (float) sign * (
                           thresholdMultiplier 
                         - thresholdMultiplier * thresholdMultiplier * thresholdMultiplier / 3.0f);
                }
            }
            else if(clipMode == 2) {
                // ATAN
                if(Math.abs(leftValueNormalized) <= thresholdMultiplier) {
                    distortedLeftValue = leftValueNormalized;
                }
                else {
                    // Above the threshold the excess is compressed by atan. With threshold 0.5 and
                    // input 1, the output is 0.5 + atan(1)·0.5 ≈ 0.893, and it never exceeds
                    // threshold·(1 + π/2).
                    distortedLeftValue = (float) sign * (thresholdMultiplier + 
                            (float) Math.atan(
                                    (Math.abs(leftValueNormalized) - thresholdMultiplier)
                                    / thresholdMultiplier) * thresholdMultiplier);
                }
            }
            else if(clipMode == 3) {
                // cubic above threshold
                if(Math.abs(leftValueNormalized) <= thresholdMultiplier) {
                    distortedLeftValue = leftValueNormalized;
                }
                else {
                    // Above the threshold the excess is cubed. With threshold 0.5 and input 1, the
                    // output is 0.5 + 0.125 = 0.625, while an excess over 1 grows instead of
                    // shrinking.
                    distortedLeftValue = (float) sign * (thresholdMultiplier +  
                        (Math.abs(leftValueNormalized) - thresholdMultiplier) 
                       *(Math.abs(leftValueNormalized) - thresholdMultiplier)
                       *(Math.abs(leftValueNormalized) - thresholdMultiplier));
                }
            }
            else { 
                // cubic above threshold, except where the signal rises
                if(Math.abs(leftValueNormalized) <= thresholdMultiplier) {
                    distortedLeftValue = leftValueNormalized;
                }
                else if (leftValueNormalized > previousSampleLeft) {
                    // In mode 4, any value greater than the previous left sample passes unclipped.
                    // This also applies to the first sample of a call, which is compared with the
                    // last sample of the previous call.
                    distortedLeftValue = leftValueNormalized;
                }
                else {
                    distortedLeftValue = (float) sign * (thresholdMultiplier + 
                            (Math.abs(leftValueNormalized) - thresholdMultiplier)
                            *(Math.abs(leftValueNormalized) - thresholdMultiplier) 
                            *(Math.abs(leftValueNormalized) - thresholdMultiplier));
                }
            }
                 
                
            
            // The unclipped value is stored, so the next comparison is made against input rather
            // than output.
            previousSampleLeft = leftValueNormalized;
            
            double fadeFactor;
            
            // Frames before the selection keep their original value.
            if (timePositionSeconds < minSelectedTime) {
                // don't overwrite here
            }
            else if(timePositionSeconds < minSelectedTime + 0.05) {
                // left fade
                fadeFactor = (timePositionSeconds - minSelectedTime) / 0.05;
                // The fade factor rises from 0 to 1 over 50 ms. Example: 20 ms into the selection
                // the factor is 0.4, so the result is 60% original and 40% processed.
                double newContribution = (1.0 - fadeFactor) * (double) buffer[i] 
                        + fadeFactor * (
                        leftValueNormalized * dryGain * dryEnvelopeValue 
                        + distortedLeftValue * wetOutputGain * wetGain * wetEnvelopeValue)
                        * 2.147483647e9;
                // Clamping to the int range before the cast keeps large gains from wrapping the
                // sample.
                int newValue = (int) Math.min(
                        Math.max(newContribution, -2.147483648e9), 2.147483647e9);
                buffer[i] = newValue;
            }
            else if(timePositionSeconds < maxSelectedTime - 0.05) {
                // inside the selection, no fade
                int newValue = (int) Math.min(
                        Math.max(
                        (
                        leftValueNormalized * dryGain * dryEnvelopeValue 
                        + distortedLeftValue * wetOutputGain * wetGain * wetEnvelopeValue
                        ) * 2.147483640e9f, 
                        -2.147483640e9f), 
                        2.147483640e9f);
                // Between the two fades the processed value replaces the sample outright, scaled
                // and clamped in float arithmetic.
                buffer[i] = newValue;
            }
            else if (timePositionSeconds < maxSelectedTime) {
                // right fade
                fadeFactor = (maxSelectedTime - timePositionSeconds) / 0.05;
                // The factor falls from 1 to 0 over the last 50 ms. Example: 10 ms before
                // maxSelectedTime it is 0.2, so the result keeps 80% of the original.
                double newContribution = (1.0 - fadeFactor) * (double) buffer[i] 
                        + fadeFactor * (
                        leftValueNormalized * dryGain * dryEnvelopeValue 
                        + distortedLeftValue * wetOutputGain * wetGain * wetEnvelopeValue)
                        * 2.147483647e9;
                int newValue = (int) Math.min(
                        Math.max(newContribution, -2.147483648e9), 2.147483647e9);
                buffer[i] = newValue;
            }
            
            // Frames at or after maxSelectedTime match no branch above and stay unchanged. The
            // right channel then repeats the left channel's steps using its own history.
            if (numChannels > 1) {
                // Uses the same input gain, threshold level and mode as the left channel.
                float rightValueNormalized = (float) buffer[i + 1] * wetInputGain / 2.147483648e9f;
            
                int signRight = rightValueNormalized >= 0.0f ? 1 : -1;
            
                float distortedRightValue;
            
                if(clipMode == 0) {
                    // HARD
                    distortedRightValue = (float) signRight * Math.min(Math.abs(rightValueNormalized), 
                            thresholdMultiplier);
                }
                else if(clipMode == 1) {
                    // SOFT
                    if(Math.abs(rightValueNormalized) <= thresholdMultiplier) {
                        distortedRightValue = rightValueNormalized 
                               -rightValueNormalized * rightValueNormalized * rightValueNormalized / 3.0f;
                    }
                    else {
                        distortedRightValue = (float) signRight * (
                            (float) thresholdMultiplier 
                          - thresholdMultiplier * thresholdMultiplier * thresholdMultiplier / 3.0f);
                    }
                }
                else if(clipMode == 2) {
                    // ATAN
                    if(Math.abs(rightValueNormalized) <= thresholdMultiplier) {
                        distortedRightValue = rightValueNormalized;
                    }
                    else {
                        distortedRightValue = (float) signRight * (thresholdMultiplier + 
                            (float) Math.atan(
                                    (Math.abs(rightValueNormalized) - thresholdMultiplier) 
                                  / thresholdMultiplier) * thresholdMultiplier);
                    }
                }
                else if(clipMode == 3) {
                    // cubic above threshold
                    if(Math.abs(rightValueNormalized) <= thresholdMultiplier) {
                        distortedRightValue = rightValueNormalized;
                    }
                    else {
                        distortedRightValue = (float) signRight * (thresholdMultiplier +  
                           (Math.abs(rightValueNormalized) - thresholdMultiplier) 
                          *(Math.abs(rightValueNormalized) - thresholdMultiplier)
                          *(Math.abs(rightValueNormalized) - thresholdMultiplier));
                    }
                }
                else { 
                    // cubic above threshold, except where the signal rises
                    if(Math.abs(rightValueNormalized) <= thresholdMultiplier) {
                        distortedRightValue = rightValueNormalized;
                    }
                    else if (rightValueNormalized > previousSampleRight) {
                        distortedRightValue = rightValueNormalized;
                    }
                    else {
                        distortedRightValue = (float) signRight * (thresholdMultiplier + 
                            (Math.abs(rightValueNormalized) - thresholdMultiplier)
                           *(Math.abs(rightValueNormalized) - thresholdMultiplier) 
                           *(Math.abs(rightValueNormalized) - thresholdMultiplier));
                    }
                }
                
                
                
                // Right-channel history, kept apart from the left so mode 4 compares each channel
                // only with itself.
                previousSampleRight = rightValueNormalized;
                
                
                // Shares the left channel's frame time and envelope values, so both channels fade
                // in step.
                if (timePositionSeconds < minSelectedTime) {
                    // don't overwrite here
                }
                else if(timePositionSeconds < minSelectedTime + 0.05) {
                    // left fade
                    fadeFactor = (timePositionSeconds - minSelectedTime) / 0.05;
                    double newContribution = (1.0 - fadeFactor) * (double) buffer[i + 1] 
                            + fadeFactor * (
                            rightValueNormalized * dryGain * dryEnvelopeValue 
                            + distortedRightValue * wetOutputGain * wetGain * wetEnvelopeValue)
                            * 2.147483647e9;
                    int newValue = (int) Math.min(
                            Math.max(newContribution, -2.147483648e9), 2.147483647e9);
                    buffer[i + 1] = newValue;
                }
                else if(timePositionSeconds < maxSelectedTime - 0.05) {
                    // inside the selection, no fade
                    int newValue = (int) Math.min(
                            Math.max(
                            (
                            rightValueNormalized * dryGain * dryEnvelopeValue 
                            + distortedRightValue * wetOutputGain * wetGain * wetEnvelopeValue
                            ) * 2.147483640e9f, 
                            -2.147483640e9f), 
                            2.147483640e9f);
                    buffer[i + 1] = newValue;
                }
                else if (timePositionSeconds < maxSelectedTime) {
                    // right fade
                    fadeFactor = (maxSelectedTime - timePositionSeconds) / 0.05;
                    double newContribution = (1.0 - fadeFactor) * (double) buffer[i + 1] 
                            + fadeFactor * (
                            rightValueNormalized * dryGain * dryEnvelopeValue 
                            + distortedRightValue * wetOutputGain * wetGain * wetEnvelopeValue)
                            * 2.147483647e9;
                    int newValue = (int) Math.min(
                            Math.max(newContribution, -2.147483648e9), 2.147483647e9);
                    buffer[i + 1] = newValue;
                }
             
             
            }
        }
        
    }
    
}
