/*
 * Shows a row of StepButtons, one per step of a TimingSettings model, where button i holds i times
 * the scaled interval divided by 1e6. The selected button is shown enabled and the others
 * disabled: setSelected disables the old button and enables the new one. rebuild recreates every
 * button from a reset model, setModel resizes to match a copied model, and saveSelection records
 * the current choice. BarLayout places the buttons by index, shifted by offset.
 */
package unnamed;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class ToggleBar extends JPanel {
  public TimingSettings model;
  /**
   * Raw list kept in step with the panel's children: each add or remove touches both, because
   * BarLayout places children by their index in the panel.
   */
  public Vector buttons;
  public int selected;
  /**
   * Read by BarLayout and subtracted from every button's x position.
   */
  public int offset;
  private ImageIcon disabledIcon;
  private ImageIcon enabledIcon;
  public int count;
  public StepButton selectedButton;
  /**
   * Index recorded by saveSelection; it is reset to 0 whenever its button no longer exists.
   */
  public int savedIndex;

  public ToggleBar() {
    Fonts.applyBorder(this, 0, 0, 1, 0, Palette.colors[Palette.current]);
    this.setLayout(new BarLayout(this));
    this.disabledIcon = new ImageIcon(this.getClass().getResource((new StringDecoder(new long[]{-6178033892091752651L, 5685595956135855140L, 2892422083761826206L, 5662873197425795476L, 3211050045062918875L, 7939554439534507478L, -3607231738395970200L})).toString()));
    this.enabledIcon = new ImageIcon(this.getClass().getResource((new StringDecoder(new long[]{6696938924246893535L, -6531228906256392563L, 739717599106798523L, 5796516994960459618L, 3409203883307215092L, -3361425042821044383L, -4504637587327949528L, -7145713067316821818L})).toString()));
    this.savedIndex = 0;
    this.model = new TimingSettings();
    // For example, a scaled interval of 500000 gives a step of 0.5, so the buttons hold 0, 0.5,
    // 1.0 and so on.
    double step = this.model.getScaledInterval() / 1.0E6D;
    this.count = this.model.getEffectiveMultiplier();
    this.buttons = new Vector(0);

    for(int i = 0; i < this.count; ++i) {
      StepButton button = new StepButton(this, this.enabledIcon);
      button.setBorder(null);
      // Every button starts disabled and shows disabledIcon. setSelected(0) then enables the
      // first; with zero buttons it only prints a message.
      button.setEnabled(false);
      button.setDisabledIcon(this.disabledIcon);
      button.setOpaque(false);
      button.setValue(i * step);
      this.buttons.add(button);
      this.add(button);
    }

    this.setSelected(0);
  }

  public final void rebuild() {
    // Clears both the panel's children and the list, so they stay matched.
    this.removeAll();
    this.buttons.setSize(0);
    this.model.reset();
    double step = this.model.getScaledInterval() / 1.0E6D;
    this.count = this.model.getEffectiveMultiplier();

    for(int i = 0; i < this.count; ++i) {
      StepButton button = new StepButton(this, this.enabledIcon);
      button.setBorder(null);
      button.setEnabled(false);
      button.setDisabledIcon(this.disabledIcon);
      button.setOpaque(false);
      button.setValue(i * step);
      this.buttons.add(button);
      this.add(button);
    }

    // selected is set to 0 first so that setSelected skips disabling the old index, which may no
    // longer exist among the new buttons.
    this.selected = 0;
    this.setSelected(0);
    this.savedIndex = 0;
    this.model.reset();
    // Children changed, so the layout and painting must be redone.
    this.revalidate();
    this.repaint();
  }

  public final double getSelectedValue() {
    // selected is kept in range by setSelected, but with no buttons this throws.
    StepButton button = (StepButton)this.buttons.get(this.selected);
    return button.value;
  }

  public final StepButton getButton(int index) {
    // An out-of-range index prints a message and falls back to button 0, which also throws when
    // there are no buttons.
    if(index >= 0 && index < this.buttons.size()) {
      return (StepButton)this.buttons.get(index);
    } else {
      String message = (new StringDecoder(new long[]{-275318730575094626L, 3535310991104962118L, 8914125306465902120L, 2010202942637472124L, -4103730315491239669L, 1861282529369801330L, -7241862276611835160L, -5741634562523928857L})).toString();
      System.out.println(message);
      return (StepButton)this.buttons.get(0);
    }
  }

  public final StepButton getSavedButton() {
    return (StepButton)this.buttons.get(this.savedIndex);
  }

  public final void setSelected(int index) {
    if(index >= 0 && index < this.buttons.size()) {
      // Reselecting the current index skips the disable step, so the button stays enabled.
      if(this.selected != index) {
        ((StepButton)this.buttons.get(this.selected)).setEnabled(false);
      }

      this.selected = index;
      ((StepButton)this.buttons.get(this.selected)).setEnabled(true);
    } else {
      // An invalid index leaves the selection as it was.
      String message = (new StringDecoder(new long[]{600469732643975860L, 7673553607228516530L, -6816835055501363571L, 5366100327093574023L, -7545478071772753982L, -1534220120679894780L, 66070492533880119L, 3792089114583842101L})).toString();
      System.out.println(message);
    }

  }

  /**
   * Resizes in place: existing buttons are kept, trimmed from the end or appended, and every value
   * is recomputed. The selected index is kept unless its button is removed, in which case button 0
   * is selected.
   */
  public final void setModel(TimingSettings settings) {
    // The settings are copied into the bar's own model, so later changes to the argument do not
    // reach the bar.
    this.model.copyFrom(settings);
    this.count = this.model.getEffectiveMultiplier();
    double step = this.model.getScaledInterval() / 1.0E6D;

    // Removes from the end, from both the panel and the list. For example, going from 8 to 5
    // buttons removes indices 7, 6 and 5.
    while(this.buttons.size() > this.count) {
      this.remove((Component)this.buttons.get(this.buttons.size() - 1));
      this.buttons.remove(this.buttons.size() - 1);
    }

    // For example, selected 6 with 5 buttons left becomes 0. Setting the field first keeps
    // setSelected from touching the removed button, and button 0 is enabled.
    if(this.selected >= this.buttons.size()) {
      this.selected = 0;
      this.setSelected(0);
    }

    if(this.savedIndex >= this.buttons.size()) {
      this.savedIndex = 0;
    }

    StepButton button;
    // Appended buttons start disabled; their values are set in the loop below.
    while(this.buttons.size() < this.count) {
      button = new StepButton(this, this.enabledIcon);
      button.setBorder(null);
      button.setEnabled(false);
      button.setDisabledIcon(this.disabledIcon);
      button.setOpaque(false);
      this.buttons.add(button);
      this.add(button);
    }

    // Every value is recomputed, so kept buttons follow the new step size as well.
    for(int i = 0; i < this.buttons.size(); ++i) {
      button = (StepButton)this.buttons.get(i);
      button.setValue(i * step);
    }

    this.revalidate();
    this.repaint();
  }

  public final void saveSelection() {
    // count is re-synced to the actual number of buttons when the selection is saved.
    this.count = this.buttons.size();
    this.selectedButton = (StepButton)this.buttons.get(this.selected);
    this.savedIndex = this.selected;
  }
}
