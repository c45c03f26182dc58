package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Applies a high pass filter (or "lowcut") to the input audio.
 */
public class HighPassFilter extends Undo implements EffectInterface
{
    /**
     * reserved data.
     */
    private int reserved = 0;

    /**
     * the filter order. one of 2, 4, 6 or 8.
     */
    int order = 2;

    /**
     * the filter cutoff frequency in Hz.
     */
    float cutoff = 2000;

    /**
     * previous cutoff frequency.
     */
    private transient float lastCutoff;

    /**
     * false until prepare() is called.
     */
    private transient boolean prepared = false;

    /**
     * false until each biquad section has started to output meaningful data.
     * a section that has not started outputs zero.
     */
    private transient boolean[] stageStarted = null;

    /**
     * holds the input history for the first channel.
     * the array contains order / 2 biquad sections.
     * each section applies y[n] = a0*x[n]+a1*x[n-1]+a2*x[n-2]-b0*y[n-1]-b1*y[n-2].
     * the first array dimension is the section,
     * the second dimension contains [n-2] and [n-1].
     */
    private transient double[][] inputHistoryLeft = null;

    /**
     * holds the output history for the first channel.
     * the array contains order / 2 biquad sections.
     * each section applies y[n] = a0*x[n]+a1*x[n-1]+a2*x[n-2]-b0*y[n-1]-b1*y[n-2].
     * the first array dimension is the section,
     * the second dimension contains [n-2] and [n-1].
     */
    private transient double[][] outputHistoryLeft = null;

    /**
     * holds the input history for the second channel.
     * the array contains order / 2 biquad sections.
     * each section applies y[n] = a0*x[n]+a1*x[n-1]+a2*x[n-2]-b0*y[n-1]-b1*y[n-2].
     * the first array dimension is the section,
     * the second dimension contains [n-2] and [n-1].
     */
    private transient double[][] inputHistoryRight = null;

    /**
     * holds the output history for the second channel.
     * the array contains order / 2 biquad sections.
     * each section applies y[n] = a0*x[n]+a1*x[n-1]+a2*x[n-2]-b0*y[n-1]-b1*y[n-2].
     * the first array dimension is the section,
     * the second dimension contains [n-2] and [n-1].
     */
    private transient double[][] outputHistoryRight = null;

    /**
     * holds the numerators (a0,a1,a2) for each biquad section.
     * the array contains order / 2 biquad sections.
     * the first array dimension is the section,
     * the second dimension contains [a0,a1,a2].
     */
    private transient double[][] numerators = null;

    /**
     * holds the denominators (1,b0,b1) for each biquad section.
     * the array contains order / 2 biquad sections.
     * the first array dimension is the section,
     * the second dimension contains [1,b0,b1].
     */
    private transient double[][] denominators = null;

    /**
     * the current language.
     */
    private transient String language;

    /**
     * handles translations.
     */
    transient Localizer translator;

    /**
     * creates a new high pass filter object.
     */
    public HighPassFilter()
    {
        // The first undoable setCutoff compares against the default 2000.
        lastCutoff = cutoff;

        language = new StringDecoder(new long[]
                {
                    -6481627138822383546L,
                    -4387448050672060813L
                }).toString();
        // The translator has to exist before the setters, which call translator.translate when
        // firing undo events.
        translator = new Localizer();
        translator.register(new StringDecoder(new long[]
                {
                    -6975335417528375277L,
                    -127508944651213556L,
                    5248215039763084530L
                }).toString(), language);
    }

