package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

/**
 * A cascade of order/2 sections, each with five coefficients and four past inputs and outputs per
 * channel, applied to interleaved int samples.
 */
public class BandPassFilter extends Undo implements EffectInterface {

	/**
	 * Reserved value stored with the effect data
	 */
	private int reserved;

	/**
	 * The order of the complete filter (one filter section per two orders)
	 * <p>
	 * Must be 2, 4, 6 or 8
	 */
	int order;

	/**
	 * The upper frequency cutoff in Hz
	 */
	float upperFrequency;

	/**
	 * The lower frequency cutoff in Hz
	 */
	float lowerFrequency;

	/**
	 * Upper frequency cutoff in Hz buffer for undo function
	 */
	private transient float savedUpperFrequency;

	/**
	 * Lower frequency cutoff in Hz buffer for undo function
	 */
	private transient float savedLowerFrequency;

	/**
	 * Whether the coefficients and histories have been set up
	 */
	private transient boolean initialized;

	/**
	 * Stores whether each filter section has become active
	 */
	private transient boolean[] sectionActive;

	/**
	 * Stores the history of incoming left channel samples need for each filter section
	 */
	private transient double[][] leftInputHistory;

	/**
	 * Stores the history of outgoing left channel samples need for each filter section
	 */
	private transient double[][] leftOutputHistory;

	/**
	 * Stores the history of incoming right channel samples need for each filter section
	 */
	private transient double[][] rightInputHistory;

	/**
	 * Stores the history of outgoing right channel samples need for each filter section
	 */
	private transient double[][] rightOutputHistory;

	/**
	 * Stores the filter numerator coefficients
	 */
	private transient double[][] numeratorCoefficients;

	/**
	 * Stores the filter denominator coefficients
	 */
	private transient double[][] denominatorCoefficients;

	/**
	 * Language string
	 */
	private transient String language;
	/**
	 * Localizer
	 */
	transient Localizer labels;

	/**
	 * Construct an EffectInterface with default parameter settings
	 */
	public BandPassFilter() {

		// Left false so that the first apply call builds coefficients and histories for the sample
		// rate it is given.
		initialized = false;

		reserved = 0;

		order = 2;

		upperFrequency = 4000.f;

		lowerFrequency = 2000.f;

		savedUpperFrequency = upperFrequency;

		savedLowerFrequency = lowerFrequency;

		sectionActive = null;

		leftInputHistory = null;

		leftOutputHistory = null;

		rightInputHistory = null;

		rightOutputHistory = null;

		numeratorCoefficients = null;

		denominatorCoefficients = null;

		language = new StringDecoder( new long[] { -6481627138822383546L, -4387448050672060813L } ).toString();

		labels = new Localizer();
		labels.load( new StringDecoder( new long[] { 3273838398713904580L, -2221245006878534774L, 142132536251286217L } ).toString(), language );

	}//end of constructor

	/**
	 * Set the order of the filter
	 *
	 * @param o    new order, one of 2, 4, 6 or 8 (otherwise 2 is used)
	 * @param undo whether undo is enabled
	 */
	public final void setOrder( int o, boolean undo ) {

		// Any other value is logged and replaced by 2, so order/2 is always 1 to 4 sections after
		// this call.
		if ( o != 2 && o != 4 && o != 6 && o != 8 ) {
			Logger.log( new StringDecoder( new long[] { 6062295473058009018L, 985263580360761212L, 39954424731543706L, 1495064485748612112L, 1348563252358671261L, -2569255817244921703L, 4269480981082259017L, -8319546333743962923L } ).toString() );
			o = 2;
		}

		// The event is fired before the assignment, so anything it records still sees the previous
		// order.
		if ( order != o && undo ) {
			fireUndoEvent( new UndoEvent( this, labels.get( new StringDecoder( new long[] { 1897256642943541175L, 2737121094775027779L, 1021480931725239839L, -2146088196985605940L } ).toString() ) ) );
		}

		order = o;

	}//end of setOrder method

