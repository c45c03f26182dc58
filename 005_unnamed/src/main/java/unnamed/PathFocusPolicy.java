/*
 * Sets the tab order of PathDialog to okButton, cancelButton, pathField, browseButton and back to
 * okButton, with getComponentBefore walking the same ring backwards. The label never takes focus,
 * and any component outside the ring maps to okButton, so traversal stays within the dialog's four
 * components.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class PathFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
    private PathDialog dialog;

    private PathFocusPolicy( PathDialog dialog ) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final Component getDefaultComponent( Container c ) {
        // okButton is both default and first, so it gets focus when the dialog opens.
        return dialog.okButton;
    }

    @Override
    public final Component getLastComponent( Container c ) {
        // browseButton is last because it directly precedes okButton going forward.
        return dialog.browseButton;
    }

    @Override
    public final Component getFirstComponent( Container c ) {
        return dialog.okButton;
    }

    @Override
    public final Component getComponentBefore( Container c, Component c1 ) {
        // Example: Shift-Tab from okButton goes to browseButton, undoing the forward step from
        // browseButton to okButton.
        if( c1 == dialog.okButton )
            return dialog.browseButton;

        if( c1 == dialog.browseButton )
            return dialog.pathField;

        if( c1 == dialog.pathField )
            return dialog.cancelButton;

        if( c1 == dialog.cancelButton )
            return dialog.okButton;

        // If we get a component not in the cycle, return OK button.
        return dialog.okButton;
    }

    @Override
    public final Component getComponentAfter( Container c, Component c1 ) {
        if( c1 == dialog.okButton )
            return dialog.cancelButton;

        if( c1 == dialog.cancelButton )
            return dialog.pathField;

        if( c1 == dialog.pathField )
            return dialog.browseButton;

        if( c1 == dialog.browseButton )
            return dialog.okButton;

        // If we get a component not in the cycle, return OK button.
        return dialog.okButton;
    }

    // Package-visible entry to the private constructor.
    PathFocusPolicy( PathDialog dialog, byte unused ) {
        this( dialog );
    }
}
