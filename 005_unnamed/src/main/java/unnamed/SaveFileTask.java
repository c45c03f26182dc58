/*
 * Renders the engine's output to path with the stored normalize, volume and reverse options,
 * reporting progress through sourceClip. On success, if the frame's audio format is not 44100 Hz
 * at 16 bits, it may show a warning, then converts the rendered file into a copy with a fixed
 * extension under a name that does not exist yet, and continues with that copy. A failed
 * conversion shows a warning and stops there. The resulting file goes to MidiProject.converter
 * and, when an open project holds it, that project is marked modified. If rendering fails, any
 * output file left behind is deleted.
 */
package unnamed;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

final class SaveFileTask
	implements Runnable
{
	/**
	 * The caller sets these fields before run. The constructor defaults are a null path, no
	 * normalize, volume 0.0 and no reverse.
	 */
	public String path;
	public ProgressDialog sourceClip;
	boolean normalize;
	double volume;
	boolean reverse;

	private EffectsProjectFrame owner;
	
	public SaveFileTask(EffectsProjectFrame owner)
	{
		this.owner = owner;
		
		this.path = null;
		this.sourceClip = null;
		this.normalize = false;
		this.volume = 0.0;
		this.reverse = false;
	}

	@Override
	public final void run()
	{
		// render's result chooses the branch below. outputFile is read in either case, so the
		// failure branch can remove whatever render left behind.
		final boolean fileCreated = owner.engine.render(path, false,
				false, normalize, volume, reverse, sourceClip, true);
		File output = new File(owner.engine.outputFile.getPath());

		if (fileCreated)
		{
			// Any sample rate other than 44100 or any sample size other than 16 bits takes the
			// conversion path. A 44100 Hz, 16-bit format goes straight to the converter with the
			// rendered file.
			if (owner.audioFormat.getSampleRate() != 44100.0F
					|| owner.audioFormat.getSampleSizeInBits() != 16)
			{
				// Once the checkbox has been ticked, SessionSettings.hideFormatWarning stays true and
				// this warning is skipped.
				if (!SessionSettings.hideFormatWarning)
				{
					final JCheckBox checkBox = new JCheckBox(Messages
							.lookupPath(new StringDecoder(new long[] {
									4044677760826010873L,
									-4735831591219758928L,
									-3243087220615561262L, 8919771839344493764L,
									-9208676466159256950L }).toString()));

					final Object[] message = new Object[] {
							Messages.lookupPath(new StringDecoder(
									new long[] { 6168772669700008258L,
											6856558907927830843L,
											3164781664327713166L,
											-819219528380793628L,
											-4579026119034741047L,
											-5310731813089792913L,
											2216758785387175955L,
											-6786189328057492658L }).toString()),
							checkBox };
					JOptionPane
							.showMessageDialog(
									AppContext.mainFrame,
									message,
									Messages
											.lookupPath(new StringDecoder(
													new long[] {
															-1554001932514164718L,
															7841738181059584477L })
													.toString()),
									JOptionPane.WARNING_MESSAGE);

					SessionSettings.hideFormatWarning = checkBox.isSelected();
				}

				String outputPath = output.getPath();

				final int index = outputPath.lastIndexOf('.');
				// Adding 1 turns a missing separator (-1) into 0, the start of the path. Example:
				// for "dir.x/take", the dot is at 3 and nameStart is 6, so no extension is found
				// and one is appended.
				final int nameStart = outputPath.lastIndexOf(File.separatorChar) + 1;

				String ext = null;

				// index > nameStart ignores dots in folders and a leading dot of the file name, and
				// index < length - 1 ignores a trailing one,
				// so "take.WAV" gives "wav" while "take." counts as having no extension.
				if (index > nameStart && index < outputPath.length() - 1)
				{
					ext = outputPath.substring(index + 1).toLowerCase();
				}

				if (ext == null) // append extension
				{
					outputPath += new StringDecoder(new long[] {
							7461429946836810319L, -9212505443757136312L })
							.toString();
				}
				// replace any other extension
				else if (!ext.equals(new StringDecoder(new long[] {
						6056128815838492909L, -6268905878681533235L })
						.toString()))
				{
					// substring(0, index) cuts the path at the dot, and the same string the append
					// branch uses takes the old extension's place. Example: "take.mp3" keeps
					// "take".
					outputPath = outputPath.substring(0, index)
							+ new StringDecoder(new long[] {
									7461429946836810319L,
									-9212505443757136312L }).toString();
				}

				File output2 = new File(outputPath);

				// An existing target is not reused; MidiProject.buildUniqueName supplies a
				// different name instead.
				if (output2.exists())
				{
					output2 = new File(MidiProject.buildUniqueName(outputPath, false));
				}

				// Only a successful conversion switches output to the new file. The rendered
				// original is not deleted here.
				if (AudioFileConverter.convertFile(output, output2, 
						owner.audioFormat))
				{
					output = output2;
				}
				else // conversion operation failed
				{
					final String error = new StringDecoder(new long[] {
							32940471084057751L, -259545998324477606L,
							435048062213130101L, -1102642462023529407L,
							-277976719812432600L, 1685399423733798055L,
							6902012067840443447L, -6058394830446573779L,
							-1483025236338188286L, 2692527009867473692L })
							.toString();

					System.out.println(error);

					JOptionPane
							.showMessageDialog(
									AppContext.mainFrame,
									Messages
											.lookupPath(new StringDecoder(
													new long[] {
															3568476295917571177L,
															6328858448559902977L,
															5947653363426644304L,
															-3735750229248771370L })
													.toString()),
									Messages
											.lookupPath(new StringDecoder(
													new long[] {
															1335185746328569990L,
															2796619777720575079L })
													.toString()),
									JOptionPane.WARNING_MESSAGE);

					// On a failed conversion the rendered file is kept, and nothing is passed to
					// MidiProject.converter.
					return;
				}
			}

			// Reached with the rendered file when no conversion was needed, or with the converted
			// copy.
			MidiProject.converter.convert(output, null, null, 0.0f, 0.0f, null,
					null, true, true, true, false);

			final int projectIndex = MidiProject.indexOfFile(output);

			// A negative index is taken to mean no matching project, and then nothing is marked.
			if (projectIndex >= 0)
			{
				MidiProject.getProject(projectIndex).setModified(true);
			}
		}
		else
		// rendering failed
		{
			// The exists check skips the delete when render created no file.
			if (output.exists())
			{
				output.delete();
			}
		}
	}
}

// SaveFileTask
