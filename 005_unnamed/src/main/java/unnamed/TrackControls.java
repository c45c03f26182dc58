package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * The controls of the wave view's track (track 0 of its player): gain (dB, slider in tenths),
 * track pan (-1..1), channel mode (both, left, right), the envelope toggles, the output device,
 * the effect chain with its buttons, and the volume (dry) and pan (wet) level of the selected
 * effect (0..1). ParameterPanel checks and commits typed values; AudioEditorWindow handles the
 * buttons. Saved with the view and in undo steps (the committed values, channel mode and output).
 */
public final class TrackControls extends JPanel implements ReleasablePersistable
{
	public JTextField gainField;
	public JSlider gainSlider;
	public JTextField trackPanField;
	public JSlider trackPanSlider;
	public JTextField volumeField;
	public JSlider volumeSlider;
	public JLabel dryLabel;
	public JTextField panField;
	public JSlider panSlider;
	public JLabel wetLabel;

	/**
	 * The last committed values; ParameterPanel compares typed text with them.
	 */
	public float lastGain;
	public float lastTrackPan;
	public float lastVolume;
	public float lastPan;

	public JLabel bothChannelsLabel;
	public JLabel leftChannelLabel;
	public JLabel rightChannelLabel;
	private JRadioButton bothChannelsButton;
	private JRadioButton leftChannelButton;
	private byte channelMode;
	private JRadioButton rightChannelButton;

	public IndicatorButton envelopeOneButton;
	public IndicatorButton envelopeTwoButton;
	public IndicatorButton envelopeThreeButton;
	public IndicatorButton envelopeFourButton;

	public JButton outputButton;
	private int outputIndex;

	public EffectList effectList;
	public JButton editEffectButton;
	private JButton removeEffectButton;
	private JButton moveUpButton;
	private JButton moveDownButton;

	public LevelMeterPanel meter;

	private TrackPlayer project;
	private int rows;

	public TrackControls(ProjectListener listener, TrackPlayer project)
	{
		super(new GridBagLayout());
		this.project = project;

		gainField = new JTextField(5);
		gainSlider = new JSlider(-400, 400, 0);
		addRow(new JLabel(Messages.lookupPath("Gain (dB)")), gainField, gainSlider, null);
		trackPanField = new JTextField(5);
		trackPanSlider = new JSlider(-100, 100, 0);
		addRow(new JLabel(Messages.lookupPath("Pan (%)")), trackPanField, trackPanSlider, null);

		bothChannelsButton = new JRadioButton();
		leftChannelButton = new JRadioButton();
		rightChannelButton = new JRadioButton();
		ButtonGroup group = new ButtonGroup();
		group.add(bothChannelsButton);
		group.add(leftChannelButton);
		group.add(rightChannelButton);
		bothChannelsLabel = new JLabel(Messages.lookupPath("Both"));
		leftChannelLabel = new JLabel(Messages.lookupPath("Left"));
		rightChannelLabel = new JLabel(Messages.lookupPath("Right"));
		JPanel channels = new JPanel();
		channels.add(bothChannelsButton);
		channels.add(bothChannelsLabel);
		channels.add(leftChannelButton);
		channels.add(leftChannelLabel);
		channels.add(rightChannelButton);
		channels.add(rightChannelLabel);
		addRow(new JLabel(Messages.lookupPath("Channels")), channels, null, null);

		envelopeOneButton = new IndicatorButton(Messages.lookupPath("Volume envelope"));
		envelopeTwoButton = new IndicatorButton(Messages.lookupPath("Pan envelope"));
		outputButton = new JButton(Messages.lookupPath("Output..."));
		addRow(envelopeOneButton, envelopeTwoButton, outputButton, null);

		effectList = new EffectList();
		editEffectButton = new JButton(Messages.lookupPath("Edit"));
		removeEffectButton = new JButton(Messages.lookupPath("Remove"));
		moveUpButton = new JButton(Messages.lookupPath("Up"));
		moveDownButton = new JButton(Messages.lookupPath("Down"));
		JPanel effectButtons = new JPanel();
		effectButtons.add(editEffectButton);
		effectButtons.add(removeEffectButton);
		effectButtons.add(moveUpButton);
		effectButtons.add(moveDownButton);
		addRow(new JLabel(Messages.lookupPath("Effects")), new JScrollPane(effectList), null, null);
		addRow(null, effectButtons, null, null);

		volumeField = new JTextField(5);
		volumeSlider = new JSlider(0, 100, 100);
		dryLabel = new JLabel(Messages.lookupPath("Dry (%)"));
		addRow(dryLabel, volumeField, volumeSlider, null);
		panField = new JTextField(5);
		panSlider = new JSlider(0, 100, 100);
		wetLabel = new JLabel(Messages.lookupPath("Wet (%)"));
		addRow(wetLabel, panField, panSlider, null);
		envelopeThreeButton = new IndicatorButton(Messages.lookupPath("Dry envelope"));
		envelopeFourButton = new IndicatorButton(Messages.lookupPath("Wet envelope"));
		addRow(envelopeThreeButton, envelopeFourButton, null, null);

		meter = new LevelMeterPanel();
		addRow(null, meter, null, null);

		setGain(0.0F, false);
		setTrackPan(0.0F, false);
		setVolume(1.0F, false);
		setPan(1.0F, false);
		lastVolume = 1.0F;
		lastPan = 1.0F;
		setChannelMode((byte) 0);
		effectList.setEffects(null, 0);
		setMixEnabled(false);
	}

