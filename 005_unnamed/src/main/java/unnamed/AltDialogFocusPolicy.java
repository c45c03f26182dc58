/*
 * Replaces container-order focus traversal for a ListDialog with one fixed ring of the dialog's
 * fields. Forward traversal goes ok, cancel, reset, the three controls, type combo, spinner text
 * field, scroll pane, row field, filter field, then back to ok. Backward traversal is the exact
 * reverse. Every query reads the components from the dialog when it is called, so the dialog must
 * have built all of them before focus first moves.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

import javax.swing.JSpinner;

final class AltDialogFocusPolicy extends ContainerOrderFocusTraversalPolicy {

  private ListDialog dialog;

  private AltDialogFocusPolicy(ListDialog dialog) {
    super();
    this.dialog = dialog;
  }

  /**
   * Ok is both the default and the first component, so focus lands on it when the dialog opens.
   */
  @Override
  public final Component getDefaultComponent(Container focusCycleRoot) {
    return dialog.okButton;
  }

  @Override
  public final Component getLastComponent(Container focusCycleRoot) {
    // filterField is last because it is the step just before ok in the forward ring.
    return dialog.filterField;
  }

  @Override
  public final Component getFirstComponent(Container focusCycleRoot) {
    return dialog.okButton;
  }

  @Override
  public final Component getComponentBefore(Container focusCycleRoot,
      Component aComponent) {
    // Comparisons are by identity. A component not in the ring, including null, falls through
    // every branch and gets ok.
    if (aComponent == dialog.okButton) {
      return dialog.filterField;
    }
    else if (aComponent == dialog.filterField) {
      return dialog.rowField;
    }
    else if (aComponent == dialog.rowField) {
      return dialog.scrollPane;
    }
    else if (aComponent == dialog.scrollPane) {
      // The spinner's text field is reached through its editor. That editor must be a
      // JSpinner.DefaultEditor, or the cast throws ClassCastException.
      return ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField();
    }
    else if (aComponent == ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField()) {
      return dialog.typeCombo;
    }
    else if (aComponent == dialog.typeCombo) {
      return dialog.controls.thirdControl;
    }
    else if (aComponent == dialog.controls.thirdControl) {
      return dialog.controls.secondControl;
    }
    else if (aComponent == dialog.controls.secondControl) {
      return dialog.controls.firstControl;
    }
    else if (aComponent == dialog.controls.firstControl) {
      return dialog.resetButton;
    }
    else if (aComponent == dialog.resetButton) {
      return dialog.cancelButton;
    }
    else if (aComponent == dialog.cancelButton) {
      return dialog.okButton;
    }

    return dialog.okButton;
  }

  @Override
  public final Component getComponentAfter(Container focusCycleRoot,
      Component aComponent) {

    // This chain must stay the exact mirror of getComponentBefore. If a component is added to one
    // chain and not the other, Tab and Shift+Tab stop visiting the same ring.
    if (aComponent == dialog.okButton) {
      return dialog.cancelButton;
    }
    else if (aComponent == dialog.cancelButton) {
      return dialog.resetButton;
    }
    else if (aComponent == dialog.resetButton) {
      return dialog.controls.firstControl;
    }
    else if (aComponent == dialog.controls.firstControl) {
      return dialog.controls.secondControl;
    }
    else if (aComponent == dialog.controls.secondControl) {
      return dialog.controls.thirdControl;
    }
    else if (aComponent == dialog.controls.thirdControl) {
      return dialog.typeCombo;
    }
    else if (aComponent == dialog.typeCombo) {
      return ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField();
    }
    else if (aComponent == ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField()) {
      return dialog.scrollPane;
    }
    else if (aComponent == dialog.scrollPane) {
      return dialog.rowField;
    }
    else if (aComponent == dialog.rowField) {
      return dialog.filterField;
    }
    else if (aComponent == dialog.filterField) {
      return dialog.okButton;
    }

    return dialog.okButton;
  }

  AltDialogFocusPolicy(ListDialog dialog, byte marker) {
    this(dialog);
  }
}
