/*
 * Turns audio bytes from the underlying wave file into per-column screen points for a waveform
 * view. configure must be called first: it derives frames per pixel, sizes the reusable read
 * buffer and seeks, and both compute methods rely on those fields. Each compute call finds the
 * byte position of the first visible column, reads one buffer-full, pads the unread tail with
 * silence, and reduces each column's slice of the buffer to numbers for that column.
 * computePeakPoints stores per-column min/max lane positions, while computeRmsPoints stores an
 * envelope height built with the static filterKernel, which buildKernel is meant to fill. Samples
 * are decoded as little-endian 8-, 16- or 24-bit integers or 32-bit floats, and the decoding paths
 * fill at most two channels.
 */
package unnamed;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * Renders a WaveFile's audio data; the buffer, frameSize, channels, pixelStride and framesPerPixel
 * fields are shared state that configure sets and both compute methods read.
 */
public final class WaveformRenderer extends WaveFile
{

/* ---------------------------- data fields ----------------------------- */

   /** read buffer */
   private byte buffer[] = null;

   /** buffer size */
   private int bufferSize = 4096;

   /** size of one frame (scalar) */
   private int frameSize;

   /** number of channels */
   private int channels = format.getChannels();

   /** pixel stride */
   private int pixelStride;

   /** number of frames per pixel */
   private double framesPerPixel;

   /** filter kernel data */
   public static float filterKernel[] = new float[200];

/* ----------------------------- constructors ----------------------------- */

   // chains up to the super and computes the frame size
   public WaveformRenderer(String name, String mode, boolean sign)
                                                throws FileNotFoundException
   {
       // Field initializers, including channels, run only after this call returns, so they read
       // whatever format the superclass constructor left.
       super(name, mode, sign);
       // Bytes per frame across all channels, e.g. 16-bit stereo gives 2 * 16 / 8 = 4 and 24-bit
       // mono gives 3; the compute methods use it to align positions and step through frames.
       frameSize = channels * format.getSampleSizeInBits() / 8;
   }

   // chains up to the super and computes the frame size
   public WaveformRenderer(String name, String mode, boolean sign,
                           AudioFormat fmt)
                                                throws FileNotFoundException
   {
       // Same as the other constructor, but passes an explicit AudioFormat to the superclass.
       super(name, mode, sign, fmt);
       frameSize = channels * format.getSampleSizeInBits() / 8;
   }

/* -------------------------------- methods ------------------------------- */

   /** Configure the WaveformRenderer to render */
   public final void configure(int stride, int offset, double samplesPerPixel,
                               int xOffset)
   {
       // pixelStride is a divisor here and in both compute methods, so it must be nonzero or the
       // integer division throws ArithmeticException.
       pixelStride = stride;
       // Sample rate divided by the samplesPerPixel argument, e.g. 44100 / 441 = 100.0; values
       // below 1 switch the compute methods into their sub-frame check.
       framesPerPixel = format.getSampleRate() / samplesPerPixel;
       /*
        * Buffer size is 16 times the bytes per pixel, and at least
        * 16 frames.
        */
       int frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;
       // Only the max is cast to int, then multiplied by frameSize and integer-divided by the
       // stride; e.g. framesPerPixel 100, frameSize 4, stride 1 gives max(400, 4) * 16 = 6400
       // bytes, and framesPerPixel 0.3 is raised to 1, giving 4 * 16 = 64.
       bufferSize = Math.max((int) Math.max(framesPerPixel, 1) * frameSize / pixelStride,
                              frameSize) * 16;

       // refresh channel count and frame size
       channels = format.getChannels();
       // Recomputed after the format is read again, so the compute methods use the current channel
       // count and frame size even if they changed since construction.
       this.frameSize = channels * format.getSampleSizeInBits() / 8;

       // The buffer is allocated lazily on the first configure and kept between calls, so repeated
       // renders at the same zoom reuse one array.
       if (buffer == null)
       {
           buffer = new byte[bufferSize];
       }

       // make sure internal buffer is right size
       if (buffer.length != bufferSize)
           buffer = new byte[bufferSize];

       // A failed seek is printed and configure still returns normally, leaving the stride, frame
       // rate and buffer already updated.
       try
       {
           // Start offset in bytes for the given column offset, e.g. framesPerPixel 100, frameSize
           // 4, stride 1, offset 3 gives 1200; the loop below then steps back to a multiple of the
           // frame size so the position never splits a frame.
           int seekPos = (int) (Math.max(framesPerPixel, 1) * this.frameSize / pixelStride * offset);
           // make sure we're aligned with some frame
           while (seekPos > 0 && seekPos % frameSize != 0)
               seekPos--;
           seek(seekPos);
       }
       catch (IOException e)
       {
           System.out.println(new StringDecoder(new long[] {
                              9040303838211458093L, -4900332433214679438L,
                              6286889288071788871L, -1301424686220319625L,
                              7087797689224786384L, -6984473504271271367L }).toString() + e);
       }
   }

