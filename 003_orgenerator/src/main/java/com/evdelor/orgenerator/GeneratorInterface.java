package com.evdelor.orgenerator;

/**
 * A generator makes audio from nothing: the program sets its language and format, then asks for
 * data until getData returns 0 or less.
 */
public interface GeneratorInterface {
    public void setLanguage(String language);
    public void setAudioFormat(float sampleRate, int bitsPerSample, int channels);
    public int getData(byte[] buffer, double gain);
}
