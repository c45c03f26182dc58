package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Sequence;
import javax.sound.sampled.AudioFormat;

/**
 * One open project: its source, target and output files, edit state, channel mask and envelope
 * levels. Static members hold the registry of open projects and pending files, the render
 * routines, and path and time helpers. projects and pendingFiles must be non-null before the
 * static helpers are called.
 */
public class MidiProject
{
	// the file we're working on
	private File sourceFile = null;
	// file the project is saved to
	private File targetFile = null;
	// output file of the project
	private File outputFile = null;
	// changes have been made to the file
	private boolean modified = false;
	// whether the project is read-only
	private boolean readOnly = false;
	// ID of project
	private int selectedIndex = 0;
	
	// selections within the project
	private Vector selections = null;
	
	// start time
	private float startTime = 0;
	// end time
	private float endTime = 0;
	// starting level
	private EnvelopeData startLevel = null;
	// ending level
	private EnvelopeData endLevel = null;
	
	// channels to include in project
	private boolean[] channelEnabled = new boolean[16];
	
	// list of changes
	private Vector changes;
	// name of project
	private String label;
	// project preferences
	private WaveTags preferences;
	
	// status text
	public static String statusText;
	// history
	public static Vector history;
	
	// callback of the project
	private Runnable callback;
	// open projects
	public static Vector projects;
	// files slated to be opened
	public static Vector pendingFiles;
	// shared converter
	public static Converter converter;
	
	// new ID for projects
	public static int nextId;
	
