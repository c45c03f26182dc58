package unnamed;

import java.io.File;
import java.util.Vector;

/**
 * The main frame's file jobs the views call (MidiProject.converter): register and load a file,
 * drop a project, check and repoint the clips that use a file.
 */
public interface Converter {
    public void convert(File sourceFile, File targetFile, Vector convertedFiles, float startTime, float endTime, EnvelopeData startParams, EnvelopeData endParams, boolean replaceFlag, boolean activeFlag, boolean inputFlag, boolean hideTrackPanel);

    public void setDirectory(File targetFile);

    public boolean isValid(String fileName);

    public void copyFile(File sourceFile, File targetFile);

    public void moveFile(File sourceFile, File targetFile);

    public void renameFile(File sourceFile, File targetFile);

    public File getFolder();
}
