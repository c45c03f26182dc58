package unnamed;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

/**
 * Target format of a wave conversion: channels, sample rate and bit depth, starting from the
 * wave's own format. 8-bit is unsigned, 32-bit is float, everything little-endian (as in
 * AudioFormatDialog).
 */
public final class OptionDialog extends FormDialog
{
	public boolean accepted;
	public AudioFormat format;

	private JSpinner channelSpinner;
	private JComboBox sampleRateBox;
	private JComboBox bitDepthBox;

	public OptionDialog(String path, AudioFormat current)
	{
		super(Messages.lookupPath("Convert format"));
		format = current;
		addRow(null, new JLabel(new File(path).getName()));
		channelSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.min(2, current.getChannels())), 1, 2, 1));
		addRow(Messages.lookupPath("Channels"), channelSpinner);
		sampleRateBox = new JComboBox(AudioConstants.rateLabels);
		for (int i = 0; i < AudioConstants.sampleRates.length; i++)
			if (AudioConstants.sampleRates[i] == (int) current.getSampleRate())
				sampleRateBox.setSelectedIndex(i);
		addRow(Messages.lookupPath("Sample rate"), sampleRateBox);
		bitDepthBox = new JComboBox(AudioConstants.depthLabels);
		for (int i = 0; i < AudioConstants.bitDepths.length; i++)
			if (AudioConstants.bitDepths[i] == current.getSampleSizeInBits())
				bitDepthBox.setSelectedIndex(i);
		addRow(Messages.lookupPath("Bit depth"), bitDepthBox);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
		getRootPane().getActionMap().put("cancel", new DialogCancelAction(this));
		finish(true);
	}

	/**
	 * Records whether the dialog ended with OK.
	 */
	public final void returnToParams(boolean ok)
	{
		accepted = ok;
	}

	@Override
	protected boolean apply()
	{
		int channels = ((Integer) channelSpinner.getValue()).intValue();
		int rate = AudioConstants.sampleRates[sampleRateBox.getSelectedIndex()];
		int depth = AudioConstants.bitDepths[bitDepthBox.getSelectedIndex()];
		AudioFormat.Encoding encoding = depth == 8 ? AudioFormat.Encoding.PCM_UNSIGNED
				: depth == 32 ? AudioFormat.Encoding.PCM_FLOAT : AudioFormat.Encoding.PCM_SIGNED;
		format = new AudioFormat(encoding, rate, depth, channels, channels * depth / 8, rate, false);
		returnToParams(true);
		return true;
	}
}
