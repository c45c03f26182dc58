/*
 * Hosts one lane of a multitrack timeline as a layered Swing pane. It holds a list of waveform,
 * piano-roll and clip tracks, four coloured envelope views drawn above them, and a pixel selection
 * range painted behind the tracks. Tracks enter through importTrack, readFrom, addTrack or the
 * two-step recording path (createRecordingTrack, then finishRecording). Most of these paths
 * register the track's player with the shared TrackState and re-end the envelopes at getMaxEnd.
 * writeTo and readFrom stream the tracks grouped by exact class, then five flags, in matching
 * order. Envelope editing runs on static state: startEnvelopeEdit picks the points under the
 * mouse, dragEnvelope moves them, and clearEnvelopeEdit resets them.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

public class TimelinePane extends JLayeredPane {

    /**
     * Every TrackClip shown as a track, in the order it was added. The index in this Vector is
     * what importTrack hands to UndoAction. The state setters, the extent queries and the
     * selection painting all walk this list.
     */
    public Vector tracks;

    /**
     * Panel made by createRecordingTrack. It is already a child of the pane but stays out of
     * tracks and TrackState until finishRecording either adopts it or removes it.
     */
    public TrackWaveformPanel pendingPanel;

    /**
     * Marks this lane as the selected one. It chooses the background and the selection colours,
     * and writeTo saves it.
     */
    public boolean active;

    /**
     * Selection anchor and end in pane pixels, clamped to 0..width wherever they are set. When the
     * two are equal there is no selection, and paintComponent skips the fill.
     */
    int selectionStart;

    int selectionEnd;

    /**
     * Each flag tracks whether its envelope view is shown; the toggle methods keep it in step with
     * setVisible. startEnvelopeEdit and removePointsBetween act on the last visible one in the
     * order yellow, blue, red, green.
     */
    public boolean yellowEnvelopeVisible;

    public boolean blueEnvelopeVisible;

    public boolean redEnvelopeVisible;

    public boolean greenEnvelopeVisible;

    EnvelopeView yellowEnvelope;

    EnvelopeView blueEnvelope;

    public EnvelopeView redEnvelope;

    public EnvelopeView greenEnvelope;

    /**
     * These are static, so this edit state is shared by every TimelinePane: the point before the
     * dragged knot, the point after it, and the envelope they belong to.
     */
    static EnvelopePoint leftPoint;

    static EnvelopePoint rightPoint;

    static EnvelopeView activeEnvelope;

    /**
     * True only while paintComponent is running.
     */
    boolean painting;

    public TrackState trackState;

    static double savedValue;

    /**
     * Static, so each new pane's constructor replaces this value for all panes. importTrack and
     * readFrom pass it to every new ClipTrack.
     */
    static InfoPanel infoPanel;

    static ProjectListener projectListener;

    public TimelinePane(MouseListener mouseListener, MouseMotionListener mouseMotionListener, TrackState trackState, InfoPanel infoPanel, ProjectListener projectListener) {
        this.tracks = new Vector(0);
        this.pendingPanel = null;
        this.active = false;
        TimelinePane.infoPanel = infoPanel;
        TimelinePane.projectListener = projectListener;
        // LaneLayout gets a reference to this pane. readFrom and importTrack call it through
        // getLayout().layoutContainer.
        setLayout(new LaneLayout(this));
        setOpaque(true);
        setBackground(ColorPalette.getBackground());
        this.selectionStart = 0;
        this.selectionEnd = 0;
        // All four envelope views go on POPUP_LAYER, above tracks added on the default layer, so
        // their curves draw over the waveforms. displayMode sets how startEnvelopeEdit and
        // dragEnvelope turn a y position into a level: mode 2 gives 0..1, the other modes give
        // -1..1.
        this.yellowEnvelope = new EnvelopeView();
        this.yellowEnvelope.color = Color.yellow;
        this.yellowEnvelope.addMouseListener(mouseListener);
        this.yellowEnvelope.addMouseMotionListener(mouseMotionListener);
        this.yellowEnvelope.displayMode = 0;
        add(this.yellowEnvelope, JLayeredPane.POPUP_LAYER);
        this.yellowEnvelopeVisible = false;
        this.blueEnvelope = new EnvelopeView();
        this.blueEnvelope.color = Color.blue;
        this.blueEnvelope.addMouseListener(mouseListener);
        this.blueEnvelope.addMouseMotionListener(mouseMotionListener);
        this.blueEnvelope.displayMode = 1;
        add(this.blueEnvelope, JLayeredPane.POPUP_LAYER);
        this.blueEnvelopeVisible = false;
        this.redEnvelope = new EnvelopeView();
        this.redEnvelope.color = Color.red;
        this.redEnvelope.addMouseListener(mouseListener);
        this.redEnvelope.addMouseMotionListener(mouseMotionListener);
        this.redEnvelope.displayMode = 2;
        add(this.redEnvelope, JLayeredPane.POPUP_LAYER);
        this.redEnvelopeVisible = false;
        this.greenEnvelope = new EnvelopeView();
        this.greenEnvelope.color = Color.green;
        this.greenEnvelope.addMouseListener(mouseListener);
        this.greenEnvelope.addMouseMotionListener(mouseMotionListener);
        this.greenEnvelope.displayMode = 2;
        add(this.greenEnvelope, JLayeredPane.POPUP_LAYER);
        this.greenEnvelopeVisible = false;
        // Resets the static edit state, which an earlier pane may have left set.
        rightPoint = null;
        leftPoint = null;
        activeEnvelope = null;
        this.painting = false;
        this.trackState = trackState;
    }

    public final TrackClip getTrack(int i) {
        // An out-of-range index prints a decoded message and returns null instead of throwing, so
        // callers must check the result.
        if (i < 0 || i >= this.tracks.size()) {
            String str = new StringDecoder(new long[]{-2122763068763653787L, -5234597067485601668L, 7805217804640457633L, 8967350553382353096L, 3274677075109449960L, 4504592846416946814L, 8078687264955571623L}).toString();
            System.out.println(str);
            return null;
        }
        return (TrackClip) this.tracks.get(i);
    }

    public final void setActive(boolean z) {
        // Acts only on a real change, so a repeat call with the same value does not touch the
        // background.
        if (z != this.active) {
            this.active = z;
            if (this.active) {
                setBackground(ColorPalette.getSelectedBackground());
            } else {
                setBackground(ColorPalette.getBackground());
            }
        }
    }

    public final boolean writeTo(WriteInterface wIVar, File file) {
        try {
            // Stream layout: three groups in fixed order (TrackWaveformPanel, PianoRollPanel,
            // ClipTrack), each an int count followed by that many track records, then five
            // booleans. readFrom reads in the same order, so any change here needs the same change
            // there.
            int i = 0;
            for (int i2 = 0; i2 < this.tracks.size(); i2++) {
                // The match uses getClass equality, so an instance of a subclass is neither
                // counted nor written. Each count is taken with the same test as its write loop,
                // so it equals the number of records that follow.
                if (((TrackClip) this.tracks.get(i2)).getClass() == TrackWaveformPanel.class) {
                    i++;
                }
            }
            wIVar.writeInt(i);
            for (int i3 = 0; i3 < this.tracks.size(); i3++) {
                // The first track that fails to write ends the save at once, leaving the stream
                // partly written and returning false.
                if (((TrackClip) this.tracks.get(i3)).getClass() == TrackWaveformPanel.class && !((TrackClip) this.tracks.get(i3)).writeTo(wIVar, file)) {
                    return false;
                }
            }
            int i4 = 0;
            for (int i5 = 0; i5 < this.tracks.size(); i5++) {
                if (((TrackClip) this.tracks.get(i5)).getClass() == PianoRollPanel.class) {
                    i4++;
                }
            }
            wIVar.writeInt(i4);
            for (int i6 = 0; i6 < this.tracks.size(); i6++) {
                if (((TrackClip) this.tracks.get(i6)).getClass() == PianoRollPanel.class && !((TrackClip) this.tracks.get(i6)).writeTo(wIVar, file)) {
                    return false;
                }
            }
            int i7 = 0;
            for (int i8 = 0; i8 < this.tracks.size(); i8++) {
                if (((TrackClip) this.tracks.get(i8)).getClass() == ClipTrack.class) {
                    i7++;
                }
            }
            wIVar.writeInt(i7);
            for (int i9 = 0; i9 < this.tracks.size(); i9++) {
                if (((TrackClip) this.tracks.get(i9)).getClass() == ClipTrack.class && !((TrackClip) this.tracks.get(i9)).writeTo(wIVar, file)) {
                    return false;
                }
            }
            // Flag order: active, then the yellow, blue, red and green visibility flags.
            wIVar.writeBoolean(this.active);
            wIVar.writeBoolean(this.yellowEnvelopeVisible);
            wIVar.writeBoolean(this.blueEnvelopeVisible);
            wIVar.writeBoolean(this.redEnvelopeVisible);
            wIVar.writeBoolean(this.greenEnvelopeVisible);
            return true;
        } catch (IOException e) {
            String str = new StringDecoder(new long[]{-6602733572616294870L, -1964925498627123635L, 7345370598752545761L, 1395659929626133620L, -385707059850175580L, 1406325781822566957L}).toString();
            System.out.println(str + e);
            return false;
        }
    }

    public final boolean readFrom(ReadInterface rIVar, File file, MouseListener[] mouseListenerArr, MouseMotionListener[] mouseMotionListenerArr, float f, int i) {
        try {
            int readInt = rIVar.readInt();
            for (int i2 = 0; i2 < readInt; i2++) {
                // Each track reads its own record. It is given the sample value f, the int i,
                // Boolean.TRUE and a zero byte.
                TrackWaveformPanel a = new TrackWaveformPanel((byte) 0);
                if (!a.readFrom(rIVar, file, new Object[]{Float.valueOf(f), Integer.valueOf(i), Boolean.TRUE, Byte.valueOf((byte) 0)})) {
                    return false;
                }
                // A track that reads without error but has no audio track is dropped. Its record
                // is still consumed, so the stream stays in step.
                if (a.getAudioTrack() != null) {
                    // Adds mouse listeners 0 and 1 and motion listener 0 only. The arrays must
                    // hold at least two and one entries.
                    for (int i3 = 0; i3 < 2; i3++) {
                        a.addMouseListener(mouseListenerArr[i3]);
                    }
                    for (int i4 = 0; i4 <= 0; i4++) {
                        a.addMouseMotionListener(mouseMotionListenerArr[0]);
                    }
                    // The track joins the list, the pane and the TrackState players, and then
                    // reset is called on it.
                    this.tracks.add(a);
                    add(a);
                    this.trackState.addPlayer(a.getAudioTrack());
                    a.reset();
                    File file2 = new File(a.getAudioTrack().getTitle());
                    // Passes the file named by the audio track's title to the converter as both
                    // source and target.
                    MidiProject.converter.convert(file2, file2, null, 0.0f, 0.0f, null, null, false, false, false, false);
                }
            }
            // The piano-roll group is read only when DoubleProbe.checkValue is at least 3, and the
            // clip group only when it is at least 4. Otherwise the stream goes straight on to the
            // five booleans.
            if (DoubleProbe.checkValue >= 3.0d) {
                int readInt2 = rIVar.readInt();
                for (int i5 = 0; i5 < readInt2; i5++) {
                    PianoRollPanel bv = new PianoRollPanel();
                    if (!bv.loadFrom(rIVar, file)) {
                        return false;
                    }
                    if (bv.song != null) {
                        for (int i6 = 0; i6 < 2; i6++) {
                            bv.addMouseListener(mouseListenerArr[i6]);
                        }
                        for (int i7 = 0; i7 <= 0; i7++) {
                            bv.addMouseMotionListener(mouseMotionListenerArr[0]);
                        }
                        this.tracks.add(bv);
                        add(bv);
                        this.trackState.addPlayer(bv.song);
                        bv.reset();
                        File file3 = new File(bv.song.getTitle());
                        MidiProject.converter.convert(file3, file3, null, 0.0f, 0.0f, null, null, false, false, false, false);
                    }
                }
            }
            if (DoubleProbe.checkValue >= 4.0d) {
                int readInt3 = rIVar.readInt();
                for (int i8 = 0; i8 < readInt3; i8++) {
                    // Clip tracks are built with the static infoPanel and the same f and i as the
                    // other groups.
                    ClipTrack recordingTrack = new ClipTrack((byte) 0, infoPanel, f, i);
                    if (!recordingTrack.readFrom(rIVar, file, new Object[]{Float.valueOf(f), Integer.valueOf(i), Boolean.TRUE, Byte.valueOf((byte) 0)})) {
                        return false;
                    }
                    // Presence is tested with getAudioTrack, but TrackState gets getPlayer. The
                    // conversion runs from getFile to the player's title.
                    if (recordingTrack.getAudioTrack() != null) {
                        for (int i9 = 0; i9 < 2; i9++) {
                            recordingTrack.addMouseListener(mouseListenerArr[i9]);
                        }
                        for (int i10 = 0; i10 <= 0; i10++) {
                            recordingTrack.addMouseMotionListener(mouseMotionListenerArr[0]);
                        }
                        this.tracks.add(recordingTrack);
                        add(recordingTrack);
                        this.trackState.addPlayer(recordingTrack.getPlayer());
                        recordingTrack.reset();
                        File file4 = new File(recordingTrack.getPlayer().getTitle());
                        MidiProject.converter.convert(recordingTrack.getFile(), file4, null, 0.0f, 0.0f, null, null, false, false, false, false);
                    }
                }
            }
            // Restores the saved flags; the background follows the restored active value.
            this.active = rIVar.readBoolean();
            this.yellowEnvelopeVisible = rIVar.readBoolean();
            this.blueEnvelopeVisible = rIVar.readBoolean();
            this.redEnvelopeVisible = rIVar.readBoolean();
            this.greenEnvelopeVisible = rIVar.readBoolean();
            if (this.active) {
                setBackground(ColorPalette.getSelectedBackground());
            } else {
                setBackground(ColorPalette.getBackground());
            }
        } catch (IOException e) {
            String str = new StringDecoder(new long[]{-9171125317550807063L, -6907812320871284970L, -6875205122296511004L, -4092065444076689587L, 6193537467418412517L, 984638371063272013L}).toString();
            System.out.println(str + e);
            return false;
        }
        // Runs only after a complete read. Colours are reset and each envelope is made to end at
        // getMaxEnd, now that the loaded tracks set the extent.
        this.yellowEnvelope.color = Color.yellow;
        this.blueEnvelope.color = Color.blue;
        this.redEnvelope.color = Color.red;
        this.greenEnvelope.color = Color.green;
        // The yellow and blue point lists are used unguarded and must be non-null. Red and green
        // are skipped when they have no points. addTrack, removeTrack, importTrack,
        // finishRecording and moveTrackFile follow the same pattern.
        this.yellowEnvelope.points.setEndLevel(getMaxEnd());
        this.blueEnvelope.points.setEndLevel(getMaxEnd());
        if (this.redEnvelope.points != null) {
            this.redEnvelope.points.setEndLevel(getMaxEnd());
        }
        if (this.greenEnvelope.points != null) {
            this.greenEnvelope.points.setEndLevel(getMaxEnd());
        }
        // Only envelopes whose saved flag is true are shown. One whose flag is false keeps
        // whatever visibility it already had.
        if (this.yellowEnvelopeVisible) {
            this.yellowEnvelope.setVisible(true);
        }
        if (this.blueEnvelopeVisible) {
            this.blueEnvelope.setVisible(true);
        }
        if (this.redEnvelopeVisible) {
            this.redEnvelope.setVisible(true);
        }
        if (this.greenEnvelopeVisible) {
            this.greenEnvelope.setVisible(true);
        }
        // The layout manager runs first and layoutTracks after it, so the bounds set by
        // layoutTracks are the ones that stand.
        getLayout().layoutContainer(this);
        layoutTracks();
        return true;
    }

    public final void setPlaybackEnabled(boolean z) {
        // The value goes into the shared TrackState and then to every track. setMuted works the
        // same way.
        this.trackState.playbackEnabled = z;
        for (int i = 0; i < this.tracks.size(); i++) {
            ((TrackClip) this.tracks.get(i)).setPlaybackEnabled(z);
        }
    }

    public final void setMuted(boolean z) {
        this.trackState.muted = z;
        for (int i = 0; i < this.tracks.size(); i++) {
            ((TrackClip) this.tracks.get(i)).setMuted(z);
        }
    }

    public final void setSoloed(boolean z) {
        // The soloed value is stored in TrackState and passed to each track's setLocked.
        this.trackState.soloed = z;
        for (int i = 0; i < this.tracks.size(); i++) {
            ((TrackClip) this.tracks.get(i)).setLocked(z);
        }
    }

    public final double getMinStart() {
        // An empty pane gives 0. A null first entry prints a decoded message and also gives 0.
        if (this.tracks.size() <= 0) {
            return 0.0d;
        }
        if (this.tracks.get(0) == null) {
            String str = new StringDecoder(new long[]{2724830911568439973L, 948791056181614201L, -2633379261309190938L, -4519997919203709984L, -218990054104312374L, 3332528090715910265L, 1620765131669516117L, 2858604325525744796L, -6019547188912561610L}).toString();
            System.out.println(str);
            return 0.0d;
        }
        // Starts from the first track's clip start and keeps the minimum over all tracks. Example:
        // starts 2.0, 0.5 and 1.0 give 0.5.
        double aI = ((TrackClip) this.tracks.get(0)).getClipStart();
        for (int i = 0; i < this.tracks.size(); i++) {
            aI = Math.min(aI, ((TrackClip) this.tracks.get(i)).getClipStart());
        }
        return aI;
    }

    /**
     * Places each visible component by type. A track's x is getLength times Metrics.zoom and
     * its width is getGain times pixelScale. Example: length 1.5 and gain 2.0 at pixelScale 100
     * give x 150 and width 200.
     */
    public final void layoutTracks() {
        Component component2;
        // Every component gets the same top y, insets.top, so tracks in a lane overlap vertically
        // and differ only by x.
        Insets insets = getInsets();
        int componentCount = getComponentCount();
        int i = insets.top;
        for (int i2 = 0; i2 < componentCount; i2++) {
            if ((component2 = getComponent(i2)).isVisible()) {
                if (component2.getClass() == TrackWaveformPanel.class || component2.getClass() == PianoRollPanel.class || component2.getClass() == ClipTrack.class) {
                    // For track components, x is getLength times Metrics.zoom and width is
                    // getTrimLength times zoom, never less than 2 px. Height is trackHeight less
                    // the top and bottom insets. Example: length 1.5, trim length 2.0 at zoom 100
                    // give x 150 and width 200. A trim length of 0.01 gives 1, which is raised to
                    // 2.
                    component2.setBounds((int) (((TrackClip) component2).getLength() * Metrics.zoom), i, Math.max(2, (int) (((TrackClip) component2).getTrimLength() * Metrics.zoom)), (Metrics.trackHeight - insets.top) - insets.bottom);
                } else if (component2.getClass() == JLabel.class) {
                    // Any JLabel on the pane gets a fixed 40 by 20 box near the top-left corner.
                    component2.setBounds(5, 5, 40, 20);
                } else {
                    // Anything else on the pane is one of the envelope views
                    EnvelopeView envelopeView = (EnvelopeView) component2;
                    // Any visible child that is not a track or a JLabel must be an EnvelopeView,
                    // or the cast fails. An envelope spans from x 0 to endLevel times zoom (at
                    // least 2 px) at full trackHeight. One with no point list keeps its old
                    // bounds.
                    if (envelopeView.points != null) {
                        component2.setBounds(0, i, Math.max(2, (int) (((EnvelopeView) component2).points.getEndLevel() * Metrics.zoom)), Metrics.trackHeight);
                    }
                }
            }
        }
        revalidate();
        repaint();
        // After revalidate and repaint, reset is called on every track in the list. Hidden ones
        // are included even though they were not repositioned.
        for (int i3 = 0; i3 < this.tracks.size(); i3++) {
            ((TrackClip) this.tracks.get(i3)).reset();
        }
    }

    /**
     * Latest getPosition (visible end) over all tracks. It starts at 0, so it is never negative and an empty
     * pane gives 0.
     */
    public final double getMaxEnd() {
        double d = 0.0d;
        for (int i = 0; i < this.tracks.size(); i++) {
            d = Math.max(d, ((TrackClip) this.tracks.get(i)).getPosition());
        }
        return d;
    }

    public final void addTrack(TrackClip wVar) {
        // Appends, adds as a child, and re-ends the envelopes at the new getMaxEnd. Unlike
        // importTrack, this does not register a player with TrackState.
        this.tracks.add(wVar);
        add((Component) wVar);
        this.yellowEnvelope.points.setEndLevel(getMaxEnd());
        this.blueEnvelope.points.setEndLevel(getMaxEnd());
        if (this.redEnvelope.points != null) {
            this.redEnvelope.points.setEndLevel(getMaxEnd());
        }
        if (this.greenEnvelope.points != null) {
            this.greenEnvelope.points.setEndLevel(getMaxEnd());
        }
        revalidate();
        repaint();
    }

    public final void removeTrack(TrackClip wVar) {
        boolean z = false;
        // Compares by identity and removes only the first match; the loop stops once z is set.
        for (int i = 0; i < this.tracks.size() && !z; i++) {
            if (this.tracks.get(i) == wVar) {
                this.tracks.remove(i);
                z = true;
            }
        }
        // The pane child is removed and the envelope ends recomputed only when the track was
        // found. Otherwise a decoded message is printed and nothing changes.
        if (z) {
            remove((Component) wVar);
            this.yellowEnvelope.points.setEndLevel(getMaxEnd());
            this.blueEnvelope.points.setEndLevel(getMaxEnd());
            if (this.redEnvelope.points != null) {
                this.redEnvelope.points.setEndLevel(getMaxEnd());
            }
            if (this.greenEnvelope.points != null) {
                this.greenEnvelope.points.setEndLevel(getMaxEnd());
            }
            revalidate();
            repaint();
            return;
        }
        String str = new StringDecoder(new long[]{-6774808604446893256L, -6407109496440923173L, 1084933361511530153L, -1099670769659306884L, -8034780382976975625L, 5074970651036540345L, -5368169699728033646L, -5030922358342074927L}).toString();
        System.out.println(str);
    }

    public final TrackClip importTrack(double d, MouseListener[] mouseListenerArr, MouseMotionListener[] mouseMotionListenerArr, float f, int i) {
        TrackClip wVar;
        // The chooser always opens in waveImportFolder and offers only the three filters. The wave
        // filter is selected first.
        JFileChooser jFileChooser = new JFileChooser(new File(SessionSettings.waveImportFolder));
        jFileChooser.setAcceptAllFileFilterUsed(false);
        WaveFileFilter allAudioFilter = new WaveFileFilter();
        jFileChooser.addChoosableFileFilter(allAudioFilter);
        jFileChooser.addChoosableFileFilter(new MidiFileFilter());
        jFileChooser.addChoosableFileFilter(new LoopFileFilter());
        jFileChooser.setFileFilter(allAudioFilter);
        // Any result other than 0 (JFileChooser.APPROVE_OPTION), such as cancel or an error,
        // returns null with nothing changed.
        if (jFileChooser.showOpenDialog(AppContext.mainFrame) != 0) {
            return null;
        }
        File selectedFile = jFileChooser.getSelectedFile();
        File file = selectedFile;
        // Each filter remembers its own last directory in a different SessionSettings field. The
        // chooser always opens in the waveImportFolder one.
        if (jFileChooser.getFileFilter().getClass() == WaveFileFilter.class) {
            wVar = new TrackWaveformPanel((byte) 0);
            SessionSettings.waveImportFolder = selectedFile.getParent();
        } else if (jFileChooser.getFileFilter().getClass() == MidiFileFilter.class) {
            wVar = new PianoRollPanel();
            SessionSettings.midiImportFolder = selectedFile.getParent();
        } else if (jFileChooser.getFileFilter().getClass() == LoopFileFilter.class) {
            // For the loop filter, the ClipTrack keeps the chosen file in its file field. Its
            // outputFile, not the chosen file, is what goes to exportFile.
            wVar = new ClipTrack((byte) 0, infoPanel, f, i);
            ((ClipTrack) wVar).file = selectedFile;
            SessionSettings.loopFolder = selectedFile.getParent();
            file = ((ClipTrack) wVar).outputFile;
        } else {
            // Any other filter class returns null.
            return null;
        }
        // exportFile receives f and i. On failure an error dialog with decoded texts is shown and
        // null is returned before anything is registered or added.
        if (!wVar.exportFile(file, new Object[]{Float.valueOf(f), Integer.valueOf(i)})) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{1372380998227081699L, 613514203392545200L, 547796495791464767L, 3857992168486555013L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{5203338110036011118L, -5402381835478874008L}).toString()), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The player is registered before the listeners, selection and placement; listener indices
        // 0 and 1 and motion index 0 are used, as in readFrom.
        this.trackState.addPlayer(wVar.getPlayer());
        for (int i2 = 0; i2 < 2; i2++) {
            ((Component) wVar).addMouseListener(mouseListenerArr[i2]);
        }
        for (int i3 = 0; i3 <= 0; i3++) {
            ((Component) wVar).addMouseMotionListener(mouseMotionListenerArr[i3]);
        }
        // Turns the pane selection into track-local pixels by subtracting the clip start in
        // pixels. Example: selection 300..500, d 2.0 at zoom 100 gives 100..300.
        wVar.setSelection((int) (this.selectionStart - (d * Metrics.zoom)), (int) (this.selectionEnd - (d * Metrics.zoom)));
        wVar.setTitle(selectedFile.getName());
        // The title comes from the chosen file's name, and the clip starts at time d.
        wVar.setClipStart(d);
        this.tracks.add(wVar);
        add((Component) wVar);
        // Besides the four envelopes, the gain and pitch envelopes of every effect slot in
        // TrackState are also made to end at getMaxEnd.
        this.yellowEnvelope.points.setEndLevel(getMaxEnd());
        this.blueEnvelope.points.setEndLevel(getMaxEnd());
        if (this.redEnvelope.points != null) {
            this.redEnvelope.points.setEndLevel(getMaxEnd());
        }
        if (this.greenEnvelope.points != null) {
            this.greenEnvelope.points.setEndLevel(getMaxEnd());
        }
        int i4 = 0;
        while (i4 < this.trackState.effects.size()) {
            ((EffectSlot) this.trackState.effects.get(i4)).getGainEnvelope().setEndLevel(getMaxEnd());
            ((EffectSlot) this.trackState.effects.get(i4)).getPitchEnvelope().setEndLevel(getMaxEnd());
            i4++;
        }
        // Converts from the track's file to the file named by its player's title.
        MidiProject.converter.convert(wVar.getFile(), new File(wVar.getPlayer().getTitle()), null, 0.0f, 0.0f, null, null, false, false, false, false);
        int p = MidiProject.indexOfFile(wVar.getFile());
        // If a project is open for the track's file and that path differs from the chosen one, as
        // with loops going through outputFile, the project is pointed at the chosen file and
        // marked modified.
        if (p >= 0) {
            if (!selectedFile.getPath().equals(wVar.getFile().getPath())) {
                MidiProject.getProject(p).setTargetFile(selectedFile);
                MidiProject.getProject(p).setModified(true);
                wVar.setTitle(selectedFile.getName());
            }
        }
        // Marks the processor state unsaved and pushes an undo entry. UndoAction gets the new
        // track's index, which is last because the track was just appended.
        AppContext.processor.setSavedState(false);
        Object[] objArr = new Object[1];
        objArr[0] = new UndoAction(this, this.tracks.size() - 1);
        AppContext.trackList.pushEntry(objArr, Messages.lookupPath(new StringDecoder(new long[]{-6771208471684246322L, -6032466019261920055L, 8441650528770338905L}).toString()), (byte) 0, 0);
        // Only the layout manager runs here; layoutTracks is not called.
        getLayout().layoutContainer(this);
        revalidate();
        repaint();
        return wVar;
    }

    public final TrackWaveformPanel createRecordingTrack(AudioFormat audioFormat, int i, int i2, String str, String str2) {
        // pendingPanel is replaced at once, before the file has been created.
        this.pendingPanel = new TrackWaveformPanel((byte) 0);
        String str3 = str2;
        // Makes sure exactly one separator joins folder and name. Example: folder "/tmp" and name
        // "take" give "/tmp" + separator + "take". The decoded suffix is added unless already
        // present. buildUniqueName then receives the full path.
        if (!str2.endsWith(System.getProperty("file.separator"))) {
            str3 = str3 + File.separator;
        }
        String str4 = str3 + str;
        if (!str4.endsWith(new StringDecoder(new long[]{4524506317843704525L, -6962651346425651390L}).toString())) {
            str4 = str4 + new StringDecoder(new long[]{4524506317843704525L, -6962651346425651390L}).toString();
        }
        File file = new File(MidiProject.buildUniqueName(str4, false));
        // If createTrack fails, an error dialog appears and null is returned; the panel is never
        // added to the pane.
        if (!this.pendingPanel.createTrack(file, audioFormat, i)) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{1372380998227081699L, 613514203392545200L, 547796495791464767L, 3857992168486555013L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{5203338110036011118L, -5402381835478874008L}).toString()), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // Turns the pixel offset i2 into time. Example: 250 px at zoom 100 gives 2.5.
        this.pendingPanel.setClipStart(((double) i2) / Metrics.zoom);
        this.pendingPanel.setReversed(true);
        this.pendingPanel.setTitle(file.getName());
        // The panel is added as a child and moved to the front of its layer so it draws over other
        // tracks while recording. It is not yet in tracks or TrackState, so extents and state
        // setters ignore it.
        add(this.pendingPanel);
        this.pendingPanel.reset();
        moveToFront(this.pendingPanel);
        revalidate();
        repaint();
        return this.pendingPanel;
    }

    public final void rewindEnvelopes() {
        // Sets each envelope's point-list index back to 0. Yellow and blue are unguarded; red and
        // green are skipped without points.
        this.yellowEnvelope.points.index = 0;
        this.blueEnvelope.points.index = 0;
        if (this.redEnvelope.points != null) {
            this.redEnvelope.points.index = 0;
        }
        if (this.greenEnvelope.points != null) {
            this.greenEnvelope.points.index = 0;
        }
    }

    public final File finishRecording(boolean z) {
        // With no recording pending, returns null whatever z is.
        if (this.pendingPanel == null) {
            return null;
        }
        // z true discards the recording: the child is removed, pendingPanel is cleared and null is
        // returned.
        if (z) {
            remove(this.pendingPanel);
            revalidate();
            repaint();
            this.pendingPanel = null;
            return null;
        }
        // Keeping the recording calls reopenTrack, then appends the panel to tracks (it is already
        // a child) and registers its audio track. The file is taken from the title before
        // pendingPanel is cleared.
        this.pendingPanel.reopenTrack();
        this.tracks.add(this.pendingPanel);
        this.trackState.addPlayer(this.pendingPanel.getAudioTrack());
        File file = new File(this.pendingPanel.getAudioTrack().getTitle());
        this.pendingPanel = null;
        // Re-ends the four envelopes and every effect slot's gain and pitch envelopes at
        // getMaxEnd, as importTrack does.
        this.yellowEnvelope.points.setEndLevel(getMaxEnd());
        this.blueEnvelope.points.setEndLevel(getMaxEnd());
        if (this.redEnvelope.points != null) {
            this.redEnvelope.points.setEndLevel(getMaxEnd());
        }
        if (this.greenEnvelope.points != null) {
            this.greenEnvelope.points.setEndLevel(getMaxEnd());
        }
        for (int i = 0; i < this.trackState.effects.size(); i++) {
            ((EffectSlot) this.trackState.effects.get(i)).getGainEnvelope().setEndLevel(getMaxEnd());
            ((EffectSlot) this.trackState.effects.get(i)).getPitchEnvelope().setEndLevel(getMaxEnd());
        }
        return file;
    }

    /**
     * i is the anchor, i2 the previous end and i3 the new end, in pixels, each clamped to
     * 0..width. Only the strip that changed between the old and new selection is painted, and it
     * is drawn straight away through getGraphics.
     */
    public final void drawSelection(int i, int i2, int i3) {
        Rectangle rectangle = null;
        Rectangle rectangle2 = null;
        Rectangle bounds = getBounds();
        int min = Math.min(Math.max(i, 0), bounds.width);
        int min2 = Math.min(Math.max(i2, 0), bounds.width);
        int min3 = Math.min(Math.max(i3, 0), bounds.width);
        Graphics2D graphics2D = (Graphics2D) getGraphics();
        // rectangle is painted in the selection colour, rectangle2 in the background colour
        if (min3 >= min2 && min2 >= min) {
            rectangle = new Rectangle(min2, 0, min3 - min2, bounds.height);
        } else if (min3 >= min2 && min2 < min) {
            if (min3 >= min) {
                rectangle2 = new Rectangle(min2, 0, min - min2, bounds.height);
                rectangle = new Rectangle(min, 0, min3 - min, bounds.height);
            } else {
                rectangle2 = new Rectangle(min2, 0, min3 - min2, bounds.height);
            }
        } else if (min3 < min2 && min2 >= min) {
            if (min3 >= min) {
                rectangle2 = new Rectangle(min3, 0, min2 - min3, bounds.height);
            } else {
                rectangle2 = new Rectangle(min, 0, min2 - min, bounds.height);
                rectangle = new Rectangle(min3, 0, min - min3, bounds.height);
            }
        } else {
            // The remaining case is n < p < a: the selection grew left, so n..p is filled.
            rectangle = new Rectangle(min3, 0, min2 - min3, bounds.height);
        }
        if (rectangle != null) {
            if (this.active) {
                // The fill is lighter when this lane is active.
                graphics2D.setColor(new Color(65, 65, 85));
            } else {
                graphics2D.setColor(new Color(25, 25, 45));
            }
            int size = this.tracks.size();
            // Example: area 0..100 with one track at 40..60 leaves rectangle5 at 0..40 and
            // rectangle6 at 60..100, and only those two strips are filled.
            Rectangle rectangle5 = new Rectangle(rectangle);
            Rectangle rectangle6 = new Rectangle(rectangle);
            // Trim the area so that tracks lying inside it are not painted over
            for (int i4 = 0; i4 < size; i4++) {
                Rectangle bounds2 = ((Component) this.tracks.get(i4)).getBounds();
                Rectangle intersection = bounds2.intersection(rectangle);
                if (intersection.width > 0) {
                    if (intersection.x > rectangle5.x) {
                        rectangle5.setBounds(rectangle5.x, rectangle5.y, Math.max(0, Math.min(intersection.x - rectangle5.x, rectangle5.width)), rectangle5.height);
                    }
                    if (intersection.x + intersection.width < rectangle6.x + rectangle6.width) {
                        rectangle6.setBounds(intersection.x + intersection.width, rectangle6.y, Math.max(0, Math.min(rectangle6.x + rectangle6.width - intersection.x - intersection.width, rectangle6.width)), rectangle6.height);
                    }
                }
            }
            if (rectangle5.width > 0) {
                graphics2D.fillRect(rectangle5.x, rectangle5.y, rectangle5.width, rectangle5.height);
            }
            if (rectangle6.width > 0) {
                graphics2D.fillRect(rectangle6.x, rectangle6.y, rectangle6.width, rectangle6.height);
            }
        }
        if (rectangle2 != null) {
            if (this.active) {
                // Strips leaving the selection are painted dark grey on an active lane and black
                // otherwise.
                graphics2D.setColor(new Color(40, 40, 40));
            } else {
                graphics2D.setColor(Color.black);
            }
            int size2 = this.tracks.size();
            Rectangle rectangle7 = new Rectangle(rectangle2);
            Rectangle rectangle8 = new Rectangle(rectangle2);
            for (int i5 = 0; i5 < size2; i5++) {
                Rectangle bounds3 = ((Component) this.tracks.get(i5)).getBounds();
                Rectangle intersection2 = bounds3.intersection(rectangle2);
                if (intersection2.width > 0) {
                    if (intersection2.x > rectangle7.x) {
                        rectangle7.setBounds(rectangle7.x, rectangle7.y, Math.max(0, Math.min(intersection2.x - rectangle7.x, rectangle7.width)), rectangle7.height);
                    }
                    if (intersection2.x + intersection2.width < rectangle8.x + rectangle8.width) {
                        rectangle8.setBounds(intersection2.x + intersection2.width, rectangle8.y, Math.max(0, Math.min(rectangle8.x + rectangle8.width - intersection2.x - intersection2.width, rectangle8.width)), rectangle8.height);
                    }
                }
            }
            if (rectangle7.width > 0) {
                graphics2D.fillRect(rectangle7.x, rectangle7.y, rectangle7.width, rectangle7.height);
            }
            if (rectangle8.width > 0) {
                graphics2D.fillRect(rectangle8.x, rectangle8.y, rectangle8.width, rectangle8.height);
            }
        }
        // Disposes the Graphics from getGraphics. A later repaint redraws the whole selection in
        // paintComponent from the stored values set below.
        graphics2D.dispose();
        // Stores the clamped anchor and the third argument as the selection.
        this.selectionStart = min;
        this.selectionEnd = min3;
    }

    public final void clearSelection(int i, int i2) {
        Rectangle rectangle;
        // Zeroes the stored selection first, so a later repaint draws none. Then paints the lane's
        // background colour over i..i2 (in either order), skipping the parts covered by tracks, as
        // drawSelection does.
        this.selectionEnd = 0;
        this.selectionStart = 0;
        Rectangle bounds = getBounds();
        int min = Math.min(Math.max(i, 0), bounds.width);
        int min2 = Math.min(Math.max(i2, 0), bounds.width);
        Graphics2D graphics2D = (Graphics2D) getGraphics();
        if (min2 >= min) {
            rectangle = new Rectangle(min, 0, min2 - min, bounds.height);
        } else {
            rectangle = new Rectangle(min2, 0, min - min2, bounds.height);
        }
        if (this.active) {
            graphics2D.setColor(ColorPalette.getSelectedBackground());
        } else {
            graphics2D.setColor(ColorPalette.getBackground());
        }
        int size = this.tracks.size();
        Rectangle rectangle2 = new Rectangle(rectangle);
        Rectangle rectangle3 = new Rectangle(rectangle);
        for (int i3 = 0; i3 < size; i3++) {
            Rectangle bounds2 = ((Component) this.tracks.get(i3)).getBounds();
            Rectangle intersection = bounds2.intersection(rectangle);
            if (intersection.width > 0) {
                if (intersection.x > rectangle2.x) {
                    rectangle2.setBounds(rectangle2.x, rectangle2.y, Math.max(0, Math.min(intersection.x - rectangle2.x, rectangle2.width)), rectangle2.height);
                }
                if (intersection.x + intersection.width < rectangle3.x + rectangle3.width) {
                    rectangle3.setBounds(intersection.x + intersection.width, rectangle3.y, Math.max(0, Math.min(rectangle3.x + rectangle3.width - intersection.x - intersection.width, rectangle3.width)), rectangle3.height);
                }
            }
        }
        if (rectangle2.width > 0) {
            graphics2D.fillRect(rectangle2.x, rectangle2.y, rectangle2.width, rectangle2.height);
        }
        if (rectangle3.width > 0) {
            graphics2D.fillRect(rectangle3.x, rectangle3.y, rectangle3.width, rectangle3.height);
        }
        graphics2D.dispose();
    }

    @Override
    public void paintComponent(Graphics graphics) {
        Rectangle rectangle;
        this.painting = true;
        // super paints the background first. Equal start and end means no selection, and painting
        // is reset before the early return.
        super.paintComponent(graphics);
        if (this.selectionStart == this.selectionEnd) {
            this.painting = false;
            return;
        }
        Rectangle bounds = getBounds();
        // Clamps the stored values to the current width and writes them back. After the pane
        // shrinks, the selection stays shortened.
        this.selectionStart = Math.min(Math.max(this.selectionStart, 0), bounds.width);
        this.selectionEnd = Math.min(Math.max(this.selectionEnd, 0), bounds.width);
        // Either order of start and end gives the same rectangle.
        if (this.selectionEnd >= this.selectionStart) {
            rectangle = new Rectangle(this.selectionStart, 0, this.selectionEnd - this.selectionStart, bounds.height);
        } else {
            rectangle = new Rectangle(this.selectionEnd, 0, this.selectionStart - this.selectionEnd, bounds.height);
        }
        if (this.active) {
            // Uses the same colours as the filled strip in drawSelection, and the same
            // track-skipping trim.
            graphics.setColor(new Color(65, 65, 85));
        } else {
            graphics.setColor(new Color(25, 25, 45));
        }
        int size = this.tracks.size();
        Rectangle rectangle2 = new Rectangle(rectangle);
        Rectangle rectangle3 = new Rectangle(rectangle);
        for (int i = 0; i < size; i++) {
            Rectangle bounds2 = ((Component) this.tracks.get(i)).getBounds();
            Rectangle intersection = bounds2.intersection(rectangle);
            if (intersection.width > 0) {
                if (intersection.x > rectangle2.x) {
                    rectangle2.setBounds(rectangle2.x, rectangle2.y, Math.max(0, Math.min(intersection.x - rectangle2.x, rectangle2.width)), rectangle2.height);
                }
                if (intersection.x + intersection.width < rectangle3.x + rectangle3.width) {
                    rectangle3.setBounds(intersection.x + intersection.width, rectangle3.y, Math.max(0, Math.min(rectangle3.x + rectangle3.width - intersection.x - intersection.width, rectangle3.width)), rectangle3.height);
                }
            }
        }
        if (rectangle2.width > 0) {
            graphics.fillRect(rectangle2.x, rectangle2.y, rectangle2.width, rectangle2.height);
        }
        if (rectangle3.width > 0) {
            graphics.fillRect(rectangle3.x, rectangle3.y, rectangle3.width, rectangle3.height);
        }
        this.painting = false;
    }

    public final void setSelectionRange(int i, int i2) {
        // Clamps both ends to 0..width. Nothing is repainted here.
        Rectangle bounds = getBounds();
        this.selectionStart = Math.min(Math.max(i, 0), bounds.width);
        this.selectionEnd = Math.min(Math.max(i2, 0), bounds.width);
    }

    public final boolean moveTrackFile(File file, File file2) {
        // Matches tracks whose player title equals the old path, and handles every match, not just
        // the first.
        for (int i = 0; i < this.tracks.size(); i++) {
            if (((TrackClip) this.tracks.get(i)).getPlayer().getTitle().equals(file.getPath())) {
                Player mode = ((TrackClip) this.tracks.get(i)).getPlayer();
                // A failed move returns false at once; tracks matched earlier in the loop have
                // already moved.
                if (!((TrackClip) this.tracks.get(i)).moveFile(file, file2)) {
                    return false;
                }
                // The old player is kept from before moveFile. The new player is added before the
                // old one is removed from TrackState.
                this.trackState.addPlayer(((TrackClip) this.tracks.get(i)).getPlayer());
                this.trackState.removePlayer(mode);
                this.yellowEnvelope.points.setEndLevel(getMaxEnd());
                this.blueEnvelope.points.setEndLevel(getMaxEnd());
                if (this.redEnvelope.points != null) {
                    this.redEnvelope.points.setEndLevel(getMaxEnd());
                }
                if (this.greenEnvelope.points != null) {
                    this.greenEnvelope.points.setEndLevel(getMaxEnd());
                }
            }
        }
        return true;
    }

    public final void toggleYellowEnvelope() {
        // The flag and the view's visibility change together. writeTo saves the flag and readFrom
        // restores it.
        this.yellowEnvelopeVisible = !this.yellowEnvelopeVisible;
        this.yellowEnvelope.setVisible(this.yellowEnvelopeVisible);
    }

    public final void toggleBlueEnvelope() {
        this.blueEnvelopeVisible = !this.blueEnvelopeVisible;
        this.blueEnvelope.setVisible(this.blueEnvelopeVisible);
    }

    public final void toggleRedEnvelope() {
        this.redEnvelopeVisible = !this.redEnvelopeVisible;
        this.redEnvelope.setVisible(this.redEnvelopeVisible);
    }

    public final void toggleGreenEnvelope() {
        this.greenEnvelopeVisible = !this.greenEnvelopeVisible;
        this.greenEnvelope.setVisible(this.greenEnvelopeVisible);
    }

    public final boolean startEnvelopeEdit(MouseEvent mouseEvent) {
        boolean z = false;
        // Later checks win: green over red over blue over yellow. If none is visible,
        // activeEnvelope keeps its old value, which is null after clearEnvelopeEdit or the
        // constructor.
        if (this.yellowEnvelopeVisible) {
            activeEnvelope = this.yellowEnvelope;
        }
        if (this.blueEnvelopeVisible) {
            activeEnvelope = this.blueEnvelope;
        }
        if (this.redEnvelopeVisible) {
            activeEnvelope = this.redEnvelope;
        }
        if (this.greenEnvelopeVisible) {
            activeEnvelope = this.greenEnvelope;
        }
        if (activeEnvelope != null) {
            // The undo entry holding the envelope is pushed before any point is changed.
            Object[] objArr = new Object[1];
            objArr[0] = activeEnvelope;
            AppContext.trackList.pushEntry(objArr, Messages.lookupPath(new StringDecoder(new long[]{2181556888344043067L, 5525902744741243598L, -613864680848318392L}).toString()), (byte) 0, 0);
            // leftPoint and rightPoint are not cleared before the scan; clearEnvelopeEdit resets
            // them. Each point is a segment from startTime to endTime, compared in pixels, and the
            // scan stops at the first hit.
            boolean z2 = false;
            int i = 0;
            while (i < activeEnvelope.points.size() && !z2) {
                int i2 = (int) (((EnvelopePoint) activeEnvelope.points.get(i)).startTime * Metrics.zoom);
                int i3 = (int) (((EnvelopePoint) activeEnvelope.points.get(i)).endTime * Metrics.zoom);
                // Within 2 px of a segment start, that start is the knot: the previous segment
                // ends there and this one begins. For the first segment only rightPoint is set
                // here.
                if (mouseEvent.getX() >= i2 - 2 && mouseEvent.getX() <= i2 + 2) {
                    if (i > 0) {
                        leftPoint = (EnvelopePoint) activeEnvelope.points.get(i - 1);
                    }
                    rightPoint = (EnvelopePoint) activeEnvelope.points.get(i);
                    z2 = true;
                } else if (mouseEvent.getX() >= i3 - 2 && mouseEvent.getX() <= i3 + 2) {
                    leftPoint = (EnvelopePoint) activeEnvelope.points.get(i);
                    if (i < activeEnvelope.points.size() - 1) {
                        rightPoint = (EnvelopePoint) activeEnvelope.points.get(i + 1);
                    }
                    z2 = true;
                } else if (mouseEvent.getX() > i2 + 2 && mouseEvent.getX() < i3 - 2) {
                    // Clicked inside a segment: split it at the mouse position
                    leftPoint = (EnvelopePoint) activeEnvelope.points.get(i);
                    // Example: zoom 100, segment 1.0..3.0, click at x 200. Since 102 < 200 < 298,
                    // the new point covers 2.0..3.0 with the old end level, and the old segment
                    // now ends at 2.0.
                    rightPoint = new EnvelopePoint();
                    rightPoint.startTime = ((double) mouseEvent.getX()) / Metrics.zoom;
                    rightPoint.endTime = leftPoint.endTime;
                    rightPoint.endLevel = leftPoint.endLevel;
                    leftPoint.endTime = ((double) mouseEvent.getX()) / Metrics.zoom;
                    activeEnvelope.points.insertElementAt(rightPoint, i + 1);
                    z2 = true;
                }
                i++;
            }
            Rectangle bounds = activeEnvelope.getBounds();
            // y is clamped to the view height. Example with height 100 and y 25: mode 2 gives 0.75
            // and the other modes give 0.5. y 100 gives 0 in mode 2 and -1 otherwise.
            double min = Math.min(Math.max((double) mouseEvent.getY(), 0.0d), (double) bounds.height);
            // Display mode 2 maps the height to 0..1, the other modes to -1..1
            double height = activeEnvelope.displayMode == 2 ? (((double) bounds.height) - min) / ((double) bounds.height) : ((((double) bounds.height) - min) - (((double) bounds.height) / 2.0d)) * 2.0d / ((double) bounds.height);
            // The left end level and the right start level get the same value, so the curve meets
            // at the knot.
            if (leftPoint != null) {
                leftPoint.endLevel = height;
                z = true;
            }
            if (rightPoint != null) {
                rightPoint.startLevel = height;
                z = true;
            }
        }
        // Returns true only when a point was set; in that case activeEnvelope is non-null and gets
        // repainted.
        if (z) {
            activeEnvelope.revalidate();
            activeEnvelope.repaint();
        }
        return z;
    }

    public static void clearEnvelopeEdit() {
        // Clears the shared edit state so the next startEnvelopeEdit or dragEnvelope starts with
        // no points selected.
        activeEnvelope = null;
        rightPoint = null;
        leftPoint = null;
    }

    public static boolean dragEnvelope(MouseEvent mouseEvent) {
        boolean z = false;
        // Turns the mouse x from pixels into time.
        double x = ((double) mouseEvent.getX()) / Metrics.zoom;
        // The left point's end level follows y. Its end time is clamped between its own start and,
        // when there is a right point, the right point's end. Example: left 1.0..2.0, right
        // 2.0..3.0, zoom 100: mouse x 350 gives 3.5, clamped to 3.0, and mouse x 50 is clamped to
        // 1.0.
        if (leftPoint != null) {
            Rectangle bounds = activeEnvelope.getBounds();
            double min = Math.min(Math.max((double) mouseEvent.getY(), 0.0d), (double) bounds.height);
            double height = activeEnvelope.displayMode == 2 ? (((double) bounds.height) - min) / ((double) bounds.height) : ((((double) bounds.height) - min) - (((double) bounds.height) / 2.0d)) * 2.0d / ((double) bounds.height);
            leftPoint.endLevel = height;
            x = Math.max(x, leftPoint.startTime);
            if (rightPoint != null) {
                x = Math.min(x, rightPoint.endTime);
            }
            leftPoint.endTime = x;
            z = true;
        }
        // The right point takes the same level as its start and starts at x, capped at its own
        // end. With no left point, x has no lower clamp. activeEnvelope must be set whenever
        // either point is.
        if (rightPoint != null) {
            Rectangle bounds2 = activeEnvelope.getBounds();
            double min2 = Math.min(Math.max((double) mouseEvent.getY(), 0.0d), (double) bounds2.height);
            double height2 = activeEnvelope.displayMode == 2 ? (((double) bounds2.height) - min2) / ((double) bounds2.height) : ((((double) bounds2.height) - min2) - (((double) bounds2.height) / 2.0d)) * 2.0d / ((double) bounds2.height);
            rightPoint.startLevel = height2;
            rightPoint.startTime = Math.min(x, rightPoint.endTime);
            z = true;
        }
        if (z) {
            activeEnvelope.revalidate();
            activeEnvelope.repaint();
        }
        return z;
    }

    public final boolean removePointsBetween(double start, double end) {
        // Picks the envelope by the same visibility priority as startEnvelopeEdit, but does not
        // touch the static edit state.
        EnvelopeView envelopeView = null;
        if (this.yellowEnvelopeVisible) {
            envelopeView = this.yellowEnvelope;
        }
        if (this.blueEnvelopeVisible) {
            envelopeView = this.blueEnvelope;
        }
        if (this.redEnvelopeVisible) {
            envelopeView = this.redEnvelope;
        }
        if (this.greenEnvelopeVisible) {
            envelopeView = this.greenEnvelope;
        }
        if (envelopeView == null) {
            return false;
        }
        // The undo entry is pushed even if no point ends up removed.
        Object[] objArr = new Object[1];
        objArr[0] = envelopeView;
        AppContext.trackList.pushEntry(objArr, Messages.lookupPath(new StringDecoder(new long[]{-1477873077939663170L, -8798359052345096943L, -96934318879781904L, 678102526371692970L, -6475729210801628361L}).toString()), (byte) 0, 0);
        boolean z2 = false;
        // The first point is never removed; a removed point's end is merged into its predecessor
        for (int size = envelopeView.points.size() - 1; size > 0; size--) {
            EnvelopePoint envelopePoint = (EnvelopePoint) envelopeView.points.get(size);
            if (envelopePoint.startTime > start && envelopePoint.startTime < end) {
                EnvelopePoint previous = (EnvelopePoint) envelopeView.points.get(size - 1);
                previous.endTime = envelopePoint.endTime;
                previous.endLevel = envelopePoint.endLevel;
                envelopeView.points.remove(envelopePoint);
                z2 = true;
            }
        }
        // Repaints only when something was removed.
        if (z2) {
            envelopeView.revalidate();
            envelopeView.repaint();
        }
        return z2;
    }

    public final boolean copyTrackFiles(File file, File file2) {
        // Every track copies with the same file pair and its player is swapped in TrackState, new
        // added before old removed. The first failure returns false, and tracks before it stay
        // copied.
        for (int i = 0; i < this.tracks.size(); i++) {
            Player mode = ((TrackClip) this.tracks.get(i)).getPlayer();
            if (!((TrackClip) this.tracks.get(i)).copyFile(file, file2)) {
                return false;
            }
            this.trackState.addPlayer(((TrackClip) this.tracks.get(i)).getPlayer());
            this.trackState.removePlayer(mode);
        }
        return true;
    }

    public final void setLaneSpacing(int i) {
        // Casts the layout to LaneLayout and sets its spacing. Nothing is laid out again here.
        LaneLayout gVar = (LaneLayout) getLayout();
        gVar.laneSpacing = i;
    }
}
