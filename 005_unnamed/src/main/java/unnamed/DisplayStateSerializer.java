/*
 * Persists one timing settings object. After a successful read it pushes the settings into each of
 * the first Layout.loopTrackCount tracks, the recording timing and the timeline, then resets three
 * automation views.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

final class DisplayStateSerializer
	implements ReleasablePersistable
{
	public TimingSettings state;
	private EffectsProjectFrame owner;
	
	public DisplayStateSerializer(EffectsProjectFrame owner)
	{
		this.owner = owner;
		
		state = new TimingSettings();
	}

	@Override
	public final boolean writeTo(WriteInterface target)
	{
		if (!state.writeTo(target))
		{
			return false;
		}

		return true;
	}

	@Override
	public final boolean readFrom(ReadInterface source)
	{
		// A failed read returns before any view is touched, so the tracks keep their old scale and
		// the timeline keeps its model.
		if (!state.readFrom(source))
		{
			return false;
		}

		// update tracks
		for (int i = 0; i < Layout.loopTrackCount; i++)
		{
			// Each track gets a new scale, then revalidate and repaint so its layout and drawing
			// follow the new settings.
			owner.getTrack(i).updateScale(
					state);
			owner.getTrack(i)
					.revalidate();
			owner.getTrack(i).repaint();
		}

		Recording.getTiming().copyFrom(state);

		owner.trackView.waveView.timeline
				.setModel(state);

		owner.resetAutomationB();
		owner.resetAutomationA();
		owner.resetAutomationC();

		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}

// DisplayStateSerializer
