package unnamed;

/**
 * Told after every edit, so the owner can write its working file at once.
 */
public interface AutoSaveListener {
    public void changed();
}
