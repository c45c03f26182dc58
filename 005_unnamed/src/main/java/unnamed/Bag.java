package unnamed;

/**
 * A SoundFont zone (bag): the index of its first generator.
 */
public final class Bag
{
	int genIndex;
	int modIndex;
}
