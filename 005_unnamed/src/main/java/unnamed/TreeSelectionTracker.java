/*
 * Drives the file tree's loading indicator in AudioBrowserPanel. As the listener of the repeating
 * timer, it polls the file system model on each tick. While a path loads, it records that path and
 * its row in the panel, advances animationFrame, and fires row change events so that the old and
 * new rows repaint. Once loading ends, it stops the timer and clears the mark. As a tree expansion
 * listener, it re-reads the loading row after expanding or collapsing, since rows shift. Every
 * tick ends with updateStatus.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

final class TreeSelectionTracker implements ActionListener, TreeExpansionListener {
    private AudioBrowserPanel panel;

    TreeSelectionTracker(final AudioBrowserPanel panel) {
        this.panel = panel;
    }

    //  Update the icon to show activity in the file system.
    @Override
    public final void actionPerformed(ActionEvent e) {
        final TreeSelectionTracker tracker = this;

        //  Loading finished: stop the timer and clear the marked row.
        if (!tracker.panel.fileSystemModel.isLoading()) {
            // The last marked row gets one more change event so that it repaints without the mark.
            tracker.panel.refreshTimer.stop();
            if (tracker.panel.selectedRow != -1)
                tracker.fireRowChanged(tracker.panel.selectedRow);
            tracker.panel.selectedRow = -1;
            tracker.panel.selectedPath = null;
        }
        else {
            TreePath path;
            // Loading without a known path also clears the mark.
            if ((path = tracker.panel.fileSystemModel.getLoadingPath()) == null) {
                if (tracker.panel.selectedRow != -1)
                    tracker.fireRowChanged(tracker.panel.selectedRow);
                tracker.panel.selectedRow = -1;
                tracker.panel.selectedPath = null;
            }
            else {
                // JTree returns -1 when the path is not currently shown, for example when it lies
                // under a collapsed node; fireRowChanged then skips that row.
                int newRow = tracker.panel.fileTree.getTree().getRowForPath(path);
                if (path.equals(tracker.panel.selectedPath)) {
                    // The frame cycles 0 to 7; for example, 7 wraps to 0.
                    tracker.panel.animationFrame = (tracker.panel.animationFrame + 1) % 8;
                    // If the same path moved to another row, for example after an expansion above
                    // it, the old row is repainted as well.
                    if (newRow != tracker.panel.selectedRow) {
                        int oldRow = tracker.panel.selectedRow;
                        tracker.panel.selectedRow = newRow;
                        tracker.fireRowChanged(oldRow);
                    }
                    tracker.fireRowChanged(tracker.panel.selectedRow);
                }
                else {
                    int oldRow = tracker.panel.selectedRow;
                    tracker.panel.animationFrame = 0;
                    tracker.panel.selectedRow = newRow;
                    tracker.panel.selectedPath = path;
                    if (oldRow != tracker.panel.selectedRow)
                        tracker.fireRowChanged(oldRow);
                    tracker.fireRowChanged(tracker.panel.selectedRow);
                }
            }
        }
        tracker.panel.updateStatus();
    }

    /**
     * A row of -1 is ignored. The tree's model must be an AbstractTableModel; the event covers
     * only row r in column 1.
     */
    private void fireRowChanged(int r) {
        final TreeSelectionTracker tracker = this;
        if (r != -1) {
            AbstractTableModel stateChange = (AbstractTableModel) tracker.panel.fileTree.getModel();
            stateChange.fireTableChanged(new TableModelEvent(stateChange, r, r, 1));
        }
    }

    @Override
    public final void treeExpanded(TreeExpansionEvent e) {
        final TreeSelectionTracker tracker = this;
        tracker.updateSelection();
    }

    @Override
    public final void treeCollapsed(TreeExpansionEvent e) {
        final TreeSelectionTracker tracker = this;
        tracker.updateSelection();
    }

    private void updateSelection() {
        final TreeSelectionTracker tracker = this;
        // When no path is loading, selectedPath becomes null but selectedRow keeps its previous
        // value until the next timer tick clears it.
        tracker.panel.selectedPath = tracker.panel.fileSystemModel.getLoadingPath();
        if (tracker.panel.selectedPath != null)
            tracker.panel.selectedRow = tracker.panel.fileTree.getTree().getRowForPath(tracker.panel.selectedPath);
    }
}
