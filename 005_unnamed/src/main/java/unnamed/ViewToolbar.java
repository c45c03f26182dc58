package unnamed;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The bottom toolbar of every view (SavedState.model): the view's transport, its tool buttons, a
 * time display and the four view switches. Each view adds itself as listener to the parts it
 * handles; MainFrame listens to the view switches.
 */
public final class ViewToolbar extends JPanel
{
    public final Transport transport;
    public final ToolButtons toolButtons;
    public final Clock state;
    public final ViewButtons buttons;
    public double rate;
    public final ZoomBar zoomBar;
    public final Indicator indicator;
    public final ModeBar modeBar;
    /** The wave view's names of the indicator and the tool buttons. */
    public final Indicator clock;
    public final ToolButtons toolBar;
    /** The MIDI view's caption and its view, sequence and selection times. */
    public final JLabel caption = new JLabel();
    public final JLabel times = new JLabel();
    private final long[] timeValues = new long[9];

    public ViewToolbar()
    {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        transport = new Transport();
        toolButtons = new ToolButtons();
        state = new Clock();
        buttons = new ViewButtons();
        zoomBar = new ZoomBar();
        indicator = new Indicator();
        modeBar = new ModeBar(toolButtons);
        clock = indicator;
        toolBar = toolButtons;
        add(transport);
        add(toolButtons);
        add(state);
        add(buttons);
        add(zoomBar);
        add(indicator);
        add(caption);
        add(times);
        rate = 44100.0;
    }

    /** Marks the switch of the view now shown (AppContext.state 0 to 3). */
    public final void selectCurrentViewButton()
    {
        JToggleButton[] all = { buttons.multitrackButton, buttons.waveButton, buttons.loopButton, buttons.midiButton };
        for (int i = 0; i < all.length; i++)
            all[i].setSelected(i == AppContext.state);
    }

    public final void setRate(double rate)
    {
        this.rate = rate;
    }

    /** Shows the caret or playback position in seconds. */
    public final void setPosition(double seconds)
    {
        state.setTime(seconds);
    }

    public final void setCaption(String text)
    {
        caption.setText(text);
    }

    /** In milliseconds. */
    public final void setViewStart(long millis)
    {
        showTime(0, millis);
    }

    /** In milliseconds. */
    public final void setViewEnd(long millis)
    {
        showTime(1, millis);
    }

    /** In milliseconds. */
    public final void setViewLength(long millis)
    {
        showTime(2, millis);
    }

    /** In milliseconds. */
    public final void setSequenceStart(long millis)
    {
        showTime(3, millis);
    }

    /** In milliseconds. */
    public final void setSequenceEnd(long millis)
    {
        showTime(4, millis);
    }

    /** In milliseconds. */
    public final void setSequenceLength(long millis)
    {
        showTime(5, millis);
    }

    /** In milliseconds. */
    public final void setSelectionStart(long millis)
    {
        showTime(6, millis);
    }

    /** In milliseconds. */
    public final void setSelectionEnd(long millis)
    {
        showTime(7, millis);
    }

    /** In milliseconds. */
    public final void setSelectionLength(long millis)
    {
        showTime(8, millis);
    }

    public final ZoomBar getZoomBar()
    {
        return zoomBar;
    }

    public final Transport getTransport()
    {
        return transport;
    }

    public final ToolButtons getToolBar()
    {
        return toolButtons;
    }

    /** The wave view's name of setCaption. */
    public final void setTitle(String text)
    {
        setCaption(text);
    }

    /** The wave view's names of the view, wave and selection times (milliseconds). */
    public final void setVisibleStart(long millis)
    {
        setViewStart(millis);
    }

    public final void setVisibleEnd(long millis)
    {
        setViewEnd(millis);
    }

    public final void setVisibleLength(long millis)
    {
        setViewLength(millis);
    }

    public final void setStartTime(long millis)
    {
        setSequenceStart(millis);
    }

    public final void setEndTime(long millis)
    {
        setSequenceEnd(millis);
    }

    public final void setLength(long millis)
    {
        setSequenceLength(millis);
    }

