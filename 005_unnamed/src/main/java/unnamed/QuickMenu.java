package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar of the MIDI view (SequenceEditor). SequenceEditor handles most items; openItem
 * (exit), exportItem, importItem and pluginItem (the other three views) and forwardedItem1 to 11
 * (the program's dialogs: scales, folders, buffers, input latency, recording, about, help, look,
 * language, preferences, version) go to the main window, which knows some of them by its own
 * names (closeItem, deleteItem, moveItem, selectItem, ...). undoItem and redoItem zoom the key
 * rows in and out; refreshItem is the undo item (also menu). The recent-files slots show the last
 * MIDI files (at most five).
 */
public final class QuickMenu extends JMenuBar
{
	public final JMenuItem newItem = new JMenuItem(Messages.lookupPath("New"));
	public final JMenuItem applyItem = new JMenuItem(Messages.lookupPath("Open..."));
	public final JMenuItem chooseItem = new JMenuItem(Messages.lookupPath("Switch file..."));
	public final JMenuItem saveItem = new JMenuItem(Messages.lookupPath("Save"));
	public final JMenuItem saveAsItem = new JMenuItem(Messages.lookupPath("Save as..."));
	public final JMenuItem saveProjectItem = new JMenuItem(Messages.lookupPath("Close"));
	public final JMenuItem exportMidiItem = new JMenuItem(Messages.lookupPath("Export to wave..."));
	public final JMenuItem openItem = new JMenuItem(Messages.lookupPath("Exit"));
	public final JMenuItem recentItem1 = new JMenuItem();
	public final JMenuItem recentItem2 = new JMenuItem();
	public final JMenuItem recentItem3 = new JMenuItem();
	public final JMenuItem recentItem4 = new JMenuItem();
	public final JMenuItem recentItem5 = new JMenuItem();
	public final JMenuItem recentItem6 = new JMenuItem();
	public final JMenuItem recentItem7 = new JMenuItem();
	public final JMenuItem recentItem8 = new JMenuItem();
	public final JMenuItem recentItem9 = new JMenuItem();
	public final JMenuItem recentItem10 = new JMenuItem();

	public final JMenuItem refreshItem = new JMenuItem(Messages.lookupPath("Undo"));
	public final JMenuItem insertNoteItem = new JMenuItem(Messages.lookupPath("Insert note..."));
	public final JMenuItem editEventItem = new JMenuItem(Messages.lookupPath("Edit event..."));
	public final JMenuItem selectAllItem = new JMenuItem(Messages.lookupPath("Delete events"));
	public final JMenuItem quantizeItem = new JMenuItem(Messages.lookupPath("Quantize"));
	public final JMenuItem stepForwardItem = new JMenuItem(Messages.lookupPath("Text..."));
	public final JMenuItem metaTextItem = new JMenuItem(Messages.lookupPath("Event list..."));
	public final JMenuItem stepBackItem = new JMenuItem(Messages.lookupPath("Insert event"));
	public final JMenuItem seekStartItem = new JMenuItem(Messages.lookupPath("Delete event"));
	public final JMenuItem editItem = new JMenuItem(Messages.lookupPath("Lyrics order"));
	public final JMenuItem addPieceItem = new JMenuItem(Messages.lookupPath("Add lyric"));
	public final JMenuItem editSelectedItem = new JMenuItem(Messages.lookupPath("Edit lyric..."));
	public final JMenuItem removePieceItem = new JMenuItem(Messages.lookupPath("Remove lyric"));

	public final JMenuItem zoomInItem = new JMenuItem(Messages.lookupPath("Zoom in"));
	public final JMenuItem zoomOutItem = new JMenuItem(Messages.lookupPath("Zoom out"));
	public final JMenuItem zoomFitItem = new JMenuItem(Messages.lookupPath("Zoom to fit"));
	public final JMenuItem zoomAxis1Item = new JMenuItem(Messages.lookupPath("Zoom in at selection start"));
	public final JMenuItem zoomAxis2Item = new JMenuItem(Messages.lookupPath("Zoom in at selection middle"));
	public final JMenuItem zoomAxis3Item = new JMenuItem(Messages.lookupPath("Zoom in at selection end"));
	public final JMenuItem tallerKeysItem = new JMenuItem(Messages.lookupPath("Taller keys"));
	public final JMenuItem shorterKeysItem = new JMenuItem(Messages.lookupPath("Shorter keys"));
	public final JMenuItem exportItem = new JMenuItem(Messages.lookupPath("Multitrack view"));
	public final JMenuItem importItem = new JMenuItem(Messages.lookupPath("Wave view"));
	public final JMenuItem pluginItem = new JMenuItem(Messages.lookupPath("Loop view"));

