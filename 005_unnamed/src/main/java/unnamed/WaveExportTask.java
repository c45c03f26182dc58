/*
 * Runnable that applies the ExportTarget range effect to the current wave into a uniquely named
 * path, then records and loads the result through ExportTask.export.
 */
package unnamed;

public final class WaveExportTask extends ExportTask implements Runnable {
  public ExportTarget target = null;
  private TrackEditorPanel editor;

  public WaveExportTask(TrackEditorPanel editor) {
    super(editor);
    this.editor = editor;
  }

  @Override
  public final void run() {
    this.buildFileName();
    RangeEffectTask task = new RangeEffectTask();
    task.setInputPath(this.editor.waveView.getWave(this.index).file.getPath());
    task.setOutputPath(this.path);
    task.setSettings(this.progress);
    // target stays null unless a caller sets it before run.
    task.rangeEffect = this.target;
    // If the effect fails, the progress dialog is closed and export is skipped; progress must be
    // set before run.
    if(!task.applyRangeEffect(-1.0D, -1.0D)) {
      this.progress.dispose();
      return;
    }
    this.export(Messages.lookupPath((new StringDecoder(new long[]{-6440767327389946354L, 7770438949489575934L, 5144897771584075583L})).toString()));
  }
}
