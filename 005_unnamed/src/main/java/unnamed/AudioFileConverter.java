/*
 * Converts an audio file into a new file, and keeps four text tags plus a bit depth that can be
 * saved and restored in a fixed order. The static convertFile takes the input path's extension and
 * requires it to match a file type that Java Sound reports. It then checks that the input exists
 * and picks one of two paths. One extension goes through AudioStream, with a header write before
 * and after the copied samples; the others are decoded to PCM and written as WAVE. Failures it
 * detects print a StringDecoder message and return false instead of throwing.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The AudioFileConverter class converts audio files to another format and
 * holds basic track information that can be written and read back.
 */
public class AudioFileConverter {
    /**
     * The tag fields start empty and bitDepth at zero, so writeTo on a fresh object writes four
     * empty strings and 0.
     */
    private String title = "";
    private String artist = "";
    private String album = "";
    private String genre = "";
		/**
		 * setBitDepth keeps this at zero or above.
		 */
		private int bitDepth = 0;

    /**
     * convertFile() saves the referenced audio file in a new format.
     * @param mInFile is the file that holds the path to the original audio file
     * @param mOutFile is a file that holds the path to the new audio file
     * @param mNewFormat is a javax.sound.sampled.AudioFormat object with the format to convert to
     * @return boolean true is the conversion was successful, and false if not.
     */
    public static boolean convertFile( File mInFile, File mOutFile, AudioFormat mNewFormat ){
    	int mHolder;
	String mFileParts = "";

	// The dot must come after the first character and before the last, so "a.WAV" yields "wav"
	// while ".wav" and "song." are rejected; lowercasing is done before the comparison with each
	// type's extension.
	if(( mHolder = mInFile.getPath().lastIndexOf('.')) > 0 && mHolder < (mInFile.getPath().length() - 1)){ //this is the test for a valid path
	    mFileParts = mInFile.getPath().substring( mHolder + 1 ).toLowerCase();
	}
	else{
	    System.out.println( new StringDecoder( new long[]{ -1179320600629415709L, -3217326340497997649L, 2577081765380035406L, 6999826160633729314L, 6062824207103546694L, -3500330491992618563L, -4269861500031302375L, -2595887654855326120L, -9032381886665064002L } ).toString() );
	    return false;
	}
	
	AudioFileFormat.Type type = null;
	// Java Sound lists only the file types it can write, so an input extension outside that list
	// ends the call here.
	AudioFileFormat.Type[] mLists = AudioSystem.getAudioFileTypes();
	
	for( int loop = 0; loop < mLists.length; loop++ ){
	    if( mFileParts.equals( mLists[loop].getExtension() )){
		type = mLists[loop];
		break;
	    }
	}
	if( type == null ){
	    System.out.println( new StringDecoder( new long[]{ -1179320600629415709L, -3217326340497997649L, 2577081765380035406L, 6999826160633729314L, 6062824207103546694L, -3500330491992618563L, -4269861500031302375L, -2595887654855326120L, -9032381886665064002L } ).toString() );
	    return false;
	}
	// Existence is checked only after the extension checks, so a missing file with an unknown
	// extension gets the extension message instead of this one.
	if( !mInFile.exists()  ){
    	    System.out.println( new StringDecoder( new long[]{ 6274362814315442898L, 1080044608555069532L, -4754677432156486042L, 610039734229925421L, 7227338321381360542L, 1225997849908426313L, 8246421917230928021L, 6690490401738846688L, -1396840482147542548L } ).toString() );
	    return false;
	}
	// Only an input whose type extension equals this decoded string takes the AudioStream path;
	// every other listed type falls through to the WAVE path below.
	if( type.getExtension().equals( new StringDecoder( new long[]{ 450520634955507713L, -2694002986773228572L } ).toString() )){
    	    try( final AudioInputStream mInStream = AudioSystem.getAudioInputStream( mInFile );
		 final AudioInputStream mConvert = AudioSystem.getAudioInputStream( mNewFormat, mInStream ) ){
		try( final AudioStream mOutStream = new AudioStream( mOutFile.getPath(), new StringDecoder( new long[]{ -7000325207693117800L, -96312896624787916L } ).toString(), true ) ){
		    if( mConvert == null ) {
			System.out.println( new StringDecoder( new long[]{ -1179320600629415709L, -3217326340497997649L, 2577081765380035406L, 6999826160633729314L, 6062824207103546694L, -3500330491992618563L, -4269861500031302375L, -2595887654855326120L, -9032381886665064002L } ).toString() );
			return false;
		    }
		    // The format is set before the first header write, so that header is built after
		    // mNewFormat is in place.
		    mOutStream.setFormat( mNewFormat );
		    // writeHeader runs once before any samples and again after the copy loop; either
		    // failure returns false.
		    if( !mOutStream.writeHeader() ){
			System.out.println( new StringDecoder( new long[]{ -2180538775504099969L, 2788241609324353592L, -8465430969586267184L, 7399327975126668987L, 2858498026188178531L, -509164228218867115L, -3988893369331355347L, 8460531671260633513L, -5979690306828188590L } ).toString() );
			return false;
		    }
		
		    long mReadStuff = 1;
		    byte [] buffer = new byte[1024];

		    // copy the converted samples into the output stream
		    do{
			// AudioInputStream.read returns whole frames or -1 at the end; with 4-byte frames and
			// 2500 bytes left, the reads return 1024, 1024 and 452, then -1 ends the loop. A read
			// of 0 would also end it.
			if(( mReadStuff = mConvert.read( buffer )) > 0 ){
			    mOutStream.writeSamples( buffer, (int)mReadStuff );
			}
		    }while( mReadStuff > 0 );

		    // A failed final header write returns false even though the samples are already in the
		    // output file.
		    if( !mOutStream.writeHeader() ){
			System.out.println( new StringDecoder( new long[]{ -2180538775504099969L, 2788241609324353592L, -8465430969586267184L, 7399327975126668987L, 2858498026188178531L, -509164228218867115L, -3988893369331355347L, 8460531671260633513L, -5979690306828188590L } ).toString() );
			return false;
		    }
		}
	    }
	    catch( UnsupportedAudioFileException | IOException | IllegalArgumentException ex ){
		// The decoded prefix is followed by the exception's toString.
		System.out.println( new StringDecoder( new long[]{ -5752421089988665468L, -9126610148142392028L, 2228439286972402506L, -6836715434763652613L, -3616065204612057657L, -5156173899233079628L, 6741377516401404653L } ).toString() + ex );
		return false;
	    }

	    return true;
	}
	
	try{
	    // The encoding is read from the file header before any stream is opened. A-law, µ-law
	    // and PCM inputs are converted here; 8-bit PCM becomes unsigned, as WAVE stores it.
	    AudioFormat mInputFormat = AudioSystem.getAudioFileFormat( mInFile ).getFormat();
	    // A-law and µ-law are grouped so that their 8-bit samples still go to signed PCM rather
	    // than unsigned.
	    boolean mLaw = mInputFormat.getEncoding() == AudioFormat.Encoding.ALAW || mInputFormat.getEncoding() == AudioFormat.Encoding.ULAW;
	    if( mLaw || mInputFormat.getEncoding() == AudioFormat.Encoding.PCM_SIGNED || mInputFormat.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED ){
		AudioFormat.Encoding mTarget = AudioFormat.Encoding.PCM_SIGNED;
		if( !mLaw && mInputFormat.getSampleSizeInBits() == 8 ){
		    mTarget = AudioFormat.Encoding.PCM_UNSIGNED;
		}
		
		try( final AudioInputStream mInStream = AudioSystem.getAudioInputStream( mInFile );
		     final AudioInputStream mConvert = AudioSystem.getAudioInputStream( mTarget, mInStream ) ){
		    // The output is always WAVE, whatever mOutFile's name; for example, "out.aiff"
		    // receives WAVE data.
		    AudioSystem.write( mConvert, AudioFileFormat.Type.WAVE, mOutFile );
		}
	    }
	    else{
		// Any other encoding, such as PCM_FLOAT, prints a message and returns false without
		// creating output.
		System.out.println( new StringDecoder( new long[]{ -1072535125809088122L, 3784356393141830588L, -3446635621113804568L, -4557538575213315394L, -1071376293164674140L, 2944878653369328840L, 1797581402228264584L, 8111327104861179592L, 5147695355668210670L } ).toString() );
		return false;
	    }
	    
	    return true;
	}
	catch( UnsupportedAudioFileException | IOException ex ){
	    System.out.println( new StringDecoder( new long[]{ -5752421089988665468L, -9126610148142392028L, 2228439286972402506L, -6836715434763652613L, -3616065204612057657L, -5156173899233079628L, 6741377516401404653L } ).toString() + ex );
	    return false;
	}
    }

