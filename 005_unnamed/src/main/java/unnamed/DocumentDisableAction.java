/*
 * Adapts one DocumentPanel to Swing's action interface so a binding can trigger a selection step
 * on it; only the panel reference is stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DocumentDisableAction extends AbstractAction
{

@Override
public final void actionPerformed(ActionEvent event)
{
  // Calls stepSelection with false; DocumentEnableAction passes true.
  this.document.stepSelection(false);
}

DocumentDisableAction(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
