package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Colours of the clips and lanes, and the painters that recolour a rendered clip image in place
 * when a clip's state changes, instead of rendering it again.
 *
 * A clip is drawn in a background and a waveform (or note) colour. Each pair comes in three
 * states: plain, armed (reversed) and muted (disabled, fading or paused), and each of these
 * unselected or selected. A selected time range inside the image shows every colour inverted.
 * No two of these 24 colours are equal, so the painters can tell every pixel's role by its colour.
 */
public final class ColorPalette {
    private static final Color BACKGROUND = new Color(52, 72, 110);
    private static final Color WAVEFORM = new Color(150, 190, 240);
    private static final Color ARMED_BACKGROUND = new Color(110, 60, 40);
    private static final Color ARMED_WAVEFORM = new Color(245, 180, 130);
    private static final Color MUTED_BACKGROUND = new Color(75, 75, 75);
    private static final Color MUTED_WAVEFORM = new Color(150, 150, 150);
    private static final Color SELECTED_BACKGROUND = new Color(70, 105, 165);
    private static final Color SELECTED_WAVEFORM = new Color(215, 235, 255);
    private static final Color SELECTED_ARMED_BACKGROUND = new Color(150, 85, 50);
    private static final Color SELECTED_ARMED_WAVEFORM = new Color(255, 220, 190);
    private static final Color SELECTED_MUTED_BACKGROUND = new Color(100, 100, 100);
    private static final Color SELECTED_MUTED_WAVEFORM = new Color(195, 195, 195);

    /** Every clip colour, in the order background, waveform per state. */
    private static final Color[] PLAIN = {BACKGROUND, WAVEFORM, ARMED_BACKGROUND, ARMED_WAVEFORM,
        MUTED_BACKGROUND, MUTED_WAVEFORM, SELECTED_BACKGROUND, SELECTED_WAVEFORM,
        SELECTED_ARMED_BACKGROUND, SELECTED_ARMED_WAVEFORM, SELECTED_MUTED_BACKGROUND,
        SELECTED_MUTED_WAVEFORM};

    private static final Color[] UNSELECTED = {BACKGROUND, WAVEFORM, ARMED_BACKGROUND,
        ARMED_WAVEFORM, MUTED_BACKGROUND, MUTED_WAVEFORM};

    private static final Color[] SELECTED = {SELECTED_BACKGROUND, SELECTED_WAVEFORM,
        SELECTED_ARMED_BACKGROUND, SELECTED_ARMED_WAVEFORM, SELECTED_MUTED_BACKGROUND,
        SELECTED_MUTED_WAVEFORM};

    private static final Color[] ACTIVE = {BACKGROUND, WAVEFORM, ARMED_BACKGROUND, ARMED_WAVEFORM,
        SELECTED_BACKGROUND, SELECTED_WAVEFORM, SELECTED_ARMED_BACKGROUND, SELECTED_ARMED_WAVEFORM};

    private static final Color[] MUTED = {MUTED_BACKGROUND, MUTED_WAVEFORM, MUTED_BACKGROUND,
        MUTED_WAVEFORM, SELECTED_MUTED_BACKGROUND, SELECTED_MUTED_WAVEFORM,
        SELECTED_MUTED_BACKGROUND, SELECTED_MUTED_WAVEFORM};

    private static final Color[] MUTED_SOURCES = {MUTED_BACKGROUND, MUTED_WAVEFORM,
        SELECTED_MUTED_BACKGROUND, SELECTED_MUTED_WAVEFORM};

    private static final Color[] PLAIN_TARGETS = {BACKGROUND, WAVEFORM, SELECTED_BACKGROUND,
        SELECTED_WAVEFORM};

    private static final Color[] ARMED_TARGETS = {ARMED_BACKGROUND, ARMED_WAVEFORM,
        SELECTED_ARMED_BACKGROUND, SELECTED_ARMED_WAVEFORM};

    private ColorPalette() {
    }

    public static Color getBackground() {
        return BACKGROUND;
    }

    public static Color getWaveform() {
        return WAVEFORM;
    }

    public static Color getArmedBackground() {
        return ARMED_BACKGROUND;
    }

    public static Color getArmedWaveform() {
        return ARMED_WAVEFORM;
    }

    public static Color getMutedBackground() {
        return MUTED_BACKGROUND;
    }

    public static Color getMutedWaveform() {
        return MUTED_WAVEFORM;
    }

    public static Color getSelectedBackground() {
        return SELECTED_BACKGROUND;
    }

    public static Color getSelectedWaveform() {
        return SELECTED_WAVEFORM;
    }

    public static Color getSelectedArmedBackground() {
        return SELECTED_ARMED_BACKGROUND;
    }

    public static Color getSelectedArmedWaveform() {
        return SELECTED_ARMED_WAVEFORM;
    }

    public static Color getSelectedMutedBackground() {
        return SELECTED_MUTED_BACKGROUND;
    }

    public static Color getSelectedMutedWaveform() {
        return SELECTED_MUTED_WAVEFORM;
    }

