package unnamed;

/**
 * A SoundFont sample header (shdr): start, end and loop points in sample frames from the start of
 * the sample data, the rate, the original pitch and correction, the sample type (1 mono, 2 right,
 * 4 left) and the index of the linked sample of a stereo pair.
 */
public final class SampleHeader
{
	String name = "";
	long start;
	long end;
	long loopStart;
	long loopEnd;
	long sampleRate;
	int originalPitch;
	int pitchCorrection;
	int linkedIndex;
	int sampleType;

	/**
	 * Bytes per second of the 16-bit mono data.
	 */
	public final double getByteRate()
	{
		return sampleRate * 2.0;
	}
}
