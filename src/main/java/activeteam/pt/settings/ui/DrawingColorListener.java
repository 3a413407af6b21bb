/*
 * Changes one drawing color in a ColorPalette, identified by key. On each click it opens a color
 * chooser seeded with the color given at construction. If the user picks a color, it shows it on
 * the label and stores it in the palette. Because the seed color is final, every reopening starts
 * from the construction color, not from the last pick.
 */
package activeteam.pt.settings.ui;

import activeteam.pt.settings.core.ColorPalette;
import activeteam.ui.UIToolkit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * Represents a generic color selection listener.
 * It stores the selected color as the drawing color of the given key.
 * 
 */
final class DrawingColorListener
	implements ActionListener
{
    //==========================================================================
    private final Color         color;
    private final JLabel        label;
    private final ColorPalette  palette;
    private final String        key;

    //==========================================================================
    DrawingColorListener (ColorPalettePanel colorPanel,
    					  Color             color,
                          JLabel            label, 
                          ColorPalette      palette, 
                          String            key)
    {
        this.color = color;
        this.label = label;
        this.palette = palette;
        this.key = key;
    }
    
    //==========================================================================
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed (ActionEvent ae)
    {
    	final Color    newColor;
    	
    	// A null result means the chooser was cancelled, so neither the label nor the palette
    	// changes.
    	if ((newColor = UIToolkit.selectColorFromDlg (null, color)) == null) return;
    	
    	label.setBackground (newColor);
        label.repaint ();
        // The palette is updated after the swatch label, under the same key passed to the
        // constructor.
        palette.setDrawingColor (key, newColor);
    }
}