	/**
	 * Renders a sequence through the DlsReader instruments into the wave file, block by block.
	 * Returns 0 on success, 1 when a write fails or a note message is too short, and -1 when the
	 * progress dialog is cancelled. The header is written before rendering and again at the end so
	 * the final write carries the real size.
	 */
	public static int renderSequence(Sequence data, WaveFile output, AudioFormat info, DlsReader file, ProgressDialog progress)
	{
		// write out header, though without correct file size
		if(output.writeHeader() == false)
		{
			printLine(new StringDecoder(new long[] {
					-1554943396267672386L, 7288489578548700698L,
					-4485864343795523209L, -2202760340587187844L,
					-1920293014249200196L, 4829164564089521208L,
					8150974906362044414L, -1527364837319663408L,
					8258591347777541818L, 4660432930526857484L,
					7192087911157319902L,
			}).toString());
			// If the first header write fails, nothing is rendered and 1 is returned.
			return 1;
		}
		
		// value is in seconds
		double songLength = data.getMicrosecondLength() / 1000000.0;
		// mono/stereo, bit depth
		int frame;
		
		// tell progress dialog to start
		if(progress != null)
			progress.setRange(0, 100);

		// check if user aborted
		if(progress != null && progress.cancelled)
			return -1;

		// samples of active instruments
		Vector activeVoices = new Vector(0);
		// currently active MIDI instruments, specified by program events
		int [] activeInstruments = new int[16];
		// initialize all the instruments
		for(int i = 0; i < 16; i++)
			activeInstruments[i] = 0;
		
		// Audio is produced in blocks of 768 bytes. 768 divides evenly by every frame size the
		// mixer handles (1, 2, 3, 4, 6 or 8 bytes), so stepping j by the frame size never runs
		// past the buffer. After each block the clock advances by 768 / frame / sample rate
		// seconds. For 16-bit stereo at 44100 Hz that is 192 frames, about 4.35 ms.
		byte[] waveData = new byte[768];	// samples from sounding notes
		byte[] sampleData = new byte[768];	// samples from output wave
		boolean allFinished = false;		// whether rendering is finished
		double currentTime = 0.0;			// current time in seconds
		MidiMessage message;				// MIDI message inside event
		int type;							// type of message
		
		// keep track of progress in tracks
		int [] tracks = new int[data.getTracks().length];
		for(int i = 0; i < tracks.length; i++)
			tracks[i] = 0;
		
		// going through sequence looking for events
		while(allFinished == false)
		{
			// going through the tracks, rendering notes one at a time
			for(int i = 0; i < data.getTracks().length; i++)
			{
				// The inner loop consumes every event of this track whose time is not after
				// currentTime. buffered is set true before each look and reset only when an event
				// is consumed, so the loop stops at the first future event and tracks[i] keeps
				// pointing at it for the next block.
				boolean buffered = false;
				
				// making sure we haven't reached the end of this track
				while(buffered == false && tracks[i] < data.getTracks()[i].size())
				{
					buffered = true;
					// Ticks map to seconds linearly over the whole sequence. For example, tick 480
					// of 1920 ticks in a 10 s sequence gives 2.5 s.
					MidiEvent event = data.getTracks()[i].get(tracks[i]);
					// elapsed time of current event
					double eventTime = (event.getTick() * (data.getMicrosecondLength() / 1000000.0)) / data.getTickLength();
					// set progress
					if(progress != null)
						progress.setProgress((int)((eventTime * 100) / songLength));
					// check if user aborted
					if(progress != null && progress.cancelled)
						return -1;
					// into a new event, so save it
					if(eventTime <= currentTime)
					{
						// Consuming an event advances this track's index and clears buffered, so
						// the next event of the same track is tested in the same pass.
						buffered = false;
						tracks[i] += 1;
						message = event.getMessage();
						// The low nibble of the status byte is the channel, so each range below
						// covers all 16 channels. 0xC0 to 0xCF is a program change, and its data
						// byte becomes the current program for that channel.
						type = message.getStatus();
						// found program change for this instrument
						if(type >= 0xC0 && type <= 0xC0 + 0xF)
						{
							// update program change
							activeInstruments[message.getMessage()[0] & 0x0F] = message.getMessage()[1];
						}
						
						// represents turning on a sample
						if(type >= (0x90 & 0xFF) && type <= ((0x90 | 0xF) & 0xFF))
						{
							int note;
							
							// get note information
							message = event.getMessage();
							// A note message shorter than three bytes ends the whole render with
							// 1. The file then keeps the header from the first write.
							if(message.getMessage().length < 3)
							{
								// this really shouldn't happen
								return 1;
							}
							else
							{
								// Despite its name, note holds the channel (status low nibble),
								// not a key number. Channel 9 selects the drum search below, and
								// the value is stored in voice.pitchBend.
								note = message.getMessage()[0] & 0x0F;
								message = event.getMessage();
								// which key of the piano
								int key = message.getMessage()[1];
								message = event.getMessage();
								// how loud the note was hit
								int loudness = message.getMessage()[2];
								// current voice we're working on
								SampleVoice voice;
								
								// check if prior voice is still playing
								for(int j = 0; j < activeVoices.size(); j++)
								{
									// Retrigger rule: any voice still sounding with the same key
									// on the same channel (held in pitchBend) is released before a
									// new voice starts.
									voice = (SampleVoice)activeVoices.get(j);
									// match up key
									if(voice.key == key)
									{
										// match up channel
										voice = (SampleVoice)activeVoices.get(j);
										if(voice.pitchBend == note)
											((SampleVoice)activeVoices.get(j)).release(true);
									}
								}
								
								/* Load sample from file */
								
								// best instrument file for desired key
								DlsInstrument instrument = file.getInstrument(0);
								// whether we've found the instrument
								boolean foundIt = false;
								
								// special handling for drums
								if(note == 9)
								{
									// Drum lookup on channel 9 takes the first drum instrument
									// whose bank has only the top bit set and whose program equals
									// that channel's current program. If none matches, instrument
									// 0 from the regular list stays in use.
									for(int j = 0; j < file.drumInstruments.size() && foundIt == false; j++)
									{
										if((file.getDrumInstrument(j).header.bank & 0x80000000) != 0 && (file.getDrumInstrument(j).header.bank & 0x7FFFFFFF) == 0
										&&  file.getDrumInstrument(j).header.program == activeInstruments[note])
										{
											foundIt = true;
											instrument = file.getDrumInstrument(j);
										}
									}
								}
								else
								{
									// Melodic lookup takes the first instrument in bank 0 whose
									// program matches the channel's current program, with
									// instrument 0 as the fallback.
									for(int j = 0; j < file.instruments.size() && foundIt == false; j++)
									{
										if(file.getInstrument(j).header.bank == 0
										&& file.getInstrument(j).header.program == activeInstruments[note])
										{
											foundIt = true;
											instrument = file.getInstrument(j);
										}
									}
								}
								
								// now that we have an instrument, find the key in its library
								Region region = null;
								
								// whether we have found a sample to render
								boolean foundRegion = false;
								// The first region whose key range and velocity range both include
								// this note is tried. A voice is made only if some wave starts
								// exactly at poolOffset plus the pool offset of that region's cue.
								// foundRegion ends both this loop and the wave loop, so at most
								// one voice is made per note-on.
								for(int j = 0; j < instrument.regions.size() && foundRegion == false; j++)
								{
									if(j >= 0 && j < instrument.regions.size())
										region = (Region)instrument.regions.get(j);
									else
									{
										System.out.println(new StringDecoder(new long[] { -7176701206091832200L, 6525319703422648254L, -3428543102084020566L, -8943362251927263775L, 5130369446253392688L, 3501163246082685159L, -1260390547542287600L, -1692207988504470316L, }).toString());
										region = null;
									}
									// key selection criteria
									KeyRange range = region.regionHeader;
									if(key >= range.keyLow && key <= range.keyHigh
									// velocity criteria
									&& loudness >= range.velocityLow && loudness <= range.velocityHigh)
									{
										// look for pool cue for corresponding wave
										WaveLink cue = region.waveLink;
										// The cue's table index is turned into an offset into the
										// wave pool. A wave matches when its start frame equals
										// that offset plus poolOffset.
										long poolIndex = file.pool.getValue((int)(cue.tableIndex));
										for(int k = 0; k < file.waves.size() && foundRegion == false; k++)
										{
											SampleLibrary wave;
											if(k >= 0 && k < file.waves.size())
												wave = (SampleLibrary)file.waves.get(k);
											else
											{
												System.out.println(new StringDecoder(new long[] { 3267990370357534875L, 353293661633196717L, 4773294164358311428L, -4020714048436105187L, -2925187174002569857L, -6318813480425640262L, -2661366038260420230L, }).toString());
												wave = null;
											}
											// frame in file where region is located
											if(file.poolOffset + poolIndex == wave.getStartFrame())
											{
												foundRegion = true;
												// instantiate new voice
												voice = new SampleVoice();
												// copy down wave information from file
												voice.copyParameters(wave);
												
												// copy down information from region
												voice.file = file;
												// The voice records key and channel so that later
												// note-offs and retriggers can find it. The ordering
												// matters: copyParameters, then these fields, then
												// prepare.
												voice.format2 = info;
												voice.key = (byte)key;
												voice.pitchBend = note;
												voice.velocity = (byte)loudness;
												voice.instrument = instrument.wave;
												
												// ready for rendering
												voice.prepare();
												
												// and add it
												activeVoices.add(voice);
											}
										}
									}
								}
							}
						}
						
						if(type >= (0x80 & 0xFF) && type <= ((0x80 | 0xF) & 0xFF))
						{
							int note;
							
							// get note information
							message = event.getMessage();
							if(message.getMessage().length < 3)
							{
								// this really shouldn't happen
								return 1;
							}
							else
							{
								note = message.getMessage()[0] & 0x0F;
								message = event.getMessage();
								// which key of the piano
								int key = message.getMessage()[1];
								
								// check if prior voice is still playing
								for(int j = 0; j < activeVoices.size(); j++)
								{
									if(((SampleVoice)activeVoices.get(j)).key == key
									&& ((SampleVoice)activeVoices.get(j)).pitchBend == note)
									{
										// tell sample to stop rendering
										((SampleVoice)activeVoices.get(j)).release(true);
									}
								}
							}
						}
					}
				}
			}
			// making sure all the notes end
			if(currentTime > data.getMicrosecondLength() / 1000000.0)
				for(int i = activeVoices.size() - 1; i >= 0; i--)
					((SampleVoice)activeVoices.get(i)).release(true);
			// clean up old voices
			for(int i = activeVoices.size() - 1; i >= 0; i--)
			{
				// Voices are removed only once they report finished, so released notes keep
				// sounding through their tails. Iterating backwards keeps the indices valid during
				// removal.
				if(((SampleVoice)activeVoices.get(i)).finished == true)
					activeVoices.remove(i);
			}
			// determine frame size
			frame = (info.getSampleSizeInBits() * info.getChannels()) / 8;			
			// clear sample data
			if(info.getSampleSizeInBits() == 8)
			{
				// Silence is 0x80 for unsigned 8-bit data and 0 for every wider format. The buffer
				// must be reset each block because the voices are summed into it.
				for(int i = 0; i < 768; i++)
					sampleData[i] = (byte)0x80;
			}
			else
			{
				for(int i = 0; i < 768; i++)
					sampleData[i] = (byte)0x00;
			}
			// rendering notes
			for(int i = 0; i < activeVoices.size(); i++)
			{
				// grab samples from sound bank
	    		if(((SampleVoice)activeVoices.get(i)).render(waveData) == false)
	        		return 1;
				// adds alternate voice to rendered samples
				for(int j = 0; j < 768; j += frame)
				{
					// handle 8-bit files
					if(info.getSampleSizeInBits() == 8)
					{
						// current sample from soundbank
						float newSampleA = (float)((waveData[j] & 0xFF) - 0x80);
						// accumulated samples
						float oldSampleA = (float)((sampleData[j] & 0xFF) - 0x80);
						// mix samples together, clipping if necessary
						sampleData[j] = (byte)(Math.min(Math.max(oldSampleA + newSampleA, -128), 127) + 0x80);
						// do the same with stereo
						if(info.getChannels() > 1)
						{
							// 8-bit mixing works on offsets from 0x80. For example, 0x90 plus 0xA0
							// is 16 + 32 = 48, stored as 0xB0. 0xF0 plus 0xF0 is 224, which clips
							// to 127 and is stored as 0xFF.
							float newSampleB = (float)((waveData[j + 1] & 0xFF) - 0x80);
							float oldSampleB = (float)((sampleData[j + 1] & 0xFF) - 0x80);
							sampleData[j + 1] = (byte)(Math.min(Math.max(oldSampleB + newSampleB, -128), 127) + 0x80);
						}
					}
					// handle 16-bit files
					else if(info.getSampleSizeInBits() == 16)
					{
						// current sample from soundbank
						float newSampleA = (float)(short)(((waveData[j + 1] & 0xFF) << 8) + (waveData[j] & 0xFF));
						// accumulated samples
						float oldSampleA = (float)(short)(((sampleData[j + 1] & 0xFF) << 8) + (sampleData[j] & 0xFF));
						// mix samples together, clipping if necessary
						oldSampleA = (float)Math.min(Math.max(oldSampleA + newSampleA, -32768), 32767);
						// 16-bit samples are little-endian and are clipped to -32768..32767 before
						// the low and high bytes are stored. For example, -2 is stored as 0xFE,
						// 0xFF.
						sampleData[j] = (byte)((int)oldSampleA >>> 0);
						sampleData[j + 1] = (byte)((int)oldSampleA >>> 8);
						// do the same with stereo
						if(info.getChannels() > 1)
						{
							float newSampleB = (float)(short)(((waveData[j + 3] & 0xFF) << 8) + (waveData[j + 2] & 0xFF));
							float oldSampleB = (float)(short)(((sampleData[j + 3] & 0xFF) << 8) + (sampleData[j + 2] & 0xFF));
							oldSampleB = (float)Math.min(Math.max(oldSampleB + newSampleB, -32768), 32767);
							sampleData[j + 2] = (byte)((int)oldSampleB >>> 0);
							sampleData[j + 3] = (byte)((int)oldSampleB >>> 8);
						}
					}
					// handle 24-bit files
					else if(info.getSampleSizeInBits() == 24)
					{
						// The three little-endian bytes are placed in the top of an int, and an
						// arithmetic shift right by 8 sign-extends them. For example, bytes 0x00,
						// 0x00, 0x80 give -8388608. Sums are then clipped to ±8388607.
						float newSampleA = (float)((((waveData[j + 2] & 0xFF) << 24) + ((waveData[j + 1] & 0xFF) << 16) + ((waveData[j] & 0xFF) << 8)) >> 8);
						float oldSampleA = (float)((((sampleData[j + 2] & 0xFF) << 24) + ((sampleData[j + 1] & 0xFF) << 16) + ((sampleData[j] & 0xFF) << 8)) >> 8);
						// mix samples together, clipping if necessary
						oldSampleA = (float)Math.min(Math.max(oldSampleA + newSampleA, -8388607), 8388607);
						sampleData[j] = (byte)((int)oldSampleA >>> 0);
						sampleData[j + 1] = (byte)((int)oldSampleA >>> 8);
						sampleData[j + 2] = (byte)((int)oldSampleA >>> 16);
						// do the same with stereo
						if(info.getChannels() > 1)
						{
							float newSampleB = (float)((((waveData[j + 5] & 0xFF) << 24) + ((waveData[j + 4] & 0xFF) << 16) + ((waveData[j + 3] & 0xFF) << 8)) >> 8);
							float oldSampleB = (float)((((sampleData[j + 5] & 0xFF) << 24) + ((sampleData[j + 4] & 0xFF) << 16) + ((sampleData[j + 3] & 0xFF) << 8)) >> 8);
							oldSampleB = (float)Math.min(Math.max(oldSampleB + newSampleB, -8388607), 8388607);
							sampleData[j + 3] = (byte)((int)oldSampleB >>> 0);
							sampleData[j + 4] = (byte)((int)oldSampleB >>> 8);
							sampleData[j + 5] = (byte)((int)oldSampleB >>> 16);
						}
					}
					// handle insane 32-bit files
					else if(info.getSampleSizeInBits() == 32)
					{
						// current sample from soundbank
						float newSampleA = Float.intBitsToFloat(((waveData[j + 3] & 0xFF) << 24)
							+ ((waveData[j + 2] & 0xFF) << 16)
							+ ((waveData[j + 1] & 0xFF) << 8) + (waveData[j] & 0xFF));
						// accumulated samples
						float oldSampleA = Float.intBitsToFloat(((sampleData[j + 3] & 0xFF) << 24)
							+ ((sampleData[j + 2] & 0xFF) << 16)
							+ ((sampleData[j + 1] & 0xFF) << 8) + (sampleData[j] & 0xFF));
						// mix samples together, clipping if necessary
						oldSampleA = (float)Math.min(Math.max(oldSampleA + newSampleA, -1.0f), 1.0f);
						// In 32-bit output each sample is a float. Sums are clipped to -1.0..1.0
						// and the IEEE bits are stored little-endian.
						int newBits = Float.floatToIntBits(oldSampleA);
						sampleData[j + 0] = (byte)(newBits >>> 0);
						sampleData[j + 1] = (byte)(newBits >>> 8);
						sampleData[j + 2] = (byte)(newBits >>> 16);
						sampleData[j + 3] = (byte)(newBits >>> 24);
						// do the same with stereo
						if(info.getChannels() > 1)
						{
							float newSampleB = Float.intBitsToFloat(((waveData[j + 7] & 0xFF) << 24)
								+ ((waveData[j + 6] & 0xFF) << 16)
								+ ((waveData[j + 5] & 0xFF) << 8) + (waveData[j + 4] & 0xFF));
							float oldSampleB = Float.intBitsToFloat(((sampleData[j + 7] & 0xFF) << 24)
								+ ((sampleData[j + 6] & 0xFF) << 16)
								+ ((sampleData[j + 5] & 0xFF) << 8) + (sampleData[j + 4] & 0xFF));
							oldSampleB = (float)Math.min(Math.max(oldSampleB + newSampleB, -1.0f), 1.0f);
							newBits = Float.floatToIntBits(oldSampleB);
							sampleData[j + 4] = (byte)(newBits >>> 0);
							sampleData[j + 5] = (byte)(newBits >>> 8);
							sampleData[j + 6] = (byte)(newBits >>> 16);
							sampleData[j + 7] = (byte)(newBits >>> 24);
						}
					}
				}
			}
			// now that accumulation is done, write block of samples
			if(output.writeSamples(sampleData, 768) == false)
			{
				printLine(new StringDecoder(new long[] {
						597408946920865868L, 8498877824811752684L,
						590639714222427232L, -6386526519449920512L,
						5166547667517370200L, -7180561133451856787L,
						-6186872509041096829L, -8442534316296048908L,
						-9013469226109795531L, -6396778978516359104L,
						-3472002657453950218L,
				}).toString());
				return 1;
			}
			
			// advance time
			currentTime += ((double)768 / (double)(info.getSampleSizeInBits()
				* info.getChannels() / 8)) / (double)info.getSampleRate();
			
			// determine whether we're done
			allFinished = true;
			// Rendering continues while any voice is still sounding, even after every track is
			// exhausted, so release tails are written out in full.
			if(activeVoices.size() > 0)
				allFinished = false;
			for(int i = 0; allFinished == true && i < data.getTracks().length; i++)
				if(tracks[i] < data.getTracks()[i].size())
					allFinished = false;
		}
		
		// write out updated header with correct file size
		if(output.writeHeader() == false)
		{
			printLine(new StringDecoder(new long[] {
					4760186250431995170L, 2318320975257019930L,
					-2275406412976134079L, -4269058439427535343L,
					7019493901597179067L, 1138239551310045530L,
					8621628228211923239L, -472995932508180806L,
					712315870862167204L, 4976621090801598512L,
			}).toString());
			return 1;
		}
		
		/* Done rendering to disk! */
		
		return 0;
	}
	
