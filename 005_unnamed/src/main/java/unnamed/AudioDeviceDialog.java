package unnamed;

import javax.sound.sampled.Mixer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

/**
 * Input latency: one row per input device with its latency in milliseconds, which the recording
 * engine skips at the start of a take. The array passed in gives the starting values; OK writes
 * the edited ones back into it and sets confirmed. The caller stores them per device. The output
 * devices are taken but not listed: latency is kept per input device only.
 */
public final class AudioDeviceDialog extends FormDialog
{
	public boolean confirmed;

	private int[] selections;
	private JSpinner[] spinners;

	public AudioDeviceDialog(Mixer.Info[] outputMixers, Mixer.Info[] inputMixers, int[] selections)
	{
		super(Messages.lookupPath("Input Latency"));
		this.selections = selections;
		spinners = new JSpinner[selections.length];
		if (selections.length == 0)
			addRow(null, new JLabel(Messages.lookupPath("No input device found.")));
		for (int i = 0; i < selections.length; i++)
		{
			spinners[i] = new JSpinner(new SpinnerNumberModel(Math.max(0, Math.min(selections[i], 2000)), 0, 2000, 1));
			addRow(inputMixers[i].getName() + " (" + Messages.lookupPath("ms") + ")", spinners[i]);
		}
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "dismiss");
		getRootPane().getActionMap().put("dismiss", new DismissAction(this));
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		for (int i = 0; i < selections.length; i++)
			selections[i] = ((Number) spinners[i].getValue()).intValue();
		confirmed = true;
		return true;
	}
}
