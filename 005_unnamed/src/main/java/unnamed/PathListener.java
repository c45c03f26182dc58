package unnamed;

/**
 * Told when the project's saved state changes (MainFrame: the saved flag and the title).
 */
public interface PathListener {
    public void setSavedState(boolean state);
}
