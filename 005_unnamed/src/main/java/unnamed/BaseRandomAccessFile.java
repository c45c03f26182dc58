package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Random access file for RIFF data (WaveFile, DlsReader): little-endian helpers and a chunk cursor.
 * The current chunk has an id, a type (RIFF and list chunks only), the offset where its content
 * starts and the content size. For RIFF and list chunks the content starts after the type, so the
 * size is the stored size minus 4. offset + size is always the chunk end.
 * readInt and readShort stay big-endian as inherited.
 */
public class BaseRandomAccessFile extends RandomAccessFile {
  /** Set when the file could not be opened or its header could not be read. */
  public boolean failed;

  private final String path;
  private boolean open;

  private String chunkId;        // null at the end of the file
  private String chunkType;
  private long chunkOffset;
  private long chunkSize;
  /** Enclosing chunks of the current one, as long[]{offset, size} with id and type in names. */
  private final Vector parents = new Vector(0);
  private final Vector parentNames = new Vector(0);

  /**
   * Opens the file read-only, or for writing when create is set (the file is then emptied).
   * A mode RandomAccessFile does not know is mapped the same way. In read mode the RIFF header
   * at offset 0 becomes the current chunk at once.
   */
  public BaseRandomAccessFile(String path, String mode, boolean create) throws FileNotFoundException {
    super(path, fileMode(mode, create));
    this.path = path;
    open = true;
    failed = false;
    if (create) {
      try {
        setLength(0);
      } catch (IOException e) {
        failed = true;
      }
    } else {
      failed = !readHeader();
    }
  }

  private static String fileMode(String mode, boolean create) {
    if ("r".equals(mode) || "rw".equals(mode) || "rws".equals(mode) || "rwd".equals(mode)) {
      return mode;
    }
    return create ? "rw" : "r";
  }

  public final String getPath() { return path; }

  /** True while the file is open and its header could be read. */
  public final boolean isValid() { return open && !failed; }

  @Override
  public void close() throws IOException {
    open = false;
    super.close();
  }

  //== Little-endian helpers ==

  /** Unsigned 32-bit little-endian value. */
  public final long readDword() throws IOException {
    byte[] b = new byte[4];
    readFully(b);
    return (b[0] & 0xFFL) | (b[1] & 0xFFL) << 8 | (b[2] & 0xFFL) << 16 | (b[3] & 0xFFL) << 24;
  }

  /** Unsigned 16-bit little-endian value. */
  public final int readWord() throws IOException {
    int lo = readUnsignedByte();
    return lo | readUnsignedByte() << 8;
  }

  /** Low 32 bits, little-endian. */
  public final void writeLittleInt(long value) throws IOException {
    write((int) value);
    write((int) (value >> 8));
    write((int) (value >> 16));
    write((int) (value >> 24));
  }

  /** Low 16 bits, little-endian. */
  public final void writeLittleShort(int value) throws IOException {
    write(value);
    write(value >> 8);
  }

  //== Chunk cursor ==

  public final String getChunkId()     { return chunkId; }
  public final String getChunkType()   { return chunkType; }
  public final long   getChunkOffset() { return chunkOffset; }
  public final long   getChunkSize()   { return chunkSize; }

  /**
   * Goes back to offset 0 and makes the RIFF header current again. False if it can't be read.
   */
  public final boolean readHeader() {
    parents.setSize(0);
    parentNames.setSize(0);
    try {
      seek(0);
      return readChunk(true);
    } catch (IOException e) {
      chunkId = null;
      return false;
    }
  }

  /**
   * With an id: searches the chunks inside the RIFF chunk for it and makes it current with the
   * pointer at its content; false (nothing moved) if it is absent.
   * With null: reads the chunk header at the pointer and makes that chunk current inside the
   * current one; false at the end of the file.
   */
  public final boolean seekToChunk(String id) {
    try {
      if (id == null) {
        pushCurrent();
        return readChunk(false);
      }

      long pointer = getFilePointer();
      String oldId = chunkId, oldType = chunkType;
      long oldOffset = chunkOffset, oldSize = chunkSize;
      Vector oldParents = new Vector(parents);
      Vector oldNames = new Vector(parentNames);

      if (readHeader()) {
        long end = length();
        pushCurrent();
        seek(12);
        while (getFilePointer() + 8 <= end && readChunk(false)) {
          if (id.equals(chunkId)) {
            return true;
          }
          seek(chunkEnd());
        }
      }

      seek(pointer);
      chunkId = oldId;
      chunkType = oldType;
      chunkOffset = oldOffset;
      chunkSize = oldSize;
      parents.clear();
      parents.addAll(oldParents);
      parentNames.clear();
      parentNames.addAll(oldNames);
      return false;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Moves past the current chunk and makes the next one current. At the end of the enclosing
   * chunk that one becomes current again, and at the end of the file the id is null; both give
   * false.
   */
  public final boolean skipChunk() {
    try {
      seek(chunkEnd());
      if (!parents.isEmpty()) {
        long[] parent = (long[]) parents.lastElement();
        if (getFilePointer() >= parent[0] + parent[1]) {
          popParent();
          return false;
        }
      }
      return readChunk(false);
    } catch (IOException e) {
      chunkId = null;
      return false;
    }
  }

  /** Moves past the current chunk and makes the enclosing one current. */
  public final void leaveChunk() throws IOException {
    seek(chunkEnd());
    if (!parents.isEmpty()) {
      popParent();
    }
  }

  private long chunkEnd() {
    return chunkOffset + chunkSize + (chunkSize % 2);
  }

  private void pushCurrent() {
    if (chunkId != null) {
      parents.add(new long[] {chunkOffset, chunkSize});
      parentNames.add(new String[] {chunkId, chunkType});
    }
  }

  private void popParent() {
    long[] parent = (long[]) parents.remove(parents.size() - 1);
    String[] names = (String[]) parentNames.remove(parentNames.size() - 1);
    chunkOffset = parent[0];
    chunkSize = parent[1];
    chunkId = names[0];
    chunkType = names[1];
  }

  /**
   * Reads an 8-byte chunk header at the pointer, and the type of a RIFF or list chunk (always at
   * the top). The id is null when fewer than 8 bytes are left.
   */
  private boolean readChunk(boolean top) throws IOException {
    if (getFilePointer() + 8 > length()) {
      chunkId = null;
      chunkType = "";
      return false;
    }
    byte[] b = new byte[4];
    readFully(b);
    chunkId = new String(b, "ISO-8859-1");
    long size = readDword();
    chunkType = "";
    if ((top || chunkId.equals("RIFF") || chunkId.equals("LIST")) && getFilePointer() + 4 <= length()) {
      readFully(b);
      chunkType = new String(b, "ISO-8859-1");
      size -= 4;
    }
    chunkOffset = getFilePointer();
    chunkSize = Math.max(size, 0);
    return true;
  }
}
