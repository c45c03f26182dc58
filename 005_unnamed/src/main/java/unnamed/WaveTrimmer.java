package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

// A class to extract a piece of an AudioStream between two time values.
public final class WaveTrimmer extends AudioTask {
  /**
   * Must be assigned before trim reaches the copy step.
   */
  public SelectFormatDialog trimmer = null;

  /** Extract a segment from the source audioStream and store it in the target audioStream.
   *
   * @param startTime        the starting time (in seconds) within the source
   * @param endTime          the ending time within the source
   * @return               <b>true</b> if successful, <b>false</b> otherwise
   */
  public final boolean trim(double startTime, double endTime) {
    // Stays true only if every step succeeds. The first failing step sets it false and skips the
    // rest. Both streams are closed by try-with-resources either way.
    boolean rv = true;

    // The false flag opens the source without writing a header, so its existing header can be
    // parsed.
    try (AudioStream srcAudioStream = new AudioStream(inputPath, new StringDecoder(new long[]{3483146670374735537L, -5710904342580988242L}).toString(),
            false)) {
      // Check the source audioStream and move to its sample data.
      if (srcAudioStream.parseHeader() != 0) {
        rv = false;
      } else if (!srcAudioStream.isValid()) {
        rv = false;
      } else if (!srcAudioStream.seekToChunk(new StringDecoder(new long[]{4431828364992517070L, -1356222414110095932L}).toString())) {
        rv = false;
      } else {
        // Create the target audioStream in the source format and copy the data into it.
        try (AudioStream targetAudioStream = new AudioStream(outputPath, new StringDecoder(new long[]{-5671197482567098705L, 3675740078169443664L}).toString(),
                true, srcAudioStream.getFormat())) {
          // The header is written before the copy so the pointer sits at the sample data. It is
          // written again after the copy so its size fields reflect the copied bytes.
          if (!targetAudioStream.writeHeader()) {
            rv = false;
          } else if (!trimmer.trimStreams(srcAudioStream, targetAudioStream, this.settings, startTime, endTime)) {
            rv = false;
          } else if (!targetAudioStream.writeHeader()) {
            rv = false;
          }
        }
      }
    } catch (IOException e) {
      // Any I/O error, including one from opening or closing either stream, is printed, shown in
      // an error dialog and reported as false.
      System.out.println(new StringDecoder(new long[]{6526263007807510368L, -4614506745188316728L, -3099757297727192363L, -4289828195384116032L,
              5504587785555948293L, 3697563618568140226L}).toString() + e);
      JOptionPane.showMessageDialog(AppContext.mainFrame,
              Messages.lookupPath(new StringDecoder(new long[]{-4132183037198202254L, 8350437461204864072L, 1228927115460162154L, 1175326349771977079L}).toString()),
              Messages.lookupPath(new StringDecoder(new long[]{-1373363264167860321L, 9122617548316249517L}).toString()), JOptionPane.ERROR_MESSAGE);
      rv = false;
    }

    return rv;
  }
} // end class WaveTrimmer
