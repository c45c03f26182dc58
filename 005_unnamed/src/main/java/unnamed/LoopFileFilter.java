package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for loop files: names ending with the loop suffix ClipTrack.readState strips.
 */
final class LoopFileFilter extends FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        return file.getName().endsWith(suffix());
    }

    /**
     * The loop file suffix; the loop view appends it to the names it makes.
     */
    static String suffix() {
        return new StringDecoder(new long[] { 6854765881984531840L, 7171885274710541603L }).toString();
    }

    @Override
    public final String getDescription() {
        return "Loop files";
    }
}
