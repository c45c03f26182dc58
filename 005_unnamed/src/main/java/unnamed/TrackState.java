package unnamed;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

/**
 * One track of the engine: its players (audio clips and MIDI), its effect chain, gain and pan
 * with their envelopes, the recording target and input choice, and the meter peaks collected
 * while mixing. The static buffers are shared scratch space of the engine, sized by TrackPlayer.
 */
public final class TrackState implements ReleasablePersistable, GainAdjustable, PanAdjustable
{
	static ByteArrayHolder sharedInput, sharedOutput;
	static IntArrayHolder sharedMix, sharedSide;
	static EventWindow sharedEvents;

	public Vector events; // Player: AudioStream clips and MidiPlayer documents
	public Vector effects; // EffectSlot, applied in order
	public AudioStream stream; // the recording target, or null
	public int slot; // the input slot this track records from, set by start2
	public TrackListModel inputSelection;
	public float gainDb, pan; // gain in dB; pan from -1 (left) to 1 (right)
	public EnvelopeData gainEnvelope, panEnvelope;
	public Vector peaks; // PeakEvent, oldest first
	public boolean muted, soloed, armed, looped, playbackEnabled; // the views' track switches; the players carry their effect
	private float peakLeft, peakRight; // the peak last taken by seek

	public TrackState()
	{
		events = new Vector(0);
		effects = new Vector(0);
		inputSelection = new TrackListModel();
		peaks = new Vector(0);
		reset();
	}

	/**
	 * Empties the track: no players, effects or recording target, 0 dB, centred, flat envelopes,
	 * all switches off. The input choice is kept.
	 */
	public final void reset()
	{
		events.removeAllElements();
		effects.removeAllElements();
		stream = null;
		slot = 0;
		gainDb = 0;
		pan = 0;
		gainEnvelope = new EnvelopeData();
		panEnvelope = new EnvelopeData();
		peaks.removeAllElements();
		peakLeft = 0;
		peakRight = 0;
		muted = false;
		soloed = false;
		armed = false;
		looped = false;
		playbackEnabled = false;
	}

	/**
	 * Sums the audio clips for the window mix.scale .. mix.scale + mix.offset into mix, then runs
	 * the effects that need no side chain (TrackPlayer applies the side-chain ones). mix.visible
	 * tells whether any clip sounded. With autoStop (unlicensed), nothing sounds past 30 s.
	 * Returns false when a clip cannot be read.
	 */
	public final boolean render(final IntArrayHolder mix, final IntArrayHolder side, final boolean loop, final AudioFormat format, final boolean autoStop)
	{
		mix.visible = false;
		if (autoStop && mix.scale >= 30.0) return true;
		sharedMix.scale = mix.scale;
		sharedMix.offset = mix.offset;
		final int count = Math.min(mix.size, sharedMix.size);
		for (int i = 0; i < events.size(); i++)
		{
			if (!(events.get(i) instanceof AudioStream)) continue;
			if (!((AudioStream)events.get(i)).readSpeedSamples(sharedMix, loop, 1.0f, 1.0f)) return false;
			if (!sharedMix.visible) continue;
			if (!mix.visible)
			{
				System.arraycopy(sharedMix.data, 0, mix.data, 0, count);
				Arrays.fill(mix.data, count, mix.size, 0);
				mix.visible = true;
			}
			else
			{
				for (int s = 0; s < count; s++)
					mix.data[s] = (int)Math.max(Math.min((long)mix.data[s] + sharedMix.data[s], Integer.MAX_VALUE), Integer.MIN_VALUE);
			}
		}
		if (!mix.visible) return true;
		for (int e = 0; e < effects.size(); e++)
		{
			final EffectSlot effect = (EffectSlot)effects.get(e);
			if (effect.getEffect().allowsSideChaining() || effect.isMuted()) continue;
			// A start or end of -1 means the effect has no range there.
			if (effect.getStartTime() >= 0.0 && mix.scale + mix.offset < effect.getStartTime()) continue;
			if (effect.getEndTime() >= 0.0 && mix.scale > effect.getEndTime()) continue;
			effect.getEffect().apply(mix.data, side.data, format.getChannels(), format.getSampleRate(), mix.scale,
					effect.getDry(), effect.getWet(), effect.getGainEnvelope(), effect.getPitchEnvelope(),
					Math.max(effect.getStartTime(), 0.0), effect.getEndTime() < 0.0 ? Double.POSITIVE_INFINITY : effect.getEndTime());
		}
		return true;
	}

	/**
	 * Appends recorded input to the recording target, in the input's channel mode.
	 */
	public final boolean record(final ByteArrayHolder input, final int length)
	{
		return stream.writeBuffer(input, length, inputSelection.mode);
	}

	/**
	 * Takes the oldest peak at or before time, for getGain and getPan. Returns false when there
	 * is none.
	 */
	public final boolean seek(final double time)
	{
		if (peaks.isEmpty()) return false;
		final PeakEvent peak = (PeakEvent)peaks.get(0);
		if (peak.time > time) return false;
		peaks.remove(0);
		peakLeft = peak.left;
		peakRight = peak.right;
		return true;
	}

	/**
	 * The left level of the peak last taken by seek.
	 */
	public final float getPeakLeft()
	{
		return peakLeft;
	}

	/**
	 * The right level of the peak last taken by seek.
	 */
	public final float getPeakRight()
	{
		return peakRight;
	}

	public final void setGain(final float value, final boolean liveUpdate)
	{
		gainDb = value;
	}

	public final void setPan(final float value, final boolean liveUpdate)
	{
		pan = value;
	}

	public final void addPeak(final PeakEvent peak)
	{
		peaks.add(peak);
	}

