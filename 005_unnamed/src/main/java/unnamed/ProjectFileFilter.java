package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for project files: the extension MainFrame.saveFileAs forces.
 */
final class ProjectFileFilter extends FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        // The lower-cased text after the last dot, as saveFileAs reads it.
        final String name = file.getName();
        final int i = name.lastIndexOf('.');
        return i > 0 && i < name.length() - 1 && name.substring(i + 1).toLowerCase().equals(new StringDecoder(new long[] { 7082994367372474985L, 9174403159479882867L }).toString());
    }

    @Override
    public final String getDescription() {
        return "Project files";
    }
}
