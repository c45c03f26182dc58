/*
 * Shared static state for the panels: colours, twelve note names indexed from A, scale interval
 * and name tables, per-tuning instrument tables and the current selection. FretboardPanel reads
 * the selection and tuning fields on every paint. scaleIntervals and scaleNames stay null until
 * buildScaleTables runs, and it must run again after includeEightNoteScales changes. Note indices
 * are pitch classes 0 to 11 relative to A.
 */
package unnamed;

import java.awt.Color;

public final class MusicTheory
{
	public static final Color noteFillColor = new Color(0, 120, 215), fretboardColor = new Color(211, 135, 80), whiteKeyColor = Color.white, blackKeyColor = Color.black, fretColor = new Color(192, 192, 192), stringColor = Color.black, noteTextColor = Color.white, fretNumberColor = Color.white, nutColor = new Color(128, 128, 128), rootHighlightColor = Color.red, fifthHighlightColor = new Color(140, 0, 0), altFifthHighlightColor = new Color(120, 120, 120);

	/**
	 * Read only by buildScaleTables; when false, rows with eight steps are left out of the active
	 * tables.
	 */
	public static boolean includeEightNoteScales = false;

	public static boolean optionEnabled = true;

	public static float sizeFactor = 1.0f;

	public static String[] noteNames = { "A", "A#/Bb", "B", "C", "C#/Db", "D", "D#/Eb", "E", "F", "F#/Gb", "G", "G#/Ab" };

	// Scale interval patterns (steps in semitones): each array is one scale family
	private static short[][] allScaleIntervals = {	{3,2,2,3,2}, 
								{2,1,2,2,1,2,2}, 
								{2,1,2,2,2,2,1}, 
								{2,1,2,2,1,3,1}, 
								{2,1,3,1,1,2,2}, 
								{1,3,1,2,1,3,1}, 
								{2,2,1,2,1,3,1}, 
								{1,3,2,2,2,1,1}, 
								{2,2,1,1,1,2,2,1}, 
								{2,2,1,2,1,1,2,1}, 
								{1,1,2,1,2,2,2,1}, 
								{2,1,1,1,2,2,2,1}, 
								{2,1,2,2,1,1,2,1}	};

	// Active scale data; eight-note scales are left out unless includeEightNoteScales is set
	public static short[][] scaleIntervals;
	/**
	 * Indexed [scale][mode][alias], with one mode entry per step of the matching interval row;
	 * every interval row sums to 12, one octave.
	 */
	public static String[][][] scaleNames;

	// Scale names: [scale][mode] -> list of names
	private static String[][][] allScaleNames = {	{{"Minor pentatonic"},		{"Major pentatonic"},			{"Egyptian pentatonic", "Suspended"},	{"Blues minor pentatonic", "Man gong"},	{"Blues major pentatonic", "Ritsusen"}}, 
								{{"Aeolian", "Natural minor"},				{"Locrian"},		{"Ionian", "Major scale"},			{"Dorian"},	{"Phrygian"},	{"Lydian"},	{"Mixolydian"}}, 
								{{"Melodic ascending minor"},		{"Phrygian #6"},		{"Lydian #5"},			{"Lydian-Mixolydian", "Acoustic"},	{"Major-minor", "Minor #3"},		{"Locrian #2"},	{"Altered", "Locrian b4"}}, 
								{{"Harmonic minor"},	{},			{},				{},					{"Spanish gypsy"},		{},				{}}, 
								{{"Minor gypsy"},	{},	{},				{},					{},	{},	{}}, 
								{{"Hungarian", "Egyptian", "Gypsy", "Double harmonic major"},				{},			{},					{},			{},				{},		{}}, 
								{{"Major b6"},			{},			{},				{},					{},				{},		{}}, 
								{{"Enigmatic"},			{},			{},				{},					{},				{},		{}}, 
								{{"Dominant bebop", "Mixionian"},	{"Doriolian"},		{"Phrygiolocrian"},			{"Lydionian"},		{"Mixodorian"},			{"Phrygiolian"},	{"Lydiocrian"},	{"Locrydian"}}, 
								{{"Major bebop"},		{"Dorian blues"},		{"Phrygian bebop"},			{"Lydian minor bebop"},{"Mixolydian add b9"},			{"Diminished augmented"},	{"Harmonic minor bebop"},	{"Locrian diminished bebop"}},
								{{"Ionian add b9"},		{"Diminished major bebop"},	{"Dorian melodic bebop"},		{"Double phrygian bebop"},	{"Lydian augmented bebop"},	{"Mixolydian blues"},		{"Melodic major-minor bebop"},		{"Double locrian bebop"}}, 
								{{"Ionian minor bebop"},	{"Double dorian bebop"},	{"Lydian augmented add b9"},		{"Phrygian diminished bebop"},{"Lydian dominant bebop"},		{"Mixolydian augmented bebop"},	{"Aeolian blues"},		{"Altered quartal bebop"}}, 
								{{"Melodic minor bebop"},	{"Dorian blues b9"},		{"Major-minor bebop"},	{"Lydian dominant minor bebop"},		{"Melodic major add b9"},	{"Diminished phrygian bebop"},		{"Minor major bebop"},		{"Super locrian diminished bebop"}}	};

