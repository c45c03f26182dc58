/*
 * After the base read succeeds, inserts slot into the engine track's effects list at index column.
 * It then passes the updated list and that column to the matching view row, so the display follows
 * the model.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;

final class InsertItemCommand extends IndexedCommand
{
	private EffectsProjectFrame owner;

	public InsertItemCommand(EffectsProjectFrame owner, int row,
			int column, EffectSlot slot)
	{
		super(row, column, slot);
		
		this.owner = owner;
	}

	@Override
	public final boolean read(ReadInterface ri)
	{
		if (!super.read(ri))
		{
			return false;
		}

		TrackState track;

		(track = owner.engine.getTrack(row)).effects.insertElementAt(slot, column);

		owner.trackView.rows.rows[row].setEffects(owner.engine.getTrack(row).effects, column);

		return true;
	}
}

// InsertItemCommand
