package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's gainField (session view) or the row's gainField (loop view) by 10.
 */
final class GainPageUpAction extends StripStepAction {
  private final EffectPanel strip;
  private final EffectEditorPanel row;

  GainPageUpAction(EffectPanel strip) {
    super(10F, 0F, 100F, false);
    this.strip = strip;
    this.row = null;
  }

  GainPageUpAction(EffectEditorPanel row) {
    super(10F, -40F, 40F, true);
    this.strip = null;
    this.row = row;
  }

  final JTextField field() {
    return strip != null ? strip.gainField : row.gainField;
  }
}
