package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Places the title label of a TrackWaveformPanel in its top left corner at its preferred size;
 * the rest of the panel is the drawn waveform.
 */
public final class ClipTitleLayout implements LayoutManager
{
    public ClipTitleLayout(TrackWaveformPanel owner)
    {
    }

    @Override
    public final void addLayoutComponent(String name, Component comp)
    {
    }

    @Override
    public final void removeLayoutComponent(Component comp)
    {
    }

    @Override
    public final Dimension preferredLayoutSize(Container parent)
    {
        return parent.getComponentCount() > 0 ? parent.getComponent(0).getPreferredSize() : new Dimension(0, 0);
    }

    @Override
    public final Dimension minimumLayoutSize(Container parent)
    {
        return new Dimension(0, 0);
    }

    @Override
    public final void layoutContainer(Container parent)
    {
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component component = parent.getComponent(i);
            Dimension d = component.getPreferredSize();
            component.setBounds(2, 2, Math.min(d.width, Math.max(0, parent.getWidth() - 4)), d.height);
        }
    }
}
