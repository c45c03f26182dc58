package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Tab order of SpectrumDialog: the order its controls were added in, starting at the open button.
 */
final class SpectrumFocusOrder extends ContainerOrderFocusTraversalPolicy
{
    private SpectrumDialog dialog;

    SpectrumFocusOrder(SpectrumDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final Component getDefaultComponent(Container container)
    {
        return dialog.openButton;
    }
}
