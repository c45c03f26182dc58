package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * Arrow and page keys on a strip field: the number in the field moves by a step and is clamped to
 * the field's range. The new text is applied by the field's own edit handling. Text that is not a
 * number leaves the field unchanged.
 */
abstract class StripStepAction extends AbstractAction {
  private final float step, min, max;
  private final boolean decimal;

  StripStepAction(float step, float min, float max, boolean decimal) {
    this.step = step;
    this.min = min;
    this.max = max;
    this.decimal = decimal;
  }

  /** The field is looked up when the key is pressed, since the actions are built before it. */
  abstract JTextField field();

  public final void actionPerformed(ActionEvent event) {
    JTextField field = field();
    float value;
    try {
      value = Float.parseFloat(field.getText());
    }
    catch (NumberFormatException e) {
      return;
    }
    value = Math.min(max, Math.max(value + step, min));
    field.setText(decimal ? String.valueOf(value) : String.valueOf((int) value));
  }
}
