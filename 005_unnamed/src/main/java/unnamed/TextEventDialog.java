package unnamed;

import javax.swing.JTextField;

/**
 * Edits the text event of a MIDI document (meta type 2 in the first track). OK sets confirmed;
 * the caller reads textField.
 */
public final class TextEventDialog extends FormDialog
{
	public boolean confirmed;
	public JTextField textField;

	public TextEventDialog(String text)
	{
		super(Messages.lookupPath("Text"));
		textField = new JTextField(text, 30);
		addRow(Messages.lookupPath("Text"), textField);
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		confirmed = true;
		return true;
	}
}
