package unnamed;

/**
 * This class represents region header (rgnh),
 * sample info (wsmp), articulation (lart), and
 * wave link (wlnk) info of a DLS region.
 */
public final class Region {
	/** Region header, range rgnh */
	public KeyRange regionHeader;
	/** Sample info wsmp, range from wsmp */
	SampleGenerators sampleInfo;
	/** Articulation data of this region */
	SessionState wave;
	/** Wave link to a wave in wave pool, range from wlnk */
	public WaveLink waveLink;
	
	private DlsInstrument instrument;

	public Region(DlsInstrument p) {
		instrument = p;
		regionHeader = null;
		sampleInfo = null;
		waveLink = null;
	}
	
	
	
	
	
}
