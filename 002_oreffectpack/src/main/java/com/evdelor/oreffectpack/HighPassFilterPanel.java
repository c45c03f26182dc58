/*
 * Builds a Swing editor for a HighPassFilter's order and cutoff and keeps the controls, the filter
 * and a response graph in step. Input arrives through a combo box, a text field and a slider whose
 * position is a base-1000 logarithm of the cutoff. Each handler writes the value into the filter,
 * calls prepare with the panel's sample rate so the coefficients follow, repaints the graph and
 * refreshes the controls. Text and combo entries are applied as not undoable on Return or
 * selection and as undoable when focus leaves, while slider moves are never passed as undoable.
 */
package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectPanelInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * shows input fields to alter the parameters of a HighPassFilter object.
 */
public class HighPassFilterPanel extends JPanel implements EffectPanelInterface, ActionListener, FocusListener, ChangeListener
{
    /**
     * displays the filter order.
     */
    JComboBox orderCombo;

    /**
     * displays the filter cutoff.
     */
    JTextField cutoffField;

    /**
     * displays the filter cutoff.
     */
    JSlider cutoffSlider;

    /**
     * the graph drawn for the filter.
     */
    private ResponseGraph graph;

    /**
     * the high pass filter effect.
     */
    HighPassFilter filter;

    /**
     * the audio format, used for its sample rate.
     */
    AudioFormat format;

