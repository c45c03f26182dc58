/*
 * Declares the contract for an audio effect: an apply step over input and output integer sample
 * arrays with volume, percent, mix and envelope arguments, plus playback start and stop, reading,
 * writing and copying from another effect.
 */
package com.evdelor.oreffect;

public interface EffectInterface {
    public void apply(int[] inValues, int[] outValues, int second, float inVolume, double percent,
                      float mix, float outVolume, Envelope percentEnvelope, Envelope mixEnvelope,
                      double length, double endStart);
    public boolean allowsDryWetMix();
    public boolean allowsSideChaining();
    public void startPlay();
    public void stopPlay();
    boolean hasData();
    public boolean readObject(ReadInterface read);
    public boolean writeObject(WriteInterface write);
    public void setEqual(EffectInterface effect);
    public void setLanguage(String message);
}
