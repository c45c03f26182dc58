/*
 * Contract for a clip placed on a track, used through this interface without knowing the concrete
 * clip type. It groups the clip's identity (title, backing file, player, channel), its timing
 * values, a set of paired getter and setter state flags, layout setters for size, region,
 * selection and origin, and file operations. Copy, move, export and writeTo each take a parent
 * File and report success as a boolean, as does the readiness check.
 */
package unnamed;

import com.evdelor.oreffect.WriteInterface;

import java.awt.image.BufferedImage;
import java.io.File;

public interface TrackClip
{
	public abstract String getTitle();

	public abstract void setTitle(String title);

	public abstract Player getPlayer();

	public abstract File getFile();

	public abstract void setFile(File file);

	public abstract double getClipStart();

	public abstract void setClipStart(double zoom);

	public abstract double getStartTime();

	public abstract double getEndTime();

	public abstract void setEndTime(double endTime);

	public abstract double getLength();

	/**
	 * The boolean passed here travels with the new length into the implementation.
	 */
	public abstract void setLength(double length, boolean adjust);

	public abstract double getPosition();

	public abstract double getTrimLength();

	public abstract void setTrimLength(double gain);

	public abstract void setEnabled(boolean enabled);

	/** True while a solo on another track leaves the clip out of playback. */
	public abstract void setPlaybackEnabled(boolean enabled);

	public abstract boolean isMuted();

	public abstract void setMuted(boolean state);

	public abstract boolean isLocked();

	public abstract void setLocked(boolean state);

	public abstract boolean isVisible();

	public abstract void setVisible(boolean state);

	public abstract boolean isSelected();

	public abstract void setSelected(boolean state);

	public abstract boolean isActive();

	public abstract void setActive(boolean state);

	public abstract boolean isReversed();

	public abstract void setReversed(boolean state);

	public abstract boolean isEnabled();

	public abstract void setSize(int width, int height);

	public abstract byte getChannel();

	public abstract void setChannel(byte channel);

	public abstract void setRegion(int x, int y, int z);

	public abstract void setSelection(int start, int end);

	public abstract void setOrigin(int x, int y);

	public abstract void setPriority(byte priority);

	/**
	 * Answers whether the clip falls within the given start and end, with a flag that the
	 * implementation receives as recursive.
	 */
	public abstract boolean isInRange(double start, double end, boolean recursive);

	public abstract boolean matchesName(String name, String name2);

	public abstract boolean copyFile(File parent, File file);

	public abstract boolean moveFile(File parent, File file);

	public abstract boolean isSaved();

	public abstract void reset();

	public abstract BufferedImage getThumbnail();

	public abstract boolean exportFile(File parent, Object[] properties);

	public abstract boolean isReady();

	/**
	 * Uses the same WriteInterface as the other persistence classes, plus a parent directory, and
	 * returns false when writing fails.
	 */
	public abstract boolean writeTo(WriteInterface target, File parent);
}