    /**
     * creates a new high pass filter panel.
     *
     * @param filter the high pass filter effect.
     * @param format the audio format.
     */
    public HighPassFilterPanel(final HighPassFilter filter, final AudioFormat format)
    {
        // The controls sit in a nested panel laid out in two rows: the order label and combo in
        // row 0, and the cutoff label, text field and slider in row 1.
        final JPanel inputPanel = new JPanel();
        final GridBagLayout inputLayout = new GridBagLayout();
        final GridBagConstraints inputConstraints = new GridBagConstraints();
        inputPanel.setLayout(inputLayout);
        {
            final JLabel label = new JLabel(filter.translator.translate(new StringDecoder(new long[]
                    {
                        -6180099897401750568L,
                        -7638182353534228694L
                    }).toString()) + ":");
            // One constraints object is reused for every control, so each later block only changes
            // the fields that differ and must reset any it no longer wants, such as the left inset
            // cleared again for the second row's label.
            inputConstraints.gridx = 0;
            inputConstraints.gridy = 0;
            inputConstraints.weightx = 0.0;
            inputConstraints.weighty = 1.0;
            inputConstraints.anchor = GridBagConstraints.NORTHWEST;
            inputConstraints.fill = GridBagConstraints.HORIZONTAL;
            inputLayout.setConstraints(label, inputConstraints);
            inputPanel.add(label);
        }
        {
            // The item order matters: updateData selects index (order - 2) / 2 and the handlers
            // map index i back to order 2i + 2, so indexes 0 to 3 mean orders 2, 4, 6 and 8.
            final String[] orders = {"2", "4", "6", "8"};
            orderCombo = new JComboBox(orders);
            orderCombo.setToolTipText(new StringDecoder(new long[]
                    {
                        5737721222645642383L,
                        -4428016842591807042L,
                        823163174948054120L,
                        -8550801195898858095L,
                        8761608479701869333L
                    }).toString());
            orderCombo.addActionListener(this);
            orderCombo.addFocusListener(this);
            inputConstraints.gridx = 1;
            inputConstraints.insets.left = 5;
            inputLayout.setConstraints(orderCombo, inputConstraints);
            inputPanel.add(orderCombo);
        }
        {
            final JLabel label = new JLabel(filter.translator.translate(new StringDecoder(new long[]
                    {
                        -7013450826067570222L,
                        -8589157286040441316L,
                        -6944541110191400937L
                    }).toString()) + ":");
            inputConstraints.gridx = 0;
            inputConstraints.gridy = 1;
            inputConstraints.insets.left = 0;
            inputConstraints.insets.top = 5;
            inputLayout.setConstraints(label, inputConstraints);
            inputPanel.add(label);
        }
        {
            cutoffField = new JTextField(6);
            cutoffField.setToolTipText(filter.translator.translate(new StringDecoder(new long[]
                    {
                        -1457022247004693850L,
                        -4193509705283078251L,
                        -811739442474020082L,
                        6769130533779709331L
                    }).toString()));
            cutoffField.addActionListener(this);
            cutoffField.addFocusListener(this);
            inputConstraints.gridx = 1;
            inputConstraints.insets.left = 5;
            inputLayout.setConstraints(cutoffField, inputConstraints);
            inputPanel.add(cutoffField);
        }
        {
            // Tick keys are slider positions, not hertz; position p stands for 20 * 1000^(p /
            // 1000) Hz, so positions 0, 200 and 1000 correspond to 20, about 79.6 and 20000 Hz.
            final Hashtable labelTable = new Hashtable();
            labelTable.put(0, new TickLabel(new StringDecoder(new long[]
                    {
                        -333049697822299150L,
                        -5070280894418849788L
                    }).toString()));
            labelTable.put(200, new TickLabel(new StringDecoder(new long[]
                    {
                        6074090961093123249L,
                        -7825567136833405293L
                    }).toString()));
            labelTable.put(400, new TickLabel(new StringDecoder(new long[]
                    {
                        2001583556751334654L,
                        -7672156866254236332L
                    }).toString()));
            labelTable.put(600, new TickLabel(new StringDecoder(new long[]
                    {
                        -7583611956508115738L,
                        9006422038555899220L
                    }).toString()));
            labelTable.put(800, new TickLabel(new StringDecoder(new long[]
                    {
                        2794445000569298566L,
                        -6998192867357204499L
                    }).toString()));
            labelTable.put(1000, new TickLabel(new StringDecoder(new long[]
                    {
                        -4832174982543848014L,
                        -8595265738605055671L
                    }).toString()));
            // The range works out to 0..1000, since log(1) / log(1000) is 0 and log(1000) /
            // log(1000) is 1; the initial value 0 is replaced when updateData runs at the end of
            // the constructor.
            cutoffSlider = new JSlider(0, (int) (1000.0 * Math.log(1.0) / Math.log(1000.0)),
                    (int) (1000.0 * Math.log(1000.0) / Math.log(1000.0)), 0);
            cutoffSlider.setMajorTickSpacing(200);
            cutoffSlider.setMinorTickSpacing(50);
            cutoffSlider.setPaintTicks(true);
            cutoffSlider.setPaintLabels(true);
            cutoffSlider.setLabelTable(labelTable);
            cutoffSlider.setToolTipText(filter.translator.translate(new StringDecoder(new long[]
                    {
                        -1457022247004693850L,
                        -4193509705283078251L,
                        -811739442474020082L,
                        6769130533779709331L
                    }).toString()));
            cutoffSlider.addChangeListener(this);
            cutoffSlider.addFocusListener(this);
            // Only the slider gets horizontal weight, so it takes all spare width in the second
            // row.
            inputConstraints.gridx = 2;
            inputConstraints.weightx = 1.0;
            inputLayout.setConstraints(cutoffSlider, inputConstraints);
            inputPanel.add(cutoffSlider);
        }
        final GridBagLayout mainLayout = new GridBagLayout();
        final GridBagConstraints mainConstraints = new GridBagConstraints();
        setLayout(mainLayout);
        {
            mainConstraints.gridx = 0;
            mainConstraints.gridy = 0;
            mainConstraints.weightx = 1.0;
            mainConstraints.weighty = 1.0;
            mainConstraints.anchor = GridBagConstraints.NORTHWEST;
            mainConstraints.fill = GridBagConstraints.HORIZONTAL;
            mainLayout.setConstraints(inputPanel, mainConstraints);
            add(inputPanel);
        }
        {
            // The graph is handed the filter argument directly because the filter field is only
            // assigned further down.
            graph = new ResponseGraph(this, filter);
            graph.setPreferredSize(new Dimension(100, 120));
            mainConstraints.gridy = 1;
            // With the input panel at weighty 1 and the graph at 2, the graph receives two thirds
            // of any extra height and fills it in both directions.
            mainConstraints.weighty = 2.0;
            mainConstraints.fill = GridBagConstraints.BOTH;
            mainConstraints.insets.top = 5;
            mainLayout.setConstraints(graph, mainConstraints);
            add(graph);
        }
        // Both fields must be set before updateData, which reads filter.order and filter.cutoff
        // through the field.
        this.filter = filter;
        this.format = format;
        setFocusTraversalPolicy(new FocusPolicy());
        updateData();
    }

