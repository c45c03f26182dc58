package unnamed;

import com.evdelor.oreffect.ReadInterface;

final class RemoveItemCommand
	extends Command
{
	private EffectsProjectFrame owner;

	public RemoveItemCommand(EffectsProjectFrame owner, int row, int column)
	{
		super(row, column);
		
		this.owner = owner;
	}

	@Override
	public final boolean read(ReadInterface ri)
	{
		if (!super.read(ri))
		{
			return false;
		}

		AppContext.closeDialogs();

		TrackState track;

		(track = owner.engine.getTrack(row)).slots.remove(column);

		owner.trackView.rows.rows[owner.count()].refreshSlots(owner.engine.getTrack(
				owner.count()).slots, column);

		return true;
	}
}

// RemoveItemCommand
