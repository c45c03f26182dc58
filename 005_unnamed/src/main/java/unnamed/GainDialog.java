package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for a new start of a clip in seconds; callers read confirmed and gainModel after it closes.
 */
public final class GainDialog extends FormDialog
{
	public boolean confirmed;
	public SpinnerNumberModel gainModel;

	public GainDialog(TrackClip clip)
	{
		super(Messages.lookupPath("Move clip"));
		gainModel = new SpinnerNumberModel(clip.getLength(), 0.0, Double.MAX_VALUE, 0.1);
		JSpinner spinner = new JSpinner(gainModel);
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "0.000"));
		addRow(Messages.lookupPath("Start (s)"), spinner);
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		confirmed = true;
		return true;
	}
}
