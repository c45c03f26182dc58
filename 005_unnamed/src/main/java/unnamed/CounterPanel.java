/*
 * A horizontal panel of two read-only text fields: an empty one and one showing a looked-up label
 * with a count.
 */
package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class CounterPanel extends JPanel {
    private JTextField blankField;
    private JTextField countField;

    public CounterPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        blankField = new JTextField();
        blankField.setText("");
        blankField.setEditable(false);
        countField = new JTextField();
        // The initial text uses the same looked-up label as setCount but a different suffix, so it
        // shows before any count is set.
        countField.setText(Messages.lookupPath(new StringDecoder(new long[]{-1077338683938182538L, -7839659347053922271L}).toString()) + new StringDecoder(new long[]{8985775074170468819L, -2013135777869240225L}).toString());
        countField.setEditable(false);
        add(blankField);
        add(countField);
    }

    /**
     * Rebuilds the whole text on each call from the label, a separator, the count and a trailing
     * text; no count is stored outside the field.
     */
    public final void setCount(int count) {
        countField.setText(Messages.lookupPath(new StringDecoder(new long[]{-1077338683938182538L, -7839659347053922271L}).toString()) + new StringDecoder(new long[]{-1433189972893288534L, -4514882124797127634L}).toString() + Integer.toString(count) + new StringDecoder(new long[]{-5489503557945866273L, -9193872880584995535L}).toString());
    }
}
