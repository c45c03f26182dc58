/*
 * Swing action that calls zoomAndScroll(true) on the MidiEditorPanel given at construction each
 * time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerExpandAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.viewer.zoomAndScroll(true);
}

ViewerExpandAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
