package com.evdelor.oreffectpack;

/**
 * The high-pass filter's response: the bilinear Butterworth magnitude of its order and cutoff,
 * r^order / sqrt(1 + r^(2 order)) with r = tan(pi f / fs) / tan(pi fc / fs).
 */
class ResponseGraph extends ResponseGraphBase {
    private final HighPassFilterPanel panel;
    private final HighPassFilter filter;

    ResponseGraph(HighPassFilterPanel panel, HighPassFilter filter) {
        this.panel = panel;
        this.filter = filter;
    }

    @Override
    float sampleRate() {
        return panel.format.getSampleRate();
    }

    @Override
    double magnitude(double hz, float sampleRate) {
        double r = Math.tan(Math.PI * hz / sampleRate) / Math.tan(Math.PI * filter.cutoff / sampleRate);
        return Math.pow(r, filter.order) / Math.sqrt(1.0 + Math.pow(r, 2 * filter.order));
    }
}
