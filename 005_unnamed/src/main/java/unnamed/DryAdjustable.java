package unnamed;

/**
 * Receives the effect dry level from 0 to 1 (DryWetDialog). With update set, a control also rewrites its text.
 */
public interface DryAdjustable
{
    public void setDry(float value, boolean update);
}
