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
		add(owner.zoomModel, JLayeredPane.PALETTE_LAYER);
	}

	/**
	 * Every repaint also refreshes the owner's project, when the owner has one.
	 */
	public final void repaint()
	{
		super.repaint();

		if (owner.project != null)
		{
			owner.project.refresh();
		}
	}

}
