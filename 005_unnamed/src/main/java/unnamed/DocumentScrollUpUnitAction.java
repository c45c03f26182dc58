/*
 * Moves the document's vertical scroll bar up by subtracting its unit increment.
 * JScrollBar.setValue clamps the result, so repeated use stops at the top.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentScrollUpUnitAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  this.document.scrollPane.getVerticalScrollBar().setValue(this.document.scrollPane.getVerticalScrollBar().getValue() - this.document.scrollPane.getVerticalScrollBar().getUnitIncrement());
}

DocumentScrollUpUnitAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
