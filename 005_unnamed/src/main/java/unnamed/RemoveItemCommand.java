/*
 * After the base read succeeds, closes open dialogs and removes the effect at column from the
 * engine track's list. It then refreshes the matching view row from that same list, starting at
 * column.
 */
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

		(track = owner.engine.getTrack(row)).effects.remove(column);

		owner.trackView.rows.rows[row].setEffects(owner.engine.getTrack(
				row).effects, column);

		return true;
	}
}

// RemoveItemCommand
