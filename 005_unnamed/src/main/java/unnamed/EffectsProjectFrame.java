package unnamed;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.EffectPanelInterface;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JViewport;

/**
 * The loop view (mode 2): the sample browser on the left, the track editor (row headers and loop
 * tracks) on the right, a mixer of Layout.loopTrackCount tracks and the view's menu. Every change is written
 * at once to the loop's working file (changed); undo entries carry tag 2. The whole loop is one
 * record (setWriter/read), used for loop files, for the loop section of a project file and by
 * loop clips on the session timeline (AppContext.output).
 */
public final class EffectsProjectFrame extends SavedState
        implements ActionListener, RecordingOutput, DataSource, InfoPanel, AutoSaveListener, EntryStore,
                   MouseListener, ProjectListener {

    public LoopMenu menu;
    public AudioBrowserPanel leftPanel;
    public TrackEditorPanel trackView;
    public TrackPlayer engine;
    public AudioFormat audioFormat;
    /** The loop's working file, or null before the first loop is made or opened. */
    public File file;
    /** Licensee name and edition, as the licence check reports them. */
    String title;
    int mode;
    /** The loop's description, stored in loop files from version 4.0. */
    String label2;
    private Vector markers;
    private FileCallback owner;
    private boolean selecting;
    /** Set while a loop is read or cleared, so the partial state is not written out. */
    private boolean loading;

    public EffectsProjectFrame(ActionListener frame, FileCallback owner) {
        engine = new TrackPlayer(Layout.loopTrackCount, this);
        engine.allocateBuffers(SessionSettings.outputBufferCount, SessionSettings.outputBufferBytes, SessionSettings.eventWindowCount,
                SessionSettings.eventWindowSeconds, SessionSettings.inputBufferBytes);
        engine.setMode((byte) 2);
        audioFormat = new AudioFormat(44100.0f, 16, 2, true, false);

        menu = new LoopMenu();
        AbstractButton[] own = { menu.newItem, menu.openItem, menu.saveItem, menu.saveAsItem, menu.mixdownItem,
                menu.descriptionItem, menu.menu, menu.importItem, menu.propertiesItem, menu.clearTrackItem,
                menu.moveTrackUpItem, menu.moveTrackDownItem, menu.muteItem, menu.soloItem, menu.volumeItem,
                menu.panItem, menu.addClipItem, menu.removeClipItem, menu.clipPositionItem, menu.editMarkerItem,
                menu.addMarkerItem, menu.removeMarkerItem, menu.markerListItem, menu.editEffectItem,
                menu.removeEffectItem, menu.moveEffectUpItem, menu.moveEffectDownItem, menu.ratioItem,
                menu.ratioAltItem, menu.reverseWaveItem, menu.timingItem, menu.playItem, menu.pauseItem,
                menu.stopItem };
        for (AbstractButton item : own)
            item.addActionListener(this);
        AbstractButton[] program = { menu.closeItem, menu.deleteItem, menu.editItem, menu.moveItem, menu.saveChainItem,
                menu.loadChainItem, menu.optionsItem, menu.folderItem, menu.selectItem, menu.cutItem, menu.copyItem,
                menu.pasteItem2, menu.zoomItem, menu.snapItem, menu.trackItem, menu.modeItem, menu.infoItem };
        for (AbstractButton item : program)
            item.addActionListener(frame);
        menu.addMenuItem(this);

        leftPanel = new AudioBrowserPanel();
        leftPanel.addTreeMouseListener(this);

        markers = new Vector(0);
        trackView = new TrackEditorPanel(engine, this, this, this, this, this, this);
        for (int i = 0; i < Layout.loopTrackCount; i++)
            trackView.rows.rows[i].setEffects(engine.getTrack(i).effects, 0);
        // The row headers have no scroll bar of their own; they follow the tracks.
        trackView.waveView.scrollPane.getVerticalScrollBar().addAdjustmentListener(e ->
                ((JViewport) trackView.rows.rowHost.getParent()).setViewPosition(new Point(0, e.getValue())));

        // Nobody else sets it; the panels read the selected track through it.
        AppContext.primarySource = this;

        model.buttons.addListener(frame);
        model.transport.addListener(this);

        level = 250;
        file = null;
        title = null;
        mode = 3;
        label2 = "";
        this.owner = owner;
        // Like the MIDI view, the view starts on a fresh working file, so edits have a project
        // to be recorded in.
        makeLoopFile();
    }

    // ---- RecordingOutput ----

    @Override
    public final void setOutputFile(File file) {
        this.file = file;
    }

    @Override
    public final File getOutputFile() {
        return file;
    }

    /**
     * Writes the whole loop: version, description, mixer, view state and tempo spinner, the rows,
     * the tracks, the markers and the loop timing (the order ClipTrack reads).
     */
    @Override
    public final boolean setWriter(WriteInterface writer) {
        if (!DoubleProbe.writeCheck(writer))
            return false;
        try {
            writer.writeString(label2);
        }
        catch (IOException e) {
            System.out.println("EffectsProjectFrame.setWriter: " + e);
            return false;
        }
        if (!engine.writeTo(writer) || !super.setWriter(writer) || !leftPanel.saveTempo(writer))
            return false;
        for (int i = 0; i < Layout.loopTrackCount; i++)
            if (!trackView.rows.rows[i].writeTo(writer))
                return false;
        for (int i = 0; i < Layout.loopTrackCount; i++)
            if (!getTrack(i).writeTo(writer))
                return false;
        if (!trackView.waveView.markers.writeTo(writer))
            return false;
        return Recording.getTiming().writeTo(writer);
    }

    /**
     * Reads what setWriter writes. The caller's DoubleProbe.checkValue is put back afterwards.
     */
    @Override
    public final boolean read(ReadInterface reader) {
        double check = DoubleProbe.checkValue;
        loading = true;
        try {
            return readLoop(reader);
        }
        finally {
            loading = false;
            DoubleProbe.checkValue = check;
        }
    }

    private boolean readLoop(ReadInterface reader) {
        if (!DoubleProbe.readCheck(reader))
            return false;
        label2 = "";
        try {
            if (DoubleProbe.checkValue >= 4.0)
                label2 = reader.readString();
        }
        catch (IOException | ClassNotFoundException e) {
            System.out.println("EffectsProjectFrame.read: " + e);
            return false;
        }
        if (!engine.readFrom(reader) || !super.read(reader) || !leftPanel.loadTempo(reader))
            return false;
        for (int i = 0; i < Layout.loopTrackCount; i++)
            if (!trackView.rows.rows[i].readFrom(reader))
                return false;
        // The clips read below are registered anew; the ones they replace leave the mixer.
        for (int i = 0; i < Layout.loopTrackCount; i++)
            for (int j = 0; j < getTrack(i).clips.size(); j++)
                engine.getTrack(i).removePlayer(getTrack(i).getClip(j).clip);
        for (int i = 0; i < Layout.loopTrackCount; i++)
            if (!getTrack(i).readFrom(reader))
                return false;
        if (!trackView.waveView.markers.readFrom(reader))
            return false;
        TimingSettings timing = new TimingSettings();
        if (!timing.readFrom(reader))
            return false;
        trackView.waveView.timeline.setModel(timing);
        for (int i = 0; i < Layout.loopTrackCount; i++) {
            trackView.rows.rows[i].setEffects(engine.getTrack(i).effects, 0);
            trackView.waveView.getPanel(i).clipCount = i;
        }
        for (int i = 0; i < Layout.loopTrackCount; i++)
            trackView.waveView.setRowSoloed(i, trackView.rows.rows[i].soloEnabled);
        setIndex(0);
        trackView.revalidate();
        trackView.repaint();
        return true;
    }

    // ---- DataSource: the selected track ----

    @Override
    public final int count() {
        return trackView.waveView.activeTrack;
    }

    @Override
    public final void setIndex(int index) {
        trackView.waveView.setActiveTrack(index);
        menu.soloItem.setState(trackView.rows.rows[index].soloEnabled);
        menu.muteItem.setState(trackView.rows.rows[index].muteEnabled);
    }

    @Override
    public final Object getValue(int index) {
        return trackView.waveView.getPanel(index);
    }

    public final Recording getTrack(int index) {
        return trackView.waveView.getPanel(index);
    }

    // ---- InfoPanel: the licence holder ----

    @Override
    public final void setText(String text) {
        title = text;
    }

    @Override
    public final String getText() {
        return title;
    }

    @Override
    public final void setCode(int code) {
        mode = code;
    }

    // ---- AutoSaveListener: write the working file at once ----

    /**
     * Writes the loop to its working file, as SequenceEditor.changed does for a MIDI file: an up to
     * date project with a target gets a new unique name; the project is marked modified and the
     * owner told.
     */
    @Override
    public final void changed() {
        if (file == null || loading)
            return;
        int projectIndex = MidiProject.indexOfFile(file);
        if (projectIndex < 0)
            return;
        File saved = file;
        if (MidiProject.getProject(projectIndex).isUpToDate() && MidiProject.getProject(projectIndex).getTargetFile() != null)
            saved = new File(MidiProject.buildUniqueName(file.getPath(), true));
        if (!writeLoop(saved))
            return;
        if (MidiProject.getProject(projectIndex).isUpToDate()) {
            MidiProject.getProject(projectIndex).setSourceFile(saved);
            MidiProject.getProject(projectIndex).setOutputFile(saved);
        }
        File old = file;
        if (!saved.getPath().equals(old.getPath())) {
            file = saved;
            MidiProject.converter.moveFile(old, saved);
        }
        int updated = MidiProject.indexOfFile(file);
        if (updated < 0)
            return;
        MidiProject.getProject(updated).setModified(true);
        owner.saveTo(title, file);
    }

    private boolean writeLoop(File target) {
        try (SerialStringWriter out = new SerialStringWriter(new FileOutputStream(target))) {
            if (!setWriter(out))
                return false;
            out.flush();
            return true;
        }
        catch (IOException e) {
            System.out.println("EffectsProjectFrame.writeLoop: " + e);
            return false;
        }
    }

    // ---- EntryStore: the marker line ----

    @Override
    public final void setDirty(boolean modify) {
        changed();
    }

    @Override
    public final void addItem(LabelledMarker item) {
        markers.add(item);
    }

    @Override
    public final Vector getItems() {
        return markers;
    }

    @Override
    public final void removeItem(LabelledMarker item) {
        markers.remove(item);
    }

    @Override
    public final boolean isDirty() {
        return true;
    }

    // ---- ProjectListener and the calls MainFrame makes when the view is shown ----

    @Override
    public final void updateVisibleTimes() {
        trackView.revalidate();
    }

    @Override
    public final void updateTimes() {
        trackView.waveView.content.repaint();
    }

    /** Resyncs the solo check item with the selected row. */
    public final void updateToggleSnap() {
        menu.soloItem.setState(trackView.rows.rows[count()].soloEnabled);
    }

    /** Resyncs the mute check item with the selected row. */
    public final void updateToggleSolo() {
        menu.muteItem.setState(trackView.rows.rows[count()].muteEnabled);
    }

    // ---- loop files ----

    /**
     * Opens a loop file (from the session, a loop clip or the program's open): reads it, makes it
     * the working file and clears this view's undo entries.
     */
    public final void attachEffect(File loop) {
        stopPlayback();
        double check = DoubleProbe.checkValue;
        try (StringObjectInputStream in = new StringObjectInputStream(new FileInputStream(loop))) {
            if (!read(in)) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The loop file could not be read."),
                        Messages.lookupPath("Open loop"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        catch (IOException e) {
            System.out.println("EffectsProjectFrame.attachEffect: " + e);
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The loop file could not be read."),
                    Messages.lookupPath("Open loop"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        finally {
            DoubleProbe.checkValue = check;
        }
        file = loop;
        AppContext.trackList.removeEntries((byte) 2);
        if (AppContext.state == 2)
            owner.saveTo(title, file);
    }

    /** Starts a new, empty loop in the loop folder and registers it as a project. */
    private void newLoop() {
        stopPlayback();
        loading = true;
        super.reset((byte) 2);
        engine.reset();
        for (int i = 0; i < Layout.loopTrackCount; i++) {
            EffectEditorPanel header = trackView.rows.rows[i];
            header.setGain(0.0f, true);
            header.setPan(0.0f, true);
            header.lastGain = 0.0f;
            header.lastPan = 0.0f;
            header.muteEnabled = false;
            header.dryButton.setOn(false);
            if (header.soloEnabled)
                header.toggleSolo();
            getTrack(i).reset();
            trackView.waveView.setRowSoloed(i, false);
            header.setEffects(engine.getTrack(i).effects, 0);
        }
        trackView.waveView.markers.setPieces(new Vector(0), false, true);
        loading = false;
        trackView.waveView.timeline.rebuild();
        label2 = "";
        makeLoopFile();
        setIndex(0);
        owner.saveTo(title, file);
    }

    /** Writes the loop to a new file in the loop folder and registers it as a project. */
    private void makeLoopFile() {
        String folder = SessionSettings.loopFolder;
        if (!folder.endsWith(File.separator))
            folder += File.separator;
        new File(folder).mkdirs();
        File made = new File(folder + "loop" + LoopFileFilter.suffix());
        for (int i = 2; made.exists(); i++)
            made = new File(folder + "loop " + i + LoopFileFilter.suffix());
        if (!writeLoop(made))
            return;
        file = made;
        MidiProject.converter.convert(made, made, null, 0.0f, 0.0f, null, null, false, false, true, false);
    }

    private void openLoop() {
        JFileChooser chooser = new JFileChooser(SessionSettings.loopExportFolder);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new LoopFileFilter());
        if (chooser.showOpenDialog(AppContext.mainFrame) != JFileChooser.APPROVE_OPTION)
            return;
        SessionSettings.loopExportFolder = chooser.getSelectedFile().getParent();
        MidiProject.converter.convert(chooser.getSelectedFile(), chooser.getSelectedFile(), null, 0.0f, 0.0f,
                null, null, true, true, false, false);
    }

    /** Copies the working file onto the loop's target, or asks for one. */
    private void saveLoop() {
        int index = file == null ? -1 : MidiProject.indexOfFile(file);
        if (index < 0 || MidiProject.getProject(index).getTargetFile() == null) {
            saveLoopAs();
            return;
        }
        if (!MidiProject.getProject(index).copySourceToTarget(false))
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The loop could not be saved."),
                    Messages.lookupPath("Save loop"), JOptionPane.ERROR_MESSAGE);
        owner.saveTo(title, file);
    }

    private void saveLoopAs() {
        int index = file == null ? -1 : MidiProject.indexOfFile(file);
        if (index < 0)
            return;
        JFileChooser chooser = new JFileChooser(SessionSettings.loopExportFolder);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new LoopFileFilter());
        if (chooser.showSaveDialog(AppContext.mainFrame) != JFileChooser.APPROVE_OPTION)
            return;
        File target = chooser.getSelectedFile();
        if (!new LoopFileFilter().accept(target))
            target = new File(target.getPath() + LoopFileFilter.suffix());
        if (target.exists() && JOptionPane.showConfirmDialog(AppContext.mainFrame,
                Messages.lookupPath("The file exists. Overwrite it?"), Messages.lookupPath("Save loop"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        SessionSettings.loopExportFolder = target.getParent();
        File old = file;
        if (!MidiProject.getProject(index).saveTo(target))
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The loop could not be saved."),
                    Messages.lookupPath("Save loop"), JOptionPane.ERROR_MESSAGE);
        file = MidiProject.getProject(index).getSourceFile();
        if (old.equals(MidiProject.getProject(index).getOutputFile()))
            MidiProject.getProject(index).setOutputFile(file);
        if (!file.getPath().equals(old.getPath()))
            MidiProject.converter.moveFile(old, file);
        SessionSettings.addRecentPlugin(target);
        menu.addMenuItem(this);
        owner.saveTo(title, file);
    }

    /**
     * Offers to save every loop project that is not up to date (only those the converter accepts
     * when checkValid is set). Returns 0 when done, 1 when a save failed and -1 when cancelled.
     */
    public static int removeSelectedFiles(boolean checkValid) {
        LoopFileFilter filter = new LoopFileFilter();
        for (int i = 0; i < MidiProject.projects.size(); i++) {
            MidiProject project = MidiProject.getProject(i);
            if (!filter.accept(project.getSourceFile()) || project.isUpToDate()
                    || (checkValid && !MidiProject.converter.isValid(project.getSourceFile().getPath())))
                continue;
            File shown = project.getTargetFile() != null ? project.getTargetFile() : project.getSourceFile();
            int choice = JOptionPane.showConfirmDialog(AppContext.mainFrame,
                    Messages.lookupPath("Save changes to the loop") + ' ' + shown.getName() + '?',
                    Messages.lookupPath("Save loop"), JOptionPane.YES_NO_CANCEL_OPTION);
            if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION)
                return -1;
            if (choice != JOptionPane.YES_OPTION)
                continue;
            if (project.getTargetFile() != null) {
                if (!project.copySourceToTarget(true))
                    return 1;
                continue;
            }
            JFileChooser chooser = new JFileChooser(SessionSettings.loopExportFolder);
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.addChoosableFileFilter(filter);
            if (chooser.showSaveDialog(AppContext.mainFrame) != JFileChooser.APPROVE_OPTION)
                return -1;
            File target = chooser.getSelectedFile();
            if (!filter.accept(target))
                target = new File(target.getPath() + LoopFileFilter.suffix());
            if (!project.saveTo(target))
                return 1;
        }
        return 0;
    }

    private void mixdown() {
        JFileChooser chooser = new JFileChooser(SessionSettings.workFolder);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showSaveDialog(AppContext.mainFrame) != JFileChooser.APPROVE_OPTION)
            return;
        stopPlayback();
        SaveFileTask task = new SaveFileTask(this);
        task.path = chooser.getSelectedFile().getPath();
        ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, task);
        task.sourceClip = progress;
        progress.setLocationRelativeTo(trackView);
        progress.setModal(true);
        progress.setTitle(Messages.lookupPath("Mix down"));
        progress.setVisible(true);
    }

    private void editDescription() {
        String text = (String) JOptionPane.showInputDialog(AppContext.mainFrame, Messages.lookupPath("Loop description"),
                Messages.lookupPath("Loop description"), JOptionPane.PLAIN_MESSAGE, null, null, label2);
        if (text != null && !text.equals(label2)) {
            label2 = text;
            changed();
        }
    }

    // ---- undo ----

    /** Records an undo entry of this view when the working file belongs to a project. */
    private void record(Object[] items, String label) {
        if (file == null || !MidiProject.containsFile(file))
            return;
        int index = MidiProject.indexOfFile(file);
        if (index >= 0)
            AppContext.trackList.pushEntry(items, Messages.lookupPath(label), (byte) 2,
                    MidiProject.getProject(index).getSelectedIndex());
    }

    private void undo() {
        int index = file == null ? -1 : MidiProject.indexOfFile(file);
        if (index >= 0)
            AppContext.trackList.undo((byte) 2, MidiProject.getProject(index).getSelectedIndex());
    }

    // ---- tracks ----

    /** Toggles the row's solo flag (shown by the wet button), with undo. */
    final void toggleSolo(int row) {
        record(new Object[] { new IntValueSerializer(this, row) }, "Solo");
        trackView.rows.findRow(row).toggleSolo();
        trackView.waveView.setRowSoloed(row, trackView.rows.findRow(row).soloEnabled);
        menu.soloItem.setState(trackView.rows.findRow(row).soloEnabled);
        setIndex(row);
        changed();
    }

    /** Toggles the row's mute flag (shown by the dry button): its clips stay silent. */
    final void toggleMute(int row) {
        EffectEditorPanel header = trackView.rows.findRow(row);
        header.muteEnabled = !header.muteEnabled;
        header.dryButton.setOn(header.muteEnabled);
        Recording track = getTrack(row);
        for (int i = 0; i < track.clips.size(); i++)
            ((AudioPanel) track.clips.get(i)).setLoopEnabled(header.muteEnabled);
        menu.muteItem.setState(header.muteEnabled);
        setIndex(row);
        changed();
    }

    /** Puts a wave from the sample browser on the selected track. Unlicensed: tracks 0 to 2 only. */
    private void loadFromBrowser(File wave) {
        int track = count();
        if (!trackView.readMetadata() && track >= 3) {
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath("Without a licence only the first three tracks take waves."),
                    Messages.lookupPath("Insert wave"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        record(waveRecord(track), "Insert wave");
        trackView.waveView.loadFile(wave, track);
        changed();
    }

    /**
     * The undo record of a track's wave, as ExportTask makes it: one TrackSlot per clip, which
     * takes the clip's stream off the mixer track, then the wave, which reads its clips back.
     */
    private Object[] waveRecord(int track) {
        Object[] items = new Object[getTrack(track).clips.size() + 1];
        for (int i = 0; i < items.length - 1; i++) {
            TrackSlot slot = new TrackSlot();
            slot.clip = getTrack(track).getClip(i);
            slot.entry = engine.getTrack(track);
            items[i] = slot;
        }
        items[items.length - 1] = getTrack(track);
        return items;
    }

    // ---- effects ----

    /** Adds an effect from the plug-in menus to the selected track and opens its dialog. */
    private void createEffect(int effectCode) {
        int track = count();
        try {
            EffectDescriptor descriptor = (EffectDescriptor) MidiProject.history.get(effectCode);
            Object effect = descriptor.effectConstructor.newInstance((Object[]) null);
            ((EffectInterface) effect).setLanguage((String) Messages.files.elementAt(Messages.matchIndex));
            Object panel = descriptor.panelConstructor.newInstance(new Object[] { effect, engine.format });
            EffectSlot slot = new EffectSlot((EffectInterface) effect, descriptor);
            slot.setPanel((EffectPanelInterface) panel);
            insertEffect(slot);
            openEffectDialog(track, slot, true);
        }
        catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            System.out.println("EffectsProjectFrame.createEffect: " + e);
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The effect could not be created."),
                    Messages.lookupPath("Add effect"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Appends the effect to the selected track, with undo. */
    final void insertEffect(EffectSlot slot) {
        int track = count();
        record(new Object[] { new RemoveItemCommand(this, track, engine.getTrack(track).effects.size()) },
                "Add effect");
        addEffect(slot);
        changed();
    }

    /** Appends the effect to the selected track and selects it in the row. */
    public final void addEffect(EffectSlot slot) {
        int track = count();
        engine.setEffect(slot, track);
        trackView.rows.rows[track].setEffects(engine.getTrack(track).effects, engine.getTrack(track).effects.size() - 1);
    }

    private void openEffectDialog(int track, EffectSlot slot, boolean loadPreset) {
        String[] names = null;
        if (slot.getEffect().allowsSideChaining()) {
            names = new String[Layout.loopTrackCount];
            for (int i = 0; i < Layout.loopTrackCount; i++)
                names[i] = trackView.rows.rows[i].name;
        }
        EffectDialog dialog = new EffectDialog(AppContext.mainFrame, trackView.rows.rows[track].name, slot, names, null,
                trackView.rows.rows[track].effectSelector, loadPreset, 0);
        dialog.setLocationRelativeTo(AppContext.mainFrame);
        dialog.setVisible(true);
        AppContext.openDialogs.add(dialog);
    }

    private int selectedEffect(int track) {
        int index = trackView.rows.rows[track].effectSelector.getSelectedIndex();
        return index >= 0 && index < engine.getTrack(track).effects.size() ? index : -1;
    }

    private void editEffect(int track) {
        int index = selectedEffect(track);
        if (index < 0)
            return;
        EffectSlot slot = (EffectSlot) engine.getTrack(track).effects.get(index);
        for (int i = 0; i < AppContext.openDialogs.size(); i++)
            if (AppContext.openDialogs.get(i) instanceof EffectDialog && ((EffectDialog) AppContext.openDialogs.get(i)).effect == slot)
                return;
        try {
            slot.setPanel((EffectPanelInterface) slot.getDescriptor().panelConstructor.newInstance(
                    new Object[] { slot.getEffect(), engine.format }));
        }
        catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            System.out.println("EffectsProjectFrame.editEffect: " + e);
            return;
        }
        openEffectDialog(track, slot, false);
        changed();
    }

    private void removeEffect(int track) {
        int index = selectedEffect(track);
        if (index < 0)
            return;
        EffectSlot slot = (EffectSlot) engine.getTrack(track).effects.get(index);
        record(new Object[] { new InsertItemCommand(this, track, index, slot) }, "Remove effect");
        if (slot.getPanel() != null && ((JComponent) slot.getPanel()).getRootPane() != null
                && ((JComponent) slot.getPanel()).getRootPane().getParent() instanceof JDialog)
            ((JDialog) ((JComponent) slot.getPanel()).getRootPane().getParent()).dispose();
        engine.getTrack(track).effects.remove(index);
        trackView.rows.rows[track].setEffects(engine.getTrack(track).effects, Math.max(index - 1, 0));
        changed();
    }

    /** Swaps the effect with the one before it; the selection follows it. */
    final void moveEffectUp(int track, int index) {
        Vector effects = engine.getTrack(track).effects;
        if (index <= 0 || index >= effects.size())
            return;
        Object moved = effects.get(index);
        effects.set(index, effects.get(index - 1));
        effects.set(index - 1, moved);
        trackView.rows.rows[track].setEffects(effects, index - 1);
        changed();
    }

    /** Swaps the effect with the one after it; the selection follows it. */
    final void moveEffectDown(int track, int index) {
        Vector effects = engine.getTrack(track).effects;
        if (index < 0 || index >= effects.size() - 1)
            return;
        Object moved = effects.get(index);
        effects.set(index, effects.get(index + 1));
        effects.set(index + 1, moved);
        trackView.rows.rows[track].setEffects(effects, index + 1);
        changed();
    }

    /** Shows the selected effect's dry and wet levels in the row. */
    private void selectEffect(int track) {
        int index = selectedEffect(track);
        if (index < 0)
            return;
        EffectEditorPanel header = trackView.rows.rows[track];
        EffectSlot slot = (EffectSlot) engine.getTrack(track).effects.get(index);
        selecting = true;
        header.setEffects(engine.getTrack(track).effects, index);
        selecting = false;
        header.setDry(slot.getDry(), true);
        header.setWet(slot.getWet(), true);
        header.lastDry = slot.getDry();
        header.lastWet = slot.getWet();
        setIndex(track);
    }

    // ---- the wave processing jobs on the selected track ----

    private void runOnWave(ExportTask task, Runnable job, String caption) {
        int track = count();
        if (getTrack(track).file == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("The track holds no wave."),
                    Messages.lookupPath(caption), JOptionPane.ERROR_MESSAGE);
            return;
        }
        task.index = track;
        ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, job);
        task.progress = progress;
        progress.setLocationRelativeTo(trackView);
        progress.setModal(true);
        progress.setTitle(Messages.lookupPath(caption));
        progress.setVisible(true);
        changed();
    }

    // ---- tempo and time signature ----

    private void editTiming() {
        ZoomDialog dialog = new ZoomDialog(false, Recording.getTiming(), false, true);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(trackView);
        dialog.setVisible(true);
        if (dialog.accepted && !Recording.getTiming().isSameAs(dialog.value))
            setTiming(dialog.value);
    }

    /** Gives the loop a new tempo and time signature, with undo; clip times scale with the tempo. */
    final void setTiming(TimingSettings value) {
        DisplayStateSerializer undo = new DisplayStateSerializer(this);
        undo.state.copyFrom(Recording.getTiming());
        record(new Object[] { undo }, "Tempo");
        for (int i = 0; i < Layout.loopTrackCount; i++)
            getTrack(i).updateScale(value);
        Recording.getTiming().copyFrom(value);
        trackView.waveView.timeline.setModel(value);
        resetAutomationA();
        resetAutomationB();
        resetAutomationC();
        changed();
    }

    /** Puts the play cursor back to the start. */
    final void resetAutomationA() {
        trackView.waveView.setCursor(0.0);
    }

    /** Selects the first step of the step bar. */
    final void resetAutomationB() {
        trackView.waveView.timeline.setSelected(0);
    }

    /** Lays the tracks out again for the new time axis. */
    final void resetAutomationC() {
        trackView.waveView.content.revalidate();
        trackView.waveView.content.repaint();
    }

    // ---- playback ----

    private void play() {
        if (engine.playing) {
            engine.paused = false;
            menu.setPlaying();
            model.transport.setPlaying(false, false);
            return;
        }
        engine.seek(0.0);
        if (!engine.start2(Recording.getTotalLength(), true, menu.loopItem.getState(), false)) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath("Playback could not start."),
                    Messages.lookupPath("Play"), JOptionPane.ERROR_MESSAGE);
            stopPlayback();
            return;
        }
        menu.setPlaying();
        model.transport.setPlaying(false, false);
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new UpdateTimerTask(this), 0L, 100L);
        }
    }

    private void pause() {
        engine.paused = true;
        menu.setPaused();
        model.transport.setPaused();
    }

    /** Stops the engine and the playback timer. */
    final void stopPlayback() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (engine.playing)
            engine.stopPlayback();
        engine.paused = false;
        menu.setStopped();
        model.transport.setStopped();
    }

    /** Moves the cursor and the step bar to the playback time in milliseconds. */
    final void seekTo(long milliseconds) {
        double seconds = milliseconds / 1000.0;
        trackView.waveView.setCursor(seconds);
        model.state.setTime(seconds);
        double step = Recording.getTotalLength() / Recording.getSampleCount();
        int index = (int) (seconds / step);
        if (index >= 0 && index < trackView.waveView.timeline.buttons.size())
            trackView.waveView.timeline.setSelected(index);
    }

    // ---- events ----

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        int track = count();
        int recent = menu.indexOfRecentItem(source);
        if (recent >= 0) {
            File loop = new File((String) SessionSettings.recentPluginPaths.get(recent));
            MidiProject.converter.convert(loop, loop, null, 0.0f, 0.0f, null, null, true, true, false, false);
            return;
        }
        for (int i = 0; i < MidiProject.history.size(); i++) {
            if (source == ((EffectDescriptor) MidiProject.history.get(i)).editMenuItem) {
                createEffect(i);
                return;
            }
        }
        for (int i = 0; i < Layout.loopTrackCount; i++) {
            EffectEditorPanel header = trackView.rows.rows[i];
            if (source == header.dryButton) {
                toggleMute(i);
                return;
            }
            if (source == header.wetButton) {
                toggleSolo(i);
                return;
            }
            if (source == header.effectSelector) {
                if (!selecting)
                    selectEffect(i);
                return;
            }
            if (source == header.effectButton) {
                editEffect(i);
                return;
            }
        }
        if (source == model.transport.playButton || source == menu.playItem)
            play();
        else if (source == model.transport.pauseButton || source == menu.pauseItem)
            pause();
        else if (source == model.transport.stopButton || source == menu.stopItem)
            stopPlayback();
        else if (source == menu.newItem)
            newLoop();
        else if (source == menu.openItem)
            openLoop();
        else if (source == menu.saveItem)
            saveLoop();
        else if (source == menu.saveAsItem)
            saveLoopAs();
        else if (source == menu.mixdownItem)
            mixdown();
        else if (source == menu.descriptionItem)
            editDescription();
        else if (source == menu.menu)
            undo();
        else if (source == menu.importItem)
            trackView.importFile();
        else if (source == menu.propertiesItem)
            trackView.showFileProperties();
        else if (source == menu.clearTrackItem) {
            record(waveRecord(track), "Clear track");
            for (int i = 0; i < getTrack(track).clips.size(); i++)
                engine.getTrack(track).removePlayer(getTrack(track).getClip(i).clip);
            getTrack(track).clear();
        }
        else if (source == menu.moveTrackUpItem)
            trackView.insertRow(track);
        else if (source == menu.moveTrackDownItem)
            trackView.removeRow(track);
        else if (source == menu.muteItem)
            toggleMute(track);
        else if (source == menu.soloItem)
            toggleSolo(track);
        else if (source == menu.volumeItem)
            trackView.editVolume(track, null);
        else if (source == menu.panItem)
            trackView.editPan(track, null);
        else if (source == menu.addClipItem)
            trackView.seekTo(0.0);
        else if (source == menu.removeClipItem)
            trackView.deleteSelection();
        else if (source == menu.clipPositionItem)
            trackView.editClipPosition(null);
        else if (source == menu.editMarkerItem)
            trackView.waveView.markers.editSelected();
        else if (source == menu.addMarkerItem)
            trackView.waveView.markers.addPiece();
        else if (source == menu.removeMarkerItem)
            trackView.waveView.markers.removePiece();
        else if (source == menu.markerListItem)
            trackView.waveView.markers.editOrder();
        else if (source == menu.editEffectItem)
            editEffect(track);
        else if (source == menu.removeEffectItem)
            removeEffect(track);
        else if (source == menu.moveEffectUpItem) {
            int index = selectedEffect(track);
            if (index > 0) {
                record(new Object[] { new FillRangeCommand(this, track, index - 1) }, "Move effect up");
                moveEffectUp(track, index);
            }
        }
        else if (source == menu.moveEffectDownItem) {
            int index = selectedEffect(track);
            if (index >= 0 && index < engine.getTrack(track).effects.size() - 1) {
                record(new Object[] { new ClearRangeCommand(this, track, index + 1) }, "Move effect down");
                moveEffectDown(track, index);
            }
        }
        else if (source == menu.ratioItem) {
            ExportTarget target = new ExportTarget();
            RatioDialog dialog = new RatioDialog(target);
            dialog.setLocationRelativeTo(trackView);
            dialog.setVisible(true);
            if (dialog.confirmed) {
                WaveExportTask task = new WaveExportTask(trackView);
                task.target = target;
                runOnWave(task, task, "Ratio");
            }
        }
        else if (source == menu.ratioAltItem) {
            ExportTargetAlt target = new ExportTargetAlt();
            RatioDialog dialog = new RatioDialog(target);
            dialog.setLocationRelativeTo(trackView);
            dialog.setVisible(true);
            if (dialog.confirmed) {
                WaveExportAltTask task = new WaveExportAltTask(trackView);
                task.target = target;
                runOnWave(task, task, "Delay");
            }
        }
        else if (source == menu.reverseWaveItem) {
            ReverseExportTask task = new ReverseExportTask(trackView);
            runOnWave(task, task, "Reverse");
        }
        else if (source == menu.timingItem)
            editTiming();
    }

    /** A press on a track panel selects its track. */
    @Override
    public final void mousePressed(MouseEvent e) {
        for (int i = 0; i < Layout.loopTrackCount; i++)
            if (e.getSource() == getTrack(i) || e.getSource() == getTrack(i).nameField)
                setIndex(i);
    }

    /** A double click in the sample browser puts the selected wave on the selected track. */
    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() < 2 || (e.getSource() != leftPanel.getFileTree() && e.getSource() != leftPanel.getFileTree().getTree()))
            return;
        File wave = leftPanel.getFileTree().getSelectedFile();
        if (wave != null && wave.isFile())
            loadFromBrowser(wave);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {}

    @Override
    public final void mouseEntered(MouseEvent e) {}

    @Override
    public final void mouseExited(MouseEvent e) {}
}
