/*
 * Supplies settings for a TrackEditorPanel: a fixed decoded title, the per-user preferences node
 * for AppContext.helperClass's package, and the resource and name sources passed to the
 * constructor.
 */
package unnamed;

import java.util.prefs.Preferences;

final class AltPrefsSettings implements SettingsSource {
  private ResourceSource2 resources;
  private NameSource titles;
  private TrackEditorPanel owner;

  AltPrefsSettings(TrackEditorPanel owner, ResourceSource2 resources, NameSource titles) {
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
    // PrefsSettings asks for the node of the same class, so both read and write the same stored
    // values.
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
