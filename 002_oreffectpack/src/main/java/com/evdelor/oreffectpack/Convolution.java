package com.evdelor.oreffectpack;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.Envelope;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.Undo;
import com.evdelor.oreffect.UndoEvent;
import com.evdelor.oreffect.WriteInterface;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A Convolution effect that applies an impulse response loaded from a WAVE file to the audio.
 */
public class Convolution extends Undo implements EffectInterface
{
    // private data
    transient int channels = 1;
   String filePath; //  the impulse response file
   float sampleRate = 44100; //  the impulse response file sample rate
   float gainDb = 0; // the gain of the converted effect in db
   transient int[] impulse = null; //  a "int" converted impulse response loaded from the file and scaled by the sample rate
   private transient Vector history; //  history of data from previous frames
   private transient float lastGainDb; // previous gain of the converted effect for undo verification
   private transient String language; // text language code and optional subcode to support Localizer
   transient Localizer messages; //  localized messages

    /**
     * Allocates a Convolution effect.
     * <p>
     */
   public Convolution(){
        super();

        this.history = new Vector<>(0);
        lastGainDb = gainDb;
        language = new StringDecoder(new long[] {-6481627138822383546L, -4387448050672060813L}).toString();

        messages = new Localizer();
        // messages must be loaded before any setter posts undo or shows an error, because both
        // look up text in it.
        messages.load(new StringDecoder(new long[] {-966476758111765301L, 8415785544300216535L, -4313347022632833140L}).toString(), language);
    }

    /**
     * Sets the impulse response file path as "" for none.
     * <p>
     * Posts an undo event if the path changes, then reads the impulse response from the file
     * and converts it to the given sample rate.
     * <p>
     * @param inFilePath a String containing the path of the impulse response file or null for none
     * @param inSampleRate a float containing the sample rate of the current recording
     */
    public final void setFile(String inFilePath, float inSampleRate){
        // Both null and "" mean no impulse file.
        boolean bEmpty = false;
        if(inFilePath == null){
            bEmpty = true;
        }
        else if(inFilePath.equals(""))
        {
            bEmpty = true;
        }
        if (bEmpty){
            // Clearing the file posts undo only if a file was set.
            if(filePath != null){
                fireUndoEvent(new UndoEvent(this, this.messages.get(new StringDecoder(new long[] {-1341706109686940872L, 6568740007335272463L, 5948845725314205946L, 2690015288525744407L}).toString())));
            }
            filePath = null;
        }
        else{
            // If the new path differs from the existing path, then create an undo event.
            if(filePath == null){
                fireUndoEvent(new UndoEvent(this, this.messages.get(new StringDecoder(new long[] {-1341706109686940872L, 6568740007335272463L, 5948845725314205946L, 2690015288525744407L}).toString())));
            }
            else if(!filePath.equals(inFilePath)){
                fireUndoEvent(new UndoEvent(this, this.messages.get(new StringDecoder(new long[] {-1341706109686940872L, 6568740007335272463L, 5948845725314205946L, 2690015288525744407L}).toString())));
            }
            // Now that the event has been posted, update the holding variable.
            filePath = inFilePath;
        }
        // The impulse is reloaded even when the path is unchanged, so a new project sample rate
        // takes effect.
        int result = loadImpulse(inSampleRate);
        if(result != 0){
            showError(result);
        }
    }
    /**
     * Sets the output gain of the converted effect in dB.
     * <p>
     * @param inGainDb a float containing the gain to use when applying the converted effect in dB
     * @param bUndo a boolean containing true if the setting change is undoable
     */
    public final void setGain(float inGainDb, boolean bUndo){
        if (inGainDb < -10 || inGainDb > 10)
        {
            Logger.log(new StringDecoder(new long[] {-4953420466916417579L, -5741769604718596432L, -8152121119306963488L, -945920351566844114L, 6916356235691109240L, 6649806456762561156L, 4452063080989649599L}).toString());
        }
        // Out-of-range input is logged and then clamped, not rejected. For example, 15 becomes 10.
        float clampedGainDb = Math.min(10.0f, Math.max(-10.0f, inGainDb));
        gainDb = clampedGainDb;
        // Undo is only posted for undoable changes that differ from the last recorded value.
        // Non-undoable changes leave lastGainDb alone, so the next undoable change compares
        // against the older value.
        if (lastGainDb != clampedGainDb && bUndo)
        {
            // fireUndoEvent runs while gainDb still holds the previous value; the new value is put
            // back right after.
            gainDb = lastGainDb; // set for the undo to come
            fireUndoEvent(new UndoEvent(this, this.messages.get(new StringDecoder(new long[] {5768302109536139609L, 6912867107749759788L, 7137369859729169202L, -4320469228624192944L}).toString())));
            gainDb = clampedGainDb; // restore
            lastGainDb = gainDb; // remember the value for the next undo check
        }
    }
    /**
     * Can the effect use a dry/wet mix.
     * <p>
     * @return false to indicate the effect does not have a dry/wet mix
     */
    public boolean allowsDryWetMix(){
        return false;
    }
    /**
     * Can the effect use a side chain.
     * <p>
     * @return false to indicate the effect does not have a side chain
     */
    public boolean allowsSideChaining(){
        return false;
    }

