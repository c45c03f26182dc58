package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar of the loop view (EffectsProjectFrame). The view adds itself as listener to the loop
 * items and the main frame to the program items (view switches, effect chains, dialogs, help,
 * exit). MainFrame fills pluginMenus (one per EffectDescriptor category); each starts with a
 * disabled placeholder that the first plug-in removes.
 */
public final class LoopMenu extends JMenuBar
{
    // File
    public JMenuItem newItem;
    public JMenuItem openItem;
    public JMenuItem saveItem;
    public JMenuItem saveAsItem;
    public JMenuItem mixdownItem;
    public JMenuItem descriptionItem;
    public JMenuItem saveChainItem;
    public JMenuItem loadChainItem;
    public JMenuItem closeItem;
    private JMenu recentMenu;
    private JMenuItem[] recentItems = new JMenuItem[0];

    // Edit
    public JMenuItem menu;

    // Track
    public JMenuItem importItem;
    public JMenuItem propertiesItem;
    public JMenuItem clearTrackItem;
    public JMenuItem moveTrackUpItem;
    public JMenuItem moveTrackDownItem;
    public JCheckBoxMenuItem muteItem;
    public JCheckBoxMenuItem soloItem;
    public JMenuItem volumeItem;
    public JMenuItem panItem;

    // Clips
    public JMenuItem addClipItem;
    public JMenuItem removeClipItem;
    public JMenuItem clipPositionItem;

    // Markers
    public JMenuItem editMarkerItem;
    public JMenuItem addMarkerItem;
    public JMenuItem removeMarkerItem;
    public JMenuItem markerListItem;

    // Effects
    public JMenu[] pluginMenus = new JMenu[6];
    public JMenuItem[] pluginItems = new JMenuItem[6];
    public boolean[] pluginEnabled = new boolean[6];
    public JMenuItem editEffectItem;
    public JMenuItem removeEffectItem;
    public JMenuItem moveEffectUpItem;
    public JMenuItem moveEffectDownItem;

    // Process (on the selected track's wave)
    public JMenuItem ratioItem;
    public JMenuItem ratioAltItem;
    public JMenuItem reverseWaveItem;

    // Timing and playback
    public JMenuItem timingItem;
    public JMenuItem playItem;
    public JMenuItem pauseItem;
    public JMenuItem stopItem;
    public JCheckBoxMenuItem loopItem;

    // Program items, handled by MainFrame
    public JMenuItem deleteItem;
    public JMenuItem editItem;
    public JMenuItem moveItem;
    public JMenuItem optionsItem;
    public JMenuItem folderItem;
    public JMenuItem selectItem;
    public JMenuItem cutItem;
    public JMenuItem copyItem;
    public JMenuItem snapItem;
    public JMenuItem trackItem;
    public JMenuItem modeItem;
    public JMenuItem zoomItem;
    public JMenuItem pasteItem2;
    public JMenuItem infoItem;

