/*
 * Swing action that marks SettingsDialog unconfirmed and disposes it, the same steps as its Cancel
 * button, so no setting changes.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SettingsCancelAction extends AbstractAction
{
    private SettingsDialog dialog;

    SettingsCancelAction( SettingsDialog dialog ) {
        super();

        this.dialog = dialog;
    }

    public final void actionPerformed( ActionEvent e ) {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
