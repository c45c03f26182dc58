/*
 * Mixes the tracks into interleaved stereo PCM blocks and plays them on a Java Sound output line,
 * and can also record from capture lines, gather MIDI events into timed windows, and write the mix
 * to an audio file. allocateBuffers sizes a ring of byte blocks and a ring of event windows.
 * start2 fills all but the last of each through mixBuffers and advance, opens the lines and then
 * starts the play thread, the MIDI threads and a poll timer. run keeps mixing and writing blocks
 * while playing is true, and transport requests are flags that mixBuffers and advance read at
 * every window. render drives the same mixBuffers path into a file. writeTo and readFrom store the
 * tracks, format, position and output choice in one fixed order.
 */
package unnamed;

import com.evdelor.LoadResult;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;


public final class TrackPlayer implements Persistable, Closeable, Runnable, LineListener
{
	/**
	 * Indexed by track number; moveTrackUp and moveTrackDown swap entries and remap side-chain
	 * selections so that index-based references keep pointing at the same track.
	 */
	TrackState[] tracks; // the data for each track
	public AudioFormat format; // the data format for audio signals that are generated and recorded in this device
	/**
	 * Both are volatile because other threads write them (stopPlayback, the line listener in
	 * update, shutdown) while run loops on them in the play thread.
	 */
	public volatile boolean playing, paused; // is playback currently occurring, and if so, is it paused
	private boolean fastForwardRequested, rewindRequested; // were fast forward or rewind requested by the user while we were playing
	/**
	 * renderLoop makes the mix jump back to position once it passes length. seekMode is passed to
	 * mixBuffers as its doFade flag by run and start2, and it also trims the window that crosses
	 * the loop point.
	 */
	boolean restartRequested, // was a jump to the end of the document requested by the user while we were playing
	stopRequested, // was the return to starting position requested by the user while we were playing
	renderLoop, seekMode;
	/**
	 * position is the start time in seconds that playback and looping return to, and length is the
	 * end time in seconds. timeOffset is in microseconds: seek sets it from the line position, and
	 * fast forward and rewind shift it.
	 */
	public double position, length, timeOffset;
	/**
	 * Ring of output blocks. mixBuffers fills sampleBuffers[writeIndex] and run writes
	 * sampleBuffers[readIndex]; the two indices are set equal in start2 and always advance
	 * together.
	 */
	private ByteArrayHolder[] sampleBuffers; // the rendered output buffers
	/**
	 * scale is the start time of the current block and offset its duration in seconds. start2 may
	 * halve sourceBuffer, and mixBuffers then splits each output block into several windows of
	 * that size.
	 */
	private ByteArrayHolder sourceBuffer, secondaryBuffer, bufferX, bufferY;
	private int readIndex, writeIndex;
	private IntArrayHolder mixBuffer, mainMixBuffer, sideMixBuffer, sideChainBufferA, sideChainBufferB; // sideChainBufferA and sideChainBufferB hold the signals of a side-chain source track
	/**
	 * Ring of MIDI windows. processMidi moves the window's events into eventQueues[eventSlot] for
	 * MidiSender to send.
	 */
	EventWindow[] eventQueues;
	/**
	 * Collects the events of every MIDI player on one track for the current window, sorted by
	 * time, before they are moved to the send queue.
	 */
	private EventWindow pendingEvents;
	int writeSlot, eventSlot;
	private Thread playThread, renderThread;
	SourceDataLine sourceLine;
	private long startTimeMicros;
	TargetDataLine[] targetLines;
	public boolean useThreads;
	/**
	 * Captured bytes; inputLength counts how many of them are valid, and storeInput hands them to
	 * the tracks.
	 */
	ByteArrayHolder inputBuffer;
	/**
	 * Conversion target used when capture runs at 16 bits but the session depth is higher; start2
	 * sizes it.
	 */
	private ByteArrayHolder outputBuffer;
	boolean[] targetActive;
	/**
	 * One latency buffer per capture slot, sized in whole frames from the latency setting; it is
	 * null when the latency rounds to zero bytes.
	 */
	byte[][] targetRecordBuffers;
	
	public AudioStream outputFile;
	public TrackListModel outputSelection; // what audio device to output the mix to
	public Mixer.Info[] outputMixers, inputMixers; // these are the mixers that are available for the output device and the input devices, respectively
	
	/**
	 * Sixteen accumulators of mixed window time. peakIndex moves to the next one after each window
	 * that is cut short at the loop point, and wraps at 16.
	 */
	double[] peakTimes;
	private int peakIndex;
	int lastIndex;
	
	public boolean recording;
	private boolean rendering, autoStop;
	int inputLength;
	public int progressPercent;
	
	/**
	 * Indexed by track number while mixing, so the track count must stay below Layout.trackCount.
	 */
	private float[] levelLeft, levelRight;
	/**
	 * Time of the last peak each track emitted; a new peak is emitted once the mix time is more
	 * than 0.1 s past it.
	 */
	private double[] levelTimes;
	/**
	 * The same metering for MIDI tracks, computed from note-on velocities instead of samples.
	 */
	private float[] midiLevelLeft, midiLevelRight;
	private double[] midiLevelTimes;
	
	/**
	 * Created in start2 to run PollTask every 10 ms, and cancelled in stopPlayback.
	 */
	private Timer pollTimer;
	private InfoPanel statusDisplay;
	/**
	 * Only the values 0 to 3 are stored; mode 3 lifts the 30-second MIDI preview limit in
	 * processMidi.
	 */
	private byte modeSetting;
	/**
	 * Input infos are devices that accept receivers and output infos are devices that offer
	 * transmitters; a count of -1 means unlimited and is accepted as well.
	 */
	private MidiDevice.Info[] midiInputInfos, midiOutputInfos;
	MidiSender midiSender;
	private MidiRunner midiRunner;
	private Thread midiThread, midiRunnerThread;
	MidiDevice midiDevice;

	/**
	 * Creates trackCount empty tracks and a 44.1 kHz, 16-bit, stereo, signed little-endian format,
	 * then scans the audio mixers and lists MIDI devices. All mix buffers stay null until
	 * allocateBuffers runs, which is why start2 checks sourceBuffer and pendingEvents.
	 */
	public TrackPlayer(final int trackCount, final InfoPanel aInfoPanel)
	{
		tracks = new TrackState[trackCount];
		for (int i = 0; i < trackCount; i++)
			tracks[i] = new TrackState();
		sampleBuffers = null;
		sourceBuffer = null;
		secondaryBuffer = null;
		bufferX = null;
		bufferY = null;
		
		mixBuffer = null;
		mainMixBuffer = null;
		sideMixBuffer = null;
		sideChainBufferA = null;
		sideChainBufferB = null;
		eventQueues = null;
		pendingEvents = null;
		// The ring indices start at 1 and are reset by start2 before any playback; render uses
		// them as they stand.
		readIndex = 1;
		writeIndex = 1;
		writeSlot = 1;
		eventSlot = 1;
		// Frame size 4 is 2 channels × 2 bytes, and for PCM the frame rate equals the sample rate.
		format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100f, 16, 2, 4, 44100f, false);
		playing = false;
		fastForwardRequested = false;
		rewindRequested = false;
		paused = false;
		restartRequested = false;
		stopRequested = false;
		renderLoop = false;
		seekMode = false;
		sourceLine = null;
		startTimeMicros = 0;
		position = 0;
		length = 0;
		timeOffset = 0;
		targetLines = null;
		useThreads = false;
		inputBuffer = null;
		outputBuffer = null;
		
		outputFile = null;
		peakTimes = new double[16];
		peakIndex = 0;
		lastIndex = 0;
		
		inputLength = 0;
		progressPercent = 0;
		recording = false;
		rendering = false;
		autoStop = true;
		pollTimer = null;
		statusDisplay = aInfoPanel;
		modeSetting = 0;
		playThread = null;
		renderThread = null;
		targetActive = null;
		targetRecordBuffers = null;

		// outputSelection is still null at this point, so the first valid output is chosen, and
		// every track's input is set to the first capture mixer.
		refreshMixers(true);
		
