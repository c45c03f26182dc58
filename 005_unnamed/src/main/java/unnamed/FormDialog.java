package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the small modal dialogs of the wave view: a form of labelled rows above OK and Cancel.
 * OK calls apply, which checks and stores the values and returns false to keep the dialog open.
 */
abstract class FormDialog extends JDialog implements ActionListener
{
	protected JPanel form;
	private int rows;
	private JButton okButton;
	private JButton cancelButton;

	FormDialog(String title)
	{
		super(AppContext.mainFrame, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		form = new JPanel(new GridBagLayout());
		getContentPane().add(form, BorderLayout.CENTER);
	}

	protected final void addRow(String label, JComponent field)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows++;
		c.insets = new Insets(5, 5, 0, 5);
		c.anchor = GridBagConstraints.WEST;
		if (label != null)
		{
			c.gridx = 0;
			form.add(new JLabel(label), c);
			c.gridx = 1;
		}
		else
		{
			c.gridx = 0;
			c.gridwidth = 2;
		}
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		form.add(field, c);
	}

	/**
	 * Adds the buttons and packs; subclasses call it at the end of their constructor.
	 */
	protected final void finish(boolean withCancel)
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton(Messages.lookupPath("OK"));
		okButton.addActionListener(this);
		buttons.add(okButton);
		if (withCancel)
		{
			cancelButton = new JButton(Messages.lookupPath("Cancel"));
			cancelButton.addActionListener(this);
			buttons.add(cancelButton);
		}
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	protected abstract boolean apply();

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			if (apply())
				dispose();
		}
		else if (e.getSource() == cancelButton)
		{
			dispose();
		}
	}
}
