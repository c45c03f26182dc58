/*
 * Moves the viewer's grid scroll bar up by subtracting the block increment it reports for
 * direction 1. setValue clamps the result, so it stops at the top.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewerScrollUpBlockAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.viewer.gridScroll.getVerticalScrollBar().setValue(this.viewer.gridScroll.getVerticalScrollBar().getValue() - this.viewer.gridScroll.getVerticalScrollBar().getBlockIncrement(1));
}

ViewerScrollUpBlockAction(MidiEditorPanel viewer)
{
  this.viewer = viewer;
}

private MidiEditorPanel viewer;
}
