package unnamed;

import java.util.Vector;

public class SessionState
{
	int scale;

	Articulator[] layers;

	/**
	 * Static, so a single clipboard is shared by every SessionState.
	 */
	public static Vector clipboard;
	/** Set to 0 by MainFrame at start; nothing reads it. */
	public static int activeIndex;

	public SessionState()
	{
		scale = 1;

		layers = null;
	}

	// SessionState
}

// SessionState
