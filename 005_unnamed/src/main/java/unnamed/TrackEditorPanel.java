/*
 * Provides the Swing editor for the track rows: per-row gain, pan, dry and wet fields sit beside a
 * strip of wave panels, and each row index is tied to one track of the TrackPlayer. While a field
 * is being typed in, onTextEdited pushes a clamped value straight to the row and the track. When
 * the edit is committed by losing focus, pressing Enter or closing a modal dialog, the row and
 * track are first set back to the row's last committed value, a history entry is pushed, and then
 * the new value is applied and stored as the new last value. Row moves, clip repositioning and
 * wave import follow the same rule: record first, then change, then call updater.changed.
 */
package unnamed;

import com.evdelor.LoadResult;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor for the track rows: the ChannelPanel of per-row controls on the left and the Strip of
 * wave panels on the right, paired by row index. A committed edit is recorded in
 * AppContext.trackList only while MidiProject knows the transport's output file. Each change that
 * differs from the committed value also selects its row and calls updater.changed.
 */
public final class TrackEditorPanel extends JPanel implements ActionListener, FocusListener, DocumentListener {

	/**
	 * Left-hand column of per-row controls; findRow(i) returns the row that pairs with
	 * waveView.getPanel(i) and project.getTrack(i).
	 */
	public ChannelPanel rows;
	/**
	 * Right-hand strip of wave panels; its activeTrack chooses the panel that importFile,
	 * findSelectedClip and showFileProperties work on.
	 */
	public Strip waveView;
	/**
	 * Holds the cursor mode byte; resetCursor sets it back to 0 together with the default cursor.
	 */
	public ByteHolder cursorState;
	/**
	 * Track model whose gain, pan and effect values are kept in step with the row controls by
	 * every edit path here.
	 */
	public TrackPlayer project;
	/**
	 * Receives the file name and level code that readMetadata sets.
	 */
	private InfoPanel statusBar;
	

	/**
	 * Called after each committed change, including row moves, imports and clip moves.
	 */
	public AutoSaveListener updater;
	/**
	 * Its output file decides whether a history entry is recorded: each recording step first
	 * checks MidiProject.containsFile on it and then needs a non-negative index.
	 */
	public RecordingOutput transport;


	
	/**
	 * Builds both halves, wires the listeners, and then stores the shared references; project,
	 * statusBar, updater and transport are not assigned to the fields until the end, so nothing
	 * called during construction may read those fields.
	 */
	public TrackEditorPanel(TrackPlayer project, ActionListener rowListener, MouseListener waveListener, 
			InfoPanel statusBar, AutoSaveListener updater, EntryStore entryStore, RecordingOutput transport) {
		// Row buttons report to the outside rowListener, while text fields report action, focus
		// and document events to this panel, which routes them by comparing the event source
		// against each row's controls.
		rows = new ChannelPanel();
		waveView = new Strip(project, statusBar, entryStore, updater, transport, waveListener);
		cursorState = new ByteHolder();
		rows.addActionListenerToButtons(rowListener);
		
		rows.addActionListenerToFields(this);
		rows.addFocusListenerToAll(this);
		rows.addDocumentListenerToFields(this);
		
		// Each row's move buttons also drive the matching wave panel's mouse handling, and the
		// panel keeps them as addButton and deleteButton. Rows and panels are paired by index from
		// 0 to Layout.loopTrackCount - 1.
		for (int i = 0; i < Layout.loopTrackCount; i++) {
			 rows.findRow(i).moveUpButton.addMouseListener(
					waveView.getPanel(i)
			);
			 rows.findRow(i).moveUpButton.addMouseMotionListener(
					waveView.getPanel(i)
			);
			 rows.findRow(i).moveDownButton.addMouseListener(
					waveView.getPanel(i)
			);
			 waveView.getPanel(i).addButton = 
					rows.findRow(i).moveUpButton;
			 waveView.getPanel(i).deleteButton = 
					rows.findRow(i).moveDownButton;
			 waveView.getPanel(i).addMouseListener(
					waveListener
			);
			 waveView.getPanel(i).clipCount = i;
		}
		
		// Rows go on the left and waves on the right of a horizontal split; the divider starts 270
		// pixels from the left edge and can be collapsed with the one-touch arrows.
		JSplitPane strips = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, rows, waveView);
		strips.setOneTouchExpandable(true);
		strips.setDividerLocation(270);
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(strips);
		
		this.project = project;
		this.statusBar = statusBar;

