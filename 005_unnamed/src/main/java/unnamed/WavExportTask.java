/*
 * Converts the current track to the given AudioFormat through AudioFileConverter.convertFile,
 * writing into a fresh outputPath, then calls applyEffects on success. On failure it disposes the
 * progress dialog before showing an error dialog.
 */
package unnamed;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

public final class WavExportTask extends ProcessingTask implements Runnable
{
	/**
	 * Target format; stays null unless a caller sets it before run, and is passed to convertFile
	 * as is.
	 */
	public AudioFormat format;

	private TrackEditorPanel2 owner4;

	public WavExportTask(TrackEditorPanel2 owner)
	{
		super(owner);

		owner4 = owner;

		this.format = null;
	}

	public void run()
	{
		updateOutputPath();

		if (AudioFileConverter.convertFile(new File(owner4.track.getAudioTrack().getPath()), new File(outputPath), format))
		{
			applyEffects(Messages.lookupPath(new StringDecoder(new long[] {4660524710076126322L,
					418318217279187660L, -2668138567192011369L, -2810161719665025363L}).toString()));
		}
		else
		{
			progress.dispose();
			JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new StringDecoder(new long[] {-9096704432557009540L,
							-3377378650906374480L, 1539925285373207186L, -7210193609498218702L,
							-3243387261123854100L, -8719331568237071777L, 569013315563181311L,
							-5588052479478353568L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[] {9205046113283785776L,
							-326868287085730768L}).toString()),
					JOptionPane.ERROR_MESSAGE);
		}

	}

}
