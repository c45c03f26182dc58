package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo of inserting a clip into a session lane: the clip at the stored index leaves the lane and
 * its player leaves the lane's track.
 */
final class UndoAction implements ReleasablePersistable
{
  private TimelinePane pane;
  private int index;

  public UndoAction(TimelinePane pane, int index)
  {
    this.pane = pane;
    this.index = index;
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      wi.writeInt(index);
      return true;
    }
    catch (IOException e)
    {
      System.out.println("UndoAction.writeTo: " + e);
      return false;
    }
  }

  public final boolean readFrom(ReadInterface ri)
  {
    try
    {
      index = ri.readInt();
    }
    catch (IOException e)
    {
      System.out.println("UndoAction.readFrom: " + e);
      return false;
    }
    if (index < 0 || index >= pane.tracks.size())
      return false;
    TrackClip clip = pane.getTrack(index);
    pane.trackState.removePlayer(clip.getPlayer());
    pane.removeTrack(clip);
    if (TimelinePane.projectListener != null)
      TimelinePane.projectListener.updateTimes();
    return true;
  }

  public final boolean release()
  {
    return true;
  }
}
