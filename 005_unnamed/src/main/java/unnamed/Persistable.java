package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

/**
 * State that is written to and read back from a sequential file (TrackPlayer's mixer section).
 * readFrom must consume exactly what writeTo wrote; both return false on failure.
 */
public interface Persistable
{
    public boolean writeTo(final WriteInterface wi);
    public boolean readFrom(final ReadInterface ri);
}
