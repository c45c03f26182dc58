/*
 * Holds one list entry's size field and text, as read and later rewritten.
 */
package unnamed;

public final class ChunkEntry {
  public long size = 0;
  public String name = "";
}
