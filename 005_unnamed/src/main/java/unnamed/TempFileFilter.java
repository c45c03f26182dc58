package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for temporary wave files: names ending with the marker MidiProject.buildUniqueName
 * appends to the files it makes.
 */
final class TempFileFilter extends FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        // Lower-cased, as buildUniqueName compares it.
        return file.getName().toLowerCase().endsWith(new StringDecoder(new long[] { -1110881904977464248L, -4544081170898432089L }).toString());
    }

    @Override
    public final String getDescription() {
        return "Temporary wave files";
    }
}
