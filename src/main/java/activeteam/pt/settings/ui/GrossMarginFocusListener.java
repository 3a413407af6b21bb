/*
 * When the gross margin field loses focus, its text is passed to CarpentrySettings.setGrossMargin.
 * The field is then rewritten from the stored _grossMargin, so it shows the value the settings
 * actually hold.
 */
package activeteam.pt.settings.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Used for managing changes in the gross margin field
 * of the basic settings panel.
 * 
 */
final class GrossMarginFocusListener
	extends FocusAdapter
{
	//==========================================================================
	private OfferPanel  panel;
	
	//==========================================================================
	GrossMarginFocusListener (OfferPanel parent)
	{
		panel = parent;
	}
	
	//==========================================================================
    /* (non-Javadoc)
     * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public final void focusLost (FocusEvent fe)
    {
        // How the text is parsed is left to setGrossMargin.
        panel.carpentrySettings.setGrossMargin (panel.grossMarginField.getText ());
        
        // Reading the value back replaces the typed text with the stored value.
        panel.grossMarginField.setText (String.valueOf (panel.carpentrySettings._grossMargin));
    }
}
