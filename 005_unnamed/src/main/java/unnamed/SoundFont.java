package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads a SoundFont 2 bank for MidiProject.renderSequenceGrouped: the preset headers, the
 * instruments with their zones (bags) and generators, the sample headers, and where the 16-bit
 * sample data (and the optional low bytes of 24-bit data) start in the file. The sample data
 * itself stays in the file; SoundFontVoice reads it from there.
 */
public final class SoundFont extends BaseRandomAccessFile
{
	public Vector instruments = new Vector(0);
	public Vector instrumentBags = new Vector(0);
	public Vector instrumentGenerators = new Vector(0);
	public Vector presets = new Vector(0);
	public Vector sampleHeaders = new Vector(0);
	public long sampleDataOffset = -1;
	public long sample24Offset = -1;

	public SoundFont(String path, String access, boolean create) throws FileNotFoundException
	{
		super(path, access, create);
	}

	public final SoundFontInstrument getInstrument(int index)
	{
		return (SoundFontInstrument)instruments.get(index);
	}

	public final Generator getInstrumentGenerator(int index)
	{
		return (Generator)instrumentGenerators.get(index);
	}

	public final SampleHeader getSampleHeader(int index)
	{
		return (SampleHeader)sampleHeaders.get(index);
	}

	private String readName() throws IOException
	{
		byte[] bytes = new byte[20];
		readFully(bytes);
		int length = 0;
		while (length < bytes.length && bytes[length] != 0) length++;
		return new String(bytes, 0, length, "ISO-8859-1");
	}

	private String readId() throws IOException
	{
		byte[] bytes = new byte[4];
		readFully(bytes);
		return new String(bytes, "ISO-8859-1");
	}

	/**
	 * Reads the bank. False when the file is no SoundFont or a table is cut short.
	 */
	public final boolean load()
	{
		try
		{
			seek(0);
			if (length() < 12 || !readId().equals("RIFF")) return false;
			long riffEnd = 8 + readDword();
			if (!readId().equals("sfbk")) return false;
			Vector presetBags = new Vector(0);
			Vector presetGenerators = new Vector(0);
			Vector instrumentNames = new Vector(0);
			Vector instrumentBagIndices = new Vector(0);
			while (getFilePointer() + 8 <= Math.min(riffEnd, length()))
			{
				String id = readId();
				long size = readDword();
				long end = getFilePointer() + size + (size % 2);
				if (id.equals("LIST"))
				{
					String type = readId();
					long listEnd = getFilePointer() - 4 + size;
					while (getFilePointer() + 8 <= listEnd)
					{
						String subId = readId();
						long subSize = readDword();
						long subEnd = getFilePointer() + subSize + (subSize % 2);
						if (type.equals("sdta") && subId.equals("smpl")) sampleDataOffset = getFilePointer();
						else if (type.equals("sdta") && subId.equals("sm24")) sample24Offset = getFilePointer();
						else if (type.equals("pdta") && subId.equals("phdr"))
						{
							for (long n = subSize / 38; n > 0; n--)
							{
								ControlState preset = new ControlState();
								preset.name = readName();
								preset.preset = readWord();
								preset.bank = readWord();
								preset.bagIndex = readWord();
								preset.flags = readDword();
								readDword();
								readDword();
								presets.add(preset);
							}
						}
						else if (type.equals("pdta") && (subId.equals("pbag") || subId.equals("ibag")))
						{
							for (long n = subSize / 4; n > 0; n--)
							{
								Bag bag = new Bag();
								bag.genIndex = readWord();
								bag.modIndex = readWord();
								if (subId.equals("pbag")) presetBags.add(bag); else instrumentBags.add(bag);
							}
						}
						else if (type.equals("pdta") && (subId.equals("pgen") || subId.equals("igen")))
						{
							for (long n = subSize / 4; n > 0; n--)
							{
								Generator generator = new Generator();
								generator.type = readWord();
								generator.value = (short)readWord();
								if (subId.equals("pgen")) presetGenerators.add(generator); else instrumentGenerators.add(generator);
							}
						}
						else if (type.equals("pdta") && subId.equals("inst"))
						{
							for (long n = subSize / 22; n > 0; n--)
							{
								instrumentNames.add(readName());
								instrumentBagIndices.add(Integer.valueOf(readWord()));
							}
						}
						else if (type.equals("pdta") && subId.equals("shdr"))
						{
							for (long n = subSize / 46; n > 0; n--)
							{
								SampleHeader header = new SampleHeader();
								header.name = readName();
								header.start = readDword();
								header.end = readDword();
								header.loopStart = readDword();
								header.loopEnd = readDword();
								header.sampleRate = readDword();
								header.originalPitch = readUnsignedByte();
								header.pitchCorrection = readByte();
								header.linkedIndex = readWord();
								header.sampleType = readWord();
								sampleHeaders.add(header);
							}
						}
						seek(subEnd);
					}
				}
				seek(end);
			}
			if (sampleDataOffset < 0 || presets.size() < 1 || instrumentBagIndices.size() < 1) return false;
			// The last record of each table only ends the one before it.
			presets.setSize(presets.size() - 1);
			if (sampleHeaders.size() > 0) sampleHeaders.setSize(sampleHeaders.size() - 1);
			for (int i = 0; i < instrumentBagIndices.size() - 1; i++)
			{
				SoundFontInstrument instrument = new SoundFontInstrument();
				instrument.name = (String)instrumentNames.get(i);
				instrument.bagIndex = ((Integer)instrumentBagIndices.get(i)).intValue();
				instrument.presetIndex = -1;
				instruments.add(instrument);
			}
			// Each instrument takes bank and program from the first preset whose zones name it.
			for (int p = 0; p < presets.size(); p++)
			{
				ControlState preset = (ControlState)presets.get(p);
				int bagEnd = p + 1 < presets.size() ? ((ControlState)presets.get(p + 1)).bagIndex : presetBags.size() - 1;
				for (int b = preset.bagIndex; b < bagEnd && b + 1 < presetBags.size(); b++)
				{
					int genEnd = ((Bag)presetBags.get(b + 1)).genIndex;
					for (int g = ((Bag)presetBags.get(b)).genIndex; g < genEnd && g < presetGenerators.size(); g++)
					{
						Generator generator = (Generator)presetGenerators.get(g);
						if (generator.type == 41 && generator.value >= 0 && generator.value < instruments.size())
						{
							SoundFontInstrument instrument = getInstrument(generator.value);
							if (instrument.presetIndex < 0)
							{
								instrument.presetIndex = p;
								instrument.bank = preset.bank;
								instrument.presetNumber = preset.preset;
								instrument.global = preset.bank == 128;
							}
						}
					}
				}
			}
			return true;
		}
		catch (IOException e)
		{
			System.out.println("SoundFont.load: " + e);
			return false;
		}
	}
}
