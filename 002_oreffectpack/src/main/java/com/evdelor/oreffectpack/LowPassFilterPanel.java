/*
 * Builds the Swing editor for a LowPassFilter: an order combo box, a cutoff text field and a
 * logarithmic cutoff slider, with a response graph below them. An edit from any control is sent to
 * the filter through setOrder or setCutoff. The filter's prepare is then called with the format's
 * sample rate so its coefficients match, and the graph is repainted. updateData copies the
 * filter's current order and cutoff back into the controls. Losing focus commits a change with an
 * undo event, while pressing Enter or moving the slider commits it without one.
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
 * 
 * A combo box is used to specify low-pass filter
 * order. A text field is used to specify cutoff frequency.
 *
 */
public class LowPassFilterPanel extends JPanel implements EffectPanelInterface, ActionListener, FocusListener, ChangeListener {
	JComboBox<String> orderBox;
	JTextField cutoffField;
	JSlider cutoffSlider;
	// Response graph panel with associated data
	private ResponseGraphPanel responseGraph;
	
    /**
     * Shared with the response graph. Every control change updates this object in place rather
     * than a copy.
     */
    LowPassFilter filter;
    /**
     * Only its sample rate is used, passed to prepare after each change.
     */
    AudioFormat format;

    public LowPassFilterPanel(LowPassFilter e, AudioFormat af) {
        // Build up GUI
        JPanel pp = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        pp.setLayout(gbl);
        
        // First Row
        JLabel pl1 = new JLabel(e.translator.translate(new StringDecoder(new long[] {
        								(-6180099897401750568L), (-7638182353534228694L)
        								}).toString()) + ":");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(pl1, gbc);
        pp.add(pl1);

        // Choice boxes and text fields
        // Always allow a maximum of 8 pole 
       	String[] num
       		= { 
       				"2", "4", "6", "8"
    		  };

       	// Filter order box
        orderBox = new JComboBox<String>(num);
        orderBox.setToolTipText(new StringDecoder(new long[] {
        									(5737721222645642383L), (-4428016842591807042L), 
        									(823163174948054120L), (-8550801195898858095L), 
        									(8761608479701869333L)
        									}).toString());
        orderBox.addActionListener(this);
        orderBox.addFocusListener(this);
        gbc.gridx = 1;
        // The constraints object is reused for each component, so each inset set here stays in
        // force until it is reset.
        gbc.insets.left = 5;
        gbl.setConstraints(orderBox, gbc);
        pp.add(orderBox);

        // Second row of choice boxes and text fields. Cutoff frequency.
        JLabel pl2 = new JLabel(e.translator.translate(new StringDecoder(new long[] {
				(-7013450826067570222L), (-8589157286040441316L), 
				(-6944541110191400937L)
				}).toString())  + ":");
        
        gbc.gridx = 0;
        gbc.gridy = 1;
        // The label column has no left gap; the field column gets 5 pixels. The top inset of 5 set
        // here also carries over to the field and the slider.
        gbc.insets.left = 0;
        gbc.insets.top = 5;
        gbl.setConstraints(pl2, gbc);
        pp.add(pl2);

        // Cutoff
        cutoffField = new JTextField(6);
        cutoffField.setToolTipText(e.translator.translate(new StringDecoder(new long[] {
									        	(-1457022247004693850L), (-4193509705283078251L), 
									        	(-811739442474020082L), (6769130533779709331L)
									        	}).toString()));
        cutoffField.addActionListener(this);
        cutoffField.addFocusListener(this);
        gbc.gridx = 1;
        gbc.insets.left = 5;
        gbl.setConstraints(cutoffField, gbc);
        pp.add(cutoffField);
        
		// Cutoff frequency slider
        Hashtable<Integer,TickLabel> tickSet = new Hashtable<Integer,TickLabel>();
        tickSet.put(0, new TickLabel(new StringDecoder(new long[] {
        										(-333049697822299150L), (-5070280894418849788L)
        										}).toString()));
        tickSet.put(200, new TickLabel(new StringDecoder(new long[] {
        										(6074090961093123249L), (-7825567136833405293L)
        										}).toString()));
        tickSet.put(400, new TickLabel(new StringDecoder(new long[] {
        										(2001583556751334654L), (-7672156866254236332L)
        										}).toString()));
        tickSet.put(600, new TickLabel(new StringDecoder(new long[] {
        										(-7583611956508115738L), (9006422038555899220L)
        										}).toString()));
        tickSet.put(800, new TickLabel(new StringDecoder(new long[] {
        										(2794445000569298566L), (-6998192867357204499L)
        										}).toString()));
        tickSet.put(1000, new TickLabel(new StringDecoder(new long[] {
        										(-4832174982543848014L), (-8595265738605055671L)
        										}).toString()));
        // The bounds evaluate to 0 and 1000, and position v maps to 20 * 1000^(v/1000) Hz. So 0
        // gives 20 Hz, 500 gives about 632 Hz and 1000 gives 20000 Hz, matching the range
        // setCutoff enforces.
        cutoffSlider = new JSlider(JSlider.HORIZONTAL, (int)(1000.0 * Math.log(1) / Math.log(1000)), (int)(1000.0 * Math.log(1000) / Math.log(1000)), 0);
        cutoffSlider.setMajorTickSpacing(200);
        cutoffSlider.setMinorTickSpacing(50);
        cutoffSlider.setPaintTicks(true);
        cutoffSlider.setPaintLabels(true);
        cutoffSlider.setLabelTable(tickSet);
        cutoffSlider.setToolTipText(e.translator.translate(new StringDecoder(new long[] {
					        							(-1457022247004693850L), (-4193509705283078251L), 
					        							(-811739442474020082L), (6769130533779709331L)
					        							}).toString()));
        cutoffSlider.addChangeListener(this);
        cutoffSlider.addFocusListener(this);
        
        // Place at right end of top panel
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        gbl.setConstraints(cutoffSlider, gbc);
        pp.add(cutoffSlider);

        
        // Lay out the panel
        GridBagLayout gbl2 = new GridBagLayout();
        GridBagConstraints gbc2 = new GridBagConstraints();
        setLayout(gbl2);
        
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.weightx = 1.0;
        gbc2.weighty = 1.0;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbc2.fill = GridBagConstraints.HORIZONTAL;

        gbl2.setConstraints(pp, gbc2);
        add(pp);

        // Add the response panel at the bottom column of the same layout
        responseGraph = new ResponseGraphPanel(this, e);
        responseGraph.setPreferredSize(new Dimension(100, 120));
        gbc2.gridy = 1;
        // With weighty 2.0 against 1.0 for the control panel, the graph takes the larger share of
        // extra height. BOTH lets it stretch in both directions.
        gbc2.weighty = 2.0;
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.insets.top = 5;
        gbl2.setConstraints(responseGraph, gbc2);
        add(responseGraph);
        
        // Keep reference to effect
        filter = e;
        // Use this value for format
        format = af;
        
        // Establish focus passing route
        setFocusTraversalPolicy(new LowPassFilterPanel$FocusPolicy(this, (byte)0));
        
        // Updates gui
        updateData();
    }

