/*
 * Processes a PCM audio stream block by block. It detects level peaks on each channel from a
 * Hilbert-transform envelope and, at each accepted peak, mixes in a copy of a second sample file
 * scaled to that peak's level. exportAudio opens the input, output and sample files and converts
 * the sample file to stereo at the input's rate and depth when they differ. It then loops over
 * 12288-byte blocks until the data runs out or settings.cancelled is set. A rolling list of input
 * block copies feeds a 300-tap filter and a 151-frame delay. Readers started at peaks sit in two
 * lists, one mixed into each channel, and closeReaders closes them at either exit.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

public final class AudioProcessor extends AudioTask {

  /**
   * Path of the sample file that each started reader opens; exportAudio replaces it with the
   * converted copy's path when the sample's format has to change.
   */
  public String outputPath2;
  /**
   * Level in dB that an envelope must exceed before a peak can start a sample; levels are 20·log10
   * of the envelope, with -60 for a zero envelope.
   */
  public float threshold;
  /**
   * Subtracted from the peak level in dB before the reader gain is formed: a peak at -6 dB with
   * gainDb 0 gives 10^(-6/20), about 0.50.
   */
  public float gainDb;
  /**
   * Seconds that must pass since the previous detected peak on the same channel before another
   * sample can start.
   */
  public float minGap;

  // Closes the sample files of readers that are still playing
  private static void closeReaders(Vector readers) throws IOException {
    // Called for both reader lists at each exit of the processing loop; a close that throws stops
    // this loop and leaves the list uncleared.
    for (int i = 0; i < readers.size(); i++) {
      ((BufferedSampleReader) readers.get(i)).file.close();
    }
    readers.clear();
  }

  // Fills a 300-tap Hilbert transformer kernel (non-zero on odd taps only), stored reversed
  private static void buildHilbertKernel(float[] kernel) {
    int taps = 300;
    int dirac = taps / 2;
    for (int i = 0; i < taps; i++) {
      // The loop below writes only odd taps, so the even ones must be zeroed here.
      kernel[i] = 0f;
    }
    // Odd n makes m = n - 150 odd, so sin²(πm/2) is 1 and m is never 0, where tan would be 0; m
    // stays within -149..149, so tan(πm/300) stays finite.
    for (int n = 1; n < taps; n += 2) {
      int m = n - dirac;
      float window = 2.0f / taps;
      // Worked value: n = 151 gives m = 1 and (2/300)/tan(π/300) ≈ 0.6366; n = 149 gives -0.6366,
      // so the kernel is odd about tap 150.
      kernel[n] = (float) ((window * Math.sin(Math.PI * m / 2.0) * Math.sin(Math.PI * m / 2.0)) / Math.tan(Math.PI * m / taps));
    }

    // Swapping i with 299 - i reverses the kernel, so walking the window forward from its oldest
    // frame multiplies that frame by tap 0. Original tap n lands at 299 - n, so afterwards the
    // non-zero values sit on even indices.
    for (int i = 0; i < taps / 2; i++) {
      float tmp = kernel[i];
      kernel[i] = kernel[taps - i - 1];
      kernel[taps - i - 1] = tmp;
    }
  }

  /**
   * Returns true only when all input data was processed. It returns false on a header, format or
   * conversion failure, on cancellation, or after an IOException; try-with-resources closes the
   * streams and the sample file on every path.
   */
  public final boolean exportAudio() {
    try (AudioStream input = new AudioStream(
          inputPath,
          new StringDecoder(new long[] {
            3483146670374735537L,
            -5710904342580988242L,
          }).toString(), 
          false)) {

      // parseHeader signals success with 0; any other value ends the export before an output file
      // exists.
      if (input.parseHeader() != 0) {
        return false;
      }

      if (!input.isValid()) {
        return false;
      }

      // If the named chunk is not found the export stops before any data is read.
      if (!input.seekToChunk(new StringDecoder(new long[] {
            4431828364992517070L,
            -1356222414110095932L,
          }).toString())) {
        return false;
      }

      // The output is created with this same format, so processed frames are written back in the
      // input's layout.
      AudioFormat format = input.getFormat();

      try (AudioStream output = new AudioStream(
            outputPath,
            new StringDecoder(new long[] {
              -5671197482567098705L,
              3675740078169443664L,
            }).toString(), 
            true, 
            format);
          WaveFile wf = new WaveFile(
            outputPath2,
            new StringDecoder(new long[] {
              1382734150165579250L,
              -1453262866451065875L,
            }).toString(), false)) {

        // The header written here is rewritten after the loop, once the byte count is known.
        if (!output.writeHeader()) {
          return false;
        }

        if (wf.parseHeader() != 0) {
          JOptionPane.showMessageDialog(
              AppContext.mainFrame, 
              Messages.lookupPath(new StringDecoder(new long[] {
                  -1335094014277552514L,
                  6749379266974021690L,
                  2196684301412113193L,
                  -8734702994706603315L,
                }).toString()), 
              Messages.lookupPath(new StringDecoder(new long[] {
                  -2962080016108004107L,
                  -2581340391064657532L,
                }).toString()), 
              JOptionPane.ERROR_MESSAGE);
          return false;
        }

        // The sample file must be stereo with the input's rate and bit depth; convert it otherwise
        if (wf.getFormat().getSampleRate() != input.getFormat().getSampleRate()
            || wf.getFormat().getSampleSizeInBits() != input.getFormat().getSampleSizeInBits()
            || wf.getFormat().getChannels() != 2) {

          AudioFormat newFormat;
          float rate = input.getFormat().getSampleRate();
          int bits = input.getFormat().getSampleSizeInBits();
          AudioFormat.Encoding encoding = AudioFormat.Encoding.PCM_SIGNED;
          int frameSize = 2;

          // Frame sizes assume two channels: 8-bit keeps the default 2 bytes and is unsigned, and
          // 32-bit is float; any other depth stays signed with a 2-byte frame.
          if (bits == 8) {
            encoding = AudioFormat.Encoding.PCM_UNSIGNED;
          } else if (bits == 16) {
            frameSize = 4;
          } else if (bits == 24) {
            frameSize = 6;
          } else if (bits == 32) {
            encoding = AudioFormat.Encoding.PCM_FLOAT;
            frameSize = 8;
          }

          // Little-endian, with frame rate equal to sample rate; for example 44100 Hz 16-bit gives
          // 4-byte frames.
          newFormat = new AudioFormat(encoding, rate, bits, 2, frameSize, rate, false);
          File inputFile = new File(wf.getPath());
          File outFile = new File(MidiProject.buildUniqueName(wf.getPath(), true));

          if (!AudioFileConverter.convertFile(inputFile, outFile, newFormat)) {
            JOptionPane.showMessageDialog(
                AppContext.mainFrame, 
                Messages.lookupPath(new StringDecoder(new long[] {
                    -1335094014277552514L,
                    6749379266974021690L,
                    2196684301412113193L,
                    -8734702994706603315L,
                  }).toString()), 
                Messages.lookupPath(new StringDecoder(new long[] {
                    -2962080016108004107L,
                    -2581340391064657532L,
                  }).toString()), 
                JOptionPane.ERROR_MESSAGE);
            return false;
          }

          // Readers opened later read the converted copy, while wf still refers to the original
          // file.
          outputPath2 = outFile.getPath();
        }

        Vector activeReaders = new Vector(0);
        Vector delayedReaders = new Vector(0);
        // Despite the name this is a byte count: it drops by bufferSize per block, and reads and
        // writes use it as bytes.
        long totalFrames = input.getBytesWritten();
        ByteArrayHolder buffer = new ByteArrayHolder();
        // 12288 is divisible by every frame size handled (1, 2, 3, 4, 6 and 8 bytes), so a frame
        // never straddles two blocks.
        int bufferSize = 12288;
        buffer.allocate(bufferSize);
        buffer.scale = 0.0;

        int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
        int channels = format.getChannels();
        // Centre tap of the kernel; the direct sample is taken dirac + 1 = 151 frames back, near
        // the middle of the 300-frame window.
        int dirac = 150;

        // Duration of one block in seconds: 12288 / 4 = 3072 frames at 44100 Hz is about 0.0697 s;
        // buffer.scale accumulates it per block.
        buffer.offset = (double) (bufferSize / frameSize) / (double) format.getSampleRate();
        // blockData1 is buffer.data itself, so the in-place writes below are what output.write
        // sends.
        byte[] blockData1 = buffer.data;
        long remaining = Math.min((long) bufferSize, totalFrames);
        long writtenFrames = 0L;
        Vector blocks = new Vector(0);
        // One progress step per full block; for example, 100000 bytes gives a range of 0..8.
        settings.setRange(0, (int) (totalFrames / (long) bufferSize));
        int blockCount = 0;

        float[] hilbertKernel = new float[300];
        buildHilbertKernel(hilbertKernel);

        // peakReal and rootMeanImag carry the delayed first- and second-channel samples from the
        // envelope step through mixing to encoding within one frame.
        float peakReal = 0f;
        float rootMeanImag = 0f;
        // Shared by both channels
        boolean peakUp = false;
        boolean peakUpPrev = false;
        // Time of the last detected first-channel peak; it is negative until one is found, so the
        // first peak skips the gap check.
        double offbeatTime1 = -1.0;
        // Holds the previous frame's first-channel level in dB, not a running maximum; it is
        // replaced every frame.
        float peakMax = -50.0F;

        boolean peakUpPrevR = false;
        double offbeatTime2 = -1.0;
        float peakMaxR = -50.0F;

        do {
          // End of data is tested before each read: the header gets the final byte count, every
          // resource is closed and true is returned.
          if (totalFrames <= 0L) {
            output.setBytesWritten(writtenFrames);
            output.writeHeader();
            input.close();
            output.close();
            closeReaders(activeReaders);
            closeReaders(delayedReaders);
            return true;
          }

          input.read(blockData1, 0, (int) remaining);

          // writtenFrames counts bytes, so dividing by frameSize gives the block's first frame
          // index.
          double blockTime = (double) (writtenFrames / frameSize) / (double) format.getSampleRate();

          // Keep copies of recent blocks so the kernel can look back across block boundaries
          byte[] delayBlock = new byte[blockData1.length];
          // The copy is needed because blockData1 is overwritten frame by frame with output, while
          // the filter must still read unmodified input.
          System.arraycopy(blockData1, 0, delayBlock, 0, blockData1.length);
          blocks.add(delayBlock);

          int delayBlockIndex = blocks.size() - 1;
          // The window starts 300 frames before the block start, and the loop steps back whole
          // blocks until the offset is non-negative. With 4-byte frames, -1200 becomes 11088 in
          // the previous block; on the first block the index becomes -1.
          int delayOffset = -(300 * frameSize);

          while (delayOffset < 0) {
            delayOffset += blockData1.length;
            --delayBlockIndex;
          }

          byte[] delayBlock1 = null;
          if (delayBlockIndex >= 0) {
            delayBlock1 = (byte[]) blocks.get(delayBlockIndex);
          }

          int delayBlockIndex2 = blocks.size() - 1;
          // The delayed sample is found the same way, 151 frames back: with 4-byte frames, -604
          // becomes 11684.
          int delayOffset2 = -((dirac + 1) * frameSize);

          while (delayOffset2 < 0) {
            delayOffset2 += blockData1.length;
            --delayBlockIndex2;
          }

          byte[] delayBlock2 = null;
          if (delayBlockIndex2 >= 0) {
            delayBlock2 = (byte[]) blocks.get(delayBlockIndex2);
          }

          // Drops history until one of the two pointers refers to index 0, shifting both indices
          // down with each removal.
          while (delayBlockIndex > 0 && delayBlockIndex2 > 0) {
            blocks.remove(0);
            --delayBlockIndex;
            --delayBlockIndex2;
          }

          // For the frame at offset k, the window covers frames k - 300 to k - 1 and the delayed
          // sample is frame k - 151, counted across blocks.
          for (int offset = 0; offset < blockData1.length; offset += frameSize) {
            int hilbertBlockIndex = delayBlockIndex;
            int hilbertOffset = delayOffset;
            float hilbertReal = 0.0F;
            float hilbertImag = 0.0F;

            // Until both pointers reach stored blocks, during the stream's first 300 frames,
            // filtering is skipped and both envelopes stay 0, giving -60 dB.
            if (hilbertBlockIndex >= 0 && delayBlockIndex2 >= 0) {
              byte[] windowBlock = delayBlock1;
              // hilbertReal and hilbertImag accumulate the filtered first and second channel
              // respectively, not two parts of one signal.
              for (int offset2 = 0; offset2 < 300; ++offset2) {
                // Crossing a block end moves to the next stored copy, or to blockData1 past the
                // newest one.
                if (hilbertOffset >= blockData1.length) {
                  ++hilbertBlockIndex;
                  if (hilbertBlockIndex < blocks.size()) {
                    delayBlock1 = (byte[]) blocks.get(hilbertBlockIndex);
                  } else {
                    delayBlock1 = blockData1;
                  }

                  hilbertOffset = 0;
                }

                if (delayBlock1 != null) {
                  if (format.getSampleSizeInBits() == 8) {
                    // Unsigned 8-bit is centred by subtracting 128 and divided by 127 to give
                    // roughly -1..1.
                    float sample = ((delayBlock1[hilbertOffset] & 255) - 128);
                    hilbertReal += (sample / 127.0F) * hilbertKernel[offset2];

                    if (channels > 1) {
                      float rightSample = ((delayBlock1[hilbertOffset + 1] & 255) - 128);
                      hilbertImag += (rightSample / 127.0F) * hilbertKernel[offset2];
                    }
                  } else if (format.getSampleSizeInBits() == 16) {
                    // Little-endian 16-bit: the short cast restores the sign, so bytes 0x00, 0x80
                    // give -32768.
                    float hilbertSample = (short) (((delayBlock1[hilbertOffset + 1] & 255) << 8) | (delayBlock1[hilbertOffset] & 255));
                    hilbertReal += (hilbertSample / 32767.0F) * hilbertKernel[offset2];

                    if (channels > 1) {
                      float shortSample = (short) (((delayBlock1[hilbertOffset + 3] & 255) << 8) | (delayBlock1[hilbertOffset + 2] & 255));
                      hilbertImag += (shortSample / 32767.0F) * hilbertKernel[offset2];
                    }
                  } else if (format.getSampleSizeInBits() == 24) {
                    // Little-endian 24-bit is built in the top three bytes of an int; the
                    // arithmetic shift right by 8 extends the sign.
                    float int24 = ((((delayBlock1[hilbertOffset + 2] & 255) << 24) | ((delayBlock1[hilbertOffset + 1] & 255) << 16) | ((delayBlock1[hilbertOffset] & 255) << 8)) >> 8);
                    hilbertReal += (int24 / 8388607.0F) * hilbertKernel[offset2];

                    if (channels > 1) {
                      float oitr = (((delayBlock1[hilbertOffset + 5] & 255) << 24) | ((delayBlock1[hilbertOffset + 4] & 255) << 16) | ((delayBlock1[hilbertOffset + 3] & 255) << 8)) >> 8;
                      hilbertImag += (oitr / 8388607.0F) * hilbertKernel[offset2];
                    }
                  } else if (format.getSampleSizeInBits() == 32) {
                    // 32-bit frames are read as little-endian IEEE floats, unscaled.
                    hilbertReal += Float.intBitsToFloat(((delayBlock1[hilbertOffset + 3] & 255) << 24) | ((delayBlock1[hilbertOffset + 2] & 255) << 16) | ((delayBlock1[hilbertOffset + 1] & 255) << 8) | (delayBlock1[hilbertOffset] & 255)) * hilbertKernel[offset2];

                    if (channels > 1) {
                      hilbertImag += Float.intBitsToFloat(((delayBlock1[hilbertOffset + 7] & 255) << 24) | ((delayBlock1[hilbertOffset + 6] & 255) << 16) | ((delayBlock1[hilbertOffset + 5] & 255) << 8) | (delayBlock1[hilbertOffset + 4] & 255)) * hilbertKernel[offset2];
                    }
                  }
                }

                hilbertOffset += frameSize;
              }
              // Restores the pointer moved by the window walk; only the per-frame step below
              // advances it.
              delayBlock1 = windowBlock;

              // Envelope: magnitude of the delayed sample and its Hilbert transform
              if (delayBlock2 != null) {
                if (format.getSampleSizeInBits() == 8) {
                  float delaySample = (delayBlock2[delayOffset2] & 255) - 128;
                  peakReal = delaySample / 127.0F;
                  // Envelope is sqrt(x² + H²) of the delayed sample x and the filter output H; x =
                  // 0.3 and H = 0.4 give 0.5, about -6 dB.
                  hilbertReal = (float) Math.sqrt(peakReal * peakReal + hilbertReal * hilbertReal);

                  if (channels > 1) {
                    float delayRight = (delayBlock2[delayOffset2 + 1] & 255) - 128;
                    rootMeanImag = delayRight / 127.0F;
                    hilbertImag = (float) Math.sqrt(rootMeanImag * rootMeanImag + hilbertImag * hilbertImag);
                  }
                } else if (format.getSampleSizeInBits() == 16) {
                  float sampleL = (short) (((delayBlock2[delayOffset2 + 1] & 255) << 8) | (delayBlock2[delayOffset2] & 255));
                  peakReal = sampleL / 32767.0F;
                  hilbertReal = (float) Math.sqrt(peakReal * peakReal + hilbertReal * hilbertReal);

                  if (channels > 1) {
                    float shortDelay = (short) (((delayBlock2[delayOffset2 + 3] & 255) << 8) | (delayBlock2[delayOffset2 + 2] & 255));
                    rootMeanImag = shortDelay / 32767.0F;
                    hilbertImag = (float) Math.sqrt(rootMeanImag * rootMeanImag + hilbertImag * hilbertImag);
                  }
                } else if (format.getSampleSizeInBits() == 24) {
                  float delay24 = ((((delayBlock2[delayOffset2 + 2] & 255) << 24) | ((delayBlock2[delayOffset2 + 1] & 255) << 16) | ((delayBlock2[delayOffset2] & 255) << 8)) >> 8);
                  peakReal = delay24 / 8388607.0F;
                  hilbertReal = (float) Math.sqrt(peakReal * peakReal + hilbertReal * hilbertReal);

                  if (channels > 1) {
                    float ditr = (((delayBlock2[delayOffset2 + 5] & 255) << 24) | ((delayBlock2[delayOffset2 + 4] & 255) << 16) | ((delayBlock2[delayOffset2 + 3] & 255) << 8)) >> 8;
                    rootMeanImag = ditr / 8388607.0F;
                    hilbertImag = (float) Math.sqrt(rootMeanImag * rootMeanImag + hilbertImag * hilbertImag);
                  }
                } else if (format.getSampleSizeInBits() == 32) {
                  peakReal = Float.intBitsToFloat(((delayBlock2[delayOffset2 + 3] & 255) << 24) | ((delayBlock2[delayOffset2 + 2] & 255) << 16) | ((delayBlock2[delayOffset2 + 1] & 255) << 8) | (delayBlock2[delayOffset2] & 255));
                  hilbertReal = (float) Math.sqrt(peakReal * peakReal + hilbertReal * hilbertReal);
                  if (channels > 1) {
                    rootMeanImag = Float.intBitsToFloat(((delayBlock2[delayOffset2 + 7] & 255) << 24) | ((delayBlock2[delayOffset2 + 6] & 255) << 16) | ((delayBlock2[delayOffset2 + 5] & 255) << 8) | (delayBlock2[delayOffset2 + 4] & 255));
                    hilbertImag = (float) Math.sqrt(rootMeanImag * rootMeanImag + hilbertImag * hilbertImag);
                  }
                }
              }
            }

            // Both pointers advance one frame per output frame, moving to the next stored block or
            // to blockData1 at a block end.
            delayOffset += frameSize;
            if (delayOffset >= blockData1.length) {
              ++delayBlockIndex;
              delayOffset = 0;
              if (delayBlockIndex < blocks.size()) {
                delayBlock1 = (byte[]) blocks.get(delayBlockIndex);
              } else {
                delayBlock1 = blockData1;
              }
            }

            delayOffset2 += frameSize;
            if (delayOffset2 >= blockData1.length) {
              ++delayBlockIndex2;
              delayOffset2 = 0;
              if (delayBlockIndex2 < blocks.size()) {
                delayBlock2 = (byte[]) blocks.get(delayBlockIndex2);
              } else {
                delayBlock2 = blockData1;
              }
            }

            float dbLevel = -60.0F;
            if (Math.abs(hilbertReal) > 0.0F) {
              // An envelope of 0.5 gives -6.02 dB; a zero envelope is pinned at -60 dB instead of
              // negative infinity.
              dbLevel = (float) (20.0 * Math.log10(Math.abs(hilbertReal)));
            }

            // A sample is started when the level above the threshold stops rising,
            // at most once per minGap seconds
            if (dbLevel > threshold) {
              // Rising means this frame's level beats the previous frame's; a peak is the first
              // non-rising frame above the threshold after a rising one.
              peakUp = false;
              if (dbLevel > peakMax) {
                peakUp = true;
              }

              if (!peakUp && peakUpPrev) {
                // Integer frame index over the float rate: offset 4000 with 4-byte frames at 44100
                // Hz adds 1000/44100 ≈ 0.0227 s.
                double beatTime = blockTime + (offset / frameSize) / format.getSampleRate();

                // With minGap 0.1 and a previous peak at 2.00 s, a peak at 2.05 s starts nothing,
                // but one at 2.15 s does.
                if (offbeatTime1 < 0.0 || offbeatTime1 >= 0.0 && beatTime - offbeatTime1 > minGap) {
                  BufferedSampleReader reader = new BufferedSampleReader(this);
                  // peakMax still holds the previous frame's level, which is the peak itself. If
                  // the open fails, a dialog is shown and processing continues without that
                  // reader.
                  if (!reader.open(outputPath2, blockData1.length, (float) Math.pow(10.0, (peakMax - gainDb) / 20.0F))) {
                    JOptionPane.showMessageDialog(
                        AppContext.mainFrame, 
                        Messages.lookupPath(new StringDecoder(new long[] {-6861611946653071740L, -8601736928512307111L, -860980432040313761L, 5939394900384210785L}).toString()), 
                        Messages.lookupPath(new StringDecoder(new long[] {4469513034749597444L, -5015810508799136305L}).toString()), 
                        JOptionPane.ERROR_MESSAGE);
                  } else if (!reader.fillBuffer()) {
                    // A reader whose first fill fails is closed and never added.
                    reader.file.close();
                  } else {
                    activeReaders.add(reader);
                  }
                }

                // Updated on every detected peak, even ones the gap check rejected, so the gap is
                // measured from the last peak, not the last started sample.
                offbeatTime1 = beatTime;
              }
            }

            // At or below the threshold, peakUp is not reassigned, so this copies its last value,
            // which in stereo comes from the second channel's test of the previous frame.
            peakUpPrev = peakUp;
            peakMax = dbLevel;

            if (channels > 1) {
              float rightDbLevel = -60.0F;
              if (Math.abs(hilbertImag) > 0.0F) {
                rightDbLevel = (float) (20.0 * Math.log10(Math.abs(hilbertImag)));
              }

              // Same peak test for the second channel, using peakMaxR and peakUpPrevR; its readers
              // go to delayedReaders.
              if (rightDbLevel > threshold) {
                peakUp = false;
                if (rightDbLevel > peakMaxR) {
                  peakUp = true;
                }

                if (!peakUp && peakUpPrevR) {
                  double beatTimeR = blockTime + (offset / frameSize) / format.getSampleRate();

                  if (offbeatTime2 < 0.0 || offbeatTime2 >= 0.0 && beatTimeR - offbeatTime2 > minGap) {
                    BufferedSampleReader reader2 = new BufferedSampleReader(this);
                    if (!reader2.open(outputPath2, blockData1.length, (float) Math.pow(10.0, (peakMaxR - gainDb) / 20.0F))) {
                      JOptionPane.showMessageDialog(
                          AppContext.mainFrame, 
                          Messages.lookupPath(new StringDecoder(new long[] {-6861611946653071740L, -8601736928512307111L, -860980432040313761L, 5939394900384210785L}).toString()), 
                          Messages.lookupPath(new StringDecoder(new long[] {4469513034749597444L, -5015810508799136305L}).toString()), 
                          JOptionPane.ERROR_MESSAGE);
                    } else if (!reader2.fillBuffer()) {
                      reader2.file.close();
                    } else {
                      delayedReaders.add(reader2);
                    }
                  }

                  offbeatTime2 = beatTimeR;
                }
              }

              peakUpPrevR = peakUp;
              peakMaxR = rightDbLevel;
            }

            // Mix the playing samples into the delayed signal
            for (int f = activeReaders.size() - 1; f >= 0; --f) {
              // Walking from the end keeps removeElementAt(f) from skipping a reader; a reader is
              // dropped once its buffer is spent and refilling fails.
              peakReal += ((BufferedSampleReader) activeReaders.get((int) f)).readSample(false);
              ((BufferedSampleReader) activeReaders.get((int) f)).advance();

              if (((BufferedSampleReader) activeReaders.get((int) f)).bufferPos >= ((BufferedSampleReader) activeReaders.get((int) f)).buffer.length
                  && !((BufferedSampleReader) activeReaders.get((int) f)).fillBuffer()) {
                ((BufferedSampleReader) activeReaders.get((int) f)).file.close();
                activeReaders.removeElementAt(f);
              }
            }

            for (int f = delayedReaders.size() - 1; f >= 0; --f) {
              rootMeanImag += ((BufferedSampleReader) delayedReaders.get((int) f)).readSample(true);
              ((BufferedSampleReader) delayedReaders.get((int) f)).advance();

              if (((BufferedSampleReader) delayedReaders.get((int) f)).bufferPos >= ((BufferedSampleReader) delayedReaders.get((int) f)).buffer.length
                  && !((BufferedSampleReader) delayedReaders.get((int) f)).fillBuffer()) {
                ((BufferedSampleReader) delayedReaders.get((int) f)).file.close();
                delayedReaders.removeElementAt(f);
              }
            }

            if (format.getSampleSizeInBits() == 8) {
              // For 8-bit output the value is scaled, clamped and offset to unsigned: 0.5 becomes
              // 63.5, then byte 191.
              peakReal = Math.max(Math.min(peakReal * 127.0F, 127.0F), -128.0F);
              blockData1[offset] = (byte) (int) (peakReal + 128.0F);

              if (channels > 1) {
                rootMeanImag = Math.max(Math.min(rootMeanImag * 127.0F, 127.0F), -128.0F);
                blockData1[offset + 1] = (byte) (int) (rootMeanImag + 128.0F);
              }
            } else if (format.getSampleSizeInBits() == 16) {
              // Clamped to -32768..32767 and stored low byte first.
              peakReal = Math.max(Math.min(peakReal * 32767.0F, 32767.0F), -32768.0F);
              blockData1[offset] = (byte) (int) peakReal;
              blockData1[offset + 1] = (byte) ((int) peakReal >>> 8);

              if (channels > 1) {
                rootMeanImag = Math.max(Math.min(rootMeanImag * 32767.0F, 32767.0F), -32768.0F);
                blockData1[offset + 2] = (byte) (int) rootMeanImag;
                blockData1[offset + 3] = (byte) ((int) rootMeanImag >>> 8);
              }
            } else if (format.getSampleSizeInBits() == 24) {
              // Clamped symmetrically to ±8388607 and stored as three little-endian bytes.
              peakReal = Math.max(Math.min(peakReal * 8388607.0F, 8388607.0F), -8388607.0F);
              blockData1[offset] = (byte) (int) peakReal;
              blockData1[offset + 1] = (byte) ((int) peakReal >>> 8);
              blockData1[offset + 2] = (byte) ((int) peakReal >>> 16);

              if (channels > 1) {
                rootMeanImag = Math.max(Math.min(rootMeanImag * 8388607.0F, 8388607.0F), -8388607.0F);
                blockData1[offset + 3] = (byte) (int) rootMeanImag;
                blockData1[offset + 4] = (byte) ((int) rootMeanImag >>> 8);
                blockData1[offset + 5] = (byte) ((int) rootMeanImag >>> 16);
              }
            } else if (format.getSampleSizeInBits() == 32) {
              // Float samples are clamped to -1..1 and stored as little-endian bits.
              peakReal = Math.max(Math.min(peakReal, 1.0F), -1.0F);
              int dataAsInt = Float.floatToIntBits(peakReal);

              blockData1[offset] = (byte) dataAsInt;
              blockData1[offset + 1] = (byte) (dataAsInt >>> 8);
              blockData1[offset + 2] = (byte) (dataAsInt >>> 16);
              blockData1[offset + 3] = (byte) (dataAsInt >>> 24);

              if (channels > 1) {
                rootMeanImag = Math.max(Math.min(rootMeanImag, 1.0F), -1.0F);
                dataAsInt = Float.floatToIntBits(rootMeanImag);

                blockData1[offset + 4] = (byte) dataAsInt;
                blockData1[offset + 5] = (byte) (dataAsInt >>> 8);
                blockData1[offset + 6] = (byte) (dataAsInt >>> 16);
                blockData1[offset + 7] = (byte) (dataAsInt >>> 24);
              }
            }
          }

          output.write(buffer.data, 0, (int) remaining);
          // Counted in bytes. It is passed to setBytesWritten when the loop ends.
          writtenFrames += remaining;
          // Subtracting a full bufferSize lets the last partial block take the count to zero or
          // below, ending the loop on the next pass.
          totalFrames -= (long) bufferSize;
          remaining = Math.min((long) bufferSize, totalFrames);
          // Accumulates block durations, giving the time at the end of this block.
          buffer.scale += buffer.offset;
          ++blockCount;
          settings.setProgress(blockCount);
        } while (!settings.cancelled);

        // Reached only on cancellation: output is finalised and everything closed as on normal
        // completion, but false is returned.
        output.setBytesWritten(writtenFrames);
        output.writeHeader();
        input.close();
        output.close();
        closeReaders(activeReaders);
        closeReaders(delayedReaders);
        return false;
      }
    } catch (IOException ioe) {
      String string = new StringDecoder(new long[] {
        2690718248331069222L,
        -6941953127291083054L,
        -1142874263560469713L,
        5609172383068640619L,
        4025879122440099572L,
        3108392167988119343L,
        5460454285130100204L,
        4912529481428088151L,
      }).toString() + ioe;

      // The decoded prefix and the exception text go to standard output before the dialog.
      System.out.println(string);
      JOptionPane.showMessageDialog(
          AppContext.mainFrame, 
          Messages.lookupPath(new StringDecoder(new long[] {5109985391220555802L, -8035470494255696041L, -8777119777677466388L, -40822878910922365L}).toString()), 
          Messages.lookupPath(new StringDecoder(new long[] {4469513034749597444L, -5015810508799136305L}).toString()), 
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }
}
