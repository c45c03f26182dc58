package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * The header's size fields come from bytesWritten and the file length, so writeHeader must run
 * again after samples are added.
 */
public class WaveFile extends BaseRandomAccessFile {
  protected AudioFormat format;          // defines the data format
  protected long bytesWritten;          // total data bytes written to the file
  /**
   * Stays -1 until parseHeader locates the sample data. copySegment seeks relative to it.
   */
  protected long dataStart;             // the start of the data samples in the file

  //== Constructor Methods ==

  public WaveFile(String path, String openMode, boolean tryExclusiveLock)
                                    throws FileNotFoundException {
    // When the flag is true, a header is written at once. Its failure escapes as an IOException
    // even though only FileNotFoundException is declared.
    super(path, openMode, tryExclusiveLock);

    // Default format: 44.1 kHz, 16 bits, 2 channels, 4-byte frames (2 x 16 / 8), signed
    // little-endian PCM.
    format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, (float)44100,
               16, 2, 4, (float)44100,false);
    bytesWritten = 0;
    dataStart = -1;

    // Write a header if this is a writable waveFile.
    if (tryExclusiveLock && !writeHeader()) {
      // Create an exception with the reason for failure.
      throw sneakyThrow(new IOException(new StringDecoder(new long[]{-4402016588520131919L, -5721424042241150123L, 762892127825164247L,
              608934694434332180L, 3878818625082294689L, -3164676846914892098L}).toString()));
    }
  }

  public WaveFile(String path, String openMode, boolean tryExclusiveLock, AudioFormat argFormat)
      throws FileNotFoundException {
    super(path, openMode, tryExclusiveLock);

    AudioFormat.Encoding encoding  = AudioFormat.Encoding.PCM_SIGNED;
    // Unlisted sample sizes keep signed encoding and one byte per channel per frame, and
    // little-endian is always chosen. For example, 24-bit stereo gives 6-byte frames.
    int frameSize = argFormat.getChannels();

    // Figure out the right encoding and frame size.
    if (argFormat.getSampleSizeInBits() == 8) {
      encoding = AudioFormat.Encoding.PCM_UNSIGNED;
    } else if (argFormat.getSampleSizeInBits() == 16) {
      frameSize = 2 * argFormat.getChannels();
    } else if (argFormat.getSampleSizeInBits() == 24) {
      frameSize = 3 * argFormat.getChannels();
    } else if (argFormat.getSampleSizeInBits() == 32) {
      encoding = AudioFormat.Encoding.PCM_FLOAT;
      frameSize = 4 * argFormat.getChannels();
    }

    // Convert the argument format to a more compatible PCM format.
    format = new AudioFormat(encoding,
                             argFormat.getSampleRate(),
                             argFormat.getSampleSizeInBits(),
                             argFormat.getChannels(),
                             frameSize,
                             argFormat.getSampleRate(),
                             false);
    bytesWritten = 0;
    dataStart = -1;

    // Write a header if this is a writable file.
    if (tryExclusiveLock && !writeHeader()) {
      // Create an exception with the reason for failure.
      throw sneakyThrow(new IOException(new StringDecoder(new long[]{-4402016588520131919L, -5721424042241150123L, 762892127825164247L,
              608934694434332180L, 3878818625082294689L, -3164676846914892098L}).toString()));
    }
  }

  //== Getters and Setters ==

  public final AudioFormat getFormat()       { return format; }
  public final long        getBytesWritten() { return bytesWritten; }
  public final long        getDataStart()    { return dataStart; }

  /**
   * Same mapping as the constructor, but the header is not rewritten. Call writeHeader to put the
   * new format on disk.
   */
  public final void setFormat(AudioFormat argFormat) {
    AudioFormat.Encoding encoding  = AudioFormat.Encoding.PCM_SIGNED;
    int frameSize = argFormat.getChannels();

    // Figure out the right encoding and frame size.
    if (argFormat.getSampleSizeInBits() == 8) {
      encoding = AudioFormat.Encoding.PCM_UNSIGNED;
    } else if (argFormat.getSampleSizeInBits() == 16) {
      frameSize = 2 * argFormat.getChannels();
    } else if (argFormat.getSampleSizeInBits() == 24) {
      frameSize = 3 * argFormat.getChannels();
    } else if (argFormat.getSampleSizeInBits() == 32) {
      encoding = AudioFormat.Encoding.PCM_FLOAT;
      frameSize = 4 * argFormat.getChannels();
    }

    // Convert the argument format to a more compatible PCM format.
    format = new AudioFormat(encoding,
                             argFormat.getSampleRate(),
                             argFormat.getSampleSizeInBits(),
                             argFormat.getChannels(),
                             frameSize,
                             argFormat.getSampleRate(),
                             false);
  }

  public final void       setBytesWritten(long v)          { bytesWritten = v; }

  /**
   * Seconds of sample data from the byte count. For example, 176,400 bytes at 44,100 Hz, 16 bits
   * and 2 channels is 1,411,200 bits/s, giving 1.0 s. A zero rate, sample size or channel count
   * gives 0.
   */
  public final double getDuration() {
    if (format.getSampleRate() * format.getSampleSizeInBits() * format.getChannels() != 0) {
      return (double) (bytesWritten * 8) /
                      (format.getSampleRate() * format.getSampleSizeInBits() * format.getChannels());
    } else {
      return 0.0f;
    }
  }

  //== Data Reading Methods ==

  public final java.util.Vector readChunkEntries() {
    // Collects entries for the two ids in that order. The first search starts from the current
    // file pointer, so its result depends on where it stands; it runs to the end of the file, so
    // the second starts again from the first chunk. Returns an empty vector when nothing matches.
    java.util.Vector infoChunks = new java.util.Vector(0);
    ChunkEntry chunk;

    while ((chunk = findChunk(new StringDecoder(new long[]{-8756531547447422992L, -4548211389918252974L}).toString(), true)) != null)
      infoChunks.add(chunk);

    if (readHeader() && seekToChunk(null))
      while ((chunk = findChunk(new StringDecoder(new long[]{-9169204094861887823L, -43281994413133491L}).toString(), true)) != null)
        infoChunks.add(chunk);

    return infoChunks;
  }

  /**
   * Returns only entries whose 4-byte id is 'data'. An I/O error is printed, and the points read
   * so far are kept.
   */
  public final java.util.Vector readCuePoints() {
    java.util.Vector cuePoints = new java.util.Vector(0);

    try {
      if (seekToChunk(new StringDecoder(new long[]{-2046005090136796472L, 1434894415377599928L}).toString())) {
        byte[] bytes = new byte[1024];
        long count  = readDword();

        // Entries are parsed only when count times 24, plus 4 for the count, equals the chunk size.
        // Otherwise a message is printed and the vector stays empty.
        if (count * 24 + 4 == getChunkSize()) {
          for (int i = 0; i < count; i++) {
            long id      = readDword();
            // The position field is read only to advance the pointer.
            long pos     = readDword();
            read(bytes, 0, 4);
            if ((bytes[0] != 'd') || (bytes[1] != 'a') || (bytes[2] != 't') || (bytes[3] != 'a')) {
              // For any other id, the remaining 12 bytes (chunk start, block start, offset) are
              // consumed and dropped, keeping each entry at 24 bytes.
              read(bytes, 0, 12);
            } else {
              read(bytes, 0, 4);               // Skip the chunk start
              long dwBlockStart = readDword();
              long dwOffset     = readDword();
              CuePoint cp = new CuePoint();
              cp.blockStart   = dwBlockStart;
              cp.sampleOffset = dwOffset;
              cp.id           = id;
              cuePoints.add(cp);
            }
          }
        } else {
          System.out.println(new StringDecoder(new long[]{-283481541656394788L, 6992128377757194007L, -7605476028636882453L, -1354786665179886095L,
                  -6451269420619587945L, 7320707127501360016L, -3991831912381793222L, 8514733751360976005L, -536646592005271538L}).toString());
        }
      }
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{4101682879007598428L, 2170713892638823121L, -3427278832604707928L, 2089055888681036774L,
              -1997489472330289745L, 9007883483601943353L}).toString() + e);
    }

    return cuePoints;
  }

  /**
   * Text of the metadata with this id: a chunk of that id inside the RIFF chunk, else an entry of
   * that id inside one of its list chunks. The text ends at its first zero byte; "" when there is
   * none. With keepPosition the file pointer is put back afterwards.
   */
  public final String readTagValue(String id, boolean keepPosition) {
    String text = null;
    try {
      long pointer = getFilePointer();
      if (seekToChunk(id)) {
        text = readText(getChunkSize());
      } else if (readHeader()) {
        seek(getChunkOffset());
        boolean more = seekToChunk(null);
        while (more && text == null) {
          if (getChunkType().length() > 0 && getChunkSize() > 0) {
            boolean entry = seekToChunk(null);
            while (entry && text == null) {
              if (id.equals(getChunkId())) {
                text = readText(getChunkSize());
              }
              entry = text == null && skipChunk();
            }
          }
          more = text == null && skipChunk();
        }
      }
      if (keepPosition) {
        seek(pointer);
      }
    } catch (IOException e) {
      System.out.println(e);
    }
    return text == null ? "" : text;
  }

  private String readText(long size) throws IOException {
    byte[] bytes = new byte[(int)Math.max(0, Math.min(size, length() - getFilePointer()))];
    readFully(bytes);
    int end = 0;
    while (end < bytes.length && bytes[end] != 0) {
      end++;
    }
    return new String(bytes, 0, end, "ISO-8859-1");
  }

  //== Data Reading Methods ==

  // Read the RIFF header, set the audio format structure
  // and move to the sample data.
  // Returns 0 on success, otherwise an error code.
  //
  public int parseHeader() {
    // Return codes: 1 means header ids or format chunk not found, 2 an unrecognised compression
    // code, 3 the sample-data chunk not found, 4 an I/O error. Codes 1 and 2 leave format
    // unchanged. Code 3 leaves the new format but the old byte count and data start.
    try {
      // Check the header ids and move to the format specs.
      if (getChunkId().compareTo(new StringDecoder(new long[]{5298952141645439265L, 4271320636810835598L}).toString()) != 0
          || getChunkType().compareTo(new StringDecoder(new long[]{-1247214779803177711L, -1365133329868452648L}).toString()) != 0
          || seekToChunk(new StringDecoder(new long[]{-5444065587819686790L, -9051312658427234651L}).toString()) != true) {
        System.out.println(new StringDecoder(new long[]{-3336613279952047114L, -3390756123425564041L, 2788921218394596862L, -7694150254095129622L,
                -3008059388159654599L, -619416110936689704L, 5320206501942702876L, 1364383666537347116L, 6711877650340078313L})
                .toString());
        return 1;
      }

      // Read the specs.
      short wCompCode   = (short)readWord();
      short nChannels   = (short)readWord();
      long nSampleRate  = (long)readDword();
      long nBytesPerSec = (long)readDword();
      // This 16-bit field is skipped. The next one is used below as the sample size in bits.
      readWord();
      short nBlockAlign = (short)readWord();

      if ((wCompCode != 1) && (wCompCode != (short)0xfffe) && (wCompCode != 3)) {
        System.out.println(new StringDecoder(new long[]{-7983574878764801465L, -5265960006510490921L, 7074168526296270601L, -5956398592687240881L,
                -5167315746303257190L, 3490930890815651871L, 6747920516683044932L, 5513178272520790597L, -3998229589332198770L})
                .toString());
        return 2;
      }

      // Read the chunk size to find any extra format bytes.
      long cbSize = getChunkSize();

      // Read the extra format bytes, if they are available.
      long extraSize = cbSize - 16;
      if (extraSize > 0) {
        // Guards the allocation. A size beyond int range or past the end of file throws
        // EOFException, which ends as code 4 instead of creating a huge array.
        if (extraSize > Integer.MAX_VALUE || extraSize > length() - getFilePointer()) {
          throw new EOFException();
        }
        byte[] cbExtra = new byte[(int)extraSize];
        readFully(cbExtra, 0, (int)extraSize);
      }

      // Convert the fields to an AudioFormat.
      AudioFormat.Encoding encoding = AudioFormat.Encoding.PCM_SIGNED;
      // Same mapping as setFormat, keyed on the value read into nBlockAlign.
      int frameSize = nChannels;

      if (nBlockAlign == 8) {
        encoding = AudioFormat.Encoding.PCM_UNSIGNED;
      } else if (nBlockAlign == 16) {
        frameSize = 2 * nChannels;
      } else if (nBlockAlign == 24) {
        frameSize = 3 * nChannels;
      } else if (nBlockAlign == 32) {
        encoding = AudioFormat.Encoding.PCM_FLOAT;
        frameSize = 4 * nChannels;
      }

      // Convert the argument format to a more compatible PCM format.
      format = new AudioFormat(encoding,
                               nSampleRate,
                               nBlockAlign,
                               nChannels,
                               frameSize,
                               nSampleRate,      // Frame rate
                               false);

      // Move to the sample data.
      skipChunk();
      if (!seekToChunk(new StringDecoder(new long[]{-5543600995666379233L, -4778817553221956245L}).toString())) {
        System.out.println(new StringDecoder(new long[]{752494639140996744L, -6088400822011358855L, -1145864310517146198L, 3141085059751174159L,
                -6286825050388953518L, -3368587984154828964L, -4282714687492259711L, -2619346761020257526L, -1934690195916845626L})
                .toString());
        return 3;
      }
      // The data chunk's size becomes the byte count, so getDuration works on a parsed file.
      bytesWritten = getChunkSize();
      dataStart = getChunkOffset();
      return 0;
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{1300749725745145877L, -6420110354698060572L, -2369488150367745017L, -7367599911663107926L,
              7683071072615182300L, -4700246062512331780L}).toString() + e);
      return 4;
    }
  }

  // Check to see if we have a valid wave file by verifying that
  // the required chunk can be found.
  //
  public boolean verifyHeader() {
    // Moves the file pointer as a side effect. Returns true only if the base reports valid and the
    // chunk is found.
    if (isValid()) {
      if (seekToChunk(new StringDecoder(new long[]{-5388208221307642991L, 3444529527713958349L}).toString())) {
        return true;
      }
    }

    System.out
        .println(new StringDecoder(new long[]{6556485160627030661L, 7322908997230255857L, 5998849876238424785L, -1626947572986445797L,
                7649333529137516609L, -2370830871253100139L, -5586360761637835175L, -1226601671994503847L, -3258472911793513605L,
                348498573290488703L}).toString());
    return false;
  }


  //== Data Writing Methods ==

  public final boolean restart() {
    // Existing sample bytes stay in the file. Only the count is reset and the header rewritten, so
    // the first size field still reflects the whole file length.
    bytesWritten = 0;
    return writeHeader();
  }

  /**
   * Always rewrites from offset 0, so it can be called both before and after samples are written.
   * On return the pointer stands just past the header, where sample data goes.
   */
  public final boolean writeHeader() {
    try {
      seek(0);

      File f = new File(getPath());
      // File length minus 8 for the leading id and this size field.
      long dataSize = f.length() - 8;

      writeBytes(new StringDecoder(new long[]{6264231735473467086L, 6003949216369648256L}).toString());
      writeLittleInt(dataSize);
      writeBytes(new StringDecoder(new long[]{-7537583050526535422L, 6605991612406277668L}).toString());
      writeBytes(new StringDecoder(new long[]{6553534499679455888L, -3670530104161551611L}).toString());
      // 16 is the fixed format-field length with no extension bytes.
      writeLittleInt(16);

      // Always use generic PCM format.
      if ((format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED) ||
          (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED)) {
        // Signed and unsigned integer PCM are written as code 1. Everything else, including float,
        // is written as code 3.
        writeLittleShort(1);
      } else {
        writeLittleShort(3);
      }

      // Use the no-extension header format.
      writeLittleShort(format.getChannels());
      writeLittleInt((int)format.getSampleRate());
      // Byte rate, for example 44,100 x 2 x 16 / 8 = 176,400.
      writeLittleInt((int)format.getSampleRate() * format.getChannels()
          * format.getSampleSizeInBits() / 8);
      // Block align: stereo 16-bit gives 4.
      writeLittleShort((format.getChannels() * format.getSampleSizeInBits()) / 8);
      writeLittleShort(format.getSampleSizeInBits());
      writeBytes(new StringDecoder(new long[]{2753169080843292162L, -6253901245613909862L}).toString());
      // Truncated to int. It records bytesWritten at call time, so call after the last
      // writeSamples.
      writeLittleInt((int)bytesWritten);

      return true;
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{-3258373393427853908L, 8202743017671931323L, -2037237883629498487L, -6389178613581249798L,
              3798434735453190447L, 3065173010392405430L, 4509683642157038098L}).toString() + e);
      return false;
    }
  }

  // Write a fixed chunk holding two zero-terminated text entries.
  //
  public final boolean writeTextChunk() {
    // Writes at the current pointer with a fixed chunk length of 106, which must stay in step with
    // the texts below.
    try {
      writeBytes(new StringDecoder(new long[]{3665861485495359681L, -2742363814510183448L}).toString());
      writeLittleInt(106);                          // Length (in bytes)
      writeBytes(new StringDecoder(new long[]{8788956383119870573L, -7330596926662807100L}).toString());
      writeBytes(new StringDecoder(new long[]{-8365203518228211838L, -3458216162027145360L}).toString());
      String firstText = new StringDecoder(new long[]{1095141895106378618L, 9038819996675799951L, 4087089157193192936L, 452608239941452533L,
              5672194158240979147L, 139103454808888327L}).toString() + '\0'; // Text and terminating zero
      writeLittleInt(firstText.length());
      writeBytes(firstText);
      // True when the length is odd. For length 7, 3 differs from 3.5, so one zero byte keeps the
      // next field on an even offset.
      if ((int)(firstText.length() / 2.0f) != firstText.length() / 2.0f) {
        write(0);                            // Zero pad to near word boundary
      }
      writeBytes(new StringDecoder(new long[]{-417250721182023768L, 1036471399644609828L}).toString());
      String secondText = new StringDecoder(new long[]{3110659317035266157L, -6496107232813156357L, -3935610007155259482L, 8669790205379150139L,
              331923316215395765L, 4396152765648185001L, 3904591818782977579L}).toString() + '\0';
      writeLittleInt(secondText.length());
      writeBytes(secondText);
      if ((int)(secondText.length() / 2.0f) != secondText.length() / 2.0f) {
        write(0);                            // Zero pad to near word boundary
      }

      return true;
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{-4532590660287335850L, 5544094291526889952L, 1745743984774814871L, 2679768367442452535L,
              -7801194259481506264L, -3929220688624939479L, 524440552248558082L}).toString() + e);
      return false;
    }
  }


  // The data needs to have already been converted
  // to the proper endian format, according to the audio format.
  //
  public final boolean writeSamples(byte[] data, int length) {
    // Writes at the current pointer, and bytesWritten grows only on success. The header is not
    // touched, so writeHeader must follow to record the new size.
    try {
      write(data, 0, length);
      bytesWritten += length;
      return true;
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{1535895572529475298L, -8542803295616087723L, 5274551036540319470L, 2909030465322120759L,
              482590972092193803L, -3015005847393719528L}).toString() + e);
      return false;
    }
  }


  /**
   * Writes one entry without the count or chunk header, which callers must emit first.
   */
  private boolean writeCuePoint(CuePoint cp) {
    try {
      writeLittleInt(cp.id);        // Point indentification
      writeLittleInt(0);              // Position
      writeBytes(new StringDecoder(new long[]{-3085868490435256771L, 9001493620616705879L}).toString());
      writeLittleInt(0);              // ChunkStart
      writeLittleInt(cp.blockStart); // BlockStart
      writeLittleInt(cp.sampleOffset); // Offset

      return true;
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{-4577792214312740500L, 8284171824350652890L, 4076850989055841120L, 3092419177244658564L,
              5957185478353783143L, 3076135205840443821L}).toString() + e);
      return false;
    }
  }

  /**
   * Stops at the first failure, leaving earlier entries already in the file.
   */
  public final boolean writeCuePoints(java.util.Vector cp) {

    for (int i = 0; i < cp.size(); i++)
      if (!writeCuePoint((CuePoint)cp.get(i)))
        return false;

    return true;
  }

  private boolean writeListEntry(String sid, long size, String value) {
    try {
      // For example, "abc" gives 3 + 1 + 4 = 8 with no pad. "abcd" gives 9 and one pad byte, which
      // the length field does not count.
      int length = value.length() + 1 + 4; // value, terminating "\0" and the size field

      writeBytes(sid);
      writeLittleInt((int)length);
      writeLittleInt(size);
      writeBytes(value);
      write(0);

      if ((length % 2) != 0) {
        write(0);
      }

      return true;
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{772567786935771759L, -7841107144480034470L, 4736969353582276035L, 281297426978205179L,
              5398391672733484564L, -3877612151793552620L}).toString() + e);
      return false;
    }
  }

  public final boolean writeListChunk(java.util.Vector infoChunks) {
    try {
      writeBytes(new StringDecoder(new long[]{142093208268687844L, 6545762870990857077L}).toString());   // Chunk id
      // Four zero bytes reserve the size field. It is patched once the entries are written.
      write(0); // Set the chunk data size, patch later on
      write(0);
      write(0);
      write(0);

      // Size is counted from here, just after the reserved field, so it covers the sub-chunk type
      // and all entries.
      long lastPos  = getFilePointer();

      writeBytes(new StringDecoder(new long[]{-2252398561272095639L, 7811765567878751167L}).toString());  // Sub-chunk type

      for (int i = 0; i < infoChunks.size(); i++) {
        ChunkEntry entry = (ChunkEntry)infoChunks.get(i);

        writeListEntry(new StringDecoder(new long[]{7418417735271372840L, 3398461395400439910L}).toString(), entry.size, entry.name);
      }

      long cp = getFilePointer();
      int length = (int)(cp - lastPos);
      // Patch the ID chunk length
      seek(lastPos - 4);
      writeLittleInt((int)length);
      // Returns to the end so later writes continue after the chunk.
      seek(cp);

      // Chunks must have a word size, pad if needed
      if ((length % 2) != 0) {
        // The pad byte comes after the patched size and is not counted in it.
        write(0);
      }

      return true;
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{-170842821281775970L, -5163715697612702918L, -2813316358189889084L, 3611452746210031222L,
              -2626957674277552448L, -270996051592359371L, -2695989988996650874L}).toString() + e);
      return false;
    }
  }

  // Write a label chunk holding the text and a terminating zero.
  //
  public final boolean writeLabel(String text) {
    try {
      String value = text + '\0';
      writeBytes("labl");
      writeLittleInt(value.length());
      writeBytes(value);
      if ((value.length() % 2) != 0) {
        write(0);                            // Zero pad to word boundary
      }

      return true;
    } catch (IOException e) {
      System.out.println("WaveFile.writeLabel: " + e);
      return false;
    }
  }

  // Write an INFO list with one entry per non-empty value, under the tag ids of WaveTags.keys.
  // The size covers these entries; a caller that appends entries of its own patches it (at the
  // list's start + 4).
  //
  public final boolean writeMetadata(WaveTags values) {
    try {
      long size = 4;
      for (int i = 0; i < WaveTags.keys.length; i++) {
        String value = values.getValue(WaveTags.keys[i][0]);
        if (value != null && value.length() > 0) {
          size += 8 + (value.length() + 2) / 2 * 2;   // header, text, zero and pad
        }
      }
      writeBytes("LIST");
      writeLittleInt(size);
      writeBytes("INFO");
      for (int i = 0; i < WaveTags.keys.length; i++) {
        String value = values.getValue(WaveTags.keys[i][0]);
        if (value != null && value.length() > 0) {
          value += '\0';
          writeBytes(WaveTags.keys[i][0]);
          writeLittleInt(value.length());
          writeBytes(value);
          if ((value.length() % 2) != 0) {
            write(0);                        // Zero pad to word boundary
          }
        }
      }

      return true;
    } catch (IOException e) {
      System.out.println("WaveFile.writeMetadata: " + e);
      return false;
    }
  }

  /**
   * Precondition: srcWave.dataStart was set by parseHeader, since the copy seeks relative to it.
   * Bytes go to this file's current pointer, and bytesWritten counts only the copied bytes.
   */
  public final boolean copySegment(WaveFile srcWave, double startTime, double endTime) {
    byte[] waveData = new byte[6144];
    bytesWritten = 0;
    // Byte offsets from seconds, using the source format. For example, 1.5 s at 44,100 Hz, 2
    // channels and 16 bits is 264,600 bytes.
    // Whole frames, so the copy starts and ends on a sample boundary.
    long startPos = (long)(startTime * srcWave.format.getSampleRate()) * srcWave.format.getChannels() * srcWave.format.getSampleSizeInBits() / 8;
    long endPos =   (long)(endTime * srcWave.format.getSampleRate()) * srcWave.format.getChannels() * srcWave.format.getSampleSizeInBits() / 8;

    try {
      // Verify the source wave file.
      if (!srcWave.verifyHeader()) {
        return false;
      }

      // Copy each chunk from the source to the target.
      srcWave.seek(srcWave.dataStart + startPos);
      // An end time at or before the start copies nothing, yet the header is still rewritten.
      while (bytesWritten < endPos - startPos) {
        // At most 6,144 bytes per pass, matching the buffer size.
        int bytesToRead = Math.min(6144,
                                   (int)(endPos - startPos - bytesWritten));

        // The end of the source ends the copy; only the bytes read are written.
        if ((bytesToRead = srcWave.read(waveData, 0, bytesToRead)) < 0) break;
        write(waveData, 0, bytesToRead);
        bytesWritten += bytesToRead;
      }

      if (!isValid()) return false;
      if (!writeHeader()) return false;

      return true;
    } catch (IOException e) {
      System.out.println(new StringDecoder(new long[]{-7812872638896504013L, -5331045156498421408L, -5526960503049090425L, 7781173249459419824L,
              -7463582528127648207L, -8985474907078469634L}).toString() + e);
      return false;
    }
  }

  //== Local Methods ==

  private boolean readChunkHeader(ChunkEntry entry) {
    // Accepts only the two listed ids, then takes the chunkSize - 4 bytes after the two size
    // fields as text. For example, a size of 12 gives 8 characters. The chunk is skipped
    // afterwards whether or not it matched, but not after an I/O error.
    boolean rv = false;

    if (getChunkId().equals(new StringDecoder(new long[]{5777925654631101020L, -3250656816400782115L}).toString()) ||
        getChunkId().equals(new StringDecoder(new long[]{-4819638356040666823L, -2226165445610796094L}).toString())) {
      rv = true;
    }

    if (rv) {
      String text = "";

      try {
        long chunkSize = readDword();
        long subSize  = readDword();

        for (int i = 0; i < chunkSize - 4; i++)
          text += (char)readByte();
        entry.size = subSize;
        entry.name = text;
      } catch (IOException e) {
        System.out.println(new StringDecoder(new long[]{-2232765265980802166L, -8119586239652143532L, 1394352389087823392L, 2366598426041995415L,
                -4383023221723706368L, -3935601831789897551L}).toString() + e);
        return false;
      }
    }
    skipChunk();

    return rv;
  }

  /**
   * Scans forward for the next sub-chunk with this id inside a container and returns its entry.
   * Returns null when a skip fails or the end of file is reached.
   */
  private ChunkEntry findChunk(String id, boolean skipToContainer) {
    while (true) {
      // Skip ahead to the container chunk, if asked to do so.
      if (skipToContainer) {
        while (!getChunkId().equals(new StringDecoder(new long[]{8328685116683725072L, -2187510517067926537L}).toString())) {
          skipChunk();
          if (getChunkId() == null) {
            System.out.println(new StringDecoder(new long[]{-5170816645907493814L, 1453192353588396540L, 4658048748838709501L, 3962791116092758237L,
                    8361339160163296688L, -8912061374663310107L, 3070868018584847713L, 2220741800413411128L}).toString());
            return null;
          }
        }

        // Move into the data of the chunk found.
        if (getChunkId().equals(new StringDecoder(new long[]{6669841196815068820L, -3414612355860299716L}).toString())) {
          try {
            seek(getChunkOffset());
          } catch(IOException e) {
            return null;
          }
        }
      }
      // Cleared so later passes continue from the current chunk instead of searching for a
      // container again.
      skipToContainer = false;

      // At a container chunk, move into its sub-chunks and check
      // whether the current one is the one we're looking for.
      if (getChunkId().equals(new StringDecoder(new long[]{7634636049471625650L, 7804158326972425115L}).toString()) &&
          getChunkType().equals(new StringDecoder(new long[]{8894129183806407470L, 3511550704914235576L}).toString())) {
        // Move to the start of the sub-chunk
        if (seekToChunk(null)) {
          // Does this sub-chunk match the one we're looking for ?
          if (getChunkId().equals(id)) {
            ChunkEntry rv = new ChunkEntry();
            if (readChunkHeader(rv)) return rv;
          // Else skip this sub-chunk.
          } else {
            // A non-matching sub-chunk is skipped and the search goes on.
            skipChunk();
          }
        } else {
          skipChunk();
        }
      } else {
        seekToChunk(null);
        // Another container starts here, so search on from it.
        if (getChunkId().equals(new StringDecoder(new long[]{8905553051069720669L, 1364266372448862968L}).toString())
            && getChunkType().equals(new StringDecoder(new long[]{8894129183806407470L, 3511550704914235576L}).toString())) {
          // Re-examines from this point on the next pass without skipping.
          continue;
        }
        // Give up at the end of the file, else skip to the next chunk.
        try {
          // Gives up only when the id differs from the listed one and the position is at or past
          // the file length. An I/O error here is printed and the skip below is still tried.
          if (!getChunkId().equals(new StringDecoder(new long[]{9094105755072021197L, 8330388670508213808L}).toString())
              && getFilePointer() >= length()) {
            return null;
          }
        } catch (IOException e) {
          System.out.println(new StringDecoder(new long[]{7228353404022071612L, -26410473026726227L, 1200568325157436334L, -999375331806687135L,
                  -8135602821072777406L, -8866945307693723728L}).toString() + e);
        }
        // A failed skip means no further chunk can be reached, so the search ends.
        if (!skipChunk()) {
          return null;
        }
      }
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so any Throwable propagates without being declared. The
    // method never returns, and callers put throw before the call only to satisfy the compiler.
    throw (T) thrown;
  }

} // End class WaveFile
