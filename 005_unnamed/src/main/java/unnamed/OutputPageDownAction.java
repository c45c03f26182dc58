package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's outputField by -10.
 */
final class OutputPageDownAction extends StripStepAction {
  private final EffectPanel strip;

  OutputPageDownAction(EffectPanel strip) {
    super(-10F, 0F, 100F, false);
    this.strip = strip;
  }

  final JTextField field() {
    return strip.outputField;
  }
}