	/**
	 * Same block renderer as renderSequence, but driven by SoundFont data and SoundFontVoice, whose
	 * primary and secondary regions are released and finished separately. The return codes are the
	 * same.
	 */
	public static int renderSequenceGrouped(Sequence data, WaveFile output, AudioFormat info, SoundFont file, ProgressDialog progress)
	{
		// write out header, though without correct file size
		if(output.writeHeader() == false)
		{
			printLine(new StringDecoder(new long[] {
					-1554943396267672386L, 7288489578548700698L,
					-4485864343795523209L, -2202760340587187844L,
					-1920293014249200196L, 4829164564089521208L,
					8150974906362044414L, -1527364837319663408L,
					8258591347777541818L, 4660432930526857484L,
					7192087911157319902L,
			}).toString());
			return 1;
		}
		
		// value is in seconds
		double songLength = data.getMicrosecondLength() / 1000000.0;
		// mono/stereo, bit depth
		int frame;
		
		// tell progress dialog to start
		if(progress != null)
			progress.setRange(0, 100);

		// check if user aborted
		if(progress != null && progress.cancelled)
			return -1;

		// samples of active instruments
		Vector activeVoices = new Vector(0);
		// currently active MIDI instruments, specified by program events
		int [] activeInstruments = new int[16];
		// initialize all the instruments
		for(int i = 0; i < 16; i++)
			activeInstruments[i] = 0;
		
		byte[] waveData = new byte[768];	// samples from sounding notes
		byte[] sampleData = new byte[768];	// samples from output wave
		boolean allFinished = false;		// whether rendering is finished
		double currentTime = 0.0;			// current time in seconds
		MidiMessage message;				// MIDI message inside event
		int type;							// type of message
		
		// keep track of progress in tracks
		int [] tracks = new int[data.getTracks().length];
		for(int i = 0; i < tracks.length; i++)
			tracks[i] = 0;
		
		// generator values collected for the current preset
		int [] presetValues = new int[128];
		// These arrays are indexed by generator type and reused across all notes. Only the enabled
		// flags are cleared for each instrument, so a value counts only when its flag is set. Both
		// arrays are handed to the new voice.
		boolean [] presetEnabled = new boolean[128];
		
		// going through sequence looking for events
		while(allFinished == false)
		{
			// going through the tracks, rendering notes one at a time
			for(int i = 0; i < data.getTracks().length; i++)
			{
				boolean buffered = false;
				
				// making sure we haven't reached the end of this track
				while(buffered == false && tracks[i] < data.getTracks()[i].size())
				{
					buffered = true;
					MidiEvent event = data.getTracks()[i].get(tracks[i]);
					// elapsed time of current event
					double eventTime = (event.getTick() * (data.getMicrosecondLength() / 1000000.0)) / data.getTickLength();
					// set progress
					if(progress != null)
						progress.setProgress((int)((eventTime * 100) / songLength));
					// check if user aborted
					if(progress != null && progress.cancelled)
						return -1;
					// into a new event, so save it
					if(eventTime <= currentTime)
					{
						buffered = false;
						tracks[i] += 1;
						message = event.getMessage();
						type = message.getStatus();
						// found program change for this instrument
						if(type >= 0xC0 && type <= 0xC0 + 0xF)
						{
							// update program change
							activeInstruments[message.getMessage()[0] & 0x0F] = message.getMessage()[1];
						}
						
						// represents turning on a sample
						if(type >= (0x90 & 0xFF) && type <= ((0x90 | 0xF) & 0xFF))
						{
							int key;
							
							// get note information
							message = event.getMessage();
							if(message.getMessage().length < 3)
							{
								// this really shouldn't happen
								return 1;
							}
							else
							{
								// The names are reversed compared with renderSequence: key holds
								// the channel (status low nibble) and note holds the key number
								// from the first data byte.
								key = message.getMessage()[0] & 0x0F;
								message = event.getMessage();
								// which key of the piano
								int note = message.getMessage()[1];
								message = event.getMessage();
								// how loud the key was hit
								int loudness = message.getMessage()[2];
								// current voice we're working on
								SoundFontVoice voice;
								
								// check if prior voice is still playing
								for(int j = 0; j < activeVoices.size(); j++)
								{
									// match up note
									voice = (SoundFontVoice)activeVoices.get(j);
									// midiKey holds the key number and rootKey holds the channel
									// (set below), so a retrigger releases both regions of a voice
									// on the same key and channel.
									if(voice.midiKey == note)
									{
										// match up key
										voice = (SoundFontVoice)activeVoices.get(j);
										if(voice.rootKey == key)
										{
											((SoundFontVoice)activeVoices.get(j)).releasePrimary(true);
											((SoundFontVoice)activeVoices.get(j)).releaseSecondary(true);
										}
									}
								}
								
								/* Load sample from file */
								
								// index of the sample header to render
								int instrument = -1;
								// whether a matching region was found
								boolean foundIt = false;
								
								// Each instrument owns the bags from its bagIndex up to the next
								// instrument's bagIndex. The last instrument runs up to the last
								// bag index. Instruments with bag or preset indices out of range
								// are skipped.
								for(int j = 0; j < file.instruments.size() && foundIt == false; j++)
								{
									SoundFontInstrument preset = file.getInstrument(j);
									
									// starting region
									int k = preset.bagIndex;
									
									// clear the collected generator values
									for(int l = 0; l < 128; l++)
									{
										presetEnabled[l] = false;
									}
									
									// ending region
									int n = file.instrumentBags.size() - 1;
									if(j < file.instruments.size() - 1)
										n = file.getInstrument(j + 1).bagIndex;

									// check if values are valid
									if(k < 0 || k >= file.instrumentBags.size()
										|| n < 0 || n >= file.instrumentBags.size())
									{
										// invalid range
									}
									else if(preset.presetIndex < 0 || preset.presetIndex >= file.presets.size())
									{
										// invalid preset section
									}
									else
									{
										// Within a bag, generators are read from genIndex onward.
										// A type 0x35 generator ends the bag, and the end of the
										// generator list does too. foundPatch is fresh for every
										// bag, so a key test only counts inside the bag it appears
										// in.
										for(; k < n && foundIt == false; k++)
										{
											Bag section;
											if(k >= 0 && k < file.instrumentBags.size())
												section = (Bag)file.instrumentBags.get(k);
											else
											{
												System.out.println(new StringDecoder(new long[] { 8920428923603462554L, -1883126697525421390L, -9025158030082667888L, -6381521053845567684L, 2841000840020277454L, -5682112308879674413L, 4014569428544427418L, 1334471292493256652L, }).toString());
												section = null;
											}
											
											// starting generator
											int m;

											// check if values are valid
											if((m = section.genIndex) < 0 || m >= file.instrumentGenerators.size())
											{
												// invalid range
											}
											else
											{
												// first generator of the region
												Generator generator = file.getInstrumentGenerator(m);
												
												// whether we have found the preset
												boolean foundPatch = false;
												boolean doneIt = false;
												
												// to map preset, must associate key with generator
												while(foundIt == false && doneIt == false)
												{
													// remember generator value
													if(generator.type < 128)
													{
														// A later generator of the same type overwrites an
														// earlier one, and this carries across bags of the
														// same instrument.
														presetValues[generator.type] = generator.value;
														presetEnabled[generator.type] = true;
													}
																										
													// testing key range
													if(generator.type == 0x2B)
													{
														// make temporary variables
														int from = (generator.value >> 8) & 0xFF;
														// The key range is packed as two bytes. They are
														// ordered so that from is the larger, giving an
														// inclusive test too..from. For example, 0x3C24
														// gives keys 36..60.
														int too = (generator.value & 0xFF);
														// swap values if needed
														if(from < too)
														{
															int tip = from;
															from = too;
															too = tip;
														}
														// test range
														if(note >= too && note <= from)
														{
															// check if preset matches
															if(preset.bank == 0
															&& preset.presetNumber == activeInstruments[key]
															&& preset.global == false)
															{
																// Two cases are accepted: a non-global instrument in
																// bank 0, or a global one in bank 128. In both, the
																// program must match the current program on the
																// note's channel.
																foundPatch = true;
															}
															
															// last-ditch effort to find drums
															if(preset.bank == 128
															&& preset.presetNumber == activeInstruments[key]
															&& preset.global == true)
															{
																foundPatch = true;
															}
														}
													}
													
													// testing single key
													if(generator.type == 0x2E)
													{
														// test key
														if(note == generator.value)
														{
															ControlState section2;
															if(preset.presetIndex >= 0 && preset.presetIndex < file.presets.size())
																section2 = (ControlState)file.presets.get(preset.presetIndex);
															else
															{
																System.out.println(new StringDecoder(new long[] { 1622293886348026689L, -4354604051382987589L, 8969601712170820979L, 8387851049428590159L, 2013638164519129346L, -1067934116557205623L, -6180895143379556283L, -7492900584686326974L, }).toString());
																section2 = null;
															}
															
															// check if preset matches
															if(section2.flags == 0
															&& preset.bank == 0
															&& preset.presetNumber == activeInstruments[key]
															&& preset.global == false)
															{
																foundPatch = true;
															}
															
															// last-ditch effort to find drums
															if(section2.flags == 0
															&& preset.bank == 128
															&& preset.presetNumber == activeInstruments[key]
															&& preset.global == true)
															{
																foundPatch = true;
															}
														}
													}
													
													// found region for this key
													if(generator.type == 0x35)
													{
														// A type 0x35 generator closes the region. Its value
														// becomes the sample header index only when a key
														// test in this bag matched.
														doneIt = true;
														if(foundPatch == true)
														{
															// use this region for rendering
															instrument = generator.value;
															foundIt = true;
														}
													}

													// move on to the next generator if there is one
													if(++m >= 0 && m < file.instrumentGenerators.size())
														generator = file.getInstrumentGenerator(m);
													else
														doneIt = true;
												}
											}
										}
									}
								}
								
								// now that we have a section to render, render it
								SampleHeader section = null;
								SampleHeader section2 = null;
								
								// A voice is made only when a region was found and its index
								// passes this range check. Otherwise the note-on produces no
								// sound.
								if(foundIt == true && instrument >= 0 && instrument < file.sampleHeaders.size())
								{
									// grab sample header for index
									if(file.getSampleHeader(instrument).sampleType == 0x04)
									{
										// locate linked sample
										section2 = file.getSampleHeader(instrument);
										// A header of type 0x04 is used as the secondary region,
										// with the header it links to as primary. A primary of
										// type 0x02 gets its linked header as secondary.
										section = file.getSampleHeader(section2.linkedIndex);
									}
									else
										section = file.getSampleHeader(instrument);
									
									// locate linked sample
									if(section.sampleType == 0x02)
									{
										section2 = file.getSampleHeader(section.linkedIndex);
									}

									// instantiate new voice
									voice = new SoundFontVoice();
									// copy down wave information from file
									voice.sampleFile = file;
									
									// copy down information from region
									voice.format = info;
									voice.midiKey = (byte)note;
									voice.rootKey = key;
									voice.velocity = (byte)loudness;
									voice.secondaryRegion = section2;
									voice.primaryRegion = section;
									voice.sampleOffset = file.sampleDataOffset;
									voice.extraSampleOffset = file.sample24Offset;
									// compute new region parameters
									voice.setPrimaryParams(presetValues, presetEnabled);
									voice.setSecondaryParams(presetValues, presetEnabled);
									// ready for rendering
									voice.prepareSamples();

									// and add it
									activeVoices.add(voice);
								}
							}
						}
						
						if(type >= (0x80 & 0xFF) && type <= ((0x80 | 0xF) & 0xFF))
						{
							int key;
							
							// get note information
							message = event.getMessage();
							if(message.getMessage().length < 3)
							{
								// this really shouldn't happen
								return 1;
							}
							else
							{
								key = message.getMessage()[0] & 0x0F;
								message = event.getMessage();
								// which key of the piano
								int note = message.getMessage()[1];
								
								// check if prior voice is still playing
								for(int j = 0; j < activeVoices.size(); j++)
								{
									if(((SoundFontVoice)activeVoices.get(j)).midiKey == note
									&& ((SoundFontVoice)activeVoices.get(j)).rootKey == key)
									{
										// tell sample to stop rendering
										((SoundFontVoice)activeVoices.get(j)).releasePrimary(true);
										((SoundFontVoice)activeVoices.get(j)).releaseSecondary(true);
									}
								}
							}
						}
					}
				}
			}
			// making sure all the notes end
			if(currentTime > data.getMicrosecondLength() / 1000000.0)
				for(int i = activeVoices.size() - 1; i >= 0; i--)
				{
					((SoundFontVoice)activeVoices.get(i)).releasePrimary(true);
					((SoundFontVoice)activeVoices.get(i)).releaseSecondary(true);
				}
			// clean up old voices
			for(int i = activeVoices.size() - 1; i >= 0; i--)
			{
				// A voice leaves the list only when both its primary and secondary regions have
				// finished.
				if(((SoundFontVoice)activeVoices.get(i)).primaryFinished == true
				&& ((SoundFontVoice)activeVoices.get(i)).secondaryFinished == true)
					activeVoices.remove(i);
			}
			// determine frame size
			frame = (info.getSampleSizeInBits() * info.getChannels()) / 8;
			// clear sample data
			if(info.getSampleSizeInBits() == 8)
			{
				for(int i = 0; i < 768; i++)
					sampleData[i] = (byte)0x80;
			}
			else
			{
				for(int i = 0; i < 768; i++)
					sampleData[i] = (byte)0x00;
			}
			// rendering notes
			for(int i = 0; i < activeVoices.size(); i++)
			{
				// grab samples from sound bank
	    		if(((SoundFontVoice)activeVoices.get(i)).renderSamples(waveData) == false)
	        		return 1;
				// adds alternate voice to rendered samples
				for(int j = 0; j < 768; j += frame)
				{
					// handle 8-bit files
					if(info.getSampleSizeInBits() == 8)
					{
						// current sample from soundbank
						float newSampleA = (float)((waveData[j] & 0xFF) - 0x80);
						// accumulated samples
						float oldSampleA = (float)((sampleData[j] & 0xFF) - 0x80);
						// mix samples together, clipping if necessary
						sampleData[j] = (byte)(Math.min(Math.max(oldSampleA + newSampleA, -128), 127) + 0x80);
						// do the same with stereo
						if(info.getChannels() > 1)
						{
							float newSampleB = (float)((waveData[j + 1] & 0xFF) - 0x80);
							float oldSampleB = (float)((sampleData[j + 1] & 0xFF) - 0x80);
							sampleData[j + 1] = (byte)(Math.min(Math.max(oldSampleB + newSampleB, -128), 127) + 0x80);
						}
					}
					// handle 16-bit files
					else if(info.getSampleSizeInBits() == 16)
					{
						// current sample from soundbank
						float newSampleA = (float)(short)(((waveData[j + 1] & 0xFF) << 8) + (waveData[j] & 0xFF));
						// accumulated samples
						float oldSampleA = (float)(short)(((sampleData[j + 1] & 0xFF) << 8) + (sampleData[j] & 0xFF));
						// mix samples together, clipping if necessary
						oldSampleA = (float)Math.min(Math.max(oldSampleA + newSampleA, -32768), 32767);
						sampleData[j] = (byte)((int)oldSampleA >>> 0);
						sampleData[j + 1] = (byte)((int)oldSampleA >>> 8);
						// do the same with stereo
						if(info.getChannels() > 1)
						{
							float newSampleB = (float)(short)(((waveData[j + 3] & 0xFF) << 8) + (waveData[j + 2] & 0xFF));
							float oldSampleB = (float)(short)(((sampleData[j + 3] & 0xFF) << 8) + (sampleData[j + 2] & 0xFF));
							oldSampleB = (float)Math.min(Math.max(oldSampleB + newSampleB, -32768), 32767);
							sampleData[j + 2] = (byte)((int)oldSampleB >>> 0);
							sampleData[j + 3] = (byte)((int)oldSampleB >>> 8);
						}
					}
					// handle 24-bit files
					else if(info.getSampleSizeInBits() == 24)
					{
						float newSampleA = (float)((((waveData[j + 2] & 0xFF) << 24) + ((waveData[j + 1] & 0xFF) << 16) + ((waveData[j] & 0xFF) << 8)) >> 8);
						float oldSampleA = (float)((((sampleData[j + 2] & 0xFF) << 24) + ((sampleData[j + 1] & 0xFF) << 16) + ((sampleData[j] & 0xFF) << 8)) >> 8);
						// mix samples together, clipping if necessary
						oldSampleA = (float)Math.min(Math.max(oldSampleA + newSampleA, -8388607), 8388607);
						sampleData[j] = (byte)((int)oldSampleA >>> 0);
						sampleData[j + 1] = (byte)((int)oldSampleA >>> 8);
						sampleData[j + 2] = (byte)((int)oldSampleA >>> 16);
						// do the same with stereo
						if(info.getChannels() > 1)
						{
							float newSampleB = (float)((((waveData[j + 5] & 0xFF) << 24) + ((waveData[j + 4] & 0xFF) << 16) + ((waveData[j + 3] & 0xFF) << 8)) >> 8);
							float oldSampleB = (float)((((sampleData[j + 5] & 0xFF) << 24) + ((sampleData[j + 4] & 0xFF) << 16) + ((sampleData[j + 3] & 0xFF) << 8)) >> 8);
							oldSampleB = (float)Math.min(Math.max(oldSampleB + newSampleB, -8388607), 8388607);
							sampleData[j + 3] = (byte)((int)oldSampleB >>> 0);
							sampleData[j + 4] = (byte)((int)oldSampleB >>> 8);
							sampleData[j + 5] = (byte)((int)oldSampleB >>> 16);
						}
					}
					// handle insane 32-bit files
					else if(info.getSampleSizeInBits() == 32)
					{
						// current sample from soundbank
						float newSampleA = Float.intBitsToFloat(((waveData[j + 3] & 0xFF) << 24)
							+ ((waveData[j + 2] & 0xFF) << 16)
							+ ((waveData[j + 1] & 0xFF) << 8) + (waveData[j] & 0xFF));
						// accumulated samples
						float oldSampleA = Float.intBitsToFloat(((sampleData[j + 3] & 0xFF) << 24)
							+ ((sampleData[j + 2] & 0xFF) << 16)
							+ ((sampleData[j + 1] & 0xFF) << 8) + (sampleData[j] & 0xFF));
						// mix samples together, clipping if necessary
						oldSampleA = (float)Math.min(Math.max(oldSampleA + newSampleA, -1.0f), 1.0f);
						int newBits = Float.floatToIntBits(oldSampleA);
						sampleData[j + 0] = (byte)(newBits >>> 0);
						sampleData[j + 1] = (byte)(newBits >>> 8);
						sampleData[j + 2] = (byte)(newBits >>> 16);
						sampleData[j + 3] = (byte)(newBits >>> 24);
						// do the same with stereo
						if(info.getChannels() > 1)
						{
							float newSampleB = Float.intBitsToFloat(((waveData[j + 7] & 0xFF) << 24)
								+ ((waveData[j + 6] & 0xFF) << 16)
								+ ((waveData[j + 5] & 0xFF) << 8) + (waveData[j + 4] & 0xFF));
							float oldSampleB = Float.intBitsToFloat(((sampleData[j + 7] & 0xFF) << 24)
								+ ((sampleData[j + 6] & 0xFF) << 16)
								+ ((sampleData[j + 5] & 0xFF) << 8) + (sampleData[j + 4] & 0xFF));
							oldSampleB = (float)Math.min(Math.max(oldSampleB + newSampleB, -1.0f), 1.0f);
							newBits = Float.floatToIntBits(oldSampleB);
							sampleData[j + 4] = (byte)(newBits >>> 0);
							sampleData[j + 5] = (byte)(newBits >>> 8);
							sampleData[j + 6] = (byte)(newBits >>> 16);
							sampleData[j + 7] = (byte)(newBits >>> 24);
						}
					}
				}
			}
			// now that accumulation is done, write block of samples
			if(output.writeSamples(sampleData, 768) == false)
			{
				printLine(new StringDecoder(new long[] {
						597408946920865868L, 8498877824811752684L,
						590639714222427232L, -6386526519449920512L,
						5166547667517370200L, -7180561133451856787L,
						-6186872509041096829L, -8442534316296048908L,
						-9013469226109795531L, -6396778978516359104L,
						-3472002657453950218L,
				}).toString());
				return 1;
			}
			
			// advance time
			currentTime += ((double)768 / (double)(info.getSampleSizeInBits()
				* info.getChannels() / 8)) / (double)info.getSampleRate();
			
			// determine whether we're done
			allFinished = true;
			if(activeVoices.size() > 0)
			{
				allFinished = false;
			}
			for(int i = 0; allFinished == true && i < data.getTracks().length; i++)
			{
				if(tracks[i] < data.getTracks()[i].size())
					allFinished = false;
			}
		}
		
		// write out updated header with correct file size
		if(output.writeHeader() == false)
		{
			printLine(new StringDecoder(new long[] {
					4760186250431995170L, 2318320975257019930L,
					-2275406412976134079L, -4269058439427535343L,
					7019493901597179067L, 1138239551310045530L,
					8621628228211923239L, -472995932508180806L,
					712315870862167204L, 4976621090801598512L,
			}).toString());
			return 1;
		}
		
		/* Done rendering to disk! */
		
		return 0;
	}
	
