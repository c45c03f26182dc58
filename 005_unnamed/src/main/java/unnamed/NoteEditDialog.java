/*
 * Builds a dialog that edits one MIDI note-on, note-off or polyphonic key pressure event: its
 * kind, channel, pitch (note name plus octave), data value, and position as both a tick count and
 * minutes/seconds/milliseconds. The constructor lays out three panels, registers the dialog as
 * listener on its own controls, then fills them from the passed MidiEvent and the holder's
 * MidiSequenceDocument. actionPerformed and focusLost keep the tick field and the three time
 * fields in step through the document's secondsPerTick. They also refresh a read-only text taken
 * from the selected channel at the current tick. OK sets confirmed only after the tick and every
 * time part parse within range; getTick, getValue and the package-visible fields expose the chosen
 * values.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * The dialog is its own ActionListener and FocusListener, so each handler tells controls apart by
 * comparing the event source with the fields below.
 */
public final class NoteEditDialog extends JDialog implements ActionListener, FocusListener {

		/**
		 * Index 0 stands for note on (command 144), 1 for note off (128) and 2 for polyphonic key
		 * pressure (160), as the constructor maps them; changing it relabels typeLabel.
		 */
		JComboBox typeCombo;

		/**
		 * Lists the caller's item strings in order; its selection comes from the constructor
		 * argument and, on a channel change, from that channel's firstChannel().
		 */
		JComboBox itemCombo;
		JButton okButton;
		JButton cancelButton;
		/**
		 * Minutes, seconds and milliseconds inputs; getSeconds and setSeconds convert between them
		 * and one seconds value that is kept in step with tickField.
		 */
		ControlSet timeField;
		/**
		 * Event position in ticks as decimal text; it must parse as a non-negative long for OK to
		 * succeed.
		 */
		JTextField tickField;
		JComboBox channelCombo;
		/**
		 * Read-only; shows the text the selected channel reports at the current tick.
		 */
		private JTextField valueField;
		/**
		 * Pitch names in reverse order, so index i means pitch class 11 - i; in the top octave
		 * only eight entries remain and index i means 7 - i.
		 */
		JComboBox noteCombo;
		/**
		 * Shows 1 to 11 at indexes 0 to 10; the index equals the MIDI note number divided by 12.
		 */
		JComboBox octaveCombo;
		/**
		 * Second data byte of the message, limited to 0 through 127.
		 */
		JSpinner valueSpinner;
		/**
		 * Caption of the spinner; its text depends on whether type index 2 is selected.
		 */
		private JLabel typeLabel;
		/**
		 * Event being edited; when null the controls keep their defaults.
		 */
		private MidiEvent event;
		/**
		 * Document of the holder, source of secondsPerTick and per-channel text for every tick and
		 * time conversion.
		 */
		private MidiSequenceDocument timing;
		/**
		 * True only after OK passed all checks, false after Cancel, and otherwise left at its
		 * default false.
		 */
		boolean confirmed;
		/**
		 * Parallel to labels: seven channel status bytes, fifteen controller ids, then 0, giving
		 * 23 entries built in the constructor.
		 */
		private Vector values;
		private Vector labels;
		/**
		 * Channel index last chosen: starts as the constructor argument and follows channelCombo
		 * changes.
		 */
		int selectedIndex;

