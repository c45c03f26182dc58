/*
 * Cancel handler for a TimedEntryDialog: it calls applyChanges(false) first and only then disposes
 * the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TimedEntryCancelAction extends AbstractAction {

  private TimedEntryDialog dialog;

  TimedEntryCancelAction(TimedEntryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.applyChanges(false);
    dialog.dispose();
  }

}
