package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for MIDI files.
 */
final class MidiFileFilter extends FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        return file.getName().toLowerCase().endsWith(".mid");
    }

    @Override
    public final String getDescription() {
        return "MIDI files (*.mid)";
    }
}
