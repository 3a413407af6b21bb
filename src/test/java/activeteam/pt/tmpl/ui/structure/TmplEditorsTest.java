/*
 * Builds each template editor on its own against a catalog whose cache holds only three materials,
 * sets its combos and fields through Swing, and checks the fields of the template it edits. Every
 * editor is prepared in the same order: setCatalog, setEditable(true), then setStructure with a
 * fresh template, before any control is touched. The second test drives a window editor's
 * materials panel through reply sets for its prompts and then deletes the added material.
 */
package activeteam.pt.tmpl.ui.structure;

import static activeteam.pt.settings.TestConfig.answer;
import static activeteam.pt.settings.TestConfig.get;
import static activeteam.pt.settings.TestConfig.leave;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SwingType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.db.materials.MaterialStore;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.TestConfig;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.WndTmpl;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The template editors write their fields and materials into the template; ranges and colours come from the catalog.
 */
@Timeout(60)
class TmplEditorsTest {
	private TestConfig work;
	private CatalogDatabase db;

	@BeforeEach
	void setUp() throws Exception {
		work = new TestConfig();
		PTAppLogic app = TestConfig.start(work.newConfig());
		db = new CatalogDatabase(app);
		// The cache is replaced by an empty MaterialStore instead of being loaded, so P1, G1 and
		// F1 below are its only materials.
		db.cache = new MaterialStore(app);
		// These supply the ranges R70, G24 and FT1 and the colour "white" that the tests later
		// select in the editors' combos.
		add("P1", MaterialType.Profile, "R70", "white");
		add("G1", MaterialType.Glass, "G24", "");
		add("F1", MaterialType.Fittings, "FT1", "");
	}

	@AfterEach
	void tearDown() throws Exception {
		work.close();
	}

	/**
	 * The range goes into _serial and the colour into _description; the tests expect these values
	 * back as the editors' range and colour.
	 */
	private void add(String code, MaterialType type, String range, String colour) {
		CarpentryMaterial m = new CarpentryMaterial();
		m._code = code;
		m._category = type;
		m._serial = range;
		m._description = colour;
		db.cache.add(m);
	}

	/**
	 * Text is set and then leave is called on the field, and only after that is the template read.
	 */
	private static void type(JTextField field, String text) {
		field.setText(text);
		leave(field);
	}

	@Test
	void editorsWriteTheirFieldsIntoTheTemplate() throws Exception {
		ProfileEditor pe = new ProfileEditor();
		pe.setCatalog(db);
		pe.setEditable(true);
		ProfileTmpl p = new ProfileTmpl("P");
		pe.setStructure(p);
		pe.rangeCombo.setSelectedItem("R70");
		pe.colorCombo.setSelectedItem("white");
		// The combo index is taken from the enum's value(), so this relies on the items being
		// ordered by value().
		pe.profileTypeCombo.setSelectedIndex(ProfileType.Link.value());
		type(pe.correctionField, "-5");
		type(pe.reinforcementField, "7");
		// Joining the five values lets one assertion show all of them at once.
		assertEquals("R70 white Link -5 7", p._range + " " + p._color + " " + p._profileType + " " + p._correction1 + " " + p._correction2);

		BeadEditor be = new BeadEditor();
		be.setCatalog(db);
		be.setEditable(true);
		BeadTmpl b = new BeadTmpl("B");
		be.setStructure(b);
		// The bead takes the glass range G24 as its range and the profile range R70 as its
		// dependency range.
		be.rangeCombo.setSelectedItem("G24");
		be.secondRangeCombo.setSelectedItem("R70");
		assertEquals("G24 R70", b._range + " " + b._dependencyRange);

		WindowPanel we = new WindowPanel(TmplType.Wnd);
		we.setCatalog(db);
		we.setEditable(true);
		WndTmpl w = new WndTmpl(TmplType.Wnd, "W");
		we.setStructure(w);
		we.rangeCombo.setSelectedItem("FT1");
		// Indices 1, 2 and 2 of the three boxes map to Door, TiltTurn and Right, as the assertions
		// below show.
		we.frameTypeBox.setSelectedIndex(1);
		we.swingTypeBox.setSelectedIndex(2);
		we.openingTypeBox.setSelectedIndex(2);
		// The size panel is looked up by the field name sizePanel.
		CompatibleSizePanel sizes = get(we, "sizePanel");
		type(sizes.minWidthField, "400");
		type(sizes.maxHeightField, "1500");
		assertEquals("FT1", w._range);
		assertEquals(FrameType.Door, w._frameType);
		assertEquals(SwingType.TiltTurn, w._swingType);
		assertEquals(OpeningType.Right, w._openingType);
		assertEquals(400, w._minCompatibleWidth);
		assertEquals(1500, w._maxCompatibleHeight);

		GlassPanel ge = new GlassPanel();
		ge.setCatalog(db);
		ge.setEditable(true);
		GlassTmpl g = new GlassTmpl("G");
		ge.setStructure(g);
		// Index 3 of the glass type box gives GlassX3.
		ge.glassTypeBox.setSelectedIndex(3);
		assertEquals(GlassType.GlassX3, g._glassType);

		NetEditor ne = new NetEditor();
		ne.setCatalog(db);
		ne.setEditable(true);
		NetTmpl n = new NetTmpl("N");
		ne.setStructure(n);
		// Index 2 of the net's frame combo gives InteriorDoor, unlike index 1 of the window's box
		// giving Door.
		ne.frameTypeCombo.setSelectedIndex(2);
		assertEquals(FrameType.InteriorDoor, n._frameType);
	}

	@Test
	void materialsAreAddedWithPiecesAndConditionThenDeleted() throws Exception {
		WindowPanel we = new WindowPanel(TmplType.Wnd);
		we.setCatalog(db);
		we.setEditable(true);
		WndTmpl w = new WndTmpl(TmplType.Wnd, "W");
		we.setStructure(w);
		// One add with three reply sets: code F1, 3 pieces, then condition 1 and 2, which end up
		// in _filter.condType and _filter.condMode.
		answer(() -> we.materialsPanel.actionPerformed(null), new Object[] { "F1" }, new Object[] { "3" }, new Object[] { 1, 2 });
		// A second add answered "none" and then an empty reply set adds nothing, so the list still
		// holds one material.
		answer(() -> we.materialsPanel.actionPerformed(null), new Object[] { "none" }, new Object[0]);
		assertEquals(1, w._materials.size());
		CarpentryMaterial m = (CarpentryMaterial) w._materials.getFirst();
		assertEquals("F1 3 1 2", m._code + " " + m._totalNrPieces + " " + m._filter.condType + " " + m._filter.condMode);

		Container list = get(we.materialsPanel, "dataList");
		// The first button of the data list's tool bar, pressed with no replies, removes the
		// material.
		answer(((AbstractButton) ((Container) list.getComponent(0)).getComponent(0))::doClick);
		assertTrue(w._materials.isEmpty());
	}
}
