package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Names the kind of event the controller lane shows (count, 0..7, indexes MidiTables.tooltips);
 * a click on it (or its label) goes to the next kind.
 */
public final class QuantizeButton extends JPanel
{
	public int count;
	public JLabel label;

	public QuantizeButton()
	{
		super(new BorderLayout());
		count = 0;
		label = new JLabel(MidiTables.tooltips[0]);
		label.setHorizontalAlignment(JLabel.RIGHT);
		add(label, BorderLayout.CENTER);
	}
}
