/*
 * Handles the cancel key binding of a CountdownDialog: it marks the dialog as not accepted and
 * disposes it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CountdownCancelAction extends AbstractAction {
    private CountdownDialog dialog;

    CountdownCancelAction(CountdownDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.accepted = false;
        dialog.dispose();
    }
}
