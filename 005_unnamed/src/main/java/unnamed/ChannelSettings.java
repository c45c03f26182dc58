package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * Settings and engine of the two ratio effects (RatioDialog). Both run a phase vocoder: Hann
 * windows of step samples, analysis hop step / 4, windowed overlap-add, phases locked to the
 * magnitude peaks. ExportTarget moves every peak to its bin times the ratio, with the bins around
 * it (pitch, same length); ExportTargetAlt moves the synthesis frames apart by the ratio (length,
 * same pitch). The ratio glides from ratio at the start of the range to ratio2 at its end (the
 * dialog makes them equal unless the second ratio is unlocked). The magnitude of every output bin
 * follows its target with the attack time (seconds) when rising and falls by the sustain factor
 * per frame at most. The static helpers are shared with AudioSettings.
 */
public abstract class ChannelSettings {

	/** Window sizes offered by the dialogs (RatioDialog, SpectrumDialog). */
	public static int[] steps = {256, 512, 1024, 2048, 4096, 8192};

	private int step;
	private float ratio;
	private float ratio2;
	private float attack;
	private float sustain;

	public ChannelSettings() {
		step = 2048;
		ratio = 1.0f;
		ratio2 = 1.0f;
		attack = 0.06f;
		sustain = 0.85f;
	}

	public final int getStep() { return step; }
	public final void setStep(int step) { this.step = step; }
	public final float getRatio() { return ratio; }
	public final void setRatio(float ratio) { this.ratio = ratio; }
	public final float getRatio2() { return ratio2; }
	public final void setRatio2(float ratio2) { this.ratio2 = ratio2; }
	public final float getAttack() { return attack; }
	public final void setAttack(float attack) { this.attack = attack; }
	public final float getSustain() { return sustain; }
	public final void setSustain(float sustain) { this.sustain = sustain; }

	/** True when the ratio changes the length (ExportTargetAlt), false when it changes the pitch. */
	abstract boolean stretchesTime();

	/** Bins below this frequency (Hz) keep their place when the pitch is scaled. */
	float lowestShiftedFrequency() {
		return 0.0f;
	}

	/**
	 * Writes the input's data to out: frames before startSec and after endSec unchanged, the range
	 * between processed (-1 for either end means the start or end of the data). Returns false when
	 * cancelled or a write fails; the caller rewrites the header.
	 */
	public final boolean apply(AudioStream in, AudioStream out, ProgressDialog progress, double startSec, double endSec) throws IOException {
		long[] range = frameRange(in, startSec, endSec);
		int channels = in.getFormat().getChannels();
		float rate = in.getFormat().getSampleRate();
		if (!copyFrames(in, out, 0, range[0]))
			return false;
		float[][] data = readFrames(in, range[0], (int)(range[1] - range[0]));
		int frames = frameCount(data[0].length, step);
		if (progress != null)
			progress.setRange(0, channels * frames);
		for (int c = 0; c < channels; c++) {
			data[c] = process(data[c], rate, progress, c * frames);
			if (data[c] == null)
				return false;
		}
		if (!writeFrames(out, data))
			return false;
		return copyFrames(in, out, range[1], range[2]);
	}

