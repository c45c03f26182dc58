package unnamed;

import com.evdelor.LoadResult;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * <p>Displays a Track waveform that can be edited.</p>
 */
public final class TrackEditorPanel2 extends JPanel implements EntryStore, MouseListener, MouseMotionListener {

    /**
     * Scrolling user interface
     */
    private JScrollPane control;

    /**
     * Horizontal model for scrollable visible waveform
     */
    public ScrollModel modelX;

    /**
     * Beat and note display
     */
    public LoopRuler model;

    /**
     * Ruler displayed above the waveform
     */
    public PieceBoard display;

    /**
     * Displays the scrollable area
     */
    public EditorLayeredPane layer;

    /**
     * Currently displayed track
     */
    public TrackWaveformPanel track;

    /**
     * Zoom level in the view
     */
    public LevelBar zoom;

    /**
     * The selected tool to use for mouse interaction
     */
    public ByteHolder tool;

    /**
     * Visibility of the 1st gain / pan PolyLine
     */
    public boolean envelope1Visible;

    /**
     * Visibility of the 2nd gain / pan PolyLine
     */
    public boolean envelope2Visible;

    /**
     * Visibility of the 3rd gain / pan PolyLine
     */
    public boolean envelope3Visible;

    /**
     * Visibility of the 4th gain / pan PolyLine
     */
    public boolean envelope4Visible;

    /**
     * 1st track gain / pan PolyLine
     */
    public EnvelopeView envelope1;

    /**
     * 2nd track gain / pan PolyLine
     */
    public EnvelopeView envelope2;

    /**
     * 3rd track gain / pan PolyLine
     */
    public EnvelopeView envelope3;

    /**
     * 4th track gain / pan PolyLine
     */
    public EnvelopeView envelope4;

    /**
     * Guards against reentrant selection updates
     */
    private boolean active;

    /**
     * Selection start
     */
    public int selStart;

    /**
     * Selection end
     */
    public int selEnd;

    /**
     * Flag indicating that a selection is being dragged on the track
     */
    private boolean selecting;

    /**
     * Snap markers used while selecting
     */
    private MarkerList releaseEnvelope;

    /**
     * Envelope point before the dragged handle
     */
    private EnvelopePoint point1;

    /**
     * Envelope point after the dragged handle
     */
    private EnvelopePoint point2;

    /**
     * The polyline that is being edited
     */
    private EnvelopeView currentPolyLine;

    /**
     * Current project data
     */
    public ProjectListener ps;

    /**
     * Panel providing the display name
     */
    InfoPanel backing;

    /**
     * Receives save notifications
     */
    FileCallback callback;

    /**
     * Receives the zoom level changes
     */
    private ViewToolbar sink;

    /**
     * The player that receives the track data
     */
    public TrackPlayer data;

    /**
     * Right-click options
     */
    private ContextMenuBuilder menu;

