package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo entry of adding an effect in the wave view: removes the effect at index again and shows the envelopes shown before.
 */
final class EffectListEntry implements ReleasablePersistable
{
	private AudioEditorWindow owner;
	private int index;
	private EnvelopeData third;
	private EnvelopeData fourth;

	EffectListEntry(AudioEditorWindow owner, int index, EnvelopeData third, EnvelopeData fourth)
	{
		this.owner = owner;
		this.index = index;
		this.third = third;
		this.fourth = fourth;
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
			System.out.println("EffectListEntry.writeTo: " + e);
			return false;
		}
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		try
		{
			index = ri.readInt();
			owner.editTrackEffect(0, index, false);
			owner.waveformPanel.envelope3.points = third;
			owner.waveformPanel.envelope4.points = fourth;
			owner.waveformPanel.repaint();
			return true;
		}
		catch (IOException e)
		{
			System.out.println("EffectListEntry.readFrom: " + e);
			return false;
		}
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
