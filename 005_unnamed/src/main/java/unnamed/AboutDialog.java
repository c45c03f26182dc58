package unnamed;

import javax.swing.JLabel;

/**
 * A short note on what the program is, with an OK button. The version is shown by InfoDialog.
 */
public final class AboutDialog extends FormDialog
{
	public AboutDialog()
	{
		super(Messages.lookupPath("About"));
		addRow(null, new JLabel(Messages.lookupPath("A multitrack audio and MIDI workstation.")));
		addRow(null, new JLabel(Messages.lookupPath("Effects and generators are loaded as plug-ins.")));
		finish(false);
	}

	@Override
	protected boolean apply()
	{
		return true;
	}
}
