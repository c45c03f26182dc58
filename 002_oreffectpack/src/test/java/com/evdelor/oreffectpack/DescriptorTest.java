package com.evdelor.oreffectpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.EffectPanelInterface;
import com.evdelor.oreffect.Undo;

import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The descriptor entry the program's MainFrame.loadPlugins reads from the pack jar. Names are
 * looked up the way the program does it: through the stand-in, on the arrays of MainFrame:436 and
 * :458-:461 and EffectDescriptor:17-22.
 */
public class DescriptorTest {
    private static String token(long... numbers) {
        return new StringDecoder(numbers).toString();
    }

    @Test
    public void descriptorNamesLoadableEffectPanelPairs() throws Exception {
        InputStream in = getClass().getResourceAsStream("/" + token(5656048714897222498L, 4342120075060200196L, 845256200097925235L));
        assertNotNull(in);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        NodeList effects = doc.getElementsByTagName(token(-6145186034918369664L, -3901918280921696845L, 3859818626380949903L));
        NodeList panels = doc.getElementsByTagName(token(-6000447393023869873L, -571910764314882556L, 5104636716975185532L));
        NodeList titles = doc.getElementsByTagName(token(3127472988000935841L, -3688611989374755085L));
        NodeList categories = doc.getElementsByTagName(token(5174462153856259191L, -1864221020679387828L));
        List<String> known = Arrays.asList(
                token(2615677983095091101L, 6291336239047091722L),
                token(6434707068752657073L, 2198093582590740206L),
                token(3140335020360458311L, -2696699892386190509L),
                token(4782548022720740868L, -7251882051963970201L, 3647636667670547554L),
                token(6933909456526164054L, 1754690522623291875L, -6434461488868861262L),
                token(-2820352355132077728L, -5396565744604350360L));

        assertEquals(10, effects.getLength());
        assertEquals(effects.getLength(), panels.getLength());
        assertEquals(effects.getLength(), titles.getLength());
        assertEquals(effects.getLength(), categories.getLength());
        for (int i = 0; i < effects.getLength(); i++) {
            assertTrue(known.contains(categories.item(i).getTextContent()));
            Class<?> effect = Class.forName(effects.item(i).getTextContent());
            Class<?> panel = Class.forName(panels.item(i).getTextContent());
            assertTrue(Undo.class.isAssignableFrom(effect) && EffectInterface.class.isAssignableFrom(effect));
            Constructor<?>[] effectConstructors = effect.getConstructors();
            assertEquals(effect.getName(), 1, effectConstructors.length);
            assertEquals(0, effectConstructors[0].getParameterTypes().length);
            assertTrue(JPanel.class.isAssignableFrom(panel) && EffectPanelInterface.class.isAssignableFrom(panel));
            assertTrue(Modifier.isPublic(panel.getModifiers()));
            Constructor<?>[] panelConstructors = panel.getConstructors();
            assertEquals(panel.getName(), 1, panelConstructors.length);
            assertEquals(Arrays.asList(effect, AudioFormat.class), Arrays.asList(panelConstructors[0].getParameterTypes()));
            if (!GraphicsEnvironment.isHeadless()) {
                panelConstructors[0].newInstance(effectConstructors[0].newInstance(), new AudioFormat(44100f, 16, 2, true, false));
            }
        }
    }
}
