/*
 * Swing action that calls stepPlayhead(true) on its DocumentPanel and ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowAction extends AbstractAction {

  private DocumentPanel owner;
  
  ShowAction(DocumentPanel panel) {
    super();
    owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    owner.stepPlayhead(true);
  }
  
}
