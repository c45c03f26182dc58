package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EnableAction extends AbstractAction {

  private TrackEditorPanel2 owner;
  
  EnableAction(TrackEditorPanel2 panel) {
    super();
    owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    // Steps the cursor one pixel on (zoomStep with true); the event is not read.
    owner.zoomStep(true);
  }
  
}
