/*
 * A Swing action that marks its TimeDialog as not confirmed and disposes it; the dialog binds it
 * to a key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TimeCancelAction extends AbstractAction {
    private TimeDialog tsd;
    TimeCancelAction(TimeDialog panel) {
        tsd = panel;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        tsd.confirmed = false;
        tsd.dispose();
    }
}
