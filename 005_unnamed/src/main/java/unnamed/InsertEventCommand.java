package unnamed;

import com.evdelor.oreffect.ReadInterface;

/**
 * Undo of removing an effect from a session track: the slot goes back to its index and the strip
 * selects it.
 */
final class InsertEventCommand extends IndexedCommand
{
  private EditorFrame owner;

  public InsertEventCommand(EditorFrame owner, int track, int index, EffectSlot slot)
  {
    super(track, index, slot);
    this.owner = owner;
  }

  public final boolean read(ReadInterface ri)
  {
    if (!super.read(ri))
      return false;
    owner.session.getTrack(row).effects.insertElementAt(slot, column);
    owner.tracks.getStrip(row).setPresets(owner.session.getTrack(row).effects, column);
    return true;
  }
}
