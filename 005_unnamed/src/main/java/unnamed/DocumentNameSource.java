/*
 * NameSource whose getTitle decodes the same fixed constant on each call, so it returns the same
 * text every time.
 */
package unnamed;

final class DocumentNameSource implements NameSource
{

@Override
public final String getTitle()
{
  return new StringDecoder(new long[]{5509224806114354748L, 2214421967906011091L, -1642107592228669734L}).toString();
}

DocumentNameSource(DocumentPanel document)
{
  this.document = document;
}

private DocumentPanel document;
}
