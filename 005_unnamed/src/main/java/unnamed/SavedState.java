/*
 * Holds a toolbar model, a position and a level for one saved state. setWriter and read store x, y
 * and level as three ints in that order, so the two must change together. reset clears the model
 * and the position, sets the level to 0 and removes the AppContext.trackList entries of the given
 * kind.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Point;
import java.io.IOException;
import java.util.Timer;

public class SavedState {
  protected ViewToolbar model;
  protected Point position;
  protected int level;
  protected static Timer timer;

  public SavedState() {
    this.model = new ViewToolbar();
    this.model.state.reset();
    this.position = new Point(0, 0);
    // A new state starts at level 100, while reset sets level 0.
    this.level = 100;
  }

  public final void reset(byte kind) {
    this.model.state.reset();
    this.position = new Point(0, 0);
    this.level = 0;
    // Only entries of the given kind are dropped from the shared track list.
    AppContext.trackList.removeEntries(kind);
  }

  public final ViewToolbar getToolbar() {
    return this.model;
  }

  protected boolean setWriter(WriteInterface writer) {
    try {
      // The field order here must match read: x, then y, then level.
      writer.writeInt(this.position.x);
      writer.writeInt(this.position.y);
      writer.writeInt(this.level);
      return true;
    } catch(IOException e) {
      String message = (new StringDecoder(new long[]{-3643796271491401317L, 5752744785132723521L, -4787578511943331919L, -1278108375813850503L, -5204975870933543526L, 4825159513680559315L})).toString() + e;
      System.out.println(message);
      return false;
    }
  }

  protected boolean read(ReadInterface reader) {
    try {
      // Values are written into the existing Point one at a time. If reading y fails, x already
      // holds the new value while y and level keep their old ones.
      this.position.x = reader.readInt();
      this.position.y = reader.readInt();
      this.level = reader.readInt();
      return true;
    } catch(IOException e) {
      String message = (new StringDecoder(new long[]{-6071399993502819720L, 7612422792658652596L, 6707844807364325730L, 1136005213665070954L, -7782655878394364999L, 596183590651868542L})).toString() + e;
      System.out.println(message);
      return false;
    }
  }

  public final void setRate(double rate) {
    this.model.setRate(rate);
  }

  public final int getLevel() {
    return this.level;
  }

  public final void setLevel(int level) {
    this.level = level;
  }
}
