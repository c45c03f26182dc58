/*
 * A dialog that counts down from a given number of seconds, with a label showing what is left and
 * a cancel button. Opening the window starts a java.util.Timer that runs CountdownTask once per
 * second. That task decrements secondsLeft and refreshes the label, and at zero it disposes the
 * dialog with accepted set to true. Cancelling through the button or through the key binding
 * handled by CountdownCancelAction sets accepted to false and disposes the dialog. Callers read
 * accepted once the dialog is gone to learn the outcome.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Timer;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

public final class CountdownDialog extends JDialog implements ActionListener, WindowListener {
    JLabel countdownLabel;
    private JButton closeButton;
    int secondsLeft;
    public boolean accepted;

    public CountdownDialog(int delay) {
        // The parent is the shared main frame from AppContext, which starts out null until
        // something assigns it.
        super(AppContext.mainFrame);
        CountdownCancelAction closeAction = new CountdownCancelAction(this);

        setTitle(Messages.lookupPath(new StringDecoder(new long[]{-3818551627443075955L, 3732079805101370781L, 1896269061410779211L}).toString()) + "...");
        addWindowListener(this);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        this.getContentPane().setLayout(layout);
        Font font = new Font(new StringDecoder(new long[]{6294804202361551349L, -7556360165910248035L}).toString(), 0, 30);
        // The label starts at the full delay, but the first timer run replaces it right away (see
        // windowOpened).
        this.countdownLabel = new JLabel(Integer.toString(delay) + ' ' + Messages.lookupPath(new StringDecoder(new long[]{7769842710615032590L, 4566400881107196496L}).toString()));

        this.countdownLabel.setFont(font);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.bottom = 5;
        layout.setConstraints(this.countdownLabel, constraints);
        this.getContentPane().add(this.countdownLabel);
        this.closeButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{8466716179319468047L, -6407097661053130661L}).toString()));
        this.closeButton.setPreferredSize(new Dimension(80, 25));
        this.closeButton.addActionListener(this);
        // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so the keystroke works whenever the
        // dialog has focus, not only when the button does.
        InputMap inputMap = this.closeButton.getInputMap(2);
        // The same decoded string serves as the action key here and in the ActionMap below; both
        // must match for the keystroke to reach closeAction.
        inputMap.put(KeyStroke.getKeyStroke(new StringDecoder(new long[]{1644123922932272343L, 4226827852262099076L}).toString()), new StringDecoder(new long[]{-2451384189834198982L, 2280234430788641927L, 49225163588890876L}).toString());
        ActionMap map = this.closeButton.getActionMap();
        map.put(new StringDecoder(new long[]{-2451384189834198982L, 2280234430788641927L, 49225163588890876L}).toString(), closeAction);
        constraints.gridx = 1;
        constraints.weightx = 0.0;
        constraints.insets.right = 5;
        layout.setConstraints(this.closeButton, constraints);
        this.getContentPane().add(this.closeButton);
        this.secondsLeft = delay;
        // accepted defaults to true, so only an explicit cancel makes it false; closing the window
        // through its frame leaves it true.
        this.accepted = true;
        pack();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Only clicks on closeButton are handled here; the keystroke path goes through
        // CountdownCancelAction instead.
        if (event.getSource() == this.closeButton) {
            this.accepted = false;
            dispose();
        }
    }

    @Override
    public final void windowOpened(WindowEvent event) {
        Timer timer = new Timer();

        // The first tick runs at once. With delay 3 the label shows 2 immediately and 1 a second
        // later, and the dialog closes with accepted true after two seconds. Each opening creates
        // a new Timer, which stops only when its task finds the dialog no longer displayable.
        timer.scheduleAtFixedRate(new CountdownTask(this), 0L, 1000L);
    }

    @Override
    public final void windowClosing(WindowEvent event) {
    }

    @Override
    public final void windowClosed(WindowEvent event) {
    }

    @Override
    public final void windowIconified(WindowEvent event) {
    }

    @Override
    public final void windowDeiconified(WindowEvent event) {
    }

    @Override
    public final void windowActivated(WindowEvent event) {
    }

    @Override
    public final void windowDeactivated(WindowEvent event) {
    }
}
