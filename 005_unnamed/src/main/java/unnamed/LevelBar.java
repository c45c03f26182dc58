/*
 * A bar panel, sized between 2×50 and 2×2000 pixels, that holds a level in unscaled units and
 * converts it to and from pixels. scaleMode picks the factor: Metrics.horizontalZoom for 3,
 * Metrics.pixelsPerSecond for 1 and Metrics.zoom otherwise. Only the level is saved and loaded.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class LevelBar extends JPanel
{
    public LevelBar(byte scaleMode)
    {
	super();
	
	this.scaleMode = scaleMode;
	
	level = 0;

	setForeground (Color.yellow);
	setBorder (BorderFactory.createLineBorder (Color.yellow));
	setMinimumSize (new Dimension (2, 50));
	setMaximumSize (new Dimension (2, 2000));
	setOpaque (true);
    }

    public final boolean write (WriteInterface wi)
    {
	try
	{
	    wi.writeDouble (level);

	    return true;
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{-1672519406416748652L, 5847176866056326428L,
		781441091850338051L, 9170734049411518045L, 1189336129244334561L}).toString();
	    System.out.println (s + x);

	    return false;
	}
    }

    public final boolean read (ReadInterface ri)
    {
	try
	{
	    level = ri.readDouble();

	    // A load repaints the bar, as setLevel does.
	    revalidate();
	    repaint();

	    return true;
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{-4932377221265937547L, 281351322327260946L,
		-4543497002723965449L, -6599060599301573994L, 7723284044735635128L}).toString();
	    System.out.println (s + x);

	    return false;
	}
    }

    public final int getScaledLevel()
    {
	if (scaleMode == 3)
	{
	    // The product is truncated toward zero. For example, a level of 2.5 with a factor of 3
	    // gives 7.5 and returns 7.
	    return (int) (level * Metrics.horizontalZoom);
	}
	else if (scaleMode == 1)
	{
	    return (int) (level * Metrics.pixelsPerSecond);
	}
	else
	{
	    return (int) (level * Metrics.zoom);
	}
    }

    public final void setScaledLevel (int newValue)
    {
	if (scaleMode == 3)
	{
	    // Divides by the same factor getScaledLevel multiplies by, then setLevel revalidates and
	    // repaints.
	    setLevel (newValue / Metrics.horizontalZoom);
	}
	else if (scaleMode == 1)
	{
	    setLevel (newValue / Metrics.pixelsPerSecond);
	}
	else
	{
	    setLevel (newValue / Metrics.zoom);
	}
    }

    public final void setLevel (double newValue)
    {
	level = newValue;
	revalidate();
	repaint();
    }

    public double level;
    private byte scaleMode;
}
