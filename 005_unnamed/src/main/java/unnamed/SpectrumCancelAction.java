package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*
 *  Closes a SpectrumDialog the way Cancel does.
 */

final class SpectrumCancelAction extends AbstractAction
{
    private SpectrumDialog dialog;

    SpectrumCancelAction(SpectrumDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        dialog.cancelButton.doClick();
    }
}
