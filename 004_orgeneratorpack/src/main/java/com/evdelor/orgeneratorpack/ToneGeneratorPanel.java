package com.evdelor.orgeneratorpack;

import com.evdelor.orgenerator.GeneratorFont;
import com.evdelor.orgenerator.GeneratorPanelInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One text field per tone setting. A value is taken on Enter or when its field loses focus; a bad
 * or out-of-range value is reported and the field shows the generator's value again.
 */
public class ToneGeneratorPanel extends JPanel implements GeneratorPanelInterface, ActionListener, FocusListener {
    JTextField frequencyField;
    JTextField lengthField;
    JTextField levelField;

    ToneGenerator generator;

    public ToneGeneratorPanel(ToneGenerator g) {
        generator = g;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        frequencyField = addRow(gbl, gbc, 0, "frequency");
        lengthField = addRow(gbl, gbc, 1, "length");
        levelField = addRow(gbl, gbc, 2, "level");

        // The program's format dialog asks this policy for the panel's first and last fields
        setFocusTraversalPolicy(new FocusPolicy());

        updateData();
    }

    private JTextField addRow(GridBagLayout gbl, GridBagConstraints gbc, int row, String key) {
        JLabel label = new JLabel(generator.table.lookup(key) + ":");
        label.setFont(GeneratorFont.LARGEFONT);
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        gbc.insets.top = row == 0 ? 0 : 5;
        gbl.setConstraints(label, gbc);
        add(label);

        JTextField field = new JTextField(6);
        field.setFont(GeneratorFont.LARGEFONT);
        field.setToolTipText(generator.table.lookup(key + ".tip"));
        field.addActionListener(this);
        field.addFocusListener(this);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.insets.left = 5;
        gbl.setConstraints(field, gbc);
        add(field);
        return field;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        readField((JTextField) evt.getSource());
    }

    @Override
    public void focusGained(FocusEvent evt) {
        // Nothing to do
    }

    @Override
    public void focusLost(FocusEvent evt) {
        readField((JTextField) evt.getSource());
    }

    private void readField(JTextField field) {
        float min, max;
        if (field == frequencyField) {
            min = 20.0f;
            max = 20000.0f;
        } else if (field == lengthField) {
            min = 0.0f;
            max = 600.0f;
        } else {
            min = -60.0f;
            max = 0.0f;
        }

        float value;
        try {
            value = Float.parseFloat(field.getText());
        } catch (NumberFormatException e) {
            value = Float.NaN;
        }
        if (!(value >= min && value <= max)) {
            JOptionPane.showMessageDialog(this,
                    generator.table.lookup("error.range") + ' ' + min + ' ' + generator.table.lookup("error.to") + ' ' + max,
                    generator.table.lookup("error.title"),
                    JOptionPane.ERROR_MESSAGE);
            updateData();
            return;
        }

        if (field == frequencyField)
            generator.setFrequency(value);
        else if (field == lengthField)
            generator.setLength(value);
        else
            generator.setLevel(value);
        updateData();
    }

    @Override
    public void updateData() {
        frequencyField.setText(Double.toString(JarXmlTable.roundTo(generator.frequency, 1)));
        lengthField.setText(Double.toString(JarXmlTable.roundTo(generator.length, 3)));
        levelField.setText(Double.toString(JarXmlTable.roundTo(generator.level, 1)));
    }

    /**
     * Tab cycle frequency, length, level, then back to frequency. The container argument is
     * ignored.
     */
    private class FocusPolicy extends ContainerOrderFocusTraversalPolicy {
        @Override
        public Component getDefaultComponent(Container c) {
            return frequencyField;
        }

        @Override
        public Component getFirstComponent(Container c) {
            return frequencyField;
        }

        @Override
        public Component getLastComponent(Container c) {
            return levelField;
        }

        @Override
        public Component getComponentAfter(Container c, Component comp) {
            if (comp == frequencyField)
                return lengthField;
            else if (comp == lengthField)
                return levelField;
            return frequencyField;
        }

        @Override
        public Component getComponentBefore(Container c, Component comp) {
            if (comp == levelField)
                return lengthField;
            else if (comp == frequencyField)
                return levelField;
            return frequencyField;
        }
    }
}
