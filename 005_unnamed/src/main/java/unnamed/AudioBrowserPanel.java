/*
 * Combines a lazily loaded file tree with a simple audio player in one Swing panel. The
 * constructor adds six children in the index order that BrowserPanelLayout expects. It then queues
 * TreeRootLoader, which calls selectAndWatch to start loading the tree root and start the
 * repeating timer. On each tick, TreeSelectionTracker polls the model and calls updateStatus to
 * relabel the refresh button. The open button opens the selected file as an AudioStream, checks
 * its header, prepares four reusable buffers and a SourceDataLine, and starts a thread on run().
 * That thread streams buffers to the line until the volatile playing flag is cleared or the stream
 * ends.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

public final class AudioBrowserPanel extends JPanel implements ActionListener, Runnable {
    /**
     * Hidden spinner holding a value from 1 to 200 (60 at start); saveTempo and loadTempo persist
     * it as one int.
     */
    public JSpinner tempoSpinner;
    protected FileSystemModel fileSystemModel;
    protected FileTree fileTree;
    private JPanel treePanel;
    private JScrollPane treeScroll;
    /**
     * Tree row of the path being loaded, or -1 when no row is marked; TreeSelectionTracker keeps
     * it current and uses it to fire row change events.
     */
    protected int selectedRow;
    /**
     * Path being loaded as last seen by TreeSelectionTracker; while it is non-null, updateStatus
     * keeps the refresh button in its loading state.
     */
    protected TreePath selectedPath;
    /**
     * Advanced modulo 8 on each timer tick while the same path keeps loading, and reset to 0 when
     * the loading path changes.
     */
    protected int animationFrame;
    /**
     * Replaced by a new Timer on each refresh press, so other code should read it from this field
     * rather than keep a reference.
     */
    protected Timer refreshTimer;
    private JButton openButton;
    private JButton stopButton;
    private JButton refreshButton;
    /**
     * Stream of the file chosen with the open button; run() reads its format and samples on the
     * playback thread.
     */
    private AudioStream audioReader;
    /**
     * Opened in actionPerformed, then started, drained, stopped and closed by run() on the
     * playback thread.
     */
    private SourceDataLine outputLine;
    /**
     * Stays null until the first open; after that the same four buffers are reused for every file,
     * and only their offset and marked fields are reset per file.
     */
    private ByteArrayHolder[] audioBuffers;
    /**
     * Volatile because the playback thread polls it while the event thread clears it from the stop
     * button.
     */
    private volatile boolean playing;

        /*
         * `public AudioBrowserPanel()` - Show a audio folder browser and a audio player.
         */

    public AudioBrowserPanel() {
        // BrowserPanelLayout places children by index, so the add order must stay: label, tempo spinner,
        // tree scroll pane, refresh, open, stop.
        final AudioBrowserPanel panel = this;
        panel.setLayout(new BrowserPanelLayout(panel));
        JLabel label;
        // The label is added only to hold child index 0 for the layout; it is hidden straight
        // away.
        panel.add(label = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-1285891669835884280L, 7476387091283445428L, 5013509819412393505L}).toString()) + new StringDecoder(new long[]{6091332263072664494L, -3822025063003075960L}).toString()));
        label.setVisible(false);
        SpinnerNumberModel model = new SpinnerNumberModel(60, 1, 200, 1);
        panel.tempoSpinner = new JSpinner(model);
        panel.tempoSpinner.setVisible(false);
        panel.add(panel.tempoSpinner);
        FileTree tree;
        // The model's root is MidiProject.statusText followed by a StringDecoder text and the
        // platform file separator.
        String s = MidiProject.statusText + new StringDecoder(new long[]{-4691745184440003552L, 5913491444300973521L}).toString() + File.separator;
        panel.fileSystemModel = new FileSystemModel(s);
        panel.fileTree = new FileTree(panel.fileSystemModel);
        tree = panel.fileTree;
        // One tracker serves as both the timer listener and a tree expansion listener, so
        // expanding or collapsing a node re-reads the loading row. The timer is not started here;
        // selectAndWatch starts it.
        final TreeSelectionTracker selectionTracker = new TreeSelectionTracker(panel);
        panel.refreshTimer = new Timer(700, selectionTracker);
        panel.refreshTimer.setRepeats(true);
        tree.getTree().addTreeExpansionListener(selectionTracker);
        panel.fileTree = tree;
        panel.fileTree.setPreferredSize(new Dimension(100, 500));
        panel.fileTree.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{1651797783311228400L, 5234686776833451338L, -1199598529272872209L, 2323441979704009372L, 6087052233408620312L, 5279360531796273945L, -5198592767738457502L}).toString()));
        panel.treePanel = new JPanel();
        panel.treePanel.setLayout(new TreePanelLayout(panel));
        panel.treePanel.add(panel.fileTree);
        panel.treeScroll = new JScrollPane(panel.treePanel);
        // The border uses the palette entry selected by Palette.current.
        Fonts.applyBorder(panel.treeScroll, 1, 1, 1, 1, Palette.colors[Palette.current]);
        panel.treeScroll.getHorizontalScrollBar().setUnitIncrement(15);
        panel.treeScroll.getVerticalScrollBar().setUnitIncrement(15);
        panel.add(panel.treeScroll);
        panel.refreshButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{3333673791242262871L, -1075257140180003859L, -7637373120974318486L, 176794899914183781L, 6003755416757671972L}).toString()));
        // The panel itself listens to all three buttons; actionPerformed tells them apart by event
        // source.
        panel.refreshButton.addActionListener(panel);
        if (Fonts.useSkin())
            panel.refreshButton.setBackground(Fonts.buttonBackground);
        panel.add(panel.refreshButton);
        // Loads a default icon from a class resource; when a skin is active, the icon is replaced
        // by the dark or light variant.
        panel.openButton = new JButton(new ImageIcon(panel.getClass().getResource(new StringDecoder(new long[]{-6243034631182826621L, -5561269413407005031L, -7827657740561121851L, -4322343445267911509L, 1843042785339270171L, -8741193432660129392L}).toString())));
        if (Fonts.useSkin())
            if (Fonts.darkTheme())
                panel.openButton.setIcon(new ImageIcon(panel.getClass().getResource(new StringDecoder(new long[]{-1974634243596269472L, -9203082242216998941L, 6601447167961204915L, 4731687378181838279L, 46808884819746950L, 3386971420283686568L}).toString())));
            else
                panel.openButton.setIcon(new ImageIcon(panel.getClass().getResource(new StringDecoder(new long[]{1169213039628812058L, 222055994671215148L, -8045749925885686373L, -7233331362452751635L, 8490875042045720339L, -5511487541881796557L, -2630660772138651881L}).toString())));
        panel.openButton.addActionListener(panel);
        panel.openButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-7457872945041124882L, 4535390791381027621L, 2403143073219715381L, -7270212062592804589L, 6773978369447805775L, 167019096468371590L}).toString()));
        if (Fonts.useSkin())
            panel.openButton.setBackground(Fonts.buttonBackground);
        panel.add(panel.openButton);
        panel.stopButton = new JButton(new ImageIcon(panel.getClass().getResource(new StringDecoder(new long[]{-4530146931518482151L, -419385475061706010L, -8125578432489408815L, 2614339481705618809L, 8297015840056551791L, 3869245765597882579L}).toString())));
        if (Fonts.useSkin())
            if (Fonts.darkTheme())
                panel.stopButton.setIcon(new ImageIcon(panel.getClass().getResource(new StringDecoder(new long[]{7601248004524922952L, -8857677876220211435L, -7319216586192563649L, -5789697537355779923L, 4652286283772137082L, 2534627090386164780L}).toString())));
            else
                panel.stopButton.setIcon(new ImageIcon(panel.getClass().getResource(new StringDecoder(new long[]{-433867202898676642L, -5046613627441639695L, 641122922407833166L, 5178342982225801806L, 3656262802412444150L, 1557865892070623489L, -1213988764520140473L}).toString())));
        panel.stopButton.addActionListener(panel);
        // Starts disabled; actionPerformed enables it only after a playback thread is about to
        // start, and run() disables it again when playback ends.
        panel.stopButton.setEnabled(false);
        panel.stopButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{2419954877496836218L, -3680489176422209395L, 4244458356170569350L, 598008324885318736L}).toString()));
        if (Fonts.useSkin())
            panel.stopButton.setBackground(Fonts.buttonBackground);
        panel.add(panel.stopButton);
        // No stream or buffers exist yet; buffers are allocated on the first open. A row of -1
        // means no tree row is marked as loading.
        panel.audioReader = null;
        panel.audioBuffers = null;
        panel.playing = false;
        panel.selectedRow = -1;
        // Deferred with invokeLater so that tree loading begins on the event thread after the
        // constructor returns.
        SwingUtilities.invokeLater(new TreeRootLoader(this));
    }

        /*
         * `run()` -  Play sound from the selected audio file.
         */

    @Override
    public final void run() {
        final AudioBrowserPanel panel = this;
        // Counts buffers written to the line; after the loop it decides whether a very short sound
        // gets padded with silence.
        int nLines = 0;
        //  Build a buffer of silence used to clear the playback buffers.
        ByteArrayHolder silence = new ByteArrayHolder();
        // Silence is sized from buffer 0 because all four buffers share one size. 8-bit data is
        // treated as unsigned, with its midpoint at 0x80; other sample sizes use zero.
        silence.allocate(panel.audioBuffers[0].size);
        if (panel.audioReader.getFormat().getSampleSizeInBits() == 8)
            for (int i = 0; i < silence.size; i++)
                silence.data[i] = (byte) 0x80;
        else
            for (int i = 0; i < silence.size; i++)
                silence.data[i] = 0;
        // Running start time, in seconds, of the next buffer. Each buffer's offset holds its
        // duration as set in actionPerformed, e.g. 24576 bytes of 16-bit stereo at 44100 Hz: 24576
        // / (4 * 44100) ≈ 0.139 s.
        double startTime = 0.0;
        //  Fill the first buffers with audio to start.
        for (int i = 0; i < panel.audioBuffers.length; i++) {
            panel.audioBuffers[i].scale = startTime;
            System.arraycopy(silence.data, 0, panel.audioBuffers[i].data, 0, silence.size); // Erase old data from the buffer
            // Cleared before each read; a buffer that is still not visible after readSamples is
            // treated below as the end of the data.
            panel.audioBuffers[i].visible = false;
            // Fails before the line has started; the line is closed, the buttons are restored and
            // the thread ends without playing anything.
            if (!panel.audioReader.readSamples(panel.audioBuffers[i], false, 0.0, 1.0F, 1.0F)) {
                JOptionPane.showMessageDialog(panel, Messages.lookupPath(new StringDecoder(new long[]{-6765783188307541236L, 2821921154076860203L, 5381796020180120712L, -831435918682611953L, 3760485709881587763L, 46578977825045882L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{8971450626837017826L, -3908891780599640673L}).toString()), JOptionPane.ERROR_MESSAGE);
                panel.outputLine.drain();
                panel.outputLine.stop();
                panel.outputLine.close();
                panel.openButton.setEnabled(true);
                panel.stopButton.setEnabled(false);
                panel.playing = false;
                return;
            }
            startTime += panel.audioBuffers[i].offset;
        }
        //  Start the line for playback.
        panel.outputLine.start();
        //  Write the filled buffers to the line.
        for (int i = 0; i < panel.audioBuffers.length; i++) {
            //  For mono audio, write only half of the buffer.
            if (panel.audioReader.getFormat().getChannels() == 1)
                panel.outputLine.write(panel.audioBuffers[i].data, 0, panel.audioBuffers[i].size / 2);
            else
                panel.outputLine.write(panel.audioBuffers[i].data, 0, panel.audioBuffers[i].size);
            nLines += 1;
        }
        // Only buffer 0 is refilled from here on; the other three served to prime the line. write
        // blocks while the line's buffer is full, which paces this loop to playback speed, so a
        // stop takes effect after at most one more buffer.
        while (panel.playing) {
            panel.audioBuffers[0].scale = startTime;
            System.arraycopy(silence.data, 0, panel.audioBuffers[0].data, 0, silence.size); // Erase old data from the buffer
            panel.audioBuffers[0].visible = false;
            if (!panel.audioReader.readSamples(panel.audioBuffers[0], false, 0.0, 1.0F, 1.0F)) {
                JOptionPane.showMessageDialog(panel, Messages.lookupPath(new StringDecoder(new long[]{-6765783188307541236L, 2821921154076860203L, 5381796020180120712L, -831435918682611953L, 3760485709881587763L, 46578977825045882L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{8971450626837017826L, -3908891780599640673L}).toString()), JOptionPane.ERROR_MESSAGE);
                break;
            }
            startTime += panel.audioBuffers[0].offset;
            // A read that delivers no data ends playback.
            if (panel.audioBuffers[0].visible) {
                //  For mono audio, write only half of the buffer.
                if (panel.audioReader.getFormat().getChannels() == 1)
                    panel.outputLine.write(panel.audioBuffers[0].data, 0, panel.audioBuffers[0].size / 2);
                else
                    panel.outputLine.write(panel.audioBuffers[0].data, 0, panel.audioBuffers[0].size);
                nLines += 1;
            } else {
                if (nLines < 5) {
                    //  Pad very short sounds with silence.
                    panel.outputLine.write(silence.data, 0, panel.audioBuffers[0].size);
                    // Two buffers of silence go after very short sounds: for example, a file that
                    // only filled the four priming buffers reaches this point with nLines at 4.
                    panel.outputLine.write(silence.data, 0, panel.audioBuffers[0].size);
                }
                break;
            }
        }
        //  Let the line finish playing before closing it.
        panel.outputLine.drain();
        // After draining, the line is released and the buttons are reset. playing is cleared here
        // too for the break paths, where it may still be true.
        panel.outputLine.stop();
        panel.outputLine.close();
        panel.openButton.setEnabled(true);
        panel.stopButton.setEnabled(false);
        panel.playing = false;
    }

        /*
         * `public final boolean saveTempo()` - Save the tempo data.
         */

    public final boolean saveTempo(final WriteInterface writer) {
        final AudioBrowserPanel panel = this;
        // The spinner model holds Integer values, so the cast unboxes it. An IOException is
        // printed with a StringDecoder prefix and reported as false instead of being thrown.
        try {
            //  Save the tempo spinner value.
            writer.writeInt((Integer) panel.tempoSpinner.getValue());
            return true;
        }
        catch (IOException e) {
            String warning = new StringDecoder(new long[]{-545816604269410756L, -7085765135328053263L, -4883597516039682894L, 1729404860442817387L, -6323227529863972684L}).toString() + e;
            System.out.println(warning);
            return false;
        }
    }

        /*
         * `public final boolean loadTempo()` - Load the tempo data.
         */

    public final boolean loadTempo(final ReadInterface reader) {
        final AudioBrowserPanel panel = this;
        // Reads exactly one int, matching the single writeInt in saveTempo, so both must stay in
        // the same position in the stream.
        try {
            //  Load the tempo spinner value.
            panel.tempoSpinner.setValue(reader.readInt());
            return true;
        }
        catch (IOException e) {
            String warning = new StringDecoder(new long[]{1034489517739735932L, -3488765644029977424L, -2689355198530874701L, -6365172860526982576L, -5035067620307732824L}).toString() + e;
            System.out.println(warning);
            return false;
        }
    }

        /*
         * `public final void addTreeMouseListener()` - Add a mouse listener to the file tree.
         */

    public final void addTreeMouseListener(final MouseListener listener) {
        final AudioBrowserPanel panel = this;
        panel.fileTree.addMouseListener(listener);
    }

    //  Update the refresh button to show whether the tree is still loading.
    protected final void updateStatus() {
        final AudioBrowserPanel panel = this;

        // While the tracker holds a loading path, the button shows the loading text and stays
        // disabled.
        if (panel.selectedPath != null) {
            panel.refreshButton.setText(Messages.lookupPath(new StringDecoder(new long[]{-5738384632859223824L, -7503448989527882240L}).toString()) + new StringDecoder(new long[]{5072275178897348097L, 6437817996508413531L}).toString());
            return;
        }
        // The button is re-enabled only after the model reports that loading has finished; if
        // loading continues without a path, the button is left unchanged.
        if (!panel.fileSystemModel.isLoading()) {
            panel.refreshButton.setText(Messages.lookupPath(new StringDecoder(new long[]{-3766903065881061488L, 6813751802800924688L}).toString()));
            panel.refreshButton.setEnabled(true);
        }
    }

        /*
         * `protected final void selectAndWatch()` - Load the given node and start the progress timer.
         */

    protected final void selectAndWatch(final Object selection) {
        final AudioBrowserPanel panel = this;
        // The timer is started after the load request; TreeSelectionTracker stops it on the first
        // tick that finds loading finished.
        panel.fileSystemModel.load(selection);
        if (!panel.refreshTimer.isRunning())
            panel.refreshTimer.start();
    }

        /*
         * `public final FileTree getFileTree()` - Give access to the file tree component.
         */

    public final FileTree getFileTree() {
        final AudioBrowserPanel panel = this;
        return panel.fileTree;
    }

    public final JScrollPane getTreeScroll() {
        final AudioBrowserPanel panel = this;
        return panel.treeScroll;
    }

    /**
     * Builds four buffers of 24576 bytes each. An offset of 1.0 is a placeholder until
     * actionPerformed sets each buffer's real duration for the opened file.
     */
    private void allocateBuffers(int nBuffers, int size) {
        final AudioBrowserPanel panel = this;
        panel.audioBuffers = new ByteArrayHolder[4];
        for (int i = 0; i < 4; i++) {
            panel.audioBuffers[i] = new ByteArrayHolder();
            panel.audioBuffers[i].allocate(24576);
            panel.audioBuffers[i].scale = 0.0;
            panel.audioBuffers[i].offset = 1.0;
        }
    }

    //  Clear the selected file from the file tree.
    public final void clearSelectedFile() {
        final AudioBrowserPanel panel = this;
        panel.fileTree.selectedFile = null;
    }

        /*
         * `public final void actionPerformed()` - Respond to button presses.
         */

    @Override
    public final void actionPerformed(final ActionEvent event) {
        final AudioBrowserPanel panel = this;
        if (event.getSource() == panel.openButton) {
            String warning;
            File file;
            try {
                // A missing selection and a selected directory get the same error dialog.
                if ((file = panel.fileTree.getSelectedFile()) == null) {
                    JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L, 3896597766115171932L, -3490489407842111817L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{3003570159613725033L, 7419984706960480577L}).toString()), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (file.isDirectory()) {
                    JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-8726358819134701895L, -7466252948811553336L, 3896597766115171932L, -3490489407842111817L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{3003570159613725033L, 7419984706960480577L}).toString()), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                //  Do not write anything to the file.
                panel.audioReader = new AudioStream(file.getPath(), "r", false);
            }
            catch (IOException e) {
                warning = new StringDecoder(new long[]{-4837695690729367109L, 3160275589819998436L, 8376168230477502504L, 492746747519990128L, -6231031833410294889L, 2473562943520425923L}).toString() + e;
                System.out.println(warning);
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7268725545443068776L, 4480731189440194753L, 2758247326836330956L, -611405226500844816L, -5486662813768452469L, -5614837889100431478L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{3003570159613725033L, 7419984706960480577L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            //  Throw off an error message if the file cannot serve as input to
            //  the audio processing code.
            if (panel.audioReader.failed) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7268725545443068776L, 4480731189440194753L, 2758247326836330956L, -611405226500844816L, -5486662813768452469L, -5614837889100431478L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{3003570159613725033L, 7419984706960480577L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Any nonzero result from parseHeader rejects the file before buffers or a line are
            // touched.
            if (panel.audioReader.parseHeader() != 0) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7268725545443068776L, 4480731189440194753L, 2758247326836330956L, -611405226500844816L, -5486662813768452469L, -5614837889100431478L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{3003570159613725033L, 7419984706960480577L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            AudioFormat format = panel.audioReader.getFormat();
            //  Create audio buffers if it is necessary
            if (panel.audioBuffers == null)
                panel.allocateBuffers(4, 24576);
            // Bytes per frame, e.g. 2 channels × 16 bits / 8 = 4.
            int bytesPerFrame = (format.getChannels() * format.getSampleSizeInBits()) / 8;
            for (int i = 0; i < 4; i++) {
                // Buffer duration in seconds: with 24576 bytes, 4 bytes per frame and 44100 Hz,
                // this gives 24576 / 176400 ≈ 0.139 s, which run() adds to startTime per buffer.
                panel.audioBuffers[i].offset = (double) panel.audioBuffers[i].size / (bytesPerFrame * format.getSampleRate());
                panel.audioBuffers[i].marked = (format.getChannels() == 2);
            }
            // Stops a line left running from an earlier playback before a new line is requested.
            if (panel.outputLine != null && panel.outputLine.isActive())
                panel.outputLine.stop();
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
            if (!AudioSystem.isLineSupported(info)) {
                warning = new StringDecoder(new long[]{626376085974941738L, -7573498107754976208L, 6211963393240198902L, -3443768533476001027L, -7159963756851309158L, -8493028746442051102L, 8330365556606148133L, 7730845950954767316L}).toString();
                System.out.println(warning);
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{6945708041220880840L, 8261553138644403358L, -3242204357362944928L, 986678616878029581L, 3796979576870030211L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-4374284026022290263L, 1384175052723903008L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                // With 24576-byte buffers, the line buffer is opened at the 65536-byte floor.
                panel.outputLine = (SourceDataLine) AudioSystem.getLine(info);
                //  Open the line using at least one buffer length for the line buffer.
                panel.outputLine.open(format, Math.max(panel.audioBuffers[0].size, 65536));
            }
            catch (LineUnavailableException e) {
                warning = new StringDecoder(new long[]{-6886814506137016376L, -4706730973663235778L, -5004679918151606231L, -6310670435350298946L, -2517662790812309046L, 7180716666693856864L}).toString() + e;
                System.out.println(warning);
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[]{-7268725545443068776L, 4480731189440194753L, 2758247326836330956L, -611405226500844816L, -5486662813768452469L, -5614837889100431478L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{3003570159613725033L, 7419984706960480577L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // playing is set before the thread starts so that run()'s loop sees true. The open
            // button is disabled so a second playback thread cannot share the same stream, buffers
            // and line.
            Thread thread = new Thread(panel);
            panel.playing = true;
            panel.openButton.setEnabled(false);
            panel.stopButton.setEnabled(true);
            thread.start();
            return;
        }
        // Stop only clears the flag; the playback thread finishes its current write, drains the
        // line and resets the buttons itself.
        if (event.getSource() == panel.stopButton) {
            panel.playing = false;
            return;
        }
        if (event.getSource() == panel.refreshButton) {
            panel.refreshButton.setEnabled(false);
            panel.refreshButton.setText(Messages.lookupPath(new StringDecoder(new long[]{6466097237401789121L, 3523548470494713149L}).toString()) + new StringDecoder(new long[]{5072275178897348097L, 6437817996508413531L}).toString());
            panel.fileSystemModel.load(panel.fileSystemModel.getRoot());
            panel.refreshTimer.stop();
            // The old tracker is found through the old timer's listeners and removed from the
            // tree, so only the new tracker reacts to expansion events.
            for (ActionListener oldListener : panel.refreshTimer.getActionListeners())
                if (oldListener instanceof TreeSelectionTracker)
                    panel.fileTree.getTree().removeTreeExpansionListener((TreeSelectionTracker) oldListener);
            final TreeSelectionTracker selectionTracker = new TreeSelectionTracker(panel);
            panel.refreshTimer = new Timer(700, selectionTracker);
            panel.refreshTimer.setRepeats(true);
            panel.fileTree.getTree().addTreeExpansionListener(selectionTracker);
            // The new Timer has not been started yet, so this test passes and the poll begins for
            // the reload of the root.
            if (!panel.refreshTimer.isRunning())
                panel.refreshTimer.start();
        }
    }
}
