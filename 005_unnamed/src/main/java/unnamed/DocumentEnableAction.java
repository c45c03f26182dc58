/*
 * Adapts one DocumentPanel to Swing's action interface so a binding can trigger a selection step
 * on it; only the panel reference is stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentEnableAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  // Calls stepSelection with true; DocumentDisableAction passes false.
  this.document.stepSelection(true);
}

DocumentEnableAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
