/*
 * Supplies settings for a MainFrame: a fixed decoded title, the per-user preferences node for
 * AppContext.helperClass's package, and the resource and name sources given at construction.
 */
package unnamed;

import java.util.prefs.Preferences;

final class PrefsSettings implements SettingsSource {
  private ResourceSource2 resources;
  private NameSource titles;
  private MainFrame owner;

  PrefsSettings(MainFrame owner, ResourceSource2 resources, NameSource titles) {
    this.owner = owner;
    this.resources = resources;
    this.titles = titles;
  }

  @Override
  public final String getTitle() {
    return (new StringDecoder(new long[]{-2827971205942599476L, -8843556049562782416L})).toString();
  }

  @Override
  public final Preferences getPreferences() {
    // This is the same node AltPrefsSettings returns, so both share stored values.
    return Preferences.userNodeForPackage(AppContext.helperClass);
  }

  @Override
  public final ResourceSource2 getResources() {
    return this.resources;
  }

  @Override
  public final NameSource getTitles() {
    return this.titles;
  }
}
