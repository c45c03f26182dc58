/*
 * Swing action that calls selectAllEvents on the MidiEditorPanel given at construction each time
 * it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerRefreshAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.viewer.selectAllEvents();
}

ViewerRefreshAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
