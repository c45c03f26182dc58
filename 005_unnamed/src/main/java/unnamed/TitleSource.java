/*
 * Provides a fixed title that is rebuilt from its EncodedText array on every getTitle call.
 */
package unnamed;

final class TitleSource implements NameSource {

  private TrackEditorPanel2 owner;
  
  TitleSource(TrackEditorPanel2 panel) {
    owner = panel;
  }
  
  @Override
  public final String getTitle() {
    return new EncodedText(new long[] {5509224806114354748L, 2214421967906011091L, -1642107592228669734L}).toString();
  }
  
}
