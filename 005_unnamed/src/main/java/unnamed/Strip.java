package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The tracks half of the loop view: the marker line and the step bar above a scroll pane of
 * Layout.loopTrackCount Recording panels, one per mixer track, with the play cursor over them. Panel i starts
 * on track i; moving rows swaps the panels with the tracks. The panels find the split pane around
 * this strip as their fifth parent (panel, content, viewport, scroll pane, strip).
 */
public final class Strip extends JPanel {

    public PieceBoard markers;
    public ToggleBar timeline;
    public LevelBar cursor;
    public JLayeredPane content;
    public JScrollPane scrollPane;
    public int activeTrack;
    private Recording[] panels;

    public Strip(TrackPlayer project, InfoPanel statusBar, EntryStore entryStore, AutoSaveListener updater,
            RecordingOutput transport, MouseListener waveListener) {
        markers = new PieceBoard((byte)2, entryStore);
        markers.setMinimumSize(new Dimension(0, 18));
        timeline = new ToggleBar();
        timeline.setMinimumSize(new Dimension(0, 18));

        content = new JLayeredPane();
        content.setLayout(new ContentLayout());
        panels = new Recording[Layout.loopTrackCount];
        for (int i = 0; i < Layout.loopTrackCount; i++) {
            panels[i] = new Recording(project.getTrack(i), statusBar, updater, transport, waveListener);
            content.add(panels[i], JLayeredPane.DEFAULT_LAYER);
        }
        panels[0].setSelected(true);
        activeTrack = 0;
        cursor = new LevelBar((byte)2);
        content.add(cursor, JLayeredPane.POPUP_LAYER);

        // 22 is VERTICAL_SCROLLBAR_ALWAYS and 32 is HORIZONTAL_SCROLLBAR_ALWAYS, as on the session
        // timeline.
        scrollPane = new JScrollPane(content, 22, 32);
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(15);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(markers);
        add(timeline);
        add(scrollPane);
        setFocusable(true);
    }

    public final Recording getPanel(int index) {
        return panels[index];
    }

    /** The export tasks' name of getPanel. */
    public final Recording getWave(int index) {
        return getPanel(index);
    }

    /** Puts the wave file on the panel of the given track. */
    public final void loadFile(File file, int track) {
        panels[track].loadAudioFile(file);
        panels[track].revalidate();
        panels[track].repaint();
    }

    /** Moves panel index one row down; false for the last row. */
    public final boolean removeRow(int index) {
        if (index < 0 || index >= Layout.loopTrackCount - 1)
            return false;
        swap(index, index + 1);
        return true;
    }

    /** Moves panel index one row up; false for the first row. */
    public final boolean insertRow(int index) {
        if (index <= 0 || index >= Layout.loopTrackCount)
            return false;
        swap(index, index - 1);
        return true;
    }

    private void swap(int a, int b) {
        Recording moved = panels[a];
        panels[a] = panels[b];
        panels[b] = moved;
        // clipCount is the panel's row index.
        panels[a].clipCount = a;
        panels[b].clipCount = b;
        if (activeTrack == a)
            activeTrack = b;
        else if (activeTrack == b)
            activeTrack = a;
        content.revalidate();
        content.repaint();
    }

    /**
     * Solos or unsolos the row's clips; while any row is soloed the clips of the others stay
     * silent.
     */
    public final void setRowSoloed(int row, boolean soloed) {
        panels[row].setSoloed(soloed);
        boolean any = false;
        for (int i = 0; i < Layout.loopTrackCount; i++)
            any |= panels[i].projectState.looped;
        for (int i = 0; i < Layout.loopTrackCount; i++)
            panels[i].setMuted(any);
    }

    /** Marks the selected track's panel. */
    public final void setActiveTrack(int track) {
        panels[activeTrack].setSelected(false);
        activeTrack = track;
        panels[activeTrack].setSelected(true);
        content.repaint();
    }

    /** Moves the play cursor to the time in seconds. */
    public final void setCursor(double seconds) {
        cursor.setLevel(seconds);
        content.revalidate();
        content.repaint();
    }

    /** x of a time in seconds on the panels' time axis. */
    static int timeToX(double seconds) {
        return 110 + (int)Math.round(seconds * Metrics.pixelSpacing * Recording.getSampleCount()
                / Recording.getTotalLength());
    }

    /**
     * Stacks the panels in row order at the row height of the row headers, all as wide as the
     * widest, and stands the cursor at its time.
     */
    private final class ContentLayout implements LayoutManager {

        @Override
        public void addLayoutComponent(String name, Component comp) {}

        @Override
        public void removeLayoutComponent(Component comp) {}

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            int width = 0;
            for (int i = 0; i < Layout.loopTrackCount; i++)
                width = Math.max(width, panels[i].getPreferredSize().width);
            return new Dimension(width, Layout.loopTrackCount * (Metrics.rowHeight + Metrics.rowGap));
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        @Override
        public void layoutContainer(Container parent) {
            int width = Math.max(parent.getWidth(), preferredLayoutSize(parent).width);
            int top = 0;
            for (int i = 0; i < Layout.loopTrackCount; i++) {
                panels[i].setBounds(0, top, width, Metrics.rowHeight);
                top += Metrics.rowHeight + Metrics.rowGap;
            }
            cursor.setBounds(timeToX(cursor.level), 0, 2, Math.max(top, parent.getHeight()));
        }
    }
}
