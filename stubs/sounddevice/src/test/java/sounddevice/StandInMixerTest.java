/*
 * Tests of the sound card stand-in: its lines keep real-time pace and the built-in synthesizer
 * opens through it.
 */
package sounddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Synthesizer;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import org.junit.Test;

public class StandInMixerTest {

    @Test
    public void lineTakesBytesAtItsFormatsRate() throws Exception {
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        SourceDataLine line = AudioSystem.getSourceDataLine(format);
        assertTrue(line.getBufferSize() > 0);
        line.open(format, 800 * 2);               // a tenth of a second
        line.start();
        byte[] data = new byte[4000 * 2];          // half a second
        long start = System.nanoTime();
        assertEquals(data.length, line.write(data, 0, data.length));
        line.drain();
        double seconds = (System.nanoTime() - start) / 1e9;
        assertEquals(0.5, seconds, 0.1);
        assertEquals(500000, line.getMicrosecondPosition(), 20000);
        line.close();
    }

    @Test
    public void builtInSynthesizerOpens() throws Exception {
        Synthesizer synth = MidiSystem.getSynthesizer();
        synth.open();
        try {
            assertTrue(synth.isOpen());
            synth.getChannels()[0].noteOn(60, 100);
            Thread.sleep(100);
            synth.getChannels()[0].noteOff(60);
        } finally {
            synth.close();
        }
    }
}
