/*
 * Fixes the Tab order inside a PreferencesDialog to a ring of four components: okButton,
 * cancelButton, firstOptionBox, secondOptionBox, then back to okButton. Backward traversal walks
 * the same ring in reverse. okButton serves as both the first and the default component, and
 * secondOptionBox as the last.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class CycleFocusPolicy extends ContainerOrderFocusTraversalPolicy {
    private PreferencesDialog components;

    private CycleFocusPolicy(PreferencesDialog comps) {
        super();
        components = comps;
    }

    @Override
    public final Component getDefaultComponent(Container focusCycleRoot) {
        return components.okButton;
    }

    @Override
    public final Component getLastComponent(Container focusCycleRoot) {
        return components.secondOptionBox;
    }

    @Override
    public final Component getFirstComponent(Container focusCycleRoot) {
        return components.okButton;
    }

    @Override
    public final Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        // Any component outside the ring, null included, maps to okButton, so focus always lands
        // back in the ring.
        if (aComponent == components.okButton) {
            return components.secondOptionBox;
        } else if (aComponent == components.secondOptionBox) {
            return components.firstOptionBox;
        } else if (aComponent == components.firstOptionBox) {
            return components.cancelButton;
        } else if (aComponent == components.cancelButton) {
            return components.okButton;
        } else
            return components.okButton;
    }

    /**
     * Mirrors getComponentBefore step for step, so moving forward then back returns to the
     * starting component.
     */
    @Override
    public final Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (aComponent == components.okButton) {
            return components.cancelButton;
        } else if (aComponent == components.cancelButton) {
            return components.firstOptionBox;
        } else if (aComponent == components.firstOptionBox) {
            return components.secondOptionBox;
        } else if (aComponent == components.secondOptionBox) {
            return components.okButton;
        } else
            return components.okButton;
    }

    /**
     * The only constructor reachable from outside this class; it ignores the byte argument and
     * delegates to the private one.
     */
    CycleFocusPolicy(PreferencesDialog comps, byte unused) {
        this(comps);
    }
}
