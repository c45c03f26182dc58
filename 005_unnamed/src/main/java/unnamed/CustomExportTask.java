/*
 * Applies a range effect to the current track and writes the result to a new file. run gives a
 * RangeEffectTask the output path, the track's path, the progress dialog and the settings, and
 * applies the effect between startTime and endTime. It calls applyEffects only when that succeeds;
 * otherwise it just disposes the progress dialog.
 */
package unnamed;

public final class CustomExportTask extends ProcessingTask implements Runnable
{
	public ExportTarget settings;

	public double startTime;
	public double endTime;

	private TrackEditorPanel2 owner7;

	public CustomExportTask(TrackEditorPanel2 owner)
	{
		super(owner);

		owner7 = owner;

		settings = null;

		startTime = -1.0;
		endTime = -1.0;
	}

	public void run()
	{
		updateOutputPath();

		RangeEffectTask task = new RangeEffectTask();

		task.setOutputPath(outputPath);
		task.setInputPath(owner7.track.getAudioTrack().getPath());
		task.setSettings(progress);
		task.rangeEffect = settings;

		if (task.applyRangeEffect(startTime, endTime))
		{
			applyEffects(Messages.lookupPath(new StringDecoder(new long[] {-5329540912621257264L,
					5902448527690165846L, -3727739059767373611L}).toString()));
		}
		else
		{
			progress.dispose();
		}

	}

}
