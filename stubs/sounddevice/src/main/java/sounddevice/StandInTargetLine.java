/*
 * Stands in for a sound card's capture line. While started it captures frames at the format's
 * rate; read() blocks until they are there. The frames come from the wave file named by the
 * system property "sounddevice.input" (its sample data, taken as being in the line's format), or
 * are silence. Frames not read within the line's buffer are lost, as on a sound card.
 */
package sounddevice;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

class StandInTargetLine extends StandInDataLine implements TargetDataLine {
    /** Frames handed out or dropped since the line was opened. */
    private long taken;
    private RandomAccessFile in;
    private long inputLeft;

    StandInTargetLine(StandInMixer mixer, DataLine.Info info, AudioFormat requested) {
        super(mixer, info, requested);
    }

    @Override
    protected long framePosition() {
        return clockFrames();
    }

    /** Frames captured and not yet read; older ones than a buffer's worth are dropped. */
    private long waiting() {
        long captured = framePosition();
        if (captured - taken > bufferFrames) {
            skipInput((captured - bufferFrames - taken) * format.getFrameSize());
            taken = captured - bufferFrames;
        }
        return captured - taken;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        int frameSize = format.getFrameSize();
        int frames = len / frameSize;
        int done = 0;
        synchronized (this) {
            while (done < frames && open) {
                long ready = waiting();
                if (ready > 0) {
                    int n = (int) Math.min(ready, frames - done);
                    fill(b, off + done * frameSize, n * frameSize);
                    taken += n;
                    done += n;
                } else if (running) {
                    waitFrames(frames - done);
                } else {
                    break;
                }
            }
        }
        return done * frameSize;
    }

    @Override
    public synchronized int available() {
        return (int) waiting() * format.getFrameSize();
    }

    @Override
    public synchronized void drain() {
        // Captured frames stay readable; nothing is in flight.
    }

    @Override
    public synchronized void flush() {
        long ready = waiting();
        skipInput(ready * format.getFrameSize());
        taken += ready;
        notifyAll();
    }

    @Override
    protected void opened() throws LineUnavailableException {
        taken = 0;
        inputLeft = 0;
        String path = System.getProperty("sounddevice.input");
        if (path != null && path.length() > 0) {
            try {
                in = new RandomAccessFile(path, "r");
                inputLeft = WaveHeader.findData(in);
            } catch (IOException e) {
                throw new LineUnavailableException("cannot read " + path + ": " + e);
            }
        }
    }

    @Override
    protected void closed() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                System.err.println("sounddevice: " + e);
            }
            in = null;
        }
    }

    /** Input file bytes while there are any, then silence. */
    private void fill(byte[] b, int off, int len) {
        int got = 0;
        if (in != null && inputLeft > 0) {
            try {
                got = in.read(b, off, (int) Math.min(len, inputLeft));
                got = Math.max(got, 0);
                inputLeft -= got;
            } catch (IOException e) {
                System.err.println("sounddevice: " + e);
                inputLeft = 0;
            }
        }
        byte silence = format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED ? (byte) 0x80 : 0;
        for (int i = off + got; i < off + len; i++) {
            b[i] = silence;
        }
    }

    private void skipInput(long bytes) {
        if (in != null && inputLeft > 0) {
            long n = Math.min(bytes, inputLeft);
            try {
                in.seek(in.getFilePointer() + n);
                inputLeft -= n;
            } catch (IOException e) {
                inputLeft = 0;
            }
        }
    }
}
