/*
 * Builds a dialog that collects an audio output format (channels, sample rate, bit depth), a
 * duration in seconds and a pitch shift in semitones, and embeds the parent GeneratorSource's
 * generator panel between the format controls and the OK/Cancel buttons. The constructor lays
 * everything out with two GridBagLayouts, seeds the controls from a default format and installs
 * AudioFormatFocusPolicy for tab order. On OK, actionPerformed validates the duration, rebuilds
 * format from the selections and sets confirmed; Cancel, the bound key action and the window close
 * box leave confirmed false. Every disposal fires windowClosed, which clears the parent's dialog
 * reference, and the public fields confirmed, format, durationSeconds and pitch hold the result
 * once the dialog is gone.
 */
package unnamed;

import com.evdelor.orgenerator.GeneratorPanelInterface;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public final class AudioFormatDialog extends JDialog implements ActionListener, WindowListener
{
    /**
     * Package-private so AudioFormatFocusPolicy can compare the focus owner against these
     * components; they must all be assigned before that policy is consulted.
     */
    JPanel generatorPanel;
    JSpinner channelSpinner;
    JComboBox sampleRateBox;
    JComboBox bitDepthBox;
    JTextField durationField;
    JSpinner semitoneSpinner;
    JButton okButton;
    JButton cancelButton;

    /**
     * Set to true only after OK passes validation; the constructor, the Cancel button and
     * AudioFormatCancelAction all leave or set it false.
     */
    public boolean confirmed;
    private GeneratorSource parentEditor;
    /**
     * Replaced only on a confirmed OK; otherwise it keeps the constructor's default.
     */
    public AudioFormat format; 
    /**
     * Accepted range on OK is 0..600 inclusive; a parse failure leaves the old value, but a number
     * outside the range is already stored when the range check rejects it.
     */
    public float durationSeconds;
    /**
     * Semitone shift read from the spinner, limited to -40..40 in steps of 1.
     */
    public float pitch;


    public AudioFormatDialog(GeneratorSource parent, String title)
    {
        // Owned by the application's main frame, so the dialog is tied to that window.
        super(AppContext.mainFrame);
        AudioFormatCancelAction closeAction = new AudioFormatCancelAction(this);
        setTitle(title);
        // Closing with the window's close box disposes the dialog, which fires windowClosed while
        // confirmed stays false.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        confirmed = false;
        // Default: signed PCM, 44100 Hz, 16 bits, 1 channel, 2 bytes per frame (16/8 × 1), frame
        // rate equal to the sample rate, little-endian; the controls below are seeded from it.
        format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 
                44100.0f, 16, 1, 2, 44100.0f, false);
        durationSeconds = 5.0f;
        pitch = 0.0f;

        /*
         *  prepare dialog contents
         */
        JPanel p;
        GridBagLayout gbl1 = new GridBagLayout();
        GridBagConstraints gbc1 = new GridBagConstraints();
        GridBagLayout gbl2 = new GridBagLayout();
        GridBagConstraints gbc2 = new GridBagConstraints();

        // The content pane has two columns: column 0 holds the format panel (row 0) and the
        // generator panel (row 1), column 1 holds the button panel at row 0.
        getContentPane().setLayout(gbl1);

        // format selection area
        p = new JPanel();
        p.setLayout(gbl2);

        JLabel label = new JLabel(Messages.lookupPath(new StringDecoder(new long[] { 2520250816385018149L,8388963591180620010L,}).toString())+new StringDecoder(new long[] { 4277044781736136935L,-7429931655692038056L,}).toString());
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        // gbc2 is reused for every control in this panel, so each later component inherits any
        // field that is not reset; that is why insets are set back explicitly further down.
        gbc2.weightx = 0.0;
        gbc2.weighty = 1.0;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbl2.setConstraints(label, gbc2);
        p.add(label);

        // Limits channels to 1 or 2, starting at the default format's count; the Integer-based
        // model is what lets actionPerformed cast getValue to Integer.
        SpinnerNumberModel snm = new SpinnerNumberModel(format.getChannels(), 1, 2, 1);
        channelSpinner = new JSpinner(snm);
        channelSpinner.setPreferredSize(new Dimension(60,20));
        channelSpinner.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] { 6378087314954508725L,-2870925276386726880L,-6346220517300859935L,7076933364091717383L,7650724831852927403L,}).toString()));
        gbc2.gridx = 1;
        gbc2.gridy = 0;
        gbc2.insets.left = 5;
        gbl2.setConstraints(channelSpinner, gbc2);
        p.add(channelSpinner);

        label = new JLabel(Messages.lookupPath(new StringDecoder(new long[] { 1544963277942765740L,-5463826129736150410L,-6853804412974420998L,}).toString())+new StringDecoder(new long[] { -9024675844351545401L,651839567954745954L,}).toString());
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        gbc2.insets.left = 0;
        gbc2.insets.top = 5;
        gbl2.setConstraints(label, gbc2);
        p.add(label);

        sampleRateBox = new JComboBox(AudioConstants.rateLabels);
        sampleRateBox.setPrototypeDisplayValue(new StringDecoder(new long[] { 7806385227877427203L,6937227451553086243L,205193482682326861L,}).toString());
        int j;
        // Searches the sample-rate table for the default rate; if 44100 sits at index k, k is
        // selected, and if the loop runs out j ends at 15 and the selection is set only when 15 is
        // below the item count.
        for (j=0; j<15; j++)
            if (format.getSampleRate() == (double) AudioConstants.sampleRates[j])
                break;
        if (j < sampleRateBox.getItemCount())
            sampleRateBox.setSelectedIndex(j);

        sampleRateBox.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] { -2438638423646594453L,1814658935624087109L,-409901690017462188L,8542254769278121491L,}).toString()));
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gbl2.setConstraints(sampleRateBox, gbc2);
        p.add(sampleRateBox);

        label = new JLabel(Messages.lookupPath(new StringDecoder(new long[] { 4253200677265649838L,1903747569768789013L,4575017989486919358L,}).toString())+new StringDecoder(new long[] { -9024675844351545401L,651839567954745954L,}).toString());
        gbc2.gridx = 0;
        gbc2.gridy = 2;
        gbc2.insets.left = 0;
        gbl2.setConstraints(label, gbc2);
        p.add(label);

        int bitDepth = format.getSampleSizeInBits();
        bitDepthBox = new JComboBox(AudioConstants.depthLabels);
        bitDepthBox.setPreferredSize(new Dimension(70,20));
        bitDepthBox.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] { 7443233731159623126L,-7200492211876902230L,-5175052451467613322L,-50980940318847241L,}).toString()));
        // Same search for the bit depth over the first four table entries, so the default 16 bits
        // selects its own index.
        for (j=0; j<4; j++)
            if (bitDepth == (double) AudioConstants.bitDepths[j])
                break;
        if (j < bitDepthBox.getItemCount())
            bitDepthBox.setSelectedIndex(j);
        gbc2.gridx = 1;
        gbc2.insets.left = 5;
        gbl2.setConstraints(bitDepthBox, gbc2);
        p.add(bitDepthBox);

        label = new JLabel(Messages.lookupPath(new StringDecoder(new long[] { -9127624023065656385L,7337886321417495682L,}).toString())+new StringDecoder(new long[] { 2379769570066742173L,618506933723870543L,}).toString());
        // Labels in column 2 with a left inset of 15 start a second label/control pair column,
        // beside rows 0 and 1 of the first.
        gbc2.gridx = 2;
        gbc2.gridy = 0;
        gbc2.insets.top = 0;
        gbc2.insets.left = 15;
        gbl2.setConstraints(label, gbc2);
        p.add(label);

        durationField = new JTextField(6);
        durationField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] { -5733141080833601467L,1808721383971580952L,3081418982390252751L,-7290566174748065147L,}).toString()));
        // Float.toString turns the 5.0 default into the text "5.0".
        durationField.setText(Float.toString(durationSeconds));
        gbc2.gridx = 3;
        gbc2.insets.left = 5;
        gbl2.setConstraints(durationField, gbc2);
        p.add(durationField);

        label = new JLabel(Messages.lookupPath(new StringDecoder(new long[] { 5406535052774143576L,147445595052550400L,}).toString())+new StringDecoder(new long[] { -9157510386516161916L,8405928141995201413L,}).toString());
        gbc2.gridx = 2;
        gbc2.gridy = 1;
        gbc2.insets.left = 15;
        gbc2.insets.top = 5;
        gbl2.setConstraints(label, gbc2);
        p.add(label);

        // Double-based model from -40 to 40 in steps of 1 starting at 0.0; actionPerformed casts
        // its value to Double.
        snm = new SpinnerNumberModel(0.0, -40.0, 40.0, 1.0);
        semitoneSpinner = new JSpinner(snm);
        semitoneSpinner.setPreferredSize(new Dimension(60,20));
        semitoneSpinner.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] { 5965214401548089646L,9079979102869190431L,7689557164805972620L,-1723433377457030990L,}).toString()));
        gbc2.gridx = 3;
        gbc2.insets.left = 5;
        gbl2.setConstraints(semitoneSpinner, gbc2);
        p.add(semitoneSpinner);

        JPanel space = new JPanel();
        // A spacer in column 5 with weightx 1 takes all extra width, keeping the controls packed
        // to the left.
        gbc2.gridx = 5;
        gbc2.weightx = 1.0;
        gbl2.setConstraints(space, gbc2);
        p.add(space);

        gbc1.gridx = 0;
        gbc1.gridy = 0;
        // The format panel gets all horizontal stretch but no vertical weight, so extra height
        // goes to the generator panel below.
        gbc1.weightx = 1.0;
        gbc1.weighty = 0.0;
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.anchor = GridBagConstraints.NORTHWEST;
        gbc1.insets.left = 5;
        gbc1.insets.top = 5;
        gbl1.setConstraints(p, gbc1);
        getContentPane().add(p);

        // generator selection area
        p = generatorPanel = (JPanel) parent.getGeneratorPanel();
        // Makes the panel a focus traversal policy provider so AudioFormatFocusPolicy can ask it for
        // its own policy. The panel must also implement GeneratorPanelInterface, given the cast
        // below.
        p.setFocusTraversalPolicyProvider(true);

        gbc1.gridy = 1;  // still gridx = 0
        // The generator row is the only row with vertical weight, so it absorbs any extra height
        // of the dialog.
        gbc1.weighty = 1.0;
        gbc1.insets.top = 5;
        gbc1.insets.bottom = 5;
        gbl1.setConstraints(p, gbc1);
        getContentPane().add(p);

        // button area
        p = new JPanel();
        // Fresh layout and constraints, so the insets left over from the format panel do not carry
        // into the button panel.
        gbl2 = new GridBagLayout();
        gbc2 = new GridBagConstraints();
        p.setLayout(gbl2);

        okButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] { 7618590185931730317L,3160992849441801014L,}).toString()));
        okButton.addActionListener(this);
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.weightx = 1.0;
        gbc2.weighty = 1.0;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbl2.setConstraints(okButton, gbc2);
        p.add(okButton);
    
        cancelButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] { -3794044074043908212L,-1104647249003408928L,}).toString()));
        cancelButton.addActionListener(this);
        // Maps a keystroke in the window-wide input map to an action key, and the action map below
        // binds the same key to closeAction, so pressing it cancels from any focused component;
        // both key strings must stay equal.
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(new StringDecoder(new long[] { 5221436855645163293L,6072416541957051848L,}).toString()),
                new StringDecoder(new long[] { 4566719198787105714L,3493709915654173763L,-2138916640037333232L,}).toString());
        cancelButton.getActionMap().put(
                new StringDecoder(new long[] { 4566719198787105714L,3493709915654173763L,-2138916640037333232L,}).toString(), closeAction);
        gbc2.gridy = 1;
        gbc2.insets.top = 5;
        gbl2.setConstraints(cancelButton, gbc2);
        p.add(cancelButton);

        space = new JPanel();
        gbc2.gridy = 2;
        gbc2.weighty = 1.0;
        gbl2.setConstraints(space, gbc2);
        p.add(space);

        // Buttons sit in column 1, row 0, with no weight, so they keep their preferred width
        // beside the format panel.
        gbc1.gridx = 1;
        gbc1.gridy = 0;
        gbc1.weightx = 0.0;
        gbc1.weighty = 0.0;
        gbc1.insets.right = 5;
        gbc1.insets.bottom = 0;
        gbl1.setConstraints(p, gbc1);
        getContentPane().add(p);
       
        // Stored before the window listener is added, because windowClosed calls setDialog on it.
        parentEditor = parent;
        addWindowListener(this);

        // keep tab traversal cycling within the dialog
        setFocusTraversalPolicy(new AudioFormatFocusPolicy(this));

        ((GeneratorPanelInterface) generatorPanel).updateData();
        // Runs after updateData on the generator panel, so pack() sizes the dialog with the
        // panel's refreshed contents.
        pack();
    }


    /*
     *  Handle button presses.
     */
    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        // The OK path validates first and returns early on any error, leaving the dialog open and
        // confirmed unchanged.
        if (ev.getSource() == okButton)
        {
            // read and check duration field
            try {
                // Input such as "abc" throws NumberFormatException: an error message is shown,
                // focus goes back to the field and the method returns.
                durationSeconds = Float.parseFloat(durationField.getText());
            }
            catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this,
                        Messages.lookupPath(new StringDecoder(new long[] { 3857860455300568001L,-574932662016489959L,-5296428426153355780L,-6985943981710117159L,-1980019781813427550L,}).toString())+' '+0+' '+Messages.lookupPath(new StringDecoder(new long[] { 8005607674963014582L,4848454379925495751L,}).toString())+' '+600,
                        Messages.lookupPath(new StringDecoder(new long[] { 1971837697465557468L,1916316090010442137L,}).toString()),
                        JOptionPane.ERROR_MESSAGE);
                durationField.grabFocus();
                return;
            }
            // Both bounds are inclusive: 600 is accepted, 600.5 and -0.1 are rejected.
            if (durationSeconds < 0.0f || durationSeconds > 600.0f)
            {
                JOptionPane.showMessageDialog(this,
                        Messages.lookupPath(new StringDecoder(new long[] { 9154236605971932732L,2286231739990361308L,6860206055730265394L,-4732140310287179196L,1286792495191512769L,}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] { 4183666933010538902L,3385605752420567986L,}).toString()),
                        JOptionPane.ERROR_MESSAGE);
                durationField.grabFocus();
                return;
            }

            // translate received values into audio format
            int channels = ((Integer) channelSpinner.getValue()).intValue();
            // The combo box indexes are used directly into the value tables, so each label array
            // must stay in the same order as its value array.
            int rate = AudioConstants.sampleRates[sampleRateBox.getSelectedIndex()];
            int depth = AudioConstants.bitDepths[bitDepthBox.getSelectedIndex()];
            AudioFormat.Encoding enc = AudioFormat.Encoding.PCM_SIGNED;
            // Starts at one byte per channel, the size for 8-bit samples. For example, stereo
            // 24-bit gives 3*2 = 6 bytes per frame and PCM_SIGNED, 8-bit gives PCM_UNSIGNED and 1
            // byte per channel, and 32-bit gives PCM_FLOAT and 4 bytes per channel; any other
            // depth keeps PCM_SIGNED and 1 byte per channel.
            int bytesPerFrame = channels;
            if (depth == 8) {
                enc = AudioFormat.Encoding.PCM_UNSIGNED;
            }
            else if (depth == 16) {
                bytesPerFrame = 2*channels;
            }
            else if (depth == 24) {
                bytesPerFrame = 3*channels;
            }
            else if (depth == 32) {
                enc = AudioFormat.Encoding.PCM_FLOAT;
                bytesPerFrame = 4*channels;
            }
            pitch = ((Double) semitoneSpinner.getValue()).floatValue();
            // Frame rate equals the sample rate and the format is little-endian, as in the default
            // format.
            format = new AudioFormat(enc, rate, depth, channels, bytesPerFrame, rate, false);
            confirmed = true;
            // All result fields are set before dispose, so they are final by the time windowClosed
            // runs.
            dispose();
        }
        else if (ev.getSource() == cancelButton)
        {
            // Same effect as AudioFormatCancelAction, for a mouse click on the button.
            confirmed = false;
            dispose();
        }
    }


    /*
     *  Handle window events.
     */
    @Override
    public final void windowActivated(WindowEvent ev) { /* intentionally blank */ }
    @Override
    public final void windowClosed(WindowEvent ev)
    {
        // Runs after disposal by OK, Cancel, the key action or the close box, so the parent drops
        // its reference to this dialog in each of these cases.
        parentEditor.setDialog(null);
    }
    @Override
    public final void windowClosing(WindowEvent ev) { /* intentionally blank */ }
    @Override
    public final void windowDeactivated(WindowEvent ev) { /* intentionally blank */ }
    @Override
    public final void windowDeiconified(WindowEvent ev) { /* intentionally blank */ }
    @Override
    public final void windowIconified(WindowEvent ev) { /* intentionally blank */ }
    @Override
    public final void windowOpened(WindowEvent ev) { /* intentionally blank */ }
}
