/*
 * When the exchange field loses focus, its text is passed to CarpentrySettings.setExchange. The
 * field is then rewritten from the stored _exchange value, so it shows what the settings actually
 * hold.
 */
package activeteam.pt.settings.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Used for managing changes in the exchange field 
 * of the basic settings panel.
 * 
 */
final class ExchangeFocusListener
	extends FocusAdapter
{
	//==========================================================================
	private OfferPanel  panel;
	
	//==========================================================================
	ExchangeFocusListener (OfferPanel parent)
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
        // How the text is turned into a number is left to setExchange.
        panel.carpentrySettings.setExchange (panel.exchangeField.getText ());
        
        // Reading the value back replaces whatever was typed with the stored value.
        panel.exchangeField.setText (String.valueOf (panel.carpentrySettings._exchange));
    }
}
