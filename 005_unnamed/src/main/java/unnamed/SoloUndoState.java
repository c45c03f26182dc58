package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Undo of a solo toggle: the strip, the timeline (which silences the other tracks) and the menu
 * item get the stored solo state back.
 */
final class SoloUndoState implements ReleasablePersistable
{
  private EditorFrame owner;
  private int track;

  public SoloUndoState(EditorFrame owner, int track)
  {
    this.owner = owner;
    this.track = track;
  }

  public final boolean writeTo(WriteInterface wi)
  {
    try
    {
      wi.writeInt(track);
      wi.writeBoolean(owner.tracks.getStrip(track).soloEnabled);
      return true;
    }
    catch (IOException e)
    {
      System.out.println("SoloUndoState.writeTo: " + e);
      return false;
    }
  }

  public final boolean readFrom(ReadInterface ri)
  {
    boolean solo;
    try
    {
      track = ri.readInt();
      solo = ri.readBoolean();
    }
    catch (IOException e)
    {
      System.out.println("SoloUndoState.readFrom: " + e);
      return false;
    }
    if (owner.tracks.getStrip(track).soloEnabled != solo)
      owner.tracks.getStrip(track).toggleSolo();
    owner.timeline.setTrackSoloed(track, solo);
    owner.toolbar.soloItem.setState(solo);
    return true;
  }

  public final boolean release()
  {
    return true;
  }
}
