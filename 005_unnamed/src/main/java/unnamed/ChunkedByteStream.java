/*
 * Stores a growable byte stream as a list of fixed 1024-byte arrays, with one cursor made of a
 * chunk index and an offset inside that chunk. Every typed read and write is broken down into
 * single readByte or writeByte calls, and each call moves the cursor through advance. Multi-byte
 * numbers go through ByteBuffer, and strings and byte arrays get an int length prefix. Reads and
 * writes share the same cursor, so data must be read back by first seeking to the position it was
 * written at.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

/// ** Chunked array storage for undo effects **/
public final class ChunkedByteStream implements ReadInterface,
WriteInterface
{
    /// ** size of each chunk in bytes **/
    private final static int CHUNK_SIZE = 1024;

    /// ** list of arrays to be used **/
    private Vector chunks = new Vector(0);

    /// ** index into chunks **/
    private int chunkIndex = 0;

    /// ** offset within current chunk **/
    private int offset = 0;

    /// ** construct chunked stream with one empty chunk **/
    public ChunkedByteStream()
    {
        // The stream starts with one chunk so that chunk 0, offset 0 is a valid slot for the first
        // byte.
        chunks.add(new byte[CHUNK_SIZE]);

        chunkIndex = 0;

        offset = 0;
    }

    /// ** advance stream position **/
    private void advance()
    {
        // increment offset
        offset++;

        // grow chunked array if necessary
        if (offset >= CHUNK_SIZE)
        {
            // Reaching the end of a chunk always appends a fresh array and moves to the next
            // index, which keeps chunkIndex below chunks.size().
            chunks.add(new byte[CHUNK_SIZE]);
            chunkIndex++;
            offset = 0;
        }
    }

    /// ** seek to the given position within the chunked array **/
    public final void seek(long position, final boolean adjustSize)
    {
        chunkIndex = 0;
        // The position is split into a chunk index and an offset by repeated subtraction, for
        // example 2500 becomes chunk 2, offset 452.
        while (position >= CHUNK_SIZE)
        {
            position -= CHUNK_SIZE;
            chunkIndex++;
        }
        offset = (int)position;

        // ensure room
        while (chunkIndex >= chunks.size()) chunks.add(new byte[CHUNK_SIZE]);

        // Trimming drops only the chunks after the target chunk, so bytes past the offset inside
        // the target chunk are kept.
        if (adjustSize)
        {
            // trim excess
            for (int i = chunks.size() - 1; i > chunkIndex; i--)
            {
                chunks.remove(i);
            }
        }
    }

    /// ** the current stream position **/
    public final long position()
    {
        // Shifting left by 10 multiplies by 1024, so this must change together with CHUNK_SIZE;
        // chunk 2, offset 452 gives 2500.
        return ((long)chunkIndex << 10) + offset;
    }

    /// ** WriteInterface library **/
    public final void writeBoolean(final boolean v)
    {
        if (v)
        {
            writeByte(1);
        }

        else
        {
            writeByte(0);
        }
    }

    public final boolean readBoolean()
    {
        boolean ret = false;

        final byte b = readByte();
        // Only the value 1 reads back as true, and any other byte reads as false.
        if (b == 1)
        {
            ret = true;
        }

        return ret;
    }

    public final void writeByte(final int v)
    {
        try
        {
            ((byte[])chunks.get(chunkIndex))[offset] = (byte)v;
            advance();
        } catch (final ArrayIndexOutOfBoundsException e)
        {
            // The index error is turned into an IOException and thrown through rethrow, so callers
            // see a checked exception that this method does not declare.
            throw rethrow(new IOException(new EncodedString(new long[]{-4851062694536883456L,
                8133691820725262341L, -9042477886605224979L, 1077374299470143640L,
                -6479124265566857965L}).toString()));
        }
    }

    public final byte readByte()
    {
        try
        {
            final byte b = ((byte[])chunks.get(chunkIndex))[offset];
            advance();
            return b;
        } catch (final ArrayIndexOutOfBoundsException e)
        {
            throw rethrow(new IOException(new EncodedString(new long[]{3867348311664226810L,
                -734019323531745345L, -5910342494400456406L, -152529617521280783L,
                -8249016039137921550L}).toString()));
        }
    }

    public final void writeShort(final int v)
    {
        // ByteBuffer is big-endian by default, so the high byte goes first: 0x1234 is written as
        // 0x12 and then 0x34.
        final ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short)v);

        writeByte(buffer.array()[0]);
        writeByte(buffer.array()[1]);
    }

    public final short readShort()
    {
        final byte[] bytes = new byte[2];

        bytes[0] = readByte();
        bytes[1] = readByte();

        final ByteBuffer buffer = ByteBuffer.wrap(bytes);

        return buffer.getShort();
    }

    public final void writeInt(final int v)
    {
        final ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(v);

        writeByte(buffer.array()[0]);
        writeByte(buffer.array()[1]);
        writeByte(buffer.array()[2]);
        writeByte(buffer.array()[3]);
    }

    public final int readInt()
    {
        final byte[] bytes = new byte[4];

        bytes[0] = readByte();
        bytes[1] = readByte();
        bytes[2] = readByte();
        bytes[3] = readByte();

        final ByteBuffer buffer = ByteBuffer.wrap(bytes);

        return buffer.getInt();
    }

    public final void writeLong(final long v)
    {
        final ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(v);

        writeByte(buffer.array()[0]);
        writeByte(buffer.array()[1]);
        writeByte(buffer.array()[2]);
        writeByte(buffer.array()[3]);
        writeByte(buffer.array()[4]);
        writeByte(buffer.array()[5]);
        writeByte(buffer.array()[6]);
        writeByte(buffer.array()[7]);
    }

    public final long readLong()
    {
        final byte[] bytes = new byte[8];

        bytes[0] = readByte();
        bytes[1] = readByte();
        bytes[2] = readByte();
        bytes[3] = readByte();
        bytes[4] = readByte();
        bytes[5] = readByte();
        bytes[6] = readByte();
        bytes[7] = readByte();

        final ByteBuffer buffer = ByteBuffer.wrap(bytes);

        return buffer.getLong();
    }

    public final void writeFloat(final float v)
    {
        // A float is stored as its int bit pattern, and floatToIntBits turns every NaN into the
        // single canonical NaN.
        writeInt(Float.floatToIntBits(v));
    }

    public final float readFloat()
    {
        final int v = readInt();
        return Float.intBitsToFloat(v);
    }

    public final void writeDouble(final double v)
    {
        writeLong(Double.doubleToLongBits(v));
    }

    public final double readDouble()
    {
        final long v = readLong();
        return Double.longBitsToDouble(v);
    }

    public final void writeString(final String s)
    {
        final char[] c = s.toCharArray();
        // Each char takes two bytes, high byte first, and the int prefix counts bytes, not chars:
        // "ab" is written as 4, then 0, 0x61, 0, 0x62.
        final byte[] b = new byte[c.length << 1];
        for (int i = 0; i < c.length; i++)
        {
            final int bufIndex = i << 1;
            b[bufIndex] = (byte)((c[i] >> 8) & 0xFF);
            b[(bufIndex) + 1] = (byte)(c[i]);
        }
        writeInt(b.length);
        for (int i = 0; i < b.length; i++)
        {
            writeByte(b[i]);
        }
    }

    public final String readString()
    {
        final int length = readInt();
        final byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
        {
            b[i] = readByte();
        }
        // Halving the length means an odd byte count drops its last byte.
        final char[] c = new char[length >> 1];
        for (int i = 0; i < c.length; i++)
        {
            final int bufIndex = i << 1;
            c[i] = (char)(((b[(bufIndex)] & 0xFF) << 8)
                + (b[(bufIndex) + 1] & 0xFF));
        }
        return new String(c);
    }

    public final void write(final byte[] b)
    {
        writeInt(b.length);
        for (int i = 0; i < b.length; i++)
        {
            writeByte(b[i]);
        }
    }

    public final int read(final byte[] b)
    {
        // The bytes go into the caller's array, which must hold at least the stored length or the
        // loop throws ArrayIndexOutOfBoundsException.
        final int length = readInt();
        for (int i = 0; i < length; i++)
        {
            b[i] = readByte();
        }
        return length;
    }

    /// ** throws a checked exception without declaring it **/
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the checked exception passes through, and the
        // return type lets callers write throw rethrow(...).
        throw (T)thrown;
    }
}