    public LoopMenu()
    {
        JMenu m = add(new JMenu(Messages.lookupPath("File")));
        newItem = m.add(Messages.lookupPath("New loop"));
        openItem = m.add(Messages.lookupPath("Open loop..."));
        recentMenu = (JMenu) m.add(new JMenu(Messages.lookupPath("Recent loops")));
        saveItem = m.add(Messages.lookupPath("Save loop"));
        saveAsItem = m.add(Messages.lookupPath("Save loop as..."));
        m.addSeparator();
        mixdownItem = m.add(Messages.lookupPath("Mix down to wave..."));
        descriptionItem = m.add(Messages.lookupPath("Loop description..."));
        m.addSeparator();
        saveChainItem = m.add(Messages.lookupPath("Save effect chain..."));
        loadChainItem = m.add(Messages.lookupPath("Load effect chain..."));
        m.addSeparator();
        closeItem = m.add(Messages.lookupPath("Exit"));

        m = add(new JMenu(Messages.lookupPath("Edit")));
        menu = m.add(Messages.lookupPath("Undo"));

        m = add(new JMenu(Messages.lookupPath("Track")));
        importItem = m.add(Messages.lookupPath("Insert wave..."));
        propertiesItem = m.add(Messages.lookupPath("Wave properties..."));
        clearTrackItem = m.add(Messages.lookupPath("Clear track"));
        m.addSeparator();
        moveTrackUpItem = m.add(Messages.lookupPath("Move track up"));
        moveTrackDownItem = m.add(Messages.lookupPath("Move track down"));
        m.addSeparator();
        muteItem = (JCheckBoxMenuItem) m.add(new JCheckBoxMenuItem(Messages.lookupPath("Mute")));
        soloItem = (JCheckBoxMenuItem) m.add(new JCheckBoxMenuItem(Messages.lookupPath("Solo")));
        volumeItem = m.add(Messages.lookupPath("Volume..."));
        panItem = m.add(Messages.lookupPath("Pan..."));

        m = add(new JMenu(Messages.lookupPath("Clips")));
        addClipItem = m.add(Messages.lookupPath("Add clip at start"));
        removeClipItem = m.add(Messages.lookupPath("Remove clip"));
        clipPositionItem = m.add(Messages.lookupPath("Clip position..."));

        m = add(new JMenu(Messages.lookupPath("Markers")));
        editMarkerItem = m.add(Messages.lookupPath("Edit marker..."));
        addMarkerItem = m.add(Messages.lookupPath("Add marker"));
        removeMarkerItem = m.add(Messages.lookupPath("Remove marker"));
        markerListItem = m.add(Messages.lookupPath("Marker list..."));

        m = add(new JMenu(Messages.lookupPath("Effects")));
        for (int i = 0; i < pluginMenus.length; i++)
        {
            pluginMenus[i] = (JMenu) m.add(new JMenu(Messages.lookupPath(EffectDescriptor.effectNames[i])));
            pluginItems[i] = pluginMenus[i].add(Messages.lookupPath("(none)"));
            pluginItems[i].setEnabled(false);
            pluginEnabled[i] = true;
        }
        m.addSeparator();
        editEffectItem = m.add(Messages.lookupPath("Edit effect..."));
        removeEffectItem = m.add(Messages.lookupPath("Remove effect"));
        moveEffectUpItem = m.add(Messages.lookupPath("Move effect up"));
        moveEffectDownItem = m.add(Messages.lookupPath("Move effect down"));

        m = add(new JMenu(Messages.lookupPath("Process")));
        ratioItem = m.add(Messages.lookupPath("Ratio..."));
        ratioAltItem = m.add(Messages.lookupPath("Delay..."));
        reverseWaveItem = m.add(Messages.lookupPath("Reverse"));

        m = add(new JMenu(Messages.lookupPath("Play")));
        playItem = m.add(Messages.lookupPath("Play"));
        pauseItem = m.add(Messages.lookupPath("Pause"));
        stopItem = m.add(Messages.lookupPath("Stop"));
        loopItem = (JCheckBoxMenuItem) m.add(new JCheckBoxMenuItem(Messages.lookupPath("Loop playback"), true));
        m.addSeparator();
        timingItem = m.add(Messages.lookupPath("Tempo and time signature..."));

        m = add(new JMenu(Messages.lookupPath("Options")));
        deleteItem = m.add(Messages.lookupPath("Multitrack view"));
        editItem = m.add(Messages.lookupPath("Wave view"));
        moveItem = m.add(Messages.lookupPath("MIDI view"));
        m.addSeparator();
        optionsItem = m.add(Messages.lookupPath("Options..."));
        folderItem = m.add(Messages.lookupPath("Default folder..."));
        selectItem = m.add(Messages.lookupPath("Audio buffers..."));
        cutItem = m.add(Messages.lookupPath("Input latency..."));
        copyItem = m.add(Messages.lookupPath("Recording settings..."));
        snapItem = m.add(Messages.lookupPath("Look..."));
        trackItem = m.add(Messages.lookupPath("Language..."));
        modeItem = m.add(Messages.lookupPath("Preferences..."));

        m = add(new JMenu(Messages.lookupPath("Help")));
        zoomItem = m.add(Messages.lookupPath("Help..."));
        pasteItem2 = m.add(Messages.lookupPath("About..."));
        infoItem = m.add(Messages.lookupPath("Version..."));

        setStopped();
    }

    /**
     * Rebuilds the recent-loops submenu from the loop list in SessionSettings.
     */
    public final void addMenuItem(ActionListener listener)
    {
        recentMenu.removeAll();
        int count = SessionSettings.recentPluginPaths == null ? 0 : SessionSettings.recentPluginPaths.size();
        recentItems = new JMenuItem[count];
        for (int i = 0; i < count; i++)
        {
            recentItems[i] = recentMenu.add((String) SessionSettings.recentPluginNames.get(i));
            recentItems[i].setToolTipText((String) SessionSettings.recentPluginPaths.get(i));
            recentItems[i].addActionListener(listener);
        }
        recentMenu.setEnabled(count > 0);
    }

    /**
     * Returns the index of a recent-loop item, or -1 for any other source.
     */
    public final int indexOfRecentItem(Object source)
    {
        for (int i = 0; i < recentItems.length; i++)
            if (recentItems[i] == source)
                return i;
        return -1;
    }

    /**
     * Mirrors the transport: while playing only pause and stop are offered.
     */
    public final void setPlaying()
    {
        playItem.setEnabled(false);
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
        pauseItem.setEnabled(false);
        stopItem.setEnabled(true);
    }
}
