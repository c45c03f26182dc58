/*
 * Shows a modal dialog that edits one ChannelSettings object in place: two pitch ratios, a step
 * value, attack, sustain and, for ExportTarget settings, a frequency. Each value has a text field
 * and a slider, and each ratio also has a 25-entry semitone combo; the listener methods keep these
 * three in step and write every accepted change straight into the settings. actionPerformed
 * handles Enter in the fields, combo picks and the two buttons, and focusLost checks field text
 * when focus leaves, showing an error and restoring the text when it is out of range. stateChanged
 * copies slider moves into the fields and settings, and two flags stop the ratio combo and slider
 * from driving each other in a loop. Changes are not rolled back on cancel; callers read
 * isConfirmed after the modal dialog closes.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog is its own listener for every control, so each handler method tells controls apart by
 * comparing the event source with the fields below.
 */
public final class RatioDialog extends JDialog implements ActionListener, FocusListener, ItemListener, ChangeListener {
   JComboBox coarseCombo;
   JTextField ratioField;
   JSlider ratioSlider;
   JComboBox coarseCombo2;
   JTextField ratioField2;
   JSlider ratioSlider2;
   JTextField frequencyField;
   JSlider frequencySlider;
   JComboBox stepCombo;
   JTextField attackField;
   JSlider attackSlider;
   JTextField sustainField;
   JSlider sustainSlider;
   JCheckBox linkCheckBox;
   JButton okButton;
   JButton cancelButton;
   /**
    * The settings being edited; handlers write into it as soon as a value is accepted, not only
    * when OK is pressed.
    */
   private ChannelSettings settings;
   /**
    * Set true only by the OK button and false by cancel; because edits are already written to
    * settings, callers use this flag to decide whether to keep them.
    */
   public boolean confirmed;
   /**
    * When true, a coarseCombo action also moves ratioSlider to the combo's factor; code that
    * selects the combo itself clears it first so the selection only stores the ratio, and the
    * combo handler sets it back to true afterwards.
    */
   private boolean ignoreCombo1Event;
   /**
    * The same rule as ignoreCombo1Event, applied to coarseCombo2 and ratioSlider2.
    */
   private boolean ignoreCombo2Event;

   /**
    * Builds every control in a GridBagLayout, one row per setting, then loads the current values
    * from channelSettings and packs the dialog. The settings field is assigned before any control
    * is given its starting value, because those calls can fire listeners that write into settings.
    */
   public RatioDialog(ChannelSettings channelSettings) {
      super(AppContext.mainFrame);
      RatioCancelAction cancelAction = new RatioCancelAction(this);
      // The title depends on the exact runtime class of the settings; subclasses of ExportTarget
      // do not match this check.
      if (channelSettings.getClass() == ExportTarget.class) {
         this.setTitle(Messages.lookupPath(new StringDecoder(new long[]{6104994407648033116L, 493821768652446086L, 393159711627256412L}).toString()));
      } else {
         this.setTitle(Messages.lookupPath(new StringDecoder(new long[]{-8886323978326536668L, 1175067197916474997L}).toString()));
      }

      // Being modal, showing the dialog blocks the caller until dispose is called from the OK or
      // cancel path.
      this.setModal(true);
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      this.getContentPane().setLayout(layout);
      // Text for the first pitch row; ExportTargetAlt settings get a different key below.
      String pitchLabelText = Messages.lookupPath(new StringDecoder(new long[]{-1559817413079748526L, 7608415673431628300L}).toString()) + new StringDecoder(new long[]{-3093326473377800454L, -5834595980158965724L}).toString();

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         pitchLabelText = Messages.lookupPath(new StringDecoder(new long[]{-8886323978326536668L, 1175067197916474997L}).toString()) + new StringDecoder(new long[]{-3093326473377800454L, -5834595980158965724L}).toString();
      }

      // Row 0: label in column 0, coarse combo in column 1 and OK button in column 3. The
      // constraints object is reused for every control, so each later control only changes the
      // fields that differ from the previous one.
      JLabel label = new JLabel(pitchLabelText);
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 0.0D;
      constraints.weighty = 1.0D;
      constraints.insets.top = 5;
      constraints.insets.left = 5;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      layout.setConstraints(label, constraints);
      this.getContentPane().add(label);

      // For ExportTargetAlt settings the semitone row is hidden and only the ratio field and
      // slider stay visible.
      if (channelSettings.getClass() == ExportTargetAlt.class) {
         label.setVisible(false);
      }

