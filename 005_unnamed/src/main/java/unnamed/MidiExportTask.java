package unnamed;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.Sequence;
import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

/**
 * Renders the MIDI view's sequence into the wave file at path, in format, through the sound bank
 * the user named (SessionSettings.soundBankPath): a SoundFont 2 bank (.sf2) through
 * MidiProject.renderSequenceGrouped, any other through the DLS reader and
 * MidiProject.renderSequence. Runs under window, which it closes at the end. A failed render is
 * reported; a cancelled or failed one leaves no file behind.
 */
final class MidiExportTask implements Runnable
{
	String path;
	ProgressDialog window;
	AudioFormat format;
	private SequenceEditor owner;

	MidiExportTask(SequenceEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		String bank = SessionSettings.soundBankPath;
		Sequence sequence = owner.arrangementView.sequenceView.document.getSequence();
		int result = 1;
		boolean loaded = false;
		try (WaveFile output = new WaveFile(path, "rw", true, format))
		{
			if (bank.toLowerCase().endsWith(".sf2"))
			{
				try (SoundFont font = new SoundFont(bank, "r", false))
				{
					if (font.load())
					{
						loaded = true;
						result = MidiProject.renderSequenceGrouped(sequence, output, format, font, window);
					}
				}
			}
			else
			{
				try (DlsReader reader = new DlsReader(bank, "r", false))
				{
					if (reader.load())
					{
						loaded = true;
						result = MidiProject.renderSequence(sequence, output, format, reader, window);
					}
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("MidiExportTask.run: " + e);
			result = 1;
		}
		if (!loaded)
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The sound bank could not be read") + ": " + bank, Messages.lookupPath("Export to wave"), JOptionPane.ERROR_MESSAGE);
		else if (result > 0)
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The wave could not be written") + ": " + path, Messages.lookupPath("Export to wave"), JOptionPane.ERROR_MESSAGE);
		if (result != 0) new File(path).delete();
		window.dispose();
	}
}
