package unnamed;

/**
 * Runs on the event thread after construction and starts loading the tree root with its progress
 * timer.
 */
final class TreeRootLoader implements Runnable {
    private AudioBrowserPanel panel;

    TreeRootLoader(final AudioBrowserPanel panel) {
        this.panel = panel;
    }

        /*
         * `public final void run()` - Start loading the tree root.
         */

    @Override
    public final void run() {
        final TreeRootLoader loader = this;
        loader.panel.selectAndWatch(loader.panel.fileSystemModel.getRoot());
    }
}
