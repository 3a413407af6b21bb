/*
 * Builds projects in memory on a PrjFixture, saves them to the settings' project path and loads
 * them back, or switches their config, to check what CarpentryPrj.load and setConfig restore. Each
 * test gets a new fixture and an empty project bound to fix.settings. add() appends an element
 * shaped 2000 × 1500 whose five remaining shape values are all 500. Loaded elements are compared
 * by position, so the order in which they are added matters.
 */
package activeteam.pt.prj.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.core.IListItem;
import activeteam.pt.core.TmplType;
import activeteam.pt.drawing.core.CarpentryArc;
import activeteam.pt.drawing.frame.FrameEditorPanel;
import activeteam.pt.prj.PrjFixture;

import java.awt.Dimension;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The project file rules: a save/load round trip and the templates of an element after a config switch.
 */
class CarpentryPrjTest {
	/**
	 * Recreated for each test and closed in close, so projects and configs never carry over
	 * between tests.
	 */
	PrjFixture fix;
	CarpentryPrj prj;

	@BeforeEach
	void open() throws Exception {
		fix = new PrjFixture();
		prj = new CarpentryPrj(fix.settings);
	}

	@AfterEach
	void close() throws Exception {
		fix.close();
	}

	private CarpentryPrjElem add(String name, ShapeType shape) {
		// The element shares the project's template and centralizer logic, so its templates and
		// materials come from the fixture config.
		CarpentryPrjElem elem = new CarpentryPrjElem(name, prj._tmplLogic, prj._centralizerLogic);
		elem.setShape(2000, 1500, 500, 500, 500, 500, 500, shape);
		prj._prjElemList.add(elem);
		return elem;
	}

	@Test
	void savedProjectLoadsWithItsElementsMaterialsAndTemplates() {
		add("Kitchen", ShapeType.Rectangle)._piecesCount = 3;
		CarpentryPrjElem hall = add("Hall", ShapeType.Arcade);
		hall._additionalMaterials.add(new CarpentryMaterial(prj._centralizerLogic.findMaterial("A1")));
		hall._linkProfileTmplPieces.add(new MaterialsPiece("Jamb70", TmplType.Profile));
		prj._clientData._businessName = "ACME";
		prj._discount = 7;
		// Saved to the same path that load reads below.
		prj.save(fix.settings.getPrjPath());

		// A null third argument applies no config filter; projectOfAnotherConfigIsNotAdded shows
		// that a differing config makes load return null.
		CarpentryPrj loaded = CarpentryPrj.load(fix.settings, fix.settings.getPrjPath(), null);
		assertEquals(fix.config70, loaded.getConfig());
		assertEquals("ACME", loaded._clientData._businessName);
		assertEquals(7, loaded._discount);
		assertEquals(2, loaded._prjElemList.size());
		CarpentryPrjElem kitchen = (CarpentryPrjElem) loaded._prjElemList.get(0);
		CarpentryPrjElem arcade = (CarpentryPrjElem) loaded._prjElemList.get(1);
		assertEquals("Kitchen", kitchen.getName());
		assertEquals(3, kitchen._piecesCount);
		assertEquals(new Dimension(2000, 1500), arcade._rootFrame.getSize(true));
		// The Arcade shape puts an arc on the north side of the root frame.
		assertTrue(arcade._rootFrame._northBar instanceof CarpentryArc);
		// The element's UI panel is created again on load.
		assertNotNull(arcade._uiPanel);
		assertEquals("A1", ((CarpentryMaterial) arcade._additionalMaterials.get(0))._code);
		assertEquals("Jamb70", ((MaterialsPiece) arcade._linkProfileTmplPieces.get(0))._name);
		// templates are stored by name and found again in the loaded config
		assertEquals("Frame70", arcade._frameProfile.getName());
		assertEquals("R70", arcade._frameProfile._range);
		assertEquals("Glass4", arcade._implicitGlassTmpl.getName());
	}

	@Test
	void zoomedElementLoadsWithTheScaleOfItsFrame() {
		// Zooms out by two steps before saving, so the frame's scale is no longer the starting
		// one.
		add("Kitchen", ShapeType.Rectangle)._uiPanel.zoom(-2 * FrameEditorPanel.zoomStep);
		prj.save(fix.settings.getPrjPath());
		CarpentryPrjElem loaded = (CarpentryPrjElem) CarpentryPrj.load(fix.settings, fix.settings.getPrjPath(), null)._prjElemList.get(0);
		assertEquals(loaded._rootFrame._sysToUsrScale, loaded._sysToUsrScale);
	}

	@Test
	void projectOfAnotherConfigIsNotAdded() {
		add("Kitchen", ShapeType.Rectangle);
		prj.save(fix.settings.getPrjPath());
		// Loading with the config the project was saved in returns it; loading with config60
		// returns null.
		assertEquals(1, CarpentryPrj.load(fix.settings, fix.settings.getPrjPath(), fix.config70)._prjElemList.size());
		assertNull(CarpentryPrj.load(fix.settings, fix.settings.getPrjPath(), fix.config60));
	}

	@Test
	void configSwitchResolvesTheTemplatesInTheNewConfig() {
		CarpentryPrjElem elem = add("Kitchen", ShapeType.Rectangle);
		// Sets color White and range R70, with "any" for the next two selections.
		elem.setMaterialRanges("White", "R70", IListItem.SelectionAny, IListItem.SelectionAny, elem.getRootFrameType());
		Object glass70 = elem._implicitGlassTmpl;

		// After the switch the settings hold config60, the profile range goes back to "any", and
		// the profile and bead templates are R60 ones.
		prj.setConfig(fix.config60, false);
		assertEquals(fix.config60, fix.settings._settings._config);
		assertEquals(IListItem.SelectionAny, elem._profileRange);
		assertEquals("Frame60", elem._frameProfile.getName());
		assertEquals("Bead60", elem._implicitBeadTmpl.getName());
		// a template of the same name is taken from the new config
		assertEquals("Glass4", elem._implicitGlassTmpl.getName());
		// Same name but a different object, so the template was taken from the new config's list.
		assertNotSame(glass70, elem._implicitGlassTmpl);
		// The profile template must be an entry of the template list now loaded.
		assertTrue(prj._tmplLogic.getList(TmplType.Profile).contains(elem._tProfile));
	}
}
