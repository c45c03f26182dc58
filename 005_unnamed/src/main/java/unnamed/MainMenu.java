package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar of the multitrack view. The file, view-switch, effect-chain, settings and help items
 * are handled by the main frame; the other items by EditorFrame. Item labels go through
 * Messages.lookupPath.
 */
public final class MainMenu extends JMenuBar {

	/**
	 * A check item whose state goes into undo records with the strip it mirrors.
	 */
	static final class StateItem extends JCheckBoxMenuItem implements ReleasablePersistable {

		StateItem(String text) {
			super(text);
		}

		public boolean writeTo(WriteInterface wi) {
			try {
				wi.writeBoolean(isSelected());
				return true;
			} catch (IOException e) {
				System.out.println("MainMenu.StateItem.writeTo: " + e);
				return false;
			}
		}

		public boolean readFrom(ReadInterface ri) {
			try {
				setSelected(ri.readBoolean());
				return true;
			} catch (IOException e) {
				System.out.println("MainMenu.StateItem.readFrom: " + e);
				return false;
			}
		}

		public boolean release() {
			return true;
		}
	}

	// file (main frame)
	public JMenuItem newItem, openItem, saveItem, saveAsItem, exitItem;
	JMenu recentSessionsMenu;
	private JMenuItem[] recentItems= new JMenuItem[0];
	// view switches (main frame): MIDI, wave and loop view
	public JMenuItem quaternaryViewItem, secondaryViewItem, tertiaryViewItem;
	// insert a file as a clip (main frame), effect chain save and load (main frame)
	public JMenuItem insertFileItem, saveChainItem, loadChainItem;
	// settings and help (main frame)
	public JMenuItem preferencesItem, audioSettingsItem, languageItem, skinItem, helpItem, manualItem, tutorialItem, websiteItem, updateItem, registerItem, aboutItem;

	// undo (UndoManager rewrites its text)
	public JMenuItem revertItem;
	// zoom
	public JMenuItem zoomInItem, zoomOutItem, increaseHeightItem, decreaseHeightItem, fitAllItem, zoomSelectionStartItem, zoomSelectionItem, zoomSelectionEndItem;
	// transport
	public JMenuItem playItem, pauseItem, stopItem, playViewItem, playSelectionItem, toStartItem, toEndItem, recordItem;
	// session
	public JMenuItem saveMixItem, audioFormatItem, inputDeviceItem;
	// markers and grid
	public JMenuItem addMarkerItem, removeMarkerItem, editMarkerItem, clearMarkersItem, gridItem;
	// tracks
	public JMenuItem trackSettingsItem, trackDetailsItem, outputItem, cropItem, moveUpItem, moveDownItem, clearTrackItem;
	public StateItem muteItem, armItem;
	public JCheckBoxMenuItem soloItem, volumeEnvelopeItem, panEnvelopeItem, dryEnvelopeItem, wetEnvelopeItem;
	// clips
	public JMenuItem cutWaveItem, copyWaveItem, pasteWaveItem, repeatWaveItem, waveInfoItem, deleteWaveItem, mergeWavesItem, splitWaveItem, editWaveItem;
	public JCheckBoxMenuItem waveMuteItem, waveLockItem;
	// effects
	public JMenuItem editEffectItem, removeEffectItem, effectUpItem, effectDownItem, effectDetailsItem, applyEffectsItem, copyTrackSettingsItem, pasteTrackSettingsItem;
	public JMenu[] pluginMenus= new JMenu[EffectDescriptor.effectNames.length];
	public JMenuItem[] pluginItems= new JMenuItem[EffectDescriptor.effectNames.length];
	public boolean[] pluginEnabled= new boolean[EffectDescriptor.effectNames.length];

