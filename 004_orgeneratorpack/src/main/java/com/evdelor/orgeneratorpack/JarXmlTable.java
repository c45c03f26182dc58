/*
 * Loads key, value and extra triples from an XML entry inside a fixed jar into three parallel
 * vectors, sorts them by key, and answers lookups by binary search over the sorted keys. load must
 * run before lookup can find anything, and each call to load replaces all three vectors, which are
 * the only state the two methods share. Records from the first section get a single-space extra,
 * while records from the second section supply their own. roundTo is a static helper that uses
 * none of this state.
 */
package com.evdelor.orgeneratorpack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JarXmlTable {
    /**
     * Returns false when the entry is absent or reading or parsing fails, and true only after a
     * full parse and sort; a failure after parsing began can leave the vectors partly filled and
     * unsorted.
     */
    public boolean load(String rootDir, String qualifier) {
        // Fresh vectors on every call discard any earlier load, so a failed load leaves lookup
        // without the old data.
        keys = new Vector(0);
        values = new Vector(0);
        extras = new Vector(0);

        try (JarFile jar = new JarFile(new File(new ObfuscatedString(new long[] { 2207002207547104963L, 3551850531501994400L, 2688972622291067768L, 6003268238207600219L, -6274544192399231287L }).toString()))) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities while parsing
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document d;
            Element e;
            NodeList l;

            // The entry name is a fixed prefix, then rootDir, a fixed separator, qualifier and a
            // fixed suffix; getJarEntry gives null when no entry has that exact name.
            JarEntry jar_entry = jar.getJarEntry(new ObfuscatedString(new long[] { -1087791550896694473L, 1936591164636264824L, 906147610090745108L, -182888080008743727L, 4134876357169187473L, 1794160818176071060L }).toString() + rootDir + new ObfuscatedString(new long[] { -3309987495533123277L, -6990373092385207897L }).toString() + qualifier + new ObfuscatedString(new long[] { 8699874419232225480L, 8322553872075068993L }).toString());

            if (jar_entry == null)
                return false;

            try (InputStream jar_entry_inputstream = jar.getInputStream(jar_entry)) {
                d = db.parse(jar_entry_inputstream);

                // First section: entries without an extra value
                e = (Element) (d.getElementsByTagName(new ObfuscatedString(new long[] { -292529743226487822L, 7179872897823465934L }).toString())).item(0);
                l = e.getElementsByTagName(new ObfuscatedString(new long[] { 1376719384512847818L, 3806795003338672375L }).toString());
                for (int i = 0; i < l.getLength(); i++) {
                    // Each record's key and value come from the text of its first child element
                    // with the given tag.
                    keys.add(((Element) l.item(i)).getElementsByTagName(new ObfuscatedString(new long[]{ -5059690251960372635L, 2146620504917682583L }).toString()).item(0).getTextContent());
                    values.add(((Element) l.item(i)).getElementsByTagName(new ObfuscatedString(new long[]{ 3782555430027502527L, -1593525202199043678L, 5157574998281526476L }).toString()).item(0).getTextContent());
                    // The placeholder keeps all three vectors the same length, so index i names
                    // one record in each.
                    extras.add(" ");
                }

                // Second section: entries with an extra value
                e = (Element) (d.getElementsByTagName(new ObfuscatedString(new long[] { 821088221907655046L, 8408803491127519615L }).toString())).item(0);
                l = e.getElementsByTagName(new ObfuscatedString(new long[]{ -599397844326097208L, 6122879616807058464L }).toString());
                for (int i = 0; i < l.getLength(); i++) {
                    keys.add(((Element) l.item(i)).getElementsByTagName(new ObfuscatedString(new long[]{ 9112113960539461515L, 8815815458524480712L }).toString()).item(0).getTextContent());
                    values.add(((Element) l.item(i)).getElementsByTagName(new ObfuscatedString(new long[]{ 4754954839789254850L, -7548230232769177447L, 1353764541314281458L }).toString()).item(0).getTextContent());
                    extras.add(((Element) l.item(i)).getElementsByTagName(new ObfuscatedString(new long[]{ 6511506392259642795L, -8667083223596585623L, -839110753378843053L }).toString()).item(0).getTextContent());
                }
            }

            // Bubble sort by key, keeping the parallel vectors aligned
            boolean sorted = false;
            while (!sorted) {
                sorted = true;
                // Inserting element i+1 at i shifts the old pair one place right, and removing
                // index i+2 drops the duplicate, which swaps the pair. For keys [c, a]: inserting
                // a gives [a, c, a], and removing index 2 gives [a, c]. Equal keys compare as 0
                // and are never swapped.
                for (int i = 0; i < keys.size() - 1; i++) {
                    if (((String) keys.get(i)).compareTo((String) keys.get(i + 1)) > 0) {
                        keys.insertElementAt(keys.get(i + 1), i);
                        values.insertElementAt(values.get(i + 1), i);
                        extras.insertElementAt(extras.get(i + 1), i);

                        keys.removeElementAt(i + 2);
                        values.removeElementAt(i + 2);
                        extras.removeElementAt(i + 2);

                        sorted = false;
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // The printed text is followed by the exception's string form.
            System.out.println(new ObfuscatedString(new long[] { -2290939951254143510L, 2253021735082575563L, 6986164484032211661L, 2425286600923053785L, -5424292013003414794L, -10596906132734998L }).toString() + e);
            return false;
        }
        return true;
    }

    /**
     * Returns the value for identifier, or identifier itself when nothing is loaded or it is not
     * a key.
     */
    public String lookup(String identifier) {
        int lb, ub;
        int mid;

        if (keys == null) {
            System.out.println(new ObfuscatedString(new long[] { 5322325676582474913L, -5852576748002835718L, -3899036220016198251L, -4708730951377325860L, 655109369242406811L, -2645739089429310077L }).toString());
            return identifier;
        } else if (keys.size() <= 0) {
            System.out.println(new ObfuscatedString(new long[] { 5322325676582474913L, -5852576748002835718L, -3899036220016198251L, -4708730951377325860L, 655109369242406811L, -2645739089429310077L }).toString());
            return identifier;
        }

        // lb and ub act as sentinels just outside the keys, keeping keys[lb] <= identifier <
        // keys[ub].
        lb = -1;
        ub = keys.size();

        // The loop stops when ub = lb + 1, leaving lb at the last key not above identifier, or -1
        // when identifier sorts before every key. For keys [b, d, f] and "d": mid 1 sets lb = 1,
        // then mid 2 sets ub = 2, and the loop ends.
        while ((ub - lb) > 1) {
            mid = (lb + ub) >> 1;

            if (identifier.compareTo((String) keys.get(mid)) >= 0)
                lb = mid;
            else
                ub = mid;
        }

        // The first and last keys are checked directly before the search result is used.
        if (identifier.equals(keys.get(0)))
            return (String) values.get(0);
        else if (identifier.equals(keys.get(keys.size() - 1)))
            return (String) values.get(keys.size() - 1);

        // With no exact match, lb is the nearest lower key. For keys [b, d, f], "e" ends at lb = 1
        // and returns "e" after printing a message.
        if (lb >= 0 && lb < keys.size()) {
            if (!identifier.equals(keys.get(lb)))
                System.out.println(new ObfuscatedString(new long[] { 3754748438009901452L, 7690821990751950067L, 6142514171877199644L, 1913614266930386780L, -5523177333045188606L, -2269305473382338028L, -3099806369653459998L }).toString() + identifier);

            return identifier.equals(keys.get(lb)) ? (String) values.get(lb) : identifier;
        } else {
            // This branch is reached when lb stays -1, which means identifier sorts before the
            // first key.
            System.out.println(new ObfuscatedString(new long[] { 3754748438009901452L, 7690821990751950067L, 6142514171877199644L, 1913614266930386780L, -5523177333045188606L, -2269305473382338028L, -3099806369653459998L }).toString() + identifier);

            return identifier;
        }
    }

    /**
     * When place is zero or negative, scale stays 1.0 and the input is rounded to a whole number.
     */
    public static double roundTo(double input, int place) {
        double scale;
        double workingValue;
        double place_left;

        scale = 1.0;
        for (int i = 0; i < place; i++)
            scale *= 10.0;

        workingValue = input * scale;
        // The remainder keeps the sign of workingValue, so subtracting it truncates toward zero
        // at any magnitude.
        place_left = workingValue % 1.0;

        workingValue = workingValue - place_left;
        // Halves round away from zero. For roundTo(1.25, 1), the working value 12.5 leaves a
        // remainder of 0.5, is truncated to 12 and raised to 13, giving 1.3. For -1.25 it gives
        // -1.3.
        if (place_left >= 0.5)
            workingValue = workingValue + 1.0;
        if (place_left <= -0.5)
            workingValue = workingValue - 1.0;

        return workingValue / scale;
    }

    /**
     * These vectors are null until the first load and are read by position together, so any edit
     * must keep them aligned.
     */
    private Vector keys;
    private Vector values;
    private Vector extras;
}