	public static MidiProject getProject(int index)
	{
		// An out-of-range index prints a message and returns null instead of throwing.
		if(index < 0 || index >= projects.size())
		{
			printLine(new StringDecoder(new long[] {
					8449903708233623496L, -8719994774615963871L,
					-2506618263418628066L, -4318123339725340716L,
					2189073423005426919L, -4266375955189514386L,
					5721564763836721402L,
			}).toString());
			return null;
		}
		
		return (MidiProject)projects.get(index);
	}
	
	/**
	 * Builds a project and registers it in projects, at the front when atFront is set. The output
	 * file is always targetFile. The target is set to the source only for an existing file.
	 * Missing start and end levels each get their own EnvelopeData seeded with bindDuration.
	 */
	public static void addProject(File sourceFile, File targetFile, Vector selections, float startTime, float endTime, EnvelopeData startLevel, EnvelopeData endLevel, boolean atFront
	, double bindDuration, boolean newFile, String name, WaveTags prefs, Vector changes)
	{
		MidiProject workarea = new MidiProject();
		workarea.setSourceFile(sourceFile);
		
		// set output file explicitly
		workarea.setOutputFile(targetFile);
		if(newFile == false)
			workarea.setTargetFile(sourceFile);
		
		// make new selection if one wasn't provided
		if(selections == null)
			workarea.setSelections(new Vector(0));
		else
			workarea.setSelections(selections);
		
		// adjust start and ending point
		workarea.setStartTime(startTime);
		workarea.setEndTime(endTime);
		
		// make new starting level if one wasn't provided
		if(startLevel == null)
		{
			EnvelopeData newLevel = new EnvelopeData();
			newLevel.setEndLevel(bindDuration);
			workarea.setStartLevel(newLevel);
		}
		else
			workarea.setStartLevel(startLevel);
		
		// make new ending level if one wasn't provided
		if(endLevel == null)
		{
			EnvelopeData newLevel = new EnvelopeData();
			newLevel.setEndLevel(bindDuration);
			workarea.setEndLevel(newLevel);
		}
		else
			workarea.setEndLevel(endLevel);
			
		// set custom project name
		workarea.setLabel(name);
		
		// set preferences
		workarea.setPreferences(prefs);
		
		// set list of changes
		workarea.setChanges(changes);
		
		// save project's ID
		workarea.setSelectedIndex(nextId);
		// IDs only increase and are never reused after a project is removed.
		nextId++;
		
		// add to list of projects
        if(atFront == true)
            projects.insertElementAt(workarea, 0);
        else
        {
            projects.add(workarea);
        }
	}
	