    /**
     * Public constructor for PolyLine drawing view
     * @param invoker TrackPlayer : the Player to send Track objects to
     * @param store ProjectListener : the current project data
     * @param backing InfoPanel : panel providing the display name
     * @param menu ContextMenuBuilder : the right-click options
     * @param callback FileCallback : receives save notifications
     * @param pieces ViewToolbar : receives the zoom level changes
     */
    public TrackEditorPanel2(TrackPlayer invoker, ProjectListener store, InfoPanel backing, ContextMenuBuilder menu, FileCallback callback, ViewToolbar pieces) {
        // Create the keystroke actions
        EnableAction polyAct1 = new EnableAction(this);
        DisableAction polyAct2 = new DisableAction(this);
        ShowPanelAction polyAct3 = new ShowPanelAction(this);
        HidePanelAction polyAct4 = new HidePanelAction(this);

        // Bind the keystroke actions
        int focusState = JComponent.WHEN_FOCUSED;
        // Each binding maps a keystroke to a key string, and the action map must use the same
        // string for the action to fire.
        getInputMap(focusState).put(KeyStroke.getKeyStroke(new StringDecoder(new long[] {-419613745584291979L, 6066198273156039350L}).toString()), new StringDecoder(new long[] {7959348995190275413L, 4985598125654621948L, -6371516095883138873L}).toString());
        getActionMap().put(new StringDecoder(new long[] {7959348995190275413L, 4985598125654621948L, -6371516095883138873L}).toString(), polyAct1);
        getInputMap(focusState).put(KeyStroke.getKeyStroke(new StringDecoder(new long[] {-1640397028106441778L, -4208325000578155162L}).toString()), new StringDecoder(new long[] {8387496757193750942L, 4007866712652084563L, 1285140053102423728L}).toString());
        getActionMap().put(new StringDecoder(new long[] {8387496757193750942L, 4007866712652084563L, 1285140053102423728L}).toString(), polyAct2);

        // Shift + right and shift + left arrow keys
        getInputMap(focusState).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK), new StringDecoder(new long[] {6801908048833017638L, -1973784247467737361L, 430418016284114370L, -6160084046416398295L}).toString());
        getActionMap().put(new StringDecoder(new long[] {6801908048833017638L, -1973784247467737361L, 430418016284114370L, -6160084046416398295L}).toString(), polyAct3);
        getInputMap(focusState).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK), new StringDecoder(new long[] {-324672078498944205L, -8699314617663554277L, -943150972439651236L, 955444984552121569L}).toString());
        getActionMap().put(new StringDecoder(new long[] {-324672078498944205L, -8699314617663554277L, -943150972439651236L, 955444984552121569L}).toString(), polyAct4);

        // Create the rulers
        this.display = new PieceBoard((byte) 1, this);
        this.display.setMinimumSize(new Dimension(100, 20));
        this.model = new LoopRuler((byte) 1);
        this.model.setMinimumSize(new Dimension(100, 20));
        this.modelX = new ScrollModel((byte) 1);
        this.modelX.setMinimumSize(new Dimension(100, 20));
        this.zoom = new LevelBar((byte) 1);

        // Create the PolyLine view and its scroller
        this.layer = new EditorLayeredPane(this);
        // The vertical bar is never shown and the horizontal one always is.
        this.control = new JScrollPane(this.layer, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        this.control.getComponent(0).setBackground(new Color(0, 0, 0));
        // One scroll unit moves the view 15 pixels.
        this.control.getHorizontalScrollBar().setUnitIncrement(15);

        // Display all the components
        setLayout(new ToolPanelLayout(this));
        add(this.display);
        add(this.model);
        add(this.modelX);
        add(this.control);

        // Initialize track encapsulation parameters
        this.track = null;

        // Initialize drawing parameters
        this.active = false;
        this.selStart = 0;
        this.selEnd = 0;
        this.tool = new ByteHolder();
        this.selecting = false;
        this.releaseEnvelope = new MarkerList(SessionSettings.displayFlags);

        // Add the polyline panels
        this.envelope1 = new EnvelopeView();
        this.envelope1.color = Color.yellow;
        this.envelope1.addMouseListener(this);
        this.envelope1.addMouseMotionListener(this);
        this.envelope1.displayMode = 0;
        // All four envelopes share layer 10 of the pane.
        this.layer.add(this.envelope1, Integer.valueOf(10));
        this.envelope1Visible = false;

        this.envelope2 = new EnvelopeView();
        this.envelope2.color = Color.blue;
        this.envelope2.addMouseListener(this);
        this.envelope2.addMouseMotionListener(this);
        this.envelope2.displayMode = 1;
        this.layer.add(this.envelope2, Integer.valueOf(10));
        this.envelope2Visible = false;

        this.envelope3 = new EnvelopeView();
        this.envelope3.color = Color.red;
        this.envelope3.addMouseListener(this);
        this.envelope3.addMouseMotionListener(this);
        this.envelope3.displayMode = 2;
        this.layer.add(this.envelope3, Integer.valueOf(10));
        this.envelope3Visible = false;

        this.envelope4 = new EnvelopeView();
        this.envelope4.color = Color.green;
        this.envelope4.addMouseListener(this);
        this.envelope4.addMouseMotionListener(this);
        // envelope3 and envelope4 both use display mode 2, the 0 to 1 level range.
        this.envelope4.displayMode = 2;
        this.layer.add(this.envelope4, Integer.valueOf(10));
        this.envelope4Visible = false;

        this.point1 = null;
        this.point2 = null;
        this.currentPolyLine = null;

        // Set the project data control points
        this.ps = store;
        this.backing = backing;
        this.callback = callback;

        // Set the output for the Player
        this.data = invoker;

        // Set the context menu
        this.menu = menu;
        // Set the data outputs
        this.sink = pieces;
    }

    /**
     * Obtain the layered pane holding the track and the polylines
     * @return the main view component
     * */
    public final JLayeredPane getLayeredPane() {
        return this.layer;
    }

    /**
     * Obtain the current track
     * @return the current track
     * */
    public final TrackWaveformPanel getCurrentTrack() {
        return this.track;
    }

    /**
     * Obtain the ruler component
     * @return the ruler component
     * */
    public final PieceBoard getTopRuler() {
        return this.display;
    }

    /**
     * Obtain the start time of the viewable waveform.
     * @return double containing the start time.
     */
    public final double getStartTime() {
        if (this.track == null) {
            return 0;
        }

        // Return the time value of the start on the boundary
        return this.track.getClipStart();
    }

    /**
     * Obtain the end time of the viewable waveform.
     * @return double containing the end time.
     */
    public final double getEndTime() {
        if (this.track == null) {
            return 0;
        }

        // Return the time value of the end on the boundary
        return this.track.getStartTime();
    }

    /**
     * Returns the selection start converted from pixels to time.
     * @return double containing the start time.
     */
    public final double getSelectionStartSeconds() {
        // Pixels divided by Metrics.pixelsPerSecond give time. For example, 300 at scale 100 gives 3.
        return this.selStart/Metrics.pixelsPerSecond;
    }

    /**
     * Returns the selection end converted from pixels to time.
     * @return double containing the end time.
     */
    public final double getSelectionEndSeconds() {
        return this.selEnd/Metrics.pixelsPerSecond;
    }

    /**
     * Signals that the data has changed; this view ignores it.
     * @param value boolean with the changed state
     * */
    @Override
    public final void setDirty(boolean value) {
    }

    /**
     * Returns whether a track is loaded.
     * @return boolean containing true when a track is loaded.
     */
    @Override
    public final boolean isDirty() {
        // Reports whether a track is loaded. setDirty does not affect it.
        if (this.track != null) {
            return true;
        }
        return false;
    }

    /**
     * Adds an item of event history to the current document
     * @param object LabelledMarker: the event history item
     * */
    @Override
    public final void addItem(LabelledMarker object) {
        // Validate the track position
        if(this.track == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {6369986104714359937L, -7566079899686536781L, 1748359319427506241L, -851636850118132418L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-7658278821740530891L, -2777911390804623235L}).toString()), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Ensure the track is valid
        int position = MidiProject.indexOfFile(this.track.getFile());
        // Without a matching project the item is dropped and only a log line is printed.
        if (position < 0) {
            String ls = new StringDecoder(new long[] {-4272878253330581048L, -7267381995001286886L, 4693534281934884270L, -4867168533427650416L, 6522549741892689051L, 8777885205001802669L, -3783168972827362765L, 6670748035933265166L}).toString();
            System.out.println(ls);
            return;
        }

        // Set the new event history item
        MidiProject.getProject(position).getChanges().add(object);
        MidiProject.getProject(position).setModified(true);

        // Notify the save listener
        this.callback.saveTo(this.backing.getText(), MidiProject.getProject(position).getTargetFile());

        // Update the display to show the file name
        File folder = new File(this.track.getAudioTrack().getPath());
        this.track.setTitle(folder.getName());
    }

    /**
     * Obtains the event history for the current document
     * @return Vector : the event histories
     * */
    @Override
    public final Vector getItems() {
        // Validate the action
        if (this.track == null) {
            // Without a track or a matching project the result is a new empty vector.
            return new Vector(0);
        }

        // Ensure the track is valid
        int target = MidiProject.indexOfFile(this.track.getFile());
        if (target < 0) {
            return new Vector(0);
        }

        // Obtain the event history for the track
        return MidiProject.getProject(target).getChanges();
    }

    /**
     * Removes an item of event history from the current document
     * @param marker LabelledMarker: the event history item
     * */
    @Override
    public final void removeItem(LabelledMarker marker) {
        // Validate the track position
        if(this.track == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {6369986104714359937L, -7566079899686536781L, 1748359319427506241L, -851636850118132418L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-7658278821740530891L, -2777911390804623235L}).toString()), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Ensure the track is valid
        int location = MidiProject.indexOfFile(this.track.getFile());
        if (location < 0) {
            String ls = new StringDecoder(new long[] {-4272878253330581048L, -7267381995001286886L, 4693534281934884270L, -4867168533427650416L, 6522549741892689051L, 8777885205001802669L, -3783168972827362765L, 6670748035933265166L}).toString();
            System.out.println(ls);
            return;
        }

        // Remove it from the document
        MidiProject.getProject(location).getChanges().remove(marker);
    }

    /**
     * Writes the UI state block.
     * @param link WriteInterface : file stream manager.
     * @return true if the block was written successfully, false if unsuccessful writing.
     */
    public final boolean writeTo(WriteInterface link) {
        // Write the zoom slider
        if (!this.zoom.write(link)) {
            return false;
        }

        // Write the drawing mode
        if (!this.tool.writeTo(link)) {
            return false;
        }

        // Write the ruler
        if (!this.display.writeTo(link)) {
            return false;
        }

        // Write the polyline visibility
        try {
            // Written in this order: zoom, tool, ruler, then the four flags. readFrom reads in the
            // same order.
            link.writeBoolean(this.envelope1Visible);
            link.writeBoolean(this.envelope2Visible);
            link.writeBoolean(this.envelope3Visible);
            link.writeBoolean(this.envelope4Visible);
        }
        catch (IOException error) {
            String ls = new StringDecoder(new long[] {3197555774199260605L, 2992486959254122302L, 4713434216812466238L, 8542573337604154725L, 2274898851116770404L, 939307592987600969L}).toString() + error;
            System.out.println(ls);
            return false;
        }

        // All done!
        return true;
    }

    /**
     * Reads the UI state block.
     * @param access ReadInterface to load data.
     * @return True if the view was read successfully, False for read problems.
     */
    public final boolean readFrom(ReadInterface access) {
        // Read the zoom slider
        if (!this.zoom.read(access)) {
            return false;
        }

        // Read the drawing mode
        if (!this.tool.readFrom(access)) {
            return false;
        }

        // Read the ruler
        if (!this.display.readFrom(access)) {
            return false;
        }

        // Read the polyline visibility
        try {
            // The four flags are read in the order writeTo wrote them.
            this.envelope1Visible = access.readBoolean();
            this.envelope2Visible = access.readBoolean();
            this.envelope3Visible = access.readBoolean();
            this.envelope4Visible = access.readBoolean();
        }
        catch (IOException error) {
            String es = new StringDecoder(new long[] {-6848873299866109960L, 6148744312606760840L, -2923559063207622748L, 7171765592903586793L, 5479483966876984752L, 9050898826341646666L}).toString() + error;
            System.out.println(es);
            return false;
        }

        // Apply the cursors for the drawing mode
        if (this.tool.mode == 0) {
            // Mode 0 gets arrows, mode 1 the select cursors and mode 3 envelope mode. Mode 2
            // leaves the cursors unchanged.
            setEnvelopeCursors();
        }
        else if (this.tool.mode == 1) {
            setSelectCursors();
        }
        else if (this.tool.mode != 2 && this.tool.mode == 3) {
            setEnvelopeMode();
        }

        // Refresh the rulers
        this.modelX.revalidate();
        this.modelX.repaint();
        this.model.revalidate();
        this.model.repaint();
        this.display.revalidate();
        this.display.repaint();

        // Reset the polyline colors
        this.envelope1.color = Color.yellow;
        this.envelope2.color = Color.blue;
        this.envelope3.color = Color.red;
        this.envelope4.color = Color.green;

        // Reset the duration
        this.envelope1.points.setEndLevel(getEndTime());
        this.envelope2.points.setEndLevel(getEndTime());
        if (this.envelope3.points != null) {
            this.envelope3.points.setEndLevel(getEndTime());
        }
        if (this.envelope4.points != null) {
            this.envelope4.points.setEndLevel(getEndTime());
        }

        // Show the polyline tracks
        if (this.envelope1Visible) {
            // A true flag shows the view, and a false one leaves it as it was.
            this.envelope1.setVisible(true);
        }
        if (this.envelope2Visible) {
            this.envelope2.setVisible(true);
        }
        if (this.envelope3Visible) {
            this.envelope3.setVisible(true);
        }
        if (this.envelope4Visible) {
            this.envelope4.setVisible(true);
        }

        // All done!
        return true;
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     * @param anEvent MouseEvent : the mouse event data.
     */
    @Override
    public final void mousePressed(MouseEvent anEvent) {
        // Check for popup triggers
        if((anEvent.getButton() == MouseEvent.BUTTON3) && anEvent.isPopupTrigger()){
            // Determine whether this is the track view option
            if (anEvent.getSource().getClass() == TrackWaveformPanel.class) {
                this.menu.openItem.setVisible(false);
            }
            else {
                this.menu.openItem.setVisible(true);
            }

            // Check for empty track selection
            if (this.track == null) {
                // Hide track editing options
                this.menu.saveItem.setVisible(false);
                this.menu.cutItem.setVisible(false);
                this.menu.copyItem.setVisible(false);
                this.menu.pasteItem.setVisible(false);
                this.menu.saveTrackItem.setVisible(false);
                this.menu.saveAsItem.setVisible(false);
                this.menu.envelopeOneItem.setVisible(false);
                this.menu.envelopeTwoItem.setVisible(false);
            }
            else {
                // Show the track editing options
                this.menu.saveItem.setVisible(true);
                this.menu.cutItem.setVisible(true);
                this.menu.copyItem.setVisible(true);
                this.menu.pasteItem.setVisible(true);
                this.menu.saveTrackItem.setVisible(true);
                this.menu.saveAsItem.setVisible(true);
                this.menu.envelopeOneItem.setVisible(true);
                this.menu.envelopeTwoItem.setVisible(true);
            }

            // Show the popup menu
            int popupX = (int)(anEvent.getX()+((Component)anEvent.getSource()).getBounds().getX()+this.getBounds().getX());
            int popupY = (int)(anEvent.getY()+((Component)anEvent.getSource()).getBounds().getY()+this.getBounds().getY()+this.display.getBounds().getHeight()+this.model.getBounds().getHeight()+this.modelX.getBounds().getHeight());
            this.menu.posX = popupX;
            this.menu.posY = popupY;
            this.menu.show((Component)anEvent.getSource(), anEvent.getX(), anEvent.getY());
            return;
        }

        // Determine whether this is a selection operation
        if (this.tool.mode == 1) {
            // Clear the prior selection
            if (this.selStart != this.selEnd) {
                applySelection();
            }

            // Determine whether the track area was selected
            if (this.track != null && anEvent.getSource() == this.track) {
                // Store the initial selection
                Rectangle area = this.track.getBounds();
                // Converts to layer pixels by adding the track's x offset. A selection whose start
                // equals its end counts as no selection.
                this.selEnd = anEvent.getX()+(int)area.getX();
                this.selStart = this.selEnd;
                this.selecting = true;

                // Update the snap markers
                updateSelectionRange();
            }

            // All done!
            return;
        }

        // Determine whether this is a polyline operation
        if (this.tool.mode == 3) {
            // Identify the selected polyline
            boolean modified = false;
            // When several envelopes are visible, the last one checked wins: envelope4 takes
            // priority, then envelope3, envelope2 and envelope1.
            if (this.envelope1Visible) {
                this.currentPolyLine = this.envelope1;
            }
            if (this.envelope2Visible) {
                this.currentPolyLine = this.envelope2;
            }
            if (this.envelope3Visible) {
                this.currentPolyLine = this.envelope3;
            }
            if (this.envelope4Visible) {
                this.currentPolyLine = this.envelope4;
            }

            // currentPolyLine stays null when no envelope is visible, and the press then changes
            // nothing.
            if (this.currentPolyLine != null) {
                // Identify the selected datapoint
                boolean snapped = false;
                for (int index=0; index<this.currentPolyLine.points.size() && !snapped; index++) {
                    // Retrieve the datapoint
                    int xx1 = (int)(((EnvelopePoint)this.currentPolyLine.points.get(index)).startTime * Metrics.pixelsPerSecond);
                    int xx2 = (int)(((EnvelopePoint)this.currentPolyLine.points.get(index)).endTime * Metrics.pixelsPerSecond);

                    // Snap to the first point if applicable
                    if (anEvent.getX() >= (xx1-2) && anEvent.getX() <= (xx1+2)) {
                        // A press within 2 pixels of a segment start grabs that joint. On the
                        // first segment there is no previous point, so point1 stays null and only
                        // the start level moves.
                        if (index > 0) {
                            this.point1 = (EnvelopePoint)this.currentPolyLine.points.get(index-1);
                        }
                        this.point2 = (EnvelopePoint)this.currentPolyLine.points.get(index);
                        snapped = true;
                    }
                    // Snap to the last point if applicable
                    else if (anEvent.getX() >= (xx2-2) && anEvent.getX() <= (xx2+2)) {
                        // A press within 2 pixels of a segment end grabs that joint. On the last
                        // segment there is no next point, so point2 stays null.
                        this.point1 = (EnvelopePoint)this.currentPolyLine.points.get(index);
                        if (index < (this.currentPolyLine.points.size()-1)) {
                            this.point2 = (EnvelopePoint)this.currentPolyLine.points.get(index+1);
                        }
                        snapped = true;
                    }
                    // Create a new point within the range
                    else if (anEvent.getX() > (xx1+2) && anEvent.getX() < (xx2-2)) {
                        // Create a new handle
                        this.point1 = (EnvelopePoint)this.currentPolyLine.points.get(index);
                        // A press strictly inside a segment, more than 2 pixels from either end,
                        // splits it at the press. The new point runs from the press to the old end
                        // and keeps the old end level.
                        this.point2 = new EnvelopePoint();
                        this.point2.startTime = anEvent.getX()/Metrics.pixelsPerSecond;
                        this.point2.endTime = this.point1.endTime;
                        this.point2.endLevel = this.point1.endLevel;

                        // Add the handle to the polyline
                        this.point1.endTime = anEvent.getX()/Metrics.pixelsPerSecond;
                        // The new point goes right after the split one, which keeps the list
                        // ordered by time.
                        this.currentPolyLine.points.insertElementAt(this.point2, index+1);
                        snapped = true;
                    }
                }

                // Obtain the range and position
                Rectangle zone = this.currentPolyLine.getBounds();
                // Clamps y into the view so a press above or below it still gives a level inside
                // the range.
                double pos = Math.min(Math.max(anEvent.getY(), 0.0), zone.height);

                // Convert the position to a level
                double newHeight;
                if (this.currentPolyLine.displayMode == 2) {
                    // Maps the clamped mouse y to a level. Display mode 2 runs from 1 at the top
                    // to 0 at the bottom, and the other modes run from 1 at the top through 0 in
                    // the middle to -1 at the bottom. For example, with height 100 and y = 25,
                    // mode 2 gives 0.75 and the other modes give (100 - 25 - 50) * 2 / 100 = 0.5.
                    newHeight = (zone.height-pos)/zone.height;
                }
                else {
                    newHeight = (zone.height-pos-zone.height/2.0)*2.0/zone.height;
                }

                // Adjust the endpoint if applicable
                if (this.point1 != null) {
                    // point1 is the segment ending at the joint and point2 the segment starting
                    // there. Both get the same level so the line stays joined.
                    this.point1.endLevel = newHeight;
                    modified = true;
                }
                if (this.point2 != null) {
                    this.point2.startLevel = newHeight;
                    modified = true;
                }
            }

            // Ensure there are modifications
            if (modified) {
                // Repaint the polyline
                this.currentPolyLine.revalidate();
                this.currentPolyLine.repaint();
            }
        }
    }


    /**
     * Invoked when a mouse button has been released on a component.
     * @param anEvent MouseEvent : the mouse event data.
     */
    @Override
    public final void mouseReleased(MouseEvent anEvent) {
        // Ensure the drawn component has focus
        if (anEvent.getSource() == this.layer || anEvent.getSource() == this.track || anEvent.getSource() == this.envelope1 || anEvent.getSource() == this.envelope2 || anEvent.getSource() == this.envelope3 || anEvent.getSource() == this.envelope4) {
            // The key bindings are registered WHEN_FOCUSED, so this panel has to own focus for the
            // shift+arrow keys to reach it.
            requestFocusInWindow();
        }

        // Check for popup triggers
        if((anEvent.getButton() == MouseEvent.BUTTON3) && anEvent.isPopupTrigger()){
            // Determine whether this is the track view option
            if (anEvent.getSource().getClass() == TrackWaveformPanel.class) {
                this.menu.openItem.setVisible(false);
            }
            else {
                this.menu.openItem.setVisible(true);
            }

            // Check for empty track selection
            if (this.track == null) {
                // Hide track editing options
                this.menu.saveItem.setVisible(false);
                this.menu.cutItem.setVisible(false);
                this.menu.copyItem.setVisible(false);
                this.menu.pasteItem.setVisible(false);
                this.menu.saveTrackItem.setVisible(false);
                this.menu.saveAsItem.setVisible(false);
                this.menu.envelopeOneItem.setVisible(false);
                this.menu.envelopeTwoItem.setVisible(false);
            }
            else {
                // Show the track editing options
                this.menu.saveItem.setVisible(true);
                this.menu.cutItem.setVisible(true);
                this.menu.copyItem.setVisible(true);
                this.menu.pasteItem.setVisible(true);
                this.menu.saveTrackItem.setVisible(true);
                this.menu.saveAsItem.setVisible(true);
                this.menu.envelopeOneItem.setVisible(true);
                this.menu.envelopeTwoItem.setVisible(true);
            }

            // Show the popup menu
            int popupX = (int)(anEvent.getX()+((Component)anEvent.getSource()).getBounds().getX()+this.getBounds().getX());
            int popupY = (int)(anEvent.getY()+((Component)anEvent.getSource()).getBounds().getY()+this.getBounds().getY()+this.display.getBounds().getHeight()+this.model.getBounds().getHeight()+this.modelX.getBounds().getHeight());
            this.menu.posX = popupX;
            this.menu.posY = popupY;
            this.menu.show((Component)anEvent.getSource(), anEvent.getX(), anEvent.getY());
            return;
        }

        // Clear the snap markers
        this.releaseEnvelope.clearMarkers();
        // Selecting ends on any release, including releases on views other than the track.
        this.selecting = false;

        // Move the cursor unless selecting, drawing polylines or editing on the track
        if (this.tool.mode != 1 && this.tool.mode != 3 && !(this.tool.mode == 2 && anEvent.getSource().getClass() == TrackWaveformPanel.class)) {
            // Convert the position to the layer coordinates
            int x = anEvent.getX();
            // Only track events need the offset. Events from the layer and the envelope views are
            // already in layer x.
            if (anEvent.getSource().getClass() == TrackWaveformPanel.class) {
                x = x + ((TrackWaveformPanel)anEvent.getSource()).getX();
            }

            // Clear any selected range
            applySelection();

            // Update the cursor position
            this.zoom.setScaledLevel(x);
            // The snap markers are rebuilt after the cursor has moved, so the cursor marker
            // reflects the new level.
            updateSelectionRange();

            // Snap to a marker if one is near
            double position = this.releaseEnvelope.findMarkerPosition(x);
            // A negative result means no marker is near x. In that case selStart and selEnd keep
            // the 0 that applySelection left.
            if (position >= 0) {
                this.zoom.setLevel(position);
                this.selStart = this.zoom.getScaledLevel();
                this.selEnd = this.selStart;
            }

            // Clear the snap markers
            this.releaseEnvelope.clearMarkers();
        }

        // Clear the selected polyline
        this.currentPolyLine = null;
        // Drops the grabbed joint so later drags stop editing the envelope.
        this.point2 = null;
        this.point1 = null;
    }


    /**
     * Invoked when a mouse cursor has entered the bounds of a component.
     * @param anEvent MouseEvent : the mouse event data.
     */
    @Override
    public final void mouseEntered(MouseEvent anEvent) {
    }


    /**
     * Invoked when a mouse cursor has exited the bounds of a component.
     * @param anEvent MouseEvent : the mouse event data.
     */
    @Override
    public final void mouseExited(MouseEvent anEvent) {
    }


    /**
     * Invoked when a mouse button has been clicked on a component.
     * @param anEvent MouseEvent : the mouse event data.
     */
    @Override
    public final void mouseClicked(MouseEvent anEvent) {
    }


    /**
     * Invoked when a mouse button is pressed on a component and then
     * dragged.
     * @param anEvent MouseEvent : the mouse event data.
     */
    @Override
    public final void mouseDragged(MouseEvent anEvent) {
        // Update the track selection range if applicable
        if (this.selecting && this.track != null && anEvent.getSource() == this.track) {
            // Ensure the modifications are manageable
            if (this.active) {
                // active also guards applySelection and zoomStepSelection. A drag event that
                // arrives while one of them runs is dropped.
                return;
            }
            this.active = true;

            // Recalculate the position on the right-side of the selection
            Rectangle sel = this.track.getBounds();
            // Clamps to layer pixel 0 so dragging left of the track cannot give a negative
            // selection end.
            int time = Math.max(anEvent.getX()+(int)sel.getX(), 0);

            // Snap to a marker if one is near
            double pos = this.releaseEnvelope.findMarkerPosition(time);
            if (pos >= 0) {
                // Marker positions are in time units. pixelsPerUnit is set from Metrics.pixelsPerSecond each
                // time the markers are rebuilt.
                time = (int)(pos*Marker.pixelsPerUnit);
            }

            // Update the selection range if applicable
            if ((time >= sel.getX() && time <= sel.getX()+sel.width) || (this.selEnd >= sel.getX() && this.selEnd <= sel.getX()+sel.width)) {
                // The track is only told about the change when the new or the old end lies within
                // its bounds. All values are converted to track-local pixels.
                this.track.setRegion(this.selStart - (int)sel.getX(), this.selEnd - (int)sel.getX(), time - (int)sel.getX());
            }

            // Update the selection
            this.selEnd = time;
            repaint();

            // All done!
            this.active = false;
        }

        // Retrieve the selected line position
        double pos = anEvent.getX()/Metrics.pixelsPerSecond;

        // Move the handle before the dragged point
        if (this.point1 != null) {
            // Retrieve the range and position
            Rectangle zone = this.currentPolyLine.getBounds();
            // This block runs on every drag. It only acts while a joint is grabbed, which happens
            // only in envelope mode.
            double newHeight = Math.min(Math.max(anEvent.getY(), 0.0), zone.height);

            // Convert the position to a level
            if (this.currentPolyLine.displayMode == 2) {
                newHeight = (zone.height-newHeight)/zone.height;
            }
            else {
                newHeight = (zone.height-newHeight-zone.height/2.0)*2.0/zone.height;
            }

            // Adjust the endpoint
            this.point1.endLevel = newHeight;
            // Keeps the joint between the start of the previous segment and the end of the next
            // one, so segments cannot cross or reverse.
            pos = Math.max(pos, this.point1.startTime);
            if (this.point2 != null) {
                pos = Math.min(pos, this.point2.endTime);
            }
            this.point1.endTime = pos;
        }

        // Move the handle after the dragged point
        if (this.point2 != null) {
            // Retrieve the range and position
            Rectangle zone = this.currentPolyLine.getBounds();
            double newHeight = Math.min(Math.max(anEvent.getY(), 0.0), zone.height);

            // Convert the position to a level
            if (this.currentPolyLine.displayMode == 2) {
                newHeight = (zone.height-newHeight)/zone.height;
            }
            else {
                newHeight = (zone.height-newHeight-zone.height/2.0)*2.0/zone.height;
            }

            // Adjust the endpoint
            this.point2.startLevel = newHeight;
            // The next segment's start follows the already clamped position, so both segments keep
            // meeting at one time.
            double edge = Math.min(pos, this.point2.endTime);
            this.point2.startTime = edge;
        }

        // Repaint the polyline
        if (this.currentPolyLine != null) {
            this.currentPolyLine.revalidate();
            this.currentPolyLine.repaint();
        }
    }


    /**
     * Invoked when the mouse cursor has been moved onto a component
     * but no buttons have been pushed.
     * @param anEvent MouseEvent : the mouse event data.
     */
    @Override
    public final void mouseMoved(MouseEvent anEvent) {
    }

    /**
     * Applies the current selection to the track and clears it.
     */
    public final void applySelection() {
        // Without a track or an audio track the selection is left as it is and not cleared.
        if (this.track == null) {
            return;
        }
        if (this.track.getAudioTrack() == null) {
            return;
        }

        // Set for the duration so a drag event arriving meanwhile does not change the selection.
        this.active = true;

        // Recalculate the selection on the boundary
        Rectangle sel = this.track.getBounds();
        // The track works in its own pixels, so the layer selection is shifted by the track's x.
        this.track.setOrigin(this.selStart - (int)sel.getX(), this.selEnd - (int)sel.getX());

        // Clear the selection pixels
        this.selStart = 0;
        this.selEnd = 0;
        this.active = false;
    }

    /**
     * Rescales the selection after a zoom change and scrolls to the given anchor
     * @param level int : 0 for the cursor, 1 for the selection start, 2 for the selection middle, else the selection end
     * @param state boolean : true when zooming in
     * */
    public final void applyZoom(int level, boolean state) {
        // Calculate the new selection endpoints
        if (state) {
            // The compound assignment truncates to int, so a zoom in and zoom out pair can lose a
            // pixel. For example, 101 * 1.5 gives 151, and 151 / 1.5 gives 100.
            this.selStart *= 1.5;
            this.selEnd *= 1.5;
        }
        else {
            this.selStart /= 1.5;
            this.selEnd /= 1.5;
        }

        // Move the cursor to the selection start
        if (this.selStart != this.selEnd) {
            // Only a real range moves the cursor. An empty selection leaves the cursor in place.
            this.zoom.setScaledLevel(this.selStart);
        }
        // Update the view
        this.modelX.revalidate();
        this.modelX.repaint();
        this.display.revalidate();
        this.display.repaint();
        this.model.revalidate();
        this.model.repaint();
        this.layer.revalidate();
        this.layer.repaint();
        if (this.track != null) {
            double offset = this.track.getBounds().getX();
            this.track.setSelection(this.selStart - (int)offset, this.selEnd - (int)offset);
            this.track.reset();
        }

        // Determine the location to center on
        int x;
        if (level == 0) {
            x = this.zoom.getScaledLevel();
        }
        else if (level == 1) {
            x = this.selStart;
        }
        else if (level == 2) {
            // Midpoint with integer halving. For example, 100 and 151 give 100 + 25 = 125.
            x = Math.min(this.selStart, this.selEnd) + Math.abs(this.selEnd-this.selStart)/2;
        }
        else {
            x = this.selEnd;
        }

        // Scroll to the location
        Rectangle update = new Rectangle((int)(x-this.layer.getVisibleRect().getWidth()/2.0+2.0), (int)(this.layer.getVisibleRect().getY() + this.layer.getVisibleRect().getHeight()/2.0), (int)(this.layer.getVisibleRect().getWidth())-2, 1);
        this.layer.scrollRectToVisible(update);
    }

    /**
     * Resets the envelopes to their starting positions.
     * */
    public final void resetEnvelopes() {
        this.envelope1.points.index = 0;
        this.envelope2.points.index = 0;
        if (this.envelope3.points != null) {
            this.envelope3.points.index = 0;
        }
        if (this.envelope4.points != null) {
            this.envelope4.points.index = 0;
        }
    }

    /**
     * Moves the cursor to the start of the view.
     */
    public final void zoomToFit() {
        // Move the cursor to the start time
        this.zoom.setLevel(getStartTime());

        // Scroll to the cursor
        this.layer.scrollRectToVisible(this.zoom.getVisibleRect());

        // Update the selection if applicable
        if (this.selStart != this.selEnd) {
            // A pending range is handed to the track before the selection collapses onto the
            // cursor.
            applySelection();
        }

        // Clear the selection
        this.selStart = this.zoom.getScaledLevel();
        this.selEnd = this.selStart;
    }

    /**
     * Jumps the cursor position to the end of the track.
     *
     * @param shift true to jump half a second before the end, false for the end.
     */
    public final void jumpCursor(boolean shift) {
        // Update the cursor position
        if (shift) {
            // Clamped at 0, so a track shorter than 0.5 puts the cursor at the start.
            this.zoom.setLevel(Math.max(getEndTime()-0.5, 0.0));
        }
        else {
            this.zoom.setLevel(getEndTime());
        }
        // Scroll to the cursor
        this.layer.scrollRectToVisible(this.zoom.getVisibleRect());

        // Update the selection if applicable
        if (this.selStart != this.selEnd) {
            applySelection();
        }

        // Clear the selection
        this.selStart = this.zoom.getScaledLevel();
        this.selEnd = this.selStart;
    }

    /**
     * Prompts for one of the open projects and opens it as the track.
     *
     * @param handler MouseListener : the handler to add.
     * @param access TrackControls : the track controls to update.
     * @return true if the track was opened.
     */
    public final boolean openTrack(MouseListener handler, TrackControls access) {
        // Ensure a track is open
        if (this.track == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {6369986104714359937L, -7566079899686536781L, 1748359319427506241L, -851636850118132418L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-7658278821740530891L, -2777911390804623235L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Construct the file filters
        WaveFileFilter mp3Filter = new WaveFileFilter();
        TempFileFilter oggFilter = new TempFileFilter();

        // Collect the names of the accepted files
        Vector items = new Vector(0);
        for (int index = 0; index < MidiProject.projects.size(); index++) {
            // Ensure the project is valid
            if (MidiProject.getProject(index) == null) {
                continue;
            }

            // Prefer the target file when there is one
            if (MidiProject.getProject(index).getTargetFile() != null) {
                // The target file is listed when it exists, and otherwise the source file. Only
                // names accepted by one of the two filters are listed.
                if (mp3Filter.accept(MidiProject.getProject(index).getTargetFile()) || oggFilter.accept(MidiProject.getProject(index).getTargetFile())) {
                    items.add(MidiProject.getProject(index).getTargetFile().getName());
                }
            }
            else if (mp3Filter.accept(MidiProject.getProject(index).getSourceFile()) || oggFilter.accept(MidiProject.getProject(index).getSourceFile())) {
                items.add(MidiProject.getProject(index).getSourceFile().getName());
            }
        }

        // Prompt for the track
        int[] indices = new int[1];
        // The dialog fills selectedIndices. Index 0 is the initial choice.
        indices[0] = 0;
        SelectionDialog prompt = new SelectionDialog(AppContext.mainFrame, items, indices, false);
        prompt.setLocationRelativeTo(this);
        prompt.setModal(true);
        prompt.setVisible(true);
        if (!prompt.confirmed) {
            return false;
        }

        // Find the project of the selected entry
        int path = -1;
        // path counts accepted files starting from -1, so the first accepted file has index
        // 0. Null projects are skipped and not counted.
        boolean located = false;
        int track = -1;
        for (int index = 0; index < MidiProject.projects.size() && !located; index++) {
            // Ensure the project is valid
            if (MidiProject.getProject(index) == null) {
                continue;
            }

            // Count the accepted files
            File file = MidiProject.getProject(index).getTargetFile() != null ? MidiProject.getProject(index).getTargetFile() : MidiProject.getProject(index).getSourceFile();
            if (mp3Filter.accept(file) || oggFilter.accept(file)) {
                // Counting uses the same file that the list above showed.
                path++;
            }

            // Check if this is the selected file
            if (path == prompt.result[0]) {
                track = index;
                located = true;
            }
        }

        // Open the new track
        if (track >= 0 && track < MidiProject.projects.size()) {
            return loadTrack(MidiProject.getProject(track).getSourceFile(), handler, access, true);
        }
        String ls = new StringDecoder(new long[] {3626131882606592763L, 1602157948223336332L, -2948292263098628385L, 6320450157222040662L, 2377425983803455645L, -2008640512180910933L, -3255525458230050963L, 2629705577337898441L}).toString();
        System.out.println(ls);
        return false;
    }

    /**
     * Opens the specified track.
     *
     * @param file File containing the track to open.
     * @param handler MouseListener : the handler to add.
     * @param access TrackControls : the track controls to update.
     * @param swing boolean : true to lay out and repaint the view afterwards.
     * @return false if the track could not be loaded.
     */
    public final boolean loadTrack(File file, MouseListener handler, TrackControls access, boolean swing) {
        // Apply the selection if one exists
        if (this.selStart != this.selEnd) {
            // A pending range is applied to the outgoing track before that track is closed.
            applySelection();
        }

        // Close the current track
        if (this.track != null) {
            this.track.isSaved();
            if (this.track != null) {
                this.layer.remove(this.track);
            }
        }
        // Release the current streams
        TrackState trackInfo = this.data.getTrack(0);
        // The player's first track slot is reset only when it holds streams.
        if (trackInfo.events.size() > 0) {
            this.data.setTrackOffset(0, 0);
        }

        // Construct the new track
        int track = MidiProject.indexOfFile(file);
        if (track >= 0 && track < MidiProject.projects.size()) {
            // Make this project the first one
            MidiProject.moveToFront(MidiProject.getProject(track).getSourceFile());

            // View the track waveform
            this.track = new TrackWaveformPanel((byte) 1);
            Object[] fsamp = {-1.0F, -1};
            // A failed export returns false. By then the old track has already been closed and
            // removed.
            if (!this.track.exportFile(MidiProject.getProject(0).getSourceFile(), fsamp)) {
                String ls = new StringDecoder(new long[] {1392196459262618092L, 4961806098862321929L, -6738784278907404015L, -6786869528618262430L, 2460973758503951204L, -8326546252302817230L, 2289575300130752408L, -5272751833147939242L, -1076088708635878766L}).toString();
                System.out.println(ls);
                this.track = null;
                return false;
            }

            // Display the track information
            File folder = new File(this.track.getAudioTrack().getPath());
            this.track.setTitle(folder.getName());
            this.layer.add(this.track);

            // Hand the stream to the player
            this.data.setTrackEffect((Player) this.track.getAudioTrack(), 0);

            // Add event handlers to the track
            this.track.addMouseListener(this);
            // This panel and the given handler both listen to the new track. The cursor then
            // follows the current tool.
            this.track.addMouseListener(handler);
            this.track.addMouseMotionListener(this);
            if (this.tool.mode == 1) {
                this.track.setCursor(ByteHolder.selectCursor);
            }
            else {
                this.track.setCursor(ByteHolder.DEFAULT_CURSOR);
            }

            // Set the track effects
            Vector effects = MidiProject.getProject(0).getSelections();
            this.data.getTrack(0).effects = effects;
            access.setEffects(effects, 0);

            // Set the track start and end times
            float start = MidiProject.getProject(0).getStartTime();
            this.data.getTrack(0).setGain(start, false);
            access.setGain(start, true);
            access.lastGain = start;
            float duration = MidiProject.getProject(0).getEndTime();
            this.data.getTrack(0).setPan(duration, false);
            access.setTrackPan(duration, true);
            access.lastTrackPan = duration;

            // Set the track envelopes
            EnvelopeData gain = MidiProject.getProject(0).getStartLevel();
            this.data.getTrack(0).gainEnvelope = gain;
            this.envelope1.points = gain;
            EnvelopeData pan = MidiProject.getProject(0).getEndLevel();
            this.data.getTrack(0).panEnvelope = pan;
            this.envelope2.points = pan;

            // Set the effect preferences
            if (effects.size() > 0) {
                // Volume, pan and the two effect envelopes come from the first effect slot only.
                EffectSlot effect = (EffectSlot)effects.elementAt(0);
                access.setVolume(effect.getDry(), true);
                access.lastVolume = effect.getDry();
                access.setPan(effect.getWet(), true);
                access.lastPan = effect.getWet();
                // envelope3 and envelope4 show the dry and wet envelopes of that slot.
                this.envelope3.points = effect.getGainEnvelope();
                this.envelope4.points = effect.getPitchEnvelope();
            }
            else {
                // With no effects, volume and pan go to 1.0 and envelopes 3 and 4 have no points.
                // Code that touches them checks for null, while envelopes 1 and 2 always get
                // points here.
                access.setVolume(1.0F, true);
                access.lastVolume = 1.0F;
                access.setPan(1.0F, true);
                access.lastPan = 1.0F;
                this.envelope3.points = null;
                this.envelope4.points = null;
            }

            // Update the envelopes with the new track
            this.envelope1.points.setEndLevel(getEndTime());
            this.envelope2.points.setEndLevel(getEndTime());
            if (this.envelope3.points != null) {
                this.envelope3.points.setEndLevel(getEndTime());
            }
            if (this.envelope4.points != null) {
                this.envelope4.points.setEndLevel(getEndTime());
            }

            // Set the channel mode buttons
            if (this.track.channelMode == 0) {
                // Channel mode 0 and 1 select the first two buttons. Any other value selects the
                // third.
                access.getBothChannelsButton().setSelected(true);
                access.getLeftChannelButton().setSelected(false);
                access.getRightChannelButton().setSelected(false);
            }
            else if (this.track.channelMode == 1) {
                access.getBothChannelsButton().setSelected(false);
                access.getLeftChannelButton().setSelected(true);
                access.getRightChannelButton().setSelected(false);
            }
            else {
                access.getBothChannelsButton().setSelected(false);
                access.getLeftChannelButton().setSelected(false);
                access.getRightChannelButton().setSelected(true);
            }

            // Show the event history on the ruler
            this.display.setPieces(getItems(), false, false);

            // Show the updated track controls
            if (swing) {
                this.layer.revalidate();
                this.layer.repaint();
                // revalidate only queues a layout, so layoutContainer runs it now and gives the
                // new track its bounds before reset.
                this.layer.getLayout().layoutContainer(this.layer);
                access.repaint();

                if (this.track != null) {
                    this.track.reset();
                }
            }
            return true;
        }

        // No such project
        this.track = null;
        // An unknown file leaves the view empty and still returns true. false comes only from a
        // failed exportFile.
        access.setEffects(null, 0);
        this.display.removeAll();
        this.layer.revalidate();
        this.layer.repaint();

        // All done!
        return true;
    }

    /**
     * Sets the arrow cursor icons.
     */
    public final void setEnvelopeCursors() {
        // Update the track cursor
        if (this.track != null) {
            this.track.setCursor(ByteHolder.DEFAULT_CURSOR);
        }

        // Update the envelope cursors
        this.envelope1.setCursor(ByteHolder.DEFAULT_CURSOR);
        this.envelope2.setCursor(ByteHolder.DEFAULT_CURSOR);
        this.envelope3.setCursor(ByteHolder.DEFAULT_CURSOR);
        this.envelope4.setCursor(ByteHolder.DEFAULT_CURSOR);

        // Update the state
        this.tool.mode = 0;
    }

    /**
     * Sets the selector cursor icons.
     */
    public final void setSelectCursors() {
        // Update the track cursor
        if (this.track != null) {
            this.track.setCursor(ByteHolder.selectCursor);
        }

        // Update the envelope cursors
        this.envelope1.setCursor(ByteHolder.selectCursor);
        this.envelope2.setCursor(ByteHolder.selectCursor);
        this.envelope3.setCursor(ByteHolder.selectCursor);
        this.envelope4.setCursor(ByteHolder.selectCursor);

        // Update the state
        this.tool.mode = 1;
    }

    /**
     * Sets the envelope mode cursor icons.
     */
    public final void setEnvelopeMode() {
        // Update the track cursor
        if (this.track != null) {
            this.track.setCursor(ByteHolder.DEFAULT_CURSOR);
            this.track.setPriority((byte)0);
        }

        // Update the envelope cursors
        this.envelope1.setCursor(ByteHolder.envelopeCursor);
        this.envelope2.setCursor(ByteHolder.envelopeCursor);
        this.envelope3.setCursor(ByteHolder.envelopeCursor);
        this.envelope4.setCursor(ByteHolder.envelopeCursor);

        // Update the state
        this.tool.mode = 3;
    }

    /**
     * Closes the current track and opens the first remaining accepted project.
     *
     * @param defaultConfig the panel holding the track controls.
     * @param handler MouseListener : the handler to add.
     * @return the result of opening the next track, or true if there is none.
     */
    public final boolean replaceTrack(ParameterPanel defaultConfig, MouseListener handler) {
        if (this.track != null) {
            // The path is read before close() and the null assignment below, since both later
            // checks need it.
            String trackName = this.track.getAudioTrack().getPath();

            // Remove the current track
            this.layer.remove(this.track);

            // Close the current streams
            TrackState trackInfo = this.data.getTrack(0);
            // The first stream is closed before the offset is reset. A failed close is only
            // logged, and the track is removed anyway.
            if (trackInfo.events.size() > 0) {
                try {
                    ((AudioStream) this.data.getTrack(0).getEvent(0)).close();
                }
                catch (IOException error) {
                    String ls = new StringDecoder(new long[] {3472146981817232665L, 1036140729460574085L, -3611883240690730951L, -1758494761687459900L, -4787691404977725348L, 3654390010904880846L}).toString() + error;
                    System.out.println(ls);
                }
                this.data.setTrackOffset(0, 0);
            }
            // Clear the settings
            this.track.isSaved();
            this.track = null;

            // Check if the file should be deleted
            File original = new File(trackName);
            int path = MidiProject.indexOfFile(original);
            // The file is queued for deletion only when the project has a target file that differs
            // from its source and the file still exists on disk.
            if (path >= 0 && MidiProject.getProject(path).getTargetFile() != null && !MidiProject.getProject(path).getSourceFile().getPath().equals(MidiProject.getProject(path).getTargetFile().getPath()) && original.exists()) {
                // Mark the file for deletion
                MidiProject.addPendingFile(original);
            }

            // Check if the companion file exists
            String peaks = trackName.substring(0, trackName.length()-3);
            peaks += new StringDecoder(new long[] {-5903717204973593409L, 6279500640170518566L}).toString();
            File waveform = new File(peaks);
            if (waveform.exists()) {
                // Mark the file for deletion
                MidiProject.addPendingFile(waveform);
            }

            // Close the project
            MidiProject.removeProject(original);
        }

        // Find the first accepted project
        int index = -1;
        if (MidiProject.projects.size() > 0) {
            // Only WaveFileFilter is tried here. The first accepted project is opened, or nothing
            // when none is accepted.
            WaveFileFilter filter = new WaveFileFilter();
            for (int handle = 0; handle < MidiProject.projects.size(); handle++) {
                if (filter.accept(MidiProject.getProject(handle).getSourceFile())) {
                    index = handle;
                    break;
                }
            }
        }

        // Open the found project
        if (index >= 0 && index < MidiProject.projects.size()) {
            // Returns loadTrack's result. With no project to open, the method still reports true.
            File file = MidiProject.getProject(index).getSourceFile();
            return loadTrack(file, handler, defaultConfig.controls, true);
        }

        // All done!
        return true;
    }

    /**
     * Prompts for the output format and converts the track when the format changes.
     *
     * @param callback MenuBarBuilder : the menu bar to update.
     * @param selections ActionListener : the listener passed to the export task.
     * @return true if the settings were accepted.
     */
    public final boolean exportTrack(MenuBarBuilder callback, ActionListener selections) {
        // Ensure a track is open
        if (this.track == null) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {8083892312542123246L, -9103960408610212158L, -2399668915899869763L, -5229299385879414285L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {276075343159802445L, 8594324175202203509L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Create a new OptionDialog
        OptionDialog prefs = new OptionDialog(this.track.getAudioTrack().getPath(), this.track.getAudioTrack().getFormat());

        // Show the dialog
        prefs.setLocationRelativeTo(this);
        prefs.setModal(true);
        prefs.setVisible(true);

        // See if we have an accepted settings
        if(prefs.accepted) {
            // See if the format changed
            if(prefs.format.getChannels() != this.track.getAudioTrack().getFormat().getChannels() || prefs.format.getSampleRate() != this.track.getAudioTrack().getFormat().getSampleRate() || prefs.format.getSampleSizeInBits() != this.track.getAudioTrack().getFormat().getSampleSizeInBits()) {
                // Create the export task
                WavExportTask dialog = new WavExportTask(this);

                // The export only runs when channels, sample rate or sample size differ. An
                // accepted dialog with the same format returns true without writing anything.
                dialog.format = prefs.format;
                dialog.window = callback;
                dialog.listener = selections;

                // Run it with a progress dialog
                ProgressDialog task = new ProgressDialog(AppContext.mainFrame, dialog);
                dialog.progress = task;

                task.setLocationRelativeTo(this);
                task.setModal(true);
                task.setTitle(Messages.lookupPath(new StringDecoder(new long[] {8936329425044330302L, 7456123313833028265L, 6510350908637789007L}).toString()) + new StringDecoder(new long[] {6913991414334624471L, -2920983452932580953L}).toString());
                task.setMessage(Messages.lookupPath(new StringDecoder(new long[] {6038591157669786837L, 3640422865522458676L}).toString()) + new StringDecoder(new long[] {4865802505022346805L, -4081591942546676875L}).toString());
                task.setVisible(true);
            }
        }
        else {
            // No settings were accepted, so just exit
            return false;
        }

        // All done!
        return true;
    }

    /**
     * Copies the audio file into a new file, replacing the label, the metadata,
     * the markers and the cue points with those of the project.
     * @param audio the source audio file
     * @param filename the name of the file you want to write to
     * @return true if file was successfully written
     */
    public final boolean writeWavFile(AudioStream audio, String filename) {
        // Each "Marked" or "update" flag means the project has that data to put in the file. Each
        // "Written" flag means an existing chunk was replaced with it while copying. After the
        // loop, anything marked but not yet written is appended to the end of the file.
        boolean labelWritten = false;
        boolean labelMarked = false;
        boolean metaWritten = false;
        boolean metaMarked = false;
        boolean labelsWritten = false;
        boolean updateLabels = false;
        boolean eventsWritten = false;
        boolean updateEvents = false;

        // Create the marker and cue point lists
        Vector markers = new Vector(0);
        Vector points = new Vector(0);

        // Verify the source file is not used as the target
        if (audio.getPath().equals(filename)) {
            // Reading and writing the same path is refused before anything is opened.
            String ls = new StringDecoder(new long[] {45336520658362954L, 742594860766859133L, -4527532550947980972L, -119333203684611489L, 2987154177735996773L, 2440537041608323064L, 8680192681486956105L}).toString();
            System.out.println(ls);
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {5109985391220555802L, -8035470494255696041L, -8777119777677466388L, -40822878910922365L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {4469513034749597444L, -5015810508799136305L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Create the copy buffer
        byte[] b = new byte[1024];

        // Validate the source track
        int target = MidiProject.indexOfFile(new File(audio.getPath()));
        if (target >= 0 && target < MidiProject.projects.size()) {
            // Check whether there is a label
            MidiProject item = MidiProject.getProject(target);
            // An empty label counts the same as no label.
            if (item.getLabel() != null && item.getLabel().length() > 0) {
                labelMarked = true;
            }

            // Check whether any metadata value is set
            WaveTags values = item.getPreferences();
            // One non-empty value is enough to rewrite the metadata.
            for (int index = 0; index < WaveTags.keys.length && !metaMarked; index++) {
                String value = values.getValue(WaveTags.keys[index][0]);
                if (value != null && value.length() > 0) {
                    metaMarked = true;
                }
            }

            // Check if there is any event history
            if (item.getChanges().size() > 0) {
                // Any event history turns on both the marker list and the cue points.
                updateLabels = true;
                updateEvents = true;

                // Create the markers and cue points from the event history
                Vector selections = MidiProject.getProject(target).getChanges();
                for (int index = 0; index < selections.size(); index++) {
                    ChunkEntry item2 = new ChunkEntry();
                    item2.size = ((LabelledMarker)selections.get(index)).timestamp;
                    item2.name = ((LabelledMarker)selections.get(index)).label;

                    // Bytes per sample frame, from bits per sample times channels divided by 8.
                    // For example, 16-bit stereo gives 16 * 2 / 8 = 4.
                    int total = audio.getFormat().getSampleSizeInBits() * audio.getFormat().getChannels() / 8;
                    double pos = ((LabelledMarker)selections.get(index)).value;
                    CuePoint item3 = new CuePoint();
                    item3.id = ((LabelledMarker)selections.get(index)).timestamp;
                    // Converts the entry's time value into a byte offset: time * sample rate *
                    // bytes per frame. For example, 2.5 at 44100 Hz with 4 bytes per frame gives
                    // 441000. The int cast truncates any fraction.
                    item3.blockStart = (int)(pos * audio.getFormat().getSampleRate() * total);

                    // Give the cue point an unused id if its id is taken at another position
                    for (int handle = 0; handle < points.size(); handle++) {
                        // Two cue points may share an id only when they sit at the same sample
                        // position. A clash at a different position moves this cue to the next id
                        // that no cue in the list uses yet. For example, if ids 5 and 6 are taken,
                        // a clashing 5 becomes 7.
                        if (item3.id == ((CuePoint)points.get(handle)).id && item3.blockStart != ((CuePoint)points.get(handle)).blockStart) {
                            long slotLength = item3.id;
                            boolean busy = false;
                            // busy starts false so the scan runs at least once. It ends only after
                            // a full pass over the list finds no cue using slotLength.
                            while (!busy) {
                                busy = true;

                                // Check if any cue point uses this id
                                for (int index2 = 0; index2 < points.size() && busy; index2++) {
                                    if (slotLength == ((CuePoint)points.get(index2)).id) {
                                        busy = false;
                                        slotLength++;
                                    }
                                }
                            }

                            item3.id = slotLength;
                        }
                    }

                    markers.add(item2);
                    points.add(item3);
                }
            }
        }

        // Open the destination file for writing
        try (WaveFile output = new WaveFile(filename, new StringDecoder(new long[] {7592696346831352990L, -614797069706610510L}).toString(), true)) {
            audio.readHeader();

            // Move past the file header
            output.seek(12L);
            // The output pointer now stands at byte 12, past the RIFF id, size and form type. The
            // size at offset 4 is written only after all chunks are in place.
            boolean foundLastChunk = false;

            // Copy the chunks to the output file
            while (!foundLastChunk) {
                // The chunk name is reset before the chunk id is tested below.
                if (audio.getChunkId().equals(new StringDecoder(new long[] {-6511381773020867799L, -6314521687365763423L}).toString())) {
                    audio.seekToChunk(null);
                }
                // Chunks that pass this test go to the replacement branches below. If a passing
                // chunk matches none of them, for example the label chunk when the project has no
                // label, it is not copied to the output. Every other chunk is copied unchanged in
                // the else branch.
                if (((audio.getChunkId().equals(new StringDecoder(new long[] {8610726728393417279L, 8983094712870519451L}).toString()) && audio.getChunkType().equals(new StringDecoder(new long[] {-8382852295277271375L, 2827311417050189470L}).toString())) || audio.getChunkId().equals(new StringDecoder(new long[] {-2086423882238705637L, -295915339644758585L}).toString())) && !audio.getChunkId().equals(new StringDecoder(new long[] {-1325016504134293772L, 4521774600529189390L}).toString()) && (!audio.getChunkId().equals(new StringDecoder(new long[] {4336098260403472433L, 1422217787688246961L}).toString()) || !audio.getChunkId().equals(new StringDecoder(new long[] {-5547803187123610082L, -8881834946098098969L}).toString()))) {
                    if (audio.getChunkId().equals(new StringDecoder(new long[] {-2086423882238705637L, -295915339644758585L}).toString())) {
                        // Replace this chunk with the project label
                        if (labelMarked) {
                            // The project label takes the place of the source's own label chunk,
                            // which is skipped rather than copied.
                            output.writeLabel(MidiProject.getProject(target).getLabel());
                            labelWritten = true;
                        }
                    }
                    else if (audio.getChunkId().equals(new StringDecoder(new long[] {-4373277241281312381L, -798507112581354005L}).toString()) && audio.getChunkType().equals(new StringDecoder(new long[] {8291728586777441720L, -7271513028598864304L}).toString())) {
                        // pos marks where the new list chunk starts in the output, so its size
                        // field (pos + 4) can be patched once all entries have been written.
                        long pos = output.getFilePointer();

                        // Write the project metadata
                        if (metaMarked) {
                            WaveTags values2 = new WaveTags();
                            WaveTags values1 = MidiProject.getProject(target).getPreferences();
                            for (int index = 0; index < WaveTags.keys.length; index++) {
                                values2.setValue(WaveTags.keys[index][0], values1.getValue(WaveTags.keys[index][0]));
                            }
                            output.writeMetadata(values2);
                            metaWritten = true;
                        }

                        // Skip the chunk header
                        audio.seek(audio.getChunkOffset()-8L);
                        long fullLength = audio.readDword();
                        // The rest of the chunk holds id/size/data entries. The project metadata
                        // was written ahead of them, and the entries below add to the same output
                        // list.
                        audio.skipBytes(4);

                        // Copy the entries whose keys are not project metadata keys
                        long start = audio.getFilePointer();
                        long index = start;
                        // The bound subtracts the 4 list-type bytes that fullLength includes and
                        // that have already been skipped.
                        while (index < start + fullLength - 4L) {
                            audio.read(b, 0, 4);
                            String key = "";
                            for (int handle=0; handle<4; handle++) {
                                key += (char)b[handle];
                            }

                            // Determine whether this is a metadata key
                            boolean matchFound = false;
                            for (int handle=0; handle<WaveTags.keys.length && !matchFound; handle++) {
                                if (key.equals(WaveTags.keys[handle][0])) {
                                    matchFound = true;
                                }
                            }

                            if (matchFound) {
                                // Skip the padded value
                                int entryLength = (int)audio.readDword();
                                // RIFF entries are padded to an even length, so an odd size has
                                // one extra byte to skip. For example, a size of 7 skips 8.
                                if ((int)(entryLength/2.0F) != entryLength/2.0F) {
                                    entryLength++;
                                }
                                audio.skipBytes(entryLength);
                            }
                            else {
                                // Copy the entry
                                output.write(b, 0, 4);
                                // Copies entries whose key is not a project metadata key. The 4
                                // key bytes are written from the buffer, and the size is
                                // written with writeLittleInt. The padded data is then copied in
                                // blocks of at most 1024 bytes.
                                int entryLength = (int)audio.readDword();
                                output.writeLittleInt(entryLength);
                                if ((int)(entryLength/2.0F) != entryLength/2.0F) {
                                    entryLength++;
                                }
                                int frameLength;
                                // entryLength already includes the pad byte, so the pad is copied
                                // along with the data.
                                while ((frameLength = Math.min(1024, entryLength)) > 0) {
                                    audio.read(b, 0, frameLength);
                                    output.write(b, 0, frameLength);
                                    entryLength -= frameLength;
                                }
                            }

                            // Determine whether all entries were read
                            if (audio.getFilePointer() >= (audio.getChunkOffset() + audio.getChunkSize())) {
                                // Also stops at the end of the source chunk, so a chunk that ends
                                // early cannot run the reader into the next chunk.
                                break;
                            }
                            index = audio.getFilePointer();
                        }

                        // Pad the chunk to an even length
                        long updatePos = output.getFilePointer();
                        // The list length leaves out the 8-byte chunk header. An odd length gets
                        // one zero pad byte so the next chunk starts on an even offset.
                        long listLength = updatePos - pos - 8L;
                        if (listLength%2L != 0L) {
                            b[0] = 0;
                            output.write(b[0]);
                        }

                        // Update chunk length
                        output.seek(pos+4L);
                        // Goes back to patch the size field at pos + 4, then returns to the end so
                        // the next chunk is appended after this one.
                        output.writeLittleInt(listLength);
                        output.seek(updatePos);
                    }
                    else if (audio.getChunkId().equals(new StringDecoder(new long[] {-4373277241281312381L, -798507112581354005L}).toString()) && audio.getChunkType().equals(new StringDecoder(new long[] {-8614669087672269616L, 2868352348397185255L}).toString())) {
                        long pos = output.getFilePointer();

                        // Write the marker names and positions
                        if (updateLabels) {
                            // The project markers are written first. Source entries are then
                            // copied only up to the first entry with one of the two keys tested
                            // below, and everything from there to the end of the list is dropped.
                            output.writeListChunk(markers);
                            labelsWritten = true;
                        }

                        // Skip the chunk header
                        audio.seek(audio.getChunkOffset()-8L);
                        long fullLength = audio.readDword();
                        audio.skipBytes(4);

                        // Copy the entries up to the first one that is replaced
                        long start = audio.getFilePointer();
                        long index = start;
                        while (index < start + fullLength - 4L) {
                            audio.read(b, 0, 4);
                            String key = "";
                            for (int handle=0; handle<4; handle++) {
                                key += (char)b[handle];
                            }

                            // An entry with either of these keys ends the copy. The rest of the
                            // source list is neither copied nor skipped entry by entry.
                            if (key.equals(new StringDecoder(new long[] {-2921176248191488406L, 53680618038984477L}).toString()) || key.equals(new StringDecoder(new long[] {7418417735271372840L, 3398461395400439910L}).toString())) {
                                break;
                            }

                            // Copy the entry
                            output.write(b, 0, 4);
                            int entryLength = (int)audio.readDword();
                            output.writeLittleInt(entryLength);
                            if ((int)(entryLength/2.0F) != entryLength/2.0F) {
                                entryLength++;
                            }
                            int frameLength = Math.min(1024, entryLength);
                            while (frameLength > 0) {
                                audio.read(b, 0, frameLength);
                                output.write(b, 0, frameLength);
                                entryLength -= frameLength;
                                frameLength = Math.min(1024, entryLength);
                            }

                            // Determine whether all entries were read
                            if (audio.getFilePointer() >= (audio.getChunkOffset() + audio.getChunkSize())) {
                                break;
                            }
                            index = audio.getFilePointer();
                        }

                        // Pad the chunk to an even length
                        long updatePos = output.getFilePointer();
                        long listLength = updatePos - pos - 8L;
                        if (listLength%2L != 0L) {
                            b[0] = 0;
                            output.write(b[0]);
                            listLength = listLength + 1L;
                        }

                        // Update chunk length
                        output.seek(pos+4L);
                        output.writeLittleInt(listLength);
                        output.seek(updatePos);
                    }
                    else if (audio.getChunkId().equals(new StringDecoder(new long[] {3017256612551927862L, -4210328490715603550L}).toString()) && updateEvents) {
                        // Replace this chunk with the cue points
                        output.writeCuePoints(points);
                        // Replaces the source chunk with the cue points built from the event
                        // history, and the source chunk's content is not copied.
                        eventsWritten = true;
                    }
                }
                else {
                    // Copy the chunk header
                    audio.seek(audio.getChunkOffset()-8L);
                    // The 8-byte header is copied as read, so the size in the output matches the
                    // source chunk.
                    audio.read(b, 0, 8);
                    output.write(b, 0, 8);

                    // Copy the padded chunk data
                    int chunkSize = (int)audio.getChunkSize();
                    // Rounds the data length up to even so the RIFF pad byte is copied too. For
                    // example, 1023 becomes 1024.
                    while (chunkSize % 2 != 0) {
                        chunkSize++;
                    }
                    int trackLength;
                    while ((trackLength = Math.min(1024, chunkSize)) > 0) {
                        audio.read(b, 0, trackLength);
                        output.write(b, 0, trackLength);
                        chunkSize -= trackLength;
                    }
                }
                // skipChunk moves the reader to the following chunk, and the name is cleared again
                // before the next pass.
                audio.skipChunk();
                audio.seekToChunk(null);

                // Determine whether the loop should stop
                if (audio.getChunkId().equals(new StringDecoder(new long[] {-6246549139186832568L, -1602452329383217374L}).toString())) {
                    // The loop ends once skipChunk lands on this id. That chunk and anything after
                    // it are not copied.
                    foundLastChunk = true;
                }
            }

            // Append the label if it was not written
            if (labelMarked && !labelWritten) {
                // Reached when the source had no chunk that took the label. The label is then
                // appended after all copied chunks.
                output.writeLabel(MidiProject.getProject(target).getLabel());
            }

            // Append the metadata if it was not written
            if (metaMarked && !metaWritten) {
                // Same write, pad and patch sequence as the replacement branch, but at the end of
                // the file.
                long pos = output.getFilePointer();

                WaveTags values2 = new WaveTags();
                WaveTags values1 = MidiProject.getProject(target).getPreferences();
                for (int index = 0; index < WaveTags.keys.length; index++) {
                    values2.setValue(WaveTags.keys[index][0], values1.getValue(WaveTags.keys[index][0]));
                }
                output.writeMetadata(values2);

                // Pad the chunk to an even length
                long updatePos = output.getFilePointer();
                long listLength = updatePos - pos - 8L;
                if (listLength%2L != 0L) {
                    b[0] = 0;
                    output.write(b[0]);
                }

                // Update chunk length
                output.seek(pos+4L);
                output.writeLittleInt(listLength);
                output.seek(updatePos);
            }

            // Append the markers if they were not written
            if (updateLabels && !labelsWritten) {
                // The project markers are appended as their own list chunk when the source had
                // none to replace.
                long pos = output.getFilePointer();

                if (updateLabels) {
                    output.writeListChunk(markers);
                }

                // Pad the chunk to an even length
                long updatePos = output.getFilePointer();
                long listLength = updatePos - pos - 8L;
                if (listLength%2L != 0L) {
                    b[0] = 0;
                    output.write(b[0]);
                    listLength = listLength + 1L;
                }

                // Update chunk length
                output.seek(pos+4L);
                output.writeLittleInt(listLength);
                output.seek(updatePos);
            }

            // Append the cue points if they were not written
            if (updateEvents && !eventsWritten) {
                // The cue chunk is appended when the source had none.
                output.writeCuePoints(points);
            }

            // Update the file length
            int length = (int)(output.getFilePointer() - 8L);
            // The RIFF size at offset 4 counts every byte after the first 8. For example, a
            // 1000-byte file stores 992.
            output.seek(4L);
            output.writeLittleInt(length);
            output.close();
        }
        catch(IOException error) {
            String ls = new StringDecoder(new long[] {8420333823907487279L, -4970837149741842541L, 5719011568659391597L, 4588185338797945465L, -6227252324608827744L, -5845560085245489869L, 356272019645367775L}).toString() + error;
            System.out.println(ls);
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {5109985391220555802L, -8035470494255696041L, -8777119777677466388L, -40822878910922365L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {4469513034749597444L, -5015810508799136305L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // All done!
        return true;
    }

    /**
     * Saves the track to its target file
     * @return True if the file was saved successfully, False for problems.
     */
    public final boolean saveTrack() {
        if (this.track == null) {
            return false;
        }
        // Ensure the project exists
        int target = MidiProject.indexOfFile(this.track.getFile());
        if (target < 0) {
            String ls = new StringDecoder(new long[] {-5545789611876992196L, 5447561575719098971L, -7470269939632476039L, 7961224270289081141L, 8563991502328232088L, -1449029649570039965L, 8993589347689616219L, -8363178911222556699L}).toString();
            System.out.println(ls);
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {5109985391220555802L, -8035470494255696041L, -8777119777677466388L, -40822878910922365L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {4469513034749597444L, -5015810508799136305L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Ensure the track is not current
        if (MidiProject.getProject(target).isUpToDate()) {
            // An up-to-date project writes nothing and reports success.
            return true;
        }
        if (MidiProject.getProject(target).getTargetFile() == null) {
            // Without a target file, saving falls back to the save-as dialog.
            return saveTrackAs();
        }

        // Write the track to the target file
        boolean updateMinute = false;
        // Paths are read before the project is repointed below, since the deletions at the end
        // need the old ones.
        String minute = MidiProject.getProject(target).getSourceFile().getPath();
        String oldTrack = this.track.getAudioTrack().getPath();
        String newTrack = MidiProject.getProject(target).getTargetFile().getPath();
        // The file is written first. If writing fails, the project still points at its old files.
        if (!writeWavFile(this.track.getAudioTrack(), newTrack)) {
            return false;
        }

        // Point the project at the target file
        MidiProject.converter.copyFile(MidiProject.getProject(target).getSourceFile(), MidiProject.getProject(target).getTargetFile());
        // Source and target both become the written file, and the project counts as unmodified.
        MidiProject.getProject(target).setSourceFile(new File(newTrack));
        MidiProject.getProject(target).setTargetFile(new File(newTrack));
        MidiProject.getProject(target).setModified(false);

        // Remove the companion file of the old track
        if (!MidiProject.converter.isValid(oldTrack)) {
            // The track is closed before its companion file is deleted.
            this.track.isSaved();
            String peaks = oldTrack.substring(0, oldTrack.length()-3);
            peaks += new StringDecoder(new long[] {-5903717204973593409L, 6279500640170518566L}).toString();
            File waveform = new File(peaks);
            if (waveform.exists() && !waveform.delete()) {
                String ls = new StringDecoder(new long[] {-9203039367249671672L, 8295012399190836488L, 3595716567329438678L, -1586835788380970309L, 1532512390947816647L, -8546208033069947743L, 7553520383878083789L, -2647263466357721137L, -2570420149409980589L, -3598868204437821830L}).toString();
                System.out.println(ls);
                updateMinute = true;
            }
        }
        MidiProject.converter.convert(MidiProject.getProject(target).getSourceFile(), MidiProject.getProject(target).getOutputFile(), MidiProject.getProject(target).getSelections(), MidiProject.getProject(target).getStartTime(), MidiProject.getProject(target).getEndTime(), MidiProject.getProject(target).getStartLevel(), MidiProject.getProject(target).getEndLevel(), true, true, false, true);

        // Remove the previous source file
        File sourceFile = new File(minute);
        // A path that the selection still reports as valid is queued with addPendingFile and not
        // deleted now.
        if (!MidiProject.converter.isValid(minute)) {
            if (!sourceFile.delete()) {
                String ls = new StringDecoder(new long[] {-9092668756015183824L, -6837797139741121926L, -1059646861504343323L, -58683377579818561L, 8663611917573043140L, -6079953719400059926L, -4499196267915320835L, 4997589064054266200L, -3299050606469410614L, -2335849676521060928L}).toString();
                System.out.println(ls);
                updateMinute = true;
            }
        }
        else {
            // Add the file for deletion
            MidiProject.addPendingFile(sourceFile);
        }
        // Report files that could not be deleted
        if (updateMinute) {
            // All failed deletions share this one dialog, shown once at the end.
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {-3657366927663907012L, 5461454612341311460L, -2385656190301036682L, -6431246664913579394L, 924987327390240254L, 1854390594639937817L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-3670117742435092212L, 1794887765615314182L}).toString()), JOptionPane.ERROR_MESSAGE);
        }

        // All done!
        return true;
    }

    /**
     * Save the currently open track to a new file.
     *
     * @return True if the file was saved or the dialog was cancelled, False for problems.
     */
    public final boolean saveTrackAs() {
        // Validate the source track
        if (this.track == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {7410258249211846283L, 2558069657370314826L, 1627357010046467321L, -1460173537095372699L, -5922385887173198617L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {2493335470894584386L, 5938615415273495573L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Ensure the project exists
        int target = MidiProject.indexOfFile(this.track.getFile());
        if (target < 0) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {7410258249211846283L, 2558069657370314826L, 1627357010046467321L, -1460173537095372699L, -5922385887173198617L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {2493335470894584386L, 5938615415273495573L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Create the file chooser
        JFileChooser window = new JFileChooser(SessionSettings.waveExportFolder);
        // Removing the accept-all filter first and adding it back after keeps the audio filter
        // ahead of it in the list.
        window.setAcceptAllFileFilterUsed(false);
        window.addChoosableFileFilter(new WaveFileFilter());
        window.setAcceptAllFileFilterUsed(true);

        // Preselect the target file
        if (MidiProject.getProject(target).getTargetFile() != null && this.track.getAudioTrack() != null) {
            window.setSelectedFile(MidiProject.getProject(target).getTargetFile());
        }

        // Exit if no file was selected
        if (window.showSaveDialog(AppContext.mainFrame) != JFileChooser.APPROVE_OPTION) {
            // Cancelling counts as success, so callers only see false for real failures.
            return true;
        }

        // Validate the file path
        String minute = window.getSelectedFile().getPath();
        String oldTrack = null;
        // A dot at index 0 or at the end counts as no extension. For example, ".x" and "song."
        // both get the suffix.
        int index = minute.lastIndexOf('.');
        if (index > 0 &&  index < minute.length() - 1) {
           oldTrack = minute.substring(index + 1).toLowerCase();
        }

        // Check the extension
        if (oldTrack == null) {
            // The extension is compared in lower case. A name with another extension keeps it and
            // gets the suffix appended, so "take.mp3" keeps ".mp3" before the added suffix.
            minute += new StringDecoder(new long[] {-270896677770904436L, -509999668424880390L}).toString();
        }
        else if (!oldTrack.equals(new StringDecoder(new long[] {1015983176722173401L, 3004275456320189758L}).toString())) {
            minute += new StringDecoder(new long[] {-270896677770904436L, -509999668424880390L}).toString();
        }

        // Check if the file exists
        File file = new File(minute);
        if (file.exists()) {
            // Warn the user about overwriting an existing file
            Object[] options = { Messages.lookupPath(new StringDecoder(new long[] {-1156487363816648309L, 2864543853543722792L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {5330942986179466706L, -5861380694928891927L}).toString()) };
            int config = JOptionPane.showOptionDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {4314423403063992233L, 2056477766524582705L, 5923491608328405334L, 716216744919327313L, -3953951353312381339L, -6989440820576175376L, 1437422595240664619L, 4878246959379949705L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-3069283612208905198L, -3427965888095796530L}).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

            // Exit unless overwriting was confirmed
            if (config != JOptionPane.YES_OPTION) {
                // Declining the overwrite also returns true, like a cancel.
                return true;
            }

            // Delete the existing file
            if (!file.delete()) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {-2322072051510958715L, 7079639611879977363L, 224021632865786667L, 1217494980575141910L, -7650041606289419754L, 2757066518186800099L, -5128778395242580323L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {6567439838242150515L, -7311881721183965498L}).toString()), JOptionPane.ERROR_MESSAGE);
                // A file that cannot be replaced stops the save after the error dialog, and still
                // returns true.
                return true;
            }
        }

        // Write the track to the chosen file
        if (!writeWavFile(this.track.getAudioTrack(), minute)) {
            return false;
        }

        // Store the current file
        boolean updateMinute = false;
        // Both paths name the file that was open before the save.
        String load = this.track.getAudioTrack().getPath();
        String update = this.track.getAudioTrack().getPath();

        // Close the track
        this.track.isSaved();

        // Remove the companion file of the old track
        if (!MidiProject.converter.isValid(update)) {
            String peaks = load.substring(0, load.length()-3);
            peaks += new StringDecoder(new long[] {-5903717204973593409L, 6279500640170518566L}).toString();
            File waveform = new File(peaks);
            if (waveform.exists() && !waveform.delete()) {
                String ls = new StringDecoder(new long[] {-9203039367249671672L, 8295012399190836488L, 3595716567329438678L, -1586835788380970309L, 1532512390947816647L, -8546208033069947743L, 7553520383878083789L, -2647263466357721137L, -2570420149409980589L, -3598868204437821830L}).toString();
                System.out.println(ls);
                updateMinute = true;
            }
        }

        // Check for source and target file changes
        boolean changed = false;
        // The old file counts as replaced when there was no target yet, or when the target
        // differed from the source.
        if (MidiProject.getProject(target).getTargetFile() == null) {
            changed = true;
        }
        if (MidiProject.getProject(target).getTargetFile() != null && !MidiProject.getProject(target).getTargetFile().getPath().equals(MidiProject.getProject(target).getSourceFile().getPath())) {
            changed = true;
        }

        // The target is updated before the old file is removed.
        MidiProject.getProject(target).setTargetFile(file);
        if (changed) {
            // Remove the previous file
            File previousFile = new File(update);
            if (!MidiProject.converter.isValid(update)) {
                if (!previousFile.delete()) {
                    String ls = new StringDecoder(new long[] {477301823019331148L, -1636758453722738909L, -6444382832839215085L, -6413817434715765054L, -6160021086284673347L, -4857446127424443910L, 6691374889479125182L, 6188943093874392616L, -4189236604173827819L}).toString();
                    System.out.println(ls);
                    updateMinute = true;
                }
            }
            else {
                // Add the file for deletion
                MidiProject.addPendingFile(previousFile);
            }
        }

        // Point the project at the new file
        MidiProject.getProject(target).setSourceFile(file);
        // The source and output now both point at the file just written.
        MidiProject.getProject(target).setOutputFile(file);
        MidiProject.getProject(target).setModified(false);
        MidiProject.converter.moveFile(new File(update), file);
        MidiProject.converter.convert(MidiProject.getProject(target).getSourceFile(), MidiProject.getProject(target).getOutputFile(), MidiProject.getProject(target).getSelections(), MidiProject.getProject(target).getStartTime(), MidiProject.getProject(target).getEndTime(), MidiProject.getProject(target).getStartLevel(), MidiProject.getProject(target).getEndLevel(), true, true, false, true);

        // Report files that could not be deleted
        if (updateMinute) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {-3657366927663907012L, 5461454612341311460L, -2385656190301036682L, -6431246664913579394L, 924987327390240254L, 1854390594639937817L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-3670117742435092212L, 1794887765615314182L}).toString()), JOptionPane.ERROR_MESSAGE);
        }

        // All done!
        return true;
    }

    /**
     * Rebuilds the snap markers for the enabled marker kinds.
     */
    private void updateSelectionRange() {
        // Clear the old markers
        this.releaseEnvelope.clearMarkers();

        // Track boundaries
        if (this.releaseEnvelope.flags.showHeader && this.track != null) {
            // Track boundary markers sit at the track's length and at its position.
            Marker item = new Marker();
            item.position = this.track.getLength();
            this.releaseEnvelope.addMarker(item);

            item = new Marker();
            item.position = this.track.getPosition();
            this.releaseEnvelope.addMarker(item);
        }

        // Repeating beat positions
        if (this.releaseEnvelope.flags.showFooter && this.model.loopPosition > 0.0 && this.model.loopInterval > 0.0) {
            // Repeating beat markers need a start and interval above 0. A zero on either adds
            // none.
            Marker item = new Marker();
            item.position = this.model.loopPosition;
            item.repeating = true;
            item.interval = this.model.loopInterval;
            this.releaseEnvelope.addMarker(item);
        }

        // Cursor position
        if (this.releaseEnvelope.flags.showSidebar) {
            // The cursor itself is a snap target, and the marker pixel scale is taken from
            // Metrics.pixelsPerSecond after the list is built.
            Marker item = new Marker();
            item.position = this.zoom.level;
            this.releaseEnvelope.addMarker(item);
        }

        // Update the pixels per unit
        Marker.pixelsPerUnit = Metrics.pixelsPerSecond;
    }

    /**
     * Shows the trim dialog for the selection or the cursor position.
     * @return always false
     */
    public final boolean showSelectionInfo() {
        // Validate the track position
        if(this.track == null) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] {-2757253627768952976L, 8428746684858934055L, -8752119049489198133L, 7115007394114246979L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {551113927572464066L, 2365010890214392951L}).toString()), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Default to a short range at the cursor
        double start = this.zoom.level;
        // With no range selected, the dialog gets the 0.1 after the cursor.
        double end = start+0.1;

        // Support range selections
        if (getSelectionStartSeconds() != getSelectionEndSeconds()) {
            // The range is passed in pixels divided by Metrics.pixelsPerSecond, in the same units as
            // zoom.level.
            start = getSelectionStartSeconds();
            end = getSelectionEndSeconds();
        }

        // Prompt for the trim settings
        TrimDialog prompt = new TrimDialog(this.track.getAudioTrack(), start, end);
        prompt.setLocationRelativeTo(this);
        prompt.setModal(true);
        prompt.setVisible(true);

        // The result is always false, whatever the dialog did.
        return false;
    }

    /**
     * Moves the cursor one pixel and clears the selection.
     *
     * @param shift true to move right, false to move left.
     */
    public final void zoomStep(boolean shift) {
        // Calculate the new cursor pixel
        double zoomLevel = this.zoom.level * Metrics.pixelsPerSecond;
        // Works in pixels so each step moves exactly one pixel at the current zoom. For example,
        // with scale 100, level 2.00 becomes 201 / 100 = 2.01.
        double zoomShift;
        if (shift) {
            zoomShift = zoomLevel + 1.0;
        }
        else {
            zoomShift = zoomLevel - 1.0;
        }

        // Update the cursor and notify the listeners
        this.zoom.setLevel(Math.max(zoomShift/Metrics.pixelsPerSecond, 0.0));
        // Only the plain step passes the new level on to the player and the session. The selection
        // step does not.
        this.data.seek(this.zoom.level);
        this.sink.setPosition(this.zoom.level);

        int snap = this.zoom.getScaledLevel();

        // Determine if it needs to scroll to the right
        Rectangle studio = this.layer.getVisibleRect();
        // Scrolls only when the cursor has left the visible area on either side.
        if (snap>(studio.x+studio.width)) {
            Rectangle slider = new Rectangle(snap, studio.y, snap+studio.width-5, studio.height);
            this.layer.scrollRectToVisible(slider);
        }

        // Determine if it needs to scroll to the left
        if (snap<studio.x) {
            Rectangle slider = new Rectangle(snap-studio.width + 5, studio.y, studio.width - 5, studio.height);
            this.layer.scrollRectToVisible(slider);
        }

        // Repaint and clear the selection
        this.zoom.revalidate();
        this.zoom.repaint();
        // A pending range is applied before the selection collapses onto the new cursor.
        if (this.selStart != this.selEnd) {
            applySelection();
        }

        this.selStart = this.zoom.getScaledLevel();
        this.selEnd = this.selStart;
    }

    /**
     * Moves the cursor one pixel and extends the selection to it.
     *
     * @param shift true to move right, false to move left.
     * */
    public final void zoomStepSelection(boolean shift) {
        // Calculate the new cursor pixel
        double zoomLevel = this.zoom.level * Metrics.pixelsPerSecond;
        double zoomShift;
        if (shift) {
            zoomShift = zoomLevel + 1.0;
        }
        else {
            zoomShift = zoomLevel - 1.0;
        }

        // Update the cursor
        this.zoom.setLevel(Math.max(zoomShift/Metrics.pixelsPerSecond, 0.0));

        // The cursor moves like in zoomStep, but selStart stays as the anchor and only the end
        // follows.
        int snap = this.zoom.getScaledLevel();

        // Determine if it needs to scroll to the right
        Rectangle studio = this.layer.getVisibleRect();
        if (snap>(studio.x+studio.width)) {
            Rectangle slider = new Rectangle(snap, studio.y, snap+studio.width-5, studio.height);
            this.layer.scrollRectToVisible(slider);
        }

        // Determine if it needs to scroll to the left
        if (snap<studio.x) {
            Rectangle slider = new Rectangle(snap-studio.width + 5, studio.y, studio.width - 5, studio.height);
            this.layer.scrollRectToVisible(slider);
        }

        this.zoom.revalidate();
        this.zoom.repaint();
        // A step that arrives while another update holds active leaves the selection as it was,
        // though the cursor has already moved.
        if (this.active) {
            return;
        }
        this.active = true;

        // Update the drawn selection
        if (this.track != null) {
            double offset = this.track.getBounds().getX();
            // The track gets the old range and the new end, all shifted into track-local pixels.
            this.track.setRegion(this.selStart - (int)offset, this.selEnd - (int)offset, (int)(zoomShift - offset));
        }

        // The end is the unclamped pixel truncated to int, so stepping left past 0 can leave it at
        // -1.
        this.selEnd = (int)zoomShift;
        this.active = false;
    }

    /**
     * Runs the export of the given entries with a progress dialog.
     *
     * @param entries Vector : the entries to export.
     * @param start int : the start passed to the export settings.
     * @param end int : the end passed to the export settings.
     * @param listener ActionListener : the listener for the task.
     * @param menuBar MenuBarBuilder : the menu bar for the task.
     * @param rows EditListener : the edit listener for the task.
     * @return always true
     */
    public final boolean startExport(Vector entries, int start, int end, ActionListener listener, MenuBarBuilder menuBar, EditListener rows) {
        // Open dialogs (effect editors) close before the export task takes the player.
        AppContext.closeDialogs();
        ReloadTask task = new ReloadTask(this);
        ProgressDialog progress = new ProgressDialog(AppContext.mainFrame, task);

        // Fill in the export settings
        ExportSettings settings = new ExportSettings();
        settings.setStartIndex(start);
        settings.setEndIndex(end);
        settings.clips = entries;
        settings.setTrackIndex(0);
        Vector files = new Vector(0);
        files.add(this.track.getAudioTrack());
        settings.waveTracks = files;
        settings.progressDialog = progress;
        // Defaults are used only when the settings file could not be read. loadSettings also
        // updates the info panel.
        settings.metadataValid = !loadSettings();
        settings.player = this.data;

        // Fill in the task
        task.settings = settings;
        task.listener = listener;
        task.window = menuBar;
        task.editListener = rows;
        task.progress = progress;

        // Show the progress dialog
        progress.setLocationRelativeTo(this);
        progress.setModal(true);
        progress.setTitle(Messages.lookupPath(new StringDecoder(new long[] {-4090136477270874186L, -8391353771717170261L, 1841648701890486829L, 649307752513637688L}).toString()) + new StringDecoder(new long[] {-5459636403984220174L, -4197006459425985642L}).toString());
        progress.setMessage(Messages.lookupPath(new StringDecoder(new long[] {6370602610350611176L, 5991745707344849278L}).toString()) + new StringDecoder(new long[] {5508761470830393114L, -4982006800116156208L}).toString());
        progress.setVisible(true);
        return true;
    }

    /**
     * Toggles the visibility of the 1st polyline.
     */
    public final void toggleEnvelope1() {
        // The flag and the view's visibility are toggled together, so the two always match.
        this.envelope1Visible = !this.envelope1Visible;
        this.envelope1.setVisible(this.envelope1Visible);
    }

    /**
     * Toggles the visibility of the 2nd polyline.
     */
    public final void toggleEnvelope2() {
        this.envelope2Visible = !this.envelope2Visible;
        this.envelope2.setVisible(this.envelope2Visible);
    }

    /**
     * Toggles the visibility of the 3rd polyline.
     */
    public final void toggleEnvelope3() {
        this.envelope3Visible = !this.envelope3Visible;
        this.envelope3.setVisible(this.envelope3Visible);
    }

    /**
     * Toggles the visibility of the 4th polyline.
     */
    public final void toggleEnvelope4() {
        this.envelope4Visible = !this.envelope4Visible;
        this.envelope4.setVisible(this.envelope4Visible);
    }

    /**
     * Removes the points of the visible polyline that start inside the range.
     *
     * @param from double : the range start.
     * @param to double : the range end.
     * @return true if any point was removed.
     */
    public final boolean removePointsInRange(double from, double to) {
        // Identify the visible polyline
        EnvelopeView selected = null;
        // Same priority as in mousePressed: the last visible envelope is the one edited.
        if (this.envelope1Visible) {
            selected = this.envelope1;
        }
        if (this.envelope2Visible) {
            selected = this.envelope2;
        }
        if (this.envelope3Visible) {
            selected = this.envelope3;
        }
        if (this.envelope4Visible) {
            selected = this.envelope4;
        }
        if (selected == null) {
            return false;
        }

        // Record the change in the history
        File file = new File(((AudioStream) this.data.getTrack(0).getEvent(0)).getPath());
        // The change is recorded in the history before any point is touched. It is recorded only
        // when the player's first stream belongs to an open project.
        int project;
        if (MidiProject.containsFile(file) && (project = MidiProject.indexOfFile(file)) >= 0) {
            Object[] items = new Object[1];
            items[0] = selected;
            int id = MidiProject.getProject(project).getSelectedIndex();
            AppContext.trackList.pushEntry(items, Messages.lookupPath(new StringDecoder(new long[] {-1381628502885647413L, -2143959237604840214L, 7978165269215686655L, 307390027899156535L, -5614528117430468013L}).toString()), (byte) 1, id);
        }

        // Merge each point in the range into its predecessor
        boolean removed = false;
        // Walks backwards so removing a point never shifts an index still to be visited. Index 0
        // is never removed.
        for (int index = selected.points.size() - 1; index > 0; index--) {
            EnvelopePoint current = (EnvelopePoint) selected.points.get(index);
            // The bounds are exclusive, so points starting exactly at from or to are kept.
            if (current.startTime > from && current.startTime < to) {
                EnvelopePoint previous = (EnvelopePoint) selected.points.get(index - 1);
                // The previous point takes over the removed point's end, so the line stays
                // continuous.
                previous.endTime = current.endTime;
                previous.endLevel = current.endLevel;
                selected.points.remove(current);
                removed = true;
            }
        }
        if (removed) {
            this.layer.revalidate();
            this.layer.repaint();
        }
        return removed;
    }

    /**
     * Shows the label and metadata dialog for the current track and stores the changes.
     *
     * @param name String : the name passed to the save callback.
     * @param listener FileCallback : notified after the changes were stored.
     */
    public final void editTrackInfo(String name, FileCallback listener) {
        if (this.track == null) {
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {-3062767121348455647L, -7443405546633446975L, 1554809969422374107L, 2743521669882536760L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {-8377477704819915829L, -5106357764101529145L}).toString()), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Ensure the project exists
        int position = MidiProject.indexOfFile(this.track.getFile());
        if (position < 0) {
            String ls = new StringDecoder(new long[] {2378709054646763085L, 8125991197020765029L, -6237777346465019133L, 5819568662419427307L, -983343571953256699L, 6034761816621248307L, -7247541123484197321L, -1781458262082854901L, 3877515870178234169L}).toString();
            System.out.println(ls);
            JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] {4689631463239719960L, -4236516280754956268L, 161597494265648380L, 5066822187727441843L}).toString()), Messages.lookupPath(new StringDecoder(new long[] {1318039847897078261L, -8149230953638883424L}).toString()), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Copy the metadata for the dialog
        WaveTags values = MidiProject.getProject(position).getPreferences();
        // The dialog works on a copy, so project values only change once it is accepted.
        WaveTags copy = new WaveTags();
        for (int index = 0; index < WaveTags.keys.length; index++) {
            copy.setValue(WaveTags.keys[index][0], values.getValue(WaveTags.keys[index][0]));
        }

        // Show the dialog
        TrackInfoDialog dialog = new TrackInfoDialog(MidiProject.getProject(position).getLabel(), copy);
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setVisible(true);
        if (dialog.accepted) {
            // Keep the previous state for the history
            ClipEditTask task = new ClipEditTask(this);
            // The task keeps the label, values and snapshot from before the edit, so the history
            // can restore them.
            task.projectIndex = position;
            task.label = MidiProject.getProject(position).getLabel();
            for (int index = 0; index < WaveTags.keys.length; index++) {
                task.preferences.setValue(WaveTags.keys[index][0], MidiProject.getProject(position).getPreferences().getValue(WaveTags.keys[index][0]));
            }
            task.snapshot = MidiProject.getProject(position).isModified();
            task.displayName = name;
            task.callback = listener;

            // Record the change in the history
            File file = new File(((AudioStream) this.data.getTrack(0).getEvent(0)).getPath());
            // The history entry is only recorded when the player's first stream belongs to an open
            // project.
            int project;
            if (MidiProject.containsFile(file) && (project = MidiProject.indexOfFile(file)) >= 0) {
                Object[] items = new Object[1];
                items[0] = task;
                int id = MidiProject.getProject(project).getSelectedIndex();
                AppContext.trackList.pushEntry(items, Messages.lookupPath(new StringDecoder(new long[] {3517819794967395277L, 5864260153263952205L, -7536175354074933382L, 2538150014576743545L}).toString()), (byte) 1, id);
            }

            // Store the new label and metadata
            MidiProject item = MidiProject.getProject(position);
            // The new values go in after the old ones were captured above, which is why the
            // capture comes first.
            item.setLabel(dialog.labelField.getText());
            for (int index = 0; index < WaveTags.keys.length; index++) {
                values.setValue(WaveTags.keys[index][0], dialog.getValue(WaveTags.keys[index][0]));
            }
            MidiProject.getProject(position).setModified(true);
            listener.saveTo(name, this.track.getFile());
        }
    }

    /**
     * Reads the settings file and passes the result to the info panel.
     *
     * @return true if the settings were read.
     */
    public final boolean loadSettings() {
        BundleResourceSource startHandler = new BundleResourceSource(this);
        TitleSource endHandler = new TitleSource(this);
        PrefsStore handler = new PrefsStore(this, startHandler, endHandler);
        FileLoader reader = new FileLoader(handler);
        // The settings file lives in the project data directory.
        File file = new File(MidiProject.statusText + new StringDecoder(new long[] {-8056042709994000102L, -5847790346887711806L, -2310155210977807303L}).toString());
        try {
            reader.load(file);
        }
        catch (Exception error) {
            String ls = new StringDecoder(new long[] {5513152800183200226L, -3422091086517219511L, 4207548423835294168L, 8821485726332453847L, 1700850766497778892L, -4502450587969589395L, -5003817713236202859L}).toString() + error;
            System.out.println(ls);
            // A read failure clears the name and falls back to type 3.
            this.backing.setText(null);
            this.backing.setCode(3);
            return false;
        }
        try {
            LoadResult result = reader.getResult();
            // A name shorter than three characters makes substring throw. The catch below then
            // applies the same fallback as a read failure.
            String name = result.getOwner().getName();
            // Drop the three character prefix of the name
            this.backing.setText(name.substring(3, name.length()));
            this.backing.setCode((Integer) result.getEdition());
            return true;
        }
        catch (Exception error) {
            String ls = new StringDecoder(new long[] {5513152800183200226L, -3422091086517219511L, 4207548423835294168L, 8821485726332453847L, 1700850766497778892L, -4502450587969589395L, -5003817713236202859L}).toString() + error;
            System.out.println(ls);
            this.backing.setText(null);
            this.backing.setCode(3);
            return false;
        }
    }
}
