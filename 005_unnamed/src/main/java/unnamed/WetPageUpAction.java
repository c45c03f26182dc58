package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's wetField (session view) or the row's wetPercentField (loop view) by 10.
 */
final class WetPageUpAction extends StripStepAction {
  private final EffectPanel strip;
  private final EffectEditorPanel row;

  WetPageUpAction(EffectPanel strip) {
    super(10F, -100F, 100F, false);
    this.strip = strip;
    this.row = null;
  }

  WetPageUpAction(EffectEditorPanel row) {
    super(10F, 0F, 100F, false);
    this.strip = null;
    this.row = row;
  }

  final JTextField field() {
    return strip != null ? strip.wetField : row.wetPercentField;
  }
}