	/**
	 * Matches on exact path strings, the source first and then a non-null target. The loop index
	 * stays below the size only when it broke on a match.
	 */
	public static boolean containsFile(File file)
	{
		if(projects.size() <= 0)
			return false;
		
		// check if one of the projects contains a file with the same name
		boolean result = false;
		int i;
		for(i = 0; i < projects.size(); i++)
		{
			result = false;
			// if the source file of this project matches
			if(file.getPath().equals(((MidiProject)projects.get(i)).getSourceFile().getPath()))
				result = true;
			// or if the destination file of this project matches
			else if(((MidiProject)projects.get(i)).getTargetFile() != null
				&& file.getPath().equals(((MidiProject)projects.get(i)).getTargetFile().getPath()))
				result = true;
			
			if(result == true)
				break;
		}
		
		if(i < projects.size())
			return true;
		
		return false;
	}
	
	/**
	 * Returns the index of the first project whose source or target path equals file's path
	 * string. With no projects it returns -1 and prints a message; when nothing matches it returns
	 * -1 silently.
	 */
	public static int indexOfFile(File file)
	{
		if(projects.size() <= 0)
		{
			printLine(new StringDecoder(new long[] {
					1052895375726065423L, 8482605586738261635L,
					6475201675887084838L, -4286346241102985813L,
					7491108204681747944L, -9169842207274990629L,
					-126885770819533126L, -5039349923367839877L,
			}).toString());
			return -1;
		}
		
		// check if one of the projects contains a file with the same name
		boolean result = false;
		int i;
		for(i = 0; i < projects.size(); i++)
		{
			result = false;
			// if the source file of this project matches
			if(file.getPath().equals(((MidiProject)projects.get(i)).getSourceFile().getPath()))
				result = true;
			// or if the destination file of this project matches
			else if(((MidiProject)projects.get(i)).getTargetFile() != null
				&& file.getPath().equals(((MidiProject)projects.get(i)).getTargetFile().getPath()))
				result = true;
			
			if(result == true)
				break;
		}
		
		if(i >= projects.size())
			return -1;
		return i;
	}
	
	// move project to front
	public static void moveToFront(File file)
	{
		// find the project
		int index = MidiProject.indexOfFile(file);
        if(index < 0)
        	return;
		
		// The project is inserted at the front before the old entry is removed. The insertion
		// shifts that entry to index + 1, which is why that index is removed.
		MidiProject project = (MidiProject)MidiProject.projects.get(index);
		// move to front
		MidiProject.projects.insertElementAt(project, 0);
		// and remove old entry
		MidiProject.projects.removeElementAt(index + 1);
	}
	
