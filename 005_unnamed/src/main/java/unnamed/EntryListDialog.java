/*
 * Shows a list of LabelledMarker items with one row per item. Each row is a looked-up text plus
 * the item's value formatted as a time. The dialog keeps the caller's vector itself, not a copy,
 * and sorts it in place by ascending value when it opens and after each confirmed edit or add, so
 * list row i always describes items.get(i). Edit and Add open a modal PieceEditDialog and write
 * back only when that dialog was confirmed. Remove deletes the selected item and keeps a nearby
 * row selected. OK and Cancel set confirmed and dispose; callers then read confirmed and items.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 *
 * EntryListDialog presents a list of items, each with a value and label, where
 * the user may edit the value and label of each item, remove an existing item,
 * or add a new item to the table.
 * 
 */
public final class EntryListDialog extends JDialog implements ActionListener
{
	/**
	 * Rows mirror items by index and are rebuilt as a whole each time items change.
	 */
	private JList list;
	private JButton okButton;
	private JButton cancelButton;
	private JButton editButton;
	private JButton addButton;
	private JButton removeButton;

	/**
	 * This is the caller's vector and is changed in place. Each element is cast to LabelledMarker,
	 * so any other element type throws ClassCastException when rows are built or sorted.
	 */
	Vector items;

	/**
	 * Set to true only by OK. It stays false after Cancel, the keystroke binding, or any other way
	 * of closing the dialog.
	 */
	boolean confirmed;

	/**
	 * Attached only to markers created through Add. Markers edited here keep whatever listeners
	 * they already had.
	 */
	private MouseListener mouseListener;
	private MouseMotionListener mouseMotionListener;

