package com.evdelor.oreffect;

import java.util.EventObject;

/**
 * Sent by an effect just before a setting changes, so a listener can keep the old state.
 */
public class UndoEvent extends EventObject {
    private final String undoMessage;

    public UndoEvent(Object source, String message) {
        super(source);
        undoMessage = message;
    }

    public String getUndoMessage() {
        return undoMessage;
    }
}
