package com.evdelor.oreffectpack;

import java.util.TimerTask;

/**
 * 
 * Repaints the spectrum at regular intervals.
 *
 */
public final class SpectrumRepaintTask extends TimerTask {
	
	// Manipulating in spectrum monitor panel
	private SpectrumMonitorPanel panel;
	
	public SpectrumRepaintTask(SpectrumMonitorPanel p) {
		panel = p;
	}
	
	@Override
	public final void run() {
		// Refresh the graph when it is visible
		if (panel.isShowing()) {
			panel.repaint();
		}
		// advance runs on every tick, even while the panel is not showing.
		panel.advance(0.1f);
	}

}
