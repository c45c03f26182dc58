package com.evdelor.oreffectpack;

import javax.swing.JPanel;

/**
 * The spectrum display that SpectrumRepaintTask repaints and advances; its owning effect is not
 * part of the pack, so it only keeps the time advanced so far.
 */
public class SpectrumMonitorPanel extends JPanel {
    private double elapsed;

    /**
     * Moves the display's clock on by seconds.
     */
    public void advance(float seconds) {
        elapsed += seconds;
    }
}
