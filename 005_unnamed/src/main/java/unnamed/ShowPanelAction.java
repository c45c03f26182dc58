/*
 * Swing action that calls zoomStepSelection(true) on its TrackEditorPanel2 and ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowPanelAction extends AbstractAction {

  private TrackEditorPanel2 owner;
  
  ShowPanelAction(TrackEditorPanel2 panel) {
    super();
    owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    owner.zoomStepSelection(true);
  }
  
}
