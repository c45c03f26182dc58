package unnamed;

import java.awt.*;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.List;
import javax.sound.sampled.*;
import javax.swing.*;
import org.junit.*;

public class WaveProbeTest {
    static MainFrame frame;
    static AudioEditorWindow view;

    @BeforeClass
    public static void start() throws Exception {
        File inst = new File(MainFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        for (String d : new String[] {"h7a8ca85", "hf83d26b7"}) {
            File[] jars = new File(inst, d).listFiles();
            if (jars != null) for (File j : jars) if (j.getName().endsWith(".jar")) {
                File t = new File(j.getPath().replace(".jar", ".h5d8c7280"));
                if (!t.exists()) java.nio.file.Files.copy(j.toPath(), t.toPath());
            }
        }
        ProgramStart.main(new String[0]);
        for (int i = 0; i < 300 && (frame = (MainFrame) AppContext.mainFrame) == null; i++) Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        Field f = MainFrame.class.getDeclaredField("secondaryPanel"); f.setAccessible(true);
        view = (AudioEditorWindow) f.get(frame);
    }

    static String texts(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component x : c.getComponents()) {
            if (x instanceof JLabel) b.append("[L:" + ((JLabel) x).getText() + "]");
            if (x instanceof AbstractButton) b.append("[B:" + ((AbstractButton) x).getText() + "]");
            if (x instanceof Container) b.append(texts((Container) x));
        }
        return b.toString();
    }

