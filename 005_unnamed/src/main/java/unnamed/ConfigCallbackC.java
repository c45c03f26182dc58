package unnamed;

import java.util.prefs.Preferences;

final class ConfigCallbackC implements SettingsSource {
  private ResourceSource2 resources;
  private NameSource titles;
  private TrackPlayer owner;

  ConfigCallbackC(TrackPlayer owner, ResourceSource2 resources, NameSource titles) {
    this.owner = owner;
    this.resources = resources;
    this.titles = titles;
  }

  @Override
  public final String getTitle() {
    // The same title and preferences node as PrefsSettings.
    return (new StringDecoder(new long[]{-2827971205942599476L, -8843556049562782416L})).toString();
  }

  @Override
  public final Preferences getPreferences() {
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
