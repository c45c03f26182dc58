package com.evdelor.oreffectpack;

import javax.swing.JLabel;

/**
 * A label drawn at one position of a slider's scale (JSlider.setLabelTable).
 */
public class TickLabel extends JLabel {
    public TickLabel(String text) {
        super(text);
    }
}
