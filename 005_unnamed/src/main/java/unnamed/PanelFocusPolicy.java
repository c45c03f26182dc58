/*
 * Fixes the keyboard focus order in the effect detail window as a cycle. The order runs first
 * field, second field, the start panel's hours, minutes and seconds, then the end panel's hours,
 * minutes and seconds, then the last field, and back to the first field. The end panel is skipped
 * when disabled, and any component outside the cycle sends focus to the first field in either
 * direction.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

final class PanelFocusPolicy extends ContainerOrderFocusTraversalPolicy {
	PanelFocusPolicy(EffectDetailWindow x) {
		super();
		owner = x;
	}
	
	private EffectDetailWindow owner;
	
	@Override
	public final Component getDefaultComponent(Container c) {
		return owner.firstField;
	}
	@Override
	public final Component getLastComponent(Container c) {
		return owner.lastField;
	}
	@Override
	public final Component getFirstComponent(Container c) {
		return owner.firstField;
	}
	@Override
	public final Component getComponentBefore(Container c, Component x) {
		if (x == owner.firstField) {
			return owner.lastField;
		}
		else if (x == owner.lastField) {
			// Backward from the last field checks the end seconds box, while forward from the
			// start seconds checks the end hours box. Each direction therefore skips the end panel
			// based on its own box only.
			if (owner.endPanel.seconds.isEnabled())
				return owner.endPanel.seconds;
			return owner.startPanel.seconds;
		}
		else if (x == owner.endPanel.seconds) {
			return owner.endPanel.minutes;
		}
		else if (x == owner.endPanel.minutes) {
			return owner.endPanel.hours;
		}
		else if (x == owner.endPanel.hours) {
			return owner.startPanel.seconds;
		}
		else if (x == owner.startPanel.seconds) {
			return owner.startPanel.minutes;
		}
		else if (x == owner.startPanel.minutes) {
			return owner.startPanel.hours;
		}
		else if (x == owner.startPanel.hours) {
			return owner.secondField;
		}
		else if (x == owner.secondField) {
			return owner.firstField;
		}
		return owner.firstField;
	}
	@Override
	public final Component getComponentAfter(Container c, Component x) {
		if (x == owner.firstField) {
			return owner.secondField;
		}
		else if (x == owner.secondField) {
			return owner.startPanel.hours;
		}
		else if (x == owner.startPanel.hours) {
			return owner.startPanel.minutes;
		}
		else if (x == owner.startPanel.minutes) {
			return owner.startPanel.seconds;
		}
		else if (x == owner.startPanel.seconds) {
			if (owner.endPanel.hours.isEnabled())
				return owner.endPanel.hours;
			return owner.lastField;
		}
		else if (x == owner.endPanel.hours) {
			return owner.endPanel.minutes;
		}
		else if (x == owner.endPanel.minutes) {
			return owner.endPanel.seconds;
		}
		else if (x == owner.endPanel.seconds) {
			return owner.lastField;
		}
		else if (x == owner.lastField) {
			return owner.firstField;
		}
		return owner.firstField;
	}
}
