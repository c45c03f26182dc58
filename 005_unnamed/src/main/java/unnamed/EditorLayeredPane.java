package unnamed;

import javax.swing.JLayeredPane;

public final class EditorLayeredPane extends JLayeredPane
{
	TrackEditorPanel2 owner;

	public EditorLayeredPane(TrackEditorPanel2 owner)
	{
		super();

		this.owner = owner;

		setLayout(new EffectStripLayout(this));

		addMouseListener(owner);
		add(owner.zoom, JLayeredPane.PALETTE_LAYER);
	}

	/**
	 * Every repaint also refreshes the owner's view times (ps), when the owner has them.
	 */
	public final void repaint()
	{
		super.repaint();

		if (owner.ps != null)
		{
			owner.ps.updateVisibleTimes();
		}
	}

}
