package unnamed;

/**
 * A SoundFont generator: its type (operator) and its amount.
 */
public final class Generator
{
	int type;
	int value;
}