	/**
	 * The end of the last player in seconds, or 0 without players.
	 */
	public final double getPlaybackEnd()
	{
		double end = 0;
		for (int i = 0; i < events.size(); i++) end = Math.max(end, ((Player)events.get(i)).getPlaybackEnd());
		return end;
	}

	/**
	 * Adds a player (a clip or a MIDI document); removePlayer takes it out again.
	 */
	public final void addPlayer(final Player player)
	{
		events.add(player);
	}

	public final void removePlayer(final Player player)
	{
		events.remove(player);
	}

	public final Player getEvent(final int index)
	{
		return (Player)events.get(index);
	}

	/**
	 * Removes the player at index.
	 */
	public final void setOffset(final int index)
	{
		events.remove(index);
	}

	public final void setEffect(final EffectSlot effect)
	{
		effects.add(effect);
	}

	public final Vector getEffects()
	{
		return effects;
	}

	/**
	 * Before playback or a mixdown: every player and effect starts from its beginning.
	 */
	public final void rewindTrack()
	{
		for (int i = 0; i < events.size(); i++) ((Player)events.get(i)).play();
		for (int i = 0; i < effects.size(); i++) ((EffectSlot)effects.get(i)).startPlay();
	}

	/**
	 * After playback: the effects are told, and the meter peaks are dropped.
	 */
	public final void endPlayback()
	{
		for (int i = 0; i < effects.size(); i++) ((EffectSlot)effects.get(i)).stopPlay();
		peaks.removeAllElements();
		peakLeft = 0;
		peakRight = 0;
	}

	/**
	 * Closes every player. Returns false if one fails to close.
	 */
	public final boolean closeTrack()
	{
		try
		{
			for (int i = 0; i < events.size(); i++) ((Player)events.get(i)).close();
		}
		catch (final Exception ex)
		{
			System.out.println("TrackState.closeTrack: " + ex);
			return false;
		}
		return true;
	}

	/**
	 * Writes gain, pan, the mute, solo and arm switches, both envelopes, the input choice and the
	 * effects; readFrom reads them in this order. Players are saved by the views.
	 */
	@Override
	public final boolean writeTo(final WriteInterface wi)
	{
		try
		{
			wi.writeFloat(gainDb);
			wi.writeFloat(pan);
			wi.writeBoolean(muted); wi.writeBoolean(soloed); wi.writeBoolean(armed);
		}
		catch (final IOException ex)
		{
			System.out.println("TrackState.writeTo: " + ex);
			return false;
		}
		return gainEnvelope.writeTo(wi) && panEnvelope.writeTo(wi) && inputSelection.writeTo(wi) && writeEffects(wi);
	}

	@Override
	public final boolean readFrom(final ReadInterface ri)
	{
		try
		{
			gainDb = ri.readFloat();
			pan = ri.readFloat();
			muted = ri.readBoolean(); soloed = ri.readBoolean(); armed = ri.readBoolean();
		}
		catch (final IOException ex)
		{
			System.out.println("TrackState.readFrom: " + ex);
			return false;
		}
		return gainEnvelope.readFrom(ri) && panEnvelope.readFrom(ri) && inputSelection.readFrom(ri) && readEffects(ri);
	}

	/**
	 * The effects the way MainFrame.saveChain writes a chain: the count, then for each effect its
	 * lowercased canonical class name followed by the slot's own state.
	 */
	private boolean writeEffects(final WriteInterface wi)
	{
		try
		{
			wi.writeInt(effects.size());
			for (int i = 0; i < effects.size(); i++)
			{
				final EffectSlot effect = (EffectSlot)effects.get(i);
				wi.writeString(((Object)effect.getEffect()).getClass().getCanonicalName().toLowerCase());
				if (!effect.writeState(wi)) return false;
			}
		}
		catch (final IOException ex)
		{
			System.out.println("TrackState.writeTo: " + ex);
			return false;
		}
		return true;
	}

	/**
	 * Reads what writeEffects wrote, building each slot as MainFrame.loadChain does, and replaces
	 * the effects with them (undo entries read a track again, so nothing is appended). A slot that
	 * already holds the same plug-in at that index reads its state in place, so the views and undo
	 * entries keep their slots. An effect with no registered plug-in fails the read: its state
	 * cannot be stepped over.
	 */
	private boolean readEffects(final ReadInterface ri)
	{
		final Vector loaded = new Vector(0);
		try
		{
			final int count = ri.readInt();
			for (int i = 0; i < count; i++)
			{
				final String effectName = ri.readString();
				EffectDescriptor descriptor = null;
				for (int j = 0; j < MidiProject.history.size() && descriptor == null; j++)
					if (effectName.equals(((EffectDescriptor)MidiProject.history.get(j)).effectConstructor.getDeclaringClass().getCanonicalName().toLowerCase()))
						descriptor = (EffectDescriptor)MidiProject.history.get(j);
				if (descriptor == null)
				{
					System.out.println("TrackState.readFrom: no plug-in for " + effectName);
					return false;
				}
				final EffectSlot slot = i < effects.size() && ((EffectSlot)effects.get(i)).getDescriptor() == descriptor ? (EffectSlot)effects.get(i)
						: new EffectSlot((EffectInterface)descriptor.effectConstructor.newInstance((Object[]) null), descriptor);
				if (!slot.readState(ri)) return false;
				loaded.add(slot);
			}
		}
		catch (final IOException | ReflectiveOperationException ex)
		{
			System.out.println("TrackState.readFrom: " + ex);
			return false;
		}
		effects.removeAllElements();
		effects.addAll(loaded);
		return true;
	}

	@Override
	public final boolean release()
	{
		return true;
	}
}
