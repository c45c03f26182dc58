/*
 * Sets the keyboard focus order for a MixerPanel's strips in place of plain container order. Going
 * forward, focus in a strip runs from the preset name field through the status button, the state
 * holder's left and right buttons, the dry and wet fields, the effect, solo and phase toggles, and
 * the left and right sliders. It then continues through the output and gain fields, the depth and
 * rate sliders, the preset list and the edit button, and from there to the next strip's name
 * field, wrapping after the last strip. getComponentBefore walks the same chain backward. Which
 * control ends a strip depends on isEnabled checks made at the moment of the call, and any
 * component not found in a strip falls back to strip 0's name field.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class ControlFocusPolicy extends ContainerOrderFocusTraversalPolicy {

  /**
   * Supplies the strips array and defaultFocus. Every method reads them live, so enabled states
   * and strip contents are taken as they are at traversal time.
   */
  private MixerPanel mixer;
  
  private ControlFocusPolicy(MixerPanel panel) {
    super();
    mixer = panel;
  }
  
  @Override
  public final Component getDefaultComponent(Container container) {
    // The default and first components come from mixer.defaultFocus, while the before and after
    // fallbacks use strip 0's name field, so these two entry points need not agree.
    return mixer.defaultFocus;
  }
  
  @Override
  public final Component getLastComponent(Container container) {
    // The last strip ends on its edit button while that is enabled, and on its right
    // slider otherwise.
    if (mixer.strips[Layout.trackCount - 1].editButton.isEnabled()) {
      return mixer.strips[Layout.trackCount - 1].editButton;
    } else {
      return mixer.strips[Layout.trackCount - 1].rightSlider;
    }
  }
  
  @Override
  public final Component getFirstComponent(Container container) {
    return mixer.defaultFocus;
  }
  
  @Override
  public final Component getComponentBefore(Container container, Component component) {
    // Compares by identity, strip by strip, and the first control that matches decides the result.
    // A strip holds sixteen checked controls, so a control in the last strip is found only after
    // all earlier strips are checked.
    for (int i=0; i< Layout.trackCount; i++) {
      // Each branch maps a control to the one before it, reversing the chain in getComponentAfter.
      // Going backward from the preset list, focus skips to the right slider when the rate slider
      // is disabled.
      if (component == mixer.strips[i].editButton)
        return mixer.strips[i].presetList;
      else if (component == mixer.strips[i].presetList)
        if (mixer.strips[i].rateSlider.isEnabled())
          return mixer.strips[i].rateSlider;
        else 
          return mixer.strips[i].rightSlider;
      else if (component == mixer.strips[i].rateSlider)
        return mixer.strips[i].depthSlider;
      else if (component == mixer.strips[i].depthSlider)
        return mixer.strips[i].gainField;
      else if (component == mixer.strips[i].gainField)
        return mixer.strips[i].outputField;
      else if (component == mixer.strips[i].outputField)
        return mixer.strips[i].rightSlider;
      else if (component == mixer.strips[i].rightSlider)
        return mixer.strips[i].leftSlider;
      else if (component == mixer.strips[i].leftSlider)
        return mixer.strips[i].phaseToggle;
      else if (component == mixer.strips[i].phaseToggle)
        return mixer.strips[i].soloToggle;
      else if (component == mixer.strips[i].soloToggle)
        return mixer.strips[i].effectToggle;
      else if (component == mixer.strips[i].effectToggle)
        return mixer.strips[i].wetField;
      else if (component == mixer.strips[i].wetField)
        return mixer.strips[i].dryField;
      else if (component == mixer.strips[i].dryField)
        return mixer.strips[i].stateHolder.rightButton;
      else if (component == mixer.strips[i].stateHolder.rightButton)
        return mixer.strips[i].stateHolder.leftButton;
      else if (component == mixer.strips[i].stateHolder.leftButton)
        return mixer.strips[i].statusButton;
      else if (component == mixer.strips[i].statusButton)
        return mixer.strips[i].presetNameField;
      else if (component == mixer.strips[i].presetNameField) {
        // Backward from a strip's name field goes to the previous strip and wraps. With 4 tracks,
        // strip 0 goes to strip 3.
        int j = i-1;
        if (j < 0)
          j = Layout.trackCount-1;
        // Entering the previous strip lands on the same control that getLastComponent would pick
        // for it: the edit button if it is enabled, otherwise the right slider.
        if (mixer.strips[j].editButton.isEnabled())
          return mixer.strips[j].editButton;
        else 
          return mixer.strips[j].rightSlider;
      }
    }
    
    // A component found in no strip starts backward traversal at strip 0's name field.
    return mixer.strips[0].presetNameField;
  }
  
  @Override
  public final Component getComponentAfter(Container container, Component component) {
    // Forward counterpart of the scan above, with the same identity matching and first-match rule.
    for (int i=0; i< Layout.trackCount; i++) {
      if (component == mixer.strips[i].presetNameField)
        return mixer.strips[i].statusButton;
      else if (component == mixer.strips[i].statusButton)
        return mixer.strips[i].stateHolder.leftButton;
      else if (component == mixer.strips[i].stateHolder.leftButton)
        return mixer.strips[i].stateHolder.rightButton;
      else if (component == mixer.strips[i].stateHolder.rightButton)
        return mixer.strips[i].dryField;
      else if (component == mixer.strips[i].dryField)
        return mixer.strips[i].wetField;
      else if (component == mixer.strips[i].wetField)
        return mixer.strips[i].effectToggle;
      else if (component == mixer.strips[i].effectToggle)
        return mixer.strips[i].soloToggle;
      else if (component == mixer.strips[i].soloToggle)
        return mixer.strips[i].phaseToggle;
      else if (component == mixer.strips[i].phaseToggle)
        return mixer.strips[i].leftSlider;
      else if (component == mixer.strips[i].leftSlider)
        return mixer.strips[i].rightSlider;
      else if (component == mixer.strips[i].rightSlider)
        if (mixer.strips[i].outputField.isEnabled())
          return mixer.strips[i].outputField;
        else if (mixer.strips[i].presetList.isEnabled())
          return mixer.strips[i].presetList;
        else {
          // When both the output field and the preset list are disabled, the right slider is the
          // strip's last stop. Strip trackCount-1 wraps to strip 0.
          int j = i+1;
          if (j >= Layout.trackCount)
            j = 0;
          return mixer.strips[j].presetNameField;
        } else if (component == mixer.strips[i].outputField)
        return mixer.strips[i].gainField;
      else if (component == mixer.strips[i].gainField)
        return mixer.strips[i].depthSlider;
      else if (component == mixer.strips[i].depthSlider)
        return mixer.strips[i].rateSlider;
      else if (component == mixer.strips[i].rateSlider)
        return mixer.strips[i].presetList;
      else if (component == mixer.strips[i].presetList)
        return mixer.strips[i].editButton;
      else if (component == mixer.strips[i].editButton) {
        // With 4 tracks, the edit button of strip 3 hands focus to strip 0's name field.
        int j = i+1;
        if (j >= Layout.trackCount)
          j = 0;
        return mixer.strips[j].presetNameField;
      }
    }
    // A component found in no strip starts forward traversal at strip 0's name field.
    return mixer.strips[0].presetNameField;
  }
  
  // Lets the owning panel reach the private constructor.
  ControlFocusPolicy(MixerPanel panel, byte marker) {
    this(panel);
  }
  
}
