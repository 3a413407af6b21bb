/*
 * Checks the documents that the project tool bar produces for a two-element project: the HTML
 * offer, the technical sheet, the supplies report, and the PDF and CSV exports. It also checks
 * that taking materials out of the supplies lowers the catalog stock, and that the trial gate
 * refuses a document. Each test gets a fresh fixture and a shown main frame holding the project
 * tab, and waits until the elements are drawn, because the documents take their pictures from
 * those drawings. Dialogs raised by the tool bar are answered in order by the fixture's answer
 * helper, one lambda per dialog.
 */
package activeteam.pt.prj.ui;

import static activeteam.pt.prj.PrjFixture.OK;
import static activeteam.pt.prj.PrjFixture.all;
import static activeteam.pt.prj.PrjFixture.answer;
import static activeteam.pt.prj.PrjFixture.choose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.local.PTMessages;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.html.CutListWriter;
import activeteam.pt.prj.PrjFixture;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.ShapeType;
import activeteam.pt.prj.report.PrjReportWriter;
import activeteam.toolkit.ATToolkit;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project documents (offer, technical sheet, supplies, PDF, CSV), pooling the materials out of the supplies,
 * and the trial licence gate, on a project of two elements.
 */
class DocumentsTest {
	/**
	 * JUnit temp folder for the paths picked in the file choosers; a path under its missing
	 * subfolder "none" makes a write fail on purpose.
	 */
	@TempDir
	Path home;
	PrjFixture fix;
	PrjReportWriter context;
	ProjectToolBar bar;

	@BeforeEach
	void openTab() throws Exception {
		fix = new PrjFixture();
		// The field is static, so each test points it at its own fixture's settings before any
		// project or material is built.
		CarpentryMaterial._appLogic = fix.settings;
		// A zero counter lets the trial gate pass every document; the licence test raises it
		// itself.
		fix.settings.ptSettings._usageCounter = 0;
		fix.settings.ptSettings._producer._businessName = "Window Works";
		fix.settings.ptSettings._offerIntro = "Dear client,";
		fix.settings.ptSettings._offerFinish = "Yours truly.";
		ProjectSplitPane pane = new ProjectSplitPane();
		context = new PrjReportWriter(fix.settings);
		context.project = new CarpentryPrj(fix.settings);
		pane.setProject(context);
		bar = (ProjectToolBar) pane.getToolBar();
		context.project._clientData._businessName = "ACME";
		// The 10 percent discount is what the offer test expects as "Discount 10%" and as the 0.9
		// factor on the final cost.
		context.project._discount = 10;
		// Kitchen is 1800x1200 with two pieces; Bath is 600x800 with the default piece count.
		add("Kitchen", 1800, 1200)._piecesCount = 2;
		add("Bath", 600, 800);
		// the tab draws each element once, as after opening a project; documents take the pictures from the drawings
		fix.settings._mainFrame.add(pane);
		fix.settings._mainFrame.pack();
		fix.settings._mainFrame.setVisible(true);
		// Filling the list draws each element; the test then waits 300 ms and polls every 100 ms,
		// with no time limit, until the main frame is enabled again.
		bar.elemView.fillList(context.project._prjElemList);
		Thread.sleep(300);
		while (!fix.settings._mainFrame.isEnabled())
			Thread.sleep(100);
	}

	@AfterEach
	void close() throws Exception {
		// The frame is disposed before the fixture closes, so no window outlives the test.
		fix.settings._mainFrame.dispose();
		fix.close();
	}

	private CarpentryPrjElem add(String name, int w, int h) {
		CarpentryPrjElem elem = new CarpentryPrjElem(name, context.project._tmplLogic, context.project._centralizerLogic);
		elem.setShape(w, h, 0, 0, 0, 0, 0, ShapeType.Rectangle);
		context.project._prjElemList.add(elem);
		return elem;
	}

