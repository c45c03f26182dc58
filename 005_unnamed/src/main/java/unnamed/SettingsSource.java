package unnamed;

import java.util.prefs.Preferences;

/**
 * What a licence check hands the FileLoader: a title, the preferences node, the licence image and
 * a fixed name.
 */
public interface SettingsSource {
    public String getTitle();

    public Preferences getPreferences();

    public ResourceSource2 getResources();

    public NameSource getTitles();
}
