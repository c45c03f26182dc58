package unnamed;

/**
 * Second ratio job of the wave view: runs RangeEffectTask with the settings of an ExportTargetAlt
 * over the selection (or the whole wave when both times stay -1) into a new file, which then
 * replaces the current wave.
 */
public final class DelayFormState extends ProcessingTask implements Runnable
{
	public ExportTargetAlt settings;

	public double startTime;
	public double endTime;

	private TrackEditorPanel2 owner8;

	public DelayFormState(TrackEditorPanel2 owner)
	{
		super(owner);

		owner8 = owner;

		settings = null;

		startTime = -1.0;
		endTime = -1.0;
	}

	public void run()
	{
		updateOutputPath();

		RangeEffectTask task = new RangeEffectTask();

		task.setOutputPath(outputPath);
		task.setInputPath(owner8.track.getAudioTrack().getPath());
		task.setSettings(progress);
		task.rangeEffect = settings;

		if (task.applyRangeEffect(startTime, endTime))
		{
			applyEffects(Messages.lookupPath("Delay"));
		}
		else
		{
			progress.dispose();
		}
	}
}
