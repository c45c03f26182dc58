package unnamed;

import com.evdelor.oreffect.WriteInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Lets an ObjectOutputStream stand in wherever a WriteInterface is expected.
 */
public final class SerialStringWriter extends ObjectOutputStream
implements WriteInterface
{
    // Private: without a stream the writer would discard every string, as nothing overrides the writes.
    private SerialStringWriter() throws IOException
    {
    }

    public SerialStringWriter(final FileOutputStream out) throws IOException
    {
        super(out);
    }

    /// ** Calls super.writeObject internally to serialize a string **/
    public void writeString(final String __a)
    {
        try
        {
            writeObject(__a);
        } catch (final IOException e)
        {
            // The IOException is rethrown undeclared, so writeString has no throws clause yet
            // callers can still receive it.
            throw rethrow(e);
        }
    }

    /// ** throws a checked exception without declaring it **/
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
