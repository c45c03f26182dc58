package unnamed;

/**
 * Receives the pan from -1 to 1 (BalanceDialog). With update set, a control also rewrites its text.
 */
public interface PanAdjustable
{
    public void setPan(float value, boolean update);
}
