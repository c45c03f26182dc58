/*
 * A small marker component drawn as a downward-pointing red triangle, bright when active and dark
 * otherwise, that carries a numeric value and a text label shown as its tooltip. Only value, label
 * and active are persisted, in that order. position and timestamp are transient and are not
 * written.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

import javax.swing.JComponent;

public class LabelledMarker extends JComponent implements ReleasablePersistable
{
    public LabelledMarker()
    {
	value = 0.0;
	label = "";
	position = 0;
	timestamp = 0;
	active = false;
    } 

    public final void setLabel (String label_)
    {
	label = label_;
	// Keeps the tooltip equal to the label; readFrom does the same after loading.
	setToolTipText (label);
    }

    public final void setPosition (int pos)
    {
	// A negative position is clamped to 0 and a message is printed. Zero and above are kept as
	// given.
	if (pos < 0) {
	    position = 0;
	    String s = new EncodedString(new long[]{7975277085975156707L, 3157003542552030201L,
		-8468928631150767192L, 7835959779463564413L, -8302307770771456620L,
		-2732502566074421994L, 4577413051409422089L}).toString();
	    System.out.println (s);
	} else {
	    position = pos;
	}
    }

    public void paintComponent (Graphics g)
    {
	if (active)
	    g.setColor (brightColor);
	else
	    g.setColor (dimColor);

	g.fillPolygon (arrowX, arrowY, 3);

	g.setColor (borderColor);
	g.drawPolygon (arrowX, arrowY, 3);
    }

    public double value;
    public String label;
    public transient int position;
    public transient long timestamp;
    boolean active;

    /**
     * The vertices (0,0), (12,0) and (6,12) make a 12-pixel-wide triangle that points down from
     * the top edge.
     */
    private final static int[] arrowX = { 0, 12, 6 };
    private final static int[] arrowY = { 0, 0, 12 };
    private final static Color dimColor = new Color (100, 0, 0);
    private final static Color brightColor = new Color (200, 0, 0);
    private final static Color borderColor = Color.black;

    @Override
    public final boolean writeTo (WriteInterface wi)
    {
	try
	{
	    wi.writeDouble (value);
	    wi.writeString (label);
	    wi.writeBoolean (active);

	    return true;
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{-6996885720795468999L, -6863338886421915388L,
		4414143792203650077L, -507695603364237771L, 3732137169467944372L}).toString();
	    System.out.println (s + x);
	    return false;
	}
    }

    @Override
    public final boolean readFrom (ReadInterface ri)
    {
	try
	{
	    // Fields must be read in the order writeTo wrote them: double, then string, then boolean.
	    value = ri.readDouble();
	    label = ri.readString();
	    active = ri.readBoolean();

	    setToolTipText (label);

	    return true;
	}
	catch (IOException io)
	{
	    String s = new EncodedString(new long[]{-1879289397243344073L, 8256991999868424594L,
		-71373038129047371L, -835227841391807476L, -404424365190131421L}).toString();
	    System.out.println (s + io);
	    return false;
	}
	catch (ClassNotFoundException x)
	{
	    // readString can also fail with ClassNotFoundException, which is reported the same way as
	    // an I/O error.
	    String s = new EncodedString(new long[]{-1879289397243344073L, 8256991999868424594L,
		-71373038129047371L, -835227841391807476L, -404424365190131421L}).toString();
	    System.out.println (s + x);
	    return false;
	}
    }

    @Override
    public final boolean release()
    {
	return true;
    }
}
