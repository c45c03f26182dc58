/*
 * Turns a saved project file into rendered audio for a Swing waveform track, and draws a two-ring
 * marker whose colour follows the track's playback flags. refreshOutput is the central path. It
 * either reuses the output file cached for an unmodified project, or it parses the project stream,
 * rebuilds a TrackPlayer with its clips, renders it, and converts the result when the panel's
 * format is not 44100 Hz / 16 bit. It then hands the file to the superclass exportFile and closes
 * the handles it replaced. exportFile, matchesName and readFrom (once it has found the file) all
 * reach refreshOutput, while writeTo and readFrom must keep the same field order. Shared static
 * state lives in the MidiProject cache and in DoubleProbe.checkValue, which gates optional fields
 * in both read paths.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ClipTrack extends TrackWaveformPanel {
	/**
	 * Project file this panel renders from; copyFile, readFrom and matchesName can replace it.
	 */
	public File file;
	/**
	 * Audio file last installed by refreshOutput, either reused from the project cache or freshly
	 * rendered and possibly converted.
	 */
	public File outputFile;
	
	/**
	 * Target format for the rendered output; readFrom overwrites both from its values array before
	 * any refresh.
	 */
	private float sampleRate;
	private int bitDepth;
	/**
	 * Set only while refreshOutput reads a stream whose checkValue is at least 4.0; otherwise it
	 * keeps its previous text, starting as "".
	 */
	public String label2;
	/**
	 * Handed to each TrackPlayer that refreshOutput builds.
	 */
	private InfoPanel owner;
	
	public ClipTrack(byte id, InfoPanel td, float sampRate, int depth) {
		// The superclass always receives 0, whatever id is passed.
		super((byte)0);
		owner = td;
		
		sampleRate = sampRate;
		bitDepth = depth;
		label2 = "";
		
	}
	
	@Override
	public final File getFile() {
		return file;
	}
	
	@Override
	public final void setFile(File f) {
		file = f;
	}
	
	@Override
	public final void setTitle(String str) {
		label.setText(str);
		
		// A file found in the project cache shows the cached target file's name, with "*" appended
		// when the project is not up to date, instead of str.
		if(MidiProject.containsFile(file) == true) {
			int index = MidiProject.indexOfFile(file);
			
			// Guards the getProject lookup against a negative index even though containsFile was
			// true.
			if(index < 0) {
				return;
			}
			
			if(MidiProject.getProject(index).isUpToDate()) {
				label.setText(MidiProject.getProject(index).getTargetFile().getName());
			} else {
				label.setText(MidiProject.getProject(index).getTargetFile().getName() + "*");
			}
		}
	}
	
	@Override
	public final boolean exportFile(File f, Object[] values) {
		// Both arguments are ignored; the output is rebuilt from the current file field.
		return refreshOutput();
	}
	
	@Override
	public final boolean copyFile(File previous, File n) {
		// Returns true either way, so a caller cannot tell from the result whether this panel was
		// retargeted to n.
		if(file.getPath().equals(previous.getPath()) == true) {
			file = n;
			setTitle(file.getName());
			return true;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns true only when a new stream has been installed and the previous handles closed. It
	 * returns false when the cached output is already shown or when any read, render, conversion
	 * or export step fails.
	 */
	public final boolean refreshOutput() {
		// super.exportFile replaces track and fineReader, so the old handles are kept here to be
		// restored on failure or closed once the new stream is in place.
		AudioStream temp = track;
		WaveformRenderer temp2 = fineReader;
		WaveformRenderer temp3 = coarseReader;
		
		int index;
		
		//an unmodified project reuses its already rendered output file
		if(MidiProject.containsFile(file) == true) {
			index = MidiProject.indexOfFile(file);
			
			// The cached output is reused only when the project is unmodified, not read-only, and
			// file is not itself that output file.
			if(!MidiProject.getProject(index).isModified() && 
			   !MidiProject.getProject(index).isReadOnly() && !file.equals(MidiProject.getProject(index).getOutputFile()) &&
			   MidiProject.indexOfFile(file) >= 0) {
				index = MidiProject.indexOfFile(file);
				
				outputFile = MidiProject.getProject(index).getOutputFile();
				
				if(temp != null) {
					// The track already reads the cached output, so there is nothing to change.
					if(temp.getPath().equals(outputFile.getPath()) == true) {
						return false;
					} else {
						// Passes -1.0f and -1 in the slots that the render path below fills with
						// sample rate and sample size.
						if(super.exportFile(outputFile, new Object[]{(float)-1.0, -1}) == false) {
							System.out.println(new StringDecoder(new long[]{6354266775519173859L,5800254388627032448L,-5828025469999837929L,4191219440789745625L,7512213559377891316L,-3640189467336663444L,7681823859305209575L}).toString());
							// A half-opened new stream is closed and the previous handles are put back.
							try {
								if(track != temp) track.close();
								if(fineReader != temp2 && fineReader != null) fineReader.close();
							} catch(IOException e) {
								System.out.println(new StringDecoder(new long[]{4736165393931950131L,-71195843246340585L,-469858129281969146L,-3659305534462284448L,-4662219809754366697L,7599772861222668954L,4161405710590216164L}).toString() + e);
							}
							track = temp;
							fineReader = temp2;
							return false;
						}
						
						// Playback state moves to the new stream before the old handles are
						// closed.
						track.copyStateFrom(temp);
						
						try {
							temp.close();
							if(temp2 != null) {
								temp2.close();
							}
							if(temp3 != null) {
								temp3.close();
							}
						} catch(IOException e) {
							System.out.println(new StringDecoder(new long[]{4736165393931950131L,-71195843246340585L,-469858129281969146L,-3659305534462284448L,-4662219809754366697L,7599772861222668954L,4161405710590216164L}).toString() + e);
						}
						
						return true;
					}
				} else {
					// With no previous stream there are no handles to restore or close.
					if(super.exportFile(outputFile, new Object[]{(float)-1.0, -1}) == false) {
						System.out.println(new StringDecoder(new long[]{6354266775519173859L,5800254388627032448L,-5828025469999837929L,4191219440789745625L,7512213559377891316L,-3640189467336663444L,7681823859305209575L}).toString());
						return false;
					}
					
					return true;
				}
			}
			
			// Reached when the cached output cannot be reused; both flags are cleared before the
			// project is re-rendered from its stream.
			MidiProject.getProject(index).setModified(false);
			MidiProject.getProject(index).setReadOnly(false);
		}
		
		// DoubleProbe.checkValue is shared state that readCheck overwrites, so the caller's
		// value is kept here and put back on every exit after the check.
		double temp4 = DoubleProbe.checkValue;
		
		try(FileInputStream fs = new FileInputStream(file)) {
			try(StringObjectInputStream ds = new StringObjectInputStream(fs)) {
				// readCheck validates the stream header and sets DoubleProbe.checkValue, which the
				// later reads use to decide which optional fields exist.
				if(DoubleProbe.readCheck(ds) == false) {
					System.out.println(new StringDecoder(new long[]{6020233101505370098L,-2360421352101514653L,1362781200255545780L,-2570773343107025252L,3661495705178499610L,-8747240302371038364L,8582472020022225141L,8689703740183096520L}).toString());
					
					DoubleProbe.checkValue = temp4;
					return false;
				}
			
				if(DoubleProbe.checkValue >= 4.0) {
					label2 = ds.readString();
				}
				
				TrackPlayer p;
				
				p = new TrackPlayer(Layout.loopTrackCount, owner);
			
				//initialize project object
				p.allocateBuffers(SessionSettings.outputBufferCount, SessionSettings.outputBufferBytes, SessionSettings.eventWindowCount, SessionSettings.eventWindowSeconds, SessionSettings.inputBufferBytes);
			
				// Mode 2 is set before readFrom so the player parses the stream in that mode.
				p.setMode((byte)2);
				
				if(p.readFrom(ds) == false) {
					System.out.println(new StringDecoder(new long[]{2983650591318360242L,-4478036363964933432L,5682767260231760598L,-1381170583991005464L,289567266048907759L,1962375020223609030L,-7580060196820139925L}).toString());
					DoubleProbe.checkValue = temp4;
					return false;
				}
			
				// These values are read and discarded only to advance the stream. Their count and
				// order must match what the writer produced, or every later read is misaligned.
				ds.readInt();
				ds.readInt();
				ds.readInt();
				ds.readInt();
		
				for(int i = 0; i < Layout.loopTrackCount; i++) {										
					ds.readString();
					
					ds.readFloat();
					ds.readFloat();
					ds.readFloat();
					ds.readFloat();
					
					ds.readBoolean();
					ds.readBoolean();
					ds.readBoolean();
				}
				
				for(int i = 0; i < Layout.loopTrackCount; i++) {
					// A negative level count means a corrupt stream and aborts the refresh.
					int levelCount = ds.readInt();
					
					if(levelCount < 0) {
						System.out.println(new StringDecoder(new long[]{2983650591318360242L,-4478036363964933432L,5682767260231760598L,-1381170583991005464L,289567266048907759L,1962375020223609030L,-7580060196820139925L}).toString());
						DoubleProbe.checkValue = temp4;
						return false;
					}
					
					for(int j = 0; j < levelCount; j++) {
						ds.readFloat();
					}
					
					TimingSettings trackInfo = new TimingSettings();
					
					if(trackInfo.readFrom(ds) == false) {
						System.out.println(new StringDecoder(new long[]{2983650591318360242L,-4478036363964933432L,5682767260231760598L,-1381170583991005464L,289567266048907759L,1962375020223609030L,-7580060196820139925L}).toString());
						DoubleProbe.checkValue = temp4;
						return false;
					}
					
					ds.readString();
					
					// An optional path is read only to consume it.
					if(ds.readBoolean() == true) {
						MidiProject.readPath(ds);
					}
					
					int clipCount = ds.readInt();
					
					for(int j = 0; j < clipCount; j++) {
						double startTime = ds.readDouble();
						
						// Streams with checkValue below 3.0 carry no second double per clip.
						if(DoubleProbe.checkValue >= 3.0) {
							ds.readDouble();
						}
						
						ds.readBoolean();
						ds.readBoolean();
						ds.readBoolean();
						ds.readBoolean();
						
						AudioStream clip = null;
						
						if(ds.readBoolean() == true) {
							String clipPath = MidiProject.readPath(ds);
							
							// A clip whose file no longer exists is skipped without failing the
							// refresh; a clip that exists but fails to open aborts it.
							if(new File(clipPath).exists() == false) {
								clipPath = null;
							}
							
							if(clipPath != null) {
								clip = new AudioStream(clipPath, new StringDecoder(new long[]{6049083257284686828L,3267101752932351751L}).toString(), false);
								
								if(clip.failed) {
									System.out.println(new StringDecoder(new long[]{-6302729809893326621L,-4785018848489265720L,-1920737853877471231L,3952057736481724646L,-6930235233445669107L,1672633276692264465L,-6208249301812962084L,-428883035508235777L}).toString());
									clip.close();
									DoubleProbe.checkValue = temp4;
									return false;
								}
							}
							
							//clips not in 44.1 kHz / 16 bit are copied into a new file first
							if(clip != null && (clip.getFormat().getSampleRate() != 44100 || clip.getFormat().getSampleSizeInBits() != 16)) {
								String uniquePath = MidiProject.buildUniqueName(clip.getPath(), true);
								
								AudioStream converted = new AudioStream(uniquePath, new StringDecoder(new long[]{-7000325207693117800L,-96312896624787916L}).toString(), true);
								converted.copyRange(clip, 0.0, clip.duration);
								converted.close();
								clip.close();
								
								clip = new AudioStream(uniquePath, new StringDecoder(new long[]{-5831860527048665925L,-4796426064932994999L}).toString(), false);
							}
						}
						
						if(clip != null) {
							clip.parseHeader();
							clip.setStartTime(startTime);
						}
						
						if(clip != null) {
							p.getTrack(i).addPlayer(clip);
						}
					}
					
					ds.readBoolean();
				}
				
				// Board and timing data are read after the tracks to keep stream order; only ci is
				// used afterwards, for the render tempo.
				PieceBoard pb = new PieceBoard((byte)0, null);
				
				if(pb.readFrom(ds) == false) {
					System.out.println(new StringDecoder(new long[]{2983650591318360242L,-4478036363964933432L,5682767260231760598L,-1381170583991005464L,289567266048907759L,1962375020223609030L,-7580060196820139925L}).toString());
					DoubleProbe.checkValue = temp4;
					return false;
				}
				
				TimingSettings ci = new TimingSettings();
				
				if(ci.readFrom(ds) == false) {
					System.out.println(new StringDecoder(new long[]{2983650591318360242L,-4478036363964933432L,5682767260231760598L,-1381170583991005464L,289567266048907759L,1962375020223609030L,-7580060196820139925L}).toString());
					DoubleProbe.checkValue = temp4;
					return false;
				}
				
				// No stream reads follow, so the caller's checkValue is restored here. The
				// conversion failure below therefore returns without restoring it again.
				DoubleProbe.checkValue = temp4;
				
				// The output goes next to the project file, unless the converter has a folder set,
				// in which case it goes into that folder's parent.
				String str = file.getParent();
				File newFile = MidiProject.converter.getFolder();
				
				if(newFile != null) {
					str = newFile.getParent();
				}
				
				if(str.endsWith(System.getProperty(new StringDecoder(new long[]{6334994769441132904L,-7600397595292659966L,-7680441304015281026L}).toString())) == false) {
					str = str + File.separator;
				}
				
				str = str + file.getName();
				
				// A matching four-character ending is stripped, then a matching eight-character
				// ending, before the render suffix is added.
				if(str.endsWith(new StringDecoder(new long[]{6854765881984531840L,7171885274710541603L}).toString()) == true) {
					str = str.substring(0, str.length() - 4);
				}
				
				if(str.endsWith(new StringDecoder(new long[]{-105563251645389346L,7006194758440967797L}).toString()) == true) {
					str = str.substring(0, str.length() - 8);
				}
				
				// The fifth argument scales the timing interval by one million; for example,
				// interval 500000 with multiplier 2.0 gives 2.0 * 0.5 = 1.0.
				p.render(str + new StringDecoder(new long[]{-3068591125448741382L,-2048307948067621167L}).toString(), true, true, true, ci.getEffectiveMultiplier() * (ci.getScaledInterval() / 1000000.0), true, null, false);
				
				// Two channels are assumed. frameSize is 2 × bytes per sample: 4 for 16 bit, 6 for
				// 24 bit and 8 for 32-bit float. 8 bit uses unsigned PCM and keeps 2, as do any
				// other depths, which stay signed.
				AudioFormat.Encoding encoding = AudioFormat.Encoding.PCM_SIGNED;
				int frameSize = 2;
				
				if(bitDepth == 8) {
					encoding = AudioFormat.Encoding.PCM_UNSIGNED;
				} else if(bitDepth == 16) {
					frameSize = 2 * (bitDepth / 8);
				} else if(bitDepth == 24) {
					frameSize = 2 * (bitDepth / 8);
				} else if(bitDepth == 32) {
					encoding = AudioFormat.Encoding.PCM_FLOAT;
					frameSize = 2 * (bitDepth / 8);
				}
				
				// Frame rate equals sample rate and samples are little-endian.
				AudioFormat format = new AudioFormat(encoding, sampleRate, bitDepth, 2, frameSize, sampleRate, false);
				
				TrackPlayer outputProject = p;
				
				outputFile = new File(p.outputFile.getPath());
				
				// Only a format other than 44100 Hz / 16 bit triggers a conversion into a second
				// file; otherwise the rendered file is exported directly.
				if(format.getSampleRate() != 44100 || format.getSampleSizeInBits() != 16) {
					String newPath = outputFile.getPath();
					
					String extensionStr = null;
					// For "/a/b.c/song" the last dot lies before the name start, so no extension
					// is found and the suffix is appended to the whole path.
					int index2 = newPath.lastIndexOf('.');
					int nameStart = newPath.lastIndexOf(File.separatorChar) + 1;
					
					// A dot in a folder name, first in the file name or last does not count as an extension,
					// so the suffix is appended rather than swapped.
					if(index2 > nameStart && index2 < newPath.length() - 1) {
						extensionStr = newPath.substring(index2 + 1).toLowerCase();
					}
					
					if(extensionStr == null) {
						newPath = newPath + new StringDecoder(new long[]{7461429946836810319L,-9212505443757136312L}).toString();
					} else if(!extensionStr.equals(new StringDecoder(new long[]{6056128815838492909L,-6268905878681533235L}).toString()))	{
						String newName = newPath.substring(0, index2);
						newPath = newName + new StringDecoder(new long[]{7461429946836810319L,-9212505443757136312L}).toString();
					}
					
					File targetFile = new File(newPath);
					
					// An existing file is not overwritten; a unique name is derived instead.
					if(targetFile.exists() == true) {
						targetFile = new File(MidiProject.buildUniqueName(newPath, true));
					}
					
					if(AudioFileConverter.convertFile(outputFile, targetFile, format) == false) {
						System.out.println(new StringDecoder(new long[]{32940471084057751L,-259545998324477606L,435048062213130101L,-1102642462023529407L,-277976719812432600L,1685399423733798055L,6902012067840443447L,-6058394830446573779L,-1483025236338188286L,2692527009867473692L}).toString());
						return false;
					}
					
					outputFile = targetFile;
				}
				
				// The real sample rate and sample size are passed this time, unlike the
				// cached-output path.
				if(super.exportFile(outputFile, new Object[]{format.getSampleRate(), format.getSampleSizeInBits()}) == false) {
					System.out.println(new StringDecoder(new long[]{6354266775519173859L,5800254388627032448L,-5828025469999837929L,4191219440789745625L,7512213559377891316L,-3640189467336663444L,7681823859305209575L}).toString());
					// A half-opened new stream is closed and the previous handles are put back.
					if(temp != null) {
						if(track != temp) track.close();
						if(fineReader != temp2 && fineReader != null) fineReader.close();
						track = temp;
						fineReader = temp2;
					}
					return false;
				}
				
				// The new stream takes over the old stream's playback state before the old one is
				// closed below.
				if(temp != null) {
					track.copyStateFrom(temp);
				}
				
				//store the new output file in the cached project
				if(MidiProject.containsFile(file) == true) {
					if((index = MidiProject.indexOfFile(file)) >= 0) {
						if(index < MidiProject.projects.size()) {
							// A previous output file that differs from the new one is handed to
							// addPendingFile, not left as the project's output.
							if(MidiProject.getProject(index).getOutputFile() != null && MidiProject.getProject(index).getOutputFile().getPath().equals(outputFile.getPath()) == false) {
								MidiProject.addPendingFile(MidiProject.getProject(index).getOutputFile());
							}
							
							MidiProject.getProject(index).setOutputFile(outputFile);
						}
					}
				}
				
				//close the previous handles
				if(temp != null) {
					temp.close();
				}
				if(temp2 != null) {
					temp2.close();
				}
				if(temp3 != null) {
					temp3.close();
				}
				return true;
			}
		} catch(IOException | ClassNotFoundException e) {
			DoubleProbe.checkValue = temp4;
			System.out.println(new StringDecoder(new long[]{4736165393931950131L,-71195843246340585L,-469858129281969146L,-3659305534462284448L,-4662219809754366697L,7599772861222668954L,4161405710590216164L}).toString() + e);
		}
		
		return false;
	}
	
	@Override
	public void paintComponent(Graphics pen) {
		super.paintComponent(pen);
		
		// Without a track, only selection decides the colour. Looping takes precedence over the
		// disabled, fading and paused flags, and a non-looping track with any of those flags gets
		// the muted colour. In every other case, reversed picks the armed colour over the plain
		// one.
		if(track == null) {
			pen.setColor(this.selected == true ? ColorPalette.getSelectedWaveform() : ColorPalette.getWaveform());
		} else if(this.selected == true) {
			if(track.looping == true) {
				if(track.reversed == true) {
					pen.setColor(ColorPalette.getSelectedArmedWaveform());
				} else {
					pen.setColor(ColorPalette.getSelectedWaveform());
				}
			} else if(track.disabled == true || track.fading == true || track.paused == true) {
				pen.setColor(ColorPalette.getSelectedMutedWaveform());
			} else {
				if(track.reversed == true) {
					pen.setColor(ColorPalette.getSelectedArmedWaveform());
				} else {
					pen.setColor(ColorPalette.getSelectedWaveform());
				}
			}
		} else {
			if(track.looping == true) {
				if(track.reversed == true) {
					pen.setColor(ColorPalette.getArmedWaveform());
				} else {
					pen.setColor(ColorPalette.getWaveform());
				}
			} else if(track.disabled == true || track.fading == true || track.paused == true) {
				pen.setColor(ColorPalette.getMutedWaveform());
			} else {
				if(track.reversed == true) {
					pen.setColor(ColorPalette.getArmedWaveform());
				} else {
					pen.setColor(ColorPalette.getWaveform());
				}
			}
		}
		
		// Both rings are sized from height alone, so they sit in a square at the panel's left
		// edge. For height 50 the outer ring is at (10,10) with diameter 30 and the inner at
		// (15,15) with diameter 20, both centred on (25,25).
		Rectangle rect = getBounds();
		
		pen.drawArc(rect.height / 5 + 0, rect.height / 5 + 0, rect.height - 2 * rect.height / 5, rect.height - 2 * rect.height / 5, 0, 360);
		
		pen.drawArc(rect.height / 5 + rect.height / 10 + 0, rect.height / 5 + rect.height / 10 + 0, rect.height - 2 * rect.height / 5 - rect.height / 5, rect.height - 2 * rect.height / 5 - rect.height / 5, 0, 360);
	}
	
	@Override
	public final boolean writeTo(WriteInterface rh, File windowFile) {
		// The path is made relative to the window file before writing, so readFrom can resolve it
		// against that file's folder.
		String str = file == null ? null : MidiProject.makeRelativePath(file.getPath(), windowFile.getPath());
		
		try {
			//save the track label text
			rh.writeString(label.getText());
			
			rh.writeBoolean(selected);
			
			//write the file path relative to the window file
			if(file == null) {
				rh.writeBoolean(false);
			} else {
				rh.writeBoolean(true);
				
				rh.writeString(str);
			}
			
			// A presence flag precedes the track fields so readFrom knows whether the doubles and
			// booleans follow.
			if(track == null) {
				//if the track is null, then don't write slot information
				rh.writeBoolean(false);
			} else {
				rh.writeBoolean(true);
			}
			
			if(track != null) {
				// Order must match readFrom: four doubles, then disabled, fading, paused,
				// reversed, looping and fadeEnabled.
				rh.writeDouble(track.startTime);
				rh.writeDouble(track.duration);
				rh.writeDouble(track.trimStart);
				rh.writeDouble(track.trimLength);
				
				rh.writeBoolean(track.disabled);
				rh.writeBoolean(track.fading);
				rh.writeBoolean(track.paused);
				rh.writeBoolean(track.reversed);
				rh.writeBoolean(track.looping);
				
				rh.writeBoolean(track.fadeEnabled);
			}
		} catch(IOException e) {
			System.out.println(new StringDecoder(new long[]{-2806518566561336665L,3314383652077705547L,-2316061533234414535L,-5325448413347811202L,-7193118011147694647L}).toString() + e);
			return false;
		}
		
		return true;
	}
	
	@Override
	public final boolean readFrom(ReadInterface rh, File f, Object[] values) {
		// values must hold a Float then an Integer; these replace the output format before any
		// refresh triggered below.
		float sampRate = (Float)(values[0]);
		int depth = (Integer)(values[1]);
		
		sampleRate = sampRate;
		bitDepth = depth;
		
		try {
			label.setText(rh.readString());
			
			selected = rh.readBoolean();
		} catch(IOException e) {
			System.out.println(new StringDecoder(new long[]{-8812294062251095867L,7774326082298154820L,6463793525410386703L,3775512044606363749L,1511986519765017093L}).toString() + e);
			return false;
		} catch(ClassNotFoundException e) {
			System.out.println(new StringDecoder(new long[]{-8812294062251095867L,7774326082298154820L,6463793525410386703L,3775512044606363749L,1511986519765017093L}).toString() + e);
			return false;
		}
		
		try {
			if(rh.readBoolean() == true) {
				//if the name is not an absolute path, resolve it against the window file's folder
				
				File f2 = null;
				
				if(f != null) {
					String str = f.getParent();
					
					if(str.endsWith(File.separator) == false) {
						str = str + File.separator;
					}
					
					String str2 = rh.readString();
					
					// A name with a colon is kept as given. For example, "C:\x.wav" stays
					// unchanged, while "clips/x.wav" becomes the window file's folder plus
					// separator plus "clips/x.wav".
					if(str2.indexOf(':') >= 0) {
						//absolute file name, attach without using windows location
						str2 = str2;
					} else {
						str2 = str + str2;
					}
					
					f2 = new File(str2);
				} else {
					f2 = new File(rh.readString());
				}
				
				file = f2;
				
				// A missing file marks the session unsaved and may prompt the user to locate it.
				if(f2.exists() == false) {
					AppContext.processor.setSavedState(false);
					
					boolean add = true;
					
					// dialogStack holds missing paths that have already been declined, so the same
					// path is not asked about again when several tracks refer to it.
					for(int j = 0; j < AppContext.dialogStack.size(); j++) {
						//if a file that doesn't exist is already in the stack, don't prompt to replace it again
						if(f2.getPath().equals(((File)AppContext.dialogStack.get(j)).getPath()) == true) {
							add = false;
						}
					}
					
					if(add) {
						String str3 = label.getText();
						str3 = str3 + new StringDecoder(new long[]{7137085672108540638L,-5366115472174473285L}).toString();
						str3 = str3 + Messages.lookupPath(new StringDecoder(new long[]{9016418981983773320L,1431038724666841840L,7045303488388353249L,-7233422982521790108L,-808862126219623128L,-5371867709486165170L,2466199648060744282L,-7425251024449353817L}).toString());
						
						Object[] options = {
							Messages.lookupPath(new StringDecoder(new long[]{8310965859885818443L,-8404847449259785950L}).toString()),
							Messages.lookupPath(new StringDecoder(new long[]{-4421096584242612728L,2228209355475223426L}).toString())
						};
	
						// Two options are offered, with the second preselected; only YES opens the
						// file chooser.
						int n = JOptionPane.showOptionDialog(AppContext.mainFrame, str3, Messages.lookupPath(new StringDecoder(new long[]{-1729049329400926980L,-5397362171930035253L}).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
						
						if(n == JOptionPane.YES_OPTION) {		
							//show a dialog that lets the user search for the audio file path
							JFileChooser ligac = new JFileChooser(new File(SessionSettings.waveImportFolder));
							
							LoopFileFilter filter = new LoopFileFilter();
							
							ligac.addChoosableFileFilter(filter);
							int returnVal = ligac.showOpenDialog(AppContext.mainFrame);
							
							if(returnVal == JFileChooser.APPROVE_OPTION) {
								f2 = new File(ligac.getSelectedFile().getPath());
								file = f2;
								
								setTitle(ligac.getSelectedFile().getName());
							} else {
								f2 = null;
							}
						} else {
							//remember the missing file so it is not asked for again
							AppContext.dialogStack.add(f2);
							
							f2 = null;
						}
					} else {
						f2 = null;
					}
				}
				
				// exportFile ignores f2 and refreshes from file, which equals f2 at this point.
				if(f2 != null) {
					if(f2.getPath() != null) {
						exportFile(f2, null);
					}
				}
			}
			
			// Track fields are read whenever their flag is set, and discarded when there is no
			// track, so the stream stays aligned for whatever follows.
			if(rh.readBoolean() == true) {
				if(track != null) {
					track.setStartTime(rh.readDouble());
					track.setDuration(rh.readDouble());
					
					track.setTrimStart(rh.readDouble(), false);
					track.setTrimLength(rh.readDouble());
					
					track.disabled = rh.readBoolean();
					
					track.fading = rh.readBoolean();
					
					track.paused = rh.readBoolean();
					
					track.reversed = rh.readBoolean();
					track.looping = rh.readBoolean();
					
					// The last boolean is read only when checkValue is above 4.05.
					if(DoubleProbe.checkValue > 4.05) {
						track.fadeEnabled = rh.readBoolean();
					}
				} else {
					rh.readDouble();
					rh.readDouble();
					rh.readDouble();
					rh.readDouble();
					
					rh.readBoolean();
					
					rh.readBoolean();
					
					rh.readBoolean();
					
					rh.readBoolean();
					
					rh.readBoolean();
					
					if(DoubleProbe.checkValue > 4.05) {
						rh.readBoolean();
					}
				}
			}
		} catch(IOException | ClassNotFoundException e) {
			System.out.println(new StringDecoder(new long[]{6425248619216311822L,3788469807503158800L,4322875851915966168L,6634816369874666978L,-6107973254008267026L}).toString() + e);
			return false;
		}
		
		// Colours are refreshed only once a track exists, after its flags have been loaded.
		if(track != null) {
			this.refreshColors();
		}
		
		return true;
	}
	
	@Override
	public final boolean matchesName(String path, String newName) {
		// View values are captured before refreshOutput replaces the stream, so they can be
		// reapplied afterwards.
		double prevZoom = getClipStart();
		double prevLength = getLength();
		double prevGain = getTrimLength();
		
		// The output target is set to the current file before file is switched to path and the
		// writer is attached.
		AppContext.output.setOutputFile(file);
		file = new File(path);
		
		// FileOutputStream creates or truncates the file at path; setWriter must succeed before
		// the refresh below is attempted.
		try(SerialStringWriter dos = new SerialStringWriter(new FileOutputStream(file))) {
			if(AppContext.output.setWriter(dos) == false) {
				System.out.println(new StringDecoder(new long[]{2338098355921898999L,2678269163376339207L,8780938671853976256L,526451244864350942L,-4271482973277786248L,-1868427634363317842L,-6960762760613146837L}).toString());
				return false;
			}
			
			dos.flush();
		} catch(IOException e) {
			System.out.println(new StringDecoder(new long[]{4683973335202297336L,-8914831929238696247L,-8020435896505185614L,-4096533243504305580L,1277763072109463813L,-7584422829985173187L}).toString() + e);
			return false;
		}
		
		// The result of refreshOutput is not used; a failed write has returned false above.
		refreshOutput();
		
		// Setting the title after the refresh lets setTitle pick up the cache state for the new
		// file.
		setTitle(newName);
		
		//restore the previous properties
		setClipStart(prevZoom);
		setLength(prevLength, false);
		
		track.setTrimLength(prevGain);
		
		reset();
		
		return true;
	}
}
