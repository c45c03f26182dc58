package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Undo record of a group of objects taken together, in the order they were added: objects that
 * persist themselves (ReleasablePersistable) write and read their own state; for a clip (TrackClip) its
 * file and mute state are kept and put back.
 */
final class TrackSnapshot implements ReleasablePersistable
{
  private Vector items = new Vector(0);

  public TrackSnapshot()
  {
  }

  public final void add(Object item)
  {
    items.add(item);
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      for (int i = 0; i < items.size(); i++)
      {
        Object item = items.get(i);
        if (item instanceof ReleasablePersistable)
        {
          if (!((ReleasablePersistable) item).writeTo(wi))
            return false;
        }
        else if (item instanceof TrackClip)
        {
          TrackClip clip = (TrackClip) item;
          wi.writeString(clip.getFile() == null ? "" : clip.getFile().getPath());
          wi.writeBoolean(clip.isMuted());
        }
      }
      return true;
    }
    catch (IOException e)
    {
      System.out.println("TrackSnapshot.writeTo: " + e);
      return false;
    }
  }

  public final boolean readFrom(ReadInterface ri)
  {
    try
    {
      for (int i = 0; i < items.size(); i++)
      {
        Object item = items.get(i);
        if (item instanceof ReleasablePersistable)
        {
          if (!((ReleasablePersistable) item).readFrom(ri))
            return false;
        }
        else if (item instanceof TrackClip)
        {
          TrackClip clip = (TrackClip) item;
          String path = ri.readString();
          boolean muted = ri.readBoolean();
          if (path.length() > 0 && (clip.getFile() == null || !path.equals(clip.getFile().getPath())))
            clip.setFile(new File(path));
          clip.setMuted(muted);
        }
      }
      return true;
    }
    catch (IOException e)
    {
      System.out.println("TrackSnapshot.readFrom: " + e);
      return false;
    }
    catch (ClassNotFoundException e)
    {
      System.out.println("TrackSnapshot.readFrom: " + e);
      return false;
    }
  }

  public final boolean release()
  {
    return true;
  }
}
