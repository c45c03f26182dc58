/*
 * Builds one row of an effect editor as a Swing panel, which holds a name field, dry, wet, gain
 * and pan boxes, two indicator buttons, an effect chooser and move buttons, all created and added
 * in the constructor. Each numeric box binds arrow and page keys to actions built around this
 * panel, through its own InputMap and ActionMap. The set methods keep the float fields and the
 * shown text in step. writeTo and readFrom persist eight values in one fixed order, and readFrom
 * then pushes them back through the setters to refresh the display. setEffects installs the effect
 * list and turns the dry/wet controls on or off for the selected effect.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Implements the four adjustable interfaces through setGain, setPan, setDry and setWet, and the
 * persistence interface through writeTo, readFrom and release. Most fields are public, so other
 * classes can change widgets and values directly; such changes bypass the setters and do not
 * refresh the matching text.
 */
public final class EffectEditorPanel
  extends JPanel
  implements DryAdjustable, PanAdjustable, GainAdjustable, WetAdjustable, ReleasablePersistable
{
  /**
   * Shows the preset name; setPresetName and readFrom keep its text equal to name.
   */
  public JTextField nameField;
  
  /**
   * Editable gain entry; setGain writes the raw float into it, so 1.5 shows as 1.5, not as a
   * percent.
   */
  public JTextField gainField;
  
  /**
   * Read-only text placed left of gainField inside the gain box.
   */
  public JTextField gainUnitField;
  
  /**
   * Read-only text placed right of gainField inside the gain box.
   */
  public JTextField gainLabelField;
  
  /**
   * Editable pan entry holding pan times 100 as a whole number, so 0.25 shows as 25 and -0.5 as
   * -50.
   */
  public JTextField panField;
  
  /**
   * Read-only text left of panField in the pan box.
   */
  public JTextField panLabelField;
  
  /**
   * Read-only text after panField; setPan picks its content by the sign of the pan value.
   */
  public JTextField panSignField;
  
  /**
   * Box holding the wet label, percent and suffix fields. Unlike the gain and pan boxes it is kept
   * as a field, so setEffects can recolour it later.
   */
  private BackgroundPanel wetPanel;
  
  /**
   * Wet value times 100 as a whole number; starts disabled until setEffects finds an effect that
   * allows a dry/wet mix.
   */
  public JTextField wetPercentField;
  
  /**
   * Read-only text left of wetPercentField, enabled and disabled together with it.
   */
  public JTextField wetLabelField;
  
  /**
   * Read-only text right of wetPercentField, enabled and disabled together with it.
   */
  public JTextField wetSuffixField;
  
  /**
   * Box holding the dry label, percent and unit fields, kept so setEffects can recolour it.
   */
  private BackgroundPanel dryPanel;
  
  /**
   * Dry value times 100 as a whole number; disabled at start like the wet entry.
   */
  public JTextField dryPercentField;
  
  /**
   * Read-only text left of dryPercentField, enabled and disabled together with it.
   */
  public JTextField dryLabelField;
  
  /**
   * Read-only text right of dryPercentField, enabled and disabled together with it.
   */
  public JTextField dryUnitField;
  
  /**
   * Shows muteEnabled, because readFrom calls setOn with it.
   */
  public IndicatorButton dryButton;
  
  /**
   * Shows soloEnabled, through setOn in readFrom and through its background in toggleSolo.
   */
  public IndicatorButton wetButton;
  
  /**
   * Created invisible and reachable through getHiddenButton; package-private, like the two move
   * buttons.
   */
  JButton hiddenButton;
  
  /**
   * setEffects replaces its items list and chooses the selected index.
   */
  public PresetComboBox effectSelector;
  
  /**
   * Disabled at start; setEffects enables it only when the list it gets is not empty.
   */
  public JButton effectButton;
  
  JButton moveUpButton;
  
  JButton moveDownButton;
  
  /**
   * Created empty in the constructor and placed between the effect button and the move buttons.
   */
  public LevelMeterPanel extraControl;
  
  /**
   * Preset name as persisted; it is the first value writeTo writes.
   */
  public String name;
  
  /**
   * Current gain as a plain float; 0 at start.
   */
  public float gainValue;
  
  /**
   * Current pan; 0 at start, and its sign chooses the panSignField text.
   */
  public float panValue;
  
  /**
   * Dry level as a fraction, 1.0 at start, which would show as 100.
   */
  public float dryValue;
  
  /**
   * Wet level as a fraction, 1.0 at start.
   */
  public float wetValue;
  
  /**
   * Persisted flag that readFrom shows on dryButton.
   */
  public boolean muteEnabled;
  
  /**
   * Flipped by toggleSolo and shown on wetButton.
   */
  public boolean soloEnabled;
  
  /**
   * Persisted with the other values, but no widget here shows it.
   */
  public boolean bypassed;
  
  /**
   * The list last handed to setEffects; its elements are read as EffectSlot.
   */
  private Vector effects;
  
  /**
   * Snapshot of gainValue taken at construction and after each successful readFrom; transient, so
   * Java serialization skips it.
   */
  public transient float lastGain;
  
  /**
   * Snapshot of panValue, taken at the same points as lastGain.
   */
  public transient float lastPan;
  
  /**
   * Snapshot of dryValue, taken at the same points as lastGain.
   */
  public transient float lastDry;
  
  /**
   * Snapshot of wetValue, taken at the same points as lastGain.
   */
  public transient float lastWet;
  
  /**
   * Builds every widget in a fixed order, then sets the starting values. It does not call the
   * setters, so the starting field text comes from StringDecoder strings and not from gainValue,
   * panValue, dryValue or wetValue.
   */
  public EffectEditorPanel()
  {
    // Sixteen actions, four for each numeric box, each built around this panel; they are bound to
    // keys below.
    GainDownAction localGainDownAction = new GainDownAction(this);
    GainUpAction localGainUpAction = new GainUpAction(this);
    GainPageDownAction localGainPageDownAction = new GainPageDownAction(this);
    GainPageUpAction localGainPageUpAction = new GainPageUpAction(this);
    PanDownAction localPanDownAction = new PanDownAction(this);
    PanUpAction localPanUpAction = new PanUpAction(this);
    PanPageDownAction localPanPageDownAction = new PanPageDownAction(this);
    PanPageUpAction localPanPageUpAction = new PanPageUpAction(this);
    DecrementAction localDecrementAction = new DecrementAction(this);
    IncrementAction localIncrementAction = new IncrementAction(this);
    DryPageDownAction localDryPageDownAction = new DryPageDownAction(this);
    DryPageUpAction localDryPageUpAction = new DryPageUpAction(this);
    WetDownAction localWetDownAction = new WetDownAction(this);
    WetUpAction localWetUpAction = new WetUpAction(this);
    WetPageDownAction localWetPageDownAction = new WetPageDownAction(this);
    WetPageUpAction localWetPageUpAction = new WetPageUpAction(this);
    
    setLayout(new FlowLayout());
    
    // Minimum size is 50 by 50 pixels; preferred height follows Metrics.rowHeight while preferred
    // width stays 50.
    setMinimumSize(new Dimension(50, 50));
    setPreferredSize(new Dimension(50, Metrics.rowHeight));
    
    // ToolbarLayout, built with this panel, replaces the FlowLayout set just above, so it is the
    // layout in effect.
    setLayout(new ToolbarLayout(this));
    
    // Ten columns sets the preferred width; setBounds below gives a first 60 by 16 rectangle at
    // (5,5), which the layout may change.
    this.nameField = new JTextField(10);
    
    this.nameField.setFont(Fonts.nameFont);
    
    // Starting text comes from Messages.lookupPath on a decoded string, not from the name field
    // assigned at the end of the constructor.
    this.nameField.setText(Messages.lookupPath(new StringDecoder(new long[] {
      -3082821275693942423L, 1649667015304499526L }).toString()));
    
    this.nameField.setBounds(5, 5, 60, 16);
    
    this.nameField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      5124523197192435393L, -415984807662644137L, 9001836472471387325L, 2592466309676821094L, -6416967309437770322L }).toString()));
    
    this.gainField = new JTextField(5);
    
    this.gainField.setText(new StringDecoder(new long[] {
      -5988031184344298328L, 7204706996795402557L }).toString());
    
    this.gainField.setFont(Fonts.defaultFont);
    
    this.gainField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      1552804131967538116L, 6928684692620318037L, -1728310888707012085L, -6494171428818276463L }).toString()));
    
    // No border on the entry; the surrounding gain box draws one instead.
    this.gainField.setBorder(null);
    
    this.gainField.setHorizontalAlignment(SwingConstants.CENTER);
    
    // Key code 40 is the down arrow in java.awt.event.KeyEvent. InputMap 0 is WHEN_FOCUSED, so the
    // binding only works while gainField has focus. The same decoded string is the key in the
    // ActionMap line below, and the two must match for the action to fire.
    this.gainField.getInputMap(0).put(KeyStroke.getKeyStroke(40, 0), new StringDecoder(new long[] {
      -2536706265681023650L, -226430614924279848L, 4067090462614064425L }).toString());
    
    this.gainField.getActionMap().put(new StringDecoder(new long[] {
      -2536706265681023650L, -226430614924279848L, 4067090462614064425L }).toString(), localGainDownAction);
    
    // Code 38 is the up arrow, bound to the gain up action.
    this.gainField.getInputMap(0).put(KeyStroke.getKeyStroke(38, 0), new StringDecoder(new long[] {
      -275791298890896809L, -1738560464233200921L, -5070598148902011948L }).toString());
    
    this.gainField.getActionMap().put(new StringDecoder(new long[] {
      -275791298890896809L, -1738560464233200921L, -5070598148902011948L }).toString(), localGainUpAction);
    
    // Code 34 is Page Down, bound to the gain page-down action.
    this.gainField.getInputMap(0).put(KeyStroke.getKeyStroke(34, 0), new StringDecoder(new long[] {
      -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L }).toString());
    
    this.gainField.getActionMap().put(new StringDecoder(new long[] {
      -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L }).toString(), localGainPageDownAction);
    
    // Code 33 is Page Up, bound to the gain page-up action.
    this.gainField.getInputMap(0).put(KeyStroke.getKeyStroke(33, 0), new StringDecoder(new long[] {
      9004577576717985088L, 596606188649921962L, 5382470062628699376L }).toString());
    
    this.gainField.getActionMap().put(new StringDecoder(new long[] {
      9004577576717985088L, 596606188649921962L, 5382470062628699376L }).toString(), localGainPageUpAction);
    
    // Gain box; the unit text, the entry and the label sit side by side in it.
    BackgroundPanel localBackgroundPanel1 = new BackgroundPanel(this);
    // Axis 0 is BoxLayout.X_AXIS, which lays the children left to right in the order they are
    // added.
    localBackgroundPanel1.setLayout(new BoxLayout(localBackgroundPanel1, 0));
    // Copying the entry's background makes the borderless fields and the box read as one control.
    localBackgroundPanel1.setBackground(this.gainField.getBackground());
    // The border colour is Palette.colors at index Palette.current, read once here; later,
    // setEffects reapplies it only to the dry and wet boxes.
    Fonts.applyBorder(localBackgroundPanel1, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, localBackgroundPanel1.getBackground());
    
    localBackgroundPanel1.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -7146850793203764948L, 2519166783887274450L, 1823195876364516627L, 3770980489170742320L }).toString()));
    
    // Text is a looked-up string followed by a second decoded string that is not looked up.
    this.gainUnitField = new JTextField(Messages.lookupPath(new StringDecoder(new long[] {
      5359006147227773516L, -5451339473428260505L }).toString()) + new StringDecoder(new long[] {
      4745997654515867665L, -3609526228236881606L }).toString());
    
    this.gainUnitField.setFont(Fonts.defaultFont);
    
    this.gainUnitField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -5240618987423340608L, -5278462873092840422L, 370650143806417196L, -5614353874757456187L }).toString()));
    
    this.gainUnitField.setBorder(null);
    
    // Caret at 0 keeps the start of the text visible if the text is wider than the field.
    this.gainUnitField.setCaretPosition(0);
    
    // Read-only, with a maximum of 10 by 30 pixels so BoxLayout cannot stretch it beyond that.
    this.gainUnitField.setEditable(false);
    this.gainUnitField.setBackground(this.gainField.getBackground());
    this.gainUnitField.setMaximumSize(new Dimension(10, 30));
    // Every mouse and mouse-motion listener the field has at this point is removed, so mouse input
    // handled by those listeners no longer reaches it; listeners added later are unaffected. Each
    // read-only field below repeats this pattern.
    MouseListener[] arrayOfMouseListener = this.gainUnitField.getMouseListeners();
    for (int j = 0; j < arrayOfMouseListener.length; j++) {
      this.gainUnitField.removeMouseListener(arrayOfMouseListener[j]);
    }
    MouseMotionListener[] arrayOfMouseMotionListener = this.gainUnitField.getMouseMotionListeners();
    for (int j = 0; j < arrayOfMouseMotionListener.length; j++) {
      this.gainUnitField.removeMouseMotionListener(arrayOfMouseMotionListener[j]);
    }
    // Add order sets the left-to-right order: unit, entry, then label.
    localBackgroundPanel1.add(this.gainUnitField);
    localBackgroundPanel1.add(this.gainField);
    
    // Label text is the looked-up string plus one trailing space.
    this.gainLabelField = new JTextField(Messages.lookupPath(new StringDecoder(new long[] {
      -3603744865405325502L, 7825365880808245847L }).toString()) + " ");
    
    this.gainLabelField.setFont(Fonts.defaultFont);
    
    this.gainLabelField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -496854641768161012L, -6131296104657840860L, -611337994836492965L, -8713035095856212356L }).toString()));
    
    this.gainLabelField.setCaretPosition(0);
    this.gainLabelField.setEditable(false);
    this.gainLabelField.setBorder(null);
    
    this.gainLabelField.setBackground(this.gainField.getBackground());
    arrayOfMouseListener = this.gainLabelField.getMouseListeners();
    for (int j = 0; j < arrayOfMouseListener.length; j++) {
      this.gainLabelField.removeMouseListener(arrayOfMouseListener[j]);
    }
    arrayOfMouseMotionListener = this.gainLabelField.getMouseMotionListeners();
    for (int j = 0; j < arrayOfMouseMotionListener.length; j++) {
      this.gainLabelField.removeMouseMotionListener(arrayOfMouseMotionListener[j]);
    }
    
    localBackgroundPanel1.add(this.gainLabelField);
    
    // Pan entry, built the same way as gainField.
    this.panField = new JTextField(5);
    
    this.panField.setText(new StringDecoder(new long[] {
      -2547874664271752491L, -3364650549816684656L }).toString());
    
    this.panField.setFont(Fonts.defaultFont);
    
    this.panField.setBorder(null);
    
    this.panField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -220499861085552475L, 3940055381156827774L, -6022693366959485619L }).toString()));
    
    this.panField.setHorizontalAlignment(SwingConstants.CENTER);
    
    // These are the same four key strings as on gainField, but in panField's own maps, so here
    // they lead to the pan actions.
    this.panField.getInputMap(0).put(KeyStroke.getKeyStroke(40, 0), new StringDecoder(new long[] {
      -2536706265681023650L, -226430614924279848L, 4067090462614064425L }).toString());
    
    this.panField.getActionMap().put(new StringDecoder(new long[] {
      -2536706265681023650L, -226430614924279848L, 4067090462614064425L }).toString(), localPanDownAction);
    
    this.panField.getInputMap(0).put(KeyStroke.getKeyStroke(38, 0), new StringDecoder(new long[] {
      -275791298890896809L, -1738560464233200921L, -5070598148902011948L }).toString());
    
    this.panField.getActionMap().put(new StringDecoder(new long[] {
      -275791298890896809L, -1738560464233200921L, -5070598148902011948L }).toString(), localPanUpAction);
    
    this.panField.getInputMap(0).put(KeyStroke.getKeyStroke(34, 0), new StringDecoder(new long[] {
      -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L }).toString());
    
    this.panField.getActionMap().put(new StringDecoder(new long[] {
      -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L }).toString(), localPanPageDownAction);
    
    this.panField.getInputMap(0).put(KeyStroke.getKeyStroke(33, 0), new StringDecoder(new long[] {
      9004577576717985088L, 596606188649921962L, 5382470062628699376L }).toString());
    
    this.panField.getActionMap().put(new StringDecoder(new long[] {
      9004577576717985088L, 596606188649921962L, 5382470062628699376L }).toString(), localPanPageUpAction);
    
    // Pan box holding the label, entry and sign text, left to right.
    BackgroundPanel localBackgroundPanel2 = new BackgroundPanel(this);
    localBackgroundPanel2.setBackground(this.panField.getBackground());
    Fonts.applyBorder(localBackgroundPanel2, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, localBackgroundPanel2.getBackground());
    
    localBackgroundPanel2.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -220499861085552475L, 3940055381156827774L, -6022693366959485619L }).toString()));
    
    localBackgroundPanel2.setLayout(new BoxLayout(localBackgroundPanel2, 0));
    
    this.panLabelField = new JTextField(Messages.lookupPath(new StringDecoder(new long[] {
      8673576019512426236L, 7043210305744866640L }).toString()) + new StringDecoder(new long[] {
      5263696691061475118L, 5524414759557488958L }).toString());
    
    this.panLabelField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -220499861085552475L, 3940055381156827774L, -6022693366959485619L }).toString()));
    
    this.panLabelField.setFont(Fonts.defaultFont);
    this.panLabelField.setCaretPosition(0);
    this.panLabelField.setEditable(false);
    this.panLabelField.setBorder(null);
    
    this.panLabelField.setBackground(this.panField.getBackground());
    MouseListener[] arrayOfMouseListener2 = this.panLabelField.getMouseListeners();
    for (int k = 0; k < arrayOfMouseListener2.length; k++) {
      this.panLabelField.removeMouseListener(arrayOfMouseListener2[k]);
    }
    MouseMotionListener[] arrayOfMouseMotionListener2 = this.panLabelField.getMouseMotionListeners();
    for (int k = 0; k < arrayOfMouseMotionListener2.length; k++) {
      this.panLabelField.removeMouseMotionListener(arrayOfMouseMotionListener2[k]);
    }
    
    localBackgroundPanel2.add(this.panLabelField);
    localBackgroundPanel2.add(this.panField);
    
    // Three spaces until setPan writes a sign text.
    this.panSignField = new JTextField("   ");
    
    this.panSignField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -220499861085552475L, 3940055381156827774L, -6022693366959485619L }).toString()));
    
    this.panSignField.setFont(Fonts.defaultFont);
    
    this.panSignField.setCaretPosition(0);
    this.panSignField.setEditable(false);
    this.panSignField.setBorder(null);
    
    this.panSignField.setBackground(this.panField.getBackground());
    MouseListener[] arrayOfMouseListener3 = this.panSignField.getMouseListeners();
    for (int m = 0; m < arrayOfMouseListener3.length; m++) {
      this.panSignField.removeMouseListener(arrayOfMouseListener3[m]);
    }
    MouseMotionListener[] arrayOfMouseMotionListener3 = this.panSignField.getMouseMotionListeners();
    for (int m = 0; m < arrayOfMouseMotionListener3.length; m++) {
      this.panSignField.removeMouseMotionListener(arrayOfMouseMotionListener3[m]);
    }
    
    localBackgroundPanel2.add(this.panSignField);
    
    // Wet entry starts disabled; setEffects turns it on for effects that allow a dry/wet mix.
    this.wetPercentField = new JTextField(5);
    
    this.wetPercentField.setText(new StringDecoder(new long[] {
      -8964452837688087308L, 1563293329563241402L }).toString());
    
    this.wetPercentField.setFont(Fonts.defaultFont);
    
    this.wetPercentField.setBorder(null);
    
    this.wetPercentField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -1925829158572678418L, 6045343630838234177L, -5982165129024559909L, 6566558770259824653L, -7633338766839767515L }).toString()));
    
    this.wetPercentField.setHorizontalAlignment(SwingConstants.CENTER);
    this.wetPercentField.setEnabled(false);
    
    // On the wet entry the arrow keys map to the wet step actions and the page keys to the wet
    // page actions.
    this.wetPercentField.getInputMap(0).put(KeyStroke.getKeyStroke(40, 0), new StringDecoder(new long[] {
      -2536706265681023650L, -226430614924279848L, 4067090462614064425L }).toString());
    
    this.wetPercentField.getActionMap().put(new StringDecoder(new long[] {
      -2536706265681023650L, -226430614924279848L, 4067090462614064425L }).toString(), localWetDownAction);
    
    this.wetPercentField.getInputMap(0).put(KeyStroke.getKeyStroke(38, 0), new StringDecoder(new long[] {
      -275791298890896809L, -1738560464233200921L, -5070598148902011948L }).toString());
    
    this.wetPercentField.getActionMap().put(new StringDecoder(new long[] {
      -275791298890896809L, -1738560464233200921L, -5070598148902011948L }).toString(), localWetUpAction);
    
    this.wetPercentField.getInputMap(0).put(KeyStroke.getKeyStroke(34, 0), new StringDecoder(new long[] {
      -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L }).toString());
    
    this.wetPercentField.getActionMap().put(new StringDecoder(new long[] {
      -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L }).toString(), localWetPageDownAction);
    
    this.wetPercentField.getInputMap(0).put(KeyStroke.getKeyStroke(33, 0), new StringDecoder(new long[] {
      9004577576717985088L, 596606188649921962L, 5382470062628699376L }).toString());
    
    this.wetPercentField.getActionMap().put(new StringDecoder(new long[] {
      9004577576717985088L, 596606188649921962L, 5382470062628699376L }).toString(), localWetPageUpAction);
    
    // Kept in a field so setEffects can recolour it.
    this.wetPanel = new BackgroundPanel(this);
    this.wetPanel.setBackground(this.wetPercentField.getBackground());
    Fonts.applyBorder(this.wetPanel, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, this.wetPanel.getBackground());
    
    this.wetPanel.setLayout(new BoxLayout(this.wetPanel, 0));
    
    this.wetPanel.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -1925829158572678418L, 6045343630838234177L, -5982165129024559909L, 6566558770259824653L, -7633338766839767515L }).toString()));
    
    this.wetLabelField = new JTextField(Messages.lookupPath(new StringDecoder(new long[] {
      70279346484540166L, 150632629172585334L }).toString()) + new StringDecoder(new long[] {
      4507545071721821263L, -1698140513222851142L }).toString());
    
    this.wetLabelField.setFont(Fonts.defaultFont);
    
    this.wetLabelField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -1925829158572678418L, 6045343630838234177L, -5982165129024559909L, 6566558770259824653L, -7633338766839767515L }).toString()));
    
    this.wetLabelField.setCaretPosition(0);
    // Label and suffix start disabled along with the entry; setEffects switches all three
    // together.
    this.wetLabelField.setEnabled(false);
    this.wetLabelField.setEditable(false);
    this.wetLabelField.setBorder(null);
    
    this.wetLabelField.setBackground(this.wetPercentField.getBackground());
    MouseListener[] arrayOfMouseListener4 = this.wetLabelField.getMouseListeners();
    for (int n = 0; n < arrayOfMouseListener4.length; n++) {
      this.wetLabelField.removeMouseListener(arrayOfMouseListener4[n]);
    }
    MouseMotionListener[] arrayOfMouseMotionListener4 = this.wetLabelField.getMouseMotionListeners();
    for (int n = 0; n < arrayOfMouseMotionListener4.length; n++) {
      this.wetLabelField.removeMouseMotionListener(arrayOfMouseMotionListener4[n]);
    }
    
    this.wetPanel.add(this.wetLabelField);
    this.wetPanel.add(this.wetPercentField);
    
    this.wetSuffixField = new JTextField(Messages.lookupPath(new StringDecoder(new long[] {
      -8699918240644852231L, -4995222963229993168L }).toString()) + " ");
    
    this.wetSuffixField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -1925829158572678418L, 6045343630838234177L, -5982165129024559909L, 6566558770259824653L, -7633338766839767515L }).toString()));
    
    this.wetSuffixField.setFont(Fonts.defaultFont);
    this.wetSuffixField.setCaretPosition(0);
    this.wetSuffixField.setEnabled(false);
    this.wetSuffixField.setEditable(false);
    this.wetSuffixField.setBorder(null);
    
    this.wetSuffixField.setBackground(this.wetPercentField.getBackground());
    MouseListener[] arrayOfMouseListener5 = this.wetSuffixField.getMouseListeners();
    for (int i1 = 0; i1 < arrayOfMouseListener5.length; i1++) {
      this.wetSuffixField.removeMouseListener(arrayOfMouseListener5[i1]);
    }
    MouseMotionListener[] arrayOfMouseMotionListener5 = this.wetSuffixField.getMouseMotionListeners();
    for (int i1 = 0; i1 < arrayOfMouseMotionListener5.length; i1++) {
      this.wetSuffixField.removeMouseMotionListener(arrayOfMouseMotionListener5[i1]);
    }
    this.wetPanel.add(this.wetSuffixField);
    
    // Dry entry, built like the wet entry and likewise disabled at start.
    this.dryPercentField = new JTextField(5);
    
    this.dryPercentField.setText(new StringDecoder(new long[] {
      3394577601647743942L, -3208554057046747900L }).toString());
    
    this.dryPercentField.setFont(Fonts.defaultFont);
    
    this.dryPercentField.setBorder(null);
    
    this.dryPercentField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -82369037075351613L, -4100816161586483991L, 2157202558645115454L, 1270978136202776555L, -5916132775754944307L }).toString()));
    
    this.dryPercentField.setHorizontalAlignment(SwingConstants.CENTER);
    this.dryPercentField.setEnabled(false);
    
    // On the dry entry the arrow keys map to DecrementAction and IncrementAction, and the page
    // keys to the dry page actions.
    this.dryPercentField.getInputMap(0).put(KeyStroke.getKeyStroke(40, 0), new StringDecoder(new long[] {
      -2536706265681023650L, -226430614924279848L, 4067090462614064425L }).toString());
    
    this.dryPercentField.getActionMap().put(new StringDecoder(new long[] {
      -2536706265681023650L, -226430614924279848L, 4067090462614064425L }).toString(), localDecrementAction);
    
    this.dryPercentField.getInputMap(0).put(KeyStroke.getKeyStroke(38, 0), new StringDecoder(new long[] {
      -275791298890896809L, -1738560464233200921L, -5070598148902011948L }).toString());
    
    this.dryPercentField.getActionMap().put(new StringDecoder(new long[] {
      -275791298890896809L, -1738560464233200921L, -5070598148902011948L }).toString(), localIncrementAction);
    
    this.dryPercentField.getInputMap(0).put(KeyStroke.getKeyStroke(34, 0), new StringDecoder(new long[] {
      -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L }).toString());
    
    this.dryPercentField.getActionMap().put(new StringDecoder(new long[] {
      -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L }).toString(), localDryPageDownAction);
    
    this.dryPercentField.getInputMap(0).put(KeyStroke.getKeyStroke(33, 0), new StringDecoder(new long[] {
      9004577576717985088L, 596606188649921962L, 5382470062628699376L }).toString());
    
    this.dryPercentField.getActionMap().put(new StringDecoder(new long[] {
      9004577576717985088L, 596606188649921962L, 5382470062628699376L }).toString(), localDryPageUpAction);
    
    // Kept in a field so setEffects can recolour it.
    this.dryPanel = new BackgroundPanel(this);
    this.dryPanel.setBackground(this.dryPercentField.getBackground());
    Fonts.applyBorder(this.dryPanel, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, this.dryPanel.getBackground());
    
    this.dryPanel.setLayout(new BoxLayout(this.dryPanel, 0));
    
    this.dryPanel.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -82369037075351613L, -4100816161586483991L, 2157202558645115454L, 1270978136202776555L, -5916132775754944307L }).toString()));
    
    this.dryLabelField = new JTextField(Messages.lookupPath(new StringDecoder(new long[] {
      -5898108016455018009L, -6057552537265321347L }).toString()) + new StringDecoder(new long[] {
      -892475233827093893L, -2186525916606766569L }).toString());
    
    this.dryLabelField.setFont(Fonts.defaultFont);
    
    this.dryLabelField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -82369037075351613L, -4100816161586483991L, 2157202558645115454L, 1270978136202776555L, -5916132775754944307L }).toString()));
    
    this.dryLabelField.setCaretPosition(0);
    this.dryLabelField.setEnabled(false);
    this.dryLabelField.setEditable(false);
    this.dryLabelField.setBorder(null);
    
    this.dryLabelField.setBackground(this.dryPercentField.getBackground());
    MouseListener[] arrayOfMouseListener6 = this.dryLabelField.getMouseListeners();
    for (int i2 = 0; i2 < arrayOfMouseListener6.length; i2++) {
      this.dryLabelField.removeMouseListener(arrayOfMouseListener6[i2]);
    }
    MouseMotionListener[] arrayOfMouseMotionListener6 = this.dryLabelField.getMouseMotionListeners();
    for (int i2 = 0; i2 < arrayOfMouseMotionListener6.length; i2++) {
      this.dryLabelField.removeMouseMotionListener(arrayOfMouseMotionListener6[i2]);
    }
    
    this.dryPanel.add(this.dryLabelField);
    this.dryPanel.add(this.dryPercentField);
    
    this.dryUnitField = new JTextField(Messages.lookupPath(new StringDecoder(new long[] {
      -7450654194401151594L, 1147345026249542055L }).toString()) + " ");
    
    this.dryUnitField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -82369037075351613L, -4100816161586483991L, 2157202558645115454L, 1270978136202776555L, -5916132775754944307L }).toString()));
    
    this.dryUnitField.setFont(Fonts.defaultFont);
    this.dryUnitField.setCaretPosition(0);
    this.dryUnitField.setEnabled(false);
    this.dryUnitField.setEditable(false);
    this.dryUnitField.setBorder(null);
    
    this.dryUnitField.setBackground(this.dryPercentField.getBackground());
    MouseListener[] arrayOfMouseListener7 = this.dryUnitField.getMouseListeners();
    for (int i3 = 0; i3 < arrayOfMouseListener7.length; i3++) {
      this.dryUnitField.removeMouseListener(arrayOfMouseListener7[i3]);
    }
    MouseMotionListener[] arrayOfMouseMotionListener7 = this.dryUnitField.getMouseMotionListeners();
    for (int i3 = 0; i3 < arrayOfMouseMotionListener7.length; i3++) {
      this.dryUnitField.removeMouseMotionListener(arrayOfMouseMotionListener7[i3]);
    }
    this.dryPanel.add(this.dryUnitField);
    
    // Indicator button with a looked-up label; readFrom sets its on state from muteEnabled.
    this.dryButton = new IndicatorButton(Messages.lookupPath(new StringDecoder(new long[] {
      6490988937777702575L, 4138172143532374998L }).toString()));
    
    // Minimum and preferred size are both 18 by 15 pixels.
    this.dryButton.setMinimumSize(new Dimension(18, 15));
    this.dryButton.setPreferredSize(new Dimension(18, 15));
    
    this.dryButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      1079378034553702042L, 3771783487993169594L, -4716425696926181704L }).toString()));
    
    this.dryButton.setForeground(Color.white);
    this.dryButton.setFont(Fonts.defaultFont);
    // The skin colour is applied only when Fonts.useSkin() is true; otherwise the default
    // background stays.
    if (Fonts.useSkin()) this.dryButton.setBackground(ColorPalette.dryButtonColor());
    this.dryButton.setBorder(null);
    
    this.wetButton = new IndicatorButton(Messages.lookupPath(new StringDecoder(new long[] {
      -8525644419200756251L, 313973031030317430L }).toString()));
    
    this.wetButton.setMinimumSize(new Dimension(18, 15));
    this.wetButton.setPreferredSize(new Dimension(18, 15));
    
    this.wetButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -7572110925651892268L, 3969776390134689655L, 6429356323266286343L }).toString()));
    
    this.wetButton.setForeground(Color.white);
    this.wetButton.setFont(Fonts.defaultFont);
    // When skinned, the button starts in the wet colour, which toggleSolo restores when it turns
    // soloEnabled off.
    if (Fonts.useSkin()) this.wetButton.setBackground(ColorPalette.wetButtonColor());
    this.wetButton.setBorder(null);
    
    this.hiddenButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] {
      6724819661273480123L, -5614650878045444384L }).toString()));
    
    this.hiddenButton.setFont(Fonts.defaultFont);
    this.hiddenButton.setForeground(Color.white);
    
    this.hiddenButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -6203490444675025798L, 3726284416192416324L, 158475081799157082L, -8180442873666069349L, 3725421587949913661L }).toString()));
    
    // Hidden at start, though it is still added to the panel below.
    this.hiddenButton.setVisible(false);
    
    // No items are set here; setEffects supplies them.
    this.effectSelector = new PresetComboBox();

    this.effectButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] {
      -7463274435699927272L, -6980858497312731320L }).toString()));
    
    this.effectButton.setFont(Fonts.defaultFont);
    
    // Stays disabled until setEffects gets a non-empty list.
    this.effectButton.setEnabled(false);
    
    this.effectButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      78954900154552811L, 5907320738789703738L, 2318849842439610288L, -982944109654231580L, -3743208292194229659L }).toString()));
    
    this.extraControl = new LevelMeterPanel();
    
    this.moveUpButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] {
      -6578943556333097867L, 7298111009389816529L }).toString()));
    
    this.moveUpButton.setFont(Fonts.defaultFont);
    
    this.moveUpButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -6195852952522353668L, 6188511788777712598L, 4784596536374262829L, 6442511876104510674L, 7782299610117526669L, -3389404550474342916L, 5971653637430531257L }).toString()));
    
    // The opposite test from the indicator buttons: the plain background is set only when no skin
    // is used.
    if (!Fonts.useSkin()) this.moveUpButton.setBackground(Fonts.buttonBackground);
    this.moveDownButton = new JButton(Messages.lookupPath(new StringDecoder(new long[] {
      4379835004461259541L, -2311685999895560162L }).toString()));
    
    this.moveDownButton.setFont(Fonts.defaultFont);
    
    this.moveDownButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[] {
      -3232522719754968622L, 2576029641511159883L, -7565029645097586759L, -1910827034738682961L }).toString()));
    
    if (!Fonts.useSkin()) this.moveDownButton.setBackground(Fonts.buttonBackground);
    // Add order is the order ToolbarLayout gets the children: name, dry box, wet box, gain box,
    // pan box, both indicators, the hidden button, selector, effect button, extra control, then
    // move up and move down.
    add(this.nameField);
    add(this.dryPanel);
    add(this.wetPanel);
    add(localBackgroundPanel1);
    add(localBackgroundPanel2);
    add(this.dryButton);
    add(this.wetButton);
    add(this.hiddenButton);
    add(this.effectSelector);
    add(this.effectButton);
    add(this.extraControl);
    add(this.moveUpButton);
    add(this.moveDownButton);
    
    // Starting name comes from a different lookup than the nameField text, so name and the shown
    // text can differ until setPresetName or readFrom runs.
    this.name = Messages.lookupPath(new StringDecoder(new long[] {
      -8358234175302898305L, 1990628804250885439L }).toString());
    this.gainValue = 0.0F;
    this.panValue = 0.0F;
    // Dry and wet start at 1.0 while gain and pan start at 0.
    this.dryValue = 1.0F;
    this.wetValue = 1.0F;
    this.muteEnabled = false;
    this.soloEnabled = false;
    this.bypassed = false;
    
    // Snapshots start equal to the starting values.
    this.lastGain = 0.0F;
    this.lastPan = 0.0F;
    this.lastDry = 1.0F;
    this.lastWet = 1.0F;
  }
  
  /**
   * Returns the IndicatorButton field typed as JButton.
   */
  public final JButton getDryButton()
  {
    return this.dryButton;
  }
  
  public final JButton getWetButton()
  {
    return this.wetButton;
  }
  
  /**
   * Returns the dry percent entry, not its label or unit field.
   */
  public final JTextField getDryField()
  {
    return this.dryPercentField;
  }
  
  public final JTextField getWetField()
  {
    return this.wetPercentField;
  }
  
  public final JButton getHiddenButton()
  {
    return this.hiddenButton;
  }
  
  public final JButton getEffectButton()
  {
    return this.effectButton;
  }
  
  public final PresetComboBox getEffectSelector()
  {
    return this.effectSelector;
  }
  
  /**
   * Stores the gain. When the flag is true it also writes String.valueOf of the value into
   * gainField, so 0.5 shows as 0.5 and 0 as 0.0. With the flag false only the value changes and
   * the field text stays as it is.
   */
  @Override
  public final void setGain(float paramFloat, boolean paramBoolean)
  {
    this.gainValue = paramFloat;
    
    if (paramBoolean)
      this.gainField.setText(String.valueOf(paramFloat));
  }
  
  /**
   * Stores the pan and, when the flag is true, shows it as a whole percent. The cast truncates
   * toward zero, so 0.257 shows 25 and -0.999 shows -99. The sign text is refreshed whatever the
   * flag.
   */
  @Override
  public final void setPan(float paramFloat, boolean paramBoolean)
  {
    this.panValue = paramFloat;
    
    if (paramBoolean) {
      this.panField.setText(Integer.toString((int)(100.0F * paramFloat)));
    }
    // Negative, positive and exactly zero each get their own sign text; only the zero text is not
    // passed through Messages.
    if (paramFloat < 0.0F) {
      this.panSignField.setText(Messages.lookupPath(new StringDecoder(new long[] {
        821435310617900295L, -27580788980092087L }).toString()));
    } else if (paramFloat > 0.0F) {
      this.panSignField.setText(Messages.lookupPath(new StringDecoder(new long[] {
        5637891784521819510L, 3705572751892541622L }).toString()));
    } else {
      this.panSignField.setText(new StringDecoder(new long[] {
        7073803967686492962L, 6958889198273849961L }).toString());
    }
    // Caret back to 0 so the new sign text shows from its first character.
    this.panSignField.setCaretPosition(0);
  }
  
  /**
   * Stores the dry level. With the flag true it shows 100 times the value, truncated, so 0.75
   * shows 75 and 1.0 shows 100.
   */
  @Override
  public final void setDry(float paramFloat, boolean paramBoolean)
  {
    this.dryValue = paramFloat;
    
    if (paramBoolean)
      this.dryPercentField.setText(Integer.toString((int)(100.0F * paramFloat)));
  }
  
  /**
   * Works like setDry, for the wet value and field; 0.5 shows 50.
   */
  @Override
  public final void setWet(float paramFloat, boolean paramBoolean)
  {
    this.wetValue = paramFloat;
    
    if (paramBoolean)
      this.wetPercentField.setText(Integer.toString((int)(100.0F * paramFloat)));
  }
  
  /**
   * Sets name and the nameField text to the same string.
   */
  public final void setPresetName(String paramString)
  {
    this.name = paramString;
    this.nameField.setText(paramString);
  }
  
  /**
   * Writes name, gain, pan, wet, dry, then mute, solo and bypassed, in that order; readFrom must
   * read them back in exactly this order, and wet comes before dry. Returns true once all eight
   * writes finish. An IOException stops at the failing write, prints a message with the exception
   * to standard output and returns false, so part of the record may already be written.
   */
  @Override
  public final boolean writeTo(WriteInterface paramWriteInterface)
  {
    try {
      paramWriteInterface.writeString(this.name);
      paramWriteInterface.writeFloat(this.gainValue);
      paramWriteInterface.writeFloat(this.panValue);
      paramWriteInterface.writeFloat(this.wetValue);
      paramWriteInterface.writeFloat(this.dryValue);
      paramWriteInterface.writeBoolean(this.muteEnabled);
      paramWriteInterface.writeBoolean(this.soloEnabled);
      paramWriteInterface.writeBoolean(this.bypassed);
      return true;
    } catch (IOException localIOException) {
      String str = new StringDecoder(new long[] {
        -3993518654882440030L, 4599859903079325839L, 1174703096029076536L, -9185742902640945114L, -5480389093693188211L, -678685310815221675L }).toString() + localIOException;
      
      System.out.println(str);
    }
    return false;
  }
  
  /**
   * Reads the eight values in writeTo's order straight into the fields, pushes them through the
   * setters with the flag true to refresh all text, shows mute and solo on the two indicator
   * buttons, and copies the four levels into the last snapshots. Returns true on success.
   */
  @Override
  public final boolean readFrom(ReadInterface paramReadInterface)
  {
    try {
      this.name = paramReadInterface.readString();
      this.gainValue = paramReadInterface.readFloat();
      this.panValue = paramReadInterface.readFloat();
      this.wetValue = paramReadInterface.readFloat();
      this.dryValue = paramReadInterface.readFloat();
      this.muteEnabled = paramReadInterface.readBoolean();
      this.soloEnabled = paramReadInterface.readBoolean();
      this.bypassed = paramReadInterface.readBoolean();
      
      // The setters run only after all reads succeed, so a read failure leaves the display as it
      // was, even though some fields may already hold new values.
      setPresetName(this.name);
      setGain(this.gainValue, true);
      setPan(this.panValue, true);
      setDry(this.dryValue, true);
      setWet(this.wetValue, true);
      
      // setOn drives the indicator state; the wet button background that toggleSolo sets is not
      // touched here.
      this.dryButton.setOn(this.muteEnabled);
      this.wetButton.setOn(this.soloEnabled);
      
      // Snapshots are taken only after a full, successful read.
      this.lastGain = this.gainValue;
      this.lastPan = this.panValue;
      this.lastDry = this.dryValue;
      this.lastWet = this.wetValue;
      
      return true;
    } catch (IOException localIOException) {
      String str = new StringDecoder(new long[] {
        -626290023075408792L, 282707283866761372L, -7605529208264900102L, 8108820871137833369L, -3153529192763307405L, 3981849544706070840L }).toString() + localIOException;
      
      System.out.println(str);
    } catch (ClassNotFoundException localClassNotFoundException) {
      String str = new StringDecoder(new long[] {
        -626290023075408792L, 282707283866761372L, -7605529208264900102L, 8108820871137833369L, -3153529192763307405L, 3981849544706070840L }).toString() + localClassNotFoundException;
      
      System.out.println(str);
    }
    return false;
  }
  
  /**
   * Nothing is freed here; always reports success.
   */
  @Override
  public final boolean release() {
    return true;
  }
  
  /**
   * Flips reversed and recolours the wet button to match. readFrom shows this same flag on the wet
   * button through setOn.
   */
  public final void toggleSolo() {
    // When soloEnabled is true it is turned off and the wet colour restored; when false it is
    // turned on with the active colour. The flag and the colour change together, but the
    // indicator's setOn state is not changed here.
    if (this.soloEnabled) {
      this.wetButton.setBackground(ColorPalette.wetButtonColor());
      this.soloEnabled = false;
    } else {
      this.wetButton.setBackground(ColorPalette.activeButtonColor());
      this.soloEnabled = true;
    }
  }
  
  /**
   * Stores the list, hands it to the selector and refreshes it, then selects paramInt when it is a
   * valid index from 0 to size minus 1. An empty list disables the effect button and the dry/wet
   * controls. A non-empty list enables the effect button, and the dry/wet controls follow
   * allowsDryWetMix of the EffectSlot at the selector's current index.
   */
  public final void setEffects(Vector paramVector, int paramInt) {
    this.effects = paramVector;
    
    this.effectSelector.items = paramVector;
    this.effectSelector.refreshItems();
    // Example: with 3 items, index 2 is selected, while 3 or -1 are skipped and the selection
    // stays as refreshItems left it.
    if ((paramInt >= 0) && (paramInt < paramVector.size())) {
      this.effectSelector.setSelectedIndex(paramInt);
    }
    // size() <= 0 is the empty case, which falls through to the disabling block below.
    if (paramVector.size() <= 0) {
      this.effectButton.setEnabled(false);
    } else {
      this.effectButton.setEnabled(true);
      // The index comes from the selector, not from paramInt, so the check uses whatever the
      // selector currently holds.
      if (((EffectSlot)this.effects.get(this.effectSelector.getSelectedIndex())).getEffect().allowsDryWetMix()) {
        this.dryPercentField.setEnabled(true);
        this.wetPercentField.setEnabled(true);
        this.dryLabelField.setEnabled(true);
        this.dryUnitField.setEnabled(true);
        this.wetLabelField.setEnabled(true);
        this.wetSuffixField.setEnabled(true);
        
        // Backgrounds are copied again from the entry fields after the enable change, and the
        // border is redrawn with the current palette colour, so a palette change since
        // construction shows here.
        this.dryPanel.setBackground(this.dryPercentField.getBackground());
        this.dryLabelField.setBackground(this.dryPercentField.getBackground());
        this.dryUnitField.setBackground(this.dryPercentField.getBackground());
        Fonts.applyBorder(this.dryPanel, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, this.dryPanel.getBackground());
        
        this.wetPanel.setBackground(this.wetPercentField.getBackground());
        this.wetLabelField.setBackground(this.wetPercentField.getBackground());
        this.wetSuffixField.setBackground(this.wetPercentField.getBackground());
        Fonts.applyBorder(this.wetPanel, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, this.wetPanel.getBackground());
        
        // Returning here skips the disabling block that follows.
        return;
      }
    }
    // Reached for an empty list or for an effect without a dry/wet mix: all six dry/wet fields are
    // disabled and recoloured the same way as above.
    this.dryPercentField.setEnabled(false);
    this.wetPercentField.setEnabled(false);
    this.dryLabelField.setEnabled(false);
    this.dryUnitField.setEnabled(false);
    this.wetLabelField.setEnabled(false);
    this.wetSuffixField.setEnabled(false);
    
    this.dryPanel.setBackground(this.dryPercentField.getBackground());
    this.dryLabelField.setBackground(this.dryPercentField.getBackground());
    this.dryUnitField.setBackground(this.dryPercentField.getBackground());
    Fonts.applyBorder(this.dryPanel, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, this.dryPanel.getBackground());
    
    this.wetPanel.setBackground(this.wetPercentField.getBackground());
    this.wetLabelField.setBackground(this.wetPercentField.getBackground());
    this.wetSuffixField.setBackground(this.wetPercentField.getBackground());
    Fonts.applyBorder(this.wetPanel, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, this.wetPanel.getBackground());
  }
}