    private void showTime(int index, long millis)
    {
        timeValues[index] = millis;
        times.setText(String.format("%.3f-%.3f  %.3f-%.3f", timeValues[0] / 1000.0, timeValues[1] / 1000.0, timeValues[6] / 1000.0, timeValues[7] / 1000.0));
    }

    /** Recording has stopped: the transport and zoom buttons come back as they were before it. */
    public final void recordingFinished()
    {
        transport.recordingFinished();
        zoomBar.recordingFinished();
    }

    /** Disables the buttons and returns their earlier enabled states. */
    private static boolean[] disableButtons(AbstractButton[] items)
    {
        boolean[] states = new boolean[items.length];
        for (int i = 0; i < items.length; i++)
        {
            states[i] = items[i].isEnabled();
            items[i].setEnabled(false);
        }
        return states;
    }

    private static void restoreButtons(AbstractButton[] items, boolean[] states)
    {
        if (states == null)
            return;
        for (int i = 0; i < items.length; i++)
            items[i].setEnabled(states[i]);
    }

    private static void listen(AbstractButton[] items, ActionListener listener)
    {
        for (AbstractButton item : items)
            item.addActionListener(listener);
    }

    /** Play, pause and stop; while playing only pause and stop are offered. */
    public static final class Transport extends JPanel
    {
        public final JButton playButton = new JButton(Messages.lookupPath("Play"));
        public final JButton pauseButton = new JButton(Messages.lookupPath("Pause"));
        public final JButton stopButton = new JButton(Messages.lookupPath("Stop"));
        public final JButton playViewButton = new JButton(Messages.lookupPath("Play view"));
        public final JButton playSelectionButton = new JButton(Messages.lookupPath("Play selection"));
        public final JButton rewindToStartButton = new JButton(Messages.lookupPath("To start"));
        public final JButton rewindButton = new JButton(Messages.lookupPath("Rewind"));
        public final JButton fastForwardButton = new JButton(Messages.lookupPath("Fast forward"));
        public final JButton toEndButton = new JButton(Messages.lookupPath("To end"));
        public final JButton spareButton = new JButton(Messages.lookupPath("-"));

        Transport()
        {
            add(playButton);
            add(pauseButton);
            add(stopButton);
            add(playViewButton);
            add(playSelectionButton);
            add(rewindToStartButton);
            add(rewindButton);
            add(fastForwardButton);
            add(toEndButton);
            add(spareButton);
            setStopped();
        }

        public final void addListener(ActionListener listener)
        {
            listen(new AbstractButton[] { playButton, pauseButton, stopButton, playViewButton, playSelectionButton, rewindToStartButton, rewindButton, fastForwardButton, toEndButton, spareButton }, listener);
        }

        public final void setPlaying(boolean selection, boolean visible)
        {
            playButton.setEnabled(false);
            pauseButton.setEnabled(true);
            stopButton.setEnabled(true);
        }

        /** Play selection needs a selected range. */
        public final void setSelectionEnabled(boolean enabled)
        {
            playSelectionButton.setEnabled(enabled);
        }

        public final void setPaused()
        {
            playButton.setEnabled(true);
            pauseButton.setEnabled(false);
        }

        public final void setStopped()
        {
            playButton.setEnabled(true);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(true);
        }

        /** The wave view's getters; its info button is the spare button. */
        public final JButton getPlayButton() { return playButton; }
        public final JButton getPauseButton() { return pauseButton; }
        public final JButton getStopButton() { return stopButton; }
        public final JButton getPlayVisibleButton() { return playViewButton; }
        public final JButton getPlayFromCursorButton() { return playSelectionButton; }
        public final JButton getToStartButton() { return rewindToStartButton; }
        public final JButton getRewindButton() { return rewindButton; }
        public final JButton getFastForwardButton() { return fastForwardButton; }
        public final JButton getToEndButton() { return toEndButton; }
        public final JButton getInfoButton() { return spareButton; }

        private boolean[] beforeRecording;

        private AbstractButton[] exceptStop()
        {
            return new AbstractButton[] { playButton, pauseButton, playViewButton, playSelectionButton, rewindToStartButton, rewindButton, fastForwardButton, toEndButton, spareButton };
        }

