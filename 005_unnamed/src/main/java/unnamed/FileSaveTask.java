package unnamed;

import java.io.File;

/**
 * Mixes the session down to a wave in the chosen folder, in a ProgressDialog. The mix is then
 * opened through MidiProject.converter; a failed mix leaves no partial file.
 */
final class FileSaveTask
	implements Runnable
{
	public String directory;
	public ProgressDialog progress;

	private EditorFrame owner;

	public FileSaveTask(EditorFrame owner)
	{
		this.owner = owner;
		this.directory = null;
		this.progress = null;
	}

	@Override
	public final void run()
	{
		final boolean fileCreated = owner.session.render(directory, false, false, false, 0.0, false, progress, true);

		if (owner.session.outputFile == null)
		{
			return;
		}
		File output = new File(owner.session.outputFile.getPath());

		if (fileCreated)
		{
			MidiProject.converter.convert(output, null, null, 0.0f, 0.0f, null, null, true, true, true, false);

			final int projectIndex = MidiProject.indexOfFile(output);

			if (projectIndex >= 0)
			{
				MidiProject.getProject(projectIndex).setModified(true);
			}
		}
		else if (output.exists())
		{
			output.delete();
		}
	}
}
