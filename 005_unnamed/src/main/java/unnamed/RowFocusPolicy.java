/*
 * Defines keyboard focus order across the channel's editor rows by matching the focused component
 * against each row's controls in array order. Tabbing forward within a row runs from name, gain,
 * move up, pan, dry percent, wet percent, move down, effect selector and effect button to dry and
 * wet. It skips a disabled percent field or selector and wraps from the last row back to the
 * first. Backward order mirrors this, and a component that belongs to no row falls back to the
 * first row's name field.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class RowFocusPolicy extends ContainerOrderFocusTraversalPolicy {
  private ChannelPanel owner;

  RowFocusPolicy(ChannelPanel owner) {
    this.owner = owner;
  }

  /**
   * The first row's name field is both the default and the first component, so focus entering the
   * panel lands there.
   */
  public final Component getDefaultComponent(Container c) {
    EffectEditorPanel row = owner.rows[0];
    return row.nameField;
  }

  /**
   * Ends at the wet button of the last row, matching where the forward chain leaves a row.
   */
  public final Component getLastComponent(Container c) {
    EffectEditorPanel row = owner.rows[Layout.loopTrackCount - 1];
    return row.wetButton;
  }

  public final Component getFirstComponent(Container c) {
    EffectEditorPanel row = owner.rows[0];
    return row.nameField;
  }

  /**
   * Scans each row and returns the control one step earlier in that row's chain. The row's name
   * field steps back into the previous row.
   */
  public final Component getComponentBefore(Container c, Component comp) {
    EffectEditorPanel current;
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      current = owner.rows[i];
      if (comp == current.wetButton) {
        current = owner.rows[i];
        return current.dryButton;
      }
      current = owner.rows[i];
      if (comp == current.dryButton) {
        current = owner.rows[i];
        // When the effect button is disabled, the chain skips the selector as well and goes
        // straight to move down.
        if (current.effectButton.isEnabled()) {
          return (current = owner.rows[i]).effectButton;
        } else {
          return (current = owner.rows[i]).moveDownButton;
        }
      }
      current = owner.rows[i];
      if (comp == current.effectButton) {
        current = owner.rows[i];
        return current.effectSelector;
      }
      current = owner.rows[i];
      if (comp == current.effectSelector) {
        current = owner.rows[i];
        return current.moveDownButton;
      }
      current = owner.rows[i];
      if (comp == current.moveDownButton) {
        current = owner.rows[i];
        // A disabled wet percent field takes the dry one with it, so focus jumps to the pan field.
        if (current.wetPercentField.isEnabled()) {
          return (current = owner.rows[i]).wetPercentField;
        } else {
          return (current = owner.rows[i]).panField;
        }
      }
      current = owner.rows[i];
      if (comp == current.wetPercentField) {
        current = owner.rows[i];
        return current.dryPercentField;
      }
      current = owner.rows[i];
      if (comp == current.dryPercentField) {
        current = owner.rows[i];
        return current.panField;
      }
      current = owner.rows[i];
      if (comp == current.panField) {
        current = owner.rows[i];
        return current.moveUpButton;
      }
      current = owner.rows[i];
      if (comp == current.moveUpButton) {
        current = owner.rows[i];
        return current.gainField;
      }
      current = owner.rows[i];
      if (comp == current.gainField) {
        current = owner.rows[i];
        return current.nameField;
      }
      current = owner.rows[i];
      if (comp == current.nameField) {
        // wrap around to the last row
        int previous = i - 1;
        // Wraps backward: from the first row's name field, previous is -1, which becomes the last
        // index, giving the last row's wet button.
        if (previous < 0) {
          previous = Layout.loopTrackCount - 1;
        }
        current = owner.rows[previous];
        return current.wetButton;
      }
    }
    // default to first component
    return owner.rows[0].nameField;
  }

  /**
   * Forward counterpart of getComponentBefore. It walks the row's chain and hands the wet button
   * over to the next row's name field.
   */
  public final Component getComponentAfter(Container c, Component comp) {
    EffectEditorPanel current;
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      current = owner.rows[i];
      if (comp == current.nameField) {
        current = owner.rows[i];
        return current.gainField;
      }
      current = owner.rows[i];
      if (comp == current.gainField) {
        current = owner.rows[i];
        return current.moveUpButton;
      }
      current = owner.rows[i];
      if (comp == current.moveUpButton) {
        current = owner.rows[i];
        return current.panField;
      }
      current = owner.rows[i];
      if (comp == current.panField) {
        current = owner.rows[i];
        // If the dry percent field is disabled, both percent fields are skipped and focus moves to
        // the move down button.
        if (current.dryPercentField.isEnabled()) {
          return (current = owner.rows[i]).dryPercentField;
        } else {
          return (current = owner.rows[i]).moveDownButton;
        }
      }
      current = owner.rows[i];
      if (comp == current.dryPercentField) {
        current = owner.rows[i];
        return current.wetPercentField;
      }
      current = owner.rows[i];
      if (comp == current.wetPercentField) {
        current = owner.rows[i];
        return current.moveDownButton;
      }
      current = owner.rows[i];
      if (comp == current.moveDownButton) {
        current = owner.rows[i];
        // A disabled selector skips the effect button too, landing on the dry button.
        if (current.effectSelector.isEnabled()) {
          return (current = owner.rows[i]).effectSelector;
        } else {
          return (current = owner.rows[i]).dryButton;
        }
      }
      current = owner.rows[i];
      if (comp == current.effectSelector) {
        current = owner.rows[i];
        return current.effectButton;
      }
      current = owner.rows[i];
      if (comp == current.effectButton) {
        current = owner.rows[i];
        return current.dryButton;
      }
      current = owner.rows[i];
      if (comp == current.dryButton) {
        current = owner.rows[i];
        return current.wetButton;
      }
      current = owner.rows[i];
      if (comp == current.wetButton) {
        // wrap around to the first row
        int next = i + 1;
        // Wraps forward: from the last row's wet button, next equals the row count and resets to
        // 0, returning the first row's name field.
        if (next >= Layout.loopTrackCount) {
          next = 0;
        }
        current = owner.rows[next];
        return current.nameField;
      }
    }
    // default to first component
    return owner.rows[0].nameField;
  }
}
