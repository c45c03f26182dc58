package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/** Band-stop filter with stereo support. */
public class BandStopFilter extends Undo implements EffectInterface {

    /**
     * Read and written back unchanged; nothing else in this class uses it.
     */
    private int storedVersion = 0;

    int order = 2;                   // order of the filter, 2, 4, 6, 8
    float cutoffFrequency = 4000f;   // in Hz
    float bandwidth = 2000f;         // in Hz

    // the control variables are declared transient and will not be saved
    private transient float lastCutoffFrequency;     // the previous value of cutoffFrequency
    private transient float lastBandwidth;           // the previous value of bandwidth
    private transient boolean initialized = false;   // if true, the filter coefficients have been computed
    private transient boolean[] sectionActive = null;      // for each section, keep track of if it is active
    // for the left channel
    private transient double[][] inputHistoryLeft = null;  // input of each filter
    private transient double[][] outputHistoryLeft = null; // output of each filter
    // for the right channel
    private transient double[][] inputHistoryRight = null;  // input of each filter
    private transient double[][] outputHistoryRight = null; // output of each filter
    private transient double[][] numerator = null;     // the coefficients in the numerator of the transfer function
    private transient double[][] denominator = null;   // the coefficients in the denominator of the transfer function

    private transient String language;
    transient Localizer translator;

    public BandStopFilter() {
        // The control values start equal to the defaults, so the first undoable set to a different
        // value fires an event.
        lastCutoffFrequency = cutoffFrequency;
        lastBandwidth = bandwidth;
        // sets up the translation
        language = new StringDecoder(new long[] { -6481627138822383546L, -4387448050672060813L }).toString();
        translator = new Localizer();
        translator.load(new StringDecoder(new long[] { 808104424808769144L, 5636749096788061469L, -8628129254092032089L }).toString(), language);
    }

    /** Sets the filter order.
     *
     * @param o the filter order, passed in from the interface. Can be 2, 4, 6, or 8
     * @param undoable true if the change can be undone
     */
    public final void setOrder(int o, boolean undoable) {
        // An invalid order is logged and replaced by 2 rather than rejected.
        if (o != 2 && o != 4 && o != 6 && o != 8) {
            Logger.log(new StringDecoder(new long[] { 8070979116024517393L, 7411910626417551983L, 3426177374645099233L, -2580547784279972004L, -5532955941238866257L, -7354490606869008310L, 2545128617519269745L, -5149246094119036726L }).toString());
            o = 2;   // default
        }
        // Fire only on a real undoable change, and before assigning, so the event is raised while
        // the old order is still in place.
        if (order != o && undoable) {   // change made
            fireUndoEvent(new UndoEvent(this, translator.translate(new StringDecoder(new long[] { 1897256642943541175L, 2737121094775027779L, 1021480931725239839L, -2146088196985605940L }).toString())));
        }
        order = o;
    }

    /** Sets the cutoff frequency.
     *
     * @param f the filter cutoff frequency, passed in from the interface. Must be in Hz and between 20 and 20000
     * @param undoable true if the change can be undone
     */
    public final void setCutoffFrequency(float f, boolean undoable) {
        if (f < 20 || f > 20000) {
            Logger.log(new StringDecoder(new long[] { -7189098645629617112L, 1079366963940733542L, -2580181965830090165L, 3139034632370360993L, -4476659012805335561L, -6922689725061936353L, -5153014674458315861L, -5658687349103503041L, -5037687298672327897L }).toString());
        }
        // Out-of-range values are logged but still applied after clamping. Example: 25000 becomes
        // 20000 and 10 becomes 20.
        f = Math.min(20000, Math.max(20, f));
        cutoffFrequency = f;
        // The comparison is against the last undoable value, not the field, and non-undoable calls
        // never update it. A run of non-undoable changes followed by one undoable change therefore
        // records a single step back to the value before the run.
        if (this.lastCutoffFrequency != cutoffFrequency && undoable) {   // change made
            // first restore the last cutoff frequency
            cutoffFrequency = this.lastCutoffFrequency;
            // then fire Undo event while the previous value is in place
            fireUndoEvent(new UndoEvent(this, translator.translate(new StringDecoder(new long[] { 2076834794919752885L, -5737402144285900169L, 5719303173517102304L, -4581897352677000200L }).toString())));
            // then set the value to the new frequency
            cutoffFrequency = f;
            this.lastCutoffFrequency = cutoffFrequency;
        }
    }

