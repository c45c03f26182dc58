/*
 * Shows one MIDI clip as a track lane: the panel holds a MidiPlayer in song, draws its notes into
 * an offscreen image on a low-priority thread started by reset, and paintComponent copies that
 * image onto the panel at scrollOffset. The flag setters recolour the existing image in place
 * through ColorPalette, then refreshColors picks the panel background. The selection methods
 * highlight or clear columns of that image. writeTo and loadFrom use the same field order, and
 * loadFrom reads every field even when no song is found. setTitle, setEndTime, setActive and the
 * flag setters read song without a null check, so they need a loaded song.
 */
package unnamed;

import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PianoRollPanel extends JPanel implements TrackClip, Runnable {
	/**
	 * Holds the title text; writeTo saves it and loadFrom restores it.
	 */
	private JLabel label;
	/**
	 * Chooses the selected variants of every palette colour; setSelected converts the image when
	 * this changes.
	 */
	private boolean selected;
	/**
	 * Null until loadFrom, exportFile or matchesName assigns a player; most getters return 0 or
	 * false while it is null.
	 */
	public MidiPlayer song;
	/**
	 * Offscreen image that run builds, drawWidth wide and Metrics.trackHeight tall. It is null
	 * before the first render and when nothing is visible.
	 */
	private BufferedImage buffer;
	private Graphics2D bufferGraphics;
	private Thread thread;
	/**
	 * True while run is drawing. reset refuses to start a second thread and paintComponent skips
	 * drawing while it is set.
	 */
	private boolean running;
	private boolean pending;
	/**
	 * Panel x position of the image's left edge. The region methods subtract it to turn panel x
	 * positions into image columns.
	 */
	private int scrollOffset;
	private byte flags;
	/**
	 * Selection anchor and moving end in panel pixels; run re-highlights this span on each new
	 * image.
	 */
	private int selStart;
	private int selEnd;
	private ByteHolder byteHolder;
	/**
	 * Number of columns paintComponent's event loop has appended, counted in panel coordinates.
	 */
	private int paintedWidth;

	/**
	 * Picks the background from selected and the song flags in a fixed priority: filtered and
	 * enabled gives armed, filtered alone gives plain, any of paused, locked or reversed gives
	 * muted, enabled gives armed, otherwise plain. It fills the area, then leaves the matching
	 * waveform colour set on g for later drawing. For example, an unselected clip that is paused
	 * and enabled gets the muted background, because the paused test comes before enabled.
	 */
	private void paintBackground(Graphics g, int w, int h) {
		// With no song only the plain background is filled, and g keeps that colour.
		if (song == null) {
			g.setColor(ColorPalette.getBackground());
			g.fillRect(0, 0, w, h);
			return;
		}
		if (selected) {
			if (song.filtered && song.enabled) {
				g.setColor(ColorPalette.getSelectedArmedBackground());
			} else if (song.filtered) {
				g.setColor(ColorPalette.getSelectedBackground());
			} else if (song.paused || song.locked || song.reversed) {
				g.setColor(ColorPalette.getSelectedMutedBackground());
			} else if (song.enabled) {
				g.setColor(ColorPalette.getSelectedArmedBackground());
			} else {
				g.setColor(ColorPalette.getSelectedBackground());
			}
		} else {
			if (song.filtered && song.enabled) {
				g.setColor(ColorPalette.getArmedBackground());
			} else if (song.filtered) {
				g.setColor(ColorPalette.getBackground());
			} else if (song.paused || song.locked || song.reversed) {
				g.setColor(ColorPalette.getMutedBackground());
			} else if (song.enabled) {
				g.setColor(ColorPalette.getArmedBackground());
			} else {
				g.setColor(ColorPalette.getBackground());
			}
		}
		// Fills three times the given width; Graphics clips anything beyond the target image.
		g.fillRect(0, 0, w * 3, h);
		// This colour stays set on g, so run's note marks and paintComponent's lines are drawn in
		// it.
		if (selected) {
			if (song.filtered && song.enabled) {
				g.setColor(ColorPalette.getSelectedArmedWaveform());
			} else if (song.filtered) {
				g.setColor(ColorPalette.getSelectedWaveform());
			} else if (song.paused || song.locked || song.reversed) {
				g.setColor(ColorPalette.getSelectedMutedWaveform());
			} else if (song.enabled) {
				g.setColor(ColorPalette.getSelectedArmedWaveform());
			} else {
				g.setColor(ColorPalette.getSelectedWaveform());
			}
		} else {
			if (song.filtered && song.enabled) {
				g.setColor(ColorPalette.getArmedWaveform());
			} else if (song.filtered) {
				g.setColor(ColorPalette.getWaveform());
			} else if (song.paused || song.locked || song.reversed) {
				g.setColor(ColorPalette.getMutedWaveform());
			} else if (song.enabled) {
				g.setColor(ColorPalette.getArmedWaveform());
			} else {
				g.setColor(ColorPalette.getWaveform());
			}
		}
	}

	/**
	 * Starts with no song, no image and an empty selection; reset has to run after a song is
	 * assigned before anything is drawn.
	 */
	public PianoRollPanel() {
		setLayout(new RollLayout(this));
		// The label key comes from StringDecoder and is resolved through Messages.
		String labelKey = new StringDecoder(
				new long[] { -2603099306604626187L, 4986782412288872736L }).toString();
		label = new JLabel(Messages.lookupPath(labelKey));
		label.setFont(Fonts.labelFont);
		label.setForeground(Color.white);
		setBackground(ColorPalette.getBackground());
		add(label, BorderLayout.EAST);
		selected = false;
		song = null;
		running = false;
		thread = null;
		pending = false;
		buffer = null;
		bufferGraphics = null;
		scrollOffset = 0;
		flags = 0;
		selStart = 0;
		selEnd = 0;
		byteHolder = new ByteHolder();
		paintedWidth = 0;
	}

	/**
	 * Returns the text shown in the panel's label.
	 * 
	 * @return The label text.
	 */
	@Override
	public final String getTitle() {
		return label.getText();
	}

	/**
	 * Sets the text shown in the panel's label. When the song's file belongs
	 * to an open project, the project's file name is shown instead, marked
	 * with an asterisk if it is not up to date.
	 * 
	 * @param pathName
	 *            The label text.
	 */
	@Override
	public final void setTitle(String pathName) {
		label.setText(pathName);
		// Treats the song title as a file path. Both the containsFile check and the index lookup
		// must succeed, otherwise pathName stays as the label.
		if (!MidiProject.containsFile(new File(song.getTitle())))
			return;
		int dx;
		if ((dx = MidiProject.indexOfFile(new File(song.getTitle()))) < 0) {
			return;
		}
		if (MidiProject.getProject(dx).isUpToDate()) {
			label.setText(MidiProject.getProject(dx).getTargetFile().getName());
		} else {
			label.setText(MidiProject.getProject(dx).getTargetFile().getName()
					+ "*");
		}
	}

	/**
	 * Builds a new File from the song title on each call; needs a loaded song.
	 */
	@Override
	public final File getFile() {
		return new File(song.getTitle());
	}

	@Override
	public final void setFile(File path) {
	}

	@Override
	public final Player getPlayer() {
		return song;
	}

	/**
	 * Without a song the clip start reads as 0.
	 */
	@Override
	public final double getClipStart() {
		if (song != null) {
			return song.position;
		} else {
			return 0.0D;
		}
	}

	/**
	 * Without a song nothing changes; a decoded message is printed to standard output instead.
	 */
	@Override
	public final void setClipStart(double seconds) {
		if (song != null) {
			song.setPosition(seconds);
		} else {
			String message = new StringDecoder(new long[] { 517049722504158841L,
					-4234800888348084449L, 3908731212998157177L,
					2955208362974974394L, -3006936331971093785L,
					2315823566998571716L, 3409534082006180786L }).toString();
			System.out.println(message);
		}
	}

	/**
	 * Reports the player's playback end value.
	 */
	@Override
	public final double getStartTime() {
		if (song != null) {
			return song.getPlaybackEnd();
		} else {
			return 0.0D;
		}
	}

	@Override
	public final double getEndTime() {
		if (song != null) {
			return song.length;
		} else {
			return 0.0D;
		}
	}

	/**
	 * Sets the player's length directly; needs a loaded song.
	 */
	@Override
	public final void setEndTime(double seconds) {
		song.setLength(seconds);
	}

	/**
	 * Returns the loop start; isInRange, run and matchesName read the loop start through this
	 * getter.
	 */
	@Override
	public final double getLength() {
		if (song != null) {
			return song.loopStart;
		} else {
			return 0.0D;
		}
	}

	@Override
	public final void setTrimLength(double seconds) {
		if (song != null) {
			song.setLoopLength(seconds);
		}
	}

	/**
	 * Returns the loop end; isInRange compares ranges against this value.
	 */
	@Override
	public final double getPosition() {
		if (song != null) {
			return song.loopEnd;
		} else {
			return 0.0D;
		}
	}

	@Override
	public final double getTrimLength() {
		if (song != null) {
			return song.loopLength;
		} else {
			return 0.0D;
		}
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Returns early when the selection is unchanged, so the image is never converted twice. An existing
	 * image is converted in place instead of being re-rendered.
	 */
	@Override
	public final void setSelected(boolean enabled) {
		if (enabled == selected) {
			return;
		}
		selected = enabled;
		// With no image yet only the flag changes; the next run draws with the palette that
		// selected chooses.
		if (buffer == null) {
			return;
		}
		if (enabled) {
			ColorPalette.applySelected(buffer);
		} else {
			ColorPalette.removeSelected(buffer);
		}
		// An image only exists after run has drawn a song, so refreshColors can read the song's
		// flags here.
		refreshColors();
		repaint();
	}

	@Override
	public final BufferedImage getThumbnail() {
		return buffer;
	}

	/**
	 * Clears the highlight between two panel x positions clamped to [0, width]; equal positions do
	 * nothing. The endpoints are ordered so the rectangle width is never negative. For example x1
	 * = 50, x2 = -10, width 400 and scrollOffset 20 give from 50 and to 0, so image columns -20 to
	 * 30 are cleared.
	 */
	@Override
	public final void setOrigin(int x1, int x2) {
		if (x2 == x1) {
			return;
		} else {
			Rectangle bounds = getBounds();
			int from = Math.min(Math.max(x1, 0), bounds.width);
			int to = Math.min(Math.max(x2, 0), bounds.width);
			Rectangle rect;
			if (to >= from) {
				rect = new Rectangle(from - scrollOffset, (int) bounds.getY(), to
						- from, (int) bounds.getY() + bounds.height);
				ColorPalette.clearRegion(buffer, rect);
			} else {
				rect = new Rectangle(to - scrollOffset, (int) bounds.getY(), from
						- to, (int) bounds.getY() + bounds.height);
				ColorPalette.clearRegion(buffer, rect);
			}
			repaint();
			return;
		}
	}

	/**
	 * Updates the highlight as a drag moves its end from x2 to x3 around the anchor x1, touching
	 * only the strip between the old and new end. For example, anchor 100, old end 150 and new end
	 * 80 take the third branch: columns 100 to 150 are cleared and 80 to 100 are highlighted,
	 * because the end crossed the anchor.
	 */
	@Override
	public final void setRegion(int x1, int x2, int x3) {
		Rectangle bounds = getBounds();
		int start = Math.min(Math.max(x1, 0), bounds.width);
		int oldEnd = Math.min(Math.max(x2, 0), bounds.width);
		int newEnd = Math.min(Math.max(x3, 0), bounds.width);
		Rectangle rect;
		// Both ends lie at or right of the anchor and the end moves right, so only the new strip
		// is highlighted.
		if (newEnd >= oldEnd && oldEnd >= start) {
			rect = new Rectangle(oldEnd - scrollOffset, (int) bounds.getY(), newEnd
					- oldEnd, (int) bounds.getY() + bounds.height);
			ColorPalette.highlightRegion(buffer, rect);
		} else if (newEnd >= oldEnd && oldEnd < start) {
			if (newEnd >= start) {
				rect = new Rectangle(oldEnd - scrollOffset, (int) bounds.getY(), start
						- oldEnd, (int) bounds.getY() + bounds.height);
				ColorPalette.clearRegion(buffer, rect);
				rect = new Rectangle(start - scrollOffset, (int) bounds.getY(), newEnd
						- start, (int) bounds.getY() + bounds.height);
				ColorPalette.highlightRegion(buffer, rect);
			} else {
				rect = new Rectangle(oldEnd - scrollOffset, (int) bounds.getY(), newEnd
						- oldEnd, (int) bounds.getY() + bounds.height);
				ColorPalette.clearRegion(buffer, rect);
			}
		} else if (newEnd < oldEnd && oldEnd >= start) {
			if (newEnd >= start) {
				rect = new Rectangle(newEnd - scrollOffset, (int) bounds.getY(), oldEnd
						- newEnd, (int) bounds.getY() + bounds.height);
				ColorPalette.clearRegion(buffer, rect);
			} else {
				rect = new Rectangle(start - scrollOffset, (int) bounds.getY(), oldEnd
						- start, (int) bounds.getY() + bounds.height);
				ColorPalette.clearRegion(buffer, rect);
				rect = new Rectangle(newEnd - scrollOffset, (int) bounds.getY(), start
						- newEnd, (int) bounds.getY() + bounds.height);
				ColorPalette.highlightRegion(buffer, rect);
			}
		} else {
			rect = new Rectangle(newEnd - scrollOffset, (int) bounds.getY(), oldEnd
					- newEnd, (int) bounds.getY() + bounds.height);
			ColorPalette.highlightRegion(buffer, rect);
		}
		// Storing the anchor and the new end lets the next run redraw the same highlight.
		selStart = start;
		selEnd = newEnd;
		repaint();
	}

	/**
	 * Clamps both ends to [0, end time × zoom], with zoom used as pixels per second as elsewhere
	 * here. For example, an end time of 10 and zoom 20 give a limit of 200, so x2 = 250 becomes
	 * 200. It does not repaint; the span appears on the next run.
	 */
	@Override
	public final void setSelection(int x1, int x2) {
		double maxX = getEndTime() * (double) Metrics.zoom;
		selStart = Math.min(Math.max(x1, 0), (int) maxX);
		selEnd = Math.min(Math.max(x2, 0), (int) maxX);
	}

	@Override
	public final void setPriority(byte value) {
		byteHolder.mode = value;
	}

	@Override
	public final void setChannel(byte value) {
		flags = value;
	}

	@Override
	public final byte getChannel() {
		return flags;
	}

	/**
	 * Writes label text, selected, a presence flag with the song path relative to path, then a
	 * second presence flag with the full title and the player state. loadFrom reads these back in
	 * the same order, so any change here must be mirrored there.
	 */
	@Override
	public final boolean writeTo(WriteInterface output, File path) {
		String relativePath = song == null ? null : MidiProject.makeRelativePath(song.getTitle(),
				path.getPath());
		try {
			output.writeString(label.getText());
			output.writeBoolean(selected);
			if (song == null) {
				output.writeBoolean(false);
			} else {
				output.writeBoolean(true);
				output.writeString(relativePath);
			}
			
			// loadFrom reads this title and discards it; the song file comes from the first block.
			if (song == null) {
				output.writeBoolean(false);
			} else {
				output.writeBoolean(true);
				output.writeString(song.getTitle());
				output.writeDouble(song.position);
				output.writeDouble(song.length);
				output.writeDouble(song.loopStart);
				output.writeDouble(song.loopLength);
				output.writeBoolean(song.paused);
				output.writeBoolean(song.locked);
				output.writeBoolean(song.reversed);
				output.writeBoolean(song.enabled);
				output.writeBoolean(song.filtered);
				// This last boolean is always written, but loadFrom reads it only when
				// DoubleProbe.checkValue exceeds 4.05.
				output.writeBoolean(song.isLegacy());
			}
		} catch (IOException e) {
			// On a write error the output may already hold part of the record; the method prints
			// the error and returns false.
			String message = (new StringDecoder(new long[] {
					4010455176643898975L, 6429832456825053378L,
					-252386742772516882L, -4316433206152798886L,
					-7769204362507329669L })).toString()
					+ e;
			System.out.println(message);
			return false;
		}

		return true;
	}

	/**
	 * Reads a writeTo record in four phases: the header, resolving the song file (asking the user
	 * when it is missing), building the player, and then reading the numbers into it or discarding
	 * them. Any read failure returns false and leaves the fields set so far.
	 */
	public final boolean loadFrom(ReadInterface input, File projectFile) {
		String message;
		try {
			String title = input.readString();
			label.setText(title);
			selected = input.readBoolean();
		} catch (IOException e) {
			message = (new StringDecoder(new long[] { -9089330077560670480L,
					-9020381281121698709L, -6293026521445337106L,
					1953647329235213962L, -3123976606496341742L }))
					.toString()
					+ e;
			System.out.println(message);
			return false;
		} catch (ClassNotFoundException e) {
			message = (new StringDecoder(new long[] { -9089330077560670480L,
					-9020381281121698709L, -6293026521445337106L,
					1953647329235213962L, -3123976606496341742L }))
					.toString()
					+ e;
			System.out.println(message);
			return false;
		}

		boolean chosenByUser;
		try {
			File songFile = null;
			chosenByUser = false;
			// First presence flag: a song path follows only when it is true.
			if (input.readBoolean()) {
				if (projectFile != null) {
					String parent = projectFile.getParent();
					// Appending the separator lets the stored relative path be joined directly, so
					// "/songs" and "a.mid" give "/songs/a.mid".
					if (!parent.endsWith(File.separator)) {
						parent = parent + File.separator;
					}

					String storedPath;
					// a path containing ':' is absolute, otherwise it is relative to the project
					if ((storedPath = input.readString()).indexOf(58) >= 0) {
						songFile = new File(storedPath);
					} else {
						songFile = new File(parent + storedPath);
					}
				} else {
					// Without a project file the stored string is used as the path as it stands.
					songFile = new File(input.readString());
				}

				// A missing file marks the processor state unsaved and may prompt the user.
				if (!songFile.exists()) {
					AppContext.processor.setSavedState(false);
					boolean alreadyAsked = false;

					// dialogStack remembers files the user declined, so several clips that point
					// to the same missing file ask only once.
					for (int idx = 0; idx < AppContext.dialogStack.size(); idx++) {
						if (songFile.getPath().equals(
								((File) AppContext.dialogStack.get(idx))
										.getPath())) {
							alreadyAsked = true;
						}
					}

					if (!alreadyAsked) {
						String text = label.getText();
						String prompt = new StringDecoder(new long[] {
								7137085672108540638L,
								-5366115472174473285L }).toString();
						prompt = text
								+ prompt
								+ Messages
										.lookupPath(new StringDecoder(new long[] {
												9016418981983773320L,
												1431038724666841840L,
												7045303488388353249L,
												-7233422982521790108L,
												-808862126219623128L,
												-5371867709486165170L,
												2466199648060744282L,
												-7425251024449353817L })
												.toString());
						Object[] options = {
								Messages
										.lookupPath(new StringDecoder(new long[] {
												8310965859885818443L,
												-8404847449259785950L }).toString()),
								Messages
										.lookupPath(new StringDecoder(new long[] {
												-4421096584242612728L,
												2228209355475223426L }).toString()) };
						// The first option opens a MIDI file chooser in
						// SessionSettings.waveImportFolder, and cancelling it gives no file. The
						// second option, which is the default, records the file in dialogStack and
						// gives no file.
						if (JOptionPane.showOptionDialog(
								AppContext.mainFrame,
								prompt,
								Messages
										.lookupPath(new StringDecoder(new long[] {
												-1729049329400926980L,
												-5397362171930035253L })
												.toString()),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null,
								options, options[1]) == 0) {
							JFileChooser chooser;
							(chooser = new JFileChooser(new File(
									SessionSettings.waveImportFolder)))
									.addChoosableFileFilter(new MidiFileFilter());
							if (chooser.showOpenDialog(AppContext.mainFrame) == JFileChooser.APPROVE_OPTION) {
								songFile = new File(chooser.getSelectedFile()
										.getPath());
								chosenByUser = true;
							} else {
								songFile = null;
							}
						} else {
							AppContext.dialogStack.add(songFile);
							songFile = null;
						}
					} else {
						songFile = null;
					}
				}

				// With no file, song keeps whatever it held before. A file picked by the user also
				// renames the label; setTitle can read the song just assigned.
				if (songFile != null && songFile.getPath() != null) {
					song = new MidiPlayer(songFile);
					if (chosenByUser) {
						setTitle(songFile.getName());
					}
				}
			}

			// Second presence flag: the title is read only to keep the stream position, and a
			// resolved file is loaded again into a fresh player that replaces the first.
			if (input.readBoolean()) {
				input.readString();
				if (songFile != null && songFile.getPath() != null) {
					song = new MidiPlayer(songFile);
				}
			}
		} catch (IOException e) {
			message = (new StringDecoder(new long[] { 1022596820735751121L,
					-8976844739492222076L, 794156450646925870L,
					-6323617626167535158L, 700176127120780435L })).toString()
					+ e;
			System.out.println(message);
			return false;
		} catch (ClassNotFoundException e) {
			message = (new StringDecoder(new long[] { 1022596820735751121L,
					-8976844739492222076L, 794156450646925870L,
					-6323617626167535158L, 700176127120780435L })).toString()
					+ e;
			System.out.println(message);
			return false;
		} catch (InvalidMidiDataException e) {
			message = (new StringDecoder(new long[] { 1022596820735751121L,
					-8976844739492222076L, 794156450646925870L,
					-6323617626167535158L, 700176127120780435L })).toString()
					+ e;
			System.out.println(message);
			return false;
		}

		// computeLength runs before the stored values are applied, so the stored position, length
		// and loop values are set after it.
		if (song != null) {
			song.computeLength();
		}

		// The fields are read in writeTo's order; without a song the same fields are read and
		// discarded so the stream ends at the end of the record.
		try {
			if (song != null) {
				song.setPosition(input.readDouble());
				song.setLength(input.readDouble());
				song.setLoopStart(input.readDouble(), false);
				song.setLoopLength(input.readDouble());
				song.paused = input.readBoolean();
				song.locked = input.readBoolean();
				song.reversed = input.readBoolean();
				song.enabled = input.readBoolean();
				song.filtered = input.readBoolean();
				// The final boolean is read only above this DoubleProbe.checkValue threshold;
				// otherwise legacy keeps the player's value.
				if (DoubleProbe.checkValue > 4.05D) {
					song.legacy = input.readBoolean();
				}
			} else {
				input.readDouble();
				input.readDouble();
				input.readDouble();
				input.readDouble();
				input.readBoolean();
				input.readBoolean();
				input.readBoolean();
				input.readBoolean();
				input.readBoolean();
				if (DoubleProbe.checkValue > 4.05D) {
					input.readBoolean();
				}
			}
		} catch (IOException e) {
			// A read failure here returns false after the player may already have taken some of
			// the values.
			message = (new StringDecoder(new long[] { 1406487685984197194L,
					3995316717740457471L, 1665576190573850141L,
					8611765462995268496L, 7875699049148840747L })).toString()
					+ e;
			System.out.println(message);
			return false;
		}

		// Only the panel colours are refreshed; the image is not rebuilt until reset is called.
		if (song != null) {
			refreshColors();
		}

		return true;
	}

	/**
	 * Starts rendering the panel image on a background thread, unless a
	 * rendering is already running.
	 */
	@Override
	public final void reset() {
		if (running) {
			return;
		}

		// running is set before the thread starts, so a second call returns at once; each of run's
		// return paths clears it.
		running = true;
		thread = new Thread(this);
		// Priority 1 is Thread.MIN_PRIORITY, so drawing yields to the event thread.
		thread.setPriority(1);
		thread.start();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (song == null) {
			return;
		}
		if (running) {
			return;
		}
		Rectangle bounds = getBounds();
		if (song.enabled) {
			// Each pass takes the head of song.eventList and draws two vertical lines at column
			// paintedWidth, centred at a quarter and at three quarters of the height. level is 0,
			// so with height 80 both lines run from 20 to 20 and from 60 to 60. The loop stops
			// when paintedWidth + 2 reaches the width or the list is empty.
			while (bounds.width > paintedWidth + 2
					&& song.eventList.size() > 0) {
				song.eventList.get(0);
				float level = 0.0F;
				int top = (int) (bounds.height / 4 - level
						* (bounds.height / 4) / MidiPlayer.sampleMax);
				int bottom = (int) (bounds.height / 4 + level
						* (bounds.height / 4) / MidiPlayer.sampleMax);
				bufferGraphics.drawLine(paintedWidth - scrollOffset, top,
						paintedWidth - scrollOffset, bottom);
				// Only this get is followed by remove, so each pass consumes exactly one event.
				song.eventList.get(0);
				song.eventList.remove(0);
				float level2 = 0.0F;
				int top2 = (int) (bounds.height * 3 / 4 - level2
						* (bounds.height / 4) / MidiPlayer.sampleMax);
				int bottom2 = (int) (bounds.height * 3 / 4 + level2
						* (bounds.height / 4) / MidiPlayer.sampleMax);
				bufferGraphics.drawLine(paintedWidth - scrollOffset, top2,
						paintedWidth - scrollOffset, bottom2);
				++paintedWidth;
				// Every 2000 columns scrollOffset moves on by 2000 and the background is repainted
				// over 2000 × trackHeight, so the next column lands again near image column 0.
				if (paintedWidth % 2000 == 0) {
					scrollOffset += 2000;
					Rectangle area = new Rectangle(0, 0, 2000,
							Metrics.trackHeight);
					paintBackground(bufferGraphics, area.width, area.height);
				}
			}

			// Drawing at scrollOffset puts image column 0 at panel x scrollOffset.
			if (buffer != null) {
				g.drawImage(buffer, scrollOffset, (int) bounds.getY(), this);
			}
		} else if (buffer != null) {
			g.drawImage(buffer, scrollOffset, (int) bounds.getY(), this);
		}

		// Uses the same colour priority as the waveform colour in paintBackground.
		if (selected) {
			if (song.filtered && song.enabled) {
				g.setColor(ColorPalette.getSelectedArmedWaveform());
			} else if (song.filtered) {
				g.setColor(ColorPalette.getSelectedWaveform());
			} else if (song.paused || song.locked || song.reversed) {
				g.setColor(ColorPalette.getSelectedMutedWaveform());
			} else if (song.enabled) {
				g.setColor(ColorPalette.getSelectedArmedWaveform());
			} else {
				g.setColor(ColorPalette.getSelectedWaveform());
			}
		} else if (song.filtered && song.enabled) {
			g.setColor(ColorPalette.getArmedWaveform());
		} else if (song.filtered) {
			g.setColor(ColorPalette.getWaveform());
		} else if (song.paused || song.locked || song.reversed) {
			g.setColor(ColorPalette.getMutedWaveform());
		} else if (song.enabled) {
			g.setColor(ColorPalette.getArmedWaveform());
		} else {
			g.setColor(ColorPalette.getWaveform());
		}

		g.drawRect(0, 0, this.getWidth(), this.getHeight());
	}

	/**
	 * Loads the MIDI file into the panel.
	 * 
	 * @param outputFile
	 *            The MIDI file.
	 * @param bounds
	 *            Not used.
	 * @return True if the operation succeeded, otherwise false.
	 */
	@Override
	public final boolean exportFile(File outputFile, Object[] bounds) {
		try {
			// Replaces song as soon as the player is built; moveFile keeps the previous player and
			// closes it after this returns.
			song = new MidiPlayer(outputFile);
			song.computeLength();
		} catch (InvalidMidiDataException e) {
			String message = (new StringDecoder(new long[] { 1136963131539452135L,
					9042841605883793094L, 4592775459551330960L,
					8252441147964981674L, -5135970725601848185L })).toString()
					+ e;
			System.out.println(message);
			return false;
		} catch (IOException e) {
			String message = (new StringDecoder(new long[] { 1136963131539452135L,
					9042841605883793094L, 4592775459551330960L,
					8252441147964981674L, -5135970725601848185L })).toString()
					+ e;
			System.out.println(message);
			return false;
		}
		// The panel is laid out and repainted, but the image is not rebuilt until reset runs.
		revalidate();
		repaint();
		return true;
	}

	/**
	 * Returns the song's paused flag.
	 * 
	 * @return The flag, or false if there is no song.
	 */
	@Override
	public final boolean isMuted() {
		if (song == null) {
			return false;
		} else {
			return song.paused;
		}
	}

	/**
	 * Sets the song's paused flag and updates the panel's colors.
	 * 
	 * @param enabled
	 *            The new flag.
	 */
	@Override
	public final void setMuted(boolean enabled) {
		// Recolours the existing image from the flags as they are before the change. Unmuting
		// picks the reversed palette according to filtered, enabled and paused; muting applies the
		// active palette.
		if (buffer != null) {
			if (!enabled) {
				if (song.filtered) {
					ColorPalette.applyReversed(buffer, song.enabled);
				} else if (song.enabled && song.paused) {
					ColorPalette.applyReversed(buffer, true);
				} else if (song.paused) {
					ColorPalette.applyReversed(buffer, false);
				} else if (!song.locked && song.reversed) {
				}
			} else {
				ColorPalette.applyActive(buffer);
			}
		}
		// The flag changes after recolouring, so the branches above read the old state.
		song.paused = enabled;
		refreshColors();
		repaint();
	}

	/**
	 * Returns the song's filtered flag.
	 * 
	 * @return The flag, or false if there is no song.
	 */
	@Override
	public final boolean isLocked() {
		if (song == null) {
			return false;
		} else {
			return song.filtered;
		}
	}

	/**
	 * Sets the song's filtered flag and updates the panel's colors.
	 * 
	 * @param enabled
	 *            The new flag.
	 */
	@Override
	public final void setLocked(boolean enabled) {
		// Clearing the filter on a locked or reversed clip applies the active palette. Separately,
		// an unfiltered clip that is locked or reversed gets the reversed palette, so both calls
		// can run in a single update.
		if (buffer != null) {
			if (!enabled) {
				if (song.locked || song.reversed) {
					ColorPalette.applyActive(buffer);
				}
			}
			if ((!song.filtered) && (song.locked || song.reversed)) {
				ColorPalette.applyReversed(buffer, song.enabled);
			}
		}
		song.filtered = enabled;
		refreshColors();
		repaint();
	}

	/**
	 * Returns the song's enabled flag.
	 * 
	 * @return The flag, or false if there is no song.
	 */
	public final boolean isSongEnabled() {
		if (song == null) {
			return false;
		} else {
			return song.enabled;
		}
	}

	/**
	 * Sets the song's enabled flag and updates the panel's colors.
	 * 
	 * @param enabled
	 *            The new flag.
	 */
	@Override
	public final void setReversed(boolean enabled) {
		// Inverts only when the enabled state actually changes and the clip is either filtered or
		// neither paused nor reversed; locked is not checked. A paused, unfiltered clip therefore
		// changes only its background colour.
		if (buffer != null
				&& (!song.paused && !song.reversed || song.filtered)
				&& enabled != song.enabled) {
			ColorPalette.invertSelection(buffer);
		}

		song.enabled = enabled;
		refreshColors();
		repaint();
	}

	@Override
	public final boolean isActive() {
		if (song == null) {
			return false;
		} else {
			return song.locked;
		}
	}

	/**
	 * Sets the song's locked flag and updates the panel's colors.
	 * 
	 * @param enabled
	 *            The new flag.
	 */
	@Override
	public final void setPlaybackEnabled(boolean enabled) {
		// Turning the lock on with no paused, filtered or reversed flag applies the active
		// palette. Turning it off under the same conditions applies the reversed palette; setting
		// the current value changes nothing.
		if (buffer != null) {
			if (!song.locked || enabled) {
				if (!song.locked && enabled && !song.paused
						&& !song.filtered && !song.reversed) {
					ColorPalette.applyActive(buffer);
				}
			} else if (!song.paused && !song.filtered && !song.reversed) {
				ColorPalette.applyReversed(buffer, song.enabled);
			}
		}
		song.locked = enabled;
		refreshColors();
		repaint();
	}

	/**
	 * Returns the song's reversed flag.
	 * 
	 * @return The flag, or false if there is no song.
	 */
	public final boolean isPaused() {
		if (song == null) {
			return false;
		} else {
			return song.reversed;
		}
	}

	/**
	 * Sets the song's reversed flag and updates the panel's colors.
	 * 
	 * @param enabled
	 *            The new flag.
	 */
	public final void setPaused(boolean enabled) {
		// Clearing reversed on a clip with no paused, filtered or locked flag applies the reversed
		// palette with enabled as its second argument. Setting it on such a clip applies the
		// active palette; both branches of the inner test do the same.
		if (buffer != null) {
			if (!enabled) {
				if (!song.paused && !song.filtered && !song.locked) {
					if (song.enabled && song.reversed) {
						ColorPalette.applyReversed(buffer, true);
					} else if (song.reversed) {
						ColorPalette.applyReversed(buffer, false);
					}
				}
			} else if (!song.paused && !song.filtered && !song.locked) {
				if (song.enabled && !song.reversed) {
					ColorPalette.applyActive(buffer);
				} else if (!song.reversed) {
					ColorPalette.applyActive(buffer);
				}
			}
		}
		song.reversed = enabled;
		refreshColors();
		repaint();
	}

	/**
	 * Returns the song's legacy flag, the clip's lock.
	 * 
	 * @return The flag, or false if there is no song.
	 */
	@Override
	public final boolean isReversed() {
		if (song == null) {
			return false;
		} else {
			return song.isLegacy();
		}
	}

	/**
	 * Sets the song's legacy flag, the clip's lock. No recolouring or repaint.
	 */
	@Override
	public final void setActive(boolean v) {
		song.legacy = v;
	}

	/**
	 * Follows the same priority as paintBackground but sets the component background; it reads the
	 * song, so it needs one loaded.
	 */
	private void refreshColors() {
		if (selected) {
			if (song.filtered && song.enabled) {
				setBackground(ColorPalette.getSelectedArmedBackground());
			} else if (song.filtered) {
				setBackground(ColorPalette.getSelectedBackground());
			} else if (song.paused || song.locked || song.reversed) {
				setBackground(ColorPalette.getSelectedMutedBackground());
			} else if (song.enabled) {
				setBackground(ColorPalette.getSelectedArmedBackground());
			} else {
				setBackground(ColorPalette.getSelectedBackground());
			}
		} else
		// light mode
		if (song.filtered && song.enabled) {
			setBackground(ColorPalette.getArmedBackground());
		} else if (song.filtered) {
			setBackground(ColorPalette.getBackground());
		} else if (song.paused || song.locked || song.reversed) {
			setBackground(ColorPalette.getMutedBackground());
		} else if (song.enabled) {
			setBackground(ColorPalette.getArmedBackground());
		} else {
			setBackground(ColorPalette.getBackground());
		}
	}

	/**
	 * Closes the song.
	 * 
	 * @return True if the operation succeeded, otherwise false.
	 */
	@Override
	public final boolean isReady() {
		// Any exception from close, including a NullPointerException when no song is loaded,
		// yields false.
		try {
			song.close();
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Moves the loop so that it fits the given range, then redraws.
	 * 
	 * @param start
	 *            The range start.
	 * @param end
	 *            The range end.
	 * @param trim
	 *            Not used.
	 * @return True if the loop was changed, otherwise false.
	 */
	@Override
	public final boolean isInRange(double start, double end, boolean trim) {

		// Compares [start, end] with the loop [getLength(), getPosition()], which are the loop
		// start and loop end. With no overlap the answer is false.
		if (start > getPosition()) {
			return false;
		} else if (end < getLength()) {
			return false;
		} else {
			// A range that covers the loop start and ends inside the loop moves the loop start to
			// end. For example, loop 2 to 8 and range 1 to 5 give a new loop start of 5.
			if (end < getPosition() && start <= getLength()) {
				setLength(end, false);
				reset();
				return true;
			} else if (start > getLength() && end >= getPosition()) {
				song.setLoopLength(start - song.loopStart);
				reset();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Computes the shift from the old loop start before setLoopStart changes it. For example, loop
	 * start 2, new start 3 and zoom 50 give a shift of 50, so selStart 120 becomes 70, clamped to
	 * [0, width − 50]. The update flag is passed on to the player unchanged.
	 */
	@Override
	public final void setLength(double start, boolean update) {
		Rectangle bounds = getBounds();
		// shift the selection by the distance the loop start moves
		int shift = (int) ((start - song.loopStart) * Metrics.zoom);
		selStart -= shift;
		selEnd -= shift;
		selStart = Math.min(bounds.width - shift, Math.max(selStart, 0));
		selEnd = Math.min(bounds.width - shift, Math.max(selEnd, 0));
		song.setLoopStart(start, update);
	}

	/**
	 * Saves the clip start, loop start and loop length, writes the current song from 0 to its
	 * length into a player built on path, and then loads path again as the new song. The saved
	 * values are restored in order: clip start, then loop start (which shifts the selection), then
	 * loop length, before reset redraws.
	 */
	@Override
	public final boolean matchesName(String path, String title) {
		try {
			double zoom = this.getClipStart();
			double length = this.getLength();
			double gain = this.getTrimLength();
			File musicFile = new File(path);
			new StringDecoder(new long[] {
					-5833779579032422463L, -4240433252169481478L });
			MidiPlayer player = new MidiPlayer(musicFile);
			// If exportTrim fails, a message is printed and song stays unchanged.
			if (!player.exportTrim(this.song, 0.0D, this.song.length)) {
				String message = (new StringDecoder(new long[] { -3250854561027975452L,
						8202759863734809420L, -3524398406815515561L,
						3192378934919103098L, -3560164266440596586L,
						9031674733519078128L, -4721915705673104459L,
						-6006749510782361846L, -7894968453798833739L }))
						.toString();
				System.out.println(message);
				return false;
			}

			musicFile = new File(path);
			new StringDecoder(new long[] { 1417645664166784135L,
					-2667256630526319601L });
			MidiPlayer reloaded;
			(reloaded = new MidiPlayer(musicFile)).computeLength();
			this.song = reloaded;
			this.setTitle(title);
			this.setClipStart(zoom);
			this.setLength(length, false);
			this.song.setLoopLength(gain);
			this.reset();
			return true;
		} catch (IOException e) {
			String message = (new StringDecoder(new long[] { -2577009260697155243L,
					-4862394552618440040L, 8032083892458504153L,
					-4311640040699814186L, 3288124028611000793L,
					566680651422540457L })).toString()
					+ e;
			System.out.println(message);
			return false;
		} catch (InvalidMidiDataException e) {
			String message = (new StringDecoder(new long[] { -2577009260697155243L,
					-4862394552618440040L, 8032083892458504153L,
					-4311640040699814186L, 3288124028611000793L,
					566680651422540457L })).toString()
					+ e;
			System.out.println(message);
			return false;
		}
	}

	@Override
	public final boolean copyFile(File source, File target) {
		// Behaves exactly as moveFile.
		return this.moveFile(source, target);
	}

	@Override
	public final boolean moveFile(File source, File target) {
		// A source that is not this clip's file needs no change and counts as success.
		if (!song.getTitle().equals(source.getPath())) {
			return true;
		} else {
			MidiPlayer previous = song;
			if (!this.exportFile(target, (Object[]) null)) {
				return false;
			} else {
				// copyFrom carries the previous player's settings into the player just loaded from
				// target, and the label then takes the new file name.
				this.song.copyFrom(previous);
				this.setTitle((new File(song.getTitle())).getName());

				try {
					if (previous != null) {
						// A failure to close the old player returns false even though the panel
						// has already switched to the new file.
						previous.close();
					}

					return true;
				} catch (Exception e) {
					String message = (new StringDecoder(new long[] {
							7075533563388455945L, -32622206045432644L,
							-3468270361388767982L, 4557099634814756185L,
							8896587441531335447L, 3650247640107589284L }))
							.toString() + e;
					System.out.println(message);
					return false;
				}
			}
		}
	}

	/**
	 * Finds the project that owns the song's file and marks it unmodified; returns false when no
	 * project owns it.
	 */
	@Override
	public final boolean isSaved() {
		int index;
		if ((index = MidiProject.indexOfFile(new File(song.getTitle()))) < 0) {
			return false;
		} else {
			MidiProject.getProject(index).setModified(false);
			return true;
		}
	}

	@Override
	public void run() {
		// Without a sequence the thread ends and the previous image is kept.
		if (song.getSequence() == null) {
			running = false;
			return;
		}

		// The parent must be a JLayeredPane, otherwise the cast throws.
		Rectangle viewRect = ((JLayeredPane) this.getParent()).getVisibleRect();
		// widen the visible area by its own width on each side
		viewRect.x -= viewRect.width;
		viewRect.width += viewRect.width * 2;
		Rectangle panelBounds = this.getBounds();
		Rectangle drawRect;
		(drawRect = new Rectangle(viewRect)).x = Math.max(viewRect.x,
				panelBounds.x);
		drawRect.width = Math.min(viewRect.x + viewRect.width, panelBounds.x
				+ panelBounds.width) - drawRect.x;
		drawRect.x -= panelBounds.x;
		int drawWidth = Math.max(drawRect.width, 0);
		Math.max(drawRect.height, 0);
		int rowHeight;
		// A zero track height or no visible width clears the image, so paintComponent draws
		// nothing.
		if ((rowHeight = Metrics.trackHeight) == 0 || drawWidth == 0) {
			running = false;
			buffer = null;
			return;
		}

		double scale = Metrics.zoom;
		// The loop length in pixels limits how many columns are drawn.
		int loopWidth = (int) (song.loopLength * scale);
		scrollOffset = drawRect.x;
		buffer = (BufferedImage) this.createImage(drawWidth, rowHeight);
		bufferGraphics = (Graphics2D) buffer.getGraphics();
		// paintBackground leaves the waveform colour set, which the note marks below use.
		this.paintBackground(bufferGraphics, drawRect.width, rowHeight);
		Point notePoint = new Point(0, 0);

		int startOffset;
		int trackCount;
		int x;
		// startOffset is (loop start − clip start) × scale in pixels, and resetTrackPositions runs
		// first so fetchNoteAt is called with rising x. For example, loop start 3, clip start 1
		// and scale 10 give startOffset 20; with scrollOffset 0, image width 300 and loopWidth
		// 100, x runs from 20 to 119 and is drawn at image columns 0 to 99.
		for (startOffset = (int) ((this.getLength() - this.getClipStart()) * scale), song
				.resetTrackPositions(), trackCount = song.getSequence().getTracks().length, x = scrollOffset
				+ startOffset; x < drawWidth + scrollOffset + startOffset
				&& x < loopWidth + startOffset; ++x) {
			for (int track = 0; track < trackCount; ++track) {
				int note;
				// fetchNoteAt puts the mark's y position in notePoint. A result of 1 draws an
				// outlined 3×3 square, 2 a filled one, and any other value nothing.
				if ((note = song.fetchNoteAt(notePoint, x, track)) == 1) {
					bufferGraphics.drawRect(x - scrollOffset - startOffset,
							(int) notePoint.getY(), 3, 3);
				} else if (note == 2) {
					bufferGraphics.fillRect(x - scrollOffset - startOffset,
							(int) notePoint.getY(), 3, 3);
				}
			}
		}

		// A new image has no highlight, so the stored selection is converted to image columns and
		// clamped to [0, width − 1]. For example, a selection of 50 to 150 with scrollOffset 0 and
		// startOffset 20 becomes columns 30 to 130.
		if (selStart != selEnd && drawWidth > 0) {
			int left = Math.min(selStart, selEnd);
			int right = Math.max(selStart, selEnd);
			int from = Math.max(left - scrollOffset - startOffset, 0);
			int to = Math.max(right - scrollOffset - startOffset, 0);
			from = Math.min(from, buffer.getWidth() - 1);
			to = Math.min(to, buffer.getWidth() - 1);
			if (from != to) {
				panelBounds = new Rectangle(from, (int) panelBounds.getY(),
						to - from, (int) panelBounds.getY() + rowHeight);
				ColorPalette.highlightRegion(buffer, panelBounds);
			}
		}

		// running is cleared before repaint, so the paintComponent that follows draws the new
		// image instead of skipping.
		pending = false;
		running = false;
		repaint();
	}
}
