/*
 * Shows one audio clip on a timeline as a waveform panel, holding the clip's audio stream and two
 * waveform readers and passing timing and state flags through to that stream. Rendering runs off
 * the event thread. reset waits until no render is running, sets drawing and starts a worker that
 * runs run(). run waits for any running downmix task, draws peak or RMS columns into an offscreen
 * image spanning three visible widths, then repaints. paintComponent copies that image and skips
 * while drawing is set. Selection highlights are painted directly into the same image, and writeTo
 * and readFrom keep a matching field order in the project stream.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Timeline clip backed by one AudioStream. Most setters and flag methods read track fields
 * directly, so they need a loaded track; getters guard against null and return 0, 0.0 or false
 * instead.
 */
public class TrackWaveformPanel extends JPanel implements TrackClip, Runnable, ResultHandler {
    /**
     * Title shown at the east edge; writeTo saves its text first and readFrom restores it first.
     */
    protected JLabel label;
    /**
     * Chooses the selected colour variants in paintBackground, paintComponent and refreshColors.
     */
    protected boolean selected;
    /**
     * Open audio stream of the clip; null before a file is loaded and after isSaved closes
     * everything.
     */
    protected AudioStream track;
    /**
     * Renderer used when the scale is above 8 pixels per unit; also supplies the channel count in
     * run and the path that writeTo stores.
     */
    protected WaveformRenderer fineReader;
    /**
     * Renderer read from a separate peak file, used when the scale is 8 or below; opened by
     * openPeakFile or showEditorDialog.
     */
    protected WaveformRenderer coarseReader;
    /**
     * Offscreen waveform image drawn at scrollOffset by paintComponent; null until the first
     * render and set back to null when nothing is visible.
     */
    private BufferedImage buffer;
    /**
     * Graphics of buffer; paintComponent draws nothing while it is null.
     */
    private Graphics2D bufferGraphics;
    /**
     * Render thread; each reset starts a new one.
     */
    private Thread worker;
    /**
     * True from the moment reset starts a worker until run leaves on any path. paintComponent
     * skips while it is set and reset spins on it, which is why it is volatile.
     */
    private volatile boolean drawing;
    private boolean dirty;
    /**
     * Panel x at which the buffer's left edge sits. run sets it to the clipped strip start; live
     * reversed painting advances it in steps of 2000.
     */
    private int scrollOffset;
    /**
     * 0 fills the whole background; with two or more channels, 1 highlights the top half and any
     * other value the bottom half.
     */
    public byte channelMode;
    private byte displayMode;
    /**
     * Selection ends in panel pixels; equal values mean there is no selection, and run then skips
     * the highlight.
     */
    private int selStart;
    private int selEnd;
    private ByteHolder settings;
    /**
     * Downmix task whose running flag run polls before drawing; set by showEditorDialog.
     */
    private ChannelDownmixTask progress;
    /**
     * Next column drawn by the live reversed painting in paintComponent.
     */
    private int paintedX;
    /**
     * Set by createTrack; for mono streams, 1 makes live painting draw the left peak instead of
     * the polled right peak.
     */
    private int channelLayout;
    /**
     * Picks the render scale and, at 0, the full track height; see the constructor note.
     */
    private byte zoomIndex;

