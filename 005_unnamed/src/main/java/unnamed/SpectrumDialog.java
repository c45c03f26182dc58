/*
 * Lets the user pick an audio file, analyses it into per-bin peak levels held in the shared
 * AudioSettings, and draws the result into the SpectrumPanel as one vertical line per pixel
 * column. The same dialog edits window size, damping, sustain and depth, and it writes each
 * accepted change straight into that AudioSettings object. The open button, and a mouse release
 * after a resize, both reset the panel bitmap and show a ProgressDialog. That dialog is given this
 * object, which is also the Runnable whose run method parses the file, fills settings and paints
 * the columns. Each text field mirrors its slider: moving a slider rewrites the field and
 * settings, while field input is range-checked on Enter and on focus loss before it moves the
 * slider.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This dialog is the listener for every one of its controls, so each handler branches on the event
 * source. A new control registered with this must get its own branch, or its events are ignored.
 */
public final class SpectrumDialog extends JDialog implements ActionListener, ComponentListener, FocusListener, MouseListener, Runnable, ChangeListener
{
  //
  // public static variables
  //
  public static Color
    grayColor = new Color(100, 100, 100);
  
  //
  // instance variables
  //
  
  private JLabel
    fileNameLabel;
  
  /**
   * Owns the bitmap that run draws into through its graphics; this dialog drives its reset,
   * release, image and ready members.
   */
  private SpectrumPanel
    spectrumPanel;
  
  JButton
    openButton;
  
  JComboBox
    windowSizeCombo;
  
  JTextField
    dampingField;
  
  JSlider
    dampingSlider;
  
  JTextField
    sustainField;
  
  JSlider
    sustainSlider;
  
  JSlider
    depthSlider;
  
  JButton
    okButton,
    cancelButton;
  
  /**
   * Shared with the caller and edited in place. Accepted field, slider and combo changes land here
   * at once, not only on OK; confirmed is the only record of which button closed the dialog.
   */
  private AudioSettings
    settings;
  
  /**
   * Path of the chosen file. It is null until a file is approved and is set back to null when the
   * header fails to parse.
   */
  public String
    filePath;
  
  private AudioStream
    audioFile;
  
  /**
   * Non-null while a render is being set up or run; mouseReleased does not start another render
   * while it is set.
   */
  private ProgressDialog
    progressDialog;
  
  /**
   * Set by componentResized and cleared by the next mouse release, so a drag that fires many
   * resize events leads to at most one redraw.
   */
  private boolean
    resizePending;
  
  /**
   * Frequency range plotted across the panel width; run caps the top at half the file's sample
   * rate.
   */
  double
    minFrequency,
    maxFrequency;
  
  private int
    position;
  
  //
  // public variables
  //
  public boolean
    confirmed;

  //
  // constructor
  //
  
