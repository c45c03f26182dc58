package com.evdelor.oreffectpack;

import java.util.EventListener;

/**
 * Listeners get a PhaseOscilloscopeEvent carrying the oscilloscope's active flag.
 */
public interface OscilloscopeListener extends EventListener {

  /**
   * Responds to changes in the PhaseOscilloscope.
   *
   * @param e the event describing the change
   */
  public void phaseChanged(PhaseOscilloscopeEvent e );

}