    /**
     * called when the slider value changes.
     *
     * @param e the change event.
     */
    @Override
    public void stateChanged(final ChangeEvent e)
    {
        // The focus check ignores value changes made by updateData while another control has
        // focus; otherwise the truncated slider position would overwrite the exact cutoff, e.g.
        // 2000 Hz becomes position 666, which maps back to about 1990.8 Hz.
        if((e.getSource() == cutoffSlider) && cutoffSlider.hasFocus())
        {
            // Slider changes are passed as not undoable, and since setCutoff then leaves
            // lastCutoff untouched, the next undoable cutoff change fires its event while cutoff
            // is briefly set back to the value from before the drag. Position 500 gives 20 *
            // sqrt(1000), about 632.5 Hz.
            filter.setCutoff((float) (20.0 * Math.pow(1000.0, cutoffSlider.getValue() / 1000.0F)), false);
            // prepare recomputes the section coefficients and also zeroes the filter histories and
            // stage flags, so each change restarts the cascade from silence.
            filter.prepare(format.getSampleRate());
            graph.repaint();
            // Only the text field is refreshed here; the slider already shows the position the
            // user chose.
            cutoffField.setText(Double.toString(Localizer.format(filter.cutoff, 1)));
        }
    }

    /**
     * implements the FocusListener interface.
     *
     * @param e not used.
     */
    @Override
    public void focusGained(final FocusEvent e)
    {
    }

    /**
     * implements the FocusListener interface.
     * when one of the fields has lost focus, the corresponding value is checked for validity and applied.
     *
     * @param e the focus event.
     */
    @Override
    public void focusLost(final FocusEvent e)
    {
        // Leaving the text field is the path that validates a typed cutoff and commits it as
        // undoable; values outside 20..20000 or text that does not parse produce an error dialog
        // instead.
        if(e.getSource() == cutoffField)
        {
            try
            {
                final float value = Float.parseFloat(cutoffField.getText());
                if((value < 20) || (value > 20000))
                {
                    JOptionPane.showMessageDialog(this, filter.translator.translate(new StringDecoder(new long[]
                            {
                                257312679122593613L,
                                7936489067468602544L,
                                6694758559394131604L,
                                1580916504526628262L,
                                6109156734638860564L
                            }).toString()) + ' ' + 20 + ' ' + filter.translator.translate(new StringDecoder(new long[]
                            {
                                6843002327063790989L,
                                2536880651470991020L
                            }).toString()) + ' ' + 20000, filter.translator.translate(new StringDecoder(new long[]
                            {
                                -832321977300731423L,
                                -5151116108266720965L
                            }).toString()), JOptionPane.ERROR_MESSAGE);
                    // Focus is pulled back to the field and updateData restores its text to the
                    // filter's current cutoff, so the rejected value does not stay on screen.
                    cutoffField.grabFocus();
                    updateData();
                }
                else
                {
                    // Here the undoable flag is true, unlike the Return and slider paths.
                    filter.setCutoff(value, true);
                    filter.prepare(format.getSampleRate());
                    graph.repaint();
                    updateData();
                }
            }
            catch(NumberFormatException ex)
            {
                JOptionPane.showMessageDialog(this, filter.translator.translate(new StringDecoder(new long[]
                        {
                            -8815990025439667567L,
                            3236633105094173803L,
                            -4527637844346866811L,
                            7633433101949060775L,
                            8110237259030098446L
                        }).toString()), filter.translator.translate(new StringDecoder(new long[]
                        {
                            -832321977300731423L,
                            -5151116108266720965L
                        }).toString()), JOptionPane.ERROR_MESSAGE);
                updateData();
                cutoffField.grabFocus();
            }
        }
        else if(e.getSource() == orderCombo)
        {
            // Selected index i becomes order 2i + 2 through the shift, e.g. index 2 gives order 6.
            filter.setOrder((orderCombo.getSelectedIndex() << 1) + 2, true);
            filter.prepare(format.getSampleRate());
            graph.repaint();
        }
    }

