/*
 * Stores a single int through the oreffect write and read interfaces and, after a read, hands that
 * int to the editor's removeRow. writeTo and readFrom report an IOException by printing a decoded
 * message with the exception appended and returning false. readFrom touches the editor only after
 * the int has been read.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * Persists one int. A successful read moves that row back down in the editor, which undoes
 * a move up.
 */
final class AltIntParam implements ReleasablePersistable {
  private int value;
  private TrackEditorPanel editor;

  public AltIntParam(TrackEditorPanel editor, int value) {
    this.editor = editor;
    this.value = value;
  }

  @Override
  public final boolean writeTo(WriteInterface writer) {
    try {
      writer.writeInt(this.value);
      return true;
    } catch (IOException e) {
      // On failure the caller gets false and the stored value is unchanged.
      String message = (new StringDecoder(new long[]{4287242916536350808L, -6140547492659489288L, 8341081839372794407L, 4369994320465791208L, -2071646775844946272L, 1976752420578787156L, 4305858546576184477L, -1512870653107182077L})).toString() + e;
      System.out.println(message);
      return false;
    }
  }

  @Override
  public final boolean readFrom(ReadInterface reader) {
    try {
      this.value = reader.readInt();
    } catch (IOException e) {
      String message = (new StringDecoder(new long[]{-2104740982914087716L, -4354649500328027015L, 287794089794997312L, 6702797023756737994L, 8564790255446175404L, 4647604707209642457L, 5804959300026857429L, -6631432618170572412L})).toString() + e;
      System.out.println(message);
      return false;
    }

    // The freshly read value is used as the row index, so the file's int decides which row moves.
    this.editor.removeRow(this.value);
    return true;
  }

  /**
   * Holds no resources, so release has nothing to free and always reports success.
   */
  @Override
  public final boolean release() {
    return true;
  }
}
