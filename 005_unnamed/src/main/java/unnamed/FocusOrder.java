package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Tab order for NoteEditDialog: the components in the order they were added, starting at the
 * type combo.
 */
final class FocusOrder extends ContainerOrderFocusTraversalPolicy
{
    private NoteEditDialog dialog;

    FocusOrder(final NoteEditDialog dialog, final byte unused) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final Component getDefaultComponent(final Container container) {
        return this.dialog.typeCombo;
    }

    @Override
    public final Component getFirstComponent(final Container container) {
        return this.dialog.typeCombo;
    }
}
