package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.io.IOException;

import javax.sound.sampled.Mixer;

/**
 * An audio device choice: the mixer (the session output, or a track's recording input), its
 * position in the engine's mixer list and, for inputs, the channel mode (0 stereo, 1 left, 2
 * right). name is the mixer's description; it is what is saved and matched again at start.
 */
public final class TrackListModel
{
    public String name;
    public int index;
    public Mixer.Info mixerInfo;
    public int mode;

    public TrackListModel()
    {
        name = "";
        index = 0;
        mixerInfo = null;
        mode = 0;
    }

    public final void setMixerInfo(final Mixer.Info info)
    {
        mixerInfo = info;
        if (info != null) name = info.getDescription();
    }

    public final void setIndex(final int aIndex)
    {
        index = aIndex;
    }

    /**
     * Sets the channel mode: 0 records both channels, 1 the left, 2 the right.
     */
    public final void setSelectedIndex(final int aMode)
    {
        mode = aMode;
    }

    public final boolean isSameMixer(final Mixer.Info info)
    {
        return mixerInfo != null && mixerInfo.equals(info);
    }

    /**
     * Writes name, index and mode; readFrom reads them in the same order. The mixer itself is
     * looked up again by the engine from index.
     */
    public final boolean writeTo(final WriteInterface wi)
    {
        try
        {
            wi.writeString(name);
            wi.writeInt(index);
            wi.writeInt(mode);
        }
        catch (final IOException ex)
        {
            System.out.println("TrackListModel.writeTo: " + ex);
            return false;
        }
        return true;
    }

    public final boolean readFrom(final ReadInterface ri)
    {
        try
        {
            name = ri.readString();
            index = ri.readInt();
            mode = ri.readInt();
        }
        catch (final IOException | ClassNotFoundException ex)
        {
            System.out.println("TrackListModel.readFrom: " + ex);
            return false;
        }
        return true;
    }
}
