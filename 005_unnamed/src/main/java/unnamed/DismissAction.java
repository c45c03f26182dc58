/*
 * Swing action that disposes the AudioDeviceDialog given to its constructor each time it is
 * performed, ignoring the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DismissAction extends AbstractAction
{
    private AudioDeviceDialog owner;

    DismissAction( AudioDeviceDialog owner ) {
        super();

        this.owner = owner;
    }

    public void actionPerformed( ActionEvent ev ) {
        owner.dispose();
    }
}