	/** One channel through the phase vocoder; null when cancelled. */
	private float[] process(float[] x, float rate, ProgressDialog progress, int progressBase) {
		int n = step, hop = n / 4, bins = n / 2 + 1;
		int frames = frameCount(x.length, n);
		boolean stretch = stretchesTime();
		float[] window = hann(n);
		// Output frame positions: the analysis position times the ratio reached there.
		long[] position = new long[frames];
		double place = stretch ? -n * (double)ratio : -n;
		for (int i = 0; i < frames; i++) {
			position[i] = Math.round(place);
			place += stretch ? hop * ratioAt(i, frames) : hop;
		}
		int offset = 2 * n * (int)Math.ceil(Math.max(1.0f, Math.max(ratio, ratio2)));
		float[] y = new float[(int)(position[frames - 1] + offset + n + 1)];
		float[] weight = new float[y.length];
		double[] re = new double[n], im = new double[n];
		double[] magnitude = new double[bins], phase = new double[bins], frequency = new double[bins];
		double[] lastPhase = new double[bins], outPhase = new double[bins];
		double[] env = new double[bins], outMag = new double[bins];
		double rise = 1.0 - Math.exp(-hop / (attack * rate));
		double lowest = lowestShiftedFrequency() * n / rate;
		for (int i = 0; i < frames; i++) {
			if (progress != null) {
				if (progress.cancelled)
					return null;
				progress.setProgress(progressBase + i);
			}
			int start = i * hop - n;
			for (int t = 0; t < n; t++) {
				int s = start + t;
				re[t] = (s >= 0 && s < x.length) ? x[s] * window[t] : 0.0;
				im[t] = 0.0;
			}
			fft(re, im, false);
			for (int k = 0; k < bins; k++) {
				magnitude[k] = Math.hypot(re[k], im[k]);
				phase[k] = Math.atan2(im[k], re[k]);
				double expected = 2.0 * Math.PI * k * hop / n;
				double deviation = phase[k] - lastPhase[k] - expected;
				deviation -= 2.0 * Math.PI * Math.rint(deviation / (2.0 * Math.PI));
				lastPhase[k] = phase[k];
				frequency[k] = (expected + deviation) / hop; // radians per sample
			}
			float r = ratioAt(i, frames);
			long synthesisHop = i == 0 ? Math.round(stretch ? hop * r : hop) : position[i] - position[i - 1];
			// Every magnitude peak carries the bins nearer to it than to the next peak: they move
			// with it (pitch) and keep their phases relative to it, while the peak's phase runs on
			// at its own, scaled frequency from the phase its new bin had in the last frame.
			double[] lastOutPhase = outPhase.clone();
			java.util.Arrays.fill(outMag, 0.0);
			int from = 0;
			for (int p = 0; p < bins; p++) {
				if (!isPeak(magnitude, p))
					continue;
				int next = p + 1;
				while (next < bins && !isPeak(magnitude, next))
					next++;
				int to = next < bins ? (p + next) / 2 : bins - 1;
				double scale = (stretch || p < lowest) ? 1.0 : r;
				int shift = (int)Math.round(p * scale) - p;
				if (p + shift < bins) {
					double turn = lastOutPhase[p + shift] + synthesisHop * frequency[p] * scale - phase[p];
					for (int k = from; k <= to; k++) {
						int j = k + shift;
						if (j >= 0 && j < bins) {
							outMag[j] += magnitude[k];
							outPhase[j] = phase[k] + turn;
						}
					}
				}
				from = to + 1;
			}
			for (int k = 0; k < bins; k++) {
				env[k] = follow(env[k], outMag[k], rise, sustain);
				re[k] = env[k] * Math.cos(outPhase[k]);
				im[k] = env[k] * Math.sin(outPhase[k]);
				if (k > 0 && k < n - k) {
					re[n - k] = re[k];
					im[n - k] = -im[k];
				}
			}
			fft(re, im, true);
			int at = (int)position[i] + offset;
			for (int t = 0; t < n; t++) {
				y[at + t] += (float)(re[t] / n) * window[t];
				weight[at + t] += window[t] * window[t];
			}
		}
		int length = stretch ? (int)Math.round(x.length * (ratio + ratio2) / 2.0) : x.length;
		float[] result = new float[length];
		for (int t = 0; t < length && t + offset < y.length; t++)
			result[t] = weight[t + offset] > 1e-6f ? y[t + offset] / weight[t + offset] : 0.0f;
		return result;
	}

	private static boolean isPeak(double[] magnitude, int k) {
		return magnitude[k] > 0.0 && (k == 0 || magnitude[k] > magnitude[k - 1]) && (k == magnitude.length - 1 || magnitude[k] >= magnitude[k + 1]);
	}

	/** The ratio of frame i of frames: ratio at the first, ratio2 at the last. */
	private float ratioAt(int i, int frames) {
		return frames > 1 ? ratio + (ratio2 - ratio) * i / (frames - 1) : ratio;
	}

	//
	// helpers shared with AudioSettings
	//

	/** Frames of hop n / 4 that cover length samples, starting one window before the first. */
	static int frameCount(int length, int n) {
		return (length + n - 1) / (n / 4) + 1;
	}

	static float[] hann(int n) {
		float[] w = new float[n];
		for (int t = 0; t < n; t++)
			w[t] = (float)(0.5 - 0.5 * Math.cos(2.0 * Math.PI * t / n));
		return w;
	}

	/** Rises toward target by the rise fraction, falls no faster than the sustain factor. */
	static double follow(double env, double target, double rise, float sustain) {
		if (target > env)
			return env + (target - env) * rise;
		return Math.max(target, env * sustain);
	}