		//midi
		midiInputInfos = null;
		// Each list is built in two passes, a count and then a fill, so the arrays come out at the
		// exact length.
		final MidiDevice.Info[] allMidiInfos = MidiSystem.getMidiDeviceInfo();
		try {
			// get names of midi devices supporting input
			int countMidiInfos = 0;
			for(int i = 0; i < allMidiInfos.length; ++i) {
				final int maxReceivers = MidiSystem.getMidiDevice(allMidiInfos[i]).getMaxReceivers();
				if (maxReceivers > 0 || maxReceivers == -1) {
					countMidiInfos++;
				}
			}
			if (countMidiInfos > 0) {
				midiInputInfos = new MidiDevice.Info[countMidiInfos];
				int index = 0;
				for (int i = 0; i < allMidiInfos.length; i++) {
					final int maxReceivers = MidiSystem.getMidiDevice(allMidiInfos[i]).getMaxReceivers();
					if (maxReceivers > 0 || maxReceivers == -1) {
						midiInputInfos[index] = allMidiInfos[i];
						index++;
					}
				}
				// The default MIDI device is the first one that accepts receivers; start2 opens it
				// and gives its receiver to midiSender.
				midiDevice = MidiSystem.getMidiDevice(midiInputInfos[0]);
			} else {
				midiInputInfos = null;
			}
			
			// get names of midi devices supporting transmission
			int countMidiTransmitters = 0;
			for (int i = 0; i < allMidiInfos.length; ++i) {
				final int maxTransmitters = MidiSystem.getMidiDevice(allMidiInfos[i]).getMaxTransmitters();
				if (maxTransmitters > 0 || maxTransmitters == -1) {
					countMidiTransmitters++;
				}
			}
			if (countMidiTransmitters > 0) {
				midiOutputInfos = new MidiDevice.Info[countMidiTransmitters];
				int index = 0;
				for (int i = 0; i < allMidiInfos.length; i++) {
					final int maxTransmitters = MidiSystem.getMidiDevice(allMidiInfos[i]).getMaxTransmitters();
					if (maxTransmitters > 0 || maxTransmitters == -1) {
						midiOutputInfos[index] = allMidiInfos[i];
						index++;
					}
				}
			} else {
				midiOutputInfos = null;
			}
		} catch (MidiUnavailableException ex) {
			String exString = new StringDecoder(new long[]{-714273645381335308L, -4363052490812689147L, -5952858353962420935L,
					6056274176914197037L, 5976882720481570835L}).toString()
			+ ex;
			System.out.println(exString);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{1499657298300987039L,
					-3953907886648020447L, -8342249123501620720L, 1320517786049127347L, 8141250570953645278L,
					-1866746592640771390L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[]{-9164358150421035508L, -8814991548240986839L}).toString()), JOptionPane.OK_OPTION);
		}
		
		// These arrays are sized by Layout.trackCount rather than trackCount.
		levelLeft = new float[Layout.trackCount];
		levelRight = new float[Layout.trackCount];
		levelTimes = new double[Layout.trackCount];
		midiLevelLeft = new float[Layout.trackCount];
		midiLevelRight = new float[Layout.trackCount];
		midiLevelTimes = new double[Layout.trackCount];
		for (int i = 0; i < Layout.trackCount; i++) {
			levelLeft[i] = 0;
			levelRight[i] = 0;
			levelTimes[i] = 0;
			midiLevelLeft[i] = 0;
			midiLevelRight[i] = 0;
			midiLevelTimes[i] = 0;
		}
	}

	/**
	 * Rebuilds outputMixers from the mixers offering a SourceDataLine with at least one format,
	 * and when checkInputs is true does the same for TargetDataLine into inputMixers. Both use a
	 * count pass and a fill pass over the same mixer list. An existing output selection is kept
	 * when its name matches a mixer description; otherwise the first output is chosen.
	 */
	private void refreshMixers(final boolean checkInputs)
	{
		final Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
		int countValidOutputs = 0;
		try
		{
			for (int i = 0; i < mixerInfo.length; i++) {
				final Mixer currMixer = AudioSystem.getMixer(mixerInfo[i]);
				Line.Info[] lineInfos = currMixer.getSourceLineInfo();
				boolean match = false;
				// match stops the scan of further line infos, so a mixer with several suitable
				// lines is still counted only once and both passes agree on the count.
				for (int ii = 0; ii < lineInfos.length && !match; ii++) {	
					if (lineInfos[ii].getLineClass() == SourceDataLine.class) {
						final AudioFormat[] formats = ((DataLine.Info)lineInfos[ii]).getFormats();
						if (formats.length > 0) {
							countValidOutputs++;
							match = true;
						}
					}		
				}
			}
			if (countValidOutputs > 0) {
				outputMixers = new Mixer.Info[countValidOutputs];
				int index = 0;
				for (int i = 0; i < mixerInfo.length; i++) {
					final Mixer currMixer = AudioSystem.getMixer(mixerInfo[i]);
					Line.Info[] lineInfos = currMixer.getSourceLineInfo();
					boolean match = false;
					for (int ii = 0; ii < lineInfos.length && !match; ii++) {	
						if (lineInfos[ii].getLineClass() == SourceDataLine.class) {
							final AudioFormat[] formats = ((DataLine.Info)lineInfos[ii]).getFormats();
							if (formats.length > 0) {
								outputMixers[index] = mixerInfo[i];
								index++;
								match = true;
							}
						}		
					}
				}
			} else {
				outputMixers = null;
			}
			if (outputMixers != null)
			{
				if (outputMixers.length > 0)
				{
					if (outputSelection != null)
					{
						// The loop does not break, so if several mixers share the description the
						// last one wins.
						boolean found = false;
						for (int i = 0; i < outputMixers.length; i++)
						{
							if (outputMixers[i].getDescription().equals(outputSelection.name))
							{
								outputSelection.setMixerInfo(outputMixers[i]);
								outputSelection.setIndex(i);
								found = true;
							}
						}
						if (!found)
						{
							// With no match, a fresh selection replaces the old one, so the stored
							// name is lost and the first output is used.
							outputSelection = new TrackListModel();
							outputSelection.setMixerInfo(outputMixers[0]);
							outputSelection.setIndex(0);
						}
					}
					else
					{
						outputSelection = new TrackListModel();
						outputSelection.setMixerInfo(outputMixers[0]);
						outputSelection.setIndex(0);
					}
				}
			}
			
			// start2 passes false here so that the users' per-track input choices survive a retry
			// of the output mixer.
			if (!checkInputs) return;
			
			int countValidInputs = 0;
			for (int i = 0; i < mixerInfo.length; i++) {
				final Mixer currMixer = AudioSystem.getMixer(mixerInfo[i]);
				Line.Info[] lineInfos = currMixer.getTargetLineInfo();
				boolean match = false;
				for (int ii = 0; ii < lineInfos.length && !match; ii++) {	
					if (lineInfos[ii].getLineClass() == TargetDataLine.class) {
						final AudioFormat[] formats = ((DataLine.Info)lineInfos[ii]).getFormats();
						if (formats.length > 0) {
							countValidInputs++;
							match = true;
						}
					}		
				}
			}
			if (countValidInputs > 0) {
				inputMixers = new Mixer.Info[countValidInputs];
				int index = 0;
				for (int i = 0; i < mixerInfo.length; i++) {
					final Mixer currMixer = AudioSystem.getMixer(mixerInfo[i]);
					Line.Info[] lineInfos = currMixer.getTargetLineInfo();
					boolean match = false;
					for (int ii = 0; ii < lineInfos.length && !match; ii++) {	
						if (lineInfos[ii].getLineClass() == TargetDataLine.class) {
							final AudioFormat[] formats = ((DataLine.Info)lineInfos[ii]).getFormats();
							if (formats.length > 0) {
								inputMixers[index] = mixerInfo[i];
								index++;
								match = true;
							}
						}		
					}
				}
			} else {
				inputMixers = null;
			}
			if (inputMixers != null) {
				if (inputMixers.length > 0) {
					// Every track's input is overwritten with the first capture mixer; readFrom
					// maps saved input indices afterwards.
					for (int i = 0; i < tracks.length; i++) {
						tracks[i].inputSelection.setMixerInfo(inputMixers[0]);
						tracks[i].inputSelection.setIndex(0);
					}
				}
			}
		}
		catch (IllegalArgumentException ex)
		{
			String ie = new StringDecoder(new long[]{-8579332796659647074L, -6097719864708597468L, 6448400842154647366L, 1694644313077584943L,
					3564483402710913481L}).toString()
			+ ex;
			System.out.println(ie);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9166621465110301125L,
					-7314174565044576652L, 3230912946206689605L, 2437708765162622680L, -8092775045241197740L, -6119244201907175961L,
							-7597064790543433190L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[]{-9164358150421035508L, -8814991548240986839L}).toString()), JOptionPane.OK_OPTION);
			System.exit(0);
		}
		catch (SecurityException ex)
		{
			String se = new StringDecoder(new long[]{-8579332796659647074L, -6097719864708597468L, 6448400842154647366L, 1694644313077584943L,
					3564483402710913481L}).toString()
			+ ex;
			System.out.println(se);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9166621465110301125L,
					-7314174565044576652L, 3230912946206689605L, 2437708765162622680L, -8092775045241197740L, -6119244201907175961L,
							-7597064790543433190L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[]{-9164358150421035508L, -8814991548240986839L}).toString()), JOptionPane.OK_OPTION);
			System.exit(0);
		}	
	}

	/**
	 * Restores the fields to their construction defaults but keeps the allocated buffers, the MIDI
	 * devices and the mixer lists. The output selection's mixer info is pointed at the first
	 * output, and every track's input goes back to index 0.
	 */
	public final void reset() {
		for (int i = 0; i < tracks.length; i++) {
			tracks[i].reset();
		}
		readIndex = 1;
		writeIndex = 1;
		writeSlot = 1;
		eventSlot = 1;
		format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100f, 16, 2, 4, 44100f, false);
		playing = false;
		fastForwardRequested = false;
		rewindRequested = false;
		paused = false;
		restartRequested = false;
		stopRequested = false;
		renderLoop = false;
		seekMode = false;
		sourceLine = null;
		startTimeMicros = 0;
		position = 0;
		length = 0;
		targetLines = null;
		useThreads = false;
		inputLength = 0;
		timeOffset = 0;

		outputFile = null;
		// A fresh array of 16 zeros, the same length that stopPlayback clears and mixBuffers wraps
		// at.
		peakTimes = new double[16];
		peakIndex = 0;
		lastIndex = 0;
		progressPercent = 0;
		recording = false;
		rendering = false;
		pollTimer = null;

		levelLeft = new float[Layout.trackCount];
		levelRight = new float[Layout.trackCount];
		levelTimes = new double[Layout.trackCount];
		midiLevelLeft = new float[Layout.trackCount];
		midiLevelRight = new float[Layout.trackCount];
		midiLevelTimes = new double[Layout.trackCount];
		for (int i = 0; i < Layout.trackCount; i++) {
			levelLeft[i] = 0;
			levelRight[i] = 0;
			levelTimes[i] = 0;
			midiLevelLeft[i] = 0;
			midiLevelRight[i] = 0;
			midiLevelTimes[i] = 0;
		}

		if (outputMixers != null) {
			if (outputMixers.length > 0) {
				outputSelection.setMixerInfo(outputMixers[0]);
			}
		}
		if (inputMixers != null) {
			if (inputMixers.length > 0) {
				for (int i = 0; i < tracks.length; i++) {
					tracks[i].inputSelection.setMixerInfo(inputMixers[0]);
					tracks[i].inputSelection.setIndex(0);
					tracks[i].inputSelection.setSelectedIndex(0);
				}
			}
		}
	}

	/**
	 * Returns null after printing a message when the index is outside the tracks array.
	 */
	public final TrackState getTrack(final int index)
	{
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{1515575902163826864L, 2586081937731208941L, 5844148268386796439L, 3601386356525349036L,
					7025096819881882927L, 5189039870961282446L, 8841488918704001179L}).toString();
			System.out.println(message);
			return null;
		}
		return tracks[index];
	}
	
	/**
	 * Always stores a stereo little-endian format at the given rate. The encoding and the frame
	 * size come from the bit depth: 8 gives unsigned with 2 bytes, 16 gives 4, 24 gives 6, and 32
	 * gives float with 8. Any other depth stays signed with frame size 2. For example, 24 bits at
	 * 48000 Hz becomes signed PCM with 6-byte frames at 48000 frames per second.
	 */
	public final void setFormat(final AudioFormat aFormat)
	{
		AudioFormat.Encoding enc = AudioFormat.Encoding.PCM_SIGNED;
		int frameSize = 2;
		if (aFormat.getSampleSizeInBits() == 8) {
			enc = AudioFormat.Encoding.PCM_UNSIGNED;
		} else if (aFormat.getSampleSizeInBits() == 16) {
			frameSize = 4;
		} else if (aFormat.getSampleSizeInBits() == 24) {
			frameSize = 6;
		} else if (aFormat.getSampleSizeInBits() == 32) {
			enc = AudioFormat.Encoding.PCM_FLOAT;
			frameSize = 8;
		}
		format = new AudioFormat(enc, aFormat.getSampleRate(), aFormat.getSampleSizeInBits(), 2, frameSize, aFormat.getSampleRate(), false);
	}
	
	/**
	 * While playing, drain blocks until the queued audio has been heard. The line position read
	 * afterwards becomes the new timeOffset, and pending stop or restart requests are dropped.
	 * startTimeMicros is aPosition × 1000000, so 2.5 gives 2500000.
	 */
	public final void seek(final double aPosition)
	{
		position = aPosition;
		startTimeMicros = (long)(aPosition * 1E06);
		if (playing)
		{
			sourceLine.drain();
			timeOffset = getMicrosecondPosition();
			stopRequested = false;
			restartRequested = false;
		}
		else
		{
			// When stopped, the offset is zero so the next line position counts from the start of
			// the new line.
			timeOffset = 0;
		}
	}
	
	public final void setLength(final double aLength)
	{
		length = aLength;
	}
	
	/**
	 * Returns 0 until a source line has been opened by start2.
	 */
	public final long getMicrosecondPosition()
	{
		if (sourceLine != null)
		{
			return sourceLine.getMicrosecondPosition();
		}
		return 0;
	}
	
	public final int getOutputCount()
	{
		if (outputMixers == null)
		{
			return 0;
		}
		return outputMixers.length;
	}
	
	/**
	 * Prints a message and returns null for an index outside outputMixers.
	 */
	public final Mixer.Info getOutputMixer(final int index)
	{
		if (index < 0 || index >= outputMixers.length)
		{
			String message = new StringDecoder(new long[]{-3610252760056355794L, -8709895620490333993L, -1404460060419082225L, 4209951904109914618L,
					6771391543785728528L, 5730134047933667220L, -2183076396440184995L, -5523463771228035719L}).toString();
			System.out.println(message);
			return null;
		}
		return outputMixers[index];
	}	
	
	public final int getInputCount()
	{
		if (inputMixers == null)
		{
			return 0;
		}
		return inputMixers.length;
	}			
	
	public final Mixer.Info getInputMixer(final int index)
	{
		if (index < 0 || index >= inputMixers.length)
		{
			String message = new StringDecoder(new long[]{6896194873551004689L, -3956117391921390325L, 6824191343529302705L, -5800726045787465419L,
					-4689485588200396285L, -6602620598952104232L, 6176814088855183378L, -1291954649189614110L}).toString();
			System.out.println(message);
			return null;
		}
		return inputMixers[index];
	}			
	
	/**
	 * Out-of-range values are replaced by 0 after a message, so 5 becomes 0.
	 */
	public final void setMode(final byte aMode)
	{
		byte mode = aMode;
		if (mode != 2 && mode != 3 && mode != 0 && mode != 1)
		{
			String message = new StringDecoder(new long[]{5654961287053231426L, -8043585522644167615L, -785445768836029231L, 5841176699276024599L,
					6328792854051104699L, -5223433309934485793L}).toString();
			System.out.println(message);
			mode = 0;
		}
		modeSetting = mode;
	}
	
	/**
	 * Delegates to the track's own seek with the time; an out-of-range index gives false.
	 */
	public final boolean pollTrackPeak(final double aTime, final int index)
	{
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{3819246984812443527L, 1404059535365122936L, -3970319574053500922L, -5855834378076300743L,
					-4282380806966307297L, 2488153859733967553L, -7932715877346141235L, 6798066281783694481L}).toString();
			System.out.println(message);
			return false;
		}
		return tracks[index].seek(aTime);
	}
	
	public final float getTrackPeakLeft(final int index)
	{
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{457671116116668221L, -6672468089042156779L, 7359950494022525649L, -4268019350975464888L,
					9021475197225615614L, -9128203865718109478L, 4000515511520911365L, -2533991813943720952L}).toString();
			System.out.println(message);
			return 0;
		}
		return tracks[index].getPeakLeft();
	}
	
	public final float getTrackPeakRight(final int index)
	{
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{-4775952392754245362L, -9007093805677347613L, -1646386058797599214L, -6534425148759561048L,
					-839540754983820551L, 227923749270497018L, -9085641597891672033L, 1775480910188355384L}).toString();
			System.out.println(message);
			return 0;
		}
		return tracks[index].getPeakRight();
	}
	
	/**
	 * Writes, in this order: int track count, float sample rate, short bit depth, short channels,
	 * double position, each track, and then the output selection; readFrom reads the same order. A
	 * track that fails to write stops the method before the output selection is written.
	 */
	@Override
	public final boolean writeTo(final WriteInterface wi) // write the TrackPlayer state to a sequential file
	{
		try {
			wi.writeInt(tracks.length);
			wi.writeFloat(format.getSampleRate());
			wi.writeShort(format.getSampleSizeInBits());
			wi.writeShort(format.getChannels());
			wi.writeDouble(position);
			
			for (int i = 0; i < tracks.length; i++) if (!tracks[i].writeTo(wi)) return false;
			if (!outputSelection.writeTo(wi)) return false;
		}
		catch (final IOException ex)
		{
			String ie = new StringDecoder(new long[]{2455373378382842787L, -2687790022284932274L, -3507785582860825034L, -3447114232056927124L,
					7454860473074833124L}).toString()
			+ ex;
			System.out.println(ie);
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the layout that writeTo produces. The tracks array is rebuilt only when the stored
	 * count differs; otherwise the existing TrackState objects read their own data. Saved input
	 * and output indices are matched to the current mixer lists, falling back to the first mixer
	 * when an index is past the end.
	 */
	@Override
	public final boolean readFrom(final ReadInterface ri)
	{
		final float frameRate;
		final short frameBits;
		final short frameChannels;
		try {
			final int numTracks = ri.readInt();
			frameRate = ri.readFloat();
			frameBits = ri.readShort();
			frameChannels = ri.readShort();
			position = ri.readDouble();
			// With the same count the old objects are reused, so their readFrom must overwrite all
			// state that matters.
			if (tracks.length != numTracks) {
				tracks = new TrackState[numTracks];
				for (int i = 0; i < numTracks; i++)
					tracks[i] = new TrackState();
			}
			for (int i = 0; i < numTracks; i++) {
				if (!tracks[i].readFrom(ri))
					return false;
				if (inputMixers != null) {
					// A saved index that is still within the current mixer list picks that mixer;
					// otherwise the first one is used.
					if (tracks[i].inputSelection.index < inputMixers.length)
						tracks[i].inputSelection.setMixerInfo(inputMixers[tracks[i].inputSelection.index]);
					else if (inputMixers.length > 0) {
						tracks[i].inputSelection.setMixerInfo(inputMixers[0]);
					}
				}
			}
			// Relies on outputSelection having been created by refreshMixers, which happens only
			// when an output mixer exists.
			if (!outputSelection.readFrom(ri)) return false;
			if (outputMixers != null) {
				if (outputSelection.index < outputMixers.length) 
					outputSelection.setMixerInfo(outputMixers[outputSelection.index]);
				else if (outputMixers.length > 0) {
					outputSelection.setMixerInfo(outputMixers[0]);
				}
			}
		}
		catch (final IOException ex)
		{
			String ie = new StringDecoder(new long[]{-7658745070061775616L, -5812939261250995039L, -7587646034851424028L, 2618994581683324615L,
					5832809579859662969L}).toString()
			+ ex;
			System.out.println(ie);
			return false;
		}
		// The format is replaced only after every read has succeeded, so a failed read keeps the
		// old format even though some tracks may already be updated.
		AudioFormat.Encoding enc = AudioFormat.Encoding.PCM_SIGNED;
		// The frame size is bytes per sample × channels: 24 bits in stereo gives 6, and 8 bits
		// keeps one byte per channel with unsigned encoding. An unknown depth also keeps one byte
		// per channel.
		int frameSize = frameChannels;
		if (frameBits == 8) {
			enc = AudioFormat.Encoding.PCM_UNSIGNED;
		} else if (frameBits == 16) {
			frameSize = 2 * frameChannels;
		} else if (frameBits == 24) {
			frameSize = 3 * frameChannels;
		} else if (frameBits == 32) {
			enc = AudioFormat.Encoding.PCM_FLOAT;
			frameSize = 4 * frameChannels;
		}
		format = new AudioFormat(enc, frameRate, frameBits, frameChannels, frameSize, frameRate, false);
		return true;
	}
	
	public final void prepareBuffers() // call this after setting the length and format to prepare the mix buffers for rendering
	{
		// Requires allocateBuffers to have created sampleBuffers, because the block size comes
		// from sampleBuffers[0]. For a 4096-byte block at 16-bit stereo, frameSize is 4,
		// bufferSamples is 1024 × 2 = 2048 ints, and timePerBuffer is 2048 / (44100 × 2), about
		// 0.0232 s.
		final int frameSize = (int)(format.getChannels() * format.getSampleSizeInBits() / 8);
		final ByteArrayHolder availableSpace = sampleBuffers[0];
		final int bufferSamples = availableSpace.size / frameSize * format.getChannels(); // left + right channels
		final double timePerBuffer = (double)bufferSamples / ((double)format.getSampleRate() * format.getChannels());

		if (mixBuffer == null) mixBuffer = new IntArrayHolder();
		// Each holder is reallocated only when its sample count changed, so repeated starts with
		// the same format reuse memory.
		if (mixBuffer.size != bufferSamples) mixBuffer.allocate(bufferSamples);
		// scale is the block start time and offset the block duration; mixBuffers adds offset to
		// scale after each window.
		mixBuffer.scale = 0;
		mixBuffer.offset = timePerBuffer;

		if (mainMixBuffer == null) mainMixBuffer = new IntArrayHolder();
		if (sideMixBuffer == null) sideMixBuffer = new IntArrayHolder();
		if (mainMixBuffer.size != bufferSamples) mainMixBuffer.allocate(bufferSamples);
		if (sideMixBuffer.size != bufferSamples) sideMixBuffer.allocate(bufferSamples);

		// The static buffers shared by all tracks are kept at the same sample count as the mix
		// buffers, so one track render fills exactly one window.
		if (TrackState.sharedMix == null) TrackState.sharedMix = new IntArrayHolder();
		if (TrackState.sharedMix.size != bufferSamples) TrackState.sharedMix.allocate(bufferSamples);
		if (TrackState.sharedSide == null) TrackState.sharedSide = new IntArrayHolder();
		if (TrackState.sharedSide.size != bufferSamples) TrackState.sharedSide.allocate(bufferSamples);

		if (sideChainBufferA == null) sideChainBufferA = new IntArrayHolder();
		if (sideChainBufferA.size != bufferSamples) sideChainBufferA.allocate(bufferSamples);
		if (sideChainBufferB == null) sideChainBufferB = new IntArrayHolder();
		if (sideChainBufferB.size != bufferSamples) sideChainBufferB.allocate(bufferSamples);
	}
	
	/**
	 * Rounds the block size and the capture size up to whole frames: 1000 bytes at 24-bit stereo,
	 * with a frame of 6, becomes 1002. The block duration is then bytes / (rate × frame), so 4096
	 * / (44100 × 4) ≈ 0.0232 s. The ring, the shared TrackState buffers and the event windows are
	 * reallocated only when their count, size or duration changed.
	 */
	@Override
	public final void allocateBuffers(final int numBuffers, int bytesPerBuffer, final int eventCount, final double eventDuration, int targetSize)
	{
		int frameSize = (int)(format.getChannels() * format.getSampleSizeInBits() / 8);
		while (bytesPerBuffer % frameSize != 0) bytesPerBuffer++; // final buffer size must be a multiple of the frame size
		while (targetSize % frameSize != 0) targetSize++; // final buffer size must be a multiple of the frame size
		final double timePerBuffer = (double)bytesPerBuffer / ((double)format.getSampleRate() * frameSize);
		final double timeInActiveTarget = (double)targetSize / ((double)format.getSampleRate() * frameSize);
		if (sampleBuffers == null) sampleBuffers = new ByteArrayHolder[numBuffers];
		// A different buffer count replaces the whole ring, and each block is then created and
		// sized in the loop below.
		if (sampleBuffers.length != numBuffers) sampleBuffers = new ByteArrayHolder[numBuffers];
		for (int i = 0; i < numBuffers; i++)
		{
			if (sampleBuffers[i] == null) sampleBuffers[i] = new ByteArrayHolder();
			if (sampleBuffers[i].size != bytesPerBuffer) sampleBuffers[i].allocate(bytesPerBuffer);
			sampleBuffers[i].scale = 0;
			sampleBuffers[i].offset = timePerBuffer;
		}
		if (sourceBuffer == null) sourceBuffer = new ByteArrayHolder();
		if (secondaryBuffer == null) secondaryBuffer = new ByteArrayHolder();
		if (sourceBuffer.size != bytesPerBuffer) sourceBuffer.allocate(bytesPerBuffer);
		if (secondaryBuffer.size != bytesPerBuffer) secondaryBuffer.allocate(bytesPerBuffer);

		if (TrackState.sharedInput == null) TrackState.sharedInput = new ByteArrayHolder();
		if (TrackState.sharedInput.size != bytesPerBuffer) TrackState.sharedInput.allocate(bytesPerBuffer);
		if (TrackState.sharedOutput == null) TrackState.sharedOutput = new ByteArrayHolder();
		if (TrackState.sharedOutput.size != bytesPerBuffer) TrackState.sharedOutput.allocate(bytesPerBuffer);

		if (bufferX == null) bufferX = new ByteArrayHolder();
		if (bufferX.size != bytesPerBuffer) bufferX.allocate(bytesPerBuffer);
		if (bufferY == null) bufferY = new ByteArrayHolder();
		if (bufferY.size != bytesPerBuffer) bufferY.allocate(bytesPerBuffer);

		// recording input buffer
		if (inputBuffer == null) inputBuffer = new ByteArrayHolder();
		if (inputBuffer.size != targetSize) inputBuffer.allocate(targetSize);
		inputBuffer.scale = 0;
		inputBuffer.offset = timeInActiveTarget;
		// A new empty holder on every call; start2 sizes it only when capture needs depth
		// conversion.
		outputBuffer = new ByteArrayHolder();
		// No captured data is valid after a reallocation.
		inputLength = 0;

		//event windows
		if (eventQueues == null) eventQueues = new EventWindow[eventCount];
		if (eventQueues.length != eventCount) eventQueues = new EventWindow[eventCount];
		for (int i = 0; i < eventCount; i++)
		{
			if (eventQueues[i] == null) 
			{
				eventQueues[i] = new EventWindow();
				eventQueues[i].duration = eventDuration;
			}
			if (eventQueues[i].duration != eventDuration) 
			{
				eventQueues[i].duration = eventDuration;
			}
			// Every window's start time returns to 0; start2 sets the real start from position
			// before filling them.
			eventQueues[i].startTime = 0;
		}

		// pendingEvents and the shared event window get the same duration as the queue, so advance
		// moves all of them in equal steps.
		if (pendingEvents == null) pendingEvents = new EventWindow();
		if (pendingEvents.duration != eventDuration)
		{
			pendingEvents.duration = eventDuration;
		}
		if (TrackState.sharedEvents == null) TrackState.sharedEvents = new EventWindow();
		if (TrackState.sharedEvents.duration != eventDuration)
		{
			TrackState.sharedEvents.duration = eventDuration;
		}
	}
	
	/**
	 * Adds the player to the track, or prints a message and does nothing for a null player or a
	 * bad index.
	 */
	public final void setTrackEffect(final Player aEffect, final int index)
	{
		if (aEffect == null)
		{
			String message = new StringDecoder(new long[]{5962241175943234225L, -7054553523493181829L, -8856316252081015089L, 9128684154464845526L,
					-4715907017617736592L, -2259687836749345075L, 5750725179636710051L}).toString();
			System.out.println(message);
			return;
		}
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{-8542972791675206643L, 7618749904340017270L, -3205411710128549804L, -2830120090805276073L,
					4824261532247608089L, -2302694146555202840L, 6919623788811669849L}).toString();
			System.out.println(message);
			return;
		}
		tracks[index].addPlayer(aEffect);
	}
	
	/**
	 * A track with a non-null stream takes part in capture: start2 gives it a capture slot and
	 * storeInput records into it.
	 */
	public final void setTrackFile(final AudioStream stream, final int index)
	{
		if (stream == null)
		{
			String message = new StringDecoder(new long[]{-6252086477957595969L, 2265085790117143832L, 229724488551984365L, -7620517666022170903L,
					-1986087354317901821L, 2464107901841043707L, -7426920135267277867L, 3979710117498267741L}).toString();
			System.out.println(message);
			return;
		}
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{782914468355881177L, -2475911648563631899L, -3723052297031788544L, -7418553457686364494L,
					-2730700437849994328L, -1481162436446341620L, 5058648027074912454L}).toString();
			System.out.println(message);
			return;
		}
		tracks[index].stream = stream;
	}
	
	/**
	 * Closes the streams from last to first and deletes each one's file even when close failed,
	 * then empties the vector; it is used to throw away temporary MIDI renders.
	 */
	private static void releaseStreams(final Vector streams)
	{
		for (int i = streams.size() - 1; i >= 0; i--)
		{
			try
			{
				((AudioStream)streams.get(i)).close();
			}
			catch (final IOException ex)
			{
				System.out.println(ex);
			}
			new File(((AudioStream)streams.get(i)).getPath()).delete();
		}
		streams.removeAllElements();
	}
	
	/**
	 * Closes the output file and disposes the dialog. Each temporary stream is detached from its
	 * track, closed and deleted; streams and tracks are parallel vectors, so the same index pairs
	 * a stream with the track it was added to. A close or delete failure shows one dialog at the
	 * end, and the vectors themselves are left as they are.
	 */
	private static void cleanupRender(final AudioStream aOutputFile, final ProgressDialog progress, final Vector streams, final Vector tracks)
	{
		boolean clean = true;
		try
		{
			aOutputFile.close();
		}
		catch (final IOException ex)
		{
			System.out.println(ex);
		}
		if (progress != null) progress.dispose();
		for (int i = streams.size() - 1; i >= 0; i--)
		{
			((TrackState)tracks.get(i)).removePlayer((Player)streams.get(i));
			try
			{
				((AudioStream)streams.get(i)).close();
			}
			catch (final IOException ex)
			{
				clean = false;
			}
			File loc = new File(((AudioStream)streams.get(i)).getPath());
			if (!loc.delete()) clean = false;
		}
		if (!clean)
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-3657366927663907012L,
					5461454612341311460L, -2385656190301036682L, -6431246664913579394L, 924987327390240254L,
					1854390594639937817L}).toString()),
			Messages.lookupPath(new StringDecoder(new long[]{-3670117742435092212L, 1794887765615314182L}).toString()), JOptionPane.OK_OPTION);
		}
	}
	
	/**
	 * Renders the whole mix, or the selection, to a new audio file. MIDI events are first turned
	 * into temporary wave files using the sound bank and attached to their tracks as audio
	 * players. The mix is then produced block by block through mixBuffers with peak collection
	 * off, and the header is rewritten once the end is reached. Returns true only on that
	 * completed path; every failure or cancel cleans up the temporary files and returns false.
	 */
	public final boolean render(String folderPath, boolean folderPathIsFile, boolean overwrite, boolean doSelection, double selectStart, boolean doFade, final ProgressDialog progress, final boolean canPrompt)
	{
		boolean containsMidi = false;
		// The exact class is compared, so subclasses of MidiPlayer are not counted here.
		for (int i = 0; i < tracks.length && !containsMidi; i++) // first check if have any midi
		{
			for (int ii = 0; ii < tracks[i].events.size() && !containsMidi; ii++)
			{
				if (tracks[i].getEvent(ii).getClass() == MidiPlayer.class) containsMidi = true;
			}
		}
		
		boolean needSoundFont = false;
		if (SessionSettings.soundBankPath == null) needSoundFont = true;
		else if (!new File(SessionSettings.soundBankPath).exists()) needSoundFont = true;
		if (needSoundFont && containsMidi)
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-5973896275282006498L,
					8586296294336886356L, -6459047391558537016L, -7220952864317177705L, -2345608510239967583L,
					-3916660762359510561L}).toString())
			+ ". \n" + Messages.lookupPath(new StringDecoder(new long[]{1571519611573650205L, 8057091689054373723L, -2335996783707096999L,
					-2363309902230273779L, 1405741482304939144L, 8169804760961555660L, -774443193291555491L, -6143775902524511329L,
					-2793190442345527586L, 8723076104733700417L}).toString()),
			Messages.lookupPath(new StringDecoder(new long[]{-5002558480543591244L, -3880288591393294318L}).toString()), JOptionPane.OK_OPTION);
			// Without a sound bank file the MIDI events are left out and the render goes on with
			// audio only.
			containsMidi = false;
		}
		
		Vector streams = new Vector(0);
		Vector trackStows = new Vector(0);
		Vector midiStows = new Vector(0);
		if (containsMidi)
		{
			String path = "";
			// try-with-resources closes the sound bank reader on every exit, including the early
			// returns inside.
			try (DlsReader soundFontReader = new DlsReader(SessionSettings.soundBankPath,
					new StringDecoder(new long[]{344634417926743781L, 7402013750263162380L}).toString(), false))
			{
				path = soundFontReader.getPath();
				if (progress != null) progress.setStatusText(Messages.lookupPath(new StringDecoder(new long[]{5118670614036089648L,
						-3007855855794181994L, 5028266561612132616L, 752147634278315025L, -5289365048411850268L,
						-8713803052975068175L}).toString())
				+ "...");
			
				if (!soundFontReader.load())
				{
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{8436444026337972776L,
							-4113060678502287551L, -1945949936179994659L, 3542966049328669481L, -4803307719709737527L}).toString())
					+ new StringDecoder(new long[]{-2239739321962806667L, -3791347583879604915L}).toString()
					+ soundFontReader.getPath(),
					Messages.lookupPath(new StringDecoder(new long[]{-5002558480543591244L, -3880288591393294318L}).toString()), JOptionPane.OK_OPTION);
					if (progress != null) progress.dispose();
					return false;
				}
				if (progress != null && progress.cancelled) return false;
				if (containsMidi)
				{
					if (progress != null) progress.setStatusText(Messages.lookupPath(new StringDecoder(new long[]{-8027148491713791392L,
							-5490611310616876599L, 2200960524490151996L, 2685506922939409103L}).toString())
					+ "...");
					for (int i = 0; i < tracks.length; i++)
					{
						for (int ii = 0; ii < tracks[i].events.size(); ii++)
						{
							if (tracks[i].getEvent(ii).getClass() == MidiPlayer.class)
							{
								File midiFile = new File(tracks[i].getEvent(ii).getTitle());
								Sequence midiSequence = MidiSystem.getSequence(midiFile);
								
								String midiFinalName = midiFile.getPath();
								if (midiFinalName.toLowerCase().endsWith(new StringDecoder(new long[]{-4297643945438656958L,
										-7569814615431388724L}).toString())) midiFinalName = midiFinalName.substring(0, midiFinalName.length() -  4);
								String tempName = midiFinalName + new StringDecoder(new long[]{78774313711261171L, -1576923582893430888L}).toString();
								try (WaveFile tempWave = new WaveFile(MidiProject.buildUniqueName(tempName, true),
										new StringDecoder(new long[]{-4264212245806997674L, 2303486269538045622L}).toString(), true, format))
								{
									// A positive result also shows a dialog; any non-zero result,
									// negative values included, discards the MIDI renders made so
									// far and ends the render.
									int renderResult = MidiProject.renderSequence(midiSequence, tempWave, format, soundFontReader, progress);
									if (renderResult > 0)
									{
										JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{
												8436444026337972776L, -4113060678502287551L, -1945949936179994659L, 3542966049328669481L,
												-4803307719709737527L}).toString())
										+ new StringDecoder(new long[]{-2239739321962806667L, -3791347583879604915L}).toString()
										+ tempWave.getPath(),
										Messages.lookupPath(new StringDecoder(new long[]{-5002558480543591244L, -3880288591393294318L}).toString()), JOptionPane.OK_OPTION);
									}
									if (renderResult != 0)
									{
										releaseStreams(streams);
										if (progress != null) progress.dispose();
										return false;
									}
									// The temporary wave is reopened for reading, and a non-zero
									// header parse result means it cannot be used.
									AudioStream audioStream = new AudioStream(tempWave.getPath(), "r", false);
									if (audioStream.parseHeader() != 0)
									{
										audioStream.close();
										releaseStreams(streams);
										if (progress != null) progress.dispose();
										return false;
									}
									// Three parallel vectors: the same index gives the stream, the
									// track it will join and the MIDI player whose timing it
									// copies.
									streams.add(audioStream);
									trackStows.add(tracks[i]);
									midiStows.add(((MidiPlayer)tracks[i].getEvent(ii)));
								}
							}
						}
					}
				}
			}
			catch (final IOException | InvalidMidiDataException ex)
			{
				String ie = new StringDecoder(new long[]{5702659703818068279L, -8322392664756200137L, 5959384680710969575L, -6891008002560866552L,
						7560750045760152284L, -3981932293835350347L}).toString()
				+ ex;
				System.out.println(ie);
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{8436444026337972776L,
						-4113060678502287551L, -1945949936179994659L, 3542966049328669481L, -4803307719709737527L}).toString())
				+ new StringDecoder(new long[]{-2239739321962806667L, -3791347583879604915L}).toString()
				+ path, Messages.lookupPath(new StringDecoder(new long[]{-5002558480543591244L, -3880288591393294318L}).toString()), JOptionPane.OK_OPTION);
				releaseStreams(streams);
				if (progress != null) progress.dispose();
				return false;
			}
		}
		// Streams are attached only after all MIDI renders have succeeded, so an early failure
		// never leaves extra players on the tracks.
		if (containsMidi)
		{
			for (int i = 0; i < streams.size(); i++)
			{
				((AudioStream)streams.get(i)).setStartTime(((MidiPlayer)midiStows.get(i)).position);
				((AudioStream)streams.get(i)).setTrimStart(((MidiPlayer)midiStows.get(i)).loopStart, false);
				((AudioStream)streams.get(i)).setTrimLength(((MidiPlayer)midiStows.get(i)).loopLength);
				((TrackState)trackStows.get(i)).addPlayer((Player)streams.get(i));
			}
		}
		
		if (progress != null) progress.setStatusText(Messages.lookupPath(new StringDecoder(new long[]{-5102710073495849860L,
				-6046121411969032272L}).toString())
		+ "...");
		String baseName = folderPath;
		
		// For a folder, a separator is added when the path does not end with one, followed by a
		// fixed file name; buildUniqueName then applies the overwrite flag.
		if (!folderPathIsFile)
		{
			if (!baseName.endsWith(System.getProperty(new StringDecoder(new long[]{6334994769441132904L, -7600397595292659966L,
					-7680441304015281026L}).toString()))) baseName = baseName + File.separator;
			baseName = baseName + new StringDecoder(new long[]{8843074242001300079L, -4594340694340750337L}).toString();
		}
		String uniqueName = MidiProject.buildUniqueName(baseName, overwrite);
		
		sourceBuffer.scale = 0;
		TrackState.sharedInput.scale = 0;
		// The duration of the source buffer is bytes / (rate × channels × bytes per sample): 4096
		// / (44100 × 2 × 2) ≈ 0.0232 s.
		sourceBuffer.offset = sourceBuffer.size / ((double)format.getSampleRate() * format.getChannels() * format.getSampleSizeInBits() / 8.0);
		TrackState.sharedInput.offset = sourceBuffer.offset;
		prepareBuffers();
		mainMixBuffer.scale = 0;
		TrackState.sharedMix.scale = 0;
		// The duration of the mix window is samples / (rate × channels), which is the same 0.0232
		// s for 2048 ints.
		mainMixBuffer.offset = mainMixBuffer.size / ((double)format.getSampleRate() * format.getChannels());
		TrackState.sharedMix.offset = mainMixBuffer.offset;
		
		try
		{
			outputFile = new AudioStream(uniqueName, new StringDecoder(new long[]{6959166603335385292L, 1239683556212831723L}).toString(), true);
			outputFile.setFormat(format);
			if (outputFile.failed)
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{217876631033768101L,
						-7543014458611755413L, 5561535403999040070L, 7595012394786770541L}).toString()),
				Messages.lookupPath(new StringDecoder(new long[]{-8143303687577149783L, -6893894479028091880L}).toString()), JOptionPane.OK_OPTION);
				cleanupRender(outputFile, progress, streams, trackStows);
				return false;
			}
			
			outputFile.restart();
			outputFile.writeHeader();
			
			if (doSelection) length = selectStart;
			// The progress range is the number of blocks; for example, 60 s / 0.0232 s gives about
			// 2583 steps.
			if (progress != null) progress.setRange(0, (int)(length / sourceBuffer.offset));
			int sampleCounter = 0;
			if (progress != null) progress.setProgress(0);
			
			long fileBytes = 0;
			if (doSelection)
			{
				length = selectStart;
				// Byte count of the selection, computed as whole frames × bytes per frame: 10 s at
				// 44100 Hz in 16-bit stereo gives 441000 × 4 = 1,764,000 bytes.
				fileBytes = (long)(outputFile.getFormat().getSampleRate() * length) * (outputFile.getFormat().getSampleSizeInBits() * outputFile.getFormat().getChannels() / 8);
			}
			else
			{
				// Without a selection the render runs to the latest playback end over all tracks.
				length = getLength();
			}
			
			// loadConfig runs only when prompting is allowed. If it fails and the length is over
			// 30 s, the render is cut to 30 s and autoStop is set; otherwise autoStop is cleared.
			if (canPrompt && !loadConfig() && length > 30.0)
			{
				length = Math.min(length, 30.0);
				autoStop = true;
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{2524930726108354793L,
						1747614296373343900L, 4125869042262808662L, 3643221540041067996L, 5439626978377933104L, -5739058062740971475L,
						-1703653278820563690L, -6786585443620487518L, -528973295939406815L}).toString()),
				Messages.lookupPath(new StringDecoder(new long[]{4517299385610033477L, 5291023171998185499L}).toString()), JOptionPane.OK_OPTION);
			}
			else autoStop = false;
			
			if (sourceBuffer.size > 0 && mainMixBuffer.size > 0)
			{
				// Every track is rewound so the file starts from the tracks' beginnings.
				for (int i = 0; i < tracks.length; i++) tracks[i].rewindTrack();
				
				long fileCounter = 0;
				while (true)
				{
					// render never moves readIndex or writeIndex. Because the two are always
					// equal, the block written next is the one mixBuffers has just filled.
					if (!mixBuffers(doFade, false)) // do not collect peaks here
					{
						JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{4118098469416870504L,
								8775364101601674242L, -7079939872192031605L, -2140243516701608508L, -8527990898674016759L,
								-6093563805552759739L}).toString()),
						Messages.lookupPath(new StringDecoder(new long[]{8087373410436330114L, 6626106090192828932L}).toString()), JOptionPane.OK_OPTION);
						cleanupRender(outputFile, progress, streams, trackStows);
						return false;
					}
					int bytesWritten = sampleBuffers[readIndex].size;
					// With a selection the last block is clipped to the bytes still owed, so the
					// file holds exactly fileBytes of audio.
					if (doSelection) bytesWritten = (int)Math.min(bytesWritten, fileBytes - fileCounter);
					outputFile.write(sampleBuffers[readIndex].data, 0, bytesWritten);
					fileCounter += (long)(bytesWritten);
					sampleCounter++;
					if (progress != null) progress.setProgress(sampleCounter);
					// The end test comes after the write, so the block that crosses length is
					// still stored.
					if (sourceBuffer.scale > length || mainMixBuffer.scale > length) // end of rendered buffer reached, exit loop
					{
						// The final byte count is set before the text chunk and the header are
						// written again, so the header can describe the data that was actually
						// written.
						outputFile.setBytesWritten(fileCounter);
						if (!outputFile.writeTextChunk())
						{
							JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{4118098469416870504L,
									8775364101601674242L, -7079939872192031605L, -2140243516701608508L, -8527990898674016759L,
									-6093563805552759739L}).toString()),
							Messages.lookupPath(new StringDecoder(new long[]{8087373410436330114L, 6626106090192828932L}).toString()), JOptionPane.OK_OPTION);
							cleanupRender(outputFile, progress, streams, trackStows); // resets what is playing back and nulls streams
							return false;
						}
						if (!outputFile.writeHeader())
						{
							JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{4118098469416870504L,
									8775364101601674242L, -7079939872192031605L, -2140243516701608508L, -8527990898674016759L,
									-6093563805552759739L}).toString()),
							Messages.lookupPath(new StringDecoder(new long[]{8087373410436330114L, 6626106090192828932L}).toString()), JOptionPane.OK_OPTION);
							cleanupRender(outputFile, progress, streams, trackStows); // resets what is playing back and nulls streams
							return false;
						}
						cleanupRender(outputFile, progress, streams, trackStows); // resets what is playing back and nulls streams
						return true;
					}
					// Cancel is checked once per block, after the block has been written.
					if (progress != null && progress.cancelled)
					{
						cleanupRender(outputFile, progress, streams, trackStows); // resets what is playing back and nulls streams
						return false;
					}
				}
			}
			// Reached only when the source buffer or the mix buffer has zero size.
			String sze = new StringDecoder(new long[]{-6240099407986993027L, 5893886735035338254L, -8139894840510245290L, 1037987462341032409L,
					-4449504379776536336L, -7779073977120249869L, 3156502348286409429L}).toString();
			System.out.println(sze);
			cleanupRender(outputFile, progress, streams, trackStows); // resets what is playing back and nulls streams
			return false;
		}
		catch (final IOException ex)
		{
			if (progress != null && progress.isShowing()) progress.dispose();
			String ie = new StringDecoder(new long[]{3150723292960323923L, -6982856525460876860L, 7217307921319351530L, -7847864108973540310L,
					1114363681910781986L, 7013911264281119404L}).toString()
			+ ex;
			System.out.println(ie);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{4118098469416870504L,
					8775364101601674242L, -7079939872192031605L, -2140243516701608508L, -8527990898674016759L,
					-6093563805552759739L}).toString()),
			Messages.lookupPath(new StringDecoder(new long[]{8087373410436330114L, 6626106090192828932L}).toString()), JOptionPane.OK_OPTION);
			if (outputFile != null)
			{
				try
				{
					outputFile.close();
				}
				catch (final IOException closeEx)
				{
					System.out.println(closeEx);
				}
			}
			// On an I/O error the temporary MIDI streams are detached from their tracks before
			// releaseStreams closes them and deletes their files.
			for (int i = streams.size() - 1; i >= 0; i--)
				((TrackState)trackStows.get(i)).removePlayer((Player)streams.get(i));
			releaseStreams(streams);
			return false;
		}
	}
	
	public final boolean storeInput(final int slot) // hands the recorded input to every track recording from the given input slot
	{
		for (int i = 0; i < tracks.length; i++)
		{
			// When snapToGrid is on and the session depth is above 16 bits, start2 opens capture
			// at 16 bits, so each little-endian 16-bit sample is widened before recording.
			if (SessionSettings.snapToGrid && format.getSampleSizeInBits() > 16)
			{
				// the line records 16 bit samples, so convert them to the session depth
				if (format.getSampleSizeInBits() == 24)
				{
					int in = 0;
					int out = 0;
					while (in < inputLength)
					{
						// The sample is scaled by 8388607 / 32767, so 16384 becomes about 4194431
						// and is stored as three little-endian bytes.
						float value = Math.min(Math.max((short)(((inputBuffer.data[in + 1] & 0xff) << 8) + (inputBuffer.data[in] & 0xff))
								/ 32767.0F * 8.388607E06F, -8.388607E06F), 8.388607E06F);
						outputBuffer.data[out] = (byte)(int)value;
						outputBuffer.data[out + 1] = (byte)((int)value >>> 8);
						outputBuffer.data[out + 2] = (byte)((int)value >>> 16);
						in += 2;
						out += 3;
					}
				}
				else if (format.getSampleSizeInBits() == 32)
				{
					int in = 0;
					int out = 0;
					while (in < inputLength)
					{
						// The sample is divided by 32767 and clamped to [-1, 1], so -32768 gives
						// -1.00003, which is clamped to -1.0; the IEEE bits are stored low byte
						// first.
						int bits = Float.floatToIntBits(Math.min(Math.max((short)(((inputBuffer.data[in + 1] & 0xff) << 8)
								+ (inputBuffer.data[in] & 0xff)) / 32767.0F, -1.0F), 1.0F));
						outputBuffer.data[out] = (byte)bits;
						outputBuffer.data[out + 1] = (byte)(bits >>> 8);
						outputBuffer.data[out + 2] = (byte)(bits >>> 16);
						outputBuffer.data[out + 3] = (byte)(bits >>> 24);
						in += 2;
						out += 4;
					}
				}
				// The byte count grows with the depth: 4096 captured bytes become 4096 × 24 / 16 =
				// 6144 at 24 bits. The first track whose record call fails stops the method with
				// false.
				if (tracks[i].slot == slot && tracks[i].stream != null && !tracks[i].record(outputBuffer, inputLength * format.getSampleSizeInBits() / 16)) return false;
			}
			else
			{
				if (tracks[i].slot == slot && tracks[i].stream != null && !tracks[i].record(inputBuffer, inputLength)) return false;
			}
		}
		return true;
	}
	
	/**
	 * Clears the target block and the int mix by copying in the silence held in sharedOutput and
	 * sharedSide, which start2 fills. Each window then renders every track, applies any side-chain
	 * effects, adds the track into the mix with gain and pan, and records meter peaks. Afterwards
	 * the mix is converted to the output depth, the used size is marked, and the transport flags
	 * decide the next window time. Returns false as soon as any track render fails.
	 */
	private boolean mixBuffers(final boolean doFade, final boolean addPeaks) // mixes all tracks into the next sample buffer
	{
		final int bufferBytes = sampleBuffers[writeIndex].size;
		System.arraycopy(TrackState.sharedOutput.data, 0, sampleBuffers[writeIndex].data, 0, bufferBytes);
		final int mixSamples = mixBuffer.size;
		System.arraycopy(TrackState.sharedSide.data, 0, mixBuffer.data, 0, mixSamples);
		// Normally 1. After start2 has halved the source buffer twice, a 4096-byte block over a
		// 1024-byte source gives 4 windows.
		final int windows = bufferBytes / sourceBuffer.size;
		for (int window = 0; window < windows; window++)
		{
			final int[] trackData = mainMixBuffer.data;
			final int[] mixData = mixBuffer.data;
			// Each window's samples are placed one after another in mixBuffer, starting at window
			// × window size.
			final int mixOffset = window * mainMixBuffer.size;
			final int windowSize = mainMixBuffer.size;
			final float sampleRate = format.getSampleRate();
			final int channels = format.getChannels();
			boolean ok = true;
			trackLoop:
			for (int t = 0; t < tracks.length; t++)
			{
				// Reset to 0 for every window, so the peak check below fires at the first sample
				// pair whose time is more than 0.1 s.
				levelTimes[t] = 0;
				// visible is cleared before rendering; only a render that sets it lets effects and
				// mixing run below.
				mainMixBuffer.visible = false;
				final TrackState track = tracks[t];
				if (track != null)
				{
					// A failing render stops all tracks, and the method returns false after the
					// loop.
					if (!track.render(mainMixBuffer, sideMixBuffer, renderLoop, format, autoStop))
					{
						ok = false;
						break;
					}
					for (int e = 0; e < track.effects.size(); e++)
					{
						if (((EffectSlot)track.effects.get(e)).getEffect().allowsSideChaining())
						{
							// The side-chain source is the track at the slot's selected index; its
							// render gets the same window times so both signals line up.
							final TrackState source = tracks[((EffectSlot)track.effects.get(e)).getSelectedIndex()];
							sideChainBufferA.scale = mainMixBuffer.scale;
							sideChainBufferA.offset = mainMixBuffer.offset;
							sideChainBufferB.scale = mainMixBuffer.scale;
							sideChainBufferB.offset = mainMixBuffer.offset;
							if (!source.render(sideChainBufferA, sideChainBufferB, renderLoop, format, autoStop))
							{
								ok = false;
								break trackLoop;
							}
							final EffectSlot slot = (EffectSlot)track.effects.get(e);
							// The effect runs when it has no start or the window ends at or after
							// the start, when it has no end or the window begins at or before the
							// end, and when it is unmuted on a visible track. For example, a start
							// of 2.0 s and a window from 1.98 to 2.003 s overlap, so the effect
							// applies.
							if ((!(slot.getStartTime() >= 0.0) || !(mainMixBuffer.scale + mainMixBuffer.offset < slot.getStartTime()))
									&& (!(slot.getEndTime() >= 0.0) || !(mainMixBuffer.scale > slot.getEndTime())) && !slot.isMuted() && mainMixBuffer.visible)
							{
								slot.getEffect().apply(mainMixBuffer.data, sideChainBufferA.data, format.getChannels(), format.getSampleRate(),
										mainMixBuffer.scale, slot.getDry(), slot.getWet(), slot.getGainEnvelope(), slot.getPitchEnvelope(),
										Math.max(slot.getStartTime(), 0.0), slot.getEndTime() < 0.0 ? Double.POSITIVE_INFINITY : slot.getEndTime());
							}
						}
					}
					if (mainMixBuffer.visible)
					{
						// Converts decibels to a linear factor: -6 dB gives 10^(-0.3) ≈ 0.501.
						final float trackGain = (float)Math.pow(10.0, track.gainDb / 20.0F);
						final float trackPan = track.pan;
						final Envelope gainEnvelope = track.gainEnvelope;
						final Envelope panEnvelope = track.panEnvelope;
						int s = 0;
						while (s < windowSize)
						{
							// Samples are interleaved, so sample s lies at s / (channels × rate)
							// seconds into the window, and a left/right pair shares almost the
							// same time.
							final double time = mainMixBuffer.scale + (double)s / (channels * sampleRate);
							final float pan = (float)panEnvelope.getValueAt(time);
							// The envelope value is treated as a fraction of 40 dB: 0.5 gives 20
							// dB, a factor of 10, and 0 gives a factor of 1.
							final float gain = (float)Math.pow(10.0, gainEnvelope.getValueAt(time) * 40.0 / 20.0);
							final float left = mixData[mixOffset + s];
							// The left weight is (1 − pan)(1 − trackPan), which is 1 at centre;
							// full left (−1) doubles the left weight and makes the right weight
							// (pan + 1) zero.
							final float leftAdd = (1.0F - pan) * (gain * ((1.0F - trackPan) * (trackGain * trackData[s])));
							// Levels are normalised so that a full-scale int (2^31) reads as 1.0.
							final float leftLevel = Math.abs(leftAdd) / 2.1474836E09F;
							if (levelLeft[t] < leftLevel) levelLeft[t] = leftLevel;
							// The sum is clamped to the int range before the cast, so loud tracks
							// saturate instead of wrapping.
							mixData[mixOffset + s] = (int)Math.min(Math.max(left + leftAdd, -2.1474836E09F), 2.1474836E09F);
							s++;
							final float right = mixData[mixOffset + s];
							final float rightAdd = (pan + 1.0F) * (gain * ((trackPan + 1.0F) * (trackGain * trackData[s])));
							final float rightLevel = Math.abs(rightAdd) / 2.1474836E09F;
							if (levelRight[t] < rightLevel) levelRight[t] = rightLevel;
							mixData[mixOffset + s] = (int)Math.min(Math.max(right + rightAdd, -2.1474836E09F), 2.1474836E09F);
							s++;
							// Once more than 0.1 s has passed since the last peak, the held
							// maximum becomes a peak, unless it falls within 0.2 s of the end or
							// peaks are off, and the hold restarts.
							if (levelTimes[t] < time - 0.1)
							{
								if (time < length - 0.2 && addPeaks) track.addPeak(new PeakEvent(levelLeft[t], levelRight[t], time));
								levelLeft[t] = 0.0F;
								levelRight[t] = 0.0F;
								levelTimes[t] = time;
							}
						}
					}
					else
					{
						// A track that produced no audio still moves its meter clock forward at
						// odd (right-channel) samples and emits zero peaks.
						for (int s = 0; s < windowSize; s++)
						{
							if (s % 2 != 0)
							{
								final double time = mainMixBuffer.scale + (double)s / (channels * sampleRate);
								if (levelTimes[t] < time - 0.1)
								{
									if (time < length - 0.2 && addPeaks) track.addPeak(new PeakEvent(0.0F, 0.0F, time));
									levelLeft[t] = 0.0F;
									levelRight[t] = 0.0F;
									levelTimes[t] = time;
								}
							}
						}
					}
				}
				// With doFade, each track is rendered again at the window time plus one length,
				// without looping, and added to the same window so the material after the loop
				// point overlaps the start. The scales are restored afterwards.
				if (doFade) // also mix in the signal one document length further on
				{
					mainMixBuffer.visible = false;
					final double start = mainMixBuffer.scale;
					mainMixBuffer.scale = start + length;
					sideMixBuffer.scale = start + length;
					TrackState.sharedMix.scale = start + length;
					if (track != null)
					{
						if (!tracks[t].render(mainMixBuffer, sideMixBuffer, false, format, autoStop))
						{
							ok = false;
							break;
						}
						for (int e = 0; e < track.effects.size(); e++)
						{
							if (((EffectSlot)track.effects.get(e)).getEffect().allowsSideChaining())
							{
								final TrackState source = tracks[((EffectSlot)track.effects.get(e)).getSelectedIndex()];
								sideChainBufferA.scale = mainMixBuffer.scale;
								sideChainBufferA.offset = mainMixBuffer.offset;
								sideChainBufferB.scale = mainMixBuffer.scale;
								sideChainBufferB.offset = mainMixBuffer.offset;
								if (!source.render(sideChainBufferA, sideChainBufferB, renderLoop, format, autoStop))
								{
									ok = false;
									break trackLoop;
								}
								final EffectSlot slot = (EffectSlot)track.effects.get(e);
								// In this second pass side-chain effects are applied whenever they
								// are unmuted on a visible track, with no start or end window
								// test.
								if (!slot.isMuted() && mainMixBuffer.visible)
								{
									slot.getEffect().apply(mainMixBuffer.data, sideChainBufferA.data, format.getChannels(), format.getSampleRate(),
											mainMixBuffer.scale, slot.getDry(), slot.getWet(), slot.getGainEnvelope(), slot.getPitchEnvelope(),
											Math.max(slot.getStartTime(), 0.0), slot.getEndTime() < 0.0 ? Double.POSITIVE_INFINITY : slot.getEndTime());
								}
							}
						}
						if (mainMixBuffer.visible)
						{
							final float trackGain = (float)Math.pow(10.0, track.gainDb / 20.0F);
							final float trackPan = track.pan;
							final Envelope gainEnvelope = track.gainEnvelope;
							final Envelope panEnvelope = track.panEnvelope;
							for (int s = 0; s < windowSize; s++)
							{
								final double time = mainMixBuffer.scale + (double)s / (channels * sampleRate);
								final float gain = (float)Math.pow(10.0, gainEnvelope.getValueAt(time));
								final float pan = (float)panEnvelope.getValueAt(time);
								mixData[mixOffset + s] = (int)Math.min(Math.max(mixData[mixOffset + s]
										+ (1.0F - pan) * (gain * ((1.0F - trackPan) * (trackGain * trackData[s]))), -2.1474836E09F), 2.1474836E09F);
								s++;
								mixData[mixOffset + s] = (int)Math.min(Math.max(mixData[mixOffset + s]
										+ (pan + 1.0F) * (gain * ((trackPan + 1.0F) * (trackGain * trackData[s]))), -2.1474836E09F), 2.1474836E09F);
							}
						}
					}
					// The three scales go back to the window start so the transport step below
					// works from the normal time.
					mainMixBuffer.scale = start;
					sideMixBuffer.scale = start;
					TrackState.sharedMix.scale = start;
				}
			}
			if (!ok) return false;
			
			// convert the mix to the output sample format
			final int mixedSize = mixBuffer.size;
			final int[] mixed = mixBuffer.data;
			final byte[] out = sampleBuffers[writeIndex].data;
			int o = 0;
			if (format.getSampleSizeInBits() == 8)
			{
				for (int s = 0; s < mixedSize; s += 2)
				{
					// For 8-bit output a value is divided by 2^31, multiplied by 127 and offset by
					// 128, so silence (0) becomes 128.
					out[s] = (byte)((int)(mixed[s] / 2.1474836E09F * 127.0F) + 128);
					out[s + 1] = (byte)((int)(mixed[s + 1] / 2.1474836E09F * 127.0F) + 128);
				}
			}
			else if (format.getSampleSizeInBits() != 16 && (format.getSampleSizeInBits() <= 16 || !SessionSettings.showGrid))
			{
				if (format.getSampleSizeInBits() == 24)
				{
					int s = 0;
					while (s < mixedSize)
					{
						// 24-bit: half scale (2^30) becomes 8388607 / 2, and the cast gives
						// 4194303, stored in three little-endian bytes.
						final float left = mixed[s] / 2.1474836E09F * 8.388607E06F;
						out[o] = (byte)(int)left;
						out[o + 1] = (byte)((int)left >>> 8);
						out[o + 2] = (byte)((int)left >>> 16);
						final float right = mixed[s + 1] / 2.1474836E09F * 8.388607E06F;
						out[o + 3] = (byte)(int)right;
						out[o + 4] = (byte)((int)right >>> 8);
						out[o + 5] = (byte)((int)right >>> 16);
						s += 2;
						o += 6;
					}
				}
				else if (format.getSampleSizeInBits() == 32)
				{
					int s = 0;
					while (s < mixedSize)
					{
						// 32-bit float: the value divided by 2^31, with its IEEE bits stored low
						// byte first.
						final int left = Float.floatToIntBits(mixed[s] / 2.1474836E09F);
						out[o] = (byte)left;
						out[o + 1] = (byte)(left >>> 8);
						out[o + 2] = (byte)(left >>> 16);
						out[o + 3] = (byte)(left >>> 24);
						final int right = Float.floatToIntBits(mixed[s + 1] / 2.1474836E09F);
						out[o + 4] = (byte)right;
						out[o + 5] = (byte)(right >>> 8);
						out[o + 6] = (byte)(right >>> 16);
						out[o + 7] = (byte)(right >>> 24);
						s += 2;
						o += 8;
					}
				}
			}
			else
			{
				int s = 0;
				while (s < mixedSize)
				{
					// 16-bit: −2^30 becomes −16383.5, and the cast truncates toward zero to
					// −16383.
					final float left = mixed[s] / 2.1474836E09F * 32767.0F;
					out[o] = (byte)(int)left;
					out[o + 1] = (byte)((int)left >>> 8);
					final float right = mixed[s + 1] / 2.1474836E09F * 32767.0F;
					out[o + 2] = (byte)(int)right;
					out[o + 3] = (byte)((int)right >>> 8);
					s += 2;
					o += 4;
				}
			}
			
			// When looping in seekMode and this window crosses length, only the samples before
			// length are marked used, rounded down to a whole frame and never below one frame.
			// Example: length 10.0, window start 9.99, 44100 Hz stereo gives 0.01 × 44100 × 2 =
			// 882 samples, or 1764 bytes at 16 bits.
			if (seekMode && mainMixBuffer.scale < length && renderLoop && mainMixBuffer.scale + mainMixBuffer.offset >= length)
			{
				// only part of this window is used before the loop point
				final int frameChannels = format.getChannels();
				int remaining = (int)((length - mainMixBuffer.scale) * format.getSampleRate() * frameChannels);
				while (remaining > frameChannels && remaining % frameChannels != 0) remaining--;
				final int used = Math.max(remaining, frameChannels);
				mixBuffer.allocatedSize = used;
				mainMixBuffer.allocatedSize = used;
				sampleBuffers[writeIndex].allocatedSize = used * format.getSampleSizeInBits() / 8;
				if (SessionSettings.showGrid && format.getSampleSizeInBits() > 16 && addPeaks)
				{
					// When the output line runs at 16 bits for a deeper session, the byte count is
					// scaled by 16 / depth: 2646 bytes at 24 bits becomes 1764.
					sampleBuffers[writeIndex].allocatedSize = (sampleBuffers[writeIndex].allocatedSize << 4) / format.getSampleSizeInBits();
				}
			}
			else
			{
				mainMixBuffer.allocatedSize = mainMixBuffer.size;
				if (SessionSettings.showGrid && format.getSampleSizeInBits() > 16 && addPeaks)
				{
					sampleBuffers[writeIndex].allocatedSize = (sampleBuffers[writeIndex].size << 4) / format.getSampleSizeInBits();
				}
				else
				{
					sampleBuffers[writeIndex].allocatedSize = sampleBuffers[writeIndex].size;
				}
				mixBuffer.allocatedSize = mixBuffer.size;
			}
			
			// Only one transport action applies per window, in this priority: stop, restart, fast
			// forward, rewind, then a normal step. Stop and restart also clear every track's
			// peaks.
			if (stopRequested)
			{
				mainMixBuffer.scale = 0;
				TrackState.sharedMix.scale = mainMixBuffer.scale;
				for (int t = 0; t < tracks.length; t++) tracks[t].peaks.removeAllElements();
			}
			else if (restartRequested)
			{
				// Restart goes to half a second before the latest playback end, but never below 0.
				mainMixBuffer.scale = Math.max(getLength() - 0.5, 0.0);
				TrackState.sharedMix.scale = mainMixBuffer.scale;
				for (int t = 0; t < tracks.length; t++) tracks[t].peaks.removeAllElements();
			}
			else if (fastForwardRequested)
			{
				// Fast forward moves three windows ahead and reduces timeOffset by two window
				// durations in microseconds: a 0.0232 s window gives 46400 µs.
				mainMixBuffer.scale = mainMixBuffer.scale + 3.0 * mainMixBuffer.offset;
				TrackState.sharedMix.scale = mainMixBuffer.scale;
				timeOffset -= 2.0 * mainMixBuffer.offset * 1E06;
			}
			else if (rewindRequested)
			{
				// Rewind moves three windows back but never below 0.5 s. timeOffset grows by one
				// window plus the actual jump, using the shared scale, which still holds the old
				// time. Example: old 5.0, new 4.9304, window 0.0232 gives 0.0928 s, or 92800 µs.
				mainMixBuffer.scale = Math.max(0.5, mainMixBuffer.scale - 3.0 * mainMixBuffer.offset);
				timeOffset += (mainMixBuffer.offset - mainMixBuffer.scale + TrackState.sharedMix.scale) * 1E06;
				TrackState.sharedMix.scale = mainMixBuffer.scale;
			}
			else
			{
				mainMixBuffer.scale = mainMixBuffer.scale + mainMixBuffer.offset;
				TrackState.sharedMix.scale = mainMixBuffer.scale;
				// While looping, passing length sends all three window clocks back to position.
				if (mainMixBuffer.scale > length && renderLoop)
				{
					mainMixBuffer.scale = position;
					sideMixBuffer.scale = position;
					TrackState.sharedMix.scale = position;
				}
				// The used part of the window is added to the current accumulator: a full
				// 2048-sample window at 44.1 kHz stereo adds about 0.0232 s.
				final double windowTime = (double)mainMixBuffer.allocatedSize / (format.getSampleRate() * format.getChannels());
				peakTimes[peakIndex] += windowTime;
				if (mainMixBuffer.allocatedSize < mainMixBuffer.size)
				{
					peakIndex++;
					if (peakIndex >= 16) peakIndex = 0;
				}
			}
		}
		return true;
	}
	
	/**
	 * Fills the MIDI window track by track. Each MIDI player writes its window into the shared
	 * event list, and the events are merged into pendingEvents in time order. For a track that
	 * produced events, note-on velocities are scaled by the track gain, a pan control change is
	 * queued ahead of each note, and all events move to eventQueues[eventSlot]. drawEvents,
	 * fillEvents and pendingEvents name the same window.
	 */
	private boolean processMidi(final boolean addPeaks)
	{
		final EventWindow drawEvents = pendingEvents;
		final EventWindow sendEvents = eventQueues[eventSlot];
		// The send queue takes the window start time so the events can be timed against it.
		sendEvents.startTime = pendingEvents.startTime; // MidiSender times the events from it
		boolean error = false;
		for (int i = 0; i < tracks.length; i++)
		{
			midiLevelTimes[i] = 0;
			pendingEvents.accepted = false;
			final TrackState track = tracks[i];
			if (tracks[i] != null)
			{
				final EventWindow fillEvents = pendingEvents;
				final boolean loop = renderLoop;
				// With autoStop set and the mode not 3, windows that start after 30 s are not
				// filled, so the preview ends there.
				final boolean limitPreview = autoStop && modeSetting != 3;
				int midiIndex = 0;
				for (int ii = 0; ii < track.events.size(); ii++)
				{
					if (((Player)track.events.get(ii)).getClass() == MidiPlayer.class || ((Player)track.events.get(ii)).getClass() == MidiSequenceDocument.class)
					{
						TrackState.sharedEvents.accepted = false;
						final MidiPlayer midi = (MidiPlayer)track.events.get(ii);
						if (midi != null)
						{
							if (limitPreview)
							{
								if (fillEvents.startTime <= 30.0) midi.fillWindow(TrackState.sharedEvents, loop);
							}
							else midi.fillWindow(TrackState.sharedEvents, loop);
						}
						if (TrackState.sharedEvents.accepted)
						{
							fillEvents.accepted = true;
							for (int iii = 0; iii < TrackState.sharedEvents.size(); iii++)
							{
								// The three loops clamp the index into the list, move it back over
								// later events, and then move it forward past equal times. Events
								// with the same time therefore keep arrival order: new 0.2 into
								// [0.1, 0.2, 0.2, 0.3] goes in at index 3.
								final double time = ((TimedEvent)TrackState.sharedEvents.elementAt(iii)).time;
								while (midiIndex >= fillEvents.size() && midiIndex > 0) midiIndex--;
								while (midiIndex > 0 && time < ((TimedEvent)fillEvents.elementAt(midiIndex)).time) midiIndex--;
								while (midiIndex < fillEvents.size() && time >= ((TimedEvent)fillEvents.elementAt(midiIndex)).time) midiIndex++;
								// insert rather than add to keep the window ordered by time
								fillEvents.insertElementAt(TrackState.sharedEvents.elementAt(iii), midiIndex);
							}
						}
						// The shared list is emptied after each player so that the next player's
						// events are not merged twice.
						TrackState.sharedEvents.removeAllElements();
					}
				}
			}
			if (pendingEvents.accepted)
			{
				final float trackGain = (float)Math.pow(10.0, track.gainDb / 20.0F);
				final float trackPan = track.pan;
				final Envelope gainEnvelope = track.gainEnvelope;
				final Envelope panEnvelope = track.panEnvelope;
				for (int ii = 0; ii < drawEvents.size(); ii++)
				{
					final MidiMessage msg = ((TimedEvent)drawEvents.elementAt(ii)).event.getMessage();
					// Status 144 to 159 is note-on on channels 0 to 15.
					if (msg.getStatus() >= 144 && msg.getStatus() <= 159) // note on
					{
						final double t1 = ((TimedEvent)drawEvents.elementAt(ii)).time;
						final float gain1 = (float)Math.pow(10.0, gainEnvelope.getValueAt(t1));
						// getMessage returns a copy, so the note goes out as a new message; byte 2 is the
						// velocity.
						final byte[] note = msg.getMessage();
						// The velocity is multiplied by the track gain and by 10 raised to the
						// envelope value, then clamped to 0..127: 100 at a gain of 0.5 gives 50.
						note[2] = (byte)(int)Math.min(127.0F, Math.max(0.0F, note[2] * trackGain * gain1));
						try
						{
							((TimedEvent)drawEvents.elementAt(ii)).event = new MidiEvent(new ShortMessage(note[0] & 0xff, note[1], note[2]), ((TimedEvent)drawEvents.elementAt(ii)).event.getTick());
						}
						catch (final InvalidMidiDataException ex)
						{
							error = true;
						}
						final float pan1 = (float)panEnvelope.getValueAt(t1);
						final ShortMessage msgCopy = new ShortMessage();
						// 176 plus the channel is a control change on the same channel;
						// controller 10 is pan, from 0 (left) to 127 (right). A centred track gives 64.
						final int command = 176 + (msg.getStatus() & 0xf);
						if (!error)
						{
							try
							{
								// The pan value is (1 + trackPan)(1 + envelope pan) × 64, clamped
								// to 0..127: a track pan of 0.5 with a centred envelope gives 96.
								msgCopy.setMessage(command, 10, Math.max(Math.min((int)((1.0F + trackPan) * (1.0F + pan1) * 64.0F), 127), 0));
							}
							catch (final InvalidMidiDataException ex)
							{
								error = true;
							}
						}
						// The pan change goes into the send queue before the note itself, with the
						// same tick and time.
						sendEvents.add(new TimedEvent(new MidiEvent(msgCopy, ((TimedEvent)drawEvents.elementAt(ii)).event.getTick()),
								((TimedEvent)drawEvents.elementAt(ii)).time));
						
						// The meter uses the message as read before scaling, divided by 128, with
						// the same gain and pan weights as the audio mix.
						final float leftValue = Math.abs(msg.getMessage()[2] * trackGain * gain1 * (1.0F - trackPan) * (1.0F - pan1));
						if (midiLevelLeft[i] < leftValue / 128.0F) midiLevelLeft[i] = leftValue / 128.0F;
						final float rightValue = Math.abs(msg.getMessage()[2] * trackGain * gain1 * (trackPan + 1.0F) * (pan1 + 1.0F));
						if (midiLevelRight[i] < rightValue / 128.0F) midiLevelRight[i] = rightValue / 128.0F;
						
						if (midiLevelTimes[i] < t1 - 0.1)
						{
							if (t1 < length - 0.2 && addPeaks) track.addPeak(new PeakEvent(midiLevelLeft[i], midiLevelRight[i], t1));
							midiLevelLeft[i] = 0.0f;
							midiLevelRight[i] = 0.0f;
							midiLevelTimes[i] = t1;
						}
					}
					// Every event, note or not, is moved to the send queue.
					sendEvents.add(drawEvents.get(ii));
				}
				// The shared window is emptied so the next track starts from nothing.
				drawEvents.setSize(0);
			}
			else
			{
				// A track with no events this window drops its MIDI meter to zero.
				midiLevelLeft[i] = 0;
				midiLevelRight[i] = 0;
			}
		}
		if (error)
		{
			String ex = new StringDecoder(new long[]{2490771365041045435L, -272140200407203461L, -3484144107081091427L,
					-8170996299051518052L}).toString();
			System.out.println(ex);
		}
		
		// Always returns true; MIDI message errors are only printed.
		eventQueues[eventSlot].active = false;
		return true;
	}
	
	/**
	 * Fills the current MIDI window and then moves the window start using the same transport
	 * priority as mixBuffers: stop, restart, fast forward, rewind, then a normal step. Restart and
	 * fast forward also set midiSender.pending.
	 */
	public final boolean advance(final boolean doPreview) // collects the next window of MIDI events
	{
		if (!processMidi(true)) return false;
		if (stopRequested)
		{
			pendingEvents.startTime = 0;
			TrackState.sharedEvents.startTime = pendingEvents.startTime;
		}
		else if (restartRequested)
		{
			pendingEvents.startTime = Math.max(getLength() - 0.5, 0.0);
			TrackState.sharedEvents.startTime = pendingEvents.startTime;
			midiSender.pending = true;
		}
		else if (fastForwardRequested)
		{
			// Fast forward skips three window durations, matching the three-window jump of the
			// audio mix.
			pendingEvents.startTime = pendingEvents.startTime + 3.0 * pendingEvents.duration;
			TrackState.sharedEvents.startTime = pendingEvents.startTime;
			midiSender.pending = true;
		}
		else if (rewindRequested)
		{
			pendingEvents.startTime = Math.max(0.5, pendingEvents.startTime - 3.0 * pendingEvents.duration);
			TrackState.sharedEvents.startTime = pendingEvents.startTime;
		}
		else
		{
			pendingEvents.startTime = pendingEvents.startTime + pendingEvents.duration;
			TrackState.sharedEvents.startTime = pendingEvents.startTime;
			// While looping, a start past length wraps back to position, as the audio clock does.
			if (pendingEvents.startTime > length && renderLoop)
			{
				pendingEvents.startTime = position;
				TrackState.sharedEvents.startTime = position;
			}
		}
		return true;
	}
	
	/**
	 * Starts the capture lines and the output line, and starts a RecordTask thread when recording
	 * with threads. It then writes all blocks except the last, which start2 already filled. After
	 * that it mixes into the current block and writes the same block, because readIndex equals
	 * writeIndex, then moves both around the ring. The loop ends when playing is cleared, or when
	 * the mix passes length while neither looping nor threaded.
	 */
	@Override
	public final void run()
	{
		long lastTime = System.currentTimeMillis();
		if (useThreads && targetLines != null)
		{
			for (int i = 0; i < targetLines.length; i++) targetLines[i].start();
		}
		sourceLine.start();
		if (useThreads && targetLines != null)
		{
			renderThread = new Thread(new RecordTask(this));
			renderThread.start();
		}
		for (int i = 0; i < sampleBuffers.length - 1; i++)
		{
			sourceLine.write(sampleBuffers[i].data, 0, sampleBuffers[i].allocatedSize);
		}
		while (playing)
		{
			// While paused, the loop sleeps in 100 ms steps without mixing; an interrupt shuts the
			// lines down and leaves.
			if (paused)
			{
				try
				{
					Thread.sleep(100L);
				}
				catch (final InterruptedException ex)
				{
					String ie = new StringDecoder(new long[]{6932004698555086847L, 6550886746479799499L, 6811894562801598771L,
							8299156010911153010L, -8159305207078721445L}).toString()
					+ ex;
					System.out.println(ie);
					shutdown();
					return;
				}
			}
			else
			{
				rendering = false;
				// A failed mix stops playback only when no capture thread is running.
				if (!mixBuffers(seekMode, true) && !useThreads)
				{
					shutdown();
					return;
				}
				rendering = true;
				// Time since the end of the previous iteration as a percentage of one block: 5 ms
				// of work on a 23.2 ms block gives 21.
				progressPercent = (int)((System.currentTimeMillis() - lastTime) * 100.0 / (sampleBuffers[0].offset * 1000.0));
				// While a stop or restart is pending, no block is written and the indices stay
				// put, so the mix is redone at the new time.
				if (!stopRequested && !restartRequested)
				{
					sourceLine.write(sampleBuffers[readIndex].data, 0, sampleBuffers[readIndex].allocatedSize);
					writeIndex++;
					if (writeIndex >= sampleBuffers.length) writeIndex = 0;
					readIndex++;
					if (readIndex >= sampleBuffers.length) readIndex = 0;
				}
			}
			if (!useThreads && (sourceBuffer.scale > length || mainMixBuffer.scale > length) && !renderLoop) break;
			lastTime = System.currentTimeMillis();
		}
		// With a volume control, the line is muted, flushed so queued audio is thrown away without
		// a click, and the volume restored. Without one, drain plays the queued audio out before
		// the line closes.
		if (sourceLine.isControlSupported(FloatControl.Type.VOLUME))
		{
			// mute while flushing to avoid a click
			final FloatControl control = (FloatControl)sourceLine.getControl(FloatControl.Type.VOLUME);
			final float value = control.getValue();
			control.setValue(control.getMinimum());
			sourceLine.flush();
			playing = false;
			control.setValue(value);
			sourceLine.stop();
			sourceLine.close();
			return;
		}
		sourceLine.drain();
		playing = false;
		sourceLine.stop();
		sourceLine.close();
	}
	
	/**
	 * A call while paused only resumes playback. Otherwise it clears the transport requests and
	 * sets length, which is cut to 30 s when loadConfig fails. It clears the shared buffers,
	 * rewinds the tracks, may shrink the windows for short loops, and sets every clock to
	 * position. It then prefills the block and event rings, opens the capture lines if any, opens
	 * the output line and the MIDI device, and starts the threads. Each failure returns false,
	 * most of them with a dialog.
	 */
	public final boolean start2(final double aLength, final boolean doSelection, final boolean autoloop, final boolean finalRender)
	{
		if (paused)
		{
			paused = false;
			return true;
		}
		fastForwardRequested = false;
		rewindRequested = false;
		restartRequested = false;
		stopRequested = false;
		renderLoop = autoloop;
		seekMode = finalRender;
		// autoStop is always cleared here, so only render enables the 30-second MIDI preview
		// limit.
		autoStop = false;
		if (doSelection)
		{
			length = aLength;
		}
		else
		{
			length = getLength();
		}
		timeOffset = 0;
		
		if (!loadConfig() && length > 30.0)
		{
			length = Math.min(length, 30.0);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-3077317259420599261L,
					8463764975179335990L, 769544617542690651L, -2941425171622956333L, -1835514081533496674L, 2495519807458217083L,
					5399934696494489541L, 3096730769099128416L, -4363362665589719964L}).toString()),
			Messages.lookupPath(new StringDecoder(new long[]{4517299385610033477L, 5291023171998185499L}).toString()), JOptionPane.OK_OPTION);
		}
		// Fills the silence copied into each block: 0 for signed data and 0x80 for 8-bit unsigned,
		// whose midpoint is 128.
		for (int i = 0, ii = TrackState.sharedOutput.size; i < ii; i++) // clear buffers
		{
			if (format.getSampleSizeInBits() != 8) TrackState.sharedOutput.data[i] = 0x00;
			else TrackState.sharedOutput.data[i] = (byte)0x80; // must be treated as unsigned 8
		}

		// These checks fail when allocateBuffers has not run.
		if (sourceBuffer == null)
		{
			String s = new StringDecoder(new long[]{6852089143018243171L, 7458185136488294552L, -1298676170807246585L, -2394178394569899615L,
					1542531393172637212L, -280946414719432258L, -8335070902554448711L, 2780188180278324517L}).toString();
			System.out.println(s);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7568919034597305477L,
					-3823081079007015446L, 1404377238278765205L, 8336902008310099112L, 7087174637972531835L,
					-1036333879961584922L}).toString()),
			Messages.lookupPath(new StringDecoder(new long[]{2442891427576595185L, -7804631702257764146L}).toString()), JOptionPane.OK_OPTION);
			return false;
		}
		if (sourceBuffer.size <= 0)
		{
			String s = new StringDecoder(new long[]{6852089143018243171L, 7458185136488294552L, -1298676170807246585L, -2394178394569899615L,
					1542531393172637212L, -280946414719432258L, -8335070902554448711L, 2780188180278324517L}).toString();
			System.out.println(s);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7568919034597305477L,
					-3823081079007015446L, 1404377238278765205L, 8336902008310099112L, 7087174637972531835L,
					-1036333879961584922L}).toString()),
			Messages.lookupPath(new StringDecoder(new long[]{2442891427576595185L, -7804631702257764146L}).toString()), JOptionPane.OK_OPTION);
			return false;
		}
		
		if (pendingEvents == null)
		{
			String s = new StringDecoder(new long[]{6852089143018243171L, 7458185136488294552L, -1298676170807246585L, -2394178394569899615L,
					1542531393172637212L, -280946414719432258L, -8335070902554448711L, 2780188180278324517L}).toString();
			System.out.println(s);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7568919034597305477L,
					-3823081079007015446L, 1404377238278765205L, 8336902008310099112L, 7087174637972531835L,
					-1036333879961584922L}).toString()),
			Messages.lookupPath(new StringDecoder(new long[]{2442891427576595185L, -7804631702257764146L}).toString()), JOptionPane.OK_OPTION);
			return false;
		}
		
		// Any shrink left by a previous loop is undone here, because prepareBuffers reallocates
		// the mix holders whose size differs from the block.
		prepareBuffers();
		for (int i = 0, ii = TrackState.sharedSide.size; i < ii; i++) // clear buffers
		{
			TrackState.sharedSide.data[i] = 0;
		}
		for (int i = 0; i < tracks.length; i++) tracks[i].rewindTrack();
		for (int i = 0; i < tracks.length; i++)
		{
			levelLeft[i] = 0;
			levelRight[i] = 0;
			levelTimes[i] = 0;
			midiLevelLeft[i] = 0;
			midiLevelRight[i] = 0;
			midiLevelTimes[i] = 0;
		}
		
		// The source and mix buffers are halved until the source fits the bytes between position
		// and length. A 0.01 s range at 44.1 kHz 16-bit stereo is 1764 bytes, so 4096 becomes 1024
		// after two halvings, and mixBuffers then runs 4 windows per block.
		if (autoloop || finalRender) // shrink the buffers if they are larger than what will be rendered
		{
			long totalSize = (long)((length - position) * format.getSampleRate() * format.getChannels() * format.getSampleSizeInBits() / 8.0);

			long sourceBufferSize = sourceBuffer.size;
			long mixBufferSize = mainMixBuffer.size;

			boolean resize = false;
			while (sourceBufferSize > totalSize)
			{
				sourceBufferSize /= 2;
				mixBufferSize /= 2;
				resize = true;
			}

			if (resize)
			{
				sourceBuffer.allocate((int)sourceBufferSize);
				secondaryBuffer.allocate((int)sourceBufferSize);

				TrackState.sharedInput.allocate((int)sourceBufferSize);

				mainMixBuffer.allocate((int)mixBufferSize);
				sideMixBuffer.allocate((int)mixBufferSize);
				TrackState.sharedMix.allocate((int)mixBufferSize);
			}
		}
		
		sourceBuffer.scale = position;
		// Duration is bytes × 8 / (channels × bits × rate): 4096 × 8 / (2 × 16 × 44100) ≈ 0.0232
		// s.
		sourceBuffer.offset = (sourceBuffer.size << 3) / 
				(format.getChannels() * format.getSampleSizeInBits() * format.getSampleRate()); // bytes * 8 / (channels * depth * rate)
		secondaryBuffer.scale = position;
		secondaryBuffer.offset = sourceBuffer.offset;
		TrackState.sharedInput.scale = position;
		TrackState.sharedInput.offset = sourceBuffer.offset;
		mainMixBuffer.scale = position;
		mainMixBuffer.offset = mainMixBuffer.size /
				(format.getChannels() * format.getSampleRate());
		sideMixBuffer.scale = position;
		sideMixBuffer.offset = mainMixBuffer.offset;
		TrackState.sharedMix.scale = position;
		TrackState.sharedMix.offset = mainMixBuffer.offset;
		pendingEvents.startTime = position;
		pendingEvents.removeAllElements();
		TrackState.sharedEvents.startTime = position;
		TrackState.sharedEvents.removeAllElements();
		for (int i = 0; i < eventQueues.length; i++)
		{
			eventQueues[i].removeAllElements();
		}
		// The fields writeIndex and eventSlot serve as loop counters because mixBuffers and
		// processMidi write into the block and slot they point to.
		for (writeIndex = 0; writeIndex < sampleBuffers.length - 1; writeIndex++)
		{
			if (!mixBuffers(seekMode, true)) return false;
		}
		for (eventSlot = 0; eventSlot < eventQueues.length - 1; eventSlot++)
		{
			if (!advance(true)) return false;
		}
		// Both indices go to the last block, so run first writes blocks 0 through the second to
		// last and then mixes into and writes the last one.
		writeIndex = sampleBuffers.length - 1;
		readIndex = sampleBuffers.length - 1;
		eventSlot = eventQueues.length - 1;
		eventQueues[eventSlot].active = true;
		writeSlot = 0;

		if (useThreads)
		{
			// Tracks with a stream are grouped by input mixer, and each group becomes one capture
			// slot in first-seen order. Tracks A on mixer 1, B on mixer 2 and C on mixer 1 get
			// slots 0, 1 and 0 and share two capture lines.
			Vector loopSources = new Vector(0);
			for (int i = 0; i < tracks.length; i++)
			{
				if (tracks[i].stream != null) tracks[i].stream.resetPeaks();
				if (tracks[i].stream != null)
				{
					boolean match = false;
					for (int ii = 0; ii < loopSources.size() && !match; ii++)
					{
						if (tracks[i].inputSelection.isSameMixer(((TrackState)loopSources.get(ii)).inputSelection.mixerInfo))
						{
							tracks[i].slot = ii;
							match = true;
						}
					}
					if (!match)
					{
						tracks[i].slot = loopSources.size();
						loopSources.add(tracks[i]);
					}
				}
			}
			targetLines = new TargetDataLine[loopSources.size()];
			if (targetActive == null) targetActive = new boolean[loopSources.size()];
			if (targetActive.length != loopSources.size()) targetActive = new boolean[loopSources.size()];
			if (targetRecordBuffers == null) targetRecordBuffers = new byte[loopSources.size()][];
			if (targetRecordBuffers.length != loopSources.size()) targetRecordBuffers = new byte[loopSources.size()][];
			for (int i = 0; i < targetActive.length; i++) targetActive[i] = false;
			for (int i = 0; i < targetLines.length; i++)
			{
				Mixer currMixer = null;
				try
				{
					currMixer = AudioSystem.getMixer(((TrackState)loopSources.get(i)).inputSelection.mixerInfo);
				}
				catch (final IllegalArgumentException ex)
				{
					String ile = new StringDecoder(new long[]{5253333529252115357L, 6621189951633111909L, 8885502256597506540L, -6964594089589934202L,
							-8205930662009943573L, 3325444965915728146L}).toString()
					+ ex;
					System.out.println(ile);
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9046458530205157726L,
							-4312008435370647877L, 149097600617040474L, 3152456177397960686L, -7494458174298609530L, 2277571497294660454L,
									5782464412457547459L}).toString()),
							Messages.lookupPath(new StringDecoder(new long[]{-6366697083770934912L, 7360676140188591912L}).toString()), JOptionPane.OK_OPTION);
					return false;
				}
				catch (final SecurityException ex)
				{
					String se = new StringDecoder(new long[]{5253333529252115357L, 6621189951633111909L, 8885502256597506540L, -6964594089589934202L,
							-8205930662009943573L, 3325444965915728146L}).toString()
					+ ex;
					System.out.println(se);
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9046458530205157726L,
							-4312008435370647877L, 149097600617040474L, 3152456177397960686L, -7494458174298609530L, 2277571497294660454L,
									5782464412457547459L}).toString()),
							Messages.lookupPath(new StringDecoder(new long[]{-6366697083770934912L, 7360676140188591912L}).toString()), JOptionPane.OK_OPTION);
					return false;
				}
				if (currMixer == null)
				{
					String mne = new StringDecoder(new long[]{-2013806609478515657L, -2683100473544076452L, -6171977128684348230L, -4545953143613295676L,
							4519539591101624802L, -1872515851389308615L}).toString();
					System.out.println(mne);
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9046458530205157726L,
							-4312008435370647877L, 149097600617040474L, 3152456177397960686L, -7494458174298609530L, 2277571497294660454L,
									5782464412457547459L}).toString()),
							Messages.lookupPath(new StringDecoder(new long[]{-6366697083770934912L, 7360676140188591912L}).toString()), JOptionPane.OK_OPTION);
					return false;
				}
				DataLine.Info lineInfo = null;
				AudioFormat inputFormat = null;
				// The stored latency is divided by 1000 and multiplied by the bytes per second,
				// then rounded up to a whole frame: 10 at 44.1 kHz 16-bit stereo gives 1764 bytes.
				double latencyBytes = SessionSettings.findTrackValue(((TrackState)loopSources.get(i)).inputSelection.mixerInfo.getDescription(), ((TrackState)loopSources.get(i)).inputSelection.mixerInfo.getName(), ((TrackState)loopSources.get(i)).inputSelection.mixerInfo.getVendor(), ((TrackState)loopSources.get(i)).inputSelection.mixerInfo.getVersion());
				if (SessionSettings.snapToGrid && format.getSampleSizeInBits() > 16)
				{
					// The 16-bit capture frame is the session frame × 16 / depth, so 6 becomes 4
					// at 24 bits. outputBuffer is sized for the widened data that storeInput
					// writes.
					inputFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16, format.getChannels(), (format.getFrameSize() << 4) / format.getSampleSizeInBits(), format.getFrameRate(), false);
					lineInfo = new DataLine.Info(TargetDataLine.class, inputFormat);
					// now alloc a buffer to convert into
					outputBuffer.allocate(inputBuffer.size * format.getSampleSizeInBits() / 16);
					int latencyBytesInt = (int)(latencyBytes / 1000.0 * inputFormat.getSampleRate() * inputFormat.getChannels() * inputFormat.getSampleSizeInBits() / 8.0);
					while (latencyBytesInt % (inputFormat.getChannels() * inputFormat.getSampleSizeInBits() / 8) != 0) latencyBytesInt++;// must be multiple of frame
					if (latencyBytesInt == 0) targetRecordBuffers[i] = null;
					else
					{
						if (targetRecordBuffers[i] == null) targetRecordBuffers[i] = new byte[latencyBytesInt];
						if (targetRecordBuffers[i].length != latencyBytesInt) targetRecordBuffers[i] = new byte[latencyBytesInt];
					}
				}
				else
				{
					lineInfo = new DataLine.Info(TargetDataLine.class, format);
					int latencyBytesInt = (int)(latencyBytes / 1000.0 * format.getSampleRate() * format.getChannels() * format.getSampleSizeInBits() / 8.0);
					while (latencyBytesInt % (format.getChannels() * format.getSampleSizeInBits() / 8) != 0) latencyBytesInt++;// must be multiple of frame
					if (latencyBytesInt == 0) targetRecordBuffers[i] = null;
					else
					{
						if (targetRecordBuffers[i] == null) targetRecordBuffers[i] = new byte[latencyBytesInt];
						if (targetRecordBuffers[i].length != latencyBytesInt) targetRecordBuffers[i] = new byte[latencyBytesInt];
					}
				}
				if (currMixer.isLineSupported(lineInfo))
				{
					try
					{
						targetLines[i] = (TargetDataLine)currMixer.getLine(lineInfo);
						if (targetLines[i] == null)
						{
							String mne = new StringDecoder(new long[]{-8654543613247454452L, 4572838870909588550L, -7715711290091726690L, 7503311271093391029L,
									-2916108736241621123L, -7714372297614960829L}).toString();
							System.out.println(mne);
							JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9046458530205157726L,
									-4312008435370647877L, 149097600617040474L, 3152456177397960686L, -7494458174298609530L, 2277571497294660454L,
											5782464412457547459L}).toString()),
									Messages.lookupPath(new StringDecoder(new long[]{-6366697083770934912L, 7360676140188591912L}).toString()), JOptionPane.OK_OPTION);
							return false;
						}
						// A line that is already running is stopped before it is reopened with the
						// session format.
						if (targetLines[i].isActive()) targetLines[i].stop();
						if (SessionSettings.snapToGrid && format.getSampleSizeInBits() > 16) targetLines[i].open(inputFormat, targetLines[i].getBufferSize());
						else targetLines[i].open(format, targetLines[i].getBufferSize());
						
					}
					catch (final LineUnavailableException ex)
					{
						String le = new StringDecoder(new long[]{-676629147300678796L, -2256085901642081581L, -5713807465485631077L, -1470598000329574325L,
								-5129005324573207431L, -7940421305748987738L, 6435938739448091214L, 6898645149487873601L}).toString()
						+ ex;
						System.out.println(le);
						JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9046458530205157726L,
								-4312008435370647877L, 149097600617040474L, 3152456177397960686L, -7494458174298609530L, 2277571497294660454L,
										5782464412457547459L}).toString()),
										Messages.lookupPath(new StringDecoder(new long[]{-6366697083770934912L, 7360676140188591912L}).toString()), JOptionPane.OK_OPTION);
										return false;
					}
					catch (final IllegalArgumentException ex)
					{
						String le = new StringDecoder(new long[]{-676629147300678796L, -2256085901642081581L, -5713807465485631077L, -1470598000329574325L,
								-5129005324573207431L, -7940421305748987738L, 6435938739448091214L, 6898645149487873601L}).toString()
						+ ex;
						System.out.println(le);
						JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9046458530205157726L,
								-4312008435370647877L, 149097600617040474L, 3152456177397960686L, -7494458174298609530L, 2277571497294660454L,
										5782464412457547459L}).toString()),
										Messages.lookupPath(new StringDecoder(new long[]{-6366697083770934912L, 7360676140188591912L}).toString()), JOptionPane.OK_OPTION);
										return false;
					}
				}
				else
				{
					String lne = new StringDecoder(new long[]{-1925623314579818238L, 5463089108191281890L, 8130651280010431675L, 1876850628222725075L,
							-7577944193434505150L, -3613914229368245082L, 1956758450052987473L}).toString()
					+ lineInfo;
					System.out.println(lne);
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{9046458530205157726L,
							-4312008435370647877L, 149097600617040474L, 3152456177397960686L, -7494458174298609530L, 2277571497294660454L,
									5782464412457547459L}).toString()),
									Messages.lookupPath(new StringDecoder(new long[]{-6366697083770934912L, 7360676140188591912L}).toString()), JOptionPane.OK_OPTION);
									return false;
				}
			}
		}
		
		// An output line from a previous start is stopped before a new one is taken.
		if (sourceLine != null && sourceLine.isActive()) sourceLine.stop();
		Mixer currMixer = null;
		try
		{
			currMixer = AudioSystem.getMixer(outputSelection.mixerInfo);
		}
		catch (final IllegalArgumentException ex)
		{
			String ile = new StringDecoder(new long[]{1125372756144549788L, 1634526853706553315L, 8263107611125076500L, 7439142327709680385L,
					-2889025281985500505L, 2545716406734018532L}).toString()
			+ ex;
			System.out.println(ile);
		}
		catch (final SecurityException ex)
		{
			String se = new StringDecoder(new long[]{1125372756144549788L, 1634526853706553315L, 8263107611125076500L, 7439142327709680385L,
					-2889025281985500505L, 2545716406734018532L}).toString()
			+ ex;
			System.out.println(se);
		}
		// If the chosen output mixer cannot be obtained, the output list is refreshed once,
		// leaving track inputs alone, and the mixer is tried again. A second failure returns false
		// without a dialog.
		if (currMixer == null)
		{
			refreshMixers(false);
			try
			{
				currMixer = AudioSystem.getMixer(outputSelection.mixerInfo);
			}
			catch (final IllegalArgumentException ex)
			{
				String ile = new StringDecoder(new long[]{1125372756144549788L, 1634526853706553315L, 8263107611125076500L, 7439142327709680385L,
						-2889025281985500505L, 2545716406734018532L}).toString()
				+ ex;
				System.out.println(ile);
			}
			catch (final SecurityException ex)
			{
				String se = new StringDecoder(new long[]{1125372756144549788L, 1634526853706553315L, 8263107611125076500L, 7439142327709680385L,
						-2889025281985500505L, 2545716406734018532L}).toString()
				+ ex;
				System.out.println(se);
			}
		}
		if (currMixer == null)
		{
			String mne = new StringDecoder(new long[]{-5628312275067750168L, -8285109568699830917L, -8107710316013417189L, -2573404146171683208L,
					6711918750430778185L, 4422961934997179147L}).toString();
			System.out.println(mne);
			return false;
		}
		DataLine.Info lineInfo = null;
		AudioFormat outputFormat = null;
		// With showGrid on and a depth above 16 bits, the line opens at 16 bits, which matches the
		// 16-bit conversion in mixBuffers.
		if (format.getSampleSizeInBits() > 16 && SessionSettings.showGrid)
		{
			outputFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16, format.getChannels(), (format.getFrameSize() << 4) / format.getSampleSizeInBits(), format.getFrameRate(), false);
			lineInfo = new DataLine.Info(SourceDataLine.class, outputFormat);
		}
		else lineInfo = new DataLine.Info(SourceDataLine.class, format);
			
		if (currMixer.isLineSupported(lineInfo))
		{
			try
			{
				sourceLine = (SourceDataLine)currMixer.getLine(lineInfo);
				if (format.getSampleSizeInBits() > 16 && SessionSettings.showGrid)
				{
					sourceLine.open(outputFormat, sourceLine.getBufferSize());
				}
				else sourceLine.open(format, sourceLine.getBufferSize());
			}
			catch (final LineUnavailableException ex)
			{
				String le = new StringDecoder(new long[]{-4619537110516703758L, -3865484054737107211L, 1049236122657087180L, 581622671357209562L,
						-4365319887951116534L, 4443997431911851288L}).toString()
				+ ex;
				System.out.println(le);
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-1076449879568312010L,
						-1487640200759502652L, -156079285400209183L, 8151227783420898359L, -6952169502007274579L,
						2125261287387424125L}).toString()),
						Messages.lookupPath(new StringDecoder(new long[]{-1934466786657179929L, 3134546500029195757L}).toString()), JOptionPane.OK_OPTION);
				return false;
			}
			try
			{
				if (midiDevice != null && !midiDevice.isOpen()) midiDevice.open();
			}
			catch (final MidiUnavailableException ex)
			{
				String le = new StringDecoder(new long[]{-4619537110516703758L, -3865484054737107211L, 1049236122657087180L, 581622671357209562L,
						-4365319887951116534L, 4443997431911851288L}).toString()
				+ ex;
				System.out.println(le);
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-1076449879568312010L,
						-1487640200759502652L, -156079285400209183L, 8151227783420898359L, -6952169502007274579L,
						2125261287387424125L}).toString()),
						Messages.lookupPath(new StringDecoder(new long[]{-1934466786657179929L, 3134546500029195757L}).toString()), JOptionPane.OK_OPTION);
				return false;
			}
			if (midiRunner == null) midiRunner = new MidiRunner(this);
			if (midiSender == null) midiSender = new MidiSender(this);
			// The sender's clock and pending flag are reset before its thread starts.
			midiSender.time = 0.0;
			midiSender.pending = false;
			try
			{
				// A missing receiver is only reported; playback still starts.
				if (midiDevice != null) midiSender.receiver = midiSender.player.midiDevice.getReceiver();
			}
			catch (final MidiUnavailableException ex)
			{
				String le = new StringDecoder(new long[]{9202356181683223293L, 186458100820554151L, -8032228481534274657L, 2351826528820683988L,
						-391680214596686307L, -1737444700369020534L, -680877064720948090L}).toString()
				+ ex;
				System.out.println(le);
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-1076449879568312010L,
						-1487640200759502652L, -156079285400209183L, 8151227783420898359L, -6952169502007274579L,
						2125261287387424125L}).toString()),
						Messages.lookupPath(new StringDecoder(new long[]{-1934466786657179929L, 3134546500029195757L}).toString()), JOptionPane.OK_OPTION);
			}
			// playing must be true before the play thread starts, because run exits as soon as it
			// reads false.
			playing = true;
			playThread = new Thread(this);
			playThread.start();
			midiRunnerThread = new Thread(midiRunner);
			midiRunnerThread.start();
			midiThread = new Thread(midiSender);
			midiThread.start();
			pollTimer = new Timer();
			// PollTask runs immediately and then every 10 ms until stopPlayback cancels the timer.
			pollTimer.scheduleAtFixedRate(new PollTask(this), 0L, 10L);
			return true;
		}
		else
		{
			String lne = new StringDecoder(new long[]{-6655113137029468251L, -2843089830110765218L, -5721776819006869496L, 8097029580132079005L,
					6912743375657014961L, 2208772233197235258L, -6591237387117643919L}).toString();
			System.out.println(lne);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-1076449879568312010L,
					-1487640200759502652L, -156079285400209183L, 8151227783420898359L, -6952169502007274579L,
					2125261287387424125L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[]{-1934466786657179929L, 3134546500029195757L}).toString()), JOptionPane.OK_OPTION);
			return false;
		}
	}
	
	/**
	 * Clears the playing, pause and loop flags so run's loop exits, then waits in 100 ms steps for
	 * the capture thread to end. It resets the meters and peak accumulators and ends playback on
	 * each track. Source buffers that start2 shrank are grown back to the block size, and the poll
	 * timer is cancelled. It does not wait for the play thread itself.
	 */
	public final void stopPlayback()
	{
		playing = false;
		paused = false;
		renderLoop = false;
		seekMode = false;
		if (renderThread != null)
		{
			while (renderThread.isAlive())
			{
				try
				{
					Thread.sleep(100);
				}
				catch (final InterruptedException ex)
				{
					String ie = new StringDecoder(new long[]{-2685060950900668108L, 5216619610414100621L, 6313579263617660519L, 2998804687837185069L,
							7519661613932038569L}).toString()
					+ ex;
					System.out.println(ie);
					shutdown();
					return;
				}
			}
		}
		// The start time returns to position, so the next playback starts where the last one
		// began.
		startTimeMicros = (long)(position * 1E06);
		progressPercent = 0;
		for (int i = 0; i < 16; i++) peakTimes[i] = 0;
		peakIndex = 0;
		lastIndex = 0;
		rendering = true;
		for (int i = 0; i < tracks.length; i++)
		{
			tracks[i].endPlayback();
			levelLeft[i] = 0;
			levelRight[i] = 0;
			levelTimes[i] = 0;
			midiLevelLeft[i] = 0;
			midiLevelRight[i] = 0;
			midiLevelTimes[i] = 0;
		}
		inputLength = 0;
		// Only the source-side buffers are restored here; the mix buffers are resized by
		// prepareBuffers on the next start.
		if (sourceBuffer.size < sampleBuffers[0].size)
		{
			sourceBuffer.allocate(sampleBuffers[0].size);
			secondaryBuffer.allocate(sampleBuffers[0].size);
			TrackState.sharedInput.allocate(sampleBuffers[0].size);
		}
		if (pollTimer != null) pollTimer.cancel();
	}
	
	/**
	 * Clears playing, drains the output line, which blocks until queued audio has played, and
	 * stops it. Capture lines are drained and stopped too when threads were in use, and useThreads
	 * is then cleared.
	 */
	final void shutdown()
	{
		playing = false;
		sourceLine.drain();
		sourceLine.stop();
		if (useThreads)
		{
			for (int i = 0; i < targetLines.length; i++)
			{
				targetLines[i].drain();
				targetLines[i].stop();
			}
			useThreads = false;
		}
	}
	
	/**
	 * Only has an effect while playing. The flag stays set until the caller clears it, and
	 * mixBuffers and advance apply one three-window jump per window in the meantime.
	 */
	public final void setFastForward(final boolean aFastForward)
	{
		if (playing) fastForwardRequested = aFastForward;
	}
	
	/**
	 * Works like fast forward but moves back, never below 0.5 s.
	 */
	public final void setRewind(final boolean aRewind)
	{
		if (playing) rewindRequested = aRewind;
	}
	
	/**
	 * Set only; start2 and seek clear it.
	 */
	public final void requestRestart()
	{
		if (playing) restartRequested = true;
	}
	
	/**
	 * Set only; start2 and seek clear it. While it is set, each window restarts from time 0 and
	 * run writes nothing.
	 */
	public final void requestStop()
	{
		if (playing) stopRequested = true;
	}
	
	/**
	 * Returns the latest playback end over all tracks, or 0 when there are none.
	 */
	public final double getLength()
	{
		double posNow = 0;
		for (int i = 0; i < tracks.length; i++)
		{
			if (tracks[i] != null)
			{
				posNow = Math.max(posNow, tracks[i].getPlaybackEnd());
			}
		}
		return posNow;
	}
	
	public final void setEffect(final EffectSlot aEffect, final int index)
	{
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{2892635246045611795L, 4128439943805407229L, 5123060241109159002L, -5934157974806236633L,
					1480147695899721541L, -2227167557868446191L, -982345977314758804L}).toString();
			System.out.println(message);
			return;
		}
		tracks[index].setEffect(aEffect);
	}
	
	public final void setTrackOffset(final int index, final int newOffset)
	{
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{-3440434522866627209L, 4974661912094530663L, 5489046781883582397L, 8305969843196650111L,
					-4488562291662284871L, 8376030701787179496L, -3864654534379467235L, -1160792901991774110L}).toString();
			System.out.println(message);
			return;
		}
		tracks[index].setOffset(newOffset);
	}
	
	/**
	 * Closes every track, stopping at the first whose closeTrack fails before the MIDI receiver
	 * and device are closed, and returns false in that case.
	 */
	@Override
	public final boolean isValid()
	{
		for (int i = 0; i < tracks.length; i++)
		{
			if (!tracks[i].closeTrack()) return false;
		}
		if (midiSender != null && midiSender.receiver != null)
		{
			midiSender.receiver.close();
		}
		if (midiDevice != null) midiDevice.close();
		return true;
	}
	
	/**
	 * Any CLOSE or STOP event from the output line or from one of the capture lines ends playback
	 * by clearing playing; events from other lines are ignored.
	 */
	@Override
	public final void update(final LineEvent event)
	{
		boolean found = false;
		if (event.getSource() == sourceLine) found = true;
		for (int i = 0; targetLines != null && i < targetLines.length && !found; i++)
		{
			if (event.getSource() == targetLines[i]) found = true;
		}
		if (found)
		{
			if (event.getType() == LineEvent.Type.CLOSE) playing = false;
			else if (event.getType() == LineEvent.Type.STOP)
			{
				if (playing) playing = false;
			}
		}
	}
	
	/**
	 * Swaps the track with the one above it and first remaps side-chain selections so they follow
	 * the tracks. Moving track 3 up changes selections of 3 to 2 and of 2 to 3. Index 0 cannot
	 * move and returns false.
	 */
	public final boolean moveTrackUp(int index)
	{
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{824781059584287203L, -2217977174799645712L, 2999791826130493755L, -5929362858882560930L,
					-7740664867071566485L, 4149833891564487610L, 3455749624954289969L}).toString();
			System.out.println(message);
			return false;
		}
		if (index == 0) return false;
		for (int i = 0, ii; i < tracks.length; i++)
			for (ii = 0; ii < tracks[i].effects.size(); ii++)
				if (((EffectSlot)tracks[i].effects.get(ii)).getEffect().allowsSideChaining())
				{
					final EffectSlot slot = (EffectSlot)tracks[i].effects.get(ii);
					if (slot.getSelectedIndex() == index) slot.setSelectedIndex(index - 1);
					else if (slot.getSelectedIndex() == index - 1) slot.setSelectedIndex(index);
				}
		TrackState moved = tracks[index - 1];
		tracks[index - 1] = tracks[index];
		tracks[index] = moved;
		return true;
	}
	
	/**
	 * The mirror of moveTrackUp: it swaps with the track below, remaps selections of index and
	 * index + 1, and refuses the last index.
	 */
	public final boolean moveTrackDown(int index)
	{
		if (index < 0 || index >= tracks.length)
		{
			String message = new StringDecoder(new long[]{2763886151579602243L, -4005937252849045955L, -7137229420847070932L, 4291474319277583061L,
					-5948372230157044107L, -6693580934388985242L, 3756360540785325329L}).toString();
			System.out.println(message);
			return false;
		}
		if (index == tracks.length - 1) return false;
		for (int i = 0, ii; i < tracks.length; i++)
			for (ii = 0; ii < tracks[i].effects.size(); ii++)
				if (((EffectSlot)tracks[i].effects.get(ii)).getEffect().allowsSideChaining())
				{
					final EffectSlot slot = (EffectSlot)tracks[i].effects.get(ii);
					if (slot.getSelectedIndex() == index) slot.setSelectedIndex(index + 1);
					else if (slot.getSelectedIndex() == index + 1) slot.setSelectedIndex(index);
				}
		TrackState moved = tracks[index + 1];
		tracks[index + 1] = tracks[index];
		tracks[index] = moved;
		return true;
	}
	
	/**
	 * Loads a file named from MidiProject.statusText plus a fixed suffix through the loader chain.
	 * On success the owner name from its fourth character on becomes the status text and the
	 * edition becomes the status code. Any exception, including a name shorter than three
	 * characters or an edition that is not an Integer, clears the text, sets code 3 and returns
	 * false. start2 and render cut the length to 30 s when it returns false.
	 */
	private boolean loadConfig()
	{
		ResourceSource2 a = new JarResourceSource((MainFrame) AppContext.mainFrame);
		NameSource b = new DefaultTitleSource((MainFrame) AppContext.mainFrame);
		SettingsSource c = new PrefsSettings((MainFrame) AppContext.mainFrame, a, b);
		FileLoader loader = new FileLoader(c);
		File file = new File(MidiProject.statusText + new StringDecoder(new long[]{-8056042709994000102L, -5847790346887711806L,
				-2310155210977807303L}).toString());
		try {
			loader.load(file);
		} catch (Exception ex) {
			String exes = new StringDecoder(new long[]{-8385669640234646703L, 1755277932144928022L, -4874472021056189496L}).toString()
					+ ex;
			System.out.println(exes);
			statusDisplay.setText(null);
			statusDisplay.setCode(3);
			return false;
		}
		try {
			LoadResult res = loader.getResult();
			String mte = res.getOwner().getName();
			String statusText = mte.substring(3, mte.length());
			statusDisplay.setText(statusText);
			statusDisplay.setCode((Integer) res.getEdition());
			return true;
		} catch (Exception ex) {
			String exes = new StringDecoder(new long[]{-8385669640234646703L, 1755277932144928022L, -4874472021056189496L}).toString()
					+ ex;
			System.out.println(exes);
			statusDisplay.setText(null);
			statusDisplay.setCode(3);
			return false;
		}
	}

}
