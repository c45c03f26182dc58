package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo record of an effect position: a row (track) and column (index in the track's effects). read
 * restores both; subclasses then undo their change there.
 */
public class Command implements ReleasablePersistable
{
  public int row;
  public int column;

  public Command(int row, int column)
  {
    this.row = row;
    this.column = column;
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
      System.out.println("Command.writeTo: " + e);
      return false;
    }
    return true;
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
      System.out.println("Command.read: " + e);
      return false;
    }
    return true;
  }

  public boolean release()
  {
    return true;
  }
}