	/**
	 * The path is built by plain concatenation, so the temp dir string must end with a separator
	 * for the file to land inside it.
	 */
	private String tmp(String name) {
		return fix.settings.getTmpDir() + name;
	}

	private static String read(String path) throws Exception {
		return Files.readString(Path.of(path));
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s, while the file is still empty or missing, then
	 * returns it either way and leaves the check to the caller.
	 */
	private static File await(File file) throws InterruptedException {
		for (int i = 0; i < 200 && file.length() == 0; i++)
			Thread.sleep(50);
		return file;
	}

	@Test
	void offerShowsPicturesPricesProducerTextsAndTotalsWithVatAndDiscount() throws Exception {
		assertTrue(bar.generateOffer(tmp("offer.html")));
		String html = read(tmp("offer.html"));
		// Pictures are named after the element plus this static counter as it stands after the
		// offer was written, e.g. Kitchen_n.bmp.
		int n = CarpentryPrjElem._htmlCounter;
		for (String name : new String[] { "Kitchen", "Bath" }) {
			assertTrue(html.contains("<img src=\"" + name + "_" + n + ".bmp\""));
			assertTrue(new File(tmp(name + "_" + n + ".bmp")).length() > 0);
		}
		assertTrue(html.contains("1800x1200") && html.contains("Window Works") && html.contains("ACME"));
		assertTrue(html.contains("Dear client,") && html.contains("Yours truly."));
		// the elements' net prices, plus VAT, less the discount
		double net = context.project.calculatePrice(new CutListWriter(fix.settings, tmp("net.html")));
		// For example, a net price of 1000 with VAT 20 gives 1000 * 120 / 100 = 1200, and after
		// the discount the final cost is 1200 * 0.9 = 1080.
		double gross = net * (100 + fix.settings.ptSettings._vat) / 100;
		assertTrue(net > 0);
		assertTrue(html.contains(PTMessages.getString("TotalCostVAT") + ": " + ATToolkit._moneyDoubleFormat.format(gross)));
		assertTrue(html.contains("Discount 10%"));
		assertTrue(html.contains(PTMessages.getString("FinalCost") + ": " + ATToolkit._moneyDoubleFormat.format(gross * 0.9)));
	}

	@Test
	void technicalSheetListsMaterialsCutsByBarAndGlass() throws Exception {
		// With the optimisation shown, the sheet includes the cuts by bar; the one dialog that
		// generation raises is confirmed with OK.
		fix.settings.ptSettings._showOptim = true;
		answer(() -> assertTrue(bar.generateTechDoc(tmp("tech.html"))), d -> OK);
		String html = read(tmp("tech.html"));
		assertTrue(html.contains(PTMessages.getString("NeededStaf")) && html.contains("PF70 - Frame"));
		assertTrue(html.contains(PTMessages.getString("CutBar") + "1</b>") && html.contains("1806 mm"));
		assertTrue(html.contains(PTMessages.getString("GlassCut")) && html.contains("G4 - Glass"));
		assertTrue(html.contains("Kitchen_" + CarpentryPrjElem._htmlCounter + ".bmp"));
	}

	@Test
	void suppliesShowTheStockAndPoolingOutTakesTheMaterialsOff() throws Exception {
		assertTrue(bar.generateSupplies(tmp("supplies.html")));
		// the frame profile row: the bars needed, and last what the stock of 9 keeps
		String html = read(tmp("supplies.html"));
		// Takes the text from the first PF70 up to the end of its table row.
		String row = html.substring(html.indexOf("PF70"), html.indexOf("</tr>", html.indexOf("PF70")));
		// DOTALL lets the match span lines, and the greedy .* makes group 2 the last number in a
		// font cell before the row ends. The -? allows a stock that goes below zero; for example,
		// bars=3 with a last cell of 6 matches 9 - 3.
		Matcher cells = Pattern.compile("bars=(\\d+).*>(-?\\d+)</font></td>\\s*$", Pattern.DOTALL).matcher(row);
		assertTrue(cells.find());
		int bars = Integer.parseInt(cells.group(1));
		assertEquals(9 - bars, Integer.parseInt(cells.group(2)));

		// what "Take materials out of supplies" does before it shows the report
		assertTrue(context.project.updateSuppliesOut());
		context.writeReport(tmp("pooled.html"), true);
		assertTrue(read(tmp("pooled.html")).contains(PTMessages.getString("WarnMatsOutFromSupplies")));
		// A new catalog connection rebuilds its cache before the lookup, so the check reads the
		// stock as stored after the take-out.
		CatalogDatabase catalog = new CatalogDatabase(fix.settings);
		catalog.connect();
		catalog.rebuildCache();
		catalog.disconnect();
		assertEquals(9 - bars, catalog.findMaterial("PF70")._piecesInWarehouse);
	}

	@Test
	void offerAndTechAsPdfTechAsCsv() throws Exception {
		File offer = home.resolve("offer").toFile();
		// The chooser gets a path without an extension, and the exporter adds ".pdf".
		answer(() -> bar.runAction(ExportTarget.OfferPdf), d -> choose(d, offer));
		// ISO-8859-1 maps every byte to one character, so reading a binary PDF cannot fail on
		// malformed input; the check only needs the %PDF header.
		assertTrue(Files.readString(await(new File(offer + ".pdf")).toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		File tech = home.resolve("tech").toFile();
		// The technical PDF first raises a dialog that is confirmed, then the file chooser.
		answer(() -> bar.runAction(ExportTarget.TechsPdf), d -> OK, d -> choose(d, tech));
		assertTrue(await(new File(tech + ".pdf")).length() > 0);
		// Reuses the base name of the technical PDF; the different extension keeps the two files
		// apart.
		File csv = home.resolve("tech").toFile();
		answer(() -> bar.runAction(ExportTarget.TechsCsv), d -> choose(d, csv));
		String text = read(await(new File(csv + ".csv")).getPath());
		assertTrue(text.contains("PF70, Frame, ") && text.contains("G4, Glass, "));
		// files that cannot be written are reported
		List<String> shown = new ArrayList<String>();
		File none = home.resolve("none/copy").toFile();
		answer(() -> bar.runAction(ExportTarget.OfferPdf), d -> choose(d, none),
				d -> shown.add(all(d, JOptionPane.class).get(0).getMessage().toString()) ? OK : null);
		answer(() -> bar.runAction(ExportTarget.TechsCsv), d -> choose(d, none),
				d -> shown.add(all(d, JOptionPane.class).get(0).getMessage().toString()) ? OK : null);
		assertEquals(List.of(PTMessages.getString("CannotSave"), PTMessages.getString("CannotSave")), shown);
	}

	@Test
	void licenceGateRefusesWhenTheTrialDocumentsAreUsedUp() throws Exception {
		// a fresh trial has no key and no expiry date: only the document counter lets it work
		assertFalse(fix.settings.licence.validate());
		fix.settings.ptSettings._usageCounter = 41;
		// Kept to prove that a refused request renders no document.
		int documents = CarpentryPrjElem._htmlCounter;
		// the refusal asks to register and then opens the vendor page in the browser, which may not return
		Thread view = new Thread(() -> bar.openDocument(DocumentKind.Offer));
		// A daemon thread cannot keep the JVM alive if the browser call never returns.
		view.setDaemon(true);
		String[] message = new String[1];
		answer(view::start, d -> {
			message[0] = all(d, JOptionPane.class).get(0).getMessage().toString();
			return OK;
		});
		// Waits at most 5 s; the assertions run even if the thread is still blocked.
		view.join(5000);
		assertTrue(message[0].startsWith(PTMessages.getString("PlsReg")));
		assertEquals(documents, CarpentryPrjElem._htmlCounter);
		// A refusal must not use up a trial document.
		assertEquals(41, fix.settings.ptSettings._usageCounter);
	}
}
