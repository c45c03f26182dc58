package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectPanelInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioFormat;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a BandStopFilter: the order, the cutoff (centre) frequency and the bandwidth
 * of the stopped band. Every change is undoable and recomputes the coefficients at the sample rate
 * of the format.
 */
public class BandStopFilterPanel extends JPanel implements EffectPanelInterface, ActionListener, ChangeListener {
    JComboBox<String> orderBox;
    JSpinner cutoffSpinner;
    JSpinner widthSpinner;

    BandStopFilter filter;
    AudioFormat format;

    public BandStopFilterPanel(BandStopFilter f, AudioFormat af) {
        filter = f;
        format = af;
        setLayout(new GridBagLayout());
        orderBox = new JComboBox<String>(new String[] { "2", "4", "6", "8" });
        orderBox.addActionListener(this);
        addRow(0, f.translator.translate("Order"), orderBox);
        cutoffSpinner = new JSpinner(new SpinnerNumberModel(4000.0, 20.0, 20000.0, 10.0));
        cutoffSpinner.addChangeListener(this);
        addRow(1, f.translator.translate("Cutoff frequency (Hz)"), cutoffSpinner);
        widthSpinner = new JSpinner(new SpinnerNumberModel(2000.0, 20.0, 20000.0, 10.0));
        widthSpinner.addChangeListener(this);
        addRow(2, f.translator.translate("Bandwidth (Hz)"), widthSpinner);
        updateData();
    }

    private void addRow(int row, String label, JComponent control) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 5;
        add(new JLabel(label + ":"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.insets.left = 5;
        add(control, gbc);
    }

    public void actionPerformed(ActionEvent e) {
        // Index 0 to 3 maps to order 2, 4, 6 and 8.
        filter.setOrder((orderBox.getSelectedIndex() << 1) + 2, true);
        filter.computeCoefficients(format.getSampleRate());
    }

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == cutoffSpinner) {
            filter.setCutoffFrequency(((Number) cutoffSpinner.getValue()).floatValue(), true);
        } else if (e.getSource() == widthSpinner) {
            filter.setBandwidth(((Number) widthSpinner.getValue()).floatValue(), true);
        }
        filter.computeCoefficients(format.getSampleRate());
    }

    public void updateData() {
        orderBox.setSelectedIndex((filter.order - 2) / 2);
        cutoffSpinner.setValue((double) filter.cutoffFrequency);
        widthSpinner.setValue((double) filter.bandwidth);
    }
}
