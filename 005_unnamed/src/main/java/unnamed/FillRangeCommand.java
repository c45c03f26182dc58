/*
 * Once the base read succeeds, moves the owning frame's effect at the stored row and column down;
 * a failed read leaves everything untouched.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;

final class FillRangeCommand
	extends Command
{
	private EffectsProjectFrame owner;
	
	public FillRangeCommand(EffectsProjectFrame owner, int row, int column)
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

		owner.moveEffectDown(row, column);

		return true;
	}
}

// FillRangeCommand
