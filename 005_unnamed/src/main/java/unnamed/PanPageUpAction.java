package unnamed;

import javax.swing.JTextField;

/**
 * Steps the row's panField (loop view, percent from -100 to 100) by 10.
 */
final class PanPageUpAction extends StripStepAction {
  private final EffectEditorPanel row;

  PanPageUpAction(EffectEditorPanel row) {
    super(10F, -100F, 100F, false);
    this.row = row;
  }

  final JTextField field() {
    return row.panField;
  }
}
