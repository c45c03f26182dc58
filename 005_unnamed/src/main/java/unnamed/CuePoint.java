package unnamed;

// This class represents a cue point of a WAVE file.
// The cue point data starts with a count, followed by
// that many entries of 24 bytes each:
//
// UINT32 cueCount                    //how many cue-points
// UINT32 ID
// UINT32 dwPosition
// BYTE  FCC[4]                       //4-characters identification value i.e. 'data'
// UINT32 dwChunkStart
// UINT32 dwBlockStart
// UINT32 dwOffset
// repeat above segment through cuecount * UINT32
//
public final class CuePoint {
  /**
   * Only id, block start and offset are kept. The position and chunk start are dropped when read
   * and written as zero.
   */
  public long id          = 0; // ID of cuepoint entry
  public long blockStart  = 0; // block start offset
  public long sampleOffset= 0; // byte offset within the block
} // End class CuePoint
