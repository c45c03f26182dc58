/*
 * Swing action that calls zoomAndScroll(false) on the MidiEditorPanel given at construction each
 * time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerHideAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.viewer.zoomAndScroll(false);
}

ViewerHideAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
