package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo entry of moving an effect down in the wave view: index is where the effect went; it moves back up.
 */
final class MoveDownAction implements ReleasablePersistable
{
	private AudioEditorWindow owner;
	private int index;

	MoveDownAction(AudioEditorWindow owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final boolean writeTo(WriteInterface wi)
	{
		try
		{
			wi.writeInt(index);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("MoveDownAction.writeTo: " + e);
			return false;
		}
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		try
		{
			index = ri.readInt();
			owner.swapWithPrevious(index);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("MoveDownAction.readFrom: " + e);
			return false;
		}
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
