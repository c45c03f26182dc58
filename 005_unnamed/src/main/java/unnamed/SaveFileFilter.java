/*
 * Restricts the preset save chooser to folders and to files whose names end with the current
 * effect class's lower-case canonical name. Its description is a looked-up message.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class SaveFileFilter extends FileFilter
{
    private EffectDialog dialog;
    
    private SaveFileFilter(final EffectDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final boolean accept(final File file) {
        // Computed on each call from the dialog's current effect. Directories are always accepted
        // so the user can browse into them.
        final String extension = this.dialog.effect.getEffect().getClass().getCanonicalName().toLowerCase();
        if (file.isDirectory()) {
            return true;
        }
        return file.getName().endsWith(extension);
    }
    
    @Override
    public final String getDescription() {
        return Messages.lookupPath(new StringDecoder(new long[] { 1513841518285437618L, 5298307318725011713L, 5772965611612477071L }).toString());
    }
    
    SaveFileFilter(final EffectDialog dialog, final byte unused) {
        this(dialog);
    }
}