    /**
     * sets the order.
     *
     * @param order the new order.
     * @param undoable set if the change should be undoable.
     */
    public final void setOrder(final int order, final boolean undoable)
    {
        int real;
        if((order == 2) || (order == 4) || (order == 6) || (order == 8))
        {
            real = order;
        }
        else
        {
            Logger.log(new StringDecoder(new long[]
                    {
                        421575454748254413L,
                        -2692427923994127227L,
                        -7686160945173733058L,
                        -6882573033483974471L,
                        -8071839562183953278L,
                        -2482086109386894151L,
                        4065718204754869057L,
                        3347568770556643688L
                    }).toString());
            // Any order other than 2, 4, 6 or 8 is logged and replaced by 2.
            real = 2;
        }
        // The event is fired before the assignment, and only when the order actually changes.
        if((this.order != real) && undoable)
        {
            fireUndoEvent(new UndoEvent(this,
                    translator.translate(new StringDecoder(new long[]
                    {
                        1897256642943541175L,
                        2737121094775027779L,
                        1021480931725239839L,
                        -2146088196985605940L
                    }).toString())));
        }
        this.order = real;
    }

    /**
     * sets the cutoff frequency.
     *
     * @param cutoff the new cutoff frequency in hertz.
     * @param undoable set if the change should be undoable.
     */
    public final void setCutoff(final float cutoff, final boolean undoable)
    {
        if((cutoff < 20) || (cutoff > 20000))
        {
            Logger.log(new StringDecoder(new long[]
                    {
                        -7772767563663245893L,
                        -2734270746160942143L,
                        -5550607098992892661L,
                        8492880579642255901L,
                        -1213613939860689636L,
                        -3606441175818041582L,
                        6832787590863943260L,
                        -4769839287717748927L,
                        3471507465161724257L
                    }).toString());
        }
        // An out-of-range value is logged above but still applied, clamped: 15 becomes 20 and
        // 25000 becomes 20000.
        this.cutoff = Math.min(20000, Math.max(20, cutoff));
        // lastCutoff only moves on undoable changes. After several non-undoable changes, the next
        // undoable one records a single step back to the last undoable value.
        if((lastCutoff != this.cutoff) && undoable)
        {
            // The previous cutoff is put back while the undo event is fired, so anything reading
            // this object during fireUndoEvent sees the value before the change. The new clamped
            // value is then reapplied.
            this.cutoff = lastCutoff;
            fireUndoEvent(new UndoEvent(this,
                    translator.translate(new StringDecoder(new long[]
                    {
                        2076834794919752885L,
                        -5737402144285900169L,
                        5719303173517102304L,
                        -4581897352677000200L
                    }).toString())));
            this.cutoff = Math.min(20000, Math.max(20, cutoff));
            lastCutoff = this.cutoff;
        }
    }

    /**
     * does not allow to mix the output with the input signals.
     * @return false.
     */
    @Override
    public boolean allowsDryWetMix()
    {
        return false;
    }

    /**
     * does not allow to use the second input track for side chaining.
     * @return false.
     */
    @Override
    public boolean allowsSideChaining()
    {
        return false;
    }

    @Override
    public void startPlay()
    {
        // Forces apply() to call prepare() again, so coefficients and array sizes follow the
        // current order and cutoff, and histories start from zero.
        prepared = false;
    }

    /**
     * does nothing.
     */
    @Override
    public void stopPlay()
    {
    }

    /**
     * the filter never has any stored data.
     * @return false.
     */
    @Override
    public boolean hasData()
    {
        return false;
    }

    @Override
    public boolean readObject(final ReadInterface ri)
    {
        try
        {
            // The leading float, which writeObject writes as 4, is read and discarded. Field order
            // must match writeObject exactly.
            ri.readFloat();
            reserved = ri.readInt();
            order = ri.readInt();
            cutoff = ri.readFloat();
        }
        catch(IOException ex)
        {
            // Fields read before the failure keep their new values, and lastCutoff is not synced.
            Logger.log(new StringDecoder(new long[]
                    {
                        6892368425616512527L,
                        8624538200540225853L,
                        7651747301819787031L,
                        1429707077690654664L,
                        -2393654344990799963L,
                        -2204384168998328530L,
                        9126248980130486488L
                    }).toString() + ex);
            return false;
        }
        // Syncs lastCutoff so the next undoable setCutoff compares against the loaded value.
        lastCutoff = cutoff;
        return true;
    }

