/*
 * Edits the palette's _glass3Color. Each click opens a chooser seeded with the current palette
 * value. If the user picks a color, the swatch label and the palette field are both updated.
 * Cancelling changes nothing.
 */
package activeteam.pt.settings.ui;

import activeteam.pt.settings.core.ColorPalette;
import activeteam.ui.UIToolkit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * Listens to the color setup dialog for the third group of glasses.
 * 
 */
final class Glass3ColorListener
	implements ActionListener
{
    //==========================================================================
    private final ColorPalette  palette;
    private final JLabel        label;

    //==========================================================================
    Glass3ColorListener (ColorPalettePanel colorPanel,
    					 ColorPalette      palette,
                         JLabel            label)
    {
        this.palette = palette;
        this.label = label;
    }
    
    //==========================================================================
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed (ActionEvent ae)
    {
    	final Color    color;
    	
    	// A null result means the chooser was cancelled, so the method returns before touching the
    	// label or the palette.
    	if ((color = UIToolkit.selectColorFromDlg (null, palette._glass3Color)) == null) return;
    	
    	label.setBackground (color);
        label.repaint ();
        // Written back into the palette, so it becomes the seed for the next click.
        palette._glass3Color = color;
    }
}