	// remove a project from open list
	public static void removeProject(File file)
	{
        int index = MidiProject.indexOfFile(file);
        if(index < 0)
        	return;
		
		MidiProject.projects.remove(index);
	}
	
	// add file to the pending list
	public static void addPendingFile(File file)
	{
		// check for duplicates
		for(int i = 0; i < pendingFiles.size(); i++)
			if(file.getPath().equals(((File)pendingFiles.get(i)).getPath()))
				return;
		// Files are compared by path string, and a duplicate is ignored.
		pendingFiles.add(file);
	}
	
	/**
	 * Every one of the 16 channels starts enabled, and preferences start as a new WaveTags
	 * rather than null.
	 */
	public MidiProject()
	{
		for(int i = 0; i < 16; i++)
			channelEnabled[i] = true;
		
		callback = null;
		
		changes = null;
		label = null;
		
		preferences = new WaveTags();
	}

	public File getSourceFile()
	{
		return(sourceFile);
	}
	
	public void setSourceFile(File input)
	{
		sourceFile = input;
		return;
	}
	
	public File getTargetFile()
	{
		return(targetFile);
	}
	
	public void setTargetFile(File input)
	{
		targetFile = input;
		return;
	}
	
	public File getOutputFile()
	{
		return(outputFile);
	}
	
	public void setOutputFile(File input)
	{
		outputFile = input;
		return;
	}
		
	public boolean isModified()
	{
		return modified;
	}
	
	public void setModified(boolean input)
	{
		modified = input;
	}
	
	public boolean isReadOnly()
	{
		return readOnly;
	}
	
	public void setReadOnly(boolean input)
	{
		readOnly = input;
	}
	
	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	public void setSelectedIndex(int input)
	{
		selectedIndex = input;
		return;
	}

	public Vector getSelections()
	{
		return(selections);
	}
	
	public void setSelections(Vector input)
	{
		selections = input;
		return;
	}
	
	public float getStartTime()
	{
		return(startTime);
	}
	
	public void setStartTime(float input)
	{
		startTime = input;
		return;
	}
	
	public float getEndTime()
	{
		return(endTime);
	}
	
	public void setEndTime(float input)
	{
		endTime = input;
		return;
	}
	
	public EnvelopeData getStartLevel()
	{
		return(startLevel);
	}
	
	public void setStartLevel(EnvelopeData input)
	{
		startLevel = input;
		return;
	}
	
	public EnvelopeData getEndLevel()
	{
		return(endLevel);
	}
	
	public void setEndLevel(EnvelopeData input)
	{
		endLevel = input;
		return;
	}
	
	public boolean isChannelEnabled(int in)
	{
		// Channels outside 0..15 print a message. The getter returns false and the setter changes
		// nothing.
		if(in < 0 || in >= 16)
		{
			printLine(new StringDecoder(new long[] {
					-1250336385559609920L, -3497524130827597604L,
					291318724549193305L, 2546499408204927551L,
					5416643896520501688L, -6637438786112912443L,
					-6304752431911451378L, -1352910343935194905L,
					2480588482425756615L,
			}).toString());
			return false;
		}
		
		return channelEnabled[in];
	}
	
	public void setChannelEnabled(int in, boolean out)
	{
		if(in < 0 || in >= 16)
		{
			printLine(new StringDecoder(new long[] {
					-8221103980656532259L, 6388024889169902714L,
					-7909777113608451894L, 6558552357161725123L,
					-7830476310029331559L, -4974486429663495639L,
					-4003757923580057520L, 1893187657392573226L,
					5488237030407885987L,
			}).toString());
			return;
		}
		
		channelEnabled[in] = out;
		return;
	}
	
	public Runnable getCallback()
	{
		return(callback);
	}
	
	public void setCallback(Runnable in)
	{
		callback = in;
		return;
	}
	
	public Vector getChanges()
	{
		return changes;
	}
	
