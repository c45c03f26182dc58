package unnamed;

import javax.sound.midi.Instrument;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * A track of the MIDI view: name, channel, instrument (the 128 programs of the synthesizer's
 * first bank, then drums), volume and pan (0 to 127, 64 is the centre). When a track is edited
 * only the name can change. OK sets confirmed; the caller reads the fields. trackIndices holds
 * the program of each trackCombo entry, -1 for drums.
 */
public final class TrackEditDialog extends FormDialog
{
	public boolean confirmed;
	public JTextField nameField;
	public JComboBox channelCombo;
	public JComboBox trackCombo;
	public int[] trackIndices;
	public JSpinner velocitySpinner;
	public JSpinner durationSpinner;

	public TrackEditDialog(boolean edit)
	{
		super(Messages.lookupPath(edit ? "Edit track" : "Add track"));
		nameField = new JTextField(20);
		String[] channels = new String[16];
		for (int i = 0; i < 16; i++) channels[i] = Messages.lookupPath("Channel") + " " + (i + 1);
		channelCombo = new JComboBox(channels);
		String[] programs = new String[129];
		trackIndices = new int[129];
		Instrument[] instruments = AppContext.synthesizer == null ? new Instrument[0] : AppContext.synthesizer.getAvailableInstruments();
		for (int p = 0; p < 128; p++)
		{
			programs[p] = (p + 1) + " " + Messages.lookupPath("Program");
			for (int i = 0; i < instruments.length; i++)
				if (instruments[i].getPatch().getBank() == 0 && instruments[i].getPatch().getProgram() == p)
				{
					programs[p] = (p + 1) + " " + instruments[i].getName().trim();
					break;
				}
			trackIndices[p] = p;
		}
		programs[128] = Messages.lookupPath("Drums");
		trackIndices[128] = -1;
		trackCombo = new JComboBox(programs);
		velocitySpinner = new JSpinner(new SpinnerNumberModel(100, 0, 127, 1));
		durationSpinner = new JSpinner(new SpinnerNumberModel(64, 0, 127, 1));
		channelCombo.setEnabled(!edit);
		trackCombo.setEnabled(!edit);
		velocitySpinner.setEnabled(!edit);
		durationSpinner.setEnabled(!edit);
		addRow(Messages.lookupPath("Name"), nameField);
		addRow(Messages.lookupPath("Channel"), channelCombo);
		addRow(Messages.lookupPath("Instrument"), trackCombo);
		addRow(Messages.lookupPath("Volume"), velocitySpinner);
		addRow(Messages.lookupPath("Pan"), durationSpinner);
		finish(true);
	}

	public final void setTrackName(String name)
	{
		nameField.setText(name);
	}

	@Override
	protected boolean apply()
	{
		confirmed = true;
		return true;
	}
}
