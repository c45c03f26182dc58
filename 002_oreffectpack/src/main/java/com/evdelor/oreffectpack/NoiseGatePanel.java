package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectPanelInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.sound.sampled.AudioFormat;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a NoiseGate: threshold (dB), attack, release and hold (ms). Every change is undoable.
 */
public class NoiseGatePanel extends JPanel implements EffectPanelInterface, ChangeListener {
    JSpinner thresholdSpinner;
    JSpinner attackSpinner;
    JSpinner releaseSpinner;
    JSpinner holdSpinner;

    NoiseGate gate;
    AudioFormat format;

    public NoiseGatePanel(NoiseGate g, AudioFormat af) {
        gate = g;
        format = af;
        setLayout(new GridBagLayout());
        thresholdSpinner = addRow(0, g.settings.get("Threshold (dB)"), new SpinnerNumberModel(-30, -50, -10, 1));
        attackSpinner = addRow(1, g.settings.get("Attack (ms)"), new SpinnerNumberModel(5, 0, 50, 1));
        releaseSpinner = addRow(2, g.settings.get("Release (ms)"), new SpinnerNumberModel(10, 0, 100, 1));
        holdSpinner = addRow(3, g.settings.get("Hold (ms)"), new SpinnerNumberModel(0.0, 0.0, 10.0, 0.1));
        updateData();
    }

    private JSpinner addRow(int row, String label, SpinnerNumberModel model) {
        JSpinner spinner = new JSpinner(model);
        spinner.addChangeListener(this);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 5;
        add(new JLabel(label + ":"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.insets.left = 5;
        add(spinner, gbc);
        return spinner;
    }

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == thresholdSpinner) {
            gate.setThreshold(((Number) thresholdSpinner.getValue()).intValue(), true);
        } else if (e.getSource() == attackSpinner) {
            gate.setAttack(((Number) attackSpinner.getValue()).intValue(), true);
        } else if (e.getSource() == releaseSpinner) {
            gate.setRelease(((Number) releaseSpinner.getValue()).intValue(), true);
        } else if (e.getSource() == holdSpinner) {
            gate.setHold(((Number) holdSpinner.getValue()).floatValue(), true);
        }
    }

    public void updateData() {
        thresholdSpinner.setValue(gate.threshold);
        attackSpinner.setValue(gate.attack);
        releaseSpinner.setValue(gate.release);
        holdSpinner.setValue((double) gate.hold);
    }
}
