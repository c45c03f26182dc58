package com.evdelor.oreffect;

import java.util.Vector;

/**
 * Base of every effect: holds the undo listeners and tells them, synchronously, before a setting
 * changes. The listeners are not part of an effect's stored state.
 */
public class Undo {
    private final transient Vector<UndoListener> undoListeners = new Vector<UndoListener>();

    public Undo() {
    }

    public void addUndoListener(UndoListener listener) {
        undoListeners.add(listener);
    }

    public void removeUndoListener(UndoListener listener) {
        undoListeners.remove(listener);
    }

    protected void fireUndoEvent(UndoEvent event) {
        for (UndoListener listener : new Vector<UndoListener>(undoListeners)) {
            listener.undoStorageRequired(event);
        }
    }
}
