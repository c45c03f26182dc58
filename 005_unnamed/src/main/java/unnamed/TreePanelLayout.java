package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays out the browser's tree panel: the file tree fills it and grows with the tree's rows, so
 * the scroll pane around the panel can scroll a long tree.
 */
public final class TreePanelLayout implements LayoutManager {

    private AudioBrowserPanel owner;

    public TreePanelLayout(AudioBrowserPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void addLayoutComponent(String name, Component comp) {}

    @Override
    public final void removeLayoutComponent(Component comp) {}

    @Override
    public final Dimension preferredLayoutSize(Container parent) {
        Dimension tree = owner.getFileTree().getTree().getPreferredSize();
        Dimension own = owner.getFileTree().getPreferredSize();
        return new Dimension(Math.max(tree.width, own.width), tree.height);
    }

    @Override
    public final Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    @Override
    public final void layoutContainer(Container parent) {
        Dimension size = preferredLayoutSize(parent);
        owner.getFileTree().setBounds(0, 0, Math.max(size.width, parent.getWidth()),
            Math.max(size.height, parent.getHeight()));
    }
}
