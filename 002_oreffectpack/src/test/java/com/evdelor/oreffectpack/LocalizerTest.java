package com.evdelor.oreffectpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The effects' text table: a table in the generator pack's layout (test resource "test" for
 * "de") is found as a resource, both of its sections are read, and unknown keys come back as
 * themselves, as does every key once a load has failed.
 */
public class LocalizerTest {
    @Test
    public void translatesLoadedKeysAndFallsBackToTheKey() {
        Localizer l = new Localizer();
        assertTrue(l.load("test", "de"));
        assertEquals("Ordnung", l.translate("Order"));
        assertEquals("Bearbeiten", l.get("Edit"));
        assertEquals("Gain", l.translate("Gain"));
        assertEquals("Ord", l.translate("Ord"));
        assertFalse(l.load("test", "fr"));
        assertEquals("Order", l.translate("Order"));
    }
}