    public String getTitle(){
	return title;
    }

    public void setTitle( String mTitle ){
	this.title = mTitle;
    }

    public String getArtist(){
	return artist;
    }

    public void setArtist( String mArtist ){
	this.artist = mArtist;
    }

    public String getAlbum(){
	return album;
    }

    public void setAlbum( String mAlbum ){
	this.album = mAlbum;
    }

    public String getGenre(){
	return genre;
    }

    public void setGenre( String mGenre ){
	this.genre = mGenre;
    }

    public int getBitDepth(){
	return bitDepth;
    }

    /**
     * A negative depth prints a message and leaves the old value; zero is accepted.
     */
    public void setBitDepth( int depth ){
	if( depth < 0 ){
	    System.out.println( new StringDecoder( new long[]{ -4050448248127793688L, 600681190434819670L, 2768844451901769996L, -615867496970867412L, 1563303624404859695L, -8685139837715202690L, 7741009847020726659L, 3218627833246986667L, -8471585469068814716L } ).toString() );
	    return;
	}

	this.bitDepth = depth;
    }
    
    /**
     * Writes the four strings and then bitDepth; readFrom reads them back in the same order, so
     * changing one method requires changing the other. On IOException it returns false, possibly
     * after some fields were already written.
     */
    public boolean writeTo( WriteInterface mOut ){
	try{
	    mOut.writeString( title );
	    mOut.writeString( artist );
	    mOut.writeString( album );
	    mOut.writeString( genre );
	    mOut.writeInt( bitDepth );
	    return true;
	}
	catch( IOException ex ){
	    System.out.println( new StringDecoder( new long[]{ -4340432600168775620L, -6075835161333905150L, -7538364829580899785L, -1838436202469716071L, 5380553118145510804L, 8605431667128339939L, 4132655747705404834L } ).toString() + ex );
	    return false;
	}
    }

    /**
     * Fields are assigned as they are read, so a failure part way leaves earlier fields replaced
     * and later ones unchanged; for example, a failing readInt keeps the old bitDepth but the new
     * tags. ClassNotFoundException also yields false.
     */
    public boolean readFrom( ReadInterface mIn ){
	try{
	    title = mIn.readString();
	    artist = mIn.readString();
	    album = mIn.readString();
	    genre = mIn.readString();
	    bitDepth = mIn.readInt();
	    return true;
	}
	catch( IOException | ClassNotFoundException ex ){
	    System.out.println( new StringDecoder( new long[]{ -8048778864679042218L, 7904465658321149638L, 8269990004869268636L, -2341745926574789523L, -2034577677802894841L, -439938463834211232L, 1886957401423308216L } ).toString() + ex );
	    return false;
	}
    }
}
