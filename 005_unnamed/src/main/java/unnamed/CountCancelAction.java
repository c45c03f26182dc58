/*
 * Cancels a CountDialog by clearing its confirmed flag before disposing it, so confirmed reads
 * false after the dialog closes.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CountCancelAction extends AbstractAction {

  private CountDialog owner;
  
  CountCancelAction(CountDialog dialog) {
    super();
    owner = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    owner.confirmed = false;
    owner.dispose();
  }
  
}
