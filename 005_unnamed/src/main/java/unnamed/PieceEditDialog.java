package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one marker: its time (minutes, seconds, milliseconds) and its label. OK sets confirmed and
 * copies the entries into value and label; Cancel leaves confirmed false.
 */
public final class PieceEditDialog extends JDialog implements ActionListener {

    public boolean confirmed;
    public double value;
    public String label;
    private ControlSet inputs;
    private JTextField labelField;
    private JButton okButton;
    private JButton cancelButton;

    public PieceEditDialog() {
        super(AppContext.mainFrame, Messages.lookupPath("Marker"));
        inputs = new ControlSet();
        labelField = new JTextField(16);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(Messages.lookupPath("Time")));
        fields.add(inputs);
        fields.add(new JLabel(Messages.lookupPath("Label")));
        fields.add(labelField);
        okButton = new JButton(Messages.lookupPath("OK"));
        cancelButton = new JButton(Messages.lookupPath("Cancel"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        confirmed = false;
        value = 0.0;
        label = "";
        pack();
    }

    public final void setValue(double value) {
        this.value = value;
        inputs.setValue(value);
    }

    public final void setLabel(String label) {
        this.label = label;
        labelField.setText(label);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            try {
                value = inputs.getValue();
            }
            catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, Messages.lookupPath("Please enter a valid time."),
                    Messages.lookupPath("Marker"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            label = labelField.getText();
            confirmed = true;
        }
        dispose();
    }
}
