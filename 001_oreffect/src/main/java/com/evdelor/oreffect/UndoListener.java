package com.evdelor.oreffect;

import java.util.EventListener;

public interface UndoListener extends EventListener {
    public void undoStorageRequired(UndoEvent event);
}
