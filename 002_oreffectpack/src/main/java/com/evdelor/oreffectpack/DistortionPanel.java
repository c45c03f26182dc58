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
 * Edits a Distortion: clip mode, threshold, input gain and output gain (dB). Every change is
 * undoable.
 */
public class DistortionPanel extends JPanel implements EffectPanelInterface, ActionListener, ChangeListener {
    JComboBox<String> modeBox;
    JSpinner thresholdSpinner;
    JSpinner inputGainSpinner;
    JSpinner outputGainSpinner;

    Distortion distortion;
    AudioFormat format;

    public DistortionPanel(Distortion d, AudioFormat af) {
        distortion = d;
        format = af;
        setLayout(new GridBagLayout());
        String[] modes = new String[Distortion.labels.length];
        for (int i = 0; i < modes.length; i++) {
            modes[i] = d.settings.getString(Distortion.labels[i]);
        }
        modeBox = new JComboBox<String>(modes);
        modeBox.addActionListener(this);
        addRow(0, d.settings.getString("Clip mode"), modeBox);
        thresholdSpinner = addSpinner(1, d.settings.getString("Threshold (dB)"), new SpinnerNumberModel(-15.0, -50.0, 0.0, 0.5));
        inputGainSpinner = addSpinner(2, d.settings.getString("Input gain (dB)"), new SpinnerNumberModel(0.0, -20.0, 20.0, 0.5));
        outputGainSpinner = addSpinner(3, d.settings.getString("Output gain (dB)"), new SpinnerNumberModel(0.0, -20.0, 20.0, 0.5));
        updateData();
    }

    private JSpinner addSpinner(int row, String label, SpinnerNumberModel model) {
        JSpinner spinner = new JSpinner(model);
        spinner.addChangeListener(this);
        addRow(row, label, spinner);
        return spinner;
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
        distortion.setClipMode(modeBox.getSelectedIndex(), true);
    }

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == thresholdSpinner) {
            distortion.setThreshold(((Number) thresholdSpinner.getValue()).floatValue(), true);
        } else if (e.getSource() == inputGainSpinner) {
            distortion.setInputGain(((Number) inputGainSpinner.getValue()).floatValue(), true);
        } else if (e.getSource() == outputGainSpinner) {
            distortion.setOutputGain(((Number) outputGainSpinner.getValue()).floatValue(), true);
        }
    }

    public void updateData() {
        modeBox.setSelectedIndex(distortion.clipMode);
        thresholdSpinner.setValue((double) distortion.threshold);
        inputGainSpinner.setValue((double) distortion.inputGain);
        outputGainSpinner.setValue((double) distortion.outputGain);
    }
}
