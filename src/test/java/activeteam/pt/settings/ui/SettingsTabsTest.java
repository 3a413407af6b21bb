/*
 * Exercises the settings tabs on a throwaway config and scratch home made by TestConfig, then
 * checks that values survive a save and a restart. Each test starts the application logic on its
 * own config, builds the SettingsTabbedPane and refreshes it from a CatalogDatabase. Values are
 * typed into fields and committed by firing the program's focus listeners, and dialogs are
 * answered by TestConfig.answer. restart() saves, starts a new PTAppLogic on the same config and
 * rebuilds the tabs, so the assertions read what came back from disk.
 */
package activeteam.pt.settings.ui;

import static activeteam.pt.settings.TestConfig.answer;
import static activeteam.pt.settings.TestConfig.get;
import static activeteam.pt.settings.TestConfig.leave;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.settings.TestConfig;
import activeteam.pt.settings.core.CarpentrySettings;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.Color;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Settings tab jobs through its pages and listeners, saved by PTAppLogic.save() and read back after a restart.
 */
@Timeout(60)
class SettingsTabsTest {
	private TestConfig work;
	private String cfg;
	private PTAppLogic app;
	private SettingsTabbedPane tabs;

	@BeforeEach
	void openTab() throws Exception {
		work = new TestConfig();
		cfg = work.newConfig();
		open();
	}

	@AfterEach
	void closeTab() throws Exception {
		work.close();
	}

	/**
	 * Replaces both app and tabs, so panel references taken before a call belong to the old tabs,
	 * and the tests fetch the panels again.
	 */
	private void open() {
		app = TestConfig.start(cfg);
		tabs = new SettingsTabbedPane(app);
		tabs.refresh(new CatalogDatabase(app));
	}

	/** Leaves the tab (MainTabs saves), restarts and opens the tab again. */
	private void restart() {
		// The save has to run before open(), because the new PTAppLogic loads its settings from
		// the files this writes.
		app.save();
		open();
	}

	/**
	 * The panels take the text through their focus listeners, so leave() runs them after setText.
	 */
	private static void type(JTextField field, String text) {
		field.setText(text);
		leave(field);
	}

	/**
	 * Seven producer fields in a fixed order; the test writes p0 to p6 into them and expects the
	 * same order back.
	 */
	private static JTextField[] producerFields(BusinessDataPanel p) {
		return new JTextField[] { p.businessNameField, p.addressField, p.telephoneField, p.faxField,
			p.emailField, p.webAddrField, p.assigneeField };
	}

	@Test
	void basicPageSavesOfferDataProducerAndLogo() throws Exception {
		OfferPanel offer = (OfferPanel) tabs.getComponentAt(0);
		type(offer.exchangeField, "4.9");
		type(offer.currencyField, "EUR");
		type(offer.grossMarginField, "35.5");
		BusinessDataPanel producer = get(offer, "businessPanel");
		JTextField[] fields = producerFields(producer);
		for (int i = 0; i < fields.length; i++)
			type(fields[i], "p" + i);
		producer.logoCheckBox.doClick();
		File logo = work.home.resolve("logo.jpg").toFile();
		// A File answer sets the chooser's selection and approves it without clicking OK; the
		// stored logo must be the file's absolute path.
		answer(producer.logoButton::doClick, new Object[] { logo });

		restart();
		offer = (OfferPanel) tabs.getComponentAt(0);
		assertEquals("4.9", offer.exchangeField.getText());
		assertEquals("EUR", offer.currencyField.getText());
		assertEquals("35.5", offer.grossMarginField.getText());
		producer = get(offer, "businessPanel");
		fields = producerFields(producer);
		for (int i = 0; i < fields.length; i++)
			assertEquals("p" + i, fields[i].getText());
		assertTrue(producer.logoCheckBox.isSelected());
		assertEquals(logo.getAbsolutePath(), app.ptSettings._producer._enterpriseLogo);
	}

