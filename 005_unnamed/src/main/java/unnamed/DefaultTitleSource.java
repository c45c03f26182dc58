package unnamed;

/**
 * Returns a title decoded by StringDecoder on every call, building a new string each time.
 */
final class DefaultTitleSource implements NameSource {
  private MainFrame owner;

  DefaultTitleSource(MainFrame owner) {
    this.owner = owner;
  }

  @Override
  public final String getTitle() {
    return (new StringDecoder(new long[]{5509224806114354748L, 2214421967906011091L, -1642107592228669734L})).toString();
  }
}
