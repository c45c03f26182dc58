package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo entry of a channel-mode change in the wave view: restores the old mode on the controls and the wave.
 */
final class ClipEntry implements ReleasablePersistable
{
	private AudioEditorWindow owner;
	private byte mode;

	ClipEntry(AudioEditorWindow owner, byte mode)
	{
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final boolean writeTo(WriteInterface wi)
	{
		try
		{
			wi.writeByte(mode);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("ClipEntry.writeTo: " + e);
			return false;
		}
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		try
		{
			mode = ri.readByte();
			owner.trackPanel.controls.setChannelMode(mode);
			if (owner.waveformPanel.track != null && owner.waveformPanel.track.getChannelMode() != mode)
			{
				owner.waveformPanel.track.setChannelMode(mode);
				owner.waveformPanel.track.reset();
			}
			return true;
		}
		catch (IOException e)
		{
			System.out.println("ClipEntry.readFrom: " + e);
			return false;
		}
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
