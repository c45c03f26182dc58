/*
 * Persistable step whose readFrom adds item to the panel's track row at index and registers the
 * clip's player with the project track at that index. It then converts the clip's file into a file
 * named by the player's title. writeTo stores nothing. item and index must be set before readFrom
 * runs.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.File;

public final class FileConvertTask
  implements ReleasablePersistable
{
  @Override
  public final boolean writeTo(WriteInterface writer)
  {
    return true;
  }
  @Override
  public final boolean readFrom(ReadInterface reader) { this.document.tracks[this.index].addTrack(this.item);
    this.document.project.getTrack(this.index).addPlayer(this.item.getPlayer());
    File sourceFile = new File(this.item.getFile().getPath());
    File targetFile = new File(this.item.getPlayer().getTitle());
    MidiProject.converter.convert(sourceFile, targetFile, null, 0.0F, 0.0F, null, null, false, false, false, false);
    return true;
  }

  @Override
  public final boolean release() {
    // isReady is called while the clip is still referenced, and only then is the field cleared.
    this.item.isReady();
    this.item = null;
    return true;
  }

  public TrackClip item;
  public int index;
  private DocumentPanel document;

  public FileConvertTask(DocumentPanel document)
  {
    this.document = document;
  }
}
