package unnamed;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.Synthesizer;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * AppContext holds references shared by different parts of the application. Final cleanup is performed in this class.
 */
public class AppContext {

    public static byte state;

    /**
     * The main frame, used as the parent of dialogs.
     */
    public static JFrame mainFrame = null;

    public static DataSource primarySource;

    public static DataSource secondarySource;

    public static PathListener processor;

    /**
     * The current recording output.
     */
    public static RecordingOutput output;

    public static Class helperClass;

    public static CounterPanel counterPanel = null;

    /**
     * Must be set before shutdown(), which reads it without a null check.
     */
    public static UndoManager trackList = null;

    /**
     * Dialogs disposed by closeDialogs().
     */
    public static Vector openDialogs;

    public static Vector dialogStack;

    /**
     * The synthesizer closed on shutdown.
     */
    public static Synthesizer synthesizer;

    /**
     * Releases the entries' effects, closes the synthesizer on a separate thread and waits briefly.
     */
    public static boolean shutdown() {
        UndoManager manager = AppContext.trackList;
        for (int index = 0; index < manager.entries.size(); index++) {
            UndoEntry entry = (UndoEntry) manager.entries.get(index);
            for (int i = 0; i < entry.effects.length; i++) {
                // Only ReleasablePersistable effects are touched, and the result of release is ignored.
                if (entry.effects[i] instanceof ReleasablePersistable) {
                    ((ReleasablePersistable) entry.effects[i]).release();
                }
            }
            // Drops the array so the entry no longer holds its effects.
            entry.effects = null;
        }
        Thread thread;
        (thread = new Thread(new SynthCloser())).start();
        try {
            // An interrupt just ends the wait early, and the interrupt flag is not restored.
            TimeUnit.MILLISECONDS.sleep(250L);
        } catch (InterruptedException e) {
        }
        return true;
    }

    /**
     * Closes all dialogs which are being held by the AppContext.
     */
    public static void closeDialogs() {
        // Walks backwards so removing index i does not shift entries not yet visited. Every
        // element must be a JDialog, and openDialogs must not be null.
        for (int i = openDialogs.size() - 1; i >= 0; i--) {
            ((JDialog) openDialogs.get(i)).dispose();
            openDialogs.remove(i);
        }
    }

    private long offset = 0L;
    private long[] values = null;

    /**
     * Stores a value; prints a message if no values are allocated or the index is out of range.
     * 
     * @param index index of the value to be set
     * @param value the value to set
     */
    public void setValue(int index, long value) {
        // Bad calls are reported on standard output instead of thrown. After setValueCount(3),
        // indexes 0 to 2 are valid, and setValue(3, x) prints a message and changes nothing.
        if (values == null) {
            String msg = new StringDecoder(new long[]{4088488663072518630L, 6616099931389705518L, -378913832142615875L, -4656567811702494179L, -8496715823046650611L, 7607821413373592104L, -5210197443815182131L, -1399077374094042282L}).toString();
            
            System.out.println(msg);
            return;
        }
        if (index < 0 || index >= values.length) {
            String msg = new StringDecoder(new long[]{4438039587337506202L, -7202723215352952103L, -7194316562143860461L, 1458684448773806502L, 6615775553931725895L, 5947693198451433295L, -3898105265736013419L}).toString();
            
            System.out.println(msg);
        } else {
            values[index] = value;
        }
    }

    /**
     * Returns a stored value; prints a message and returns 0 if no values are allocated or the index is out of range.
     * 
     * @param index index of the value to get
     * @return the value at index
     */
    public long getValue(int index) {
        if (values == null) {
            String msg = new StringDecoder(new long[]{-8704194883825641872L, -8517669346367551641L, -5143301795855396962L, 4595916553066248753L, 6600420323984175086L, -6225927900670216689L, 6439280780525335817L, 2189286908715905910L}).toString();
                             
            System.out.println(msg);
            // A returned 0 cannot be told apart from a stored 0.
            return 0L;
        }
        if (index < 0 || index >= values.length) {
            String msg = new StringDecoder(new long[]{-4944716231505364982L, 6303695725344263406L, -6835765407681584314L, 848920627952403776L, 8288446567373295553L, -9084377978410895858L, -7189685558879404415L}).toString();
                             
            System.out.println(msg);
            return (0L);
        }
        return (values[index]);
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setValueCount(int count) {
        // Replaces the array, so earlier values are lost and all entries start at 0. A count of 0
        // puts every index out of range, and a negative count throws NegativeArraySizeException.
        values = new long[count];
    }
}
