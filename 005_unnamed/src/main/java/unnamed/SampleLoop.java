/*
 * Loop region, starting zeroed; SampleVoice treats loopEnd as the loop length in frames.
 */
package unnamed;

public final class SampleLoop
{
	int flags;
	long loopStart;
	long loopEnd;
	private SampleGenerators owner;
	public SampleLoop(SampleGenerators owner)
	{
		this.owner = owner;
		this.flags = 0;
		this.loopStart = 0;
		this.loopEnd = 0;
	}
}
