/*
 * Asks for a whole number from 1 to 50 in a modal dialog and hands the answer back through the
 * public confirmed and value fields. The constructor puts a label and the spinner in column 0 and
 * the OK and cancel buttons in column 1, then packs the dialog. actionPerformed serves both
 * buttons. Because super receives true for modality, a caller's setVisible(true) returns only
 * after dispose; confirmed then tells whether OK was pressed and value holds the number.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public final class CountDialog extends JDialog implements ActionListener
{

@Override
public final void actionPerformed(ActionEvent event)
{
  // Buttons are told apart by reference. OK copies the spinner's Integer into value before
  // dispose, so the result outlives the window.
  if (event.getSource() == this.okButton)
  {
    this.confirmed = true;
    this.value = ((Integer)this.spinner.getValue()).intValue();
    dispose();
  }
  else
  {
    // Events from any other source leave both fields unchanged.
    if (event.getSource() != this.cancelButton)

      return;
    this.confirmed = false;
    dispose();
  }
}

public CountDialog(Frame frame, String title, boolean modal)
{
  super(frame, title, true);

  CountCancelAction closeAction = new CountCancelAction(this);

  setTitle(title);
  setDefaultCloseOperation(DISPOSE_ON_CLOSE);

  GridBagLayout layout = new GridBagLayout();
  GridBagConstraints constraints = new GridBagConstraints();
  getContentPane().setLayout(layout);

  JLabel label = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{6767995049678941690L, -4162192194468525020L}).toString()) + new StringDecoder(new long[]{-4663241106498879352L, 3829999697076773249L}).toString());

  // One constraints object is reused for all four components, so each block changes only some
  // fields and inherits the rest, including the NORTHWEST anchor.
  constraints.gridx = 0;
  constraints.gridy = 0;
  constraints.anchor = GridBagConstraints.NORTHWEST;
  constraints.insets.top = 5;
  constraints.insets.left = 5;
  layout.setConstraints(label, constraints);
  getContentPane().add(label);

  SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10, 1, 50, 1);

  this.spinner = new JSpinner(spinnerModel);
  this.spinner.setPreferredSize(new Dimension(60, 20));
  this.spinner.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{8906798642267213625L, -5673710490677364969L, -7733711377105169957L, 7758862259953915012L}).toString()));
  constraints.gridy = 1;
  constraints.insets.top = 5;
  constraints.insets.bottom = 5;
  layout.setConstraints(this.spinner, constraints);
  getContentPane().add(this.spinner);

  this.okButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{5983031694514152030L, 8763284131960017986L}).toString()));
  this.okButton.addActionListener(this);
  this.okButton.setPreferredSize(new Dimension(80, 25));
  constraints.gridy = 0;
  constraints.gridx = 1;
  constraints.insets.left = 10;
  constraints.insets.right = 5;
  constraints.insets.bottom = 0;
  layout.setConstraints(this.okButton, constraints);
  getContentPane().add(this.okButton);

  this.cancelButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{-7289877261971456741L, 5463479027500831329L}).toString()));
  this.cancelButton.addActionListener(this);
  this.cancelButton.setPreferredSize(new Dimension(80, 25));
  // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so the keystroke acts wherever focus is inside the
  // dialog. The action key must equal the one put in the action map below, which routes it to
  // CountCancelAction.
  this.cancelButton.getInputMap(2).put(KeyStroke.getKeyStroke(new StringDecoder(new long[]{2374950221218931551L, 451000327209471508L}).toString()), new StringDecoder(new long[]{1753925294648158595L, 4140979573256737711L, 9062585145633964363L}).toString());

  this.cancelButton.getActionMap().put(new StringDecoder(new long[]{1753925294648158595L, 4140979573256737711L, 9062585145633964363L}).toString(), closeAction);
  constraints.gridy = 1;
  constraints.insets.bottom = 5;
  layout.setConstraints(this.cancelButton, constraints);
  getContentPane().add(this.cancelButton);

  // Closing through the window frame disposes without either button and leaves these defaults:
  // false, and 10, the spinner's start.
  this.confirmed = false;
  this.value = 10;
  pack();
}

private JSpinner spinner;
private JButton okButton;
private JButton cancelButton;
public boolean confirmed;
public int value;
}
