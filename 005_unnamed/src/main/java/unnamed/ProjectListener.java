package unnamed;

/**
 * A view that shows time values for its panels: the panels call back when the visible range or
 * the track times change.
 */
public interface ProjectListener
{
	public void updateVisibleTimes();

	public void updateTimes();
}
