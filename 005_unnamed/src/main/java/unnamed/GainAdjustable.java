package unnamed;

/**
 * Receives the volume in dB (VolumeDialog). With update set, a control also rewrites its text.
 */
public interface GainAdjustable
{
    public void setGain(float value, boolean update);
}
