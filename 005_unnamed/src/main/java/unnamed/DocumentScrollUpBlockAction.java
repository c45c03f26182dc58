/*
 * Moves the document's vertical scroll bar up by subtracting the block increment it reports for
 * direction 1. setValue clamps the result, so it stops at the top.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentScrollUpBlockAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.document.scrollPane.getVerticalScrollBar().setValue(this.document.scrollPane.getVerticalScrollBar().getValue() - this.document.scrollPane.getVerticalScrollBar().getBlockIncrement(1));
}

DocumentScrollUpBlockAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
