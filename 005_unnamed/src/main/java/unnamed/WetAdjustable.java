package unnamed;

/**
 * Receives the effect wet level from 0 to 1 (MixDialog). With update set, a control also rewrites its text.
 */
public interface WetAdjustable
{
    public void setWet(float value, boolean update);
}
