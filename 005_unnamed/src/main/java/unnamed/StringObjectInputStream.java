package unnamed;

import com.evdelor.oreffect.ReadInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads back what SerialStringWriter writes, wherever a ReadInterface is expected.
 */
public final class StringObjectInputStream extends ObjectInputStream
implements ReadInterface
{
    public StringObjectInputStream(final InputStream in) throws IOException
    {
        super(in);
    }

    public String readString() throws IOException, ClassNotFoundException
    {
        return (String) readObject();
    }
}
