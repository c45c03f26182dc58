/*
 * Applies an effect to the current track in two stages through a FileEffectTask, writing to a
 * fresh outputPath: applyEffect first, then applyEffectRange between startTime and endTime.
 * applyEffects runs only if both stages return true; a false from either stage disposes the
 * progress dialog without it.
 */
package unnamed;

public final class ProjectExportTask extends ProcessingTask implements Runnable
{
	public AudioSettings settings;
	public String name;

	public double startTime;
	public double endTime;

	private TrackEditorPanel2 owner6;

	public ProjectExportTask(TrackEditorPanel2 owner)
	{
		super(owner);

		owner6 = owner;

		settings = null;

		startTime = -1.0;
		endTime = -1.0;
	}

	public void run()
	{
		updateOutputPath();

		FileEffectTask task = new FileEffectTask();

		task.setOutputPath(outputPath);
		task.setInputPath(owner6.track.getAudioTrack().getPath());
		task.setSettings(progress);
		task.effect = settings;
		task.inputFile = name;

		if (task.applyEffect())
		{
			if (task.applyEffectRange(startTime, endTime))
			{
				applyEffects(Messages.lookupPath(new StringDecoder(new long[] {-1342801659714496327L,
						9072512001963522230L, -6702618519687563823L, 2820503848901076356L}).toString()));
			}
			else
			{
				progress.dispose();
			}

		}
		else
		{
			progress.dispose();
		}

	}

}
