/*
 * Builds the Swing editor for a NotchFilter: a response graph on top and, below it, one label,
 * text field and slider row each for frequency (20 to 20000), bandwidth (50 to 800) and gain (0 to
 * 200), plus a Q readout. Edits flow into the shared filter object through setFrequency,
 * setBandwidth and setDepth. updateData then reads every shown value back from the filter,
 * redesigns it at the audio format's sample rate and repaints the graph. The filter's fields are
 * the single source of truth, and the widgets only mirror them. Bad text in a field is rejected
 * with an error dialog when the field loses focus, and the field is reset to the filter's current
 * value.
 */
package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectPanelInterface;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NotchFilterPanel extends JPanel implements EffectPanelInterface,
        ActionListener, FocusListener, ItemListener, ChangeListener {

    /**
     * These are package-private so NotchFilterPanel$FocusPolicy can read them. Each field and
     * slider pair edits one filter parameter, and updateData keeps the two in step.
     */
    JSlider frequencySlider;
    JTextField frequencyField;
    JSlider bandwidthSlider;
    JTextField bandwidthField;
    JSlider gainSlider;
    JTextField gainField;
    private JCheckBox hiddenCheckBox;
    private JLabel qValueLabel;

    /**
     * Built with both this panel and the filter, and repainted at the end of every updateData.
     */
    private ResponseGraphPanel2 graphPanel;

    /**
     * This is the NotchFilter passed to the constructor. Every accepted edit writes straight into
     * it, and the text field and slider change paths also clear its designed flag.
     */
    NotchFilter filter;
    /**
     * Only the sample rate is read, and it is passed to designFilter on every updateData.
     */
    AudioFormat format;

    public static final float[] FREQUENCY_PRESETS = {40, 80, 165, 330, 665, 1340, 2700, 5430, 11000, 22000};

    public NotchFilterPanel(NotchFilter f, AudioFormat dataFormat) {
        
        JPanel optionsPanel;
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel sliderLabel;
        Hashtable sliderLabelTable;
        setLayout(gb);
        // first add the graph display
        graphPanel = new ResponseGraphPanel2(this, f);
        graphPanel.setPreferredSize(new Dimension(100, 150));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gb.setConstraints(graphPanel, gbc);
        add(graphPanel);

        optionsPanel = new JPanel();
        // Inner grid with one row per parameter: column 0 is the label, column 1 a five-column
        // text field with a 5-pixel left inset, and column 2 the slider. Only the slider has
        // weightx 1, so only the sliders stretch. gbc2 is reused across rows, so each label resets
        // weightx and insets.left to 0 before its field and slider set them again.
        GridBagLayout gb2 = new GridBagLayout();
        GridBagConstraints gbc2 = new GridBagConstraints();
        optionsPanel.setLayout(gb2);
        
        // Label and tooltip texts pass through the filter's translations before display. A field
        // and its slider share the same tooltip text.
        sliderLabel = new JLabel(f.translations.translate(
                new StringDecoder(new long[]{-3369777502563769149L, 1128426556035225881L, 5929170833830518852L}).toString()) 
                    + ":");
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.weightx = 0;
        gbc2.weighty = 0;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gb2.setConstraints(sliderLabel, gbc2);
        optionsPanel.add(sliderLabel);
        frequencyField = new JTextField(5);
        frequencyField.addActionListener(this);
        frequencyField.addFocusListener(this);
        frequencyField.setToolTipText(f.translations.translate(new StringDecoder(
            new long[]{-2220691819187321689L, -1075289822275690694L, 1156732450700181499L, -804752591402611942L})
            .toString()));
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gb2.setConstraints(frequencyField, gbc2);
        optionsPanel.add(frequencyField);

        // JSlider's label table maps Integer slider values to the components drawn under the
        // ticks. A new table is built for each slider.
        sliderLabelTable = new Hashtable();
        sliderLabelTable.put(new Integer(0), new TickLabel("0"));
        sliderLabelTable.put(new Integer(5000), new TickLabel("5 KHz"));
        sliderLabelTable.put(new Integer(10000), new TickLabel("10"));
        sliderLabelTable.put(new Integer(15000), new TickLabel("15"));
        sliderLabelTable.put(new Integer(20000), new TickLabel("20 KHz"));
        // The range 20 to 20000 matches the checks on frequencyField in actionPerformed and
        // focusLost. The initial value 60 is replaced when updateData runs at the end of the
        // constructor.
        frequencySlider = new JSlider(JSlider.HORIZONTAL, 20, 20000, 60);
        frequencySlider.setMajorTickSpacing(5000);
        frequencySlider.setMinorTickSpacing(1000);
        frequencySlider.setPaintTicks(true);
        frequencySlider.setPaintLabels(true);
        frequencySlider.setLabelTable(sliderLabelTable);
        frequencySlider.addChangeListener(this);
        frequencySlider.addFocusListener(this);
        frequencySlider.setToolTipText(f.translations.translate(new StringDecoder(
            new long[]{-2220691819187321689L, -1075289822275690694L, 1156732450700181499L, -804752591402611942L})
            .toString()));
        gbc2.gridx = 2;
        gbc2.weightx = 1;
        gb2.setConstraints(frequencySlider, gbc2);
        optionsPanel.add(frequencySlider);

        sliderLabel = new JLabel(f.translations.translate(
                new StringDecoder(new long[]{-1531189646264204453L, 2937081276297818901L, -6242925983857937113L})
                .toString()) + ":");
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        gbc2.weightx = 0;
        gbc2.insets.left = 0;
        gb2.setConstraints(sliderLabel, gbc2);
        optionsPanel.add(sliderLabel);
        bandwidthField = new JTextField(5);
        bandwidthField.addActionListener(this);
        bandwidthField.addFocusListener(this);
        bandwidthField.setToolTipText(f.translations.translate(new StringDecoder(
            new long[]{-6987167622568232375L, 2506025008928044733L, 1158492834250267746L, -4303732371659316846L, 248957009005860333L})
            .toString()));
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gb2.setConstraints(bandwidthField, gbc2);
        optionsPanel.add(bandwidthField);
        sliderLabelTable = new Hashtable();
        sliderLabelTable.put(new Integer(200), new TickLabel("  200   "));
        sliderLabelTable.put(new Integer(400), new TickLabel("  400   "));
        sliderLabelTable.put(new Integer(600), new TickLabel("  600   "));
        sliderLabelTable.put(new Integer(800), new TickLabel("  800   "));
        // Minor spacing 200 / 5 = 40 gives four minor ticks between labelled majors. The range 50
        // to 800 matches the bandwidth checks below, so any accepted typed value also fits the
        // slider.
        bandwidthSlider = new JSlider(JSlider.HORIZONTAL, 50, 800, 200);
        bandwidthSlider.setMajorTickSpacing(200);
        bandwidthSlider.setMinorTickSpacing(200 / 5);
        bandwidthSlider.setPaintTicks(true);
        bandwidthSlider.setPaintLabels(true);
        bandwidthSlider.setLabelTable(sliderLabelTable);
        bandwidthSlider.addChangeListener(this);
        bandwidthSlider.addFocusListener(this);
        bandwidthSlider.setToolTipText(f.translations.translate(new StringDecoder(
            new long[]{-6987167622568232375L, 2506025008928044733L, 1158492834250267746L, -4303732371659316846L, 248957009005860333L})
            .toString()));
        gbc2.gridx = 2;
        gbc2.weightx = 1;
        gb2.setConstraints(bandwidthSlider, gbc2);
        optionsPanel.add(bandwidthSlider);

        sliderLabel = new JLabel(f.translations.translate(
                new StringDecoder(new long[]{6942753529055231791L, 342024230056353275L, 3862092896562987041L})
                .toString()) + ":");
        gbc2.gridx = 0;
        gbc2.gridy = 2;
        gbc2.weightx = 0;
        gbc2.insets.left = 0;
        gb2.setConstraints(sliderLabel, gbc2);
        optionsPanel.add(sliderLabel);
        gainField = new JTextField(5);
        gainField.addActionListener(this);
        gainField.addFocusListener(this);
        gainField.setToolTipText(f.translations.translate(new StringDecoder(
            new long[]{-5095457933411649119L, -6443601284130612443L, 3056881246924109930L, 6340347632360482406L, -6522946968223644136L, 7522992391604770426L})
            .toString()));
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gb2.setConstraints(gainField, gbc2);
        optionsPanel.add(gainField);
        sliderLabelTable = new Hashtable();
        sliderLabelTable.put(new Integer(0), new TickLabel("  0   "));
        sliderLabelTable.put(new Integer(50), new TickLabel("  50   "));
        sliderLabelTable.put(new Integer(100), new TickLabel("  100   "));
        sliderLabelTable.put(new Integer(150), new TickLabel("  150   "));
        sliderLabelTable.put(new Integer(200), new TickLabel("  200   "));
        // Gain here is passed to the filter's depth. The range 0 to 200 matches the gainField
        // checks.
        gainSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 0);
        gainSlider.setMajorTickSpacing(50);
        gainSlider.setMinorTickSpacing(10);
        gainSlider.setPaintTicks(true);
        gainSlider.setPaintLabels(true);
        gainSlider.setLabelTable(sliderLabelTable);
        gainSlider.addChangeListener(this);
        gainSlider.addFocusListener(this);
        gainSlider.setToolTipText(f.translations.translate(new StringDecoder(
            new long[]{-5095457933411649119L, -6443601284130612443L, 3056881246924109930L, 6340347632360482406L, -6522946968223644136L, 7522992391604770426L})
            .toString()));
        gbc2.gridx = 2;
        gbc2.weightx = 1;
        gb2.setConstraints(gainSlider, gbc2);
        optionsPanel.add(gainSlider);
        
        sliderLabel = new JLabel(f.translations.translate(new StringDecoder(
            new long[]{8912694684864055816L, 718995476511557510L}).toString()) + ":");
        gbc2.gridx = 0;
        gbc2.gridy = 3;
        gbc2.weightx = 0;
        gbc2.insets.left = 0;
        gb2.setConstraints(sliderLabel, gbc2);
        optionsPanel.add(sliderLabel);
        // Seven spaces reserve width for the Q readout until updateData fills it in.
        qValueLabel = new JLabel("       ");
        qValueLabel.setToolTipText(f.translations.translate(new StringDecoder(
            new long[]{5917206549635808653L, -1739886721408143036L, -470834652270654950L, 1950801562110265040L,
                       2604674287128465418L, -2668219722510644079L, -5056536680616718186L, 7666058846444648926L,
                       7961681663480167316L, 2450213069537119816L}).toString()));
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gb2.setConstraints(qValueLabel, gbc2);
        optionsPanel.add(qValueLabel);
        // The outer gbc is reused, so the options panel keeps weighty 1 and fill BOTH from the
        // graph's row and shares spare vertical space with it.
        gbc.gridy = 1;
        gbc.insets.top = 5;
        gb.setConstraints(optionsPanel, gbc);
        add(optionsPanel);
                
        hiddenCheckBox = new JCheckBox(f.translations.translate(new StringDecoder(
                new long[]{-1400341943355279247L, -8750571792731928151L, -6816560665167235086L}).toString()));
        hiddenCheckBox.addItemListener(this);
        hiddenCheckBox.setVisible(false);
        hiddenCheckBox.setToolTipText(new StringDecoder(
            new long[]{-902312523475771409L, -1218370033391554283L, -282502208698869568L, -9037406504967157325L,
                       1502930698419607162L, 2798475973002254555L, 2191397181212492019L, 1238217083651506855L}).toString());
        
        // filter and format are assigned only here, just before updateData, which needs both. The
        // slider setValue calls inside updateData also fire stateChanged, which reads filter.
        filter = f;
        format = dataFormat;
        // Tab order is set to the fixed field, slider, field, slider cycle rather than container
        // order.
        setFocusTraversalPolicy(new NotchFilterPanel$FocusPolicy(this));
        updateData();
    }
    /**
     * Runs when Enter is pressed in a text field. A valid value is applied with false as the
     * setter's second argument, the design is marked stale, and updateData redisplays. An
     * out-of-range or unparseable value is not applied. Instead, focus moves to the matching
     * slider, so the field loses focus and focusLost shows the error dialog and pulls focus back.
     * Example: typing 25000 in the frequency field fails the check and moves focus to
     * frequencySlider.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == frequencyField) {
            try {
                float t = Float.parseFloat(frequencyField.getText());
                if (t < 20 || t > 20000) {
                    frequencySlider.grabFocus();
                }
                else {
                    filter.setFrequency(t, false);
                    filter.designed = false;
                    updateData();
                }
            } catch (NumberFormatException ex) {
                frequencySlider.grabFocus();
            }
        }
        else if (e.getSource() == bandwidthField) {
            try {
                float t = Float.parseFloat(bandwidthField.getText());
                if (t < 50 || t > 800) {
                    bandwidthSlider.grabFocus();
                }
                else {
                    filter.setBandwidth(t, false);
                    filter.designed = false;
                    updateData();
                }
            } catch (NumberFormatException ex) {
                bandwidthSlider.grabFocus();
            }
        }
        else if (e.getSource() == gainField) {
            try {
                float t = Float.parseFloat(gainField.getText());
                // The gain bounds mirror gainSlider's 0 to 200 range, and a blank or non-numeric
                // entry throws NumberFormatException and takes the same path.
                if (t < 0 || t > 200) {
                    gainSlider.grabFocus();
                }
                else {
                    filter.setDepth(t, false);
                    filter.designed = false;
                    updateData();
                }
            } catch (NumberFormatException ex) {
                gainSlider.grabFocus();
            }
        }
    }
    public void focusGained(FocusEvent e) {
    }
    /**
     * Validates a field when focus leaves it, which also happens after Enter, so a value accepted
     * in actionPerformed is applied again here with true as the second argument. Bad input shows
     * an error dialog, returns focus to the field, and calls updateData, which overwrites the bad
     * text with the filter's current value. Leaving a slider commits its current value with true.
     */
    public void focusLost(FocusEvent e) {
        if (e.getSource() == frequencyField) {
            try {
                float t = Float.parseFloat(frequencyField.getText());
                if (t < 20 || t > 20000) {
                    // The message joins translated text, the lower bound, more translated text and
                    // the upper bound with spaces. The frequency bounds are float literals and
                    // print as 20.0 and 20000.0.
                    JOptionPane.showMessageDialog(this, filter.translations.translate(new StringDecoder(
                        new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L})
                        .toString()) + ' ' + 20.0F + ' ' + 
                            filter.translations.translate(new StringDecoder(
                        new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 
                        20000.0F, filter.translations.translate(new StringDecoder(
                        new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    frequencyField.grabFocus();
                    updateData();
                }
                else {
                    filter.setFrequency(t, true);
                    filter.designed = false;
                    updateData();
                }
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, filter.translations.translate(new StringDecoder(
                        new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L})
                        .toString()), filter.translations.translate(new StringDecoder(
                        new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                frequencyField.grabFocus();
                updateData();
            }
        }
        else if (e.getSource() == bandwidthField) {
            try {
                float t = Float.parseFloat(bandwidthField.getText());
                if (t < 50 || t > 800) {
                    // The bandwidth bounds are double literals and print as 50.0 and 800.0, like
                    // the gain bounds below.
                    JOptionPane.showMessageDialog(this, filter.translations.translate(new StringDecoder(
                        new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L})
                        .toString()) + ' ' + 50.0 + ' ' + 
                            filter.translations.translate(new StringDecoder(
                        new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 
                        800.0, filter.translations.translate(new StringDecoder(
                        new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    bandwidthField.grabFocus();
                    updateData();
                }
                else {
                    filter.setBandwidth(t, true);
                    filter.designed = false;
                    updateData();
                }
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, filter.translations.translate(new StringDecoder(
                        new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L})
                        .toString()), filter.translations.translate(new StringDecoder(
                        new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                bandwidthField.grabFocus();
                updateData();
            }
        }
        else if (e.getSource() == gainField) {
            try {
                float t = Float.parseFloat(gainField.getText());
                if (t < 0 || t > 200) {
                    JOptionPane.showMessageDialog(this, filter.translations.translate(new StringDecoder(
                        new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L})
                        .toString()) + ' ' + 0.0 + ' ' + 
                            filter.translations.translate(new StringDecoder(
                        new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 
                        200.0, filter.translations.translate(new StringDecoder(
                        new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    gainField.grabFocus();
                    updateData();
                }
                else {
                    filter.setDepth(t, true);
                    filter.designed = false;
                    updateData();
                }
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, filter.translations.translate(new StringDecoder(
                        new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L})
                        .toString()), filter.translations.translate(new StringDecoder(
                        new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                gainField.grabFocus();
                updateData();
            }
        }
        else if (e.getSource() == frequencySlider) {
            filter.setFrequency(frequencySlider.getValue(), true);
            updateData();
        }
        else if (e.getSource() == bandwidthSlider) {
            filter.setBandwidth(bandwidthSlider.getValue(), true);
            updateData();
        }
        else if (e.getSource() == gainSlider) {
            filter.setDepth(gainSlider.getValue(), true);
            updateData();
        }
    }
    /**
     * Fires both for user drags and for the setValue calls inside updateData. After a real change,
     * the setter runs, designed is cleared and updateData runs again. The nested call sets every
     * slider to the value it already holds, and a JSlider fires no change event for an unchanged
     * value. So the re-entry stops after one level. Example: dragging bandwidth from 200 to 240
     * calls setBandwidth(240, false) and then updateData.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == frequencySlider) {
            if (frequencySlider.getValue() != (int)filter.frequency)
                filter.setFrequency(frequencySlider.getValue(), false);
            filter.designed = false;
            updateData();
        }
        else if (e.getSource() == bandwidthSlider) {
            if (bandwidthSlider.getValue() != (int)filter.bandwidth)
                filter.setBandwidth(bandwidthSlider.getValue(), false);
            filter.designed = false;
            updateData();
        }
        else if (e.getSource() == gainSlider) {
            if (gainSlider.getValue() != (int)filter.depth)
                filter.setDepth(gainSlider.getValue(), false);
            filter.designed = false;
            updateData();
        }
    }    
    public void itemStateChanged(ItemEvent e) {
    }
    public void updateData() {
        // Values are truncated to int. Setting a slider to a different value fires stateChanged,
        // which re-enters this method. A slider position that matches the stored value keeps it,
        // so a typed 440.7 Hz stays 440.7 though the slider and field show 440.
        frequencySlider.setValue((int)filter.frequency);
        frequencyField.setText(Integer.toString((int)filter.frequency));
        bandwidthSlider.setValue((int)filter.bandwidth);
        bandwidthField.setText(Integer.toString((int)filter.bandwidth));
        gainSlider.setValue((int)filter.depth);
        gainField.setText(Integer.toString((int)filter.depth));
        // Q is the frequency divided by depth plus one and a half times bandwidth, passed to
        // Localizer.round with 2. Example: frequency 1000, bandwidth 200 and depth 0 give 1000 /
        // (0 + 300), about 3.333, before rounding.
        qValueLabel.setText(Float.toString((float)Localizer.round(filter.frequency / ((filter.depth + 3 * filter.bandwidth / 2)), 2)));
        // The filter is redesigned on every refresh, including the nested ones started by slider
        // setValue, at the sample rate of the format given to the constructor.
        filter.designFilter(format.getSampleRate());
        // Repaint is requested only after designFilter, so the graph is drawn from the redesigned
        // filter.
        graphPanel.repaint();
    }
}
