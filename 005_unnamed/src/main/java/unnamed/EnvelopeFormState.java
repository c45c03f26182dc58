package unnamed;

/**
 * Mixes a sample file into the wave at each detected peak (AudioProcessor): startLevel is the
 * detection threshold in dB, endLevel the sample gain in dB, curve the sample file and duration
 * the least gap between two peaks in seconds. The result replaces the current wave.
 */
public final class EnvelopeFormState extends ProcessingTask implements Runnable
{
	public float startLevel;
	public float endLevel;
	public String curve;
	public float duration;

	private TrackEditorPanel2 owner10;

	public EnvelopeFormState(TrackEditorPanel2 owner)
	{
		super(owner);

		owner10 = owner;
	}

	public void run()
	{
		updateOutputPath();

		AudioProcessor task = new AudioProcessor();

		task.setOutputPath(outputPath);
		task.setInputPath(owner10.track.getAudioTrack().getPath());
		task.setSettings(progress);
		task.threshold = startLevel;
		task.gainDb = endLevel;
		task.outputPath2 = curve;
		task.minGap = duration;

		if (task.exportAudio())
		{
			applyEffects(Messages.lookupPath("Mix sample at peaks"));
		}
		else
		{
			progress.dispose();
		}
	}
}
