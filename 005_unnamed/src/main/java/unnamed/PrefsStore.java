/*
 * Collects what a TrackEditorPanel2 needs for its settings: a fixed title decoded from
 * EncodedText, a user Preferences node, and the resource and title sources passed into the
 * constructor.
 */
package unnamed;

import java.util.prefs.Preferences;

final class PrefsStore implements SettingsSource {

  private ResourceSource2 resourceSource;
  private NameSource titleSource;
  private TrackEditorPanel2 owner;
  
  PrefsStore(TrackEditorPanel2 panel, ResourceSource2 resources, NameSource titles) {
    owner = panel;
    resourceSource = resources;
    titleSource = titles;
  }
  
  @Override
  public final String getTitle() {
    return new EncodedText(new long[] {-2827971205942599476L, -8843556049562782416L}).toString();
  }
  
  @Override
  public final Preferences getPreferences() {
    // userNodeForPackage picks the node by the package of AppContext.helperClass, so every
    // instance shares that one node.
    return Preferences.userNodeForPackage(AppContext.helperClass);
  }
  
  @Override
  public final ResourceSource2 getResources() {
    return resourceSource;
  }
  
  @Override
  public final NameSource getTitles() {
    return titleSource;
  }
  
}
