/*
 * Builds a mixer view with three header rows stacked above a scroll pane that holds one
 * EffectPanel strip per track, then routes each strip's input to the track or effect slot with the
 * same index. Double-clicks and Enter on a strip's four field groups open modal dialogs. When a
 * dialog ends with a value that differs from the strip's saved level, the old value is restored,
 * an undo entry is pushed to AppContext.trackList, and then the new value is applied to both the
 * strip and its target. Typing in those fields applies a clamped value at once, with no undo entry
 * and no change to the saved levels. Every handler pairs strips[i] with project.getTrack(i) by
 * array position.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Registers itself as the mouse, action and document listener on each strip's components. It
 * dispatches by comparing the event source or document against each strip's components in index
 * order, and the first match wins.
 */
public final class MixerPanel extends JPanel implements ActionListener, MouseListener, DocumentListener
{
	/**
	 * Wraps stripLayer with both scrollbars turned off, so only the layout decides what part of
	 * the strips is visible.
	 */
	JScrollPane scrollPane;
	public JLayeredPane stripLayer;
	/**
	 * Entry i is always used together with project.getTrack(i), so the moveStrip methods change
	 * which track a given strip panel controls.
	 */
	public EffectPanel[] strips;
	/**
	 * Handlers read this field, but it is assigned only near the end of the constructor.
	 */
	private TrackPlayer project;
	public Component defaultFocus;

