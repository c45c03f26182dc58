package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape on a RatioDialog: closes it unconfirmed, as its cancel button does.
 */
final class RatioCancelAction extends AbstractAction {
    private RatioDialog dialog;

    RatioCancelAction(RatioDialog source) {
        dialog = source;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