	/**
	 * 
	 * @param items
	 *            The list of items, sorted by value.
	 * @param mouseListener
	 *            The mouse listener given to newly added items.
	 * @param mouseMotionListener
	 *            The mouse motion listener given to newly added items.
	 */
	public EntryListDialog(Vector items,
			java.awt.event.MouseListener mouseListener,
			java.awt.event.MouseMotionListener mouseMotionListener)
	{
		super(AppContext.mainFrame);

		final EntryListCancelAction cancelAction = new EntryListCancelAction(this);

		setTitle(Messages.lookupPath(new StringDecoder(new long[] {
				7093886406208180746L, 3802458753208370880L }).toString()));

		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();

		// set layout
		getContentPane().setLayout(layout);

		final JPanel panel;

		this.items = items;

		// Sorting has to happen before list_data is built; otherwise row i would not describe
		// items.get(i), and Edit or Remove would act on the wrong marker.
		sortItems();

		// scroll pane for the list
		final JScrollPane scrollPane = new JScrollPane();

		String[] list_data = new String[items.size()];

		for (int i = 0; i < items.size(); i++)
		{
			// Every row starts with the same looked-up text. Only the formatted value after the
			// space differs from row to row.
			list_data[i] = Messages.lookupPath(new StringDecoder(
					new long[] { -163771345789915790L, 2710548802614835079L,
							-8048916168684489185L }).toString());
			list_data[i] += ' ';
			list_data[i] += MidiProject
					.formatTime(((LabelledMarker) items.get(i)).value);
		}

		// add list
		list = new JList(list_data);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setToolTipText(Messages.lookupPath(new StringDecoder(
				new long[] { 3487984207559153420L, -1762186980348176697L,
						-7772659219509651265L }).toString()));

		// Preselecting row 0 lets Edit and Remove act at once. On an empty list nothing is
		// selected, and those buttons then show the empty-list error instead.
		if (items.size() > 0)
		{
			list.setSelectedIndex(0);
		}

		scrollPane.getViewport().setView(list);

		// add components and adjust layout
		constraints.gridx = 0;
		constraints.gridy = 0;
		// A weight of 1 in both directions gives the list all spare space when the dialog is
		// resized.
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;

		// The same constraints object is later reused for the button panel, so the panel also gets
		// these left, top and bottom gaps of 5.
		constraints.insets.left = 5;
		constraints.insets.top = 5;
		constraints.insets.bottom = 5;

		layout.setConstraints(scrollPane, constraints);
		getContentPane().add(scrollPane);

		panel = new JPanel();
		final GridBagLayout layout2 = new GridBagLayout();
		final GridBagConstraints constraints2 = new GridBagConstraints();

		panel.setLayout(layout2);

		okButton = new JButton(Messages.lookupPath(new StringDecoder(
				new long[] { -218880500848175583L, -4177705178281538021L })
				.toString()));
		okButton.addActionListener(this);
		// All buttons share column 0 and fill it horizontally, so each one is as wide as the
		// widest button.
		constraints2.gridx = 0;
		constraints2.gridy = 0;
		constraints2.weightx = 1;
		constraints2.anchor = GridBagConstraints.NORTH;
		constraints2.fill = GridBagConstraints.HORIZONTAL;

		layout2.setConstraints(okButton, constraints2);
		panel.add(okButton);

		cancelButton = new JButton(Messages.lookupPath(new StringDecoder(
				new long[] { -5264991903675112521L, -4160829813439966301L })
				.toString()));
		cancelButton.addActionListener(this);

		// While the dialog window has focus, this keystroke fires cancelAction, which does the
		// same as pressing Cancel. The same key string is used in the input map here and in the
		// action map below, and the two must match for the binding to work.
		cancelButton
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(
						KeyStroke
								.getKeyStroke(new StringDecoder(new long[] {
										7077575832178779956L,
										-1205370816254832037L }).toString()),
						new StringDecoder(new long[] { -387092596456463799L,
								-5836691103739547136L, -3636044040036180508L })
								.toString());
		cancelButton
				.getActionMap()
				.put(
						new StringDecoder(new long[] { -387092596456463799L,
								-5836691103739547136L, -3636044040036180508L })
								.toString(), cancelAction);

		constraints2.gridy = 1;
		// constraints2 keeps this value, so each button from here on gets a top gap of 5.
		constraints2.insets.top = 5;
		layout2.setConstraints(cancelButton, constraints2);
		panel.add(cancelButton);

		editButton = new JButton(Messages.lookupPath(new StringDecoder(
				new long[] { 3313894016205520362L, 3094601982916525488L,
						-2193562398276031968L }).toString()));
		editButton.addActionListener(this);
		editButton
				.setToolTipText(new StringDecoder(new long[] {
						-2958978044033404518L, 1740282543643189935L,
						-124614982894821840L, -4855088399280404489L,
						-7464464495401216044L, -6498316301569827785L })
						.toString());
		constraints2.gridy = 2;
		layout2.setConstraints(editButton, constraints2);
		panel.add(editButton);

		addButton = new JButton(Messages.lookupPath(new StringDecoder(
				new long[] { 2076164704251761399L, -15767204625477349L })
				.toString()));
		addButton.addActionListener(this);
		addButton.setToolTipText(Messages.lookupPath(new StringDecoder(
				new long[] { -3976713283003244516L, -1397892467820408781L,
						-8741842425484709809L }).toString()));
		constraints2.gridy = 3;
		layout2.setConstraints(addButton, constraints2);
		panel.add(addButton);

		removeButton = new JButton(Messages.lookupPath(new StringDecoder(
				new long[] { 268061992222261302L, 3067569433076429570L })
				.toString()));
		removeButton.addActionListener(this);
		removeButton.setToolTipText(Messages.lookupPath(new StringDecoder(
				new long[] { -3610635275962781349L, 7227127029160381796L,
						4752565304029939661L, -1767682488921422925L,
						234070994947840413L }).toString()));
		constraints2.gridy = 4;
		layout2.setConstraints(removeButton, constraints2);
		panel.add(removeButton);

		// The spacer takes all extra height because its weighty is 1, which keeps the buttons
		// packed at the top of the panel.
		final JPanel spacerPanel = new JPanel();

		constraints2.gridy = 5;
		constraints2.weighty = 1;
		constraints2.fill = GridBagConstraints.BOTH;
		layout2.setConstraints(spacerPanel, constraints2);
		panel.add(spacerPanel);

		// Reusing constraints places the panel in column 1. With weightx 0 it keeps its packed
		// width, and only the list grows when the dialog widens.
		constraints.gridx = 1;
		constraints.insets.right = 5;
		constraints.weightx = 0;

		layout.setConstraints(panel, constraints);
		getContentPane().add(panel);

		// deal with confirmation of dialog
		confirmed = false;

		this.mouseListener = mouseListener;
		this.mouseMotionListener = mouseMotionListener;

		pack();
	}

