package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loop view's sample browser (L6) and its menu's recent loops (L1), the parts of the view that
 * build without the engine.
 */
public class LoopBrowserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void waitFor(FileSystemModel model) throws Exception {
        for (int i = 0; i < 500 && model.isLoading(); i++)
            Thread.sleep(10);
        assertFalse(model.isLoading());
        // The tree hears of the new contents on the event thread; let that happen first.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void browserReadsTheSampleFolderInTheBackgroundFoldersFirst() throws Exception {
        File root = folder.getRoot();
        File drums = folder.newFolder("drums");
        new File(drums, "kick.wav").createNewFile();
        folder.newFile("b.wav");
        folder.newFile("A.wav");
        FileSystemModel model = new FileSystemModel(root.getPath());
        FileTree tree = new FileTree(model);

        model.load(model.getRoot());
        waitFor(model);
        assertNull(model.getLoadingPath());

        // Folders come first, then files by name whatever their case.
        assertEquals(3, model.getChildCount(root));
        assertEquals(drums, model.getChild(root, 0));
        assertEquals("A.wav", ((File) model.getChild(root, 1)).getName());
        assertEquals(1, model.getChildCount(drums));
        assertTrue(model.isLeaf(model.getChild(drums, 0)));

        // Selecting a row in the tree gives the file the view loads on a double click.
        File kick = (File) model.getChild(drums, 0);
        tree.getTree().setSelectionPath(new TreePath(new Object[] { root, drums, kick }));
        assertEquals(kick, tree.getSelectedFile());
        tree.getTree().clearSelection();
        assertNull(tree.getSelectedFile());
    }

    @Test
    public void reloadShowsFilesAddedSinceTheLastLoad() throws Exception {
        File root = folder.getRoot();
        FileSystemModel model = new FileSystemModel(root.getPath());
        assertEquals(0, model.getChildCount(root));
        folder.newFile("new.wav");
        // The first listing is kept until the folder is loaded again (the browser's refresh).
        assertEquals(0, model.getChildCount(root));
        model.load(model.getRoot());
        waitFor(model);
        assertEquals(1, model.getChildCount(root));
    }

    @Test
    public void recentLoopsAreRebuiltFromTheSettings() {
        LoopMenu menu = new LoopMenu();
        // MainFrame fills six plug-in menus, each holding a disabled placeholder at first.
        assertEquals(6, menu.pluginMenus.length);
        assertEquals(6, menu.pluginItems.length);
        assertTrue(menu.pluginEnabled[5]);
        assertSame(menu.pluginItems[0], menu.pluginMenus[0].getItem(0));

        Vector savedNames = SessionSettings.recentPluginNames;
        Vector savedPaths = SessionSettings.recentPluginPaths;
        try {
            SessionSettings.recentPluginNames = new Vector();
            SessionSettings.recentPluginPaths = new Vector();
            SessionSettings.recentPluginNames.add("one");
            SessionSettings.recentPluginPaths.add("/loops/one");
            SessionSettings.recentPluginNames.add("two");
            SessionSettings.recentPluginPaths.add("/loops/two");
            ActionListener listener = e -> { };
            menu.addMenuItem(listener);
            menu.addMenuItem(listener);
            // Rebuilding replaces the items instead of adding to them.
            assertEquals(-1, menu.indexOfRecentItem(menu.openItem));
            javax.swing.JMenu recent = (javax.swing.JMenu) menu.getMenu(0).getItem(2);
            assertEquals(2, recent.getItemCount());
            assertEquals(1, menu.indexOfRecentItem(recent.getItem(1)));
            assertEquals("/loops/two", recent.getItem(1).getToolTipText());
        }
        finally {
            SessionSettings.recentPluginNames = savedNames;
            SessionSettings.recentPluginPaths = savedPaths;
        }
    }
}
