package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Undo record of a change to clip properties: each clip added gets its position (getZoom), mute
 * and solo state and its file back. A clip whose file changed is moved back to the old file, and
 * its player is swapped back in the track state set before the clip was added.
 */
final class EditAction implements ReleasablePersistable
{
  private Vector clips = new Vector(0);
  private Vector states = new Vector(0);
  private TrackState trackState;

  public EditAction()
  {
  }

  public final void setTrackState(TrackState trackState)
  {
    this.trackState = trackState;
  }

  public final void addClip(TrackClip clip)
  {
    clips.add(clip);
    states.add(trackState);
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      for (int i = 0; i < clips.size(); i++)
      {
        TrackClip clip = (TrackClip) clips.get(i);
        wi.writeDouble(clip.getClipStart());
        wi.writeBoolean(clip.isMuted());
        wi.writeBoolean(clip.isReversed());
        wi.writeString(clip.getPlayer() == null ? "" : clip.getPlayer().getTitle());
      }
      return true;
    }
    catch (IOException e)
    {
      System.out.println("EditAction.writeTo: " + e);
      return false;
    }
  }

  public final boolean readFrom(ReadInterface ri)
  {
    try
    {
      for (int i = 0; i < clips.size(); i++)
      {
        TrackClip clip = (TrackClip) clips.get(i);
        double zoom = ri.readDouble();
        boolean muted = ri.readBoolean();
        boolean solo = ri.readBoolean();
        String path = ri.readString();
        TrackState state = (TrackState) states.get(i);
        if (path.length() > 0 && clip.getPlayer() != null && !path.equals(clip.getPlayer().getTitle()))
        {
          Player old = clip.getPlayer();
          if (clip.moveFile(new File(old.getTitle()), new File(path)) && state != null)
          {
            state.addPlayer(clip.getPlayer());
            state.removePlayer(old);
          }
        }
        clip.setClipStart(zoom);
        clip.setMuted(muted);
        clip.setActive(solo);
        clip.reset();
        if (((Component) clip).getParent() != null)
        {
          ((Component) clip).getParent().validate();
          ((Component) clip).getParent().repaint();
        }
      }
      return true;
    }
    catch (IOException e)
    {
      System.out.println("EditAction.readFrom: " + e);
      return false;
    }
    catch (ClassNotFoundException e)
    {
      System.out.println("EditAction.readFrom: " + e);
      return false;
    }
  }

  public final boolean release()
  {
    return true;
  }
}
