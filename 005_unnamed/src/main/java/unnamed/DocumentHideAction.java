package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentHideAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  // Calls stepPlayhead with false on the document panel; the action keeps no state.
  this.document.stepPlayhead(false);
}

DocumentHideAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
