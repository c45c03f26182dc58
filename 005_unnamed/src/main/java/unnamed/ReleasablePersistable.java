package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

/// ** Interface for ensured persistability of a mappable range/region **/
public interface ReleasablePersistable
{
    /**
     * Both return false on failure, and readFrom must consume exactly what writeTo wrote.
     */
    public boolean writeTo(final WriteInterface wi);
    public boolean readFrom(final ReadInterface ri);
    public boolean release();
}
