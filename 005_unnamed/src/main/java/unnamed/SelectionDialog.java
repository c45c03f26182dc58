package unnamed;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick from a list of names. The chosen indices go into the array passed in (which
 * also gives the first selection); with multiple set, more than one may be chosen.
 */
public final class SelectionDialog extends FormDialog
{
	public boolean confirmed;
	public int[] result;

	private JList list;

	public SelectionDialog(Frame owner, Vector items, int[] indices, boolean multiple)
	{
		super(Messages.lookupPath("Select"));
		result = indices;
		list = new JList(items);
		list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		if (indices.length > 0 && indices[0] >= 0 && indices[0] < items.size())
			list.setSelectedIndex(indices[0]);
		list.setVisibleRowCount(Math.min(Math.max(items.size(), 4), 12));
		addRow(null, new JScrollPane(list));
		finish(true);
	}

	@Override
	protected boolean apply()
	{
		int[] chosen = list.getSelectedIndices();
		if (chosen.length == 0)
			return false;
		for (int i = 0; i < result.length; i++)
			result[i] = i < chosen.length ? chosen[i] : -1;
		confirmed = true;
		return true;
	}
}
