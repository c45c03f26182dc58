/*
 * Stands in for a sound card: what the stand-in's playback and capture lines share (format,
 * buffer, open/start/stop state and a clock that runs at the format's frame rate while started).
 */
package sounddevice;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

abstract class StandInDataLine implements DataLine {
    static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 2, true, false);

    private final StandInMixer mixer;
    private final DataLine.Info info;
    protected AudioFormat format;
    protected int bufferFrames;
    protected boolean open;
    protected boolean running;
    /** Device frames done when the clock was last set, and the time it was set. */
    protected long baseFrames;
    protected long baseNanos;

    StandInDataLine(StandInMixer mixer, DataLine.Info info, AudioFormat requested) {
        this.mixer = mixer;
        this.info = info;
        format = complete(requested);
        bufferFrames = defaultBufferFrames(format);
    }

    /** Fills unspecified fields from 44.1 kHz, 16 bit, stereo. */
    private static AudioFormat complete(AudioFormat f) {
        if (f == null) {
            return DEFAULT_FORMAT;
        }
        float rate = f.getSampleRate() == AudioSystem.NOT_SPECIFIED ? 44100f : f.getSampleRate();
        int bits = f.getSampleSizeInBits() == AudioSystem.NOT_SPECIFIED ? 16 : f.getSampleSizeInBits();
        int channels = f.getChannels() == AudioSystem.NOT_SPECIFIED ? 2 : f.getChannels();
        return new AudioFormat(f.getEncoding(), rate, bits, channels, (bits + 7) / 8 * channels, rate,
                f.isBigEndian());
    }

    /** Half a second. */
    private static int defaultBufferFrames(AudioFormat f) {
        return Math.max(1, (int) (f.getFrameRate() / 2));
    }

    /** Frames the device has done by now at the format's rate, counted from the last clock set. */
    protected long clockFrames() {
        if (!running) {
            return baseFrames;
        }
        return baseFrames + (long) ((System.nanoTime() - baseNanos) * (double) format.getFrameRate() / 1e9);
    }

    protected void setClock(long frames) {
        baseFrames = frames;
        baseNanos = System.nanoTime();
    }

    /** Waits on this line's monitor for about the time the given frames take, at least 1 ms. */
    protected void waitFrames(long frames) {
        long ms = Math.max(1, Math.min(50, (long) (frames * 1000.0 / format.getFrameRate())));
        try {
            wait(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        synchronized (this) {
            if (open) {
                return;
            }
            this.format = complete(format);
            bufferFrames = bufferSize > 0 ? Math.max(1, bufferSize / this.format.getFrameSize())
                                          : defaultBufferFrames(this.format);
            open = true;
            running = false;
            setClock(0);
            opened();
        }
        mixer.opened(this);
    }

    public void open(AudioFormat format) throws LineUnavailableException {
        open(format, AudioSystem.NOT_SPECIFIED);
    }

    @Override
    public void open() throws LineUnavailableException {
        open(format, AudioSystem.NOT_SPECIFIED);
    }

    /** Called once the line is open. */
    protected void opened() throws LineUnavailableException {
    }

    /** Called once the line is closed. */
    protected void closed() {
    }

    @Override
    public void close() {
        synchronized (this) {
            if (!open) {
                return;
            }
            stop();
            open = false;
            closed();
            notifyAll();
        }
        mixer.closed(this);
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    @Override
    public synchronized void start() {
        if (open && !running) {
            setClock(baseFrames);
            running = true;
            notifyAll();
        }
    }

    @Override
    public synchronized void stop() {
        if (running) {
            setClock(framePosition());
            running = false;
            notifyAll();
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public synchronized boolean isActive() {
        return running;
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public synchronized int getBufferSize() {
        return bufferFrames * format.getFrameSize();
    }

    /** Frames played (playback) or captured (recording) so far. */
    protected abstract long framePosition();

    @Override
    public synchronized int getFramePosition() {
        return (int) framePosition();
    }

    @Override
    public synchronized long getLongFramePosition() {
        return framePosition();
    }

    @Override
    public synchronized long getMicrosecondPosition() {
        return (long) (framePosition() * 1e6 / format.getFrameRate());
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public Line.Info getLineInfo() {
        return info;
    }

    @Override
    public Control[] getControls() {
        return new Control[0];
    }

    @Override
    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    @Override
    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("no controls");
    }

    @Override
    public void addLineListener(LineListener listener) {
    }

    @Override
    public void removeLineListener(LineListener listener) {
    }
}