    @Override
    public boolean writeObject(final WriteInterface wi)
    {
        try
        {
            // Must stay first and in step with the leading readFloat in readObject.
            wi.writeFloat(4);
            wi.writeInt(reserved);
            wi.writeInt(order);
            wi.writeFloat(cutoff);
        }
        catch(IOException ex)
        {
            Logger.log(new StringDecoder(new long[]
                    {
                        4500121675177529319L,
                        -8136349318296513398L,
                        -1366703951017862394L,
                        -4662743064897650456L,
                        7106948273789669501L,
                        -7205032216824766364L,
                        -6993820797789370037L
                    }).toString() + ex);
            return false;
        }
        return true;
    }

    @Override
    public void setEqual(final EffectInterface effect)
    {
        if(this == effect)
        {
            return;
        }
        // An object of another class is logged and ignored. A null effect throws
        // NullPointerException here.
        if(effect.getClass() != getClass())
        {
            Logger.log(new StringDecoder(new long[]
                    {
                        -4006538253818711265L,
                        -8098036332917336317L,
                        -6589394095398188573L,
                        -8027418076444936159L,
                        -4744945388527082961L,
                        7534403125141001661L,
                        -5870482121318733365L
                    }).toString());
            return;
        }
        final HighPassFilter hpf = (HighPassFilter) effect;
        reserved = hpf.reserved;
        order = hpf.order;
        cutoff = hpf.cutoff;
        // Keeps the undo comparison in setCutoff consistent with the copied cutoff.
        lastCutoff = cutoff;
    }

    @Override
    public void setLanguage(final String language)
    {
        this.language = language;
        // Registers again with the new language.
        translator.register(new StringDecoder(new long[]
                {
                    -6975335417528375277L,
                    -127508944651213556L,
                    5248215039763084530L
                }).toString(), this.language);
    }

    /**
     * computes the section coefficients and clears the histories.
     * apply() calls it when the filter is not prepared yet.
     *
     * @param samplerate the audio samplerate in hertz.
     */
    public final void prepare(final float samplerate)
    {
        // Arrays are reallocated only when the order changed; their contents are overwritten
        // below.
        if(numerators == null)
        {
            numerators = new double[order / 2][3];
        }
        if(numerators.length != (order / 2))
        {
            numerators = new double[order / 2][3];
        }
        if(denominators == null)
        {
            denominators = new double[order / 2][3];
        }
        if(denominators.length != (order / 2))
        {
            denominators = new double[order / 2][3];
        }
        // Bilinear-transform prewarping: al = 2*tan(pi*cutoff/samplerate). For cutoff 2000 at
        // 44100 Hz this gives about 0.2869. The cutoff must stay below samplerate/2, where the
        // tangent blows up.
        final double al = 2.0 * Math.tan(2.0 * Math.PI * cutoff / samplerate / 2.0);
        for(int i = 0; i < (order / 2); i++)
        {
            // The cosine gives the pole angle of section i. For order 2, i = 0, the angle is
            // 3*pi/4, so cos is about -0.7071. With al = 0.2869 the shared divisor is about 4.894
            // and a0 = a2 = 0.8174, a1 = -1.6347. The numerators always sum to zero, so DC is
            // removed.
            numerators[i][0] = 4.0 / (4.0 - 4.0 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * al + al * al);
            numerators[i][1] = -8.0 / (4.0 - 4.0 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * al + al * al);
            numerators[i][2] = 4.0 / (4.0 - 4.0 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * al + al * al);
            denominators[i][0] = 1.0;
            // Continuing the order-2 example: b0 is about -1.6011 and b1 about 0.6684. The gain at
            // samplerate/2 is then (a0-a1+a2)/(1-b0+b1), about 3.269/3.270, or roughly 1.
            denominators[i][1] = (-8.0 + al * 2.0 * al) / (4.0 - 4.0 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * al + al * al);
            denominators[i][2] = (4.0 + 4.0 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * al + al * al)
                    / (4.0 - 4.0 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * al + al * al);
        }
        if(inputHistoryLeft == null)
        {
            inputHistoryLeft = new double[order / 2][2];
        }
        if(inputHistoryLeft.length != order / 2)
        {
            inputHistoryLeft = new double[order / 2][2];
        }
        if(outputHistoryLeft == null)
        {
            outputHistoryLeft = new double[order / 2][2];
        }
        if(outputHistoryLeft.length != order / 2)
        {
            outputHistoryLeft = new double[order / 2][2];
        }
        if(inputHistoryRight == null)
        {
            inputHistoryRight = new double[order / 2][2];
        }
        if(inputHistoryRight.length != order / 2)
        {
            inputHistoryRight = new double[order / 2][2];
        }
        if(outputHistoryRight == null)
        {
            outputHistoryRight = new double[order / 2][2];
        }
        if(outputHistoryRight.length != order / 2)
        {
            outputHistoryRight = new double[order / 2][2];
        }
        // Clearing the histories makes the next block start from silence instead of carrying over
        // old samples.
        for(int i = 0; i < (order / 2); i++)
        {
            for(int j = 0; j < 2; j++)
            {
                inputHistoryLeft[i][j] = 0.0;
                outputHistoryLeft[i][j] = 0.0;
                inputHistoryRight[i][j] = 0.0;
                outputHistoryRight[i][j] = 0.0;
            }
        }
        if(stageStarted == null)
        {
            stageStarted = new boolean[order / 2];
        }
        if(stageStarted.length != order / 2)
        {
            stageStarted = new boolean[order / 2];
        }
        // All sections go silent again until their start threshold in apply().
        for(int i = 0; i < order / 2; i++)
        {
            stageStarted[i] = false;
        }
        prepared = true;
    }