  public SpectrumDialog(AudioSettings settings, AudioStream audioFile)
  {
    super(AppContext.mainFrame);
    // Created first because the escape-key mapping near the end of the constructor binds to it.
    SpectrumCancelAction closeAction = new SpectrumCancelAction(this);
    
    // setup window
    this.setTitle(Messages.lookupPath(new StringCodec(new long[]{-9046700287509357192L, 4790148128905170441L, -2267428400737977751L}).toString()));
    this.addMouseListener(this);
    this.addComponentListener(this);
    // The content pane is a two-column grid. Column 0 holds the file-name row, the spectrum and
    // the settings panel in rows 0 to 2; column 1 holds the open button in row 0 and the OK and
    // cancel panel in row 2.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    this.getContentPane().setLayout(gridbag);
    
    JPanel topPanel = new JPanel();
    GridBagLayout topGridbag = new GridBagLayout();
    GridBagConstraints topC = new GridBagConstraints();
    topPanel.setLayout(topGridbag);
    
    JLabel label = new JLabel(Messages.lookupPath(new StringCodec(new long[]{-6601538898179538251L, 8680170586796014720L, -8964250020109247631L}).toString())
            + new StringCodec(new long[]{2201913188812271350L, -4320243266985767869L}).toString());
    topC.gridx = 0;
    topC.gridy = 0;
    topC.weightx = 0.0;
    topC.weighty = 1.0;
    topC.anchor = GridBagConstraints.NORTHWEST;
    topC.fill = GridBagConstraints.HORIZONTAL;
    topGridbag.setConstraints(label, topC);
    topPanel.add(label);
    
    // Filled with spaces so the label reserves width when the dialog is packed, before any file
    // name is set.
    fileNameLabel = new JLabel("                                        ");
    topC.gridx = 1;
    topC.weightx = 1.0;
    // The insets object belongs to topC, so this left margin also carries over to anything laid
    // out later with topC.
    topC.insets.left = 5;
    topGridbag.setConstraints(fileNameLabel, topC);
    topPanel.add(fileNameLabel);
    
    // add top panel
    c.gridx = 0;
    // The single constraints object c is reused for every content-pane child, and each block
    // overrides only the fields it changes. Reordering the blocks changes which weights and insets
    // carry over.
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets.top = 5;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.right = 5;
    gridbag.setConstraints(topPanel, c);
    this.getContentPane().add(topPanel);
    
    // setup spectrumPanel
    spectrumPanel = new SpectrumPanel(this);
    // This only sets the starting packed size; weighty 1.0 and BOTH fill let the panel take the
    // extra space when the dialog grows.
    spectrumPanel.setPreferredSize(new Dimension(100, 150));
    c.gridy = 1;
    c.weighty = 1.0;
    c.insets.bottom = 5;
    c.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(spectrumPanel, c);
    this.getContentPane().add(spectrumPanel);
    
    // setup open button
    openButton = new JButton(Messages.lookupPath(new StringCodec(new long[]{-704270817910149810L, -2230208162806067521L}).toString()));
    openButton.addActionListener(this);
    openButton.setToolTipText(Messages.lookupPath(new StringCodec(new long[]{7106761491610941238L, 406146692729075905L, -6720205779885837856L,
            -7943553765083279084L, -4002495379598994848L}).toString()));
    // Placed at row 0, column 1 with weightx 0, so the button keeps its natural width beside the
    // file-name row.
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets.right = 5;
    c.insets.bottom = 0;
    gridbag.setConstraints(openButton, c);
    this.getContentPane().add(openButton);
    
    // setup settings panel
    JPanel settingsPanel = new JPanel();
    GridBagLayout settingsGridbag = new GridBagLayout();
    GridBagConstraints sC = new GridBagConstraints();
    settingsPanel.setLayout(settingsGridbag);
    
    label = new JLabel(Messages.lookupPath(new StringCodec(new long[]{6630802850350515296L, -8865479408359381636L,
            8937632271417416925L}).toString()) + ":");
    sC.gridx = 0;
    sC.gridy = 0;
    sC.weightx = 0.0;
    sC.weighty = 1.0;
    sC.anchor = GridBagConstraints.NORTHWEST;
    sC.fill = GridBagConstraints.NONE;
    settingsGridbag.setConstraints(label, sC);
    settingsPanel.add(label);
    
    // setup window size
    String[]
      items = new String[ChannelSettings.steps.length];
    
    // Combo entries are the decimal text of ChannelSettings.steps in the same order, so a combo
    // index is also a steps index.
    for (int i = 0; i < items.length; i++)
    {
      items[i] = Integer.toString(ChannelSettings.steps[i]);
    }
    
    windowSizeCombo = new JComboBox<String>(items);
    windowSizeCombo.addActionListener(this);
    windowSizeCombo.setToolTipText(Messages.lookupPath(new StringCodec(new long[]{5504759788209943105L, 3767013741178076730L, 1573321084679838355L,
            1241694893760824843L, -1074738984877057202L, -5324069609703880771L, -6665822456484604604L}).toString()));
    sC.gridx = 1;
    sC.insets.left = 5;
    settingsGridbag.setConstraints(windowSizeCombo, sC);
    settingsPanel.add(windowSizeCombo);
    
    label = new JLabel(Messages.lookupPath(new StringCodec(new long[]{-8600582896914072981L, 2078527862041316188L,
            7768137352400167822L, -385241780089364302L}).toString()) + ":");
    sC.gridx = 0;
    sC.gridy = 1;
    sC.insets.left = 0;
    sC.insets.top = 5;
    settingsGridbag.setConstraints(label, sC);
    settingsPanel.add(label);
    
    // setup damping
    dampingField = new JTextField(4);
    dampingField.addActionListener(this);
    dampingField.addFocusListener(this);
    dampingField.setToolTipText(Messages.lookupPath(new StringCodec(new long[]{-1213668392647847422L, 1366419131972937566L, -1892169981776389527L,
            1127417690453353174L, 5865534616620844548L, 4541465981653285961L}).toString()));
    sC.gridx = 1;
    sC.insets.left = 5;
    settingsGridbag.setConstraints(dampingField, sC);
    settingsPanel.add(dampingField);
    
    // setup damping slider
    Hashtable<Integer,SliderLabel> dSliderLabels = new Hashtable<Integer,SliderLabel>();
    dSliderLabels.put(10, new SliderLabel("10"));
    dSliderLabels.put(30, new SliderLabel("30"));
    dSliderLabels.put(50, new SliderLabel("50"));
    dSliderLabels.put(70, new SliderLabel("70"));
    dSliderLabels.put(90, new SliderLabel("90"));
    dSliderLabels.put(110, new SliderLabel("110"));
    // Damping is shown in thousandths. The range 10 to 110 matches the 0.01 to 0.11 bounds the
    // text field enforces, and 60 is only a start value that the settings replace below.
    dampingSlider = new JSlider(JSlider.HORIZONTAL, 10, 110, 60);
    dampingSlider.setMajorTickSpacing(20);
    dampingSlider.setMinorTickSpacing(10);
    dampingSlider.setPaintTicks(true);
    dampingSlider.setPaintLabels(true);
    dampingSlider.setLabelTable(dSliderLabels);
    dampingSlider.addChangeListener(this);
    dampingSlider.setToolTipText(Messages.lookupPath(new StringCodec(new long[]{-1213668392647847422L, 1366419131972937566L, -1892169981776389527L,
            1127417690453353174L, 5865534616620844548L, 4541465981653285961L}).toString()));
    sC.gridx = 2;
    sC.weightx = 1.0;
    settingsGridbag.setConstraints(dampingSlider, sC);
    settingsPanel.add(dampingSlider);
    
    // setup sustain
    label = new JLabel(Messages.lookupPath(new StringCodec(new long[]{2639293397445356022L, 6975748039783102110L,
            -2772005418109264321L}).toString()) + ":");
    sC.gridx = 0;
    // Rows 2 and 3 are left empty; GridBagLayout gives empty rows no height, so sustain sits
    // directly under damping.
    sC.gridy = 4;
    sC.weightx = 0.0;
    sC.insets.left = 0;
    settingsGridbag.setConstraints(label, sC);
    settingsPanel.add(label);
    
    // setup sustain field
    sustainField = new JTextField(4);
    sustainField.addActionListener(this);
    sustainField.addFocusListener(this);
    sustainField.setToolTipText(Messages.lookupPath(new StringCodec(new long[]{-1564331250970332840L, 6758009120399869138L, -7054158865101623362L,
            1074970484615641347L, -3731467477244627133L, 5478677115435220299L, 7623046736918568351L}).toString()));
    sC.gridx = 1;
    sC.insets.left = 5;
    settingsGridbag.setConstraints(sustainField, sC);
    settingsPanel.add(sustainField);
    
    Hashtable<Integer,SliderLabel> sSliderLabels = new Hashtable<Integer,SliderLabel>();
    sSliderLabels.put(75, new SliderLabel("75"));
    sSliderLabels.put(80, new SliderLabel("80"));
    sSliderLabels.put(85, new SliderLabel("85"));
    sSliderLabels.put(90, new SliderLabel("90"));
    sSliderLabels.put(95, new SliderLabel("95"));
    
    // setup sustain slider
    sustainSlider = new JSlider(JSlider.HORIZONTAL, 75, 95, 85);
    sustainSlider.setMajorTickSpacing(5);
    sustainSlider.setMinorTickSpacing(5);
    sustainSlider.setPaintTicks(true);
    sustainSlider.setPaintLabels(true);
    sustainSlider.setLabelTable(sSliderLabels);
    sustainSlider.addChangeListener(this);
    sustainSlider.setToolTipText(Messages.lookupPath(new StringCodec(new long[]{-1564331250970332840L, 6758009120399869138L, -7054158865101623362L,
            1074970484615641347L, -3731467477244627133L, 5478677115435220299L, 7623046736918568351L}).toString()));
    sC.gridx = 2;
    sC.weightx = 1.0;
    settingsGridbag.setConstraints(sustainSlider, sC);
    settingsPanel.add(sustainSlider);
    
    // setup depth
    label = new JLabel(Messages.lookupPath(new StringCodec(new long[]{-9055654486149270340L, 4853575255088221552L,
            3073396520344044046L}).toString()) + ":");
    sC.gridx = 0;
    sC.gridy = 5;
    sC.weightx = 0.0;
    sC.insets.left = 0;
    settingsGridbag.setConstraints(label, sC);
    settingsPanel.add(label);
    
    Hashtable<Integer,SliderLabel> depthSliderLabels = new Hashtable<Integer,SliderLabel>();
    depthSliderLabels.put(5, new SliderLabel(Messages.lookupPath(new StringCodec(new long[]{-2449841227002500971L, 2034366886833190346L}).toString())));
    depthSliderLabels.put(20, new SliderLabel(Messages.lookupPath(new StringCodec(new long[]{-2174732175124378374L, 122449382638281079L}).toString())));
    // Depth is stored as the slider's integer as-is, from 5 to 20 with a start value of 15; only
    // the two end points get text labels.
    depthSlider = new JSlider(JSlider.HORIZONTAL, 5, 20, 15);
    depthSlider.setMajorTickSpacing(5);
    depthSlider.setMinorTickSpacing(1);
    depthSlider.setPaintTicks(true);
    depthSlider.setPaintLabels(true);
    depthSlider.setLabelTable(depthSliderLabels);
    depthSlider.setToolTipText(Messages.lookupPath(new StringCodec(new long[]{-4129008949649065671L, -6937428548737757197L, -4227688330607824063L,
            983452862187363533L, -9145147626096595106L, -6773792177242242783L}).toString()));
    depthSlider.addChangeListener(this);
    depthSlider.addFocusListener(this);
    sC.gridx = 2;
    sC.weightx = 1.0;
    sC.insets.left = 5;
    settingsGridbag.setConstraints(depthSlider, sC);
    settingsPanel.add(depthSlider);
    
    // add settings panel
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets.bottom = 5;
    gridbag.setConstraints(settingsPanel, c);
    this.getContentPane().add(settingsPanel);
    
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonGridbag = new GridBagLayout();
    GridBagConstraints bC = new GridBagConstraints();
    buttonPanel.setLayout(buttonGridbag);
    
    // The empty panel takes all spare height in row 0, pushing OK and cancel to the bottom of
    // their cell.
    JPanel spacePanel = new JPanel();
    bC.gridx = 0;
    bC.gridy = 0;
    bC.weightx = 1.0;
    bC.weighty = 1.0;
    bC.anchor = GridBagConstraints.NORTHWEST;
    bC.fill = GridBagConstraints.BOTH;
    buttonGridbag.setConstraints(spacePanel, bC);
    buttonPanel.add(spacePanel);
    
    // setup ok button
    okButton = new JButton(Messages.lookupPath(new StringCodec(new long[]{3329004295850451267L, -3441003408126146772L}).toString()));
    okButton.addActionListener(this);
    bC.gridy = 1;
    bC.weighty = 0.0;
    bC.insets.top = 5;
    buttonGridbag.setConstraints(okButton, bC);
    buttonPanel.add(okButton);
    
    // setup cancel button
    cancelButton = new JButton(Messages.lookupPath(new StringCodec(new long[]{2914127672156331997L, 4036064121607467876L}).toString()));
    cancelButton.addActionListener(this);
    
    // add mapping for close action to escape key
    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(new StringCodec(new long[]{5444245326780699952L, 2505654770352537346L}).toString()),
            new StringCodec(new long[]{-5035305917718480875L, -8382152921325265816L, -1884173719705960191L}).toString());
    // The action-map key must be the same string used in the input map above, or the keystroke
    // never reaches closeAction.
    cancelButton.getActionMap().put(new StringCodec(new long[]{-5035305917718480875L, -8382152921325265816L, -1884173719705960191L}).toString(), closeAction);
    
