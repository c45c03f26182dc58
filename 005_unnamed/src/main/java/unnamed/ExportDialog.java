package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Chooses the format of the wave the MIDI view renders through the sound bank, and shows the
 * file it goes to. OK stores the format and sets confirmed. Encodings follow the program's rule:
 * 8 bit unsigned, 16 and 24 bit signed, 32 bit float, little-endian.
 */
public final class ExportDialog extends FormDialog
{
	public boolean confirmed;
	public AudioFormat format;

	private JComboBox rateBox;
	private JComboBox depthBox;
	private JComboBox channelBox;

	public ExportDialog(String path, AudioFormat format)
	{
		super(Messages.lookupPath("Export"));
		this.format = format;
		rateBox = new JComboBox(AudioConstants.rateLabels);
		for (int i = 0; i < AudioConstants.sampleRates.length; i++)
			if (format.getSampleRate() == (float) AudioConstants.sampleRates[i])
				rateBox.setSelectedIndex(i);
		depthBox = new JComboBox(AudioConstants.depthLabels);
		for (int i = 0; i < AudioConstants.bitDepths.length; i++)
			if (format.getSampleSizeInBits() == AudioConstants.bitDepths[i])
				depthBox.setSelectedIndex(i);
		channelBox = new JComboBox(new String[] { Messages.lookupPath("Mono"), Messages.lookupPath("Stereo") });
		channelBox.setSelectedIndex(format.getChannels() == 1 ? 0 : 1);
		addRow(Messages.lookupPath("File"), new JLabel(path));
		addRow(Messages.lookupPath("Sample rate"), rateBox);
		addRow(Messages.lookupPath("Bit depth"), depthBox);
		addRow(Messages.lookupPath("Channels"), channelBox);
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		float rate = AudioConstants.sampleRates[rateBox.getSelectedIndex()];
		int depth = AudioConstants.bitDepths[depthBox.getSelectedIndex()];
		int channels = channelBox.getSelectedIndex() + 1;
		AudioFormat.Encoding encoding = AudioFormat.Encoding.PCM_SIGNED;
		if (depth == 8)
			encoding = AudioFormat.Encoding.PCM_UNSIGNED;
		else if (depth == 32)
			encoding = AudioFormat.Encoding.PCM_FLOAT;
		format = new AudioFormat(encoding, rate, depth, channels, depth / 8 * channels, rate, false);
		confirmed = true;
		return true;
	}
}
