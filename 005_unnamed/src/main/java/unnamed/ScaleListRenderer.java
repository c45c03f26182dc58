/*
 * Renders list cells as DefaultListCellRenderer does, then forces each returned component enabled,
 * so entries never take the disabled look even when the list itself is disabled.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class ScaleListRenderer extends DefaultListCellRenderer
{
	private FretboardApp owner;

	private ScaleListRenderer(FretboardApp owner)
	{
		super();
		this.owner = owner;
	}

	// Package-level entry to the private constructor
	ScaleListRenderer(FretboardApp owner, byte unused)
	{
		this(owner);
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		c.setEnabled(true);
		return c;
	}
}