	/**
	 * Change upper frequency to passed value constrained to range [20, 20000]
	 *
	 * @param f    new upper frequency value
	 * @param undo whether undo is enabled
	 */
	public final void setUpperFrequency( float f, boolean undo ) {

		if ( f < 20f || f > 20000f ) {
			Logger.log( new StringDecoder( new long[] { -5258178494708413420L, 2184941990109328657L, 5033398231653678332L, -5492682249742474460L, -5659668142374170606L, -5477175325919214215L, -4577307516711091583L, 3485240825642498193L, -4183340727329383010L } ).toString() );
		}

		// Out-of-range input is logged above and then clamped here, for example 25000 becomes
		// 20000 and 5 becomes 20.
		upperFrequency = Math.min( 20000f, Math.max( 20f, f ) );

		// With undo false the saved value is left alone, so a run of non-undo calls followed by an
		// undo call records the value from before the whole run.
		if ( savedUpperFrequency != upperFrequency && undo ) {

			// Fire the undo event with the previous value in place
			float temp = upperFrequency;
			upperFrequency = savedUpperFrequency;
			fireUndoEvent( new UndoEvent( this, labels.get( new StringDecoder( new long[] { 2076834794919752885L, -5737402144285900169L, 5719303173517102304L, -4581897352677000200L } ).toString() ) ) );
			// The new value is put back and becomes the next undo point.
			upperFrequency = temp;
			savedUpperFrequency = upperFrequency;

		}

	}//end of setUpperFrequency method

	/**
	 * Change lower frequency cutoff to passed value constrained to range [20, 20000]
	 *
	 * @param f    new lower frequency value
	 * @param undo whether to use undo function
	 */
	public final void setLowerFrequency( float f, boolean undo ) {

		if ( f < 20f || f > 20000f ) {
			Logger.log( new StringDecoder( new long[] { -768729758890580185L, 3105752141681419577L, -8601265175709440922L, -877919552449268908L, 4027369355412692910L, 7154805711906691551L, -7022124897824440155L, 4660769861129415642L } ).toString() );
		}

		// Same clamp and undo rules as setUpperFrequency.
		lowerFrequency = Math.min( 20000f, Math.max( 20f, f ) );

		if ( savedLowerFrequency != lowerFrequency && undo ) {

			// Fire the undo event with the previous value in place
			float temp = lowerFrequency;
			lowerFrequency = savedLowerFrequency;
			fireUndoEvent( new UndoEvent( this, labels.get( new StringDecoder( new long[] { 3334316264229327788L, -2231436677904341846L, -4274674565650616999L, 7970545361503889864L } ).toString() ) ) );
			lowerFrequency = temp;
			savedLowerFrequency = lowerFrequency;

		}

	}//end of setLowerFrequency method

	/**
	 * Determine whether the effect has a dry/wet mix option
	 *
	 * @return true if the effect has dry/wet mix or false otherwise
	 */
	public boolean allowsDryWetMix() {
		return false;
	}//end allowsDryWetMix method

	/**
	 * @return whether effect allows sidechaining
	 */
	public boolean allowsSideChaining() {
		return false;
	}

	/**
	 * Prepare the effect for playback
	 */
	public void startPlay() {
		// Forces computeCoefficients on the next apply, so coefficients follow the current
		// settings and sample rate and all histories restart at zero.
		initialized = false;
	}//end of startPlay method

	/**
	 * Finish the effect after playback
	 */
	public void stopPlay() {
	}//end of stopPlay method

	/**
	 * Indicate whether effect generates additional samples when finishing.
	 *
	 * @return false since effect does not add samples
	 */
	public boolean hasData() {
		return false;
	}//end of hasData method

