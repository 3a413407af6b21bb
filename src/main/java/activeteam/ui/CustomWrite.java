/*
 * Draws text onto a Graphics so that it fits given fields: as one aligned line, as one character
 * per fixed-width box, or as words wrapped across several line segments. Fitted sizes are scaled
 * from measured widths and capped by _defaultFontSize, which setFont changes. The multi-line path
 * first simulates the layout at shrinking sizes, then draws using the same placement rules.
 */
package activeteam.ui;

import activeteam.toolkit.LogWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

public class CustomWrite
{

	public CustomWrite(Graphics g)
	{
		_graphics = g;
	}

	public void writeInBoxesToGraphics
		(
			int rightX,int bottomY,
			int boxWidth,
			int fontSize,
			String txt
		)
	{
		FontMetrics fontMetrics;

		if(txt.length()==0) return;

		_graphics.setFont(new Font(_fontName,_fontStyle,fontSize));
		fontMetrics = _graphics.getFontMetrics();
		// Characters go right to left, each shifted in by half of boxWidth plus a digit width.
		// Example: rightX 267, boxWidth 10, digit width 6 gives x 259, then 249, then 239.
		rightX-=(boxWidth + fontMetrics.stringWidth("0"))/2;
		for(int i=txt.length()-1; i>=0; --i)
		{
			_graphics.drawString(""+txt.charAt(i),rightX,bottomY);
			rightX-=boxWidth;
		}
	}

	private int computeFitFontsize(int fieldWidth, String txt)
	{
		int stringWidth;
		int fontSize;
		FontMetrics fontMetrics;

		// Measures txt in whatever font was last set on _graphics. Example: size 10, text 200 px
		// wide, field 100 px gives .95*10*100/200 = 4.75, truncated to 4, then capped by the
		// default size.
		fontMetrics = _graphics.getFontMetrics();
		stringWidth = fontMetrics.stringWidth(txt);
		fontSize = fontMetrics.getFont().getSize();

		fontSize = (int)(.95*fontSize*fieldWidth/stringWidth);
		return Math.min( fontSize, _defaultFontSize );
	}

	// selected alignment ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT
	public void writeToGraphics
			(
				int x1, int x2, int y,
				String txt,
				int align
			)
	{
		if( txt.length()==0 ) return;
		int fontSize;
		int fieldWidth = x2 - x1;
		
		fontSize = computeFitFontsize(fieldWidth, txt);
		// Text too wide even at size 8 is still drawn at 8.
		if(fontSize<MIN_FONT_SIZE) fontSize = MIN_FONT_SIZE; // adjust  to be perceivable

		_graphics.setFont(new Font(_fontName,_fontStyle,fontSize));
		// Any align value other than ALIGN_CENTER or ALIGN_RIGHT is drawn left-aligned.
		if( align == ALIGN_CENTER )
			_graphics.drawString(txt,
				(x1+x2-_graphics.getFontMetrics().stringWidth(txt))/2, 
				y);
		else if( align == ALIGN_RIGHT )
			_graphics.drawString(txt, x2-_graphics.getFontMetrics().stringWidth(txt), y);
		else // align == ALIGN_LEFT
			_graphics.drawString(txt, x1, y);
	}

	// returns -1 when not suitable
	private int computeFitFontsize(int x1[], int x2[], String txt)
	{
		Font newFont;
		FontMetrics newFontMetrics;
		boolean bFit = false;
		String crtToken;
		int crtLine;
		int fontSize;
		// x1 and x2 are read in pairs, and x1 needs at least one line. The first estimate treats
		// all lines as one field of their summed width.
		int nrLines = x1.length;
		int availableSpace;
		StringTokenizer st;
		int fieldWidth = 0;
		
		// initialize
		for( int i=0; i<nrLines; ++i )
			fieldWidth += x2[i]-x1[i];
		
		fontSize = computeFitFontsize(fieldWidth, txt);
		
		fitLoop:
		while( !bFit )
		{
			if( fontSize<MIN_FONT_SIZE ) return -1;

			newFont = new Font(_fontName, _fontStyle, fontSize);
			newFontMetrics = _graphics.getFontMetrics(newFont);

			// simulate the txt engraving
			st = new StringTokenizer(txt, " \t" + "\n", true);
			crtToken = null;
			crtLine = 0;
			availableSpace = x2[crtLine] - x1[crtLine];

			while( st.hasMoreTokens() ) // empty tokens are not returned by tokenizer 
			{
				crtToken = st.nextToken();
				
				if( crtToken.compareTo("\n") == 0 )
				{
					++crtLine;
					// Running out of lines counts as a fit only when no token is left; otherwise
					// the size drops by one and the layout is retried.
					if( crtLine == nrLines )
					{
						if( st.hasMoreTokens() )
						{
							fontSize--;
							bFit = false;
							break;
						}
						else
						{
							bFit = true;
							break;
						}
					}
					
					availableSpace = x2[crtLine] - x1[crtLine];
				}
				else if( crtToken.compareTo("\t")==0 || crtToken.compareTo(" ")==0 )
				{
					// A blank that overflows moves to the next line and is not charged there, so
					// it is dropped.
					availableSpace -= newFontMetrics.stringWidth(" ");
					if( availableSpace < 0 )
					{
						++crtLine;
						if( crtLine == nrLines )
						{
							if( st.hasMoreTokens() )
							{
								fontSize--;
								bFit = false;
								break;
							}
							else
							{
								bFit = true;
								break;
							}
						}
						else
						{
							availableSpace = x2[crtLine] - x1[crtLine];
						}
					}
				}
				else
				{
					availableSpace -= newFontMetrics.stringWidth(crtToken);
					// A word that does not fit moves down lines until one is wide enough, skipping
					// narrower lines. If none is wide enough, the whole layout restarts one size
					// smaller.
					while( availableSpace < 0 )
					{
						++crtLine;
						if( crtLine == nrLines )
						{
							fontSize--;
							bFit = false;
							continue fitLoop;
						}
						else
						{
							availableSpace = x2[crtLine] - x1[crtLine];
							availableSpace -= newFontMetrics.stringWidth(crtToken);
						}
					}
				}
			}

			// all tokens placed
			if( !st.hasMoreTokens() )
				bFit = true;
		}
		
		return fontSize;
	}

