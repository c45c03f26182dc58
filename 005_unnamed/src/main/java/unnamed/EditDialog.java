/*
 * Builds a text-editing dialog over the application's main frame: a text field prefilled with the
 * constructor argument sits beside a column of OK and cancel buttons. Callers read confirmed and
 * textField once the dialog is disposed. confirmed becomes true only when OK is pressed while the
 * field is still editable. The cancel button and a keystroke bound to EditCancelAction both
 * dispose the dialog, and the keystroke also clears confirmed. lockEditing makes the field
 * read-only, so OK then closes without confirming.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This class implements a dialog for editing text properties.
 */
public final class EditDialog extends JDialog implements ActionListener {
    private JButton okButton, cancelButton;
    public JTextField textField;
    /**
     * Starts false and is set true only by OK on an editable field; callers read it after the
     * dialog closes.
     */
    public boolean confirmed;

    public EditDialog (String initialValue) {
        super(AppContext.mainFrame);
        EditCancelAction cancelAction = new EditCancelAction(this);

        setTitle(Messages.lookupPath(new StringDecoder(new long[] {2751591649395269906L, 8033828994016183508L, -1325908167889458330L, -598100333541464421L}).toString()));
        confirmed = false;

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        getContentPane().setLayout(gridBag);

        JPanel textPanel = new JPanel();
        GridBagLayout gridBag2 = new GridBagLayout();
        GridBagConstraints c2 = new GridBagConstraints();
        textPanel.setLayout(gridBag2);

        JLabel textLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[] {-5750246431081307903L, -4526496029073848908L, -5060835943400745722L}).toString()) + new StringDecoder(new long[] {3888835601408004104L, -2542781324073801683L}).toString());

        // The same constraints object is reused for the field below. setConstraints keeps its own
        // copy, so later changes to c2 leave the label's placement as set here.
        c2.gridx = 0;
        c2.gridy = 0;
        c2.weightx = 0;
        c2.weighty = 1;
        c2.insets.left = 5;
        c2.insets.top = 5;
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.fill = GridBagConstraints.HORIZONTAL;
        gridBag2.setConstraints(textLabel, c2);
        textPanel.add(textLabel);

        textField = new JTextField(30);
        textField.setText(initialValue);
        textField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {-2034566381825084795L, 8191765776244327722L, 905640779093091078L, 1848751906937933058L, 1567633157403903522L, -2423349681642166028L, 7470473484623244741L, -1673398379253760117L, 3379545902067208341L, 8603040533270271564L, -4634842642348018275L, 2333610570900567839L}).toString()));
        // Only gridx and weightx change, so the field keeps the label's row, insets, anchor and
        // fill, and takes all the extra width in the panel.
        c2.gridx = 1;
        c2.weightx = 1;
        gridBag2.setConstraints(textField, c2);
        textPanel.add(textField);

        // The text panel sits in column 0 of the content pane and, with both weights at 1, absorbs
        // resizing in both directions.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        gridBag.setConstraints(textPanel, c);
        getContentPane().add(textPanel);

        JPanel buttonPanel = new JPanel();
        GridBagLayout gridBag3 = new GridBagLayout();
        GridBagConstraints c3 = new GridBagConstraints();
        buttonPanel.setLayout(gridBag3);

        okButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] {-1131450859790525846L, 9071698707028312630L}).toString()));
        okButton.addActionListener(this);
        c3.gridx = 0;
        c3.gridy = 0;
        c3.weightx = 1;
        c3.insets.top = 5;
        c3.anchor = GridBagConstraints.NORTHWEST;
        c3.fill = GridBagConstraints.HORIZONTAL;
        gridBag3.setConstraints(okButton, c3);
        buttonPanel.add(okButton);

        cancelButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] {6524526917225642073L, -4684789937304453154L}).toString()));
        cancelButton.addActionListener(this);
        // The decoded string used as the input-map value is the same one used as the action-map
        // key on the next line. As a result, that keystroke runs EditCancelAction whenever the
        // dialog window has focus.
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(new StringDecoder(new long[] {6374464769532522770L, -4295065298511341575L}).toString()), new StringDecoder(new long[] {-537046964123696556L, 9120447071397257417L, 3751694830951569381L}).toString());
        cancelButton.getActionMap().put(new StringDecoder(new long[] {-537046964123696556L, 9120447071397257417L, 3751694830951569381L}).toString(), cancelAction);
        c3.gridy = 1;
        gridBag3.setConstraints(cancelButton, c3);
        buttonPanel.add(cancelButton);

        // The filler takes all the vertical weight, which pushes both buttons to the top of their
        // column.
        JPanel filler = new JPanel();
        c3.gridy = 2;
        c3.weighty = 1;
        c3.fill = GridBagConstraints.BOTH;
        gridBag3.setConstraints(filler, c3);
        buttonPanel.add(filler);

        // Reusing c puts the button panel in column 1 with no horizontal weight, so only the text
        // panel widens; the side insets apply to the button panel alone.
        c.gridx = 1;
        c.weightx = 0;
        c.insets.right = 5;
        c.insets.left = 5;
        gridBag.setConstraints(buttonPanel, c);
        getContentPane().add(buttonPanel);

        pack();
    }

    @Override
    public final void actionPerformed (ActionEvent e) {
        if (e.getSource() == cancelButton) {
            dispose();
        } else if (e.getSource() == okButton) {
            // A read-only field turns OK into a cancellation: the dialog closes with confirmed
            // false.
            if (!textField.isEditable()) {
                confirmed = false;
                dispose();
                return;
            }
            confirmed = true;
            dispose();
        }
    }

    public final void lockEditing() {
        textField.setEditable(false);
    }
}
