package unnamed;

/**
 * Sets the volume from -40 to 40 dB, live on every target.
 */
public final class VolumeDialog extends LevelDialog
{
    private final GainAdjustable[] targets;

    public VolumeDialog(GainAdjustable[] targets)
    {
        super(Messages.lookupPath("Volume"), -40, 40, 1F, "dB");
        this.targets = targets;
    }

    final void apply(float value)
    {
        for (int i = 0; i < targets.length; i++)
            targets[i].setGain(value, true);
    }
}
