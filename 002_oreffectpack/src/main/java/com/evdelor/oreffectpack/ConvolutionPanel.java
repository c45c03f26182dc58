package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectPanelInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a Convolution: the impulse response file (typed, or picked with the button; an empty
 * field means none) and the gain in dB. The file is loaded at the sample rate of the format.
 */
public class ConvolutionPanel extends JPanel implements EffectPanelInterface, ActionListener, ChangeListener {
    JTextField fileField;
    JButton browseButton;
    JSpinner gainSpinner;

    Convolution convolution;
    AudioFormat format;

    public ConvolutionPanel(Convolution c, AudioFormat af) {
        convolution = c;
        format = af;
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 5;
        add(new JLabel(c.messages.get("Impulse response file") + ":"), gbc);
        fileField = new JTextField(30);
        fileField.addActionListener(this);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.insets.left = 5;
        add(fileField, gbc);
        browseButton = new JButton(c.messages.get("Browse..."));
        browseButton.addActionListener(this);
        gbc.gridx = 2;
        gbc.weightx = 0.0;
        add(browseButton, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets.left = 0;
        add(new JLabel(c.messages.get("Gain (dB)") + ":"), gbc);
        gainSpinner = new JSpinner(new SpinnerNumberModel(0.0, -10.0, 10.0, 0.5));
        gainSpinner.addChangeListener(this);
        gbc.gridx = 1;
        gbc.insets.left = 5;
        add(gainSpinner, gbc);
        updateData();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browseButton) {
            JFileChooser chooser = new JFileChooser(convolution.filePath);
            if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            fileField.setText(chooser.getSelectedFile().getPath());
        }
        convolution.setFile(fileField.getText(), format.getSampleRate());
        updateData();
    }

    public void stateChanged(ChangeEvent e) {
        convolution.setGain(((Number) gainSpinner.getValue()).floatValue(), true);
    }

    public void updateData() {
        fileField.setText(convolution.filePath == null ? "" : convolution.filePath);
        gainSpinner.setValue((double) convolution.gainDb);
    }
}
