package unnamed;

/**
 * This class contains instrument header data.
 */
public final class InstrumentHeader {
	/** Number of regions for the instrument */
		long regionCount;
		/** Bank */
		public long bank;
		/** Program */
		public long program;
		
		private DlsInstrument instrument;
	
		public InstrumentHeader(DlsInstrument p) {
			instrument = p;
			regionCount = 0;
			bank = 0;
			program = 0;
		}
}
