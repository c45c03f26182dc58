package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * 
 * Implements a low pass filter built from cascaded biquad sections
 *
 */
public class LowPassFilter extends Undo implements EffectInterface {
	
	/**
	 * Written back unchanged by writeObject and copied by setEqual; nothing else here reads it.
	 */
	private int reserved; // reserved value kept for the stored format
    	
	/**
	 * Only 2, 4, 6 or 8 through setOrder. Each two orders make one biquad section, so order 8 runs
	 * four sections.
	 */
	int order; // current used filter order
	float cutoff; // cutoff frequency in Hertz

    /**
     * Cutoff as of the last load, copy or undoable change. setCutoff compares against it to decide
     * whether an undo step is due.
     */
    private transient float savedCutoff; // a saved loaded setting of cutoff
    												// frequency for final undo event
    private transient boolean prepared = false;  // set when coefficients are calculated

    // History of the input and output values for two channels has to be kept here
    private transient boolean[] sectionStarted = null; // if filter section has run
    private transient double[][] leftInputHistory = null; // biquad input history
    private transient double[][] leftOutputHistory = null; // biquad output history
    private transient double[][] rightInputHistory = null; // biquad input history
    private transient double[][] rightOutputHistory = null; // biquad output history
    private transient double[][] feedForward = null;  // coefficients of the filter
    private transient double[][] feedback = null;  // coefficients of the filter
    
    // Regional data
    private transient String name;
    transient Localizer translator;

    public LowPassFilter() {
    	order = 2;
    	cutoff = 2000.0f;
    	
       	savedCutoff = cutoff;
    	
    	// Localization
    	name = new StringDecoder(new long[] {
    			(-6481627138822383546L), (-4387448050672060813L)
    			}).toString();
    	translator = new Localizer();
    	translator.load(new StringDecoder(new long[] {
    			(-7978297129104880409L), (4811289021452545716L), (-4166548836206330963L)
    			}).toString(), name);
    }
    
    /**
     * Any other order is logged and replaced by 2 rather than rejected. Coefficients and histories
     * are sized by prepare, so prepare has to run after an order change.
     */
    public final void setOrder(int o, boolean undoable) {
    	// Only allow orders 2,4,6, and 8
    	if (o == 2 || o == 4 || o == 6 || o == 8) {
    	} else {
    		// Invalid filter order. Assume order 2
    		Logger.log(new StringDecoder(new long[] {
        			(-5773198990453863840L), (2180180688497100893L), 
        			(6298876525700185366L), (3334317078677297486L), 
        			(5340379383992826216L), (3404376408985268927L), 
        			(-4337015783344443623L)
        			}).toString());
    		o = 2;
    	}
    	
		// The undo event is raised while order still holds the previous value, and only when the
		// value actually changes.
		if (order != o && undoable) {
			fireUndoEvent(new UndoEvent(this, translator
					.translate(new StringDecoder(new long[] {
							(1897256642943541175L), (2737121094775027779L), 
							(1021480931725239839L), (-2146088196985605940L)
	            			}).toString())));
		}

		order = o;
    }
    
	/**
	 * Out-of-range values are logged and clamped, so 25000 becomes 20000 and 5 becomes 20.
	 * Non-undoable calls leave savedCutoff alone, so several slider moves followed by one undoable
	 * call give a single undo step from the value before the moves.
	 */
	public final void setCutoff(float c, boolean undoable) {
		
		if (c < 20 || c > 20000)
		{
	    	// The cutoff frequency is not an allowed value. Constrain to 20 - 20000 hertz
			Logger.log(new StringDecoder(new long[] {
        			(6841740255510920917L), (-7695679314798153401L), 
        			(-8919613243868074691L), (7745957196446814301L), 
        			(-5949909274490024520L), (-6172291931849887962L), 
        			(-6037952271585466790L), (-5546093025191464198L)
        			}).toString());
		}
		
		// Keep the cutoff frequency between 20 and 20000 hertz
		c = Math.min(20000f, Math.max(20f, c));
		cutoff = c;

		// Handle undo parameter change event
		if (savedCutoff != c && undoable) {
			// The field is put back to the previous value while the undo event is raised. The new
			// value is then restored and becomes the new baseline.
			cutoff = savedCutoff;
			fireUndoEvent(new UndoEvent(this, this.translator
					.translate(new StringDecoder(new long[] {
	    							(2076834794919752885L), (-5737402144285900169L), 
	        						(5719303173517102304L), (-4581897352677000200L)
	            			}).toString())));
			cutoff = c;
			savedCutoff = c;
		}
	}

