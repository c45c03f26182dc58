package unnamed;

import com.evdelor.LoadResult;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Acts as the listener for its own child components and as an EntryStore whose items are the
 * lyrics of the current document; isDirty reports true in every case.
 */
public final class MidiEditorPanel extends JPanel implements EntryStore, ActionListener, ComponentListener, FocusListener, MouseListener, MouseMotionListener
{
	public KeyboardPanel keyboardPanel;
	/**
	 * Wraps keyboardPanel inside rulerScroll, so componentMoved can scroll it vertically in step
	 * with the grid.
	 */
	private JPanel keyboardContainer;
	private JScrollPane rulerScroll;
	public GridView gridView;
	JScrollPane gridScroll;
	public VelocityPanel velocityPanel;
	/**
	 * The tempo lane; its unit is the grid interval used both by quantizeSelectedEvent and by the
	 * repeating snap marker, and its tempo must be positive for that marker to exist.
	 */
	public TempoLane controlPanel;
	public PieceBoard dynamicsPanel;
	private QuantizeButton quantizeButton;
	public BeatCounterPanel beatCounterPanel;
	/**
	 * Holds the playhead: level is in time units, and zoomBy turns it into a pixel x by
	 * multiplying with Metrics.horizontalZoom; the scaled-level calls are used wherever a pixel x
	 * is needed.
	 */
	public LevelBar viewScale;
	/**
	 * Draws the loaded document; selStart and selEnd on it are pixel x positions, and equal values
	 * mean there is no range selection.
	 */
	public ClipHolder sequenceView;
	/** The main window's name for sequenceView. */
	public ClipHolder canvas;
	/**
	 * mode chooses what the mouse handlers do: 0 places the playhead or selects notes, 1 drags a
	 * range, 2 drags a note to a new pitch and time, 3 inserts a note by click. loadFile and the
	 * four set...Mode methods keep the cursors matched to it.
	 */
	public ByteHolder editMode;
	public StateSerializer history;
	private LevelPanel toolbar;
	/**
	 * Track 0 of this player carries the sequence's player event and the gain and pan edited
	 * through the toolbar.
	 */
	public TrackPlayer workspace;
	/**
	 * Told to update its times after a clicked insert and to update the visible times after each
	 * scroll of the grid.
	 */
	ProjectListener playbackController;
	private MidiContextMenu contextMenu;
	/**
	 * Re-entrancy guard held while a selection is moved or snapped; mouseDragged and zoomAndScroll
	 * return early while it is set.
	 */
	private boolean resizing;
	/**
	 * Visible-rect origin at which the view last refreshed after a scroll; componentMoved
	 * refreshes again only once the view has moved more than half its width or height away from
	 * it.
	 */
	protected Point scrollOrigin;
	/**
	 * Snap markers rebuilt by updateSelectionModels and emptied after each gesture;
	 * findMarkerPosition returns a negative value when no marker applies.
	 */
	public MarkerList dragState;
	/**
	 * Last snap result in time units (pixels divided by Metrics.horizontalZoom), negative when
	 * nothing snapped; reset to 0 at the end of a drag or insert.
	 */
	public double pendingTick;
	/**
	 * MIDI channel last chosen in a note dialog, passed to the next dialog as its starting
	 * channel.
	 */
	private int channel;
	/**
	 * Repeating timer started for auto-scroll; componentMoved cancels and replaces it each time it
	 * starts a new one.
	 */
	Timer scrollTimer;
	private InfoPanel infoPanel;
	/**
	 * Called through changed() whenever setDirty is called or a meta text event is replaced.
	 */
	private AutoSaveListener updater;
	private ViewToolbar zoomListener;

