/*
 * Main window of a four-view audio and MIDI editor. The constructor resolves the base folder,
 * loads messages, opens the synthesizer, builds the four view panels, places the primary view in
 * two shared split panes, restores a saved name and mode, and loads effect and generator plugins
 * from jars. After that, actionPerformed dispatches each menu or toolbar event by AppContext.state
 * (0 to 3), and each switchTo method swaps the chosen view's components into the same split panes.
 * Project files are written and read by writeState and readState in one fixed order. Shared state
 * lives in static fields of AppContext, MidiProject, SessionSettings and SessionState, and this
 * frame publishes itself there.
 */
package unnamed;

import com.evdelor.LoadResult;
import com.evdelor.oreffect.EffectInterface;
import com.evdelor.oreffect.ReadInterface;
import com.evdelor.oreffect.WriteInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Besides being the window, it serves as the file, path, conversion and action callback for the
 * panels. It registers itself in MidiProject.converter, AppContext.processor and
 * AppContext.mainFrame, so other classes reach it through those static fields rather than through
 * a reference passed to them.
 */
public final class MainFrame extends JFrame implements FileCallback, PathListener, Converter, ActionListener, ComponentListener, WindowListener
{
	/**
	 * Holds the left and right components of the view being shown. The switchTo methods replace
	 * these components instead of making new panes, so the outer divider and the frame layout
	 * survive every view change.
	 */
	private JSplitPane innerSplitPane;
	/**
	 * Stacks innerSplitPane above the current view's toolbar. componentResized places its divider
	 * at a fixed distance from the bottom of the frame.
	 */
	private JSplitPane outerSplitPane;
	/** The class loader of the plug-in jar being read; each jar keeps its own, open. */
	private URLClassLoader pluginLoader;
	
	/**
	 * The four views are built once in the constructor and live for the whole session.
	 * AppContext.state 0, 1, 2 and 3 selects primaryPanel, secondaryPanel, tertiaryPanel or
	 * quaternaryPanel as the one placed in the split panes.
	 */
	private EditorFrame primaryPanel;
	private AudioEditorWindow secondaryPanel;
	private EffectsProjectFrame tertiaryPanel;
	private SequenceEditor quaternaryPanel;
	/**
	 * Kept below the split panes in the BoxLayout for every view, and also published as
	 * AppContext.counterPanel.
	 */
	private CounterPanel bottomPanel;

	/**
	 * Project file of the primary view. It is null for a new project until saveFileAs succeeds,
	 * and newProject sets it back to null. setSavedState and switchToPrimaryView put its name in
	 * the title, and getFolder returns it.
	 */
	private File currentFile;

	/**
	 * Static, so every instance shares it even though only setSavedState writes it. False means
	 * the primary project has unsaved changes; the open action and confirmDiscard read it before
	 * asking whether to save.
	 */
	private static boolean saved;
	
	private SessionSettings settings;
	
