package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DisableAction extends AbstractAction {

  private TrackEditorPanel2 owner;
  
  DisableAction(TrackEditorPanel2 panel) {
    super();
    owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    // Steps the cursor one pixel back (zoomStep with false); the event is not read.
    owner.zoomStep(false);
  }
  
}
