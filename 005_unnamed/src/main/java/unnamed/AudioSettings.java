package unnamed;

import java.io.IOException;

/**
 * Spectral profile effect (SpectrumDialog, FileEffectTask). loadFrom analyses a chosen file into a
 * profile: per channel and bin, the peak of the bin's level over the file, 1.0 being a full-scale
 * sine. applyRange then pulls the wave's spectrum toward that profile: each frame's bins are
 * scaled by profile / the wave's own level there, limited to +-depth dB. Frames are Hann windows
 * of getChannels() samples (one of ChannelSettings.steps) at a hop of a quarter window, joined by
 * overlap-add. A bin's level follows its magnitude with the damping time (seconds) when rising and
 * falls by the sustain factor per frame at most, in the analysis and in the wave alike.
 */
public final class AudioSettings {

	/** Correction limit in dB, 5..20 in the dialog. */
	public int depth;

	private int channels;
	private float damping;
	private float sustain;
	/** [channel][bin], getChannels() bins, mirrored above the half. */
	private float[][] peaks;

	public AudioSettings() {
		channels = 1024;
		damping = 0.06f;
		sustain = 0.85f;
		depth = 15;
	}

	/** The window size in samples. */
	public final int getChannels() { return channels; }
	public final void setChannels(int channels) { this.channels = channels; }
	public final float getDamping() { return damping; }
	public final void setDamping(float damping) { this.damping = damping; }
	public final float getSustain() { return sustain; }
	public final void setSustain(float sustain) { this.sustain = sustain; }

	public final float getLeftPeak(int bin) {
		return peaks[0][bin];
	}

	/** The left channel's for a mono profile. */
	public final float getRightPeak(int bin) {
		return peaks[peaks.length - 1][bin];
	}

	/**
	 * Reads the stream's whole data (parseHeader done) into the profile. False when cancelled.
	 */
	public final boolean loadFrom(AudioStream stream, ProgressDialog progress) throws IOException {
		long[] range = ChannelSettings.frameRange(stream, -1.0, -1.0);
		float[][] data = ChannelSettings.readFrames(stream, 0, (int)range[2]);
		float rate = stream.getFormat().getSampleRate();
		int n = channels, bins = n / 2 + 1;
		int frames = ChannelSettings.frameCount(data[0].length, n);
		if (progress != null)
			progress.setRange(0, data.length * frames);
		float[][] profile = new float[data.length][n];
		float[] window = ChannelSettings.hann(n);
		double[] re = new double[n], im = new double[n];
		for (int c = 0; c < data.length; c++) {
			double[] level = new double[bins];
			for (int i = 0; i < frames; i++) {
				if (progress != null) {
					if (progress.cancelled)
						return false;
					progress.setProgress(c * frames + i);
				}
				spectrum(data[c], i, window, re, im);
				for (int k = 0; k < bins; k++) {
					level[k] = ChannelSettings.follow(level[k], Math.hypot(re[k], im[k]) * 4.0 / n, rise(rate), sustain);
					profile[c][k] = Math.max(profile[c][k], (float)level[k]);
					profile[c][(n - k) % n] = profile[c][k];
				}
			}
		}
		peaks = profile;
		return true;
	}

	/**
	 * Writes the input's data to out, the range from startSec to endSec (-1: start or end of the
	 * data) pulled toward the profile, the rest unchanged. False when cancelled or a write fails.
	 */
	public final boolean applyRange(AudioStream in, AudioStream out, ProgressDialog progress, double startSec, double endSec) throws IOException {
		long[] range = ChannelSettings.frameRange(in, startSec, endSec);
		float rate = in.getFormat().getSampleRate();
		if (!ChannelSettings.copyFrames(in, out, 0, range[0]))
			return false;
		float[][] data = ChannelSettings.readFrames(in, range[0], (int)(range[1] - range[0]));
		int n = channels, bins = n / 2 + 1;
		int frames = ChannelSettings.frameCount(data[0].length, n);
		if (progress != null)
			progress.setRange(0, data.length * frames);
		float[] window = ChannelSettings.hann(n);
		double limit = Math.pow(10.0, depth / 20.0);
		double[] re = new double[n], im = new double[n];
		for (int c = 0; c < data.length; c++) {
			float[] x = data[c], profile = peaks[Math.min(c, peaks.length - 1)];
			float[] y = new float[x.length + 2 * n], weight = new float[y.length];
			double[] level = new double[bins];
			for (int i = 0; i < frames; i++) {
				if (progress != null) {
					if (progress.cancelled)
						return false;
					progress.setProgress(c * frames + i);
				}
				spectrum(x, i, window, re, im);
				for (int k = 0; k < bins; k++) {
					level[k] = ChannelSettings.follow(level[k], Math.hypot(re[k], im[k]) * 4.0 / n, rise(rate), sustain);
					double gain = level[k] > 0.0 ? Math.max(1.0 / limit, Math.min(limit, profile[k] / level[k])) : 1.0;
					re[k] *= gain;
					im[k] *= gain;
					if (k > 0 && k < n - k) {
						re[n - k] *= gain;
						im[n - k] *= gain;
					}
				}
				ChannelSettings.fft(re, im, true);
				// y[0] is the input's sample -n, where the first frame starts.
				for (int t = 0; t < n; t++) {
					y[i * (n / 4) + t] += (float)(re[t] / n) * window[t];
					weight[i * (n / 4) + t] += window[t] * window[t];
				}
			}
			for (int t = 0; t < x.length; t++)
				x[t] = weight[t + n] > 1e-6f ? y[t + n] / weight[t + n] : 0.0f;
		}
		if (!ChannelSettings.writeFrames(out, data))
			return false;
		return ChannelSettings.copyFrames(in, out, range[1], range[2]);
	}

	/** Fraction a rising level moves per frame, from the damping time. */
	private double rise(float rate) {
		return 1.0 - Math.exp(-(channels / 4) / (damping * rate));
	}

	/** Spectrum of the Hann-windowed frame i (starting at i * hop - n) of x into re/im. */
	private void spectrum(float[] x, int i, float[] window, double[] re, double[] im) {
		int n = channels;
		for (int t = 0; t < n; t++) {
			int s = i * (n / 4) - n + t;
			re[t] = (s >= 0 && s < x.length) ? x[s] * window[t] : 0.0;
			im[t] = 0.0;
		}
		ChannelSettings.fft(re, im, false);
	}
}
