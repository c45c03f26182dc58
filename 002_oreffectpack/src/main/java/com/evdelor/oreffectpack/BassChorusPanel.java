/*
 * Builds the Swing controls for a BassChorus and keeps them in step with it. The controls are two
 * columns of spinners (voices, rate, depth and level; second voices, speed, width and mix),
 * enable, invert and link boxes, a frequency slider with its field, a delay slider, and vertical
 * gain and tone sliders with fields. Each handler writes the edited value into the chorus through
 * a setter or field, and most then call updateData, which copies every chorus setting back into
 * the controls, so the chorus holds the state and the controls mirror it. Steps and drags pass
 * false to the setters, while focus loss passes true. Typed text is range-checked, and rejected
 * text on focus loss brings an error dialog and is reset from the chorus.
 */
package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectPanelInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * BassChorusPanel is the control panel for the BassChorus effect.
 */

public class BassChorusPanel extends JPanel implements EffectPanelInterface, ActionListener, FocusListener,
    ItemListener, ChangeListener {

  /**
   * Package-visible so BassChorusPanel$FocusPolicy can read them; it matches the spinners through
   * their editor text fields.
   */
  JSpinner levelSpinner;
  JSpinner voicesSpinner;
  JSpinner rateSpinner;
  JSpinner depthSpinner;
  JCheckBox enableCheckBox;
  JTextField gainField;
  JSlider gainSlider;
  JSpinner mixSpinner;
  JSpinner secondVoicesSpinner;
  JSpinner speedSpinner;
  JSpinner widthSpinner;
  JCheckBox invertCheckBox;
  JTextField toneField;
  JSlider toneSlider;
  JCheckBox linkCheckBox;

  private JTextField levelField;
  private JSlider levelSlider;
  private JTextField mixField;
  private JSlider mixSlider;
  private JTextField voicesField;
  private JSlider voicesSlider;
  private JTextField secondVoicesField;
  private JSlider secondVoicesSlider;
  private JTextField rateField;
  private JSlider rateSlider;
  private JTextField speedField;
  private JSlider speedSlider;
  private JTextField depthField;
  private JSlider depthSlider;
  private JTextField widthField;
  private JSlider widthSlider;
  /**
   * Lower-panel controls, also package-visible for the focus policy; the delay slider has no text
   * field beside it.
   */
  JTextField frequencyField;
  JSlider frequencySlider;
  JSlider delaySlider;

  /**
   * Effect whose settings these controls edit and mirror; set near the end of the constructor,
   * before the first updateData, which reads it.
   */
  private BassChorus chorus;

  /**
   * Nests GridBagLayout panels: a left panel with the two-column spinner grid, the link box, a
   * caption and the frequency and delay panel, and a right panel with the gain and tone columns.
   * One GridBagConstraints per layout is reused and edited between components. This works because
   * setConstraints stores a copy, insets included, so each component gets the values current at
   * its own setConstraints call, and values not reset carry over to the next component.
   */
  public BassChorusPanel(BassChorus bs, AudioFormat af) {
    super();

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gbl);

    /***
     * The left panel holds the top panel, the middle controls and the lower
     * left panel
     ***/
    JPanel leftPanel = new JPanel();
    GridBagLayout leftgbl = new GridBagLayout();
    GridBagConstraints leftgbc = new GridBagConstraints();
    leftPanel.setLayout(leftgbl);

    /***
     * Build the left column of the top panel
     ***/
    JPanel topLeftPanel = new JPanel();
    GridBagLayout topLeftgbl = new GridBagLayout();
    GridBagConstraints topLeftgbc = new GridBagConstraints();
    topLeftPanel.setLayout(topLeftgbl);

    // Captions and tooltips throughout come from EncodedString values turned into text and passed
    // through the chorus's localizer; this title sits alone in column 0 of row 0.
    JLabel topLeftLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-1509258025144507353L, 1433363903277223817L}).toString()));
    topLeftgbc.gridx = 0;
    topLeftgbc.gridy = 0;
    topLeftgbc.weightx = 0;
    // weighty stays 1 for every component in this grid, so extra height is shared across its six
    // rows.
    topLeftgbc.weighty = 1;
    topLeftgbc.anchor = GridBagConstraints.NORTHWEST;
    topLeftgbc.fill = GridBagConstraints.HORIZONTAL;
    topLeftgbl.setConstraints(topLeftLabel, topLeftgbc);
    topLeftPanel.add(topLeftLabel);

    JLabel voicesLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-4823160461821895633L, 1078806024691818305L}).toString()) + ':');
    topLeftgbc.gridy = 1;
    // This top inset of 5 carries over to every later row, and is cleared only for the right
    // column's title in row 0 and then set again.
    topLeftgbc.insets.top = 5;
    topLeftgbl.setConstraints(voicesLabel, topLeftgbc);
    topLeftPanel.add(voicesLabel);
    // Integer model starting at 2, range 1 to 100, step 1. The focus listener goes on the editor
    // text field because that is the part that takes keyboard focus, and the part the focus policy
    // and focusLost recognise.
    voicesSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1));
    voicesSpinner.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-1174047110060108387L, -9022079390862958901L,
            -4114446915547650596L, -9080593319369798349L}).toString()));
    voicesSpinner.addChangeListener(this);
    ((DefaultEditor) voicesSpinner.getEditor()).getTextField().addFocusListener(this);
    // Value column 1 takes all spare width with a 5 pixel left gap, while the label column keeps
    // weightx 0.
    topLeftgbc.gridx = 1;
    topLeftgbc.weightx = 1;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(voicesSpinner, topLeftgbc);
    topLeftPanel.add(voicesSpinner);

    JLabel rateLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-4419546128568530121L, -2254007432174475613L, 7452906054288561876L,
            -7722318871656681609L}).toString()) + ':');
    // Each label row resets gridx, weightx and the left inset that the spinner before it changed,
    // since the shared constraints object keeps them.
    topLeftgbc.gridx = 0;
    topLeftgbc.gridy = 2;
    topLeftgbc.weightx = 0;
    topLeftgbc.insets.left = 0;
    topLeftgbl.setConstraints(rateLabel, topLeftgbc);
    topLeftPanel.add(rateLabel);
    // Double-valued model, 35 within 10 to 200 in steps of 1, the same bounds the text checks in
    // actionPerformed and focusLost use for rate.
    rateSpinner = new JSpinner(new SpinnerNumberModel(35.0d, 10.0d, 200.0d, 1.0d));
    rateSpinner.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-1658470545341105432L, -3075410471563612960L, 5684459431819776707L,
            8232303509140132479L, 3578728650955758665L, 726718430010334358L, 5233454202496072536L,
            -9210463461422369864L, -7790335545845389486L, 6755890904252435415L}).toString()));
    rateSpinner.addChangeListener(this);
    ((DefaultEditor) rateSpinner.getEditor()).getTextField().addFocusListener(this);
    topLeftgbc.gridx = 1;
    topLeftgbc.weightx = 1;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(rateSpinner, topLeftgbc);
    topLeftPanel.add(rateSpinner);

    JLabel depthLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{3736697978944367762L, -5498701217885426588L, 6621242703317998272L,
            -5120174391516316039L}).toString()) + ':');
    topLeftgbc.gridx = 0;
    topLeftgbc.gridy = 3;
    topLeftgbc.weightx = 0;
    topLeftgbc.insets.left = 0;
    topLeftgbl.setConstraints(depthLabel, topLeftgbc);
    topLeftPanel.add(depthLabel);
    // Depth model: 15 within 5 to 100 in steps of 1.
    depthSpinner = new JSpinner(new SpinnerNumberModel(15.0d, 5.0d, 100.0d, 1.0d));
    depthSpinner.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-6344804143344827630L, 7466062213642228846L, -2203914897755440345L,
            -7325239676996468658L, 1826998423562034563L, 2591030557493140175L, 2854805853822841964L,
            6425541674317869252L, 622880711264428506L, 1165016213738820016L}).toString()));
    depthSpinner.addChangeListener(this);
    ((DefaultEditor) depthSpinner.getEditor()).getTextField().addFocusListener(this);
    topLeftgbc.gridx = 1;
    topLeftgbc.gridy = 3;
    topLeftgbc.weightx = 1;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(depthSpinner, topLeftgbc);
    topLeftPanel.add(depthSpinner);

    JLabel levelLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-2841722841750825015L, 6837709052552962731L,
            -7525324239166645817L}).toString()) + ':');
    topLeftgbc.gridx = 0;
    topLeftgbc.gridy = 4;
    topLeftgbc.weightx = 0;
    topLeftgbc.insets.left = 0;
    topLeftgbl.setConstraints(levelLabel, topLeftgbc);
    topLeftPanel.add(levelLabel);
    // Level model: 5.0 within 0 to 50 in half steps.
    levelSpinner = new JSpinner(new SpinnerNumberModel(5.0d, 0.0d, 50d, .5d));
    levelSpinner.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{6182101528906824933L, -726848826356992966L, 1984335620291070604L,
            -790685111119796148L, 7870525125738658505L, -6403691197837876727L,
            8851679087451995002L}).toString()));
    levelSpinner.addChangeListener(this);
    // Swapping the editor discards the default one and its text field, so the focus listener is
    // attached on the next line, after the swap; attached before, it would sit on a field that is
    // no longer shown. The pattern ##.0 shows one decimal, e.g. 12.5 or 5.0.
    levelSpinner.setEditor(new JSpinner.NumberEditor(levelSpinner, "##.0"));
    ((DefaultEditor) levelSpinner.getEditor()).getTextField().addFocusListener(this);
    topLeftgbc.gridx = 1;
    topLeftgbc.weightx = 1;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(levelSpinner, topLeftgbc);
    topLeftPanel.add(levelSpinner);

    enableCheckBox = new JCheckBox(bs.localizer.localize(
        new EncodedString(new long[]{-7935772749335667036L, -5671764879532830347L}).toString()));
    // Set before the item listener is added, so no item event reaches itemStateChanged during
    // construction; updateData later sets the real state from chorus.enabled.
    enableCheckBox.setSelected(false);
    enableCheckBox.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-7567601276469907727L, 1169703001736439689L, -6325047635071670979L,
            9132237014687025581L, -8238081338770641720L, -4086136766668800294L, 711077375032904843L,
            2863049665867672214L}).toString()));
    enableCheckBox.addItemListener(this);
    // Row 5 of value column 1, under the level spinner, inheriting gridx 1, weightx 1 and the left
    // inset of 5 from that spinner.
    topLeftgbc.gridy = 5;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(enableCheckBox, topLeftgbc);
    topLeftPanel.add(enableCheckBox);

    /***
     * Build the right column of the top panel
     ***/
    JLabel topRightLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{9193921696905542870L, -3079667743947376373L}).toString()));
    // Right half starts in grid column 2, with a 15 pixel left inset separating it from the left
    // spinners; its title in row 0 has no top inset.
    topLeftgbc.gridx = 2;
    topLeftgbc.gridy = 0;
    topLeftgbc.weightx = 0;
    topLeftgbc.insets.top = 0;
    topLeftgbc.insets.left = 15;
    topLeftgbl.setConstraints(topRightLabel, topLeftgbc);
    topLeftPanel.add(topRightLabel);

    // Same encoded caption as the left voices label, so both columns show the same text; the
    // speed, width and mix labels likewise reuse the rate, depth and level captions, and the
    // voices tooltip is reused too.
    JLabel secondVoicesLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-4823160461821895633L, 1078806024691818305L}).toString()) + ':');
    topLeftgbc.gridy = 1;
    topLeftgbc.insets.top = 5;
    topLeftgbl.setConstraints(secondVoicesLabel, topLeftgbc);
    topLeftPanel.add(secondVoicesLabel);
    // Same integer model as the voices spinner: 2 within 1 to 100.
    secondVoicesSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1));
    secondVoicesSpinner.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-1174047110060108387L, -9022079390862958901L,
            -4114446915547650596L, -9080593319369798349L}).toString()));
    secondVoicesSpinner.addChangeListener(this);
    ((DefaultEditor) secondVoicesSpinner.getEditor()).getTextField().addFocusListener(this);
    topLeftgbc.gridx = 3;
    topLeftgbc.gridy = 1;
    topLeftgbc.weightx = 1;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(secondVoicesSpinner, topLeftgbc);
    topLeftPanel.add(secondVoicesSpinner);

    JLabel speedLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-4419546128568530121L, -2254007432174475613L, 7452906054288561876L,
            -7722318871656681609L}).toString()) + ':');
    topLeftgbc.gridx = 2;
    topLeftgbc.gridy = 2;
    topLeftgbc.weightx = 0;
    topLeftgbc.insets.left = 15;
    topLeftgbl.setConstraints(speedLabel, topLeftgbc);
    topLeftPanel.add(speedLabel);
    // Same bounds as rate: 35 within 10 to 200.
    speedSpinner = new JSpinner(new SpinnerNumberModel(35.0d, 10.0d, 200.0d, 1.0d));
    speedSpinner.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{8532560913752728106L, -5000041979793056655L, 6744579853732675376L,
            -8636496523162138835L, -5117230331796981743L, 2789378228810198460L, -1518658787064275495L,
            5247916061038760004L, 3128590307327263725L, 5874112029710147376L}).toString()));
    speedSpinner.addChangeListener(this);
    ((DefaultEditor) speedSpinner.getEditor()).getTextField().addFocusListener(this);
    topLeftgbc.gridx = 3;
    topLeftgbc.gridy = 2;
    topLeftgbc.weightx = 1;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(speedSpinner, topLeftgbc);
    topLeftPanel.add(speedSpinner);

    JLabel widthLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{3736697978944367762L, -5498701217885426588L, 6621242703317998272L,
            -5120174391516316039L}).toString()) + ':');
    topLeftgbc.gridx = 2;
    topLeftgbc.gridy = 3;
    topLeftgbc.weightx = 0;
    topLeftgbc.insets.left = 15;
    topLeftgbl.setConstraints(widthLabel, topLeftgbc);
    topLeftPanel.add(widthLabel);
    // Same bounds as depth: 15 within 5 to 100.
    widthSpinner = new JSpinner(new SpinnerNumberModel(15.0d, 5.0d, 100.0d, 1.0d));
    widthSpinner.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-7542446996416066432L, -6360090266153109544L, 1224020743731088276L,
            2885080923884364541L, 5144777993972980535L, -5548661965915935513L, 2815473912626931073L,
            3789381681099506585L, 6423585702721824175L, -723481921834146609L}).toString()));
    widthSpinner.addChangeListener(this);
    ((DefaultEditor) widthSpinner.getEditor()).getTextField().addFocusListener(this);
    topLeftgbc.gridx = 3;
    topLeftgbc.gridy = 3;
    topLeftgbc.weightx = 1;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(widthSpinner, topLeftgbc);
    topLeftPanel.add(widthSpinner);

    JLabel mixLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-2841722841750825015L, 6837709052552962731L,
            -7525324239166645817L}).toString()) + ':');
    topLeftgbc.gridx = 2;
    topLeftgbc.gridy = 4;
    topLeftgbc.weightx = 0;
    topLeftgbc.insets.left = 15;
    topLeftgbl.setConstraints(mixLabel, topLeftgbc);
    topLeftPanel.add(mixLabel);
    // Same bounds as level: 5.0 within 0 to 50 in half steps.
    mixSpinner = new JSpinner(new SpinnerNumberModel(5.0d, 0d, 50d, 0.5d));
    mixSpinner.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{3293024638426276464L, -3808643253508577474L, -5137096402241256074L,
            -3143157302599282554L, 6959863094547353473L, -2468772416587769275L,
            -3949374663392843105L}).toString()));
    mixSpinner.addChangeListener(this);
    // As with level, the focus listener is added after the editor swap so that it lands on the
    // text field that stays in use.
    mixSpinner.setEditor(new JSpinner.NumberEditor(mixSpinner, "##.0"));
    ((DefaultEditor) mixSpinner.getEditor()).getTextField().addFocusListener(this);
    topLeftgbc.gridx = 3;
    topLeftgbc.gridy = 4;
    topLeftgbc.weightx = 1;
    topLeftgbc.insets.left = 5;
    topLeftgbl.setConstraints(mixSpinner, topLeftgbc);
    topLeftPanel.add(mixSpinner);

    invertCheckBox = new JCheckBox(bs.localizer.localize(
        new EncodedString(new long[]{6526784038821211408L, -3282698634710957054L}).toString()));
    invertCheckBox.setSelected(false);
    invertCheckBox.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-5177805334543502426L, 1792655833943158689L, -1231603468287988879L,
            -6255296008651259951L, -267708694285284288L, 2476075796417159770L, 7337821087504686580L,
            -6666390034056762933L}).toString()));
    invertCheckBox.addItemListener(this);
    // Row 5 of column 3, under the mix spinner, keeping gridx 3 and the 5 pixel left inset from
    // it.
    topLeftgbc.gridy = 5;
    topLeftgbl.setConstraints(invertCheckBox, topLeftgbc);
    topLeftPanel.add(invertCheckBox);

    /***
     * Add the top panel to the left panel.
     ***/
    leftgbc.gridx = 0;
    leftgbc.gridy = 0;
    leftgbc.weightx = 1;
    leftgbc.weighty = 1;
    // The spinner grid fills cell (0,0) of the left panel and takes all spare height there,
    // because the rows added below use weighty 0.
    leftgbc.fill = GridBagConstraints.BOTH;
    leftgbc.anchor = GridBagConstraints.NORTHWEST;
    leftgbl.setConstraints(topLeftPanel, leftgbc);
    leftPanel.add(topLeftPanel);

    /***
     * Set the middle controls
     ***/
    linkCheckBox = new JCheckBox(bs.localizer.localize(
        new EncodedString(new long[]{6296524174214530401L, 7524304228355811915L,
            -8733526090162305847L}).toString()));
    // No initial selection is set here; updateData sets it from chorus.link.
    linkCheckBox.addItemListener(this);
    linkCheckBox.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{2935553900877679789L, -5863511293464026353L, -2783509119126536201L,
            -1261655523268357870L, -1688402793799717451L, -4655947935076033809L, -7362980892928287570L,
            4562084668527108031L, 8656497489490925264L}).toString()));
    leftgbc.gridy = 1;
    // From here on, weighty 0 keeps the link box, caption and lower panel at their preferred
    // heights, and fill NONE leaves the box at its natural size in the north-west corner of its
    // cell.
    leftgbc.weighty = 0;
    leftgbc.insets.top = 5;
    leftgbc.fill = GridBagConstraints.NONE;
    leftgbl.setConstraints(linkCheckBox, leftgbc);
    leftPanel.add(linkCheckBox);

    JLabel middleLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-6018283595303371420L, 2973955087706284126L,
            -4960323321114422257L}).toString()));
    leftgbc.gridy = 2;
    // Caption over the lower panel, 20 pixels below the link box.
    leftgbc.insets.top = 20;
    leftgbc.fill = GridBagConstraints.NONE;
    leftgbl.setConstraints(middleLabel, leftgbc);
    leftPanel.add(middleLabel);

    /***
     * Build the lower left panel of the BassChorus panel
     ***/
    JPanel lowerLeftPanel = new JPanel();
    GridBagLayout lowerLeftgbl = new GridBagLayout();
    GridBagConstraints lowerLeftgbc = new GridBagConstraints();
    lowerLeftPanel.setLayout(lowerLeftgbl);

    JLabel frequencyLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{2244104021676754882L, -2367287507506274611L,
            -9055671870557834347L}).toString()) + ':');
    lowerLeftgbc.gridx = 0;
    lowerLeftgbc.gridy = 0;
    lowerLeftgbc.weightx = 0;
    // Rows of the lower panel share spare height through weighty 1 and start at the north-west
    // corner.
    lowerLeftgbc.weighty = 1;
    lowerLeftgbc.anchor = GridBagConstraints.NORTHWEST;
    lowerLeftgbc.fill = GridBagConstraints.HORIZONTAL;
    lowerLeftgbl.setConstraints(frequencyLabel, lowerLeftgbc);
    lowerLeftPanel.add(frequencyLabel);

    // Six columns wide, between its label and the slider in the same row; Enter is handled in
    // actionPerformed and focus loss in focusLost.
    frequencyField = new JTextField(6);
    frequencyField.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-5693843775466255304L, -1605086753606956962L, -3691020907006790888L,
            393446112079007825L, 8879153262569101094L, 488340774430622581L, 7374348719384999304L,
            3108315832393257338L, -8517276830693333326L}).toString()));
    lowerLeftgbc.gridx = 1;
    lowerLeftgbc.insets.left = 5;
    lowerLeftgbl.setConstraints(frequencyField, lowerLeftgbc);
    lowerLeftPanel.add(frequencyField);

    // Keys are slider positions in Hz, values the components drawn at them; only 300 and 1200
    // carry units, the rest are bare numbers.
    Hashtable ht = new Hashtable();
    ht.put(300, new TickLabel("300 Hz"));
    ht.put(600, new TickLabel("600"));
    ht.put(900, new TickLabel("900"));
    ht.put(1200, new TickLabel("1.2 KHz"));
    ht.put(1500, new TickLabel("1.5"));
    ht.put(1800, new TickLabel("1.8"));
    ht.put(2100, new TickLabel("2.1"));
    // Orientation 0 is horizontal: 300 to 2100 Hz starting at 1200, minor ticks every 50 Hz and
    // major ticks every 300 Hz, matching the label keys.
    frequencySlider = new JSlider(0, 300, 2100, 1200);
    frequencySlider.setMajorTickSpacing(300);
    frequencySlider.setMinorTickSpacing(50);
    frequencySlider.setPaintTicks(true);
    frequencySlider.setPaintLabels(true);
    frequencySlider.setLabelTable(ht);
    frequencySlider.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-5693843775466255304L, -1605086753606956962L, -3691020907006790888L,
            393446112079007825L, 8879153262569101094L, 488340774430622581L, 7374348719384999304L,
            3108315832393257338L, -8517276830693333326L}).toString()));
    // Both the slider and the field report focus loss, so leaving either one commits the frequency
    // with true.
    frequencySlider.addChangeListener(this);
    frequencySlider.addFocusListener(this);
    frequencyField.addActionListener(this);
    frequencyField.addFocusListener(this);
    lowerLeftgbc.gridx = 2;
    lowerLeftgbc.weightx = 1;
    lowerLeftgbl.setConstraints(frequencySlider, lowerLeftgbc);
    lowerLeftPanel.add(frequencySlider);

    JLabel delayLabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-9055654486149270340L, 4853575255088221552L,
            3073396520344044046L}).toString()) + ':');
    lowerLeftgbc.gridx = 0;
    lowerLeftgbc.gridy = 1;
    lowerLeftgbc.weightx = 0;
    lowerLeftgbc.insets.left = 0;
    lowerLeftgbc.insets.top = 5;
    lowerLeftgbl.setConstraints(delayLabel, lowerLeftgbc);
    lowerLeftPanel.add(delayLabel);

    // Reassigning ht leaves the frequency slider's table alone, since that slider keeps the table
    // it was given; the delay scale is labelled only at its two ends.
    ht = new Hashtable();
    ht.put(50, new TickLabel("  " + bs.localizer.localize(
        new EncodedString(new long[]{-2449841227002500971L, 2034366886833190346L}).toString()) + "  "));
    ht.put(800, new TickLabel("  " + bs.localizer.localize(
        new EncodedString(new long[]{-2174732175124378374L, 122449382638281079L}).toString()) + "  "));
    // Positions run from 50 to 800, starting at 425. Handlers turn position p into delay 850 - p,
    // so the start gives delay 425, the end label at position 50 stands for delay 800, and the one
    // at 800 stands for delay 50.
    delaySlider = new JSlider(0, 50, 800, 425);
    delaySlider.setMajorTickSpacing(50);
    delaySlider.setMinorTickSpacing(25);
    delaySlider.setPaintTicks(true);
    delaySlider.setPaintLabels(true);
    delaySlider.setLabelTable(ht);
    delaySlider.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-8137726564088673720L, 4143346072877988779L, 4935006391202885330L,
            1791350376879245912L, -6707242971905847891L, 8460968335091209820L}).toString()));
    delaySlider.addChangeListener(this);
    delaySlider.addFocusListener(this);
    lowerLeftgbc.gridx = 2;
    lowerLeftgbc.weightx = 1;
    lowerLeftgbc.insets.left = 5;
    lowerLeftgbl.setConstraints(delaySlider, lowerLeftgbc);
    lowerLeftPanel.add(delaySlider);

    // Lower panel goes in row 3 with a 10 pixel top gap; fill BOTH stretches it across the width,
    // while weighty 0 from above still applies.
    leftgbc.gridy = 3;
    leftgbc.insets.top = 10;
    leftgbc.fill = GridBagConstraints.BOTH;
    leftgbl.setConstraints(lowerLeftPanel, leftgbc);
    leftPanel.add(lowerLeftPanel);

    /***
     * Add the left panel to this panel.
     ***/
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The left panel takes all spare width and height; the right panel, added with weightx 0,
    // keeps its preferred width.
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(leftPanel, gbc);
    add(leftPanel);

    /***
     * Panel to the right of the left panel with the two vertical sliders
     */
    JPanel rightPanel = new JPanel();
    GridBagLayout rgbl = new GridBagLayout();
    GridBagConstraints rgbc = new GridBagConstraints();
    rightPanel.setLayout(rgbl);

    // Title over the gain column only (column 0, row 0), followed by a dB unit suffix.
    JLabel toplabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-6701636684244898531L, -7015232971738048699L}).toString()) + " (dB):");
    rgbc.gridx = 0;
    rgbc.gridy = 0;
    rgbc.weightx = 1;
    rgbc.weighty = 0;
    rgbc.anchor = GridBagConstraints.NORTHWEST;
    rgbc.fill = GridBagConstraints.BOTH;
    rgbl.setConstraints(toplabel, rgbc);
    rightPanel.add(toplabel);

    // Caption in row 1 of column 0, above the gain field.
    JLabel rightlabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{-5162823375702493063L, 395057225333645814L}).toString()));
    rgbc.gridy = 1;
    rgbc.insets.top = 5;
    rgbl.setConstraints(rightlabel, rgbc);
    rightPanel.add(rightlabel);

    // Five columns wide; Enter goes to actionPerformed and focus loss to focusLost, and the tone
    // field below repeats this and shares the tooltip.
    gainField = new JTextField(5);
    gainField.addActionListener(this);
    gainField.addFocusListener(this);
    gainField.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-7695228042132984843L, -5837486827402655749L, -1131505299351084977L,
            8791260860700620545L, 3972429585720590830L, 8684609218786358956L}).toString()));
    rgbc.gridy = 2;
    rgbl.setConstraints(gainField, rgbc);
    rightPanel.add(gainField);

    // The gain scale is in tenths of a dB: position -200 is labelled -20 and position 100 is
    // labelled 10; the same table is given to the tone slider.
    ht = new Hashtable();
    ht.put(-200, new TickLabel("-20"));
    ht.put(-100, new TickLabel("-10"));
    ht.put(0, new TickLabel("0"));
    ht.put(100, new TickLabel("10"));
    ht.put(200, new TickLabel("20"));
    // Vertical, -200 to 200 starting at 0; minor ticks every 10 positions (1 dB), major ticks
    // every 100 (10 dB). Handlers divide the position by 10, e.g. 35 gives 3.5 dB, and updateData
    // multiplies by 10 and truncates.
    gainSlider = new JSlider(SwingConstants.VERTICAL, -200, 200, 0);
    gainSlider.setMajorTickSpacing(100);
    gainSlider.setMinorTickSpacing(10);
    gainSlider.setPaintTicks(true);
    gainSlider.setPaintLabels(true);
    gainSlider.setLabelTable(ht);
    gainSlider.addChangeListener(this);
    gainSlider.addFocusListener(this);
    gainSlider.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-7695228042132984843L, -5837486827402655749L, -1131505299351084977L,
            8791260860700620545L, 3972429585720590830L, 8684609218786358956L}).toString()));
    rgbc.gridy = 3;
    // Only the slider rows get weighty 1, so the two sliders take all extra height while the
    // captions and fields keep theirs.
    rgbc.weighty = 1;
    rgbl.setConstraints(gainSlider, rgbc);
    rightPanel.add(gainSlider);

    // Caption in row 1 of column 1, above the tone field; weighty goes back to 0, and a 5 pixel
    // left gap separates it from the gain column.
    JLabel leftlabel = new JLabel(bs.localizer.localize(
        new EncodedString(new long[]{8091724050770022874L, -8586046895996080652L}).toString()));
    rgbc.gridx = 1;
    rgbc.gridy = 1;
    rgbc.weighty = 0;
    rgbc.insets.left = 5;
    rgbl.setConstraints(leftlabel, rgbc);
    rightPanel.add(leftlabel);

    toneField = new JTextField(5);
    toneField.addActionListener(this);
    toneField.addFocusListener(this);
    toneField.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-7695228042132984843L, -5837486827402655749L, -1131505299351084977L,
            8791260860700620545L, 3972429585720590830L, 8684609218786358956L}).toString()));
    rgbc.gridy = 2;
    rgbl.setConstraints(toneField, rgbc);
    rightPanel.add(toneField);

    toneSlider = new JSlider(SwingConstants.VERTICAL, -200, 200, 0);
    toneSlider.setMajorTickSpacing(100);
    toneSlider.setMinorTickSpacing(10);
    toneSlider.setPaintTicks(true);
    toneSlider.setPaintLabels(true);
    // Shares the gain label table, so the tone scale also reads -20 to 20 at positions -200 to
    // 200, tenths of the value passed to setTone.
    toneSlider.setLabelTable(ht);
    toneSlider.addChangeListener(this);
    toneSlider.addFocusListener(this);
    toneSlider.setToolTipText(bs.localizer.localize(
        new EncodedString(new long[]{-7695228042132984843L, -5837486827402655749L, -1131505299351084977L,
            8791260860700620545L, 3972429585720590830L, 8684609218786358956L}).toString()));
    rgbc.gridy = 3;
    rgbc.weighty = 1;
    rgbl.setConstraints(toneSlider, rgbc);
    rightPanel.add(toneSlider);

    gbc.gridx = 1;
    gbc.gridy = 0;
    // Column 1 of this panel gets no spare width and a 35 pixel gap; weighty 1 and fill BOTH from
    // the left panel still apply, so it stretches vertically.
    gbc.weightx = 0;
    gbc.insets.left = 35;
    gbl.setConstraints(rightPanel, gbc);
    add(rightPanel);

    // Must be set before updateData, which reads the chorus fields and whose setValue calls fire
    // listeners that write to the chorus.
    chorus = bs;
    // Installs the focus cycle defined by BassChorusPanel$FocusPolicy.
    setFocusTraversalPolicy(new BassChorusPanel$FocusPolicy(this));
    // Replaces the starting values given to the spinners, sliders and boxes above with the
    // chorus's current settings.
    updateData();
  }

  /**
   * Handles Enter in a text field: it parses the text, checks the range, passes the value with
   * false to the matching chorus setter, then refreshes every control. Bad or unparsable text
   * leaves the chorus unchanged and moves focus to the paired slider, which makes the field lose
   * focus so that focusLost reports the error. Example: Enter on "abc" in the gain field throws
   * NumberFormatException, focus goes to the gain slider, and focusLost then shows the dialog,
   * takes focus back and restores the stored gain in the field.
   */
  public void actionPerformed(ActionEvent e) {
    int voices;
    float rate;
    float depth;
    float level;
    float gain;
    float mix;
    int secondVoices;
    float speed;
    float width;
    float frequency;
    float tone;

    if (e.getSource() == voicesField) {
      try {
        // Integer.parseInt rejects fractions and blanks such as "2.5" or "", which fall to the
        // catch below; 1 to 100 is accepted.
        voices = Integer.parseInt(voicesField.getText());

        if ((voices <= 0) || (voices > 100)) {
          voicesSlider.grabFocus();
          return;
        }

        chorus.setVoices(voices, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        voicesSlider.grabFocus();
      }
    }
    else if (e.getSource() == rateField) {
      try {
        // Fractions are allowed; 10 to 200 inclusive is accepted, the same range as the rate
        // spinner model.
        rate = Float.parseFloat(rateField.getText());

        if ((rate < 10) || (rate > 200)) {
          rateSlider.grabFocus();
          return;
        }

        chorus.setRate(rate, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        rateSlider.grabFocus();
      }
    }
    else if (e.getSource() == depthField) {
      try {
        depth = Float.parseFloat(depthField.getText());

        if ((depth < 5) || (depth > 100)) {
          depthSlider.grabFocus();
          return;
        }

        chorus.setDepth(depth, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        depthSlider.grabFocus();
      }
    }
    else if (e.getSource() == levelField) {
      try {
        level = Float.parseFloat(levelField.getText());

        // 0 to 50 inclusive, the range of the level model.
        if ((level < 0) || (level > 50)) {
          levelSlider.grabFocus();
          return;
        }

        chorus.setLevel(level, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        levelSlider.grabFocus();
      }
    }
    else if (e.getSource() == gainField) {
      try {
        gain = Float.parseFloat(gainField.getText());

        // -20 to 20 dB inclusive, which matches the gain slider's -200 to 200 in tenths.
        if ((gain < -20) || (gain > 20)) {
          gainSlider.grabFocus();
          return;
        }

        chorus.setGain(gain, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        gainSlider.grabFocus();
      }
    }
    else if (e.getSource() == secondVoicesField) {
      try {
        secondVoices = Integer.parseInt(secondVoicesField.getText());

        if ((secondVoices <= 0) || (secondVoices > 100)) {
          secondVoicesSlider.grabFocus();
          return;
        }

        chorus.setSecondVoices(secondVoices, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        secondVoicesSlider.grabFocus();
      }
    }
    else if (e.getSource() == speedField) {
      try {
        speed = Float.parseFloat(speedField.getText());

        if ((speed < 10) || (speed > 200)) {
          speedSlider.grabFocus();
          return;
        }

        chorus.setSpeed(speed, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        speedSlider.grabFocus();
      }
    }
    else if (e.getSource() == widthField) {
      try {
        width = Float.parseFloat(widthField.getText());

        if ((width < 5) || (width > 100)) {
          widthSlider.grabFocus();
          return;
        }

        chorus.setWidth(width, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        widthSlider.grabFocus();
      }
    }
    else if (e.getSource() == mixField) {
      try {
        mix = Float.parseFloat(mixField.getText());

        if ((mix < 0) || (mix > 50)) {
          mixSlider.grabFocus();
          return;
        }

        chorus.setMix(mix, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        mixSlider.grabFocus();
      }
    }
    else if (e.getSource() == toneField) {
      try {
        tone = Float.parseFloat(toneField.getText());

        if ((tone < -20) || (tone > 20)) {
          toneSlider.grabFocus();
          return;
        }

        chorus.setTone(tone, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        toneSlider.grabFocus();
      }
    }
    else if (e.getSource() == frequencyField) {
      try {
        frequency = Float.parseFloat(frequencyField.getText());

        // 300 to 2100 Hz inclusive, the frequency slider's range.
        if ((frequency < 300) || (frequency > 2100)) {
          frequencySlider.grabFocus();
          return;
        }

        chorus.setFrequency(frequency, false);
        updateData();
      }
      catch (NumberFormatException ex) {
        frequencySlider.grabFocus();
      }
    }
  }

  /**
   * Commits a control when it loses focus, passing true to the chorus setter. Text fields are
   * parsed and checked again, so a value already taken through Enter is stored once more, this
   * time with true. On a bad value an error dialog gives the allowed range, focus returns to the
   * field, and updateData rewrites its text from the chorus; for example, 5000 typed into the
   * frequency field is replaced by the stored 1200. Sliders and spinner text fields commit their
   * current value without checks.
   */
  public void focusLost(FocusEvent e) {
    int voices;
    float rate;
    float depth;
    float level;
    float gain;
    float mix;
    int secondVoices;
    float speed;
    float width;
    float frequency;
    float tone;

    if (e.getSource() == voicesField) {
      try {
        voices = Integer.parseInt(voicesField.getText());

        if ((voices <= 0) || (voices > 100)) {
          // The message puts the minimum and then the maximum around two localized fragments,
          // separated by single spaces; the title is another localized string.
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + 1 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + 100,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          // Focus goes back to the field, and updateData overwrites the rejected text with the
          // value the chorus still holds; return skips the setter.
          voicesField.grabFocus();
          updateData();
          return;
        }

        chorus.setVoices(voices, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        // Unparsable text, including an empty field, gets a message with no bounds in it, followed
        // by the same focus return and reset.
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        voicesField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == rateField) {
      try {
        rate = Float.parseFloat(rateField.getText());

        if ((rate < 10) || (rate > 200)) {
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + 10 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + 200,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          rateField.grabFocus();
          updateData();
          return;
        }

        chorus.setRate(rate, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        rateField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == depthField) {
      try {
        depth = Float.parseFloat(depthField.getText());

        if ((depth < 5) || (depth > 100)) {
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + 5 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + 100,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          depthField.grabFocus();
          updateData();
          return;
        }

        chorus.setDepth(depth, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        depthField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == levelField) {
      try {
        level = Float.parseFloat(levelField.getText());

        if ((level < 0) || (level > 50)) {
          // (float) makes the bounds print as 0.0 and 50.0, matching the decimal values level
          // accepts, while the voices message prints 1 and 100.
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + (float) 0 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + (float) 50,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          levelField.grabFocus();
          updateData();
          return;
        }

        chorus.setLevel(level, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        levelField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == gainField) {
      try {
        gain = Float.parseFloat(gainField.getText());

        if ((gain < -20) || (gain > 20)) {
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + (float) -20 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + (float) 20,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          gainField.grabFocus();
          updateData();
          return;
        }

        chorus.setGain(gain, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        gainField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == secondVoicesField) {
      try {
        secondVoices = Integer.parseInt(secondVoicesField.getText());

        if ((secondVoices <= 0) || (secondVoices > 100)) {
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + 1 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + 100,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          secondVoicesField.grabFocus();
          updateData();
          return;
        }

        chorus.setSecondVoices(secondVoices, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        secondVoicesField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == speedField) {
      try {
        speed = Float.parseFloat(speedField.getText());

        if ((speed < 10) || (speed > 200)) {
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + 10 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + 200,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          speedField.grabFocus();
          updateData();
          return;
        }

        chorus.setSpeed(speed, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        speedField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == widthField) {
      try {
        width = Float.parseFloat(widthField.getText());

        if ((width < 5) || (width > 100)) {
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + 5 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + 100,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          widthField.grabFocus();
          updateData();
          return;
        }

        chorus.setWidth(width, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        widthField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == mixField) {
      try {
        mix = Float.parseFloat(mixField.getText());

        if ((mix < 0) || (mix > 50)) {
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + (float) 0 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + (float) 50,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          mixField.grabFocus();
          updateData();
          return;
        }

        chorus.setMix(mix, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        mixField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == toneField) {
      try {
        tone = Float.parseFloat(toneField.getText());

        if ((tone < -20) || (tone > 20)) {
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{257312679122593613L,
                                            7936489067468602544L, 6694758559394131604L, 1580916504526628262L,
                                            6109156734638860564L}).toString()) + ' '
              + (float) -20 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{6843002327063790989L,
                  2536880651470991020L}).toString()) + ' ' + (float) 20,
                                        chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                            -5151116108266720965L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          toneField.grabFocus();
          updateData();
          return;
        }

        chorus.setTone(tone, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{-832321977300731423L,
                                          -5151116108266720965L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        toneField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == frequencyField) {
      try {
        frequency = Float.parseFloat(frequencyField.getText());

        if ((frequency < 300) || (frequency > 2100)) {
          // Frequency has its own message fragments and dialog title, unlike the shared ones used
          // by the other fields; its bounds print as 300.0 and 2100.0.
          JOptionPane.showMessageDialog(this,
                                        chorus.localizer.localize(new EncodedString(new long[]{6198496638442685869L,
                                            4983774288578577054L, -2717323034591626715L, 5873584283383689060L,
                                            -789532344309869016L}).toString()) + ' '
              + (float) 300 + ' '
              + chorus.localizer.localize(new EncodedString(new long[]{4733005310904335028L,
                  2103102915595497734L}).toString()) + ' ' + (float) 2100,
                                        chorus.localizer.localize(new EncodedString(new long[]{3653579574487708245L,
                                            3453862244417477787L}).toString()),
                                        JOptionPane.ERROR_MESSAGE);
          frequencyField.grabFocus();
          updateData();
          return;
        }

        chorus.setFrequency(frequency, true);
        updateData();
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this,
                                      chorus.localizer.localize(new EncodedString(new long[]{-8815990025439667567L,
                                          3236633105094173803L, -4527637844346866811L, 7633433101949060775L,
                                          8110237259030098446L}).toString()),
                                      chorus.localizer.localize(new EncodedString(new long[]{3653579574487708245L,
                                          3453862244417477787L}).toString()),
                                      JOptionPane.ERROR_MESSAGE);
        frequencyField.grabFocus();
        updateData();
      }
    }
    else if (e.getSource() == voicesSlider) {
      // Slider branches commit the slider position directly, with no range check and, except for
      // delay, no updateData.
      chorus.setVoices(voicesSlider.getValue(), true);
    }
    else if (e.getSource() == rateSlider) {
      chorus.setRate(rateSlider.getValue(), true);
    }
    else if (e.getSource() == depthSlider) {
      chorus.setDepth(depthSlider.getValue(), true);
    }
    else if (e.getSource() == levelSlider) {
      chorus.setLevel(levelSlider.getValue(), true);
    }
    else if (e.getSource() == gainSlider) {
      // Positions are tenths of a dB: position -35 becomes setGain(-3.5, true).
      chorus.setGain((float) gainSlider.getValue() / 10, true);
    }
    else if (e.getSource() == secondVoicesSlider) {
      chorus.setSecondVoices(secondVoicesSlider.getValue(), true);
    }
    else if (e.getSource() == speedSlider) {
      chorus.setSpeed(speedSlider.getValue(), true);
    }
    else if (e.getSource() == widthSlider) {
      chorus.setWidth(widthSlider.getValue(), true);
    }
    else if (e.getSource() == mixSlider) {
      chorus.setMix(mixSlider.getValue(), true);
    }
    else if (e.getSource() == toneSlider) {
      chorus.setTone((float) toneSlider.getValue() / 10, true);
    }
    else if (e.getSource() == frequencySlider) {
      chorus.setFrequency(frequencySlider.getValue(), true);
    }
    else if (e.getSource() == delaySlider) {
      // Reversed scale as in the constructor: position 300 gives delay 550. This one also
      // refreshes the controls.
      chorus.setDelay(850 - delaySlider.getValue(), true);
      updateData();
    }

    // Spinner editor fields are checked in a second chain and read the spinner model's value, not
    // the field's text.
    if (e.getSource() == ((DefaultEditor) voicesSpinner.getEditor()).getTextField()) {
      // intValue because the voices model holds whole numbers.
      chorus.setVoices(((Number) voicesSpinner.getValue()).intValue(), true);
      updateData();
    }
    else if (e.getSource() == ((DefaultEditor) rateSpinner.getEditor()).getTextField()) {
      // floatValue keeps a typed fraction, e.g. 35.7, and the half steps of level and mix below.
      chorus.setRate(((Number) rateSpinner.getValue()).floatValue(), true);
      updateData();
    }
    else if (e.getSource() == ((DefaultEditor) depthSpinner.getEditor()).getTextField()) {
      chorus.setDepth(((Number) depthSpinner.getValue()).floatValue(), true);
      updateData();
    }
    else if (e.getSource() == ((DefaultEditor) levelSpinner.getEditor()).getTextField()) {
      chorus.setLevel(((Number) levelSpinner.getValue()).floatValue(), true);
      updateData();
    }
    else if (e.getSource() == ((DefaultEditor) secondVoicesSpinner.getEditor()).getTextField()) {
      chorus.setSecondVoices(((Number) secondVoicesSpinner.getValue()).intValue(), true);
      updateData();
    }
    else if (e.getSource() == ((DefaultEditor) speedSpinner.getEditor()).getTextField()) {
      chorus.setSpeed(((Number) speedSpinner.getValue()).floatValue(), true);
      updateData();
    }
    else if (e.getSource() == ((DefaultEditor) widthSpinner.getEditor()).getTextField()) {
      chorus.setWidth(((Number) widthSpinner.getValue()).floatValue(), true);
      updateData();
    }
    else if (e.getSource() == ((DefaultEditor) mixSpinner.getEditor()).getTextField()) {
      chorus.setMix(((Number) mixSpinner.getValue()).floatValue(), true);
      updateData();
    }

  }

  /**
   * Nothing to do when focus arrives; values are committed only on Enter, focus loss or change
   * events.
   */
  public void focusGained(FocusEvent e) {
  }

  /**
   * Reacts to spinner steps and slider moves by passing the new value with false to the chorus,
   * then refreshing every control. updateData re-enters this method for each control whose value
   * it changes. Each such call writes back the value that came from the chorus, and the nesting
   * ends once every control matches. Gain, tone and frequency skip the write-back when the
   * position already equals the truncated stored value, which keeps fractions a slider cannot
   * show.
   */
  public void stateChanged(ChangeEvent e) {
    if (e.getSource() == levelSpinner) {
      // If the spinner component itself holds focus, focus moves to its editor text field, the
      // part the focus policy and focusLost recognise.
      if (levelSpinner.hasFocus())
        ((DefaultEditor) levelSpinner.getEditor()).getTextField().grabFocus();
      this.chorus.setLevel((float) ((Number) levelSpinner.getValue()).floatValue(),
                           false);
      this.updateData();
    }
    else if (e.getSource() == voicesSpinner) {
      if (voicesSpinner.hasFocus())
        ((DefaultEditor) voicesSpinner.getEditor()).getTextField().grabFocus();
      this.chorus.setVoices((int) ((Number) voicesSpinner.getValue()).intValue(),
                            false);
      this.updateData();
    }
    else if (e.getSource() == rateSpinner) {
      if (rateSpinner.hasFocus())
        ((DefaultEditor) rateSpinner.getEditor()).getTextField().grabFocus();
      this.chorus.setRate((float) ((Number) rateSpinner.getValue()).floatValue(),
                          false);
      this.updateData();
    }
    else if (e.getSource() == depthSpinner) {
      if (depthSpinner.hasFocus())
        ((DefaultEditor) depthSpinner.getEditor()).getTextField().grabFocus();
      this.chorus.setDepth((float) ((Number) depthSpinner.getValue()).floatValue(),
                           false);
      this.updateData();
    }
    else if (e.getSource() == mixSpinner) {
      if (mixSpinner.hasFocus())
        ((DefaultEditor) mixSpinner.getEditor()).getTextField().grabFocus();
      this.chorus.setMix((float) ((Number) mixSpinner.getValue()).floatValue(),
                         false);
      this.updateData();
    }
    else if (e.getSource() == secondVoicesSpinner) {
      if (secondVoicesSpinner.hasFocus())
        ((DefaultEditor) secondVoicesSpinner.getEditor()).getTextField().grabFocus();
      this.chorus.setSecondVoices(
          (int) ((Number) secondVoicesSpinner.getValue()).intValue(),
          false);
      this.updateData();
    }
    else if (e.getSource() == speedSpinner) {
      if (speedSpinner.hasFocus())
        ((DefaultEditor) speedSpinner.getEditor()).getTextField().grabFocus();
      this.chorus.setSpeed((float) ((Number) speedSpinner.getValue()).floatValue(),
                           false);
      this.updateData();
    }
    else if (e.getSource() == widthSpinner) {
      if (widthSpinner.hasFocus())
        ((DefaultEditor) widthSpinner.getEditor()).getTextField().grabFocus();
      this.chorus.setWidth((float) ((Number) widthSpinner.getValue()).floatValue(),
                           false);
      this.updateData();
    }
    else if (e.getSource() == voicesSlider) {
      this.chorus.setVoices(voicesSlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == rateSlider) {
      this.chorus.setRate(rateSlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == depthSlider) {
      this.chorus.setDepth(depthSlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == levelSlider) {
      this.chorus.setLevel(levelSlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == gainSlider) {
      // Skipped when the position already equals the stored gain in tenths. After 2.57 is typed,
      // updateData moves the slider to (int)(25.7) = 25, and this check stops that event from
      // cutting the gain to 2.5.
      if (gainSlider.getValue() != (int) (chorus.gain * 10))
        this.chorus.setGain((float) gainSlider.getValue() / 10, false);
      this.updateData();
    }
    else if (e.getSource() == secondVoicesSlider) {
      this.chorus.setSecondVoices(secondVoicesSlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == speedSlider) {
      this.chorus.setSpeed(speedSlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == widthSlider) {
      this.chorus.setWidth(widthSlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == mixSlider) {
      this.chorus.setMix(mixSlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == toneSlider) {
      // Same guard for tone; truncation is toward zero, so a tone of -1.25 sits at position -12
      // and is left as -1.25.
      if (toneSlider.getValue() != (int) (chorus.tone * 10))
        this.chorus.setTone((float) toneSlider.getValue() / 10, false);
      this.updateData();
    }
    else if (e.getSource() == frequencySlider) {
      // Slider positions are whole Hz from 300 to 2100. A position that already matches the
      // stored frequency keeps the stored value, fraction included.
      if (frequencySlider.getValue() != (int) chorus.frequency)
        this.chorus.setFrequency(frequencySlider.getValue(), false);
      this.updateData();
    }
    else if (e.getSource() == delaySlider) {
      // Delay from position, e.g. position 800 gives delay 50.
      this.chorus.setDelay(850 - delaySlider.getValue(), false);
      this.updateData();
    }
  }

  /**
   * Handles the three check boxes. Link goes to the chorus's setLink; enable and invert are
   * written to chorus fields directly, and while link is set each copies its state to the other.
   * Any other source returns without a refresh.
   */
  public void itemStateChanged(ItemEvent e) {
    BassChorus bc = (BassChorus) chorus;
    if (e.getSource() == linkCheckBox)
      bc.setLink(linkCheckBox.isSelected(), true);
    else if (e.getSource() == enableCheckBox) {
      bc.enabled = enableCheckBox.isSelected();
      // when linked, the other column follows
      if (bc.link)
        bc.invert = bc.enabled;
      // With link on, ticking enable also sets invert, so updateData ticks the invert box; its
      // item event re-enters this method, finds both flags already true, and causes no further
      // change.
      updateData();
      return;
    }
    else if (e.getSource() == invertCheckBox) {
      // Same coupling the other way: with link on, clearing invert also clears enable.
      bc.invert = invertCheckBox.isSelected();
      if (bc.link)
        bc.enabled = bc.invert;
    }
    else
      return;
    // Reached only for the link and invert boxes; the enable branch refreshes and returns above.
    updateData();
  }

  /**
   * Copies every chorus setting into its control. The double casts keep the Double type that the
   * rate, depth, level, speed, width and mix models were built with. SpinnerNumberModel fires only
   * when the new value is not equal to the old one, and a Float never equals a Double. Each
   * setValue or setSelected that changes a control fires that control's listener, which may call
   * back into this method.
   */
  public void updateData() {
    rateSpinner.setValue((double) chorus.rate);
    depthSpinner.setValue((double) chorus.depth);
    voicesSpinner.setValue(chorus.voices);
    levelSpinner.setValue((double) chorus.level);
    enableCheckBox.setSelected(chorus.enabled);

    speedSpinner.setValue((double) chorus.speed);
    widthSpinner.setValue((double) chorus.width);
    secondVoicesSpinner.setValue(chorus.secondVoices);
    mixSpinner.setValue((double) chorus.mix);
    invertCheckBox.setSelected(chorus.invert);

    // Slider and field both show whole Hz, truncated; 1234.6 shows as 1234, and the stored
    // fraction is left untouched.
    frequencySlider.setValue((int) chorus.frequency);
    frequencyField.setText(Integer.toString((int) chorus.frequency));
    linkCheckBox.setSelected(chorus.link);
    // Inverse of the handlers' 850 - position: a delay of 200 puts the slider at 650.
    delaySlider.setValue(850 - (int) chorus.delay);

    // Gain in tenths, truncated toward zero, so 2.57 gives 25 and -2.57 gives -25; the field shows
    // the full stored value through String.valueOf.
    gainSlider.setValue((int) (chorus.gain * 10));
    gainField.setText(String.valueOf(chorus.gain));
    // Tone uses the same tenths scale and truncation as gain.
    toneSlider.setValue((int) (chorus.tone * 10));
    toneField.setText(String.valueOf(chorus.tone));
  }
}
