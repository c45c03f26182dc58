package unnamed;

/**
 * Drawing options of the waveform panels. connectSamples other than 0 draws the wave view's
 * waveform as connected lines (TrackWaveformPanel.run); nothing in the program sets it yet.
 */
public final class DisplaySettings
{
    public static int connectSamples;

    private DisplaySettings()
    {
    }
}
