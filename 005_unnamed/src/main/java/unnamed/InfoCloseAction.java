/*
 * Swing action that disposes the InfoDialog it was built with. The dialog binds it to a key stroke
 * on its close button, so that key closes the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InfoCloseAction extends AbstractAction {
  private InfoDialog dialog;

  InfoCloseAction(InfoDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.dialog.dispose();
  }
}
