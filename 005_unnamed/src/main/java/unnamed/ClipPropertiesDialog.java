package unnamed;

import javax.swing.JTextField;

/**
 * Shows the metadata tags of a clip's wave, read-only: one row per entry of WaveTags.keys
 * (labelled by column 1), filled by populate() from the values the caller put in.
 */
public final class ClipPropertiesDialog extends FormDialog
{
	private WaveTags described;
	private boolean populated;

	public ClipPropertiesDialog(String caption, WaveTags described)
	{
		super(caption == null ? "" : caption);
		this.described = described;
	}

	/**
	 * Adds the rows and the OK button; called once, before the dialog is shown.
	 */
	public final void populate()
	{
		if (populated)
			return;
		populated = true;
		for (int i = 0; i < WaveTags.keys.length; i++)
		{
			Object value = described.getValue(WaveTags.keys[i][0]);
			JTextField field = new JTextField(value == null ? "" : value.toString(), 30);
			field.setEditable(false);
			addRow(Messages.lookupPath(WaveTags.keys[i][1]), field);
		}
		finish(false);
	}

	@Override
	protected boolean apply()
	{
		return true;
	}
}
