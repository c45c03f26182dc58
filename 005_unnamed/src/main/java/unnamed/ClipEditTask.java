package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo entry of a wave-details edit (TrackEditorPanel2.editTrackInfo): holds the project's label,
 * metadata and modified flag from before the edit and puts them back.
 */
final class ClipEditTask implements ReleasablePersistable
{
	public int projectIndex;
	public String label;
	public WaveTags preferences;
	public boolean snapshot;
	public String displayName;
	public FileCallback callback;

	private TrackEditorPanel2 owner;

	ClipEditTask(TrackEditorPanel2 owner)
	{
		this.owner = owner;
		preferences = new WaveTags();
	}

	@Override
	public final boolean writeTo(WriteInterface wi)
	{
		try
		{
			wi.writeInt(projectIndex);
			wi.writeString(label);
			for (int i = 0; i < WaveTags.keys.length; i++)
				wi.writeString(preferences.getValue(WaveTags.keys[i][0]));
			wi.writeBoolean(snapshot);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("ClipEditTask.writeTo: " + e);
			return false;
		}
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		try
		{
			projectIndex = ri.readInt();
			label = ri.readString();
			for (int i = 0; i < WaveTags.keys.length; i++)
				preferences.setValue(WaveTags.keys[i][0], ri.readString());
			snapshot = ri.readBoolean();
		}
		catch (IOException | ClassNotFoundException e)
		{
			System.out.println("ClipEditTask.readFrom: " + e);
			return false;
		}

		MidiProject project = MidiProject.getProject(projectIndex);
		project.setLabel(label);
		for (int i = 0; i < WaveTags.keys.length; i++)
			project.getPreferences().setValue(WaveTags.keys[i][0], preferences.getValue(WaveTags.keys[i][0]));
		project.setModified(snapshot);
		callback.saveTo(displayName, owner.track == null ? null : owner.track.getFile());
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
