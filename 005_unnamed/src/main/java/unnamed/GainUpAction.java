package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's gainField (session view) or the row's gainField (loop view) by 1.
 */
final class GainUpAction extends StripStepAction {
  private final EffectPanel strip;
  private final EffectEditorPanel row;

  GainUpAction(EffectPanel strip) {
    super(1F, 0F, 100F, false);
    this.strip = strip;
    this.row = null;
  }

  GainUpAction(EffectEditorPanel row) {
    super(1F, -40F, 40F, true);
    this.strip = null;
    this.row = row;
  }

  final JTextField field() {
    return strip != null ? strip.gainField : row.gainField;
  }
}
