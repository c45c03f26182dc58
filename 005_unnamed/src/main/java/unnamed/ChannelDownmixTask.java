/*
 * Converts the audio in audioInput into a new file in the same format, writing one output frame
 * for every four input frames. Each output sample is the clamped average of the four matching
 * input samples. run derives the output path from source, opens outputFile and writes an initial
 * header. It then reads the input in 49152-byte chunks, converts each chunk into outBuffer,
 * appends it and advances progressDialog. After the last chunk it checks audioInput, rewrites the
 * header with the total output byte count, closes the file and passes its path to
 * resultListener.openPeakFile. Each failure branch and the IOException handler dispose the
 * progress dialog and show an error dialog before returning.
 */
package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * A task that averages each group of four consecutive frames of an audio
 * input into one frame and writes the output to disk.
 */
public final class ChannelDownmixTask implements Runnable {

    /**
     * The AudioStream to be converted.
     */
    public AudioStream source = null;
    /**
     * The thread is working.
     */
    public boolean running = false;
    /**
     * The audio input that is read and converted.
     */
    public WaveformRenderer audioInput = null;
    /**
     * Created inside run with the input's format. It receives one write per chunk, and its header
     * is written both before and after the sample data.
     */
    private WaveformRenderer outputFile = null;
    /**
     * The listener notified with the result on success.
     */
    public ResultHandler resultListener = null;
    /**
     * The associated progress dialog.
     */
    public ProgressDialog progressDialog = null;
    public boolean busy = false;

