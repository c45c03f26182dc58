/*
 * Applies a channel range effect. It opens inputPath, creates outputPath with the input's audio
 * format, and writes the output header. It then lets rangeEffect.apply write the samples between
 * start and end using the progress dialog, and writes the header again.
 */
package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

public final class RangeEffectTask extends AudioTask {
	
	public ChannelSettings rangeEffect = null;
	
	public RangeEffectTask() {
		super();
	}
	
	public final boolean applyRangeEffect(double start, double end) {
		try (AudioStream stream = new AudioStream(inputPath, new StringDecoder(new long[] {3483146670374735537L, -5710904342580988242L}).toString(), false)) {
			if (stream.parseHeader() == 0) {
				if (stream.isValid() == true) {
					if (stream.seekToChunk(new StringDecoder(new long[] {4431828364992517070L, -1356222414110095932L}).toString()) == true) {
						AudioFormat format = stream.getFormat();
						try (AudioStream outputStream = new AudioStream(outputPath, new StringDecoder(new long[] {-5671197482567098705L, 3675740078169443664L}).toString(), true, format)) {
							// If the first header write fails, the method returns false before any
							// sample is processed.
							if (outputStream.writeHeader() == true) {
								if (rangeEffect.apply(stream, outputStream, settings, start, end)) {
									if (outputStream.writeHeader())
										return true;
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// Parse, validity, chunk-seek or header failures return false silently; only an
			// IOException prints a message and opens an error dialog, also returning false.
			String msg = new StringDecoder(new long[] {-3859911602812845956L, -6311982806808217917L, -2614799250579281705L, 5143323232135310154L, -198473521138322288L, -4300773557301737270L}).toString() + e;
			System.out.println(msg);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {-4132183037198202254L, 8350437461204864072L, 1228927115460162154L, 1175326349771977079L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-1373363264167860321L, 9122617548316249517L}).toString()), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return false;
	}
}
