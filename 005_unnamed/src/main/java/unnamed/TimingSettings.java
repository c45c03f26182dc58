/*
 * Holds tempo and meter settings: a base interval in microseconds, a multiplier, a division and a
 * period, with bpm, periodInUsecs and ticks derived from them. Setters store a value and rerun
 * recalculate so the derived fields follow. copyFrom, isSameAs and the stream methods handle all
 * eight fields as stored, derived ones included. getScaledInterval and getEffectiveMultiplier
 * rescale the base interval and the multiplier from the division to the period.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

public final class TimingSettings implements ReleasablePersistable
{

    public TimingSettings()	{
	multiplier = 4;
	division = 4;
	period = 16;
	baseInterval = 750000;

	// Divides 60,000,000 microseconds per minute by the interval, so the default of 750000 gives
	// 80.
	bpm = (int) (60000000 / baseInterval);

	recalculate();

	// With the defaults, recalculate gives periodInUsecs = 4 × 750000 = 3000000 and ticks = 20.
	offset = 12;
    }

    /**
     * Restores exactly the constructor's defaults.
     */
    public final void reset()
    {
	multiplier = 4;
	division = 4;
	period = 16;
	baseInterval = 750000;

	bpm = (int) (60000000 / baseInterval);

	recalculate();

	offset = 12;
    }

    public final void setMultiplier(int m)
    {
	multiplier = m;
	recalculate();
    }

    public final void setDivision(int m)
    {
	division = m;
	recalculate();
    }

    public final void setBaseInterval(long i)
    {
	baseInterval = i;
	// A zero interval makes this division throw ArithmeticException before recalculate runs.
	bpm = (int) (60000000 / baseInterval);
	recalculate();
    }

    void recalculate() 
    {
	// periodInUsecs is the multiplier times the length of one 1/division unit, with baseInterval
	// as the unit for division 4: division 1 uses four times it and division 8 uses half of it.
	// Any other division leaves periodInUsecs at its previous value, and ticks is then computed
	// from that.
	if (division == 1)
	{
	    periodInUsecs = multiplier * (baseInterval << 2);
	}
	else 
	    if (division == 2)
	    {
		periodInUsecs = multiplier * (baseInterval << 1);
	    }
	    else 
		if (division == 4)
		{
		    periodInUsecs = multiplier * baseInterval;
		}
		else 
		    if (division == 8)
		    {
			periodInUsecs = multiplier * baseInterval / 2;
		    }
		    else 
			if (division == 16)
			{
			    periodInUsecs = multiplier * baseInterval / 4;
			}
			else
			    if (division == 32)
			    {
				periodInUsecs = multiplier * baseInterval / 8;
			    }

	ticks = (int) (60000000 / periodInUsecs);	// 60,000,000 usecs/minute divided by usecs/tick = ticks/minute
    }

    public final long getScaledInterval()
    {
	// Scales baseInterval from the division-4 unit to the period. The default period of 16 gives
	// 750000 / 4 = 187500, and any other period returns baseInterval unchanged.
	switch (period)
	{
	case 1:
	    return baseInterval << 2;

	case 2:
	    return baseInterval << 1;

	case 4:
	    return baseInterval;

	case 8:
	    return baseInterval / 2;

	case 16:
	    return baseInterval / 4;

	case 32:
	    return baseInterval / 8;

	default:
	    return baseInterval;
	}
    }

    public final int getEffectiveMultiplier()
    {
	// Computes multiplier × period / division with shifts and integer division, so cases that
	// shrink the value truncate: multiplier 3, division 8, period 4 gives 3 / 2 = 1. The defaults
	// give 4 << 2 = 16, and 16 × 187500 from getScaledInterval equals periodInUsecs, 3000000. An
	// unknown period returns multiplier; an unknown division also prints a message.
	if (division == 1)
	{
	    switch (period)
	    {
	    case 1:
		return multiplier;

	    case 2:
		return multiplier << 1;

	    case 4:
		return multiplier << 2;

	    case 8:
		return multiplier << 3;

	    case 16:
		return multiplier << 4;

	    case 32:
		return multiplier << 5;

	    default:
		return multiplier;
	    }
	}
	else
	    if (division == 2)
	    {
		switch (period)
		{
		case 1:
		    return multiplier / 2;

		case 2:
		    return multiplier;

		case 4:
		    return multiplier << 1;

		case 8:
		    return multiplier << 2;

		case 16:
		    return multiplier << 3;

		case 32:
		    return multiplier << 4;

		default:
		    return multiplier;
		}
	    }
	    else
		if (division == 4)
		{
		    switch (period)
		    {
		    case 1:
			return multiplier / 4;

		    case 2:
			return multiplier / 2;

		    case 4:
			return multiplier;

		    case 8:
			return multiplier << 1;

		    case 16:
			return multiplier << 2;

		    case 32:
			return multiplier << 3;

		    default:
			return multiplier;
		    }
		}
		else
		    if (division == 8)
		    {
			switch (period)
			{
			case 1:
			    return multiplier / 8;

			case 2:
			    return multiplier / 4;

			case 4:
			    return multiplier / 2;

			case 8:
			    return multiplier;

			case 16:
			    return multiplier << 1;

			case 32:
			    return multiplier << 2;

			default:
			    return multiplier;
			}
		    }
		    else
			if (division == 16)
			{
			    switch (period)
			    {
			    case 1:
				return multiplier / 16;

			    case 2:
				return multiplier / 8;

			    case 4:
				return multiplier / 4;

			    case 8:
				return multiplier / 2;

			    case 16:
				return multiplier;

			    case 32:
				return multiplier << 1;

			    default:
				return multiplier;
			    }
			}
			else
			    if (division == 32) 
			    {
				switch (period)
				{
				case 1:
				    return multiplier / 32;

				case 2:
				    return multiplier / 16;

				case 4:
				    return multiplier / 8;

				case 8:
				    return multiplier / 4;

				case 16:
				    return multiplier / 2;

				case 32:
				    return multiplier;

				default:
				    return multiplier;
				}
			    }
			    else
			    {
				String s = new EncodedString(new long[]{271040322445486166L, -7749974802176041890L,
				    1246391049982330380L, -297469242433058268L, 9090455953785844738L,
				    1993685801981222785L, 5784475870597339636L, -482319135130352207L}).toString();
				System.out.println (s);

				return multiplier;
			    }
    }

    public final void copyFrom(TimingSettings other)
    {
	// A copy onto itself returns at once. Derived fields are copied, not recomputed.
	if (this == other)
	{
	    // do nothing
	    return;
	}

	multiplier = other.multiplier;
	division = other.division;
	period = other.period;
	baseInterval = other.baseInterval;
	bpm = other.bpm;
	periodInUsecs = other.periodInUsecs;
	ticks = other.ticks;
	offset = other.offset;
    }

    public final boolean isSameAs(TimingSettings other)
    {
	if (this == other)
	{
	    return true;
	}

	// The comparison includes derived fields, so settings with equal inputs but different stored
	// bpm, periodInUsecs or ticks are not the same.
	if (multiplier != other.multiplier)
	{
	    return false;
	}

	if (division != other.division)
	{
	    return false;
	}

	if (period != other.period)
	{
	    return false;
	}

	if (baseInterval != other.baseInterval)
	{
	    return false;
	}

	if (bpm != other.bpm)
	{
	    return false;
	}

	if (periodInUsecs != other.periodInUsecs)
	{
	    return false;
	}

	if (ticks != other.ticks)
	{
	    return false;
	}

	if (offset != other.offset)
	{
	    return false;
	}

	return true;
    }

    /**
     * multiplier, bpm, periodInUsecs, ticks and offset are package-private. Writing division,
     * period or baseInterval directly skips recalculate.
     */
    int multiplier;
    public int division;
    public int period;
    public long baseInterval; 

    int bpm;
    long periodInUsecs;
    int ticks;
    int offset;



    @Override
    public final boolean writeTo(WriteInterface wi)
    {
	try
	{
	    wi.writeInt( multiplier );
	    wi.writeInt( division );
	    wi.writeInt( period );
	    wi.writeLong( baseInterval );
	    wi.writeInt( bpm );
	    wi.writeLong( periodInUsecs );
	    wi.writeInt( ticks );
	    wi.writeInt( offset );

	    return true;
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{-7636739031740610093L, -3593515945553479817L,
		690823132670927906L, -3306073639047309611L, 9024934128687182465L}).toString();
	    System.out.println(s + x);
	    return false;
	}
    }

    @Override
    public final boolean readFrom(ReadInterface ri)
    {
	try
	{
	    // Fields are read in the order writeTo writes them, with int and long widths matching.
	    // recalculate is not run, so the derived values come from the stream.
	    multiplier = ri.readInt();
	    division = ri.readInt();
	    period = ri.readInt();
	    baseInterval = ri.readLong();
	    bpm = ri.readInt();
	    periodInUsecs = ri.readLong();
	    ticks = ri.readInt();
	    offset = ri.readInt();

	    return true;
	}
	catch (IOException x)
	{
	    String s = new EncodedString(new long[]{2017092034322601211L, 3870551768647883166L,
		2802966536622752905L, 3390192222292086295L, 4270931947235542142L}).toString();
	    System.out.println(s + x);
	    return false;
	}
    }

    @Override
    public final boolean release() {
	return true;
    }
}
