package unnamed;

/**
 * A SoundFont instrument as the grouped renderer walks it: bagIndex is its first zone in
 * instrumentBags, and bank, presetNumber and global come from the preset (presetIndex) that uses
 * it; global is set for the percussion bank 128.
 */
public final class SoundFontInstrument
{
	String name = "";
	int bagIndex;
	int presetIndex;
	int bank;
	int presetNumber;
	boolean global;
}
