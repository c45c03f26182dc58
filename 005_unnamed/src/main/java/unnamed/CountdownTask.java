/*
 * A timer task that ticks one CountdownDialog. Each run decrements secondsLeft and updates the
 * label, or at zero sets accepted to true and disposes the dialog. Once the dialog is no longer
 * displayable, the task cancels itself.
 */
package unnamed;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
    private CountdownDialog dialog;

    public CountdownTask(CountdownDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Stop counting once the dialog has been closed
        if (!dialog.isDisplayable()) {
            cancel();
            return;
        }
        dialog.secondsLeft--;
        if (dialog.secondsLeft == 0) {
            dialog.accepted = true;
            dialog.dispose();
        } else {
            dialog.countdownLabel.setText(Integer.toString(dialog.secondsLeft) + ' ' + Messages.lookupPath(new StringDecoder(new long[]{113759606398771270L, 7799305837618856186L}).toString()));
        }
    }
}
