package unnamed;

final class ConcreteHandler2 implements NameSource {
  private Recording owner;

  ConcreteHandler2(Recording owner) {
    this.owner = owner;
  }

  @Override
  public final String getTitle() {
    // The same fixed title as DefaultTitleSource.
    return (new StringDecoder(new long[]{5509224806114354748L, 2214421967906011091L, -1642107592228669734L})).toString();
  }
}
