package unnamed;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The effect chain of the wave view's track as a list of effect names, in chain order, so a list
 * position is an effect index. Disabled while the chain is empty.
 */
public final class EffectList extends JList implements EffectNameListener
{
	private Vector effects = new Vector(0);

	public EffectList()
	{
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVisibleRowCount(6);
		setEnabled(false);
	}

	/**
	 * Shows the names of the EffectSlots in effects and selects the one at selected (when there
	 * is one there).
	 */
	public final void setEffects(Vector effects, int selected)
	{
		// null clears the list (no wave open).
		if (effects == null)
			effects = new Vector(0);
		this.effects = effects;
		String[] names = new String[effects.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((EffectSlot) effects.get(i)).getName();
		setEnabled(names.length > 0);
		setListData(names);
		if (selected >= 0 && selected < names.length)
			setSelectedIndex(selected);
	}

	@Override
	public final void nameChanged()
	{
		setEffects(effects, getSelectedIndex());
	}
}
