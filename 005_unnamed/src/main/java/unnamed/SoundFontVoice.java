package unnamed;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.tan;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

// A SampleVoice plays one MIDI note using 1 or 2 samples from a soundfont.
public final class SoundFontVoice {

    // These buffers cache sample data
    private byte[] secondaryBuffer = new byte[2048*3], primaryBuffer = new byte[2048*3];
    /**
     * The extra caches hold one byte per sample, so 3072 bytes covers the same 3072 samples as the
     * 6144-byte main caches.
     */
    private byte[] secondaryExtraBuffer = new byte[1024*3], primaryExtraBuffer = new byte[1024*3];

    // Playback positions in samples, and positions within the cached buffers
    private double secondaryPosition = 0, primaryPosition = 0;
    /**
     * Fractions are positions in samples within the cached block; the byte index is twice the
     * integer part.
     */
    private double secondaryFraction = 0, primaryFraction = 0;
    public RandomAccessFile sampleFile = null;
    public AudioFormat format = null;
    // File positions directly after the data cached in the buffers
    private long secondaryFilePointer = 0, primaryFilePointer = 0;
    private long secondaryExtraFilePointer = 0, primaryExtraFilePointer = 0;

    /**
     * -1 means there is no extra data and samples are 16-bit.
     */
    public long sampleOffset = -1, extraSampleOffset = -1;

    public int midiKey = 0, rootKey = 0, velocity = 0;

    // These regions hold the sample positions and format
    public SampleHeader secondaryRegion = null, primaryRegion = null;

    /**
     * Parameter values indexed 0..127 by entry number. An entry counts only when its flag in the
     * matching IsSet array is true.
     */
    private int[] secondaryValues = new int[128], primaryValues = new int[128];
    private boolean[] secondaryIsSet = new boolean[128], primaryIsSet = new boolean[128];

    private double secondaryEnvelope = 1;
    private double secondaryTime = 0;
    private boolean secondaryReleased = false;
    public boolean secondaryFinished = false;
    private double secondaryReleaseTime = 0;

    private double primaryEnvelope = 1;
    private double primaryTime = 0;
    private boolean primaryReleased = false;
    public boolean primaryFinished = false;
    private double primaryReleaseTime = 0;

    private float secondaryVibratoScale = 1, primaryVibratoScale = 1;
    private float secondaryVibratoDepth = 0, primaryVibratoDepth = 0;
    private float secondaryPitchRatio = 1, primaryPitchRatio = 1;
    private float secondaryModDepth = 0, primaryModDepth = 0;
    private transient Vector segments = new Vector(0);

    private transient long secondaryBlockIndex = 0, primaryBlockIndex = 0;
    private transient double secondaryPhase = 0, primaryPhase = 0;
    private transient boolean playing = false;
    private transient long renderCount = 0;
    private transient float secondaryLfo = 0, primaryLfo = 0;
    private transient float secondaryEnvValue = 0, primaryEnvValue = 0;
    private transient float secondaryVibrato = 0, primaryVibrato = 0;

    private float secondaryFilterCutoff = 21000, primaryFilterCutoff = 21000;
    private transient double[][] leftInputHistory = null, leftOutputHistory = null;
    private transient double[][] rightInputHistory = null, rightOutputHistory = null;
    private transient double[][] leftFilterFeedforward = null, leftFilterFeedback = null;
    private transient double[][] rightFilterFeedforward = null, rightFilterFeedback = null;
    private boolean[] leftFilterActive = null, rightFilterActive = null;

    /**
     * Copies exactly 128 entries, so both arrays need at least that many.
     */
    public void setSecondaryParams(int[] values, boolean[] areSet) {
        for (int i = 0; i < 128; i++) {
            secondaryValues[i] = values[i];
            secondaryIsSet[i] = areSet[i];
        }
    }

    public void setPrimaryParams(int[] values, boolean[] areSet) {
        for (int i = 0; i < 128; i++) {
            primaryValues[i] = values[i];
            primaryIsSet[i] = areSet[i];
        }
    }

    /**
     * Only the first call records the release time; later calls keep it.
     */
    public void releaseSecondary(boolean yeah) {
        if (!secondaryReleased) {
            secondaryReleaseTime = secondaryTime;
        }
        secondaryReleased = true;
    }

    public void releasePrimary(boolean yeah) {
        if (!primaryReleased) {
            primaryReleaseTime = primaryTime;
        }
        primaryReleased = true;
    }

    // Prepare sample data. Returns whether it was successful
    public boolean prepareSamples() {
        int layers = 1;
        if (primaryRegion.sampleType == 2 || primaryRegion.sampleType == 4) {
            layers = 2;
        }

        secondaryVibratoScale = 1;
        primaryVibratoScale = 1;
        secondaryVibratoDepth = 0;
        primaryVibratoDepth = 0;
        secondaryPitchRatio = 1;
        primaryPitchRatio = 1;
        secondaryModDepth = 0;
        primaryModDepth = 0;
        segments.setSize(0);
        secondaryBlockIndex = 0;
        primaryBlockIndex = 0;
        secondaryPhase = 0;
        primaryPhase = 0;
        renderCount = 0;
        playing = false;
        secondaryLfo = 0;
        primaryLfo = 0;
        secondaryEnvValue = 0;
        primaryEnvValue = 0;
        secondaryVibrato = 0;
        primaryVibrato = 0;

        if (primaryIsSet[6]) {
            // Entry 6 is in cents: 2^(value / 100 / 12), so 1200 doubles the ratio and -1200
            // halves it.
            primaryPitchRatio *= Math.pow(2, primaryValues[6] / 100f / 12.0);
        }

        if (layers > 1) {
            if (secondaryIsSet[6]) {
                secondaryPitchRatio *= Math.pow(2, secondaryValues[6] / 100f / 12.0);
            }
        } else {
            // With one layer the secondary copies the primary value.
            secondaryPitchRatio = primaryPitchRatio;
        }

        if (primaryIsSet[8]) {
            // An unset entry 8 leaves the cutoff at its current value, 21000 initially.
            primaryFilterCutoff = primaryValues[8];
        }
        if (layers > 1) {
            if (secondaryIsSet[8]) {
                secondaryFilterCutoff = secondaryValues[8];
            }
        } else {
            secondaryFilterCutoff = primaryFilterCutoff;
        }

        // The filter is built only if some cutoff is at or below 20000. At the 21000 default, no
        // arrays are allocated and the render skips its filter pass.
        if (primaryFilterCutoff <= 20000 || secondaryFilterCutoff <= 20000) {
            float sampleRate = format.getSampleRate();

            // Initialize arrays
            leftFilterFeedforward = new double[1][3];
            leftFilterFeedback = new double[1][3];
            rightFilterFeedforward = new double[1][3];
            rightFilterFeedback = new double[1][3];

            // Pre-warped frequency for the bilinear transform, K = 2 tan(pi * cutoff /
            // sampleRate). A 1000 Hz cutoff at 44100 Hz gives K of about 0.1427.
            double secondarySampleLowPassDigital = 2.0 * tan(2.0 * Math.PI * secondaryFilterCutoff / sampleRate / 2.0);
            double primarySampleLowPassDigital = 2.0 * tan(2.0 * Math.PI * primaryFilterCutoff / sampleRate / 2.0);

            // Each array holds one filter stage, so i only takes 0.
            for (int i = 0; i <= 0; i++) {
                // Second-order low-pass built from a pole pair at 3pi/4 (cos = -0.7071), so every
                // coefficient shares the denominator D = 4 + 2.828K + K^2. b0 = b2 = K^2/D and b1
                // = 2K^2/D. With a1 and a2 below, the gain at 0 Hz is exactly 1, since b0+b1+b2
                // and 1+a1+a2 both equal 4K^2/D. The left channel uses the secondary cutoff and
                // the right channel the primary one.
                leftFilterFeedforward[i][0] =
                        secondarySampleLowPassDigital * secondarySampleLowPassDigital /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * secondarySampleLowPassDigital + secondarySampleLowPassDigital * secondarySampleLowPassDigital);

                leftFilterFeedforward[i][1] =
                        secondarySampleLowPassDigital * 2.0 * secondarySampleLowPassDigital /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * secondarySampleLowPassDigital + secondarySampleLowPassDigital * secondarySampleLowPassDigital);

                leftFilterFeedforward[i][2] =
                        secondarySampleLowPassDigital * secondarySampleLowPassDigital /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * secondarySampleLowPassDigital + secondarySampleLowPassDigital * secondarySampleLowPassDigital);