	@Override
	public void stateChanged(ChangeEvent e) {
		// This is slider value
		if (e.getSource() == this.cutoffSlider && cutoffSlider.hasFocus()) {
			filter.setCutoff((float) (20.0 * 
							Math.pow(1000.0, cutoffSlider.getValue() / 1000f)), false);
			filter.prepare(format.getSampleRate());
			responseGraph.repaint();
			// Sets the text field to the filter's cutoff after setCutoff has clamped it, so the
			// field stays in step with the slider.
			cutoffField.setText(Double.toString(Localizer.round(filter.cutoff, 1)));
		}
	}
		
	@Override
	public void focusGained(FocusEvent evt) {
		// Nothing to do
	}

	@Override
	// Read the new values typed into the text fields
    // Or choice box
	public void focusLost(FocusEvent evt) {
		if (evt.getSource() == cutoffField) {
			// For update after change
			try {
				// A non-number is caught below; an out-of-range number gets its own dialog with
				// the 20 to 20000 limits.
				float cutoff = Float.parseFloat(cutoffField.getText());
				if (cutoff < 20f || cutoff > 20000f) {
	        	JOptionPane.showMessageDialog(this,
	        								filter.translator.translate(new StringDecoder(new long[] {
	        														(257312679122593613L), (7936489067468602544L), 
	        														(6694758559394131604L), (1580916504526628262L), 
	        														(6109156734638860564L)
	        														}).toString()) + ' ' 
	                        				+ 20 + ' ' 
	                        				+ filter.translator.translate(new StringDecoder(new long[] {
	        																(6843002327063790989L), (2536880651470991020L)
	        																}).toString()) + ' '
	                        				+20000,
	                        				filter.translator.translate(new StringDecoder(new long[] {
	        												                (-832321977300731423L), (-5151116108266720965L)
	        												                }).toString()),
	                        				JOptionPane.ERROR_MESSAGE);
	                // Focus returns to the field and updateData rewrites its text from the
	                // filter's unchanged cutoff, discarding the bad entry.
	                cutoffField.grabFocus();
	            	updateData();
	            	return; // Quick exit
				}
				// Undoable commit. setCutoff fires an undo event only when the value differs from
				// the last recorded one.
				filter.setCutoff(cutoff, true);
				filter.prepare(format.getSampleRate());
				responseGraph.repaint();
            	// Refreshes the field and slider from the filter's cutoff after setCutoff.
            	updateData();
			} catch (NumberFormatException e) {
	        	JOptionPane.showMessageDialog(this,
	        								filter.translator.translate(new StringDecoder(new long[] {
	        														(-8815990025439667567L), (3236633105094173803L), 
	        														(-4527637844346866811L), (7633433101949060775L), 
	        														(8110237259030098446L)
	        														}).toString()),
	        								filter.translator.translate(new StringDecoder(new long[] {
														                (-832321977300731423L), (-5151116108266720965L)
														                }).toString()),
	                        				JOptionPane.ERROR_MESSAGE);
            	updateData();
            	cutoffField.grabFocus();
			}
		} else if (evt.getSource() == orderBox) {
			// Maps index to order by doubling and adding 2: index 0 gives 2, index 3 gives 8.
			// updateData applies the inverse mapping.
			filter.setOrder((orderBox.getSelectedIndex() << 1) + 2, true);
			filter.prepare(format.getSampleRate());
			responseGraph.repaint();
		}
    }