	/** In-place radix-2 FFT; the inverse is not scaled. */
	static void fft(double[] re, double[] im, boolean inverse) {
		int n = re.length;
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double angle = 2.0 * Math.PI / len * (inverse ? 1 : -1);
			double wr = Math.cos(angle), wi = Math.sin(angle);
			for (int i = 0; i < n; i += len) {
				double cr = 1.0, ci = 0.0;
				for (int k = 0; k < len / 2; k++) {
					int a = i + k, b = a + len / 2;
					double tr = re[b] * cr - im[b] * ci, ti = re[b] * ci + im[b] * cr;
					re[b] = re[a] - tr; im[b] = im[a] - ti;
					re[a] += tr; im[a] += ti;
					double nr = cr * wr - ci * wi;
					ci = cr * wi + ci * wr;
					cr = nr;
				}
			}
		}
	}

	/** {first frame, end frame, total frames} of the range in seconds; -1 means the data's start or end. */
	static long[] frameRange(AudioStream in, double startSec, double endSec) {
		AudioFormat format = in.getFormat();
		long total = in.getBytesWritten() / (format.getChannels() * format.getSampleSizeInBits() / 8);
		long first = startSec < 0 ? 0 : Math.min(total, (long)(startSec * format.getSampleRate()));
		long end = endSec < 0 ? total : Math.min(total, (long)(endSec * format.getSampleRate()));
		return new long[] {first, Math.max(first, end), total};
	}

	/** Copies the input's frames from..to unchanged to the output's pointer. */
	static boolean copyFrames(AudioStream in, AudioStream out, long from, long to) throws IOException {
		int frameSize = in.getFormat().getChannels() * in.getFormat().getSampleSizeInBits() / 8;
		byte[] buffer = new byte[frameSize * 1024];
		in.seek(in.getDataStart() + from * frameSize);
		for (long left = (to - from) * frameSize; left > 0; ) {
			int length = (int)Math.min(buffer.length, left);
			in.readFully(buffer, 0, length);
			if (!out.writeSamples(buffer, length))
				return false;
			left -= length;
		}
		return true;
	}

	/** count frames from first as [channel][frame], full scale 1.0. */
	static float[][] readFrames(AudioStream in, long first, int count) throws IOException {
		AudioFormat format = in.getFormat();
		int channels = format.getChannels(), bytes = format.getSampleSizeInBits() / 8;
		float[][] data = new float[channels][count];
		byte[] buffer = new byte[channels * bytes * 1024];
		in.seek(in.getDataStart() + first * channels * bytes);
		for (int done = 0; done < count; done += 1024) {
			int frames = Math.min(1024, count - done);
			in.readFully(buffer, 0, frames * channels * bytes);
			for (int i = 0; i < frames * channels; i++) {
				int o = i * bytes;
				float v;
				if (bytes == 1)
					v = ((buffer[o] & 0xFF) - 128) / 128.0f;
				else if (bytes == 2)
					v = (short)((buffer[o] & 0xFF) | (buffer[o + 1] << 8)) / 32768.0f;
				else if (bytes == 3)
					v = ((buffer[o] & 0xFF) | ((buffer[o + 1] & 0xFF) << 8) | (buffer[o + 2] << 16)) / 8388608.0f;
				else
					v = Float.intBitsToFloat((buffer[o] & 0xFF) | ((buffer[o + 1] & 0xFF) << 8) | ((buffer[o + 2] & 0xFF) << 16) | (buffer[o + 3] << 24));
				data[i % channels][done + i / channels] = v;
			}
		}
		return data;
	}

	/** Appends the frames in the output's format (clipped integer samples) at its pointer. */
	static boolean writeFrames(AudioStream out, float[][] data) {
		AudioFormat format = out.getFormat();
		int channels = format.getChannels(), bytes = format.getSampleSizeInBits() / 8;
		byte[] buffer = new byte[channels * bytes * 1024];
		for (int done = 0; done < data[0].length; done += 1024) {
			int frames = Math.min(1024, data[0].length - done);
			for (int i = 0; i < frames * channels; i++) {
				float v = data[i % channels][done + i / channels];
				int o = i * bytes;
				if (bytes == 4) {
					int bits = Float.floatToIntBits(v);
					for (int b = 0; b < 4; b++)
						buffer[o + b] = (byte)(bits >> (8 * b));
				} else {
					int full = 1 << (bytes * 8 - 1);
					int s = (int)Math.max(-full, Math.min(full - 1, Math.round(v * full)));
					if (bytes == 1)
						s += 128;
					for (int b = 0; b < bytes; b++)
						buffer[o + b] = (byte)(s >> (8 * b));
				}
			}
			if (!out.writeSamples(buffer, frames * channels * bytes))
				return false;
		}
		return true;
	}
}
