package unnamed;

 /**
	 * This class represents a region's link to a wave in the wave pool.
	 */
	public final class WaveLink {
		int options;
		int phaseGroup;
		long channel;
		public long tableIndex;
		
		private DlsInstrument region;
		public WaveLink(DlsInstrument p) {
			region = p;
			options = 0;
			phaseGroup = 0;
			channel = 0;
			tableIndex = 0;
		}
	}
