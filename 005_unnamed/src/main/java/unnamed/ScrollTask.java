package unnamed;

import java.awt.Rectangle;
import java.util.TimerTask;

/**
 * Runs every 50 ms after the MIDI view was scrolled while it follows the playhead: once the
 * visible area has stopped moving, the canvas is drawn again for it and the timer ends.
 */
final class ScrollTask
	extends TimerTask
{
	private MidiEditorPanel owner;
	private Rectangle last;

	ScrollTask(MidiEditorPanel owner)
	{
		super();

		this.owner = owner;
	}

	@Override
	public final void run()
	{
		Rectangle visible = owner.sequenceView.getVisibleRect();
		if (last != null && last.equals(visible))
		{
			owner.scrollOrigin.x = visible.x;
			owner.scrollOrigin.y = visible.y;
			owner.sequenceView.refresh();
			cancel();
			if (owner.scrollTimer != null)
			{
				owner.scrollTimer.cancel();
				owner.scrollTimer = null;
			}
			return;
		}
		last = visible;
	}
}
