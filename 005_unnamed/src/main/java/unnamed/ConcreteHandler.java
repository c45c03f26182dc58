package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

final class ConcreteHandler implements ResourceSource2 {
  private Recording owner;

  ConcreteHandler(Recording owner) {
    this.owner = owner;
  }

  @Override
  public final InputStream openStream() throws FileNotFoundException {
    // The same licence image as JarResourceSource.
    String path = new StringDecoder(new long[]{1046603350940588512L, 6144123266334208765L, -5223727589987840462L, 4361755928510555083L, -5312179353244950971L}).toString();
    InputStream stream = this.getClass().getResourceAsStream(path);
    if(stream == null) {
      throw new FileNotFoundException(path);
    } else {
      return stream;
    }
  }

  @Override
  public final String getName() {
    return (new StringDecoder(new long[]{1186760505988501183L, 8855482415139693599L, -4877423625745161565L})).toString();
  }

  @Override
  public final String getKey() {
    return (new StringDecoder(new long[]{-8322529355267542398L, 4235864999461630711L})).toString();
  }
}
