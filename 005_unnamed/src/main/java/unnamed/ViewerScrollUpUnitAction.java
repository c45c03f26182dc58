/*
 * Moves the viewer's grid scroll bar up by subtracting its unit increment. JScrollBar.setValue
 * clamps the result, so repeated use stops at the top.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerScrollUpUnitAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.viewer.gridScroll.getVerticalScrollBar().setValue(this.viewer.gridScroll.getVerticalScrollBar().getValue() - this.viewer.gridScroll.getVerticalScrollBar().getUnitIncrement());
}

ViewerScrollUpUnitAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