	private void addRow(JComponent first, JComponent second, JComponent third, JComponent fourth)
	{
		JComponent[] cells = {first, second, third, fourth};
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows++;
		c.insets = new Insets(2, 3, 2, 3);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		int last = 0;
		for (int i = 0; i < cells.length; i++)
			if (cells[i] != null)
				last = i;
		for (int i = 0; i <= last; i++)
		{
			if (cells[i] == null)
				continue;
			c.gridx = i;
			c.gridwidth = i == last ? GridBagConstraints.REMAINDER : 1;
			c.weightx = i == last ? 1.0 : 0.0;
			add(cells[i], c);
		}
	}

	/**
	 * The volume and pan (dry and wet) controls stay off until an effect with a mix is selected.
	 */
	private void setMixEnabled(boolean enabled)
	{
		volumeField.setEnabled(enabled);
		volumeSlider.setEnabled(enabled);
		dryLabel.setEnabled(enabled);
		panField.setEnabled(enabled);
		panSlider.setEnabled(enabled);
		wetLabel.setEnabled(enabled);
		envelopeThreeButton.setEnabled(enabled);
		envelopeFourButton.setEnabled(enabled);
	}

	/**
	 * ParameterPanel commits a field when Enter is pressed in it.
	 */
	public final void setPanel(ParameterPanel panel)
	{
		gainField.addActionListener(panel);
		trackPanField.addActionListener(panel);
		volumeField.addActionListener(panel);
		panField.addActionListener(panel);
	}

	/**
	 * The window handles every button.
	 */
	public final void addListener(ActionListener listener)
	{
		bothChannelsButton.addActionListener(listener);
		leftChannelButton.addActionListener(listener);
		rightChannelButton.addActionListener(listener);
		envelopeOneButton.addActionListener(listener);
		envelopeTwoButton.addActionListener(listener);
		envelopeThreeButton.addActionListener(listener);
		envelopeFourButton.addActionListener(listener);
		outputButton.addActionListener(listener);
		editEffectButton.addActionListener(listener);
		removeEffectButton.addActionListener(listener);
		moveUpButton.addActionListener(listener);
		moveDownButton.addActionListener(listener);
	}

	/**
	 * Shows value in the field and the slider. live is set while the user drags the slider: the
	 * value then also goes to the track at once (committed later, as typed values are).
	 */
	public final void setGain(float value, boolean live)
	{
		show(gainField, gainSlider, Float.toString(Math.round(value * 10.0F) / 10.0F), Math.round(value * 10.0F));
		if (live && project != null)
			project.getTrack(0).setGain(value, false);
	}

	public final void setTrackPan(float value, boolean live)
	{
		show(trackPanField, trackPanSlider, Integer.toString(Math.round(value * 100.0F)), Math.round(value * 100.0F));
		if (live && project != null)
			project.getTrack(0).setPan(value, false);
	}