	// Only tabulator, white space and newline are supported as separators.
	public void writeToGraphics
				(
						int x1[],
						int x2[],
						int y[],
						String txt
					)
	{
		Font newFont;
		FontMetrics newFontMetrics;
		String crtToken;
		int crtLine;
		int fontSize;
		int x1Cursor;
		StringTokenizer st;

		if( txt.length()==0 ) return;

		// A result below MIN_FONT_SIZE is the -1 returned by the simulation; the text is logged as
		// a warning and nothing is drawn.
		fontSize = computeFitFontsize(x1, x2, txt);

		if( fontSize<MIN_FONT_SIZE )
		{
			LogWriter.printLog(
				LogWriter.SEVERITY_WARNING,
				"\""+txt+"\" is not fitting",
				null
			);
			return;
		}

		// initialize
		newFont = new Font(_fontName, _fontStyle, fontSize);
		_graphics.setFont(new Font(_fontName, _fontStyle, fontSize));
		newFontMetrics = _graphics.getFontMetrics(newFont);
		st = new StringTokenizer(txt, " \t"+"\n", true);
		crtToken = null;
		crtLine = 0;
		x1Cursor = x1[crtLine];

		// do the txt engraving
		while( st.hasMoreTokens() )
		{
			crtToken = st.nextToken();
			
			if( crtToken.compareTo("\n") == 0 )
			{
				++crtLine;
				// Newline and blank advances stop when the lines run out, as in the simulation.
				// Word advances rely on the simulation having placed every word inside the arrays
				// at this size.
				if( crtLine == x1.length ) break;
				x1Cursor = x1[crtLine];
			}
			else if( crtToken.compareTo("\t")==0 || crtToken.compareTo(" ")==0 )
			{
				if( x1Cursor+newFontMetrics.stringWidth(" ") > x2[crtLine] )
				{
					++crtLine;
					if( crtLine == x1.length ) break;
					x1Cursor = x1[crtLine];
				}
				else
				{
					_graphics.drawString(" ", x1Cursor, y[crtLine]);
					x1Cursor += newFontMetrics.stringWidth(" ");
				}
			}
			else
			{
				while( x1Cursor+newFontMetrics.stringWidth(crtToken) > x2[crtLine] )
				{
					++crtLine;
					x1Cursor = x1[crtLine];
				}
				_graphics.drawString(crtToken, x1Cursor, y[crtLine]);
				x1Cursor += newFontMetrics.stringWidth(crtToken);
			}
		}
	}

	public void drawString(String txt, int leftX, int bottomY)
	{
		_graphics.drawString(""+txt, leftX, bottomY);
	}

	public void setColor(Color color)
	{
		_graphics.setColor(color);
	}

	public void setFont(int fontSize, int fontSyle)
	{
		// The new size also becomes the upper bound for every fitted size.
		_defaultFontSize = fontSize;
		_fontStyle = fontSyle;
		_graphics.setFont(new Font(_fontName, _fontStyle, fontSize));
	}

	private Graphics  _graphics = null;
	private int       _fontStyle = 0;
	private String    _fontName = "SansSerif";
	private int       _defaultFontSize   = 10;

	static final int MIN_FONT_SIZE = 8;

	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_LEFT   = -1;
	public static final int ALIGN_RIGHT  = 1;

	//test
	public static void main(String args[]) throws Exception
	{
		// Test that draws aligned, boxed and wrapped sample text in red on xxx.jpg and writes
		// out.jpg.
		String inFile =  "xxx.jpg";
		String outFile = "out.jpg";
		BufferedImage  image = null;

		try
		{
			image = ImageIO.read(new File(inFile));
		}
		catch (Exception e)
		{
			System.err.println("xxx.jpg file does not exist");
			return;
		}
		Graphics graphics;
		graphics = image.getGraphics();
		graphics.setColor(Color.RED);

		CustomWrite customWrite = new CustomWrite(graphics);
		customWrite._fontStyle = Font.BOLD;

		customWrite.writeToGraphics(267, 346, 135, "L",  CustomWrite.ALIGN_LEFT);
		customWrite.writeToGraphics(267, 346, 135, "C",  CustomWrite.ALIGN_CENTER);
		customWrite.writeToGraphics(267, 346, 135, "R",  CustomWrite.ALIGN_RIGHT);

		customWrite.writeInBoxesToGraphics(267, 122, 10,
				customWrite._defaultFontSize, "123456789");

		int[] y = { 135, 258};
		int[] x1 = { 267, 109};
		int[] x2 = { 346, 263};
		customWrite.writeToGraphics(x1, x2, y, "8888 7 7 7 7 7 7 79 9 9 9 888 9  888888888");

		ImageIO.write(image, "jpg", new File(outFile));
	}
}
