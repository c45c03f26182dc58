package unnamed;

import javax.swing.JTextField;

/**
 * Edits a wave's label and its metadata tags (one field per WaveTags key) on the copy passed
 * in; the caller reads labelField and getValue after OK.
 */
public final class TrackInfoDialog extends FormDialog
{
	public boolean accepted;
	public JTextField labelField;

	private JTextField[] valueFields;

	public TrackInfoDialog(String label, WaveTags values)
	{
		super(Messages.lookupPath("Wave details"));
		labelField = new JTextField(label, 30);
		addRow(Messages.lookupPath("Label"), labelField);
		valueFields = new JTextField[WaveTags.keys.length];
		for (int i = 0; i < valueFields.length; i++)
		{
			valueFields[i] = new JTextField(values.getValue(WaveTags.keys[i][0]), 30);
			addRow(Messages.lookupPath(WaveTags.keys[i][0]), valueFields[i]);
		}
		finish(true);
	}

	/**
	 * The text of the field of key, or null for a key that has none.
	 */
	public final String getValue(String key)
	{
		for (int i = 0; i < valueFields.length; i++)
			if (WaveTags.keys[i][0].equals(key))
				return valueFields[i].getText();
		return null;
	}

	@Override
	protected boolean apply()
	{
		accepted = true;
		return true;
	}
}
