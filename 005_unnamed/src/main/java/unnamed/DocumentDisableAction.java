package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentDisableAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  // Calls stretchBy with false; DocumentEnableAction passes true.
  this.document.stretchBy(false);
}

DocumentDisableAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
