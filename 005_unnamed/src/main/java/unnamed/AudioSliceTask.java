/*
 * Writes a copy of the current track's audio with a time range cut out, then passes the new file
 * to applyEffects. run first checks the track and seeks to a named chunk. It turns startSec and
 * endSec into frame-aligned byte offsets and streams the source through one buffer in three
 * passes: copy up to the range, read through it without writing, then copy the rest. Cancelling or
 * any failure disposes the progress dialog and returns without calling applyEffects.
 */
package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

public final class AudioSliceTask extends ProcessingTask implements Runnable
{
	/**
	 * Range to cut, in seconds; with both left at 0.0, startPos and endPos are 0 and the whole
	 * track is copied.
	 */
	public double startSec;
	public double endSec;

	private TrackEditorPanel2 owner5;

	public AudioSliceTask(TrackEditorPanel2 owner)
	{
		super(owner);

		owner5 = owner;

		startSec = 0.0;
		endSec = 0.0;
	}

	public void run()
	{
		updateOutputPath();

		if (!owner5.track.getAudioTrack().isValid())
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new StringDecoder(new long[] {4689631463239719960L,
							-4236516280754956268L, 161597494265648380L, 5066822187727441843L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[] {1318039847897078261L,
							-8149230953638883424L}).toString()),
					JOptionPane.ERROR_MESSAGE);
			progress.dispose();
			return;
		}

		if (!owner5.track.getAudioTrack().seekToChunk(new StringDecoder(new long[] {6859199071766104376L,
				3567297235884944136L}).toString()))
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new StringDecoder(new long[] {4689631463239719960L,
							-4236516280754956268L, 161597494265648380L, 5066822187727441843L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[] {1318039847897078261L,
							-8149230953638883424L}).toString()),
					JOptionPane.ERROR_MESSAGE);
			progress.dispose();
			return;
		}

		AudioFormat format = null;
		long copyTotal = 0L;
		long writeTotal = 0L;
		byte[] audioData = new byte[AudioConfig.bufferSize];
		int frameSize = 0;
		long startPos = 0L;
		long endPos = 0L;

		format = owner5.track.getAudioTrack().getFormat();
		// Bytes per frame; e.g. 2 channels of 16-bit samples give 2 * 16 / 8 = 4.
		frameSize = format.getChannels() * format.getSampleSizeInBits() / 8;

		int byteCount = 0;

		try
		{
			try (AudioStream output = new AudioStream(outputPath, new StringDecoder(new long[] {-7047240108668526697L,
					-4744712315744409708L}).toString(), true, format))
			{
				output.setBytesWritten(0L);
				// E.g. 1.5 s at 44100 Hz with 4-byte frames gives 264600; a fractional product is
				// truncated before the rounding below.
				startPos = (long) (startSec * format.getSampleRate() * frameSize);

				// Align to a sample
				while (startPos % frameSize != 0)
				{
					startPos++;
				}

				endPos = (long) (endSec * format.getSampleRate() * frameSize);

				// Rounded up to a frame boundary like startPos; e.g. a raw 5 with 4-byte frames
				// becomes 8.
				while (endPos % frameSize != 0)
				{
					endPos++;
				}

				// Progress counts units of 1000 bytes; e.g. 5,000,000 source bytes give a range of
				// 0 to 5000.
				progress.setRange(0, (int) (owner5.track.getAudioTrack().getBytesWritten() / 1000L));

				// Each read takes at most one buffer, and the last read is cut to what remains; a
				// startPos of 0 gives 0 here and skips the first pass.
				byteCount = (int) Math.min(audioData.length, startPos);

				// Copy up to the beginning of the selection range
				while (byteCount > 0)
				{
					owner5.track.getAudioTrack().read(audioData, 0, byteCount);
					copyTotal += byteCount;
					output.write(audioData, 0, byteCount);
					writeTotal += byteCount;

					byteCount = (int) Math.min(audioData.length, startPos - copyTotal);
					progress.setProgress((int) (copyTotal / 1000L));

					// Cancelling leaves this loop, and the following loops do not start.
					if (progress.cancelled)
					{
						break;
					}

				}

				// Skip over the selection
				byteCount = (int) Math.min(audioData.length, endPos - copyTotal);

				// Reads the range only to move past it, so writeTotal ends lower than copyTotal by
				// the range's length; if endPos is not above copyTotal, byteCount is zero or
				// negative and the pass does not run.
				while (byteCount > 0 && !progress.cancelled)
				{
					owner5.track.getAudioTrack().read(audioData, 0, byteCount);
					copyTotal += byteCount;

					byteCount = (int) Math.min(audioData.length, endPos - copyTotal);
					progress.setProgress((int) (copyTotal / 1000L));

					if (progress.cancelled)
					{
						break;
					}

				}

				// The last pass runs up to the source's bytesWritten total.
				byteCount = (int) Math.min(audioData.length, owner5.track.getAudioTrack().getBytesWritten() - copyTotal);

				// Copy the rest after the selection range
				while (byteCount > 0 && !progress.cancelled)
				{
					owner5.track.getAudioTrack().read(audioData, 0, byteCount);
					copyTotal += byteCount;
					output.write(audioData, 0, byteCount);
					writeTotal += byteCount;

					byteCount = (int) Math.min(audioData.length, owner5.track.getAudioTrack().getBytesWritten() - copyTotal);
					progress.setProgress((int) (copyTotal / 1000L));

					if (progress.cancelled)
					{
						break;
					}

				}

				if (progress.cancelled)
				{
					progress.dispose();
					return;
				}

				// Records the bytes from the two copied passes, not copyTotal, before writeHeader
				// runs.
				output.setBytesWritten(writeTotal);

				if (!output.writeHeader())
				{
					JOptionPane.showMessageDialog(AppContext.mainFrame,
							Messages.lookupPath(new StringDecoder(new long[] {4689631463239719960L,
									-4236516280754956268L, 161597494265648380L, 5066822187727441843L}).toString()),
							Messages.lookupPath(new StringDecoder(new long[] {1318039847897078261L,
									-8149230953638883424L}).toString()),
							JOptionPane.ERROR_MESSAGE);
					progress.dispose();
					output.close();
					return;
				}

				owner5.selStart = owner5.selEnd = 0;
			}

			// applyEffects runs only after the try-with-resources block has closed the output.
			applyEffects(Messages.lookupPath(new StringDecoder(new long[] {-7207061325791033360L,
					-5689238870875342754L, 4122305127107722594L}).toString()));
		}
		catch (IOException ex)
		{
			String message = new StringDecoder(new long[] {-2915924680199245863L, 578615143979736126L,
					673441387237109518L, 7662612169454512960L, -5075615012219242848L, -6523617747050625171L,
					-725281775270418907L, 521301321388580867L}).toString() + ex;

			System.out.println(message);

			JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new StringDecoder(new long[] {4689631463239719960L,
							-4236516280754956268L, 161597494265648380L, 5066822187727441843L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[] {1318039847897078261L,
							-8149230953638883424L}).toString()),
					JOptionPane.ERROR_MESSAGE);
			progress.dispose();
			return;
		}

	}

}