    /**
     * implements the ActionListener interface.
     * when pressing Return in one of the text fields, the corresponding value is checked for validity and applied.
     *
     * @param e the action event.
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Return shows no errors itself: for an out-of-range or unparsable value it moves focus to
        // the slider, which makes the field lose focus so focusLost shows the dialog and restores
        // the text.
        if(e.getSource() == cutoffField)
        {
            try
            {
                final float value;
                value = Float.parseFloat(cutoffField.getText());
                if((value < 20) || (value > 20000))
                {
                    cutoffSlider.grabFocus();
                }
                else
                {
                    // A valid value is applied as not undoable; the undoable call comes when the
                    // field later loses focus and focusLost passes the same value again.
                    filter.setCutoff(value, false);
                    filter.prepare(format.getSampleRate());
                    graph.repaint();
                    updateData();
                }
            }
            catch(NumberFormatException ex)
            {
                cutoffSlider.grabFocus();
            }
        }
        else if(e.getSource() == orderCombo)
        {
            // Selecting an item applies the order at once as not undoable; focusLost later passes
            // the selected order with the undoable flag set.
            filter.setOrder((orderCombo.getSelectedIndex() << 1) + 2, false);
            filter.prepare(format.getSampleRate());
            graph.repaint();
        }
    }

    /**
     * updates the displays with the filter parameters.
     */
    public void updateData()
    {
        // Converts the order back to a combo index, so order 8 selects index 3.
        orderCombo.setSelectedIndex((filter.order - 2) / 2);
        // Inverse of the slider mapping with the result truncated: 20 Hz gives 0, 20000 Hz gives
        // 1000 and 2000 Hz gives 666.
        cutoffSlider.setValue((int) (1000.0 * Math.log(filter.cutoff / 20.0f) / Math.log(1000.0)));
        cutoffField.setText(Double.toString(Localizer.format(filter.cutoff, 1)));
    }

    /**
     * fixed tab order: order combo, cutoff field, cutoff slider, then back to the combo.
     */
    private class FocusPolicy extends ContainerOrderFocusTraversalPolicy
    {
        /**
         * Focus entering the panel starts at the order combo, whatever order the components were
         * added in.
         */
        @Override
        public Component getDefaultComponent(final Container container)
        {
            return orderCombo;
        }

        @Override
        public Component getFirstComponent(final Container container)
        {
            return orderCombo;
        }

        @Override
        public Component getLastComponent(final Container container)
        {
            return cutoffSlider;
        }

        @Override
        public Component getComponentBefore(final Container container, final Component component)
        {
            // Backward traversal steps from slider to field to combo, and anything else, the combo
            // included, wraps around to the slider.
            if(component == cutoffSlider)
            {
                return cutoffField;
            }
            if(component == cutoffField)
            {
                return orderCombo;
            }
            return cutoffSlider;
        }

        @Override
        public Component getComponentAfter(final Container container, final Component component)
        {
            if(component == orderCombo)
            {
                return cutoffField;
            }
            if(component == cutoffField)
            {
                return cutoffSlider;
            }
            // Forward traversal from the slider or any component not listed wraps around to the
            // combo.
            return orderCombo;
        }
    }
}
