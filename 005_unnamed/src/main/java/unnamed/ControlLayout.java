package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the children of ParameterPanel top to bottom at full width, each at its preferred
 * height; the last child (a spacer) takes what is left.
 */
public final class ControlLayout implements LayoutManager
{
    public ControlLayout(ParameterPanel owner)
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

    private Dimension size(Container parent, boolean preferred)
    {
        Insets insets = parent.getInsets();
        Dimension dim = new Dimension(0, insets.top + insets.bottom);
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Dimension d = preferred ? parent.getComponent(i).getPreferredSize() : parent.getComponent(i).getMinimumSize();
            dim.width = Math.max(dim.width, d.width);
            dim.height += d.height;
        }
        dim.width += insets.left + insets.right;
        return dim;
    }

    @Override
    public final Dimension preferredLayoutSize(Container parent)
    {
        return size(parent, true);
    }

    @Override
    public final Dimension minimumLayoutSize(Container parent)
    {
        return size(parent, false);
    }

    @Override
    public final void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top;
        int n = parent.getComponentCount();
        for (int i = 0; i < n; i++)
        {
            Component component = parent.getComponent(i);
            int height = i == n - 1 ? Math.max(component.getMinimumSize().height, parent.getHeight() - insets.bottom - y)
                    : component.getPreferredSize().height;
            component.setBounds(insets.left, y, width, height);
            y += height;
        }
    }
}
