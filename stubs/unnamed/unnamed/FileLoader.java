/*
 * Stand-in for the licence manager of the original program (a library the tree does not hold).
 * It checks no licence and makes none: load() always refuses, so every caller stays in its
 * unlicensed (demo) state, and getResult() has nothing to hand back.
 */
package unnamed;

import com.evdelor.LoadResult;
import java.io.File;

public class FileLoader {

    public FileLoader(SettingsSource settings) {
    }

    public void load(File file) throws Exception {
        throw new Exception("No licence manager: " + file + " is not checked");
    }

    public LoadResult getResult() {
        return null;
    }
}