    /**
     * filters the interleaved samples in place, within the given time range,
     * fading in and out over 0.05 seconds at the range borders.
     * only the first two channels are filtered.
     */
    @Override
    public void apply(final int[] input, final int[] secondInput, final int channels,
            final float samplerate, final double begin, final float volume, final float balance,
            final Envelope volumeEnvelope, final Envelope balanceEnvelope, final double timeRangeBegin, final double timeRangeEnd)
    {
        // The sample rate of the first call after startPlay() or construction fixes the
        // coefficients. A later rate change is only picked up once startPlay() clears prepared.
        if(!prepared || stageStarted.length != order / 2)
        {
            prepare(samplerate);
        }
        if(timeRangeBegin >= 0)
        {
            // Skips a whole block that ends before the range, without touching the histories. 1024
            // frames at 44100 Hz starting at 1.0 s end near 1.0232 s. A zero channels value throws
            // ArithmeticException here.
            if(begin + (double) (input.length / channels) / samplerate < timeRangeBegin)
            {
                return;
            }
        }
        if(timeRangeEnd >= 0)
        {
            if(begin > timeRangeEnd)
            {
                return;
            }
        }
        for(int i = 0; i < input.length; i+= channels)
        {
            // This is the time of the frame starting at i. Stereo i = 882 at 44100 Hz is 441
            // frames, 0.01 s after begin.
            final double time = begin + (double) i / channels / samplerate;
            for(int j = 0; j < order / 2; j++)
            {
                if(!stageStarted[j])
                {
                    // A section stays silent for the first channels*order*(j+1) interleaved
                    // samples. For stereo order 4, section 0 starts at i = 8 and section 1 at i =
                    // 16. i counts from zero in every call, but the flags only reset in prepare(),
                    // so only the first block after preparing is affected.
                    if(i >= channels * order * (j + 1))
                    {
                        stageStarted[j] = true;
                    }
                }
                double sampleLeft;
                if(j == 0)
                {
                    sampleLeft = input[i];
                }
                else
                {
                    // A later section takes the previous section's output for this same frame,
                    // just stored in its history. Sections must therefore run in ascending j
                    // within a frame, and they never read the values written to input[i].
                    sampleLeft = outputHistoryLeft[j - 1][1];
                }
                double outputLeft;
                if(stageStarted[j])
                {
                    outputLeft = numerators[j][0] * sampleLeft
                            + numerators[j][1] * inputHistoryLeft[j][1]
                            + numerators[j][2] * inputHistoryLeft[j][0]
                            - denominators[j][1] * outputHistoryLeft[j][1]
                            - denominators[j][2] * outputHistoryLeft[j][0];
                }
                else
                {
                    outputLeft = 0.0;
                }
                inputHistoryLeft[j][0] = inputHistoryLeft[j][1];
                inputHistoryLeft[j][1] = sampleLeft;
                outputHistoryLeft[j][0] = outputHistoryLeft[j][1];
                outputHistoryLeft[j][1] = outputLeft;
                // Before the range, the histories are still fed but the sample is left untouched,
                // so the filter is settled when the fade-in begins. Only the last section writes
                // the sample, so the fades blend the input with the whole cascade's output.
                if(time < timeRangeBegin || j < order / 2 - 1)
                {
                }
                else if(time < timeRangeBegin + 0.05)
                {
                    // Linear fade-in over 0.05 s. At 0.02 s past timeRangeBegin, fade is 0.4: 60%
                    // input and 40% filtered.
                    final double fade = (time - timeRangeBegin) / 0.05;
                    input[i] =
                            (int) Math.min(Math.max((1.0 - fade) * input[i] + fade * outputLeft, Integer.MIN_VALUE), Integer.MAX_VALUE);
                }
                else if(time < timeRangeEnd - 0.05)
                {
                    // Saturates to the int range instead of wrapping. For example, 3.0e9 becomes
                    // Integer.MAX_VALUE.
                    input[i] = (int) Math.min(Math.max(outputLeft, Integer.MIN_VALUE), Integer.MAX_VALUE);
                }
                else if(time < timeRangeEnd)
                {
                    // Linear fade-out. At 0.01 s before timeRangeEnd, fade is 0.2. Samples at or
                    // after timeRangeEnd keep their input value.
                    final double fade = (timeRangeEnd - time) / 0.05;
                    input[i] =
                            (int) Math.min(Math.max((1.0 - fade) * input[i] + fade * outputLeft, Integer.MIN_VALUE), Integer.MAX_VALUE);
                }
                // Only the first two interleaved channels are filtered; further channels pass
                // through unchanged. The right channel shares the coefficients and start flags
                // with the left.
                if(channels > 1)
                {
                    double sampleRight;
                    if(j == 0)
                    {
                        sampleRight = input[i + 1];
                    }
                    else
                    {
                        sampleRight = outputHistoryRight[j - 1][1];
                    }
                    double outputRight;
                    if(stageStarted[j])
                    {
                        outputRight = numerators[j][0] * sampleRight
                                + numerators[j][1] * inputHistoryRight[j][1]
                                + numerators[j][2] * inputHistoryRight[j][0]
                                - denominators[j][1] * outputHistoryRight[j][1]
                                - denominators[j][2] * outputHistoryRight[j][0];
                    }
                    else
                    {
                        outputRight = 0.0;
                    }
                    inputHistoryRight[j][0] = inputHistoryRight[j][1];
                    inputHistoryRight[j][1] = sampleRight;
                    outputHistoryRight[j][0] = outputHistoryRight[j][1];
                    outputHistoryRight[j][1] = outputRight;
                    if(time < timeRangeBegin || j < order / 2 - 1)
                    {
                    }
                    else if(time < timeRangeBegin + 0.05)
                    {
                        final double fade = (time - timeRangeBegin) / 0.05;
                        input[i + 1] =
                                (int) Math.min(Math.max((1.0 - fade) * input[i + 1] + fade * outputRight, Integer.MIN_VALUE), Integer.MAX_VALUE);
                    }
                    else if(time < timeRangeEnd - 0.05)
                    {
                        input[i + 1] = (int) Math.min(Math.max(outputRight, Integer.MIN_VALUE), Integer.MAX_VALUE);
                    }
                    else if(time < timeRangeEnd)
                    {
                        final double fade = (timeRangeEnd - time) / 0.05;
                        input[i + 1] =
                                (int) Math.min(Math.max((1.0 - fade) * input[i + 1] + fade * outputRight, Integer.MIN_VALUE), Integer.MAX_VALUE);
                    }
                }
            }
        }
    }
}
