package unnamed;

/**
 * Sets the effect wet level from 0 to 1, shown in percent, live on every target.
 */
public final class MixDialog extends LevelDialog
{
    private final WetAdjustable[] targets;

    public MixDialog(WetAdjustable[] targets)
    {
        super(Messages.lookupPath("Wet"), 0, 100, 100F, "%");
        this.targets = targets;
    }

    final void apply(float value)
    {
        for (int i = 0; i < targets.length; i++)
            targets[i].setWet(value, true);
    }
}
