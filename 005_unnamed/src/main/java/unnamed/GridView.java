package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

/**
 * The scrolled content of the MIDI view: hosts the note canvas at its preferred size in the
 * top-left corner and is as large as it.
 */
public final class GridView extends JLayeredPane
{
	private MidiEditorPanel owner;

	public GridView(MidiEditorPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final Dimension getPreferredSize()
	{
		Dimension size = new Dimension(0, 0);
		for (int i = 0; i < getComponentCount(); i++)
		{
			Dimension child = getComponent(i).getPreferredSize();
			size.width = Math.max(size.width, child.width);
			size.height = Math.max(size.height, child.height);
		}
		return size;
	}

	@Override
	public final void doLayout()
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component child = getComponent(i);
			Dimension size = child.getPreferredSize();
			child.setBounds(0, 0, size.width, size.height);
		}
	}
}
