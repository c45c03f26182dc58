/*
 * Writes a copy of a wave file with its frames in reverse order. Data is read in 6144-byte blocks
 * from the end of the input toward its start. Each block's frames are flipped into a second buffer
 * and appended to the output, so the output grows front to back. The output gets the input's
 * format, its header is written before and after the data, and an optional progress dialog counts
 * blocks.
 */
package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

public final class ReverseTask extends AudioTask {
	
	public ReverseTask() {
		super();
	}
	
	public final boolean reverseFile() {
		try (WaveFile file = new AudioStream(inputPath, new StringDecoder(new long[] {3483146670374735537L, -5710904342580988242L}).toString(), false)) {
			if (file.parseHeader() != 0) {
				return false;
			}
			else if (file.isValid() == false) {
				return false;
			}
			else if (file.seekToChunk(new StringDecoder(new long[] {4431828364992517070L, -1356222414110095932L}).toString()) == false) {
				return false;
			}
			AudioFormat format = file.getFormat();
			try (WaveFile outputFile = new AudioStream(outputPath, new StringDecoder(new long[] {-5671197482567098705L, 3675740078169443664L}).toString(), true, format)) {
				if (outputFile.writeHeader() == false) {
					return false;
				}
				byte[] buffer = new byte[6144];
				byte[] reversedBuffer = new byte[6144];
				long totalBytesWritten = 0L;
				int bytesToRelocate = 0;
				// Bytes per frame: 16-bit stereo gives 2 * 16 / 8 = 4. Frames are moved whole, so
				// channels stay in order.
				int size = format.getChannels() * format.getSampleSizeInBits() / 8;
				int sampleBuffer = 0;
				if (settings != null) {
					settings.setMessage(Messages.lookupPath(new StringDecoder(new long[] {7132379733756197561L, 3833023404039695729L, 2659257300212073491L}).toString()) + new StringDecoder(new long[] {953140545705879700L, 6507298201648411208L}).toString());
					settings.setRange(0, (int)(file.getBytesWritten() / 6144L));
				}
				for (int bytesProcessed = 0; totalBytesWritten < file.getBytesWritten(); ++bytesProcessed) {
					// For 10000 data bytes, pass 0 reads the last 6144 bytes from offset 3856, and
					// pass 1 reads the remaining 3856 bytes from offset 0.
					bytesToRelocate = (int)Math.min(6144L, file.getBytesWritten() - totalBytesWritten);
					// Read blocks starting from the end of the data
					file.seek(file.getDataStart() + file.getBytesWritten() - bytesProcessed * 6144 - bytesToRelocate);
					file.read(buffer, 0, bytesToRelocate);
					// Copy the block's frames in reverse order
					sampleBuffer = bytesToRelocate - size;
					int off = 0;
					while (sampleBuffer >= 0) {
						for (int lazySample = 0; lazySample < size; ++lazySample)
							reversedBuffer[sampleBuffer + lazySample] = buffer[off + lazySample];
						sampleBuffer -= size;
						off += size;
					}
					outputFile.write(reversedBuffer, 0, bytesToRelocate);
					totalBytesWritten += bytesToRelocate;
					if (settings != null)
						settings.setProgress(bytesProcessed + 1);
				}
				// The output's data length is set to the input's before the header is rewritten.
				outputFile.setBytesWritten(file.getBytesWritten());
				if (outputFile.writeHeader() == false) {
					return false;
				}
			}
		} catch (IOException e) {
			String msg = new StringDecoder(new long[] {4882907189311626110L, -6871611261803061938L, 3497407073797288102L, -5561330040093007834L, -5737897602502792719L, 2154429194952319717L}).toString() + e;
			System.out.println(msg);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {-6015293007094546431L, 4146205145442147974L, -166158783211118165L, 3958649676007250829L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-1076461325515643688L, 6449125470587056428L}).toString()), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
