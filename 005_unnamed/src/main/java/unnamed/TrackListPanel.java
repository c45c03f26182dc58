package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The left panel of the MIDI view: the 16 channels (several may be chosen; with channelsOnly the
 * track list keeps only their tracks), the tracks of the document, and the buttons to add and
 * delete tracks. Choosing a track on channel 10 makes the preview keyboard play drums.
 */
public final class TrackListPanel extends JPanel implements ListSelectionListener
{
	public JButton addButton;
	public JButton copyButton;
	public JCheckBox channelsOnlyCheck;
	public JList channelList;
	public JList trackList;
	public boolean channelsOnly;
	private SequenceEditor owner;
	private MidiSynth synth;
	private KeyboardPanel keyboard;

	public TrackListPanel(SequenceEditor owner, MidiSynth synth, KeyboardPanel keyboard)
	{
		super(new BorderLayout());
		this.owner = owner;
		this.synth = synth;
		this.keyboard = keyboard;
		String[] channels = new String[16];
		for (int i = 0; i < 16; i++) channels[i] = Messages.lookupPath("Channel") + " " + (i + 1);
		channelList = new JList(channels);
		channelList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		channelList.setSelectionInterval(0, 15);
		channelList.setVisibleRowCount(8);
		trackList = new JList(new Vector(0));
		trackList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		trackList.addListSelectionListener(this);
		channelsOnlyCheck = new JCheckBox(Messages.lookupPath("Only tracks of the chosen channels"));
		channelsOnly = false;
		addButton = new JButton(Messages.lookupPath("Add track"));
		copyButton = new JButton(Messages.lookupPath("Delete tracks"));
		JPanel top = new JPanel(new BorderLayout());
		top.add(new JScrollPane(channelList), BorderLayout.CENTER);
		top.add(channelsOnlyCheck, BorderLayout.SOUTH);
		JPanel buttons = new JPanel(new GridLayout(1, 2));
		buttons.add(addButton);
		buttons.add(copyButton);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(trackList), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	public final void setChannelsOnly(boolean channelsOnly)
	{
		this.channelsOnly = channelsOnly;
		channelsOnlyCheck.setSelected(channelsOnly);
	}

	/** Shows the track names. */
	public final void setTracks(Vector names)
	{
		trackList.setListData(new Vector(names));
		if (names.size() > 0) trackList.setSelectedIndex(0);
	}

	/** Back to all channels, all tracks. */
	public final void refresh()
	{
		setChannelsOnly(false);
		channelList.setSelectionInterval(0, 15);
		trackList.setListData(new Vector(0));
	}

	@Override
	public final void valueChanged(ListSelectionEvent event)
	{
		if (event.getValueIsAdjusting() || trackList.getSelectedIndex() < 0 || synth.channel == null) return;
		MidiSequenceDocument document = owner.arrangementView.sequenceView.document;
		if (document == null || document.getChannel(9) == null) return;
		synth.selectChannel(document.getChannel(9).channels.contains(Integer.valueOf(owner.toDocumentTrack(trackList.getSelectedIndex()))));
		keyboard.repaint();
	}
}
