package com.evdelor.oreffectpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.UndoListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Stored settings: what one effect writes, a fresh effect of its class reads back unchanged.
 * Also the undo rule of the two chorus effects.
 */
public class SettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyEffectReadsBackWhatItWrote() throws IOException {
        LowPassFilter low = new LowPassFilter();
        low.setOrder(6, false);
        low.setCutoff(350f, false);
        HighPassFilter high = new HighPassFilter();
        high.setOrder(8, false);
        high.setCutoff(5000f, false);
        BandPassFilter pass = new BandPassFilter();
        pass.setOrder(4, false);
        pass.setUpperFrequency(900f, false);
        BandStopFilter stop = new BandStopFilter();
        stop.setOrder(6, false);
        stop.setBandwidth(300f, false);
        NotchFilter notch = new NotchFilter();
        notch.setFrequency(60f, false);
        notch.setDepth(120f, false);
        NoiseGate gate = new NoiseGate();
        gate.setThreshold(-45, false);
        gate.setHold(3.5f, false);
        Distortion distortion = new Distortion();
        distortion.setClipMode(3, false);
        distortion.setOutputGain(-6f, false);
        Convolution convolution = new Convolution();
        convolution.setFile(impulse().getPath(), Signals.RATE);
        convolution.setGain(4f, false);
        Chorus chorus = new Chorus();
        chorus.setRightVoices(7, false);
        chorus.setLeftRate(-2.5f, false);
        chorus.rightEnabled = false;
        BassChorus bass = new BassChorus();
        bass.setWidth(60f, false);
        bass.setDelay(700f, false);
        bass.invert = false;

        for (EffectInterface e : Arrays.<EffectInterface>asList(low, high, pass, stop, notch, gate, distortion,
                convolution, chorus, bass)) {
            byte[] stored = Signals.write(e);
            EffectInterface fresh = fresh(e);
            assertFalse(e.getClass().getName(), Arrays.equals(stored, Signals.write(fresh)));
            assertTrue(Signals.read(fresh, stored));
            assertArrayEquals(e.getClass().getName(), stored, Signals.write(fresh));
        }
        assertEquals(convolution.filePath, ((Convolution) fresh(convolution, Signals.write(convolution))).filePath);
    }

    @Test
    public void setEqualCopiesTheStoredSettings() throws IOException {
        BassChorus bass = new BassChorus();
        bass.setFrequency(600f, false);
        bass.setTone(-3f, false);
        bass.enabled = false;
        BassChorus copy = new BassChorus();
        copy.setEqual(bass);
        assertArrayEquals(Signals.write(bass), Signals.write(copy));
    }

    @Test
    public void chorusFiresUndoBeforeTheChangeAndOnlyForUndoableOnes() {
        final Chorus chorus = new Chorus();
        final List<Float> seen = new ArrayList<Float>();
        chorus.addUndoListener(new UndoListener() {
            public void undoStorageRequired(UndoEvent event) {
                seen.add(chorus.leftDelay);
            }
        });
        chorus.setLeftDelay(80f, false);
        assertTrue(seen.isEmpty());
        // The undoable step covers the change from the value before the non-undoable moves.
        chorus.setLeftDelay(90f, true);
        assertEquals(Arrays.asList(35f), seen);
        assertEquals(90f, chorus.leftDelay, 0f);
        chorus.setLeftDelay(90f, true);
        assertEquals(1, seen.size());
    }

    @Test
    public void linkedChorusChannelsMoveTogether() {
        BassChorus bass = new BassChorus();
        bass.setDepth(40f, false);
        bass.setLink(true, false);
        assertEquals(40f, bass.width, 0f);
        bass.setSpeed(120f, false);
        assertEquals(120f, bass.rate, 0f);
    }

    private static EffectInterface fresh(EffectInterface e) {
        try {
            return e.getClass().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    private static EffectInterface fresh(EffectInterface e, byte[] stored) throws IOException {
        EffectInterface f = fresh(e);
        Signals.read(f, stored);
        return f;
    }

    /** A mono 16-bit impulse response file: one full-scale sample. */
    private File impulse() throws IOException {
        ByteBuffer b = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] { 'R', 'I', 'F', 'F' }).putInt(38).put(new byte[] { 'W', 'A', 'V', 'E' });
        b.put(new byte[] { 'f', 'm', 't', ' ' }).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16);
        b.put(new byte[] { 'd', 'a', 't', 'a' }).putInt(2).putShort((short) 32767);
        File f = folder.newFile("impulse.wav");
        Files.write(f.toPath(), b.array());
        return f;
    }
}
