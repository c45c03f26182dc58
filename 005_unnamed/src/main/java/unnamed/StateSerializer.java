/*
 * Saves and restores state through a LevelBar codec and puts one boolean in front of it.
 * writeState writes false and then the codec data. readState consumes that boolean without
 * checking it and then hands the stream to the codec, so the two sides stay aligned.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

public final class StateSerializer {

  private LevelBar codec;

  public StateSerializer() {
    codec = new LevelBar((byte) 3);
  }

  public final boolean writeState(WriteInterface stream) {
    try {
      // Leading flag, then the level data
      stream.writeBoolean(false);
      return codec.write(stream);
    } catch (IOException ex) {
      // If the stream throws an IOException, the message is printed and false is returned.
      System.out.println(new EncodedString(new long[]{-2156403605623739199L, 1477676396768700889L,
          -7059654542346452571L, 6518400995684147897L, -1997260720187776819L, -8802017446657303069L}).toString() + ex);
    }
    return false;
  }

  public final boolean readState(ReadInterface stream) {
    try {
      // Leading flag is read and ignored, then the level data
      stream.readBoolean();
      return codec.read(stream);
    } catch (IOException ex) {
      System.out.println(new EncodedString(new long[]{6282130143847861752L, 1305697474655032474L,
          -7813068457606361303L, -8538067175652538484L, -8886840125998213186L, 700748607637789880L}).toString() + ex);
    }
    return false;
  }

}
