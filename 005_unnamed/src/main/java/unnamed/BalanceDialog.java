package unnamed;

/**
 * Sets the pan from -1 (left) to 1 (right), shown from -100 to 100, live on every target.
 */
public final class BalanceDialog extends LevelDialog
{
    private final PanAdjustable[] targets;

    public BalanceDialog(PanAdjustable[] targets)
    {
        super(Messages.lookupPath("Pan"), -100, 100, 100F, "%");
        this.targets = targets;
    }

    final void apply(float value)
    {
        for (int i = 0; i < targets.length; i++)
            targets[i].setPan(value, true);
    }
}
