package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void catalogueFindsShippedTableAndSelectsByCode() {
        assertTrue(Messages.scanCatalog());
        int en = Messages.files.indexOf("en");
        assertTrue(en >= 0);
        assertEquals(Messages.files.size(), Messages.names.size());

        Messages.findMatchingFile("en");
        assertEquals(en, Messages.matchIndex);
        assertEquals("en", Messages.files.elementAt(Messages.matchIndex));

        Messages.findMatchingFile("no such code");
        assertEquals(0, Messages.matchIndex);
    }

    @Test
    public void lookupReadsItemsAndMenusAndFallsBackToItsKey() {
        // test.xml ships with the tests only, so it is added to the catalogue here.
        Messages.scanCatalog();
        Messages.files.add("test");
        Messages.names.add("Test");
        Messages.findMatchingFile("test");
        assertEquals("Oeffnen", Messages.lookupPath("open"));
        assertEquals("Sichern", Messages.lookupPath("save"));
        assertEquals("Datei", Messages.lookupPath("file"));
        assertEquals("edit", Messages.lookupPath("edit"));
        Messages.scanCatalog();
        Messages.findMatchingFile("en");
    }
}
