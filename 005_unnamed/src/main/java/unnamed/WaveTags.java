package unnamed;

/**
 * Metadata tags of a wave (MidiProject.getPreferences(), TrackInfoDialog, the clip properties):
 * one text value per row of keys, written by WaveFile.writeMetadata as an INFO list. keys[i][0] is
 * the RIFF INFO id of the tag, keys[i][1] what it holds.
 */
public final class WaveTags {

	public static String[][] keys = {
		{"INAM", "Title"},
		{"IART", "Artist"},
		{"IPRD", "Album"},
		{"IGNR", "Genre"},
		{"ICRD", "Date"},
		{"ICMT", "Comment"},
		{"ICOP", "Copyright"},
	};

	/** Index-parallel with keys; empty until set. */
	private String[] values;

	public WaveTags() {
		values = new String[keys.length];
		java.util.Arrays.fill(values, "");
	}

	/** The value of a tag id of keys; null for any other id. */
	public final String getValue(String key) {
		for (int i = 0; i < keys.length; i++)
			if (keys[i][0].equals(key))
				return values[i];
		return null;
	}

	/** Ignored for an id that is not in keys. */
	public final void setValue(String key, String value) {
		for (int i = 0; i < keys.length; i++)
			if (keys[i][0].equals(key))
				values[i] = value;
	}
}
