package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;

/**
 * Pans a stereo wave to the centre: each output frame holds the mean of the left and right input
 * samples, in two channels when channel is 1 (stereo) or in one when it is 2 (mono), as chosen in
 * ChannelChoiceDialog. The new file replaces the current wave.
 */
public final class PanFormState extends ProcessingTask implements Runnable
{
	public byte channel;

	private TrackEditorPanel2 owner11;

	public PanFormState(TrackEditorPanel2 owner)
	{
		super(owner);

		owner11 = owner;

		channel = 1;
	}

	public void run()
	{
		updateOutputPath();

		if (centre(owner11.track.getAudioTrack().getPath(), outputPath, channel, progress))
		{
			applyEffects(Messages.lookupPath("Pan"));
		}
		else
		{
			progress.dispose();
		}
	}

	/**
	 * Writes the centred copy of a stereo PCM wave (8, 16, 24, 32 bit or 32 bit float) as a wave
	 * file in the same sample format. Returns false, after a message, when the input is not such a
	 * wave or a read or write fails. The progress dialog may be null.
	 */
	static boolean centre(String inputPath, String outputPath, byte channel, ProgressDialog progress)
	{
		int outChannels = channel == 2 ? 1 : 2;

		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(inputPath));
				RandomAccessFile out = new RandomAccessFile(outputPath, "rw"))
		{
			AudioFormat format = in.getFormat();
			int bytes = format.getSampleSizeInBits() / 8;
			boolean isFloat = format.getEncoding() == AudioFormat.Encoding.PCM_FLOAT;

			if (format.getChannels() != 2 || bytes < 1 || bytes > 4 || (isFloat && bytes != 4)
					|| (!isFloat && format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED
					&& format.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED))
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("Only stereo PCM waves can be panned."),
						Messages.lookupPath("Pan"), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			out.setLength(0);
			writeHeader(out, isFloat, outChannels, (int) format.getSampleRate(), bytes, 0);

			byte[] buffer = new byte[6144 - 6144 % (2 * bytes)];
			byte[] result = new byte[buffer.length / 2 * outChannels];
			long total = in.getFrameLength() * 2 * bytes;
			long done = 0;
			if (progress != null && total > 0)
				progress.setRange(0, (int) (total / buffer.length));

			int count;
			int block = 0;
			while ((count = readFully(in, buffer)) > 0)
			{
				int frames = count / (2 * bytes);
				for (int i = 0; i < frames; i++)
				{
					double left = decode(buffer, i * 2 * bytes, bytes, format);
					double right = decode(buffer, (i * 2 + 1) * bytes, bytes, format);
					double mean = (left + right) / 2.0;
					for (int c = 0; c < outChannels; c++)
						encode(mean, result, (i * outChannels + c) * bytes, bytes, isFloat);
				}
				out.write(result, 0, frames * outChannels * bytes);
				done += frames * outChannels * bytes;
				if (progress != null)
					progress.setProgress(++block);
			}

			out.seek(0);
			writeHeader(out, isFloat, outChannels, (int) format.getSampleRate(), bytes, done);
			return true;
		}
		catch (IOException | UnsupportedAudioFileException e)
		{
			System.out.println("PanFormState: " + e);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The wave could not be panned."),
					Messages.lookupPath("Pan"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private static int readFully(AudioInputStream in, byte[] buffer) throws IOException
	{
		int count = 0;
		int n;
		while (count < buffer.length && (n = in.read(buffer, count, buffer.length - count)) > 0)
			count += n;
		return count;
	}

	/**
	 * One sample as a value in -1..1.
	 */
	private static double decode(byte[] b, int off, int bytes, AudioFormat format)
	{
		int value = 0;
		for (int k = 0; k < bytes; k++)
		{
			int index = format.isBigEndian() ? off + k : off + bytes - 1 - k;
			value = (value << 8) | (b[index] & 0xff);
		}
		if (format.getEncoding() == AudioFormat.Encoding.PCM_FLOAT)
			return Float.intBitsToFloat(value);
		if (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED)
			return (value - (1 << (8 * bytes - 1))) / (double) (1L << (8 * bytes - 1));
		// sign extension
		value = (value << (32 - 8 * bytes)) >> (32 - 8 * bytes);
		return value / (double) (1L << (8 * bytes - 1));
	}

	/**
	 * Writes one sample little-endian; 8-bit wave samples are unsigned.
	 */
	private static void encode(double sample, byte[] b, int off, int bytes, boolean isFloat)
	{
		int value;
		if (isFloat)
		{
			value = Float.floatToIntBits((float) sample);
		}
		else
		{
			long max = (1L << (8 * bytes - 1)) - 1;
			long v = Math.round(sample * (max + 1));
			v = Math.max(-max - 1, Math.min(max, v));
			value = (int) (bytes == 1 ? v + 128 : v);
		}
		for (int k = 0; k < bytes; k++)
			b[off + k] = (byte) (value >> (8 * k));
	}

	private static void writeHeader(RandomAccessFile out, boolean isFloat, int channels, int rate, int bytes, long dataSize)
			throws IOException
	{
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes((int) (36 + dataSize)));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) (isFloat ? 3 : 1)));
		out.writeShort(Short.reverseBytes((short) channels));
		out.writeInt(Integer.reverseBytes(rate));
		out.writeInt(Integer.reverseBytes(rate * channels * bytes));
		out.writeShort(Short.reverseBytes((short) (channels * bytes)));
		out.writeShort(Short.reverseBytes((short) (8 * bytes)));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes((int) dataSize));
	}
}
