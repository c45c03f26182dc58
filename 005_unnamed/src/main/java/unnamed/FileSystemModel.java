package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of the folders and files under a root folder. load(node) reads that node's folders again on
 * a background thread; while it runs isLoading is true and getLoadingPath names the folder being
 * read. The tree is told of the new contents when the thread ends.
 */
public final class FileSystemModel implements TreeModel {

    private File root;
    private HashMap<File, File[]> children;
    private Vector<TreeModelListener> listeners;
    private volatile boolean loading;
    private volatile TreePath loadingPath;

    public FileSystemModel(String root) {
        this.root = new File(root);
        children = new HashMap<File, File[]>();
        listeners = new Vector<TreeModelListener>();
    }

    public final boolean isLoading() {
        return loading;
    }

    public final TreePath getLoadingPath() {
        return loadingPath;
    }

    /**
     * Reads the folder node and every folder below it on a new thread. A call while a load runs is
     * ignored.
     */
    public final void load(final Object node) {
        if (loading)
            return;
        loading = true;
        final TreePath path = pathTo((File)node);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                HashMap<File, File[]> read = new HashMap<File, File[]>();
                readFolder(path, read);
                synchronized (FileSystemModel.this) {
                    children.putAll(read);
                }
                loadingPath = null;
                loading = false;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        TreeModelEvent e = new TreeModelEvent(FileSystemModel.this, path);
                        for (int i = 0; i < listeners.size(); i++)
                            listeners.get(i).treeStructureChanged(e);
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void readFolder(TreePath path, HashMap<File, File[]> read) {
        File folder = (File)path.getLastPathComponent();
        loadingPath = path;
        File[] files = list(folder);
        read.put(folder, files);
        for (int i = 0; i < files.length; i++)
            if (files[i].isDirectory())
                readFolder(path.pathByAddingChild(files[i]), read);
    }

    /** Folders first, then files, each by name; an unreadable folder gives no entries. */
    private static File[] list(File folder) {
        File[] files = folder.listFiles();
        if (files == null)
            return new File[0];
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
            : a.getName().compareToIgnoreCase(b.getName()));
        return files;
    }

    private TreePath pathTo(File file) {
        if (file.equals(root) || file.getParentFile() == null)
            return new TreePath(file);
        return pathTo(file.getParentFile()).pathByAddingChild(file);
    }

    private synchronized File[] childrenOf(Object parent) {
        File folder = (File)parent;
        File[] files = children.get(folder);
        if (files == null) {
            files = list(folder);
            children.put(folder, files);
        }
        return files;
    }

    @Override
    public final Object getRoot() {
        return root;
    }

    @Override
    public final Object getChild(Object parent, int index) {
        return childrenOf(parent)[index];
    }

    @Override
    public final int getChildCount(Object parent) {
        return ((File)parent).isDirectory() ? childrenOf(parent).length : 0;
    }

    @Override
    public final boolean isLeaf(Object node) {
        return !((File)node).isDirectory();
    }

    @Override
    public final void valueForPathChanged(TreePath path, Object newValue) {}

    @Override
    public final int getIndexOfChild(Object parent, Object child) {
        return Arrays.asList(childrenOf(parent)).indexOf(child);
    }

    @Override
    public final void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    @Override
    public final void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }
}
