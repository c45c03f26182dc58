/*
 * Sets the tab order of SettingsDialog to okButton, cancelButton, sizeSpinner, valueCombo,
 * altValueCombo, altSpinner and intervalSpinner, then back to okButton, with getComponentBefore
 * walking the same ring backwards. Spinners take part through their editor text fields, since the
 * field, not the JSpinner, is what gains focus, and each call fetches that field from the
 * spinner's current editor. Captions and panels never take focus, and any component outside the
 * ring maps to okButton.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

import javax.swing.JSpinner;

final class SettingsFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
    private SettingsDialog dialog;

    private SettingsFocusPolicy( SettingsDialog dialog ) {
        super();

        this.dialog = dialog;
    }

    public final Component getDefaultComponent( Container c ) {
        // okButton is both default and first, so focus lands on it when the dialog opens.
        return dialog.okButton;
    }

    public final Component getLastComponent( Container c ) {
        // The cast needs a JSpinner.DefaultEditor, which the number editor of a SpinnerNumberModel
        // spinner is; a spinner given another editor type would make this throw
        // ClassCastException.
        return ((JSpinner.DefaultEditor) dialog.intervalSpinner.getEditor()).getTextField();
    }

    public final Component getFirstComponent( Container c ) {
        return dialog.okButton;
    }

    public final Component getComponentBefore( Container c, Component c1 ) {
        // Example: Shift-Tab from okButton goes to intervalSpinner's field, the step just before
        // okButton going forward.
        if( c1 == dialog.okButton )
            return ((JSpinner.DefaultEditor) dialog.intervalSpinner.getEditor()).getTextField();

        if( c1 == ((JSpinner.DefaultEditor) dialog.intervalSpinner.getEditor()).getTextField() )
            return ((JSpinner.DefaultEditor) dialog.altSpinner.getEditor()).getTextField();

        if( c1 == ((JSpinner.DefaultEditor) dialog.altSpinner.getEditor()).getTextField() )
            return dialog.altValueCombo;

        if( c1 == dialog.altValueCombo )
            return dialog.valueCombo;

        if( c1 == dialog.valueCombo )
            return ((JSpinner.DefaultEditor) dialog.sizeSpinner.getEditor()).getTextField();

        if( c1 == ((JSpinner.DefaultEditor) dialog.sizeSpinner.getEditor()).getTextField() )
            return dialog.cancelButton;

        if( c1 == dialog.cancelButton )
            return dialog.okButton;

        // If we get a component not in the cycle, return OK button.
        return dialog.okButton;
    }

    public final Component getComponentAfter( Container c, Component c1 ) {
        if( c1 == dialog.okButton )
            return dialog.cancelButton;

        // Example: Tab from cancelButton goes into sizeSpinner's text field, so typing edits the
        // value at once.
        if( c1 == dialog.cancelButton )
            return ((JSpinner.DefaultEditor) dialog.sizeSpinner.getEditor()).getTextField();

        if( c1 == ((JSpinner.DefaultEditor) dialog.sizeSpinner.getEditor()).getTextField() )
            return dialog.valueCombo;

        if( c1 == dialog.valueCombo )
            return dialog.altValueCombo;

        if( c1 == dialog.altValueCombo )
            return ((JSpinner.DefaultEditor) dialog.altSpinner.getEditor()).getTextField();

        if( c1 == ((JSpinner.DefaultEditor) dialog.altSpinner.getEditor()).getTextField() )
            return ((JSpinner.DefaultEditor) dialog.intervalSpinner.getEditor()).getTextField();

        if( c1 == ((JSpinner.DefaultEditor) dialog.intervalSpinner.getEditor()).getTextField() )
            return dialog.okButton;

        // If we get a component not in the cycle, return OK button.
        return dialog.okButton;
    }

    // Package-visible entry to the private constructor.
    SettingsFocusPolicy( SettingsDialog dialog, byte unused ) {
        this( dialog );
    }
}
