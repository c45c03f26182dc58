package unnamed;

import com.evdelor.oreffect.EffectInterface;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/// ** Manager for circular undo list **/
public final class UndoManager
{
    /// ** list of undo entries that can be undone **/
    public transient Vector entries = null;

    /// ** streams for serializing effects **/
    private transient ChunkedByteStream[] streams = null;

    /// ** index of stream to use **/
    private transient byte currentIndex = 0;

    /// ** flag to indicate list has wraped around **/
    private transient boolean wrapped = false;

    /// ** list of menu items to update (Undo, Redo)**/
    private transient Vector menuItems = null;

    /// ** unused flag **/
    private transient boolean reserved = false;

    /// ** create searchable undo list **/
    public UndoManager()
    {
        // Entries hold UndoEntry objects, oldest first. The newest always sits on
        // streams[currentIndex], and each append continues from its endPosition.
        entries = new Vector(0);

        // create n streams for n levels of undo
        streams = new ChunkedByteStream[2];
        // removeEntries flips currentIndex directly between 0 and 1, so exactly two streams are
        // assumed.
        streams[0] = new ChunkedByteStream();
        streams[1] = new ChunkedByteStream();

        menuItems = new Vector(0);
    }

    /// ** remove all entries for this record **/
    public final void removeEntries(final byte tag)
    {
        // Walks from newest to oldest so that removals do not shift indexes still to be visited.
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            if (((UndoEntry)entries.get(i)).tag == tag)
            {
                // If the newest entry goes and it lives on the current stream, rewind to its
                // start. Chunks are kept, since the next push seeks and trims for itself.
                if ((i == entries.size() - 1)
                    && (((UndoEntry)entries.get(i)).streamIndex == currentIndex))
                {
                    streams[currentIndex].seek(
                        ((UndoEntry)entries.get(i)).startPosition, false);
                }

                entries.remove(i);

                // ensure get/set on current index
                if ((entries.size() > 0)
                    && (((UndoEntry)entries.get(entries.size() - 1)).streamIndex
                    != currentIndex))
                {
                    if (currentIndex == 0)
                        currentIndex++;
                    else
                        currentIndex--;
                }
            }
        }
    }

    public final void addMenuItem(final JMenuItem item)
    {
        menuItems.add(item);
    }

    /// ** push a new entry on the undo list **/
    public final boolean pushEntry(final Object[] effects, final String label,
        final byte tag, final int level)
    {
        // At 30 entries, switch to the other stream and restart it at zero. Example: pushes 1 to
        // 30 fill stream 0. Push 31 goes to stream 1 and nothing is dropped. Push 32 returns to
        // stream 0, drops its 30 entries and leaves 2.
        if (entries.size() >= 30)
        {
            currentIndex++;
            if (currentIndex >= streams.length)
                currentIndex = 0;

            // trim the entries that were written to the reused stream
            if (wrapped)
            {
                // Entries pointing at the stream about to be overwritten are dropped first. Before
                // the first wrap, the other stream holds no entries, so nothing needs dropping.
                for (int k = entries.size() - 1; k >= 0; k--)
                {
                    if (((UndoEntry)entries.get(k)).streamIndex
                        == currentIndex)
                    {
                        entries.remove(k);
                    }
                }
            }

            // we've wrapped around to be a circular list; overwrite old entries
            streams[currentIndex].seek(0, true);

            wrapped = true;
        }

        else
        {
            // add operation onto the end of the circular list
            if (entries.size() > 0)
            {
                // Append right after the newest entry. Trimming discards chunks beyond the one
                // holding that position.
                streams[currentIndex].seek(
                    ((UndoEntry)entries.get(
                        entries.size() - 1)).endPosition, true);
            }

            else
            {
                streams[currentIndex].seek(0, true);
            }
        }

        // create empty undo entry
        final UndoEntry entry = new UndoEntry(this, effects,
            streams[currentIndex].position(), currentIndex, label, tag, level);

        // push effects onto the relevant stream so that we can reverse/forward
        for (int i = 0; i < effects.length; i++)
        {
            // Effects are written in array order, and undo reads them back in the same order. An
            // effect of neither type writes nothing and is skipped on undo too.
            if (effects[i] instanceof ReleasablePersistable)
            {
                // On failure no entry is added and false is returned. Any bytes written so far
                // belong to no entry.
                if (!((ReleasablePersistable)effects[i]).writeTo(streams[currentIndex]))
                {
                    // what to do on an error??
                    final Frame[] frames2 = Frame.getFrames();
                    Frame frame = null;
                    // The dialog parent is the first open frame, or null when none exists, which
                    // JOptionPane accepts.
                    if (frames2.length > 0)
                        frame = frames2[0];
                    JOptionPane.showMessageDialog(frame,
                        Messages.lookupPath(new EncodedString(new long[]{-9220959448254468507L,
                        -7739753264730347907L, 7101098900376106002L, 290783311462774662L,
                        7817582385206258629L, 3299093893572884153L, -1364147121518117084L}).toString()),
                        Messages.lookupPath(new EncodedString(new long[]{-1150988570980115621L,
                        4459170881307571074L}).toString()),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            else if (effects[i] instanceof EffectInterface)
            {
                if (!((EffectInterface)effects[i]).writeObject(
                    streams[currentIndex]))
                {
                    // what to do on an error???
                    final Frame[] frames2 = Frame.getFrames();
                    Frame frame = null;
                    if (frames2.length > 0)
                        frame = frames2[0];
                    JOptionPane.showMessageDialog(frame,
                        Messages.lookupPath(new EncodedString(new long[]{-9220959448254468507L,
                        -7739753264730347907L, 7101098900376106002L, 290783311462774662L,
                        7817582385206258629L, 3299093893572884153L, -1364147121518117084L}).toString()),
                        Messages.lookupPath(new EncodedString(new long[]{-1150988570980115621L,
                        4459170881307571074L}).toString()),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }

        // The entry covers startPosition up to this offset, and the next append starts here.
        entry.endPosition = streams[currentIndex].position();

        // record when we started and stopped writing onto undo stream
        entries.add(entry);

        // push label onto menu item UNDO (could be multiple menu entries)
        if (entries.size() > 0)
        {
            // Every registered item is enabled and shows the newest entry's label.
            for (int j = 0; j < menuItems.size(); j++)
            {
                ((JMenuItem)menuItems.get(j)).setEnabled(true);
                ((JMenuItem)menuItems.get(j)).setText(
                    ((UndoEntry)entries.get(entries.size() - 1)).label);
            }
        }

        return true;
    }

    /// ** undo the state for the given tag up to the given level **/
    public final boolean undo(final byte tag, final int level)
    {
        // exit if no entries on stack
        if (entries.size() <= 0) return false;

        // get most recent undo entry that matches new parameters for undo
        int entryIndex = entries.size() - 1;
        UndoEntry entry = ((UndoEntry)entries.get(entryIndex));
        boolean found = false;
        // Search from newest to oldest for an entry with this tag whose level is 0 or equals the
        // requested level. A level-0 entry matches any requested level.
        while (!found)
        {
            // found?
            if (entry.tag == tag)
            {
                // if level == 0 we will always find right stop point
                if (entry.level == 0)
                {
                    found = true;
                }
                else if (entry.level == level)
                {
                    found = true;
                }
            }

            if (!found)
            {
                entryIndex--;

                // exit if no more entries
                if (entryIndex >= 0)
                {
                    entry = ((UndoEntry)entries.get(entryIndex));
                }

                else
                {
                    // found is set here only to end the loop. An entryIndex below zero marks that
                    // nothing matched.
                    found = true;
                }
            }
        }

        // exit if no entry found
        if (entryIndex < 0)
        {
            return false;
        }

        // get start position in stream from last entry on list
        final byte streamIndex = entry.streamIndex;
        // Seek without trimming, so data of later entries on this stream stays readable.
        streams[streamIndex].seek(entry.startPosition, false);

        try
        {
            // undo effect
            for (int i = 0; i < entry.effects.length; i++)
            {
                // Read back in the order pushEntry wrote, so each effect consumes exactly its own
                // bytes.
                if (entry.effects[i] instanceof ReleasablePersistable)
                {
                    if (!((ReleasablePersistable)entry.effects[i]).readFrom(
                        streams[streamIndex]))
                    {
                        // what to do on an error???
                        final Frame[] frames2 = Frame.getFrames();
                        Frame frame = null;
                        if (frames2.length > 0)
                            frame = frames2[0];
                        JOptionPane.showMessageDialog(frame,
                            Messages.lookupPath(new EncodedString(new long[]{5750378336584319443L,
                            3503029969616068424L, 5528907142462670263L, -2565296799159030067L,
                            2042379082462374874L, 7014333376165978819L, 5908157799329575724L}).toString()),
                            Messages.lookupPath(new EncodedString(new long[]{4774212654221347779L,
                            -8558065833444348813L}).toString()),
                            JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }

                else if (entry.effects[i] instanceof EffectInterface)
                {
                    if (!((EffectInterface)entry.effects[i]).readObject(
                        streams[streamIndex]))
                    {
                        // what to do on an error???
                        final Frame[] frames2 = Frame.getFrames();
                        Frame frame = null;
                        if (frames2.length > 0)
                            frame = frames2[0];
                        JOptionPane.showMessageDialog(frame,
                            Messages.lookupPath(new EncodedString(new long[]{5750378336584319443L,
                            3503029969616068424L, 5528907142462670263L, -2565296799159030067L,
                            2042379082462374874L, 7014333376165978819L, 5908157799329575724L}).toString()),
                            Messages.lookupPath(new EncodedString(new long[]{4774212654221347779L,
                            -8558065833444348813L}).toString()),
                            JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
        } catch (final ClassCastException e)
        {
            // A ClassCastException from an effect's read is reported and undo returns false. The
            // entry stays in the list.
            System.out.println(new EncodedString(new long[]{-8484975163762540068L, -8420303281136428868L,
                -7220708229113825196L, 3310738273975843464L, -8046358846771326896L}).toString() + e);
            final Frame[] frames2 = Frame.getFrames();
            Frame frame = null;
            if (frames2.length > 0)
                frame = frames2[0];
            JOptionPane.showMessageDialog(frame,
                Messages.lookupPath(new EncodedString(new long[]{5063661451616296292L,
                -2265370441721806285L, -8516994054414118734L, -2034571853299324069L,
                -2872087141489077913L, -6943597819810198269L, -7467765331224140549L}).toString()),
                Messages.lookupPath(new EncodedString(new long[]{4774212654221347779L,
                -8558065833444348813L}).toString()),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // trimming list, no redos
        entries.remove(entryIndex);

        // undo menu item or empty it
        if (entries.size() <= 0)
        {
            // With nothing left to undo, every item gets a fixed text and is disabled.
            for (int i = 0; i < menuItems.size(); i++)
            {
                ((JMenuItem)menuItems.get(i)).setText(
                    new EncodedString(new long[]{9220356887147993071L, -4020820625117858116L}).toString());
                ((JMenuItem)menuItems.get(i)).setEnabled(false);
            }
        }

        else
        {
            // Otherwise each item shows the new newest label, and its enabled state is left
            // unchanged.
            for (int i = 0; i < menuItems.size(); i++)
            {
                ((JMenuItem)menuItems.get(i)).setText(((UndoEntry)entries.get(
                    entries.size() - 1)).label);
            }
        }

        return true;
    }
}
