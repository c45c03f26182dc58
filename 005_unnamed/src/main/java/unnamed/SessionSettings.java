/*
 * Keeps the session settings in static fields and moves them between memory and one fixed binary
 * layout. The layout holds eight path strings, then eight recent lists each written as a count
 * followed by that many strings, then buffer and event sizes, grid and format choices, the
 * language file, an embedded DisplayFlags block, six more switches, the sound bank path and a
 * counted list of AudioFileConverter records. writeTo and readFrom run this layout over the
 * generic interfaces, while saveToFile and loadFromFile run it over settingsFile. loadFromDefault
 * reads only the part of the same layout up to the flags, from another file.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SessionSettings implements ReleasablePersistable {

    /**
     * All state is static, and the instance methods writeTo and readFrom touch only these fields,
     * so any instance reads and writes the same values as the static load and save methods.
     */
    public static String workFolder;
    public static String lastProjectPath;
    public static String waveImportFolder;
    public static String waveExportFolder;
    public static String midiImportFolder;
    public static String midiExportFolder;
    public static String loopFolder;
    public static String loopExportFolder;
    /**
     * The buffer counts and sizes are copied through the layout as plain ints, with no range check
     * in this class.
     */
    public static int outputBufferCount;
    public static int outputBufferBytes;
    public static int inputBufferBytes;
    public static int eventWindowCount;
    /**
     * eventWindowSeconds is the only double in the layout, so its slot must be read with
     * readDouble to keep later fields aligned.
     */
    public static double eventWindowSeconds;
    public static int recordCountdownSeconds;
    public static boolean showGrid;
    public static boolean snapToGrid;
    public static boolean autoSave;
    public static boolean hideMonoWarning;
    public static boolean showTooltips;
    public static boolean playOnLoad;
    public static boolean loopPlayback;
    public static boolean hideFormatWarning;
    public static String languageFile;
    /**
     * Stored as a plain int right after recordCountdownSeconds in every layout.
     */
    public static int formatIndex;
    /** Entries offered by MainFrame.chooseFormat; the chosen index goes to formatIndex. */
    public static String[] formats;

    /**
     * saveToFile writes this field with writeString rather than writeObject, and loadFromFile
     * reads it back with readString, so the pair must change together.
     */
    public static String soundBankPath;
    /**
     * Holds AudioFileConverter records, and every reader casts elements to that type. readFrom and
     * loadFromFile call setSize on this list without creating it, so it must be non-null before
     * either runs.
     */
    public static Vector trackRecords;
    /**
     * saveToFile writes to this file and loadFromFile reads from it, so it must be set before
     * either runs. loadFromDefault does not use it.
     */
    public static File settingsFile;
    /**
     * Embedded in every layout right after languageFile. No method here creates it, so it must
     * exist before any save or load.
     */
    public static DisplayFlags displayFlags;
    /**
     * Names and paths form parallel lists: entry i of a Names list pairs with entry i of the
     * matching Paths list. Loading reads each list's own count, so a file can supply more than
     * five entries or lists of unequal length.
     */
    public static Vector recentScoreNames;
    public static Vector recentScorePaths;
    public static Vector recentExportNames;
    public static Vector recentExportPaths;
    public static Vector recentImportNames;
    public static Vector recentImportPaths;
    public static Vector recentPluginNames;
    public static Vector recentPluginPaths;

    /**
     * Writes the full layout in the same order that readFrom and loadFromFile read it, so any
     * reordering must be mirrored in all readers. Each list is prefixed by its size so the reader
     * knows how many strings follow; an empty list writes just 0.
     */
    @Override
    public final boolean writeTo(WriteInterface wi) {
        try {
            wi.writeString(workFolder);
            wi.writeString(lastProjectPath);
            wi.writeString(waveImportFolder);
            wi.writeString(waveExportFolder);
            wi.writeString(midiImportFolder);
            wi.writeString(midiExportFolder);
            wi.writeString(loopFolder);
            wi.writeString(loopExportFolder);
            wi.writeInt(recentScoreNames.size());
            for (int i = 0; i < recentScoreNames.size(); i++) {
                wi.writeString((String) recentScoreNames.get(i));
            }
            wi.writeInt(recentScorePaths.size());
            for (int i = 0; i < recentScorePaths.size(); i++) {
                wi.writeString((String) recentScorePaths.get(i));
            }
            wi.writeInt(recentExportNames.size());
            for (int i = 0; i < recentExportNames.size(); i++) {
                wi.writeString((String) recentExportNames.get(i));
            }
            wi.writeInt(recentExportPaths.size());
            for (int i = 0; i < recentExportPaths.size(); i++) {
                wi.writeString((String) recentExportPaths.get(i));
            }
            wi.writeInt(recentImportNames.size());
            for (int i = 0; i < recentImportNames.size(); i++) {
                wi.writeString((String) recentImportNames.get(i));
            }
            wi.writeInt(recentImportPaths.size());
            for (int i = 0; i < recentImportPaths.size(); i++) {
                wi.writeString((String) recentImportPaths.get(i));
            }
            wi.writeInt(recentPluginNames.size());
            for (int i = 0; i < recentPluginNames.size(); i++) {
                wi.writeString((String) recentPluginNames.get(i));
            }
            wi.writeInt(recentPluginPaths.size());
            for (int i = 0; i < recentPluginPaths.size(); i++) {
                wi.writeString((String) recentPluginPaths.get(i));
            }
            // The scalar settings follow the lists in a fixed order. saveToFile, readFrom,
            // loadFromFile and loadFromDefault all repeat this same order.
            wi.writeInt(outputBufferCount);
            wi.writeInt(outputBufferBytes);
            wi.writeInt(inputBufferBytes);
            wi.writeInt(eventWindowCount);
            wi.writeDouble(eventWindowSeconds);
            wi.writeBoolean(showGrid);
            wi.writeBoolean(snapToGrid);
            wi.writeInt(recordCountdownSeconds);
            wi.writeInt(formatIndex);
            wi.writeString(languageFile);
            // A false result from the embedded flags stops the write, and everything before the
            // flags is already in the stream.
            if (!displayFlags.writeTo(wi)) {
                return false;
            }
            wi.writeBoolean(autoSave);
            wi.writeBoolean(hideMonoWarning);
            wi.writeBoolean(showTooltips);
            wi.writeBoolean(playOnLoad);
            wi.writeBoolean(loopPlayback);
            wi.writeBoolean(hideFormatWarning);
            wi.writeString(soundBankPath);
            // The count goes first so that readFrom can build exactly that many AudioFileConverter
            // objects. Each record then writes its own fields through the same interface.
            wi.writeInt(trackRecords.size());
            for (int i = 0; i < trackRecords.size(); i++) {
                ((AudioFileConverter) trackRecords.get(i)).writeTo(wi);
            }
            return true;
        } catch (IOException ex) {
            // On IOException the message is printed together with the exception and false is
            // returned. The stream may then hold only part of the layout.
            System.out.println(new StringDecoder(new long[]{6464430272579729056L, 5971623393640156007L, 5720392106022722993L, 6409242398984021330L, -1389688448030679421L, 482268609149908124L}).toString() + ex);
            return false;
        }
    }

    /**
     * Reads the layout written by writeTo straight into the static fields, so a failure midway
     * leaves the fields read so far replaced and the rest unchanged. Unlike loadFromFile, it does
     * not create missing lists, so every recent list, trackRecords and displayFlags must already
     * exist.
     */
    @Override
    public final boolean readFrom(ReadInterface ri) {
        try {
            workFolder = ri.readString();
            lastProjectPath = ri.readString();
            waveImportFolder = ri.readString();
            waveExportFolder = ri.readString();
            midiImportFolder = ri.readString();
            midiExportFolder = ri.readString();
            loopFolder = ri.readString();
            loopExportFolder = ri.readString();
            // Each list is emptied before its count is read, so the loaded entries replace the
            // current ones rather than appending to them. A count of 0 leaves the list empty.
            recentScoreNames.removeAllElements();
            int cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                recentScoreNames.add(ri.readString());
            }
            recentScorePaths.removeAllElements();
            cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                recentScorePaths.add(ri.readString());
            }
            recentExportNames.removeAllElements();
            cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                recentExportNames.add(ri.readString());
            }
            recentExportPaths.removeAllElements();
            cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                recentExportPaths.add(ri.readString());
            }
            recentImportNames.removeAllElements();
            cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                recentImportNames.add(ri.readString());
            }
            recentImportPaths.removeAllElements();
            cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                recentImportPaths.add(ri.readString());
            }
            recentPluginNames.removeAllElements();
            cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                recentPluginNames.add(ri.readString());
            }
            recentPluginPaths.removeAllElements();
            cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                recentPluginPaths.add(ri.readString());
            }
            // These reads must keep writeTo's types slot by slot (int, int, int, int, double,
            // boolean, boolean, int, int, string), or the flags that follow would be read from the
            // wrong bytes.
            outputBufferCount = ri.readInt();
            outputBufferBytes = ri.readInt();
            inputBufferBytes = ri.readInt();
            eventWindowCount = ri.readInt();
            eventWindowSeconds = ri.readDouble();
            showGrid = ri.readBoolean();
            snapToGrid = ri.readBoolean();
            recordCountdownSeconds = ri.readInt();
            formatIndex = ri.readInt();
            languageFile = ri.readString();
            // A false result from the flags ends the load, leaving the later switches, sound bank
            // path and records as they were.
            if (!displayFlags.readFrom(ri)) {
                return false;
            }
            autoSave = ri.readBoolean();
            hideMonoWarning = ri.readBoolean();
            showTooltips = ri.readBoolean();
            playOnLoad = ri.readBoolean();
            loopPlayback = ri.readBoolean();
            hideFormatWarning = ri.readBoolean();
            soundBankPath = ri.readString();
            // Existing records are dropped first. Each new record is filled before it is added, so
            // a record whose readFrom fails is not kept, while the records added before it stay.
            trackRecords.setSize(0);
            cnt = ri.readInt();
            for (int i = 0; i < cnt; i++) {
                AudioFileConverter trackRecord = new AudioFileConverter();
                if (!trackRecord.readFrom(ri)) {
                    return false;
                }
                trackRecords.add(trackRecord);
            }
            return true;
        } catch (IOException ex) {
            System.out.println(new StringDecoder(new long[]{-3144097185366215357L, 7395583383464311284L, -8068038741359923514L, 4055968717455692325L, 8830590438653508781L, -7610323550480059522L}).toString() + ex);
            return false;
        } catch (ClassNotFoundException ex) {
            System.out.println(new StringDecoder(new long[]{-3144097185366215357L, 7395583383464311284L, -8068038741359923514L, 4055968717455692325L, 8830590438653508781L, -7610323550480059522L}).toString() + ex);
            return false;
        }
    }

    /**
     * Writes the same layout as writeTo into settingsFile, using writeObject for every string
     * except soundBankPath. Try-with-resources closes the stream on every exit, including the
     * early return.
     */
    public static boolean saveToFile() {
        // Opening a FileOutputStream replaces any existing contents of settingsFile before the
        // first byte is written.
        try (SerialStringWriter sw = new SerialStringWriter(new FileOutputStream(settingsFile))) {
            sw.writeObject(workFolder);
            sw.writeObject(lastProjectPath);
            sw.writeObject(waveImportFolder);
            sw.writeObject(waveExportFolder);
            sw.writeObject(midiImportFolder);
            sw.writeObject(midiExportFolder);
            sw.writeObject(loopFolder);
            sw.writeObject(loopExportFolder);
            // Each list size is written as an int so that loadFromFile knows how many readObject
            // calls follow.
            sw.writeInt(recentScoreNames.size());
            for (int i = 0; i < recentScoreNames.size(); i++) {
                sw.writeObject(recentScoreNames.get(i));
            }
            sw.writeInt(recentScorePaths.size());
            for (int i = 0; i < recentScorePaths.size(); i++) {
                sw.writeObject(recentScorePaths.get(i));
            }
            sw.writeInt(recentExportNames.size());
            for (int i = 0; i < recentExportNames.size(); i++) {
                sw.writeObject(recentExportNames.get(i));
            }
            sw.writeInt(recentExportPaths.size());
            for (int i = 0; i < recentExportPaths.size(); i++) {
                sw.writeObject(recentExportPaths.get(i));
            }
            sw.writeInt(recentImportNames.size());
            for (int i = 0; i < recentImportNames.size(); i++) {
                sw.writeObject(recentImportNames.get(i));
            }
            sw.writeInt(recentImportPaths.size());
            for (int i = 0; i < recentImportPaths.size(); i++) {
                sw.writeObject(recentImportPaths.get(i));
            }
            sw.writeInt(recentPluginNames.size());
            for (int i = 0; i < recentPluginNames.size(); i++) {
                sw.writeObject(recentPluginNames.get(i));
            }
            sw.writeInt(recentPluginPaths.size());
            for (int i = 0; i < recentPluginPaths.size(); i++) {
                sw.writeObject(recentPluginPaths.get(i));
            }
            sw.writeInt(outputBufferCount);
            sw.writeInt(outputBufferBytes);
            sw.writeInt(inputBufferBytes);
            sw.writeInt(eventWindowCount);
            sw.writeDouble(eventWindowSeconds);
            sw.writeBoolean(showGrid);
            sw.writeBoolean(snapToGrid);
            sw.writeInt(recordCountdownSeconds);
            sw.writeInt(formatIndex);
            // languageFile goes through writeObject, matching the readObject used for it in both
            // load methods.
            sw.writeObject(languageFile);
            // When the flags fail, what was written so far is flushed and false is returned. The
            // old file contents are already gone, so the file then holds only the bytes written
            // before the flags.
            if (!displayFlags.writeTo(sw)) {
                sw.flush();
                return false;
            }
            sw.writeBoolean(autoSave);
            sw.writeBoolean(hideMonoWarning);
            sw.writeBoolean(showTooltips);
            sw.writeBoolean(playOnLoad);
            sw.writeBoolean(loopPlayback);
            sw.writeBoolean(hideFormatWarning);
            sw.writeString(soundBankPath);
            // The record count precedes the records, so loadFromFile can rebuild the list one
            // AudioFileConverter at a time.
            sw.writeInt(trackRecords.size());
            for (int i = 0; i < trackRecords.size(); i++) {
                AudioFileConverter trackRecord = (AudioFileConverter) trackRecords.get(i);
                trackRecord.writeTo(sw);
            }
            sw.flush();
        } catch (IOException ex) {
            // On IOException the message and exception are printed and false is returned. The file
            // may then be left partly written.
            System.out.println(new StringDecoder(new long[]{-7127214579641186941L, -4188225445840728689L, 6967015428573825690L, -4231522712255693423L, -4816086876377554065L, -6196498308210071824L}).toString() + ex);
            return false;
        }
        return true;
    }

    /**
     * Loads a shorter layout from a file in the directory named by a system property. It sets only
     * the strings, the recent lists, outputBufferCount, outputBufferBytes, inputBufferBytes,
     * recordCountdownSeconds and the display flags. Every field after the flags keeps its current
     * value.
     */
    public static boolean loadFromDefault() {
        // The directory comes from a system property. A separator is appended when it is missing
        // so the fixed file name can be joined by plain concatenation.
        String sysprop = System.getProperty(new StringDecoder(new long[]{-3719725756995236081L, 4413690570911398250L, 32310594105811765L}).toString());
        if (!sysprop.endsWith(File.separator)) {
            sysprop += File.separator;
        }
        // This file is separate from settingsFile, and settingsFile is neither read nor changed
        // here.
        File localSettingsFile = new File(sysprop + new StringDecoder(new long[]{-1519087478872781040L, -5654131617127366207L, -3007741721798851093L}).toString());

        try (StringObjectInputStream sr = new StringObjectInputStream(new FileInputStream(localSettingsFile))) {
            workFolder = (String) sr.readObject();
            lastProjectPath = (String) sr.readObject();
            waveImportFolder = (String) sr.readObject();
            waveExportFolder = (String) sr.readObject();
            midiImportFolder = (String) sr.readObject();
            midiExportFolder = (String) sr.readObject();
            loopFolder = (String) sr.readObject();
            loopExportFolder = (String) sr.readObject();
            // Each list is created if it is null and then emptied, so this method can run before
            // the lists have been set up.
            if (recentScoreNames == null) {
                recentScoreNames = new Vector(0);
            }
            recentScoreNames.removeAllElements();
            int cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentScoreNames.add((String) sr.readObject());
            }
            if (recentScorePaths == null) {
                recentScorePaths = new Vector(0);
            }
            recentScorePaths.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentScorePaths.add((String) sr.readObject());
            }
            if (recentExportNames == null) {
                recentExportNames = new Vector(0);
            }
            recentExportNames.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentExportNames.add((String) sr.readObject());
            }
            if (recentExportPaths == null) {
                recentExportPaths = new Vector(0);
            }
            recentExportPaths.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentExportPaths.add((String) sr.readObject());
            }
            if (recentImportNames == null) {
                recentImportNames = new Vector(0);
            }
            recentImportNames.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentImportNames.add((String) sr.readObject());
            }
            if (recentImportPaths == null) {
                recentImportPaths = new Vector(0);
            }
            recentImportPaths.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentImportPaths.add((String) sr.readObject());
            }
            if (recentPluginNames == null) {
                recentPluginNames = new Vector(0);
            }
            recentPluginNames.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentPluginNames.add((String) sr.readObject());
            }
            if (recentPluginPaths == null) {
                recentPluginPaths = new Vector(0);
            }
            recentPluginPaths.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentPluginPaths.add((String) sr.readObject());
            }
            // These buffer sizes are kept. Every slot after them is still consumed in the order
            // saveToFile wrote it, because skipping a read would shift the flags block onto the
            // wrong bytes.
            outputBufferCount = sr.readInt();
            outputBufferBytes = sr.readInt();
            inputBufferBytes = sr.readInt();
            // values not kept from the default file are read and discarded
            sr.readInt();
            // The discarded reads follow the written types slot by slot: the int just before this
            // is eventWindowCount, this double is eventWindowSeconds, and the two booleans are
            // showGrid and snapToGrid.
            sr.readDouble();
            sr.readBoolean();
            sr.readBoolean();
            // recordCountdownSeconds is kept. The formatIndex int and the languageFile object
            // after it are read only to reach the flags.
            recordCountdownSeconds = sr.readInt();
            sr.readInt();
            sr.readObject();
            // Reading stops after the flags. The rest of the file, including the track records, is
            // left unread when the stream closes.
            if (!displayFlags.readFrom(sr)) {
                return false;
            }
        } catch (IOException ex) {
            // A missing file or a short stream shows up here as IOException. The fields read
            // before the failure keep their new values.
            System.out.println(new StringDecoder(new long[]{-1263608254903365835L, 1729453249610085966L, -4024687937451196696L, 6651691275018788045L, -7686309691203828007L, -2702370297624765509L}).toString() + ex);
            return false;
        } catch (ClassNotFoundException ex) {
            System.out.println(new StringDecoder(new long[]{-1263608254903365835L, 1729453249610085966L, -4024687937451196696L, 6651691275018788045L, -7686309691203828007L, -2702370297624765509L}).toString() + ex);
            return false;
        }
        return true;
    }

    /**
     * Reads the full layout from settingsFile in the order saveToFile wrote it, creating any null
     * recent list first. trackRecords and displayFlags must already exist. Values are assigned as
     * they are read, so a failure leaves a mix of loaded and earlier values.
     */
    public static boolean loadFromFile() {
        try (StringObjectInputStream sr = new StringObjectInputStream(new FileInputStream(settingsFile))) {
            workFolder = (String) sr.readObject();
            lastProjectPath = (String) sr.readObject();
            waveImportFolder = (String) sr.readObject();
            waveExportFolder = (String) sr.readObject();
            midiImportFolder = (String) sr.readObject();
            midiExportFolder = (String) sr.readObject();
            loopFolder = (String) sr.readObject();
            loopExportFolder = (String) sr.readObject();
            if (recentScoreNames == null) {
                recentScoreNames = new Vector(0);
            }
            recentScoreNames.removeAllElements();
            int cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentScoreNames.add((String) sr.readObject());
            }
            if (recentScorePaths == null) {
                recentScorePaths = new Vector(0);
            }
            recentScorePaths.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentScorePaths.add((String) sr.readObject());
            }
            if (recentExportNames == null) {
                recentExportNames = new Vector(0);
            }
            recentExportNames.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentExportNames.add((String) sr.readObject());
            }
            if (recentExportPaths == null) {
                recentExportPaths = new Vector(0);
            }
            recentExportPaths.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentExportPaths.add((String) sr.readObject());
            }
            if (recentImportNames == null) {
                recentImportNames = new Vector(0);
            }
            recentImportNames.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentImportNames.add((String) sr.readObject());
            }
            if (recentImportPaths == null) {
                recentImportPaths = new Vector(0);
            }
            recentImportPaths.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentImportPaths.add((String) sr.readObject());
            }
            if (recentPluginNames == null) {
                recentPluginNames = new Vector(0);
            }
            recentPluginNames.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentPluginNames.add((String) sr.readObject());
            }
            if (recentPluginPaths == null) {
                recentPluginPaths = new Vector(0);
            }
            recentPluginPaths.removeAllElements();
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                recentPluginPaths.add((String) sr.readObject());
            }
            // Unlike loadFromDefault, every scalar slot here is stored into its field rather than
            // discarded.
            outputBufferCount = sr.readInt();
            outputBufferBytes = sr.readInt();
            inputBufferBytes = sr.readInt();
            eventWindowCount = sr.readInt();
            eventWindowSeconds = sr.readDouble();
            showGrid = sr.readBoolean();
            snapToGrid = sr.readBoolean();
            recordCountdownSeconds = sr.readInt();
            formatIndex = sr.readInt();
            // languageFile is read as an object to match the writeObject call used for it in
            // saveToFile.
            languageFile = (String) sr.readObject();
            if (!displayFlags.readFrom(sr)) {
                sr.close();
                return false;
            }
            autoSave = sr.readBoolean();
            hideMonoWarning = sr.readBoolean();
            showTooltips = sr.readBoolean();
            playOnLoad = sr.readBoolean();
            loopPlayback = sr.readBoolean();
            hideFormatWarning = sr.readBoolean();
            soundBankPath = sr.readString();
            // Records are cleared before reading. If a record's readFrom fails, that record is
            // dropped and false is returned, and the records loaded before it stay in the list.
            trackRecords.setSize(0);
            cnt = sr.readInt();
            for (int i = 0; i < cnt; i++) {
                AudioFileConverter trackRecord = new AudioFileConverter();
                if (!trackRecord.readFrom(sr)) {
                    return false;
                }
                trackRecords.add(trackRecord);
            }
        } catch (IOException ex) {
            System.out.println(new StringDecoder(new long[]{-1263608254903365835L, 1729453249610085966L, -4024687937451196696L, 6651691275018788045L, -7686309691203828007L, -2702370297624765509L}).toString() + ex);
            return false;
        } catch (ClassNotFoundException ex) {
            // Both failure types print the same message, so the caller sees only false.
            System.out.println(new StringDecoder(new long[]{-1263608254903365835L, 1729453249610085966L, -4024687937451196696L, 6651691275018788045L, -7686309691203828007L, -2702370297624765509L}).toString() + ex);
            return false;
        }
        return true;
    }

    /**
     * Nothing is held that needs freeing, so this always reports success.
     */
    @Override
    public final boolean release() {
        return true;
    }

    // moves or inserts the file at the front, keeping at most five entries
    public static void addRecentScore(File f) {
        // The scan has no break, so idx ends at the last entry whose name and path both match.
        // File.getPath compares the path as given, so the same file reached through two different
        // path strings makes two entries.
        int i, idx;
        idx = -1;
        for (i = 0; i < recentScoreNames.size(); i++) {
            if (f.getName().equals(recentScoreNames.get(i)) && f.getPath().equals(recentScorePaths.get(i))) {
                idx = i;
            }
        }
        // Example with five entries: inserting the new file at index 0 makes six, and removing
        // index 5 drops the oldest. Names and paths are trimmed separately but stay in step.
        if (idx < 0) {
            recentScoreNames.add(0, f.getName());
            if (recentScoreNames.size() > 5) {
                recentScoreNames.remove(5);
            }
            recentScorePaths.add(0, f.getPath());
            if (recentScorePaths.size() > 5) {
                recentScorePaths.remove(5);
            }
        } else {
            // A match is moved rather than copied: removing it and reinserting at 0 keeps the
            // size, so adding b to [a, b, c] gives [b, a, c].
            recentScoreNames.remove(idx);
            recentScoreNames.add(0, f.getName());
            recentScorePaths.remove(idx);
            recentScorePaths.add(0, f.getPath());
        }
    }

    /**
     * Relies on Vector's own bounds check, so an index outside 0 to size-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String recentScoreName(int idx) {
        return (String) recentScoreNames.get(idx);
    }

    /**
     * Applies the same move-to-front and five-entry rule as addRecentScore to the export name and
     * path lists.
     */
    public static void addRecentExport(File f) {
        int i, idx;
        idx = -1;
        for (i = 0; i < recentExportNames.size(); i++) {
            if (f.getName().equals(recentExportNames.get(i)) && f.getPath().equals(recentExportPaths.get(i))) {
                idx = i;
            }
        }
        if (idx < 0) {
            recentExportNames.add(0, f.getName());
            if (recentExportNames.size() > 5) {
                recentExportNames.remove(5);
            }
            recentExportPaths.add(0, f.getPath());
            if (recentExportPaths.size() > 5) {
                recentExportPaths.remove(5);
            }
        } else {
            recentExportNames.remove(idx);
            recentExportNames.add(0, f.getName());
            recentExportPaths.remove(idx);
            recentExportPaths.add(0, f.getPath());
        }
    }

    /**
     * Counts only the names list. The paths list has the same length when both were built through
     * addRecentExport.
     */
    public static int recentExportCount() {
        return recentExportNames.size();
    }

    /**
     * Index i here and in recentExportPath refers to the same entry because the two lists are
     * parallel.
     */
    public static String recentExportName(int idx) {
        return (String) recentExportNames.get(idx);
    }

    public static String recentExportPath(int idx) {
        return (String) recentExportPaths.get(idx);
    }

    /**
     * Applies the same move-to-front and five-entry rule to the import lists, matching on both
     * name and path.
     */
    public static void addRecentImport(File f) {
        int i, idx;
        idx = -1;
        for (i = 0; i < recentImportNames.size(); i++) {
            if (f.getName().equals(recentImportNames.get(i)) && f.getPath().equals(recentImportPaths.get(i))) {
                idx = i;
            }
        }
        if (idx < 0) {
            recentImportNames.add(0, f.getName());
            if (recentImportNames.size() > 5) {
                recentImportNames.remove(5);
            }
            recentImportPaths.add(0, f.getPath());
            if (recentImportPaths.size() > 5) {
                recentImportPaths.remove(5);
            }
        } else {
            recentImportNames.remove(idx);
            recentImportNames.add(0, f.getName());
            recentImportPaths.remove(idx);
            recentImportPaths.add(0, f.getPath());
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the current list.
     */
    public static String recentImportName(int idx) {
        return (String) recentImportNames.get(idx);
    }

    /**
     * Counts only the names list, which addRecentPlugin keeps the same length as the paths list.
     */
    public static int recentPluginCount() {
        return recentPluginNames.size();
    }

    public static String recentPluginName(int idx) {
        return (String) recentPluginNames.get(idx);
    }

    /**
     * Applies the same move-to-front and five-entry rule to the plugin lists, matching on both
     * name and path.
     */
    public static void addRecentPlugin(File f) {
        int i, idx;
        idx = -1;
        for (i = 0; i < recentPluginNames.size(); i++) {
            if (f.getName().equals(recentPluginNames.get(i)) && f.getPath().equals(recentPluginPaths.get(i))) {
                idx = i;
            }
        }
        if (idx < 0) {
            recentPluginNames.add(0, f.getName());
            if (recentPluginNames.size() > 5) {
                recentPluginNames.remove(5);
            }
            recentPluginPaths.add(0, f.getPath());
            if (recentPluginPaths.size() > 5) {
                recentPluginPaths.remove(5);
            }
        } else {
            recentPluginNames.remove(idx);
            recentPluginNames.add(0, f.getName());
            recentPluginPaths.remove(idx);
            recentPluginPaths.add(0, f.getPath());
        }
    }

    /**
     * Scans trackRecords in order and returns the bit depth of the first record whose title,
     * artist, album and genre all equal the arguments. String.equals makes matching
     * case-sensitive, and a null argument never matches.
     */
    public static int findTrackValue(String title, String artist, String album, String genre) {
        for (int i = 0; i < trackRecords.size(); i++) {
            if (((AudioFileConverter) trackRecords.get(i)).getTitle().equals(title) && ((AudioFileConverter) trackRecords.get(i)).getArtist().equals(artist) && ((AudioFileConverter) trackRecords.get(i)).getAlbum().equals(album) && ((AudioFileConverter) trackRecords.get(i)).getGenre().equals(genre)) {
                return ((AudioFileConverter) trackRecords.get(i)).getBitDepth();
            }
        }
        // 0 means no record matched, which looks the same as a matching record whose bit depth is
        // 0.
        return 0;
    }
}
