/*
 * Stands in for a sound card's playback line. write() takes bytes only as fast as the format's
 * rate plays them (after filling the line's buffer), and getMicrosecondPosition() follows the
 * frames played. If the system property "sounddevice.output" names a file, everything written is
 * also saved there as a wave file.
 */
package sounddevice;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

class StandInSourceLine extends StandInDataLine implements SourceDataLine {
    /** Frames handed to the line since it was opened. */
    private long written;
    private RandomAccessFile out;

    StandInSourceLine(StandInMixer mixer, DataLine.Info info, AudioFormat requested) {
        super(mixer, info, requested);
    }

    /** Frames played: the clock, but never past what was written; an underrun restarts the clock. */
    @Override
    protected long framePosition() {
        long played = clockFrames();
        if (played >= written) {
            if (running) {
                setClock(written);
            }
            return written;
        }
        return played;
    }

    @Override
    public int write(byte[] b, int off, int len) {
        int frameSize = format.getFrameSize();
        int frames = len / frameSize;
        int done = 0;
        synchronized (this) {
            while (done < frames && open) {
                long space = bufferFrames - (written - framePosition());
                if (space > 0) {
                    int n = (int) Math.min(space, frames - done);
                    save(b, off + done * frameSize, n * frameSize);
                    written += n;
                    done += n;
                } else if (running) {
                    waitFrames(frames - done);
                } else {
                    // Like a sound card: a stopped line takes only what fits in its buffer.
                    break;
                }
            }
        }
        return done * frameSize;
    }

    @Override
    public synchronized int available() {
        return (int) (bufferFrames - (written - framePosition())) * format.getFrameSize();
    }

    @Override
    public synchronized void drain() {
        while (open && running && framePosition() < written) {
            waitFrames(written - framePosition());
        }
    }

    @Override
    public synchronized void flush() {
        written = framePosition();
        setClock(written);
        notifyAll();
    }

    @Override
    protected void opened() throws LineUnavailableException {
        written = 0;
        String path = System.getProperty("sounddevice.output");
        if (path != null && path.length() > 0) {
            try {
                out = new RandomAccessFile(path, "rw");
                out.setLength(0);
                WaveHeader.write(out, format, 0);
            } catch (IOException e) {
                throw new LineUnavailableException("cannot write " + path + ": " + e);
            }
        }
    }

    @Override
    protected void closed() {
        if (out != null) {
            try {
                WaveHeader.write(out, format, out.length() - WaveHeader.SIZE);
                out.close();
            } catch (IOException e) {
                System.err.println("sounddevice: " + e);
            }
            out = null;
        }
    }

    private void save(byte[] b, int off, int len) {
        if (out != null) {
            try {
                out.seek(out.length());
                out.write(b, off, len);
            } catch (IOException e) {
                System.err.println("sounddevice: " + e);
            }
        }
    }
}
