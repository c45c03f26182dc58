package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu of the MIDI view's note canvas and controller lane. Items 1 to 13 act on the
 * document and grid (new, open, save, save as, close, the six grid resolutions, insert note,
 * quantize), 14 and 16 on the events under the pointer (edit, delete), 17 to 19 on the
 * controller lane (event list, insert, delete). 15 and 20 are not shown. The handlers
 * (SequenceEditor) know the items by the names of the menu bar's matching items. popupX and popupY
 * keep where the menu was opened.
 */
public final class MidiContextMenu extends JPopupMenu
{
	public final JMenuItem item1 = new JMenuItem(Messages.lookupPath("New"));
	public final JMenuItem item2 = new JMenuItem(Messages.lookupPath("Open..."));
	public final JMenuItem item3 = new JMenuItem(Messages.lookupPath("Save"));
	public final JMenuItem item4 = new JMenuItem(Messages.lookupPath("Save as..."));
	public final JMenuItem item5 = new JMenuItem(Messages.lookupPath("Close"));
	public final JMenuItem item6 = new JMenuItem(Messages.lookupPath("Grid") + " 1/1");
	public final JMenuItem item7 = new JMenuItem(Messages.lookupPath("Grid") + " 1/2");
	public final JMenuItem item8 = new JMenuItem(Messages.lookupPath("Grid") + " 1/4");
	public final JMenuItem item9 = new JMenuItem(Messages.lookupPath("Grid") + " 1/8");
	public final JMenuItem item10 = new JMenuItem(Messages.lookupPath("Grid") + " 1/16");
	public final JMenuItem item11 = new JMenuItem(Messages.lookupPath("Grid") + " 1/32");
	public final JMenuItem item12 = new JMenuItem(Messages.lookupPath("Insert note..."));
	public final JMenuItem item13 = new JMenuItem(Messages.lookupPath("Quantize"));
	public final JMenuItem item14 = new JMenuItem(Messages.lookupPath("Edit event..."));
	public final JMenuItem item15 = new JMenuItem();
	public final JMenuItem item16 = new JMenuItem(Messages.lookupPath("Delete events"));
	public final JMenuItem item17 = new JMenuItem(Messages.lookupPath("Event list..."));
	public final JMenuItem item18 = new JMenuItem(Messages.lookupPath("Insert event"));
	public final JMenuItem item19 = new JMenuItem(Messages.lookupPath("Delete event"));
	public final JMenuItem item20 = new JMenuItem();

	public final JMenuItem newItem = item1;
	public final JMenuItem applyItem = item2;
	public final JMenuItem saveItem = item3;
	public final JMenuItem saveAsItem = item4;
	public final JMenuItem saveProjectItem = item5;
	public final JMenuItem resolution1Item = item6;
	public final JMenuItem resolution2Item = item7;
	public final JMenuItem resolution4Item = item8;
	public final JMenuItem resolution8Item = item9;
	public final JMenuItem resolution16Item = item10;
	public final JMenuItem resolution32Item = item11;
	public final JMenuItem insertNoteItem = item12;
	public final JMenuItem quantizeItem = item13;
	public final JMenuItem editEventItem = item14;
	public final JMenuItem selectAllItem = item16;
	public final JMenuItem metaTextItem = item17;
	public final JMenuItem stepBackItem = item18;
	public final JMenuItem seekStartItem = item19;

	public int popupX;
	public int popupY;

	public MidiContextMenu()
	{
		super();
		JMenuItem[] items = items();
		for (int i = 0; i < items.length; i++)
		{
			if (i == 14 || i == 19) continue;
			if (i == 5 || i == 11 || i == 13 || i == 16) addSeparator();
			add(items[i]);
		}
	}

	/** Items 1 to 20 in order. */
	public final JMenuItem[] items()
	{
		return new JMenuItem[] {item1, item2, item3, item4, item5, item6, item7, item8, item9, item10,
			item11, item12, item13, item14, item15, item16, item17, item18, item19, item20};
	}
}
