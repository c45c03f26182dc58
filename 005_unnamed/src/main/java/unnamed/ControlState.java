package unnamed;

/**
 * A SoundFont preset header as the grouped renderer checks it: flags is the library field, 0 in
 * every file that follows the format.
 */
public final class ControlState
{
	String name = "";
	int preset;
	int bank;
	int bagIndex;
	long flags;
}
