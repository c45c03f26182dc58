package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * What "apply effects" works on in the multitrack view: the effects clips[startIndex..endIndex]
 * (EffectSlot) of track trackIndex are rendered into every wave of that track (waveTracks,
 * AudioStream). confirm() writes each result to a new file next to its source and lists the pairs
 * in sourceNames and targetNames, which FileMoveTask then swaps into the clips. Without a licence
 * (metadataValid) the effects reach only the first 30 seconds, as in playback and mixdown.
 */
public final class ExportSettings
{
	private static final double UNLICENSED_SECONDS = 30.0;

	public int startIndex;
	public int endIndex;
	public int trackIndex;
	public Vector clips;
	public DocumentPanel document;
	public TrackPlayer player;
	public Vector waveTracks;
	public ProgressDialog progressDialog;
	public boolean metadataValid;
	public Vector sourceNames = new Vector(0);
	public Vector targetNames = new Vector(0);

	public final void setStartIndex(int index)
	{
		startIndex = index;
	}

	public final void setEndIndex(int index)
	{
		endIndex = index;
	}

	public final void setTrackIndex(int index)
	{
		trackIndex = index;
	}

	/**
	 * Renders the effects into new files; false when there is nothing to render or a file cannot
	 * be read or written (files already written stay on disk but are not listed).
	 */
	public final boolean confirm()
	{
		sourceNames.removeAllElements();
		targetNames.removeAllElements();
		if (waveTracks == null || waveTracks.size() == 0 || clips == null || startIndex < 0 || endIndex >= clips.size() || startIndex > endIndex)
			return false;
		for (int i = 0; i < waveTracks.size(); i++)
		{
			String source = ((AudioStream) waveTracks.get(i)).getPath();
			String target = MidiProject.buildUniqueName(source, true);
			if (!render(new File(source), new File(target), i))
				return false;
			sourceNames.add(source);
			targetNames.add(target);
		}
		return true;
	}

	private boolean render(File source, File target, int wave)
	{
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(source);
			AudioFormat format = in.getFormat();
			int channels = format.getChannels();
			int bytes = format.getSampleSizeInBits() / 8;
			int frameSize = format.getFrameSize();
			int framesPerWindow = Math.max(1, (int) format.getSampleRate());
			long totalFrames = in.getFrameLength();
			byte[] buffer = new byte[framesPerWindow * frameSize];
			int[] data = new int[framesPerWindow * channels];
			int[] side = new int[data.length];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			long done = 0;
			int read;
			while ((read = readFully(in, buffer)) > 0)
			{
				int frames = read / frameSize;
				int samples = frames * channels;
				double time = done / (double) format.getSampleRate();
				for (int s = 0; s < data.length; s++)
					data[s] = s < samples ? decode(buffer, s * bytes, format) : 0;
				java.util.Arrays.fill(side, 0);
				if (!metadataValid || time < UNLICENSED_SECONDS)
				{
					for (int e = startIndex; e <= endIndex; e++)
					{
						EffectSlot slot = (EffectSlot) clips.get(e);
						if (slot.isMuted())
							continue;
						slot.getEffect().apply(data, side, channels, format.getSampleRate(), time, slot.getDry(), slot.getWet(),
								slot.getGainEnvelope(), slot.getPitchEnvelope(), Math.max(slot.getStartTime(), 0.0),
								slot.getEndTime() < 0.0 ? Double.POSITIVE_INFINITY : slot.getEndTime());
					}
				}
				for (int s = 0; s < samples; s++)
					encode(data[s], buffer, s * bytes, format);
				out.write(buffer, 0, frames * frameSize);
				done += frames;
				if (progressDialog != null && totalFrames > 0)
					progressDialog.setProgress((int) ((wave * 100 + done * 100 / totalFrames) / waveTracks.size()));
			}
			in.close();
			byte[] result = out.toByteArray();
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(result), format, result.length / frameSize), AudioFileFormat.Type.WAVE, target);
			return true;
		}
		catch (UnsupportedAudioFileException e)
		{
			System.out.println("ExportSettings.render: " + e);
			return false;
		}
		catch (IOException e)
		{
			System.out.println("ExportSettings.render: " + e);
			return false;
		}
	}

	private static int readFully(AudioInputStream in, byte[] buffer) throws IOException
	{
		int total = 0;
		while (total < buffer.length)
		{
			int n = in.read(buffer, total, buffer.length - total);
			if (n < 0)
				break;
			total += n;
		}
		return total;
	}

	/**
	 * Sample at offset as a full-range int (the effects work on 32-bit values).
	 */
	static int decode(byte[] b, int offset, AudioFormat format)
	{
		int bits = format.getSampleSizeInBits();
		boolean big = format.isBigEndian();
		if (format.getEncoding() == AudioFormat.Encoding.PCM_FLOAT && bits == 32)
		{
			int raw = big ? (b[offset] << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff)
					: (b[offset + 3] << 24) | ((b[offset + 2] & 0xff) << 16) | ((b[offset + 1] & 0xff) << 8) | (b[offset] & 0xff);
			double v = Float.intBitsToFloat(raw);
			return (int) Math.max(Math.min(v * Integer.MAX_VALUE, Integer.MAX_VALUE), Integer.MIN_VALUE);
		}
		int value = 0;
		int bytes = bits / 8;
		for (int i = 0; i < bytes; i++)
		{
			int shift = big ? (bytes - 1 - i) * 8 : i * 8;
			value |= (b[offset + i] & 0xff) << shift;
		}
		if (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED)
			value -= 1 << (bits - 1);
		return value << (32 - bits);
	}

	static void encode(int value, byte[] b, int offset, AudioFormat format)
	{
		int bits = format.getSampleSizeInBits();
		boolean big = format.isBigEndian();
		int raw;
		if (format.getEncoding() == AudioFormat.Encoding.PCM_FLOAT && bits == 32)
			raw = Float.floatToIntBits((float) (value / (double) Integer.MAX_VALUE));
		else
		{
			raw = value >> (32 - bits);
			if (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED)
				raw += 1 << (bits - 1);
		}
		int bytes = bits / 8;
		for (int i = 0; i < bytes; i++)
		{
			int shift = big ? (bytes - 1 - i) * 8 : i * 8;
			b[offset + i] = (byte) (raw >> shift);
		}
	}
}
