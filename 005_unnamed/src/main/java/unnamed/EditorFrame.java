/*
 * Edits arrive as Swing events routed by the constructor. Menu, context menu, strip, zoom bar,
 * transport and tool button actions reach actionPerformed, strip fields reach the focus handlers,
 * and rows and transport buttons reach the mouse handlers, while file, view and help items go
 * straight to AppContext.mainFrame. Most edits push the objects they will change onto
 * AppContext.trackList, change the TrackPlayer session, the MixerPanel strip and the DocumentPanel
 * row together, then call setSavedState(false). The play methods start the session plus a
 * repeating SequencerTickTask that stop cancels. write and read persist every part in one order
 * that both must keep.
 */
package unnamed;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.EffectPanelInterface;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

/**
 * Editor for a multitrack session. It keeps the session, the channel strips, the timeline and the
 * menus in step, and records changes for undo. Many handlers rely on the fixed
 * Layout.trackCount tracks, indexed the same way in all three.
 */
public final class EditorFrame extends SavedState implements ProjectListener, DataSource, InfoPanel, EditListener, ActionListener, ComponentListener, FocusListener, MouseListener {
	
	/**
	 * Strip row, where strips[i] is the control surface for track i. Its dryLevel, wetLevel,
	 * outputLevel and gainLevel hold the track gain, the pan fraction, and the selected effect's
	 * dry and wet fractions, and focusLost compares typed values against them.
	 */
	MixerPanel tracks;
	/**
	 * Timeline with one TimelinePane per track in tracks[]. activeTrack is the row that menu
	 * commands act on, and dragStart/dragEnd are the selection in pixels, which become seconds
	 * when divided by Metrics.zoom.
	 */
	DocumentPanel timeline;
	
	/**
	 * Main menu. Its check items mirror the active track's switches and envelope visibility, and
	 * setIndex and the toggle methods refresh them.
	 */
	MainMenu toolbar;
	/**
	 * Context menu. Its offsetX and offsetY give the clicked point in timeline coordinates, and
	 * the handlers pass them on as dialog locations.
	 */
	ContextMenu pointToolbar;
	
	/**
	 * Playback and recording engine, built with exactly Layout.trackCount tracks so that
	 * getTrack(i) lines up with strips[i] and timeline.tracks[i].
	 */
	TrackPlayer session= new TrackPlayer(Layout.trackCount, this);
	
	/**
	 * Horizontal view origin, in pixels, at the last full relayout of all track rows.
	 * componentMoved relays out again only after the view travels more than one view width from
	 * it, and write/read store it as the final int.
	 */
	private int scrollX;
	
	/**
	 * File name stored by setText and returned by getText; the constructor starts it at null.
	 */
	String name;
	/**
	 * Play mode code replaced through setCode; the constructor starts it at 3.
	 */
	int mode;
	
	
	/**
	 * Builds the views in dependency order: the menus first, then MixerPanel over the session,
	 * then DocumentPanel, which takes the menus, the session and the model. Listeners are attached
	 * only after each component exists, so moving these blocks around breaks the wiring.
	 */
	public EditorFrame()  {
	    // Buffers are sized from SessionSettings here, once, before any play method can call
	    // start2.
	    session.allocateBuffers(SessionSettings.outputBufferCount, SessionSettings.outputBufferBytes, SessionSettings.eventWindowCount, SessionSettings.eventWindowSeconds, SessionSettings.inputBufferBytes);
		
		session.setMode((byte) 0);
		
		toolbar= new MainMenu();
	
		// Frame-level registration on the menu. The per-item wiring below decides which items this
		// editor handles itself.
		toolbar.addFrameListener((ActionListener) AppContext.mainFrame);
		
		// menu items handled by the main window go to the frame, the rest to this editor
		ActionListener frameListener= (ActionListener) AppContext.mainFrame;
		
		toolbar.newItem.addActionListener(frameListener);
		toolbar.openItem.addActionListener(frameListener);
		toolbar.saveItem.addActionListener(frameListener);
		toolbar.saveAsItem.addActionListener(frameListener);
		toolbar.quaternaryViewItem.addActionListener(frameListener);
		toolbar.secondaryViewItem.addActionListener(frameListener);
		toolbar.tertiaryViewItem.addActionListener(frameListener);
		toolbar.exitItem.addActionListener(frameListener);
		toolbar.zoomInItem.addActionListener(this);
		toolbar.zoomOutItem.addActionListener(this);
		toolbar.increaseHeightItem.addActionListener(this);
		toolbar.decreaseHeightItem.addActionListener(this);
		toolbar.fitAllItem.addActionListener(this);
		toolbar.zoomSelectionStartItem.addActionListener(this);
		toolbar.zoomSelectionItem.addActionListener(this);
		toolbar.zoomSelectionEndItem.addActionListener(this);
		toolbar.editMarkerItem.addActionListener(this);
		toolbar.revertItem.addActionListener(this);
		toolbar.stopItem.addActionListener(this);
		toolbar.playItem.addActionListener(this);
		toolbar.pauseItem.addActionListener(this);
		toolbar.playViewItem.addActionListener(this);
		toolbar.playSelectionItem.addActionListener(this);
		toolbar.toStartItem.addActionListener(this);
		toolbar.toEndItem.addActionListener(this);
		toolbar.recordItem.addActionListener(this);
		toolbar.saveMixItem.addActionListener(this);
		toolbar.audioFormatItem.addActionListener(this);
		toolbar.inputDeviceItem.addActionListener(this);
		toolbar.addMarkerItem.addActionListener(this);
		toolbar.removeMarkerItem.addActionListener(this);
		toolbar.clearMarkersItem.addActionListener(this);
		toolbar.gridItem.addActionListener(this);
		toolbar.trackSettingsItem.addActionListener(this);
		toolbar.trackDetailsItem.addActionListener(this);
		toolbar.muteItem.addActionListener(this);
		toolbar.soloItem.addActionListener(this);
		toolbar.armItem.addActionListener(this);
		toolbar.volumeEnvelopeItem.addActionListener(this);
		toolbar.panEnvelopeItem.addActionListener(this);
		toolbar.outputItem.addActionListener(this);
		toolbar.insertFileItem.addActionListener(frameListener);
		toolbar.cropItem.addActionListener(this);
		toolbar.saveChainItem.addActionListener(frameListener);
		toolbar.loadChainItem.addActionListener(frameListener);
		toolbar.moveUpItem.addActionListener(this);
		toolbar.moveDownItem.addActionListener(this);
		toolbar.clearTrackItem.addActionListener(this);
		toolbar.deleteWaveItem.addActionListener(this);
		toolbar.mergeWavesItem.addActionListener(this);
		toolbar.splitWaveItem.addActionListener(this);
		toolbar.cutWaveItem.addActionListener(this);
		toolbar.pasteWaveItem.addActionListener(this);
		toolbar.copyWaveItem.addActionListener(this);
		toolbar.waveMuteItem.addActionListener(this);
		toolbar.repeatWaveItem.addActionListener(this);
		toolbar.waveInfoItem.addActionListener(this);
		toolbar.waveLockItem.addActionListener(this);
		toolbar.editWaveItem.addActionListener(this);
		toolbar.effectUpItem.addActionListener(this);
		toolbar.effectDownItem.addActionListener(this);
		toolbar.effectDetailsItem.addActionListener(this);
		toolbar.applyEffectsItem.addActionListener(this);
		toolbar.editEffectItem.addActionListener(this);
		toolbar.removeEffectItem.addActionListener(this);
		toolbar.copyTrackSettingsItem.addActionListener(this);
		toolbar.pasteTrackSettingsItem.addActionListener(this);
		toolbar.dryEnvelopeItem.addActionListener(this);
		toolbar.wetEnvelopeItem.addActionListener(this);
		toolbar.preferencesItem.addActionListener(frameListener);
		toolbar.audioSettingsItem.addActionListener(frameListener);
		toolbar.languageItem.addActionListener(frameListener);
		toolbar.skinItem.addActionListener(frameListener);
		toolbar.helpItem.addActionListener(frameListener);
		toolbar.manualItem.addActionListener(frameListener);
		toolbar.tutorialItem.addActionListener(frameListener);
		toolbar.websiteItem.addActionListener(frameListener);
		toolbar.updateItem.addActionListener(frameListener);
		toolbar.registerItem.addActionListener(frameListener);
		toolbar.aboutItem.addActionListener(frameListener);
		
		pointToolbar= new ContextMenu();

		// Context menu items map onto the same track and clip operations as the main menu items.
		// Only eleventhItem goes to the main frame, and actionPerformed has no branch for it.
		pointToolbar.firstItem.addActionListener(this);
		pointToolbar.secondItem.addActionListener(this);
		pointToolbar.thirdItem.addActionListener(this);
		pointToolbar.fourthItem.addActionListener(this);
		pointToolbar.fifthItem.addActionListener(this);
		pointToolbar.sixthItem.addActionListener(this);
		pointToolbar.seventhItem.addActionListener(this);
		pointToolbar.eighthItem.addActionListener(this);
		pointToolbar.ninthItem.addActionListener(this);
		pointToolbar.tenthItem.addActionListener(this);
		pointToolbar.eleventhItem.addActionListener(frameListener);
		pointToolbar.twelfthItem.addActionListener(this);
		pointToolbar.thirteenthItem.addActionListener(this);
		pointToolbar.fourteenthItem.addActionListener(this);
		pointToolbar.fifteenthItem.addActionListener(this);
		pointToolbar.sixteenthItem.addActionListener(this);
		pointToolbar.seventeenthItem.addActionListener(this);
		pointToolbar.eighteenthItem.addActionListener(this);
		pointToolbar.nineteenthItem.addActionListener(this);
		pointToolbar.twentiethItem.addActionListener(this);
		
		// The strips are built from the session, so this follows its construction.
		tracks= new MixerPanel(session);

		// Button, toggle, slider and preset list actions from every strip reach the per-strip loop
		// at the end of actionPerformed, which finds the track index by comparing against each
		// strip in turn.
		for (int i= 0; i < Layout.trackCount; i++) {
			
			EffectPanel strip= tracks.strips[i];
			
			strip.effectToggle.addActionListener(this);
			strip.soloToggle.addActionListener(this);
			strip.phaseToggle.addActionListener(this);
			strip.resetButton.addActionListener(this);
			strip.statusButton.addActionListener(this);
			strip.deleteButton.addActionListener(this);
			strip.leftSlider.addActionListener(this);
			strip.rightSlider.addActionListener(this);
			strip.depthSlider.addActionListener(this);
			strip.rateSlider.addActionListener(this);
			strip.presetList.addActionListener(this);
			strip.editButton.addActionListener(this);
		}
	    
		// Focus listeners serve two purposes. Gaining focus on any strip control makes that
		// strip's track active, and losing focus on a text field commits its value with a range
		// check and an undo entry.
		for (int i= 0; i < Layout.trackCount; i++) {
			
			EffectPanel strip= tracks.strips[i];
			
			strip.presetNameField.addFocusListener(this);
			strip.dryField.addFocusListener(this);
			strip.wetField.addFocusListener(this);
			strip.gainField.addFocusListener(this);
			strip.outputField.addFocusListener(this);
			strip.resetButton.addFocusListener(this);
			strip.statusButton.addFocusListener(this);
			strip.deleteButton.addFocusListener(this);
			strip.effectToggle.addFocusListener(this);
			strip.soloToggle.addFocusListener(this);
			strip.phaseToggle.addFocusListener(this);
			strip.leftSlider.addFocusListener(this);
			strip.rightSlider.addFocusListener(this);
			strip.depthSlider.addFocusListener(this);
			strip.rateSlider.addFocusListener(this);
			strip.presetList.addFocusListener(this);
			strip.editButton.addFocusListener(this);
			strip.stateHolder.leftButton.addFocusListener(this);
			strip.stateHolder.rightButton.addFocusListener(this);
		}
		
		// The editor is passed several times in different listener roles, and the timeline needs
		// both menus built above.
		timeline= new DocumentPanel(this, toolbar, pointToolbar, session, this, this, model, this);
		
		// componentMoved on the layered pane runs when the viewport scrolls it, which keeps
		// strips, rulers and clip previews in step with the view. Mouse clicks on the pane seek.
		timeline.layers.addComponentListener(this);
		timeline.layers.addMouseListener(this);
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			// Clicks on an empty part of a track row also seek; see mouseClicked.
			timeline.tracks[i].addMouseListener(this);
		}
		
		// Zoom bar and transport buttons reach actionPerformed, while indicator and button bar
		// events go to the main frame.
		model.zoomBar.addListener(this);
		
		model.transport.addListener(this);
		
		model.indicator.addListener((ActionListener) AppContext.mainFrame);
		model.buttons.addListener((ActionListener) AppContext.mainFrame);
		
		model.toolButtons.addListener(this);
		
		// Rewind and fast forward act while held. mousePressed turns them on, mouseReleased turns
		// them off, and actionPerformed ignores their clicks.
		model.transport.rewindButton.addMouseListener(this);
		model.transport.fastForwardButton.addMouseListener(this);
		
		scrollX= 0;
		name= null;
		mode= 3;
		
