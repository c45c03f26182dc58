package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for wave files.
 */
final class WaveFileFilter extends FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        return file.getName().toLowerCase().endsWith(".wav");
    }

    @Override
    public final String getDescription() {
        return "Wave files (*.wav)";
    }
}