	public MainMenu() {

		JMenu menu= add(new JMenu(Messages.lookupPath("File")));
		newItem= menu.add(Messages.lookupPath("New Session"));
		openItem= menu.add(Messages.lookupPath("Open Session..."));
		recentSessionsMenu= new JMenu(Messages.lookupPath("Recent Sessions"));
		menu.add(recentSessionsMenu);
		saveItem= menu.add(Messages.lookupPath("Save Session"));
		saveAsItem= menu.add(Messages.lookupPath("Save Session As..."));
		menu.addSeparator();
		saveMixItem= menu.add(Messages.lookupPath("Mix Down..."));
		audioFormatItem= menu.add(Messages.lookupPath("Audio Format..."));
		menu.addSeparator();
		exitItem= menu.add(Messages.lookupPath("Exit"));

		menu= add(new JMenu(Messages.lookupPath("Edit")));
		revertItem= menu.add(Messages.lookupPath("Undo"));
		revertItem.setEnabled(false);
		menu.addSeparator();
		cutWaveItem= menu.add(Messages.lookupPath("Clip Properties..."));
		pasteWaveItem= menu.add(Messages.lookupPath("Move Clip To..."));
		copyWaveItem= menu.add(Messages.lookupPath("Clip File Path..."));
		waveMuteItem= (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Mute Clip")));
		waveLockItem= (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Solo Clip")));
		repeatWaveItem= menu.add(Messages.lookupPath("Repeat Clip..."));
		waveInfoItem= menu.add(Messages.lookupPath("Copy Clip File"));
		deleteWaveItem= menu.add(Messages.lookupPath("Delete Clip"));
		menu.addSeparator();
		mergeWavesItem= menu.add(Messages.lookupPath("Cut Selection"));
		splitWaveItem= menu.add(Messages.lookupPath("Remove Clips And Files"));
		menu.addSeparator();
		editWaveItem= menu.add(Messages.lookupPath("Edit Clip"));

		menu= add(new JMenu(Messages.lookupPath("View")));
		zoomInItem= menu.add(Messages.lookupPath("Zoom In"));
		zoomOutItem= menu.add(Messages.lookupPath("Zoom Out"));
		increaseHeightItem= menu.add(Messages.lookupPath("Increase Height"));
		decreaseHeightItem= menu.add(Messages.lookupPath("Decrease Height"));
		fitAllItem= menu.add(Messages.lookupPath("Fit All"));
		zoomSelectionStartItem= menu.add(Messages.lookupPath("Zoom To Selection Start"));
		zoomSelectionItem= menu.add(Messages.lookupPath("Zoom To Selection"));
		zoomSelectionEndItem= menu.add(Messages.lookupPath("Zoom To Selection End"));
		menu.addSeparator();
		quaternaryViewItem= menu.add(Messages.lookupPath("MIDI View"));
		secondaryViewItem= menu.add(Messages.lookupPath("Wave View"));
		tertiaryViewItem= menu.add(Messages.lookupPath("Loop View"));

		menu= add(new JMenu(Messages.lookupPath("Track")));
		insertFileItem= menu.add(Messages.lookupPath("Insert File..."));
		menu.addSeparator();
		trackSettingsItem= menu.add(Messages.lookupPath("Volume..."));
		trackDetailsItem= menu.add(Messages.lookupPath("Pan..."));
		muteItem= (StateItem) menu.add(new StateItem(Messages.lookupPath("Mute")));
		soloItem= (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Solo")));
		armItem= (StateItem) menu.add(new StateItem(Messages.lookupPath("Arm For Recording")));
		volumeEnvelopeItem= (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Volume Envelope")));
		panEnvelopeItem= (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Pan Envelope")));
		cropItem= menu.add(Messages.lookupPath("Remove Envelope Points In Selection"));
		outputItem= menu.add(Messages.lookupPath("Input Device..."));
		menu.addSeparator();
		moveUpItem= menu.add(Messages.lookupPath("Move Up"));
		moveDownItem= menu.add(Messages.lookupPath("Move Down"));
		clearTrackItem= menu.add(Messages.lookupPath("Clear Track"));

		menu= add(new JMenu(Messages.lookupPath("Effects")));
		for (int i= 0; i < pluginMenus.length; i++) {
			pluginMenus[i]= (JMenu) menu.add(new JMenu(Messages.lookupPath(EffectDescriptor.effectNames[i])));
			pluginItems[i]= pluginMenus[i].add(Messages.lookupPath("(none)"));
			pluginItems[i].setEnabled(false);
			pluginEnabled[i]= true;
		}
		menu.addSeparator();
		editEffectItem= menu.add(Messages.lookupPath("Edit Effect..."));
		removeEffectItem= menu.add(Messages.lookupPath("Remove Effect"));
		effectUpItem= menu.add(Messages.lookupPath("Move Effect Up"));
		effectDownItem= menu.add(Messages.lookupPath("Move Effect Down"));
		effectDetailsItem= menu.add(Messages.lookupPath("Effect Start And End..."));
		copyTrackSettingsItem= menu.add(Messages.lookupPath("Effect Dry Mix..."));
		pasteTrackSettingsItem= menu.add(Messages.lookupPath("Effect Wet Mix..."));
		dryEnvelopeItem= (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Dry Envelope")));
		wetEnvelopeItem= (JCheckBoxMenuItem) menu.add(new JCheckBoxMenuItem(Messages.lookupPath("Wet Envelope")));
		menu.addSeparator();
		applyEffectsItem= menu.add(Messages.lookupPath("Apply Effects..."));
		menu.addSeparator();
		saveChainItem= menu.add(Messages.lookupPath("Save Effect Chain..."));
		loadChainItem= menu.add(Messages.lookupPath("Load Effect Chain..."));

		menu= add(new JMenu(Messages.lookupPath("Markers")));
		addMarkerItem= menu.add(Messages.lookupPath("Add Marker"));
		removeMarkerItem= menu.add(Messages.lookupPath("Remove Marker"));
		editMarkerItem= menu.add(Messages.lookupPath("Edit Marker..."));
		clearMarkersItem= menu.add(Messages.lookupPath("Markers..."));
		menu.addSeparator();
		gridItem= menu.add(Messages.lookupPath("Grid..."));

		menu= add(new JMenu(Messages.lookupPath("Transport")));
		playItem= menu.add(Messages.lookupPath("Play"));
		playViewItem= menu.add(Messages.lookupPath("Play View"));
		playSelectionItem= menu.add(Messages.lookupPath("Play Selection"));
		pauseItem= menu.add(Messages.lookupPath("Pause"));
		stopItem= menu.add(Messages.lookupPath("Stop"));
		toStartItem= menu.add(Messages.lookupPath("To Start"));
		toEndItem= menu.add(Messages.lookupPath("To End"));
		recordItem= menu.add(Messages.lookupPath("Record"));
		menu.addSeparator();
		inputDeviceItem= menu.add(Messages.lookupPath("Output Device..."));

		menu= add(new JMenu(Messages.lookupPath("Options")));
		preferencesItem= menu.add(Messages.lookupPath("Options..."));
		audioSettingsItem= menu.add(Messages.lookupPath("Default Folder..."));
		languageItem= menu.add(Messages.lookupPath("Audio Buffers..."));
		skinItem= menu.add(Messages.lookupPath("Input Latency..."));
		helpItem= menu.add(Messages.lookupPath("Recording Settings..."));
		websiteItem= menu.add(Messages.lookupPath("Look..."));
		updateItem= menu.add(Messages.lookupPath("Language..."));
		registerItem= menu.add(Messages.lookupPath("Preferences..."));

		menu= add(new JMenu(Messages.lookupPath("Help")));
		tutorialItem= menu.add(Messages.lookupPath("Help..."));
		aboutItem= menu.add(Messages.lookupPath("Version..."));
		manualItem= menu.add(Messages.lookupPath("About..."));

		setStopped();
		setSelectionActive(false);
	}

	/**
	 * Rebuilds the recent-sessions menu from SessionSettings.recentScoreNames; each entry goes to
	 * the given listener.
	 */
	public final void addFrameListener(ActionListener listener) {

		recentSessionsMenu.removeAll();
		int count= SessionSettings.recentScoreNames == null ? 0 : SessionSettings.recentScoreNames.size();
		recentItems= new JMenuItem[count];
		for (int i= 0; i < count; i++) {
			recentItems[i]= recentSessionsMenu.add((String) SessionSettings.recentScoreNames.get(i));
			recentItems[i].addActionListener(listener);
		}
		recentSessionsMenu.setEnabled(count > 0);
	}

	public final JMenuItem getRecentItem(int index) {

		if (index < 0 || index >= recentItems.length) {
			return null;
		}
		return recentItems[index];
	}

	/**
	 * Playback is running: selection playback (sel) or view playback (view) or the whole session.
	 */
	public final void setPlaying(boolean sel, boolean view) {

		setTransport(false);
		pauseItem.setEnabled(true);
		stopItem.setEnabled(true);
	}

	public final void setPaused() {

		pauseItem.setEnabled(true);
		stopItem.setEnabled(true);
	}

	public final void setStopped() {

		setTransport(true);
		pauseItem.setEnabled(false);
		stopItem.setEnabled(false);
	}

	public final void setRecording() {

		setTransport(false);
		pauseItem.setEnabled(false);
		stopItem.setEnabled(true);
	}

	public final void setSelectionActive(boolean active) {

		playSelectionItem.setEnabled(active);
		zoomSelectionStartItem.setEnabled(active);
		zoomSelectionItem.setEnabled(active);
		zoomSelectionEndItem.setEnabled(active);
		mergeWavesItem.setEnabled(active);
		cropItem.setEnabled(active);
	}

	private void setTransport(boolean enabled) {

		playItem.setEnabled(enabled);
		playViewItem.setEnabled(enabled);
		toStartItem.setEnabled(enabled);
		toEndItem.setEnabled(enabled);
		recordItem.setEnabled(enabled);
		saveMixItem.setEnabled(enabled);
	}
}
