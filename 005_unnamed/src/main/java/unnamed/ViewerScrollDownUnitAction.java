/*
 * Moves the viewer's grid scroll bar down by its unit increment. JScrollBar.setValue clamps the
 * sum to the range, so repeated use stops at the bottom.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerScrollDownUnitAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.viewer.gridScroll.getVerticalScrollBar().setValue(this.viewer.gridScroll.getVerticalScrollBar().getValue() + this.viewer.gridScroll.getVerticalScrollBar().getUnitIncrement());
}

ViewerScrollDownUnitAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