	/**
	 * Read this effect's data into memory
	 *
	 * @param ri the read interface
	 * @return true if this EffectInterface was read successfully and false otherwise
	 */
	public boolean readObject( ReadInterface ri ) {

		// Fields are read in the order writeObject writes them: version, reserved, order, upper,
		// lower. The version float is read and not used.
		try {

			// version
			ri.readFloat();

			reserved = ri.readInt();

			order = ri.readInt();

			upperFrequency = ri.readFloat();

			lowerFrequency = ri.readFloat();

		} catch ( IOException e ) {

			// Fields read before the failure keep their new values, and the saved undo values are
			// not updated.
			Logger.log( new StringDecoder( new long[] { 6039892773730317512L, -571267776379672302L, 3240282598039491515L, -1631860923614540580L, 7524032398167885350L, 828505167014816435L, -1765378190903932980L } ).toString() + e );

			return false;

		}

		// The loaded values become the undo baseline, so the first undoable change records them.
		savedUpperFrequency = upperFrequency;
		savedLowerFrequency = lowerFrequency;

		return true;

	}//end of readObject method

	/**
	 * Write this effect's data to an output stream
	 *
	 * @param wi the write interface
	 * @return true if this EffectInterface was written to output stream
	 * successfully and false otherwise
	 */
	public boolean writeObject( WriteInterface wi ) {

		try {

			// Version marker, read back and skipped by readObject.
			wi.writeFloat( 4.0f );

			wi.writeInt( reserved );

			wi.writeInt( order );

			wi.writeFloat( upperFrequency );

			wi.writeFloat( lowerFrequency );

		} catch ( IOException e ) {

			Logger.log( new StringDecoder( new long[] { 6309856989660843446L, -5945882788652299212L, 2384014513231567620L, 3666595005520326540L, -2533411343270817155L, 6871539440654447661L, -3918183151818636097L } ).toString() + e );

			return false;

		}

		return true;

	}//end of writeObject method

	/**
	 * Copy all of the settings from the passed EffectInterface.
	 *
	 * @param e the effect to copy
	 */
	public void setEqual( EffectInterface e ) {

		if ( this == e ) return;

		// Exact class match, so instances of a subclass are also rejected.
		if ( e.getClass( ) != this.getClass( ) ) {
			Logger.log( new StringDecoder( new long[] { 214667123407691618L, 7002440427113210012L, -8793948458714549980L, -6344289424757830561L, -2149135739209774058L, -2010425298210995190L, 8674516061486995733L } ).toString() );
			return;
		}

		BandPassFilter band = (BandPassFilter)e;

		reserved = band.reserved;

		order = band.order;

		upperFrequency = band.upperFrequency;

		lowerFrequency = band.lowerFrequency;

		// The copied values become the new undo baseline.
		savedUpperFrequency = upperFrequency;
		savedLowerFrequency = lowerFrequency;

	}//end of setEqual method

	/**
	 * Set effects menu translations
	 *
	 * @param l the language
	 */
	public void setLanguage( String l ) {
		language = l;
		labels.load( new StringDecoder( new long[] { -6250190203676343827L, 2410061900277730697L, 2649279059905094663L } ).toString(), language );
	}//end of setLanguage method