	public boolean allowsDryWetMix() {
		return false;
	}

	public boolean allowsSideChaining() {
		// No side chaining supported
		return false;
	}

	/**
	 * Forces the next apply to recompute coefficients and clear the filter state at the current
	 * sample rate.
	 */
	public void startPlay() {
		prepared = false;
	}

	public void stopPlay() {
		// Not needed
	}

	public boolean hasData() {
		return false;
	}

	/**
	 * Reads the four values in the order writeObject writes them and discards the leading float.
	 * Values are stored as read, without the range checks of setOrder and setCutoff.
	 */
	public boolean readObject(ReadInterface s) {
		try {
			// Unused value
			s.readFloat();
	    	// Reserved
			reserved = s.readInt();
			order = s.readInt();
			cutoff = s.readFloat();
		} catch (IOException ioe) {
	    	Logger.log(new StringDecoder(new long[] {
	    			(-3413599684146502011L), (-3699614566576981737L), 
	    			(7289917874313515875L), (-6649024578378823261L), 
	    			(4305373037750323603L), (6812527034307590518L)
	            	}).toString() + ioe);
			// Fields read before the failure keep their new values, and savedCutoff is not
			// updated.
			return false;
		}
	    	
    	// Set undo saved variable as well
		savedCutoff = cutoff;
		return true;
	}

	/**
	 * The layout must match readObject: a float (always 4.0), then reserved, order and cutoff.
	 */
	public boolean writeObject(WriteInterface s) {
		try {
			// Unused value
        	s.writeFloat(4.0f);
	    	// Reserved
			s.writeInt(reserved);
        	s.writeInt(order);
        	s.writeFloat(cutoff);
		} catch (IOException ioe) {
	    	Logger.log(new StringDecoder(new long[] {
	    			(4070493362844891890L), (-5268967795989939647L), 
	    			(6658960123896553908L), (4012267333820173963L), 
	    			(5687196289623284077L), (-1224801567876897095L), 
	    			(5086780083482603137L)
	            	}).toString() + ioe);
			return false;
		}
	    		
		return true;
	}

	/**
	 * Copies only the stored settings; coefficients and filter history stay as they are. An object
	 * of another class is logged and ignored.
	 */
	public void setEqual(EffectInterface ebj) {
		
		if (this == ebj) {
			return;
		}
		
		if (ebj.getClass() != this.getClass()) {
			Logger.log(new StringDecoder(new long[] {
        			(-6188793287156844511L), (6397131251792386797L), 
        			(-1560066074601879258L), (-2317574841785646802L), 
        			(730589232012565058L), (-3585633138391506100L), 
        			(8730458715177171100L)
        			}).toString()); 
			return;
		}
		
		// Cast to the current class
		LowPassFilter e = (LowPassFilter)ebj;
		
		reserved = e.reserved;
		order = e.order;
		cutoff = e.cutoff;
		savedCutoff = cutoff;
	}

	public void setLanguage(String language) {
		name = language;
    	translator.load(new StringDecoder(new long[] {
    			(-7978297129104880409L), (4811289021452545716L), (-4166548836206330963L)
    			}).toString(), name);
	}
	
