package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo of adding an effect to a session track: the effect at the index is removed, its editor
 * closed, and the lane shows the dry and wet envelopes it showed before.
 */
final class InsertNoteCommand implements ReleasablePersistable
{
  private EditorFrame owner;
  private int track;
  private int index;
  private EnvelopeData dry;
  private EnvelopeData wet;

  public InsertNoteCommand(EditorFrame owner, int track, int index, EnvelopeData dry, EnvelopeData wet)
  {
    this.owner = owner;
    this.track = track;
    this.index = index;
    this.dry = dry;
    this.wet = wet;
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      wi.writeInt(track);
      wi.writeInt(index);
      return true;
    }
    catch (IOException e)
    {
      System.out.println("InsertNoteCommand.writeTo: " + e);
      return false;
    }
  }

  public final boolean readFrom(ReadInterface ri)
  {
    try
    {
      track = ri.readInt();
      index = ri.readInt();
    }
    catch (IOException e)
    {
      System.out.println("InsertNoteCommand.readFrom: " + e);
      return false;
    }
    TrackState state = owner.session.getTrack(track);
    if (index < 0 || index >= state.effects.size())
      return false;
    owner.editTrackEffect(track, index, false);
    owner.trackView(track).redEnvelope.points = dry;
    owner.trackView(track).greenEnvelope.points = wet;
    owner.trackView(track).repaint();
    return true;
  }

  public final boolean release()
  {
    return true;
  }
}
