/*
 * A Swing panel that owns one AudioStream clip, a start position and three playback flags, and
 * saves and restores them through the ReadInterface and WriteInterface persistence calls. Each
 * setter stores its value in a field and, when a clip is open, passes it to the clip at once.
 * loadFile and readFrom apply the stored position and flags to each clip they open, so the fields
 * hold the state whether or not a clip exists. readFrom also resolves stored relative paths, marks
 * files that no longer exist by painting the panel red, and copies clips whose format is not 44100
 * Hz, 16-bit into a new file. release closes the clip.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.ProtectionDomain;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AudioPanel extends JPanel implements ReleasablePersistable {
    
    /**
     * Shared background colours: normalColor when the panel is not selected and selectedColor when
     * it is. In setSelected, a missing file's red overrides both.
     */
    private static Color normalColor = new Color(90, 86, 81);
    private static Color selectedColor = new Color(150, 144, 136);
    
    /**
     * The open clip, or null when none has been loaded; every setter checks for null before
     * passing a value to it.
     */
    AudioStream clip;
    /**
     * Start offset passed to clip.setStartTime. It is kept even with no clip, so it can be applied
     * when one is opened.
     */
    double position;
    /**
     * Each flag goes to a differently named clip field: loopEnabled to clip.paused, muteEnabled to
     * clip.looping, and reverseEnabled to clip.fading.
     */
    private boolean loopEnabled;
    private boolean muteEnabled;
    private boolean reverseEnabled;
    boolean selected;
    /**
     * Set by readFrom when the stored path no longer exists, and cleared by loadFile; while it is
     * true, setSelected paints the panel red.
     */
    public boolean missing;

    double lastPosition;
    
    public AudioPanel() {
        clip = null;
        position = 0.0d;
        loopEnabled = false;
        muteEnabled = false;
        reverseEnabled = false;
        selected = false;
        missing = false;

        setPreferredSize(new Dimension(20, 40));
        Fonts.setInsets(this, 1, 1, 1, 1, true);
        
        this.setBackground(normalColor);
        setEnabled(false);

        lastPosition = position;
    }
    
    public final void setPosition(double position) {
        this.position = position;
        if (clip != null)
            clip.setStartTime(position);
    }
    
    /**
     * Background priority is missing first, then selected, then normal, so a panel whose file is
     * gone stays red whatever its selection.
     */
    public final void setSelected(boolean _selected) {
        this.selected = _selected;
        if (missing)
            setBackground(Color.red);
        else if (selected)
            setBackground(selectedColor);
        else
            setBackground(normalColor);
    }

    @Override
    public final boolean writeTo(WriteInterface wi) {
        try {
            wi.writeDouble(position);
            // This slot holds no field of the panel; readFrom reads it back and drops it only when
            // DoubleProbe.checkValue is at least 3.0.
            wi.writeDouble(0.0d);
            wi.writeBoolean(loopEnabled);
            wi.writeBoolean(muteEnabled);
            wi.writeBoolean(reverseEnabled);
            wi.writeBoolean(selected);
            if (clip == null)
                wi.writeBoolean(false);
            else {
                wi.writeBoolean(true);
                String path;
                path = clip.getPath();
                ProtectionDomain currentDom;
                // With a protection domain, the path is stored relative to the program's code
                // location; without one, the clip path is written as it is.
                if ((currentDom = AudioPanel.class.getProtectionDomain()) != null)
                    path = MidiProject.makeRelativePath(path, new File(currentDom.getCodeSource().getLocation().toURI()).getPath());
                MidiProject.writePath(wi, path);
            }
            return true;
        }
        catch (IOException | URISyntaxException e) {
            // Any write or URI failure is logged and reported as false, and by then the stream may
            // already hold some of the fields.
            System.out.println(new StringDecoder(new long[] {-8992391492026215782L, 7915500045217353576L, -1982928996851894402L, -1678960982070936172L, 6204942869822364308L}).toString() + e);
            return false;
        }
    }

    @Override
    public final boolean readFrom(ReadInterface ri) {
        String path;
        ProtectionDomain currentDom;
        boolean fileExists;
        try {
            position = ri.readDouble();
            // The second double is consumed and discarded only when DoubleProbe.checkValue is at
            // least 3.0; otherwise the next value read becomes loopEnabled.
            if (DoubleProbe.checkValue >= 3.0d) {
                ri.readDouble();
            }
            loopEnabled = ri.readBoolean();
            muteEnabled = ri.readBoolean();
            reverseEnabled = ri.readBoolean();
            selected = ri.readBoolean();
        }
        catch (IOException e) {
            System.out.println(new StringDecoder(new long[] {-4832197195702110251L, 871878336619999682L, 7174322163864077912L, 490164895435556341L, -6660599058635935759L}).toString() + e);
            return false;
        }
        
        // Applies the restored selection colour now. missing is not reset here, so a missing flag
        // set before this call still keeps the panel red.
        setSelected(selected);
        
        try {
            fileExists = ri.readBoolean();
            if (fileExists) {
                path = MidiProject.readPath(ri);
                if (!new File(path).isAbsolute()) {
                    currentDom = AudioPanel.class.getProtectionDomain();
                    if(currentDom != null)  {
                        // relative paths are resolved against the folder holding the program
                        File currentFile = new File(currentDom.getCodeSource().getLocation().toURI());
                        String localPath = currentFile.getParent();
                        // Adds a separator only if the parent lacks one; for example, parent
                        // /opt/app and path clips/a.wav give /opt/app/clips/a.wav.
                        if (!localPath.endsWith(File.separator))
                            localPath = localPath + File.separator;
                        localPath = localPath + path;
                        path = localPath;
                    }
                }
                // A path that does not exist sets path to null, sets missing and turns the panel
                // red, but this alone does not make readFrom fail.
                if (!new File(path).exists()) {
                    path = null;
                    missing = true;
                    setBackground(Color.red);
                }
                if (path != null) {
                    clip = new AudioStream(path, new StringDecoder(new long[] {6049083257284686828L, 3267101752932351751L}).toString(), false);
                    // A clip that fails to open is closed, and the whole restore reports false.
                    if (clip.failed) {
                        clip.close();
                        return false;
                    }
                }
                // clips not in 44.1 kHz 16-bit format are copied to a new file
                if (clip != null && (clip.getFormat().getSampleRate() != 44100.0f || clip.getFormat().getSampleSizeInBits() != 16)) {
                    // The warning text is the original path followed by looked-up messages; the
                    // copy is written under the name returned by buildUniqueName.
                    String newPath;
                    newPath = clip.getPath();
                    newPath = newPath + new StringDecoder(new long[] {5289716025424859458L, -1365469051817302061L}).toString();
                    newPath = newPath + Messages.lookupPath(new StringDecoder(new long[] {5095474712503824392L, -5203595290002844513L,
                            3518833532443707168L, -8811647104538257201L, 265189338725029688L, -7368067904710494409L,
                            -9028646304299640794L, -6991235727347578723L, 496772547555720791L,
                            -6616056388217288267L, -646483007880253010L, 1084275621316408718L,
                            -5766863868810336940L, 4048196494467988463L, -3754376691768180323L,
                            -5185405708924268874L, 6749899900253853359L, 552214867352931113L, 6545861853919132597L,
                            6587585626136173351L, -2043153578368740255L, 7420322350585191010L}).toString());
                    JOptionPane.showMessageDialog(AppContext.mainFrame, newPath, Messages.lookupPath(new StringDecoder(new long[] {1313257088736219440L, 129953401937755227L}).toString()), JOptionPane.WARNING_MESSAGE);
                    newPath = MidiProject.buildUniqueName(clip.getPath(), true);
                    // try-with-resources closes the new stream after the whole duration is copied
                    // and before the file is reopened. The original clip is closed only
                    // afterwards, since copyRange reads from it.
                    try (AudioStream newClip = new AudioStream(newPath, new StringDecoder(new long[] {-7000325207693117800L, -96312896624787916L}).toString(), true)) {
                        newClip.copyRange(clip, 0.0d, clip.duration);
                    }
                    clip.close();
                    clip = new AudioStream(newPath, new StringDecoder(new long[] {-5831860527048665925L, -4796426064932994999L}).toString(), false);
                }
            }
        }
        catch (IOException | ClassNotFoundException | URISyntaxException e) {
            System.out.println(new StringDecoder(new long[] {762311176395665736L, -5392660664109321151L, 114768557006998798L, 7062560672595688050L, -1536132216784646392L}).toString() + e);
            return false;
        }
        
        // Applies the restored start time and flags after parseHeader; here parseHeader's result
        // is not checked, unlike in loadFile.
        if (clip != null) {
            clip.parseHeader();
            clip.setStartTime(position);
            clip.paused = loopEnabled;
            clip.looping = muteEnabled;
            clip.fading = reverseEnabled;
        }

        revalidate();
        repaint();
        return true;
    }
    
    /**
     * Each of the three setters updates the clip when one is open and always stores the flag, so a
     * later loadFile applies it again.
     */
    public final void setMuteEnabled(boolean enabled) {
        if (clip != null)
            clip.looping = enabled;
        muteEnabled = enabled;
    }
    
    public final void setReverseEnabled(boolean enabled) {
        if (clip != null)
            clip.fading = enabled;
        reverseEnabled = enabled;
    }
    
    public final void setLoopEnabled(boolean enabled) {
        if (clip != null)
            clip.paused = enabled;
        loopEnabled = enabled;
    }

    @Override
    public final boolean release() {
        try {
            if (clip != null)
                clip.close();
            return true;
        }
        catch (IOException e) {
            // The exception can only come from clip.close(), so clip is non-null when its path is
            // read for the error dialog.
            System.out.println(new StringDecoder(new long[] {-6518113323844328104L, -5072056130627192524L, -904925916340374573L, -5265511452019642230L, -3278380839575529656L, 4599610175084986353L}).toString() + e);
            String message;
            message = clip.getPath();
            message = message + new StringDecoder(new long[] {-7557642536799750138L, 4609043966022480216L}).toString();
            message = message + Messages.lookupPath(new StringDecoder(new long[] {-7066431265418159856L, 5589255722198499975L, -6008375726238926339L, 4657477359126830414L}).toString());
            JOptionPane.showMessageDialog(AppContext.mainFrame, message, Messages.lookupPath(new StringDecoder(new long[] {7834489543643089135L, -9136294096854474588L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Replaces the current clip: the old one is closed first, then the file is opened, its header
     * is parsed and the stored position and flags are applied. A failed open or a non-zero
     * parseHeader result returns false.
     */
    public final boolean loadFile(File file) {
        try {
            if (clip != null)
                clip.close();
            clip = new AudioStream(file.getPath(), new StringDecoder(new long[] {3483146670374735537L, -5710904342580988242L}).toString(), false);
            if (clip.failed) {
                clip.close();
                return false;
            }
        }
        catch (IOException e) {
            System.out.println(new StringDecoder(new long[] {-8056929715303057799L, -8347205069385869070L, -1310412059439825741L, 5127222702936369905L, -341364886771213896L, -6735066755070029959L, 7888697167851643190L}).toString() + e);
            return false;
        }
        if (clip.parseHeader() != 0)
            return false;
        clip.setStartTime(position);
        clip.paused = loopEnabled;
        clip.looping = muteEnabled;
        clip.fading = reverseEnabled;
        // A successful load clears missing, and setSelected then turns the background from red
        // back to the selection colour.
        missing = false;
        setSelected(selected);
        return true;
    }
}
