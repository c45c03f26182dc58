package unnamed;

/**
 * A DLS region header (rgnh): the key and velocity ranges the region answers, its options, key
 * group and the optional layer.
 */
public final class KeyRange
{
	int keyLow;
	int keyHigh;
	int velocityLow;
	int velocityHigh;
	int options;
	int keyGroup;
	int layer;
	private DlsInstrument instrument;

	public KeyRange(DlsInstrument instrument)
	{
		this.instrument = instrument;
		keyLow = 0;
		keyHigh = 0;
		velocityLow = 0;
		velocityHigh = 0;
		options = 0;
		keyGroup = 0;
		layer = 0;
	}
}
