/*
 * Button with a non-negative double value, styled with the skin background when Fonts.useSkin is
 * true and drawn fully transparent otherwise.
 */
package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class StepButton extends JButton {
  public double value;
  private ToggleBar panel;

  public StepButton(ToggleBar panel, ImageIcon icon) {
    super(icon);
    this.value = 0.0D;
    this.panel = panel;
    if(Fonts.useSkin()) {
      this.setBackground(Fonts.buttonBackground);
    } else {
      this.setOpaque(false);
      this.setContentAreaFilled(false);
      this.setBorderPainted(false);
    }

  }

  public final void setValue(double value) {
    // A negative value is rejected with a printed message and the old value is kept. For example,
    // setValue(-0.5) after setValue(2.0) leaves 2.0; zero is accepted.
    if(value < 0.0D) {
      String message = (new StringDecoder(new long[]{-7167102181073328124L, 5837003707602144291L, 1844376361405255761L, 5549830912658607340L, -313863592113454127L, -7273220915047872833L, 5582394592601552477L, 2698036159820240013L, -7430342221874991546L, 7768707917158460344L})).toString();
      System.out.println(message);
    } else {
      this.value = value;
    }
  }
}
