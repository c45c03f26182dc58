package com.evdelor.oreffectpack;

/**
 * The notch filter's response, computed from the FIR coefficients the panel has just designed.
 */
class ResponseGraphPanel2 extends ResponseGraphBase {
    private final NotchFilterPanel panel;
    private final NotchFilter filter;

    ResponseGraphPanel2(NotchFilterPanel panel, NotchFilter filter) {
        this.panel = panel;
        this.filter = filter;
    }

    @Override
    float sampleRate() {
        return panel.format.getSampleRate();
    }

    @Override
    double magnitude(double hz, float sampleRate) {
        float[] c = filter.coefficients;
        if (c == null) {
            return 1.0;
        }
        double w = 2.0 * Math.PI * hz / sampleRate;
        double re = 0.0;
        double im = 0.0;
        for (int k = 0; k < c.length; k++) {
            re += c[k] * Math.cos(w * k);
            im -= c[k] * Math.sin(w * k);
        }
        return Math.sqrt(re * re + im * im);
    }
}
