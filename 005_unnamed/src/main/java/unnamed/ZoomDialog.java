package unnamed;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Grid and tempo of a ruler: tempo in beats per minute, beats per bar, the beat unit and, when
 * the first flag is set (MIDI view), the grid step (period). Works on a copy (value) of the
 * settings passed in; the caller applies it after OK. Every caller passes false and true as the
 * last two flags, which the dialog does not need.
 */
public final class ZoomDialog extends FormDialog
{
	private static final String[] DIVISIONS = {"1", "2", "4", "8", "16", "32"};

	public boolean accepted;
	public TimingSettings value;

	private JSpinner tempoSpinner;
	private JSpinner beatsSpinner;
	private JComboBox divisionBox;
	private JComboBox periodBox;

	public ZoomDialog(boolean first, TimingSettings settings, boolean second, boolean third)
	{
		super(Messages.lookupPath("Grid settings"));
		value = new TimingSettings();
		value.copyFrom(settings);
		tempoSpinner = new JSpinner(new SpinnerNumberModel(Math.max(20, Math.min(400, (int) (60000000L / value.baseInterval))), 20, 400, 1));
		addRow(Messages.lookupPath("Tempo (BPM)"), tempoSpinner);
		beatsSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.min(32, value.multiplier)), 1, 32, 1));
		addRow(Messages.lookupPath("Beats per bar"), beatsSpinner);
		divisionBox = new JComboBox(DIVISIONS);
		divisionBox.setSelectedItem(Integer.toString(value.division));
		addRow(Messages.lookupPath("Beat unit"), divisionBox);
		if (first)
		{
			periodBox = new JComboBox(DIVISIONS);
			periodBox.setSelectedItem(Integer.toString(value.period));
			addRow(Messages.lookupPath("Grid step"), periodBox);
		}
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		int tempo = ((Integer) tempoSpinner.getValue()).intValue();
		// Only changed fields are set, so accepting untouched values leaves value equal to the
		// settings passed in.
		if (tempo != (int) (60000000L / value.baseInterval))
			value.setBaseInterval(60000000L / tempo);
		int beats = ((Integer) beatsSpinner.getValue()).intValue();
		if (beats != value.multiplier)
			value.setMultiplier(beats);
		int division = Integer.parseInt((String) divisionBox.getSelectedItem());
		if (division != value.division)
			value.setDivision(division);
		if (periodBox != null && !Integer.toString(value.period).equals(periodBox.getSelectedItem()))
			value.period = Integer.parseInt((String) periodBox.getSelectedItem());
		accepted = true;
		return true;
	}
}
