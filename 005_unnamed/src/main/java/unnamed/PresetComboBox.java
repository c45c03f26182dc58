package unnamed;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Lists the effects of a track (items, a Vector of EffectSlot shared with its owner) by name.
 */
public class PresetComboBox extends JComboBox {
    public Vector items = new Vector(0);

    public PresetComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value == null ? null : ((EffectSlot) value).getName(), index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * Rebuilds the list from items, so added, removed and renamed effects show; the selected
     * index stays when it is still in range; otherwise the new model keeps its own choice, the
     * first item (callers such as EffectEditorPanel.setEffects need a selection in a non-empty list).
     */
    public final void refreshItems() {
        int selected = getSelectedIndex();
        DefaultComboBoxModel model = new DefaultComboBoxModel(new Vector(items));
        if (selected >= 0 && selected < items.size())
            model.setSelectedItem(items.get(selected));
        setModel(model);
    }
}
