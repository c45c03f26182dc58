package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Key Action that cancels the associated {@link ChannelChoiceDialog} and
 * closes it.
 */
final class ChoiceCancelAction extends AbstractAction {

	private ChannelChoiceDialog dialog; // the associated ChannelChoiceDialog

	ChoiceCancelAction(ChannelChoiceDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Same outcome as the Cancel button: unconfirmed, then disposed, which ends the modal
		// wait.
		dialog.confirmed = false;
		dialog.dispose();
	}
}
