package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class IncrementAction extends AbstractAction {
  private EffectEditorPanel row;

  IncrementAction(EffectEditorPanel row) {
    this.row = row;
  }

  /**
   * Raises the dry percentage by one, never above 100; text that is not an integer leaves the field
   * unchanged.
   */
  public final void actionPerformed(ActionEvent event) {
    int percent;
    try {
      percent = Integer.parseInt(row.dryPercentField.getText());
    }
    catch (NumberFormatException e) {
      return;
    }
    ++percent;
    // clamp output to [0, 100]
    percent = (int) Math.min(100.0f, Math.max(percent, 0.0f));
    row.dryPercentField.setText(String.valueOf(percent));
  }
}