    static void runAndDump(Runnable r) throws Exception {
        List<Window> before = new ArrayList<>();
        for (Window w : Window.getWindows()) if (w.isShowing()) before.add(w);
        SwingUtilities.invokeLater(r);
        for (int round = 0; round < 6; round++) {
            Thread.sleep(700);
            for (Window w : Window.getWindows())
                if (w != frame && w.isShowing() && !before.contains(w)) {
                    System.out.println("WINDOW " + w.getClass().getName() + " " + (w instanceof Dialog ? ((Dialog) w).getTitle() : "") + " " + texts(w));
                    SwingUtilities.invokeAndWait(w::dispose);
                }
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    static TrackWaveformPanel made;
    static void makeWave() throws Exception {
        File f = new File("/tmp/wv/made.wav"); f.delete();
        AudioFormat fmt = new AudioFormat(8000f, 16, 1, true, false);
        byte[] data = new byte[32000];
        for (int i = 0; i < 16000; i++) { short s = (short) (10000 * Math.sin(i * 0.1)); data[2*i] = (byte) s; data[2*i+1] = (byte)(s >> 8); }
        made = new TrackWaveformPanel((byte) 1);
        Assert.assertTrue(made.createTrack(f, fmt, 0));
        AudioStream s = made.getAudioTrack();
        s.dataStart = s.getFilePointer();
        Assert.assertTrue(s.writeSamples(data, data.length));
        s.setDuration(2.0);
        TrackEditorPanel2 p = view.waveformPanel;
        SwingUtilities.invokeAndWait(() -> {
            p.track = made; made.setTitle(f.getName()); p.layer.add(made);
            p.data.setTrackEffect((Player) made.getAudioTrack(), 0);
            made.addMouseListener(p); made.addMouseListener(view); made.addMouseMotionListener(p);
            p.envelope1.points.setEndLevel(p.getEndTime()); p.envelope2.points.setEndLevel(p.getEndTime());
            p.layer.getLayout().layoutContainer(p.layer);
            made.reset();
        });
    }

    @Test
    public void probe2() throws Exception {
        System.out.println("effects " + MidiProject.history.size() + " gens " + SessionState.clipboard.size());
        runAndDump(() -> view.menuBar.pluginGroup.getItem(0).doClick());
        Field pf = MainFrame.class.getDeclaredField("primaryPanel"); pf.setAccessible(true);
        EditorFrame primary = (EditorFrame) pf.get(frame);
        runAndDump(() -> primary.toolbar.exportItem.doClick());
        System.out.println("state " + AppContext.state);
        makeWave();
        System.out.println("end " + view.waveformPanel.getEndTime() + " bounds " + made.getBounds());
        TrackEditorPanel2 p = view.waveformPanel;
        SwingUtilities.invokeAndWait(() -> { p.selStart = 30; p.selEnd = 150; view.menuBar.setSelectionEnabled(true); });
        runAndDump(() -> view.menuBar.getZoomCenterItem().doClick());
        System.out.println("sel " + p.selStart + " " + p.selEnd + " pps " + Metrics.pixelsPerSecond);
        runAndDump(() -> view.menuBar.linearScaleItem.doClick());
        runAndDump(() -> ((EffectDescriptor) MidiProject.history.get(0)).getConfigMenuItem().doClick());
        System.out.println("effects on track " + view.session.getTrack(0).effects.size());
        runAndDump(() -> view.menuBar.editEffectItem.doClick());
        runAndDump(() -> view.menuBar.effectResponseItem.doClick());
        runAndDump(() -> view.menuBar.effectPreviewItem.doClick());
        runAndDump(() -> view.menuBar.undoItem.doClick());
        System.out.println("effects on track after undo " + view.session.getTrack(0).effects.size());
        runAndDump(() -> view.menuBar.playItem.doClick());
        Thread.sleep(500);
        System.out.println("playing " + view.session.playing + " pos " + view.session.position);
        runAndDump(() -> view.menuBar.stopItem.doClick());
        for (JMenuItem it : new JMenuItem[] {view.menuBar.selectionTaskItem, view.menuBar.copyItem, view.menuBar.trimItem, view.menuBar.pasteItem, view.menuBar.cutItem, view.menuBar.saveTrackItem, view.menuBar.saveAsItem, view.menuBar.normalizeItem, view.menuBar.panItem, view.menuBar.delayItem, view.menuBar.customExportItem, view.menuBar.projectExportItem, view.menuBar.partialExportItem, view.menuBar.envelopeFormItem, view.menuBar.applyEffectsItem, view.menuBar.revertItem, view.menuBar.saveItem}) {
            System.out.println("== " + it.getText());
            runAndDump(() -> it.doClick());
        }
    }

    @Ignore @Test
    public void probe() throws Exception {
        File dir = new File("/tmp/wv"); dir.mkdirs();
        File f = new File(dir, "tone.wav");
        AudioFormat fmt = new AudioFormat(8000f, 16, 1, true, false);
        byte[] data = new byte[16000];
        for (int i = 0; i < 8000; i++) { short s = (short) (10000 * Math.sin(i * 0.1)); data[2*i] = (byte) s; data[2*i+1] = (byte)(s >> 8); }
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(data), fmt, 8000), AudioFileFormat.Type.WAVE, f);
        runAndDump(() -> frame.convert(f, f, null, 0f, 0f, null, null, true, true, false, true));
        System.out.println("STATE " + AppContext.state + " track=" + view.waveformPanel.track + " projects=" + MidiProject.projects.size());
        System.out.println("recent " + SessionSettings.recentExportNames);
        runAndDump(() -> view.menuBar.saveTrackItem.doClick());
        runAndDump(() -> view.menuBar.saveItem.doClick());
        runAndDump(() -> view.menuBar.revertItem.doClick());
        runAndDump(() -> view.menuBar.pasteItem.doClick());
        runAndDump(() -> view.menuBar.zoomInItem.doClick());
        System.out.println("pps " + Metrics.pixelsPerSecond);
        runAndDump(() -> view.menuBar.linearScaleItem.doClick());
        runAndDump(() -> view.menuBar.addMarkItem.doClick());
        runAndDump(() -> view.menuBar.playItem.doClick());
        runAndDump(() -> view.menuBar.stopItem.doClick());
        runAndDump(() -> view.menuBar.normalizeItem.doClick());
        if (view.menuBar.pluginGroup.getItemCount() > 0) runAndDump(() -> view.menuBar.pluginGroup.getItem(0).doClick());
        System.out.println("gen items " + view.menuBar.pluginGroup.getItemCount() + " " + SessionState.clipboard.size());
    }
}
