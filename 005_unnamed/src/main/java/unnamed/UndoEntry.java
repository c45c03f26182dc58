package unnamed;

/// ** Entry for undo list **/
public final class UndoEntry
{
    /// ** effect(s) that define this entry of undo list **/
    public Object[] effects = null;

    /// ** starting offset into stream where this undo entry **/
    public long startPosition = 0;

    /// ** ending offset into stream where this undo entry **/
    public long endPosition = 0;

    /// ** index for streams array indicating the stream that **/
    /// ** buffers the storage of this undo operation **/
    public byte streamIndex = 0;

    /// ** label used for menu item for this undo **/
    public String label = "";

    /// ** tag use to mark entry to record being adjusted **/
    public byte tag = 0;

    /// ** level of undo **/
    public int level = 0;

    private UndoManager mom = null;

    /**
     * startPosition is the stream position before writing. endPosition stays 0 until pushEntry
     * sets it after the effects are written.
     */
    public UndoEntry(final UndoManager mom, final Object[] effects,
        final long position, final byte streamIndex, final String label,
        final byte tag, final int level)
    {
        this.mom = mom;
        this.effects = effects;
        startPosition = position;
        this.streamIndex = streamIndex;
        this.label = label;
        // An entry of level 0 matches an undo request of any level with the same tag.
        this.tag = tag;
        this.level = level;
    }
}
