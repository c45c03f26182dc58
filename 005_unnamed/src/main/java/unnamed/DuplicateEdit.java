package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

/**
 * Undo record of repeating a clip: the copies leave the lane and their players leave the lane's
 * track.
 */
final class DuplicateEdit implements ReleasablePersistable
{
  public TrackClip[] clips;
  private TimelinePane pane;

  public DuplicateEdit(TimelinePane pane)
  {
    this.pane = pane;
  }

  public final boolean writeTo(WriteInterface wi)
  {
    return true;
  }

  public final boolean readFrom(ReadInterface ri)
  {
    for (int i = 0; i < clips.length; i++)
    {
      if (clips[i] == null)
        continue;
      pane.trackState.removePlayer(clips[i].getPlayer());
      pane.removeTrack(clips[i]);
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