    /**
     * zoomIndex picks run's scale: 1 and 3 have their own, others use Metrics.zoom, and 0
     * also forces the full track height.
     */
    public TrackWaveformPanel(byte zoomIndex) {
        // Every reference starts null and every counter at zero, so run paints only a background
        // until a reader exists and paintComponent paints nothing until a track exists.
        this.drawing = false;
        this.worker = null;
        this.dirty = false;
        this.buffer = null;
        this.bufferGraphics = null;
        this.scrollOffset = 0;
        this.channelMode = 0;
        this.displayMode = 0;
        this.selStart = 0;
        this.selEnd = 0;
        this.settings = new ByteHolder();
        this.progress = null;
        this.paintedX = 0;
        this.channelLayout = 0;
        this.track = null;
        this.fineReader = null;
        this.coarseReader = null;
        // ClipTitleLayout takes this panel and places the label added under "East" below.
        this.setLayout(new ClipTitleLayout(this));
        // Initial title is a Messages lookup; setTitle later replaces it.
        this.label = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{2931669913007261200L, 1554737786139412497L}).toString()));
        this.label.setFont(Fonts.labelFont);
        this.label.setForeground(Color.white);
        this.setBackground(ColorPalette.getBackground());
        this.add(this.label, "East");
        this.zoomIndex = zoomIndex;
        this.selected = false;
    }

    /**
     * Worker body started by reset. It has to clear drawing on every exit, otherwise
     * paintComponent would stop drawing and the next reset would wait forever.
     */
    @Override
    public void run() {
        // Polls every 100 ms until the downmix task clears running, so drawing starts only after
        // it stops. An interrupt is printed and the wait goes on.
        if (this.progress != null) {
            while (this.progress.running) {
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException e) {
                    String string = new StringDecoder(new long[]{-3257879970740878641L, -6717053284457341199L, -1656874742035151822L, -5852454594101977005L, -2702352832147197783L}).toString() + e;
                    System.out.println(string);
                }
            }
        }
        // Without a fine reader it only fills a 2000 by trackHeight background page and puts it at
        // offset 0; live reversed painting in paintComponent then draws into this page.
        if (this.fineReader == null) {
            Rectangle area = new Rectangle(0, 0, 2000, Metrics.trackHeight);
            this.buffer = (BufferedImage)this.createImage(2000, Metrics.trackHeight);
            this.bufferGraphics = (Graphics2D)this.buffer.getGraphics();
            this.paintBackground(this.bufferGraphics, area.width, area.height);
            this.drawing = false;
            this.scrollOffset = 0;
            this.repaint();
            return;
        }
        // the rendered strip covers one visible width on each side of the viewport
        Rectangle visible = ((JLayeredPane)this.getParent()).getVisibleRect();
        // Example: a view at x 1000 and width 500 becomes a strip at x 500 and width 1500.
        visible.x -= visible.width;
        visible.width += 2 * visible.width;
        Rectangle bounds = this.getBounds();
        Rectangle clip = new Rectangle(visible);
        // Intersects the strip with the panel bounds and makes x panel-local. Example: bounds x
        // 800 and width 3000 against strip 500..2000 give x 800, width 1200, then local x 0.
        clip.x = Math.max(visible.x, bounds.x);
        clip.width = Math.min(visible.x + visible.width, bounds.x + bounds.width) - clip.x;
        clip.x -= bounds.x;
        // With no overlap the width goes negative; clamping it to 0 sends control to the tail,
        // which leaves buffer null.
        int width = Math.max(clip.width, 0);
        int height = Math.max(clip.height, 0);
        // Zoom index 0 always renders the full track height, whatever part of the panel is
        // visible.
        if (this.zoomIndex == 0) {
            height = Metrics.trackHeight;
        }
        if (width != 0 && height != 0) {
            // Zoom indexes 1 and 3 have their own scales. Any other index uses Metrics.zoom.
            double scale = Metrics.zoom;
            if (this.zoomIndex == 1) {
                scale = Metrics.pixelsPerSecond;
            }
            if (this.zoomIndex == 3) {
                scale = Metrics.horizontalZoom;
            }
            // Pixel width of the trimmed clip; the column loops stop there. Example: trimLength 10
            // at scale 50 gives 500.
            int trackWidth = (int)(this.track.trimLength * scale);
            // Kept so paintComponent draws the image at the same panel x where the strip starts.
            this.scrollOffset = clip.x;
            this.buffer = (BufferedImage)this.createImage(width, height);
            // createImage returns null when the panel is not displayable; the render then ends
            // with drawing cleared.
            if (this.buffer == null) {
                this.drawing = false;
                return;
            }
            this.bufferGraphics = (Graphics2D)this.buffer.getGraphics();
            // paintBackground leaves the waveform colour set on the graphics, and every drawLine
            // below uses it.
            this.paintBackground(this.bufferGraphics, clip.width, height);
            int channels = this.fineReader.getFormat().getChannels();
            // One chunk covers 16 columns with one point per channel; the readers fill each
            // point's x and y.
            Point[][] points = new Point[16][channels];
            for (int column = 0; column < 16; column++) {
                for (int channel = 0; channel < channels; channel++) {
                    points[column][channel] = new Point(0, 0);
                }
            }
            // Pixel offset of the trim start from the clip start, added to each reader position.
            // Example: trimStart 2, startTime 1, scale 50 gives 50.
            int startOffset = (int)((this.getLength() - this.getClipStart()) * scale);
            // The same scale > 8 test also chooses the reader inside each loop below, so the
            // reader that gets configured is the one that gets read.
            if (scale > 8.0) {
                this.fineReader.configure(1, this.scrollOffset + startOffset, scale, 16);
            } else {
                this.coarseReader.configure(4, this.scrollOffset + startOffset, scale, 16);
            }
            // Vertical insets are subtracted from every y so the columns line up with the panel's
            // content area.
            int insets = this.getInsets().bottom + this.getInsets().top;
            // RMS mode, used when AppContext.state is 1 and connectSamples is set, joins each
            // column's y to the previous column's y for each channel. The other branch draws each
            // column from its point's x to its y.
            if (AppContext.state == 1 && DisplaySettings.connectSamples != 0) {
                float[] previous = new float[channels];
                for (int channel = 0; channel < channels; channel++) {
                    previous[channel] = 0.0f;
                }
                // x steps through 16-column chunks in reader space; subtracting scrollOffset and
                // startOffset puts the first column at buffer x 0. Example: offsets 0 and 50,
                // width 1200, trackWidth 500 give x = 50, 66, … 546, so 32 chunks.
                for (int x = this.scrollOffset + startOffset; x < width + this.scrollOffset + startOffset && x < trackWidth + startOffset; x += 16) {
                    if (scale > 8.0) {
                        this.fineReader.computeRmsPoints(points, x, height);
                    } else {
                        this.coarseReader.computeRmsPoints(points, x, height);
                    }
                    for (int column = 0; column < 16; column++) {
                        for (int channel = 0; channel < channels; channel++) {
                            this.bufferGraphics.drawLine(x + column - this.scrollOffset - startOffset, (int)previous[channel] - insets, x + column - this.scrollOffset - startOffset, (int)points[column][channel].getY() - insets);
                            // previous starts at 0, so the first line of each channel rises from
                            // the top edge.
                            previous[channel] = (float)points[column][channel].getY();
                        }
                    }
                }
            } else {
                for (int x = this.scrollOffset + startOffset; x < width + this.scrollOffset + startOffset && x < trackWidth + startOffset; x += 16) {
                    if (scale > 8.0) {
                        this.fineReader.computePeakPoints(points, x, height);
                    } else {
                        this.coarseReader.computePeakPoints(points, x, height);
                    }
                    for (int column = 0; column < 16; column++) {
                        for (int channel = 0; channel < channels; channel++) {
                            this.bufferGraphics.drawLine(x + column - this.scrollOffset - startOffset, (int)points[column][channel].getX() - insets, x + column - this.scrollOffset - startOffset, (int)points[column][channel].getY() - insets);
                        }
                    }
                }
            }
            // Moves the stored selection into buffer coordinates and clamps it to 0..width-1; if
            // both ends clamp to the same column, no highlight is drawn.
            if (this.selStart != this.selEnd && width > 0) {
                int lower = Math.min(this.selStart, this.selEnd);
                int upper = Math.max(this.selStart, this.selEnd);
                int from = Math.max(lower - this.scrollOffset - startOffset, 0);
                int to = Math.max(upper - this.scrollOffset - startOffset, 0);
                int left = Math.min(from, this.buffer.getWidth() - 1);
                int right = Math.min(to, this.buffer.getWidth() - 1);
                if (left != right) {
                    Rectangle selection = new Rectangle(left, (int)bounds.getY(), right - left, (int)bounds.getY() + height);
                    ColorPalette.highlightRegion(this.buffer, selection);
                }
            }
            // drawing is cleared before the scroll check below, because reset would otherwise wait
            // on this very render.
            this.dirty = false;
            this.drawing = false;
            this.repaint();
            // If the view scrolled while drawing, the strip no longer matches the view, so another
            // render is started.
            if (visible.x != ((JLayeredPane)this.getParent()).getVisibleRect().x - ((JLayeredPane)this.getParent()).getVisibleRect().width) {
                this.reset();
            }
            return;
        }
        // Nothing visible: the buffer is dropped, so paintComponent draws only the border.
        this.drawing = false;
        this.buffer = null;
    }

    /**
     * Returns the label text, which setTitle may have replaced with a project file name.
     */
    @Override
    public final String getTitle() {
        return this.label.getText();
    }

    /**
     * Stores the given title first, then replaces it when the track's file belongs to a
     * MidiProject. The replacement is the project's target file name, or the source file name when
     * there is no target, with " *" added when the project is not up to date.
     */
    @Override
    public void setTitle(String title) {
        this.label.setText(title);
        if (this.track == null) {
            return;
        }
        int index = 0;
        if (MidiProject.containsFile(new File(this.track.getPath()))) {
            index = MidiProject.indexOfFile(new File(this.track.getPath()));
            // A negative index keeps the title that was given.
            if (index < 0) {
                return;
            }
            if (MidiProject.getProject(index).getTargetFile() == null) {
                if (MidiProject.getProject(index).isUpToDate()) {
                    this.label.setText(MidiProject.getProject(index).getSourceFile().getName());
                } else {
                    this.label.setText(MidiProject.getProject(index).getSourceFile().getName() + " *");
                }
            } else if (MidiProject.getProject(index).isUpToDate()) {
                this.label.setText(MidiProject.getProject(index).getTargetFile().getName());
            } else {
                this.label.setText(MidiProject.getProject(index).getTargetFile().getName() + " *");
            }
        }
    }

    /**
     * Builds a new File from the track path on each call; needs a loaded track.
     */
    @Override
    public File getFile() {
        return new File(this.track.getPath());
    }

    @Override
    public void setFile(File file) {
    }

    @Override
    public final Player getPlayer() {
        return this.track;
    }

    public final AudioStream getAudioTrack() {
        return this.track;
    }

    /**
     * Opens the coarse reader from the given peak file. A failed open or a nonzero header result
     * shows an error naming the track path and closes the reader. An IOException is only printed.
     */
    @Override
    public final void openPeakFile(String path) {
        try {
            this.coarseReader = new WaveformRenderer(path, new StringDecoder(new long[]{-5438305489367938440L, 4896733683984172924L}).toString(), false);
            if (this.coarseReader.failed || this.coarseReader.parseHeader() != 0) {
                String string = Messages.lookupPath(new StringDecoder(new long[]{8914411447722687801L, 5434514084626707228L, 6800812390218753634L, 8670602926306978453L}).toString()) + new StringDecoder(new long[]{-2066251963700161657L, 4476850456966237709L}).toString();
                String message = string + this.track.getPath();
                JOptionPane.showMessageDialog(AppContext.mainFrame, message, Messages.lookupPath(new StringDecoder(new long[]{4052637109164861546L, 2739481640106750875L}).toString()), JOptionPane.ERROR_MESSAGE);
                this.coarseReader.close();
            }
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-8041573518848494342L, 7836561745128597926L, 4242865156233658490L, 5488593678537385066L, -985736533361038908L, -260796629573698896L, 8120492762062502543L}).toString() + e;
            System.out.println(string);
        }
    }

    @Override
    public final double getClipStart() {
        if (this.track != null) {
            return this.track.startTime;
        }
        return 0.0;
    }

    /**
     * Without a track, prints a message and leaves the clip start unchanged.
     */
    @Override
    public final void setClipStart(double value) {
        if (this.track == null) {
            String string = new StringDecoder(new long[]{-3015587882995430738L, 6789622155301719045L, -3111766294677313199L, -3840875327239024216L, 2426869299962336464L, 1419268548999335679L, -5192711445475714049L}).toString();
            System.out.println(string);
            return;
        }
        this.track.setStartTime(value);
    }

    @Override
    public final double getPosition() {
        if (this.track != null) {
            return this.track.getPlaybackEnd();
        }
        return 0.0;
    }

    /**
     * Returns the stream's duration; setSelection uses it as the clip length in time units.
     */
    @Override
    public final double getStartTime() {
        if (this.track != null) {
            return this.track.duration;
        }
        return 0.0;
    }

    /**
     * Sets the stream duration; needs a loaded track.
     */
    @Override
    public final void setEndTime(double value) {
        this.track.setDuration(value);
    }

    /**
     * Returns the trim start; run and isInRange use it as the left edge of the audible part.
     */
    @Override
    public final double getLength() {
        if (this.track != null) {
            return this.track.trimStart;
        }
        return 0.0;
    }

    /**
     * Returns the trim end; isInRange treats it as the right edge.
     */
    @Override
    public final double getEndTime() {
        if (this.track != null) {
            return this.track.trimEnd;
        }
        return 0.0;
    }

    @Override
    public final double getTrimLength() {
        if (this.track != null) {
            return this.track.trimLength;
        }
        return 0.0;
    }

    @Override
    public final void setTrimLength(double value) {
        if (this.track != null) {
            this.track.setTrimLength(value);
        }
    }

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Acts only on a real change. With a buffer it recolours the image in place instead of
     * re-rendering, then updates the panel background. Without one, the next render's
     * paintBackground picks up the new flag.
     */
    @Override
    public final void setSelected(boolean value) {
        if (value != this.selected) {
            this.selected = value;
            if (this.buffer != null) {
                if (this.selected) {
                    ColorPalette.applySelected(this.buffer);
                } else {
                    ColorPalette.removeSelected(this.buffer);
                }
                this.refreshColors();
                this.repaint();
            }
        }
    }

    @Override
    public final BufferedImage getThumbnail() {
        return this.buffer;
    }

    /**
     * Clears the highlighted span between two ends, clamped to 0..panel width and shifted into
     * buffer x, then stores 0,0 as no selection. Example: start 300, end 100, scrollOffset 0
     * clears x 100 with width 200. Equal ends change nothing.
     */
    @Override
    public final void setOrigin(int start, int end) {
        if (end != start) {
            Rectangle bounds = this.getBounds();
            start = Math.min(Math.max(start, 0), bounds.width);
            end = Math.min(Math.max(end, 0), bounds.width);
            if (end >= start) {
                Rectangle area = new Rectangle(start - this.scrollOffset, (int)bounds.getY(), end - start, (int)bounds.getY() + bounds.height);
                ColorPalette.clearRegion(this.buffer, area);
            } else {
                Rectangle area = new Rectangle(end - this.scrollOffset, (int)bounds.getY(), start - end, (int)bounds.getY() + bounds.height);
                ColorPalette.clearRegion(this.buffer, area);
            }
            this.selEnd = 0;
            this.selStart = 0;
            this.repaint();
        }
    }

    /**
     * Updates the highlight while dragging: start is the anchor, from the previous end and to the
     * new end. Only the difference is repainted. Every value is clamped to 0..panel width first,
     * then shifted by scrollOffset into buffer x.
     */
    @Override
    public final void setRegion(int start, int from, int to) {
        Rectangle bounds = this.getBounds();
        start = Math.min(Math.max(start, 0), bounds.width);
        from = Math.min(Math.max(from, 0), bounds.width);
        to = Math.min(Math.max(to, 0), bounds.width);
        // Growing to the right of the anchor: only from..to is added. Example: anchor 100, from
        // 150, to 200 highlights 150..200.
        if (to >= from && from >= start) {
            Rectangle area = new Rectangle(from - this.scrollOffset, (int)bounds.getY(), to - from, (int)bounds.getY() + bounds.height);
            ColorPalette.highlightRegion(this.buffer, area);
        } else if (to >= from && from < start) {
            // The end crossed the anchor to the right: the old left part from..start is cleared
            // and start..to is highlighted. Otherwise the left part just shrank, and from..to is
            // cleared.
            if (to >= start) {
                Rectangle cleared = new Rectangle(from - this.scrollOffset, (int)bounds.getY(), start - from, (int)bounds.getY() + bounds.height);
                ColorPalette.clearRegion(this.buffer, cleared);
                Rectangle highlighted = new Rectangle(start - this.scrollOffset, (int)bounds.getY(), to - start, (int)bounds.getY() + bounds.height);
                ColorPalette.highlightRegion(this.buffer, highlighted);
            } else {
                Rectangle cleared = new Rectangle(from - this.scrollOffset, (int)bounds.getY(), to - from, (int)bounds.getY() + bounds.height);
                ColorPalette.clearRegion(this.buffer, cleared);
            }
        } else if (to < from && from >= start) {
            // Shrinking on the right clears to..from. If the end crossed to the left of the
            // anchor, start..from is cleared and to..start is highlighted.
            if (to >= start) {
                Rectangle cleared = new Rectangle(to - this.scrollOffset, (int)bounds.getY(), from - to, (int)bounds.getY() + bounds.height);
                ColorPalette.clearRegion(this.buffer, cleared);
            } else {
                Rectangle cleared = new Rectangle(start - this.scrollOffset, (int)bounds.getY(), from - start, (int)bounds.getY() + bounds.height);
                ColorPalette.clearRegion(this.buffer, cleared);
                Rectangle highlighted = new Rectangle(to - this.scrollOffset, (int)bounds.getY(), start - to, (int)bounds.getY() + bounds.height);
                ColorPalette.highlightRegion(this.buffer, highlighted);
            }
        } else {
            // Growing to the left, with to < from < start: to..from is added.
            Rectangle area = new Rectangle(to - this.scrollOffset, (int)bounds.getY(), from - to, (int)bounds.getY() + bounds.height);
            ColorPalette.highlightRegion(this.buffer, area);
        }
        // The stored selection becomes anchor to new end, and run redraws it on the next render.
        this.selStart = start;
        this.selEnd = to;
        this.repaint();
    }

    /**
     * Clamps the selection to 0..duration in pixels. Zoom index 1 uses pixelsPerSecond, any other
     * index Metrics.zoom. Example: a duration of 10 at scale 50 limits both ends to 500. Only
     * stores the values.
     */
    @Override
    public final void setSelection(int start, int end) {
        double limit = this.getStartTime() * Metrics.zoom;
        if (this.zoomIndex == 1) {
            limit = this.getStartTime() * Metrics.pixelsPerSecond;
        }
        this.selStart = Math.min(Math.max(start, 0), (int)limit);
        this.selEnd = Math.min(Math.max(end, 0), (int)limit);
    }

    /**
     * Stores the value in the shared settings holder's mode.
     */
    @Override
    public final void setPriority(byte value) {
        this.settings.mode = value;
    }

    /**
     * Stored and returned only; nothing in rendering reads it.
     */
    @Override
    public final void setChannel(byte mode) {
        this.displayMode = mode;
    }

    @Override
    public final byte getChannel() {
        return this.displayMode;
    }

    public final byte getChannelMode() {
        return this.channelMode;
    }

    public final void setChannelMode(byte mode) {
        this.channelMode = mode;
    }

    /**
     * Field order must match readFrom: title, selected, a flag and the reader path made relative
     * to the saved file, then a flag, the track path, four doubles and six booleans. An
     * IOException is printed and gives false.
     */
    @Override
    public boolean writeTo(WriteInterface out, File file) {
        String string = null;
        // The relative path is computed before writing, and only when a fine reader exists,
        // because the flag written below says whether a path follows.
        if (this.fineReader != null) {
            string = MidiProject.makeRelativePath(this.fineReader.getPath(), file.getPath());
        }
        try {
            out.writeString(this.label.getText());
            out.writeBoolean(this.selected);
            if (this.fineReader == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                out.writeString(string);
            }
            if (this.track == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                out.writeString(this.track.getPath());
                out.writeDouble(this.track.startTime);
                out.writeDouble(this.track.duration);
                out.writeDouble(this.track.trimStart);
                out.writeDouble(this.track.trimLength);
                out.writeBoolean(this.track.disabled);
                out.writeBoolean(this.track.fading);
                out.writeBoolean(this.track.paused);
                out.writeBoolean(this.track.reversed);
                out.writeBoolean(this.track.looping);
                out.writeBoolean(this.track.fadeEnabled);
            }
            return true;
        }
        catch (IOException e) {
            String message = new StringDecoder(new long[]{5267574811978230295L, 15263056447199137L, -1367905333929385419L, -478405943826004111L, 7837188483838067901L}).toString() + e;
            System.out.println(message);
            return false;
        }
    }

    /**
     * options[0] is a Float sample rate, options[1] an Integer sample size and options[2] a
     * Boolean passed to showEditorDialog. A rate or size of -1 skips the format check.
     */
    public boolean readFrom(ReadInterface in, File file, Object[] options) {
        float sampleRate = (Float)options[0];
        int sampleSize = (Integer)options[1];
        boolean busy = (Boolean)options[2];
        try {
            // Title and selected come first, matching writeTo; any failure here returns false
            // before any file is opened.
            this.label.setText(in.readString());
            this.selected = in.readBoolean();
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-8812294062251095867L, 7774326082298154820L, 6463793525410386703L, 3775512044606363749L, 1511986519765017093L}).toString() + e;
            System.out.println(string);
            return false;
        }
        catch (ClassNotFoundException e) {
            String string = new StringDecoder(new long[]{-8812294062251095867L, 7774326082298154820L, 6463793525410386703L, 3775512044606363749L, 1511986519765017093L}).toString() + e;
            System.out.println(string);
            return false;
        }
        try {
            File audioFile = null;
            // The stored reader path is joined to the project file's folder unless it holds a
            // colon. Example: folder /p and stored a.wav give /p/a.wav. With no project file it is
            // taken as it is.
            if (in.readBoolean()) {
                if (file != null) {
                    String string = file.getParent();
                    if (!string.endsWith(File.separator)) {
                        string = string + File.separator;
                    }
                    String stored = in.readString();
                    // a colon marks an absolute path
                    if (stored.indexOf(58) >= 0) {
                        string = stored;
                    } else {
                        string += stored;
                    }
                    audioFile = new File(string);
                } else {
                    audioFile = new File(in.readString());
                }
                // A missing file marks the project unsaved. Files the user already declined, kept
                // in AppContext.dialogStack, are skipped without asking again. Choice 0 opens a
                // chooser and renames the clip; cancelling it or declining leaves audioFile null.
                if (!audioFile.exists()) {
                    AppContext.processor.setSavedState(false);
                    boolean alreadyAsked = false;
                    for (int i = 0; i < AppContext.dialogStack.size(); ++i) {
                        if (!audioFile.getPath().equals(((File)AppContext.dialogStack.get(i)).getPath())) continue;
                        alreadyAsked = true;
                    }
                    if (!alreadyAsked) {
                        String string = this.label.getText();
                        String string3 = string + new StringDecoder(new long[]{7137085672108540638L, -5366115472174473285L}).toString();
                        String message = string3 + Messages.lookupPath(new StringDecoder(new long[]{9016418981983773320L, 1431038724666841840L, 7045303488388353249L, -7233422982521790108L, -808862126219623128L, -5371867709486165170L, 2466199648060744282L, -7425251024449353817L}).toString());
                        Object[] choices = new Object[]{Messages.lookupPath(new StringDecoder(new long[]{8310965859885818443L, -8404847449259785950L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-4421096584242612728L, 2228209355475223426L}).toString())};
                        if (JOptionPane.showOptionDialog(AppContext.mainFrame, message, Messages.lookupPath(new StringDecoder(new long[]{-1729049329400926980L, -5397362171930035253L}).toString()), 0, 2, null, choices, choices[1]) == 0) {
                            JFileChooser chooser = new JFileChooser(new File(SessionSettings.waveImportFolder));
                            chooser.addChoosableFileFilter(new WaveFileFilter());
                            if (chooser.showOpenDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
                                audioFile = new File(chooser.getSelectedFile().getPath());
                                this.setTitle(chooser.getSelectedFile().getName());
                            } else {
                                audioFile = null;
                            }
                        } else {
                            AppContext.dialogStack.add(audioFile);
                            audioFile = null;
                        }
                    } else {
                        audioFile = null;
                    }
                }
                // Only a resolved file opens a reader; a failed open aborts the whole load.
                if (audioFile != null && audioFile.getPath() != null) {
                    this.fineReader = new WaveformRenderer(audioFile.getPath(), new StringDecoder(new long[]{376657213846102013L, 3222951846506062895L}).toString(), false);
                    if (this.fineReader.failed) {
                        String string = new StringDecoder(new long[]{7635411326732522252L, -8473990958881884366L, 5069947443572027153L, -7050972286819749233L}).toString();
                        System.out.println(string);
                        return false;
                    }
                }
            }
            // The stored track path is read but not used. The track opens from the same resolved
            // file as the reader, so an unresolved file leaves track null while the stream is
            // still read on below.
            if (in.readBoolean()) {
                in.readString();
                if (audioFile != null && audioFile.getPath() != null) {
                    this.track = new AudioStream(audioFile.getPath(), new StringDecoder(new long[]{376657213846102013L, 3222951846506062895L}).toString(), false);
                    if (this.track.failed) {
                        String string = new StringDecoder(new long[]{7635411326732522252L, -8473990958881884366L, 5069947443572027153L, -7050972286819749233L}).toString();
                        System.out.println(string);
                        return false;
                    }
                }
            }
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{8925579369781661531L, -808024596359171596L, -8282086850685545791L, -4303244969065220020L, -2897331566795329146L}).toString() + e;
            System.out.println(string);
            return false;
        }
        catch (ClassNotFoundException e) {
            String string = new StringDecoder(new long[]{8925579369781661531L, -808024596359171596L, -8282086850685545791L, -4303244969065220020L, -2897331566795329146L}).toString() + e;
            System.out.println(string);
            return false;
        }
        if (this.track != null) {
            // A nonzero header result means the stream could not be parsed, and loading fails.
            if (this.track.parseHeader() != 0) {
                String string = new StringDecoder(new long[]{1963726887520528149L, 5837761814547682549L, 1082643043533297775L, -442779613933648648L}).toString();
                System.out.println(string);
                return false;
            }
            // When a project format is given and the file's rate or size differs, the user is
            // warned, the audio is copied into a new uniquely named file, and both track and
            // reader are reopened from that copy. try-with-resources closes the writer.
            if (sampleRate != -1.0f && sampleSize != -1 && (this.track.getFormat().getSampleRate() != sampleRate || this.track.getFormat().getSampleSizeInBits() != sampleSize)) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-988603050386139875L, -1017033647965624054L, -6938121003186136262L, -6274953981327513692L, 6597195258442256437L, 9051980741460826294L, 5436666067879099633L, -9032671570889858370L, -3745226825074008107L, 8920430145576775640L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{2975781028473579904L, 6496874321584899459L}).toString()), JOptionPane.WARNING_MESSAGE);
                String string = MidiProject.buildUniqueName(this.track.getPath(), true);
                // copy the track into a new file and reopen from there
                try (AudioStream copy = new AudioStream(string, new StringDecoder(new long[]{333139177404281818L, 8492873692342274282L}).toString(), true)) {
                    copy.copyRange(this.track, 0.0, this.track.duration);
                    this.track.close();
                    this.track = new AudioStream(string, new StringDecoder(new long[]{-4431965142454049499L, -2567895646348239182L}).toString(), false);
                    if (this.track.parseHeader() != 0) {
                        String string2 = new StringDecoder(new long[]{1963726887520528149L, 5837761814547682549L, 1082643043533297775L, -442779613933648648L}).toString();
                        System.out.println(string2);
                        return false;
                    }
                    if (this.fineReader != null) {
                        this.fineReader.close();
                    }
                    this.fineReader = new WaveformRenderer(string, new StringDecoder(new long[]{-4431965142454049499L, -2567895646348239182L}).toString(), false);
                }
                catch (IOException e) {
                    String string3 = new StringDecoder(new long[]{2179661648612508784L, -4461499369240998691L, -7069615295497583631L, 8606460625273256313L, -6543602015688769142L}).toString() + e;
                    System.out.println(string3);
                    return false;
                }
            }
        }
        // Once the reader's header parses, showEditorDialog either opens an existing peak file or
        // starts a downmix with a modal progress dialog.
        if (this.fineReader != null) {
            if (this.fineReader.parseHeader() != 0) {
                String string = new StringDecoder(new long[]{7490668585314454171L, 3443526988475529077L, -7800452044287002921L, 1966365813174129818L}).toString();
                System.out.println(string);
                return false;
            }
            this.showEditorDialog(busy);
        }
        try {
            // Reads the four doubles and five or six booleans. With no track they are read and
            // dropped so the next record starts in the right place.
            if (this.track != null) {
                this.track.setStartTime(in.readDouble());
                this.track.setDuration(in.readDouble());
                this.track.setTrimStart(in.readDouble(), false);
                this.track.setTrimLength(in.readDouble());
                this.track.disabled = in.readBoolean();
                this.track.fading = in.readBoolean();
                this.track.paused = in.readBoolean();
                this.track.reversed = in.readBoolean();
                this.track.looping = in.readBoolean();
                // The last boolean is read only when DoubleProbe.checkValue is above 4.05, while
                // writeTo always writes it. The two must agree, or every following field shifts.
                if (DoubleProbe.checkValue > 4.05) {
                    this.track.fadeEnabled = in.readBoolean();
                }
            } else {
                in.readDouble();
                in.readDouble();
                in.readDouble();
                in.readDouble();
                in.readBoolean();
                in.readBoolean();
                in.readBoolean();
                in.readBoolean();
                in.readBoolean();
                if (DoubleProbe.checkValue > 4.05) {
                    in.readBoolean();
                }
            }
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-101472103976955284L, -7951260152758649795L, -5978316222151669887L, 4821164881495425382L, -8440244566465494761L}).toString() + e;
            System.out.println(string);
            return false;
        }
        // Panel background follows the restored flags; refreshColors needs a track.
        if (this.track != null) {
            this.refreshColors();
        }
        return true;
    }

    /**
     * Synchronized, so calls queue up. Each call waits in 100 ms steps until the current render
     * ends, then sets drawing before starting the worker so paints and other resets see it at
     * once. Priority 1 is Thread.MIN_PRIORITY.
     */
    @Override
    public final synchronized void reset() {
        while (this.drawing) {
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException e) {
                String string = new StringDecoder(new long[]{3061915364387578888L, -8031355762253530114L, -7149189910344282801L, -2892470719206866949L, 3184465159303989497L, -1881264258797112995L}).toString() + e;
                System.out.println(string);
            }
        }
        this.drawing = true;
        this.worker = new Thread(this);
        this.worker.setPriority(1);
        this.worker.start();
    }

    /**
     * Does nothing without a track or graphics, or while a render is running. Normal clips copy
     * the image at scrollOffset. Reversed clips first draw queued short peaks into the image, one
     * column per peak.
     */
    @Override
    public void paintComponent(Graphics g) {
        int top;
        int bottom;
        Rectangle area;
        float peak;
        super.paintComponent(g);
        if (this.track == null) {
            return;
        }
        if (this.bufferGraphics == null) {
            return;
        }
        if (this.drawing) {
            return;
        }
        Rectangle bounds = this.getBounds();
        if (!this.track.reversed) {
            if (this.buffer != null) {
                g.drawImage(this.buffer, this.scrollOffset, (int)bounds.getY(), this);
            }
        } else {
            // Draws columns until the panel width is reached or shortPeaks is empty.
            while (bounds.width > this.paintedX + 2 && this.track.shortPeaks.size() > 0) {
                // Stereo splits the height: the left peak is centred at h/4 and the right at 3h/4,
                // each scaled by h/4. Example: height 100 and peak 0.5 give the top column 12..37.
                if (this.track.getFormat().getChannels() > 1) {
                    peak = this.track.getShortPeakLeft();
                    top = (int)(bounds.height / 4.0f - peak * (bounds.height / 4.0f));
                    bottom = (int)(bounds.height / 4.0f + peak * (bounds.height / 4.0f));
                    this.bufferGraphics.drawLine(this.paintedX - this.scrollOffset, top, this.paintedX - this.scrollOffset, bottom);
                    peak = this.track.pollShortPeakRight();
                    top = (int)(bounds.height * 3.0f / 4.0f - peak * (bounds.height / 4.0f));
                    bottom = (int)(bounds.height * 3.0f / 4.0f + peak * (bounds.height / 4.0f));
                    this.bufferGraphics.drawLine(this.paintedX - this.scrollOffset, top, this.paintedX - this.scrollOffset, bottom);
                    ++this.paintedX;
                } else if (this.channelLayout == 1) {
                    peak = this.track.getShortPeakLeft();
                    top = (int)(bounds.height / 2.0f - peak * (bounds.height / 2.0f));
                    bottom = (int)(bounds.height / 2.0f + peak * (bounds.height / 2.0f));
                    this.bufferGraphics.drawLine(this.paintedX - this.scrollOffset, top, this.paintedX - this.scrollOffset, bottom);
                    this.track.pollShortPeakRight();
                    ++this.paintedX;
                } else {
                    peak = this.track.pollShortPeakRight();
                    top = (int)(bounds.height / 2.0f - peak * (bounds.height / 2.0f));
                    bottom = (int)(bounds.height / 2.0f + peak * (bounds.height / 2.0f));
                    this.bufferGraphics.drawLine(this.paintedX - this.scrollOffset, top, this.paintedX - this.scrollOffset, bottom);
                    ++this.paintedX;
                }
                // Each 2000 columns the page moves 2000 pixels right and is refilled with
                // background, so one 2000-wide image is reused for the whole recording.
                if (this.paintedX % 2000 != 0) continue;
                this.scrollOffset += 2000;
                area = new Rectangle(0, 0, 2000, Metrics.trackHeight);
                this.paintBackground(this.bufferGraphics, area.width, area.height);
            }
            if (this.buffer != null) {
                g.drawImage(this.buffer, this.scrollOffset, (int)bounds.getY(), this);
            }
        }
        // Border colour follows the same state priority as the waveform colour in paintBackground.
        if (this.selected) {
            if (this.track.looping) {
                if (this.track.reversed) {
                    g.setColor(ColorPalette.getSelectedArmedWaveform());
                } else {
                    g.setColor(ColorPalette.getSelectedWaveform());
                }
            } else if (this.track.disabled || this.track.fading || this.track.paused) {
                g.setColor(ColorPalette.getSelectedMutedWaveform());
            } else if (this.track.reversed) {
                g.setColor(ColorPalette.getSelectedArmedWaveform());
            } else {
                g.setColor(ColorPalette.getSelectedWaveform());
            }
        } else if (this.track.looping) {
            if (this.track.reversed) {
                g.setColor(ColorPalette.getArmedWaveform());
            } else {
                g.setColor(ColorPalette.getWaveform());
            }
        } else if (this.track.disabled || this.track.fading || this.track.paused) {
            g.setColor(ColorPalette.getMutedWaveform());
        } else if (this.track.reversed) {
            g.setColor(ColorPalette.getArmedWaveform());
        } else {
            g.setColor(ColorPalette.getWaveform());
        }
        g.drawRect(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Fills the background and then sets the waveform colour, both chosen by state. Looping wins
     * first, then disabled, fading or paused as muted, then reversed as armed, and selected picks
     * the selected variants. A null track only gets the plain background.
     */
    private void paintBackground(Graphics g, int width, int height) {
        if (this.track == null) {
            g.setColor(ColorPalette.getBackground());
            g.fillRect(0, 0, width, height);
            return;
        }
        if (this.selected) {
            if (this.track.looping) {
                if (this.track.reversed) {
                    g.setColor(ColorPalette.getSelectedArmedBackground());
                } else {
                    g.setColor(ColorPalette.getSelectedBackground());
                }
            } else if (this.track.disabled || this.track.fading || this.track.paused) {
                g.setColor(ColorPalette.getSelectedMutedBackground());
            } else if (this.track.reversed) {
                g.setColor(ColorPalette.getSelectedArmedBackground());
            } else {
                g.setColor(ColorPalette.getSelectedBackground());
            }
        } else if (this.track.looping) {
            if (this.track.reversed) {
                g.setColor(ColorPalette.getArmedBackground());
            } else {
                g.setColor(ColorPalette.getBackground());
            }
        } else if (this.track.disabled || this.track.fading || this.track.paused) {
            g.setColor(ColorPalette.getMutedBackground());
        } else if (this.track.reversed) {
            g.setColor(ColorPalette.getArmedBackground());
        } else {
            g.setColor(ColorPalette.getBackground());
        }
        // For two or more channels the channel mode replaces the state colour with split halves.
        // Fills use width * 3, so the fill reaches past the image width.
        if (this.channelMode != 0 && this.track.getFormat().getChannels() >= 2) {
            if (this.channelMode == 1) {
                g.setColor(ColorPalette.getSelectedBackground());
                g.fillRect(0, 0, width * 3, height / 2);
                g.setColor(ColorPalette.getBackground());
                g.fillRect(0, height / 2, width * 3, height / 2);
            } else {
                g.setColor(ColorPalette.getBackground());
                g.fillRect(0, 0, width * 3, height / 2);
                g.setColor(ColorPalette.getSelectedBackground());
                g.fillRect(0, height / 2, width * 3, height / 2);
            }
        } else {
            g.fillRect(0, 0, width * 3, height);
        }
        // The colour left set here is what run and paintComponent use for every drawLine.
        if (this.selected) {
            if (this.track.looping) {
                if (this.track.reversed) {
                    g.setColor(ColorPalette.getSelectedArmedWaveform());
                } else {
                    g.setColor(ColorPalette.getSelectedWaveform());
                }
            } else if (this.track.disabled || this.track.fading || this.track.paused) {
                g.setColor(ColorPalette.getSelectedMutedWaveform());
            } else if (this.track.reversed) {
                g.setColor(ColorPalette.getSelectedArmedWaveform());
            } else {
                g.setColor(ColorPalette.getSelectedWaveform());
            }
        } else if (this.track.looping) {
            if (this.track.reversed) {
                g.setColor(ColorPalette.getArmedWaveform());
            } else {
                g.setColor(ColorPalette.getWaveform());
            }
        } else if (this.track.disabled || this.track.fading || this.track.paused) {
            g.setColor(ColorPalette.getMutedWaveform());
        } else if (this.track.reversed) {
            g.setColor(ColorPalette.getArmedWaveform());
        } else {
            g.setColor(ColorPalette.getWaveform());
        }
    }

    /**
     * Opens the given file as this clip's audio. WAVE files in signed 16 or 24 bit, unsigned 8 bit
     * or float 32 bit, matching any requested rate and size, open directly. Anything else is first
     * converted into a new file. Only options[0] and options[1] are read.
     */
    @Override
    public boolean exportFile(File file, Object[] options) {
        float requestedRate = (Float)options[0];
        int requestedSize = (Integer)options[1];
        try {
            AudioFileFormat fileFormat = AudioSystem.getAudioFileFormat(file);
            AudioFormat.Encoding encoding = fileFormat.getFormat().getEncoding();
            if (fileFormat.getType() != AudioFileFormat.Type.WAVE
                    || encoding == AudioFormat.Encoding.PCM_SIGNED && fileFormat.getFormat().getSampleSizeInBits() != 16 && fileFormat.getFormat().getSampleSizeInBits() != 24
                    || encoding == AudioFormat.Encoding.PCM_UNSIGNED && fileFormat.getFormat().getSampleSizeInBits() != 8
                    || encoding == AudioFormat.Encoding.PCM_FLOAT && fileFormat.getFormat().getSampleSizeInBits() != 32
                    || encoding != AudioFormat.Encoding.PCM_FLOAT && encoding != AudioFormat.Encoding.PCM_SIGNED && encoding != AudioFormat.Encoding.PCM_UNSIGNED
                    || requestedRate != -1.0f && requestedSize != -1 && (fileFormat.getFormat().getSampleRate() != requestedRate || fileFormat.getFormat().getSampleSizeInBits() != requestedSize)) {
                // The notice shows until the user ticks its check box. The choice is kept in
                // SessionSettings.hideFormatWarning.
                if (!SessionSettings.hideFormatWarning) {
                    JCheckBox box = new JCheckBox(Messages.lookupPath(new StringDecoder(new long[]{4044677760826010873L, -4735831591219758928L, -3243087220615561262L, 8919771839344493764L, -9208676466159256950L}).toString()));
                    Object[] message = new Object[]{Messages.lookupPath(new StringDecoder(new long[]{6168772669700008258L, 6856558907927830843L, 3164781664327713166L, -819219528380793628L, -4579026119034741047L, -5310731813089792913L, 2216758785387175955L, -6786189328057492658L}).toString()), box};
                    JOptionPane.showMessageDialog(AppContext.mainFrame, message, Messages.lookupPath(new StringDecoder(new long[]{-1554001932514164718L, 7841738181059584477L}).toString()), JOptionPane.WARNING_MESSAGE);
                    SessionSettings.hideFormatWarning = box.isSelected();
                }
                // Requested rate and size override the file's only when positive, so -1 keeps the
                // file's values.
                float sampleRate = fileFormat.getFormat().getSampleRate();
                if (requestedRate > 0.0f) {
                    sampleRate = requestedRate;
                }
                int sampleSize = fileFormat.getFormat().getSampleSizeInBits();
                if (requestedSize > 0) {
                    sampleSize = requestedSize;
                }
                // 8 bit becomes unsigned, 32 bit float, the rest signed, and the frame size is
                // bytes times channels. Example: 24-bit stereo gives 6. Other sizes keep a frame
                // size equal to the channel count. The frame rate equals the sample rate and the
                // data is little-endian.
                AudioFormat.Encoding targetEncoding = AudioFormat.Encoding.PCM_SIGNED;
                int frameSize = fileFormat.getFormat().getChannels();
                if (sampleSize == 8) {
                    targetEncoding = AudioFormat.Encoding.PCM_UNSIGNED;
                } else if (sampleSize == 16) {
                    frameSize = 2 * fileFormat.getFormat().getChannels();
                } else if (sampleSize == 24) {
                    frameSize = 3 * fileFormat.getFormat().getChannels();
                } else if (sampleSize == 32) {
                    targetEncoding = AudioFormat.Encoding.PCM_FLOAT;
                    frameSize = 4 * fileFormat.getFormat().getChannels();
                }
                AudioFormat targetFormat = new AudioFormat(targetEncoding, sampleRate, sampleSize, fileFormat.getFormat().getChannels(), frameSize, sampleRate, false);
                String string = file.getPath();
                String extension = null;
                // A dot in a folder name, at the start of the file name or at the end does not count
                // as an extension. Without one, the fixed extension is appended. Any other extension
                // is replaced by it.
                int dot = string.lastIndexOf('.');
                int nameStart = string.lastIndexOf(File.separatorChar) + 1;
                if (dot > nameStart && dot < string.length() - 1) {
                    extension = string.substring(dot + 1).toLowerCase();
                }
                if (extension == null) {
                    string = string + new StringDecoder(new long[]{-5082163757162522859L, -3522007511623299493L}).toString();
                } else if (!extension.equals(new StringDecoder(new long[]{4603074824260042860L, 875907396483169117L}).toString())) {
                    String base = string.substring(0, dot);
                    string = base + new StringDecoder(new long[]{-5082163757162522859L, -3522007511623299493L}).toString();
                }
                File converted = new File(string);
                // An existing target is not overwritten; MidiProject.buildUniqueName supplies a
                // fresh name.
                if (converted.exists()) {
                    converted = new File(MidiProject.buildUniqueName(string, true));
                }
                // A failed conversion returns false before the track or reader are touched.
                if (!AudioFileConverter.convertFile(file, converted, targetFormat)) {
                    return false;
                }
                file = converted;
            }
            // Track and reader both open on the final file, and their headers must parse before
            // showEditorDialog prepares the peaks.
            this.track = new AudioStream(file.getPath(), new StringDecoder(new long[]{2836923616737669863L, -1994755867791176117L}).toString(), false);
            if (this.track.failed) {
                return false;
            }
            if (this.track.parseHeader() != 0) {
                return false;
            }
            this.fineReader = new WaveformRenderer(file.getPath(), new StringDecoder(new long[]{2836923616737669863L, -1994755867791176117L}).toString(), false);
            if (this.fineReader.failed) {
                return false;
            }
            if (this.fineReader.parseHeader() != 0) {
                return false;
            }
            this.showEditorDialog(true);
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{3147839301525069673L, 609386959895248748L, -4342377696525835423L, 2241718764003003664L, 5260113653009278227L}).toString() + e;
            System.out.println(string);
            return false;
        }
        catch (UnsupportedAudioFileException e) {
            String string = new StringDecoder(new long[]{3147839301525069673L, 609386959895248748L, -4342377696525835423L, 2241718764003003664L, 5260113653009278227L}).toString() + e;
            System.out.println(string);
            return false;
        }
        this.revalidate();
        this.repaint();
        return true;
    }

    /**
     * Looks for a project whose output file is this track. Its callback becomes the downmix task,
     * and a peak file named from the track path, with its last three characters dropped and a
     * suffix added, is opened as the coarse reader. Otherwise a new downmix task runs in a modal
     * dialog.
     */
    private void showEditorDialog(boolean busy) {
        for (int i = 0; i < MidiProject.projects.size(); ++i) {
            String string;
            String peakPath;
            // A project without an output file, or with another path, is skipped.
            if (MidiProject.getProject(i).getOutputFile() == null || !this.track.getPath().equals(MidiProject.getProject(i).getOutputFile().getPath())) continue;
            this.progress = (ChannelDownmixTask)MidiProject.getProject(i).getCallback();
            string = this.track.getPath();
            peakPath = string.substring(0, string.length() - 3);
            peakPath = peakPath + new StringDecoder(new long[]{2609967966758070895L, 638984344888640141L}).toString();
            try {
                File file = new File(peakPath);
                // When the peak file does not exist yet the search moves on to the next project;
                // finding one stops the search even if opening it fails.
                if (!file.exists()) continue;
                this.coarseReader = new WaveformRenderer(peakPath, new StringDecoder(new long[]{-62739404070094240L, 7288590274014889639L}).toString(), false);
                if (this.coarseReader.failed || this.coarseReader.parseHeader() != 0) {
                    JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-2414758442554857194L, 7753431504779702376L, 5785402271819833864L, -5356583473110289087L}).toString()) + new StringDecoder(new long[]{3652141962142186339L, 6619110136269261492L}).toString() + this.track.getPath(), Messages.lookupPath(new StringDecoder(new long[]{-936088287892688953L, -6691473078119766595L}).toString()), JOptionPane.ERROR_MESSAGE);
                    this.coarseReader.close();
                }
                return;
            }
            catch (IOException e) {
                string = new StringDecoder(new long[]{-6277625369515186795L, 6476785176136489391L, 5310307268778163609L, -5245018545804784995L, -3478487112431181179L, -6183985582344071350L, -7170183581528644454L}).toString() + e;
                System.out.println(string);
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-2414758442554857194L, 7753431504779702376L, 5785402271819833864L, -5356583473110289087L}).toString()) + new StringDecoder(new long[]{3652141962142186339L, 6619110136269261492L}).toString() + this.track.getPath(), Messages.lookupPath(new StringDecoder(new long[]{-936088287892688953L, -6691473078119766595L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // running is set before the dialog opens, so a render started now waits in run until the
        // task clears it. The task reads the fine reader and track and reports back to this panel.
        this.progress = new ChannelDownmixTask();
        ProgressDialog dialog = new ProgressDialog(AppContext.mainFrame, this.progress);
        this.progress.progressDialog = dialog;
        this.progress.busy = busy;
        this.progress.audioInput = this.fineReader;
        this.progress.source = this.track;
        this.progress.resultListener = this;
        this.progress.running = true;
        // Every project whose output is this track gets the new task as its callback, so the first
        // loop finds it next time.
        for (int i = 0; i < MidiProject.projects.size(); ++i) {
            if (MidiProject.getProject(i).getOutputFile() == null || !this.track.getPath().equals(MidiProject.getProject(i).getOutputFile().getPath())) continue;
            MidiProject.getProject(i).setCallback(this.progress);
        }
        dialog.setLocationRelativeTo(AppContext.mainFrame);
        dialog.setModal(true);
        String string = Messages.lookupPath(new StringDecoder(new long[]{-7375956237722316161L, -3135150542369636360L, -8418876852238417783L}).toString()) + new StringDecoder(new long[]{3641192182555067857L, -827693726014931486L}).toString();
        dialog.setTitle(string);
        dialog.setMessage(Messages.lookupPath(new StringDecoder(new long[]{-1724838203527748996L, -5233121100767658950L}).toString()) + new StringDecoder(new long[]{8425199145313513930L, 2747461032680475622L}).toString());
        // The dialog is modal, so this call blocks until it closes.
        dialog.setVisible(true);
    }

    /**
     * Opens a new stream for writing in the given format and clears its peaks; the layout sets how
     * live mono painting reads peaks. Returns false on a failed open or an IOException.
     */
    public final boolean createTrack(File file, AudioFormat format, int layout) {
        try {
            this.track = new AudioStream(file.getPath(), new StringDecoder(new long[]{9128166192656762144L, -3388161052974923028L}).toString(), true, format);
            if (this.track.failed) {
                return false;
            }
            this.track.resetPeaks();
            this.channelLayout = layout;
            return true;
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-553382620379305220L, -4053372892655102491L, -4216123882330479509L, -8353873738734308349L, -4275677875843826168L, -7911273409131729727L}).toString() + e;
            System.out.println(string);
            return false;
        }
    }

    /**
     * Finishes a written track. The file pointer is saved, the header written, the pointer
     * restored and the stream closed. Then a fine reader, the peak setup and a reversed reading
     * stream on the same path are opened. Each failure shows an error and stops.
     */
    public final void reopenTrack() {
        try {
            long filePointer = this.track.getFilePointer();
            if (!this.track.writeHeader()) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7167772349700871212L, 6775396815041234680L, -7280428679623087673L, -7769403589851951600L}).toString()) + new StringDecoder(new long[]{2424741090311069935L, 6155899003849827925L}).toString() + this.label.getText(), Messages.lookupPath(new StringDecoder(new long[]{5191261354866565743L, -5710636941806425122L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.track.seek(filePointer);
            this.track.close();
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-6172030994960318036L, 3086584272074399428L, -4764166580685798150L, 1494521078455858519L, -6773991110758934859L, -8920971084236788672L}).toString() + e;
            System.out.println(string);
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7167772349700871212L, 6775396815041234680L, -7280428679623087673L, -7769403589851951600L}).toString()) + new StringDecoder(new long[]{2424741090311069935L, 6155899003849827925L}).toString() + this.label.getText(), Messages.lookupPath(new StringDecoder(new long[]{5191261354866565743L, -5710636941806425122L}).toString()), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The closed stream is kept only so its start time carries over to the reopened one.
        AudioStream previous = this.track;
        try {
            this.fineReader = new WaveformRenderer(this.track.getPath(), new StringDecoder(new long[]{-2883714402270014485L, 1773056061783711535L}).toString(), false);
            if (this.fineReader.failed || this.fineReader.parseHeader() != 0) {
                String string = new StringDecoder(new long[]{340203468103125209L, -2392219226134020877L, 2481735291730644408L, 6054664629152268381L, 2667341713040542933L}).toString();
                System.out.println(string);
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7336247537100854673L, 3439973596308941969L, -8720776955845417910L, 5948053524571630501L}).toString()) + new StringDecoder(new long[]{46541652242567808L, -3155777697923019304L}).toString() + this.label.getText(), Messages.lookupPath(new StringDecoder(new long[]{-1219371134885376619L, -8749032741509823032L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-6139531001539855316L, -1907136744330491977L, -7848820345975470635L, -3446851920090470407L, -2369606073918024861L}).toString() + e;
            System.out.println(string);
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7336247537100854673L, 3439973596308941969L, -8720776955845417910L, 5948053524571630501L}).toString()) + new StringDecoder(new long[]{46541652242567808L, -3155777697923019304L}).toString() + this.label.getText(), Messages.lookupPath(new StringDecoder(new long[]{-1219371134885376619L, -8749032741509823032L}).toString()), JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.showEditorDialog(true);
        try {
            this.track = new AudioStream(this.fineReader.getPath(), new StringDecoder(new long[]{-4046208747057421113L, -6154827361171363224L}).toString(), false);
            if (this.track.failed || this.track.parseHeader() != 0) {
                String string = new StringDecoder(new long[]{340203468103125209L, -2392219226134020877L, 2481735291730644408L, 6054664629152268381L, 2667341713040542933L}).toString();
                System.out.println(string);
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7336247537100854673L, 3439973596308941969L, -8720776955845417910L, 5948053524571630501L}).toString()) + new StringDecoder(new long[]{46541652242567808L, -3155777697923019304L}).toString() + this.label.getText(), Messages.lookupPath(new StringDecoder(new long[]{-1219371134885376619L, -8749032741509823032L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The reopened stream keeps the old start time and is marked reversed before the
            // render starts.
            this.track.reversed = true;
            this.track.setStartTime(previous.startTime);
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-6139531001539855316L, -1907136744330491977L, -7848820345975470635L, -3446851920090470407L, -2369606073918024861L}).toString() + e;
            System.out.println(string);
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7336247537100854673L, 3439973596308941969L, -8720776955845417910L, 5948053524571630501L}).toString()) + new StringDecoder(new long[]{46541652242567808L, -3155777697923019304L}).toString() + this.label.getText(), Messages.lookupPath(new StringDecoder(new long[]{-1219371134885376619L, -8749032741509823032L}).toString()), JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.reset();
    }

    /**
     * Returns the track's disabled flag, the same value isMuted returns; false without a track.
     */
    @Override
    public final boolean isReady() {
        if (this.track != null) {
            return this.track.disabled;
        }
        return false;
    }

    /**
     * Recolours the image for the new state, then stores the disabled flag. Unmuting restores
     * colours according to looping, reversed and disabled, and muting applies the active tint.
     * Needs a track.
     */
    @Override
    public final void setMuted(boolean value) {
        if (this.buffer != null) {
            if (!value) {
                if (this.track.looping) {
                    ColorPalette.applyReversed(this.buffer, this.track.reversed);
                } else if (this.track.reversed && this.track.disabled) {
                    ColorPalette.applyReversed(this.buffer, true);
                } else if (this.track.disabled) {
                    ColorPalette.applyReversed(this.buffer, false);
                } else if (!this.track.fading && this.track.paused) {
                }
            } else {
                ColorPalette.applyActive(this.buffer);
            }
        }
        this.track.disabled = value;
        this.refreshColors();
        this.repaint();
    }

    @Override
    public final boolean isLocked() {
        if (this.track == null) {
            return false;
        }
        return this.track.looping;
    }

    /**
     * Adjusts the image colours for fading or paused clips, then stores the flag in looping.
     */
    @Override
    public final void setLocked(boolean value) {
        if (this.buffer != null) {
            if (!value && (this.track.fading || this.track.paused)) {
                ColorPalette.applyActive(this.buffer);
            }
            if (!this.track.looping && (this.track.fading || this.track.paused)) {
                ColorPalette.applyReversed(this.buffer, this.track.reversed);
            }
        }
        this.track.looping = value;
        this.refreshColors();
        this.repaint();
    }

    @Override
    public final boolean isMuted() {
        if (this.track == null) {
            return false;
        }
        return this.track.disabled;
    }

    /**
     * Inverts the image only on a real change and only while the clip is not shown muted by
     * disabled or paused, unless it loops.
     */
    @Override
    public final void setReversed(boolean value) {
        if (this.buffer != null && (!this.track.disabled && !this.track.paused || this.track.looping) && value != this.track.reversed) {
            ColorPalette.invertSelection(this.buffer);
        }
        this.track.reversed = value;
        this.refreshColors();
        this.repaint();
    }

    /**
     * Returns the track's fading flag; setPlaybackEnabled sets it.
     */
    @Override
    public final boolean isActive() {
        if (this.track == null) {
            return false;
        }
        return this.track.fading;
    }

    /**
     * Recolours only for clips that are neither disabled, looping nor paused, then stores the
     * value in fading.
     */
    @Override
    public final void setPlaybackEnabled(boolean value) {
        if (this.buffer != null) {
            if (this.track.fading && !value) {
                if (!this.track.disabled && !this.track.looping && !this.track.paused) {
                    ColorPalette.applyReversed(this.buffer, this.track.reversed);
                }
            } else if (!this.track.fading && value && !this.track.disabled && !this.track.looping && !this.track.paused) {
                ColorPalette.applyActive(this.buffer);
            }
        }
        this.track.fading = value;
        this.refreshColors();
        this.repaint();
    }

    public final boolean isPaused() {
        if (this.track == null) {
            return false;
        }
        return this.track.paused;
    }

    /**
     * Recolours only when the clip is neither disabled, looping nor fading, and only when the
     * paused flag really changes, then stores it.
     */
    public final void setPaused(boolean value) {
        if (this.buffer != null) {
            if (!value) {
                if (!(this.track.disabled || this.track.looping || this.track.fading)) {
                    if (this.track.reversed && this.track.paused) {
                        ColorPalette.applyReversed(this.buffer, true);
                    } else if (this.track.paused) {
                        ColorPalette.applyReversed(this.buffer, false);
                    }
                }
            } else if (!(this.track.disabled || this.track.looping || this.track.fading)) {
                if (this.track.reversed && !this.track.paused) {
                    ColorPalette.applyActive(this.buffer);
                } else if (!this.track.paused) {
                    ColorPalette.applyActive(this.buffer);
                }
            }
        }
        this.track.paused = value;
        this.refreshColors();
        this.repaint();
    }

    /**
     * Returns the track's fadeEnabled flag, which setActive sets.
     */
    @Override
    public final boolean isReversed() {
        if (this.track == null) {
            return false;
        }
        return this.track.fadeEnabled;
    }

    @Override
    public final void setActive(boolean value) {
        this.track.fadeEnabled = value;
    }

    /**
     * Panel background by the same priority as paintBackground; needs a track.
     */
    public final void refreshColors() {
        if (this.selected) {
            if (this.track.looping) {
                if (this.track.reversed) {
                    this.setBackground(ColorPalette.getSelectedArmedBackground());
                } else {
                    this.setBackground(ColorPalette.getSelectedBackground());
                }
            } else if (this.track.disabled || this.track.fading || this.track.paused) {
                this.setBackground(ColorPalette.getSelectedMutedBackground());
            } else if (this.track.reversed) {
                this.setBackground(ColorPalette.getSelectedArmedBackground());
            } else {
                this.setBackground(ColorPalette.getSelectedBackground());
            }
        } else if (this.track.looping) {
            if (this.track.reversed) {
                this.setBackground(ColorPalette.getArmedBackground());
            } else {
                this.setBackground(ColorPalette.getBackground());
            }
        } else if (this.track.disabled || this.track.fading || this.track.paused) {
            this.setBackground(ColorPalette.getMutedBackground());
        } else if (this.track.reversed) {
            this.setBackground(ColorPalette.getArmedBackground());
        } else {
            this.setBackground(ColorPalette.getBackground());
        }
    }

    /**
     * Closes all three streams and clears the fields. If a close throws, it shows an error and
     * returns false; the fields are then still set.
     */
    @Override
    public final boolean isSaved() {
        try {
            if (this.fineReader != null) {
                this.fineReader.close();
            }
            if (this.track != null) {
                this.track.close();
            }
            if (this.coarseReader != null) {
                this.coarseReader.close();
            }
            this.track = null;
            this.fineReader = null;
            this.coarseReader = null;
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-5341952619993111895L, 6760192114498334935L, 4449257321362339018L, -438415650493612520L, 117674383092335215L}).toString() + e;
            System.out.println(string);
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-1771912787070371034L, 8118638057371627748L, 799363925739963623L, 2274313923815183439L}).toString()) + new StringDecoder(new long[]{-6778594613639233768L, 8885726907206819817L}).toString() + this.label.getText(), Messages.lookupPath(new StringDecoder(new long[]{8294085048128911941L, -1375188651285871934L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Cuts the clip by a time range. Example with trim 2..8: 0..5 moves the trim start to 5, and
     * 6..10 sets trim length 4. 3..5, 0..10 and ranges that miss the clip return false with no
     * change.
     */
    @Override
    public final boolean isInRange(double start, double end, boolean flag) {
        if (start > this.getEndTime()) {
            return false;
        }
        if (end < this.getLength()) {
            return false;
        }
        if (end < this.getEndTime() && start <= this.getLength()) {
            this.setLength(end, false);
            this.reset();
            return true;
        }
        if (start > this.getLength() && end >= this.getEndTime()) {
            this.track.setTrimLength(start - this.track.trimStart);
            this.reset();
            return true;
        }
        return false;
    }

    /**
     * Moves the trim start to value and shifts the selection by the same distance in pixels,
     * always at Metrics.zoom. The shift uses the old trim start, so it must come before
     * setTrimStart. Example: moving the trim start from 1 to 3 at scale 50 shifts the selection
     * 100 pixels left, so 250 becomes 150. Ends are clamped to 0..width - shift.
     */
    @Override
    public final void setLength(double value, boolean flag) {
        // Worked with the old trim start before setTrimStart changes it; Metrics.zoom is used
        // whatever the zoom index.
        Rectangle bounds = this.getBounds();
        int shift = (int)((value - this.track.trimStart) * Metrics.zoom);
        this.selStart -= shift;
        this.selEnd -= shift;
        this.selStart = Math.min(bounds.width - shift, Math.max(this.selStart, 0));
        this.selEnd = Math.min(bounds.width - shift, Math.max(this.selEnd, 0));
        this.track.setTrimStart(value, flag);
    }

    /**
     * Writes the whole track into a new file at path, reopens it for reading with a renderer in
     * the fine reader's format, and only then replaces the old stream and reader. Clip start, trim
     * start and trim length are captured first and restored on the new stream.
     */
    @Override
    public boolean matchesName(String path, String title) {
        try {
            double startTime = this.getClipStart();
            double trimStart = this.getLength();
            double trimLength = this.getTrimLength();
            AudioStream copy = new AudioStream(path, new StringDecoder(new long[]{-4340087766025200859L, -3431381710926404268L}).toString(), true, this.track.getFormat());
            // The writer is closed whether or not the copy succeeds.
            try {
                if (!copy.copyRange(this.track, 0.0, this.track.duration)) {
                    String string = new StringDecoder(new long[]{-992784055088013573L, 707039020656361474L, 3653438050781239222L, -8303371825474119323L, 1792659350891178486L, -5521565950638132342L, 996188446258959676L, 796275530110322013L, 5175531363549676228L}).toString();
                    System.out.println(string);
                    return false;
                }
            }
            finally {
                copy.close();
            }
            AudioStream reopened = new AudioStream(path, new StringDecoder(new long[]{-6586745140425420488L, -1257027775838171001L}).toString(), false);
            if (reopened.parseHeader() != 0) {
                reopened.close();
                return false;
            }
            WaveformRenderer renderer = null;
            // If the renderer constructor throws, the reopened stream is closed here and the
            // IOException reaches the outer handler.
            try {
                renderer = new WaveformRenderer(path, new StringDecoder(new long[]{-2348814210026229659L, -2928009237919897889L}).toString(), false, this.fineReader.getFormat());
            }
            finally {
                if (renderer == null) {
                    reopened.close();
                }
            }
            if (renderer.parseHeader() != 0) {
                renderer.close();
                reopened.close();
                return false;
            }
            // Old objects are closed only after both new ones have parsed, so any failure leaves
            // the clip on its old file.
            this.fineReader.close();
            this.track.close();
            this.track = reopened;
            this.fineReader = renderer;
            this.setTitle(title);
            this.setClipStart(startTime);
            this.setLength(trimStart, false);
            this.track.setTrimLength(trimLength);
            this.reset();
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{3366708377444994466L, 6212624830559789140L, 5789386084920719127L, 4623641761881864254L, 2282061036623286070L, 9196657612790399002L}).toString() + e;
            System.out.println(string);
            return false;
        }
        return true;
    }

    /**
     * Same as moveFile.
     */
    @Override
    public boolean copyFile(File source, File target) {
        return this.moveFile(source, target);
    }

    /**
     * Acts only when the track is the source file; otherwise true with no change. exportFile opens
     * the target with -1 options, skipping the rate check. On failure the new objects are closed
     * and the old track and reader put back; on success the flags are copied and the old objects
     * closed.
     */
    @Override
    public final boolean moveFile(File source, File target) {
        if (!this.track.getPath().equals(source.getPath())) {
            return true;
        }
        AudioStream oldTrack = this.track;
        WaveformRenderer oldFine = this.fineReader;
        WaveformRenderer oldCoarse = this.coarseReader;
        if (!this.exportFile(target, new Object[]{Float.valueOf(-1.0f), Integer.valueOf(-1)})) {
            try {
                if (this.fineReader != null && this.fineReader != oldFine) {
                    this.fineReader.close();
                }
                if (this.track != null && this.track != oldTrack) {
                    this.track.close();
                }
            }
            catch (IOException e) {
                String string = new StringDecoder(new long[]{-2911069017220436203L, 8238259789973708660L, 7039689262802810425L, 5916787708181084308L, 7385462887804802079L}).toString() + e;
                System.out.println(string);
            }
            this.track = oldTrack;
            this.fineReader = oldFine;
            return false;
        }
        this.track.copyStateFrom(oldTrack);
        this.setTitle(new File(this.track.getPath()).getName());
        try {
            if (oldFine != null) {
                oldFine.close();
            }
            if (oldTrack != null) {
                oldTrack.close();
            }
            if (oldCoarse != null) {
                oldCoarse.close();
            }
        }
        catch (IOException e) {
            String string = new StringDecoder(new long[]{-2911069017220436203L, 8238259789973708660L, 7039689262802810425L, 5916787708181084308L, 7385462887804802079L}).toString() + e;
            System.out.println(string);
            return false;
        }
        return true;
    }

    /**
     * Marks the project owning the track's file as unmodified; false when no project has that
     * file.
     */
    public boolean clearModified() {
        int index = MidiProject.indexOfFile(new File(this.track.getPath()));
        if (index < 0) {
            return false;
        }
        MidiProject.getProject(index).setModified(false);
        return true;
    }
}
