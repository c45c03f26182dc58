package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's dryField (session view) or the row's dryPercentField (loop view) by 10.
 */
final class DryPageUpAction extends StripStepAction {
  private final EffectPanel strip;
  private final EffectEditorPanel row;

  DryPageUpAction(EffectPanel strip) {
    super(10F, -40F, 40F, true);
    this.strip = strip;
    this.row = null;
  }

  DryPageUpAction(EffectEditorPanel row) {
    super(10F, 0F, 100F, false);
    this.strip = null;
    this.row = row;
  }

  final JTextField field() {
    return strip != null ? strip.dryField : row.dryPercentField;
  }
}
