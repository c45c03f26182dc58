package unnamed;

/**
 * Sets the effect dry level from 0 to 1, shown in percent, live on every target.
 */
public final class DryWetDialog extends LevelDialog
{
    private final DryAdjustable[] targets;

    public DryWetDialog(DryAdjustable[] targets)
    {
        super(Messages.lookupPath("Dry"), 0, 100, 100F, "%");
        this.targets = targets;
    }

    final void apply(float value)
    {
        for (int i = 0; i < targets.length; i++)
            targets[i].setDry(value, true);
    }
}
