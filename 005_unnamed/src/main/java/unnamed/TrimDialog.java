package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.swing.JLabel;

/**
 * Facts about a time range of a wave: start, end, length and the peak level of each channel in
 * dB. It only shows them; the stream's read position is restored afterwards.
 */
public final class TrimDialog extends FormDialog
{
	public TrimDialog(AudioStream stream, double start, double end)
	{
		super(Messages.lookupPath("Selection"));
		addRow(Messages.lookupPath("Start (s)"), new JLabel(format(start)));
		addRow(Messages.lookupPath("End (s)"), new JLabel(format(end)));
		addRow(Messages.lookupPath("Length (s)"), new JLabel(format(end - start)));
		double[] peaks = peaks(stream, start, end);
		for (int c = 0; c < peaks.length; c++)
		{
			String level = peaks[c] > 0.0 ? format(20.0 * Math.log10(peaks[c])) : "-inf";
			addRow(Messages.lookupPath("Peak (dB), channel") + " " + (c + 1), new JLabel(level));
		}
		finish(false);
	}

	@Override
	protected boolean apply()
	{
		return true;
	}

	private static String format(double value)
	{
		return String.format("%.3f", value);
	}

	/**
	 * Peak absolute sample value (0..1) per channel between start and end; 16-bit and other
	 * signed little-endian PCM, 8-bit unsigned and 32-bit float are read.
	 */
	static double[] peaks(AudioStream stream, double start, double end)
	{
		AudioFormat format = stream.getFormat();
		int bytes = format.getSampleSizeInBits() / 8;
		int channels = format.getChannels();
		double[] peaks = new double[channels];
		if (bytes < 1 || channels < 1)
			return peaks;
		int frame = bytes * channels;
		long bytesPerSecond = (long) format.getSampleRate() * frame;
		long from = Math.max(0L, (long) (Math.min(start, end) * bytesPerSecond) / frame * frame);
		long to = Math.min(stream.getBytesWritten(), (long) (Math.max(start, end) * bytesPerSecond) / frame * frame);
		byte[] buffer = new byte[6144 - 6144 % frame];
		try
		{
			long saved = stream.getFilePointer();
			stream.seek(stream.getDataStart() + from);
			for (long pos = from; pos < to; )
			{
				int count = stream.read(buffer, 0, (int) Math.min(buffer.length, to - pos));
				if (count <= 0)
					break;
				for (int i = 0; i + frame <= count; i += frame)
					for (int c = 0; c < channels; c++)
						peaks[c] = Math.max(peaks[c], Math.abs(sample(buffer, i + c * bytes, bytes, format)));
				pos += count;
			}
			stream.seek(saved);
		}
		catch (IOException e)
		{
			System.out.println("TrimDialog: " + e);
		}
		return peaks;
	}

	private static double sample(byte[] b, int off, int bytes, AudioFormat format)
	{
		int value = 0;
		for (int k = bytes - 1; k >= 0; k--)
			value = (value << 8) | (b[off + k] & 0xff);
		if (format.getEncoding() == AudioFormat.Encoding.PCM_FLOAT && bytes == 4)
			return Float.intBitsToFloat(value);
		if (bytes == 1)
			return (value - 128) / 128.0;
		value = (value << (32 - 8 * bytes)) >> (32 - 8 * bytes);
		return value / (double) (1L << (8 * bytes - 1));
	}
}
