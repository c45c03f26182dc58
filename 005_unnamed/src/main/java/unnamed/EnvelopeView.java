/*
 * Draws an EnvelopeData as line segments with a small circle at each end and a numeric label at
 * each segment's end, plus one at the start of the first segment. The view starts hidden with no
 * data. points must be assigned before painting shows anything, and before writeTo or readFrom,
 * which pass straight through to it.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class EnvelopeView extends JComponent implements ReleasablePersistable
{
    public EnvelopeView()	{
	setVisible (false);
	
	color = Color.yellow;
	displayMode = 0;
	points = null;
    } 

    /**
     * Leaves a single zeroed point, the same state a new EnvelopeData starts in. With no data
     * attached it does nothing.
     */
    public final void reset()
    {
	if (points != null)
	{
	    points.setSize (0);
	    points.add (new EnvelopePoint());
	}
    }

    public void paintComponent (Graphics g)
    {
	if (points == null)
	{
	    return;
	}

	double SCALE_TIME = Metrics.zoom;

	if (AppContext.state == 1)
	{
	    SCALE_TIME = Metrics.pixelsPerSecond;
	}

	EnvelopePoint point;

	for (int i = 0; i < points.size(); i++)
	{
	    point = (EnvelopePoint) points.get(i);

	    Rectangle rect = getBounds();

	    g.setColor (color);

	    int XX1 = (int)(point.startTime * SCALE_TIME);
	    int XX2 = (int)(point.endTime * SCALE_TIME);
	    // Modes 0 and 1 spread levels from -1 to 1 over the full height, with 0 in the middle;
	    // mode 2 spreads 0 to 1. For a height of 100 and a level of 0.5, modes 0 and 1 give y 25
	    // and mode 2 gives y 50.
	    int YY1 = (int)(0.5 * rect.height * (1 - point.startLevel));
	    int YY2 = (int)(0.5 * rect.height * (1 - point.endLevel));

	    if (displayMode == 2)
	    {
		YY1 = (int)(rect.height * (1 - point.startLevel));
		YY2 = (int)(rect.height * (1 - point.endLevel));
	    }

	    g.drawOval (XX1 - 1, YY1 - 1, 3, 3);
	    g.drawLine (XX1, YY1, XX2, YY2);
	    g.drawOval (XX2 - 1, YY2 - 1, 3, 3);

	    g.setFont (Fonts.labelFont);

	    String nbr = null;
	    // interpolate at the segment's own endTime returns endLevel in both of its branches, so
	    // the label shows the segment's end level.
	    double value = point.interpolate (point.endTime);

	    if (displayMode == 0)
	    {
		// Mode 0 labels the level times 40, passed to roundTo with 1; a level of 0.25 gives 10
		// before rounding. Modes 1 and 2 label the level times 100.
		nbr = Double.toString (MidiProject.roundTo (value * 40.0, 1))
		    + new EncodedString(new long[]{-6848238542098523418L, -1936281705927940246L}).toString();

		// A label sits just above its point unless the point is within 10 pixels of the top; then
		// it moves below so it stays inside the component.
		if (YY2 > 10)
		{
		    g.drawString (nbr, XX2 - 28, YY2 - 2);
		}
		else
		{
		    g.drawString (nbr, XX2 - 28, YY2 + 10);
		}
	    }
	    else if (displayMode == 1)
	    {
		nbr = Integer.toString ((int) MidiProject.roundTo (100.0 * value, 0))
		    + new EncodedString(new long[]{-6245520945817732942L, -8458098833156029473L}).toString();

		if (YY2 > 10)
		{
		    g.drawString (nbr, XX2 - 16, YY2 - 2);
		}
		else
		{
		    g.drawString (nbr, XX2 - 16, YY2 + 10);
		}
	    }
	    else if (displayMode == 2)
	    {
		nbr = Integer.toString ((int) MidiProject.roundTo (100.0 * value, 0))
		    + new EncodedString(new long[]{-6245520945817732942L, -8458098833156029473L}).toString();

		if (YY2 > 10)
		{
		    g.drawString (nbr, XX2 - 16, YY2 - 2);
		}
		else
		{
		    g.drawString (nbr, XX2 - 16, YY2 + 10);
		}
	    }

	    // Only the first segment also labels its start; later segments label only their end.
	    if (i == 0)
	    {
		value = point.interpolate (point.startTime);

		nbr = null;

		if (displayMode == 0)
		{
		    nbr = Double.toString (MidiProject.roundTo (value * 40.0, 1))
			+ new EncodedString(new long[]{-5114338768570096920L, -5599992529713145058L}).toString();
		}
		else if (displayMode == 1)
		{
		    nbr = Integer.toString ((int) MidiProject.roundTo (100.0 * value, 0))
			+ new EncodedString(new long[]{-6245520945817732942L, -8458098833156029473L}).toString();
		}
		else if (displayMode == 2)
		{
		    nbr = Integer.toString ((int) MidiProject.roundTo (100.0 * value, 0))
			+ new EncodedString(new long[]{-6245520945817732942L, -8458098833156029473L}).toString();
		}

		if (YY1 > 10)
		{
		    g.drawString (nbr, XX1 + 2, YY1 - 2);
		}
		else
		{
		    g.drawString (nbr, XX1 + 2, YY1 + 10);
		}
	    }
	}
    }

    public EnvelopeData points;
    public Color color;

    public byte displayMode;

    @Override
    public final boolean writeTo (WriteInterface wi)
    {
	return points.writeTo (wi);
    }

    @Override
    public final boolean readFrom (ReadInterface ri)
    {
	if (! points.readFrom (ri))
	{
	    return false;
	}

	// The view is redrawn only after a successful load.
	revalidate();
	repaint();

	return true;
    }

    @Override
    public final boolean release()
    {
	return true;
    }
}
