package com.evdelor.orgenerator;

/**
 * A generator's settings panel: updateData shows the generator's current values again.
 */
public interface GeneratorPanelInterface {
    public void updateData();
}