	public final JMenuItem addTrackItem = new JMenuItem(Messages.lookupPath("Add track..."));
	public final JMenuItem editTrackItem = new JMenuItem(Messages.lookupPath("Rename track..."));
	public final JMenuItem copyItem = new JMenuItem(Messages.lookupPath("Delete tracks"));
	public final JCheckBoxMenuItem showTracksItem = new JCheckBoxMenuItem(Messages.lookupPath("Only tracks of the chosen channels"));

	public final JMenuItem timingItem = new JMenuItem(Messages.lookupPath("Tempo and metre..."));
	public final ResolutionItem resolution1Item = new ResolutionItem(1);
	public final ResolutionItem resolution2Item = new ResolutionItem(2);
	public final ResolutionItem resolution4Item = new ResolutionItem(4);
	public final ResolutionItem resolution8Item = new ResolutionItem(8);
	public final ResolutionItem resolution16Item = new ResolutionItem(16);
	public final ResolutionItem resolution32Item = new ResolutionItem(32);

	public final JMenuItem playItem = new JMenuItem(Messages.lookupPath("Play"));
	public final JMenuItem pauseItem = new JMenuItem(Messages.lookupPath("Pause"));
	public final JMenuItem stopItem = new JMenuItem(Messages.lookupPath("Stop"));
	public final JMenuItem playViewItem = new JMenuItem(Messages.lookupPath("Play visible part"));
	public final JMenuItem playCursorItem = new JMenuItem(Messages.lookupPath("Play selection"));
	public final JMenuItem resetViewItem = new JMenuItem(Messages.lookupPath("Go to start"));
	public final JMenuItem advanceItem = new JMenuItem(Messages.lookupPath("Go to end"));

	public final JMenuItem saveAudioItem = new JMenuItem(Messages.lookupPath("Record audio along..."));
	public final JMenuItem trackSetupItem = new JMenuItem(Messages.lookupPath("Recording input..."));
	public final JMenuItem formatItem = new JMenuItem(Messages.lookupPath("Recording format..."));

	public final JMenuItem forwardedItem1 = new JMenuItem(Messages.lookupPath("Scales..."));
	public final JMenuItem forwardedItem2 = new JMenuItem(Messages.lookupPath("Folders..."));
	public final JMenuItem forwardedItem3 = new JMenuItem(Messages.lookupPath("Audio buffers..."));
	public final JMenuItem forwardedItem4 = new JMenuItem(Messages.lookupPath("Input latency..."));
	public final JMenuItem forwardedItem5 = new JMenuItem(Messages.lookupPath("Recording settings..."));
	public final JMenuItem forwardedItem6 = new JMenuItem(Messages.lookupPath("About..."));
	public final JMenuItem forwardedItem7 = new JMenuItem(Messages.lookupPath("Help..."));
	public final JMenuItem forwardedItem8 = new JMenuItem(Messages.lookupPath("Look..."));
	public final JMenuItem forwardedItem9 = new JMenuItem(Messages.lookupPath("Language..."));
	public final JMenuItem forwardedItem10 = new JMenuItem(Messages.lookupPath("Preferences..."));
	public final JMenuItem forwardedItem11 = new JMenuItem(Messages.lookupPath("Version..."));

	/** The undo item, as the main window registers it with the undo manager. */
	public final JMenuItem menu = refreshItem;
	public final JMenuItem closeItem = openItem;
	public final JMenuItem deleteItem = exportItem;
	public final JMenuItem moveItem = pluginItem;
	public final JMenuItem selectItem = forwardedItem3;
	public final JMenuItem cutItem = forwardedItem4;
	public final JMenuItem pasteItem2 = forwardedItem6;
	public final JMenuItem zoomItem = forwardedItem7;
	public final JMenuItem snapItem = forwardedItem8;
	public final JMenuItem trackItem = forwardedItem9;
	public final JMenuItem modeItem = forwardedItem10;
	public final JMenuItem infoItem = forwardedItem11;

	private final JMenuItem[] recentItems = {recentItem1, recentItem2, recentItem3, recentItem4, recentItem5,
		recentItem6, recentItem7, recentItem8, recentItem9, recentItem10};
	private SequenceEditor owner;

