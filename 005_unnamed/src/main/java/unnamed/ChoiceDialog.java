package unnamed;

import javax.swing.JLabel;

/**
 * Asks whether the wave is to be trimmed to the selection (the whole wave is kept without one).
 */
public final class ChoiceDialog extends FormDialog
{
	public boolean accepted;

	public ChoiceDialog(SelectFormatDialog trimmer)
	{
		super(Messages.lookupPath("Trim"));
		addRow(null, new JLabel(Messages.lookupPath("Trim the wave to the selection?")));
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		accepted = true;
		return true;
	}
}
