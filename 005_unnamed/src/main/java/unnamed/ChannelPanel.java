/*
 * Builds the channel view: two header strips with right-aligned captions, a layered host of
 * Layout.loopTrackCount editor rows inside a scroll pane, and a footer, stacked top to bottom. The
 * rows array is shared state. RowStackLayout reads it to place rows on screen, and RowFocusPolicy
 * reads it to decide tab order. As a result, the swap methods only have to exchange array entries
 * and revalidate. The listener helpers attach one listener to the same controls of every row, so
 * that listener can tell rows apart only through the event source.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;

/**
 * Stacks two header strips, a row area holding Layout.loopTrackCount editor rows, and a footer from top to
 * bottom.
 */
public final class ChannelPanel extends JPanel {

  // this JScrollPane holds the pane with the EffectEditorPaneles
  private JScrollPane scrollPane;

  // this JLayeredPane should hold the EffectEditorPaneles
  public JLayeredPane rowHost;

  // the actual EffectEditorPaneles
  public EffectEditorPanel [] rows;

  public ChannelPanel() {
    JPanel toolPanel = new JPanel();
    toolPanel.setMinimumSize(new Dimension(0, 18));
    Fonts.applyBorder(toolPanel, 0, 0, 1, 0, Palette.colors[Palette.current]);
    // The skinned look needs a taller strip, so the minimum height rises from 18 to 20 pixels.
    if (Fonts.useSkin()) {
      toolPanel.setMinimumSize(new Dimension(0, 20));
    }
    JLabel dryToolbar = new JLabel(Messages.lookupPath(new StringDecoder(new long[] {-3591012926844812465L, -727667277291267951L}).toString()) + new StringDecoder(new long[] {-8820883528292607864L, 7779816144994164465L}).toString());
    dryToolbar.setHorizontalAlignment(JLabel.RIGHT);
    if (Fonts.useSkin()) {
      dryToolbar.setFont(Fonts.labelFont);
    }
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    toolPanel.setLayout(layout);
    constraints.gridx = 0;
    constraints.gridx = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    // Weights of 1.0 with BOTH fill let the label take all spare room. The right inset of 5 keeps
    // its right-aligned text 5 pixels from the strip's edge.
    constraints.insets.right = 5;
    constraints.fill = GridBagConstraints.BOTH;
    layout.setConstraints(dryToolbar, constraints);
    toolPanel.add(dryToolbar);

    // The second strip is built the same way as the first, with its own layout and constraints
    // objects.
    JPanel wetToolPane = new JPanel();
    wetToolPane.setMinimumSize(new Dimension(0, 18));
    Fonts.applyBorder(wetToolPane, 0, 0, 1, 0, Palette.colors[Palette.current]);
    if (Fonts.useSkin()) {
      wetToolPane.setMinimumSize(new Dimension(0, 20));
    }
    JLabel wetToolLabel = new JLabel(Messages.lookupPath(new StringDecoder(new long[] {3716096895265542162L, 2748999536025808759L}).toString()) + new StringDecoder(new long[] {-8820883528292607864L, 7779816144994164465L}).toString());
    wetToolLabel.setHorizontalAlignment(JLabel.RIGHT);
    if (Fonts.useSkin()) {
      wetToolLabel.setFont(Fonts.labelFont);
    }
    layout = new GridBagLayout();
    constraints = new GridBagConstraints();
    wetToolPane.setLayout(layout);
    constraints.gridx = 0;
    constraints.gridx = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.insets.right = 5;
    constraints.fill = GridBagConstraints.BOTH;
    layout.setConstraints(wetToolLabel, constraints);
    wetToolPane.add(wetToolLabel);

    rowHost = new JLayeredPane();
    // This layout positions rows by walking the rows array rather than the host's child list, so
    // the array order decides the on-screen order.
    rowHost.setLayout(new RowStackLayout(this, this));
    if (Fonts.useSkin()) {
      rowHost.setBackground(Fonts.panelBackground);
      rowHost.setOpaque(true);
    }
    // Each row is named from the base name plus a 1-based index. For example, the row at index 0
    // gets suffix "1" and the row at index 2 gets "3".
    rows = new EffectEditorPanel[Layout.loopTrackCount];
    String baseName = Messages.lookupPath(new StringDecoder(new long[] {22134974726219756L, -1297386095055101729L}).toString()) + new StringDecoder(new long[] {-7087524775054601662L, -6152781321828886386L}).toString();
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      rows[i] = new EffectEditorPanel();
      rows[i].setPresetName(baseName + Integer.toString(i + 1));
      rowHost.add(rows[i]);
    }
    // Both scrollbars are disabled, so the scroll pane only clips the row host to its viewport.
    scrollPane = new JScrollPane(rowHost, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    if (Fonts.useSkin()) {
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }

    JPanel footerPane = new JPanel();
    footerPane.setMinimumSize(new Dimension(0, 15));
    // BoxLayout stacks the four children vertically in the order they are added below.
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(toolPanel);
    add(wetToolPane);
    add(scrollPane);
    add(footerPane);
    setFocusTraversalPolicyProvider(true);
    // With this panel acting as a focus traversal policy provider, Tab inside it follows the row
    // order in the rows array.
    setFocusTraversalPolicy(new RowFocusPolicy(this));
  }

