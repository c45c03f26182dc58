/*
 * Closes the given list dialog as cancelled. The confirmed flag is cleared before dispose, so code
 * that reads the flag after the close sees false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EntryListCancelAction
	extends AbstractAction
{
	private EntryListDialog dialog;

	EntryListCancelAction(EntryListDialog dialog)
	{
		super();

		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		dialog.confirmed = false;
		dialog.dispose();
	}
}

// EntryListCancelAction