	/**
	 * Allocate memory for coefficients and compute their values
	 *
	 * @param sampleRate sample rate in Hz
	 */
	public final void computeCoefficients( float sampleRate ) {

		int orderNumber, historyNumber;

		// Reallocated when the order changed since the last call, for example order 8 needs 4 rows
		// of 5.
		if ( numeratorCoefficients == null ) numeratorCoefficients = new double[order/2][5];
		if ( numeratorCoefficients.length != order/2 ) numeratorCoefficients = new double[order/2][5];

		if ( denominatorCoefficients == null ) denominatorCoefficients = new double[order/2][5];
		if ( denominatorCoefficients.length != order/2 ) denominatorCoefficients = new double[order/2][5];

		// The upper cutoff is prewarped as 2·tan(πf/fs); the lower one is used as normalized
		// angular frequency 2πf/fs. At 44100 Hz, 4000 Hz gives about 0.586 and 2000 Hz gives about
		// 0.285.
		double upperFrequencyPrewarp = 2. * Math.tan( 2. * Math.PI * upperFrequency / sampleRate / 2.);
		double lowerFrequencyNormal = 2. * Math.PI * lowerFrequency / sampleRate;

		// The repeated cosine term depends only on the section index k and the order N:
		// cos(π(2(k+1)+N−1)/(2N)). Order 2 gives cos(3π/4) ≈ −0.707. Order 4 gives ≈ −0.383 for
		// k=0 and ≈ −0.924 for k=1.
		for ( orderNumber = 0; orderNumber < ( order/2 ); orderNumber++ ) {

			// Numerator coefficients
			numeratorCoefficients[orderNumber][0] = lowerFrequencyNormal * 4. * lowerFrequencyNormal / ( 16. - lowerFrequencyNormal * 16. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + 4. * ( upperFrequencyPrewarp * 2. * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal ) - lowerFrequencyNormal * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp );

			// Terms one and three of each section's numerator are always zero; only zero, two and
			// four carry gain.
			numeratorCoefficients[orderNumber][1] = 0.;

			numeratorCoefficients[orderNumber][2] = lowerFrequencyNormal * -8. * lowerFrequencyNormal / ( 16. - lowerFrequencyNormal * 16. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + 4. * ( upperFrequencyPrewarp * 2. * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal ) - lowerFrequencyNormal * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp );

			numeratorCoefficients[orderNumber][3] = 0.;

			numeratorCoefficients[orderNumber][4] = lowerFrequencyNormal * 4. * lowerFrequencyNormal / ( 16. - lowerFrequencyNormal * 16. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + 4. * ( upperFrequencyPrewarp * 2. * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal ) - lowerFrequencyNormal * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp );

			// Denominator coefficients

			denominatorCoefficients[orderNumber][0] = 1.;

			// Every coefficient in a section is divided by the same expression, which leaves
			// denominator term zero at 1.
			denominatorCoefficients[orderNumber][1] = (        -64.                                                             + lowerFrequencyNormal * 32. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) )                                                      -  lowerFrequencyNormal * 8. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) )                                                      + upperFrequencyPrewarp * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp                                                                                              ) / ( 16. - lowerFrequencyNormal * 16. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + 4. * ( upperFrequencyPrewarp * 2. * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal ) - lowerFrequencyNormal * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp                 );

			denominatorCoefficients[orderNumber][2] = ( 96.                                                                          - 8. * ( upperFrequencyPrewarp * 2 * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal )                             + upperFrequencyPrewarp * 6. * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp                                                                                               ) / ( 16. - lowerFrequencyNormal * 16. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + 4. * ( upperFrequencyPrewarp * 2. * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal ) - lowerFrequencyNormal * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp                 );

			denominatorCoefficients[orderNumber][3] = (        -64.                                                             - lowerFrequencyNormal * 32. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) )                                                      + lowerFrequencyNormal * 8. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) )                                                      + upperFrequencyPrewarp * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp                                                                                              ) / ( 16. - lowerFrequencyNormal * 16. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + 4. * ( upperFrequencyPrewarp * 2. * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal ) - lowerFrequencyNormal * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp                 );

			denominatorCoefficients[orderNumber][4] = ( 16.                                                                          + lowerFrequencyNormal * 16. * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + 4.* ( upperFrequencyPrewarp * 2. * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal )                           + lowerFrequencyNormal * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * ( (double)orderNumber + 1. ) + (double)order - 1. ) / ( 2. * (double)order ) ) + upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp                 ) / ( 16. - lowerFrequencyNormal * 16. * Math.cos( Math.PI * ( 2. * (orderNumber + 1.) + (double)order - 1. ) / ( 2. * (double)order ) ) + 4. * ( upperFrequencyPrewarp * 2. * upperFrequencyPrewarp + lowerFrequencyNormal * lowerFrequencyNormal ) - lowerFrequencyNormal * 4. * upperFrequencyPrewarp * upperFrequencyPrewarp * Math.cos( Math.PI * ( 2. * (orderNumber + 1.) + (double)order - 1. ) / ( 2. * (double)order ) ) + upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp * upperFrequencyPrewarp                 );

		}//end of for setting up coefficients

		// Create filter history buffers for each channel and initialize to zero

		if ( leftInputHistory == null ) leftInputHistory = new double[order/2][4];
		if ( leftInputHistory.length != order / 2 ) leftInputHistory = new double[order/2][4];

		if ( leftOutputHistory == null ) leftOutputHistory = new double[order/2][4];
		if ( leftOutputHistory.length != order / 2 ) leftOutputHistory = new double[order/2][4];

		if ( rightInputHistory == null ) rightInputHistory = new double[order/2][4];
		if ( rightInputHistory.length != order / 2 ) rightInputHistory = new double[order/2][4];

		if ( rightOutputHistory == null ) rightOutputHistory = new double[order/2][4];
		if ( rightOutputHistory.length != order / 2 ) rightOutputHistory = new double[order/2][4];

		// Histories are cleared whenever coefficients are recomputed, so no samples from an
		// earlier playback feed the new filter.
		for ( orderNumber = 0; orderNumber < order/2; orderNumber++ ) {
			for ( historyNumber = 0; historyNumber < 4; historyNumber++ ) {

				leftInputHistory[orderNumber][historyNumber] = 0.;
				leftOutputHistory[orderNumber][historyNumber] = 0.;
				rightInputHistory[orderNumber][historyNumber] = 0.;
				rightOutputHistory[orderNumber][historyNumber] = 0.;

			}//end of for each history value
		}//end of for each filter section

		// Create sections active array and set elements to false

		if ( sectionActive == null ) sectionActive = new boolean[order/2];
		// All sections start inactive on each recompute; apply turns them on one by one.
		if ( sectionActive.length != order/2 ) sectionActive = new boolean[order/2];

		for ( orderNumber = 0; orderNumber < order/2; orderNumber++ ) {
			sectionActive[orderNumber] = false;
		}//end of for each filter section

		// Set last, so apply only skips this method once every array above has been built.
		initialized = true;

	}//end of computeCoefficients method

	/**
	 * Modify the audio data
	 *
	 * @param samples1     array of samples to be modified
	 * @param samples2     second array of samples (not used)
	 * @param channels     number of channels that make up this frame such as 1
	 *                     for mono or 2 for stereo
	 * @param sampleRate   sample rate such as 44100
	 * @param time         start time
	 * @param wetLevel     the amount of effected sound (not used)
	 * @param dryLevel     the amount of unaffected sound (not used)
	 * @param envelope1    the envelope to which slider position 1 is attached
	 * @param envelope2    the envelope to which slider position 2 is attached
	 * @param regionStart start time of modified region in seconds
	 * @param regionEnd   end time of modified region in seconds
	 */
	public void apply( int[] samples1, int[] samples2, int channels, float sampleRate, double time, float wetLevel, float dryLevel, Envelope envelope1, Envelope envelope2, double regionStart, double regionEnd ) {

		int i, orderNumber;
		double currentTime;

		// Set up coefficients if not done since playback started
		if ( initialized == false || sectionActive.length != order/2 ) computeCoefficients( sampleRate );

		// Skip blocks that lie entirely outside the region
		if ( regionStart >= 0. && time + (double)( samples1.length / channels ) / sampleRate < regionStart ) return;
		// A negative regionStart or regionEnd turns off the skip test on that side. The frame
		// count uses integer division; 4410 frames at 44100 Hz span 0.1 s.
		if ( regionEnd >= 0. && time > regionEnd ) return;

		// Run each frame through the cascade of filter sections

		for ( i = 0; i < samples1.length; i += channels ) {

			// Time of this frame. For stereo at 44100 Hz, i = 200 is frame 100, about 2.27 ms
			// after time.
			currentTime = time + (double)i / (double)channels / sampleRate;

			for ( orderNumber = 0; orderNumber < ( order/2 ); orderNumber++ ) {

				// Section k turns on once i reaches channels·order·(k+1). For stereo and order 4,
				// section 0 starts at i = 8 and section 1 at i = 16. Before that its output is 0,
				// but its histories still fill with input.
				if ( sectionActive[orderNumber] == false && i >= ( channels * order * ( orderNumber + 1 ) ) ) sectionActive[orderNumber] = true;

				double leftIn;

				// Only the first section reads the sample array. Later sections take their input
				// from the previous section's stored outputs.
				if ( orderNumber == 0 ) leftIn = samples1[i];
				else leftIn = leftOutputHistory[orderNumber-1][3];

				double leftOut;
				// Difference equation: the current input times term zero, plus stored inputs times
				// terms one to four, minus stored outputs times denominator terms one to four.
				// Slot 3 holds the newest value and slot 0 the oldest.
				if ( sectionActive[orderNumber] == true ) leftOut = numeratorCoefficients[orderNumber][0] * leftIn +
											numeratorCoefficients[orderNumber][1] * leftInputHistory[orderNumber][3] +
											numeratorCoefficients[orderNumber][2] * leftInputHistory[orderNumber][2] +
											numeratorCoefficients[orderNumber][3] * leftInputHistory[orderNumber][1] +
											numeratorCoefficients[orderNumber][4] * leftInputHistory[orderNumber][0] -
											denominatorCoefficients[orderNumber][1] * leftOutputHistory[orderNumber][3] -
											denominatorCoefficients[orderNumber][2] * leftOutputHistory[orderNumber][2] -
											denominatorCoefficients[orderNumber][3] * leftOutputHistory[orderNumber][1] -
											denominatorCoefficients[orderNumber][4] * leftOutputHistory[orderNumber][0];
				else leftOut = 0.;

				// Update left filter memories
                leftInputHistory[orderNumber][0] = leftInputHistory[orderNumber][1];
                leftInputHistory[orderNumber][1] = leftInputHistory[orderNumber][2];
				leftInputHistory[orderNumber][2] = leftInputHistory[orderNumber][3];
				leftInputHistory[orderNumber][3] = leftIn;

				// Shifting runs from slot 0 upward so each value is copied before it is
				// overwritten, and the newest value then goes into slot 3.
				leftOutputHistory[orderNumber][0] = leftOutputHistory[orderNumber][1];
				leftOutputHistory[orderNumber][1] = leftOutputHistory[orderNumber][2];
				leftOutputHistory[orderNumber][2] = leftOutputHistory[orderNumber][3];
				leftOutputHistory[orderNumber][3] = leftOut;

				// Samples before regionStart keep their original value, though the filter state
				// above has already advanced.
				if ( currentTime < regionStart || orderNumber < order/2 - 1 ) ;// do nothing before the region or before the last section
				else if ( currentTime < regionStart + 0.05 ) { // cross fade in

					// The ratio rises from 0 to 1 over 0.05 s. At 0.02 s past regionStart it is
					// 0.4, giving 60% original and 40% filtered.
					double ratio = ( currentTime - regionStart ) / 0.05;
					// The mix is clamped to the int range before the cast.
					samples1[i] = (int)Math.min( Math.max( ( 1. - ratio ) * samples1[i] + ratio * leftOut, (double)Integer.MIN_VALUE ), (double)Integer.MAX_VALUE );

				} else if ( currentTime < regionEnd - 0.05 ) {  // modify all samples 

					samples1[i] = (int)Math.min( Math.max( leftOut, (double)Integer.MIN_VALUE ), (double)Integer.MAX_VALUE );

				} else if ( currentTime < regionEnd ) { // cross fade out

					// The ratio falls from 1 to 0 over the last 0.05 s. At 0.01 s before regionEnd
					// it is 0.2.
					double ratio = ( regionEnd - currentTime ) / 0.05;
					samples1[i] = (int)Math.min( Math.max( ( 1. - ratio ) * samples1[i] + ratio * leftOut, (double)Integer.MIN_VALUE ), (double)Integer.MAX_VALUE );

				} 

				// Only slots i and i+1 of each frame are filtered; any further channels pass
				// through unchanged.
				if ( channels > 1 ) { // stereo

					// Repeat everything for the right channel
                    double rightIn;

					// Same cascade input rule as the left channel, using the right channel's own
					// histories.
					if ( orderNumber == 0 ) rightIn = samples1[i+1];
					else rightIn = rightOutputHistory[orderNumber-1][3];

                    double rightOut;
					// Same coefficients as the left channel, with separate right-channel memories,
					// so the two channels never share state.
					if ( sectionActive[orderNumber] == true ) rightOut = numeratorCoefficients[orderNumber][0] * rightIn +
                                                numeratorCoefficients[orderNumber][1] * rightInputHistory[orderNumber][3] +
                                                numeratorCoefficients[orderNumber][2] * rightInputHistory[orderNumber][2] +
                                                numeratorCoefficients[orderNumber][3] * rightInputHistory[orderNumber][1] +
                                                numeratorCoefficients[orderNumber][4] * rightInputHistory[orderNumber][0] -
                                                denominatorCoefficients[orderNumber][1] * rightOutputHistory[orderNumber][3] -
                                                denominatorCoefficients[orderNumber][2] * rightOutputHistory[orderNumber][2] -
                                                denominatorCoefficients[orderNumber][3] * rightOutputHistory[orderNumber][1] -
                                                denominatorCoefficients[orderNumber][4] * rightOutputHistory[orderNumber][0];
					else rightOut = 0.;

					// Update right filter memories
					rightInputHistory[orderNumber][0] = rightInputHistory[orderNumber][1];
					rightInputHistory[orderNumber][1] = rightInputHistory[orderNumber][2];
					rightInputHistory[orderNumber][2] = rightInputHistory[orderNumber][3];
					rightInputHistory[orderNumber][3] = rightIn;

					rightOutputHistory[orderNumber][0] = rightOutputHistory[orderNumber][1];
					rightOutputHistory[orderNumber][1] = rightOutputHistory[orderNumber][2];
					rightOutputHistory[orderNumber][2] = rightOutputHistory[orderNumber][3];
					rightOutputHistory[orderNumber][3] = rightOut;

					// Same region and cross-fade rules as the left channel.
					if ( currentTime < regionStart || orderNumber < order/2 - 1 ) ;// do nothing before the region or before the last section
					else if ( currentTime < regionStart + 0.05 ) { // cross fade in

						double ratio = ( currentTime - regionStart ) / 0.05;
						samples1[i+1] = (int)Math.min( Math.max( ( 1. - ratio ) * samples1[i+1] + ratio * rightOut, (double)Integer.MIN_VALUE ), (double)Integer.MAX_VALUE );

					} else if ( currentTime < regionEnd - 0.05 ) {  // modify all samples 

						samples1[i+1] = (int)Math.min( Math.max( rightOut, (double)Integer.MIN_VALUE ), (double)Integer.MAX_VALUE );

					} else if ( currentTime < regionEnd ) { // cross fade out

						double ratio = ( regionEnd - currentTime ) / 0.05;
						samples1[i+1] = (int)Math.min( Math.max( ( 1. - ratio ) * samples1[i+1] + ratio * rightOut, (double)Integer.MIN_VALUE ), (double)Integer.MAX_VALUE );

					} 

				}//end of stereo handling

			}//end of for each order value

		}//end of for each sample

	}//end of apply method

}
