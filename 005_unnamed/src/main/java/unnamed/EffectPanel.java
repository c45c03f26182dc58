/*
 * Builds a Swing panel for one effect slot. It has four numeric rows (dry, output, wet, gain),
 * each with a text field stepped by arrow and page keys, plus indicator toggles, buttons, a preset
 * combo box and a level-meter panel. Four float levels and four flags live in public fields. Each
 * of the four adjustable setters stores one level and can refresh one field, and they pair by
 * field rather than by name: setGain drives dry, setPan wet, setDry output and setWet gain.
 * writeTo and readFrom stream the name, levels and flags in one fixed order, and readFrom pushes
 * what it reads back through the setters and toggles. setPresets loads the preset list and enables
 * the output and gain controls only when the selected effect allows a dry/wet mix.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Color;
import java.awt.Dimension;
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
 * Every Swing child is created once in the constructor and kept in a field, so later methods
 * change text, enablement and colors in place instead of rebuilding the panel.
 */
public final class EffectPanel extends JPanel implements DryAdjustable, PanAdjustable, GainAdjustable, WetAdjustable, ReleasablePersistable
{

    /**
     * Creates the sixteen step actions first, because the key bindings below need them. It then
     * builds the rows, buttons and toggles, adds them to this panel and finally sets the starting
     * levels and their saved copies.
     */
    public EffectPanel()
    {
        // Each action is handed this panel; there are four per row (down, up, page down, page up)
        // for the dry, wet, output and gain rows.
        DryDownAction drydownaction = new DryDownAction(this);
        DryUpAction dryupaction = new DryUpAction(this);
        DryPageDownAction drypagedownaction = new DryPageDownAction(this);
        DryPageUpAction drypageupaction = new DryPageUpAction(this);
        WetDownAction wetdownaction = new WetDownAction(this);
        WetUpAction wetupaction = new WetUpAction(this);
        WetPageDownAction wetpagedownaction = new WetPageDownAction(this);
        WetPageUpAction wetpageupaction = new WetPageUpAction(this);
        OutputDownAction outputdownaction = new OutputDownAction(this);
        OutputUpAction outputupaction = new OutputUpAction(this);
        OutputPageDownAction outputpagedownaction = new OutputPageDownAction(this);
        OutputPageUpAction outputpageupaction = new OutputPageUpAction(this);
        GainDownAction gaindownaction = new GainDownAction(this);
        GainUpAction gainupaction = new GainUpAction(this);
        GainPageDownAction gainpagedownaction = new GainPageDownAction(this);
        GainPageUpAction gainpageupaction = new GainPageUpAction(this);
        // The preferred height comes from Metrics.trackHeight, and the width stays at 50 like the
        // minimum.
        setMinimumSize(new Dimension(50, 50));
        setPreferredSize(new Dimension(50, Metrics.trackHeight));
        // EffectLayout receives this panel, so where each child goes is decided there, not by the
        // add calls themselves.
        setLayout(new EffectLayout(this));
        // Ten columns wide; its text starts as a looked-up message and later mirrors presetName
        // through setPresetName.
        presetNameField = new JTextField(10);
        presetNameField.setFont(Fonts.nameFont);
        presetNameField.setText(Messages.lookupPath((new StringDecoder(new long[] {
            6360012150966696733L, 1395749960222590515L
        })).toString()));
        presetNameField.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -7576334809831237087L, -6440709461482743084L, -6862944002940741894L, 2095784093790215970L, -8837340715821985182L
        })).toString()));
        // Five-column field for the dry level; setGain writes its text, and the four key bindings
        // below run the dry actions.
        dryField = new JTextField(5);
        dryField.setText((new StringDecoder(new long[] {
            5255784205877854123L, 2588847066260758329L
        })).toString());
        dryField.setFont(Fonts.defaultFont);
        dryField.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -4087155320967178918L, 4821628720032393929L, -7734830643219555081L, -7005800716700218108L
        })).toString()));
        // The field has no border of its own; a border is applied to dryRow instead, so the field,
        // caption and unit read as one strip.
        dryField.setBorder(null);
        dryField.setHorizontalAlignment(SwingConstants.CENTER);
        // Arrow and page keys step the value
        dryField.getInputMap(0).put(KeyStroke.getKeyStroke(40, 0), (new StringDecoder(new long[] {
            -2536706265681023650L, -226430614924279848L, 4067090462614064425L
        })).toString());
        // The input map (condition 0 is JComponent.WHEN_FOCUSED, so only while this field has
        // focus) maps a keystroke to a name, and the action map maps that same name to the action.
        // Both decoder arrays are identical, which is what connects the key to the action. Codes
        // 40, 38, 34 and 33 are KeyEvent's down, up, page-down and page-up keys.
        dryField.getActionMap().put((new StringDecoder(new long[] {
            -2536706265681023650L, -226430614924279848L, 4067090462614064425L
        })).toString(), drydownaction);
        dryField.getInputMap(0).put(KeyStroke.getKeyStroke(38, 0), (new StringDecoder(new long[] {
            -275791298890896809L, -1738560464233200921L, -5070598148902011948L
        })).toString());
        dryField.getActionMap().put((new StringDecoder(new long[] {
            -275791298890896809L, -1738560464233200921L, -5070598148902011948L
        })).toString(), dryupaction);
        dryField.getInputMap(0).put(KeyStroke.getKeyStroke(34, 0), (new StringDecoder(new long[] {
            -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L
        })).toString());
        dryField.getActionMap().put((new StringDecoder(new long[] {
            -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L
        })).toString(), drypagedownaction);
        dryField.getInputMap(0).put(KeyStroke.getKeyStroke(33, 0), (new StringDecoder(new long[] {
            9004577576717985088L, 596606188649921962L, 5382470062628699376L
        })).toString());
        dryField.getActionMap().put((new StringDecoder(new long[] {
            9004577576717985088L, 596606188649921962L, 5382470062628699376L
        })).toString(), drypageupaction);
        RowPanel dryRow = new RowPanel(this, (byte) 0);
        // BoxLayout axis 0 is X_AXIS, so caption, field and unit caption sit left to right in the
        // order they are added.
        dryRow.setLayout(new BoxLayout(dryRow, 0));
        // The row copies the field's background so the borderless field blends into it; the border
        // color comes from the current palette entry.
        dryRow.setBackground(dryField.getBackground());
        Fonts.applyBorder(dryRow, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, dryRow.getBackground());
        // Row, caption, unit caption and field all use one tooltip key, so hovering anywhere on
        // the strip shows the same help.
        dryRow.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -4087155320967178918L, 4821628720032393929L, -7734830643219555081L, -7005800716700218108L
        })).toString()));
        // A read-only JTextField used as a caption: a looked-up text plus a decoded suffix. Caret
        // position 0 keeps the start of the text in view.
        dryLabel = new JTextField(Messages.lookupPath((new StringDecoder(new long[] {
            6911411975742009157L, 685476247816185152L
        })).toString()) + (new StringDecoder(new long[] {
            -6935575732117657190L, -4799655610791213408L
        })).toString());
        dryLabel.setFont(Fonts.defaultFont);
        dryLabel.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -4087155320967178918L, 4821628720032393929L, -7734830643219555081L, -7005800716700218108L
        })).toString()));
        dryLabel.setBorder(null);
        dryLabel.setCaretPosition(0);
        dryLabel.setEditable(false);
        dryLabel.setBackground(dryField.getBackground());
        // Strip the mouse handling so the label text cannot be selected
        MouseListener amouselistener[] = dryLabel.getMouseListeners();
        for(int i = 0; i < amouselistener.length; i++)
        {
            dryLabel.removeMouseListener(amouselistener[i]);
        }
        // Motion listeners are stripped too, which also blocks drag selection. The same
        // strip-both-lists loop is repeated for every caption field below.
        MouseMotionListener amousemotionlistener[] = dryLabel.getMouseMotionListeners();
        for(int i = 0; i < amousemotionlistener.length; i++)
        {
            dryLabel.removeMouseMotionListener(amousemotionlistener[i]);
        }
        dryRow.add(dryLabel);
        dryRow.add(dryField);
        dryUnitLabel = new JTextField(Messages.lookupPath((new StringDecoder(new long[] {
            4003352554054163885L, -5553824109587920937L
        })).toString()) + " ");
        dryUnitLabel.setFont(Fonts.defaultFont);
        dryUnitLabel.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -4087155320967178918L, 4821628720032393929L, -7734830643219555081L, -7005800716700218108L
        })).toString()));
        dryUnitLabel.setBorder(null);
        dryUnitLabel.setCaretPosition(0);
        dryUnitLabel.setEditable(false);
        dryUnitLabel.setBackground(dryField.getBackground());
        MouseListener amouselistener1[] = dryUnitLabel.getMouseListeners();
        for(int i = 0; i < amouselistener1.length; i++)
        {
            dryUnitLabel.removeMouseListener(amouselistener1[i]);
        }
        MouseMotionListener amousemotionlistener1[] = dryUnitLabel.getMouseMotionListeners();
        for(int i = 0; i < amousemotionlistener1.length; i++)
        {
            dryUnitLabel.removeMouseMotionListener(amousemotionlistener1[i]);
        }
        dryRow.add(dryUnitLabel);
        // Wet field. setPan fills it with a whole percent, whereas the dry field shows the raw
        // float.
        wetField = new JTextField(5);
        wetField.setText((new StringDecoder(new long[] {
            -6331226278881826730L, 691468784881503643L
        })).toString());
        wetField.setFont(Fonts.defaultFont);
        wetField.setBorder(null);
        wetField.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            1844048979210970886L, 8900170900598026847L, 2800514519622379785L
        })).toString()));
        wetField.setHorizontalAlignment(SwingConstants.CENTER);
        // The same four binding names as on the dry field are reused. Each JTextField has its own
        // input and action maps, so here they resolve to the wet actions without clashing.
        wetField.getInputMap(0).put(KeyStroke.getKeyStroke(40, 0), (new StringDecoder(new long[] {
            -2536706265681023650L, -226430614924279848L, 4067090462614064425L
        })).toString());
        wetField.getActionMap().put((new StringDecoder(new long[] {
            -2536706265681023650L, -226430614924279848L, 4067090462614064425L
        })).toString(), wetdownaction);
        wetField.getInputMap(0).put(KeyStroke.getKeyStroke(38, 0), (new StringDecoder(new long[] {
            -275791298890896809L, -1738560464233200921L, -5070598148902011948L
        })).toString());
        wetField.getActionMap().put((new StringDecoder(new long[] {
            -275791298890896809L, -1738560464233200921L, -5070598148902011948L
        })).toString(), wetupaction);
        wetField.getInputMap(0).put(KeyStroke.getKeyStroke(34, 0), (new StringDecoder(new long[] {
            -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L
        })).toString());
        wetField.getActionMap().put((new StringDecoder(new long[] {
            -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L
        })).toString(), wetpagedownaction);
        wetField.getInputMap(0).put(KeyStroke.getKeyStroke(33, 0), (new StringDecoder(new long[] {
            9004577576717985088L, 596606188649921962L, 5382470062628699376L
        })).toString());
        wetField.getActionMap().put((new StringDecoder(new long[] {
            9004577576717985088L, 596606188649921962L, 5382470062628699376L
        })).toString(), wetpageupaction);
        RowPanel wetRow = new RowPanel(this, (byte) 0);
        wetRow.setBackground(wetField.getBackground());
        Fonts.applyBorder(wetRow, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, wetRow.getBackground());
        wetRow.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            1844048979210970886L, 8900170900598026847L, 2800514519622379785L
        })).toString()));
        wetRow.setLayout(new BoxLayout(wetRow, 0));
        wetLabel = new JTextField(Messages.lookupPath((new StringDecoder(new long[] {
            -6389487842198909421L, 5803962820833358351L
        })).toString()) + (new StringDecoder(new long[] {
            -8013352740970166092L, 5261821393280402130L
        })).toString());
        wetLabel.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            1844048979210970886L, 8900170900598026847L, 2800514519622379785L
        })).toString()));
        wetLabel.setFont(Fonts.defaultFont);
        wetLabel.setBorder(null);
        wetLabel.setCaretPosition(0);
        wetLabel.setEditable(false);
        wetLabel.setBackground(wetField.getBackground());
        MouseListener amouselistener2[] = wetLabel.getMouseListeners();
        for(int i = 0; i < amouselistener2.length; i++)
        {
            wetLabel.removeMouseListener(amouselistener2[i]);
        }
        MouseMotionListener amousemotionlistener2[] = wetLabel.getMouseMotionListeners();
        for(int i = 0; i < amousemotionlistener2.length; i++)
        {
            wetLabel.removeMouseMotionListener(amousemotionlistener2[i]);
        }
        wetRow.add(wetLabel);
        wetRow.add(wetField);
        // Three spaces reserve width for a short status text. Every setPan call replaces it with
        // one of three texts chosen by the sign of the wet level.
        wetStatusLabel = new JTextField("   ");
        wetStatusLabel.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            1844048979210970886L, 8900170900598026847L, 2800514519622379785L
        })).toString()));
        wetStatusLabel.setFont(Fonts.defaultFont);
        wetStatusLabel.setBorder(null);
        wetStatusLabel.setCaretPosition(0);
        wetStatusLabel.setEditable(false);
        wetStatusLabel.setBackground(wetField.getBackground());
        MouseListener amouselistener3[] = wetStatusLabel.getMouseListeners();
        for(int i = 0; i < amouselistener3.length; i++)
        {
            wetStatusLabel.removeMouseListener(amouselistener3[i]);
        }
        MouseMotionListener amousemotionlistener3[] = wetStatusLabel.getMouseMotionListeners();
        for(int i = 0; i < amousemotionlistener3.length; i++)
        {
            wetStatusLabel.removeMouseMotionListener(amousemotionlistener3[i]);
        }
        wetRow.add(wetStatusLabel);
        // The gain field, its caption and its unit caption all start disabled. setPresets enables
        // them only when the selected effect allows a dry/wet mix, and setWet writes the field's
        // whole-percent text.
        gainField = new JTextField(5);
        gainField.setText((new StringDecoder(new long[] {
            -7747989734780548116L, -8045386981789493743L
        })).toString());
        gainField.setFont(Fonts.defaultFont);
        gainField.setBorder(null);
        gainField.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -2849998096608050228L, -7082190962716546974L, 1919460717268207814L, -4960401004124385478L, -6043153770236468251L
        })).toString()));
        gainField.setHorizontalAlignment(SwingConstants.CENTER);
        gainField.setEnabled(false);
        gainField.getInputMap(0).put(KeyStroke.getKeyStroke(40, 0), (new StringDecoder(new long[] {
            -2536706265681023650L, -226430614924279848L, 4067090462614064425L
        })).toString());
        gainField.getActionMap().put((new StringDecoder(new long[] {
            -2536706265681023650L, -226430614924279848L, 4067090462614064425L
        })).toString(), gaindownaction);
        gainField.getInputMap(0).put(KeyStroke.getKeyStroke(38, 0), (new StringDecoder(new long[] {
            -275791298890896809L, -1738560464233200921L, -5070598148902011948L
        })).toString());
        gainField.getActionMap().put((new StringDecoder(new long[] {
            -275791298890896809L, -1738560464233200921L, -5070598148902011948L
        })).toString(), gainupaction);
        gainField.getInputMap(0).put(KeyStroke.getKeyStroke(34, 0), (new StringDecoder(new long[] {
            -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L
        })).toString());
        gainField.getActionMap().put((new StringDecoder(new long[] {
            -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L
        })).toString(), gainpagedownaction);
        gainField.getInputMap(0).put(KeyStroke.getKeyStroke(33, 0), (new StringDecoder(new long[] {
            9004577576717985088L, 596606188649921962L, 5382470062628699376L
        })).toString());
        gainField.getActionMap().put((new StringDecoder(new long[] {
            9004577576717985088L, 596606188649921962L, 5382470062628699376L
        })).toString(), gainpageupaction);
        // gainRow is kept in a field, unlike dryRow and wetRow, because setPresets recolors it and
        // rebuilds its border after enablement changes.
        gainRow = new RowPanel(this, (byte) 0);
        gainRow.setBackground(gainField.getBackground());
        Fonts.applyBorder(gainRow, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, gainRow.getBackground());
        gainRow.setLayout(new BoxLayout(gainRow, 0));
        gainRow.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -2849998096608050228L, -7082190962716546974L, 1919460717268207814L, -4960401004124385478L, -6043153770236468251L
        })).toString()));
        gainLabel = new JTextField(Messages.lookupPath((new StringDecoder(new long[] {
            2157405017454934091L, 7171189130379537713L
        })).toString()) + (new StringDecoder(new long[] {
            3150453201903962081L, -4370921739349989787L
        })).toString());
        gainLabel.setFont(Fonts.defaultFont);
        gainLabel.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -2849998096608050228L, -7082190962716546974L, 1919460717268207814L, -4960401004124385478L, -6043153770236468251L
        })).toString()));
        gainLabel.setCaretPosition(0);
        gainLabel.setEnabled(false);
        gainLabel.setEditable(false);
        gainLabel.setBorder(null);
        gainLabel.setBackground(gainField.getBackground());
        MouseListener amouselistener4[] = gainLabel.getMouseListeners();
        for(int i = 0; i < amouselistener4.length; i++)
        {
            gainLabel.removeMouseListener(amouselistener4[i]);
        }
        MouseMotionListener amousemotionlistener4[] = gainLabel.getMouseMotionListeners();
        for(int i = 0; i < amousemotionlistener4.length; i++)
        {
            gainLabel.removeMouseMotionListener(amousemotionlistener4[i]);
        }
        gainRow.add(gainLabel);
        gainRow.add(gainField);
        gainUnitLabel = new JTextField(Messages.lookupPath((new StringDecoder(new long[] {
            5792725958948617343L, -7173229136161673412L
        })).toString()) + " ");
        gainUnitLabel.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -2849998096608050228L, -7082190962716546974L, 1919460717268207814L, -4960401004124385478L, -6043153770236468251L
        })).toString()));
        gainUnitLabel.setFont(Fonts.defaultFont);
        gainUnitLabel.setCaretPosition(0);
        gainUnitLabel.setEnabled(false);
        gainUnitLabel.setBorder(null);
        gainUnitLabel.setEditable(false);
        gainUnitLabel.setBackground(gainField.getBackground());
        MouseListener amouselistener5[] = gainUnitLabel.getMouseListeners();
        for(int i = 0; i < amouselistener5.length; i++)
        {
            gainUnitLabel.removeMouseListener(amouselistener5[i]);
        }
        MouseMotionListener amousemotionlistener5[] = gainUnitLabel.getMouseMotionListeners();
        for(int i = 0; i < amousemotionlistener5.length; i++)
        {
            gainUnitLabel.removeMouseMotionListener(amousemotionlistener5[i]);
        }
        gainRow.add(gainUnitLabel);
        // Output level field, filled by setDry as a whole percent and disabled until setPresets
        // finds an effect that allows a dry/wet mix.
        outputField = new JTextField(5);
        outputField.setText((new StringDecoder(new long[] {
            2968766803376470941L, 6226335210956547827L
        })).toString());
        outputField.setFont(Fonts.defaultFont);
        outputField.setBorder(null);
        outputField.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            4666491246534114101L, 2343929740701789476L, 6866704584281530968L, -8808255704573306766L, -7340310794766810752L
        })).toString()));
        outputField.setHorizontalAlignment(SwingConstants.CENTER);
        outputField.setEnabled(false);
        outputField.getInputMap(0).put(KeyStroke.getKeyStroke(40, 0), (new StringDecoder(new long[] {
            -2536706265681023650L, -226430614924279848L, 4067090462614064425L
        })).toString());
        outputField.getActionMap().put((new StringDecoder(new long[] {
            -2536706265681023650L, -226430614924279848L, 4067090462614064425L
        })).toString(), outputdownaction);
        outputField.getInputMap(0).put(KeyStroke.getKeyStroke(38, 0), (new StringDecoder(new long[] {
            -275791298890896809L, -1738560464233200921L, -5070598148902011948L
        })).toString());
        outputField.getActionMap().put((new StringDecoder(new long[] {
            -275791298890896809L, -1738560464233200921L, -5070598148902011948L
        })).toString(), outputupaction);
        outputField.getInputMap(0).put(KeyStroke.getKeyStroke(34, 0), (new StringDecoder(new long[] {
            -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L
        })).toString());
        outputField.getActionMap().put((new StringDecoder(new long[] {
            -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L
        })).toString(), outputpagedownaction);
        outputField.getInputMap(0).put(KeyStroke.getKeyStroke(33, 0), (new StringDecoder(new long[] {
            9004577576717985088L, 596606188649921962L, 5382470062628699376L
        })).toString());
        outputField.getActionMap().put((new StringDecoder(new long[] {
            9004577576717985088L, 596606188649921962L, 5382470062628699376L
        })).toString(), outputpageupaction);
        outputLabel = new JTextField(Messages.lookupPath((new StringDecoder(new long[] {
            5274346175648720445L, 8512797294692574096L
        })).toString()) + (new StringDecoder(new long[] {
            -9188366134489747033L, -1496801815266637800L
        })).toString());
        outputLabel.setFont(Fonts.defaultFont);
        outputLabel.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            4666491246534114101L, 2343929740701789476L, 6866704584281530968L, -8808255704573306766L, -7340310794766810752L
        })).toString()));
        outputLabel.setBorder(null);
        outputLabel.setCaretPosition(0);
        outputLabel.setEditable(false);
        outputLabel.setEnabled(false);
        outputLabel.setBackground(outputField.getBackground());
        MouseListener amouselistener6[] = outputLabel.getMouseListeners();
        for(int i = 0; i < amouselistener6.length; i++)
        {
            outputLabel.removeMouseListener(amouselistener6[i]);
        }
        MouseMotionListener amousemotionlistener6[] = outputLabel.getMouseMotionListeners();
        for(int i = 0; i < amousemotionlistener6.length; i++)
        {
            outputLabel.removeMouseMotionListener(amousemotionlistener6[i]);
        }
        outputUnitLabel = new JTextField(Messages.lookupPath((new StringDecoder(new long[] {
            -4982127286601936880L, 7602658128128426655L
        })).toString()) + " ");
        outputUnitLabel.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            4666491246534114101L, 2343929740701789476L, 6866704584281530968L, -8808255704573306766L, -7340310794766810752L
        })).toString()));
        outputUnitLabel.setFont(Fonts.defaultFont);
        outputUnitLabel.setCaretPosition(0);
        outputUnitLabel.setEnabled(false);
        outputUnitLabel.setEditable(false);
        outputUnitLabel.setBorder(null);
        outputUnitLabel.setBackground(outputField.getBackground());
        MouseListener amouselistener7[] = outputUnitLabel.getMouseListeners();
        for(int i = 0; i < amouselistener7.length; i++)
        {
            outputUnitLabel.removeMouseListener(amouselistener7[i]);
        }
        MouseMotionListener amousemotionlistener7[] = outputUnitLabel.getMouseMotionListeners();
        for(int i = 0; i < amousemotionlistener7.length; i++)
        {
            outputUnitLabel.removeMouseMotionListener(amousemotionlistener7[i]);
        }
        // outputRow is kept in a field for the same recoloring in setPresets.
        outputRow = new RowPanel(this, (byte) 0);
        outputRow.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            4666491246534114101L, 2343929740701789476L, 6866704584281530968L, -8808255704573306766L, -7340310794766810752L
        })).toString()));
        // The background is copied from gainField here; setPresets later recopies it from
        // outputField.
        outputRow.setBackground(gainField.getBackground());
        Fonts.applyBorder(outputRow, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, outputRow.getBackground());
        outputRow.setLayout(new BoxLayout(outputRow, 0));
        outputRow.add(outputLabel);
        outputRow.add(outputField);
        outputRow.add(outputUnitLabel);
        // The reset and delete buttons are created hidden, and no method in this class makes them
        // visible.
        resetButton = new JButton(Messages.lookupPath((new StringDecoder(new long[] {
            8760275226153305440L, -3250860898222502972L
        })).toString()) + (new StringDecoder(new long[] {
            1868517137196997185L, -4459686394325710013L
        })).toString());
        resetButton.setFont(Fonts.defaultFont);
        resetButton.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            6633463637440551659L, 7888507436283314594L, 5895837253787823038L, 368513865225234585L
        })).toString()));
        resetButton.setVisible(false);
        deleteButton = new JButton(Messages.lookupPath((new StringDecoder(new long[] {
            -2907448794776942848L, 4263583574972833597L
        })).toString()));
        deleteButton.setFont(Fonts.defaultFont);
        deleteButton.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -7674439387093426193L, -7795243435641838574L, -7683955149777312521L, 1000675958599537895L, 1814278498910100804L
        })).toString()));
        deleteButton.setVisible(false);
        // updateStatus replaces this button's whole text.
        statusButton = new JButton(Messages.lookupPath((new StringDecoder(new long[] {
            8433158258809190277L, 1990386253078663197L
        })).toString()) + (new StringDecoder(new long[] {
            -4268384998924592648L, -2309552800753066342L
        })).toString());
        statusButton.setFont(Fonts.defaultFont);
        statusButton.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -3665470627847177914L, -3798687094635050033L, -2204360187710432668L, -4911082826100118475L
        })).toString()));
        // IndicatorButtons are fixed at 18 by 15 pixels for both minimum and preferred size.
        effectToggle = new IndicatorButton(Messages.lookupPath((new StringDecoder(new long[] {
            8195092251158031128L, 7437629279283278657L
        })).toString()));
        effectToggle.setFont(Fonts.defaultFont);
        effectToggle.setMinimumSize(new Dimension(18, 15));
        effectToggle.setPreferredSize(new Dimension(18, 15));
        effectToggle.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            1325125358826806191L, -1854477709256673454L, -1433315954625451534L
        })).toString()));
        // Only with a skin active does the toggle get white text, no border and its
        // onColor/offColor from ColorPalette; otherwise it keeps the default look.
        if(Fonts.useSkin())
        {
            effectToggle.setForeground(Color.white);
            effectToggle.setBackground(ColorPalette.effectOff());
            effectToggle.setBorder(null);
            effectToggle.onColor = ColorPalette.effectOn();
            effectToggle.offColor = ColorPalette.effectOff();
        }
        soloToggle = new IndicatorButton(Messages.lookupPath((new StringDecoder(new long[] {
            1402482887674447062L, -5747823893364887818L
        })).toString()));
        soloToggle.setFont(Fonts.defaultFont);
        soloToggle.setMinimumSize(new Dimension(18, 15));
        soloToggle.setPreferredSize(new Dimension(18, 15));
        soloToggle.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -6994759867483674237L, 5722590021805705531L, 6981587743095996153L
        })).toString()));
        if(Fonts.useSkin())
        {
            soloToggle.setForeground(Color.white);
            soloToggle.setBackground(ColorPalette.soloOff());
            soloToggle.setBorder(null);
            soloToggle.onColor = ColorPalette.soloOn();
            soloToggle.offColor = ColorPalette.soloOff();
        }
        phaseToggle = new IndicatorButton(Messages.lookupPath((new StringDecoder(new long[] {
            -8214280662929912492L, 2386131437752742452L
        })).toString()));
        phaseToggle.setFont(Fonts.defaultFont);
        phaseToggle.setMinimumSize(new Dimension(18, 15));
        phaseToggle.setPreferredSize(new Dimension(18, 15));
        phaseToggle.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            5449554145986161893L, -1132828081064389405L, 3815938799436225303L, 4463209335583575992L
        })).toString()));
        if(Fonts.useSkin())
        {
            phaseToggle.setForeground(Color.white);
            phaseToggle.setBackground(ColorPalette.phaseOff());
            phaseToggle.setBorder(null);
            phaseToggle.onColor = ColorPalette.phaseOn();
            phaseToggle.offColor = ColorPalette.phaseOff();
        }
        leftSlider = new IndicatorButton(Messages.lookupPath((new StringDecoder(new long[] {
            -6953448687044041994L, 3969343094521002821L
        })).toString()));
        leftSlider.setFont(Fonts.defaultFont);
        leftSlider.setMinimumSize(new Dimension(18, 15));
        leftSlider.setPreferredSize(new Dimension(18, 15));
        leftSlider.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -3721819709631763260L, -1273481489072004246L, -5022017757898285890L, 8629445832051565768L
        })).toString()));
        // A border is drawn when a skin is in use or when Fonts.styleId is anything but 1; with a
        // skin, onColor is the palette default and offColor is null.
        if(Fonts.useSkin() || Fonts.styleId != 1)
        {
            Fonts.applyBorder(leftSlider, 1, 1, 1, 1, Palette.colors[Palette.current]);
        }
        if(Fonts.useSkin())
        {
            leftSlider.onColor = Palette.defaultColor();
            leftSlider.offColor = null;
        }
        rightSlider = new IndicatorButton(Messages.lookupPath((new StringDecoder(new long[] {
            -5406206142301308332L, 575215611193870892L
        })).toString()));
        rightSlider.setFont(Fonts.defaultFont);
        rightSlider.setMinimumSize(new Dimension(18, 15));
        rightSlider.setPreferredSize(new Dimension(18, 15));
        rightSlider.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -8912019137452305268L, 7220916624306831101L, -918769932884506430L, -3642251941093839541L
        })).toString()));
        if(Fonts.useSkin() || Fonts.styleId != 1)
        {
            Fonts.applyBorder(rightSlider, 1, 1, 1, 1, Palette.colors[Palette.current]);
        }
        if(Fonts.useSkin())
        {
            rightSlider.onColor = Palette.defaultColor();
            rightSlider.offColor = null;
        }
        // depthSlider and rateSlider start disabled and follow the same enable rule as the output
        // and gain rows in setPresets.
        depthSlider = new IndicatorButton(Messages.lookupPath((new StringDecoder(new long[] {
            -3172822259939349785L, 3119671764460220004L
        })).toString()));
        depthSlider.setFont(Fonts.defaultFont);
        depthSlider.setMinimumSize(new Dimension(18, 15));
        depthSlider.setPreferredSize(new Dimension(18, 15));
        depthSlider.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            -3312231854387955927L, -3611763625428608442L, -4681147673211091054L, 6142182495504256113L
        })).toString()));
        depthSlider.setEnabled(false);
        if(Fonts.useSkin() || Fonts.styleId != 1)
        {
            Fonts.applyBorder(depthSlider, 1, 1, 1, 1, Palette.colors[Palette.current]);
        }
        if(Fonts.useSkin())
        {
            depthSlider.onColor = Palette.defaultColor();
            depthSlider.offColor = null;
        }
        rateSlider = new IndicatorButton(Messages.lookupPath((new StringDecoder(new long[] {
            -5003532393436535715L, -2603308993273365614L
        })).toString()));
        rateSlider.setFont(Fonts.defaultFont);
        rateSlider.setMinimumSize(new Dimension(18, 15));
        rateSlider.setPreferredSize(new Dimension(18, 15));
        rateSlider.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            1716207799655716122L, 3974118469692291655L, 1479867482469939644L, 4460634188113253471L
        })).toString()));
        rateSlider.setEnabled(false);
        if(Fonts.useSkin() || Fonts.styleId != 1)
        {
            Fonts.applyBorder(rateSlider, 1, 1, 1, 1, Palette.colors[Palette.current]);
        }
        if(Fonts.useSkin())
        {
            rateSlider.onColor = Palette.defaultColor();
            rateSlider.offColor = null;
        }
        // The combo box stays empty until setPresets hands it a vector.
        presetList = new PresetComboBox();
        // Starts disabled; setPresets enables it whenever the preset vector is non-empty.
        editButton = new JButton(Messages.lookupPath((new StringDecoder(new long[] {
            4902395397022606055L, 3774191565424735038L
        })).toString()));
        editButton.setFont(Fonts.defaultFont);
        editButton.setEnabled(false);
        editButton.setToolTipText(Messages.lookupPath((new StringDecoder(new long[] {
            5785911814950792983L, -6594714816830005861L, -5805026224339751239L, -208468247184236192L, -6497676313356863210L
        })).toString()));
        // toggleMute drives this panel's meteringStopped flag, and clearState clears its
        // indicators.
        stateHolder = new LevelMeterPanel();
        // The order of these add calls fixes each child's index in this container.
        add(presetNameField);
        add(dryRow);
        add(outputRow);
        add(wetRow);
        add(gainRow);
        add(statusButton);
        add(resetButton);
        add(deleteButton);
        add(effectToggle);
        add(soloToggle);
        add(phaseToggle);
        add(leftSlider);
        add(rightSlider);
        add(depthSlider);
        add(rateSlider);
        add(presetList);
        add(editButton);
        add(stateHolder);
        // presetName starts from a decoded string, independent of the looked-up text first shown
        // in presetNameField.
        presetName = (new StringDecoder(new long[] {
            2659439009716003851L, 8476843472738816611L
        })).toString();
        // Starting levels: dry and wet 0, output and gain 1 (100 once scaled by setDry or setWet).
        // The fields' initial texts come from decoded strings, not from these values.
        dryLevel = 0.0F;
        wetLevel = 0.0F;
        outputLevel = 1.0F;
        gainLevel = 1.0F;
        muteEnabled = false;
        soloEnabled = false;
        bypassed = false;
        phaseInverted = false;
        presets = null;
        // The saved copies start equal to the live levels; readFrom is the only method here that
        // refreshes them.
        savedDryLevel = 0.0F;
        savedWetLevel = 0.0F;
        savedOutputLevel = 1.0F;
        savedGainLevel = 1.0F;
    }

    /**
     * Stores f as dryLevel. With flag true, dryField shows String.valueOf(f) without rounding, so
     * 0.25 appears as 0.25, while the other three fields show whole percents. With flag false,
     * only the level changes and the field keeps whatever text it has.
     */
    @Override
    public final void setGain(float f, boolean flag)
    {
        dryLevel = f;
        if(flag)
        {
            dryField.setText(String.valueOf(f));
        }
    }

    /**
     * Stores f as wetLevel and, with flag true, writes it to wetField as a whole percent. The
     * status label is refreshed whether or not flag is set.
     */
    @Override
    public final void setPan(float f, boolean flag)
    {
        wetLevel = f;
        if(flag)
        {
            // Rounded to a whole percent, the same way as the output and gain fields.
            wetField.setText(String.valueOf((int)MidiProject.roundTo(f * 100F, 0)));
        }
        // Example: f = -0.3 takes the first branch and 0.3 the second. -0.0F is neither below nor
        // above 0.0F, so it lands in the last branch, and so does NaN.
        if(f < 0.0F)
        {
            wetStatusLabel.setText(Messages.lookupPath((new StringDecoder(new long[] {
                3332295413059338898L, -6384642281273818905L
            })).toString()));
        } else
        if(f > 0.0F)
        {
            wetStatusLabel.setText(Messages.lookupPath((new StringDecoder(new long[] {
                1241190411558364027L, 749085389784166461L
            })).toString()));
        } else
        {
            wetStatusLabel.setText((new StringDecoder(new long[] {
                -9191573892826470466L, -506650500977489298L
            })).toString());
        }
        // Resetting the caret to 0 keeps the start of the new text visible in the narrow field.
        wetStatusLabel.setCaretPosition(0);
    }

    /**
     * Stores f as outputLevel. With flag true, f = 0.75 becomes 75.0, is rounded by
     * MidiProject.roundTo to 0 places and is cast to int before it is shown.
     */
    @Override
    public final void setDry(float f, boolean flag)
    {
        outputLevel = f;
        if(flag)
        {
            outputField.setText(Integer.toString((int)MidiProject.roundTo(f * 100F, 0)));
        }
    }

    /**
     * Stores f as gainLevel. The gain field gets the same percent formatting as setDry, so 1.0
     * shows as 100.
     */
    @Override
    public final void setWet(float f, boolean flag)
    {
        gainLevel = f;
        if(flag)
        {
            gainField.setText(Integer.toString((int)MidiProject.roundTo(f * 100F, 0)));
        }
    }

    /**
     * Builds statusButton's text from a looked-up caption, a decoded separator and i in decimal. j
     * picks an optional suffix: 1 and 2 each append a different looked-up text, and any other j
     * appends nothing. Example: i = 4, j = 2 gives the caption, the separator, "4", then the
     * second suffix.
     */
    public final void updateStatus(int i, int j)
    {
        String s = (new StringBuilder()).append(Messages.lookupPath((new StringDecoder(new long[] {
            -4017169383667576808L, 7701608432637472529L
        })).toString())).append((new StringDecoder(new long[] {
            -6500713508529069322L, -4592280658666942002L
        })).toString()).append(Integer.toString(i)).toString();
        if(j == 1)
        {
            s = (new StringBuilder()).append(s).append(Messages.lookupPath((new StringDecoder(new long[] {
                -4819351824138671469L, 8830198314067439750L
            })).toString())).toString();
        } else
        if(j == 2)
        {
            s = (new StringBuilder()).append(s).append(Messages.lookupPath((new StringDecoder(new long[] {
                -5938817081095091661L, -4958738740602585042L
            })).toString())).toString();
        }
        statusButton.setText(s);
    }

    /**
     * Keeps presetName and presetNameField's text equal; readFrom passes loaded names through
     * here.
     */
    public final void setPresetName(String s)
    {
        presetName = s;
        presetNameField.setText(s);
    }

    /**
     * Writes the name, then the levels as dry, wet, gain, output, then the mute, solo, bypassed
     * and phase flags. readFrom reads in the same order, so the two must change together. If any
     * write throws IOException, it prints a message and returns false; values already written stay
     * written.
     */
    @Override
    public final boolean writeTo(WriteInterface writeinterface)
    {
        boolean flag;
        flag = true;
        try
        {
            // The name comes from presetNameField's current text, so text typed into the field is
            // saved even if presetName was never updated.
            writeinterface.writeString(presetNameField.getText());
            writeinterface.writeFloat(dryLevel);
            writeinterface.writeFloat(wetLevel);
            writeinterface.writeFloat(gainLevel);
            writeinterface.writeFloat(outputLevel);
            writeinterface.writeBoolean(muteEnabled);
            writeinterface.writeBoolean(soloEnabled);
            writeinterface.writeBoolean(bypassed);
            writeinterface.writeBoolean(phaseInverted);
        }
        catch(IOException ioexception)
        {
            flag = false;
            String s = (new StringBuilder()).append((new StringDecoder(new long[] {
                5635392212254263533L, -2285573140837226886L, -233013850670573789L, 5046146052685714169L, 9055663573451387574L, -8059800573043495096L
            })).toString()).append(ioexception).toString();
            System.out.println(s);
        }
        return flag;
    }

    /**
     * Reads the nine values in writeTo's order straight into the fields, pushes them to the
     * widgets, snapshots the saved levels and sets the three toggles. On IOException or
     * ClassNotFoundException it prints a message and returns false; values read before the failure
     * stay in the fields and no widget is refreshed.
     */
    @Override
    public final boolean readFrom(ReadInterface readinterface)
    {
        boolean flag;
        flag = true;
        try
        {
            presetName = readinterface.readString();
            dryLevel = readinterface.readFloat();
            wetLevel = readinterface.readFloat();
            gainLevel = readinterface.readFloat();
            outputLevel = readinterface.readFloat();
            muteEnabled = readinterface.readBoolean();
            soloEnabled = readinterface.readBoolean();
            bypassed = readinterface.readBoolean();
            phaseInverted = readinterface.readBoolean();
            setPresetName(presetName);
            // The setters pair by field: setGain refreshes dry, setPan wet, setDry output and
            // setWet gain. Each stores back the value it is given, so the levels are unchanged.
            setGain(dryLevel, true);
            setPan(wetLevel, true);
            setDry(outputLevel, true);
            setWet(gainLevel, true);
            // The snapshot is taken only after every read has succeeded, so the saved copies equal
            // what was just loaded.
            savedDryLevel = dryLevel;
            savedWetLevel = wetLevel;
            savedOutputLevel = outputLevel;
            savedGainLevel = gainLevel;
            // Only the toggles' lit state follows the flags. bypassed has no widget here, and
            // stateHolder.meteringStopped is not changed, unlike in toggleMute.
            if(muteEnabled)
            {
                effectToggle.setOn(true);
            } else
            {
                effectToggle.setOn(false);
            }
            if(soloEnabled)
            {
                soloToggle.setOn(true);
            } else
            {
                soloToggle.setOn(false);
            }
            if(phaseInverted)
            {
                phaseToggle.setOn(true);
            } else
            {
                phaseToggle.setOn(false);
            }
        }
        catch(IOException ioexception)
        {
            flag = false;
            String s = (new StringBuilder()).append((new StringDecoder(new long[] {
                -6657355612905098744L, -3483581368202873725L, 6293491011098291391L, 4138451756491659058L, -66079854322588713L, -6102891333648851372L
            })).toString()).append(ioexception).toString();
            System.out.println(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            flag = false;
            String s1 = (new StringBuilder()).append((new StringDecoder(new long[] {
                -6657355612905098744L, -3483581368202873725L, 6293491011098291391L, 4138451756491659058L, -66079854322588713L, -6102891333648851372L
            })).toString()).append(classnotfoundexception).toString();
            System.out.println(s1);
        }
        return flag;
    }

    /**
     * Always reports success without releasing anything.
     */
    @Override
    public final boolean release()
    {
        return true;
    }

    /**
     * Flips muteEnabled, lights or darkens effectToggle to match, and sets
     * stateHolder.meteringStopped to the new mute state.
     */
    public final void toggleMute()
    {
        if(muteEnabled)
        {
            effectToggle.setOn(false);
            muteEnabled = false;
            stateHolder.meteringStopped = false;
            return;
        } else
        {
            effectToggle.setOn(true);
            muteEnabled = true;
            stateHolder.meteringStopped = true;
            return;
        }
    }

    /**
     * Flips soloEnabled and keeps soloToggle's lit state equal to it.
     */
    public final void toggleSolo()
    {
        if(soloEnabled)
        {
            soloToggle.setOn(false);
            soloEnabled = false;
        } else
        {
            soloToggle.setOn(true);
            soloEnabled = true;
        }
    }

    /**
     * Flips phaseInverted and mirrors it on phaseToggle.
     */
    public final void togglePhase()
    {
        if(phaseInverted)
        {
            phaseToggle.setOn(false);
            phaseInverted = false;
        } else
        {
            phaseToggle.setOn(true);
            phaseInverted = true;
        }
    }

    /**
     * Stores the vector for both this panel and presetList, rebuilds the list, and selects index i
     * only when 0 <= i < size. It then decides which controls are enabled and recolors the output
     * and gain rows. vector must be non-null, because size() is called on it.
     */
    public final void setPresets(Vector vector, int i)
    {
        presets = vector;
        presetList.items = vector;
        presetList.refreshItems();
        // Example: with 3 presets, i = 2 is selected, while i = 3 or i = -1 is ignored and the
        // combo keeps the selection it had after refreshItems.
        if(i >= 0 && i < vector.size())
        {
            presetList.setSelectedIndex(i);
        }
        // With an empty vector, the edit, depth and rate controls and the whole output and gain
        // rows are disabled.
        if(vector.size() <= 0)
        {
            depthSlider.setEnabled(false);
            rateSlider.setEnabled(false);
            editButton.setEnabled(false);
            outputField.setEnabled(false);
            gainField.setEnabled(false);
            outputLabel.setEnabled(false);
            outputUnitLabel.setEnabled(false);
            gainLabel.setEnabled(false);
            gainUnitLabel.setEnabled(false);
        } else
        {
            editButton.setEnabled(true);
            // Reads the entry at presetList's current selection, so a selected index inside the
            // vector must exist whenever the vector is non-empty. The entry's allowsDryWetMix
            // result enables or disables depth, rate, output and gain together.
            if(((EffectSlot)presets.get(presetList.getSelectedIndex())).getEffect().allowsDryWetMix())
            {
                outputField.setEnabled(true);
                gainField.setEnabled(true);
                depthSlider.setEnabled(true);
                rateSlider.setEnabled(true);
                outputLabel.setEnabled(true);
                outputUnitLabel.setEnabled(true);
                gainLabel.setEnabled(true);
                gainUnitLabel.setEnabled(true);
            } else
            {
                outputField.setEnabled(false);
                gainField.setEnabled(false);
                depthSlider.setEnabled(false);
                rateSlider.setEnabled(false);
                outputLabel.setEnabled(false);
                outputUnitLabel.setEnabled(false);
                gainLabel.setEnabled(false);
                gainUnitLabel.setEnabled(false);
            }
        }
        // Runs after the enable changes so each row, its captions and its rebuilt border match
        // whatever background the fields report now.
        outputRow.setBackground(outputField.getBackground());
        outputLabel.setBackground(outputField.getBackground());
        outputUnitLabel.setBackground(outputField.getBackground());
        Fonts.applyBorder(outputRow, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, outputRow.getBackground());
        gainRow.setBackground(gainField.getBackground());
        gainLabel.setBackground(gainField.getBackground());
        gainUnitLabel.setBackground(gainField.getBackground());
        Fonts.applyBorder(gainRow, 1, 1, 1, 1, Palette.colors[Palette.current], 0, 2, 0, 0, gainRow.getBackground());
    }

    /**
     * Disables phaseToggle and has stateHolder clear its indicators; levels and flags are left as
     * they are.
     */
    public final void clearState()
    {
        phaseToggle.setEnabled(false);
        stateHolder.clearIndicators();
    }

    /**
     * Its text, not presetName, is what writeTo saves.
     */
    public JTextField presetNameField;
    /**
     * Shows dryLevel as a raw float, written by setGain.
     */
    public JTextField dryField;
    JTextField dryLabel;
    JTextField dryUnitLabel;
    /**
     * Shows wetLevel as a whole percent, written by setPan.
     */
    public JTextField wetField;
    JTextField wetLabel;
    /**
     * Shows one of three texts chosen by the sign of the last value passed to setPan.
     */
    JTextField wetStatusLabel;
    /**
     * Shows gainLevel, written by setWet; setPresets enables or disables it.
     */
    public JTextField gainField;
    public RowPanel gainRow;
    public JTextField gainLabel;
    public JTextField gainUnitLabel;
    public RowPanel outputRow;
    /**
     * Shows outputLevel, written by setDry; setPresets enables or disables it.
     */
    public JTextField outputField;
    public JTextField outputLabel;
    public JTextField outputUnitLabel;
    public JButton resetButton;
    public JButton statusButton;
    public JButton deleteButton;
    /**
     * Its lit state mirrors muteEnabled, set by toggleMute and readFrom.
     */
    public IndicatorButton effectToggle;
    public IndicatorButton soloToggle;
    public IndicatorButton phaseToggle;
    public IndicatorButton leftSlider;
    public IndicatorButton rightSlider;
    public IndicatorButton depthSlider;
    public IndicatorButton rateSlider;
    public PresetComboBox presetList;
    public JButton editButton;
    /**
     * The same vector given to presetList.items; setPresets reads the selected entry from it.
     */
    private Vector presets;
    /**
     * toggleMute sets its meteringStopped flag and clearState clears its indicators.
     */
    public LevelMeterPanel stateHolder;
    /**
     * Set by readFrom and setPresetName; writeTo saves presetNameField's text instead.
     */
    public String presetName;
    /**
     * Live levels: dry starts at 0, wet at 0, output at 1 and gain at 1. Each has one setter, and
     * writeTo saves them as dry, wet, gain, output.
     */
    public float dryLevel;
    public float wetLevel;
    public float outputLevel;
    public float gainLevel;
    /**
     * Flags saved by writeTo. Mute, solo and phase each have a toggle; bypassed is only stored and
     * saved.
     */
    public boolean muteEnabled;
    public boolean soloEnabled;
    public boolean bypassed;
    public boolean phaseInverted;
    /**
     * Snapshots of the four levels taken after each complete readFrom. They are transient, so Java
     * serialization skips them, and writeTo does not write them either.
     */
    public transient float savedDryLevel;
    public transient float savedWetLevel;
    public transient float savedOutputLevel;
    public transient float savedGainLevel;
}