	/**
	 * Dispatches on the event source. Edit, Add and Remove change items and rebuild the rows while
	 * the dialog stays open; OK and Cancel only set confirmed and close.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			confirmed = true;
			dispose();
		}
		else if (e.getSource() == cancelButton)
		{
			confirmed = false;
			dispose();
		}
		else if (e.getSource() == editButton)
		{
			int selected = list.getSelectedIndex();

			// getSelectedIndex returns -1 when no row is selected, and this check rejects that
			// case.
			if (selected >= 0 && selected < items.size())
			{
				final LabelledMarker LM = (LabelledMarker) items
						.get(selected);

				final PieceEditDialog pieceEditDialog = new PieceEditDialog();

				pieceEditDialog.setValue(LM.value);
				pieceEditDialog.setLabel(LM.label);

				pieceEditDialog.setModal(true);
				pieceEditDialog.setLocationRelativeTo(this);

				// setVisible on a modal dialog blocks until it closes, so the confirmed check
				// below sees the user's choice.
				pieceEditDialog.setVisible(true);

				if (pieceEditDialog.confirmed)
				{
					// The marker is edited in place. The change therefore reaches the caller's
					// vector at once and remains even if this dialog is later cancelled.
					LM.value = pieceEditDialog.value;

					LM.setLabel(pieceEditDialog.label);

					// Re-sort, then rebuild every row, so the edited item's row shows its new
					// value at its sorted position.
					sortItems();

					refreshRows();
				}
			}
			else if (items.size() <= 0)
			{
				// Shown when items is empty, instead of the no-selection message below.
				JOptionPane
						.showMessageDialog(
								this,
								Messages.lookupPath(new StringDecoder(
										new long[] { 319170115111793086L,
												-1162857373123556592L,
												-2444642356204817716L,
												6445085989446781116L })
										.toString()),
								Messages.lookupPath(new StringDecoder(
										new long[] { 9199767629250952884L,
												-3800977088896630350L })
										.toString()),
								JOptionPane.ERROR_MESSAGE);
			}
			else // no selected item
			{
				JOptionPane
						.showMessageDialog(
								this,
								Messages.lookupPath(new StringDecoder(
										new long[] { -3504393280680819222L,
												-9069246774812078637L,
												4179237485077633045L,
												-3888522955606567526L })
										.toString()),
								Messages.lookupPath(new StringDecoder(
										new long[] { -1400513724734829085L,
												8701183255654315752L })
										.toString()),
								JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (e.getSource() == addButton)
		{
			// A fresh marker supplies the editor's starting value and label. It joins items only
			// if the editor is confirmed, so cancelling leaves items untouched.
			final LabelledMarker LM = new LabelledMarker();

			final PieceEditDialog pieceEditDialog = new PieceEditDialog();

			pieceEditDialog.setValue(LM.value);
			pieceEditDialog.setLabel(LM.label);

			pieceEditDialog.setModal(true);
			pieceEditDialog.setLocationRelativeTo(this);

			pieceEditDialog.setVisible(true);

			if (pieceEditDialog.confirmed)
			{
				LM.value = pieceEditDialog.value;

				LM.setLabel(pieceEditDialog.label);
				LM.addMouseListener(mouseListener);
				LM.addMouseMotionListener(mouseMotionListener);

				items.add(LM);

				// The new marker is sorted into place by value. refreshRows then shows it but
				// clears the selection, so no row is selected afterwards.
				sortItems();

				refreshRows();
			}
		}
		else if (e.getSource() == removeButton)
		{
			int selected = list.getSelectedIndex();

			if (selected >= 0 && selected < items.size())
			{
				// Removing shifts later items down by one index. The rows are rebuilt below so
				// that they line up with items again.
				items.remove(selected);

				list.removeAll();

				String[] list_data = new String[items.size()];

				// Uses the same row format as refreshRows, built inline so the selection can be
				// restored right after setListData clears it.
				for (int i = 0; i < items.size(); i++)
				{
					list_data[i] = Messages
							.lookupPath(new StringDecoder(new long[] {
									-8791988407384917333L,
									6292267722769651537L,
									-742057846075057688L }).toString());
					list_data[i] += ' ';
					list_data[i] += MidiProject
							.formatTime(((LabelledMarker) items.get(i)).value);
				}

				list.setListData(list_data);

				// The same index now holds the next item, so it stays selected; if the last row
				// was removed, the selection steps back one. Example: with 3 items, removing index
				// 2 leaves a length of 2; 2 > 2 fails but 2 > 1 holds, so index 1 is selected.
				// Removing the only item gives length 0 and selected 0, which leads to
				// setSelectedIndex(-1) and nothing selected.
				if (list_data.length > selected)
				{
					list.setSelectedIndex(selected);
				}
				else if (list_data.length > (selected - 1))
				{
					list.setSelectedIndex(selected - 1);
				}
			}
			else if (items.size() <= 0)
			{
				// Both remove errors use the same title text; only the message differs between the
				// empty-list and no-selection cases.
				JOptionPane
						.showMessageDialog(
								this,
								Messages.lookupPath(new StringDecoder(
										new long[] { 7973453880387652491L,
												-6177870059418895801L,
												-4004255734116244402L,
												1600605147898914736L })
										.toString()),
								Messages.lookupPath(new StringDecoder(
										new long[] { 1204160685295699400L,
												-6369448544488771916L })
										.toString()),
								JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				JOptionPane
						.showMessageDialog(
								this,
								Messages.lookupPath(new StringDecoder(
										new long[] { -2377025018134800006L,
												4669075144724408509L,
												9126811764579815084L,
												-2036261518704989769L })
										.toString()),
								Messages.lookupPath(new StringDecoder(
										new long[] { 1204160685295699400L,
												-6369448544488771916L })
										.toString()),
								JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Rebuilds every row from items, after an item was added or edited.
	 */
	private void refreshRows()
	{
		list.removeAll();

		String[] list_data = new String[items.size()];

		for (int i = 0; i < items.size(); i++)
		{
			list_data[i] = Messages
					.lookupPath(new StringDecoder(new long[] {
							-1995696381856236904L,
							-4171406036271935170L,
							-6797908360253795701L }).toString());
			list_data[i] += ' ';
			list_data[i] += MidiProject
					.formatTime(((LabelledMarker) items.get(i)).value);
		}

		// setListData replaces the list model, which clears the selection. After an edit or add,
		// Edit and Remove therefore report no selection until the user picks a row again.
		list.setListData(list_data);
	}

	/**
	 * Bubble-style sort that repeats passes until one makes no swap. The flag is set true at the
	 * start of each pass and reset to false by any swap. Equal values never swap, so their order
	 * is kept. With 0 or 1 items the inner loop never runs. Example with values [5,3,4]: the first
	 * pass gives [3,5,4] at i=0 and [3,4,5] at i=1; the second pass finds no swap and stops.
	 */
	private void sortItems()
	{
		// sort items in ascending order
		boolean modified = false;
		while (!modified)
		{
			modified = true;

			for (int i = 0; i < items.size() - 1; i++)
			{
				final LabelledMarker LM1 = (LabelledMarker) items.get(i);
				final LabelledMarker LM2 = (LabelledMarker) items.get(i + 1);

				if (LM1.value > LM2.value)
				{
					modified = false;

					// A swap inserts the right-hand element before the left one, then removes its
					// old copy, which has moved to i+2. Example: [5,3,4] becomes [3,5,3,4] and
					// then [3,5,4].
					items.insertElementAt(items.get(i + 1), i);
					items.remove(i + 2);
				}
			}
		}
	}
}
