package unnamed;

import javax.swing.JComponent;

/**
 * The type MidiEditorPanel recognises as a draggable source in mode 2 besides the note canvas.
 * The MIDI view creates none.
 */
final class ScrollableSource extends JComponent
{
}
