package unnamed;

import javax.sound.sampled.Mixer;
import javax.swing.JComboBox;

/**
 * Chooses the input that records along with the MIDI view and its channel mode. OK stores the
 * input index in first and the channel mode in second and sets confirmed.
 */
public final class TimingDialog extends FormDialog
{
	public boolean confirmed;
	public int first;
	public int second;

	private JComboBox inputBox;
	private JComboBox modeBox;

	public TimingDialog(Mixer.Info[] inputs, int input, int channelMode)
	{
		super(Messages.lookupPath("Recording input"));
		String[] names = new String[inputs == null ? 0 : inputs.length];
		for (int i = 0; i < names.length; i++) names[i] = inputs[i].getName();
		inputBox = new JComboBox(names);
		if (input >= 0 && input < names.length) inputBox.setSelectedIndex(input);
		modeBox = new JComboBox(new String[] { Messages.lookupPath("Stereo"), Messages.lookupPath("Left"), Messages.lookupPath("Right") });
		if (channelMode >= 0 && channelMode < 3) modeBox.setSelectedIndex(channelMode);
		addRow(Messages.lookupPath("Input"), inputBox);
		addRow(Messages.lookupPath("Channels"), modeBox);
		first = input;
		second = channelMode;
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		if (inputBox.getSelectedIndex() < 0) return false;
		first = inputBox.getSelectedIndex();
		second = modeBox.getSelectedIndex();
		confirmed = true;
		return true;
	}
}
