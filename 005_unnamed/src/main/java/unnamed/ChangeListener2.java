package unnamed;

/**
 * Told by EffectDialog when the name of the effect it edits has changed.
 */
public interface ChangeListener2
{
	public void nameChanged();
}
