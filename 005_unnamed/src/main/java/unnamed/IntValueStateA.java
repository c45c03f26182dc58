package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo of moving a session track down: the track at the index it moved to goes back up, in the
 * timeline, the strips and the session, without a new undo entry.
 */
final class IntValueStateA implements ReleasablePersistable
{
  private EditorFrame owner;
  private int track;

  public IntValueStateA(EditorFrame owner, int track)
  {
    this.owner = owner;
    this.track = track;
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      wi.writeInt(track);
      return true;
    }
    catch (IOException e)
    {
      System.out.println("IntValueStateA.writeTo: " + e);
      return false;
    }
  }

  public final boolean readFrom(ReadInterface ri)
  {
    try
    {
      track = ri.readInt();
    }
    catch (IOException e)
    {
      System.out.println("IntValueStateA.readFrom: " + e);
      return false;
    }
    if (owner.timeline.moveTrackLeft(track))
    {
      owner.tracks.moveStripUp(track);
      owner.session.moveTrackUp(track);
    }
    return true;
  }

  public final boolean release()
  {
    return true;
  }
}