  /**
   * Returns null and prints a message for an index outside 0..Layout.loopTrackCount-1.
   */
  public final EffectEditorPanel findRow(int index) {
    EffectEditorPanel retval = null;

    // The bound is the same count the array was sized with in the constructor. Callers must handle
    // the null returned for anything outside it.
    if ((index >= 0) && (index < Layout.loopTrackCount)) {
      retval = rows[index];
    } else {
      String msg;
      msg = new StringDecoder(new long[] {8970963223083841882L, 4528367789280814392L, -4719772234036288921L, -2041661108494472601L, 4189898453530211430L, -1536632636125921928L, -2948370209492858453L}).toString();
      System.out.println(msg);
    }
    return retval;
  }

  /**
   * Registers the listener on five controls per row. Swing listener lists accept duplicates, so
   * calling this twice makes each event arrive twice.
   */
  public final void addActionListenerToButtons(ActionListener listener) {
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      EffectEditorPanel row = rows[i];
      row.dryButton.addActionListener(listener);
      row.wetButton.addActionListener(listener);
      row.effectSelector.addActionListener(listener);
      row.hiddenButton.addActionListener(listener);
      row.effectButton.addActionListener(listener);
    }
  }

  /**
   * Covers only the four numeric fields of each row; the name field gets no action listener here.
   */
  public final void addActionListenerToFields(ActionListener listener) {
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      EffectEditorPanel row = rows[i];
      row.gainField.addActionListener(listener);
      row.panField.addActionListener(listener);
      row.wetPercentField.addActionListener(listener);
      row.dryPercentField.addActionListener(listener);
    }
  }

  /**
   * Reaches twelve controls per row, including the name field and the move buttons that the other
   * helpers skip.
   */
  public final void addFocusListenerToAll(FocusListener listener) {
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      EffectEditorPanel row = rows[i];
      row.nameField.addFocusListener(listener);
      row.gainField.addFocusListener(listener);
      row.panField.addFocusListener(listener);
      row.wetPercentField.addFocusListener(listener);
      row.dryPercentField.addFocusListener(listener);
      row.moveUpButton.addFocusListener(listener);
      row.moveDownButton.addFocusListener(listener);
      row.dryButton.addFocusListener(listener);
      row.wetButton.addFocusListener(listener);
      row.hiddenButton.addFocusListener(listener);
      row.effectSelector.addFocusListener(listener);
      row.effectButton.addFocusListener(listener);
    }
  }

  /**
   * Document listeners fire on every text change, including programmatic ones such as
   * DecrementAction's setText on the dry percent field.
   */
  public final void addDocumentListenerToFields(DocumentListener listener) {
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      EffectEditorPanel row = rows[i];
      row.gainField.getDocument().addDocumentListener(listener);
      row.panField.getDocument().addDocumentListener(listener);
      row.wetPercentField.getDocument().addDocumentListener(listener);
      row.dryPercentField.getDocument().addDocumentListener(listener);
    }
  }

  /**
   * Moves a row one step up by swapping array entries. An out-of-range index prints a message and
   * changes nothing.
   */
  public final void swapWithPrevious(int row) {
    if ((row < 0) || (row >= Layout.loopTrackCount)) {
      String msg;
      msg = new StringDecoder(new long[] {7140291605260998639L, 282055610471254569L, -5216965040073585485L, 5068461564160384281L, -2056552440285578839L, -1513573605588185485L, 5808715722633725295L, 8172556426678687427L}).toString();
      System.out.println(msg);
      return;
    }
    if (row == 0) {
      // can't swap, this is first row
      return;
    }
    // For row 2, entries 1 and 2 exchange. Revalidating marks the layout invalid, so the next pass
    // places each panel at the other's former position.
    EffectEditorPanel temp = rows[row - 1];
    rows[row - 1] = rows[row];
    rows[row] = temp;
    rows[row - 1].revalidate();
    rows[row - 1].repaint();
    rows[row].revalidate();
    rows[row].repaint();
  }

  /**
   * The mirror of swapWithPrevious: the last row has no successor, so it is left in place.
   */
  public final void swapWithNext(int row) {
    if ((row < 0) || (row >= Layout.loopTrackCount)) {
      String msg;
      msg = new StringDecoder(new long[] {6761275343842748640L, -2769798146604501343L, -4809690831397243088L, 4857759014899794265L, 6979827946169404196L, 2656875827657840631L, -735750311735851747L, -6414940993717351178L}).toString();
      System.out.println(msg);
      return;
    }
    if (row == Layout.loopTrackCount - 1) {
      // can't swap, this is last row
      return;
    }
    // For row 1, entries 1 and 2 exchange, and both panels are revalidated so the stack layout
    // repositions them.
    EffectEditorPanel temp = rows[row + 1];
    rows[row + 1] = rows[row];
    rows[row] = temp;
    rows[row + 1].revalidate();
    rows[row + 1].repaint();
    rows[row].revalidate();
    rows[row].repaint();
  }

  /**
   * Unlike findRow there is no range check, so an out-of-range index throws
   * ArrayIndexOutOfBoundsException.
   */
  public final EffectEditorPanel getRowAt(int index) {
    return rows[index];
  }

  /**
   * Resets the extra control of every editor panel.
   */
  public final void resetRows() {
    EffectEditorPanel row;
    for (int i = 0; i < Layout.loopTrackCount; ++i) {
      row = rows[i];
      row.extraControl.resetLevels();
    }
  }
}
