/*
 * Sizes and places the first four children of a container. measure scans the visible children from
 * index 1 onward, skipping the first, and records the largest preferred and minimum sizes. The
 * preferred size never falls below the container's current size. layoutContainer places children 0
 * to 3 at fixed offsets, so the container needs at least four children.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout manager that stacks three fixed-height rows above a row that fills the remaining height.
 *
 */
public final class ToolPanelLayout implements LayoutManager
{
	private TrackEditorPanel2 owner;

	private int minWidth;
	private int minHeight;
	private int prefWidth;
	private int prefHeight;
	/**
	 * True until preferredLayoutSize or minimumLayoutSize has run; layoutContainer measures only
	 * while it is set.
	 */
	private boolean needsMeasure;

	public ToolPanelLayout(TrackEditorPanel2 owner)
	{
		this.owner = owner;

		minWidth = 0;
		minHeight = 0;
		prefWidth = 0;
		prefHeight = 0;
		needsMeasure = true;
	}

	public final void addLayoutComponent(String name, Component comp)
	{
	}

	public final void removeLayoutComponent(Component comp)
	{
	}

	private void measure(Container parent)
	{
		int numComponents = parent.getComponentCount();
		Component comp;

		prefWidth = parent.getSize().width;
		prefHeight = parent.getSize().height;
		minWidth = 0;
		minHeight = 0;

		for (int index = 1; index < numComponents; index++)
		{
			comp = parent.getComponent(index);

			if (comp.isVisible())
			{
				// E.g. a 300 x 200 parent with a visible child preferring 400 x 100 gives
				// prefWidth 400 and prefHeight 200.
				prefWidth = Math.max(prefWidth, comp.getPreferredSize().width);
				prefHeight = Math.max(prefHeight, comp.getPreferredSize().height);
				minWidth = Math.max(comp.getMinimumSize().width, minWidth);
				minHeight = Math.max(comp.getMinimumSize().height, minHeight);
			}
		}
	}

	public final Dimension preferredLayoutSize(Container parent)
	{
		Dimension size = new Dimension(0, 0);

		measure(parent);

		Insets insets = parent.getInsets();

		size.width = prefWidth + insets.left + insets.right;
		size.height = prefHeight + insets.top + insets.bottom;

		needsMeasure = false;

		return size;
	}

	public final Dimension minimumLayoutSize(Container parent)
	{
		Dimension size = new Dimension(0, 0);

		measure(parent);

		Insets insets = parent.getInsets();

		size.width = minWidth + insets.left + insets.right;
		size.height = minHeight + insets.top + insets.bottom;

		needsMeasure = false;

		return size;
	}

	public final void layoutContainer(Container container)
	{
		Insets insets = container.getInsets();
		int targetWidth = container.getSize().width - (insets.left + insets.right);
		int targetHeight = container.getSize().height - (insets.top + insets.bottom);
		int hspace = Math.max(targetWidth, (int) (container.getComponent(0).getBounds().getX()));
		int vspace = Math.max(targetHeight, (int) (container.getComponent(0).getBounds().getY()));
		Component comp;

		if (needsMeasure)
		{
			measure(container);
		}

		comp = container.getComponent(0);

		if (comp.isVisible())
		{
			// Every row spans hspace, the larger of the inner width and the first child's current
			// x.
			comp.setBounds(0, 0, hspace, 17);
		}

		comp = container.getComponent(1);

		if (comp.isVisible())
		{
			comp.setBounds(0, 17, hspace, 17);
		}

		comp = container.getComponent(2);

		if (comp.isVisible())
		{
			comp.setBounds(0, 34, hspace, 17);
		}

		comp = container.getComponent(3);

		if (comp.isVisible())
		{
			// The fourth row starts at 51, below the three 17-pixel rows, and takes the rest of
			// the height; e.g. a 200-pixel vspace leaves it 149.
			comp.setBounds(0, 51, hspace, vspace - 51);
		}

	}

}
