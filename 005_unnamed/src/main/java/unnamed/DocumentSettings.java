/*
 * SettingsSource for a DocumentPanel context. It returns user preferences, a fixed decoded title,
 * and the model and name source given to the constructor, passed back unchanged.
 */
package unnamed;

import java.util.prefs.Preferences;

final class DocumentSettings implements SettingsSource
{

@Override
public final Preferences getPreferences()
{
  // The node is keyed by the package of AppContext.helperClass, and ViewerSettings makes the same
  // call, so both use one preferences node.
  return Preferences.userNodeForPackage(AppContext.helperClass);
}

@Override
public final String getTitle()
{
  // Built from the same array as ViewerSettings.getTitle(), so both sources report one name.
  return new StringDecoder(new long[]{-2827971205942599476L, -8843556049562782416L}).toString();
}

@Override
public final ResourceSource2 getResources()
{
  return this.model;
}

@Override
public final NameSource getTitles()
{
  return this.nameSource;
}

DocumentSettings(DocumentPanel document, ResourceSource2 model, NameSource nameSource)
{
  this.document = document;
  this.model = model;
  this.nameSource = nameSource;
}

private DocumentPanel document;
private ResourceSource2 model;
private NameSource nameSource;
}
