/*
 * Bundles the reflective constructors for an effect and its panel with the effect's name, a
 * category and its add, edit and config menu items. The category is checked against the fixed
 * effectNames list when the descriptor is built.
 */
package unnamed;

import java.lang.reflect.Constructor;

import javax.swing.JMenuItem;

public final class EffectDescriptor
{
    /**
     * These entries are the only category values a descriptor can hold; the last one is the
     * fallback for names that match none.
     */
    public static final String[] effectNames = new String[] {
        new StringDecoder(new long[] {2615677983095091101L,6291336239047091722L,}).toString(),
        new StringDecoder(new long[] {6434707068752657073L,2198093582590740206L,}).toString(),
        new StringDecoder(new long[] {3140335020360458311L,-2696699892386190509L,}).toString(),
        new StringDecoder(new long[] {4782548022720740868L,-7251882051963970201L,3647636667670547554L,}).toString(),
        new StringDecoder(new long[] {6933909456526164054L,1754690522623291875L,-6434461488868861262L,}).toString(),
        new StringDecoder(new long[] {-2820352355132077728L,-5396565744604350360L,}).toString(),
    };


    public Constructor effectConstructor;
    public Constructor panelConstructor;
    public String name;
    private String category;
    public JMenuItem addMenuItem;
    public JMenuItem editMenuItem;
    private JMenuItem configMenuItem;


    public EffectDescriptor(Constructor effCons, Constructor panCons,
            String effectName, String catName, JMenuItem add, JMenuItem edit, JMenuItem config)
    {
        effectConstructor = effCons;
        panelConstructor = panCons;
        name = effectName;
        // unknown categories fall back to the last entry
        int j = 0;
        while (j < effectNames.length && !catName.equals(effectNames[j])) j++;
        if (j >= effectNames.length) catName = effectNames[effectNames.length-1];
        category = catName;
        addMenuItem = add;
        editMenuItem = edit;
        configMenuItem = config;
    }


    public final JMenuItem getConfigMenuItem() { return configMenuItem; }
}