   /** Compute min/max peak points for the displayed range */
   public final boolean computePeakPoints(Point pts[][], int first, float height)
   {
       // Positioning and reading share one try; an IOException is printed and the method carries
       // on to decode whatever bytes the buffer holds.
       try
       {
           // When a pixel covers less than one frame, some columns fall between frames and are
           // handled before any read.
           if (framesPerPixel < 1)
           {
               double XOffset = first * framesPerPixel;
               int XIntOffset = (int) XOffset;
               double sub = XOffset - XIntOffset;
               // The fractional part of the start position decides the case, e.g. framesPerPixel
               // 0.25 and first 3 give 0.75, which is at least 0.25, while first 4 gives exactly
               // 1.0 and a fraction of 0, which falls through to the normal read.
               if (sub >= framesPerPixel)
               {
                   // At half a frame per pixel or less, every point collapses onto its lane's
                   // centre line, drawing silence.
                   if (framesPerPixel <= 0.5)
                   {
                       for (int i = 0; i < pts.length; i++)
                       {
                           for (int ch = 0; ch < channels; ch++)
                           {
                              // Both coordinates are the centre of lane ch, (2ch+1) * height / (2
                              // * channels); with height 200 and two channels that is 50 for lane
                              // 0 and 150 for lane 1.
                              pts[i][ch].setLocation(
                                  (int) ((ch * 2 + 1) * (height / (2 * channels))),
                                  (int) ((ch * 2 + 1) * (height / (2 * channels))));
                           }
                       }
                   }
                   // Returns before any read; when framesPerPixel is between 0.5 and 1 the points
                   // are left exactly as the caller passed them.
                   return true;
               }
           }

           // find beginning
           int tmpFilePointer = (int) (frameSize * framesPerPixel * first / pixelStride)
                                  + (int) dataStart;
           // make sure we're aligned with some frame in array
           while (tmpFilePointer > 0 && (tmpFilePointer - dataStart) % frameSize != 0)
               tmpFilePointer--;

           // read from stream
           seek(tmpFilePointer);
           // Reads no further than dataStart + bytesWritten, so only bytes counted as written are
           // used; a column past them reads nothing and is padded.
           int size = (int) Math.max(0, Math.min(buffer.length, dataStart + bytesWritten -
                           tmpFilePointer));
           // Reads from the frame-aligned start, e.g. frameSize 4, framesPerPixel 100, first 10,
           // stride 1 and dataStart 44 give 4000 + 44 = 4044, already aligned because 4000 is a
           // multiple of 4.
           read(buffer, 0, size);
           // pad the rest with silence
           for (int i = size; i < buffer.length; i++)
           {
              // 8-bit samples are unsigned with 0x80 as the zero level, wider samples are signed
              // with 0 as the zero level, so the padded tail decodes as silence in both cases.
              if (format.getSampleSizeInBits() == 8)
                 buffer[i] = (byte) 0x80;
              else
                 buffer[i] = 0;
           }
       }
       catch (IOException e)
       {
           System.out.println(new StringDecoder(new long[] {
                              1174858211890449932L, -487531273643984451L,
                              2663927021832718263L, -2650363050161695137L,
                              2079463435543170361L, -4551749192161268664L,
                              -2854310323150342049L }).toString() + e);
       }

       // One column per entry of pts; an empty pts array makes the next line divide by zero.
       int finalWidth = pts.length;
       // Bytes of buffer per column, taken from the bufferSize field, which matches buffer.length
       // after configure; e.g. 6400 bytes over 640 columns gives 10.
       int bufXExtent = bufferSize / pts.length;
       // Rounded down to whole frames, so 10 becomes 8 with 4-byte frames; if bufferSize is
       // smaller than the column count this reaches 0 and lineStride falls back to one frame.
       while (bufXExtent % frameSize != 0)
           bufXExtent--;

      // find the peaks
       int lineStride = Math.max(frameSize, bufXExtent);
       // Any column whose reads run past the buffer end raises ArrayIndexOutOfBoundsException,
       // which ends the whole decoding pass at that column.
       try
       {
          // handle different audio formats
          if (format.getSampleSizeInBits() == 32)
          {
              // Column i decodes bytes from i * lineStride up to the next column's start.
              for (int i = 0; i < finalWidth; i++)
              {
                 // first channel
                 float min = 0.0f;
                 // Both extremes start at zero, so each column's span always includes the centre
                 // line even when all its samples share one sign.
                 float max = 0.0f;
                 int offset = i * lineStride;
                 // The step is two frames, so only every other frame in the column is examined;
                 // with 4-byte frames j takes 0, 8, 16 and so on.
                 for (int j = 0; j < lineStride - 1; j += (frameSize << 1))
                 {
                    // Four little-endian bytes are assembled into IEEE-754 float bits, so 32-bit
                    // data is read as float samples, not integers.
                    float samp = Float.intBitsToFloat((buffer[offset + j] & 0xff) +
                                ((buffer[offset + j + 1] & 0xff) << 8) +
                                ((buffer[offset + j + 2] & 0xff) << 16) +
                                ((buffer[offset + j + 3] & 0xff) << 24));
                    min = Math.min(min, samp);
                    max = Math.max(max, samp);
                 }
                 // A float sample in [-1, 1] maps to plus or minus half a lane around the lane
                 // centre; with height 200 and two channels, min -0.5 becomes 25 and max 0.8
                 // becomes 90, stored as x and y of one Point.
                 pts[i][0].setLocation((int) ((min * height / (2 * channels)) +
                                               (height / (2 * channels))),
                                       (int) ((max * height / (2 * channels)) +
                                               (height / (2 * channels))));
                 // Only a second channel is decoded; for three or more channels the rest of each
                 // row of pts is not written here.
                 if (channels > 1)
                 {
                    // do 2nd channel
                    min = 0.0f;
                    max = 0.0f;
                    offset = i * lineStride;
                    // Starting at frameSize / channels moves to the second channel's sample within
                    // an interleaved frame, e.g. byte 2 for 16-bit stereo.
                    for (int j = frameSize / channels; j < lineStride - 1; j += (frameSize << 1))
                    {
                       float samp = Float.intBitsToFloat((buffer[offset + j] & 0xff) +
                                   ((buffer[offset + j + 1] & 0xff) << 8) +
                                   ((buffer[offset + j + 2] & 0xff) << 16) +
                                   ((buffer[offset + j + 3] & 0xff) << 24));
                       min = Math.min(min, samp);
                       max = Math.max(max, samp);
                    }
                    // The second lane is centred at 3 * height / (2 * channels), 150 for height
                    // 200 and two channels.
                    pts[i][1].setLocation((int) ((min * height / (2 * channels)) +
                                                 (3 * height / (2 * channels))),
                                          (int) ((max * height / (2 * channels)) +
                                                 (3 * height / (2 * channels))));
                 }
              }
           }

           // This test is a separate if rather than an else-if, but a 32-bit format matches none
           // of the tests in this chain, so no format is decoded twice.
           if (format.getSampleSizeInBits() == 24)
           {
              for (int i = 0; i < finalWidth; i++)
              {
                 // first channel
                 float min = 0.0f;
                 float max = 0.0f;
                 int offset = i * lineStride;
                 for (int j = 0; j < lineStride - 1; j += (frameSize << 1))
                 {
                    // The three bytes are placed in the top 24 bits and shifted back
                    // arithmetically to sign-extend, e.g. FF FF FF gives 0xFFFFFF00 >> 8 = -1 and
                    // 00 00 80 gives -8388608.
                    float samp = (((buffer[offset + j] & 0xff) << 8) +
                                 ((buffer[offset + j + 1] & 0xff) << 16) +
                                 ((buffer[offset + j + 2] & 0xff) << 24)) >> 8;
                    min = Math.min(min, samp);
                    max = Math.max(max, samp);
                 }
                 // Dividing by 8388607, the largest 24-bit value, scales samples to about [-1, 1]
                 // before the same lane mapping used for floats.
                 pts[i][0].setLocation((int) ((min / 8388607f * height / (2 * channels)) +
                                               (height / (2 * channels))),
                                       (int) ((max / 8388607f * height / (2 * channels)) +
                                               (height / (2 * channels))));
                 if (channels > 1)
                 {
                    // do 2nd channel
                    min = 0.0f;
                    max = 0.0f;
                    offset = i * lineStride;
                    for (int j = frameSize / channels; j < lineStride - 1; j += (frameSize << 1))
                    {
                       float samp = (((buffer[offset + j] & 0xff) << 8) +
                                    ((buffer[offset + j + 1] & 0xff) << 16) +
                                    ((buffer[offset + j + 2] & 0xff) << 24)) >> 8;
                       min = Math.min(min, samp);
                       max = Math.max(max, samp);
                    }
                    pts[i][1].setLocation(
                                      (int) ((min / 8388607f * height / (2 * channels)) +
                                               (3 * height / (2 * channels))),
                                      (int) ((max / 8388607f * height / (2 * channels)) +
                                               (3 * height / (2 * channels))));
                 }
              }
           }
           else if (format.getSampleSizeInBits() == 16)
           {
              for (int i = 0; i < finalWidth; i++)
              {
                 // first channel
                 float min = 0.0f;
                 float max = 0.0f;
                 int offset = i * lineStride;
                 for (int j = 0; j < lineStride - 1; j += (frameSize << 1))
                 {
                    // The low byte comes first and the cast to short sign-extends, e.g. 00 80
                    // gives -32768 and FF 7F gives 32767.
                    float samp = (short) ((buffer[offset + j] & 0xff) +
                                ((buffer[offset + j + 1] & 0xff) << 8));
                    min = Math.min(min, samp);
                    max = Math.max(max, samp);
                 }
                 // Normalized by Short.MAX_VALUE, so -32768 maps slightly below -1 and can reach
                 // just past the lane edge.
                 pts[i][0].setLocation((int) ((min / Short.MAX_VALUE * height / (2 * channels)) +
                                               (height / (2 * channels))),
                                       (int) ((max / Short.MAX_VALUE * height / (2 * channels)) +
                                               (height / (2 * channels))));
                 if (channels > 1)
                 {
                    // do 2nd channel
                    min = 0.0f;
                    max = 0.0f;
                    offset = i * lineStride;
                    for (int j = frameSize / channels; j < lineStride - 1; j += (frameSize << 1))
                    {
                       float samp = (short) ((buffer[offset + j] & 0xff) +
                                   ((buffer[offset + j + 1] & 0xff) << 8));
                       min = Math.min(min, samp);
                       max = Math.max(max, samp);
                    }
                    pts[i][1].setLocation((int) ((min / Short.MAX_VALUE * height / (2 * channels)) +
                                                 (3 * height / (2 * channels))),
                                          (int) ((max / Short.MAX_VALUE * height / (2 * channels)) +
                                                 (3 * height / (2 * channels))));
                 }
              }
           }
           else if (format.getSampleSizeInBits() == 8)
           {
              for (int i = 0; i < finalWidth; i++)
              {
                 // first channel
                 float min = 0.0f;
                 float max = 0.0f;
                 int offset = i * lineStride;
                 for (int j = 0; j < lineStride - 1; j += (frameSize << 1))
                 {
                    // Unsigned 8-bit data is centred by subtracting 128, e.g. 0x80 gives 0, 0xFF
                    // gives 127 and 0x00 gives -128.
                    float samp = (buffer[offset + j] & 0xff) - 128;
                    min = Math.min(min, samp);
                    max = Math.max(max, samp);
                 }
                 // Byte.MAX_VALUE is 127, so the full negative sample -128 scales to about -1.008
                 // of half a lane.
                 pts[i][0].setLocation((int) ((min / Byte.MAX_VALUE * height / (2 * channels)) +
                                               (height / (2 * channels))),
                                       (int) ((max / Byte.MAX_VALUE * height / (2 * channels)) +
                                               (height / (2 * channels))));
                 if (channels > 1)
                 {
                    // do 2nd channel
                    min = 0.0f;
                    max = 0.0f;
                    offset = i * lineStride;
                    for (int j = frameSize / channels; j < lineStride - 1; j += (frameSize << 1))
                    {
                       float samp = (buffer[offset + j] & 0xff) - 128;
                       min = Math.min(min, samp);
                       max = Math.max(max, samp);
                    }
                    pts[i][1].setLocation((int) ((min / Byte.MAX_VALUE * height / (2 * channels)) +
                                                 (3 * height / (2 * channels))),
                                          (int) ((max / Byte.MAX_VALUE * height / (2 * channels)) +
                                                 (3 * height / (2 * channels))));
                 }
              }
           }

       }
       catch (ArrayIndexOutOfBoundsException e)
       {
           // out-of-range reads leave the remaining points unchanged
           return true;
       }

       // Every path through this method, including the early and exception returns, reports true.
       return true;
   }

