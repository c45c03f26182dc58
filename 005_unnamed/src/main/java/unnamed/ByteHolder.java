package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Cursor;
import java.io.IOException;

/**
 * The tool mode of a view (select, draw, move, ...), saved with the view, and the cursors the
 * tools show.
 */
public final class ByteHolder implements ReleasablePersistable {
    public static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    public static final Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    public static final Cursor CROSSHAIR_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    public static final Cursor TEXT_CURSOR = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);

    /** Range selection. */
    public static final Cursor selectCursor = TEXT_CURSOR;
    /** Envelope point editing. */
    public static final Cursor envelopeCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    /** Drawing notes. */
    public static final Cursor pencilCursor = CROSSHAIR_CURSOR;
    /** Cutting notes. */
    public static final Cursor cutCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

    public byte mode;

    public ByteHolder() {
        mode = 0;
    }

    @Override
    public final boolean writeTo(WriteInterface writer) {
        try {
            writer.writeByte(mode);
            return true;
        } catch (IOException e) {
            System.out.println("ByteHolder.writeTo: " + e);
            return false;
        }
    }

    @Override
    public final boolean readFrom(ReadInterface reader) {
        try {
            mode = reader.readByte();
            return true;
        } catch (IOException e) {
            System.out.println("ByteHolder.readFrom: " + e);
            return false;
        }
    }

    @Override
    public final boolean release() {
        return true;
    }
}
