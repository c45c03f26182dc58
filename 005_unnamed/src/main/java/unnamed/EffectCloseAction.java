/*
 * Swing action that disposes its EffectDialog. The dialog binds it to a key stroke so the close
 * works from anywhere in the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EffectCloseAction extends AbstractAction
{
    private EffectDialog dialog;
    
    EffectCloseAction(final EffectDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.dialog.dispose();
    }
}
