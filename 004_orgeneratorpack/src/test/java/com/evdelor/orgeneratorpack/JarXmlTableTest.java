package com.evdelor.orgeneratorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

public class JarXmlTableTest {
    // Token of the jar path literal at JarXmlTable:31 (the stand-in's output for that array)
    static final String PACK_JAR = "hae7b9a1f";

    /** Puts the pack's built classes and resources into a jar where JarXmlTable looks for it. */
    @BeforeClass
    public static void writePackJar() throws Exception {
        Path classes = Paths.get(ToneGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(PACK_JAR)))) {
            for (Path f : files) {
                jar.putNextEntry(new JarEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
                jar.write(Files.readAllBytes(f));
                jar.closeEntry();
            }
        }
    }

    @Test
    public void generatorLoadsItsShippedTableForAnyLanguage() {
        ToneGenerator g = new ToneGenerator();
        assertEquals("Frequency (Hz)", g.table.lookup("frequency"));
        // a language without a table of its own keeps the shipped one
        g.setLanguage("xx");
        assertEquals("Level (dB)", g.table.lookup("level"));
    }

    @Test
    public void lookupReturnsValuesForKeysAndUnknownKeysThemselves() {
        JarXmlTable table = new JarXmlTable();
        assertTrue(table.load(ToneGenerator.TABLE, ToneGenerator.DEFAULT_LANGUAGE));
        assertEquals("Input error", table.lookup("error.title"));
        assertEquals("to", table.lookup("error.to"));
        assertEquals("Tone", table.lookup("tone"));
        // sorts between "frequency.tip" and "length": used to give the value of "frequency.tip"
        assertEquals("frequency.x", table.lookup("frequency.x"));
        assertEquals("a", table.lookup("a"));
        assertEquals("zzz", table.lookup("zzz"));

        assertFalse(table.load(ToneGenerator.TABLE, "xx"));
        assertEquals("frequency", table.lookup("frequency"));
    }
}
