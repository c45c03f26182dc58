package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's wetField (session view) or the row's wetPercentField (loop view) by -1.
 */
final class WetDownAction extends StripStepAction {
  private final EffectPanel strip;
  private final EffectEditorPanel row;

  WetDownAction(EffectPanel strip) {
    super(-1F, -100F, 100F, false);
    this.strip = strip;
    this.row = null;
  }

  WetDownAction(EffectEditorPanel row) {
    super(-1F, 0F, 100F, false);
    this.strip = null;
    this.row = row;
  }

  final JTextField field() {
    return strip != null ? strip.wetField : row.wetPercentField;
  }
}
