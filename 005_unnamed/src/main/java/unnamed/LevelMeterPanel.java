/*
 * Shows a stereo peak meter made of two clip indicator buttons and two vertical bars, which
 * MeterLayout places by the order they are added. updateLevels pulls peaks either from a track's
 * AudioStream or from the TrackPlayer, writes them into each MeterBar's level and repaints it. Any
 * level above 0.999 turns the matching indicator on, and it stays on until either indicator is
 * clicked or clearIndicators runs. Because MeterBar zeroes its level after each paint, a bar shows
 * only the peaks delivered since its last repaint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public final class LevelMeterPanel extends JPanel implements ActionListener {
    private MeterBar leftMeter;
    private MeterBar rightMeter;
    public IndicatorButton  leftButton;
    public IndicatorButton  rightButton;
    private static final Color DIM_RED = new Color(60, 0, 0);
    static final Color BRIGHT_RED = new Color(200, 0, 0);
    static final Color BLACK = new Color(0, 0, 0);
    /**
     * When true, the non-stream path of updateLevels zeroes both bars instead of reading peaks;
     * the stream path ignores it.
     */
    public boolean meteringStopped;

    public LevelMeterPanel() {
        this.setLayout(new MeterLayout(this));
        this.leftButton = new IndicatorButton(" ");
        this.leftButton.setPreferredSize(new Dimension(12, 12));
        // Without a skin the buttons get explicit dim and bright reds as their onColor and
        // offColor and lose their border.
        if (!Fonts.useSkin()) {
            this.leftButton.setBackground(DIM_RED);
            this.leftButton.setBorder(null);
            this.leftButton.onColor = BRIGHT_RED;
            this.leftButton.offColor = DIM_RED;
        }

        this.leftButton.addActionListener(this);
        this.leftButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{
            -8642447538266703177L, 3005061160342679345L, 7885755351320071592L, 542883805775728369L, -1828842894369634941L, -6027927868989314916L
        }).toString()));
        // Add order matters: MeterLayout positions children by index, so the buttons must come
        // first (left, then right), followed by the bars in the same order.
        this.add(this.leftButton);
        this.rightButton = new IndicatorButton(" ");
        this.rightButton.setPreferredSize(new Dimension(12, 12));
        if (!Fonts.useSkin()) {
            this.rightButton.setBackground(DIM_RED);
            this.rightButton.setBorder(null);
            this.rightButton.onColor = BRIGHT_RED;
            this.rightButton.offColor = DIM_RED;
        }

        this.rightButton.addActionListener(this);
        this.rightButton.setToolTipText(Messages.lookupPath(new StringDecoder(new long[]{
            -8642447538266703177L, 3005061160342679345L, 7885755351320071592L, 542883805775728369L, -1828842894369634941L, -6027927868989314916L
        }).toString()));
        this.add(this.rightButton);
        this.leftMeter = new MeterBar(this);
        if (!Fonts.useSkin()) {
            this.leftMeter.setBackground(Color.black);
        }

        this.add(this.leftMeter);
        this.rightMeter = new MeterBar(this);
        if (!Fonts.useSkin()) {
            this.rightMeter.setBackground(Color.black);
        }

        this.add(this.rightMeter);
    }

    /**
     * With fromStream, each drained peak overwrites the bar level, so the bar ends with the last
     * peak. Without it, peaks are combined with Math.max, so the bar keeps the highest one. In
     * both cases any single peak above 0.999 lights the indicator.
     */
    public final void updateLevels(double position, TrackPlayer player, int track, boolean fromStream) {
        if (fromStream) {
            AudioStream stream;
            TrackState trackState;
            // A track without a stream leaves both bars and indicators untouched.
            if ((stream = (trackState = player.getTrack(track)).stream) == null) {
                return;
            }
            
            // The loop ends only when hasLongPeaks turns false, so the getter calls inside must
            // consume the queued peaks.
            while (stream.hasLongPeaks()) {
                this.leftMeter.level = stream.getLongPeakLeft();
                this.leftMeter.revalidate();
                this.leftMeter.repaint();
                // 0.999 counts as full scale: a level of 1.0 lights the indicator, 0.998 does not.
                // Indicators are only ever switched on here.
                if (this.leftMeter.level > 0.999D) {
                    this.leftButton.setOn(true);
                    this.leftButton.repaint();
                }

                this.rightMeter.level = stream.pollLongPeakRight();
                this.rightMeter.revalidate();
                this.rightMeter.repaint();
                if (this.rightMeter.level > 0.999D) {
                    this.rightButton.setOn(true);
                    this.rightButton.repaint();
                }
            }
            return;
        }
        if (this.meteringStopped) {
            this.leftMeter.level = 0.0F;
            this.rightMeter.level = 0.0F;
            this.leftMeter.revalidate();
            this.leftMeter.repaint();
            this.rightMeter.revalidate();
            this.rightMeter.repaint();
            return;
        }

        // Peaks 0.4, 0.7 and 0.5 polled before the next paint leave the bar at 0.7.
        while (player.pollTrackPeak(position, track)) {
            this.leftMeter.level = Math.max(this.leftMeter.level, player.getTrackPeakLeft(track));
            this.leftMeter.revalidate();
            this.leftMeter.repaint();
            if (this.leftMeter.level > 0.999D) {
                this.leftButton.setOn(true);
                this.leftButton.repaint();
            }

            this.rightMeter.level = Math.max(this.rightMeter.level, player.getTrackPeakRight(track));
            this.rightMeter.revalidate();
            this.rightMeter.repaint();
            if (this.rightMeter.level > 0.999D) {
                this.rightButton.setOn(true);
                this.rightButton.repaint();
            }
        }

    }

    /**
     * Zeroes both bars but leaves any lit indicator on; clearIndicators handles those.
     */
    public final void resetLevels() {
        this.leftMeter.level = 0.0F;
        this.leftMeter.revalidate();
        this.leftMeter.repaint();
        this.rightMeter.level = 0.0F;
        this.rightMeter.revalidate();
        this.rightMeter.repaint();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // A click on either indicator clears both of them.
        if (event.getSource() == this.leftButton || event.getSource() == this.rightButton) {
            this.leftButton.setOn(false);
            this.leftButton.repaint();
            this.rightButton.setOn(false);
            this.rightButton.repaint();
        }

    }

    /**
     * Does the same as clicking an indicator, but can be called without an event.
     */
    public final void clearIndicators() {
        this.leftButton.setOn(false);
        this.leftButton.repaint();
        this.rightButton.setOn(false);
        this.rightButton.repaint();
    }
}
