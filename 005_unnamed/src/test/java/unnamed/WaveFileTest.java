package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WaveFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A RIFF file with plain ids: fmt (16 bytes), a list with one 3-byte entry, data (5 bytes). */
    private File riffFile() throws Exception {
        File f = folder.newFile("plain.wav");
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.writeBytes("RIFF");
            out.write(new byte[] {66, 0, 0, 0});
            out.writeBytes("WAVE");
            out.writeBytes("fmt ");
            out.write(new byte[] {16, 0, 0, 0, 1, 0, 2, 0, 0x44, (byte) 0xAC, 0, 0, 0x10, (byte) 0xB1, 2, 0, 4, 0, 16, 0});
            out.writeBytes("LIST");
            out.write(new byte[] {16, 0, 0, 0});
            out.writeBytes("INFO");
            out.writeBytes("INAM");
            out.write(new byte[] {3, 0, 0, 0, 'a', 'b', 'c', 0});
            out.writeBytes("data");
            out.write(new byte[] {5, 0, 0, 0, 1, 2, 3, 4, 5, 0});
        }
        return f;
    }

    @Test
    public void writerEmptiesTheFileAndRecordsTheDataSize() throws Exception {
        File f = folder.newFile("out.wav");
        try (FileOutputStream old = new FileOutputStream(f)) {
            old.write(new byte[1000]);
        }
        AudioFormat format = new AudioFormat(8000f, 16, 2, true, false);
        try (WaveFile wave = new WaveFile(f.getPath(), "rw", true, format)) {
            long headerEnd = wave.getFilePointer();
            assertTrue(wave.writeSamples(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 8));
            assertTrue(wave.writeHeader());
            assertEquals(headerEnd, wave.getFilePointer());
            assertEquals(headerEnd + 8, wave.length());
            wave.seek(headerEnd - 4);
            assertEquals(8, wave.readDword());
            assertEquals(8 / 32000.0, wave.getDuration(), 1e-9);
        }
    }

    @Test
    public void writerMapsSampleSizesToEncodingAndFrameSize() throws Exception {
        File f = folder.newFile("fmt.wav");
        try (WaveFile wave = new WaveFile(f.getPath(), "rw", true, new AudioFormat(22050f, 24, 2, true, true))) {
            assertEquals(AudioFormat.Encoding.PCM_SIGNED, wave.getFormat().getEncoding());
            assertEquals(6, wave.getFormat().getFrameSize());
            assertFalse(wave.getFormat().isBigEndian());
            wave.setFormat(new AudioFormat(22050f, 8, 1, true, false));
            assertEquals(AudioFormat.Encoding.PCM_UNSIGNED, wave.getFormat().getEncoding());
            wave.setFormat(new AudioFormat(22050f, 32, 2, true, false));
            assertEquals(AudioFormat.Encoding.PCM_FLOAT, wave.getFormat().getEncoding());
            assertEquals(8, wave.getFormat().getFrameSize());
        }
    }

    @Test
    public void readerOpensAtTheRiffChunkAndFindsChunksById() throws Exception {
        File f = riffFile();
        try (WaveFile wave = new WaveFile(f.getPath(), "r", false)) {
            assertTrue(wave.isValid());
            assertEquals("RIFF", wave.getChunkId());
            assertEquals("WAVE", wave.getChunkType());
            assertEquals(12, wave.getChunkOffset());
            assertEquals(f.length(), wave.getChunkOffset() + wave.getChunkSize());

            assertTrue(wave.seekToChunk("data"));
            assertEquals(5, wave.getChunkSize());
            assertEquals(wave.getChunkOffset(), wave.getFilePointer());
            assertEquals(1, wave.read());

            // Found from anywhere in the file; an absent id leaves everything where it was.
            assertTrue(wave.seekToChunk("fmt "));
            assertEquals(1, wave.readWord());
            assertEquals(2, wave.readWord());
            assertEquals(44100, wave.readDword());
            long pointer = wave.getFilePointer();
            assertFalse(wave.seekToChunk("cue "));
            assertEquals(pointer, wave.getFilePointer());
            assertEquals("fmt ", wave.getChunkId());
        }
    }

    @Test
    public void cursorDescendsIntoListsAndStepsOverChunks() throws Exception {
        File f = riffFile();
        try (WaveFile wave = new WaveFile(f.getPath(), "r", false)) {
            wave.seek(12);
            assertTrue(wave.seekToChunk(null));
            assertEquals("fmt ", wave.getChunkId());
            assertTrue(wave.skipChunk());
            assertEquals("LIST", wave.getChunkId());
            assertEquals("INFO", wave.getChunkType());
            assertEquals(12, wave.getChunkSize());

            assertTrue(wave.seekToChunk(null));
            assertEquals("INAM", wave.getChunkId());
            assertEquals(3, wave.getChunkSize());
            // The pad byte after an odd size is skipped; the end of the list makes it current again.
            assertFalse(wave.skipChunk());
            assertEquals("LIST", wave.getChunkId());
            assertTrue(wave.skipChunk());
            assertEquals("data", wave.getChunkId());
            assertFalse(wave.skipChunk());
            assertEquals("RIFF", wave.getChunkId());

            assertTrue(wave.readHeader());
            wave.seek(12);
            wave.seekToChunk(null);
            wave.leaveChunk();
            assertEquals("RIFF", wave.getChunkId());
            assertEquals(36, wave.getFilePointer());
        }
    }

    @Test
    public void metadataIsReadFromListEntriesAndChunks() throws Exception {
        File f = riffFile();
        try (WaveFile wave = new WaveFile(f.getPath(), "r", false)) {
            wave.seek(70);
            assertEquals("abc", wave.readTagValue("INAM", true));
            assertEquals(70, wave.getFilePointer());
            assertEquals("", wave.readTagValue("ICMT", true));
            assertEquals("\u0001\u0002\u0003\u0004\u0005", wave.readTagValue("data", false));
        }
    }

    @Test
    public void littleEndianWritesAndAShortFileFails() throws Exception {
        File f = folder.newFile("le.bin");
        try (WaveFile out = new WaveFile(f.getPath(), "rw", true, new AudioFormat(8000f, 16, 1, true, false))) {
            out.setLength(0);
            out.writeLittleInt(0x89ABCDEFL);
            out.writeLittleShort(0xFEDC);
            out.seek(0);
            assertEquals(0xEF, out.read());
            out.seek(0);
            assertEquals(0x89ABCDEFL, out.readDword());
            assertEquals(0xFEDC, out.readWord());
            out.seek(0);
            assertEquals(0xEFCDAB89, out.readInt());   // inherited readInt stays big-endian
        }
        try (WaveFile in = new WaveFile(f.getPath(), "r", false)) {
            assertTrue(in.failed);
            assertFalse(in.isValid());
        }
    }
}
