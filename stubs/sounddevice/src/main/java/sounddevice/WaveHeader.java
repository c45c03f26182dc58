/*
 * Stands in for a sound card: the plain RIFF/WAVE layout the stand-in's lines use to save played
 * audio and to find the sample data of a file to record from.
 */
package sounddevice;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

final class WaveHeader {
    static final int SIZE = 44;

    private WaveHeader() {
    }

    /** Writes a 44-byte header for dataBytes of sample data at offset 0. */
    static void write(RandomAccessFile f, AudioFormat format, long dataBytes) throws IOException {
        f.seek(0);
        f.writeBytes("RIFF");
        writeInt(f, 36 + dataBytes);
        f.writeBytes("WAVE");
        f.writeBytes("fmt ");
        writeInt(f, 16);
        writeShort(f, format.getEncoding() == AudioFormat.Encoding.PCM_FLOAT ? 3 : 1);
        writeShort(f, format.getChannels());
        writeInt(f, (long) format.getSampleRate());
        writeInt(f, (long) format.getSampleRate() * format.getFrameSize());
        writeShort(f, format.getFrameSize());
        writeShort(f, format.getSampleSizeInBits());
        f.writeBytes("data");
        writeInt(f, dataBytes);
    }

    /** Leaves the pointer at the sample data and returns its size; 0 if there is none. */
    static long findData(RandomAccessFile f) throws IOException {
        long pos = 12;
        while (pos + 8 <= f.length()) {
            f.seek(pos);
            byte[] id = new byte[4];
            f.readFully(id);
            long size = readInt(f);
            if (new String(id, "ISO-8859-1").equals("data")) {
                return Math.min(size, f.length() - f.getFilePointer());
            }
            pos += 8 + size + (size & 1);
        }
        return 0;
    }

    private static void writeInt(RandomAccessFile f, long v) throws IOException {
        f.write((int) v);
        f.write((int) (v >> 8));
        f.write((int) (v >> 16));
        f.write((int) (v >> 24));
    }

    private static void writeShort(RandomAccessFile f, int v) throws IOException {
        f.write(v);
        f.write(v >> 8);
    }

    private static long readInt(RandomAccessFile f) throws IOException {
        long v = 0;
        for (int i = 0; i < 4; i++) {
            v |= (long) f.read() << (8 * i);
        }
        return v;
    }
}