		// Registers this editor as AppContext.secondarySource so other code can reach it through
		// the application context.
		AppContext.secondarySource= this;
	}
	
	/**
	 * Returns the editor to an empty session in this order: base state, engine, menu checks, every
	 * strip's names and levels, the timeline and the view origin. It then recomputes the time
	 * readouts from the cleared timeline.
	 */
	public final void reset() {
		
		super.reset((byte) 0);
		
		session.reset();
		
		// All track and clip check items start unchecked, matching the cleared strips below.
		toolbar.muteItem.setState(false);
		toolbar.soloItem.setState(false);
		toolbar.armItem.setState(false);
		toolbar.volumeEnvelopeItem.setState(false);
		toolbar.panEnvelopeItem.setState(false);
		toolbar.waveMuteItem.setState(false);
		
		// Strip names are this prefix plus a 1-based number, so strip index 2 gets the prefix
		// followed by 3.
		String trackPrefix= Messages.lookupPath(new EncodedText(new long[] { 8453300627779399689L, -3244964593202536247L }).toString()) + new EncodedText(new long[] { -5078449163713616078L, -6835524657143069340L }).toString();
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			EffectPanel strip= tracks.strips[i];
			
			// The name field and the stored presetName get the same text. As a result, focusLost
			// on the name field sees no change and pushes no undo entry.
			strip.presetNameField.setText(Messages.lookupPath(new EncodedText(new long[] { 2659439009716003851L, 8476843472738816611L }).toString()));
			strip.presetName= Messages.lookupPath(new EncodedText(new long[] { 2659439009716003851L, 8476843472738816611L }).toString());
			strip.dryField.setText(new EncodedText(new long[] { 3098043062127605549L, -53080573453245263L }).toString());
			strip.wetField.setText(new EncodedText(new long[] { -356547402762443667L, 5491016666945159521L }).toString());
			strip.gainField.setText(new EncodedText(new long[] { 1582252307330008776L, -6702634568675279880L }).toString());
			strip.outputField.setText(new EncodedText(new long[] { 1582252307330008776L, -6702634568675279880L }).toString());
			strip.resetButton.setText(Messages.lookupPath(new EncodedText(new long[] { -7989379347209863405L, 8177932223091252148L }).toString()) + new EncodedText(new long[] { -7652881010993913506L, 2032628578766523635L }).toString());
			strip.statusButton.setText(Messages.lookupPath(new EncodedText(new long[] { 6691427532452902939L, -8000216731723121223L }).toString()) + new EncodedText(new long[] { -7652881010993913506L, 2032628578766523635L }).toString());
			
			// Both the switch flags and the toggle displays are cleared so that they agree.
			strip.muteEnabled= false;
			strip.soloEnabled= false;
			strip.bypassed= false;
			strip.phaseInverted= false;
			
			strip.effectToggle.setOn(false);
			strip.soloToggle.setOn(false);
			strip.phaseToggle.setOn(false);
			strip.leftSlider.setOn(false);
			strip.rightSlider.setOn(false);
			strip.depthSlider.setOn(false);
			strip.rateSlider.setOn(false);
			
			// Defaults are track gain 0, pan 0, and effect dry and wet 1. Both the saved copies
			// and the live values are set.
			strip.savedDryLevel= 0.0F;
			strip.savedWetLevel= 0.0F;
			strip.savedOutputLevel= 1.0F;
			strip.savedGainLevel= 1.0F;
			strip.dryLevel= 0.0F;
			strip.wetLevel= 0.0F;
			strip.outputLevel= 1.0F;
			strip.gainLevel= 1.0F;
			
			// No effect is loaded yet, so the effect dry and wet controls start disabled.
			strip.depthSlider.setEnabled(false);
			strip.rateSlider.setEnabled(false);
			strip.editButton.setEnabled(false);
			strip.outputField.setEnabled(false);
			strip.gainField.setEnabled(false);
			strip.outputLabel.setEnabled(false);
			strip.outputUnitLabel.setEnabled(false);
			strip.gainLabel.setEnabled(false);
			strip.gainUnitLabel.setEnabled(false);
			
			// The output and gain rows take their field's background and a one-pixel border in the
			// current palette color.
			strip.outputRow.setBackground(strip.outputField.getBackground());
			strip.outputLabel.setBackground(strip.outputField.getBackground());
			strip.outputUnitLabel.setBackground(strip.outputField.getBackground());
			Fonts.applyBorder(strip.outputRow, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, strip.outputRow.getBackground());
			
			strip.gainRow.setBackground(strip.gainField.getBackground());
			strip.gainLabel.setBackground(strip.gainField.getBackground());
			strip.gainUnitLabel.setBackground(strip.gainField.getBackground());
			Fonts.applyBorder(strip.gainRow, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, strip.gainRow.getBackground());
			
			strip.stateHolder.resetLevels();
			
			tracks.strips[i].setPresetName(trackPrefix + (i + 1));
		}
		
		// Preset lists are refilled in a second pass, after every strip is reset, from the
		// engine's cleared effect Vectors with index 0 requested.
		for (int i= 0; i < Layout.trackCount; i++) {
			
			tracks.getStrip(i).setPresets(session.getTrack(i).effects, 0);
		}
		
		// The timeline is reset after the strips, and scrollX returns to 0 to match a view at the
		// origin.
		timeline.reset();
		
		scrollX= 0;
		
		// Readouts are recomputed last because they read the cleared timeline.
		updateTimes();
		updateVisibleTimes();
		updateSelectionTimes();
	}
	
	/**
	 * Empties the active track in one undoable step. Every setting the clear touches is captured
	 * in a ProjectSettingsState and pushed first. Then the clips and effects are removed and the
	 * levels, switches and envelopes return to their defaults. Returns true on every path.
	 */
	private boolean clearTrack() {

		ProjectSettingsState projectSettings= new ProjectSettingsState(this);
		
		projectSettings.track= timeline.activeTrack;
		
		projectSettings.volume= session.getTrack(timeline.activeTrack).gainDb;
		projectSettings.pan= session.getTrack(timeline.activeTrack).pan;
		projectSettings.mute= session.getTrack(timeline.activeTrack).muted;
		projectSettings.solo= session.getTrack(timeline.activeTrack).soloed;
		projectSettings.armed= session.getTrack(timeline.activeTrack).armed;
		projectSettings.showVolumeEnvelope= timeline.getTrack(timeline.activeTrack).yellowEnvelopeVisible;
		projectSettings.showPanEnvelope= timeline.getTrack(timeline.activeTrack).blueEnvelopeVisible;
		// Clips are copied into an array so the undo entry keeps references to them after
		// removeTrack below detaches them.
		projectSettings.waves= new TrackClip[timeline.getTrack(timeline.activeTrack).tracks.size()];
		
		for (int i= 0; i < timeline.getTrack(timeline.activeTrack).tracks.size(); i++) {
			
			projectSettings.waves[i]= timeline.getTrack(timeline.activeTrack).getTrack(i);
		}
		
		// Each effect is wrapped with its track and position so undo can put it back at the same
		// index.
		projectSettings.effects= new IndexedCommand[session.getTrack(timeline.activeTrack).effects.size()];
		
		for (int i= 0; i < session.getTrack(timeline.activeTrack).effects.size(); i++) {
			
			projectSettings.effects[i]= new IndexedCommand(timeline.activeTrack, i, (EffectSlot) session.getTrack(timeline.activeTrack).effects.get(i));
		}
		
		// The selected preset and the dry/wet envelope visibility complete the snapshot.
		projectSettings.selectedEffect= tracks.getStrip(timeline.activeTrack).presetList.getSelectedIndex();
		projectSettings.showDryEnvelope= timeline.getTrack(timeline.activeTrack).redEnvelopeVisible;
		projectSettings.showWetEnvelope= timeline.getTrack(timeline.activeTrack).greenEnvelopeVisible;
		
		// Pushed before anything changes, so undo restores the full state from before the clear.
		AppContext.trackList.pushEntry(new Object[] { projectSettings }, Messages.lookupPath(new EncodedText(new long[] { -3903572257008947470L, -4952377884505023940L, -254413335053650358L }).toString()), (byte) 0, 0);
		
		// Removal runs from the last clip down so that each getTrack(i) still refers to an
		// existing clip; for 3 clips the indices go 2, 1, 0. setTrackOffset is given each removed
		// index on the same track.
		for (int i= timeline.getTrack(timeline.activeTrack).tracks.size() -1; i >= 0; i--) {
			
			timeline.getTrack(timeline.activeTrack).removeTrack(timeline.getTrack(timeline.activeTrack).getTrack(i));
			session.setTrackOffset(timeline.activeTrack, i);
		}
		
		// Effects are removed from the end backwards, and the preset list is refilled with index
		// -1 after each removal.
		for (int i= session.getTrack(timeline.activeTrack).effects.size() -1; i >= 0; i--) {
			
			session.getTrack(timeline.activeTrack).effects.remove(i);
			tracks.getStrip(timeline.activeTrack).setPresets(session.getTrack(timeline.activeTrack).effects, -1);
		}
		
		// Both the strip and the engine are reset: track gain and pan to 0, effect dry and wet to
		// 1. The matching level fields are set too, so later field edits compare against the
		// defaults.
		tracks.getStrip(timeline.activeTrack).setGain(0.0F, true);
		tracks.getStrip(timeline.activeTrack).dryLevel= 0.0F;
		session.getTrack(timeline.activeTrack).setGain(0.0F, false);
		tracks.getStrip(timeline.activeTrack).setPan(0.0F, true);
		tracks.getStrip(timeline.activeTrack).wetLevel= 0.0F;
		session.getTrack(timeline.activeTrack).setPan(0.0F, false);
		tracks.getStrip(timeline.activeTrack).setDry(1.0F, true);
		tracks.getStrip(timeline.activeTrack).outputLevel= 1.0F;
		tracks.getStrip(timeline.activeTrack).setWet(1.0F, true);
		tracks.getStrip(timeline.activeTrack).gainLevel= 1.0F;
		
		// Each switch is toggled only when it is on, so after these blocks all of them are off and
		// the menu checks match.
		if (tracks.getStrip(timeline.activeTrack).muteEnabled) {
			
			tracks.getStrip(timeline.activeTrack).toggleMute();
			
			timeline.setTrackMuted(timeline.activeTrack, tracks.getStrip(timeline.activeTrack).muteEnabled);
			toolbar.muteItem.setState(tracks.getStrip(timeline.activeTrack).muteEnabled);
		}
		
		if (tracks.getStrip(timeline.activeTrack).soloEnabled) {
			
			tracks.getStrip(timeline.activeTrack).toggleSolo();
			
			timeline.setTrackSoloed(timeline.activeTrack, tracks.getStrip(timeline.activeTrack).soloEnabled);
			toolbar.soloItem.setState(tracks.getStrip(timeline.activeTrack).soloEnabled);
		}
		
		// The phase toggle doubles as the arm switch (see toggleArmed). It is turned off here, and
		// the arm check then follows the strip.
		if (tracks.getStrip(timeline.activeTrack).phaseInverted) {
			
			tracks.getStrip(timeline.activeTrack).togglePhase();
			
			// The waves are already removed, so only the track data keeps the flag.
			timeline.getTrack(timeline.activeTrack).trackState.armed= false;
			toolbar.armItem.setState(tracks.getStrip(timeline.activeTrack).phaseInverted);
		}
		
		// Each visible envelope is toggled once, which hides it. The slider and menu check are
		// then set from the resulting visibility rather than assumed.
		if (timeline.getTrack(timeline.activeTrack).yellowEnvelopeVisible) {
			
			trackView(timeline.activeTrack).toggleYellowEnvelope();
			
			if (trackView(timeline.activeTrack).yellowEnvelopeVisible) {
				
				tracks.getStrip(timeline.activeTrack).leftSlider.setOn(true);
				
			} else { tracks.getStrip(timeline.activeTrack).leftSlider.setOn(false); }
			
			toolbar.volumeEnvelopeItem.setState(trackView(timeline.activeTrack).yellowEnvelopeVisible);
		}
		
		if (timeline.getTrack(timeline.activeTrack).blueEnvelopeVisible) {
			
			trackView(timeline.activeTrack).toggleBlueEnvelope();
			
			if (trackView(timeline.activeTrack).blueEnvelopeVisible) {
				
				tracks.getStrip(timeline.activeTrack).rightSlider.setOn(true);
				
			} else { tracks.getStrip(timeline.activeTrack).rightSlider.setOn(false); }
			
			toolbar.panEnvelopeItem.setState(trackView(timeline.activeTrack).blueEnvelopeVisible);
		}
		
		if (timeline.getTrack(timeline.activeTrack).redEnvelopeVisible) {
			
			trackView(timeline.activeTrack).toggleRedEnvelope();
			
			if (trackView(timeline.activeTrack).redEnvelopeVisible) {
				
				tracks.getStrip(timeline.activeTrack).depthSlider.setOn(true);
				
			} else { tracks.getStrip(timeline.activeTrack).depthSlider.setOn(false); }
			
			toolbar.dryEnvelopeItem.setState(trackView(timeline.activeTrack).redEnvelopeVisible);
		}
		
		if (timeline.getTrack(timeline.activeTrack).greenEnvelopeVisible) {
			
			trackView(timeline.activeTrack).toggleGreenEnvelope();
			
			if (trackView(timeline.activeTrack).greenEnvelopeVisible) {
				
				tracks.getStrip(timeline.activeTrack).rateSlider.setOn(true);
				
			} else { tracks.getStrip(timeline.activeTrack).rateSlider.setOn(false); }
			
			toolbar.wetEnvelopeItem.setState(trackView(timeline.activeTrack).greenEnvelopeVisible);
		}
		
		return true;
	}
	
	/**
	 * Dispatches by comparing the event source with every known control by identity, and the first
	 * match wins. Menu and context menu items are checked first, then zoom bar, transport and tool
	 * buttons, then the effect menu items listed in MidiProject.history, and last the per-strip
	 * controls, each of which returns once handled.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == toolbar.zoomInItem) {
			
			zoomIn();
			
		} else if (e.getSource() == toolbar.zoomOutItem) {
			
			zoomOut();
			
		} else if (e.getSource() == toolbar.increaseHeightItem) {
			
			increaseHeight();
			
		} else if (e.getSource() == toolbar.decreaseHeightItem) {
			
			decreaseHeight();
			
		} else if (e.getSource() == toolbar.fitAllItem) {
			
			fitAll();
			
		} else if (e.getSource() == toolbar.zoomSelectionItem) {
			
			zoomSelection();
			
		} else if (e.getSource() == toolbar.zoomSelectionStartItem) {
			
			zoomSelectionStart();
			
		} else if (e.getSource() == toolbar.zoomSelectionEndItem) {
			
			zoomSelectionEnd();
			
		} else if (e.getSource() == toolbar.revertItem) {
			
			// Undoes one step from the shared history and marks the project changed, then
			// refreshes the clip checks. If several clips are selected, the last one in track
			// order sets the checks.
			AppContext.trackList.undo(AppContext.state, 0);
			AppContext.processor.setSavedState(false);
			
			// refresh the wave toggles from the selected wave
			for (int i= 0; i < Layout.trackCount; i++) {
				
				for (int j= 0; j < timeline.getTrack(i).tracks.size(); j++) {
					
					if (timeline.getTrack(i).getTrack(j).isSelected()) {
						
						toolbar.waveMuteItem.setState(timeline.getTrack(i).getTrack(j).isMuted());
						toolbar.waveLockItem.setState(timeline.getTrack(i).getTrack(j).isReversed());
					}
				}
			}
			
		} else if (e.getSource() == toolbar.editMarkerItem) {
			
			// Marker edits report whether anything changed, and only then is the project marked
			// unsaved; the add, remove and order items below work the same way.
			if (timeline.timeRuler.editSelected()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.stopItem) {
			
			stop(false);
			
		} else if (e.getSource() == toolbar.playItem) {
			
			play();
			
		} else if (e.getSource() == toolbar.pauseItem) {
			
			pause();
			
		} else if (e.getSource() == toolbar.playViewItem) {
			
			playView();
			
		} else if (e.getSource() == toolbar.playSelectionItem) {
			
			playSelection();
			
		} else if (e.getSource() == toolbar.toStartItem) {
			
			toStart();
			
		} else if (e.getSource() == toolbar.toEndItem) {
			
			toEnd();
			
		} else if (e.getSource() == toolbar.recordItem) {
			
			record();
			
		} else if (e.getSource() == toolbar.saveMixItem) {
			
			// With no project file open, the mix dialog starts from SessionSettings.workFolder.
			String directory= SessionSettings.workFolder;
			
			if (MidiProject.converter.getFolder() != null) {
				
				directory= MidiProject.converter.getFolder().getParent();
			}
			
			// The session length is set to the timeline's end time before the save task is
			// created.
			session.length= timeline.getEndTime();
			
			FileSaveTask worker= new FileSaveTask(this);
			worker.directory= directory;
	        // The worker and its progress dialog reference each other. The dialog is modal, so
	        // setVisible blocks this handler until it closes.
	        ProgressDialog progressDialog= new ProgressDialog(AppContext.mainFrame, worker);
	        
	        worker.progress= progressDialog;
	        
	        progressDialog.setLocationRelativeTo(AppContext.mainFrame);
	        progressDialog.setModal(true);
	        progressDialog.setTitle(Messages.lookupPath(new EncodedText(new long[] { 3575072164881774957L, 4898058666758647608L }).toString()) + new EncodedText(new long[] { -233512007861820743L, -9097653815282410137L }).toString());
			
			progressDialog.setMessage(Messages.lookupPath(new EncodedText(new long[] { 6258156569689174872L, -222363376729564335L }).toString()) + new EncodedText(new long[] { 9213945350955102698L, -1227618730915454985L }).toString());
			
			progressDialog.setVisible(true);
			
		} else if (e.getSource() == toolbar.audioFormatItem) {
			
			// Opens a dialog showing the session's current audio format.
			ConfirmDialog dialog= new ConfirmDialog(session.format, false);
			
			dialog.setModal(true);
			dialog.setLocationRelativeTo(AppContext.mainFrame);
			dialog.setVisible(true);
			
		} else if (e.getSource() == toolbar.inputDeviceItem) {
			
			// Choosing an output device needs at least one output and a current selection. Both
			// missing cases show the same error.
			if (session.getOutputCount() <= 0) {
				
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { -6691638712731742709L, -8925241970436342555L, 5204728634210081501L, -5793890153720765593L, 6249334437896172411L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -7360823641084852139L, 3913409667063797589L }).toString()), JOptionPane.ERROR_MESSAGE);
				
			} else if (session.outputSelection != null) {
				
				TrackDialog dialog= new TrackDialog(session.outputMixers, session.outputSelection.index, false);
				
				dialog.setLocationRelativeTo(AppContext.mainFrame);
				dialog.setModal(true);
				dialog.setVisible(true);
				
				if (dialog.accepted) {
					
					// The engine is pushed for undo before its output mixer and index change.
					AppContext.trackList.pushEntry(new Object[] { session }, Messages.lookupPath(new EncodedText(new long[] { 1389089543172578105L, -6123612530934420065L, 5323353439049762745L, -7072691952974947980L }).toString()), (byte) 0, 0);
					
					session.outputSelection.setMixerInfo(session.getOutputMixer(dialog.selection));
					session.outputSelection.setIndex(dialog.selection);
					
					AppContext.processor.setSavedState(false);
				}
				
			} else {
				
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { -6691638712731742709L, -8925241970436342555L, 5204728634210081501L, -5793890153720765593L, 6249334437896172411L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -7360823641084852139L, 3913409667063797589L }).toString()), JOptionPane.ERROR_MESSAGE);
			}
			
		} else if (e.getSource() == toolbar.addMarkerItem) {
			
			if (timeline.timeRuler.addPiece()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.removeMarkerItem) {
			
			if (timeline.timeRuler.removePiece()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.gridItem) {
			
			// dialog.value is compared with the ruler's settings, and an undo entry is pushed only
			// if they differ. On any acceptance, though, the value is copied in and the project is
			// marked changed.
			ZoomDialog dialog= new ZoomDialog(false, timeline.loopRuler.settings, false, true);
			
			dialog.setModal(true);
			dialog.setLocationRelativeTo(timeline);
			dialog.setVisible(true);
			
			if (dialog.accepted) {
				
				if (! timeline.loopRuler.settings.isSameAs(dialog.value)) {
					
					AppContext.trackList.pushEntry(new Object[] { timeline.loopRuler }, Messages.lookupPath(new EncodedText(new long[] { 8305040872008432182L, -2389830553338942071L, 5955271893058667193L, -7789863840564941068L, 1928734005222978042L }).toString()), (byte) 0, 0);
				}
				
				timeline.loopRuler.settings.copyFrom(dialog.value);
				timeline.loopRuler.revalidate();
				timeline.loopRuler.repaint();
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.clearMarkersItem) {
			
			if (timeline.timeRuler.editOrder()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.trackSettingsItem) {
			
			tracks.showVolumeDialog(timeline.activeTrack, null);
			
		} else if (e.getSource() == toolbar.trackDetailsItem) {
			
			tracks.showPanDialog(timeline.activeTrack, null);
			
		} else if (e.getSource() == toolbar.muteItem) {
			
			toggleMute(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.soloItem) {
			
			toggleSolo(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.armItem) {
			
			toggleArmed(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.volumeEnvelopeItem) {
			
			toggleVolumeEnvelope(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.panEnvelopeItem) {
			
			togglePanEnvelope(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.cropItem) {
			
			// A crop needs a non-empty selection, so equal drag ends skip the call. The pixel
			// bounds become seconds through division by Metrics.zoom: bounds 300 and 600 at zoom
			// 100 remove the points between 3.0 and 6.0 s on the active row.
			if ((timeline.dragStart == timeline.dragEnd) ? false : timeline.tracks[timeline.activeTrack].removePointsBetween(timeline.dragStart / Metrics.zoom, timeline.dragEnd / Metrics.zoom)) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.clearTrackItem) {
			
			// clearTrack returns true in every case, so the project is marked changed
			// unconditionally.
			clearTrack();
			
			AppContext.processor.setSavedState(false);
			
		} else if (e.getSource() == toolbar.outputItem) {
			
			selectOutput(timeline.activeTrack, null);
			
		} else if (e.getSource() == toolbar.moveUpItem) {
			
			moveTrackUp(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.moveDownItem) {
			
			moveTrackDown(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.effectDetailsItem) {
			
			// Details open only for a selected index inside the effect Vector. An index of -1 or
			// one past the end shows an error.
			int track= timeline.activeTrack;
			
			EffectPanel channel= tracks.getStrip(track);
			
			int index= channel.presetList.getSelectedIndex();
			
			if (index < session.getTrack(track).effects.size() && index >= 0) {
				
				EffectSlot effect= (EffectSlot) session.getTrack(track).effects.get(index);
				
				EffectDetailWindow detailTool= new EffectDetailWindow(effect, timeline.getEndTime(), 0);
				
				detailTool.setLocationRelativeTo(AppContext.mainFrame);
				
				detailTool.setVisible(true);
				
				if (detailTool.changed) {
					
					AppContext.processor.setSavedState(false);
				}
				
			} else {
				
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { -3806216040232393432L, -2397229231718795845L, -5574321150497179615L, -7267741781804036112L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -2541022605135566823L, -1202415171072091726L }).toString()), JOptionPane.ERROR_MESSAGE);
			}
			
		} else if (e.getSource() == toolbar.effectUpItem) {
			
			// Moving up needs an enabled preset list and an index above 0. The undo command gets
			// index - 1, the slot the effect will occupy: selecting index 2 records 1 and swaps
			// entries 2 and 1.
			int track= timeline.activeTrack;
			
			EffectPanel channel= tracks.getStrip(track);
			
			JComboBox combo= channel.presetList;
			
			if (combo.isEnabled()) {
				
				int index= combo.getSelectedIndex();
				
				if (index > 0) {
					
					AppContext.trackList.pushEntry(new Object[] { new MoveEffectUpCommand(this, track, index -1) }, Messages.lookupPath(new EncodedText(new long[] { 7514999834111071493L, -2225898745831927295L, 2599255457600638322L }).toString()), (byte) 0, 0);
					
					moveEffectUp(track, index);
				}
				
			} else {
				
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 7814701888709063604L, -2274247279294873525L, -904508045995812747L, -5858123290702403898L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 5525249071653705912L, -7326686813015450371L }).toString()), JOptionPane.ERROR_MESSAGE);
			}
			
		} else if (e.getSource() == toolbar.effectDownItem) {
			
			int track= timeline.activeTrack;
			
			EffectPanel channel= tracks.getStrip(track);
			
			JComboBox combo= channel.presetList;
			
			if (combo.isEnabled()) {
				
				int index= combo.getSelectedIndex();
				
				// Moving down requires the selection to be below the last index. The undo command
				// gets index + 1, the effect's new slot.
				if (index < session.getTrack(track).effects.size() -1) {
					
					AppContext.trackList.pushEntry(new Object[] { new MoveEffectDownCommand(this, track, index +1) }, Messages.lookupPath(new EncodedText(new long[] { 7514999834111071493L, -2225898745831927295L, 2599255457600638322L }).toString()), (byte) 0, 0);
					
					moveEffectDown(track, index);
				}
				
			} else {
				
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 7814701888709063604L, -2274247279294873525L, -904508045995812747L, -5858123290702403898L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 5525249071653705912L, -7326686813015450371L }).toString()), JOptionPane.ERROR_MESSAGE);
			}
			
		} else if (e.getSource() == toolbar.applyEffectsItem) {
			
			applyEffects(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.editEffectItem) {
			
			editEffect(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.removeEffectItem) {
			
			// Removal goes through editTrackEffect with enter set to true, which pushes the undo
			// entry and closes the effect's dialog before removing it. An out-of-range selection
			// only prints a message.
			int track= timeline.activeTrack;
			
			EffectPanel channel= tracks.getStrip(track);
			
			if (channel.presetList.isEnabled()) {
				
				int index= tracks.getStrip(track).presetList.getSelectedIndex();
				
				if (index >= 0 && index < session.getTrack(track).effects.size()) {
					
					editTrackEffect(track, index, true);
					
				} else {
					
					System.out.println(new EncodedText(new long[] { -5405204973688287284L, 3925670234581929490L, -4276517307295186824L, 1860470261301873595L, 1878869925504163174L, 1967114255353982338L, 1384324466762132746L, 2210919110823116844L, -1747599079639385260L }).toString());
				}
				
			} else {
				
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 7814701888709063604L, -2274247279294873525L, -904508045995812747L, -5858123290702403898L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 5525249071653705912L, -7326686813015450371L }).toString()), JOptionPane.ERROR_MESSAGE);
			}
			
		} else if (e.getSource() == toolbar.copyTrackSettingsItem) {
			
			tracks.showEffectMixDialog(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.pasteTrackSettingsItem) {
			
			tracks.showProcessorMixDialog(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.dryEnvelopeItem) {
			
			toggleDryEnvelope(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.wetEnvelopeItem) {
			
			toggleWetEnvelope(timeline.activeTrack);
			
		} else if (e.getSource() == toolbar.deleteWaveItem) {
			
			// The clip operations below ask the timeline, which returns true when it changed
			// something, and only those results mark the project changed. Calls that return
			// nothing leave the saved state alone.
			if (timeline.deleteSelected()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.mergeWavesItem) {
			
			if (timeline.cutSelection(this)) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.splitWaveItem) {
			
			if (timeline.pasteSelection()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.cutWaveItem) {
			
			timeline.showClipEditor(null);
			
		} else if (e.getSource() == toolbar.pasteWaveItem) {
			
			if (timeline.renameSelected(null)) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.copyWaveItem) {
			
			timeline.showClipEditorDialog(null);
			
		} else if (e.getSource() == toolbar.waveMuteItem) {
			
			if (timeline.toggleMute()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.waveLockItem) {
			
			if (timeline.toggleSolo()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == toolbar.repeatWaveItem) {
			
			repeatWave((Point) null);
			
		} else if (e.getSource() == toolbar.waveInfoItem) {
			
			timeline.getSelectedClipForEdit();
			
		} else if (e.getSource() == toolbar.editWaveItem) {
			
			editWave();
			
		} else if (e.getSource() == pointToolbar.firstItem) {
			
			// Context menu coordinates are in timeline space. Subtracting the viewport's view
			// position makes them relative to the visible area, so an offset of 1200 with the view
			// scrolled to x 1000 gives 200.
			tracks.showVolumeDialog(timeline.activeTrack, new Point(pointToolbar.offsetX -timeline.scrollPane.getViewport().getViewPosition().x, pointToolbar.offsetY -timeline.scrollPane.getViewport().getViewPosition().y));
			
		} else if (e.getSource() == pointToolbar.secondItem) {
			
			tracks.showPanDialog(timeline.activeTrack, new Point(pointToolbar.offsetX -timeline.scrollPane.getViewport().getViewPosition().x, pointToolbar.offsetY -timeline.scrollPane.getViewport().getViewPosition().y));
			
		} else if (e.getSource() == pointToolbar.thirdItem) {
			
			toggleMute(timeline.activeTrack);
			
		} else if (e.getSource() == pointToolbar.fourthItem) {
			
			toggleSolo(timeline.activeTrack);
			
		} else if (e.getSource() == pointToolbar.fifthItem) {
			
			toggleArmed(timeline.activeTrack);
			
		} else if (e.getSource() == pointToolbar.sixthItem) {
			
			toggleVolumeEnvelope(timeline.activeTrack);
			
		} else if (e.getSource() == pointToolbar.seventhItem) {
			
			togglePanEnvelope(timeline.activeTrack);
			
		} else if (e.getSource() == pointToolbar.eighthItem) {
			
			// Raw offsets are passed here because selectOutput subtracts the view position itself.
			selectOutput(timeline.activeTrack, new Point(pointToolbar.offsetX, pointToolbar.offsetY));
			
		} else if (e.getSource() == pointToolbar.ninthItem) {
			
			moveTrackUp(timeline.activeTrack);
			
		} else if (e.getSource() == pointToolbar.tenthItem) {
			
			moveTrackDown(timeline.activeTrack);
			
		} else if (e.getSource() == pointToolbar.twelfthItem) {
			
			// Passed as they are, unlike the first two context items.
			timeline.showClipEditor(new Point(pointToolbar.offsetX, pointToolbar.offsetY));
			
		} else if (e.getSource() == pointToolbar.fourteenthItem) {
			
			if (timeline.renameSelected(new Point(pointToolbar.offsetX, pointToolbar.offsetY))) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == pointToolbar.thirteenthItem) {
			
			timeline.showClipEditorDialog(new Point(pointToolbar.offsetX, pointToolbar.offsetY));
			
		} else if (e.getSource() == pointToolbar.fifteenthItem) {
			
			if (timeline.toggleMute()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == pointToolbar.sixteenthItem) {
			
			if (timeline.toggleSolo()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == pointToolbar.seventeenthItem) {
			
			repeatWave(new Point(pointToolbar.offsetX, pointToolbar.offsetY));
			
		} else if (e.getSource() == pointToolbar.eighteenthItem) {
			
			timeline.getSelectedClipForEdit();
			
		} else if (e.getSource() == pointToolbar.nineteenthItem) {
			
			if (timeline.deleteSelected()) {
				
				AppContext.processor.setSavedState(false);
			}
			
		} else if (e.getSource() == pointToolbar.twentiethItem) {
			
			editWave();
			
		} else if (e.getSource() == model.zoomBar.zoomInButton) {
			
			zoomIn();
			
		} else if (e.getSource() == model.zoomBar.zoomOutButton) {
			
			zoomOut();
			
		} else if (e.getSource() == model.zoomBar.verticalZoomInButton) {
			
			increaseHeight();
			
		} else if (e.getSource() == model.zoomBar.verticalZoomOutButton) {
			
			decreaseHeight();
			
		} else if (e.getSource() == model.zoomBar.zoomFitButton) {
			
			fitAll();
			
		} else if (e.getSource() == model.zoomBar.zoomCenterButton) {
			
			zoomSelection();
			
		} else if (e.getSource() == model.zoomBar.zoomLeftButton) {
			
			zoomSelectionStart();
			
		} else if (e.getSource() == model.zoomBar.zoomRightButton) {
			
			zoomSelectionEnd();
			
		} else if (e.getSource() == model.transport.stopButton) {
			
			stop(false);
			
		} else if (e.getSource() == model.transport.playButton) {
			
			play();
			
		} else if (e.getSource() == model.transport.pauseButton) {
			
			pause();
			
		} else if (e.getSource() == model.transport.playViewButton) {
			
			playView();
			
		} else if (e.getSource() == model.transport.playSelectionButton) {
			
			playSelection();
			
		} else if (e.getSource() == model.transport.rewindToStartButton) {
			
			toStart();
			
		} else if (e.getSource() == model.transport.fastForwardButton || e.getSource() == model.transport.rewindButton) {
			
			// handled by the mouse press and release events
			
		} else if (e.getSource() == model.transport.toEndButton) {
			
			toEnd();
			
		} else if (e.getSource() == model.transport.spareButton) {
			
			record();
			
		} else if (e.getSource() == model.toolButtons.editButton) {
			
			// The tool buttons map to timeline edit modes through the show methods: edit to select
			// mode, move to draw, selection to erase, and pencil to move.
			showLinearView();
			
		} else if (e.getSource() == model.toolButtons.moveButton) {
			
			showLogarithmicView();
			
		} else if (e.getSource() == model.toolButtons.selectionButton) {
			
			showDecibelView();
			
		} else if (e.getSource() == model.toolButtons.pencilButton) {
			
			showNormalizedView();
			
		} else {
			
			// Effect menu items are matched by their position in MidiProject.history, and that
			// position becomes the descriptor index in createEffect.
			for (int i= 0; i < MidiProject.history.size(); i++) {
				
				if (e.getSource() == ((EffectDescriptor) MidiProject.history.get(i)).addMenuItem) {
					
					createEffect(i);
					
					return;
				}
			}
			
			// Strip controls: the effect toggle mutes, the phase toggle arms, and the four sliders
			// toggle the four envelopes. The reset and delete buttons do nothing here.
			for (int i= 0; i < Layout.trackCount; i++) {
				
				if (e.getSource() == tracks.getStrip(i).effectToggle) {
					
					toggleMute(i);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).soloToggle) {
					
					toggleSolo(i);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).phaseToggle) {
					
					toggleArmed(i);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).resetButton) {
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).statusButton) {
					
					selectOutput(i, null);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).deleteButton) {
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).leftSlider) {
					
					toggleVolumeEnvelope(i);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).rightSlider) {
					
					togglePanEnvelope(i);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).depthSlider) {
					
					toggleDryEnvelope(i);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).rateSlider) {
					
					toggleWetEnvelope(i);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).presetList) {
					
					// Choosing a preset makes its track active first. For a valid index, the row's
					// red and green envelopes switch to the effect's gain and pitch envelopes, and
					// both are stretched to the row's longest end.
					int track= i;
					
					setIndex(track);
					
					EffectPanel channel= tracks.getStrip(track);
					
					int index= channel.presetList.getSelectedIndex();
					
					if (index < session.getTrack(track).effects.size() && index >= 0) {
						
						EffectSlot effect= (EffectSlot) session.getTrack(track).effects.get(index);
						
						tracks.getStrip(track).setPresets(session.getTrack(track).effects, index);
						
						trackView(track).redEnvelope.points= effect.getGainEnvelope();
						trackView(track).greenEnvelope.points= effect.getPitchEnvelope();
						trackView(track).redEnvelope.points.setEndLevel(trackView(track).getMaxEnd());
						trackView(track).greenEnvelope.points.setEndLevel(trackView(track).getMaxEnd());
						
						// The dry and wet envelopes stay visible only for effects that allow a
						// dry/wet mix.
						if (trackView(track).redEnvelopeVisible && ! effect.getEffect().allowsDryWetMix()) {
							
							toggleDryEnvelope(track);
						}
						
						if (trackView(track).greenEnvelopeVisible && ! effect.getEffect().allowsDryWetMix()) {
							
							toggleWetEnvelope(track);
						}
						
						trackView(track).revalidate();
						trackView(track).repaint();
						
						tracks.getStrip(track).editButton.setEnabled(true);
						
						return;
					}
					
					// With no valid effect selected, the dry/wet envelopes are hidden and the
					// effect level controls disabled.
					if (trackView(track).redEnvelopeVisible) {
						
						toggleDryEnvelope(track);
					}
					
					if (trackView(track).greenEnvelopeVisible) {
						
						toggleWetEnvelope(track);
					}
					
					tracks.getStrip(track).outputField.setText(new EncodedText(new long[] { -3282686259165630681L, 2832485327333865950L }).toString());
					tracks.getStrip(track).outputField.setEnabled(false);
					tracks.getStrip(track).depthSlider.setEnabled(false);
					
					tracks.getStrip(track).gainField.setText(new EncodedText(new long[] { -3282686259165630681L, 2832485327333865950L }).toString());
					tracks.getStrip(track).gainField.setEnabled(false);
					tracks.getStrip(track).rateSlider.setEnabled(false);
					
					tracks.getStrip(track).editButton.setEnabled(false);
					
					return;
					
				} else if (e.getSource() == tracks.getStrip(i).editButton) {
					
					editEffect(i);
					
					return;
				}
			}
		}
	}
	
	/**
	 * Plays from the current position. The indicator, views and transport are switched to playing
	 * before start2 runs. On failure an error is shown and stop(true) rolls the controls back.
	 */
	private void play() {
		
		model.indicator.start();
		
		timeline.stretchBy();
		tracks.updateStrips();
		
		model.transport.setPlaying(false, false);
		
		toolbar.setPlaying(false, false);
		
		if (! session.start2(0.0, false, false, false)) {
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { -9203687265862171534L, 5296489914389002808L, -3869083812374220633L, -4495302326130327574L, 8617209989594238043L, -9173186549622513266L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 9198925287572774877L, 3877931064500946326L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			stop(true);
			
			return;
		}
		
		// Only one timer exists at a time: a second play while running keeps the existing tick
		// task, and stop cancels and clears it. Ticks here come every 80 ms, against 100 ms in the
		// other play modes.
		if (timer == null) {
			
			timer= new Timer();
			
			timer.scheduleAtFixedRate(new SequencerTickTask(this), 0L, 80L);
		}
	}
	
	/**
	 * Only sets the session's paused flag and updates the buttons; the tick timer keeps running.
	 */
	private void pause() {
		
		model.transport.setPaused();
		
		toolbar.setPaused();
		
		session.paused= true;
	}
	
	/**
	 * Tears playback down in a fixed order. The timer goes first so no further tick reaches the
	 * views, then the indicator, transport, recording completion and menus, then the engine.
	 */
	final void stop(boolean shutDown) {
		
		if (timer != null) {
			
			timer.cancel();
			
			timer= null;
		}
		
		model.indicator.stop();
		
		model.transport.setStopped();
		
		// recordingFinished runs only when the engine was recording, a flag that record() sets
		// before starting.
		if (session.recording) { model.recordingFinished(); }
		
		toolbar.setStopped();
		
		session.stopPlayback();
		
		// shutDown is passed through unchanged: play failures call stop(true), and the stop
		// controls call stop(false).
		timeline.exportTracks(shutDown);
		
		timeline.scroller.setLevel(session.position);
		
		// A 10x10 rectangle ending at the cursor brings the cursor into view. Its left edge is
		// clamped at 0, so a cursor at pixel 4 gives x 0.
		Rectangle bounds= new Rectangle(Math.max(timeline.scroller.getScaledLevel() -10, 0), timeline.layers.getVisibleRect().y, 10, 10);
		
		timeline.layers.scrollRectToVisible(bounds);
		
		model.setPosition(session.position);
		
		tracks.enableStrips();
		
		AppContext.counterPanel.setCount(0);
	}
	
	/**
	 * Plays the visible span. The stop time is the visible right edge in seconds, so x 2000 plus
	 * width 800 at zoom 100 stops at 28.0 s. The indicator starts only after start2 succeeds.
	 */
	private void playView() {
		
		model.transport.setPlaying(false, true);
		
		timeline.stretchBy();
		tracks.updateStrips();
		
		toolbar.setPlaying(false, true);
		
		Rectangle visibleRect= timeline.layers.getVisibleRect();
		
		double stopTime= (visibleRect.x + visibleRect.width) / Metrics.zoom;
		
		if (! session.start2(stopTime, true, false, false)) {
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 250085153411565277L, -8073240123441199462L, -7610293751086220653L, 8903361222518377988L, -4136162649203391306L, 5393461447602821113L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 9198925287572774877L, 3877931064500946326L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			stop(true);
			
			return;
		}
		
		model.indicator.start();
		
		if (timer == null) {
			
			timer= new Timer();
			
			timer.scheduleAtFixedRate(new SequencerTickTask(this), 0L, 100L);
		}
	}
	
	/**
	 * Seeks to the selection start and stops at the selection end. An empty or inverted selection
	 * (end <= start) falls back to the visible right edge, as in playView.
	 */
	private void playSelection() {
		
		model.transport.setPlaying(true, false);
		
		timeline.stretchBy();
		tracks.updateStrips();
		
		toolbar.setPlaying(true, false);
		
		session.seek(timeline.getStartSeconds());
		
		double stopTime= timeline.getEndSeconds();
		
		if (stopTime <= timeline.getStartSeconds()) {
			
			Rectangle visibleRect= timeline.layers.getVisibleRect();
			
			stopTime= (visibleRect.x + visibleRect.width) / Metrics.zoom;
		}
		
		if (! session.start2(stopTime, true, true, false)) {
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 250085153411565277L, -8073240123441199462L, -7610293751086220653L, 8903361222518377988L, -4136162649203391306L, 5393461447602821113L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 9198925287572774877L, 3877931064500946326L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			stop(true);
			
			return;
		}
		
		model.indicator.start();
		
		if (timer == null) {
			
			timer= new Timer();
			
			timer.scheduleAtFixedRate(new SequencerTickTask(this), 0L, 100L);
		}
	}
	
	/**
	 * Requests a stop, then moves the engine, model and timeline to 0 and refreshes the selection
	 * readout.
	 */
	private void toStart() {
		
		session.requestStop();
		
		session.seek(0.0);
		
		model.setPosition(0.0);
		
		timeline.rewind();
		
		updateSelectionTimes();
	}
	
	/**
	 * Moves to the timeline's end time. While playing, it lands 0.5 s earlier, floored at 0: an
	 * end of 12.0 gives 11.5, and 0.3 gives 0.0.
	 */
	private void toEnd() {
		
		double currentPosition= timeline.getEndTime();
		
		if (session.playing) {
			
			currentPosition= Math.max(0.0, currentPosition -0.5);
		}
		
		session.requestRestart();
		
		session.seek(currentPosition);
		
		model.setPosition(currentPosition);
		
		timeline.scrollToEnd(session.playing);
		
		updateSelectionTimes();
	}
	
	/**
	 * Records on every armed track. For each one, a destination format is derived from the session
	 * format and the track's input mode, a recording clip is created in the timeline, and its
	 * audio track is handed to the engine before start2 runs.
	 */
	private void record() {
		
		// A positive SessionSettings.recordCountdownSeconds shows a countdown first. Cancelling it returns before the
		// transport, menus or tracks change state.
		if (SessionSettings.recordCountdownSeconds > 0) {
			
			CountdownDialog dialog= new CountdownDialog(SessionSettings.recordCountdownSeconds);
			
			dialog.setLocationRelativeTo(AppContext.mainFrame);
			dialog.setModal(true);
			dialog.setVisible(true);
			
			if (! dialog.accepted) {
				
				return;
			}
		}
		
		model.transport.setRecording();
		
		model.indicator.start();
		
		model.zoomBar.setRecording();
		
		toolbar.setRecording();
		
		timeline.stretchBy();
		tracks.updateStrips();
		
		String sessionRenderPath;
		
		// New recordings go to the folder of the open project file, or to SessionSettings.workFolder
		// when no file is open.
		if (MidiProject.converter.getFolder() != null) {
			
			sessionRenderPath= MidiProject.converter.getFolder().getParent();
			
		} else { sessionRenderPath= SessionSettings.workFolder; }
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			// The armed state is read from the row's trackState, which toggleArmed sets together
			// with the strip's phase flag.
			if (trackView(i).trackState.armed) {
				
				TrackListModel outputSelection= session.getTrack(i).inputSelection;
				
				// The session format is the source format for every armed track.
				AudioFormat sourceFormat= session.format;
				
				AudioFormat.Encoding encoding= AudioFormat.Encoding.PCM_SIGNED;
				
				// frameSize holds bytes per frame across all channels. 8-bit samples keep one byte
				// per channel and are unsigned; 16 and 24 bit use 2 and 3 bytes, signed; 32 bit
				// uses 4 bytes as float. Any other size keeps one byte per channel, signed.
				int frameSize= sourceFormat.getChannels();
				
				if (sourceFormat.getSampleSizeInBits() == 8) {
					
					encoding= AudioFormat.Encoding.PCM_UNSIGNED;
					
				} else if (sourceFormat.getSampleSizeInBits() == 16) {
					
					frameSize= 2 * sourceFormat.getChannels();
					
				} else if (sourceFormat.getSampleSizeInBits() == 24) {
					
					frameSize= 3 * sourceFormat.getChannels();
					
				} else if (sourceFormat.getSampleSizeInBits() == 32) {
					
					encoding= AudioFormat.Encoding.PCM_FLOAT;
					
					frameSize= 4 * sourceFormat.getChannels();
				}
				
				AudioFormat destinationFormat;
				
				// a positive output mode records a single channel
				if (outputSelection.mode > 0) {
					
					// In the single-channel format, bytes per frame is the size of one channel: a
					// 16-bit stereo source has frameSize 4, which gives 2. Both formats are
					// little-endian, with the frame rate equal to the sample rate.
					destinationFormat= new AudioFormat(encoding, sourceFormat.getSampleRate(), sourceFormat.getSampleSizeInBits(), 1, frameSize / sourceFormat.getChannels(), sourceFormat.getSampleRate(), false);
					
				} else {
					
					destinationFormat= new AudioFormat(encoding, sourceFormat.getSampleRate(), sourceFormat.getSampleSizeInBits(), 2, frameSize, sourceFormat.getSampleRate(), false);
				}
				
				// The clip is named from the strip's name field and placed under
				// sessionRenderPath. It gets this editor as a mouse listener so clicks on it seek.
				TrackWaveformPanel track= timeline.recordClip(destinationFormat, outputSelection.mode, i, tracks.getStrip(i).presetNameField.getText(), sessionRenderPath);
				
				track.addMouseListener(this);
				
				session.setTrackFile(track.getAudioTrack(), i);
			}
		}
		
		// The recording flags are set before play is attempted so that stop(true) on failure also
		// ends the recording in the model; useThreads opens the input lines and starts the record task.
		session.recording= true;
		session.useThreads= true;
		
		if (! session.start2(0.0, false, false, false)) {
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 250085153411565277L, -8073240123441199462L, -7610293751086220653L, 8903361222518377988L, -4136162649203391306L, 5393461447602821113L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 9198925287572774877L, 3877931064500946326L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			stop(true);
			
			return;
		}
		
		if (timer == null) {
			
			timer= new Timer();
			
			timer.scheduleAtFixedRate(new SequencerTickTask(this), 0L, 100L);
		}
	}
	
	/**
	 * Receives the playback position in milliseconds and divides it by 1000 for the scroller,
	 * meters and model, which work in seconds. The cursor pixel read back from the scroller drives
	 * clip stretching and scrolling.
	 */
	public final void updatePlayback(long position) {
		
		timeline.scroller.setLevel(position / 1000.0);
		
		int currentPosition= timeline.scroller.getScaledLevel();
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			TimelinePane view= timeline.tracks[i];
			
			if (view.pendingPanel != null) {
				
				TrackWaveformPanel recording= view.pendingPanel;
				
				// A clip being recorded grows to the cursor: end time = (cursor pixel - clip left
				// edge) / zoom. A cursor at 900, a clip at 300 and zoom 100 give 6.0 s.
				recording.setEndTime((currentPosition -recording.getBounds().x) / Metrics.zoom);
				view.pendingPanel.invalidate();
				view.pendingPanel.repaint();
			}
		}
		
		Rectangle visibleRect= timeline.layers.getVisibleRect();
		
		if (currentPosition > visibleRect.x + visibleRect.width) {
			
			// widen the recording tracks when the cursor runs past their end
			for (int i= 0; i < Layout.trackCount; i++) {
				
				if (timeline.tracks[i].trackState.armed) {
					
					Rectangle bounds= timeline.tracks[i].getBounds();
					
					// An armed row is widened when the visible right edge comes within 20 px of
					// the row's end. The new width is the preferred width plus the view width
					// minus 100, so 2000 and 800 give 2700.
					if (visibleRect.x + visibleRect.width > bounds.x + bounds.width -20) {
						
						timeline.tracks[i].setLaneSpacing(timeline.tracks[i].getPreferredSize().width + visibleRect.width -100);
						
						timeline.tracks[i].revalidate();
						timeline.tracks[i].repaint();
					}
				}
			}
			
			// Scrolls so that the cursor column and the span after it come into view.
			Rectangle bounds= new Rectangle(currentPosition, visibleRect.y, currentPosition + visibleRect.width -5, visibleRect.height);
			
			timeline.layers.scrollRectToVisible(bounds);
		}
		
		tracks.updateMeters(position / 1000.0);
		
		model.setPosition(position / 1000.0);
		
		AppContext.counterPanel.setCount(session.progressPercent);
	}
	
	/**
	 * Multiplies the horizontal zoom, in pixels per second (see updateVisibleTimes), by 1.5 up to
	 * 500000. Reaching the cap disables zoom in and the three selection zooms in both the zoom bar
	 * and the menu, and any step re-enables zoom out. For example, 400000 becomes 600000 and is
	 * clamped to 500000.
	 */
	private void zoomIn() {
		
		if (Metrics.zoom < 500000.0) {
			
			Metrics.zoom *= 1.5;
			
			if (Metrics.zoom >= 500000.0) {
				
				Metrics.zoom= 500000.0;
				
				model.zoomBar.zoomInButton.setEnabled(false);
				model.zoomBar.zoomCenterButton.setEnabled(false);
				model.zoomBar.zoomLeftButton.setEnabled(false);
				model.zoomBar.zoomRightButton.setEnabled(false);
				toolbar.zoomInItem.setEnabled(false);
				toolbar.zoomSelectionItem.setEnabled(false);
				toolbar.zoomSelectionStartItem.setEnabled(false);
				toolbar.zoomSelectionEndItem.setEnabled(false);
			}
			
			if (! model.zoomBar.zoomOutButton.isEnabled()) {
				
				model.zoomBar.zoomOutButton.setEnabled(true);
				toolbar.zoomOutItem.setEnabled(true);
			}
			
			// Mode 0 is the plain zoom; the selection zooms pass 2, 1 and 3.
			timeline.zoom(0, true);
			
			updateVisibleTimes();
			
			// Zoom changes count as unsaved edits.
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * Divides the zoom by 1.5 with a floor of 1.0: 1.2 gives 0.8, which is raised to 1.0, and zoom
	 * out is disabled. Re-enabling zoom in also re-enables the selection zooms, but only while a
	 * selection exists.
	 */
	private void zoomOut() {
		
		if (Metrics.zoom > 1.0) {
			
			Metrics.zoom /= 1.5;
			
			if (Metrics.zoom <= 1.0) {
				
				Metrics.zoom= 1.0;
				
				model.zoomBar.zoomOutButton.setEnabled(false);
				toolbar.zoomOutItem.setEnabled(false);
			}
			
			if (! model.zoomBar.zoomInButton.isEnabled()) {
				
				model.zoomBar.zoomInButton.setEnabled(true);
				toolbar.zoomInItem.setEnabled(true);
				
				if (timeline.dragStart != timeline.dragEnd) {
					
					model.zoomBar.zoomCenterButton.setEnabled(true);
					model.zoomBar.zoomLeftButton.setEnabled(true);
					model.zoomBar.zoomRightButton.setEnabled(true);
					toolbar.zoomSelectionItem.setEnabled(true);
					toolbar.zoomSelectionStartItem.setEnabled(true);
					toolbar.zoomSelectionEndItem.setEnabled(true);
				}
			}
			
			timeline.zoom(0, false);
			
			updateVisibleTimes();
			
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * Grows the track height by 1.5 up to 1000 and re-enables shrinking. 800 gives 1200, which is
	 * clamped to 1000 and disables further growth. Both the timeline rows and the strip layer are
	 * refreshed.
	 */
	private void increaseHeight() {
		
		if (Metrics.trackHeight < 1000) {
			
			Metrics.trackHeight *= 1.5;
			
			if (Metrics.trackHeight >= 1000) {
				
				Metrics.trackHeight= 1000;
				
				model.zoomBar.verticalZoomInButton.setEnabled(false);
				toolbar.increaseHeightItem.setEnabled(false);
			}
			
			if (! model.zoomBar.verticalZoomOutButton.isEnabled()) {
				
				model.zoomBar.verticalZoomOutButton.setEnabled(true);
				toolbar.decreaseHeightItem.setEnabled(true);
			}
			
			timeline.repaintTracks();
			
			tracks.stripLayer.revalidate();
			tracks.stripLayer.repaint();
			
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * Shrinks the track height by 1.5 with a floor of 30. For example, 40 divided by 1.5 falls
	 * below 30, so it is set to 30 and further shrinking is disabled.
	 */
	private void decreaseHeight() {
		
		if (Metrics.trackHeight > 30) {
			
			Metrics.trackHeight /= 1.5;
			
			if (Metrics.trackHeight <= 30) {
				
				Metrics.trackHeight= 30;
				
				model.zoomBar.verticalZoomOutButton.setEnabled(false);
				toolbar.decreaseHeightItem.setEnabled(false);
			}
			
			if (! model.zoomBar.verticalZoomInButton.isEnabled()) {
				
				model.zoomBar.verticalZoomInButton.setEnabled(true);
				toolbar.increaseHeightItem.setEnabled(true);
			}
			
			timeline.repaintTracks();
			
			tracks.stripLayer.revalidate();
			tracks.stripLayer.repaint();
			
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * Zooms out until the whole timeline fits, starting from the origin. Each loop step grows the
	 * visible rectangle by 1.5 while dividing the matching scale by 1.5, until the rectangle
	 * covers the total size measured up front or the floor is passed. Example: total height 1200,
	 * visible height 400 and track height 120 take three steps (600/80, 900/about 53.3, 1350/about
	 * 35.6).
	 */
	private void fitAll() {
		
		int timelineEnd= timeline.getTotalHeight();
		
		int timelineLeft= timeline.getTotalWidth();
		
		// Scrolling to the origin first makes the visible rectangle start at 0, so bounds.y +
		// height and bounds.x + width are plain extents.
		Rectangle bounds= new Rectangle(0, 0, 1, 1);
		
		timeline.layers.scrollRectToVisible(bounds);
		
		bounds= timeline.layers.getVisibleRect();
		
		boolean zoomChanged= false;
		
		while (Metrics.trackHeight > 30 && timelineEnd > bounds.y + bounds.height) {
			
			bounds.height *= 1.5;
			
			Metrics.trackHeight /= 1.5;
			
			zoomChanged= true;
		}
		
		while (Metrics.zoom > 1.0 && timelineLeft > bounds.x + bounds.width) {
			
			bounds.width *= 1.5;
			
			Metrics.zoom /= 1.5;
			
			zoomChanged= true;
		}
		
		// The floors are applied after the loops because a step can overshoot them. Nothing is
		// refreshed or marked unsaved when neither loop ran.
		if (zoomChanged) {
			
			if (Metrics.trackHeight <= 30) {
				
				Metrics.trackHeight= 30;
				
				model.zoomBar.verticalZoomOutButton.setEnabled(false);
				toolbar.decreaseHeightItem.setEnabled(false);
			}
			
			if (! model.zoomBar.verticalZoomInButton.isEnabled()) {
				
				model.zoomBar.verticalZoomInButton.setEnabled(true);
				toolbar.increaseHeightItem.setEnabled(true);
			}
			
			if (Metrics.zoom <= 1.0) {
				
				Metrics.zoom= 1.0;
				
				model.zoomBar.zoomOutButton.setEnabled(false);
				toolbar.zoomOutItem.setEnabled(false);
			}
			
			if (! model.zoomBar.zoomInButton.isEnabled()) {
				
				model.zoomBar.zoomInButton.setEnabled(true);
				toolbar.zoomInItem.setEnabled(true);
				
				if (timeline.dragStart != timeline.dragEnd) {
					
					model.zoomBar.zoomCenterButton.setEnabled(true);
					model.zoomBar.zoomLeftButton.setEnabled(true);
					model.zoomBar.zoomRightButton.setEnabled(true);
					toolbar.zoomSelectionItem.setEnabled(true);
					toolbar.zoomSelectionStartItem.setEnabled(true);
					toolbar.zoomSelectionEndItem.setEnabled(true);
				}
			}
			
			timeline.zoom(0, false);
			
			tracks.stripLayer.revalidate();
			tracks.stripLayer.repaint();
			
			updateVisibleTimes();
			
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * Same stepping, cap and button handling as zoomIn; only the timeline zoom mode differs (2
	 * here, 1 for zoomSelectionStart and 3 for zoomSelectionEnd).
	 */
	private void zoomSelection() {
		
		if (Metrics.zoom < 500000.0) {
			
			Metrics.zoom *= 1.5;
			
			if (Metrics.zoom >= 500000.0) {
				
				Metrics.zoom= 500000.0;
				
				model.zoomBar.zoomInButton.setEnabled(false);
				model.zoomBar.zoomCenterButton.setEnabled(false);
				model.zoomBar.zoomLeftButton.setEnabled(false);
				model.zoomBar.zoomRightButton.setEnabled(false);
				toolbar.zoomInItem.setEnabled(false);
				toolbar.zoomSelectionItem.setEnabled(false);
				toolbar.zoomSelectionStartItem.setEnabled(false);
				toolbar.zoomSelectionEndItem.setEnabled(false);
			}
			
			if (! model.zoomBar.zoomOutButton.isEnabled()) {
				
				model.zoomBar.zoomOutButton.setEnabled(true);
				toolbar.zoomOutItem.setEnabled(true);
			}
			
			timeline.zoom(2, true);
			
			updateVisibleTimes();
			
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * zoomIn stepping with timeline zoom mode 1.
	 */
	private void zoomSelectionStart() {
		
		if (Metrics.zoom < 500000.0) {
			
			Metrics.zoom *= 1.5;
			
			if (Metrics.zoom >= 500000.0) {
				
				Metrics.zoom= 500000.0;
				
				model.zoomBar.zoomInButton.setEnabled(false);
				model.zoomBar.zoomCenterButton.setEnabled(false);
				model.zoomBar.zoomLeftButton.setEnabled(false);
				model.zoomBar.zoomRightButton.setEnabled(false);
				toolbar.zoomInItem.setEnabled(false);
				toolbar.zoomSelectionItem.setEnabled(false);
				toolbar.zoomSelectionStartItem.setEnabled(false);
				toolbar.zoomSelectionEndItem.setEnabled(false);
			}
			
			if (! model.zoomBar.zoomOutButton.isEnabled()) {
				
				model.zoomBar.zoomOutButton.setEnabled(true);
				toolbar.zoomOutItem.setEnabled(true);
			}
			
			timeline.zoom(1, true);
			
			updateVisibleTimes();
			
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * zoomIn stepping with timeline zoom mode 3.
	 */
	private void zoomSelectionEnd() {
		
		if (Metrics.zoom < 500000.0) {
			
			Metrics.zoom *= 1.5;
			
			if (Metrics.zoom >= 500000.0) {
				
				Metrics.zoom= 500000.0;
				
				model.zoomBar.zoomInButton.setEnabled(false);
				model.zoomBar.zoomCenterButton.setEnabled(false);
				model.zoomBar.zoomLeftButton.setEnabled(false);
				model.zoomBar.zoomRightButton.setEnabled(false);
				toolbar.zoomInItem.setEnabled(false);
				toolbar.zoomSelectionItem.setEnabled(false);
				toolbar.zoomSelectionStartItem.setEnabled(false);
				toolbar.zoomSelectionEndItem.setEnabled(false);
			}
			
			if (! model.zoomBar.zoomOutButton.isEnabled()) {
				
				model.zoomBar.zoomOutButton.setEnabled(true);
				toolbar.zoomOutItem.setEnabled(true);
			}
			
			timeline.zoom(3, true);
			
			updateVisibleTimes();
			
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * Each of the four show methods pairs a timeline edit mode with a tool button highlight. read
	 * maps editMode.mode 0 to 3 onto them in this order.
	 */
	private void showLinearView() {
		
		timeline.setSelectMode();
		
		model.toolButtons.selectEditTool();
	}
	
	private void showLogarithmicView() {
		
		timeline.setDrawMode();
		
		model.toolButtons.selectMoveTool();
	}
	
	private void showDecibelView() {
		
		timeline.setEraseMode();
		
		model.toolButtons.selectSelectionTool();
	}
	
	private void showNormalizedView() {
		
		timeline.setMoveMode();
		
		model.toolButtons.selectPencilTool();
	}
	
	/**
	 * Clicks are ignored while playing. A click on the layered pane, a track row or one of its
	 * clips moves the model and the engine to the scroller's current level, in seconds.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		
		if (session.playing) { return; }
		
		if (e.getSource() == timeline.layers) {
			
			model.setPosition(timeline.scroller.level);
			
			session.seek(timeline.scroller.level);
			
			return;
		}
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			if (e.getSource() == trackView(i)) {
				
				model.setPosition(timeline.scroller.level);
				
				session.seek(timeline.scroller.level);
				
			} else {
				
				for (int j= 0; j < trackView(i).tracks.size(); j++) {
					
					if (e.getSource() == trackView(i).getTrack(j)) {
						
						model.setPosition(timeline.scroller.level);
						
						session.seek(timeline.scroller.level);
					}
				}
			}
		}
	}
	
	@Override
	public final void mouseEntered(MouseEvent arg0) {  }
	
	@Override
	public final void mouseExited(MouseEvent arg0) {  }
	
	/**
	 * Rewind and fast forward run while their buttons are held, and mouseReleased turns them off.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		
		if (e.getSource() == model.transport.rewindButton) {
			
			session.setRewind(true);
			
			return;
		}
		
		if (e.getSource() == model.transport.fastForwardButton) {
			
			session.setFastForward(true);
		}
	}
	
	/**
	 * Any other release refreshes the selection-dependent controls: a non-empty drag enables the
	 * selection transport, zoom and menu actions, and an empty one disables them. The sequence
	 * readout updates on every release.
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
		
		if (e.getSource() == model.transport.rewindButton) {
			
			session.setRewind(false);
			
		} else if (e.getSource() == model.transport.fastForwardButton) {
			
			session.setFastForward(false);
			
		} else {
			
			if (timeline.dragStart != timeline.dragEnd) {
				
				model.transport.setSelectionEnabled(true);
				model.zoomBar.setSelectionEnabled(true);
				
				toolbar.setSelectionActive(true);
				
				updateSelectionTimes();
				
			} else {
				
				model.transport.setSelectionEnabled(false);
				model.zoomBar.setSelectionEnabled(false);
				
				toolbar.setSelectionActive(false);
				
				updateSelectionTimes();
			}
		}
		
		updateTimes();
	}
	
	/**
	 * Runs when the layered pane moves inside its viewport, and position holds the last handled
	 * view origin. A vertical move scrolls the strip layer to the same y and relays out rows
	 * entering the view. A horizontal move updates the rulers and may relay out every row. Any
	 * move creates missing previews for clips in view.
	 */
	@Override
	public final void componentMoved(ComponentEvent e) {
		
		if ((JLayeredPane) e.getSource() == timeline.layers) {
			
			Rectangle view= timeline.layers.getVisibleRect();
			
			if (view.getY() != position.y) {
				
				tracks.stripLayer.scrollRectToVisible(new Rectangle(0, (int) view.getY(), 1, (int) view.getHeight()));
				
				// refresh the tracks that scrolled into view
				for (int i= 0; i < Layout.trackCount; i++) {
					
					Rectangle trackVisibleRect= trackView(i).getVisibleRect();
					
					// Two tests pick out rows that are newly in view. The first matches a row
					// whose visible bottom lies above the old top and at or below the new top. The
					// second matches a row whose visible top lies below the old bottom and above
					// the new bottom.
					if (trackVisibleRect.getY() +trackVisibleRect.height < position.y && trackVisibleRect.getY() +trackVisibleRect.height >= view.getY()) {
						
						trackView(i).layoutTracks();
					}
					
					if (trackVisibleRect.getY() > position.y +view.height && trackVisibleRect.getY() < view.getY() +view.height) {
						
						trackView(i).layoutTracks();
					}
				}
				
				// Records the handled y so the next move compares against it.
				position.y= (int) view.getY();
			}
			
			if (view.getX() != position.x) {
				
				// A full relayout happens only after the view travels more than one view width
				// from scrollX. With width 800 and scrollX 0, moving to 500 skips it, while moving
				// to 900 relays out and sets scrollX to 900.
				if (view.getX() > scrollX +view.width || view.getX() < scrollX -view.width) {
					
					for (int i= 0; i < Layout.trackCount; i++) {
						
						trackView(i).layoutTracks();
					}
					
					scrollX= (int) view.getX();
				}
				
				// Records the handled x so the next move compares against it.
				position.x= (int) view.getX();
				
				// The rulers take the offset in seconds, x / zoom, so 1500 at zoom 100 gives 15.0.
				timeline.tempoRuler.position= view.getX() / Metrics.zoom;
				timeline.tempoRuler.revalidate();
				timeline.tempoRuler.repaint();
				
				timeline.timeRuler.offset= view.getX() / Metrics.zoom;
				timeline.timeRuler.revalidate();
				timeline.timeRuler.repaint();
				
				timeline.loopRuler.offset= view.getX() / Metrics.zoom;
				timeline.loopRuler.revalidate();
				timeline.loopRuler.repaint();
				
				updateVisibleTimes();
			}
			
			// create the missing previews of visible waves
			for (int i= 0; i < Layout.trackCount; i++) {
				
				for (int j= 0; j < trackView(i).tracks.size(); j++) {
					
					if (trackView(i).getTrack(j).getThumbnail() == null) {
						
						Rectangle r= ((JComponent) trackView(i).getTrack(j)).getBounds();
						
						// A clip counts as visible when its left or right edge lies strictly
						// inside the view, or when it spans the whole view. reset() is called only
						// on such clips that have no thumbnail.
						if ((r.getX() > view.getX() && r.getX() < view.getX() + view.width) || (r.getX() + r.width > view.getX() && r.getX() + r.width < view.getX() + view.width) || (r.getX() <= view.getX() && r.getX() + r.width >= view.getX() + view.width)) {
							
							trackView(i).getTrack(j).reset();
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void componentResized(ComponentEvent e) {  }
	
	@Override
	public final void componentShown(ComponentEvent e) {  }
	
	@Override
	public final void componentHidden(ComponentEvent e) {  }
	
	/**
	 * Any strip control that gains focus is remembered as tracks.defaultFocus. If it belongs to a
	 * track other than the active one, that track is activated and its row scrolled into view.
	 */
	@Override
	public final void focusGained(FocusEvent e) {
		
        for (int i= 0; i < Layout.trackCount; i++) {
        	
        	if (e.getSource() == tracks.getStrip(i).dryField
        			||
        			e.getSource() == tracks.getStrip(i).wetField
        			||
        			e.getSource() == tracks.getStrip(i).outputField
        			||
        			e.getSource() == tracks.getStrip(i).gainField
        			||
        			e.getSource() == tracks.getStrip(i).presetNameField
        			||
        			e.getSource() == tracks.getStrip(i).resetButton
        			||
        			e.getSource() == tracks.getStrip(i).statusButton
        			||
        			e.getSource() == tracks.getStrip(i).deleteButton
        			||
        			e.getSource() == tracks.getStrip(i).effectToggle
        			||
        			e.getSource() == tracks.getStrip(i).soloToggle
        			||
        			e.getSource() == tracks.getStrip(i).phaseToggle
        			||
        			e.getSource() == tracks.getStrip(i).leftSlider
        			||
        			e.getSource() == tracks.getStrip(i).rightSlider
        			||
        			e.getSource() == tracks.getStrip(i).depthSlider
        			||
        			e.getSource() == tracks.getStrip(i).rateSlider
        			||
        			e.getSource() == tracks.getStrip(i).presetList
        			||
        			e.getSource() == tracks.getStrip(i).editButton
        			||
        			e.getSource() == tracks.getStrip(i).stateHolder.leftButton
        			||
        			e.getSource() == tracks.getStrip(i).stateHolder.rightButton) {
        		
        		// The instanceof check guards the cast before the control becomes the strip
        		// layer's default focus.
        		if (e.getSource() instanceof Component) {
        			
        			tracks.defaultFocus= (Component) e.getSource();
        		}
        		
        		// Only a change of track reselects and scrolls; focus moving within the active
        		// strip does neither.
        		if (timeline.activeTrack != i) {
    	        	
    	        	setIndex(i);
    	        	
    	        	int top= timeline.getTrack(timeline.activeTrack).getBounds().y;
    	        	
    	        	int height= timeline.getTrack(timeline.activeTrack).getBounds().height;
    	        	
    	        	Rectangle view= timeline.layers.getVisibleRect();
    	        	
    	        	// scroll the newly selected track into view
    	        	if (top < view.y) {
    	        		
    	        		int leftX= view.x;
    	        		
    	        		Rectangle scroll= new Rectangle(leftX, top, leftX + view.width, height);
    	        		
    	        		timeline.layers.scrollRectToVisible(scroll);
    	        	}
    	        	
    	        	// A row that extends below the view is handled with a rectangle placed at the
    	        	// row's bottom edge.
    	        	if (top +height > view.y +view.height) {
    	        		
    	        		Rectangle scroll= new Rectangle(view.x, top +height, view.x + view.width, height);
    	        		
    	        		timeline.layers.scrollRectToVisible(scroll);
    	        	}
    	        }
        	}
        }
	}
	
	/**
	 * Commits a strip text field when it loses focus. An invalid number or a value out of range
	 * shows an error, restores the field from the engine or effect, and takes focus back. A
	 * changed value writes the old level back into strip and engine, pushes both for undo, then
	 * applies the new value. An unchanged value does nothing, and the handler returns after the
	 * first matching field.
	 */
	@Override
	public final void focusLost(FocusEvent e) {
		
        for (int i= 0; i < Layout.trackCount; i++) {
        	
        	if (e.getSource() == tracks.getStrip(i).dryField) {
        		
        		try {
        			
        			// Track gain in dB, accepted from -40 to 40 inclusive.
        			float textFieldValue= Float.parseFloat(tracks.getStrip(i).dryField.getText());
        			
        			if (textFieldValue < -40.0F || textFieldValue > 40.0F) {
        				
        				JOptionPane.showMessageDialog(tracks.getStrip(i), Messages.lookupPath(new EncodedText(new long[] { -2390605915459136060L, -4155147070506479076L, 4909587165568159510L, 1981336810024045214L, 8515347164910772689L }).toString()) + ' ' + (-40) + ' ' + Messages.lookupPath(new EncodedText(new long[] { 2585011258345172057L, 5022830910671363315L }).toString()) + ' ' + 40, Messages.lookupPath(new EncodedText(new long[] { -8924326689826038149L, -8289947048232116640L }).toString()), JOptionPane.ERROR_MESSAGE);
						
						// Restores the field from the engine's gainDb, the last committed value.
						tracks.getStrip(i).setGain(session.getTrack(i).gainDb, true);
						
        				tracks.getStrip(i).dryField.grabFocus();
        				
        			} else if (textFieldValue != tracks.getStrip(i).dryLevel) {
        				
						// store the old value for undo before applying the new one
						tracks.getStrip(i).setGain(tracks.getStrip(i).dryLevel, false);
						session.getTrack(i).setGain(tracks.getStrip(i).dryLevel, false);
						
						AppContext.trackList.pushEntry(new Object[] { tracks.getStrip(i), session.getTrack(i) }, Messages.lookupPath(new EncodedText(new long[] { -520969344694803181L, 3696408350379315979L, 3733974776412420521L, 7764846668342083341L }).toString()), (byte) 0, 0);
						
						tracks.getStrip(i).setGain(textFieldValue, false);
						tracks.getStrip(i).dryLevel= textFieldValue;
						session.getTrack(i).setGain(textFieldValue, false);
						
						setIndex(i);
						
						AppContext.processor.setSavedState(false);
					}
        			
        		} catch (NumberFormatException exception) {
        			
        			JOptionPane.showMessageDialog(tracks.getStrip(i), Messages.lookupPath(new EncodedText(new long[] { 5241314856505213128L, -705020660809372354L, 7472596455571569148L, 5153529893457133347L, -1390369863807547465L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -8205847690682623425L, -407248015425978634L }).toString()), JOptionPane.ERROR_MESSAGE);
					
					tracks.getStrip(i).setGain(session.getTrack(i).gainDb, true);
					
					tracks.getStrip(i).dryField.grabFocus();
        		}
        		
        		return;
        	}
        	
        	if (e.getSource() == tracks.getStrip(i).wetField) {
        		
        		try {
        			
        			// Pan is typed as a percentage and stored as a fraction: -25 becomes -0.25,
        			// and values beyond plus or minus 100 are rejected.
        			float textFieldValue= Float.parseFloat(tracks.getStrip(i).wetField.getText());
        			
        			if (textFieldValue / 100 < -1 || textFieldValue / 100 > 1) {
        				
        				JOptionPane.showMessageDialog(tracks.getStrip(i), Messages.lookupPath(new EncodedText(new long[] { -5811879893862560219L, -5091831498456329249L, 5606098690369876050L, -6410023246912642575L, 3582148677617111971L }).toString()) + ' ' + (-100) + ' ' + Messages.lookupPath(new EncodedText(new long[] { -6293071347794992994L, 1935566650800429000L }).toString()) + ' ' + 100, Messages.lookupPath(new EncodedText(new long[] { -4073954894235043641L, 8456195160706328629L }).toString()), JOptionPane.ERROR_MESSAGE);
						
						tracks.getStrip(i).setPan(session.getTrack(i).pan, true);
						
        				tracks.getStrip(i).wetField.grabFocus();
        				
        			} else if (textFieldValue / 100 != tracks.getStrip(i).wetLevel) {
        				
						tracks.getStrip(i).setPan(tracks.getStrip(i).wetLevel, false);
						session.getTrack(i).setPan(tracks.getStrip(i).wetLevel, false);
						
						AppContext.trackList.pushEntry(new Object[] { tracks.getStrip(i), session.getTrack(i) }, Messages.lookupPath(new EncodedText(new long[] { -1687759846973937590L, 96600042030848281L, -3173518651374096334L }).toString()), (byte) 0, 0);
						
						tracks.getStrip(i).setPan(textFieldValue / 100, false);
						tracks.getStrip(i).wetLevel= textFieldValue / 100;
						session.getTrack(i).setPan(textFieldValue / 100, false);
						
						setIndex(i);
						
						AppContext.processor.setSavedState(false);
					}
        			
        		} catch (NumberFormatException exception) {
        			
        			JOptionPane.showMessageDialog(tracks.getStrip(i), Messages.lookupPath(new EncodedText(new long[] { -4703652692089234307L, 3835820951562895507L, 4679410528992700085L, -4968722914160978572L, -2361278625927418857L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -4525537934499438096L, -2769927758730708545L }).toString()), JOptionPane.ERROR_MESSAGE);
					
					tracks.getStrip(i).setPan(session.getTrack(i).pan, true);
					
					tracks.getStrip(i).wetField.grabFocus();
        		}
        		
        		return;
        	}
        	
        	if (e.getSource() == tracks.getStrip(i).outputField) {
        		
        		// The effect dry and wet fields apply only to a valid selected effect. With -1 or
        		// an out-of-range index, the typed text is left unchecked.
        		int selectedIndex= tracks.getStrip(i).presetList.getSelectedIndex();
        		
        		if (selectedIndex >= 0 && selectedIndex < session.getTrack(i).effects.size()) {
        			
        			try {
        				
        				// Dry is a percentage from 0 to 100, stored as 0 to 1 and written through
        				// the DryAdjustable view of the selected effect.
        				float textFieldValue= Float.parseFloat(tracks.getStrip(i).outputField.getText());
        				
        				if (textFieldValue / 100 < 0 || textFieldValue / 100 > 1) {
        					
        					JOptionPane.showMessageDialog(tracks.getStrip(i), Messages.lookupPath(new EncodedText(new long[] { -8412812196474006512L, -1199987229679728802L, -2144344188942799419L, -7121267931477865435L, -6076124693593781731L }).toString()) + ' ' + 0 + ' ' + Messages.lookupPath(new EncodedText(new long[] { -2321286901637841892L, -5620086463434659695L }).toString()) + ' ' + 100, Messages.lookupPath(new EncodedText(new long[] { 4333871289889835353L, -9091843562700040625L }).toString()), JOptionPane.ERROR_MESSAGE);
							
							tracks.getStrip(i).setDry(((EffectSlot) session.getTrack(i).effects.get(selectedIndex)).getDry(), true);
							
        					tracks.getStrip(i).outputField.grabFocus();
        					
        				} else if (textFieldValue / 100 != tracks.getStrip(i).outputLevel) {
        					
							tracks.getStrip(i).setDry(tracks.getStrip(i).outputLevel, false);
							((DryAdjustable) session.getTrack(i).effects.get(selectedIndex)).setDry(tracks.getStrip(i).outputLevel, false);
							
							AppContext.trackList.pushEntry(new Object[] { tracks.getStrip(i), session.getTrack(i).effects.get(selectedIndex) }, Messages.lookupPath(new EncodedText(new long[] { -7284978035114270028L, 1218554517497435526L, 5137720350794573607L, -3259658357981637581L }).toString()), (byte) 0, 0);
							
							tracks.getStrip(i).setDry(textFieldValue / 100, false);
							tracks.getStrip(i).outputLevel= textFieldValue / 100;
							((DryAdjustable) session.getTrack(i).effects.get(selectedIndex)).setDry(textFieldValue / 100, false);
							
							setIndex(i);
							
							AppContext.processor.setSavedState(false);
						}
        				
        			} catch (NumberFormatException exception) {
        				
        				JOptionPane.showMessageDialog(tracks.getStrip(i), Messages.lookupPath(new EncodedText(new long[] { -4490651652250340381L, -5105191080619082574L, -2927517544952725361L, 2198159856953681599L, 5934022789774982680L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -1741601687521433629L, 5438865805187703115L }).toString()), JOptionPane.ERROR_MESSAGE);
						
						tracks.getStrip(i).setDry(((EffectSlot) session.getTrack(i).effects.get(selectedIndex)).getDry(), true);
						
        				tracks.getStrip(i).outputField.grabFocus();
        			}
        		}
        		
        		return;
        	}
        	
        	if (e.getSource() == tracks.getStrip(i).gainField) {
        		
        		int selectedIndex= tracks.getStrip(i).presetList.getSelectedIndex();
        		
        		if (selectedIndex >= 0 && selectedIndex < session.getTrack(i).effects.size()) {
        			
        			try {
        				
        				// Wet uses the same percent scale, written through WetAdjustable.
        				float textFieldValue= Float.parseFloat(tracks.getStrip(i).gainField.getText());
        				
        				if (textFieldValue / 100 < 0 || textFieldValue / 100 > 1) {
        					
        					JOptionPane.showMessageDialog(tracks.getStrip(i), Messages.lookupPath(new EncodedText(new long[] { 946262300371103559L, -2380376905894941503L, 3519891500455812748L, -2995825195702187048L, -2509938719995643659L }).toString()) + ' ' + 0 + ' ' + Messages.lookupPath(new EncodedText(new long[] { 9075113457086638537L, 7407415182966106918L }).toString()) + ' ' + 100, Messages.lookupPath(new EncodedText(new long[] { -2538404999610669856L, -3792942703744097740L }).toString()), JOptionPane.ERROR_MESSAGE);
							
							tracks.getStrip(i).setWet(((EffectSlot) session.getTrack(i).effects.get(selectedIndex)).getWet(), true);
							
        					tracks.getStrip(i).gainField.grabFocus();
        					
        				} else if (textFieldValue / 100 != tracks.getStrip(i).gainLevel) {
        					
							tracks.getStrip(i).setWet(tracks.getStrip(i).gainLevel, false);
							((WetAdjustable) session.getTrack(i).effects.get(selectedIndex)).setWet(tracks.getStrip(i).gainLevel, false);
							
							AppContext.trackList.pushEntry(new Object[] { tracks.getStrip(i), session.getTrack(i).effects.get(selectedIndex) }, Messages.lookupPath(new EncodedText(new long[] { -1609851379372064186L, 4186217686154712561L, 2672380498945906799L, 3364541252789596461L }).toString()), (byte) 0, 0);
							
							tracks.getStrip(i).setWet(textFieldValue / 100, false);
							tracks.getStrip(i).gainLevel= textFieldValue / 100;
							((WetAdjustable) session.getTrack(i).effects.get(selectedIndex)).setWet(textFieldValue / 100, false);
							
							setIndex(i);
							
							AppContext.processor.setSavedState(false);
						}
        				
        			} catch (NumberFormatException exception) {
        				
        				JOptionPane.showMessageDialog(tracks.getStrip(i), Messages.lookupPath(new EncodedText(new long[] { -4968339492606269226L, 1597245456993080885L, -2197214495745499193L, -8648836795169211162L, 8115303400995934260L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 7351686006956206331L, -4054170698441571003L }).toString()), JOptionPane.ERROR_MESSAGE);
						
						tracks.getStrip(i).setWet(((EffectSlot) session.getTrack(i).effects.get(selectedIndex)).getWet(), true);
						
        				tracks.getStrip(i).gainField.grabFocus();
        			}
        		}
        		
        		return;
        	}
        	
        	if (e.getSource() == tracks.getStrip(i).presetNameField) {
        		
        		// The strip is pushed for undo only when the text differs from presetName, so
        		// tabbing through an unchanged name adds nothing.
        		if (! tracks.getStrip(i).presetName.equals(tracks.getStrip(i).presetNameField.getText())) {
        			
					AppContext.trackList.pushEntry(new Object[] { tracks.getStrip(i) }, Messages.lookupPath(new EncodedText(new long[] { -4343105727931097611L, 3386462923423202500L, -2080857247184902602L }).toString()), (byte) 0, 0);
					
					tracks.getStrip(i).setPresetName(tracks.getStrip(i).presetNameField.getText());
					
					setIndex(i);
					
					AppContext.processor.setSavedState(false);
				}
        		
        		return;
        	}
        }
	}
	
	/**
	 * Writes the editor in a fixed order: engine, base state, every strip, every track row (with
	 * directory for its files), scroller, edit mode, time ruler, then scrollX. The first part that
	 * fails stops the write and makes it return false, and read must consume the same order.
	 */
	public final boolean write(WriteInterface outputStream, File directory) {
		
		if (! session.writeTo(outputStream)) { return false; }
		
		if (! super.setWriter(outputStream)) { return false; }
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			if (! tracks.strips[i].writeTo(outputStream)) { return false; }
		}
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			if (! timeline.tracks[i].writeTo(outputStream, directory)) { return false; }
		}
		
		if (! timeline.scroller.write(outputStream) || ! timeline.editMode.writeTo(outputStream) || ! timeline.timeRuler.writeTo(outputStream)) { return false; }
		
		try {
			
			outputStream.writeInt(scrollX);
			
			return true;
			
		} catch (IOException e) {
			
			System.out.println(new EncodedText(new long[] { 8327658111443771479L, -4789879026323829704L, 6545380319108049251L, -548033383834705082L, -7660100665122551099L, 3792047313132183167L }).toString() + e);
			
			return false;
		}
	}
	
	/**
	 * Reads the parts in write's order, then rebuilds everything derived from them: edit mode,
	 * scroll positions, input device matches, envelope sliders, menu checks, preset lists, the
	 * active track with its first clip selected, and the ruler offsets. Returns false as soon as a
	 * part fails, leaving the later parts unread.
	 */
	public final boolean read(ReadInterface inputStream, File file) {
		
		if (! session.readFrom(inputStream)) { return false; }
		
		if (! super.read(inputStream)) { return false; }
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			if (! tracks.strips[i].readFrom(inputStream)) { return false; }
		}
		
		// The format values come from the engine just read, and every track row receives them. The
		// rows also get the listeners for their clips: the timeline and this editor for mouse
		// events, the timeline for motion.
		float sampleRate= session.format.getSampleRate();
		int sampleSizeInBits= session.format.getSampleSizeInBits();
		
		MouseListener[] mouseListeners= new MouseListener[] { timeline, this };
		MouseMotionListener[] motionListeners= new MouseMotionListener[] { timeline };
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			if (! timeline.tracks[i].readFrom(inputStream, file, mouseListeners, motionListeners, sampleRate, sampleSizeInBits)) { return false; }
			
			// The last row flagged active becomes the active track.
			if (timeline.tracks[i].active) {
				
				timeline.activeTrack= i;
			}
		}
		
		if (! timeline.scroller.read(inputStream) || ! timeline.editMode.readFrom(inputStream) || ! timeline.timeRuler.readFrom(inputStream)) { return false; }
		
		// The timeline mode is applied here and again through the show methods below, which also
		// set the tool buttons. An unknown mode skips this chain and falls to showLinearView in
		// the switch.
		if (timeline.editMode.mode == 0) {
			
			timeline.setSelectMode();
			
		} else if (timeline.editMode.mode == 1) {
			
			timeline.setDrawMode();
			
		} else if (timeline.editMode.mode == 2) {
			
			timeline.setEraseMode();
			
		} else if (timeline.editMode.mode == 3) {
			
			timeline.setMoveMode();
		}
		
		TrackClip loadedWaveform= timeline.getSelectedClip();
		
		if (loadedWaveform != null) {
			
			timeline.mainWindow.waveMuteItem.setState(loadedWaveform.isMuted());
			timeline.mainWindow.waveLockItem.setState(loadedWaveform.isReversed());
		}
		
		try {
			
			scrollX= inputStream.readInt();
			
		} catch (IOException e) {
			
			System.out.println(new EncodedText(new long[] { -8958587494564213653L, -7345917949917571524L, -2919761334559508340L, 6836136024892051106L, 1423998102759831375L, -1993195062542764059L }).toString() + e);
			
			return false;
		}
		
		// The view returns to the stored scrollX and position.y, and the strip layer to the same
		// y.
		timeline.layers.scrollRectToVisible(new Rectangle(scrollX, position.y, timeline.layers.getVisibleRect().width, timeline.layers.getVisibleRect().height));
		
		tracks.stripLayer.scrollRectToVisible(new Rectangle(0, position.y, 1, position.y + 1));
		
		// The engine seeks to the restored scroller level.
		session.seek(timeline.scroller.level);
		
		switch (timeline.editMode.mode) {
			
			case 0: {
			
				showLinearView();
				
				break;
			}
			
			case 1: {
			
				showLogarithmicView();
				
				break;
			}
			
			case 2: {
			
				showDecibelView();
				
				break;
			}
			
			case 3: {
			
				showNormalizedView();
				
				break;
			}
			
			default: showLinearView();
		}
		
		updateTimes();
		
		updateVisibleTimes();
		
		updateSelectionTimes();
		
		for (int i= 0; i < Layout.trackCount; i++) {
			
			boolean selected= false;
			
			// Matches each track's stored input selection against the current input mixers. A
			// match sets the index to j and shows j + 1. With no match, the index becomes
			// getInputCount() and the status count + 1, e.g. 3 when two inputs exist. If several
			// match, the last one wins.
			for (int j= 0; j < session.getInputCount(); j++) {
				
				if (session.getTrack(i).inputSelection.isSameMixer(session.getInputMixer(j))) {
					
					tracks.getStrip(i).updateStatus(j + 1, session.getTrack(i).inputSelection.mode);
					session.getTrack(i).inputSelection.setIndex(j);
					
					selected= true;
				}
			}
			
			if (! selected) {
				
				tracks.getStrip(i).updateStatus(session.getInputCount() + 1, session.getTrack(i).inputSelection.mode);
				session.getTrack(i).inputSelection.setIndex(session.getInputCount());
			}
			
			if (trackView(i).yellowEnvelopeVisible) {
				
				tracks.getStrip(i).leftSlider.setOn(true);
				
			} else { tracks.getStrip(i).leftSlider.setOn(false); }
			
			if (trackView(i).blueEnvelopeVisible) {
				
				tracks.getStrip(i).rightSlider.setOn(true);
				
			} else { tracks.getStrip(i).rightSlider.setOn(false); }
			
			if (trackView(i).redEnvelopeVisible) {
				
				tracks.getStrip(i).depthSlider.setOn(true);
				
			} else { tracks.getStrip(i).depthSlider.setOn(false); }
			
			if (trackView(i).greenEnvelopeVisible) {
				
				tracks.getStrip(i).rateSlider.setOn(true);
				
			} else { tracks.getStrip(i).rateSlider.setOn(false); }
		}
		
		toolbar.muteItem.setState(tracks.getStrip(timeline.activeTrack).muteEnabled);
		toolbar.soloItem.setState(tracks.getStrip(timeline.activeTrack).soloEnabled);
		toolbar.armItem.setState(tracks.getStrip(timeline.activeTrack).phaseInverted);
		toolbar.volumeEnvelopeItem.setState(trackView(timeline.activeTrack).yellowEnvelopeVisible);
		toolbar.panEnvelopeItem.setState(trackView(timeline.activeTrack).blueEnvelopeVisible);
		toolbar.dryEnvelopeItem.setState(trackView(timeline.activeTrack).redEnvelopeVisible);
		toolbar.wetEnvelopeItem.setState(trackView(timeline.activeTrack).greenEnvelopeVisible);
		
		int controlledTrackIndex= timeline.activeTrack;
		
		// Preset lists are refilled with index 0, and strips whose first effect allows a dry/wet
		// mix show that effect's dry and wet levels. The active index is saved beforehand and
		// reapplied through setIndex.
		for (int t= 0; t < Layout.trackCount; t++) {
			
			tracks.getStrip(t).setPresets(session.getTrack(t).effects, 0);
			
			if (session.getTrack(t).effects.size() > 0 && ((EffectSlot) session.getTrack(t).effects.get(0)).getEffect().allowsDryWetMix()) {
				
				tracks.getStrip(t).setDry(((EffectSlot) session.getTrack(t).effects.get(0)).getDry(), true);
				tracks.getStrip(t).setWet(((EffectSlot) session.getTrack(t).effects.get(0)).getWet(), true);
			}
		}
		
		setIndex(controlledTrackIndex);
		
		// All clip selections are cleared, then the active track's first clip, if there is one, is
		// selected.
		for (int i= 0; i < Layout.trackCount; i++) {
			
			for (int j= 0; j < timeline.getTrack(i).tracks.size(); j++) {
				
				timeline.getTrack(i).getTrack(j).setSelected(false);
			}
		}
		
		if (timeline.getTrack(controlledTrackIndex).tracks.size() > 0 && timeline.getTrack(controlledTrackIndex).getTrack(0) != null) {
			
			timeline.getTrack(controlledTrackIndex).getTrack(0).setSelected(true);
		}
		
		TrackClip controlledWaveform= timeline.getSelectedClip();
		
		// The clip checks are set only when the selected clip has a player.
		if (controlledWaveform != null && controlledWaveform.getPlayer() != null) {
			
			toolbar.waveMuteItem.setState(controlledWaveform.isMuted());
			toolbar.waveLockItem.setState(controlledWaveform.isReversed());
		}
		
		Rectangle rect= timeline.layers.getVisibleRect();
		
		rect.setBounds(0, (int) rect.getY(), 1, (int) rect.getHeight());
		
		tracks.stripLayer.scrollRectToVisible(rect);
		
		// The rulers take the restored x as seconds, position.x / zoom.
		timeline.tempoRuler.position= position.x / Metrics.zoom;
		timeline.tempoRuler.revalidate();
		timeline.tempoRuler.repaint();
		
		timeline.timeRuler.offset= position.x / Metrics.zoom;
		timeline.timeRuler.revalidate();
		timeline.timeRuler.repaint();
		
		timeline.loopRuler.offset= position.x / Metrics.zoom;
		timeline.loopRuler.revalidate();
		timeline.loopRuler.repaint();
		
		updateVisibleTimes();
		
		return true;
	}
	
	/**
	 * Converts the visible pixel span to milliseconds as x * 1000 / zoom. For example, x 2500 and
	 * width 1000 at zoom 250 give start 10000, end 14000 and length 4000 ms; the casts truncate.
	 */
	@Override
	public final void updateVisibleTimes() {
		
		Rectangle clipRectangle= timeline.layers.getVisibleRect();
		
		model.setViewStart((long) ((clipRectangle.getX() * 1000.0) / Metrics.zoom));
		model.setViewEnd((long) (((clipRectangle.getX() + clipRectangle.width) * 1000.0) / Metrics.zoom));
		model.setViewLength((long) ((clipRectangle.width * 1000.0) / Metrics.zoom));
	}
	
	/**
	 * Sequence start, end and length in milliseconds from the timeline's values in seconds; a
	 * start of 1.2345 s becomes 1234 ms.
	 */
	@Override
	public final void updateTimes() {
		
		model.setSequenceStart((long) (timeline.getStartTime() * 1000.0));
		model.setSequenceEnd((long) (timeline.getEndTime() * 1000.0));
		model.setSequenceLength((long) ((timeline.getEndTime() -timeline.getStartTime()) * 1000.0));
	}
	
	/**
	 * Same conversion for the selection bounds; an empty selection gives length 0.
	 */
	public final void updateSelectionTimes() {
		
		model.setSelectionStart((long) (timeline.getStartSeconds() * 1000.0));
		model.setSelectionEnd((long) (timeline.getEndSeconds() * 1000.0));
		model.setSelectionLength((long) ((timeline.getEndSeconds() -timeline.getStartSeconds()) * 1000.0));
	}
	
	/**
	 * The timeline decides whether the move is possible, and only then do the strips and the
	 * engine follow, which keeps the three index spaces aligned. The undo entry is pushed after
	 * the move and holds the track's new index, trackToMove - 1.
	 */
	public final void moveTrackUp(int trackToMove) {
		
		if (timeline.moveTrackLeft(trackToMove)) {
			
			tracks.moveStripUp(trackToMove);
			
			session.moveTrackUp(trackToMove);
			
			AppContext.processor.setSavedState(false);
			
			AppContext.trackList.pushEntry(new Object[] { new IntValueStateB(this, (trackToMove -1)) }, Messages.lookupPath(new EncodedText(new long[] { -3785457299690527317L, 7903617250220946019L, -9097787111953644780L }).toString()), (byte) 0, 0);
		}
	}
	
	/**
	 * Mirror of moveTrackUp; the undo entry holds trackToMove + 1.
	 */
	public final void moveTrackDown(int trackToMove) {
		
		if (timeline.moveTrackRight(trackToMove)) {
			
			tracks.moveStripDown(trackToMove);
			
			session.moveTrackDown(trackToMove);
			
			AppContext.processor.setSavedState(false);
			
			AppContext.trackList.pushEntry(new Object[] { new IntValueStateA(this, (trackToMove +1)) }, Messages.lookupPath(new EncodedText(new long[] { -3785457299690527317L, 7903617250220946019L, -9097787111953644780L }).toString()), (byte) 0, 0);
		}
	}
	
	/**
	 * Hands the selected clip's file and its player title to the converter; with no selection
	 * nothing happens.
	 */
	private void editWave() {
		
		TrackClip controlledWaveform= timeline.getSelectedClip();
		
		if (controlledWaveform != null) {
			
			MidiProject.converter.convert(controlledWaveform.getFile(), new File(controlledWaveform.getPlayer().getTitle()), null, 0.0F, 0.0F, null, null, true, true, false, false);
		}
	}
	
	/**
	 * Opens the editing dialog for the selected effect of track after making that track active. An
	 * effect already shown in an open EffectDialog is left alone. The descriptor is found by
	 * comparing canonical class names case-insensitively, and a new panel is built from it by
	 * reflection. An unknown class or a reflection failure shows an error.
	 */
	private void editEffect(int track) {
		
		setIndex(track);
		
		EffectPanel channel= tracks.getStrip(track);
		
		int index= channel.presetList.getSelectedIndex();
		
		if (index < session.getTrack(track).effects.size() && index >= 0) {
			
			EffectSlot effect= (EffectSlot) session.getTrack(track).effects.get(index);
			
			// an open dialog for this effect is left as it is
			Vector dialogs= AppContext.openDialogs;
			
			for (int i= 0; i < dialogs.size(); i++) {
				
				if (dialogs.get(i) instanceof EffectDialog && effect == ((EffectDialog) dialogs.get(i)).effect) {
					
					return;
				}
			}
			
			int effectIndex= -1;
			
			for (int i= 0; i < MidiProject.history.size(); i++) {
				
				if (((EffectDescriptor) MidiProject.history.get(i)).effectConstructor.getDeclaringClass().getCanonicalName().toLowerCase().equals(((Object) effect.getEffect()).getClass().getCanonicalName().toLowerCase())) {
					
					effectIndex= i;
					
		   			break;
		   		}
		   	}
			
			if (effectIndex == -1) {
					
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 2142872356401380490L, 1202109587067407124L, -5754149051475155382L, 2209065434647246821L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -3760030079267743185L, 7133149505514185722L }).toString()), JOptionPane.ERROR_MESSAGE);
				
				return;
	        }
	        	
			try {
				
				EffectDescriptor descriptor= (EffectDescriptor) MidiProject.history.get(effectIndex);
				
				// A fresh panel is attached each time the dialog opens.
				effect.setPanel((EffectPanelInterface) descriptor.panelConstructor.newInstance(new Object[] { effect.getEffect(), session.format }));
				
				// Side-chaining effects receive the names of all strips, indexed by track.
				String[] trackNames= null;
				
				if (effect.getEffect().allowsSideChaining()) {
					
					trackNames= new String[Layout.trackCount];
					
					for (int i= 0; i < Layout.trackCount; i++) {
						
						trackNames[i]= tracks.getStrip(i).presetName;
					}
				}
				
				// Uses the active track's strip, which setIndex(track) above made the same as
				// track.
				EffectDialog dialog= new EffectDialog(AppContext.mainFrame, tracks.getStrip(timeline.activeTrack).presetName, effect, trackNames, null, tracks.getStrip(timeline.activeTrack).presetList, false, 0);
				
				dialog.setLocationRelativeTo(AppContext.mainFrame);
				dialog.setVisible(true);
				
                // Registered in AppContext.openDialogs so that a second request for this effect
                // returns early.
                AppContext.openDialogs.add(dialog);
				
				AppContext.processor.setSavedState(false);
				
				return;
				
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException exception) {
				
				System.out.println(new EncodedText(new long[] { 3802589737604502650L, -1506050134050029200L, -9216533292344628869L, 7834369163997778134L, 2483980322759591182L, -8829804640249499776L, -3465827854905766058L }).toString() + exception);
				
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 2142872356401380490L, 1202109587067407124L, -5754149051475155382L, 2209065434647246821L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -3760030079267743185L, 7133149505514185722L }).toString()), JOptionPane.ERROR_MESSAGE);
				
				return;
			}
		}
		
		JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { -3806216040232393432L, -2397229231718795845L, -5574321150497179615L, -7267741781804036112L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -2541022605135566823L, -1202415171072091726L }).toString()), JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Removes the effect at index effect from track. With enter set to true, an undo command
	 * holding the effect is pushed first. The preset list then selects the previous entry, or
	 * index 0 when the first was removed: removing 2 selects 1.
	 */
	@Override
	public final void editTrackEffect(int track, int effect, boolean enter) {
		
		if (enter) {
			
			AppContext.trackList.pushEntry(new Object[] { new InsertEventCommand(this, track, effect, (EffectSlot) session.getTrack(track).effects.get(effect)) }, Messages.lookupPath(new EncodedText(new long[] { -4019704414643974185L, -1765644061111256188L, -7627689994861547135L, 1363871324760871099L }).toString()), (byte) 0, 0);
		}
		
		// The dialog is the parent of the panel's root pane, so disposing it closes an open editor
		// before the effect leaves the Vector.
		if (((EffectSlot) session.getTrack(track).effects.get(effect)).getPanel() != null) {
			
			((JDialog) ((JComponent) ((EffectSlot) session.getTrack(track).effects.get(effect)).getPanel()).getRootPane().getParent()).dispose();
		}
		
		session.getTrack(track).effects.remove(effect);
		
		if (effect > 0) {
			
			tracks.getStrip(track).setPresets(session.getTrack(track).effects, effect -1);
			
		} else { tracks.getStrip(track).setPresets(session.getTrack(track).effects, effect); }
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Swaps entries index and index - 1 in the track's effect Vector in place and selects the
	 * moved effect: [A, B, C] with index 2 becomes [A, C, B] with 1 selected. Needs index >= 1,
	 * which the menu handler checks.
	 */
	final void moveEffectUp(int track, int index) {
		
		EffectPanel channel= tracks.getStrip(track);
		
		JComboBox combo= channel.presetList;
		
		Vector previousEffects= session.getTrack(track).effects;
		EffectSlot effectTrack= (EffectSlot) previousEffects.get(index);
		
		previousEffects.set(index, previousEffects.get(index -1));
		previousEffects.set(index -1, effectTrack);
		
		tracks.getStrip(track).setPresets(previousEffects, index -1);
		
		combo.setSelectedIndex(index -1);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Swaps entries index and index + 1 and selects the moved effect: [A, B, C] with index 0
	 * becomes [B, A, C] with 1 selected. Needs index + 1 inside the Vector.
	 */
	final void moveEffectDown(int track, int index) {
		
		EffectPanel channel= tracks.getStrip(track);
		
		JComboBox combo= channel.presetList;
		
		Vector nextEffects= session.getTrack(track).effects;
		EffectSlot effectTrack= (EffectSlot) nextEffects.get(index);
		
		nextEffects.set(index, nextEffects.get(index +1));
		nextEffects.set(index +1, effectTrack);
		
		tracks.getStrip(track).setPresets(nextEffects, index +1);
		
		combo.setSelectedIndex(index +1);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Renders the effect chain into the track's clips. It requires at least one clip and an
	 * enabled preset list, and it may warn for each mono recorded clip before calling
	 * renderEffects with the selected index.
	 */
	private void applyEffects(int track) {
		
		if (trackView(track).tracks.size() <= 0) {
			
			System.out.println(new EncodedText(new long[] { -2846426619018898468L, 2839177109834092641L, -1371800585188836134L, 8862190518022927857L, 8583814182965645261L, 2443230228351434619L, 8401436053179463029L, -7398177592984827014L, -3824672772553712797L }).toString());
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { -8726358819134701895L, -7466252948811553336L, 3896597766115171932L, -3490489407842111817L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 5525249071653705912L, -7326686813015450371L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		
		EffectPanel channel= tracks.getStrip(track);
		
		JComboBox combo= channel.presetList;
		
		if (! combo.isEnabled()) {
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 7814701888709063604L, -2274247279294873525L, -904508045995812747L, -5858123290702403898L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 5525249071653705912L, -7326686813015450371L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		
		// warn about mono recordings unless the warning was turned off
		for (int i= 0; i < trackView(track).tracks.size(); i++) {
			
			// The mono warning is shown only for recorded waves with fewer than 2 channels, and
			// only while SessionSettings.hideMonoWarning is false. Ticking the box stores true and suppresses
			// the warning afterwards.
			if (trackView(track).getTrack(i).getClass() == TrackWaveformPanel.class && ((TrackWaveformPanel) trackView(track).getTrack(i)).getAudioTrack().getFormat().getChannels() < 2 && ! SessionSettings.hideMonoWarning) {
				
				JCheckBox overrideBox= new JCheckBox(Messages.lookupPath(new EncodedText(new long[] { 4044677760826010873L, -4735831591219758928L, -3243087220615561262L, 8919771839344493764L, -9208676466159256950L }).toString()));
				
				String warningMessage= Messages.lookupPath(new EncodedText(new long[] { 5987896341689156535L, 134685268485240474L, 2807839150470098854L, -2907841947678267441L, 6240662906664215654L, -4336717672952672290L, 8271798224126243018L, -6649498882096501952L, -633433960543833100L, -47405334037158419L, -5362466063083935591L }).toString()) +
						new EncodedText(new long[] { 6791904110177685508L, -5994103588770035111L }).toString() +
						Messages.lookupPath(new EncodedText(new long[] { 2683572477835138435L, -1015648927615137870L, -2168216000086487776L, 4510778250052509419L }).toString());
				
				warningMessage+= new EncodedText(new long[] { 3830511625451368722L, -1948456083702760336L }).toString();
				
				warningMessage+= Messages.lookupPath(new EncodedText(new long[] { -388691644897761249L, 3337901429113832372L, 2677606020133911783L, -7265956380717971822L, -5298659411926314494L, 569570048363436385L, 1295304120058322456L, 6336723274461209970L }).toString());
				
				Object[] messages= { warningMessage, overrideBox };
				
				Object[] options= { Messages.lookupPath(new EncodedText(new long[] { -7163989963092755232L, 3970782887572817223L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 3896849180278321199L, 7619953638012813565L }).toString()) };
				
				// showOptionDialog returns the index of the chosen option, so the second button
				// equals NO_OPTION and cancels. The checkbox value is stored whichever button is
				// pressed.
				int answer= JOptionPane.showOptionDialog(AppContext.mainFrame, messages, Messages.lookupPath(new EncodedText(new long[] { 2778920886323738477L, -9019723905873652324L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
				
				SessionSettings.hideMonoWarning= overrideBox.isSelected();
				
				if (answer == JOptionPane.NO_OPTION) {
					
					return;
				}
			}
		}
		
		renderEffects(track, combo.getSelectedIndex());
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Applies effects firstIndex through lastIndex. When the selection is past the first entry,
	 * the user is asked, and answering with the second option widens the range to start at 0. One
	 * undo entry holds an InsertEventCommand per effect plus a snapshot of the track and its
	 * recorded clips, and then the timeline's export dialog runs.
	 */
	private void renderEffects(int track, int lastIndex) {
		
		int firstIndex= lastIndex;
		
		if (lastIndex > 0) {
			
			Object[] options= { Messages.lookupPath(new EncodedText(new long[] { -7163989963092755232L, 3970782887572817223L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 3896849180278321199L, 7619953638012813565L }).toString()) };
			
			int query= JOptionPane.showOptionDialog(AppContext.mainFrame, ((EffectSlot) session.getTrack(track).effects.get(firstIndex)).getName() + ": " + Messages.lookupPath(new EncodedText(new long[] { 9014130688685665918L, -8697414775981285684L, 1380809655199171059L, 5531372917283345823L, -6782126844097619591L, -7236522254291813215L, 3218630532966266582L, -1713988414313080603L, -1172052007681748356L, -3406181932234489412L, -1949532296915138477L, -8792354631851010315L, 2283109476817824237L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 2778920886323738477L, -9019723905873652324L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			
			if (query == JOptionPane.NO_OPTION) {
				
				firstIndex= 0;
			}
		}
		
		// one undo item per applied effect plus one for the changed waves
		Object[] commands= new Object[lastIndex -firstIndex +1 + 1];
		
		// Slots count from 0: with first 0 and last 2, the effects fill slots 0 to 2 and the
		// snapshot goes in slot 3.
		for (int i= firstIndex; i <= lastIndex; i++) {
			
			commands[i -firstIndex]= new InsertEventCommand(this, track, i, (EffectSlot) session.getTrack(track).effects.get(i));
		}
		
		TrackSnapshot snapshot= new TrackSnapshot();
		
		// The engine track is added once per recorded clip, together with that clip.
		for (int i= 0; i < trackView(track).tracks.size(); i++) {
			
			if (trackView(track).getTrack(i).getClass() == TrackWaveformPanel.class) {
				
				snapshot.add(session.getTrack(track));
				snapshot.add(trackView(track).getTrack(i));
			}
		}
		
		commands[lastIndex -firstIndex +1]= snapshot;
		
		AppContext.trackList.pushEntry(commands, Messages.lookupPath(new EncodedText(new long[] { -4606886713167517095L, -333723059138006805L, 1180179223254820477L, 2895383156829847178L }).toString()), (byte) 0, 0);
		
		timeline.openExportDialog(session.getTrack(track).effects, firstIndex, lastIndex, track, this);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Builds a new effect by reflection from descriptor effectCode in MidiProject.history: an
	 * instance from the no-argument constructor, set to the current language, and a panel built
	 * from the effect and the session format. The undo command records the active track, the
	 * append position and the row's current red and green envelope points, which addEffect then
	 * replaces. Finally the effect is added and its dialog opened.
	 */
	private void createEffect(int effectCode) {
		
		try {
			
			EffectDescriptor descriptor= (EffectDescriptor) MidiProject.history.get(effectCode);
			
			// newInstance(null) calls the no-argument constructor.
			Object effectInstance= descriptor.effectConstructor.newInstance(null);
			((EffectInterface) effectInstance).setLanguage((String) Messages.files.elementAt(Messages.matchIndex));
			Object panelInstance= descriptor.panelConstructor.newInstance(new Object[] { effectInstance, session.format });
			EffectSlot e= new EffectSlot((EffectInterface) effectInstance, descriptor);
			
			e.setPanel((EffectPanelInterface) panelInstance);
			
			InsertNoteCommand command= new InsertNoteCommand(this, timeline.activeTrack, session.getTrack(timeline.activeTrack).effects.size(), trackView(timeline.activeTrack).redEnvelope.points, trackView(timeline.activeTrack).greenEnvelope.points);
			
			// Pushed before addEffect, so undo sees the envelopes as they were.
			AppContext.trackList.pushEntry(new Object[] { command }, (Messages.lookupPath(new EncodedText(new long[] { 8209279601904859628L, -4235556442002858133L }).toString()) + ' ' + descriptor.name), (byte) 0, 0);
			
			addEffect(e);
			
			AppContext.processor.setSavedState(false);
			
			String[] trackNames= null;
			
			if (e.getEffect().allowsSideChaining()) {
				
				trackNames= new String[Layout.trackCount];
				
				for (int i= 0; i < Layout.trackCount; i++) {
					
					trackNames[i]= tracks.getStrip(i).presetName;
				}
			}
			
			EffectDialog dialog= new EffectDialog(AppContext.mainFrame, tracks.getStrip(timeline.activeTrack).presetName, e, trackNames, null, tracks.getStrip(timeline.activeTrack).presetList, true, 0);
			
			dialog.setLocationRelativeTo(AppContext.mainFrame);
			dialog.setVisible(true);
			
            AppContext.openDialogs.add(dialog);
            
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException exception) {
			
			System.out.println(new EncodedText(new long[] { -1475214655542259668L, -6454023599691169236L, -7986861086895593323L, -2000773822951008624L, 5193631488939002207L, 1941575483951779028L, 5645121520359412612L, -7482700205235652125L }).toString() + exception);
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 7166943465909757990L, 6465778630296918344L, 2459314136047787536L, 4821443024668170188L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -8181631817101539597L, 6584749654363462752L }).toString()), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Adds effect to the active track. A non-empty selection limits the effect to the selected
	 * seconds, and both of its envelopes end at the row's longest end. The preset list then
	 * selects the last entry, and the row's red and green envelopes show the new effect's gain and
	 * pitch envelopes.
	 */
	public final void addEffect(EffectSlot effect) {
		
		if (timeline.dragStart != timeline.dragEnd) {
			
			double begin= timeline.dragStart / Metrics.zoom;
			
			double end= timeline.dragEnd / Metrics.zoom;
			
			effect.setStartTime(begin);
			
			effect.setEndTime(end);
		}
		
		effect.getGainEnvelope().setEndLevel(trackView(timeline.activeTrack).getMaxEnd());
		
		effect.getPitchEnvelope().setEndLevel(trackView(timeline.activeTrack).getMaxEnd());
		
		session.setEffect(effect, timeline.activeTrack);
		
		tracks.getStrip(timeline.activeTrack).setPresets(session.getTrack(timeline.activeTrack).effects, session.getTrack(timeline.activeTrack).effects.size() -1);
		
		trackView(timeline.activeTrack).redEnvelope.points= effect.getGainEnvelope();
		
		trackView(timeline.activeTrack).greenEnvelope.points= effect.getPitchEnvelope();
	}
	
	/**
	 * Repeats the selected clip a number of times chosen in a CountDialog. The dialog is placed at
	 * the click point relative to the viewport, or centred on the frame. Cancelling returns.
	 * Otherwise timeline.duplicateClips gets the count and the session format, and the sequence
	 * times are refreshed because the timeline may have grown.
	 */
	private void repeatWave(Point mouseLocation) {
		
		TrackClip currentTrack= timeline.getSelectedClip();
		
		if (currentTrack == null) {
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { -4879987878037315308L, 5409244758430952116L, 4302080733582191003L, -7837720393180985972L, 1613428640211107566L }).toString()), Messages.lookupPath(new EncodedText(new long[] { 1945092317093644164L, -2076155995362453535L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		
		CountDialog dialog= new CountDialog(AppContext.mainFrame, new EncodedText(new long[] { -6250798835210677458L, -5825387086143167223L, 2318594858228005594L }).toString(), true);
		
		if (mouseLocation == null) {
			
			dialog.setLocationRelativeTo(AppContext.mainFrame);
			
		} else {
			
			dialog.setLocation(new Point(mouseLocation.x -timeline.scrollPane.getViewport().getViewPosition().x, mouseLocation.y -timeline.scrollPane.getViewport().getViewPosition().y));
		}
		
		dialog.setVisible(true);
		
		if (! dialog.confirmed) {
			
			return;
		}
		
		timeline.duplicateClips(dialog.value, session.format.getSampleRate(), session.format.getSampleSizeInBits(), this);
		
		dialog.dispose();
		
		updateTimes();
	}
	
	/**
	 * Chooses the input device and mode for track, or for every track when the dialog's allTracks
	 * flag is set. It needs at least one input and a selection object on the track. On acceptance,
	 * the engine and strip are pushed for undo, each affected strip shows channel + 1, and the
	 * track becomes active.
	 */
	private void selectOutput(int track, Point point) {
		
		if (session.getInputCount() <= 0) {
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 8597406594811339339L, 6780413135147663359L, -1646175479847929674L, 5805381547583329432L, -4158675081039218104L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -9110401924018145114L, 6873667554807211643L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		
		if (session.getTrack(track).inputSelection == null) {
			
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedText(new long[] { 8597406594811339339L, 6780413135147663359L, -1646175479847929674L, 5805381547583329432L, -4158675081039218104L }).toString()), Messages.lookupPath(new EncodedText(new long[] { -9110401924018145114L, 6873667554807211643L }).toString()), JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		
		OutputDialog dialog= new OutputDialog(session.inputMixers, session.getTrack(track).inputSelection.index, session.getTrack(track).inputSelection.mode);
		
		if (point == null) {
			
			dialog.setLocationRelativeTo(tracks.getStrip(track));
			
		} else {
			
			dialog.setLocation(new Point(point.x -timeline.scrollPane.getViewport().getViewPosition().x, point.y -timeline.scrollPane.getViewport().getViewPosition().y));
		}
		
		dialog.setModal(true);
		dialog.setVisible(true);
		
		if (dialog.accepted) {
			
			AppContext.trackList.pushEntry(new Object[] { session, tracks.getStrip(track) }, Messages.lookupPath(new EncodedText(new long[] { 4855480410686137375L, -6819654548695340440L, 414672383458349926L, 3060265039729357311L }).toString()), (byte) 0, 0);
			
			if (dialog.allTracks) {
				
				for (int i= 0; i < Layout.trackCount; i++) {
					
					// With allTracks, every track gets the same device, index and mode.
					session.getTrack(i).inputSelection.setMixerInfo(session.getInputMixer(dialog.channel));
					session.getTrack(i).inputSelection.setIndex(dialog.channel);
					session.getTrack(i).inputSelection.setSelectedIndex(dialog.mode);
					
					tracks.getStrip(i).updateStatus(dialog.channel + 1, dialog.mode);
				}
				
			} else {
				
				session.getTrack(track).inputSelection.setMixerInfo(session.getInputMixer(dialog.channel));
				session.getTrack(track).inputSelection.setIndex(dialog.channel);
				session.getTrack(track).inputSelection.setSelectedIndex(dialog.mode);
				
				tracks.getStrip(track).updateStatus(dialog.channel + 1, dialog.mode);
			}
			
			setIndex(track);
			
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * Any other visible envelope is hidden first through its own toggle, which also updates its
	 * slider and menu check. For example, with pan visible, togglePanEnvelope runs, finds nothing
	 * else visible, and hides pan; then volume is shown. The recursion ends because each nested
	 * call only hides.
	 */
	public final void toggleVolumeEnvelope(int track) {
		
		// only one envelope is shown at a time
		if (trackView(track).blueEnvelopeVisible) {
			
			togglePanEnvelope(track);
		}
		
		if (trackView(track).redEnvelopeVisible) {
			
			toggleDryEnvelope(track);
		}
		
		if (trackView(track).greenEnvelopeVisible) {
			
			toggleWetEnvelope(track);
		}
		
		trackView(track).toggleYellowEnvelope();
		
		if (trackView(track).yellowEnvelopeVisible) {
			
			tracks.getStrip(track).leftSlider.setOn(true);
			
		} else { tracks.getStrip(track).leftSlider.setOn(false); }
		
		toolbar.volumeEnvelopeItem.setState(trackView(track).yellowEnvelopeVisible);
		
		setIndex(track);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Pan counterpart: hides the yellow, red and green envelopes if they are shown, flips blue,
	 * and syncs the right slider and the pan menu check.
	 */
	public final void togglePanEnvelope(int track) {
		
		if (trackView(track).yellowEnvelopeVisible) {
			
			toggleVolumeEnvelope(track);
		}
		
		if (trackView(track).redEnvelopeVisible) {
			
			toggleDryEnvelope(track);
		}
		
		if (trackView(track).greenEnvelopeVisible) {
			
			toggleWetEnvelope(track);
		}
		
		trackView(track).toggleBlueEnvelope();
		
		if (trackView(track).blueEnvelopeVisible) {
			
			tracks.getStrip(track).rightSlider.setOn(true);
			
		} else { tracks.getStrip(track).rightSlider.setOn(false); }
		
		toolbar.panEnvelopeItem.setState(trackView(track).blueEnvelopeVisible);
		
		setIndex(track);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Dry counterpart: hides the other three envelopes, flips red, and syncs the depth slider and
	 * the dry menu check.
	 */
	public final void toggleDryEnvelope(int track) {
		
		if (trackView(track).yellowEnvelopeVisible) {
			
			toggleVolumeEnvelope(track);
		}
		
		if (trackView(track).blueEnvelopeVisible) {
			
			togglePanEnvelope(track);
		}
		
		if (trackView(track).greenEnvelopeVisible) {
			
			toggleWetEnvelope(track);
		}
		
		trackView(track).toggleRedEnvelope();
		
		if (trackView(track).redEnvelopeVisible) {
			
			tracks.getStrip(track).depthSlider.setOn(true);
			
		} else { tracks.getStrip(track).depthSlider.setOn(false); }
		
		toolbar.dryEnvelopeItem.setState(trackView(track).redEnvelopeVisible);
		
		setIndex(track);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Wet counterpart: hides the other three envelopes, flips green, and syncs the rate slider and
	 * the wet menu check.
	 */
	public final void toggleWetEnvelope(int track) {
		
		if (trackView(track).yellowEnvelopeVisible) {
			
			toggleVolumeEnvelope(track);
		}
		
		if (trackView(track).blueEnvelopeVisible) {
			
			togglePanEnvelope(track);
		}
		
		if (trackView(track).redEnvelopeVisible) {
			
			toggleDryEnvelope(track);
		}
		
		trackView(track).toggleGreenEnvelope();
		
		if (trackView(track).greenEnvelopeVisible) {
			
			tracks.getStrip(track).rateSlider.setOn(true);
			
		} else { tracks.getStrip(track).rateSlider.setOn(false); }
		
		toolbar.wetEnvelopeItem.setState(trackView(track).greenEnvelopeVisible);
		
		setIndex(track);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * The undo entry is an array: the strip at 0, the menu item at 1, a clip-and-engine snapshot
	 * for each clip from 2, and the engine track last, so 2 clips give length 5. The menu check is
	 * set from the strip before pushing, so the pushed item matches the strip.
	 */
	private void toggleMute(int track) {
		
		toolbar.muteItem.setState(tracks.getStrip(track).muteEnabled);
		
		Object[] items= new Object[3 + trackView(track).tracks.size()];
		
		items[0]= tracks.getStrip(track);
		
		items[1]= toolbar.muteItem;
		
		items[items.length -1]= session.getTrack(track); // the track's own switches
		
		for (int i= 0; i < trackView(track).tracks.size(); i++) {
			
			TrackSnapshot snapshot= new TrackSnapshot();
			
			snapshot.add(trackView(track).getTrack(i));
			
			snapshot.add(session.getTrack(track));
			
			items[i + 2]= snapshot;
		}
		
		AppContext.trackList.pushEntry(items, Messages.lookupPath(new EncodedText(new long[] { -967211779553708672L, 7821457061142743414L, 436079770730332244L }).toString()), (byte) 0, 0);
		
		tracks.getStrip(track).toggleMute();
		
		timeline.setTrackMuted(track, tracks.getStrip(track).muteEnabled);
		
		toolbar.muteItem.setState(tracks.getStrip(track).muteEnabled);
		
		setIndex(track);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * Solo pushes a single SoloUndoState for the track instead of per-clip snapshots.
	 */
	private void toggleSolo(int track) {
		
		toolbar.soloItem.setState(tracks.getStrip(track).soloEnabled);
		
		AppContext.trackList.pushEntry(new Object[] { new SoloUndoState(this, track) }, Messages.lookupPath(new EncodedText(new long[] { 3648759235098286557L, 4392414758128415221L, 1949307229409764731L }).toString()), (byte) 0, 0);
		
		tracks.getStrip(track).toggleSolo();
		
		timeline.setTrackSoloed(track, tracks.getStrip(track).soloEnabled);
		
		toolbar.soloItem.setState(tracks.getStrip(track).soloEnabled);
		
		setIndex(track);
		
		AppContext.processor.setSavedState(false);
	}
	
	/**
	 * The phase toggle drives arming. After togglePhase, the strip's phaseInverted becomes the
	 * row's armed flag and every clip's reversed flag, and record() reads that armed flag. The
	 * undo entry has the same layout as toggleMute's.
	 */
	private void toggleArmed(int track) {
		
		toolbar.armItem.setState(tracks.getStrip(track).phaseInverted);
		
		Object[] items= new Object[3 + trackView(track).tracks.size()];
		
		items[0]= tracks.getStrip(track);
		
		items[1]= toolbar.armItem;
		
		items[items.length -1]= session.getTrack(track); // the track's own switches
		
		for (int i= 0; i < trackView(track).tracks.size(); i++) {
			
			TrackSnapshot snapshot= new TrackSnapshot();
			
			snapshot.add(trackView(track).getTrack(i));
			
			snapshot.add(session.getTrack(track));
			
			items[i + 2]= snapshot;
		}
		
		AppContext.trackList.pushEntry(items, Messages.lookupPath(new EncodedText(new long[] { 6616207108771127727L, 4448544937591432574L, -2637477436641695826L, -8375690423201142218L }).toString()), (byte) 0, 0);
		
		tracks.getStrip(track).togglePhase();
		
		boolean armed= tracks.getStrip(track).phaseInverted;
		
		TimelinePane view= timeline.tracks[track];
		
		view.trackState.armed= armed;
		
		for (int i= 0; i < view.tracks.size(); i++) {
			
			((TrackClip) view.tracks.get(i)).setReversed(armed);
		}
		
		toolbar.armItem.setState(tracks.getStrip(track).phaseInverted);
		
		setIndex(track);
		
		AppContext.processor.setSavedState(false);
	}
	
	@Override
	public final void setText(String fileName) {
		
		name= fileName;
	}
	
	@Override
	public final String getText() {
		
		return name;
	}
	
	@Override
	public final void setCode(int playMode) {
		
		mode= playMode;
	}
	
	/**
	 * Reports the active track index.
	 */
	@Override
	public final int count() {
		
		return timeline.activeTrack;
	}
	
	/**
	 * Makes controlledTrackIndex the active track. It deactivates every row, clears clip
	 * selections on all other rows, activates the chosen row and syncs the menu checks. The dry
	 * and wet checks follow envelope visibility only when the selected effect allows a dry/wet
	 * mix. With effects present but no selection (-1), those two checks are left unchanged.
	 */
	@Override
	public final void setIndex(int controlledTrackIndex) {
		
		for (int t= 0; t < Layout.trackCount; t++) {
			
			trackView(t).setActive(false);
			
			if (t != controlledTrackIndex) {
				
				for (int i= 0; i < trackView(t).tracks.size(); i++) {
					
					trackView(t).getTrack(i).setSelected(false);
				}
			}
		}
		
		trackView(controlledTrackIndex).setActive(true);
		timeline.activeTrack= controlledTrackIndex;
		
		toolbar.muteItem.setSelected(trackView(controlledTrackIndex).trackState.muted);
		
		toolbar.soloItem.setSelected(trackView(controlledTrackIndex).trackState.soloed);
		
		toolbar.armItem.setSelected(trackView(controlledTrackIndex).trackState.armed);
		
		toolbar.volumeEnvelopeItem.setSelected(trackView(controlledTrackIndex).yellowEnvelopeVisible);
		
		toolbar.panEnvelopeItem.setSelected(trackView(controlledTrackIndex).blueEnvelopeVisible);
		
		if (session.getTrack(controlledTrackIndex).effects.size() > 0) {
			
			int selectedIndex= tracks.getStrip(controlledTrackIndex).presetList.getSelectedIndex();
			
			if (selectedIndex >= 0) {
				
				if (((EffectSlot) session.getTrack(controlledTrackIndex).effects.get(selectedIndex)).getEffect().allowsDryWetMix()) {
					
					toolbar.dryEnvelopeItem.setSelected(trackView(controlledTrackIndex).redEnvelopeVisible);
					
					toolbar.wetEnvelopeItem.setSelected(trackView(controlledTrackIndex).greenEnvelopeVisible);
					
					return;
				}
				
				toolbar.dryEnvelopeItem.setSelected(false);
				toolbar.wetEnvelopeItem.setSelected(false);
			}
			
			return;
		}
		
		toolbar.dryEnvelopeItem.setSelected(false);
		toolbar.wetEnvelopeItem.setSelected(false);
	}
	
	/**
	 * Shorthand for the timeline row of track i.
	 */
	public final TimelinePane trackView(int i) { return timeline.getTrack(i); }
	
	/**
	 * Returns the row for track as this DataSource's value.
	 */
	@Override
	public final Object getValue(int track) { return trackView(track); }
}
