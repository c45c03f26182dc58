package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuItem;

import org.junit.Test;

public class UndoManagerTest {

    private static EnvelopeData envelope(double end) {
        EnvelopeData e = new EnvelopeData();
        e.setEndLevel(end);
        return e;
    }

    @Test
    public void undoRestoresSnapshotsNewestFirstAndKeepsTheMenuItemInStep() {
        UndoManager undo = new UndoManager();
        JMenuItem item = new JMenuItem();
        undo.addMenuItem(item);
        EnvelopeData e = envelope(1.0);

        assertTrue(undo.pushEntry(new Object[] { e }, "first", (byte) 0, 0));
        e.setEndLevel(2.0);
        assertTrue(undo.pushEntry(new Object[] { e }, "second", (byte) 0, 0));
        e.setEndLevel(3.0);
        assertEquals("second", item.getText());
        assertTrue(item.isEnabled());

        assertTrue(undo.undo((byte) 0, 0));
        assertEquals(2.0, e.getEndLevel(), 0.0);
        assertEquals("first", item.getText());

        // A new edit after an undo continues from the remaining entry.
        e.setEndLevel(4.0);
        assertTrue(undo.pushEntry(new Object[] { e }, "third", (byte) 0, 0));
        e.setEndLevel(5.0);
        assertTrue(undo.undo((byte) 0, 0));
        assertEquals(4.0, e.getEndLevel(), 0.0);
        assertTrue(undo.undo((byte) 0, 0));
        assertEquals(1.0, e.getEndLevel(), 0.0);
        assertFalse(item.isEnabled());

        assertFalse(undo.undo((byte) 0, 0));
        assertEquals(1.0, e.getEndLevel(), 0.0);
    }

    @Test
    public void entriesOfOneViewAreNeitherUndoneNorDroppedFromAnother() {
        UndoManager undo = new UndoManager();
        EnvelopeData session = envelope(1.0);
        EnvelopeData wave = envelope(10.0);
        undo.pushEntry(new Object[] { session }, "session", (byte) 0, 0);
        undo.pushEntry(new Object[] { wave }, "wave", (byte) 1, 0);
        session.setEndLevel(2.0);
        wave.setEndLevel(20.0);

        assertTrue(undo.undo((byte) 0, 0));
        assertEquals(1.0, session.getEndLevel(), 0.0);
        assertEquals(20.0, wave.getEndLevel(), 0.0);
        assertFalse(undo.undo((byte) 0, 0));

        assertTrue(undo.undo((byte) 1, 0));
        assertEquals(10.0, wave.getEndLevel(), 0.0);
    }

    @Test
    public void levelsSelectWithinAViewAndLevelZeroMatchesAny() {
        UndoManager undo = new UndoManager();
        EnvelopeData first = envelope(1.0);
        EnvelopeData second = envelope(2.0);
        EnvelopeData any = envelope(3.0);
        undo.pushEntry(new Object[] { any }, "any", (byte) 1, 0);
        undo.pushEntry(new Object[] { first }, "first", (byte) 1, 5);
        undo.pushEntry(new Object[] { second }, "second", (byte) 1, 6);
        first.setEndLevel(-1.0);
        second.setEndLevel(-2.0);
        any.setEndLevel(-3.0);

        assertTrue(undo.undo((byte) 1, 5));
        assertEquals(1.0, first.getEndLevel(), 0.0);
        assertEquals(-2.0, second.getEndLevel(), 0.0);
        assertTrue(undo.undo((byte) 1, 5));
        assertEquals(3.0, any.getEndLevel(), 0.0);
        assertFalse(undo.undo((byte) 1, 5));
        assertTrue(undo.undo((byte) 1, 6));
        assertEquals(2.0, second.getEndLevel(), 0.0);
    }

    @Test
    public void removeEntriesDropsOnlyTheGivenView() {
        UndoManager undo = new UndoManager();
        EnvelopeData session = envelope(1.0);
        EnvelopeData midi = envelope(7.0);
        undo.pushEntry(new Object[] { session }, "session", (byte) 0, 0);
        undo.pushEntry(new Object[] { midi }, "midi", (byte) 3, 0);
        midi.setEndLevel(8.0);

        undo.removeEntries((byte) 0);
        assertFalse(undo.undo((byte) 0, 0));
        assertTrue(undo.undo((byte) 3, 0));
        assertEquals(7.0, midi.getEndLevel(), 0.0);
    }
}
