package com.evdelor.oreffect;

import java.io.IOException;

/**
 * What an effect reads its stored settings from: a preset, a chain or project file, an undo snapshot.
 */
public interface ReadInterface {
    public boolean readBoolean() throws IOException;
    public byte readByte() throws IOException;
    public short readShort() throws IOException;
    public int readInt() throws IOException;
    public long readLong() throws IOException;
    public float readFloat() throws IOException;
    public double readDouble() throws IOException;
    public String readString() throws IOException, ClassNotFoundException;
}
