package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*
 *  Instances of this action discard their owner dialog.
 */

final class CloseDialogAction2 extends AbstractAction
{
    private AudioFormatDialog dialog;


    CloseDialogAction2(AudioFormatDialog dia)
    {
        super();
        dialog = dia;
    }


    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        // Same result as Cancel: the dialog is marked unconfirmed, then disposed.
        dialog.confirmed = false;
        dialog.dispose();
    }
}
