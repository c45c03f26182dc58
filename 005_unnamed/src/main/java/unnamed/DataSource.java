/*
 * Declares a count, a settable index and an Object lookup keyed by an int.
 */
package unnamed;

public interface DataSource {
    public int count();

    public void setIndex(int index);

    public Object getValue(int description);
}
