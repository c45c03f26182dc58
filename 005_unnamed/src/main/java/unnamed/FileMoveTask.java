/*
 * Applies a confirmed list of renames to one track row. For each source name, it finds the row's
 * clips whose player title matches, updates the project entry of each clip's file, and has the
 * converter rename the output. It then moves the track's file. When every pair succeeds, the row
 * is relaid out, effects are re-edited from endIndex down to startIndex, the progress dialog is
 * closed and the owner's times are refreshed. request and listener start null and must be assigned
 * before run.
 */
package unnamed;

import java.io.File;

final class FileMoveTask implements Runnable
{

@Override
public final void run()
{
  if (!this.request.confirm())
  {
    return;
  }

  for (int i = 0; i < this.request.sourceNames.size(); i++)
  {
    for (int j = 0; j < this.document.tracks[this.index].tracks.size(); j++)
    {
      if (this.document.tracks[this.index].getTrack(j).getPlayer().getTitle().equals(this.request.sourceNames.get(i)))
      {
        int k;

        // A negative index means the clip's file has no project entry, so that clip is skipped.
        if ((k = MidiProject.indexOfFile(this.document.tracks[this.index].getTrack(j).getFile())) >= 0)
        {
          // The old output path is captured before setOutputFile overwrites it, because renameFile
          // needs both paths.
          File oldFile = MidiProject.getProject(k).getOutputFile();
          File newFile = new File((String)this.request.targetNames.get(i));

          if (MidiProject.getProject(k).getTargetFile() != null)
          {
            if (!MidiProject.getProject(k).getSourceFile().getPath().equals(MidiProject.getProject(k).getTargetFile().getPath()))
            {
              MidiProject.addPendingFile(MidiProject.getProject(k).getSourceFile());
            }

            // Drops the last three characters of the output path, e.g. "song.abc" becomes "song.",
            // and appends a decoded suffix to name a sibling file.
            String basePath = MidiProject.getProject(k).getOutputFile().getPath().substring(0, MidiProject.getProject(k).getOutputFile().getPath().length() - 3);
            String siblingPath = basePath + new StringDecoder(new long[]{-5903717204973593409L, 6279500640170518566L}).toString();
            File siblingFile;
            if ((siblingFile = new File(siblingPath)).exists())
            {
              MidiProject.addPendingFile(siblingFile);
            }
          }

          // The source follows the output only when both pointed at the same path.
          if (MidiProject.getProject(k).getSourceFile().getPath().equals(MidiProject.getProject(k).getOutputFile().getPath()))
          {
            MidiProject.getProject(k).setSourceFile(newFile);
          }
          MidiProject.getProject(k).setOutputFile(newFile);
          MidiProject.getProject(k).setModified(true);

          MidiProject.converter.renameFile(oldFile, newFile);
        }
      }
    }

    // A failed move returns at once, so later pairs and the closing steps below do not run.
    if (!this.document.tracks[this.index].moveTrackFile(new File((String)this.request.sourceNames.get(i)), new File((String)this.request.targetNames.get(i))))
    {
      return;
    }
  }

  this.document.tracks[this.index].layoutTracks();
  // Inclusive and descending: for startIndex 2 and endIndex 4, the order is 4, 3, 2.
  for (int l = this.request.endIndex; l >= this.request.startIndex; l--)
  {
    this.listener.editTrackEffect(this.index, l, false);
  }
  this.request.progressDialog.dispose();

  this.document.owner.updateTimes();
}

FileMoveTask(DocumentPanel document) {
  this.document = document;
  this.request = null;
  this.index = 0;
  this.listener = null;
}

private DocumentPanel document;
public ExportSettings request;
public int index;
public EditListener listener;
}
