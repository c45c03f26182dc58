package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog with a time entry (controls), a type list, a title and a number. OK closes it as
 * accepted; Cancel, the Escape key and TimedEntryCancelAction close it as not accepted; Reset clears the
 * entries. Whoever opens it fills the type list and reads the entries after it closes.
 */
final class TimedEntryDialog extends JDialog implements ActionListener {

  JButton okButton;
  JButton cancelButton;
  JButton resetButton;
  ControlSet controls;
  JComboBox typeCombo;
  JTextField titleField;
  JSpinner spinner;
  boolean accepted;

  TimedEntryDialog() {
    super(AppContext.mainFrame, true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    controls = new ControlSet();
    typeCombo = new JComboBox();
    titleField = new JTextField(16);
    spinner = new JSpinner();
    JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
    fields.add(new JLabel(Messages.lookupPath("Time")));
    fields.add(controls);
    fields.add(new JLabel(Messages.lookupPath("Type")));
    fields.add(typeCombo);
    fields.add(new JLabel(Messages.lookupPath("Title")));
    fields.add(titleField);
    fields.add(new JLabel(Messages.lookupPath("Value")));
    fields.add(spinner);
    okButton = new JButton(Messages.lookupPath("OK"));
    cancelButton = new JButton(Messages.lookupPath("Cancel"));
    resetButton = new JButton(Messages.lookupPath("Reset"));
    okButton.addActionListener(this);
    resetButton.addActionListener(this);
    TimedEntryCancelAction cancelAction = new TimedEntryCancelAction(this);
    cancelButton.addActionListener(cancelAction);
    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
    cancelButton.getActionMap().put("cancel", cancelAction);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    buttons.add(resetButton);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setFocusTraversalPolicy(new DialogFocusPolicy(this, (byte) 0));
    pack();
  }

  /**
   * Records whether the entries are accepted: true from OK, false from Cancel.
   */
  void applyChanges(boolean accept) {
    accepted = accept;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      applyChanges(true);
      dispose();
    } else if (e.getSource() == resetButton) {
      controls.setValue(0.0);
      if (typeCombo.getItemCount() > 0) {
        typeCombo.setSelectedIndex(0);
      }
      titleField.setText("");
      spinner.setValue(0);
    }
  }
}
