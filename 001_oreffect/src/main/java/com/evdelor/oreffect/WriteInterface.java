package com.evdelor.oreffect;

import java.io.IOException;

/**
 * What an effect writes its settings to; the partner of ReadInterface.
 */
public interface WriteInterface {
    public void writeBoolean(boolean v) throws IOException;
    public void writeByte(int v) throws IOException;
    public void writeShort(int v) throws IOException;
    public void writeInt(int v) throws IOException;
    public void writeLong(long v) throws IOException;
    public void writeFloat(float v) throws IOException;
    public void writeDouble(double v) throws IOException;
    public void writeString(String s) throws IOException;
}