    /**
     * This method notifies the object that it is being used to process a buffer, so its state should be reset.
     * <p>
     */
    public void startPlay(){
        // Clears stored buffers so samples from a previous playback do not feed the convolution.
        history.setSize(0);
    }
    /**
     * This method notifies the object that playing has stopped.
     * <p>
     */
    public void stopPlay(){
    }
    /**
     * Tells whether the effect holds history data from previous buffers.
     * <p>
     */
    public boolean hasData(){
        if (history.size() > 0)
            return true;
        return false;
    }
    /**
     * This method writes this object's data to the output buffer in a specific format.
     * <p>
     * @param out an output buffer where data will actually be written
     * @return a boolean value saying whether the write succeeded
     */
    public boolean writeObject(WriteInterface out){
        try{
            // The field order here must match readObject exactly.
            out.writeFloat(4); // version
            out.writeFloat(sampleRate);
            out.writeFloat(gainDb); // the gain of the converted effect in db
            if(filePath != null){
                out.writeBoolean(true);
                out.writeString(filePath);
            }
            else{
                out.writeBoolean(false);
            }
            return true;
        }
        catch(IOException e){
            Logger.log(new StringDecoder(new long[] {-8850704182489201116L, 5308051094557437398L, -2050486566834990694L, 6555622497586855688L, 8867176637190745861L, -372231858036256269L}).toString() + e);
            return false;
        }
    }
    /**
     * This method reads this object's data from the input buffer in a specific format.
     * <p>
     * @param in an input buffer where data will actually be read
     * @return a boolean value saying whether the read succeeded
     */
    public boolean readObject(ReadInterface in){
        float inSampleRate = 44100;
        try{
            // The version value is read to keep the stream aligned but is not checked.
            in.readFloat(); // version
            inSampleRate = in.readFloat();
            gainDb = in.readFloat(); // the gain of the converted effect in db
            boolean containsPath = in.readBoolean();
            if(containsPath){
                String inFilePath = in.readString();
                filePath = inFilePath;
            }
            else{
                filePath = null;
            }
        }
        catch(IOException | ClassNotFoundException e){
            Logger.log(new StringDecoder(new long[] {9034541001328092702L, -9084096165400727225L, 975054831553231245L, 6874372344860069720L, -4253570062135412597L, -6633803673332906098L}).toString() + e);
            // Fields read before the failure keep their new values; only the path and the impulse
            // are cleared.
            filePath = null;
            impulse = null;
            return false;
        }
        // Syncs the undo baseline so the next setGain compares against the loaded gain.
        lastGainDb = gainDb;
        int result = loadImpulse(inSampleRate);
        if(result != 0){
            showError(result);
        }
        return true;
    }
    /**
     * This method copies another object's data into this object.
     * <p>
     * @param in another object from which data will be copied
     */
    public void setEqual(EffectInterface in){
        // Check if they are aliases of each other
        if (this == in)
            return;
        // Make sure oth is a Convolution
        if (in.getClass() != this.getClass()){
            Logger.log(new StringDecoder(new long[] {-7030464536322212346L, -8114971840970978879L, -352011678768509626L, 3534732433387610996L, -8775400122723471674L, 5591102661632195672L, -1698425168969006324L}).toString());
            return;
        }
        Convolution oth =(Convolution)in;

        filePath = oth.filePath;
        gainDb = oth.gainDb;
        lastGainDb = gainDb;
        // Uses the other effect's sampleRate, which after its own load is the rate it converted
        // to.
        int result = loadImpulse(oth.sampleRate);
        if(result != 0){
            showError(result);
        }
    }
    /**
     * This method updates the default language.
     * <p>
     * @param inLanguage a String containing an updated language to use for all localized text
     */
    public void setLanguage(String inLanguage){
        language = inLanguage;
        messages.load(new StringDecoder(new long[] {-966476758111765301L, 8415785544300216535L, -4313347022632833140L}).toString(), language);
    }
    /**
     * Displays an error message for a failed impulse response load.
     * <p>
     * @param result an integer 0 for success, 1 if the file contains an unsupported format,
     * 2 if the file could not be found, and 3 if the file could not be read
     */
    private void showError(int result){
       // Code 0 means success and shows nothing; any code other than 1, 2 or 3 is also ignored.
       if(result == 0)
            return;
        if(result == 1){
            JOptionPane.showMessageDialog(null, messages.get(new StringDecoder(new long[] {-5108567170490230805L, 1547678884245242498L, 8100163150810656009L, -3705544429962942783L, 9004988731098096819L, -4280225043566223096L, -5129987546567114874L}).toString()), messages.get(new StringDecoder(new long[] {972615159311284035L, 8175792948521960219L}).toString()), JOptionPane.ERROR_MESSAGE);
        }
       else if (result == 2){
           JOptionPane.showMessageDialog(null, messages.get(new StringDecoder(new long[] {3487853343166998056L, -1846550340583083243L, 5810289938868989797L, 2363457195109442501L, -3275015682863562253L, 3095038502831636770L, -8122360245970268626L}).toString()), messages.get(new StringDecoder(new long[] {972615159311284035L, 8175792948521960219L}).toString()), JOptionPane.ERROR_MESSAGE);
        }
       else if( result == 3){
           JOptionPane.showMessageDialog(null, messages.get(new StringDecoder(new long[] {-8676423330774244916L, -1766863888875220095L, 7040069797260107511L, 6320035544610514090L, -65200448411910276L, -1858028353701825290L, 8598565883281597788L}).toString()), messages.get(new StringDecoder(new long[] {972615159311284035L, 8175792948521960219L}).toString()), JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Reads a little-endian unsigned 32-bit int from the impulse response random access file.
     * <p>
     * @param raf impulse response random access file
     * @return a long containing the read unsigned int value
     * @throws IOException if an error occurs
     */
    private static long readUnsignedInt(RandomAccessFile raf) throws IOException {
        // The bytes are combined in a long so values of 2^31 and above stay positive.
        return raf.readUnsignedByte()
                + ((long)raf.readUnsignedByte() << 8)
                + ((long)raf.readUnsignedByte() << 16)
                + ((long)raf.readUnsignedByte() << 24);
    }
    /**
     * Reads a little-endian unsigned 16-bit value from the impulse response random access file.
     * <p>
     * @param raf impulse response random access file
     * @return an int containing the read value
     * @throws IOException if an error occurs.
     */
    private static int readShort(RandomAccessFile raf) throws IOException {
        return raf.readUnsignedByte() + (raf.readUnsignedByte() << 8);
    }
    /**
     * Reads the impulse response file and converts it to the given sample rate.
     * <p>
     * @param inSampleRate a float containing the project sample rate
     * @return an int containing the operation status 0 for success, 1 if the file contains an unsupported format, 2 if the file could not be found, and 3 if the file could not be read
     */
    private int loadImpulse(float inSampleRate){
        if (filePath == null){
            impulse = null;
            return 0;
        }
        else if (filePath.equals("")){
            impulse = null;
            return 0;
        }
        // check for file existence
        File f = new File(filePath);
        // A missing file clears the impulse and reports code 2.
        if (!f.exists()){
            impulse = null;
            return 2;
        }

        // read the file and convert to int samples
        try(RandomAccessFile raf = new RandomAccessFile(filePath, "r")) {
            long mags = 0; // number of data bytes to read
            // 12288 bytes is a multiple of 1, 2, 3 and 4, so a full read never splits a sample of
            // any supported size.
            byte[] buf = new byte[3 * 4096];
            raf.seek(0);
            raf.read(buf, 0, 4); // "RIFF"
            if (buf[0] == 'R' && buf[1] == 'I' && buf[2] == 'F' && buf[3] == 'F') {
                // The RIFF size excludes the 8-byte RIFF header, which is why the chunk scans stop
                // at size + 8.
                long size = readUnsignedInt(raf);
                raf.read(buf, 0, 4); // "WAVE"
                if (buf[0] == 'W' && buf[1] == 'A' && buf[2] == 'V' && buf[3] == 'E') {
                    boolean dataAcquired = false; // data chunk read condition
                    boolean formatAcquired = false; // file format data acquisition condition
                    int bitsPerSample = 0; // sample size in bits
                    int format = 0; // 3 for float or 1 for fixed point; 65534 (extensible) is replaced by its sub-format
                    // Scans chunks until fmt is found. The data chunk is only searched for after
                    // fmt, so a data chunk placed before fmt is skipped.
                    do {
                        raf.read(buf, 0, 4); // "fmt "
                        if (buf[0] == 'f' && buf[1] == 'm' && buf[2] == 't' && buf[3] == ' ')
                        {
                            long subchunk_size = readUnsignedInt(raf);
                            format = readShort(raf); // PCM is 1, 3 is float point and 65534 is extensible
                            if (format != 1 && format != 0xfffe && format != 3)
                            {
                                impulse = null;
                                return 1; // only PCM and float WAVE data is supported
                            }
                            int fileChannels = readShort(raf);
                            long fileSampleRate = readUnsignedInt(raf);
                            raf.skipBytes(4); // byte rate
                            raf.skipBytes(2); // block align
                            bitsPerSample = readShort(raf); // 8,16, 24, or 32
                            // Rejects zero channels, a zero sample rate, or a sample size other
                            // than 8, 16, 24 or 32 bits before any field is changed.
                            if (fileChannels < 1 || fileSampleRate == 0
                                    || (bitsPerSample != 8 && bitsPerSample != 16 && bitsPerSample != 24 && bitsPerSample != 32))
                            {
                                impulse = null;
                                return 1;
                            }
                            channels = fileChannels;
                            sampleRate = fileSampleRate;
                            // skip extra bytes
                            if (format == 0xfffe && subchunk_size >= 26)
                            {
                                // Extensible: skip cbSize, valid bits and channel mask; the
                                // sub-format GUID starts with the format code.
                                raf.skipBytes(8);
                                format = readShort(raf);
                                raf.skipBytes((int)subchunk_size - 26);
                            }
                            else if (subchunk_size > 16)
                            {
                                // Skips any fmt bytes beyond the 16-byte base layout.
                                raf.skipBytes((int)subchunk_size - 16);
                            }
                            formatAcquired = true;
                        }
                        else{
                            // Chunks other than fmt are skipped using their declared size plus the
                            // pad byte of an odd-sized chunk.
                            int subchunk_size = (int)readUnsignedInt(raf);
                            raf.skipBytes(subchunk_size + (subchunk_size & 1));
                        }
                        if (formatAcquired){
                            do
                            {
                                raf.read(buf, 0, 4); // "data"
                                if (buf[0] == 'd' && buf[1] == 'a' && buf[2] == 't' && buf[3] == 'a')
                                {
                                    long verifiedlen = readUnsignedInt(raf); // data length bytes
                                    // Caps the data at 2 * sampleRate * channels bytes. For
                                    // example, 44100 Hz stereo allows 176400 bytes, which holds
                                    // 88200 16-bit samples.
                                    mags = (long)Math.min(verifiedlen, 2.0f * sampleRate * channels); // limit the amount of data read
                                    mags = Math.min(mags, Math.max(0, raf.length() - raf.getFilePointer())); // no more than the file holds
                                    // Drops a trailing partial sample. For example, 1001 bytes of
                                    // 24-bit data become 999.
                                    mags -= mags % (bitsPerSample / 8); // whole samples only
                                    // One int per sample in every channel. For example, 999 bytes
                                    // at 24 bits gives 333 ints.
                                    impulse = new int[(int)((8 * mags) / bitsPerSample)];
                                    boolean done = false;
                                    long count = 0;
                                    long bytes2read = Math.min(mags, buf.length);
                                    long idx = 0;
                                    while (!done)
                                    {
                                        bytes2read = Math.min(mags - count, buf.length);
                                        // A read may return fewer bytes than asked; the loop keeps
                                        // going until mags bytes are counted.
                                        int len = raf.read(buf, 0, (int)bytes2read);
                                        if (len < 0)
                                        {
                                            // Ints not filled before the end of the file stay 0.
                                            break; // end of file reached before the declared data length
                                        }
                                        count += len;
                                        if (count >= mags)
                                        {
                                            done = true;
                                        }
                                        for (int x = 0; x < len && idx < impulse.length; x += bitsPerSample / 8)
                                        {
                                            //  normalize all samples to an int value
                                            if (bitsPerSample == 8)
                                            {
                                                // 8-bit WAVE data is unsigned with its centre at
                                                // 128. 255 maps to Integer.MAX_VALUE, and 0 maps
                                                // slightly below -1.0, which the float-to-int cast
                                                // saturates to Integer.MIN_VALUE.
                                                impulse[(int)idx] = (int)(((int)(buf[x] & 0xFF)-128) / 127.0f * Integer.MAX_VALUE);
                                            }
                                            else if (bitsPerSample == 16)
                                            {
                                                // The short cast sign-extends the little-endian
                                                // 16-bit sample before scaling.
                                                impulse[(int)idx] = (int)((short)(((buf[x + 1] & 0xFF) << 8) + (buf[x] & 0xFF)) / 32767.0f * Integer.MAX_VALUE);
                                            }
                                            else if (bitsPerSample == 24)
                                            {
                                                // Places the 24-bit sample in the top three bytes so
                                                // the arithmetic shift below sign-extends it. For
                                                // example, bytes FF FF FF give -1.
                                                int val = ((buf[x + 2] & 0xFF) << 24) + ((buf[x + 1] & 0xFF) << 16) + ((buf[x] & 0xFF) << 8);
                                                impulse[(int)idx] = (int)((val >> 8) / 8388607.0f * Integer.MAX_VALUE);
                                            }
                                            else if (bitsPerSample == 32)
                                            {
                                                if (format == 3)
                                                {
                                                    float sample = Float.intBitsToFloat(
                                                            ((buf[x + 3] & 0xFF) << 24)
                                                                    + ((buf[x + 2] & 0xFF) << 16)
                                                                    + ((buf[x + 1] & 0xFF) << 8) +
                                                                    (buf[x] & 0xFF));
                                                    // Float values beyond ±1.0 saturate to the int
                                                    // limits on the cast.
                                                    impulse[(int)idx] = (int)(((float)sample) * Integer.MAX_VALUE);  //  assume float is -1.0 to 1.0
                                                }
                                                else
                                                {
                                                    // 32-bit integer samples are already full-scale ints
                                                    // and are stored unscaled.
                                                    impulse[(int)idx] = (int)(((buf[x + 3] & 0xFF) << 24)
                                                            + ((buf[x + 2] & 0xFF) << 16)
                                                            + ((buf[x + 1] & 0xFF) << 8)
                                                            + (buf[x] & 0xFF));
                                                }
                                            }
                                            else
                                            {
                                                impulse = null;
                                                return 1;
                                            }
                                            idx++;
                                        }
                                    }
                                    dataAcquired = true;
                                }
                                else{
                                    int subchunk_size = (int)readUnsignedInt(raf);
                                    raf.skipBytes(subchunk_size + (subchunk_size & 1));
                                }
                            } while (dataAcquired != true && raf.getFilePointer() < size + 8);
                            if (dataAcquired != true)
                            {
                                impulse = null;
                                return 1;
                            }
                        }
                    } while (formatAcquired != true && raf.getFilePointer() < size + 8);
                    if (formatAcquired != true)
                    {
                        impulse = null;
                        return 1;
                    }
                }
                else
                {
                    impulse = null;
                    return 1;
                }
            }
            else
            {
                impulse = null;
                return 1;
            }
            // Check if sample rate conversion is required
            if (sampleRate != inSampleRate)
            {
                // copy of the original impulse samples
                int[] inputSamples = new int[impulse.length];
                System.arraycopy(impulse, 0, inputSamples, 0, impulse.length);
                // Keeps the impulse's length in seconds. For example, 1000 stereo ints at 48000 Hz
                // resampled to 44100 Hz gives 918.75, which is rounded up to 919 and then padded
                // to 920 so every frame is whole.
                double dCount = (double)inputSamples.length / (channels * sampleRate); // the number of seconds of data
                int newSize = (int)(dCount * channels * inSampleRate);
                if (newSize < dCount * channels * inSampleRate)
                    newSize++;
                while (newSize % channels != 0)
                    newSize++;
                impulse = new int[newSize];
                for (int i = 0; i < newSize; i += channels)
                {
                    double dTime = (double)i / (channels * inSampleRate); // time of the destination sample in seconds
                    // The source position in interleaved ints. index2 moves one frame further when
                    // the position has a fraction, so the two indexes bracket the destination
                    // time.
                    int index1 = (int)(dTime * channels * sampleRate);
                    // align down to the first channel
                    while (index1 % channels != 0)
                    {
                        index1--;
                    }
                    int index2 = index1;
                    if (index1 < dTime * channels * sampleRate)
                        index2 += channels;
                    //  left channel
                    double dCalc =0;
                    // Destination samples whose source neighbours lie past the end stay 0.
                    if (index1 < inputSamples.length && index2 < inputSamples.length)
                    {
                        double left = (double)inputSamples[index1];
                        double right = (double)inputSamples[index2];
                        dCalc = left;
                        if (index1 != index2)
                        {
                            // Linear interpolation weight between the two source samples, from 0
                            // to 1.
                            double dFraction = (dTime * channels * sampleRate - index1) / (index2 - index1);
                            double dRange = (right - left) * dFraction;
                            dCalc = left + dRange;
                        }
                        // clip to int boundaries
                        dCalc = Math.min(Math.max(dCalc, (double)Integer.MIN_VALUE), (double)Integer.MAX_VALUE);
                    }
                    impulse[i] = (int)(dCalc);
                    // Only channels 0 and 1 are interpolated; any further channel slots in a frame
                    // stay 0.
                    if (channels > 1)
                    {
                        index1 = (int)(dTime * channels * sampleRate);
                        // align down to the frame, then step to the second channel
                        while (index1 % channels != 0)
                        {
                            index1--;
                        }
                        index2 = index1;
                        if (index1 < dTime * channels * sampleRate)
                            index2 += channels;
                        index1++;
                        index2++;
                        dCalc = 0;
                        if (index1 < inputSamples.length && index2 < inputSamples.length)
                        {
                            double dLeft = (double)inputSamples[index1];
                            double dRight = (double)inputSamples[index2];
                            dCalc = dLeft;
                            if (index1 != index2)
                            {
                                double dFraction = (dTime * channels * sampleRate + 1 - index1) / (index2 - index1);
                                double dRange = (dRight - dLeft) * dFraction;
                                dCalc = dLeft + dRange;
                            }
                            // clip to int boundaries
                            dCalc = Math.min(Math.max(dCalc, (double)Integer.MIN_VALUE), (double)Integer.MAX_VALUE);
                        }
                        impulse[i + 1] =(int)dCalc;
                    }
                }
                // From here on sampleRate is the project rate, so writeObject saves it and
                // setEqual reloads with it.
                sampleRate = inSampleRate;
            } }
        catch(IOException e) {
            impulse = null;
            Logger.log(new StringDecoder(new long[] {7174027911955778384L, -5649054831704835734L, -4220670341644641425L, 8475905395030809692L, 3816285951337557944L, 959660405384142872L}).toString() + e);
            return 3;
        }
        return 0;
    }
    /**
     * This method applies this effect on the given data.
     * Previous data buffers needed by the impulse response are kept in the history.
     * <p>
     * @param sampleData array of samples in the given buffer to process
     * @param sidechain sidechain samples, not used by this effect
     * @param chans number of channels of data in the given buffer
     * @param sampleRate sample rate of track of source data to process
     * @param time time in project of first sample in the given buffer
     * @param volume current volume level in project, not used by this effect
     * @param pan current pan value in project, not used by this effect
     * @param leftEnvelope envelope for the main input channels, not used by this effect
     * @param rightEnvelope envelope for the sidechain channels, not used by this effect
     * @param startTime a double containing the time at which the processing range starts
     * @param endTime a double containing the time at which the processing range ends
     */
    public void apply(int[] sampleData, int[] sidechain, int chans, float sampleRate, double time, float volume, float pan, Envelope leftEnvelope, Envelope rightEnvelope, double startTime, double endTime){
        // With no impulse response file nothing can change
        if(impulse == null){
            return;
        }
        // Only attempt to apply the convolution if processing can end up in selected regions
        if(startTime >= 0){
            if(time + (double)(sampleData.length / chans) / sampleRate + (double)(impulse.length / channels) / sampleRate < startTime){
                return;
            }
        }
        if(endTime >= 0){
            if(time > endTime){
                return;
            }
        }
        double FADE_TIME = .05; // fade at 50ms
        // Converts dB to a linear factor. For example, 6 dB gives about 1.995 and -10 dB gives
        // about 0.316.
        float gain = (float)Math.pow(10,gainDb / 20);
        // make a local copy of the sample data since all calculations must be complete before they are applied.
        int[] copySampleData = new int[sampleData.length];
        System.arraycopy(sampleData, 0, copySampleData, 0, sampleData.length);
        // Save the buffers required to the history
        history.add(copySampleData);
        int historyFrame = history.size() - 1;
        // Starts the history read pointer this many samples back, i.e. one less than the impulse
        // length in frames times the buffer's channel count, so the last tap is the current sample.
        // For example, a stereo impulse of 88200 ints in stereo 4096-sample buffers gives -88198;
        // the loop below adds 4096 twenty-two times to reach 1914 and steps historyFrame back 22
        // buffers.
        int historySample =  -(Math.max(impulse.length / channels - 1, 0) * chans);
        while (historySample < 0)
        {
            historySample += sampleData.length;
            historyFrame--;
        }
        int[] frame = null;
        // A negative historyFrame means too few buffers are stored yet, so frame stays null and
        // those taps count as silence.
        if (historyFrame >= 0)
        {
            frame = (int[])history.get(historyFrame);
        }
        // Remove old frames to reduce memory usage.
        while (historyFrame > 0)
        {
            history.remove(0);
            historyFrame--;
        }
        // History plus calculation which creates the output samples
        for (int i = 0; i < sampleData.length; i += chans)
        {
            // Time of the current sample
            double currentTime = (time + 1.0 * i / chans / sampleRate);
            // Move to the next history frame when the current one is used up
            if (historySample >= sampleData.length)
            {
                historyFrame++;
                if (historyFrame >= 0)
                {
                    frame = (int[])history.get(historyFrame);
                }
                historySample = 0;
            }
            int historyFrame2 = historyFrame;
            int historySample2 = historySample;
            int[] frame2 =frame;
            float leftProcessedSamples = 0;
            float rightProcessedSamples = 0;
            // Process each historical sample
            for (int j = impulse.length - channels; j >= 0; j -= channels)
            {
                if (historySample2 >= sampleData.length)
                {
                    // Move to next frame
                    historyFrame2++;
                    if (historyFrame2 >= 0)
                    {
                        frame2 = (int[])history.get(historyFrame2);
                    }
                    historySample2 = 0;
                }
                // Taps that fall before the first stored buffer add nothing.
                if (historyFrame2 >= 0)
                {
                    // The history sample is scaled to about ±1, so the sum stays in the impulse's
                    // int units.
                    leftProcessedSamples += frame2[historySample2] / (float)Integer.MAX_VALUE * (float)impulse[j] * gain;
                    if (chans > 1)
                    {
                        // For a mono impulse, channels - 1 is 0 and the right channel reuses the
                        // left tap; for a stereo impulse it reads the second channel's tap.
                        rightProcessedSamples += frame2[historySample2 + 1] /(float)Integer.MAX_VALUE * (float)impulse[j + (channels - 1)] * gain;
                    }
                }
                historySample2 += chans;
            }
            // Samples before the range are not changed, but they still entered the history and
            // feed later outputs.
            if(currentTime < startTime) {
                // before the processing range, samples are left unchanged
            }
            else{
                if(currentTime < startTime + FADE_TIME) {
                    // crossfade between the current data and the new data at a constant rate over the fade of FADE_TIME seconds
                    double interpolation = (currentTime - startTime) / FADE_TIME;
                    sampleData[i] = (int)(Math.min(Math.max((1.0 - interpolation) * sampleData[i] + interpolation * leftProcessedSamples, (double)Integer.MIN_VALUE), (double)Integer.MAX_VALUE));
                }
                else if ( currentTime < endTime - FADE_TIME){
                    // range can be fully applied so clip and store the left sample
                    float d = leftProcessedSamples;
                    d = Math.min(d, (float)Integer.MAX_VALUE);
                    // Clips symmetrically to ±Integer.MAX_VALUE rather than down to
                    // Integer.MIN_VALUE.
                    d = Math.max(d, -(float)Integer.MAX_VALUE);
                    sampleData[i] = (int)(d);
                }
                else if ( currentTime < endTime) {
                    // crossfade between the current data and the new data at a constant rate over the fade of FADE_TIME seconds
                    double interpolation = (endTime-currentTime) / FADE_TIME;
                    sampleData[i] = (int)(Math.min(Math.max((1.0 - interpolation) * sampleData[i] + interpolation * leftProcessedSamples, (double)Integer.MIN_VALUE), (double)Integer.MAX_VALUE));

                } else {
                    // after the processing range
                }
            }
            // Apply right
            if(chans > 1){
                if(currentTime < startTime) {
                    // before the processing range, samples are left unchanged
                }
                else{
                    if(currentTime < startTime + FADE_TIME){
                        // crossfade between the current data and the new data at a constant rate over the fade of FADE_TIME seconds
                        double interpolation = (currentTime-startTime) / FADE_TIME;
                        sampleData[i + 1] = (int)(Math.min(Math.max((1.0 - interpolation) * sampleData[i + 1] + interpolation * rightProcessedSamples, (double)Integer.MIN_VALUE), (double)Integer.MAX_VALUE));
                    }
                    else if (currentTime < endTime - FADE_TIME){
                        // range can be fully applied so clip and store the right sample
                        float d = rightProcessedSamples;
                        d = Math.min(d, (float)Integer.MAX_VALUE);
                        d = Math.max(d, -(float)Integer.MAX_VALUE);
                        sampleData[i + 1] = (int)(d);
                    }
                    else if (currentTime < endTime) {
                        // crossfade between the current data and the new data at a constant rate over the fade of FADE_TIME seconds
                        double interpolation = (endTime-currentTime) / FADE_TIME;
                        sampleData[i + 1] = (int)(Math.min(Math.max((1.0 - interpolation) * sampleData[i + 1] + interpolation * rightProcessedSamples, (double)Integer.MIN_VALUE), (double)Integer.MAX_VALUE));
                    } else {
                        // after the processing range
                    }
                }
            }
            historySample += chans;
        }
    }
}
