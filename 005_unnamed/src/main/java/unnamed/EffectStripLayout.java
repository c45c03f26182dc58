package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Effect strip layout manager - for track waveforms and attached viewers
 *
 */
public final class EffectStripLayout implements LayoutManager
{
	private EditorLayeredPane owner;

	private int minWidth;
	private int minHeight;
	private int prefWidth;
	private int prefHeight;
	private boolean needsMeasure;

	public EffectStripLayout(EditorLayeredPane owner)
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

		// Index 0 is skipped. getClass is compared exactly, so subclasses of TrackWaveformPanel
		// are not measured.
		for (int index = 1; index < numComponents; index++)
		{
			if ((comp = parent.getComponent(index)).getClass() == TrackWaveformPanel.class)
			{
				if (comp.isVisible())
				{
					// Preferred width is the larger of the parent width and start time times
					// Metrics.pixelsPerSecond; for example, 4.0 times 100 gives 400. Preferred height stays
					// the parent's height.
					prefWidth = (int) Math.max(prefWidth, ((TrackWaveformPanel) comp).getStartTime() * Metrics.pixelsPerSecond);
					minWidth = Math.max(comp.getMinimumSize().width, minWidth);
					minHeight = Math.max(comp.getMinimumSize().height, minHeight);
				}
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
		int numComponents = container.getComponentCount();
		// Every strip is placed at the same top-left inset corner, so the strips overlap within
		// the layered pane.
		int hloc = insets.left;
		int vloc = insets.top;
		Component comp;
		EnvelopeView envelope;

		if (needsMeasure)
		{
			measure(container);
		}

		for (int index = 1; index < numComponents; index++)
		{
			if ((comp = container.getComponent(index)).isVisible())
			{
				if (comp.getClass() == TrackWaveformPanel.class)
				{
					// Width is at least 2 pixels, so a trim length of zero still leaves a visible strip.
					comp.setBounds(hloc, vloc, Math.max(2, (int) (((TrackWaveformPanel) comp).getTrimLength() * Metrics.pixelsPerSecond)), vspace);
				}
				else if (comp.getClass() == EnvelopeView.class)
				{
					// Only lay out viewers that hold point data
					if ((envelope = (EnvelopeView) comp).points != null)
					{
						// Width comes from the envelope's end level times Metrics.pixelsPerSecond, with the
						// same 2-pixel floor.
						comp.setBounds(hloc, vloc, Math.max(2, (int) (((EnvelopeView) comp).points.getEndLevel() * Metrics.pixelsPerSecond)), vspace);
					}
				}
			}
		}

		// Position the marker bar
		if (owner.owner.zoom.isVisible())
		{
			// The marker bar is 2 pixels wide at the model's marker x and spans the full height.
			owner.owner.zoom.setBounds(owner.owner.zoom.getScaledLevel(), 0, 2, vspace);
		}

	}

}
