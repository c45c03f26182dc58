/*
 * A dialog that checks a time typed into three text fields and closes with confirmed set only when
 * every field is in range and the combined value does not exceed limit. Pressing Enter in a field
 * or moving focus away from it checks that field, and lastValid holds the last accepted value so a
 * bad entry can be rolled back. The OK button checks all three fields again and then the limit.
 * limit starts at 0.0, so until it is raised the OK check passes only a combined value of at most
 * 0; setValue sets both the fields and the rollback value.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Dialog for entering a time as minutes, seconds and milliseconds. After it closes, confirmed
 * tells the caller whether OK was accepted. Cancel, the key binding and TimeCancelAction all
 * leave it false.
 */
public final class TimeDialog extends JDialog implements ActionListener, FocusListener {

    /**
     * Holds the minutes, seconds and millis text fields; this dialog listens to each for Enter and
     * for loss of focus.
     */
    ControlSet inputs;
    private JButton okButton;
    private JButton cancelButton;
    
    boolean confirmed;
    /**
     * Upper bound for the combined value, checked only when OK is pressed; a value equal to the
     * limit passes.
     */
    double limit;
    /**
     * The most recent combined value that passed a check; focusLost puts the fields back to it
     * after a bad entry. It stays at Java's default of 0.0 until setValue runs.
     */
    private double lastValid;
    
