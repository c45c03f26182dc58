package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The scale viewer: root and tuning (an instrument's strings or the piano) choices, the list of
 * named scale modes, and the FretboardPanel that marks the chosen notes. Every choice is written
 * to the MusicTheory statics, which the panel reads when it repaints.
 */
public final class FretboardApp extends JDialog implements ActionListener, ListSelectionListener
{
	JComboBox rootCombo;
	JComboBox tuningCombo;
	JList scaleList;
	FretboardPanel fretboard;
	/** scale and mode of each scaleList entry, as int[]{scale, mode} */
	Vector scaleModes = new Vector(0);

	public FretboardApp()
	{
		super(AppContext.mainFrame);
		setTitle(Messages.lookupPath("Scales"));
		if (MusicTheory.scaleIntervals == null) MusicTheory.buildScaleTables();
		Vector names = new Vector(0);
		for (int i = 0; i < MusicTheory.noteNames.length; i++) names.add(Messages.lookupPath(MusicTheory.noteNames[i]));
		rootCombo = new JComboBox(names);
		Vector tunings = new Vector(0);
		for (int i = 0; i < MusicTheory.tuningNames.length; i++) tunings.add(Messages.lookupPath(MusicTheory.tuningNames[i]));
		tuningCombo = new JComboBox(tunings);
		Vector entries = new Vector(0);
		for (int s = 0; s < MusicTheory.scaleNames.length; s++)
		{
			for (int m = 0; m < MusicTheory.scaleNames[s].length; m++)
			{
				if (MusicTheory.scaleNames[s][m].length == 0) continue;
				String text = "";
				for (int k = 0; k < MusicTheory.scaleNames[s][m].length; k++) text += (k > 0 ? " / " : "") + Messages.lookupPath(MusicTheory.scaleNames[s][m][k]);
				entries.add(text);
				scaleModes.add(new int[] {s, m});
			}
		}
		scaleList = new JList(entries);
		scaleList.setCellRenderer(new ScaleListRenderer(this, (byte)0));
		scaleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fretboard = new FretboardPanel(this);
		fretboard.setPreferredSize(new Dimension(480, 220));
		rootCombo.setSelectedIndex(MusicTheory.selectedRoot);
		tuningCombo.setSelectedIndex(MusicTheory.selectedTuning);
		selectScale(1, 0);
		rootCombo.addActionListener(this);
		tuningCombo.addActionListener(this);
		scaleList.addListSelectionListener(this);
		JPanel choices = new JPanel(new GridLayout(2, 1));
		choices.add(rootCombo);
		choices.add(tuningCombo);
		JPanel left = new JPanel(new BorderLayout());
		left.add(choices, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(scaleList);
		scroll.setPreferredSize(new Dimension(220, 220));
		left.add(scroll, BorderLayout.CENTER);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(left, BorderLayout.WEST);
		getContentPane().add(fretboard, BorderLayout.CENTER);
		pack();
		update();
	}

	/** Selects the list entry of scale s, mode m, if it has one. */
	final void selectScale(int s, int m)
	{
		for (int i = 0; i < scaleModes.size(); i++)
		{
			int[] entry = (int[])scaleModes.get(i);
			if (entry[0] == s && entry[1] == m) scaleList.setSelectedIndex(i);
		}
	}

	/**
	 * Writes the choices to MusicTheory: selectedNotes become the chosen mode of the scale from the
	 * root (pitch classes from A).
	 */
	final void update()
	{
		MusicTheory.selectedRoot = (short)Math.max(rootCombo.getSelectedIndex(), 0);
		MusicTheory.selectedTuning = (short)Math.max(tuningCombo.getSelectedIndex(), 0);
		if (scaleList.getSelectedIndex() >= 0)
		{
			int[] entry = (int[])scaleModes.get(scaleList.getSelectedIndex());
			short[] intervals = MusicTheory.scaleIntervals[entry[0]];
			short[] notes = new short[intervals.length];
			notes[0] = MusicTheory.selectedRoot;
			for (int i = 1; i < notes.length; i++) notes[i] = (short)((notes[i - 1] + intervals[(entry[1] + i - 1) % intervals.length]) % 12);
			MusicTheory.selectedNotes = notes;
		}
		fretboard.repaint();
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		update();
	}

	@Override
	public final void valueChanged(ListSelectionEvent event)
	{
		if (!event.getValueIsAdjusting()) update();
	}
}
