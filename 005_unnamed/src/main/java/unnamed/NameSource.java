package unnamed;

/**
 * One fixed text for a licence check.
 */
public interface NameSource {
    public String getTitle();
}
