/*
 * Runnable that reverses the current wave's file into a uniquely named output path and then
 * records and loads the result through ExportTask.export.
 */
package unnamed;

public final class ReverseExportTask extends ExportTask implements Runnable {
  private TrackEditorPanel context;

  public ReverseExportTask(TrackEditorPanel context) {
    super(context);
    this.context = context;
  }

  @Override
  public final void run() {
    // Must run first, because it sets the path used as the reverse output and later loaded by
    // export.
    this.buildFileName();
    ReverseTask task = new ReverseTask();
    task.setInputPath(this.context.waveView.getWave(this.index).file.getPath());
    task.setOutputPath(this.path);
    task.setSettings(this.progress);
    // On failure only the progress dialog is closed. progress must be set before run, because both
    // branches dispose it.
    if(!task.reverseFile()) {
      this.progress.dispose();
      return;
    }
    this.export(Messages.lookupPath((new StringDecoder(new long[]{-3134964160382869648L, -197260247803600927L, 8710621855500632827L, -2071092318116378586L})).toString()));
  }
}
