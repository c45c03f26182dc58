package unnamed;

import javax.swing.JTextField;

/**
 * Steps the strip's outputField by 1.
 */
final class OutputUpAction extends StripStepAction {
  private final EffectPanel strip;

  OutputUpAction(EffectPanel strip) {
    super(1F, 0F, 100F, false);
    this.strip = strip;
  }

  final JTextField field() {
    return strip.outputField;
  }
}
