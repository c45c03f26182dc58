package com.evdelor.oreffectpack;

import java.util.EventObject;

/**
 * Carries the oscilloscope and its active flag. The oscilloscope is stored apart from the
 * EventObject source, so the two can differ.
 */
public final class PhaseOscilloscopeEvent extends EventObject {

  /**
   * Active indicator
   */
  boolean active;

  /**
   * The <code>PhaseOscilloscope</code> that generated this <code>PhaseOscilloscopeEvent</code>.
   */
  private PhaseOscilloscope oscilloscope;

  /**
   * Construct a <code>PhaseOscilloscopeEvent</code>.
   *
   * @param o      the <code>PhaseOscilloscope</code>
   * @param source the source of the event
   * @param active whether the <code>PhaseOscilloscope</code> is active or not
   */
  public PhaseOscilloscopeEvent( PhaseOscilloscope o, Object source, boolean active ) {
    super( source );
    oscilloscope = o;
    this.active = active;

  }

}
