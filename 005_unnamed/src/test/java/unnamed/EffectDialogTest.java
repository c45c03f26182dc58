package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.EffectPanelInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * EffectDialog and its ControlPanel as the multitrack view opens them from a plug-in menu
 * (EditorFrame.createEffect): bypass, name, the effect's own panel, side chain, presets.
 */
public class EffectDialogTest {

    private final Object[] saved = { AppContext.trackList, AppContext.processor, AppContext.counterPanel,
            MidiProject.history, MidiProject.projects, AppContext.openDialogs, AppContext.state, MidiProject.statusText };
    private File presets;
    private final Vector messages = new Vector();
    private volatile JFileChooser chooser;
    private volatile File chosen;
    private volatile boolean watching;

    @Before
    public void display() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File install = File.createTempFile("install", "");
        install.delete();
        MidiProject.statusText = install.getPath() + File.separator;
        // the preset folder, which the build makes under the token of its name
        presets = new File(MidiProject.statusText + new StringDecoder(new long[] { -5761863721607208226L, -6130468675503572725L }).toString());
        assertTrue(presets.mkdirs());
    }

    @After
    public void restoreGlobals() {
        AppContext.trackList = (UndoManager) saved[0];
        AppContext.processor = (PathListener) saved[1];
        AppContext.counterPanel = (CounterPanel) saved[2];
        MidiProject.history = (Vector) saved[3];
        MidiProject.projects = (Vector) saved[4];
        AppContext.openDialogs = (Vector) saved[5];
        AppContext.state = (Byte) saved[6];
        MidiProject.statusText = (String) saved[7];
        watching = false;
        for (Window w : Window.getWindows())
            w.dispose();
        for (File f : presets == null ? new File[0] : presets.listFiles())
            f.delete();
        if (presets != null && presets.delete())
            presets.getParentFile().delete();
    }

    /** The multitrack view with the globals MainFrame sets, in a shown window (as in SessionViewTest). */
    private EditorFrame view() throws Exception {
        AppContext.trackList = new UndoManager();
        AppContext.state = 0;
        AppContext.processor = new PathListener() { public void setSavedState(boolean state) {} };
        AppContext.counterPanel = new CounterPanel();
        MidiProject.history = new Vector();
        MidiProject.projects = new Vector();
        AppContext.openDialogs = new Vector();
        Messages.scanCatalog();
        Messages.findMatchingFile("en");
        for (String key : new String[] { "h8fd3839e", "h9f5e28c", "he577bb47" })
            System.setProperty(key, File.separator);
        EditorFrame view = new EditorFrame();
        view.reset();
        AppContext.trackList.addMenuItem(view.toolbar.revertItem);
        JFrame window = new JFrame();
        window.setJMenuBar(view.toolbar);
        window.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, view.tracks, view.timeline));
        window.setSize(1000, 600);
        window.setVisible(true);
        watch();
        return view;
    }

    /** An effect class with its panel in the first plug-in menu, as MainFrame adds the pack's. */
    private static JMenuItem plugIn(EditorFrame view, Class effect, Class panel) throws Exception {
        JMenuItem item = new JMenuItem(effect.getSimpleName());
        MidiProject.history.add(new EffectDescriptor(effect.getConstructors()[0], panel.getConstructors()[0],
                effect.getSimpleName(), EffectDescriptor.effectNames[0], item, null, null));
        view.toolbar.pluginMenus[0].add(item);
        item.addActionListener(view);
        return item;
    }

    private static JMenuItem distortion(EditorFrame view) throws Exception {
        // the effects folder beside the class folder, where the build puts the pack for MainFrame
        File install = new File(EffectDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        File jar = new File(install, "h7a8ca85/oreffectpack-1.0.h5d8c7280");
        Assume.assumeTrue(jar.isFile());
        ClassLoader loader = new java.net.URLClassLoader(new java.net.URL[] { jar.toURI().toURL() });
        return plugIn(view, loader.loadClass("com.evdelor.oreffectpack.Distortion"),
                loader.loadClass("com.evdelor.oreffectpack.DistortionPanel"));
    }

    /** Adds the effect from its menu item on the given track and returns the dialog that opens. */
    private static EffectDialog add(EditorFrame view, JMenuItem item, int track) throws Exception {
        view.tracks.getStrip(track).presetNameField.requestFocusInWindow();
        idle();
        view.setIndex(track);
        item.doClick();
        idle();
        EffectDialog dialog = (EffectDialog) AppContext.openDialogs.lastElement();
        assertTrue(dialog.isShowing());
        assertSame(dialog.effect, view.session.getTrack(track).effects.lastElement());
        return dialog;
    }

    @Test(timeout = 60000)
    public void bypassNameAndEffectSettingsAreEditedAndUndone() throws Exception {
        EditorFrame view = view();
        EffectDialog dialog = add(view, distortion(view), 3);
        EffectSlot slot = dialog.effect;

        dialog.controls.muteBox.doClick();
        assertTrue(slot.isMuted());
        dialog.controls.nameField.setText("crunch");
        dialog.controls.nameField.postActionEvent();
        assertEquals("crunch", slot.getName());
        ((JSpinner) find(dialog.effectPanel, JSpinner.class)).setValue(-30.0); // threshold
        assertEquals(-30.0f, threshold(slot.getEffect()), 0.0f);

        view.toolbar.revertItem.doClick();
        assertEquals(-15.0f, threshold(slot.getEffect()), 0.0f);
        view.toolbar.revertItem.doClick();
        assertEquals("Distortion", slot.getName());
        view.toolbar.revertItem.doClick();
        assertFalse(slot.isMuted());
        assertFalse(dialog.controls.muteBox.isSelected());

        // Closed, the dialog lets go of the effect; editing opens a new one with the slot's values.
        dialog.controls.muteBox.doClick();
        dialog.controls.closeButton.doClick();
        idle();
        assertFalse(dialog.isDisplayable());
        view.toolbar.editEffectItem.doClick();
        idle();
        EffectDialog again = (EffectDialog) AppContext.openDialogs.lastElement();
        assertNotSame(dialog, again);
        assertSame(slot, again.effect);
        assertTrue(again.controls.muteBox.isSelected());
        assertTrue(messages.toString(), messages.isEmpty());
    }

    @Test(timeout = 60000)
    public void sideChainSourceIsChosenAndUndone() throws Exception {
        EditorFrame view = view();
        EffectDialog dialog = add(view, plugIn(view, SideChained.class, SideChainedPanel.class), 2);
        EffectSlot slot = dialog.effect;
        assertEquals(Layout.trackCount, dialog.controls.selectorCombo.getItemCount());

        dialog.controls.selectorCombo.setSelectedIndex(5);
        assertEquals(5, slot.getSelectedIndex());
        dialog.controls.closeButton.doClick();
        idle();
        view.toolbar.editEffectItem.doClick();
        EffectDialog again = (EffectDialog) AppContext.openDialogs.lastElement();
        assertNotSame(dialog, again);
        assertEquals(5, again.controls.selectorCombo.getSelectedIndex()); // and no undo step for it
        view.toolbar.revertItem.doClick();
        assertEquals(0, slot.getSelectedIndex());
        assertTrue(messages.toString(), messages.isEmpty());
    }

    /**
     * Save writes the effect's settings into the preset folder and lists the preset. Reading it
     * back (the list choice, loadState) stops at the preset extension: save, load and delete build
     * it from three different literals (two hidden), so the saved file is not the one loaded.
     */
    @Test(timeout = 60000)
    public void presetIsSavedIntoThePresetFolder() throws Exception {
        EditorFrame view = view();
        EffectDialog dialog = add(view, distortion(view), 0);
        assertFalse(dialog.controls.presetCombo.isEnabled()); // no preset yet
        ((JSpinner) find(dialog.effectPanel, JSpinner.class)).setValue(-30.0);

        chosen = new File(presets, "crunch");
        dialog.controls.saveButton.doClick();
        assertEquals(presets.getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
        File[] files = presets.listFiles();
        assertEquals(1, files.length);
        String extension = dialog.effect.getEffect().getClass().getCanonicalName().toLowerCase();
        assertTrue(files[0].getName(), files[0].getName().startsWith("crunch") && files[0].getName().endsWith(extension));
        assertEquals("crunch", dialog.controls.presetCombo.getSelectedItem());
        assertTrue(dialog.controls.presetCombo.isEnabled());

        // The file holds the settings: a new effect that reads it has the saved threshold.
        EffectInterface copy = (EffectInterface) dialog.effect.getEffect().getClass().newInstance();
        try (StringObjectInputStream in = new StringObjectInputStream(new FileInputStream(files[0]))) {
            assertTrue(copy.readObject(in));
        }
        assertEquals(-30.0f, threshold(copy), 0.0f);
    }

    /** A preset in the folder is listed; delete asks, removes the file and empties the list. */
    @Test(timeout = 60000)
    public void listedPresetIsDeleted() throws Exception {
        EditorFrame view = view();
        JMenuItem item = distortion(view);
        Class type = ((EffectDescriptor) MidiProject.history.get(0)).effectConstructor.getDeclaringClass();
        File preset = new File(presets, "soft." + type.getCanonicalName().toLowerCase());
        try (SerialStringWriter out = new SerialStringWriter(new FileOutputStream(preset))) {
            ((EffectInterface) type.newInstance()).writeObject(out);
        }
        EffectDialog dialog = add(view, item, 0);
        assertEquals("soft", dialog.controls.presetCombo.getSelectedItem());
        messages.clear(); // opening reads the preset: see presetIsSavedIntoThePresetFolder

        dialog.controls.deleteButton.doClick();
        assertEquals(1, messages.size()); // the question, answered with its first option
        assertFalse(preset.exists());
        assertFalse(dialog.controls.presetCombo.isEnabled());
        assertEquals(1, dialog.controls.presetCombo.getItemCount());
    }

    // ------ helpers ------

    private static float threshold(Object effect) throws Exception {
        return ((Number) field(effect, "threshold")).floatValue();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void idle() throws Exception {
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }

    /** Answers the save chooser and message boxes (first button) that the effect dialog opens. */
    private void watch() {
        watching = true;
        Thread thread = new Thread() {
            public void run() {
                try {
                    while (watching) {
                        SwingUtilities.invokeAndWait(new Runnable() { public void run() { answer(); } });
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    messages.add(e.toString());
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void answer() {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing() || w instanceof EffectDialog)
                continue;
            JFileChooser files = (JFileChooser) find(w, JFileChooser.class);
            JOptionPane pane = (JOptionPane) find(w, JOptionPane.class);
            if (files != null && chosen != null) {
                chooser = files;
                files.setSelectedFile(chosen);
                files.approveSelection();
            } else if (pane != null) {
                messages.add(String.valueOf(pane.getMessage()));
                ((JButton) find(pane, JButton.class)).doClick();
            } else {
                messages.add(w.getClass().getName());
                w.dispose();
            }
        }
    }

    private static Component find(Container container, Class type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                return c;
            if (c instanceof Container && find((Container) c, type) != null)
                return find((Container) c, type);
        }
        return null;
    }

    /** A plug-in that takes a side-chain source (none of the effect pack's does). */
    public static class SideChained extends Undo implements EffectInterface {
        public SideChained() {}
        public void apply(int[] in, int[] out, int second, float inVolume, double percent, float mix,
                float outVolume, Envelope percentEnvelope, Envelope mixEnvelope, double length, double endStart) {}
        public boolean allowsDryWetMix() { return true; }
        public boolean allowsSideChaining() { return true; }
        public void startPlay() {}
        public void stopPlay() {}
        public boolean hasData() { return false; }
        public boolean readObject(ReadInterface r) { return true; }
        public boolean writeObject(WriteInterface w) { return true; }
        public void setEqual(EffectInterface e) {}
        public void setLanguage(String l) {}
    }

    public static class SideChainedPanel extends JPanel implements EffectPanelInterface {
        public SideChainedPanel(SideChained effect, AudioFormat format) {}
        public void updateData() {}
    }
}
