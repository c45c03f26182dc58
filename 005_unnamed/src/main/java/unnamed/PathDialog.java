/*
 * Builds a dialog with a path field, a Browse button and OK and Cancel buttons, all handled by one
 * actionPerformed that dispatches on the event source. Browse opens a directories-only
 * JFileChooser and only copies the chosen path into the field; nothing is stored until OK. OK
 * pushes an entry on AppContext.trackList, writes the static SessionSettings.workFolder and
 * disposes the dialog, and confirmed reports which way it closed. Cancel, the key bound to
 * PathCancelAction and construction all leave confirmed false. PathFocusPolicy reads the
 * package-visible components to set the tab order.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Asks for a directory. OK only accepts a non-empty path naming an existing directory and stores
 * it in SessionSettings.workFolder. Otherwise it shows an error and stays open.
 */
public final class PathDialog extends JDialog implements ActionListener
{
    /**
     * Package-visible so PathFocusPolicy can read these components directly when computing the tab
     * order.
     */
    JTextField pathField;
    JButton browseButton;
    JButton okButton;
    JButton cancelButton;
    /**
     * True only after OK accepted a directory; every other way of closing leaves it false.
     */
    boolean confirmed;

    public PathDialog() {
        super( AppContext.mainFrame );

        PathCancelAction cancelAction = new PathCancelAction( this );

        setTitle( Messages.lookupPath( new StringDecoder( new long[] { -2321487056971431976L, 5468881433514245421L, 5296821894957475253L, 8053612503582824748L } ).toString()));

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        getContentPane().setLayout( layout );

        // Build the path label.
        JLabel label = new JLabel( Messages.lookupPath( new StringDecoder( new long[] { -4392074979548373396L, 5051617943886171300L, -7918166550315051651L, -665880387177318230L } ).toString() ) + ':' );
        // One GridBagConstraints object is reused for every component, so insets, anchor and fill
        // set here carry over to later components unless overwritten.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.anchor = GridBagConstraints.WEST;
        layout.setConstraints( label , constraints );
        getContentPane().add( label );

        // Build the path field.
        pathField = new JTextField( SessionSettings.workFolder );
        pathField.setPreferredSize( new Dimension( 260, 20 ) );
        pathField.setToolTipText( Messages.lookupPath( new StringDecoder( new long[] { 2140140975624595802L, 1172582441583394405L, 9152136469863409463L, -3001649263624039624L, 1480805776940313366L, -6042272615260597387L } ).toString() ));
        // Row 1, under the label; the bottom inset added here also stays on for Browse, OK and
        // Cancel.
        constraints.gridy = 1;
        constraints.insets.bottom = 5;
        layout.setConstraints( pathField , constraints );
        getContentPane().add( pathField );

        // Build the browse button.
        browseButton = new JButton( Messages.lookupPath( new StringDecoder( new long[] { 1681069176387485970L, 7418756715167069978L } ).toString() ));
        browseButton.setPreferredSize( new Dimension( 80, 25 ) );
        browseButton.addActionListener( this );
        browseButton.setToolTipText( Messages.lookupPath( new StringDecoder( new long[] { -3988520714505499680L, 5258254687489980059L, -7353465083939976325L, 4057778263216397590L, -9167704293348175666L } ).toString() ));
        constraints.gridy = 1;
        constraints.gridx = 1;
        constraints.insets.right = 5;
        layout.setConstraints( browseButton , constraints );
        getContentPane().add( browseButton );

        // Add a button to gain confirmation and close the dialog.
        okButton = new JButton( Messages.lookupPath( new StringDecoder( new long[] { -7471871263090106155L, 8887614803893874213L } ).toString() ));
        okButton.addActionListener( this );
        // Column 2, row 0, beside the label; fill HORIZONTAL carries over to Cancel, so both
        // buttons take the column's full width.
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints( okButton , constraints );
        getContentPane().add( okButton );

        // Add a button to cancel the dialog.
        cancelButton = new JButton( Messages.lookupPath( new StringDecoder( new long[] { -5791370589935261791L, 6136191526567908962L } ).toString() ));
        cancelButton.addActionListener( this );
        // WHEN_IN_FOCUSED_WINDOW makes the key stroke work whichever component in the dialog has
        // focus; the decoded string serves as the action key.
        cancelButton.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( new StringDecoder( new long[] { -5451402336825044413L, 4375901555379323379L } ).toString() ), new StringDecoder( new long[] { -1981554076726211707L, -8403154045957619536L, -1430574696096679256L } ).toString() );
        // The action map must use the same key string as the input map, or the key stroke finds no
        // action; the bound PathCancelAction closes the dialog without going through
        // actionPerformed.
        cancelButton.getActionMap().put( new StringDecoder( new long[] { -1981554076726211707L, -8403154045957619536L, -1430574696096679256L } ).toString(), cancelAction );
        constraints.gridy = 1;
        layout.setConstraints( cancelButton , constraints );
        getContentPane().add( cancelButton );

