package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The audio engine on made-up signals. Wave files the program did not write cannot be opened
 * (WaveFile.parseHeader compares the chunk ids with hidden literals), so the clips are written
 * by the program itself (TrackWaveformPanel.createTrack) and read at their own data start.
 */
public class EngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final AudioFormat STEREO = new AudioFormat(44100f, 16, 2, true, false);

    private static void put(byte[] b, int off, int sample) {
        b[off] = (byte) sample;
        b[off + 1] = (byte) (sample >> 8);
    }

    private static int get(byte[] b, int off) {
        return (short) ((b[off] & 0xFF) | (b[off + 1] << 8));
    }

    /** A clip as a recording makes it: createTrack, then constant left/right frames for seconds. */
    private TrackWaveformPanel clip(String name, int left, int right, double seconds) throws Exception {
        TrackWaveformPanel clip = new TrackWaveformPanel((byte) 0);
        assertTrue(clip.createTrack(new File(folder.getRoot(), name), STEREO, 0));
        AudioStream stream = clip.getAudioTrack();
        stream.dataStart = stream.getFilePointer(); // as after parseHeader
        int frames = (int) Math.round(seconds * 44100);
        byte[] data = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            put(data, 4 * i, left);
            put(data, 4 * i + 2, right);
        }
        assertTrue(stream.writeSamples(data, data.length));
        stream.setDuration(seconds);
        return clip;
    }

    /**
     * Mixes the session down as the mixdown task does (TrackPlayer.render of a selection), and
     * returns its samples (16-bit signed, or 8-bit unsigned), read at the writer's own header length.
     */
    private int[] mixdown(TrackPlayer player, double seconds, long headerLength, String name) throws Exception {
        int width = player.format.getSampleSizeInBits() / 8;
        File out = new File(folder.getRoot(), name);
        assertTrue(player.render(out.getPath(), true, true, true, seconds, false, null, false));
        long bytes = player.outputFile.getBytesWritten();
        out = new File(player.outputFile.getPath()); // the name buildUniqueName settled on
        assertEquals((long) (44100 * seconds) * 2 * width, bytes);
        byte[] data = new byte[(int) bytes];
        try (RandomAccessFile raf = new RandomAccessFile(out, "r")) {
            raf.seek(headerLength);
            raf.readFully(data);
        }
        int[] samples = new int[data.length / width];
        for (int i = 0; i < samples.length; i++) samples[i] = width == 1 ? data[i] & 0xFF : get(data, 2 * i);
        return samples;
    }

    private static void assertFrames(int[] samples, int left, int right) {
        for (int i = 0; i < samples.length; i += 2) {
            assertEquals("left " + i, left, samples[i], 1.0);
            assertEquals("right " + i, right, samples[i + 1], 1.0);
        }
    }

    @Test
    public void twoTracksMixToTheirSumAndGainPanAndMuteChangeTheirShare() throws Exception {
        // The session as EditorFrame builds it: the track count, then the buffers from the
        // program's default settings (ProgramStart).
        TrackPlayer player = new TrackPlayer(Layout.trackCount, null);
        player.allocateBuffers(16, 6144, 16, 0.5, 6144);
        DocumentPanel timeline = new DocumentPanel(null, new MainMenu(), null, player, null, null, null, null);
        TrackWaveformPanel a = clip("a.wav", 1000, -2000, 0.5);
        TrackWaveformPanel b = clip("b.wav", 3000, 500, 0.5);
        // As insertClip: the clip goes on its lane and its player to the track.
        timeline.tracks[0].addTrack(a);
        player.getTrack(0).addPlayer(a.getPlayer());
        timeline.tracks[1].addTrack(b);
        player.getTrack(1).addPlayer(b.getPlayer());
        long header = a.getAudioTrack().dataStart;

        assertFrames(mixdown(player, 0.5, header, "sum.wav"), 4000, -1500);

        // -6.0206 dB halves the second track's share.
        player.getTrack(1).setGain((float) (20 * Math.log10(0.5)), true);
        assertFrames(mixdown(player, 0.5, header, "gain.wav"), 2500, -1750);
        player.getTrack(1).setGain(0f, true);

        // Pan fully right: nothing on the left, twice the level on the right.
        player.getTrack(0).setPan(1f, true);
        assertFrames(mixdown(player, 0.5, header, "pan.wav"), 3000, -3500);
        player.getTrack(0).setPan(0f, true);

        // A muted track (the Mute item: DocumentPanel.setTrackMuted) drops out of the mix.
        timeline.setTrackMuted(1, true);
        assertTrue(player.getTrack(1).muted);
        assertFrames(mixdown(player, 0.5, header, "mute.wav"), 1000, -2000);
        timeline.setTrackMuted(1, false);
        assertFrames(mixdown(player, 0.5, header, "unmute.wav"), 4000, -1500);
    }

    @Test
    public void anEightBitMixdownIsUnsignedAroundTheMidpoint() throws Exception {
        // The session format set to 8 bits, then the buffers sized again (as the settings dialog
        // does); the clips stay 16-bit.
        TrackPlayer player = new TrackPlayer(Layout.trackCount, null);
        player.setFormat(new AudioFormat(44100f, 8, 2, false, false));
        player.allocateBuffers(16, 6144, 16, 0.5, 6144);
        TrackWaveformPanel a = clip("a.wav", 16384, -8192, 0.25);
        TrackWaveformPanel b = clip("b.wav", 8192, -8192, 0.25);
        player.getTrack(0).addPlayer(a.getPlayer());
        player.getTrack(3).addPlayer(b.getPlayer());
        // 0.75 of full scale is 128 + 95; -0.5 is 128 - 63 (the scaled value is cut toward 0).
        assertFrames(mixdown(player, 0.25, a.getAudioTrack().dataStart, "eight.wav"), 223, 65);
    }

    @Test
    public void aShortSampleRendersIntoMonoOutputPastItsEnd() throws Exception {
        // Two 16-bit mono frames, unlooped; 384 mono frames are rendered, so most are silence.
        File data = folder.newFile("sample.raw");
        java.nio.file.Files.write(data.toPath(), new byte[] {(byte) 0xE8, 0x03, (byte) 0xE8, 0x03});
        AudioFormat mono = new AudioFormat(8000f, 16, 1, true, false);
        SampleVoice voice = new SampleVoice();
        voice.source = new SampleGenerators();
        voice.source.rootKey = 60;
        voice.format = mono;
        voice.loopFrame = 4;
        voice.key = 60;
        voice.velocity = 127;
        voice.format2 = mono;
        try (RandomAccessFile file = new RandomAccessFile(data, "r")) {
            voice.file = file;
            assertTrue(voice.prepare());
            byte[] out = new byte[768];
            assertTrue(voice.render(out));
            assertEquals(1000, get(out, 0));
            assertEquals(0, get(out, 766));
            assertTrue(voice.finished);
        }
    }

    /**
     * The first window of MIDI events that a session with the player on track 0, at the given gain and
     * pan, sends: the velocity of its note-on and the pan controller before it.
     */
    private static int[] sent(MidiPlayer notes, float gainDb, float pan) {
        TrackPlayer player = new TrackPlayer(Layout.trackCount, null);
        player.allocateBuffers(16, 6144, 16, 0.5, 6144);
        player.getTrack(0).addPlayer(notes);
        player.getTrack(0).setGain(gainDb, true);
        player.getTrack(0).setPan(pan, true);
        notes.play();
        TrackState.sharedEvents.startTime = 0; // the window all sessions share, from the top
        EventWindow queue = player.eventQueues[player.eventSlot];
        assertTrue(player.advance(false));
        int[] found = { -1, -1 };
        for (Object o : queue) {
            javax.sound.midi.ShortMessage m = (javax.sound.midi.ShortMessage) ((TimedEvent) o).event.getMessage();
            if (m.getCommand() == javax.sound.midi.ShortMessage.NOTE_ON)
                found[0] = m.getData2();
            else if (m.getCommand() == javax.sound.midi.ShortMessage.CONTROL_CHANGE && m.getData1() == 10)
                found[1] = m.getData2();
        }
        return found;
    }

    @Test
    public void aMidiTrackSendsItsGainInTheVelocityAndItsPanToTheSameSide() throws Exception {
        File file = new File(folder.getRoot(), "note.mid");
        javax.sound.midi.Sequence song = new javax.sound.midi.Sequence(javax.sound.midi.Sequence.PPQ, 480);
        javax.sound.midi.Track track = song.createTrack();
        track.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(javax.sound.midi.ShortMessage.NOTE_ON, 0, 60, 100), 0));
        track.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(javax.sound.midi.ShortMessage.NOTE_OFF, 0, 60, 0), 240));
        javax.sound.midi.MidiSystem.write(song, 0, file);
        MidiPlayer notes = new MidiPlayer(file);
        float half = (float) (20 * Math.log10(0.5));

        // -6.0206 dB halves the velocity, each time: the note in the sequence keeps its own.
        assertEquals(100, sent(notes, 0f, 0f)[0]);
        assertEquals(50, sent(notes, half, 0f)[0]);
        assertEquals(50, sent(notes, half, 0f)[0]);
        // Controller 10 runs from 0 (left) to 127 (right); the centre is sent too.
        assertEquals(127, sent(notes, 0f, 1f)[1]);
        assertEquals(0, sent(notes, 0f, -1f)[1]);
        assertEquals(64, sent(notes, 0f, 0f)[1]);
    }
}
