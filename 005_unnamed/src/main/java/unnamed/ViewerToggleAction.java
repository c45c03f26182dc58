package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerToggleAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  // Moves the caret one step forward; the action keeps no state of its own.
  this.viewer.zoomBy(true);
}

ViewerToggleAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
