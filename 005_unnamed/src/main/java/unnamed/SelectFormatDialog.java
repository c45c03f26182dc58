package unnamed;

/**
 * The trim job that WaveTrimmer runs: copies the part of the source between two times into the
 * target. A time below 0 stands for the start or the end of the source.
 */
public final class SelectFormatDialog
{
	public final boolean trimStreams(AudioStream source, AudioStream target, ProgressDialog progress, double start, double end)
	{
		if (start < 0.0)
			start = 0.0;
		if (end < 0.0)
			end = source.getDuration();
		return target.copySegment(source, Math.min(start, end), Math.max(start, end));
	}
}
