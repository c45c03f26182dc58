/*
 * Drives a MIDI sequence editing view: most menu, toolbar, transport, zoom, mode and track-panel
 * events reach this object, and actionPerformed picks a handler by comparing the event source with
 * each control in turn. Edits go to arrangementView; after a successful edit, changed writes the
 * sequence to disk, updates its MidiProject entry and reports to owner.saveTo. The zoom and
 * resolution handlers share the static Metrics values. Playback seeks song, starts it and runs a
 * PlayerTickTask every 100 ms on the inherited timer until stopPlayback cancels it. setWriter and
 * read handle the same components in the same order.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.Vector;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFormat;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SequenceEditor extends SavedState
        implements ProjectListener, InfoPanel, ActionListener,
                   MouseListener, ListSelectionListener, AutoSaveListener {

    TrackListPanel trackPanel;
    /**
     * Editor panel holding the sequence document (sequenceView.doc), the workspace and the
     * dynamics, velocity, control and beat counter panels; nearly every handler reads or changes
     * it.
     */
    MidiEditorPanel arrangementView;
    /**
     * Main menu; each item's action event is compared with it in actionPerformed, and its enabled
     * and check states are kept in step with the zoom bar and transport.
     */
    QuickMenu toolbar;
    /**
     * Context menu handed to arrangementView; its items repeat part of the main menu and lead to
     * the same handlers.
     */
    private MidiContextMenu secondaryToolbar;
    /**
     * Synth shared with the track list and used for key presses on the keyboard panel; notes are
     * sent only while its channel is non-null.
     */
    private MidiSynth midiSynth;
    /**
     * Player for the view, built with 1 and this; playback, read, setWriter and the input and
     * output mixer selections all go through it.
     */
    TrackPlayer song;
    /**
     * Format used by the save-audio action; the track setup and format dialogs replace it with a
     * new AudioFormat whose frame size follows the sample size.
     */
    private AudioFormat audioFormat;
    // Session data
    String currentFile;
    /**
     * Written through setCode; the constructor starts it at 3.
     */
    int mode;
    // the main window's names for toolbar, arrangementView, trackPanel and song
    QuickMenu menu;
    /**
     * Assigned once in the constructor, right after the object it names is created, and not
     * reassigned in this class.
     */
    MidiEditorPanel editorPanel;
    TrackListPanel leftPanel;
    TrackPlayer project;
    /**
     * Receives saveTo(currentFile, file) after changes, saves and opens; file is the document's
     * file name as a File, or null when there is no document.
     */
    private FileCallback owner;
    /**
     * Builds the player, menus, editor and track panel in dependency order, then loads a working
     * copy of the file at MidiProject.statusText plus a fixed suffix. openItem, exportItem,
     * importItem, pluginItem, the eleven forwarded items and the indicator and buttons listeners
     * go to actionListener; every other registered control reaches this object. fileCallback
     * becomes owner.
     */
    public SequenceEditor(ActionListener actionListener, FileCallback fileCallback) {
        midiSynth = new MidiSynth();
        song = new TrackPlayer(1, this);
        project = song;
        // Buffers are allocated before any playback or read can reach song; the five
        // SessionSettings values are passed as they stand.
        song.allocateBuffers(
                SessionSettings.outputBufferCount,
                SessionSettings.outputBufferBytes,
                SessionSettings.eventWindowCount,
                SessionSettings.eventWindowSeconds,
                SessionSettings.inputBufferBytes
        );
        // Mode 3 here matches this.mode, the byte passed to super.reset in resetState and the tag
        // on every AppContext.trackList entry this class pushes or removes.
        song.setMode((byte) 3);
        toolbar = new QuickMenu();
        menu = toolbar;
        toolbar.setOwner(this);
        // Items registered with this are handled in actionPerformed; items registered only with
        // actionListener never reach this object.
        toolbar.newItem.addActionListener(this);
        toolbar.applyItem.addActionListener(this);
        toolbar.saveItem.addActionListener(this);
        toolbar.saveAsItem.addActionListener(this);
        toolbar.saveProjectItem.addActionListener(this);
        // These four items are handled by the caller's listener, not by actionPerformed.
        toolbar.openItem.addActionListener(actionListener);
        toolbar.exportItem.addActionListener(actionListener);
        toolbar.importItem.addActionListener(actionListener);
        toolbar.pluginItem.addActionListener(actionListener);
        toolbar.zoomInItem.addActionListener(this);
        toolbar.zoomOutItem.addActionListener(this);
        toolbar.tallerKeysItem.addActionListener(this);
        toolbar.shorterKeysItem.addActionListener(this);
        toolbar.zoomFitItem.addActionListener(this);
        toolbar.zoomAxis1Item.addActionListener(this);
        toolbar.zoomAxis2Item.addActionListener(this);
        toolbar.zoomAxis3Item.addActionListener(this);
        toolbar.editItem.addActionListener(this);
        toolbar.resolution1Item.addActionListener(this);
        toolbar.resolution2Item.addActionListener(this);
        toolbar.resolution4Item.addActionListener(this);
        toolbar.resolution8Item.addActionListener(this);
        toolbar.resolution16Item.addActionListener(this);
        toolbar.resolution32Item.addActionListener(this);
        toolbar.refreshItem.addActionListener(this);
        toolbar.chooseItem.addActionListener(this);
        toolbar.stopItem.addActionListener(this);
        toolbar.playItem.addActionListener(this);
        toolbar.pauseItem.addActionListener(this);
        toolbar.playViewItem.addActionListener(this);
        toolbar.playCursorItem.addActionListener(this);
        toolbar.resetViewItem.addActionListener(this);
        toolbar.advanceItem.addActionListener(this);
        toolbar.showTracksItem.addActionListener(this);
        toolbar.editSelectedItem.addActionListener(this);
        toolbar.addPieceItem.addActionListener(this);
        toolbar.removePieceItem.addActionListener(this);
        toolbar.editTrackItem.addActionListener(this);
        toolbar.addTrackItem.addActionListener(this);
        toolbar.copyItem.addActionListener(this);
        toolbar.timingItem.addActionListener(this);
        toolbar.exportMidiItem.addActionListener(this);
        toolbar.trackSetupItem.addActionListener(this);
        toolbar.formatItem.addActionListener(this);
        toolbar.saveAudioItem.addActionListener(this);
        toolbar.editEventItem.addActionListener(this);
        toolbar.insertNoteItem.addActionListener(this);
        toolbar.selectAllItem.addActionListener(this);
        toolbar.quantizeItem.addActionListener(this);
        toolbar.metaTextItem.addActionListener(this);
        toolbar.stepBackItem.addActionListener(this);
        toolbar.seekStartItem.addActionListener(this);
        toolbar.stepForwardItem.addActionListener(this);
        // Ten recent-file items; actionPerformed finds them through toolbar.getRecentItem in its
        // last branch, so only as many as SessionSettings.recentImportPaths holds can react.
        toolbar.recentItem1.addActionListener(this);
        toolbar.recentItem2.addActionListener(this);
        toolbar.recentItem3.addActionListener(this);
        toolbar.recentItem4.addActionListener(this);
        toolbar.recentItem5.addActionListener(this);
        toolbar.recentItem6.addActionListener(this);
        toolbar.recentItem7.addActionListener(this);
        toolbar.recentItem8.addActionListener(this);
        toolbar.recentItem9.addActionListener(this);
        toolbar.recentItem10.addActionListener(this);
        // The eleven forwarded items are handled entirely by the caller's listener.
        toolbar.forwardedItem1.addActionListener(actionListener);
        toolbar.forwardedItem2.addActionListener(actionListener);
        toolbar.forwardedItem3.addActionListener(actionListener);
        toolbar.forwardedItem4.addActionListener(actionListener);
        toolbar.forwardedItem5.addActionListener(actionListener);
        toolbar.forwardedItem6.addActionListener(actionListener);
        toolbar.forwardedItem7.addActionListener(actionListener);
        toolbar.forwardedItem8.addActionListener(actionListener);
        toolbar.forwardedItem9.addActionListener(actionListener);
        toolbar.forwardedItem10.addActionListener(actionListener);
        toolbar.forwardedItem11.addActionListener(actionListener);

        // The context menu's items are compared in actionPerformed only after all main menu items.
        secondaryToolbar = new MidiContextMenu();
        secondaryToolbar.newItem.addActionListener(this);
        secondaryToolbar.applyItem.addActionListener(this);
        secondaryToolbar.saveItem.addActionListener(this);
        secondaryToolbar.saveAsItem.addActionListener(this);
        secondaryToolbar.saveProjectItem.addActionListener(this);
        secondaryToolbar.resolution1Item.addActionListener(this);
        secondaryToolbar.resolution2Item.addActionListener(this);
        secondaryToolbar.resolution4Item.addActionListener(this);
        secondaryToolbar.resolution8Item.addActionListener(this);
        secondaryToolbar.resolution16Item.addActionListener(this);
        secondaryToolbar.resolution32Item.addActionListener(this);
        secondaryToolbar.editEventItem.addActionListener(this);
        secondaryToolbar.insertNoteItem.addActionListener(this);
        secondaryToolbar.selectAllItem.addActionListener(this);
        secondaryToolbar.quantizeItem.addActionListener(this);
        secondaryToolbar.metaTextItem.addActionListener(this);
        secondaryToolbar.stepBackItem.addActionListener(this);
        secondaryToolbar.seekStartItem.addActionListener(this);

        // this.model is read here, after the implicit superclass constructor has run; the panel
        // gets this in six roles together with song and the context menu.
        arrangementView = new MidiEditorPanel(
                this, this, this, song, this, this, secondaryToolbar, this.model);
        // Clicks and releases on the sequence view reach mouseClicked and mouseReleased, which
        // move the playhead and update the selection controls.
        arrangementView.sequenceView.addMouseListener(this);
        editorPanel = arrangementView;
        // Presses and releases on the keyboard panel reach mousePressed and mouseReleased, which
        // start and stop notes through midiSynth.
        arrangementView.keyboardPanel.addMouseListener(this);
        // Needs arrangementView.keyboardPanel, so it must be created after the editor panel.
        trackPanel = new TrackListPanel(this, midiSynth, arrangementView.keyboardPanel);
        leftPanel = trackPanel;
        // The add, copy and channels-only controls reach actionPerformed; channel list selection
        // changes reach valueChanged.
        trackPanel.addButton.addActionListener(this);
        trackPanel.copyButton.addActionListener(this);
        trackPanel.channelsOnlyCheck.addActionListener(this);
        trackPanel.channelList.addListSelectionListener(this);
        // The document may not exist yet here, so tracks are listed only when it does; the copied
        // file loaded below sets them again.
        if(arrangementView.sequenceView.doc != null) {
            trackPanel.setTracks(arrangementView.sequenceView.doc.trackNames);
        }
        // Zoom bar, transport and mode bar actions come to this object; indicator and buttons
        // actions go to the caller's listener.
        model.zoomBar.addListener(this);
        model.transport.addListener(this);
        model.indicator.addListener(actionListener);
        model.buttons.addListener(actionListener);
        model.modeBar.addListener(this);
        // Fast forward and rewind act while held, so they work through press and release;
        // actionPerformed lets their action events pass without effect.
        model.transport.fastForwardButton.addMouseListener(this);
        model.transport.rewindButton.addMouseListener(this);
        // The caption is looked up through Messages with a key built by StringDecoder.
        model.setCaption(Messages.lookupPath(new StringDecoder(new long[]{
            -6260063654793217329L,
            -7535387412223772199L
        }).toString()));
        // The pencil icon is loaded as a class-path resource found through this class's
        // Class.getResource.
        model.modeBar.pencilButton.setIcon(new ImageIcon(this.getClass().getResource(new StringDecoder(new long[]{
            -6079622353703099521L,
            5495308884491051175L,
            -3235296930317627814L,
            -1673623629383090169L,
            -4274148321577324039L,
            8896505355797262500L
        }).toString())));
        // level is inherited; it is set to 200 here and this class does not read it again.
        this.level = 200;
        // Default format: signed 16-bit PCM at 44100 Hz, two channels, frame size 4 bytes (2
        // channels × 2 bytes) and frame rate equal to the sample rate; the last argument false
        // selects little-endian byte order.
        this.audioFormat = new AudioFormat(
            AudioFormat.Encoding.PCM_SIGNED,
            44100.0f, 16, 2,
            4, 44100.0f,
            false    // big endian
        );
        // No file name is known yet; setText fills currentFile, and it is passed unchanged as the
        // first argument of every owner.saveTo call.
        this.currentFile = null;
        this.mode = 3;
        this.owner = fileCallback;
        // The project folder gets the value of a system property appended unless it already ends
        // with that value, so the name built next follows it exactly once.
        String projectDir = SessionSettings.lastProjectPath;
        if(!projectDir.endsWith(System.getProperty(new StringDecoder(new long[] {
            -4322748989745832741L,
            716757497644754416L,
            4715628287010132410L
        }).toString()))) {
            projectDir += System.getProperty(new StringDecoder(new long[] {
                -4322748989745832741L,
                716757497644754416L,
                4715628287010132410L
            }).toString());
        }
        // buildUniqueName supplies the destination of the copy; its second argument is false here
        // and true in changed.
        String uniqueName = MidiProject.buildUniqueName(projectDir + new StringDecoder(new long[] {
            -4740962700389847603L,
            124583055953004554L,
            4188279908385357997L
        }).toString(), false);
        // Try-with-resources opens both streams and their channels and closes them in reverse
        // order, also when the copy, load or conversion throws an IOException.
        try(FileInputStream inputStream = new FileInputStream(MidiProject.statusText + new StringDecoder(new long[] {
            -6036461351288811318L,
            -6197807538676813431L,
            -2168980240392187613L
        }).toString()); FileOutputStream outputStream = new FileOutputStream(uniqueName); FileChannel channel = inputStream.getChannel(); FileChannel channel2 = outputStream.getChannel()) {
            // Writes at position 0 of the new file, using the source channel's size as the byte
            // count.
            channel2.transferFrom(channel, 0, channel.size());
            // The view loads the copy rather than the source file.
            arrangementView.loadFile(uniqueName);
            File copiedFile = new File(uniqueName);
            // convert gets the copy as both its first and second file argument, after the view has
            // loaded it; the track list is filled from the loaded document afterwards.
            MidiProject.converter.convert(copiedFile, copiedFile, null, 0.0f, 0.0f, null, null, false, false, true, false);
            trackPanel.setTracks(arrangementView.sequenceView.doc.trackNames);
        } catch(IOException exception) {
            // An IOException is only printed; construction still finishes, and the view keeps
            // whatever document it had, which may be none.
            System.out.println(new StringDecoder(new long[] {
                -8826044435694608375L,
                -5462397945737648150L,
                1422587686259559039L,
                7686830775270858309L,
                -6985430756349672775L,
                4523068828700518211L,
                7770828754670330595L
            }).toString() + exception);
        }
    }

    /**
     * Returns the view to a fresh state: resets the inherited state with mode 3 and the player,
     * clears drag, hover, marker, scroll and zoom-level state in the editor panels, then loads a
     * new working copy by the same steps as the constructor. Called from newFile and after the
     * format dialog is confirmed.
     */
    private void resetState() {
        super.reset((byte)3);
        song.reset();
        toolbar.showTracksItem.setState(false);
        // The stored mode and the view's mode are set together, so a later setWriter saves 0 and
        // read restores select mode.
        arrangementView.editMode.mode = 0;
        arrangementView.setSelectMode();
        // Drag and resize flags, their start and end events, offsets and rectangle are cleared so
        // no half-finished gesture carries over.
        arrangementView.sequenceView.dragging = false;
        arrangementView.sequenceView.resizing = false;
        arrangementView.sequenceView.dragStartEvent = null;
        arrangementView.sequenceView.dragEndEvent = null;
        arrangementView.sequenceView.dragX = 0;
        arrangementView.sequenceView.dragY = 0;
        arrangementView.sequenceView.dragRect.setBounds(0, 0, 0, 0);
        arrangementView.sequenceView.needsLayout = true;
        arrangementView.sequenceView.hoverEvent = null;
        arrangementView.workspace.reset();
        // When track 0 of the workspace still has an event after its reset, the player for its
        // first event is removed and the track effect is rebuilt from the current document.
        if(arrangementView.workspace.getTrack(0).events.size() > 0) {
            arrangementView.workspace.getTrack(0).removePlayer(arrangementView.workspace.getTrack(0).getEvent(0));
            arrangementView.workspace.setTrackEffect(arrangementView.sequenceView.doc, 0);
        }
        // The beat counter gets a sequence only when one exists; it is refreshed either way.
        if(arrangementView.sequenceView.doc.getSequence() != null) {
            arrangementView.beatCounterPanel.setSequence(arrangementView.sequenceView.doc.getSequence());
        }
        arrangementView.beatCounterPanel.refresh();
        arrangementView.dragState.clearMarkers();
        // The pending tick and view scale level go back to 0.0, the start of the timeline.
        arrangementView.pendingTick = 0.0;
        arrangementView.viewScale.setLevel(0.0);
        // A rectangle at the origin with the visible size scrolls the grid back to its top-left
        // corner.
        Rectangle visibleArea = new Rectangle(0, 0, (int) arrangementView.gridView.getVisibleRect().getWidth(),
                (int) arrangementView.gridView.getVisibleRect().getHeight());
        arrangementView.gridView.scrollRectToVisible(visibleArea);
        // The dynamics panel also loses its child components; the velocity and control panels only
        // have their scroll offset reset.
        arrangementView.dynamicsPanel.offset = 0.0;
        arrangementView.dynamicsPanel.removeAll();
        arrangementView.dynamicsPanel.revalidate();
        arrangementView.dynamicsPanel.repaint();
        arrangementView.velocityPanel.scroll = 0.0;
        arrangementView.velocityPanel.revalidate();
        arrangementView.velocityPanel.repaint();
        arrangementView.controlPanel.scroll = 0.0;
        arrangementView.controlPanel.revalidate();
        arrangementView.controlPanel.repaint();
        trackPanel.refresh();
        // The same copy, load and convert steps as in the constructor, with a new name from
        // buildUniqueName.
        String projectDir = SessionSettings.lastProjectPath;
        if(!projectDir.endsWith(System.getProperty(new StringDecoder(new long[] {
            -4322748989745832741L,
            716757497644754416L,
            4715628287010132410L
        }).toString()))) {
            projectDir += System.getProperty(new StringDecoder(new long[] {
                -4322748989745832741L,
                716757497644754416L,
                4715628287010132410L
            }).toString());
        }
        String uniqueName = MidiProject.buildUniqueName(projectDir + new StringDecoder(new long[] {
            -4740962700389847603L,
            124583055953004554L,
            4188279908385357997L
        }).toString(), false);
        try(FileInputStream inputStream = new FileInputStream(MidiProject.statusText + new StringDecoder(new long[] {
            -6036461351288811318L,
            -6197807538676813431L,
            -2168980240392187613L
        }).toString()); FileOutputStream outputStream = new FileOutputStream(uniqueName); FileChannel channel = inputStream.getChannel(); FileChannel channel2 = outputStream.getChannel()) {
            channel2.transferFrom(channel, 0, channel.size());
            arrangementView.loadFile(uniqueName);
            File copiedFile = new File(uniqueName);
            MidiProject.converter.convert(copiedFile, copiedFile, null, 0.0f, 0.0f, null, null, false, false, true, false);
            trackPanel.setTracks(arrangementView.sequenceView.doc.trackNames);
        } catch(IOException exception) {
            // A failure is only printed; the reset done above stays in place.
            System.out.println(new StringDecoder(new long[] {
                -8826044435694608375L,
                -5462397945737648150L,
                1422587686259559039L,
                7686830775270858309L,
                -6985430756349672775L,
                4523068828700518211L,
                7770828754670330595L
            }).toString() + exception);
        }
    }

    /**
     * Writes the current sequence to disk after an edit and records the change on its project.
     * Nothing happens unless the document's file belongs to a MidiProject entry. For an up-to-date
     * project with a target file, the write goes to a name from buildUniqueName(path, true), and
     * converter.moveFile then gets the old and new file. Finally the project is marked modified
     * and the owner is told.
     */
    @Override
    public final void changed() {
        File fileName = new File(arrangementView.sequenceView.doc.getFileName());
        // indexOfFile gives a negative index when no project holds the file.
        int projectIndex = MidiProject.indexOfFile(fileName);
        if(projectIndex < 0) {
            return;
        }
        String name = fileName.getPath();
        // Example: an up-to-date project with a target file and a document at /a/song.mid writes
        // to the name buildUniqueName returns; since that File differs from the original, moveFile
        // runs below.
        if(MidiProject.getProject(projectIndex).isUpToDate() && MidiProject.getProject(projectIndex).getTargetFile() != null) {
            name = MidiProject.buildUniqueName(fileName.getPath(), true);
        }
        try {
            // A document without a sequence is reported and left unwritten; the project is not
            // marked modified.
            if(arrangementView.sequenceView.doc.getSequence() == null) {
                System.out.println(new StringDecoder(new long[] {
                    1730296639607632829L,
                    -3546309799057486565L,
                    2775691139504515655L,
                    2813543885182802411L,
                    -1871185176519513055L,
                    -6955410803930732794L,
                    -6918390341238878219L,
                    1843368755683472622L
                }).toString());
                return;
            }
            File outputFile = new File(name);
            // MidiSystem.getMidiFileTypes lists the file types that can hold this sequence; the
            // first one is used for the write.
            int[] types = MidiSystem.getMidiFileTypes(arrangementView.sequenceView.doc.getSequence());
            MidiSystem.write(arrangementView.sequenceView.doc.getSequence(), types[0], outputFile);
        } catch(IOException exception) {
            // A failed write is printed and the method returns before any project record or the
            // owner is touched.
            System.out.println(new StringDecoder(new long[] {
                -4492292013202177401L,
                -7462656640106143325L,
                8506860585756354538L,
                -7482948185146916005L,
                -477067606851627396L,
                -7058934619930367654L,
                1293830059369382600L
            }).toString() + exception);
            return;
        }
        File savedFile = new File(name);
        // For an up-to-date project, its source and output files are pointed at the written file
        // and that file is reloaded into the view.
        if(MidiProject.getProject(projectIndex).isUpToDate()) {
            MidiProject.getProject(projectIndex).setSourceFile(savedFile);
            MidiProject.getProject(projectIndex).setOutputFile(savedFile);
            // Selected events and their channels are saved into IndexedEvent objects first so they
            // can be added back to the reloaded document.
            Vector selection = new Vector(0);
            for(int i = 0; i < arrangementView.sequenceView.doc.getSelectionCount(); ++i) {
                selection.add(new IndexedEvent(arrangementView.sequenceView.doc.getSelectedEvent(i), arrangementView.sequenceView.doc.getSelectedChannel(i)));
            }
            arrangementView.loadFile(name);
            // the selection is restored after reloading
            for(int i = 0; i < selection.size(); ++i) {
                arrangementView.sequenceView.doc.addSelection((IndexedEvent) selection.get(i));
            }
        }
        // moveFile runs only when the write went to a different name.
        if(!savedFile.equals(fileName)) {
            MidiProject.converter.moveFile(fileName, savedFile);
        }
        // The project is looked up again by the old file name; if none matches any more, the
        // modified flag and the owner call are skipped.
        int updatedIndex = MidiProject.indexOfFile(fileName);
        if(updatedIndex < 0) {
            return;
        }
        MidiProject.getProject(updatedIndex).setModified(true);
        // The owner gets the document's file name as a File, or null when there is no document.
        if(arrangementView.sequenceView.doc != null) {
            owner.saveTo(currentFile, new File(arrangementView.sequenceView.doc.getFileName()));
        }
        else {
            owner.saveTo(currentFile, null);
        }
    }

    /**
     * Dispatches by identity of the event source through one if-else chain, so only the first
     * matching branch runs. Main menu items are tested first, then the context menu, zoom bar,
     * transport, mode bar, track panel and finally the recent-file items. Most edit actions call
     * changed and updateCursorTimes only when the editor reports that something changed.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if(actionEvent.getSource() == toolbar.newItem) {
            newFile();
        }
        else if(actionEvent.getSource() == toolbar.applyItem) {
            applyEdit();
        }
        else if(actionEvent.getSource() == toolbar.saveItem) {
            saveFile();
        }
        else if(actionEvent.getSource() == toolbar.saveAsItem) {
            saveFileAs();
        }
        else if(actionEvent.getSource() == toolbar.saveProjectItem) {
            saveProject();
        }
        else if(actionEvent.getSource() == toolbar.zoomInItem) {
            zoomIn();
        }
        else if(actionEvent.getSource() == toolbar.zoomOutItem) {
            zoomOut();
        }
        else if(actionEvent.getSource() == toolbar.zoomFitItem) {
            zoomToFit();
        }
        else if(actionEvent.getSource() == toolbar.zoomAxis1Item) {
            zoomInAxis1();
        }
        else if(actionEvent.getSource() == toolbar.zoomAxis2Item) {
            zoomInAxis2();
        }
        else if(actionEvent.getSource() == toolbar.zoomAxis3Item) {
            zoomInAxis3();
        }
        else if(actionEvent.getSource() == toolbar.editItem) {
            // Passes straight to the dynamics panel; no write to disk follows.
            arrangementView.dynamicsPanel.editOrder();
        }
        else if(actionEvent.getSource() == toolbar.resolution1Item) {
            // Each resolution item passes itself so setResolution can tick it and untick the other
            // five.
            setResolution(1, toolbar.resolution1Item);
        }
        else if(actionEvent.getSource() == toolbar.resolution2Item) {
            setResolution(2, toolbar.resolution2Item);
        }
        else if(actionEvent.getSource() == toolbar.resolution4Item) {
            setResolution(4, toolbar.resolution4Item);
        }
        else if(actionEvent.getSource() == toolbar.resolution8Item) {
            setResolution(8, toolbar.resolution8Item);
        }
        else if(actionEvent.getSource() == toolbar.resolution16Item) {
            setResolution(16, toolbar.resolution16Item);
        }
        else if(actionEvent.getSource() == toolbar.resolution32Item) {
            setResolution(32, toolbar.resolution32Item);
        }
        else if(actionEvent.getSource() == toolbar.refreshItem) {
            // Undo on AppContext.trackList gets AppContext.state and the selected index of the
            // document's project, or 0 when the document belongs to no project.
            int selectedIndex = 0;
            if(arrangementView.sequenceView.doc != null && MidiProject.containsFile(arrangementView.sequenceView.doc.getFile())) {
                int projectIndex = MidiProject.indexOfFile(arrangementView.sequenceView.doc.getFile());
                if(projectIndex >= 0) {
                    selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
                }
            }
            // After the undo, changed writes the document and updateCursorTimes refreshes the
            // sequence times.
            AppContext.trackList.undo(AppContext.state, selectedIndex);
            changed();
            updateCursorTimes();
        }
        else if(actionEvent.getSource() == toolbar.chooseItem) {
            // Lists each non-null project by its target file name when it has a target, otherwise
            // by its source file name, keeping only names either filter accepts. A project with a
            // rejected target is left out even if its source would pass.
            MidiFileFilter midiFileFilter = new MidiFileFilter();
            ProjectMidiFilter projectAudioFilter = new ProjectMidiFilter();
            Vector names = new Vector(0);
            for(int i = 0; i < MidiProject.projects.size(); ++i) {
                if(MidiProject.getProject(i) != null) {
                    if(MidiProject.getProject(i).getTargetFile() != null) {
                        if(midiFileFilter.accept(MidiProject.getProject(i).getTargetFile()) || projectAudioFilter.accept(MidiProject.getProject(i).getTargetFile())) {
                            names.addElement(MidiProject.getProject(i).getTargetFile().getName());
                        }
                    }
                    else if(midiFileFilter.accept(MidiProject.getProject(i).getSourceFile()) || projectAudioFilter.accept(MidiProject.getProject(i).getSourceFile())) {
                        names.addElement(MidiProject.getProject(i).getSourceFile().getName());
                    }
                }
            }
            // The modal dialog starts with entry 0 selected and returns the chosen position in
            // result[0].
            SelectionDialog inputSelectDialog = new SelectionDialog(AppContext.mainFrame, names, new int[]{0}, false);
            inputSelectDialog.setLocationRelativeTo(AppContext.mainFrame);
            inputSelectDialog.setModal(true);
            inputSelectDialog.setVisible(true);
            if(inputSelectDialog.confirmed) {
                // Repeats the same filter pass to turn the chosen position back into a project
                // index. Example: projects 0 and 2 pass and project 1 does not; a choice of 1
                // makes counted reach 1 at project 2, so projectIndex is 2.
                int counted = -1;
                boolean found = false;
                int projectIndex = -1;
                for(int i = 0; i < MidiProject.projects.size() && !found; ++i) {
                    if(MidiProject.getProject(i) != null) {
                        if(MidiProject.getProject(i).getTargetFile() != null) {
                            if(midiFileFilter.accept(MidiProject.getProject(i).getTargetFile()) || projectAudioFilter.accept(MidiProject.getProject(i).getTargetFile())) {
                                ++counted;
                            }
                        }
                        else if(midiFileFilter.accept(MidiProject.getProject(i).getSourceFile()) || projectAudioFilter.accept(MidiProject.getProject(i).getSourceFile())) {
                            ++counted;
                        }
                        if(counted == inputSelectDialog.result[0]) {
                            projectIndex = i;
                            found = true;
                        }
                    }
                }
                // A choice that matched no project leaves projectIndex at -1, which is printed and
                // ends the action.
                if(projectIndex < 0 || projectIndex > MidiProject.projects.size()) {
                    System.out.println(new StringDecoder(new long[] {
                        1903825617838596292L,
                        -4478054735433815744L,
                        8940832744490539499L,
                        -8839356600090317553L,
                        3240357333846109431L,
                        7007070939886498124L,
                        -81984837353923L,
                        -351110991792787587L
                    }).toString());
                    return;
                }
                // The project's source file is opened even when the list showed its target file
                // name.
                openFile(MidiProject.getProject(projectIndex).getSourceFile());
            }
        }
        else if(actionEvent.getSource() == toolbar.stopItem) {
            stopPlayback();
        }
        else if(actionEvent.getSource() == toolbar.playItem) {
            startPlayback();
        }
        else if(actionEvent.getSource() == toolbar.pauseItem) {
            pausePlayback();
        }
        else if(actionEvent.getSource() == toolbar.playViewItem) {
            playFromView();
        }
        else if(actionEvent.getSource() == toolbar.playCursorItem) {
            playFromCursor();
        }
        else if(actionEvent.getSource() == toolbar.resetViewItem) {
            resetView();
        }
        else if(actionEvent.getSource() == toolbar.advanceItem) {
            advancePosition();
        }
        else if(actionEvent.getSource() == toolbar.showTracksItem) {
            // The flag is toggled first, the menu check then mirrors it, and the track list is
            // rebuilt for the new setting.
            trackPanel.setChannelsOnly(!trackPanel.channelsOnly);
            toolbar.showTracksItem.setState(trackPanel.channelsOnly);
            refreshTrackList();
        }
        else if(actionEvent.getSource() == toolbar.editSelectedItem) {
            arrangementView.dynamicsPanel.editSelected();
        }
        else if(actionEvent.getSource() == toolbar.addPieceItem) {
            arrangementView.dynamicsPanel.addPiece();
        }
        else if(actionEvent.getSource() == toolbar.removePieceItem) {
            arrangementView.dynamicsPanel.removePiece();
        }
        else if(actionEvent.getSource() == toolbar.addTrackItem) {
            addTrack();
        }
        else if(actionEvent.getSource() == toolbar.editTrackItem) {
            // Needs a selected track row, a document and a sequence; each absent piece shows an
            // error dialog and stops.
            int[] selectedIndices = trackPanel.trackList.getSelectedIndices();
            if(selectedIndices != null && selectedIndices.length > 0) {
                if(arrangementView.sequenceView.doc == null) {
                    JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                        5244913840541866862L,
                        8406659061897980857L,
                        -6471762180488481606L,
                        -3001753805209852740L,
                        -648589140233466369L
                    }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                        -3742066480976433521L,
                        7097570896829679827L
                    }).toString()), 0);
                    return;
                }
                if(arrangementView.sequenceView.doc.getSequence() == null) {
                    JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                        5244913840541866862L,
                        8406659061897980857L,
                        -6471762180488481606L,
                        -3001753805209852740L,
                        -648589140233466369L
                    }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                        -3742066480976433521L,
                        7097570896829679827L
                    }).toString()), 0);
                    return;
                }
                // Only the first selected row is edited; its row index is mapped to a document
                // track because the list may show only tracks of the selected channels.
                int trackIndex = toDocumentTrack(selectedIndices[0]);
                TrackEditDialog trackEditDialog = new TrackEditDialog(true);
                trackEditDialog.setModal(true);
                trackEditDialog.setLocationRelativeTo(AppContext.mainFrame);
                trackEditDialog.setTrackName((String) arrangementView.sequenceView.doc.trackNames.get(trackIndex));
                trackEditDialog.setVisible(true);
                // The undo entry is built before setTrackName, so it holds the track's name and
                // end time from before the rename. It is pushed only when the document's file
                // belongs to a project.
                if(trackEditDialog.confirmed) {
                    if(arrangementView.sequenceView.doc != null && MidiProject.containsFile(arrangementView.sequenceView.doc.getFile())) {
                        int projectIndex = MidiProject.indexOfFile(arrangementView.sequenceView.doc.getFile());
                        if(projectIndex >= 0) {
                            TrackPropertyState propertyState = new TrackPropertyState(this);
                            propertyState.track = arrangementView.sequenceView.doc.getSequence().getTracks()[trackIndex];
                            propertyState.name = (String) arrangementView.sequenceView.doc.trackNames.get(trackIndex);
                            // trackEndTimes holds one Double per track index.
                            propertyState.value = (Double) arrangementView.sequenceView.doc.trackEndTimes.get(trackIndex);
                            Object[] states = new Object[]{propertyState};
                            int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
                            AppContext.trackList.pushEntry(states, Messages.lookupPath(new StringDecoder(new long[] {
                                -5998965971522282178L,
                                -6677609605470001359L,
                                9084970311043771656L,
                                1092518067107574218L
                            }).toString()), (byte)3, selectedIndex);
                        }
                    }
                    // The rename is applied whether or not an undo entry was pushed.
                    arrangementView.sequenceView.doc.setTrackName(trackEditDialog.nameField.getText(), arrangementView.sequenceView.doc.getSequence().getTracks()[trackIndex]);
                }
            }
            else {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                    4993280185979730872L,
                    -1267374609338804055L,
                    -7917298837783573265L,
                    6229697660179063020L,
                    7786792337534710973L
                }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                    -3742066480976433521L,
                    7097570896829679827L
                }).toString()), 0);
            }
        }
        else if(actionEvent.getSource() == toolbar.copyItem) {
            copySelectedTracks();
        }
        else if(actionEvent.getSource() == toolbar.timingItem) {
            // The dialog is given the control panel's timing object; the panel's timing is changed
            // only through copyFrom after the dialog is accepted.
            ZoomDialog zoomDialog = new ZoomDialog(true, arrangementView.controlPanel.timing, false, true);
            zoomDialog.setModal(true);
            zoomDialog.setLocationRelativeTo(arrangementView);
            zoomDialog.setVisible(true);
            if(zoomDialog.accepted) {
                // The undo entry with the control panel is pushed only when the accepted value
                // differs from the current timing.
                if(!arrangementView.controlPanel.timing.isSameAs(zoomDialog.value)) {
                    Object[] panels = {arrangementView.controlPanel};
                    AppContext.trackList.pushEntry(panels, Messages.lookupPath(new StringDecoder(new long[] {
                        -8938715035705638452L,
                        619076412415453927L,
                        622360611130207994L,
                        -1163774533194602888L,
                        7611735648505075901L
                    }).toString()), (byte)3, 0);
                }
                arrangementView.controlPanel.timing.copyFrom(zoomDialog.value);
                arrangementView.controlPanel.revalidate();
                arrangementView.controlPanel.repaint();
                // tempo is recomputed as baseInterval / 1000000 × 4 / resolution × horizontalZoom.
                // Example: baseInterval 500000, resolution 4 and horizontalZoom 2 give 0.5 × 4 / 4
                // × 2 = 1.0.
                Metrics.tempo = arrangementView.controlPanel.timing.baseInterval / 1000000.0 * 4.0 / Metrics.resolution * Metrics.horizontalZoom;
                arrangementView.sequenceView.refresh();
            }
        }
        else if(actionEvent.getSource() == toolbar.exportMidiItem) {
            // The export needs SessionSettings.soundBankPath set and naming an existing file; both
            // failures show the same error dialog.
            if(SessionSettings.soundBankPath == null) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                    -7939680000693973221L,
                    -6136896243560515554L,
                    3822882524326735683L,
                    115459624072907090L,
                    -2007797068326643856L,
                    7559567664869612846L
                }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                    -5002558480543591244L,
                    -3880288591393294318L
                }).toString()), 0);
                return;
            }
            File exportTool = new File(SessionSettings.soundBankPath);
            if(exportTool.exists()) {
                // The export path comes from the document's path: a dot counts only when it is
                // neither the first nor the last character, and the extension is compared in lower
                // case. With no extension, or one different from the decoded value, two suffix
                // pieces are appended; a matching extension is replaced by them.
                String path = arrangementView.sequenceView.doc.getFile().getPath();
                String extension = null;
                // Example: /d/Tune.ABC gives dot 7 and extension abc.
                int dot = path.lastIndexOf('.');
                if(dot > 0 && dot < path.length() - 1) {
                    extension = path.substring(dot + 1).toLowerCase();
                }
                if(extension == null) {
                    path = path + new StringDecoder(new long[] {
                        -4667540221623908661L,
                        3403539031630307706L
                    }).toString() + new StringDecoder(new long[] {
                        7683618006338607055L,
                        1455985709376342572L
                    }).toString();
                }
                else if(extension.equals(new StringDecoder(new long[] {
                    -4477413787451554857L,
                    3892341854142863610L
                }).toString())) {
                    path = path.substring(0, dot) + new StringDecoder(new long[] {
                        -4667540221623908661L,
                        3403539031630307706L
                    }).toString() + new StringDecoder(new long[] {
                        7683618006338607055L,
                        1455985709376342572L
                    }).toString();
                }
                else {
                    path = path + new StringDecoder(new long[] {
                        -4667540221623908661L,
                        3403539031630307706L
                    }).toString() + new StringDecoder(new long[] {
                        7683618006338607055L,
                        1455985709376342572L
                    }).toString();
                }
                // buildUniqueName with false gives the export file; if a file with that name
                // exists, the user is asked before going on.
                String uniqueName = MidiProject.buildUniqueName(path, false);
                File exportFile = new File(uniqueName);
                if(exportFile.exists()) {
                    Object[] options = {
                        Messages.lookupPath(new StringDecoder(new long[] {
                            -1253834975041771666L,
                            -1332720756685240213L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            -2786479940566930504L,
                            7575964499819096803L
                        }).toString())
                    };
                    int choice = JOptionPane.showOptionDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                        4609759904480479522L,
                        -3486955049076538945L,
                        7495011219253647651L,
                        -6108707530585553382L,
                        6656042986029238839L,
                        2734217394579972552L,
                        -5891026377915449091L,
                        -650786431948815642L
                    }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                        5241859113204464866L,
                        -3550221807864653332L
                    }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                    // Any answer but the first button (1, the default, or closing the prompt)
                    // cancels the export.
                    if(choice != 0) {
                        return;
                    }
                }
                // The export folder is remembered before the export dialog, so it is kept even if
                // the export is then cancelled.
                SessionSettings.waveExportFolder = exportFile.getParent();
                // The export dialog starts from its own fixed 44100 Hz, 16-bit, two-channel,
                // little-endian format, not from audioFormat.
                AudioFormat exportFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100.0f, 16, 2, 4,
                        44100.0f, false);
                ExportDialog exportDialog = new ExportDialog(uniqueName, exportFormat);
                exportDialog.setLocationRelativeTo(AppContext.mainFrame);
                exportDialog.setModal(true);
                exportDialog.setVisible(true);
                // Path, window and format are set on the task before the progress dialog is shown,
                // since setVisible on a modal dialog blocks until it closes.
                if(exportDialog.confirmed) {
                    MidiExportTask exportTask = new MidiExportTask(this);
                    exportTask.path = uniqueName;
                    ProgressDialog progressDialog = new ProgressDialog(AppContext.mainFrame, exportTask);
                    exportTask.window = progressDialog;
                    exportTask.format = exportDialog.format;
                    progressDialog.setLocationRelativeTo(AppContext.mainFrame);
                    progressDialog.setModal(true);
                    progressDialog.setTitle(Messages.lookupPath(new StringDecoder(new long[] {
                        3881117273404540230L,
                        -6585759797727698732L,
                        7255548665848834743L
                    }).toString()) + new StringDecoder(new long[] {
                        -195973788984554772L,
                        -4476598668777426396L
                    }).toString());
                    progressDialog.setMessage(Messages.lookupPath(new StringDecoder(new long[] {
                        -4698078373467018771L,
                        7902134718642170722L
                    }).toString()) + new StringDecoder(new long[] {
                        -7339469867103090061L,
                        -5275130434658345900L
                    }).toString());
                    progressDialog.setVisible(true);
                }
            }
            else {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                    -7939680000693973221L,
                    -6136896243560515554L,
                    3822882524326735683L,
                    115459624072907090L,
                    -2007797068326643856L,
                    7559567664869612846L
                }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                    -5002558480543591244L,
                    -3880288591393294318L
                }).toString()), 0);
            }
        }
        else if(actionEvent.getSource() == toolbar.trackSetupItem) {
            // Track setup needs at least one input mixer; with none an error dialog is shown.
            if(song.getInputCount() <= 0) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                    587696545996777043L,
                    5266559603131885294L,
                    2935441125192955933L,
                    -4134764316439783784L,
                    1011666341334419914L
                }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                    -1178390540102318856L,
                    4547237138516489726L
                }).toString()), 0);
                return;
            }
            // The dialog starts from track 0's input index and mode, and returns the chosen mixer
            // in first and the selection in second.
            TimingDialog timingDialog = new TimingDialog(song.inputMixers, song.getTrack(0).inputSelection.index, song.getTrack(0).inputSelection.mode);
            timingDialog.setLocationRelativeTo(AppContext.mainFrame);
            timingDialog.setModal(true);
            timingDialog.setVisible(true);
            if(timingDialog.confirmed) {
                song.getTrack(0).inputSelection.setMixerInfo(song.getInputMixer(timingDialog.first));
                song.getTrack(0).inputSelection.setIndex(timingDialog.first);
                song.getTrack(0).inputSelection.setSelectedIndex(timingDialog.second);
                // Input mode 0 gives two channels, any other mode one. Frame size is bytes per
                // sample times channels: 8-bit is unsigned at one byte, 16 and 24 bits use 2 and 3
                // bytes, and 32 bits switches to float at 4. Example: mode 0 at 16 bits gives 2
                // channels and frame size 4.
                int channels = 1;
                song.getTrack(0);
                if(song.getTrack(0).inputSelection.mode == 0) {
                    channels = 2;
                }
                AudioFormat.Encoding encoding = AudioFormat.Encoding.PCM_SIGNED;
                // Sample sizes other than 8, 16, 24 and 32 keep this one-byte-per-channel frame
                // size.
                int frameSize = channels;
                if(audioFormat.getSampleSizeInBits() == 8) {
                    encoding = AudioFormat.Encoding.PCM_UNSIGNED;
                }
                else if(audioFormat.getSampleSizeInBits() == 16) {
                    frameSize = channels * 2;
                }
                else if(audioFormat.getSampleSizeInBits() == 24) {
                    frameSize = channels * 3;
                }
                else if(audioFormat.getSampleSizeInBits() == 32) {
                    encoding = AudioFormat.Encoding.PCM_FLOAT;
                    frameSize = channels * 4;
                }
                // Sample rate and sample size are kept from the current format, frame rate equals
                // the sample rate and byte order is little-endian.
                audioFormat = new AudioFormat(encoding, audioFormat.getSampleRate(), audioFormat.getSampleSizeInBits(), channels, frameSize, audioFormat.getSampleRate(), false);
            }
        }
        else if(actionEvent.getSource() == toolbar.formatItem) {
            // Confirming resets the whole view first, then builds the new format from the dialog's
            // choice with the same frame-size rule as track setup. Example: 24-bit mono gives
            // PCM_SIGNED with frame size 3.
            ConfirmDialog confirmDialog = new ConfirmDialog(audioFormat, true);
            confirmDialog.setModal(true);
            confirmDialog.setLocationRelativeTo(AppContext.mainFrame);
            confirmDialog.setVisible(true);
            if(confirmDialog.confirmed) {
                resetState();
                AudioFormat.Encoding encoding = AudioFormat.Encoding.PCM_SIGNED;
                int frameSize = confirmDialog.format.getChannels();
                if(confirmDialog.format.getSampleSizeInBits() == 8) {
                    encoding = AudioFormat.Encoding.PCM_UNSIGNED;
                }
                else if(confirmDialog.format.getSampleSizeInBits() == 16) {
                    frameSize = confirmDialog.format.getChannels() * 2;
                }
                else if(confirmDialog.format.getSampleSizeInBits() == 24) {
                    frameSize = confirmDialog.format.getChannels() * 3;
                }
                else if(confirmDialog.format.getSampleSizeInBits() == 32) {
                    encoding = AudioFormat.Encoding.PCM_FLOAT;
                    frameSize = confirmDialog.format.getChannels() * 4;
                }
                audioFormat = new AudioFormat(encoding, confirmDialog.format.getSampleRate(), confirmDialog.format.getSampleSizeInBits(), confirmDialog.format.getChannels(), frameSize, confirmDialog.format.getSampleRate(), false);
            }
        }
        else if(actionEvent.getSource() == toolbar.saveAudioItem) {
            // The chooser opens in the folder last used for wave export.
            JFileChooser jFileChooser = new JFileChooser(new File(SessionSettings.waveExportFolder));
            jFileChooser.addChoosableFileFilter(new WaveFileFilter());
            if(jFileChooser.showSaveDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
                // Uses the same dot rule as the export path, but an extension different from the
                // decoded value is kept and both suffix pieces are appended after it.
                String path = jFileChooser.getSelectedFile().getPath();
                String extension = null;
                int dot = path.lastIndexOf('.');
                if(dot > 0 && dot < path.length() - 1) {
                    extension = path.substring(dot + 1).toLowerCase();
                }
                if(extension == null) {
                    path = path + new StringDecoder(new long[] {
                        -4667540221623908661L,
                        3403539031630307706L
                    }).toString() + new StringDecoder(new long[] {
                        7683618006338607055L,
                        1455985709376342572L
                    }).toString();
                }
                else if(!extension.equals(new StringDecoder(new long[] {
                    7683618006338607055L,
                    1455985709376342572L
                }).toString())) {
                    path = path + new StringDecoder(new long[] {
                        -4667540221623908661L,
                        3403539031630307706L
                    }).toString() + new StringDecoder(new long[] {
                        7683618006338607055L,
                        1455985709376342572L
                    }).toString();
                }
                File file = new File(path);
                // Any answer other than the first button, including closing the prompt, returns
                // without saving.
                if(file.exists()) {
                    Object[] options = {
                        Messages.lookupPath(new StringDecoder(new long[] {
                            -1253834975041771666L,
                            -1332720756685240213L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            -2786479940566930504L,
                            7575964499819096803L
                        }).toString())
                    };
                    if(JOptionPane.showOptionDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                        4609759904480479522L,
                        -3486955049076538945L,
                        7495011219253647651L,
                        -6108707530585553382L,
                        6656042986029238839L,
                        2734217394579972552L,
                        -5891026377915449091L,
                        -650786431948815642L
                    }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                        5241859113204464866L,
                        -3550221807864653332L
                    }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) != 0) {
                        return;
                    }
                }
                // The folder is remembered only once the overwrite question is answered with the
                // first button or not needed.
                SessionSettings.waveExportFolder = file.getParent();
                TrackWaveformPanel trackWaveformPanel = new TrackWaveformPanel((byte)3);
                // createTrack returns false on failure, which shows an error dialog and leaves
                // song unchanged.
                if(!trackWaveformPanel.createTrack(file, audioFormat, 0)) {
                    JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                        6326150389955460857L,
                        -1720837945515227641L,
                        2011405310116798079L,
                        -4721648873808694179L,
                        -86820806572411640L,
                        222019634005847104L
                    }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                        -5002558480543591244L,
                        -3880288591393294318L
                    }).toString()), 0);
                }
                else {
                    trackWaveformPanel.setTitle(file.getName());
                    trackWaveformPanel.setClipStart(0.0);
                    trackWaveformPanel.setEnabled(true);
                    // The panel's audio track becomes track 0's stream and threaded mode is
                    // switched on before startPlayback, so playback starts with this file
                    // attached.
                    song.getTrack(0).stream = trackWaveformPanel.getAudioTrack();
                    song.useThreads = true;
                    startPlayback();
                }
            }
        }
        else if(actionEvent.getSource() == toolbar.editEventItem) {
            // The editor returns true only when something changed; only then does changed write
            // the document and the times get refreshed.
            if(arrangementView.editEventAtCursor()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == toolbar.insertNoteItem) {
            if(arrangementView.insertNoteAtCursor()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == toolbar.selectAllItem) {
            if(arrangementView.selectAllEvents()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == toolbar.quantizeItem) {
            if(arrangementView.quantizeSelectedEvent()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == toolbar.metaTextItem) {
            // Opens the beat counter's event list; no write follows.
            arrangementView.beatCounterPanel.openEventList();
        }
        else if(actionEvent.getSource() == toolbar.stepBackItem) {
            // Inserts an event at tick 0 through the beat counter, with false as the second
            // argument, and writes on success.
            if(arrangementView.beatCounterPanel.insertEventAt(0L, false)) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == toolbar.seekStartItem) {
            // Deletes the beat counter's selected event and writes on success.
            if(arrangementView.beatCounterPanel.deleteSelectedEvent()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == toolbar.stepForwardItem) {
            // Opens meta-text editing in the editor; no write follows here.
            arrangementView.editMetaText();
        }
        else if(actionEvent.getSource() == secondaryToolbar.newItem) {
            // Context menu items reuse the main menu's handlers.
            newFile();
        }
        else if(actionEvent.getSource() == secondaryToolbar.applyItem) {
            applyEdit();
        }
        else if(actionEvent.getSource() == secondaryToolbar.saveItem) {
            saveFile();
        }
        else if(actionEvent.getSource() == secondaryToolbar.saveAsItem) {
            saveFileAs();
        }
        else if(actionEvent.getSource() == secondaryToolbar.saveProjectItem) {
            saveProject();
        }
        else if(actionEvent.getSource() == secondaryToolbar.resolution1Item) {
            // The main menu's item is passed, so the check marks stay on the main menu whichever
            // menu was used.
            setResolution(1, toolbar.resolution1Item);
        }
        else if(actionEvent.getSource() == secondaryToolbar.resolution2Item) {
            setResolution(2, toolbar.resolution2Item);
        }
        else if(actionEvent.getSource() == secondaryToolbar.resolution4Item) {
            setResolution(4, toolbar.resolution4Item);
        }
        else if(actionEvent.getSource() == secondaryToolbar.resolution8Item) {
            setResolution(8, toolbar.resolution8Item);
        }
        else if(actionEvent.getSource() == secondaryToolbar.resolution16Item) {
            setResolution(16, toolbar.resolution16Item);
        }
        else if(actionEvent.getSource() == secondaryToolbar.resolution32Item) {
            setResolution(32, toolbar.resolution32Item);
        }
        else if(actionEvent.getSource() == secondaryToolbar.editEventItem) {
            if(arrangementView.editEventAtCursor()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == secondaryToolbar.insertNoteItem) {
            if(arrangementView.insertNoteAtCursor()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == secondaryToolbar.selectAllItem) {
            if(arrangementView.selectAllEvents()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == secondaryToolbar.quantizeItem) {
            if(arrangementView.quantizeSelectedEvent()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == secondaryToolbar.metaTextItem) {
            arrangementView.beatCounterPanel.openEventList();
        }
        else if(actionEvent.getSource() == secondaryToolbar.stepBackItem) {
            if(arrangementView.beatCounterPanel.insertEventAt(0L, false)) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == secondaryToolbar.seekStartItem) {
            if(arrangementView.beatCounterPanel.deleteSelectedEvent()) {
                changed();
                updateCursorTimes();
            }
        }
        else if(actionEvent.getSource() == model.zoomBar.zoomInButton) {
            zoomIn();
        }
        else if(actionEvent.getSource() == model.zoomBar.zoomOutButton) {
            zoomOut();
        }
        else if(actionEvent.getSource() == model.zoomBar.verticalZoomInButton || actionEvent.getSource() == toolbar.tallerKeysItem) {
            // Vertical zoom grows by 1.5 per step up to 535.0; the step that reaches or passes the
            // limit clamps to it and disables both zoom-in controls, and the zoom-out controls
            // come back on if they were off. Example: 400 becomes 600 and is clamped to 535.
            if(Metrics.verticalZoom < 535.0) {
                Metrics.verticalZoom *= 1.5;
                if(Metrics.verticalZoom >= 535.0) {
                    Metrics.verticalZoom = 535.0;
                    model.zoomBar.verticalZoomInButton.setEnabled(false);
                    toolbar.tallerKeysItem.setEnabled(false);
                }
                if(!model.zoomBar.verticalZoomOutButton.isEnabled()) {
                    model.zoomBar.verticalZoomOutButton.setEnabled(true);
                    toolbar.shorterKeysItem.setEnabled(true);
                }
                arrangementView.refreshLayout();
            }
        }
        else if(actionEvent.getSource() == model.zoomBar.verticalZoomOutButton || actionEvent.getSource() == toolbar.shorterKeysItem) {
            // Vertical zoom shrinks by 1.5 per step down to 9.34, clamping and disabling the
            // zoom-out controls on the step that reaches it. Example: 12 becomes 8 and is clamped
            // to 9.34.
            if(Metrics.verticalZoom > 9.34) {
                Metrics.verticalZoom /= 1.5;
                if(Metrics.verticalZoom <= 9.34) {
                    Metrics.verticalZoom = 9.34;
                    model.zoomBar.verticalZoomOutButton.setEnabled(false);
                    toolbar.shorterKeysItem.setEnabled(false);
                }
                if(!model.zoomBar.verticalZoomInButton.isEnabled()) {
                    model.zoomBar.verticalZoomInButton.setEnabled(true);
                    toolbar.tallerKeysItem.setEnabled(true);
                }
                arrangementView.refreshLayout();
            }
        }
        else if(actionEvent.getSource() == model.zoomBar.zoomFitButton) {
            zoomToFit();
        }
        else if(actionEvent.getSource() == model.zoomBar.zoomAxis2Button) {
            zoomInAxis2();
        }
        else if(actionEvent.getSource() == model.zoomBar.zoomAxis1Button) {
            zoomInAxis1();
        }
        else if(actionEvent.getSource() == model.zoomBar.zoomAxis3Button) {
            zoomInAxis3();
        }
        else if(actionEvent.getSource() == model.transport.stopButton) {
            // Transport buttons lead to the same playback methods as the menu items.
            stopPlayback();
        }
        else if(actionEvent.getSource() == model.transport.playButton) {
            startPlayback();
        }
        else if(actionEvent.getSource() == model.transport.pauseButton) {
            pausePlayback();
        }
        else if(actionEvent.getSource() == model.transport.playViewButton) {
            playFromView();
        }
        else if(actionEvent.getSource() == model.transport.playSelectionButton) {
            playFromCursor();
        }
        else if(actionEvent.getSource() == model.transport.rewindToStartButton) {
            resetView();
        }
        else if(actionEvent.getSource() != model.transport.rewindButton && actionEvent.getSource() != model.transport.fastForwardButton) {
            if(actionEvent.getSource() == model.transport.toEndButton) {
                advancePosition();
            }
            else if(actionEvent.getSource() != model.transport.spareButton) {
                // Mode bar buttons set the editor mode and update the bar through selectMode0 to
                // selectMode3.
                if(actionEvent.getSource() == model.modeBar.selectButton) {
                    selectMode0();
                }
                else if(actionEvent.getSource() == model.modeBar.cutButton) {
                    selectMode1();
                }
                else if(actionEvent.getSource() == model.modeBar.pencilButton) {
                    selectMode2();
                }
                else if(actionEvent.getSource() == model.modeBar.moveButton) {
                    selectMode3();
                }
                else if(actionEvent.getSource() == trackPanel.addButton) {
                    addTrack();
                }
                else if(actionEvent.getSource() == trackPanel.copyButton) {
                    copySelectedTracks();
                }
                else if(actionEvent.getSource() == trackPanel.channelsOnlyCheck) {
                    trackPanel.setChannelsOnly(!trackPanel.channelsOnly);
                    toolbar.showTracksItem.setState(trackPanel.channelsOnly);
                    refreshTrackList();
                }
                else {
                    // Only recent items with an index below the number of stored paths are
                    // checked; a matching item opens its stored path, and the loop keeps going
                    // after the match.
                    for(int i = 0; i < SessionSettings.recentImportPaths.size(); ++i) {
                        if(toolbar.getRecentItem(i) != null && actionEvent.getSource() == toolbar.getRecentItem(i)) {
                            openFile(new File((String) SessionSettings.recentImportPaths.get(i)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from the view scale position, with end 0.0 and the end flag off. The tick timer is
     * created only when none exists, so repeated starts share one 100 ms timer. Its ticks run on
     * the java.util.Timer thread, not the Swing event thread. If the song refuses to start, a
     * message is shown and stopPlayback restores the stopped state.
     */
    private void startPlayback() {
        model.indicator.start();
        model.transport.setPlaying(false, false);
        toolbar.setPlaying(false, false);
        song.seek(arrangementView.viewScale.level);
        if(song.start2(0.0, false, false, false)) {
            if(timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new PlayerTickTask(this), 0L, 100L);
            }
        }
        else {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                7438400790909821443L,
                7126053471651589860L,
                -4021911381368400668L,
                6765708987219221321L,
                -7607871025981911995L,
                -7294017839874999461L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                8797892545656230314L,
                3639027682497032216L
            }).toString()), 0);
            // stopPlayback also cancels any timer left from an earlier start and puts the controls
            // back into their stopped state.
            stopPlayback();
        }
    }

    /**
     * Pausing only sets the song's flag. The tick timer keeps running until stopPlayback.
     */
    private void pausePlayback() {
        model.transport.setPaused();
        toolbar.setPaused();
        song.paused = true;
    }

    /**
     * Stops playback and moves the view to where the song stopped. The timer is cancelled and
     * dropped because a cancelled java.util.Timer cannot take new tasks; the next start creates a
     * fresh one.
     */
    final void stopPlayback() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        model.indicator.stop();
        model.transport.setStopped();
        toolbar.setStopped();
        song.stopPlayback();
        // The view scale takes song.position, so the next startPlayback begins where this playback
        // stopped.
        arrangementView.viewScale.setLevel(song.position);
        // A 10-pixel square ending at the playhead is scrolled into view, with its left edge
        // clamped at 0. Example: scaled level 4 gives x = max(-6, 0) = 0.
        Rectangle playheadArea = new Rectangle(Math.max(arrangementView.viewScale.getScaledLevel() - 10, 0), arrangementView.gridView.getVisibleRect().y, 10, 10);
        arrangementView.gridView.scrollRectToVisible(playheadArea);
        model.setPosition(song.position);
        // The counter panel goes back to 0.
        AppContext.counterPanel.setCount(0);
    }

    /**
     * Plays from the view scale level to the right edge of the visible area, with the first start
     * flag on and the other two off.
     */
    private void playFromView() {
        model.indicator.start();
        model.transport.setPlaying(false, true);
        toolbar.setPlaying(false, true);
        song.seek(arrangementView.viewScale.level);
        Rectangle visibleRect = arrangementView.gridView.getVisibleRect();
        // Converts the right edge from pixels to time by dividing by horizontalZoom. Example: x
        // 200 and width 800 at zoom 100 give 10.0.
        double end = ((double)visibleRect.x + (double)visibleRect.width) / Metrics.horizontalZoom;
        if(song.start2(end, true, false, false)) {
            if(timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new PlayerTickTask(this), 0L, 100L);
            }
        }
        else {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                -1034513275526452910L,
                6391610235220907061L,
                1398318157737079663L,
                -1535837634298541630L,
                -7012842819982110359L,
                8344174398004716902L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                2944575862468147010L,
                8054512227970033758L
            }).toString()), 0);
            stopPlayback();
        }
    }

    /**
     * Plays the selection, with transport and menu in their selection-playing state and the first
     * two start flags on.
     */
    private void playFromCursor() {
        model.indicator.start();
        model.transport.setPlaying(true, false);
        toolbar.setPlaying(true, false);
        song.seek(arrangementView.getSelectionStart());
        double end = arrangementView.getSelectionEnd();
        // An empty or reversed selection plays from its start to the right edge of the visible
        // area. Example: start and end 2.0, visible x 0 and width 600 at zoom 100 give end 6.0.
        if(end <= arrangementView.getSelectionStart()) {
            Rectangle visibleRect = arrangementView.gridView.getVisibleRect();
            end = ((double)visibleRect.x + (double)visibleRect.width) / Metrics.horizontalZoom;
        }
        if(song.start2(end, true, true, false)) {
            if(timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new PlayerTickTask(this), 0L, 100L);
            }
        }
        else {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                -1034513275526452910L,
                6391610235220907061L,
                1398318157737079663L,
                -1535837634298541630L,
                -7012842819982110359L,
                8344174398004716902L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                2944575862468147010L,
                8054512227970033758L
            }).toString()), 0);
            stopPlayback();
        }
    }

    /**
     * Stops the song and puts it, the timeline position and the view back at 0.0, then refreshes
     * the selection times.
     */
    private void resetView() {
        MidiEditorPanel.getDefaultOffset();
        song.stopPlayback();
        song.seek(0.0);
        model.setPosition(0.0);
        arrangementView.scrollToPlayhead();
        updateSelectionTimes();
    }

    /**
     * Jumps to the end of the workspace; while playing it lands 0.5 before the end, clamped at 0.
     * Example: length 3.2 gives 2.7 while playing and 3.2 when stopped; length 0.3 gives 0.0 while
     * playing.
     */
    private void advancePosition() {
        double length = arrangementView.workspace.getLength();
        if(song.playing) {
            length = Math.max(0.0, length - 0.5);
        }
        song.requestRestart();
        song.seek(length);
        model.setPosition(length);
        arrangementView.nudgePlayhead(song.playing);
        updateSelectionTimes();
    }

    /**
     * Takes a position in thousandths: 2500 becomes view scale level 2.5. The grid scrolls only
     * when the playhead's x lies past the right edge of the visible area, and the counter panel
     * then shows song.progressPercent.
     */
    public final void setPosition(long position) {
        arrangementView.viewScale.setLevel(position / 1000.0);
        int xPosition = arrangementView.viewScale.getScaledLevel();
        Rectangle viewRect = arrangementView.gridView.getVisibleRect();
        if(xPosition > viewRect.x + viewRect.width) {
            Rectangle rect = new Rectangle(xPosition, viewRect.y, xPosition + viewRect.width - 5, viewRect.height);
            arrangementView.gridView.scrollRectToVisible(rect);
        }
        model.setPosition(position / 1000.0);
        AppContext.counterPanel.setCount(song.progressPercent);
    }

    /**
     * Zooms in by 1.5 while horizontalZoom is below 30000, scaling tempo by the same factor. The
     * value is not clamped; once it reaches 30000 all zoom-in and axis controls are disabled and
     * the guard blocks further steps. Example: 25000 becomes 37500.
     */
    private void zoomIn() {
        if(Metrics.horizontalZoom < 30000.0) {
            Metrics.horizontalZoom *= 1.5;
            Metrics.tempo *= 1.5;
            if(Metrics.horizontalZoom >= 30000.0) {
                model.zoomBar.zoomInButton.setEnabled(false);
                model.zoomBar.zoomAxis2Button.setEnabled(false);
                model.zoomBar.zoomAxis1Button.setEnabled(false);
                model.zoomBar.zoomAxis3Button.setEnabled(false);
                toolbar.zoomInItem.setEnabled(false);
                toolbar.zoomAxis2Item.setEnabled(false);
                toolbar.zoomAxis1Item.setEnabled(false);
                toolbar.zoomAxis3Item.setEnabled(false);
            }
            // The zoom-out controls come back on whenever they were off, since this step moved
            // away from the lower limit.
            if(!model.zoomBar.zoomOutButton.isEnabled()) {
                model.zoomBar.zoomOutButton.setEnabled(true);
                toolbar.zoomOutItem.setEnabled(true);
            }
            // zoomAt gets axis 0 and true here; the axis methods pass 1, 2 or 3 instead.
            arrangementView.zoomAt(0, true);
            updateTimeline();
        }
    }

    /**
     * Zooms out by 1.5 down to 0.25, scaling tempo alike; reaching 0.25 disables only the zoom-out
     * controls. Example: 0.3 becomes 0.2 and disables them.
     */
    private void zoomOut() {
        if(Metrics.horizontalZoom > 0.25) {
            Metrics.horizontalZoom /= 1.5;
            Metrics.tempo /= 1.5;
            if(Metrics.horizontalZoom <= 0.25) {
                model.zoomBar.zoomOutButton.setEnabled(false);
                toolbar.zoomOutItem.setEnabled(false);
            }
            // When zoom-in was off it comes back on; the three axis controls return only while the
            // sequence view has a non-empty selection.
            if(!model.zoomBar.zoomInButton.isEnabled()) {
                model.zoomBar.zoomInButton.setEnabled(true);
                toolbar.zoomInItem.setEnabled(true);
                if(arrangementView.sequenceView.selStart != arrangementView.sequenceView.selEnd) {
                    model.zoomBar.zoomAxis2Button.setEnabled(true);
                    model.zoomBar.zoomAxis1Button.setEnabled(true);
                    model.zoomBar.zoomAxis3Button.setEnabled(true);
                    toolbar.zoomAxis2Item.setEnabled(true);
                    toolbar.zoomAxis1Item.setEnabled(true);
                    toolbar.zoomAxis3Item.setEnabled(true);
                }
            }
            arrangementView.zoomAt(0, false);
            updateTimeline();
        }
    }

    /**
     * Zooms out until the content fits. The grid is scrolled to the origin first; each vertical
     * step divides verticalZoom by 1.5 and grows a working copy of the visible height by 1.5,
     * which stands in for shrinking the content, until it fits or 9.34 is reached. Widths follow
     * with 0.25 as the limit and tempo scaled along.
     */
    private void zoomToFit() {
        int contentHeight = arrangementView.getContentHeight();
        int totalWidth = arrangementView.getTotalWidth();
        Rectangle origin = new Rectangle(0, 0, 1, 1);
        arrangementView.gridView.scrollRectToVisible(origin);
        Rectangle visibleRect = arrangementView.gridView.getVisibleRect();
        boolean zoomed = false;
        // Example: content 1000 high, visible height 400 at y 0, verticalZoom 100: heights 600,
        // 900 and 1350 with zoom 66.7, 44.4 and 29.6, and the loop stops once 1350 exceeds 1000.
        while(Metrics.verticalZoom > 9.34 && contentHeight > visibleRect.y + visibleRect.height) {
            visibleRect.height = (int)(((double)visibleRect.height) * 1.5);
            Metrics.verticalZoom /= 1.5;
            zoomed = true;
        }
        while(Metrics.horizontalZoom > 0.25 && totalWidth > visibleRect.x + visibleRect.width) {
            visibleRect.width = (int)(((double)visibleRect.width) * 1.5);
            Metrics.horizontalZoom /= 1.5;
            Metrics.tempo /= 1.5;
            zoomed = true;
        }
        // Nothing is clamped or redrawn when the content already fit.
        if(zoomed) {
            if(Metrics.verticalZoom <= 9.34) {
                Metrics.verticalZoom = 9.34;
                model.zoomBar.verticalZoomOutButton.setEnabled(false);
                toolbar.shorterKeysItem.setEnabled(false);
            }
            if(!model.zoomBar.verticalZoomInButton.isEnabled()) {
                model.zoomBar.verticalZoomInButton.setEnabled(true);
                toolbar.tallerKeysItem.setEnabled(true);
                if(arrangementView.sequenceView.selStart != arrangementView.sequenceView.selEnd) {
                    model.zoomBar.zoomAxis2Button.setEnabled(true);
                    model.zoomBar.zoomAxis1Button.setEnabled(true);
                    model.zoomBar.zoomAxis3Button.setEnabled(true);
                    toolbar.zoomAxis2Item.setEnabled(true);
                    toolbar.zoomAxis1Item.setEnabled(true);
                    toolbar.zoomAxis3Item.setEnabled(true);
                }
            }
            if(Metrics.horizontalZoom <= 0.25) {
                // tempo is corrected by the same factor as the clamp. Example: horizontalZoom 0.2
                // gives tempo × 1.25 before the value becomes 0.25.
                Metrics.tempo *= 0.25 / Metrics.horizontalZoom;
                Metrics.horizontalZoom = 0.25;
                model.zoomBar.zoomOutButton.setEnabled(false);
                toolbar.zoomOutItem.setEnabled(false);
            }
            if(!model.zoomBar.zoomInButton.isEnabled()) {
                model.zoomBar.zoomInButton.setEnabled(true);
                toolbar.zoomInItem.setEnabled(true);
            }
            arrangementView.zoomAt(0, false);
            updateTimeline();
        }
    }

    /**
     * Zooms in by 1.5 up to 30000, clamping at the limit and disabling the zoom-in and axis
     * controls there, then passes axis 2 to zoomAt; tempo is left as it is.
     */
    private void zoomInAxis2() {
        if(Metrics.horizontalZoom < 30000.0) {
            Metrics.horizontalZoom *= 1.5;
            if(Metrics.horizontalZoom >= 30000.0) {
                Metrics.horizontalZoom = 30000.0;
                model.zoomBar.zoomInButton.setEnabled(false);
                model.zoomBar.zoomAxis2Button.setEnabled(false);
                model.zoomBar.zoomAxis1Button.setEnabled(false);
                model.zoomBar.zoomAxis3Button.setEnabled(false);
                toolbar.zoomInItem.setEnabled(false);
                toolbar.zoomAxis2Item.setEnabled(false);
                toolbar.zoomAxis1Item.setEnabled(false);
                toolbar.zoomAxis3Item.setEnabled(false);
            }
            if(!model.zoomBar.zoomOutButton.isEnabled()) {
                model.zoomBar.zoomOutButton.setEnabled(true);
                toolbar.zoomOutItem.setEnabled(true);
            }
            arrangementView.zoomAt(2, true);
            updateTimeline();
        }
    }

    /**
     * Same steps as zoomInAxis2 with axis 1.
     */
    private void zoomInAxis1() {
        if(Metrics.horizontalZoom < 30000.0) {
            Metrics.horizontalZoom *= 1.5;
            if(Metrics.horizontalZoom >= 30000.0) {
                Metrics.horizontalZoom = 30000.0;
                model.zoomBar.zoomInButton.setEnabled(false);
                model.zoomBar.zoomAxis2Button.setEnabled(false);
                model.zoomBar.zoomAxis1Button.setEnabled(false);
                model.zoomBar.zoomAxis3Button.setEnabled(false);
                toolbar.zoomInItem.setEnabled(false);
                toolbar.zoomAxis2Item.setEnabled(false);
                toolbar.zoomAxis1Item.setEnabled(false);
                toolbar.zoomAxis3Item.setEnabled(false);
            }
            if(!model.zoomBar.zoomOutButton.isEnabled()) {
                model.zoomBar.zoomOutButton.setEnabled(true);
                toolbar.zoomOutItem.setEnabled(true);
            }
            arrangementView.zoomAt(1, true);
            updateTimeline();
        }
    }

    /**
     * Same steps as zoomInAxis2 with axis 3.
     */
    private void zoomInAxis3() {
        if(Metrics.horizontalZoom < 30000.0) {
            Metrics.horizontalZoom *= 1.5;
            if(Metrics.horizontalZoom >= 30000.0) {
                Metrics.horizontalZoom = 30000.0;
                model.zoomBar.zoomInButton.setEnabled(false);
                model.zoomBar.zoomAxis2Button.setEnabled(false);
                model.zoomBar.zoomAxis1Button.setEnabled(false);
                model.zoomBar.zoomAxis3Button.setEnabled(false);
                toolbar.zoomInItem.setEnabled(false);
                toolbar.zoomAxis2Item.setEnabled(false);
                toolbar.zoomAxis1Item.setEnabled(false);
                toolbar.zoomAxis3Item.setEnabled(false);
            }
            if(!model.zoomBar.zoomOutButton.isEnabled()) {
                model.zoomBar.zoomOutButton.setEnabled(true);
                toolbar.zoomOutItem.setEnabled(true);
            }
            arrangementView.zoomAt(3, true);
            updateTimeline();
        }
    }

    /**
     * Modes 0 to 3 are select, cut, pencil and move. The same numbers are stored in editMode.mode
     * and read back in read.
     */
    private void selectMode0() {
        // The editor's mode and the mode bar's display change together.
        arrangementView.setSelectMode();
        model.modeBar.showSelectMode();
    }

    private void selectMode1() {
        arrangementView.setCutMode();
        model.modeBar.showCutMode();
    }

    private void selectMode2() {
        arrangementView.setPencilMode();
        model.modeBar.showPencilMode();
    }

    private void selectMode3() {
        arrangementView.setMoveMode();
        model.modeBar.showMoveMode();
    }

    /**
     * A click on the sequence view takes the view scale level the view holds at that moment,
     * passes it to setPosition in thousandths and seeks the song there. Example: level 1.234
     * becomes 1234.
     */
    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {
        if(mouseEvent.getSource() == arrangementView.sequenceView) {
            this.setPosition((long)(arrangementView.viewScale.level * 1000.0));
            song.seek(arrangementView.viewScale.level);
        }
    }

    @Override
    public final void mouseEntered(MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseExited(MouseEvent mouseEvent) {
    }

    /**
     * Holding fast forward or rewind sets the matching flag on song until release. A press on a
     * keyboard key plays its note at MidiSynth's default volume when the synth has a channel.
     */
    @Override
    public final void mousePressed(MouseEvent mouseEvent) {
        if(mouseEvent.getSource() == model.transport.fastForwardButton) {
            song.setFastForward(true);
        }
        else if(mouseEvent.getSource() == model.transport.rewindButton) {
            song.setRewind(true);
        }
        else if(mouseEvent.getSource() == arrangementView.keyboardPanel && arrangementView.keyboardPanel.pressedKey != null) {
            int note = arrangementView.keyboardPanel.pressedKey.note;
            int velocity = MidiSynth.getDefaultVolume();
            if(midiSynth.channel != null) {
                midiSynth.channel.noteOn(note, velocity);
            }
        }
    }

    /**
     * Release clears the fast forward or rewind flag or stops the pressed key's note. Over the
     * sequence view, the selection controls on transport, zoom bar and menu are enabled only for a
     * non-empty selection, and the selection times are refreshed.
     */
    @Override
    public final void mouseReleased(MouseEvent mouseEvent) {
        if(mouseEvent.getSource() == model.transport.fastForwardButton) {
            song.setFastForward(false);
        }
        else if(mouseEvent.getSource() == model.transport.rewindButton) {
            song.setRewind(false);
        }
        else if(mouseEvent.getSource() == arrangementView.keyboardPanel) {
            if(arrangementView.keyboardPanel.pressedKey != null) {
                int note = arrangementView.keyboardPanel.pressedKey.note;
                // Release velocity is half the default volume, e.g. 50 for 100.
                int velocity = MidiSynth.getDefaultVolume() / 2;
                if(midiSynth.channel != null) {
                    midiSynth.channel.noteOff(note, velocity);
                }
            }
        }
        else if(mouseEvent.getSource() == arrangementView.sequenceView) {
            if(arrangementView.sequenceView.selStart != arrangementView.sequenceView.selEnd) {
                model.transport.setSelectionEnabled(true);
                model.zoomBar.setSelectionEnabled(true);
                toolbar.setSelectionEnabled(true);
            }
            else {
                model.transport.setSelectionEnabled(false);
                model.zoomBar.setSelectionEnabled(false);
                toolbar.setSelectionEnabled(false);
            }
            updateSelectionTimes();
        }
    }

    /**
     * Writes song, inherited state, sequence view, view scale, edit mode, dynamics panel, beat
     * counter and history in this order, returning false at the first failure; read must take them
     * in the same order.
     */
    @Override
    public final boolean setWriter(WriteInterface writeInterface) {
        if(!song.writeTo(writeInterface)) {
            return false;
        }
        if(!super.setWriter(writeInterface)) {
            return false;
        }
        if(!arrangementView.sequenceView.setWriter(writeInterface)) {
            return false;
        }
        if(!arrangementView.viewScale.write(writeInterface)) {
            return false;
        }
        if(!arrangementView.editMode.writeTo(writeInterface)) {
            return false;
        }
        if(!arrangementView.dynamicsPanel.writeTo(writeInterface)) {
            return false;
        }
        if(!arrangementView.beatCounterPanel.setWriter(writeInterface)) {
            return false;
        }
        return arrangementView.history.writeState(writeInterface);
    }

    /**
     * Reads the same parts as setWriter in the same order, then brings the view and the mixer
     * selections in line with what was read. Returns false at the first failed part, with earlier
     * parts already applied.
     */
    @Override
    public final boolean read(ReadInterface readInterface) {
        // older files store the settings field by field
        if(DoubleProbe.checkValue < 3.0) {
            try {
                // The legacy layout holds four strings, two ints, four strings and two ints, all
                // read and discarded, then a double that becomes the song's seek position.
                readInterface.readString();
                readInterface.readString();
                readInterface.readString();
                readInterface.readString();
                readInterface.readInt();
                readInterface.readInt();
                readInterface.readString();
                readInterface.readString();
                readInterface.readString();
                readInterface.readString();
                readInterface.readInt();
                readInterface.readInt();
                double offset = readInterface.readDouble();
                song.seek(offset);
            }
            catch(IOException ioException) {
                // Both failure kinds print the same message and return false before any later part
                // is read.
                System.out.println(new StringDecoder(new long[] {
                    4076921081546840384L,
                    6045816717692875286L,
                    8777161607362614282L,
                    -1484211964551719388L,
                    -6942817545869879526L,
                    -3778622118463356709L
                }).toString() + ioException);
                return false;
            }
            catch(ClassNotFoundException classNotFoundException) {
                System.out.println(new StringDecoder(new long[] {
                    4076921081546840384L,
                    6045816717692875286L,
                    8777161607362614282L,
                    -1484211964551719388L,
                    -6942817545869879526L,
                    -3778622118463356709L
                }).toString() + classNotFoundException);
                return false;
            }
        }
        else if(!song.readFrom(readInterface)) {
            return false;
        }
        if(!super.read(readInterface)) {
            return false;
        }
        if(!arrangementView.sequenceView.read(readInterface)) {
            return false;
        }
        if(!arrangementView.viewScale.read(readInterface)) {
            return false;
        }
        if(!arrangementView.editMode.readFrom(readInterface)) {
            return false;
        }
        if(!arrangementView.dynamicsPanel.readFrom(readInterface)) {
            return false;
        }
        if(!arrangementView.beatCounterPanel.read(readInterface)) {
            return false;
        }
        if(!arrangementView.history.readState(readInterface)) {
            return false;
        }
        // Applies the stored mode to the editor; the switch below repeats it through selectMode0
        // to selectMode3, which also update the mode bar, and falls back to select mode for values
        // outside 0 to 3.
        if(arrangementView.editMode.mode == 0) {
            arrangementView.setSelectMode();
        }
        else if(arrangementView.editMode.mode == 1) {
            arrangementView.setCutMode();
        }
        else if(arrangementView.editMode.mode == 2) {
            arrangementView.setPencilMode();
        }
        else if(arrangementView.editMode.mode == 3) {
            arrangementView.setMoveMode();
        }
        // The track effect and the beat counter's sequence are set only when a document with a
        // sequence was read.
        if(arrangementView.sequenceView.doc != null && arrangementView.sequenceView.doc.getSequence() != null) {
            arrangementView.workspace.setTrackEffect(arrangementView.sequenceView.doc, 0);
            arrangementView.beatCounterPanel.setSequence(arrangementView.sequenceView.doc.getSequence());
        }
        arrangementView.velocityPanel.revalidate();
        arrangementView.velocityPanel.repaint();
        arrangementView.controlPanel.revalidate();
        arrangementView.controlPanel.repaint();
        arrangementView.dynamicsPanel.revalidate();
        arrangementView.dynamicsPanel.repaint();
        arrangementView.beatCounterPanel.refresh();
        switch(arrangementView.editMode.mode) {
            case 0: {
                selectMode0();
                break;
            }
            case 1: {
                selectMode1();
                break;
            }
            case 2: {
                selectMode2();
                break;
            }
            case 3: {
                selectMode3();
                break;
            }
            default: {
                selectMode0();
            }
        }
        // Each output mixer is compared with the saved selection; the last match wins because the
        // loop does not stop. With no match the index becomes the output count, one past the last
        // mixer. Example: three outputs and no match give index 3.
        boolean matched = false;
        for(int i = 0; i < song.getOutputCount(); ++i) {
            if(song.outputSelection.isSameMixer(song.getOutputMixer(i))) {
                song.outputSelection.setIndex(i);
                matched = true;
            }
        }
        if(!matched) {
            song.outputSelection.setIndex(song.getOutputCount());
        }
        // Track 0's input selection is matched the same way against the input mixers.
        matched = false;
        for(int i = 0; i < song.getInputCount(); ++i) {
            if(song.getTrack(0).inputSelection.isSameMixer(song.getInputMixer(i))) {
                song.getTrack(0).inputSelection.setIndex(i);
                matched = true;
            }
        }
        if(!matched) {
            song.getTrack(0).inputSelection.setIndex(song.getInputCount());
        }
        updateCursorTimes();
        return true;
    }

    /**
     * Asks about each unsaved project whose source file passes either filter and, when checkValid
     * is true, converter.isValid. Returns 0 after all projects, 1 when a copy or save fails, and
     * -1 when the run or a file chooser is cancelled. The five-button dialog gives answers 0 to 4;
     * the four-button dialog's answers are shifted to 1 to 4 so they mean the same.
     */
    public static int confirmSaveAll(boolean checkValid) {
        boolean skipRest = false;
        MidiFileFilter midiFilter = new MidiFileFilter();
        ProjectMidiFilter audioFilter = new ProjectMidiFilter();
        for(int index = 0; index < MidiProject.projects.size(); ++index) {
            if((midiFilter.accept(MidiProject.getProject(index).getSourceFile()) || audioFilter.accept(MidiProject.getProject(index).getSourceFile()))
                    && (!checkValid || MidiProject.converter.isValid(MidiProject.getProject(index).getSourceFile().getPath()))
                    && !MidiProject.getProject(index).isUpToDate()) {
                int choice;
                // After an answer of 3, every later project gets 3 without a dialog and is
                // skipped.
                if(skipRest) {
                    choice = 3;
                }
                else if(MidiProject.getProject(index).getTargetFile() != null) {
                    // The five-button dialog appears only for projects with a target file; the
                    // first button is the default.
                    Object[] options = {
                        Messages.lookupPath(new StringDecoder(new long[] {
                            -4989469811015783088L,
                            -7128003204408999318L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            1246646673693606688L,
                            3778808269200096097L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            -418758752139280263L,
                            1356599392383557378L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            2332146216915339560L,
                            -1473989930800840708L,
                            4344326869985415724L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            3501109599864015571L,
                            -4452381290799601690L
                        }).toString())
                    };
                    String message = Messages.lookupPath(new StringDecoder(new long[] {
                        -4989469811015783088L,
                        -7128003204408999318L
                    }).toString()) + ' ';
                    message += MidiProject.getProject(index).getTargetFile().getName();
                    message += '?';
                    // Option type 0 and message type 3 are JOptionPane.YES_NO_OPTION and
                    // QUESTION_MESSAGE; with custom options the result is the chosen index, or -1
                    // when the dialog is closed.
                    choice = JOptionPane.showOptionDialog(AppContext.mainFrame, message, Messages.lookupPath(new StringDecoder(new long[] {
                        4142461285920384595L,
                        -626918604386926930L
                    }).toString()), 0, 3, null, options, options[0]);
                }
                else {
                    Object[] options = {
                        Messages.lookupPath(new StringDecoder(new long[] {
                            1246646673693606688L,
                            3778808269200096097L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            -418758752139280263L,
                            1356599392383557378L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            2332146216915339560L,
                            -1473989930800840708L,
                            4344326869985415724L
                        }).toString()),
                        Messages.lookupPath(new StringDecoder(new long[] {
                            3501109599864015571L,
                            -4452381290799601690L
                        }).toString())
                    };
                    String message = Messages.lookupPath(new StringDecoder(new long[] {
                        -4989469811015783088L,
                        -7128003204408999318L
                    }).toString()) + ' ';
                    message += MidiProject.getProject(index).getSourceFile().getName();
                    message += '?';
                    choice = JOptionPane.showOptionDialog(AppContext.mainFrame, message, Messages.lookupPath(new StringDecoder(new long[] {
                        4142461285920384595L,
                        -626918604386926930L
                    }).toString()), 0, 3, null, options, options[0]);
                    // the first option is missing here, so the answers are shifted by one
                    if(choice >= 0) {
                        choice++;
                    }
                }
                // Answer 0 copies the source onto the target; a failure ends the run with 1.
                if(choice == 0) {
                    boolean asSource = false;
                    if(MidiProject.getProject(index).getTargetFile() == null) {
                        asSource = true;
                    }
                    if(!MidiProject.getProject(index).copySourceToTarget(asSource)) {
                        return 1;
                    }
                }
                else if(choice == 1) {
                    boolean saved = false;
                    // Repeats the chooser until a file is written. Declining or closing the
                    // overwrite prompt brings the chooser back; cancelling the chooser cancels the
                    // whole run. A failed save returns 1.
                    while(!saved) {
                        // The chooser opens in the MIDI export folder with the project's source
                        // file preselected.
                        JFileChooser chooser = new JFileChooser(SessionSettings.midiExportFolder);
                        chooser.addChoosableFileFilter(midiFilter);
                        chooser.setFileFilter(midiFilter);
                        chooser.setSelectedFile(MidiProject.getProject(index).getSourceFile());
                        if(chooser.showSaveDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
                            String path = chooser.getSelectedFile().getPath();
                            String extension = null;
                            // A dot at index 0 or as the last character does not count as an
                            // extension, so "name." gets the suffix appended.
                            int sep = path.lastIndexOf('.');
                            if(sep > 0 && sep < path.length() - 1) {
                                extension = path.substring(sep + 1).toLowerCase();
                            }
                            // No extension, or one different from the decoded value, gets the
                            // suffix appended, so a name like name.txt keeps its own extension in
                            // front of the suffix.
                            if(extension == null) {
                                path += new StringDecoder(new long[] {
                                    -1589836775176042642L,
                                    -8787694520368167988L
                                }).toString();
                            }
                            else if(!extension.equals(new StringDecoder(new long[] {
                                -6313995669383539514L,
                                3337131031099584239L
                            }).toString())) {
                                path += new StringDecoder(new long[] {
                                    -1589836775176042642L,
                                    -8787694520368167988L
                                }).toString();
                            }
                            boolean overwrite = true;
                            File file = new File(path);
                            if(file.exists()) {
                                Object[] options = {
                                    Messages.lookupPath(new StringDecoder(new long[] {
                                        2863274867984966944L,
                                        62654184379227910L
                                    }).toString()),
                                    Messages.lookupPath(new StringDecoder(new long[] {
                                        6677431180756385253L,
                                        6827861072544530055L
                                    }).toString())
                                };
                                int answer = JOptionPane.showOptionDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                                    7694301065347299392L,
                                    2661676051387384547L,
                                    4522722186364805969L,
                                    -5052142115427944495L,
                                    3220675311404584945L,
                                    890584795346468450L,
                                    -8328253361092690992L,
                                    -8159460737615523161L
                                }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                                    6178307263108447728L,
                                    -4875378146876519885L
                                }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                                // Answer 1 is the second button, which is also the default; it and
                                // closing the prompt leave overwrite false, so the chooser opens again.
                                if(answer != 0) {
                                    overwrite = false;
                                }
                            }
                            // saved is set before the save, so a failed save returns 1 instead of
                            // reopening the chooser.
                            if(overwrite) {
                                saved = true;
                                if(!MidiProject.getProject(index).saveTo(file)) {
                                    return 1;
                                }
                            }
                        }
                        else {
                            return -1;
                        }
                    }
                }
                else if(choice != 2 && choice != 3) {
                    // Reached for answers outside 0 to 3; only 4 ends the run with -1, while -1
                    // from a closed dialog moves on to the next project as answer 2 does.
                    if(choice == 4) {
                        return -1;
                    }
                }
                else if(choice == 3) {
                    // Answer 3 skips this project and, through skipRest, all later ones.
                    skipRest = true;
                }
            }
        }
        // Every project was handled or skipped.
        return 0;
    }

    /**
     * Converts the grid's visible pixels to thousandths through horizontalZoom and sends start,
     * end and length to the timeline; the casts truncate. Example: x 300 and width 600 at zoom 150
     * give 2000, 8000... end is (300 + 600) × 1000 / 150 = 6000, start 2000 and length 4000.
     */
    @Override
    public final void updateVisibleTimes() {
        Rectangle rectangle = arrangementView.gridView.getVisibleRect();
        model.setViewStart(((long)(rectangle.x * 1000.0 / Metrics.horizontalZoom)));
        model.setViewEnd(((long)((rectangle.x + rectangle.width) * 1000.0 / Metrics.horizontalZoom)));
        model.setViewLength(((long)(rectangle.width * 1000.0 / Metrics.horizontalZoom)));
    }

    /**
     * The sequence starts at 0; its end is the workspace length and its length is that value minus
     * MidiEditorPanel.getDefaultOffset, both in thousandths. Example: length 5.0 with an offset of
     * 0.5 gives end 5000 and length 4500.
     */
    @Override
    public final void updateTimes() {
        ViewToolbar timeline = model;
        MidiEditorPanel.getDefaultOffset();
        timeline.setSequenceStart(0L);
        model.setSequenceEnd(((long)(arrangementView.workspace.getLength() * 1000.0)));
        model.setSequenceLength(((long)((arrangementView.workspace.getLength() - MidiEditorPanel.getDefaultOffset()) * 1000.0)));
    }

    /**
     * Start, end and length in thousandths; length is end minus start, so a reversed selection
     * gives a negative value.
     */
    public final void updateSelectionTimes() {
        model.setSelectionStart(((long)(arrangementView.getSelectionStart() * 1000.0)));
        model.setSelectionEnd(((long)(arrangementView.getSelectionEnd() * 1000.0)));
        model.setSelectionLength(((long)(1000.0 * (arrangementView.getSelectionEnd() - arrangementView.getSelectionStart()))));
    }

    /**
     * Before starting over, an unsaved project for the current document gets a three-button
     * question with the second button as default. Answer 2 cancels; 0 saves first; 1 or closing
     * the dialog goes on without saving.
     */
    private void newFile() {
        int projectIndex = MidiProject.indexOfFile(new File(arrangementView.sequenceView.doc.getFileName()));
        if(projectIndex >= 0 && !MidiProject.getProject(projectIndex).isUpToDate()) {
            Object[] options = {
                Messages.lookupPath(new StringDecoder(new long[] {
                    8632217453135879484L,
                    -4850735080066728377L
                }).toString()),
                Messages.lookupPath(new StringDecoder(new long[] {
                    9196561702222527802L,
                    -222987224506185708L
                }).toString()),
                Messages.lookupPath(new StringDecoder(new long[] {
                    -2643066530932995999L,
                    4870462816061652951L
                }).toString())
            };
            // Option type 1 and message type 3 are JOptionPane.YES_NO_CANCEL_OPTION and
            // QUESTION_MESSAGE.
            int choice = JOptionPane.showOptionDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                -8747869977087769292L,
                -5647175452849576475L,
                -7844159638617932613L,
                -3964847767533491077L,
                -1981758694023833386L,
                4355756057570162192L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                5140303678580218214L,
                238727396316574309L
            }).toString()), 1, 3, null, options, options[1]);
            if(choice == 2) {
                return;
            }
            if(choice == 0) {
                // saveFile shows its own error on failure, and the reset below goes ahead either
                // way.
                saveFile();
            }
        }

        // resetState loads a new working copy, then the history entries tagged 3 are removed
        // before the owner is told.
        resetState();
        AppContext.trackList.removeEntries((byte)3);
        updateCursorTimes();
        if(arrangementView.sequenceView.doc != null) {
            owner.saveTo(currentFile, new File(arrangementView.sequenceView.doc.getFileName()));
        }
        else {
            owner.saveTo(currentFile, null);
        }
    }

    /**
     * Returns false while the document is still the file under MidiProject.tempDir, and also, with
     * a message, when the converter accepts its path. Otherwise it closes dialogs, backs up the
     * sequence and clears AppContext.trackList for mode 3 before telling the owner, and returns true.
     */
    private boolean saveProject() {
        // The path compared is the one the constructor and resetState copy from, built from
        // MidiProject.statusText and the same suffix.
        if(arrangementView.sequenceView.doc.getFile().getPath().equals(MidiProject.statusText + new StringDecoder(new long[] {
            -6036461351288811318L,
            -6197807538676813431L,
            -2168980240392187613L
        }).toString())) {
            return false;
        }

        if(MidiProject.converter.isValid(arrangementView.sequenceView.doc.getFile().getPath())) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                -3266269048455730447L,
                -3904236491232986850L,
                110075209589289692L,
                -7295279681564172225L,
                -3615038160445969046L,
                8410718429931517678L,
                -5657630810494540416L,
                3828283965174450898L,
                -5815160337416359378L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                -2922624065245945876L,
                -8560664607851832996L
            }).toString()), 0);
            return false;
        }
        // Application dialogs close first, then the editor closes its own and saves, and the
        // history entries tagged 3 are removed.
        AppContext.closeDialogs();
        arrangementView.closeDialogsAndSave();
        AppContext.trackList.removeEntries((byte)3);
        if(arrangementView.sequenceView.doc != null) {
            owner.saveTo(currentFile, new File(arrangementView.sequenceView.doc.getFileName()));
        }
        else {
            owner.saveTo(currentFile, null);
        }
        updateCursorTimes();
        return true;
    }

    /**
     * Lets the editor choose and open a file; on success refreshes the track names, visible,
     * sequence and selection times, removes the history entries tagged 3 and tells the owner. A
     * cancelled or failed choice changes nothing.
     */
    private void applyEdit() {
        if(!arrangementView.chooseAndOpenFile()) {
            return;
        }
        trackPanel.setTracks(arrangementView.sequenceView.doc.trackNames);
        updateTimeline();
        updateCursorTimes();
        updateSelectionTimes();
        AppContext.trackList.removeEntries((byte)3);
        updateCursorTimes();
        if(arrangementView.sequenceView.doc != null) {
            owner.saveTo(currentFile, new File(arrangementView.sequenceView.doc.getFileName()));
        }
        else {
            owner.saveTo(currentFile, null);
        }
    }

    /**
     * Used by the choose dialog, the recent-file items and attachEffect.
     */
    public final void openFile(File file) {
        // Does nothing when the view cannot open the file. The owner is told only while AppContext.state
        // is 3.
        if(!arrangementView.openFile(file)) {
            return;
        }
        // After a successful open, the same refresh as in applyEdit runs before the owner check.
        trackPanel.setTracks(arrangementView.sequenceView.doc.trackNames);
        updateTimeline();
        updateCursorTimes();
        updateSelectionTimes();
        AppContext.trackList.removeEntries((byte)3);
        updateCursorTimes();
        if(AppContext.state == 3) {
            if(arrangementView.sequenceView.doc != null) {
                owner.saveTo(currentFile, new File(arrangementView.sequenceView.doc.getFileName()));
            }
            else {
                owner.saveTo(currentFile, null);
            }
        }
    }

    /**
     * The editor saves with this object and the main menu; on failure an error dialog is shown and
     * the owner is not told.
     */
    private void saveFile() {
        if(!arrangementView.saveFile(this, toolbar)) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                8838836202332710144L,
                3622495103162899626L,
                2002062407095926632L,
                -4284996918786617334L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                -8031154164985789955L,
                2289369713419778762L
            }).toString()), 0);
            return;
        }
        if(arrangementView.sequenceView.doc != null) {
            owner.saveTo(currentFile, new File(arrangementView.sequenceView.doc.getFileName()));
        }
        else {
            owner.saveTo(currentFile, null);
        }
    }

    /**
     * Same as saveFile, but through the editor's saveFileAs.
     */
    private void saveFileAs() {
        if(!arrangementView.saveFileAs(this, toolbar)) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                8838836202332710144L,
                3622495103162899626L,
                2002062407095926632L,
                -4284996918786617334L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                -8031154164985789955L,
                2289369713419778762L
            }).toString()), 0);
            return;
        }
        if(arrangementView.sequenceView.doc != null) {
            owner.saveTo(currentFile, new File(arrangementView.sequenceView.doc.getFileName()));
        }
        else {
            owner.saveTo(currentFile, null);
        }
    }

    /**
     * Removes the tracks selected in the list from the document after recording them for undo.
     * Rows are first mapped to document tracks in place. The SelectionState holds each track's
     * name with ticks and velocities 0 and channels and durations 64. The entry is pushed only for
     * a document in a project; after a successful deleteTracks the views and track list are
     * refreshed and changed writes the document.
     */
    private void copySelectedTracks() {
        int[] selectedIndices = trackPanel.trackList.getSelectedIndices();
        if(selectedIndices != null && selectedIndices.length > 0) {
            for(int i = 0; i < selectedIndices.length; ++i) {
                selectedIndices[i] = toDocumentTrack(selectedIndices[i]);
            }
            SelectionState selectionState = new SelectionState(this);
            selectionState.names = new String[selectedIndices.length];
            selectionState.ticks = new int[selectedIndices.length];
            selectionState.velocities = new int[selectedIndices.length];
            selectionState.channels = new int[selectedIndices.length];
            selectionState.durations = new int[selectedIndices.length];
            for(int i = 0; i < selectedIndices.length; ++i) {
                selectionState.names[i] = (String) arrangementView.sequenceView.doc.trackNames.get(selectedIndices[i]);
                selectionState.ticks[i] = 0;
                selectionState.velocities[i] = 0;
                selectionState.channels[i] = 64;
                selectionState.durations[i] = 64;
            }
            if(arrangementView.sequenceView.doc != null && MidiProject.containsFile(arrangementView.sequenceView.doc.getFile())) {
                int projectIndex = MidiProject.indexOfFile(arrangementView.sequenceView.doc.getFile());
                if(projectIndex >= 0) {
                    int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
                    AppContext.trackList.pushEntry(new Object[] {
                        selectionState
                    }, Messages.lookupPath(new StringDecoder(new long[] {
                        1890194904544216988L,
                        -9059147726531336916L,
                        1359990872572226704L,
                        8230989474920266047L
                    }).toString()), (byte)3, selectedIndex);
                }
            }
            // When deleteTracks fails, nothing is refreshed or written.
            if(!arrangementView.sequenceView.doc.deleteTracks(selectedIndices)) {
                return;
            }
            arrangementView.sequenceView.refresh();
            arrangementView.beatCounterPanel.refresh();
            trackPanel.setTracks(arrangementView.sequenceView.doc.trackNames);
            changed();
            updateCursorTimes();
        }
        else {
            // No selected row shows an error dialog.
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                8610219108123171553L,
                8256062057575382614L,
                -1951000747300954890L,
                -4972486378665220047L,
                -8040762190232533755L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                -382633494368245208L,
                8850388515225493099L
            }).toString()), 0);
        }
    }

    /**
     * Maps a track list row to a document track. Without the channels-only filter rows and tracks
     * match. With it, tracks using a selected channel are counted and the one whose count equals
     * the row is returned; visible only advances for such tracks because && stops at false.
     * Example: usage no, yes, no, yes and row 1 give track 3. An unmatched row is returned
     * unchanged.
     */
    int toDocumentTrack(int listIndex) {
        if(!trackPanel.channelsOnly) {
            return listIndex;
        }
        int visible = -1;
        for(int track = 0; track < arrangementView.sequenceView.doc.trackNames.size(); ++track) {
            if(usesSelectedChannel(track) && ++visible == listIndex) {
                return track;
            }
        }
        return listIndex;
    }

    /**
     * Whether a channel selected in the channel list plays the track. A selected channel without
     * channel data counts as using every track.
     */
    private boolean usesSelectedChannel(int track) {
        // The outer loop stops at the first selected channel that proves use; each channel's
        // channels vector holds Integer track indices.
        boolean used = false;
        for(int channel = 0; channel < 16 && !used; ++channel) {
            if(trackPanel.channelList.isSelectedIndex(channel)) {
                if(arrangementView.sequenceView.doc.getChannel(channel) != null) {
                    Vector trackIndices = arrangementView.sequenceView.doc.getChannel(channel).channels;
                    for(int i = 0; i < trackIndices.size(); ++i) {
                        if(((Integer) trackIndices.get(i)).intValue() == track) {
                            used = true;
                        }
                    }
                }
                else {
                    used = true;
                }
            }
        }
        return used;
    }

    /**
     * Rebuilds the channel filter and the track list. In channels-only mode the selected channels
     * are used and an empty selection changes nothing; otherwise all sixteen channels 0 to 15 are
     * used.
     */
    private void refreshTrackList() {
        boolean channelsOnly = trackPanel.channelsOnly;
        int[] channels;
        if(channelsOnly) {
            channels = trackPanel.channelList.getSelectedIndices();
            if(channels == null || channels.length <= 0) {
                return;
            }
        }
        else {
            channels = new int[16];
            for(int i = 0; i < 16; ++i) {
                channels[i] = i;
            }
        }
        // The row selected before the rebuild is reselected afterwards, with -1 turned into 0.
        int selectedIndex = trackPanel.trackList.getSelectedIndex();
        if(arrangementView.sequenceView.doc != null) {
            arrangementView.sequenceView.doc.selectChannels(channels);
            arrangementView.sequenceView.refresh();
            // The beat counter's channel flags are all cleared and then set for the chosen
            // channels only; a channel number past the array is printed instead.
            for(int i = 0; i < arrangementView.beatCounterPanel.channelEnabled.length; ++i) {
                arrangementView.beatCounterPanel.channelEnabled[i] = false;
            }
            for(int i = 0; i < channels.length; ++i) {
                if(channels[i] < arrangementView.beatCounterPanel.channelEnabled.length) {
                    arrangementView.beatCounterPanel.channelEnabled[channels[i]] = true;
                }
                else {
                    System.out.println(new StringDecoder(new long[] {
                        -6313541075553841398L,
                        4146332869000443924L,
                        1282173950472159559L,
                        -901557291566860354L,
                        5120057633497537545L,
                        -2127334237337566839L,
                        -2216086902400379831L,
                        -9118574659754223566L,
                        -6106471980015457504L
                    }).toString());
                }
            }
            arrangementView.beatCounterPanel.refresh();
        }
        if(arrangementView.sequenceView.doc != null) {
            Vector trackNames = new Vector(arrangementView.sequenceView.doc.trackNames);
            // Rows are removed from the end so the indices still to be checked keep matching
            // document track numbers, which usesSelectedChannel expects.
            for(int track = trackNames.size() - 1; track >= 0; --track) {
                if(!usesSelectedChannel(track) && channelsOnly) {
                    trackNames.remove(track);
                }
            }
            trackPanel.trackList.setListData(trackNames);
            if(selectedIndex < 0) {
                selectedIndex = 0;
            }
            // A selection is set only when at least one row remains.
            if(trackNames.size() > 0) {
                trackPanel.trackList.setSelectedIndex(selectedIndex);
            }
        }
    }

    /**
     * Asks for a new track's settings and adds it to the sequence; without a document or sequence
     * an error dialog is shown. The dialog starts on the first channel without tracks and a
     * default name numbered one past the current track count, e.g. 5 when four tracks exist. An
     * undo entry is pushed for a document in a project, then the editor adds the track and the
     * list is refreshed.
     */
    private void addTrack() {
        if(arrangementView.sequenceView.doc == null || arrangementView.sequenceView.doc.getSequence() == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {
                5565178407448409626L,
                1110239380612209460L,
                2985179217457048550L,
                -529059588580000153L,
                -6338215128163688590L
            }).toString()), Messages.lookupPath(new StringDecoder(new long[] {
                -5555602376616165261L,
                -8773342508034968592L
            }).toString()), 0);
            return;
        }
        TrackEditDialog trackEditDialog = new TrackEditDialog(false);
        trackEditDialog.setModal(true);
        trackEditDialog.setLocationRelativeTo(AppContext.mainFrame);
        if(arrangementView.sequenceView.doc != null) {
            int channel;
            // Channel 9 is passed over by stepping from 9 to 10 inside the body. Example: channels
            // 0 to 8 taken and 10 free: the loop moves from 9 to 10 and stops there. If every
            // checked channel is taken the loop ends at 16, which becomes 0.
            for(channel = 0; channel < 16; channel++) {
                // channel 9 is skipped
                if(channel == 9) {
                    channel++;
                }
                if(arrangementView.sequenceView.doc.getChannel(channel) == null || arrangementView.sequenceView.doc.getChannel(channel).channels.size() == 0) {
                    break;
                }
            }
            if(channel == 16) {
                channel = 0;
            }
            if(channel < 0 || channel > 15) {
                System.out.println(new StringDecoder(new long[] {
                    4484313597376171128L,
                    7142478167124438076L,
                    9139600723567081720L,
                    -5214225426010638919L,
                    8216016619811677861L,
                    5883591815330355677L,
                    167696320252960521L,
                    3598094591750343740L,
                    4176114190567311218L
                }).toString());
                channel = 0;
            }
            trackEditDialog.channelCombo.setSelectedIndex(channel);
            if(channel == 9 && trackEditDialog.trackIndices != null) {
                trackEditDialog.trackCombo.setSelectedIndex(trackEditDialog.trackIndices.length - 1);
                trackEditDialog.trackCombo.setEnabled(false);
            }
            trackEditDialog.setTrackName(Messages.lookupPath(new StringDecoder(new long[] {
                -2758510540620128223L,
                -4514923735844795925L
            }).toString()) + new StringDecoder(new long[] {
                718278892405508752L,
                -6161099701606420613L
            }).toString() + Integer.toString(arrangementView.sequenceView.doc.trackNames.size() + 1));
        }
        else {
            trackEditDialog.setTrackName(Messages.lookupPath(new StringDecoder(new long[] {
                -2758510540620128223L,
                -4514923735844795925L
            }).toString()) + new StringDecoder(new long[] {
                211431575138131421L,
                1509620861324569503L
            }).toString());
        }
        trackEditDialog.setVisible(true);
        if(trackEditDialog.confirmed) {
            if(arrangementView.sequenceView.doc != null && MidiProject.containsFile(arrangementView.sequenceView.doc.getFile())) {
                int projectIndex = MidiProject.indexOfFile(arrangementView.sequenceView.doc.getFile());
                if(projectIndex >= 0) {
                    // The entry records the track count taken before the track is added.
                    HolderState holderState = new HolderState(this);
                    holderState.trackIndices = new int[1];
                    holderState.trackIndices[0] = arrangementView.sequenceView.doc.getSequence().getTracks().length;
                    Object[] states = {
                        holderState
                    };
                    int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
                    AppContext.trackList.pushEntry(states, Messages.lookupPath(new StringDecoder(new long[] {
                        1650208411655565947L,
                        -4359938188567746253L,
                        7016020026852692501L
                    }).toString()), (byte)3, selectedIndex);
                }
            }
            String name = trackEditDialog.nameField.getText();
            int channel = trackEditDialog.channelCombo.getSelectedIndex();
            // The program comes from the track combo; its last entry and a dialog without
            // trackIndices both give 0.
            int program;
            if(trackEditDialog.trackIndices == null) {
                program = 0;
            }
            else {
                int selected = trackEditDialog.trackCombo.getSelectedIndex();
                if(selected == trackEditDialog.trackIndices.length - 1) {
                    selected = 0;
                }
                program = selected;
            }
            // Velocity and duration spinners are read as Integer values.
            int velocity = (Integer) trackEditDialog.velocitySpinner.getValue();
            if(!arrangementView.addTrack(name, channel, program, velocity, ((Integer) trackEditDialog.durationSpinner.getValue()).intValue())) {
                return;
            }
            trackPanel.setTracks(arrangementView.sequenceView.doc.trackNames);
            updateCursorTimes();
        }
    }

    /**
     * Channel list selection changes rebuild the filtered track list and repaint the keyboard
     * panel.
     */
    @Override
    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        if(listSelectionEvent.getSource() == trackPanel.channelList) {
            refreshTrackList();
            arrangementView.keyboardPanel.repaint();
        }
    }

    /**
     * Scales tempo by old over new resolution before storing the new value, then updates the
     * control panel, ticks only the given item among the six main menu items and redraws. Example:
     * going from 4 to 16 multiplies tempo by 0.25.
     */
    private void setResolution(int resolution, ResolutionItem item) {
        Metrics.tempo *= ((double)Metrics.resolution) / resolution;
        Metrics.resolution = resolution;
        arrangementView.controlPanel.update();
        toolbar.resolution1Item.setState(false);
        toolbar.resolution2Item.setState(false);
        toolbar.resolution4Item.setState(false);
        toolbar.resolution8Item.setState(false);
        toolbar.resolution16Item.setState(false);
        toolbar.resolution32Item.setState(false);
        item.setState(true);
        arrangementView.sequenceView.refresh();
    }

    /**
     * currentFile is what every owner.saveTo call passes first.
     */
    @Override
    public final void setText(String file) {
        currentFile = file;
    }

    @Override
    public final String getText() {
        return currentFile;
    }

    /**
     * Only stores the value; nothing in this class branches on mode.
     */
    @Override
    public final void setCode(int n) {
        mode = n;
    }

    /**
     * Second name for updateVisibleTimes, called after zooms and opens.
     */
    final void updateTimeline() {
        updateVisibleTimes();
    }

    /**
     * Second name for updateTimes, called after edits to refresh sequence start, end and length.
     */
    final void updateCursorTimes() {
        updateTimes();
    }

    // The main window's names for members of this view.

    final void attachEffect(File file) {
        openFile(file);
    }

    /**
     * Returns confirmSaveAll's codes unchanged: 0 when done, 1 when a copy or save failed, -1 when
     * cancelled.
     */
    public static int confirmDiscard(boolean checkValid) {
        return confirmSaveAll(checkValid);
    }

    final void updateToggleSnap() {
        updateSelectionTimes();
    }

    final void updateToggleSolo() {
        updateTimes();
    }
}