    @Override
    public final void run() {
        // i is the output byte count for each chunk after the first, and k indexes the four frames
        // of a group.
        int i, k;
        String fileName = source.getPath();
        // A path shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException, which the IOException handler does not catch. For
        // example, "take.abc" becomes "take." before the suffix is appended.
        fileName = fileName.substring(0, fileName.length() - 3); // strip the last three characters
        fileName += new StringDecoder(new long[]{-5903717204973593409L, 6279500640170518566L}).toString(); // add suffix
        try {
            outputFile = new WaveformRenderer(fileName, new StringDecoder(new long[]{-5623145862805259209L, 7264536562176769078L}).toString(), true);
            // The output shares the input's channel count and sample size, so inFrameSize also
            // describes an output frame and converted groups need no repacking.
            outputFile.setFormat(audioInput.getFormat());
            // These three checks run in order: construction must not set failed, restart must
            // succeed, and the initial header must be written. Each failure shows the same message
            // naming the source path, closes the output and returns.
            if (!outputFile.failed) {
                if (outputFile.restart()) {
                    if (!outputFile.writeHeader()) {
                        progressDialog.dispose();
                        JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{3008631222717808339L, -7385373001484925306L, 3451621969341405799L, 3822997768974617974L}).toString()) + new StringDecoder(new long[]{-8616637487628921664L, 1567156028460299277L}).toString() + source.getPath(), Messages.lookupPath(new StringDecoder(new long[]{3923849067439600688L, 3361063659415360110L}).toString()), JOptionPane.ERROR_MESSAGE);
                        outputFile.close();
                        return;
                    }
                } else {
                    progressDialog.dispose();
                    JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{3008631222717808339L, -7385373001484925306L, 3451621969341405799L, 3822997768974617974L}).toString()) + new StringDecoder(new long[]{-8616637487628921664L, 1567156028460299277L}).toString() + source.getPath(), Messages.lookupPath(new StringDecoder(new long[]{3923849067439600688L, 3361063659415360110L}).toString()), JOptionPane.ERROR_MESSAGE);
                    outputFile.close();
                    return;
                }
            } else {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{3008631222717808339L, -7385373001484925306L, 3451621969341405799L, 3822997768974617974L}).toString()) + new StringDecoder(new long[]{-8616637487628921664L, 1567156028460299277L}).toString() + source.getPath(), Messages.lookupPath(new StringDecoder(new long[]{3923849067439600688L, 3361063659415360110L}).toString()), JOptionPane.ERROR_MESSAGE);
                outputFile.close();
                progressDialog.dispose();
                return;
            }
            // byteCount counts output bytes for the first chunk only, while later chunks use i.
            // inTotalRead sums output bytes, not input bytes.
            int byteCount = 0;
            long audioDataRemaining;
            long inTotalRead = 0;
            // With one or two channels at any of the four handled sizes, a four-frame group is 4,
            // 8, 12, 16, 24 or 32 bytes. Each of these divides 49152, so a full chunk never splits
            // a group.
            byte[] inBuffer = new byte[49152];
            byte[] outBuffer = new byte[49152];
            // audioDataRemaining starts as the input's data byte count and drops by a full 49152
            // after every chunk. It therefore reaches zero or below after the last chunk, which
            // may be short.
            audioDataRemaining = audioInput.getBytesWritten();

            // This holds the sample size in bits, which selects one of four conversion branches.
            // Any other size matches none of them, so each chunk is read but yields zero output
            // bytes.
            int bytesPerSample = audioInput.getFormat().getSampleSizeInBits();
            int channels = audioInput.getFormat().getChannels();
            // For example, 16-bit stereo gives 2 * 16 / 8 = 4 bytes per frame, so a group of four
            // frames spans 16 input bytes and yields 4 output bytes.
            int inFrameSize = (channels * audioInput.getFormat().getSampleSizeInBits() / 8);
            // The first chunk is handled here, before the loop, with the same conversion code as
            // the loop body below.
            audioInput.readFully(inBuffer, 0, (int) Math.min(49152, audioDataRemaining));
            // A trailing part-group is dropped. For example, a final 100-byte chunk of 16-bit
            // stereo holds six 16-byte groups, so 96 bytes are converted and 4 are discarded.
            if (bytesPerSample == 8) {
                int j = 0;
                int[] ss = new int[4];
                // Math.min(...) is the number of bytes actually read into this chunk. A group is
                // converted only if its end does not pass that count.
                while (j + (4 * inFrameSize) <= Math.min(49152, audioDataRemaining)) {
                    for (k = 0; k < 4; k++) {
                        // 8-bit samples are unsigned, and subtracting 128 centres them. For
                        // example, bytes 130, 130, 126 and 134 become 2, 2, -2 and 6; their
                        // average of 2 is clamped to [-128, 127] and shifted back to 130.
                        ss[k] = (int) ((inBuffer[j + k * inFrameSize] & 0xFF) - 128);
                    }
                    outBuffer[byteCount] = (byte) (Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -128), 127) + 128);
                    // Only the first channel, and the second when channels > 1, is computed, but
                    // the output position still advances by a whole frame.
                    if (channels > 1) {
                        for (k = 0; k < 4; k++) {
                            // In an 8-bit frame, the second channel's sample is one byte after the
                            // first.
                            ss[k] = (int) ((inBuffer[j + k * inFrameSize + 1] & 0xFF) - 128);
                        }
                        outBuffer[byteCount + 1] = (byte) (Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -128), 127) + 128);
                    }
                    j += (4 * inFrameSize);
                    byteCount += inFrameSize;
                }
            } else if (bytesPerSample == 16) {
                int j = 0;
                int[] ss = new int[4];
                while (j + (4 * inFrameSize) <= Math.min(49152, audioDataRemaining)) {
                    for (k = 0; k < 4; k++) {
                        // The samples are little-endian 16-bit. Casting the shifted high byte to
                        // short sign-extends it before the low byte is added; for example, low
                        // 0x00 with high 0xFF gives -256.
                        ss[k] = ((short) (((inBuffer[j + k * inFrameSize + 1]) & 0xFF) << 0x08) + (inBuffer[j + k * inFrameSize] & 0xFF));
                    }
                    // Integer division truncates toward zero, so a sum of -6 averages to -1, not
                    // -2. The result is written low byte first.
                    int finalVal = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -32768), 32767);
                    outBuffer[byteCount] = (byte) (finalVal);
                    outBuffer[byteCount + 1] = (byte) (finalVal >>> 0x08);
                    if (channels > 1) {
                        for (k = 0; k < 4; k++) {
                            // The second channel of a 16-bit frame occupies bytes 2 and 3.
                            ss[k] = ((short) (((inBuffer[j + k * inFrameSize + 3]) & 0xFF) << 0x08) + (inBuffer[j + k * inFrameSize + 2] & 0xFF));
                        }
                        finalVal = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -32768), 32767);
                        outBuffer[byteCount + 2] = (byte) (finalVal);
                        outBuffer[byteCount + 3] = (byte) (finalVal >>> 0x08);
                    }
                    j += (4 * inFrameSize);
                    byteCount += inFrameSize;
                }
            } else if (bytesPerSample == 24) {
                int j = 0;
                int[] ss = new int[4];
                while (j + (4 * inFrameSize) <= Math.min(49152, audioDataRemaining)) {
                    for (k = 0; k < 4; k++) {
                        // The three little-endian bytes are placed in bits 8 to 31, then shifted
                        // right arithmetically by 8 to sign-extend. For example, FF FF FF gives
                        // 0xFFFFFF00 >> 8 = -1, and 00 00 80 gives -8388608.
                        ss[k] = ((((inBuffer[j + k * inFrameSize + 2]) & 0xFF) << 0x18) + (((inBuffer[j + k * inFrameSize + 1]) & 0xFF) << 0x10) + (((inBuffer[j + k * inFrameSize]) & 0xFF) << 0x08)) >> 0x08;
                    }
                    // The average is clamped to [-8388607, 8388607] and written as three
                    // little-endian bytes. The second channel uses bytes 3 to 5 of the frame.
                    int finalVal = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -8388607), 8388607);
                    outBuffer[byteCount] = (byte) (finalVal);
                    outBuffer[byteCount + 1] = (byte) (finalVal >>> 0x08);
                    outBuffer[byteCount + 2] = (byte) (finalVal >>> 0x10);
                    if (channels > 1) {
                        for (k = 0; k < 4; k++) {
                            ss[k] = ((((inBuffer[j + k * inFrameSize + 5]) & 0xFF) << 0x18) + (((inBuffer[j + k * inFrameSize + 4]) & 0xFF) << 0x10) + (((inBuffer[j + k * inFrameSize + 3]) & 0xFF) << 0x08)) >> 0x08;
                        }
                        finalVal = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -8388607), 8388607);
                        outBuffer[byteCount + 3] = (byte) (finalVal);
                        outBuffer[byteCount + 4] = (byte) (finalVal >>> 0x08);
                        outBuffer[byteCount + 5] = (byte) (finalVal >>> 0x10);
                    }
                    j += (4 * inFrameSize);
                    byteCount += inFrameSize;
                }
            } else if (bytesPerSample == 32) {
                int j = 0;
                float[] ss = new float[4];
                while (j + (4 * inFrameSize) <= Math.min(49152, audioDataRemaining)) {
                    for (k = 0; k < 4; k++) {
                        // 32-bit samples are read as little-endian IEEE 754 floats, not as
                        // integers. The average is clamped to [-1.0, 1.0] before its bits are
                        // written back low byte first.
                        ss[k] = Float.intBitsToFloat((((inBuffer[j + k * inFrameSize + 3]) & 0xFF) << 0x18) + (((inBuffer[j + k * inFrameSize + 2]) & 0xFF) << 0x10) + (((inBuffer[j + k * inFrameSize + 1]) & 0xFF) << 0x08) + ((inBuffer[j + k * inFrameSize]) & 0xFF));
                    }
                    float finalFlt = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4F, -1.0F), 1.0F);
                    int finalVal = Float.floatToIntBits(finalFlt);
                    outBuffer[byteCount] = (byte) (finalVal);
                    outBuffer[byteCount + 1] = (byte) (finalVal >>> 0x08);
                    outBuffer[byteCount + 2] = (byte) (finalVal >>> 0x10);
                    outBuffer[byteCount + 3] = (byte) (finalVal >>> 0x18);
                    if (channels > 1) {
                        for (k = 0; k < 4; k++) {
                            // The second float channel occupies bytes 4 to 7 of the frame.
                            ss[k] = Float.intBitsToFloat((((inBuffer[j + k * inFrameSize + 7]) & 0xFF) << 0x18) + (((inBuffer[j + k * inFrameSize + 6]) & 0xFF) << 0x10) + (((inBuffer[j + k * inFrameSize + 5]) & 0xFF) << 0x08) + ((inBuffer[j + k * inFrameSize + 4]) & 0xFF));
                        }
                        finalFlt = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4F, -1.0F), 1.0F);
                        finalVal = Float.floatToIntBits(finalFlt);
                        outBuffer[byteCount + 4] = (byte) (finalVal);
                        outBuffer[byteCount + 5] = (byte) (finalVal >>> 0x08);
                        outBuffer[byteCount + 6] = (byte) (finalVal >>> 0x10);
                        outBuffer[byteCount + 7] = (byte) (finalVal >>> 0x18);
                    }
                    j += (4 * inFrameSize);
                    byteCount += inFrameSize;
                }
            }
            // Only the bytes filled by the conversion are written, which is zero for an unhandled
            // sample size.
            outputFile.write(outBuffer, 0, byteCount);
            audioDataRemaining -= 49152;
            inTotalRead += byteCount;
            // inTotalRead counts output bytes, so shifting it left by 2 scales it back to input
            // bytes, and dividing by 49152 gives the input chunks done. For example, after the
            // first full 16-bit stereo chunk, 12288 << 2 = 49152, so progress is 1.
            progressDialog.setProgress((int) ((inTotalRead << 2) / 49152));
            // Runs while any input data is unread. Each pass repeats the first-chunk conversion,
            // using i as the output count and resetting it at the start.
            while (audioDataRemaining > 0) {
                i = 0;
                // The last pass reads only the remaining bytes, and the group loop bounds j by
                // that same count. Stale bytes left in inBuffer from the previous chunk are
                // therefore never converted.
                audioInput.readFully(inBuffer, 0, (int) Math.min(49152, audioDataRemaining));
                if (bytesPerSample == 8) {
                    int[] ss = new int[4];
                    int j = 0;
                    while (j + (4 * inFrameSize) <= Math.min(49152, audioDataRemaining)) {
                        for (k = 0; k < 4; k++) {
                            ss[k] = (int) ((inBuffer[j + k * inFrameSize] & 0xFF) - 128);
                        }
                        outBuffer[i] = (byte) (Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -128), 127) + 128);
                        if (channels > 1) {
                            for (k = 0; k < 4; k++) {
                                ss[k] = (int) ((inBuffer[j + k * inFrameSize + 1] & 0xFF) - 128);
                            }
                            outBuffer[i + 1] = (byte) (Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -128), 127) + 128);
                        }
                        j += (4 * inFrameSize);
                        i += inFrameSize;
                    }
                } else if (bytesPerSample == 16) {
                    int[] ss = new int[4];
                    int j = 0;
                    while (j + (4 * inFrameSize) <= Math.min(49152, audioDataRemaining)) {
                        for (k = 0; k < 4; k++) {
                            ss[k] = ((short) (((inBuffer[j + k * inFrameSize + 1]) & 0xFF) << 0x08) + (inBuffer[j + k * inFrameSize] & 0xFF));
                        }
                        int finalVal = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -32768), 32767);
                        outBuffer[i] = (byte) (finalVal);
                        outBuffer[i + 1] = (byte) (finalVal >>> 0x08);
                        if (channels > 1) {
                            for (k = 0; k < 4; k++) {
                                ss[k] = ((short) (((inBuffer[j + k * inFrameSize + 3]) & 0xFF) << 0x08) + (inBuffer[j + k * inFrameSize + 2] & 0xFF));
                            }
                            finalVal = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -32768), 32767);
                            outBuffer[i + 2] = (byte) (finalVal);
                            outBuffer[i + 3] = (byte) (finalVal >>> 0x08);
                        }
                        j += (4 * inFrameSize);
                        i += inFrameSize;
                    }
                } else if (bytesPerSample == 24) {
                    int[] ss = new int[4];
                    int j = 0;
                    while (j + (4 * inFrameSize) <= Math.min(49152, audioDataRemaining)) {
                        for (k = 0; k < 4; k++) {
                            ss[k] = ((((inBuffer[j + k * inFrameSize + 2]) & 0xFF) << 0x18) + (((inBuffer[j + k * inFrameSize + 1]) & 0xFF) << 0x10) + (((inBuffer[j + k * inFrameSize]) & 0xFF) << 0x08)) >> 0x08;
                        }
                        int finalVal = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -8388607), 8388607);
                        outBuffer[i] = (byte) (finalVal);
                        outBuffer[i + 1] = (byte) (finalVal >>> 0x08);
                        outBuffer[i + 2] = (byte) (finalVal >>> 0x10);
                        if (channels > 1) {
                            for (k = 0; k < 4; k++) {
                                ss[k] = ((((inBuffer[j + k * inFrameSize + 5]) & 0xFF) << 0x18) + (((inBuffer[j + k * inFrameSize + 4]) & 0xFF) << 0x10) + (((inBuffer[j + k * inFrameSize + 3]) & 0xFF) << 0x08)) >> 0x08;
                            }
                            finalVal = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4, -8388607), 8388607);
                            outBuffer[i + 3] = (byte) (finalVal);
                            outBuffer[i + 4] = (byte) (finalVal >>> 0x08);
                            outBuffer[i + 5] = (byte) (finalVal >>> 0x10);
                        }
                        j += (4 * inFrameSize);
                        i += inFrameSize;
                    }
                } else if (bytesPerSample == 32) {
                    float[] ss = new float[4];
                    int j = 0;
                    while (j + (4 * inFrameSize) <= Math.min(49152, audioDataRemaining)) {
                        for (k = 0; k < 4; k++) {
                            ss[k] = Float.intBitsToFloat((((inBuffer[j + k * inFrameSize + 3]) & 0xFF) << 0x18) + (((inBuffer[j + k * inFrameSize + 2]) & 0xFF) << 0x10) + (((inBuffer[j + k * inFrameSize + 1]) & 0xFF) << 0x08) + ((inBuffer[j + k * inFrameSize]) & 0xFF));
                        }
                        float finalFlt = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4F, -1.0F), 1.0F);
                        int finalVal = Float.floatToIntBits(finalFlt);
                        outBuffer[i] = (byte) (finalVal);
                        outBuffer[i + 1] = (byte) (finalVal >>> 0x08);
                        outBuffer[i + 2] = (byte) (finalVal >>> 0x10);
                        outBuffer[i + 3] = (byte) (finalVal >>> 0x18);
                        if (channels > 1) {
                            for (k = 0; k < 4; k++) {
                                ss[k] = Float.intBitsToFloat((((inBuffer[j + k * inFrameSize + 7]) & 0xFF) << 0x18) + (((inBuffer[j + k * inFrameSize + 6]) & 0xFF) << 0x10) + (((inBuffer[j + k * inFrameSize + 5]) & 0xFF) << 0x08) + ((inBuffer[j + k * inFrameSize + 4]) & 0xFF));
                            }
                            finalFlt = Math.min(Math.max((ss[0] + ss[1] + ss[2] + ss[3]) / 4F, -1.0F), 1.0F);
                            finalVal = Float.floatToIntBits(finalFlt);
                            outBuffer[i + 4] = (byte) (finalVal);
                            outBuffer[i + 5] = (byte) (finalVal >>> 0x08);
                            outBuffer[i + 6] = (byte) (finalVal >>> 0x10);
                            outBuffer[i + 7] = (byte) (finalVal >>> 0x18);
                        }
                        j += (4 * inFrameSize);
                        i += inFrameSize;
                    }
                }
                outputFile.write(outBuffer, 0, i);
                inTotalRead += i;
                audioDataRemaining -= 49152;
                progressDialog.setProgress((int) ((inTotalRead << 2) / 49152));
            }

            // After all chunks, the input must still report valid and seekToChunk must succeed for
            // the named chunk. Otherwise the progress dialog is closed if it is still showing, the
            // error is shown, and the output is closed without the second header write.
            if (!audioInput.isValid() || !audioInput.seekToChunk(new StringDecoder(new long[]{-8549102209979150381L, 1301179498188792145L}).toString())) {
                if (progressDialog.isShowing()) {
                    progressDialog.dispose();
                }
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{3008631222717808339L, -7385373001484925306L, 3451621969341405799L, 3822997768974617974L}).toString()) + new StringDecoder(new long[]{-8616637487628921664L, 1567156028460299277L}).toString() + source.getPath(), Messages.lookupPath(new StringDecoder(new long[]{3923849067439600688L, 3361063659415360110L}).toString()), JOptionPane.ERROR_MESSAGE);
                outputFile.close();
                return;
            }

            // The header is written again with the total output byte count, now that it is known;
            // the first header was written before any data.
            outputFile.setBytesWritten(inTotalRead);
            if (!outputFile.writeHeader()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dispose();
                }
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{3008631222717808339L, -7385373001484925306L, 3451621969341405799L, 3822997768974617974L}).toString()) + new StringDecoder(new long[]{-8616637487628921664L, 1567156028460299277L}).toString() + source.getPath(), Messages.lookupPath(new StringDecoder(new long[]{3923849067439600688L, 3361063659415360110L}).toString()), JOptionPane.ERROR_MESSAGE);
                outputFile.close();
                return;
            }
            outputFile.close();
            // The listener receives the path of the closed output file. running is reset only on
            // this success path.
            this.resultListener.openPeakFile(outputFile.getPath());
            progressDialog.dispose();
            running = false;
            return;
        } catch (IOException e) {
            if (progressDialog.isShowing()) {
                progressDialog.dispose();
            }
            // Logs the exception text to standard output before showing the same error dialog that
            // the other failure branches use.
            String errorString = new StringDecoder(new long[]{-1151720515189568969L, -6409459469758527828L, -1160490307202395581L, -2862259166327913303L, -5554464666351262023L, 7824128298191788986L, -324576834054256444L}).toString() + e;
            System.out.println(errorString);
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{3008631222717808339L, -7385373001484925306L, 3451621969341405799L, 3822997768974617974L}).toString()) + new StringDecoder(new long[]{-8616637487628921664L, 1567156028460299277L}).toString() + source.getPath(), Messages.lookupPath(new StringDecoder(new long[]{3923849067439600688L, 3361063659415360110L}).toString()), JOptionPane.ERROR_MESSAGE);
            return;
        }
    }
}
