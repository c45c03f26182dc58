package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

public class MetricsTest {

    /** Keeps written values in order and hands them back in the same order. */
    private static final class Tape implements WriteInterface, ReadInterface {
        final List<Object> values = new ArrayList<Object>();
        int next;

        public void writeBoolean(boolean v) { values.add(v); }
        public void writeByte(int v) { values.add((byte) v); }
        public void writeShort(int v) { values.add((short) v); }
        public void writeInt(int v) { values.add(v); }
        public void writeLong(long v) { values.add(v); }
        public void writeFloat(float v) { values.add(v); }
        public void writeDouble(double v) { values.add(v); }
        public void writeString(String s) { values.add(s); }

        private Object take() throws IOException {
            if (next >= values.size()) throw new IOException("end of tape");
            return values.get(next++);
        }

        public boolean readBoolean() throws IOException { return (Boolean) take(); }
        public byte readByte() throws IOException { return (Byte) take(); }
        public short readShort() throws IOException { return (Short) take(); }
        public int readInt() throws IOException { return (Integer) take(); }
        public long readLong() throws IOException { return (Long) take(); }
        public float readFloat() throws IOException { return (Float) take(); }
        public double readDouble() throws IOException { return (Double) take(); }
        public String readString() throws IOException { return (String) take(); }
    }

    @Test
    public void zoomValuesSurviveTheProjectBlockAndAShortBlockFails() {
        Tape saved = new Tape();
        Metrics.writeCheck(saved);
        Metrics.zoom = 150.0;
        Metrics.trackHeight = 45;
        Metrics.pixelsPerSecond = 337.5;
        Metrics.horizontalZoom = 0.5;
        Metrics.verticalZoom = 21.0;
        Metrics.tempo = 12.5;
        Metrics.resolution = 16;
        Tape tape = new Tape();
        assertTrue(Metrics.writeCheck(tape));

        Metrics.zoom = Metrics.pixelsPerSecond = Metrics.horizontalZoom = 1.0;
        Metrics.verticalZoom = Metrics.tempo = 1.0;
        Metrics.trackHeight = Metrics.resolution = 1;
        assertTrue(Metrics.readCheck(tape));
        assertEquals(150.0, Metrics.zoom, 0.0);
        assertEquals(45, Metrics.trackHeight);
        assertEquals(337.5, Metrics.pixelsPerSecond, 0.0);
        assertEquals(0.5, Metrics.horizontalZoom, 0.0);
        assertEquals(21.0, Metrics.verticalZoom, 0.0);
        assertEquals(12.5, Metrics.tempo, 0.0);
        assertEquals(16, Metrics.resolution);

        assertFalse(Metrics.readCheck(tape));
        Metrics.readCheck(saved);
    }
}
