package unnamed;

import java.io.File;

/**
 * Declares a single method that takes a description string and a target File.
 */
public interface FileCallback {
    void saveTo(String description, File file);
}
