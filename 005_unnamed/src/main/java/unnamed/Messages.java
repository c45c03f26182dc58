package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The program's text lookup. The language tables ship as resources beside this class: the
 * catalogue lang/catalog.txt holds one line per table, the language code, a space and the name
 * shown to the user; the table for a code is lang/CODE.xml. A table has an items section of item
 * elements (key, value) and a menus section of menu elements (key, value, mnemonic); both are kept
 * sorted by key. A key that the loaded table lacks, or any key before a table is loaded, is
 * returned unchanged.
 */
public final class Messages {

    /** Display names of the shipped languages, index-parallel with files. */
    public static Vector<String> names = new Vector<String>();

    /** Language codes of the shipped languages, index-parallel with names. */
    public static Vector<String> files = new Vector<String>();

    /** Index into names/files of the language in use. */
    public static int matchIndex;

    /** The loaded table, sorted by key. */
    private static TreeMap<String, String> table = new TreeMap<String, String>();

    private Messages() {
    }

    /**
     * Returns the text for key in the loaded table, or key itself when the table has none.
     */
    public static String lookupPath(String key) {
        String value = table.get(key);
        return value != null ? value : key;
    }

    /**
     * Fills names and files from the catalogue. Returns false if the catalogue is missing or
     * cannot be read.
     */
    public static boolean scanCatalog() {
        names = new Vector<String>();
        files = new Vector<String>();

        InputStream in = Messages.class.getResourceAsStream("lang/catalog.txt");
        if (in == null)
            return false;

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0)
                    continue;
                int space = line.indexOf(' ');
                files.add(space < 0 ? line : line.substring(0, space));
                names.add(space < 0 ? line : line.substring(space + 1).trim());
            }
        } catch (IOException e) {
            System.out.println("Language catalogue not readable: " + e);
            return false;
        }
        return true;
    }

    /**
     * Selects the language with the given code (the first one when no code matches) and loads its
     * table. With an empty catalogue no table is loaded and lookups return their keys.
     */
    public static void findMatchingFile(String code) {
        matchIndex = files.indexOf(code);
        if (matchIndex < 0)
            matchIndex = 0;

        table = new TreeMap<String, String>();
        if (matchIndex >= files.size())
            return;

        InputStream in = Messages.class.getResourceAsStream("lang/" + files.get(matchIndex) + ".xml");
        if (in == null) {
            System.out.println("Language table missing: " + files.get(matchIndex));
            return;
        }

        try (InputStream stream = in) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities while parsing
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document d = db.parse(stream);

            readEntries(d.getElementsByTagName("item"));
            readEntries(d.getElementsByTagName("menu"));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            System.out.println("Language table not readable: " + e);
        }
    }

    /** Adds the key and value of every element in l to the table. */
    private static void readEntries(NodeList l) {
        for (int i = 0; i < l.getLength(); i++) {
            Element e = (Element) l.item(i);
            table.put(e.getElementsByTagName("key").item(0).getTextContent(),
                    e.getElementsByTagName("value").item(0).getTextContent());
        }
    }
}
