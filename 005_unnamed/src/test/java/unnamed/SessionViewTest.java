package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JSlider;

import org.junit.Assume;
import org.junit.Test;

/**
 * The multitrack view's menu, grid ruler and level dialogs, driven the way EditorFrame drives
 * them.
 */
public class SessionViewTest {

    @Test
    public void muteAndArmMenuStatesComeBackOnUndo() {
        // EditorFrame.toggleMute/toggleArmed put the menu item into the undo entry before the toggle.
        MainMenu menu = new MainMenu();
        UndoManager undo = new UndoManager();
        menu.muteItem.setState(false);
        menu.armItem.setState(true);
        assertTrue(undo.pushEntry(new Object[] { menu.muteItem, menu.armItem }, "mute", (byte) 0, 0));
        menu.muteItem.setState(true);
        menu.armItem.setState(false);

        assertTrue(undo.undo((byte) 0, 0));
        assertFalse(menu.muteItem.getState());
        assertTrue(menu.armItem.getState());
    }

    @Test
    public void gridSettingsChangeSetsTheSnapGridAndIsUndone() {
        // EditorFrame's grid item: the ruler goes into the undo entry, then the dialog's settings
        // are copied in.
        LoopRuler ruler = new LoopRuler((byte) 0);
        UndoManager undo = new UndoManager();
        TimingSettings before = new TimingSettings();
        // Default grid: 750000 us per quarter at a sixteenth grid gives 0.1875 s steps.
        assertEquals(0.1875, ruler.loopInterval, 1e-9);

        TimingSettings chosen = new TimingSettings();
        chosen.period = 8;
        assertTrue(undo.pushEntry(new Object[] { ruler }, "grid", (byte) 0, 0));
        ruler.settings.copyFrom(chosen);
        ruler.updateGrid();
        assertEquals(0.375, ruler.loopInterval, 1e-9);
        assertTrue(ruler.loopPosition > 0.0);

        assertTrue(undo.undo((byte) 0, 0));
        assertTrue(ruler.settings.isSameAs(before));
        assertEquals(0.1875, ruler.loopInterval, 1e-9);
    }

    @Test
    public void transportItemsFollowPlaybackAndSelection() {
        MainMenu menu = new MainMenu();
        assertTrue(menu.playItem.isEnabled());
        assertFalse(menu.stopItem.isEnabled());
        assertFalse(menu.playSelectionItem.isEnabled());

        menu.setPlaying(false, false);
        assertFalse(menu.playItem.isEnabled());
        assertFalse(menu.recordItem.isEnabled());
        assertTrue(menu.stopItem.isEnabled());
        assertTrue(menu.pauseItem.isEnabled());

        menu.setRecording();
        assertFalse(menu.pauseItem.isEnabled());
        assertTrue(menu.stopItem.isEnabled());

        menu.setStopped();
        assertTrue(menu.playItem.isEnabled());
        assertFalse(menu.stopItem.isEnabled());

        menu.setSelectionActive(true);
        assertTrue(menu.playSelectionItem.isEnabled());
        assertTrue(menu.mergeWavesItem.isEnabled());
    }

    @Test
    public void recentSessionsAreRebuiltForTheFrame() {
        Vector saved = SessionSettings.recentScoreNames;
        try {
            SessionSettings.recentScoreNames = new Vector();
            SessionSettings.recentScoreNames.add("a.session");
            SessionSettings.recentScoreNames.add("b.session");
            MainMenu menu = new MainMenu();
            final Object[] seen = new Object[1];
            ActionListener frame = new ActionListener() {
                public void actionPerformed(ActionEvent e) { seen[0] = e.getSource(); }
            };
            menu.addFrameListener(frame);
            assertEquals("b.session", menu.getRecentItem(1).getText());
            assertNull(menu.getRecentItem(2));
            menu.getRecentItem(0).doClick();
            assertSame(menu.getRecentItem(0), seen[0]);

            SessionSettings.recentScoreNames.remove(0);
            menu.addFrameListener(frame);
            assertEquals("b.session", menu.getRecentItem(0).getText());
            assertNull(menu.getRecentItem(1));
        } finally {
            SessionSettings.recentScoreNames = saved;
        }
    }

    @Test
    public void levelDialogAppliesLiveAndCancelPutsTheStartValueBack() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        LevelPanel first = new LevelPanel();
        LevelPanel second = new LevelPanel();
        VolumeDialog dialog = new VolumeDialog(new GainAdjustable[] { first, second });
        dialog.setInitialValue(-3.0f);
        JSlider slider = (JSlider) find(dialog.getContentPane(), JSlider.class, null);
        slider.setValue(10);
        assertEquals(10.0f, first.value, 0.0f);
        assertEquals(10.0f, second.value, 0.0f);

        ((JButton) find(dialog.getContentPane(), JButton.class, Messages.lookupPath("Cancel"))).doClick();
        assertEquals(-3.0f, dialog.getValue(), 0.0f);
        assertEquals(-3.0f, first.value, 0.0f);
        assertEquals(-3.0f, second.value, 0.0f);
    }

    private static Component find(Container container, Class type, String text) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText())))
                return c;
            if (c instanceof Container) {
                Component inner = find((Container) c, type, text);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }
}
