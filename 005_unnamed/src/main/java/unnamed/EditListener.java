package unnamed;

/**
 * A view whose effect at the given track and index was edited (by a task or a dialog).
 */
public interface EditListener
{
	public void editTrackEffect(int track, int index, boolean undo);
}
