package unnamed;

import java.awt.Color;

/**
 * The skin: NATIVE (plain Swing look), DARK or LIGHT. current is the one place it is held; set it
 * through setSkin before any panel is built, since panels take their look when they are made.
 */
public final class Palette {
    public static final int NATIVE = 0;
    public static final int DARK = 1;
    public static final int LIGHT = 2;

    /** The skin in use, an index into colors and flags. */
    public static int current = NATIVE;

    /** Border and divider line colour per skin. */
    public static final Color[] colors = {new Color(128, 128, 128), new Color(110, 114, 120),
        new Color(150, 155, 160)};

    /** Whether the skin's backgrounds are dark. */
    public static final boolean[] flags = {false, true, false};

    /** Menu separators. */
    public static Color separatorColor = colors[NATIVE];

    private Palette() {
    }

    /**
     * Sets the skin and the colours that follow it.
     */
    public static void setSkin(int skin) {
        current = skin;
        separatorColor = colors[skin];
        Fonts.borderColor = colors[skin];
        if (skin == DARK) {
            Fonts.panelBackground = new Color(70, 73, 78);
            Fonts.buttonBackground = new Color(150, 154, 160);
            Fonts.fillColor = new Color(20, 20, 20);
            Fonts.barColor = new Color(0, 200, 80);
        } else if (skin == LIGHT) {
            Fonts.panelBackground = new Color(225, 228, 233);
            Fonts.buttonBackground = new Color(240, 242, 245);
            Fonts.fillColor = new Color(250, 250, 250);
            Fonts.barColor = new Color(0, 150, 60);
        } else {
            Fonts.panelBackground = new Color(214, 217, 223);
            Fonts.buttonBackground = new Color(238, 238, 238);
            Fonts.fillColor = Color.black;
            Fonts.barColor = Color.red;
        }
    }

    /** The lit colour of a strip's indicator buttons under a skin. */
    public static Color defaultColor() {
        return new Color(255, 160, 0);
    }
}
