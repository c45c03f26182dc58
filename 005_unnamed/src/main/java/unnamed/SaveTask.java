/*
 * Renders owner.data to path. If that succeeds, it points any MidiProject entry for the track's
 * audio file at the output file, moves the audio file there, converts it in place and lays out
 * owner.layer again. If rendering fails, a file left at the output path is deleted.
 */
package unnamed;

import java.io.File;

public final class SaveTask implements Runnable {

  private TrackEditorPanel2 owner;
  public String path;
  public ProgressDialog options;
  
  public SaveTask(TrackEditorPanel2 panel) {
    owner = panel;
    path = null;
    options = null;
  }
  
  @Override
  public final void run() {
    
    // path and options start null and must be set before run. The boolean that render returns
    // alone chooses between the success branch and the cleanup branch.
    boolean successful = owner.data.render(
        path, 
        true, 
        false,
        false, 
        0.0, 
        false, 
        options,
        true
    );
    
    int currentIndex;
    // The output path is read after render returns, and the same File is used as the new source,
    // the output, the move target, and both arguments of convert.
    File tempFile = new File(owner.data.outputFile.getPath());
    
    if (successful) {
      if ((currentIndex = MidiProject.indexOfFile(new File(owner.track.getAudioTrack().getPath()))) >= 0) {
        // When the project's target differs from its source, the old source goes to addPendingFile
        // before it is replaced.
        if ((MidiProject.getProject(currentIndex).getTargetFile() != null) && 
            !(MidiProject.getProject(currentIndex).getSourceFile().getPath()).equals(MidiProject.getProject(currentIndex).getTargetFile().getPath()))
          MidiProject.addPendingFile(MidiProject.getProject(currentIndex).getSourceFile());
        MidiProject.getProject(currentIndex).setSourceFile(tempFile);
        MidiProject.getProject(currentIndex).setOutputFile(tempFile);
        MidiProject.getProject(currentIndex).setModified(true);
      }
      MidiProject.converter.moveFile(new File(owner.track.getAudioTrack().getPath()), tempFile);
      MidiProject.converter.convert(tempFile, tempFile, null, 0f, 0f, null, null, true, true, false, true);
      owner.layer.getLayout().layoutContainer(owner.layer);
      if (owner.track != null)
        owner.track.reset();
    } else if (tempFile.exists())
      tempFile.delete();
  }
  
}
