package unnamed;

import javax.swing.JTextField;

/**
 * Asks for a new file path; callers read confirmed and nameField after it closes. An empty path
 * is refused.
 */
public final class FileNameDialog extends FormDialog
{
	public boolean confirmed;
	public JTextField nameField;

	public FileNameDialog(String path)
	{
		super(Messages.lookupPath("File path"));
		nameField = new JTextField(path, 40);
		addRow(Messages.lookupPath("Path"), nameField);
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		if (nameField.getText().trim().length() == 0)
			return false;
		confirmed = true;
		return true;
	}
}
