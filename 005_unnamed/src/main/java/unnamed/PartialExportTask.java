/*
 * Trims the current track into a new file. run gives a WaveTrimmer the output path, the track's
 * path, the progress dialog and the format selection, then trims between startTime and endTime. It
 * calls applyEffects with a status text only when trim returns true; a false result just disposes
 * the progress dialog.
 */
package unnamed;

public final class PartialExportTask extends ProcessingTask implements Runnable
{
	public SelectFormatDialog selection;

	public double startTime;
	public double endTime;

	private TrackEditorPanel2 owner3;

	public PartialExportTask(TrackEditorPanel2 owner)
	{
		super(owner);

		owner3 = owner;

		selection = null;

		// Both times start at -1.0 and reach WaveTrimmer.trim unchanged unless a caller sets
		// them before run.
		startTime = -1.0;
		endTime = -1.0;
	}

	public void run()
	{
		updateOutputPath();

		WaveTrimmer trimmer = new WaveTrimmer();

		trimmer.setOutputPath(outputPath);
		trimmer.setInputPath(owner3.track.getAudioTrack().getPath());
		trimmer.setSettings(progress);
		trimmer.trimmer = selection;

		if (trimmer.trim(startTime, endTime))
		{
			applyEffects(Messages.lookupPath(new StringDecoder(new long[] {8332531940249991991L,
					2024893868717396276L, 9211225587986158598L}).toString()));
		}
		else
		{
			progress.dispose();
		}

	}

}
