/*
 * Parses a RIFF-based DLS sound bank into melodic and drum instrument lists, a wave pool cue table
 * and a list of wave descriptions, all held in public fields. load() walks the top-level chunks in
 * file order and hands off to readInstruments, readWaves or readPoolTable. readInstruments calls
 * readArticulators and readSampleInfo for nested chunks, and readWaves also calls readSampleInfo.
 * Every reader shares the one file pointer, so each method must leave it at the end of the chunk
 * it consumed. A failure is reported by printing a message and returning false rather than by
 * throwing.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

/**
 * DlsReader reads a DLS file and its instruments.
 */
 public final class DlsReader extends BaseRandomAccessFile{
	/**
	 * Filled by readInstruments with instruments whose bank value has bit 31 clear, in the order
	 * they appear in the file.
	 */
	public Vector instruments = new Vector(0);
	/**
	 * Filled by readInstruments with instruments whose bank value has bit 31 or any higher bit
	 * set.
	 */
	public Vector drumInstruments = new Vector(0);
	/**
	 * Wave pool table
	 */
	public AppContext pool = new AppContext();
	/**
	 * Sampled waves
	 */
	public Vector waves = new Vector(0);
	/**
	 * Set by readWaves to the file pointer at which wave pool parsing began.
	 */
	public long poolOffset;
	
	/**
	 * Constructs a DLS reader with given file.
	 * 
	 * @param file the DLS file to read
	 * @exception FileNotFoundException if file not found.
	 */
	public DlsReader(String file, String access, boolean fullReload) 
	throws FileNotFoundException {
		super(file, access, false);
	
	}
	
	/**
	 * Gets an instrument.
	 * 
	 * @param program the program number of the instrument
	 * @return the instrument, <tt>null</tt> if the program is out
	 * of the range of instruments
	 */
	public final DlsInstrument getInstrument(int program) {
		// Looks up by position in the list, not by the program number stored in the instrument
		// header. For example, with 3 instruments loaded, program 3 falls outside the range and
		// returns null.
		if (program >= 0 && program < instruments.size()) {
			return (DlsInstrument) instruments.get(program);
		} else {
			// Prints a message built by StringDecoder before returning null for an out-of-range
			// index.
			String w1 = new StringDecoder(new long[] { -2742042993513917349L, 5543379763903232761L, -6052649767108717093L, -5449981543653652205L, -2394891490640483670L, -2209504338048804409L, 3078824086945113194L, -6940158327876280130L }).toString(); //$NON-NLS-1$
			System.out.println(w1);
			return null;
		}
	}
	
	/**
	 * Gets a drum instrument.
	 * 
	 * @param program the program number of the instrument
	 * @return the instrument, <tt>null</tt> if the program is out
	 * of the range of drum instruments
	 */
	public final DlsInstrument getDrumInstrument(int program) {
		// Looks up by position in drumInstruments, just as getInstrument does for melodic
		// instruments, so an index equal to the list size returns null.
		if (program >= 0 && program < drumInstruments.size()) {
			return (DlsInstrument) drumInstruments.get(program);
		} else {
			String w3 = new StringDecoder(new long[] { 1272589515868013957L, -6017416564074922068L, 8699168204495563062L, 4910052779202761581L, 818257357861171945L, 6088457657717539094L, 1316447639622379913L, 319774484226064577L }).toString(); //$NON-NLS-1$
			System.out.println(w3);
			return null;
		}
	}
	

	/**
	 * Reads articulators.
	 * 
	 * @param w the articulation data to contain these articulators
	 * @return <tt>true</tt> if successful, <tt>false</tt> if fails.
	 */
	private boolean readArticulators(SessionState w) {
		try {
			// The chunk size covers the structure-size field, the block count and every 12-byte
			// connection block.
			long chunkSize = readDword(); // chunk size
			readDword(); // structure size
			 long cConnectionBlocks = readDword();
			 // Each connection block is 12 bytes: four 2-byte words plus one 4-byte scale. That
			 // bounds the count, so for example a chunkSize of 32 allows at most 2 blocks, and a
			 // larger count is rejected before any allocation.
			 if (cConnectionBlocks < 0 || cConnectionBlocks > chunkSize / 12) {
				 return false;
			 }
			 int count = (int) cConnectionBlocks;
			 // The array is pre-filled with empty articulators so no slot is null while the blocks
			 // are read one by one.
			 w.layers = new Articulator[count];
			for (int i = 0; i < count; i ++) {
				w.layers[i] = new Articulator(w);
			}
			for (int i = 0; i < cConnectionBlocks; i ++) {
				Articulator layer = new Articulator(w);
				 layer.source = readWord();
				 layer.control = readWord();
				 layer.destination = readWord();
				 layer.transform = readWord();
				// The scale is a signed 32-bit value; the result of readInt has its bytes
				// reversed, unlike the word and dword reads above.
				layer.scale = Integer.reverseBytes(readInt());
				if (w.layers != null) {
					if (i < 0 || i >= w.layers.length) {
						String w4 = new StringDecoder(new long[] { 4391758832142296716L, 5372884518896074862L, -3688924010746979534L, 1446513564093960905L, -1590762591613666831L, -7980983532809637604L, -7569619767871012410L, -242239582750016954L, -8472748569647686007L }).toString(); //$NON-NLS-1$
						System.out.println(w4);
					} else w.layers[i] = (layer);
				} else {
					String w2 = new StringDecoder(new long[] { -8938996696964829921L, -7191414360521342097L, -2944895759800775746L, 4116592038713057918L, -4668611333373159772L, -5338191497567308757L, 9171138839574942141L, 4359770285141999980L, 4440411646474366063L, -6277844019604527752L }).toString(); //$NON-NLS-1$
					System.out.println(w2);
				}
			}
			return true;
		} catch (IOException exc) {
			String w2 = new StringDecoder(new long[] { -6139134507499436546L, -595469804682649230L, 1357896184166891308L, -2116770232396079018L, -2230024449563598400L, -3969725831332225239L, 1922352846374752214L }).toString() + exc; //$NON-NLS-1$
			System.out.println(w2);
		}
		return false;
	}
	
	/**
	 * Reads instruments.
	 * 
	 * @param count the count of instruments to read
	 * @return <tt>true</tt> if successful, <tt>false</tt> if error occurs.
	 */
	private boolean readInstruments(int count) {
		// chunkSize and end describe the current instrument LIST: end is the offset just after its
		// size field, so the list ends at end + chunkSize.
		long chunkSize, end;
		byte[] buf = new byte[1024];
		try {
			for (int i = 0; i < count; i ++) {
				DlsInstrument instrument = new DlsInstrument();
				read(buf, 0, 4);
				// Each instrument must begin with a LIST chunk whose type is 'ins '; anything else
				// stops parsing with false.
				if (buf[0] != 'L' || buf[1] != 'I' || buf[2] != 'S' || buf[3] != 'T') return false;
				chunkSize = readDword();
				end = getFilePointer();
				instrument.offset = end;
				read(buf, 0, 4);
				if (buf[0] != 'i' || buf[1] != 'n' || buf[2] != 's' || buf[3] != ' ') return false;
				// Walks the sub-chunks until the pointer reaches the end of the instrument list.
				// Each branch below must consume exactly one sub-chunk.
				while (getFilePointer() < end + chunkSize) {
					read(buf, 0, 4);
					long subChunkSize = readDword();
					long subEnd = getFilePointer();
					
					if (buf[0] == 'L' && buf[1] == 'I' && buf[2] == 'S' && buf[3] == 'T') {
						read(buf, 0, 4);
						if (buf[0] == 'I' && buf[1] == 'N' && buf[2] == 'F' && buf[3] == 'O') {
							while (getFilePointer() < subEnd + subChunkSize) {
								read(buf, 0, 4);
								if (buf[0] == 'I' && buf[1] == 'N' && buf[2] == 'A' && buf[3] == 'M') {
									long len = readDword(), n;
									// Copies at most 1024 bytes of the name into buf and skips the
									// rest. For example, a 2000-byte name keeps its first 1024
									// bytes and skips 976.
									int nameBytes = (int) Math.max(0, Math.min(len, buf.length));
									read(buf, 0, nameBytes);
									if (len > nameBytes) {
										skipBytes((int) (len - nameBytes));
									}
									// RIFF chunks are padded to an even length, so an odd length
									// such as 5 is followed by one pad byte that is read and
									// dropped here.
									if ((len % 2) != 0) {
										readByte();
									}

									String name = ""; //$NON-NLS-1$
									// The name stops at the first zero byte or after nameBytes
									// characters, with each byte turned into one char.
									for (n = 0; n < nameBytes && buf[(int) n] != 0; n++) {
										name = name.concat(String.valueOf((char) buf[(int) n]));
									}
									instrument.name = name;
								} else {
									long size = readDword();
									// Rounds an odd size up by one so the pad byte is skipped
									// together with the data.
									if ((size % 2) != 0) size++;
									skipBytes((int) size);
								}
							}
						} else if (buf[0] == 'l' && buf[1] == 'a' && buf[2] == 'r' && buf[3] == 't' || buf[0] == 'l' && buf[1] == 'a' && buf[2] == 'r' && buf[3] == '2') {
							while (getFilePointer() < subEnd + subChunkSize) {
								read(buf, 0, 4);
								if (buf[0] == 'a' && buf[1] == 'r' && buf[2] == 't' && buf[3] == '1' || buf[0] == 'a' && buf[1] == 'r' && buf[2] == 't' && buf[3] == '2') {
									// Sub-chunk 'art1' gives scale 1 and 'art2' gives scale 2;
									// readArticulators then fills the connection blocks.
									SessionState w = new SessionState();
									if (buf[0] == 'a' && buf[1] == 'r' && buf[2] == 't' && buf[3] == '1') { 
										w.scale = 1;
									} else {
										w.scale = 2;
									}
									readArticulators(w);
									instrument.wave = w;
								} else {
									long cbSize = readDword();
									// Skips an unknown sub-chunk of the articulation list by its
									// stated size only.
									skipBytes((int) cbSize);
								}
							}
						} else if (buf[0] == 'l' && buf[1] == 'r' && buf[2] == 'g' && buf[3] == 'n') {
							while (getFilePointer() < subEnd + subChunkSize) {
								read(buf, 0, 4);
								if (buf[0] == 'L' && buf[1] == 'I' && buf[2] == 'S' && buf[3] == 'T') {
									long size = readDword();
									long end2 = getFilePointer();
									
									read(buf, 0, 4);
									if (buf[0] == 'r' && buf[1] == 'g' && buf[2] == 'n' && buf[3] == ' ' || buf[0] == 'r' && buf[1] == 'g' && buf[2] == 'n' && buf[3] == '2') {
										Region region = new Region(instrument);
										// Reads the region's sub-chunks until the pointer reaches
										// end2 + size, which is the end of this region list.
										while (getFilePointer() < end2 + size) {
											read(buf, 0, 4);
											if (buf[0] == 'r' && buf[1] == 'g' && buf[2] == 'n' && buf[3] == 'h') {
												KeyRange h = new KeyRange(instrument);
												long rgnhSize = readDword();
												h.keyLow = readWord();
												h.keyHigh = readWord();
												h.velocityLow = readWord();
												h.velocityHigh = readWord();
												h.options = readWord();
												h.keyGroup = readWord();
												// The basic rgnh body is 12 bytes, six words. A
												// larger size, such as 14, means a trailing layer
												// word is also present.
												if (rgnhSize > 12) {
												 h.layer = readWord();
												} // optional trailing field
												region.regionHeader = (h);
											} else if (buf[0] == 'w' && buf[1] == 's' && buf[2] == 'm' && buf[3] == 'p') {
												SampleGenerators wsmpInfo = new SampleGenerators();
												if (!readSampleInfo(wsmpInfo)) return false;
												region.sampleInfo = (wsmpInfo);
											} else if (buf[0] == 'w' && buf[1] == 'l' && buf[2] == 'n' && buf[3] == 'k') {
												 // The wlnk size is read but not used; exactly 12
												 // bytes follow: two words and two dwords.
												 readDword(); // chunk size
												WaveLink waveLink = new WaveLink(instrument);
											 waveLink.options = readWord();
											 waveLink.phaseGroup = readWord();
											 waveLink.channel = readDword();
											 waveLink.tableIndex = readDword();
											 region.waveLink = waveLink;
											} else if (buf[0] == 'L' && buf[1] == 'I' && buf[2] == 'S' && buf[3] == 'T') {
												long lartSize = readDword();
												long end3 = getFilePointer();
												
												read(buf, 0, 4);
												if (buf[0] == 'l' && buf[1] == 'a' && buf[2] == 'r' && buf[3] == 't' || buf[0] == 'l' && buf[1] == 'a' && buf[2] == 'r' && buf[3] == '2') {
													// Parses the region's articulation list the same way
													// as the instrument-level lart or lar2 list above,
													// storing the result on the region.
													while (getFilePointer() < end3 + lartSize) {
														read(buf, 0, 4);
														if (buf[0] == 'a' && buf[1] == 'r' && buf[2] == 't' && buf[3] == '1' || buf[0] == 'a' && buf[1] == 'r' && buf[2] == 't' && buf[3] == '2') {
															SessionState w = new SessionState();
															if (buf[0] == 'a' && buf[1] == 'r' && buf[2] == 't' && buf[3] == '1') {
																w.scale = 1;
															} else {
																w.scale = 2;
															}
															readArticulators(w);
															region.wave = w;
														} else {
															long cbSize = readDword();
															skipBytes((int) cbSize);
														}
													}
												} else seek(end3 + lartSize);
											} else { // ignore other subchunks
												long cbSize = readDword();
												// Adds the pad byte for odd sizes. For example,
												// cbSize 7 skips 8 bytes.
												skipBytes((int) (cbSize + (cbSize % 2)));
											}
										}
										// The region is added only after all of its sub-chunks
										// have been read, even when some of them were missing.
										instrument.regions.add(region);
									} else seek(end2 + size); // skip to next list chunk
								} else { // skip to next chunk
									long cbSize = readDword();
									skipBytes((int) (cbSize + (cbSize % 2)));
								}
							}
						} else skipBytes((int) subChunkSize - 4); // skip to next list chunk
					} else if (buf[0] == 'i' && buf[1] == 'n' && buf[2] == 's' && buf[3] == 'h') {
						// insh must hold exactly three dwords (region count, bank, program); any
						// other size fails the whole read.
						if (subChunkSize != 12) return false;
						InstrumentHeader header = new InstrumentHeader(instrument);
					 header.regionCount = readDword();
					 header.bank = readDword();
					 header.program = readDword();
						instrument.header = header;
					} else if (buf[0] == 'd' && buf[1] == 'l' && buf[2] == 'i' && buf[3] == 'd') {
						skipBytes((int) subChunkSize);
					} else seek(subEnd + subChunkSize);
				}
				
				// Relies on an insh sub-chunk having set instrument.header. Any bit at or above
				// bit 31 marks a drum kit. For example, bank 0x80000000 goes to drumInstruments
				// and bank 0 goes to instruments.
				if ((instrument.header.bank & 0xffffffff80000000L) != 0) {
					drumInstruments.add(instrument);
				} else {
					instruments.add(instrument);
				}
				
				// Seeks to the declared end of the instrument list so the next instrument starts
				// at the right offset, however far the sub-chunk loop actually read.
				seek(end + chunkSize);
			}
			
			return true;
		} catch (IOException exc) {
			String w6 = new StringDecoder(new long[] { 8061662333326426066L, -7409268699643753834L, -1652616658758924013L, -7359570788704415335L, -1090303311535464170L, -8069894304283805155L, -1071426423216151552L }).toString() + exc; //$NON-NLS-1$
			System.out.println(w6);
		}
		return false;
	}

	/**
	 * Reads the wave pool table.
	 * 
	 * @return <tt>true</tt> if successful, <tt>false</tt> if fails.
	 */
	private boolean readPoolTable() {
		try {
			// Records where the table starts before reading its size field and cue count.
			pool.setOffset(getFilePointer());
			readDword(); // size field
			 long cueCount = readDword();
			 // Each cue entry is a 4-byte dword, so the count may not exceed the chunk size
			 // divided by 4.
			 if (cueCount < 0 || cueCount > getChunkSize() / 4) {
				 return false;
			 }
			 int cues = (int) cueCount;
			 pool.setValueCount(cues);
			for (int i = 0; i < cues; i ++) {
			 // Stores each cue by index in file order.
			 pool.setValue(i, readDword());
			}
			return true;
		} catch (IOException exc) {
			String w1 = new StringDecoder(new long[] { -3426289036746852187L, -5718296239554781812L, 2928229925802182516L, 7365522217544705914L, -7334709201158935466L, 3385933153493166424L }).toString() + exc; //$NON-NLS-1$
			System.out.println(w1);
		}
		return false;
	}
	
	/**
	 * Reads a wsmp chunk.
	 * 
	 * @param wsmpInfo the wave sample info to receive the wsmp data
	 * @return <tt>true</tt> if reads successful, <tt>false</tt> if fails.
	 */
	private boolean readSampleInfo(SampleGenerators wsmpInfo) {
		try {
			// The first dword is the chunk size; the second is the structure size, which is read
			// and discarded.
			long cbSize = readDword();
			readDword(); // cbSize
		 wsmpInfo.rootKey = readWord();
		 wsmpInfo.fineTune = Short.reverseBytes(readShort());
		 wsmpInfo.attenuation = Integer.reverseBytes(readInt());
		 wsmpInfo.pan = readDword();
		 long lSampleLoops = readDword();
		 // The loop count is stored in the reverb field and also drives the loop below.
		 wsmpInfo.reverb = lSampleLoops;
			for (int j = 0; j < lSampleLoops; j ++) {
				SampleLoop loop = new SampleLoop(wsmpInfo);
				 readDword(); // loop record size
				 loop.flags = (int) readDword();
				 loop.loopStart = readDword();
				 loop.loopEnd = readDword();
				// Each loop record overwrites the previous one, so only the last loop read stays
				// on wsmpInfo.
				wsmpInfo.loop = loop;
			}
			// 20 bytes of fixed fields plus 16 bytes per loop have been read. For example, a
			// 40-byte chunk with one loop leaves 4 extra bytes to skip, and a result of zero or
			// less skips nothing.
			if ((cbSize - (20 + (lSampleLoops << 4))) > 0) {
				skipBytes((int) (cbSize - (20 + (lSampleLoops << 4))));
			}
			return true;
		} catch (IOException exc) {
			String w4 = new StringDecoder(new long[] { -5291345329858194589L, 5546831757029151578L, -5264363775463649752L, 3470131492126662299L, -6815386203087913814L, -6584191054245796115L }).toString() + exc; //$NON-NLS-1$
			System.out.println(w4);
		}
		return false;
	}
	
	/**
	 * Reads the wave pool: format, sample info, data location
	 * and name of each wave.
	 * 
	 * @param start the file offset where the wave pool data starts
	 * @param size the size of the wave pool data
	 * @return <tt>true</tt> if reads successful, <tt>false</tt> if fails.
	 */
	private boolean readWaves(long start, long size) {
		long cbSize, chunkSize, end;
		byte buf[] = new byte[1024];
		
		try {
		 poolOffset = getFilePointer();
			// Reads one wave LIST per pass until the pointer reaches start + size.
			while (getFilePointer() < start + size) {
				SampleLibrary sampleLibrary = new SampleLibrary();
			 // The start frame records the offset of the wave's LIST header.
			 sampleLibrary.setStartFrame(getFilePointer());
				read(buf, 0, 4);
				if (buf[0] != 'L' || buf[1] != 'I' || buf[2] != 'S' || buf[3] != 'T') return false;
				chunkSize = readDword();
				end = getFilePointer();
				read(buf, 0, 4);
				if (buf[0] != 'w' || buf[1] != 'a' || buf[2] != 'v' || buf[3] != 'e') return false;
				while (getFilePointer() < end + chunkSize) {
					read(buf, 0, 4);
					if (buf[0] == 'f' && buf[1] == 'm' && buf[2] == 't' && buf[3] == ' ') {
						cbSize = readDword();
						short format = (short) readWord();
						short channels = (short) readWord();
						long sampleRate = readDword();
						readDword(); // average bytes per second
						readWord();
						short bits = (short) readWord();
						// Accepts the WAVE format tags 1 (PCM), 0xFFFE (extensible) and 3 (IEEE
						// float); any other tag prints a message and fails.
						if (format == 0x0001 || format == (short)0xfffe || format == 0x0003) {
							// A basic fmt body is 16 bytes, so any extra format bytes beyond that
							// are skipped.
							cbSize -= 16;
							if (cbSize > 0) skipBytes((int) cbSize);
							
							// Determine format
							AudioFormat.Encoding encoding;
							// Bytes per frame equal channels times bytes per sample. For example,
							// 16-bit stereo gives 2 × 2 = 4.
							int frameSize = channels;
							if (bits == 8) {
								encoding = AudioFormat.Encoding.PCM_UNSIGNED;
								frameSize = channels;
							} else if (bits == 16) {
								encoding = AudioFormat.Encoding.PCM_SIGNED;
								frameSize = channels * 2;
							} else if (bits == 24) {
								encoding = AudioFormat.Encoding.PCM_SIGNED;
								frameSize = channels * 3;
							} else if (bits == 32) {
								// At 32 bits, only format 1 is treated as signed integer PCM; tags
								// 3 and 0xFFFE are treated as float.
								encoding = (format == 0x0001) ? AudioFormat.Encoding.PCM_SIGNED : AudioFormat.Encoding.PCM_FLOAT;
								frameSize = channels * 4;
							} else {
								encoding = AudioFormat.Encoding.PCM_SIGNED;
								frameSize = channels;
							}
						
							// Frame rate equals sample rate, and the final false marks the samples
							// as little-endian.
							sampleLibrary.setFormat(new AudioFormat(encoding, sampleRate, 
								bits, channels, frameSize, sampleRate, false));
						} else {
							String w1 = new StringDecoder(new long[] { 261331837561940591L, -4290509931779571893L, -2898200940884178148L, 1540101447666271382L, -5921709391883817034L, -8048644746289457686L, 8708866743966511696L, 5412236497101135442L, 1669564895679843746L, 5413829237967228427L }).toString(); //$NON-NLS-1$
							System.out.println(w1);
							return false;
						}
					} else if (buf[0] == 'w' && buf[1] == 's' && buf[2] == 'm' && buf[3] == 'p') {
						SampleGenerators info = new SampleGenerators();
						if (!readSampleInfo(info)) return false;
						sampleLibrary.setSource(info);
					} else if (buf[0] == 'd' && buf[1] == 'a' && buf[2] == 't' && buf[3] == 'a') {
						// Skip wave samples
						cbSize = readDword();
						// The loop frame receives the unpadded data length, and the end frame
						// receives the offset where the sample bytes begin; the samples themselves
						// are skipped, not loaded.
						sampleLibrary.setLoopFrame(cbSize);
						if ((cbSize % 2) != 0) cbSize++;
						sampleLibrary.setEndFrame(getFilePointer());
						skipBytes((int) cbSize);
					} else if (buf[0] == 'L' && buf[1] == 'I' && buf[2] == 'S' && buf[3] == 'T') {
						long listSize = readDword();
						long listEnd = getFilePointer();
						
						read(buf, 0, 4);
						if (buf[0] == 'I' && buf[1] == 'N' && buf[2] == 'F' && buf[3] == 'O') {
							while (getFilePointer() < listEnd + listSize) {
								read(buf, 0, 4);
								if (buf[0] == 'I' && buf[1] == 'N' && buf[2] == 'A' && buf[3] == 'M') {
									cbSize = readDword();
									long n;
									int nameBytes = (int) Math.max(0, Math.min(cbSize, buf.length));
									read(buf, 0, nameBytes);
									if (cbSize > nameBytes) {
										skipBytes((int) (cbSize - nameBytes));
									}
									if ((cbSize % 2) != 0) {
										readByte();
									}

									String name = ""; //$NON-NLS-1$
									for (n = 0; n < nameBytes && buf[(int) n] != 0; n++) {
										name = name.concat(String.valueOf((char) buf[(int) n]));
									}
									sampleLibrary.setName(name);
								} else {
									cbSize = readDword();
									if ((cbSize % 2) != 0) {
										cbSize++;
									}
									skipBytes((int) cbSize);
								}
							}
						} else skipBytes((int) listSize - 4);
					} else {
						cbSize = readDword();
						if ((cbSize % 2) != 0) {
							cbSize++;
						}
						skipBytes((int) cbSize);
					}
				}
				// The wave is added even if some of its chunks were missing.
				waves.add(sampleLibrary);
			}
			return true;
		
		} catch (IOException exc) {
			String w1 = new StringDecoder(new long[] { -2194095456304447323L, 7407519752441569348L, -1633741195009421915L, -4724735638658806162L, 6647389484646295980L, -6277595190177865436L }).toString() + exc; //$NON-NLS-1$
			System.out.println(w1);
		}
		return false;
	}
	
	/**
	 * Loads the file.
	 * 
	 * @return <tt>true</tt> if successful, <tt>false</tt> if fails.
	 */
	public final boolean load() {
		long instCount, waveOffset;
		
		// The current chunk's id and type must match fixed strings from StringDecoder; otherwise
		// loading fails at once.
		if (!getChunkId().equals(new StringDecoder(new long[] { 5554500231839148438L, 6004109923105550042L }).toString())) return false;
		if (!getChunkType().equals(new StringDecoder(new long[] { -3509067732617635338L, -8244438594176386646L }).toString())) return false;
		// The end of the top-level chunk, used to stop the loop below.
		long riffEnd = getChunkOffset() + getChunkSize();
		instCount = 0;
		waveOffset = 0;
		try {
			while (waveOffset < riffEnd) {
				// Each pass enters one chunk via seekToChunk and leaves it with leaveChunk, so the
				// handlers see the chunk's data position.
				seekToChunk(null);
				if (getChunkId().equals(new StringDecoder(new long[] { -9048898850854841352L, 837232714672429852L }).toString())) {
					// The instrument count must come from a chunk earlier in the file than the
					// instrument list. If it does not, instCount is still 0 and no instruments are
					// read.
					instCount = readDword();
				} else if (getChunkId().equals(new StringDecoder(new long[] { 30282937278802676L, -7042989583312521359L }).toString())) {
					if (getChunkType().equals(new StringDecoder(new long[] { 6148862314515139358L, -6156338983469753741L }).toString())) {
						if (!readInstruments((int) instCount)) {
							return false;
						}
					} else if (getChunkType().equals(new StringDecoder(new long[] { -8903597970865232640L, -7127697432024914091L }).toString())) {
						if (!readWaves(getFilePointer(), getChunkSize()))
							return false;
					}
				} else if (getChunkId().equals(new StringDecoder(new long[] { -4433280258385463551L, 6233441972054413055L }).toString())) {
						if (!readPoolTable())
							return false;
				}
				
				// Advances to the end of the chunk just handled. The loop ends once that offset
				// reaches riffEnd.
				waveOffset = getChunkOffset() + getChunkSize();
				leaveChunk();
			}
			// Only reached after every top-level chunk up to riffEnd has been handled without a
			// failure.
			return true;
		} catch (IOException e) {
			String w1 = new StringDecoder(new long[] { 8915726682113541513L, -4163274554039940033L, -5847689578486458884L, -6176375179374804024L, 8753692076258646039L }).toString() + e; //$NON-NLS-1$
			System.out.println(w1);
		}
		
		return false;
	}
	
	
}
