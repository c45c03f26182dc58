package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for temporary loop files: names ending with the longer suffix ClipTrack.readState strips.
 */
final class ProjectAudioFilter extends FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        return file.getName().endsWith(new StringDecoder(new long[] { -105563251645389346L, 7006194758440967797L }).toString());
    }

    @Override
    public final String getDescription() {
        return "Temporary loop files";
    }
}
