/*
 * Filters interleaved integer audio blocks with an FIR filter whose band edges come from a centre
 * frequency, bandwidth and depth, and saves those three settings to streams. Setters clamp each
 * setting and, when asked to be undoable, fire an UndoEvent while the old value is briefly put
 * back. apply designs the coefficients on first use through designFilter and keeps copies of
 * recent blocks in history so the filter window can reach back across block boundaries. It also
 * crossfades the filtered signal in and out around the start and end times. startPlay clears
 * history and forces a redesign, so it belongs before each playback pass.
 */
package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;
import java.util.Vector;

/**
FIR notch filter effect.
 */
public class NotchFilter extends Undo implements EffectInterface {

    float frequency; // filter frequency, in Hertz.
    float bandwidth; // filter bandwidth, in Hertz.
    /**
     * Depth widens the band by depth/2 on each side in designFilter.
     */
    float depth; // filter depth, in Hertz.
    transient float[] coefficients=null; // contains the filter coefficients.
    transient boolean designed; // if true, the filter is designed.
    /**
     * Holds copies of input blocks made by apply, oldest first; apply removes entries older than
     * the one where the filter window starts.
     */
    private transient Vector  history; // contains earlier input blocks for the filter.
    /**
     * Values as of the last undo record, load or setEqual; a setter fires an UndoEvent only when
     * the clamped new value differs from these.
     */
    private transient float lastFrequency,lastBandwidth;
    private transient float lastDepth;
    private transient String language;
    transient Localizer translations;

/**
 * Sets up a new filter effect object with default values.
 */
public NotchFilter(){
    // Defaults lie inside the setter ranges for frequency and bandwidth and at the lower bound of
    // depth.
    frequency=50.0f; bandwidth=400.0f; depth=0.0f;
    designed=false;
    history=new Vector(0);
    lastFrequency=frequency;
    lastBandwidth=bandwidth;
    lastDepth=depth;
    language=new StringDecoder(new long[]{-6481627138822383546L,-4387448050672060813L}).toString();
    translations=new Localizer();
    translations.put(new StringDecoder(new long[]{-6512001680688545183L,8160776200305707745L,
            -760253553762757388L}).toString(),language);
}

public final void setFrequency(float frequency, boolean undoable){
// Out-of-range input is logged but not rejected; the next line clamps it to 20..20000.
if(frequency<20.0f||frequency>20000.0f)
        Logger.log(new StringDecoder(new long[]{-5565192784929982653L,8741502669325538594L,
                24529222211145944L,-5087066385207099498L,
                126754316758328949L,-4984718470804908639L,
                -1384235358837220393L,3582209441045831088L}).toString());
this.frequency=Math.min(20000.0f,Math.max(20.0f,frequency));
if(this.frequency!=lastFrequency){
    if(undoable){
        // The old value is restored while the event is fired so that the UndoEvent captures the
        // state before the change; the new value is then set again.
        this.frequency=lastFrequency;
        UndoEvent evt=new UndoEvent(this,translations.translate(new StringDecoder(new long[]{2474612847685613741L,1073229289370501198L,802766085014208656L,6492102959640346733L,-1996049495891232295L}).toString()));
        fireUndoEvent(evt);
        this.frequency=Math.min(20000.0f,Math.max(20.0f,frequency));
    // Updated only on the undoable path, so a non-undoable change keeps the old reference value
    // for the next comparison.
    lastFrequency=this.frequency;
    }
    }
}

public final void setBandwidth(float bandwidth, boolean undoable){
// Logged, then clamped to 50..800.
if(bandwidth<50.0f||bandwidth>800.0f)
    Logger.log(new StringDecoder(new long[]{-5743725570435730640L,-2821011140425122810L,
            440364974816435928L,-345087332829405680L,
            -5553427638170912636L,-7154693486900107261L,
            -5990397823968778332L,-7209636684087432868L}).toString());
this.bandwidth=Math.min(800.0f,Math.max(50.0f,bandwidth));
if(this.bandwidth!=lastBandwidth){
    if(undoable){
        // Same restore, fire, reapply order as setFrequency.
        this.bandwidth=lastBandwidth;
        UndoEvent evt=new UndoEvent(this,this.translations.translate(new StringDecoder(new long[]{6514501233582730879L,-5378912685019224766L,-2789448655100992831L,698884676915343737L,-4027717592612031434L}).toString()));
        fireUndoEvent(evt);
        this.bandwidth=Math.min(800.0f,Math.max(50.0f,bandwidth));
    lastBandwidth=this.bandwidth;
    }

    }
}

public final void setDepth(float depth, boolean undoable){
 // Logged, then clamped to 0..200.
 if(depth<0.0f||depth>200.0f)
        Logger.log(new StringDecoder(new long[]{-6244769156885441544L,1307706922751177384L,
                -2533518770530093426L,8858305282337274743L,
                -2115828756459144734L,-4189765503342195240L,
                4926620953264360589L}).toString());
this.depth=Math.min(200.0f,Math.max(0.0f,depth));
if(this.depth!=lastDepth){
    if(undoable){
        this.depth=lastDepth;
    UndoEvent evt=new UndoEvent(this,translations.translate(new StringDecoder(new long[]{-8304670702535537610L,3279057727572551054L,5728453580335644882L,-5609119627945089393L}).toString()));
    fireUndoEvent(evt);
    this.depth=Math.min(200.0f,Math.max(0.0f,depth));
    lastDepth=this.depth;
    }
    }
}

/**
 * Returns false.
 */
public boolean allowsDryWetMix(){return false;}

/** Returns false. */
public boolean allowsSideChaining(){return false;}

/**
 * Writes version, frequency, bandwidth, depth and a flag; readObject must read them back in this
 * order.
 */
public boolean writeObject(WriteInterface writer){
    try{
    writer.writeFloat(3.0f); // version number.
    writer.writeFloat(frequency);
    writer.writeFloat(bandwidth);
    writer.writeFloat(depth);
    writer.writeBoolean(true);
} catch(IOException x){
        Logger.log(new StringDecoder(new long[]{-6819271904193901307L,7715181975953473349L,
                6638810978904285301L,-2376452631415696546L,1981029826524424960L,-3074705596925393892L}).toString()+x);return false;}
return true;
}

/**
 * Reads the layout written by writeObject, discarding the version and the flag, and does not clamp
 * the loaded values.
 */
public boolean readObject(ReadInterface reader){
    try{
    reader.readFloat(); // skip version number.
frequency=reader.readFloat();
bandwidth=reader.readFloat();
depth=reader.readFloat();
reader.readBoolean();
    } catch(IOException x){
    Logger.log(new StringDecoder(new long[]{4664679489452891173L,5720169968659400438L,
            -3940300435515084634L,2914149357489950375L,
            4692755468925932310L,-1373353198087543811L}).toString()+x);return false;}
// Syncing these stops the next setter call from treating the loaded values as a change.
lastFrequency=frequency;
lastBandwidth=bandwidth;
lastDepth=depth;
return true;
}

/**
 * Reads the older layout, which has no version number or flag, only the three floats.
 */
public boolean readVersion2(ReadInterface reader, boolean objectList){
try{
frequency=reader.readFloat();
bandwidth=reader.readFloat();
depth=reader.readFloat();
    } catch(IOException x){
    Logger.log(new StringDecoder(new long[]{-8491044613298662322L,-7910809252758511132L,
            828656370705429935L,-1920052126295052207L,
            -1499171899913089548L,6446706600063655850L}).toString()+x);return false;}
lastFrequency=frequency;
lastBandwidth=bandwidth;
lastDepth=depth;
return true;
}

/**
 * Copies only the three settings; the coefficients, history and design state of this object are
 * untouched.
 */
public void setEqual(EffectInterface effect){
if(this==effect) return;
if(effect.getClass()!=this.getClass()){
    Logger.log(new StringDecoder(new long[]{3393657950503931849L,-8261842833571009719L,-5947528204672663078L,8021580326285858771L,501088807011195904L,5536209104786496378L,7288141003687635382L}).toString());
    return;
}
NotchFilter source=(NotchFilter)effect;
    frequency=source.frequency;
    bandwidth=source.bandwidth;
    depth=source.depth;
    lastFrequency=frequency;
lastBandwidth=bandwidth;
lastDepth=depth;
    }

public void startPlay(){
    // Dropping stored blocks keeps samples from an earlier pass out of the filter window.
    history.setSize(0); // clear old data.
 designed=false;
}

public void stopPlay(){}

/**
 * True while apply has stored at least one block.
 */
public boolean hasData(){
    if(history.size()>0) return true;
    return false;
    }

public void setLanguage(String language){
    this.language=language;
    translations.put(new StringDecoder(new long[]{-6512001680688545183L,8160776200305707745L,
                    -760253553762757388L}).toString(),this.language);
}

public final void designFilter(float sampleRate){
int length; // estimated number of filter coefficients.
// Length is about four times sampleRate/bandwidth; at 44100 Hz and 400 Hz this gives 441 taps, and
// at 800 Hz it gives 220, which becomes 221.
length=(int)(4.0f/(bandwidth/sampleRate));
if(length%2!=1) length++; // length must be an odd number.
if(coefficients==null) coefficients=new float[length];
if(coefficients.length!=length) coefficients=new float[length];
float frequencyMin,frequencyMax;
// With frequency 50, bandwidth 400 and depth 0, the edges are about -98 and 198 Hz, and clamping
// turns them into 20 and 198.
frequencyMin=frequency-bandwidth/2.7f-depth/2.0f;
frequencyMax=frequency+bandwidth/2.7f+depth/2.0f;
frequencyMin=Math.min(Math.max(20.0f,frequencyMin),20000.0f);
frequencyMax=Math.min(Math.max(20.0f,frequencyMax),20000.0f);
Localizer.designCoefficients(coefficients,frequencyMin,frequencyMax,sampleRate);
designed=true;
}

public void apply(int[] data, int[] sidechainData, int channels, float sampleRate, double playPosition, float wetness, float dryness, Envelope wetnessEnvelope, Envelope drynessEnvelope, double start, double end){
if(designed==false) designFilter(sampleRate);
if(start>=0.0){
    // Skips the block when its end, plus the filter length, still lies before start; such blocks
    // are not stored in history.
    if(playPosition+(double)(data.length/channels)/sampleRate+coefficients.length/sampleRate<start) return;
}
if(end>=0.0){
    if(playPosition>end) return;
}
int[] data2=new int[data.length];
System.arraycopy(data,0,data2,0,data.length);
history.add(data2);
int m; // history entry where the filter starts.
int a; // position in that history entry.
int last; // history entry used while summing.
int d1; // negative filter length, in array elements.
float sampleLeft,sampleRight;
int[] newData; // history data used while summing.
int[] oldData=null; // history data where the filter starts.
double playPosition2;
// The window starts coefficients.length frames before the current block, so d1 is that offset in
// array elements.
d1=-coefficients.length*channels;
m=history.size()-1;
a=d1;
// Steps back one block per data.length elements until the offset lands inside a block; this
// assumes all stored blocks have the current block's length.
while(a<0){
    a+=data.length;
m--;
}
if(m>=0)
    oldData=(int[])history.get(m);
// Removes the blocks before the window start, leaving the start block at index 0 so m becomes 0.
while(m>0){
    history.remove(0);
    m--;
}
for(int i=0;i<data.length;i+=channels){
playPosition2=playPosition+(double)i/channels/sampleRate;
// Once the window start passes the end of its block, it moves on to the next stored block.
if(a>=data.length){
    m++;
    if(m>=0) oldData=(int[])history.get(m);
    a=0;
}
last=m;
int i2=a;
newData=oldData;
sampleLeft=0.0f;
sampleRight=0.0f;
// Sums coefficients.length frames from position a on, crossing into later blocks through last;
// left and right use the same coefficients.
for(int k=0;k<coefficients.length;k++){
    if(i2>=data.length){
        last++;
        if(last>=0) newData=(int[])history.get(last);
        i2=0;
    }
    // While m is negative the sums stay zero, so early output frames are written as silence rather
    // than read from blocks that don't exist.
    if(m>=0){ // no sum while the filter starts before the stored history.
    sampleLeft+=(newData[i2]*coefficients[k]);
    if(channels>1) sampleRight+=(newData[i2+1]*coefficients[k]);
    }
    i2+=channels;
}
// Send result.
if(!(playPosition2<start)){
// Within 50 ms after start, d rises from 0 to 1; at start+0.025 the output is half input and half
// filtered.
if(playPosition2<start+0.05){
    double d=(double)(playPosition2-start)/0.05;
    data[i]=(int)Math.min(Math.max((1.0-d)*(double)data[i]+d*(double)sampleLeft,Integer.MIN_VALUE),Integer.MAX_VALUE);
} else if(playPosition2<end-0.05){
    // Filtered values are clamped to the int range before the cast.
    data[i]=(int)Math.min(Math.max(sampleLeft,Integer.MIN_VALUE),Integer.MAX_VALUE);
} else if(playPosition2<end){
    // In the last 50 ms before end, d falls from 1 to 0, fading the filter back out to the input.
    double d=(double)(end-playPosition2)/0.05;
    data[i]=(int)Math.min(Math.max((1.0-d)*(double)data[i]+d*(double)sampleLeft,Integer.MIN_VALUE),Integer.MAX_VALUE);
}
}
// The second channel uses the same crossfade rules; any channels beyond two are left as they were.
if(channels>1&&!(playPosition2<start)){
    if(playPosition2<start+0.05){
        double d=(double)(playPosition2-start)/0.05;
    data[i+1]=(int)Math.min(Math.max((1.0-d)*(double)data[i+1]+d*(double)sampleRight,Integer.MIN_VALUE),Integer.MAX_VALUE);
} else if(playPosition2<end-0.05){
    data[i+1]=(int)Math.min(Math.max(sampleRight,Integer.MIN_VALUE),Integer.MAX_VALUE);
} else if(playPosition2<end){
    double d=(double)(end-playPosition2)/0.05;
        data[i+1]=(int)Math.min(Math.max((1.0-d)*(double)data[i+1]+d*(double)sampleRight,Integer.MIN_VALUE),Integer.MAX_VALUE);
}
}
// Moves the window start one frame forward, matching the step of i.
a+=channels;
}
}
    }
