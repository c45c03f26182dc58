/*
 * Streams one sample from a RandomAccessFile and resamples it into output-format PCM bytes,
 * applying key pitch, attenuation, velocity and a linear envelope, with optional looping. A caller
 * fills file, format2, key, velocity and instrument and copies the sample description with
 * copyParameters, then calls prepare to load the first window and read envelope times from the
 * instrument layers. Each render call writes 768 output bytes while samplePos and phase advance by
 * the resampling rate; release starts the fade-out, and finished turns true when the level reaches
 * zero or an unlooped sample runs out.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

/**
 * format describes the source data and format2 the output; endFrame serves as the file offset of
 * the sample data and loopFrame as its length in bytes.
 */
public final class SampleVoice extends SampleLibrary
{
	/**
	 * Window of raw source bytes, refilled as phase passes its end; bytes beyond the data are
	 * padded with the silence value.
	 */
	private byte[] buffer = new byte[6144];
	/**
	 * Frames advanced since prepare, pulled back by the loop length on each wrap; compared with
	 * the loop bounds and the data length.
	 */
	private double samplePos = 0.0;
	/**
	 * Fractional frame position inside buffer; its integer part times the source frame size is the
	 * byte offset decoded.
	 */
	private double phase = 0;
	public RandomAccessFile file = null;
	public AudioFormat format2 = null;
	private long filePos = 0;
	public int key = 0;
	public int pitchBend = 0;
	public int velocity = 0;
	public SessionState instrument = null;
	private double envelopeLevel = 1.0; // linear
	private double envelopeTime = 0.0;
	private double envelopeDelay = 0.0;
	private double attackTime = 0.0;
	private double envelopeOffset = 0.0;
	private double holdTime = 0.0;
	private double sustainLevel = 1.0; // linear
	private double decayTime = 0.1;
	private boolean released = false;
	public boolean finished = false;
	/**
	 * envelopeTime captured at the first release call; the fade-out and the loop-exit test measure
	 * time from it.
	 */
	private double releaseLevel = 0.0;
	/**
	 * source and format are assigned as references, so this voice sees later changes to that
	 * generator object.
	 */
	public final void copyParameters(SampleLibrary source)
	{
		super.startFrame = source.startFrame;
		super.endFrame = source.endFrame;
		super.loopFrame = source.loopFrame;
		super.source = source.source;
		super.format = source.format;
		super.name = source.name;
	}
	/**
	 * Only the first call records the release time, so repeated releases don't restart the fade;
	 * prepare clears released again.
	 */
	public final void release(boolean prepareNext)
	{
		if (!released)
		{
			releaseLevel = envelopeTime;
		}
		released = true;
	}
	/**
	 * Maps a sample from the source bit depth's range to the output bit depth's range.
	 */
	private double rescale(double real)
	{
		int from = format.getSampleSizeInBits();
		int to = format2.getSampleSizeInBits();
		if (from == to)
		{
			return real;
		}
		// Example: 16-bit 16384 going to 8 bits is 16384 / 32768 * 128 = 64; depth 32 uses 1.0, so
		// float 0.5 going to 24 bits becomes 4194304.
		double scaled = real / (from == 8? 128.0 : from == 16? 32768.0 : from == 24? 8388608.0 : 1.0) * (to == 8? 128.0 : to == 16? 32768.0 : to == 24? 8388608.0 : 1.0);
		// Integer targets are capped at full scale minus one, e.g. 32767 for 16 bits, on the
		// positive side only; a 32-bit target is not clamped.
		return to == 32? scaled : Math.min(scaled, (to == 8? 128.0 : to == 16? 32768.0 : 8388608.0) - 1);
	}
	public final boolean prepare()
	{
		try
		{
			file.seek(endFrame);
			// Loads at most one window, fewer bytes when the data is shorter than 6144; the rest
			// gets -128 (0x80, the 8-bit midpoint) or zero.
			int bytes = (int)Math.min(loopFrame, buffer.length);
			file.read(buffer, 0, bytes);
			filePos = file.getFilePointer();
			if (format.getSampleSizeInBits() == 8)
			{
    			for (int i = bytes; i < buffer.length; ++ i)
    				buffer[i] = (byte)-128;
			}
			else
			{
    			for (int i = bytes; i < buffer.length; ++ i)
    				buffer[i] = (byte)0;
			}
			samplePos = 0.0;
			phase = 0;
			if (instrument!= null)
			{
				// Each layer with destination 518, 519, 521 or 522 overwrites one envelope field;
				// the last matching layer wins, and fields no layer sets keep their earlier
				// values.
				for (int i = 0; i < (instrument.layers == null? 0 : instrument.layers.length); ++ i)
				{
					Articulator articulator;
					if (instrument.layers == null)
					{
						System.out.println(new StringDecoder(new long[]{-942473146030484191L,6709604303498099701L,5617656360744456028L,-6395120348254293567L,-8665289345156374929L,-5779158464519786774L,-1282347229256161021L,8913310495404167454L,906560580361506784L,7819615951709986570L}).toString());
						articulator = null;
					}
					else if (i >= 0 && i < instrument.layers.length)
					{
						articulator = instrument.layers[i];
					}
					else
					{
						System.out.println(new StringDecoder(new long[]{-6049260361874816046L,-1947395981691356394L,72173258317686082L,-6760049547251593212L,3546293730489014190L,5349883358138481534L,5949682967323688108L,3495713013792704276L,-8180441173689359633L}).toString());
						articulator = null;
					}
					if (articulator.destination == 518)
					{
						// The value is 2^(scale / 1200 / 65536) seconds: scale 1200 * 65536 gives
						// 2.0, scale 0 gives 1.0, and the minimum int value gives zero.
						attackTime = articulator.scale == -2147483648L? 0.0 : Math.pow(2.0, (double)articulator.scale / 1200.0 / 65536.0);
					}
					else if (articulator.destination == 519)
					{
						holdTime = articulator.scale == -2147483648L? 0.0 : Math.pow(2.0, (double)articulator.scale / 1200.0 / 65536.0);
					}
					else if (articulator.destination == 521)
					{
						decayTime = articulator.scale == -2147483648L? 0.0 : Math.pow(2.0, (double)articulator.scale / 1200.0 / 65536.0);
					}
					else if (articulator.destination == 522)
					{
						// Scale 500 * 65536 gives a sustain level of 0.5.
						sustainLevel = (double)articulator.scale / 65536.0 / 1000.0;
					}
				}
			}
			envelopeTime = 0.0;
			envelopeLevel = 0.0;
			released = false;
			finished = false;
			return true;
		}
		catch (IOException e)
		{
			System.out.println(new StringDecoder(new long[]{-5087907747828980468L,3028109165584860488L,-4694355487045601710L,1635768011163873789L,-4940311965137880509L,-4132283505448283447L}).toString() + e);
			return false;
		}
	}
	/**
	 * Writes exactly bytes[0..767], which divides evenly by every output frame size of 1, 2, 3, 4,
	 * 6 or 8 bytes; a failed file read logs and returns false.
	 */
	public final boolean render(byte[] bytes)
	{
		try
		{
			double gain;
			// Gain is 10^(attenuation / 65536 / 200): -200 * 65536 gives 0.1, zero gives 1.
			gain = Math.pow(10.0, (double)source.attenuation / 65536.0 / 200.0);
			double pitch;
			// Key 72 over rootKey 60 with zero fineTune gives 2.0; fineTune adds a factor of
			// 2^(fineTune / 65536 / 1200).
			pitch = Math.pow(2.0, (double)(key - source.rootKey) / 12.0) * Math.pow(2.0, (double)source.fineTune / 65536.0 / 1200.0);
			// Source frames consumed per output frame: pitch 2.0 from a 22050 Hz source into 44100
			// Hz output gives 1.0.
			double rate = pitch * (format.getSampleRate() / format2.getSampleRate());
			// Amplitude scales by (velocity / 127)^2: 127 keeps the gain, 64 gives about 0.254,
			// and velocity 0 mutes the voice.
			double gain2 = velocity == 0? 0 : gain * Math.pow(127.0 / velocity, -2.0);
			int channelSize0 = format2.getSampleSizeInBits() * format2.getChannels() / 8;
			int channelSize1 = format.getSampleSizeInBits() * format.getChannels() / 8;
			for (int i = 0; i < 768; i += channelSize0)
			{
				// Envelope
				envelopeTime += 1.0 / format2.getSampleRate();
				// After release the level is capped by a line falling from 1 at the release time
				// to 0 over decayTime seconds, and never rises; with decayTime 0.1, 0.05 s after
				// release the cap is 0.5.
				if (released)
				{
					envelopeLevel = Math.min(envelopeLevel, 1.0 - (envelopeTime - releaseLevel) / decayTime); // linear
					envelopeLevel = Math.max(envelopeLevel, 0.0);
					// finished only reports the end; render keeps writing frames, now at zero
					// gain.
					if (envelopeLevel <= 0)
					{
						finished = true;
					}
				} // if
				else
				{
					if (envelopeTime < 0.0)
					{
						// Delay
						envelopeLevel = 0.0;
					}
					else if (envelopeTime < 0.0 + attackTime)
					{
						// Attack
						envelopeLevel = envelopeTime / attackTime;
						// With attackTime 0.01, at 0.005 s the level is 0.5; a zero attackTime
						// skips this stage because envelopeTime is already positive.
						envelopeLevel = Math.min(envelopeLevel, 1.0); // linear
					}
					else if (envelopeTime < 0.0 + attackTime + 0.0)
					{
						// Hold
						envelopeLevel = 1.0;
					}
					else if (envelopeTime < 0.0 + attackTime + 0.0 + holdTime)
					{
						// Decay
						envelopeLevel = 1.0 - (envelopeTime - attackTime) / holdTime;
						// Falls from 1 at the end of the attack to 0 over holdTime seconds but
						// stops at sustainLevel; with holdTime 0.2 and sustain 0.5, 0.05 s in the
						// level is 0.75.
						envelopeLevel = Math.max(envelopeLevel, 0.0);
						if (envelopeLevel < sustainLevel && !released) // linear
						{
							envelopeLevel = sustainLevel; // linear
						}
					}
					else
					{
						// Sustain
						envelopeLevel = sustainLevel; // linear
					}
				} // else
				
				// Fill buffer
				if (source.loop == null && samplePos * channelSize1 >= loopFrame)
				{
					// No loop and the byte position samplePos * frame size has passed the data
					// length: write one silent output frame and flag the voice finished.
					if (format2.getSampleSizeInBits() == 8)
					{
						bytes[i + 0] = (byte)-128;
						if (format2.getChannels() > 1)
						{
							bytes[i + 1] = (byte)-128;
						}
					}
					else if (format2.getSampleSizeInBits() == 16)
					{
						bytes[i + 0] = (byte)0;
						bytes[i + 1] = (byte)0;
						if (format2.getChannels() > 1)
						{
							bytes[i + 2] = (byte)0;
							bytes[i + 3] = (byte)0;
						}
					}
					else if (format2.getSampleSizeInBits() == 24)
					{
						bytes[i + 0] = (byte)0;
						bytes[i + 1] = (byte)0;
						bytes[i + 2] = (byte)0;
						if (format2.getChannels() > 1)
						{
							bytes[i + 3] = (byte)0;
							bytes[i + 4] = (byte)0;
							bytes[i + 5] = (byte)0;
						}
					} // else if
					else
					{
						bytes[i + 0] = (byte)0;
						bytes[i + 1] = (byte)0;
						bytes[i + 2] = (byte)0;
						bytes[i + 3] = (byte)0;
						if (format2.getChannels() > 1)
						{
							bytes[i + 4] = (byte)0;
							bytes[i + 5] = (byte)0;
							bytes[i + 6] = (byte)0;
							bytes[i + 7] = (byte)0;
						}
					}
					finished = true;
				}
				else
				{
					if (source.loop != null)
					{
    					// While the position is at or past loopStart + loopEnd, both positions
    					// move back by loopEnd frames: loopStart 100, loopEnd 50 turns 152.5 into
    					// 102.5. After release a wrap happens only once the time since release
    					// exceeds (total frames - loopStart - loopEnd) / source rate; until then
    					// playback runs past the loop.
    					while (samplePos >= source.loop.loopStart + source.loop.loopEnd && (!released || envelopeTime - releaseLevel > (loopFrame / channelSize1 - source.loop.loopStart - source.loop.loopEnd) / format.getSampleRate()))
    					{
    						samplePos -= source.loop.loopEnd;
    						phase -= source.loop.loopEnd;
    					}
    					// A negative phase means the wrap went before the current window, so the
    					// window is reloaded from the loop start frame.
    					if (phase < 0)
    					{
    						file.seek(endFrame + source.loop.loopStart * channelSize1);
    						int bytes1 = (int)Math.min(loopFrame - source.loop.loopStart * channelSize1, buffer.length);
    						file.read(buffer, 0, bytes1);
    						filePos = file.getFilePointer();
    						if (format.getSampleSizeInBits() == 8)
    						{
    			    			for (int j = bytes1; j < buffer.length; ++ j)
    			    				buffer[j] = (byte)-128;
    						}
    						else
    						{
    							for (int j = bytes1; j < buffer.length; ++ j)
    								buffer[j] = (byte)0;
    						}
    						// phase keeps only its fraction, shifted into (0, 1]: -3.7 becomes 0.3
    						// and exactly -3.0 becomes 1.0.
    						phase -= (int)phase;
    						phase += 1;
    					}
					}
					// The window is exhausted. The next chunk is read from filePos and phase moves
					// back by the window's frame count. With 4-byte frames, phase 1536.25 becomes 0.25.
					if ((int)phase * channelSize1 >= buffer.length)
					{
						file.seek(filePos);
						// Capped at the bytes left in the sample data so the window never pulls in
						// bytes past it.
						int bytes2 = (int)Math.min(loopFrame - (filePos - endFrame), buffer.length);
						file.read(buffer, 0, bytes2);
						filePos = file.getFilePointer();
						if (format.getSampleSizeInBits() == 8)
						{
			    			for (int j = bytes2; j < buffer.length; ++ j)
			    				buffer[j] = (byte)-128;
						}
						else
						{
							for (int j = bytes2; j < buffer.length; ++ j)
								buffer[j] = (byte)0;
						}
						phase -= buffer.length / channelSize1;
					}
					double real = 0;
					// phase1 moves to the next frame only when phase has a fractional part;
					// otherwise both offsets match and no blending happens.
					int phase0 = (int)phase * channelSize1;
					int phase1 = phase0;
					if (phase1 < phase * channelSize1)
					{
						phase1 += channelSize1;
					}
					// Offset of the next frame before wrapping, used as interpolation span
					int phaseEnd = phase1;
					// The next frame lies beyond the window: one frame is read into buffer[0] for
					// phase1, and the seek back to filePos keeps the next refill reading where it
					// would have.
					if (phase1 >= buffer.length)
					{
						if (filePos - endFrame < loopFrame)
						{
							file.read(buffer, 0, channelSize1);
							file.seek(filePos);
							phase1 = 0;
						}
						else
						{
							// At the end of the data a looping sample blends toward its loop start
							// frame; an unlooped one uses the current frame alone.
							if (source.loop != null)
							{
								file.seek(endFrame + source.loop.loopStart * channelSize1);
								file.read(buffer, 0, channelSize1);
								file.seek(filePos);
								phase1 = 0;
							}
							else
							{
								phase1 = phase0;
							}
						}
					}
					// First channel: decode, blend toward the next frame by phase's fraction,
					// apply velocity gain and envelope, clamp to the source depth. With 16-bit
					// mono, phase 10.25 gives offsets 20 and 22 and weight 0.5 / 2 = 0.25, so
					// samples 1000 and 2000 yield 1250.
					if (format.getSampleSizeInBits() == 8)
					{
						real = (buffer[phase0 + 0] & 0xFF) - 128;
						if (phase0 != phase1)
						{
							real += (((buffer[phase1 + 0] & 0xFF) - 128 - real) * (phase * channelSize1 - phase0) / (phaseEnd - phase0)); // linear
						}
						real *= gain2 * envelopeLevel;
						real = Math.min(Math.max(real, -128), 127);
					}
					else if (format.getSampleSizeInBits() == 16)
					{
						real = (short)(((buffer[phase0 + 1] & 0xFF) << 8) + (buffer[phase0 + 0] & 0xFF));
						if (phase0 != phase1)
						{
							real += (((double)(short)(((buffer[phase1 + 1] & 0xFF) << 8) + (buffer[phase1 + 0] & 0xFF)) - real) * (phase * channelSize1 - phase0) / (phaseEnd - phase0));
							// linear
						}
						real *= gain2 * envelopeLevel;
						real = Math.min(Math.max(real, -32768), 32767);
					} // else if
					else if (format.getSampleSizeInBits() == 24)
					{
						// The three bytes fill the top of an int and the arithmetic shift right by
						// 8 sign-extends them: bytes 00 00 80 give -8388608.
						real = ((buffer[phase0 + 2] & 0xFF) << 24) + ((buffer[phase0 + 1] & 0xFF) << 16) + ((buffer[phase0 + 0] & 0xFF) << 8) >> 8;
						if (phase0 != phase1)
						{
							real += ((((buffer[phase1 + 2] & 0xFF) << 24) + ((buffer[phase1 + 1] & 0xFF) << 16) + ((buffer[phase1 + 0] & 0xFF) << 8) >> 8) - real) * (phase * channelSize1 - phase0) / (phaseEnd - phase0);
							// linear
						}
						real *= gain2 * envelopeLevel;
						real = Math.min(Math.max(real, -8388607), 8388607);
					}
					else if (format.getSampleSizeInBits() == 32)
					{
						real = Float.intBitsToFloat(((buffer[phase0 + 3] & 0xFF) << 24) + ((buffer[phase0 + 2] & 0xFF) << 16) + ((buffer[phase0 + 1] & 0xFF) << 8) + (buffer[phase0 + 0] & 0xFF));
						if (phase0 != phase1)
						{
							real += ((Float.intBitsToFloat(((buffer[phase1 + 3] & 0xFF) << 24) + ((buffer[phase1 + 2] & 0xFF) << 16) + ((buffer[phase1 + 1] & 0xFF) << 8) + (buffer[phase1 + 0] & 0xFF)) - real) * (phase * channelSize1 - phase0) / (phaseEnd - phase0));
							// linear
						}
						real *= gain2 * envelopeLevel;
						real = Math.min(Math.max(real, -1), 1);
					} // else if
					real = rescale(real);
					// Packs little-endian; 8-bit output adds the 128 offset back.
					if (format2.getSampleSizeInBits() == 8)
					{
						bytes[i + 0] = (byte)((int)real + 128);
					} // if
					else if (format2.getSampleSizeInBits() == 16)
					{
						bytes[i + 0] = (byte)real;
						bytes[i + 1] = (byte)((int)real >>> 8);
					} // else if
					else if (format2.getSampleSizeInBits() == 24)
					{
						bytes[i + 0] = (byte)real;
						bytes[i + 1] = (byte)((int)real >>> 8);
						bytes[i + 2] = (byte)((int)real >>> 16);
					} // else if
					else if (format2.getSampleSizeInBits() == 32)
					{
						int data = Float.floatToIntBits((float)real);
						bytes[i + 0] = (byte)data;
						bytes[i + 1] = (byte)(data >>> 8);
						bytes[i + 2] = (byte)(data >>> 16);
						bytes[i + 3] = (byte)(data >>> 24);
					} // else if
					// A stereo source decodes its second channel one sample width further into the
					// frame; with a mono source real keeps the first channel's value, which then
					// feeds both output channels.
					if (format.getChannels() > 1)
					{
						if (format.getSampleSizeInBits() == 8)
						{
							real = (buffer[phase0 + 1] & 0xFF) - 128;
							if (phase0 != phase1)
							{
								real += (((buffer[phase1 + 1] & 0xFF) - 128 - real) * (phase * channelSize1 - phase0) / (phaseEnd - phase0)); // linear
							}
							real *= gain2 * envelopeLevel;
							real = Math.min(Math.max(real, -128), 127);
						}
						else if (format.getSampleSizeInBits() == 16)
						{
							real = (short)(((buffer[phase0 + 3] & 0xFF) << 8) + (buffer[phase0 + 2] & 0xFF));
							if (phase0 != phase1)
							{
								real += (((double)(short)(((buffer[phase1 + 3] & 0xFF) << 8) + (buffer[phase1 + 2] & 0xFF)) - real) * (phase * channelSize1 - phase0) / (phaseEnd - phase0));
								// linear
							}
							real *= gain2 * envelopeLevel;
							real = Math.min(Math.max(real, -32768), 32767);
						} // else if
						else if (format.getSampleSizeInBits() == 24)
						{
							real = ((buffer[phase0 + 5] & 0xFF) << 24) + ((buffer[phase0 + 4] & 0xFF) << 16) + ((buffer[phase0 + 3] & 0xFF) << 8) >> 8;
							if (phase0 != phase1)
							{
								real += ((((buffer[phase1 + 5] & 0xFF) << 24) + ((buffer[phase1 + 4] & 0xFF) << 16) + ((buffer[phase1 + 3] & 0xFF) << 8) >> 8) - real) * (phase * channelSize1 - phase0) / (phaseEnd - phase0);
								// linear
							}
							real *= gain2 * envelopeLevel;
							real = Math.min(Math.max(real, -8388607), 8388607);
						}
						else if (format.getSampleSizeInBits() == 32)
						{
							real = Float.intBitsToFloat(((buffer[phase0 + 7] & 0xFF) << 24) + ((buffer[phase0 + 6] & 0xFF) << 16) + ((buffer[phase0 + 5] & 0xFF) << 8) + (buffer[phase0 + 4] & 0xFF));
							if (phase0 != phase1)
							{
								real += ((Float.intBitsToFloat(((buffer[phase1 + 7] & 0xFF) << 24) + ((buffer[phase1 + 6] & 0xFF) << 16) + ((buffer[phase1 + 5] & 0xFF) << 8) + (buffer[phase1 + 4] & 0xFF)) - real) * (phase * channelSize1 - phase0) / (phaseEnd - phase0));
								// linear
							}
							real *= gain2 * envelopeLevel;
							real = Math.min(Math.max(real, -1), 1);
						} // else if
						real = rescale(real);
					} // if
					// A mono output takes only the first channel, so a stereo source's second
					// channel goes unused.
					if (format2.getChannels() > 1)
					{
						if (format2.getSampleSizeInBits() == 8)
						{
							bytes[i + 1] = (byte)((int)real + 128);
						} // if
						else if (format2.getSampleSizeInBits() == 16)
						{
							bytes[i + 2] = (byte)real;
							bytes[i + 3] = (byte)((int)real >>> 8);
						} // else if
						else if (format2.getSampleSizeInBits() == 24)
						{
							bytes[i + 3] = (byte)real;
							bytes[i + 4] = (byte)((int)real >>> 8);
							bytes[i + 5] = (byte)((int)real >>> 16);
						} // else if
						else if (format2.getSampleSizeInBits() == 32)
						{
							int data = Float.floatToIntBits((float)real);
							bytes[i + 4] = (byte)data;
							bytes[i + 5] = (byte)(data >>> 8);
							bytes[i + 6] = (byte)(data >>> 16);
							bytes[i + 7] = (byte)(data >>> 24);
						} // else if
					} // if
				} // else
				// Both positions advance by the resampling rate on every output frame, even after
				// the voice has finished.
				samplePos += rate;
				phase += rate;
			} // for
			return true;
		}
		catch (IOException e)
		{
			System.out.println(new StringDecoder(new long[]{-1348560806392012695L,-2259773485593083297L,-7540630696237184972L,-6308383867026927288L,-1440204708528515894L,-3883527125634729568L}).toString() + e);
			return false;
		}
	}
}
