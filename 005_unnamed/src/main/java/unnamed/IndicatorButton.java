package unnamed;

import java.awt.Color;

import javax.swing.JButton;

/**
 * A button that shows an on/off state in its background: onColor when on, offColor when off.
 * Without colours (native look or a skin) it keeps the look-and-feel's background.
 */
public class IndicatorButton extends JButton {
    public Color onColor;
    public Color offColor;

    public IndicatorButton(String text) {
        super(text);
    }

    public final void setOn(boolean on) {
        if (onColor != null || offColor != null) {
            setBackground(on ? onColor : offColor);
        }
    }
}
