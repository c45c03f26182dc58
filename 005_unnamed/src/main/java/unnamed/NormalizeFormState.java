package unnamed;

/**
 * Parameterless job of the wave view: ReverseTask writes the wave reversed into a new file, which
 * then replaces the current wave.
 */
public final class NormalizeFormState extends ProcessingTask implements Runnable
{
	private TrackEditorPanel2 owner9;

	public NormalizeFormState(TrackEditorPanel2 owner)
	{
		super(owner);

		owner9 = owner;
	}

	public void run()
	{
		updateOutputPath();

		ReverseTask task = new ReverseTask();

		task.setOutputPath(outputPath);
		task.setInputPath(owner9.track.getAudioTrack().getPath());
		task.setSettings(progress);

		if (task.reverseFile())
		{
			applyEffects(Messages.lookupPath("Reverse"));
		}
		else
		{
			progress.dispose();
		}
	}
}