	@Override
	// Read the new values typed into the text fields
    // Or choice box
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == cutoffField) {
    		// For update after change
			try {
				float cutoff = Float.parseFloat(cutoffField.getText());
				// Invalid input is not reported here. Moving focus to the slider makes the field
				// lose focus, and focusLost then shows the error dialog and restores the text.
				if (cutoff < 20f || cutoff > 20000f) {
	        		// Typed in value out of range
	        		cutoffSlider.grabFocus();
	        		return;
				}
				// Enter applies the value without undo; a later focus loss with the same text
				// records the undo step.
				filter.setCutoff(cutoff, false);
				filter.prepare(format.getSampleRate());
				responseGraph.repaint();
            	updateData();
			} catch (NumberFormatException e) {
        		cutoffSlider.grabFocus();
			}    		
        } else if (evt.getSource() == orderBox) {
			// Same index-to-order mapping as in focusLost, but without an undo event.
			filter.setOrder((orderBox.getSelectedIndex() << 1) + 2, false);
			filter.prepare(format.getSampleRate());
			responseGraph.repaint();
        }
    }
	
    public void updateData() {
        // Show correct values on panel
    	orderBox.setSelectedIndex((filter.order - 2) / 2);
        // Inverse of the slider mapping: a 2000 Hz cutoff gives 1000 * ln(100) / ln(1000), about
        // 666.7, truncated to 666.
        cutoffSlider.setValue((int)(1000.0 * Math.log(filter.cutoff / 20.0f) 
        															/ Math.log(1000)));
    	cutoffField.setText(Double.toString(Localizer.round(filter.cutoff, 1)));
    }
}
