package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Drawing area of SpectrumDialog. reset makes a fresh image of the panel's size for the dialog to
 * draw the spectrum into (through graphics); the image is shown once ready is set.
 */
final class SpectrumPanel extends JPanel
{
    BufferedImage image;
    Graphics2D graphics;
    boolean ready;

    SpectrumPanel(SpectrumDialog dialog)
    {
        setBackground(Color.black);
    }

    /**
     * A new blank image of the current size; none while the panel has no area.
     */
    final void reset()
    {
        release();
        if (getWidth() <= 0 || getHeight() <= 0)
            return;
        image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(SpectrumDialog.grayColor);
    }

    final void release()
    {
        ready = false;
        if (graphics != null)
            graphics.dispose();
        graphics = null;
        image = null;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (ready && image != null)
            g.drawImage(image, 0, 0, null);
    }
}
