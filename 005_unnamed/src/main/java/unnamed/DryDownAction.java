package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's dryField by -1.
 */
final class DryDownAction extends StripStepAction {
  private final EffectPanel strip;

  DryDownAction(EffectPanel strip) {
    super(-1F, -40F, 40F, true);
    this.strip = strip;
  }

  final JTextField field() {
    return strip.dryField;
  }
}
