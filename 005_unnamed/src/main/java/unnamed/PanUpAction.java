package unnamed;

import javax.swing.JTextField;

/**
 * Steps the row's panField (loop view, percent from -100 to 100) by 1.
 */
final class PanUpAction extends StripStepAction {
  private final EffectEditorPanel row;

  PanUpAction(EffectEditorPanel row) {
    super(1F, -100F, 100F, false);
    this.row = row;
  }

  final JTextField field() {
    return row.panField;
  }
}
