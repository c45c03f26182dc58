/*
 * Gives the effect dialog a fixed keyboard focus ring over its control strip and the effect panel.
 * Tab goes from nameField to presetCombo (only while enabled), saveButton, deleteButton,
 * selectorCombo (only when present), closeButton and muteBox, then through the effect panel and
 * back to nameField. Inside the effect panel, its own traversal policy is asked for the first,
 * last and neighbouring components, so the panel keeps its internal order. When that policy
 * reports no last component, Tab skips the panel and goes from muteBox straight to nameField.
 * getComponentBefore walks the same ring backwards.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class EffectFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
    /**
     * Read on every call, so a change such as enabling presetCombo takes effect without rebuilding
     * the policy.
     */
    private EffectDialog dialog;
    
    private EffectFocusPolicy(final EffectDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    /**
     * Focus starts in the name field when the dialog opens.
     */
    @Override
    public final Component getDefaultComponent(final Container container) {
        return this.dialog.controls.nameField;
    }
    
    /**
     * Reports muteBox as the end of the fixed controls. Moving into the effect panel is handled by
     * getComponentAfter.
     */
    @Override
    public final Component getLastComponent(final Container container) {
        return this.dialog.controls.muteBox;
    }
    
    @Override
    public final Component getFirstComponent(final Container container) {
        return this.dialog.controls.nameField;
    }
    
    /**
     * Mirror of getComponentAfter: each control maps to the component Tab would reach just before
     * it.
     */
    @Override
    public final Component getComponentBefore(final Container container, final Component component) {
        if (component == this.dialog.controls.nameField) {
            // With no last component reported by the effect panel, Shift+Tab from the name field
            // wraps to muteBox.
            if (this.dialog.effectPanel.getFocusTraversalPolicy().getLastComponent(this.dialog) == null) {
                return this.dialog.controls.muteBox;
            }
            return this.dialog.effectPanel.getFocusTraversalPolicy().getLastComponent(this.dialog);
        }
        else {
            if (component == this.dialog.controls.muteBox) {
                return this.dialog.controls.closeButton;
            }
            if (component == this.dialog.controls.closeButton) {
                if (this.dialog.controls.selectorCombo != null) {
                    return this.dialog.controls.selectorCombo;
                }
                return this.dialog.controls.deleteButton;
            }
            else if (component == this.dialog.controls.selectorCombo) {
                return this.dialog.controls.deleteButton;
            }
            else if (component == this.dialog.controls.deleteButton) {
                return this.dialog.controls.saveButton;
            }
            else if (component == this.dialog.controls.saveButton) {
                // A disabled preset combo is skipped in both directions.
                if (this.dialog.controls.presetCombo.isEnabled()) {
                    return this.dialog.controls.presetCombo;
                }
                return this.dialog.controls.nameField;
            }
            else {
                if (component == this.dialog.controls.presetCombo) {
                    return this.dialog.controls.nameField;
                }
                // Any other component is taken to be inside the effect panel. Its first component,
                // or any component when the panel reports no first one, steps back to muteBox, and
                // the rest follow the panel's own order.
                if (this.dialog.effectPanel.getFocusTraversalPolicy().getFirstComponent(this.dialog) == null) {
                    return this.dialog.controls.muteBox;
                }
                if (component == this.dialog.effectPanel.getFocusTraversalPolicy().getFirstComponent(this.dialog)) {
                    return this.dialog.controls.muteBox;
                }
                return this.dialog.effectPanel.getFocusTraversalPolicy().getComponentBefore(this.dialog, component);
            }
        }
    }
    
    @Override
    public final Component getComponentAfter(final Container container, final Component component) {
        if (component == this.dialog.controls.nameField) {
            // A disabled preset combo is skipped, so focus goes straight to saveButton.
            if (this.dialog.controls.presetCombo.isEnabled()) {
                return this.dialog.controls.presetCombo;
            }
            return this.dialog.controls.saveButton;
        }
        else if (component == this.dialog.controls.presetCombo) {
            return this.dialog.controls.saveButton;
        }
        else if (component == this.dialog.controls.saveButton) {
            return this.dialog.controls.deleteButton;
        }
        else if (component == this.dialog.controls.deleteButton) {
            if (this.dialog.controls.selectorCombo != null) {
                return this.dialog.controls.selectorCombo;
            }
            return this.dialog.controls.closeButton;
        }
        else if (component == this.dialog.controls.selectorCombo) {
            return this.dialog.controls.closeButton;
        }
        else if (component == this.dialog.controls.closeButton) {
            return this.dialog.controls.muteBox;
        }
        else {
            if (component == this.dialog.controls.muteBox) {
                // From muteBox, focus enters the effect panel at its first component, or wraps to
                // nameField when the panel reports no last component.
                if (this.dialog.effectPanel.getFocusTraversalPolicy().getLastComponent(this.dialog) == null) {
                    return this.dialog.controls.nameField;
                }
                return this.dialog.effectPanel.getFocusTraversalPolicy().getFirstComponent(this.dialog);
            }
            else {
                // Leaving the panel's last component wraps to nameField. Elsewhere inside the
                // panel, the panel's own policy picks the next component.
                if (component == this.dialog.effectPanel.getFocusTraversalPolicy().getLastComponent(this.dialog)) {
                    return this.dialog.controls.nameField;
                }
                return this.dialog.effectPanel.getFocusTraversalPolicy().getComponentAfter(this.dialog, component);
            }
        }
    }
    
    EffectFocusPolicy(final EffectDialog dialog, final byte unused) {
        this(dialog);
    }
}
