/*
 * Wraps a wave file as a clip placed on a timeline, streaming its sample data for a playback
 * position and recording peak levels as data is written. The timing fields (startTime, duration,
 * endTime and the trim window) are kept consistent by the setters and by parseHeader. Both read
 * methods turn the caller's position into a byte offset in the data, and reuse the previous offset
 * when the request continues from the last read. readSamples copies raw bytes, while
 * readSpeedSamples can also resample by a speed factor, cut volume off at a point and convert to
 * full-range ints; partial reads of either are padded with silence and can get 10 ms fades.
 * writeBuffer appends stereo data, whole or one channel, and folds it into two peak lists that
 * resetPeaks sizes and clears and the peak getters drain from the front.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

public class AudioStream extends WaveFile implements Player {
	
	/**
	 * Clip start on the timeline in seconds; the readers subtract it from output.scale to get the
	 * position inside the file's data.
	 */
	public double startTime;
	/**
	 * Length of the clip in seconds; every setter keeps endTime equal to startTime + duration.
	 */
	public double duration;
	private double endTime;
	/**
	 * The trim window is in timeline seconds like startTime, so trimEnd - startTime is the
	 * playable span from the data start; trimEnd is kept as trimStart + trimLength.
	 */
	public double trimStart;
	public double trimLength;
	public double trimEnd;
	
	
	/**
	 * Any of disabled, paused, or fading without looping makes both readers return true with
	 * output.visible false and no data read.
	 */
	public boolean disabled;
	public boolean paused;
	public boolean looping;
	public boolean fading;
	public boolean reversed;
	public boolean fadeEnabled;
	
	/**
	 * Byte offset of the next read relative to dataStart, kept a multiple of the frame size;
	 * negative while the clip starts later than the requested position, in which case reading
	 * starts at dataStart and the gap is padded.
	 */
	private long seekOffset;
	/**
	 * Clip-relative time in seconds where the last read ended; a request within 0.0001 s of it
	 * keeps seekOffset instead of recomputing it.
	 */
	private double lastSeekTime;
	
	
	
	/**
	 * Ranges of per-block peaks, low holding the left channel's largest normalized magnitude and
	 * high the right's; appended by writeBuffer and consumed from the front.
	 */
	public Vector shortPeaks;
	/**
	 * Frames per short block, set by resetPeaks; the count and the two peak fields hold the block
	 * still being accumulated.
	 */
	private int shortBlockSize;
	private int shortBlockCount;
	private float shortPeakLeft;
	private float shortPeakRight;
	
	/**
	 * Same scheme as shortPeaks, with blocks of a tenth of a second.
	 */
	public Vector longPeaks;
	private int longBlockSize;
	private int longBlockCount;
	private float longPeakLeft;
	private float longPeakRight;
	
	/**
	 * Holds the single channel extracted by writeBuffer; allocated once at half of the first
	 * buffer.size and reused afterwards.
	 */
	public byte[] convertBuffer;
	
	/**
	 * Raw source frames for a non-unit speed, sized to the output's frames times speed.
	 */
	private byte[] speedBuffer;
	/**
	 * Raw frames for readSpeedSamples, output.size * sampleSize / channels bytes; reallocated when
	 * that size changes, and after a non-unit speed it refers to speedBuffer or to a fresh array.
	 */
	private byte[] scratchBuffer;
	
	
	/**
	 * Starts as a zero-length clip at time 0; duration and the trim window stay zero until
	 * parseHeader sets them from the file.
	 */
	public AudioStream(String fileName, String path, boolean user) throws FileNotFoundException {
		super(fileName, path, user);
		
		startTime = 0;
		endTime = 0;
		
		duration = endTime - startTime;
		
		trimStart = 0;
		trimEnd = 0;
		trimLength = trimEnd - trimStart;
		
		
		disabled = false;
		paused = false;
		looping = false;
		fading = false;
		reversed = false;
		fadeEnabled = false;
		
		seekOffset = 0;
		lastSeekTime = 0;
		
		
		shortPeaks = new Vector(0);
		shortBlockSize = 0;
		shortBlockCount = 0;
		shortPeakLeft = 0;
		shortPeakRight = 0;
		
		longPeaks = new Vector(0);
		longBlockSize = 0;
		longBlockCount = 0;
		longPeakLeft = 0;
		longPeakRight = 0;
		
		convertBuffer = null;
		
		speedBuffer = null;
		scratchBuffer = null;
	}
	
	/**
	 * Same zeroed state as the other constructor, with the given AudioFormat passed to WaveFile.
	 */
	public AudioStream(String fileName, String path, boolean exists, AudioFormat audioFormat) throws FileNotFoundException {
		super(fileName, path, exists, audioFormat);
		
		startTime = 0;
		endTime = 0;
		
		duration = endTime - startTime;
		
		trimStart = 0;
		trimEnd = 0;
		trimLength = trimEnd - trimStart;
		
		disabled = false;
		paused = false;
		looping = false;
		fading = false;
		reversed = false;
		fadeEnabled = false;
		
		seekOffset = 0;
		lastSeekTime = 0;
		
		shortPeaks = new Vector(0);
		shortBlockSize = 0;
		shortBlockCount = 0;
		shortPeakLeft = 0;
		shortPeakRight = 0;
		
		longPeaks = new Vector(0);
		longBlockSize = 0;
		longBlockCount = 0;
		longPeakLeft = 0;
		longPeakRight = 0;
		
		convertBuffer = null;
		
		speedBuffer = null;
	}
	
	
	/**
	 * Moves the whole clip and shifts trimStart by the same amount, so the trim window keeps its
	 * place relative to the clip. Example: start 2 to 5 with trimStart 3 and trimLength 7 gives
	 * trimStart 6 and trimEnd 13.
	 */
	public final void setStartTime(double newStartTime) {
		double lastStartTime = startTime;
		
		startTime = newStartTime;
		endTime = startTime + duration;
		
		trimStart += startTime - lastStartTime;
		trimEnd = trimStart + trimLength;
	}
	
	/**
	 * Playback stops at whichever comes first, the clip end or the trim end.
	 */
	@Override
	public final double getPlaybackEnd() {
		return Math.min(endTime, trimEnd);
	}
	
	/**
	 * trimLength changes by the same amount as the duration, so a trim that ended at the clip end
	 * still does. Example: duration 10 to 12 with trimLength 8 gives trimLength 10.
	 */
	public final void setDuration(double newDuration) {
		double lastDuration = duration;
		
		duration = newDuration;
		endTime = startTime + duration;
		
		trimLength += duration - lastDuration;
		trimEnd = trimStart + trimLength;
	}
	
	/**
	 * Without slide, trimEnd stays put and only the start of the window moves. With slide, the
	 * clip moves back by the change and the trim start returns to its old timeline spot. Example:
	 * startTime 2, trimStart 3, trimLength 7, new start 4 with slide gives startTime 1, trimStart
	 * 3, trimLength 6, trimEnd 9.
	 */
	public final void setTrimStart(double newTrimStart, boolean slide) {
		double change = newTrimStart - trimStart;
		
		trimStart = newTrimStart;
		
		trimLength -= change;
		trimEnd = trimStart + trimLength;
		
		if(slide) {
			startTime -= change;
			endTime -= change;
			
			trimStart -= change;
			trimEnd -= change;
		}
	}
	
	/**
	 * Changes only the length; trimStart stays where it is and trimEnd follows.
	 */
	public final void setTrimLength(double newTrimLength) {
		trimLength = newTrimLength;
		trimEnd = trimStart + trimLength;
	}
	
	
	/**
	 * A nonzero code from WaveFile is returned unchanged with the timing untouched; on success the
	 * clip takes the file's duration and the trim window covers all of it from the current
	 * trimStart.
	 */
	@Override
	public final int parseHeader() {
		int checkValue;
		
		if((checkValue = super.parseHeader()) != 0) {
			return checkValue;
		}
		
		duration = getDuration();
		endTime = startTime + duration;
		
		trimLength = duration;
		trimEnd = trimStart + trimLength;
		
		return 0;
	}
	
	/**
	 * Clears the read offset before WaveFile checks the header, so a read that continues from
	 * lastSeekTime starts again at dataStart.
	 */
	@Override
	public final boolean verifyHeader() {
		seekOffset = 0;
		
		return super.verifyHeader();
	}
	
	
	/**
	 * Only seekOffset is rewound; lastSeekTime is kept, so a read continuing from it starts at
	 * dataStart while any other position reseeks.
	 */
	@Override
	public final void play() {
		seekOffset = 0;
	}
	
	/**
	 * The file's path.
	 */
	@Override
	public final String getTitle() {
		return getPath();
	}
	
	
	/**
	 * Multiplies 10 ms of frames by half a cosine cycle, factor = (cos(2π·50·t) + 1) / 2 with t
	 * the frame index over the sample rate, which falls from 1 to 0 over half a 50 Hz period;
	 * fade-ins use 1 - factor. A fade-in starts at position and a fade-out ends there; bytes
	 * before 0 or past the buffer end are skipped.
	 */
	private void applyFadeEnvelope(byte[] buffer, int position, int sampleSize, int channels, boolean isFadeIn) {
		// Fade length in bytes. Example: 44100 Hz 16-bit stereo gives 441 frames of 4 bytes, 1764
		// bytes.
		int fadeLength = (int) (format.getSampleRate() * 0.01f) * sampleSize;
		
		if(!isFadeIn) {
			// A fade-out moves back so that the envelope finishes at the given position.
			position -= fadeLength;
		}
		
		int endPosition = Math.min(position + fadeLength, buffer.length);
		
		if(format.getSampleSizeInBits() == 8) {
			for(int i = Math.max(position, 0); i < endPosition; i += sampleSize) {
				// The frame index is (i - position) / sampleSize; at 44100 Hz frame 0 gives 1.0
				// and frame 220 about 0.5.
				float factor = (float) (Math.sin((2 * Math.PI * ((float) (i - position) / (sampleSize)) * 50.0 / format.getSampleRate()) + (Math.PI / 2)) + 1.0) / 2;
				
				if(isFadeIn) {
					factor = 1 - factor;
				}
				
				// 8-bit data is unsigned around 128, so the offset is removed before scaling and
				// added back afterwards.
				float buffer1 = (((buffer[i] & 0xFF) - 128) * factor);
				buffer[i] = (byte) (128 + (int) buffer1);
				
				if(channels > 1) {
					float buffer1B = (((buffer[i + 1] & 0xFF) - 128) * factor);
					buffer[i + 1] = (byte) (128 + (int) buffer1B);
				}
			}
		}
		else if(format.getSampleSizeInBits() == 16) {
			for(int i = Math.max(position, 0); i < endPosition; i += sampleSize) {
				float factor = (float) (Math.sin((2 * Math.PI * ((float) (i - position) / (sampleSize)) * 50.0 / format.getSampleRate()) + (Math.PI / 2)) + 1.0) / 2;
				
				if(isFadeIn) {
					factor = 1 - factor;
				}
				
				// Little-endian signed 16-bit; the short cast restores the sign.
				float buffer1 = (short) ((((buffer[i + 1] & 0xFF) << 8) + (buffer[i] & 0xFF)));
				buffer1 *= factor;
				
				buffer[i] = (byte) ((int) buffer1);
				buffer[i + 1] = (byte) (((int) buffer1) >>> 8);
				
				if(format.getChannels() > 1) {
					float buffer2 = (short) ((((buffer[i + 3] & 0xFF) << 8) + (buffer[i + 2] & 0xFF)));
					buffer2 *= factor;
					
					buffer[i + 2] = (byte) ((int) buffer2);
					buffer[i + 3] = (byte) (((int) buffer2) >>> 8);
				}
			}
		}
		else if(format.getSampleSizeInBits() == 24) {
			for(int i = Math.max(position, 0); i < endPosition; i += sampleSize) {
				float factor = (float) (Math.sin((2 * Math.PI * ((float) (i - position) / (sampleSize)) * 50.0 / format.getSampleRate()) + (Math.PI / 2)) + 1.0) / 2;
				
				if(isFadeIn) {
					factor = 1 - factor;
				}
				
				// The three bytes go into the top of an int so that the arithmetic shift by 8
				// sign-extends the 24-bit value.
				float buffer1 = ((((buffer[i + 2] & 0xFF) << 24) + ((buffer[i + 1] & 0xFF) << 16) + ((buffer[i] & 0xFF) << 8)) >> 8);
				buffer1 *= factor;
				
				buffer[i] = (byte) ((int) buffer1);
				buffer[i + 1] = (byte) (((int) buffer1) >>> 8);
				buffer[i + 2] = (byte) (((int) buffer1) >>> 16);
				
				if(channels > 1) {
					float buffer1B = ((((buffer[i + 5] & 0xFF) << 24) + ((buffer[i + 4] & 0xFF) << 16) + ((buffer[i + 3] & 0xFF) << 8)) >> 8);
					buffer1B *= factor;
					
					buffer[i + 3] = (byte) ((int) buffer1B);
					buffer[i + 4] = (byte) (((int) buffer1B) >>> 8);
					buffer[i + 5] = (byte) (((int) buffer1B) >>> 16);
				}
			}
		}
		else if(format.getSampleSizeInBits() == 32) {
			for(int i = Math.max(position, 0); i < endPosition; i += sampleSize) {
				float factor = (float) (Math.sin((2 * Math.PI * ((float) (i - position) / (sampleSize)) * 50.0 / format.getSampleRate()) + (Math.PI / 2)) + 1.0) / 2;
				
				if(isFadeIn) {
					factor = 1 - factor;
				}
				
				// 32-bit samples are little-endian IEEE floats, scaled as floats and written back
				// as their bits.
				float buffer1 = (Float.intBitsToFloat(((buffer[i + 3] & 0xFF) << 24) + ((buffer[i + 2] & 0xFF) << 16) + ((buffer[i + 1] & 0xFF) << 8) + ((buffer[i] & 0xFF))));
				buffer1 *= factor;
				
				int buffer2 = Float.floatToIntBits(buffer1);
				
				buffer[i] = (byte) (buffer2);
				buffer[i + 1] = (byte) (buffer2 >>> 8);
				buffer[i + 2] = (byte) (buffer2 >>> 16);
				buffer[i + 3] = (byte) (buffer2 >>> 24);
				
				if(channels > 1) {
					float buffer1B = (Float.intBitsToFloat(((buffer[i + 7] & 0xFF) << 24) + ((buffer[i + 6] & 0xFF) << 16) + ((buffer[i + 5] & 0xFF) << 8) + ((buffer[i + 4] & 0xFF))));
					buffer1B *= factor;
					
					int buffer2B = Float.floatToIntBits(buffer1B);
					
					buffer[i + 4] = (byte) (buffer2B);
					buffer[i + 5] = (byte) (buffer2B >>> 8);
					buffer[i + 6] = (byte) (buffer2B >>> 16);
					buffer[i + 7] = (byte) (buffer2B >>> 24);
				}
			}
		}
	}
	
	/**
	 * Copies the raw bytes for the window starting at output.scale into output.data; returns false
	 * only when the file read fails. The window ends at output.offset + output.scale, and a clip
	 * or trim range outside it only sets visible false.
	 */
	public final boolean readSamples(ByteArrayHolder output, boolean add, double position, float speed, float volume) {
		if(disabled) {
			output.visible = false;
			
			return true;
		}
		
		if(paused) {
			output.visible = false;
			
			return true;
		}
		
		if(fading && !looping) {
			output.visible = false;
			
			return true;
		}
		
		// The clip starts at or after the window end; the next check covers a clip that ends at or
		// before the window start.
		if(startTime + 0 >= output.offset + output.scale) {
			output.visible = false;
			
			return true;
		}
		
		if(endTime + 0 <= output.scale) {
			output.visible = false;
			
			return true;
		}
		
		if(trimStart >= output.offset + output.scale) {
			output.visible = false;
			
			return true;
		}
		
		if(trimEnd <= output.scale) {
			output.visible = false;
			
			return true;
		}
		
		
		// Bytes to fill: output.size for stereo, half of it for mono.
		int size = ((output.size * format.getChannels()) / 2);
		
		// Seconds into the clip; negative when the clip starts inside the window.
		double scrollPosition = output.scale - (startTime + 0);
		
		
		// Bytes per frame, e.g. 4 for 16-bit stereo.
		int sampleSize = ((format.getSampleSizeInBits() * format.getChannels()) / 8);
		int channels = format.getChannels();
		
		
		// Reseek only when this request does not continue where the last read ended. Example:
		// 44100 Hz, 4-byte frames and 0.5 s give 88200 bytes. A negative offset rounds further
		// down because Java's remainder keeps the sign, so -6 becomes -8.
		if(lastSeekTime > scrollPosition + 0.0001 || lastSeekTime < scrollPosition - 0.0001) {
			seekOffset = (long) (scrollPosition * format.getSampleRate() * sampleSize);
			
			while(seekOffset % sampleSize != 0) {
				seekOffset--;
			}
			
			seekOffset = Math.min(seekOffset, bytesWritten);
		}
		
		
		// Bytes from the data start to trimEnd; the read end is capped by this.
		long playLimit = (long) ((trimEnd - startTime) * format.getSampleRate() * sampleSize);
		
		
		// The read ends at the nearest of the written data, one full buffer past the offset and
		// the trim limit, rounded down to a frame.
		long readEndPos = Math.min(bytesWritten, seekOffset + size);
		readEndPos = Math.min(readEndPos, playLimit);
		
		while(readEndPos % sampleSize != 0) {
			readEndPos--;
		}
		
		// A negative offset reads from byte 0, so length counts only real data and falls short of
		// size when the clip starts or ends inside the window.
		int length = (int) (readEndPos - Math.max(seekOffset, 0));
		
		while(length > size) {
			length -= sampleSize;
		}
		
		
		// Records where this read ends so that the next call at that position skips the reseek.
		lastSeekTime = scrollPosition + (double) length / sampleSize / format.getSampleRate();
		
		
		if(length > 0) {
			output.visible = true;
			
			try {
				// Seek only when the file pointer is elsewhere; a negative offset starts at
				// dataStart.
				if(getFilePointer() != Math.max(seekOffset + dataStart, dataStart)) {
					seek(Math.max(seekOffset + dataStart, dataStart));
				}
				readFully(output.data, 0, length);
			}
			catch(IOException e) {
				// Prints a fixed message with the exception and returns false, leaving seekOffset
				// unadvanced.
				System.out.println(new StringDecoder(new long[] { 2625560439672878700L, -7523487297809380399L, 1458044539802054601L, 911728467025751468L, -5272030855241905544L, 2729259533962807167L }).toString() + e);
				
				return false;
			}
		}
		
		
		byte[] buffer = output.data;
		
		
		// Partial buffer: place the data at its spot in the window and fill the rest with silence.
		if(length > 0 && length < size) {
			if(seekOffset < 0) {
				// Shifts the data right by -seekOffset bytes, copying from the end backward so no
				// byte is overwritten before it is moved.
				for(int i = (int) (length - seekOffset - 1); i >= -seekOffset; i--) {
					buffer[i] = buffer[i + (int) seekOffset];
				}
				
				// Silence is 128 (the byte -128) for unsigned 8-bit and 0 for wider formats.
				if(format.getSampleSizeInBits() == 8) {
					for(int i = 0; i < -seekOffset; i++) {
						buffer[i] = -128;
					}
				}
				else {
					for(int i = 0; i < -seekOffset; i++) {
						buffer[i] = 0;
					}
				}
				
				if(fadeEnabled) {
					// Fades in from the first data frame after the leading silence.
					applyFadeEnvelope(buffer, (int) -seekOffset, sampleSize, channels, true);
				}
				
				if(format.getSampleSizeInBits() == 8) {
					for(int i = length - (int) seekOffset; i < size; i++) {
						buffer[i] = -128;
					}
				}
				else {
					for(int i = length - (int) seekOffset; i < size; i++) {
						buffer[i] = 0;
					}
				}
				
				if(fadeEnabled) {
					// Fades out the last 10 ms of data before the trailing silence.
					applyFadeEnvelope(buffer, length - (int) seekOffset, sampleSize, channels, false);
				}
				
				// The leading gap is used up, so the stream continues from byte 0 plus the length
				// added below.
				seekOffset = 0;
			}
			else {
				if(format.getSampleSizeInBits() == 8) {
					for(int i = length; i < size; i++) {
						buffer[i] = -128;
					}
				}
				else {
					for(int i = length; i < size; i++) {
						buffer[i] = 0;
					}
				}
				
				if(fadeEnabled) {
					applyFadeEnvelope(buffer, length, sampleSize, channels, false);
				}
			}
		}
		
		
		// Advances past what was read so the next sequential call continues from here.
		seekOffset += length;
		
		
		return true;
	}
	
	/**
	 * Byte offset of output int i (left and right alternating) in frames of sampleSize bytes: a
	 * mono frame is read for both sides.
	 */
	private static int sampleOffset(int i, int sampleSize, int channels) {
		// Example: 16-bit stereo (sampleSize 4) maps i = 5 to frame 2 at byte 8, plus 2 for the
		// right channel, giving 10; 16-bit mono maps both i = 4 and i = 5 to byte 4.
		return (i / 2) * sampleSize + (channels > 1 ? (i % 2) * (sampleSize / channels) : 0);
	}
	
	/**
	 * Like readSamples but resamples by speed, applies the volume cut-off and writes ints scaled
	 * to full range into output.data. When add is set, the end-of-clip checks do not stop the
	 * call, so those cases go on to read.
	 */
	public final boolean readSpeedSamples(IntArrayHolder output, boolean add, float speed, float volume) {
		if(disabled) {
			output.visible = false;
			
			return true;
		}
		
		if(paused) {
			output.visible = false;
			
			return true;
		}
		
		if(fading && !looping) {
			output.visible = false;
			
			return true;
		}
		
		if(startTime + 0 >= output.offset + output.scale) {
			output.visible = false;
			
			return true;
		}
		
		if(endTime + 0 <= output.scale && !add) {
			output.visible = false;
			
			return true;
		}
		
		if(trimStart >= output.offset + output.scale) {
			output.visible = false;
			
			return true;
		}
		
		if(trimEnd <= output.scale && !add) {
			output.visible = false;
			
			return true;
		}
		
		
		int sampleSize = ((format.getSampleSizeInBits() * format.getChannels()) / 8);
		int channels = format.getChannels();
		
		// Example: 1024 output ints in 16-bit stereo need 2048 bytes, 512 frames, one per pair of
		// ints.
		if(scratchBuffer == null || scratchBuffer.length != ((output.size * sampleSize) / channels)) {
			scratchBuffer = new byte[(output.size * sampleSize) / channels];
		}
		// Bytes to fill: the buffer length for stereo, half of it for mono.
		int size = ((scratchBuffer.length * format.getChannels()) / 2);
		
		double scrollPosition = output.scale - (startTime + 0);
		
		
		// At a non-unit speed the source span grows by speed: 2048 bytes at speed 1.5 become 3072,
		// rounded down to a frame, and the clip position scales the same way.
		if(speed != 1.0f) {
			int length = (int) (scratchBuffer.length * speed);
			
			while(length % sampleSize != 0) {
				length--;
			}
			
			if(speedBuffer == null) {
				speedBuffer = new byte[length];
			}
			
			if(speedBuffer.length != length) {
				speedBuffer = new byte[length];
			}
			
			size = (((speedBuffer.length * channels) / 2));
			scrollPosition *= speed;
		}
		
		
		if(lastSeekTime > scrollPosition + 0.0001 || lastSeekTime < scrollPosition - 0.0001) {
			seekOffset = (long) (scrollPosition * format.getSampleRate() * sampleSize);
			
			while(seekOffset % sampleSize != 0) {
				seekOffset--;
			}
			
			seekOffset = Math.min(seekOffset, bytesWritten);
		}
		
		
		long playLimit = (long) ((trimEnd - startTime) * format.getSampleRate() * sampleSize);
		
		
		long readEndPos = Math.min(bytesWritten, seekOffset + size);
		readEndPos = Math.min(readEndPos, playLimit);
		
		while(readEndPos % sampleSize != 0) {
			readEndPos--;
		}
		
		int length = (int) (readEndPos - Math.max(seekOffset, 0));
		
		while(length > size) {
			length -= sampleSize;
		}
		
		// At a non-unit speed the length is recomputed from the written data and the speed
		// buffer's capacity, replacing the trim-limited value above.
		if(speed != 1.0f) {
			length = (int) (bytesWritten - Math.max(seekOffset, 0));
			
			while(length % sampleSize != 0) {
				length--;
			}
			
			while(length > speedBuffer.length) {
				length -= sampleSize;
			}
		}
		
		lastSeekTime = scrollPosition + (double) length / sampleSize / format.getSampleRate();
		
		
		if(length > 0) {
			output.visible = true;
			
			try {
				if(getFilePointer() != Math.max(seekOffset + dataStart, dataStart)) {
					seek(Math.max(seekOffset + dataStart, dataStart));
				}
				
				if(speed == 1.0f) {
					readFully(scratchBuffer, 0, length);
				}
				else {
					readFully(speedBuffer, 0, length);
				}
			}
			catch(IOException e) {
				System.out.println(new StringDecoder(new long[] { 2625560439672878700L, -7523487297809380399L, 1458044539802054601L, 911728467025751468L, -5272030855241905544L, 2729259533962807167L }).toString() + e);
				
				return false;
			}
		}
		
		// Volume below 1 sets a cut-off at (trimStart + trimEnd) * volume timeline seconds: past
		// it the first four bytes of every frame are zeroed, and within 0.1 s of it a linear fade
		// ramps 16-bit samples down to 0.
		if(volume < 1.0f) {
			double volumePosition = (trimStart + trimEnd) * volume;
			
			if(output.scale > volumePosition) {
				for(int i = 0; i < scratchBuffer.length; i += sampleSize) {
					scratchBuffer[i] = 0;
					scratchBuffer[i + 1] = 0;
					
					if(channels > 1) {
						scratchBuffer[i + 2] = 0;
						scratchBuffer[i + 3] = 0;
					}
				}
			}
			else if(volumePosition - (output.scale + ((double) length / sampleSize / format.getSampleRate())) < 0.1) {
				// linear fade-out over the last 0.1 seconds before the cut-off point
				float fadeStep = 1.0f / (0.1f * format.getSampleRate());
				// Starting gain is the time left before the cut-off, capped at 0.1 s, divided by
				// 0.1, so it is 1.0 when at least 0.1 s remains.
				float buffer2 = Math.max((float) (Math.min((volumePosition - output.scale), 0.1) * format.getSampleRate() * fadeStep), 0.0f);
				
				// Bytes left untouched before the fade begins, rounded up to a frame. Example:
				// 0.15 s left at 44100 Hz with 4-byte frames gives 0.05 × 44100 × 4 = 8820 bytes,
				// after which the gain drops by 1/4410 per frame.
				int end = (int) (Math.max((volumePosition - output.scale) - 0.1, 0.0) * format.getSampleRate() * sampleSize);
				while(end % sampleSize != 0) {
					end++;
				}
				
				for(int i = end; i < scratchBuffer.length; i += sampleSize) {
					short buffer1B = (short) ((((scratchBuffer[i + 1] & 0xFF) << 8) + (scratchBuffer[i] & 0xFF)));
					// The compound assignment multiplies as float and narrows back to short.
					buffer1B *= buffer2;
					
					scratchBuffer[i] = (byte) buffer1B;
					scratchBuffer[i + 1] = (byte) (buffer1B >>> 8);
					
					if(channels > 1) {
						short buffer2B = (short) ((((scratchBuffer[i + 3] & 0xFF) << 8) + (scratchBuffer[i + 2] & 0xFF)));
						buffer2B *= buffer2;
						
						scratchBuffer[i + 2] = (byte) buffer2B;
						scratchBuffer[i + 3] = (byte) (buffer2B >>> 8);
					}
					
					buffer2 = Math.max(buffer2 - fadeStep, 0.0f);
				}
			}
		}
		
		if(speed != 1.0f) {
			// From here scratchBuffer refers to speedBuffer, so the padding and resampling below
			// work on the speed data.
			scratchBuffer = speedBuffer;
		}
		
		
		if(length > 0 && length < size) {
			if(seekOffset < 0) {
				for(int i = length - (int) seekOffset - 1; i >= -seekOffset; i--) {
					scratchBuffer[i] = scratchBuffer[i + (int) seekOffset];
				}
				
				if(format.getSampleSizeInBits() == 8) {
					for(int i = 0; i < -seekOffset; i++) {
						scratchBuffer[i] = -128;
					}
				}
				else {
					for(int i = 0; i < -seekOffset; i++) {
						scratchBuffer[i] = 0;
					}
				}
				
				if(fadeEnabled) {
					applyFadeEnvelope(scratchBuffer, (int) -seekOffset, sampleSize, channels, true);
				}
				
				if(format.getSampleSizeInBits() == 8) {
					for(int i = length - (int) seekOffset; i < size; i++) {
						scratchBuffer[i] = -128;
					}
				}
				else {
					for(int i = length - (int) seekOffset; i < size; i++) {
						scratchBuffer[i] = 0;
					}
				}
				
				if(fadeEnabled) {
					applyFadeEnvelope(scratchBuffer, length - (int) seekOffset, sampleSize, channels, false);
				}
				
				seekOffset = 0;
			}
			else {
				if(format.getSampleSizeInBits() == 8) {
					for(int i = length; i < size; i++) {
						scratchBuffer[i] = -128;
					}
				}
				else {
					for(int i = length; i < size; i++) {
						scratchBuffer[i] = 0;
					}
				}
				
				if(fadeEnabled) {
					applyFadeEnvelope(scratchBuffer, length, sampleSize, channels, false);
				}
			}
		}
		
		
		seekOffset += length;
		
		
		// resample the speed buffer into the scratch buffer, one frame at a time
		if(speed > 1.0f) {
			// speedOffset gathers speed - 1 per output frame, and each time it reaches 1 an extra
			// source frame is skipped: speed 1.5 copies frames 0, 1, 3, 4, 6, 7. Both names refer
			// to one array here and k never trails i, so copying forward reads each frame before
			// it is overwritten.
			float speedOffset = 0.0f;
			
			for(int i = 0, k = 0; ; i += sampleSize, k += sampleSize) {
				if(i >= scratchBuffer.length) {
					break;
				}
				
				// On reaching the end of the source data, the last source frame goes into the last
				// output frame and the loop stops.
				if(k == speedBuffer.length) {
					for(int j = 0; j < sampleSize; j++) {
						scratchBuffer[scratchBuffer.length - sampleSize + j] = speedBuffer[speedBuffer.length - sampleSize + j];
					}
					
					break;
				}
				
				for(int j = 0; j < sampleSize; j++) {
					scratchBuffer[i + j] = speedBuffer[k + j];
				}
				
				if((speedOffset = speedOffset + speed - 1.0f) >= 1.0f) {
					k += sampleSize;
					speedOffset -= 1.0f;
				}
			}
		}
		else if(speed < 1.0f) {
			// Frames are repeated, so the output needs its own buffer of the full output size.
			scratchBuffer = new byte[(output.size * sampleSize) / channels];
			// speedOffset gathers 1 - speed per output frame, and each time it reaches 1, k steps
			// back a frame so that source frame repeats: speed 0.5 gives frames 0, 1, 1, 2, 2, 3,
			// 3.
			float speedOffset = 0.0f;
			
			for(int i = 0, k = 0; ; i += sampleSize, k += sampleSize) {
				if(i >= scratchBuffer.length) {
					break;
				}
				
				if(k == speedBuffer.length) {
					for(int j = 0; j < sampleSize; j++) {
						scratchBuffer[scratchBuffer.length - sampleSize + j] = speedBuffer[speedBuffer.length - sampleSize + j];
					}
					
					break;
				}
				
				for(int j = 0; j < sampleSize; j++) {
					scratchBuffer[i + j] = speedBuffer[k + j];
				}
				
				if((speedOffset = speedOffset + 1.0f - speed) >= 1.0f) {
					k -= sampleSize;
					speedOffset -= 1.0f;
				}
			}
		}
		
		
		int[] buffer = output.data;
		
		
		// Output int i reads the channel sample at sampleOffset, so the ints stay interleaved
		// like the channels and a mono frame fills both. Each width is scaled to full int range: floats by
		// Integer.MAX_VALUE, 24-bit by 8388607, 16-bit by 32767, and 8-bit by 127 after removing
		// the 128 offset.
		if(format.getSampleSizeInBits() == 32) {
			for(int i = 0; i < buffer.length; i++) {
				float buffer2 = (Float.intBitsToFloat(((scratchBuffer[sampleOffset(i, sampleSize, channels) + 3] & 0xFF) << 24) + ((scratchBuffer[sampleOffset(i, sampleSize, channels) + 2] & 0xFF) << 16) + ((scratchBuffer[sampleOffset(i, sampleSize, channels) + 1] & 0xFF) << 8) + ((scratchBuffer[sampleOffset(i, sampleSize, channels)] & 0xFF))));
				
				buffer[i] = (int) (buffer2 * (Integer.MAX_VALUE & 0x7FFFFFFF));
			}
		}
		else if(format.getSampleSizeInBits() == 24) {
			for(int i = 0; i < buffer.length; i++) {
				// Top-aligning the three bytes and shifting right by 8 sign-extends the 24-bit
				// sample before scaling.
				buffer[i] = (((((scratchBuffer[sampleOffset(i, sampleSize, channels) + 2] & 0xFF) << 24) + ((scratchBuffer[sampleOffset(i, sampleSize, channels) + 1] & 0xFF) << 16) + ((scratchBuffer[sampleOffset(i, sampleSize, channels)] & 0xFF) << 8)) >> 8));
				
				buffer[i] = (int) (((float) buffer[i] / 8388607.0f) * (Integer.MAX_VALUE & 0x7FFFFFFF));
			}
		}
		else if(format.getSampleSizeInBits() == 16) {
			for(int i = 0; i < buffer.length; i++) {
				float buffer2 = ((short) ((((scratchBuffer[sampleOffset(i, sampleSize, channels) + 1] & 0xFF) << 8) + (scratchBuffer[sampleOffset(i, sampleSize, channels)] & 0xFF))));
				
				buffer[i] = (int) ((buffer2 / 32767.0f) * (Integer.MAX_VALUE & 0x7FFFFFFF));
			}
		}
		else if(format.getSampleSizeInBits() == 8) {
			for(int i = 0; i < buffer.length; i++) {
				buffer[i] = (int) (((float) ((scratchBuffer[sampleOffset(i, sampleSize, channels)] & 0xFF) - 128) / 127.0f) * (Integer.MAX_VALUE & 0x7FFFFFFF));
			}
		}
		
		
		return true;
	}
	
	
	/**
	 * Stores the value in paused: true makes both readers skip output.
	 */
	@Override
	public final void setLooping(boolean looping) {
		this.paused = looping;
	}
	
	/**
	 * Stores the value in looping, which lets the readers go on while fading is set.
	 */
	@Override
	public final void setMuted(boolean muted) {
		this.looping = muted;
	}
	
	@Override
	public final void setShuffled(boolean shuffled) {
		this.reversed = shuffled;
	}
	
	/**
	 * Stores the value in fading; without looping, the readers then skip output.
	 */
	@Override
	public final void setRepeating(boolean repeating) {
		this.fading = repeating;
	}
	
	
	/**
	 * Takes source's timing, flags and read position first, then returns the inherited copySegment
	 * result for the given range; these parameters shadow the fields, which keep the copied
	 * values.
	 */
	public final boolean copyRange(AudioStream source, double startTime, double endTime) {
		copyStateFrom(source);
		
		return super.copySegment(source, startTime, endTime);
	}
	
	/**
	 * Copies timing, trim window, flags and read position only; the peak lists and buffers are not
	 * copied.
	 */
	public final void copyStateFrom(AudioStream source) {
		startTime = source.startTime;
		duration = source.duration;
		endTime = source.endTime;
		
		trimStart = source.trimStart;
		trimLength = source.trimLength;
		trimEnd = source.trimEnd;
		
		
		disabled = source.disabled;
		paused = source.paused;
		looping = source.looping;
		fading = source.fading;
		reversed = source.reversed;
		fadeEnabled = source.fadeEnabled;
		
		seekOffset = source.seekOffset;
		lastSeekTime = source.lastSeekTime;
	}
	
	
	
	/**
	 * Appends length bytes of interleaved stereo from buffer.data to the file and adds them to
	 * bytesWritten, then folds all buffer.size bytes into the short and long peaks. Multiplier 0
	 * writes both channels; any other value extracts one channel and writes length / 2 bytes.
	 * Returns false on a write error, before any peaks are taken.
	 */
	public final boolean writeBuffer(ByteArrayHolder buffer, int length, int multiplier) {
		try {
			if(multiplier == 0) {
				write(buffer.data, 0, length);
				bytesWritten += length;
			}
			else {
				if(convertBuffer == null) {
					// Sized once from the first buffer; later buffers reuse it as it is.
					convertBuffer = new byte[buffer.size / 2];
				}
				
				// 1 keeps the first channel of each stereo frame, anything else the second
				if(multiplier == 1) {
					if(format.getSampleSizeInBits() == 8) {
						// Takes every even byte, the first channel of each 8-bit frame.
						for(int i = 0, j = 0; i < convertBuffer.length; i++, j++) {
							convertBuffer[i] = buffer.data[j];
							j++;
						}
					}
					else if(format.getSampleSizeInBits() == 16) {
						// Keeps bytes 0-1 of each 4-byte frame and skips 2-3.
						for(int i = 0, j = 0; i < convertBuffer.length; i += 2) {
							convertBuffer[i] = buffer.data[j];
							j++;
							convertBuffer[i + 1] = buffer.data[j];
							j += 3;
						}
					}
					else if(format.getSampleSizeInBits() == 24) {
						for(int i = 0, j = 0; i < convertBuffer.length; i += 3) {
							convertBuffer[i] = buffer.data[j];
							j++;
							convertBuffer[i + 1] = buffer.data[j];
							j++;
							convertBuffer[i + 2] = buffer.data[j];
							j += 4;
						}
					}
					else if(format.getSampleSizeInBits() == 32) {
						for(int i = 0, j = 0; i < convertBuffer.length; i += 4) {
							convertBuffer[i] = buffer.data[j];
							j++;
							convertBuffer[i + 1] = buffer.data[j];
							j++;
							convertBuffer[i + 2] = buffer.data[j];
							j++;
							convertBuffer[i + 3] = buffer.data[j];
							j += 5;
						}
					}
				}
				else {
					if(format.getSampleSizeInBits() == 8) {
						// Takes every odd byte, the second channel of each 8-bit frame.
						for(int i = 0, j = 0; i < convertBuffer.length; i++) {
							j++;
							convertBuffer[i] = buffer.data[j];
							j++;
						}
					}
					else if(format.getSampleSizeInBits() == 16) {
						// Skips the first two bytes of each frame and keeps bytes 2-3.
						for(int i = 0, j = 0; i < convertBuffer.length; i += 2) {
							j++;
							j++;
							convertBuffer[i] = buffer.data[j];
							j++;
							convertBuffer[i + 1] = buffer.data[j];
							j++;
						}
					}
					else if(format.getSampleSizeInBits() == 24) {
						for(int i = 0, j = 0; i < convertBuffer.length; i += 3) {
							j++;
							j++;
							j++;
							convertBuffer[i] = buffer.data[j];
							j++;
							convertBuffer[i + 1] = buffer.data[j];
							j++;
							convertBuffer[i + 2] = buffer.data[j];
							j++;
						}
					}
					else if(format.getSampleSizeInBits() == 32) {
						for(int i = 0, j = 0; i < convertBuffer.length; i += 4) {
							j++;
							j++;
							j++;
							j++;
							convertBuffer[i] = buffer.data[j];
							j++;
							convertBuffer[i + 1] = buffer.data[j];
							j++;
							convertBuffer[i + 2] = buffer.data[j];
							j++;
							convertBuffer[i + 3] = buffer.data[j];
							j++;
						}
					}
				}
				
				write(convertBuffer, 0, length / 2);
				bytesWritten += length / 2;
			}
		}
		catch(IOException e) {
			// Prints a fixed message with the exception; the peaks are not updated.
			System.out.println(new StringDecoder(new long[] { -215794052945297873L, -5592262480386673912L, 7727136999323520884L, -8652050205832528875L, -3334112329387806024L, -9166486535738088326L }).toString() + e);
			
			return false;
		}
		
		
		// Peaks cover every byte of buffer.size, not length, and always read two channels per
		// frame.
		int size = buffer.size;
		
		byte[] data = buffer.data;
		
		if(format.getSampleSizeInBits() == 32) {
			for(int i = 0; i < size; i += 8) {
				// Left magnitude from bytes 0-3 and right from 4-7, as little-endian floats.
				float buffer1 = Math.abs(Float.intBitsToFloat(((data[i + 3] & 0xFF) << 24) + ((data[i + 2] & 0xFF) << 16) + ((data[i + 1] & 0xFF) << 8) + (data[i] & 0xFF)));
				float buffer2 = Math.abs(Float.intBitsToFloat(((data[i + 7] & 0xFF) << 24) + ((data[i + 6] & 0xFF) << 16) + ((data[i + 5] & 0xFF) << 8) + (data[i + 4] & 0xFF)));
				
				if(shortPeakLeft < buffer1) {
					shortPeakLeft = buffer1;
				}
				
				if(shortPeakRight < buffer2) {
					shortPeakRight = buffer2;
				}
				
				// A Range is appended each time the count reaches the block size; with the zero
				// sizes the constructors set, that happens on every frame until resetPeaks runs.
				shortBlockCount++;
				
				if(shortBlockCount >= shortBlockSize) {
					shortPeaks.add(new Range(this, shortPeakLeft, shortPeakRight));
					
					shortPeakLeft = 0;
					shortPeakRight = 0;
					shortBlockCount = 0;
				}
				
				
				if(longPeakLeft < buffer1) {
					longPeakLeft = buffer1;
				}
				
				if(longPeakRight < buffer2) {
					longPeakRight = buffer2;
				}
				
				longBlockCount++;
				
				if(longBlockCount >= longBlockSize) {
					longPeaks.add(new Range(this, longPeakLeft, longPeakRight));
					
					longPeakLeft = 0;
					longPeakRight = 0;
					longBlockCount = 0;
				}
			}
		}
		else if(format.getSampleSizeInBits() == 24) {
			for(int i = 0; i < size; i += 6) {
				// The sign comes from the top-aligned int and the shift drops the low zero byte;
				// dividing by 8388607 gives a 0 to 1 scale.
				float buffer1 = Math.abs((((data[i + 2] & 0xFF) << 24) + ((data[i + 1] & 0xFF) << 16) + ((data[i] & 0xFF) << 8))) >> 8;
				float buffer2 = Math.abs((((data[i + 5] & 0xFF) << 24) + ((data[i + 4] & 0xFF) << 16) + ((data[i + 3] & 0xFF) << 8))) >> 8;
				
				float buffer3 = buffer1 / 8388607.0f;
				float buffer4 = buffer2 / 8388607.0f;
				
				if(shortPeakLeft < buffer3) {
					shortPeakLeft = buffer3;
				}
				
				if(shortPeakRight < buffer4) {
					shortPeakRight = buffer4;
				}
				
				shortBlockCount++;
				
				if(shortBlockCount >= shortBlockSize) {
					shortPeaks.add(new Range(this, shortPeakLeft, shortPeakRight));
					
					shortPeakLeft = 0;
					shortPeakRight = 0;
					shortBlockCount = 0;
				}
				
				
				if(longPeakLeft < buffer3) {
					longPeakLeft = buffer3;
				}
				
				if(longPeakRight < buffer4) {
					longPeakRight = buffer4;
				}
				
				longBlockCount++;
				
				if(longBlockCount >= longBlockSize) {
					longPeaks.add(new Range(this, longPeakLeft, longPeakRight));
					
					longPeakLeft = 0;
					longPeakRight = 0;
					longBlockCount = 0;
				}
			}
		}
		else if(format.getSampleSizeInBits() == 16) {
			for(int i = 0; i < size; i += 4) {
				// Magnitudes of the signed little-endian left and right samples, normalized by
				// 32767.
				float buffer1 = Math.abs(((short) (((data[i + 1] & 0xFF) << 8) + (data[i] & 0xFF))));
				float buffer2 = Math.abs(((short) (((data[i + 3] & 0xFF) << 8) + (data[i + 2] & 0xFF))));
				
				float buffer3 = buffer1 / 32767.0f;
				float buffer4 = buffer2 / 32767.0f;
				
				if(shortPeakLeft < buffer3) {
					shortPeakLeft = buffer3;
				}
				
				if(shortPeakRight < buffer4) {
					shortPeakRight = buffer4;
				}
				
				shortBlockCount++;
				
				if(shortBlockCount >= shortBlockSize) {
					shortPeaks.add(new Range(this, shortPeakLeft, shortPeakRight));
					
					shortPeakLeft = 0;
					shortPeakRight = 0;
					shortBlockCount = 0;
				}
				
				
				if(longPeakLeft < buffer3) {
					longPeakLeft = buffer3;
				}
				
				if(longPeakRight < buffer4) {
					longPeakRight = buffer4;
				}
				
				longBlockCount++;
				
				if(longBlockCount >= longBlockSize) {
					longPeaks.add(new Range(this, longPeakLeft, longPeakRight));
					
					longPeakLeft = 0;
					longPeakRight = 0;
					longBlockCount = 0;
				}
			}
		}
		else if(format.getSampleSizeInBits() == 8) {
			for(int i = 0; i < size; i += 2) {
				// 8-bit magnitudes are distances from the 128 midpoint, normalized by 127.
				float buffer1 = Math.abs((data[i] & 0xFF) - 128);
				float buffer2 = Math.abs((data[i + 1] & 0xFF) - 128);
				
				float buffer3 = buffer1 / 127.0f;
				float buffer4 = buffer2 / 127.0f;
				
				if(shortPeakLeft < buffer3) {
					shortPeakLeft = buffer3;
				}
				
				if(shortPeakRight < buffer4) {
					shortPeakRight = buffer4;
				}
				
				shortBlockCount++;
				
				if(shortBlockCount >= shortBlockSize) {
					shortPeaks.add(new Range(this, shortPeakLeft, shortPeakRight));
					
					shortPeakLeft = 0;
					shortPeakRight = 0;
					shortBlockCount = 0;
				}
				
				
				if(longPeakLeft < buffer3) {
					longPeakLeft = buffer3;
				}
				
				if(longPeakRight < buffer4) {
					longPeakRight = buffer4;
				}
				
				longBlockCount++;
				
				if(longBlockCount >= longBlockSize) {
					longPeaks.add(new Range(this, longPeakLeft, longPeakRight));
					
					longPeakLeft = 0;
					longPeakRight = 0;
					longBlockCount = 0;
				}
			}
		}
		
		return true;
	}
	
	
	
	/**
	 * Clears both peak lists and the blocks in progress and sizes the blocks from the current
	 * format; running it before writeBuffer gives blocks their real sizes.
	 */
	public final void resetPeaks() {
		shortPeaks.setSize(0);
		// Short blocks are sampleRate / Metrics.zoom frames. Long blocks are a tenth of a
		// second, 4410 frames at 44100 Hz.
		shortBlockSize = (int) (format.getSampleRate() / Metrics.zoom);
		shortBlockCount = 0;
		
		shortPeakLeft = 0;
		shortPeakRight = 0;
		
		
		if(format.getSampleSizeInBits() != 8 && format.getSampleSizeInBits() != 16 && format.getSampleSizeInBits() != 24) {
			format.getSampleSizeInBits();
		}
		
		
		longPeaks.setSize(0);
		longBlockSize = (int) (format.getSampleRate() / 10);
		longBlockCount = 0;
		
		longPeakLeft = 0;
		longPeakRight = 0;
	}
	
	/**
	 * Reads the left peak of the oldest short block without removing it; pollShortPeakRight then
	 * returns that block's right peak and removes it, so this goes first for a pair. On an empty
	 * list get(0) throws ArrayIndexOutOfBoundsException.
	 */
	public final float getShortPeakLeft() {
		return ((Range) shortPeaks.get(0)).low;
	}
	
	public final float pollShortPeakRight() {
		float buffer = ((Range) shortPeaks.get(0)).high;
		
		shortPeaks.remove(0);
		
		return buffer;
	}
	
	
	/**
	 * Guard for the long-peak getters, which throw on an empty list.
	 */
	public final boolean hasLongPeaks() {
		if(longPeaks.size() > 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Peeks at the oldest long block's left peak; pollLongPeakRight then takes that block's right
	 * peak and removes it.
	 */
	public final float getLongPeakLeft() {
		return ((Range) longPeaks.get(0)).low;
	}
	
	public final float pollLongPeakRight() {
		float buffer = ((Range) longPeaks.get(0)).high;
		
		longPeaks.remove(0);
		
		return buffer;
	}
}
