package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo of moving an effect up in a track's chain: the effect at the index it moved to goes back
 * down.
 */
final class MoveEffectUpCommand implements ReleasablePersistable
{
  private EditorFrame owner;
  private int track;
  private int index;

  public MoveEffectUpCommand(EditorFrame owner, int track, int index)
  {
    this.owner = owner;
    this.track = track;
    this.index = index;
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
      System.out.println("MoveEffectUpCommand.writeTo: " + e);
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
      System.out.println("MoveEffectUpCommand.readFrom: " + e);
      return false;
    }
    owner.moveEffectDown(track, index);
    return true;
  }

  public final boolean release()
  {
    return true;
  }
}
