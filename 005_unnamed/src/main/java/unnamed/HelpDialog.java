package unnamed;

import javax.swing.JLabel;

/**
 * A short guide to the four views and the menus, with an OK button.
 */
public final class HelpDialog extends FormDialog
{
	public HelpDialog()
	{
		super(Messages.lookupPath("Help"));
		addRow(null, new JLabel(Messages.lookupPath("The four buttons on the bottom bar, or the menu items, switch between the views:")));
		addRow(null, new JLabel(Messages.lookupPath("multitrack session, single wave, loop builder and MIDI editor.")));
		addRow(null, new JLabel(Messages.lookupPath("Effects are added from the effect menus of the session, wave and loop views.")));
		addRow(null, new JLabel(Messages.lookupPath("Every view offers the same program settings in its menus.")));
		finish(false);
	}

	@Override
	protected boolean apply()
	{
		return true;
	}
}
