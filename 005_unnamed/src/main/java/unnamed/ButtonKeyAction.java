package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The cancel key of NoteEditDialog: closes it unconfirmed, as its Cancel button does.
 */
final class ButtonKeyAction extends AbstractAction {

  private NoteEditDialog dialog;

  ButtonKeyAction(NoteEditDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.confirmed = false;
    dialog.dispose();
  }

}