	public QuickMenu()
	{
		super();
		JMenu file = add(new JMenu(Messages.lookupPath("File")));
		file.add(newItem);
		file.add(applyItem);
		file.add(chooseItem);
		file.addSeparator();
		for (int i = 0; i < recentItems.length; i++)
		{
			recentItems[i].setVisible(false);
			file.add(recentItems[i]);
		}
		file.addSeparator();
		file.add(saveItem);
		file.add(saveAsItem);
		file.add(saveProjectItem);
		file.addSeparator();
		file.add(exportMidiItem);
		file.addSeparator();
		file.add(openItem);
		JMenu edit = add(new JMenu(Messages.lookupPath("Edit")));
		refreshItem.setEnabled(false);
		edit.add(refreshItem);
		edit.addSeparator();
		edit.add(insertNoteItem);
		edit.add(editEventItem);
		edit.add(selectAllItem);
		edit.add(quantizeItem);
		edit.add(stepForwardItem);
		edit.addSeparator();
		edit.add(metaTextItem);
		edit.add(stepBackItem);
		edit.add(seekStartItem);
		edit.addSeparator();
		edit.add(editItem);
		edit.add(addPieceItem);
		edit.add(editSelectedItem);
		edit.add(removePieceItem);
		JMenu view = add(new JMenu(Messages.lookupPath("View")));
		view.add(zoomInItem);
		view.add(zoomOutItem);
		view.add(zoomFitItem);
		view.add(zoomAxis1Item);
		view.add(zoomAxis2Item);
		view.add(zoomAxis3Item);
		view.add(tallerKeysItem);
		view.add(shorterKeysItem);
		view.addSeparator();
		view.add(exportItem);
		view.add(importItem);
		view.add(pluginItem);
		JMenu track = add(new JMenu(Messages.lookupPath("Track")));
		track.add(addTrackItem);
		track.add(editTrackItem);
		track.add(copyItem);
		track.add(showTracksItem);
		JMenu timing = add(new JMenu(Messages.lookupPath("Timing")));
		timing.add(timingItem);
		timing.addSeparator();
		timing.add(resolution1Item);
		timing.add(resolution2Item);
		timing.add(resolution4Item);
		timing.add(resolution8Item);
		timing.add(resolution16Item);
		timing.add(resolution32Item);
		JMenu play = add(new JMenu(Messages.lookupPath("Play")));
		play.add(playItem);
		play.add(pauseItem);
		play.add(stopItem);
		play.add(playViewItem);
		play.add(playCursorItem);
		play.add(resetViewItem);
		play.add(advanceItem);
		JMenu record = add(new JMenu(Messages.lookupPath("Record")));
		record.add(saveAudioItem);
		record.add(trackSetupItem);
		record.add(formatItem);
		JMenu options = add(new JMenu(Messages.lookupPath("Options")));
		options.add(forwardedItem1);
		options.add(forwardedItem2);
		options.add(forwardedItem3);
		options.add(forwardedItem4);
		options.add(forwardedItem5);
		options.add(forwardedItem8);
		options.add(forwardedItem9);
		options.add(forwardedItem10);
		JMenu help = add(new JMenu(Messages.lookupPath("Help")));
		help.add(forwardedItem7);
		help.add(forwardedItem6);
		help.add(forwardedItem11);
		setStopped();
		setSelectionEnabled(false);
	}

	public final void setOwner(SequenceEditor owner)
	{
		this.owner = owner;
	}

	/**
	 * Shows the last MIDI files (at most five) in the recent slots, each once with the listener.
	 */
	public final void apply(ActionListener listener)
	{
		int count = SessionSettings.recentImportPaths == null ? 0 : Math.min(Math.min(SessionSettings.recentImportNames.size(), SessionSettings.recentImportPaths.size()), 5);
		for (int i = 0; i < recentItems.length; i++)
		{
			recentItems[i].setVisible(i < count);
			if (i < count)
			{
				recentItems[i].setText((i + 1) + " " + SessionSettings.recentImportNames.get(i));
				recentItems[i].setToolTipText((String)SessionSettings.recentImportPaths.get(i));
			}
			recentItems[i].removeActionListener(listener);
			recentItems[i].addActionListener(listener);
		}
	}

	/** The main window's name for apply. */
	public final void addMenuItem(ActionListener listener)
	{
		apply(listener);
	}

	/** Recent slot index (from 0), or null. */
	public final JMenuItem getRecentItem(int index)
	{
		return index >= 0 && index < recentItems.length ? recentItems[index] : null;
	}

	public final void setPlaying(boolean selection, boolean view)
	{
		playItem.setEnabled(false);
		playViewItem.setEnabled(false);
		playCursorItem.setEnabled(false);
		pauseItem.setEnabled(true);
		stopItem.setEnabled(true);
	}

	public final void setPaused()
	{
		playItem.setEnabled(true);
		pauseItem.setEnabled(false);
		stopItem.setEnabled(true);
	}

	public final void setStopped()
	{
		playItem.setEnabled(true);
		playViewItem.setEnabled(true);
		pauseItem.setEnabled(false);
		stopItem.setEnabled(false);
	}

	/** The items that need a selected range. */
	public final void setSelectionEnabled(boolean enabled)
	{
		zoomAxis1Item.setEnabled(enabled);
		zoomAxis2Item.setEnabled(enabled);
		zoomAxis3Item.setEnabled(enabled);
		playCursorItem.setEnabled(enabled);
	}
}
