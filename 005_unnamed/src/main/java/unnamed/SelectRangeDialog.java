package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Settings of the peak job (EnvelopeFormState): detection threshold in dB (startLevel), gain of
 * the mixed-in sample in dB (endLevel), the sample file (curve) and the least gap between two
 * peaks in milliseconds.
 */
public final class SelectRangeDialog extends FormDialog
{
	public boolean accepted;
	public float startLevel;
	public float endLevel;
	public String curve;
	public int durationMs;

	private JSpinner thresholdSpinner;
	private JSpinner gainSpinner;
	private JSpinner gapSpinner;
	private JTextField fileField;
	private JButton browseButton;

	public SelectRangeDialog()
	{
		super(Messages.lookupPath("Mix sample at peaks"));
		startLevel = -20.0F;
		endLevel = 0.0F;
		curve = null;
		durationMs = 100;

		thresholdSpinner = new JSpinner(new SpinnerNumberModel(-20.0, -60.0, 0.0, 1.0));
		addRow(Messages.lookupPath("Threshold (dB)"), thresholdSpinner);
		gainSpinner = new JSpinner(new SpinnerNumberModel(0.0, -40.0, 20.0, 1.0));
		addRow(Messages.lookupPath("Sample gain (dB)"), gainSpinner);
		gapSpinner = new JSpinner(new SpinnerNumberModel(100, 0, 10000, 10));
		addRow(Messages.lookupPath("Least gap (ms)"), gapSpinner);
		JPanel filePanel = new JPanel(new BorderLayout(5, 0));
		fileField = new JTextField(20);
		filePanel.add(fileField, BorderLayout.CENTER);
		browseButton = new JButton(Messages.lookupPath("Browse..."));
		browseButton.addActionListener(this);
		filePanel.add(browseButton, BorderLayout.EAST);
		addRow(Messages.lookupPath("Sample file"), filePanel);
		finish(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == browseButton)
		{
			JFileChooser chooser = new JFileChooser(SessionSettings.waveImportFolder);
			chooser.addChoosableFileFilter(new WaveFileFilter());
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				fileField.setText(chooser.getSelectedFile().getPath());
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	@Override
	protected boolean apply()
	{
		if (!new File(fileField.getText()).isFile())
		{
			JOptionPane.showMessageDialog(this, Messages.lookupPath("Choose an existing sample file."),
					Messages.lookupPath("Mix sample at peaks"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		startLevel = ((Number) thresholdSpinner.getValue()).floatValue();
		endLevel = ((Number) gainSpinner.getValue()).floatValue();
		durationMs = ((Number) gapSpinner.getValue()).intValue();
		curve = fileField.getText();
		accepted = true;
		return true;
	}
}
