package unnamed;

/// ** global settings flag **/
public final class SettingsFlags
{
    /**
     * Static and mutable, so one value is shared by all code in the JVM.
     */
    public static boolean enabled = false;
}
