package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays out one loop track: the name field on the left, each clip panel (20 x 40) on the time axis
 * at 105 + position x pixelSpacing x steps / total length, and a clip being dragged in at the drag
 * point.
 */
public final class TrackLayout implements LayoutManager {

    private Recording recording;

    public TrackLayout(Recording recording) {
        this.recording = recording;
    }

    @Override
    public final void addLayoutComponent(String name, Component component) {}

    @Override
    public final void removeLayoutComponent(Component component) {}

    @Override
    public final Dimension preferredLayoutSize(Container container) {
        return new Dimension(110 + Metrics.pixelSpacing * (Recording.getSampleCount() + 1),
            Metrics.rowHeight);
    }

    @Override
    public final Dimension minimumLayoutSize(Container container) {
        return preferredLayoutSize(container);
    }

    @Override
    public final void layoutContainer(Container container) {
        int top = (container.getHeight() - 40) / 2;
        recording.nameField.setBounds(2, 2, 100, 20);
        double scale = Metrics.pixelSpacing * Recording.getSampleCount() / Recording.getTotalLength();
        for (int i = 0; i < recording.clips.size(); i++) {
            AudioPanel audio = (AudioPanel)recording.clips.get(i);
            audio.setBounds(105 + (int)Math.round(audio.position * scale), top, 20, 40);
        }
        if (Recording.ghostClip != null && Recording.ghostClip.getParent() == container
                && !recording.clips.contains(Recording.ghostClip))
            Recording.ghostClip.setBounds(Recording.getDragX(), Recording.getDragY(), 20, 40);
    }
}
