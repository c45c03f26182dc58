package unnamed;

import com.evdelor.LoadResult;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFormat;
import javax.swing.BoxLayout;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * The container in charge of displaying the project and all the other components
 * required to edit and view the project.
 *
 */
public final
class DocumentPanel extends JPanel
                       implements EntryStore, MouseListener, MouseMotionListener
{
  /**
   * A <code>JScrollPane</code> that holds the layered pane with the tracks.
   */
  public JScrollPane scrollPane;
  /**
   * A <code>JLayeredPane</code> that holds the tracks, the scroller and the snap indicator.
   */
  public DocumentLayeredPane layers;
  /**
   * The ruler shown at the top of the panel.
   */
  public PieceBoard timeRuler;
  /**
   * The ruler shown below the loop ruler.
   */
  public ScrollModel tempoRuler;
  /**
   * The ruler that holds the loop position and interval.
   */
  public LoopRuler loopRuler;
   /**
   * The track panes, one for each track; each holds its clips and envelope lanes.
   */
  public TimelinePane[] tracks;
  /**
   * The position indicator that can be moved along the timeline.
   */
  public LevelBar scroller;
  /**
   * The clip that is currently being recorded.
   */
  private TrackWaveformPanel recordingClip;
  /**
   * Holds the current edit mode.
   */
  public ByteHolder editMode;

  /**
   * The index of the track that is currently selected.
   */
  public int activeTrack;
  /**
   * The <code>MainWindow</code> containing all the components of the program.
   */
  public MainMenu mainWindow;
  /**
   * The context menu that is shown on a right click over a track or a clip.
   */
  private ContextMenu trackMenu;
  /**
   * The <code>TrackPlayer</code> that holds the tracks of the project.
   */
  TrackPlayer project;
  /**
   * The listener that is notified when the file of a clip is renamed.
   */
  ProjectListener owner;
  /**
   * An indicator that is shown at the snap position while dragging.
   */
  ValueBar playhead;
  /**
   * The session that is notified when the scroller is stepped.
   */
  private ViewToolbar zoomControl;
  /**
   * Set while the selection is being applied to the tracks.
   */
  private boolean busy;
  /**
   * The pixel positions where the selection starts and ends.
   */
  public int dragStart, dragEnd;

  /**
   * Set while the user is dragging a selection.
   */
  private boolean selecting;

  /**
   * The snap points collected for the current drag.
   */
  private MarkerList history;
  /**
   * The last snap position that was found.
   */
  private double lastTime;
  /**
   * Set while a clip is being dragged.
   */
  private boolean moving;
  /**
   * The x coordinate of the mouse at the last drag step.
   */
  private int dragX;
  /**
   * The clip that is being dragged or selected with the mouse.
   */
  private TrackClip selectedClip;
  /**
   * The track that holds the selected clip or was clicked.
   */
  private TimelinePane selectedTrack;
  /**
   * The undo record of the clip being dragged, created on its first move.
   */
  private PageSettingsRecord pendingEdit;
  /**
   * The index of the track that holds the dragged clip.
   */
  private int trackIndex;
  /**
   * This panel receives the information loaded from the session file.
   */
  private InfoPanel statusPanel;
  /**
   * The mouse listener passed to the constructor.
   */
  MouseListener listener;

  /**
   * Creates a new <code>DocumentPanel</code> with its rulers, tracks and key bindings.
   *
   * @param owner The listener notified when the file of a clip is renamed.
   * @param mainWindow Represents the main window.
   * @param contextMenu Represents the context menu.
   * @param player Represents the player for a project.
   * @param infoPanel Represents an information panel.
   * @param projectListener The listener handed to each track.
   * @param session Represents the session.
   * @param listener Represents the mouse listener.
   */
  public
  DocumentPanel( ProjectListener owner,
                 MainMenu mainWindow,
                 ContextMenu contextMenu,
                 TrackPlayer player,
                 InfoPanel infoPanel,
                 ProjectListener projectListener,
                 ViewToolbar session,
                 MouseListener listener )
  {
    // Every track pane, clip and lane reports its mouse events to this panel, which decides from
    // editMode what a press, drag or release does.
    super();
    ShowAction showAction = new ShowAction( this );
    DocumentHideAction hideAction = new DocumentHideAction( this );
    DocumentEnableAction enableAction = new DocumentEnableAction( this );
    DocumentDisableAction disableAction = new DocumentDisableAction( this );
    DocumentScrollDownUnitAction scrollDownUnitAction = new DocumentScrollDownUnitAction( this );
    DocumentScrollUpUnitAction scrollUpUnitAction = new DocumentScrollUpUnitAction( this );
    DocumentScrollDownBlockAction scrollDownBlockAction = new DocumentScrollDownBlockAction( this );
    DocumentScrollUpBlockAction scrollUpBlockAction = new DocumentScrollUpBlockAction( this );
    DocumentOkAction okAction = new DocumentOkAction( this );
    // Bindings use WHEN_FOCUSED, so they work only while this panel owns the focus. That is why
    // mouseReleased requests the focus after clicks on tracks, clips and lanes.
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0 ), new StringDecoder( new long[] { 7752530876596633496L, -9086792605955252752L, -6458779362813341691L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { 7752530876596633496L, -9086792605955252752L, -6458779362813341691L } ).toString(), showAction );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0 ), new StringDecoder( new long[] { -3298588884279613519L, -7809398242377944630L, 2065066166874969728L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { -3298588884279613519L, -7809398242377944630L, 2065066166874969728L } ).toString(), hideAction );
    // Modifier 64 is InputEvent.SHIFT_DOWN_MASK, so this binds Shift+Right and the next binding
    // Shift+Left. Each put into the input map needs the same key in the action map, or the
    // keystroke finds no action.
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 64 ), new StringDecoder( new long[] { -855047973251122099L, 2030105546393615480L, -4371619528571040237L, 3573099500447002397L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { -855047973251122099L, 2030105546393615480L, -4371619528571040237L, 3573099500447002397L } ).toString(), enableAction );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 64 ), new StringDecoder( new long[] { -3854051022649583941L, -6002606569728382386L, -8332419322312841807L, 1505170785458416134L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { -3854051022649583941L, -6002606569728382386L, -8332419322312841807L, 1505170785458416134L } ).toString(), disableAction );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 ), new StringDecoder( new long[] { -2536706265681023650L, -226430614924279848L, 4067090462614064425L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { -2536706265681023650L, -226430614924279848L, 4067090462614064425L } ).toString(), scrollDownUnitAction );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ), new StringDecoder( new long[] { -275791298890896809L, -1738560464233200921L, -5070598148902011948L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { -275791298890896809L, -1738560464233200921L, -5070598148902011948L } ).toString(), scrollUpUnitAction );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_DOWN, 0 ), new StringDecoder( new long[] { -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { -1191893693476275070L, -3907271577210409489L, 8759626006499936190L, 8159988733849358658L } ).toString(), scrollDownBlockAction );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_UP, 0 ), new StringDecoder( new long[] { 9004577576717985088L, 596606188649921962L, 5382470062628699376L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { 9004577576717985088L, 596606188649921962L, 5382470062628699376L } ).toString(), scrollUpBlockAction );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), new StringDecoder( new long[] { 6655053594048081331L, -6164174604951129528L, 3174678696606797157L } ).toString() );
    getActionMap().put( new StringDecoder( new long[] { 6655053594048081331L, -6164174604951129528L, 3174678696606797157L } ).toString(), okAction );
    activeTrack = 0;
    // The minimum heights of 18, 19 and 20 pixels keep the rulers visible when BoxLayout shares
    // space with the scroll pane.
    timeRuler = new PieceBoard( (byte)0, this );
    timeRuler.setMinimumSize( new Dimension( 0, 18 ) );
    tempoRuler = new ScrollModel( (byte)0 );
    tempoRuler.setMinimumSize( new Dimension( 0, 20 ) );
    loopRuler = new LoopRuler( (byte)0 );
    loopRuler.setMinimumSize( new Dimension( 0, 19 ) );

    layers = new DocumentLayeredPane( this );
    scroller = new LevelBar( (byte)0 );
    // The scroller and the snap indicator sit on POPUP_LAYER so that they paint above the tracks
    // on DEFAULT_LAYER.
    layers.add( scroller, JLayeredPane.POPUP_LAYER );
    playhead = new ValueBar( (byte)0 );
    layers.add( playhead, JLayeredPane.POPUP_LAYER );
    
    // There is one pane per player track, with pane t built on player track t. Layout.trackCount sets
    // the length of tracks, and every loop over the panes uses it as the bound.
    tracks = new TimelinePane[Layout.trackCount];
    for( int t = 0 ; t < Layout.trackCount ; t++ )
    {
      tracks[t] = new TimelinePane( this,
                                    this, 
                                    player.getTrack( t ),
                                    infoPanel,
                                    projectListener );
      layers.add( tracks[t], JLayeredPane.DEFAULT_LAYER );
      // The panel listens to its own panes so that all mouse handling for the timeline stays in
      // one place.
      tracks[t].addMouseListener( this );
      tracks[t].addMouseMotionListener( this );
      // The lanes hold the player track's envelope objects themselves, since only references are
      // assigned. Points changed in a lane change the player's envelopes.
      tracks[t].yellowEnvelope.points = player.getTrack( t ).gainEnvelope;
      tracks[t].blueEnvelope.points = player.getTrack( t ).panEnvelope;
    }
    // Track 0 starts marked, to match activeTrack 0.
    tracks[0].setActive( true );

    // 22 is VERTICAL_SCROLLBAR_ALWAYS and 32 is HORIZONTAL_SCROLLBAR_ALWAYS.
    scrollPane = new JScrollPane( layers, 22, 32 );
    scrollPane.getVerticalScrollBar().setUnitIncrement( 15 );
    scrollPane.getHorizontalScrollBar().setUnitIncrement( 15 );
    // 1 is BoxLayout.Y_AXIS. The add order gives the stacking from top to bottom: time ruler, loop
    // ruler, tempo ruler, tracks. The popup menu offset in the mouse handlers adds the three ruler
    // heights because of this order.
    setLayout( new BoxLayout( this, 1 ) );
    add( timeRuler );
    add( loopRuler );
    add( tempoRuler );
    add( scrollPane );

    recordingClip = null;

    busy = false;
    dragStart = 0;
    dragEnd = 0;
    editMode = new ByteHolder();

    this.mainWindow = mainWindow;
    trackMenu = contextMenu;
    // The display flags decide which kinds of snap point pushUndoState collects.
    history = new MarkerList( SessionSettings.displayFlags );

    selecting = false;
    lastTime = 0.0;
    moving = false;
    dragX = 0;
    selectedClip = null; // No selection at first.
    selectedTrack = null;
    trackIndex = 0;

    this.owner = owner;
    project = player;
    pendingEdit = null;
    statusPanel = infoPanel;
    zoomControl = session;
    
    this.listener = listener;
  }

  /**
   * Removes all clips from this <code>DocumentPanel</code> and resets the tracks, the rulers
   * and the interface to their initial state.
   */
  public final
  void reset( )
  {
    activeTrack = 0;
    for( int t = 0 ; t < Layout.trackCount ; t++ )
    {
      // Remove all the clips.
      TimelinePane track = tracks[t];
      // Inside this loop the clips are only released and removed as components; the clip vector is
      // emptied afterwards. That keeps index c valid for the whole loop.
      for( int c = 0 ; c < track.tracks.size() ; c++ )
      {
        track.getTrack( c ).isReady();
        track.remove( (Component)track.getTrack( c ) );
      }
      track.tracks.setSize( 0 );
      track.pendingPanel = null;
      // Reset states to their defaults.
      track.active = false;
      track.setBackground( ColorPalette.getBackground() );
      track.selectionStart = 0;
      track.selectionEnd = 0;
        
      // Reset the envelope lanes to their initial states.
      track.yellowEnvelope.reset();
      track.yellowEnvelope.setVisible( false );
      track.yellowEnvelopeVisible = false;
      track.blueEnvelope.reset();
      track.blueEnvelope.setVisible( false );
      track.blueEnvelopeVisible = false;
      track.redEnvelope.reset();
      track.redEnvelope.setVisible( false );
      track.redEnvelopeVisible = false;
      track.greenEnvelope.reset();
      track.greenEnvelope.setVisible( false );
      track.greenEnvelopeVisible = false;

      // These fields are static and shared by all track panes, so clearing them drops any envelope
      // drag in progress on any track.
      TimelinePane.leftPoint = null;
      TimelinePane.rightPoint = null;
      TimelinePane.activeEnvelope = null;
      track.painting = false;
    }
    
    // The track chooser goes back to the first track, to match activeTrack.
    AppContext.secondarySource.setIndex( 0 );
    
    recordingClip = null;

    busy = false;
    dragStart = 0;
    dragEnd = 0;
    editMode.mode = 0;
    history.clearMarkers();

    selecting = false;
    lastTime = 0.0;
    moving = false;
    dragX = 0;
    selectedClip = null;
    selectedTrack = null;
    trackIndex = 0;

    scroller.setLevel( 0.0 );
    // This rectangle sits at the origin with the visible size, so scrolling to it returns the view
    // to the top left corner.
    Rectangle rect = new Rectangle( 0, 0, (int)layers.getVisibleRect().getWidth(), (int)layers.getVisibleRect().getHeight() );

    // Scroll the timelines back to the start.
    layers.scrollRectToVisible( rect );
    timeRuler.offset = 0.0; // Let the board start at zero.
    // This also resets the cursors and the clip priorities and sets editMode back to 0.
    setSelectMode();
    timeRuler.removeAll(); // Remove the child components of the ruler.
    timeRuler.revalidate(); // Request a redraw of the ruler.
    timeRuler.repaint();
    tempoRuler.position = 0.0; // Let the tempo ruler start at zero.
    tempoRuler.revalidate();
    tempoRuler.repaint();
    loopRuler.offset = 0.0; // Let the loop ruler start at zero.
    loopRuler.markerList.clearMarkers();
    loopRuler.revalidate();
    loopRuler.repaint();
    for( int t = 0 ; t < Layout.trackCount ; t++ )
    {
      // Redraw the tracks.
      tracks[t].revalidate();
      tracks[t].repaint();
    }
    pendingEdit = null;
    AppContext.processor.setSavedState( true );
  }

  /**
   * Returns the track with the specified index, after checking that the index is valid.
   *
   * @param track The index of the track.
   * @return The track, or null if the index is out of range.
   */
  public final
  TimelinePane getTrack( int track )
  {
    // Out-of-range indexes print a message and return null, so callers must check the result.
    if( ( track < 0 ) || ( track >= Layout.trackCount ) )
    {
      System.out.println( new StringDecoder( new long[] { -5856755232450591481L, 2257106545146840250L, 6564398766837841372L, 2456767849730879436L, 1045184707440331504L, -5765161648306486532L, -5629387199571638434L } ).toString() );
      return null;
    }
    return tracks[track];
  }

  /**
   * Required by the <code>EntryStore</code> interface; marks the processor as changed.
   */
  @Override
  public final
  void setDirty ( boolean dirty )
  {
    AppContext.processor.setSavedState( !dirty );
  }

  /**
   * Required by the <code>EntryStore</code> interface; always returns true.
   */
  @Override
  public final
  boolean isDirty ()
  {
    return true;
  }

  /**
   * Not used by this panel; required by the <code>EntryStore</code> interface.
   */
  @Override
  public final
  void addItem(LabelledMarker item)
  {
  }

  /**
   * Not used by this panel; required by the <code>EntryStore</code> interface.
   */
  @Override
  public final
  Vector getItems()
  {
    return new Vector( 0 );
  }

  /**
   * Not used by this panel; required by the <code>EntryStore</code> interface.
   */
  @Override
  public final
  void removeItem(LabelledMarker item)
  {
  }

  /**
   * Handles a mouse press. A right click opens the context menu. Otherwise the press acts by edit
   * mode: 1 starts a region selection, 2 grabs a clip to move, and 3 starts an envelope drag.
   * Source types are compared with getClass(), so a subclass of a clip or lane class does not
   * match.
   */
  @Override
  public final
  void mousePressed(MouseEvent e)
  {
    // Button 3 is the right button. This branch always returns, so a right click never starts a
    // selection or a move.
    if( e.getButton() == 3 )
    {
      // Right click (open the context menu).
      if( e.isPopupTrigger() )
      {
        int trackNum = -1;
        int clipNum = -1;
        boolean result = false;

        // Lanes lie over the clips, so a click on a lane is mapped to a clip or track by position.
        // Y is shifted by the lane parent's Y so that it can be compared with the track bounds; X
        // is compared as is. A clip hit wins over a hit on the bare track.
        if( e.getSource().getClass() == EnvelopeView.class )
        {
          for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
          {
            for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
              if( e.getX() >= ((Component)tracks[t].getTrack( c )).getX() && e.getX() <= ((Component)tracks[t].getTrack( c )).getX() + ((Component)tracks[t].getTrack( c )).getWidth() )
              {
                if( e.getY() + ((Component)e.getSource()).getParent().getY() >= tracks[t].getY() && e.getY() + ((Component)e.getSource()).getParent().getY() <= tracks[t].getY() + tracks[t].getHeight() )
                {
                  trackNum = t;
                  clipNum = c;
                  result = true;
                }
              }
            if( !result )
            {
              if( e.getX() >= tracks[t].getX() && e.getX() <= tracks[t].getX() + tracks[t].getWidth() )
              {
                if( e.getY() + ((Component)e.getSource()).getParent().getY() >= tracks[t].getY() && e.getY() + ((Component)e.getSource()).getParent().getY() <= tracks[t].getY() + tracks[t].getHeight() )
                {
                  trackNum = t;
                  result = true;
                }
              }
            }
          }
        }
        
        // This runs only when the lane search found nothing. It matches the source itself against
        // the panes and their clips.
        for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
        {
          if( e.getSource() == tracks[t] )
          {
            trackNum = t;
            result = true;
          }
          else
          {
            for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
            {
              if( e.getSource() == tracks[t].getTrack( c ) )
              {
                trackNum = t;
                clipNum = c;
                result = true;
              }
            }
          }
        }
        // A click on anything that is neither a track nor a clip opens no menu.
        if( trackNum < 0 )
          return;

        AppContext.secondarySource.setIndex( trackNum );
        
        // Display the appropriate menu items based on the type of source.
        if( clipNum < 0 )
        {
          trackMenu.firstSeparator.setVisible( false );
          trackMenu.twelfthItem.setVisible( false );
          trackMenu.secondSeparator.setVisible( false );
          trackMenu.thirteenthItem.setVisible( false );
          trackMenu.fourteenthItem.setVisible( false );
          trackMenu.fifteenthItem.setVisible( false );
          trackMenu.seventeenthItem.setVisible( false );
          trackMenu.eighteenthItem.setVisible( false );
          trackMenu.nineteenthItem.setVisible( false );
          trackMenu.thirdSeparator.setVisible( false );
          trackMenu.twentiethItem.setVisible( false );
          trackMenu.sixteenthItem.setVisible( false );
        }
        else
        {
          // Only the clips of the clicked track are cleared; selections on other tracks stay.
          for( int c = 0 ; c < tracks[trackNum].tracks.size() ; c++ )
            tracks[trackNum].getTrack( c ).setSelected( false );
          tracks[trackNum].getTrack( clipNum ).setSelected( true );
          trackMenu.firstSeparator.setVisible( true );
          trackMenu.twelfthItem.setVisible( true );
          trackMenu.secondSeparator.setVisible( true );
          trackMenu.thirteenthItem.setVisible( true );
          trackMenu.fourteenthItem.setVisible( true );
          trackMenu.fifteenthItem.setVisible( true );
          trackMenu.seventeenthItem.setVisible( true );
          trackMenu.eighteenthItem.setVisible( true );
          trackMenu.nineteenthItem.setVisible( true );
          trackMenu.thirdSeparator.setVisible( true );
          trackMenu.twentiethItem.setVisible( true );
          trackMenu.sixteenthItem.setVisible( true);
        }
        // x and y are kept in the menu's offset fields. y includes the three ruler heights because
        // the rulers lie above the scroll pane in this panel.
        int x = (int)( (double)e.getX()
                     + ((Component)e.getSource()).getBounds().getX()
                     + this.getBounds().getX() );
        int y = (int)( (double)e.getY()
                     + ((Component)e.getSource()).getBounds().getY()
                     + this.getBounds().getY()
                     + timeRuler.getBounds().getHeight()
                     + loopRuler.getBounds().getHeight()
                     + tempoRuler.getBounds().getHeight() );
        
        trackMenu.offsetX = x;
        trackMenu.offsetY = y;
        trackMenu.show( (Component)e.getSource(), e.getX(), e.getY() );
      }
      return;
    }
    // A pending range is applied and cleared before the new press, but not during playback, where
    // it stays.
    if( dragStart != dragEnd ) // Is there a selection to apply?
      if( !project.playing )
        applyDragOffset();

    // Mode 1: select a region.
    if( editMode.mode == 1 && !project.playing )
    {
      if( e.getSource().getClass() == TimelinePane.class )
      {
        selectedTrack = (TimelinePane)e.getSource(); // Make this panel the current selection.
        // The start is kept in layered-pane coordinates: the event X plus the X of the source.
        dragStart = dragEnd = e.getX() + (int)selectedTrack.getBounds().getX(); // Reset the start and end points.
        selecting = true; // Enable dragging of the selection.
        // Passing null means that the snap points include the edges of every clip.
        pushUndoState( (TrackClip)null ); // Collect the snap points.
      }
      else if( ( e.getSource().getClass() == TrackWaveformPanel.class )
            || ( e.getSource().getClass() == PianoRollPanel.class )
            || ( e.getSource().getClass() == ClipTrack.class ) )
      {
        selectedClip = (TrackClip)e.getSource(); // Make this clip the actual selection.
        selectedClip.setSelected( true );
        dragStart = dragEnd = e.getX() + (int)((Component)selectedClip).getBounds().getX(); // Reset the start and end points.
        selecting = true; // Enable dragging of the selection.
        pushUndoState( (TrackClip)null ); // Collect the snap points.
        boolean result = false;
        for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
        {
          for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
          {
            if( ( selectedClip == tracks[t].getTrack( c ) ) )
            {
              selectedTrack = tracks[t]; // The track will be selected as well.
              result = true;
            }
          }
        }
      }
      else if( e.getSource().getClass() == EnvelopeView.class )
      {
        dragStart = dragEnd = e.getX() + (int)((EnvelopeView)e.getSource()).getBounds().getX();
        selecting = true;
        pushUndoState( (TrackClip)null );
        
        boolean result = false;
        for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
        {
          if( ( e.getSource() == tracks[t].yellowEnvelope ) ||
              ( e.getSource() == tracks[t].blueEnvelope ) ||
              ( e.getSource() == tracks[t].redEnvelope ) ||
              ( e.getSource() == tracks[t].greenEnvelope ) )
          {
            selectedTrack = tracks[t];
            result = true;
          }
        }
      }
      // selectedTrack is null here unless this press found a track, because mouseReleased clears
      // it after every release.
      if( selectedTrack != null )
      {
        for( int t = 0 ; t < Layout.trackCount ; t++ )
        {
          // Request a redraw of the tracks.
          tracks[t].revalidate();
          tracks[t].repaint();
          if( tracks[t] == selectedTrack )
          {
            AppContext.secondarySource.setIndex( t );
            activeTrack = t;
          }
        }
        selectedTrack.revalidate(); // Make sure that the new track
        selectedTrack.repaint(); // shows up as the current selection.
      }
    }
    // Mode 3: edit the envelopes.
    if( editMode.mode == 3 )
    {
      TimelinePane envelopeTrack = null;
      for( int t = 0 ; t < Layout.trackCount ; t++ )
      {
        if( e.getSource() == tracks[t].yellowEnvelope )
        {
          // Only the first lane that matches is handled, because of the break.
          if( tracks[t].startEnvelopeEdit( e ) )
            AppContext.processor.setSavedState( false );
          envelopeTrack = tracks[t];
          break;
        }
        if( e.getSource() == tracks[t].blueEnvelope )
        {
          if( tracks[t].startEnvelopeEdit( e ) )
            AppContext.processor.setSavedState( false );
          envelopeTrack = tracks[t];
          break;
        }
        if( e.getSource() == tracks[t].redEnvelope )
        {
          if( tracks[t].startEnvelopeEdit( e ) )
            AppContext.processor.setSavedState( false );
          envelopeTrack = tracks[t];
          break;
        }
        if( e.getSource() == tracks[t].greenEnvelope )
        {
          if( tracks[t].startEnvelopeEdit( e ) )
            AppContext.processor.setSavedState( false );
          envelopeTrack = tracks[t];
          break;
        }
      }
      if( envelopeTrack != null )
      {
        for( int t = 0 ; t < Layout.trackCount ; t++ )
        {
          // Request a redraw of the tracks.
          tracks[t].revalidate();
          tracks[t].repaint();
          if( tracks[t] == envelopeTrack )
          {
            AppContext.secondarySource.setIndex( t );
            activeTrack = t;
          }
        }
        envelopeTrack.revalidate(); // Make sure that the new track
        envelopeTrack.repaint(); // shows up as the current selection.
      }
    }
    // Mode 2: move clips.
    if( ( editMode.mode == 2 ) )
    {
      if( ( e.getSource().getClass() == TrackWaveformPanel.class )
       || ( e.getSource().getClass() == PianoRollPanel.class )
       || ( e.getSource().getClass() == ClipTrack.class ) )
      {
        // The user clicked on a clip.
        selectedClip = (TrackClip)e.getSource(); // Set this as the current selection.
        // The grabbed clip is excluded so that it cannot snap to its own edges.
        pushUndoState( selectedClip ); // Collect the snap points of the other clips.
        // dragX is in the source's own coordinates; see mouseDragged for how it is updated.
        dragX = e.getX(); // Set this point as the start of the drag.
        moving = true; // Enable dragging of the selection.
        boolean result = false;
        for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
        {
          for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
          {
            if( ( selectedClip == tracks[t].getTrack( c ) ) )
            {
              selectedTrack = tracks[t]; // The track will be selected as well.
              // trackIndex is where the clip is now; mouseDragged changes it when the clip crosses
              // to another track.
              trackIndex = t; // Set the index of the currently selected.
              result = true;
            }
          }
        }
      }
      else
        if( e.getSource().getClass() == EnvelopeView.class )
        {
          boolean result = false;
          for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
          {
            if( ( e.getSource() == tracks[t].yellowEnvelope ) ||
                ( e.getSource() == tracks[t].blueEnvelope ) ||
                ( e.getSource() == tracks[t].redEnvelope ) ||
                ( e.getSource() == tracks[t].greenEnvelope ) )
            {
              for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
              {
                Rectangle trackBounds = ((Component)tracks[t].getTrack( c )).getBounds();
                
                if( e.getX() >= trackBounds.x && e.getX() <= trackBounds.x + trackBounds.width )
                {
                  trackIndex = t;
                  selectedTrack = tracks[trackIndex]; // The track will be selected as well.
                  selectedClip = tracks[trackIndex].getTrack( c ); // Set this as the current selection.
                  pushUndoState( selectedClip ); // Collect the snap points of the other clips.
                  dragX = e.getX(); // Set this point as the start of the drag.
                  moving = true; // Enable dragging of the selection.
                  result = true;
                }
                
              }
            }
          }
        }
      if( selectedTrack != null )
      {
        for( int t = 0 ; t < Layout.trackCount ; t++ )
        {
          // Request a redraw of the tracks.
          tracks[t].revalidate();
          tracks[t].repaint();
          if( tracks[t] == selectedTrack )
          {
            AppContext.secondarySource.setIndex( t );
            activeTrack = t;
          }
        }
        selectedTrack.revalidate(); // Make sure that the new track
        selectedTrack.repaint(); // shows up as the current selection.
      }
      if( selectedClip != null )
      {
        for( int t = 0 ; t < Layout.trackCount ; t++ )
        {
          for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
          {
            // Other selected clips are cleared and reset. reset is called only on clips whose
            // state really changed.
            if( tracks[t].getTrack( c ) != selectedClip )
            {
              if( tracks[t].getTrack( c ).isSelected() )
              {
                tracks[t].getTrack( c ).setSelected( false );
                tracks[t].getTrack( c ).reset();
              }
            }
          }
        }
        if( !selectedClip.isSelected() )
        {
          // Set the state of the selected clip.
          selectedClip.setSelected( true );
          selectedClip.reset();
        }
      }
    }
  }

  /**
   * Finishes a selection or a clip drag, opens the context menu on a right click and
   * moves the scroller to the released position when no drag was made.
   */
  @Override
  public final
  void mouseReleased(MouseEvent e)
  {
    // Taking the focus after a click keeps the WHEN_FOCUSED key bindings working.
    if( e.getSource() == layers )
      requestFocusInWindow();
    else
    {
      boolean result = false;
      for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
      {
        if( e.getSource() == tracks[t] | e.getSource() == tracks[t].yellowEnvelope | e.getSource() == tracks[t].blueEnvelope | e.getSource() == tracks[t].redEnvelope | e.getSource() == tracks[t].greenEnvelope )
        {
          requestFocusInWindow();
          result = true;
        }
        for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
          if( e.getSource() == tracks[t].getTrack( c ) )
          {
            requestFocusInWindow();
            result = true;
          }
      }
    }
    if( e.getButton() == 3 )
    {
      // Right click (open the context menu).
      if( e.isPopupTrigger() )
      {
        int trackNum = -1;
        int clipNum = -1;
        boolean result = false;

        if( e.getSource().getClass() == EnvelopeView.class )
        {
          for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
          {
            for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
              if( e.getX() >= ((Component)tracks[t].getTrack( c )).getX() && e.getX() <= ((Component)tracks[t].getTrack( c )).getX() + ((Component)tracks[t].getTrack( c )).getWidth() )
              {
                if( e.getY() + ((Component)e.getSource()).getParent().getY() >= tracks[t].getY() && e.getY() + ((Component)e.getSource()).getParent().getY() <= tracks[t].getY() + tracks[t].getHeight() )
                {
                  trackNum = t;
                  clipNum = c;
                  result = true;
                }
              }
            if( !result )
            {
              if( e.getX() >= tracks[t].getX() && e.getX() <= tracks[t].getX() + tracks[t].getWidth() )
              {
                if( e.getY() + ((Component)e.getSource()).getParent().getY() >= tracks[t].getY() && e.getY() + ((Component)e.getSource()).getParent().getY() <= tracks[t].getY() + tracks[t].getHeight() )
                {
                  trackNum = t;
                  result = true;
                }
              }
            }
          }
        }
        
        for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
        {
          if( e.getSource() == tracks[t] )
          {
            trackNum = t;
            result = true;
          }
          else
          {
            for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
            {
              if( e.getSource() == tracks[t].getTrack( c ) )
              {
                trackNum = t;
                clipNum = c;
                result = true;
              }
            }
          }
        }
        if( trackNum < 0 )
          return;

        AppContext.secondarySource.setIndex( trackNum );
        
        // Display the appropriate menu items based on the type of source.
        if( clipNum < 0 )
        {
          trackMenu.firstSeparator.setVisible( false );
          trackMenu.twelfthItem.setVisible( false );
          trackMenu.secondSeparator.setVisible( false );
          trackMenu.thirteenthItem.setVisible( false );
          trackMenu.fourteenthItem.setVisible( false );
          trackMenu.fifteenthItem.setVisible( false );
          trackMenu.seventeenthItem.setVisible( false );
          trackMenu.eighteenthItem.setVisible( false );
          trackMenu.nineteenthItem.setVisible( false );
          trackMenu.thirdSeparator.setVisible( false );
          trackMenu.twentiethItem.setVisible( false );
          trackMenu.sixteenthItem.setVisible( false );
        }
        else
        {
          for( int c = 0 ; c < tracks[trackNum].tracks.size() ; c++ )
            tracks[trackNum].getTrack( c ).setSelected( false );
          tracks[trackNum].getTrack( clipNum ).setSelected( true );
          trackMenu.firstSeparator.setVisible( true );
          trackMenu.twelfthItem.setVisible( true );
          trackMenu.secondSeparator.setVisible( true );
          trackMenu.thirteenthItem.setVisible( true );
          trackMenu.fourteenthItem.setVisible( true );
          trackMenu.fifteenthItem.setVisible( true );
          trackMenu.seventeenthItem.setVisible( true );
          trackMenu.eighteenthItem.setVisible( true );
          trackMenu.nineteenthItem.setVisible( true );
          trackMenu.thirdSeparator.setVisible( true );
          trackMenu.twentiethItem.setVisible( true );
          trackMenu.sixteenthItem.setVisible( true);
        }
        int x = (int)( (double)e.getX()
                     + ((Component)e.getSource()).getBounds().getX()
                     + this.getBounds().getX() );
        int y = (int)( (double)e.getY()
                     + ((Component)e.getSource()).getBounds().getY()
                     + this.getBounds().getY()
                     + timeRuler.getBounds().getHeight()
                     + loopRuler.getBounds().getHeight()
                     + tempoRuler.getBounds().getHeight() );
        
        trackMenu.offsetX = x;
        trackMenu.offsetY = y;
        trackMenu.show( (Component)e.getSource(), e.getX(), e.getY() );
      }
      return;
    }

    // A grab with no movement still goes through this block, but it registers nothing because
    // pendingEdit stays null.
    if( moving && editMode.mode == 2 )
    { // Is the user currently moving a clip?
      if( ( selectedClip != null ) && ( selectedTrack != null ) )
      {
        // Adjust the clip to the snap position, if any.
        if( selectedClip.getChannel() == 1 )
        {
          // Channel 1 means the left edge snapped to lastTime during the drag. The start is moved
          // onto it by lowering the zoom by the gap. For example, start 4.0 s and snap 3.5 s give
          // a change of 0.5, so the zoom drops by 0.5. This is the same relation mouseDragged uses
          // to move the start.
          double vectorChange = selectedClip.getLength() - lastTime;
          selectedClip.setClipStart( selectedClip.getClipStart() - vectorChange );
        }
        else
          if( selectedClip.getChannel() == 2 )
          {
            // Channel 2 means the right edge snapped, and getGain serves as the clip length. With
            // start 2.0 s, length 1.5 s and a snap at 4.0 s, the change is 2.0 - 4.0 + 1.5 = -0.5.
            // The zoom rises by 0.5 and the clip spans 2.5 to 4.0 s.
            double vectorChange = selectedClip.getLength() - lastTime + selectedClip.getTrimLength();
            selectedClip.setClipStart( selectedClip.getClipStart() - vectorChange );
          }
          else
          {
            // With no snap, the start is taken from the panel's pixel X. For example, X 300 at 100
            // pixels per second gives 3.0 s, so the time matches the drop point.
            double vectorChange = selectedClip.getLength() - ((Component)selectedClip).getBounds().getX() / Metrics.zoom;
            selectedClip.setClipStart( selectedClip.getClipStart() - vectorChange );
          }
        // The channel goes back to 0 so that the next drag starts with no snapped edge.
        selectedClip.setChannel( (byte)0 );
        ((Component)selectedClip).repaint();
        selectedTrack.revalidate(); // Make this component redraw itself on the timeline.
        selectedTrack.repaint();

        // Update the end of the envelopes of this track.
        selectedTrack.yellowEnvelope.points.setEndLevel( selectedTrack.getMaxEnd() );
        selectedTrack.blueEnvelope.points.setEndLevel( selectedTrack.getMaxEnd() );
        if( ( selectedTrack.redEnvelope.points != null ) )
          selectedTrack.redEnvelope.points.setEndLevel( selectedTrack.getMaxEnd() );
        if( ( selectedTrack.greenEnvelope.points != null ) )
          selectedTrack.greenEnvelope.points.setEndLevel( selectedTrack.getMaxEnd() );

        // This is the track that holds the clip after the drag; it stays 0 if the clip is not
        // found.
        int trackIdx = 0;

        for( int t = 0 ; t < Layout.trackCount ; t++ )
          for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
            if( selectedClip == tracks[t].getTrack( c ) )
            {
              trackIdx = t;
              break;
            }
        // The gain and pitch envelopes of every effect on that player track are extended the same
        // way.
        for( int t = 0 ; t < project.getTrack( trackIdx ).effects.size() ; t++ )
        {
          ((EffectSlot)project.getTrack( trackIdx ).effects.get( t )).getGainEnvelope().setEndLevel( selectedTrack.getMaxEnd() );
          ((EffectSlot)project.getTrack( trackIdx ).effects.get( t )).getPitchEnvelope().setEndLevel( selectedTrack.getMaxEnd() );
        }

        // The markers are cleared so that they cannot affect the next drag.
        history.clearMarkers();
        lastTime = 0.0;
        
        // pendingEdit exists only if the clip actually moved. It holds the track the clip came
        // from and is given the track it ended on.
        if( pendingEdit != null ) // Register the undo record of the drag.
        {
          pendingEdit.targetIndex = trackIdx;
          Object[] content = { pendingEdit };
          AppContext.trackList.pushEntry( (Object[])content, Messages.lookupPath( new StringDecoder( new long[] { 2822318101805806448L, 3861030859468417179L, 4107181576096691855L } ).toString() ), (byte)0, 0 );
          pendingEdit = null;
        }
      }
    }
    // A region drag that ends over the selected track or a lane selects the clip under the pointer
    // and deselects all others.
    if( selecting && ( e.getSource() == selectedTrack || e.getSource().getClass() == EnvelopeView.class ) )
    {
      for( int c = 0 ; c < selectedTrack.tracks.size() ; c++ )
      {
        if( e.getX() >= ((Component)selectedTrack.getTrack( c )).getBounds().getX() && e.getX() <= ((Component)selectedTrack.getTrack( c )).getBounds().getX() + ((Component)selectedTrack.getTrack( c )).getBounds().getWidth() )
        {
          for( int t = 0 ; t < Layout.trackCount ; t++ )
            for( int i = 0 ; i < tracks[t].tracks.size() ; i++ )
              if( tracks[t].getTrack( i ) != selectedTrack.getTrack( c ) )
                if( tracks[t].getTrack( i ).isSelected() )
                {
                  tracks[t].getTrack( i ).setSelected( false );
                  tracks[t].getTrack( i ).reset();
                }
          if( !selectedTrack.getTrack( c ).isSelected() )
          {
            // Set the state of the clip under the mouse.
            selectedTrack.getTrack( c ).setSelected( true );
            selectedTrack.getTrack( c ).reset();
          }
        }
      }
    }
    // This state is cleared after every release that is not a right click, whatever the mode.
    selecting = false;
    playhead.highlighted = false;
    playhead.revalidate();
    playhead.repaint();
    moving = false;
    selectedTrack = null;
    trackIndex = 0;
    selectedClip = null;
    dragX = 0;
    // During playback a release does not move the scroller.
    if( project.playing )
      return;

    // In mode 0, and in mode 3 away from the lanes, the scroller jumps to the release point,
    // snapped when possible.
    if( ( editMode.mode == 0 )
     || ( ( editMode.mode == 3 ) && ( e.getSource().getClass() != EnvelopeView.class ) ) )
    {
      // Move the scroller to the released position, snapped if possible.
      int startPoint = e.getX();
      if( e.getSource().getClass() == TrackWaveformPanel.class
       || e.getSource().getClass() == PianoRollPanel.class
       || e.getSource().getClass() == ClipTrack.class )
      {
        // Clip coordinates are made relative to the track by adding the clip's X.
        startPoint += ((Component)e.getSource()).getX();
      }
      dragEnd = startPoint;
      dragStart = startPoint;
      pushUndoState( (TrackClip)null ); // Collect the snap points.
      // A negative result means no snap point was found, and then the scroller is not moved here.
      lastTime = history.findMarkerPosition( startPoint );
      if( lastTime >= 0.0 )
      {
        scroller.setLevel( lastTime );
        dragStart = dragEnd = scroller.getScaledLevel();
      }
      history.clearMarkers();
    }
    if( editMode.mode == 3 )
    {
      for(int t = 0 ; t < Layout.trackCount ; t++ )
      {
        TimelinePane.clearEnvelopeEdit();
      }
    }
  }

  /**
   * Empty: these events are not used on the <code>DocumentPanel</code>.
   */
  @Override
  public final
  void mouseEntered(MouseEvent e)
  {}

  /**
   * Empty: these events are not used on the <code>DocumentPanel</code>.
   */
  @Override
  public final
  void mouseExited(MouseEvent e)
  {}

  /**
   * Moves the scroller to the clicked position, selects the clicked clip and, on a
   * double click, converts the file of the clicked clip.
   */
  @Override
  public final
  void mouseClicked(MouseEvent e)
  {
    // Any button except the right one moves the scroller, unless playback is running. In mode 3 a
    // click on a lane leaves it, so that editing points does not move the playhead.
    if( e.getButton() != 3 ) // The mouse button must NOT be the right button.
      if( !project.playing )
      {
        int time = e.getX();
        if( e.getSource().getClass() == TrackWaveformPanel.class
         || e.getSource().getClass() == PianoRollPanel.class
         || e.getSource().getClass() == ClipTrack.class )
        {
          time += ((Component)e.getSource()).getX();
        }
        if( ( e.getSource().getClass() != EnvelopeView.class ) || ( editMode.mode != 3 ) )
          scroller.setScaledLevel( time );
      }
    // As on a press, a pending range is applied and cleared unless playback is running.
    if( dragStart != dragEnd )
      if( !project.playing )
        applyDragOffset();
    if( ( editMode.mode == 0 )
     || ( ( editMode.mode == 3 ) && ( e.getSource().getClass() != EnvelopeView.class ) ) )
    {
      // Convert the file of the clicked clip on a double click.
      if( ( e.getClickCount() > 1 )
       && !project.playing )
      {
        if( e.getSource().getClass() == TrackWaveformPanel.class || e.getSource().getClass() == PianoRollPanel.class || e.getSource().getClass() == ClipTrack.class  )
        {
          MidiProject.converter.convert( ((TrackClip)e.getSource()).getFile(), new File( ((TrackClip)e.getSource()).getPlayer().getTitle() ), null, (float)0, (float)0, null, null, true, true, false, false );
        }
        // A double click on a lane converts the file of the clip under the pointer in that track.
        if( e.getSource().getClass() == EnvelopeView.class )
        {
          boolean result = false;
          for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
          {
            if( ( e.getSource() == tracks[t].yellowEnvelope ) ||
                ( e.getSource() == tracks[t].blueEnvelope ) ||
                ( e.getSource() == tracks[t].redEnvelope ) ||
                ( e.getSource() == tracks[t].greenEnvelope ) )
            {
              for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
              {
                Rectangle trackBounds = ((Component)tracks[t].getTrack( c )).getBounds();
                
                if( e.getX() >= trackBounds.x && e.getX() <= trackBounds.x + trackBounds.width )
                {
                  MidiProject.converter.convert( tracks[t].getTrack( c ).getFile(), new File( tracks[t].getTrack( c ).getPlayer().getTitle() ), null, (float)0, (float)0, null, null, true, true, false, false );
                  result = true;
                  break;
                }
              }
            }
          }
        }
        return;
      }
      // A click on the empty layered pane moves the scroller there, snapped when possible.
      if( ( e.getSource() == layers ) && ( !project.playing ) ) // Was the mouse clicked on the layered pane?
      {
        scroller.setScaledLevel( e.getX() );
        dragStart = dragEnd = e.getX();
        pushUndoState( (TrackClip)null ); // Collect the snap points.
        lastTime = history.findMarkerPosition( e.getX() );
        if( lastTime >= 0.0 )
        {
          scroller.setLevel( lastTime );
          dragStart = dragEnd = scroller.getScaledLevel();
        }
        history.clearMarkers();
      }
      else
      {
        // Single selection: every clip is cleared before the clicked clip is selected.
        for( int t = 0 ; t < Layout.trackCount ; t++ )
          for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
            tracks[t].getTrack( c ).setSelected( false );
        for( int t = 0 ; t < Layout.trackCount ; t++ )
        {
          // Select here.
          if( e.getSource() == tracks[t] )
            AppContext.secondarySource.setIndex( t );
          for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
          {
            if( e.getSource() == tracks[t].getTrack( c ) )
            {
              AppContext.secondarySource.setIndex( t );
              tracks[t].getTrack( c ).setSelected( true );
              // Moving to the front makes the selected clip paint above any clips it overlaps.
              tracks[t].moveToFront( (Component)tracks[t].getTrack(c) );
              activeTrack = t;
            }
          }
        }
        if( e.getSource().getClass() == EnvelopeView.class )
        {
          for( int t = 0 ; t < Layout.trackCount ; t++ )
          {
            if( ( e.getSource() == tracks[t].yellowEnvelope ) ||
                ( e.getSource() == tracks[t].blueEnvelope ) ||
                ( e.getSource() == tracks[t].redEnvelope ) ||
                ( e.getSource() == tracks[t].greenEnvelope ) )
            {
              for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
              {
                Rectangle trackBounds = ((Component)tracks[t].getTrack( c )).getBounds();
                
                if( e.getX() >= trackBounds.x && e.getX() <= trackBounds.x + trackBounds.width )
                {
                  AppContext.secondarySource.setIndex( t );
                  tracks[t].getTrack( c ).setSelected( true );
                  tracks[t].moveToFront( (Component)tracks[t].getTrack(c) );
                  activeTrack = t;
                  break;
                }
              }
            }
          }
        }
        // This local variable shadows the field, which mouseReleased has already cleared.
        TrackClip selectedClip = getSelectedClip();
        if( selectedClip != null ) // Show the state of the selected clip in the menu items.
        {
          mainWindow.waveMuteItem.setState( selectedClip.isMuted() );
          mainWindow.waveLockItem.setState( selectedClip.isReversed() );
        }
      }
    }
  }

  /**
   * Empty: these events are not used on the <code>DocumentPanel</code>.
   */
  @Override
  public final
  void mouseMoved(MouseEvent e)
  {}

  /**
   * Moves the dragged clip in mode 2, stretches the selection in mode 1 and
   * drags envelope points in mode 3.
   */
  @Override
  public final
  void mouseDragged(MouseEvent e)
  {
    // Handles a drag. In mode 2 the grabbed clip moves and may change track; in mode 1 the range
    // stretches; in mode 3 envelope points move.
    if( ( editMode.mode == 2 )
     && moving )
    {
      if( ( selectedClip != null ) ) // Was this component selected?
      {
        // The undo record is made once per drag, on the first step whose X differs from the press
        // point, so it holds the zoom and track from before any change.
        if( ( this.pendingEdit == null ) && ( e.getX() != dragX ) ) // Record the state before the first move.
        {
          int trackIdx = 0;

          for( int t = 0 ; t < Layout.trackCount ; t++ )
            for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
              if( selectedClip == tracks[t].getTrack( c ) )
              {
                trackIdx = t;
                break;
              }
          this.pendingEdit = new PageSettingsRecord( this );
          this.pendingEdit.settings = selectedClip;
          this.pendingEdit.scale = selectedClip.getClipStart();
          this.pendingEdit.sourceIndex = trackIdx;
        }
        AppContext.processor.setSavedState( false );

        Rectangle clipPanel = (Rectangle)((Component)selectedClip).getBounds();
        clipPanel.x += (int)((double)e.getX() - (double)dragX); // Move the clip with the mouse.
        // When the event comes from the clip itself, its X is relative to the clip, and the clip
        // has just moved with the mouse. So e.getX() - dragX is already the offset from the grab
        // point, and dragX has to stay at the press point. Events from a lane or a track use fixed
        // coordinates, so there dragX follows the mouse and the next step adds only the new
        // movement.
        if( ( e.getSource().getClass() != TrackWaveformPanel.class ) // The coordinates of a clip move with the clip itself.
         && ( e.getSource().getClass() != PianoRollPanel.class )
         && ( e.getSource().getClass() != ClipTrack.class ) )
          dragX = (int)e.getX();
        // The clip cannot be dragged before time 0.
        clipPanel.x = Math.max( clipPanel.x, 0 );

        selectedClip.setChannel( (byte)0 );
        // The left edge is tried first, and the right edge only when the left edge has no snap
        // point. The channel records which edge snapped for mouseReleased.
        lastTime = history.findMarkerPosition( clipPanel.x ); // Can the left edge snap?
        if( lastTime >= 0.0 )
        {
          selectedClip.setChannel( (byte)1 );
          playhead.highlighted = true;
          playhead.setValue( lastTime );
          playhead.revalidate();
          playhead.repaint();
        }
        else
        {
          lastTime = history.findMarkerPosition( clipPanel.x + clipPanel.width ); // Can the right edge snap?
          if( lastTime >= 0.0 )
          {
            selectedClip.setChannel( (byte)2 );
            playhead.highlighted = true;
            playhead.setValue( lastTime );
            playhead.revalidate();
            playhead.repaint();
          }
          else
          {
            selectedClip.setChannel( (byte)0 );
            playhead.highlighted = false;
            playhead.revalidate();
            playhead.repaint();
          }
        }

        // This keeps the start time in line with the new pixel X. For example, start 2.0 s and X
        // 300 at 100 pixels per second give 3.0 s, a change of -1.0, so the zoom rises by 1.0. It
        // runs on every step, even when an edge snapped; the snapped time is applied only on
        // release.
        double vectorChange = selectedClip.getLength() - (double)clipPanel.getX() / Metrics.zoom;
        selectedClip.setClipStart( selectedClip.getClipStart() - vectorChange );

        ((Component)selectedClip).setBounds( clipPanel );
        // Y here is relative to the source. Going past one track height plus the gap moves the
        // clip down one track; going above 0 moves it up one. There is no move past the last or
        // first track.
        if( e.getY() > Metrics.trackHeight + Metrics.trackGap )
        {
          // Move the clip to the next track.
          boolean moved;
          if( trackIndex == Layout.trackCount - 1 )
            moved = false;
          else
          {
            AppContext.secondarySource.setIndex( trackIndex + 1 );
            // The clip is added to the new pane before it is removed from the old one. It takes
            // over the new track's output and flags, and its player moves with it.
            tracks[trackIndex + 1].addTrack( selectedClip );
            tracks[trackIndex].removeTrack( selectedClip );
            selectedClip.setChannel( (byte)tracks[trackIndex + 1].trackState.inputSelection.mode );
            selectedClip.setPlaybackEnabled( tracks[trackIndex + 1].trackState.playbackEnabled );
            selectedClip.setMuted( tracks[trackIndex + 1].trackState.muted );
            selectedClip.setLocked( tracks[trackIndex + 1].trackState.soloed );
            tracks[trackIndex + 1].trackState.addPlayer( selectedClip.getPlayer() );
            tracks[trackIndex].trackState.removePlayer( selectedClip.getPlayer() );
            moved = true;
          }
          if( moved )
          {
            trackIndex++;
            selectedTrack = tracks[trackIndex];
          }
          // The bounds were already set above, so returning here only skips the check for the
          // other direction.
          return;
        }
        if( e.getY() < 0 )
        {
          // Move the clip to the previous track.
          boolean moved;
          if( trackIndex == 0 )
            moved = false;
          else
          {
            AppContext.secondarySource.setIndex( trackIndex - 1 );
            tracks[trackIndex - 1].addTrack( selectedClip );
            tracks[trackIndex].removeTrack( selectedClip );
            selectedClip.setChannel( (byte)tracks[trackIndex - 1].trackState.inputSelection.mode );
            selectedClip.setPlaybackEnabled( tracks[trackIndex - 1].trackState.playbackEnabled );
            selectedClip.setMuted( tracks[trackIndex - 1].trackState.muted );
            selectedClip.setLocked( tracks[trackIndex - 1].trackState.soloed );
            tracks[trackIndex - 1].trackState.addPlayer( selectedClip.getPlayer() );
            tracks[trackIndex].trackState.removePlayer( selectedClip.getPlayer() );
            moved = true;
          }
          if( moved )
          {
            trackIndex--;
            selectedTrack = tracks[trackIndex];
          }
          return;
        }
      }
    }
    if( ( editMode.mode == 1 ) ) // Are we dragging a region?
      if( selecting )
      {
        // busy is shared with applyDragOffset and stepSelection. While it is set, drag steps are
        // dropped.
        if( busy )
          return;
        busy = true;
        int pixelsOnTrack = 0;

        // Make sure the selection is positioned correctly on the track.
        if( e.getSource() == selectedTrack )
          pixelsOnTrack = (int)selectedTrack.getBounds().getX();
        else
          if( e.getSource() == selectedClip )
            pixelsOnTrack = (int)((Component)selectedClip).getBounds().getX();

        int point = (int)e.getX() + pixelsOnTrack;
        lastTime = history.findMarkerPosition( point );
        if( lastTime >= 0.0 )
        {
          // A snapped time is turned back into pixels with Marker.pixelsPerUnit, which
          // pushUndoState set to Metrics.zoom. For example, 2.5 s at 100 pixels per
          // second gives 250.
          point = (int)( lastTime * Marker.pixelsPerUnit );
          playhead.highlighted = true;
          playhead.setValue( lastTime );
          playhead.revalidate();
          playhead.repaint();
        }
        else
        {
          playhead.highlighted = false;
          playhead.revalidate();
          playhead.repaint();
        }
        for( int t = 0 ; t < Layout.trackCount ; t++ )
        {
          // Stretch the selection.
          int trackPosition = (int)tracks[t].getBounds().getX();
          // Each pane receives the start, the previous end and the new end, relative to its own X;
          // each clip receives the same, relative to the clip's X.
          tracks[t].drawSelection( dragStart - trackPosition, dragEnd - trackPosition, point - trackPosition );
          tracks[t].repaint(); // Change its geometry to reflect the new bounds.
          for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
          {
            trackPosition = (int)((Component)tracks[t].getTrack( c )).getBounds().getX();
            tracks[t].getTrack( c ).setRegion( dragStart - trackPosition, dragEnd - trackPosition, point - trackPosition );
          }
        }
        // dragEnd is updated only after the loop, so that the call above gets the previous end.
        dragEnd = point; // Make this point the endpoint of the selection.
        busy = false;
      }
    if( editMode.mode == 3 )
    {
      for( int t = 0 ; t < Layout.trackCount ; t++ )
      {
        for( int c = 0 ; c < tracks[t].yellowEnvelope.points.size() ; c++ )
        {
          if( e.getSource() == tracks[t].yellowEnvelope )
          {
            // The move goes to the static drag state in TimelinePane. Only the first matching lane
            // is used.
            if( TimelinePane.dragEnvelope( e ) )
              AppContext.processor.setSavedState( false );
            return;
          }
          if( e.getSource() == tracks[t].blueEnvelope )
          {
            if( TimelinePane.dragEnvelope( e ) )
              AppContext.processor.setSavedState( false );
            return;
          }
          if( ( tracks[t].redEnvelope.points != null ) && ( e.getSource() == tracks[t].redEnvelope ) )
          {
            if( TimelinePane.dragEnvelope( e ) )
              AppContext.processor.setSavedState( false );
            return;
          }
          if( ( tracks[t].greenEnvelope.points != null ) && ( e.getSource() == tracks[t].greenEnvelope ) )
          {
            if( TimelinePane.dragEnvelope( e ) )
              AppContext.processor.setSavedState( false );
            return;
          }
        }
      }
    }
  }

  /**
   * Applies the current selection to the tracks and their clips and then clears it.
   * The "busy" flag is set while this is done.
   */
  private void applyDragOffset()
  {
    // Pixel positions in layered-pane coordinates are made relative to each pane and clip. After
    // that the range is collapsed to 0.
    busy = true;

    Rectangle bounds = new Rectangle( 0, 0, 0, 0 );
    for( int t = 0 ; t < Layout.trackCount ; t++ )
    {
      bounds = (Rectangle)tracks[t].getBounds();
      tracks[t].clearSelection( dragStart - (int)bounds.getX(), dragEnd - (int)bounds.getX() );
      for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
      {
        bounds = (Rectangle)((Component)tracks[t].getTrack( c )).getBounds();
        tracks[t].getTrack( c ).setOrigin( dragStart - (int)bounds.getX(), dragEnd - (int)bounds.getX() );
      }
    }
    dragStart = dragEnd = 0;
    busy = false;
  }

  /**
   * Scales the selection by 1.5 for a zoom step, updates the rulers and tracks and
   * scrolls to the position chosen by <code>exactZoom</code>.
   *
   * @param exactZoom 0 scrolls to the scroller, 1 to the selection start, 2 to the middle
   * of the selection and any other value to the selection end.
   * @param increment True if the zoom increments; false if it decrements.
   */
  public final
  void zoom(int exactZoom, boolean increment)
  {
    if( increment )
    {
      // dragStart and dragEnd are ints, so the compound assignment truncates. For example, 101
      // becomes 151 on a zoom in, and 151 becomes 100 on a zoom out.
      dragStart *= 1.5;
      dragEnd *= 1.5;
    }
    else
    {
      dragStart /= 1.5;
      dragEnd /= 1.5;
    }
    // The scroller follows the range start only when there is a range.
    if( dragStart != dragEnd )
      scroller.setScaledLevel( dragStart );

    timeRuler.revalidate(); // Request a redraw of the ruler.
    timeRuler.repaint();
    tempoRuler.revalidate();
    tempoRuler.repaint();
    loopRuler.revalidate();
    loopRuler.repaint();
    for( int t = 0 ; t < Layout.trackCount ; t++ )
    {
      int selStart = (int)tracks[t].getBounds().getX();
      tracks[t].setSelectionRange( dragStart - selStart, dragEnd - selStart );
      for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
      {
        // Clip offsets come from the start time in pixels rather than from the bounds, since
        // layoutTracks only runs after this loop.
        double dTrackStart = (double)tracks[t].getTrack( c ).getLength();
        dTrackStart = dTrackStart * Metrics.zoom;
        tracks[t].getTrack( c ).setSelection( dragStart - (int)dTrackStart, dragEnd - (int)dTrackStart );
      }
      tracks[t].layoutTracks();
    }

    // Choose the position to scroll to.
    int scrollTo = 0;
    Rectangle earlierEnd = null;
    // 0 scrolls to the scroller, 1 to the range start, 2 to the range middle, and any other value
    // to the range end. For example, a range from 400 to 200 has its middle at 300.
    if( exactZoom == 0 )
      scrollTo = scroller.getScaledLevel();
    else
      if( exactZoom == 1 )
        scrollTo = dragStart;
      else
        if( exactZoom == 2 )
          scrollTo = Math.min( dragStart, dragEnd ) + ( Math.abs( dragEnd - dragStart ) / 2 );
        else
          scrollTo = dragEnd;

    // This is a one-pixel-high rectangle at the vertical middle of the view, centred on scrollTo
    // and two pixels narrower than the view. With scrollTo 1000 and a 600-pixel view it runs from
    // 702 to 1300. Only the horizontal scroll position changes.
    earlierEnd = new Rectangle( (int)( (double)scrollTo - layers.getVisibleRect().getWidth() / 2.0 + 2.0 ), (int)( layers.getVisibleRect().getY() + layers.getVisibleRect().getHeight() / 2.0 ), (int)layers.getVisibleRect().getWidth() - 2, 1 );
    layers.scrollRectToVisible( earlierEnd );
  }

  /**
   * Lays out the clips of every track again.
   */
  public final
  void repaintTracks()
  {
    for( int t = 0 ; t < Layout.trackCount ; t++ )
      tracks[t].layoutTracks();
  }

  /**
   * Imports a new clip into the active track at the scroller position and selects it.
   *
   * @param listeners The mouse listener added to the new clip besides this panel.
   * @param speed Passed to the track when importing.
   * @param adjustLength Passed to the track when importing.
   * @return The new clip, or null if nothing was imported.
   */
  public final
  Object insertClip(MouseListener listeners, float speed, int adjustLength)
  {
    // New clips get this panel and the given listener for mouse events, and this panel alone for
    // motion.
    MouseListener[] mouseListeners = new MouseListener[2];
    mouseListeners[0] = this;
    mouseListeners[1] = listeners;
    MouseMotionListener[] mouseMotionListeners = new MouseMotionListener[1];
    mouseMotionListeners[0] = this;
    // The clip is placed at the scroller position in seconds in the active track. Only that
    // track's clips are deselected.
    TrackClip newTrack = tracks[activeTrack].importTrack( scroller.level, mouseListeners, mouseMotionListeners, speed, adjustLength );
    if( ( newTrack != null ) )
    {
      for( int t = 0 ; t < tracks[activeTrack].tracks.size() ; t++ )
        tracks[activeTrack].getTrack( t ).setSelected( false );
      newTrack.setSelected( true );
      newTrack.reset();
      return newTrack;
    }
    return null;
  }

  /**
   * Begins recording on the specified track at the scroller position.
   *
   * @param format The <code>AudioFormat</code> of the recording.
   * @param targetLine The index of the line that will be recorded.
   * @param trackNum The index of the track that will receive the recording.
   * @param lineName The name of the line being used for this recording.
   * @param output The name of the file that will hold the recording.
   * @return The clip that now holds the recording.
   */
  public final
  TrackWaveformPanel recordClip(AudioFormat format, int targetLine, int trackNum, String lineName, String output)
  {
    // Recording starts at the scroller's pixel position. The new clip reports its mouse events to
    // this panel.
    recordingClip = tracks[trackNum].createRecordingTrack( format, targetLine, scroller.getScaledLevel(), lineName, output );
    recordingClip.addMouseListener( this );
    recordingClip.addMouseMotionListener( this );
    return recordingClip;
  }

  /**
   * Stops the recording on every track.
   */
  public final
  void stretchBy()
  {
    for( int t = 0 ; t < Layout.trackCount ; t++ )
      tracks[t].rewindEnvelopes();
  }

  /**
   * Moves the scroller to the beginning of the timeline and scrolls there.
   */
  public final
  void rewind()
  {
    // The range is applied and then collapsed onto the scroller.
    scroller.setLevel( 0.0 );
    if( dragStart != dragEnd )
      applyDragOffset();
    dragStart = dragEnd = scroller.getScaledLevel();
    layers.scrollRectToVisible( scroller.getVisibleRect() ); // Scroll back to this point.
  }

  /**
   * Moves the scroller to the end of the last clip and scrolls there.
   * @param jumpAhead If true, stop half a second before the end.
   */
  public final
  void scrollToEnd(boolean jumpAhead)
  {
    // With jumpAhead the scroller stops half a second before the end, but never before 0. For
    // example, an end at 0.3 s gives 0.0.
    if (jumpAhead) scroller.setLevel( Math.max( getEndTime() - 0.5, 0.0 ) );
    else scroller.setLevel( getEndTime() );
    if( dragStart != dragEnd )
      applyDragOffset();
    dragStart = dragEnd = scroller.getScaledLevel();
    layers.scrollRectToVisible( scroller.getVisibleRect() );
  }

  /**
   * Finishes the recording on every track and converts the recorded files.
   *
   * @param mergeTracks Passed to each track when finishing the recording.
   */
  public final
  void exportTracks(boolean mergeTracks)
  {
    for( int t = 0 ; t < Layout.trackCount ; t++ )
    {
      // A null file means the track had no recording. A recorded file is converted onto itself.
      File thisTrack = tracks[t].finishRecording( mergeTracks );
      if( ( thisTrack != null ) )
        MidiProject.converter.convert( thisTrack, thisTrack, null, (float)0, (float)0, null, null, false, false, false, false );
      tracks[t].setLaneSpacing( 0 );
    }
    recordingClip = null;
  }

  /**
   * Swaps the track at the specified index with the previous one.
   *
   * @param selectedIndex The index of the track that will be moved.
   * @return True on success.
   */
  public final
  boolean moveTrackLeft(int selectedIndex)
  {
    // Indexes outside the tracks print a message and return false.
    if( ( selectedIndex < 0 ) || ( selectedIndex >= Layout.trackCount ) )
    {
      System.out.println( new StringDecoder( new long[] { 659945032475740009L, -2840758988452468252L, -2853705135576897310L, 6908264147843864710L, -4758304631869160426L, -7623577909204479953L, -6579487502838383996L } ).toString() );
      return false;
    }
    if( selectedIndex == 0 )
      return false; // The first track cannot move up.

    // Swap the previous track and that one.
    TimelinePane from = tracks[selectedIndex - 1];
    tracks[selectedIndex - 1] = tracks[selectedIndex];
    tracks[selectedIndex] = from;
    tracks[selectedIndex - 1].revalidate();
    tracks[selectedIndex - 1].repaint();
    selectedIndex--;
    activeTrack--;
    tracks[selectedIndex].revalidate();
    tracks[selectedIndex].repaint();
    return true;
  }

  /**
   * Swaps the track at the specified index with the next one.
   *
   * @param selectedIndex The index of the track that will be moved.
   * @return True on success.
   */
  public final
  boolean moveTrackRight(int selectedIndex)
  {
    if( ( selectedIndex < 0 ) || ( selectedIndex >= Layout.trackCount ) )
    {
      System.out.println( new StringDecoder( new long[] { -7379086279314579576L, 5092823548766392334L, 3588238397018583316L, 7657788267890442192L, -1828331861997227787L, 8646737389111501566L, 7448999818077678436L } ).toString() );
      return false;
    }
    if( selectedIndex == Layout.trackCount - 1 )
      return false; // The last track cannot move down.

    // Swap this track and the next one.
    TimelinePane from = tracks[selectedIndex + 1];
    TimelinePane to = tracks[selectedIndex];
    tracks[selectedIndex + 1] = to;
    tracks[selectedIndex] = from;
    tracks[selectedIndex + 1].revalidate();
    tracks[selectedIndex + 1].repaint();
    selectedIndex++;
    activeTrack++;
    tracks[selectedIndex].revalidate();
    tracks[selectedIndex].repaint();
    return true;
  }

  /**
   * Sets the muted state of the track at the specified index.
   *
   * @param index The index of the track that will be changed.
   * @param visible The new state.
   */
  public final
  void setTrackMuted(int index, boolean visible)
  {
    tracks[index].setMuted( visible );
  }

  /**
   * Sets the solo state of the track at the specified index and updates the
   * playback of all the tracks from the solo flags of the others.
   *
   * @param index The index of the track that will be changed.
   * @param enabled The new state.
   */
  public final
  void setTrackSoloed(int index, boolean enabled)
  {
    // soloed takes the value of enabled. When it is cleared, the playback of this track depends
    // on whether any other track is soloed.
    tracks[index].setSoloed( enabled ); // Set its state.
    if( !enabled )
    {
      boolean doEnable = false;
      for( int c = 0 ; c < Layout.trackCount ; c++ )
        if( c != index )
          if( tracks[c].trackState.soloed )
          {
            doEnable = true;
            break;
          }
      tracks[index].setPlaybackEnabled( doEnable );
    }
    boolean isSnapDisabled = false;
    for( int c = 0 ; c < Layout.trackCount ; c++ )
    {
      if( c != index )
      {
        // Is any third track enabled?
        isSnapDisabled = false;
        for( int t = 0 ; t < Layout.trackCount ; t++ )
        {
          if( ( t != index ) && ( t != c ) )
          {
            if( tracks[t].trackState.soloed )
            {
              isSnapDisabled = true;
              break;
            }
          }
        }
        // Snap is switched on for track c when a track other than index and c is enabled
        // (isSnapDisabled), or when the index track is enabled, and only if c itself is not
        // enabled. For example, with four tracks, index 0 and only track 2 enabled: tracks 1 and 3
        // get snap on, and track 2 gets it off.
        tracks[c].setPlaybackEnabled( ( isSnapDisabled || tracks[index].trackState.soloed ) && !( tracks[c].trackState.soloed ) );
      }
    }
  }

  /**
   * Returns the earliest start time of the clips on the <code>DocumentPanel</code>.
   *
   * @return The earliest start time, or 0 if there are no clips.
   */
  public final
  double getStartTime()
  {
    // Empty tracks are ignored. With no clips at all the result is 0.
    int track = 0; // Start at the first one...
    for( ; track < Layout.trackCount ; track++ ) // Pick the first non-empty track.
    {
      if( tracks[track].tracks.size() > 0 )
        break;
    }
    if( track >= Layout.trackCount )
      return 0.0;
    double trackStart = tracks[track].getMinStart();
    for( int t = 1 ; t < Layout.trackCount ; t++ )
      if( tracks[t].tracks.size() > 0 )
        trackStart = Math.min( trackStart, tracks[t].getMinStart() );
    return trackStart;
  }

  /**
   * Returns the latest end time of the clips on the <code>DocumentPanel</code>.
   *
   * @return The latest end time, or 0 if there are no clips.
   */
  public final
  double getEndTime()
  {
    // The result is at least 0, even with no clips.
    double trackEnd = 0.0;
    for( int t = 0 ; t < Layout.trackCount ; t++ )
      if( tracks[t].tracks.size() > 0 )
        trackEnd = Math.max( trackEnd, tracks[t].getMaxEnd() );
    return trackEnd;
  }

  /**
   * Returns the index of the last track that contains a clip.
   */
  private int lastUsedTrack()
  {
    // The result is 0 when there are no clips, so getTotalHeight always covers at least one track.
    int trackNum = 0;
    for( int t = 0 ; t < Layout.trackCount ; t++ )
      if( tracks[t].tracks.size() > 0 )
        trackNum = t;
    return trackNum;
  }

  /**
   * Returns the height of the tracks up to the last track that contains a clip.
   */
  public final
  int getTotalHeight()
  {
    // For example, a last clip on track 2 gives three track heights.
    return ( lastUsedTrack() + 1 ) * Metrics.trackHeight;
  }

  /**
   * Returns the width in pixels of the timeline up to the end of the last clip.
   */
  public final
  int getTotalWidth()
  {
    // The value is truncated to whole pixels. For example, 2.55 s at 100 pixels per second gives
    // 255.
    return (int)( getEndTime() * Metrics.zoom );
  }

  /**
   * Returns the start of the selection in seconds.
   */
  public final
  double getStartSeconds()
  {
    // For example, 250 pixels at 100 pixels per second give 2.5 s. The start may lie after the end
    // when the range was dragged backwards.
    return (double)dragStart / Metrics.zoom;
  }

  /**
   * Returns the end of the selection in seconds.
   */
  public final
  double getEndSeconds()
  {
    return (double)dragEnd / Metrics.zoom;
  }

  /**
   * Collects the snap points for a drag: the edges of the clips, the loop and the
   * scroller, as allowed by the display flags.
   *
   * @param item A clip whose edges are left out, or null.
   */
  private void pushUndoState(TrackClip item)
  {
    // Positions are in seconds. Older markers are always cleared first.
    history.clearMarkers();

    // Store the edges of the clips.
    if( history.flags.showFooter )
    {
      for( int t = 0 ; t < Layout.trackCount ; t++ )
        for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
          if( tracks[t].getTrack( c ) != item ) // The selected clip cannot be snapped to itself.
          {
            TrackClip thisClip = (TrackClip)tracks[t].getTrack( c );
            Marker head = new Marker();
            head.position = (double) thisClip.getLength();
            history.addMarker( head );
            Marker tail = new Marker();
            tail.position = (double) thisClip.getEndTime();
            history.addMarker( tail );
          }
    }
    // The loop is added only when both its position and interval are above 0. It is marked
    // repeating so that every interval counts.
    if( history.flags.showHeader )
      if( ( loopRuler.loopPosition > 0.0 )
       && ( loopRuler.loopInterval > 0.0 ) )
      { // Store the loop.
        Marker thisLoop = new Marker();
        thisLoop.position = (double) loopRuler.loopPosition;
        thisLoop.repeating = true;
        thisLoop.interval = loopRuler.loopInterval;
        history.addMarker( thisLoop );
      }
    if( history.flags.showSidebar ) // Store the scroller position.
    {
      Marker scrollerMark = new Marker();
      scrollerMark.position = scroller.level;
      history.addMarker( scrollerMark );
    }
    // pixelsPerUnit is static and shared by every marker, so it must be set before getPosition is
    // called.
    Marker.pixelsPerUnit = Metrics.zoom;
  }

  /**
   * Places copies of the first selected clip of every track one after another behind it.
   *
   * @param loop The number of copies.
   * @param speed Passed to new recording clips.
   * @param adjustLength Passed to new recording clips.
   * @param listener The mouse listener added to the copies besides this panel.
   */
  public final
  void duplicateClips(int loop, float speed, int adjustLength, MouseListener listener)
  {
    // loop must not be negative, or the allocation of edit.clips throws. With 0 an edit with no
    // copies is still registered.
    MouseListener[] mouseListeners = new MouseListener[2];
    mouseListeners[0] = this;
    mouseListeners[1] = listener;
    MouseMotionListener[] mouseMotionListeners = new MouseMotionListener[1];
    mouseMotionListeners[0] = this;
    for( int t = 0 ; t < Layout.trackCount ; t++ )
    {
      TimelinePane track = tracks[t];
      clipLoop:
      for( int c = 0 ; c < track.tracks.size() ; c++ )
      {
        // Only the first selected clip of each track is copied; the break at the end leaves the
        // track.
        if( ((TrackClip)track.tracks.get( c )).isSelected() )
        {
          TrackClip source = (TrackClip)track.tracks.get( c );
          DuplicateEdit edit = new DuplicateEdit( track );
          edit.clips = new TrackClip[loop];
          double zoom = source.getClipStart();
          double start = source.getLength();
          double length = source.getTrimLength();
          for( int k = 0 ; k < loop ; k++ )
          {
            TrackClip copy;
            if( source.getClass() == TrackWaveformPanel.class )
              copy = new TrackWaveformPanel( (byte)0 );
            else if( source.getClass() == PianoRollPanel.class )
              copy = new PianoRollPanel();
            else
            {
              if( source.getClass() != ClipTrack.class )
              {
                System.out.println( new StringDecoder( new long[] { -5300827818631993451L, 3423415248048988429L, 144885059801580973L, 3286721181617067320L, 3454501951216157490L, -9199591741948440178L, -5707150837689619621L } ).toString() );
                // An unknown clip class, or a failed export below, stops work on this track; the
                // loop goes on with the next track.
                break clipLoop;
              }
              copy = new ClipTrack( (byte)0, TimelinePane.infoPanel, speed, adjustLength );
              copy.setFile( source.getFile() );
            }
            if( !copy.exportFile( new File( source.getPlayer().getTitle() ), new Object[] { -1.0f, -1 } ) )
            {
              JOptionPane.showMessageDialog( AppContext.mainFrame, Messages.lookupPath( new StringDecoder( new long[] { 1372380998227081699L, 613514203392545200L, 547796495791464767L, 3857992168486555013L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 5203338110036011118L, -5402381835478874008L } ).toString() ), JOptionPane.ERROR_MESSAGE );
              break clipLoop;
            }
            for( int l = 0 ; l < mouseListeners.length ; l++ )
              ((Component)copy).addMouseListener( mouseListeners[l] );
            for( int l = 0 ; l <= mouseMotionListeners.length - 1 ; l++ )
              ((Component)copy).addMouseMotionListener( mouseMotionListeners[l] );
            // The region is worked out from the zoom before it is advanced for this copy. For
            // example, selStart 500, zoom 2.0 and 100 pixels per second give 300.
            copy.setSelection( (int)( track.selectionStart - zoom * Metrics.zoom ), (int)( track.selectionEnd - zoom * Metrics.zoom ) );
            // Each copy starts one length after the one before. For example, start 2.0 s, length
            // 1.5 s and loop 2 put the copies at 3.5 s and 5.0 s.
            zoom += length;
            start += length;
            copy.setClipStart( zoom );
            copy.setLength( start, false );
            copy.setTrimLength( length );
            copy.setTitle( source.getTitle() );
            track.trackState.addPlayer( copy.getPlayer() );
            track.tracks.add( copy );
            track.add( (Component)copy );
            edit.clips[k] = copy;
          }
          // Register the copies together with the envelopes of the track.
          int size = 3;
          if( track.redEnvelope.points != null )
            size++;
          if( track.greenEnvelope.points != null )
            size++;
          // The layout is edit at 0, yellow points at 1, blue points at 2, red at 3 when present,
          // and green always last. With both red and green the size is 5 and green is at 4; with
          // green only the size is 4 and green is at 3.
          Object[] container = new Object[size];
          container[0] = edit;
          container[1] = track.yellowEnvelope.points;
          container[2] = track.blueEnvelope.points;
          if( track.redEnvelope.points != null )
            container[3] = track.redEnvelope.points;
          if( track.greenEnvelope.points != null )
            container[container.length - 1] = track.greenEnvelope.points;
          AppContext.trackList.pushEntry( container, Messages.lookupPath( new StringDecoder( new long[] { -7411353516816435282L, 6169131196443945218L, -2773850537867327595L } ).toString() ), (byte)0, 0 );
          // The envelopes end at the new latest clip end of the track.
          track.yellowEnvelope.points.setEndLevel( track.getMaxEnd() );
          track.blueEnvelope.points.setEndLevel( track.getMaxEnd() );
          if( track.redEnvelope.points != null )
            track.redEnvelope.points.setEndLevel( track.getMaxEnd() );
          if( track.greenEnvelope.points != null )
            track.greenEnvelope.points.setEndLevel( track.getMaxEnd() );
          track.getLayout().layoutContainer( track );
          track.layoutTracks();
          track.revalidate();
          track.repaint();
          break;
        }
      }
    }
  }

  /**
   * Switches every track to mode 0 with the default cursor.
   */
  public final
  void setSelectMode()
  {
    // Clip priority follows the mode number except in mode 3, which keeps clips at 0 like mode 0.
    for( int t = 0 ; t < tracks.length ; t++ )
    {
      tracks[t].setCursor( ByteHolder.DEFAULT_CURSOR );
      for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
      {
        ((Component)tracks[t].getTrack( c )).setCursor( ByteHolder.DEFAULT_CURSOR );
        tracks[t].getTrack( c ).setPriority( (byte)0 );
      }
      tracks[t].yellowEnvelope.setCursor( ByteHolder.DEFAULT_CURSOR );
      tracks[t].blueEnvelope.setCursor( ByteHolder.DEFAULT_CURSOR );
      tracks[t].redEnvelope.setCursor( ByteHolder.DEFAULT_CURSOR );
      tracks[t].greenEnvelope.setCursor( ByteHolder.DEFAULT_CURSOR );
    }
    editMode.mode = (byte)0;
  }

  /**
   * Switches every track to mode 1, used to select regions.
   */
  public final
  void setDrawMode()
  {
    for( int t = 0 ; t < tracks.length ; t++ )
    {
      tracks[t].setCursor( ByteHolder.MOVE_CURSOR );
      for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
      {
        ((Component)tracks[t].getTrack( c )).setCursor( ByteHolder.MOVE_CURSOR );
        tracks[t].getTrack( c ).setPriority( (byte)1 );
      }
      tracks[t].yellowEnvelope.setCursor( ByteHolder.MOVE_CURSOR );
      tracks[t].blueEnvelope.setCursor( ByteHolder.MOVE_CURSOR );
      tracks[t].redEnvelope.setCursor( ByteHolder.MOVE_CURSOR );
      tracks[t].greenEnvelope.setCursor( ByteHolder.MOVE_CURSOR );
    }
    editMode.mode = (byte)1;
  }

  /**
   * Switches every track to mode 2, used to move clips.
   */
  public final
  void setEraseMode()
  {
    for( int t = 0 ; t < tracks.length ; t++ )
    {
      tracks[t].setCursor( ByteHolder.CROSSHAIR_CURSOR );
      for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
      {
        ((Component)tracks[t].getTrack( c )).setCursor( ByteHolder.CROSSHAIR_CURSOR );
        tracks[t].getTrack( c ).setPriority( (byte)2 );
      }
      tracks[t].yellowEnvelope.setCursor( ByteHolder.CROSSHAIR_CURSOR );
      tracks[t].blueEnvelope.setCursor( ByteHolder.CROSSHAIR_CURSOR );
      tracks[t].redEnvelope.setCursor( ByteHolder.CROSSHAIR_CURSOR );
      tracks[t].greenEnvelope.setCursor( ByteHolder.CROSSHAIR_CURSOR );
    }
    editMode.mode = (byte)2;
  }

  /**
   * Switches every track to mode 3, where the points of the <code>EnvelopeView</code>s can be edited.
   */
  public final
  void setMoveMode()
  {
    for( int t = 0 ; t < tracks.length ; t++ )
    {
      tracks[t].setCursor( ByteHolder.DEFAULT_CURSOR );
      for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
      {
        ((Component)tracks[t].getTrack( c )).setCursor( ByteHolder.DEFAULT_CURSOR );
        tracks[t].getTrack( c ).setPriority( (byte)0 );
      }
      // In mode 3 only the lanes get the text cursor; tracks and clips keep the default cursor.
      tracks[t].yellowEnvelope.setCursor( ByteHolder.TEXT_CURSOR );
      tracks[t].blueEnvelope.setCursor( ByteHolder.TEXT_CURSOR );
      tracks[t].redEnvelope.setCursor( ByteHolder.TEXT_CURSOR );
      tracks[t].greenEnvelope.setCursor( ByteHolder.TEXT_CURSOR );
    }
    editMode.mode = (byte)3;
  }

  /**
   * Returns all the selected clips.
   */
  private Vector selectedClips()
  {
    // Clips are listed in track order, then clip order.
    Vector content = new Vector(0);
    for( int t = 0 ; t < Layout.trackCount ; t++ )
      for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
        if( tracks[t].getTrack( c ).isSelected() )
          content.add( tracks[t].getTrack( c ) );
    return content;
  }

  /**
   * Returns the first selected clip, or null if no clip is selected.
   */
  public final
  TrackClip getSelectedClip()
  {
    TrackClip selectedClip = null;
    boolean result = false;
    for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
    {
      for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
      {
        if( tracks[t].getTrack( c ).isSelected() )
        {
          selectedClip = (TrackClip)tracks[t].getTrack( c );
          result = true;
        }
      }
    }
    return selectedClip;
  }

  /**
   * Returns the index of the track that holds the first selected clip, or 0 if no clip is selected.
   */
  private int getSelectedTrackIndex()
  {
    // This returns 0 both for track 0 and when nothing is selected, so it is only meaningful once
    // getSelectedClip returned a clip.
    int trackIndex = 0;
    boolean result = false;
    for( int t = 0 ; t < Layout.trackCount && !result ; t++ )
    {
      for( int c = 0 ; c < tracks[t].tracks.size() && !result ; c++ )
      {
        if( tracks[t].getTrack( c ).isSelected() )
        {
          trackIndex = t;
          result = true;
        }
      }
    }
    return trackIndex;
  }

  /**
   * Removes the selected clips from their tracks, registering each removal,
   * or shows a message when nothing is selected.
   */
  public final
  boolean deleteSelected()
  {
    Vector content = selectedClips();
    if( content.size() <= 0 )
    {
      JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 9139974023939148473L, 7235547449864031976L, 6492830239643217427L, -3377878315463717081L, 2594483625438292750L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { -6275031527996981762L, -1537449072669915175L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return false;
    }
    else
    {
      for( int t = 0 ; t < Layout.trackCount ; t++ )
      {
        for( int c = tracks[t].tracks.size() - 1 ; c >= 0 ; c-- )
        { // Go backwards so that removals do not shift the remaining indexes.
          if( tracks[t].getTrack( c ).isSelected() )
          {
            // The removal is registered before the clip leaves the pane.
            FileConvertTask resizeTask = new FileConvertTask( this );
            resizeTask.index = t;
            resizeTask.item = tracks[t].getTrack( c );
            Object[] container = { resizeTask };
            AppContext.trackList.pushEntry( (Object[])container, Messages.lookupPath( new StringDecoder( new long[] { -725912211057874336L, 5237606745778925456L, 5694158054864741163L } ).toString() ), (byte)0, 0 );
            tracks[t].removeTrack( tracks[t].getTrack( c ) );
            // The player is given the pane's clip index c, which requires both lists to hold the
            // clips in the same order.
            project.setTrackOffset( t, c );
          }
        }
      }
    }
    return true;
  }

  /**
   * Cuts the selected time range out of the first selected clip of every track that it overlaps,
   * splitting the clip in two when the range lies inside it, or shows a message when nothing is
   * selected or the range is empty.
   * @param listeners The mouse listener added to new clips besides this panel.
   */
  public final
  boolean cutSelection(MouseListener listeners)
  {
    Vector content = selectedClips();
    if( content.size() <= 0 )
    {
      JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 9139974023939148473L, 7235547449864031976L, 6492830239643217427L, -3377878315463717081L, 2594483625438292750L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { -6275031527996981762L, -1537449072669915175L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return false;
    }
    else
    {
      MouseListener[] mouseListeners = new MouseListener[2];
      mouseListeners[0] = this;
      mouseListeners[1] = listeners;
      MouseMotionListener[] mouseMotionListeners = new MouseMotionListener[1];
      mouseMotionListeners[0] = this;

      // Both bounds must be read here, before applyDragOffset resets dragStart and dragEnd to 0.
      // Taking min and max makes a range dragged right to left behave like one dragged left to
      // right.
      int selMin = Math.min( dragStart, dragEnd );
      int selMax = Math.max( dragStart, dragEnd );
      if( dragStart == dragEnd ) // The selection may not be zero length.
      {
        JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 4057411043108383487L, 1326784389872396340L, -3356600162174775046L, 123978501212912657L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { -6275031527996981762L, -1537449072669915175L } ).toString() ), JOptionPane.ERROR_MESSAGE );
        return false;
      }
      // This applies the range to the tracks and clips first and then clears it; that is why
      // selMin and selMax were captured above.
      applyDragOffset();
      nextTrack:
      for( int t = 0 ; t < Layout.trackCount ; t++ )
      {
        TimelinePane parentTrack = tracks[t];
        float sampleRate = project.format.getSampleRate();
        int sampleSizeInBits = project.format.getSampleSizeInBits();
        // Pixels become seconds here. For example, 150 to 450 pixels at 100 pixels per second give
        // 1.5 to 4.5 s.
        double dStart = (double)( (double)selMin / Metrics.zoom ); // Set this to the selection start time.
        double dEnd = (double)( (double)selMax / Metrics.zoom ); // Set this to the selection end time.

        // Figure out how the clip will be affected by the specified selection.
        Vector undoable = new Vector(0);
        for( int c = 0 ; c < parentTrack.tracks.size() ; c++ )
        {
          TrackClip trackItem = (TrackClip)parentTrack.tracks.get( c );
          // Ranges that only touch a clip's edge still count as overlapping, since the tests use
          // strict comparisons. For a clip from 2 to 6 s, a range from 6 to 8 s is not skipped.
          if( !trackItem.isSelected() || dStart > trackItem.getEndTime() || dEnd < trackItem.getLength() )
            continue; // Skip clips that are not selected or do not overlap the range.
          // For a clip from 2 to 6 s: a range of 1 to 3 s takes the head branch, 5 to 7 s the tail
          // branch, and 3 to 4 s the middle branch. A range of 1 to 7 s reaches the final continue
          // and leaves the clip unchanged.
          if( ( dEnd < trackItem.getEndTime() )
             && ( dStart <= trackItem.getLength() ) ) // The range covers the head of the clip.
          {
            ClipEdit s = new ClipEdit( parentTrack );
            s.clip = trackItem;
            s.undo = false;
            s.start = trackItem.getLength();
            s.end = trackItem.getTrimLength();
            undoable.add( s );
            trackItem.isInRange( dStart, dEnd, false );
          }
          else
            if( ( dStart > trackItem.getLength() ) && ( dEnd >= trackItem.getEndTime() ) )
            { // The range covers the tail of the clip.
              ClipEdit s = new ClipEdit( parentTrack );
              s.clip = trackItem;
              s.undo = false;
              s.start = trackItem.getLength();
              s.end = trackItem.getTrimLength();
              undoable.add( s );
              trackItem.isInRange( dStart, dEnd, false );
            }
          else
            if( ( dStart > trackItem.getLength() ) && ( dEnd < trackItem.getEndTime() ) )
            { // There is a "hole" in the middle of this clip.
              ClipEdit s = new ClipEdit( parentTrack );
              s.clip = trackItem;
              s.undo = false;
              s.start = trackItem.getLength();
              s.end = trackItem.getTrimLength();
              undoable.add( s );
              // The second part starts as a copy of the original's zoom, start and gain, read
              // before the original is trimmed. The original is then trimmed with dStart and the
              // new clip with dEnd, one on each side of the range.
              TrackClip newTrack = null; // Create a new clip to hold the second part.
              if( trackItem.getClass() == TrackWaveformPanel.class ) newTrack = new TrackWaveformPanel( (byte)0 );
              else
                if( trackItem.getClass() == PianoRollPanel.class ) newTrack = new PianoRollPanel();
              else
                if( trackItem.getClass() == ClipTrack.class )
                {
                  newTrack = new ClipTrack( (byte)0, TimelinePane.infoPanel, sampleRate, sampleSizeInBits );
                  newTrack.setFile( trackItem.getFile() );
                }
              else
              {
                System.out.println( new StringDecoder( new long[] { 1308682899387906811L, 297323166882794586L, -8935848353854233134L, -2040450233909851746L, -1337518545720133072L, -1809708788398245785L, -3529230305213182247L } ).toString() );
                // This skips the rest of this track, including registration and the envelope
                // update. The edit already collected for the original is dropped with undoable.
                continue nextTrack;
              }
              File heldFile = new File( trackItem.getPlayer().getTitle() );
              if( !newTrack.exportFile( heldFile, new Object[] { -1.0f, -1 } ) )
              {
                // Notify user that the new clip cannot be created.
                JOptionPane.showMessageDialog( AppContext.mainFrame, Messages.lookupPath( new StringDecoder( new long[] { 7263400058081414605L, 5662590331014465587L, -1347452540444697954L, -6904724217910705970L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 3556143472810801077L, -2815838689551142299L } ).toString() ), JOptionPane.ERROR_MESSAGE );
                continue nextTrack;
              }
              parentTrack.trackState.addPlayer( newTrack.getPlayer() ); // Register the new clip.
              newTrack.setTitle( heldFile.getName() );
              for( int k = 0 ; k < mouseListeners.length ; k++ )
                ((Component)newTrack).addMouseListener( mouseListeners[k] );
              for( int k = 0 ; k <= mouseMotionListeners.length - 1 ; k++ )
                ((Component)newTrack).addMouseMotionListener( mouseMotionListeners[k] );
              newTrack.setClipStart( trackItem.getClipStart() );
              newTrack.setLength( trackItem.getLength(), false );
              newTrack.setTrimLength( trackItem.getTrimLength() );
              parentTrack.tracks.add( newTrack );
              parentTrack.add( (Component)newTrack );
              trackItem.isInRange( dStart, trackItem.getEndTime(), false );
              newTrack.isInRange( newTrack.getLength(), dEnd, false );
              ClipEdit updateOriginal = new ClipEdit( parentTrack );
              updateOriginal.clip = newTrack;
              updateOriginal.undo = true;
              undoable.add( updateOriginal );
            }
          else
            continue; // The range covers the whole clip.
          // Only the first clip that is cut in each track is changed; other selected clips in the
          // track are left as they are.
          break; // Only the first matching clip of the track is cut.
        }
        // Register the changes.
        if( undoable.size() > 0 )
        {
          Object[] container = new Object[undoable.size()];
          for( int b = 0 ; b < container.length ; b++ )
            container[b] = undoable.get( b );
          AppContext.trackList.pushEntry( (Object[])container, Messages.lookupPath( new StringDecoder( new long[] { 1285769643156926892L, -5298384127671750237L, 7474304187938771824L } ).toString() ), (byte)0, 0 );
        }
        // Update the end of the envelopes of this track.
        parentTrack.yellowEnvelope.points.setEndLevel( parentTrack.getMaxEnd() );
        parentTrack.blueEnvelope.points.setEndLevel( parentTrack.getMaxEnd() );
        if( ( parentTrack.redEnvelope.points != null ) )
          parentTrack.redEnvelope.points.setEndLevel( parentTrack.getMaxEnd() );
        if( ( parentTrack.greenEnvelope.points != null ) )
          parentTrack.greenEnvelope.points.setEndLevel( parentTrack.getMaxEnd() );
        parentTrack.revalidate();
        parentTrack.repaint();
      }
    }
    return true;
  }

  /**
   * After a confirmation, removes the selected clips and every other clip that uses the
   * same file, and deletes those files.
   */
  public final
  boolean pasteSelection()
  {
    Object[] options = { Messages.lookupPath( new StringDecoder( new long[] { 4564320826665643137L, 5098397917124675838L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 2506867547426360046L, -4725230401278315122L } ).toString() ) };
    // The default is the second option, and anything but YES_OPTION returns here.
    int value = JOptionPane.showOptionDialog( AppContext.mainFrame, Messages.lookupPath( new StringDecoder( new long[] { -5272915722107363547L, -1251548736457794559L, 8266655746554237083L, 8396573936003237350L } ).toString() ) + new StringDecoder( new long[] { -8366071854303067803L, -3767620152252030771L } ).toString() + Messages.lookupPath( new StringDecoder( new long[] { -4977664227054937329L, 3142236118456017599L, -7027550379456190943L, -1581614747873178692L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { -463100429484252350L, 1178943398628357035L } ).toString() ), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1] );
    if( value != JOptionPane.YES_OPTION )
      return false;

    Vector content = selectedClips();
    if( content.size() <= 0 )
    {
      JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { -2963933383987670066L, -4656008913263980602L, -2553516427745466741L, 7784678678020537206L, -4022500608390423659L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { -8167820740390788000L, 8720705580625950870L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return false;
    }
    else
    {
      // The clips are walked backwards so that removals do not shift indexes still to be visited.
      for( int t = 0 ; t < Layout.trackCount ; t++ )
        for( int c = tracks[t].tracks.size() - 1 ; c >= 0 ; c-- )
          if( tracks[t].getTrack( c ).isSelected() )
          {
            // Remove all the other clips that use this file.
            for( int k = 0 ; k < Layout.trackCount ; k++ )
              for( int s = tracks[k].tracks.size() - 1 ; s >= 0 ; s-- )
                if( tracks[t].getTrack( c ).getFile().getPath().equals( tracks[k].getTrack( s ).getFile().getPath() ) )
                  if( ( t != k ) || ( c != s ) ) // Skip the selected clip itself.
                  {
                    // Each clip is released and its stream closed before removal; an open stream
                    // can stop the file from being deleted later.
                    tracks[k].getTrack( s ).isReady();
                    try
                    {
                      project.getTrack( k ).getEvent( s ).close();
                    }
                    catch( IOException exc )
                    {
                      System.out.println( new StringDecoder( new long[] { -2280607160673466383L, 3495073407978140863L, 745166558806910758L, 3395653034046878670L, 8977893293845449967L, -3006468413052939896L } ).toString() + exc );
                      JOptionPane.showMessageDialog( AppContext.mainFrame, Messages.lookupPath( new StringDecoder( new long[] { 3006824767923717812L, -5613367175550671175L, 5641619304480911247L, 9000448560831119920L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { -8167820740390788000L, 8720705580625950870L } ).toString() ), JOptionPane.ERROR_MESSAGE );
                    }
                    // Now delete the clip.
                    tracks[k].removeTrack( (TrackClip)tracks[k].getTrack( s ) );
                    project.setTrackOffset( k, s );
                    // A removed clip that came before the selected clip in the same track shifts
                    // the selected clip down by one. For example, with the selected clip at 3 and
                    // a removal at 1, it is now at 2. Later lookups by c must find the selected
                    // clip and not a neighbour.
                    if( k == t && s < c ) c--; // Keep the index of the selected clip valid.
                  }
            // The file is read before removal, because the clip can no longer be reached at index
            // c afterwards.
            File releasable = tracks[t].getTrack( c ).getFile();
            tracks[t].getTrack( c ).isReady();
            try
            {
              project.getTrack( t ).getEvent( c ).close();
            }
            catch( IOException exc )
            {
              System.out.println( new StringDecoder( new long[] { -2280607160673466383L, 3495073407978140863L, 745166558806910758L, 3395653034046878670L, 8977893293845449967L, -3006468413052939896L } ).toString() + exc );
              JOptionPane.showMessageDialog( AppContext.mainFrame, Messages.lookupPath( new StringDecoder( new long[] { 3006824767923717812L, -5613367175550671175L, 5641619304480911247L, 9000448560831119920L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { -8167820740390788000L, 8720705580625950870L } ).toString() ), JOptionPane.ERROR_MESSAGE );
            }
            tracks[t].removeTrack( (TrackClip)tracks[t].getTrack( c ) );
            project.setTrackOffset( t, c );
            MidiProject.converter.setDirectory( releasable );
            // The file is deleted only after every clip that used it has been removed. A failed
            // deletion is reported, and the clips stay removed.
            if( !releasable.delete() )
               JOptionPane.showMessageDialog( AppContext.mainFrame, Messages.lookupPath( new StringDecoder( new long[] { -200787348478528687L, -7706205345104812611L, -183116784857971405L, 2359626480615739131L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 2034740999848879752L, -6878704311278472572L } ).toString() ), JOptionPane.ERROR_MESSAGE ); 
          }
    }
    return true;
  }

  /**
   * Shows a <code>GainDialog</code> for the selected clip and, when it is confirmed,
   * registers the change and moves the clip to the chosen start.
   *
   * @param locus The position of the dialog, or null to center it on this panel.
   */
  public final
  boolean renameSelected(Point locus)
  {
    TrackClip selectedClip = getSelectedClip();
    if( selectedClip == null )
    {
      JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 6600588770281724607L, -5647713090327403880L, -2842036139131149109L, -4082424073742219695L, 5883056923970707340L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 2034740999848879752L, -6878704311278472572L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return false;
    }
    int trackNum = getSelectedTrackIndex();

    GainDialog resizeDialog = new GainDialog( selectedClip );
    if( locus == null ) resizeDialog.setLocationRelativeTo( this );
    else
    {
      // locus is in layered-pane coordinates. Subtracting the view position turns it into
      // coordinates of the visible area.
      resizeDialog.setLocation( new Point( locus.x - scrollPane.getViewport().getViewPosition().x, locus.y - scrollPane.getViewport().getViewPosition().y ) );
    }
    resizeDialog.setModal( true );
    // The dialog is modal, so this call returns only once it is closed.
    resizeDialog.setVisible( true ); // Display the dialog and block the current thread.
    if( !resizeDialog.confirmed )
      return false;

    // The edit is registered before the clip is changed.
    EditAction rawProperties = new EditAction();
    rawProperties.addClip( selectedClip );
    rawProperties.setTrackState( project.getTrack( trackNum ) );
    Object[] container = { rawProperties };
    AppContext.trackList.pushEntry( container, Messages.lookupPath( new StringDecoder( new long[] { 2336431337868100785L, 7935433689271860494L, 188457348054649858L } ).toString() ), (byte)0, 0 );

    // The new zoom is the old zoom plus the gap between the chosen value and the current start.
    // For example, zoom 1.0, start 3.0 and value 5.0 give a zoom of 3.0.
    double vectorChange = (double)selectedClip.getClipStart() + (double)resizeDialog.gainModel.getValue() - (double)selectedClip.getLength();
    selectedClip.setClipStart( (double)vectorChange );
    selectedClip.reset();
    tracks[trackNum].revalidate();
    tracks[trackNum].repaint();
    return true;
  }

  /**
   * Shows a dialog with the file path of the selected clip and, when a new path is confirmed,
   * registers the change and moves every clip of that file to the new path.
   *
   * @param locus The position of the dialog, or null to center it on this panel.
   * @return Always false.
   */
  public final
  boolean showClipEditorDialog(Point locus)
  {
    TrackClip selectedClip = getSelectedClip();
    if( selectedClip == null )
    {
      JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 6600588770281724607L, -5647713090327403880L, -2842036139131149109L, -4082424073742219695L, 5883056923970707340L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 2034740999848879752L, -6878704311278472572L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return false;
    }
    FileNameDialog dialog = new FileNameDialog( selectedClip.getFile().getPath() );
    if( locus == null ) dialog.setLocationRelativeTo( this );
    else
    {
      dialog.setLocation( new Point( locus.x - scrollPane.getViewport().getViewPosition().x, locus.y - scrollPane.getViewport().getViewPosition().y ) );
    }
    dialog.setModal( true );
    dialog.setVisible( true );
    if( dialog.confirmed )
    {
      String path = selectedClip.getFile().getPath();
      // Nothing is registered or changed when the path is unchanged.
      if( !path.equals( dialog.nameField.getText() ) )
      {
        EditAction rawProperties = new EditAction();
        // Every clip whose file has the same path is gathered into a single edit, on all tracks.
        for( int t = 0 ; t < Layout.trackCount ; t++ )
          for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
            if( tracks[t].getTrack( c ).getFile().getPath().equals( selectedClip.getFile().getPath() ) )
            {
              rawProperties.setTrackState( project.getTrack( t ) );
              rawProperties.addClip( tracks[t].getTrack( c ) );
            }
        Object[] container = { rawProperties };
        AppContext.trackList.pushEntry( container, Messages.lookupPath( new StringDecoder( new long[] { -3854929428894400864L, -3777165587264281505L, -2480253879771259333L } ).toString() ), (byte)0, 0 );
        for( int t = 0 ; t < Layout.trackCount ; t++ )
          tracks[t].moveTrackFile( new File( selectedClip.getFile().getPath() ), new File( dialog.nameField.getText() ) );
        MidiProject.converter.convert( selectedClip.getFile(), new File( selectedClip.getPlayer().getTitle() ), null, (float)0, (float)0, null, null, false, false, false, false );
        owner.updateTimes();
      }
    }
    return false;
  }

  /**
   * Copies the file of the selected clip to a new file and lets the clip use the copy.
   *
   * @return The selected clip, or null if there is none or the copy failed.
   */
  public final
  TrackClip getSelectedClipForEdit()
  {
    // The edit is registered even if the copy then fails, in which case null is returned.
    TrackClip selectedClip = getSelectedClip();
    int trackNum = getSelectedTrackIndex();
    if( selectedClip == null )
    {
      JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 6600588770281724607L, -5647713090327403880L, -2842036139131149109L, -4082424073742219695L, 5883056923970707340L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 2034740999848879752L, -6878704311278472572L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return null;
    }
    EditAction rawProperties = new EditAction();
    rawProperties.setTrackState( project.getTrack( trackNum ) );
    rawProperties.addClip( selectedClip );
    Object[] container = { rawProperties };
    AppContext.trackList.pushEntry( container, Messages.lookupPath( new StringDecoder( new long[] { -4681653654002610738L, 7591305002302770958L, -2564318283299361159L, 760441252589157717L } ).toString() ), (byte)0, 0 );
    // The previous player must be read before copyFile, because after the copy getPlayer() is what gets
    // registered as the new player.
    Player previousMode = selectedClip.getPlayer();
    // The copy gets the next free name derived from the current path.
    String newPath = MidiProject.buildUniqueName( selectedClip.getFile().getPath(), false );
    File newFile = new File( newPath );
    if( selectedClip.copyFile( new File( previousMode.getTitle() ), newFile ) )
    {
      // The player swaps from the old mode to the new one.
      project.getTrack( trackNum ).addPlayer( selectedClip.getPlayer() );
      project.getTrack( trackNum ).removePlayer( previousMode );
      MidiProject.converter.convert( new File( selectedClip.getFile().getPath() ), new File( selectedClip.getPlayer().getTitle() ), null, (float)0, (float)0, null, null, false, false, false, false );
      SessionSettings.waveExportFolder = newFile.getParent();
      AppContext.processor.setSavedState( false );
      return selectedClip;
    }
    return null;
  }

  /**
   * Registers the change and toggles the muted state of the selected clip.
   */
  public final
  boolean toggleMute()
  {
    TrackClip selectedClip = getSelectedClip();
    if( selectedClip == null )
    {
      JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 6600588770281724607L, -5647713090327403880L, -2842036139131149109L, -4082424073742219695L, 5883056923970707340L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 2034740999848879752L, -6878704311278472572L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return false;
    }
    // The edit is registered before the toggle, and the menu item then shows the new state.
    EditAction rawProperties = new EditAction();
    rawProperties.addClip( selectedClip );
    Object[] container = { rawProperties };
    AppContext.trackList.pushEntry( container, Messages.lookupPath( new StringDecoder( new long[] { 1416347977353842342L, 9148294095841574091L, -5975393325689197613L } ).toString() ), (byte)0, 0 );
    selectedClip.setMuted( !selectedClip.isMuted() );
    mainWindow.waveMuteItem.setState( selectedClip.isMuted() );
    return true;
  }

  /**
   * Registers the change and toggles the solo state of the selected clip.
   */
  public final
  boolean toggleSolo()
  {
    TrackClip selectedClip = getSelectedClip();
    if( selectedClip == null )
    {
      JOptionPane.showMessageDialog( this, Messages.lookupPath( new StringDecoder( new long[] { 6600588770281724607L, -5647713090327403880L, -2842036139131149109L, -4082424073742219695L, 5883056923970707340L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 2034740999848879752L, -6878704311278472572L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return false;
    }
    EditAction rawProperties = new EditAction();
    rawProperties.addClip( selectedClip );
    Object[] container = { rawProperties };
    AppContext.trackList.pushEntry( container, Messages.lookupPath( new StringDecoder( new long[] { 2784455096883024491L, -8051139216344302138L, -8007188806116348503L } ).toString() ), (byte)0, 0 );
    selectedClip.setActive( !selectedClip.isReversed() );
    mainWindow.waveLockItem.setState( selectedClip.isReversed() );
    return true;
  }

  /**
   * Moves the scroller one pixel forward or back, informs the player and the session,
   * and keeps the scroller in view.
   *
   * @param forward True to move forward, false to move back.
   */
  public final
  void stepPlayhead(boolean forward)
  {
    // The scroller moves by exactly one pixel and never below 0. For example, 2.0 s at 100 pixels
    // per second gives 200 pixels, then 201, which is 2.01 s.
    double position = scroller.level * Metrics.zoom;
    double target;
    if( forward )
      target = position + 1.0;
    else
      target = position - 1.0;
    scroller.setLevel( Math.max( target / Metrics.zoom, 0.0 ) );
    // The player and the session receive the same position in seconds.
    project.seek( scroller.level );
    zoomControl.setPosition( scroller.level );
    int level = scroller.getScaledLevel();
    Rectangle visibleRect = layers.getVisibleRect();
    // The view scrolls only when the new position has left the visible area.
    if( level > visibleRect.x + visibleRect.width )
    {
      Rectangle rect = new Rectangle( level, visibleRect.y, level + visibleRect.width - 5, visibleRect.height );
      layers.scrollRectToVisible( rect );
    }
    if( level < visibleRect.x )
    {
      Rectangle rect = new Rectangle( level - visibleRect.width + 5, visibleRect.y, visibleRect.width - 5, visibleRect.height );
      layers.scrollRectToVisible( rect );
    }
    scroller.revalidate();
    scroller.repaint();
    // A range is applied and then collapsed onto the scroller.
    if( dragStart != dragEnd )
      applyDragOffset();
    dragStart = dragEnd = scroller.getScaledLevel();
  }

  /**
   * Moves the scroller one pixel forward or back and stretches the selection to it.
   *
   * @param forward True to move forward, false to move back.
   */
  public final
  void stepSelection(boolean forward)
  {
    double position = scroller.level * Metrics.zoom;
    double target;
    if( forward )
      target = position + 1.0;
    else
      target = position - 1.0;
    scroller.setLevel( Math.max( target / Metrics.zoom, 0.0 ) );
    int level = scroller.getScaledLevel();
    Rectangle visibleRect = layers.getVisibleRect();
    if( level > visibleRect.x + visibleRect.width )
    {
      Rectangle rect = new Rectangle( level, visibleRect.y, level + visibleRect.width - 5, visibleRect.height );
      layers.scrollRectToVisible( rect );
    }
    if( level < visibleRect.x )
    {
      Rectangle rect = new Rectangle( level - visibleRect.width + 5, visibleRect.y, visibleRect.width - 5, visibleRect.height );
      layers.scrollRectToVisible( rect );
    }
    scroller.revalidate();
    scroller.repaint();
    // As in mouseDragged, busy drops this step while another update of the range is running.
    if( busy )
      return;
    busy = true;
    for( int t = 0 ; t < Layout.trackCount ; t++ )
    {
      double trackX = tracks[t].getBounds().getX();
      // Each pane and clip gets the start, the previous end and the new end, relative to its own
      // X.
      tracks[t].drawSelection( dragStart - (int)trackX, dragEnd - (int)trackX, (int)( target - trackX ) );
      tracks[t].repaint();
      for( int c = 0 ; c < tracks[t].tracks.size() ; c++ )
      {
        double clipX = ((Component)tracks[t].getTrack( c )).getBounds().getX();
        tracks[t].getTrack( c ).setRegion( dragStart - (int)clipX, dragEnd - (int)clipX, (int)( target - clipX ) );
      }
    }
    // dragEnd is set only after the loop, so that the calls above receive the previous end.
    dragEnd = (int)target;
    busy = false;
  }

  /**
   * Prepares the export settings and shows the modal progress dialog of the export.
   *
   * @param music The clips handed to the export.
   * @param loop The start index of the export.
   * @param speed The end index of the export.
   * @param gain The index of the track whose audio clips are handed to the export.
   * @param listener The listener handed to the export task.
   */
  public final
  boolean openExportDialog(Vector music, int loop, int speed, int gain, EditListener listener)
  {
    FileMoveTask task = new FileMoveTask( this );
    ProgressDialog progressDialog = new ProgressDialog( AppContext.mainFrame, task );
    ExportSettings settings = new ExportSettings();
    settings.setStartIndex( loop );
    settings.setEndIndex( speed );
    settings.clips = music;
    settings.document = this;
    settings.setTrackIndex( gain );
    settings.player = project;
    Vector waveTracks = new Vector(0);
    // Only audio and recording clips of the chosen track provide streams for the export.
    for( int k = 0 ; k < tracks[gain].tracks.size() ; k++ )
      if( ( tracks[gain].getTrack( k ).getClass() == TrackWaveformPanel.class )
       || ( tracks[gain].getTrack( k ).getClass() == ClipTrack.class ) )
        waveTracks.add( ((TrackWaveformPanel)tracks[gain].getTrack( k )).getAudioTrack() );
    settings.waveTracks = waveTracks; // The audio streams of the track.
    settings.progressDialog = progressDialog;
    settings.metadataValid = !loadSessionInfo();
    task.listener = listener;
    task.request = settings;
    task.index = gain;

    progressDialog.setLocationRelativeTo( this );
    progressDialog.setModal( true );
    progressDialog.setTitle( Messages.lookupPath( new StringDecoder( new long[] { -4090136477270874186L, -8391353771717170261L, 1841648701890486829L, 649307752513637688L } ).toString() ) + new StringDecoder( new long[] { -5459636403984220174L, -4197006459425985642L } ).toString() );
    progressDialog.setMessage( Messages.lookupPath( new StringDecoder( new long[] { 6370602610350611176L, 5991745707344849278L } ).toString() ) + new StringDecoder( new long[] { 5508761470830393114L, -4982006800116156208L } ).toString() );
    // The dialog is modal, so this call blocks until the export dialog closes.
    progressDialog.setVisible( true ); // Show it to make it visible.
    return true;
  }

  /**
   * Displays a dialog with the properties of the selected clip: the settings of an audio clip,
   * the track name of a MIDI clip or the label of a recording.
   *
   * @param locus The position of the dialog, or null to center it on this panel.
   */
  public final
  void showClipEditor(Point locus)
  {
    TrackClip selectedClip = getSelectedClip();
    if( selectedClip == null )
    {
      JOptionPane.showMessageDialog( AppContext.mainFrame, Messages.lookupPath( new StringDecoder( new long[] { -9120352243781554299L, 3311182644244113549L, 5199992540619818677L, 3618157837571883837L, -1893018801414659301L } ).toString() ), Messages.lookupPath( new StringDecoder( new long[] { 939261810037684909L, 2729022099633743314L } ).toString() ), JOptionPane.ERROR_MESSAGE );
      return;
    }
    if( selectedClip.getClass() == TrackWaveformPanel.class )
    {
      AudioStream audioStream = ((TrackWaveformPanel)selectedClip).getAudioTrack();

      // Prepare the dialog and set its caption.
      String caption = audioStream.readTagValue( new StringDecoder( new long[] { -4074540647194552272L, 718325543023052633L } ).toString(), true );
      WaveTags described = new WaveTags(); // Copy all of the settings into a WaveTags.
      // Every setting named in column 0 of WaveTags.table is copied into the dialog.
      for( int k = 0 ; k < WaveTags.keys.length ; k++ )
        described.setValue( WaveTags.keys[k][0], audioStream.readTagValue( WaveTags.keys[k][0], true ) );

      ClipPropertiesDialog dialog = new ClipPropertiesDialog( caption, described );
      if( locus == null ) dialog.setLocationRelativeTo( this );
      else
      {
        dialog.setLocation( new Point( locus.x - scrollPane.getViewport().getViewPosition().x, locus.y - scrollPane.getViewport().getViewPosition().y ) );
      }
      dialog.populate();
      dialog.setModal( true );
      dialog.setVisible( true );
    }
    else
      if( selectedClip.getClass() == PianoRollPanel.class )
      {
        PianoRollPanel midiPanel = (PianoRollPanel)selectedClip;
        // Look for the track name in the sequence.
        Sequence dlsInstruments = midiPanel.song.getSequence();
        // The caption stays empty when the sequence is null or holds no meta event of type 3. The
        // first match in track order wins.
        String caption = "";
        boolean result = false;
        if( dlsInstruments != null )
          for( int t = 0 ; t < dlsInstruments.getTracks().length && !result ; t++ )
          {
            Track midiTrack = dlsInstruments.getTracks()[t];
            // Search this track for a meta event of type 3, the track name.
            for( int e = 0 ; e < midiTrack.size() && !result ; e++ )
            {
              MidiEvent midiEvent = midiTrack.get( e );
              if( midiEvent.getMessage().getStatus() == MetaMessage.META )
              {
                // The bytes are laid out as 0 status (0xFF), 1 meta type, 2 length, and text from
                // 3 on. Copying from index 3 holds only while the length fits in one byte, that is
                // below 128.
                byte[] midiMessage = midiEvent.getMessage().getMessage();
                if( midiMessage[1] == 3 )
                {
                  byte[] trackName = new byte[midiMessage.length - 3];
                  for( int l = 0 ; l < trackName.length ; l++ )
                    trackName[l] = midiMessage[l + 3];
                  // The bytes are decoded with the platform's default charset.
                  caption = new String( trackName );
                  result = true;
                }
              }
            }
          }
        EditDialog dialog = new EditDialog( caption );
        dialog.lockEditing();
        dialog.setModal( true );
        if( locus == null ) dialog.setLocationRelativeTo( this );
        else
        {
          dialog.setLocation( new Point( locus.x - scrollPane.getViewport().getViewPosition().x, locus.y - scrollPane.getViewport().getViewPosition().y ) );
        }
        dialog.setVisible( true );
      }
      else
        if( selectedClip.getClass() == ClipTrack.class )
        {
          ClipTrack holder = (ClipTrack)selectedClip;
          // A recording shows its label in a dialog whose editing is locked.
          EditDialog dialog = new EditDialog( holder.label2 );
          dialog.lockEditing();
          dialog.setModal( true );
          if( locus == null ) dialog.setLocationRelativeTo( this );
          else {
            dialog.setLocation( new Point( locus.x - scrollPane.getViewport().getViewPosition().x, locus.y - scrollPane.getViewport().getViewPosition().y ) );
          }
          dialog.setVisible( true );
        }
        else
          System.out.println( new StringDecoder( new long[] { 7297253291938646299L, 5627773962994446714L, 3841413178647013697L, -3896711361331581600L, -1416344590265552481L, -1772430233256277717L, -4424047125353438708L, -2231580049111539900L, 8662281917784489190L } ).toString() );
  }

  /**
   * Loads the session file from the base path and passes its information to the status panel.
   * Returns false if loading or reading the result fails.
   */
  private boolean
  loadSessionInfo()
  {
    ResourceSource source = new ResourceSource( this );
    DocumentNameSource nameSource = new DocumentNameSource( this );
    DocumentSettings settings = new DocumentSettings( this, source, nameSource );
    FileLoader manager = new FileLoader( settings );
    File previous = new File( MidiProject.statusText + new StringDecoder( new long[] { -8056042709994000102L, -5847790346887711806L, -2310155210977807303L } ).toString() );
    try
    {
      // Any failure to load leaves the status panel empty with state 3 and makes this method
      // return false.
      manager.load( previous );
    } 
    catch( Exception e )
    {
      System.out.println( new StringDecoder( new long[] { 1069771950263503007L, 6288205480565758310L, -6263538264747402328L, 6148023695124647133L, -2769221881101784894L, -7742405318810260769L, 5388524271552961533L } ).toString() + e );
      statusPanel.setText( null );
      statusPanel.setCode( 3 );
      return false;
    }
    try
    {
      LoadResult result = manager.getResult();
      String information = result.getOwner().getName();
      // A name shorter than three characters makes substring throw; the catch below turns that
      // into a false result. For example, the name "abcdef" becomes "def".
      information = information.substring( 3, information.length() ); // Drop the first three characters of the name.
      statusPanel.setText( information );
      // A status that is not an Integer throws here and is caught like any other failure.
      statusPanel.setCode( ( Integer )result.getEdition() );
    }
    catch( Exception e )
    {
      System.out.println( new StringDecoder( new long[] { 1069771950263503007L, 6288205480565758310L, -6263538264747402328L, 6148023695124647133L, -2769221881101784894L, -7742405318810260769L, 5388524271552961533L } ).toString() + e );
      statusPanel.setText( null );
      statusPanel.setCode( 3 );
      return false;
    }
    return true;
  }
}