      // 25 semitone entries; index i stands for a ratio of 2^((i-12)/12), so index 12 is ratio 1,
      // index 0 is one octave down and index 24 one octave up.
      String[] semitoneNames = new String[]{new StringDecoder(new long[]{-1884581251532410289L, -6645258671394917368L}).toString(), new StringDecoder(new long[]{7518377836889051825L, 547215452164218806L}).toString(), new StringDecoder(new long[]{-7523181052620732488L, 860389607422960458L}).toString(), new StringDecoder(new long[]{8547569559205140799L, -4846057737676567945L}).toString(), new StringDecoder(new long[]{6923757186821713202L, 6636126188792531480L}).toString(), new StringDecoder(new long[]{8927414827963202914L, -5514903428246244984L}).toString(), new StringDecoder(new long[]{2290513228820820258L, -1942204895278808738L}).toString(), new StringDecoder(new long[]{-8731724303688479991L, 2916654182944537191L}).toString(), new StringDecoder(new long[]{-2486218651526165409L, -1348231978170193184L}).toString(), new StringDecoder(new long[]{-4385997153343202671L, -4955234417098324582L}).toString(), new StringDecoder(new long[]{-5101352723529378600L, -5831582775725658529L}).toString(), new StringDecoder(new long[]{-5209512088515571984L, 5345947068056679645L}).toString(), new StringDecoder(new long[]{-6374141229740989561L, 7774471513990413364L}).toString(), new StringDecoder(new long[]{-475982027931315444L, 4477600367947109426L}).toString(), new StringDecoder(new long[]{-3749946324048161125L, 6123681821100149744L}).toString(), new StringDecoder(new long[]{177900226437594466L, -8518609953082925245L}).toString(), new StringDecoder(new long[]{6807650954667182499L, 9198834125833870837L}).toString(), new StringDecoder(new long[]{8919593029171425613L, 7839762744737851580L}).toString(), new StringDecoder(new long[]{2740953174129190069L, 6910976713266800103L}).toString(), new StringDecoder(new long[]{1250899327291978470L, -5285292355019000216L}).toString(), new StringDecoder(new long[]{6830569403019718633L, 6065554982473217525L}).toString(), new StringDecoder(new long[]{6542002109501850143L, -6369446435943560086L}).toString(), new StringDecoder(new long[]{1958384327057080419L, 6208579132109186219L}).toString(), new StringDecoder(new long[]{8131499982193117320L, 2781028051799578188L}).toString(), new StringDecoder(new long[]{4062624730066393548L, -4128216644506813829L}).toString()};
      this.coarseCombo = new JComboBox(semitoneNames);
      // Selected before the listener is attached, so this starting choice fires no handler;
      // settings is not yet assigned at this point.
      this.coarseCombo.setSelectedIndex(12);
      this.coarseCombo.addActionListener(this);
      this.coarseCombo.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{3747812079519745795L, -1195734040587302032L, -7210531229257844036L, -2368787799176596657L}).toString()));
      constraints.gridx = 1;
      layout.setConstraints(this.coarseCombo, constraints);
      this.getContentPane().add(this.coarseCombo);

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         this.coarseCombo.setVisible(false);
      }

      this.okButton = new JButton(new StringDecoder(new long[]{-7778348488499009937L, -3154271457178562627L}).toString());
      this.okButton.addActionListener(this);
      constraints.gridx = 3;
      // The right inset is set for the column-3 button and cleared again for the next row's label.
      constraints.insets.right = 5;
      layout.setConstraints(this.okButton, constraints);
      this.getContentPane().add(this.okButton);

      String rowLabelText = Messages.lookupPath(new StringDecoder(new long[]{-5431184026988018601L, 1096392825531097090L}).toString()) + new StringDecoder(new long[]{-7371831933740866576L, -6054127936181927708L}).toString();

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         rowLabelText = Messages.lookupPath(new StringDecoder(new long[]{-8886323978326536668L, 1175067197916474997L}).toString()) + new StringDecoder(new long[]{-7371831933740866576L, -6054127936181927708L}).toString();
      }

      label = new JLabel(rowLabelText);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.insets.right = 0;
      layout.setConstraints(label, constraints);
      this.getContentPane().add(label);
      // The ratio field holds the ratio as a percent: ratio 1.25 shows as 125.0.
      this.ratioField = new JTextField(5);
      this.ratioField.setText(new StringDecoder(new long[]{2667273136401646747L, -1919147259859802255L}).toString());
      this.ratioField.addActionListener(this);
      this.ratioField.addFocusListener(this);
      this.ratioField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{160937095266205866L, -190132619290032346L, -3507221542637768867L, 1421282242899850201L}).toString()));

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         this.ratioField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{3627734467711400198L, 5527717688559800659L, 7070046624739499134L, 7128018164563520978L, -6776725420306325811L, -3073227968636488616L}).toString()));
      }

      constraints.gridx = 1;
      layout.setConstraints(this.ratioField, constraints);
      this.getContentPane().add(this.ratioField);
      // Slider label table keyed by slider position, one label per 500 steps; the same table is
      // reused by ratioSlider2.
      Hashtable ratioLabels = new Hashtable();
      ratioLabels.put(500, new SliderLabel(new StringDecoder(new long[]{2496059574605956065L, 1419665962456068100L}).toString()));
      ratioLabels.put(1000, new SliderLabel(new StringDecoder(new long[]{-3408264088648585658L, -5111933862290220387L}).toString()));
      ratioLabels.put(1500, new SliderLabel(new StringDecoder(new long[]{7740185289904710145L, -5737099724918073828L}).toString()));
      ratioLabels.put(2000, new SliderLabel(new StringDecoder(new long[]{1784813841833796837L, 4135702971456112925L}).toString()));
      // Slider position is ratio × 1000, so the range 500–2000 is ratio 0.5 to 2.0; 1000 is ratio
      // 1.
      this.ratioSlider = new JSlider(0, 500, 2000, 1000);
      this.ratioSlider.setMajorTickSpacing(500);
      this.ratioSlider.setMinorTickSpacing(100);
      this.ratioSlider.setPaintTicks(true);
      this.ratioSlider.setPaintLabels(true);
      this.ratioSlider.setLabelTable(ratioLabels);
      this.ratioSlider.addChangeListener(this);
      this.ratioSlider.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{160937095266205866L, -190132619290032346L, -3507221542637768867L, 1421282242899850201L}).toString()));

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         this.ratioSlider.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{3627734467711400198L, 5527717688559800659L, 7070046624739499134L, 7128018164563520978L, -6776725420306325811L, -3073227968636488616L}).toString()));
      }

      constraints.gridx = 2;
      constraints.weightx = 1.0D;
      layout.setConstraints(this.ratioSlider, constraints);
      this.getContentPane().add(this.ratioSlider);
      this.cancelButton = new JButton(new StringDecoder(new long[]{3854692555234164281L, 5823442239208950611L}).toString());
      this.cancelButton.addActionListener(this);
      // Input-map condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so this keystroke runs
      // cancelAction wherever focus is inside the dialog; the two string keys must stay equal for
      // the binding to reach the action map.
      this.cancelButton.getInputMap(2).put(KeyStroke.getKeyStroke(new StringDecoder(new long[]{-8275135799570142461L, 3283346409224605952L}).toString()), new StringDecoder(new long[]{2154787715327652811L, -832153199641124187L, 6157313673389108489L}).toString());
      this.cancelButton.getActionMap().put(new StringDecoder(new long[]{2154787715327652811L, -832153199641124187L, 6157313673389108489L}).toString(), cancelAction);
      constraints.gridx = 3;
      constraints.weightx = 0.0D;
      constraints.insets.right = 5;
      layout.setConstraints(this.cancelButton, constraints);
      this.getContentPane().add(this.cancelButton);
      label = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{6630802850350515296L, -8865479408359381636L, 8937632271417416925L}).toString()) + ":");
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.insets.right = 0;
      layout.setConstraints(label, constraints);
      this.getContentPane().add(label);
      // Combo entries are the decimal text of ChannelSettings.steps in array order, so combo index
      // equals array index in the handlers and the loading loop.
      String[] stepNames = new String[ChannelSettings.steps.length];

      for (int index = 0; index < stepNames.length; ++index) {
         stepNames[index] = Integer.toString(ChannelSettings.steps[index]);
      }

      this.stepCombo = new JComboBox(stepNames);
      this.stepCombo.addActionListener(this);
      this.stepCombo.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{5504759788209943105L, 3767013741178076730L, 1573321084679838355L, 1241694893760824843L, -1074738984877057202L, -5324069609703880771L, -6665822456484604604L}).toString()));
      constraints.gridx = 1;
      layout.setConstraints(this.stepCombo, constraints);
      this.getContentPane().add(this.stepCombo);
      label = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-8600582896914072981L, 2078527862041316188L, 7768137352400167822L, -385241780089364302L}).toString()) + ":");
      constraints.gridx = 0;
      constraints.gridy = 3;
      layout.setConstraints(label, constraints);
      this.getContentPane().add(label);
      // The attack field and slider show attack × 1000, so field text 60 means a stored attack of
      // 0.06.
      this.attackField = new JTextField(4);
      this.attackField.addActionListener(this);
      this.attackField.addFocusListener(this);
      this.attackField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-1213668392647847422L, 1366419131972937566L, -1892169981776389527L, 1127417690453353174L, 5865534616620844548L, 4541465981653285961L}).toString()));
      constraints.gridx = 1;
      layout.setConstraints(this.attackField, constraints);
      this.getContentPane().add(this.attackField);
      Hashtable labelTable = new Hashtable();
      labelTable.put(10, new SliderLabel("10"));
      labelTable.put(30, new SliderLabel("30"));
      labelTable.put(50, new SliderLabel("50"));
      labelTable.put(70, new SliderLabel("70"));
      labelTable.put(90, new SliderLabel("90"));
      labelTable.put(110, new SliderLabel("110"));
      // Range 10–110 matches the 0.01–0.11 check on the stored attack in the field handlers.
      this.attackSlider = new JSlider(0, 10, 110, 60);
      this.attackSlider.setMajorTickSpacing(20);
      this.attackSlider.setMinorTickSpacing(10);
      this.attackSlider.setPaintTicks(true);
      this.attackSlider.setPaintLabels(true);
      this.attackSlider.setLabelTable(labelTable);
      this.attackSlider.addChangeListener(this);
      this.attackSlider.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-1213668392647847422L, 1366419131972937566L, -1892169981776389527L, 1127417690453353174L, 5865534616620844548L, 4541465981653285961L}).toString()));
      constraints.gridx = 2;
      constraints.weightx = 1.0D;
      layout.setConstraints(this.attackSlider, constraints);
      this.getContentPane().add(this.attackSlider);
      label = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{2639293397445356022L, 6975748039783102110L, -2772005418109264321L}).toString()) + ":");
      constraints.gridx = 0;
      constraints.gridy = 4;
      constraints.weightx = 0.0D;
      boolean probeState = DoubleProbe.verified;
      constraints.insets.bottom = 5;
      layout.setConstraints(label, constraints);
      this.getContentPane().add(label);
      // Sustain is shown as a percent of the stored fraction: text 85 means 0.85.
      this.sustainField = new JTextField(4);
      this.sustainField.addActionListener(this);
      this.sustainField.addFocusListener(this);
      this.sustainField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-1564331250970332840L, 6758009120399869138L, -7054158865101623362L, 1074970484615641347L, -3731467477244627133L, 5478677115435220299L, 7623046736918568351L}).toString()));
      constraints.gridx = 1;
      layout.setConstraints(this.sustainField, constraints);
      this.getContentPane().add(this.sustainField);
      labelTable = new Hashtable();
      labelTable.put(75, new SliderLabel("75"));
      labelTable.put(80, new SliderLabel("80"));
      labelTable.put(85, new SliderLabel("85"));
      labelTable.put(90, new SliderLabel("90"));
      labelTable.put(95, new SliderLabel("95"));
      // Range 75–95 matches the 0.75–0.95 check in the field handlers; major and minor ticks are
      // both 5 apart.
      this.sustainSlider = new JSlider(0, 75, 95, 85);
      this.sustainSlider.setMajorTickSpacing(5);
      this.sustainSlider.setMinorTickSpacing(5);
      this.sustainSlider.setPaintTicks(true);
      this.sustainSlider.setPaintLabels(true);
      this.sustainSlider.setLabelTable(labelTable);
      this.sustainSlider.addChangeListener(this);
      this.sustainSlider.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-1564331250970332840L, 6758009120399869138L, -7054158865101623362L, 1074970484615641347L, -3731467477244627133L, 5478677115435220299L, 7623046736918568351L}).toString()));
      constraints.gridx = 2;
      constraints.weightx = 1.0D;
      layout.setConstraints(this.sustainSlider, constraints);
      this.getContentPane().add(this.sustainSlider);
      label = new JLabel(Messages.lookupPath(new StringDecoder(new long[]{-3788296988866239933L, -7581420004116879109L, 6025899925834946220L}).toString()) + ":");
      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.insets.left = 0;
      layout.setConstraints(label, constraints);

      if (channelSettings.getClass() == ExportTarget.class) {
         boolean kindProbe = DoubleProbe.verified;
      }

      // The frequency field shows the ExportTarget frequency rounded through MidiProject.roundTo
      // with one place; valid input is 20 to 20000.
      this.frequencyField = new JTextField(6);
      this.frequencyField.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{8217336902055201762L, -1829006661430340208L, -2955794487597062244L, 6186818197461032909L, 51665694777619629L, -2992992908416157372L, -5941594518240248274L, 1842702735924507109L}).toString()));
      this.frequencyField.addActionListener(this);
      this.frequencyField.addFocusListener(this);
      constraints.gridx = 1;
      constraints.insets.left = 5;
      layout.setConstraints(this.frequencyField, constraints);

      if (channelSettings.getClass() == ExportTarget.class) {
         boolean kindProbe = DoubleProbe.verified;
      }

      // Labels sit at every 200 positions of the log-scale slider, from 0 up to 1000.
      labelTable = new Hashtable();
      labelTable.put(0, new SliderLabel("0"));
      labelTable.put(200, new SliderLabel(new StringDecoder(new long[]{6074090961093123249L, -7825567136833405293L}).toString()));
      labelTable.put(400, new SliderLabel(new StringDecoder(new long[]{2001583556751334654L, -7672156866254236332L}).toString()));
      labelTable.put(600, new SliderLabel(new StringDecoder(new long[]{-7583611956508115738L, 9006422038555899220L}).toString()));
      labelTable.put(800, new SliderLabel(new StringDecoder(new long[]{2794445000569298566L, -6998192867357204499L}).toString()));
      labelTable.put(1000, new SliderLabel(new StringDecoder(new long[]{-4832174982543848014L, -8595265738605055671L}).toString()));
      // Slider position is the frequency on a log scale: 0 -> 20, 1000 -> 20 * 1000
      this.frequencySlider = new JSlider(0, (int)(1000.0D * Math.log(1.0D) / Math.log(1000.0D)), (int)(1000.0D * Math.log(1000.0D) / Math.log(1000.0D)), 0);
      this.frequencySlider.setMajorTickSpacing(200);
      this.frequencySlider.setMinorTickSpacing(50);
      this.frequencySlider.setPaintTicks(true);
      this.frequencySlider.setPaintLabels(true);
      this.frequencySlider.setLabelTable(labelTable);
      this.frequencySlider.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{8217336902055201762L, -1829006661430340208L, -2955794487597062244L, 6186818197461032909L, 51665694777619629L, -2992992908416157372L, -5941594518240248274L, 1842702735924507109L}).toString()));
      this.frequencySlider.addChangeListener(this);
      this.frequencySlider.addFocusListener(this);
      constraints.gridx = 2;
      constraints.weightx = 1.0D;
      layout.setConstraints(this.frequencySlider, constraints);

      if (channelSettings.getClass() == ExportTarget.class) {
         boolean kindProbe = DoubleProbe.verified;
      }

      // The link checkbox enables the second ratio row when ticked; it starts hidden, and the OK
      // handler reads its state.
      this.linkCheckBox = new JCheckBox(Messages.lookupPath(new StringDecoder(new long[]{-4685102619771476246L, 5140867847664250344L}).toString()));
      this.linkCheckBox.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{-7600746342461213571L, 5299851920653685159L, -3551349889852574820L, 7950422018296928767L, 7599508238771076013L}).toString()));
      this.linkCheckBox.addItemListener(this);
      boolean checkBoxProbe = DoubleProbe.verified;
      this.linkCheckBox.setVisible(false);
      constraints.gridx = 0;
      constraints.gridy = 7;
      constraints.weightx = 0.0D;
      constraints.insets.right = 0;
      layout.setConstraints(this.linkCheckBox, constraints);
      this.getContentPane().add(this.linkCheckBox);
      rowLabelText = Messages.lookupPath(new StringDecoder(new long[]{-1559817413079748526L, 7608415673431628300L}).toString()) + new StringDecoder(new long[]{-3093326473377800454L, -5834595980158965724L}).toString();

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         rowLabelText = Messages.lookupPath(new StringDecoder(new long[]{-8886323978326536668L, 1175067197916474997L}).toString()) + new StringDecoder(new long[]{-3093326473377800454L, -5834595980158965724L}).toString();
      }

      label = new JLabel(rowLabelText);
      constraints.gridy = 8;
      layout.setConstraints(label, constraints);
      this.getContentPane().add(label);

      if (channelSettings.getClass() != ExportTargetAlt.class) {
         boolean layoutProbe = DoubleProbe.verified;
      }

      label.setVisible(false);
      // The second semitone combo shares the names array with the first, starts at the centre
      // index and stays disabled until itemStateChanged enables it.
      this.coarseCombo2 = new JComboBox(semitoneNames);
      this.coarseCombo2.setSelectedIndex(12);
      this.coarseCombo2.addActionListener(this);
      this.coarseCombo2.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{3747812079519745795L, -1195734040587302032L, -7210531229257844036L, -2368787799176596657L}).toString()));
      this.coarseCombo2.setEnabled(false);
      constraints.gridx = 1;
      layout.setConstraints(this.coarseCombo2, constraints);
      this.getContentPane().add(this.coarseCombo2);

      if (channelSettings.getClass() != ExportTargetAlt.class) {
         boolean layoutProbe = DoubleProbe.verified;
      }

      this.coarseCombo2.setVisible(false);
      rowLabelText = Messages.lookupPath(new StringDecoder(new long[]{-5431184026988018601L, 1096392825531097090L}).toString()) + new StringDecoder(new long[]{-7371831933740866576L, -6054127936181927708L}).toString();

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         rowLabelText = Messages.lookupPath(new StringDecoder(new long[]{-8886323978326536668L, 1175067197916474997L}).toString()) + new StringDecoder(new long[]{-7371831933740866576L, -6054127936181927708L}).toString();
      }

      label = new JLabel(rowLabelText);
      constraints.gridx = 0;
      constraints.gridy = 9;
      layout.setConstraints(label, constraints);
      probeState = DoubleProbe.verified;
      // The second ratio field starts disabled and uses the same percent format and tooltips as
      // the first.
      this.ratioField2 = new JTextField(5);
      this.ratioField2.setText(new StringDecoder(new long[]{2667273136401646747L, -1919147259859802255L}).toString());
      this.ratioField2.addActionListener(this);
      this.ratioField2.addFocusListener(this);
      this.ratioField2.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{160937095266205866L, -190132619290032346L, -3507221542637768867L, 1421282242899850201L}).toString()));

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         this.ratioField2.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{3627734467711400198L, 5527717688559800659L, 7070046624739499134L, 7128018164563520978L, -6776725420306325811L, -3073227968636488616L}).toString()));
      }

      this.ratioField2.setEnabled(false);
      constraints.gridx = 1;
      layout.setConstraints(this.ratioField2, constraints);
      probeState = DoubleProbe.verified;
      // Same 0.5–2.0 range and shared label table as ratioSlider; disabled until the link checkbox
      // is ticked.
      this.ratioSlider2 = new JSlider(0, 500, 2000, 1000);
      this.ratioSlider2.setMajorTickSpacing(500);
      this.ratioSlider2.setMinorTickSpacing(100);
      this.ratioSlider2.setPaintTicks(true);
      this.ratioSlider2.setPaintLabels(true);
      this.ratioSlider2.setLabelTable(ratioLabels);
      this.ratioSlider2.addChangeListener(this);
      this.ratioSlider2.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{160937095266205866L, -190132619290032346L, -3507221542637768867L, 1421282242899850201L}).toString()));

      if (channelSettings.getClass() == ExportTargetAlt.class) {
         this.ratioSlider2.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{3627734467711400198L, 5527717688559800659L, 7070046624739499134L, 7128018164563520978L, -6776725420306325811L, -3073227968636488616L}).toString()));
      }

      this.ratioSlider2.setEnabled(false);
      constraints.gridx = 2;
      constraints.weightx = 1.0D;
      boolean sliderProbe = DoubleProbe.verified;
      layout.setConstraints(this.ratioSlider2, constraints);
      probeState = DoubleProbe.verified;
      // Installs the dialog's own focus traversal order.
      this.setFocusTraversalPolicy(new RatioFocusPolicy(this, (byte)0));
      this.confirmed = false;
      // Must come before the loading steps below, since selecting combo entries and setting slider
      // values fires handlers that call settings.
      this.settings = channelSettings;

      // Selects the step entry equal to the current step; if no entry matches, the combo keeps its
      // first item and no step event fires from here.
      for (int index = 0; index < ChannelSettings.steps.length; ++index) {
         if (this.settings.getStep() == ChannelSettings.steps[index]) {
            this.stepCombo.setSelectedIndex(index);
         }
      }

      float ratio = this.settings.getRatio();
      // If the position differs from the slider's starting 1000, this fires stateChanged, which
      // rewrites the field, the combo and the stored ratio from the integer position. Ratio 1.2345
      // becomes position 1234 and a stored 1.234.
      this.ratioSlider.setValue((int)(ratio * 1000.0F));
      // Overwrites the text the slider handler wrote with the value read before that handler ran.
      this.ratioField.setText(Float.toString(ratio * 100.0F));
      // Combo index 12 is the unchanged ratio; each step is one semitone (factor 2^(1/12))
      int semitoneIndex = Math.min(Math.max(12 + (int)(Math.log((double)ratio) / Math.log(Math.pow(2.0D, 0.08333333333333333D))), 0), 24);
      // Reads the ratio again after the slider handler may have replaced it, so the value restored
      // after the combo selection is whatever the slider step stored.
      ratio = this.settings.getRatio();
      // Clearing the flag keeps the combo event from moving the slider; that event would store the
      // semitone factor, which the next setRatio overwrites. The flag is then forced true so later
      // user picks move the slider.
      this.ignoreCombo1Event = false;
      this.coarseCombo.setSelectedIndex(semitoneIndex);
      this.settings.setRatio(ratio);
      this.ignoreCombo1Event = true;
      // The same load sequence for the second ratio, using ratioSlider2, ratioField2 and
      // coarseCombo2.
      ratio = this.settings.getRatio2();
      this.ratioSlider2.setValue((int)(ratio * 1000.0F));
      this.ratioField2.setText(Float.toString(ratio * 100.0F));
      semitoneIndex = Math.min(Math.max(12 + (int)(Math.log((double)ratio) / Math.log(Math.pow(2.0D, 0.08333333333333333D))), 0), 24);
      ratio = this.settings.getRatio2();
      this.ignoreCombo2Event = false;
      this.coarseCombo2.setSelectedIndex(semitoneIndex);
      this.settings.setRatio2(ratio);
      this.ignoreCombo2Event = true;
      // Attack and sustain are scaled to their display units and passed through
      // MidiProject.roundTo before being shown; setting the sliders afterwards fires stateChanged,
      // which rewrites the fields and stores position/1000 or position/100.
      this.attackField.setText(Integer.toString((int)MidiProject.roundTo(this.settings.getAttack() * 1000.0F, 0)));
      this.attackSlider.setValue((int)MidiProject.roundTo(this.settings.getAttack() * 1000.0F, 0));
      this.sustainField.setText(Integer.toString((int)MidiProject.roundTo(this.settings.getSustain() * 100.0F, 0)));
      this.sustainSlider.setValue((int)MidiProject.roundTo(this.settings.getSustain() * 100.0F, 0));

      // Only ExportTarget settings carry a frequency; the position is 1000 × log(f/20) /
      // log(1000), so 632.5 gives 500. The slider handler ignores this change because the slider
      // does not hold focus here.
      if (channelSettings.getClass() == ExportTarget.class) {
         this.frequencyField.setText(Double.toString(MidiProject.roundTo(((ExportTarget)this.settings).frequency, 1)));
         this.frequencySlider.setValue((int)(1000.0D * Math.log((double)(((ExportTarget)this.settings).frequency / 20.0F)) / Math.log(1000.0D)));
      }

      // Sizes the dialog to its controls' preferred sizes; it is shown by the caller.
      this.pack();
   }

   /**
    * Read by the caller after the modal dialog returns.
    */
   public final boolean isConfirmed() {
      return this.confirmed;
   }

   /**
    * Dispatches on the event source: the buttons close the dialog, combos store a semitone factor
    * or step, and Enter in a text field parses and applies that field's value.
    */
   @Override
   public final void actionPerformed(ActionEvent event) {
      int semitoneIndex;
      float value;
      if (event.getSource() == this.okButton) {
         this.confirmed = true;
         // When the second ratio row is not enabled, ratio2 is copied from ratio so both hold the
         // same value.
         if (!this.linkCheckBox.isSelected()) {
            this.settings.setRatio2(this.settings.getRatio());
         }

         this.dispose();
      } else {
         double factor;
         // Only clears confirmed and closes; values already written to settings stay as they are.
         if (event.getSource() == this.cancelButton) {
            this.confirmed = false;
            this.dispose();
         } else if (event.getSource() == this.coarseCombo) {
            // Converts the combo index to a factor: index 19 gives 2^(7/12) ≈ 1.4983, stored as
            // the ratio at once.
            semitoneIndex = this.coarseCombo.getSelectedIndex() - 12;
            factor = Math.pow(Math.pow(2.0D, 0.08333333333333333D), (double)semitoneIndex);
            this.settings.setRatio((float)factor);
            // On a user pick the flag is true, so the slider moves to position 1498; its
            // stateChanged then rewrites the field as 149.8, reselects the combo with the flag
            // cleared and stores 1.498, replacing the exact factor.
            if (this.ignoreCombo1Event) {
               this.ratioSlider.setValue((int)(factor * 1000.0D));
            }

            // Re-armed unconditionally, so the next combo event, whether from the user or nested
            // inside the slider's handler, moves the slider again.
            this.ignoreCombo1Event = true;
         } else if (event.getSource() == this.coarseCombo2) {
            semitoneIndex = this.coarseCombo2.getSelectedIndex() - 12;
            factor = Math.pow(Math.pow(2.0D, 0.08333333333333333D), (double)semitoneIndex);
            this.settings.setRatio2((float)factor);
            if (this.ignoreCombo2Event) {
               this.ratioSlider2.setValue((int)(factor * 1000.0D));
            }

            this.ignoreCombo2Event = true;
         } else if (event.getSource() == this.ratioField) {
            try {
               value = Float.parseFloat(this.ratioField.getText());
               // Out-of-range or unparsable input moves focus to the slider; the field then loses
               // focus, and focusLost shows the error and restores the field text from the slider.
               if (value / 100.0F < 0.5F || value / 100.0F > 2.0F) {
                  this.ratioSlider.grabFocus();
                  return;
               }

               // Percent to slider position: 125 becomes 1250. If the slider moves, its handler
               // also rewrites the field and stores 1.25.
               this.ratioSlider.setValue((int)(value * 10.0F));
               this.settings.setRatio(value / 100.0F);
               // Percent to semitone index: 125 gives 12 × log2(1.25) ≈ 3.86, which
               // MidiProject.roundTo reduces to whole semitones before 12 is added; the result is
               // clamped to 0–24.
               semitoneIndex = Math.min(Math.max(12 + (int)MidiProject.roundTo(Math.log((double)(value / 100.0F)) / Math.log(Math.pow(2.0D, 0.08333333333333333D)), 0), 0), 24);
               // Clearing the flag stops the combo event below from moving the slider. That event
               // still calls setRatio with the semitone factor, so the typed value is stored again
               // after it.
               this.ignoreCombo1Event = false;
               this.coarseCombo.setSelectedIndex(semitoneIndex);
               // Stores the typed ratio last, overwriting the semitone factor the combo event
               // stored.
               this.settings.setRatio(value / 100.0F);
            } catch (NumberFormatException ex) {
               this.ratioSlider.grabFocus();
            }
         } else if (event.getSource() == this.ratioField2) {
            try {
               value = Float.parseFloat(this.ratioField2.getText());
               if (value / 100.0F < 0.5F || value / 100.0F > 2.0F) {
                  this.ratioSlider2.grabFocus();
                  return;
               }

               this.ratioSlider2.setValue((int)(value * 10.0F));
               this.settings.setRatio2(value / 100.0F);
               semitoneIndex = Math.min(Math.max(12 + (int)MidiProject.roundTo(Math.log((double)(value / 100.0F)) / Math.log(Math.pow(2.0D, 0.08333333333333333D)), 0), 0), 24);
               this.ignoreCombo2Event = false;
               this.coarseCombo2.setSelectedIndex(semitoneIndex);
               this.settings.setRatio2(value / 100.0F);
            } catch (NumberFormatException ex) {
               this.ratioSlider2.grabFocus();
            }
         } else if (event.getSource() == this.stepCombo) {
            if (this.stepCombo.getSelectedIndex() < 0) {
               this.settings.setStep(ChannelSettings.steps[0]);
            } else {
               this.settings.setStep(ChannelSettings.steps[this.stepCombo.getSelectedIndex()]);
            }
         } else if (event.getSource() == this.attackField) {
            try {
               value = Float.parseFloat(this.attackField.getText());
               if (value / 1000.0F < 0.01F || value / 1000.0F > 0.11F) {
                  this.attackSlider.grabFocus();
                  return;
               }

               this.attackSlider.setValue((int)MidiProject.roundTo(value, 0));
               this.settings.setAttack(value / 1000.0F);
            } catch (NumberFormatException ex) {
               this.attackSlider.grabFocus();
            }
         } else if (event.getSource() == this.sustainField) {
            try {
               value = Float.parseFloat(this.sustainField.getText());
               if (value / 100.0F < 0.75F || value / 100.0F > 0.95F) {
                  this.sustainSlider.grabFocus();
                  return;
               }

               this.sustainSlider.setValue((int)MidiProject.roundTo(value, 0));
               this.settings.setSustain(value / 100.0F);
            } catch (NumberFormatException ex) {
               this.sustainSlider.grabFocus();
            }
         } else if (event.getSource() == this.frequencyField) {
            try {
               value = Float.parseFloat(this.frequencyField.getText());
               // Out-of-range input sends focus to the slider, so focusLost on the field reports
               // it and restores the stored frequency.
               if (value < 20.0F || value > 20000.0F) {
                  this.frequencySlider.grabFocus();
                  return;
               }

               ((ExportTarget)this.settings).setFrequency(value);
               // The slider does not hold focus during this call, so its stateChanged does not
               // write a rounded frequency back over the typed value.
               this.frequencySlider.setValue((int)(1000.0D * Math.log((double)(((ExportTarget)this.settings).frequency / 20.0F)) / Math.log(1000.0D)));
            } catch (NumberFormatException ex) {
               this.frequencySlider.grabFocus();
            }
         }
      }
   }

   @Override
   public final void focusGained(FocusEvent event) {
   }

   /**
    * Checks a text field's contents when focus leaves it. Valid input repeats the Enter-key
    * updates; invalid input shows an error dialog, restores the field and pulls focus back to it,
    * so the user cannot leave a field holding bad text.
    */
   @Override
   public final void focusLost(FocusEvent event) {
      float value;
      int semitoneIndex;
      if (event.getSource() == this.ratioField) {
         try {
            value = Float.parseFloat(this.ratioField.getText());
            if (value / 100.0F < 0.5F || value / 100.0F > 2.0F) {
               // The message embeds the bounds 50 and 200, the same percent range the check uses.
               JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{6813127058500520598L, 388876301759445862L, 641268074835528197L, -3722213453474822429L, 305976253238430013L}).toString()) + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 50 + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + Messages.lookupPath(new StringDecoder(new long[]{-223144337230628699L, 7226015606664079753L}).toString()) + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 200, Messages.lookupPath(new StringDecoder(new long[]{7421421719627663984L, -2026391546364838168L}).toString()), JOptionPane.ERROR_MESSAGE);
               // Restores the field from the slider, not from settings: position 1250 gives
               // "125.0".
               this.ratioField.setText(String.valueOf(this.ratioSlider.getValue() / 10.0F));
               this.ratioField.grabFocus();
               return;
            }

            // Same updates as the Enter path: slider, ratio, combo with the slider link disabled,
            // then the typed ratio stored last.
            this.ratioSlider.setValue((int)(value * 10.0F));
            this.settings.setRatio(value / 100.0F);
            semitoneIndex = Math.min(Math.max(12 + (int)MidiProject.roundTo(Math.log((double)(value / 100.0F)) / Math.log(Math.pow(2.0D, 0.08333333333333333D)), 0), 0), 24);
            this.ignoreCombo1Event = false;
            this.coarseCombo.setSelectedIndex(semitoneIndex);
            this.settings.setRatio(value / 100.0F);
         } catch (NumberFormatException ex) {
            // Unparsable text gets its own message and the same restore from the slider.
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{8198553991595758284L, 914215863138455225L, 4457476648838405687L, 4502235225544528044L, 1614911067747136882L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-6909100973830438833L, -4685370350113875960L}).toString()), JOptionPane.ERROR_MESSAGE);
            this.ratioField.setText(String.valueOf(this.ratioSlider.getValue() / 10.0F));
            this.ratioField.grabFocus();
         }
      } else if (event.getSource() == this.ratioField2) {
         try {
            value = Float.parseFloat(this.ratioField2.getText());
            if (value / 100.0F < 0.5F || value / 100.0F > 2.0F) {
               JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{6813127058500520598L, 388876301759445862L, 641268074835528197L, -3722213453474822429L, 305976253238430013L}).toString()) + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 50 + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + Messages.lookupPath(new StringDecoder(new long[]{-223144337230628699L, 7226015606664079753L}).toString()) + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 200, Messages.lookupPath(new StringDecoder(new long[]{7421421719627663984L, -2026391546364838168L}).toString()), JOptionPane.ERROR_MESSAGE);
               this.ratioField2.setText(String.valueOf(this.ratioSlider2.getValue() / 10.0F));
               this.ratioField2.grabFocus();
               return;
            }

            this.ratioSlider2.setValue((int)(value * 10.0F));
            this.settings.setRatio2(value / 100.0F);
            semitoneIndex = Math.min(Math.max(12 + (int)MidiProject.roundTo(Math.log((double)(value / 100.0F)) / Math.log(Math.pow(2.0D, 0.08333333333333333D)), 0), 0), 24);
            this.ignoreCombo2Event = false;
            this.coarseCombo2.setSelectedIndex(semitoneIndex);
            this.settings.setRatio2(value / 100.0F);
         } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{8198553991595758284L, 914215863138455225L, 4457476648838405687L, 4502235225544528044L, 1614911067747136882L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-6909100973830438833L, -4685370350113875960L}).toString()), JOptionPane.ERROR_MESSAGE);
            this.ratioField2.setText(String.valueOf(this.ratioSlider2.getValue() / 10.0F));
            this.ratioField2.grabFocus();
         }
      } else if (event.getSource() == this.attackField) {
         try {
            value = Float.parseFloat(this.attackField.getText());
            if (value / 1000.0F < 0.01F || value / 1000.0F > 0.11F) {
               JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{6813127058500520598L, 388876301759445862L, 641268074835528197L, -3722213453474822429L, 305976253238430013L}).toString()) + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 10 + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + Messages.lookupPath(new StringDecoder(new long[]{-223144337230628699L, 7226015606664079753L}).toString()) + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 110, Messages.lookupPath(new StringDecoder(new long[]{7421421719627663984L, -2026391546364838168L}).toString()), JOptionPane.ERROR_MESSAGE);
               // Unlike the ratio fields, attack and sustain are restored from the stored settings
               // value, scaled by 1000 or 100.
               this.attackField.setText(Integer.toString((int)MidiProject.roundTo(this.settings.getAttack() * 1000.0F, 0)));
               this.attackField.grabFocus();
               return;
            }

            this.attackSlider.setValue((int)MidiProject.roundTo(value, 0));
            this.settings.setAttack(value / 1000.0F);
         } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{8198553991595758284L, 914215863138455225L, 4457476648838405687L, 4502235225544528044L, 1614911067747136882L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-6909100973830438833L, -4685370350113875960L}).toString()), JOptionPane.ERROR_MESSAGE);
            this.attackField.setText(Integer.toString((int)MidiProject.roundTo(this.settings.getAttack() * 1000.0F, 0)));
            this.attackField.grabFocus();
         }
      } else if (event.getSource() == this.sustainField) {
         try {
            value = Float.parseFloat(this.sustainField.getText());
            if (value / 100.0F < 0.75F || value / 100.0F > 0.95F) {
               JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{6813127058500520598L, 388876301759445862L, 641268074835528197L, -3722213453474822429L, 305976253238430013L}).toString()) + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 75 + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + Messages.lookupPath(new StringDecoder(new long[]{-223144337230628699L, 7226015606664079753L}).toString()) + new StringDecoder(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 95, Messages.lookupPath(new StringDecoder(new long[]{7421421719627663984L, -2026391546364838168L}).toString()), JOptionPane.ERROR_MESSAGE);
               this.sustainField.setText(Integer.toString((int)MidiProject.roundTo(this.settings.getSustain() * 100.0F, 0)));
               this.sustainField.grabFocus();
               return;
            }

            this.sustainSlider.setValue((int)MidiProject.roundTo(value, 0));
            this.settings.setSustain(value / 100.0F);
         } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{8198553991595758284L, 914215863138455225L, 4457476648838405687L, 4502235225544528044L, 1614911067747136882L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-6909100973830438833L, -4685370350113875960L}).toString()), JOptionPane.ERROR_MESSAGE);
            this.sustainField.setText(Integer.toString((int)MidiProject.roundTo(this.settings.getSustain() * 100.0F, 0)));
            this.sustainField.grabFocus();
         }
      } else if (event.getSource() == this.frequencyField) {
         try {
            value = Float.parseFloat(this.frequencyField.getText());
            if (value < 20.0F || value > 20000.0F) {
               JOptionPane.showMessageDialog(this, new StringBuilder().append(Messages.lookupPath(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString())).append(' ').append(20).append(' ').append(Messages.lookupPath(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString())).append(' ').append(20000).toString(), Messages.lookupPath(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
               this.frequencyField.grabFocus();
               // Restores the last stored frequency, passed through MidiProject.roundTo with one
               // place.
               this.frequencyField.setText(Double.toString(MidiProject.roundTo(((ExportTarget)this.settings).frequency, 1)));
               return;
            }

            ((ExportTarget)this.settings).setFrequency(value);
            this.frequencySlider.setValue((int)(1000.0D * Math.log((double)(((ExportTarget)this.settings).frequency / 20.0F)) / Math.log(1000.0D)));
         } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), Messages.lookupPath(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
            this.frequencyField.setText(Double.toString(MidiProject.roundTo(((ExportTarget)this.settings).frequency, 1)));
            this.frequencyField.grabFocus();
         }
      }

   }

   /**
    * Copies a slider position into its text field and into settings. JSlider only fires this when
    * the position actually changes, so setting an equal value from other code triggers nothing
    * here.
    */
   @Override
   public final void stateChanged(ChangeEvent event) {
      int position = 0;
      float value;
      if (event.getSource() == this.ratioSlider) {
         value = (float)this.ratioSlider.getValue();
         this.ratioField.setText(Float.toString(value / 10.0F));
         // Position to semitone index: 1498 gives ratio 1.498, about 6.996 semitones; the value
         // from MidiProject.roundTo is offset by 12 and clamped to 0–24.
         position = Math.min(Math.max(12 + (int)MidiProject.roundTo(Math.log((double)(value / 1000.0F)) / Math.log(Math.pow(2.0D, 0.08333333333333333D)), 0), 0), 24);
         // Clearing the flag stops the combo event from moving the slider back to the exact
         // semitone position, which would undo the user's drag.
         this.ignoreCombo1Event = false;
         this.coarseCombo.setSelectedIndex(position);
         // Stores the slider's own ratio last, replacing the semitone factor the combo event just
         // stored.
         this.settings.setRatio(value / 1000.0F);
      } else if (event.getSource() == this.ratioSlider2) {
         value = (float)this.ratioSlider2.getValue();
         this.ratioField2.setText(Float.toString(value / 10.0F));
         position = Math.min(Math.max(12 + (int)MidiProject.roundTo(Math.log((double)(value / 1000.0F)) / Math.log(Math.pow(2.0D, 0.08333333333333333D)), 0), 0), 24);
         this.ignoreCombo2Event = false;
         this.coarseCombo2.setSelectedIndex(position);
         this.settings.setRatio2(value / 1000.0F);
      } else if (event.getSource() == this.attackSlider) {
         // Attack is stored as position/1000, so position 60 gives 0.06.
         position = this.attackSlider.getValue();
         this.attackField.setText(Integer.toString(position));
         this.settings.setAttack((float)position / 1000.0F);
      } else if (event.getSource() == this.sustainSlider) {
         // Sustain is stored as position/100, so position 85 gives 0.85.
         position = this.sustainSlider.getValue();
         this.sustainField.setText(Integer.toString(position));
         this.settings.setSustain((float)position / 100.0F);
      } else {
         if (event.getSource() == this.frequencySlider) {
            // Only changes made while the slider holds focus are written back; the inverse of the
            // log scale gives 20 × 1000^(position/1000), so position 500 stores about 632.5.
            if (this.frequencySlider.hasFocus()) {
               ((ExportTarget)this.settings).setFrequency((float)(20.0D * Math.pow(1000.0D, this.frequencySlider.getValue() / 1000.0F)));
               this.frequencyField.setText(Double.toString(MidiProject.roundTo(((ExportTarget)this.settings).frequency, 1)));
            }
         }
      }

   }

   /**
    * Enables or disables all three second-ratio controls together as the link checkbox changes; at
    * OK time an unticked box makes ratio2 a copy of ratio.
    */
   @Override
   public final void itemStateChanged(ItemEvent event) {
      if (event.getSource() == this.linkCheckBox) {
         if (this.linkCheckBox.isSelected()) {
            this.coarseCombo2.setEnabled(true);
            this.ratioField2.setEnabled(true);
            this.ratioSlider2.setEnabled(true);
         } else {
            this.coarseCombo2.setEnabled(false);
            this.ratioField2.setEnabled(false);
            this.ratioSlider2.setEnabled(false);
         }
      }

   }
}
