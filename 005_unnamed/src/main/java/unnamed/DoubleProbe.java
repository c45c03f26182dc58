/*
 * Writes or reads one double through the write and read interfaces, and returns false after
 * printing a message if an IOException occurs. readCheck stores what it reads in the static
 * checkValue, which starts at the same 4.29 that writeCheck writes.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

public final class DoubleProbe
{
    public static double checkValue = 4.29;

    public static boolean verified = false;

    public static boolean writeCheck(final WriteInterface wi)
    {
        try
        {
            wi.writeDouble(4.29);

            return true;
        } catch (final IOException e)
        {
            final String message = new EncodedString(new long[]{-3568194359194613440L,
                -6919159864046588977L, 7539603011801202979L, 4141135198458774906L,
                7512514545899770113L}).toString() + e;
            System.out.println(message);

            return false;
        }
    }

    public static boolean readCheck(final ReadInterface ri)
    {
        try
        {
            // The shared static field is overwritten, and a failed read leaves its previous value
            // in place.
            checkValue = ri.readDouble();

            return true;
        } catch (final IOException e)
        {
            final String message = new EncodedString(new long[]{-6481800610580377039L,
                7630655901933264276L, -7669102321829918110L, -1925805255210880308L,
                -3603404656374778349L}).toString() + e;
            System.out.println(message);

            return false;
        }
    }
}