                // This is the normalized a0; the difference equation reads only indices 1 and 2.
                leftFilterFeedback[i][0] = 1;

                leftFilterFeedback[i][1] =
                        (-8.0 + secondarySampleLowPassDigital * 2.0 * secondarySampleLowPassDigital) /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * secondarySampleLowPassDigital + secondarySampleLowPassDigital * secondarySampleLowPassDigital);

                leftFilterFeedback[i][2] =
                        (4.0 + 4.0 * cos(3.0 * PI / 4.0) * secondarySampleLowPassDigital + secondarySampleLowPassDigital * secondarySampleLowPassDigital) /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * secondarySampleLowPassDigital + secondarySampleLowPassDigital * secondarySampleLowPassDigital);

                rightFilterFeedforward[i][0] =
                        primarySampleLowPassDigital * primarySampleLowPassDigital /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * primarySampleLowPassDigital + primarySampleLowPassDigital * primarySampleLowPassDigital);

                rightFilterFeedforward[i][1] =
                        primarySampleLowPassDigital * 2.0 * primarySampleLowPassDigital /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * primarySampleLowPassDigital + primarySampleLowPassDigital * primarySampleLowPassDigital);

                rightFilterFeedforward[i][2] =
                        primarySampleLowPassDigital * primarySampleLowPassDigital /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * primarySampleLowPassDigital + primarySampleLowPassDigital * primarySampleLowPassDigital);

                rightFilterFeedback[i][0] = 1;

                rightFilterFeedback[i][1] =
                        (-8.0 + primarySampleLowPassDigital * 2.0 * primarySampleLowPassDigital) /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * primarySampleLowPassDigital + primarySampleLowPassDigital * primarySampleLowPassDigital);

                rightFilterFeedback[i][2] =
                        (4.0 + 4.0 * cos(3.0 * PI / 4.0) * primarySampleLowPassDigital + primarySampleLowPassDigital * primarySampleLowPassDigital) /
                                (4.0 - 4.0 * cos(3.0 * PI / 4.0) * primarySampleLowPassDigital + primarySampleLowPassDigital * primarySampleLowPassDigital);
            }

            // Fresh zeroed histories keep state from an earlier note out of this one.
            leftInputHistory = new double[1][2];
            leftOutputHistory = new double[1][2];
            rightInputHistory = new double[1][2];
            rightOutputHistory = new double[1][2];

            for (int i = 0; i <= 0; i++) {
                for (int i2 = 0; i2 < 2; i2++) {
                    leftInputHistory[i][i2] = 0;
                    leftOutputHistory[i][i2] = 0;
                    rightInputHistory[i][i2] = 0;
                    rightOutputHistory[i][i2] = 0;
                }
            }
            // Each stage stays silent until two frames have passed; see renderSamples.
            leftFilterActive = new boolean[1];
            rightFilterActive = new boolean[1];
            for (int i = 0; i <= 0; i++) {
                leftFilterActive[i] = false;
                rightFilterActive[i] = false;
            }
        }

        try {
            // Instantiate buffers
            long startPos = primaryRegion.start;
            long endPos = primaryRegion.end;

            if (primaryIsSet[0]) {
                startPos += primaryValues[0];
            }
            if (primaryIsSet[4]) {
                startPos += 32768 * primaryValues[4];
            }
            if (primaryIsSet[1]) {
                endPos += primaryValues[1];
            }
            if (primaryIsSet[12]) {
                endPos += 32768 * primaryValues[12];
            }

            // Main data holds 16-bit samples, so a sample index is doubled for the byte offset.
            // Start 1000 is byte sampleOffset + 2000.
            sampleFile.seek(sampleOffset + (startPos << 1));
            // Capped at the cache size: 6144 bytes, 3072 samples.
            int size = (int) Math.min(((endPos - startPos) << 1),
                    primaryBuffer.length);

            sampleFile.read(primaryBuffer, 0, size);
            // Later refills continue from this file position.
            primaryFilePointer = sampleFile.getFilePointer();
            // Zero the rest, so a sample shorter than the cache reads as silence beyond its end.
            for (int i = size; i < primaryBuffer.length; i++) {
                primaryBuffer[i] = 0;
            }
            // Extra data is present only when extraSampleOffset >= 0. It holds one byte per
            // sample, so the index is not doubled and the 3072-byte cache covers the same 3072
            // samples.
            if (extraSampleOffset >= 0) {
                sampleFile.seek(extraSampleOffset + startPos);
                size = (int) Math.min((endPos - startPos),
                        primaryExtraBuffer.length);
                sampleFile.read(primaryExtraBuffer, 0, size);
                primaryExtraFilePointer = sampleFile.getFilePointer();
                for (int i = size; i < primaryExtraBuffer.length; i++) {
                    primaryExtraBuffer[i] = 0;
                }
            }

            // Secondary caches are filled only with two layers and a secondary region.
            if (layers > 1 && secondaryRegion != null) {
                startPos = secondaryRegion.start;
                endPos = secondaryRegion.end;

                if (secondaryIsSet[0]) {
                    startPos += secondaryValues[0];
                }
                if (secondaryIsSet[4]) {
                    startPos += 32768 * secondaryValues[4];
                }
                if (secondaryIsSet[1]) {
                    endPos += secondaryValues[1];
                }
                if (secondaryIsSet[12]) {
                    endPos += 32768 * secondaryValues[12];
                }

                sampleFile.seek(sampleOffset + (startPos << 1));
                size = (int) Math.min(((endPos - startPos) << 1),
                        secondaryBuffer.length);

                sampleFile.read(secondaryBuffer, 0, size);
                secondaryFilePointer = sampleFile.getFilePointer();
                for (int i = size; i < secondaryBuffer.length; i++) {
                    secondaryBuffer[i] = 0;
                }
                if (extraSampleOffset >= 0) {
                    sampleFile.seek(extraSampleOffset + startPos);
                    size = (int) Math.min(endPos - startPos,
                            secondaryExtraBuffer.length);
                    sampleFile.read(secondaryExtraBuffer, 0, size);
                    secondaryExtraFilePointer = sampleFile.getFilePointer();
                    for (int i = size; i < secondaryExtraBuffer.length; i++) {
                        secondaryExtraBuffer[i] = 0;
                    }
                }
            }

            // Playback starts at the cache start with the envelope at 0.
            secondaryPosition = 0;
            secondaryFraction = 0;
            primaryPosition = 0;
            primaryFraction = 0;
            secondaryTime = 0;
            secondaryEnvelope = 0;
            secondaryReleased = false;
            secondaryFinished = false;
            primaryTime = 0;
            primaryEnvelope = 0;
            primaryReleased = false;
            primaryFinished = false;
            return true;
        } catch (IOException e) {
            // On failure a message with the exception text is printed; positions and envelopes are
            // not reset.
            String temp = new EncodedString(new long[]{-5087907747828980468L, 3028109165584860488L, -4694355487045601710L,
                    1635768011163873789L, -4940311965137880509L, -4132283505448283447L}).toString() + e;
            System.out.println(temp);
            return false;
        }
    }

    // Converts a value in the source sample range to the output range; 32-bit output is float in [-1, 1].
    private static double scaleToOutput(double value, int sourceBits, int outputBits) {
        if (outputBits == 32) {
            return value / pow(2.0, sourceBits - 1);
        }
        return value * pow(2.0, outputBits - sourceBits);
    }

    // Render MIDI voice as PCM sample. It will populate the buffer
    public boolean renderSamples(byte[] buffer) {
        try {
            int coarseTuning = 0;
            int fineTuning = 0;
            // This local rootKey, and the loop's sampleOffset below, shadow the fields of the same
            // names. The field offset is therefore reached as this.sampleOffset.
            int rootKey = 60;

            if (primaryIsSet[52]) {
                coarseTuning = primaryValues[52];
            }
            if (primaryIsSet[51]) {
                fineTuning = primaryValues[51];
            }
            if (primaryIsSet[58]) {
                rootKey = primaryValues[58];
            }

            // The sample ratio is how far the position within the sample moves
            // per output frame. For instance a value of 1 means 1 second plays
            // in 1 second, a value of 2 plays the sample twice as fast. This
            // deals with resampling.
            double pitchRatio =
                    pow(2.0, (primaryRegion.pitchCorrection + coarseTuning) / 1200.0) *
                            pow(2.0, ((double) midiKey - (primaryRegion.originalPitch - (60 - rootKey)) + fineTuning) / 12.0);
            // pitchRatio's first factor is in cents (1200 per octave) and the second in semitones
            // (12 per octave). With rootKey at its default 60, the key term is midiKey -
            // originalPitch. This ratio is the number of source samples advanced per output frame.
            // midiKey 72 on a region with originalPitch 60 and no corrections gives pitchRatio 2,
            // and a 22050 Hz sample played at 44100 Hz then steps 2 * 0.5 = 1.
            double primarySampleRatio = pitchRatio * (primaryRegion.sampleRate / format.getSampleRate());
            double secondarySampleRatio;
            if (secondaryRegion != null) {
                // The secondary layer shares the pitch but uses its own sample rate.
                secondarySampleRatio = pitchRatio * (secondaryRegion.sampleRate / format.getSampleRate());
            } else {
                secondarySampleRatio = primarySampleRatio;
            }

            // Combined with the envelope, volume is the value to multiply a sample by to adjust its volume
            double volume;
            // Velocity 0 is caught first, because 127.0 / velocity would divide by zero.
            // Velocity 127 gives pow(1, -2) = 1.0.
            if (velocity == 0) {
                // Technically this is wrong, but this makes it equivalently silent
                volume = 0.0;
            } else {
                volume = 1.0 * pow(127.0 / velocity, -2.0);
            }

            // bitsPerSample is the width of the stored source data. The output width comes from
            // format and is handled separately.
            int bitsPerSample = 16;

            // The extra sample data holds the low byte of 24-bit samples
            if (extraSampleOffset >= 0) {
                bitsPerSample = 24;
            }

            int layers = 1;
            // Two layers need both a sample type of 2 or 4 and a secondary region; otherwise the
            // primary drives both envelopes.
            if ((primaryRegion.sampleType == 2 || primaryRegion.sampleType == 4) && secondaryRegion != null) {
                layers = 2;
            }

            // Bytes per output frame. 16-bit stereo gives 4, so the 768-byte render loop fills 192
            // frames. The buffer must hold at least 768 bytes.
            int sampleBlockAlignment = (format.getSampleSizeInBits() * format.getChannels()) / 8;

            long primaryStartPos = primaryRegion.start, secondaryStartPos = 0;
            long primaryEndPos = primaryRegion.end, secondaryEndPos = 0;
            // Loop start and end, in samples, are kept in the ...Extra variables. A loop exists
            // only when start < end.
            long primaryStartPosExtra = primaryRegion.loopStart, secondaryStartPosExtra = 0;
            long primaryEndPosExtra = primaryRegion.loopEnd, secondaryEndPosExtra = 0;

            if (primaryIsSet[0]) {
                primaryStartPos += primaryValues[0];
            }
            if (primaryIsSet[1]) {
                primaryEndPos += primaryValues[1];
            }
            if (primaryIsSet[2]) {
                primaryStartPosExtra += primaryValues[2];
            }
            if (primaryIsSet[3]) {
                primaryEndPosExtra += primaryValues[3];
            }
            // Entries 4, 12, 45 and 50 move positions in steps of 32768 samples, so a value of 2
            // moves by 65536 samples.
            if (primaryIsSet[4]) {
                primaryStartPos += 32768 * primaryValues[4];
            }
            if (primaryIsSet[12]) {
                primaryEndPos += 32768 * primaryValues[12];
            }
            if (primaryIsSet[45]) {
                primaryStartPosExtra += 32768 * primaryValues[45];
            }
            if (primaryIsSet[50]) {
                primaryEndPosExtra += 32768 * primaryValues[50];
            }

            long primarySampleLength, secondarySampleLength = 0, primarySampleFileOffset, secondarySampleFileOffset = 0,
                    primarySampleLengthSamples, secondarySampleLengthSamples = 0, primarySampleFileOffsetExtra, secondarySampleFileOffsetExtra = 0;
            // Length in bytes (2 per sample) and in samples. The main data offset is in bytes, and
            // the extra data uses one byte per sample.
            primarySampleLength = (primaryEndPos - primaryStartPos) << 1;
            primarySampleLengthSamples = (primaryEndPos - primaryStartPos);
            primarySampleFileOffset = sampleOffset + (primaryStartPos << 1);
            primarySampleFileOffsetExtra = extraSampleOffset + primaryStartPos;
            if (layers == 2) {
                secondaryStartPos = secondaryRegion.start;
                secondaryEndPos = secondaryRegion.end;
                secondaryStartPosExtra = secondaryRegion.loopStart;
                secondaryEndPosExtra = secondaryRegion.loopEnd;

                if (secondaryIsSet[0]) {
                    secondaryStartPos += secondaryValues[0];
                }
                if (secondaryIsSet[1]) {
                    secondaryEndPos += secondaryValues[1];
                }
                if (secondaryIsSet[2]) {
                    secondaryStartPosExtra += secondaryValues[2];
                }
                if (secondaryIsSet[3]) {
                    secondaryEndPosExtra += secondaryValues[3];
                }
                if (secondaryIsSet[4]) {
                    secondaryStartPos += 32768 * secondaryValues[4];
                }
                if (secondaryIsSet[12]) {
                    secondaryEndPos += 32768 * secondaryValues[12];
                }
                if (secondaryIsSet[45]) {
                    secondaryStartPosExtra += 32768 * secondaryValues[45];
                }
                if (secondaryIsSet[50]) {
                    secondaryEndPosExtra += 32768 * secondaryValues[50];
                }

                secondarySampleLength = (secondaryEndPos - secondaryStartPos) << 1;
                secondarySampleFileOffset = sampleOffset + (secondaryStartPos << 1);
                secondarySampleLengthSamples = (secondaryEndPos - secondaryStartPos);
                secondarySampleFileOffsetExtra = extraSampleOffset + secondaryStartPos;
            }

            // Envelope times in seconds
            double primaryDelay = 0, primaryAttack = 0, primaryHold = 0, primaryDecay = 0, primarySustain = 1, primaryRelease = 0.1;

            if (primaryIsSet[33]) {
                // Envelope times in seconds are 2^(value / 1200), so 0 gives 1 s and -1200 gives
                // 0.5 s. An unset time stays 0 and that stage is skipped. Sustain is value / 1000,
                // and release defaults to 0.1 s.
                primaryDelay = pow(2.0, primaryValues[33] / 1200.0);
            }
            if (primaryIsSet[34]) {
                primaryAttack = pow(2.0, primaryValues[34] / 1200.0);
            }
            if (primaryIsSet[35]) {
                primaryHold = pow(2.0, primaryValues[35] / 1200.0);
            }
            if (primaryIsSet[36]) {
                primaryDecay = pow(2.0, primaryValues[36] / 1200.0);
            }
            if (primaryIsSet[37]) {
                primarySustain = primaryValues[37] / 1000.0;
            }
            if (primaryIsSet[38]) {
                primaryRelease = pow(2.0, primaryValues[38] / 1200.0);
            }

            // The secondary layer starts from the primary's times and then takes any it sets
            // itself.
            double secondaryDelay = primaryDelay, secondaryAttack = primaryAttack, secondaryHold = primaryHold, secondaryDecay = primaryDecay, secondarySustain = primarySustain, secondaryRelease = primaryRelease;

            if (layers == 2) {
                if (secondaryIsSet[33]) {
                    secondaryDelay = pow(2.0, secondaryValues[33] / 1200.0);
                }
                if (secondaryIsSet[34]) {
                    secondaryAttack = pow(2.0, secondaryValues[34] / 1200.0);
                }
                if (secondaryIsSet[35]) {
                    secondaryHold = pow(2.0, secondaryValues[35] / 1200.0);
                }
                if (secondaryIsSet[36]) {
                    secondaryDecay = pow(2.0, secondaryValues[36] / 1200.0);
                }
                if (secondaryIsSet[37]) {
                    secondarySustain = secondaryValues[37] / 1000.0;
                }
                if (secondaryIsSet[38]) {
                    secondaryRelease = pow(2.0, secondaryValues[38] / 1200.0);
                }
            }

            // A time set only on the secondary side overrides both layers, even with one layer.
            if (secondaryIsSet[33] && !primaryIsSet[33]) {
                primaryDelay = secondaryDelay = pow(2.0, secondaryValues[33] / 1200.0);
            }
            if (secondaryIsSet[34] && !primaryIsSet[34]) {
                primaryAttack = secondaryAttack = pow(2.0, secondaryValues[34] / 1200.0);
            }
            if (secondaryIsSet[35] && !primaryIsSet[35]) {
                primaryHold = secondaryHold = pow(2.0, secondaryValues[35] / 1200.0);
            }
            if (secondaryIsSet[36] && !primaryIsSet[36]) {
                primaryDecay = secondaryDecay = pow(2.0, secondaryValues[36] / 1200.0);
            }
            if (secondaryIsSet[37] && !primaryIsSet[37]) {
                primarySustain = secondarySustain = secondaryValues[37] / 1000.0;
            }
            if (secondaryIsSet[38] && !primaryIsSet[38]) {
                primaryRelease = secondaryRelease = pow(2.0, secondaryValues[38] / 1200.0);
            }

            // Render samples; sampleOffset is the byte offset of the current frame
            for (int sampleOffset = 0; sampleOffset < 768;
                    sampleOffset += sampleBlockAlignment, primaryPosition += primarySampleRatio, primaryFraction += primarySampleRatio) {
                // Elapsed note time in seconds, one frame period per step.
                primaryTime += 1.0 / format.getSampleRate();
                if (primaryReleased) {
                    // Release falls linearly from 1 at the release time, and min keeps the level
                    // from ever rising. With a 0.5 s release, 0.25 s after release the cap is 0.5.
                    // Once the level reaches 0 the layer is finished.
                    primaryEnvelope = min(primaryEnvelope, 1 -
                            (primaryTime - primaryReleaseTime) / primaryRelease);
                    primaryEnvelope = max(primaryEnvelope, 0);
                    if (primaryEnvelope <= 0) {
                        primaryFinished = true;
                    }
                } else if (primaryTime < primaryDelay) {
                    primaryEnvelope = 0;
                } else if (primaryTime < primaryDelay + primaryAttack) {
                    // Attack rises linearly from 0 to 1, and decay falls from 1 but stops at the
                    // sustain level.
                    primaryEnvelope = (primaryTime - primaryDelay) / primaryAttack;
                    primaryEnvelope = min(primaryEnvelope, 1);
                } else if (primaryTime < primaryDelay + primaryAttack + primaryHold) {
                    primaryEnvelope = 1;
                } else if (primaryTime < primaryDelay + primaryAttack + primaryHold + primaryDecay) {
                    primaryEnvelope = 1 -
                            (primaryTime - primaryDelay - primaryAttack - primaryHold) / primaryDecay;
                    primaryEnvelope = max(primaryEnvelope, 0);
                    if (primaryEnvelope < primarySustain) {
                        if (!primaryReleased) {
                            primaryEnvelope = primarySustain;
                        }
                    }
                } else {
                    primaryEnvelope = primarySustain;
                }

                // With one layer, the secondary envelope and finished flag mirror the primary
                // ones.
                if (layers == 1) {
                    secondaryEnvelope = primaryEnvelope;
                    secondaryFinished = primaryFinished;
                } else {
                    secondaryTime += 1.0 / format.getSampleRate();
                    if (secondaryReleased) {
                        secondaryEnvelope = min(secondaryEnvelope, 1 -
                                (secondaryTime - secondaryReleaseTime) / secondaryRelease);
                        secondaryEnvelope = max(secondaryEnvelope, 0);
                        if (secondaryEnvelope <= 0) {
                            secondaryFinished = true;
                        }
                    } else if (secondaryTime < secondaryDelay) {
                        secondaryEnvelope = 0;
                    } else if (secondaryTime < secondaryDelay + secondaryAttack) {
                        secondaryEnvelope = (secondaryTime - secondaryDelay) / secondaryAttack;
                        secondaryEnvelope = min(secondaryEnvelope, 1);
                    } else if (secondaryTime < secondaryDelay + secondaryAttack + secondaryHold) {
                        secondaryEnvelope = 1;
                    } else if (secondaryTime < secondaryDelay + secondaryAttack + secondaryHold + secondaryDecay) {
                        secondaryEnvelope = 1 -
                                (secondaryTime - secondaryDelay - secondaryAttack - secondaryHold) / secondaryDecay;
                        secondaryEnvelope = max(secondaryEnvelope, 0);
                        if (secondaryEnvelope < secondarySustain) {
                            if (!secondaryReleased) {
                                secondaryEnvelope = secondarySustain;
                            }
                        }
                    } else {
                        secondaryEnvelope = secondarySustain;
                    }
                }

                // A sample without a loop ends after its last sample
                if (primaryStartPosExtra >= primaryEndPosExtra && primaryPosition * 2 >= primarySampleLength) {
                    if (layers == 1) {
                        if (format.getSampleSizeInBits() == 8) {
                            buffer[sampleOffset] = -128;
                        } else if (format.getSampleSizeInBits() == 16) {
                            buffer[sampleOffset] = 0;
                            buffer[sampleOffset + 1] = 0;
                        } else if (format.getSampleSizeInBits() == 24) {
                            buffer[sampleOffset] = 0;
                            buffer[sampleOffset + 1] = 0;
                            buffer[sampleOffset + 2] = 0;
                        } else {
                            buffer[sampleOffset] = 0;
                            buffer[sampleOffset + 1] = 0;
                            buffer[sampleOffset + 2] = 0;
                            buffer[sampleOffset + 3] = 0;
                        }
                    }
                    // With stereo output the primary layer writes the right channel. The left
                    // channel comes from the primary with one layer and from the secondary with
                    // two.
                    if (format.getChannels() > 1) {
                        if (format.getSampleSizeInBits() == 8) {
                            buffer[sampleOffset + 1] = -128;
                        } else if (format.getSampleSizeInBits() == 16) {
                            buffer[sampleOffset + 2] = 0;
                            buffer[sampleOffset + 3] = 0;
                        } else if (format.getSampleSizeInBits() == 24) {
                            buffer[sampleOffset + 3] = 0;
                            buffer[sampleOffset + 4] = 0;
                            buffer[sampleOffset + 5] = 0;
                        } else {
                            buffer[sampleOffset + 4] = 0;
                            buffer[sampleOffset + 5] = 0;
                            buffer[sampleOffset + 6] = 0;
                            buffer[sampleOffset + 7] = 0;
                        }
                    }
                    primaryFinished = true;
                } else {
                    if (primaryStartPosExtra < primaryEndPosExtra) {
                        // Jump back to the loop start
                        while (primaryPosition >= primaryEndPosExtra - primaryStartPos && (!primaryReleased || primaryTime - primaryReleaseTime >
                                (primaryEndPos - primaryEndPosExtra << 1) / primaryRegion.getByteRate())) {
                            primaryPosition -= primaryEndPosExtra - primaryStartPosExtra;
                            primaryFraction -= primaryEndPosExtra - primaryStartPosExtra;
                        }

                        // A negative fraction means the wrap landed before the cached block, so
                        // the cache is refilled from the loop start. Dropping the integer part
                        // leaves a value in (-1, 0], and adding 1 puts it between the first and
                        // second cached samples: -3.25 becomes -0.25 and then 0.75.
                        if (primaryFraction < 0) {
                            sampleFile.seek(this.sampleOffset + (primaryStartPosExtra << 1));
                            // Bytes from the loop start to the sample end, capped at the cache
                            // size.
                            int size = (int) Math.min(primarySampleLength - ((this.sampleOffset +
                                    (primaryStartPosExtra << 1)) - primarySampleFileOffset), primaryBuffer.length);

                            sampleFile.read(primaryBuffer, 0, size);
                            primaryFilePointer = sampleFile.getFilePointer();
                            for (int i2 = size; i2 < primaryBuffer.length; i2++) {
                                primaryBuffer[i2] = 0;
                            }
                            if (extraSampleOffset >= 0) {
                                sampleFile.seek(extraSampleOffset + primaryStartPosExtra);
                                size = (int) Math.min(primarySampleLengthSamples - ((extraSampleOffset +
                                        primaryStartPosExtra) - primarySampleFileOffsetExtra), primaryExtraBuffer.length);
                                sampleFile.read(primaryExtraBuffer, 0, size);
                                primaryExtraFilePointer = sampleFile.getFilePointer();
                                for (int i2 = size; i2 < primaryExtraBuffer.length; i2++) {
                                    primaryExtraBuffer[i2] = 0;
                                }
                            }
                            primaryFraction -= (int) primaryFraction;
                            primaryFraction += 1;
                        }
                    }

                    // Load the next part of the sample when the buffer is used up
                    if ((((int) primaryFraction) << 1) >= primaryBuffer.length) {
                        sampleFile.seek(primaryFilePointer);

                        int size = (int) Math.min(primarySampleLength - ((primaryFilePointer - primarySampleFileOffset)), primaryBuffer.length);
                        sampleFile.read(primaryBuffer, 0, size);
                        primaryFilePointer = sampleFile.getFilePointer();
                        for (int i2 = size; i2 < primaryBuffer.length; i2++) {
                            primaryBuffer[i2] = 0;
                        }
                        if (extraSampleOffset >= 0) {
                            sampleFile.seek(primaryExtraFilePointer);
                            size = (int) Math.min(primarySampleLengthSamples - ((primaryExtraFilePointer -
                                    primarySampleFileOffsetExtra)), primaryExtraBuffer.length);
                            sampleFile.read(primaryExtraBuffer, 0, size);
                            primaryExtraFilePointer = sampleFile.getFilePointer();
                            for (int i2 = size; i2 < primaryExtraBuffer.length; i2++) {
                                primaryExtraBuffer[i2] = 0;
                            }
                        }
                        primaryFraction -= (int) primaryFraction;
                    }

                    double sampleValue = 0;

                    // Interpolate between the sample at index0 and the next one at index1
                    int index0 = ((int) primaryFraction) << 1;

                    int index1;
                    if (index0 < (primaryFraction * 2)) {
                        index1 = index0 + 2;
                    } else {
                        index1 = index0;
                    }
                    double unwrappedIndex1 = index1;
                    // The next sample lies past the cache. Its 2 bytes, and its extra byte for
                    // 24-bit data, are read into slot 0 without updating primaryFilePointer, so
                    // the next full refill still starts at the right place. unwrappedIndex1 keeps
                    // the old index so the interpolation weight still divides by 2.
                    if (index1 >= primaryBuffer.length) {
                        // Data remains when the bytes read so far from the sample start are below
                        // its length.
                        if (primaryFilePointer - primarySampleFileOffset < primarySampleLength) {
                            sampleFile.seek(primaryFilePointer);
                            sampleFile.read(primaryBuffer, 0, 2);
                            if (extraSampleOffset >= 0) {
                                sampleFile.seek(primaryExtraFilePointer);
                                sampleFile.read(primaryExtraBuffer, 0, 1);
                            }
                            index1 = 0;
                        } else {
                            // At the end of the data a looped sample interpolates toward the
                            // loop's first sample, and a sample without a loop holds its last
                            // value.
                            if (primaryStartPosExtra < primaryEndPosExtra) {
                                sampleFile.seek(this.sampleOffset + (primaryStartPosExtra << 1));
                                sampleFile.read(primaryBuffer, 0, 2);
                                if (extraSampleOffset >= 0) {
                                    sampleFile.seek(extraSampleOffset + primaryStartPosExtra);
                                    sampleFile.read(primaryExtraBuffer, 0, 1);
                                }
                                index1 = 0;
                            } else {
                                index1 = index0;
                            }
                        }
                    }
                    if (bitsPerSample == 16) {
                        // Little-endian signed 16-bit. Bytes 0x34, 0x12 give 4660. Bytes 0xFE,
                        // 0xFF give -256 + 254 = -2.
                        double sampleValueR = ((short) ((primaryBuffer[index0 + 1] & 0xff)
                                << 8) + (primaryBuffer[index0] & 0xff));
                        // Linear interpolation weighted by how far the position lies past index0.
                        // Position 10.25 gives index0 20 and weight 0.5 / 2 = 0.25.
                        double sampleValueRInterp = ((index0 == index1) ? sampleValueR :
                                sampleValueR +
                                        (((short) ((primaryBuffer[index1 + 1] & 0xff) << 8) +
                                                (primaryBuffer[index1] & 0xff)) - sampleValueR) *
                                                ((primaryFraction * 2) - index0) / (unwrappedIndex1 - index0));
                        sampleValue = min(max(sampleValueRInterp * (volume * primaryEnvelope), -32768), 32767);
                    } else if (bitsPerSample == 24) {
                        // The two main bytes fill the top 16 bits and the extra low byte sits
                        // below them. The arithmetic shift right by 8 then sign-extends. A high
                        // byte of 0x80 with the others 0 gives 0x80000000 >> 8 = -8388608, which
                        // the clamp below raises to -8388607.
                        double sampleValueR = ((primaryBuffer[index0 + 1] & 0xff) << 24)
                                + ((primaryBuffer[index0] & 0xff) << 16) +
                                ((primaryExtraBuffer[index0 >> 1] & 0xff) << 8);
                        sampleValueR = ((int) sampleValueR) >> 8;
                        double sampleValueRInterp = ((index0 == index1) ? sampleValueR :
                                sampleValueR +
                                        (((((primaryBuffer[index1 + 1] & 0xff) << 24)
                                                + ((primaryBuffer[index1] & 0xff) << 16) +
                                                ((primaryExtraBuffer[index1 >> 1] & 0xff) << 8)) >> 8) - sampleValueR) *
                                                ((primaryFraction * 2) - index0) / (unwrappedIndex1 - index0));
                        sampleValue = min(max(sampleValueRInterp * (volume * primaryEnvelope), -8388607), 8388607);
                    }

                    sampleValue = scaleToOutput(sampleValue, bitsPerSample, format.getSampleSizeInBits());
                    if (layers == 1) {
                        if (format.getSampleSizeInBits() == 8) {
                            // 8-bit output is unsigned, so 128 is added.
                            buffer[sampleOffset] = (byte) (((int) sampleValue) + 128);
                        } else if (format.getSampleSizeInBits() == 16) {
                            // Output is little-endian, low byte first.
                            buffer[sampleOffset] = (byte) ((int) sampleValue);
                            buffer[sampleOffset + 1] = (byte) (((int) sampleValue) >>> 8);
                        } else if (format.getSampleSizeInBits() == 24) {
                            buffer[sampleOffset] = (byte) ((int) sampleValue);
                            buffer[sampleOffset + 1] = (byte) (((int) sampleValue) >>> 8);
                            buffer[sampleOffset + 2] = (byte) (((int) sampleValue) >>> 16);
                        } else if (format.getSampleSizeInBits() == 32) {
                            // 32-bit output stores the value as float bits, low byte first.
                            int sampleValueInt = Float.floatToIntBits((float) (sampleValue));
                            buffer[sampleOffset] = (byte) sampleValueInt;
                            buffer[sampleOffset + 1] = (byte) (sampleValueInt >>> 8);
                            buffer[sampleOffset + 2] = (byte) (sampleValueInt >>> 16);
                            buffer[sampleOffset + 3] = (byte) (sampleValueInt >>> 24);
                        }
                    }
                    if (format.getChannels() > 1) {
                        if (format.getSampleSizeInBits() == 8) {
                            buffer[sampleOffset + 1] = (byte) (((int) sampleValue) + 128);
                        } else if (format.getSampleSizeInBits() == 16) {
                            buffer[sampleOffset + 2] = (byte) ((int) sampleValue);
                            buffer[sampleOffset + 3] = (byte) (((int) sampleValue) >>> 8);
                        } else if (format.getSampleSizeInBits() == 24) {
                            buffer[sampleOffset + 3] = (byte) ((int) sampleValue);
                            buffer[sampleOffset + 4] = (byte) ((int) sampleValue >>> 8);
                            buffer[sampleOffset + 5] = (byte) ((int) sampleValue >>> 16);
                        } else if (format.getSampleSizeInBits() == 32) {
                            int sampleValueInt = Float.floatToIntBits((float) (sampleValue));
                            buffer[sampleOffset + 4] = (byte) sampleValueInt;
                            buffer[sampleOffset + 5] = (byte) (sampleValueInt >>> 8);
                            buffer[sampleOffset + 6] = (byte) (sampleValueInt >>> 16);
                            buffer[sampleOffset + 7] = (byte) (sampleValueInt >>> 24);
                        }
                    }
                }

                if (layers == 2) {
                    if (secondaryStartPosExtra >= secondaryEndPosExtra &&
                            secondaryPosition * 2 >= secondarySampleLength) {
                        if (format.getSampleSizeInBits() == 8) {
                            buffer[sampleOffset] = -128;
                        } else if (format.getSampleSizeInBits() == 16) {
                            buffer[sampleOffset] = 0;
                            buffer[sampleOffset + 1] = 0;
                        } else if (format.getSampleSizeInBits() == 24) {
                            buffer[sampleOffset] = 0;
                            buffer[sampleOffset + 1] = 0;
                            buffer[sampleOffset + 2] = 0;
                        } else {
                            buffer[sampleOffset] = 0;
                            buffer[sampleOffset + 1] = 0;
                            buffer[sampleOffset + 2] = 0;
                            buffer[sampleOffset + 3] = 0;
                        }
                        secondaryFinished = true;
                    } else {
                        if (secondaryStartPosExtra < secondaryEndPosExtra) {
                            // Same wrap and release rule as the primary layer.
                            while (secondaryPosition >= secondaryEndPosExtra - secondaryStartPos &&
                                    (!secondaryReleased || secondaryTime - secondaryReleaseTime > (secondaryEndPos - secondaryEndPosExtra << 1) /
                                            secondaryRegion.getByteRate())) {
                                secondaryPosition -= secondaryEndPosExtra - secondaryStartPosExtra;
                                secondaryFraction -= secondaryEndPosExtra - secondaryStartPosExtra;
                            }
                            if (secondaryFraction < 0) {
                                sampleFile.seek(this.sampleOffset + (secondaryStartPosExtra << 1));
                                int size = (int) Math.min(secondarySampleLength - ((this.sampleOffset +
                                        (secondaryStartPosExtra << 1)) - secondarySampleFileOffset), secondaryBuffer.length);
                                sampleFile.read(secondaryBuffer, 0, size);
                                secondaryFilePointer = sampleFile.getFilePointer();
                                for (int i2 = size; i2 < secondaryBuffer.length; i2++) {
                                    secondaryBuffer[i2] = 0;
                                }
                                if (extraSampleOffset >= 0) {
                                    sampleFile.seek(extraSampleOffset + secondaryStartPosExtra);
                                    size = (int) Math.min(secondarySampleLengthSamples - ((extraSampleOffset + secondaryStartPosExtra) - secondarySampleFileOffsetExtra), secondaryExtraBuffer.length);
                                    sampleFile.read(secondaryExtraBuffer, 0, size);
                                    secondaryExtraFilePointer = sampleFile.getFilePointer();
                                    for (int i2 = size; i2 < secondaryExtraBuffer.length; i2++) {
                                        secondaryExtraBuffer[i2] = 0;
                                    }
                                }
                                secondaryFraction -= (int) secondaryFraction;
                                secondaryFraction += 1;
                            }
                        }

                        // Same refill rule as the primary layer.
                        if ((((int) secondaryFraction) << 1) >= secondaryBuffer.length) {
                            sampleFile.seek(secondaryFilePointer);
                            int size = (int) Math.min(secondarySampleLength - ((secondaryFilePointer - secondarySampleFileOffset)), secondaryBuffer.length);
                            sampleFile.read(secondaryBuffer, 0, size);
                            secondaryFilePointer = sampleFile.getFilePointer();
                            for (int i2 = size; i2 < secondaryBuffer.length; i2++) {
                                secondaryBuffer[i2] = 0;
                            }
                            if (extraSampleOffset >= 0) {
                                sampleFile.seek(secondaryExtraFilePointer);
                                size = (int) Math.min(secondarySampleLengthSamples - ((secondaryExtraFilePointer - secondarySampleFileOffsetExtra)), secondaryExtraBuffer.length);
                                sampleFile.read(secondaryExtraBuffer, 0, size);
                                secondaryExtraFilePointer = sampleFile.getFilePointer();
                                for (int i2 = size; i2 < secondaryExtraBuffer.length; i2++) {
                                    secondaryExtraBuffer[i2] = 0;
                                }
                            }
                            secondaryFraction -= (int) secondaryFraction;
                        }

                        double sampleValue = 0;

                        int index0 = ((int) secondaryFraction) << 1;
                        int index1;
                        if (index0 < (secondaryFraction * 2)) {
                            index1 = index0 + 2;
                        } else {
                            index1 = index0;
                        }
                        int unwrappedIndex1 = index1;
                        if (index1 >= secondaryBuffer.length) {
                            if (secondaryFilePointer - secondarySampleFileOffset < secondarySampleLength) {
                                sampleFile.seek(secondaryFilePointer);
                                sampleFile.read(secondaryBuffer, 0, 2);
                                if (extraSampleOffset >= 0) {
                                    sampleFile.seek(secondaryExtraFilePointer);
                                    sampleFile.read(secondaryExtraBuffer, 0, 1);
                                }
                                index1 = 0;
                            } else {
                                if (secondaryStartPosExtra < secondaryEndPosExtra) {
                                    sampleFile.seek(this.sampleOffset + (secondaryStartPosExtra << 1));
                                    sampleFile.read(secondaryBuffer, 0, 2);
                                    index1 = 0;
                                } else {
                                    index1 = index0;
                                }
                            }
                        }
                        if (bitsPerSample == 16) {
                            double sampleValueR = ((short) (((secondaryBuffer[index0 + 1] & 0xff)
                                    << 8) + (secondaryBuffer[index0] & 0xff)));
                            double sampleValueRInterp = ((index0 == index1) ? sampleValueR :
                                    sampleValueR +
                                            (((short) (((secondaryBuffer[index1 + 1] & 0xff) << 8) +
                                                    (secondaryBuffer[index1] & 0xff))) - sampleValueR) *
                                                    ((secondaryFraction * 2) - index0) / (unwrappedIndex1 - index0));
                            sampleValue = min(max(sampleValueRInterp * (volume * secondaryEnvelope), -32768), 32767);
                        } else if (bitsPerSample == 24) {
                            double sampleValueR = ((secondaryBuffer[index0 + 1] & 0xff) << 24)
                                    + ((secondaryBuffer[index0] & 0xff) << 16) +
                                    ((secondaryExtraBuffer[index0 >> 1] & 0xff) << 8);
                            sampleValueR = ((int) sampleValueR) >> 8;
                            double sampleValueRInterp = ((index0 == index1) ? sampleValueR :
                                    sampleValueR +
                                            (((((secondaryBuffer[index1 + 1] & 0xff) << 24)
                                                    + ((secondaryBuffer[index1] & 0xff) << 16) +
                                                    ((secondaryExtraBuffer[index1 >> 1] & 0xff) << 8)) >> 8) - sampleValueR) *
                                                    ((secondaryFraction * 2) - index0) / (unwrappedIndex1 - index0));
                            sampleValue = min(max(sampleValueRInterp * (volume * secondaryEnvelope), -8388607), 8388607);
                        }

                        sampleValue = scaleToOutput(sampleValue, bitsPerSample, format.getSampleSizeInBits());
                        if (format.getSampleSizeInBits() == 8) {
                            buffer[sampleOffset] = (byte) (((int) sampleValue) + 128);
                        } else if (format.getSampleSizeInBits() == 16) {
                            buffer[sampleOffset] = (byte) ((int) sampleValue);
                            buffer[sampleOffset + 1] = (byte) (((int) sampleValue) >>> 8);
                        } else if (format.getSampleSizeInBits() == 24) {
                            buffer[sampleOffset] = (byte) ((int) sampleValue);
                            buffer[sampleOffset + 1] = (byte) (((int) sampleValue) >>> 8);
                            buffer[sampleOffset + 2] = (byte) (((int) sampleValue) >>> 16);
                        } else if (format.getSampleSizeInBits() == 32) {
                            int sampleValueInt = Float.floatToIntBits((float) (sampleValue));
                            buffer[sampleOffset] = (byte) sampleValueInt;
                            buffer[sampleOffset + 1] = (byte) (sampleValueInt >>> 8);
                            buffer[sampleOffset + 2] = (byte) (sampleValueInt >>> 16);
                            buffer[sampleOffset + 3] = (byte) (sampleValueInt >>> 24);
                        }
                    }

                    // Advanced here rather than in the loop header, so the secondary position only
                    // moves when a secondary layer exists.
                    secondaryPosition += secondarySampleRatio;
                    secondaryFraction += secondarySampleRatio;
                }
            }

            // Filter sample
            if (primaryFilterCutoff <= 20000 || secondaryFilterCutoff <= 20000) {
                // Filtering walks the whole buffer, not just the 768 bytes rendered above.
                for (int sampleOffset = 0; sampleOffset < buffer.length;
                        sampleOffset += (format.getChannels()
                                * format.getSampleSizeInBits()) / 8) {
                    for (int i = 0; i <= 0; i++) {
                        // A stage outputs 0 until two whole frames have passed, so its input
                        // history holds real samples first. For 16-bit stereo a frame is 4 bytes,
                        // so output starts at byte 8. Only prepareSamples clears the flag, so this
                        // happens only in the first render after it.
                        if (!leftFilterActive[i] && sampleOffset >= 2 *
                                ((format.getSampleSizeInBits() * format.getChannels()) / 8) * (i + 1)) {
                            leftFilterActive[i] = true;
                        }
                        double inputSample = 0;
                        // Stage 0 reads the rendered sample, and a later stage would take the
                        // previous stage's output. Only one stage is allocated.
                        if (i == 0) {
                            if (format.getSampleSizeInBits() == 32) {
                                inputSample = Float.intBitsToFloat((int)
                                        (((buffer[sampleOffset + 3] & 0xff) << 24) +
                                                ((buffer[sampleOffset + 2] & 0xff) << 16) +
                                                ((buffer[sampleOffset + 1] & 0xff) << 8) +
                                                (buffer[sampleOffset] & 0xff)));
                            } else if (format.getSampleSizeInBits() == 24) {
                                inputSample = ((buffer[sampleOffset + 2] & 0xff) << 24)
                                        + ((buffer[sampleOffset + 1] & 0xff) << 16) +
                                        ((buffer[sampleOffset] & 0xff) << 8);
                                inputSample = ((int) inputSample) >> 8;
                            } else if (format.getSampleSizeInBits() == 16) {
                                inputSample = ((short) ((buffer[sampleOffset + 1] & 0xff)
                                        << 8) + (buffer[sampleOffset] & 0xff));
                            } else {
                                inputSample = (buffer[sampleOffset] & 0xff) - 128;
                            }
                        } else {
                            inputSample = leftOutputHistory[i - 1][1];
                        }

                        double outputSample;
                        if (leftFilterActive[i]) {
                            // Direct form I: y = b0*x + b1*x[n-1] + b2*x[n-2] - a1*y[n-1] -
                            // a2*y[n-2]. In the history arrays index 1 holds the newest value and
                            // index 0 the older one.
                            outputSample =
                                    leftFilterFeedforward[i][0] * inputSample +
                                            leftFilterFeedforward[i][1] * leftInputHistory[i][1] +
                                            leftFilterFeedforward[i][2] * leftInputHistory[i][0] -
                                            leftFilterFeedback[i][1] * leftOutputHistory[i][1] -
                                            leftFilterFeedback[i][2] * leftOutputHistory[i][0];
                        } else {
                            outputSample = 0;
                        }

                        // The older slot must be overwritten before the newer one, or both would
                        // end up holding the current value.
                        leftInputHistory[i][0] = leftInputHistory[i][1];
                        leftInputHistory[i][1] = inputSample;
                        leftOutputHistory[i][0] = leftOutputHistory[i][1];
                        leftOutputHistory[i][1] = outputSample;

                        if (format.getSampleSizeInBits() == 32) {
                            // 32-bit float output is clamped to [-1, 1].
                            outputSample = min(max(outputSample, -1), 1);
                            int sampleValueInt = Float.floatToIntBits((float)
                                    (outputSample));
                            buffer[sampleOffset] = (byte) sampleValueInt;
                            buffer[sampleOffset + 1] = (byte) (sampleValueInt >>> 8);
                            buffer[sampleOffset + 2] = (byte) (sampleValueInt >>> 16);
                            buffer[sampleOffset + 3] = (byte) (sampleValueInt >>> 24);
                        } else if (format.getSampleSizeInBits() == 24) {
                            outputSample = min(max(outputSample, -8388607), 8388607);
                            buffer[sampleOffset] = (byte) ((int) outputSample);
                            buffer[sampleOffset + 1] = (byte) (((int) outputSample) >>> 8);
                            buffer[sampleOffset + 2] = (byte) (((int) outputSample) >>> 16);
                        } else if (format.getSampleSizeInBits() == 16) {
                            outputSample = min(max(outputSample, -32768), 32767);
                            buffer[sampleOffset] = (byte) ((int) outputSample);
                            buffer[sampleOffset + 1] = (byte) (((int) outputSample) >>> 8);
                        } else {
                            // 8-bit output is clamped to -128..127 and shifted back to unsigned.
                            buffer[sampleOffset] = (byte) ((int) min(max(outputSample, -128), 127) + 128);
                        }

                        if (format.getChannels() > 1) {
                            if (!rightFilterActive[i] && sampleOffset >= 2 *
                                    ((format.getSampleSizeInBits() * format.getChannels()) / 8) * (
                                    i + 1)) {
                                rightFilterActive[i] = true;
                            }
                            inputSample = 0;
                            if (i == 0) {
                                if (format.getSampleSizeInBits() == 32) {
                                    inputSample = Float.intBitsToFloat((int)
                                            (((buffer[sampleOffset + 7] & 0xff) << 24) +
                                                    ((buffer[sampleOffset + 6] & 0xff) << 16) +
                                                    ((buffer[sampleOffset + 5] & 0xff) << 8) +
                                                    (buffer[sampleOffset + 4] & 0xff)));
                                } else if (format.getSampleSizeInBits() == 24) {
                                    inputSample = ((buffer[sampleOffset + 5] & 0xff) << 24)
                                            + ((buffer[sampleOffset + 4] & 0xff) << 16) +
                                            ((buffer[sampleOffset + 3] & 0xff) << 8);
                                    inputSample = ((int) inputSample) >> 8;
                                } else if (format.getSampleSizeInBits() == 16) {
                                    inputSample = ((short) ((buffer[sampleOffset + 3] & 0xff) << 8) +
                                            (buffer[sampleOffset + 2] & 0xff));
                                } else {
                                    inputSample = (buffer[sampleOffset + 1] & 0xff) - 128;
                                }
                            } else {
                                inputSample = rightOutputHistory[i - 1][1];
                            }

                            if (rightFilterActive[i]) {
                                outputSample =
                                        rightFilterFeedforward[i][0] * inputSample +
                                                rightFilterFeedforward[i][1] * rightInputHistory[i][1] +
                                                rightFilterFeedforward[i][2] * rightInputHistory[i][0] -
                                                rightFilterFeedback[i][1] * rightOutputHistory[i][1] -
                                                rightFilterFeedback[i][2] * rightOutputHistory[i][0];
                            } else {
                                outputSample = 0;
                            }

                            rightInputHistory[i][0] = rightInputHistory[i][1];
                            rightInputHistory[i][1] = inputSample;
                            rightOutputHistory[i][0] = rightOutputHistory[i][1];
                            rightOutputHistory[i][1] = outputSample;

                            if (format.getSampleSizeInBits() == 32) {
                                outputSample = min(max(outputSample, -1), 1);
                                int sampleValueInt = Float.floatToIntBits((float) (outputSample));
                                buffer[sampleOffset + 4] = (byte) sampleValueInt;
                                buffer[sampleOffset + 5] = (byte) (sampleValueInt >>> 8);
                                buffer[sampleOffset + 6] = (byte) (sampleValueInt >>> 16);
                                buffer[sampleOffset + 7] = (byte) (sampleValueInt >>> 24);
                            } else if (format.getSampleSizeInBits() == 24) {
                                outputSample = min(max(outputSample, -8388607), 8388607);
                                buffer[sampleOffset + 3] = (byte) ((int) outputSample);
                                buffer[sampleOffset + 4] = (byte) (((int) outputSample) >>> 8);
                                buffer[sampleOffset + 5] = (byte) (((int) outputSample) >>> 16);
                            } else if (format.getSampleSizeInBits() == 16) {
                                outputSample = min(max(outputSample, -32768), 32767);
                                buffer[sampleOffset + 2] = (byte) ((int) outputSample);
                                buffer[sampleOffset + 3] = (byte) (((int) outputSample) >>> 8);
                            } else {
                                buffer[sampleOffset + 1] = (byte) ((int) min(max(outputSample, -128), 127) + 128);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // On a read failure, a message with the exception goes to Debug.saySomethingForHire
            // and the render reports false.
            MidiProject.printLine(new EncodedString(new long[]{-1348560806392012695L, -2259773485593083297L, -7540630696237184972L,
                    -6308383867026927288L, -1440204708528515894L, -3883527125634729568L}).toString() + e);
            return false;
        }

        return true;
    }
}
