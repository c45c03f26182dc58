/*
 * Controls a single-track audio editing window. The constructor registers this object, or
 * AppContext.mainFrame for some items, as listener on the menu bar, context menu, track controls,
 * waveform panel and the toolbars of the inherited model, so user actions arrive through
 * actionPerformed, valueChanged and the mouse and component callbacks. Handlers compare the event
 * source by reference and call private helpers for playback, zooming, envelope visibility,
 * effect-chain edits and file handling. Pixel positions become seconds through the shared static
 * Metrics.pixelsPerSecond, which the zoom helpers change. Effects live in the Vector of session
 * track 0 and are mirrored by name in the effect JList, and edits in this class change both
 * together. Edits push undo entries to AppContext.trackList tagged with a history index looked up
 * through MidiProject, and long operations run as task objects inside modal ProgressDialogs.
 */
package unnamed;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.EffectPanelInterface;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;
import com.evdelor.orgenerator.GeneratorInterface;
import com.evdelor.orgenerator.GeneratorPanelInterface;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class AudioEditorWindow extends SavedState
        implements ProjectListener, InfoPanel, EditListener, ActionListener, ComponentListener, MouseListener, ListSelectionListener {
    /**
     * Side panel whose controls member holds the effect list, channel buttons and labels, envelope
     * toggles, dry/wet fields and sliders, output button and level meter; most handlers reach them
     * through trackPanel.controls.
     */
    ParameterPanel trackPanel;
    /**
     * Waveform editor shared by nearly every handler; its selStart and selEnd are pixel positions
     * that handlers divide by Metrics.pixelsPerSecond to get seconds, and its layer is the
     * scrolled component whose visible rectangle feeds the time readouts and the playback end
     * points.
     */
    TrackEditorPanel2 waveformPanel;
    MenuBarBuilder menuBar;
    private ContextMenuBuilder contextMenu;
    /**
     * Playback engine created during field initialisation, which runs before the constructor body,
     * so the constructor can size its buffers before anything else uses it. Only track 0 of it is
     * used here, and that track's effects Vector is the chain shown in the effect list.
     */
    TrackPlayer session = new TrackPlayer(1, this);
    /**
     * Project path passed as the first argument of listener.saveTo after each open, revert or
     * save; it is set from outside through setText, read through getText, and starts as null.
     */
    String currentFilePath;
    /**
     * Mode number stored by setCode; the constructor starts it at 3.
     */
    int editMode;
    /**
     * Callback given to the constructor; after each action that changes which file is open or
     * saved, saveTo is called on it with currentFilePath and the loaded track's file, or null for
     * the file when no track is loaded.
     */
    private FileCallback listener;

    /**
     * Builds the window and wires every control. Session buffers are allocated from
     * SessionSettings first, then the menu bar, context menu, parameter panel and waveform panel
     * are created and connected in that order, because the panels take the session and the context
     * menu as constructor arguments. The fields model, level, timer and position used here and
     * later are not declared in this class, so they come from the SavedState hierarchy.
     */
    public AudioEditorWindow(FileCallback callback) {
        session.allocateBuffers(SessionSettings.outputBufferCount, SessionSettings.outputBufferBytes, SessionSettings.eventWindowCount,
                SessionSettings.eventWindowSeconds, SessionSettings.inputBufferBytes);
        session.setMode((byte) 1);
        menuBar = new MenuBarBuilder();
        menuBar.buildRecentFiles(this);
        menuBar.openItem.addActionListener(this);
        menuBar.saveItem.addActionListener(this);
        menuBar.saveTrackItem.addActionListener(this);
        menuBar.saveAsItem.addActionListener(this);
        // View, preferences, exit, help, about and the settings items are routed to
        // AppContext.mainFrame instead of this window, so actionPerformed here does not handle
        // them; each cast requires mainFrame to implement ActionListener.
        menuBar.primaryViewItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.tertiaryViewItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.preferencesItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.exitItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.zoomInItem.addActionListener(this);
        menuBar.zoomOutItem.addActionListener(this);
        menuBar.zoomFitItem.addActionListener(this);
        menuBar.zoomLeftItem.addActionListener(this);
        menuBar.zoomCenterItem.addActionListener(this);
        menuBar.zoomRightItem.addActionListener(this);
        menuBar.editMarkerItem.addActionListener(this);
        menuBar.linearScaleItem.addActionListener(this);
        menuBar.decibelScaleItem.addActionListener(this);
        menuBar.undoItem.addActionListener(this);
        menuBar.stopItem.addActionListener(this);
        menuBar.playItem.addActionListener(this);
        menuBar.pauseItem.addActionListener(this);
        menuBar.playVisibleItem.addActionListener(this);
        menuBar.playFromCursorItem.addActionListener(this);
        menuBar.toStartItem.addActionListener(this);
        menuBar.toEndItem.addActionListener(this);
        menuBar.outputDeviceItem.addActionListener(this);
        menuBar.addMarkItem.addActionListener(this);
        menuBar.removeMarkerItem.addActionListener(this);
        menuBar.markerListItem.addActionListener(this);
        menuBar.zoomSettingsItem.addActionListener(this);
        menuBar.revertItem.addActionListener(this);
        menuBar.selectionTaskItem.addActionListener(this);
        menuBar.cutItem.addActionListener(this);
        menuBar.copyItem.addActionListener(this);
        menuBar.pasteItem.addActionListener(this);
        menuBar.projectExportItem.addActionListener(this);
        menuBar.customExportItem.addActionListener(this);
        menuBar.delayItem.addActionListener(this);
        menuBar.partialExportItem.addActionListener(this);
        menuBar.normalizeItem.addActionListener(this);
        menuBar.panItem.addActionListener(this);
        menuBar.applyEffectsItem.addActionListener(this);
        menuBar.envelopeFormItem.addActionListener(this);
        menuBar.envelopeOneItem.addActionListener(this);
        menuBar.envelopeTwoItem.addActionListener(this);
        menuBar.trimItem.addActionListener(this);
        menuBar.helpItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.aboutItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.moveEffectUpItem.addActionListener(this);
        menuBar.moveEffectDownItem.addActionListener(this);
        menuBar.effectResponseItem.addActionListener(this);
        menuBar.effectPreviewItem.addActionListener(this);
        menuBar.reorderEffectItem.addActionListener(this);
        menuBar.editEffectItem.addActionListener(this);
        menuBar.removeEffectItem.addActionListener(this);
        menuBar.envelopeThreeItem.addActionListener(this);
        menuBar.envelopeFourItem.addActionListener(this);
        menuBar.quaternaryViewItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.saveChainItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.loadChainItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.optionsItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.folderItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.buffersItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.latencyItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.recordingItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.formatItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.languageItem.addActionListener((ActionListener) AppContext.mainFrame);
        menuBar.infoItem.addActionListener((ActionListener) AppContext.mainFrame);
        // The context menu repeats a subset of the menu bar commands; actionPerformed sends each
        // of its items to the same helper as the matching menu item.
        contextMenu = new ContextMenuBuilder();
        contextMenu.openItem.addActionListener(this);
        contextMenu.saveItem.addActionListener(this);
        contextMenu.saveTrackItem.addActionListener(this);
        contextMenu.saveAsItem.addActionListener(this);
        contextMenu.cutItem.addActionListener(this);
        contextMenu.copyItem.addActionListener(this);
        contextMenu.pasteItem.addActionListener(this);
        contextMenu.envelopeOneItem.addActionListener(this);
        contextMenu.envelopeTwoItem.addActionListener(this);
        // The track controls feed three handlers: button events reach actionPerformed, clicks on
        // the three channel labels reach mouseClicked, and effect-list selection reaches
        // valueChanged.
        trackPanel = new ParameterPanel(this, session);
        trackPanel.controls.addListener(this);
        trackPanel.controls.bothChannelsLabel.addMouseListener(this);
        trackPanel.controls.leftChannelLabel.addMouseListener(this);
        trackPanel.controls.rightChannelLabel.addMouseListener(this);
        trackPanel.controls.effectList.addListSelectionListener(this);
        // The waveform panel receives the session, this object in two argument positions, the
        // context menu, the callback and the inherited model. Listening to its layer's component
        // events lets componentMoved follow horizontal scrolling, and its mouse events drive
        // seeking in mouseClicked and selection state in mouseReleased.
        waveformPanel = new TrackEditorPanel2(session, this, this, contextMenu, callback, model);
        waveformPanel.layer.addComponentListener(this);
        waveformPanel.layer.addMouseListener(this);
        // Envelopes 1 and 2 are given the very gain and pan envelope objects of track 0, so point
        // edits made in the panel change the session's data directly; envelopes 3 and 4 are
        // pointed later, at the selected effect's envelopes, by valueChanged and addEffect.
        waveformPanel.envelope1.points = session.getTrack(0).gainEnvelope;
        waveformPanel.envelope2.points = session.getTrack(0).panEnvelope;
        model.zoomBar.addListener(this);
        model.transport.addListener(this);
        // Clock and button-row events go to the main frame, while zoom bar, transport and toolbar
        // events come back to actionPerformed here.
        model.clock.addListener((ActionListener) AppContext.mainFrame);
        model.buttons.addListener((ActionListener) AppContext.mainFrame);
        model.toolBar.addListener(this);
        // Mouse listeners on fast forward and rewind feed mousePressed and mouseReleased, which
        // switch those modes on the session while the button is held down.
        model.transport.fastForwardButton.addMouseListener(this);
        model.transport.rewindButton.addMouseListener(this);
        // The window title comes from the localised message table through Messages.lookupPath.
        model.setTitle(Messages.lookupPath(new StringDecoder(new long[]{2164843024739793601L, 2388924588971944618L})
                .toString()));
        level = 315;
        // No project path is known yet; setText supplies one later, and until then listener.saveTo
        // receives null as the path.
        currentFilePath = null;
        editMode = 3;
        listener = callback;
    }

    public final ParameterPanel getTrackPanel() {
        return trackPanel;
    }

    /**
     * Central dispatcher: the event source is compared by reference with each known item in turn
     * and only the first match runs. Menu-bar and context-menu items, zoom-bar, transport and
     * toolbar buttons and track-control buttons often lead to one shared helper. Sources matched
     * by no branch fall to the final loops, which look for menu items built at run time for effect
     * descriptors, generator add-ons and recent files.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == menuBar.openItem) {
            openFile();
        } else if (actionEvent.getSource() == menuBar.saveItem) {
            saveProject(true, true);
        } else if (actionEvent.getSource() == menuBar.saveTrackItem) {
            waveformPanel.saveTrack();
        } else if (actionEvent.getSource() == menuBar.saveAsItem) {
            // saveTrackAs returns true only when the user completed the save, and only then is
            // anything recorded. The new track path joins the recent exports, its folder becomes
            // the default export folder, and the recent-files menu is rebuilt with this object as
            // listener so the new entry works at once; the listener then hears about the current
            // file.
            if (waveformPanel.saveTrackAs()) {
                File file;
                SessionSettings.addRecentExport(file = new File(waveformPanel.getCurrentTrack().getAudioTrack().getPath()));
                SessionSettings.waveExportFolder = file.getParent();
                menuBar.buildRecentFiles(this);
                if (waveformPanel.getCurrentTrack() == null) {
                    listener.saveTo(currentFilePath, null);
                } else {
                    listener.saveTo(currentFilePath, waveformPanel.getCurrentTrack().getFile());
                }
            }
        } else if (actionEvent.getSource() == menuBar.getZoomInItem()) {
            // Zoom items use the same helpers as the zoom bar buttons handled further down, so the
            // limits and control updates are identical whichever control is used.
            zoomIn();
        } else if (actionEvent.getSource() == menuBar.getZoomOutItem()) {
            zoomOut();
        } else if (actionEvent.getSource() == menuBar.zoomFitItem) {
            zoomToFit();
        } else if (actionEvent.getSource() == menuBar.getZoomCenterItem()) {
            zoomInAtCenter();
        } else if (actionEvent.getSource() == menuBar.getZoomLeftItem()) {
            zoomInAtLeft();
        } else if (actionEvent.getSource() == menuBar.getZoomRightItem()) {
            zoomInAtRight();
        } else if (actionEvent.getSource() == menuBar.editMarkerItem) {
            waveformPanel.getTopRuler().editSelected();
        } else if (actionEvent.getSource() == menuBar.linearScaleItem) {
            // The scale choice is global state in AudioConstants.mode, 0 for the linear item and 1
            // for the decibel item; the current track is reset and the side panel revalidated and
            // repainted so both can pick up the new mode.
            AudioConstants.mode = 0;
            if (waveformPanel.getCurrentTrack() != null) {
                waveformPanel.getCurrentTrack().reset();
            }
            trackPanel.revalidate();
            trackPanel.repaint();
        } else if (actionEvent.getSource() == menuBar.decibelScaleItem) {
            AudioConstants.mode = 1;
            if (waveformPanel.getCurrentTrack() != null) {
                waveformPanel.getCurrentTrack().reset();
            }
            trackPanel.revalidate();
            trackPanel.repaint();
        } else if (actionEvent.getSource() == menuBar.getUndoItem()) {
            // History index lookup repeated throughout this class: projectIndex starts at 0 and
            // becomes MidiProject.indexOfFile of the current track's path when a track is loaded,
            // and a negative result leaves historyId at 0. So with no track the selected index of
            // project 0 is used, and for a track whose file is no known project the index is 0.
            int projectIndex = 0;
            if (waveformPanel.getCurrentTrack() != null) {
                projectIndex = MidiProject.indexOfFile(new File(waveformPanel.getCurrentTrack().getAudioTrack().getPath()));
            }

            int historyId = 0;
            if (projectIndex >= 0) {
                historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
            }

            // Undo is applied to AppContext.state for that history index, then the derived views
            // are refreshed in order: the time readouts, the layout of the layered pane and the
            // track view.
            AppContext.trackList.undo(AppContext.state, historyId);
            updateTimes();
            waveformPanel.getLayeredPane().getLayout().layoutContainer(waveformPanel.getLayeredPane());
            if (waveformPanel.getCurrentTrack() != null) {
                waveformPanel.getCurrentTrack().reset();
            }
        } else if (actionEvent.getSource() == menuBar.stopItem) {
            // Transport items map one to one onto the private playback helpers, which the
            // transport buttons further down share.
            stopPlayback();
        } else if (actionEvent.getSource() == menuBar.playItem) {
            startPlayback();
        } else if (actionEvent.getSource() == menuBar.pauseItem) {
            pausePlayback();
        } else if (actionEvent.getSource() == menuBar.playVisibleItem) {
            playVisible();
        } else if (actionEvent.getSource() == menuBar.playFromCursorItem) {
            playFromCursor();
        } else if (actionEvent.getSource() == menuBar.toStartItem) {
            // The go-to-start item calls moveCursorBack and the go-to-end item calls
            // moveEffectLeft; the transport's start and end buttons call the same pair.
            moveCursorBack();
        } else if (actionEvent.getSource() == menuBar.toEndItem) {
            moveEffectLeft();
        } else if (actionEvent.getSource() == menuBar.outputDeviceItem) {
            // The output device item opens the device chooser in insertTrack, the same as the
            // output button on the track controls.
            insertTrack();
        } else if (actionEvent.getSource() == menuBar.addMarkItem) {
            // Add, remove and reorder commands for markers go straight to the panel's top ruler.
            waveformPanel.getTopRuler().addPiece();
        } else if (actionEvent.getSource() == menuBar.removeMarkerItem) {
            waveformPanel.getTopRuler().removePiece();
        } else if (actionEvent.getSource() == menuBar.markerListItem) {
            waveformPanel.getTopRuler().editOrder();
        } else if (actionEvent.getSource() == menuBar.zoomSettingsItem) {
            // The zoom settings are edited in a modal ZoomDialog built on the model's settings;
            // the edited values come back in zoomDialog.value, and nothing changes unless the
            // dialog was accepted.
            TrackEditorPanel2 panel = waveformPanel;
            ZoomDialog zoomDialog;
            (zoomDialog = new ZoomDialog(false, panel.model.settings, false, true)).setModal(true);
            zoomDialog.setLocationRelativeTo(panel);
            zoomDialog.setVisible(true);
            if (zoomDialog.accepted) {
                // The undo entry is pushed before copyFrom changes the settings, and only when the
                // new values differ, so accepting unchanged settings adds no undo step while the
                // model is still revalidated and repainted.
                if (!panel.model.settings.isSameAs(zoomDialog.value)) {
                    AppContext.trackList.pushEntry(new Object[]{panel.model},
                            Messages.lookupPath(new StringDecoder(new long[]{715414629693044482L, -7497797372104372732L,
                                    -7767603825107608294L, -3887271773703452012L, 1566415708590380205L}).toString()),
                            (byte) 1, 0);
                }

                panel.model.settings.copyFrom(zoomDialog.value);
                panel.model.revalidate();
                panel.model.repaint();
            }
        } else if (actionEvent.getSource() == menuBar.revertItem) {
            // Revert reopens the track through openTrack with the track controls, reports the
            // resulting file to the listener, then refreshes times, layout and the track view in
            // the same order as undo.
            waveformPanel.openTrack(this, getTrackPanel().getControls());
            if (waveformPanel.getCurrentTrack() != null) {
                listener.saveTo(currentFilePath, waveformPanel.getCurrentTrack().getFile());
            } else {
                listener.saveTo(currentFilePath, null);
            }

            updateTimes();
            waveformPanel.getLayeredPane().getLayout().layoutContainer(waveformPanel.getLayeredPane());
            if (waveformPanel.getCurrentTrack() != null) {
                waveformPanel.getCurrentTrack().reset();
            }
        } else if (actionEvent.getSource() == menuBar.selectionTaskItem) {
            TrackEditorPanel2 panel = waveformPanel;
            // Selection ends may be in either order because a drag can run leftward, so min and
            // max normalise them before the pixel-to-second division. Example: selStart 300 and
            // selEnd 100 at 100 pixels per second give a slice from 1.0 s to 3.0 s.
            int min = Math.min(panel.selStart, panel.selEnd);
            int max = Math.max(panel.selStart, panel.selEnd);
            boolean started;
            // Three refusals, each with an error: an empty selection, no loaded track, or a track
            // path for which MidiProject.converter.isValid returns true.
            if (panel.selStart == panel.selEnd) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-8910500525864787295L, 5658550028586506432L,
                                -1369309570954165932L, -1987213673056431850L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-6372940342712061689L, 4277014958051630269L})
                                .toString()), 0);
                started = false;
            } else if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-2506087937162579060L, -1461420817566094594L,
                                574331916353523416L, -2253178712238106807L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-6372940342712061689L, 4277014958051630269L})
                                .toString()), 0);
                started = false;
            } else if (MidiProject.converter.isValid(panel.track.getAudioTrack().getPath())) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{7331500071172739932L, 7204760277682391646L,
                                -5912245095667250174L, -891291679343170399L, -7020693945451987834L, 1431887646615728979L,
                                -3091317275400692613L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-6372940342712061689L, 4277014958051630269L})
                                .toString()), 0);
                started = false;
            } else {
                double startTime = min / Metrics.pixelsPerSecond;
                double endTime = max / Metrics.pixelsPerSecond;
                AudioSliceTask task;
                (task = new AudioSliceTask(panel)).endSec = endTime;
                task.startSec = startTime;
                task.window = menuBar;
                task.listener = this;
                ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, task);
                task.progress = progress;
                progress.setLocationRelativeTo(panel);
                progress.setModal(true);
                progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{1326256173296943177L, -4673612868003039090L,
                        -1766256688290888768L}).toString())
                        + new StringDecoder(new long[]{6913991414334624471L, -2920983452932580953L}).toString());
                progress.setMessage(Messages.lookupPath(new StringDecoder(new long[]{-1166328446951269393L, -8772213149890501409L})
                        .toString())
                        + new StringDecoder(new long[]{7891353316145186604L, 967263846141466989L}).toString());
                progress.setVisible(true);
                // Runs only after the progress dialog is hidden, because setVisible(true) on a
                // modal dialog returns when it closes; the visible-time readouts are then
                // refreshed through panel.ps.
                panel.ps.updateVisibleTimes();
                started = true;
            }

            // After a slice has been started, the selection-dependent controls of the zoom bar and
            // menu bar are switched off; mouseReleased switches them on again when a new selection
            // is made with the mouse.
            if (started) {
                model.getZoomBar().setSelectionEnabled(false);
                menuBar.setSelectionEnabled(false);
            }
        } else if (actionEvent.getSource() == menuBar.cutItem) {
            // The cut, copy and paste items, and their context-menu twins, call exportTrack,
            // showSelectionInfo and editTrackInfo on the panel; the routing follows the item,
            // whatever its label says.
            waveformPanel.exportTrack(menuBar, this);
        } else if (actionEvent.getSource() == menuBar.copyItem) {
            waveformPanel.showSelectionInfo();
        } else if (actionEvent.getSource() == menuBar.pasteItem) {
            waveformPanel.editTrackInfo(currentFilePath, listener);
        } else if (actionEvent.getSource() == menuBar.projectExportItem) {
            TrackEditorPanel2 panel = waveformPanel;
            // Like most track operations below, export first refuses with an error dialog when no
            // track is loaded; message type 0 passed to JOptionPane is ERROR_MESSAGE.
            if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-1071031693709361532L, 5253166663635404615L,
                                8064064159916563864L, -472219247185402638L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{7928688467608357970L, 873293256708120059L})
                                .toString()), 0);
            } else {
                // A fresh AudioSettings object is filled through the modal SpectrumDialog and then
                // handed to the task; a dialog confirmed without a file path is refused with an
                // error instead of starting a task.
                AudioSettings settings = new AudioSettings();
                SpectrumDialog spectrumDialog;
                (spectrumDialog = new SpectrumDialog(settings, panel.track.getAudioTrack())).setModal(true);
                spectrumDialog.setLocationRelativeTo(panel);
                spectrumDialog.setVisible(true);
                if (spectrumDialog.confirmed) {
                    if (spectrumDialog.getFilePath() == null) {
                        JOptionPane.showMessageDialog(AppContext.mainFrame,
                                Messages.lookupPath(new StringDecoder(new long[]{-6295005923356373136L, -6042623852697340815L,
                                        -8374881297216269444L, 293054383164447139L, -3878608017726577169L}).toString()),
                                Messages.lookupPath(new StringDecoder(new long[]{7928688467608357970L, 873293256708120059L})
                                        .toString()), 0);
                    } else {
                        // Task launch pattern shared by the exports and transforms below: build
                        // the task on the panel, attach the menu bar and this window, pass the
                        // selection's time range, then run it in a modal ProgressDialog whose
                        // title and message are a localised text followed by a fixed suffix.
                        ProjectExportTask task;
                        (task = new ProjectExportTask(panel)).settings = settings;
                        task.window = menuBar;
                        task.listener = this;
                        task.name = spectrumDialog.getFilePath();
                        // The time range is set only for a non-empty selection, compared in
                        // seconds; with no selection the task keeps the start and end it was
                        // constructed with.
                        if (panel.getSelectionStartSeconds() != panel.getSelectionEndSeconds()) {
                            task.startTime = panel.getSelectionStartSeconds();
                            task.endTime = panel.getSelectionEndSeconds();
                        }
                        ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, task);
                        task.progress = progress;
                        progress.setLocationRelativeTo(panel);
                        progress.setModal(true);
                        progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{5039096819922604516L, 4846121969834757977L,
                                -5455261848507715635L}).toString())
                                + new StringDecoder(new long[]{-1462184161580324470L, -6287163038169427938L}).toString());
                        progress.setMessage(
                                Messages.lookupPath(new StringDecoder(new long[]{-627144393178369809L, 8182529887521737247L})
                                        .toString())
                                        + new StringDecoder(new long[]{-373867577970407682L, 8143333127500982452L}).toString());
                        progress.setVisible(true);
                    }
                }
            }
        } else if (actionEvent.getSource() == menuBar.customExportItem) {
            TrackEditorPanel2 panel = waveformPanel;
            if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-1071031693709361532L, 5253166663635404615L,
                                8064064159916563864L, -472219247185402638L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{7928688467608357970L, 873293256708120059L})
                                .toString()), 0);
            } else {
                // Custom export collects its target in an ExportTarget through a RatioDialog;
                // unlike the other dialogs, this one is not set modal here, and confirmed is read
                // as soon as setVisible returns.
                ExportTarget target = new ExportTarget();
                RatioDialog settingsDialog;
                (settingsDialog = new RatioDialog(target)).setLocationRelativeTo(panel);
                settingsDialog.setVisible(true);
                if (settingsDialog.confirmed) {
                    CustomExportTask task;
                    (task = new CustomExportTask(panel)).settings = target;
                    task.window = menuBar;
                    task.listener = this;
                    if (panel.getSelectionStartSeconds() != panel.getSelectionEndSeconds()) {
                        task.startTime = panel.getSelectionStartSeconds();
                        task.endTime = panel.getSelectionEndSeconds();
                    }
                    ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, task);
                    task.progress = progress;
                    progress.setLocationRelativeTo(panel);
                    progress.setModal(true);
                    progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{-7635772184443771056L, -7435181272337116092L,
                            3998961355428338456L}).toString())
                            + new StringDecoder(new long[]{-1462184161580324470L, -6287163038169427938L}).toString());
                    progress.setMessage(
                            Messages.lookupPath(new StringDecoder(new long[]{-627144393178369809L, 8182529887521737247L})
                                    .toString())
                                    + new StringDecoder(new long[]{-373867577970407682L, 8143333127500982452L}).toString());
                    progress.setVisible(true);
                }
            }
        } else if (actionEvent.getSource() == menuBar.delayItem) {
            TrackEditorPanel2 panel = waveformPanel;
            if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-1071031693709361532L, 5253166663635404615L,
                                8064064159916563864L, -472219247185402638L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{7928688467608357970L, 873293256708120059L})
                                .toString()), 0);
            } else {
                // Same flow as the custom export, with an ExportTargetAlt filled through the
                // RatioDialog and a DelayFormState as the task.
                ExportTargetAlt target = new ExportTargetAlt();
                RatioDialog settingsDialog;
                (settingsDialog = new RatioDialog(target)).setLocationRelativeTo(panel);
                settingsDialog.setVisible(true);
                if (settingsDialog.confirmed) {
                    DelayFormState state;
                    (state = new DelayFormState(panel)).settings = target;
                    state.window = menuBar;
                    state.listener = this;
                    if (panel.getSelectionStartSeconds() != panel.getSelectionEndSeconds()) {
                        state.startTime = panel.getSelectionStartSeconds();
                        state.endTime = panel.getSelectionEndSeconds();
                    }
                    ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, state);
                    state.progress = progress;
                    progress.setLocationRelativeTo(panel);
                    progress.setModal(true);
                    progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{-7569960303232710591L, 2962297456392659982L,
                            6460152249375609237L}).toString())
                            + new StringDecoder(new long[]{-5886384955619638272L, -8848297262971190090L}).toString());
                    progress.setMessage(
                            Messages.lookupPath(new StringDecoder(new long[]{771934306486935393L, -2410326232517086857L})
                                    .toString())
                                    + new StringDecoder(new long[]{6160511354706370163L, 8871043267078863854L}).toString());
                    progress.setVisible(true);
                }
            }
        } else if (actionEvent.getSource() == menuBar.partialExportItem) {
            TrackEditorPanel2 panel = waveformPanel;
            if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-1071031693709361532L, 5253166663635404615L,
                                8064064159916563864L, -472219247185402638L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{7928688467608357970L, 873293256708120059L})
                                .toString()), 0);
            } else {
                // The SelectFormatDialog object is not shown itself; the ChoiceDialog is built on
                // it, and the same object is then handed to the task as task.selection once the
                // choice was accepted.
                SelectFormatDialog selection = new SelectFormatDialog();
                ChoiceDialog choiceDialog;
                (choiceDialog = new ChoiceDialog(selection)).setLocationRelativeTo(panel);
                choiceDialog.setModal(true);
                choiceDialog.setVisible(true);
                if (choiceDialog.accepted) {
                    PartialExportTask task;
                    (task = new PartialExportTask(panel)).selection = selection;
                    task.window = menuBar;
                    task.listener = this;
                    if (panel.getSelectionStartSeconds() != panel.getSelectionEndSeconds()) {
                        task.startTime = panel.getSelectionStartSeconds();
                        task.endTime = panel.getSelectionEndSeconds();
                    }
                    ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, task);
                    task.progress = progress;
                    progress.setLocationRelativeTo(panel);
                    progress.setModal(true);
                    progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{746206034838842643L, 2016474895952772809L,
                            -5674116345962321858L}).toString())
                            + new StringDecoder(new long[]{-1462184161580324470L, -6287163038169427938L}).toString());
                    progress.setMessage(
                            Messages.lookupPath(new StringDecoder(new long[]{-627144393178369809L, 8182529887521737247L})
                                    .toString())
                                    + new StringDecoder(new long[]{-373867577970407682L, 8143333127500982452L}).toString());
                    progress.setVisible(true);
                }
            }
        } else if (actionEvent.getSource() == menuBar.normalizeItem) {
            TrackEditorPanel2 panel = waveformPanel;
            if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-1071031693709361532L, 5253166663635404615L,
                                8064064159916563864L, -472219247185402638L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{7928688467608357970L, 873293256708120059L})
                                .toString()), 0);
            } else {
                // Normalising asks no questions and never receives a selection range here, unlike
                // the exports above.
                NormalizeFormState state;
                (state = new NormalizeFormState(panel)).window = menuBar;
                state.listener = this;
                ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, state);
                state.progress = progress;
                progress.setLocationRelativeTo(panel);
                progress.setModal(true);
                progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{251027003166159457L, -8301423840249586981L,
                        8610579968147331502L}).toString())
                        + new StringDecoder(new long[]{-5140198391029886367L, 6262376792374750977L}).toString());
                progress.setMessage(
                        Messages.lookupPath(new StringDecoder(new long[]{-627144393178369809L, 8182529887521737247L})
                                .toString())
                                + new StringDecoder(new long[]{-373867577970407682L, 8143333127500982452L}).toString());
                progress.setVisible(true);
            }
        } else if (actionEvent.getSource() == menuBar.panItem) {
            TrackEditorPanel2 panel = waveformPanel;
            if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-3500196325641011266L, 2529082246411313707L,
                                -7586435990934430889L, 4134206911689856848L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-2945221423589362821L, -3436502473008445649L})
                                .toString()), 0);
            } else if (panel.track.getAudioTrack().getFormat().getChannels() != 2) {
                // Panning is offered only for audio with exactly two channels; mono or
                // multichannel tracks get an error instead of the channel dialog.
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-7702144529809338967L, 1561613126140592731L,
                                -5901274690705785045L, -3571269003760990948L, -597394266939434358L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-2945221423589362821L, -3436502473008445649L})
                                .toString()), 0);
            } else {
                // The channel picked in the ChannelChoiceDialog becomes the state's channel field;
                // cancelling the dialog starts nothing.
                ChannelChoiceDialog channelDialog;
                (channelDialog = new ChannelChoiceDialog()).setLocationRelativeTo(panel);
                channelDialog.setVisible(true);
                if (channelDialog.confirmed) {
                    PanFormState state;
                    (state = new PanFormState(panel)).window = menuBar;
                    state.listener = this;
                    state.channel = channelDialog.channelMode;
                    ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, state);
                    state.progress = progress;
                    progress.setLocationRelativeTo(panel);
                    progress.setModal(true);
                    progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{-3758763553194595459L, -2953568149353911431L,
                            6987055080874156523L, 308782833074452514L}).toString())
                            + new StringDecoder(new long[]{-5140198391029886367L, 6262376792374750977L}).toString());
                    progress.setMessage(
                            Messages.lookupPath(new StringDecoder(new long[]{7897817120601497515L, 834491955430580066L})
                                    .toString())
                                    + new StringDecoder(new long[]{-2362432770823761284L, -1802266120474395097L}).toString());
                    progress.setVisible(true);
                }
            }
        } else if (actionEvent.getSource() == menuBar.applyEffectsItem) {
            TrackEditorPanel2 panel = waveformPanel;
            if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L,
                                3896597766115171932L, -3490489407842111817L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-5712034533965701999L, -2446303703505689007L})
                                .toString()), 0);
            } else {
                // Open effect dialogs are closed before the chain is applied. If
                // panel.loadSettings fails, a warning is shown (message type 2 is WARNING_MESSAGE)
                // but the operation still goes on.
                AppContext.closeDialogs();
                if (!panel.loadSettings()) {
                    JOptionPane.showMessageDialog(AppContext.mainFrame,
                            Messages.lookupPath(new StringDecoder(new long[]{7412346496969841627L, 369248054009629697L,
                                    5185371713804015003L, 5638099661831619117L, 6841925916308856310L,
                                    -2532923149693562363L, 2390487932433760500L, 9101522922041109076L,
                                    2022664918380172626L, -7364733722429076973L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{-2748546924817908218L, -5028193614686456057L})
                                    .toString()), 2);
                }
                // Undo entry for the apply: ProjectState records the audio path, the project's
                // modified flag (only when the path is a known project) and track 0 as the chain,
                // and it is pushed before the data is prepared and SaveTask runs.
                ProjectState state;
                (state = new ProjectState(panel)).name = panel.track.getAudioTrack().getPath();
                int projectIndex = MidiProject.indexOfFile(new File(panel.track.getAudioTrack().getPath()));
                int historyId = 0;
                if (projectIndex >= 0) {
                    state.active = MidiProject.getProject(projectIndex).isModified();
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }
                state.chain = panel.data.getTrack(0);
                AppContext.trackList.pushEntry(new Object[]{state},
                        Messages.lookupPath(new StringDecoder(new long[]{1531345702499045898L, -3695766306681214084L,
                                578644537370491092L, -6305828830514611092L, -3629155196141863334L}).toString()),
                        (byte) 1, historyId);
                // The panel data receives the audio format and the panel's end time as its length
                // before SaveTask is started with the track's own path.
                if (panel.track.getAudioTrack() != null) {
                    panel.data.setFormat(panel.track.getAudioTrack().getFormat());
                }
                panel.data.setLength(panel.getEndTime());
                String path = panel.track.getAudioTrack().getPath();
                SaveTask task;
                (task = new SaveTask(panel)).path = path;
                // Unlike the other tasks, SaveTask stores its progress dialog in options, gets no
                // menu bar or listener, and its dialog is centred on the main frame rather than on
                // the panel.
                ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, task);
                task.options = progress;
                progress.setLocationRelativeTo(AppContext.mainFrame);
                progress.setModal(true);
                progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{3575072164881774957L, 4898058666758647608L})
                        .toString())
                        + new StringDecoder(new long[]{-233512007861820743L, -9097653815282410137L}).toString());
                progress.setMessage(
                        Messages.lookupPath(new StringDecoder(new long[]{6258156569689174872L, -222363376729564335L})
                                .toString())
                                + new StringDecoder(new long[]{9213945350955102698L, -1227618730915454985L}).toString());
                progress.setVisible(true);
            }
        } else if (actionEvent.getSource() == menuBar.envelopeFormItem) {
            TrackEditorPanel2 panel = waveformPanel;
            if (panel.track == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-1071031693709361532L, 5253166663635404615L,
                                8064064159916563864L, -472219247185402638L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{7928688467608357970L, 873293256708120059L})
                                .toString()), 0);
            } else {
                SelectRangeDialog rangeDialog;
                (rangeDialog = new SelectRangeDialog()).setLocationRelativeTo(panel);
                rangeDialog.setModal(true);
                rangeDialog.setVisible(true);
                if (rangeDialog.accepted) {
                    EnvelopeFormState state;
                    (state = new EnvelopeFormState(panel)).window = menuBar;
                    state.listener = this;
                    state.startLevel = rangeDialog.startLevel;
                    state.endLevel = rangeDialog.endLevel;
                    state.curve = rangeDialog.curve;
                    // The dialog gives the duration in milliseconds and the state takes seconds:
                    // 250 ms becomes 0.25 s.
                    state.duration = rangeDialog.durationMs / 1000.0F;
                    ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, state);
                    state.progress = progress;
                    progress.setLocationRelativeTo(panel);
                    progress.setModal(true);
                    progress.setTitle(Messages.lookupPath(new StringDecoder(new long[]{-7942739704945895560L, -2982700567511632156L,
                            -5561473175517308707L}).toString())
                            + new StringDecoder(new long[]{-5140198391029886367L, 6262376792374750977L}).toString());
                    progress.setMessage(
                            Messages.lookupPath(new StringDecoder(new long[]{-627144393178369809L, 8182529887521737247L})
                                    .toString())
                                    + new StringDecoder(new long[]{-373867577970407682L, 8143333127500982452L}).toString());
                    progress.setVisible(true);
                }
            }
        } else if (actionEvent.getSource() == menuBar.getEnvelopeOneItem()) {
            // Envelope items one and two call the exclusive toggles for envelopes 1 and 2; items
            // three and four below do the same for envelopes 3 and 4.
            updateToggleSnap();
        } else if (actionEvent.getSource() == menuBar.getEnvelopeTwoItem()) {
            updateToggleLoop();
        } else if (actionEvent.getSource() == menuBar.trimItem) {
            TrackEditorPanel2 panel = waveformPanel;
            // Removes points in the selected span, given in seconds: at 100 pixels per second a
            // selection from pixel 50 to 250 covers 0.5 s to 2.5 s; an empty selection does
            // nothing.
            if (panel.selStart != panel.selEnd) {
                panel.removePointsInRange(panel.selStart / Metrics.pixelsPerSecond, panel.selEnd / Metrics.pixelsPerSecond);
            }
        } else if (actionEvent.getSource() == menuBar.moveEffectUpItem) {
            moveEffectUp();
        } else if (actionEvent.getSource() == menuBar.moveEffectDownItem) {
            moveEffectDown();
        } else if (actionEvent.getSource() == menuBar.effectResponseItem) {
            int selectedIndex;
            // The selected index must lie inside the effect Vector: JList returns -1 when nothing
            // is selected, which the second test rejects, and an index past the Vector's end is
            // caught by the first; both cases get the same error.
            if ((selectedIndex = trackPanel.getControls().getEffectList().getSelectedIndex()) < session.getTrack(0).getEffects().size()
                    && selectedIndex >= 0) {
                EffectSlot slot = (EffectSlot) session.getTrack(0).getEffects().get(selectedIndex);
                int projectIndex = 0;
                if (waveformPanel.getCurrentTrack() != null) {
                    projectIndex = MidiProject.indexOfFile(new File(waveformPanel.getCurrentTrack().getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                // The response window receives the slot, the track's end time and the history
                // index found above, and is centred on the main frame.
                EffectDetailWindow responseWindow;
                (responseWindow = new EffectDetailWindow(slot, waveformPanel.getEndTime(), historyId))
                        .setLocationRelativeTo(AppContext.mainFrame);
                responseWindow.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-5653987713292936082L, -8444112369748166466L,
                                -345996150562387155L, -7548473046393648263L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{3100012794355666455L, -8541615044032609326L})
                                .toString()), 0);
            }
        } else if (actionEvent.getSource() == menuBar.effectPreviewItem) {
            int selectedIndex;
            if ((selectedIndex = trackPanel.getControls().getEffectList().getSelectedIndex()) < session.getTrack(0).getEffects().size()
                    && selectedIndex >= 0) {
                EffectSlot slot = (EffectSlot) session.getTrack(0).getEffects().get(selectedIndex);
                int projectIndex = 0;
                if (waveformPanel.getCurrentTrack() != null) {
                    projectIndex = MidiProject.indexOfFile(new File(waveformPanel.getCurrentTrack().getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                // Same checks and history lookup as the response window, but the preview window
                // receives only the slot and the history index.
                EffectPreviewWindow previewWindow;
                (previewWindow = new EffectPreviewWindow(slot, historyId)).setLocationRelativeTo(AppContext.mainFrame);
                previewWindow.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-5653987713292936082L, -8444112369748166466L,
                                -345996150562387155L, -7548473046393648263L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{3100012794355666455L, -8541615044032609326L})
                                .toString()), 0);
            }
        } else if (actionEvent.getSource() == menuBar.reorderEffectItem) {
            reorderEffect();
        } else if (actionEvent.getSource() == menuBar.editEffectItem) {
            editEffect();
        } else if (actionEvent.getSource() == menuBar.removeEffectItem) {
            // The remove-effect item and the remove button both call cutSelection, which removes
            // the selected effect from the chain with an undo entry.
            cutSelection();
        } else if (actionEvent.getSource() == menuBar.getEnvelopeThreeItem()) {
            updateToggleMute();
        } else if (actionEvent.getSource() == menuBar.getEnvelopeFourItem()) {
            updateToggleSolo();
        } else if (actionEvent.getSource() == contextMenu.getOpenItem()) {
            openFile();
        } else if (actionEvent.getSource() == contextMenu.getSaveItem()) {
            saveProject(true, true);
        } else if (actionEvent.getSource() == contextMenu.getSaveTrackItem()) {
            waveformPanel.saveTrack();
        } else if (actionEvent.getSource() == contextMenu.getSaveAsItem()) {
            if (waveformPanel.saveTrackAs()) {
                File file;
                SessionSettings.addRecentExport(file = new File(waveformPanel.getCurrentTrack().getAudioTrack().getPath()));
                SessionSettings.waveExportFolder = file.getParent();
                menuBar.buildRecentFiles(this);
                if (waveformPanel.getCurrentTrack() == null) {
                    listener.saveTo(currentFilePath, null);
                } else {
                    listener.saveTo(currentFilePath, waveformPanel.getCurrentTrack().getFile());
                }
            }
        } else if (actionEvent.getSource() == contextMenu.getCutItem()) {
            waveformPanel.exportTrack(menuBar, this);
        } else if (actionEvent.getSource() == contextMenu.getCopyItem()) {
            waveformPanel.showSelectionInfo();
        } else if (actionEvent.getSource() == contextMenu.getPasteItem()) {
            waveformPanel.editTrackInfo(currentFilePath, listener);
        } else if (actionEvent.getSource() == contextMenu.getEnvelopeOneItem()) {
            updateToggleSnap();
        } else if (actionEvent.getSource() == contextMenu.getEnvelopeTwoItem()) {
            updateToggleLoop();
        } else if (actionEvent.getSource() == model.getZoomBar().getZoomInButton()) {
            zoomIn();
        } else if (actionEvent.getSource() == model.getZoomBar().getZoomOutButton()) {
            zoomOut();
        } else if (actionEvent.getSource() == model.getZoomBar().getZoomSelectionButton()
                || actionEvent.getSource() == model.getZoomBar().getZoomAllButton()) {
            // these buttons are handled elsewhere
        } else if (actionEvent.getSource() == model.getZoomBar().getZoomFitButton()) {
            zoomToFit();
        } else if (actionEvent.getSource() == model.getZoomBar().getZoomLeftButton()) {
            zoomInAtLeft();
        } else if (actionEvent.getSource() == model.getZoomBar().getZoomCenterButton()) {
            zoomInAtCenter();
        } else if (actionEvent.getSource() == model.getZoomBar().getZoomRightButton()) {
            zoomInAtRight();
        } else if (actionEvent.getSource() == model.getTransport().getStopButton()) {
            stopPlayback();
        } else if (actionEvent.getSource() == model.getTransport().getPlayButton()) {
            startPlayback();
        } else if (actionEvent.getSource() == model.getTransport().getPauseButton()) {
            pausePlayback();
        } else if (actionEvent.getSource() == model.getTransport().getPlayVisibleButton()) {
            playVisible();
        } else if (actionEvent.getSource() == model.getTransport().getPlayFromCursorButton()) {
            playFromCursor();
        } else if (actionEvent.getSource() == model.getTransport().getToStartButton()) {
            moveCursorBack();
        } else if (actionEvent.getSource() == model.getTransport().getRewindButton()
                || actionEvent.getSource() == model.getTransport().getFastForwardButton()) {
            // rewind and fast forward are driven by mouse press and release
        } else if (actionEvent.getSource() == model.getTransport().getToEndButton()) {
            moveEffectLeft();
        } else if (actionEvent.getSource() == model.getTransport().getInfoButton()) {
            printDebugInfo();
        } else if (actionEvent.getSource() == model.getToolBar().getFullModeButton()) {
            // Toolbar mode buttons select one of the four tool modes; read restores the same modes
            // from the saved tool.mode.
            setModeFull();
        } else if (actionEvent.getSource() == model.getToolBar().getHalfModeButton()) {
            setModeHalf();
        } else if (actionEvent.getSource() == model.getToolBar().getQuarterModeButton()) {
            setModeQuarter();
        } else if (actionEvent.getSource() == model.getToolBar().getEighthModeButton()) {
            setModeEighth();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().outputButton) {
            insertTrack();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().editEffectButton) {
            editEffect();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getRemoveEffectButton()) {
            cutSelection();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getMoveUpButton()) {
            moveEffectUp();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getMoveDownButton()) {
            moveEffectDown();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getEnvelopeOneToggle()) {
            updateToggleSnap();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getEnvelopeTwoToggle()) {
            updateToggleLoop();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getEnvelopeThreeToggle()) {
            updateToggleMute();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getEnvelopeFourToggle()) {
            updateToggleSolo();
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getBothChannelsButton()) {
            // Channel buttons push an undo entry only when the mode actually changes, and
            // ClipEntry is built before setChannelMode, so it holds the mode being left. Example:
            // in mode 2 pressing the both-channels button records 2, then sets 0.
            if (this.trackPanel.getControls().getChannelMode() != 0) {
                int projectIndex = 0;
                if (waveformPanel.getCurrentTrack() != null) {
                    projectIndex = MidiProject.indexOfFile(new File(waveformPanel.getCurrentTrack().getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                ClipEntry entry = new ClipEntry(this, this.trackPanel.getControls().getChannelMode());
                AppContext.trackList.pushEntry(new Object[]{entry}, Messages.lookupPath(new StringDecoder(new long[]{-695369316066628630L,
                        -2619678955965786430L, -6591362496428424799L}).toString()), (byte) 1, historyId);
            }

            this.trackPanel.getControls().setChannelMode((byte) 0);
            // The track view is switched and reset only when its own mode differs from the new
            // one, so pressing the current mode again leaves the track untouched.
            if (waveformPanel.getCurrentTrack() != null && waveformPanel.getCurrentTrack().getChannelMode() != 0) {
                waveformPanel.getCurrentTrack().setChannelMode((byte) 0);
                waveformPanel.getCurrentTrack().reset();
            }
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getLeftChannelButton()) {
            // Same as the both-channels branch, for mode 1.
            if (this.trackPanel.getControls().getChannelMode() != 1) {
                int projectIndex = 0;
                if (waveformPanel.getCurrentTrack() != null) {
                    projectIndex = MidiProject.indexOfFile(new File(waveformPanel.getCurrentTrack().getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                ClipEntry entry = new ClipEntry(this, this.trackPanel.getControls().getChannelMode());
                AppContext.trackList.pushEntry(new Object[]{entry}, Messages.lookupPath(new StringDecoder(new long[]{-695369316066628630L,
                        -2619678955965786430L, -6591362496428424799L}).toString()), (byte) 1, historyId);
            }

            this.trackPanel.getControls().setChannelMode((byte) 1);
            if (waveformPanel.getCurrentTrack() != null && waveformPanel.getCurrentTrack().getChannelMode() != 1) {
                waveformPanel.getCurrentTrack().setChannelMode((byte) 1);
                waveformPanel.getCurrentTrack().reset();
            }
        } else if (actionEvent.getSource() == this.trackPanel.getControls().getRightChannelButton()) {
            // Same as the both-channels branch, for mode 2.
            if (this.trackPanel.getControls().getChannelMode() != 2) {
                int projectIndex = 0;
                if (waveformPanel.getCurrentTrack() != null) {
                    projectIndex = MidiProject.indexOfFile(new File(waveformPanel.getCurrentTrack().getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                ClipEntry entry = new ClipEntry(this, this.trackPanel.getControls().getChannelMode());
                AppContext.trackList.pushEntry(new Object[]{entry}, Messages.lookupPath(new StringDecoder(new long[]{-695369316066628630L,
                        -2619678955965786430L, -6591362496428424799L}).toString()), (byte) 1, historyId);
            }

            this.trackPanel.getControls().setChannelMode((byte) 2);
            if (waveformPanel.getCurrentTrack() != null && waveformPanel.getCurrentTrack().getChannelMode() != 2) {
                waveformPanel.getCurrentTrack().setChannelMode((byte) 2);
                waveformPanel.getCurrentTrack().reset();
            }
        } else {
            // Each loaded effect descriptor owns a configuration menu item; a click on it adds
            // that effect through applyEffectFormat, using its index in MidiProject.history, and
            // ends the dispatch.
            for (int i = 0; i < MidiProject.history.size(); ++i) {
                if (actionEvent.getSource() == ((EffectDescriptor) MidiProject.history.get(i)).getConfigMenuItem()) {
                    applyEffectFormat(i);
                    return;
                }
            }

            // Generator add-ons are listed in SessionState.clipboard and each owns a menu item;
            // the matching index is passed to openGenerator.
            for (int i = 0; i < SessionState.clipboard.size(); ++i) {
                if (actionEvent.getSource() == ((AddonDescriptor) SessionState.clipboard.get(i)).getMenuItem()) {
                    openGenerator(i);
                    return;
                }
            }

            // Recent-file items are found by position; a position without an item gives null and
            // is skipped, and a match opens the stored path through openFileAt.
            for (int i = 0; i < SessionSettings.recentExportCount(); ++i) {
                if (menuBar.getRecentFileItem(i) != null && actionEvent.getSource() == menuBar.getRecentFileItem(i)) {
                    openFileAt(new File(SessionSettings.recentExportPath(i)));
                    return;
                }
            }
        }
    }

    /**
     * Updates the dry/wet controls and effect envelopes when the effect-list selection changes.
     * Only events from the effect list are handled, and the list's enabled state decides between
     * showing the selected slot and resetting the controls to fixed disabled values.
     */
    @Override
    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (listSelectionEvent.getSource() == this.trackPanel.controls.effectList) {
            TrackControls controls = this.trackPanel.controls;
            JList list = controls.effectList;
            if (this.trackPanel.controls.effectList.isEnabled()) {
                int selectedIndex = list.getSelectedIndex();
                Vector effects = this.session.getTrack(0).effects;
                // Selections outside the effect Vector are ignored: index -1 for a cleared
                // selection and any index past the end leave the controls as they were.
                if (selectedIndex >= effects.size()) {
                    return;
                }

                if (selectedIndex < 0) {
                    return;
                }

                EffectSlot slot;
                // Effects that allow a dry/wet mix enable the controls, showing the dry share in
                // the volume field and slider and the wet share in the pan field and slider, as
                // percentages truncated toward zero: a dry value of 0.755 shows 75.
                if ((slot = (EffectSlot) effects.get(selectedIndex)).getEffect().allowsDryWetMix()) {
                    controls.volumeField.setEnabled(true);
                    controls.volumeField.setText(Integer.toString((int) (slot.getDry() * 100.0F)));
                    controls.volumeSlider.setEnabled(true);
                    controls.volumeSlider.setValue((int) (slot.getDry() * 100.0F));
                    controls.panField.setEnabled(true);
                    controls.panField.setText(Integer.toString((int) (slot.getWet() * 100.0F)));
                    controls.panSlider.setEnabled(true);
                    controls.panSlider.setValue((int) (slot.getWet() * 100.0F));
                    controls.dryLabel.setEnabled(true);
                    controls.wetLabel.setEnabled(true);
                    controls.envelopeThreeButton.setEnabled(true);
                    controls.envelopeFourButton.setEnabled(true);
                } else {
                    // Effects without a mix get every dry/wet control disabled, with fixed text,
                    // the volume slider at 0 and the pan slider at 100.
                    controls.volumeField.setText(new StringDecoder(new long[]{-8167301723649229197L, -5886558022154396662L}).toString());
                    controls.volumeField.setEnabled(false);
                    controls.volumeSlider.setValue(0);
                    controls.volumeSlider.setEnabled(false);
                    controls.panField.setText(new StringDecoder(new long[]{7048149142519521542L, 1001671023802240963L}).toString());
                    controls.panField.setEnabled(false);
                    controls.panSlider.setValue(100);
                    controls.panSlider.setEnabled(false);
                    controls.dryLabel.setEnabled(false);
                    controls.wetLabel.setEnabled(false);
                    controls.envelopeThreeButton.setEnabled(false);
                    controls.envelopeFourButton.setEnabled(false);
                }

                // Envelopes 3 and 4 are pointed at the selected slot's gain and pitch envelopes,
                // which receive the track's end time through setEndLevel, so the panel edits the
                // envelopes of the chosen effect.
                waveformPanel.envelope3.points = slot.getGainEnvelope();
                waveformPanel.envelope4.points = slot.getPitchEnvelope();
                waveformPanel.envelope3.points.setEndLevel(this.waveformPanel.getEndTime());
                waveformPanel.envelope4.points.setEndLevel(this.waveformPanel.getEndTime());
                // If envelope 3 or 4 is on screen but the new effect allows no mix, its exclusive
                // toggle runs; with that envelope visible on entry this hides it and also updates
                // its button and menu check.
                if (waveformPanel.envelope3Visible && !slot.getEffect().allowsDryWetMix()) {
                    this.updateToggleMute();
                }

                if (this.waveformPanel.envelope4Visible && !slot.getEffect().allowsDryWetMix()) {
                    this.updateToggleSolo();
                }

                this.waveformPanel.repaint();
            } else {
                // With the list disabled, both sliders go to 100 and every dry/wet control and
                // envelope button is disabled.
                controls.volumeField.setText(new StringDecoder(new long[]{7048149142519521542L, 1001671023802240963L}).toString());
                controls.volumeField.setEnabled(false);
                controls.volumeSlider.setValue(100);
                controls.volumeSlider.setEnabled(false);
                controls.panField.setText(new StringDecoder(new long[]{7048149142519521542L, 1001671023802240963L}).toString());
                controls.panField.setEnabled(false);
                controls.panSlider.setValue(100);
                controls.panSlider.setEnabled(false);
                controls.dryLabel.setEnabled(false);
                controls.wetLabel.setEnabled(false);
                controls.envelopeThreeButton.setEnabled(false);
                controls.envelopeFourButton.setEnabled(false);
            }
        }

    }

    /**
     * Plays the track from time 0. The order is: start the clock, put transport and menu into play
     * state, clear the meters, give the session the audio format of the loaded track when one
     * exists, reset the envelopes, then start the session. If start2 fails, an error is shown and
     * stopPlayback brings the controls back to the stopped state.
     */
    private void startPlayback() {
        model.clock.start();
        model.transport.setPlaying(false, false);
        trackPanel.controls.meter.resetLevels();
        menuBar.setPlaying(false, false);
        if (waveformPanel.track != null && waveformPanel.track.getAudioTrack() != null) {
            session.setFormat(waveformPanel.track.getAudioTrack().getFormat());
        }

        waveformPanel.resetEnvelopes();
        if (!this.session.start2(0.0D, false, false, false)) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-5907903641774625748L, -3264891481193160674L,
                            7539558303793777053L, 1399721905263795410L, 3982352038398922704L, 8534173152354351541L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-3804873782370583765L, 801445880248821979L}).toString()), 0);
            this.stopPlayback();
        } else {
            // A new Timer is created only when none exists, so repeated play commands never run
            // two update timers; PlaybackTimerTask runs every 80 ms here and every 100 ms in the
            // other play modes, and stopPlayback cancels it.
            if (null == timer) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new PlaybackTimerTask(this), 0L, 80L);
            }

        }
    }

    /**
     * Pauses by setting session.paused after switching transport and menu to their paused state;
     * the timer and the clock are not touched here.
     */
    private void pausePlayback() {
        this.model.transport.setPaused();
        this.menuBar.setPaused();
        this.session.paused = true;
    }

    /**
     * Stops playback and brings the view to where the session stopped. The timer is cancelled and
     * set to null because a cancelled java.util.Timer cannot be scheduled again; the next play
     * command creates a new one.
     */
    final void stopPlayback() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        model.clock.stop();
        model.transport.setStopped();
        this.menuBar.setStopped();
        this.session.stopPlayback();
        // The cursor moves to the session position and the view scrolls so that a point 20 pixels
        // left of it is visible, clamped at 0: a cursor at pixel 15 scrolls to 0, one at pixel
        // 1000 to 980.
        this.waveformPanel.zoom.setLevel(this.session.position);
        Rectangle rectangle = new Rectangle(Math.max(this.waveformPanel.zoom.getScaledLevel() - 20, 0), 0, 1, 1);
        this.waveformPanel.layer.scrollRectToVisible(rectangle);
        this.trackPanel.resetControls();
        this.model.setPosition(this.session.position);
        // The counter shows 0 after a stop; during play setPlayPosition sets it from
        // session.progressPercent.
        AppContext.counterPanel.setCount(0);
    }

    /**
     * Plays up to the right edge of the visible area: visible x 1000 and width 800 at 200 pixels
     * per second give an end of 9.0 s. Unlike startPlayback, the clock starts only after the
     * session started, and the timer period is 100 ms.
     */
    private void playVisible() {
        model.transport.setPlaying(false, true);
        menuBar.setPlaying(false, true);
        Rectangle visibleRect = waveformPanel.layer.getVisibleRect();
        double end = (visibleRect.x + visibleRect.width) / Metrics.pixelsPerSecond;
        if (this.waveformPanel.track != null && this.waveformPanel.track.getAudioTrack() != null) {
            session.setFormat(waveformPanel.track.getAudioTrack().getFormat());
        }

        if (!this.session.start2(end, true, false, false)) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-5907903641774625748L, -3264891481193160674L,
                            7539558303793777053L, 1399721905263795410L, 3982352038398922704L, 8534173152354351541L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-3804873782370583765L, 801445880248821979L}).toString()), 0);
            this.stopPlayback();
        } else {
            this.model.clock.start();
            if (null == timer) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new PlaybackTimerTask(this), 0L, 100L);
            }

        }
    }

    /**
     * Seeks to the selection start and plays to the selection end. When the selection is empty or
     * its end is not after its start, the end becomes the right edge of the visible area, computed
     * as in playVisible.
     */
    private void playFromCursor() {
        this.model.transport.setPlaying(true, false);
        this.menuBar.setPlaying(true, false);
        this.session.seek(this.waveformPanel.getSelectionStartSeconds());
        if (this.waveformPanel.track != null && this.waveformPanel.track.getAudioTrack() != null) {
            this.session.setFormat(this.waveformPanel.track.getAudioTrack().getFormat());
        }

        double end = this.waveformPanel.getSelectionEndSeconds();
        if (end <= this.waveformPanel.getSelectionStartSeconds()) {
            Rectangle visibleRect = waveformPanel.layer.getVisibleRect();
            end = (visibleRect.x + visibleRect.width) / Metrics.pixelsPerSecond;
        }

        if (!this.session.start2(end, true, true, false)) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-5907903641774625748L, -3264891481193160674L,
                            7539558303793777053L, 1399721905263795410L, 3982352038398922704L, 8534173152354351541L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-3804873782370583765L, 801445880248821979L}).toString()), 0);
            this.stopPlayback();
        } else {
            this.model.clock.start();
            if (null == timer) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new PlaybackTimerTask(this), 0L, 100L);
            }

        }
    }

    /**
     * Jumps to the start: playback is asked to stop, the session and the model move to the panel's
     * start time, and the panel then zooms to fit.
     */
    private void moveCursorBack() {
        double start = this.waveformPanel.getStartTime();
        this.session.requestStop();
        this.session.seek(start);
        this.model.setPosition(start);
        this.waveformPanel.zoomToFit();
    }

    /**
     * Jumps to the end of the track; while playing it lands half a second before the end, clamped
     * at 0, so an end of 10.0 gives 9.5 and 0.3 gives 0.0. The session restart is requested before
     * the seek, and the panel's cursor jump is told whether play is running.
     */
    private void moveEffectLeft() {
        double end = this.waveformPanel.getEndTime();
        if (this.session.playing) {
            end = Math.max(0.0D, end - 0.5D);
        }

        this.session.requestRestart();
        this.session.seek(end);
        this.model.setPosition(end);
        this.waveformPanel.jumpCursor(this.session.playing);
    }

    /**
     * Bound to the transport's info button; prints a fixed text to standard output and touches no
     * state.
     */
    private static void printDebugInfo() {
        String s = new StringDecoder(new long[]{4806654288122873584L, -8237050419423774412L, 2748839720333055259L,
                -2170837078024403980L, 2210198788058102904L, 953766462537894977L, 8261861626423806534L,
                -3327998062812339541L, 6977048214881556275L}).toString();
        System.out.println(s);
    }

    /**
     * Moves the play cursor to a time given in milliseconds, divided by 1000 for seconds (2500 ms
     * is 2.5 s). The view scrolls only when the cursor has passed the right edge of the visible
     * area; the position readout, the counter and the meter levels then follow that time.
     */
    public final void setPlayPosition(long millis) {
        TrackEditorPanel2 panel = this.waveformPanel;
        panel.zoom.setLevel(millis / 1000.0D);
        int x = panel.zoom.getScaledLevel();
        Rectangle visibleRect = panel.layer.getVisibleRect();
        // keep the play cursor in view
        if (x > visibleRect.x + visibleRect.width) {
            Rectangle rectangle = new Rectangle(x, visibleRect.y, x + visibleRect.width - 5, visibleRect.height);
            panel.layer.scrollRectToVisible(rectangle);
        }

        this.model.setPosition(millis / 1000.0D);
        AppContext.counterPanel.setCount(this.session.progressPercent);
        this.trackPanel.controls.meter.updateLevels(millis / 1000.0D, this.trackPanel.project, 0, false);
    }

    /**
     * Zooms in by a factor of 1.5 up to a ceiling of 500000 pixels per second. Example: 400000
     * becomes 600000, is clamped to 500000, and every zoom-in control (button, left, center and
     * right, plus their menu items) is disabled. Any zoom in makes zooming out possible again, so
     * zoom out is re-enabled when it was off.
     */
    private void zoomIn() {
        if (Metrics.pixelsPerSecond < 500000.0D) {
            Metrics.pixelsPerSecond *= 1.5D;
            if (Metrics.pixelsPerSecond >= 500000.0D) {
                Metrics.pixelsPerSecond = 500000.0D;
                model.zoomBar.zoomInButton.setEnabled(false);
                model.zoomBar.zoomLeftButton.setEnabled(false);
                model.zoomBar.zoomCenterButton.setEnabled(false);
                model.zoomBar.zoomRightButton.setEnabled(false);
                menuBar.zoomInItem.setEnabled(false);
                menuBar.zoomCenterItem.setEnabled(false);
                menuBar.zoomRightItem.setEnabled(false);
                menuBar.zoomLeftItem.setEnabled(false);
            }

            if (!this.model.zoomBar.zoomOutButton.isEnabled()) {
                model.zoomBar.zoomOutButton.setEnabled(true);
                menuBar.zoomOutItem.setEnabled(true);
            }

            // The argument differs per command: 0 here and in zoomOut and zoomToFit, 1 for left, 2
            // for center and 3 for right.
            this.waveformPanel.applyZoom(0, true);
            this.updateVisibleTimes();
        }

    }

    /**
     * Zooms out by a factor of 1.5 down to a floor of 1 pixel per second: 1.2 becomes 0.8, is
     * clamped to 1.0, and zoom out is disabled. Zoom in comes back on when it was off, and the
     * left, center and right zoom controls come back only when a selection exists.
     */
    private void zoomOut() {
        if (Metrics.pixelsPerSecond > 1.0D) {
            Metrics.pixelsPerSecond /= 1.5D;
            if (Metrics.pixelsPerSecond <= 1.0D) {
                Metrics.pixelsPerSecond = 1.0D;
                model.zoomBar.zoomOutButton.setEnabled(false);
                menuBar.zoomOutItem.setEnabled(false);
            }

            if (!this.model.zoomBar.zoomInButton.isEnabled()) {
                model.zoomBar.zoomInButton.setEnabled(true);
                menuBar.zoomInItem.setEnabled(true);
                if (this.waveformPanel.selStart != this.waveformPanel.selEnd) {
                    model.zoomBar.zoomLeftButton.setEnabled(true);
                    model.zoomBar.zoomCenterButton.setEnabled(true);
                    model.zoomBar.zoomRightButton.setEnabled(true);
                    menuBar.zoomCenterItem.setEnabled(true);
                    menuBar.zoomLeftItem.setEnabled(true);
                    menuBar.zoomRightItem.setEnabled(true);
                }
            }

            this.waveformPanel.applyZoom(0, false);
            this.updateVisibleTimes();
        }

    }

    /**
     * Zooms out until the whole track fits the view, and never zooms in. The view is first
     * scrolled to the origin; each step then multiplies the visible width by 1.5 and divides the
     * zoom by 1.5, which tests the same ratio as recomputing the track width. Example: 60 s at 100
     * px/s is 6000 px in a 1000 px view; widths 1500, 2250, 3375, 5062 and 7593 take five steps,
     * leaving about 13.2 px/s.
     */
    private void zoomToFit() {
        int trackWidth = (int) (this.waveformPanel.getEndTime() * Metrics.pixelsPerSecond);
        Rectangle origin = new Rectangle(0, 0, 1, 1);
        this.waveformPanel.layer.scrollRectToVisible(origin);
        Rectangle visibleRect = waveformPanel.layer.getVisibleRect();
        boolean zoomed = false;

        while (Metrics.pixelsPerSecond > 1.0D && trackWidth > visibleRect.x + visibleRect.width) {
            visibleRect.width *= 1.5;
            Metrics.pixelsPerSecond /= 1.5;
            zoomed = true;
        }

        // Controls and view are updated only when at least one step was taken, with the same floor
        // clamp and re-enable rules as zoomOut.
        if (zoomed) {
            if (Metrics.pixelsPerSecond <= 1.0D) {
                Metrics.pixelsPerSecond = 1.0D;
                model.zoomBar.zoomOutButton.setEnabled(false);
                menuBar.zoomOutItem.setEnabled(false);
            }

            if (!this.model.zoomBar.zoomInButton.isEnabled()) {
                this.model.zoomBar.zoomInButton.setEnabled(true);
                this.menuBar.zoomInItem.setEnabled(true);
                if (this.waveformPanel.selStart != this.waveformPanel.selEnd) {
                    model.zoomBar.zoomLeftButton.setEnabled(true);
                    model.zoomBar.zoomCenterButton.setEnabled(true);
                    model.zoomBar.zoomRightButton.setEnabled(true);
                    menuBar.zoomCenterItem.setEnabled(true);
                    menuBar.zoomLeftItem.setEnabled(true);
                    menuBar.zoomRightItem.setEnabled(true);
                }
            }

            this.waveformPanel.applyZoom(0, false);
            this.updateVisibleTimes();
        }

    }

    /**
     * Tool mode handlers each prepare the panel (cursors or envelope mode) and select the matching
     * toolbar button.
     */
    private void setModeFull() {
        waveformPanel.setEnvelopeCursors();
        model.toolBar.selectFullMode();
    }

    private void setModeHalf() {
        waveformPanel.setSelectCursors();
        model.toolBar.selectHalfMode();
    }

    /**
     * The quarter mode only selects its toolbar button; the panel's cursors are left unchanged.
     */
    private void setModeQuarter() {
        model.toolBar.selectQuarterMode();
    }

    private void setModeEighth() {
        waveformPanel.setEnvelopeMode();
        model.toolBar.selectEighthMode();
    }

    /**
     * Clicking the waveform layer or the track moves both the model position and the session to
     * waveformPanel.zoom.level. The channel labels work like the channel buttons in
     * actionPerformed, but set the track's channelMode field directly and push their undo entry
     * under their own label.
     */
    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {
        if (mouseEvent.getSource() == waveformPanel.layer) {
            this.model.setPosition(waveformPanel.zoom.level);
            this.session.seek(waveformPanel.zoom.level);
        } else if (mouseEvent.getSource() == waveformPanel.track) {
            this.model.setPosition(waveformPanel.zoom.level);
            this.session.seek(waveformPanel.zoom.level);
        } else if (mouseEvent.getSource() == trackPanel.controls.bothChannelsLabel) {
            // As for the buttons, undo is pushed only for a real change, with the mode being left
            // recorded in ClipEntry before setChannelMode runs.
            if (this.trackPanel.controls.getChannelMode() != 0) {
                int projectIndex = 0;
                if (this.waveformPanel.track != null) {
                    projectIndex = MidiProject.indexOfFile(new File(this.waveformPanel.track.getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                AppContext.trackList.pushEntry(new Object[]{new ClipEntry(this, this.trackPanel.controls.getChannelMode())},
                        Messages.lookupPath(new StringDecoder(new long[]{4958506830962315821L, 5243215298144795460L,
                                7000754570176161077L}).toString()),
                        (byte) 1, historyId);
            }

            this.trackPanel.controls.setChannelMode((byte) 0);
            if (this.waveformPanel.track != null && this.waveformPanel.track.channelMode != 0) {
                this.waveformPanel.track.channelMode = 0;
                this.waveformPanel.track.reset();
            }
        } else if (mouseEvent.getSource() == trackPanel.controls.leftChannelLabel) {
            if (this.trackPanel.controls.getChannelMode() != 1) {
                int projectIndex = 0;
                if (this.waveformPanel.track != null) {
                    projectIndex = MidiProject.indexOfFile(new File(this.waveformPanel.track.getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                AppContext.trackList.pushEntry(new Object[]{new ClipEntry(this, this.trackPanel.controls.getChannelMode())},
                        Messages.lookupPath(new StringDecoder(new long[]{4958506830962315821L, 5243215298144795460L,
                                7000754570176161077L}).toString()),
                        (byte) 1, historyId);
            }

            this.trackPanel.controls.setChannelMode((byte) 1);
            if (this.waveformPanel.track != null && this.waveformPanel.track.channelMode != 1) {
                this.waveformPanel.track.channelMode = 1;
                this.waveformPanel.track.reset();
            }
        } else if (mouseEvent.getSource() == trackPanel.controls.rightChannelLabel) {
            if (this.trackPanel.controls.getChannelMode() != 2) {
                int projectIndex = 0;
                if (this.waveformPanel.track != null) {
                    projectIndex = MidiProject.indexOfFile(new File(this.waveformPanel.track.getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                AppContext.trackList.pushEntry(new Object[]{new ClipEntry(this, this.trackPanel.controls.getChannelMode())},
                        Messages.lookupPath(new StringDecoder(new long[]{4958506830962315821L, 5243215298144795460L,
                                7000754570176161077L}).toString()),
                        (byte) 1, historyId);
            }

            this.trackPanel.controls.setChannelMode((byte) 2);
            if (this.waveformPanel.track != null && this.waveformPanel.track.channelMode != 2) {
                this.waveformPanel.track.channelMode = 2;
                this.waveformPanel.track.reset();
            }
        }

    }

    @Override
    public final void mouseEntered(MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseExited(MouseEvent mouseEvent) {
    }

    /**
     * Fast forward and rewind stay on only while the button is held: pressing sets the session
     * flag here and mouseReleased clears it.
     */
    @Override
    public final void mousePressed(MouseEvent mouseEvent) {
        if (mouseEvent.getSource() == model.transport.fastForwardButton) {
            this.session.setFastForward(true);
        } else if (mouseEvent.getSource() == model.transport.rewindButton) {
            this.session.setRewind(true);
        }

    }

    @Override
    public final void mouseReleased(MouseEvent mouseEvent) {
        if (mouseEvent.getSource() == model.transport.fastForwardButton) {
            this.session.setFastForward(false);
        } else if (mouseEvent.getSource() == model.transport.rewindButton) {
            this.session.setRewind(false);
        } else if (mouseEvent.getSource() == waveformPanel.track || mouseEvent.getSource() == waveformPanel.layer) {
            // After a mouse release on the waveform, the selection-dependent controls of
            // transport, zoom bar and menu follow the selection: enabled when selStart and selEnd
            // differ and disabled when they are equal; the selection readouts are refreshed in
            // both cases.
            if (waveformPanel.selStart != waveformPanel.selEnd) {
                this.model.transport.setSelectionEnabled(true);
                this.model.zoomBar.setSelectionEnabled(true);
                this.menuBar.setSelectionEnabled(true);
            } else {
                this.model.transport.setSelectionEnabled(false);
                this.model.zoomBar.setSelectionEnabled(false);
                this.menuBar.setSelectionEnabled(false);
            }

            this.updateSelectionTimes();
        }

    }

    /**
     * Follows horizontal scrolling of the layer. position.x holds the x at which the track was
     * last reset, and the track is reset again only once the view is more than one visible width
     * away from it. Example: width 800 and stored x 0: moving to 500 only shifts the rulers,
     * moving to 900 resets the track and stores 900.
     */
    @Override
    public final void componentMoved(ComponentEvent componentEvent) {
        Rectangle visibleRect;
        if ((JLayeredPane) componentEvent.getSource() == waveformPanel.layer
                && (visibleRect = waveformPanel.layer.getVisibleRect()).getX() != this.position.x) {
            // redraw the track only after scrolling more than one screen
            if (visibleRect.getX() > this.position.x + visibleRect.width || visibleRect.getX() < this.position.x - visibleRect.width) {
                if (this.waveformPanel.track != null) {
                    this.waveformPanel.track.reset();
                }

                this.position.x = (int) visibleRect.getX();
            }

            // The display, model and modelX offsets are set in seconds on every horizontal move,
            // so those views follow scrolling even when the track itself is not reset.
            waveformPanel.display.offset = visibleRect.getX() / Metrics.pixelsPerSecond;
            this.waveformPanel.display.revalidate();
            this.waveformPanel.display.repaint();
            this.waveformPanel.model.offset = visibleRect.getX() / Metrics.pixelsPerSecond;
            this.waveformPanel.model.revalidate();
            this.waveformPanel.model.repaint();
            this.waveformPanel.modelX.position = visibleRect.getX() / Metrics.pixelsPerSecond;
            this.waveformPanel.modelX.revalidate();
            this.waveformPanel.modelX.repaint();
            this.updateVisibleTimes();
        }
    }

    @Override
    public final void componentResized(ComponentEvent componentEvent) {
    }

    @Override
    public final void componentShown(ComponentEvent componentEvent) {
    }

    @Override
    public final void componentHidden(ComponentEvent componentEvent) {
    }

    /**
     * Same ceiling, clamp and control updates as zoomIn; only the argument passed to applyZoom
     * differs.
     */
    private void zoomInAtLeft() {
        if (Metrics.pixelsPerSecond < 500000.0D) {
            Metrics.pixelsPerSecond *= 1.5D;
            if (Metrics.pixelsPerSecond >= 500000.0D) {
                Metrics.pixelsPerSecond = 500000.0D;
                model.zoomBar.zoomInButton.setEnabled(false);
                model.zoomBar.zoomLeftButton.setEnabled(false);
                model.zoomBar.zoomCenterButton.setEnabled(false);
                model.zoomBar.zoomRightButton.setEnabled(false);
                menuBar.zoomInItem.setEnabled(false);
                menuBar.zoomCenterItem.setEnabled(false);
                menuBar.zoomRightItem.setEnabled(false);
                menuBar.zoomLeftItem.setEnabled(false);
            }

            if (!this.model.zoomBar.zoomOutButton.isEnabled()) {
                model.zoomBar.zoomOutButton.setEnabled(true);
                menuBar.zoomOutItem.setEnabled(true);
            }

            this.waveformPanel.applyZoom(1, true);
            this.updateVisibleTimes();
        }

    }

    /**
     * Same as zoomIn apart from the applyZoom argument.
     */
    private void zoomInAtCenter() {
        if (Metrics.pixelsPerSecond < 500000.0D) {
            Metrics.pixelsPerSecond *= 1.5D;
            if (Metrics.pixelsPerSecond >= 500000.0D) {
                Metrics.pixelsPerSecond = 500000.0D;
                model.zoomBar.zoomInButton.setEnabled(false);
                model.zoomBar.zoomLeftButton.setEnabled(false);
                model.zoomBar.zoomCenterButton.setEnabled(false);
                model.zoomBar.zoomRightButton.setEnabled(false);
                menuBar.zoomInItem.setEnabled(false);
                menuBar.zoomCenterItem.setEnabled(false);
                menuBar.zoomRightItem.setEnabled(false);
                menuBar.zoomLeftItem.setEnabled(false);
            }

            if (!this.model.zoomBar.zoomOutButton.isEnabled()) {
                model.zoomBar.zoomOutButton.setEnabled(true);
                menuBar.zoomOutItem.setEnabled(true);
            }

            this.waveformPanel.applyZoom(2, true);
            this.updateVisibleTimes();
        }

    }

    /**
     * Same as zoomIn apart from the applyZoom argument.
     */
    private void zoomInAtRight() {
        if (Metrics.pixelsPerSecond < 500000.0D) {
            Metrics.pixelsPerSecond *= 1.5D;
            if (Metrics.pixelsPerSecond >= 500000.0D) {
                Metrics.pixelsPerSecond = 500000.0D;
                model.zoomBar.zoomInButton.setEnabled(false);
                model.zoomBar.zoomLeftButton.setEnabled(false);
                model.zoomBar.zoomCenterButton.setEnabled(false);
                model.zoomBar.zoomRightButton.setEnabled(false);
                menuBar.zoomInItem.setEnabled(false);
                menuBar.zoomCenterItem.setEnabled(false);
                menuBar.zoomRightItem.setEnabled(false);
                menuBar.zoomLeftItem.setEnabled(false);
            }

            if (!this.model.zoomBar.zoomOutButton.isEnabled()) {
                model.zoomBar.zoomOutButton.setEnabled(true);
                menuBar.zoomOutItem.setEnabled(true);
            }

            this.waveformPanel.applyZoom(3, true);
            this.updateVisibleTimes();
        }

    }

    /**
     * Saves the window state by writing, in this order, the session, the superclass state, the
     * track controls and the waveform panel. The nested tests stop at the first part that fails
     * and return false, so no later part is written after an earlier failure.
     */
    @Override
    public final boolean setWriter(WriteInterface writeInterface) {
        if (this.session.writeTo(writeInterface)) {
            if (super.setWriter(writeInterface)) {
                if (trackPanel.controls.writeTo(writeInterface)) {
                    return waveformPanel.writeTo(writeInterface);
                }
            }
        }

        return false;
    }

    /**
     * Reads the parts in the same order setWriter writes them, returning false at the first
     * failure and skipping the rest.
     */
    @Override
    public final boolean read(ReadInterface readInterface) {
        if (this.session.readFrom(readInterface)) {
            if (super.read(readInterface)) {
                if (this.trackPanel.controls.readFrom(readInterface)) {
                    if (this.waveformPanel.readFrom(readInterface)) {
                        // The tool mode is restored from the panel's tool.mode, with values
                        // outside 0 to 3 falling back to the full mode; the time readouts and the
                        // four envelope toggle buttons are then brought in line with the restored
                        // panel.
                        switch (waveformPanel.tool.mode) {
                            case 0:
                                setModeFull();
                                break;
                            case 1:
                                setModeHalf();
                                break;
                            case 2:
                                setModeQuarter();
                                break;
                            case 3:
                                setModeEighth();
                                break;
                            default:
                                setModeFull();
                        }
                        this.updateTimes();
                        this.updateVisibleTimes();
                        this.updateSelectionTimes();
                        trackPanel.controls.envelopeOneButton.setOn(waveformPanel.envelope1Visible);
                        trackPanel.controls.envelopeTwoButton.setOn(waveformPanel.envelope2Visible);
                        trackPanel.controls.envelopeThreeButton.setOn(waveformPanel.envelope3Visible);
                        trackPanel.controls.envelopeFourButton.setOn(waveformPanel.envelope4Visible);
                        this.updateTimes();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Asks about every project that still has unsaved changes, in list order. Returns 0 when each
     * was saved or skipped, 1 as soon as a save fails, and -1 when the user picks cancel or
     * cancels a save-as chooser; projects after that point are not visited.
     */
    public final int resolveUnsaved(boolean onlyValid) {
        WaveFileFilter saveFilter = new WaveFileFilter();
        TempFileFilter otherFilter = new TempFileFilter();
        boolean skipAll = false;

        for (int index = 0; index < MidiProject.projects.size(); ++index) {
            // A project is visited when its source file passes the wave or the temp filter, when
            // onlyValid is false or the converter calls its path valid, and when it is not up to
            // date.
            if ((saveFilter.accept(MidiProject.getProject(index).getSourceFile()) || otherFilter.accept(MidiProject.getProject(index).getSourceFile()))
                    && (!onlyValid || MidiProject.converter.isValid(MidiProject.getProject(index).getSourceFile().getPath()))
                    && !MidiProject.getProject(index).isUpToDate()) {
                // answers: 0 save, 1 save as, 2 skip, 3 skip all, 4 cancel
                int answer;
                // After the user once picked skip all, later projects are skipped without a
                // dialog.
                if (skipAll) {
                    answer = 3;
                } else if (MidiProject.getProject(index).getTargetFile() != null) {
                    Object[] options = {
                            Messages.lookupPath(new StringDecoder(new long[]{-4989469811015783088L, -7128003204408999318L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{1246646673693606688L, 3778808269200096097L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{-418758752139280263L, 1356599392383557378L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{2332146216915339560L, -1473989930800840708L,
                                    4344326869985415724L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{3501109599864015571L, -4452381290799601690L}).toString())};
                    answer = JOptionPane.showOptionDialog(AppContext.mainFrame,
                            Messages.lookupPath(new StringDecoder(new long[]{-4989469811015783088L, -7128003204408999318L}).toString())
                                    + ' ' + MidiProject.getProject(index).getTargetFile().getName() + '?',
                            Messages.lookupPath(new StringDecoder(new long[]{4142461285920384595L, -626918604386926930L}).toString()),
                            0, 3, null, options, options[0]);
                } else {
                    // Without a target file the first option is left out, so the answer is shifted
                    // up by one to keep the numbering of the five-option dialog: the first button
                    // (save as) returns 0 and becomes 1. A closed dialog returns -1, stays -1, and
                    // the tests below treat it like skip.
                    Object[] options = {
                            Messages.lookupPath(new StringDecoder(new long[]{1246646673693606688L, 3778808269200096097L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{-418758752139280263L, 1356599392383557378L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{2332146216915339560L, -1473989930800840708L,
                                    4344326869985415724L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{3501109599864015571L, -4452381290799601690L}).toString())};
                    answer = JOptionPane.showOptionDialog(AppContext.mainFrame,
                            Messages.lookupPath(new StringDecoder(new long[]{-4989469811015783088L, -7128003204408999318L}).toString())
                                    + ' ' + MidiProject.getProject(index).getSourceFile().getName() + '?',
                            Messages.lookupPath(new StringDecoder(new long[]{4142461285920384595L, -626918604386926930L}).toString()),
                            0, 3, null, options, options[0]);
                    if (answer >= 0) answer++;
                }

                // Save in place: the source is opened as an AudioStream closed by
                // try-with-resources, its header must parse with result 0, the audio is written to
                // a unique name built from the stream path, and the project copies source to
                // target, as a track when it has no target file. Any failure, an IOException
                // included, ends the run with 1.
                if (answer == 0) {
                    try (AudioStream stream = new AudioStream(MidiProject.getProject(index).getSourceFile().getPath(),
                            new StringDecoder(new long[]{7592696346831352990L, -614797069706610510L}).toString(), false)) {
                        if (stream.parseHeader() != 0) {
                            return 1;
                        }

                        String target = MidiProject.buildUniqueName(stream.getPath(), false);
                        if (!waveformPanel.writeWavFile(stream, target)) {
                            return 1;
                        }

                        boolean asTrack = false;
                        if (MidiProject.getProject(index).getTargetFile() == null) {
                            asTrack = true;
                        }

                        if (!MidiProject.getProject(index).copySourceToTarget(asTrack)) {
                            return 1;
                        }
                    } catch (IOException e) {
                        String s = new StringDecoder(new long[]{102780889062815268L, -5289660692888423365L, 3693996927672370040L,
                                5373017563514416174L, 7889024841058690621L, -6562498941753431462L, -3951685035547692416L}).toString() + e;
                        System.out.println(s);
                        return 1;
                    }
                } else if (answer == 1) {
                    boolean chosen = false;

                    // Save as: the chooser is shown again until a path is accepted for writing;
                    // cancelling the chooser cancels the whole run.
                    // Declining to overwrite an existing file shows it again.
                    while (!chosen) {
                        JFileChooser chooser;
                        (chooser = new JFileChooser(SessionSettings.waveExportFolder)).addChoosableFileFilter(saveFilter);
                        chooser.setFileFilter(saveFilter);
                        chooser.setSelectedFile(MidiProject.getProject(index).getSourceFile());
                        if (chooser.showSaveDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
                            String path = chooser.getSelectedFile().getPath();
                            String extension = null;
                            // The extension is the text after the last dot, lower-cased, and
                            // exists only when that dot is neither the first nor the last
                            // character: take.WAV gives wav, while take. and .hidden give none. A
                            // path with no extension or a different one gets the fixed suffix
                            // appended, so take.mp3 keeps its .mp3 and gains the suffix after it.
                            int dotIndex = path.lastIndexOf('.');
                            if (dotIndex > 0 && dotIndex < path.length() - 1) {
                                extension = path.substring(dotIndex + 1).toLowerCase();
                            }

                            if (extension == null) {
                                path = path + new StringDecoder(new long[]{1612944513004567490L, -6048434291423637586L}).toString();
                            } else if (!extension.equals(new StringDecoder(new long[]{1049384225749411852L, -2321538779176062368L})
                                    .toString())) {
                                path = path + new StringDecoder(new long[]{1612944513004567490L, -6048434291423637586L}).toString();
                            }

                            // An existing file is replaced only when the first option of the
                            // overwrite question is chosen; the second option is the default, and
                            // any other answer shows the chooser again.
                            boolean overwrite = true;
                            File file;
                            if ((file = new File(path)).exists()) {
                                Object[] options = {
                                        Messages.lookupPath(new StringDecoder(new long[]{2863274867984966944L, 62654184379227910L}).toString()),
                                        Messages.lookupPath(new StringDecoder(new long[]{6677431180756385253L, 6827861072544530055L}).toString())};
                                if (JOptionPane.showOptionDialog(AppContext.mainFrame,
                                        Messages.lookupPath(new StringDecoder(new long[]{7694301065347299392L, 2661676051387384547L,
                                                4522722186364805969L, -5052142115427944495L, 3220675311404584945L, 890584795346468450L,
                                                -8328253361092690992L, -8159460737615523161L}).toString()),
                                        Messages.lookupPath(new StringDecoder(new long[]{6178307263108447728L, -4875378146876519885L}).toString()),
                                        0, 2, null, options, options[1]) != 0) {
                                    overwrite = false;
                                }
                            }

                            if (overwrite) {
                                chosen = true;

                                // Writes the audio to the chosen path, then records the file
                                // through the project's saveTo; any failure returns 1, as in the
                                // plain save.
                                try (AudioStream stream = new AudioStream(MidiProject.getProject(index).getSourceFile().getPath(),
                                        new StringDecoder(new long[]{7592696346831352990L, -614797069706610510L}).toString(), false)) {
                                    if (stream.parseHeader() != 0) {
                                        return 1;
                                    }

                                    if (!waveformPanel.writeWavFile(stream, path)) {
                                        return 1;
                                    }

                                    if (!MidiProject.getProject(index).saveTo(file)) {
                                        return 1;
                                    }
                                } catch (IOException e) {
                                    String s = new StringDecoder(new long[]{102780889062815268L, -5289660692888423365L, 3693996927672370040L,
                                            5373017563514416174L, 7889024841058690621L, -6562498941753431462L, -3951685035547692416L}).toString() + e;
                                    System.out.println(s);
                                    return 1;
                                }
                            }
                        } else {
                            return -1;
                        }
                    }
                } else if (answer != 2 && answer != 3) {
                    // Cancel ends the run with -1 and leaves the remaining projects unasked.
                    if (answer == 4) {
                        return -1;
                    }
                } else if (answer == 3) {
                    skipAll = true;
                }
            }
        }

        return 0;
    }

    /**
     * Converts the visible rectangle from pixels to milliseconds: x 2000 and width 1000 at 200
     * pixels per second give start 10000 ms, end 15000 ms and length 5000 ms, each truncated
     * toward zero by the long cast.
     */
    @Override
    public final void updateVisibleTimes() {
        Rectangle visibleRect = waveformPanel.layer.getVisibleRect();
        model.setVisibleStart((long) (visibleRect.getX() * 1000.0D / Metrics.pixelsPerSecond));
        model.setVisibleEnd((long) ((visibleRect.getX() + visibleRect.width) * 1000.0D / Metrics.pixelsPerSecond));
        model.setVisibleLength((long) (visibleRect.width * 1000.0D / Metrics.pixelsPerSecond));
    }

    /**
     * Publishes the panel's start, end and length in milliseconds, truncated by the cast: an end
     * of 12.3456 s becomes 12345 ms.
     */
    @Override
    public final void updateTimes() {
        model.setStartTime((long) (waveformPanel.getStartTime() * 1000.0D));
        model.setEndTime((long) (waveformPanel.getEndTime() * 1000.0D));
        model.setLength((long) ((waveformPanel.getEndTime() - waveformPanel.getStartTime()) * 1000.0D));
    }

    /**
     * Same conversion for the selection; the length is end minus start, so an empty selection
     * shows 0.
     */
    public final void updateSelectionTimes() {
        model.setSelectionStart((long) (waveformPanel.getSelectionStartSeconds() * 1000.0D));
        model.setSelectionEnd((long) (waveformPanel.getSelectionEndSeconds() * 1000.0D));
        model.setSelectionLength((long) ((waveformPanel.getSelectionEndSeconds() - waveformPanel.getSelectionStartSeconds()) * 1000.0D));
    }

    /**
     * Lets the user pick an audio file and loads it into the panel. Returns the panel's track
     * afterwards, or null when the chooser is cancelled or the file cannot be read or converted.
     */
    private TrackWaveformPanel openFile() {
        AppContext.closeDialogs();
        JFileChooser chooser;
        (chooser = new JFileChooser(new File(SessionSettings.waveImportFolder))).setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new WaveFileFilter());
        chooser.setAcceptAllFileFilterUsed(true);
        if (chooser.showOpenDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            waveformPanel.applySelection();

            try {
                AudioFileFormat audioFileFormat;
                // anything other than a PCM wave file is converted first
                if ((audioFileFormat = AudioSystem.getAudioFileFormat(selectedFile)).getType() != AudioFileFormat.Type.WAVE
                        || audioFileFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_SIGNED
                        && audioFileFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED
                        && audioFileFormat.getFormat().getEncoding() != AudioFormat.Encoding.PCM_FLOAT) {
                    // Such a file is exported by a new TrackWaveformPanel with the fixed arguments
                    // shown, and the path of its output replaces the chosen file; a failed export
                    // shows an error and loads nothing.
                    TrackWaveformPanel converted = new TrackWaveformPanel((byte) 1);
                    if (!converted.exportFile(selectedFile, new Object[]{Float.valueOf(-1.0F), Integer.valueOf(-1)})) {
                        JOptionPane.showMessageDialog(AppContext.mainFrame,
                                Messages.lookupPath(new StringDecoder(new long[]{-1500368814718099070L, -6874372154847656620L,
                                        -5907860238030271682L, -1513528240483516971L}).toString()),
                                Messages.lookupPath(new StringDecoder(new long[]{-3094429758653416618L, 5086986101193647665L})
                                        .toString()), 0);
                        return null;
                    }

                    selectedFile = new File(converted.getAudioTrack().getPath());
                }
            } catch (IOException e) {
                // A file that cannot be read (IOException) or that AudioSystem cannot identify
                // (UnsupportedAudioFileException) is only logged to standard output, and nothing
                // is loaded.
                String s = new StringDecoder(new long[]{6203842766119770198L, -1262780792093048137L, -8948432511914961119L,
                        6136256042057073781L, 1225310392578588782L, -8986626097784141306L}).toString() + e;
                System.out.println(s);
                return null;
            } catch (UnsupportedAudioFileException e) {
                String s = new StringDecoder(new long[]{6203842766119770198L, -1262780792093048137L, -8948432511914961119L,
                        6136256042057073781L, 1225310392578588782L, -8986626097784141306L}).toString() + e;
                System.out.println(s);
                return null;
            }

            File file = new File(selectedFile.getPath());
            // The converter runs with the file as both source and target, an empty list, zero
            // values and fresh envelopes. Afterwards, if the panel holds a track, that track's
            // path decides the import folder and its file name becomes the track title.
            MidiProject.converter.convert(file, file, new Vector(0), 0.0F, 0.0F, new EnvelopeData(), new EnvelopeData(), true, false, false, true);
            if (waveformPanel.track != null && waveformPanel.track.getAudioTrack() != null) {
                selectedFile = new File(waveformPanel.track.getAudioTrack().getPath());
                waveformPanel.track.setTitle(selectedFile.getName());
            }

            SessionSettings.waveImportFolder = selectedFile.getParent();
            // Undo entries of kind 1, the kind this window pushes, are dropped once a new file is
            // opened, and the listener then hears about the file now loaded.
            AppContext.trackList.removeEntries((byte) 1);
            if (waveformPanel.track != null) {
                listener.saveTo(currentFilePath, waveformPanel.track.getFile());
            } else {
                listener.saveTo(currentFilePath, null);
            }

            this.updateTimes();
            return waveformPanel.track;
        } else {
            return null;
        }
    }

    /**
     * Opens a recent file directly. A missing file gives an error; an existing one goes straight
     * to the converter, without the format check and conversion that openFile performs, and then
     * follows the same tail of import folder, undo clearing and listener call.
     */
    private void openFileAt(File file) {
        AppContext.closeDialogs();
        if (!file.exists()) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{1477407033581259656L, -1174773827769908071L,
                            -6710828006717324137L, -3708397080018327986L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-2236998064103926953L, -407707319404189108L}).toString()), 0);
        } else {
            this.waveformPanel.applySelection();
            MidiProject.converter.convert(file, file, new Vector(0), 0.0F, 0.0F, new EnvelopeData(), new EnvelopeData(), true, false, false, true);
            SessionSettings.waveImportFolder = file.getParent();
            AppContext.trackList.removeEntries((byte) 1);
            if (this.waveformPanel.track != null) {
                this.listener.saveTo(this.currentFilePath, this.waveformPanel.track.getFile());
            } else {
                this.listener.saveTo(this.currentFilePath, null);
            }

            this.updateTimes();
        }
    }

    /**
     * Chooses the audio output. It needs at least one output and a current selection, and shows
     * the same error when either is missing. On acceptance the session and controls are pushed for
     * undo before the selection changes, and the controls show the chosen index plus one: output 0
     * shows as 1.
     */
    private void insertTrack() {
        if (this.session.getOutputCount() <= 0) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-8161165402911858826L, 8595415392667202250L,
                            5184776666354236756L, -921622337150672419L, -9012206049740028045L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{5777294777295344521L, -3807114044347620392L})
                            .toString()), 0);
        } else if (this.session.outputSelection == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-8161165402911858826L, 8595415392667202250L,
                            5184776666354236756L, -921622337150672419L, -9012206049740028045L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{5777294777295344521L, -3807114044347620392L})
                            .toString()), 0);
        } else {
            TrackDialog trackDialog;
            (trackDialog = new TrackDialog(this.session.outputMixers, this.session.outputSelection.index, true))
                    .setLocationRelativeTo(this.trackPanel.controls);
            trackDialog.setModal(true);
            trackDialog.setVisible(true);
            if (trackDialog.accepted) {
                int projectIndex = 0;
                if (this.waveformPanel.track != null) {
                    projectIndex = MidiProject.indexOfFile(new File(this.waveformPanel.track.getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                AppContext.trackList.pushEntry(new Object[]{this.session, this.trackPanel.controls},
                        Messages.lookupPath(new StringDecoder(new long[]{-1090082249942069410L, 3400917274320006626L,
                                5841322507855214587L, 8584516545428472408L}).toString()),
                        (byte) 1, historyId);
                this.session.outputSelection.setMixerInfo(this.session.getOutputMixer(trackDialog.selection));
                this.session.outputSelection.setIndex(trackDialog.selection);
                this.trackPanel.controls.setOutputIndex(trackDialog.selection + 1);
            }
        }
    }

    /**
     * Runs the generator add-on at index into a new file. It builds the generator and its panel by
     * reflection, asks for format and duration, then asks for a target path. It then writes the
     * generated audio and passes the file to MidiProject.converter.convert. Any reflection or I/O
     * failure is logged and shown as an error.
     */
    private static void openGenerator(int index) {
        try {
            // The add-on's constructors are called by reflection, the generator's with no
            // arguments and the panel's with the generator; the generator's language is taken from
            // the entry of Messages.files at Messages.matchIndex.
            AddonDescriptor addon = (AddonDescriptor) SessionState.clipboard.get(index);
            Object generator;
            ((GeneratorInterface) (generator = addon.generatorConstructor.newInstance(null)))
                    .setLanguage((String) Messages.files.elementAt(Messages.matchIndex));
            Object generatorPanel = addon.panelConstructor.newInstance(new Object[]{generator});
            GeneratorSource source;
            (source = new GeneratorSource((GeneratorInterface) generator, addon)).setPanel((GeneratorPanelInterface) generatorPanel);
            // Format, gain and duration come from the modal AudioFormatDialog; cancelling it ends
            // the method before any file chooser appears.
            AudioFormatDialog formatDialog;
            (formatDialog = new AudioFormatDialog(source, addon.name)).setLocationRelativeTo(AppContext.mainFrame);
            formatDialog.setModal(true);
            formatDialog.setVisible(true);
            if (!formatDialog.confirmed) {
                return;
            }

            JFileChooser chooser;
            (chooser = new JFileChooser(SessionSettings.waveExportFolder)).setAcceptAllFileFilterUsed(false);
            chooser.addChoosableFileFilter(new WaveFileFilter());
            chooser.setAcceptAllFileFilterUsed(true);
            if (chooser.showSaveDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
                String path = chooser.getSelectedFile().getPath();
                String extension = null;
                // Extension handling matches the save-as dialogs: a name with no extension or a
                // different one gets the fixed suffix appended.
                int dotIndex = path.lastIndexOf('.');
                if (dotIndex > 0 && dotIndex < path.length() - 1) {
                    extension = path.substring(dotIndex + 1).toLowerCase();
                }

                if (extension == null) {
                    path = path + new StringDecoder(new long[]{-270896677770904436L, -509999668424880390L}).toString();
                } else if (!extension.equals(new StringDecoder(new long[]{1015983176722173401L, 3004275456320189758L}).toString())) {
                    path = path + new StringDecoder(new long[]{-270896677770904436L, -509999668424880390L}).toString();
                }

                File file;
                // An existing file needs the first option of the overwrite question, which is the
                // default here, and is deleted before writing; a failed delete shows an error and
                // writes nothing.
                if ((file = new File(path)).exists()) {
                    Object[] options = {
                            Messages.lookupPath(new StringDecoder(new long[]{-1156487363816648309L, 2864543853543722792L})
                                    .toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{5330942986179466706L, -5861380694928891927L})
                                    .toString())};
                    if (JOptionPane.showOptionDialog(AppContext.mainFrame,
                            Messages.lookupPath(new StringDecoder(new long[]{4314423403063992233L, 2056477766524582705L,
                                    5923491608328405334L, 716216744919327313L, -3953951353312381339L,
                                    -6989440820576175376L, 1437422595240664619L, 4878246959379949705L}).toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{-3069283612208905198L, -3427965888095796530L})
                                    .toString()),
                            0,
                            2,
                            null,
                            options,
                            options[0]) != 0) {
                        return;
                    }

                    if (!file.delete()) {
                        JOptionPane.showMessageDialog(AppContext.mainFrame,
                                Messages.lookupPath(new StringDecoder(new long[]{-2322072051510958715L, 7079639611879977363L,
                                        224021632865786667L, 1217494980575141910L, -7650041606289419754L,
                                        2757066518186800099L, -5128778395242580323L}).toString()),
                                Messages.lookupPath(new StringDecoder(new long[]{6567439838242150515L, -7311881721183965498L})
                                        .toString()),
                                0);
                        return;
                    }
                }

                String mode = new StringDecoder(new long[]{-425671125897932193L, -5100498101218281245L}).toString();
                try (WaveFile waveFile = new WaveFile(path, mode, true, formatDialog.format)) {
                    byte[] buffer = new byte[6144];
                    // The dialog's pitch value is used as decibels and turned into a linear gain
                    // by 10^(pitch/20): 0 gives 1.0, 6 gives about 2.0 and -6 about 0.5.
                    double gain = Math.pow(10.0D, formatDialog.pitch / 20.0F);
                    double written = 0.0D;
                    AudioFormat format = formatDialog.format;
                    // The generator is given the file's sample rate, sample size and channel count
                    // before the first getData call.
                    source.getGenerator().setAudioFormat(format.getSampleRate(), format.getSampleSizeInBits(), format.getChannels());

                    // generate until the requested duration in seconds is written
                    for (int data = source.getGenerator().getData(buffer, gain); data > 0 && written < formatDialog.durationSeconds;
                            data = source.getGenerator().getData(buffer, gain)) {
                        if (!waveFile.writeSamples(buffer, data)) {
                            JOptionPane.showMessageDialog(AppContext.mainFrame,
                                    Messages.lookupPath(new StringDecoder(new long[]{2476575018667670259L, -7553069325175445266L,
                                            8205594395511291890L, 4274903847014191829L}).toString()),
                                    Messages.lookupPath(new StringDecoder(new long[]{6567439838242150515L, -7311881721183965498L})
                                            .toString()),
                                    0);
                            return;
                        }

                        // Seconds written grow by bytes over bytes per second, where bytes per
                        // sample uses integer division: 6144 bytes of 16-bit stereo at 44100 Hz
                        // add 6144 / (2 * 2 * 44100), about 0.035 s. The loop ends when this
                        // reaches the requested duration or the generator returns no data, so the
                        // file can pass the duration by up to one buffer.
                        written += (double) data / (format.getSampleSizeInBits() / 8 * format.getChannels() * format.getSampleRate());
                    }

                    // The header is written once all samples are in, still inside the
                    // try-with-resources block that closes the file.
                    waveFile.writeHeader();
                }

                // The finished file goes to the converter with null lists and envelopes and a
                // different flag set from the one openFile uses.
                MidiProject.converter.convert(file, file, null, 0.0F, 0.0F, null, null, true, true, false, true);
            }
        } catch (IllegalArgumentException | IllegalAccessException | InstantiationException | InvocationTargetException | IOException e) {
            // Reflection failures and I/O errors are logged and reported in one error dialog; a
            // failed sample write inside the loop is reported separately and returns early.
            String s = new StringDecoder(new long[]{6905892318924598673L, 1808149419847987737L, 72108508855119291L,
                    3460521045049311655L, -2993137023286428810L, -5323678612556882869L, 6901080577156076409L,
                    182095763409684947L}).toString() + e;
            System.out.println(s);
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-6969210079285582342L, -9220123273758774060L,
                            -2691100223163994636L, 3432663094801438043L, 8191134533094061917L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{6567439838242150515L, -7311881721183965498L})
                            .toString()), 0);
        }

    }

    /**
     * Adds a new instance of the effect at index in MidiProject.history to the chain and opens its
     * editor; with no track loaded only an error is shown.
     */
    private void applyEffectFormat(int index) {
        if (this.waveformPanel.track == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L,
                            3896597766115171932L, -3490489407842111817L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-859001091639092519L, 2216854920149904907L})
                            .toString()), 0);
        } else {
            try {
                EffectDescriptor descriptor = (EffectDescriptor) MidiProject.history.get(index);
                Object effect;
                ((EffectInterface) (effect = descriptor.effectConstructor.newInstance(null)))
                        .setLanguage((String) Messages.files.elementAt(Messages.matchIndex));
                // The effect panel is built by reflection with the effect and the session's
                // current format.
                Object effectPanel = descriptor.panelConstructor.newInstance(new Object[]{effect, this.session.format});

                EffectSlot slot;
                (slot = new EffectSlot((EffectInterface) effect, descriptor)).setPanel((EffectPanelInterface) effectPanel);
                // The undo entry records the current chain size as the index of the new effect and
                // the envelope point lists shown now, which is before addEffect points envelopes 3
                // and 4 at the new slot.
                EffectListEntry entry = new EffectListEntry(this, this.session.getTrack(0).effects.size(),
                        this.waveformPanel.envelope3.points, this.waveformPanel.envelope4.points);
                int projectIndex = 0;
                if (this.waveformPanel.track != null) {
                    projectIndex = MidiProject.indexOfFile(new File(this.waveformPanel.track.getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                // The undo label is a localised word, a fixed separator and the descriptor name;
                // the entry is pushed before the effect is added.
                AppContext.trackList.pushEntry(new Object[]{entry},
                        Messages.lookupPath(new StringDecoder(new long[]{7590114345822968024L, -174430353633252016L}).toString())
                                + new StringDecoder(new long[]{-6723982046725600508L, -5845643222242722278L}).toString() + descriptor.name,
                        (byte) 1, historyId);
                this.addEffect(slot);
                String title = this.waveformPanel.track.getTitle();
                EffectDialog effectDialog;
                (effectDialog = new EffectDialog(
                        AppContext.mainFrame,
                        title, slot, null,
                        this.trackPanel.controls.effectList,
                        null, true, historyId)).setLocationRelativeTo(AppContext.mainFrame);
                effectDialog.setVisible(true);
                // The dialog joins AppContext.openDialogs, which editEffect scans so that a second
                // editor for the same slot is not opened.
                AppContext.openDialogs.add(effectDialog);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
                String s = new StringDecoder(new long[]{-1475214655542259668L, -6454023599691169236L, -7986861086895593323L,
                        -2000773822951008624L, 5193631488939002207L, 1941575483951779028L, 5645121520359412612L,
                        -7482700205235652125L}).toString() + e;
                System.out.println(s);
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{116981646528809478L, 3076701403304276765L,
                                -8337860011628311187L, 4876022842147035336L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-1823544829852193740L, 2216778317471768984L})
                                .toString()), 0);
            }
        }
    }

    /**
     * Puts a slot into track 0 and makes it the selected effect. With a selection the slot is
     * limited to it in seconds: pixels 150 to 450 at 100 pixels per second give 1.5 s to 4.5 s;
     * without one its times are left alone. Its envelopes get the track end through setEndLevel,
     * the list is rebuilt with the last entry selected, and envelopes 3 and 4 now edit the new
     * slot.
     */
    public final void addEffect(EffectSlot slot) {
        if (this.waveformPanel.selStart != this.waveformPanel.selEnd) {
            double start = this.waveformPanel.selStart / Metrics.pixelsPerSecond;
            double end = this.waveformPanel.selEnd / Metrics.pixelsPerSecond;
            slot.setStartTime(start);
            slot.setEndTime(end);
        }

        slot.getGainEnvelope().setEndLevel(this.waveformPanel.getEndTime());
        slot.getPitchEnvelope().setEndLevel(this.waveformPanel.getEndTime());
        this.session.setEffect(slot, 0);
        this.trackPanel.controls.setEffects(this.session.getTrack(0).effects, this.session.getTrack(0).effects.size() - 1);
        this.waveformPanel.envelope3.points = slot.getGainEnvelope();
        this.waveformPanel.envelope4.points = slot.getPitchEnvelope();
    }

    /**
     * Opens an editor for the selected effect unless one is already open for it. It refuses with
     * an error when no track is loaded (also logged), when nothing is selected, or when the chain
     * is empty.
     */
    private void editEffect() {
        if (this.waveformPanel.track == null) {
            String s = new StringDecoder(new long[]{99345794914095221L, 8930159553423627258L, -6196245951498729725L,
                    4248090915547896198L, 3034872312619905914L, -8437730025943400123L, 3110684243519906864L,
                    8383750444598607074L, -7524122306296115843L}).toString();
            System.out.println(s);
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L,
                            3896597766115171932L, -3490489407842111817L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-9149228511759468101L, 1343146819844026017L})
                            .toString()), 0);
            return;
        }

        EffectList list;
        if ((list = this.trackPanel.controls.effectList).isSelectionEmpty()) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-280019628743371566L, 3809148498454710075L,
                            -1121145205557765861L, -8703935310688856964L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-1471360388215351075L, -8774675939074354776L})
                            .toString()), 0);
            return;
        }

        if (this.session.getTrack(0).effects.size() <= 0) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{4511080658276920150L, 6233592446747204353L,
                            1973905883470886019L, 3506979096856848614L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-1471360388215351075L, -8774675939074354776L})
                            .toString()), 0);
            return;
        }

        int selectedIndex = list.getSelectedIndex();
        EffectSlot slot = (EffectSlot) this.session.getTrack(0).effects.get(selectedIndex);
        Vector dialogs = AppContext.openDialogs;

        // an editor for this effect is already open
        for (int i = 0; i < dialogs.size(); ++i) {
            if (((JDialog) dialogs.get(i)).getClass() == EffectDialog.class
                    && slot == ((EffectDialog) dialogs.get(i)).effect) {
                return;
            }
        }

        String title = this.waveformPanel.track.getTitle();
        int descriptorIndex = -1;

        // The descriptor is found by comparing, ignoring case, the canonical name of the class
        // that declares the descriptor's constructor with that of the slot's effect class; the
        // first match wins, and no match is an error.
        for (int i = 0; i < MidiProject.history.size(); ++i) {
            EffectDescriptor descriptor = (EffectDescriptor) MidiProject.history.get(i);
            if (descriptor.effectConstructor.getDeclaringClass().getCanonicalName().toLowerCase()
                    .equals(((Object) slot.getEffect()).getClass().getCanonicalName().toLowerCase())) {
                descriptorIndex = i;
                break;
            }
        }

        if (descriptorIndex == -1) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{5416225622584344961L, 9199049628071736028L,
                            -2499056650151579764L, -6613193137515083387L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-8207782997383638889L, -1836240938940532740L})
                            .toString()), 0);
            return;
        }

        try {
            EffectDescriptor descriptor = (EffectDescriptor) MidiProject.history.get(descriptorIndex);
            int projectIndex = 0;
            if (this.waveformPanel.track != null) {
                projectIndex = MidiProject.indexOfFile(new File(this.waveformPanel.track.getAudioTrack().getPath()));
            }

            int historyId = 0;
            if (projectIndex >= 0) {
                historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
            }

            // A fresh panel is built for the existing effect object each time the editor opens,
            // and it replaces the slot's previous panel.
            slot.setPanel((EffectPanelInterface) descriptor.panelConstructor.newInstance(new Object[]{slot.getEffect(), this.session.format}));
            EffectDialog effectDialog;
            (effectDialog = new EffectDialog(AppContext.mainFrame, title, slot, null, list, null, false, historyId))
                    .setLocationRelativeTo(AppContext.mainFrame);
            effectDialog.setVisible(true);
            AppContext.openDialogs.add(effectDialog);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            String s = new StringDecoder(new long[]{3494433788784568391L, 4434995023257184676L, -6110945116202539075L,
                    3767042447662478552L, 7642077652369806270L, 2738354780024193852L, 2718113280824655957L}).toString()
                    + e;
            System.out.println(s);
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{5416225622584344961L, 9199049628071736028L,
                            -2499056650151579764L, -6613193137515083387L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-8207782997383638889L, -1836240938940532740L})
                            .toString()), 0);
        }
    }

    /**
     * Removes the selected effect with an undo entry, after the same three checks as editEffect
     * but without the log line.
     */
    private void cutSelection() {
        if (waveformPanel.track == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L,
                            3896597766115171932L, -3490489407842111817L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{-6436690127837147844L, -391871068325911975L})
                            .toString()), 0);
        } else {
            JList list;
            if ((list = trackPanel.controls.effectList).isSelectionEmpty()) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{4087377047637828000L, 4722909245507222582L,
                                -8465933295603454914L, 4827607449718301274L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-6436690127837147844L, -391871068325911975L})
                                .toString()), 0);
            } else if (session.getTrack(0).effects.size() <= 0) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{3684098524033486149L, 3682532077447665647L,
                                2466057652072881812L, 7528506087106126868L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{8868732124309957135L, 6076186974325583605L})
                                .toString()), 0);
            } else {
                editTrackEffect(0, list.getSelectedIndex(), true);
            }
        }
    }

    /**
     * Removes the effect at effectIndex from track 0 of the session. With recordUndo an
     * EffectPreviewWindowHelper holding the index and the slot being removed is pushed first; with
     * false no undo entry is made.
     */
    @Override
    public final void editTrackEffect(int track, int effectIndex, boolean recordUndo) {
        if (recordUndo) {
            int projectIndex = 0;
            if (waveformPanel.track != null) {
                projectIndex = MidiProject.indexOfFile(new File(waveformPanel.track.getAudioTrack().getPath()));
            }

            int historyId = 0;
            if (projectIndex >= 0) {
                historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
            }

            EffectPreviewWindowHelper entry = new EffectPreviewWindowHelper(this, effectIndex,
                    (EffectSlot) session.getTrack(0).effects.get(effectIndex));
            AppContext.trackList.pushEntry(new Object[]{entry},
                    Messages.lookupPath(new StringDecoder(new long[]{-8448972066077120992L, 4257068201047073706L,
                            3778259859448905856L, -645065415286427771L}).toString()), (byte) 1, historyId);
        }

        // close the editor window of the removed effect
        if (((EffectSlot) this.session.getTrack(0).effects.get(effectIndex)).getPanel() != null) {
            // The editor is found from the panel: its root pane's parent is cast to JDialog and
            // disposed, so the panel must be shown inside a JDialog.
            JComponent component = (JComponent) ((EffectSlot) this.session.getTrack(0).effects.get(effectIndex)).getPanel();
            ((JDialog) component.getRootPane().getParent()).dispose();
        }

        this.session.getTrack(0).effects.remove(effectIndex);
        // Selection moves to the previous effect: removing index 2 selects 1, while removing index
        // 0 keeps 0, which is then the next effect or nothing when the chain is empty.
        if (effectIndex > 0) {
            --effectIndex;
        }

        this.trackPanel.controls.setEffects(this.session.getTrack(0).effects, effectIndex);
    }

    /**
     * Moves the selected effect one place toward the start of the chain. The first entry cannot
     * move, so index 0 returns quietly; otherwise a MoveUpAction with the target index is pushed
     * before the swap.
     */
    private void moveEffectUp() {
        if (this.waveformPanel.track == null) {
            String s = new StringDecoder(new long[]{-3876218793893875673L, 5489208370955158574L, 6127860712781993615L,
                    -8166586147788564459L, -1599360067168558486L, -6591235423309893271L, 5699699399236312483L,
                    1247909475462971258L}).toString();
            System.out.println(s);
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L,
                            3896597766115171932L, -3490489407842111817L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{7069645217947499051L, 1404685772268155403L})
                            .toString()), 0);
        } else {
            JList list = this.trackPanel.controls.effectList;
            if (list.isSelectionEmpty()) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-7202411412146875054L, 2241740925272885322L,
                                8296308442318494196L, -2982062123052559731L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{7069645217947499051L, 1404685772268155403L})
                                .toString()), 0);
            } else if (this.session.getTrack(0).effects.size() <= 0) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-1169787872965719196L, -1671348330404317483L,
                                -3870675444064039106L, 4366985682808517180L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-6122498705352309523L, 8403689305906838613L})
                                .toString()), 0);
            } else {
                int selectedIndex;
                if ((selectedIndex = list.getSelectedIndex()) <= 0) {
                    return;
                }

                int projectIndex = 0;
                if (this.waveformPanel.track != null) {
                    projectIndex = MidiProject.indexOfFile(new File(this.waveformPanel.track.getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                AppContext.trackList.pushEntry(new Object[]{new MoveUpAction(this, selectedIndex - 1)},
                        Messages.lookupPath(new StringDecoder(new long[]{7053362584011223962L, 8215138155021745991L,
                                6189009661766247235L}).toString()),
                        (byte) 1, historyId);
                this.swapWithPrevious(selectedIndex);
            }
        }
    }

    /**
     * Swaps entry index with index - 1 in both the list names and the effects Vector, keeping them
     * aligned, and selects the moved entry at its new place. index must be at least 1 and the list
     * model must hold Strings. Example: names A, B, C with index 2 give A, C, B and select 1.
     */
    public final void swapWithPrevious(int index) {
        JList list;
        String[] names = new String[(list = trackPanel.controls.effectList).getModel().getSize()];

        for (int i = 0; i < names.length; ++i) {
            names[i] = (String) list.getModel().getElementAt(i);
        }

        String name = names[index];
        names[index] = names[index - 1];
        names[index - 1] = name;
        list.setListData(names);
        list.setSelectedIndex(index - 1);
        EffectSlot slot = (EffectSlot) session.getTrack(0).effects.get(index);
        session.getTrack(0).effects.set(index, session.getTrack(0).effects.get(index - 1));
        session.getTrack(0).effects.set(index - 1, slot);
    }

    /**
     * Mirror of moveEffectUp: the last entry cannot move down, so an index at size - 1 or beyond
     * returns quietly; otherwise a MoveDownAction is pushed before the swap.
     */
    private void moveEffectDown() {
        if (this.waveformPanel.track == null) {
            String s = new StringDecoder(new long[]{967385953054442888L, 7766426297488398458L, 868033538207395196L,
                    4952861754120085875L, 3723322653408603270L, -8807667912460964703L, 2425050110296655851L,
                    1034317158690070772L}).toString();
            System.out.println(s);
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L,
                            3896597766115171932L, -3490489407842111817L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{9084973172354414431L, -5013574453823867911L})
                            .toString()), 0);
        } else {
            JList list = this.trackPanel.controls.effectList;
            if (list.isSelectionEmpty()) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{2422419026563783245L, 2859121030280413331L,
                                -8578563720720228279L, -3555808086367743045L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{9084973172354414431L, -5013574453823867911L})
                                .toString()), 0);
            } else if (this.session.getTrack(0).effects.size() <= 0) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{8207011882471209234L, 6919784190853519463L,
                                -7788164655059214693L, 6798385822968375014L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{-1046264176505081716L, 4671229342729894241L})
                                .toString()), 0);
            } else {
                int selectedIndex;
                if ((selectedIndex = list.getSelectedIndex()) >= list.getModel().getSize() - 1) {
                    return;
                }

                int projectIndex = 0;
                if (this.waveformPanel.track != null) {
                    projectIndex = MidiProject.indexOfFile(new File(this.waveformPanel.track.getAudioTrack().getPath()));
                }

                int historyId = 0;
                if (projectIndex >= 0) {
                    historyId = MidiProject.getProject(projectIndex).getSelectedIndex();
                }

                AppContext.trackList.pushEntry(new Object[]{new MoveDownAction(this, selectedIndex + 1)},
                        Messages.lookupPath(new StringDecoder(new long[]{-2068878605149607454L, 1265296502276137116L,
                                4756623984492003436L}).toString()),
                        (byte) 1, historyId);
                this.swapWithNext(selectedIndex);
            }
        }
    }

    /**
     * Swaps index and index + 1 in the list names and the Vector and selects index + 1; index must
     * be below the last position. Names A, B, C with index 0 give B, A, C and select 1.
     */
    public final void swapWithNext(int index) {
        JList list;
        String[] names = new String[(list = trackPanel.controls.effectList).getModel().getSize()];

        for (int i = 0; i < names.length; ++i) {
            names[i] = (String) list.getModel().getElementAt(i);
        }

        String name = names[index];
        names[index] = names[index + 1];
        names[index + 1] = name;
        list.setListData(names);
        list.setSelectedIndex(index + 1);
        EffectSlot slot = (EffectSlot) session.getTrack(0).effects.get(index);
        session.getTrack(0).effects.set(index, session.getTrack(0).effects.get(index + 1));
        session.getTrack(0).effects.set(index + 1, slot);
    }

    /**
     * Hands a run of the chain, from firstIndex to the selected index, to
     * waveformPanel.startExport. Besides the usual checks it refuses when the effect list is
     * disabled.
     */
    private void reorderEffect() {
        if (this.waveformPanel.track == null) {
            String s = new StringDecoder(new long[]{-6568100863039844139L, -7750527867329877936L, -8817699715967279820L,
                    4240442143393882387L, 818466503064832529L, 8937105420967603782L, -4410896490278650374L,
                    5761373021247760116L, -5400654144244362561L}).toString();
            System.out.println(s);
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L,
                            3896597766115171932L, -3490489407842111817L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{4877268190949867737L, 3293426906404210465L})
                            .toString()), 0);
        } else {
            JList list = this.trackPanel.controls.effectList;
            if (!list.isEnabled()) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-5653987713292936082L, -8444112369748166466L,
                                -345996150562387155L, -7548473046393648263L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{3100012794355666455L, -8541615044032609326L})
                                .toString()), 0);
            } else if (list.isSelectionEmpty()) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{4580395992163976033L, 1707064156094671275L,
                                -8161236302477951043L, 424219055458744095L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{4877268190949867737L, 3293426906404210465L})
                                .toString()), 0);
            } else if (this.session.getTrack(0).effects.size() <= 0) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(new long[]{-1706141400343332842L, -8347969116962766041L,
                                1200107917338729881L, -7490683102629208382L}).toString()),
                        Messages.lookupPath(new StringDecoder(new long[]{4877268190949867737L, 3293426906404210465L})
                                .toString()), 0);
            } else {
                int selectedIndex;
                int firstIndex = selectedIndex = list.getSelectedIndex();
                // the second answer starts the chain at the first effect
                if (selectedIndex > 0) {
                    // The question is asked only when some effect precedes the selected one, and
                    // its default button is the second option. Choosing the first option, or
                    // closing the dialog, keeps the run limited to the selected effect alone.
                    Object[] options = new Object[]{
                            Messages.lookupPath(new StringDecoder(new long[]{-8422467060612892978L, 7376693813683061297L})
                                    .toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{-3743960031674945079L, -7766753936882420311L})
                                    .toString())};
                    if (JOptionPane.showOptionDialog(AppContext.mainFrame,
                            ((EffectSlot) this.session.getTrack(0).effects.get(selectedIndex)).getName() + ": "
                                    + Messages.lookupPath(new StringDecoder(new long[]{8614143098715355910L,
                                    3185355893927304881L, -4776490756055709491L, -6129510357330122573L, 3656390119832762958L,
                                    1673097125886408546L, -4999299886505591722L, -5688529346347946270L, -6618250753626206980L,
                                    -2629540848021064624L, -3937268480209190081L, 7928923431470484858L, 3171423893639230557L})
                                    .toString()),
                            Messages.lookupPath(new StringDecoder(new long[]{-5612792629865077123L, 6355553056403543799L}).toString()),
                            0,
                            3, null, options, options[1]) == 1) {
                        firstIndex = 0;
                    }
                }

                this.waveformPanel.startExport(this.session.getTrack(0).effects, firstIndex, selectedIndex, this, menuBar, this);
            }
        }
    }

    /**
     * Saves the current track and returns true only when replaceTrack succeeds. With checkValid a
     * path the converter calls valid is refused with an error. With askUnsaved and unsaved changes
     * in the track's project the user is asked first, with the same save and save-as steps as
     * resolveUnsaved, but returning false on failure or cancel.
     */
    public final boolean saveProject(boolean checkValid, boolean askUnsaved) {
        if (waveformPanel.track == null) {
            return false;
        } else if (checkValid && MidiProject.converter.isValid(waveformPanel.track.getAudioTrack().getPath())) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new StringDecoder(new long[]{3244186568398807361L, 2614953244035524392L,
                            -4032776648653206547L, -2042536215091430196L, 6486968802888994801L, -74154649272821334L,
                            -2196983179637184208L, -3961360813288462931L, -3351206570029732550L}).toString()),
                    Messages.lookupPath(new StringDecoder(new long[]{7435047933036804356L, 5500994326221754037L}).toString()), 0);
            return false;
        } else {
            if (askUnsaved) {
                int projectIndex;
                if ((projectIndex = MidiProject.indexOfFile(waveformPanel.track.getFile())) >= 0
                        && !MidiProject.getProject(projectIndex).isUpToDate()) {
                    // answers: 0 save, 1 save as, 2 skip, 3 cancel
                    int answer;
                    if (MidiProject.getProject(projectIndex).getTargetFile() != null) {
                        Object[] options = {
                                Messages.lookupPath(new StringDecoder(new long[]{-4989469811015783088L, -7128003204408999318L}).toString()),
                                Messages.lookupPath(new StringDecoder(new long[]{1246646673693606688L, 3778808269200096097L}).toString()),
                                Messages.lookupPath(new StringDecoder(new long[]{-418758752139280263L, 1356599392383557378L}).toString()),
                                Messages.lookupPath(new StringDecoder(new long[]{3501109599864015571L, -4452381290799601690L}).toString())};
                        answer = JOptionPane.showOptionDialog(AppContext.mainFrame,
                                Messages.lookupPath(new StringDecoder(new long[]{-4989469811015783088L, -7128003204408999318L}).toString())
                                        + ' ' + MidiProject.getProject(projectIndex).getTargetFile().getName() + '?',
                                Messages.lookupPath(new StringDecoder(new long[]{4142461285920384595L, -626918604386926930L}).toString()),
                                0, 3, null, options, options[0]);
                    } else {
                        Object[] options = {
                                Messages.lookupPath(new StringDecoder(new long[]{1246646673693606688L, 3778808269200096097L}).toString()),
                                Messages.lookupPath(new StringDecoder(new long[]{-418758752139280263L, 1356599392383557378L}).toString()),
                                Messages.lookupPath(new StringDecoder(new long[]{3501109599864015571L, -4452381290799601690L}).toString())};
                        answer = JOptionPane.showOptionDialog(AppContext.mainFrame,
                                Messages.lookupPath(new StringDecoder(new long[]{-4989469811015783088L, -7128003204408999318L}).toString())
                                        + ' ' + MidiProject.getProject(projectIndex).getSourceFile().getName() + '?',
                                Messages.lookupPath(new StringDecoder(new long[]{4142461285920384595L, -626918604386926930L}).toString()),
                                0, 3, null, options, options[0]);
                        // Without a target the three answers are shifted by one to keep the
                        // four-option numbering; a closed dialog stays -1 and carries on like
                        // skip.
                        if (answer >= 0) answer++;
                    }

                    if (answer == 0) {
                        try (AudioStream stream = new AudioStream(MidiProject.getProject(projectIndex).getSourceFile().getPath(),
                                new StringDecoder(new long[]{7592696346831352990L, -614797069706610510L}).toString(), false)) {
                            if (stream.parseHeader() != 0) {
                                return false;
                            }

                            String target = MidiProject.buildUniqueName(stream.getPath(), false);
                            if (!waveformPanel.writeWavFile(stream, target)) {
                                return false;
                            }

                            boolean asTrack = false;
                            if (MidiProject.getProject(projectIndex).getTargetFile() == null) {
                                asTrack = true;
                            }

                            if (!MidiProject.getProject(projectIndex).copySourceToTarget(asTrack)) {
                                return false;
                            }
                        } catch (IOException e) {
                            String s = new StringDecoder(new long[]{102780889062815268L, -5289660692888423365L, 3693996927672370040L,
                                    5373017563514416174L, 7889024841058690621L, -6562498941753431462L, -3951685035547692416L}).toString() + e;
                            System.out.println(s);
                            return false;
                        }
                    } else if (answer == 1) {
                        WaveFileFilter saveFilter = new WaveFileFilter();
                        boolean chosen = false;

                        while (!chosen) {
                            JFileChooser chooser;
                            (chooser = new JFileChooser(SessionSettings.waveExportFolder)).addChoosableFileFilter(saveFilter);
                            chooser.setFileFilter(saveFilter);
                            chooser.setSelectedFile(MidiProject.getProject(projectIndex).getSourceFile());
                            if (chooser.showSaveDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
                                String path = chooser.getSelectedFile().getPath();
                                String extension = null;
                                int dotIndex = path.lastIndexOf('.');
                                if (dotIndex > 0 && dotIndex < path.length() - 1) {
                                    extension = path.substring(dotIndex + 1).toLowerCase();
                                }

                                if (extension == null) {
                                    path = path + new StringDecoder(new long[]{1612944513004567490L, -6048434291423637586L}).toString();
                                } else if (!extension.equals(new StringDecoder(new long[]{1049384225749411852L, -2321538779176062368L}).toString())) {
                                    path = path + new StringDecoder(new long[]{1612944513004567490L, -6048434291423637586L}).toString();
                                }

                                boolean overwrite = true;
                                File file;
                                if ((file = new File(path)).exists()) {
                                    Object[] options = {
                                            Messages.lookupPath(new StringDecoder(new long[]{2863274867984966944L, 62654184379227910L}).toString()),
                                            Messages.lookupPath(new StringDecoder(new long[]{6677431180756385253L, 6827861072544530055L}).toString())};
                                    if (JOptionPane.showOptionDialog(AppContext.mainFrame,
                                            Messages.lookupPath(new StringDecoder(new long[]{7694301065347299392L, 2661676051387384547L,
                                                    4522722186364805969L, -5052142115427944495L, 3220675311404584945L, 890584795346468450L,
                                                    -8328253361092690992L, -8159460737615523161L}).toString()),
                                            Messages.lookupPath(new StringDecoder(new long[]{6178307263108447728L, -4875378146876519885L}).toString()),
                                            0, 2, null, options, options[1]) != 0) {
                                        overwrite = false;
                                    }
                                }

                                if (overwrite) {
                                    chosen = true;

                                    try (AudioStream stream = new AudioStream(MidiProject.getProject(projectIndex).getSourceFile().getPath(),
                                            new StringDecoder(new long[]{7592696346831352990L, -614797069706610510L}).toString(), false)) {
                                        if (stream.parseHeader() != 0) {
                                            return false;
                                        }

                                        if (!waveformPanel.writeWavFile(stream, path)) {
                                            return false;
                                        }

                                        if (!MidiProject.getProject(projectIndex).saveTo(file)) {
                                            return false;
                                        }
                                    } catch (IOException e) {
                                        String s = new StringDecoder(new long[]{102780889062815268L, -5289660692888423365L, 3693996927672370040L,
                                                5373017563514416174L, 7889024841058690621L, -6562498941753431462L, -3951685035547692416L}).toString() + e;
                                        System.out.println(s);
                                        return false;
                                    }
                                }
                            } else {
                                return false;
                            }
                        }
                    } else if (answer == 3) {
                        return false;
                    }
                }
            }

            // Common tail after save, skip or no prompt: editors are closed, this window's undo
            // entries are cleared and the panel replaces its track; only when that succeeds are
            // the listener informed and the view refreshed.
            AppContext.closeDialogs();
            AppContext.trackList.removeEntries((byte) 1);
            if (!waveformPanel.replaceTrack(trackPanel, this)) {
                return false;
            } else {
                if (waveformPanel.track != null) {
                    listener.saveTo(currentFilePath, waveformPanel.track.getFile());
                } else {
                    listener.saveTo(currentFilePath, null);
                }

                updateTimes();
                waveformPanel.layer.getLayout().layoutContainer(waveformPanel.layer);
                if (waveformPanel.track != null) {
                    waveformPanel.track.reset();
                }

                return true;
            }
        }
    }

    /**
     * Toggles envelope 1 while keeping at most one of the four envelopes visible: any other
     * visible one is first toggled off through its own method, which also updates its button and
     * menu check. Example: with envelope 2 showing, the call hides 2 and then shows 1. The mutual
     * calls expect at most one envelope visible on entry.
     */
    private void updateToggleSnap() {
        if (this.waveformPanel.envelope2Visible) {
            this.updateToggleLoop();
        }

        if (this.waveformPanel.envelope3Visible) {
            this.updateToggleMute();
        }

        if (this.waveformPanel.envelope4Visible) {
            this.updateToggleSolo();
        }

        this.waveformPanel.toggleEnvelope1();
        if (this.waveformPanel.envelope1Visible) {
            this.trackPanel.controls.envelopeOneButton.setOn(true);
        } else {
            this.trackPanel.controls.envelopeOneButton.setOn(false);
        }

        // The menu check box mirrors the panel flag as it stands after the toggle.
        this.menuBar.envelopeOneItem.setState(this.waveformPanel.envelope1Visible);
    }

    /**
     * Same exclusive toggle for envelope 2, the pan envelope of track 0 given in the constructor.
     */
    private void updateToggleLoop() {
        if (this.waveformPanel.envelope1Visible) {
            this.updateToggleSnap();
        }

        if (this.waveformPanel.envelope3Visible) {
            this.updateToggleMute();
        }

        if (this.waveformPanel.envelope4Visible) {
            this.updateToggleSolo();
        }

        this.waveformPanel.toggleEnvelope2();
        if (this.waveformPanel.envelope2Visible) {
            this.trackPanel.controls.envelopeTwoButton.setOn(true);
        } else {
            this.trackPanel.controls.envelopeTwoButton.setOn(false);
        }

        this.menuBar.envelopeTwoItem.setState(this.waveformPanel.envelope2Visible);
    }

    /**
     * Same exclusive toggle for envelope 3, which valueChanged and addEffect point at the selected
     * effect's gain envelope.
     */
    private void updateToggleMute() {
        if (this.waveformPanel.envelope1Visible) {
            this.updateToggleSnap();
        }

        if (this.waveformPanel.envelope2Visible) {
            this.updateToggleLoop();
        }

        if (this.waveformPanel.envelope4Visible) {
            this.updateToggleSolo();
        }

        this.waveformPanel.toggleEnvelope3();
        if (this.waveformPanel.envelope3Visible) {
            this.trackPanel.controls.envelopeThreeButton.setOn(true);
        } else {
            this.trackPanel.controls.envelopeThreeButton.setOn(false);
        }

        this.menuBar.envelopeThreeItem.setState(this.waveformPanel.envelope3Visible);
    }

    /**
     * Same exclusive toggle for envelope 4, the selected effect's pitch envelope.
     */
    private void updateToggleSolo() {
        if (this.waveformPanel.envelope1Visible) {
            this.updateToggleSnap();
        }

        if (this.waveformPanel.envelope2Visible) {
            this.updateToggleLoop();
        }

        if (this.waveformPanel.envelope3Visible) {
            this.updateToggleMute();
        }

        this.waveformPanel.toggleEnvelope4();
        if (this.waveformPanel.envelope4Visible) {
            this.trackPanel.controls.envelopeFourButton.setOn(true);
        } else {
            this.trackPanel.controls.envelopeFourButton.setOn(false);
        }

        this.menuBar.envelopeFourItem.setState(this.waveformPanel.envelope4Visible);
    }

    /**
     * Stores the project path that later goes to listener.saveTo as its first argument.
     */
    @Override
    public final void setText(String filePath) {
        this.currentFilePath = filePath;
    }

    @Override
    public final String getText() {
        return this.currentFilePath;
    }

    @Override
    public final void setCode(int mode) {
        this.editMode = mode;
    }
}
