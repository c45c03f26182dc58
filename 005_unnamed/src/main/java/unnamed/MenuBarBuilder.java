package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar of the single-wave view (AudioEditorWindow). The window adds itself as listener to the
 * wave items and the main frame to the program items. MainFrame fills pluginMenus (one per
 * EffectDescriptor category) and pluginGroup (generators); each starts with a disabled placeholder
 * that the first plug-in removes.
 */
public final class MenuBarBuilder extends JMenuBar
{
    // File
    public JMenuItem openItem;
    public JMenuItem saveItem;
    public JMenuItem saveTrackItem;
    public JMenuItem saveAsItem;
    public JMenuItem revertItem;
    public JMenuItem pasteItem;
    public JMenuItem cutItem;
    private JMenu recentMenu;
    private JMenuItem[] recentItems = new JMenuItem[0];

    // Edit
    public JMenuItem undoItem;
    public JMenuItem selectionTaskItem;
    public JMenuItem copyItem;
    public JMenuItem trimItem;

    // View
    public JMenuItem zoomInItem;
    public JMenuItem zoomOutItem;
    public JMenuItem zoomFitItem;
    public JMenuItem zoomLeftItem;
    public JMenuItem zoomCenterItem;
    public JMenuItem zoomRightItem;
    public JMenuItem zoomSettingsItem;
    public JMenuItem linearScaleItem;
    public JMenuItem decibelScaleItem;
    public JCheckBoxMenuItem envelopeOneItem;
    public JCheckBoxMenuItem envelopeTwoItem;
    public JCheckBoxMenuItem envelopeThreeItem;
    public JCheckBoxMenuItem envelopeFourItem;

    // Markers
    public JMenuItem editMarkerItem;
    public JMenuItem addMarkItem;
    public JMenuItem removeMarkerItem;
    public JMenuItem markerListItem;

    // Play
    public JMenuItem playItem;
    public JMenuItem pauseItem;
    public JMenuItem stopItem;
    public JMenuItem playVisibleItem;
    public JMenuItem playFromCursorItem;
    public JMenuItem toStartItem;
    public JMenuItem toEndItem;
    public JMenuItem outputDeviceItem;

    // Effects
    public JMenuItem editEffectItem;
    public JMenuItem removeEffectItem;
    public JMenuItem moveEffectUpItem;
    public JMenuItem moveEffectDownItem;
    public JMenuItem effectResponseItem;
    public JMenuItem effectPreviewItem;
    public JMenuItem reorderEffectItem;
    public JMenuItem applyEffectsItem;
    public JMenu[] pluginMenus = new JMenu[6];
    public JMenuItem[] pluginItems = new JMenuItem[6];
    public boolean[] pluginEnabled = new boolean[6];

    // Process
    public JMenuItem projectExportItem;
    public JMenuItem customExportItem;
    public JMenuItem delayItem;
    public JMenuItem partialExportItem;
    public JMenuItem normalizeItem;
    public JMenuItem panItem;
    public JMenuItem envelopeFormItem;

    // Generators
    public JMenu pluginGroup;
    public JMenuItem defaultItem;
    public boolean defaultFlag;

    // Program items, handled by MainFrame
    public JMenuItem primaryViewItem;
    public JMenuItem tertiaryViewItem;
    public JMenuItem quaternaryViewItem;
    public JMenuItem saveChainItem;
    public JMenuItem loadChainItem;
    public JMenuItem optionsItem;
    public JMenuItem folderItem;
    public JMenuItem buffersItem;
    public JMenuItem latencyItem;
    public JMenuItem recordingItem;
    public JMenuItem formatItem;
    public JMenuItem languageItem;
    public JMenuItem preferencesItem;
    public JMenuItem exitItem;
    public JMenuItem helpItem;
    public JMenuItem aboutItem;
    public JMenuItem infoItem;

    private boolean selectionEnabled;

