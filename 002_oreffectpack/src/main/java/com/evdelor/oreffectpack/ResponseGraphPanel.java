package com.evdelor.oreffectpack;

/**
 * The low-pass filter's response: the bilinear Butterworth magnitude of its order and cutoff,
 * 1 / sqrt(1 + (tan(pi f / fs) / tan(pi fc / fs))^(2 order)).
 */
class ResponseGraphPanel extends ResponseGraphBase {
    private final LowPassFilterPanel panel;
    private final LowPassFilter filter;

    ResponseGraphPanel(LowPassFilterPanel panel, LowPassFilter filter) {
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
        return 1.0 / Math.sqrt(1.0 + Math.pow(r, 2 * filter.order));
    }
}
