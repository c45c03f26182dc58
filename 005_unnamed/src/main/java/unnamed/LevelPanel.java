/*
 * Builds a small panel that shows a gain value and a pan level with their labels, plus an action
 * button and a colored swatch, and keeps value, level and active as its state. setGain and setPan
 * store the numbers and redraw the text only when asked. setPan also picks the unit label from the
 * sign of the level. writeTo and readFrom persist value, level and active in one fixed order, and
 * readFrom rebuilds the display from the loaded state. LevelPanelLayout places the four top-level
 * children by their index.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class LevelPanel extends JPanel implements PanAdjustable, GainAdjustable, ReleasablePersistable {

  /**
   * Number field for the gain. setGain writes value into it only when its redraw flag is true.
   */
  JTextField valueField;
  JTextField titleField;
  JTextField unitField;
  /**
   * Shows the pan level as a whole percentage. percentUnitField next to it carries the label that
   * depends on the sign.
   */
  JTextField percentField;
  JTextField percentTitleField;
  JTextField percentUnitField;

  JButton actionButton;
  /**
   * Its background reflects active: readFrom paints it with the highlight color when active and
   * with the background color otherwise.
   */
  JButton swatchButton;

  /**
   * The last numbers passed to setGain and setPan. writeTo saves these floats, not the text shown
   * in the fields.
   */
  float value;
  float level;

  /**
   * Starts false here, and only readFrom changes it in this class.
   */
  private boolean active;

  public LevelPanel() {

    setLayout(new FlowLayout());
    setMinimumSize(new Dimension(50, 50));
    setPreferredSize(new Dimension(50, Metrics.rowHeight));

    // This layout replaces the FlowLayout set above. It places children by index, so the adds at
    // the end of the constructor must stay in the order value holder, percent holder, action
    // button, swatch.
    setLayout(new LevelPanelLayout(this));

    valueField = new JTextField(5);
    valueField.setText(new EncodedString(new long[]{1795147680796284206L, 2700186843182108403L}).toString());
    valueField.setFont(Fonts.defaultFont);
    valueField.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{-2061418150311405931L, -3999915503037307262L, -5934963126228939773L,
            4719301465645335514L}).toString()));
    valueField.setBorder(null);
    valueField.setHorizontalAlignment(JTextField.CENTER);
    // Groups the title, value field and unit into one bordered row, which the layout treats as a
    // single child.
    JPanel valueHolder = new JPanel();
    valueHolder.setLayout(new BoxLayout(valueHolder, BoxLayout.X_AXIS));
    Fonts.applyBorder(
        valueHolder,
        1,
        1,
        1,
        1,
        Palette.colors[Palette.current]);
    valueHolder.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{-2061418150311405931L, -3999915503037307262L, -5934963126228939773L,
            4719301465645335514L}).toString()));

    titleField = new JTextField(
        Messages.lookupPath(new EncodedString(new long[]{-1998894444243212489L, -6894842999415177667L}).toString())
            + new EncodedString(new long[]{-4668841884468339233L, -2529560581212983755L}).toString());
    titleField.setFont(Fonts.defaultFont);
    titleField.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{-2061418150311405931L, -3999915503037307262L, -5934963126228939773L,
            4719301465645335514L}).toString()));
    titleField.setEditable(false);
    titleField.setBorder(null);

    valueHolder.add(titleField);
    valueHolder.add(valueField);

    unitField = new JTextField(
        Messages.lookupPath(new EncodedString(new long[]{9128111778388029925L, -109811227631402035L}).toString()));
    unitField.setFont(Fonts.defaultFont);
    unitField.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{-2061418150311405931L, -3999915503037307262L, -5934963126228939773L,
            4719301465645335514L}).toString()));
    unitField.setEditable(false);
    unitField.setBorder(null);
    valueHolder.add(unitField);

    percentField = new JTextField(5);
    percentField.setText(new EncodedString(new long[]{-6501244141989294935L, 956980200392730716L}).toString());
    percentField.setFont(Fonts.defaultFont);
    percentField.setBorder(null);
    percentField.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{1341903494022440908L, -2253292449056671590L, 6527055666532716644L}).toString()));
    percentField.setHorizontalAlignment(JTextField.CENTER);

    JPanel percentHolder = new JPanel();
    Fonts.applyBorder(
        percentHolder,
        1,
        1,
        1,
        1,
        Palette.colors[Palette.current]);
    percentHolder.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{1341903494022440908L, -2253292449056671590L, 6527055666532716644L}).toString()));
    percentHolder.setLayout(new BoxLayout(percentHolder,
        BoxLayout.X_AXIS));

    percentTitleField = new JTextField(
        Messages.lookupPath(new EncodedString(new long[]{664245522430134072L, -2638455350707275866L}).toString())
            + new EncodedString(new long[]{6882883705736093681L, 3441283457515049783L}).toString());
    percentTitleField.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{1341903494022440908L, -2253292449056671590L, 6527055666532716644L}).toString()));
    percentTitleField.setFont(Fonts.defaultFont);
    percentTitleField.setEditable(false);
    percentTitleField.setBorder(null);
    percentHolder.add(percentTitleField);
    percentHolder.add(percentField);

    percentUnitField = new JTextField(
        new EncodedString(new long[]{6882883705736093681L, 3441283457515049783L}).toString());
    percentUnitField.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{1341903494022440908L, -2253292449056671590L, 6527055666532716644L}).toString()));
    percentUnitField.setFont(Fonts.defaultFont);
    percentUnitField.setEditable(false);
    percentUnitField.setBorder(null);
    percentHolder.add(percentUnitField);

    actionButton = new JButton(
        Messages.lookupPath(new EncodedString(new long[]{-6664707953792618437L, -3628461364746523023L}).toString())
            + new EncodedString(new long[]{184714111297350180L, -7058938205235960905L}).toString());
    actionButton.setFont(Fonts.defaultFont);
    actionButton.setToolTipText(Messages.lookupPath(
        new EncodedString(new long[]{6716859958127708561L, 8447397129452199731L, -4142567312116494564L,
            -6593284838381264425L}).toString()));

    swatchButton = new JButton(Messages.lookupPath(
        new EncodedString(new long[]{2518209087735789617L, -1134271979867670482L}).toString()));
    // The fixed 18x15 size matters because the layout gives the fourth child exactly its preferred
    // size.
    swatchButton.setMinimumSize(new Dimension(18, 15));
    swatchButton.setPreferredSize(new Dimension(18, 15));
    swatchButton.setFont(Fonts.defaultFont);
    swatchButton.setToolTipText(
        Messages.lookupPath(new EncodedString(new long[]{-7762808864469583299L, -6034847882470320837L,
            -2130116791053063707L}).toString()));
    swatchButton.setForeground(Color.white);
    swatchButton
        .setBackground(ColorPalette.background());

    add(valueHolder);
    add(percentHolder);
    add(actionButton);
    add(swatchButton);

    value = 0.0f;
    level = 0.0f;

    active = false;
  }

  @Override
  public final void setGain(float value, boolean feDraw) {
    this.value = value;
    // With feDraw false only the stored value changes, so readFrom can restore state without
    // rewriting the field text.
    if (feDraw) {
      valueField.setText(String.valueOf(value));
    }
  }

  @Override
  public final void setPan(float level, boolean feUpdate) {
    this.level = level;
    if (feUpdate) {
      // Scales and then truncates toward zero. For example, 0.456 gives 45 and -0.3 gives -30.
      percentField.setText(Integer.toString((int) (level * 100.0f)));
    }
    // The unit label follows the sign of level even when feUpdate is false. Negative and positive
    // levels get looked-up labels, and zero gets a fixed string.
    if (level < 0) {
      percentUnitField.setText(Messages.lookupPath(
          new EncodedString(new long[]{-3722492090650306460L, -1017668063734278114L}).toString()));
    } else if (level > 0) {
      percentUnitField.setText(Messages.lookupPath(
          new EncodedString(new long[]{3113183748427976715L, 183194937221410769L}).toString()));
    } else {
      percentUnitField.setText(new EncodedString(new long[]{1240563698206410542L, 4895234678692151084L}).toString());
    }
  }

  @Override
  public final boolean writeTo(WriteInterface stream) {
    // The order value, level, active must match readFrom exactly, because the stream carries no
    // field tags.
    try {
      stream.writeFloat(value);
      stream.writeFloat(level);
      stream.writeBoolean(active);
      return true;
    } catch (IOException ex) {
      // On an IOException the message is printed and false is returned. Anything already written
      // stays in the stream.
      System.out.println(new EncodedString(new long[]{7301351821715675943L, 7318838885238595528L,
          -5627594279846574068L, -91318315523455261L, -2783489451298384079L, -74873181905989270L}).toString() + ex);
    }
    return false;
  }

  @Override
  public final boolean readFrom(ReadInterface stream) {
    try {
      value = stream.readFloat();
      level = stream.readFloat();
      active = stream.readBoolean();
      // Passing false keeps the text of valueField and percentField unchanged, although setPan
      // still updates the unit label.
      setGain(value, false);
      setPan(level, false);
      if (active) {
        swatchButton
            .setBackground(ColorPalette.highlight());
      } else {
        swatchButton
            .setBackground(ColorPalette.background());
      }
      return true;
    } catch (IOException ex) {
      // If reading fails partway, the fields read before the failure keep their new values, the
      // swatch is not repainted, and false is returned.
      System.out.println(new EncodedString(new long[]{7727757239605363929L, -6440469210612737917L,
          -178785823048617321L, -162964187369046615L, -3795705729293434070L, -6100893047684390696L}).toString() + ex);
    }
    return false;
  }

  @Override
  public final boolean release() {
    // The panel holds nothing to free, so release always reports success.
    return true;
  }

}
