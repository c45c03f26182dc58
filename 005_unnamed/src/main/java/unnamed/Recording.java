package unnamed;

import com.evdelor.LoadResult;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class Recording extends JPanel implements ReleasablePersistable, MouseListener, MouseMotionListener {
    public JTextField nameField;
    public Vector clips;
    public boolean selected;
    public TrackState projectState;
    public File file;
    JButton addButton, deleteButton;
    private static final Color shadowColor = new Color(15,15,15);
    private static final Color darkGrey = new Color(30,30,30);
    private static final Color midGrey = new Color(60,60,60);
    private static final Color lightGrey = new Color(75,75,75);
    private static final Color panelColor = new Color(100,96,90);
    private static final Color highlightColor = new Color(140,135,128);
    /**
     * These fields are static, so every Recording shares one timing, one offset table and one drag
     * state. Constructing any Recording clears ghostClip and the drag coordinates for all the
     * others.
     */
    static AudioPanel ghostClip;
    private static AudioPanel draggedClip;
    private static int dragX, dragY;
    private static float[] timeOffsets;
    private static TimingSettings timing;
    int clipCount;
    private InfoPanel infoPanel;
    AutoSaveListener changeListener;
    private RecordingOutput output;
    MouseListener extraListener;
    
    public Recording(TrackState state, InfoPanel info, AutoSaveListener listener, RecordingOutput out,
        MouseListener extra)
    {
        super();
        setBackground(panelColor);
        setLayout(new TrackLayout(this));
        
        nameField = new JTextField(Messages.lookupPath(
            new EncodedString(new long[]{2551687656464679296L, 5369817264302748624L}).toString()));
        nameField.setBackground(panelColor);
        nameField.setForeground(Color.white);
        nameField.setDisabledTextColor(Color.white);
        nameField.setEditable(false);
        nameField.addMouseListener(extra);
        add(nameField);
        
        clips = new Vector(0);

        // Created only by the first Recording; later ones reuse it, so reset and readFrom change
        // it for all.
        if (timing == null)
            timing = new TimingSettings();

        if (timeOffsets == null)
            timeOffsets = new float[timing.getEffectiveMultiplier()];
        
        if (timeOffsets.length != timing.getEffectiveMultiplier())
            timeOffsets = new float[timing.getEffectiveMultiplier()];
            
        // Offset i is i × scaled interval / 10^6, in float. Example: an interval of 250000 with
        // multiplier 4 gives 0, 0.25, 0.5, 0.75.
        for (int i = 0; i < timing.getEffectiveMultiplier(); i++)
            timeOffsets[i] = (float)timing.getScaledInterval()*i/
                (float)Math.pow(10,6);
                
        selected = false;
        projectState = state;
        
        ghostClip = null;
        dragX = dragY = 0;
        
        file = null;
        infoPanel = info;
        changeListener = listener;
        output = out;
        extraListener = extra;
        addMouseListener(this);
    }
    
    /**
     * Unlike clear, resets the shared timing and offset table, the background and the selection,
     * and neither repaints nor notifies changeListener.
     */
    public final void reset() {
        setBackground(panelColor);

        // Walks backwards so each remove leaves the indices still to visit unchanged. nameField is
        // kept.
        for (int i = getComponentCount()-1; i >= 0; i--) {
            if (getComponent(i) != nameField)
                remove(i);
        }
        
        file = null;
        nameField.setText(Messages.lookupPath(
            new EncodedString(new long[]{2551687656464679296L, 5369817264302748624L}).toString()));
        clips.removeAllElements();
        timing.reset();
        
        if (timeOffsets == null)
            timeOffsets = new float[timing.getEffectiveMultiplier()];
        
        if (timeOffsets.length != timing.getEffectiveMultiplier())
            timeOffsets = new float[timing.getEffectiveMultiplier()];
            
        for (int i = 0; i < timing.getEffectiveMultiplier(); i++)
            timeOffsets[i] = (float)timing.getScaledInterval()*i/(float)Math.pow(10,6);
        
        selected = false;
    }

    /**
     * Removes clip panels and the file but keeps timing, then repaints and notifies
     * changeListener.
     */
    public final void clear() {
        for (int i = getComponentCount()-1; i >= 0; i--) {
            if (getComponent(i) != nameField)
                remove(i);
        }
        
        file = null;
        nameField.setText(Messages.lookupPath(
            new EncodedString(new long[]{2551687656464679296L, 5369817264302748624L}).toString()));
        clips.removeAllElements();
        revalidate();
        repaint();
        changeListener.changed();
    }
    
    /**
     * Returns the shared timing, which is null until the first Recording is constructed.
     */
    public static TimingSettings getTiming() {
        return timing;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle r = getVisibleRect();
        
        if (selected) {
            g.setColor(highlightColor);
            g.fillRect(r.x, r.y, r.width, r.height);
            nameField.setBackground(highlightColor);
        }
        
        else {
            g.setColor(panelColor);
            g.fillRect(r.x, r.y, r.width, r.height);
            nameField.setBackground(panelColor);
        }
        
        // the time axis starts at x = 108
        g.setColor(shadowColor);
        // Four one-pixel lines, from one row above the middle to two below, form a shaded band
        // pixelSpacing × offset count long.
        g.drawLine(108, r.height/2,
            108+Metrics.pixelSpacing*timeOffsets.length, r.height/2);
            
        g.setColor(midGrey);
        g.drawLine(108, r.height/2+1,
            108+Metrics.pixelSpacing*timeOffsets.length, r.height/2+1);
            
        g.setColor(lightGrey);
        g.drawLine(108, r.height/2+2,
            108+Metrics.pixelSpacing*timeOffsets.length, r.height/2+2);
            
        g.setColor(darkGrey);
        g.drawLine(108, r.height/2-1,
            108+Metrics.pixelSpacing*timeOffsets.length, r.height/2-1);
            
        g.setColor(midGrey);
        
        // When noteValue exceeds division, every factor-th tick is long and the rest short.
        // Example: 8 over 4 gives factor 2, with long ticks at 0, 2 and 4. Integer division makes
        // 6 over 4 give 1, so all ticks are long.
        int factor = 1;
        if (timing.period > timing.division)
            factor = timing.period/timing.division;
            
        for (int i = 0; i < timing.getEffectiveMultiplier(); i++) {
            int x = 108+i*Metrics.pixelSpacing;
            
            if (i%factor == 0)
                g.drawLine(x, r.height/2+5, x, r.height/2+15);
                
            else
                g.drawLine(x, r.height/2+5, x, r.height/2+10);
        }
        
        // The closing tick, one step past the last loop index, is always long.
        int x = 108+timing.getEffectiveMultiplier()*
            Metrics.pixelSpacing;
        g.drawLine(x, r.height/2+5, x, r.height/2+15);
    }
    
    public static int getDragX() { return dragX; }
    public static int getDragY() { return dragY; }
    
    @Override
    public final boolean writeTo(WriteInterface out) {
        try {
            // The field order here is the stored format and must match readFrom exactly: count,
            // floats, timing block, name, file flag, path, clip count, clips, selected. A false
            // return can leave a partly written stream.
            out.writeInt(timeOffsets.length);
            
            for (int i = 0; i < timeOffsets.length; i++)
                out.writeFloat(timeOffsets[i]);
            
            // A timing failure returns false without a log line.
            if (!timing.writeTo(out))
                return false;
            
            out.writeString(nameField.getText());

            if (file == null)
                out.writeBoolean(false);
            
            else {
                out.writeBoolean(true);
                
                String s = file.getPath();
                ProtectionDomain d = Recording.class.getProtectionDomain();
                
                // store the path relative to the location of the running code
                if (d != null) {
                    // readFrom resolves a stored relative path against the parent folder of this
                    // same location. Without a protection domain, the path is stored as it stands.
                    String s1 = new File(d.getCodeSource().getLocation().toURI()).getPath();
                    s = MidiProject.makeRelativePath(s, s1);
                }
                
                MidiProject.writePath(out, s);
            }

            out.writeInt(clips.size());
            
            for (int i = 0; i < clips.size(); i++)
                ((AudioPanel)clips.get(i)).writeTo(out);
            
            out.writeBoolean(selected);
        }
        
        catch(IOException | URISyntaxException ioe) {
            String s = new EncodedString(new long[]{-6722148095903285700L, -8320885510100626245L,
                2274388838134525459L, -3778540564254648432L, -16957342876444627L}).toString();
            s = s+ioe;
            System.out.println(s);
            return false;
        }
        
        return true;
    }
    
    @Override
    public final boolean readFrom(ReadInterface in) {
        // Drops every old clip panel and puts nameField back first, so the name field stays even
        // if reading fails later.
        removeAll();
        add(nameField);
        
        try {
            int j = in.readInt();
            // Replaces the shared offset table with the stored one. It is not rebuilt from timing,
            // so getTotalLength and getSampleCount follow the stored values.
            timeOffsets = readFloatArray(in, j);
            
            if (!timing.readFrom(in))
                return false;
            
            nameField.setText(in.readString());
            
            boolean b = in.readBoolean();
            
            if (b) {
                String s = MidiProject.readPath(in);
                
                if (!(new File(s)).isAbsolute()) {
                    ProtectionDomain d = Recording.class.getProtectionDomain();
                    
                    // relative paths are resolved against the folder of the running code
                    if (d != null) {
                        File f1 = new File(d.getCodeSource().getLocation().toURI());
                        String s1 = f1.getParent();
                        
                        // Adds a separator only when the parent lacks one. Example: parent "base"
                        // and stored "clips/a.wav" give "base", a separator, then "clips/a.wav".
                        if (!s1.endsWith(File.separator))
                            s1 = s1+File.separator;
                        
                        s = s1+s;
                    }
                }
                
                file = new File(s);
            }
            
            clips = new Vector(0);
            
            int i = in.readInt();
            
            for (j = 0; j < i; j++) {
                AudioPanel audio = new AudioPanel();
                audio.readFrom(in);
                // The same listeners addClipAt attaches, so loaded clips select and drag like new
                // ones.
                audio.addMouseListener(this);
                audio.addMouseListener(extraListener);
                audio.addMouseMotionListener(this);
                add(audio);
                clips.add(audio);
            }
            
            selected = in.readBoolean();
            
            // Clips are registered with projectState only after the whole record is read. Panels
            // whose clip stayed null remain in the list but are not registered.
            for (i = 0; i < clips.size(); i++) {
                if (((AudioPanel)clips.get(i)).clip != null)
                    projectState.addPlayer(((AudioPanel)clips.get(i)).clip);
            }
        }
        
        catch(IOException | ClassNotFoundException | URISyntaxException e) {
            String s = new EncodedString(new long[]{-5722752637330200342L, -8632984925811416076L,
                -8211953036625176345L, 165545545263935031L, -1612664004701700998L,
                550412654248087322L}).toString();
            s = s+e;
            System.out.println(s);
            return false;
        }
        
        return true;
    }
    
    /**
     * Reads exactly length floats. A negative length is rejected before any read. Otherwise the
     * buffer starts at no more than 1024 entries and doubles, capped at length, so a corrupt huge
     * count costs memory only as values actually arrive, and a short stream ends in an IOException
     * from readFloat. Example: a length of 3000 grows 1024, 2048, 3000.
     */
    private static float[] readFloatArray(ReadInterface in, int length) throws IOException {
        if (length < 0)
            throw new IOException("Invalid array length: "+length);
        
        // grow the array as values arrive rather than trusting the stored length up front
        float[] values = new float[Math.min(length, 1024)];
        
        for (int i = 0; i < length; i++) {
            if (i == values.length)
                values = Arrays.copyOf(values, (int)Math.min((long)length, 2L*values.length));
            
            values[i] = in.readFloat();
        }
        
        return values;
    }
    
    @Override
    public final boolean release() { return true; }

    public final void setSelected(boolean sel) {
        selected = sel;
        
        if (selected) {
            setBackground(highlightColor);
            nameField.setBackground(highlightColor);
        }
        
        else {
            setBackground(panelColor);
            nameField.setBackground(panelColor);
        }
    }
    
    public final void setSoloed(boolean loop) {
        projectState.looped = loop;
        
        for (int i = 0; i < clips.size(); i++) 
            ((AudioPanel)clips.get(i)).setMuteEnabled(loop);
    }

    public final void setMuted(boolean mute) {
        projectState.muted = mute;
        
        for (int i = 0; i < clips.size(); i++) 
            ((AudioPanel)clips.get(i)).setReverseEnabled(mute);
    }

    public static double getTotalLength() {
        // Entry i holds i steps, so entry 1 is one step and the total is one step past the last
        // offset, the end of the axis in paintComponent. Example: a step of 0.5 with 8 entries
        // gives offsets 0 to 3.5 and a total of 4.0. Needs at least two entries, or indexing 1
        // throws ArrayIndexOutOfBoundsException.
        return timeOffsets[1]*timeOffsets.length;
    }

    /**
     * An out-of-range index logs and falls back to the first clip. With no clips, clips.get(0)
     * throws ArrayIndexOutOfBoundsException.
     */
    public final AudioPanel getClip(int i) {
        if (i < 0 || i >= clips.size()) {
            String s = new EncodedString(new long[]{-7408679554651080869L, 8431938848635036652L,
                -1018675074746701837L, 8867724111848838577L, -7407757036269160444L,
                -3856569964522386798L, -8266981997126781323L}).toString();
            System.out.println(s);
            return (AudioPanel)clips.get(0);
        }
        
        else
            return (AudioPanel)clips.get(i);
    }

    public static int getSampleCount() { return timeOffsets.length; }
    
    public final void loadAudioFile(File f) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(f);
            AudioFormat.Encoding encoding = format.getFormat().getEncoding();
            
            // anything other than 16 bit / 44.1 kHz WAVE gets converted first
            if (format.getType() != AudioFileFormat.Type.WAVE ||
                (encoding == AudioFormat.Encoding.PCM_SIGNED &&
                 format.getFormat().getSampleSizeInBits() != 16) ||
                 format.getFormat().getSampleRate() != 44100.0f) {
                // The warning shows until its checkbox is ticked once. The tick is stored in
                // SessionSettings.hideFormatWarning and suppresses the warning afterwards.
                if (!SessionSettings.hideFormatWarning) {
                    JCheckBox cb = new JCheckBox(Messages.lookupPath(new EncodedString(new long[]{
                        4044677760826010873L, -4735831591219758928L, -3243087220615561262L,
                        8919771839344493764L, -9208676466159256950L}).toString()));
                    Object[] option = { Messages.lookupPath(new EncodedString(new long[]{
                        6168772669700008258L, 6856558907927830843L, 3164781664327713166L,
                        -819219528380793628L, -4579026119034741047L, -5310731813089792913L,
                        2216758785387175955L, -6786189328057492658L}).toString()),
                        cb };
                    JOptionPane.showMessageDialog(AppContext.mainFrame, option,
                        Messages.lookupPath(new EncodedString(new long[]{-1554001932514164718L,
                            7841738181059584477L}).toString()),
                        JOptionPane.WARNING_MESSAGE);
                    
                    SessionSettings.hideFormatWarning = cb.isSelected();      
                }
            
                // Keeps the source encoding and channel count, little-endian, with the frame rate
                // equal to the sample rate. The frame size is channels × 16 / 8; stereo gives (2
                // << 4) / 8 = 4 bytes.
                AudioFormat newFormat = new AudioFormat(encoding, 
                    44100.0f, 16,
                    format.getFormat().getChannels(), (format.getFormat().getChannels() << 4)/8,
                    44100.0f, false);
                
                String s = f.getPath();
                int i = s.lastIndexOf('.');
                int nameStart = s.lastIndexOf(File.separatorChar) + 1;
                String ext = null;
                
                // An extension needs a dot in the file name that is neither its first nor the last. With no extension the
                // suffix is appended, a different extension is replaced, and a matching one is
                // kept.
                if ((i > nameStart) && (i < s.length() - 1))
                    ext = s.substring(i+1).toLowerCase();
                
                if (ext == null)
                    s = s+new EncodedString(new long[]{7540320490324034001L, 5165781889952829853L}).toString();
                
                else if (!ext.equals(new EncodedString(new long[]{-4956802254459098598L,
                    -2743676316064436231L}).toString())) {
                    String s1 = s.substring(0,i);
                    s = s1+new EncodedString(new long[]{7540320490324034001L, 5165781889952829853L}).toString();
                }
                
                File converted = new File(s);
                
                // An existing file is not overwritten. A kept path equal to the source exists
                // here, so it also gets a unique name.
                if (converted.exists())
                    converted = new File(MidiProject.buildUniqueName(s, false));
                
                if (!AudioFileConverter.convertFile(f, converted, newFormat)) {
                    s = new EncodedString(new long[]{2801696851311407846L, 1060763445973673656L,
                        3784956560660063801L, -1654677950385757841L, -8968876589622941972L,
                        6653184558697895499L, -4305808065961312414L, -9004222862194792438L,
                        2647978536029981594L, 700991488069510245L, -3508898112205414038L}).toString();
                    System.out.println(s);
                    JOptionPane.showMessageDialog(AppContext.mainFrame,
                        Messages.lookupPath(new EncodedString(new long[]{6695362715163701258L,
                            -7418163187784786296L, -1661091951955164227L, -6055376283575682948L}).toString()),
                        Messages.lookupPath(new EncodedString(new long[]{2491569589415755499L,
                            -4175310118952003496L}).toString()),
                        JOptionPane.WARNING_MESSAGE);
                    // A failed conversion leaves the name, file and clips unchanged.
                    return;
                }
                
                f = converted;
            }
        }
        
        catch (IOException | UnsupportedAudioFileException uafe) {
            String s = new EncodedString(new long[]{-7418766668133466307L, 3466962900092266207L,
                7404415008171264738L, -3462217985834796707L, 5572678256225174347L,
                7192051821615950214L, -2662385147019802585L}).toString();
            s = s+uafe;
            System.out.println(s);
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                Messages.lookupPath(new EncodedString(new long[]{6695362715163701258L,
                    -7418163187784786296L, -1661091951955164227L, -6055376283575682948L}).toString()),
                Messages.lookupPath(new EncodedString(new long[]{2491569589415755499L,
                    -4175310118952003496L}).toString()),
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // The new file is committed before the clips reload. Each clip is unregistered, reloaded
        // and registered again. If one fails to load, the loop stops: that clip stays unregistered
        // and the later ones keep their previous audio.
        nameField.setText(f.getName());
        file = f;
        
        for (int i = 0; i < clips.size(); i++) {
            projectState.removePlayer(((AudioPanel)clips.get(i)).clip);
            
            if (!((AudioPanel)clips.get(i)).loadFile(f)) {
                JOptionPane.showMessageDialog(this,
                    Messages.lookupPath(new EncodedString(new long[]{-7281828775725047997L,
                        9005961640863136574L, 5027974731815865204L, 6716303312175241440L}).toString()),
                    Messages.lookupPath(new EncodedString(new long[]{1207917615870092050L,
                        -7596136446727339831L}).toString()),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            projectState.addPlayer(((AudioPanel)clips.get(i)).clip);
        }
    }

    public final void updateScale(TimingSettings newTime) {
        // The ratio of new to old base interval rescales clip positions. Example: 500 to 1000
        // gives a factor of 2, so a position of 1.5 becomes 3.0. An old interval of 0 gives an
        // infinite or NaN factor. This method does not replace timing.
        double factor = (double)newTime.baseInterval/(double)timing.baseInterval;

        int num = newTime.getEffectiveMultiplier();
        double intervalTime = (double)newTime.getScaledInterval()/(double)Math.pow(10,6);

        if (timeOffsets == null)
            timeOffsets = new float[num];
        
        if (timeOffsets.length != num)
            timeOffsets = new float[num];
        
        for (int i = 0; i < timeOffsets.length; i++)
            timeOffsets[i] = (float)(intervalTime*i);
        
        for (int i = 0; i < clips.size(); i++) {
            ((AudioPanel)clips.get(i)).setPosition(
                ((AudioPanel)clips.get(i)).position*factor);
        }
        
        revalidate();
        repaint();
    }
        
    @Override
    public void mouseEntered(MouseEvent e) { }
    @Override
    public void mouseExited(MouseEvent e) { }

    @Override
    public void mousePressed(MouseEvent e) {
        // Presses on the add or delete buttons only set primarySource's count to clipCount.
        if ((e.getSource() == addButton) || (e.getSource() == deleteButton)) {
            AppContext.primarySource.setIndex(clipCount);
            return;
        }
        
        for (int i = 0; i < clips.size(); i++) {
            if (e.getSource() == clips.get(i)) {
                draggedClip = (AudioPanel)clips.get(i);
                draggedClip.setSelected(true);
                // Snapshot taken on press; mouseReleased compares against it to decide whether the
                // clip moved.
                draggedClip.lastPosition = draggedClip.position;
                
                for (int j = 0; j < clips.size(); j++) {
                    if (clips.get(j) != draggedClip)
                        ((AudioPanel)clips.get(j)).setSelected(false);
                }
                
                // Looks for this recording among the first Layout.loopTrackCount values of primarySource and
                // sets the count to its index. With several matches, the last one wins.
                for (int j = 0; j < Layout.loopTrackCount; j++) {
                    if (this == AppContext.primarySource.getValue(j))
                        AppContext.primarySource.setIndex(j);
                }

                return;
            }
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        if ((ghostClip != null) && (e.getSource() == addButton)) {
            Rectangle r = addButton.getBounds();
            dragX = e.getX()+r.x-5;
            dragY = e.getY()+r.y-15;
            
            // Assumes the fifth ancestor is a JSplitPane; any other nesting throws
            // ClassCastException. dragX is measured from the divider location plus 10, and zero or
            // less cancels the drop.
            JSplitPane split = (JSplitPane)this.getParent().getParent().getParent().getParent().getParent();
            dragX -= (split.getDividerLocation()+10);
            
            if (dragX <= 0) {
                ghostClip = null;
                dragX = 0;
                dragY = 0;
                return;
            }
            
            // loadFromFile is evaluated first, so it runs on every drop. Its failure cancels the
            // drop only when clipCount is at least 3.
            if (!loadFromFile() && clipCount >= 3) {
                JOptionPane.showMessageDialog(AppContext.mainFrame,
                    Messages.lookupPath(new EncodedString(new long[]{5791315928585876843L,
                        -2842052180377400618L, -2317585423404920892L, -7901711729756445063L,
                        7595261965015540996L, 3058075436447910334L, 6309868661219857982L,
                        1966988072896621284L, 3811191814136781408L, 8713413516466982948L,
                        542629050427589153L}).toString()),
                    Messages.lookupPath(new EncodedString(new long[]{2126642288913839361L,
                        -304144344407086988L}).toString()),
                    JOptionPane.ERROR_MESSAGE);
                remove(ghostClip);
                ghostClip = null;
                dragX = 0;
                dragY = 0;
                revalidate();
                repaint();
                return;
            }

            Rectangle view = getVisibleRect();
            dragX += view.x;
            // Converts pixels to time as (dragX − 105) × total / (pixelSpacing × count). Example:
            // pixelSpacing 20, 8 offsets, a total of 4.0 and dragX 185 give 80 × 4 / 160 = 2.0.
            // addClipAt clamps the result to the range 0 to total.
            addClipAt(((double)dragX-105.0)*
                getTotalLength()/(double)(Metrics.pixelSpacing*timeOffsets.length));
        }
        
        if ((draggedClip != null) && (e.getSource() == draggedClip)) {
            if (draggedClip.lastPosition != draggedClip.position) {
                if (MidiProject.containsFile(output.getOutputFile())) {
                    int pos = MidiProject.indexOfFile(output.getOutputFile());
                
                    if (pos >= 0) {
                        Object[] edit = new Object[1];
                        // The edit is built from the clip and then given lastPosition, so it holds
                        // the position from before the drag.
                        edit[0] = new PanelPositionState(draggedClip);
                        ((PanelPositionState)edit[0]).position = draggedClip.lastPosition;
                        
                        int track = MidiProject.getProject(pos).getSelectedIndex();
                        AppContext.trackList.pushEntry(edit,
                            Messages.lookupPath(new EncodedString(new long[]{2366012141646394733L,
                                3802958860196005251L, -5262704096505856729L, -7090278510924489407L}).toString()),
                            (byte)2, track);
                    }
                }

                // Synced and reported even when the output file is in no project and no edit was
                // recorded.
                draggedClip.lastPosition = draggedClip.position;
                changeListener.changed();
            }
            
            draggedClip = null;
        }
    }

    public final void addClipAt(double position) {
        double pos = Math.min(Math.max(position, 0.0), getTotalLength());
        boolean created = false;
        
        // A ghost made during the drag is reused. created records whether it still has to be added
        // to the panel, so it is added once.
        if (ghostClip == null) {
            ghostClip = new AudioPanel();
            created = true;
        }
        
        if (file != null)
            ghostClip.loadFile(file);
        
        if (ghostClip.clip == null) {
            JOptionPane.showMessageDialog(this,
                Messages.lookupPath(new EncodedString(new long[]{-4610330318977216943L,
                    9051983264020391708L, -4740228855479160L, 6018420431771237382L}).toString()),
                Messages.lookupPath(new EncodedString(new long[]{-2417322079735060697L,
                    -7583085368275268536L}).toString()),
                JOptionPane.ERROR_MESSAGE);
            remove(ghostClip);
            return;
        }
        
        ghostClip.setPosition(pos);
        ghostClip.addMouseListener(this);
        ghostClip.addMouseListener(extraListener);
        ghostClip.addMouseMotionListener(this);
        
        if (file != null)
            projectState.addPlayer(ghostClip.clip);
        
        ghostClip.setSelected(true);
        
        // Runs before the add, so the new clip stays the only selected one.
        for (int i = 0; i < clips.size(); i++)
            ((AudioPanel)clips.get(i)).setSelected(false);
        
        clips.add(ghostClip);
        
        if (created)
            add(ghostClip);
        
        if (MidiProject.containsFile(output.getOutputFile())) {
            int index = MidiProject.indexOfFile(output.getOutputFile());
            
            if (index >= 0) {
                Object[] edit = new Object[1];
                // Index size − 1 is the clip just appended, so this must follow clips.add.
                edit[0] = new AddClipState(this, clips.size()-1);
                
                int track = MidiProject.getProject(index).getSelectedIndex();
                AppContext.trackList.pushEntry(edit,
                    Messages.lookupPath(new EncodedString(new long[]{8444777894603505028L,
                        132753415564349698L, -6537090325128464793L}).toString()),
                    (byte)2, track);
            }
        }
        
        // Cleared so the next drag starts a new panel instead of moving this one.
        ghostClip = null;
        dragX = 0;
        dragY = 0;
        changeListener.changed();
        revalidate();
        repaint();
    }

    public final void deleteSelected() {
        // Removes only the first selected clip, then returns. With A, B, C, deleting B selects C,
        // deleting C selects B, and deleting the only clip selects nothing.
        for (int i = 0; i < clips.size(); i++) {
            AudioPanel audio = (AudioPanel)clips.get(i);
            
            if (audio.selected) {
                if (MidiProject.containsFile(output.getOutputFile())) {
                    int index = MidiProject.indexOfFile(output.getOutputFile());
                    
                    if (index >= 0) {
                        Object[] edit = new Object[1];
                        // The edit is made while the clip is still in the list and in
                        // projectState.
                        edit[0] = new RemoveClipState(this, audio);
                        
                        int track = MidiProject.getProject(index).getSelectedIndex();
                        AppContext.trackList.pushEntry(edit,
                            Messages.lookupPath(new EncodedString(new long[]{-5960322128350601561L,
                                2185987488626024199L, -3376840088885033840L}).toString()),
                            (byte)2, track);
                    }
                }
                
                projectState.removePlayer(audio.clip);
                clips.remove(audio);
                remove(audio);
                
                // select the clip that took its place, or the one before it
                if (i >= 0 && i < clips.size())
                    ((AudioPanel)clips.get(i)).setSelected(true);
                
                else if (i-1 >= 0 && i-1 < clips.size())
                    ((AudioPanel)clips.get(i-1)).setSelected(true);
                
                changeListener.changed();
                revalidate();
                repaint();
                return;
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == deleteButton)
            deleteSelected();
    }
    
    @Override
    public void mouseMoved(MouseEvent e) { }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (e.getSource() == addButton) {
            Rectangle r = addButton.getBounds();
            dragX = e.getX()+r.x-5;
            dragY = e.getY()+r.y-15;
            
            JSplitPane split = (JSplitPane)this.getParent().getParent().getParent().getParent().getParent();
            dragX -= (split.getDividerLocation()+10);
            
            // A ghost appears only once the pointer passes the divider offset, and only one per
            // drag.
            if (ghostClip == null) {
                if (dragX > 0) {
                    ghostClip = new AudioPanel();
                    add(ghostClip);
                }
            }
        }
        
        if ((ghostClip != null) && (e.getSource() == addButton)) {
            Rectangle r = addButton.getBounds();
            dragX = e.getX()+r.x-5;
            dragY = e.getY()+r.y-15;
            
            JSplitPane split = (JSplitPane)this.getParent().getParent().getParent().getParent().getParent();
            dragX -= (split.getDividerLocation()+10);
            
            Rectangle view = getVisibleRect();
            // Adds the scroll offset so dragX is in panel coordinates. dragY is kept between 0 and
            // trackHeight − 30.
            dragX += view.x;
            dragY = Math.min(Math.max(0, dragY), Metrics.rowHeight-30);
            ghostClip.revalidate();
            ghostClip.repaint();
            return;
        }
                    
        if ((draggedClip != null) && (e.getSource() == draggedClip)) {
            int x = e.getX();
            Rectangle r = draggedClip.getBounds();
            boolean snapping = false;
            double snapPosition = 0.0;

            // snap to a grid line when within 3 pixels of it
            for (int i = 0; i < timing.getEffectiveMultiplier(); i++) {
                // Grid lines sit at 110 + i × pixelSpacing. Where the ±3 ranges overlap, the later
                // line wins.
                int position = 110+
                    i*Metrics.pixelSpacing;

                if ((r.x+x >= position-3) &&
                    (r.x+x <= position+3)) {
                        
                    x = position-r.x;
                    snapping = true;
                    snapPosition = (double)timeOffsets[i];
                }
            }
                
            // The end line, one step past the last grid line, snaps to the total length.
            int position = 110+
                timing.getEffectiveMultiplier()*Metrics.pixelSpacing;
            
            if ((r.x+x >= position-3) &&
                (r.x+x <= position+3)) {
                    
                x = position-r.x;
                snapping = true;
                snapPosition = getTotalLength();
            }

            // r.x + x is the pointer in this panel's coordinates, and 5 + 105 = 110 is the grid
            // origin, so snapped and unsnapped positions agree. Example: pixelSpacing 20, 8
            // offsets and a total of 4.0, with the pointer at 150, give 40 × 4 / 160 = 1.0, the
            // same as timeOffsets[2].
            double pos = ((r.x+x-5.0-105.0)*
                getTotalLength()/
                (double)(Metrics.pixelSpacing*timeOffsets.length));
            pos = Math.min(pos, getTotalLength());
            pos = Math.max(pos, 0.0);
            
            if (snapping)
                pos = snapPosition;
                
            draggedClip.setPosition(pos);
            draggedClip.revalidate();
            draggedClip.repaint();
        }
    }
    
    /**
     * Loads a file whose name joins MidiProject.statusText and a fixed suffix. Any exception logs,
     * clears the title, sets status 3 and returns false.
     */
    private final boolean loadFromFile() {
        ResourceSource2 handler = new JarResourceSource((MainFrame) AppContext.mainFrame);
        NameSource handler2 = new DefaultTitleSource((MainFrame) AppContext.mainFrame);
        SettingsSource task = new PrefsSettings((MainFrame) AppContext.mainFrame, handler, handler2);
        FileLoader loader = new FileLoader(task);            
        File f = new File(MidiProject.statusText+new EncodedString(new long[]{-8056042709994000102L,
            -5847790346887711806L, -2310155210977807303L}).toString());
        
        try {
            loader.load(f);
        }
                
        catch(Exception e) {
            String s = new EncodedString(new long[]{-5282827785419604819L, -8784317728640149734L,
                -5564278290286383294L, 43067014516829168L, -3292398560656918485L,
                -6526424302852821440L, 1197344277311504468L}).toString();
            s = s+e;
            System.out.println(s);
            infoPanel.setText(null);
            infoPanel.setCode(3);
            return false;
        }
                
        try {
            LoadResult result = loader.getResult();
            String s = result.getOwner().getName();
            // Drops the first three characters of the name. A shorter name throws and lands in the
            // catch below, as does a status that is not an Integer.
            s = s.substring(3, s.length());
            infoPanel.setText(s);
            infoPanel.setCode((Integer)result.getEdition());
            return true;
        }
                
        catch(Exception e) { 
            String s = new EncodedString(new long[]{-5282827785419604819L, -8784317728640149734L,
                -5564278290286383294L, 43067014516829168L, -3292398560656918485L,
                -6526424302852821440L, 1197344277311504468L}).toString();
            s = s+e;
            System.out.println(s);
            infoPanel.setText(null);
            infoPanel.setCode(3);
            return false;
        }
    }
}
