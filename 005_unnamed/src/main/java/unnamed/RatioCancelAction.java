package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape on a SettingsDialog3: closes it unconfirmed, as its cancel button does.
 */
final class RatioCancelAction extends AbstractAction {
    private SettingsDialog3 dialog;

    RatioCancelAction(SettingsDialog3 source) {
        dialog = source;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
