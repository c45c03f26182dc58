/*
 * Saves and restores a clip's start value and a pair of track row indices. Both writeTo and
 * readFrom use the order double, int, int, so the two must change together. On read, the clip gets
 * its start value. If the indices differ, the clip and its player move from the targetIndex row to
 * the sourceIndex row, and every row is then revalidated and repainted. settings must be set
 * before readFrom runs, and release clears it.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

public final class PageSettingsRecord
  implements ReleasablePersistable
{
  @Override
  public final boolean writeTo(WriteInterface writer)
  {
    try
    {
      writer.writeDouble(this.scale);

      writer.writeInt(this.sourceIndex);

      writer.writeInt(this.targetIndex);

      return true;
    }
    catch (IOException exception) {
      // An IOException is printed with a decoded prefix and reported as false rather than thrown.
      String message = new StringDecoder(new long[]{-7184571936191775636L, 958733020511828212L, -6985210373894327953L, 1089029725210104528L, -8960104793134490574L, 8019307374365471286L, -3632656248139559316L, 6286709402287426571L}).toString() + exception;

      System.out.println(message); }
    return false;
  }

  @Override
  public final boolean readFrom(ReadInterface reader) {
    try {
      this.scale = reader.readDouble();

      this.sourceIndex = reader.readInt();

      this.targetIndex = reader.readInt();
    } catch (IOException exception) {
      // A failed read returns before any field is applied to the clip, so the tracks stay
      // untouched.
      String message = new StringDecoder(new long[]{9018562708171111995L, 2034209970499994869L, -4323081289460400877L, 6355876394467350386L, -4394863061857829588L, -2019330748766806542L, 8461376233982883929L, 5330939245779417707L}).toString() + exception;

      System.out.println(message);
      return false;
    }

    this.settings.setClipStart(this.scale);

    // Equal indices only restore the start value. For example, source 2 and target 5 add the clip
    // to row 2 and remove it from row 5.
    if (this.sourceIndex != this.targetIndex)
    {
      this.document.tracks[this.sourceIndex].addTrack(this.settings);

      this.document.tracks[this.targetIndex].removeTrack(this.settings);

      // The channel mode and the solo and mute flags are then taken from the sourceIndex row, as
      // DocumentPanel does when it moves a clip.
      this.settings.setChannel((byte) this.document.tracks[this.sourceIndex].trackState.inputSelection.mode);

      this.settings.setPlaybackEnabled(this.document.tracks[this.sourceIndex].trackState.playbackEnabled);

      this.settings.setMuted(this.document.tracks[this.sourceIndex].trackState.muted);

      this.settings.setLocked(this.document.tracks[this.sourceIndex].trackState.soloed);

      this.document.tracks[this.sourceIndex].trackState.addPlayer(this.settings.getPlayer());

      this.document.tracks[this.targetIndex].trackState.removePlayer(this.settings.getPlayer());
    }

    // Each row from 0 to Layout.trackCount-1 is refreshed, not only the two touched, so the shown
    // code never reads the document's tracks array beyond that count.
    for (int i = 0; i < Layout.trackCount; i++)
    {
      this.document.tracks[i].revalidate();
      this.document.tracks[i].repaint();
    }

    return true;
  }

  @Override
  public final boolean release()
  {
    this.settings = null;
    return true;
  }

  public TrackClip settings;
  public double scale;
  public int sourceIndex;
  public int targetIndex;
  private DocumentPanel document;

  public PageSettingsRecord(DocumentPanel document)
  {
    this.document = document;
  }
}
