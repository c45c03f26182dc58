package com.evdelor.oreffectpack;

import javax.swing.JPanel;

/**
 * The phase display named by PhaseOscilloscopeEvent; its owning effect is not part of the pack,
 * so nothing more than the type is needed.
 */
public class PhaseOscilloscope extends JPanel {
}
