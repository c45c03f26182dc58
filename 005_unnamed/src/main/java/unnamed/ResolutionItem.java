package unnamed;

import javax.swing.JCheckBoxMenuItem;

/**
 * A grid resolution of the MIDI view's Timing menu: a check item for resolution notes per whole
 * note; exactly one is checked (SequenceEditor.setResolution).
 */
public final class ResolutionItem extends JCheckBoxMenuItem
{
	public final int resolution;

	public ResolutionItem(int resolution)
	{
		super(Messages.lookupPath("Grid") + " 1/" + resolution, resolution == Metrics.resolution);
		this.resolution = resolution;
	}
}