	/**
	 * The three headers are built the same way and differ only in their text and their skinned
	 * minimum height (19, 19 and 20 pixels).
	 */
	public MixerPanel (TrackPlayer project)
	{
		JPanel header1 = new JPanel();
		// The minimum height is 18 pixels, and it is raised to 19 when the skin is in use.
		header1.setMinimumSize(new Dimension(0, 18));
		if ( Fonts.useSkin() )
			header1.setMinimumSize(new Dimension(0, 19));
		Fonts.applyBorder(header1, 0, 0, 1, 0, Palette.colors[Palette.current]);
		// The label text is a path looked up through Messages, followed by a second decoded string
		// appended unchanged.
		JLabel headerLabel1 = new JLabel(Messages.lookupPath(new EncodedString(new long[]{7309930377556349805L, -7392525105693301274L}).toString())
			+ new EncodedString(new long[]{-4335330382146605536L, 6077147844309326087L}).toString());
		headerLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		if ( Fonts.useSkin() )
			headerLabel1.setFont(Fonts.labelFont);
		// With weights of 1 and BOTH fill, the label fills the header. Right alignment plus the
		// right inset of 5 keeps the text 5 pixels from the right edge.
		GridBagLayout headerLayout1 = new GridBagLayout();
		GridBagConstraints c1 = new GridBagConstraints();
		header1.setLayout(headerLayout1);
		c1.gridx = 0;
		c1.gridy = 0;
		c1.weightx = 1;
		c1.weighty = 1;
		c1.insets.right = 5;
		c1.fill = GridBagConstraints.BOTH;
		headerLayout1.setConstraints(headerLabel1, c1);
		header1.add(headerLabel1);
		
		JPanel header2 = new JPanel();
		header2.setMinimumSize(new Dimension(0, 18));
		if ( Fonts.useSkin() )
			header2.setMinimumSize(new Dimension(0, 19));
		Fonts.applyBorder(header2, 0, 0, 1, 0, Palette.colors[Palette.current]);
		JLabel headerLabel2 = new JLabel(Messages.lookupPath(new EncodedString(new long[]{-8006103555672663009L, -7818130957023675237L, 4271140058488979962L}).toString())
			+ new EncodedString(new long[]{-5969191707233288160L, 5958513778213586836L}).toString());
		headerLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		if ( Fonts.useSkin() )
			headerLabel2.setFont(Fonts.labelFont);
		GridBagLayout headerLayout2 = new GridBagLayout();
		GridBagConstraints c2 = new GridBagConstraints();
		header2.setLayout(headerLayout2);
		c2.gridx = 0;
		c2.gridy = 0;
		c2.weightx = 1;
		c2.weighty = 1;
		c2.insets.right = 5;
		c2.fill = GridBagConstraints.BOTH;
		headerLayout2.setConstraints(headerLabel2, c2);
		header2.add(headerLabel2);
		
		JPanel header3 = new JPanel();
		header3.setMinimumSize(new Dimension(0, 18));
		if ( Fonts.useSkin() )
			header3.setMinimumSize(new Dimension(0, 20));
		Fonts.applyBorder(header3, 0, 0, 1, 0, Palette.colors[Palette.current]);
		JLabel headerLabel3 = new JLabel(Messages.lookupPath(new EncodedString(new long[]{2819488763099067755L, 2850079769930150399L}).toString())
			+ new EncodedString(new long[]{-5969191707233288160L, 5958513778213586836L}).toString());
		headerLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		if ( Fonts.useSkin() )
			headerLabel3.setFont(Fonts.labelFont);
		GridBagLayout headerLayout3 = new GridBagLayout();
		GridBagConstraints c3 = new GridBagConstraints();
		header3.setLayout(headerLayout3);
		c3.gridx = 0;
		c3.gridy = 0;
		c3.weightx = 1;
		c3.weighty = 1;
		c3.insets.right = 5;
		c3.fill = GridBagConstraints.BOTH;
		headerLayout3.setConstraints(headerLabel3, c3);
		header3.add(headerLabel3);
		
		stripLayer = new JLayeredPane();
		// RowLayout is given this panel twice, in the constructor's first two arguments.
		stripLayer.setLayout(new RowLayout(this, this));
		if ( Fonts.useSkin() ) {
			stripLayer.setBackground(Fonts.panelBackground);
			stripLayer.setOpaque(true);
		}
		// The number of strips is fixed at Layout.trackCount for the panel's lifetime. Every loop in
		// this class depends on that bound.
		strips = new EffectPanel [Layout.trackCount];
		
		// Each strip's preset name is this base text plus a one-based number, so strip 0 gets base
		// + "1" and strip 7 gets base + "8".
		String path = Messages.lookupPath(new EncodedString(new long[]{4251816567723250050L, -778643054375175537L}).toString())
			+ new EncodedString(new long[]{-5078449163713616078L, -6835524657143069340L}).toString();
		
		for (int i = 0; i < Layout.trackCount; i++) {
			strips[i] = new EffectPanel();
			strips[i].setPresetName(path + (i + 1));
			stripLayer.add(strips[i]);
			// Mouse listeners go on the field, the label and the unit or status label of all four
			// groups, so a double-click anywhere in a group opens that group's dialog.
			strips[i].dryField.addMouseListener(this);
			strips[i].dryLabel.addMouseListener(this);
			strips[i].dryUnitLabel.addMouseListener(this);
			strips[i].wetField.addMouseListener(this);
			strips[i].wetLabel.addMouseListener(this);
			strips[i].wetStatusLabel.addMouseListener(this);
			strips[i].outputField.addMouseListener(this);
			strips[i].outputLabel.addMouseListener(this);
			strips[i].outputUnitLabel.addMouseListener(this);
			strips[i].gainField.addMouseListener(this);
			strips[i].gainLabel.addMouseListener(this);
			strips[i].gainUnitLabel.addMouseListener(this);
			// Action listeners fire when Enter is pressed in a text field, and the document
			// listeners below catch each edit as it is typed.
			strips[i].presetNameField.addActionListener(this);
			strips[i].dryField.addActionListener(this);
			strips[i].wetField.addActionListener(this);
			strips[i].gainField.addActionListener(this);
			strips[i].outputField.addActionListener(this);
			strips[i].dryField.getDocument().addDocumentListener(this);
			strips[i].wetField.getDocument().addDocumentListener(this);
			strips[i].gainField.getDocument().addDocumentListener(this);
			strips[i].outputField.getDocument().addDocumentListener(this);
		}
		// With both scrollbars disabled, the strips cannot be scrolled by the user.
		scrollPane = new JScrollPane(stripLayer,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		if ( Fonts.useSkin() )
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		// A spacer with a minimum height of 16 pixels sits below the strips.
		JPanel gap = new JPanel();
		gap.setMinimumSize(new Dimension(0, 16));
		// The vertical order is the three headers, then the strip scroll pane, then the spacer.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(header1);
		add(header2);
		add(header3);
		add(scrollPane);
		add(gap);
		
		// Tab order inside this panel comes from ControlFocusPolicy and not from the container's
		// default policy.
		setFocusTraversalPolicyProvider(true);
		setFocusTraversalPolicy(new ControlFocusPolicy(this, (byte) 0));
		this.project = project;
		// This reads strips[0], so Layout.trackCount must be at least 1.
		this.defaultFocus = strips[0].presetNameField;
	}
	
	/**
	 * Returns the strip at the index, or null if the index is out of range.
	 */
	public final EffectPanel getStrip (int index)
	{
		// Out-of-range indexes print a message and return null, so callers must check the result
		// before using it.
		if (index < 0 || index >= Layout.trackCount) {
			String error = new EncodedString(new long[]{7828023736224130691L, -8946098315012917731L, 3899475887386838096L,
				5573407079198123546L, -7353665781360041684L, 6984673587690425430L, -7940155720416325280L}).toString();
			System.out.println(error);
			return null;
		} else {
			return strips[index];
		}
	}
	
	/**
	 * Moves the strip up in the ordering.
	 * The top strip is not moved.
	 */
	public final void moveStripUp (int index)
	{
		// The index is checked before any array access. Only the strips array is swapped: for
		// example, index 3 trades strips[2] and strips[3], so strips[2] afterwards controls track
		// 2 in every handler.
		if (index < 0 || index >= Layout.trackCount) {
			String error = new EncodedString(new long[]{-3848810918029613629L, -5835721695661298787L, -2642875868821619606L,
				-9036366422458542229L, -5126840202864612780L, -8868858248980491241L, -7613118954581791062L}).toString();
			System.out.println(error);
			return;
		} else if (index == 0) {
			return;
		}
		
		EffectPanel panel = strips[index - 1];
		strips[index - 1] = strips[index];
		strips[index] = panel;
		
		// Both swapped panels are revalidated and repainted so that the layout picks up the new
		// order.
		strips[index - 1].revalidate();
		strips[index - 1].repaint();
		strips[index].revalidate();
		strips[index].repaint();
	}
	
	/**
	 * Moves the strip down in the ordering.
	 * The bottom strip is not moved.
	 */
	public final void moveStripDown (int index)
	{
		if (index < 0 || index >= Layout.trackCount) {
			String error = new EncodedString(new long[]{-627894514395221576L, -3389334432080000600L, 7110771848164349576L,
				8036406165398286508L, -3539808689390261104L, 7800449145148309532L, -7881500758098946282L}).toString();
			System.out.println(error);
			return;
		} else if (index == Layout.trackCount - 1) {
			return;
		}
		
		EffectPanel panel = strips[index + 1];
		strips[index + 1] = strips[index];
		strips[index] = panel;
		
		strips[index + 1].revalidate();
		strips[index + 1].repaint();
		strips[index].revalidate();
		strips[index].repaint();
	}
	
	@Override
	public final void mouseClicked (MouseEvent event)
	{
		// Single clicks are ignored, and only a second or later click in a click sequence is
		// handled.
		if (event.getClickCount() < 2) return;
		
		// Strips are scanned in index order, and the method returns after the first group match,
		// so at most one dialog opens per click.
		for (int i = 0; i < Layout.trackCount; i++) {
			if (event.getSource() == strips[i].dryField ||
				event.getSource() == strips[i].dryLabel ||
				event.getSource() == strips[i].dryUnitLabel)
			{
				showVolumeDialog(i, null);
				return;
			} else if (
				event.getSource() == strips[i].wetField ||
				event.getSource() == strips[i].wetLabel ||
				event.getSource() == strips[i].wetStatusLabel)
			{
				showPanDialog(i, null);
				return;
			} else if (
				event.getSource() == strips[i].outputField ||
				event.getSource() == strips[i].outputLabel ||
				event.getSource() == strips[i].outputUnitLabel)
			{
				showEffectMixDialog(i);
				return;
			} else if (
				event.getSource() == strips[i].gainField ||
				event.getSource() == strips[i].gainLabel ||
				event.getSource() == strips[i].gainUnitLabel)
			{
				showProcessorMixDialog(i);
				return;
			}
		}
	}
	
	@Override
	public final void mouseEntered (MouseEvent event) {}
	
	@Override
	public final void mouseExited (MouseEvent event) {}
	
	@Override
	public final void mousePressed (MouseEvent event) {}
	
	@Override
	public final void mouseReleased (MouseEvent event) {}
	
	/**
	 * The same two-element array is handed both to the dialog and to the undo entry. Element 0 is
	 * the track and element 1 is the strip, and both take the gain.
	 */
	public final void showVolumeDialog (int i, Point location)
	{
		GainAdjustable [] listeners;
		listeners = new GainAdjustable [] {project.getTrack(i), strips[i]};
		
		float oldValue, newValue;
		// The comparison baseline is the saved level, while the dialog starts at the current
		// dryLevel. A value typed into the field earlier therefore still counts as a change if the
		// dialog closes on it.
		oldValue = strips[i].savedDryLevel;
		
		VolumeDialog dialog = new VolumeDialog(listeners);
		dialog.setInitialValue(strips[i].dryLevel);
		// A null location centres the dialog on the strip, and otherwise the dialog is placed at
		// the given point.
		if (location == null) {
			dialog.setLocationRelativeTo(strips[i]);
		} else {
			dialog.setLocation(location);
		}
		// Because the dialog is modal, setVisible blocks until it closes, so getValue afterwards
		// reads the final value.
		dialog.setModal(true);
		dialog.setVisible(true);
		// This is an exact float comparison, so closing on the saved value records nothing and
		// leaves the saved state flag alone.
		if (dialog.getValue() != oldValue) {
			// Both listeners are set back to the old value before pushEntry, so they hold the
			// pre-dialog value when the entry is pushed. The new value is applied only after the
			// entry is in the list.
			strips[i].setGain(oldValue, false);
			project.getTrack(i).setGain(oldValue, false);
			AppContext.trackList.pushEntry(listeners,
				Messages.lookupPath(new EncodedString(new long[]{5379114030816562494L, 2304829656110986162L,
					3233542379189696983L, 8077040756705044838L}).toString()), (byte) 0, 0);
			project.getTrack(i).setGain(dialog.getValue(), false);
			strips[i].setGain(dialog.getValue(), false);
			newValue = dialog.getValue();
			// The new value becomes the baseline for the next dialog's comparison.
			strips[i].savedDryLevel = newValue;
			// The edited track becomes the index of secondarySource, and the processor is marked
			// as unsaved.
			AppContext.secondarySource.setIndex(i);
			AppContext.processor.setSavedState(false);
		}
	}
	
	public final void showPanDialog (int i, Point location)
	{
		PanAdjustable [] objects;
		objects = new PanAdjustable [] {project.getTrack(i), strips[i]};
		
		float oldValue, newValue;
		// The pan baseline is savedWetLevel, and the initial dialog value is wetLevel. The flow
		// follows showVolumeDialog but uses setPan.
		oldValue = strips[i].savedWetLevel;
		
		BalanceDialog dialog = new BalanceDialog(objects);
		dialog.setInitialValue(strips[i].wetLevel);
		if (location == null) {
			dialog.setLocationRelativeTo(strips[i]);
		} else {
			dialog.setLocation(location);
		}
		dialog.setModal(true);
		dialog.setVisible(true);
		if (dialog.getValue() != oldValue) {
			strips[i].setPan(oldValue, false);
			project.getTrack(i).setPan(oldValue, false);
			AppContext.trackList.pushEntry(objects,
				Messages.lookupPath(new EncodedString(new long[]{8840410937868904493L, 5156983696882148204L,
					-973353925514919055L}).toString()), (byte) 0, 0);
			project.getTrack(i).setPan(dialog.getValue(), false);
			strips[i].setPan(dialog.getValue(), false);
			newValue = dialog.getValue();
			strips[i].savedWetLevel = newValue;
			AppContext.secondarySource.setIndex(i);
			AppContext.processor.setSavedState(false);
		}
	}
	
	public final void showEffectMixDialog (int i)
	{
		// The preset list's selected index is used directly as an index into the track's effects
		// list, and -1 means nothing is selected.
		int effectIndex = strips[i].presetList.getSelectedIndex();
		// When no preset is selected or the selected index is at or past the end of the track's
		// effects, a message is shown and no dialog opens.
		if (effectIndex < 0 || effectIndex >= project.getTrack(i).effects.size()) {
			JOptionPane.showMessageDialog(AppContext.mainFrame,
				Messages.lookupPath(new EncodedString(new long[]{3239460196166918672L, -6099183113664185041L,
					-2617016526605589593L, -7863304556893935285L}).toString()),
				Messages.lookupPath(new EncodedString(new long[]{-981062068287101944L, -8702569344390993511L}).toString()),
				JOptionPane.OK_OPTION);
			return;
		} else {
			// The slot's effect must allow a dry/wet mix. If it does not, a message is shown and
			// no dialog opens.
			if (!((EffectSlot) project.getTrack(i).effects.get(
				effectIndex)).getEffect().allowsDryWetMix())
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new EncodedString(new long[]{-1627877495252569158L, 3507667596881862422L,
						-5695077748413399338L, 3212953225155866502L, 9182644057878553401L}).toString()),
					Messages.lookupPath(new EncodedString(new long[]{-981062068287101944L, -8702569344390993511L}).toString()),
					JOptionPane.OK_OPTION);
				return;
			}
		}
		DryAdjustable [] listeners;
		// Element 0 is the selected effect slot cast to DryAdjustable, and element 1 is the strip.
		listeners = new DryAdjustable [] {
			(DryAdjustable) project.getTrack(i).effects.get(effectIndex), strips[i]};
		
		float oldValue, newValue;
		oldValue = strips[i].savedOutputLevel;
		
		DryWetDialog dialog = new DryWetDialog(listeners);
		dialog.setInitialValue(strips[i].outputLevel);
		// There is no location parameter here, so the dialog is always centred on the strip.
		dialog.setLocationRelativeTo(strips[i]);
		dialog.setModal(true);
		dialog.setVisible(true);
		if (dialog.getValue() != oldValue) {
			// This uses the same restore, log, then apply order, with the output level on the
			// strip and setDry on the selected effect slot.
			strips[i].setDry(oldValue, false);
			listeners[0].setDry(oldValue, false);
			AppContext.trackList.pushEntry(listeners,
				Messages.lookupPath(new EncodedString(new long[]{-1279651408821459522L, 4313462545152207225L,
					-545966392971887061L, -7052690002612300295L}).toString()), (byte) 0, 0);
			listeners[0].setDry(dialog.getValue(), false);
			strips[i].setDry(dialog.getValue(), false);
			newValue = dialog.getValue();
			strips[i].savedOutputLevel = newValue;
			AppContext.secondarySource.setIndex(i);
			AppContext.processor.setSavedState(false);
		}
	}
	
	public final void showProcessorMixDialog (int i)
	{
		// This runs the same two checks as showEffectMixDialog and shows the same messages.
		int effectIndex = strips[i].presetList.getSelectedIndex();
		if (effectIndex < 0 || effectIndex >= project.getTrack(i).effects.size()) {
			JOptionPane.showMessageDialog(AppContext.mainFrame,
				Messages.lookupPath(new EncodedString(new long[]{3239460196166918672L, -6099183113664185041L,
					-2617016526605589593L, -7863304556893935285L}).toString()),
				Messages.lookupPath(new EncodedString(new long[]{-981062068287101944L, -8702569344390993511L}).toString()),
				JOptionPane.OK_OPTION);
			return;
		} else {
			if (!((EffectSlot) project.getTrack(i).effects.get(
				effectIndex)).getEffect().allowsDryWetMix())
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new EncodedString(new long[]{-1627877495252569158L, 3507667596881862422L,
						-5695077748413399338L, 3212953225155866502L, 9182644057878553401L}).toString()),
					Messages.lookupPath(new EncodedString(new long[]{-981062068287101944L, -8702569344390993511L}).toString()),
					JOptionPane.OK_OPTION);
				return;
			}
		}
		WetAdjustable [] listeners;
		// Element 0 is the selected effect slot cast to WetAdjustable, and element 1 is the strip.
		listeners = new WetAdjustable [] {
			(WetAdjustable) project.getTrack(i).effects.get(effectIndex), strips[i]};
		
		float oldValue, newValue;
		// The baseline is savedGainLevel, and the dialog starts at gainLevel.
		oldValue = strips[i].savedGainLevel;
		
		MixDialog dialog = new MixDialog(listeners);
		dialog.setInitialValue(strips[i].gainLevel);
		dialog.setLocationRelativeTo(strips[i]);
		dialog.setModal(true);
		dialog.setVisible(true);
		if (dialog.getValue() != oldValue) {
			// This uses the same restore, log, then apply order, with the gain level on the strip
			// and setWet on the selected effect slot.
			strips[i].setWet(oldValue, false);
			listeners[0].setWet(oldValue, false);
			AppContext.trackList.pushEntry(listeners,
				Messages.lookupPath(new EncodedString(new long[]{8877041108930500297L, -8874810281671822688L,
					-8225714567431061423L, 2177313765563665850L}).toString()), (byte) 0, 0);
			listeners[0].setWet(dialog.getValue(), false);
			strips[i].setWet(dialog.getValue(), false);
			newValue = dialog.getValue();
			strips[i].savedGainLevel = newValue;
			AppContext.secondarySource.setIndex(i);
			AppContext.processor.setSavedState(false);
		}
	}
	
	/**
	 * Attribute changes are ignored, and only inserts and removals of text apply values.
	 */
	@Override
	public final void changedUpdate (DocumentEvent event) {}
	
	@Override
	public final void removeUpdate (DocumentEvent event)
	{
		// Each removal applies whatever text remains, so clearing or retyping a field applies
		// values for the intermediate text whenever that text parses.
		onFieldEdited(event);
	}
	
	@Override
	public final void insertUpdate (DocumentEvent event)
	{
		onFieldEdited(event);
	}
	
	/**
	 * Applies the clamped value typed into a strip field to the strip
	 * and to its track or selected effect.
	 */
	private void onFieldEdited(DocumentEvent event)
	{
		// The strip is found by comparing document identity, so each edit reaches exactly one
		// strip field, and the method returns once that field is handled.
		for (int i = 0; i < Layout.trackCount; i++) {
			if (event.getDocument() == strips[i].dryField.getDocument()) {
				try {
					// The number is used as typed and clamped to the range -40 to 40. For example,
					// "55" becomes 40 and "-12.5" stays -12.5. It then goes to setGain on the
					// strip and on the track.
					float outputLevel = Math.min(40.0f,
						Math.max(Float.parseFloat(strips[i].dryField.getText()), -40.0f));
					strips[i].setGain(outputLevel, false);
					project.getTrack(i).setGain(outputLevel, false);
				} catch (NumberFormatException exception) {}
				return;
			} else if (event.getDocument() == strips[i].wetField.getDocument()) {
				try {
					// The text is divided by 100 and then clamped to the range -1 to 1. For
					// example, "50" becomes 0.5 and "-150" becomes -1.
					float outputPan = Math.min(1.0f,
						Math.max(Float.parseFloat(strips[i].wetField.getText()) / 100.0f, -1.0f));
					strips[i].setPan(outputPan, false);
					project.getTrack(i).setPan(outputPan, false);
				} catch (NumberFormatException exception) {}
				return;
			} else if (event.getDocument() == strips[i].outputField.getDocument()) {
				int index = strips[i].presetList.getSelectedIndex();
				// When no valid effect slot is selected, the edit is dropped without any message,
				// unlike the dialog path.
				if (index < 0 || index >= project.getTrack(i).effects.size()) {
					return;
				}
				try {
					// The text is divided by 100 and then clamped to the range 0 to 1. For
					// example, "75" becomes 0.75 and "-5" becomes 0. The result goes to setDry on
					// the strip and on the slot.
					float volume = Math.min(1.0f,
						Math.max(Float.parseFloat(strips[i].outputField.getText()) / 100.0f, 0.0f));
					strips[i].setDry(volume, false);
					((DryAdjustable) project.getTrack(i).effects.get(index)).setDry(volume, false);
				} catch (NumberFormatException exception) {}
				return;
			} else if (event.getDocument() == strips[i].gainField.getDocument()) {
				// This uses the same slot check as the output field, and an edit without a valid
				// slot is dropped.
				int index = strips[i].presetList.getSelectedIndex();
				if (index < 0 || index >= project.getTrack(i).effects.size()) {
					return;
				}
				try {
					// Gain text is scaled and clamped the same way as output, to 0..1, and goes to
					// the effect slot's wet level (setWet).
					float pan = Math.min(1.0f,
						Math.max(Float.parseFloat(strips[i].gainField.getText()) / 100.0f, 0.0f));
					strips[i].setWet(pan, false);
					((WetAdjustable) project.getTrack(i).effects.get(index)).setWet(pan, false);
				} catch (NumberFormatException exception) {}
				return;
			}
		}
	}
	
	/**
	 * Action events from a strip's fields open the matching dialog for that strip.
	 */
	@Override
	public final void actionPerformed (ActionEvent event)
	{
		// The branches repeat mouseClicked's matching, so Enter in one of the four fields opens
		// the same dialog as a double-click on that field.
		for (int i = 0; i < Layout.trackCount; i++) {
			if (event.getSource() == strips[i].dryField ||
				event.getSource() == strips[i].dryLabel ||
				event.getSource() == strips[i].dryUnitLabel)
			{
				showVolumeDialog(i, null);
				return;
			} else if (
				event.getSource() == strips[i].wetField ||
				event.getSource() == strips[i].wetLabel ||
				event.getSource() == strips[i].wetStatusLabel)
			{
				showPanDialog(i, null);
				return;
			} else if (
				event.getSource() == strips[i].outputField ||
				event.getSource() == strips[i].outputLabel ||
				event.getSource() == strips[i].outputUnitLabel)
			{
				showEffectMixDialog(i);
				return;
			} else if (
				event.getSource() == strips[i].gainField ||
				event.getSource() == strips[i].gainLabel ||
				event.getSource() == strips[i].gainUnitLabel)
			{
				showProcessorMixDialog(i);
				return;
			}
		}
	}
	
	/**
	 * Each strip's meter is updated from the shared progress value and its own track index.
	 */
	public final void updateMeters (double newProgress)
	{
		for (int i = 0; i < Layout.trackCount; i++) {
			// The last argument is true only when the strip has phaseInverted set and the project
			// has useThreads set.
			strips[i].stateHolder.updateLevels(newProgress, project, i,
				strips[i].phaseInverted && project.useThreads);
		}
	}
	
	/**
	 * Each strip's phase toggle is re-enabled and its level display is reset.
	 */
	public final void enableStrips()
	{
		for (int i = 0; i < Layout.trackCount; i++) {
			strips[i].phaseToggle.setEnabled(true);
			strips[i].stateHolder.resetLevels();
		}
		return;
	}
	
	/**
	 * Each strip's clearState is called in turn, with no change to the tracks.
	 */
	public final void updateStrips()
	{
		for (int i = 0; i < Layout.trackCount; i++) {
			strips[i].clearState();
		}
	}
}
