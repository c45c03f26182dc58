package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A time entry: minutes, seconds (0..59) and milliseconds (0..999) in three fields. The dialogs
 * check each field themselves; getValue adds them up to seconds (each field truncated toward zero,
 * as the dialogs parse them) and setValue fills them from seconds. The fields are also known as
 * minutesField, secondsField and millisField, and setValue/getValue as setSeconds/getSeconds.
 */
public final class ControlSet extends JPanel
{
	public final JTextField minutes = new JTextField(3);
	public final JTextField seconds = new JTextField(2);
	public final JTextField millis = new JTextField(3);
	public final JTextField minutesField = minutes;
	public final JTextField secondsField = seconds;
	public final JTextField millisField = millis;
	// The settings dialogs' names for the three fields.
	public final JTextField firstControl = minutes;
	public final JTextField secondControl = seconds;
	public final JTextField thirdControl = millis;

	public ControlSet()
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		minutes.setHorizontalAlignment(JTextField.RIGHT);
		seconds.setHorizontalAlignment(JTextField.RIGHT);
		millis.setHorizontalAlignment(JTextField.RIGHT);
		add(minutes);
		add(new JLabel(":"));
		add(seconds);
		add(new JLabel("."));
		add(millis);
		setValue(0.0);
	}

	/**
	 * Shows a time in seconds, rounded to the millisecond; negative times show as 0.
	 */
	public final void setValue(double time)
	{
		long total = Math.max(Math.round(time * 1000.0), 0L);
		minutes.setText(Long.toString(total / 60000L));
		seconds.setText(Long.toString(total / 1000L % 60L));
		millis.setText(Long.toString(total % 1000L));
	}

	/**
	 * The time in seconds. Throws NumberFormatException when a field holds no number.
	 */
	public final double getValue()
	{
		int min = (int)Float.parseFloat(minutes.getText());
		int sec = (int)Float.parseFloat(seconds.getText());
		int mil = (int)Float.parseFloat(millis.getText());
		return min * 60.0 + sec + mil / 1000.0;
	}

	public final void setSeconds(double time)
	{
		setValue(time);
	}

	public final double getSeconds()
	{
		return getValue();
	}
}