        // The byte argument only selects the package-visible constructor of PathFocusPolicy.
        setFocusTraversalPolicy( new PathFocusPolicy( this, (byte) 0 ) );

        confirmed = false;
        pack();
    }

    public final void actionPerformed( ActionEvent e ) {
        if( e.getSource() == okButton ) {
            // Make sure a path was provided.
            String path = pathField.getText();
            // Text made only of spaces is not empty here and goes on to the File check.
            if( (path == null) || (path.length() <= 0) ) {
                // The error dialog blocks until dismissed; focus then returns to the field and
                // this dialog stays open.
                JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 6658401161270836063L, 9065490058471850268L, 2930633629010367426L, -1013497049285205051L, 7713693312146685637L, -687168794534123052L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 7131729432447366348L, 3025976673942891838L } ).toString() ), JOptionPane.ERROR_MESSAGE );
                pathField.grabFocus();
            } else {
                // Ensure that the provided path is valid.
                File file = new File( pathField.getText() );

                // Both tests are needed: an existing regular file passes exists but fails
                // isDirectory. A relative path is resolved by File against the process's current
                // directory.
                if( file.exists() && file.isDirectory() ) {
                    confirmed = true;

                    // Only SessionSettings is part of this edit. It is recorded before
                    // workFolder is overwritten.
                    Object[] edits = new Object[1];
                    edits[0] = new SessionSettings();
                    AppContext.trackList.pushEntry( edits, Messages.lookupPath( new StringDecoder( new long[] { -8893886867222176920L, 6607903584834958687L, -1690327339274057662L, 3932756161982646790L } ).toString() ), AppContext.state, 0 );

                    final String lastProjectName = pathField.getText();
                    SessionSettings.workFolder = lastProjectName;
                    if( (lastProjectName == null) || (SessionSettings.workFolder.length() <= 0) ) {
                        SessionSettings.workFolder = new String( System.getProperty( new StringDecoder( new long[] { 2807028342735885627L, 8680647615819605908L } ).toString() ) );
                    }

                    // Closing only after workFolder is written means confirmed and the stored
                    // folder both reflect the accepted path once the dialog is gone.
                    dispose();
                } else {
                    // Same message and title as the empty-text case, so the user sees one error
                    // for both failures.
                    JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 6658401161270836063L, 9065490058471850268L, 2930633629010367426L, -1013497049285205051L, 7713693312146685637L, -687168794534123052L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 7131729432447366348L, 3025976673942891838L } ).toString() ), JOptionPane.ERROR_MESSAGE );
                    pathField.grabFocus();
                }
            }
        } else if( e.getSource() == cancelButton ) {
            confirmed = false;
            dispose();
        } else if( e.getSource() == browseButton ) {
            // A fresh chooser on each click; DIRECTORIES_ONLY keeps regular files from being
            // selected.
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
            // Opens at the stored workFolder, not at whatever is typed in the field.
            fc.setCurrentDirectory( new File( SessionSettings.workFolder ) );

            int returnValue = fc.showOpenDialog( PathDialog.this );

            // Cancelling the chooser leaves the field unchanged; a chosen path is still checked
            // again when OK is pressed.
            if( returnValue == JFileChooser.APPROVE_OPTION ) {
                File file = fc.getSelectedFile();
                pathField.setText( file.getPath() );
            }
        }
    }
}
