package unnamed;

import javax.sound.sampled.AudioFormat;

/**
 * One wave of a DLS wave pool, as DlsReader finds it: startFrame is the file offset of the wave's
 * list chunk (matched against poolOffset plus the pool-table cue), endFrame the offset where its
 * sample data starts and loopFrame the data length in bytes. source holds the wave's own sample
 * info (wsmp), format its audio format and name its INAM text. SampleVoice plays one.
 */
public class SampleLibrary
{
	long startFrame = 0;
	long endFrame = 0;
	long loopFrame = 0;
	SampleGenerators source = null;
	AudioFormat format = null;
	String name = "";

	public final long getStartFrame()
	{
		return startFrame;
	}
	public final void setStartFrame(long startFrame)
	{
		this.startFrame = startFrame;
	}
	public final long getEndFrame()
	{
		return endFrame;
	}
	public final void setEndFrame(long endFrame)
	{
		this.endFrame = endFrame;
	}
	public final long getLoopFrame()
	{
		return loopFrame;
	}
	public final void setLoopFrame(long loopFrame)
	{
		this.loopFrame = loopFrame;
	}
	public final SampleGenerators getSource()
	{
		return source;
	}
	public final void setSource(SampleGenerators source)
	{
		this.source = source;
	}
	public final AudioFormat getFormat()
	{
		return format;
	}
	public final void setFormat(AudioFormat format)
	{
		this.format = format;
	}
	public final String getName()
	{
		return name;
	}
	public final void setName(String name)
	{
		this.name = name;
	}
}
