package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup of the wave view's waveform panel. TrackEditorPanel2 hides the open item over the wave
 * itself and every other item while no wave is open; AudioEditorWindow handles the items.
 */
public final class ContextMenuBuilder extends JPopupMenu
{
    public JMenuItem openItem;
    public JMenuItem saveTrackItem;
    public JMenuItem saveAsItem;
    public JMenuItem saveItem;
    public JMenuItem copyItem;
    public JMenuItem pasteItem;
    public JMenuItem cutItem;
    public JMenuItem envelopeOneItem;
    public JMenuItem envelopeTwoItem;
    /**
     * Where the popup was opened, in waveform panel coordinates.
     */
    public int posX;
    public int posY;

    public ContextMenuBuilder()
    {
        openItem = add(Messages.lookupPath("Open..."));
        addSeparator();
        saveTrackItem = add(Messages.lookupPath("Save"));
        saveAsItem = add(Messages.lookupPath("Save as..."));
        saveItem = add(Messages.lookupPath("Close"));
        addSeparator();
        copyItem = add(Messages.lookupPath("Selection..."));
        pasteItem = add(Messages.lookupPath("Wave details..."));
        cutItem = add(Messages.lookupPath("Convert format..."));
        addSeparator();
        envelopeOneItem = add(Messages.lookupPath("Volume envelope"));
        envelopeTwoItem = add(Messages.lookupPath("Pan envelope"));
    }

    public final JMenuItem getOpenItem() { return openItem; }
    public final JMenuItem getSaveItem() { return saveItem; }
    public final JMenuItem getSaveTrackItem() { return saveTrackItem; }
    public final JMenuItem getSaveAsItem() { return saveAsItem; }
    public final JMenuItem getCutItem() { return cutItem; }
    public final JMenuItem getCopyItem() { return copyItem; }
    public final JMenuItem getPasteItem() { return pasteItem; }
    public final JMenuItem getEnvelopeOneItem() { return envelopeOneItem; }
    public final JMenuItem getEnvelopeTwoItem() { return envelopeTwoItem; }
}
