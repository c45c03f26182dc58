/*
 * Stands in for a sound card: a mixer with any number of playback lines (SourceDataLine) and
 * capture lines (TargetDataLine) in little-endian PCM: signed 16 and 24 bit, unsigned 8 bit and
 * float 32 bit, any rate and channel count.
 */
package sounddevice;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class StandInMixer implements Mixer {
    static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "workstation stubs",
            "Sound card stand-in", "1.0") { };

    static final AudioFormat[] FORMATS = {
        format(AudioFormat.Encoding.PCM_SIGNED, 16),
        format(AudioFormat.Encoding.PCM_SIGNED, 24),
        format(AudioFormat.Encoding.PCM_UNSIGNED, 8),
        format(AudioFormat.Encoding.PCM_FLOAT, 32),
    };

    private static final DataLine.Info SOURCE_INFO = new DataLine.Info(SourceDataLine.class, FORMATS,
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    private static final DataLine.Info TARGET_INFO = new DataLine.Info(TargetDataLine.class, FORMATS,
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private final List<Line> openLines = new ArrayList<Line>();

    private static AudioFormat format(AudioFormat.Encoding encoding, int bits) {
        return new AudioFormat(encoding, AudioSystem.NOT_SPECIFIED, bits, AudioSystem.NOT_SPECIFIED,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false);
    }

    synchronized void opened(Line line) {
        if (!openLines.contains(line)) {
            openLines.add(line);
        }
    }

    synchronized void closed(Line line) {
        openLines.remove(line);
    }

    @Override
    public Mixer.Info getMixerInfo() {
        return INFO;
    }

    @Override
    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] {SOURCE_INFO};
    }

    @Override
    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[] {TARGET_INFO};
    }

    @Override
    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return info.matches(SOURCE_INFO) ? getSourceLineInfo() : new Line.Info[0];
    }

    @Override
    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return info.matches(TARGET_INFO) ? getTargetLineInfo() : new Line.Info[0];
    }

    @Override
    public boolean isLineSupported(Line.Info info) {
        return info.matches(SOURCE_INFO) || info.matches(TARGET_INFO);
    }

    @Override
    public Line getLine(Line.Info info) {
        AudioFormat requested = null;
        if (info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0) {
            requested = ((DataLine.Info) info).getFormats()[0];
        }
        if (info.matches(SOURCE_INFO)) {
            return new StandInSourceLine(this, SOURCE_INFO, requested);
        }
        if (info.matches(TARGET_INFO)) {
            return new StandInTargetLine(this, TARGET_INFO, requested);
        }
        throw new IllegalArgumentException("line not supported: " + info);
    }

    @Override
    public int getMaxLines(Line.Info info) {
        return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    @Override
    public synchronized Line[] getSourceLines() {
        List<Line> lines = new ArrayList<Line>();
        for (Line line : openLines) {
            if (line instanceof SourceDataLine) {
                lines.add(line);
            }
        }
        return lines.toArray(new Line[0]);
    }

    @Override
    public synchronized Line[] getTargetLines() {
        List<Line> lines = new ArrayList<Line>();
        for (Line line : openLines) {
            if (line instanceof TargetDataLine) {
                lines.add(line);
            }
        }
        return lines.toArray(new Line[0]);
    }

    @Override
    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("synchronization not supported");
    }

    @Override
    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("synchronization not supported");
    }

    @Override
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    @Override
    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isOpen() {
        return true;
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
