/*
 * Runnable that applies the ExportTargetAlt range effect to the current wave into a uniquely named
 * path, then records and loads the result through ExportTask.export.
 */
package unnamed;

public final class WaveExportAltTask extends ExportTask implements Runnable {
  public ExportTargetAlt target = null;
  private TrackEditorPanel editor;

  public WaveExportAltTask(TrackEditorPanel editor) {
    super(editor);
    this.editor = editor;
  }

  @Override
  public final void run() {
    // Sets path, which must exist before it is given to the task as the output.
    this.buildFileName();
    RangeEffectTask task = new RangeEffectTask();
    task.setInputPath(this.editor.waveView.getWave(this.index).file.getPath());
    task.setOutputPath(this.path);
    task.setSettings(this.progress);
    task.rangeEffect = this.target;
    // Passes -1.0 for both range arguments. On failure only the progress dialog is closed, so
    // progress must be set before run.
    if(!task.applyRangeEffect(-1.0D, -1.0D)) {
      this.progress.dispose();
      return;
    }
    this.export(Messages.lookupPath((new StringDecoder(new long[]{-2964367326240414338L, -3524946954842163187L, 1708400553624484926L})).toString()));
  }
}
