/*
 * Moves the document's vertical scroll bar down by the block increment it reports for direction 1.
 * JScrollBar.setValue clamps to the bar's range, so repeated use stops at the bottom.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentScrollDownBlockAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.document.scrollPane.getVerticalScrollBar().setValue(this.document.scrollPane.getVerticalScrollBar().getValue() + this.document.scrollPane.getVerticalScrollBar().getBlockIncrement(1));
}

DocumentScrollDownBlockAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