	/**
	 * Computes one set of coefficients per biquad section and zeroes all history, so signal left
	 * from earlier blocks is dropped.
	 */
	public final void prepare(float sampleRate) {
		// Prepare bi-quads
		if (feedForward == null) {
			feedForward = new double[order / 2][3];
		}
		
		if (feedForward.length != order / 2) {
			feedForward = new double[order / 2][3];
		}
		
		if (feedback == null) {
			feedback = new double[order / 2][3];
		}
		
		if (feedback.length != order / 2) {
			feedback = new double[order / 2][3];
		}
		
		// Use bilinear transform to turn analog coefficients into digital coefficients
		double k = 2.0 * Math.tan(2.0 * Math.PI * cutoff / sampleRate / 2);

		// k is the prewarped cutoff of the bilinear transform. At 2000 Hz and 44100 Hz, k =
		// 2·tan(π·2000/44100) ≈ 0.287. For order 2 the cosine term is cos(3π/4) ≈ -0.707, so the
		// shared denominator is 4 + 2.83k + k².
		for (int i = 0; i < order / 2; i++) {
			// Numerators k², 2k², k² over the common denominator give each section a gain of
			// exactly 1 at 0 Hz.
			feedForward[i][0] = k * k / (4 - 4 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * k + k * k);
			feedForward[i][1] = k * 2.0 * k / (4 - 4 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * k + k * k);
			feedForward[i][2] = k * k / (4 - 4 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * k + k * k);
			// a0 is normalised to 1 and is not used in the difference equation in apply.
			feedback[i][0] = 1.0;
			feedback[i][1] = (-8.0 + k * 2.0 * k) / (4 - 4 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * k + k * k);
			feedback[i][2] = (4 + 4 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * k + k * k) / (4 - 4 * Math.cos(Math.PI * (2.0 * (i + 1) + order - 1.0) / (2.0 * order)) * k + k * k);
		}
				
		// Make sure input and output histories are empty before filtering begins		
		if (leftInputHistory == null) {
			leftInputHistory = new double[order / 2][2];
		}
		
		if (leftInputHistory.length != order / 2) {
			leftInputHistory = new double[order / 2][2];
		}
		
		if (leftOutputHistory == null) {
			leftOutputHistory = new double[order / 2][2];
		}
		
		if (leftOutputHistory.length != order / 2) {
			leftOutputHistory = new double[order / 2][2];
		}
		
		if (rightInputHistory == null) {
			rightInputHistory = new double[order / 2][2];
		}
		
		if (rightInputHistory.length != order / 2) {
			rightInputHistory = new double[order / 2][2];
		}
		
		if (rightOutputHistory == null) {
			rightOutputHistory = new double[order / 2][2];
		}
		
		if (rightOutputHistory.length != order / 2) {
			rightOutputHistory = new double[order / 2][2];
		}
		
		// Clear the histories
		for (int i = 0; i < order / 2; i++) {
			for (int j = 0; j < 2; j++) {
				// Both channels share coefficients but keep separate histories.
				leftInputHistory[i][j] = 0.0;
				leftOutputHistory[i][j] = 0.0;
				rightInputHistory[i][j] = 0.0;
				rightOutputHistory[i][j] = 0.0;
			}
		}
		
		// Make unused filter sections initially zero
		if (sectionStarted == null) {
			sectionStarted = new boolean[order / 2];
		}
		
		if (sectionStarted.length != order / 2) {
			sectionStarted = new boolean[order / 2];
		}
		
		for (int i = 0; i < order / 2; i++) {
			sectionStarted[i] = false;
		}
		
		// Now filter ready to process data
		prepared = true;
	}
	