	/**
	 * Builds the editor in a fixed order: key bindings, then the keyboard column and header row,
	 * the grid with the sequence view, the lower lanes and beat counter, and last the three
	 * top-level children given to EditorLayout. The project, callback and menu arguments are kept
	 * by reference: callback is shared by the view, the beat counter and updater, and menu serves
	 * both the beat counter and this panel. No document is loaded here; loadFile attaches one.
	 */
	public MidiEditorPanel(ProjectListener controller, ActionListener actionListener, MouseListener mouseListener, TrackPlayer project, InfoPanel statusDisplay, AutoSaveListener callback, MidiContextMenu menu, ViewToolbar toolbarBundle)
	{
		ViewerToggleAction toggleAction = new ViewerToggleAction(this);
		ViewerCollapseAction collapseAction = new ViewerCollapseAction(this);
		ViewerExpandAction expandAction = new ViewerExpandAction(this);
		ViewerHideAction hideAction = new ViewerHideAction(this);
		ViewerScrollDownUnitAction scrollDownUnitAction = new ViewerScrollDownUnitAction(this);
		ViewerScrollUpUnitAction scrollUpUnitAction = new ViewerScrollUpUnitAction(this);
		ViewerScrollDownBlockAction scrollDownBlockAction = new ViewerScrollDownBlockAction(this);
		ViewerScrollUpBlockAction scrollUpBlockAction = new ViewerScrollUpBlockAction(this);
		ViewerRefreshAction refreshAction = new ViewerRefreshAction(this);
		// Each binding is a pair: the input map maps a key stroke to an action name and the action
		// map maps the same name to an action. The two StringDecoder arrays in a pair are
		// identical, and if they ever differ the key stroke resolves to a name with no action. The
		// first eight bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire while any
		// child of this panel has focus.
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(new StringDecoder((new long[] {6953466362351288383L,-2217852840952162948L})).toString()), new StringDecoder((new long[] {2675629345398613627L,-7841214430882664249L,-6266992744771876093L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {2675629345398613627L,-7841214430882664249L,-6266992744771876093L})).toString(), toggleAction);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(new StringDecoder((new long[] {-7287053733701995980L,5607129986424617218L})).toString()), new StringDecoder((new long[] {499424797843298453L,1072731506584261243L,-8341971419260730093L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {499424797843298453L,1072731506584261243L,-8341971419260730093L})).toString(), collapseAction);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK), new StringDecoder((new long[] {5414363945904495323L,-5365750256542025703L,6660770886054605376L,5623105128271788991L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {5414363945904495323L,-5365750256542025703L,6660770886054605376L,5623105128271788991L})).toString(), expandAction);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK), new StringDecoder((new long[] {-7734668865567598003L,1014234206194923927L,-8934866480317044864L,2982854907320781014L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {-7734668865567598003L,1014234206194923927L,-8934866480317044864L,2982854907320781014L})).toString(), hideAction);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), new StringDecoder((new long[] {-2536706265681023650L,-226430614924279848L,4067090462614064425L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {-2536706265681023650L,-226430614924279848L,4067090462614064425L})).toString(), scrollDownUnitAction);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), new StringDecoder((new long[] {-275791298890896809L,-1738560464233200921L,-5070598148902011948L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {-275791298890896809L,-1738560464233200921L,-5070598148902011948L})).toString(), scrollUpUnitAction);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), new StringDecoder((new long[] {-1191893693476275070L,-3907271577210409489L,8759626006499936190L,8159988733849358658L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {-1191893693476275070L,-3907271577210409489L,8759626006499936190L,8159988733849358658L})).toString(), scrollDownBlockAction);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), new StringDecoder((new long[] {9004577576717985088L,596606188649921962L,5382470062628699376L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {9004577576717985088L,596606188649921962L,5382470062628699376L})).toString(), scrollUpBlockAction);
		// The Delete key is bound with WHEN_FOCUSED, so it fires only while this panel itself owns
		// focus; mouseReleased calls requestFocusInWindow after a release on the sequence view,
		// which puts focus here.
		this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), new StringDecoder((new long[] {6655053594048081331L,-6164174604951129528L,3174678696606797157L})).toString());
		this.getActionMap().put(new StringDecoder((new long[] {6655053594048081331L,-6164174604951129528L,3174678696606797157L})).toString(), refreshAction);
		// The keyboard column takes keyboardPanel's preferred height so its rows match the grid;
		// refreshLayout later widens it to the grid's preferred width.
		keyboardPanel = new KeyboardPanel();
		keyboardContainer = new JPanel();
		keyboardContainer.setLayout(new KeyboardRowLayout(this));
		keyboardContainer.add(keyboardPanel);
		keyboardContainer.setPreferredSize(new Dimension((int)(keyboardContainer.getPreferredSize().getWidth()), keyboardPanel.getPreferredSize().height));
		// rulerScroll shows no scrollbars; componentMoved scrolls it to the grid's vertical
		// position instead.
		rulerScroll = new JScrollPane(keyboardContainer, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		if (Fonts.useSkin()) rulerScroll.setBorder(null);
		// Each of the three header labels follows the same pattern: localized text from
		// Messages.lookupPath plus a shared suffix, right alignment, applyBorder widths 0,0,1,1 in
		// the current palette colour, and the label font only when the skin is on.
		JLabel firstLabel;
		(firstLabel = new JLabel(Messages.lookupPath((new StringDecoder((new long[] {4545179666158209134L,4360682861860215888L})).toString())) + (new StringDecoder((new long[] {-2925677742718422564L,-2910294919712121409L})).toString()))).setHorizontalAlignment(SwingConstants.RIGHT);
		Fonts.applyBorder(firstLabel, 0, 0, 1, 1, Palette.colors[Palette.current]);
		if (Fonts.useSkin()) firstLabel.setFont(Fonts.labelFont);
		JLabel secondLabel;
		(secondLabel = new JLabel(Messages.lookupPath((new StringDecoder((new long[] {8170602726030343943L,-2691001066918991038L,8580242107384150447L})).toString())) + (new StringDecoder((new long[] {-2925677742718422564L,-2910294919712121409L})).toString()))).setHorizontalAlignment(SwingConstants.RIGHT);
		Fonts.applyBorder(secondLabel, 0, 0, 1, 1, Palette.colors[Palette.current]);
		if (Fonts.useSkin()) secondLabel.setFont(Fonts.labelFont);
		JLabel thirdLabel;
		(thirdLabel = new JLabel(Messages.lookupPath((new StringDecoder((new long[] {-6132920029468586157L,-8657367678919626254L})).toString())) + (new StringDecoder((new long[] {-2925677742718422564L,-2910294919712121409L})).toString()))).setHorizontalAlignment(SwingConstants.RIGHT);
		Fonts.applyBorder(thirdLabel, 0, 0, 1, 1, Palette.colors[Palette.current]);
		if (Fonts.useSkin()) thirdLabel.setFont(Fonts.labelFont);
		// Clicks on the quantize button reach mouseClicked, which advances its count;
		// mouseReleased returns at once for it.
		quantizeButton = new QuantizeButton();
		quantizeButton.addMouseListener(this);
		quantizeButton.setToolTipText(Messages.lookupPath((new StringDecoder((new long[] {8643472733025648819L,-8113503252544223191L,-3048933188935644381L,6399557033891209596L,-1073511366330725790L})).toString())));
		// All six toolbar fields send mouse events here, but only valueField and percentField,
		// which hold gain and pan for track 0, get focus and action listeners; focusLost and
		// actionPerformed validate and apply their text. The two buttons report to the caller's
		// listener instead.
		toolbar = new LevelPanel();
		toolbar.valueField.addMouseListener(this);
		toolbar.titleField.addMouseListener(this);
		toolbar.unitField.addMouseListener(this);
		toolbar.percentField.addMouseListener(this);
		toolbar.percentTitleField.addMouseListener(this);
		toolbar.percentUnitField.addMouseListener(this);
		toolbar.valueField.addFocusListener(this);
		toolbar.percentField.addFocusListener(this);
		toolbar.swatchButton.addActionListener(actionListener);
		toolbar.actionButton.addActionListener(actionListener);
		toolbar.valueField.addActionListener(this);
		toolbar.percentField.addActionListener(this);
		JPanel spacer = new JPanel();
		// topBar receives its children in a fixed order: the three labels, the quantize button,
		// the ruler and a spacer.
		JPanel topBar;
		(topBar = new JPanel()).setLayout(new TopBarLayout(this));
		topBar.add(firstLabel);
		topBar.add(secondLabel);
		topBar.add(thirdLabel);
		topBar.add(quantizeButton);
		topBar.add(rulerScroll);
		topBar.add(spacer);
		viewScale = new LevelBar((byte) 3);
		gridView = new GridView(this);
		// The view gets this panel's mouse and motion listeners and also the caller's
		// mouseListener, so every press, release and click on it reaches both handlers.
		sequenceView = new ClipHolder(viewScale, statusDisplay, callback);
		canvas = sequenceView;
		sequenceView.addMouseListener(this);
		sequenceView.addMouseMotionListener(this);
		sequenceView.addMouseListener(mouseListener);
		gridView.add(sequenceView);
		// componentMoved on the grid, fired as gridScroll moves its view, keeps the keyboard
		// column and the lower lanes in step with the grid.
		gridView.addComponentListener(this);
		// Both scrollbars are always visible and move 15 pixels per unit step.
		gridScroll = new JScrollPane(gridView, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		gridScroll.getVerticalScrollBar().setUnitIncrement(15);
		gridScroll.getHorizontalScrollBar().setUnitIncrement(15);
		// The three lanes and the beat counter each get a minimum size of 100 by 20.
		dynamicsPanel = new PieceBoard((byte) 3, this);
		dynamicsPanel.setMinimumSize(new Dimension(100, 20));
		controlPanel = new TempoLane((byte) 3);
		controlPanel.setMinimumSize(new Dimension(100, 20));
		velocityPanel = new VelocityPanel((byte) 3);
		velocityPanel.setMinimumSize(new Dimension(100, 20));
		beatCounterPanel = new BeatCounterPanel(this, sequenceView, callback, menu);
		beatCounterPanel.setMinimumSize(new Dimension(100, 20));
		// The beat counter handles its own mouse events as well as sending them here; mousePressed
		// hands it dragState in mode 3.
		beatCounterPanel.addMouseListener(this);
		beatCounterPanel.addMouseListener(beatCounterPanel);
		workspace = project;
		updater = callback;
		contextMenu = menu;
		history = new StateSerializer();
		JPanel bottomBar;
		(bottomBar = new JPanel()).setLayout(new BottomBarLayout(this));
		bottomBar.add(dynamicsPanel);
		bottomBar.add(controlPanel);
		bottomBar.add(velocityPanel);
		bottomBar.add(beatCounterPanel);
		bottomBar.add(gridScroll);
		// EditorLayout receives the header row, the lanes with the grid, and the gain and pan
		// toolbar in that order.
		this.setLayout(new EditorLayout(this));
		this.add(topBar);
		this.add(bottomBar);
		// The volume and pan strip of the first track, below the lanes and the grid.
		this.add(toolbar);
		// Starts in mode 0 with an empty marker list built from SessionSettings.displayFlags, a
		// scroll origin of 0,0 and MIDI channel 0; the view's cursor is set later by loadFile from
		// the mode.
		editMode = new ByteHolder();
		playbackController = controller;
		resizing = false;
		scrollOrigin = new Point(0, 0);
		dragState = new MarkerList(SessionSettings.displayFlags);
		pendingTick = 0.0;
		channel = 0;
		infoPanel = statusDisplay;
		zoomListener = toolbarBundle;
	}
	/**
	 * Returns the document held by the view, which is null until one has been set.
	 */
	public final MidiSequenceDocument getSequence()
	{
		return sequenceView.document;
	}
	/**
	 * Reads the file into a new MidiSequenceDocument, binds it to the view, replaces the player on
	 * track 0 and hands the sequence to the beat counter. A failed read shows an error dialog but
	 * does not stop the method: the cursor, project settings and refreshes below still run against
	 * whatever document the view holds.
	 */
	public final void loadFile(String path)
	{
		// An open range selection is snapped before the document changes, while its pixel
		// positions still refer to the old one.
		if (sequenceView.selStart != sequenceView.selEnd) snapSelectionToGrid();
		try
		{
			MidiSequenceDocument sequence = new MidiSequenceDocument(new File(path), updater);
			sequenceView.setDocument(sequence);
			// Removes the first event of track 0, if there is one, before setTrackEffect attaches
			// the new sequence.
			if (workspace.getTrack(0).events.size() > 0) workspace.getTrack(0).removePlayer(workspace.getTrack(0).getEvent(0));
			// Checks the document the view now holds, so the player and beat counter are touched
			// only when a Sequence was actually read.
			if (sequenceView.document != null && sequenceView.document.getSequence() != null)
			{
				workspace.setTrackEffect(sequence, 0);
				beatCounterPanel.setSequence(sequenceView.document.getSequence());
			}
		}
		catch (InvalidMidiDataException e)
		{
			String error = (new StringDecoder((new long[] {8078877711729208856L,1901343740452569017L,7540099968571966795L,-6765963136690599098L,-1836027779275052835L,-2783476692883347547L})).toString()) + e;
			System.out.println(error);
			JOptionPane.showMessageDialog(this, Messages.lookupPath((new StringDecoder((new long[] {-2323621630592104459L,-2737016575676261424L,3928903710193269188L,4783934557070100535L,390219454371944793L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-6907215427423987347L,6259526402798378131L})).toString())), JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e)
		{
			String error = (new StringDecoder((new long[] {8078877711729208856L,1901343740452569017L,7540099968571966795L,-6765963136690599098L,-1836027779275052835L,-2783476692883347547L})).toString()) + e;
			System.out.println(error);
			JOptionPane.showMessageDialog(this, Messages.lookupPath((new StringDecoder((new long[] {-2323621630592104459L,-2737016575676261424L,3928903710193269188L,4783934557070100535L,390219454371944793L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-6907215427423987347L,6259526402798378131L})).toString())), JOptionPane.ERROR_MESSAGE);
		}
		// Cursor follows the mode with the same mapping the set...Mode methods use: 1 pencil, 2
		// cut, 3 move, anything else select.
		if (editMode.mode == 1) sequenceView.setCursor(ByteHolder.pencilCursor);
		else if (editMode.mode == 2) sequenceView.setCursor(ByteHolder.cutCursor);
		else if (editMode.mode == 3) sequenceView.setCursor(ByteHolder.MOVE_CURSOR);
		else sequenceView.setCursor(ByteHolder.selectCursor);
		int index;
		// indexOfFile may return -1, and the bounds check keeps getProject inside
		// MidiProject.projects.
		if ((index = MidiProject.indexOfFile(new File(path))) >= 0 && index < MidiProject.projects.size())
		{
			// For a registered file, its stored values go onto track 0: start time to gain, end
			// time to pan, start and end levels to the two envelopes, and its selections to the
			// track's effects; the lyrics then refill the dynamics lane.
			MidiProject.moveToFront(MidiProject.getProject(index).getSourceFile());
			workspace.getTrack(0).setGain(MidiProject.getProject(index).getStartTime(), false);
			workspace.getTrack(0).setPan(MidiProject.getProject(index).getEndTime(), false);
			workspace.getTrack(0).gainEnvelope = MidiProject.getProject(index).getStartLevel();
			workspace.getTrack(0).panEnvelope = MidiProject.getProject(index).getEndLevel();
			workspace.getTrack(0).effects = MidiProject.getProject(index).getSelections();
			dynamicsPanel.setPieces(getSequence().getLyrics(), false, false);
			sequenceView.revalidate();
			sequenceView.repaint();
			sequenceView.refresh();
			beatCounterPanel.refresh();
		}
		else
		{
			// An unregistered file gets an empty dynamics lane, and track 0 keeps its previous
			// gain and pan.
			dynamicsPanel.removeAll();
			sequenceView.revalidate();
			sequenceView.repaint();
			sequenceView.refresh();
			beatCounterPanel.refresh();
		}
	}
	/**
	 * Sum of the current heights of the note view and the velocity lane, in pixels.
	 */
	public final int getContentHeight()
	{
		return sequenceView.getBounds().height + velocityPanel.getBounds().height;
	}
	/**
	 * Workspace length times horizontal zoom, truncated: a length of 12.5 at zoom 40 gives 500
	 * pixels.
	 */
	public final int getTotalWidth()
	{
		return (int)(workspace.getLength() * Metrics.horizontalZoom);
	}
	public static double getDefaultOffset()
	{
		return 0.0;
	}
	/**
	 * Converts the pixel selection to time by dividing its left edge by the zoom: selStart 300,
	 * selEnd 100 at zoom 50 gives 2.0. An empty selection returns 0.0, the same value a selection
	 * starting at the left edge gives.
	 */
	public final double getSelectionStart()
	{
		if (sequenceView.selStart == sequenceView.selEnd) return 0.0;
		else return Math.min(sequenceView.selStart, sequenceView.selEnd) / Metrics.horizontalZoom;
	}
	/**
	 * Same conversion for the right edge: the example above gives 300 / 50 = 6.0.
	 */
	public final double getSelectionEnd()
	{
		if (sequenceView.selStart == sequenceView.selEnd) return 0.0;
		else return Math.max(sequenceView.selStart, sequenceView.selEnd) / Metrics.horizontalZoom;
	}
	/**
	 * Ignores the flag and always calls updater.changed(), so setDirty(false) also reports a
	 * change.
	 */
	@Override
	public final void setDirty(boolean dirty)
	{
		updater.changed();
	}
	@Override
	public final boolean isDirty()
	{
		return true;
	}
	/**
	 * Without a document an error dialog is shown on the main frame and the item is dropped.
	 */
	@Override
	public final void addItem(LabelledMarker item)
	{
		if (sequenceView.document == null) JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-2838380908060068638L,2007935138085658902L,-7400705926590415325L,235224558534420650L,-2232634309802891206L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-2787867542290138875L,-410267502314289212L})).toString())), JOptionPane.ERROR_MESSAGE);
		else sequenceView.document.addLyric(item);
	}
	/**
	 * Does nothing when no document is loaded.
	 */
	@Override
	public final void removeItem(LabelledMarker item)
	{
		if (sequenceView.document != null) sequenceView.document.removeLyric(item);
	}
	/**
	 * Returns a new empty vector when no document is loaded, otherwise the document's lyric
	 * vector.
	 */
	@Override
	public final Vector getItems()
	{
		if (sequenceView.document == null) return new Vector<>(0);
		else return sequenceView.document.getLyrics();
	}
	/**
	 * Handles presses on the view, the beat counter and ScrollableSource components. On the view:
	 * a popup on the right button, then in mode 2 the start of a note drag, which returns early;
	 * otherwise an open range is snapped and, in mode 1, a new range starts at the press point.
	 */
	@Override
	public final void mousePressed(MouseEvent event)
	{
		if (event.getSource() == sequenceView)
		{
			// A popup needs both button 3 and isPopupTrigger; platforms differ on whether press or
			// release is the trigger, which is why mouseReleased repeats this block.
			if (event.getButton() == MouseEvent.BUTTON3 && event.isPopupTrigger())
			{
				// With a note under the pointer only items 14 and 16 are shown; on empty space
				// items 1 to 13 and 15 are shown and 14 and 16 to 20 are hidden.
				if (sequenceView.document.findEventAt(event.getX(), event.getY(), sequenceView.getVisibleRect()))
				{
					contextMenu.item1.setVisible(false);
					contextMenu.item2.setVisible(false);
					contextMenu.item3.setVisible(false);
					contextMenu.item4.setVisible(false);
					contextMenu.item5.setVisible(false);
					contextMenu.item6.setVisible(false);
					contextMenu.item7.setVisible(false);
					contextMenu.item8.setVisible(false);
					contextMenu.item9.setVisible(false);
					contextMenu.item10.setVisible(false);
					contextMenu.item11.setVisible(false);
					contextMenu.item12.setVisible(false);
					contextMenu.item13.setVisible(false);
					contextMenu.item15.setVisible(false);
					contextMenu.item16.setVisible(true);
					contextMenu.item14.setVisible(true);
					contextMenu.item17.setVisible(false);
					contextMenu.item19.setVisible(false);
					contextMenu.item20.setVisible(false);
					contextMenu.item18.setVisible(false);
					sequenceView.refresh();
				}
				else
				{
					contextMenu.item1.setVisible(true);
					contextMenu.item2.setVisible(true);
					contextMenu.item3.setVisible(true);
					contextMenu.item4.setVisible(true);
					contextMenu.item5.setVisible(true);
					contextMenu.item6.setVisible(true);
					contextMenu.item7.setVisible(true);
					contextMenu.item8.setVisible(true);
					contextMenu.item9.setVisible(true);
					contextMenu.item10.setVisible(true);
					contextMenu.item11.setVisible(true);
					contextMenu.item12.setVisible(true);
					contextMenu.item13.setVisible(true);
					contextMenu.item15.setVisible(true);
					contextMenu.item16.setVisible(false);
					contextMenu.item14.setVisible(false);
					contextMenu.item17.setVisible(false);
					contextMenu.item19.setVisible(false);
					contextMenu.item20.setVisible(false);
					contextMenu.item18.setVisible(false);
				}
				// The popup position is stored on the menu in panel terms: event x plus the x of
				// the source and of this panel, and for y also the heights of the dynamics, tempo
				// and velocity lanes. An event at (10, 20) on a source at (0, 0), in a panel at
				// (5, 30) with 40 pixel lanes, gives (15, 170). The menu itself is shown at the
				// event point on the source.
				int popupX = (int)(event.getX() + ((Component)(event.getSource())).getBounds().getX() + this.getBounds().getX());
				int popupY = (int)(event.getY() + ((Component)(event.getSource())).getBounds().getY() + this.getBounds().getY() + dynamicsPanel.getBounds().getHeight() + controlPanel.getBounds().getHeight() + velocityPanel.getBounds().getHeight());
				contextMenu.popupX = popupX;
				contextMenu.popupY = popupY;
				contextMenu.show((Component)(event.getSource()), event.getX(), event.getY());
			}
			// Mode 2 returns whether or not a note was hit, so mode 2 presses on the view never
			// reach the range code below.
			if (editMode.mode == 2)
			{
				if (sequenceView.document != null && sequenceView.document.findEventAt(event.getX(), event.getY(), sequenceView.getVisibleRect()))
				{
					MidiSequenceDocument document = sequenceView.document;
					// start dragging the most recently selected event
					MidiEvent lastEvent = document.selection == null ? null : document.selection.size() <= 0 ? null : ((IndexedEvent)(document.selection.get(document.selection.size() - 1))).event;
					// An empty or null selection gives a null event and track 0.
					int lastTrack = document.selection == null ? 0 : document.selection.size() <= 0 ? 0 : ((IndexedEvent)(document.selection.get(document.selection.size() - 1))).channel;
					// The drag begins at the press point; mouseDragged moves its x and y and
					// mouseReleased commits them.
					sequenceView.pendingSelection = new NoteDrag(sequenceView, lastEvent, lastTrack);
					sequenceView.pendingSelection.x = event.getX();
					sequenceView.pendingSelection.y = event.getY();
					// Rebuilds the snap markers for the new drag.
					this.updateSelectionModels();
				}
				return;
			}
		}
		// Every other press snaps an open range selection first.
		if (sequenceView.selStart != sequenceView.selEnd) snapSelectionToGrid();
		// Mode 1 collapses the selection to the press x plus the view's x offset; the dragging
		// flag lets mouseDragged extend selEnd from there.
		if (event.getSource() == sequenceView && editMode.mode == 1)
		{
			Rectangle bounds = sequenceView.getBounds();
			sequenceView.selStart = event.getX() + (int)(bounds.getX());
			sequenceView.selEnd = event.getX() + (int)(bounds.getX());
			sequenceView.dragging = true;
			updateSelectionModels();
		}
		// The class test is exact, so subclasses of ScrollableSource do not take this branch.
		if (event.getSource() == beatCounterPanel)
		{
			if (editMode.mode == 3)
			{
				this.updateSelectionModels();
				beatCounterPanel.dragState = dragState;
				return;
			}
		}
		else if (event.getSource().getClass() == ScrollableSource.class)
		{
			if (editMode.mode == 2)
			{
				this.updateSelectionModels();
				beatCounterPanel.dragState = dragState;
			}
		}
	}
	/**
	 * Commits a pending note drag as a moved event, then ends any range drag on the view and
	 * repeats the popup handling for platforms that trigger popups on release. The labelled block
	 * lets an invalid message skip the commit while still running the view cleanup after it.
	 */
	@Override
	public final void mouseReleased(MouseEvent event)
	{
		// Moves focus to this panel after any release on the view so the WHEN_FOCUSED Delete
		// binding works.
		if (event.getSource() == sequenceView) this.requestFocusInWindow();
		// Quantize button releases are ignored; mouseClicked handles that button.
		if (event.getSource() == quantizeButton) return;
		releaseDrag:
		{
			// Runs for releases from any source other than the quantize button; with no Sequence
			// an error dialog is all that happens.
			if (sequenceView.document.getSequence() == null) JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {4565983807351293308L,-8175271839286935110L,6880224310830812881L,5341193206783219979L,-4800877733037563775L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {4445417722760410155L,5650924403551436399L})).toString())), JOptionPane.ERROR_MESSAGE);
			else if (sequenceView.pendingSelection != null)
			{
				NoteDrag drag = sequenceView.pendingSelection;
				// Rows run from the top of the view, so the pitch counts down from 127 and is
				// clamped to 0..127. With verticalZoom 8 and y 40 this gives 127 - 5 = 122.
				int note = Math.max(Math.min(127 - (int)(drag.y / Metrics.verticalZoom), 127), 0);
				// Keeps the dragged event's status byte, channel included, and its velocity; only
				// the note number changes.
				ShortMessage message = new ShortMessage();
				int status = drag.event.getMessage().getStatus();
				int velocity = ((ShortMessage)(drag.event.getMessage())).getData2();
				try
				{
					message.setMessage(status, note, velocity);
				}
				catch (InvalidMidiDataException e)
				{
					String error = (new StringDecoder((new long[] {-1360839613291430139L,8133818105185579872L,8382896029429172597L,-6846544897155813673L,-8195540277903408752L,566536769573368260L,1564348327132862806L})).toString()) + e;
					System.out.println(error);
					JOptionPane.showMessageDialog(sequenceView, Messages.lookupPath((new StringDecoder((new long[] {3593232578743892254L,6703353352354970495L,-38394440537542969L,-7887349462437821559L,1038660199794932803L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {4445417722760410155L,5650924403551436399L})).toString())), JOptionPane.ERROR_MESSAGE);
					break releaseDrag;
				}
				// drag.x is a view pixel, so dividing by the zoom gives seconds: x 600 at zoom 20
				// is 30.0, which still passes the limit below.
				double seconds = drag.x / Metrics.horizontalZoom;
				// Unless the view reports the full version, a drop later than 30 seconds shows a
				// dialog and discards the drag.
				if (!sequenceView.isFullVersion() && seconds > 30.0)
				{
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {6175351863988926392L,1064110687864867249L,-7399933113362879019L,-8957268194113035214L,3347207083925643913L,657307456905757839L,1621885170731067146L,-2091123437022627489L,1153754115037258360L,-5625204504207588841L,-967128730658964038L,2706663684069952415L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {4517299385610033477L,5291023171998185499L})).toString())), JOptionPane.ERROR_MESSAGE);
					sequenceView.pendingSelection = null;
					sequenceView.refresh();
				}
				else
				{
					double markerPosition;
					// A snap marker near the drop point replaces the raw time.
					if ((markerPosition = dragState.findMarkerPosition(drag.x)) >= 0.0) seconds = markerPosition;
					double secondsPerTick = sequenceView.document.secondsPerTick;
					// Ticks are seconds divided by seconds per tick, truncated: 1.5 s at 0.005 s
					// per tick gives tick 300.
					MidiEvent movedEvent = new MidiEvent(message, (long)(seconds / secondsPerTick));
					// Records the original event and its track for undo; a drag never changes
					// track, so both track arguments are the same.
					EventEdit edit = new EventEdit(sequenceView, drag.event, drag.track, drag.track);
					int projectIndex;
					// An undo entry is pushed only for a file registered in MidiProject, before
					// the sequence changes, with kind 3 and the project's selected index.
					if (MidiProject.containsFile(sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(sequenceView.document.getFile())) >= 0)
					{
						Object[] undoData = new Object[1];
						undoData[0] = edit;
						int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
						AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {8574913197920403642L,-2120192639788967459L,-2701100063408785186L})).toString())), (byte) 3, selectedIndex);
					}
					// The old event is removed from its track and the new one added through the
					// document; the EventEdit still refers to the old event object.
					sequenceView.document.getSequence().getTracks()[drag.track].remove(drag.event);
					sequenceView.document.addEvent(movedEvent, drag.track);
					sequenceView.pendingSelection = null;
					sequenceView.refresh();
					sequenceView.pendingSelection = null;
				}
			}
			else sequenceView.pendingSelection = null;
		}
		// Ends any range drag and clears the snap state after every release on the view.
		if (event.getSource() == sequenceView)
		{
			sequenceView.dragging = false;
			dragState.clearMarkers();
			pendingTick = 0.0;
			if (event.getButton() == MouseEvent.BUTTON3 && event.isPopupTrigger())
			{
				if (sequenceView.document.findEventAt(event.getX(), event.getY(), sequenceView.getVisibleRect()))
				{
					contextMenu.item1.setVisible(false);
					contextMenu.item2.setVisible(false);
					contextMenu.item3.setVisible(false);
					contextMenu.item4.setVisible(false);
					contextMenu.item5.setVisible(false);
					contextMenu.item6.setVisible(false);
					contextMenu.item7.setVisible(false);
					contextMenu.item8.setVisible(false);
					contextMenu.item9.setVisible(false);
					contextMenu.item10.setVisible(false);
					contextMenu.item11.setVisible(false);
					contextMenu.item12.setVisible(false);
					contextMenu.item13.setVisible(false);
					contextMenu.item15.setVisible(false);
					contextMenu.item16.setVisible(true);
					contextMenu.item14.setVisible(true);
					contextMenu.item17.setVisible(false);
					contextMenu.item19.setVisible(false);
					contextMenu.item20.setVisible(false);
					contextMenu.item18.setVisible(false);
					sequenceView.refresh();
				}
				else
				{
					contextMenu.item1.setVisible(true);
					contextMenu.item2.setVisible(true);
					contextMenu.item3.setVisible(true);
					contextMenu.item4.setVisible(true);
					contextMenu.item5.setVisible(true);
					contextMenu.item6.setVisible(true);
					contextMenu.item7.setVisible(true);
					contextMenu.item8.setVisible(true);
					contextMenu.item9.setVisible(true);
					contextMenu.item10.setVisible(true);
					contextMenu.item11.setVisible(true);
					contextMenu.item12.setVisible(true);
					contextMenu.item13.setVisible(true);
					contextMenu.item15.setVisible(true);
					contextMenu.item16.setVisible(false);
					contextMenu.item14.setVisible(false);
					contextMenu.item17.setVisible(false);
					contextMenu.item19.setVisible(false);
					contextMenu.item20.setVisible(false);
					contextMenu.item18.setVisible(false);
				}
				int popupX = (int)(event.getX() + ((Component)(event.getSource())).getBounds().getX() + this.getBounds().getX());
				int popupY = (int)(event.getY() + ((Component)(event.getSource())).getBounds().getY() + this.getBounds().getY() + dynamicsPanel.getBounds().getHeight() + controlPanel.getBounds().getHeight() + velocityPanel.getBounds().getHeight());
				contextMenu.popupX = popupX;
				contextMenu.popupY = popupY;
				contextMenu.show((Component)(event.getSource()), event.getX(), event.getY());
			}
		}
	}
	@Override
	public final void mouseEntered(MouseEvent event) { }
	@Override
	public final void mouseExited(MouseEvent event) { }
	/**
	 * Extends a range drag or moves a note drag. For a range, the pointer x is made absolute with
	 * the view's x offset, snapped to a marker if one is near, and the selection is moved to it.
	 */
	@Override
	public final void mouseDragged(MouseEvent event)
	{
		if (event.getSource() == sequenceView)
		{
			if (sequenceView.dragging)
			{
				// Drops drag events that arrive while a selection move is still in progress.
				if (resizing) return;
				resizing = true;
				Rectangle bounds = sequenceView.getBounds();
				int position;
				double markerPosition;
				// pendingTick keeps the snap result; when it is non-negative the position becomes
				// marker time times pixelsPerUnit, so a marker at 2.0 with 50 pixels per unit
				// gives x 100.
				pendingTick = dragState.findMarkerPosition(position = (int)(bounds.getX()) + event.getX());
				if ((markerPosition = pendingTick) >= 0.0) position = (int)(markerPosition * Marker.pixelsPerUnit);
				// moveSelection is called only when the new position or the current selEnd lies
				// inside the view's horizontal bounds, and it receives view-relative coordinates;
				// selEnd is updated in either case.
				if ((position >= bounds.getX() && position <= bounds.getX() + bounds.width) || ((sequenceView.selEnd >= bounds.getX()) && (sequenceView.selEnd <= bounds.getX() + bounds.width))) sequenceView.moveSelection(sequenceView.selStart - (int)(bounds.getX()), sequenceView.selEnd - (int)(bounds.getX()), position - (int)(bounds.getX()));
				sequenceView.selEnd = position;
				this.repaint();
				resizing = false;
				return;
			}
			// A note drag only follows the pointer here; mouseReleased turns its final x and y
			// into time and pitch.
			if (sequenceView.pendingSelection != null)
			{
				sequenceView.pendingSelection.x = event.getX();
				sequenceView.pendingSelection.y = event.getY();
				sequenceView.revalidate();
				sequenceView.repaint();
			}
		}
	}
	@Override
	public final void mouseMoved(MouseEvent event) { }
	/**
	 * Handles single and double clicks. In mode 0 on the view it selects notes or moves the
	 * playhead; in mode 3 on the view it inserts a note through NoteEditDialog; on the quantize
	 * button or its label it advances the quantize setting. Clicks from any other source return
	 * without effect.
	 */
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		// Without Ctrl the note selection is emptied first; a click on a note then refreshes the
		// view and a double click opens editEventAtCursor.
		if (event.getSource() == sequenceView && editMode.mode == 0)
		{
			if (sequenceView.document != null)
			{
				if ((event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != InputEvent.CTRL_DOWN_MASK)
				{
					sequenceView.document.selection.setSize(0);
					sequenceView.refresh();
				}
				if (sequenceView.document.findEventAt(event.getX(), event.getY(), sequenceView.getVisibleRect()))
				{
					sequenceView.refresh();
					if (event.getClickCount() > 1) this.editEventAtCursor();
					return;
				}
				// A click on empty space moves the playhead to the click x, collapses the
				// selection to it and rebuilds the markers; if a marker is near the click, the
				// playhead and selection move onto that marker instead.
				viewScale.setScaledLevel(event.getX());
				sequenceView.selStart = viewScale.getScaledLevel();
				sequenceView.selEnd = viewScale.getScaledLevel();
				updateSelectionModels();
				double markerPosition;
				if ((markerPosition = dragState.findMarkerPosition(event.getX())) >= 0.0)
				{
					viewScale.setLevel(markerPosition);
					sequenceView.selStart = viewScale.getScaledLevel();
					sequenceView.selEnd = viewScale.getScaledLevel();
				}
				dragState.clearMarkers();
				return;
			}
			// With no document the same playhead placement runs without hit testing.
			viewScale.setScaledLevel(event.getX());
			sequenceView.selStart = viewScale.getScaledLevel();
			sequenceView.selEnd = viewScale.getScaledLevel();
			updateSelectionModels();
			double markerPosition;
			if ((markerPosition = dragState.findMarkerPosition(event.getX())) >= 0.0)
			{
				viewScale.setLevel(markerPosition);
				sequenceView.selStart = viewScale.getScaledLevel();
				sequenceView.selEnd = viewScale.getScaledLevel();
			}
			dragState.clearMarkers();
			return;
		}
		if (event.getSource() == sequenceView && editMode.mode == 3)
		{
			// Pitch comes from the row under the pointer as in mouseReleased. The status is
			// NOTE_ON plus the document's active channel, so channel 2 gives 0x92, and the
			// velocity starts at 60.
			int note = Math.max(Math.min(127 - (int)(event.getY() / Metrics.verticalZoom), 127), 0);
			ShortMessage message = new ShortMessage();
			int status = sequenceView.document.getActiveChannel() + ShortMessage.NOTE_ON;
			try
			{
				message.setMessage(status, note, 60);
			}
			catch (InvalidMidiDataException e)
			{
				String error = (new StringDecoder((new long[] {675814382189049333L,6400251306182367985L,-277317081589273916L,6207344890839857968L,7264854911095400147L,-7189058455988722347L,4770922066735434117L})).toString()) + e;
				System.out.println(error);
				JOptionPane.showMessageDialog(this, Messages.lookupPath((new StringDecoder((new long[] {6064461837434596871L,8378361850264129813L,5707067486174972893L,4234285309060667241L,-1593686496388689447L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {5668199104695741414L,-8468489737958358839L})).toString())), JOptionPane.ERROR_MESSAGE);
				return;
			}
			double seconds = event.getX() / Metrics.horizontalZoom;
			// loadSongInfo runs on every mode 3 click, because it is the left operand; the 30
			// second limit applies only when it returns false.
			if (!loadSongInfo() && seconds > 30.0)
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-381843127594233012L,1889820481125481997L,7391055627493866420L,6154770064520615895L,5851347989428043476L,-6941076351463422193L,866102858740576811L,4021401479853821374L,4506925378614654502L,5642159136357570604L,-7157597244400917007L,-910145247428817427L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {4517299385610033477L,5291023171998185499L})).toString())), JOptionPane.ERROR_MESSAGE);
				return;
			}
			this.updateSelectionModels();
			// A snap marker near the click replaces the raw time before it is turned into ticks.
			pendingTick = dragState.findMarkerPosition(event.getX());
			if (pendingTick >= 0.0) seconds = pendingTick;
			MidiEvent newEvent = new MidiEvent(message, (long)(seconds / this.sequenceView.document.secondsPerTick));
			NoteEditDialog dialog;
			(dialog = new NoteEditDialog(newEvent, this.sequenceView.document.trackNames, this.sequenceView.document.getProgram(), this.channel, this.sequenceView)).setModal(true);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
			if (dialog.confirmed)
			{
				// The undo holder refers to newEvent itself, so the tick and message set below are
				// visible through it even though it is pushed first.
				int projectIndex;
				if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
				{
					MidiEventEdit holder = new MidiEventEdit(this, (byte) 0);
					holder.event = newEvent;
					holder.trackIndex = dialog.itemCombo.getSelectedIndex();
					Object[] undoData = new Object[1];
					undoData[0] = holder;
					int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
					AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {-5175247898312074722L,-9067934504706350789L,3107633053187144856L})).toString())), (byte) 3, selectedIndex);
				}
				// The dialog's tick and values replace the ones computed from the click.
				newEvent.setTick(dialog.getTick());
				ShortMessage noteMessage = (ShortMessage)(newEvent.getMessage());
				// Dialog type index 0 gives NOTE_ON, 1 NOTE_OFF and 2 POLY_PRESSURE, and the
				// channel index is added to it.
				int command = ShortMessage.NOTE_ON;
				if (dialog.typeCombo.getSelectedIndex() == 1) command = ShortMessage.NOTE_OFF;
				else if (dialog.typeCombo.getSelectedIndex() == 2) command = ShortMessage.POLY_PRESSURE;
				command += dialog.selectedIndex;
				// The note list runs from high to low, so the top index (7 for an 8-entry list,
				// else 11) minus the chosen index gives the step within the octave. Octave 5 on a
				// 12-entry list gives 60 + 11 = 71 for index 0 and 60 for index 11.
				int noteNumber = (dialog.octaveCombo.getSelectedIndex()) * 12 + ((dialog.noteCombo.getItemCount() == 8 ? 7 : 11) - dialog.noteCombo.getSelectedIndex());
				int value = dialog.getValue();
				try
				{
					// A rejected message is only logged; the event keeps its earlier message and
					// is still added.
					noteMessage.setMessage(command, noteNumber, value);
				}
				catch (InvalidMidiDataException e)
				{
					String error = (new StringDecoder((new long[] {8248471510264928611L,9211648648977929158L,-36589528006991818L,-5260555924186080402L,6381180668601629784L,3277806940846044847L,9202760894511240397L})).toString()) + e;
					System.out.println(error);
				}
				// After adding, the player on track 0 takes the sequence length in seconds:
				// 4,500,000 microseconds gives 4.5.
				sequenceView.addEvent(newEvent, dialog.itemCombo.getSelectedIndex());
				((MidiPlayer)(workspace.getTrack(0).getEvent(0))).setLength(sequenceView.document.getSequence().getMicrosecondLength() / 1E06);
				playbackController.updateTimes();
				channel = dialog.selectedIndex;
			}
			// Snap state is cleared whether or not the dialog was confirmed.
			dragState.clearMarkers();
			pendingTick = 0.0;
			return;
		}
		// Any source other than the quantize button or its label ends here.
		if (event.getSource() != quantizeButton && event.getSource() != quantizeButton.label)
		{
			if (event.getSource() == sequenceView && editMode.mode == 0)
			{
				viewScale.setScaledLevel(event.getX());
				sequenceView.selStart = viewScale.getScaledLevel();
				sequenceView.selEnd = viewScale.getScaledLevel();
				updateSelectionModels();
				double markerPosition;
				if ((markerPosition = dragState.findMarkerPosition(event.getX())) >= 0.0)
				{
					viewScale.setLevel(markerPosition);
					sequenceView.selStart = viewScale.getScaledLevel();
					sequenceView.selEnd = viewScale.getScaledLevel();
				}
				dragState.clearMarkers();
			}
			return;
		}
		// Advances the quantize setting with wrap-around, 7 back to 0, and shows its entry from
		// MidiTables.tooltips; the beat counter's counter advances the same way, so the two match
		// only while they start equal.
		quantizeButton.count++;
		if (quantizeButton.count >= 8) quantizeButton.count = 0;
		quantizeButton.label.setText(MidiTables.tooltips[quantizeButton.count] + (new StringDecoder((new long[] {-6232768938592345732L,1148565079707322078L})).toString()));
		beatCounterPanel.counter++;
		if (beatCounterPanel.counter >= 8) beatCounterPanel.counter = 0;
		beatCounterPanel.refresh();
	}
	/**
	 * Hands the range to the view as view-relative pixels, then collapses the selection to the
	 * playhead pixel; resizing is held so drag handlers stay out meanwhile.
	 */
	private void snapSelectionToGrid()
	{
		resizing = true;
		Rectangle bounds = sequenceView.getBounds();
		sequenceView.setRange(sequenceView.selStart - (int)(bounds.getX()), sequenceView.selEnd - (int)(bounds.getX()));
		sequenceView.selStart = viewScale.getScaledLevel();
		sequenceView.selEnd = viewScale.getScaledLevel();
		resizing = false;
	}
	/**
	 * Scales the pixel selection by 1.5, truncating: 100 to 250 becomes 150 to 375 when zooming
	 * in, or 66 to 166 when zooming out. A non-empty selection also moves the playhead to its
	 * start. After refreshing every lane, the grid scrolls so the anchor point sits near the
	 * middle.
	 */
	public final void zoomAt(int anchor, boolean zoomIn)
	{
		if (zoomIn)
		{
			sequenceView.selStart = (int)(sequenceView.selStart * 1.5);
			sequenceView.selEnd = (int)(sequenceView.selEnd * 1.5);
		}
		else
		{
			sequenceView.selStart = (int)(sequenceView.selStart / 1.5);
			sequenceView.selEnd = (int)(sequenceView.selEnd / 1.5);
		}
		if (sequenceView.selStart != sequenceView.selEnd) viewScale.setScaledLevel(sequenceView.selStart);
		sequenceView.refresh();
		gridView.revalidate();
		gridView.repaint();
		velocityPanel.revalidate();
		velocityPanel.repaint();
		controlPanel.revalidate();
		controlPanel.repaint();
		dynamicsPanel.revalidate();
		dynamicsPanel.repaint();
		beatCounterPanel.refresh();
		int center;
		// Anchor 0 centres on the playhead, 1 on selStart, 2 on the midpoint, and any other value
		// on selEnd; for selStart 375 and selEnd 150 the midpoint is 150 + 112 = 262.
		if (anchor == 0) center = viewScale.getScaledLevel();
		else if (anchor == 1) center = sequenceView.selStart;
		else if (anchor == 2) center = Math.min(sequenceView.selStart, sequenceView.selEnd) + Math.abs(sequenceView.selEnd - sequenceView.selStart) / 2;
		else center = sequenceView.selEnd;
		// The target starts half a visible width left of the centre, plus 2, and is 2 pixels
		// narrower than the view; it is 1 pixel high at the current vertical middle, so vertical
		// scrolling stays as it is. Centre 1000 with a 400 pixel view gives x 802, width 398.
		Rectangle target = new Rectangle((int)(center - (gridView.getVisibleRect().getWidth()) / 2.0 + 2.0), (int)(gridView.getVisibleRect().getY() + (gridView.getVisibleRect().getHeight()) / 2.0), (int)(gridView.getVisibleRect().getWidth()) - 2, 1);
		gridView.scrollRectToVisible(target);
	}
	/**
	 * Refreshes the keyboard and the view, then gives the keyboard container the grid's preferred
	 * width and the keyboard's preferred height.
	 */
	public final void refreshLayout()
	{
		keyboardPanel.refresh();
		sequenceView.refresh();
		sequenceView.revalidate();
		sequenceView.repaint();
		keyboardContainer.setPreferredSize(new Dimension((int)(gridView.getPreferredSize().getWidth()), keyboardPanel.getPreferredSize().height));
		keyboardPanel.revalidate();
		keyboardPanel.repaint();
	}
	/**
	 * Ignored during playback. Moves the playhead to 0, scrolls the grid to it at the current
	 * vertical position, snaps an open range and collapses the selection to the playhead.
	 */
	public final void scrollToPlayhead()
	{
		if (workspace.playing) return;
		viewScale.setLevel(0.0);
		Rectangle visibleRect = sequenceView.getVisibleRect();
		gridView.scrollRectToVisible(new Rectangle(viewScale.getScaledLevel(), (int)(visibleRect.getY()), 1, visibleRect.height));
		if (sequenceView.selStart != sequenceView.selEnd) snapSelectionToGrid();
		sequenceView.selStart = viewScale.getScaledLevel();
		sequenceView.selEnd = viewScale.getScaledLevel();
	}
	/**
	 * Ignored during playback. Places the playhead at the workspace length, or half a unit before
	 * it when back is true, never below 0: a length of 0.3 with back gives 0.0. It then scrolls
	 * and collapses the selection the same way as scrollToPlayhead.
	 */
	public final void nudgePlayhead(boolean back)
	{
		if (workspace.playing) return;
		if (back) viewScale.setLevel(Math.max(workspace.getLength() - 0.5, 0.0)); else viewScale.setLevel(workspace.getLength());
		Rectangle visibleRect = sequenceView.getVisibleRect();
		gridView.scrollRectToVisible(new Rectangle(viewScale.getScaledLevel(), (int)(visibleRect.getY()), 1, visibleRect.height));
		if (sequenceView.selStart != sequenceView.selEnd) snapSelectionToGrid();
		sequenceView.selStart = viewScale.getScaledLevel();
		sequenceView.selEnd = viewScale.getScaledLevel();
	}
	/**
	 * Runs when gridScroll moves the grid. It scrolls the keyboard column to the same rows,
	 * refreshes the view once the scroll has gone far enough, and passes the new horizontal offset
	 * to the lanes.
	 */
	@Override
	public final void componentMoved(ComponentEvent event)
	{
		if (event.getSource() == gridView)
		{
			Rectangle rowRect;
			(rowRect = gridView.getVisibleRect()).setBounds(0, (int)(rowRect.getY()), 1, rowRect.height);
			keyboardContainer.scrollRectToVisible(rowRect);
			Rectangle columnRect;
			(columnRect = gridView.getVisibleRect()).setBounds((int)(columnRect.getX()), 0, columnRect.width, 1);
			Rectangle visibleRect;
			// The refresh threshold is half the visible size: with an 800 pixel wide view whose
			// last refresh was at x 0, the next comes after x passes 400.
			if ((visibleRect = sequenceView.getVisibleRect()).getX() != scrollOrigin.x || visibleRect.getY() != scrollOrigin.y)
			{
				if (visibleRect.getX() > scrollOrigin.x + visibleRect.width / 2 || visibleRect.getX() < scrollOrigin.x - visibleRect.width / 2 || visibleRect.getY() > scrollOrigin.y + visibleRect.height / 2.0 || visibleRect.getY() < scrollOrigin.y - visibleRect.height / 2.0)
				{
					// Without auto-scroll the origin is recorded and the view refreshed. With
					// auto-scroll, any running timer is cancelled and a ScrollTask starts at once
					// and repeats every 50 ms; the origin is not updated on that path.
					if (!sequenceView.autoScroll)
					{
						scrollOrigin.x = (int)(visibleRect.getX());
						scrollOrigin.y = (int)(visibleRect.getY());
						sequenceView.refresh();
					}
					else
					{
						if (scrollTimer != null)
						{
							scrollTimer.cancel();
							scrollTimer = null;
						}
						scrollTimer = new Timer();
						scrollTimer.scheduleAtFixedRate(new ScrollTask(this), 0L, 50L);
					}
				}
			}
			// The lanes take the horizontal offset in time units: x 600 at zoom 40 gives 15.
			int scrollX = gridView.getVisibleRect().x;
			velocityPanel.scroll = scrollX / Metrics.horizontalZoom;
			velocityPanel.revalidate();
			velocityPanel.repaint();
			dynamicsPanel.offset = scrollX / Metrics.horizontalZoom;
			dynamicsPanel.revalidate();
			dynamicsPanel.repaint();
			controlPanel.scroll = scrollX / Metrics.horizontalZoom;
			controlPanel.revalidate();
			controlPanel.repaint();
			playbackController.updateVisibleTimes();
		}
	}
	@Override
	public final void componentResized(ComponentEvent event) { }
	@Override
	public final void componentShown(ComponentEvent event) { }
	@Override
	public final void componentHidden(ComponentEvent event) { }
	/**
	 * Mode 0 with the select cursor on both the grid and the view.
	 */
	public final void setSelectMode()
	{
		gridView.setCursor(ByteHolder.selectCursor);
		sequenceView.setCursor(ByteHolder.selectCursor);
		editMode.mode = 0;
		beatCounterPanel.selectMode();
	}
	/**
	 * Mode 1 with the pencil cursor; in this mode a press on the view starts a range drag.
	 */
	public final void setCutMode()
	{
		gridView.setCursor(ByteHolder.pencilCursor);
		sequenceView.setCursor(ByteHolder.pencilCursor);
		editMode.mode = 1;
		beatCounterPanel.pencilMode();
	}
	/**
	 * Mode 2 with the cut cursor; in this mode a press on a note starts a NoteDrag.
	 */
	public final void setPencilMode()
	{
		gridView.setCursor(ByteHolder.cutCursor);
		sequenceView.setCursor(ByteHolder.cutCursor);
		editMode.mode = 2;
		beatCounterPanel.cutMode();
	}
	/**
	 * Mode 3 with the move cursor; in this mode a click on the view inserts a note and a press on
	 * the beat counter hands it dragState.
	 */
	public final void setMoveMode()
	{
		gridView.setCursor(ByteHolder.MOVE_CURSOR);
		sequenceView.setCursor(ByteHolder.MOVE_CURSOR);
		editMode.mode = 3;
		beatCounterPanel.moveMode();
	}
	/**
	 * Turning accept-all off before adding the MIDI filter and back on afterwards puts the MIDI
	 * filter first in the list. Returns openFile's result, or false when the dialog is cancelled.
	 */
	public final boolean chooseAndOpenFile()
	{
		JFileChooser chooser;
		(chooser = new JFileChooser(SessionSettings.midiImportFolder)).setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(new MidiFileFilter());
		chooser.setAcceptAllFileFilterUsed(true);
		int result;
		if ((result = chooser.showOpenDialog(AppContext.mainFrame)) == JFileChooser.APPROVE_OPTION) return this.openFile(chooser.getSelectedFile());
		return false;
	}
	/**
	 * When the current document's file is registered, has no target file and is unmodified, it is
	 * unregistered and deleted from disk before anything else, even when the chosen file then
	 * turns out to be missing. A registered file is opened through its source file. The file goes
	 * through the converter with itself as input and output, the player seeks to the playhead, and
	 * its folder becomes the next import folder.
	 */
	public final boolean openFile(File file)
	{
		int currentIndex;
		if ((currentIndex = MidiProject.indexOfFile(sequenceView.document.getFile())) >= 0 && MidiProject.getProject(currentIndex).getTargetFile() == null && !MidiProject.getProject(currentIndex).isModified())
		{
			MidiProject.removeProject(sequenceView.document.getFile());
			if (!sequenceView.document.getFile().delete()) JOptionPane.showMessageDialog(this, Messages.lookupPath((new StringDecoder((new long[] {-3657366927663907012L,5461454612341311460L,-2385656190301036682L,-6431246664913579394L,924987327390240254L,1854390594639937817L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-3670117742435092212L,1794887765615314182L})).toString())), JOptionPane.ERROR_MESSAGE);
		}
		int fileIndex;
		if ((fileIndex = MidiProject.indexOfFile(file)) >= 0) file = MidiProject.getProject(fileIndex).getSourceFile();
		if (!file.exists())
		{
			JOptionPane.showMessageDialog(this, Messages.lookupPath((new StringDecoder((new long[] {2496618997229584130L,-5539590055590364552L,-8364285611092797974L,9082370438870086797L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-6310363541680489984L,1377223793179337762L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MidiProject.converter.convert(file, file, null, 0.0F, 0.0F, null, null, true, false, false, false);
		workspace.seek(viewScale.level);
		SessionSettings.midiImportFolder = file.getParent();
		return true;
	}
	/**
	 * Saves to the project's target file, or falls back to saveFileAs when the title is not
	 * registered or has no target. After a successful export the target is reloaded, the folders,
	 * recent list and menu are updated, and the converter moves the source to the target before
	 * the project is marked unmodified. Returns false only when the export fails.
	 */
	public final boolean saveFile(ActionListener listener, QuickMenu menu)
	{
		int index;
		// The document title is used as a file path to find the project.
		if ((index = MidiProject.indexOfFile(new File(sequenceView.document.getTitle()))) < 0) return saveFileAs(listener, menu);
		if (MidiProject.getProject(index).getTargetFile() == null) return saveFileAs(listener, menu);
		if (!sequenceView.document.exportMidi(MidiProject.getProject(index).getTargetFile())) return false;
		loadFile(MidiProject.getProject(index).getTargetFile().getPath());
		SessionSettings.midiExportFolder = sequenceView.document.getFile().getParent();
		SessionSettings.addRecentImport(new File(sequenceView.document.getTitle()));
		menu.apply(listener);
		if (index >= 0)
		{
			MidiProject.converter.moveFile(MidiProject.getProject(index).getSourceFile(), MidiProject.getProject(index).getTargetFile());
			MidiProject.getProject(index).copySourceToTarget(true);
			MidiProject.getProject(index).setModified(false);
		}
		return true;
	}
	/**
	 * Asks for a file and exports the document to it. It returns true when the chooser is
	 * cancelled, when an overwrite is declined and after a save; it returns false only when the
	 * export fails.
	 */
	public final boolean saveFileAs(ActionListener listener, QuickMenu menu)
	{
		String targetPath = null;
		int index;
		// A registered project with a target file preselects that file in the chooser.
		if ((index = MidiProject.indexOfFile(new File(sequenceView.document.getTitle()))) >= 0 && MidiProject.getProject(index).getTargetFile() != null)
		{
			targetPath = MidiProject.getProject(index).getTargetFile().getPath();
		}
		JFileChooser chooser;
		(chooser = new JFileChooser(SessionSettings.midiExportFolder)).setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(new MidiFileFilter());
		chooser.setAcceptAllFileFilterUsed(true);
		if (targetPath != null) chooser.setSelectedFile(new File(targetPath));
		int result;
		if ((result = chooser.showSaveDialog(AppContext.mainFrame)) == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = chooser.getSelectedFile();
			String extension = null;
			String name;
			int dotIndex;
			// An extension counts only when a dot comes after the first character and before the
			// last: song.mid gives mid, while .mid and song. have none and get the fixed suffix
			// appended.
			if ((dotIndex = (name = selectedFile.getName()).lastIndexOf('.')) > 0 && dotIndex < name.length() - 1) extension = name.substring(dotIndex + 1).toLowerCase();
			if (extension == null) selectedFile = new File(selectedFile.getPath() + (new StringDecoder((new long[] {-4085468270992183022L,-3694240468131522017L})).toString()));
			if (selectedFile.exists())
			{
				Object[] options = { Messages.lookupPath((new StringDecoder((new long[] {552428313415468737L,8807439178516591192L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-7331011819564031461L,-6949791296300742217L})).toString())) };
				int choice;
				// Declining or closing the prompt returns true without saving anything. "No" is the
				// preselected option.
				if ((choice = JOptionPane.showOptionDialog(this, Messages.lookupPath((new StringDecoder((new long[] {9068492136565142286L,-896887049351507364L,2052597352096871649L,-7282364255236000097L,-7092221480815331564L,7143902676404433016L,-5644140401064005306L,3648213422251080204L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-6988266209503850618L,-1076484685475789235L})).toString())), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1])) != JOptionPane.YES_OPTION) return true;
			}
			// The document is pointed at the new file before the export, so it refers to the new
			// file even if the export then fails.
			String previousPath = sequenceView.document.getTitle();
			sequenceView.document.setFile(selectedFile);
			if (!sequenceView.document.exportMidi(selectedFile)) return false;
			SessionSettings.midiExportFolder = selectedFile.getParent();
			SessionSettings.addRecentImport(new File(sequenceView.document.getTitle()));
			menu.apply(listener);
			// A registered project also saves itself to the new file, and the converter copies the
			// previous file to it.
			if (index >= 0)
			{
				MidiProject.getProject(index).saveTo(selectedFile);
			}
			MidiProject.converter.copyFile(new File(previousPath), selectedFile);
		}
		return true;
	}
	/**
	 * Unregisters the current document's file, then loads the first remaining project whose source
	 * file passes MidiFileFilter. When none qualifies, or no projects are left, a file read from a
	 * fixed path under MidiProject.statusText is copied to a unique name in the work folder and
	 * run through the converter. Returns true on every path; copy errors are only logged.
	 */
	public final boolean closeDialogsAndSave()
	{
		MidiProject.removeProject(new File(sequenceView.document.getFile().getPath()));
		if (MidiProject.projects.size() > 0)
		{
			MidiFileFilter filter = new MidiFileFilter();
			int index = 0;
			File file = MidiProject.getProject(0).getSourceFile();
			// Walks the projects until a source file passes the filter; file is reloaded only
			// while index is in range, so the loop stops at the list size without reading past it.
			while (index < MidiProject.projects.size() && !filter.accept(file))
			{
				index++;
				if (index < MidiProject.projects.size()) file = MidiProject.getProject(index).getSourceFile();
			}
			if (index >= MidiProject.projects.size())
			{
				String directory;
				// Adds the value of a system property to the work folder when the folder does not
				// already end with it.
				if (!(SessionSettings.workFolder).endsWith(System.getProperty((new StringDecoder((new long[] {-4322748989745832741L,716757497644754416L,4715628287010132410L})).toString()))))
				{
					directory = SessionSettings.workFolder + System.getProperty((new StringDecoder((new long[] {-4322748989745832741L,716757497644754416L,4715628287010132410L})).toString()));
				}
				else directory = SessionSettings.workFolder;
				String uniqueName = MidiProject.buildUniqueName(directory + (new StringDecoder((new long[] {-4740962700389847603L,124583055953004554L,4188279908385357997L})).toString()), true);
				try
				{
					try (FileInputStream input = new FileInputStream(MidiProject.statusText + (new StringDecoder((new long[] {-2912481062889478012L,8224215275151289414L,5652927366585723512L})).toString())))
					{
						try (FileOutputStream output = new FileOutputStream(uniqueName))
						{
							try (FileChannel inputChannel = input.getChannel())
							{
								try (FileChannel outputChannel = output.getChannel())
								{
									// Copies the whole input, from position 0 for its full size,
									// then gives the copy to the converter as both of its file
									// arguments while the channels are still open;
									// try-with-resources closes the channels and streams in
									// reverse order.
									outputChannel.transferFrom(inputChannel, 0L, inputChannel.size());
									File newFile = new File(uniqueName);
									MidiProject.converter.convert(newFile, newFile, null, 0.0F, 0.0F, null, null, true, false, true, false);
								}
							}
						}
					}
				}
				catch (IOException e)
				{
					String error = (new StringDecoder((new long[] {-7603125182596249299L,-5535692452966979801L,-8756249235674762551L,4799147823090567152L,-4969379752579220152L,-3549545925864170357L})).toString()) + e;
					System.out.println(error);
				}
				return true;
			}
			loadFile(MidiProject.getProject(index).getSourceFile().getPath());
			return true;
		}
		else
		{
			// Same fallback as above, used when the close left no registered projects.
			String directory;
			if (!(SessionSettings.workFolder).endsWith(System.getProperty((new StringDecoder((new long[] {-4322748989745832741L,716757497644754416L,4715628287010132410L})).toString()))))
			{
				directory = SessionSettings.workFolder + System.getProperty((new StringDecoder((new long[] {-4322748989745832741L,716757497644754416L,4715628287010132410L})).toString()));
			}
			else directory = SessionSettings.workFolder;
			String uniqueName = MidiProject.buildUniqueName(directory + (new StringDecoder((new long[] {-4740962700389847603L,124583055953004554L,4188279908385357997L})).toString()), true);
			try
			{
				try (FileInputStream input = new FileInputStream(MidiProject.statusText + (new StringDecoder((new long[] {-2912481062889478012L,8224215275151289414L,5652927366585723512L})).toString())))
				{
					try (FileOutputStream output = new FileOutputStream(uniqueName))
					{
						try (FileChannel inputChannel = input.getChannel())
						{
							try (FileChannel outputChannel = output.getChannel())
							{
								outputChannel.transferFrom(inputChannel, 0L, inputChannel.size());
								File newFile = new File(uniqueName);
								MidiProject.converter.convert(newFile, newFile, null, 0.0F, 0.0F, null, null, true, false, true, false);
							}
						}
					}
				}
			}
			catch (IOException e)
			{
				String error = (new StringDecoder((new long[] {-7603125182596249299L,-5535692452966979801L,-8756249235674762551L,4799147823090567152L,-4969379752579220152L,-3549545925864170357L})).toString()) + e;
				System.out.println(error);
			}
			return true;
		}
	}
	/**
	 * Delegates to the document and refreshes the view and beat counter only when the track was
	 * added.
	 */
	public final boolean addTrack(String text, int first, int second, int third, int fourth)
	{
		if (!sequenceView.document.addTrack(text, first, second, third, fourth)) return false;
		sequenceView.refresh();
		beatCounterPanel.refresh();
		return true;
	}
	/**
	 * Edits the first selected event in place through NoteEditDialog and can move it to another
	 * track. Returns false with a dialog when there is no Sequence or no selection, and false when
	 * the dialog is cancelled.
	 */
	public final boolean editEventAtCursor()
	{
		if (sequenceView.document.getSequence() == null)
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-9186976957187602268L,-870754684506910364L,-1992369543734559100L,8826761458358262179L,-9162744242792237634L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {3452275267577587397L,6443138609171854270L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MidiEvent selectedEvent = sequenceView.document.getFirstSelectedEvent();
		MidiSequenceDocument document = sequenceView.document;
		// The channel field of the first selection entry is used as the track index; it is 0 when
		// the selection is empty.
		int track = document.selection == null ? 0 : document.selection.size() <= 0 ? 0 : ((IndexedEvent)(document.selection.get(0))).channel;
		if (selectedEvent == null)
		{
			JOptionPane.showMessageDialog(this, Messages.lookupPath((new StringDecoder((new long[] {6235041868059322846L,5926765932465587469L,-7383969169792206322L,-3018435878373197434L,6429431346553686528L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {3452275267577587397L,6443138609171854270L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The low four bits of the status byte are the MIDI channel: 0x93 gives 3.
		channel = (selectedEvent.getMessage().getStatus()) & 0xf;
		NoteEditDialog dialog;
		(dialog = new NoteEditDialog(selectedEvent, sequenceView.document.trackNames, track, channel, sequenceView)).setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.confirmed)
		{
			// The undo record keeps the old and the chosen track and is pushed before the event
			// changes.
			EventEdit edit = new EventEdit(sequenceView, selectedEvent, track, dialog.itemCombo.getSelectedIndex());
			int projectIndex;
			if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
			{
				Object[] undoData = new Object[1];
				undoData[0] = edit;
				int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
				AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {4336859781850695328L,1945010369384809073L,-7823768260230867305L})).toString())), (byte) 3, selectedIndex);
			}
			selectedEvent.setTick(dialog.getTick());
			ShortMessage message = (ShortMessage)(selectedEvent.getMessage());
			// Command and note number are built the same way as for a clicked insert: type index
			// to command plus channel, octave times 12 plus the reversed step.
			int command = ShortMessage.NOTE_ON;
			if (dialog.typeCombo.getSelectedIndex() == 1) command = ShortMessage.NOTE_OFF;
			else if (dialog.typeCombo.getSelectedIndex() == 2) command = ShortMessage.POLY_PRESSURE;
			command += dialog.selectedIndex;
			int noteNumber = (dialog.octaveCombo.getSelectedIndex()) * 12 + ((dialog.noteCombo.getItemCount() == 8 ? 7 : 11) - dialog.noteCombo.getSelectedIndex());
			int value = dialog.getValue();
			try
			{
				message.setMessage(command, noteNumber, value);
			}
			catch (InvalidMidiDataException e)
			{
				String error = (new StringDecoder((new long[] {8248471510264928611L,9211648648977929158L,-36589528006991818L,-5260555924186080402L,6381180668601629784L,3277806940846044847L,9202760894511240397L})).toString()) + e;
				System.out.println(error);
			}
			// javax.sound.midi keeps a Track ordered by tick, so the event is removed before it is
			// added again; an out-of-range track choice such as -1 puts it on track 0.
			sequenceView.document.getSequence().getTracks()[track].remove(selectedEvent);
			int newTrack;
			if ((newTrack = dialog.itemCombo.getSelectedIndex()) < 0 || newTrack >= sequenceView.document.getSequence().getTracks().length) newTrack = 0;
			sequenceView.document.getSequence().getTracks()[newTrack].add(selectedEvent);
			sequenceView.refresh();
			channel = dialog.selectedIndex;
			return true;
		}
		return false;
	}
	/**
	 * Inserts a new note through NoteEditDialog. The dialog starts from NOTE_ON on channel 0, note
	 * 64, velocity 60, at tick 0. Unlike the mode 3 click, it does not call
	 * playbackController.updateTimes afterwards.
	 */
	public final boolean insertNoteAtCursor()
	{
		if (sequenceView.document.getSequence() == null)
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-7077457550061799269L,-5907674915917486121L,-6424168650745636494L,7444482083124900422L,-7323780065681567163L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-6177023503599455583L,-1140466074908773651L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		ShortMessage message = new ShortMessage();
		try
		{
			// Status NOTE_ON without a channel offset is 0x90, channel 0.
			message.setMessage(ShortMessage.NOTE_ON, 64, 60);
		}
		catch (InvalidMidiDataException e)
		{
			String error = (new StringDecoder((new long[] {7797785498942753652L,4127082946489026406L,-2924723407482014210L,-1656702574327474003L,-4355562464553780108L,3522622104056171371L,7987812999115720883L})).toString()) + e;
			System.out.println(error);
			JOptionPane.showMessageDialog(this, Messages.lookupPath((new StringDecoder((new long[] {8822016749726496460L,-8624209475740797550L,-1160628985131231446L,5457182350800294877L,-4133233163300574866L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-6177023503599455583L,-1140466074908773651L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MidiEvent newEvent = new MidiEvent(message, 0L);
		NoteEditDialog dialog;
		(dialog = new NoteEditDialog(newEvent, sequenceView.document.trackNames, sequenceView.document.getProgram(), channel, sequenceView)).setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.confirmed)
		{
			int projectIndex;
			if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
			{
				// The undo holder refers to newEvent and the chosen track; it is pushed before the
				// event is changed.
				MidiEventEdit holder = new MidiEventEdit(this, (byte) 0);
				holder.event = newEvent;
				holder.trackIndex = dialog.itemCombo.getSelectedIndex();
				Object[] undoData = new Object[1];
				undoData[0] = holder;
				int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
				AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {3737388641023764539L,-4491523492512965873L,-8108290293737861763L})).toString())), (byte) 3, selectedIndex);
			}
			newEvent.setTick(dialog.getTick());
			ShortMessage noteMessage = (ShortMessage)(newEvent.getMessage());
			int command = ShortMessage.NOTE_ON;
			if (dialog.typeCombo.getSelectedIndex() == 1) command = ShortMessage.NOTE_OFF;
			else if (dialog.typeCombo.getSelectedIndex() == 2) command = ShortMessage.POLY_PRESSURE;
			command += dialog.selectedIndex;
			int noteNumber = (dialog.octaveCombo.getSelectedIndex()) * 12 + ((dialog.noteCombo.getItemCount() == 8 ? 7 : 11) - dialog.noteCombo.getSelectedIndex());
			int value = dialog.getValue();
			try
			{
				noteMessage.setMessage(command, noteNumber, value);
			}
			catch (InvalidMidiDataException e)
			{
				String error = (new StringDecoder((new long[] {8248471510264928611L,9211648648977929158L,-36589528006991818L,-5260555924186080402L,6381180668601629784L,3277806940846044847L,9202760894511240397L})).toString()) + e;
				System.out.println(error);
			}
			// After adding, the player's length is reset from the sequence length in seconds.
			sequenceView.addEvent(newEvent, dialog.itemCombo.getSelectedIndex());
			((MidiPlayer)(workspace.getTrack(0).getEvent(0))).setLength(sequenceView.document.getSequence().getMicrosecondLength() / 1E06);
			channel = dialog.selectedIndex;
			return true;
		}
		return false;
	}
	/**
	 * Removes the selected events from the document. Each selected event and its channel are first
	 * copied into an EventSelection, which is pushed as the undo entry for a registered file.
	 * Returns the document's result, refreshing the view only when it reports success.
	 */
	public final boolean selectAllEvents()
	{
		if (sequenceView.document.getSequence() == null)
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-3225339987755431597L,8996097851192267987L,-1795596620937105085L,4879725953533372100L,2929009347373394693L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {1891077693719924909L,-5768162318554937974L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		EventSelection removed = new EventSelection(this);
		removed.events = new Vector<>(0);
		removed.channels = new Vector<>(0);
		for (int i = 0; i < sequenceView.document.getSelectionCount(); i++)
		{
			removed.events.add(sequenceView.document.getSelectedEvent(i));
			removed.channels.add(Integer.valueOf(sequenceView.document.getSelectedChannel(i)));
		}
		int projectIndex;
		if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
		{
			Object[] undoData = new Object[1];
			undoData[0] = removed;
			int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
			AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {-1822308139678873198L,-4673112978641199992L,8283024154748212188L,-8459923733668355965L})).toString())), (byte) 3, selectedIndex);
		}
		if (sequenceView.document.removeSelectedEvents())
		{
			sequenceView.refresh();
			return true;
		}
		else return false;
	}
	/**
	 * Moves the first selected event to the nearest multiple of the tempo lane's unit. The event
	 * time in seconds is its tick times seconds per tick; the walk below finds the nearest grid
	 * point, the event's track is located for the undo record, and the tick is set to the snapped
	 * time.
	 */
	public final boolean quantizeSelectedEvent()
	{
		if (sequenceView.document.getSequence() == null)
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-3225339987755431597L,8996097851192267987L,-1795596620937105085L,4879725953533372100L,2929009347373394693L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {1891077693719924909L,-5768162318554937974L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MidiEvent selectedEvent = sequenceView.document.getFirstSelectedEvent();
		if (selectedEvent == null)
		{
			JOptionPane.showMessageDialog(this, Messages.lookupPath((new StringDecoder((new long[] {6235041868059322846L,5926765932465587469L,-7383969169792206322L,-3018435878373197434L,6429431346553686528L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {3452275267577587397L,6443138609171854270L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else channel = (selectedEvent.getMessage().getStatus()) & 0xf;
		double gridUnit = controlPanel.unit;
		double secondsPerTick = sequenceView.document.secondsPerTick;
		double gridPosition = 0.0;
		// The squared distance to grid point 0 is the starting best.
		double bestDistance = selectedEvent.getTick() * secondsPerTick * (selectedEvent.getTick() * secondsPerTick);
		// walk the grid until the squared distance to the event stops shrinking
		while (bestDistance > (selectedEvent.getTick() * secondsPerTick - (gridPosition += gridUnit)) * (selectedEvent.getTick() * secondsPerTick - gridPosition)) bestDistance = (selectedEvent.getTick() * secondsPerTick - gridPosition) * (selectedEvent.getTick() * secondsPerTick - gridPosition);
		// The loop exits one step past the nearest point. For 1.3 s with a 0.5 unit the distances
		// are 1.69, 0.64, 0.09, 0.04 and then 0.49 at 2.0, so the result is 2.0 - 0.5 = 1.5. A tie
		// stops early, so 1.25 gives 1.0, and a unit of zero or less gives 0.
		double snappedPosition = gridPosition - gridUnit;
		// Finds the track holding this exact event object by identity, scanning tracks in order;
		// track 0 is used when it is not found.
		int trackCount = sequenceView.document.getSequence().getTracks().length;
		int track = 0;
		int found = 0;
		for (int trackIndex = 0; (trackIndex < trackCount) && (found == 0); trackIndex++)
		{
			Track currentTrack = sequenceView.document.getSequence().getTracks()[trackIndex];
			for (int eventIndex = 0; (eventIndex < currentTrack.size()) && (found == 0); eventIndex++) if (selectedEvent == currentTrack.get(eventIndex))
			{
				track = trackIndex;
				found = 1;
			}
		}
		// Old and new track are the same because only the tick changes.
		EventEdit edit = new EventEdit(sequenceView, selectedEvent, track, track);
		int projectIndex;
		if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
		{
			Object[] undoData = new Object[1];
			undoData[0] = edit;
			int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
			AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {8574913197920403642L,-2120192639788967459L,-2701100063408785186L})).toString())), (byte) 3, selectedIndex);
		}
		// Converting seconds back to ticks rounds to the nearest tick: 1.0 s at 0.001 s per tick gives
		// tick 1000.
		selectedEvent.setTick(Math.round(snappedPosition / secondsPerTick));
		sequenceView.refresh();
		return true;
	}
	public final boolean editMetaText()
	{
		if (sequenceView.document.getSequence() == null)
		{
			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-7077457550061799269L,-5907674915917486121L,-6424168650745636494L,7444482083124900422L,-7323780065681567163L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-6177023503599455583L,-1140466074908773651L})).toString())), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		Sequence sequence = sequenceView.document.getSequence();
		String text = "";
		MidiEvent textEvent = null;
		int found = 0;
		Track textTrack = null;
		if (sequence != null)
		{
			for (int trackIndex = 0; (trackIndex < sequence.getTracks().length) && (found == 0); trackIndex++)
			{
				textTrack = sequence.getTracks()[trackIndex];
				for (int eventIndex = 0; (eventIndex < textTrack.size()) && (found == 0); eventIndex++)
				{
					int status;
					byte[] data;
					// Status 255 marks a meta message and data[1] is its type; the text is read
					// from byte 3 on, which matches a meta message whose length field is one byte.
					if ((status = (textEvent = textTrack.get(eventIndex)).getMessage().getStatus()) == 255 && (data = textEvent.getMessage().getMessage())[1] == 2)
					{
						byte[] textBytes = new byte[data.length - 3];
						for (int i = 0; i < textBytes.length; i++) textBytes[i] = data[i + 3];
						text = new String(textBytes);
						found = 1;
					}
				}
			}
		}
		TextEventDialog dialog;
		(dialog = new TextEventDialog(text)).setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.confirmed)
		{
			char[] chars;
			// Each char is cast to a byte, which keeps only its low 8 bits, so characters above
			// 255 are not kept as they are.
			byte[] textBytes = new byte[(chars = dialog.textField.getText().toCharArray()).length];
			for (int i = 0; i < textBytes.length; i++) textBytes[i] = (byte)(chars[i]);
			MetaMessage message = new MetaMessage();
			try
			{
				message.setMessage(2, textBytes, textBytes.length);
			}
			catch (InvalidMidiDataException e)
			{
				String error = (new StringDecoder((new long[] {-3478318392226522536L,-1062356399019815409L,-6999557755862960497L,-8661077713891125078L,2886923682059143258L,-2062842128471798056L,1563506803316492591L,-801466109912209924L})).toString()) + e;
				System.out.println(error);
				return false;
			}
			// The old event is removed from the track that held it; textEvent is used only when
			// found is set, because otherwise it holds the last event scanned.
			if (found != 0 && textTrack != null) textTrack.remove(textEvent);
			if (sequence != null)
			{
				sequence.getTracks()[0].add(new MidiEvent(message, 0L));
				updater.changed();
			}
			return true;
		}
		return false;
	}
	@Override
	public final void focusGained(FocusEvent event) { }
	/**
	 * When a gain or pan field loses focus, its text is checked and applied to the toolbar and to
	 * track 0. Out-of-range or unparsable text shows a dialog, resets the field from track 0 and
	 * returns focus to it. A changed value pushes an undo entry holding the toolbar and track 0
	 * before both are updated.
	 */
	@Override
	public final void focusLost(FocusEvent event)
	{
		if (event.getSource() == toolbar.valueField)
		{
			try
			{
				float value;
				// Gain must lie between -40 and 40 inclusive.
				if ((value = Float.parseFloat(toolbar.valueField.getText())) < -40.0F || value > 40.0F)
				{
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {1856557857245676916L,-8407975967161682475L,-9179838926173597987L,-1949966726334241841L,307301829827322166L})).toString())) + (new StringDecoder((new long[] {4419403055833389503L,6647222161707968861L})).toString()) + (-40) + (new StringDecoder((new long[] {4419403055833389503L,6647222161707968861L})).toString()) + Messages.lookupPath((new StringDecoder((new long[] {-1723092002169025520L,6418359604003121233L})).toString())) + (new StringDecoder((new long[] {4419403055833389503L,6647222161707968861L})).toString()) + (40), Messages.lookupPath((new StringDecoder((new long[] {-8193023442305077394L,-1524609050650237442L})).toString())), JOptionPane.ERROR_MESSAGE);
					toolbar.setGain(workspace.getTrack(0).gainDb, true);
					toolbar.valueField.grabFocus();
					return;
				}
				if (value != toolbar.value)
				{
					int projectIndex;
					if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
					{
						Object[] undoData = new Object[2];
						undoData[0] = toolbar;
						undoData[1] = workspace.getTrack(0);
						int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
						AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {8746853422838050664L,-2554958445932701729L,7750286826785364946L,-2064222880806957398L})).toString())), (byte) 3, selectedIndex);
					}
					toolbar.setGain(value, false);
					workspace.getTrack(0).setGain(value, false);
				}
				return;
			}
			catch (NumberFormatException e)
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-2103795344216234259L,6216425950461413L,4146134282538245160L,-3796452750096509505L,2254599896755449278L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-8193023442305077394L,-1524609050650237442L})).toString())), JOptionPane.ERROR_MESSAGE);
				toolbar.setGain(workspace.getTrack(0).gainDb, true);
				toolbar.valueField.grabFocus();
				return;
			}
		}
		if (event.getSource() == toolbar.percentField)
		{
			try
			{
				float level;
				// The field is in percent, so 50 becomes 0.5; anything outside -100 to 100, such
				// as -150 giving -1.5, is rejected.
				if ((level = Float.parseFloat(toolbar.percentField.getText()) / 100.0F) < -1.0F || level > 1.0F)
				{
					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {2393021920867075216L,7877066959203555251L,7682177644777517290L,654483116519568246L,8765028664732788605L})).toString())) + (new StringDecoder((new long[] {-5338472166345073314L,5144438668831935625L})).toString()) + (-100) + (new StringDecoder((new long[] {-5338472166345073314L,5144438668831935625L})).toString()) + Messages.lookupPath((new StringDecoder((new long[] {-8314394381433593603L,-2683131797934981860L})).toString())) + (new StringDecoder((new long[] {-5338472166345073314L,5144438668831935625L})).toString()) + (100), Messages.lookupPath((new StringDecoder((new long[] {-893074563036965716L,1189182102539941663L})).toString())), JOptionPane.ERROR_MESSAGE);
					toolbar.setPan(workspace.getTrack(0).pan, true);
					toolbar.percentField.grabFocus();
					return;
				}
				if (level != toolbar.level)
				{
					int projectIndex;
					if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
					{
						Object[] undoData = new Object[2];
						undoData[0] = toolbar;
						undoData[1] = workspace.getTrack(0);
						int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
						AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {7074110932262200227L,6793380251879441362L,2794725651148003132L})).toString())), (byte) 3, selectedIndex);
					}
					toolbar.setPan(level, false);
					workspace.getTrack(0).setPan(level, false);
				}
				return;
			}
			catch (NumberFormatException e)
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath((new StringDecoder((new long[] {-3489745331592499320L,-6717891934224465567L,-1431417410102251716L,7590882422515992225L,-2999684613765135923L})).toString())), Messages.lookupPath((new StringDecoder((new long[] {-893074563036965716L,1189182102539941663L})).toString())), JOptionPane.ERROR_MESSAGE);
				toolbar.setPan(workspace.getTrack(0).pan, true);
				toolbar.percentField.grabFocus();
				return;
			}
		}
	}
	/**
	 * Applies gain or pan when Enter is pressed in its field. Invalid or unparsable text sends
	 * focus to the other field; the field then loses focus, and focusLost shows the error and
	 * resets it.
	 */
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == this.toolbar.valueField)
		{
			try
			{
				float value;
				if ((value = Float.parseFloat(this.toolbar.valueField.getText())) < -40.0F || value > 40.0F) this.toolbar.percentField.grabFocus();
				else if (value != this.toolbar.value)
				{
					int projectIndex;
					if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
					{
						Object[] undoData = new Object[2];
						undoData[0] = this.toolbar;
						undoData[1] = this.workspace.getTrack(0);
						int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
						AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {-8660715543197135853L,169642918382677726L,5964819141825769388L,7716319974725243823L})).toString())), (byte) 3, selectedIndex);
					}
					this.toolbar.setGain(value, true);
					workspace.getTrack(0).setGain(value, false);
				}
			}
			catch (NumberFormatException e) { this.toolbar.percentField.grabFocus(); }
		}
		else if (event.getSource() == this.toolbar.percentField)
		{
			try
			{
				float level;
				if ((level = Float.parseFloat(this.toolbar.percentField.getText()) / 100.0F) < -1.0F || level > 1.0F) this.toolbar.valueField.grabFocus();
				else if (level != this.toolbar.level)
				{
					int projectIndex;
					if (MidiProject.containsFile(this.sequenceView.document.getFile()) && (projectIndex = MidiProject.indexOfFile(this.sequenceView.document.getFile())) >= 0)
					{
						Object[] undoData = new Object[2];
						undoData[0] = this.toolbar;
						undoData[1] = this.workspace.getTrack(0);
						int selectedIndex = MidiProject.getProject(projectIndex).getSelectedIndex();
						AppContext.trackList.pushEntry(undoData, Messages.lookupPath((new StringDecoder((new long[] {8683250691778941364L,-2860507024006741719L,2770259590856639463L})).toString())), (byte) 3, selectedIndex);
					}
					this.toolbar.setPan(level, true);
					this.workspace.getTrack(0).setPan(level, false);
				}
			}
			catch (NumberFormatException e) { this.toolbar.valueField.grabFocus(); }
		}
	}
	/**
	 * Rebuilds the snap markers from the display flags. A repeating marker from 0 at the tempo
	 * lane's unit is added only when the header flag is set and tempo and unit are both positive;
	 * a single marker at the playhead is added when the sidebar flag is set. Marker.pixelsPerUnit
	 * is then set to the current zoom, which mouseDragged uses to turn a snapped time into pixels.
	 */
	private void updateSelectionModels()
	{
		dragState.clearMarkers();
		if (dragState.flags.showHeader && (controlPanel.tempo > 0.0) && (controlPanel.unit > 0.0))
		{
			Marker gridMarker = new Marker();
			gridMarker.position = 0.0;
			gridMarker.repeating = true;
			gridMarker.interval = controlPanel.unit;
			dragState.addMarker(gridMarker);
		}
		if (dragState.flags.showSidebar)
		{
			Marker cursorMarker = new Marker();
			cursorMarker.position = viewScale.level;
			dragState.addMarker(cursorMarker);
		}
		Marker.pixelsPerUnit = Metrics.horizontalZoom;
	}
	/**
	 * Steps the playhead one pixel at the current zoom, clamped at 0: level 2.0 at zoom 50 is
	 * pixel 100, and stepping forward gives 101 / 50 = 2.02. The player seeks there and the
	 * toolbar bundle is told, the grid scrolls when the playhead has left the visible range, and
	 * the selection is snapped and collapsed to it.
	 */
	public final void zoomBy(boolean forward)
	{
		double position = viewScale.level * Metrics.horizontalZoom;
		double newPosition;
		if (forward) newPosition = position + 1.0; else newPosition = position - 1.0;
		viewScale.setLevel(Math.max(newPosition / Metrics.horizontalZoom, 0.0));
		workspace.seek(viewScale.level);
		zoomListener.setPosition(viewScale.level);
		int scaledLevel = viewScale.getScaledLevel();
		Rectangle visibleRect = gridView.getVisibleRect();
		// A playhead past the right edge scrolls the grid right; one left of the left edge scrolls
		// it so the playhead sits near the right edge.
		if (scaledLevel > visibleRect.x + visibleRect.width) gridView.scrollRectToVisible(new Rectangle(scaledLevel, visibleRect.y, scaledLevel + visibleRect.width - 5, visibleRect.height));
		if (scaledLevel < visibleRect.x) gridView.scrollRectToVisible(new Rectangle(scaledLevel - visibleRect.width + 5, visibleRect.y, visibleRect.width - 5, visibleRect.height));
		viewScale.revalidate();
		viewScale.repaint();
		if (sequenceView.selStart != sequenceView.selEnd) snapSelectionToGrid();
		sequenceView.selStart = viewScale.getScaledLevel();
		sequenceView.selEnd = viewScale.getScaledLevel();
	}
	/**
	 * Steps the playhead one pixel like zoomBy without seeking the player or telling the toolbar
	 * bundle, then extends the selection end to the new pixel through moveSelection, guarded by
	 * resizing.
	 */
	public final void zoomAndScroll(boolean forward)
	{
		double position = viewScale.level * Metrics.horizontalZoom;
		double newPosition;
		if (forward) newPosition = position + 1.0; else newPosition = position - 1.0;
		viewScale.setLevel(Math.max(newPosition / Metrics.horizontalZoom, 0.0));
		int scaledLevel = viewScale.getScaledLevel();
		Rectangle visibleRect = gridView.getVisibleRect();
		if (scaledLevel > visibleRect.x + visibleRect.width) gridView.scrollRectToVisible(new Rectangle(scaledLevel, visibleRect.y, scaledLevel + visibleRect.width - 5, visibleRect.height));
		if (scaledLevel < visibleRect.x) gridView.scrollRectToVisible(new Rectangle(scaledLevel - visibleRect.width + 5, visibleRect.y, visibleRect.width - 5, visibleRect.height));
		viewScale.revalidate();
		viewScale.repaint();
		if (resizing) return;
		resizing = true;
		double offsetX = sequenceView.getBounds().getX();
		sequenceView.moveSelection(sequenceView.selStart - (int)(offsetX), sequenceView.selEnd - (int)(offsetX), (int)(newPosition - offsetX));
		sequenceView.selEnd = (int)newPosition;
		resizing = false;
	}
	/**
	 * Loads a file at a fixed path under MidiProject.statusText through a FileLoader built from
	 * this panel and sources tied to the main frame. On success the info panel shows the result
	 * owner's name without its first three characters and uses the edition as its code, and true
	 * is returned. Any exception, including a name shorter than three characters or an edition
	 * that is not an Integer, logs the error, clears the panel text, sets code 3 and returns
	 * false.
	 */
	private boolean loadSongInfo()
	{
		ResourceSource2 listener = new JarResourceSource((MainFrame) AppContext.mainFrame);
		NameSource progress = new DefaultTitleSource((MainFrame) AppContext.mainFrame);
		ViewerSettings step = new ViewerSettings(this, listener, progress);
		FileLoader reader = new FileLoader(step);
		File file = new File(MidiProject.statusText + (new StringDecoder((new long[] {-8056042709994000102L,-5847790346887711806L,-2310155210977807303L})).toString()));
		try
		{
			reader.load(file);
		}
		catch (Exception e)
		{
			String error = (new StringDecoder((new long[] {-454961712971425892L,-5829851523205688768L,9048783545770735638L,-3939888543750251904L,-1578577215374739942L,5140055843679697789L,-1012646895495717488L})).toString()) + e;
			System.out.println(error);
			infoPanel.setText(null);
			infoPanel.setCode(3);
			return false;
		}
		try
		{
			LoadResult result;
			String name;
			String title = (name = (result = reader.getResult()).getOwner().getName()).substring(3, name.length());
			infoPanel.setText(title);
			infoPanel.setCode((Integer)(result.getEdition()));
			return true;
		}
		catch (Exception e)
		{
			String error = (new StringDecoder((new long[] {-454961712971425892L,-5829851523205688768L,9048783545770735638L,-3939888543750251904L,-1578577215374739942L,5140055843679697789L,-1012646895495717488L})).toString()) + e;
			System.out.println(error);
			infoPanel.setText(null);
			infoPanel.setCode(3);
			return false;
		}
	}
}
