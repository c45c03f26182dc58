package com.evdelor.oreffectpack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The effect pack's text table, a copy of the generator pack's JarXmlTable: load reads a language
 * table (same layout and entry name as JarXmlTable's) as a resource of this class, so it is found
 * inside the pack jar, and translate looks a key up, falling back to the key itself. Also holds
 * the two DSP helpers the effects call.
 */
public class Localizer {
    private Vector keys;
    private Vector values;

    /**
     * Loads the key/value pairs of table for qualifier (a language).
     * Returns false if the table is missing or reading fails; lookups then return their keys.
     */
    public boolean load(String table, String qualifier) {
        keys = new Vector(0);
        values = new Vector(0);

        String name = "/" + new StringDecoder(new long[] { -1087791550896694473L, 1936591164636264824L, 906147610090745108L, -182888080008743727L, 4134876357169187473L, 1794160818176071060L }).toString() + table + new StringDecoder(new long[] { -3309987495533123277L, -6990373092385207897L }).toString() + qualifier + new StringDecoder(new long[] { 8699874419232225480L, 8322553872075068993L }).toString();
        try (InputStream in = Localizer.class.getResourceAsStream(name)) {
            if (in == null)
                return false;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document d = db.parse(in);

            // First section: entries without an extra value
            Element e = (Element) (d.getElementsByTagName(new StringDecoder(new long[] { -292529743226487822L, 7179872897823465934L }).toString())).item(0);
            NodeList l = e.getElementsByTagName(new StringDecoder(new long[] { 1376719384512847818L, 3806795003338672375L }).toString());
            for (int i = 0; i < l.getLength(); i++) {
                keys.add(((Element) l.item(i)).getElementsByTagName(new StringDecoder(new long[] { -5059690251960372635L, 2146620504917682583L }).toString()).item(0).getTextContent());
                values.add(((Element) l.item(i)).getElementsByTagName(new StringDecoder(new long[] { 3782555430027502527L, -1593525202199043678L, 5157574998281526476L }).toString()).item(0).getTextContent());
            }

            // Second section: entries with an extra value (a mnemonic), which is not used here
            e = (Element) (d.getElementsByTagName(new StringDecoder(new long[] { 821088221907655046L, 8408803491127519615L }).toString())).item(0);
            l = e.getElementsByTagName(new StringDecoder(new long[] { -599397844326097208L, 6122879616807058464L }).toString());
            for (int i = 0; i < l.getLength(); i++) {
                keys.add(((Element) l.item(i)).getElementsByTagName(new StringDecoder(new long[] { 9112113960539461515L, 8815815458524480712L }).toString()).item(0).getTextContent());
                values.add(((Element) l.item(i)).getElementsByTagName(new StringDecoder(new long[] { 4754954839789254850L, -7548230232769177447L, 1353764541314281458L }).toString()).item(0).getTextContent());
            }
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.log("Localizer: cannot read table " + name + ": " + ex);
            return false;
        }
        return true;
    }

    public boolean register(String table, String qualifier) {
        return load(table, qualifier);
    }

    public boolean put(String table, String qualifier) {
        return load(table, qualifier);
    }

    /**
     * Returns the value stored for key, or key itself when the table has no such entry.
     */
    public String translate(String key) {
        if (keys != null) {
            int i = keys.indexOf(key);
            if (i >= 0)
                return (String) values.get(i);
        }
        return key;
    }

    public String get(String key) {
        return translate(key);
    }

    public String getString(String key) {
        return translate(key);
    }

    public String localize(String key) {
        return translate(key);
    }

    /**
     * Rounds half away from zero to place decimals, as JarXmlTable.roundTo: 1.25 at 1 place gives
     * 1.3 and -1.25 gives -1.3.
     */
    public static double round(double input, int place) {
        double scale = 1.0;
        for (int i = 0; i < place; i++)
            scale *= 10.0;
        double workingValue = input * scale;
        double placeLeft = workingValue % 1.0;
        workingValue = workingValue - placeLeft;
        if (placeLeft >= 0.5)
            workingValue = workingValue + 1.0;
        if (placeLeft <= -0.5)
            workingValue = workingValue - 1.0;
        return workingValue / scale;
    }

    public static double format(double input, int place) {
        return round(input, place);
    }

    /**
     * Fills window with a Hamming-windowed Hilbert transformer centred on index length/2: taps at
     * odd distances m from the centre are 2/(pi m), the others 0. NoiseGate convolves the input
     * with it and combines the result with the centre-delayed input as sqrt(x^2 + h^2), the
     * signal's envelope.
     */
    public static void fillWindow(float[] window) {
        int centre = window.length / 2;
        for (int k = 0; k < window.length; k++) {
            int m = k - centre;
            if (m % 2 == 0) {
                window[k] = 0.0f;
            } else {
                double hamming = 0.54 - 0.46 * Math.cos(2.0 * Math.PI * (k + 0.5) / window.length);
                window[k] = (float) (2.0 / (Math.PI * m) * hamming);
            }
        }
    }

    /**
     * Designs an odd-length linear-phase band-stop FIR into out: a unit impulse at the centre minus
     * a Hamming-windowed band-pass for fLow..fHigh Hz. Gain is 1 outside the band.
     */
    public static void designCoefficients(float[] out, float fLow, float fHigh, float sampleRate) {
        int centre = (out.length - 1) / 2;
        double low = fLow / sampleRate;
        double high = fHigh / sampleRate;
        for (int k = 0; k < out.length; k++) {
            int m = k - centre;
            double bandPass;
            if (m == 0) {
                bandPass = 2.0 * (high - low);
            } else {
                bandPass = (Math.sin(2.0 * Math.PI * high * m) - Math.sin(2.0 * Math.PI * low * m)) / (Math.PI * m);
            }
            double hamming = 0.54 - 0.46 * Math.cos(2.0 * Math.PI * k / (out.length - 1));
            out[k] = (float) ((m == 0 ? 1.0 : 0.0) - bandPass * hamming);
        }
    }
}
