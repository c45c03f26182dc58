package unnamed;

/**
 * Playback contract: title, mode toggles, where playback ends, and play/close lifecycle.
 */
public interface Player {
  String getTitle();

  void setLooping(boolean looping);

  void setMuted(boolean muted);

  void setShuffled(boolean shuffled);

  void setRepeating(boolean repeating);

  double getPlaybackEnd();

  void play();

  void close() throws java.io.IOException;
}
