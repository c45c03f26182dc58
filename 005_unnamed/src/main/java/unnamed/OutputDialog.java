package unnamed;

import javax.sound.sampled.Mixer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Chooses the input device of a session track (channel, its index in the list passed in) and the
 * channel mode (0 stereo, 1 left, 2 right); allTracks applies the choice to every track.
 */
public final class OutputDialog extends FormDialog
{
	public boolean accepted;
	public boolean allTracks;
	public int channel;
	public int mode;

	private JComboBox mixerBox;
	private JComboBox modeBox;
	private JCheckBox allBox;

	public OutputDialog(Mixer.Info[] mixers, int index, int mode)
	{
		super(Messages.lookupPath("Input device"));
		String[] names = new String[mixers == null ? 0 : mixers.length];
		for (int i = 0; i < names.length; i++)
			names[i] = mixers[i].getName();
		mixerBox = new JComboBox(names);
		if (index >= 0 && index < names.length)
			mixerBox.setSelectedIndex(index);
		modeBox = new JComboBox(new String[] { Messages.lookupPath("Stereo"), Messages.lookupPath("Left"), Messages.lookupPath("Right") });
		if (mode >= 0 && mode < 3)
			modeBox.setSelectedIndex(mode);
		allBox = new JCheckBox(Messages.lookupPath("All tracks"));
		this.channel = index;
		this.mode = mode;
		addRow(Messages.lookupPath("Device"), mixerBox);
		addRow(Messages.lookupPath("Channels"), modeBox);
		addRow(null, allBox);
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		channel = mixerBox.getSelectedIndex();
		mode = modeBox.getSelectedIndex();
		allTracks = allBox.isSelected();
		accepted = channel >= 0;
		return true;
	}
}
