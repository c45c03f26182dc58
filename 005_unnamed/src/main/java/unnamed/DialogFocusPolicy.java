/*
 * Drives keyboard focus in a TimedEntryDialog by answering each traversal query from fixed if-else
 * chains over the dialog's components, ignoring their container order. getComponentAfter walks the
 * ring forward and getComponentBefore walks it backward. The first, last and default answers are
 * taken from the same ring, so Tab and Shift+Tab agree. Components are fetched from the dialog on
 * every call, so they must exist before focus first moves.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

import javax.swing.JSpinner;

/**
 * Fixed focus cycle for TimedEntryDialog: ok, cancel, reset, the three controls, type combo, title
 * field, spinner text field, then back to ok.
 */
final class DialogFocusPolicy extends ContainerOrderFocusTraversalPolicy {

  private TimedEntryDialog dialog;

  private DialogFocusPolicy(TimedEntryDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final Component getDefaultComponent(Container focusCycleRoot) {
    return dialog.okButton;
  }

  @Override
  public final Component getLastComponent(Container focusCycleRoot) {
    // The spinner text field is last because it comes just before ok in the ring. The cast
    // requires the spinner's editor to be a JSpinner.DefaultEditor.
    return ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField();
  }

  @Override
  public final Component getFirstComponent(Container focusCycleRoot) {
    return dialog.okButton;
  }

  @Override
  public final Component getComponentBefore(Container focusCycleRoot,
      Component aComponent) {
    // Comparisons are by identity, so any component not listed here sends focus to ok.
    if (aComponent == dialog.okButton) {
      return ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField();
    } else if (aComponent == ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField()) {
      return dialog.titleField;
    } else if (aComponent == dialog.titleField) {
      return dialog.typeCombo;
    } else if (aComponent == dialog.typeCombo) {
      return dialog.controls.thirdControl;
    } else if (aComponent == dialog.controls.thirdControl) {
      return dialog.controls.secondControl;
    } else if (aComponent == dialog.controls.secondControl) {
      return dialog.controls.firstControl;
    } else if (aComponent == dialog.controls.firstControl) {
      return dialog.resetButton;
    } else if (aComponent == dialog.resetButton) {
      return dialog.cancelButton;
    } else if (aComponent == dialog.cancelButton) {
      return dialog.okButton;
    }
    return dialog.okButton;
  }

  @Override
  public final Component getComponentAfter(Container focusCycleRoot,
      Component aComponent) {
    // Each branch must match the reverse branch in getComponentBefore. Editing one chain without
    // the other breaks the cycle.
    if (aComponent == dialog.okButton) {
      return dialog.cancelButton;
    } else if (aComponent == dialog.cancelButton) {
      return dialog.resetButton;
    } else if (aComponent == dialog.resetButton) {
      return dialog.controls.firstControl;
    } else if (aComponent == dialog.controls.firstControl) {
      return dialog.controls.secondControl;
    } else if (aComponent == dialog.controls.secondControl) {
      return dialog.controls.thirdControl;
    } else if (aComponent == dialog.controls.thirdControl) {
      return dialog.typeCombo;
    } else if (aComponent == dialog.typeCombo) {
      return dialog.titleField;
    } else if (aComponent == dialog.titleField) {
      return ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField();
    } else if (aComponent == ((JSpinner.DefaultEditor) dialog.spinner.getEditor()).getTextField()) {
      return dialog.okButton;
    }
    return dialog.okButton;
  }

  DialogFocusPolicy(TimedEntryDialog dialog, byte marker) {
    this(dialog);
  }
}
