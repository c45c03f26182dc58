package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo entry of removing an effect in the wave view: puts the removed slot back at its index.
 */
final class EffectPreviewWindowHelper implements ReleasablePersistable
{
	private AudioEditorWindow owner;
	private int index;
	private EffectSlot slot;

	EffectPreviewWindowHelper(AudioEditorWindow owner, int index, EffectSlot slot)
	{
		this.owner = owner;
		this.index = index;
		this.slot = slot;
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
			System.out.println("EffectPreviewWindowHelper.writeTo: " + e);
			return false;
		}
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		try
		{
			index = ri.readInt();
			owner.session.getTrack(0).effects.insertElementAt(slot, index);
			owner.trackPanel.controls.setEffects(owner.session.getTrack(0).effects, index);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("EffectPreviewWindowHelper.readFrom: " + e);
			return false;
		}
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
