package unnamed;

import java.lang.reflect.Constructor;

import javax.swing.JMenuItem;

/**
 * Binds a generator's constructors, display name and menu items together, like EffectDescriptor
 * for effects. Only the secondary item is placed in a menu (the wave view's generator menu).
 */
public final class AddonDescriptor
{
    public Constructor generatorConstructor;
    public Constructor panelConstructor;
    public String name;
    public JMenuItem primaryMenuItem;
    public JMenuItem tertiaryMenuItem;
    private JMenuItem secondaryMenuItem;

    public AddonDescriptor(Constructor genCons, Constructor panCons, String generatorName,
            JMenuItem primary, JMenuItem tertiary, JMenuItem secondary)
    {
        generatorConstructor = genCons;
        panelConstructor = panCons;
        name = generatorName;
        primaryMenuItem = primary;
        tertiaryMenuItem = tertiary;
        secondaryMenuItem = secondary;
    }

    public final JMenuItem getMenuItem() { return secondaryMenuItem; }
}
