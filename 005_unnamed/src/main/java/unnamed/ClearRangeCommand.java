/*
 * Once the base read succeeds, moves the owning frame's effect at the stored row and column up; a
 * failed read leaves everything untouched.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;

final class ClearRangeCommand
	extends Command
{
	private EffectsProjectFrame owner;
	
	public ClearRangeCommand(EffectsProjectFrame owner, int row, int column)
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

		owner.moveEffectUp(row, column);

		return true;
	}
}

// ClearRangeCommand
