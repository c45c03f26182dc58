package unnamed;

import java.util.Vector;

/**
 * This class represents an instrument.
 */
public final class DlsInstrument {
	long offset = 0;
	String name = ""; //$NON-NLS-1$
	/** Instrument header */
	public InstrumentHeader header = null;
	/**
	 * Regions (definitions of key ranges of sampled waves).
	 */
	public Vector regions = new Vector(0);
	/** Articulation data of this instrument */
	public SessionState wave = null;
	
}