    bC.gridy = 2;
    buttonGridbag.setConstraints(cancelButton, bC);
    buttonPanel.add(cancelButton);
    
    c.gridx = 1;
    c.weightx = 0.0;
    gridbag.setConstraints(buttonPanel, c);
    this.getContentPane().add(buttonPanel);
    
    //
    // setup variables
    //
    
    filePath = null;
    this.audioFile = audioFile;
    progressDialog = null;
    // Default plotted range in Hz; run lowers the top to half the sample rate when that is
    // smaller.
    minFrequency = 20.0;
    maxFrequency = 22000.0;
    position = 0;
    
    // setup settings
    this.settings = settings;
    confirmed = false;
    
    // select current window size
    int index;
    
    // Stops at the first steps entry equal to the current channel count. setSelectedIndex fires
    // actionPerformed when the selection changes, and that handler writes the same value back to
    // settings.
    for (index = 0; index < ChannelSettings.steps.length; index++)
    {
      if (this.settings.getChannels() == ChannelSettings.steps[index])
      {
        break;
      }
    }
    
    windowSizeCombo.setSelectedIndex(index);
    
    // setup damping
    dampingField.setText(Integer.toString((int) (this.settings.getDamping() * 1000.0f)));
    // When the value differs from the slider's current one, setValue fires stateChanged. That
    // handler rewrites the field and stores value / 1000 into settings, so settings then holds the
    // truncated value.
    dampingSlider.setValue((int) (this.settings.getDamping() * 1000.0f));
    
