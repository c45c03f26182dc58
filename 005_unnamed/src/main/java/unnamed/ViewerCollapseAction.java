/*
 * Swing action that calls zoomBy(false) on the MidiEditorPanel given at construction each time it
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerCollapseAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.viewer.zoomBy(false);
}

ViewerCollapseAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