    // Strip buttons; all carry white text.

    public static Color effectOn() {
        return new Color(0, 150, 0);
    }

    public static Color effectOff() {
        return new Color(40, 70, 40);
    }

    public static Color soloOn() {
        return new Color(190, 150, 0);
    }

    public static Color soloOff() {
        return new Color(80, 70, 30);
    }

    public static Color phaseOn() {
        return new Color(0, 110, 200);
    }

    public static Color phaseOff() {
        return new Color(30, 50, 80);
    }

    public static Color dryButtonColor() {
        return new Color(60, 90, 140);
    }

    public static Color wetButtonColor() {
        return new Color(60, 120, 90);
    }

    /** The wet button while its flag is on. */
    public static Color activeButtonColor() {
        return new Color(200, 90, 30);
    }

    /** A swatch button, off. */
    public static Color background() {
        return new Color(70, 70, 70);
    }

    /** A swatch button, on. */
    public static Color highlight() {
        return new Color(220, 120, 0);
    }

    // Painters. Areas are clipped to the image.

    /** Clip selected: every unselected colour becomes its selected form. */
    public static void applySelected(BufferedImage image) {
        recolour(image, whole(image), UNSELECTED, SELECTED, true);
    }

    /** Clip deselected: the opposite of applySelected. */
    public static void removeSelected(BufferedImage image) {
        recolour(image, whole(image), SELECTED, UNSELECTED, true);
    }

    /** Clip muted: plain and armed colours become muted ones. */
    public static void applyActive(BufferedImage image) {
        recolour(image, whole(image), ACTIVE, MUTED, true);
    }

    /** Clip no longer muted: muted colours become armed ones if reversed, else plain ones. */
    public static void applyReversed(BufferedImage image, boolean reversed) {
        recolour(image, whole(image), MUTED_SOURCES, reversed ? ARMED_TARGETS : PLAIN_TARGETS, true);
    }

    /** Reversed flag toggled: plain and armed colours swap. */
    public static void invertSelection(BufferedImage image) {
        Color[] from = new Color[PLAIN_TARGETS.length * 2];
        Color[] to = new Color[from.length];
        for (int i = 0; i < PLAIN_TARGETS.length; i++) {
            from[i] = PLAIN_TARGETS[i];
            to[i] = ARMED_TARGETS[i];
            from[PLAIN_TARGETS.length + i] = ARMED_TARGETS[i];
            to[PLAIN_TARGETS.length + i] = PLAIN_TARGETS[i];
        }
        recolour(image, whole(image), from, to, true);
    }

    /** Marks a time range as selected; marked pixels stay marked. */
    public static void highlightRegion(BufferedImage image, Rectangle area) {
        recolour(image, area, PLAIN, inverted(PLAIN), false);
    }

    /** Removes the range mark from an area. */
    public static void clearRegion(BufferedImage image, Rectangle area) {
        recolour(image, area, inverted(PLAIN), PLAIN, false);
    }

    private static Rectangle whole(BufferedImage image) {
        return new Rectangle(0, 0, image.getWidth(), image.getHeight());
    }

    private static Color[] inverted(Color[] colors) {
        Color[] result = new Color[colors.length];
        for (int i = 0; i < colors.length; i++) {
            result[i] = new Color(255 - colors[i].getRed(), 255 - colors[i].getGreen(),
                255 - colors[i].getBlue());
        }
        return result;
    }

    /**
     * Replaces, inside area, every pixel of colour from[i] by to[i]. With marked, the inverted
     * (range-selected) forms are mapped the same way. Other pixels stay as they are.
     */
    private static void recolour(BufferedImage image, Rectangle area, Color[] from, Color[] to,
            boolean marked) {
        Rectangle r = area.intersection(whole(image));
        if (r.isEmpty()) {
            return;
        }
        if (marked) {
            Color[] allFrom = new Color[from.length * 2];
            Color[] allTo = new Color[to.length * 2];
            System.arraycopy(from, 0, allFrom, 0, from.length);
            System.arraycopy(inverted(from), 0, allFrom, from.length, from.length);
            System.arraycopy(to, 0, allTo, 0, to.length);
            System.arraycopy(inverted(to), 0, allTo, to.length, to.length);
            from = allFrom;
            to = allTo;
        }
        int[] source = new int[from.length];
        int[] target = new int[to.length];
        for (int i = 0; i < from.length; i++) {
            source[i] = from[i].getRGB() & 0xFFFFFF;
            target[i] = to[i].getRGB();
        }
        int[] row = new int[r.width];
        for (int y = r.y; y < r.y + r.height; y++) {
            image.getRGB(r.x, y, r.width, 1, row, 0, r.width);
            for (int x = 0; x < r.width; x++) {
                int rgb = row[x] & 0xFFFFFF;
                for (int i = 0; i < source.length; i++) {
                    if (rgb == source[i]) {
                        row[x] = target[i];
                        break;
                    }
                }
            }
            image.setRGB(r.x, y, r.width, 1, row, 0, r.width);
        }
    }
}