	public final void setVolume(float value, boolean live)
	{
		show(volumeField, volumeSlider, Integer.toString(Math.round(value * 100.0F)), Math.round(value * 100.0F));
		EffectSlot slot;
		if (live && (slot = selectedSlot()) != null)
			slot.setDry(value, false);
	}

	public final void setPan(float value, boolean live)
	{
		show(panField, panSlider, Integer.toString(Math.round(value * 100.0F)), Math.round(value * 100.0F));
		EffectSlot slot;
		if (live && (slot = selectedSlot()) != null)
			slot.setWet(value, false);
	}

	/**
	 * Text and slider are only written when they differ, so a field being typed in or a slider
	 * being dragged is not disturbed by its own echo.
	 */
	private static void show(JTextField field, JSlider slider, String text, int ticks)
	{
		if (!field.hasFocus() && !text.equals(field.getText()))
			field.setText(text);
		if (slider.getValue() != ticks && !slider.getValueIsAdjusting())
			slider.setValue(ticks);
	}

	private EffectSlot selectedSlot()
	{
		int index = effectList.getSelectedIndex();
		if (project == null || index < 0 || index >= project.getTrack(0).effects.size())
			return null;
		return (EffectSlot) project.getTrack(0).effects.get(index);
	}

	public final void setEffects(Vector effects, int selected)
	{
		effectList.setEffects(effects, selected);
		setMixEnabled(effectList.getSelectedIndex() >= 0 && selectedSlot() != null && selectedSlot().getEffect().allowsDryWetMix());
	}

	public final EffectList getEffectList() { return effectList; }
	public final JButton getRemoveEffectButton() { return removeEffectButton; }
	public final JButton getMoveUpButton() { return moveUpButton; }
	public final JButton getMoveDownButton() { return moveDownButton; }
	public final IndicatorButton getEnvelopeOneToggle() { return envelopeOneButton; }
	public final IndicatorButton getEnvelopeTwoToggle() { return envelopeTwoButton; }
	public final IndicatorButton getEnvelopeThreeToggle() { return envelopeThreeButton; }
	public final IndicatorButton getEnvelopeFourToggle() { return envelopeFourButton; }
	public final JRadioButton getBothChannelsButton() { return bothChannelsButton; }
	public final JRadioButton getLeftChannelButton() { return leftChannelButton; }
	public final JRadioButton getRightChannelButton() { return rightChannelButton; }

	/**
	 * 0 both channels, 1 left, 2 right: the mode last set through setChannelMode.
	 */
	public final byte getChannelMode()
	{
		// The mode last set, not the buttons: a clicked button is selected before its handler
		// asks for the old mode.
		return channelMode;
	}

	public final void setChannelMode(byte mode)
	{
		channelMode = mode;
		bothChannelsButton.setSelected(mode != 1 && mode != 2);
		leftChannelButton.setSelected(mode == 1);
		rightChannelButton.setSelected(mode == 2);
	}

	/**
	 * The chosen output device, counted from 1 (0: none chosen yet).
	 */
	public final void setOutputIndex(int index)
	{
		outputIndex = index;
	}

	@Override
	public final boolean writeTo(WriteInterface wi)
	{
		try
		{
			wi.writeFloat(lastGain);
			wi.writeFloat(lastTrackPan);
			wi.writeFloat(lastVolume);
			wi.writeFloat(lastPan);
			wi.writeByte(getChannelMode());
			wi.writeInt(outputIndex);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("TrackControls.writeTo: " + e);
			return false;
		}
	}

	@Override
	public final boolean readFrom(ReadInterface ri)
	{
		try
		{
			lastGain = ri.readFloat();
			lastTrackPan = ri.readFloat();
			lastVolume = ri.readFloat();
			lastPan = ri.readFloat();
			setChannelMode(ri.readByte());
			outputIndex = ri.readInt();
		}
		catch (IOException e)
		{
			System.out.println("TrackControls.readFrom: " + e);
			return false;
		}
		setGain(lastGain, false);
		setTrackPan(lastTrackPan, false);
		setVolume(lastVolume, false);
		setPan(lastPan, false);
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
