/*
 * Drives the project tool bar jobs and the element editors against a fresh fixture. Each test
 * builds an empty project inside a ProjectSplitPane, starts a tool bar action or presses an editor
 * button, and answers the dialogs that follow in order through the fixture's answer helper. It
 * then checks the project model, and in some tests the pane's element list. Unlike the document
 * tests, the main frame is never shown here. Saving under a missing folder checks that a failed
 * write is reported as CannotSave.
 */
package activeteam.pt.prj.ui;

import static activeteam.pt.prj.PrjFixture.NO;
import static activeteam.pt.prj.PrjFixture.OK;
import static activeteam.pt.prj.PrjFixture.all;
import static activeteam.pt.prj.PrjFixture.answer;
import static activeteam.pt.prj.PrjFixture.choose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.local.PTMessages;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.core.TmplType;
import activeteam.pt.prj.PrjFixture;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.MaterialsPiece;
import activeteam.pt.prj.core.ShapeType;
import activeteam.pt.prj.report.PrjReportWriter;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project tool bar jobs (new, open, add, save as, settings, config) and the extra materials and profiles of an element.
 */
class ProjectToolBarTest {
	/**
	 * JUnit temp folder for the project files that are saved and loaded.
	 */
	@TempDir
	Path home;
	PrjFixture fix;
	ProjectSplitPane pane;
	PrjReportWriter context;
	ProjectToolBar bar;

	@BeforeEach
	void openTab() throws Exception {
		fix = new PrjFixture();
		pane = new ProjectSplitPane();
		context = new PrjReportWriter(fix.settings);
		context.project = new CarpentryPrj(fix.settings);
		pane.setProject(context);
		bar = (ProjectToolBar) pane.getToolBar();
	}

	@AfterEach
	void close() throws Exception {
		fix.close();
	}

	/**
	 * Every element is a 1800x1200 rectangle; the profile test relies on the 1200 height.
	 */
	private CarpentryPrjElem add(String name) {
		CarpentryPrjElem elem = new CarpentryPrjElem(name, context.project._tmplLogic, context.project._centralizerLogic);
		elem.setShape(1800, 1200, 0, 0, 0, 0, 0, ShapeType.Rectangle);
		context.project._prjElemList.add(elem);
		return elem;
	}

	/**
	 * The element list is untyped, so each entry is cast to read its name.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object elem : context.project._prjElemList)
			names.add(((CarpentryPrjElem) elem).getName());
		return names;
	}

	/**
	 * Finds the first button whose tooltip is the add-material text; it returns null when there is
	 * none, and callers click the result straight away.
	 */
	private static JButton addButton(Container panel) {
		for (JButton button : all(panel, JButton.class))
			if (PTMessages.getString("AddMaterialToList").equals(button.getToolTipText()))
				return button;
		return null;
	}

	@Test
	void newProjectAsksItsSettingsAndItsFirstElement() throws Exception {
		add("Old");
		// With this flag set, a new project first asks whether to save the old one, and the answer
		// is NO. The number 42 and the first element name follow, then two more dialogs are
		// confirmed.
		fix.settings.ptSettings._askSavePrj = true;
		answer(bar::newProject, d -> NO, d -> {
			all(d, JTextField.class).get(0).setText("42");
			return OK;
		}, d -> {
			all(d, JTextField.class).get(0).setText("Kitchen");
			return OK;
		}, d -> OK, d -> OK);
		assertEquals(42, context.project._currPrjNo);
		assertEquals(List.of("Kitchen"), names());
		// The pane's list shows only the new element; the old one is gone.
		assertEquals(1, all(pane, JList.class).get(0).getModel().getSize());
	}

	@Test
	void openAndAddAProjectFile() throws Exception {
		add("Kitchen");
		File file = home.resolve("house.pwp").toFile();
		context.project.save(file.getPath());
		// Replaces the project so that the first load starts from an empty one.
		context.project = new CarpentryPrj(fix.settings);
		answer(() -> bar.loadProject(false), d -> choose(d, file));
		assertEquals(List.of("Kitchen"), names());
		// true adds the file's elements to the current project instead of replacing it, so Kitchen
		// appears twice.
		answer(() -> bar.loadProject(true), d -> choose(d, file));
		assertEquals(List.of("Kitchen", "Kitchen"), names());
		assertEquals(2, all(pane, JList.class).get(0).getModel().getSize());
	}

