package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo record of clearing a session track: its volume, pan, mute, solo and arm state, the shown
 * envelope, its clips (kept as objects) and its effects (IndexedCommand per slot), put back by
 * readFrom.
 */
final class ProjectSettingsState implements ReleasablePersistable
{
  private EditorFrame owner;
  public int track;
  public float volume;
  public float pan;
  public boolean mute;
  public boolean solo;
  public boolean armed;
  public boolean showVolumeEnvelope;
  public boolean showPanEnvelope;
  public boolean showDryEnvelope;
  public boolean showWetEnvelope;
  public TrackClip[] waves;
  public IndexedCommand[] effects;
  public int selectedEffect;

  public ProjectSettingsState(EditorFrame owner)
  {
    this.owner = owner;
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      wi.writeInt(track);
      wi.writeFloat(volume);
      wi.writeFloat(pan);
      wi.writeBoolean(mute);
      wi.writeBoolean(solo);
      wi.writeBoolean(armed);
      wi.writeBoolean(showVolumeEnvelope);
      wi.writeBoolean(showPanEnvelope);
      wi.writeBoolean(showDryEnvelope);
      wi.writeBoolean(showWetEnvelope);
      wi.writeInt(selectedEffect);
    }
    catch (IOException e)
    {
      System.out.println("ProjectSettingsState.writeTo: " + e);
      return false;
    }
    for (int i = 0; i < effects.length; i++)
      if (!effects[i].writeTo(wi))
        return false;
    return true;
  }

  public final boolean readFrom(ReadInterface ri)
  {
    try
    {
      track = ri.readInt();
      volume = ri.readFloat();
      pan = ri.readFloat();
      mute = ri.readBoolean();
      solo = ri.readBoolean();
      armed = ri.readBoolean();
      showVolumeEnvelope = ri.readBoolean();
      showPanEnvelope = ri.readBoolean();
      showDryEnvelope = ri.readBoolean();
      showWetEnvelope = ri.readBoolean();
      selectedEffect = ri.readInt();
    }
    catch (IOException e)
    {
      System.out.println("ProjectSettingsState.readFrom: " + e);
      return false;
    }
    EffectPanel strip = owner.tracks.getStrip(track);
    TimelinePane view = owner.trackView(track);
    TrackState state = owner.session.getTrack(track);

    strip.setGain(volume, true);
    strip.savedDryLevel = volume;
    state.setGain(volume, false);
    strip.setPan(pan, true);
    strip.savedWetLevel = pan;
    state.setPan(pan, false);

    for (int i = 0; i < waves.length; i++)
    {
      view.addTrack(waves[i]);
      state.addPlayer(waves[i].getPlayer());
    }
    // The slots go back in index order, so each lands at its old index.
    for (int i = 0; i < effects.length; i++)
    {
      if (!effects[i].read(ri))
        return false;
      state.effects.insertElementAt(effects[i].slot, effects[i].column);
    }
    strip.setPresets(state.effects, selectedEffect);

    if (strip.muteEnabled != mute)
      strip.toggleMute();
    owner.timeline.setTrackMuted(track, mute);
    owner.toolbar.muteItem.setState(mute);
    if (strip.soloEnabled != solo)
      strip.toggleSolo();
    owner.timeline.setTrackSoloed(track, solo);
    owner.toolbar.soloItem.setState(solo);
    if (strip.phaseInverted != armed)
      strip.togglePhase();
    state.armed = armed;
    owner.toolbar.armItem.setState(armed);

    if (showVolumeEnvelope)
      owner.toggleVolumeEnvelope(track);
    else if (showPanEnvelope)
      owner.togglePanEnvelope(track);
    else if (showDryEnvelope)
      owner.toggleDryEnvelope(track);
    else if (showWetEnvelope)
      owner.toggleWetEnvelope(track);
    return true;
  }

  public final boolean release()
  {
    return true;
  }
}
