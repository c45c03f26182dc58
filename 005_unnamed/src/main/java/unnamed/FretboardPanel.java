/*
 * Paints either a one-octave piano keyboard or a fretboard grid, reading every input from the
 * static fields of MusicTheory. The piano branch runs when selectedTuning is 1 and returns early;
 * any other tuning draws fret numbers, board, fret wires, strings and then note markers. In both
 * branches each pitch class in selectedNotes gets a filled oval with its label. The root gets a
 * red outline, and the fifth gets a dark or grey outline depending on the scale's note count.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.font.LineMetrics;

import javax.swing.JPanel;

public final class FretboardPanel extends JPanel
{
	private FretboardApp owner;

	public FretboardPanel(FretboardApp app)
	{
		super();
		this.owner=app;
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// Piano: draw the keys and mark the scale notes on them
		if (MusicTheory.selectedTuning==1)
		{
			int i;
			// White keys are 30 px wide on a 31 px pitch from x 5; the leftmost key holds C (case
			// 3 below, oval at x 9), so the keys run C to B.
			g.setColor(MusicTheory.whiteKeyColor);
			for (i=0; i<7; i++)
				g.fillRect(5+i*31, 5, 30, 120);
			g.setColor(MusicTheory.blackKeyColor);
			// Black keys sit 15 px right of white keys 0, 1, 3, 4 and 5, straddling the gaps after
			// C, D, F, G and A; there is none after E or B.
			for (i=0; i<7; i++)
				if (i==0 || i==1 || i==3 || i==4 || i==5)
					g.fillRect(5+i*31+15, 5, 30, 90);
			for (i=0; i<MusicTheory.selectedNotes.length; i++)
			{
				short j = MusicTheory.selectedNotes[i];
				// The height of a three-digit string and the descent below combine into the glyph
				// height above the baseline, used to centre labels vertically in the ovals.
				int textHeight = (int)(g.getFontMetrics().getStringBounds(Integer.toString(100), g).getHeight());
				LineMetrics lineMetrics = g.getFontMetrics().getLineMetrics(new StringDecoder(new long[] {-5127168551052715050L, 918055907388226860L}).toString(), g);
				int descent = (int)(lineMetrics.getHeight()-lineMetrics.getAscent());
				// The baseline sits half a glyph height below the oval's vertical middle, so the
				// text is centred on it; black-key cases recompute this from 93 instead of 123.
				int textX = 0, ovalX = 0, textY = 123-(7-(textHeight-descent)/2);
				int ovalY = 108;
				// Every case sets textX to the oval centre (ovalX + 11) minus half this width; for
				// C, ovalX 9 gives centre 20, the middle of the first white key.
				double w = g.getFontMetrics().getStringBounds(Messages.lookupPath(MusicTheory.noteNames[j]), g).getWidth();
				// Naturals keep ovalY 108, near the foot of the 120 px white key; sharps 1, 4, 6,
				// 9 and 11 use ovalY 78, inside the black key that ends at y 95.
				switch (j)
				{
					case 0:
						textX = 175-(int)(w/2);
						ovalX = 164;
						break;
					case 1:
						textX = 191-(int)(w/2);
						textY = 93-(7-(textHeight-descent)/2);
						ovalX = 180;
						ovalY = 78;
						break;
					case 2:
						textX = 206-(int)(w/2);
						ovalX = 195;
						break;
					case 3:
						textX = 20-(int)(w/2);
						ovalX = 9;
						break;
					case 4:
						textX = 36-(int)(w/2);
						textY = 93-(7-(textHeight-descent)/2);
						ovalX = 25;
						ovalY = 78;
						break;
					case 5:
						textX = 51-(int)(w/2);
						ovalX = 40;
						break;
					case 6:
						textX = 67-(int)(w/2);
						textY = 93-(7-(textHeight-descent)/2);
						ovalX = 56;
						ovalY = 78;
						break;
					case 7:
						textX = 82-(int)(w/2);
						ovalX = 71;
						break;
					case 8:
						textX = 113-(int)(w/2);
						ovalX = 102;
						break;
					case 9:
						textX = 129-(int)(w/2);
						textY = 93-(7-(textHeight-descent)/2);
						ovalX = 118;
						ovalY = 78;
						break;
					case 10:
						textX = 144-(int)(w/2);
						ovalX = 133;
						break;
					case 11:
						textX = 160-(int)(w/2);
						textY = 93-(7-(textHeight-descent)/2);
						ovalX = 149;
						ovalY = 78;
						break;
				}
				g.setColor(MusicTheory.noteFillColor);
				g.fillOval(ovalX, ovalY, 22, 15);
				g.setColor(MusicTheory.noteTextColor);
				g.drawString(Messages.lookupPath(MusicTheory.noteNames[j]), textX, textY);
				if (j==MusicTheory.selectedRoot)
				{
					g.setColor(MusicTheory.rootHighlightColor);
					g.drawOval(ovalX-2, ovalY-2, 22+4, 15+4);
				}
				// In seven-note scales index 4 is the fifth degree; it is dark red when 7
				// semitones above the root and grey otherwise, e.g. root 0 with note 6.
				if (j==MusicTheory.selectedNotes[4] && MusicTheory.selectedNotes.length==7)
				{
					if (j-MusicTheory.selectedRoot==7 || j-MusicTheory.selectedRoot==-5)
						g.setColor(MusicTheory.fifthHighlightColor);
					else
						g.setColor(MusicTheory.altFifthHighlightColor);
					g.drawOval(ovalX-2, ovalY-2, 22+4, 15+4);
			}
				// Eight-note scales outline any note a perfect fifth above the root; -5 covers the
				// wrap, e.g. root 10 with note 5.
				if (MusicTheory.selectedNotes.length==8)
					if (j-MusicTheory.selectedRoot==7 || j-MusicTheory.selectedRoot==-5)
					{
						g.setColor(MusicTheory.fifthHighlightColor);
						g.drawOval(ovalX-2, ovalY-2, 22+4, 15+4);
					}
			}
			return;
		}

		int i, j;
		// Leftmost column index; fretOffset 0 gives -1 (open strings left of the nut), fretOffset
		// 5 gives 3, whose column is off-screen and skipped below.
		int firstFret = Math.max(MusicTheory.fretOffset-2, -1);

		// Baseline of the fret numbers; the board starts 2 px below it.
		int top = g.getFontMetrics().getHeight()+5;
		// Strings lie 30 px apart with 5 px margin top and bottom, e.g. six strings give 160 px.
		int boardHeight = 30*(MusicTheory.stringNotes[MusicTheory.selectedTuning].length-1)+10;
		g.setColor(MusicTheory.fretNumberColor);
		for (i=0; i<=MusicTheory.fretCounts[MusicTheory.selectedTuning]; i++)
		{
			int width = (int)g.getFontMetrics().getStringBounds(Integer.toString(i+firstFret+1), g).getWidth();
			// Label i is firstFret+1+i, drawn centred over the wire at x 50+45i, so fret n's notes
			// sit in the cell left of the wire labelled n.
			g.drawString(Integer.toString(i+firstFret+1), 50+45*i-width/2, top);
		}
		top = top+2;

		g.setColor(MusicTheory.fretboardColor);
		g.fillRect(50, top, MusicTheory.fretCounts[MusicTheory.selectedTuning]*45+10, boardHeight);
		// When not starting at the open strings, the wood also covers the first cell left of x 50.
		if (firstFret>=0)
			g.fillRect(5, top, 50, boardHeight);

		g.setColor(MusicTheory.fretColor);
		for (i=0; i<=MusicTheory.fretCounts[MusicTheory.selectedTuning]; i++)
		{
			// Each wire is two adjacent 1 px lines, at x 50+45i.
			g.drawLine(5+45*i+45, top, 5+45*i+45, top+boardHeight);
			g.drawLine(5+45*i+45+1, top, 5+45*i+45+1, top+boardHeight);
		}

		if (firstFret==-1)
		{
			g.setColor(MusicTheory.nutColor);
			g.fillRect(50, top, 1, boardHeight);
		}

		g.setColor(MusicTheory.stringColor);
		for (i=0; i<MusicTheory.stringNotes[MusicTheory.selectedTuning].length; i++)
		{
			g.drawLine(50, top+5+30*i, 50+MusicTheory.fretCounts[MusicTheory.selectedTuning]*45+10, top+5+30*i);
			g.drawLine(50, top+5+30*i+1, 50+MusicTheory.fretCounts[MusicTheory.selectedTuning]*45+10, top+5+30*i+1);
		}
		// Strings extend over that first cell only when it is board, matching the fill above.
		if (firstFret>=0)
		{
			for (i=0; i<MusicTheory.stringNotes[MusicTheory.selectedTuning].length; i++)
			{
				g.drawLine(5, top+5+30*i, 50, top+5+30*i);
				g.drawLine(5, top+5+30*i+1, 50, top+5+30*i+1);
			}
		}

		int textHeight = (int)(g.getFontMetrics().getStringBounds(Integer.toString(100), g).getHeight());
		LineMetrics lineMetrics = g.getFontMetrics().getLineMetrics(new StringDecoder(new long[] {-5127168551052715050L, 918055907388226860L}).toString(), g);
		int descent = (int)(lineMetrics.getHeight()-lineMetrics.getAscent());
		// Strings go top to bottom in stringNotes order, so index 0 of a tuning is the top line.
		for (i=0; i<MusicTheory.stringNotes[MusicTheory.selectedTuning].length; i++)
			for (j=firstFret; j<=firstFret+MusicTheory.fretCounts[MusicTheory.selectedTuning]; j++)
				if (j>=0)
				{
					// Adds the fret to the open-string note and reduces mod 12; low E (7) at fret
					// 5 gives 12, then 0, which is A.
					int k = j%12+MusicTheory.stringNotes[MusicTheory.selectedTuning][i];
					while (k>=12)
						k=k-12;
					int note = k;
					// Column j spans 45 px starting at 5+45(j-firstFret-1); with firstFret -1,
					// fret 0 centres at x 27.
					int centerX = 5+45*(j-firstFret-1)+45/2;
					boolean present = false;
					for (int n=0; n<MusicTheory.selectedNotes.length; n++)
						if (MusicTheory.selectedNotes[n]==note)
						{
							present = true;
							break;
						}
					if (present)
						if (!(firstFret>=0 && j==firstFret))
						{
							g.setColor(MusicTheory.noteFillColor);
							g.fillOval(centerX-22/2, top+i*30+5-7, 22, 15);
							g.setColor(MusicTheory.noteTextColor);
							int w = (int)g.getFontMetrics().getStringBounds(Messages.lookupPath(MusicTheory.noteNames[k]), g).getWidth();
							g.drawString(Messages.lookupPath(MusicTheory.noteNames[k]), centerX-w/2, top+i*30+5+(textHeight-descent)/2);
							if (k==MusicTheory.selectedRoot)
							{
								g.setColor(MusicTheory.rootHighlightColor);
								g.drawOval(centerX-22/2-2, top+i*30+5-7-2, 22+4, 15+4);
							}
							if (k==MusicTheory.selectedNotes[4] && MusicTheory.selectedNotes.length==7)
							{
								if (k-MusicTheory.selectedRoot==7 || k-MusicTheory.selectedRoot==-5)
									g.setColor(MusicTheory.fifthHighlightColor);
								else
									g.setColor(MusicTheory.altFifthHighlightColor);
								g.drawOval(centerX-22/2-2, top+i*30+5-7-2, 22+4, 15+4);
							}
							if (MusicTheory.selectedNotes.length==8)
								if (k-MusicTheory.selectedRoot==7 || k-MusicTheory.selectedRoot==-5)
								{
									g.setColor(MusicTheory.fifthHighlightColor);
									g.drawOval(centerX-22/2-2, top+i*30+5-7-2, 22+4, 15+4);
								}
						}
				}
	}
}
