package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

public final class EnvelopePoint implements ReleasablePersistable
{
    public EnvelopePoint()	{
	startTime = 0.0;
	endTime = 0.0;
	startLevel = 0.0;
	endLevel = 0.0;
    }

    /**
     * Linear interpolation measured back from the end. Start 0, end 2, levels 0 to 1, time 0.5: 1
     * - (1.5 * 1) / 2 = 0.25.
     */
    public final double interpolate (double whichTime)
    {
	// Out-of-range times are clamped to the nearest level after printing a message.
	if (whichTime < startTime)
	{
	    // this is just to be safe, we should never get here because
	    // the EnvelopeData code checks whichTime against first and
	    // last values of the startTimes and endTimes
	    String s = new EncodedString(new long[]{-3599835043353853774L, 3191128795975029308L,
		4512419358264157308L, 1122596695107626796L, -799891931780233202L, 4916557954081368962L,
		-6084411694182863439L, -328066163680241798L, -632817617946228931L,
		-6040857778917054996L}).toString();
	    System.out.println (s);
	    return startLevel;
	}

	if (whichTime > endTime)
	{
	    // this is just to be safe, we should never get here because
	    // the EnvelopeData code checks whichTime against first
	    // and last values of the startTimes and endTimes
	    String u = new EncodedString(new long[]{2791559290651476046L, 2044293279705410499L,
		-5756064368088123452L, -1472762093015121537L, -8272722633738722366L, 5506450051098640738L,
		-1700454174825529155L, 215556920329756290L, 8561058145904614745L,
		6773938019811498017L}).toString();
	    System.out.println (u);
	    return endLevel;
	}

	// A zero-length span would divide by zero, so it returns endLevel.
	if (endTime == startTime)
	{
	    return endLevel;
	}
	else
	{
	    double ddelta = endTime - whichTime;
	    double dlevel = (endLevel - startLevel);
	    double dspan = endTime - startTime;
	    double dresult = endLevel - (ddelta * dlevel) / dspan;

	    return dresult;
	}
    }

    public double startTime;
    public double endTime;
    public double startLevel;
    public double endLevel;

    /**
     * The four doubles must be written in the same order readFrom reads them.
     */
    @Override
    public final boolean writeTo (WriteInterface wi)
    {
	try
	{
	    wi.writeDouble (startTime);
	    wi.writeDouble (endTime);
	    wi.writeDouble (startLevel);
	    wi.writeDouble (endLevel);

	    return true;
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{9081064823119118580L, 4070388457526532305L,
		6466789169807928467L, -599401852246297461L, 4732810986697432292L,
		7386978477920189823L}).toString();
	    System.out.println (s + x);
	    return false;
	}
    }

    @Override
    public final boolean readFrom (ReadInterface ri)
    {
	try
	{
	    startTime = ri.readDouble();
	    endTime = ri.readDouble();
	    startLevel = ri.readDouble();
	    endLevel = ri.readDouble();

	    return true;
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{-7111967274913236518L, 3887749893377040590L,
		4485828124261094212L, 3426446173913063271L, -4061332030288901382L,
		1145470838794052529L}).toString();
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
