package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The licence image for a licence check, with two fixed texts.
 */
public interface ResourceSource2 {
    public InputStream openStream() throws FileNotFoundException;

    public String getName();

    public String getKey();
}