	@Test
	void saveAsWritesAPwpFile() throws Exception {
		add("Kitchen");
		File file = home.resolve("copy").toFile();
		// Calling doInBackground directly runs the save on the test thread, so its dialogs meet
		// the answer helper in order.
		answer(() -> new DocumentSaver(bar, ExportTarget.Prj).doInBackground(), d -> choose(d, file));
		// The saver appends ".pwp" to the chosen name.
		CarpentryPrj copy = CarpentryPrj.load(fix.settings, file.getPath() + ".pwp", null);
		assertEquals("Kitchen", ((CarpentryPrjElem) copy._prjElemList.get(0)).getName());
		// a file that cannot be written is reported
		List<String> shown = new ArrayList<String>();
		answer(() -> new DocumentSaver(bar, ExportTarget.Prj).doInBackground(), d -> choose(d, home.resolve("none/copy").toFile()),
				d -> shown.add(all(d, JOptionPane.class).get(0).getMessage().toString()) ? OK : null);
		assertEquals(List.of(PTMessages.getString("CannotSave")), shown);
	}

	@Test
	void projectSettingsSetNumberClientAndDiscount() throws Exception {
		// The event is passed as null; the listener is expected to work without it.
		answer(() -> new PrjSettingsListener(bar).actionPerformed(null), d -> {
			List<JTextField> fields = all(d, JTextField.class);
			fields.get(0).setText("17");
			fields.get(1).setText("ACME");
			// setText raises no focus event, so focusLost is fired by hand; the assertions expect
			// the client name to reach the project and the frame title.
			for (FocusListener listener : fields.get(1).getFocusListeners())
				listener.focusLost(new FocusEvent(fields.get(1), FocusEvent.FOCUS_LOST));
			// The last text field of the dialog is taken as the discount.
			fields.get(fields.size() - 1).setText("5");
			return OK;
		});
		assertEquals(17, context.project._currPrjNo);
		assertEquals("ACME", context.project._clientData._businessName);
		assertEquals(5, context.project._discount);
		assertTrue(fix.settings._mainFrame.getTitle().contains("ACME"));
	}

	@Test
	void configSwitchGivesTheElementsTheOtherCatalogTemplates() {
		CarpentryPrjElem elem = add("Kitchen");
		// After the switch, the element's frame profile and the catalog lookups come from the 60
		// configuration.
		pane.changeConfig(fix.config60);
		assertEquals(fix.config60, context.project.getConfig());
		assertEquals("Frame60", elem._frameProfile.getName());
		assertEquals("PF60", context.project._centralizerLogic.findMaterial("PF60")._code);
	}

	@Test
	void addProfileOffersLinkAndJambProfilesAtTheFrameSizes() throws Exception {
		CarpentryPrjElem elem = add("Kitchen");
		ProfileEditor editor = new ProfileEditor(elem);
		// The editor offers two profiles; index 1 is expected to be the jamb.
		assertEquals(2, editor.profileList.getModel().getSize());
		editor.profileList.setSelectedIndex(1);
		String[] length = new String[1];
		answer(() -> addButton(editor).doClick(), d -> {
			length[0] = all(d, JTextField.class).get(0).getText();
			return OK;
		});
		// The length dialog is expected to open filled with the element's 1200 height.
		assertEquals("1200", length[0]);
		MaterialsPiece piece = (MaterialsPiece) elem._linkProfileTmplPieces.get(0);
		assertEquals("Jamb70", piece._name);
		assertEquals(1200, piece._length);
	}

	@Test
	void addMaterialTakesACatalogMaterialAndItsPieces() throws Exception {
		CarpentryPrjElem elem = add("Kitchen");
		MaterialsPanel panel = new MaterialsPanel(TmplType.Any, false);
		panel.setSource(elem._centralizerLogic);
		panel.setMaterials(elem._additionalMaterials);
		JTabbedPane tabs = all(panel, JTabbedPane.class).get(0);
		// Selects the accessories tab so that the add button takes an accessory. The first dialog
		// is confirmed, and the second sets the count to 4.
		tabs.setSelectedIndex(tabs.indexOfTab(PTMessages.getString("Accessories")));
		answer(() -> addButton(panel).doClick(), d -> OK, d -> {
			all(d, JTextField.class).get(0).setText("4");
			return OK;
		});
		CarpentryMaterial screw = (CarpentryMaterial) elem._additionalMaterials.get(0);
		assertEquals("A1", screw._code);
		// The first added material is expected to be A1, and its first piece record to hold the 4
		// pieces entered.
		assertEquals(4, ((MaterialsPiece) screw._piecesList.get(0))._nrPieces);
	}
}
