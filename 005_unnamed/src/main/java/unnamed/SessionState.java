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

	public SessionState()
	{
		scale = 1;

		layers = null;
	}

	// SessionState
}

// SessionState
