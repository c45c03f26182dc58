package unnamed;

/**
 * Told by EffectDialog when the name of the effect it edits has changed.
 */
public interface EffectNameListener
{
	public void nameChanged();
}
