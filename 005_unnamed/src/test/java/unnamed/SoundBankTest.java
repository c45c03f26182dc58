package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import javax.sound.sampled.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sound-bank readers on small banks the test builds. DlsReader.load compares the chunk ids
 * with hidden literals, which no bank file can match, so the DLS test drives the reader's own
 * chunk parsers (wave pool, instruments, pool table) as load calls them.
 */
public class SoundBankTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Little-endian byte builder. */
    private static final class Le {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Le id(String s) { for (char c : s.toCharArray()) out.write(c); return this; }
        Le w(int v) { out.write(v); out.write(v >> 8); return this; }
        Le d(long v) { w((int) v); w((int) (v >> 16)); return this; }
        Le b(byte[] bytes) { out.write(bytes, 0, bytes.length); return this; }
        Le chunk(String id, Le body) { byte[] x = body.out.toByteArray(); id(id).d(x.length).b(x); if (x.length % 2 != 0) out.write(0); return this; }
        Le list(String type, Le body) { return chunk("LIST", new Le().id(type).b(body.out.toByteArray())); }
        int size() { return out.size(); }
        byte[] bytes() { return out.toByteArray(); }
    }

    private static Le dlsInstrument(long bank, int program, int keyLow, int keyHigh) {
        Le region = new Le()
            .chunk("rgnh", new Le().w(keyLow).w(keyHigh).w(0).w(127).w(0).w(0))
            .chunk("wlnk", new Le().w(0).w(0).d(1).d(0))
            .list("lart", new Le().chunk("art1", new Le().d(8).d(1).w(0).w(0).w(518).w(0).d(0)));
        return new Le().list("ins ", new Le()
            .chunk("insh", new Le().d(1).d(bank).d(program))
            .list("lrgn", new Le().list("rgn ", region)));
    }

    private static Object call(DlsReader reader, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = DlsReader.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(reader, args);
    }

    @Test
    public void dlsWaveInstrumentAndPoolTableLeadToAVoiceThatPlaysTheWave() throws Exception {
        Le data = new Le();
        for (int i = 0; i < 100; i++) data.w(1000);
        Le wave = new Le().list("wave", new Le()
            .chunk("fmt ", new Le().w(1).w(1).d(8000).d(16000).w(2).w(16))
            .chunk("wsmp", new Le().d(20).w(60).w(0).d(0).d(0).d(0))
            .chunk("data", data)
            .list("INFO", new Le().chunk("INAM", new Le().id("tone").b(new byte[] {0}))));
        Le instruments = new Le().b(dlsInstrument(0, 5, 40, 80).bytes()).b(dlsInstrument(0x80000000L, 0, 0, 127).bytes());
        Le table = new Le().d(8).d(1).d(0);
        int waveStart = 12, insStart = waveStart + wave.size(), tableStart = insStart + instruments.size();
        Le file = new Le().id("RIFF").d(4 + wave.size() + instruments.size() + table.size()).id("DLS ")
            .b(wave.bytes()).b(instruments.bytes()).b(table.bytes());
        File bank = folder.newFile("bank.dls");
        try (FileOutputStream out = new FileOutputStream(bank)) {
            out.write(file.bytes());
        }

        DlsReader reader = new DlsReader(bank.getPath(), "r", false);
        try {
            reader.seek(waveStart);
            assertEquals(Boolean.TRUE, call(reader, "readWaves", new Class<?>[] {long.class, long.class}, (long) waveStart, (long) wave.size()));
            reader.seek(insStart);
            assertEquals(Boolean.TRUE, call(reader, "readInstruments", new Class<?>[] {int.class}, 2));
            reader.seek(tableStart);
            assertEquals(Boolean.TRUE, call(reader, "readPoolTable", new Class<?>[0]));

            assertEquals(1, reader.waves.size());
            SampleLibrary w = (SampleLibrary) reader.waves.get(0);
            assertEquals("tone", w.getName());
            assertEquals(8000f, w.getFormat().getSampleRate(), 0f);
            assertEquals(200, w.getLoopFrame());
            assertEquals(60, w.getSource().rootKey);

            // the drum bank flag sorts the second instrument out
            assertEquals(1, reader.instruments.size());
            assertEquals(1, reader.drumInstruments.size());
            DlsInstrument instrument = reader.getInstrument(0);
            assertEquals(5, instrument.header.program);
            Region region = (Region) instrument.regions.get(0);
            assertEquals(40, region.regionHeader.keyLow);
            assertEquals(80, region.regionHeader.keyHigh);
            assertEquals(518, region.wave.layers[0].destination);
            // the renderer's lookup: pool offset plus the cue of the region's wave link
            assertEquals(w.getStartFrame(), reader.poolOffset + reader.pool.getValue((int) region.waveLink.tableIndex));

            SampleVoice voice = new SampleVoice();
            voice.copyParameters(w);
            voice.file = reader;
            voice.format2 = new AudioFormat(8000f, 16, 2, true, false);
            voice.key = 60;
            voice.velocity = 127;
            voice.instrument = instrument.wave;
            assertTrue(voice.prepare());
            byte[] out = new byte[768];
            assertTrue(voice.render(out));
            assertEquals(1000, (short) ((out[1] << 8) | (out[0] & 0xff)));
            assertEquals(1000, (short) ((out[3] << 8) | (out[2] & 0xff)));
            // 100 frames of data, 192 frames rendered: the unlooped voice has ended
            assertTrue(voice.finished);
        } finally {
            reader.close();
        }
    }

    @Test
    public void dlsInstrumentWithAnIdChunkKeepsItsHeaderAndRegions() throws Exception {
        byte[] guid = new byte[16];
        for (int i = 0; i < guid.length; i++) guid[i] = (byte) (i + 1);
        Le ins = new Le().list("ins ", new Le()
            .chunk("dlid", new Le().b(guid))
            .chunk("insh", new Le().d(1).d(0).d(9))
            .list("lrgn", new Le().list("rgn ", new Le().chunk("rgnh", new Le().w(10).w(20).w(0).w(127).w(0).w(0)))));
        File bank = folder.newFile("id.dls");
        try (FileOutputStream out = new FileOutputStream(bank)) {
            out.write(ins.bytes());
        }
        DlsReader reader = new DlsReader(bank.getPath(), "r", false);
        try {
            reader.seek(0);
            assertEquals(Boolean.TRUE, call(reader, "readInstruments", new Class<?>[] {int.class}, 1));
            DlsInstrument instrument = reader.getInstrument(0);
            assertEquals(9, instrument.header.program);
            assertEquals(20, ((Region) instrument.regions.get(0)).regionHeader.keyHigh);
        } finally {
            reader.close();
        }
    }

    /** A SoundFont with preset 7 of bank 0 playing one instrument (all keys) on sample 0. */
    static byte[] soundFont() {
        Le name = new Le().b(new byte[20]);
        Le pdta = new Le()
            .chunk("phdr", new Le().b(name.bytes()).w(7).w(0).w(0).d(0).d(0).d(0).b(name.bytes()).w(0).w(0).w(1).d(0).d(0).d(0))
            .chunk("pbag", new Le().w(0).w(0).w(1).w(0))
            .chunk("pmod", new Le().b(new byte[10]))
            .chunk("pgen", new Le().w(41).w(0).w(0).w(0))
            .chunk("inst", new Le().b(name.bytes()).w(0).b(name.bytes()).w(1))
            .chunk("ibag", new Le().w(0).w(0).w(2).w(0))
            .chunk("imod", new Le().b(new byte[10]))
            .chunk("igen", new Le().w(0x2B).w(0x7F00).w(0x35).w(0).w(0).w(0))
            .chunk("shdr", new Le().b(name.bytes()).d(0).d(50).d(10).d(40).d(22050).b(new byte[] {60, 0}).w(0).w(1)
                .b(name.bytes()).d(0).d(0).d(0).d(0).d(0).b(new byte[] {0, 0}).w(0).w(0));
        Le sdta = new Le().chunk("smpl", new Le().b(new byte[100]));
        Le body = new Le().id("sfbk").list("sdta", sdta).list("pdta", pdta);
        return new Le().chunk("RIFF", body).bytes();
    }

    @Test
    public void soundFontLoadsPresetsInstrumentsAndSamples() throws Exception {
        File bank = folder.newFile("bank.sf2");
        try (FileOutputStream out = new FileOutputStream(bank)) {
            out.write(soundFont());
        }

        SoundFont font = new SoundFont(bank.getPath(), "r", false);
        try {
            assertTrue(font.load());
            // 12 RIFF bytes, 12 list bytes, 8 chunk bytes
            assertEquals(32, font.sampleDataOffset);
            assertEquals(-1, font.sample24Offset);
            // the closing records of each table are dropped
            assertEquals(1, font.presets.size());
            assertEquals(1, font.instruments.size());
            assertEquals(1, font.sampleHeaders.size());
            SoundFontInstrument instrument = font.getInstrument(0);
            assertEquals(7, instrument.presetNumber);
            assertEquals(0, instrument.bank);
            assertFalse(instrument.global);
            assertEquals(0x35, font.getInstrumentGenerator(1).type);
            assertEquals(22050, font.getSampleHeader(0).sampleRate);
            assertEquals(44100.0, font.getSampleHeader(0).getByteRate(), 0.0);
        } finally {
            font.close();
        }
        File notABank = folder.newFile("wave.wav");
        try (FileOutputStream out = new FileOutputStream(notABank)) {
            out.write(new Le().chunk("RIFF", new Le().id("WAVE")).bytes());
        }
        SoundFont other = new SoundFont(notABank.getPath(), "r", false);
        try {
            assertFalse(other.load());
        } finally {
            other.close();
        }
    }
}
