package com.evdelor.oreffect;

/**
 * A level that changes over time, such as an effect's dry or wet envelope.
 */
public interface Envelope {
    public double getValueAt(double seconds);
}
