/*
 * Edits the panel's current state: a drag range with unequal ends is cut, and otherwise the
 * selected items are deleted. When the step reports success, the shared processor's saved state is
 * set to false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentOkAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  if (this.document.dragStart != this.document.dragEnd)
  {
    if (this.document.cutSelection(this.document.listener))
      AppContext.processor.setSavedState(false);
  }
  else if (this.document.deleteSelected())
    AppContext.processor.setSavedState(false);
}

DocumentOkAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
