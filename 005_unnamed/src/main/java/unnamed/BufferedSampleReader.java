/*
 * Streams a wave file's sample data through a fixed-size byte buffer and turns the frame at the
 * current position into a gain-scaled float. Call open first, then fillBuffer to load each block,
 * readSample for the left or right value of the current frame, and advance to step one frame.
 * fillBuffer resets the position to zero. The file, buffer and position fields are public, so
 * callers share this state directly.
 */
package unnamed;

public final class BufferedSampleReader {
	public BufferedSampleReader(AudioProcessor owner) {
		super();
		listener = owner;
		file = null;
		buffer = null;
		gain = 0.0F;
		bufferPos = 0;
	}
	
	private AudioProcessor listener = null;
	public WaveFile file = null;
	public byte[] buffer = null;
	private float gain = 0.0F;
	public int bufferPos = 0;
	
	/**
	 * Returns false if header parsing gives a nonzero result; buffer, gain and position are set
	 * only after a successful parse. Any exception is rethrown unchecked.
	 */
	public final boolean open(String inputFile, int bufferSize, float inputGain) {
		try {
			file = new WaveFile(inputFile, new StringDecoder(new long[] {1382734150165579250L, -1453262866451065875L}).toString(), false);
			if (file.parseHeader() != 0)
				return false;
			buffer = new byte[bufferSize];
			gain = inputGain;
			bufferPos = 0;
			return true;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public final boolean fillBuffer() {
		try {
			int bytesToRead;
			// Bytes left are the data length minus what has already been read past the data start,
			// capped at the buffer size. With a 4096-byte buffer and 1000 bytes left, 1000 are
			// read and 3096 are padded. Returns false when nothing is left.
			if ((bytesToRead = (int)Math.min(buffer.length, file.getBytesWritten() - (file.getFilePointer() - file.getDataStart()))) > 0) {
				file.read(buffer, 0, bytesToRead);
				// Pad the rest of the buffer with silence (unsigned 8-bit silence is -128 as a signed byte)
				if (file.getFormat().getSampleSizeInBits() == 8) {
					for (int off = bytesToRead; off < buffer.length; ++off)
						buffer[off] = ~127;
				}
				else {
					for (int off = bytesToRead; off < buffer.length; ++off)
						buffer[off] = 0;
				}
				bufferPos = 0;
				return true;
			}
			else {
				return false;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	public final void advance() {
		// Steps one frame: 16-bit stereo moves 16 * 2 / 8 = 4 bytes.
		bufferPos += (file.getFormat().getSampleSizeInBits() * file.getFormat().getChannels() / 8);
	}
	/**
	 * The right channel starts one sample size after the left; mono files return the left sample
	 * even when useRight is set.
	 */
	public final float readSample(boolean useRight) {
		// Unsupported sample sizes yield 0.
		float sample = 0.0F;
		// 8-bit samples are unsigned, so byte 128 is zero and 255 gives 127 / 127 = 1.0.
		if (file.getFormat().getSampleSizeInBits() == 8) {
			if (useRight && file.getFormat().getChannels() > 1)
				sample = (float)((buffer[bufferPos + 1] & 0xFF) - 128) / 127.0f;
			else
				sample = (float)((buffer[bufferPos] & 0xFF) - 128) / 127.0f;
		}
		else if (file.getFormat().getSampleSizeInBits() == 16) {
			// Little-endian; the short cast sign-extends, so bytes FF 7F give 32767 and 1.0 before
			// gain.
			if (useRight && file.getFormat().getChannels() > 1)
				sample = (float)(short)((buffer[bufferPos + 2] & 0xFF) + ((buffer[bufferPos + 3] & 0xFF) << 8)) / 32767.0f;
			else
				sample = (float)(short)((buffer[bufferPos] & 0xFF) + ((buffer[bufferPos + 1] & 0xFF) << 8)) / 32767.0f;
		}
		else if (file.getFormat().getSampleSizeInBits() == 24) {
			// The three bytes fill the top of an int, and the arithmetic shift by 8 restores the
			// sign.
			if (useRight && file.getFormat().getChannels() > 1)
				sample = (float)((((buffer[bufferPos + 3] & 0xFF) << 8) + ((buffer[bufferPos + 4] & 0xFF) << 16) + ((buffer[bufferPos + 5] & 0xFF) << 24)) >> 8) / 8388607.0f;
			else
				sample = (float)((((buffer[bufferPos] & 0xFF) << 8) + ((buffer[bufferPos + 1] & 0xFF) << 16) + ((buffer[bufferPos + 2] & 0xFF) << 24)) >> 8) / 8388607.0f;
		}
		else if (file.getFormat().getSampleSizeInBits() == 32) {
			// 32-bit data is read as IEEE floats from little-endian bytes, with no scaling.
			if (useRight && file.getFormat().getChannels() > 1)
				sample = Float.intBitsToFloat((buffer[bufferPos + 4] & 0xFF) + ((buffer[bufferPos + 5] & 0xFF) << 8) + ((buffer[bufferPos + 6] & 0xFF) << 16) + ((buffer[bufferPos + 7] & 0xFF) << 24));
			else
				sample = Float.intBitsToFloat((buffer[bufferPos] & 0xFF) + ((buffer[bufferPos + 1] & 0xFF) << 8) + ((buffer[bufferPos + 2] & 0xFF) << 16) + ((buffer[bufferPos + 3] & 0xFF) << 24));
		}
		return sample * gain;
	}
	
	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
