package com.evdelor.oreffectpack;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws a filter's magnitude response: 20 Hz to 20 kHz on a logarithmic x axis, +6 dB to -60 dB
 * on the y axis, with grid lines at 100 Hz, 1 kHz, 10 kHz and every 20 dB. Frequencies at or above
 * half the sample rate are not drawn.
 */
abstract class ResponseGraphBase extends JPanel {
    private static final double TOP_DB = 6.0;
    private static final double BOTTOM_DB = -60.0;

    /** The sample rate the filter is designed for. */
    abstract float sampleRate();

    /** The linear gain at frequency hz. */
    abstract double magnitude(double hz, float sampleRate);

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.LIGHT_GRAY);
        for (double hz = 100.0; hz < 20000.0; hz *= 10.0) {
            int x = xOf(hz, w);
            g.drawLine(x, 0, x, h);
        }
        for (double db = 0.0; db > BOTTOM_DB; db -= 20.0) {
            int y = yOf(db, h);
            g.drawLine(0, y, w, y);
        }
        float rate = sampleRate();
        g.setColor(Color.BLUE);
        int lastY = -1;
        for (int x = 0; x < w; x++) {
            double hz = 20.0 * Math.pow(1000.0, x / (double) Math.max(1, w - 1));
            if (hz >= rate / 2.0) {
                break;
            }
            double gain = magnitude(hz, rate);
            double db = gain > 0.0 ? 20.0 * Math.log10(gain) : BOTTOM_DB;
            int y = yOf(Math.max(BOTTOM_DB, Math.min(TOP_DB, db)), h);
            if (lastY >= 0) {
                g.drawLine(x - 1, lastY, x, y);
            }
            lastY = y;
        }
    }

    private static int xOf(double hz, int w) {
        return (int) (Math.log(hz / 20.0) / Math.log(1000.0) * (w - 1));
    }

    private static int yOf(double db, int h) {
        return (int) ((TOP_DB - db) / (TOP_DB - BOTTOM_DB) * (h - 1));
    }
}
