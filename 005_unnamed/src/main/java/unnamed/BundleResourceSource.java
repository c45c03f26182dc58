/*
 * Gives a TrackEditorPanel2 one bundled classpath resource. Its path, display name and key are
 * rebuilt from fixed EncodedText arrays on every call.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

final class BundleResourceSource implements ResourceSource2 {

  private TrackEditorPanel2 owner;
  
  BundleResourceSource(TrackEditorPanel2 panel) {
    owner = panel;
  }
  
  @Override
  public final InputStream openStream() throws FileNotFoundException {
    InputStream input;
    String path = new EncodedText(new long[]{1046603350940588512L, 6144123266334208765L, -5223727589987840462L, 4361755928510555083L, -5312179353244950971L}).toString();
    // Class.getResourceAsStream returns null when nothing is found, so a missing resource becomes
    // a FileNotFoundException carrying the path instead of a null stream.
    if ((input = getClass().getResourceAsStream(path)) == null)
      throw new FileNotFoundException(path);
    else
      return input;
  }
  
  @Override
  public final String getName() {
    return new EncodedText(new long[] {1186760505988501183L, 8855482415139693599L, -4877423625745161565L}).toString();
  }
  
  @Override
  public final String getKey() {
    return new EncodedText(new long[] {-8322529355267542398L, 4235864999461630711L}).toString();
  }
  
}