	/**
	 * The steps run in a set order: the base folder first, because later paths start with
	 * MidiProject.statusText; the panels before the split panes that take their components; and
	 * plugin loading after the panels, because it adds items to their menus.
	 */
	public MainFrame()
	{		
		try
		{
		    // The code source location is the jar or class folder this class was loaded from.
		    // toURI().getPath() turns URL escapes back into plain characters, so a folder name
		    // with spaces still gives a usable File.
		    final CodeSource ourSource =	getClass().getProtectionDomain().getCodeSource();
		    File ourSource2 =	 new File(ourSource.getLocation().toURI().getPath());
		    
			// The base folder is the parent of the code location, so resources sit beside the jar.
			// Every folder built below and in the plugin loaders starts with this string.
			MidiProject.statusText = ourSource2.getParentFile().getPath();

            // A trailing separator is ensured so that later concatenations such as statusText plus
            // a folder name form a proper path, whether or not getPath ended with one.
            if (!MidiProject.statusText.endsWith(File.separator))
            	MidiProject.statusText += File.separator;     
            		        
            // A folder setting that still equals its bare relative default (a fixed name plus the
            // separator) is made absolute under the base folder. A setting the user changed
            // differs from that default and is left as it is. The same rule applies to the three
            // settings below.
            if (SessionSettings.loopFolder.equals(new StringDecoder(new long[] { -4067921121860525054L, -1287266501863559456L }).toString() + File.separator)) 
            	SessionSettings.loopFolder = MidiProject.statusText + new StringDecoder(new long[] { -4067921121860525054L, -1287266501863559456L }).toString() + File.separator;           
            
            if (SessionSettings.loopExportFolder.equals(new StringDecoder(new long[] { -4067921121860525054L, -1287266501863559456L }).toString() + File.separator)) 
            	SessionSettings.loopExportFolder = MidiProject.statusText + new StringDecoder(new long[] { -4067921121860525054L, -1287266501863559456L }).toString() + File.separator;           
            
		    // The MIDI import and export folders share one default name, different from the loop
		    // folders above, and are resolved in the same way.
		    if (SessionSettings.midiImportFolder.equals(new StringDecoder(new long[] { -8001414917280408360L, -2374964738793324045L }).toString() + File.separator)) 
      	  		SessionSettings.midiImportFolder = MidiProject.statusText + new StringDecoder(new long[] { -8001414917280408360L, -2374964738793324045L }).toString() + File.separator;           
            
		    if (SessionSettings.midiExportFolder.equals(new StringDecoder(new long[] { -8001414917280408360L, -2374964738793324045L }).toString() + File.separator)) 
	      	  SessionSettings.midiExportFolder = MidiProject.statusText + new StringDecoder(new long[] { -8001414917280408360L, -2374964738793324045L }).toString() + File.separator;           
            
		}

		catch (URISyntaxException e)
		{
			// On a bad URI the error is only logged. The base folder becomes the empty string, so
			// every path built from it resolves against the working directory.
			String error = new StringDecoder(new long[] { 3812570355040356111L, -480787657747289543L, 8155318787670282473L, -6152199621324270811L, -7302126568074019036L, -6328163199552507690L }).toString() + e;
			System.out.println(error);

			MidiProject.statusText = new String("");
		}
		
		// A failed catalog scan shows an error dialog, but construction continues; later lookups
		// may then return whatever Messages gives for a missing entry.
		if (!Messages.scanCatalog())
			JOptionPane.showMessageDialog(null, Messages.lookupPath(new StringDecoder(new long[] { 31039690925887379L, 3782861312568183853L, 3619824067445321877L, 4643868521733324946L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -6941673652833027206L, 1253854041116962127L }).toString()), JOptionPane.ERROR_MESSAGE);
		
		// The message file named by the saved language setting is loaded before the first
		// lookupPath call for the title below.
		Messages.findMatchingFile(SessionSettings.languageFile);
		
		setTitle(new StringDecoder(new long[] { -2827971205942599476L, -8843556049562782416L }).toString() + new StringDecoder(new long[] { -6701600856103906167L, -827038073387266933L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { 6778817060383523549L, -2296325239391074885L }).toString()));
		// The close button does nothing by itself; windowClosing calls exitApplication, which can
		// stop early and keep the window open.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		setIconImage((new ImageIcon(getClass().getResource(new StringDecoder(new long[] { 8293159163970039936L, -8871159497445262152L, 3376465667443963972L, -4348122849555817113L, 6594874238549361330L, -9017995894189869907L }).toString()))).getImage());
		// Conversion requests from elsewhere in the program reach convert in this frame through
		// this field.
		MidiProject.converter = this;
		

		AppContext.mainFrame = this;
		// New empty vectors, so the frame starts with no tracked projects and no pending files for
		// exitApplication to delete.
		MidiProject.projects = new Vector<>(0);
		MidiProject.pendingFiles = new Vector<>(0);
		MidiProject.nextId = 2;
		
		currentFile = null;
		// State 0 is the primary view, which matches the components placed in the split panes
		// below and the button selected after the panels are built.
		AppContext.state = 0;

		try
		{
			// The default synthesizer is fetched and opened here. When getSynthesizer itself
			// throws, AppContext.synthesizer keeps its previous value; in either failure case only
			// a log line and a dialog result, and start-up continues.
			AppContext.synthesizer = MidiSystem.getSynthesizer();
			AppContext.synthesizer.open();
			
		}
		
		catch (MidiUnavailableException e)
		{
			String error = new StringDecoder(new long[] { 2877991406728585841L, 4414436566164147815L, -7462072789674423115L, 1276084707602853957L, -7750660583600806827L, 3155020702181272866L, -7981087451740342240L }).toString() + e;
			System.out.println(error);

			JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { 214520430543085750L, -5940318947528628860L, -6054502906338373663L, -3610853547442195868L, 450879607121173380L, -7995289176289744815L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 260571706730546004L, 8448458803830922688L }).toString()), JOptionPane.ERROR_MESSAGE);
		}

		// All four views are created before the counter panel and the split panes, which take
		// components from them. tertiaryPanel and quaternaryPanel receive this frame twice, once
		// for each callback role they ask for.
		secondaryPanel = new AudioEditorWindow(this);
		primaryPanel = new EditorFrame();
		tertiaryPanel = new EffectsProjectFrame(this, this);
		quaternaryPanel = new SequenceEditor(this, this);

		bottomPanel = new CounterPanel();
		AppContext.counterPanel = bottomPanel;
		// Marks the primary view's button as selected to match state 0.
		primaryPanel.getToolbar().selectCurrentViewButton();

		// One undo manager shared by all views; a menu item from each view is registered with it
		// further down.
		AppContext.trackList = new UndoManager();

		// Tracks on the left, timeline on the right. The 250 pixel divider applies only to the
		// first display; later view changes restore each view's stored level instead.
		innerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, primaryPanel.tracks, primaryPanel.timeline);
		innerSplitPane.setOneTouchExpandable(true);

		innerSplitPane.setDividerLocation(250);

		// Puts the primary toolbar under the tracks and timeline; the switchTo methods later
		// replace only this pane's lower component.
		outerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, innerSplitPane, primaryPanel.getToolbar());


		outerSplitPane.setOneTouchExpandable(true);

		// Stacked in the order added: BorderLayout refuses the hidden place names these adds pass.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		// Caps the counter panel at its preferred height so the vertical BoxLayout gives all spare
		// height to the split pane, while its width can still stretch.
		bottomPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, bottomPanel.getPreferredSize().height));
		getContentPane().add(outerSplitPane, new StringDecoder(new long[] { -5587884007270818412L, 2373786061145157596L }).toString());
		getContentPane().add(bottomPanel, new StringDecoder(new long[] { -3116200218218122479L, 7273904372541581670L }).toString());

		// The primary view's toolbar object also serves as the frame's menu bar; each switchTo
		// method installs the matching object of its view.
		setJMenuBar(primaryPanel.toolbar);
		addWindowListener(this);
		addComponentListener(this);

		settings = new SessionSettings();

		// Builds the static scale tables of MusicTheory once, during start-up.
		MusicTheory.buildScaleTables();
		// The shared dialog vectors, processor and output are set while the field is cleared, and
		// the frame is published again at the end of this group.
		AppContext.mainFrame = null;

		AppContext.openDialogs = new Vector<>(0);
		AppContext.dialogStack = new Vector<>(0);
		AppContext.openDialogs = new Vector<>(0);
		
		// loadChain calls setSavedState through AppContext.processor, which is this frame;
		// AppContext.output is the tertiary view.
		AppContext.processor = this;
		AppContext.output = tertiaryPanel;
		AppContext.mainFrame = this;

		// Marks the empty project as saved and builds the first title from a null currentFile and
		// the primary view's name.
		setSavedState(true);
		AppContext.counterPanel = bottomPanel;
		


		// One item from each view's menu is registered with the shared undo manager, so an undo
		// action in any view goes through it.
		AppContext.trackList.addMenuItem(primaryPanel.toolbar.revertItem);
		AppContext.trackList.addMenuItem(secondaryPanel.menuBar.undoItem);
		AppContext.trackList.addMenuItem(tertiaryPanel.menu.menu);
		AppContext.trackList.addMenuItem(quaternaryPanel.menu.menu);
		

		// The loader is built from preference settings, a jar resource source and a default title
		// source, all tied to this frame; load below reads the file in the base folder.
		FileLoader load = new FileLoader(new PrefsSettings(this, new JarResourceSource(this), new DefaultTitleSource(this)));

		File hFile = new File(MidiProject.statusText + new StringDecoder(new long[] { -8056042709994000102L, -5847790346887711806L, -2310155210977807303L }).toString());

		// The labelled block lets the first failure skip the result handling with break loading
		// while still reaching plugin loading below.
		loading:
		{
			try
			{
				// Any exception from load gives a fallback title and skips the rest of the block.
				load.load(hFile);
			}

			catch (Exception e)
			{
				String error = new StringDecoder(new long[] { -2902692546765846949L, 1504909638404812813L, -54816106731681862L, 3987398121152928309L, 8332349755039617446L, 4361259586269439381L }).toString() + e;
				System.out.println(error);

				setTitle(new StringDecoder(new long[] { -3520472585249815302L, -6913663399904754384L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { 7615270599021476747L, 5539735377522873420L }).toString()) + new StringDecoder(new long[] { -30959603259200822L, 3560234291355762301L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString()) + new StringDecoder(new long[] { 6003347826256348934L, -1996327418138947898L }).toString());
				break loading;
			}

			try
			{
				LoadResult result = load.getResult();

				String fileName = result.getOwner().getName();
				// The first three characters of the owner name are dropped; for example "abcDemo"
				// becomes "Demo". A name shorter than three characters throws, and the catch below
				// sets the fallback title.
				fileName = fileName.substring(3, fileName.length());
				// Unboxing the edition value throws for null or for a non-Integer object; both are
				// caught below.
				int focusValue = (Integer) result.getEdition();

				setTitle(new StringDecoder(new long[] { -2827971205942599476L, -8843556049562782416L }).toString() + new StringDecoder(new long[] { 593136639869876221L, 8740187351973812259L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { 7665359703554858223L, -5547128066540826663L }).toString()) + new StringDecoder(new long[] { 3271628514805116513L, 3961345348593790753L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { 2935269537415723093L, 139751618211478836L, 6674756986137675106L }).toString()) + new StringDecoder(new long[] { 381422142310657307L, -852072313570889404L }).toString() + fileName + new StringDecoder(new long[] { -585338033238489623L, -2552820840433625094L }).toString());

				// The same name and mode are copied into all four views, so every view's title
				// shows the same name.
				primaryPanel.name = fileName;
				tertiaryPanel.title = fileName;
				secondaryPanel.currentFilePath = fileName;
				quaternaryPanel.currentFile = fileName;

				primaryPanel.mode = focusValue;
				tertiaryPanel.mode = focusValue;
				secondaryPanel.editMode = focusValue;
				quaternaryPanel.mode = focusValue;
			}

			catch (Exception e)
			{
				String error = new StringDecoder(new long[] { -2902692546765846949L, 1504909638404812813L, -54816106731681862L, 3987398121152928309L, 8332349755039617446L, 4361259586269439381L }).toString() + e;
				System.out.println(error);

				setTitle(new StringDecoder(new long[] { -4028372099964388729L, 2557466748670782595L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { -5783176186297978882L, -1093049854666365721L }).toString()) + new StringDecoder(new long[] { 4171564079314764803L, -4680810763241869875L }).toString() + Messages.lookupPath(new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString()) + new StringDecoder(new long[] { 5396363363171863037L, 7960828501633002596L }).toString());

			}
		}

		// Effects are loaded before generators; both need the view menus built above.
		loadPlugins();
		loadAdditionalPlugins();
		
		// Rebuilds the title from currentFile and primaryPanel.name, replacing any title
		// set in the loading block.
		setSavedState(true);
			  
		// The active index in SessionState starts at its first slot.
		SessionState.activeIndex = 0;
		// Builds the filter kernel once, using the static kernel array in WaveformRenderer as its
		// argument.
		WaveformRenderer.buildKernel(WaveformRenderer.filterKernel);

		// pack sizes the frame from its preferred sizes; the resize that follows goes through
		// componentResized, which places the outer divider.
		pack();
		(primaryPanel).timeline.requestFocusInWindow();
	}

	/**
	 * Builds the title from a file and a path given by a caller: the product name, then the
	 * project's target file name or a default text, then a separator, then a path label or an
	 * empty-path text, and an unsaved marker when the file belongs to a project that is not up to
	 * date. It is set through AppContext.mainFrame rather than directly.
	 */
	@Override
	public final void saveTo(final String path, final File file)
	{
		String title = new StringDecoder(new long[] { -2827971205942599476L, -8843556049562782416L }).toString() + " - ";
		int projectValue = -1;

		// A null file, a file that is not a tracked project and a project without a target all
		// give the same default text; only a project with a target shows a file name.
		if (file == null)
		{
			title += Messages.lookupPath(new StringDecoder(new long[] { 7818238882950208191L, -3571913837112243078L }).toString());
		}

		else
		{
			projectValue = MidiProject.indexOfFile(file);

			if (projectValue < 0)
				title += Messages.lookupPath(new StringDecoder(new long[] { 7818238882950208191L, -3571913837112243078L }).toString());

			else
			{
				if (MidiProject.getProject(projectValue).getTargetFile() == null)
					title += Messages.lookupPath(new StringDecoder(new long[] { 7818238882950208191L, -3571913837112243078L }).toString());

				else
					title += MidiProject.getProject(projectValue).getTargetFile().getName();
			}
		}

		title += new StringDecoder(new long[] { 877827706162186677L, -7105498662530343475L }).toString();

		if (path == null)
			title += Messages.lookupPath(new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString());

		else
		{
			title += Messages.lookupPath(new StringDecoder(new long[] { 2935269537415723093L, 139751618211478836L, 6674756986137675106L }).toString());
			title += new StringDecoder(new long[] { 7030217755479186811L, -4889994318866615246L }).toString();
			title += path;
		}

		title += new StringDecoder(new long[] { -1509094145331593039L, -6961078724169824470L }).toString();

		// projectValue stays -1 unless the file is a tracked project, so files outside the project
		// list never get the unsaved marker.
		if (projectValue >= 0)
		{
			if (!MidiProject.getProject(projectValue).isUpToDate())
				title += new StringDecoder(new long[] { -141241630463240150L, -885610439581142353L }).toString();
		}

		AppContext.mainFrame.setTitle(title);
	}

	/**
	 * Returns true only for a non-directory whose extension, lowercased, equals a fixed string.
	 * The extension is the text after the last dot; ".hidden" (dot at index 0) and "name." (dot at
	 * the end) have none and give false. For "tools.Pack" the dot is at 5 and the extension
	 * becomes "pack".
	 */
	private static boolean isJarFile(final File file)
	{
		if (file.isDirectory())
			return false;

		String extension = null;
		String fileName = file.getName();

		int i = fileName.lastIndexOf('.');

		if (i > 0 && i < fileName.length() - 1)
			extension = fileName.substring(i + 1).toLowerCase();

		if (extension != null)
			return extension.equals(new StringDecoder(new long[] { 4713498946708541261L, 3631481969289468359L }).toString());

		return false;
	}

	/**
	 * Scans a fixed subfolder of the base folder for jars. In each jar it finds a fixed descriptor
	 * entry, parses it as XML, and for each effect listed loads the effect and editor classes,
	 * stores an EffectDescriptor in MidiProject.history, and adds a menu item to the matching
	 * category menu of the primary, tertiary and secondary views. A failure in one jar shows a
	 * dialog and moves on to the next.
	 */
	private void loadPlugins()
	{
		// A new list, so loading again never duplicates descriptors; loadChain looks up effects by
		// class name in this list.
		MidiProject.history = new Vector<>(0);
		final File directory = new File(MidiProject.statusText + new StringDecoder(new long[] { 7028706584582998324L, -3093840377692498361L }).toString());
		final File[] fileList = directory.listFiles();

		// listFiles returns null when the folder is missing or not a directory, or on an I/O
		// error; in that case no effect is registered and only a warning is shown.
		if (fileList == null)
		{
			JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { -5458847326425057014L, -7760421543132211068L, 8731647135364712676L, 6482237867275739431L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 403335136437722382L, -316902694222122986L }).toString()), JOptionPane.WARNING_MESSAGE);
			return;
		}

		for (int i = 0; i < fileList.length; i++)
		{
			boolean errorFlag = false;

			if (!isJarFile(fileList[i]))
				continue;

			String pluginName = fileList[i].getName();

			// The JarFile and the three streams are closed at the end of each jar. Opening the
			// JarFile throws IOException for a file that is not a valid archive, which leads to
			// the error dialog.
			try (final JarFile jar = new JarFile(fileList[i].getPath());

			final FileInputStream fis = new FileInputStream(fileList[i].getPath());

			final BufferedInputStream bis = new BufferedInputStream(fis);

			final ZipInputStream zis = new ZipInputStream(bis))
			{
				// Entries are read in archive order until the descriptor entry is found; the loop
				// also stops at the end of the archive.
				ZipEntry entry = zis.getNextEntry();

				while ((entry != null) && (!entry.getName().equals(new StringDecoder(new long[] { 5656048714897222498L, 4342120075060200196L, 845256200097925235L }).toString())) && zis.available() != 0)
					entry = zis.getNextEntry();

				// The name is checked again because the loop can end on an entry other than the
				// descriptor; a jar without the descriptor is skipped without a message.
				if (entry != null && entry.getName().equals(new StringDecoder(new long[] { 5656048714897222498L, 4342120075060200196L, 845256200097925235L }).toString()))
				{

					// External general and parameter entities and external DTD loading are turned
					// off, so parsing the descriptor reads nothing outside the jar entry.
					final DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
					dFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					final DocumentBuilder dBuilder = dFactory.newDocumentBuilder();

					// The stream is positioned at the descriptor entry, so the parser reads only
					// that entry's data.
					final Document doc = dBuilder.parse(zis);

					if (doc != null)
					{
						// The effect class, editor class, menu name and category lists are
						// parallel: the nth element of each describes one effect. The plugin
						// elements are the per-effect parents used below to match language entries
						// to an effect.
						final NodeList effectClasses = doc.getElementsByTagName(new StringDecoder(new long[] { -6145186034918369664L, -3901918280921696845L, 3859818626380949903L }).toString());
						final NodeList editorClasses = doc.getElementsByTagName(new StringDecoder(new long[] { -6000447393023869873L, -571910764314882556L, 5104636716975185532L }).toString());
						final NodeList menuNames = doc.getElementsByTagName(new StringDecoder(new long[] { 3127472988000935841L, -3688611989374755085L }).toString());
						final NodeList categories = doc.getElementsByTagName(new StringDecoder(new long[] { 5174462153856259191L, -1864221020679387828L }).toString());
						final NodeList plugins = doc.getElementsByTagName(new StringDecoder(new long[] { -8348113172173868909L, -8355931232861170107L, -7032945257283509703L }).toString());
						final NodeList languageCodes = doc.getElementsByTagName(new StringDecoder(new long[] { -2212167608761066051L, -9188639453627806376L, -9060152738311641918L }).toString());
						final NodeList localizedNames = doc.getElementsByTagName(new StringDecoder(new long[] { 5866173165181259330L, 2529538967906435286L, 6507314684463679267L }).toString());

						// When the four lists differ in length, no effect from this jar is
						// registered, and nothing is reported.
						if (effectClasses.getLength() == editorClasses.getLength() && effectClasses.getLength() == menuNames.getLength() && effectClasses.getLength() == categories.getLength())

							for (int node = 0; node < effectClasses.getLength(); node++)
							{
								final File dir = new File(fileList[i].getPath());
								final URI uri = dir.toURI();

								URL[] urls = new URL[1];
								// The URL of the jar file itself, from which the class loader will
								// read classes.
								urls[0] = uri.toURL();

								// One loader is made for each jar, at its first entry, and parented to
								// this class's loader, so plugin classes resolve the application's
								// interfaces. It stays open: plugin classes load on first use.
								URLClassLoader loader = node == 0 ? (pluginLoader = new URLClassLoader(urls, getClass().getClassLoader())) : pluginLoader;
								{
									// Loading with initialize true runs the plugin class's static
									// initializers now. A missing class ends this jar through the
									// catch below, but effects already registered for earlier
									// nodes stay registered.
									Class effectClass = Class.forName(effectClasses.item(node).getTextContent(), true, loader);
									// getConstructors returns only public constructors; the first
									// of each array is stored in the descriptor, and loadChain
									// calls it with no arguments.
									Constructor[] cons1 = effectClass.getConstructors();

									Class editorClass = Class.forName(editorClasses.item(node).getTextContent(), true, loader);
									Constructor[] cons2 = editorClass.getConstructors();

									// Three separate items are made because a Swing component can
									// have only one parent; each goes to one view's menu and sends
									// its events to that view's panel.
									JMenuItem primaryItem = new JMenuItem(menuNames.item(node).getTextContent());
									primaryItem.addActionListener(primaryPanel);

									JMenuItem tertiaryItem = new JMenuItem(menuNames.item(node).getTextContent());
									tertiaryItem.addActionListener(tertiaryPanel);
									
									JMenuItem secondaryItem = new JMenuItem(menuNames.item(node).getTextContent());
									secondaryItem.addActionListener(secondaryPanel);

									boolean invalid = false;

									// An effect or editor class with no public constructor marks
									// the entry invalid; it is then neither stored nor added to
									// any menu.
									if (cons1 != null && cons2 != null)
									{
										if (cons1.length <= 0 || cons2.length <= 0)
											invalid = true;
									}

									else
										invalid = true;

									if (!invalid)
									{

										// The plain menu name is the default text, replaced below
										// by a localized name when one matches the current
										// language.
										String menuText = menuNames.item(node).getTextContent();

										// Language codes and localized names are paired by index,
										// so localization is skipped entirely when their counts
										// differ.
										if (localizedNames.getLength() == languageCodes.getLength())
										{
											for (int j = 0; j < localizedNames.getLength(); j++)
											{
												
												// A language code belongs to this effect when its
												// grandparent (the code's parent's parent) is this
												// effect's plugin element, which assumes plugin
												// elements appear in the same order as the effect
												// class entries.
												Element e1 = (Element) languageCodes.item(j).getParentNode();
												Element e2 = (Element) e1.getParentNode();
												if (plugins.item(node) == e2)
												{
													String language = languageCodes.item(j).getTextContent();
													String localizedName = localizedNames.item(j).getTextContent();

													// The first code equal to
													// SessionSettings.languageFile wins; the break
													// ignores any later code for the same plugin.
													if (language.equals(SessionSettings.languageFile))
													{
														primaryItem.setText(localizedName);
														tertiaryItem.setText(localizedName);
														secondaryItem.setText(localizedName);
														menuText = localizedName;
														break;
													}
												}
											}
										}

										if (cons2 != null && cons1 != null)
										{

											// The descriptor keeps both constructors, the possibly
											// localized menu text, the raw category text and all
											// three menu items.
											EffectDescriptor overlay = new EffectDescriptor(cons1[0], cons2[0], menuText, categories.item(node).getTextContent(), primaryItem, tertiaryItem, secondaryItem);

											
											// Descriptors are kept in registration order, which is
											// also the order loadChain searches them.
											MidiProject.history.add(overlay);

											// The category text is looked up among the first six
											// names in EffectDescriptor.effectNames. A category
											// equal to effectNames[2] gives index 2; an unknown
											// category runs the loop to 6 and is then placed in
											// the last slot, 5.
											int index = 0;

											while (index < 6 && !categories.item(node).getTextContent().equals(EffectDescriptor.effectNames[index]))
												index++;

											if (index >= 6)
												index = 5;

											JMenu primaryMenu;

											// index is always 0 to 5 here, so these bounds checks
											// only come into play when a view has fewer than six
											// plugin menus; the menu is then null.
											if (index >= 0 && index < primaryPanel.toolbar.pluginMenus.length)
												primaryMenu = primaryPanel.toolbar.pluginMenus[index];

											else
											{
												String error = new StringDecoder(new long[] { -6608666235154789618L, -3481694515796883295L, 4442259078669143255L, 8540654763073479213L, 903429202999372938L, -6767517165603705902L, -4391191793883847355L, 8678314682745628771L }).toString();
												System.out.println(error);
												primaryMenu = null;
											}

											JMenu tertiaryMenu;

											if (index >= 0 && index < tertiaryPanel.menu.pluginMenus.length)
												tertiaryMenu = tertiaryPanel.menu.pluginMenus[index];

											else
											{
												String error = new StringDecoder(new long[] { -6608666235154789618L, -3481694515796883295L, 4442259078669143255L, 8540654763073479213L, 903429202999372938L, -6767517165603705902L, -4391191793883847355L, 8678314682745628771L }).toString();
												System.out.println(error);
												tertiaryMenu = null;
											}

											JMenu secondaryMenu;

											if (index >= 0 && index < secondaryPanel.menuBar.pluginMenus.length)
												secondaryMenu = secondaryPanel.menuBar.pluginMenus[index];

											else
											{
												String error = new StringDecoder(new long[] { -6608666235154789618L, -3481694515796883295L, 4442259078669143255L, 8540654763073479213L, 903429202999372938L, -6767517165603705902L, -4391191793883847355L, 8678314682745628771L }).toString();
												System.out.println(error);
												secondaryMenu = null;
											}

											// pluginEnabled[index] true means that category menu
											// still shows its placeholder item. The first plugin
											// in a category removes the placeholder and clears the
											// flag, so later plugins of the same category leave
											// the menu alone.
											boolean enabled;

											if (index >= 0 && index < primaryPanel.toolbar.pluginEnabled.length)
												enabled = primaryPanel.toolbar.pluginEnabled[index];

											else
											{
												String error = new StringDecoder(new long[] { -8739195217939961993L, 5740039430214147995L, -2396747690392188185L, -3299498625391221727L, 7393503834279390368L, -2712346360840278390L, -2593924038637176263L, -7508853269105104580L, 1035224709777032283L }).toString();
												System.out.println(error);
												enabled = false;
											}

											if (enabled)
											{
												JMenuItem placeholder;

												if (index >= 0 && index < primaryPanel.toolbar.pluginItems.length)
													placeholder = primaryPanel.toolbar.pluginItems[index];

												else
												{
													String error = new StringDecoder(new long[] { 8342854070700490007L, -5521297879263719535L, 2150784817372576999L, -395391447707320153L, -916532316304442698L, -4838894225796686647L, -1589907945394759780L, -3030178994793024715L, 6939503038474693576L }).toString();
													System.out.println(error);
													placeholder = null;
												}

												primaryMenu.remove(placeholder);

												if (index >= 0 && index < primaryPanel.toolbar.pluginEnabled.length)
													primaryPanel.toolbar.pluginEnabled[index] = false;

												else
												{
													String error = new StringDecoder(new long[] { -3287541639191060038L, 4792220431951355037L, 4236641129696316616L, 9207760313970491657L, 4621606390925686501L, -445992712374887371L, -5101590613118438183L, 2940296203996646989L, 6782433831835365735L }).toString();
													System.out.println(error);
												}
											}

											// Same placeholder rule for the tertiary view's
											// category menu.
											if (index >= 0 && index < tertiaryPanel.menu.pluginEnabled.length)
												enabled = tertiaryPanel.menu.pluginEnabled[index];

											else
											{
												String error = new StringDecoder(new long[] { -8739195217939961993L, 5740039430214147995L, -2396747690392188185L, -3299498625391221727L, 7393503834279390368L, -2712346360840278390L, -2593924038637176263L, -7508853269105104580L, 1035224709777032283L }).toString();
												System.out.println(error);
												enabled = false;
											}

											if (enabled)
											{
												JMenuItem placeholder;

												if (index >= 0 && index < tertiaryPanel.menu.pluginItems.length)
													placeholder = tertiaryPanel.menu.pluginItems[index];

												else
												{
													String error = new StringDecoder(new long[] { 8342854070700490007L, -5521297879263719535L, 2150784817372576999L, -395391447707320153L, -916532316304442698L, -4838894225796686647L, -1589907945394759780L, -3030178994793024715L, 6939503038474693576L }).toString();
													System.out.println(error);
													placeholder = null;
												}

												tertiaryMenu.remove(placeholder);

												if (index >= 0 && index < tertiaryPanel.menu.pluginEnabled.length)
													tertiaryPanel.menu.pluginEnabled[index] = false;

												else
												{
													String error = new StringDecoder(new long[] { -3287541639191060038L, 4792220431951355037L, 4236641129696316616L, 9207760313970491657L, 4621606390925686501L, -445992712374887371L, -5101590613118438183L, 2940296203996646989L, 6782433831835365735L }).toString();
													System.out.println(error);
												}
											}

											// Same placeholder rule for the secondary view's
											// category menu.
											if (index >= 0 && index < secondaryPanel.menuBar.pluginEnabled.length)
												enabled = secondaryPanel.menuBar.pluginEnabled[index];

											else
											{
												String error = new StringDecoder(new long[] { -8739195217939961993L, 5740039430214147995L, -2396747690392188185L, -3299498625391221727L, 7393503834279390368L, -2712346360840278390L, -2593924038637176263L, -7508853269105104580L, 1035224709777032283L }).toString();
												System.out.println(error);
												enabled = false;
											}

											if (enabled)
											{
												JMenuItem placeholder;

												if (index >= 0 && index < secondaryPanel.menuBar.pluginItems.length)
													placeholder = secondaryPanel.menuBar.pluginItems[index];

												else
												{
													String error = new StringDecoder(new long[] { 8342854070700490007L, -5521297879263719535L, 2150784817372576999L, -395391447707320153L, -916532316304442698L, -4838894225796686647L, -1589907945394759780L, -3030178994793024715L, 6939503038474693576L }).toString();
													System.out.println(error);
													placeholder = null;
												}

												secondaryMenu.remove(placeholder);

												if (index >= 0 && index < secondaryPanel.menuBar.pluginEnabled.length)
													secondaryPanel.menuBar.pluginEnabled[index] = false;

												else
												{
													String error = new StringDecoder(new long[] { -3287541639191060038L, 4792220431951355037L, 4236641129696316616L, 9207760313970491657L, 4621606390925686501L, -445992712374887371L, -5101590613118438183L, 2940296203996646989L, 6782433831835365735L }).toString();
													System.out.println(error);
												}
											}

											// These three effect classes are registered in
											// history, so loadChain can still recreate them, but
											// they get no menu item in any view.
											if (!effectClasses.item(node).getTextContent().equals("com.evdelor.oreffectpack.Phaser") && !effectClasses.item(node).getTextContent().equals("com.evdelor.oreffectpack.Flanger") && !effectClasses.item(node).getTextContent().equals("com.evdelor.oreffectpack.DCRemoval"))
											{
												primaryMenu.add(primaryItem);
												tertiaryMenu.add(tertiaryItem);
												secondaryMenu.add(secondaryItem);
											}
										}
									}
								}

							}

					}
				}
			}

			catch (IOException | SAXException | ParserConfigurationException | ClassNotFoundException e)
			{
				// The log line includes the jar path and the exception; the flag defers the dialog
				// until the jar's resources have been closed.
				String error = new StringDecoder(new long[] { 4493517595169302857L, 6315449585694501932L, -5730142378038494190L, 1731659482541655858L, 5701215975609402114L, 1514558882677261583L }).toString() + fileList[i].getPath() + ": " + e;
				System.out.println(error);

				errorFlag = true;
			}

			// The dialog is shown after the try block, so the jar is already closed while the
			// modal dialog waits.
			if (errorFlag)
			{
				// The message is a looked-up text plus a fixed suffix, followed by the jar file
				// name.
				String title = Messages.lookupPath(new StringDecoder(new long[] { 7509673179249953999L, 1961173420610279454L, 499094751467570218L }).toString());
				String message = title + new StringDecoder(new long[] { -1619089480174142687L, 8639088823880369647L }).toString();

				JOptionPane.showMessageDialog(MainFrame.this, message + pluginName, Messages.lookupPath(new StringDecoder(new long[] { -6793614456360802004L, -5606006378551254870L }).toString()), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Same scan as loadPlugins, for generator plugins in their own folder. Each generator goes
	 * into SessionState.clipboard and appears only in the secondary view's generator menu.
	 */
	private void loadAdditionalPlugins()
	{
		// New list of AddonDescriptor entries, so loading again does not duplicate generators.
		SessionState.clipboard = new Vector<>(0);
		// A different subfolder from the effect plugins, scanned with the same rules.
		final File directory = new File(MidiProject.statusText + new StringDecoder(new long[] { 6439332785807315742L, 302756615949294907L, 9051474723189694266L }).toString());
		final File[] fileList = directory.listFiles();

		if (fileList == null)
		{
			JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { 6245305715258401832L, 1411913341397345447L, -4093423741350620416L, 10181236023465335L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 403335136437722382L, -316902694222122986L }).toString()), JOptionPane.WARNING_MESSAGE);
			return;
		}

		for (int i = 0; i < fileList.length; i++)
		{
			boolean errorFlag = false;

			if (!isJarFile(fileList[i]))
				continue;

			String newPluginName = fileList[i].getName();

			try (final JarFile jar = new JarFile(fileList[i].getPath());

			final FileInputStream fis = new FileInputStream(fileList[i].getPath());

			final BufferedInputStream bis = new BufferedInputStream(fis);

			final ZipInputStream zis = new ZipInputStream(bis))
			{
				ZipEntry entry = zis.getNextEntry();

				// Generator jars use their own descriptor entry name, so one jar can carry both
				// descriptors and be read by both loaders.
				while ((entry != null) && (!entry.getName().equals(new StringDecoder(new long[] { -4554963354258136635L, 168147653108819023L, 2910658269074695499L }).toString())) && zis.available() != 0)
					entry = zis.getNextEntry();

				if (entry != null && entry.getName().equals(new StringDecoder(new long[] { -4554963354258136635L, 168147653108819023L, 2910658269074695499L }).toString()))
				{

					final DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
					dFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					final DocumentBuilder dBuilder = dFactory.newDocumentBuilder();

					final Document doc = dBuilder.parse(zis);

					if (doc != null)
					{
						// A generator tag replaces the effect tag, and there is no category list,
						// since every generator goes into one menu.
						final NodeList generatorClasses = doc.getElementsByTagName(new StringDecoder(new long[] { -8207161982968461709L, 7280259594367622470L, 6244539447373025895L }).toString());
						final NodeList editorClasses = doc.getElementsByTagName(new StringDecoder(new long[] { -6000447393023869873L, -571910764314882556L, 5104636716975185532L }).toString());
						final NodeList menuNames = doc.getElementsByTagName(new StringDecoder(new long[] { 3127472988000935841L, -3688611989374755085L }).toString());
						final NodeList plugins = doc.getElementsByTagName(new StringDecoder(new long[] { -8348113172173868909L, -8355931232861170107L, -7032945257283509703L }).toString());
						final NodeList languageCodes = doc.getElementsByTagName(new StringDecoder(new long[] { -2212167608761066051L, -9188639453627806376L, -9060152738311641918L }).toString());
						final NodeList localizedNames = doc.getElementsByTagName(new StringDecoder(new long[] { 5866173165181259330L, 2529538967906435286L, 6507314684463679267L }).toString());

						// Only the generator, editor and menu name lists must match in length
						// here.
						if (generatorClasses.getLength() == editorClasses.getLength() && generatorClasses.getLength() == menuNames.getLength())
						{
							for (int node = 0; node < generatorClasses.getLength(); node++)
							{
								final File dir = new File(fileList[i].getPath());
								final URI uri = dir.toURI();

								URL[] urls = new URL[1];
								urls[0] = uri.toURL();

								// Same per-jar loader rule as in loadPlugins. The field now refers
								// to the last generator jar's loader, while every loaded class
								// keeps a reference to the loader that defined it.
								URLClassLoader loader = node == 0 ? (pluginLoader = new URLClassLoader(urls, getClass().getClassLoader())) : pluginLoader;
								{
									Class generatorClass = Class.forName(generatorClasses.item(node).getTextContent(), true, loader);
									Constructor[] cons1 = generatorClass.getConstructors();

									Class editorClass = Class.forName(editorClasses.item(node).getTextContent(), true, loader);
									Constructor[] cons2 = editorClass.getConstructors();

									// All three items are built and localized, but only the
									// secondary item is added to a menu; the other two are kept in
									// the descriptor.
									JMenuItem primaryItem = new JMenuItem(menuNames.item(node).getTextContent());
									primaryItem.addActionListener(primaryPanel);

									JMenuItem tertiaryItem = new JMenuItem(menuNames.item(node).getTextContent());
									tertiaryItem.addActionListener(tertiaryPanel);
									
									JMenuItem secondaryItem = new JMenuItem(menuNames.item(node).getTextContent());
									secondaryItem.addActionListener(secondaryPanel);

									boolean invalid = false;

									if (cons1 != null && cons2 != null)
									{
										if (cons1.length <= 0 || cons2.length <= 0)
											invalid = true;
									}

									else
										invalid = true;

									if (!invalid)
									{

										String menuText = menuNames.item(node).getTextContent();

										if (localizedNames.getLength() == languageCodes.getLength())
										{
											for (int j = 0; j < localizedNames.getLength(); j++)
											{
												
												Element e1 = (Element) languageCodes.item(j).getParentNode();
												Element e2 = (Element) e1.getParentNode();
												if (plugins.item(node) == e2)
												{
													
													String language = languageCodes.item(j).getTextContent();
													String localizedName = localizedNames.item(j).getTextContent();

													if (language.equals(SessionSettings.languageFile))
													{
														primaryItem.setText(localizedName);
														tertiaryItem.setText(localizedName);
														secondaryItem.setText(localizedName);
														menuText = localizedName;
														break;
													}
												}
											}
										}

										if (cons2 != null && cons1 != null)
										{

											// No category argument, unlike EffectDescriptor.
											AddonDescriptor overlay = new AddonDescriptor(cons1[0], cons2[0], menuText, primaryItem, tertiaryItem, secondaryItem);

											
											SessionState.clipboard.add(overlay);

											JMenu generatorMenu = secondaryPanel.menuBar.pluginGroup;

											// defaultFlag true means the generator menu still
											// shows its default item; the first generator removes
											// it and clears the flag, so it is removed once.
											if (secondaryPanel.menuBar.defaultFlag)
											{
												generatorMenu.remove(secondaryPanel.menuBar.defaultItem);
												secondaryPanel.menuBar.defaultFlag = false;
											}

											generatorMenu.add(secondaryItem);
										}
									}
								}

							}
						}
					}
				}
			}

			catch (IOException | SAXException | ParserConfigurationException | ClassNotFoundException e)
			{
				String error = new StringDecoder(new long[] { -4093018158321068270L, 4694269152466649102L, -2946500132229341200L, 8481732340175856280L, -6765180521298651641L, -6365037791118090911L }).toString() + fileList[i].getPath() + ": " + e;
				System.out.println(error);

				errorFlag = true;
			}

			if (errorFlag)
			{
				String title = Messages.lookupPath(new StringDecoder(new long[] { 7509673179249953999L, 1961173420610279454L, 499094751467570218L }).toString());
				String message = title + new StringDecoder(new long[] { -1619089480174142687L, 8639088823880369647L }).toString();

				JOptionPane.showMessageDialog(MainFrame.this, message + newPluginName, Messages.lookupPath(new StringDecoder(new long[] { -6793614456360802004L, -5606006378551254870L }).toString()), JOptionPane.ERROR_MESSAGE);

			}
		}
	}

	@Override
	public final File getFolder()
	{
		// Null while the project has never been saved to a file.
		return currentFile;
	}

	/**
	 * The branch is chosen by AppContext.state, and only the current view's menu and toolbar items
	 * are compared; an event from a component of another view matches nothing and is ignored.
	 * Within a branch, the first matching source runs its handler and returns.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		if (AppContext.state == 0)
		{

			if (event.getSource() == primaryPanel.toolbar.newItem)
			{
				// The format dialog is shown (confirm true) and the unsaved-changes prompt is
				// allowed (saveFlag true).
				newProject(true, true);
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.openItem)
			{
				// Any answer but yes goes on to the chooser without saving, and so does a failed
				// save. openFile then calls newProject with saveFlag false, so the user is not
				// asked a second time.
				if (!saved)
				{
					final Object[] options = { Messages.lookupPath(new StringDecoder(new long[] { -3514206223440521008L, -6028762050246358618L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 1908645449514424534L, 2274972147593770632L }).toString()) };
					int result = JOptionPane.showOptionDialog(this, Messages.lookupPath(new StringDecoder(new long[] { 4297028243054010292L, -8487148644840225748L, 3457939851832824507L, 7007187944218538603L, -5141127372047651257L, 1661349343351521087L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 8157665291939489521L, -1716679462496421409L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

					if (result == JOptionPane.YES_OPTION)
						saveFile();
				}

				final JFileChooser fChooser = new JFileChooser(SessionSettings.lastProjectPath);

				// Accept-all is removed and turned on again after the project filter is added,
				// which puts the project filter ahead of it in the filter list.
				fChooser.setAcceptAllFileFilterUsed(false);
				fChooser.addChoosableFileFilter(new ProjectFileFilter());
				fChooser.setAcceptAllFileFilterUsed(true);
				int result = fChooser.showOpenDialog(this);

				if (result == JFileChooser.APPROVE_OPTION)
					openFile(fChooser.getSelectedFile(), false);

				return;
			}

			if (event.getSource() == primaryPanel.toolbar.saveItem)
			{
				saveFile();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.saveAsItem)
			{
				saveFileAs();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.exitItem)
			{
				exitApplication();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.quaternaryViewItem)
			{
				switchToQuaternaryView();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.secondaryViewItem)
			{
				switchToSecondaryView();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.tertiaryViewItem)
			{
				switchToTertiaryView();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.insertFileItem)
			{
				editSelectedTrack();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.saveChainItem)
			{
				saveChain((byte) 0);
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.loadChainItem)
			{
				loadChain((byte) 0);
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.preferencesItem)
			{
				showOptionsDialog();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.audioSettingsItem)
			{
				showFolderDialog();
				return;
			}

			// This item runs showBufferDialog. Below it, several items run handlers unrelated to
			// their field names; each view's branch maps its items onto the same eleven handlers,
			// in the same order.
			if (event.getSource() == primaryPanel.toolbar.languageItem)
			{
				showBufferDialog();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.skinItem)
			{
				showAudioDeviceDialog();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.helpItem)
			{
				showRecordingSettings();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.manualItem)
			{
				showAboutDialog();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.tutorialItem)
			{
				showHelpDialog();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.websiteItem)
			{
				chooseFormat();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.updateItem)
			{
				chooseLocale();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.registerItem)
			{
				showPreferencesDialog();
				return;
			}

			if (event.getSource() == primaryPanel.toolbar.aboutItem)
			{
				showInfoDialog();
				return;
			}

			if (event.getSource() == primaryPanel.getToolbar().buttons.multitrackButton)
			{
				switchToPrimaryView();
				return;
			}

			if (event.getSource() == primaryPanel.getToolbar().buttons.waveButton)
			{
				switchToSecondaryView();
				return;
			}

			if (event.getSource() == primaryPanel.getToolbar().buttons.loopButton)
			{
				switchToTertiaryView();
				return;
			}

			if (event.getSource() == primaryPanel.getToolbar().buttons.midiButton)
			{
				switchToQuaternaryView();
				return;
			}

			if (event.getSource() == primaryPanel.pointToolbar.eleventhItem)
			{
				editSelectedTrack();
				return;
			}

			// The recent menu item at index i stands for the path at the same index in
			// recentScorePaths. The loop has no return, but one source can equal only one item.
			// openFile is given true, so a pending save prompt is shown.
			for (int i = 0; i < SessionSettings.recentScoreNames.size(); i++)
			{
				{
					if (primaryPanel.toolbar.getRecentItem(i) != null && event.getSource() == primaryPanel.toolbar.getRecentItem(i))
					{
						openFile(new File((String) SessionSettings.recentScorePaths.get(i)), true);
					}
				}
			}

		}

		else if (AppContext.state == 1)
		{

			// The secondary view's menu has no new, open or save items; those actions exist only
			// in the primary branch.
			if (event.getSource() == secondaryPanel.menuBar.exitItem)
			{
				exitApplication();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.primaryViewItem)
			{
				switchToPrimaryView();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.tertiaryViewItem)
			{
				switchToTertiaryView();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.quaternaryViewItem)
			{
				switchToQuaternaryView();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.saveChainItem)
			{
				saveChain((byte) 1);
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.loadChainItem)
			{
				loadChain((byte) 1);
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.optionsItem)
			{
				showOptionsDialog();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.folderItem)
			{
				showFolderDialog();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.buffersItem)
			{
				showBufferDialog();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.latencyItem)
			{
				showAudioDeviceDialog();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.recordingItem)
			{
				showRecordingSettings();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.aboutItem)
			{
				showAboutDialog();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.helpItem)
			{
				showHelpDialog();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.formatItem)
			{
				chooseFormat();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.languageItem)
			{
				chooseLocale();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.preferencesItem)
			{
				showPreferencesDialog();
				return;
			}

			if (event.getSource() == secondaryPanel.menuBar.infoItem)
			{
				showInfoDialog();
				return;
			}

			if (event.getSource() == secondaryPanel.getToolbar().buttons.multitrackButton)
			{
				switchToPrimaryView();
				return;
			}

			if (event.getSource() == secondaryPanel.getToolbar().buttons.waveButton)
			{
				switchToSecondaryView();
				return;
			}

			if (event.getSource() == secondaryPanel.getToolbar().buttons.loopButton)
			{
				switchToTertiaryView();
				return;
			}

			if (event.getSource() == secondaryPanel.getToolbar().buttons.midiButton)
			{
				switchToQuaternaryView();
				return;
			}

		}

		else if (AppContext.state == 2)
		{

			if (event.getSource() == tertiaryPanel.menu.closeItem)
			{
				exitApplication();
				return;
			}

			// In this view the delete, edit and move items switch views, to the primary, secondary
			// and quaternary views respectively.
			if (event.getSource() == tertiaryPanel.menu.deleteItem)
			{
				switchToPrimaryView();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.editItem)
			{
				switchToSecondaryView();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.moveItem)
			{
				switchToQuaternaryView();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.saveChainItem)
			{
				saveChain((byte) 2);
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.loadChainItem)
			{
				loadChain((byte) 2);
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.optionsItem)
			{
				showOptionsDialog();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.folderItem)
			{
				showFolderDialog();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.selectItem)
			{
				showBufferDialog();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.cutItem)
			{
				showAudioDeviceDialog();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.copyItem)
			{
				showRecordingSettings();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.pasteItem2)
			{
				showAboutDialog();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.zoomItem)
			{
				showHelpDialog();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.snapItem)
			{
				chooseFormat();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.trackItem)
			{
				chooseLocale();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.modeItem)
			{
				showPreferencesDialog();
				return;
			}

			if (event.getSource() == tertiaryPanel.menu.infoItem)
			{
				showInfoDialog();
				return;
			}

			if (event.getSource() == tertiaryPanel.getToolbar().buttons.multitrackButton)
			{
				switchToPrimaryView();
				return;
			}

			if (event.getSource() == tertiaryPanel.getToolbar().buttons.waveButton)
			{
				switchToSecondaryView();
				return;
			}

			if (event.getSource() == tertiaryPanel.getToolbar().buttons.loopButton)
			{
				switchToTertiaryView();
				return;
			}

			if (event.getSource() == tertiaryPanel.getToolbar().buttons.midiButton)
			{
				switchToQuaternaryView();
				return;
			}

		}

		else if (AppContext.state == 3)
		{

			if (event.getSource() == quaternaryPanel.menu.closeItem)
			{
				exitApplication();
				return;
			}

			// In the quaternary view the delete, import and move items switch to the primary,
			// secondary and tertiary views.
			if (event.getSource() == quaternaryPanel.menu.deleteItem)
			{
				switchToPrimaryView();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.importItem)
			{
				switchToSecondaryView();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.moveItem)
			{
				switchToTertiaryView();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.forwardedItem1)
			{
				showOptionsDialog();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.forwardedItem2)
			{
				showFolderDialog();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.selectItem)
			{
				showBufferDialog();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.cutItem)
			{
				showAudioDeviceDialog();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.forwardedItem5)
			{
				showRecordingSettings();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.pasteItem2)
			{
				showAboutDialog();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.zoomItem)
			{
				showHelpDialog();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.snapItem)
			{
				chooseFormat();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.trackItem)
			{
				chooseLocale();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.modeItem)
			{
				showPreferencesDialog();
				return;
			}

			if (event.getSource() == quaternaryPanel.menu.infoItem)
			{
				showInfoDialog();
				return;
			}

			if (event.getSource() == quaternaryPanel.getToolbar().buttons.multitrackButton)
			{
				switchToPrimaryView();
				return;
			}

			if (event.getSource() == quaternaryPanel.getToolbar().buttons.waveButton)
			{
				switchToSecondaryView();
				return;
			}

			if (event.getSource() == quaternaryPanel.getToolbar().buttons.loopButton)
			{
				switchToTertiaryView();
				return;
			}

			if (event.getSource() == quaternaryPanel.getToolbar().buttons.midiButton)
			{
				switchToQuaternaryView();
			}

		}

	}

	/**
	 * Replaces the primary project with the file's contents: it closes dialogs, confirms reopening
	 * the same file, discards the current project through newProject, reads the file, then
	 * attaches the first clip of each kind to its view. clearWarningFlag is passed to newProject
	 * as saveFlag and decides whether an unsaved project brings a save prompt.
	 */
	private void openFile(final File openFile, final boolean clearWarningFlag)
	{

		// Open dialogs are closed and the dialog stack is emptied before the project is replaced.
		AppContext.closeDialogs();
		AppContext.dialogStack.setSize(0);

		// Asked before newProject clears the project (and currentFile with it).
		if (this.currentFile != null && this.currentFile.getPath().equals(openFile.getPath()))
		{
			final Object[] options = { Messages.lookupPath(new StringDecoder(new long[] { -3514206223440521008L, -6028762050246358618L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 1908645449514424534L, 2274972147593770632L }).toString()) };
			final int result = JOptionPane.showOptionDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { 5058891413866752146L, -3268931505944513915L, -6849655273077693751L, 167555079641086060L, 6458868017260680769L, -6656592227617384977L, 8243044070216099617L, 2588219456078884624L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 7701961167799125387L, -5848384057552657519L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

			// Only an explicit no stops here; closing the dialog gives CLOSED_OPTION and the file
			// is reopened.
			if (result == JOptionPane.NO_OPTION)
				return;
		}

		// A discard that was cancelled or whose save failed keeps the old project.
		if (!newProject(false, clearWarningFlag))
			return;

		// The existence check runs after the old project has been discarded, so a missing file
		// leaves an empty new project.
		if (!openFile.exists())
		{
			JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { 414246169980676718L, -1433663249299360145L, -6489758554677583544L, 1852704989886084156L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 2901634362540320765L, 6078320456491903475L }).toString()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The file and its folder are recorded before reading, so readState and primaryPanel.read
		// receive this file.
		currentFile = openFile;
		SessionSettings.lastProjectPath = currentFile.getParent();
		SessionSettings.addRecentScore(currentFile);

		// Called after every open and every successful save, right after the recent list has
		// changed.
		primaryPanel.toolbar.addFrameListener(this);

		boolean successful = false;

		try (final StringObjectInputStream reader = new StringObjectInputStream(new FileInputStream(currentFile)))
		{
			// The title takes the new file name before the panels are read.
			setSavedState(true);
			successful = readState(reader);

			// The same undo clear as newProject, run after reading so that undo never reaches the
			// previous project's entries.
			AppContext.trackList.removeEntries((byte) 0);
		}

		catch (IOException e)
		{
			// An IOException whose message ends with a fixed suffix gets its own dialog and
			// returns without the generic read-failure dialog; any other IOException falls through
			// to it.
			if (e.getMessage() != null && e.getMessage().endsWith(new StringDecoder(new long[] { -7513782991972984227L, -6988977536749612017L, -728034822751848105L, -3315993225510496345L, -298186968765063631L, 2528564142708335846L, -6656813744275939689L }).toString()))
			{
				JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { 177136611580729842L, -7524790729931179925L, -2562339945179978440L, 5536057573659734636L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -7111942182774327335L, 4234565013650789767L }).toString()), JOptionPane.ERROR_MESSAGE);
				return;
			}

			else
			{
				String error = new StringDecoder(new long[] { -8782279518990299861L, -5246061545522306955L, -5028499266086360278L, 6102416346004424627L, -3255798484715622502L }).toString() + e;
				System.out.println(error);
				successful = false;
			}
		}

		if (!successful)
		{
			JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { -7549658744761921579L, 4270656892683621520L, 820363552352428722L, -7159090319638624872L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -8172078191045544685L, -4512495919203410127L }).toString()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		boolean flag = false;

		// Attaches the first ClipTrack found to the tertiary view. getClass equality matches
		// the exact class only, not subclasses, and flag ends both loops after the first hit.
		trackSearch: for (int i = 0; i < Layout.trackCount; i++)
		{
			if (flag)
				break trackSearch;

			for (int j = 0; j < primaryPanel.timeline.getTrack(i).tracks.size(); j++)
			{
				if (flag)
					break trackSearch;

				if (primaryPanel.timeline.getTrack(i).getTrack(j).getClass() == ClipTrack.class)
				{
					tertiaryPanel.attachEffect(primaryPanel.timeline.getTrack(i).getTrack(j).getFile());
					flag = true;
				}
			}
		}

		// The flag is reset so the second search, for the first PianoRollPanel clip for the
		// quaternary view, can run.
		flag = false;


		trackSearch: for (int i = 0; i < Layout.trackCount; i++)
		{
			if (flag)
				break trackSearch;

			for (int j = 0; j < primaryPanel.timeline.getTrack(i).tracks.size(); j++)
			{
				if (flag)
					break trackSearch;

				if (primaryPanel.timeline.getTrack(i).getTrack(j).getClass() == PianoRollPanel.class)
				{
					quaternaryPanel.attachEffect(primaryPanel.timeline.getTrack(i).getTrack(j).getFile());
					flag = true;
				}
			}
		}
	}

	/**
	 * Writes to currentFile, or asks for a path when there is none. Returns false when the write
	 * failed, and from saveFileAs also when the chooser is
	 * cancelled or overwriting is declined.
	 */
	private boolean saveFile()
	{
		if (currentFile == null)
			return saveFileAs();

		boolean successful = true;

		// Opening the stream empties currentFile at once, before any state is written.
		try (final SerialStringWriter writer = new SerialStringWriter(new FileOutputStream(currentFile)))
		{
			successful = writeState(writer);
			writer.flush();

			// writeState already marks the project saved on success; this call also marks it
			// unsaved when a panel refuses to write.
			setSavedState(successful);

			if (successful)
			{
				SessionSettings.addRecentScore(currentFile);

				primaryPanel.toolbar.addFrameListener(this);
			}
		}

		catch (IOException e)
		{
			setSavedState(false);
			successful = false;

			String error = new StringDecoder(new long[] { -6674239025073131505L, -1808987162778368293L, -830534361605448786L, 4327261725949395076L, -4369810171452490752L }).toString() + e;
			System.out.println(error);
		}

		if (!successful)
			JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { -3598515089316021806L, 8006304798273475396L, 2619160212776654079L, -1390853858040197016L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -8172078191045544685L, -4512495919203410127L }).toString()), JOptionPane.ERROR_MESSAGE);

		return successful;
	}

	/**
	 * Asks for a path, forces the project extension, confirms overwriting and writes there.
	 * Returns false when the chooser is cancelled, overwriting is declined or the write failed.
	 */
	private boolean saveFileAs()
	{
		final JFileChooser fChooser = new JFileChooser(SessionSettings.lastProjectPath);
		final ProjectFileFilter filter = new ProjectFileFilter();

		fChooser.addChoosableFileFilter(filter);
		fChooser.setFileFilter(filter);

		if (currentFile != null)
			fChooser.setSelectedFile(currentFile);

		if (fChooser.showSaveDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION)
		{
			// Forces the project extension. "song" has no dot and gets the fixed separator and
			// extension appended; "song.txt" keeps its ".txt" and gets them appended too; a name
			// whose lowercased extension already matches is left unchanged.
			String path = fChooser.getSelectedFile().getPath();
			String extension = null;

			int i = path.lastIndexOf('.');

			if ((i > 0) && (i < path.length() - 1))
				extension = path.substring(i + 1).toLowerCase();

			if (extension == null)
			{
				path += new StringDecoder(new long[] { -568879729929441140L, -1758484315747503302L }).toString() + new StringDecoder(new long[] { 7082994367372474985L, 9174403159479882867L }).toString();
			}
				
			else if (!extension.equals(new StringDecoder(new long[] { 7082994367372474985L, 9174403159479882867L }).toString()))
				path += new StringDecoder(new long[] { -568879729929441140L, -1758484315747503302L }).toString() + new StringDecoder(new long[] { 7082994367372474985L, 9174403159479882867L }).toString();

			// Becomes the project file only once overwriting is accepted.
			final File currentFile = new File(path);

			if (currentFile.exists())
			{
				final Object[] options = { Messages.lookupPath(new StringDecoder(new long[] { 2863274867984966944L, 62654184379227910L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 6677431180756385253L, 6827861072544530055L }).toString()) };
				int result = JOptionPane.showOptionDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { 7694301065347299392L, 2661676051387384547L, 4522722186364805969L, -5052142115427944495L, 3220675311404584945L, 890584795346468450L, -8328253361092690992L, -8159460737615523161L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 6178307263108447728L, -4875378146876519885L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

				if (result != JOptionPane.YES_OPTION)
					return false;
			}

			// The field must point at the new file while writing, because writeState passes it to
			// primaryPanel.write; it is restored if the write fails.
			final File previousFile = this.currentFile;
			this.currentFile = currentFile;
			boolean successful = true;

			try (final SerialStringWriter writer = new SerialStringWriter(new FileOutputStream(path)))
			{
				successful = writeState(writer);
				writer.flush();

				if (successful)
				{
					SessionSettings.lastProjectPath = currentFile.getParent();
					SessionSettings.addRecentScore(new File(path));

					primaryPanel.toolbar.addFrameListener(this);
					// addFrameListener runs first, then the title is rebuilt with the new file
					// name and no unsaved marker.
					setSavedState(true);
				}
			}

			catch (IOException e)
			{
				setSavedState(false);
				successful = false;

				String error = new StringDecoder(new long[] { 4960141025078509977L, -366844470531542884L, 4238129635584038214L, -1164113213928093569L, 3039952257885130719L, 8314704729294143307L }).toString() + e;
				System.out.println(error);
			}

			if (!successful)
			{
				this.currentFile = previousFile;
				setSavedState(false);
				JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { -2786175587429761961L, -1938490452969253560L, -1876294795457374891L, -6084945128629803725L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 9139485137990141134L, -3604767625488101050L }).toString()), JOptionPane.ERROR_MESSAGE);
			}

			return successful;
		}
		return false;
	}

	/**
	 * The layout is two header checks, then the primary, secondary, tertiary and quaternary panels
	 * in that order; readState reads in the same order, so any change must be made in both. The
	 * first step that returns false stops the write and leaves the data written so far in the
	 * stream.
	 */
	private boolean writeState(final WriteInterface output)
	{
		if (!DoubleProbe.writeCheck(output))
			return false;

		if (!Metrics.writeCheck(output))
			return false;

		if (!primaryPanel.write(output, currentFile))
			return false;

		if (!secondaryPanel.setWriter(output))
			return false;

		if (!tertiaryPanel.setWriter(output))
			return false;

		if (!quaternaryPanel.setWriter(output))
			return false;

		setSavedState(true);
		return true;
	}

	/**
	 * Mirrors writeState step by step; any false result aborts, and openFile then shows its
	 * failure dialog. After all parts are read, clips without a file are removed from every
	 * primary lane.
	 */
	private boolean readState(final ReadInterface input)
	{
		if (!DoubleProbe.readCheck(input))
			return false;

		if (!Metrics.readCheck(input))
			return false;

		if (!primaryPanel.read(input, currentFile))
			return false;

		if (!secondaryPanel.read(input))
			return false;

		if (!tertiaryPanel.read(input))
			return false;

		if (!quaternaryPanel.read(input))
			return false;

		for (int i = 0; i < Layout.trackCount; i++)
		{

			// Walked from the end, so a removal does not skip the next clip. String.valueOf gives
			// "null" for a clip without a file, which the test below then removes.
			for (int j = primaryPanel.timeline.getTrack(i).tracks.size() - 1; j >= 0; j--)
			{
				String filePath = String.valueOf(primaryPanel.timeline.getTrack(i).getTrack(j).getFile());

				if (filePath != null && filePath.length() > 0)
				{
					if (primaryPanel.timeline.getTrack(i).getTrack(j).getFile() == null)
					{
						primaryPanel.timeline.getTrack(i).removeTrack(primaryPanel.timeline.getTrack(i).getTrack(j));
					}

				}

			}

		}

		return true;
	}

	/**
	 * Returns 0 to let the caller go on, or non-zero to stop it. The three view checks run first,
	 * and their non-zero result is passed back unchanged. Each modified project is then either
	 * dropped from the primary lanes (no target) or moved onto its target file, and finally an
	 * optional save prompt runs. Declining the save or closing the prompt still returns 0; only a
	 * failed save returns 1.
	 */
	private int confirmDiscard(final boolean confirmFlag, final boolean saveFlag)
	{
		
		// confirmFlag is passed to each view's own check.
		int result = secondaryPanel.resolveUnsaved(confirmFlag);
		if (result != 0) return result;
		
		result = EffectsProjectFrame.removeSelectedFiles(confirmFlag);
		if (result != 0) return result;
		
		result = SequenceEditor.confirmDiscard(confirmFlag);
		if (result != 0) return result;

		for (int i = 0; i < MidiProject.projects.size(); i++)
		{
			if (!MidiProject.getProject(i).isUpToDate())
			{

				// A modified project with no target has nowhere to keep its data, so every primary
				// clip that uses its source is removed; the lane is walked backwards so each
				// removal leaves the indexes still to visit unchanged.
				if (MidiProject.getProject(i).getTargetFile() == null)
				{

					for (int j = 0; j < Layout.trackCount; j++)
					{
						for (int k = primaryPanel.timeline.getTrack(j).tracks.size() - 1; k >= 0; k--)
						{
							if (primaryPanel.timeline.getTrack(j).getTrack(k).getFile().getPath().equals(MidiProject.getProject(i).getSourceFile().getPath()))
								primaryPanel.timeline.getTrack(j).removeTrack(primaryPanel.timeline.getTrack(j).getTrack(k));
						}
					}

				}

				else
				{
					// With a target, clips on the source are moved to the target, and the waveform
					// view's track, if it shows the source, is copied there.
					for (int j = 0; j < Layout.trackCount; j++)
					{
						for (int k = primaryPanel.timeline.getTrack(j).tracks.size() - 1; k >= 0; k--)
						{
							if (primaryPanel.timeline.getTrack(j).getTrack(k).getFile().getPath().equals(MidiProject.getProject(i).getSourceFile().getPath()))
								primaryPanel.timeline.getTrack(j).getTrack(k).moveFile(MidiProject.getProject(i).getSourceFile(), MidiProject.getProject(i).getTargetFile());
						}
					}

					if (secondaryPanel.waveformPanel.track != null && secondaryPanel.waveformPanel.track.getFile().getPath().equals(MidiProject.getProject(i).getSourceFile().getPath()))
						secondaryPanel.waveformPanel.track.copyFile(MidiProject.getProject(i).getSourceFile(), MidiProject.getProject(i).getTargetFile());

					File source = MidiProject.getProject(i).getSourceFile();
					// The companion path is the source path with its last three characters
					// replaced by a fixed suffix; for "a/take.xyz" that is "a/take." followed by
					// the suffix.
					String beatFile = source.getPath().substring(0, source.getPath().length() - 3) + new StringDecoder(new long[] { 2609967966758070895L, 638984344888640141L }).toString();

					File beatFile2 = new File(beatFile);
					File backupFile = null;

					// Remembers whether the output file was the source itself, so that after the
					// source moves the output can follow it.
					if (MidiProject.getProject(i).getOutputFile() != null && MidiProject.getProject(i).getSourceFile().getPath().equals(MidiProject.getProject(i).getOutputFile().getPath()))
						backupFile = MidiProject.getProject(i).getOutputFile();

					// The project now points at its target; the local source still holds the old
					// file for the deletions below.
					MidiProject.getProject(i).setSourceFile(MidiProject.getProject(i).getTargetFile());

					// The old source is deleted unless it is the target itself, since deleting it
					// then would remove the data just moved there.
					if (source.exists())
					{
						if (MidiProject.getProject(i).getTargetFile() == null)
							source.delete();

						else if (!source.getPath().equals(MidiProject.getProject(i).getTargetFile().getPath()))
							source.delete();

					}

					if (beatFile2.exists())
					{

						// The companion file is tested against the source path, not its own, so it
						// is deleted whenever the source and target differ.
						if (MidiProject.getProject(i).getTargetFile() == null)
							beatFile2.delete();

						else if (!source.getPath().equals(MidiProject.getProject(i).getTargetFile().getPath()))
							beatFile2.delete();

					}

					if (backupFile != null)
					{
						MidiProject.getProject(i).setOutputFile(MidiProject.getProject(i).getSourceFile());
					}

				}

			}

		}

		// Asks only when the caller allows it and the primary project has unsaved changes.
		if (saveFlag && !saved)
		{
			final Object[] options = { Messages.lookupPath(new StringDecoder(new long[] { 6641683595076637548L, -2788800777341979908L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 1335096486541338429L, -2257155007386561561L }).toString()) };
			int choice = JOptionPane.showOptionDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { -6412501834023662113L, 1933498394386049169L, -3162555650262008528L, -9081182013299907365L, 6256761207595656636L, -1763335725402254508L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 4142461285920384595L, -626918604386926930L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

			if (choice == JOptionPane.YES_OPTION)
			{
				if (!saveFile())
					return 1;
			}

		}

		return 0;
	}

	/**
	 * Returns early when confirmDiscard gives -1 (cancelled) or 1 (a save failed). Otherwise it
	 * stops playback everywhere,
	 * saves settings, deletes temporary project files and reports failures in dialogs, then always
	 * continues to System.exit(0) whatever failed on the way.
	 */
	private void exitApplication()
	{
		// Views are checked without their own confirmations (false), but with the save prompt
		// (true).
		int result = confirmDiscard(false, true);
		if (result != 0) return;

		boolean flag = true;

		// The primary session must be valid and every clip ready; a clip that is not ready ends
		// the scan and marks a failure. Each ready clip is taken out of its lane.
		if (primaryPanel.session.isValid())
		{
			DocumentPanel collection = primaryPanel.timeline;

			for (int i = 0; i < Layout.trackCount; i++)
			{
				TimelinePane r = collection.tracks[i];
				boolean tracksDeleted = true;

				for (int j = 0; j < r.tracks.size(); j++)
				{
					if (!((TrackClip) r.tracks.get(j)).isReady())
					{
						tracksDeleted = false;
						break;
					}

					r.remove((Component) r.tracks.get(j));
				}

				if (!tracksDeleted)
				{
					flag = false;
					break;
				}

			}

		}

		else
		{
			flag = false;
		}

		// result is reused from here as a failure marker; each failing shutdown step sets it to 1,
		// and one dialog reports them all.
		if (flag == false)
			result = 1;

		if (secondaryPanel.waveformPanel.track != null)
		{
			secondaryPanel.waveformPanel.track.isSaved();
		}

		if (!secondaryPanel.session.isValid())
			result = 1;

		if (!tertiaryPanel.engine.isValid())
			result = 1;

		if (!quaternaryPanel.project.isValid() || !quaternaryPanel.editorPanel.sequenceView.stopAll())
			result = 1;

		// Settings are saved after playback stops everywhere and before the shared context is shut
		// down.
		if (!SessionSettings.saveToFile())
			result = 1;

		if (!AppContext.shutdown())
			result = 1;

		if (result == 1)
			JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { -1399864017891286868L, 308536346907777439L, -5438028679996353024L, -316003136495989036L, 4961145052097687065L, 1085095687644376584L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 2780817256272057034L, -2011200593247097132L }).toString()), JOptionPane.ERROR_MESSAGE);

		final LoopFileFilter audioFilter = new LoopFileFilter();
		final WaveFileFilter audioFilter2 = new WaveFileFilter();
		boolean deleteFailed = false;

		for (int i = 0; i < MidiProject.projects.size(); i++)
		{

			// A project never given a target exists only as its source file, so that file is
			// deleted.
			if (MidiProject.getProject(i).getTargetFile() == null)
				if (MidiProject.getProject(i).getSourceFile().exists())
					if (MidiProject.getProject(i).getSourceFile().delete() == false)
						deleteFailed = true;

			File sourceFile = MidiProject.getProject(i).getSourceFile();
			File outputFile = MidiProject.getProject(i).getOutputFile();

			if (sourceFile == null || outputFile == null)
				continue;

			// Wave and loop sources have a companion file beside their output, built with the same
			// three-character rule as in confirmDiscard.
			if (audioFilter2.accept(sourceFile) || audioFilter.accept(sourceFile))
			{
				String beatFile = outputFile.getPath().substring(0, outputFile.getPath().length() - 3) + new StringDecoder(new long[] { -5903717204973593409L, 6279500640170518566L }).toString();
				File beatFile2 = new File(beatFile);

				if (beatFile2.exists())
					if (beatFile2.delete() == false)
						deleteFailed = true;

			}

			// The output file itself is deleted only for sources accepted by LoopFileFilter.
			if (audioFilter.accept(sourceFile))
				if (outputFile.exists())
					if (outputFile.delete() == false)
						deleteFailed = true;

		}

		final TempFileFilter tempFileFilter = new TempFileFilter();

		// Pending files are deleted from the last to the first; wave or temporary files also lose
		// their companion file.
		for (int i = MidiProject.pendingFiles.size() - 1; i >= 0; i--)
		{
			File oldFile = (File) MidiProject.pendingFiles.get(i);

			if (audioFilter2.accept(oldFile) || tempFileFilter.accept(oldFile))
			{
				String beatFile = oldFile.getPath().substring(0, oldFile.getPath().length() - 3) + new StringDecoder(new long[] { -5903717204973593409L, 6279500640170518566L }).toString();
				File beatFileHd = new File(beatFile);

				if (beatFileHd.exists())
					if (beatFileHd.delete() == false)
						deleteFailed = true;

			}

			if (oldFile.exists())
				if (oldFile.delete() == false)
					deleteFailed = true;

		}

		// A deletion failure is reported, and the exit still goes ahead.
		if (deleteFailed)
			JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { -3657366927663907012L, 5461454612341311460L, -2385656190301036682L, -6431246664913579394L, 924987327390240254L, 1854390594639937817L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -3670117742435092212L, 1794887765615314182L }).toString()), JOptionPane.ERROR_MESSAGE);

		// The exit is reached on every path past the confirmDiscard check, whatever failed on the
		// way.
		System.exit(0);
	}

	/**
	 * Stores the outgoing view's inner divider level, keeps the outer divider, installs the
	 * primary components and menu, sets state 0, then refreshes times, title, tool selection and
	 * clip players.
	 */
	private void switchToPrimaryView()
	{
		AppContext.closeDialogs();

		// Only another view's level is stored. Switching from the primary view to itself stores
		// nothing, so the divider returns to the level saved when the primary view was last left.
		switch (AppContext.state)
		{
			case 1:
				secondaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			case 2:
				tertiaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			case 3:
				quaternaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			default:
				break;
		}

		// Read before the components are replaced and set again afterwards, so the toolbar keeps
		// its height across views.
		final int location = outerSplitPane.getDividerLocation();

		innerSplitPane.setLeftComponent(primaryPanel.tracks);
		innerSplitPane.setRightComponent(primaryPanel.timeline);
		outerSplitPane.setRightComponent(primaryPanel.getToolbar());

		setJMenuBar(primaryPanel.toolbar);
		AppContext.state = 0;

		outerSplitPane.setDividerLocation(location);
		innerSplitPane.setDividerLocation(primaryPanel.getLevel());

		primaryPanel.updateSelectionTimes();
		primaryPanel.updateTimes();
		primaryPanel.updateVisibleTimes();

		primaryPanel.getToolbar().selectCurrentViewButton();

		// Builds the same title as setSavedState: product name, file name or a default text, the
		// view's name or an empty text, and the unsaved marker.
		String title = new StringDecoder(new long[] { -2827971205942599476L, -8843556049562782416L }).toString() + new StringDecoder(new long[] { -8826061708291983319L, -2758860667091614257L }).toString();

		if (currentFile != null)
		{
			title += currentFile.getName();
		}

		else
			title += Messages.lookupPath(new StringDecoder(new long[] { 8791460082957621658L, 8418946939851858908L }).toString());

		if (primaryPanel.name == null)
		{
			title += new StringDecoder(new long[] { 4624070928185387778L, 7496191087636662445L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString());
			title += new StringDecoder(new long[] { -285504742212842206L, 4662364848200772691L }).toString();
		}

		else
		{
			title += new StringDecoder(new long[] { -8791556225557837837L, 7544105364276360748L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { 2935269537415723093L, 139751618211478836L, 6674756986137675106L }).toString());
			title += new StringDecoder(new long[] { -336333838297802166L, 8877281116240102012L }).toString();
			title += primaryPanel.name;
			title += new StringDecoder(new long[] { -285504742212842206L, 4662364848200772691L }).toString();
		}

		if (!saved)
			title += new StringDecoder(new long[] { -141241630463240150L, -885610439581142353L }).toString();


		setTitle(title);

		// Edit mode 0 selects the edit tool, 3 the pencil and 1 the move tool; any other value
		// selects the selection tool.
		if (primaryPanel.timeline.editMode.mode == 0)
		{
			primaryPanel.getToolbar().toolButtons.selectEditTool();
		}

		else if (primaryPanel.timeline.editMode.mode == 3)
		{
			primaryPanel.getToolbar().toolButtons.selectPencilTool();
		}

		else if (primaryPanel.timeline.editMode.mode == 1)
		{
			primaryPanel.getToolbar().toolButtons.selectMoveTool();
		}

		else
		{
			primaryPanel.getToolbar().toolButtons.selectSelectionTool();
		}

		// For each enabled clip, the player read just before is removed from the session lane
		// after the clip's current player is added, and the clip is reset, so playback matches the
		// clips shown.
		for (int i = 0; i < Layout.trackCount; i++)
		{
			for (int j = 0; j < primaryPanel.timeline.getTrack(i).tracks.size(); j++)
			{
				Player oldClipTrack = primaryPanel.timeline.getTrack(i).getTrack(j).getPlayer();

				if (primaryPanel.timeline.getTrack(i).getTrack(j).isEnabled())
				{
					primaryPanel.session.getTrack(i).addPlayer(primaryPanel.timeline.getTrack(i).getTrack(j).getPlayer());
					primaryPanel.session.getTrack(i).removePlayer(oldClipTrack);
					primaryPanel.timeline.getTrack(i).getTrack(j).reset();
				}
			}
		}



		primaryPanel.timeline.requestFocusInWindow();

		// The split panes' contents have changed, so the layout is redone and repainted.
		this.revalidate();
		this.repaint();
	}

	private void switchToSecondaryView()
	{
		AppContext.closeDialogs();

		// Stores the outgoing view's level; switching from the secondary view to itself stores
		// nothing.
		switch (AppContext.state)
		{
			case 0:
				primaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			case 2:
				tertiaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			case 3:
				quaternaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			default:
				break;
		}

		final int location = outerSplitPane.getDividerLocation();

		innerSplitPane.setLeftComponent(secondaryPanel.trackPanel);
		innerSplitPane.setRightComponent(secondaryPanel.waveformPanel);
		outerSplitPane.setRightComponent(secondaryPanel.getToolbar());

		setJMenuBar(secondaryPanel.menuBar);
		AppContext.state = 1;

		outerSplitPane.setDividerLocation(location);
		innerSplitPane.setDividerLocation(secondaryPanel.getLevel());

		secondaryPanel.updateTimes();
		secondaryPanel.updateSelectionTimes();
		secondaryPanel.updateVisibleTimes();

		secondaryPanel.getToolbar().selectCurrentViewButton();

		// Unlike the primary title, the unsaved marker here depends on the project behind the
		// waveform track, not on the saved field.
		String title = new StringDecoder(new long[] { -2827971205942599476L, -8843556049562782416L }).toString() + new StringDecoder(new long[] { -6069800897793116238L, 8600153305092781927L }).toString();
		boolean isSaved = true;

		if (secondaryPanel.waveformPanel.track == null)
			title += Messages.lookupPath(new StringDecoder(new long[] { -8935212608325225461L, 5060193602009891562L }).toString());

		else if (secondaryPanel.waveformPanel.track.getAudioTrack() == null)
			title += Messages.lookupPath(new StringDecoder(new long[] { -8935212608325225461L, 5060193602009891562L }).toString());

		else
		{
			File file = new File(secondaryPanel.waveformPanel.track.getAudioTrack().getPath());
			// A tracked file shows its target's name, or a default text when it has none; an
			// untracked file shows its own name.
			int projectValue = MidiProject.indexOfFile(file);

			if (projectValue >= 0)
			{
				if (!MidiProject.getProject(projectValue).isUpToDate())
					isSaved = false;

				if (MidiProject.getProject(projectValue).getTargetFile() == null)
					title += Messages.lookupPath(new StringDecoder(new long[] { 2467126342066424920L, -3545140494563174172L }).toString());

				else
					title += MidiProject.getProject(projectValue).getTargetFile().getName();
			}

			else
			{
				title += file.getName();
			}
		}

		if ((secondaryPanel).currentFilePath == null)
		{
			title += new StringDecoder(new long[] { -296784862525706051L, 2318062925981547879L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString());
			title += new StringDecoder(new long[] { 8261090943541967526L, -510982836318514519L }).toString();
		}

		else
		{
			title += new StringDecoder(new long[] { -9115403940177905118L, -3190087965642414049L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { 2935269537415723093L, 139751618211478836L, 6674756986137675106L }).toString());
			title += new StringDecoder(new long[] { 1138720170956650975L, 5325368769131445745L }).toString();
			title += (secondaryPanel).currentFilePath;
			title += new StringDecoder(new long[] { 8261090943541967526L, -510982836318514519L }).toString();
		}

		if (!isSaved)
			title += new StringDecoder(new long[] { -141241630463240150L, -885610439581142353L }).toString();

		setTitle(title);

		// Tool modes 0 and 3 select edit and pencil; any other value selects the move tool, since
		// this view has no selection branch.
		if (secondaryPanel.waveformPanel.tool.mode == 0)
		{
			secondaryPanel.getToolbar().toolButtons.selectEditTool();
		}

		else if (secondaryPanel.waveformPanel.tool.mode == 3)
		{
			secondaryPanel.getToolbar().toolButtons.selectPencilTool();
		}

		else
		{
			secondaryPanel.getToolbar().toolButtons.selectMoveTool();
		}

		// When the loaded track is enabled, its player is swapped in the session's only lane, 0,
		// as in the primary view.
		if (secondaryPanel.waveformPanel.track != null)
		{
			Player track = secondaryPanel.waveformPanel.track.getPlayer();

			if (secondaryPanel.waveformPanel.track.isEnabled())
			{

				secondaryPanel.session.getTrack(0).addPlayer(secondaryPanel.waveformPanel.track.getPlayer());
				secondaryPanel.session.getTrack(0).removePlayer(track);
				secondaryPanel.waveformPanel.track.reset();
			}
		}



		secondaryPanel.waveformPanel.requestFocusInWindow();

		this.revalidate();
		this.repaint();

		// The track is reset again after the layout and repaint.
		if (secondaryPanel.waveformPanel.track != null)
		{
			secondaryPanel.waveformPanel.track.reset();
		}
	}

	private void switchToTertiaryView()
	{
		AppContext.closeDialogs();

		// Stores the outgoing view's level before the tertiary components are installed.
		switch (AppContext.state)
		{
			case 0:
				primaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			case 1:
				secondaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			case 3:
				quaternaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			default:
				break;
		}

		final int location = outerSplitPane.getDividerLocation();

		innerSplitPane.setLeftComponent(tertiaryPanel.leftPanel);
		innerSplitPane.setRightComponent(tertiaryPanel.trackView);
		outerSplitPane.setRightComponent(tertiaryPanel.getToolbar());

		setJMenuBar(tertiaryPanel.menu);
		AppContext.state = 2;

		outerSplitPane.setDividerLocation(location);
		innerSplitPane.setDividerLocation(tertiaryPanel.getLevel());

		tertiaryPanel.updateToggleSnap();
		tertiaryPanel.updateToggleSolo();
		tertiaryPanel.updateVisibleTimes();

		tertiaryPanel.getToolbar().selectCurrentViewButton();

		String title = new StringDecoder(new long[] { -2827971205942599476L, -8843556049562782416L }).toString() + " - ";
		boolean isSaved = true;

		// The title comes from the tertiary view's file in the same way as the secondary view's:
		// target name for a tracked project, the file name otherwise, and a default text for no
		// file.
		if (tertiaryPanel.file == null)
		{
			title += Messages.lookupPath(new StringDecoder(new long[] { -5699562480017952659L, 3105665882432267454L }).toString());
		}

		else if (tertiaryPanel.file.getName() == null)
		{
			title += Messages.lookupPath(new StringDecoder(new long[] { -5699562480017952659L, 3105665882432267454L }).toString());
		}

		else
		{
			int projectValue = MidiProject.indexOfFile(tertiaryPanel.file);

			if (projectValue >= 0)
			{
				if (!MidiProject.getProject(projectValue).isUpToDate())
					isSaved = false;

				if (MidiProject.getProject(projectValue).getTargetFile() == null)
					title += Messages.lookupPath(new StringDecoder(new long[] { -5699562480017952659L, 3105665882432267454L }).toString());

				else
					title += MidiProject.getProject(projectValue).getTargetFile().getName();
			}

			else
			{
				title += tertiaryPanel.file.getName();
			}
		}

		if (tertiaryPanel.title == null)
		{
			title += new StringDecoder(new long[] { 7504558976175778350L, -7525530317336291283L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString());
			title += new StringDecoder(new long[] { -138354393340810493L, 7152578429243177481L }).toString();
		}

		else
		{
			title += new StringDecoder(new long[] { -2827584275044232054L, -4557414760897709844L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { 2935269537415723093L, 139751618211478836L, 6674756986137675106L }).toString());
			title += new StringDecoder(new long[] { -2465807963821187580L, -6742501357559020792L }).toString();
			title += tertiaryPanel.title;
			title += new StringDecoder(new long[] { -138354393340810493L, 7152578429243177481L }).toString();
		}

		if (!isSaved)
			title += new StringDecoder(new long[] { -141241630463240150L, -885610439581142353L }).toString();

		setTitle(title);
		// This view always starts with the edit tool, whatever tool was in use before.
		tertiaryPanel.getToolbar().toolButtons.selectEditTool();
		tertiaryPanel.trackView.waveView.requestFocusInWindow();

		this.revalidate();
		this.repaint();
	}

	private void switchToQuaternaryView()
	{
		AppContext.closeDialogs();
		// Stores the outgoing view's level before the quaternary components are installed.
		switch (AppContext.state)
		{
			case 0:
				primaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			case 1:
				secondaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			case 2:
				tertiaryPanel.setLevel(innerSplitPane.getDividerLocation());
				break;
			default:
				break;
		}

		final int location = outerSplitPane.getDividerLocation();

		innerSplitPane.setLeftComponent(quaternaryPanel.leftPanel);
		innerSplitPane.setRightComponent(quaternaryPanel.editorPanel);
		outerSplitPane.setRightComponent(quaternaryPanel.getToolbar());

		setJMenuBar(quaternaryPanel.menu);
		AppContext.state = 3;

		outerSplitPane.setDividerLocation(location);
		innerSplitPane.setDividerLocation(quaternaryPanel.getLevel());

		quaternaryPanel.updateToggleSnap();
		quaternaryPanel.updateToggleSolo();
		quaternaryPanel.updateVisibleTimes();

		quaternaryPanel.getToolbar().selectCurrentViewButton();

		String title = new StringDecoder(new long[] { -2827971205942599476L, -8843556049562782416L }).toString() + " - ";
		boolean isSaved = true;

		// The sequence itself is used without a null check here; only its file is tested.
		if ((quaternaryPanel.editorPanel).sequenceView.sequence.getFile() == null)
		{
			title += Messages.lookupPath(new StringDecoder(new long[] { 2467126342066424920L, -3545140494563174172L }).toString());
		}

		else if ((quaternaryPanel.editorPanel).sequenceView.sequence.getFile().getName() == null)
		{
			title += Messages.lookupPath(new StringDecoder(new long[] { 2467126342066424920L, -3545140494563174172L }).toString());
		}

		else
		{
			int projectValue = MidiProject.indexOfFile((quaternaryPanel.editorPanel).sequenceView.sequence.getFile());

			if (projectValue >= 0)
			{
				if (!MidiProject.getProject(projectValue).isUpToDate())
					isSaved = false;

				if (MidiProject.getProject(projectValue).getTargetFile() == null)
					title += Messages.lookupPath(new StringDecoder(new long[] { 2467126342066424920L, -3545140494563174172L }).toString());

				else
					title += MidiProject.getProject(projectValue).getTargetFile().getName();
			}

			else
			{
				title += (quaternaryPanel.editorPanel).sequenceView.sequence.getFile().getName();
			}
		}

		if (quaternaryPanel.currentFile == null)
		{
			title += new StringDecoder(new long[] { -2859580956991438703L, 3095313473180370084L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString());
			title += new StringDecoder(new long[] { 3313494187334646797L, 7637758888040529723L }).toString();
		}

		else
		{
			title += new StringDecoder(new long[] { -1581567816578891150L, -4406980849780737440L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { 2935269537415723093L, 139751618211478836L, 6674756986137675106L }).toString());
			title += new StringDecoder(new long[] { 3228593636263037168L, -8340262822961278228L }).toString();
			title += quaternaryPanel.currentFile;
			title += new StringDecoder(new long[] { 3313494187334646797L, 7637758888040529723L }).toString();
		}

		if (!isSaved)
			title += new StringDecoder(new long[] { -141241630463240150L, -885610439581142353L }).toString();

		setTitle(title);

		// Same tool mapping as the primary view: 0 edit, 3 pencil, 1 move, and any other value
		// selection.
		if ((quaternaryPanel.editorPanel).editMode.mode == 0)
		{
			quaternaryPanel.getToolbar().toolButtons.selectEditTool();
		}
		
		else if ((quaternaryPanel.editorPanel).editMode.mode == 3)
		{
			quaternaryPanel.getToolbar().toolButtons.selectPencilTool();
		}

		else if ((quaternaryPanel.editorPanel).editMode.mode == 1)
		{
			quaternaryPanel.getToolbar().toolButtons.selectMoveTool();
		}

		else
		{
			quaternaryPanel.getToolbar().toolButtons.selectSelectionTool();
		}

		quaternaryPanel.editorPanel.requestFocusInWindow();

		this.revalidate();
		this.repaint();
	}

	/**
	 * Opens the selected clip in the view matching its exact class: ClipTrack in the tertiary
	 * view, PianoRollPanel in the quaternary view. Other classes, or no selection, do nothing.
	 */
	private void editSelectedTrack()
	{
		// The primary session's sample rate and sample size in bits are passed when inserting; the
		// returned object, when not null, is the clip to open.
		Object selected = primaryPanel.timeline.insertClip(primaryPanel, primaryPanel.session.format.getSampleRate(), primaryPanel.session.format.getSampleSizeInBits());
		primaryPanel.updateTimes();

		if (selected != null)
		{
			TrackClip selectedTrack = (TrackClip) selected;

			if (selectedTrack.getClass() == ClipTrack.class)
			{
				tertiaryPanel.attachEffect(selectedTrack.getFile());
				return;
			}

			if (selectedTrack.getClass() == PianoRollPanel.class)
			{
				quaternaryPanel.attachEffect(selectedTrack.getFile());
			}

		}

	}

	private void showOptionsDialog()
	{
		final FretboardApp dialog = new FretboardApp();
		dialog.setLocationRelativeTo(this);

		// The only non-modal dialog here, so this call returns at once while the dialog stays
		// open.
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	private void showFolderDialog()
	{
		final PathDialog dialog = new PathDialog();
		dialog.setLocationRelativeTo(this);

		dialog.setModal(true);
		dialog.setVisible(true);
	}

	private void showPreferencesDialog()
	{
		final PreferencesDialog dialog = new PreferencesDialog();
		dialog.setLocationRelativeTo(this);

		dialog.setModal(true);
		dialog.setVisible(true);
	}

	private void showBufferDialog()
	{
		// The four sessions are passed in view order, index 0 to 3, matching AppContext.state.
		TrackPlayer[] projects = new TrackPlayer[4];
		projects[0] = primaryPanel.session;
		projects[1] = secondaryPanel.session;
		projects[2] = tertiaryPanel.engine;
		projects[3] = quaternaryPanel.project;

		final SettingsDialog dialog = new SettingsDialog(projects);

		dialog.setModal(true);
		dialog.setLocationRelativeTo(this);

		dialog.setVisible(true);
	}

	private void showAudioDeviceDialog()
	{
		// Each input mixer's stored choice is found by its description, name, vendor and version.
		// The values stored after a confirm are whatever the array holds when the dialog closes.
		int[] selections = new int[primaryPanel.session.getInputCount()];

		for (int i = 0; i < selections.length; i++)
		{
			selections[i] = SessionSettings.findTrackValue(primaryPanel.session.getInputMixer(i).getDescription(), primaryPanel.session.getInputMixer(i).getName(), primaryPanel.session.getInputMixer(i).getVendor(), primaryPanel.session.getInputMixer(i).getVersion());
		}

		final AudioDeviceDialog dialog = new AudioDeviceDialog(primaryPanel.session.outputMixers, primaryPanel.session.inputMixers, selections);

		dialog.setLocationRelativeTo(this);
		dialog.setModal(true);
		dialog.setVisible(true);

		if (dialog.confirmed)
		{
			// Before the new selections are stored, an undo entry holding a new SessionSettings
			// object is pushed, tagged with the current view state.
			Object[] originalTrack = new Object[1];
			originalTrack[0] = new SessionSettings();

			AppContext.trackList.pushEntry(originalTrack, Messages.lookupPath(new StringDecoder(new long[] { -215865165882044255L, 8166601709800572741L, -1052044821796351581L, 3308729023073483740L }).toString()), AppContext.state, 0);

			for (int i = 0; i < selections.length; i++)
			{
				String description = primaryPanel.session.getInputMixer(i).getDescription();
				String name = primaryPanel.session.getInputMixer(i).getName();
				String vendor = primaryPanel.session.getInputMixer(i).getVendor();
				String version = primaryPanel.session.getInputMixer(i).getVersion();
				int trackValue = selections[i];

				boolean flag = false;

				for (int j = 0; j < SessionSettings.trackRecords.size(); j++)
				{
					// A record matches only when all four fields are equal, read through the
					// title, artist, album and genre accessors; a match takes the new selection
					// through setBitDepth.
					if (((AudioFileConverter) SessionSettings.trackRecords.get(j)).getTitle().equals(description) && ((AudioFileConverter) SessionSettings.trackRecords.get(j)).getArtist().equals(name) && ((AudioFileConverter) SessionSettings.trackRecords.get(j)).getAlbum().equals(vendor) && ((AudioFileConverter) SessionSettings.trackRecords.get(j)).getGenre().equals(version))
					{
						((AudioFileConverter) SessionSettings.trackRecords.get(j)).setBitDepth(trackValue);
						flag = true;
						break;
					}

					else
						continue;

				}

				if (!flag)
				{
					AudioFileConverter device = new AudioFileConverter();
					device.setTitle(description);
					device.setArtist(name);
					device.setAlbum(vendor);
					device.setGenre(version);
					device.setBitDepth(trackValue);

					SessionSettings.trackRecords.add(device);

					// At most 10 records are kept, and the oldest, at index 0, is dropped first;
					// adding an eleventh new device removes the first one stored.
					if (SessionSettings.trackRecords.size() > 10)
					{
						SessionSettings.trackRecords.remove(0);
					}

				}

			}

		}

	}

	private void showAboutDialog()
	{
		final AboutDialog dialog = new AboutDialog();
		dialog.setLocationRelativeTo(this);

		dialog.setModal(true);
		dialog.setVisible(true);
	}

	private void showHelpDialog()
	{
		final HelpDialog dialog = new HelpDialog();
		dialog.setLocationRelativeTo(this);

		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * Confirms or saves pending changes first; any non-zero result aborts. It then stops, closes
	 * and removes every primary clip, deletes the project files those clips used, and starts an
	 * empty project in the chosen format with a clean undo history.
	 * Returns false when it stops early, leaving the project as it was.
	 */
	private boolean newProject(final boolean confirm, boolean saveFlag)
	{
		// Pending changes are resolved before the format dialog appears, so cancelling the dialog
		// afterwards does not undo them.
		int result = confirmDiscard(true, saveFlag);

		if (result != 0)
			return false;

		// The dialog starts from the current format. When confirm is false it is never shown, and
		// the format applied at the end is whatever it holds after construction.
		final ConfirmDialog dialog = new ConfirmDialog(primaryPanel.session.format, true);

		if (confirm)
		{
			dialog.setModal(true);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);

			if (dialog.confirmed == false)
				return false;
		}

		AppContext.closeDialogs();
		final Vector<File> list = new Vector<>(0);

		for (int i = 0; i < Layout.trackCount; i++)
		{
			// Clips are removed from the end of each lane. Each file is recorded for cleanup, the
			// matching session event is closed (a failure is reported but does not stop removal),
			// and the session offset is updated after each removal.
			for (int j = primaryPanel.timeline.getTrack(i).tracks.size() - 1; j >= 0; j--)
			{
				list.add(primaryPanel.timeline.getTrack(i).getTrack(j).getFile());

				primaryPanel.timeline.getTrack(i).getTrack(j).isReady();

				try
				{
					primaryPanel.session.getTrack(i).getEvent(j).close();
				}

				catch (IOException e)
				{
					String error = new StringDecoder(new long[] { -4651613347980644196L, -4640050023241718104L, -460764269944397728L, -7126197241047841054L, 6217582225819791091L, 2351072261545945517L, 6317206402702342613L, -7997902487619869151L }).toString() + e;
					System.out.println(error);

					JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { 3006824767923717812L, -5613367175550671175L, 5641619304480911247L, 9000448560831119920L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -8167820740390788000L, 8720705580625950870L }).toString()), JOptionPane.ERROR_MESSAGE);
				}

				primaryPanel.timeline.getTrack(i).removeTrack(primaryPanel.timeline.getTrack(i).getTrack(j));
				primaryPanel.session.setTrackOffset(i, j);
			}
		}

		final LoopFileFilter audioFilter = new LoopFileFilter();
		final WaveFileFilter audioFilter2 = new WaveFileFilter();
		boolean deleteFailed = false;

		// Only files that belong to tracked projects are cleaned; other clip files are left on
		// disk.
		for (int i = list.size() - 1; i >= 0; i--)
		{
			final File target = (File) list.get(i);

			if (!MidiProject.containsFile(target))
				continue;

			int projectValue = MidiProject.indexOfFile(target);
			File sourceFile = MidiProject.getProject(projectValue).getSourceFile();
			File outputFile = MidiProject.getProject(projectValue).getOutputFile();

			// A project missing its source or output has no side files to delete, but is still
			// removed from the list below.
			if (sourceFile == null || outputFile == null)
				;

			else if (audioFilter2.accept(sourceFile) || audioFilter.accept(sourceFile))
			{
				// When the waveform view shows this wave source, that view saves its project
				// instead of the companion file being deleted.
				if (audioFilter2.accept(sourceFile) && secondaryPanel.waveformPanel.track != null && secondaryPanel.waveformPanel.track.getFile().getPath().equals(sourceFile.getPath()))
				{
					if (!secondaryPanel.saveProject(false, false))
						deleteFailed = true;
				}

				else
				{
					String beatFile = outputFile.getPath().substring(0, outputFile.getPath().length() - 3) + new StringDecoder(new long[] { -5903717204973593409L, 6279500640170518566L }).toString();
					File beatFile2 = new File(beatFile);

					if (beatFile2.exists())
						if (beatFile2.delete() == false)
							deleteFailed = true;
				}

				if (audioFilter.accept(sourceFile))
					if (outputFile.exists())
						if (outputFile.delete() == false)
							deleteFailed = true;

			}

			// Checked again because one file can appear more than once in the list, once for each
			// clip that used it.
			if (MidiProject.containsFile(target))
				MidiProject.removeProject(target);

		}

		if (deleteFailed)
			JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { -3657366927663907012L, 5461454612341311460L, -2385656190301036682L, -6431246664913579394L, 924987327390240254L, 1854390594639937817L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -3670117742435092212L, 1794887765615314182L }).toString()), JOptionPane.ERROR_MESSAGE);

		// The project file, the primary view and the undo entries are reset, and the chosen format
		// is applied to the primary session.
		currentFile = null;
		primaryPanel.reset();
		primaryPanel.session.setFormat(dialog.format);
		AppContext.trackList.removeEntries((byte) 0);

		setSavedState(true);
		// Keeps the vertical scroll position but moves the track list back to its horizontal
		// start, with a one-pixel-wide rectangle at x 0.
		final Rectangle visibleRect = primaryPanel.timeline.layers.getVisibleRect();
		visibleRect.setBounds(0, (int) visibleRect.getY(), 1, (int) visibleRect.getHeight());

		primaryPanel.tracks.scrollPane.scrollRectToVisible(visibleRect);
		return true;
	}

	@Override
	public final void windowActivated(final WindowEvent event)
	{
		
	}

	@Override
	public final void windowClosed(final WindowEvent event)
	{
		
	}

	@Override
	public final void windowClosing(final WindowEvent event)
	{
		// Only this frame's own closing starts the exit path.
		if (event.getSource() == this)
			exitApplication();
	}

	@Override
	public final void windowDeactivated(final WindowEvent event)
	{
	}

	@Override
	public final void windowDeiconified(final WindowEvent event)
	{
		
	}

	@Override
	public final void windowIconified(final WindowEvent event)
	{
		
	}

	@Override
	public final void windowOpened(final WindowEvent event)
	{
		
	}

	private void showInfoDialog()
	{
		final InfoDialog dialog = new InfoDialog();
		dialog.setLocationRelativeTo(this);

		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * Sorts the source file into MIDI, audio, or the wave and temporary group. A file not yet
	 * tracked is registered as a project, after reading tags and cue markers for wave files. The
	 * file is then loaded into its view when that view is empty or replaceFlag is set, the view is
	 * shown when activeFlag is set, and the matching recent list is updated unless inputFlag is
	 * set.
	 */
	@Override
	public final void convert(final File sourceFile, final File targetFile, Vector convertedFiles, final float startTime, final float endTime, EnvelopeData startParams, EnvelopeData endParams, final boolean replaceFlag, final boolean activeFlag, final boolean inputFlag, final boolean hideTrackPanel)
	{
		boolean isMidi = false;
		boolean isAudio = false;

		WaveFileFilter audioFilter2 = new WaveFileFilter();
		MidiFileFilter midiFilter = new MidiFileFilter();
		LoopFileFilter audioFilter = new LoopFileFilter();
		TempFileFilter tempFileFilter = new TempFileFilter();
		ProjectMidiFilter projectMidiFilter = new ProjectMidiFilter();
		ProjectAudioFilter projectAudioFilter = new ProjectAudioFilter();

		// Files accepted by WaveFileFilter or TempFileFilter count as neither MIDI nor audio and
		// take the secondary-view path. Any other file must match one of the MIDI or audio
		// filters, or the call only logs and returns.
		if (!audioFilter2.accept(sourceFile) && !tempFileFilter.accept(sourceFile))
		{
			if (midiFilter.accept(sourceFile) || projectMidiFilter.accept(sourceFile))
				isMidi = true;

			else if (audioFilter.accept(sourceFile) || projectAudioFilter.accept(sourceFile))
				isAudio = true;

			else
			{
				String failure = new StringDecoder(new long[] { 1857116104075162712L, -8126453737665202606L, 6058475205078860617L, -204919326522549503L, -7098803192570434517L, -2917417627119629233L, 7473236143060124158L, 8704606865017522848L }).toString();
				System.out.println(failure);
				return;
			}
		}

		int projectValue = -1;

		// projectValue stays -1 for a file not yet tracked, which sends it to the registration
		// block below.
		if (MidiProject.containsFile(sourceFile))
			projectValue = MidiProject.indexOfFile(sourceFile);

		File file = sourceFile;

		if (projectValue >= 0)
		{
			// A tracked project works on a new File built from its source path, and takes
			// targetFile as its output only when it has none yet.
			file = new File(MidiProject.getProject(projectValue).getSourceFile().getPath());

			if (MidiProject.getProject(projectValue).getOutputFile() == null)
				MidiProject.getProject(projectValue).setOutputFile(targetFile);
		}

		if (projectValue < 0)
		{
			// Missing arguments are replaced with empty values before the new project is stored.
			if (convertedFiles == null)
			{
				convertedFiles = new Vector<>(0);
			}

			if (startParams == null)
			{
				startParams = new EnvelopeData();
			}

			if (endParams == null)
			{
				endParams = new EnvelopeData();
			}

			try
			{
				if (!isMidi && !isAudio)
				{
					try (AudioStream wav = new AudioStream(file.getPath(), new StringDecoder(new long[] { 7146203809050669319L, -5618049278462984132L }).toString(), false))
					{
						// A non-zero header result reports the error and returns without adding a
						// project.
						if (wav.parseHeader() != 0)
						{

							String error = new StringDecoder(new long[] { -1838270624762791729L, -7299684030695616222L, 8824720290621785819L, 560764819220426832L, 428418126078724385L, 4583060710147263949L, 1439499281297450666L, -1506151235909849282L }).toString();
							System.out.println(error);

							JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { -9037754401565857241L, 6640793857501546286L, 5059736614784234574L, -1873749952495579613L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -2931451291109246164L, -4196755137643523645L }).toString()), JOptionPane.ERROR_MESSAGE);
							return;
						}

						String description = wav.readTagValue(new StringDecoder(new long[] { -4074540647194552272L, 718325543023052633L }).toString(), true);

						WaveTags preferences = new WaveTags();

						// The first column of each row of WaveTags.keys names a tag that is read
						// from the file and stored in preferences.
						for (int i = 0; i < WaveTags.keys.length; i++)
							preferences.setValue(WaveTags.keys[i][0], wav.readTagValue(WaveTags.keys[i][0], true));

						Vector chunks = wav.readChunkEntries();
						Vector cues = wav.readCuePoints();
						Vector markerList = new Vector<>(0);

						// Each chunk entry's size field serves as its id and its name as the
						// label; a chunk becomes a marker only when a cue point with the same id
						// exists.
						for (int i = 0; i < chunks.size(); i++)
						{
							long id = ((ChunkEntry) chunks.get(i)).size;
							String label = ((ChunkEntry) chunks.get(i)).name;
							int j = 0;

							for (j = 0; j < cues.size(); j++)
							{
								if (id == ((CuePoint) cues.get(j)).id)
								{
									break;
								}

							}

							if (j < cues.size())
							{
								LabelledMarker marker = new LabelledMarker();
								marker.setLabel(label);

								// Time is (blockStart + sampleOffset) / (blockAlign * sampleRate),
								// where blockAlign = channels * bits / 8. For stereo 16-bit sound,
								// blockAlign is 4; at 44100 Hz an offset of 176400 gives 176400 /
								// 176400 = 1.0 second.
								int blockAlign = wav.getFormat().getChannels() * wav.getFormat().getSampleSizeInBits() / 8;
								double seconds = (double) (((CuePoint) cues.get(j)).blockStart + ((CuePoint) cues.get(j)).sampleOffset) / (blockAlign * wav.getFormat().getSampleRate());

								marker.value = seconds;
								marker.timestamp = id;

								markerList.add(marker);
							}

						}

						MidiProject.addProject(file, targetFile, convertedFiles, startTime, endTime, startParams, endParams, replaceFlag, wav.getPlaybackEnd(), inputFlag, description, preferences, markerList);
					}

				}

				else if (isMidi)
				{
					new StringDecoder(new long[] { 7146203809050669319L, -5618049278462984132L });
					// The playback end comes from the MIDI file; the player is closed once the
					// project is added, and no tags or markers are kept.
					final MidiPlayer midiPlayer = new MidiPlayer(file);
					MidiProject.addProject(file, targetFile, convertedFiles, startTime, endTime, startParams, endParams, replaceFlag, midiPlayer.getPlaybackEnd(), inputFlag, null, null, null);
					midiPlayer.close();
				}

				else if (isAudio)
				{
					// Loop audio is added with a length of 0.0 and no tags or markers.
					MidiProject.addProject(file, targetFile, convertedFiles, startTime, endTime, startParams, endParams, replaceFlag, 0.0, inputFlag, null, null, null);
				}
			}

			catch (IOException e)
			{
				String error = new StringDecoder(new long[] { 4250574514517081505L, 3915767884460601600L, 8794707867520022959L, 8318117206821104738L, 7003849327450001178L, -5816304210438420093L }).toString() + e;
				System.out.println(error);

				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { -9037754401565857241L, 6640793857501546286L, 5059736614784234574L, -1873749952495579613L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -2931451291109246164L, -4196755137643523645L }).toString()), JOptionPane.ERROR_MESSAGE);
				return;
			}

			catch (InvalidMidiDataException e)
			{
				String error = new StringDecoder(new long[] { 4250574514517081505L, 3915767884460601600L, 8794707867520022959L, 8318117206821104738L, 7003849327450001178L, -5816304210438420093L }).toString() + e;
				System.out.println(error);

				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { -9037754401565857241L, 6640793857501546286L, 5059736614784234574L, -1873749952495579613L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -2931451291109246164L, -4196755137643523645L }).toString()), JOptionPane.ERROR_MESSAGE);
				return;
			}

		}

		// firstProject decides whether the file is loaded into its view: always when replaceFlag
		// is set, otherwise only when that view has nothing loaded.
		boolean firstProject = replaceFlag;

		if (secondaryPanel != null && secondaryPanel.waveformPanel.track == null && !isMidi && !isAudio)
			firstProject = true;

		if (quaternaryPanel != null)
		{
			if (quaternaryPanel.editorPanel.sequenceView.sequence == null && isMidi)
				firstProject = true;

			if (quaternaryPanel.editorPanel.sequenceView.sequence != null && quaternaryPanel.editorPanel.sequenceView.sequence.getContent() == null && isMidi)
				firstProject = true;

		}

		if (!isMidi && !isAudio)
		{
			if (firstProject)
			{
				// Wave and temporary files load into the secondary view and always update its
				// recent export list, with no inputFlag test.
				secondaryPanel.waveformPanel.loadTrack(file, secondaryPanel, secondaryPanel.trackPanel.controls, hideTrackPanel);

				if (activeFlag)
					switchToSecondaryView();
				
			}

			if (projectValue >= 0)
			{
				if (MidiProject.getProject(projectValue).getTargetFile() != null)
					SessionSettings.addRecentExport(MidiProject.getProject(projectValue).getTargetFile());

				else
					SessionSettings.addRecentExport(file);
				
			}

			else
				SessionSettings.addRecentExport(file);

			secondaryPanel.menuBar.buildRecentFiles(secondaryPanel);
		}

		if (isMidi)
		{
			if (firstProject)
			{
				quaternaryPanel.editorPanel.loadFile(file.getPath());

				// startTime is passed to track 0's setGain and endTime to its setPan, each with
				// false as the second argument.
				quaternaryPanel.project.getTrack(0).setGain(startTime, false);
				quaternaryPanel.project.getTrack(0).setPan(endTime, false);
			}

			if (activeFlag)
				switchToQuaternaryView();
			

			if (quaternaryPanel != null)
			{
				// inputFlag skips the recent import list and its menu rebuild.
				if (!inputFlag)
				{
					if (projectValue >= 0)
					{
						if (MidiProject.getProject(projectValue).getTargetFile() != null)
							SessionSettings.addRecentImport(MidiProject.getProject(projectValue).getTargetFile());
						
						else
							SessionSettings.addRecentImport(file);
						
					}

					else
						SessionSettings.addRecentImport(file);
					

					quaternaryPanel.menu.addMenuItem(quaternaryPanel);
				}

				// Repaints when the view was just shown or is already the current view.
				if (activeFlag || AppContext.state == 3)
				{
					quaternaryPanel.editorPanel.canvas.revalidate();
					quaternaryPanel.editorPanel.canvas.repaint();
				}

			}

		}

		if (isAudio)
		{
			if (firstProject)
			{
				// Loop audio goes to the tertiary view.
				tertiaryPanel.attachEffect(file);
			}

			if (activeFlag)
				switchToTertiaryView();
			

			if (tertiaryPanel != null)
			{
				if (!inputFlag)
				{
					if (projectValue >= 0)
					{
						if (MidiProject.getProject(projectValue).getTargetFile() != null)
							SessionSettings.addRecentPlugin(MidiProject.getProject(projectValue).getTargetFile());
						
						else
							SessionSettings.addRecentPlugin(file);
						
					}

					else
						SessionSettings.addRecentPlugin(file);
					

					tertiaryPanel.menu.addMenuItem(tertiaryPanel);
				}

				if (activeFlag || AppContext.state == 2)
				{
					tertiaryPanel.trackView.revalidate();
					tertiaryPanel.trackView.repaint();
				}

			}

		}

	}

	@Override
	public final void setDirectory(final File targetFile)
	{
		boolean deleteFile = true;

		// When the waveform view shows this file and its saveProject(true, true) succeeds, the
		// project is kept in the list instead of being removed.
		if (secondaryPanel.waveformPanel.track != null)
			if (secondaryPanel.waveformPanel.track.getAudioTrack() != null && secondaryPanel.waveformPanel.track.getAudioTrack().getPath().equals(targetFile.getPath()))
				if (secondaryPanel.saveProject(true, true))
					deleteFile = false;

		int projectValue = -1;
		File sourceFile = null;
		File outputFile = null;

		// The source and output are read before removeProject, since the project can no longer be
		// found afterwards.
		if (MidiProject.containsFile(targetFile))
		{
			projectValue = MidiProject.indexOfFile(targetFile);
			sourceFile = MidiProject.getProject(projectValue).getSourceFile();
			outputFile = MidiProject.getProject(projectValue).getOutputFile();
		}

		if (deleteFile)
			MidiProject.removeProject(targetFile);

		if (projectValue >= 0)
		{
			final LoopFileFilter audioFilter = new LoopFileFilter();
			final WaveFileFilter audioFilter2 = new WaveFileFilter();
			boolean deleteFailed = false;

			if (sourceFile != null && outputFile != null)
			{
				// The side files are cleaned with the same companion and output rules as
				// exitApplication.
				if (audioFilter2.accept(sourceFile) || audioFilter.accept(sourceFile))
				{
					String beatFile = outputFile.getPath().substring(0, outputFile.getPath().length() - 3) + new StringDecoder(new long[] { -5903717204973593409L, 6279500640170518566L }).toString();
					File beatFile2 = new File(beatFile);

					if (beatFile2.exists())
						if (beatFile2.delete() == false)
							deleteFailed = true;
				}

				if (audioFilter.accept(sourceFile))
					if (outputFile.exists())
						if (outputFile.delete() == false)
							deleteFailed = true;

			}

			if (deleteFailed)
				JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { -3657366927663907012L, 5461454612341311460L, -2385656190301036682L, -6431246664913579394L, 924987327390240254L, 1854390594639937817L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -3670117742435092212L, 1794887765615314182L }).toString()), JOptionPane.ERROR_MESSAGE);

		}

	}

	@Override
	public final boolean isValid(final String fileName)
	{
		// True when any clip in any primary lane has a file path exactly equal to fileName; the
		// paths are compared as plain strings.
		for (int i = 0; i < Layout.trackCount; i++)
		{
			TimelinePane lane = primaryPanel.timeline.tracks[i];
			boolean matchFlag = false;

			for (int j = 0; j < lane.tracks.size(); j++)
			{

				if (((TrackClip) lane.tracks.get(j)).getFile().getPath().equals(fileName))
				{
					matchFlag = true;
					break;
				}

			}

			if (matchFlag)
				return true;

		}

		return false;
	}

	@Override
	public final void copyFile(final File sourceFile, final File targetFile)
	{
		// Each primary lane updates its own clips for the file change.
		for (int i = 0; i < Layout.trackCount; i++)
			primaryPanel.timeline.tracks[i].copyTrackFiles(sourceFile, targetFile);
		
	}

	@Override
	public final void moveFile(final File sourceFile, final File targetFile)
	{
		for (int i = 0; i < Layout.trackCount; i++)
			primaryPanel.timeline.tracks[i].moveTrackFile(sourceFile, targetFile);
		
	}

	@Override
	public final void renameFile(final File sourceFile, final File targetFile)
	{
		// Affects only the waveform view, and only when its track's file path equals sourceFile.
		if (secondaryPanel.waveformPanel.track == null)
			return;

		if (!secondaryPanel.waveformPanel.track.getFile().getPath().equals(sourceFile.getPath()))
			return;

		Player originalTrack = secondaryPanel.waveformPanel.track.getPlayer();

		// A failed move returns before the players are touched, leaving the session as it was.
		if (!secondaryPanel.waveformPanel.track.moveFile(sourceFile, targetFile))
			return;

		// The track's new player is added to lane 0 before the old one is removed.
		secondaryPanel.session.getTrack(0).addPlayer(secondaryPanel.waveformPanel.track.getPlayer());
		secondaryPanel.session.getTrack(0).removePlayer(originalTrack);

		// Envelopes 1 and 2 are always extended to the new end time; 3 and 4 only when they have
		// points.
		secondaryPanel.waveformPanel.envelope1.points.setEndLevel(secondaryPanel.waveformPanel.getEndTime());
		secondaryPanel.waveformPanel.envelope2.points.setEndLevel(secondaryPanel.waveformPanel.getEndTime());

		if (secondaryPanel.waveformPanel.envelope3.points != null)
			secondaryPanel.waveformPanel.envelope3.points.setEndLevel(secondaryPanel.waveformPanel.getEndTime());
		
		if (secondaryPanel.waveformPanel.envelope4.points != null)
			secondaryPanel.waveformPanel.envelope4.points.setEndLevel(secondaryPanel.waveformPanel.getEndTime());
		
	}

	/**
	 * Offers the first 13 entries of SessionSettings.formats, so that array must hold at least 13. The
	 * chosen index is stored in SessionSettings.formatIndex, followed by a notice.
	 */
	private void chooseFormat()
	{
		final Vector formatList = new Vector<>(0);

		for (int i = 0; i < 13; i++)
		{
			formatList.add(SessionSettings.formats[i]);
		}

		// A one-element array passes the starting choice into the dialog, which also exposes its
		// own result array for the choice made.
		final int[] result = new int[1];
		result[0] = SessionSettings.formatIndex;

		SelectionDialog dialog = new SelectionDialog(this, formatList, result, false);

		dialog.setModal(true);
		dialog.setLocationRelativeTo(this);

		dialog.setVisible(true);

		if (dialog.confirmed)
		{
			SessionSettings.formatIndex = dialog.result[0];
			// The new index is stored before the notice is shown.
			JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { -832911878629608245L, 3595486696476575714L, 1046842312416850064L, 3254283990253605645L, -6291479175328354329L, 5630374191358166941L, -7021174800421915767L, -1550907934958898463L }).toString()), null, JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Messages.names and Messages.files are parallel lists: the name at an index is shown, and the
	 * file at the same index is stored in SessionSettings.languageFile.
	 */
	private void chooseLocale()
	{
		if (Messages.names.size() <= 0)
		{
			JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { 5210322574636050141L, 4330185150485742205L, 2204231284984345666L, 5017287495032944984L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -3296106830538192981L, -6225400432044766528L }).toString()), JOptionPane.ERROR_MESSAGE);
			return;
		}

		final int[] result = new int[1];
		int defaultIndex = 0;

		// The starting choice is the index of the current language file in Messages.files; when no
		// entry matches, it falls back to 0.
		while (defaultIndex < Messages.files.size() && !((String) Messages.files.get(defaultIndex)).equals(SessionSettings.languageFile))
			defaultIndex++;

		if (defaultIndex >= Messages.files.size())
			defaultIndex = 0;

		result[0] = defaultIndex;

		final SelectionDialog dialog = new SelectionDialog(this, Messages.names, result, false);

		dialog.setModal(true);
		dialog.setLocationRelativeTo(this);

		dialog.setVisible(true);

		if (dialog.confirmed)
		{

			result[0] = dialog.result[0];

			SessionSettings.languageFile = (String) Messages.files.get(result[0]);
			JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { -4701874937753465192L, 1888345920109688270L, 3704006573324748044L, 7751750303197629643L, -4984062268086128081L, -7727971270434252712L, -5335527000596536274L, -7992327136375127341L }).toString()), null, JOptionPane.INFORMATION_MESSAGE);
		}

	}

	private void showRecordingSettings()
	{
		final RecordingDialog dialog = new RecordingDialog();

		dialog.setModal(true);
		dialog.setLocationRelativeTo(this);

		dialog.setVisible(true);

	}

	@Override
	public final void componentResized(final ComponentEvent event)
	{
		// The divider sits 160 pixels above the frame's bottom edge; the frame height includes its
		// title bar and menu bar, so an 800-pixel frame puts it at 640.
		outerSplitPane.setDividerLocation(this.getBounds().height - 160);
	}

	@Override
	public final void componentMoved(final ComponentEvent event)
	{
		
	}

	@Override
	public final void componentShown(ComponentEvent event)
	{
		
	}

	@Override
	public final void componentHidden(ComponentEvent event)
	{
		
	}

	@Override
	public final void setSavedState(final boolean state)
	{
		// The flag is stored first, because the title built below reads it for the unsaved marker;
		// the title always uses the primary view's file and name.
		saved = state;
		String title = new StringDecoder(new long[] { -2827971205942599476L, -8843556049562782416L }).toString() + new StringDecoder(new long[] { -8826061708291983319L, -2758860667091614257L }).toString();

		if (currentFile != null)
			title += currentFile.getName();

		else
			title += Messages.lookupPath(new StringDecoder(new long[] { 8791460082957621658L, 8418946939851858908L }).toString());

		if (primaryPanel.name == null)
		{
			title += new StringDecoder(new long[] { 4624070928185387778L, 7496191087636662445L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { -4792176987063307949L, -3789228560466727392L, 8771297367760936452L }).toString());
			title += new StringDecoder(new long[] { -285504742212842206L, 4662364848200772691L }).toString();
		}

		else
		{
			title += new StringDecoder(new long[] { -8791556225557837837L, 7544105364276360748L }).toString();
			title += Messages.lookupPath(new StringDecoder(new long[] { 2935269537415723093L, 139751618211478836L, 6674756986137675106L }).toString());
			title += new StringDecoder(new long[] { -336333838297802166L, 8877281116240102012L }).toString();
			title += primaryPanel.name;
			title += new StringDecoder(new long[] { -285504742212842206L, 4662364848200772691L }).toString();
		}

		if (!saved)
			title += new StringDecoder(new long[] { -141241630463240150L, -885610439581142353L }).toString();

		setTitle(title);
	}

	/**
	 * Mode 1 uses the secondary session's lane 0 and mode 2 the tertiary view's active track; mode
	 * 0 and any other value use the primary view's active track. An empty chain only brings a
	 * warning, and a file holding a count of 0 is still written. Returns false when the chooser is
	 * cancelled or overwriting is declined, and true otherwise, even after a failed write.
	 */
	private boolean saveChain(byte mode)
	{
		Vector effectList = primaryPanel.session.getTrack(primaryPanel.timeline.activeTrack).effects;

		if (mode == 1)
			effectList = secondaryPanel.session.getTrack(0).effects;

		else if (mode == 2)
			effectList = tertiaryPanel.engine.getTrack(tertiaryPanel.trackView.waveView.activeTrack).effects;

		if (effectList.size() <= 0)
			JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { -6022151202045608499L, -6954961499632916315L, -4725753609008607915L, -2133523346839129811L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 7181744390437468966L, 2071944196018634352L }).toString()), JOptionPane.WARNING_MESSAGE);

		final JFileChooser fChooser = new JFileChooser(SessionSettings.lastProjectPath);
		final EffectFileFilter filter = new EffectFileFilter();

		fChooser.setAcceptAllFileFilterUsed(false);
		fChooser.addChoosableFileFilter(filter);
		fChooser.setFileFilter(filter);

		if (fChooser.showSaveDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION)
		{
			String path = fChooser.getSelectedFile().getPath();
			String extension = null;

			// The same extension rule as saveFileAs, with the chain extension: a missing or
			// different extension gets the fixed separator and chain extension appended.
			int i = path.lastIndexOf('.');

			if ((i > 0) && (i < path.length() - 1))
				extension = path.substring(i + 1).toLowerCase();

			if (extension == null)
			{
				path += new StringDecoder(new long[] { -568879729929441140L, -1758484315747503302L }).toString() + new StringDecoder(new long[] { 5723084870238911834L, -6740171066995123424L, 3065743061999987873L }).toString();
			}

			else if (!extension.equals(new StringDecoder(new long[] { 5723084870238911834L, -6740171066995123424L, 3065743061999987873L }).toString()))
			{
				path += new StringDecoder(new long[] { -568879729929441140L, -1758484315747503302L }).toString() + new StringDecoder(new long[] { 5723084870238911834L, -6740171066995123424L, 3065743061999987873L }).toString();
			}
			
			// A local: the project file in the field must not become the chain file.
			final File currentFile = new File(path);

			if (currentFile.exists())
			{
				final Object[] options = { Messages.lookupPath(new StringDecoder(new long[] { 2863274867984966944L, 62654184379227910L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 6677431180756385253L, 6827861072544530055L }).toString()) };
				int result = JOptionPane.showOptionDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { 7694301065347299392L, 2661676051387384547L, 4522722186364805969L, -5052142115427944495L, 3220675311404584945L, 890584795346468450L, -8328253361092690992L, -8159460737615523161L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 6178307263108447728L, -4875378146876519885L }).toString()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

				if (result != JOptionPane.YES_OPTION)
					return false;

			}

			boolean successful = true;

			try (final SerialStringWriter writer = new SerialStringWriter(new FileOutputStream(path)))
			{
				// The format is a count, then for each effect its lowercased canonical class name
				// followed by the effect's own state; loadChain reads them back in that order.
				writer.writeInt(effectList.size());

				for (int j = 0; j < effectList.size(); j++)
				{
					writer.writeString(((Object) ((EffectSlot) effectList.get(j)).getEffect()).getClass().getCanonicalName().toLowerCase());
					((EffectSlot) effectList.get(j)).writeState(writer);
				}

				writer.flush();
			}

			catch (IOException e)
			{
				successful = false;

				String error = new StringDecoder(new long[] { 8510761528569995738L, -1311206368951771504L, -6943876865463773231L, -575278499169994273L, 7587212173677093100L, -9031329494433481337L, 6783855362474457336L }).toString() + e;
				System.out.println(error);
			}

			if (!successful)
				JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { 7794976408584748644L, -7060750444854190435L, 157844273966656217L, 1092553515539891610L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 9139485137990141134L, -3604767625488101050L }).toString()), JOptionPane.ERROR_MESSAGE);

		}

		else
			return false;


		return true;
	}

	/**
	 * Reads a file written by saveChain. Each effect whose lowercased class name matches a
	 * registered descriptor is added to the view selected by mode; one that matches none stops the
	 * load with the failure message.
	 */
	private void loadChain(byte mode)
	{

		// Mode 1 needs a track loaded in the waveform view before anything is read.
		if (mode == 1)
		{
			if (secondaryPanel.waveformPanel.track == null)
			{
				JOptionPane.showMessageDialog(AppContext.mainFrame, Messages.lookupPath(new StringDecoder(new long[] { -8726358819134701895L, -7466252948811553336L, 3896597766115171932L, -3490489407842111817L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -859001091639092519L, 2216854920149904907L }).toString()), JOptionPane.ERROR_MESSAGE);
				return;
			}

		}

		final JFileChooser fChooser = new JFileChooser(SessionSettings.lastProjectPath);

		fChooser.setAcceptAllFileFilterUsed(false);
		fChooser.addChoosableFileFilter(new EffectFileFilter());
		fChooser.setAcceptAllFileFilterUsed(true);

		if (fChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			final File file = fChooser.getSelectedFile();

			if (!file.exists())
			{
				JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { 414246169980676718L, -1433663249299360145L, -6489758554677583544L, 1852704989886084156L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { 2901634362540320765L, 6078320456491903475L }).toString()), JOptionPane.ERROR_MESSAGE);
				return;
			}

			boolean successful = true;

			try (final StringObjectInputStream reader = new StringObjectInputStream(new FileInputStream(file)))
			{

				
				// The count written by saveChain; a count of 0 or less runs no loop and adds
				// nothing.
				int size = reader.readInt();

				for (int i = 0; i < size; i++)
				{
					String effectName = reader.readString();
					boolean match = false;

					// The descriptors are searched in registration order, and the first one whose
					// lowercased class name matches is used.
					for (int j = 0; j < MidiProject.history.size() && match == false; j++)
					{
						if (effectName.equals(((EffectDescriptor) MidiProject.history.get(j)).effectConstructor.getDeclaringClass().getCanonicalName().toLowerCase()))
						{
							EffectDescriptor descriptor = (EffectDescriptor) MidiProject.history.get(j);
							// The stored public constructor is called with no arguments, and the
							// slot joins the new effect to its descriptor.
							Object effect = descriptor.effectConstructor.newInstance((Object[]) null);
							EffectSlot slot = new EffectSlot((EffectInterface) effect, descriptor);

							// The state is read at once, since the next effect's name follows it
							// in the stream.
							slot.readState(reader);
							
							if (mode == 0)
								primaryPanel.addEffect(slot);
							
							else if (mode == 1)
								secondaryPanel.addEffect(slot);
							
							else if (mode == 2)
								tertiaryPanel.addEffect(slot);
							
							match = true;
						}

					}

					// The state of an effect that is not installed cannot be skipped, so the load stops here.
					if (!match)
						throw new ClassNotFoundException(effectName);
				}

				// Mode 0 marks the primary project unsaved and mode 2 notifies the tertiary view;
				// mode 1 does neither here. Effects added before a failure stay in their view.
				if (mode == 0)
					AppContext.processor.setSavedState(false);
				
				else if (mode == 2)
					tertiaryPanel.changed();
				
			}

			catch (IOException | InvocationTargetException | IllegalAccessException | InstantiationException | ClassNotFoundException e)
			{
				// The same message suffix test as openFile selects its dedicated dialog; every
				// other failure, including an effect that is not installed, shows the generic
				// read-failure dialog.
				if (e.getMessage() != null && e.getMessage().endsWith(new StringDecoder(new long[] { -7513782991972984227L, -6988977536749612017L, -728034822751848105L, -3315993225510496345L, -298186968765063631L, 2528564142708335846L, -6656813744275939689L }).toString()))
				{
					JOptionPane.showMessageDialog(MainFrame.this, Messages.lookupPath(new StringDecoder(new long[] { 177136611580729842L, -7524790729931179925L, -2562339945179978440L, 5536057573659734636L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -7111942182774327335L, 4234565013650789767L }).toString()), JOptionPane.ERROR_MESSAGE);
					return;
				}

				else
				{
					String error = new StringDecoder(new long[] { -8782279518990299861L, -5246061545522306955L, -5028499266086360278L, 6102416346004424627L, -3255798484715622502L }).toString() + e;
					System.out.println(error);
					successful = false;
				}

			}

			if (!successful)
			{
				JOptionPane.showMessageDialog(this, Messages.lookupPath(new StringDecoder(new long[] { -7549658744761921579L, 4270656892683621520L, 820363552352428722L, -7159090319638624872L }).toString()), Messages.lookupPath(new StringDecoder(new long[] { -8172078191045544685L, -4512495919203410127L }).toString()), JOptionPane.ERROR_MESSAGE);
				return;
			}

		}

	}

}
