package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo record of cutting a range out of a clip of one lane. With undo false the clip gets its
 * start (getStartTime) and length (getGain) back; with undo true the clip was made by the cut and
 * leaves the lane.
 */
final class ClipEdit implements ReleasablePersistable
{
  public TrackClip clip;
  public boolean undo;
  public double start;
  public double end;
  private TimelinePane pane;

  public ClipEdit(TimelinePane pane)
  {
    this.pane = pane;
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      wi.writeBoolean(undo);
      wi.writeDouble(start);
      wi.writeDouble(end);
      return true;
    }
    catch (IOException e)
    {
      System.out.println("ClipEdit.writeTo: " + e);
      return false;
    }
  }

  public final boolean readFrom(ReadInterface ri)
  {
    try
    {
      undo = ri.readBoolean();
      start = ri.readDouble();
      end = ri.readDouble();
    }
    catch (IOException e)
    {
      System.out.println("ClipEdit.readFrom: " + e);
      return false;
    }
    if (undo)
    {
      pane.trackState.removePlayer(clip.getPlayer());
      pane.removeTrack(clip);
    }
    else
    {
      clip.setLength(start, false);
      clip.setTrimLength(end);
    }
    pane.getLayout().layoutContainer(pane);
    pane.layoutTracks();
    return true;
  }

  public final boolean release()
  {
    return true;
  }
}
