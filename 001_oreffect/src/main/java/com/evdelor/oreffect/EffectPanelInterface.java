package com.evdelor.oreffect;

/**
 * An effect's editing panel: updateData shows the effect's current values again.
 */
public interface EffectPanelInterface {
    public void updateData();
}
