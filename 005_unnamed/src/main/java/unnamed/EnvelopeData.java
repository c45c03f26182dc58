/*
 * Keeps an envelope as an ordered list of EnvelopePoint segments and finds the level at a time by
 * interpolating within the segment that covers it. A public cursor, index, holds the last segment
 * used, so lookups at nearby times step only a few places. copyFrom and readFrom set the cursor
 * back to 0 when they replace the list.
 */
package unnamed;

import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;
import java.util.Vector;

public final class EnvelopeData extends Vector implements Envelope, ReleasablePersistable
{

    public EnvelopeData() {
	super(0);

	add (new EnvelopePoint());

	index = 0;
    }

    final public double getEndLevel() 
    {
	// Reads the final segment, so the list must hold at least one point. The value returned is
	// that segment's endTime.
	EnvelopePoint p = (EnvelopePoint)get (size() - 1);

	return p.endTime;
    }
    

    final public void setEndLevel (double endLevel) 
    {
	EnvelopePoint p = (EnvelopePoint)get (size() - 1);
	
	p.endTime = endLevel;
    }

    final public double getValueAt (double whichLevel) {

	EnvelopePoint stillFirst = (EnvelopePoint)get (0);

	if (whichLevel < stillFirst.startTime)
	{
	    return 0.0;
	}

	EnvelopePoint stillLast = (EnvelopePoint)get (size() - 1);

	if (whichLevel > stillLast.endTime)
	{
	    return 0.0;
	}

	// Moves the cached cursor back, then forward, until the segment covers whichLevel. For
	// example, with segments [0,1] and [1,2], index 0 and whichLevel 1.5, the backward walk stops
	// at once and the forward walk moves to index 1, whose end of 2 is not exceeded.
	EnvelopePoint ptDecreasingIndexByOne = (EnvelopePoint) get (index);

	while (whichLevel < ptDecreasingIndexByOne.startTime)
	{
	    --index;
	    
	    ptDecreasingIndexByOne = (EnvelopePoint) get (index);
	}

	EnvelopePoint ptIncreasingIndexByOne = (EnvelopePoint) get (index);

	while (whichLevel > ptIncreasingIndexByOne.endTime)
	{
	    ++index;
	    
	    ptIncreasingIndexByOne = (EnvelopePoint) get (index);
	}

	if (index < 0 || index >= size())
	{
	    // this is just to be safe, we should never get here because the 
	    // code above checks whichLevel against the first and last values
	    // of the envelope
	    return 1.0;
	}

	EnvelopePoint nicePoint = (EnvelopePoint)get (index);

	return nicePoint.interpolate (whichLevel);
    }

    public final void copyFrom (EnvelopeData other)
    {
	// When the list grows, setSize leaves the new slots null. Every slot is then filled with a
	// fresh point holding copied fields, so later edits to one envelope don't change the other.
	setSize (other.size());
	index = 0;

	for (int i = 0; i < size(); ++i)
	{
	    EnvelopePoint p1 = new EnvelopePoint();
	    EnvelopePoint p2 = (EnvelopePoint)other.get (i);

	    p1.startTime = p2.startTime;
	    p1.endTime = p2.endTime;
	    p1.startLevel = p2.startLevel;
	    p1.endLevel = p2.endLevel;

	    set (i, p1);
	}
    }

    public int index;

    @Override
    public final boolean writeTo (WriteInterface wi)
    {
	try
	{
	    wi.writeInt (size());
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{-4260148116392355129L, 8837149952379946514L,
		3145924797044600980L, 6879576524314902052L, 5494516538593704570L}).toString();
	    System.out.println (s + x);
	    return false;
	}

	for (int i = 0; i < size(); i++)
	{
	    EnvelopePoint pt = (EnvelopePoint) get (i);
	    if (!pt.writeTo (wi))
	    {
		return false;
	    }
	}

	return true;
    }

    @Override
    public final boolean readFrom (ReadInterface ri)
    {
	try
	{
	    setSize (0);
	    index = 0;

	    // Reads the count that writeTo wrote, then that many points. If one of them fails, the
	    // points read before it stay in the list.
	    int size = ri.readInt();

	    for (int i = 0; i < size; i++)
	    {
		EnvelopePoint pt = new EnvelopePoint();

		if (! pt.readFrom (ri))
		{
		    return false;
		}

		add (pt);
	    }

	    return true;
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{-4647066119675388433L, 5055628554308395262L,
		-6018756385376862455L, -8301344157279548823L, 7675772189908942222L}).toString();
	    System.out.println (s + x);
	    return false;
	}
    }

    @Override
    final public boolean release()
    {
	return true;
    }
}
