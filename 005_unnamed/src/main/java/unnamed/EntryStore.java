/*
 * Contract for a holder of LabelledMarker items that hands them out as a Vector and keeps a dirty
 * flag.
 */
package unnamed;

import java.util.Vector;

public interface EntryStore
{
	public abstract void setDirty(boolean modify);

	public abstract void addItem(LabelledMarker item);

	public abstract Vector getItems();

	public abstract void removeItem(LabelledMarker item);

	public abstract boolean isDirty();
}

// EntryStore
