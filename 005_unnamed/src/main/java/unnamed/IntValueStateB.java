package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo of moving a session track up: the track at the index it moved to goes back down, in the
 * timeline, the strips and the session, without a new undo entry.
 */
final class IntValueStateB implements ReleasablePersistable
{
  private EditorFrame owner;
  private int track;

  public IntValueStateB(EditorFrame owner, int track)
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
      System.out.println("IntValueStateB.writeTo: " + e);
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
      System.out.println("IntValueStateB.readFrom: " + e);
      return false;
    }
    if (owner.timeline.moveTrackRight(track))
    {
      owner.tracks.moveStripDown(track);
      owner.session.moveTrackDown(track);
    }
    return true;
  }

  public final boolean release()
  {
    return true;
  }
}
