package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Fonts, skin colours and borders of the panels. The skin itself is held by Palette.
 */
public final class Fonts {
    /** Small controls: fields, buttons and units of the strips. */
    public static Font defaultFont = new Font("Dialog", Font.PLAIN, 10);

    /** Name fields of the strips. */
    public static Font nameFont = new Font("Dialog", Font.BOLD, 11);

    /** Headers and clip labels. */
    public static Font labelFont = new Font("Dialog", Font.PLAIN, 11);

    /**
     * Look family of the native skin. Under family 1 the strips' indicator buttons keep their own
     * border.
     */
    public static int styleId = 0;

    // Set by Palette.setSkin; these start as the native skin's.
    public static Color buttonBackground = new Color(238, 238, 238);
    public static Color panelBackground = new Color(214, 217, 223);
    public static Color borderColor = new Color(128, 128, 128);
    public static Color fillColor = Color.black;
    public static Color barColor = Color.red;

    private Fonts() {
    }

    /** Whether a skin (dark or light) is on, rather than the native look. */
    public static boolean useSkin() {
        return Palette.current != Palette.NATIVE;
    }

    /** Whether the skin is the dark one. */
    public static boolean darkTheme() {
        return Palette.flags[Palette.current];
    }

    /** A line border of the given widths. */
    public static void applyBorder(JComponent c, int top, int left, int bottom, int right, Color color) {
        c.setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, color));
    }

    /** A line border of the given widths around an inner one (for example padding in the background colour). */
    public static void applyBorder(JComponent c, int top, int left, int bottom, int right, Color color,
            int innerTop, int innerLeft, int innerBottom, int innerRight, Color innerColor) {
        c.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(top, left, bottom, right, color),
            BorderFactory.createMatteBorder(innerTop, innerLeft, innerBottom, innerRight, innerColor)));
    }

    /** Insets of the given widths, drawn as a line when visible, empty otherwise. */
    public static void setInsets(JComponent c, int top, int left, int bottom, int right, boolean visible) {
        if (visible) {
            c.setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, Palette.colors[Palette.current]));
        } else {
            c.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        }
    }
}