    /** Sets the bandwidth.
     *
     * @param bandw the filter bandwidth, passed in from the interface. Must be in Hz and between 20 and 20000
     * @param undoable true if the change can be undone
     */
    public final void setBandwidth(float bandw, boolean undoable) {
        if (bandw < 20 || bandw > 20000) {
            Logger.log(new StringDecoder(new long[] { -3884040995762050560L, -566585270653034394L, -2534191565131824602L, -3680306826395778192L, -5003509715116976065L, -7155856328449389555L, -7194791216261043346L, -4459985071214811067L }).toString());
        }
        bandw = Math.min(20000, Math.max(20, bandw));
        bandwidth = bandw;
        // Same scheme as the cutoff: compare against the last undoable value and fire the event
        // with the old bandwidth in place.
        if (lastBandwidth != bandwidth && undoable) {   // change made
            // first restore the last bandwidth
            bandwidth = lastBandwidth;
            // then fire Undo event; the new bandwidth is kept in bandw
            fireUndoEvent(new UndoEvent(this, translator.translate(new StringDecoder(new long[] { 3334316264229327788L, -2231436677904341846L, -4274674565650616999L, 7970545361503889864L }).toString())));
            // then set the value to the new bandwidth
            bandwidth = bandw;
            lastBandwidth = bandwidth;
        }
    }

    /**
     * Mixing is done inside apply through the region fades instead.
     */
    public boolean allowsDryWetMix() {
        return false;
    }

    public boolean allowsSideChaining() {
        return false;
    }

    public void startPlay() {
        // Makes the next apply recompute coefficients and restart every section from zeroed
        // history.
        initialized = false;
    }

    public void stopPlay() {
    }

    public boolean hasData() {
        return false;
    }

    /**
     * Fields must be read in the same order writeObject writes them. The leading float is read and
     * discarded. On IOException, fields read so far keep their new values, the control fields are
     * not updated, and false is returned.
     */
    public boolean readObject(ReadInterface ri) {
        try {
            // read the values; the leading version number is not used
            ri.readFloat();
            storedVersion = ri.readInt();
            order = ri.readInt();
            cutoffFrequency = ri.readFloat();
            bandwidth = ri.readFloat();
        }
        catch (IOException e) {
            Logger.log(new StringDecoder(new long[] { -1552186726437491966L, -1554263076282422793L, -3541152039010542024L, 4057498995512252588L, -5274724703691708700L, -4935349173270307913L, 6815281760665713048L }).toString() + e);
            return false;
        }
        // initialize the control fields; the filter will happen later
        lastCutoffFrequency = cutoffFrequency;
        lastBandwidth = bandwidth;
        return true;
    }

    public boolean writeObject(WriteInterface wi) {
        try {
            // Stream layout: a float marker, storedVersion, order, cutoff, bandwidth. readObject
            // must mirror this order.
            wi.writeFloat(4.0f);
            wi.writeInt(storedVersion);
            wi.writeInt(order);
            wi.writeFloat(cutoffFrequency);
            wi.writeFloat(bandwidth);
            return true;
        }
        catch (IOException e) {
            Logger.log(new StringDecoder(new long[] { -3672235560981387912L, 497506066873169276L, -5632985089812600371L, 4256060175433757326L, -3476273044326895797L, 3839372145519780476L, 3463604285406357947L }).toString() + e);
            return false;
        }
    }

    /**
     * Copies only the stored settings, not coefficients or history. Another class is logged and
     * ignored.
     */
    public void setEqual(EffectInterface ei) {
        if (this == ei) {
            return;
        }
        if (ei.getClass() != this.getClass()) {
            Logger.log(new StringDecoder(new long[] { -86723965678832444L, 5515042751045451216L, -1521277601022963206L, 6509648788533222089L, -671019461471412349L, 185703607198169807L, 925254272283359739L }).toString());
            return;
        }
        final BandStopFilter filter = (BandStopFilter)ei;
        this.storedVersion = filter.storedVersion;
        this.order = filter.order;
        this.cutoffFrequency = filter.cutoffFrequency;
        this.bandwidth = filter.bandwidth;
        // these will serve as control for undoable changes
        this.lastCutoffFrequency = cutoffFrequency;
        this.lastBandwidth = bandwidth;
    }

