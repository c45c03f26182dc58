package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/*
 *  Tab keys in the parent dialog cycle focus among the dialog's own fields.
 *  The ordering of those contained for the selected generator is
 *  extended by additional connections to the enclosing parent elements.
 */

final class AudioFormatFocusPolicy extends ContainerOrderFocusTraversalPolicy
{
    private AudioFormatDialog dialog;


    AudioFormatFocusPolicy(AudioFormatDialog dia)
    {
        super();
        dialog = dia;
    }


    /**
     * Focus starts at the channel spinner's editor, which is also the first component in the
     * cycle.
     */
    @Override
    public final Component getDefaultComponent(Container aContainer)
    {
        return dialog.channelSpinner.getEditor();
    }


    @Override
    public final Component getLastComponent(Container aContainer)
    {
        return dialog.cancelButton;
    }


    @Override
    public final Component getFirstComponent(Container aContainer)
    {
        return dialog.channelSpinner.getEditor();
    }


    /**
     * Walks the forward cycle in reverse: Cancel goes to OK, and OK goes to the generator panel's
     * last component, or to the semitone editor when the panel reports none.
     */
    @Override
    public final Component getComponentBefore(Container aContainer, Component aComponent)
    {
        // intercept the dialog's own fields in the focus list
        if (aComponent == dialog.cancelButton)
        {
            return dialog.okButton;
        } else if (aComponent == dialog.okButton) {
            if (dialog.generatorPanel.getFocusTraversalPolicy().getLastComponent(dialog) == null)
                return dialog.semitoneSpinner.getEditor();
            else
                return dialog.generatorPanel.getFocusTraversalPolicy().getLastComponent(dialog);
        } else if (aComponent == dialog.generatorPanel.getFocusTraversalPolicy().getFirstComponent(dialog)) {
            return dialog.semitoneSpinner.getEditor();
        } else if (aComponent == dialog.semitoneSpinner.getEditor()) {
            return dialog.durationField;
        } else if (aComponent == dialog.durationField) {
            return dialog.bitDepthBox;
        } else if (aComponent == dialog.bitDepthBox) {
            return dialog.sampleRateBox;
        } else if (aComponent == dialog.sampleRateBox) {
            return dialog.channelSpinner.getEditor();
        } else if (aComponent == dialog.channelSpinner.getEditor()) {
            return dialog.cancelButton;
        }
            
        if (dialog.generatorPanel.getFocusTraversalPolicy().getFirstComponent(dialog) == null)
            return dialog.semitoneSpinner.getEditor();

        // defer to the generator panel's policy
        return dialog.generatorPanel.getFocusTraversalPolicy().getComponentBefore(dialog, aComponent);
    }


    /**
     * Forward cycle: channels, rate, depth, duration, semitones, the generator panel's components,
     * OK, Cancel, then back to channels.
     */
    @Override
    public final Component getComponentAfter(Container aContainer, Component aComponent)
    {
        // intercept the dialog's own fields in the focus list
        if (aComponent == dialog.channelSpinner.getEditor()) {
            return dialog.sampleRateBox;
        } else if (aComponent == dialog.sampleRateBox) {
            return dialog.bitDepthBox;
        } else if (aComponent == dialog.bitDepthBox) {
            return dialog.durationField;
        } else if (aComponent == dialog.durationField) {
            return dialog.semitoneSpinner.getEditor();
        } else if (aComponent == dialog.semitoneSpinner.getEditor()) {
            // A panel with no last component is skipped, and focus goes straight to OK.
            if (dialog.generatorPanel.getFocusTraversalPolicy().getLastComponent(dialog) == null)
                return dialog.okButton;
            else
                return dialog.generatorPanel.getFocusTraversalPolicy().getFirstComponent(dialog);
        } else if (aComponent == dialog.generatorPanel.getFocusTraversalPolicy().getLastComponent(dialog)) {
            return dialog.okButton;
        } else if (aComponent == dialog.okButton) {
            return dialog.cancelButton;
        } else if (aComponent == dialog.cancelButton) {
            return dialog.channelSpinner.getEditor();
        }

        // defer to the generator panel's policy
        return dialog.generatorPanel.getFocusTraversalPolicy().getComponentAfter(dialog, aComponent);
    }
}