    // setup sustain
    sustainField.setText(Integer.toString((int) (this.settings.getSustain() * 100.0f)));
    sustainSlider.setValue((int) (this.settings.getSustain() * 100.0f));
    
    // setup depth
    depthSlider.setValue(this.settings.depth);
    
    // set focus traverse policy
    this.setFocusTraversalPolicy(new SpectrumFocusOrder(this));
    
    // call pack
    pack();
  }
  
  //
  // public methods
  //

  // getFilePath
  public final String getFilePath()
  {
    // Null until a file has been chosen and its header has parsed.
    return filePath;
  }

  //
  // Runnable implementation
  //

  // run
  public final void run()
  {
    // open audio file
    
    try (
      AudioStream stream = new AudioStream(filePath, "r", false))
    {
      // parse file
      
      if (stream.parseHeader() != 0)
      {
        // A nonzero parseHeader result counts as unreadable: the user sees an error, filePath is
        // cleared and the progress dialog is disposed, with nothing drawn.
        JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringCodec(new long[]{-3381804187572944479L, -6895123489034537746L,
                -7581055526295790871L, 6399157578332809676L}).toString()),
                Messages.lookupPath(new StringCodec(new long[]{7928688467608357970L, 873293256708120059L}).toString()),
                JOptionPane.ERROR_MESSAGE);
        filePath = null;
        
        progressDialog.dispose();
      }
      else
      {
        // update file name label
        
        File file = new File(filePath);
        // Only the file's name is shown, not its full path.
        fileNameLabel.setText(file.getName());
        
        // Fills the per-bin left and right peaks that the drawing loop reads; the progress dialog
        // is passed along with the stream.
        settings.loadFrom(stream, progressDialog);
        
        // draw spectrum
        
        Rectangle
          bounds = spectrumPanel.getBounds();
        bounds.x = 0;
        // Sample rate and channel count are read from the stream opened above.
        double
          sampleRate = stream.getFormat().getSampleRate(),
          maxFrequency = this.maxFrequency,
          minFrequency = this.minFrequency,
          frequency;
        int
          channels = stream.getFormat().getChannels(),
          width = bounds.width,
          index = 0;
        
        // A file holds no frequencies above half its sample rate, so the plot stops there. For
        // example, a 32000 Hz sample rate gives a top of 16000 instead of 22000.
        maxFrequency = Math.min(maxFrequency, sampleRate / 2.0);
        
        // One column per pixel, with frequency rising linearly from minFrequency at x = 0. With
        // width 400 and a range of 20 to 22000, x = 200 gives 20 + 21980 * 200 / 400 = 11010 Hz.
        for (int x = 0; x < width; x++)
        {
          // calculate frequency for that x
          
          frequency = minFrequency + ((maxFrequency - minFrequency) * x) / width;
          
          // index is not reset between columns, so it only moves forward as frequency grows. It
          // stops at the first bin whose upper edge, sampleRate * (index + 1) / getChannels(),
          // reaches the frequency. With 44100 Hz and 1024 bins, 11010 Hz stops at index 255,
          // because 44100 * 256 / 1024 = 11025.
          while (frequency > (sampleRate * (index + 1.0f)) / settings.getChannels())
          {
            index += 1;
          }
          
          // Clamped to the last bin so the peak lookups stay in range when a frequency lies above
          // the top bin edge.
          index = Math.min(index, settings.getChannels() - 1);
          
          // Checked on each column, so a cancel stops the drawing. The dialog is still disposed
          // and the columns drawn so far are shown.
          if ((frequency > maxFrequency) || progressDialog.cancelled)
          {
            break;
          }
          
          double
            leftValue = -100.0,
            rightValue = -100.0;
          
          // Peaks become decibels; a zero or negative peak keeps the -100 floor, since its
          // logarithm is not finite.
          if (settings.getLeftPeak(index) > 0.0)
          {
            leftValue = 20.0 * Math.log10(settings.getLeftPeak(index));
          }
          
          if (settings.getRightPeak(index) > 0.0)
          {
            rightValue = 20.0 * Math.log10(settings.getRightPeak(index));
          }
          
          // Clamped to -100..0 dB. A peak of 0.5 gives about -6.02 dB, and a peak above 1 would
          // give a positive value that is cut to 0.
          leftValue = Math.min(Math.max(leftValue, -100.0), 0.0);
          rightValue = Math.min(Math.max(rightValue, -100.0), 0.0);
          
          double
            lineValue;
          
          // channels comes from the stream format: with more than one channel the column uses the
          // mean of left and right decibels, otherwise the left value alone.
          if (channels > 1)
          {
            lineValue = Math.max(-100.0, (leftValue + rightValue) / 2.0);
          }
          else
          {
            lineValue = Math.max(-100.0, leftValue);
          }
          
          // Draws up from the bottom row, with y = level * height / -100, so 0 dB reaches y = 0.
          // With height 150, -6.02 dB gives (int) 9.03 = 9, a line from y 149 up to y 9.
          spectrumPanel.graphics.drawLine
          (
            x, (int) bounds.height - 1,
            x, (int) (lineValue * bounds.height / -100.0)
          );
          
          // Progress is counted in pixel columns, from 0 to width - 1.
          progressDialog.setProgress(x);
        }
        
        // The progress dialog is disposed first, then the panel is marked ready and repainted to
        // show the bitmap. progressDialog is cleared last so a later resize can start a new
        // render.
        progressDialog.dispose();
        spectrumPanel.ready = true;
        spectrumPanel.repaint();
        progressDialog = null;
      }
    }
    catch (IOException exception)
    {
      String
        message = new StringCodec(new long[]{498938587080356357L, 257057305832681635L, -8677828449976514862L,
                -3998358374128627495L, 1220646494852915555L, 116588141579652380L, 7159824529751058765L,
                -8478171546865336088L}).toString() + exception;
      
      // Details go to standard output; the user only gets the localized message below.
      System.out.println(message);
      // Disposed and cleared only if still set, so a failed render does not block later ones.
      if (progressDialog != null)
      {
        progressDialog.dispose();
        progressDialog = null;
      }
      JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringCodec(new long[]{-7552410120396101049L, 919924099900622240L, 6258508028288746394L,
              3460807375281181038L}).toString()),
              Messages.lookupPath(new StringCodec(new long[]{-4821255969349555890L, -2208113386695995853L}).toString()),
              JOptionPane.ERROR_MESSAGE);
    }
  }

  //
  // ActionListener implementation
  //

  // actionPerformed
  public final void actionPerformed(ActionEvent E)
  {
    // handle ok button
    
    if (E.getSource() == okButton)
    {
      // OK and cancel both close the dialog and release the panel; they differ only in the value
      // left in confirmed.
      confirmed = true;
      this.dispose();
      spectrumPanel.release();
      return;
    }
    
    // handle cancel button
    
    if (E.getSource() == cancelButton)
    {
      confirmed = false;
      this.dispose();
      spectrumPanel.release();
      return;
    }
    
    // handle open button
    
    if (E.getSource() == openButton)
    {
      // create file filter
      
      WaveFileFilter audioFilter = new WaveFileFilter();
      
      // create file chooser
      
      JFileChooser fileChooser = new JFileChooser(SessionSettings.waveImportFolder);
      // Removing the accept-all filter, adding the wave filter and then re-adding accept-all lists
      // the wave filter first.
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.addChoosableFileFilter(audioFilter);
      fileChooser.setAcceptAllFileFilterUsed(true);
      
      // check if there is a file already
      
      if (filePath != null)
      {
        // The previous file is preselected only if it still exists on disk.
        File file = new File(filePath);
        
        if (file.exists())
        {
          fileChooser.setSelectedFile(new File(filePath));
        }
      }
      
      // show file chooser
      
      int returnValue = fileChooser.showOpenDialog(this);
      
      // Cancelling the chooser leaves filePath and the current plot unchanged.
      if (returnValue != JFileChooser.APPROVE_OPTION)
      {
        return;
      }
      
      // set file path
      
      filePath = fileChooser.getSelectedFile().getPath();
      
      // create bitmap
      
      spectrumPanel.reset();
      
      // If reset leaves no image there is nothing to draw into, so no render starts, although
      // filePath already holds the new path.
      if (spectrumPanel.image == null)
      {
        return;
      }
      
      // open progress dialog
      
      progressDialog = new ProgressDialog(this, this);
      progressDialog.setLocationRelativeTo(this);
      progressDialog.setModal(true);
      progressDialog.setTitle(Messages.lookupPath(new StringCodec(new long[]{1377334596036151337L, 5754998464931395956L, -7420323787962936769L}).toString())
              + new StringCodec(new long[]{7438852534775081983L, -9079614908099277219L}).toString());
      progressDialog.setMessage(Messages.lookupPath(new StringCodec(new long[]{5265946182846195162L, 2335776003069901310L}).toString())
              + new StringCodec(new long[]{321302792958283853L, -4361664369522018169L}).toString());
      // The dialog is modal, so setVisible blocks this handler until the progress dialog is
      // disposed.
      progressDialog.setVisible(true);
      return;
    }
    
    // handle window size combo-box
    
    if (E.getSource() == windowSizeCombo)
    {
      // getSelectedIndex returns -1 when nothing is selected; the first step is used then.
      int index = windowSizeCombo.getSelectedIndex();
      
      if (index < 0)
      {
        settings.setChannels(ChannelSettings.steps[0]);
      }
      else
      {
        settings.setChannels(ChannelSettings.steps[windowSizeCombo.getSelectedIndex()]);
      }
      
      return;
    }
    
    // handle damping field
    
    if (E.getSource() == dampingField)
    {
      // On Enter, bad or out-of-range text only moves focus to the slider. The field then loses
      // focus, and focusLost shows the error and restores the last accepted value.
      try
      {
        float value = Float.parseFloat(dampingField.getText());
        
        // Bounds are in thousandths, 10 to 110, that is 0.01 to 0.11; for example, 5 gives 0.005
        // and is rejected.
        if ((value / 1000.0f < 0.01f) || (value / 1000.0f > 0.11f))
        {
          dampingSlider.grabFocus();
        }
        else
        {
          // If the slider value changes, stateChanged stores the slider's integer / 1000. The
          // setDamping call after it then overrides that, so typing 60.4 leaves 0.0604 in settings
          // and 60 on the slider.
          dampingSlider.setValue((int) MidiProject.roundTo(value, 0));
          settings.setDamping(value / 1000.0f);
        }
      }
      catch (NumberFormatException E2)
      {
        dampingSlider.grabFocus();
      }
      
      return;
    }
    
    // handle sustain field
    
    if (E.getSource() == sustainField)
    {
      try
      {
        float value = Float.parseFloat(sustainField.getText());
        
        // Bounds are in hundredths, 75 to 95; for example, 70 gives 0.70 and is rejected.
        if ((value / 100.0f < 0.75f) || (value / 100.0f > 0.95f))
        {
          sustainSlider.grabFocus();
        }
        else
        {
          // Same order as damping: the typed value stored here overrides the slider's integer
          // stored by stateChanged.
          sustainSlider.setValue((int) MidiProject.roundTo(value, 0));
          settings.setSustain(value / 100.0f);
        }
      }
      catch (NumberFormatException E2)
      {
        sustainSlider.grabFocus();
      }
      
      return;
    }
  }

  //
  // FocusListener implementation
  //

  // focusGained
  public final void focusGained(FocusEvent E)
  {
  }

  // focusLost
  public final void focusLost(FocusEvent E)
  {
    // handle damping field
    
    if (E.getSource() == dampingField)
    {
      try
      {
        // Same range check as the Enter handler, but here the user is told, and the field is reset
        // before focus returns to it.
        float value = Float.parseFloat(dampingField.getText());
        
        if ((value / 1000.0f < 0.01f) || (value / 1000.0f > 0.11f))
        {
          // The message carries the bounds 10 and 110, the same thousandths the check uses.
          JOptionPane.showMessageDialog
          (
            this,
            Messages.lookupPath(new StringCodec(new long[]{6813127058500520598L, 388876301759445862L, 641268074835528197L,
                    -3722213453474822429L, 305976253238430013L}).toString())
                    + new StringCodec(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 10
                    + new StringCodec(new long[]{-628972031954208639L, -725413439122543532L}).toString()
                    + Messages.lookupPath(new StringCodec(new long[]{-223144337230628699L, 7226015606664079753L}).toString())
                    + new StringCodec(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 110,
            Messages.lookupPath(new StringCodec(new long[]{7421421719627663984L, -2026391546364838168L}).toString()),
            JOptionPane.ERROR_MESSAGE
          );
          // Reverts to the stored damping in thousandths, so 0.06 in settings shows as 60.
          dampingField.setText(Integer.toString((int) MidiProject.roundTo(settings.getDamping() * 1000.0f, 0)));
          dampingField.grabFocus();
        }
        else
        {
          dampingSlider.setValue((int) MidiProject.roundTo(value, 0));
          settings.setDamping(value / 1000.0f);
        }
      }
      catch (NumberFormatException E2)
      {
        // Non-numeric text gets its own message, then the same revert and refocus.
        JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringCodec(new long[]{8198553991595758284L, 914215863138455225L, 4457476648838405687L,
                4502235225544528044L, 1614911067747136882L}).toString()),
                Messages.lookupPath(new StringCodec(new long[]{-6909100973830438833L, -4685370350113875960L}).toString()),
                JOptionPane.ERROR_MESSAGE);
        dampingField.setText(Integer.toString((int) MidiProject.roundTo(settings.getDamping() * 1000.0f, 0)));
        dampingField.grabFocus();
      }
      
      return;
    }
    
    // handle sustain field
    
    if (E.getSource() == sustainField)
    {
      try
      {
        // Same rule as the Enter handler, in hundredths; focus loss is where errors are reported.
        float value = Float.parseFloat(sustainField.getText());
        
        if ((value / 100.0f < 0.75f) || (value / 100.0f > 0.95f))
        {
          // The message carries the bounds 75 and 95.
          JOptionPane.showMessageDialog
          (
            this,
            Messages.lookupPath(new StringCodec(new long[]{6813127058500520598L, 388876301759445862L, 641268074835528197L,
                    -3722213453474822429L, 305976253238430013L}).toString())
                    + new StringCodec(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 75
                    + new StringCodec(new long[]{-628972031954208639L, -725413439122543532L}).toString()
                    + Messages.lookupPath(new StringCodec(new long[]{-223144337230628699L, 7226015606664079753L}).toString())
                    + new StringCodec(new long[]{-628972031954208639L, -725413439122543532L}).toString() + 95,
            Messages.lookupPath(new StringCodec(new long[]{7421421719627663984L, -2026391546364838168L}).toString()),
            JOptionPane.ERROR_MESSAGE
          );
          // Reverts to the stored sustain in hundredths, so 0.85 shows as 85.
          sustainField.setText(Integer.toString((int) MidiProject.roundTo(settings.getSustain() * 100.0f, 0)));
          sustainField.grabFocus();
        }
        else
        {
          sustainSlider.setValue((int) MidiProject.roundTo(value, 0));
          settings.setSustain(value / 100.0f);
        }
      }
      catch (NumberFormatException E2)
      {
        JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringCodec(new long[]{8198553991595758284L, 914215863138455225L, 4457476648838405687L,
                4502235225544528044L, 1614911067747136882L}).toString()),
                Messages.lookupPath(new StringCodec(new long[]{-6909100973830438833L, -4685370350113875960L}).toString()),
                JOptionPane.ERROR_MESSAGE);
        // Non-numeric text is reverted the same way after its own message.
        sustainField.setText(Integer.toString((int) MidiProject.roundTo(settings.getSustain() * 100.0f, 0)));
        sustainField.grabFocus();
      }
      
      return;
    }
  }

  //
  // ChangeListener implementation
  //

  // stateChanged
  public final void stateChanged(ChangeEvent E)
  {
    // handle damping slider
    
    if (E.getSource() == dampingSlider)
    {
      // Slider units are thousandths: 60 stores 0.06 and shows 60. setText does not fire the
      // field's action listener, so this does not loop back through actionPerformed.
      int value = dampingSlider.getValue();
      dampingField.setText(Integer.toString(value));
      settings.setDamping(value / 1000.0f);
      return;
    }
    
    // handle sustain slider
    
    if (E.getSource() == sustainSlider)
    {
      // Slider units are hundredths: 85 stores 0.85 and shows 85.
      int value = sustainSlider.getValue();
      sustainField.setText(Integer.toString(value));
      settings.setSustain(value / 100.0f);
      return;
    }
    
    // handle depth slider
    
    if (E.getSource() == depthSlider)
    {
      int value = depthSlider.getValue();
      
      // Out-of-range values are logged to standard output; the clamp below keeps settings.depth
      // within 5 to 20 either way.
      if ((value < 5) || (value > 20))
      {
        String
          message = new StringCodec(new long[]{-6196100025826737266L, -6455966809754239417L, -3444213712889830310L,
                  2874930495159367254L, 1888106735320551100L, -8768674870837549893L, -3251031867048647918L,
                  3903466751971162242L, -2709737076871898705L}).toString();
        
        System.out.println(message);
      }
      
      settings.depth = Math.min(20, Math.max(5, value));
      return;
    }
  }
  
  //
  // MouseListener implementation
  //
  
  // mouseClicked
  public final void mouseClicked(MouseEvent E)
  {
  }
  
  // mouseEntered
  public final void mouseEntered(MouseEvent E)
  {
  }

  // mouseExited
  public final void mouseExited(MouseEvent E)
  {
  }

  // mousePressed
  public final void mousePressed(MouseEvent E)
  {
  }

  // mouseReleased
  public final void mouseReleased(MouseEvent E)
  {
    // Acts only after a resize has been recorded; other mouse releases on the dialog do nothing.
    if (!resizePending)
    {
      return;
    }
    
    // Cleared before the checks below, so a resize that arrives while a render is running is not
    // redrawn later.
    resizePending = false;
    
    // check if a progress dialog is already visible
    
    if (progressDialog != null)
    {
      // A render already in progress blocks a second one.
      return;
    }
    
    // create bitmap
    
    spectrumPanel.reset();
    
    // Without an image there is nowhere to draw, so no render starts.
    if (spectrumPanel.image == null)
    {
      return;
    }
    
    // open progress dialog
    
    progressDialog = new ProgressDialog(this, this);
    // Same setup as the open button, with its own title and message; run redraws the current
    // filePath at the panel's new size.
    progressDialog.setLocationRelativeTo(this);
    progressDialog.setModal(true);
    progressDialog.setTitle(Messages.lookupPath(new StringCodec(new long[]{2093172451210607943L, -7468814508533039429L, -8660733673102362508L}).toString())
            + new StringCodec(new long[]{3641192182555067857L, -827693726014931486L}).toString());
    progressDialog.setMessage(Messages.lookupPath(new StringCodec(new long[]{3373979669057643595L, 4454380110502913873L}).toString())
            + new StringCodec(new long[]{321302792958283853L, -4361664369522018169L}).toString());
    progressDialog.setVisible(true);
    return;
  }
  
  //
  // ComponentListener implementation
  //
  
  // componentHidden
  public final void componentHidden(ComponentEvent E)
  {
  }
    
  // componentMoved
  public final void componentMoved(ComponentEvent E)
  {
  }
    
  // componentResized
  public final void componentResized(ComponentEvent E)
  {
    // Only records the resize; the redraw waits for mouseReleased.
    resizePending = true;
  }
    
  // componentShown
  public final void componentShown(ComponentEvent E)
  {
  }
}
