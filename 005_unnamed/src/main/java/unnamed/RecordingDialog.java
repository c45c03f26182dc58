package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Recording settings: the countdown in seconds shown before a recording starts
 * (SessionSettings.recordCountdownSeconds; 0 records at once). A change is recorded as an undo step first.
 */
public final class RecordingDialog extends FormDialog
{
	JSpinner countdownSpinner;

	public RecordingDialog()
	{
		super(Messages.lookupPath("Recording Settings"));
		countdownSpinner = new JSpinner(new SpinnerNumberModel(Math.max(0, Math.min(SessionSettings.recordCountdownSeconds, 60)), 0, 60, 1));
		addRow(Messages.lookupPath("Countdown (seconds)"), countdownSpinner);
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		int countdown = ((Number) countdownSpinner.getValue()).intValue();
		if (countdown != SessionSettings.recordCountdownSeconds)
		{
			// As in PreferencesDialog, the undo entry is taken while the setting still holds its
			// old value.
			AppContext.trackList.pushEntry(new Object[] { new SessionSettings() }, Messages.lookupPath("Recording Settings"), AppContext.state, 0);
			SessionSettings.recordCountdownSeconds = countdown;
		}
		return true;
	}
}