	/**
	 * out holds interleaved frames of channels entries each and is filtered in place. Only the
	 * first two entries of a frame are touched.
	 */
	public void apply(int[] out, int[] in, int channels, float sampleRate, double effectStart,
			float inputLoudness, float dryWetMix, Envelope dryWetEnvelope,
			Envelope rateEnvelope, double markerStart, double markerEnd) {
		
		// The first apply after startPlay prepares, and so does one after the order changed; later
		// blocks continue from the stored history.
		if (!prepared || sectionStarted.length != order / 2) {
			prepare(sampleRate);
		}
		
	    	// Markers skipping
		if (markerStart >= 0) {
			// A block that ends before markerStart, or starts after markerEnd, returns at once and
			// leaves both out and the filter history untouched. 8820 stereo entries at 44100 Hz
			// cover 0.1 s.
			if ((effectStart + (double) (out.length / channels) / sampleRate) < markerStart) {
	    			// Quit the first time around, if effect does not start before marker
				return; 
			}
		}
	    	
		if (markerEnd >= 0) {
			if (effectStart > markerEnd) {
				return; // Quit the second time around, if marker end passed
			}
		}
		/*
			* The time offset is effectStart for the first out[] value. It is
			* effectStart + 1/sampleRate for the second out[] value if only
			* one channel exists. It is also effectStart for the first out[]
			* value if two channels exists. <offset> = effectStart +
			* (out.length / channels) / sampleRate
			*/
		double markerFadeTime = 0.05;
		// Now scan through samples for one or two channels
		for (int i = 0; i < out.length; i += channels) {
			// Scan through sections
			double relTime = effectStart + (i / (double) channels) / sampleRate;
			// Sections must run in ascending order within a frame, because section j takes as
			// input the output section j-1 has just produced for this frame.
			for (int j = 0; j < order / 2; j++) {
					// A section starts only after channels·order·(j+1) entries of the block have
					// passed. For stereo order 4, section 0 starts at entry 8 and section 1 at
					// entry 16; until then it outputs zero.
					if (sectionStarted[j] == false && i >= channels * order
							* (j + 1)) {
							// Start filter up when enough data available
						sectionStarted[j] = true;
					}

		    		// The first biquad section uses an input and a separate output
					double currentIn;
					double currentOut;
					// out[i] is read here before any section has written it for this frame, so
					// section 0 sees the raw input.
					if (j == 0) {
						currentIn = out[i];
					} else {
						currentIn = leftOutputHistory[j - 1][1];
					}
					
					if (sectionStarted[j]) {
						currentOut = feedForward[j][0] * currentIn
								+ feedForward[j][1] * leftInputHistory[j][1]
								+ feedForward[j][2] * leftInputHistory[j][0]
								- feedback[j][1] * leftOutputHistory[j][1]
								- feedback[j][2] * leftOutputHistory[j][0];
					} else {
						// Zero during startup
						currentOut = 0.0;
					}
					
					// The history shift comes after the output is computed: index 1 holds the
					// previous sample and index 0 the one before it.
					leftInputHistory[j][0] = leftInputHistory[j][1];
					leftInputHistory[j][1] = currentIn;
					leftOutputHistory[j][0] = leftOutputHistory[j][1];
					leftOutputHistory[j][1] = currentOut;

					// Handle markers stuff
			    	if (relTime < markerStart || j < order / 2 - 1) {
			    		// Off region, or not the last section yet: no output
			    	} else if (relTime < markerStart + markerFadeTime) {
			    		// Off to on fade
			    		double scale = (relTime - markerStart) / markerFadeTime;
						// The 0.05 s fade mixes raw and filtered samples linearly, with a weight
						// of 0.5 at 25 ms past markerStart. Results are clamped to the int range
						// before the cast. Only the last section writes out[i], so the raw sample
						// is blended with the whole cascade's output.
						out[i] = (int)Math.min(Math.max(
								(1.0 - scale) * out[i] + scale * currentOut,
								Integer.MIN_VALUE), Integer.MAX_VALUE);
			    	} else if (relTime < markerEnd - markerFadeTime) {
			    		// On region. Copy mix
						out[i] = (int)Math.min(Math.max(currentOut,
								Integer.MIN_VALUE), Integer.MAX_VALUE);
			    	} else if (relTime < markerEnd) {
			    		// On to off fade
			    		double scale = (markerEnd - relTime) / markerFadeTime;
						out[i] = (int)Math.min(Math.max(
								(1.0 - scale) * out[i] + scale * currentOut,
								Integer.MIN_VALUE), Integer.MAX_VALUE);
			    	}

			    // Now consider right channel if required
					if (channels > 1) {
					// The first bi-quad section uses an input and a separate output
						if (j == 0) {
							// The right channel is the entry after the left one and runs the same
							// cascade with its own history.
							currentIn = out[i + 1];
						} else {
							currentIn = rightOutputHistory[j - 1][1];
						}
						
						if (sectionStarted[j]) {
							currentOut = feedForward[j][0] * currentIn
									+ feedForward[j][1] * rightInputHistory[j][1]
									+ feedForward[j][2] * rightInputHistory[j][0]
									- feedback[j][1] * rightOutputHistory[j][1]
									- feedback[j][2] * rightOutputHistory[j][0];
						} else {
							// Zero during startup
							currentOut = 0.0;
						}
						
						rightInputHistory[j][0] = rightInputHistory[j][1];
						rightInputHistory[j][1] = currentIn;
						rightOutputHistory[j][0] = rightOutputHistory[j][1];
						rightOutputHistory[j][1] = currentOut;

					// Handle markers stuff
	
				    	if (relTime < markerStart || j < order / 2 - 1) {
				    		// Off region, or not the last section yet: no output
				    	} else if (relTime < markerStart + markerFadeTime) {
				    		// Off to on fade
				    		double scale = (relTime - markerStart) / markerFadeTime;
							out[i + 1] = (int)Math.min(Math.max(
									(1.0 - scale) * out[i + 1] + scale
											* currentOut, Integer.MIN_VALUE),
									Integer.MAX_VALUE);
				    	} else if (relTime < markerEnd - markerFadeTime) {
				    		// On region. Copy mix
							out[i + 1] = (int)Math.min(Math.max(currentOut,
									Integer.MIN_VALUE), Integer.MAX_VALUE);
				    	} else if (relTime < markerEnd) {
				    		// On to off fade
				    		double scale = (markerEnd - relTime) / markerFadeTime;
							out[i + 1] = (int)Math.min(Math.max(
									(1.0 - scale) * out[i + 1] + scale
											* currentOut, Integer.MIN_VALUE),
									Integer.MAX_VALUE);
				    	}
				    }
				}
			}
	}
}
