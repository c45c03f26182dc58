/*
 * Runs an effect on wave files. applyEffect opens the file named by inputFile and hands its
 * stream, together with the progress dialog, to the effect's loadFrom. applyEffectRange opens
 * inputPath, creates outputPath with the same audio format, and has the effect write the range
 * between start and end into it. Each check must pass in order (header parse returns 0, file is
 * valid, the named chunk is found); otherwise the method returns false without a message.
 */
package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

public final class FileEffectTask extends AudioTask {
	
	public AudioSettings effect = null;
	
	public FileEffectTask() {
		super();
	}
	
	public String inputFile = null;
	
	public final boolean applyEffect() {
		// Uses inputFile, not the inherited inputPath; try-with-resources closes the stream on
		// every exit.
		try (AudioStream stream = new AudioStream(inputFile, new StringDecoder(new long[] {3483146670374735537L, -5710904342580988242L}).toString(), false)) {
			if (stream.parseHeader() == 0) {
				if (stream.isValid() == true) {
					if (stream.seekToChunk(new StringDecoder(new long[] {4431828364992517070L, -1356222414110095932L}).toString()) == true) {
						if (effect.loadFrom(stream, settings))
							return true;
					}
				}
			}
		} catch (IOException e) {
			// An IOException is printed to the console and shown in an error dialog over the main
			// frame, then reported as false.
			String msg = new StringDecoder(new long[] {-3085234125023562380L, 6799185707095497957L, 3686671059768442240L, 5249447099368515456L, 6527104297542091091L, -8130314388878421498L, -8466335925226704821L}).toString() + e;
			System.out.println(msg);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {-4132183037198202254L, 8350437461204864072L, 1228927115460162154L, 1175326349771977079L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-1373363264167860321L, 9122617548316249517L}).toString()), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return false;
	}
	public final boolean applyEffectRange(double start, double end) {
		try (AudioStream stream = new AudioStream(inputPath, new StringDecoder(new long[] {3483146670374735537L, -5710904342580988242L}).toString(), false)) {
			if (stream.parseHeader() == 0) {
				if (stream.isValid() == true) {
					if (stream.seekToChunk(new StringDecoder(new long[] {4431828364992517070L, -1356222414110095932L}).toString()) == true) {
						AudioFormat format = stream.getFormat();
						try (AudioStream outputStream = new AudioStream(outputPath, new StringDecoder(new long[] {-5671197482567098705L, 3675740078169443664L}).toString(), true, format)) {
							// The header is written before the data and again after the effect
							// succeeds; a failure at either write returns false.
							if (outputStream.writeHeader() == true) {
								if (effect.applyRange(stream, outputStream, settings, start, end)) {
									if (outputStream.writeHeader())
										return true;
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			String msg = new StringDecoder(new long[] {-7113820693850885961L, -5386794635582281531L, 6389764003000770056L, -3726593551612794908L, 5571605406125164444L, 7218755922749804443L, -8578405428294945969L}).toString() + e;
			System.out.println(msg);
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {-4132183037198202254L, 8350437461204864072L, 1228927115460162154L, 1175326349771977079L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-1373363264167860321L, 9122617548316249517L}).toString()), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return false;
	}
}