	/**
	 * Only row 0 has entries, one pair per mode of the five-step row; the other rows are empty.
	 */
	public static int[][][] parentScales = { {{1,0},{1,2},{1,3},{1,4},{1,5}}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}};

	// Tuning names for different instruments/configurations
	public static String[] tuningNames = { 	"Guitar (EADGBE)", 
								"Piano", 
								"Bass (EADG)", 
								"Mandolin (GDAE)", 
								"Guitar (EADGCF)", 
								"Guitar (DADGBD)", 
								"Guitar (DADGBE)", 
								"Guitar (DADGAD)", 
								"Guitar (DGDGCD)", 
								"Guitar (DADF#AD)", 
								"Guitar (EAC#EAE)", 
								"Guitar (DGDGBD)",
								"Mandolin (FCGD)",
								"Mandolin (DAEB)",
								"Mandolin (CGDA)",
								"Mandolin (DGCF)"	};

	// Number of frets shown per tuning
	public static short[] fretCounts = { 6, 0, 6, 9, 6, 6, 6, 6, 6, 6, 6, 6, 9, 9, 9, 9 };

	// Open string notes (indices into noteNames) for each tuning
	public static short[][] stringNotes = { 
							{ 7, 0, 5, 10, 2, 7 }, 
							{},						
							{ 7, 0, 5, 10 },
							{ 10, 5, 0, 7 },						
							{ 7, 0, 5, 10, 3, 8 }, 
							{ 5, 0, 5, 10, 2, 5 }, 
							{ 5, 0, 5, 10, 2, 7 }, 
							{ 5, 0, 5, 10, 0, 5 }, 
							{ 5, 10, 5, 10, 3, 5 }, 
							{ 5, 0, 5, 9, 0, 5 }, 
							{ 7, 0, 4, 7, 0, 7 }, 
							{ 5, 10, 5, 10, 2, 5 }, 
							{ 8, 3, 10, 5 },
							{ 5, 0, 7, 2 },
							{ 3, 10, 5, 0 },
							{ 5, 10, 3, 8 }		 };

	/**
	 * Like fretCounts, stringNotes and tuningOctaves, this has one entry per tuningNames entry
	 * (sixteen), so all of them must grow together; index 1 is the piano, with no frets or
	 * strings.
	 */
	public static int[] stringSpacings = { 25, 0, 34, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25 };

	public static int[] tuningOctaves = { 0, 0, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1 };

	public static String[] chordSuffixes = { "", "m", "aug", "dim", "sus4", "sus2", "7", "maj7", "min7", "m7b5", "*7", "mmaj7", "maj7#5", "7#5" };
	/**
	 * Semitones above the root, parallel to chordSuffixes; "m" is {3,7}, so root A (0) gives notes
	 * 3 and 7, C and E.
	 */
	public static short[][] chordIntervals = { {4,7}, {3,7}, {4,8}, {3,6}, {5,7}, {2,7}, {4,7,10}, {4,7,11}, {3,7,10}, {3,6,10}, {3,6,9}, {3,7,11}, {4,8,11}, {4,8,10} };

	public static short selectedRoot = 0;

	public static short selectedPosition = 0;

	public static short selectedChord = 0;

	public static short fretOffset = 0;

	/**
	 * Indexes the per-tuning arrays; value 1 makes FretboardPanel draw the piano instead.
	 */
	public static short selectedTuning = 0;

	public static short selectedString = 0;

	public static short selectedStringCount = 0;

	public static short selectedCapo = 0;

	public static short selectedShape = 0;

	public static short selectedVoicing = 0;

	/**
	 * Defaults to interval row 1 stacked from root 0 (0,2,3,5,7,8,10); FretboardPanel treats entry
	 * 4 as the fifth when there are seven notes.
	 */
	public static short[] selectedNotes = {0,2,3,5,7,8,10};

	/**
	 * Root 0 plus chordIntervals[0], matching selectedChord 0.
	 */
	public static short[] chordTones = {0,4,7};

	// Reset the current selection state to zero
	public static void resetSelection()
	{
		// Clears only these six fields; capo, shape, voicing, string count and the note arrays
		// keep their values.
		selectedRoot = 0;
		selectedPosition = 0;
		selectedChord = 0;
		fretOffset = 0;
		selectedTuning = 0;
		selectedString = 0;
	}

	// Build the active scale data arrays, excluding scales with 8+ notes unless they are included
	public static void buildScaleTables()
	{
		if (includeEightNoteScales)
		{
			// This branch shares the full arrays rather than copying them.
			scaleIntervals = allScaleIntervals;
			scaleNames = allScaleNames;
		}
		else
		{
			// Counts rows with fewer than eight steps; in this table that is rows 0 to 7, so count
			// is 8.
			int i, j, count = 0;
			for (i=0; i<allScaleIntervals.length; i++)
				if (allScaleIntervals[i].length<8)
					count++;
			scaleIntervals = new short[count][];
			scaleNames = new String[count][][];
			// Copies rows 0 to count-1, which is correct only while all short rows precede the
			// eight-step ones.
			for (i=0; i<count; i++)
			{
				scaleIntervals[i] = new short[allScaleIntervals[i].length];
				scaleNames[i] = new String[allScaleNames[i].length][];
				for (j=0; j<allScaleIntervals[i].length; j++)
					scaleIntervals[i][j] = allScaleIntervals[i][j];
				for (j=0; j<scaleNames[i].length; j++)
				{
					scaleNames[i][j] = new String[allScaleNames[i][j].length];
					for (int k=0; k<allScaleNames[i][j].length; k++)
						scaleNames[i][j][k] = allScaleNames[i][j][k];
				}
			}
		}
	}
}
