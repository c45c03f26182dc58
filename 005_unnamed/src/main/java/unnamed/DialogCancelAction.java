package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that cancels the associated {@link OptionDialog} and closes it.
 */
final class DialogCancelAction extends AbstractAction {

	private OptionDialog dialog; // the associated option dialog

	DialogCancelAction(OptionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Passes false back to the dialog before disposing it, so the cancellation is recorded
		// first.
		dialog.returnToParams(false);
		dialog.dispose();
	}
}
