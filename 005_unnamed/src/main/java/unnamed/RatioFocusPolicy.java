package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Tab order for RatioDialog: the components in the order they were added (hidden ones are
 * passed over), starting at the ratio field, which both kinds of the dialog show.
 */
final class RatioFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
    private RatioDialog dialog;

    RatioFocusPolicy(final RatioDialog dialog, final byte unused) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final Component getDefaultComponent(final Container container) {
        return this.dialog.ratioField;
    }
}
