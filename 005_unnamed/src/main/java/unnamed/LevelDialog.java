package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Template of the level dialogs (volume, pan, effect dry and wet). A slider shows the value in
 * display units (value times scale); every move is applied at once to the targets. OK keeps the
 * value, Cancel and closing put the initial value back. Callers read getValue() after the dialog
 * closes, restore the old value themselves and record the change for undo.
 */
abstract class LevelDialog extends JDialog implements ChangeListener, ActionListener
{
    private final JSlider slider;
    private final JLabel valueLabel;
    private final JButton okButton, cancelButton;
    private final float scale;
    private final String unit;
    private float initialValue, value;
    private boolean setting;

    LevelDialog(String title, int min, int max, float scale, String unit)
    {
        super(AppContext.mainFrame, title, true);
        this.scale = scale;
        this.unit = unit;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) { cancel(); }
        });
        slider = new JSlider(min, max, Math.max(min, Math.min(max, 0)));
        slider.setMajorTickSpacing((max - min) / 4);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.addChangeListener(this);
        valueLabel = new JLabel();
        okButton = new JButton(Messages.lookupPath("OK"));
        okButton.addActionListener(this);
        cancelButton = new JButton(Messages.lookupPath("Cancel"));
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(valueLabel);
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(slider, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /** Applies a value to every target. */
    abstract void apply(float value);

    public final void setInitialValue(float value)
    {
        initialValue = value;
        this.value = value;
        setting = true;
        slider.setValue(Math.round(value * scale));
        setting = false;
        showValue();
    }

    public final float getValue()
    {
        return value;
    }

    public final void stateChanged(ChangeEvent e)
    {
        if (setting)
            return;
        value = slider.getValue() / scale;
        showValue();
        apply(value);
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
            dispose();
        else if (e.getSource() == cancelButton)
            cancel();
    }

    private void cancel()
    {
        if (value != initialValue)
        {
            value = initialValue;
            apply(value);
        }
        dispose();
    }

    private void showValue()
    {
        valueLabel.setText(Math.round(value * scale) + " " + unit);
    }
}