    public TimeDialog() {
        super(AppContext.mainFrame);
        TimeCancelAction cda = new TimeCancelAction(this);
        setTitle(Messages.lookupPath(new StringDecoder(new long[] {-9060352345825965289L, -5588060659431503403L, -4196859795109447709L}).toString()));
        GridBagLayout gbl;
        GridBagConstraints gbc;
        gbl = new GridBagLayout();
        gbc = new GridBagConstraints();
        this.getContentPane().setLayout(gbl);
        inputs = new ControlSet();
            inputs.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {-5453771919503514681L, -6428700178683256566L, -9112132597205839390L, -4951307716694944926L}).toString()));
            inputs.minutes.addActionListener(this);
            inputs.seconds.addActionListener(this);
            inputs.millis.addActionListener(this);
            inputs.minutes.addFocusListener(this);
            inputs.seconds.addFocusListener(this);
            inputs.millis.addFocusListener(this);
            // One GridBagConstraints is reused for every component, so later components keep the
            // left and top insets, anchor and fill set here unless they are overwritten.
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0d;
            gbc.weighty = 1.0d;
            gbc.insets.left = 5;
            gbc.insets.top = 5;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbl.setConstraints(inputs, gbc);
            this.getContentPane().add(inputs);
            okButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] {890435402842595902L, 8171257584123566727L}).toString()));
            // OK goes in column 1 of row 0 with zero horizontal weight, so the input row takes all
            // the extra width.
            gbc.gridx = 1;
            gbc.weightx = 0.0d;
            gbc.insets.right = 5;
            okButton.addActionListener(this);
            gbl.setConstraints(okButton, gbc);
            this.getContentPane().add(okButton);
            cancelButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] {8375501310581386052L, -3210577176887240191L}).toString()));
            cancelButton.addActionListener(this);
            // The key stroke is bound for the whole focused window, so it closes the dialog
            // through TimeCancelAction even when cancel lacks focus. The same action key must be
            // used in both the input map and the action map.
            cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(new StringDecoder(new long[] {-7790375706201141327L, 1578955059252543283L}).toString()), new StringDecoder(new long[] {2014938539559291041L, 3280285050075821436L, -1400600893650680426L}).toString());
            cancelButton.getActionMap().put(new StringDecoder(new long[] {2014938539559291041L, 3280285050075821436L, -1400600893650680426L}).toString(), cda);
        // Cancel sits below OK: gridx is still 1 from OK, and Cancel inherits the right inset and
        // adds a bottom one.
        gbc.gridy = 1;
        gbc.insets.bottom = 5;
        gbl.setConstraints(cancelButton, gbc);
        this.getContentPane().add(cancelButton);
        confirmed = false;
        limit = 0.0d;
        pack();
    }
    
    /**
     * Also records time as lastValid, so the first rollback returns to this value.
     */
    public final void setValue(double time) {
        inputs.setValue(time);
        lastValid = time;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            this.confirmed = false;
            dispose();
            return;
        }
        // OK checks each field in turn; at the first bad one it moves focus to OK and returns,
        // leaving the dialog open with no message. Each text is parsed as a float and truncated,
        // so seconds of 59.9 becomes 59 and passes, while 60 or -1 fails.
        if (e.getSource() == okButton) {
            try {
                if ((int)Float.parseFloat(inputs.minutes.getText()) < 0)
                    throw new NumberFormatException();
            }
            catch (NumberFormatException _e) {
                okButton.grabFocus();
                return;
            }
            try {
                int secondValue;
                secondValue = (int)Float.parseFloat(inputs.seconds.getText());
                if (secondValue < 0 || secondValue > 59)
                    throw new NumberFormatException();
            }
            catch (NumberFormatException _e) {
                okButton.grabFocus();
                return;
            }
            try {
                int millisValue;
                millisValue = (int)Float.parseFloat(inputs.millis.getText());
                if (millisValue < 0 || millisValue > 999)
                    throw new NumberFormatException();
            }
            catch (NumberFormatException _e) {
                okButton.grabFocus();
                return;
            }
            
            // The combined value is compared with limit only after all three fields pass;
            // exceeding the limit shows an error and moves focus back to minutes.
            if (inputs.getValue() > limit) {
                JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {1733369847290535443L, 329173842973298532L, -5163313998096388306L, -2382268856136055897L, 7946669006003279354L, -1772968082291516963L, -627178284815005468L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-3401451984750976250L, 7749044865655286221L}).toString()), JOptionPane.ERROR_MESSAGE);
                inputs.minutes.grabFocus();
                return;
            }
            
            this.confirmed = true;
            dispose();
            return;
        }
        // Enter in a field checks only that field. A good value updates lastValid, and a bad one
        // moves focus to OK, which makes the field lose focus and run its focusLost check.
        if (e.getSource() == inputs.minutes) {
            try {
                if ((int)Float.parseFloat(inputs.minutes.getText()) < 0)
                    throw new NumberFormatException();
                lastValid = inputs.getValue();
                return;
            }
            catch (NumberFormatException _e) {
                okButton.grabFocus();
                return;
            }
        }
        if (e.getSource() == inputs.seconds) {
            try {
                int secondValue;
                secondValue = (int)Float.parseFloat(inputs.seconds.getText());
                if (secondValue < 0 || secondValue > 59)
                    throw new NumberFormatException();
                lastValid = inputs.getValue();
                return;
            }
            catch (NumberFormatException _e) {
                okButton.grabFocus();
                return;
            }
        }
        if (e.getSource() == inputs.millis) {
            try {
                int millisValue;
                millisValue = (int)Float.parseFloat(inputs.millis.getText());
                if (millisValue < 0 || millisValue > 999)
                    throw new NumberFormatException();
                lastValid = inputs.getValue();
                return;
            }
            catch (NumberFormatException _e) {
                okButton.grabFocus();
                return;
            }
        }
    }

    @Override
    public final void focusGained(FocusEvent e) {
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if (e.getSource() == inputs.minutes) {
            try {
                // For example, minutes of -1 with seconds 30 and millis 0: both other fields pass,
                // so the minutes check below shows the error and the fields go back to lastValid.
                if ((int)Float.parseFloat(inputs.seconds.getText()) < 0)
                    return;
                if ((int)Float.parseFloat(inputs.seconds.getText()) > 59)
                    return;
                if ((int)Float.parseFloat(inputs.millis.getText()) < 0)
                    return;
                if ((int)Float.parseFloat(inputs.millis.getText()) > 999)
                    return;
            }
            catch (NumberFormatException _e) {
                return;
            }
            try {
                if ((int)Float.parseFloat(inputs.minutes.getText()) < 0) {
                    // A negative minutes value and text that cannot be parsed get different
                    // messages, but both roll the fields back.
                    JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {5715840392251090073L, -4188782950312136082L, 6991228328340791879L, -1836761058268491977L, 8301585273615369712L, -8289828452642746119L, 1980890442905066808L}).toString()) + new StringDecoder(new long[] {4731094179970145786L, -4104520508319740665L}).toString(), Messages.lookupPath(new StringDecoder(new long[] {-3401451984750976250L, 7749044865655286221L}).toString()), JOptionPane.ERROR_MESSAGE);
                    // setValue rewrites all three fields, not only the one that was wrong.
                    inputs.setValue(lastValid);
                    inputs.minutes.grabFocus();
                    return;
                }
                lastValid = inputs.getValue();
            }
            catch (NumberFormatException _e) {
                JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {286901367496662853L, 7153501999212571983L, 7017888484411018382L, -4859251297811575242L, 8880788765096386806L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-3401451984750976250L, 7749044865655286221L}).toString()), JOptionPane.ERROR_MESSAGE);
                inputs.setValue(lastValid);
                inputs.minutes.grabFocus();
            }
            return;
        }
        if (e.getSource() == inputs.seconds) {
            // Of the other fields, minutes only needs to be non-negative, so it has no upper bound
            // here.
            try {
                if ((int)Float.parseFloat(inputs.minutes.getText()) < 0)
                    return;
                if ((int)Float.parseFloat(inputs.millis.getText()) < 0)
                    return;
                if ((int)Float.parseFloat(inputs.millis.getText()) > 999)
                    return;
            }
            catch (NumberFormatException _e) {
                return;
            }
            try {
                int secondValue;
                secondValue = (int)Float.parseFloat(inputs.seconds.getText());
                // Seconds outside 0 to 59 after truncation, such as 75, bring up the range
                // message, which is built from several looked-up parts.
                if (secondValue < 0 || secondValue > 59) {
                    JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {2087632595417693121L, -4849998664907492029L, 5137535862194460L, -1182922130558932648L, -6968605465451396635L}).toString()) + new StringDecoder(new long[] {-6908867882401377403L, 8834425894465691107L}).toString() + Messages.lookupPath(new StringDecoder(new long[] {-7122326742226580837L, 5866359321077897383L}).toString()) + new StringDecoder(new long[] {-3427093756306912216L, -1554593705391656778L}).toString(), Messages.lookupPath(new StringDecoder(new long[] {-3401451984750976250L, 7749044865655286221L}).toString()), JOptionPane.ERROR_MESSAGE);
                    inputs.setValue(lastValid);
                    inputs.seconds.grabFocus();
                    return;
                }
                lastValid = inputs.getValue();
            }
            catch (NumberFormatException _e) {
                JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {286901367496662853L, 7153501999212571983L, 7017888484411018382L, -4859251297811575242L, 8880788765096386806L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-3401451984750976250L, 7749044865655286221L}).toString()), JOptionPane.ERROR_MESSAGE);
                inputs.setValue(lastValid);
                inputs.seconds.grabFocus();
            }
            return;
        }
        if (e.getSource() == inputs.millis) {
            // Skips the millis check while minutes or seconds is itself invalid.
            try {
                if ((int)Float.parseFloat(inputs.minutes.getText()) < 0)
                    return;
                if ((int)Float.parseFloat(inputs.seconds.getText()) < 0)
                    return;
                if ((int)Float.parseFloat(inputs.seconds.getText()) > 59)
                    return;
            }
            catch (NumberFormatException _e) {
                return;
            }
            try {
                int millisValue;
                millisValue = (int)Float.parseFloat(inputs.millis.getText());
                // Milliseconds outside 0 to 999 after truncation, such as 1000, are rejected; this
                // message shares its first three parts with the seconds message.
                if (millisValue < 0 || millisValue > 999) {
                    JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {2087632595417693121L, -4849998664907492029L, 5137535862194460L, -1182922130558932648L, -6968605465451396635L}).toString()) + new StringDecoder(new long[] {-6908867882401377403L, 8834425894465691107L}).toString() + Messages.lookupPath(new StringDecoder(new long[] {-7122326742226580837L, 5866359321077897383L}).toString()) + new StringDecoder(new long[] {-3242296736665973512L, 4019145783559175938L}).toString(), Messages.lookupPath(new StringDecoder(new long[] {-3401451984750976250L, 7749044865655286221L}).toString()), JOptionPane.ERROR_MESSAGE);
                    inputs.setValue(lastValid);
                    inputs.millis.grabFocus();
                    return;
                }
                // A passing millis value makes the current combined value the new rollback target.
                lastValid = inputs.getValue();
            }
            catch (NumberFormatException _e) {
                JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {286901367496662853L, 7153501999212571983L, 7017888484411018382L, -4859251297811575242L, 8880788765096386806L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-3401451984750976250L, 7749044865655286221L}).toString()), JOptionPane.ERROR_MESSAGE);
                inputs.setValue(lastValid);
                inputs.millis.grabFocus();
            }
            return;
        }
    }
}
