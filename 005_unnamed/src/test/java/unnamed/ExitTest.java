package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Exit, in a JVM of its own (it shuts the program down): the save offer for an unsaved project, then the settings
 * written to the settings file. The program's System.exit is stopped at the last step.
 */
public class ExitTest {

    private static final class NoExit extends SecurityManager {
        volatile int status = -1;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit");
        }
    }

    @Test
    public void exitOffersToSaveThenKeepsTheSettings() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        NoExit guard = new NoExit();
        try {
            System.setSecurityManager(guard);
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException(e);
        }
        try {
            ProgramStart.main(new String[0]);
            MainFrame frame = null;
            for (int i = 0; i < 300 && (frame = (MainFrame) AppContext.mainFrame) == null; i++)
                Thread.sleep(100);
            final MainFrame main = frame;
            File settings = SessionSettings.settingsFile;
            settings.delete();
            SwingUtilities.invokeAndWait(() -> main.setSavedState(false));

            List<Window> before = new ArrayList<Window>();
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    before.add(w);
            MainMenu menu = ((EditorFrame) field(main, "primaryPanel")).toolbar;
            SwingUtilities.invokeLater(menu.exitItem::doClick);
            Window offer = null;
            for (int i = 0; i < 100 && offer == null; i++) {
                for (Window w : Window.getWindows())
                    if (w != main && w.isShowing() && !before.contains(w))
                        offer = w;
                Thread.sleep(50);
            }
            List<JOptionPane> panes = new ArrayList<JOptionPane>();
            collect(offer, JOptionPane.class, panes);
            assertEquals(2, panes.get(0).getOptions().length);
            // The second answer: leave the project unsaved and go on.
            List<JButton> buttons = new ArrayList<JButton>();
            collect(panes.get(0), JButton.class, buttons);
            SwingUtilities.invokeAndWait(buttons.get(1)::doClick);
            for (int i = 0; i < 100 && guard.status < 0; i++)
                Thread.sleep(50);
            assertEquals(0, guard.status);
            assertTrue(settings.isFile());
        } finally {
            System.setSecurityManager(null);
        }
    }

    private static <T> void collect(java.awt.Container c, Class<T> type, List<T> found) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            else if (child instanceof java.awt.Container)
                collect((java.awt.Container) child, type, found);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
