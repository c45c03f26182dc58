/*
 * Swing action that marks its owning AudioFormatDialog as not confirmed and disposes it; the
 * dialog binds it to a window-wide keystroke on its cancel button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*
 *  Instances of this action discard their owner dialog.
 */

final class AudioFormatCancelAction extends AbstractAction
{
    private AudioFormatDialog dialog;


    AudioFormatCancelAction(AudioFormatDialog dia)
    {
        super();
        dialog = dia;
    }


    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
