package com.evdelor.orgeneratorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.evdelor.orgenerator.GeneratorInterface;
import com.evdelor.orgenerator.GeneratorPanelInterface;

public class DescriptorTest {
    // Tokens of the program's literals in MainFrame.loadAdditionalPlugins: descriptor entry
    // (:820), generator class (:836), panel class (:837), menu title (:838), language code
    // (:840), translated title (:841)
    static final String DESCRIPTOR = "h6e84d1d6";
    static final String GENERATOR_TAG = "h947ebac6";
    static final String PANEL_TAG = "hf68486c7";
    static final String TITLE_TAG = "h5c4d13a7";
    static final String CODE_TAG = "hae9e0a8c";
    static final String TRANSLATED_TITLE_TAG = "hf7cd70c7";

    @Test
    public void descriptorNamesOnlyPairsTheLoaderCanBuild() throws Exception {
        Document doc;
        try (InputStream in = DescriptorTest.class.getResourceAsStream("/" + DESCRIPTOR)) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        NodeList generators = doc.getElementsByTagName(GENERATOR_TAG);
        NodeList panels = doc.getElementsByTagName(PANEL_TAG);
        assertTrue(generators.getLength() > 0);
        assertEquals(generators.getLength(), panels.getLength());
        assertEquals(generators.getLength(), doc.getElementsByTagName(TITLE_TAG).getLength());
        assertEquals(doc.getElementsByTagName(CODE_TAG).getLength(),
                doc.getElementsByTagName(TRANSLATED_TITLE_TAG).getLength());

        for (int i = 0; i < generators.getLength(); i++) {
            Class<?> generatorClass = Class.forName(generators.item(i).getTextContent());
            Class<?> panelClass = Class.forName(panels.item(i).getTextContent());

            assertTrue(GeneratorInterface.class.isAssignableFrom(generatorClass));
            assertTrue(Modifier.isPublic(generatorClass.getModifiers()));
            Constructor<?>[] cons1 = generatorClass.getConstructors();
            assertEquals(1, cons1.length);
            assertEquals(0, cons1[0].getParameterTypes().length);

            assertTrue(JPanel.class.isAssignableFrom(panelClass));
            assertTrue(GeneratorPanelInterface.class.isAssignableFrom(panelClass));
            assertTrue(Modifier.isPublic(panelClass.getModifiers()));
            Constructor<?>[] cons2 = panelClass.getConstructors();
            assertEquals(1, cons2.length);
            assertEquals(1, cons2[0].getParameterTypes().length);
            assertTrue(cons2[0].getParameterTypes()[0].isAssignableFrom(generatorClass));

            // as the program builds them
            Object generator = cons1[0].newInstance((Object[]) null);
            if (!GraphicsEnvironment.isHeadless())
                ((GeneratorPanelInterface) cons2[0].newInstance(generator)).updateData();
        }
    }
}
