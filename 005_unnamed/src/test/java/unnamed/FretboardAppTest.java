package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.Test;

/** D6: the scale viewer writes the chosen root and mode to MusicTheory for FretboardPanel. */
public class FretboardAppTest {

    @Test
    public void choosingRootAndModeSetsTheMarkedNotes() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        FretboardApp app = new FretboardApp();
        try {
            // A natural minor (scale 1, mode 0) is selected at first
            assertArrayEquals(new short[] {0, 2, 3, 5, 7, 8, 10}, MusicTheory.selectedNotes);
            // C (pitch class 3 from A), Ionian = mode 2 of scale 1
            app.rootCombo.setSelectedIndex(3);
            app.selectScale(1, 2);
            assertArrayEquals(new short[] {3, 5, 7, 8, 10, 0, 2}, MusicTheory.selectedNotes);
            app.tuningCombo.setSelectedIndex(1);
            assertArrayEquals(new short[] {1}, new short[] {MusicTheory.selectedTuning});
        } finally {
            app.dispose();
            MusicTheory.resetSelection();
        }
    }
}
