/*
 * Shows a modal dialog, owned by the application's main frame, with stereo and mono radio buttons
 * on the left and OK and Cancel buttons on the right. Because setModal(true) is set, a caller that
 * makes it visible blocks until dispose() runs and can then read the public fields. confirmed is
 * true only after OK, and channelMode is 1 for stereo or 2 for mono. Cancel and a bound key stroke
 * both clear confirmed before closing.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * Modal dialog which queries the user for the desired channel mode of a
 * conversion.
 */
public final class ChannelChoiceDialog extends JDialog implements ActionListener {

	/**
	 * The two radio buttons are not in a ButtonGroup, so actionPerformed keeps them mutually
	 * exclusive by hand.
	 */
	private JRadioButton stereoButton, monoButton;
	private JButton okButton, cancelButton;
	/** The selected channel output mode. */
	public byte channelMode;
	/** Whether this dialog's choice was confirmed. */
	public boolean confirmed;

	public ChannelChoiceDialog() {
		super(AppContext.mainFrame);
		// Created before the buttons so that this same instance can be registered in the cancel
		// button's action map below.
		ChoiceCancelAction cancelAction = new ChoiceCancelAction(this);
		setTitle(Messages.lookupPath(new StringDecoder(new long[]{7395385095107302031L, 8773062708228786909L}).toString()));
		setModal(true);
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		getContentPane().setLayout(gridBag);
		JPanel formatPanel = new JPanel();
		GridBagLayout gridBag2 = new GridBagLayout();
		GridBagConstraints gbc2 = new GridBagConstraints();
		formatPanel.setLayout(gridBag2);
		stereoButton = new JRadioButton(Messages.lookupPath(new StringDecoder(new long[]{-71165787151059202L, 3406741889452459916L}).toString()));
		stereoButton.addActionListener(this);
		stereoButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{644939115628241265L, -3856471217383522407L, 1275254938594446822L, 7520453037154000786L, -5238183616490722008L}).toString()));
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.anchor = GridBagConstraints.NORTHWEST;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gridBag2.setConstraints(stereoButton, gbc2);
		formatPanel.add(stereoButton);
		monoButton = new JRadioButton(Messages.lookupPath(new StringDecoder(new long[]{-52836954639422980L, -3629377365285354172L}).toString()));
		monoButton.addActionListener(this);
		monoButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-4000592344091330567L, -377339275819286460L, -6309972570998239600L, 747004133993108681L, -5964208192403954860L}).toString()));
		// gbc2 keeps the column, weights, anchor and fill from the stereo button, so only the row
		// changes and a 5-pixel top gap is added.
		gbc2.gridy = 1;
		gbc2.insets.top = 5;
		gridBag2.setConstraints(monoButton, gbc2);
		formatPanel.add(monoButton);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gridBag.setConstraints(formatPanel, gbc);
		getContentPane().add(formatPanel);
		JPanel buttonPanel = new JPanel();
		GridBagLayout gridBag3 = new GridBagLayout();
		GridBagConstraints gbc3 = new GridBagConstraints();
		buttonPanel.setLayout(gridBag3);
		okButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{-6006250167870616557L, 131258125024487571L}).toString()));
		okButton.addActionListener(this);
		gbc3.gridx = 0;
		gbc3.gridy = 0;
		gbc3.weightx = 1.0;
		gbc3.weighty = 0.0;
		gbc3.anchor = GridBagConstraints.NORTHWEST;
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		gridBag3.setConstraints(okButton, gbc3);
		buttonPanel.add(okButton);
		cancelButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{-1823352461708925059L, -3003056291544597919L}).toString()));
		cancelButton.addActionListener(this);
		// WHEN_IN_FOCUSED_WINDOW makes the key stroke fire whichever component has focus. The
		// input map and the action map must use the same key string for the binding to resolve.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(new StringDecoder(new long[]{5450675795653878813L, -5110433111328035094L}).toString()), new StringDecoder(new long[]{-8112903227930117771L, -9017715350354861785L, 4036492314039533187L}).toString());
		cancelButton.getActionMap().put(new StringDecoder(new long[]{-8112903227930117771L, -9017715350354861785L, 4036492314039533187L}).toString(), cancelAction);
		gbc3.gridy = 1;
		gbc3.insets.top = 5;
		gridBag3.setConstraints(cancelButton, gbc3);
		buttonPanel.add(cancelButton);
		// This empty panel in the last row has weighty 1.0, so it takes the spare height and keeps
		// OK and Cancel at the top of their column.
		JPanel vertSpacePanel = new JPanel();
		gbc3.gridy = 2;
		gbc3.weighty = 1.0;
		gbc3.fill = GridBagConstraints.BOTH;
		gridBag3.setConstraints(vertSpacePanel, gbc3);
		buttonPanel.add(vertSpacePanel);
		// gbc still carries the top, left and bottom insets from the format panel. Setting weightx
		// to 0 keeps the button column at its preferred width, so resizing widens only the
		// radio-button column.
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.insets.right = 5;
		gridBag.setConstraints(buttonPanel, gbc);
		getContentPane().add(buttonPanel);
		// These defaults match the stereo selection, so a dialog closed by Cancel still reports
		// channelMode 1 with confirmed false.
		confirmed = false;
		channelMode = 1;
		stereoButton.setSelected(true);
		monoButton.setSelected(false);
		pack();
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// The mode is read from the buttons only on OK, so clicking a radio button alone never
			// changes channelMode.
			if (stereoButton.isSelected()) {
				channelMode = 1;
			} else {
				channelMode = 2;
			}
			confirmed = true;
			dispose();
		} else if (e.getSource() == cancelButton) {
			confirmed = false;
			dispose();
		} else if (e.getSource() == stereoButton) {
			stereoButton.setSelected(true);
			monoButton.setSelected(false);
		} else if (e.getSource() == monoButton) {
			stereoButton.setSelected(false);
			monoButton.setSelected(true);
		}
	}
}
