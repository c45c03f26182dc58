/*
 * Shows a preferences dialog over the main frame with two checkboxes mirroring the static
 * SessionSettings.showGrid and snapToGrid flags, plus OK and Cancel buttons. The constructor lays
 * out a stretching option column on the left and a non-stretching button column on the right, then
 * packs. actionPerformed tells the buttons apart by event source: OK pushes an entry onto
 * AppContext.trackList when either box differs from its flag, copies both boxes into the flags and
 * closes, while Cancel closes without changes. A keystroke bound to PreferencesCloseAction also
 * closes it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class PreferencesDialog extends JDialog implements ActionListener
{
	/**
	 * Kept as fields so actionPerformed can compare them with the event source.
	 */
	JButton okButton;
	JButton cancelButton;
	/**
	 * Read back on OK; their starting states come from SessionSettings when the dialog is built.
	 */
	JCheckBox firstOptionBox;
	JCheckBox secondOptionBox;
	public PreferencesDialog()
	{
		super(AppContext.mainFrame);
		PreferencesCloseAction closeAction = new PreferencesCloseAction(this);
		setTitle(Messages.lookupPath(new StringDecoder(new long[]{4821426600307062754L,-8048248326423297247L,-1886099790479474375L}).toString()));
		// Closing from the title bar disposes without applying anything, the same as Cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		GridBagLayout gridBag0 = new GridBagLayout();
		GridBagConstraints constraints0 = new GridBagConstraints();
		getContentPane().setLayout(gridBag0);
		JPanel panel0 = new JPanel();
		GridBagLayout gridBag1 = new GridBagLayout();
		GridBagConstraints constraints1 = new GridBagConstraints();
		panel0.setLayout(gridBag1);
		JLabel label0 = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-6922331242941572770L,6584464280727984467L,-4416053232914494966L,-2936850070165442760L,-3536433685605244122L,-6342287496270326860L}).toString()));
		constraints1.gridx = 0;
		constraints1.gridy = 0;
		constraints1.weightx = 1.0;
		constraints1.weighty = 1.0;
		constraints1.fill = GridBagConstraints.BOTH;
		constraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBag1.setConstraints(label0, constraints1);
		panel0.add(label0);
		JLabel label1 = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{8116923343785302145L,-6289452869751726140L,7973102577437755229L}).toString()));
		// constraints1 is shared by every row, so each row changes only gridy and keeps the
		// weights, fill and anchor set above.
		constraints1.gridy = 1;
		gridBag1.setConstraints(label1, constraints1);
		panel0.add(label1);
		firstOptionBox = new JCheckBox(Messages.lookupPath(new StringDecoder(new long[]{7154290520966085126L,6441689732249751531L}).toString()));
		firstOptionBox.setSelected(SessionSettings.showGrid);
		constraints1.gridy = 2;
		// Because the constraints object is shared, this 5-pixel top gap applies to both
		// checkboxes, separating them from the labels.
		constraints1.insets.top = 5;
		gridBag1.setConstraints(firstOptionBox, constraints1);
		panel0.add(firstOptionBox);
		secondOptionBox = new JCheckBox(Messages.lookupPath(new StringDecoder(new long[]{6172301149540560016L,-546333610691761467L}).toString()));
		secondOptionBox.setSelected(SessionSettings.snapToGrid);
		constraints1.gridy = 3;
		gridBag1.setConstraints(secondOptionBox, constraints1);
		panel0.add(secondOptionBox);
		constraints0.gridx = 0;
		constraints0.gridy = 0;
		constraints0.weightx = 1.0;
		constraints0.weighty = 1.0;
		constraints0.fill = GridBagConstraints.BOTH;
		constraints0.anchor = GridBagConstraints.NORTHWEST;
		// These top and left 5-pixel margins carry over to the button column, which reuses
		// constraints0.
		constraints0.insets.top = 5;
		constraints0.insets.left = 5;
		gridBag0.setConstraints(panel0, constraints0);
		getContentPane().add(panel0);
		JPanel panel1 = new JPanel();
		GridBagLayout gridBag2 = new GridBagLayout();
		GridBagConstraints constraints2 = new GridBagConstraints();
		panel1.setLayout(gridBag2);
		okButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{-4722086163971483929L,-2998668683769913073L}).toString()));
		// HORIZONTAL fill and weighty 0 below keep the button at this height while letting it
		// match the column width.
		okButton.setPreferredSize(new Dimension(80, 25));
		okButton.addActionListener(this);
		constraints2.gridx = 0;
		constraints2.gridy = 0;
		constraints2.weightx = 1.0;
		constraints2.weighty = 0.0;
		constraints2.anchor = GridBagConstraints.NORTHWEST;
		constraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBag2.setConstraints(okButton, constraints2);
		panel1.add(okButton);
		cancelButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{1479719263855925961L,-4611780968999717545L}).toString()));
		cancelButton.setPreferredSize(new Dimension(80, 25));
		cancelButton.addActionListener(this);
		// The keystroke is registered in the input map for the whole focused window; the action
		// map entry below uses a key built from the same long array, so pressing it anywhere in
		// the dialog runs closeAction.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(new StringDecoder(new long[]{5618326151794098080L,-7541785500633226322L}).toString()), new StringDecoder(new long[]{2741356621151980836L,-3441800846721638839L,7654527063877140913L}).toString());
		cancelButton.getActionMap().put(new StringDecoder(new long[]{2741356621151980836L,-3441800846721638839L,7654527063877140913L}).toString(), closeAction);
		constraints2.gridy = 1;
		constraints2.insets.top = 5;
		gridBag2.setConstraints(cancelButton, constraints2);
		panel1.add(cancelButton);
		// This empty panel takes weighty 1.0 and fills BOTH, absorbing all vertical slack so the
		// two buttons stay at the top of their column.
		JPanel panel2 = new JPanel();
		constraints2.gridy = 2;
		constraints2.weighty = 1.0;
		constraints2.fill = GridBagConstraints.BOTH;
		gridBag2.setConstraints(panel2, constraints2);
		panel1.add(panel2);
		constraints0.gridx = 1;
		// weightx 0 gives all extra width to the option panel; the right margin is added on top of
		// the inherited top and left ones.
		constraints0.weightx = 0.0;
		constraints0.insets.right = 5;
		gridBag0.setConstraints(panel1, constraints0);
		getContentPane().add(panel1);
		setFocusTraversalPolicy(new CycleFocusPolicy(this, (byte) 0));
		pack();
	}
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			// An entry is pushed only when at least one box changed, so pressing OK with no
			// changes adds nothing to trackList.
			if (SessionSettings.showGrid != firstOptionBox.isSelected() || SessionSettings.snapToGrid != secondOptionBox.isSelected())
			{
				// Built and pushed before the flags below are assigned, so anything read from
				// SessionSettings at this point still sees the old values.
				SessionSettings settings = new SessionSettings();
				Object[] states = new Object[]{settings};
				AppContext.trackList.pushEntry(states, Messages.lookupPath(new StringDecoder(new long[]{6057809571740944088L,1072884611664230753L,3896517381385944546L,8062837103241033048L,5010148809081082173L}).toString()), AppContext.state, 0);
			}
			SessionSettings.showGrid = firstOptionBox.isSelected();
			SessionSettings.snapToGrid = secondOptionBox.isSelected();
			dispose();
		} // if
		else if (e.getSource() == cancelButton)
		{
			dispose();
		} // else if
	}
}
