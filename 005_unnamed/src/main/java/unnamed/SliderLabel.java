package unnamed;

import javax.swing.JLabel;

/**
 * A label drawn at one position of a slider's scale (JSlider.setLabelTable).
 */
public class SliderLabel extends JLabel {
    public SliderLabel(String text) {
        super(text);
    }
}
