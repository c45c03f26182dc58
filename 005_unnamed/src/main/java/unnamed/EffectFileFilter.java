package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for effect-chain files: the extension MainFrame.saveChain forces.
 */
final class EffectFileFilter extends FileFilter
{
    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        // The lower-cased text after the last dot, as saveChain reads it.
        final String name = file.getName();
        final int i = name.lastIndexOf('.');
        return i > 0 && i < name.length() - 1 && name.substring(i + 1).toLowerCase().equals(new StringDecoder(new long[] { 5723084870238911834L, -6740171066995123424L, 3065743061999987873L }).toString());
    }

    @Override
    public final String getDescription() {
        return "Effect chains";
    }
}
