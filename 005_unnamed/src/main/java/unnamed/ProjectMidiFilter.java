package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for MIDI files under the long extension.
 */
final class ProjectMidiFilter extends FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        return file.getName().toLowerCase().endsWith(".midi");
    }

    @Override
    public final String getDescription() {
        return "MIDI files (*.midi)";
    }
}