        /** While recording only stop is offered. */
        public final void setRecording()
        {
            beforeRecording = disableButtons(exceptStop());
            stopButton.setEnabled(true);
        }

        final void recordingFinished()
        {
            restoreButtons(exceptStop(), beforeRecording);
            beforeRecording = null;
            setStopped();
        }
    }

    /** The four edit tools; one is selected at a time. */
    public static final class ToolButtons extends JPanel
    {
        public final JToggleButton editButton = new JToggleButton(Messages.lookupPath("Edit"));
        public final JToggleButton pencilButton = new JToggleButton(Messages.lookupPath("Draw"));
        public final JToggleButton moveButton = new JToggleButton(Messages.lookupPath("Move"));
        public final JToggleButton selectionButton = new JToggleButton(Messages.lookupPath("Select"));

        ToolButtons()
        {
            ButtonGroup group = new ButtonGroup();
            for (JToggleButton b : new JToggleButton[] { editButton, pencilButton, moveButton, selectionButton })
            {
                group.add(b);
                add(b);
            }
            editButton.setSelected(true);
        }

        public final void addListener(ActionListener listener)
        {
            listen(new AbstractButton[] { editButton, pencilButton, moveButton, selectionButton }, listener);
        }

        public final void selectEditTool() { editButton.setSelected(true); }
        public final void selectPencilTool() { pencilButton.setSelected(true); }
        public final void selectMoveTool() { moveButton.setSelected(true); }
        public final void selectSelectionTool() { selectionButton.setSelected(true); }

        /**
         * The wave view's tool modes 0 to 3 (full, half, quarter, eighth) in the multitrack
         * view's button order: edit, move, selection, pencil; the main window shows mode 0 as
         * edit, 3 as pencil and others as move.
         */
        public final JToggleButton getFullModeButton() { return editButton; }
        public final JToggleButton getHalfModeButton() { return moveButton; }
        public final JToggleButton getQuarterModeButton() { return selectionButton; }
        public final JToggleButton getEighthModeButton() { return pencilButton; }
        public final void selectFullMode() { selectEditTool(); }
        public final void selectHalfMode() { selectMoveTool(); }
        public final void selectQuarterMode() { selectSelectionTool(); }
        public final void selectEighthMode() { selectPencilTool(); }
    }

    /** Shows a time in seconds. */
    public static final class Clock extends JLabel
    {
        Clock()
        {
            reset();
        }

        public final void reset()
        {
            setTime(0.0);
        }

        public final void setTime(double seconds)
        {
            long millis = Math.round(Math.max(seconds, 0.0) * 1000.0);
            setText(String.format("%d:%02d.%03d", millis / 60000, millis / 1000 % 60, millis % 1000));
        }
    }

    /** Horizontal zoom (in, out, fit, in at the selection's start, middle or end) and key-row zoom. */
    public static final class ZoomBar extends JPanel
    {
        public final JButton zoomInButton = new JButton(Messages.lookupPath("Zoom in"));
        public final JButton zoomOutButton = new JButton(Messages.lookupPath("Zoom out"));
        public final JButton zoomFitButton = new JButton(Messages.lookupPath("Fit"));
        public final JButton zoomLeftButton = new JButton(Messages.lookupPath("Zoom start"));
        public final JButton zoomCenterButton = new JButton(Messages.lookupPath("Zoom middle"));
        public final JButton zoomRightButton = new JButton(Messages.lookupPath("Zoom end"));
        public final JButton verticalZoomInButton = new JButton(Messages.lookupPath("Taller"));
        public final JButton verticalZoomOutButton = new JButton(Messages.lookupPath("Shorter"));
        /** The MIDI view's names of the three selection zooms. */
        public final JButton zoomAxis1Button = zoomLeftButton;
        public final JButton zoomAxis2Button = zoomCenterButton;
        public final JButton zoomAxis3Button = zoomRightButton;

        ZoomBar()
        {
            for (JButton b : new JButton[] { zoomInButton, zoomOutButton, zoomFitButton, zoomLeftButton, zoomCenterButton, zoomRightButton, verticalZoomInButton, verticalZoomOutButton })
                add(b);
            setSelectionEnabled(false);
        }

