package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows the progress of a task. Once the dialog is open the task runs on its own thread; it
 * reports through setRange/setProgress/setMessage/setStatusText, polls cancelled, and closes the
 * dialog with dispose() when it ends, which lets a modal setVisible(true) return.
 */
public class ProgressDialog extends JDialog {
    /** Set when the user cancels (the button or the close box). */
    public volatile boolean cancelled;

    private final Runnable task;
    private final JLabel messageLabel = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar();
    private final JLabel statusLabel = new JLabel(" ");

    public ProgressDialog(Window owner, Runnable task) {
        super(owner);
        this.task = task;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent event) {
                // Started only now, so a task that ends at once cannot dispose the dialog before
                // it is shown.
                new Thread(ProgressDialog.this.task).start();
            }

            @Override
            public void windowClosing(WindowEvent event) {
                cancelled = true;
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                cancelled = true;
            }
        });
        bar.setPreferredSize(new Dimension(300, 18));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout(5, 5));
        bottom.add(statusLabel, BorderLayout.CENTER);
        bottom.add(cancelButton, BorderLayout.EAST);
        panel.add(bottom, BorderLayout.SOUTH);
        getContentPane().add(panel);
        pack();
    }

    public final void setRange(int min, int max) {
        bar.setMinimum(min);
        bar.setMaximum(max);
    }

    public final void setProgress(int value) {
        bar.setValue(value);
    }

    public final void setMessage(String message) {
        messageLabel.setText(message);
    }

    public final void setStatusText(String text) {
        statusLabel.setText(text);
    }
}
