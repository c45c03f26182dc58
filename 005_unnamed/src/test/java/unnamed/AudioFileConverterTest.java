package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioFileConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eightBitAiffBecomesUnsignedWave() throws Exception {
        byte[] samples = {0, 64, -64, 127, -128};
        AudioFormat signed8 = new AudioFormat(8000f, 8, 1, true, true);
        File in = folder.newFile("in.aif");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), signed8, samples.length), AudioFileFormat.Type.AIFF, in);
        File out = new File(folder.getRoot(), "out.wav");

        assertTrue(AudioFileConverter.convertFile(in, out, new AudioFormat(8000f, 8, 1, false, false)));

        try (AudioInputStream result = AudioSystem.getAudioInputStream(out)) {
            assertEquals(AudioFileFormat.Type.WAVE, AudioSystem.getAudioFileFormat(out).getType());
            assertEquals(AudioFormat.Encoding.PCM_UNSIGNED, result.getFormat().getEncoding());
            byte[] data = new byte[samples.length];
            assertEquals(samples.length, result.read(data));
            assertArrayEquals(new byte[] {(byte) 128, (byte) 192, 64, (byte) 255, 0}, data);
        }
    }

    @Test
    public void unknownOrMissingInputIsRefused() throws Exception {
        File out = new File(folder.getRoot(), "out.wav");
        assertFalse(AudioFileConverter.convertFile(folder.newFile("notes.txt"), out, null));
        assertFalse(AudioFileConverter.convertFile(new File(folder.getRoot(), "missing.aif"), out, null));
        assertFalse(out.exists());
    }
}
