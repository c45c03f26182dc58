/*
 * Once settings.confirm() returns true, uses the first target name as outputPath, applies effects
 * under a looked-up label, then calls editTrackEffect across the index range.
 */
package unnamed;

final class ReloadTask extends ProcessingTask implements Runnable {
  
  private TrackEditorPanel2 owner;
  public ExportSettings settings = null;
  public EditListener editListener;
  
  public ReloadTask(TrackEditorPanel2 panel) {
    super(panel);
    owner = panel;
  }
  
  @Override
  public final void run() {
    // settings starts null and must be set before run. A declined confirm only disposes progress.
    if (!settings.confirm()) { progress.dispose(); return; }
    outputPath = (String) settings.targetNames.get(0);
    applyEffects(Messages.lookupPath(new EncodedText(new long[] {7048894094593870175L, -8984114389174578073L, -8857614779622995449L, -6721739352588547345L}).toString()));
    // Walk the range from its end back to its start.
    for (int i = settings.endIndex; i >= settings.startIndex; i--) {
      // For start 2 and end 5, the calls use 5, 4, 3 and then 2. An end below the start makes no
      // calls.
      editListener.editTrackEffect(0, i, false);
    }
  }
  
}
