package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.sampled.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioStreamTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AudioStream stream(String name, int bits) throws Exception {
        File f = folder.newFile(name);
        return new AudioStream(f.getPath(), "rw", true, new AudioFormat(8000f, bits, 2, true, false));
    }

    private static ByteArrayHolder holder(byte... data) {
        ByteArrayHolder h = new ByteArrayHolder();
        h.allocate(data.length);
        System.arraycopy(data, 0, h.data, 0, data.length);
        return h;
    }

    @Test
    public void samplesBecomeFullScaleInts() throws Exception {
        try (AudioStream s = stream("clip.wav", 16)) {
            long start = s.getFilePointer();
            // Frames (16384, -32767) and (-16384, 0), 16-bit little-endian.
            assertTrue(s.writeSamples(new byte[] {0, 0x40, 1, (byte) 0x80, 0, (byte) 0xC0, 0, 0}, 8));
            s.dataStart = start;
            s.setDuration(2 / 8000.0);

            IntArrayHolder out = new IntArrayHolder();
            out.allocate(4);
            out.scale = 0.0;
            out.offset = 1.0;
            assertTrue(s.readSpeedSamples(out, false, 1.0f, 1.0f));
            assertTrue(out.visible);
            assertEquals(0.5, out.data[0] / (double) Integer.MAX_VALUE, 1e-4);
            assertEquals(-1.0, out.data[1] / (double) Integer.MAX_VALUE, 1e-4);
            assertEquals(-0.5, out.data[2] / (double) Integer.MAX_VALUE, 1e-4);
            assertEquals(0, out.data[3]);
        }
    }

    @Test
    public void recordedPeaksAreMagnitudes() throws Exception {
        // Before resetPeaks every frame queues its own peak pair.
        try (AudioStream s = stream("float.wav", 32)) {
            int left = Float.floatToIntBits(-0.5f), right = Float.floatToIntBits(0.25f);
            ByteArrayHolder b = holder((byte) left, (byte) (left >> 8), (byte) (left >> 16), (byte) (left >> 24),
                    (byte) right, (byte) (right >> 8), (byte) (right >> 16), (byte) (right >> 24));
            assertTrue(s.writeBuffer(b, 8, 0));
            assertEquals(8, s.getBytesWritten());
            assertEquals(0.5f, s.getShortPeakLeft(), 1e-6f);
            assertEquals(0.25f, s.pollShortPeakRight(), 1e-6f);
        }
        try (AudioStream s = stream("byte.wav", 8)) {
            assertTrue(s.writeBuffer(holder((byte) 0, (byte) 0xFF), 2, 0));
            assertEquals(128 / 127f, s.getShortPeakLeft(), 1e-6f);
            assertEquals(1f, s.pollShortPeakRight(), 1e-6f);
        }
    }

    @Test
    public void writeBufferKeepsOneChannelOfStereo() throws Exception {
        try (AudioStream s = stream("mono.wav", 16)) {
            long start = s.getFilePointer();
            ByteArrayHolder b = holder((byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8);
            assertTrue(s.writeBuffer(b, 8, 2));
            assertEquals(4, s.getBytesWritten());
            s.seek(start);
            assertEquals(0x0403, s.readWord());
            assertEquals(0x0807, s.readWord());
        }
    }
}
