package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo entry of moving an effect up in the wave view: index is where the effect went; it moves back down.
 */
final class MoveUpAction implements ReleasablePersistable
{
	private AudioEditorWindow owner;
	private int index;

	MoveUpAction(AudioEditorWindow owner, int index)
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
			System.out.println("MoveUpAction.writeTo: " + e);
			return false;
		}
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		try
		{
			index = ri.readInt();
			owner.swapWithNext(index);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("MoveUpAction.readFrom: " + e);
			return false;
		}
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
