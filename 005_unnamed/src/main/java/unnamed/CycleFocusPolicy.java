package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Focus cycle over the four FocusComponents: "after" runs first, fourth, third, second, then back
 * to first; "before" runs the reverse. A component outside the four maps to first.
 */
final class CycleFocusPolicy extends ContainerOrderFocusTraversalPolicy {
    private FocusComponents components;

    private CycleFocusPolicy(FocusComponents comps) {
        super();
        components = comps;
    }

    @Override
    public final Component getDefaultComponent(Container focusCycleRoot) {
        return components.first;
    }

    @Override
    public final Component getLastComponent(Container focusCycleRoot) {
        return components.second;
    }

    @Override
    public final Component getFirstComponent(Container focusCycleRoot) {
        return components.first;
    }

    @Override
    public final Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        // The inverse of getComponentAfter, so forward and backward traversal return to where they
        // started.
        if (aComponent == components.first) {
            return components.second;
        } else if (aComponent == components.second) {
            return components.third;
        } else if (aComponent == components.third) {
            return components.fourth;
        } else if (aComponent == components.fourth) {
            return components.first;
        } else
            return components.first;
    }

    @Override
    public final Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (aComponent == components.first) {
            return components.fourth;
        } else if (aComponent == components.fourth) {
            return components.third;
        } else if (aComponent == components.third) {
            return components.second;
        } else if (aComponent == components.second) {
            return components.first;
        } else
            return components.first;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one so code in
     * the package can create the policy.
     */
    CycleFocusPolicy(FocusComponents comps, byte unused) {
        this(comps);
    }
}