    /**
     * Reloads the translations so later undo event labels use the new language.
     */
    public void setLanguage(String newLanguage) {
        language = newLanguage;
        translator.load(new StringDecoder(new long[] { -3519647686981747011L, 2436121687842387887L, -8729848645496411597L }).toString(), language);
    }

    /**
     * gain, mix, sideChainBuffer and both envelopes are not read here.
     */
    public void apply(final int[] sampleBuffer, final int[] sideChainBuffer, final int channels, final float sampleRate, double bufferTime, final float gain, final float mix, final Envelope levelEnvelope, final Envelope sideChainEnvelope, final double startRegion, final double endRegion) {
        // Coefficients and history are rebuilt only when this flag is false, so a change of order,
        // cutoff or bandwidth takes effect at the next startPlay.
        if (!initialized) {
            computeCoefficients(sampleRate);
        }
        // Skip a buffer that ends before the region starts. Buffer length in seconds is frames /
        // sampleRate; 4410 frames at 44100 Hz is 0.1 s. A negative startRegion turns this check
        // off.
        if (startRegion >= 0 && bufferTime + (double) (sampleBuffer.length / channels) / sampleRate < startRegion) {
            return;
        }
        if (endRegion >= 0 && bufferTime > endRegion) {
            return;
        }
        // i steps one interleaved frame at a time. Left is at i and right at i + 1; any further
        // channels are left untouched.
        for (int i = 0; i < sampleBuffer.length; i += channels) {
            double time = bufferTime + (double) i / channels / sampleRate;
            for (int b = 0; b < sectionActive.length; b++) {
                // Until a section becomes active it outputs 0. Example: order 4 in stereo turns
                // section 0 on at i = 8 and section 1 at i = 16. Once set, the flag stays true
                // until computeCoefficients clears it.
                if (!sectionActive[b] && i >= channels * order * (b + 1)) {
                    sectionActive[b] = true;   // this section can be now active
                }
                // left channel
                double x;   // sample before filtering
                if (b == 0) {   // the first section takes the samples from the buffer
                    x = sampleBuffer[i];
                }
                else {   // take the samples from the previous section
                    x = outputHistoryLeft[b - 1][3];
                }
                double y;   // sample after filtering
                if (sectionActive[b]) {
                    // Fourth-order difference equation. Index [3] of each history is the newest
                    // sample and [0] the oldest, so numerator[b][1] pairs with x[n-1] and
                    // denominator[b][4] with y[n-4].
                    y = numerator[b][0] * x + numerator[b][1] * inputHistoryLeft[b][3] + numerator[b][2] * inputHistoryLeft[b][2] + numerator[b][3] * inputHistoryLeft[b][1] + numerator[b][4] * inputHistoryLeft[b][0] - denominator[b][1] * outputHistoryLeft[b][3] - denominator[b][2] * outputHistoryLeft[b][2] - denominator[b][3] * outputHistoryLeft[b][1] - denominator[b][4] * outputHistoryLeft[b][0];
                }
                else {
                    y = 0;
                }

                // The shift must come after y is computed, because the equation above reads the
                // previous values.
                inputHistoryLeft[b][0] = inputHistoryLeft[b][1];
                inputHistoryLeft[b][1] = inputHistoryLeft[b][2];
                inputHistoryLeft[b][2] = inputHistoryLeft[b][3];
                inputHistoryLeft[b][3] = x;
                outputHistoryLeft[b][0] = outputHistoryLeft[b][1];
                outputHistoryLeft[b][1] = outputHistoryLeft[b][2];
                outputHistoryLeft[b][2] = outputHistoryLeft[b][3];
                outputHistoryLeft[b][3] = y;
                // Blend into the selected region with 0.05 s linear fades. Example: 0.02 s after
                // startRegion, mixEffect is 0.4, giving 60% dry and 40% filtered. Samples at or
                // after endRegion stay dry. Only the last section writes, so the dry part is the
                // buffer's own sample.
                if (b == sectionActive.length - 1 && !(time < startRegion)) {
                    if (time < startRegion + 0.05) {
                        double mixEffect = (time - startRegion) / 0.05;
                        // Clamp to the int range before the cast back into the buffer.
                        sampleBuffer[i] = (int)Math.min(Math.max((1 - mixEffect) * sampleBuffer[i] + mixEffect * y, Integer.MIN_VALUE), Integer.MAX_VALUE);  // linear fade in from dry signal to filtered signal
                    }
                    else if (time < endRegion - 0.05) {
                        sampleBuffer[i] = (int)Math.min(Math.max(y, Integer.MIN_VALUE), Integer.MAX_VALUE);  // all filtered signal
                    }
                    else if (time < endRegion) {
                        double mixEffect = (endRegion - time) / 0.05;
                        sampleBuffer[i] = (int)Math.min(Math.max((1 - mixEffect) * sampleBuffer[i] + mixEffect * y, Integer.MIN_VALUE), Integer.MAX_VALUE);  // linear fade out from filtered signal to dry signal
                    }
                }

                // right channel, if any
                if (channels > 1) {
                    double xr;   // sample before filtering
                    if (b == 0) {   // the first section takes the samples from the buffer
                        xr = sampleBuffer[i + 1];
                    }
                    else {   // take the samples from the previous section
                        xr = outputHistoryRight[b - 1][3];
                    }
                    double yr;   // sample after filtering
                    if (sectionActive[b]) {
                        yr = numerator[b][0] * xr + numerator[b][1] * inputHistoryRight[b][3] + numerator[b][2] * inputHistoryRight[b][2] + numerator[b][3] * inputHistoryRight[b][1] + numerator[b][4] * inputHistoryRight[b][0] - denominator[b][1] * outputHistoryRight[b][3] - denominator[b][2] * outputHistoryRight[b][2] - denominator[b][3] * outputHistoryRight[b][1] - denominator[b][4] * outputHistoryRight[b][0];
                    }
                    else {
                        yr = 0;
                    }

                    inputHistoryRight[b][0] = inputHistoryRight[b][1];
                    inputHistoryRight[b][1] = inputHistoryRight[b][2];
                    inputHistoryRight[b][2] = inputHistoryRight[b][3];
                    inputHistoryRight[b][3] = xr;
                    outputHistoryRight[b][0] = outputHistoryRight[b][1];
                    outputHistoryRight[b][1] = outputHistoryRight[b][2];
                    outputHistoryRight[b][2] = outputHistoryRight[b][3];
                    outputHistoryRight[b][3] = yr;
                    if (b == sectionActive.length - 1 && !(time < startRegion)) {
                        if (time < startRegion + 0.05) {
                            double mixEffect = (time - startRegion) / 0.05;
                            sampleBuffer[i + 1] = (int)Math.min(Math.max((1 - mixEffect) * sampleBuffer[i + 1] + mixEffect * yr, Integer.MIN_VALUE), Integer.MAX_VALUE);  // linear fade in from dry signal to filtered signal
                        }
                        else if (time < endRegion - 0.05) {
                            sampleBuffer[i + 1] = (int)Math.min(Math.max(yr, Integer.MIN_VALUE), Integer.MAX_VALUE);  // all filtered signal
                        }
                        else if (time < endRegion) {
                            double mixEffect = (endRegion - time) / 0.05;
                            sampleBuffer[i + 1] = (int)Math.min(Math.max((1 - mixEffect) * sampleBuffer[i + 1] + mixEffect * yr, Integer.MIN_VALUE), Integer.MAX_VALUE);  // linear fade out from filtered signal to dry signal
                        }
                    }
                }
            }
        }
    }

