/*
 * Holds a saved project entry, made of a file name, a modified flag and a TrackState, and persists
 * it through WriteInterface and ReadInterface. writeTo writes name, active and then the chain;
 * readFrom reads them back in the same order, so the two must change together. After a successful
 * read, readFrom rebuilds the owner's track 0 effects and levels, points the open project at the
 * read file name and passes that file through MidiProject.converter. Every failure shows an error
 * dialog and returns false.
 */
package unnamed;

import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JOptionPane;

public final class ProjectState implements ReleasablePersistable
{
	public String name;
	public boolean active;
	/**
	 * Must be set by the caller before writeTo or readFrom; both use it without a null check.
	 */
	public TrackState chain;

	private TrackEditorPanel2 owner;

	public ProjectState(TrackEditorPanel2 owner)
	{
		this.owner = owner;
		name = "";
		active = false;
		chain = null;
	}

	public boolean writeTo(WriteInterface file)
	{
		try
		{
			file.writeString(name);
			file.writeBoolean(active);

			// A false result from the chain stops the write after name and active have already
			// been written.
			if (!chain.writeTo(file))
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame,
						Messages.lookupPath(new StringDecoder(new long[] {9158290261279255965L,
								2711398631411499880L, 4989058658902044852L, 1808337797786873323L,
								-600917762930289071L, -2910101399064711350L, -2828031890533662735L}).toString()),
						Messages.lookupPath(new StringDecoder(new long[] {-9180390796766948193L,
								-2465056497201791047L}).toString()),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}
		catch (IOException ex)
		{
			String message = new StringDecoder(new long[] {-4833848276791954888L, 6111858072876894829L,
					-8901102551926924362L, 2759835869066751097L, -9199953858603624450L, -5787035774659344879L,
					-7758753619641068069L, -7368285144284245382L}).toString() + ex;

			System.out.println(message);

			JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new StringDecoder(new long[] {9158290261279255965L,
							2711398631411499880L, 4989058658902044852L, 1808337797786873323L,
							-600917762930289071L, -2910101399064711350L, -2828031890533662735L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[] {-9180390796766948193L,
							-2465056497201791047L}).toString()),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	public boolean readFrom(ReadInterface file)
	{
		try
		{
			name = file.readString();
			active = file.readBoolean();

			// The chain is read into the existing object, so chain must already refer to one.
			if (!chain.readFrom(file))
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame,
						Messages.lookupPath(new StringDecoder(new long[] {-2845224618429783322L,
								6024304712298035640L, -901601583352792753L, -6213541195484809726L,
								8569076612021917807L, 8911844767863609149L, 3907612371108820370L}).toString()),
						Messages.lookupPath(new StringDecoder(new long[] {-9180390796766948193L,
								-2465056497201791047L}).toString()),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Convert the loaded effect data to EffectSlot objects
			Vector<EffectSlot> effects = new Vector<>(0);
			Constructor<?> cons;
			EffectDescriptor temp;

			// The effects come from owner.data's track 0, not from chain, once chain has been
			// read.
			effects.setSize(owner.data.getTrack(0).effects.size());

			for (int index = 0; index < effects.size(); index++)
			{
				temp = ((EffectSlot) owner.data.getTrack(0).effects.get(index)).getDescriptor();
				cons = temp.effectConstructor;
				effects.set(index,
						new EffectSlot((EffectInterface) cons.newInstance((Object[]) null), temp));
				effects.get(index).copyFrom((EffectSlot) owner.data.getTrack(0).effects.get(index));
			}

			float gainLeft = owner.data.getTrack(0).gainDb;
			float gainRight = owner.data.getTrack(0).pan;
			EnvelopeData panningLeft = new EnvelopeData();
			EnvelopeData panningRight = new EnvelopeData();
			panningLeft.copyFrom(owner.data.getTrack(0).gainEnvelope);
			panningRight.copyFrom(owner.data.getTrack(0).panEnvelope);

			// The file name just read becomes the project's source file, its output file and the
			// convert target.
			File targetPath = new File(name);
			int projectIndex = MidiProject.indexOfFile(new File(
					owner.track.getAudioTrack().getPath()));

			if (projectIndex >= 0)
			{
				MidiProject.getProject(projectIndex).setSourceFile(targetPath);
				MidiProject.getProject(projectIndex).setOutputFile(targetPath);
				// The project's modified flag is restored from the value read, whereas
				// ProcessingTask.applyEffects sets it to true.
				MidiProject.getProject(projectIndex).setModified(active);

				owner.callback.saveTo(owner.backing.getText(), targetPath);
			}

			// Same move-then-convert sequence as ProcessingTask.applyEffects, with targetPath in
			// place of the new output path.
			MidiProject.converter.moveFile(new File(owner.track.getAudioTrack().getPath()), targetPath);
			MidiProject.converter.convert(targetPath, targetPath, effects,
					gainLeft, gainRight, panningLeft, panningRight, true, false, false, true);
			owner.ps.updateTimes();
		}
		catch (IOException ex)
		{
			String message = new StringDecoder(new long[] {7498310304750100772L, 7900200883299859385L,
					-2845170470409596402L, 2156216555922862336L, 7352352938665684189L, 7025570536792736228L,
					-548022177429794841L, 7492010741131984636L}).toString() + ex;

			System.out.println(message);

			JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new StringDecoder(new long[] {-2845224618429783322L,
							6024304712298035640L, -901601583352792753L, -6213541195484809726L,
							8569076612021917807L, 8911844767863609149L, 3907612371108820370L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[] {-9180390796766948193L,
							-2465056497201791047L}).toString()),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException ex)
		{
			String message = new StringDecoder(new long[] {7498310304750100772L, 7900200883299859385L,
					-2845170470409596402L, 2156216555922862336L, 7352352938665684189L, 7025570536792736228L,
					-548022177429794841L, 7492010741131984636L}).toString() + ex;

			System.out.println(message);

			JOptionPane.showMessageDialog(AppContext.mainFrame,
					Messages.lookupPath(new StringDecoder(new long[] {-2845224618429783322L,
							6024304712298035640L, -901601583352792753L, -6213541195484809726L,
							8569076612021917807L, 8911844767863609149L, 3907612371108820370L}).toString()),
					Messages.lookupPath(new StringDecoder(new long[] {-9180390796766948193L,
							-2465056497201791047L}).toString()),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Nothing to release; always reports success.
	 */
	public boolean release()
	{
		return true;
	}

}
