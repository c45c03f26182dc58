/*
 * Swing action that disposes the preferences dialog given at construction; that dialog binds it to
 * a keystroke.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreferencesCloseAction extends AbstractAction
{
	private PreferencesDialog dialog;
	PreferencesCloseAction(PreferencesDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		dialog.dispose();
	}
}
