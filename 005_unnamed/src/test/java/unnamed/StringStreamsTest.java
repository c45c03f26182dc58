package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringStreamsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static EnvelopeData envelope() {
        EnvelopeData data = new EnvelopeData();
        EnvelopePoint point = (EnvelopePoint) data.get(0);
        point.startTime = 1.5;
        point.endTime = 2.5;
        point.startLevel = 0.25;
        point.endLevel = 0.75;
        return data;
    }

    /** A file section as the program writes it (version check, a path, an envelope) reads back. */
    @Test
    public void readsBackWhatTheWriterWrote() throws Exception {
        File file = folder.newFile();
        try (SerialStringWriter writer = new SerialStringWriter(new FileOutputStream(file))) {
            assertTrue(DoubleProbe.writeCheck(writer));
            writer.writeString("clips/take 1.wav");
            assertTrue(envelope().writeTo(writer));
        }

        DoubleProbe.checkValue = 0.0;
        EnvelopeData read = new EnvelopeData();
        try (StringObjectInputStream reader = new StringObjectInputStream(new FileInputStream(file))) {
            assertTrue(DoubleProbe.readCheck(reader));
            assertEquals("clips/take 1.wav", reader.readString());
            assertTrue(read.readFrom(reader));
        }
        assertEquals(4.29, DoubleProbe.checkValue, 0.0);
        assertEquals(1, read.size());
        EnvelopePoint point = (EnvelopePoint) read.get(0);
        assertEquals(1.5, point.startTime, 0.0);
        assertEquals(0.75, point.endLevel, 0.0);
    }

    /** A file cut short fails the read instead of inventing values. */
    @Test
    public void truncatedFileFailsTheRead() throws Exception {
        File file = folder.newFile();
        try (SerialStringWriter writer = new SerialStringWriter(new FileOutputStream(file))) {
            envelope().writeTo(writer);
        }
        try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
            cut.setLength(cut.length() - 8);
        }
        try (StringObjectInputStream reader = new StringObjectInputStream(new FileInputStream(file))) {
            assertFalse(new EnvelopeData().readFrom(reader));
        }
    }
}
