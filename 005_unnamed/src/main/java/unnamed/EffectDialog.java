/*
 * Edits one effect slot in a dialog, with a ControlPanel strip on top and the effect's own panel
 * filling the rest. Every control event comes back to this object, which applies the name,
 * selector, mute and preset changes to the EffectSlot. Most of these edits first push an entry
 * onto AppContext.trackList, tagged with the dialog's category, and the effect's own undo requests
 * arrive through undoStorageRequired. Presets are files in one folder: saving writes them with
 * SerialStringWriter, loading reads them with StringObjectInputStream, and the preset combo lists
 * their names. Closing the dialog ends in windowClosed, which unhooks the dialog from the effect
 * and from AppContext.openDialogs.
 */
package unnamed;

import com.evdelor.oreffect.EffectPanelInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.UndoListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class EffectDialog extends JDialog implements UndoListener, ActionListener, FocusListener, ItemListener, WindowListener
{
    /**
     * Package-visible because EffectFocusPolicy reads these controls, and the effect panel below,
     * on every traversal call.
     */
    ControlPanel controls;
    /**
     * The effect's own editor. It is cast to JPanel for layout and to EffectPanelInterface in
     * refreshFields, so getPanel must return an object that is both.
     */
    JPanel effectPanel;
    /**
     * Public because SaveFileFilter reads it to build the preset extension.
     */
    public EffectSlot effect;
    /**
     * Optional listeners told after a rename. Either may be null, and each call site checks for
     * that.
     */
    private EffectNameListener applyCallback;
    private PresetComboBox reloadCallback;
    /**
     * Passed unchanged as the last argument of each pushEntry call this dialog makes.
     */
    private int category;
    
    /**
     * Builds the two-row layout and wires the listeners, then fills the controls. With loadPreset
     * true they are filled from the selected preset file without an undo entry, otherwise from the
     * effect's current values. caption and presets go only to ControlPanel.
     */
    public EffectDialog(JFrame owner, String caption, EffectSlot effect, String[] presets, EffectNameListener applyCallback, PresetComboBox reloadCallback, boolean loadPreset, int category) {
        super(owner);
        EffectCloseAction closeAction = new EffectCloseAction(this);
        this.setTitle(effect.getName());
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();
        this.getContentPane().setLayout(layout);
        this.controls = new ControlPanel(this, caption, effect, presets);
        // Pressing Enter in the name field and leaving it both commit the name, through
        // actionPerformed and focusLost.
        this.controls.nameField.addActionListener(this);
        this.controls.nameField.addFocusListener(this);
        this.controls.saveButton.addActionListener(this);
        this.controls.deleteButton.addActionListener(this);
        this.controls.presetCombo.addActionListener(this);
        // ControlPanel may leave out the selector combo, so each use of it checks for null.
        if (this.controls.selectorCombo != null) {
            this.controls.selectorCombo.addActionListener(this);
        }
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        // Row 0 gets no extra height. With weighty 1.0 on row 1, all vertical growth goes to the
        // effect panel.
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        // setConstraints stores a copy, so the same constraints object can be edited and reused
        // for row 1.
        layout.setConstraints(this.controls, constraints);
        this.getContentPane().add(this.controls);
        // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so the key stroke fires whichever component in
        // the dialog has focus. The action key put here must match the one used in the action map
        // on the next line.
        this.controls.closeButton.getInputMap(2).put(KeyStroke.getKeyStroke(new StringDecoder(new long[] { -4875196597673286921L, -1251821322298757516L }).toString()), new StringDecoder(new long[] { -7073497784277985652L, -5027783557488933850L, -6388309106581853972L }).toString());
        // Maps that action key to EffectCloseAction, which disposes the dialog just as the close
        // button branch does.
        this.controls.closeButton.getActionMap().put(new StringDecoder(new long[] { -7073497784277985652L, -5027783557488933850L, -6388309106581853972L }).toString(), closeAction);
        this.effectPanel = (JPanel)effect.getPanel();
        // Lets EffectFocusPolicy ask the effect panel's own traversal policy for its first, last
        // and neighbouring components.
        this.effectPanel.setFocusTraversalPolicyProvider(true);
        // Row 1 keeps the top inset of 5 from row 0 and adds a bottom inset, so only the effect
        // panel has a gap below it.
        constraints.gridy = 1;
        constraints.weighty = 1.0;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        layout.setConstraints(this.effectPanel, constraints);
        this.getContentPane().add(this.effectPanel);
        // loadState and refreshFields, called below, read this field.
        this.effect = effect;
        ((Undo)this.effect.getEffect()).addUndoListener(this);
        this.applyCallback = applyCallback;
        this.reloadCallback = reloadCallback;
        this.category = category;
        // Registered so that windowClosed can remove the effect's undo listener once the dialog is
        // gone.
        this.addWindowListener(this);
        // The policy reads controls and effectPanel at traversal time, and both are assigned
        // above.
        this.setFocusTraversalPolicy(new EffectFocusPolicy(this, (byte)0));
        // On a successful read, loadState(false) calls refreshFields itself, and it adds no undo
        // entry for this initial load.
        if (loadPreset) {
            this.loadState(false);
        }
        else {
            this.refreshFields();
        }
        // Sized last, after both rows and the loaded values are in place.
        this.pack();
    }
    
    /**
     * Routes each ActionEvent by comparing its source with each control in turn. Only one branch
     * runs per event.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (event.getSource() == this.controls.nameField) {
            // The entry is pushed before setName, and only when the text differs. Pressing Enter
            // on an unchanged name adds nothing to trackList, but setName and both callbacks still
            // run.
            if (!this.effect.getName().equals(this.controls.nameField.getText())) {
                final Object[] sources = { this.effect };
                AppContext.trackList.pushEntry(sources, Messages.lookupPath(new StringDecoder(new long[] { 1783514672178999597L, 5414727581149169922L, 1551393023316347553L, 2437847956494372792L }).toString()), AppContext.state, this.category);
            }
            this.effect.setName(this.controls.nameField.getText());
            if (this.applyCallback != null) {
                this.applyCallback.nameChanged();
            }
            if (this.reloadCallback != null) {
                this.reloadCallback.refreshItems();
            }
            return;
        }
        if (event.getSource() == this.controls.closeButton) {
            this.dispose();
            return;
        }
        if (event.getSource() == this.controls.saveButton) {
            final EffectDialog dialog = this;
            // Presets share one folder under MidiProject.statusText. Their extension is the
            // effect class's canonical name in lower case, so each effect class sees only its own
            // presets.
            final JFileChooser chooser = new JFileChooser(MidiProject.statusText + new StringDecoder(new long[] { -5761863721607208226L, -6130468675503572725L }).toString() + File.separator);
            // SaveFileFilter shows only directories and files that end in this effect's extension.
            chooser.addChoosableFileFilter(new SaveFileFilter(dialog, (byte)0));
            // Any result other than APPROVE_OPTION, such as cancelling or closing the chooser,
            // writes nothing.
            if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
                try {
                    String path;
                    // Strips the extension if the user typed it, so it ends up appended exactly
                    // once. Typing 'warm', or 'warm' followed by the extension, gives the same
                    // fileName.
                    if ((path = chooser.getSelectedFile().getPath()).endsWith(new StringDecoder(new long[] { 7115579866553505899L, -2110817711431657208L }).toString() + dialog.effect.getEffect().getClass().getCanonicalName().toLowerCase())) {
                        path = path.substring(0, path.lastIndexOf(new StringDecoder(new long[] { 7115579866553505899L, -2110817711431657208L }).toString() + dialog.effect.getEffect().getClass().getCanonicalName().toLowerCase()));
                    }
                    final String fileName = path + new StringDecoder(new long[] { 7115579866553505899L, -2110817711431657208L }).toString() + dialog.effect.getEffect().getClass().getCanonicalName().toLowerCase();
                    // set when an existing preset file is replaced instead of a new one being added
                    boolean overwrite = false;
                    if (new File(fileName).exists()) {
                        final Object[] options = { Messages.lookupPath(new StringDecoder(new long[] { -6127963458499673128L, -8598721115396338784L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 2752875849733147744L, -5429747599228083649L }).toString()) };
                        // showOptionDialog returns the index of the chosen option, or -1 if the
                        // box is closed. Only index 0 goes on to overwrite, and options[1] is the
                        // default button.
                        if (JOptionPane.showOptionDialog(dialog, Messages.lookupPath(new StringDecoder(new long[] { -2834076193448350835L, -2305084587290305586L, -3853872250776810654L, -8586465891846027549L, 1616974647208635573L, -7743732099983668781L, -1467500828327294295L, 7898480602526625075L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 1223607239281752268L, -6921844651956637060L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) != 0) {
                            return;
                        }
                        overwrite = true;
                    }
                    // The writer is closed by try-with-resources after writing or on failure. An
                    // IOException from opening, writing or flushing is handled by the catch below.
                    try (final SerialStringWriter writer = new SerialStringWriter(new FileOutputStream(fileName))) {
                        dialog.effect.getEffect().writeObject(writer);
                        writer.flush();
                        // A replaced file already has its combo entry, so only a new file adds
                        // one.
                        if (!overwrite) {
                            // Keeps the text after the last occurrence of the looked-up system
                            // property value. If that value is absent, lastIndexOf gives -1, so
                            // the whole name is kept. The extension is then cut off to leave the
                            // name shown in the combo.
                            final String shortName = fileName.substring(fileName.lastIndexOf(System.getProperty(new StringDecoder(new long[] { -7029106813262319587L, -4298998660767578941L, -7126128838497239981L }).toString())) + 1);
                            dialog.controls.presetCombo.addItem(shortName.substring(0, shortName.lastIndexOf(new StringDecoder(new long[] { 7115579866553505899L, -2110817711431657208L }).toString() + dialog.effect.getEffect().getClass().getCanonicalName().toLowerCase())));
                        }
                        // The combo is enabled before the selection changes below, so the action
                        // events those changes fire reach loadState while it is enabled.
                        dialog.controls.presetCombo.setEnabled(true);
                        // When the current item equals this looked-up text, the entry just added
                        // sits at index 1. For example, [text] becomes [text, warm], then index 1
                        // is selected and index 0 removed, leaving [warm].
                        if (((String)dialog.controls.presetCombo.getSelectedItem()).equals(Messages.lookupPath(new StringDecoder(new long[] { 1926683945538299956L, -3510417523470179298L }).toString()))) {
                            dialog.controls.presetCombo.setSelectedIndex(1);
                            dialog.controls.presetCombo.removeItemAt(0);
                        }
                        else if (!overwrite) {
                            // A new preset becomes the selection. On overwrite the selection is
                            // left as it was.
                            dialog.controls.presetCombo.setSelectedIndex(dialog.controls.presetCombo.getItemCount() - 1);
                        }
                    }
                }
                catch (IOException ex) {
                    // The exception text goes to standard output, and the user sees a looked-up
                    // error message instead.
                    final String message = new StringDecoder(new long[] { -5588364323689635719L, 914177475005185645L, 4219941258483286704L, 161494766841342409L, -4428175475812366122L, -3893133780826138686L }).toString() + ex;
                    System.out.println(message);
                    JOptionPane.showMessageDialog(dialog, Messages.lookupPath(new StringDecoder(new long[] { 6701901629904230131L, -5174274520269668600L, 426468002177798862L, -5327430115673861803L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 2417294702365099312L, -7526096289425861052L }).toString()), JOptionPane.ERROR_MESSAGE);
                }
            }
            return;
        }
        if (event.getSource() == this.controls.deleteButton) {
            final EffectDialog dialog = this;
            final String presetName;
            // selectedName returns null when no preset is chosen. The same error is shown when the
            // preset file does not exist.
            if ((presetName = dialog.controls.selectedName()) == null) {
                JOptionPane.showMessageDialog(dialog, Messages.lookupPath(new StringDecoder(new long[] { 1845305833932215710L, -1327506199999464980L, 3338092651313855362L, 8524128941716099493L, 3212337791212139852L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -8468477786856527256L, 3573656466174560145L }).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            final File presetFile;
            // The path is the preset folder, a separator, the preset name, a dot and the effect
            // class's lower-case canonical name.
            if (!(presetFile = new File(MidiProject.statusText + new StringDecoder(new long[] { -5761863721607208226L, -6130468675503572725L }).toString() + File.separator + presetName + "." + dialog.effect.getEffect().getClass().getCanonicalName().toLowerCase())).exists()) {
                JOptionPane.showMessageDialog(dialog, Messages.lookupPath(new StringDecoder(new long[] { 1845305833932215710L, -1327506199999464980L, 3338092651313855362L, 8524128941716099493L, 3212337791212139852L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -8468477786856527256L, 3573656466174560145L }).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            final Object[] options = { Messages.lookupPath(new StringDecoder(new long[] { 4905070536375739874L, 9039588640452512919L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 4330012930821752739L, -2602955454785080928L }).toString()) };
            // As with overwrite, only the first option (index 0) goes ahead, and options[1] is the
            // default button.
            if (JOptionPane.showOptionDialog(dialog, Messages.lookupPath(new StringDecoder(new long[] { -3334680656506835647L, -7397768858447527813L, 114690613599696109L, 3315432149602088018L, 6358098479701700589L, 4622373794454411694L }).toString()) + new StringDecoder(new long[] { 1561978426440752490L, 5897863085346297076L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { -7681694471353256410L, 954554468082981422L, 7746890000341497895L, -758035671388975819L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 8463844991828205501L, 885930042501067039L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) != 0) {
                return;
            }
            // A failed delete is reported, but the combo entry is still removed below.
            if (!presetFile.delete()) {
                JOptionPane.showMessageDialog(dialog, Messages.lookupPath(new StringDecoder(new long[] { -104352422747156456L, -6512038061077438766L, -236086934024787937L, 5362187474106093937L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -3736344419285399576L, -6915349700183024659L }).toString()), JOptionPane.ERROR_MESSAGE);
            }
            // With more than one entry, the selected one is dropped. With one entry, the combo is
            // disabled first, then a looked-up message entry is added and the old entry removed,
            // so [warm] becomes [warm, message] and then [message]. Because the combo is already
            // disabled, loadState does nothing when that selection change arrives.
            if (dialog.controls.presetCombo.getItemCount() > 1) {
                dialog.controls.presetCombo.removeItemAt(dialog.controls.presetCombo.getSelectedIndex());
            }
            else {
                dialog.controls.presetCombo.setEnabled(false);
                dialog.controls.presetCombo.addItem(Messages.lookupPath(new StringDecoder(new long[] { -8394429154465836082L, -5093559432216671963L }).toString()));
                dialog.controls.presetCombo.removeItemAt(0);
            }
            return;
        }
        // Every selection change reaches this branch, including those made by code, and loadState
        // ignores them while the combo is disabled.
        if (event.getSource() == this.controls.presetCombo) {
            this.loadState(true);
            return;
        }
        if (event.getSource() == this.controls.selectorCombo) {
            final Object[] sources = { this.effect };
            // The entry is pushed before the effect's selected index changes.
            AppContext.trackList.pushEntry(sources, Messages.lookupPath(new StringDecoder(new long[] { 5015244360249088496L, 8773693385648649586L, 3018750888489466832L, -8838628013172432109L, 8408455031852293204L }).toString()), AppContext.state, this.category);
            this.effect.setSelectedIndex(this.controls.selectorCombo.getSelectedIndex());
        }
    }
    
    /**
     * Reads the preset selected in the combo into the effect, then refreshes the controls.
     * recordUndo is true for the user's choices and false for the constructor's initial load.
     * Nothing happens while the combo is disabled.
     */
    private void loadState(final boolean recordUndo) {
        if (this.controls.presetCombo.isEnabled()) {
            if (recordUndo) {
                final Object[] sources = { this.effect };
                AppContext.trackList.pushEntry(sources, Messages.lookupPath(new StringDecoder(new long[] { -8597664516967897973L, 2926663660966849192L, -4435407979051332644L, 7503397705055460611L }).toString()), AppContext.state, this.category);
            }
            final String presetName = this.controls.selectedName();
            // The file name is the preset name, a decoded separator and the lower-case canonical
            // class name, looked up in the same folder that save and delete use.
            final String fileName = presetName + new StringDecoder(new long[] { 6129088874685558037L, -3312602572859635195L }).toString() + this.effect.getEffect().getClass().getCanonicalName().toLowerCase();
            try (final StringObjectInputStream reader = new StringObjectInputStream(new FileInputStream(MidiProject.statusText + new StringDecoder(new long[] { -5761863721607208226L, -6130468675503572725L }).toString() + File.separator + fileName))) {
                // refreshFields runs only after readObject returns. On IOException the controls
                // keep their previous values.
                this.effect.getEffect().readObject(reader);
                this.refreshFields();
            }
            catch (IOException ex) {
                final String message = new StringDecoder(new long[] { -2412746292067226291L, -708113947441773744L, 2059774244782022670L, 3647048865169931393L, 1859709185161774728L, 3579576880185097943L }).toString() + ex;
                System.out.println(message);
                JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { 2197924113499685487L, -4335921420108531094L, -2053432355996696866L, -1091377700078301555L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 2466085813187954509L, 7697875675725987921L }).toString()), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    @Override
    public void focusGained(final FocusEvent event) {
    }
    
    /**
     * Repeats the Enter handling so that leaving the name field also commits it. After an Enter
     * the name already matches, so no second entry is pushed.
     */
    @Override
    public void focusLost(final FocusEvent event) {
        if (event.getSource() == this.controls.nameField) {
            if (!this.effect.getName().equals(this.controls.nameField.getText())) {
                final Object[] sources = { this.effect };
                AppContext.trackList.pushEntry(sources, Messages.lookupPath(new StringDecoder(new long[] { 7672572063525835604L, -2886489877851227120L, 5469039091264918173L, 2816544503223023195L }).toString()), AppContext.state, this.category);
            }
            this.effect.setName(this.controls.nameField.getText());
            if (this.applyCallback != null) {
                this.applyCallback.nameChanged();
            }
            if (this.reloadCallback != null) {
                this.reloadCallback.refreshItems();
            }
        }
    }
    
    @Override
    public void itemStateChanged(final ItemEvent event) {
        // Only muteBox events are handled. The entry is pushed before setMuted changes the effect.
        if (event.getSource() == this.controls.muteBox) {
            final Object[] sources = { event.getSource() };
            AppContext.trackList.pushEntry(sources, Messages.lookupPath(new StringDecoder(new long[] { -2300455053399998696L, -279869594868763699L, 1063219427580140649L, 5720731872875969829L }).toString()), AppContext.state, this.category);
            this.effect.setMuted(this.controls.muteBox.isSelected());
        }
    }
    
    /**
     * Copies the effect's name, selected index and mute flag into the controls, then has the
     * effect panel reload its own values.
     */
    private void refreshFields() {
        this.controls.nameField.setText(this.effect.getName());
        if (this.controls.selectorCombo != null) {
            this.controls.selectorCombo.setSelectedIndex(this.effect.getSelectedIndex());
        }
        this.controls.muteBox.setSelected(this.effect.isMuted());
        ((EffectPanelInterface)this.effectPanel).updateData();
    }
    
    /**
     * Called through the Undo listener registered in the constructor. It forwards the effect's own
     * message together with this dialog's category.
     */
    public void undoStorageRequired(final UndoEvent event) {
        final Object[] sources = { event.getSource() };
        AppContext.trackList.pushEntry(sources, event.getUndoMessage(), AppContext.state, this.category);
    }
    
    /**
     * The other WindowListener callbacks need no action here.
     */
    @Override
    public void windowDeactivated(final WindowEvent event) {
    }
    
    @Override
    public void windowActivated(final WindowEvent event) {
    }
    
    @Override
    public void windowDeiconified(final WindowEvent event) {
    }
    
    @Override
    public void windowOpened(final WindowEvent event) {
    }
    
    @Override
    public void windowClosing(final WindowEvent event) {
    }
    
    @Override
    public void windowIconified(final WindowEvent event) {
    }
    
    /**
     * Runs after dispose, whichever way the dialog was closed: the window's close box under
     * DISPOSE_ON_CLOSE, the close key binding or closeButton. It removes the undo listener added
     * in the constructor and clears the slot's panel.
     */
    @Override
    public void windowClosed(final WindowEvent event) {
        ((Undo)this.effect.getEffect()).removeUndoListener(this);
        this.effect.setPanel((EffectPanelInterface)null);
        AppContext.openDialogs.remove(this); // so editing the effect opens a new dialog
    }
}
