/*
 * Moves the document's vertical scroll bar down by its unit increment. JScrollBar.setValue clamps
 * the sum to the bar's range, so repeated use stops at the bottom.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentScrollDownUnitAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.document.scrollPane.getVerticalScrollBar().setValue(this.document.scrollPane.getVerticalScrollBar().getValue() + this.document.scrollPane.getVerticalScrollBar().getUnitIncrement());
}

DocumentScrollDownUnitAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
