package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's gainField (session view) or the row's gainField (loop view) by -1.
 */
final class GainDownAction extends StripStepAction {
  private final EffectPanel strip;
  private final EffectEditorPanel row;

  GainDownAction(EffectPanel strip) {
    super(-1F, 0F, 100F, false);
    this.strip = strip;
    this.row = null;
  }

  GainDownAction(EffectEditorPanel row) {
    super(-1F, -40F, 40F, true);
    this.strip = null;
    this.row = row;
  }

  final JTextField field() {
    return strip != null ? strip.gainField : row.gainField;
  }
}
