/*
 * Paints one vertical level bar: the background colour fills the part above the level, and the bar
 * colour fills the rest down to the bottom. With height 100 and level 0.25, the top fill is
 * (int)(100*0.75) = 75 pixels, and the bar starts at y = 75 with height 25. The colours come from
 * Fonts when a skin is active and from LevelMeterPanel otherwise.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

final class MeterBar extends JPanel {
    public float level;
    private LevelMeterPanel owner;

    public MeterBar(LevelMeterPanel owner) {
        super();
        this.owner = owner;
        // With a skin, a one-pixel matte line on the left and right plus a one-pixel empty margin
        // frames the bar.
        if (Fonts.useSkin()) {
            this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Fonts.borderColor), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        }

        this.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{2011705373423894433L, -6292289621787463252L}).toString()));
        this.level = 0.0F;
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Rectangle bounds = this.getBounds();
        if (Fonts.useSkin()) {
            graphics.setColor(Fonts.fillColor);
        } else {
            graphics.setColor(LevelMeterPanel.BLACK);
        }

        graphics.fillRect(0, 0, bounds.width, (int)((float)bounds.height * (1.0F - this.level)));
        if (Fonts.useSkin()) {
            graphics.setColor(Fonts.barColor);
        } else {
            graphics.setColor(LevelMeterPanel.BRIGHT_RED);
        }

        graphics.fillRect(0, (int)((float)bounds.height * (1.0F - this.level)), bounds.width, (int)((float)bounds.height * this.level));
        // Painting consumes the level, so a repaint with no new peak shows an empty bar.
        this.level = 0.0F;
    }
}
