package activeteam.pt.settings.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Used for listening to changes in the currency field
 * of the basic settings panel.
 * 
 */
final class CurrencyFocusListener
	extends FocusAdapter
{
	//==========================================================================
	private OfferPanel  panel;
	
	//==========================================================================
	CurrencyFocusListener (OfferPanel parent)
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
        // The text is stored exactly as typed whenever focus leaves; unlike the exchange and gross
        // margin fields, nothing is parsed or written back.
        panel.carpentrySettings._secondCurrency = panel.currencyField.getText ();
    }
}
