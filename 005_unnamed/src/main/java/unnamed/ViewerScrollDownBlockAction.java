/*
 * Moves the viewer's grid scroll bar down by the block increment it reports for direction 1.
 * JScrollBar.setValue clamps to the range, so repeated use stops at the bottom.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerScrollDownBlockAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.viewer.gridScroll.getVerticalScrollBar().setValue(this.viewer.gridScroll.getVerticalScrollBar().getValue() + this.viewer.gridScroll.getVerticalScrollBar().getBlockIncrement(1));
}

ViewerScrollDownBlockAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