	public void setChanges(Vector input)
	{
		changes = input;
		return;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public void setLabel(String input)
	{
		label = input;
		return;
	}
	
	public WaveTags getPreferences()
	{
		return preferences;
	}
	
	public void setPreferences(WaveTags input)
	{
		preferences = input;
		return;
	}
	
	public boolean isUpToDate()
	{
		// check if we're currently working on the live file
		if(targetFile == null)
		{
			// project is up to date if no modifications have been made
			if(modified == false)
				return true;
			// modifications require an updated project file
			else
				return false;
		}
		
		// check if output file is same as source
		if(sourceFile.getPath().equals(targetFile.getPath()))
		{
			// project is up to date if no modifications have been made
			if(modified == false)
				return true;
			// modifications require an updated project file
			else
				return false;
		}
		
		/* We are working on a separate file from the real one */
		
		// paths differ at this point, so the project is not up to date
		if(sourceFile.getPath().equals(targetFile.getPath()))
			return true;
		
		// A target that differs from the source is never up to date. Otherwise the project is up
		// to date exactly when it is unmodified.
		return false;
	}
	
	/**
	 * Copies the whole source file over the target. With discard set, the target becomes the new
	 * source and the old source is deleted. Returns true without copying when already up to date,
	 * and false when there is no target or the copy fails.
	 */
	public boolean copySourceToTarget(boolean discard)
	{
		/* See if we have real changes to apply */
		
		// check if output is up to date
		if(isUpToDate() == true)
			return true;
		
		// missing output file
		if(targetFile == null)
		{
			printLine(new StringDecoder(new long[] {
					1734211655264652604L, 6876653261294285320L,
					4838711125072474743L, 7229063359497018947L,
					-9086915711161815248L, 9043525765554285319L,
					439934913739607961L, 4843472539342212019L,
			}).toString());
			return false;
		}
		
		/* Now make a copy of the file */
		
		// source and target are the same file, so there is nothing to copy
		if(sourceFile.getPath().equals(targetFile.getPath()))
		{
			modified = false;
			return true;
		}
		
    	try(FileInputStream source = new FileInputStream(sourceFile);
            	FileOutputStream target = new FileOutputStream(targetFile);
            	FileChannel fileIn = source.getChannel();
            	FileChannel fileOut = target.getChannel();)
		{
            // FileOutputStream truncates the target, and one transferFrom covers the full source
            // size.
            fileOut.transferFrom(fileIn, 0, fileIn.size());
		}
		catch(IOException exception)
		{
            printLine(new StringDecoder(new long[] {
					2686312916264214343L, -1881536663797003855L,
					9049890687363510117L, 2372158722972270523L,
					4996817947591267609L, 5624143521643285226L,
					858280490794204377L,
			}).toString() + exception);
            return false;
		}
		
		/* Remove old file */
		
		if(discard == true)
		{
			File oldFile = sourceFile;
			sourceFile = new File(targetFile.getPath());
			
			// A failed delete is only reported. The method still returns true and clears modified.
			if(oldFile.delete() == false)
			{
				printLine(new StringDecoder(new long[] {
						975792788534207400L, 4051535769320210441L,
						-7978330726143340218L, 5152855606644344511L,
						-7243065501040605965L, 6377950135532470572L,
						6372357380137635786L, -4347346247970979838L,
				}).toString());
			}
		}
		
		// keep new file as permanent
		modified = false;
		return true;
	}
	
	/**
	 * The old source is discarded when there was no target or the target differed from it. Source
	 * and target both end up as file, and modified is cleared, whatever the copy result.
	 */
	public boolean saveTo(File file)
	{
		boolean swapState = false;
		// check if there is no target file
		if(targetFile == null)
			swapState = true;
		// check if old target file needs to be removed from old location
		if(targetFile != null && !targetFile.getPath().equals(sourceFile.getPath()))
			swapState = true;
		
		// set new target and copy it
		targetFile = file;
		boolean result = copySourceToTarget(swapState);
		
		// indicate that project file is no longer temporary
		setTargetFile(file);
		setSourceFile(file);
		modified = false;
		
		return(result);
	}
	
	public static void printLine(String text)
	{
		System.out.println(text);
	}
	
	public static String translate(String phrase)
	{
		// look up the phrase
		if(phrase.equals(new StringDecoder(new long[] {
				4209957566558374106L, 5701809388279373682L,
				4131644120573551013L, -850139885670445181L,
		}).toString()))
			return(new StringDecoder(new long[] {
					7826443237807750355L, 907440375135433802L,
					456505058595695422L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				-6229404102071807299L, -401143679845676775L,
				533987414522408251L, -4044024587973348569L,
		}).toString()))
			return(new StringDecoder(new long[] {
					7843076275644492713L, -3665540687874667066L,
					-8472197111492430462L, -4578468152708810257L,
					8872428286340438351L, -4060964914987234607L,
					4353105214783439314L, 4451260153139553186L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				6700807905254068732L, 3181669906467026241L,
				-7616307286001122402L, 6674913189345124897L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-200103737150777015L, -1000504893482487868L,
					-5248008775125105223L, 7886156908617340341L,
					8897606749091561882L, -2913355002814757537L,
					-9051399250057702800L, 6981971741972626299L,
					-214363133828815643L, 3817139667217111313L,
					2912106916180147077L, 1366140584754062615L,
					-860807964826181460L, -4047125129543014926L,
			}).toString());
		if(phrase.equals(new StringDecoder(new long[] {
				-7113107055302393657L, -4967778026927090363L,
				4140635156656682585L, 4078359950110295047L,
				-6983709437421953858L,
		}).toString()))
			return(new StringDecoder(new long[] {
					7679263974313354330L, 7969646319260923186L,
					1383857220807517814L, -3773794645101416987L,
					-381697065999243055L, 8312853387532723890L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				5316402322619826778L, -3784244738618172033L,
				9001212018932190064L, -4826017701297746592L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-5275312143235339415L, -6108166659397498613L,
					-6042759835866637486L, -9117156438408926812L,
					8882365624132990953L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				9209024578564889735L, 4663287338444958977L,
				-5552170950742496994L, 706661421383534815L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-7379530680894112446L, 868038737790979016L,
					-5794748673781932195L, -896109702013176107L,
					5826684934175920489L,
			}).toString());
		
		if(phrase.equals(new StringDecoder(new long[] {
				-293815980095341687L, -5582508336129694881L,
				7074119163103882097L, -2581281428828691857L,
		}).toString()))
			return(new StringDecoder(new long[] {
					894510364233417664L, -7319000818919205425L,
					9167469028874713072L, -8170264591704927405L,
					4669610244123242467L, 4753867493596396284L,
			}).toString());
		
		if(phrase.equals(new StringDecoder(new long[] {
				-5258484219964790789L, -2942462378590913509L, 1371279950525201725L,
		}).toString()))
			return(new StringDecoder(new long[] {
					5281577838400061370L, -7360825151952067974L,
					-3842344013379426246L, -7574147051856680841L,
					-1452843255025913257L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				-2159178830795913291L, 8083620602207512002L,
				-8728027573968978222L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-82211031142289114L, -8171462750603193652L,
					2971346201516981437L, -3568875915185070852L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				-1202799655931791193L, 8830492450412307519L,
				5089538945828524088L,
		}).toString()))
			return(new StringDecoder(new long[] {
					1703715083569485420L, 6977604020561338104L,
					8758095954870997042L, 6015593083916637817L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				-4981238384248241276L, -7744531231632621906L,
				8867995357460455459L, -680643515582061825L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-228899075667007401L, 4655050296697581296L,
					-9164256222306864392L, -3249735509488977527L,
					2231234035882808871L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				4801057533576244272L, -4032451646485679667L,
				1874734223542126797L, -2954091173766329088L,
				2029960300158706294L,
		}).toString()))
			return(new StringDecoder(new long[] {
					2323253055157615328L, 336824200381298473L,
					6281630958650891359L, -865459520599732314L,
					4349783775127004509L, -2436273979280425429L,
					-8387430784602774557L, 3069946114074200688L,
					-2337342732664712957L, -6042999937801078344L,
					-3829146968305579873L, -5995119837489586458L,
					-4324931655558209240L, -9148997221068082592L,
					3191671005949617776L, 6160087512003697000L,
					2210834063996900657L, -9035314758661984144L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				3399589013215012582L, -3275062247504832719L, 4488957832152498537L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-3026599021078430059L, -138415184893704487L,
					-7835499629297544311L, -1087778799420023320L,
					6467867469956446806L, -681778398671717727L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				-4108710439070244637L, 8034546793133051756L, -1665268299439394803L,
				-8655586541715817241L,
		}).toString()))
			return(new StringDecoder(new long[] {
					6577237988904213553L, 5832095688937091404L,
					36983811465936409L, -7646560108084041696L,
					5653056054926971484L, -278134403982399977L,
					-171294293439415908L, -9221794381832715223L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				6884658753965557822L, -1583509513272297855L, -885313493833732909L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-2595911957487328840L, -4040208737033288090L,
					-3805327241700188729L, 1637418250074963572L,
					-8428964867202758624L, 700532910016289516L,
					3582814356783169112L, 4928276949607205826L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				8140574806105337007L, 223828562995815242L, -6626194037425041706L,
				7376641974810391487L, 4346015611855889642L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-5381971631473387387L, 5243283808459266107L,
					2224814448645427110L, -5103408353366045740L,
					-893472066748680955L, -5040545933976712096L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				452876290415103814L, -1722212013020519330L, -4242893718222878272L,
				230170414757662637L, 8409904828586280398L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-7698093702712040654L, -5609802184884379857L,
					-7505127276925921997L, 3631036287028670874L,
					-1018647578691200905L, 8191098211879172714L,
					-4062744243535259011L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				-285255247038256122L, -4294611108968863576L, 7232422527785969073L,
				3235944517286541413L,
		}).toString()))
			return(new StringDecoder(new long[] {
					-6980718222239390126L, 3213438185340998562L,
					-2742009757918880804L, 3126212440635536697L,
					-9123171100176599904L, 5717724968099543124L,
					-7439954317135009823L, -1589103874810398415L,
					-3614339375371807031L, -1139138969101229113L,
					3379445163410410378L, 6063818669046602620L,
					718992779437709105L, -2052346336407587281L,
					-33565895391190614L,
			}).toString());

		if(phrase.equals(new StringDecoder(new long[] {
				4646737027354065714L, -4015615604684465017L,
		}).toString()))
			return(new StringDecoder(new long[] {
					1995692065091958970L, 6644101410830934153L,
					-2932570580989720913L,
			}).toString());
		// Unknown phrases translate to an empty string, so formatMessage then yields an empty
		// string too.
		return("");
	}
	
	// formats the looked-up phrase with the given argument
	public static String formatMessage(String input, Object option)
	{
		return MessageFormat.format(translate(input), option);
	}
	
	// checks if two MIDI events have the same type, parameter, and timing
	public static boolean isSameMessage(MidiEvent a, MidiEvent b)
	{
		// any difference in timing is not identical
		if(a.getTick() != b.getTick())
			return false;
		// any difference in message type is not identical
		if(a.getMessage().getStatus() != b.getMessage().getStatus())
			return false;
		
		// check message
		byte[] dataOfA = a.getMessage().getMessage();
		// Events are equal only if their tick, status and every raw byte match. After the length
		// check, count equals both lengths.
		byte[] dataOfB = b.getMessage().getMessage();
		
		// any difference in number of parameters is not identical
		if(dataOfA.length != dataOfB.length)
			return false;
		
		// compare parameters
		int count = Math.min(dataOfA.length, dataOfB.length);
		for(int i = 0; i < count; i++)
			if(dataOfA[i] != dataOfB[i])
				return false;
		
		return true;
	}
			
	// Builds a path that does not exist yet by appending a number,
	// keeping recognized suffixes after the number.
	public static String buildUniqueName(String path, boolean appendMarker)
	{
		// recognized suffixes found on the path
		boolean hasFirstSuffix = false;
		boolean hasSecondSuffix = false;
		boolean hasThirdSuffix = false;
		
		String suffix;
		String name;
		
		// look for the last suffix
		int position = path.lastIndexOf(new StringDecoder(new long[] {
				-3078693242034280509L, 6222579988274691293L,
		}).toString());
		// At most two endings are peeled off the path: the marker if present, then one of three
		// recognized suffixes. The flags record which of them to restore.
		if(position >= 0)
		{
			suffix = path.substring(position);
			name = suffix.toLowerCase();
			
			// strip the marker and look for the suffix before it
			if(name.equals(new StringDecoder(new long[] {
					-1110881904977464248L, -4544081170898432089L,
			}).toString()))
			{
				path = path.substring(0, path.length() - 4);
				position = path.lastIndexOf(new StringDecoder(new long[] {
						-3078693242034280509L, 6222579988274691293L,
				}).toString());
			}
			
			if(position >= 0)
			{
				// read suffix
				suffix = path.substring(position);
				name = suffix.toLowerCase();
				
				// remove any suffixes tacked on
				if(name.equals(new StringDecoder(new long[] {
						5903092559674495692L, -2158185730605160338L,
				}).toString()))
				{
					hasFirstSuffix = true;
					path = path.substring(0, path.length() - 4);
				}
				if(name.equals(new StringDecoder(new long[] {
						-4493842171954046575L, 2681067244847319860L,
				}).toString()))
				{
					hasSecondSuffix = true;
					path = path.substring(0, path.length() - 4);
				}
				if(name.equals(new StringDecoder(new long[] {
						769702103405688239L, -3009649212010195590L,
				}).toString()))
				{
					hasThirdSuffix = true;
					path = path.substring(0, path.length() - 4);
				}
			}
		}
		
		// increment is the base to which a separator and a counter are appended.
		String increment = path;
		
		// search for pre-existing numeric ending
		position = path.lastIndexOf(new StringDecoder(new long[] {
				-8729593598122663864L, -5033287317951818265L,
		}).toString());
		if(position >= 0)
		{
			// check for number
			suffix = path.substring(position + 1);
			name = suffix.toLowerCase();
			try
			{
				Integer.parseInt(name);
				
				// If the text after the last separator parses as an integer, it is dropped, so a
				// name that already ends in a number gets a new number rather than a second one.
				increment = path.substring(0, position);
			}
			catch(NumberFormatException exception)
			{
				// not a number, so keep the whole path
			}
		}
		
		// keep searching until we find an unused path name
		int i = 1;
		// Tries counters 1, 2, 3 and so on until File.exists is false. There is no upper bound.
		// Recognized suffixes, then the marker, always come after the counter.
		while(true)
		{
			// try next value
			String test = increment + new StringDecoder(new long[] {
					-8729593598122663864L, -5033287317951818265L,
			}).toString() + Integer.toString(i);
			
			// recognized suffixes are always put last
			if(hasFirstSuffix)
				test += new StringDecoder(new long[] {
						3441102409564602434L, 6294742979584521483L,
				}).toString();
			if(hasSecondSuffix)
				test += new StringDecoder(new long[] {
						-4493842171954046575L, 2681067244847319860L,
				}).toString();
			if(hasThirdSuffix)
				test += new StringDecoder(new long[] {
						769702103405688239L, -3009649212010195590L,
				}).toString();
			if(appendMarker)
				test += new StringDecoder(new long[] {
						-1110881904977464248L, -4544081170898432089L,
				}).toString();
			
			// check if it exists
			File file = new File(test);
			if(!file.exists())
				return(test);
			
			i++;
		}
	}
	
	// write path as list of possibly repeated directories
	public static void writePath(WriteInterface file, String path) throws IOException
	{
		// The path is split on the platform separator, including empty pieces. For example, on
		// Unix "/a/b" is written as a count of 3 followed by "", "a", "b". readPath joins them
		// back into "/a/b".
		Vector directories = new Vector(0);
		
		// remove the directories one by one
		int separator;
		while(true)
		{
			// either save the directory or the file name
			separator = path.indexOf(File.separator);
			if(separator == -1)
			{
				directories.add(path);
				break;
			}
			directories.add(path.substring(0, separator));
			path = path.substring(separator + 1, path.length());
		}
		
		// and write out the whole list
		file.writeInt(directories.size());
		for(int i = 0; i < directories.size(); i++)
			file.writeString((String)directories.get(i));
		
		return;
	}
	
	// read path as list of possibly repeated directories
	public static String readPath(ReadInterface file) throws IOException, ClassNotFoundException
	{
		// Pieces are joined with the current platform's separator, so a path written on another
		// platform comes back rebuilt with this one.
		String path = "";
		int count;
		
		// and search each one
		count = file.readInt();
		for(int i = 0; i < count; i++)
		{
			// add each directory to path
			path += file.readString();
			
			if(i < count - 1)
				path += File.separator;
		}
		
		return path;
	}
	
	// converts an absolute path to a path relative to a base directory
	public static String makeRelativePath(String full, String base)
	{
		// without a base, we can't find the same directory
		if(base == null)
			return full;
		
		// paths on different roots are not relative to each other
		if(full.charAt(0) != base.charAt(0))
			return full;
		
		// base is handled as a file path. Its last component adds no level, so each separator left
		// in base after the shared leading part adds one prefix. For example, full "/x/a/f"
		// against base "/x/b/c" shares "" and "x", then gets one prefix before "a/f".
		String fullLabel = null;
		String baseLabel = null;
		
		// check for first two directories
		if(full.indexOf(File.separator) >= 0)
			fullLabel = full.substring(0, full.indexOf(File.separator));
		if(base.indexOf(File.separator) >= 0)
			baseLabel = base.substring(0, base.indexOf(File.separator));
		
		// find first difference
		while(fullLabel != null && fullLabel.equals(baseLabel))
		{
			// found a matching directory
			full = full.substring(full.indexOf(File.separator) + File.separator.length(), full.length());
			base = base.substring(base.indexOf(File.separator) + File.separator.length(), base.length());
			
			// recheck for first two directories
			fullLabel = null;
			baseLabel = null;
			
			// check for first two directories
			if(full.indexOf(File.separator) >= 0)
				fullLabel = full.substring(0, full.indexOf(File.separator));
			if(base.indexOf(File.separator) >= 0)
				baseLabel = base.substring(0, base.indexOf(File.separator));
		}
		
		// now that we've found the difference, move up the rest of the chain
		while(base.indexOf(File.separator) >= 0)
		{
			// prepend a prefix for each remaining directory of the base
			full = new StringDecoder(new long[] {
					6064725969903890382L, -274998685002981201L,
			}).toString() + File.separator + full;
			
			base = base.substring(base.indexOf(File.separator) + File.separator.length(), base.length());
		}
		
		return(full);
	}
	
	// rounds a number to the corresponding number of decimal places
	public static double roundTo(double value, int places)
	{
		// convert to multiple
		double multiple = 1;
		// Rounds half away from zero. For example, 2.3456 to 2 places gives 234.56, then 235, then
		// 2.35, and -2.3456 gives -2.35.
		for(int i = 0; i < places; i++)
			multiple *= 10.0;
		value *= multiple;
		
		// determine rounding
		double half = value % 1.0;
		value = value - half;
		if(half >= 0.5)
			value += 1.0;
		if(half <= -0.5)
			value -= 1.0;
		
		// and convert back to decimal number
		value /= multiple;
		
		return(value);
	}

	// format time in minutes and seconds
	public static String formatTime(double time)
	{
		// round to milliseconds
		time = roundTo(time, 3);
		
		// extract seconds from decimals
		int seconds = (int)time;
		// get decimals as milliseconds
		int milliseconds = ((int)Math.round(time * 1000)) - seconds * 1000;
		
		// get minutes from seconds
		int minutes = seconds / 60;
		// get remaining seconds
		seconds = seconds - minutes * 60;
		
		// Minutes and seconds are padded below 10 and milliseconds below 100. For example, 65.25
		// gives 1 minute, 5 seconds and 250 ms.
		String text = new String();
		
		// pad the minutes if necessary
		if(minutes < 10)
			text += new StringDecoder(new long[] {
					-6886101999908284537L, -1217235893450294332L,
			}).toString();
		// append the minutes
		text += Integer.toString(minutes);
		// text between minutes and seconds
		text += new StringDecoder(new long[] {
				-3310032113125084210L, 8234727369143173766L,
		}).toString();
		
		// pad the seconds if necessary
		if(seconds < 10)
			text += new StringDecoder(new long[] {
					-6886101999908284537L, -1217235893450294332L,
			}).toString();
		// append the seconds
		text += Integer.toString(seconds);
		// text between seconds and milliseconds
		text += new StringDecoder(new long[] {
				-1634417786780403965L, 931118030601730566L,
		}).toString();
		
		// pad the milliseconds if necessary
		if(milliseconds < 10)
			text += new StringDecoder(new long[] {
					-5008195252093696930L, -4045031305563086470L,
			}).toString();
		else if(milliseconds < 100)
			text += new StringDecoder(new long[] {
					-6886101999908284537L, -1217235893450294332L,
			}).toString();
		// append the milliseconds
		text += Integer.toString(milliseconds);
		
		return(text);
	}
	
	// read time in minutes and seconds
	public static double parseTime(String input)
	{
		// Minutes are taken from the text before the first separator and made non-negative, and
		// the leading marker negates the total once. For example, a minutes field of -1 with 30
		// seconds gives 90, then -90. Input lacking a separator throws from substring.
		int minutes;
		double seconds;
		
		// check whether the result is negated
		boolean negate = false;
		if(input.startsWith(new StringDecoder(new long[] {
				7535331607544027002L, 2201836223083453841L,
		}).toString()))
			negate = true;
		
		// extract minutes from time code
		minutes = (int)(Float.parseFloat(input.substring(0, input.indexOf(new StringDecoder(new long[] {
				-4987270833549605901L, 1470879397656143758L,
		}).toString()))));
		// make sure we don't try to negate the minutes
		if(minutes < 0)
			minutes = -minutes;
		
		// convert to seconds
		seconds = minutes * 60;
		
		// read in rest of time code as seconds
		seconds += Double.parseDouble(input.substring(input.indexOf(new StringDecoder(new long[] {
				-3310032113125084210L, 8234727369143173766L,
		}).toString()) + 1, input.length()));
		
		// negate if needed
		if(negate)
			seconds = -seconds;
		
		return(seconds);
	}
	
	// Fast Fourier Transform
	public static void fft(float[] data, long points, long sign)
	{
		/******************************************************
		 * Bit-reversal performed first.
		 ******************************************************/
		for (int index = 2; index < (2 * points - 2); index += 2)
		{
			// index and reversed are both even offsets of complex values. The first and last
			// complex values are skipped because they map to themselves. Each pair is swapped only
			// once, when index < reversed.
			int reversed = 0;
			for (int mask = 2; mask < (2 * points); mask <<= 1)
			{
				if ((index & mask) != 0)
					reversed++;
				reversed <<= 1;
			}
			
			if (index < reversed)
			{
				// swap the complex pairs
				int first = index;
				int second = reversed;
				float tempReal = data[first];
				data[first++] = data[second];
				data[second++] = tempReal;
				float tempImag = data[first];
				data[first] = data[second];
				data[second] = tempImag;
			}
		}
		
		/******************************************************
		 * Actual FFT performed second.
		 ******************************************************/
		int step = 2;
		// There are log2(points) stages. The butterfly span doubles each stage, and the base angle
		// is π divided by the complex half-span. For points = 8, step is 4, 8, 16 and the angles
		// are π, π/2, π/4.
		for(int stage = 0; stage < (long)(Math.log(points) / Math.log(2)); stage++)
		{
			step <<= 1;
			int half = step >> 1;
			float real = 1.0f;
			float imag = 0.0f;
			float angle = (float)(Math.PI / (half >> 1));
			float cosine = (float)Math.cos(angle);
			float sine = (float)(sign * Math.sin(angle));
			
			for (int offset = 0; offset < half; offset += 2)
			{
				// input samples
				int realIndex = offset;
				int imagIndex = offset + 1;
				// samples shifted by period
				int pairRealIndex = realIndex + half;
				int pairImagIndex = pairRealIndex + 1;
				
				for (int position = offset; position < (2 * points); position += step)
				{
					float productReal = data[pairRealIndex] * real - data[pairImagIndex] * imag;
					float productImag = data[pairRealIndex] * imag + data[pairImagIndex] * real;
					data[pairRealIndex] = data[realIndex] - productReal;
					data[pairImagIndex] = data[imagIndex] - productImag;
					
					data[realIndex] += productReal;
					data[imagIndex] += productImag;
					
					realIndex += step;
					imagIndex += step;
					pairRealIndex += step;
					pairImagIndex += step;
				}
				
				// this rotates the values
				float previousReal = real;
				// The twiddle factor is advanced by one angle step through rotation, so no trig
				// call is needed inside the loop.
				real = previousReal * cosine - imag * sine;
				imag = previousReal * sine + imag * cosine;
			}
		}
	}
}
