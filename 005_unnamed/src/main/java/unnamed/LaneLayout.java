package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JLabel;

/**
 * Layout of one session lane. The preferred width is laneSpacing, widened to the end of the
 * last clip; the height is one track. Children are placed as TimelinePane.layoutTracks places
 * them: clips by start and length, the label in the corner, envelope views from 0 to their end.
 */
public final class LaneLayout implements LayoutManager {
  public int laneSpacing;
  private TimelinePane owner;

  public LaneLayout(TimelinePane owner) {
    this.owner = owner;
    laneSpacing = 0;
  }

  public final void addLayoutComponent(String name, Component comp) {
  }

  public final void removeLayoutComponent(Component comp) {
  }

  public final Dimension preferredLayoutSize(Container target) {
    Insets insets = target.getInsets();
    int width = laneSpacing;
    for (int i = 0; i < owner.tracks.size(); i++) {
      TrackClip clip = (TrackClip) owner.tracks.get(i);
      width = Math.max(width, (int) ((clip.getLength() + clip.getTrimLength()) * Metrics.zoom));
    }
    return new Dimension(width + insets.left + insets.right, Metrics.trackHeight);
  }

  public final Dimension minimumLayoutSize(Container target) {
    return preferredLayoutSize(target);
  }

  public final void layoutContainer(Container target) {
    Insets insets = target.getInsets();
    for (int i = 0; i < target.getComponentCount(); i++) {
      Component c = target.getComponent(i);
      if (!c.isVisible())
        continue;
      if (c instanceof TrackClip) {
        TrackClip clip = (TrackClip) c;
        c.setBounds((int) (clip.getLength() * Metrics.zoom), insets.top, Math.max(2, (int) (clip.getTrimLength() * Metrics.zoom)), Metrics.trackHeight - insets.top - insets.bottom);
      } else if (c instanceof JLabel) {
        c.setBounds(5, 5, 40, 20);
      } else if (c instanceof EnvelopeView && ((EnvelopeView) c).points != null) {
        c.setBounds(0, insets.top, Math.max(2, (int) (((EnvelopeView) c).points.getEndLevel() * Metrics.zoom)), Metrics.trackHeight);
      }
    }
  }
}