	/**
	 * Each check box is clicked once, so the checks after the restart expect askSavePrj to start
	 * on and showDocsPdf to start off. The palette dialog gets no values and is only confirmed,
	 * and the password dialog takes the same text in its first two fields.
	 */
	@Test
	void advancedPageSavesOfferTextsColoursAndPassword() throws Exception {
		GeneralSettingsPanel adv = (GeneralSettingsPanel) tabs.getComponentAt(1);
		type(adv.vatField, "21.5");
		JComboBox<?> font = get(adv, "fontSizeBox");
		font.setSelectedIndex(2);
		((JCheckBox) get(adv, "askSavePrjBox")).doClick();
		((JCheckBox) get(adv, "showDocsPdfBox")).doClick();
		type(get(adv, "currencyField"), "USD");
		answer(() -> new IntroTextListener(adv).actionPerformed(null), new Object[] { "Intro" });
		answer(() -> new EndTextListener(adv).actionPerformed(null), new Object[] { "End" });
		answer(() -> new ProjectCounterListener(adv).actionPerformed(null), new Object[] { "42" });
		answer(() -> new PaletteListener(adv).actionPerformed(null), new Object[0]);
		ColorPalette palette = app.carpentrySettings._colorPalette;
		// Both colour answers go to the JColorChooser of their dialog; the palette is the one app
		// saves, so the colours must come back after the restart.
		answer(() -> new Glass1ColorListener(null, palette, new JLabel()).actionPerformed(null), new Object[] { Color.GREEN });
		answer(() -> new DrawingColorListener(null, Color.GRAY, new JLabel(), palette, "any").actionPerformed(null),
			new Object[] { Color.BLUE });
		answer(((JButton) get(adv, "changePswButton"))::doClick, new Object[] { "pw", "pw" });

		restart();
		GeneralSettingsPanel shown = (GeneralSettingsPanel) tabs.getComponentAt(1);
		assertEquals("21.5", shown.vatField.getText());
		assertEquals(2, ((JComboBox<?>) get(shown, "fontSizeBox")).getSelectedIndex());
		assertFalse(((JCheckBox) get(shown, "askSavePrjBox")).isSelected());
		assertTrue(((JCheckBox) get(shown, "showDocsPdfBox")).isSelected());
		assertEquals("USD", ((JTextField) get(shown, "currencyField")).getText());
		assertEquals("Intro", app.ptSettings._offerIntro);
		assertEquals("End", app.ptSettings._offerFinish);
		assertEquals(42, app.ptSettings._nextPrjNo);
		assertEquals(Color.GREEN, app.carpentrySettings._colorPalette._glass1Color);
		assertEquals(Color.BLUE, app.carpentrySettings._colorPalette.getDrawingColor("any"));
		assertEquals("pw", app.ptSettings._adminPsw);
	}

	@Test
	void carpentryPageSavesLossMaterialPricesAndDimensions() throws Exception {
		CarpentryPanel carp = (CarpentryPanel) tabs.getComponentAt(2);
		// 60 is over half a bar, so the field shows 100, the cut-loss box turns on and the field
		// is locked; unticking the box unlocks it for 12.
		type(carp.lossField, "60");
		assertEquals("100", carp.lossField.getText());
		assertTrue(carp.cutLossCheck.isSelected());
		assertFalse(carp.lossField.isEnabled());
		carp.cutLossCheck.doClick();
		type(carp.lossField, "12");
		// Choosing the metal material must show the metal prices panel; the price field is the
		// second component of its first row and is saved under the key any.
		carp.materialCombo.setSelectedIndex(CarpentrySettings._metalMaterial);
		ProfilePricesPanel prices = get(carp, "metalPanel");
		assertTrue(prices.isVisible());
		JTextField price = (JTextField) ((Container) prices.getComponent(0)).getComponent(1);
		type(price, "7.5");
		// The four strings fill the dimension dialog's text fields in order: the reinforcement,
		// movable mullion, glass and net profile corrections, one of them negative.
		answer(() -> new SetDimsListener(carp).actionPerformed(null), new Object[] { "41", "81", "11", "-21" });

		restart();
		CarpentryPanel shown = (CarpentryPanel) tabs.getComponentAt(2);
		assertEquals("12", shown.lossField.getText());
		assertFalse(shown.cutLossCheck.isSelected());
		assertEquals(CarpentrySettings._metalMaterial, shown.materialCombo.getSelectedIndex());
		assertEquals(7.5f, app.carpentrySettings._profilePricesHash.get("any"));
		CarpentrySettings s = app.carpentrySettings;
		assertEquals(41, s._reinforcementCorrection);
		assertEquals(81, s._movableMullionCorrection);
		assertEquals(11, s._glassCorrection);
		assertEquals(-21, s._netProfileCorrection);
	}

	@Test
	void configSwitchSavesThisConfigAndLoadsTheOther() throws Exception {
		// The second config starts with its defaults, so after the switch the same panel must show
		// a loss of 8, while the first config's file on disk holds the 100 stored by the switch.
		String other = work.newConfig();
		CarpentryPanel carp = (CarpentryPanel) tabs.getComponentAt(2);
		type(carp.lossField, "60");
		tabs.changeConfig(other);
		assertEquals(other, app._settings._config);
		assertEquals("8", carp.lossField.getText());
		assertTrue(carp.lossField.isEnabled());
		assertFalse(carp.cutLossCheck.isSelected());
		assertEquals(100, CarpentrySettings.load("config/En/" + cfg + "/carpentrySettings.pw", null).getBarLoss());
	}
}
