/*
 * Wraps a MIDI Sequence held by MidiPlayer and adds editing, selection and piano-roll drawing on
 * top of it. The constructor derives secondsPerTick and then fills trackNames, the per-channel
 * MarkerSets and trackEndTimes from the sequence. addTrack and deleteTracks rerun those four
 * loaders in the same order, while smaller edits refresh only what they touch and then call the
 * AutoSaveListener. drawNotes walks each track inside a visible time window and passes channel
 * events to drawEvent, which pairs note starts with note ends through visibleNotes; findEventAt
 * repeats the same geometry to turn a click into the single selected entry. The selection Vector
 * of IndexedEvent entries is shared by the selection getters, removeSelectedEvents and the
 * highlight checks used while drawing.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;
import javax.swing.JOptionPane;

public class MidiSequenceDocument extends MidiPlayer
{

	/**
	 * One name String per track, in the order of sequence.getTracks(); loadTrackNames empties and
	 * refills it.
	 */
	public Vector				trackNames;
	/**
	 * End times in seconds as Double values, one per track whose last event is an end-of-track
	 * meta event; a track failing that check adds nothing, so later entries sit at lower indexes
	 * than their tracks.
	 */
	public Vector				trackEndTimes;

	/**
	 * Sixteen MarkerSets, one per MIDI channel 0 to 15, rebuilt from scratch by initChannels; each
	 * collects the program-change names and events of its channel and the tracks that use it.
	 */
	private MarkerSet[]			channels;

	/**
	 * Multiplying a tick by this gives seconds, and dividing seconds by it gives a tick; it is 1
	 * when there is no sequence.
	 */
	public double				secondsPerTick;

	/**
	 * Note starts seen during the current drawNotes pass that are still waiting for their end;
	 * drawEvent matches an entry by comparing startX with the key and velocity with the channel,
	 * and draws its bar from endX.
	 */
	private Vector				visibleNotes	= new Vector(0);

	/**
	 * IndexedEvent entries; removeSelectedEvents, findEventAt and addEvent all use an entry's
	 * channel field as an index into sequence.getTracks().
	 */
	public Vector				selection		= new Vector(0);

	private boolean				dirty	= false;

	/**
	 * Color of the track being drawn, put back on the Graphics after each highlighted shape.
	 */
	private Color				currentColor	= null;
	private final static Color	highlightColor	= new Color(200, 200, 200);

	/**
	 * Scratch point arrays for the six-point zigzag in drawEvent, static and therefore shared by
	 * all instances.
	 */
	private static int[]		polyX			= new int[6];
	private static int[]		polyY			= new int[6];

	/**
	 * Receives changed() after each edit that alters the sequence.
	 */
	private AutoSaveListener		listener;

	/**
	 * computeTickRate must run first because loadTrackEnds multiplies end ticks by secondsPerTick,
	 * and both Vectors must exist before the loaders call setSize on them. The file and sequence
	 * fields used here belong to MidiPlayer and are read only after super(file) returns.
	 */
	public MidiSequenceDocument(File file, AutoSaveListener listener) throws InvalidMidiDataException, IOException
	{
		super(file);
		new StringDecoder(new long[] { -8519615336984364690L, 5129189702235806131L });
		trackNames = new Vector(0);
		trackEndTimes = new Vector(0);
		this.listener = listener;
		computeTickRate();
		loadTrackNames();
		initChannels();
		loadTrackEnds();
	}

	public final File getFile()
	{
		return this.file;
	}

	/** The main window's name for getSequence. */
	public final Sequence getContent()
	{
		return getSequence();
	}

	/** The editor's name for getTitle: the path of the file. */
	public final String getFileName()
	{
		return getTitle();
	}

	@Override
	public final Sequence getSequence()
	{
		return this.sequence;
	}

	/**
	 * Returns null and prints a message both when initChannels has not yet built the array and
	 * when the index lies outside 0 to 15.
	 */
	public final MarkerSet getChannel(int channel)
	{
		if (channels == null) {
			StringDecoder errorText = new StringDecoder(new long[] { 2527729793992984428L, -7247755520563463825L, -4308235212072013767L, -6316826197205127488L, -1806665568547085979L, 3723740726920103849L,
					3805283987577469171L, -6982661758207646824L, 6667500528097189998L, -2860871770553230242L });
			System.out.println(errorText.toString());
			return null;
		}

		if ((channel < 0) || (channel >= channels.length)) {
			StringDecoder errorText = new StringDecoder(new long[] { -4509660137972703244L, -8355356765708789677L, 5806400164249022381L, 6756323081011575398L, 7712957844495366164L, -7629750915599972486L,
					358699339921284121L, -2695849266895941358L, 5976117317266166212L });
			System.out.println(errorText.toString());
			return null;
		}

		return channels[channel];
	}

	/**
	 * Returns the lowest channel enabled in the project registered for this file. A missing
	 * project and a project with no enabled channel both give 0, which callers cannot tell apart
	 * from a real channel 0.
	 */
	public final int getActiveChannel()
	{
		int index = MidiProject.indexOfFile(file);
		if (index < 0) {
			StringDecoder errorText = new StringDecoder(new long[] { 4416414993057558398L, -2525047646263559796L, 3198594431601038022L, 7921535767174664714L, -3170934916986877173L, -8847569282586643758L,
					4627530746571177202L, 7947305710565333756L, 3668252278828983915L });
			System.out.println(errorText.toString());
			return 0;
		}

		for (int i = 0; i < 16; i++)
			if (MidiProject.getProject(index).isChannelEnabled(i))
				return i;

		return 0;
	}

	/**
	 * Picks the lowest enabled channel whose MarkerSet has at least one entry in its channels list
	 * and returns that MarkerSet's firstChannel() result; channels must already be filled by
	 * initChannels. Like getActiveChannel, it falls back to 0.
	 */
	public final int getProgram()
	{
		int index = MidiProject.indexOfFile(file);
		if (index < 0) {
			StringDecoder errorText = new StringDecoder(new long[] { -4416009045622873133L, 8299544278236650838L, 2104163613245318274L, -3009034007868077222L, -2529426138509475968L, -4109509381351294085L,
					790897655896283163L, 3900585057828636900L, 7002763827280043114L });
			System.out.println(errorText.toString());
			return 0;
		}

		for (int i = 0; i < 16; i++)
			if (MidiProject.getProject(index).isChannelEnabled(i) && (channels[i].channels.size() > 0))
				return channels[i].firstChannel();

		return 0;
	}

	/**
	 * An entry counts as a duplicate when MidiProject.isSameMessage matches its event and its
	 * channel field is equal; duplicates are dropped, so adding the same entry twice leaves one
	 * copy.
	 */
	public final void addSelection(IndexedEvent entry)
	{
		boolean alreadySelected = false;
		for (int i = 0; i < selection.size(); i++)
			if (MidiProject.isSameMessage(((IndexedEvent) selection.get(i)).event, entry.event) && (((IndexedEvent) selection.get(i)).channel == entry.channel))
				alreadySelected = true;

		if (!alreadySelected)
			selection.add(entry);
	}

	/**
	 * Gives null both for a missing selection and for an empty one.
	 */
	public final MidiEvent getFirstSelectedEvent()
	{
		if (selection == null)
			return null;
		else if (selection.size() <= 0)
			return null;
		else
			return ((IndexedEvent) selection.get(0)).event;
	}

	public final int getSelectionCount()
	{
		if (selection == null)
			return 0;
		else
			return selection.size();
	}

	/**
	 * An index outside 0 to size minus 1 prints a message and gives null instead of throwing.
	 */
	public final MidiEvent getSelectedEvent(int entry)
	{
		if (selection == null)
			return null;
		else if ((entry < 0) || (entry >= selection.size())) {
			StringDecoder errorText = new StringDecoder(new long[] { 5878960633589469338L, -6045475739331087646L, 581682960864719861L, 4964178259239352787L, -7231870460602631406L, 3359860419271810523L,
					-2699866033848194307L, 5225551372343275975L, -2398047832536556944L });
			System.out.println(errorText.toString());
			return null;
		} else
			return ((IndexedEvent) selection.get(entry)).event;

	}

	/**
	 * Mirrors getSelectedEvent, with 0 as the value for a missing or out-of-range entry.
	 */
	public final int getSelectedChannel(int entry)
	{
		if (selection == null)
			return 0;
		else if ((entry < 0) || (entry >= selection.size())) {
			StringDecoder errorText = new StringDecoder(new long[] { 8154468089873849531L, -4164248091129373945L, 3791560911223111850L, 8801873032976657267L, 8674766517164636221L, -672358177714856762L,
					-4052154521847205452L, 1859641137172181302L, 6382923102687769877L, -8000646613706408286L });
			System.out.println(errorText.toString());
			return 0;
		} else
			return ((IndexedEvent) selection.get(entry)).channel;
	}

	/**
	 * Sets secondsPerTick from the division type and resolution. In PPQ mode the resolution counts
	 * ticks per quarter note, so the tempo in microseconds per quarter is divided by resolution
	 * times one million; for 500000 and a resolution of 480 that gives about 0.00104 seconds per
	 * tick. In the SMPTE modes the resolution counts ticks per frame. A division type matching
	 * none of the branches leaves the previous value in place.
	 */
	private void computeTickRate()
	{
		if (sequence == null) {
			secondsPerTick = 1;
			return;
		}

		float divisionType = sequence.getDivisionType();
		int resolution = sequence.getResolution();

		if (divisionType == Sequence.PPQ) {

			// 500000 microseconds per quarter note is the MIDI default tempo of 120 beats per
			// minute, used when track 0 holds no tempo event.
			long microsperquarter = 500000;

			boolean foundInfo = false;
			if (sequence.getTracks().length > 0) {

				Track track = sequence.getTracks()[0];

				// Only track 0 is searched, and the loop stops at the first tempo event, so one
				// tempo times the whole sequence.
				for (int i = 0; (i < track.size()) && (!foundInfo); i++) {
					MidiEvent event = track.get(i);
					int status = event.getMessage().getStatus();
					if (status == MetaMessage.META) {

						MetaMessage meta = (MetaMessage) event.getMessage();
						if (meta.getType() == 0x51) {

							byte[] data = meta.getData();
							// The tempo payload is a three-byte big-endian number; bytes 0x07,
							// 0xA1, 0x20 give 0x07A120, which is 500000.
							microsperquarter = ((data[2] & 0xff) + ((data[1] & 0xff) << 8) + ((data[0] & 0xff) << 16));
							foundInfo = true;
						}
					}
				}
			}

			// Example: a tempo of 600000 at resolution 96 gives 600000 / 96000000, or 0.00625
			// seconds per tick.
			secondsPerTick = (microsperquarter / (resolution * 1e6));

		} else if (divisionType == Sequence.SMPTE_24)
			secondsPerTick = (1 / ((resolution * 24d)));
		else if (divisionType == Sequence.SMPTE_25)
			secondsPerTick = (1 / ((resolution * 25d)));
		else if (divisionType == Sequence.SMPTE_30)
			secondsPerTick = (1 / ((resolution * 30d)));
		else if (divisionType == (float) 29.97)
			secondsPerTick = (1 / ((resolution * 30d)));

	}

	/**
	 * For each track, the first meta event of type 3 supplies the name. The raw message bytes hold
	 * the status at index 0, the type at index 1 and the length at index 2, so the text is taken
	 * from index 3 on and turned into a String with the platform's default charset.
	 */
	private void loadTrackNames()
	{
		trackNames.setSize(0);
		if (sequence == null)
			return;

		for (int i = 0; i < sequence.getTracks().length; i++) {

			Track track = sequence.getTracks()[i];

			boolean foundName = false;
			String name = null;

			for (int j = 0; (j < track.size()) && (!foundName); j++) {

				MidiEvent mevent = track.get(j);
				int status = mevent.getMessage().getStatus();
				if (status == MetaMessage.META) {
					byte[] data = mevent.getMessage().getMessage();
					if (data[1] == 0x3) {

						byte[] pokemon = new byte[data.length - 3];
						for (int k = 0; k < pokemon.length; k++)
							pokemon[k] = data[k + 3];
						name = new String(pokemon);
						foundName = true;
					}
				}
			}

			// A track without a name gets a label built from a looked-up prefix, a joining text
			// and its 1-based position, so the third track uses the number 3.
			if (name == null) {
				StringDecoder prefixText = new StringDecoder(new long[] { 8879320927541476176L, 1666445114380913602L });
				StringDecoder joinText = new StringDecoder(new long[] { 9163254266688452453L, 7903868363068863789L });
				name = Messages.lookupPath(prefixText.toString()) + joinText.toString() + Integer.toString(i + 1);
			}

			trackNames.add(name);
		}
	}

	/**
	 * Reads each track's last event, which must be an end-of-track meta event (type 0x2F). Any
	 * other last event shows an error dialog and adds no entry for that track.
	 */
	private void loadTrackEnds()
	{
		trackEndTimes.setSize(0);
		if (sequence == null)
			return;

		for (int i = 0; i < sequence.getTracks().length; i++) {

			Track track = sequence.getTracks()[i];
			long time = -1;

			MidiEvent mevent = track.get(track.size() - 1);
			int status = mevent.getMessage().getStatus();
			if (status != MetaMessage.META) {
				StringDecoder messageText = new StringDecoder(new long[] { 6548077651319045452L, -4547339931007017259L, -9222737601915437188L, 6477817663384023224L, 5908113071441963372L, -8001909302517738942L,
						590363490123159452L });
				StringDecoder titleText = new StringDecoder(new long[] { -6904484088041354429L, -6246960404865570052L });
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			} else {

				byte[] data = mevent.getMessage().getMessage();
				if (data[1] != 0x2F) {
					StringDecoder messageText = new StringDecoder(new long[] { 6548077651319045452L, -4547339931007017259L, -9222737601915437188L, 6477817663384023224L, 5908113071441963372L, -8001909302517738942L,
							590363490123159452L });
					StringDecoder titleText = new StringDecoder(new long[] { -6904484088041354429L, -6246960404865570052L });
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
				} else {

					time = mevent.getTick();

					// Example: an end tick of 1920 at 0.00104 seconds per tick gives about 2.0
					// seconds.
					double pme = (time) * secondsPerTick;
					trackEndTimes.add(Double.valueOf(pme));
				}
			}
		}
	}

	/**
	 * Collects every type 6 (lyric) meta event of all tracks into a new Vector on each call; each
	 * LabelledMarker carries the track index as position, the time in seconds as value and the
	 * text from byte 3 onward as label. An absent sequence gives an empty Vector.
	 */
	public final Vector getLyrics()
	{
		Vector vector = new Vector(0);
		if (sequence == null)
			return vector;

		for (int i = 0; i < sequence.getTracks().length; i++) {

			Track track = sequence.getTracks()[i];

			for (int j = 0; j < track.size(); j++) {

				MidiEvent mevent = track.get(j);
				int status = mevent.getMessage().getStatus();
				if (status == MetaMessage.META) {

					byte[] data = mevent.getMessage().getMessage();
					if (data[1] == 0x6) {
						byte[] pokemon = new byte[data.length - 3];
						for (int k = 0; k < pokemon.length; k++)
							pokemon[k] = data[k + 3];

						LabelledMarker info = new LabelledMarker();
						info.setPosition(i);

						double pme = ((double) mevent.getTick()) * secondsPerTick;
						info.value = pme;
						info.setLabel(new String(pokemon));
						vector.add(info);
					}
				}
			}
		}

		return vector;
	}

	/**
	 * Writes the label as a lyric meta event into the track named by position. A position outside
	 * the track range prints a message and is reset to 0 on the marker itself, so the caller's
	 * object changes.
	 */
	public final void addLyric(LabelledMarker lyric)
	{
		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -2838380908060068638L, 2007935138085658902L, -7400705926590415325L, 235224558534420650L, -2232634309802891206L });
			StringDecoder titleText = new StringDecoder(new long[] { -2787867542290138875L, -410267502314289212L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if ((lyric.position < 0) || (lyric.position >= sequence.getTracks().length)) {
			StringDecoder errorText = new StringDecoder(new long[] { 5420258145745880974L, -2708798185530973842L, -1625637671930989437L, -2792493300126978850L, 9181036637959760949L, -3311262004810913158L,
					3671797726023203724L, -1633693228092846656L });
			System.out.println(errorText.toString());
			lyric.setPosition(0);
		}

		Track track = sequence.getTracks()[lyric.position];

		// convert label to 8-bit bytes
		byte[] pokemon = new byte[lyric.label.toCharArray().length];
		// Casting each char to byte keeps only its low 8 bits, so characters above 0xFF lose their
		// high byte.
		for (int i = 0; i < pokemon.length; i++)
			pokemon[i] = (byte) lyric.label.toCharArray()[i];

		MetaMessage lyricMessage = new MetaMessage();
		try {
			lyricMessage.setMessage(0x6, pokemon, pokemon.length);
		} catch (InvalidMidiDataException e) {
			StringDecoder errorText = new StringDecoder(new long[] { -1608826767626387177L, -6220215990900272525L, 3937884843880553953L, -8906864604847273129L, -2792802224030985887L, -3047924344382613854L });
			System.out.println(errorText.toString() + e);
			return;
		}

		// The tick is the time divided by secondsPerTick, truncated; 1.5 seconds at 0.001 seconds
		// per tick lands on tick 1500.
		track.add(new MidiEvent(lyricMessage, (long) (lyric.value / secondsPerTick)));
	}

	/**
	 * Finds a lyric whose time matches the marker's time after both are rounded to 2 decimals,
	 * then scans that lyric's track for a meta event of type 6 at the same rounded time and
	 * removes the first one. The label is never compared, so of two lyrics sharing a rounded time,
	 * the first one found in track order goes.
	 */
	public final void removeLyric(LabelledMarker lyric) {

		Vector lyrics = this.getLyrics();
		for (int i = 0; i < lyrics.size(); i++) {
			if (MidiProject.roundTo(lyric.value, 2) == MidiProject
					.roundTo(((LabelledMarker) lyrics.get(i)).value, 2)) {

				Track track = this.sequence.getTracks()[((LabelledMarker) lyrics
						.get(i)).position];

				boolean foundLyric = false;
				for (int j = 0; (j < track.size()) && !foundLyric; j++) {
					MidiEvent mevent = track.get(j);
					double pme = MidiProject.roundTo((double) (mevent.getTick()) * this.secondsPerTick, 2);
					int status = mevent.getMessage().getStatus();

					if ((status == MetaMessage.META)
							&& (pme == MidiProject
									.roundTo(((LabelledMarker) lyrics.get(i)).value,
											2))) {

						byte[] data = mevent.getMessage().getMessage();
						if (data[1] == 0x6) {
							foundLyric = true;
							track.remove(mevent);
							return;
						}
					}
				}
			}
		}

	}

	/**
	 * Replaces all sixteen MarkerSets before checking the sequence, so they are empty rather than
	 * stale when there is none. Instrument names come from the default synthesizer; when it cannot
	 * be obtained, instruments stays null and every non-drum program gets a looked-up fallback
	 * name.
	 */
	private void initChannels()
	{
		channels = new MarkerSet[16];
		for (int i = 0; i < 16; i++)
			channels[i] = new MarkerSet(this);

		Instrument[] instruments = null;
		try {
			instruments = MidiSystem.getSynthesizer().getAvailableInstruments();
		} catch (MidiUnavailableException e) {
			StringDecoder errorText = new StringDecoder(new long[] { 1140127144923071728L, 837305633561358506L, 1162865528038846648L, 1421188510976669945L, -8340325657685619690L, 1956887030042493196L,
					-592858907056952399L });
			System.out.println(errorText.toString() + e);

			StringDecoder messageStart = new StringDecoder(new long[] { -1866561193599784389L, -6644696923914800349L, 8543687200585206805L, -7811608790023476163L, -4003111428034931983L, 6737441571626734294L });
			StringDecoder messageJoin = new StringDecoder(new long[] { -4618153574147648487L, 6762808579278960059L });
			StringDecoder messageEnd = new StringDecoder(new long[] { 502555523399500320L, 1461651515283067127L, 6932248868458179299L, 4902549908672694255L, 2188580994586783721L, 391683594681644054L });
			StringDecoder titleText = new StringDecoder(new long[] { 3440168357620953620L, -1444469389856221989L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageStart.toString()) + messageJoin.toString()
					+ Messages.lookupPath(messageEnd.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
		}

		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -535814590658434635L, -3857039964420385087L, 1160527176494452030L, 7154036904170958132L, 778639122209696696L });
			StringDecoder titleText = new StringDecoder(new long[] { -6904484088041354429L, -6246960404865570052L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		for (int trackIndex = 0; trackIndex < sequence.getTracks().length; trackIndex++) {

			Track track = sequence.getTracks()[trackIndex];

			for (int e = 0; e < track.size(); e++) {

				// setting soundbanks
				MidiEvent mevent = track.get(e);
				int status = mevent.getMessage().getStatus();

				// The high nibble of the status is the command and the low nibble is the channel;
				// status 0xC9 is a program change on channel 9.
				if ((status & 0xF0) == ShortMessage.PROGRAM_CHANGE) {

					int channel = status & 0xF;
					String name = null;

					// Channel 9 counted from zero is the General MIDI percussion channel, so it
					// gets a fixed looked-up name whatever the program number.
					if (channel == 9) {
						StringDecoder nameText = new StringDecoder(new long[] { -2883918001036938759L, 6391312122599400023L, -3026255797964345861L });
						name = Messages.lookupPath(nameText.toString());
					} else {
						int instrument = ((ShortMessage) track.get(e).getMessage()).getData1();
						if (instruments != null) {
							// A program number at or beyond the synthesizer's instrument count
							// gets the fallback name, so the array index stays in range.
							if (instrument < instruments.length)
								name = instruments[instrument].getName();
							else {
								StringDecoder nameText = new StringDecoder(new long[] { -3245653843841592314L, -5901557257371816040L });
								name = Messages.lookupPath(nameText.toString());
							}
						} else {
							StringDecoder nameText = new StringDecoder(new long[] { -3245653843841592314L, -5901557257371816040L });
							name = Messages.lookupPath(nameText.toString());
						}
					}

					// texts and ticks grow together, so the name at a position belongs to the
					// program-change event at the same position.
					channels[channel].texts.add(name);
					channels[channel].ticks.add(track.get(e));
				}

				// Any control change, program change, note on or note off records the current
				// track index in this channel's MarkerSet.
				if (((status & 0xF0) == ShortMessage.CONTROL_CHANGE) || ((status & 0xF0) == ShortMessage.PROGRAM_CHANGE)
						|| ((status & 0xF0) == ShortMessage.NOTE_OFF) || ((status & 0xF0) == ShortMessage.NOTE_ON))
					channels[status & 0xF].addChannel(trackIndex);
			}
		}
	}

	/**
	 * Draws the events whose time in seconds lies between beginTime and endTime, shifted by
	 * offsetX and offsetY. secondsPerTick is recomputed first, so a tempo change in track 0 shows
	 * on the next repaint. Each track is processed in turn, and visibleNotes is emptied at the end
	 * of each track, so an open note never joins with an event from another track.
	 */
	public final void drawNotes(Graphics g, double beginTime, double endTime, Rectangle visibleRect, int offsetX, int offsetY)
	{
		int index = MidiProject.indexOfFile(this.file);
		if (index < 0) {
			StringDecoder errorText = new StringDecoder(new long[] { -133348085111928326L, 1546964458548332152L, 4280582444842144964L, -5719422400237771710L, 6451601759817366968L, -4626733831296587563L,
					-2721516851524309384L });
			System.out.println(errorText.toString());
			return;
		}

		if (sequence == null)
			return;

		computeTickRate();// a tout bien y penser
		Track[] tracks = sequence.getTracks();

		if (sequence.getTickLength() == 0)
			return; // nothing to draw

		// Rows are sized for one more than the track count. The loop then keeps shrinking them
		// until the start of the last row plus the 8 pixel note height fits in Metrics.verticalZoom.
		// For example, a height of 400 with 3 tracks gives 400 / 4 = 100, and 2 * 100 + 8 = 208
		// already fits. This must match the same computation in findEventAt, or clicks will miss
		// the drawn notes.
		int TOTALTRACKS = sequence.getTracks().length + 1;

		// With no tracks, TOTALTRACKS is 1 and trackHeight equals Metrics.verticalZoom, so this
		// test fails and the shrinking loop is skipped.
		double trackHeight = Metrics.verticalZoom / TOTALTRACKS;
		if (trackHeight < Metrics.verticalZoom) {
			while (((sequence.getTracks().length - 1) * trackHeight + 8) > Metrics.verticalZoom)
				trackHeight = Metrics.verticalZoom / (++TOTALTRACKS);
		}

		for (int k = 0; k < tracks.length; k++) {

			Track track = tracks[k];

			// Each later track is 30 steps lighter in red and green, capped at 255: track 0 is
			// (60, 60, 100) and track 7 reaches (255, 255, 100).
			currentColor = new Color(Math.min(255, 60 + (30 * k)), Math.min(255, 60 + (30 * k)), 100);
			g.setColor(currentColor);

			for (int e = 0; e < track.size(); e++) {

				MidiEvent mevent = track.get(e);

				// Events in a Track are kept in tick order, so the first event past endTime ends
				// the scan of this track.
				double time = ((double) mevent.getTick()) * secondsPerTick;
				if (time > endTime)
					break;
				else if ((time < beginTime) || (time > endTime))
					continue; // SKIP IF NOT IN RANGE;
				int status = mevent.getMessage().getStatus();

				// Meta and system exclusive events are skipped by their exact status byte, so only
				// channel messages reach drawEvent, which casts them to ShortMessage.
				switch (status) {
					case MetaMessage.META:
					case SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE:
					case SysexMessage.SYSTEM_EXCLUSIVE:
						// non channel events
						continue;
					default:
						drawEvent(g, mevent, k, offsetX, offsetY, trackHeight, index);
				}
			}

			// notes still open are drawn up to the end of the sequence
			int limit = (int) ((sequence.getMicrosecondLength() * Metrics.horizontalZoom) / 1e6);

			// Note starts left open at the end of the track get a bar up to the smaller of the
			// sequence end in pixels and the right edge of visibleRect. Example: a 10 second
			// sequence at a horizontal zoom of 50 gives a limit of 500.
			for (int i = visibleNotes.size() - 1; i >= 0; i--) {

				boolean selected = false;
				// The key number is stored in startX here. Rows run from key 127 at the top down
				// to key 0, each track lower by trackHeight. Example: key 60, a vertical zoom of
				// 2, track 1 and a track height of 20 give 67 * 2 + 20 + 5 = 159 before
				// subtracting offsetY.
				int y = -offsetY + (int) (((127 - ((NoteEntry) visibleNotes.get(i)).startX) * Metrics.verticalZoom) + (k * trackHeight) + (trackHeight / 4d));

				if (isSelected(((NoteEntry) visibleNotes.get(i)).event)) {
					g.setColor(highlightColor);
					selected = true;
				}

				g.fillOval(((NoteEntry) visibleNotes.get(i)).endX - 5, y, 10, 8);
				g
						.drawRect(((NoteEntry) visibleNotes.get(i)).endX, y, Math.min(limit - offsetX, visibleRect.width + visibleRect.x) - ((NoteEntry) visibleNotes.get(i)).endX, 8);

				if (selected)
					g.setColor(currentColor);

				// Walking the list backwards lets remove(i) leave the entries still to be visited
				// at the same indexes.
				visibleNotes.remove(i);
			}
		}
	}

	/**
	 * Draws one channel event of track number track and always returns true; events on a channel
	 * disabled in the project draw nothing. ccs becomes the position of the command in
	 * MidiTables.channelStatusBytes. Positions 0, 1 and 2 are drawn as note off, note on and
	 * zigzag, any other position draws nothing, and a command missing from the first seven entries
	 * leaves ccs at 7 and prints a message.
	 */
	private boolean drawEvent(Graphics g, MidiEvent mevent, int track, int offsetX, int offsetY, double trackHeight, int index)
	{
		final int[] channelStatusBytes = MidiTables.channelStatusBytes;

		int command, channel, data1, data2, x, y;

		int status = mevent.getMessage().getStatus();
		command = status & 0xF0;
		channel = status & 0xF;

		if (!MidiProject.getProject(index).isChannelEnabled(channel))
			return true;

		ShortMessage s_mes = (ShortMessage) mevent.getMessage();
		data1 = s_mes.getData1();
		data2 = s_mes.getData2();

		int ccs = 0;

		for (int q = 0; q < 7; q++)
			if (command == channelStatusBytes[q])
				break;
			else
				ccs++;

		boolean selected = false;

		if (ccs >= 7) {
			StringDecoder errorText = new StringDecoder(new long[] { -3888918809144586876L, -6392567139757639202L, -813596571395448052L, 2450868118330076698L });
			System.out.println(errorText.toString());
		}

		// Example: tick 960 at about 0.00104 seconds per tick is 1 second, which at a horizontal
		// zoom of 100 lands at x = 100 - offsetX.
		x = -offsetX + (int) (mevent.getTick() * secondsPerTick * Metrics.horizontalZoom);
		boolean inserted = false;

		switch (ccs) {
			// An end closes the first open note with the same key and channel: a filled oval at
			// its start, a bar from the start to x and an outline oval at x; without an open match
			// only the outline oval at x is drawn.
			case 0: // note off
				y = -offsetY + (int) (((127 - data1) * Metrics.verticalZoom) + (track * trackHeight) + (trackHeight / 4d));
				for (int i = 0; i < visibleNotes.size(); i++) {

					// i find if this note is ending
					if ((((NoteEntry) visibleNotes.get(i)).startX == data1) && (((NoteEntry) visibleNotes.get(i)).velocity == channel)) {
						inserted = true;

						// Highlighting follows the starting event for the bar and then the ending
						// event for its oval, so each end is shaded by its own selection state.
						if (isSelected(((NoteEntry) visibleNotes.get(i)).event)) {
							selected = true;
							g.setColor(highlightColor);
						}

						// finish up note
						g.fillOval(((NoteEntry) visibleNotes.get(i)).endX - 5, y, 10, 8);
						g.drawRect(((NoteEntry) visibleNotes.get(i)).endX, y, (x) - ((NoteEntry) visibleNotes.get(i)).endX, 8);

						if (selected)
							g.setColor(currentColor);

						// draw start info
						if (isSelected(mevent)) {
							selected = true;
							g.setColor(highlightColor);
						} else
							selected = false;

						g.drawOval(x - 5, y, 10, 8);

						if (selected)
							g.setColor(currentColor);

						visibleNotes.remove(i);
						break;
					}
				}

				if (inserted)
					return true;

				// draw information
				if (isSelected(mevent)) {
					selected = true;
					g.setColor(highlightColor);
				} else
					selected = false;

				g.drawOval(x - 5, y, 10, 8);

				if (selected)
					g.setColor(currentColor);

				break;
			case 1: // note on

				if (data2 == 0) { // zero velocity ends the note like a note off
					y = -offsetY + (int) (((127 - data1) * Metrics.verticalZoom) + (track * trackHeight) + (trackHeight / 4d));
					for (int i = 0; i < visibleNotes.size(); i++) {

						// i find if this note is ending
						if ((((NoteEntry) visibleNotes.get(i)).startX == data1) && (((NoteEntry) visibleNotes.get(i)).velocity == channel)) {
							inserted = true;

							if (isSelected(((NoteEntry) visibleNotes.get(i)).event)) {
								selected = true;
								g.setColor(highlightColor);
							}

							g.fillOval(((NoteEntry) visibleNotes.get(i)).endX - 5, y, 10, 8);
							g.drawRect(((NoteEntry) visibleNotes.get(i)).endX, y, (x) - ((NoteEntry) visibleNotes.get(i)).endX, 8);

							if (selected)
								g.setColor(currentColor);

							// draw start info
							if (isSelected(mevent)) {
								selected = true;
								g.setColor(highlightColor);
							} else
								selected = false;

							g.drawOval(x - 5, y, 10, 8);

							if (selected)
								g.setColor(currentColor);

							visibleNotes.remove(i);
							break;
						}
					}

					if (inserted)
						return true;

					// draw information
					if (isSelected(mevent)) {
						selected = true;
						g.setColor(highlightColor);
					} else
						selected = false;

					g.drawOval(x - 5, y, 10, 8);

					if (selected)
						g.setColor(currentColor);

					break;
				}

				// finish a pending note on the same key, then start a new one

				for (int i = 0; i < visibleNotes.size(); i++) {

					// i find if this note is ending
					if ((((NoteEntry) visibleNotes.get(i)).startX == data1) && (((NoteEntry) visibleNotes.get(i)).velocity == channel)) {
						if (isSelected(((NoteEntry) visibleNotes.get(i)).event)) {
							selected = true;
							g.setColor(highlightColor);
						}

						y = -offsetY + (int) (((127 - data1) * Metrics.verticalZoom) + (track * trackHeight) + (trackHeight / 4d));
						g.fillOval(((NoteEntry) visibleNotes.get(i)).endX - 5, y, 10, 8);
						g.drawRect(((NoteEntry) visibleNotes.get(i)).endX, y, (x) - ((NoteEntry) visibleNotes.get(i)).endX, 8);

						if (selected)
							g.setColor(currentColor);

						visibleNotes.remove(i);

						break;
					}
				}
				visibleNotes.add(new NoteEntry(this, data1, data2, x, track, channel, mevent));
				break;

			// The six points lie 4 pixels apart across 20 pixels and alternate between y + 6 and y
			// + 2; findEventAt uses the same 20 by 8 box to hit this shape.
			case 2: // drawn as a zigzag
				y = -offsetY + (int) (((127 - data1) * Metrics.verticalZoom) + (track * trackHeight) + (trackHeight / 4d));

				polyX[0] = x;
				polyX[1] = x + 4;
				polyX[2] = x + 8;
				polyX[3] = x + 12;
				polyX[4] = x + 16;
				polyX[5] = x + 20;

				polyY[0] = y + 8 - 2;
				polyY[1] = y + 2;
				polyY[2] = y + 8 - 2;
				polyY[3] = y + 2;
				polyY[4] = y + 8 - 2;
				polyY[5] = y + 2;

				if (isSelected(mevent)) {
					selected = true;
					g.setColor(highlightColor);
				} else
					selected = false;

				g.drawPolyline(polyX, polyY, 6);

				if (selected)
					g.setColor(currentColor);

				break;
		}

		return true;
	}

	/**
	 * Reads a saved state block and discards every value; the reads must follow the order in which
	 * the block was written. When DoubleProbe.checkValue is below 3.0 the block starts with one
	 * serialized object, otherwise with an int count and that many booleans. A boolean flag
	 * follows, and a string only when it is true. Any IOException or ClassNotFoundException prints
	 * a message and gives false.
	 */
	@Override
	public final boolean readState(ReadInterface ri)
	{
		try {

			if (DoubleProbe.checkValue < 3.0) {
				((StringObjectInputStream) ri).readObject();
			} else {
				int length = ri.readInt();
				for (int i = 0; i < length; i++) {
					ri.readBoolean();
				}
			}

			boolean blue = ri.readBoolean();
			if (blue)
				ri.readString();

		} catch(IOException e) {
			StringDecoder errorText = new StringDecoder(new long[] { -3704229106332977270L, 3735206622120570818L, -4351694204182928779L, -5222989636619475336L, 1465381655285678414L, 495992441116708642L });
			System.out.println(errorText.toString() + e);
			return false;
		} catch(ClassNotFoundException e) {
			StringDecoder errorText = new StringDecoder(new long[] { -3704229106332977270L, 3735206622120570818L, -4351694204182928779L, -5222989636619475336L, 1465381655285678414L, 495992441116708642L });
			System.out.println(errorText.toString() + e);
			return false;
		}

		return true;
	}

	/**
	 * Writes the sequence to the given file using the first type listed by
	 * MidiSystem.getMidiFileTypes for this sequence; an IOException prints a message and gives
	 * false.
	 */
	public final boolean exportMidi(File file)
	{
		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -2838380908060068638L, 2007935138085658902L, -7400705926590415325L, 235224558534420650L, -2232634309802891206L });
			StringDecoder titleText = new StringDecoder(new long[] { -2787867542290138875L, -410267502314289212L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		int[] midiTypes = MidiSystem.getMidiFileTypes(sequence);
		try {
			MidiSystem.write(sequence, midiTypes[0], file);
		} catch(IOException e) {
			StringDecoder errorText = new StringDecoder(new long[] { 7262372020617320392L, -8812176271340242684L, 8645527705151815199L, -5026235252667886174L, 3720008089120317804L, 7796588472462863372L });
			System.out.println(errorText.toString() + e);
			return false;
		}

		return true;
	}

	/**
	 * Deletes the listed tracks, asking for confirmation when a track holds meta events. The loop
	 * runs from the last array entry to the first, so with indexes in ascending order each
	 * deletion leaves the indexes still to come pointing at the same tracks. An index past the
	 * last track only prints a message. After at least one deletion the listener is told and all
	 * four loaders run again; without one the method returns false and changes nothing.
	 */
	public final boolean deleteTracks(int[] tracks)
	{
		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -2838380908060068638L, 2007935138085658902L, -7400705926590415325L, 235224558534420650L, -2232634309802891206L });
			StringDecoder titleText = new StringDecoder(new long[] { -2787867542290138875L, -410267502314289212L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Four looked-up notice texts, indexed like the offence flags below.
		String[] notice = { Messages.lookupPath((new StringDecoder(new long[] { 5693224745305879027L, 2961926293796884750L, -3105749538428889077L })).toString()),
							Messages.lookupPath((new StringDecoder(new long[] { -3384323343036147755L, -326262881336148799L, 123523351337717417L })).toString()),
							Messages.lookupPath((new StringDecoder(new long[] { 4560773159301255494L, 6982475292184490151L })).toString()),
							Messages.lookupPath((new StringDecoder(new long[] { 309305845195986321L, -9049971392161500879L, 8911684259027674728L })).toString()) };

		boolean[] offence = new boolean[4];
		boolean deleted = false;

		for (int i = tracks.length - 1; i >= 0; i--) {
			for (int j = 0; j < 4; j++)
				offence[j] = false;

			if (tracks[i] < sequence.getTracks().length) {
				Track track = sequence.getTracks()[tracks[i]];

				for (int e = 0; e < track.size(); e++) {

					MidiEvent mevent = track.get(e);
					int status = mevent.getMessage().getStatus();
					if (status == MetaMessage.META) {

						MetaMessage meta = (MetaMessage) mevent.getMessage();
						// Type 0x51 (tempo) sets flag 2, 0x58 (time signature) flag 1, 0x59 (key
						// signature) flag 3, and 0x54 together with every other meta type sets
						// flag 0. Because the default also sets flag 0, any meta event,
						// end-of-track included, makes the track need confirmation.
						switch (meta.getType()) {
							case 0x51:
								offence[2] = true;
								break;
							case 0x54:
								offence[0] = true;
								break;
							case 0x58:
								offence[1] = true;
								break;
							case 0x59:
								offence[3] = true;
								break;
							default:
								offence[0] = true;
								break;
						}
					}
				}

				if (offence[0] || offence[1] || offence[2] || offence[3]) {
					StringDecoder warningStart = new StringDecoder(new long[] { -9202904466681289709L, 3710988730035454321L, -8722610867526921242L, 3385043135914008540L, -2969316401267856800L, -5363225591070104506L });
					StringDecoder warningJoin = new StringDecoder(new long[] { 3383524801832729919L, -621149457917609874L });

					String warning = Messages.lookupPath(warningStart.toString()) + warningJoin.toString();
					// first records that a notice is already in the text, so the list separator
					// goes only between notices; flags 1 and 3 give the first of the two notices
					// with no separator in front and the second with one.
					boolean first = false;

					if (offence[0]) {
						warning += notice[0];
						first = true;
					}

					if (offence[1]) {
						if (first) {
							StringDecoder listJoin = new StringDecoder(new long[] { -1875185488041161273L, 8622768445160869074L });
							warning += listJoin.toString();

						}
						warning += notice[1];
						first = true;
					}

					if (offence[2]) {
						if (first) {
							StringDecoder listJoin = new StringDecoder(new long[] { -1875185488041161273L, 8622768445160869074L });
							warning += listJoin.toString();
						}
						warning += notice[2];
						first = true;
					}

					if (offence[3]) {
						if (first) {
							StringDecoder listJoin = new StringDecoder(new long[] { -1875185488041161273L, 8622768445160869074L });
							warning += listJoin.toString();
						}
						warning += notice[3];
						first = true;
					}

					StringDecoder warningTail = new StringDecoder(new long[] { -6360061537970509001L, -3430955394819864651L });
					StringDecoder warningEnd = new StringDecoder(new long[] { -6910204663899864403L, 2278293280359694312L, 8995770060678049023L, 7739835295666960546L });
					warning += warningTail.toString() + Messages.lookupPath(warningEnd.toString());
					StringDecoder okText = new StringDecoder(new long[] { -972924845913759717L, -6258372186853372170L });
					StringDecoder cancelText = new StringDecoder(new long[] { 911022056432634413L, -2957946584167187280L });
					final String offenderOK = Messages.lookupPath(okText.toString());
					final String offenderCANCEL = Messages.lookupPath(cancelText.toString());
					StringDecoder titleText = new StringDecoder(new long[] { -7525344184502062765L, -8637445110714145663L });
					Object[] options = new Object[] { offenderOK, offenderCANCEL };

					// The buttons are the looked-up OK and cancel texts with cancel preselected;
					// only the first button, returned as YES_OPTION, deletes the track.
					int result = JOptionPane.showOptionDialog(AppContext.mainFrame, warning, Messages.lookupPath(titleText.toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
							options, options[1]);

					if (result == JOptionPane.YES_OPTION) {
						sequence.deleteTrack(sequence.getTracks()[tracks[i]]);
						deleted = true;
					}

				} else {
					sequence.deleteTrack(sequence.getTracks()[tracks[i]]);
					deleted = true;
				}
			} else {
				StringDecoder errorText = new StringDecoder(new long[] { 4220473818408132420L, -1898910642306816895L, -2857853512854631968L, -8572091377132899581L, 4706777175413697506L, 2261336291007091474L,
						-1016209478140434938L, 269130133590911616L });
				System.out.println(errorText.toString());
			}
		}

		if (!deleted)
			return false;

		// now refresh
		listener.changed();
		computeTickRate();// a tout bien y penser
		loadTrackNames();
		initChannels();
		loadTrackEnds();
		return true;
	}

	/**
	 * Removes every selected event from its track and then selects a neighbouring note event so
	 * the editor keeps a selection. The neighbour is the first unselected note on or note off
	 * after the first selected event in its track, or else the nearest one before it. Entries
	 * whose removal fails stay selected; the listener is told only when something was removed.
	 */
	public final boolean removeSelectedEvents()
	{
		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -2838380908060068638L, 2007935138085658902L, -7400705926590415325L, 235224558534420650L, -2232634309802891206L });
			StringDecoder titleText = new StringDecoder(new long[] { -2787867542290138875L, -410267502314289212L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (selection.size() <= 0)
			return false;
		// find a neighbouring note event of the first selected one to select afterwards
		IndexedEvent firstEntry = (IndexedEvent) selection.get(0);
		IndexedEvent secondEntry = null;

		Track track = sequence.getTracks()[firstEntry.channel];

		for (int i = 0; (i < track.size() && (secondEntry == null)); i++) {
			if (firstEntry.event.equals(track.get(i))) {

				// look after it first

				for (int j = i + 1; (j < track.size()) && (secondEntry == null); j++) {
					int command = track.get(j).getMessage().getStatus() & 0xF0;
					// Checking isSelectedEntry keeps the neighbour from being an event that is
					// about to be removed.
					if (((command == ShortMessage.NOTE_ON) || (command == ShortMessage.NOTE_OFF)) && !isSelectedEntry(track.get(j), firstEntry.channel)) {
						secondEntry = new IndexedEvent(track.get(j), firstEntry.channel);
					}
				}

				// then before it
				for (int j = i - 1; (j >= 0) && (secondEntry == null); j--) {
					int command = track.get(j).getMessage().getStatus() & 0xF0;
					if (((command == ShortMessage.NOTE_ON) || (command == ShortMessage.NOTE_OFF)) && !isSelectedEntry(track.get(j), firstEntry.channel)) {
						secondEntry = new IndexedEvent(track.get(j), firstEntry.channel);
					}
				}

			}
		}

		// removing events
		boolean removed = false;
		// Going backwards lets selection.remove(i) leave unvisited entries at their indexes.
		for (int i = selection.size() - 1; i >= 0; i--) {
			IndexedEvent entry = (IndexedEvent) selection.get(i);
			if (sequence.getTracks()[entry.channel].remove(entry.event)) {
				selection.remove(i);
				removed = true;
			}

		}

		// select the neighbouring note event
		if (removed) {
			if (secondEntry != null)
				selection.add(secondEntry);
			listener.changed();
		}
		return removed;
	}

	/**
	 * Turns off all sixteen channels in the project for this file and then turns on the listed
	 * ones; values of 16 or more are ignored.
	 */
	public final void selectChannels(int[] channels)
	{
		int index = MidiProject.indexOfFile(this.file);
		if (index < 0) {
			StringDecoder errorText = new StringDecoder(new long[] { 8198134303407889309L, 7281998089758125264L, -7029833158293436469L, 5264240316521639028L, -3709419325507730781L, 4272980225974645245L,
					-8938512427462202486L, -1833402246125368764L });
			System.out.println(errorText.toString());
			return;
		}

		for (int i = 0; i < 16; i++)
			MidiProject.getProject(index).setChannelEnabled(i, false);

		for (int i = 0; i < channels.length; i++) {

			if (channels[i] < 16)
				MidiProject.getProject(index).setChannelEnabled(channels[i], true);
		}
	}

	/**
	 * Appends a track with four events at tick 0: the name as a type 3 meta event, a program
	 * change, controller 7 (volume) and controller 10 (pan), all on the given channel. Adding the
	 * channel to the command base forms the status, so channel 3 gives 0xC3 for the program change
	 * and 0xB3 for the controllers. An InvalidMidiDataException from an out-of-range value prints
	 * a message and returns false before the loaders run.
	 */
	public final boolean addTrack(String name, int channel, int program, int volume, int pan)
	{
		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -2838380908060068638L, 2007935138085658902L, -7400705926590415325L, 235224558534420650L, -2232634309802891206L });
			StringDecoder titleText = new StringDecoder(new long[] { -2787867542290138875L, -410267502314289212L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		Track track = sequence.createTrack();

		// set name parameter
		byte[] pokemon = new byte[name.toCharArray().length];
		for (int i = 0; i < pokemon.length; i++)
			pokemon[i] = (byte) name.toCharArray()[i];

		MetaMessage trackMessage = new MetaMessage();
		try {
			trackMessage.setMessage(0x3, pokemon, pokemon.length);
		} catch (InvalidMidiDataException e) {
			StringDecoder errorText = new StringDecoder(new long[] { 4450297653218155914L, 4076398198685653760L, -3216556953994172681L, 2842916341159226536L, 8060539453436978025L, 6090089896708514358L });
			System.out.println(errorText.toString() + e);
			return false;
		}
		track.add(new MidiEvent(trackMessage, 0));

		// set instrument
		ShortMessage programMessage = new ShortMessage();
		int programCommand = ShortMessage.PROGRAM_CHANGE + channel;
		try {
			programMessage.setMessage(programCommand, program, 0);
		} catch (InvalidMidiDataException e) {
			StringDecoder errorText = new StringDecoder(new long[] { 4450297653218155914L, 4076398198685653760L, -3216556953994172681L, 2842916341159226536L, 8060539453436978025L, 6090089896708514358L });
			System.out.println(errorText.toString() + e);
			return false;
		}

		track.add(new MidiEvent(programMessage, 0));

		// set volume
		ShortMessage volumeMessage = new ShortMessage();
		int volumeCommand = ShortMessage.CONTROL_CHANGE + channel;
		try {
			volumeMessage.setMessage(volumeCommand, 7, volume);
		} catch (InvalidMidiDataException e) {
			StringDecoder errorText = new StringDecoder(new long[] { 4450297653218155914L, 4076398198685653760L, -3216556953994172681L, 2842916341159226536L, 8060539453436978025L, 6090089896708514358L });
			System.out.println(errorText.toString() + e);
			return false;
		}
		track.add(new MidiEvent(volumeMessage, 0));

		// set pan
		ShortMessage panMessage = new ShortMessage();
		int panCommand = ShortMessage.CONTROL_CHANGE + channel;
		try {
			panMessage.setMessage(panCommand, 10, pan);
		} catch (InvalidMidiDataException e) {
			StringDecoder errorText = new StringDecoder(new long[] { 4450297653218155914L, 4076398198685653760L, -3216556953994172681L, 2842916341159226536L, 8060539453436978025L, 6090089896708514358L });
			System.out.println(errorText.toString() + e);
			return false;
		}
		track.add(new MidiEvent(panMessage, 0));

		// end
		computeTickRate();// a tout bien y penser
		loadTrackNames();
		initChannels();
		loadTrackEnds();
		listener.changed();
		return true;
	}

	/**
	 * Removes the first type 3 meta event of the track, adds the new name at tick 0 and rebuilds
	 * only trackNames. The scan stops after that single removal, so the shifted indexes from
	 * remove never affect it.
	 */
	public final void setTrackName(String trackName, Track track)
	{
		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -2838380908060068638L, 2007935138085658902L, -7400705926590415325L, 235224558534420650L, -2232634309802891206L });
			StringDecoder titleText = new StringDecoder(new long[] { -2787867542290138875L, -410267502314289212L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		boolean realName = false;
		for (int e = 0; (e < track.size()) && !realName; e++) {
			MidiEvent mevent = track.get(e);
			int status = mevent.getMessage().getStatus();
			if (status == MetaMessage.META) {
				byte[] data = mevent.getMessage().getMessage();
				if (data[1] == 0x3) {
					realName = true;
					track.remove(mevent);
				}
			}
		}

		// convert name to 8-bit bytes
		byte[] pokemon = new byte[trackName.toCharArray().length];
		for (int i = 0; i < pokemon.length; i++)
			pokemon[i] = (byte) trackName.toCharArray()[i];

		MetaMessage trackMessage = new MetaMessage();
		try {
			trackMessage.setMessage(0x3, pokemon, pokemon.length);
		} catch (InvalidMidiDataException e) {
			StringDecoder errorText = new StringDecoder(new long[] { -6126290774209110133L, 1936779757701160897L, -5196558328618329894L, 4476140560311362214L, 2205932031410034140L, -3573597185330333617L,
					-5999466360603463732L });
			System.out.println(errorText.toString() + e);
			return;
		}

		track.add(new MidiEvent(trackMessage, 0));
		loadTrackNames();
		listener.changed();
	}

	/**
	 * Moves the track's end to time seconds by removing its last event, which must be an
	 * end-of-track meta event, and adding a new one at time / secondsPerTick. Example: 2.0 seconds
	 * at 0.001 seconds per tick gives tick 2000. Only trackEndTimes is rebuilt afterwards.
	 */
	public final void moveEndOfTrack(double time, Track track)
	{
		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -2838380908060068638L, 2007935138085658902L, -7400705926590415325L, 235224558534420650L, -2232634309802891206L });
			StringDecoder titleText = new StringDecoder(new long[] { -2787867542290138875L, -410267502314289212L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// get last event
		MidiEvent mevent = track.get(track.size() - 1);
		int status = mevent.getMessage().getStatus();
		if (status != MetaMessage.META) {
			StringDecoder errorText = new StringDecoder(new long[] { 5935101863400066209L, 5170313664051317590L, -4453759109668622347L, -4719396139622985941L, -7610724132366222545L, -211873522888605226L,
					5444707586313433097L, 5983178144070126974L, -8540264212779828701L });
			System.out.println(errorText.toString());
			return;
		}
		byte[] data = mevent.getMessage().getMessage();
		if (data[1] != 0x2F) {

			StringDecoder errorText = new StringDecoder(new long[] { 5935101863400066209L, 5170313664051317590L, -4453759109668622347L, -4719396139622985941L, -7610724132366222545L, -211873522888605226L,
					5444707586313433097L, 5983178144070126974L, -8540264212779828701L });
			System.out.println(errorText.toString());
			return;
		}

		track.remove(mevent);

		// set new time
		MetaMessage meta = new MetaMessage();
		try {
			meta.setMessage(0x2F, null, 0);
		} catch (InvalidMidiDataException e) {
			StringDecoder errorText = new StringDecoder(new long[] { -4461418024883562842L, -4338311681886408239L, -3633891074100899781L, -7941316181026547320L, -508610792224336299L, 4680049400112697253L,
					-5833245710923275283L });
			System.out.println(errorText.toString() + e);
			return;
		}

		track.add(new MidiEvent(meta, (long) (time / secondsPerTick)));
		loadTrackEnds();
		listener.changed();
	}

	/**
	 * Adds the event to the given track, falling back to track 0 for an index outside the track
	 * range, then makes it the only selected entry with that track index.
	 */
	public final void addEvent(MidiEvent event, int track)
	{
		if (sequence == null) {
			StringDecoder messageText = new StringDecoder(new long[] { -2838380908060068638L, 2007935138085658902L, -7400705926590415325L, 235224558534420650L, -2232634309802891206L });
			StringDecoder titleText = new StringDecoder(new long[] { -2787867542290138875L, -410267502314289212L });
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(messageText.toString()), Messages.lookupPath(titleText.toString()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if ((track < 0) || (track >= sequence.getTracks().length)) {
			StringDecoder errorText = new StringDecoder(new long[] { 1718699674511327926L, 1368075662474848737L, 7981128362724586855L, 4995929102849783842L, 7724121721453134653L, 7571909242048202844L,
					-3698226463428611689L, -1019160232334375315L, -7106238213467389983L });
			System.out.println(errorText.toString());
			track = 0;
		}

		sequence.getTracks()[track].add(event);
		selection.setSize(0);
		selection.add(new IndexedEvent(event, track));
		listener.changed();
	}

	/**
	@param x the mouse.x
	@param y the mouse.y
	@param visibleRect the visible rectangle
	@return the boolean
	*/
	public final boolean findEventAt(int x, int y, Rectangle visibleRect)
	{
		// Coordinates are content coordinates: offsetX and offsetY are not subtracted here, unlike
		// in drawEvent. The row layout must stay the same as in drawNotes. The scan uses the
		// secondsPerTick last computed, and the first hit in track order replaces the whole
		// selection.
		int index = MidiProject.indexOfFile(this.file);
		if (index < 0) {
			StringDecoder errorText = new StringDecoder(new long[] { -9018350872639083168L, -81731007508093319L, -8327609353017269726L, 7333561445647106082L, 3168887145465864707L, -4721039628804460115L,
					-8677132826993897617L, -7932319621153624842L, -333979211466063580L });
			System.out.println(errorText.toString());
			return false;
		}

		if (sequence == null)
			return false;

		if (sequence == null)
			return false;
		Track[] tracks = sequence.getTracks();
		// Example: visibleRect.x 200 and width 400 at a horizontal zoom of 100 give a window from
		// 2 to 6 seconds.
		double beginTime = visibleRect.x / Metrics.horizontalZoom;
		double endTime = (visibleRect.x + visibleRect.width) / Metrics.horizontalZoom;

		int TOTALTRACKS = sequence.getTracks().length + 1;

		double trackHeight = Metrics.verticalZoom / TOTALTRACKS;
		if (trackHeight < Metrics.verticalZoom) {
			while (((sequence.getTracks().length - 1) * trackHeight + 8) > Metrics.verticalZoom)
				trackHeight = Metrics.verticalZoom / (++TOTALTRACKS);
		}

		int k;

		for (k = 0; k < tracks.length; k++) {

			Track track = tracks[k];

			for (int e = 0; e < track.size(); e++) {

				MidiEvent mevent = track.get(e);

				double time = ((double) mevent.getTick()) * secondsPerTick;
				if (time > endTime)
					break;
				else if ((time < beginTime) || (time > endTime))
					continue;
				if ((mevent.getMessage().getStatus() == SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE) || (mevent.getMessage().getStatus() == SysexMessage.SYSTEM_EXCLUSIVE)
						|| (mevent.getMessage().getStatus() == MetaMessage.META))
					continue;

				int data1, status = mevent.getMessage().getStatus();
				int command = status & 0xF0;
				int eventY;

				ShortMessage s_mes = (ShortMessage) mevent.getMessage();
				data1 = s_mes.getData1();

				if (!MidiProject.getProject(index).isChannelEnabled(status & 0xf))
					continue;

				int eventX = (int) ((mevent.getTick() * secondsPerTick) * Metrics.horizontalZoom);

				int ccs = 0;
				final int[] channelStatusBytes = MidiTables.channelStatusBytes;
				for (int q = 0; q < 7; q++)
					if (command == channelStatusBytes[q])
						break;
					else
						ccs++;

				if (ccs >= 7) {
					StringDecoder errorText = new StringDecoder(new long[] { 8838910063487732124L, -7273464754687484018L, -632972981716075748L, -7948200862541305133L });
					System.out.println(errorText.toString());
				}

				switch (ccs) {
					case 0: // note off
					case 1: // note on
						// Note ends and note starts share the 10 by 8 box around eventX that
						// drawEvent fills with its ovals.
						eventY = (int) ((127 - data1) * Metrics.verticalZoom + k * trackHeight + trackHeight / 4d);
						if ((x >= (eventX - 5)) && (x < (eventX + 5)) && (y >= eventY) && (y < (eventY + 8))) {

							selection.removeAllElements();
							this.selection.add(new IndexedEvent(mevent, k));
							return true;
						}

						break;

					case 2: // zigzag marker
						eventY = (int) ((127 - data1) * Metrics.verticalZoom + k * trackHeight + trackHeight / 4d);
						if ((x >= eventX) && (x < (eventX + 20)) && (y >= eventY) && (y < (eventY + 8))) {
							selection.removeAllElements();
							this.selection.add(new IndexedEvent(mevent, k));
							return true;
						}
						break;
				}
			}
		}

		return false;
	}

	/**
	 * Matches by equals on the event and by the channel field, which removeSelectedEvents passes
	 * as a track index.
	 */
	private boolean isSelectedEntry(MidiEvent event, int channel)
	{
		for (int i = 0; i < selection.size(); i++) {
			IndexedEvent entry = (IndexedEvent) selection.get(i);
			if ((entry.channel == channel) && entry.event.equals(event))
				return true;
		}

		return false;
	}

	/**
	 * Compares only the message through MidiProject.isSameMessage and ignores the channel field,
	 * so an identical message in another track is highlighted too.
	 */
	private boolean isSelected(MidiEvent event)
	{
		for (int i = 0; i < selection.size(); i++) {
			if (MidiProject.isSameMessage(((IndexedEvent) selection.get(i)).event, event))
				return true;
		}

		return false;
	}
}