        public final void addListener(ActionListener listener)
        {
            listen(new AbstractButton[] { zoomInButton, zoomOutButton, zoomFitButton, zoomLeftButton, zoomCenterButton, zoomRightButton, verticalZoomInButton, verticalZoomOutButton }, listener);
        }

        /** The selection zooms need a selected range. */
        public final void setSelectionEnabled(boolean enabled)
        {
            zoomLeftButton.setEnabled(enabled);
            zoomCenterButton.setEnabled(enabled);
            zoomRightButton.setEnabled(enabled);
        }

        /** The wave view's getters; its selection and all zooms are the vertical zooms, which it ignores. */
        public final JButton getZoomInButton() { return zoomInButton; }
        public final JButton getZoomOutButton() { return zoomOutButton; }
        public final JButton getZoomFitButton() { return zoomFitButton; }
        public final JButton getZoomLeftButton() { return zoomLeftButton; }
        public final JButton getZoomCenterButton() { return zoomCenterButton; }
        public final JButton getZoomRightButton() { return zoomRightButton; }
        public final JButton getZoomSelectionButton() { return verticalZoomInButton; }
        public final JButton getZoomAllButton() { return verticalZoomOutButton; }

        private boolean[] beforeRecording;

        private AbstractButton[] all()
        {
            return new AbstractButton[] { zoomInButton, zoomOutButton, zoomFitButton, zoomLeftButton, zoomCenterButton, zoomRightButton, verticalZoomInButton, verticalZoomOutButton };
        }

        /** The zoom stays as it is while recording. */
        public final void setRecording()
        {
            beforeRecording = disableButtons(all());
        }

        final void recordingFinished()
        {
            restoreButtons(all(), beforeRecording);
            beforeRecording = null;
        }
    }

    /** Lights while the view plays. */
    public static final class Indicator extends IndicatorButton
    {
        Indicator()
        {
            super(Messages.lookupPath("Playing"));
        }

        public final void start()
        {
            setOn(true);
        }

        public final void stop()
        {
            setOn(false);
        }

        public final void addListener(ActionListener listener)
        {
            addActionListener(listener);
        }
    }

    /**
     * The MIDI view's names for the tool buttons, by its edit modes 0 to 3: select (edit),
     * cut (move), pencil (selection) and move (pencil), as the main window pairs them.
     */
    public static final class ModeBar
    {
        public final JToggleButton selectButton;
        public final JToggleButton cutButton;
        public final JToggleButton pencilButton;
        public final JToggleButton moveButton;
        private final ToolButtons tools;

        ModeBar(ToolButtons tools)
        {
            this.tools = tools;
            selectButton = tools.editButton;
            cutButton = tools.moveButton;
            pencilButton = tools.selectionButton;
            moveButton = tools.pencilButton;
        }

        public final void addListener(ActionListener listener)
        {
            tools.addListener(listener);
        }

        public final void showSelectMode() { tools.selectEditTool(); }
        public final void showCutMode() { tools.selectMoveTool(); }
        public final void showPencilMode() { tools.selectSelectionTool(); }
        public final void showMoveMode() { tools.selectPencilTool(); }
    }

    /** The switches to the four views: multitrack, wave, loop and MIDI. */
    public static final class ViewButtons extends JPanel
    {
        public final JToggleButton multitrackButton = new JToggleButton(Messages.lookupPath("Multitrack"));
        public final JToggleButton waveButton = new JToggleButton(Messages.lookupPath("Wave"));
        public final JToggleButton loopButton = new JToggleButton(Messages.lookupPath("Loop"));
        public final JToggleButton midiButton = new JToggleButton(Messages.lookupPath("MIDI"));

        ViewButtons()
        {
            add(multitrackButton);
            add(waveButton);
            add(loopButton);
            add(midiButton);
        }

        public final void addListener(ActionListener listener)
        {
            listen(new AbstractButton[] { multitrackButton, waveButton, loopButton, midiButton }, listener);
        }
    }
}
