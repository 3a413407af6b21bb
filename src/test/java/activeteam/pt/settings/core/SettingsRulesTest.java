/*
 * Checks two input rules of the settings classes: a bar loss over 50 percent is stored as the
 * full-bar percent, and a VAT text that is not a plain number, such as 19,5%, becomes 1.
 */
package activeteam.pt.settings.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SettingsRulesTest {

	@Test
	void lossOverHalfABarCountsAsTheFullBar() {
		CarpentrySettings s = new CarpentrySettings();
		s.setBarLoss(50);
		assertEquals(50, s.getBarLoss());
		s.setBarLoss(51);
		assertEquals(CarpentrySettings._fullBarLossPercent, s.getBarLoss());
	}

	@Test
	void badVatEntryBecomesOnePercent() {
		PTSettings s = new PTSettings();
		s.setVATValue("24.5");
		assertEquals(24.5f, s._vat);
		s.setVATValue("19,5%");
		assertEquals(1f, s._vat);
	}
}
