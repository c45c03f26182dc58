/*
 * Builds an information dialog in a two-column GridBagLayout: a centered column of labels on the
 * left and a close button over a spacer on the right. Most texts are decoded strings passed
 * through Messages.lookupPath, and the version label is assembled from fixed numbers. The dialog
 * closes through the button, handled by its own actionPerformed, or through a key stroke bound to
 * InfoCloseAction.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public final class InfoDialog extends JDialog implements ActionListener {
  private JButton closeButton;

  public InfoDialog() {
    // Created first so that the key binding below can point to it.
    InfoCloseAction closeAction = new InfoCloseAction(this);
    this.setTitle(Messages.lookupPath(new StringDecoder(new long[]{-1996625136194686062L, -1433110038270207556L}).toString()) + " " + new StringDecoder(new long[]{-2827971205942599476L, -8843556049562782416L}).toString());
    // Closing from the window frame frees the dialog, the same as the button does.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    GridBagLayout layout = new GridBagLayout();
    // One constraints object is reused for every component. setConstraints stores a copy, so each
    // later change to a field affects only the components added after it.
    GridBagConstraints constraints = new GridBagConstraints();
    this.getContentPane().setLayout(layout);
    JLabel titleLabel = new JLabel(new StringDecoder(new long[]{-2827971205942599476L, -8843556049562782416L}).toString());
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    constraints.gridx = 0;
    constraints.gridy = 0;
    // The label column takes all extra width, and the button column gets weight 0 below, so it
    // keeps its natural width.
    constraints.weightx = 1.0D;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // These insets carry over to later rows until they are changed: the left inset stays 5 for
    // every component.
    constraints.insets.top = 5;
    constraints.insets.left = 5;
    layout.setConstraints(titleLabel, constraints);
    this.getContentPane().add(titleLabel);
    // The version reads as 4, 2 and a third part from MidiProject.roundTo with 0 places, cast to
    // int.
    JLabel versionLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{384485670005644504L, -5171272034954341661L}).toString()) + " " + Integer.toString(4) + "." + 2 + "." + (int)MidiProject.roundTo(8.999999999999986D, 0));
    versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    constraints.gridy = 1;
    layout.setConstraints(versionLabel, constraints);
    this.getContentPane().add(versionLabel);
    JLabel infoLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{1936388221415969129L, -5417388354573250890L, 3502157132940203281L, 6797285915134395662L, -8225846539661166991L}).toString()));
    infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    constraints.gridy = 2;
    // Dropping the top inset to 0 keeps the following text rows close under the version line.
    constraints.insets.top = 0;
    layout.setConstraints(infoLabel, constraints);
    this.getContentPane().add(infoLabel);
    infoLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{2967129726713084157L, -4923771598387498549L, -2927702165702925681L, 9016063986274282662L}).toString()));
    infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    constraints.gridy = 3;
    // Bottom 10 leaves a larger gap between rows 3 and 4; row 4 sets it back to 0.
    constraints.insets.bottom = 10;
    layout.setConstraints(infoLabel, constraints);
    this.getContentPane().add(infoLabel);
    infoLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-3520056858802936572L, -5898662058895383170L, -8971000980039042229L, -1453293792357930674L, 6496315307271457071L, 3697538823643792628L, 4082088179369635857L}).toString()));
    infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    constraints.gridy = 4;
    constraints.insets.bottom = 0;
    layout.setConstraints(infoLabel, constraints);
    this.getContentPane().add(infoLabel);
    infoLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{890022232195205175L, -7904200550047245350L, -3257855658560406516L, 3143920972838531075L}).toString()));
    infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // Only the last line is drawn in blue.
    infoLabel.setForeground(Color.blue);
    constraints.gridy = 5;
    constraints.insets.bottom = 5;
    layout.setConstraints(infoLabel, constraints);
    this.getContentPane().add(infoLabel);
    this.closeButton = new JButton(Messages.lookupPath(new StringDecoder(new long[]{-3955735618274394793L, 834385154956576926L}).toString()));
    // The dialog itself is the listener and tells the button apart by the event source.
    this.closeButton.addActionListener(this);
    // Bind a key stroke to the close action while the dialog has focus
    this.closeButton.getInputMap(2).put(KeyStroke.getKeyStroke(new StringDecoder(new long[]{8558021554060735535L, 9110824742252984742L}).toString()), new StringDecoder(new long[]{-8067306559538541492L, 5659120421074432462L, 1961997931289120858L}).toString());
    // The same decoded action name links the input-map entry above to closeAction. Both strings
    // must match for the key stroke to close the dialog.
    this.closeButton.getActionMap().put(new StringDecoder(new long[]{-8067306559538541492L, 5659120421074432462L, 1961997931289120858L}).toString(), closeAction);
    // The button sits in column 1, row 0, with insets top 5, left 5, bottom 5 (carried from row 5)
    // and right 5.
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 0.0D;
    constraints.insets.top = 5;
    constraints.insets.right = 5;
    layout.setConstraints(this.closeButton, constraints);
    this.getContentPane().add(this.closeButton);
    // The empty panel fills column 1, row 1, with top 0 and bottom 5, so the button column has a
    // second row next to the version label.
    JPanel spacer = new JPanel();
    constraints.gridy = 1;
    constraints.insets.top = 0;
    constraints.insets.bottom = 5;
    layout.setConstraints(spacer, constraints);
    this.getContentPane().add(spacer);
    // Sizing runs once, after every component is in place.
    this.pack();
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Only events from the close button close the dialog; other sources are ignored.
    if(event.getSource() == this.closeButton) {
      this.dispose();
    }

  }
}
