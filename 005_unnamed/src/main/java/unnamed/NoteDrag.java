package unnamed;

import javax.sound.midi.MidiEvent;

/**
 * A note being moved in the MIDI view (mode 2): the event, its track and the pointer position in
 * the canvas.
 */
final class NoteDrag
{
	int x;
	int y;
	MidiEvent event;
	int track;
	private ClipHolder owner;

	NoteDrag(ClipHolder owner, MidiEvent event, int track)
	{
		this.owner = owner;
		this.event = event;
		this.track = track;
	}
}