   /** Compute filtered magnitude points for the displayed range */
   public final boolean computeRmsPoints(Point pts[][], int first, float height)
   {
       // Positioning, reading and padding repeat computePeakPoints exactly, including the
       // sub-frame flat-line case and the silence padding.
       try
       {
           if (framesPerPixel < 1)
           {
               double XOffset = first * framesPerPixel;
               int XIntOffset = (int) XOffset;
               double sub = XOffset - XIntOffset;
               if (sub >= framesPerPixel)
               {
                   if (framesPerPixel <= 0.5)
                   {
                       for (int i = 0; i < pts.length; i++)
                       {
                           for (int ch = 0; ch < channels; ch++)
                           {
                              pts[i][ch].setLocation(
                                  (int) ((ch * 2 + 1) * (height / (2 * channels))),
                                  (int) ((ch * 2 + 1) * (height / (2 * channels))));
                           }
                       }
                   }
                   return true;
               }
           }

           // find beginning
           int tmpFilePointer = (int) (frameSize * framesPerPixel * first / pixelStride)
                                  + (int) dataStart;
           // make sure we're aligned with some frame in array
           while (tmpFilePointer > 0 && (tmpFilePointer - dataStart) % frameSize != 0)
               tmpFilePointer--;

           // read from stream
           seek(tmpFilePointer);
           int size = (int) Math.max(0, Math.min(buffer.length, dataStart + bytesWritten -
                           tmpFilePointer));
           read(buffer, 0, size);
           // pad the rest with silence
           for (int i = size; i < buffer.length; i++)
           {
              if (format.getSampleSizeInBits() == 8)
                 buffer[i] = (byte) 0x80;
              else
                 buffer[i] = 0;
           }
       }
       catch (IOException e)
       {
           System.out.println(new StringDecoder(new long[] {
                              1174858211890449932L, -487531273643984451L,
                              2663927021832718263L, -2650363050161695137L,
                              2079463435543170361L, -4551749192161268664L,
                              -2854310323150342049L }).toString() + e);
       }

       int finalWidth = pts.length;
       int bufXExtent = bufferSize / pts.length;
       while (bufXExtent % frameSize != 0)
           bufXExtent--;

      // find the peaks
       int lineStride = Math.max(frameSize, bufXExtent);
       try
       {
          // handle different audio formats
          if (format.getSampleSizeInBits() == 32)
          {
              for (int i = 0; i < finalWidth; i++)
              {
                 // first channel
                 float maxRms = 0.0f;
                 int offset = i * lineStride;
                 // Each examined frame gets its own envelope estimate, and the column keeps the
                 // largest one.
                 for (int j = 0; j < lineStride - 1; j += (frameSize << 1))
                 {
                    float r = 0.0f, im = 0.0f;
                    // The full 200-tap window must fit before the buffer end, e.g. 6400 - 200 * 4
                    // = 5600 with 4-byte frames; later positions leave r and im at 0, giving a
                    // magnitude of 0.
                    if (offset + j < buffer.length - filterKernel.length * frameSize)
                    {
                       // Convolves 200 samples of one channel, one per frame, with filterKernel;
                       // if buildKernel never filled the static array, every tap is 0 and r stays
                       // 0.
                       for (int k = 0; k < filterKernel.length; k++)
                       {
                          r += Float.intBitsToFloat((buffer[offset + j + k * frameSize] & 0xff) +
                                      ((buffer[offset + j + 1 + k * frameSize] & 0xff) << 8) +
                                      ((buffer[offset + j + 2 + k * frameSize] & 0xff) << 16) +
                                      ((buffer[offset + j + 3 + k * frameSize] & 0xff) << 24)) * filterKernel[k];
                       }
                       // The unfiltered sample at the kernel's centre tap, 100 frames ahead, lines
                       // up with the filter output, so r and im form a quadrature pair.
                       im = Float.intBitsToFloat((buffer[offset + j + (filterKernel.length / 2) * frameSize] & 0xff) +
                                   ((buffer[offset + j + 1 + (filterKernel.length / 2) * frameSize] & 0xff) << 8) +
                                   ((buffer[offset + j + 2 + (filterKernel.length / 2) * frameSize] & 0xff) << 16) +
                                   ((buffer[offset + j + 3 + (filterKernel.length / 2) * frameSize] & 0xff) << 24));
                    }
                    // Magnitude of the pair gives the envelope height at this frame; float data is
                    // not rescaled here, unlike the integer formats below.
                    float mag = (float) (Math.sqrt(r * r + im * im));
                    maxRms = Math.max(maxRms, mag);
                 }
                 // x is set to 0 and y is the lane bottom raised by the envelope scaled to a full
                 // lane, e.g. height 200, two channels, maxRms 0.5 gives 100 - 50 = 50.
                 pts[i][0].setLocation(0, (int) ((-maxRms * height / channels) +
                                               (height / channels)));
                 if (channels > 1)
                 {
                    // do 2nd channel
                    maxRms = 0.0f;
                    offset = i * lineStride;
                    // Second channel starts at its byte offset within the frame, with the kernel
                    // taps still one frame apart so they stay on that channel.
                    for (int j = frameSize / channels; j < lineStride - 1; j += (frameSize << 1))
                    {
                       float r = 0.0f, im = 0.0f;
                       if (offset + j < buffer.length - filterKernel.length * frameSize)
                       {
                          for (int k = 0; k < filterKernel.length; k++)
                          {
                             r += Float.intBitsToFloat((buffer[offset + j + k * frameSize] & 0xff) +
                                         ((buffer[offset + j + 1 + k * frameSize] & 0xff) << 8) +
                                         ((buffer[offset + j + 2 + k * frameSize] & 0xff) << 16) +
                                         ((buffer[offset + j + 3 + k * frameSize] & 0xff) << 24)) * filterKernel[k];
                          }
                          im = Float.intBitsToFloat((buffer[offset + j + (filterKernel.length / 2) * frameSize] & 0xff) +
                                   ((buffer[offset + j + 1 + (filterKernel.length / 2) * frameSize] & 0xff) << 8) +
                                   ((buffer[offset + j + 2 + (filterKernel.length / 2) * frameSize] & 0xff) << 16) +
                                   ((buffer[offset + j + 3 + (filterKernel.length / 2) * frameSize] & 0xff) << 24));
                       }
                       float mag = (float) (Math.sqrt(r * r + im * im));
                       maxRms = Math.max(maxRms, mag);
                    }
                    // The second lane's bottom is 2 * height / channels, so the same envelope of
                    // 0.5 lands at 150 for height 200.
                    pts[i][1].setLocation(0, (int) ((-maxRms * height / channels) +
                                                 (2 * height / channels)));
                 }
              }
           }

           // Integer formats follow the same envelope steps, differing only in how each sample is
           // decoded and scaled.
           if (format.getSampleSizeInBits() == 24)
           {
              for (int i = 0; i < finalWidth; i++)
              {
                 // first channel
                 float maxRms = 0.0f;
                 int offset = i * lineStride;
                 for (int j = 0; j < lineStride - 1; j += (frameSize << 1))
                 {
                    float r = 0.0f, im = 0.0f;
                    if (offset + j < buffer.length - filterKernel.length * frameSize)
                    {
                       for (int k = 0; k < filterKernel.length; k++)
                       {
                          // Each 24-bit tap is sign-extended as in computePeakPoints and divided
                          // by 8388607 so that r and im share the [-1, 1] range.
                          r += ((((buffer[offset + j + k * frameSize] & 0xff) << 8) +
                                      ((buffer[offset + j + 1 + k * frameSize] & 0xff) << 16) +
                                      ((buffer[offset + j + 2 + k * frameSize] & 0xff) << 24)) >> 8) /
                                  8388607f * filterKernel[k];
                       }
                       im = ((((buffer[offset + j + (filterKernel.length / 2) * frameSize] & 0xff) << 8) +
                                   ((buffer[offset + j + 1 + (filterKernel.length / 2) * frameSize] & 0xff) << 16) +
                                   ((buffer[offset + j + 2 + (filterKernel.length / 2) * frameSize] & 0xff) << 24)) >> 8) /
                                  8388607f;
                    }
                    float mag = (float) (Math.sqrt(r * r + im * im));
                    maxRms = Math.max(maxRms, mag);
                 }
                 pts[i][0].setLocation(0, (int) ((-maxRms * height / channels) +
                                               (height / channels)));
                 if (channels > 1)
                 {
                    // do 2nd channel
                    maxRms = 0.0f;
                    offset = i * lineStride;
                    for (int j = frameSize / channels; j < lineStride - 1; j += (frameSize << 1))
                    {
                       float r = 0.0f, im = 0.0f;
                       if (offset + j < buffer.length - filterKernel.length * frameSize)
                       {
                          for (int k = 0; k < filterKernel.length; k++)
                          {
                             r += ((((buffer[offset + j + k * frameSize] & 0xff) << 8) +
                                         ((buffer[offset + j + 1 + k * frameSize] & 0xff) << 16) +
                                         ((buffer[offset + j + 2 + k * frameSize] & 0xff) << 24)) >> 8) /
                                      8388607f * filterKernel[k];
                          }
                          im = ((((buffer[offset + j + (filterKernel.length / 2) * frameSize] & 0xff) << 8) +
                                               ((buffer[offset + j + 1 + (filterKernel.length / 2) * frameSize] & 0xff) << 16) +
                                               ((buffer[offset + j + 2 + (filterKernel.length / 2) * frameSize] & 0xff) << 24)) >> 8) /
                                          8388607f;
                       }
                       float mag = (float) (Math.sqrt(r * r + im * im));
                       maxRms = Math.max(maxRms, mag);
                    }
                    pts[i][1].setLocation(0, (int) ((-maxRms * height / channels) +
                                                 (2 * height / channels)));
                 }
              }
           }
           else if (format.getSampleSizeInBits() == 16)
           {
              for (int i = 0; i < finalWidth; i++)
              {
                 // first channel
                 float maxRms = 0.0f;
                 int offset = i * lineStride;
                 for (int j = 0; j < lineStride - 1; j += (frameSize << 1))
                 {
                    float r = 0.0f, im = 0.0f;
                    if (offset + j < buffer.length - filterKernel.length * frameSize)
                    {
                       for (int k = 0; k < filterKernel.length; k++)
                       {
                          // 16-bit taps are sign-extended through the short cast and divided by
                          // 32767, keeping the envelope comparable with the other formats.
                          r += ((short) ((buffer[offset + j + k * frameSize] & 0xff) +
                                      ((buffer[offset + j + 1 + k * frameSize] & 0xff) << 8))) /
                                  32767.0f * filterKernel[k];
                       }
                       im = (short) ((buffer[offset + j + (filterKernel.length / 2) * frameSize] & 0xff) +
                                   ((buffer[offset + j + 1 + (filterKernel.length / 2) * frameSize] & 0xff) << 8)) /
                                  32767.0f;
                    }
                    float mag = (float) (Math.sqrt(r * r + im * im));
                    maxRms = Math.max(maxRms, mag);
                 }
                 pts[i][0].setLocation(0, (int) ((-maxRms * height / channels) +
                                               (height / channels)));
                 if (channels > 1)
                 {
                    // do 2nd channel
                    maxRms = 0.0f;
                    offset = i * lineStride;
                    for (int j = frameSize / channels; j < lineStride - 1; j += (frameSize << 1))
                    {
                       float r = 0.0f, im = 0.0f;
                       if (offset + j < buffer.length - filterKernel.length * frameSize)
                       {
                          for (int k = 0; k < filterKernel.length; k++)
                          {
                             r += ((short) ((buffer[offset + j + k * frameSize] & 0xff) +
                                         ((buffer[offset + j + 1 + k * frameSize] & 0xff) << 8))) /
                                      32767.0f * filterKernel[k];
                          }
                          im = (short) ((buffer[offset + j + (filterKernel.length / 2) * frameSize] & 0xff) +
                                               ((buffer[offset + j + 1 + (filterKernel.length / 2) * frameSize] & 0xff) << 8)) /
                                      32767.0f;
                       }
                       float mag = (float) (Math.sqrt(r * r + im * im));
                       maxRms = Math.max(maxRms, mag);
                    }
                    pts[i][1].setLocation(0, (int) ((-maxRms * height / channels) +
                                                 (2 * height / channels)));
                 }
              }
           }
           else if (format.getSampleSizeInBits() == 8)
           {
              for (int i = 0; i < finalWidth; i++)
              {
                 // first channel
                 float maxRms = 0.0f;
                 int offset = i * lineStride;
                 for (int j = 0; j < lineStride - 1; j += (frameSize << 1))
                 {
                    float r = 0.0f, im = 0.0f;
                    if (offset + j < buffer.length - filterKernel.length * frameSize)
                    {
                       for (int k = 0; k < filterKernel.length; k++)
                       {
                          // 8-bit taps are centred by subtracting 128 and divided by 127 before
                          // weighting.
                          r += ((buffer[offset + j + k * frameSize] & 0xff) - 128) /
                                  127.0f * filterKernel[k];
                       }
                       im = ((buffer[offset + j + (filterKernel.length / 2) * frameSize] & 0xff) - 128) /
                                  127.0f;
                    }
                    float mag = (float) (Math.sqrt(r * r + im * im));
                    maxRms = Math.max(maxRms, mag);
                 }
                 pts[i][0].setLocation(0, (int) ((-maxRms * height / channels) +
                                               (height / channels)));
                 if (channels > 1)
                 {
                    // do 2nd channel
                    maxRms = 0.0f;
                    offset = i * lineStride;
                    for (int j = frameSize / channels; j < lineStride - 1; j += (frameSize << 1))
                    {
                       float r = 0.0f, im = 0.0f;
                       if (offset + j < buffer.length - filterKernel.length * frameSize)
                       {
                          for (int k = 0; k < filterKernel.length; k++)
                          {
                             r += ((buffer[offset + j + k * frameSize] & 0xff) - 128) /
                                      127.0f * filterKernel[k];
                          }
                          im = ((buffer[offset + j + (filterKernel.length / 2) * frameSize] & 0xff) - 128) /
                                      127.0f;
                       }
                       float mag = (float) (Math.sqrt(r * r + im * im));
                       maxRms = Math.max(maxRms, mag);
                    }
                    pts[i][1].setLocation(0, (int) ((-maxRms * height / channels) +
                                                 (2 * height / channels)));
                 }
              }
           }

       }
       catch (ArrayIndexOutOfBoundsException e)
       {
           // out-of-range reads leave the remaining points unchanged
           return true;
       }

       // As in computePeakPoints, each exit of this method returns true.
       return true;
   }

   /** Build a Hilbert FIR filter */
   public static void buildKernel(float kernel[])
   {
      // Clears every entry first, so even taps, including the centre tap, stay exactly 0.
      for (int i = 0; i < kernel.length; i++)
      {
         kernel[i] = 0.0f;
      }
      // Only odd indices get weights; for a length of 200 each odd i is an odd distance from the
      // centre 100, so the squared sine factor is 1.
      for (int i = 1; i < kernel.length; i += 2)
      {
         // Weight is (2 / N) / tan(pi * m / N) with m = i - N / 2; for N 200, i 101 gives 0.01 /
         // tan(pi / 200), about 0.637, and i 99 gives about -0.637, so the taps are antisymmetric
         // and m never reaches 0 or plus or minus N / 2, where tan would be 0 or unbounded.
         kernel[i] = (float)((2.0f / kernel.length) *
                         Math.sin(Math.PI * (i - kernel.length / 2) / 2.0) *
                         Math.sin(Math.PI * (i - kernel.length / 2) / 2.0)
                            /
                         Math.tan(Math.PI * (i - kernel.length / 2) / kernel.length));
      }
   }
}
