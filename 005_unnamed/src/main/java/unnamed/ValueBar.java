/*
 * A red bar panel, sized between 2×50 and 2×2000 pixels, holding a value that getScaledValue
 * converts to pixels with the same scaleMode factors as LevelBar. It has no persistence, and
 * highlighted starts false and is not read in this class.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class ValueBar extends JPanel
{
    public ValueBar(byte scaleMode)
    {
	super();
	
	value = 0;
	this.scaleMode = scaleMode;
	this.highlighted = false;
	
	setForeground (Color.red);
	setBorder (BorderFactory.createLineBorder (Color.red));
	setMinimumSize (new Dimension (2, 50));
	setMaximumSize (new Dimension (2, 2000));
	setOpaque (true);
    }

    public final int getScaledValue()
    {
	if (scaleMode == 3)
	{
	    return (int) (value * Metrics.horizontalZoom);
	}
	else if (scaleMode == 1)
	{
	    return (int) (value * Metrics.pixelsPerSecond);
	}
	else
	{
	    return (int) (value * Metrics.zoom);
	}
    }

    public final void setValue (double newValue)
    {
	value = newValue;
	revalidate();
	repaint();
    }

    private double value;
    private byte scaleMode;
    public boolean highlighted;
}
