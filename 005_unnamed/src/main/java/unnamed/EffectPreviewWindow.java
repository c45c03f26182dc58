package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Bypass of one effect, to hear the track with and without it: the box acts at once (also while
 * playing); Cancel puts the old state back, OK records it as an undo step at the given level.
 */
public final class EffectPreviewWindow extends FormDialog
{
	public boolean changed;

	private EffectSlot slot;
	private int level;
	private boolean oldBypass;
	private JCheckBox bypassBox;

	public EffectPreviewWindow(EffectSlot slot, int level)
	{
		super(Messages.lookupPath("Effect bypass"));
		this.slot = slot;
		this.level = level;
		oldBypass = slot.isMuted();
		addRow(null, new JLabel(slot.getName()));
		bypassBox = new JCheckBox(Messages.lookupPath("Bypass"), oldBypass);
		bypassBox.addActionListener(this);
		addRow(null, bypassBox);
		finish(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == bypassBox)
		{
			slot.setMuted(bypassBox.isSelected());
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	@Override
	protected boolean apply()
	{
		if (bypassBox.isSelected() != oldBypass)
		{
			// The undo step records the state from before the window opened.
			slot.setMuted(oldBypass);
			AppContext.trackList.pushEntry(new Object[] {new EffectDetailWindow.SlotState(slot)}, Messages.lookupPath("Effect bypass"),
					AppContext.state, level);
			slot.setMuted(bypassBox.isSelected());
			changed = true;
		}
		oldBypass = slot.isMuted();
		return true;
	}

	/**
	 * Closing without OK (Cancel or the close box) puts the old state back.
	 */
	@Override
	public void dispose()
	{
		slot.setMuted(oldBypass);
		super.dispose();
	}
}
