/*
 * Cancel handler for a ListDialog: it calls applyChanges(false) on the dialog first, and only then
 * disposes the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AltCancelAction extends AbstractAction {

  private ListDialog dialog;

  AltCancelAction(ListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.applyChanges(false);
    dialog.dispose();
  }

}
