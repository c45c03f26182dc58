/*
 * Shared base of the track export tasks: a subclass calls updateOutputPath, writes its result to
 * outputPath, then calls applyEffects to point the project at that file. applyEffects clones track
 * 0's effect chain, gain, pan and envelopes, and pushes a ProjectState with the status text onto
 * AppContext.trackList. It then points the open project, if any, at the new file and passes the
 * file through MidiProject.converter before refreshing the view. progress is used without a null
 * check, so a caller must set it before run.
 */
package unnamed;

import com.evdelor.oreffect.EffectInterface;

import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ProcessingTask
{
	public ProgressDialog progress;
	public MenuBarBuilder window;
	public ActionListener listener;
	public String outputPath;

	private TrackEditorPanel2 owner;

	public ProcessingTask(TrackEditorPanel2 owner)
	{
		this.owner = owner;

		progress = null;
		window = null;
		listener = null;
		outputPath = null;
	}

	// Build a new output file name from the current track's path
	public final void updateOutputPath()
	{
		outputPath = MidiProject.buildUniqueName(owner.track.getAudioTrack().getPath(), true);
	}

	public final void applyEffects(String status)
	{
		Vector<EffectSlot> effects = new Vector<>(0);
		Constructor<?> cons;
		EffectDescriptor temp;

		effects.setSize(owner.data.getTrack(0).effects.size());

		// Copy effect settings
		try
		{
			for (int index = 0; index < effects.size(); index++)
			{
				temp = ((EffectSlot) owner.data.getTrack(0).effects.get(index)).getDescriptor();
				cons = temp.effectConstructor;

				// Each slot gets a new effect instance from its descriptor's no-argument
				// constructor and then copies the settings of the matching source slot.
				effects.set(index,
						new EffectSlot((EffectInterface) cons.newInstance((Object[]) null), temp));
				effects.get(index).copyFrom((EffectSlot) owner.data.getTrack(0).effects.get(index));
			}

		}
		catch (InstantiationException | IllegalAccessException | InvocationTargetException ex)
		{
			String message = new StringDecoder(new long[] {6457157066729658293L, 9138985969961975327L,
					-49584962233688307L, 1632795172111494437L, -1065557282056404063L, -3763377247046347876L,
					-6498472634900429254L, -6884585237506954355L, -2913727455098027020L}).toString() + ex;

			System.out.println(message);

			// A reflection failure ends the call here, before anything is pushed, moved or
			// converted.
			progress.dispose();

			JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new StringDecoder(new long[] {-1999296825552038241L,
							-8475572604428226101L, -1513100947273038597L, -1176736258482442019L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[] {-9180390796766948193L,
							-2465056497201791047L}).toString()),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		float gainLeft = owner.data.getTrack(0).gainDb;
		float gainRight = owner.data.getTrack(0).pan;
		EnvelopeData panningLeft = new EnvelopeData();
		EnvelopeData panningRight = new EnvelopeData();
		panningLeft.copyFrom(owner.data.getTrack(0).gainEnvelope);
		panningRight.copyFrom(owner.data.getTrack(0).panEnvelope);
		ProjectState chain = new ProjectState(owner);

		chain.name = owner.track.getAudioTrack().getPath();

		int projectIndex = MidiProject.indexOfFile(new File(
				owner.track.getAudioTrack().getPath()));
		int projectTab = 0;

		if (projectIndex >= 0)
		{
			// The project's modified flag and selected tab are captured before setModified(true)
			// below changes them; with no open project, active stays false and the tab is 0.
			chain.active = MidiProject.getProject(projectIndex).isModified();
			projectTab = MidiProject.getProject(projectIndex).getSelectedIndex();
		}

		chain.chain = owner.data.getTrack(0);

		AppContext.trackList.pushEntry(new Object[] {chain},
				status, (byte) 1, projectTab);

		File outputFile = new File(outputPath);
		File tempFile;

		if (projectIndex >= 0)
		{
			// The old source file goes to addPendingFile only when a target file exists and its
			// path differs from the source's.
			if (MidiProject.getProject(projectIndex).getTargetFile() != null
					&& !MidiProject.getProject(projectIndex).getSourceFile().getPath().equals(
							MidiProject.getProject(projectIndex).getTargetFile().getPath()))
			{
				MidiProject.addPendingFile(MidiProject.getProject(projectIndex).getSourceFile());
			}

			MidiProject.getProject(projectIndex).setSourceFile(outputFile);
			MidiProject.getProject(projectIndex).setOutputFile(outputFile);
			MidiProject.getProject(projectIndex).setModified(true);

			owner.callback.saveTo(owner.backing.getText(), outputFile);
		}

		// Hand a matching companion file of the current track to addPendingFile if it exists
		tempFile = new File(
				owner.track.getAudioTrack().getPath().substring(0,
				owner.track.getAudioTrack().getPath().length() - 3)
				+ new StringDecoder(new long[] {-5903717204973593409L, 6279500640170518566L}).toString());

		// The name is the track path with its last three characters replaced by a fixed suffix;
		// e.g. for a path ending in wav, those three letters are swapped out.
		if (tempFile.exists())
		{
			MidiProject.addPendingFile(tempFile);
		}

		// converter.moveFile gets the track path and outputFile; convert is then given outputFile
		// as both source and destination, together with the copied effects and levels.
		MidiProject.converter.moveFile(new File(owner.track.getAudioTrack().getPath()), outputFile);
		MidiProject.converter.convert(outputFile, outputFile, effects,
				gainLeft, gainRight, panningLeft, panningRight, true, false, false, true);
		owner.ps.updateTimes();

		progress.dispose();

		// Refresh the viewer
		owner.layer.getLayout().layoutContainer(owner.layer);
		if (owner.track != null)
		{
			owner.track.reset();
		}

	}

}
