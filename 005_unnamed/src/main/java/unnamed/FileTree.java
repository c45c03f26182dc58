package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The sample browser's tree of files, with a table model over its visible rows (column 0 the
 * file, column 1 its state). A change fired on a row repaints it. selectedFile follows the tree's
 * selection.
 */
public final class FileTree extends JPanel {

    private JTree tree;
    private AbstractTableModel model;
    public File selectedFile;

    public FileTree(FileSystemModel fileSystemModel) {
        super(new BorderLayout());
        tree = new JTree(fileSystemModel);
        tree.setRootVisible(true);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                    boolean leaf, int row, boolean focus) {
                Object name = value instanceof File && ((File)value).getName().length() > 0 ? ((File)value).getName() : value;
                return super.getTreeCellRendererComponent(t, name, sel, expanded, leaf, row, focus);
            }
        });
        tree.addTreeSelectionListener(e -> {
            TreePath path = tree.getSelectionPath();
            selectedFile = path == null ? null : (File)path.getLastPathComponent();
        });
        model = new AbstractTableModel() {
            public int getRowCount() { return tree.getRowCount(); }
            public int getColumnCount() { return 2; }
            public Object getValueAt(int row, int column) {
                TreePath path = tree.getPathForRow(row);
                return path == null ? null : column == 0 ? path.getLastPathComponent()
                    : Boolean.valueOf(path.equals(fileSystemModel.getLoadingPath()));
            }
        };
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                for (int r = Math.max(e.getFirstRow(), 0); r <= e.getLastRow() && r < tree.getRowCount(); r++) {
                    java.awt.Rectangle bounds = tree.getRowBounds(r);
                    if (bounds != null)
                        tree.repaint(bounds);
                }
            }
        });
        add(tree, BorderLayout.CENTER);
    }

    public final JTree getTree() {
        return tree;
    }

    public final AbstractTableModel getModel() {
        return model;
    }

    public final File getSelectedFile() {
        return selectedFile;
    }

    /** Clicks land on the tree, so listeners are registered there. */
    @Override
    public final synchronized void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        if (tree != null)
            tree.addMouseListener(listener);
    }
}