		this.updater = updater;
		this.transport = transport;
	}
	
	public final ChannelPanel getRows() { return rows; }
	public final Strip getWaveView() { return waveView; }
	
	
	//UI
	public final void importFile() {
		
		// The metadata load is tried first; if it fails and the active track index is 3 or higher,
		// an error is shown and no chooser opens, while a failure on tracks 0 to 2 still lets the
		// import go on.
		if (!readMetadata()) {
			if (waveView.activeTrack >= 3) {
				JOptionPane.showMessageDialog(
					AppContext.mainFrame, 
                    Messages.lookupPath(new StringDecoder(
                    		new long[] {8742433695675554311L, 4912453206010441274L, -6592177702397067033L, 
                    				-5156445194591717720L, 4665633566717536523L, 7065415404482495474L, 
                    				-5541484307690682921L, -7990108313927369865L, 3526212859674118494L, 
                    				7204122310182760412L, -383716897608262045L,}).toString()), 
                    Messages.lookupPath(new StringDecoder(
                    		new long[] {-2930265269289025597L, -8989243728532509715L}).toString()),
					JOptionPane.ERROR_MESSAGE
				);
				return;
			}
		}

		// Only files WaveFileFilter accepts are offered, because the accept-all filter is turned
		// off.
		JFileChooser chooser = new JFileChooser(new File(SessionSettings.waveImportFolder));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(new WaveFileFilter());

		// The dialog is modal, so the code below runs only after the user has closed it;
		// cancelling skips the whole import.
		int option = chooser.showOpenDialog(AppContext.mainFrame);
		
		if (option == JFileChooser.APPROVE_OPTION) {
			
			// The history entry is pushed before loadFile runs, so the panel handed to it has not
			// yet received the new wave.
			if (MidiProject.containsFile(transport.getOutputFile())) {

				int projectNumber =
					MidiProject.indexOfFile(transport.getOutputFile());

				// indexOfFile can still give a negative index after containsFile, and nothing is
				// recorded in that case.
				if (projectNumber >= 0) {
					Object[] options = new Object[] {
							waveView.getPanel(waveView.activeTrack)};

					AppContext.trackList.pushEntry(
							options,
                            Messages.lookupPath(new StringDecoder(
                            		new long[] {-7790074028122716790L, -8195538967493346533L, -2776257177261369547L,}).toString()), 
							(byte) 2,
							MidiProject.getProject(projectNumber).getSelectedIndex());
				}
			}
			
			// The wave goes into the active track's panel; loadFile receives the row index so the
			// panel and its row stay paired.
			File file = chooser.getSelectedFile();
			waveView.loadFile(file, waveView.activeTrack);
			// The chosen file's folder is stored back into SessionSettings.waveImportFolder, which sets the
			// chooser's start folder on the next import.
			SessionSettings.waveImportFolder = file.getParent();
			
			// Marks the document changed only after an approved import, not on cancel.
			updater.changed();
		}
	}

	/**
	 * Moves the track at index one row down; nothing else happens unless waveView.removeRow
	 * returns true.
	 */
	public final void removeRow(int index) {
		// The strip is tried first and acts as the gate; only when it succeeds are the row
		// controls and the track model moved the same way, which keeps all three lists aligned by
		// index.
		if (waveView.removeRow(index)) {
			rows.swapWithNext(index);
			
			project.moveTrackDown(index);
			
			updater.changed();
			
			if (MidiProject.containsFile(transport.getOutputFile())) {
				int projectNumber =
					MidiProject.indexOfFile(transport.getOutputFile());
				if (projectNumber >= 0) {
					// The entry carries the row the track moved to, so moving row 0 down records 1.
					Object[] options = new Object[] {new IntParam(this, index+1)};
					AppContext.trackList.pushEntry(
						options, 
                        Messages.lookupPath(new StringDecoder(
                        		new long[] {6052341885299712203L, -4998709387025740483L, 8210395923644668260L,}).toString()),
						(byte) 2,
						MidiProject.getProject(projectNumber).getSelectedIndex()
					);
				}
			}
		}
	}
	
	/**
	 * Moves the track at index one row up, with the same gate and order as removeRow; moving row 2
	 * up records row 1 in the history entry.
	 */
	public final void insertRow(int index) {
		if (waveView.insertRow(index)) {
			rows.swapWithPrevious(index);
			
			project.moveTrackUp(index);
			
			updater.changed();
			
			if (MidiProject.containsFile(transport.getOutputFile())) {
				int projectNumber =
					MidiProject.indexOfFile(transport.getOutputFile());
				if (projectNumber >= 0) {
					// The row the track moved to, as in removeRow.
					Object[] options = new Object[] {new AltIntParam(this, index-1)};
					AppContext.trackList.pushEntry(
						options, 
                        Messages.lookupPath(new StringDecoder(
                        		new long[] {6052341885299712203L, -4998709387025740483L, 8210395923644668260L,}).toString()), 
						(byte) 2,
						MidiProject.getProject(projectNumber).getSelectedIndex()
					);
				}
			}
		}
	}

	/**
	 * Returns the panel to the default cursor and clears the mode byte in cursorState so the two
	 * stay consistent.
	 */
	public final void resetCursor() {
		setCursor(ByteHolder.DEFAULT_CURSOR);
		cursorState.mode = (byte) 0;
	}
	
	/**
	 * Focus on any control of a row makes that row the primary source and scrolls the wave strip
	 * so the paired panel is visible.
	 */
	public final void focusGained(FocusEvent e) {
		for (int i = 0; i < Layout.loopTrackCount; i++) {
			// Each row's twelve focusable controls are compared one by one; the loop has no break,
			// so every row is tested even after a match.
			if (e.getSource() == rows.findRow(i).gainField ||
				e.getSource() == rows.findRow(i).panField ||
				e.getSource() == rows.findRow(i).dryPercentField ||
				e.getSource() == rows.findRow(i).wetPercentField ||
				e.getSource() == rows.findRow(i).nameField ||
				e.getSource() == rows.findRow(i).moveUpButton ||
				e.getSource() == rows.findRow(i).moveDownButton ||
				e.getSource() == rows.findRow(i).hiddenButton ||
				e.getSource() == rows.findRow(i).dryButton ||
				e.getSource() == rows.findRow(i).wetButton ||
				e.getSource() == rows.findRow(i).effectSelector ||
				e.getSource() == rows.findRow(i).effectButton
			) {
				// Nothing changes when the focused row is already the primary source, so moving
				// focus inside one row does not scroll.
				if (AppContext.primarySource.count() != i) {
					AppContext.primarySource.setIndex(i);
					int selectedTop =
						waveView.getPanel(AppContext.primarySource.count()).getBounds().y;
					int selectedHeight =
						waveView.getPanel(AppContext.primarySource.count()).getBounds().height;
					Rectangle currentView = waveView.content.getVisibleRect();
	
					// Panel above the view: for example, a view starting at y 200 with a panel
					// whose top is 100 scrolls a rectangle at y 100 into view.
					if (selectedTop < currentView.y) {
						Rectangle target = new Rectangle(currentView.x, selectedTop,
								currentView.x + currentView.width, selectedHeight);
						waveView.content.scrollRectToVisible(target);
					}
	
					// Panel below the view: with a view at y 200 and height 300, a panel at top
					// 480 and height 80 ends at 560, past 500, so the rectangle at y 560 is
					// scrolled into view.
					if (selectedTop + selectedHeight
							> currentView.y + currentView.height) {
						Rectangle target =
							new Rectangle(currentView.x, selectedTop + selectedHeight,
								currentView.x + currentView.width, selectedHeight);
						waveView.content.scrollRectToVisible(target);
					}
				}
			}
		}
	}

	/**
	 * Commits a field edit when the field loses focus; the matching row is found by event source
	 * and the loop breaks after it is handled.
	 */
	public final void focusLost(FocusEvent e) {

		for (int i = 0; i < Layout.loopTrackCount; i++) {
			// A name commit compares the typed text with the row's stored name; only a real
			// difference records history, selects the row and marks the change.
			if (e.getSource() == rows.findRow(i).nameField) {
				String newPresetName = rows.findRow(i).nameField.getText();
				// When both names are equal, only setPresetName runs, so leaving the field without
				// editing records nothing.
				if (!rows.findRow(i).name.equals(newPresetName)) {
					if (MidiProject.containsFile(transport.getOutputFile())) {
						int projectNumber =
							MidiProject.indexOfFile(transport.getOutputFile());
						
						if (projectNumber >= 0) {
							Object[] options = new Object[] {rows.findRow(i)};
							int projectIndex = MidiProject
									.getProject(projectNumber).getSelectedIndex();
							AppContext.trackList.pushEntry(
								options,
                                Messages.lookupPath(new StringDecoder(
                                		new long[] {-6663377391139595915L, 6436934044670944573L, -75814029565544005L,}).toString()), 
								(byte) 2,
								projectIndex
							);
						}
					}
					
					AppContext.primarySource.setIndex(i);
					
					updater.changed();
					
				}
				
				// The new name is stored after the history push, so the row handed to pushEntry
				// still carries the old name.
				rows.findRow(i).setPresetName(newPresetName);
				break;
			}
			else if (e.getSource() == rows.findRow(i).gainField) {
				// The gain text is taken as decibels; a value outside -40 to 40 is rejected with a
				// message, and text that does not parse lands in the catch below.
				try {
					float value = Float.parseFloat(rows.findRow(i).gainField.getText());

					// Rejected values restore the field from the track's gainDb and put focus back
					// into the field, so the user stays on the bad entry.
					if (value < -40.0f ||
						value > 40.0f) {
						JOptionPane.showMessageDialog(
							AppContext.mainFrame,
                                (Messages.lookupPath(new StringDecoder(
                                		new long[] {-502061410974196845L, -8107962351792487276L, -7405007044467153749L, 
                                				-3798785976384141987L, -6079381781826654636L,}).toString()))
                                        + (new StringDecoder(
                                        		new long[] {-8096846096973303719L, 2205716811630155878L,}).toString()) 
                                        + -40 
                                        + (new StringDecoder(
                                        		new long[] {-8096846096973303719L, 2205716811630155878L,}).toString())
								+ (Messages.lookupPath(new StringDecoder(
                                		new long[] {-6082261842764495140L, -5536447203737290431L,}).toString())) 
                                        	+ (new StringDecoder(
                                        			new long[] {-8096846096973303719L, 2205716811630155878L,}).toString()) 
								+ 40,
							Messages.lookupPath(new StringDecoder(
                            		new long[] {6632633263975719366L, 8068768695382607609L,}).toString()), 
							JOptionPane.ERROR_MESSAGE
						);
						rows.findRow(i).setGain(project.getTrack(i).gainDb, true);
						rows.findRow(i).gainField.grabFocus();
					}
					else {
						// lastGain is the committed value; typing has already pushed live values
						// through onTextEdited, so a difference here is what marks a real edit.
						boolean edited = rows.findRow(i).lastGain != value;
						if (edited) {
							// The row and track are set back to lastGain first so that both
							// objects handed to pushEntry hold the committed value at the moment
							// of the push.
							rows.findRow(i).setGain(rows.findRow(i).lastGain, false);
							project.getTrack(i).setGain(rows.findRow(i).lastGain, false);
							if (MidiProject.containsFile(transport.getOutputFile())) {
								int projectNumber =
									MidiProject.indexOfFile(transport.getOutputFile());
								
								if (projectNumber >= 0) {
									Object[] options =
										new Object[] {rows.findRow(i), project.getTrack(i)};
									int projectIndex = MidiProject
											.getProject(projectNumber).getSelectedIndex();
									AppContext.trackList.pushEntry(
										options,
                                        Messages.lookupPath(new StringDecoder(
                                        		new long[] {-809111436510323805L, -3509979594636324406L, 4501329030671660667L, 
                                        				-4837277598534843296L,}).toString()), 
										(byte) 2,
										projectIndex
									);
								}
							}
							
							AppContext.primarySource.setIndex(i);
							
						}

						// The new value is applied after the push and also stored as lastGain,
						// making it the baseline for the next commit; this runs even when nothing
						// changed.
						rows.findRow(i).setGain(value, false);
						rows.findRow(i).lastGain = value;
						project.getTrack(i).setGain(value, false);
						if (edited)
							updater.changed();
					}
				}
				catch (NumberFormatException e1) {
					// Text that is not a number shows an error, restores the field from the
					// track's gainDb and refocuses the field.
					JOptionPane.showMessageDialog(
						AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(
                        		new long[] {3012772446100933104L, -5891798110540393644L, -1739206487924614793L, 
                        				4891098974901763896L, 7723414846470062549L,}).toString()), 
                        Messages.lookupPath(new StringDecoder(
                        		new long[] {1538848789033792166L, -1871045412485102902L,}).toString()), 
						JOptionPane.ERROR_MESSAGE
					);
					rows.findRow(i).setGain(project.getTrack(i).gainDb, true);
					rows.findRow(i).gainField.grabFocus();
				}
				break;
			}
			else if (e.getSource() == rows.findRow(i).panField) {
				// Pan is typed as a percentage and stored as a fraction, so "-50" becomes -0.5 and
				// the allowed text range is -100 to 100.
				try {
					float value =
						Float.parseFloat(rows.findRow(i).panField.getText())/100.0f;
					if (value < -1.0f ||
						value > 1.0f) {
						JOptionPane.showMessageDialog(
							AppContext.mainFrame, 
                                (Messages.lookupPath(new StringDecoder(
                                		new long[] {-8397785930303079623L, 3028079046929619885L, -8429037811177804792L, 
                                				-1677806460544321043L, -7978675340925870765L,}).toString()))
                                        + (new StringDecoder(
                                        		new long[] {4289868802859804933L, -8510080036263189962L,}).toString()) 
                                        + -100 
                                        + (new StringDecoder(
                                        		new long[] {4289868802859804933L, -8510080036263189962L,}).toString())
								+ (Messages.lookupPath(new StringDecoder(
                                		new long[] {-9149255747772304296L, -5910283254529145796L,}).toString())) 
                                        	+ (new StringDecoder(
                                        			new long[] {4289868802859804933L, -8510080036263189962L,}).toString()) 
								+ 100, 
							Messages.lookupPath(new StringDecoder(
                            		new long[] {172683523622366454L, 6651742874504358575L,}).toString()), 
							JOptionPane.ERROR_MESSAGE
						);
						rows.findRow(i).setPan(
							project.getTrack(i).pan,
							true
						);
						rows.findRow(i).panField.grabFocus();
						// A rejected pan leaves through return rather than break, which ends the
						// method the same way since nothing follows the loop.
						return;
					}
					else {
						// Same commit order as gain: compare with lastPan, restore lastPan,
						// record, apply, store the new baseline.
						boolean edited = rows.findRow(i).lastPan != value;
						if (edited) {
							rows.findRow(i).setPan(rows.findRow(i).lastPan, false);
							project.getTrack(i).setPan(rows.findRow(i).lastPan, false);
							if (MidiProject.containsFile(transport.getOutputFile())) {
								int projectNumber =
									MidiProject.indexOfFile(transport.getOutputFile());

								if (projectNumber >= 0) {
									Object[] options =
										new Object[] {rows.findRow(i), project.getTrack(i)};
									int projectIndex = MidiProject
											.getProject(projectNumber).getSelectedIndex();
									AppContext.trackList.pushEntry(
										options,
                                        Messages.lookupPath(new StringDecoder(
                                        		new long[] {-7191550123815372780L, 1189929181816656401L, -6422237181199273004L,}).toString()), 
										(byte) 2,
										projectIndex
									);
								}
							}

							AppContext.primarySource.setIndex(i);
							
						}
						
						rows.findRow(i).setPan(value, false);
						rows.findRow(i).lastPan = value;
						project.getTrack(i).setPan(value, false);
						if (edited)
							updater.changed();
					}
				}
				catch (NumberFormatException e1) {
					JOptionPane.showMessageDialog(
						AppContext.mainFrame,
                        Messages.lookupPath(new StringDecoder(
                        		new long[] {-8619299204684667319L, -2752992879236301917L, 166676344386103022L, 
                        				-2233825902030701971L, -6053412511832473243L,}).toString()), 
                        Messages.lookupPath(new StringDecoder(
                        		new long[] {-9101378213999023458L, 5388331160374430566L,}).toString()), 
						JOptionPane.ERROR_MESSAGE
					);
					rows.findRow(i).setPan(project.getTrack(i).pan, true);
					rows.findRow(i).panField.grabFocus();
				}
				break;
			}
			else if (e.getSource() == rows.findRow(i).dryPercentField) {
				// Dry and wet apply to the effect chosen in the row's selector; with no selection
				// or an index past the track's effect list, the edit is ignored.
				int currentEditEffect = rows.findRow(i).effectSelector.getSelectedIndex();
				if (currentEditEffect >= 0 &&
					currentEditEffect < project.getTrack(i).effects.size()) {
					try {
						float value =
								Float.parseFloat(
										rows.findRow(i).dryPercentField.getText())
								/ 100.0f;
						// Dry is typed as a percentage from 0 to 100, so "25" is stored as 0.25 on
						// the selected effect slot.
						if (value < 0.0f || value > 1.0f) {
							JOptionPane.showMessageDialog(
								AppContext.mainFrame,
                                    (Messages.lookupPath(new StringDecoder(
                                    		new long[] {-8490222972886823833L, 2796386805055505564L, 5391313556890702811L, 
                                    				5357348328988056701L, 8341678555882732903L,}).toString()))
                                            + (new StringDecoder(
                                            		new long[] {-1546395982527800691L, 4039642541141186513L,}).toString()) 
                                            + 0 
                                            + (new StringDecoder(
                                            		new long[] {-1546395982527800691L, 4039642541141186513L,}).toString())
									+ (Messages.lookupPath(new StringDecoder(
                                    		new long[] {-5306683803475461048L, 5111984016677427027L,}).toString())) 
                                            	+ (new StringDecoder(
                                            			new long[] {-1546395982527800691L, 4039642541141186513L,}).toString()) 
									+ 100, 
								Messages.lookupPath(new StringDecoder(
                                		new long[] {2002628283553265234L, -3872073548760226943L,}).toString()), 
								JOptionPane.ERROR_MESSAGE
							);
							rows.findRow(i).setDry(
								((EffectSlot) project.getTrack(i).effects
									.get(currentEditEffect)).getDry(),
								true
							);
							rows.findRow(i).dryPercentField.grabFocus();
							return;
						}
						else {
							// lastDry belongs to the row, not to the effect slot, so it is the
							// baseline for whichever effect the selector shows.
							boolean edited = rows.findRow(i).lastDry != value;
							if (edited) {
								rows.findRow(i).setDry(rows.findRow(i).lastDry, false);
								((EffectSlot) project.getTrack(i).effects.get(currentEditEffect))
									.setDry(rows.findRow(i).lastDry, false);
								if (MidiProject
										.containsFile(transport.getOutputFile())) {
									int projectNumber =
											MidiProject.indexOfFile
												(transport.getOutputFile());

									if (projectNumber >= 0) {
										Object[] options =
												new Object[] {
														rows.findRow(i),
														project.getTrack(i).effects
																.get(currentEditEffect)};
										int projectIndex = MidiProject
												.getProject(projectNumber)
												.getSelectedIndex();
										AppContext.trackList.pushEntry(
												options,
                                                Messages.lookupPath(new StringDecoder(
                                                		new long[] {5775867745747388568L, 2957491615106267599L, 924833920629198321L, 
                                                				7685084007297894325L,}).toString()),
														(byte) 2,
														projectIndex
										);
									}
								}
								
								AppContext.primarySource.setIndex(i);
								
							}

							rows.findRow(i).setDry(value, false);
							rows.findRow(i).lastDry = value;
							((EffectSlot) project.getTrack(i).effects.get(currentEditEffect))
								.setDry(value, false);
							if (edited)
								updater.changed();
						}
					}
					catch (NumberFormatException e1) {
						JOptionPane.showMessageDialog(
								AppContext.mainFrame,
                                    Messages.lookupPath(new StringDecoder(
                                    		new long[] {-8619299204684667319L, -2752992879236301917L, 166676344386103022L, 
                                    				-2233825902030701971L, -6053412511832473243L,}).toString()), 
                                    Messages.lookupPath(new StringDecoder(
                                    		new long[] {-9101378213999023458L, 5388331160374430566L,}).toString()), 
								JOptionPane.ERROR_MESSAGE
						);
						rows.findRow(i).setDry(
							((EffectSlot) project.getTrack(i).effects
								.get(currentEditEffect)).getDry(),
							true
						);
						rows.findRow(i).dryPercentField.grabFocus();
					}
				}
				break;
			}
			else if (e.getSource() == rows.findRow(i).wetPercentField) {
				// Wet follows the dry branch step for step, using lastWet and the slot's wet
				// value.
				int currentEditEffect = rows.findRow(i).effectSelector.getSelectedIndex();
				if (currentEditEffect >= 0 &&
						currentEditEffect < project.getTrack(i).effects.size()) {
					try {
						float value =
								Float.parseFloat(
										rows.findRow(i).wetPercentField.getText())
								/ 100.0f;
						if (value < 0.0f || value > 1.0f) {
							JOptionPane.showMessageDialog(
								AppContext.mainFrame,
                                    (Messages.lookupPath(new StringDecoder(
                                    		new long[] {7667422517111970374L, -1342851403259834022L, 1875426881805804641L, 
                                    				4573997146891358189L, 7595329673145158234L,}).toString()))
                                            + (new StringDecoder(
                                            		new long[] {-4440881578861935120L, 1983772642147150255L,}).toString()) 
                                            + 0 
                                            + (new StringDecoder(
                                            		new long[] {-4440881578861935120L, 1983772642147150255L,}).toString())
									+ (Messages.lookupPath(new StringDecoder(
                                    		new long[] {8063071966656850749L, -7343652491729763888L,}).toString())) 
                                            	+ (new StringDecoder(
                                            			new long[] {-4440881578861935120L, 1983772642147150255L,}).toString()) 
									+ 100, 
								Messages.lookupPath(new StringDecoder(
                                		new long[] {-7388274053535877486L, 2078866126722540142L,}).toString()), 
								JOptionPane.ERROR_MESSAGE
							);
							rows.findRow(i).setWet(
								((EffectSlot) project.getTrack(i).effects
									.get(currentEditEffect)).getWet(),
								true
							);
							rows.findRow(i).wetPercentField.grabFocus();
							return;
						}
						else {
							boolean edited = rows.findRow(i).lastWet != value;
							if (edited) {
								rows.findRow(i).setWet(rows.findRow(i).lastWet, false);
								((EffectSlot) project.getTrack(i).effects.get(currentEditEffect))
									.setWet(rows.findRow(i).lastWet, false);
								if (MidiProject
										.containsFile(transport.getOutputFile())) {
									int projectNumber =
											MidiProject.indexOfFile
													(transport.getOutputFile());

									if (projectNumber >= 0) {
										Object[] options =
												new Object[] {
														rows.findRow(i),
														project.getTrack(i).effects
																.get(currentEditEffect)};
										int projectIndex = MidiProject
												.getProject(projectNumber)
												.getSelectedIndex();
										AppContext.trackList.pushEntry(
												options,
                                                Messages.lookupPath(new StringDecoder(
                                                		new long[] {-899111578427748169L, 444377560239935611L, -2077107331086114009L, 
                                                				-5806656570798695963L,}).toString()),
														(byte) 2,
														projectIndex
										);
									}
								}
								
								AppContext.primarySource.setIndex(i);
								
							}

							rows.findRow(i).setWet(value, false);
							rows.findRow(i).lastWet = value;
							((EffectSlot) project.getTrack(i).effects.get(currentEditEffect))
								.setWet(value, false);
							if (edited)
								updater.changed();
						}
					}
					catch (NumberFormatException e1) {
						JOptionPane.showMessageDialog(
							AppContext.mainFrame,
                                Messages.lookupPath(new StringDecoder(
                                		new long[] {-8619299204684667319L, -2752992879236301917L, 166676344386103022L,
                                				-2233825902030701971L, -6053412511832473243L,}).toString()), 
                                Messages.lookupPath(new StringDecoder(
                                		new long[] {-9101378213999023458L, 5388331160374430566L,}).toString()), 
							JOptionPane.ERROR_MESSAGE
						);
						rows.findRow(i).setWet(((EffectSlot) project.getTrack(i).effects
							.get(currentEditEffect)).getWet(), true);
						rows.findRow(i).wetPercentField.grabFocus();
					}
				}
				break;
			}
		}
	}

	/**
	 * Attribute changes carry no text change, so only inserts and removals update values.
	 */
	@Override
	public final void changedUpdate(DocumentEvent e) {}
	@Override
	public final void removeUpdate(DocumentEvent e) { onTextEdited(e); }
	@Override
	public final void insertUpdate(DocumentEvent e) { onTextEdited(e); }
	
	/**
	 * Applies typed text live as each character changes, clamping instead of rejecting, without
	 * touching the last committed values or recording history.
	 */
	private void onTextEdited(DocumentEvent e) {
		for (int i = 0; i < Layout.loopTrackCount; i++) {
			if (e.getDocument() == rows.findRow(i).gainField.getDocument()) {
				try {
					// Gain is clamped to -40 to 40, so typing "55" applies 40 at once; the
					// out-of-range message only appears on commit.
					float value = Math.min(40.0f, 
						Math.max(Float.parseFloat(
							rows.findRow(i).gainField.getText()), 
							-40.0f));
					rows.findRow(i).setGain(value, false);
					project.getTrack(i).setGain(value, false);
				}
				catch (NumberFormatException ex) { }//missing or malformed number
				// Text that does not parse, such as an empty field or a lone "-", is ignored,
				// leaving the last applied value in place.
				break;
			}
			else if (e.getDocument() == rows.findRow(i).panField.getDocument()) {
				try {
					// Pan percent is divided by 100 and clamped to -1 to 1, so "150" applies 1.0.
					float value = Math.min(1.0f, 
						Math.max(Float.parseFloat(
							rows.findRow(i).panField.getText())/100.0f, 
							-1.0f));
					rows.findRow(i).setPan(value, false);
					project.getTrack(i).setPan(value, false);
				}
				catch (NumberFormatException ex) { }//missing or malformed number
				break;
			}
			else if (e.getDocument() == 
					rows.findRow(i).dryPercentField.getDocument()) {
				// Live dry edits need a valid effect selection, like the commit path; percent is
				// clamped to 0 to 1 after dividing by 100.
				int selectedIndex = rows.findRow(i).effectSelector.getSelectedIndex();
				if (selectedIndex >= 0 && selectedIndex < 
						project.getTrack(i).effects.size()) {
					try {
						float value = Math.min(1.0f, 
								Math.max(Float.parseFloat(
										rows.findRow(i).dryPercentField.getText())/100.0f, 
								0.0f));
						rows.findRow(i).setDry(value, false);
						((EffectSlot) project.getTrack(i).effects.get(selectedIndex)).setDry(value, false);
					}
					catch (NumberFormatException ex) { }//missing or malformed number
				}
				break;
			}
			else if (e.getDocument() == 
					rows.findRow(i).wetPercentField.getDocument()) {
				// Live wet edits follow the same selection check and clamping as dry.
				int selectedIndex = rows.findRow(i).effectSelector.getSelectedIndex();
				if (selectedIndex >= 0 && selectedIndex < 
						project.getTrack(i).effects.size()) {
					try {
						float value = Math.min(1.0f, 
								Math.max(Float.parseFloat(
										rows.findRow(i).wetPercentField.getText())/100.0f, 
								0.0f));
						rows.findRow(i).setWet(value, false);
						((EffectSlot) project.getTrack(i).effects.get(selectedIndex)).setWet(value, false);
					}
					catch (NumberFormatException ex) { }//missing or malformed number
				}
				break;
			}
		}
	}

	/**
	 * Enter in the name field commits it like focusLost, while Enter in a value field or its
	 * paired label or unit field opens the matching dialog beside the row.
	 */
	public final void actionPerformed(ActionEvent e) {
		for (int i = 0; i < Layout.loopTrackCount; i++) {
			if (e.getSource() == rows.findRow(i).nameField) {
				String newPresetName = rows.findRow(i).nameField.getText();
				if (!rows.findRow(i).name.equals(newPresetName)) {
					if (MidiProject.containsFile(transport.getOutputFile())) {
						int projectNumber =
							MidiProject.indexOfFile(transport.getOutputFile());

						if (projectNumber >= 0) {
							Object[] options = new Object[] {rows.findRow(i)};
							int projectIndex = MidiProject
									.getProject(projectNumber).getSelectedIndex();
							AppContext.trackList.pushEntry(
								options,
                                    Messages.lookupPath(new StringDecoder(
                                    		new long[] {-1873192530730066447L, -3177623200659068808L, 
                                    				-6401685551881474092L,}).toString()), 
								(byte) 2,
								projectIndex
							);
						}
					}
					
					AppContext.primarySource.setIndex(i);
					
					updater.changed();
					
				}

				rows.findRow(i).setPresetName(newPresetName);
				break;
			}
			else if (e.getSource() == rows.findRow(i).gainField ||
					 e.getSource() == rows.findRow(i).gainUnitField ||
					 e.getSource() == rows.findRow(i).gainLabelField) {
				// A null target places the gain dialog relative to the row rather than at a point.
				editVolume(i, null);
				break;
			}
			else if (e.getSource() == rows.findRow(i).panField ||
					 e.getSource() == rows.findRow(i).panLabelField ||
					 e.getSource() == rows.findRow(i).panSignField) {
				editPan(i, null);
				break;
			}
			else if (e.getSource() == rows.findRow(i).dryPercentField ||
					 e.getSource() == rows.findRow(i).dryLabelField ||
					 e.getSource() == rows.findRow(i).dryUnitField) {
				// Dry field and its label and unit fields open the dry dialog; the wet group below
				// opens editFeedback.
				editDryWet(i);
				break;
			}
			else if (e.getSource() == rows.findRow(i).wetPercentField ||
					 e.getSource() == rows.findRow(i).wetLabelField ||
					 e.getSource() == rows.findRow(i).wetSuffixField) {
				editFeedback(i);
				break;
			}
		}
	}
	
	/**
	 * Edits a row's gain through a modal dialog that receives both the track and the row as
	 * adjustable targets, then records and applies the result.
	 */
	public final void editVolume(int index, Point target) {
		GainAdjustable[] params = { project.getTrack(index), rows.findRow(index) };
		// The committed value is read before the dialog opens, since the dialog holds the track
		// and row and may change them while it is shown.
		float lastGain = rows.findRow(index).lastGain;

		VolumeDialog volumeDialog = new VolumeDialog(params);
		volumeDialog.setInitialValue(rows.findRow(index).gainValue);
		// A null target centres the dialog on the row; otherwise it is placed at the given point.
		if(target == null) {
			volumeDialog.setLocationRelativeTo(rows.findRow(index));
		}
		else {
			volumeDialog.setLocation(target);
		}
		// Being modal, setVisible blocks until the dialog closes, so getValue below reads the
		// final choice.
		volumeDialog.setModal(true);
		volumeDialog.setVisible(true);

		// When the closing value equals lastGain, nothing is reverted, recorded or marked changed.
		float newGain = volumeDialog.getValue();
		if (newGain != lastGain) {
			// Both targets are reset to the committed value before params is pushed, so the
			// entry's objects hold the old gain at push time.
			rows.findRow(index).setGain(lastGain, false);
			project.getTrack(index).setGain(lastGain, false);
			if (MidiProject.containsFile(transport.getOutputFile())) {
				int projectNumber =
					MidiProject.indexOfFile(transport.getOutputFile());

				if (projectNumber >= 0) {
					int projectIndex = MidiProject
							.getProject(projectNumber).getSelectedIndex();
					AppContext.trackList.pushEntry(
						params, 
	                        Messages.lookupPath(new StringDecoder(
                            		new long[] {-8017103211945591225L, 5495000169527791974L, -7211164147625237204L, 
                            				-8602979206838020030L,}).toString()), 
							(byte) 2,
						projectIndex
					);
				}
			}
			
			// The dialog value is applied to track and row and kept as the new lastGain.
			project.getTrack(index).setGain(volumeDialog.getValue(), false);
			rows.findRow(index).setGain(volumeDialog.getValue(), false);
			rows.findRow(index).lastGain = volumeDialog.getValue();

			AppContext.primarySource.setIndex(index);
			
			updater.changed();
			
		}
	}

	/**
	 * Pan counterpart of editVolume, with the same placement, revert, record and apply steps based
	 * on lastPan.
	 */
	public final void editPan(int index, Point target) {
		PanAdjustable[] params = { project.getTrack(index), rows.findRow(index) };
		float lastPan = rows.findRow(index).lastPan;

		BalanceDialog panDialog = new BalanceDialog(params);
		panDialog.setInitialValue(rows.findRow(index).panValue);
		
		if(target == null) {
			panDialog.setLocationRelativeTo(rows.findRow(index));
		}
		else {
			panDialog.setLocation(target);
		}
		panDialog.setModal(true);
		panDialog.setVisible(true);

		float newPan = panDialog.getValue();
		if (newPan != lastPan) {
			rows.findRow(index).setPan(lastPan, false);
			project.getTrack(index).setPan(lastPan, false);
			if (MidiProject.containsFile(transport.getOutputFile())) {
				int projectNumber =
					MidiProject.indexOfFile(transport.getOutputFile());

				if (projectNumber >= 0) {
					int projectIndex = MidiProject
							.getProject(projectNumber).getSelectedIndex();
					AppContext.trackList.pushEntry(
							params,
                            Messages.lookupPath(new StringDecoder(
                            		new long[] {52402914395728936L, 391287674822967370L, -912654790986649790L,}).toString()), 
							(byte) 2,
							projectIndex
					);
				}
			}

			project.getTrack(index).setPan(panDialog.getValue(), false);
			rows.findRow(index).setPan(panDialog.getValue(), false);
			rows.findRow(index).lastPan = panDialog.getValue();
			
			AppContext.primarySource.setIndex(index);
			
			updater.changed();
			
		}
	}

	/**
	 * Edits the selected effect's dry level through a modal dialog placed beside the row; unlike
	 * gain and pan it takes no target point.
	 */
	public final void editDryWet(int index) {
		int currentEditEffect = rows.findRow(index).effectSelector.getSelectedIndex();
		
		// Returns without a dialog when the selector has no valid effect.
		if (currentEditEffect < 0 || currentEditEffect >= project.getTrack(index).effects.size()) {
			return;
		}
		
		// Effects that do not allow a dry/wet mix open no dialog either.
		if (!((EffectSlot) project.getTrack(index).effects.get(currentEditEffect))
				.getEffect().allowsDryWetMix()) {
			return;
		}
		

		// The effect slot is cast to DryAdjustable so the dialog can adjust it alongside the row.
		DryAdjustable[] params =
			{ (DryAdjustable) project.getTrack(index).effects.get(currentEditEffect), rows.findRow(index) };
		float lastDry = rows.findRow(index).lastDry;

		DryWetDialog dryDialog = new DryWetDialog(params);
		dryDialog.setInitialValue(rows.findRow(index).dryValue);
		dryDialog.setLocationRelativeTo(rows.findRow(index));
		dryDialog.setModal(true);
		dryDialog.setVisible(true);

		float newDry = dryDialog.getValue();
		if (newDry != lastDry) {
			rows.findRow(index).setDry(lastDry, false);
			((EffectSlot) project.getTrack(index).effects.get(currentEditEffect))
				.setDry(lastDry, false);
			if (MidiProject.containsFile(transport.getOutputFile())) {
				int projectNumber =
					MidiProject.indexOfFile(transport.getOutputFile());

				if (projectNumber >= 0) {
					int projectIndex = MidiProject
							.getProject(projectNumber).getSelectedIndex();
					AppContext.trackList.pushEntry(
						params, 
                            Messages.lookupPath(new StringDecoder(
                            		new long[] {-2339195139809381349L, -3052906070131047360L, -296328352473302594L, 
                            				-9221455603058742713L,}).toString()), 
							(byte) 2,
						projectIndex
					);
				}
			}

			((EffectSlot) project.getTrack(index).effects.get(currentEditEffect))
				.setDry(dryDialog.getValue(), false);
			rows.findRow(index).setDry(dryDialog.getValue(), false);
			rows.findRow(index).lastDry = dryDialog.getValue();

			AppContext.primarySource.setIndex(index);
			
			updater.changed();
			
		}
	}

	/**
	 * Edits the selected effect's wet level, with the same effect checks and commit steps as
	 * editDryWet but based on lastWet.
	 */
	public final void editFeedback(int index) {
		int currentEditEffect = rows.findRow(index).effectSelector.getSelectedIndex();
		
		if (currentEditEffect < 0 || currentEditEffect >= project.getTrack(index).effects.size()) {
			return;
		}
		
		if (!((EffectSlot) project.getTrack(index).effects.get(currentEditEffect))
				.getEffect().allowsDryWetMix()) {
			return;
		}
		
		// The slot is cast to WetAdjustable and paired with the row for the dialog.
		WetAdjustable[] params = { (WetAdjustable) project.getTrack(index).effects.get(currentEditEffect),
		             rows.findRow(index) };
		float lastWet = rows.findRow(index).lastWet;

		MixDialog wetDialog = new MixDialog(params);
		wetDialog.setInitialValue(rows.findRow(index).wetValue);
		wetDialog.setLocationRelativeTo(rows.findRow(index));
		wetDialog.setModal(true);
		wetDialog.setVisible(true);

		float newWet = wetDialog.getValue();
		if (newWet != lastWet) {
			rows.findRow(index).setWet(lastWet, false);
			((EffectSlot) project.getTrack(index).effects.get(currentEditEffect))
				.setWet(lastWet, false);
			if (MidiProject.containsFile(transport.getOutputFile())) {
				int projectNumber =
					MidiProject.indexOfFile(transport.getOutputFile());

				if (projectNumber >= 0) {
					int projectIndex = MidiProject
							.getProject(projectNumber).getSelectedIndex();
					AppContext.trackList.pushEntry(
						params,
                            Messages.lookupPath(new StringDecoder(
                            		new long[] {-1991868409699726403L, -62222905819864502L, -8912176615115273165L, 
                            				-33711350746466926L,}).toString()), 
							(byte) 2,
						projectIndex
					);
				}
			}

			((EffectSlot) project.getTrack(index).effects.get(currentEditEffect))
				.setWet(wetDialog.getValue(), false);
			rows.findRow(index).setWet(wetDialog.getValue(), false);
			rows.findRow(index).lastWet = wetDialog.getValue();
			AppContext.primarySource.setIndex(index);
			
			updater.changed();
			
		}
	}
	
	
	/**
	 * Returns the first selected clip in the active track's panel, or null when none is selected
	 * or the panel has no clips.
	 */
	private AudioPanel findSelectedClip() {
		AudioPanel c = null;
		boolean found = false;
		
		// The found flag stops the scan at the first selected clip, so later selections are
		// ignored.
		for (int i = 0; 
				i < waveView.getPanel(waveView.activeTrack).clips.size() && !found; i++) {

			if (waveView.getPanel(waveView.activeTrack).getClip(i).selected) {
				c = waveView.getPanel(waveView.activeTrack).getClip(i);
				found = true;
			}
		}
		
		return c;
	}
	
	/**
	 * Lets the user type a new position for the selected clip; with no selected clip an error is
	 * shown and nothing changes.
	 */
	public final void editClipPosition(Point target) {
		AudioPanel selection = findSelectedClip();
		
		if (selection == null) {
			JOptionPane.showMessageDialog(
				AppContext.mainFrame,

                Messages.lookupPath(new StringDecoder(
                		new long[] {-4569216444386149662L, -3473697947827186192L, -7157837648901413768L, 
                				-7806988283385121132L, -2983284228214546138L,}).toString()), 
                Messages.lookupPath(new StringDecoder(
                		new long[] {-5918576779982309521L, 1058045050575279027L,}).toString()), 
				JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		
		TimeDialog dialog = new TimeDialog();
		dialog.setValue(selection.position); 
		
		// The dialog's limit is the total recording length, as Recording.getTotalLength reports
		// it.
		double length = Recording.getTotalLength();
		dialog.limit = length;
		
		if(target == null) {
			dialog.setLocationRelativeTo(this);
		}
		else {
			// The target is shifted by the viewport's scroll offset; for example, a point at (500,
			// 80) with the view scrolled to (300, 0) places the dialog at (200, 80).
			Point vpos = 
				new Point(
					target.x - waveView.scrollPane.getViewport().getViewPosition().x,
					target.y - waveView.scrollPane.getViewport().getViewPosition().y
				);
			dialog.setLocation(vpos);
		}
		dialog.setModal(true);
		dialog.setVisible(true);
		
		// Cancelling leaves confirmed false, so nothing is recorded or moved.
		if(dialog.confirmed) {
			
			if (MidiProject.containsFile(transport.getOutputFile())) {
				int projectNumber =
					MidiProject.indexOfFile(transport.getOutputFile());

				if (projectNumber >= 0) {
					// The saved state copies the clip's position before setPosition runs, so the
					// entry keeps the old position.
					Object[] options = new Object[] {new PanelPositionState(selection)}; ((PanelPositionState) options[0]).position = selection.position;

					AppContext.trackList.pushEntry(
							options,
                            Messages.lookupPath(new StringDecoder(
                            		new long[] {3473146817151648855L, 5476264012960951865L, 2987948498820276517L,
                            				8881340939117517510L,}).toString()), 
							(byte) 2,
							MidiProject.getProject(projectNumber).getSelectedIndex());
				}
			}
			
			// The clip is revalidated and repainted after moving so its panel redraws at the new
			// place.
			selection.setPosition(dialog.inputs.getValue());
			selection.revalidate();
			selection.repaint();
			
			updater.changed();
			
		}
	}
	

	/**
	 * Deletes the selection in the first selected wave panel only; later selected panels are left
	 * untouched.
	 */
	public final void deleteSelection() {
		for (int i = 0; i < Layout.loopTrackCount; i++) {
			if (waveView.getPanel(i).selected) {
				waveView.getPanel(i).deleteSelected();
				break;
			}
		}
	}

	/**
	 * Adds a clip at the seek time to the first selected wave panel only.
	 */
	public final void seekTo(double seek) {
		for (int i = 0; i < Layout.loopTrackCount; i++) {
			if (waveView.getPanel(i).selected) {
				waveView.getPanel(i).addClipAt(seek);
				break;
			}
		}
	}

	/**
	 * Shows the active track's wave file tags in a modal dialog; with no file loaded an error
	 * appears instead.
	 */
	public final void showFileProperties() {
		if (waveView.getPanel(waveView.activeTrack).file == null) {
			JOptionPane.showMessageDialog(
				AppContext.mainFrame, 
                Messages.lookupPath(new StringDecoder(
                		new long[] {-8726358819134701895L, -7466252948811553336L, 3896597766115171932L, 
                				-3490489407842111817L,}).toString()), 
                Messages.lookupPath(new StringDecoder(
                		new long[] {-2417322079735060697L, -7583085368275268536L,}).toString()), 
				JOptionPane.ERROR_MESSAGE
			);
			return;
		}

		// try-with-resources closes the stream when the dialog closes or when reading fails.
		try(AudioStream stream = new AudioStream(
				waveView.getPanel(waveView.activeTrack).file.getPath(), 
				(new StringDecoder(
                		new long[] {5879173489939956858L, -42571002354388731L,}).toString()), 
				false
		)) {
			
			// A non-zero result from parseHeader counts as an unreadable header and ends the
			// method after the message.
			if (stream.parseHeader() != 0) {
				JOptionPane.showMessageDialog(
					this, 
					Messages.lookupPath(new StringDecoder(
                			new long[] {-4610330318977216943L, 9051983264020391708L, -4740228855479160L,
                    		6018420431771237382L,}).toString()), 
					Messages.lookupPath(new StringDecoder(
	                		new long[] {-2417322079735060697L, -7583085368275268536L,}).toString()),
						JOptionPane.ERROR_MESSAGE
				);
				return;
			}

			ClipPropertiesDialog props;
			// The name tag is read separately from the WaveTags rows and passed to the dialog as
			// its own argument.
			String name = stream.readTagValue(
						new StringDecoder(
                				new long[] {-4074540647194552272L, 718325543023052633L,}).toString(), 
						true);
			
			WaveTags metadata = new WaveTags();

			// Each metadata value is read under the first column of its row in WaveTags.keys
			// and stored under that same name.
			for (int i = 0; i < WaveTags.keys.length; i++) {
				metadata.setValue(
					WaveTags.keys[i][0],
					stream.readTagValue(
						WaveTags.keys[i][0],
						true
					)
				);
			}

			// populate runs before setVisible, since the modal dialog blocks once shown.
			props = new ClipPropertiesDialog(name, metadata);
			props.setLocationRelativeTo(this);
			props.setModal(true);
			props.populate();
			props.setVisible(true);
			
		}
		catch (IOException e) {
			// Read errors are printed to standard output and then reported with the same message
			// as a bad header.
			System.out.println(
                    new StringDecoder(
                    		new long[] {6314141958530001955L, -8514111071991477157L, -6479744702986098909L, 
                    				1150025794449456306L, -2956045371680138223L, -8313511836025938518L, 
                    				-6902840356236828363L,}).toString() + e);
			JOptionPane.showMessageDialog(
				this, 
                Messages.lookupPath(new StringDecoder(
                		new long[] {-4610330318977216943L, 9051983264020391708L, -4740228855479160L, 
                				6018420431771237382L,}).toString()), 
                Messages.lookupPath(new StringDecoder(
                		new long[] {-2417322079735060697L, -7583085368275268536L,}).toString()), 
				JOptionPane.ERROR_MESSAGE
			);
		}

	}
	
	
	

    /**
     * Loads the metadata file under MidiProject.statusText and shows its name and level on
     * the status bar. It returns true only when both the load and the reading of the result
     * succeed. On either failure the file name is cleared, the level is set to 3 and false is
     * returned.
     */
    public final boolean readMetadata() {
        // Both callbacks take the main frame, so AppContext.mainFrame must already be a MainFrame
        // when this runs.
        ResourceSource2 readCallback = new JarResourceSource((MainFrame) AppContext.mainFrame);
        NameSource writeCallback = new DefaultTitleSource((MainFrame) AppContext.mainFrame);

        AltPrefsSettings c = new AltPrefsSettings(this,
                readCallback, writeCallback);
        FileLoader m = new FileLoader(c);

        // The file path is MidiProject.statusText with a fixed suffix appended.
        File selectedFile = new File(
				MidiProject.statusText + (new StringDecoder(
                		new long[] {-8056042709994000102L, -5847790346887711806L, -2310155210977807303L,}).toString()));
        
        // Any exception from load, not only an IOException, clears the status bar and returns
        // false.
        try {
        	m.load(selectedFile);
        } catch (Exception e) {
            System.out.println(new StringDecoder(
            		new long[] {-8954805500305433768L, 777730572051374360L, -3845074295523591879L, 2817209947692073256L, 
            				9154926854199188219L, -8310338303728870711L, -4360054115576331210L,}).toString() + e);
            statusBar.setText(null);
            statusBar.setCode(3);
            return false;
        }

        try {
    		// The result is read in its own try block, so a load that succeeds can still fail
    		// here.
    		LoadResult result = m.getResult();
    		
            String path = result.getOwner().getName();
            // The first three characters of the owner name are dropped; for "abcTrack" the status
            // bar shows "Track", and a name shorter than three characters throws, which the catch
            // turns into false.
            String filename = path.substring(3, path.length());
            
            statusBar.setText(filename);
            // getEdition must hold an Integer; any other type makes the cast throw, and the catch
            // resets the level to 3.
            statusBar.setCode(
        		(Integer) result.getEdition()
            );

            return true;
        } catch (Exception e) {
        	System.out.println(new StringDecoder(
                		new long[] {-8954805500305433768L, 777730572051374360L, -3845074295523591879L, 2817209947692073256L, 
                				9154926854199188219L, -8310338303728870711L, -4360054115576331210L,}).toString() + e);
            statusBar.setText(null);
            statusBar.setCode(3);
        }

        return false;
    }
    
}
