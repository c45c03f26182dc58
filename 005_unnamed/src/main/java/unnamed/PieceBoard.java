/*
 * Holds the pieces as LabelledMarker children of a one-row panel and turns mouse gestures and
 * public calls into changes of their values, labels, order and membership. Blank-area presses,
 * double-clicks and the add, edit and reorder methods gather input through a modal PieceEditDialog
 * or EntryListDialog. A trackList entry is pushed before the components change (in addPiece and
 * the double-click edit, only when the dialog changed something), and the EntryStore is then
 * updated to match. Pixels and values convert through a scale picked by the layout's zoomMode, and
 * PieceLayout places markers back at their values on revalidate. Selection is the active flag on
 * markers, and writeTo and readFrom persist the offset followed by each marker.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Horizontal strip of LabelledMarker pieces placed by value. Each change is passed to
 * AppContext.trackList.pushEntry before the pieces are modified. The history list is kept in step
 * by removing a piece before its value changes and adding it back after.
 */
public final class PieceBoard
extends JPanel
implements ReleasablePersistable, MouseListener, MouseMotionListener {

    /**
     * Value at the board's left edge: a board x maps to offset + x / scale, so offset 2 and x 90
     * at scale 30 give value 5. PieceLayout reads it, and writeTo writes it first.
     */
    public double offset = 0;
    /**
     * Kept in step with the board's markers; most mutating paths other than readFrom call
     * setDirty(false) after updating it.
     */
    private EntryStore history;

    /**
     * Shared by the board and by markers created from a board press.
     */
    private static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

    // dragging stuff
    private LabelledMarker pressedPiece = null;
    /**
     * pressedOrigin holds the pressed marker's value at press time, so mouseReleased can tell
     * whether a drag moved it and record the move from that start; pressedPiece is null outside a
     * press on a marker.
     */
    private double pressedOrigin = 0.0;

    /**
     * Only a MouseListener is put on the board itself; motion listeners go on each marker, so
     * drags act only on pieces.
     */
    public PieceBoard(byte initialZoomMode, EntryStore history) {
        this.history = history;
        // The tooltip and every message in this class come from Messages.lookupPath on the string
        // an EncodedString yields.
        setToolTipText(Messages.lookupPath(new EncodedString(new long[]{-7168955739555412770L, 285147857732303777L, -830087021951449641L,
                1288433243426139305L, -470141939653626755L}).toString()));
        setLayout(new PieceLayout(this, initialZoomMode));
        // Draws a one-pixel bottom line, lighter or darker than the background depending on the
        // current palette's flag; its bottom inset of 1 counts toward PieceLayout's 18-pixel
        // height.
        if (Palette.flags[Palette.current]) {
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, getBackground().brighter()));
        } else {
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, getBackground().darker()));
        }
        addMouseListener(this);
        setCursor(handCursor);
    }

    /**
     * Acts only when the source is a marker; clicks on the board itself fail the class test and
     * are ignored.
     */
    public final void mouseClicked(MouseEvent me) {
        // Exact class match, so subclasses of LabelledMarker are skipped here and in every
        // component loop in this class.
        if (me.getSource().getClass() == LabelledMarker.class) {
            LabelledMarker marker = (LabelledMarker) me.getSource();
            marker.active = true;
            int componentCount = getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                if ((marker != getComponent(i)) && (getComponent(i).getClass() == LabelledMarker.class)) {
                    LabelledMarker current = (LabelledMarker) getComponent(i);
                    current.active = false;
                }
            }
            revalidate();
            repaint();
            // A double-click opens the edit dialog; a single click only changes the selection.
            if (me.getClickCount() > 1) {
                PieceEditDialog dialog = new PieceEditDialog();
                dialog.setLocationRelativeTo(marker);
                dialog.setModal(true);
                dialog.setValue(marker.value);
                dialog.setLabel(marker.label);
                dialog.setVisible(true);
                if (dialog.confirmed) {
                    // The entry is pushed only when value or label really changed, yet the marker
                    // is rewritten and the store refreshed on any confirm.
                    if ((marker.value != dialog.value) || (!marker.label.equals(dialog.label))) {
                        AppContext.trackList.pushEntry(new Object[] { marker }, Messages.lookupPath(new EncodedString(new long[]{-9221922137436402956L, 8579372124430892449L,
                                -2679660217179016627L, -6523586734583743705L}).toString()), ((PieceLayout)getLayout()).zoomMode, 0);
                    }
                    history.removeItem(marker);
                    marker.value = dialog.value;
                    marker.setLabel(dialog.label);
                    history.addItem(marker);
                    history.setDirty(false);
                    revalidate();
                    repaint();
                }
            }
        }
    }

    public final void mouseEntered(MouseEvent me) {
    }

    public final void mouseExited(MouseEvent me) {
    }

    /**
     * A press on a marker selects it and starts a possible drag; a press on the blank board
     * creates a piece at that x.
     */
    public final void mousePressed(MouseEvent me) {
        if (me.getSource().getClass() == LabelledMarker.class) {
            pressedPiece = (LabelledMarker) me.getSource();
            pressedPiece.active = true;
            pressedOrigin = pressedPiece.value;
            int componentCount = getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                if ((pressedPiece != getComponent(i)) && (getComponent(i).getClass() == LabelledMarker.class)) {
                    LabelledMarker current = (LabelledMarker) getComponent(i);
                    current.active = false;
                }
            }
        } else if (me.getSource() == this) {
            // Creation from the board proceeds only while history.isDirty() is true; otherwise an
            // error dialog is shown and nothing changes.
            if (!(history.isDirty())) {
                JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new EncodedString(new long[]{6369986104714359937L, -7566079899686536781L, 1748359319427506241L,
                        -851636850118132418L}).toString()), Messages.lookupPath(new EncodedString(new long[]{-7658278821740530891L, -2777911390804623235L}).toString()), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Pixels per unit: zoomMode 3 uses horizontalZoom, 1 pixelsPerSecond, 2 a fixed 30 and
            // anything else zoom. It must match PieceLayout, or new pieces land away from the
            // click.
            double currentScale = Metrics.zoom;
            if (((PieceLayout) getLayout()).zoomMode == 3) {
                currentScale = Metrics.horizontalZoom;
            } else if (((PieceLayout) getLayout()).zoomMode == 1) {
                currentScale = Metrics.pixelsPerSecond;
            } else if (((PieceLayout) getLayout()).zoomMode == 2) {
                currentScale = 30.0;
            }
            LabelledMarker newPiece = new LabelledMarker();
            // The board is the source here, so x is board-relative: x 90 at scale 30 and offset 0
            // gives 3.0.
            newPiece.value = offset + ((double)me.getX() / currentScale);
            // Both listeners are needed so the new marker can later be clicked and dragged.
            newPiece.addMouseListener(this);
            newPiece.addMouseMotionListener(this);
            newPiece.setCursor(handCursor);
            PieceEditDialog dialog = new PieceEditDialog();
            dialog.setLocationRelativeTo(newPiece);
            dialog.setModal(true);
            dialog.setValue(newPiece.value);
            dialog.setLabel(newPiece.label);
            dialog.setVisible(true);
            if (dialog.confirmed) {
                // The board itself is the entry's object because the set of pieces changes, as in
                // addPiece, removePiece and editOrder; single-piece edits push the marker.
                AppContext.trackList.pushEntry(new Object[] { this }, Messages.lookupPath(new EncodedString(new long[]{1074488412346542825L, -4229541998374097163L, -2398493825983101665L})
                        .toString()), ((PieceLayout)getLayout()).zoomMode, 0);
                newPiece.active = true;
                // newPiece is not added yet, so this clears every existing marker and leaves only
                // the new one active.
                int componentCount = getComponentCount();
                for (int i = 0; i < componentCount; i++) {
                    if (getComponent(i).getClass() == LabelledMarker.class) {
                        LabelledMarker current = (LabelledMarker) getComponent(i);
                        current.active = false;
                    }
                }
                newPiece.value = dialog.value;
                newPiece.setLabel(dialog.label);
                add(newPiece);
                history.addItem(newPiece);
                history.setDirty(false);
                revalidate();
                repaint();
            }
        }
    }

    public final void mouseReleased(MouseEvent me) {
        // Runs on every release, but records a move only after a press on a marker that ended with
        // a new value; a press and release without motion pushes nothing.
        if (pressedPiece != null && pressedPiece.value != pressedOrigin) {
            double newValue = pressedPiece.value;
            // The piece goes back to its pressed value while pushEntry runs, so the entry is made
            // with the pre-drag value; the dragged value is put back right after.
            pressedPiece.value = pressedOrigin;
            Object move = new PieceMoveAction(this);
            ((PieceMoveAction)move).piece = pressedPiece;
            AppContext.trackList.pushEntry(new Object[] { move }, Messages.lookupPath(new EncodedString(new long[]{-1669281958124362552L, 1047802566723869077L, -5095674301975646630L})
                    .toString()), ((PieceLayout)getLayout()).zoomMode, 0);
            // Removal happens while the piece still holds its old value, before the dragged value
            // goes back in.
            history.removeItem(pressedPiece);
            pressedPiece.value = newValue;
            history.addItem(pressedPiece);
            history.setDirty(false);
        }
        // Cleared on every release, so mouseDragged and the next release do nothing until another
        // marker is pressed.
        pressedPiece = null;
    }

    public final void mouseMoved(MouseEvent me) {
    }

    /**
     * Event coordinates are relative to the marker, so its bounds.x is added to get the board x:
     * bounds.x 100, x 4, scale 30 gives offset + 104 / 30, about 3.47 at offset 0.
     */
    public final void mouseDragged(MouseEvent me) {
        if (pressedPiece != null) {
            double currentScale = Metrics.zoom;
            if (((PieceLayout) getLayout()).zoomMode == 3) {
                currentScale = Metrics.horizontalZoom;
            } else if (((PieceLayout) getLayout()).zoomMode == 1) {
                currentScale = Metrics.pixelsPerSecond;
            } else if (((PieceLayout) getLayout()).zoomMode == 2) {
                currentScale = 30.0;
            }
            // Only the value changes while dragging; revalidate lets PieceLayout move the marker,
            // and the store is not touched until mouseReleased.
            pressedPiece.value = offset + (double)(me.getX() + pressedPiece.getBounds().x) / currentScale;
            revalidate();
            repaint();
        }
    }

    /**
     * Returns the first active marker in component order, or null when none is active or the board
     * is empty.
     */
    private LabelledMarker findSelected() {
        LabelledMarker retval = null;
        int componentCount = getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            if ((getComponent(i).getClass() == LabelledMarker.class) && ((LabelledMarker) getComponent(i)).active) {
                retval = (LabelledMarker) getComponent(i);
                break;
            }
        }
        return retval;
    }

    /**
     * Collects the markers in component order into a new raw Vector, which editOrder hands to
     * EntryListDialog.
     */
    private Vector getPieces() {
        int componentCount = getComponentCount();
        Vector retval = new Vector(0);
        for (int i = 0; i < componentCount; i++) {
            if ((getComponent(i).getClass() == LabelledMarker.class)) {
                retval.add((LabelledMarker) getComponent(i));
            }
        }
        return retval;
    }

    /**
     * Replaces all children with allNewStories in the given order. With addToHistory false the
     * EntryStore is untouched; setDirty(false) runs only when sortTheseStories and addToHistory
     * are both true.
     */
    public final void setPieces(Vector allNewStories, boolean sortTheseStories, boolean addToHistory) {
        // try to remember what was selected
        LabelledMarker previous = null;
        int componentCount = getComponentCount();
        // No break, so the last active marker wins, unlike findSelected.
        for (int i = 0; i < componentCount; i++) {
            if ((getComponent(i).getClass() == LabelledMarker.class) && ((LabelledMarker) getComponent(i)).active) {
                previous = (LabelledMarker) getComponent(i);
            }
        }
        // remove stuff from the current history list
        for (int i = history.getItems().size() - 1; (i >= 0) && addToHistory; i--) {
            history.removeItem((LabelledMarker) history.getItems().get(i));
        }
        // rebuild the whole UI
        removeAll();
        // add the new pieces
        for (int i = 0; i < allNewStories.size(); i++) {
            add((Component) allNewStories.get(i));
            if (addToHistory) {
                history.addItem((LabelledMarker) allNewStories.get(i));
            }
        }
        if (sortTheseStories && addToHistory) {
            history.setDirty(false);
        }
        // reselect the piece nearest to the previous selection, or the first one
        componentCount = getComponentCount();
        // With nothing selected before, the first marker becomes active; other markers keep
        // whatever active flag they arrived with.
        if (previous == null) {
            for (int i = 0; i < componentCount; i++) {
                if (getComponent(i).getClass() == LabelledMarker.class) {
                    LabelledMarker current = (LabelledMarker) getComponent(i);
                    current.active = true;
                    break;
                }
            }
        } else {
            // previous may itself be in the new list, in which case it is its own nearest at delta
            // 0 and stays selected.
            LabelledMarker current = findNearest(previous);
            if (current != null) {
                current.active = true;
                for (int i = 0; i < componentCount; i++) {
                    if ((current != getComponent(i)) && (getComponent(i).getClass() == LabelledMarker.class)) {
                        LabelledMarker tmp = (LabelledMarker) getComponent(i);
                        tmp.active = false;
                    }
                }
            }
        }
        revalidate();
        repaint();
    }

    /**
     * Returns true only after a confirmed dialog on the selected marker. Unlike the double-click
     * path, the entry is pushed on any confirm, even with unchanged fields.
     */
    public final boolean editSelected() {
        LabelledMarker marker = findSelected();
        if (marker == null) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new EncodedString(new long[]{2819194607444142158L, 8197519596124192298L, 6676365295092500834L,
                    -1004023546302388289L, 6013279055802331220L}).toString()), Messages.lookupPath(new EncodedString(new long[]{5967446978190905766L, 2792017359642407172L}).toString()), JOptionPane.ERROR_MESSAGE);
        } else {
            PieceEditDialog dialog = new PieceEditDialog();
            dialog.setLocationRelativeTo(marker);
            dialog.setModal(true);
            dialog.setValue(marker.value);
            dialog.setLabel(marker.label);
            dialog.setVisible(true);
            if (dialog.confirmed) {
                AppContext.trackList.pushEntry(new Object[] { marker }, Messages.lookupPath(new EncodedString(new long[]{1651156899109437306L, -2824036392857093000L, -1636872287706287805L,
                        4989128268713275285L}).toString()), ((PieceLayout)getLayout()).zoomMode, 0);
                history.removeItem(marker);
                marker.value = dialog.value;
                marker.setLabel(dialog.label);
                history.addItem(marker);
                history.setDirty(false);
                revalidate();
                repaint();
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog opens with a fresh marker's default value and label; cancelling adds nothing and
     * returns false.
     */
    public final boolean addPiece() {
        LabelledMarker newPiece = new LabelledMarker();
        PieceEditDialog dialog = new PieceEditDialog();
        dialog.setLocationRelativeTo(newPiece);
        dialog.setModal(true);
        dialog.setValue(newPiece.value);
        dialog.setLabel(newPiece.label);
        dialog.setVisible(true);
        if (dialog.confirmed) {
            // The entry is skipped when the dialog returns the defaults unchanged, yet the piece
            // is still added.
            if ((newPiece.value != dialog.value) || (!newPiece.label.equals(dialog.label))) {
                AppContext.trackList.pushEntry(new Object[] { this }, Messages.lookupPath(new EncodedString(new long[]{6689842297734486343L, -4751689487007974778L, 7822767207342096837L})
                        .toString()), ((PieceLayout)getLayout()).zoomMode, 0);
            }
            newPiece.value = dialog.value;
            newPiece.setLabel(dialog.label);
            newPiece.active = true;
            int componentCount = getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                if (getComponent(i).getClass() == LabelledMarker.class) {
                    LabelledMarker marker = (LabelledMarker) getComponent(i);
                    marker.active = false;
                }
            }
            // Listeners go on before add so the piece can be clicked and dragged like one made by
            // a board press.
            newPiece.addMouseListener(this);
            newPiece.addMouseMotionListener(this);
            add(newPiece);
            history.addItem(newPiece);
            history.setDirty(false);
            revalidate();
            repaint();
            return true;
        }
        return false;
    }

    /**
     * Deletes the active marker and selects the remaining marker nearest in value; with nothing
     * selected it shows an error dialog and returns false.
     */
    public final boolean removePiece() {
        LabelledMarker marker = findSelected();
        if (marker == null) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new EncodedString(new long[]{-8918414099903220139L, 3924257012417262716L, 7633215429894087529L,
                    1672068188017764883L, 5413767356358841851L}).toString()), Messages.lookupPath(new EncodedString(new long[]{-9188756472473525531L, -8069539681547107680L}).toString()), JOptionPane.ERROR_MESSAGE);
        } else {
            AppContext.trackList.pushEntry(new Object[] { this }, Messages.lookupPath(new EncodedString(new long[]{6612459171838438798L, -228368700612599963L, 5316842136795614904L,
                    -51340554218817689L}).toString()), ((PieceLayout)getLayout()).zoomMode, 0);
            remove(marker);
            history.removeItem(marker);
            history.setDirty(false);
            // The marker is already out of the container, so it cannot be its own nearest:
            // removing 5.0 from 3.0, 5.0 and 6.0 selects 6.0 (delta 1 against 2).
            LabelledMarker current = findNearest(marker);
            if (current != null) {
                current.active = true;
                int componentCount = getComponentCount();
                for (int i = 0; i < componentCount; i++) {
                    if ((current != getComponent(i)) && (getComponent(i).getClass() == LabelledMarker.class)) {
                        LabelledMarker tmp = (LabelledMarker) getComponent(i);
                        tmp.active = false;
                    }
                }
            }
            revalidate();
            repaint();
            return true;
        }
        return false;
    }

    // returns the component whose value is closest to the given piece's value
    private LabelledMarker findNearest(LabelledMarker previous) {
        // Seeds the search with the first marker's index; only a strictly smaller delta replaces
        // it, so ties keep the earlier marker, and for 4.0 among 3.0 and 5.0 it returns 3.0.
        // Returns null only on an empty board.
        int nearestTrackIndex = 0;
        int componentCount = getComponentCount();
        if (componentCount > 0) {
            for (int i = 0; i < componentCount; i++) {
                if (getComponent(i).getClass() == LabelledMarker.class) {
                    nearestTrackIndex = i;
                    break;
                }
            }
            double nearestTrackDelta = Math.abs(previous.value - ((LabelledMarker) getComponent(nearestTrackIndex)).value);
            for (int i = 0; i < componentCount; i++) {
                if (getComponent(i).getClass() != LabelledMarker.class) {
                } else {
                    double currentDelta = Math.abs(previous.value - ((LabelledMarker) getComponent(i)).value);
                    if (currentDelta < nearestTrackDelta) {
                        nearestTrackDelta = currentDelta;
                        nearestTrackIndex = i;
                    }
                }
            }
            return (LabelledMarker) getComponent(nearestTrackIndex);
        }
        return null;
    }

    /**
     * Lets the user reorder pieces in an EntryListDialog and returns whether the order or count
     * changed.
     */
    public final boolean editOrder() {
        EntryListDialog dialog = new EntryListDialog(getPieces(), this, this);
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setVisible(true);
        if (dialog.confirmed) {
            boolean changed = false;
            // Change is judged by identity at each position, so the same markers in a new order
            // count as changed, and a different count always does.
            if (getComponentCount() == dialog.items.size()) {
                for (int i = 0; i < dialog.items.size(); i++) {
                    if (getComponent(i) != dialog.items.get(i)) {
                        changed = true;
                        break;
                    }
                }
            } else {
                changed = true;
            }
            if (changed) {
                AppContext.trackList.pushEntry(new Object[] { this }, Messages.lookupPath(new EncodedString(new long[]{4302226088198677573L, -2763889941034466038L, 8800076736507890817L,
                        8090051649580898854L}).toString()), ((PieceLayout)getLayout()).zoomMode, 0);
            }
            // The board and store are rebuilt even when nothing changed; only a change leads to
            // setDirty(false).
            setPieces(dialog.items, changed, true);
            revalidate();
            repaint();
            return changed;
        }
        return false;
    }

    /**
     * Nothing is held here, so release always succeeds.
     */
    public final boolean release() {
        return true;
    }

    /**
     * Writes the offset, the marker count, then each marker's own record in component order;
     * readFrom reads back exactly this layout.
     */
    public final boolean writeTo(WriteInterface writer) {
        int componentCount = getComponentCount();
        int pieceCount = 0;
        // Counted first because the count comes before the records in the stream.
        for (int i = 0; i < componentCount; i++) {
            if (getComponent(i).getClass() == LabelledMarker.class) {
                pieceCount++;
            }
        }
        try {
            writer.writeDouble(offset);
            writer.writeInt(pieceCount);
            for (int i = 0; i < componentCount; i++) {
                if (getComponent(i).getClass() != LabelledMarker.class) {
                } else if (!((LabelledMarker) getComponent(i)).writeTo(writer)) {
                    return false;
                }
            }
        } catch (IOException e) {
            // An IOException is printed to standard output and turned into a false result.
            System.out.println(new EncodedString(new long[]{-7324695883043018162L, 8448170635391362589L, 5499529504941918597L,
                    8266288190146109539L, 7709183980107710259L, -4259012641374022152L}).toString() + e);
            return false;
        }
        return true;
    }

    /**
     * Clears the board before reading, so a failed read leaves only the markers read so far. New
     * markers get both listeners but not the hand cursor, and the EntryStore is not updated here.
     */
    public final boolean readFrom(ReadInterface reader) {
        try {
            removeAll();
            offset = reader.readDouble();
            int pieceCount = reader.readInt();
            for (int i = 0; i < pieceCount; i++) {
                LabelledMarker marker = new LabelledMarker();
                if (!marker.readFrom(reader)) {
                    return false;
                }
                marker.addMouseListener(this);
                marker.addMouseMotionListener(this);
                add(marker);
            }
        } catch (IOException e) {
            System.out.println(new EncodedString(new long[]{-4380376460127057999L, 1122579938332274387L, 2816184569705220993L,
                    6639030815071572782L, 5814229917038160340L, -1456251607937341607L}).toString() + e);
            return false;
        }
        revalidate();
        repaint();
        return true;
    }
}