		/**
		 * Builds every control before loading the event, because selecting values in the combos
		 * fires this dialog's handlers, which read the other controls. items fills itemCombo,
		 * itemIndex selects in it and selectedIndex is the channel to show; holder must be
		 * non-null since its document is read unconditionally.
		 */
		public NoteEditDialog(MidiEvent event, Vector items, int itemIndex, int selectedIndex, ClipHolder holder) {
				super(AppContext.mainFrame);
				// Shared by the cancel key binding set up further down.
				ButtonKeyAction action = new ButtonKeyAction(this);
				setTitle(Messages.lookupPath(new StringDecoder(new long[]{6650378808418858266L,-7587208790978271986L}).toString()));
				GridBagLayout layout = new GridBagLayout();
				GridBagConstraints constraints = new GridBagConstraints();
				getContentPane().setLayout(layout);
				// Both vectors start empty and are filled in step, so the same index in each
				// refers to one entry.
				values = new Vector(0);
				labels = new Vector(0);
				// First the first seven entries of the channel status table with their labels.
				for (int index1 = 0; index1 < 7; index1++) {
						values.add(MidiTables.channelStatusBytes[index1]);
						labels.add(MidiTables.labels[index1]);
				}

				// Then the first fifteen controller ids with their names.
				for (int index2 = 0; index2 < 15; index2++) {
						values.add(MidiTables.controllerIds[index2]);
						labels.add(MidiTables.names[index2]);
				}

				// A final entry with value 0 closes the list, for 23 in total.
				values.add(0);
				labels.add(new StringDecoder(new long[]{1573995690139597913L,4493607472686548128L}).toString());
				// Top-left panel with two rows, type and item, each a caption in column 0 and a
				// stretching combo in column 1.
				JPanel typePanel = new JPanel();
				GridBagLayout typeLayout = new GridBagLayout();
				GridBagConstraints typeConstraints = new GridBagConstraints();
				typePanel.setLayout(typeLayout);
				JLabel typeCaption = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-7672514662899400720L,8366051349210369136L,-795990265587859277L}).toString()) + new StringDecoder(new long[]{-698473481145992771L,5744410280352211508L}).toString());
				typeConstraints.gridx = 0;
				typeConstraints.gridy = 0;
				typeConstraints.anchor = GridBagConstraints.NORTHWEST;
				typeConstraints.fill = GridBagConstraints.HORIZONTAL;
				typeLayout.setConstraints(typeCaption, typeConstraints);
				typePanel.add(typeCaption);
				String[] typeNames;
				(typeNames = new String[3])[0] = Messages.lookupPath(new StringDecoder(new long[]{8793966888568153070L,-8144123190640200785L}).toString());
				typeNames[1] = Messages.lookupPath(new StringDecoder(new long[]{-8611678937893451575L,-3656612148145395126L}).toString());
				typeNames[2] = Messages.lookupPath(new StringDecoder(new long[]{1855152387318530453L,-4750618404365979044L,5801562341486353125L}).toString());
				typeCombo = new JComboBox(typeNames);
				// Registered before the event is loaded, so selecting the event's type later also
				// runs the typeCombo branch of actionPerformed.
				typeCombo.addActionListener(this);
				typeCombo.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-4017127460365018968L,-5948683723116850699L,9013980962043616699L}).toString()));
				typeConstraints.gridx = 1;
				typeConstraints.weightx = 1.0;
				typeConstraints.insets.left = 5;
				typeLayout.setConstraints(typeCombo, typeConstraints);
				typePanel.add(typeCombo);
				JLabel itemCaption = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-6480375573117433795L,4416156721035695913L}).toString()) + new StringDecoder(new long[]{-727355338348618375L,8399242189892816980L}).toString());
				// The constraints object carries its last values into the next component, so
				// gridx, gridy, weightx and insets are reset for each one.
				typeConstraints.gridx = 0;
				typeConstraints.gridy = 1;
				typeConstraints.weightx = 0.0;
				typeConstraints.insets.left = 0;
				typeConstraints.insets.top = 5;
				typeLayout.setConstraints(itemCaption, typeConstraints);
				typePanel.add(itemCaption);
				// Copies items into an array; each element must be a String or the cast throws.
				String[] itemNames = new String[items.size()];
				for (int index3 = 0; index3 < itemNames.length; index3++) {
						itemNames[index3] = (String) items.get(index3);
				}

				itemCombo = new JComboBox(itemNames);
				itemCombo.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-4026984770203237973L,-6144274091648942876L,8567232694640040041L,-1399230968743245246L,-3441379858501557674L,4504390634046923152L,-3586380643767231772L}).toString()));
				typeConstraints.gridx = 1;
				typeConstraints.weightx = 1.0;
				typeConstraints.insets.left = 5;
				typeLayout.setConstraints(itemCombo, typeConstraints);
				typePanel.add(itemCombo);
				// Right-hand column of the top row, OK above Cancel, both stretched horizontally.
				JPanel buttonPanel = new JPanel();
				GridBagLayout buttonLayout = new GridBagLayout();
				GridBagConstraints buttonConstraints = new GridBagConstraints();
				buttonPanel.setLayout(buttonLayout);
				okButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{-4085218447301140322L,-1856925599435473335L}).toString()));
				okButton.addActionListener(this);
				buttonConstraints.gridx = 0;
				buttonConstraints.gridy = 0;
				buttonConstraints.weightx = 1.0;
				buttonConstraints.weighty = 1.0;
				buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
				buttonConstraints.anchor = GridBagConstraints.NORTH;
				buttonLayout.setConstraints(okButton, buttonConstraints);
				buttonPanel.add(okButton);
				cancelButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{-2283882318218891240L,-5609663019984654121L}).toString()));
				cancelButton.addActionListener(this);
				// Input map condition 2 is WHEN_IN_FOCUSED_WINDOW, so the keystroke works wherever
				// focus is inside the dialog; the same key string ties it to action in the action
				// map.
				cancelButton.getInputMap(2).put(KeyStroke.getKeyStroke(new StringDecoder(new long[]{-5695628970962762888L,-938429040653476046L}).toString()), new StringDecoder(new long[]{-3463056549209521544L,1337483621909750351L,-3786649483403610795L}).toString());
				cancelButton.getActionMap().put(new StringDecoder(new long[]{-3463056549209521544L,1337483621909750351L,-3786649483403610795L}).toString(), action);
				buttonConstraints.gridy = 1;
				buttonConstraints.insets.top = 5;
				buttonLayout.setConstraints(cancelButton, buttonConstraints);
				buttonPanel.add(cancelButton);
				// Lower panel as a four-column grid: captions with weightx 0 in columns 0 and 2,
				// fields with weightx 1 in columns 1 and 3. Rows hold channel/value, time/note,
				// tick/octave, then the type caption and spinner in columns 2 and 3.
				JPanel detailPanel = new JPanel();
				GridBagLayout detailLayout = new GridBagLayout();
				GridBagConstraints detailConstraints = new GridBagConstraints();
				detailPanel.setLayout(detailLayout);
				JLabel channelCaption = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-8958966322552737008L,-6435303099954588649L}).toString()) + new StringDecoder(new long[]{-6383860284452000887L,-6420074167791149211L}).toString());
				detailConstraints.gridx = 0;
				detailConstraints.gridy = 0;
				detailConstraints.weightx = 0.0;
				detailConstraints.insets.left = 0;
				detailConstraints.anchor = GridBagConstraints.NORTHWEST;
				detailConstraints.fill = GridBagConstraints.HORIZONTAL;
				detailLayout.setConstraints(channelCaption, detailConstraints);
				detailPanel.add(channelCaption);
				// Its index is the MIDI channel 0 to 15 read from the status byte's low nibble.
				channelCombo = new JComboBox(MidiTables.prefixedNames);
				channelCombo.addActionListener(this);
				channelCombo.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{8687269970404096316L,-1025048297464388921L,8401875829808863439L,7153465047810720229L,-480503651467399771L,-8567281035691347417L,1592015335652168788L}).toString()));
				detailConstraints.gridx = 1;
				detailConstraints.weightx = 1.0;
				detailConstraints.insets.left = 5;
				detailLayout.setConstraints(channelCombo, detailConstraints);
				detailPanel.add(channelCombo);
				JLabel valueCaption = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-5342195146226986939L,3507339497265972686L,1078414258308512210L}).toString()) + new StringDecoder(new long[]{4064473927306161818L,-8461307835353582178L}).toString());
				detailConstraints.gridx = 2;
				detailConstraints.weightx = 0.0;
				detailConstraints.insets.left = 10;
				detailLayout.setConstraints(valueCaption, detailConstraints);
				detailPanel.add(valueCaption);
				// Not editable, since its text is always derived from the channel and tick.
				valueField = new JTextField("");
				valueField.setEditable(false);
				valueField.setHorizontalAlignment(SwingConstants.LEFT);
				valueField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{1162016329273297027L,-8133250446715514473L,-1248519093929599555L,3603186538252325409L,-7519881522866844577L}).toString()));
				detailConstraints.gridx = 3;
				detailConstraints.weightx = 1.0;
				detailConstraints.insets.left = 5;
				detailLayout.setConstraints(valueField, detailConstraints);
				detailPanel.add(valueField);
				JLabel timeCaption = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{2729871193352382600L,-8435346606333711234L}).toString()) + new StringDecoder(new long[]{2166481592481248267L,3970793149197326195L}).toString());
				detailConstraints.gridx = 0;
				detailConstraints.gridy = 1;
				detailConstraints.weightx = 0.0;
				detailConstraints.insets.top = 5;
				detailConstraints.insets.left = 0;
				detailLayout.setConstraints(timeCaption, detailConstraints);
				detailPanel.add(timeCaption);
				// All three inner fields report Enter and focus loss to this dialog, so ticks are
				// resynced after either.
				timeField = new ControlSet();
				ControlSet controls3;
				(controls3 = timeField).minutesField.addActionListener(this);
				ControlSet controls4;
				(controls4 = timeField).secondsField.addActionListener(this);
				ControlSet controls5;
				(controls5 = timeField).millisField.addActionListener(this);
				ControlSet controls6;
				(controls6 = timeField).minutesField.addFocusListener(this);
				ControlSet controls7;
				(controls7 = timeField).secondsField.addFocusListener(this);
				ControlSet controls8;
				(controls8 = timeField).millisField.addFocusListener(this);
				timeField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-5836468979014555943L,8555728697201886812L,-2729707886142092348L,8828130679179659021L,714438479050512871L}).toString()));
				detailConstraints.gridx = 1;
				detailConstraints.weightx = 1.0;
				detailConstraints.insets.left = 5;
				detailLayout.setConstraints(timeField, detailConstraints);
				detailPanel.add(timeField);
				JLabel noteCaption = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{6088378285780712946L,-7178007582130134841L}).toString()) + new StringDecoder(new long[]{-47221050352688815L,3656701790769173695L}).toString());
				detailConstraints.gridx = 2;
				detailConstraints.weightx = 0.0;
				detailConstraints.insets.left = 10;
				detailLayout.setConstraints(noteCaption, detailConstraints);
				detailPanel.add(noteCaption);
				// Twelve names in reverse order; index i corresponds to pitch class 11 - i, which
				// the loading code and the octave branch both assume.
				String[] noteNames = new String[]{Messages.lookupPath(new StringDecoder(new long[]{7893660211359960795L,-7207940464104454923L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{684421300979189080L,-6590779785467901818L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-697648901257878519L,-2304650396698995337L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-5286096595414184063L,6601537424083308656L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-6676961159692349948L,8958189770181673093L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{4397065616269117783L,4503586600782267868L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-8831022321237212616L,5013446974232073834L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-3181792801572085208L,3743833592468439083L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{5751344802183811868L,-5435798043665037720L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{7557036846678749739L,-1842083161257145182L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{6386701327961703562L,3279682339143712750L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{1607112314353676567L,7611007026209261625L}).toString())};
				noteCombo = new JComboBox(noteNames);
				noteCombo.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-4446104547183731312L,1534209247242121624L,414582000836198513L}).toString()));
				detailConstraints.gridx = 3;
				detailConstraints.weightx = 1.0;
				detailConstraints.insets.left = 5;
				detailLayout.setConstraints(noteCombo, detailConstraints);
				detailPanel.add(noteCombo);
				JLabel tickCaption = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{4203445829727005877L,2566043460092452610L}).toString()) + new StringDecoder(new long[]{2678644994472862605L,1796000168194723079L}).toString());
				detailConstraints.gridx = 0;
				detailConstraints.gridy = 2;
				detailConstraints.weightx = 0.0;
				detailConstraints.insets.left = 0;
				detailLayout.setConstraints(tickCaption, detailConstraints);
				detailPanel.add(tickCaption);
				// Listened to for Enter and focus loss so a typed tick updates the time fields.
				tickField = new JTextField("");
				tickField.addActionListener(this);
				tickField.addFocusListener(this);
				tickField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{1289675122025581005L,5514581095533703911L,-3444326712708331046L,2822828255241382374L,8512509909066650969L}).toString()));
				detailConstraints.gridx = 1;
				detailConstraints.weightx = 1.0;
				detailConstraints.insets.left = 5;
				detailLayout.setConstraints(tickField, detailConstraints);
				detailPanel.add(tickField);
				JLabel octaveCaption = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{8681513822864040783L,-2162444069611395616L}).toString()) + new StringDecoder(new long[]{3579559913355762548L,958463939136327524L}).toString());
				detailConstraints.gridx = 2;
				detailConstraints.weightx = 0.0;
				detailConstraints.insets.left = 10;
				detailLayout.setConstraints(octaveCaption, detailConstraints);
				detailPanel.add(octaveCaption);
				// Indexes 0 to 10 show 1 to 11, which covers note numbers 0 to 127 divided by 12.
				Integer[] octaves = new Integer[11];
				for (int octave = 0; octave < 11; octave++) {
						octaves[octave] = octave + 1;
				}

				octaveCombo = new JComboBox(octaves);
				// An octave change rebuilds noteCombo, because the top octave offers fewer
				// pitches.
				octaveCombo.addActionListener(this);
				octaveCombo.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-1476105602440251528L,5543087470706638505L,-2621511094828250134L,1625419814685248047L,-3931963696548032297L}).toString()));
				detailConstraints.gridx = 3;
				detailConstraints.weightx = 1.0;
				detailConstraints.insets.left = 5;
				detailLayout.setConstraints(octaveCombo, detailConstraints);
				detailPanel.add(octaveCombo);
				// Initial caption; a loaded event replaces it according to its type.
				typeLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{4721420097486818344L,3994955939362652677L}).toString()) + new StringDecoder(new long[]{-9130929794142742681L,638343950226793769L}).toString());
				detailConstraints.gridx = 2;
				detailConstraints.gridy = 3;
				detailConstraints.weightx = 0.0;
				detailConstraints.insets.left = 10;
				detailConstraints.insets.bottom = 5;
				detailLayout.setConstraints(typeLabel, detailConstraints);
				detailPanel.add(typeLabel);
				// Starts at 0 within 0 to 127 in steps of 1, the range of a MIDI data byte.
				valueSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 127, 1));
				valueSpinner.setToolTipText(new StringDecoder(new long[]{-7208114188477222117L,426190292309110852L,736388456161367823L,-2432680494183427727L,-3014187424692526570L}).toString());
				detailConstraints.gridx = 3;
				detailConstraints.weightx = 1.0;
				detailConstraints.insets.left = 5;
				detailLayout.setConstraints(valueSpinner, detailConstraints);
				detailPanel.add(valueSpinner);
				// Content pane: typePanel at (0,0) stretching, buttonPanel at (1,0) with no
				// horizontal weight, detailPanel below at (0,1).
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.insets.top = 5;
				constraints.insets.left = 5;
				constraints.weightx = 1.0;
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				layout.setConstraints(typePanel, constraints);
				getContentPane().add(typePanel);
				constraints.gridx = 1;
				constraints.weightx = 0.0;
				constraints.insets.right = 5;
				layout.setConstraints(buttonPanel, constraints);
				getContentPane().add(buttonPanel);
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.weightx = 1.0;
				constraints.insets.right = 0;
				layout.setConstraints(detailPanel, constraints);
				getContentPane().add(detailPanel);
				// Installs a FocusOrder traversal policy built with this dialog and 0.
				setFocusTraversalPolicy(new FocusOrder(this, (byte) 0));
				// itemCombo has no listener from this dialog, so this selection triggers no
				// handler here.
				itemCombo.setSelectedIndex(itemIndex);
				this.event = event;
				ClipHolder copy = holder;
				// Reads holder.document directly, so a null holder throws at this point.
				timing = holder.document;
				// Without an event or a document a message is printed and every control keeps its
				// default.
				if (event == null || timing == null) {
						String text = new StringDecoder(new long[]{-3118110871231335601L,-8035422757681035592L,-8711186192439652375L,-7362213221766354898L,-2960554026763651746L,7853624615453025970L}).toString();
						System.out.println(text);
				} else {
						MidiSequenceDocument doc;
						// Seconds are tick * secondsPerTick; for example tick 960 at 0.0005
						// seconds per tick gives 0.48 s.
						timeField.setSeconds(event.getTick() * (doc = timing).secondsPerTick);
						tickField.setText(Long.toString(event.getTick()));
						// The cast runs before the command check, so an event carrying a message
						// that is not a ShortMessage throws here.
						ShortMessage msg = (ShortMessage) event.getMessage();
						int status;
						int command;
						// The high nibble of the status is the command: 128 note off, 144 note on,
						// 160 polyphonic key pressure. Any other command prints a message and
						// returns early, leaving type, channel, note and value at their defaults
						// and selectedIndex at 0.
						if ((command = (status = event.getMessage().getStatus()) & 240) != 128 && command != 144 && command != 160) {
								String text = new StringDecoder(new long[]{-3414664143706007666L,6473910444924926329L,-1331589321703843282L,-7836476430049584528L,-4490449213099701890L,7975294847203350744L,8300572947418935963L,4424999849577347567L,3563627743067313576L}).toString();
								System.out.println(text);
								// Still packs, so the early return gives the dialog its preferred
								// size.
								pack();
								return;
						}

						// Default 0 covers 144; 128 maps to 1 and 160 to 2, matching the typeNames
						// order.
						int typeIndex = 0;
						if (command == 128) {
								typeIndex = 1;
						} else if (command == 160) {
								typeIndex = 2;
						}

						typeCombo.setSelectedIndex(typeIndex);
						// Same relabelling the typeCombo branch performs.
						if (typeIndex == 2) {
								typeLabel.setText(Messages.lookupPath(new StringDecoder(new long[]{7226852438189957249L,-445350942003732000L}).toString()) + new StringDecoder(new long[]{3850075891205375198L,3353366673399329534L}).toString());
						} else {
								typeLabel.setText(Messages.lookupPath(new StringDecoder(new long[]{-3862824134348039632L,-2946896155220066192L}).toString()) + new StringDecoder(new long[]{3850075891205375198L,3353366673399329534L}).toString());
						}

						// The low nibble is the channel; selecting it runs the channel branch,
						// which also refreshes valueField and resets itemCombo from the document.
						channelCombo.setSelectedIndex(status & 0xf);
						// Example: note number 61 gives 61 % 12 = 1, so index 10, and 61 / 12 = 5,
						// so octave index 5, shown as 6.
						noteCombo.setSelectedIndex(11 - msg.getData1() % 12);
						// Selecting the octave runs the octave branch, which rebuilds noteCombo
						// from the pitch set on the previous line, so this order keeps the pitch.
						// For 127 (pitch 7, octave index 10) the eight-entry list ends up at index
						// 0.
						octaveCombo.setSelectedIndex(msg.getData1() / 12);
						// The spinner's 0 to 127 range matches the data byte.
						valueSpinner.setValue(msg.getData2());
						valueField.setText(timing.getChannel(status & 0xf).textAt(event.getTick()));
				}

				// Runs after the event is loaded, so the caller's channel overrides the one taken
				// from the status byte; the selection again runs the channel branch, which stores
				// the same index.
				this.selectedIndex = selectedIndex;
				channelCombo.setSelectedIndex(selectedIndex);
				pack();
		}

		/**
		 * Reads the tick text as it stands and returns 0 for text that is not a long and for
		 * negative values: "-5" and "abc" both give 0, "480" gives 480.
		 */
		public final long getTick() {
				long tick;
				try {
						tick = Long.parseLong(tickField.getText());
				} catch (NumberFormatException e) {
						return 0L;
				}

				if (tick < 0L) {
						return 0L;
				} else {
						return tick;
				}
		}

		/**
		 * The spinner model holds Integer values, so the cast and unboxing give the data byte
		 * directly.
		 */
		public final int getValue() {
				return ((Integer) valueSpinner.getValue());
		}

		/**
		 * Dispatches on the source: OK validates and closes, Cancel closes, Enter in a time or
		 * tick field syncs the other side, and the combos rebuild the note list, refresh the shown
		 * text and item selection, or relabel the type caption.
		 */
		@Override
		public final void actionPerformed(ActionEvent event) {
				if (event.getSource() == okButton) {
						// OK checks tick, minutes, seconds and milliseconds in that order; the
						// first failure moves focus and returns with the dialog open. A bad tick
						// sends focus to the minutes field, a bad time part to tickField.
						long tick;
						try {
								tick = Long.parseLong(tickField.getText());
						} catch (NumberFormatException nfe) {
								ControlSet controls;
								(controls = timeField).minutesField.grabFocus();
								return;
						}

						if (tick < 0L) {
								ControlSet controls;
								(controls = timeField).minutesField.grabFocus();
								return;
						}

						try {
								ControlSet controls;
								int min;
								// Parsed as a float and truncated toward zero, so "2.9" counts as
								// 2 and "-0.5" as 0, which passes.
								if ((min = (int) Float.parseFloat((controls = timeField).minutesField.getText())) < 0) {
										tickField.grabFocus();
										return;
								}
						} catch (NumberFormatException nfe) {
								tickField.grabFocus();
								return;
						}

						try {
								ControlSet controls;
								int sec;
								// Seconds must truncate to 0 through 59.
								if ((sec = (int) Float.parseFloat((controls = timeField).secondsField.getText())) < 0 || sec > 59) {
										tickField.grabFocus();
										return;
								}
						} catch (NumberFormatException nfe) {
								tickField.grabFocus();
								return;
						}

						try {
								ControlSet controls;
								int mil;
								// Milliseconds must truncate to 0 through 999.
								if ((mil = (int) Float.parseFloat((controls = timeField).millisField.getText())) < 0 || mil > 999) {
										tickField.grabFocus();
										return;
								}
						} catch (NumberFormatException nfe) {
								tickField.grabFocus();
								return;
						}

						// Reached only when all four checks pass.
						confirmed = true;
						dispose();
				} else if (event.getSource() == cancelButton) {
						confirmed = false;
						dispose();
				} else {
						// Each time-field branch checks only its own part, converts the total
						// seconds to ticks, writes the rounded tick, resets the time fields and
						// refreshes the shown channel text at the rounded tick.
						ControlSet controls;
						if (event.getSource() == (controls = timeField).minutesField) {
								try {
										ControlSet controls1;
										int minutes;
										if ((minutes = (int) Float.parseFloat((controls1 = timeField).minutesField.getText())) < 0) {
												tickField.grabFocus();
												return;
										}

										MidiSequenceDocument doc;
										// Example: 0.48 s at 0.0005 seconds per tick gives 960
										// ticks.
										double ticks = timeField.getSeconds() / (doc = timing).secondsPerTick;
										tickField.setText(Long.toString((long) MidiProject.roundTo(ticks, 0)));
										MidiSequenceDocument doc1;
										timeField.setSeconds(ticks * (doc1 = timing).secondsPerTick);
										// The shown text follows the channel selected now, which
										// may differ from the event's own.
										int channel = channelCombo.getSelectedIndex();
										valueField.setText(timing.getChannel(channel).textAt((long) MidiProject.roundTo(ticks, 0)));
								} catch (NumberFormatException nfe) {
										tickField.grabFocus();
								}

						} else if (event.getSource() == timeField.secondsField) {
								try {
										ControlSet controls2;
										int seconds;
										if ((seconds = (int) Float.parseFloat((controls2 = timeField).secondsField.getText())) < 0 || seconds > 59) {
												tickField.grabFocus();
												return;
										}

										MidiSequenceDocument doc;
										double ticks = timeField.getSeconds() / (doc = timing).secondsPerTick;
										tickField.setText(Long.toString((long) MidiProject.roundTo(ticks, 0)));
										MidiSequenceDocument doc1;
										timeField.setSeconds(ticks * (doc1 = timing).secondsPerTick);
										int channel = channelCombo.getSelectedIndex();
										valueField.setText(timing.getChannel(channel).textAt((long) MidiProject.roundTo(ticks, 0)));
								} catch (NumberFormatException nfe) {
										tickField.grabFocus();
								}

						} else if (event.getSource() == timeField.millisField) {
								try {
										ControlSet controls3;
										int millis;
										if ((millis = (int) Float.parseFloat((controls3 = timeField).millisField.getText())) < 0 || millis > 999) {
												tickField.grabFocus();
												return;
										}

										MidiSequenceDocument doc;
										double ticks = timeField.getSeconds() / (doc = timing).secondsPerTick;
										tickField.setText(Long.toString((long) MidiProject.roundTo(ticks, 0)));
										MidiSequenceDocument doc1;
										timeField.setSeconds(ticks * (doc1 = timing).secondsPerTick);
										int channel = channelCombo.getSelectedIndex();
										valueField.setText(timing.getChannel(channel).textAt((long) MidiProject.roundTo(ticks, 0)));
								} catch (NumberFormatException nfe) {
										tickField.grabFocus();
								}

						} else if (event.getSource() == tickField) {
								long tick;
								try {
										tick = Long.parseLong(tickField.getText());
								} catch (NumberFormatException nfe) {
										ControlSet controls3;
										(controls3 = timeField).minutesField.grabFocus();
										return;
								}

								if (tick < 0L) {
										ControlSet controls3;
										(controls3 = timeField).minutesField.grabFocus();
										return;
								}

								MidiSequenceDocument doc;
								timeField.setSeconds(tick * (doc = timing).secondsPerTick);
								int channel = channelCombo.getSelectedIndex();
								valueField.setText(timing.getChannel(channel).textAt(tick));
						} else if (event.getSource() == octaveCombo) {
								// Index 10 stands for note numbers 120 to 127, so the pitch list
								// must be rebuilt whenever the octave crosses into or out of it.
								int octave = octaveCombo.getSelectedIndex();
								// Pitch class of the current selection: index i means 11 - i in
								// the full twelve-entry list and 7 - i in the eight-entry list.
								int prevPitch = (noteCombo.getItemCount() == 8 ? 7 : 11) - noteCombo.getSelectedIndex();
								// The old selection has to be read first, as clearing the items
								// drops it.
								noteCombo.removeAllItems();
								String[] noteNames = new String[]{Messages.lookupPath(new StringDecoder(new long[]{3734216379933258367L,6859367083492998165L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{4938374826193277564L,5547062464221348366L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{2786068192011694215L,-4830617612006885929L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{3033069459274613188L,1487647845697018238L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-2642005991600840478L,1497758598577770386L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-7460049494514379599L,7583618729094938908L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-2417559008940438619L,-6226856563727803745L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-5503272982291793478L,-8789687438772649073L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-8540046709089858256L,445234541268980103L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{7557036846678749739L,-1842083161257145182L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-5510768398053596375L,-4199400950165193285L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-7666097195957303424L,6826690303054925568L}).toString())};
								// Only names 4 to 11 of the reversed list are added, pitch classes
								// 7 down to 0. Example: pitch 9 gives 11 - 9 - 4 = -2, clamped to
								// entry 0, pitch 7; pitch 3 gives entry 4, still pitch 3.
								if (octave >= 10) {
										for (int index = 0; index < 8; index++) {
												noteCombo.addItem(noteNames[index + 4]);
										}

										// Maps the kept pitch class into the shortened list and
										// keeps it within entries 0 to 7.
										noteCombo.setSelectedIndex(Math.max(0, Math.min(11 - prevPitch - 4, 7)));
								} else {
										// The full list returns and 11 - prevPitch restores the
										// same pitch class; a pitch clamped in the top octave
										// keeps its clamped value.
										for (int index = 0; index < 12; index++) {
												noteCombo.addItem(noteNames[index]);
										}

										noteCombo.setSelectedIndex(11 - prevPitch);
								}

						} else if (event.getSource() == channelCombo) {
								// With no event or document only selectedIndex is updated, so the
								// chosen channel is still remembered.
								int channel = channelCombo.getSelectedIndex();
								if (this.event != null && timing != null) {
										valueField.setText(timing.getChannel(channel).textAt(this.event.getTick()));
										// setSelectedIndex accepts only -1 or an index below the
										// item count, so firstChannel() must return one of those.
										itemCombo.setSelectedIndex(timing.getChannel(channel).firstChannel());
								}
								selectedIndex = channel;
						} else if (event.getSource() == typeCombo) {
								// Index 2 gets its own caption; the other two types share one.
								if (typeCombo.getSelectedIndex() == 2) {
										typeLabel.setText(Messages.lookupPath(new StringDecoder(new long[]{1325480258846544186L,8382530046693686181L}).toString()) + new StringDecoder(new long[]{4727337180891237187L,1007712688518057942L}).toString());
								} else {
										typeLabel.setText(Messages.lookupPath(new StringDecoder(new long[]{8937808045816661533L,-8015292010728239820L}).toString()) + new StringDecoder(new long[]{4727337180891237187L,1007712688518057942L}).toString());
								}
						}
				}
		}

		/**
		 * Arrival of focus needs no work; only its loss triggers validation.
		 */
		@Override
		public final void focusGained(FocusEvent fe) {
		}

		/**
		 * Validates the field that lost focus only when the other two time parts are valid, so one
		 * bad entry yields one message rather than one per field. A bad entry shows an error,
		 * restores the time fields from tickField and returns focus to that field; a good one
		 * syncs tickField and the shown text as Enter does.
		 */
		@Override
		public final void focusLost(FocusEvent event) {
				ControlSet controls;
				if (event.getSource() == (controls = timeField).minutesField) {
						// Silent return if seconds or milliseconds are unparsable or out of range,
						// since focus loss on those fields reports them.
						try {
								ControlSet controls1;
								int seconds;
								if ((seconds = (int) Float.parseFloat((controls1 = timeField).secondsField.getText())) < 0 || seconds > 59) {
										return;
								}

								ControlSet controls3;
								int millis;
								if ((millis = (int) Float.parseFloat((controls3 = timeField).millisField.getText())) < 0 || millis > 999) {
										return;
								}
						} catch (NumberFormatException nfe) {
								return;
						}

						try {
								ControlSet controls1;
								int minutes;
								if ((minutes = (int) Float.parseFloat((controls1 = timeField).minutesField.getText())) < 0) {
										JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{5715840392251090073L,-4188782950312136082L,6991228328340791879L,-1836761058268491977L,8301585273615369712L,-8289828452642746119L,1980890442905066808L}).toString()) + new StringDecoder(new long[]{4030052503469109363L,-818358718051542919L}).toString(), Messages.lookupPath(new StringDecoder(new long[]{8557184323001070744L,-8628076098619975561L}).toString()), JOptionPane.ERROR_MESSAGE);
										MidiSequenceDocument doc;
										// Resets all three time parts from the current tick so the
										// bad minutes entry is replaced before focus returns.
										timeField.setSeconds(Long.parseLong(tickField.getText()) * (doc = timing).secondsPerTick);
										ControlSet controls3;
										(controls3 = timeField).minutesField.grabFocus();
										return;
								}

								MidiSequenceDocument doc;
								// Same seconds-to-ticks sync as the Enter handler for this field.
								double ticks = timeField.getSeconds() / (doc = timing).secondsPerTick;
								tickField.setText(Long.toString((long) MidiProject.roundTo(ticks, 0)));
								MidiSequenceDocument doc1;
								timeField.setSeconds(ticks * (doc1 = timing).secondsPerTick);
								int channel = channelCombo.getSelectedIndex();
								valueField.setText(timing.getChannel(channel).textAt((long) MidiProject.roundTo(ticks, 0)));
						} catch (NumberFormatException nfe) {
								// Unparsable minutes get the same restore and refocus as negative
								// ones, with a different message.
								JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{3687800786282780110L,-7572750040272854073L,5204582561048598097L,-7761439133703106343L,-9171107101518682733L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-9133192640860916215L,-5258244384996272660L}).toString()), JOptionPane.ERROR_MESSAGE);
								MidiSequenceDocument doc;
								timeField.setSeconds(Long.parseLong(tickField.getText()) * (doc = timing).secondsPerTick);
								ControlSet controls1;
								(controls1 = timeField).minutesField.grabFocus();
						}

				} else if (event.getSource() == timeField.secondsField) {
						// Mirrors the minutes branch: minutes and milliseconds gate the check,
						// then seconds must be 0 to 59.
						try {
								ControlSet controls2;
								int minutes;
								if ((minutes = (int) Float.parseFloat((controls2 = timeField).minutesField.getText())) < 0) {
										return;
								}

								ControlSet controls4;
								int millis;
								if ((millis = (int) Float.parseFloat((controls4 = timeField).millisField.getText())) < 0 || millis > 999) {
										return;
								}
						} catch (NumberFormatException nfe) {
								return;
						}

						try {
								ControlSet controls2;
								int seconds;
								if ((seconds = (int) Float.parseFloat((controls2 = timeField).secondsField.getText())) < 0 || seconds > 59) {
										JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{-5514380232396227054L,7899709093592219637L,7167391672113457782L,3407697309522545443L,831247718239116854L}).toString()) + new StringDecoder(new long[]{3714440777722003483L,-4218537336927580340L}).toString() + Messages.lookupPath(new StringDecoder(new long[]{-6484325373170706056L,-3434481900328524570L}).toString()) + new StringDecoder(new long[]{8630219900755523071L,1993664122611450110L}).toString(), Messages.lookupPath(new StringDecoder(new long[]{8557184323001070744L,-8628076098619975561L}).toString()), JOptionPane.ERROR_MESSAGE);
										MidiSequenceDocument doc;
										// Replaces the bad seconds entry by rewriting all time
										// parts from the current tick.
										timeField.setSeconds(Long.parseLong(tickField.getText()) * (doc = timing).secondsPerTick);
										ControlSet controls4;
										(controls4 = timeField).secondsField.grabFocus();
										return;
								}

								MidiSequenceDocument doc;
								double ticks = timeField.getSeconds() / (doc = timing).secondsPerTick;
								tickField.setText(Long.toString((long) MidiProject.roundTo(ticks, 0)));
								MidiSequenceDocument doc1;
								timeField.setSeconds(ticks * (doc1 = timing).secondsPerTick);
								int channel = channelCombo.getSelectedIndex();
								valueField.setText(timing.getChannel(channel).textAt((long) MidiProject.roundTo(ticks, 0)));
						} catch (NumberFormatException nfe) {
								JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{3687800786282780110L,-7572750040272854073L,5204582561048598097L,-7761439133703106343L,-9171107101518682733L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-9133192640860916215L,-5258244384996272660L}).toString()), JOptionPane.ERROR_MESSAGE);
								MidiSequenceDocument doc;
								timeField.setSeconds(Long.parseLong(tickField.getText()) * (doc = timing).secondsPerTick);
								ControlSet controls2;
								(controls2 = timeField).secondsField.grabFocus();
						}

				} else if (event.getSource() == timeField.millisField) {
						// Mirrors the other branches with minutes and seconds as the gate and
						// milliseconds limited to 0 to 999.
						try {
								ControlSet controls3;
								int minutes;
								if ((minutes = (int) Float.parseFloat((controls3 = timeField).minutesField.getText())) < 0) {
										return;
								}

								ControlSet controls5;
								int seconds;
								if ((seconds = (int) Float.parseFloat((controls5 = timeField).secondsField.getText())) < 0 || seconds > 59) {
										return;
								}
						} catch (NumberFormatException nfe) {
								return;
						}

						try {
								ControlSet controls3;
								int millis;
								if ((millis = (int) Float.parseFloat((controls3 = timeField).millisField.getText())) < 0 || millis > 999) {
										JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{-5514380232396227054L,7899709093592219637L,7167391672113457782L,3407697309522545443L,831247718239116854L}).toString()) + new StringDecoder(new long[]{3714440777722003483L,-4218537336927580340L}).toString() + Messages.lookupPath(new StringDecoder(new long[]{-6484325373170706056L,-3434481900328524570L}).toString()) + new StringDecoder(new long[]{7861484157564964355L,-5078869370282673160L}).toString(), Messages.lookupPath(new StringDecoder(new long[]{8557184323001070744L,-8628076098619975561L}).toString()), JOptionPane.ERROR_MESSAGE);
										MidiSequenceDocument doc;
										timeField.setSeconds(Long.parseLong(tickField.getText()) * (doc = timing).secondsPerTick);
										ControlSet controls5;
										(controls5 = timeField).millisField.grabFocus();
										return;
								}

								MidiSequenceDocument doc;
								double ticks = timeField.getSeconds() / (doc = timing).secondsPerTick;
								tickField.setText(Long.toString((long) MidiProject.roundTo(ticks, 0)));
								MidiSequenceDocument doc1;
								timeField.setSeconds(ticks * (doc1 = timing).secondsPerTick);
								int channel = channelCombo.getSelectedIndex();
								valueField.setText(timing.getChannel(channel).textAt((long) MidiProject.roundTo(ticks, 0)));
						} catch (NumberFormatException nfe) {
								JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{3687800786282780110L,-7572750040272854073L,5204582561048598097L,-7761439133703106343L,-9171107101518682733L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-9133192640860916215L,-5258244384996272660L}).toString()), JOptionPane.ERROR_MESSAGE);
								MidiSequenceDocument doc;
								timeField.setSeconds(Long.parseLong(tickField.getText()) * (doc = timing).secondsPerTick);
								ControlSet controls3;
								(controls3 = timeField).millisField.grabFocus();
						}

				} else if (event.getSource() == tickField) {
						// Unlike the Enter handler, bad text is replaced with seconds /
						// secondsPerTick truncated by the long cast rather than rounded, and focus
						// stays on tickField; 0.4799 s at 0.0005 gives 959.8, written as 959.
						long tick;
						try {
								tick = Long.parseLong(tickField.getText());
						} catch (NumberFormatException nfe) {
								JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{3687800786282780110L,-7572750040272854073L,5204582561048598097L,-7761439133703106343L,-9171107101518682733L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-9133192640860916215L,-5258244384996272660L}).toString()), JOptionPane.ERROR_MESSAGE);
								MidiSequenceDocument doc;
								tickField.setText(Long.toString((long) (timeField.getSeconds() / (doc = timing).secondsPerTick)));
								tickField.grabFocus();
								return;
						}

						if (tick < 0L) {
								JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{6185951841592407464L,2795061176392312152L,-7799028964396611069L,-5284066512690971137L,4963982746195330375L,3125965866845186364L,4690190426466003030L}).toString()) + new StringDecoder(new long[]{6537581057084411410L,5360865999525486621L}).toString(), Messages.lookupPath(new StringDecoder(new long[]{3133111222005927879L,-500384770592381821L}).toString()), JOptionPane.ERROR_MESSAGE);
								MidiSequenceDocument doc;
								tickField.setText(Long.toString((long) (timeField.getSeconds() / (doc = timing).secondsPerTick)));
								tickField.grabFocus();
								return;
						}

						MidiSequenceDocument doc;
						// A valid tick drives the time fields and the shown text directly, with no
						// rounding step.
						timeField.setSeconds(tick * (doc = timing).secondsPerTick);
						int channel = channelCombo.getSelectedIndex();
						valueField.setText(timing.getChannel(channel).textAt(tick));
				}
		}
}
