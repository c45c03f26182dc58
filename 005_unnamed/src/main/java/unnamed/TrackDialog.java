package unnamed;

import javax.sound.sampled.Mixer;
import javax.swing.JComboBox;

/**
 * Chooses one of the output mixers; selection is its index in the list passed in. The flag (true
 * from the wave view, false from the multitrack view) changes nothing here.
 */
public final class TrackDialog extends FormDialog
{
	public boolean accepted;
	public int selection;

	private JComboBox mixerBox;

	public TrackDialog(Mixer.Info[] mixers, int current, boolean flag)
	{
		super(Messages.lookupPath("Output device"));
		String[] names = new String[mixers.length];
		for (int i = 0; i < mixers.length; i++)
			names[i] = mixers[i].getName();
		mixerBox = new JComboBox(names);
		if (current >= 0 && current < names.length)
			mixerBox.setSelectedIndex(current);
		selection = current;
		addRow(Messages.lookupPath("Device"), mixerBox);
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		selection = mixerBox.getSelectedIndex();
		accepted = selection >= 0;
		return true;
	}
}
