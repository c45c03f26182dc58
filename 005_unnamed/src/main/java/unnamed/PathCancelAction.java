/*
 * Swing action that sets PathDialog's confirmed flag to false and then disposes that dialog, the
 * same steps as its Cancel button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PathCancelAction extends AbstractAction
{
    private PathDialog hook;

    PathCancelAction( PathDialog owner ) {
        super();

        hook = owner;
    }

    public final void actionPerformed( ActionEvent e ) {
        hook.confirmed = false;
        hook.dispose();
    }
}
