package unnamed;

import com.evdelor.oreffect.WriteInterface;

import java.io.File;

/**
 * Declares getting and setting an output File, plus a boolean-returning setter for a
 * WriteInterface.
 */
public interface RecordingOutput {
    void setOutputFile(File file);

    boolean setWriter(WriteInterface writer);

    File getOutputFile();
}