    // IIR coefficient computation
    public final void computeCoefficients(final float sampleRate) {
        // The length checks reallocate when order has changed since the last call; the null checks
        // cover the first call.
        if (numerator == null) { // initialize the coefficient arrays
            numerator = new double[order / 2][5];
        }
        if (numerator.length != order / 2) {
            numerator = new double[order / 2][5];
        }
        if (denominator == null) {
            denominator = new double[order / 2][5];
        }
        if (denominator.length != order / 2) {
            denominator = new double[order / 2][5];
        }

        // Prewarped cutoff, 2*tan(pi*fc/fs). Example: fc = 4000 Hz at fs = 44100 Hz gives
        // 2*tan(0.285) = 0.586.
        double w0 = 2 * Math.tan(2 * Math.PI * cutoffFrequency / sampleRate / 2);
        // The bandwidth is not prewarped. Example: 2000 Hz at 44100 Hz gives 0.285.
        double deltaW = 2 * Math.PI * bandwidth / sampleRate;
        // Each block is a fourth-order section with 5 coefficients and 4 delays, so order 8 gives
        // 4 cascaded blocks. The cosine angle is pi*(2(b+1)+order-1)/(2*order); for order 2 and b
        // = 0 it is 3*pi/4, whose cosine is -0.707.
        for (int b = 0; b < order / 2; b++) {  // for each block in the cascade
            // the coefficients of the numerator
            numerator[b][0] = (16 + 8 * w0 * w0 + w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2 / order) + w0 * w0 * w0 * w0);
            numerator[b][1] = (-64 + 4 * w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2 / order) + w0 * w0 * w0 * w0);
            numerator[b][2] = (96 - 16 * w0 * w0 + 6 * w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2 / order) + w0 * w0 * w0 * w0);
            numerator[b][3] = (-64 + 4 * w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2 / order) + w0 * w0 * w0 * w0);
            numerator[b][4] = (16 + 8 * w0 * w0 + w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2 / order) + w0 * w0 * w0 * w0);
            // the coefficients of the denominator
            denominator[b][0] = 1;
            denominator[b][1] = (-64 + 32 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) - 8 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + w0 * w0 * w0 * w0);
            denominator[b][2] = (96 - 8 * (2 * w0 * w0 + deltaW * deltaW) + 6 * w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + w0 * w0 * w0 * w0);
            denominator[b][3] = (-64 - 32 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 8 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + w0 * w0 * w0 * w0);
            denominator[b][4] = (16 + 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) + 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + w0 * w0 * w0 * w0) / (16 - 16 * deltaW * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + 4 * (2 * w0 * w0 + deltaW * deltaW) - 4 * deltaW * w0 * w0 * Math.cos(Math.PI * (2.0 * (b + 1) + order - 1) / 2.0 / order) + w0 * w0 * w0 * w0);
        }

        if (inputHistoryLeft == null) {
            inputHistoryLeft = new double[order / 2][4];
        }
        if (inputHistoryLeft.length != order / 2) {
            inputHistoryLeft = new double[order / 2][4];
        }
        if (outputHistoryLeft == null) {
            outputHistoryLeft = new double[order / 2][4];
        }
        if (outputHistoryLeft.length != order / 2) {
            outputHistoryLeft = new double[order / 2][4];
        }
        if (inputHistoryRight == null) {
            inputHistoryRight = new double[order / 2][4];
        }
        if (inputHistoryRight.length != order / 2) {
            inputHistoryRight = new double[order / 2][4];
        }
        if (outputHistoryRight == null) {
            outputHistoryRight = new double[order / 2][4];
        }
        if (outputHistoryRight.length != order / 2) {
            outputHistoryRight = new double[order / 2][4];
        }
        // initialize the values of the inputs and outputs in the filters
        for (int b = 0; b < order / 2; b++) {
            for (int i = 0; i < 4; i++) {
                inputHistoryLeft[b][i] = 0;
                outputHistoryLeft[b][i] = 0;
                inputHistoryRight[b][i] = 0;
                outputHistoryRight[b][i] = 0;
            }
        }
        // will keep track of the blocks
        if (sectionActive == null) {
            sectionActive = new boolean[order / 2];
        }
        if (sectionActive.length != order / 2) {
            sectionActive = new boolean[order / 2];
        }
        // All sections start inactive and switch on in apply as samples arrive.
        for (int b = 0; b < order / 2; b++) {
            sectionActive[b] = false;
        }

        // Set last, after every array is sized and filled, since apply reads them as soon as this
        // is true.
        initialized = true;
    }
}
