/*
 * Stores a single int through the oreffect write and read interfaces and, after a read, hands that
 * int to the editor's insertRow. writeTo and readFrom report an IOException by printing a decoded
 * message with the exception appended and returning false. readFrom changes the editor only once
 * the int has been read.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Persists one int. A successful read moves that row back up in the editor, which undoes
 * a move down.
 */
final class IntParam implements ReleasablePersistable {
  private int value;
  private TrackEditorPanel editor;

  public IntParam(TrackEditorPanel editor, int value) {
    this.editor = editor;
    this.value = value;
  }

  @Override
  public final boolean writeTo(WriteInterface writer) {
    try {
      writer.writeInt(this.value);
      return true;
    } catch (IOException e) {
      // A failed write yields false, so the caller can tell that nothing usable was stored.
      String message = (new StringDecoder(new long[]{1750948705748091451L, 2293820405885194500L, -3194377915808223672L, 7451717835792498750L, 6498882247094779482L, 6876663650815044542L, -793212568138917395L, -8667962806537832782L})).toString() + e;
      System.out.println(message);
      return false;
    }
  }

  @Override
  public final boolean readFrom(ReadInterface reader) {
    try {
      this.value = reader.readInt();
    } catch (IOException e) {
      // Returning here means insertRow is not called and the old value stays.
      String message = (new StringDecoder(new long[]{6356099601261825734L, 7242376283632098748L, -6604699642724811281L, -236840471470201170L, -6375922789137107185L, 1893439885588999580L, -500442456336646836L, -1978171237948361878L})).toString() + e;
      System.out.println(message);
      return false;
    }

    // The int just read is used directly as the row index passed to the editor.
    this.editor.insertRow(this.value);
    return true;
  }

  /**
   * Holds no resources, so release always reports success.
   */
  @Override
  public final boolean release() {
    return true;
  }
}
