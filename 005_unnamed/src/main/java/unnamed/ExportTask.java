package unnamed;

import java.io.File;

public class ExportTask {
  public ProgressDialog progress;
  public int index;
  public File file;
  public String path; // the unique output path built by buildFileName
  private TrackEditorPanel editor;

  public ExportTask(TrackEditorPanel editor) {
    this.editor = editor;
    this.progress = null;
    this.index = 0;
    this.file = null;
  }

  /**
   * Makes the wave's file name unique. The directory is the chosen file's parent when a file is
   * set, otherwise SessionSettings.workFolder.
   */
  public final void buildFileName() {
    String name = MidiProject.buildUniqueName(this.editor.waveView.getWave(this.index).file.getName(), true);
    String directory = SessionSettings.workFolder;
    if(this.file != null) {
      directory = this.file.getParent();
    }

    // Guarantees exactly one separator between directory and name.
    if(!directory.endsWith(File.separator)) {
      directory = directory + File.separator;
    }

    this.path = directory + name;
  }

  /**
   * When the current file belongs to a project, this records every clip plus the wave under the
   * label, as kind 2 with the project id, and then reloads the wave.
   */
  public final void export(String label) {
    int projectIndex;
    // Recording is skipped when the index is negative, even if containsFile reports a match.
    if(MidiProject.containsFile(this.editor.transport.getOutputFile()) && (projectIndex = MidiProject.indexOfFile(this.editor.transport.getOutputFile())) >= 0) {
      // One slot per clip, followed by the wave itself
      Object[] items = new Object[this.editor.waveView.getWave(this.index).clips.size() + 1];

      // The last slot holds the wave itself. For example, 3 clips give 4 items: slots 0 to 2 and
      // the wave at 3.
      for(int i = 0; i < items.length - 1; ++i) {
        TrackSlot slot = new TrackSlot();
        slot.clip = this.editor.waveView.getWave(this.index).getClip(i);
        slot.entry = this.editor.project.getTrack(this.index);
        items[i] = slot;
      }

      items[items.length - 1] = this.editor.waveView.getWave(this.index);
      int projectId = MidiProject.getProject(projectIndex).getSelectedIndex();
      AppContext.trackList.pushEntry(items, label, (byte)2, projectId);
    }

    File target = new File(this.path);
    this.editor.waveView.getWave(this.index).loadAudioFile(target);
    this.progress.dispose();
  }
}
