/*
 * Builds a settings dialog with a control panel on the left, three spinners and two combo boxes
 * each beside a caption, and a column with OK and Cancel on the right. The constructor loads every
 * control from static SessionSettings fields, and only OK writes them back. OK pushes one entry on
 * AppContext.trackList covering a new SessionSettings and every TrackPlayer passed in, assigns the
 * five settings, calls allocateBuffers on each target and disposes the dialog. Cancel and the key
 * bound to SettingsCancelAction close it without touching any setting, leaving confirmed false.
 * SettingsFocusPolicy reads the package-visible controls to set the tab order.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public final class SettingsDialog extends JDialog implements ActionListener
{
    /**
     * Package-visible so SettingsFocusPolicy can read these controls when computing the tab order.
     */
    JButton okButton;
    JButton cancelButton;

    JSpinner sizeSpinner;
    JComboBox altValueCombo;
    JComboBox valueCombo;

    JSpinner altSpinner;

    JSpinner intervalSpinner;

    /**
     * Allowed byte sizes shown by both combo boxes; actionPerformed maps a selected index back to
     * a value through this list, so its order must match the combo order.
     */
    private Vector choices;

    /**
     * Each target gets allocateBuffers on OK and is added to the pushed entry; an empty array
     * skips both, but null would throw at targets.length.
     */
    private TrackPlayer[] targets;

    /**
     * True only after OK; construction, Cancel and the key binding leave it false.
     */
    boolean confirmed;

    public SettingsDialog( TrackPlayer[] targets ) {
        super( AppContext.mainFrame );

        SettingsCancelAction cancelAction = new SettingsCancelAction( this );

        setTitle( Messages.lookupPath( new StringDecoder( new long[] { -7684174703551506540L, -8869928897041960073L }).toString()));

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        getContentPane().setLayout( layout );

        // The control panel has its own GridBagLayout and constraints: controls in column 0,
        // captions in column 1.
        JPanel values = new JPanel();
        GridBagLayout valueLayout = new GridBagLayout();
        GridBagConstraints valueConstraints = new GridBagConstraints();
        values.setLayout( valueLayout );

        // The model allows 4 to 128 in steps of 4. Its initial 4 is replaced at once by the stored
        // outputBufferCount.
        sizeSpinner = new JSpinner( new SpinnerNumberModel( 4, 4, 128, 4 ) );
        sizeSpinner.setValue( SessionSettings.outputBufferCount );
        sizeSpinner.setToolTipText( Messages.lookupPath( new StringDecoder( new long[] { 1574137755409129978L, 1557882662242285635L, 6682704357418299242L, -5167336368928462713L, 6071908065388586248L, -6200471788853255956L } ).toString() ));
        // valueConstraints is reused for every row, so each later component inherits these
        // settings and only overrides what differs.
        valueConstraints.gridx = 0;
        valueConstraints.gridy = 0;
        valueConstraints.weightx = 1.0;
        valueConstraints.weighty = 1.0;
        valueConstraints.anchor = GridBagConstraints.NORTHWEST;
        valueConstraints.fill = GridBagConstraints.HORIZONTAL;
        valueLayout.setConstraints( sizeSpinner , valueConstraints );
        values.add( sizeSpinner );

        JLabel caption = new JLabel( Messages.lookupPath( new StringDecoder( new long[] { 8741925248374974149L, -5956015853044759876L, -4980502323278862067L, 3084044783625176147L, -8326883318791121034L } ).toString() ));
        valueConstraints.gridx = 1;
        // Captions get weight 0 and controls weight 1, so extra width goes to the controls; the
        // left inset of 5 separates caption from control and is reset to 0 for each control.
        valueConstraints.weightx = 0.0;
        valueConstraints.insets.left = 5;
        valueLayout.setConstraints( caption , valueConstraints );
        values.add( caption );

        // Ten sizes, each double the one before: 1536, 3072 and so on up to 1536 times 2 to the
        // ninth, 786432.
        choices = new Vector( 0 );
        choices.add( Integer.valueOf( 1536 ) );
        choices.add( Integer.valueOf( 3072 ) );
        choices.add( Integer.valueOf( 6144 ) );
        choices.add( Integer.valueOf( 12288 ) );
        choices.add( Integer.valueOf( 24576 ) );
        choices.add( Integer.valueOf( 49152 ) );
        choices.add( Integer.valueOf( 98304 ) );
        choices.add( Integer.valueOf( 196608 ) );
        choices.add( Integer.valueOf( 393216 ) );
        choices.add( Integer.valueOf( 786432 ) );

        valueCombo = new JComboBox( choices );

        // Linear search for the stored outputBufferBytes. A value not in the list falls back to index 4,
        // which is 24576.
        int i = 0;
        // Example: a stored 6144 stops the search at i = 2, which is then selected.
        while( (i < choices.size()) && (SessionSettings.outputBufferBytes != ((Integer) choices.get( i )).intValue()) )
            i++;
        if( i < choices.size() )
            valueCombo.setSelectedIndex( i );
        else
            valueCombo.setSelectedIndex( 4 );

        valueCombo.setToolTipText( Messages.lookupPath( new StringDecoder( new long[] { -1951985963723245519L, -7529797681684637523L, 2943592396857602478L, -8716590887690688174L, -1180868293670630062L, -3470345289210779337L, 1290362115369392238L } ).toString() ));
        valueConstraints.gridx = 0;
        valueConstraints.gridy = 1;
        valueConstraints.weightx = 1.0;
        // The top inset of 5 set on this row carries over to every later row of the panel.
        valueConstraints.insets.top = 5;
        valueConstraints.insets.left = 0;
        valueLayout.setConstraints( valueCombo , valueConstraints );
        values.add( valueCombo );

        JLabel caption0 = new JLabel( Messages.lookupPath( new StringDecoder( new long[] { -5736938662556994469L, 7872559402971127327L, -5609310230977403333L, -508831699598192492L, -6906771620992308815L, 2179339943252372819L } ).toString() ));
        valueConstraints.gridx = 1;
        valueConstraints.weightx = 0.0;
        valueConstraints.insets.left = 5;
        valueLayout.setConstraints( caption0 , valueConstraints );
        values.add( caption0 );

        // Built on the same choices list, so both combos offer the same ten sizes in the same
        // order.
        altValueCombo = new JComboBox( choices );

        // Same lookup for inputBufferBytes, with the same fallback to index 4 (24576).
        i = 0;
        while( (i < choices.size()) && (SessionSettings.inputBufferBytes != ((Integer) choices.get( i )).intValue()) )
            i++;
        if( i < choices.size() )
            altValueCombo.setSelectedIndex( i );
        else
            altValueCombo.setSelectedIndex( 4 );

        altValueCombo.setToolTipText( Messages.lookupPath( new StringDecoder( new long[] { -8677101414281413024L, 3325317761678844124L, -189416320417799439L, -9069382921320594170L, 1199090421648324828L, -7937583121506951901L, 1071706325054113955L } ).toString() ));
        valueConstraints.gridx = 0;
        // Rows 2, 5 and 6 hold no component; GridBagLayout gives empty rows no height, so they
        // leave no gap.
        valueConstraints.gridy = 3;
        valueConstraints.weightx = 1.0;
        valueConstraints.insets.left = 0;
        valueLayout.setConstraints( altValueCombo , valueConstraints );
        values.add( altValueCombo );

        JLabel altCaption = new JLabel( Messages.lookupPath( new StringDecoder( new long[] { 3623880736351614833L, 4718861833338535429L, -3987865887271878293L, 1458509303181536538L, 2441421936786095353L, -7319988891026376841L } ).toString() ));
        valueConstraints.gridx = 1;
        valueConstraints.weightx = 0.0;
        valueConstraints.insets.left = 5;
        valueLayout.setConstraints( altCaption , valueConstraints );
        values.add( altCaption );

        // Same 4 to 128 range in steps of 4 as sizeSpinner; the placeholder 4 is replaced by the
        // stored eventWindowCount.
        altSpinner = new JSpinner( new SpinnerNumberModel( 4, 4, 128, 4 ) );
        altSpinner.setValue( SessionSettings.eventWindowCount );
        altSpinner.setToolTipText( Messages.lookupPath( new StringDecoder( new long[] { 7712963702389039345L, 1480412650666453679L, -5546987921001198208L, 3880908207386616893L, 6526373508559668851L, -2618856802718160788L, -5579803619183253735L } ).toString() ));
        valueConstraints.gridx = 0;
        valueConstraints.gridy = 4;
        valueConstraints.weightx = 1.0;
        valueConstraints.insets.left = 0;
        valueLayout.setConstraints( altSpinner , valueConstraints );
        values.add( altSpinner );

        JLabel altCaption0 = new JLabel( Messages.lookupPath( new StringDecoder( new long[] { -6808983898850389459L, 6688173586622528373L, -5954990397797661623L, 1383878542269592201L, -3190091495225962095L, -7013981325126776173L } ).toString() ));
        valueConstraints.gridx = 1;
        valueConstraints.weightx = 0.0;
        valueConstraints.insets.left = 5;
        valueLayout.setConstraints( altCaption0 , valueConstraints );
        values.add( altCaption0 );

        // The model's 500 is only a start value; the stored eventWindowSeconds replaces it just
        // below.
        intervalSpinner = new JSpinner( new SpinnerNumberModel( 500, 100, 2000, 10 ) );
        // The spinner holds thousandths of eventWindowSeconds, so 0.5 shows as 500. The range 100 to 2000
        // covers 0.1 to 2.0. The value is rounded to the nearest unit, so 0.2999 becomes 300.
        intervalSpinner.setValue( (int) Math.round( SessionSettings.eventWindowSeconds * 1000.0 ) );
        intervalSpinner.setToolTipText( Messages.lookupPath( new StringDecoder( new long[] { 4560176213259260285L, 6144585537561198013L, 7493454276133826546L, -4920340253377868971L, -7117478620224528404L, 2152186037465502409L, 1264834630523287879L, 6420362655950750446L } ).toString() ));
        valueConstraints.gridx = 0;
        valueConstraints.gridy = 7;
        valueConstraints.weightx = 1.0;
        valueConstraints.insets.left = 0;
        valueLayout.setConstraints( intervalSpinner , valueConstraints );
        values.add( intervalSpinner );

        JLabel caption1 = new JLabel( Messages.lookupPath( new StringDecoder( new long[] { 8103234450488125566L, 6696900001957591822L, -7678890889356528399L, 1227006958933377666L, -5578191686271060597L, 3951980136190777340L } ).toString() ));
        valueConstraints.gridx = 1;
        valueConstraints.weightx = 0.0;
        valueConstraints.insets.left = 5;
        valueLayout.setConstraints( caption1 , valueConstraints );
        values.add( caption1 );

        // Column 0 of the content pane with weights 1 and fill BOTH, so the control panel absorbs
        // resizing.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.left = 5;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        layout.setConstraints( values , constraints );
        getContentPane().add( values );

        JPanel buttons = new JPanel();
        GridBagLayout buttonLayout = new GridBagLayout();
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttons.setLayout( buttonLayout );

        // Add a button to gain confirmation and close the dialog.
        okButton = new JButton( Messages.lookupPath( new StringDecoder( new long[] { -4722086163971483929L, -2998668683769913073L } ).toString() ));
        // Both buttons get the same 80 by 25 preferred size, and fill HORIZONTAL keeps them
        // equally wide.
        okButton.setPreferredSize( new Dimension( 80, 25 ) );
        okButton.addActionListener( this );
        buttonConstraints.gridx = 0;
        buttonConstraints.gridy = 0;
        buttonConstraints.weightx = 1.0;
        buttonConstraints.weighty = 0.0;
        buttonConstraints.anchor = GridBagConstraints.NORTHWEST;
        buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonLayout.setConstraints( okButton , buttonConstraints );
        buttons.add( okButton );

        // Add a button to cancel the dialog.
        cancelButton = new JButton( Messages.lookupPath( new StringDecoder( new long[] { 1479719263855925961L, -4611780968999717545L } ).toString() ));
        cancelButton.setPreferredSize( new Dimension( 80, 25 ) );
        cancelButton.addActionListener( this );
        // Window-wide binding: the key stroke, built from a decoded string, triggers the action
        // whichever component has focus; the action key string must match the one used in the
        // action map below.
        cancelButton.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( new StringDecoder( new long[] { 5618326151794098080L, -7541785500633226322L } ).toString() ), new StringDecoder( new long[] { 2741356621151980836L, -3441800846721638839L, 7654527063877140913L } ).toString() );
        cancelButton.getActionMap().put( new StringDecoder( new long[] { 2741356621151980836L, -3441800846721638839L, 7654527063877140913L } ).toString(), cancelAction );
        buttonConstraints.gridy = 1;
        buttonConstraints.insets.top = 5;
        buttonLayout.setConstraints( cancelButton , buttonConstraints );
        buttons.add( cancelButton );

        // Add a plain panel as a filler.
        JPanel buttonDummy = new JPanel();
        // The filler takes all extra height through weighty 1, which keeps OK and Cancel at the
        // top of the column.
        buttonConstraints.gridy = 2;
        buttonConstraints.weighty = 1.0;
        buttonConstraints.fill = GridBagConstraints.BOTH;
        buttonLayout.setConstraints( buttonDummy , buttonConstraints );
        buttons.add( buttonDummy );

        // Reuses constraints from the control panel, so row 0, weighty 1, fill BOTH and the
        // 5-pixel insets carry over; weightx 0 keeps the button column from widening.
        constraints.gridx = 1;
        constraints.weightx = 0.0;
        constraints.insets.right = 5;
        layout.setConstraints( buttons , constraints );
        getContentPane().add( buttons );

        setFocusTraversalPolicy( new SettingsFocusPolicy( this, (byte) 0 ) );

        // Stored after the controls are built; only actionPerformed reads it.
        this.targets = targets;
        confirmed = false;
        pack();
    }

    public final void actionPerformed( ActionEvent e ) {
        if( e.getSource() == okButton ) {
            confirmed = true;

            // Slot 0 holds a new SessionSettings and slots 1 onward the targets in order; with two
            // targets the array has 3 entries.
            Object[] edits = new Object[1 + targets.length];
            edits[0] = new SessionSettings();
            for( int i = 0; i < targets.length; i++ )
                edits[i + 1] = targets[i];
            // Pushed before any field below is assigned, so anything pushEntry takes from
            // SessionSettings or the targets at this point still sees the old values.
            AppContext.trackList.pushEntry( edits, Messages.lookupPath( new StringDecoder( new long[] { 7402762488964304546L, 6440744761374755370L, -2150895691922915497L, -276004467077056853L } ).toString() ), AppContext.state, 0 );

            // The Integer casts need the spinner values to be Integers; the models are built from
            // int arguments.
            SessionSettings.outputBufferCount = ((Integer) sizeSpinner.getValue()).intValue();
            // Selected indices map back through choices; the constructor sets a selection in each
            // combo on both branches of its search.
            SessionSettings.outputBufferBytes = ((Integer) choices.get( valueCombo.getSelectedIndex() )).intValue();
            SessionSettings.inputBufferBytes = ((Integer) choices.get( altValueCombo.getSelectedIndex() )).intValue();
            SessionSettings.eventWindowCount = ((Integer) altSpinner.getValue()).intValue();
            // Thousandths back to seconds: a spinner value of 250 stores 0.25.
            SessionSettings.eventWindowSeconds = ((Integer) intervalSpinner.getValue()).intValue() / 1000.0;

            // The argument order is outputBufferCount, outputBufferBytes, eventWindowCount,
            // eventWindowSeconds, inputBufferBytes, matching the applySettings parameter order.
            for( int i = 0; i < targets.length; i++ )
                targets[i].allocateBuffers( SessionSettings.outputBufferCount, SessionSettings.outputBufferBytes, SessionSettings.eventWindowCount, SessionSettings.eventWindowSeconds, SessionSettings.inputBufferBytes );

            // Disposed last, after settings and targets are updated.
            dispose();
        } else if( e.getSource() == cancelButton ) {
            // Cancel changes no setting; the values shown are discarded with the dialog.
            confirmed = false;
            dispose();
        }
    }
}
