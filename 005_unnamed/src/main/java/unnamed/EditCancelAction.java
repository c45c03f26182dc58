package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This registers "cancel" requests on an edit dialog, handling them
 * when executed.
 */
final class EditCancelAction extends AbstractAction {
    private EditDialog dialog;

    EditCancelAction (EditDialog source) {
        dialog = source;
    }

    /**
     * Clears confirmed before disposing, so a key-triggered cancel always reports no confirmation.
     */
    @Override
    public final void actionPerformed (ActionEvent e) {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
