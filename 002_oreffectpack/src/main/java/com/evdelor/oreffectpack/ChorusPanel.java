/*
 * Builds a Swing editor for a two-channel chorus effect held in a Chorus object, and keeps that
 * object and the controls in step. Each channel gets spinners for voices, delay, depth and
 * feedback plus an enable box, and a link box and a pair of vertical rate sliders with text fields
 * sit beside them. Most listener branches write the edited value into the effect through its
 * setter and then call updateData, which copies the effect's state back into the controls, so the
 * effect object decides what is shown. Change and action handlers pass false as the setters'
 * second argument, while focus loss and the link box pass true. A private focus policy fixes the
 * tab order through the controls.
 */
package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectPanelInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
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
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChorusPanel
extends JPanel
implements EffectPanelInterface, ActionListener, FocusListener, ItemListener, ChangeListener {
    /**
     * Parameter spinners, one per channel and parameter; the focus listener sits on each spinner's
     * editor text field rather than on the spinner, so focusLost matches those text fields.
     */
    JSpinner leftFeedbackSpinner;
    JSpinner rightFeedbackSpinner;
    JSpinner leftVoicesSpinner;
    JSpinner rightVoicesSpinner;
    JSpinner leftDelaySpinner;
    JSpinner rightDelaySpinner;
    JSpinner leftDepthSpinner;
    JSpinner rightDepthSpinner;
    /**
     * Per-channel enable boxes; itemStateChanged writes their state straight into the effect's
     * enabled flags.
     */
    JCheckBox leftEnabledCheckBox;
    JCheckBox rightEnabledCheckBox;
    /**
     * Rate text field and vertical slider for each channel; the field holds the rate itself and
     * the slider holds the rate times ten.
     */
    JTextField leftRateField;
    JSlider leftRateSlider;
    JTextField rightRateField;
    JSlider rightRateSlider;
    /**
     * Link box; its state is passed to the effect's setLinked, and while the effect reports linked
     * the enable boxes mirror each other.
     */
    JCheckBox linkCheckBox;
    /**
     * Text field and slider pairs for each parameter; actionPerformed, stateChanged, focusLost and
     * the focus policy compare event sources against these by identity.
     */
    JTextField leftFeedbackField;
    JSlider leftFeedbackSlider;
    JTextField rightFeedbackField;
    JSlider rightFeedbackSlider;
    JTextField leftVoicesField;
    JSlider leftVoicesSlider;
    JTextField rightVoicesField;
    JSlider rightVoicesSlider;
    JTextField leftDelayField;
    JSlider leftDelaySlider;
    JTextField rightDelayField;
    JSlider rightDelaySlider;
    JTextField leftDepthField;
    JSlider leftDepthSlider;
    JTextField rightDepthField;
    JSlider rightDepthSlider;
    /**
     * The effect whose public fields updateData reads and whose setters the handlers call; set at
     * the end of the constructor.
     */
    private Chorus effect;

    /**
     * Builds three nested grid-bag panels, registers this panel as listener on each control, then
     * stores the effect and loads its values into the controls. The outer panel has two columns:
     * on the left a column panel holding the parameter grid, a stretching filler and the link box;
     * on the right the rate panel. Each GridBagConstraints object is reused from one component to
     * the next, so any field not reset, such as anchor, fill, gridx or an inset, carries over to
     * the next component added.
     */
    public ChorusPanel(Chorus component, AudioFormat audioFormat) {
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        this.setLayout(gridBagLayout);
        // jPanel is the left column; it stacks the parameter grid, an empty filler panel and the
        // link box from top to bottom.
        JPanel jPanel = new JPanel();
        GridBagLayout gridBagLayout2 = new GridBagLayout();
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        jPanel.setLayout(gridBagLayout2);
        // jPanel2 is the parameter grid: columns 0 and 1 hold the left channel's labels and
        // spinners, columns 2 and 3 the right channel's, and rows 0 to 5 hold the header, voices,
        // delay, depth, feedback and the enable box.
        JPanel jPanel2 = new JPanel();
        GridBagLayout gridBagLayout3 = new GridBagLayout();
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        jPanel2.setLayout(gridBagLayout3);
        // chorus, chorus2 and the later numbered locals all name the same component object; each
        // label text is a StringDecoder result passed through the effect's localizer.
        Chorus chorus = component;
        JLabel jLabel = new JLabel(chorus.localizer.translate(new StringDecoder(new long[]{315055700782355304L, 2436086250667884500L}).toString()));
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        // weightx 0 keeps the label column at its preferred width; the NORTHWEST anchor and
        // HORIZONTAL fill set here stay in force for every later cell of this grid.
        gridBagConstraints3.weightx = 0.0;
        gridBagConstraints3.weighty = 0.0;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        StringBuilder stringBuilder = new StringBuilder();
        Chorus chorus2 = component;
        // Label text is the translated name plus a fixed StringDecoder suffix appended
        // untranslated; every parameter label in the grid uses that same suffix.
        jLabel = new JLabel(stringBuilder.append(chorus2.localizer.translate(new StringDecoder(new long[]{-2137180481812688656L, -9057314116072271441L}).toString())).append(new StringDecoder(new long[]{8119036270278825157L, -5186409566956862374L}).toString()).toString());
        gridBagConstraints3.gridy = 1;
        // This 5-pixel top inset carries over to rows 1 to 5 of the left channel until the
        // right-channel header clears it.
        gridBagConstraints3.insets.top = 5;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        // Voices model holds Integers from 1 to 100 in steps of 1, starting at 2; the text-field
        // handlers check the same 1 to 100 range by hand.
        this.leftVoicesSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1));
        // The tooltip uses the same StringDecoder input as the right voices spinner, so both
        // channels show the same translated tip.
        this.leftVoicesSpinner.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-1174047110060108387L, -9022079390862958901L, -4114446915547650596L, -9080593319369798349L}).toString()));
        // The change listener commits each edit at once with false; the focus listener on the
        // editor text field later commits with true when the field is left.
        this.leftVoicesSpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)this.leftVoicesSpinner.getEditor()).getTextField().addFocusListener(this);
        // Spinner column: weightx 1 lets it take the grid's spare width, and the 5-pixel left
        // inset separates it from its label.
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.leftVoicesSpinner, gridBagConstraints3);
        jPanel2.add(this.leftVoicesSpinner);
        stringBuilder = new StringBuilder();
        Chorus chorus3 = component;
        jLabel = new JLabel(stringBuilder.append(chorus3.localizer.translate(new StringDecoder(new long[]{8055662238500640779L, -8494315080338495157L, -239682643734302469L, 867875696531442973L}).toString())).append(new StringDecoder(new long[]{8119036270278825157L, -5186409566956862374L}).toString()).toString());
        // Back to the label column, so weightx and the left inset are reset from the spinner's
        // values still held by the reused constraints.
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.weightx = 0.0;
        gridBagConstraints3.insets.left = 0;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        // Delay model holds Doubles from 10 to 200 in steps of 1, starting at 35; updateData
        // widens the effect's delay to double to match these Doubles.
        this.leftDelaySpinner = new JSpinner(new SpinnerNumberModel(35.0, 10.0, 200.0, 1.0));
        this.leftDelaySpinner.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{8932485996171464916L, 772999480135625803L, -5130434750582842149L, -3886526182335369918L, 3992155371651984962L, -5156091787811078298L, -3570479014425072220L, -490152253454728504L, -5995653724800906294L, -8671736799370198975L}).toString()));
        this.leftDelaySpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)this.leftDelaySpinner.getEditor()).getTextField().addFocusListener(this);
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.leftDelaySpinner, gridBagConstraints3);
        jPanel2.add(this.leftDelaySpinner);
        stringBuilder = new StringBuilder();
        Chorus chorus4 = component;
        jLabel = new JLabel(stringBuilder.append(chorus4.localizer.translate(new StringDecoder(new long[]{6842770950385710192L, 7865326698934823474L, 5897644754478999161L, 8918033563255609763L}).toString())).append(new StringDecoder(new long[]{8119036270278825157L, -5186409566956862374L}).toString()).toString());
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.weightx = 0.0;
        gridBagConstraints3.insets.left = 0;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        // Depth model holds Doubles from 5 to 100 in steps of 1, starting at 15.
        this.leftDepthSpinner = new JSpinner(new SpinnerNumberModel(15.0, 5.0, 100.0, 1.0));
        this.leftDepthSpinner.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{8191087540586026680L, -8345085709648717852L, -6711985919110966608L, 917295650403108508L, 4254941625569650532L, 1271075436864564726L, 6935782629706466897L, 201095369158185573L, -935123001199968985L, 9078986042048244618L}).toString()));
        this.leftDepthSpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)this.leftDepthSpinner.getEditor()).getTextField().addFocusListener(this);
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.leftDepthSpinner, gridBagConstraints3);
        jPanel2.add(this.leftDepthSpinner);
        stringBuilder = new StringBuilder();
        Chorus chorus5 = component;
        jLabel = new JLabel(stringBuilder.append(chorus5.localizer.translate(new StringDecoder(new long[]{-3855647329240108144L, 6587617152044264220L, 1930943004892284279L}).toString())).append(new StringDecoder(new long[]{8119036270278825157L, -5186409566956862374L}).toString()).toString());
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.weightx = 0.0;
        gridBagConstraints3.insets.left = 0;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        // Feedback model holds Doubles from 0 to 50 in steps of 0.5, starting at 5.
        this.leftFeedbackSpinner = new JSpinner(new SpinnerNumberModel(5.0, 0.0, 50.0, 0.5));
        this.leftFeedbackSpinner.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-2337004925206544390L, -2788070720339402724L, -478042350531792432L, -3713337233482331505L, -3672945340691037579L, -8602213036872420826L, -4625269269852305820L}).toString()));
        this.leftFeedbackSpinner.addChangeListener(this);
        // Installs an editor with one fixed decimal, so 5 shows as "5.0" and 0.5 as ".5". It must
        // come before the focus listener below: the listener is attached to the current editor's
        // text field, and a text field of the replaced editor would no longer be inside the
        // spinner.
        this.leftFeedbackSpinner.setEditor(new JSpinner.NumberEditor(this.leftFeedbackSpinner, "##.0"));
        ((JSpinner.DefaultEditor)this.leftFeedbackSpinner.getEditor()).getTextField().addFocusListener(this);
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.leftFeedbackSpinner, gridBagConstraints3);
        jPanel2.add(this.leftFeedbackSpinner);
        Chorus chorus6 = component;
        // The left enable box starts cleared; setSelected runs before the item listener is added,
        // so it raises no event while effect is still unset.
        this.leftEnabledCheckBox = new JCheckBox(chorus6.localizer.translate(new StringDecoder(new long[]{-7935772749335667036L, -5671764879532830347L}).toString()));
        this.leftEnabledCheckBox.setSelected(false);
        this.leftEnabledCheckBox.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-7567601276469907727L, 1169703001736439689L, -6325047635071670979L, 9132237014687025581L, -8238081338770641720L, -4086136766668800294L, 711077375032904843L, 2863049665867672214L}).toString()));
        this.leftEnabledCheckBox.addItemListener(this);
        // Row 5 of the spinner column: gridx is still 1 and the 5-pixel left inset matches the
        // spinners above.
        gridBagConstraints3.gridy = 5;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.leftEnabledCheckBox, gridBagConstraints3);
        jPanel2.add(this.leftEnabledCheckBox);
        Chorus chorus7 = component;
        // Right-channel header in column 2, row 0; the top inset is cleared and a 15-pixel left
        // inset separates the two channels.
        jLabel = new JLabel(chorus7.localizer.translate(new StringDecoder(new long[]{9193921696905542870L, -3079667743947376373L}).toString()));
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.weightx = 0.0;
        gridBagConstraints3.insets.top = 0;
        gridBagConstraints3.insets.left = 15;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        stringBuilder = new StringBuilder();
        Chorus chorus8 = component;
        jLabel = new JLabel(stringBuilder.append(chorus8.localizer.translate(new StringDecoder(new long[]{-1156802396197337282L, -8639253673777675151L}).toString())).append(new StringDecoder(new long[]{8119036270278825157L, -5186409566956862374L}).toString()).toString());
        // From row 1 on, the right channel gets the same 5-pixel top inset as the left.
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets.top = 5;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        // Same Integer model and bounds as the left voices spinner, so both channels start from 2
        // voices.
        this.rightVoicesSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1));
        this.rightVoicesSpinner.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-1174047110060108387L, -9022079390862958901L, -4114446915547650596L, -9080593319369798349L}).toString()));
        this.rightVoicesSpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)this.rightVoicesSpinner.getEditor()).getTextField().addFocusListener(this);
        // Right spinners use column 3 with weightx 1, sharing spare width equally with the left
        // spinner column.
        gridBagConstraints3.gridx = 3;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.rightVoicesSpinner, gridBagConstraints3);
        jPanel2.add(this.rightVoicesSpinner);
        stringBuilder = new StringBuilder();
        Chorus chorus9 = component;
        jLabel = new JLabel(stringBuilder.append(chorus9.localizer.translate(new StringDecoder(new long[]{8006109876312599259L, -7132920814559414452L, 2992075608932650888L, -9117483738101173289L}).toString())).append(new StringDecoder(new long[]{8119036270278825157L, -5186409566956862374L}).toString()).toString());
        // Each right label resets the left inset to 15, since the spinner before it left the
        // reused constraints at 5.
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.weightx = 0.0;
        gridBagConstraints3.insets.left = 15;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        // Same Double model and bounds as the left delay spinner.
        this.rightDelaySpinner = new JSpinner(new SpinnerNumberModel(35.0, 10.0, 200.0, 1.0));
        this.rightDelaySpinner.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{8932485996171464916L, 772999480135625803L, -5130434750582842149L, -3886526182335369918L, 3992155371651984962L, -5156091787811078298L, -3570479014425072220L, -490152253454728504L, -5995653724800906294L, -8671736799370198975L}).toString()));
        this.rightDelaySpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)this.rightDelaySpinner.getEditor()).getTextField().addFocusListener(this);
        gridBagConstraints3.gridx = 3;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.rightDelaySpinner, gridBagConstraints3);
        jPanel2.add(this.rightDelaySpinner);
        stringBuilder = new StringBuilder();
        Chorus chorus10 = component;
        jLabel = new JLabel(stringBuilder.append(chorus10.localizer.translate(new StringDecoder(new long[]{5371904717806629318L, 1350138092662987742L, -7832187771663118531L, 7112774393228070274L}).toString())).append(new StringDecoder(new long[]{8119036270278825157L, -5186409566956862374L}).toString()).toString());
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.weightx = 0.0;
        gridBagConstraints3.insets.left = 15;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        // Same Double model and bounds as the left depth spinner.
        this.rightDepthSpinner = new JSpinner(new SpinnerNumberModel(15.0, 5.0, 100.0, 1.0));
        this.rightDepthSpinner.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{8191087540586026680L, -8345085709648717852L, -6711985919110966608L, 917295650403108508L, 4254941625569650532L, 1271075436864564726L, 6935782629706466897L, 201095369158185573L, -935123001199968985L, 9078986042048244618L}).toString()));
        this.rightDepthSpinner.addChangeListener(this);
        ((JSpinner.DefaultEditor)this.rightDepthSpinner.getEditor()).getTextField().addFocusListener(this);
        gridBagConstraints3.gridx = 3;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.rightDepthSpinner, gridBagConstraints3);
        jPanel2.add(this.rightDepthSpinner);
        stringBuilder = new StringBuilder();
        Chorus chorus11 = component;
        jLabel = new JLabel(stringBuilder.append(chorus11.localizer.translate(new StringDecoder(new long[]{-5211274007917170735L, -449524898531846457L, 6995753211131956779L}).toString())).append(new StringDecoder(new long[]{8119036270278825157L, -5186409566956862374L}).toString()).toString());
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.weightx = 0.0;
        gridBagConstraints3.insets.left = 15;
        gridBagLayout3.setConstraints(jLabel, gridBagConstraints3);
        jPanel2.add(jLabel);
        // Same Double model, 0.5 step and bounds as the left feedback spinner.
        this.rightFeedbackSpinner = new JSpinner(new SpinnerNumberModel(5.0, 0.0, 50.0, 0.5));
        this.rightFeedbackSpinner.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-2337004925206544390L, -2788070720339402724L, -478042350531792432L, -3713337233482331505L, -3672945340691037579L, -8602213036872420826L, -4625269269852305820L}).toString()));
        this.rightFeedbackSpinner.addChangeListener(this);
        // As on the left, the editor is replaced before the focus listener is attached to its text
        // field.
        this.rightFeedbackSpinner.setEditor(new JSpinner.NumberEditor(this.rightFeedbackSpinner, "##.0"));
        ((JSpinner.DefaultEditor)this.rightFeedbackSpinner.getEditor()).getTextField().addFocusListener(this);
        gridBagConstraints3.gridx = 3;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets.left = 5;
        gridBagLayout3.setConstraints(this.rightFeedbackSpinner, gridBagConstraints3);
        jPanel2.add(this.rightFeedbackSpinner);
        Chorus chorus12 = component;
        // The right enable box also starts cleared before its listener is added.
        this.rightEnabledCheckBox = new JCheckBox(chorus12.localizer.translate(new StringDecoder(new long[]{6526784038821211408L, -3282698634710957054L}).toString()));
        this.rightEnabledCheckBox.setSelected(false);
        this.rightEnabledCheckBox.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-5177805334543502426L, 1792655833943158689L, -1231603468287988879L, -6255296008651259951L, -267708694285284288L, 2476075796417159770L, 7337821087504686580L, -6666390034056762933L}).toString()));
        this.rightEnabledCheckBox.addItemListener(this);
        // gridx is still 3 and the left inset still 5 from the feedback spinner, so the box lines
        // up under the right spinners.
        gridBagConstraints3.gridy = 5;
        gridBagLayout3.setConstraints(this.rightEnabledCheckBox, gridBagConstraints3);
        jPanel2.add(this.rightEnabledCheckBox);
        // The grid sits at the top of the left column; weighty 0 keeps it at its preferred height
        // while fill BOTH lets it widen.
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 0.0;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagLayout2.setConstraints(jPanel2, gridBagConstraints2);
        jPanel.add(jPanel2);
        // Empty panel with weighty 1 takes all spare vertical space, which keeps the link box at
        // the bottom of the left column.
        JPanel jPanel3 = new JPanel();
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets.top = 5;
        gridBagLayout2.setConstraints(jPanel3, gridBagConstraints2);
        jPanel.add(jPanel3);
        Chorus chorus13 = component;
        // Link box label and tooltip come from the localizer like the other texts.
        this.linkCheckBox = new JCheckBox(chorus13.localizer.translate(new StringDecoder(new long[]{6296524174214530401L, 7524304228355811915L, -8733526090162305847L}).toString()));
        this.linkCheckBox.addItemListener(this);
        this.linkCheckBox.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{2935553900877679789L, -5863511293464026353L, -2783509119126536201L, -1261655523268357870L, -1688402793799717451L, -4655947935076033809L, -7362980892928287570L, 4562084668527108031L, 8656497489490925264L}).toString()));
        gridBagConstraints2.gridy = 2;
        // fill NONE keeps the check box at its preferred size; the NORTHWEST anchor carried from
        // above puts it at the left.
        gridBagConstraints2.weighty = 0.0;
        gridBagConstraints2.fill = GridBagConstraints.NONE;
        gridBagLayout2.setConstraints(this.linkCheckBox, gridBagConstraints2);
        jPanel.add(this.linkCheckBox);
        // The left column fills the outer panel's first cell and takes all spare width with
        // weightx 1.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagLayout.setConstraints(jPanel, gridBagConstraints);
        this.add(jPanel);
        // jPanel4 is the rate panel: column 0 for the left channel and column 1 for the right,
        // with rows 0 to 3 holding the heading, the channel label, the text field and the slider.
        JPanel jPanel4 = new JPanel();
        GridBagLayout gridBagLayout4 = new GridBagLayout();
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        jPanel4.setLayout(gridBagLayout4);
        stringBuilder = new StringBuilder();
        Chorus chorus14 = component;
        // This heading appends a different StringDecoder suffix from the one used on the parameter
        // labels.
        jLabel = new JLabel(stringBuilder.append(chorus14.localizer.translate(new StringDecoder(new long[]{-6701636684244898531L, -7015232971738048699L}).toString())).append(new StringDecoder(new long[]{-8252605708962824446L, -3695896438100664486L}).toString()).toString());
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        // weightx 1 with fill BOTH lets the rate controls stretch across their column.
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 0.0;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagLayout4.setConstraints(jLabel, gridBagConstraints4);
        jPanel4.add(jLabel);
        Chorus chorus15 = component;
        jLabel = new JLabel(chorus15.localizer.translate(new StringDecoder(new long[]{-5162823375702493063L, 395057225333645814L}).toString()));
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.insets.top = 5;
        gridBagLayout4.setConstraints(jLabel, gridBagConstraints4);
        jPanel4.add(jLabel);
        // Field 5 columns wide; pressing Enter fires actionPerformed and leaving fires focusLost,
        // the two places where typed rate text is parsed.
        this.leftRateField = new JTextField(5);
        this.leftRateField.addActionListener(this);
        this.leftRateField.addFocusListener(this);
        // The four rate controls share one tooltip text.
        this.leftRateField.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-7695228042132984843L, -5837486827402655749L, -1131505299351084977L, 8791260860700620545L, 3972429585720590830L, 8684609218786358956L}).toString()));
        gridBagConstraints4.gridy = 2;
        gridBagLayout4.setConstraints(this.leftRateField, gridBagConstraints4);
        jPanel4.add(this.leftRateField);
        // Slider positions are tenths of the rate shown in the labels
        Hashtable hashtable = new Hashtable();
        // Keys are autoboxed Integer slider positions, as setLabelTable expects, so labels appear
        // at these five positions only.
        hashtable.put(-200, new TickLabel("-20"));
        hashtable.put(-100, new TickLabel("-10"));
        hashtable.put(0, new TickLabel("0"));
        hashtable.put(100, new TickLabel("10"));
        hashtable.put(200, new TickLabel("20"));
        // Orientation 1 is SwingConstants.VERTICAL; the range runs from -200 to 200, matching the
        // -20 to 20 bounds that the rate text fields check, and the slider starts at 0.
        this.leftRateSlider = new JSlider(1, -200, 200, 0);
        // A major tick every 100 positions lines up with each label; a minor tick every 10
        // positions marks each whole unit of rate, e.g. position 10 is rate 1.0.
        this.leftRateSlider.setMajorTickSpacing(100);
        this.leftRateSlider.setMinorTickSpacing(10);
        this.leftRateSlider.setPaintTicks(true);
        this.leftRateSlider.setPaintLabels(true);
        // The same Hashtable object is also given to the right slider below.
        this.leftRateSlider.setLabelTable(hashtable);
        this.leftRateSlider.addChangeListener(this);
        // The slider itself takes focus, so focusLost sees the slider as the source and commits
        // its position.
        this.leftRateSlider.addFocusListener(this);
        this.leftRateSlider.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-7695228042132984843L, -5837486827402655749L, -1131505299351084977L, 8791260860700620545L, 3972429585720590830L, 8684609218786358956L}).toString()));
        // weighty 1 lets the vertical slider take the panel's spare height.
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.weighty = 1.0;
        gridBagLayout4.setConstraints(this.leftRateSlider, gridBagConstraints4);
        jPanel4.add(this.leftRateSlider);
        Chorus chorus16 = component;
        jLabel = new JLabel(chorus16.localizer.translate(new StringDecoder(new long[]{8091724050770022874L, -8586046895996080652L}).toString()));
        // Right-rate column: gridx 1, back to row 1, weighty reset from the slider's 1, and a
        // 5-pixel left inset.
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.weighty = 0.0;
        gridBagConstraints4.insets.left = 5;
        gridBagLayout4.setConstraints(jLabel, gridBagConstraints4);
        jPanel4.add(jLabel);
        this.rightRateField = new JTextField(5);
        this.rightRateField.addActionListener(this);
        this.rightRateField.addFocusListener(this);
        this.rightRateField.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-7695228042132984843L, -5837486827402655749L, -1131505299351084977L, 8791260860700620545L, 3972429585720590830L, 8684609218786358956L}).toString()));
        gridBagConstraints4.gridy = 2;
        gridBagLayout4.setConstraints(this.rightRateField, gridBagConstraints4);
        jPanel4.add(this.rightRateField);
        // Same vertical orientation, range and start value as the left slider.
        this.rightRateSlider = new JSlider(1, -200, 200, 0);
        this.rightRateSlider.setMajorTickSpacing(100);
        this.rightRateSlider.setMinorTickSpacing(10);
        this.rightRateSlider.setPaintTicks(true);
        this.rightRateSlider.setPaintLabels(true);
        this.rightRateSlider.setLabelTable(hashtable);
        this.rightRateSlider.addChangeListener(this);
        this.rightRateSlider.addFocusListener(this);
        this.rightRateSlider.setToolTipText(component.localizer.translate(new StringDecoder(new long[]{-7695228042132984843L, -5837486827402655749L, -1131505299351084977L, 8791260860700620545L, 3972429585720590830L, 8684609218786358956L}).toString()));
        gridBagConstraints4.gridy = 3;
        // Again weighty 1 so both sliders stretch to the same height.
        gridBagConstraints4.weighty = 1.0;
        gridBagLayout4.setConstraints(this.rightRateSlider, gridBagConstraints4);
        jPanel4.add(this.rightRateSlider);
        // The rate panel takes the outer panel's second cell; weightx 0 keeps it at its preferred
        // width, and the 35-pixel left inset separates it from the parameter column.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = 35;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagLayout.setConstraints(jPanel4, gridBagConstraints);
        this.add(jPanel4);
        // The listeners and updateData all read effect, so it must be set before updateData runs
        // below.
        this.effect = component;
        // Replaces container-order traversal with the fixed tab order defined in FocusPolicy.
        this.setFocusTraversalPolicy(new FocusPolicy());
        // Loads the effect's current values into the controls; any control that changes raises its
        // event, which runs the matching handler and writes the same value back to the effect with
        // false.
        this.updateData();
    }

    /**
     * Handles Enter in the parameter text fields. Each branch parses the text and checks it
     * against the same bounds as the matching spinner or slider; a value in range goes to the
     * effect with false and the controls are refreshed. Out-of-range or unparsable text is not
     * written; instead focus moves to the matching slider, which takes focus from the field, and
     * focusLost then shows the error and returns focus. Sources that match none of the fields are
     * ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == leftVoicesField){
            try {
                // Integer.parseInt rejects fractions, so "2.5" throws and reaches the catch.
                int value = Integer.parseInt(leftVoicesField.getText());
                // Accepts 1 to 100 inclusive; "0" and "101" are both sent to the slider.
                if (value  <= 0 || value > 100  ){
                    leftVoicesSlider.grabFocus();
                }else{
                    effect.setLeftVoices(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                // Unparsable text, such as an empty field, is handled the same way as an
                // out-of-range value.
                leftVoicesSlider.grabFocus();
            }
        }else if(e.getSource() == leftDelayField){
            try {
                // Float.parseFloat trims whitespace and accepts exponent forms, so " 3.5e1 "
                // parses to 35.0 and passes the 10 to 200 check.
                float value = Float.parseFloat(leftDelayField.getText());
                if (value  < 10.0F || value > 200.0F ){
                    leftDelaySlider.grabFocus();
                }else{
                    effect.setLeftDelay(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                leftDelaySlider.grabFocus();
            }
        }else if(e.getSource() == leftDepthField){
            try {
                // Depth bounds are 5 to 100 inclusive, the same as the depth spinner model.
                float value = Float.parseFloat(leftDepthField.getText());
                if (value  < 5.0F || value > 100.0F ){
                    leftDepthSlider.grabFocus();
                }else{
                    effect.setLeftDepth(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                leftDepthSlider.grabFocus();
            }
        }else if(e.getSource() == leftFeedbackField){
            try {
                // Bounds 0 to 50 inclusive; unlike the spinner's 0.5 step, any fraction such as
                // 12.3 passes.
                float value = Float.parseFloat(leftFeedbackField.getText());
                if (value  < 0.0F || value > 50.0F ){
                    leftFeedbackSlider.grabFocus();
                }else{
                    effect.setLeftFeedback(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                leftFeedbackSlider.grabFocus();
            }
        }else if(e.getSource() == leftRateField){
            try {
                // Bounds -20 to 20 inclusive, in the units shown in the field and not in slider
                // positions.
                float value = Float.parseFloat(leftRateField.getText());
                if (value  < -20.0F || value > 20.0F ){
                    leftRateSlider.grabFocus();
                }else{
                    // The typed rate is written without rounding, e.g. 1.25; updateData then puts
                    // the slider at (int)(1.25 * 10) = 12 and the field text at "1.25".
                    effect.setLeftRate(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                leftRateSlider.grabFocus();
            }
        }else if(e.getSource() == rightVoicesField){
            try {
                // Same integer parse and 1 to 100 check as the left voices field.
                int value = Integer.parseInt(rightVoicesField.getText());
                if (value  <= 0 || value > 100  ){
                    rightVoicesSlider.grabFocus();
                }else{
                    effect.setRightVoices(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                rightVoicesSlider.grabFocus();
            }
        }else if(e.getSource() == rightDelayField){
            try {
                float value = Float.parseFloat(rightDelayField.getText());
                // Same 10 to 200 delay bounds as the left channel.
                if (value  < 10.0F || value > 200.0F  ){
                    rightDelaySlider.grabFocus();
                }else{
                    effect.setRightDelay(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                rightDelaySlider.grabFocus();
            }
        }else if(e.getSource() == rightDepthField){
            try {
                float value = Float.parseFloat(rightDepthField.getText());
                // Same 5 to 100 depth bounds as the left channel.
                if (value  < 5.0F || value > 100.0F  ){
                    rightDepthSlider.grabFocus();
                }else{
                    effect.setRightDepth(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                rightDepthSlider.grabFocus();
            }
        }else if(e.getSource() == rightFeedbackField){
            try {
                float value = Float.parseFloat(rightFeedbackField.getText());
                // Same 0 to 50 feedback bounds as the left channel.
                if (value  < 0.0F || value > 50.0F ){
                    rightFeedbackSlider.grabFocus();
                }else{
                    effect.setRightFeedback(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                rightFeedbackSlider.grabFocus();
            }
        }else if(e.getSource() == rightRateField){
            try {
                float value = Float.parseFloat(rightRateField.getText());
                // Same -20 to 20 rate bounds as the left field.
                if (value  < -20.0F || value > 20.0F ){
                    rightRateSlider.grabFocus();
                }else{
                    // The right rate is written unrounded, like the left one.
                    effect.setRightRate(value, false);
                    updateData();
                }
            }catch (NumberFormatException exception) {
                rightRateSlider.grabFocus();
            }
        }
    }

    /**
     * Handles change events from the spinners and sliders. Each branch passes the control's
     * current value to the effect with false and then refreshes the controls through updateData.
     * Because updateData sets controls back, this method can be re-entered for any control whose
     * shown value differs from the effect's; the Swing models raise no event when set to an equal
     * value, so the re-entry stops once the two agree.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == leftFeedbackSpinner) {
            // When the spinner itself holds focus rather than its text field, focus is handed to
            // the editor text field, the component that focusLost and the focus policy work with.
            if(leftFeedbackSpinner.hasFocus()){
                ((JSpinner.DefaultEditor) leftFeedbackSpinner.getEditor()).getTextField().grabFocus();
            }
            // floatValue keeps the half steps of the feedback model, so 5.5 stays 5.5.
            effect.setLeftFeedback(((Number)leftFeedbackSpinner.getValue()).floatValue(),false);
            this.updateData();
        }else if (e.getSource() == leftVoicesSpinner) {
            if(leftVoicesSpinner.hasFocus()){
                ((JSpinner.DefaultEditor) leftVoicesSpinner.getEditor()).getTextField().grabFocus();
            }
			// intValue matches the Integer values of the voices model.
			effect.setLeftVoices(((Number)leftVoicesSpinner.getValue()).intValue(),false);
			this.updateData();
        }else if (e.getSource() == leftDelaySpinner) {
            if(leftDelaySpinner.hasFocus()){
                ((JSpinner.DefaultEditor) leftDelaySpinner.getEditor()).getTextField().grabFocus();
            }
			// floatValue keeps a typed fraction, so 35.7 stays 35.7.
			effect.setLeftDelay(((Number)leftDelaySpinner.getValue()).floatValue(),false);
			this.updateData();
        }else if (e.getSource() == leftDepthSpinner) {
            if(leftDepthSpinner.hasFocus()){
                ((JSpinner.DefaultEditor) leftDepthSpinner.getEditor()).getTextField().grabFocus();
            }
			// floatValue passes the Double model value to the depth setter; whole steps such as
			// 15.0 stay exact.
			effect.setLeftDepth(((Number)leftDepthSpinner.getValue()).floatValue(),false);
			this.updateData();
        }else if (e.getSource() == rightFeedbackSpinner) {
            if(rightFeedbackSpinner.hasFocus()){
                ((JSpinner.DefaultEditor) rightFeedbackSpinner.getEditor()).getTextField().grabFocus();
            }
			// Right feedback is read the same way as the left, keeping 0.5 steps.
			effect.setRightFeedback(((Number)rightFeedbackSpinner.getValue()).floatValue(),false);
			this.updateData();
        }else if (e.getSource() == rightVoicesSpinner) {
            if(rightVoicesSpinner.hasFocus()){
                ((JSpinner.DefaultEditor) rightVoicesSpinner.getEditor()).getTextField().grabFocus();
            }
			// Right voices, like left, go to the effect as an int.
			effect.setRightVoices(((Number)rightVoicesSpinner.getValue()).intValue(),false);
			this.updateData();
        }else if (e.getSource() == rightDelaySpinner) {
            if(rightDelaySpinner.hasFocus()){
                ((JSpinner.DefaultEditor) rightDelaySpinner.getEditor()).getTextField().grabFocus();
            }
			// The right delay keeps a typed fraction as the left does.
			effect.setRightDelay(((Number)rightDelaySpinner.getValue()).floatValue(),false);
			this.updateData();
        }else if (e.getSource() == rightDepthSpinner) {
            if(rightDepthSpinner.hasFocus()){
                ((JSpinner.DefaultEditor) rightDepthSpinner.getEditor()).getTextField().grabFocus();
            }
			// The right depth is read as a float from the Double model.
			effect.setRightDepth(((Number)rightDepthSpinner.getValue()).floatValue(),false);
			this.updateData();
        }
		else if(e.getSource() == leftVoicesSlider){
			// Slider positions are ints, so voices, delay and depth from a slider arrive as whole
			// numbers.
			effect.setLeftVoices(leftVoicesSlider.getValue(),false);
			this.updateData();
		}else if(e.getSource() == leftDelaySlider){
			effect.setLeftDelay(leftDelaySlider.getValue(),false);
			this.updateData();
		}else if(e.getSource() == leftDepthSlider){
			effect.setLeftDepth(leftDepthSlider.getValue(),false);
			this.updateData();
		}else if(e.getSource() == leftFeedbackSlider){
			// The int position is cast to float for the feedback setter.
			effect.setLeftFeedback((float)leftFeedbackSlider.getValue(),false);
			this.updateData();
		}else if(e.getSource() == leftRateSlider){
			// Writes only when the position differs from the effect's rate times ten truncated,
			// the same expression updateData uses to place the slider. With a rate of 1.25,
			// updateData sets position 12; the resulting event finds 12 equal to (int) 12.5, so
			// the effect keeps 1.25 rather than being reset to 1.2.
			if(leftRateSlider.getValue() != (int)((effect.leftRate * 10.0f))){
				// Converts position to rate by dividing by 10, so position -35 gives -3.5.
				effect.setLeftRate(leftRateSlider.getValue()/10f,false);
			}
			// Refreshes even when nothing was written, so the rate field text follows the slider.
			this.updateData();
		}else if(e.getSource() == rightVoicesSlider){
			effect.setRightVoices(rightVoicesSlider.getValue(),false);
			this.updateData();
		}else if(e.getSource() == rightDelaySlider){
			effect.setRightDelay(rightDelaySlider.getValue(),false);
			this.updateData();
		}else if(e.getSource() == rightDepthSlider){
			effect.setRightDepth(rightDepthSlider.getValue(),false);
			this.updateData();
		}else if(e.getSource() == rightFeedbackSlider){
			effect.setRightFeedback((float)rightFeedbackSlider.getValue(),false);
			this.updateData();
		}else if(e.getSource() == rightRateSlider){
			// Same guard as the left slider: a position set by updateData from the effect's own
			// rate writes nothing back.
			if(rightRateSlider.getValue() != (int)((effect.rightRate * 10.0f))){
				effect.setRightRate(rightRateSlider.getValue()/10f,false);
			}
			this.updateData();
		}
	}
	/**
	 * Reacts to the three check boxes. The link box goes through the effect's setLinked with true,
	 * while the enable boxes write the effect's flags directly. The link test is a separate if
	 * from the enable chain, but one source can match only one box, so at most one branch runs per
	 * event.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if(e.getSource() == linkCheckBox){
			// Passing the link state through setLinked, then calling updateData, makes every
			// control show the effect's state as it stands after linking.
			effect.setLinked(linkCheckBox.isSelected(), true);
			this.updateData();
		}
		if(e.getSource() == leftEnabledCheckBox){
			// With the channels linked, ticking the left box sets both flags true; updateData then
			// ticks the right box, whose event runs this method again, copies true back to the
			// left flag and, with nothing changed, raises no further event.
			effect.leftEnabled = leftEnabledCheckBox.isSelected();
			// Linked channels share the setting
			if(effect.linked){
				effect.rightEnabled = effect.leftEnabled;
			}
			this.updateData();
		}else if(e.getSource() == rightEnabledCheckBox){
			// Mirror of the left branch: the right box drives the left flag when linked.
			effect.rightEnabled = rightEnabledCheckBox.isSelected();
			if(effect.linked){
				effect.leftEnabled = effect.rightEnabled;
			}
			this.updateData();
		}
	}
	/**
	 * Nothing happens on gaining focus; values are committed only when focus is lost.
	 */
	@Override
	public void focusGained(FocusEvent e) {
	}
	/**
	 * Commits values when a control loses focus, passing true to the setters, while the change and
	 * action handlers pass false. The first chain matches the spinner editor text fields and reads
	 * the spinner model rather than the text. The second chain handles the parameter text fields,
	 * which show a localized error dialog and take focus back on bad input, and the sliders, which
	 * commit their position without refreshing.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// getEditor is queried on each event, so the match follows whichever editor is installed,
		// including the replaced feedback editors.
		if (e.getSource() == ((JSpinner.DefaultEditor) leftVoicesSpinner.getEditor()).getTextField()) {
			// Reads the model value, which is always within the model's bounds, so no range check
			// is needed here.
			effect.setLeftVoices(((Number)leftVoicesSpinner.getValue()).intValue(), true);
			this.updateData();
		}else if (e.getSource() == ((JSpinner.DefaultEditor) leftDelaySpinner.getEditor()).getTextField()) {
			effect.setLeftDelay(((Number)leftDelaySpinner.getValue()).floatValue(), true);
			this.updateData();
		}else if (e.getSource() == ((JSpinner.DefaultEditor) leftDepthSpinner.getEditor()).getTextField()) {
			effect.setLeftDepth(((Number)leftDepthSpinner.getValue()).floatValue(), true);
			this.updateData();
		}else if (e.getSource() == ((JSpinner.DefaultEditor) leftFeedbackSpinner.getEditor()).getTextField()) {
			// Feedback keeps its 0.5 steps through floatValue on loss of focus too.
			effect.setLeftFeedback(((Number)leftFeedbackSpinner.getValue()).floatValue(), true);
			this.updateData();
		}else if (e.getSource() == ((JSpinner.DefaultEditor) rightVoicesSpinner.getEditor()).getTextField()) {
			// The right spinners commit the same way as the left ones.
			effect.setRightVoices(((Number)rightVoicesSpinner.getValue()).intValue(), true);
			this.updateData();
		}else if (e.getSource() == ((JSpinner.DefaultEditor) rightDelaySpinner.getEditor()).getTextField()) {
			effect.setRightDelay(((Number)rightDelaySpinner.getValue()).floatValue(), true);
			this.updateData();
		}else if (e.getSource() == ((JSpinner.DefaultEditor) rightDepthSpinner.getEditor()).getTextField()) {
			effect.setRightDepth(((Number)rightDepthSpinner.getValue()).floatValue(), true);
			this.updateData();
		}else if (e.getSource() == ((JSpinner.DefaultEditor) rightFeedbackSpinner.getEditor()).getTextField()) {
			effect.setRightFeedback(((Number)rightFeedbackSpinner.getValue()).floatValue(), true);
			this.updateData();
		}
		// A separate chain from the spinner one above; an event source never matches both.
		if(e.getSource() == leftVoicesField) {
			try {
				// Same parse and 1 to 100 check as in actionPerformed, but here a failure is
				// reported to the user.
				int value = Integer.parseInt(leftVoicesField.getText());
				if (value  <= 0 || value > 100  ){
					// The message joins translated text, the lower bound, more translated text and
					// the upper bound with spaces, so for voices the bounds appear as 1 and 100;
					// the title is another translated string, and the dialog is modal.
					JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + 1 + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 100, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
					// Focus goes back to the rejected field so the text can be corrected; the
					// effect keeps its previous value.
					leftVoicesField.grabFocus();
					// Refreshing after a rejected value puts the controls back in step with the
					// effect, which was not changed.
					this.updateData();

				}else{
                    // A valid value is committed with true, the same flag the spinner branches use
                    // on focus loss.
                    effect.setLeftVoices(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                // Unparsable text, such as an empty field, gets a different translated message
                // that carries no bounds.
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                leftVoicesField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == leftDelayField){
            try {
                // The 10 to 200 bounds print as the integers 10 and 200 in the message.
                float value = Float.parseFloat(leftDelayField.getText());
                if (value  < 10.0F || value > 200.0F ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + 10 + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 200, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    leftDelayField.grabFocus();
                    this.updateData();
                }else{
                    effect.setLeftDelay(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                leftDelayField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == leftDepthField){
            try {
                // The depth message shows the bounds 5 and 100.
                float value = Float.parseFloat(leftDepthField.getText());
                if (value  < 5.0F || value > 100.0F ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + 5 + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 100, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    leftDepthField.grabFocus();
                    this.updateData();
                }else{
                    effect.setLeftDepth(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                leftDepthField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == leftFeedbackField){
            try {
                // These bounds are float literals, so the message prints them as 0.0 and 50.0,
                // unlike the integer bounds of the other fields.
                float value = Float.parseFloat(leftFeedbackField.getText());
                if (value  < 0.0F || value > 50.0F ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + 0.0F + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 50.0F, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    leftFeedbackField.grabFocus();
                    this.updateData();
                }else{
                    effect.setLeftFeedback(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                leftFeedbackField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == leftRateField){
            try {
                // The rate message prints -20.0 and 20.0.
                float value = Float.parseFloat(leftRateField.getText());
                if (value  < -20.0F || value > 20.0F ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + -20.0F + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 20.0F, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    leftRateField.grabFocus();
                    // updateData rewrites the rate field from the effect, so rejected text such as
                    // "25" is replaced by the last accepted rate, e.g. "1.25".
                    this.updateData();
                }else{
                    // A valid rate is committed unrounded with true.
                    effect.setLeftRate(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                leftRateField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == rightVoicesField){
            try {
                // The right voices field repeats the left field's integer parse and bounds.
                int value = Integer.parseInt(rightVoicesField.getText());
                if (value  <= 0 || value > 100  ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + 1 + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 100, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    rightVoicesField.grabFocus();
                    this.updateData();
                }else{
                    effect.setRightVoices(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                rightVoicesField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == rightDelayField){
            try {
                // The right delay field repeats the left field's check and message.
                float value = Float.parseFloat(rightDelayField.getText());
                if (value  < 10.0F || value > 200.0F ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + 10 + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 200, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    rightDelayField.grabFocus();
                    this.updateData();
                }else{
                    effect.setRightDelay(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                rightDelayField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == rightDepthField){
            try {
                // The right depth field repeats the left field's check and message.
                float value = Float.parseFloat(rightDepthField.getText());
                if (value  < 5.0F || value > 100.0F  ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + 5 + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 100, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    rightDepthField.grabFocus();
                    this.updateData();
                }else{
                    effect.setRightDepth(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                rightDepthField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == rightFeedbackField){
            try {
                // The right feedback bounds print as 0.0 and 50.0, as on the left.
                float value = Float.parseFloat(rightFeedbackField.getText());
                if (value  < 0.0F || value > 50.0F ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + 0.0F + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 50.0F, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    rightFeedbackField.grabFocus();
                    this.updateData();
                }else{
                    effect.setRightFeedback(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                rightFeedbackField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == rightRateField){
            try {
                // The right rate field repeats the left field's -20 to 20 check and message.
                float value = Float.parseFloat(rightRateField.getText());
                if (value  < -20.0F || value > 20.0F ){
                    JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{257312679122593613L, 7936489067468602544L, 6694758559394131604L, 1580916504526628262L, 6109156734638860564L}).toString()) + ' ' + -20.0F + ' ' + effect.localizer.translate(new StringDecoder(new long[]{6843002327063790989L, 2536880651470991020L}).toString()) + ' ' + 20.0F, effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                    rightRateField.grabFocus();
                    this.updateData();

                }else{
                    effect.setRightRate(value, true);
                    this.updateData();
                }
            }catch (NumberFormatException exception) {
                JOptionPane.showMessageDialog(this, effect.localizer.translate(new StringDecoder(new long[]{-8815990025439667567L, 3236633105094173803L, -4527637844346866811L, 7633433101949060775L, 8110237259030098446L}).toString()), effect.localizer.translate(new StringDecoder(new long[]{-832321977300731423L, -5151116108266720965L}).toString()), JOptionPane.ERROR_MESSAGE);
                // As on the left, updateData replaces rejected rate text with the effect's current
                // rate.
                rightRateField.grabFocus();
                this.updateData();
            }
        }else if(e.getSource() == leftVoicesSlider){
            effect.setLeftVoices(leftVoicesSlider.getValue(),true);
        }else if(e.getSource() == leftDelaySlider){
            effect.setLeftDelay(leftDelaySlider.getValue(),true);
        }else if(e.getSource() == leftDepthSlider){
            effect.setLeftDepth(leftDepthSlider.getValue(),true);
        }else if(e.getSource() == leftFeedbackSlider){
            // The int position is cast to float as in stateChanged.
            effect.setLeftFeedback((float)leftFeedbackSlider.getValue(),true);
        }else if(e.getSource() == leftRateSlider){
            // The position is divided by 10, so position 12 is committed as a rate of 1.2.
            effect.setLeftRate(leftRateSlider.getValue()/10f,true);
        }else if(e.getSource() == rightVoicesSlider){
            effect.setRightVoices(rightVoicesSlider.getValue(),true);
        }else if(e.getSource() == rightDelaySlider){
            effect.setRightDelay(rightDelaySlider.getValue(),true);
        }else if(e.getSource() == rightDepthSlider){
            effect.setRightDepth(rightDepthSlider.getValue(),true);
        }else if(e.getSource() == rightFeedbackSlider){
            effect.setRightFeedback((float)rightFeedbackSlider.getValue(),true);
        }else if(e.getSource() == rightRateSlider){
            // Same tenths conversion for the right slider, e.g. position -5 becomes -0.5.
            effect.setRightRate(rightRateSlider.getValue()/10f,true);
        }
    }
	/**
	 * Copies the effect's values into the controls, so the panel mirrors the effect after each
	 * handled edit. Float fields are widened to double so an unchanged value equals the Double
	 * already held by the spinner model and raises no event, whereas a Float would not equal a
	 * stored Double and would raise one. Each setter here may fire a listener that calls
	 * updateData again before the remaining lines run.
	 */
	public void updateData(){
        leftDelaySpinner.setValue((double)effect.leftDelay);
        leftDepthSpinner.setValue((double)effect.leftDepth);
        // Voices are passed unwidened to suit the Integer voices model.
        leftVoicesSpinner.setValue(effect.leftVoices);
        leftFeedbackSpinner.setValue((double)effect.leftFeedback);
        rightDelaySpinner.setValue((double)effect.rightDelay);
        rightDepthSpinner.setValue((double)effect.rightDepth);
        rightVoicesSpinner.setValue(effect.rightVoices);
        rightFeedbackSpinner.setValue((double)effect.rightFeedback);
        // setSelected raises an item event only when the box's state changes, so itemStateChanged
        // runs only for a box that differs from the effect.
        leftEnabledCheckBox.setSelected(effect.leftEnabled);
        rightEnabledCheckBox.setSelected(effect.rightEnabled);
        linkCheckBox.setSelected(effect.linked);
        // The (int) cast truncates toward zero, so rate 1.25 gives position 12 and -1.25 gives
        // -12; stateChanged compares against this same expression.
        leftRateSlider.setValue((int)((effect.leftRate * 10.0f)));
        // String.valueOf prints the float as is, so a rate of 2 shows as "2.0" and 1.25 as "1.25".
        leftRateField.setText(String.valueOf(effect.leftRate));
        // The right slider and field are set in the same way as the left.
        rightRateSlider.setValue((int)((effect.rightRate * 10.0f)));
        rightRateField.setText(String.valueOf(effect.rightRate));
	}

    // Fixed tab order through the panel's controls
    private class FocusPolicy
            extends ContainerOrderFocusTraversalPolicy {
        /**
         * Holds no state; each method reads the panel's current controls, so the order follows any
         * editor replaced after construction.
         */
        private FocusPolicy() {
        }

        /**
         * Where focus lands when it enters the panel: the left voices spinner's text field.
         */
        @Override
        public Component getDefaultComponent(Container container) {
            return ((JSpinner.DefaultEditor) leftVoicesSpinner.getEditor()).getTextField();
        }
        /**
         * The right rate slider ends the tab cycle.
         */
        @Override
        public Component getLastComponent(Container container) {
            return rightRateSlider;
        }
        /**
         * Same starting component as the default, so the cycle begins at the left voices field.
         */
        @Override
        public Component getFirstComponent(Container container) {
            return ((JSpinner.DefaultEditor) leftVoicesSpinner.getEditor()).getTextField();
        }
        /**
         * Steps backward through the sequence that getComponentAfter steps forward: from the right
         * rate slider down to the left voices spinner field, then wrapping to the right rate
         * slider. It also holds a chain for the parameter text field and slider pairs, where the
         * left voices field steps back to the link box and the right voices field to the left
         * enable box. Matches are by identity, and any unmatched component falls back to the left
         * voices spinner field.
         */
        @Override
        public Component getComponentBefore(Container container, Component component) {
            // Rate controls backward: right slider, right field, left slider, left field, then the
            // link box.
            if (component == rightRateSlider) {
                return rightRateField;
            }
            if (component == rightRateField) {
                return leftRateSlider;
            }
            if (component == leftRateSlider) {
                return leftRateField;
            }
            if (component == leftRateField) {
                return linkCheckBox;
            }
            // The link box steps back into the right channel at its enable box.
            if (component == linkCheckBox) {
                return rightEnabledCheckBox;
            }
            // From the right enable box back up the right spinners: feedback, depth, delay,
            // voices.
            if (component == rightEnabledCheckBox) {
                return ((JSpinner.DefaultEditor)rightFeedbackSpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)rightFeedbackSpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)rightDepthSpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)rightDepthSpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)rightDelaySpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)rightDelaySpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)rightVoicesSpinner.getEditor()).getTextField();
            }
            // The right voices spinner field crosses back to the left channel's enable box.
            if (component == ((JSpinner.DefaultEditor)rightVoicesSpinner.getEditor()).getTextField()) {
                return leftEnabledCheckBox;
            }
            // Backward chain for the right channel's field and slider pairs, feedback to voices.
            if (component == rightFeedbackSlider) {
                return rightFeedbackField;
            }
            if (component == rightFeedbackField) {
                return rightDepthSlider;
            }
            if (component == rightDepthSlider) {
                return rightDepthField;
            }
            if (component == rightDepthField) {
                return rightDelaySlider;
            }
            if (component == rightDelaySlider) {
                return rightDelayField;
            }
            if (component == rightDelayField) {
                return rightVoicesSlider;
            }
            if (component == rightVoicesSlider) {
                return rightVoicesField;
            }
            if (component == rightVoicesField) {
                return leftEnabledCheckBox;
            }
            // The left enable box steps back into the left spinners: feedback, depth, delay,
            // voices.
            if (component == leftEnabledCheckBox) {
                return ((JSpinner.DefaultEditor)leftFeedbackSpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)leftFeedbackSpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)leftDepthSpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)leftDepthSpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)leftDelaySpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)leftDelaySpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)leftVoicesSpinner.getEditor()).getTextField();
            }
            // Wraps from the first component to the last, the right rate slider.
            if (component == ((JSpinner.DefaultEditor)leftVoicesSpinner.getEditor()).getTextField()) {
                return rightRateSlider;
            }
            // Backward chain for the left channel's field and slider pairs, feedback to voices.
            if (component == leftFeedbackSlider) {
                return leftFeedbackField;
            }
            if (component == leftFeedbackField) {
                return leftDepthSlider;
            }
            if (component == leftDepthSlider) {
                return leftDepthField;
            }
            if (component == leftDepthField) {
                return leftDelaySlider;
            }
            if (component == leftDelaySlider) {
                return leftDelayField;
            }
            if (component == leftDelayField) {
                return leftVoicesSlider;
            }
            if (component == leftVoicesSlider) {
                return leftVoicesField;
            }
            if (component == leftVoicesField) {
                return linkCheckBox;
            }
            // Any component not listed steps back to the left voices spinner field.
            return ((JSpinner.DefaultEditor)leftVoicesSpinner.getEditor()).getTextField();
        }
        /**
         * Forward tab order: the left spinner fields for voices, delay, depth and feedback, the
         * left enable box, the right spinner fields in the same order, the right enable box, the
         * link box, the left rate field and slider, the right rate field and slider, then back to
         * the left voices spinner field. For example, Tab from the left feedback field goes to the
         * left enable box. Separate branches chain each channel's field and slider pairs and lead
         * into the rate controls; an unmatched component goes to the left voices spinner field.
         */
        @Override
        public Component getComponentAfter(Container container, Component component) {
            if (component == ((JSpinner.DefaultEditor)leftVoicesSpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)leftDelaySpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)leftDelaySpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)leftDepthSpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)leftDepthSpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)leftFeedbackSpinner.getEditor()).getTextField();
            }
            // The last left spinner hands over to the left enable box, which leads on to the right
            // channel.
            if (component == ((JSpinner.DefaultEditor)leftFeedbackSpinner.getEditor()).getTextField()) {
                return leftEnabledCheckBox;
            }
            // Forward chain for the left channel's field and slider pairs, voices to feedback.
            if (component == leftVoicesField) {
                return leftVoicesSlider;
            }
            if (component == leftVoicesSlider) {
                return leftDelayField;
            }
            if (component == leftDelayField) {
                return leftDelaySlider;
            }
            if (component == leftDelaySlider) {
                return leftDepthField;
            }
            if (component == leftDepthField) {
                return leftDepthSlider;
            }
            if (component == leftDepthSlider) {
                return leftFeedbackField;
            }
            if (component == leftFeedbackField) {
                return leftFeedbackSlider;
            }
            // The left pair chain ends by joining the rate controls at the left rate field.
            if (component == leftFeedbackSlider) {
                return leftRateField;
            }
            // From the left rate field Tab goes to its slider, then across to the right rate
            // field.
            if (component == leftRateField) {
                return leftRateSlider;
            }
            if (component == leftRateSlider) {
                return rightRateField;
            }
            // The left enable box crosses to the right channel's first spinner field.
            if (component == leftEnabledCheckBox) {
                return ((JSpinner.DefaultEditor)rightVoicesSpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)rightVoicesSpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)rightDelaySpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)rightDelaySpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)rightDepthSpinner.getEditor()).getTextField();
            }
            if (component == ((JSpinner.DefaultEditor)rightDepthSpinner.getEditor()).getTextField()) {
                return ((JSpinner.DefaultEditor)rightFeedbackSpinner.getEditor()).getTextField();
            }
            // The last right spinner hands over to the right enable box.
            if (component == ((JSpinner.DefaultEditor)rightFeedbackSpinner.getEditor()).getTextField()) {
                return rightEnabledCheckBox;
            }
            // Forward chain for the right channel's field and slider pairs, voices to feedback.
            if (component == rightVoicesField) {
                return rightVoicesSlider;
            }
            if (component == rightVoicesSlider) {
                return rightDelayField;
            }
            if (component == rightDelayField) {
                return rightDelaySlider;
            }
            if (component == rightDelaySlider) {
                return rightDepthField;
            }
            if (component == rightDepthField) {
                return rightDepthSlider;
            }
            if (component == rightDepthSlider) {
                return rightFeedbackField;
            }
            if (component == rightFeedbackField) {
                return rightFeedbackSlider;
            }
            // The right pair chain ends at the right rate field.
            if (component == rightFeedbackSlider) {
                return rightRateField;
            }
            // The right enable box leads to the link box, which leads to the rate controls.
            if (component == rightEnabledCheckBox) {
                return linkCheckBox;
            }
            if (component == linkCheckBox) {
                return leftRateField;
            }
            if (component == leftRateField) {
                return leftRateSlider;
            }
            if (component == leftRateSlider) {
                return rightRateField;
            }
            // The right rate field leads to its slider, the last component in the cycle.
            if (component == rightRateField) {
                return rightRateSlider;
            }
            // Wraps from the last component to the first, the left voices spinner field.
            if (component == rightRateSlider) {
                return ((JSpinner.DefaultEditor) leftVoicesSpinner.getEditor()).getTextField();
            }
            // Any unmatched component also goes to the left voices spinner field.
            return ((JSpinner.DefaultEditor)leftVoicesSpinner.getEditor()).getTextField();
        }
    }

}
