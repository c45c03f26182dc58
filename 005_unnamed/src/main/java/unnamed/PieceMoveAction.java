/*
 * Carries a dragged marker for the trackList entry PieceBoard.mouseReleased pushes; piece must be
 * set before use, and reading loads into that same marker and repaints it.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

public final class PieceMoveAction
implements ReleasablePersistable {

    public LabelledMarker piece;
    private PieceBoard owner;

    public PieceMoveAction(PieceBoard owner) {
        this.owner = owner;
    }

    public final boolean release() {
        return true;
    }

    public final boolean writeTo(WriteInterface writer) {
        return piece.writeTo(writer);
    }

    public final boolean readFrom(ReadInterface reader) {
        if (!(piece.readFrom(reader))) {
            return false;
        }
        piece.repaint();
        return true;
    }
}
