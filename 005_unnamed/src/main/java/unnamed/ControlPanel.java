package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The control row of EffectDialog, in its tab order: the caption, the effect's name, its presets
 * with save and delete, the side-chain source list (only when names are given), close and mute.
 * Presets are the files in the preset folder under the install directory (the folder EffectDialog
 * saves to) whose extension is the effect class's lower-cased canonical name; without any, the
 * preset combo holds one placeholder entry and is disabled. The dialog listens to close and mute
 * here and adds its own listeners to the other controls.
 */
final class ControlPanel extends JPanel
{
    JTextField nameField;
    JComboBox presetCombo;
    JButton saveButton;
    JButton deleteButton;
    JComboBox selectorCombo;
    JButton closeButton;
    JCheckBox muteBox;

    ControlPanel(final EffectDialog dialog, final String caption, final EffectSlot effect, final String[] presets) {
        super(new FlowLayout(FlowLayout.LEFT, 5, 0));
        this.add(new JLabel(caption));
        this.nameField = new JTextField(effect.getName(), 12);
        this.add(this.nameField);
        this.presetCombo = new JComboBox();
        final String extension = "." + effect.getEffect().getClass().getCanonicalName().toLowerCase();
        // Same folder as EffectDialog's save, delete and load.
        final File[] files = new File(MidiProject.statusText + new StringDecoder(new long[] { -5761863721607208226L, -6130468675503572725L }).toString()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (final File file : files) {
                if (file.isFile() && file.getName().endsWith(extension)) {
                    this.presetCombo.addItem(file.getName().substring(0, file.getName().length() - extension.length()));
                }
            }
        }
        if (this.presetCombo.getItemCount() == 0) {
            // The entry EffectDialog's save looks for to know that no preset is listed yet.
            this.presetCombo.addItem(Messages.lookupPath(new StringDecoder(new long[] { 1926683945538299956L, -3510417523470179298L }).toString()));
            this.presetCombo.setEnabled(false);
        }
        this.add(this.presetCombo);
        this.saveButton = new JButton(Messages.lookupPath("Save"));
        this.add(this.saveButton);
        this.deleteButton = new JButton(Messages.lookupPath("Delete"));
        this.add(this.deleteButton);
        if (presets != null) {
            this.selectorCombo = new JComboBox(presets) {
                // JComboBox reports even an unchanged choice, which EffectDialog would record as
                // an undo step (refreshFields sets the slot's own index).
                @Override
                public void setSelectedIndex(final int index) {
                    if (index != this.getSelectedIndex()) {
                        super.setSelectedIndex(index);
                    }
                }
            };
            this.selectorCombo.setSelectedIndex(effect.getSelectedIndex());
            this.add(this.selectorCombo);
        }
        this.closeButton = new JButton(Messages.lookupPath("Close"));
        this.closeButton.addActionListener(dialog);
        this.add(this.closeButton);
        this.muteBox = new MuteBox(dialog, effect);
        this.muteBox.addItemListener(dialog);
        this.add(this.muteBox);
    }

    /**
     * The bypass box, the undo object of EffectDialog's mute record: it keeps the slot's mute flag,
     * and undo sets flag and box back without the dialog recording the change again.
     */
    private static final class MuteBox extends JCheckBox implements ReleasablePersistable
    {
        private final EffectDialog dialog;
        private final EffectSlot effect;

        MuteBox(final EffectDialog dialog, final EffectSlot effect) {
            super(Messages.lookupPath("Mute"), effect.isMuted());
            this.dialog = dialog;
            this.effect = effect;
        }

        public boolean writeTo(final WriteInterface wi) {
            try {
                wi.writeBoolean(this.effect.isMuted());
                return true;
            }
            catch (final IOException e) {
                return false;
            }
        }

        public boolean readFrom(final ReadInterface ri) {
            try {
                this.effect.setMuted(ri.readBoolean());
            }
            catch (final IOException e) {
                return false;
            }
            this.removeItemListener(this.dialog);
            this.setSelected(this.effect.isMuted());
            this.addItemListener(this.dialog);
            return true;
        }
        public boolean release() {
            return true;
        }
    }

    /**
     * The selected preset's name, or null while the combo is disabled (no preset listed).
     */
    String selectedName() {
        if (!this.presetCombo.isEnabled()) {
            return null;
        }
        return (String)this.presetCombo.getSelectedItem();
    }
}