    public MenuBarBuilder()
    {
        JMenu menu = add(new JMenu(Messages.lookupPath("File")));
        openItem = menu.add(Messages.lookupPath("Open..."));
        recentMenu = (JMenu) menu.add(new JMenu(Messages.lookupPath("Recent files")));
        revertItem = menu.add(Messages.lookupPath("Switch to open wave..."));
        saveTrackItem = menu.add(Messages.lookupPath("Save"));
        saveAsItem = menu.add(Messages.lookupPath("Save as..."));
        saveItem = menu.add(Messages.lookupPath("Close"));
        menu.addSeparator();
        pasteItem = menu.add(Messages.lookupPath("Wave details..."));
        cutItem = menu.add(Messages.lookupPath("Convert format..."));
        menu.addSeparator();
        saveChainItem = menu.add(Messages.lookupPath("Save effect chain..."));
        loadChainItem = menu.add(Messages.lookupPath("Load effect chain..."));
        menu.addSeparator();
        exitItem = menu.add(Messages.lookupPath("Exit"));

        menu = add(new JMenu(Messages.lookupPath("Edit")));
        undoItem = menu.add(Messages.lookupPath("Undo"));
        menu.addSeparator();
        selectionTaskItem = menu.add(Messages.lookupPath("Delete selection"));
        copyItem = menu.add(Messages.lookupPath("Selection..."));
        trimItem = menu.add(Messages.lookupPath("Delete envelope points in selection"));

        menu = add(new JMenu(Messages.lookupPath("View")));
        zoomInItem = menu.add(Messages.lookupPath("Zoom in"));
        zoomOutItem = menu.add(Messages.lookupPath("Zoom out"));
        zoomFitItem = menu.add(Messages.lookupPath("Zoom to fit"));
        zoomLeftItem = menu.add(Messages.lookupPath("Zoom in at selection start"));
        zoomCenterItem = menu.add(Messages.lookupPath("Zoom in at selection middle"));
        zoomRightItem = menu.add(Messages.lookupPath("Zoom in at selection end"));
        menu.addSeparator();
        zoomSettingsItem = menu.add(Messages.lookupPath("Grid settings..."));
        menu.addSeparator();
        linearScaleItem = menu.add(Messages.lookupPath("Linear scale"));
        decibelScaleItem = menu.add(Messages.lookupPath("Decibel scale"));
        menu.addSeparator();
        envelopeOneItem = (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Volume envelope")));
        envelopeTwoItem = (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Pan envelope")));
        envelopeThreeItem = (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Dry envelope")));
        envelopeFourItem = (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Wet envelope")));

        menu = add(new JMenu(Messages.lookupPath("Markers")));
        editMarkerItem = menu.add(Messages.lookupPath("Edit marker..."));
        addMarkItem = menu.add(Messages.lookupPath("Add marker"));
        removeMarkerItem = menu.add(Messages.lookupPath("Remove marker"));
        markerListItem = menu.add(Messages.lookupPath("Marker list..."));

        menu = add(new JMenu(Messages.lookupPath("Play")));
        playItem = menu.add(Messages.lookupPath("Play"));
        pauseItem = menu.add(Messages.lookupPath("Pause"));
        stopItem = menu.add(Messages.lookupPath("Stop"));
        playVisibleItem = menu.add(Messages.lookupPath("Play visible"));
        playFromCursorItem = menu.add(Messages.lookupPath("Play selection"));
        toStartItem = menu.add(Messages.lookupPath("To start"));
        toEndItem = menu.add(Messages.lookupPath("To end"));
        menu.addSeparator();
        outputDeviceItem = menu.add(Messages.lookupPath("Output device..."));

        menu = add(new JMenu(Messages.lookupPath("Effects")));
        for (int i = 0; i < pluginMenus.length; i++)
        {
            pluginMenus[i] = (JMenu) menu.add(new JMenu(Messages.lookupPath(EffectDescriptor.effectNames[i])));
            pluginItems[i] = pluginMenus[i].add(Messages.lookupPath("(none)"));
            pluginItems[i].setEnabled(false);
            pluginEnabled[i] = true;
        }
        menu.addSeparator();
        editEffectItem = menu.add(Messages.lookupPath("Edit effect..."));
        removeEffectItem = menu.add(Messages.lookupPath("Remove effect"));
        moveEffectUpItem = menu.add(Messages.lookupPath("Move effect up"));
        moveEffectDownItem = menu.add(Messages.lookupPath("Move effect down"));
        effectResponseItem = menu.add(Messages.lookupPath("Effect time range..."));
        effectPreviewItem = menu.add(Messages.lookupPath("Effect bypass..."));
        menu.addSeparator();
        reorderEffectItem = menu.add(Messages.lookupPath("Render effect into wave"));
        applyEffectsItem = menu.add(Messages.lookupPath("Render envelopes and effects into wave"));

        menu = add(new JMenu(Messages.lookupPath("Process")));
        normalizeItem = menu.add(Messages.lookupPath("Reverse"));
        panItem = menu.add(Messages.lookupPath("Pan..."));
        delayItem = menu.add(Messages.lookupPath("Delay..."));
        partialExportItem = menu.add(Messages.lookupPath("Trim..."));
        projectExportItem = menu.add(Messages.lookupPath("Spectral profile..."));
        customExportItem = menu.add(Messages.lookupPath("Ratio..."));
        envelopeFormItem = menu.add(Messages.lookupPath("Mix sample at peaks..."));

        pluginGroup = add(new JMenu(Messages.lookupPath("Generators")));
        defaultItem = pluginGroup.add(Messages.lookupPath("(none)"));
        defaultItem.setEnabled(false);
        defaultFlag = true;

        menu = add(new JMenu(Messages.lookupPath("Options")));
        primaryViewItem = menu.add(Messages.lookupPath("Multitrack view"));
        tertiaryViewItem = menu.add(Messages.lookupPath("Loop view"));
        quaternaryViewItem = menu.add(Messages.lookupPath("MIDI view"));
        menu.addSeparator();
        optionsItem = menu.add(Messages.lookupPath("Options..."));
        folderItem = menu.add(Messages.lookupPath("Default folder..."));
        buffersItem = menu.add(Messages.lookupPath("Audio buffers..."));
        latencyItem = menu.add(Messages.lookupPath("Input latency..."));
        recordingItem = menu.add(Messages.lookupPath("Recording settings..."));
        formatItem = menu.add(Messages.lookupPath("Look..."));
        languageItem = menu.add(Messages.lookupPath("Language..."));
        preferencesItem = menu.add(Messages.lookupPath("Preferences..."));

        menu = add(new JMenu(Messages.lookupPath("Help")));
        helpItem = menu.add(Messages.lookupPath("Help..."));
        aboutItem = menu.add(Messages.lookupPath("About..."));
        infoItem = menu.add(Messages.lookupPath("Version..."));

        setSelectionEnabled(false);
        setStopped();
    }

    /**
     * Rebuilds the recent-files submenu from the wave list in SessionSettings.
     */
    public final void buildRecentFiles(ActionListener listener)
    {
        recentMenu.removeAll();
        recentItems = new JMenuItem[SessionSettings.recentExportCount()];
        for (int i = 0; i < recentItems.length; i++)
        {
            recentItems[i] = recentMenu.add(SessionSettings.recentExportName(i));
            recentItems[i].setToolTipText(SessionSettings.recentExportPath(i));
            recentItems[i].addActionListener(listener);
        }
        recentMenu.setEnabled(recentItems.length > 0);
    }

    /**
     * Returns null for an index the menu holds no item for.
     */
    public final JMenuItem getRecentFileItem(int index)
    {
        return index >= 0 && index < recentItems.length ? recentItems[index] : null;
    }

    public final JMenuItem getUndoItem() { return undoItem; }
    public final JMenuItem getZoomInItem() { return zoomInItem; }
    public final JMenuItem getZoomOutItem() { return zoomOutItem; }
    public final JMenuItem getZoomLeftItem() { return zoomLeftItem; }
    public final JMenuItem getZoomCenterItem() { return zoomCenterItem; }
    public final JMenuItem getZoomRightItem() { return zoomRightItem; }
    public final JCheckBoxMenuItem getEnvelopeOneItem() { return envelopeOneItem; }
    public final JCheckBoxMenuItem getEnvelopeTwoItem() { return envelopeTwoItem; }
    public final JCheckBoxMenuItem getEnvelopeThreeItem() { return envelopeThreeItem; }
    public final JCheckBoxMenuItem getEnvelopeFourItem() { return envelopeFourItem; }

    /**
     * Items that need a non-empty selection follow it.
     */
    public final void setSelectionEnabled(boolean enabled)
    {
        selectionEnabled = enabled;
        zoomLeftItem.setEnabled(enabled);
        zoomCenterItem.setEnabled(enabled);
        zoomRightItem.setEnabled(enabled);
        selectionTaskItem.setEnabled(enabled);
        trimItem.setEnabled(enabled);
        playFromCursorItem.setEnabled(enabled && playItem.isEnabled());
    }

    /**
     * Mirrors the transport: while playing only pause and stop are offered.
     */
    public final void setPlaying(boolean selection, boolean visible)
    {
        playItem.setEnabled(false);
        playVisibleItem.setEnabled(false);
        playFromCursorItem.setEnabled(false);
        pauseItem.setEnabled(true);
        stopItem.setEnabled(true);
    }

    public final void setPaused()
    {
        playItem.setEnabled(true);
        pauseItem.setEnabled(false);
    }

    public final void setStopped()
    {
        playItem.setEnabled(true);
        playVisibleItem.setEnabled(true);
        playFromCursorItem.setEnabled(selectionEnabled);
        pauseItem.setEnabled(false);
        stopItem.setEnabled(true);
    }
}
