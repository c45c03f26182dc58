package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Details of one effect: its name and the time range it acts on (start, and end unless it acts
 * until the end of the track). OK records the old values as an undo step at the given level and
 * sets changed when anything differs. Tab order: PanelFocusPolicy.
 */
public final class EffectDetailWindow extends FormDialog
{
	public boolean changed;
	JTextField firstField;
	JCheckBox secondField;
	TimePanel startPanel;
	TimePanel endPanel;
	JButton lastField;

	private EffectSlot slot;
	private double trackEnd;
	private int level;

	public EffectDetailWindow(EffectSlot slot, double trackEnd, int level)
	{
		super(Messages.lookupPath("Effect details"));
		this.slot = slot;
		this.trackEnd = trackEnd;
		this.level = level;
		firstField = new JTextField(slot.getName(), 20);
		addRow(Messages.lookupPath("Name"), firstField);
		startPanel = new TimePanel(Math.max(0.0, slot.getStartTime()));
		addRow(Messages.lookupPath("Start"), startPanel);
		secondField = new JCheckBox(Messages.lookupPath("Until the end"), slot.getEndTime() < 0.0);
		secondField.addActionListener(this);
		addRow(null, secondField);
		endPanel = new TimePanel(slot.getEndTime() < 0.0 ? trackEnd : slot.getEndTime());
		endPanel.setEnabled(!secondField.isSelected());
		addRow(Messages.lookupPath("End"), endPanel);
		finish(true);
		lastField = getRootPane().getDefaultButton();
		setFocusTraversalPolicy(new PanelFocusPolicy(this));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == secondField)
			endPanel.setEnabled(!secondField.isSelected());
		else
			super.actionPerformed(e);
	}

	@Override
	protected boolean apply()
	{
		double start = startPanel.getSeconds();
		double end = secondField.isSelected() ? -1.0 : endPanel.getSeconds();
		if (start < 0.0 || (end != -1.0 && end <= start))
		{
			JOptionPane.showMessageDialog(this, Messages.lookupPath("The end must come after the start."),
					Messages.lookupPath("Effect details"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!firstField.getText().equals(slot.getName()) || start != Math.max(0.0, slot.getStartTime()) || end != slot.getEndTime())
		{
			AppContext.trackList.pushEntry(new Object[] {new SlotState(slot)}, Messages.lookupPath("Effect details"),
					AppContext.state, level);
			slot.setName(firstField.getText());
			slot.setStartTime(start);
			slot.setEndTime(end);
			changed = true;
		}
		return true;
	}

	/**
	 * Hours, minutes and seconds of one time.
	 */
	static final class TimePanel extends JPanel
	{
		JTextField hours;
		JTextField minutes;
		JTextField seconds;

		TimePanel(double time)
		{
			super(new FlowLayout(FlowLayout.LEFT, 2, 0));
			hours = new JTextField(Integer.toString((int) (time / 3600.0)), 2);
			minutes = new JTextField(Integer.toString((int) (time / 60.0) % 60), 2);
			seconds = new JTextField(Double.toString(Math.round((time % 60.0) * 1000.0) / 1000.0), 6);
			add(hours);
			add(new JLabel(":"));
			add(minutes);
			add(new JLabel(":"));
			add(seconds);
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			hours.setEnabled(enabled);
			minutes.setEnabled(enabled);
			seconds.setEnabled(enabled);
		}

		/**
		 * The time in seconds, or -1 when a field is not a number or minutes are not 0..59.
		 */
		double getSeconds()
		{
			try
			{
				int h = Integer.parseInt(hours.getText().trim());
				int m = Integer.parseInt(minutes.getText().trim());
				double s = Double.parseDouble(seconds.getText().trim());
				if (h < 0 || m < 0 || m > 59 || s < 0.0 || s >= 60.0)
					return -1.0;
				return h * 3600.0 + m * 60.0 + s;
			}
			catch (NumberFormatException e)
			{
				return -1.0;
			}
		}
	}

	/**
	 * Undo entry of the effect detail and bypass windows: the slot's name, bypass and time range.
	 */
	static final class SlotState implements ReleasablePersistable
	{
		private EffectSlot slot;

		SlotState(EffectSlot slot)
		{
			this.slot = slot;
		}

		@Override
		public final boolean writeTo(WriteInterface wi)
		{
			try
			{
				wi.writeString(slot.getName());
				wi.writeBoolean(slot.isMuted());
				wi.writeDouble(slot.getStartTime());
				wi.writeDouble(slot.getEndTime());
				return true;
			}
			catch (IOException e)
			{
				System.out.println("SlotState.writeTo: " + e);
				return false;
			}
		}

		@Override
		public final boolean readFrom(ReadInterface ri)
		{
			try
			{
				slot.setName(ri.readString());
				slot.setMuted(ri.readBoolean());
				// An unset start (-1) cannot be set again; it comes back as 0, which acts the same.
				slot.setStartTime(Math.max(0.0, ri.readDouble()));
				slot.setEndTime(ri.readDouble());
				return true;
			}
			catch (IOException | ClassNotFoundException e)
			{
				System.out.println("SlotState.readFrom: " + e);
				return false;
			}
		}

		@Override
		public final boolean release()
		{
			return true;
		}
	}
}
