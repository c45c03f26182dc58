package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo record of one effect slot at a row (track) and column (index in the track's effects). It
 * stores the slot's state; read restores row, column and the slot, and subclasses then put the
 * slot back where it belongs.
 */
public class IndexedCommand implements ReleasablePersistable
{
  public int row;
  public int column;
  public EffectSlot slot;

  public IndexedCommand(int row, int column, EffectSlot slot)
  {
    this.row = row;
    this.column = column;
    this.slot = slot;
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      wi.writeInt(row);
      wi.writeInt(column);
    }
    catch (IOException e)
    {
      System.out.println("IndexedCommand.writeTo: " + e);
      return false;
    }
    return slot.writeState(wi);
  }

  public final boolean readFrom(ReadInterface ri)
  {
    return read(ri);
  }

  public boolean read(ReadInterface ri)
  {
    try
    {
      row = ri.readInt();
      column = ri.readInt();
    }
    catch (IOException e)
    {
      System.out.println("IndexedCommand.read: " + e);
      return false;
    }
    return slot.readState(ri);
  }

  public boolean release()
  {
    return true;
  }
}
