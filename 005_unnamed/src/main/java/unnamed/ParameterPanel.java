/*
 * Builds a parameter editor panel for the first track of a TrackPlayer: three right-aligned labels
 * above a TrackControls block of four text fields, each paired with a slider. The panel listens to
 * all eight widgets. Slider moves and typed text push clamped values into the controls and the
 * model at once, with no undo record. Losing focus or firing an action on a field checks the range
 * first, then commits the value and, when the track's first event's file belongs to a known
 * MidiProject, pushes an undo entry. The lastGain, lastTrackPan, lastVolume and lastPan fields
 * kept on TrackControls are what each commit compares against and reverts to.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as the focus, change and document listener for the widgets inside its own TrackControls, so
 * each callback first tells the widgets apart by comparing the event source or document with the
 * control fields.
 */
public final class ParameterPanel extends JPanel implements ActionListener, FocusListener, ChangeListener, DocumentListener {

	/**
	 * Built and owned by the constructor and linked back to this panel through setPanel; every
	 * listener method reads widgets and last-committed values from it.
	 */
	public TrackControls controls;
	/**
	 * Model edited by every listener, which always works on track index 0.
	 */
	public TrackPlayer project;

	/**
	 * Hooks the listeners up before adding the components, so the panel reacts from the first time
	 * it is shown.
	 */
	public ParameterPanel(ProjectListener listener, TrackPlayer project) {

		// Label text is a looked-up message followed by a decoded suffix; the second and third
		// labels use the same suffix.
		JLabel firstLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[] { 8249208349217181039L, -1378372469777257942L }).toString()) + new StringDecoder(new long[] { -1868500551469291655L, 8644491291451880170L }).toString());
		firstLabel.setHorizontalAlignment(JLabel.RIGHT);
		// Draws a bottom-only border of width 1 in the colour at Palette.current.
		Fonts.applyBorder(firstLabel, 0, 0, 1, 0, Palette.colors[Palette.current]);
		// The label font is replaced only when Fonts.useSkin() is true; otherwise the look and
		// feel default stays.
		if (Fonts.useSkin()) {
			firstLabel.setFont(Fonts.labelFont);
		}

		JLabel secondLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[] { -8189990431215216537L, 6741140711513536518L, 13932591177297401L }).toString()) + new StringDecoder(new long[] { -1868500551469291655L, 8644491291451880170L }).toString());
		secondLabel.setHorizontalAlignment(JLabel.RIGHT);
		Fonts.applyBorder(secondLabel, 0, 0, 1, 0, Palette.colors[Palette.current]);
		if (Fonts.useSkin()) {
			secondLabel.setFont(Fonts.labelFont);
		}

		JLabel thirdLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[] { -2947850061113727314L, -4492079606226742888L }).toString()) + new StringDecoder(new long[] { -1868500551469291655L, 8644491291451880170L }).toString());
		thirdLabel.setHorizontalAlignment(JLabel.RIGHT);
		Fonts.applyBorder(thirdLabel, 0, 0, 1, 0, Palette.colors[Palette.current]);
		if (Fonts.useSkin()) {
			thirdLabel.setFont(Fonts.labelFont);
		}

		// TrackControls gets the same listener and project as this panel, and setPanel links it
		// back so the two refer to each other.
		this.controls = new TrackControls(listener, project);
		this.controls.setPanel(this);

		// Focus loss is where a typed value is checked against its range and committed with undo.
		controls.gainField.addFocusListener(this);
		controls.trackPanField.addFocusListener(this);
		controls.panField.addFocusListener(this);
		controls.volumeField.addFocusListener(this);

		// Slider changes reach stateChanged, which passes each slider value to the matching setter
		// on the controls.
		controls.gainSlider.addChangeListener(this);
		controls.trackPanSlider.addChangeListener(this);
		controls.volumeSlider.addChangeListener(this);
		controls.panSlider.addChangeListener(this);

		// Document listeners give live updates on every keystroke, separate from the commit that
		// happens on focus loss.
		controls.gainField.getDocument().addDocumentListener(this);
		controls.trackPanField.getDocument().addDocumentListener(this);
		controls.volumeField.getDocument().addDocumentListener(this);
		controls.panField.getDocument().addDocumentListener(this);

		JPanel spacer = new JPanel();
		// Minimum height of 16 keeps a gap in the ControlLayout even though the spacer has no
		// content.
		spacer.setMinimumSize(new Dimension(0, 16));

		// ControlLayout gets this panel, and the five components are added in a fixed order that
		// the layout receives.
		setLayout(new ControlLayout(this));
		add(firstLabel);
		add(secondLabel);
		add(thirdLabel);
		add(controls);
		add(spacer);

		// The field is set last; the constructor body itself only uses the parameter.
		this.project = project;
	}

	public final TrackControls getControls() {
		return this.controls;
	}

	@Override
	public final void focusGained(FocusEvent e) {
	}

	/**
	 * Commits a field's text when it loses focus. An out-of-range value shows an error dialog,
	 * restores the model's current value and takes focus back. Unparsable text is handled the same
	 * way in the catch block. A valid value that differs from the last commit is recorded for undo
	 * before it is applied.
	 */
	@Override
	public final void focusLost(FocusEvent e) {
		try {
			// Gain is typed directly in the model's units, with the allowed range -40 to 40 on
			// both sides inclusive.
			if (e.getSource() == controls.gainField) {
				float cval = Float.parseFloat(controls.gainField.getText());
				// The dialog message joins looked-up text with the two bounds -40 and 40.
				if (cval < -40.0F || cval > 40.0F) {
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { 8279486077826314365L, 7769719012778672423L, -6473038283408239759L, -597755928727692764L, 8238633905100918931L }).toString()) + new StringDecoder(new long[] { -696840597346279342L, -644423714466691153L }).toString() + -40 + new StringDecoder(new long[] { -696840597346279342L, -644423714466691153L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { -5704042498057241523L, -2489691458886968456L }).toString()) + new StringDecoder(new long[] { -696840597346279342L, -644423714466691153L }).toString() + 40, Messages.lookupPath(new StringDecoder(new long[] { 5796583602717069584L, 6384923441572981077L }).toString()), JOptionPane.ERROR_MESSAGE);
					controls.setGain(project.getTrack(0).gainDb, true);
					controls.gainField.grabFocus();
				} else {
					// An undo entry is made only when the value really changes and the track holds
					// at least one event, whose path is needed to find the owning project.
					if (controls.lastGain != cval) {
						if (project.getTrack(0).events.size() > 0) {
							// revert to the previous value before recording the edit
							controls.setGain(controls.lastGain, false);
							project.getTrack(0).setGain(controls.lastGain, false);
							// The first event is cast to AudioStream; its path decides which
							// MidiProject, if any, supplies the selected index for the entry.
							File f = new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath());
							if (MidiProject.containsFile(f)) {
								int loc = MidiProject.indexOfFile(f);
								// If no project is found, no entry is pushed, but the new value
								// below is still applied.
								if (loc >= 0) {
									AppContext.trackList.pushEntry(new Object[] { controls, project.getTrack(0) }, Messages.lookupPath(new StringDecoder(new long[] { -2873127788118666328L, 3149765363969982367L, -8709559457823240784L, 6986080478591262224L }).toString()), (byte) 1, MidiProject.getProject(loc).getSelectedIndex());
								}
							}
						}
					}
					// After the optional undo push, the new value goes to the controls and the
					// track, and becomes lastGain so an unchanged refocus records nothing.
					controls.setGain(cval, false);
					project.getTrack(0).setGain(cval, false);
					controls.lastGain = cval;
				}
			} else if (e.getSource() == controls.trackPanField) {
				// The field shows a percentage: typing -50 gives -0.5, and anything outside -100
				// to 100 falls outside -1 to 1 and is rejected.
				float cval = Float.parseFloat(controls.trackPanField.getText()) / 100;
				if (cval < -1.0F || cval > 1.0F) {
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { -3373411070299215042L, -1588073941788576403L, -109588416915705850L, -6126234010466452493L, 7118635909840657003L }).toString()) + new StringDecoder(new long[] { -2197873826902982597L, -5480893656913853023L }).toString() + -100 + new StringDecoder(new long[] { -2197873826902982597L, -5480893656913853023L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { -7396939496867648696L, 7385845255889702336L }).toString()) + new StringDecoder(new long[] { -2197873826902982597L, -5480893656913853023L }).toString() + 100, Messages.lookupPath(new StringDecoder(new long[] { 5149027830498593857L, 6124199680087703970L }).toString()), JOptionPane.ERROR_MESSAGE);
					// Rejected input is replaced by the pan currently stored on the track.
					controls.setTrackPan(project.getTrack(0).pan, true);
					controls.trackPanField.grabFocus();
				} else {
					if (controls.lastTrackPan != cval) {
						if (project.getTrack(0).events.size() > 0) {
							// revert to the previous value before recording the edit
							controls.setTrackPan(controls.lastTrackPan, false);
							project.getTrack(0).setPan(controls.lastTrackPan, false);
							File f = new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath());
							if (MidiProject.containsFile(f)) {
								int loc = MidiProject.indexOfFile(f);
								if (loc >= 0) {
									AppContext.trackList.pushEntry(new Object[] { controls, project.getTrack(0) }, Messages.lookupPath(new StringDecoder(new long[] { 4781011047571195726L, 839259956803713081L, -8073379955903530031L }).toString()), (byte) 1, MidiProject.getProject(loc).getSelectedIndex());
								}
							}
						}
					}
					controls.setTrackPan(cval, false);
					project.getTrack(0).setPan(cval, false);
					controls.lastTrackPan = cval;
				}
			} else if (e.getSource() == controls.volumeField) {
				// Volume belongs to the effect slot selected in effectList and is stored as that
				// slot's dry value.
				int slotIndex = controls.effectList.getSelectedIndex();
				// Valid input is 0 to 100 percent; 75 becomes 0.75.
				float cval = Float.parseFloat(controls.volumeField.getText()) / 100;
				if (cval < 0.0F || cval > 1.0F) {
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { 4088027476991918503L, 5777086266411005987L, -7234909655457002900L, 3574922592367546625L, -3791042344381650877L }).toString()) + new StringDecoder(new long[] { -5761245019999793739L, 6526274624392284592L }).toString() + 0 + new StringDecoder(new long[] { -5761245019999793739L, 6526274624392284592L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { 9217048248901959117L, -5933337324531846551L }).toString()) + new StringDecoder(new long[] { -5761245019999793739L, 6526274624392284592L }).toString() + 100, Messages.lookupPath(new StringDecoder(new long[] { 5870737956293820130L, 1296032662253820323L }).toString()), JOptionPane.ERROR_MESSAGE);
					// Restore source: the selected slot's dry level when the index is valid,
					// otherwise lastVolume.
					controls.setVolume(slotIndex >= 0 && slotIndex < project.getTrack(0).effects.size() ? ((EffectSlot) project.getTrack(0).effects.get(slotIndex)).getDry() : controls.lastVolume, true);
					controls.volumeField.grabFocus();
				} else if (controls.effectList.isEnabled() && slotIndex >= 0 && slotIndex < project.getTrack(0).effects.size()) {
					if (controls.lastVolume != cval) {
						if (project.getTrack(0).events.size() > 0) {
							// revert to the previous value before recording the edit
							controls.setVolume(controls.lastVolume, false);
							((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setDry(controls.lastVolume, false);
							File f = new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath());
							if (MidiProject.containsFile(f)) {
								int loc = MidiProject.indexOfFile(f);
								if (loc >= 0) {
									// Unlike gain and track pan, this entry carries the effect
									// slot rather than the track.
									AppContext.trackList.pushEntry(new Object[] { controls, project.getTrack(0).effects.get(slotIndex) }, Messages.lookupPath(new StringDecoder(new long[] { 1397361744028438203L, 6212256072775117831L, 3826819156236013789L, -8485715480957020612L }).toString()), (byte) 1, MidiProject.getProject(loc).getSelectedIndex());
								}
							}
						}
					}
					controls.setVolume(cval, false);
					((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setDry(cval, false);
					controls.lastVolume = cval;
				}
			} else if (e.getSource() == controls.panField) {
				// The pan field edits the selected slot's wet level, with the same 0 to 100
				// percent range as volume.
				int slotIndex = controls.effectList.getSelectedIndex();
				float cval = Float.parseFloat(controls.panField.getText()) / 100;
				if (cval < 0.0F || cval > 1.0F) {
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { 3499271782750686608L, 1638207073166417145L, 8607167147215499632L, -7797499623551593758L, 3907246877554068147L }).toString()) + new StringDecoder(new long[] { 2636820237421140677L, -6645089773174558567L }).toString() + 0 + new StringDecoder(new long[] { 2636820237421140677L, -6645089773174558567L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { 2851924363380896427L, -8026842090399176516L }).toString()) + new StringDecoder(new long[] { 2636820237421140677L, -6645089773174558567L }).toString() + 100, Messages.lookupPath(new StringDecoder(new long[] { 5662032351473395694L, -5628054194644806400L }).toString()), JOptionPane.ERROR_MESSAGE);
					// Restore source: the selected slot's wet level when the index is valid,
					// otherwise lastPan.
					controls.setPan(slotIndex >= 0 && slotIndex < project.getTrack(0).effects.size() ? ((EffectSlot) project.getTrack(0).effects.get(slotIndex)).getWet() : controls.lastPan, true);
					controls.panField.grabFocus();
				} else if (controls.effectList.isEnabled() && slotIndex >= 0 && slotIndex < project.getTrack(0).effects.size()) {
					if (controls.lastPan != cval) {
						if (project.getTrack(0).events.size() > 0) {
							// revert to the previous value before recording the edit
							controls.setPan(controls.lastPan, false);
							((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setWet(controls.lastPan, false);
							File f = new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath());
							if (MidiProject.containsFile(f)) {
								int loc = MidiProject.indexOfFile(f);
								if (loc >= 0) {
									AppContext.trackList.pushEntry(new Object[] { controls, project.getTrack(0).effects.get(slotIndex) }, Messages.lookupPath(new StringDecoder(new long[] { -7051679598438374471L, -3600187605676155274L, -7485137692764295616L, -7642287780335362L }).toString()), (byte) 1, MidiProject.getProject(loc).getSelectedIndex());
								}
							}
						}
					}
					controls.setPan(cval, false);
					((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setWet(cval, false);
					controls.lastPan = cval;
				}
			}
		} catch (NumberFormatException ex) {
			// Any NumberFormatException from parsing lands here; a generic error is shown and the
			// field that lost focus is reset.
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { 3201448173033354814L, -4413635570740297404L, -2220662398284964973L, 632284105716565719L, -7304553460564437354L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -7687904985430825702L, 9045624215304264872L }).toString()), JOptionPane.ERROR_MESSAGE);
			if (e.getSource() == controls.gainField) {
				// Gain is restored from the track's gainDb and is not stored into lastGain.
				controls.setGain(project.getTrack(0).gainDb, false);
				controls.gainField.grabFocus();
			} else if (e.getSource() == controls.trackPanField) {
				controls.setTrackPan(project.getTrack(0).pan, true);
				controls.trackPanField.grabFocus();
			} else if (e.getSource() == controls.volumeField) {
				int index = controls.effectList.getSelectedIndex();
				// Same fallback as the range check: slot dry level if a slot is selected, else
				// lastVolume.
				controls.setVolume(index >= 0 && index < project.getTrack(0).effects.size() ? ((EffectSlot) project.getTrack(0).effects.get(index)).getDry() : controls.lastVolume, true);
				controls.volumeField.grabFocus();
			} else if (e.getSource() == controls.panField) {
				int index = controls.effectList.getSelectedIndex();
				controls.setPan(index >= 0 && index < project.getTrack(0).effects.size() ? ((EffectSlot) project.getTrack(0).effects.get(index)).getWet() : controls.lastPan, true);
				controls.panField.grabFocus();
			}
		}
	}

	/**
	 * Plain text fields fire this only for attribute changes, so nothing needs doing here.
	 */
	@Override
	public final void changedUpdate(DocumentEvent e) {
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		// Removals and insertions share one handler, so deleting characters updates the model just
		// as typing does.
		onDocumentEdited(e);
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		onDocumentEdited(e);
	}

	/**
	 * Applies partial input live while typing. Values are clamped instead of rejected, parse
	 * errors are silently ignored, and no undo entry or last-value update happens here; those are
	 * left to focusLost and actionPerformed.
	 */
	private void onDocumentEdited(DocumentEvent e) {

		if (e.getDocument() == controls.gainField.getDocument()) {
			// While the gain slider has focus, text changes to this field are not applied here.
			if (controls.gainSlider.hasFocus()) {
				return;
			}
			try {
				// Clamped to -40 to 40: typing 55 applies 40. An intermediate text such as "-"
				// fails to parse and leaves everything as it was.
				float cval = Math.min(40.0F, Math.max(Float.parseFloat(controls.gainField.getText()), -40.0F));
				controls.setGain(cval, false);
				project.getTrack(0).setGain(cval, false);
				// The MidiProject lookup needs the first event's path, so it is skipped for a
				// track with no events.
				if (project.getTrack(0).events.size() > 0) {
					int loc = MidiProject.indexOfFile(new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath()));
					if (loc >= 0) {
						MidiProject.getProject(loc).setStartTime(cval);
					}
				}
			} catch (NumberFormatException ex) {
			}
		} else if (e.getDocument() == controls.trackPanField.getDocument()) {
			if (controls.trackPanSlider.hasFocus()) {
				return;
			}
			try {
				// Percent to fraction, then clamp: 150 becomes 1.5, which is clamped to 1.0.
				float cval = Math.min(1.0F, Math.max(Float.parseFloat(controls.trackPanField.getText()) / 100, -1.0F));
				controls.setTrackPan(cval, false);
				project.getTrack(0).setPan(cval, false);
				if (project.getTrack(0).events.size() > 0) {
					int loc = MidiProject.indexOfFile(new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath()));
					if (loc >= 0) {
						MidiProject.getProject(loc).setEndTime(cval);
					}
				}
			} catch (NumberFormatException ex) {
			}
		} else if (e.getDocument() == controls.volumeField.getDocument()) {
			if (controls.volumeSlider.hasFocus()) {
				return;
			}
			// Without a valid slot selection the text change is ignored; this path does not check
			// whether the list is enabled.
			int slotIndex = controls.effectList.getSelectedIndex();
			if (slotIndex >= 0 && slotIndex < project.getTrack(0).effects.size()) {
				try {
					// Clamped to 0 to 1: -20 applies 0.
					float cval = Math.min(1.0F, Math.max(Float.parseFloat(controls.volumeField.getText()) / 100, 0.0F));
					controls.setVolume(cval, false);
					((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setDry(cval, false);
				} catch (NumberFormatException ex) {
				}
			}
		} else if (e.getDocument() == controls.panField.getDocument()) {
			if (controls.panSlider.hasFocus()) {
				return;
			}
			int slotIndex = controls.effectList.getSelectedIndex();
			if (slotIndex >= 0 && slotIndex < project.getTrack(0).effects.size()) {
				try {
					// The same percent-to-fraction clamp as volume, applied to the selected slot's
					// wet level.
					float cval = Math.min(1.0F, Math.max(Float.parseFloat(controls.panField.getText()) / 100, 0.0F));
					controls.setPan(cval, false);
					((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setWet(cval, false);
				} catch (NumberFormatException ex) {
				}
			}
		}
	}

	/**
	 * Runs the same range check, undo push and commit as focusLost for action events on the four
	 * fields, but shows no dialog. On out-of-range or unparsable input it only moves focus: from
	 * gain to the track pan field, from any other field to the gain field.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == controls.gainField) {
				float cval = Float.parseFloat(controls.gainField.getText());
				if (cval < -40.0F || cval > 40.0F) {
					// Moving focus away makes focusLost run, which then shows the range dialog and
					// restores the value.
					controls.trackPanField.grabFocus();
				} else {
					if (controls.lastGain != cval) {
						if (project.getTrack(0).events.size() > 0) {
							// revert to the previous value before recording the edit
							controls.setGain(controls.lastGain, false);
							project.getTrack(0).setGain(controls.lastGain, false);
							File f = new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath());
							if (MidiProject.containsFile(f)) {
								int loc = MidiProject.indexOfFile(f);
								if (loc >= 0) {
									AppContext.trackList.pushEntry(new Object[] { controls, project.getTrack(0) }, Messages.lookupPath(new StringDecoder(new long[] { 4569516608916799482L, -3451556383380770956L, 5357173468031542951L, 4671650689320323515L }).toString()), (byte) 1, MidiProject.getProject(loc).getSelectedIndex());
								}
							}
						}
					}
					controls.setGain(cval, false);
					project.getTrack(0).setGain(cval, false);
					controls.lastGain = cval;
				}
			} else if (e.getSource() == controls.trackPanField) {
				float cval = Float.parseFloat(controls.trackPanField.getText()) / 100;
				if (cval < -1.0F || cval > 1.0F) {
					controls.gainField.grabFocus();
				} else {
					if (controls.lastTrackPan != cval) {
						if (project.getTrack(0).events.size() > 0) {
							// revert to the previous value before recording the edit
							controls.setTrackPan(controls.lastTrackPan, false);
							project.getTrack(0).setPan(controls.lastTrackPan, false);
							File f = new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath());
							if (MidiProject.containsFile(f)) {
								int loc = MidiProject.indexOfFile(f);
								if (loc >= 0) {
									AppContext.trackList.pushEntry(new Object[] { controls, project.getTrack(0) }, Messages.lookupPath(new StringDecoder(new long[] { -515134041978385395L, 364950801209035592L, 5070570469543242308L }).toString()), (byte) 1, MidiProject.getProject(loc).getSelectedIndex());
								}
							}
						}
					}
					controls.setTrackPan(cval, false);
					project.getTrack(0).setPan(cval, false);
					controls.lastTrackPan = cval;
				}
			} else if (e.getSource() == controls.volumeField) {
				int slotIndex = controls.effectList.getSelectedIndex();
				float cval = Float.parseFloat(controls.volumeField.getText()) / 100;
				if (cval < 0.0F || cval > 1.0F) {
					controls.gainField.grabFocus();
				} else if (controls.effectList.isEnabled() && slotIndex >= 0 && slotIndex < project.getTrack(0).effects.size()) {
					if (controls.lastVolume != cval) {
						if (project.getTrack(0).events.size() > 0) {
							// revert to the previous value before recording the edit
							controls.setVolume(controls.lastVolume, false);
							((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setDry(controls.lastVolume, false);
							File f = new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath());
							if (MidiProject.containsFile(f)) {
								int loc = MidiProject.indexOfFile(f);
								if (loc >= 0) {
									AppContext.trackList.pushEntry(new Object[] { controls, project.getTrack(0).effects.get(slotIndex) }, Messages.lookupPath(new StringDecoder(new long[] { -1085337013208541187L, -8211000532145381378L, 8119500973119625273L, -6822950099186055650L }).toString()), (byte) 1, MidiProject.getProject(loc).getSelectedIndex());
								}
							}
						}
					}
					controls.setVolume(cval, false);
					((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setDry(cval, false);
					controls.lastVolume = cval;
				}
			} else if (e.getSource() == controls.panField) {
				int slotIndex = controls.effectList.getSelectedIndex();
				float cval = Float.parseFloat(controls.panField.getText()) / 100;
				if (cval < 0.0F || cval > 1.0F) {
					controls.gainField.grabFocus();
				} else if (controls.effectList.isEnabled() && slotIndex >= 0 && slotIndex < project.getTrack(0).effects.size()) {
					if (controls.lastPan != cval) {
						if (project.getTrack(0).events.size() > 0) {
							// revert to the previous value before recording the edit
							controls.setPan(controls.lastPan, false);
							((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setWet(controls.lastPan, false);
							File f = new File(((AudioStream) project.getTrack(0).getEvent(0)).getPath());
							if (MidiProject.containsFile(f)) {
								int loc = MidiProject.indexOfFile(f);
								if (loc >= 0) {
									AppContext.trackList.pushEntry(new Object[] { controls, project.getTrack(0).effects.get(slotIndex) }, Messages.lookupPath(new StringDecoder(new long[] { -1813290661082351080L, 105414684054621330L, -5166802934182791972L, -7186969965995722733L }).toString()), (byte) 1, MidiProject.getProject(loc).getSelectedIndex());
								}
							}
						}
					}
					controls.setPan(cval, false);
					((EffectSlot) project.getTrack(0).effects.get(slotIndex)).setWet(cval, false);
					controls.lastPan = cval;
				}
			}
		} catch (NumberFormatException ex) {
			// Parse failures also move focus, so the focusLost handler shows the dialog and does
			// the reset.
			if (e.getSource() == controls.gainField) {
				controls.trackPanField.grabFocus();
			} else {
				controls.gainField.grabFocus();
			}
		}
	}

	/**
	 * Turns integer slider positions into model units and passes them to the controls with the
	 * slider's focus state as the second argument.
	 */
	@Override
	public final void stateChanged(ChangeEvent e) {

		if (e.getSource() == controls.gainSlider) {
			// The gain slider counts tenths: position 125 gives 12.5.
			float cval = controls.gainSlider.getValue() / 10.0F;
			controls.setGain(cval, controls.gainSlider.hasFocus());
		} else if (e.getSource() == controls.trackPanSlider) {
			// The other three sliders count hundredths: position -50 gives -0.5 and 75 gives 0.75.
			float cval = controls.trackPanSlider.getValue() / 100.0F;
			controls.setTrackPan(cval, controls.trackPanSlider.hasFocus());
		} else if (e.getSource() == controls.volumeSlider) {
			float cval = controls.volumeSlider.getValue() / 100.0F;
			controls.setVolume(cval, controls.volumeSlider.hasFocus());
		} else if (e.getSource() == controls.panSlider) {
			float cval = controls.panSlider.getValue() / 100.0F;
			controls.setPan(cval, controls.panSlider.hasFocus());
		}
	}

	/**
	 * Only clears the level meter; parameter values and the last-committed fields stay as they
	 * are.
	 */
	public final void resetControls() {
		controls.meter.resetLevels();
	}

}
