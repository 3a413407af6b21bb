/*
 * Checks how TmplRepository reads and writes the six template files of a config. Setup starts the
 * application on a new config, puts a fittings material F1 in a MaterialStore, and installs a
 * TmplReader over that store as the static TmplFactory.Factory, which template creation and
 * loading then use. The first test writes the files by hand and checks the parsed fields. The
 * second builds one template of each type, saves them, and compares a fresh load with what was
 * saved.
 */
package activeteam.pt.tmpl.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SwingType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.materials.MaterialStore;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.TestConfig;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.core.WndTmpl;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The template files of a config: names, text format and the material condition code.
 */
class TmplRepositoryTest {
	/**
	 * TYPES and FILES are parallel: FILES[i] is the file of template type TYPES[i], so the two
	 * arrays must stay in the same order.
	 */
	private static final TmplType[] TYPES = { TmplType.Profile, TmplType.Bead, TmplType.Fitting, TmplType.Wnd, TmplType.Glass, TmplType.Net };
	private static final String[] FILES = { "_profileTmpls.txt", "_wandTmpls.txt", "_fittingTmpls.txt", "_wndTmpls.txt", "_glassTmpls.txt", "_flyTmpls.txt" };
	private TestConfig work;
	private PTAppLogic app;

	@BeforeEach
	void setUp() throws Exception {
		work = new TestConfig();
		app = TestConfig.start(work.newConfig());
		MaterialStore store = new MaterialStore(app);
		CarpentryMaterial f1 = new CarpentryMaterial();
		f1._code = "F1";
		f1._category = MaterialType.Fittings;
		store.add(f1);
		// Factory is static, so it is set anew for each test.
		TmplFactory.Factory = new TmplReader(app, store);
	}

	@AfterEach
	void tearDown() throws Exception {
		work.close();
	}

	@Test
	void theSixFilesOfTheConfigFillTheSixLists() throws Exception {
		// Each template line has ten common fields, the last one read as the maximum height 6;
		// own[i] adds the fields of that type alone.
		String[] own = { "|8", "|", "|1|2|1", "|3|5|0", "|3", "|2" };
		// Each file holds a version line, one template line and its material line; F1|120003| is
		// expected to read as 3 pieces with condition type 1 and mode 2.
		for (int i = 0; i < FILES.length; i++)
			Files.writeString(Path.of(app.getCurrConfigPath(FILES[i])),
				"Version:5.0\nT" + i + "|R|D|white|1|2|3|4|5|6" + own[i] + "\nF1|120003|\n");
		TmplRepository repo = new TmplRepository(app);
		repo.load();
		for (int i = 0; i < TYPES.length; i++) {
			assertEquals(1, repo.getList(TYPES[i]).size());
			StructureTmpl t = (StructureTmpl) repo.getList(TYPES[i]).getFirst();
			assertEquals("T" + i, t._name);
			assertEquals(TYPES[i], t._tmplType);
			assertEquals(6, t._maxCompatibleHeight);
			CarpentryMaterial m = (CarpentryMaterial) t._materials.getFirst();
			assertEquals(3, m._totalNrPieces);
			assertEquals(1, m._filter.condType);
			assertEquals(2, m._filter.condMode);
		}
		assertEquals(ProfileType.Link, ((ProfileTmpl) repo.getList(TmplType.Profile).getFirst())._profileType);
		assertEquals(OpeningType.Left, ((WndTmpl) repo.getList(TmplType.Wnd).getFirst())._openingType);
		assertEquals(GlassType.GlassX3, ((GlassTmpl) repo.getList(TmplType.Glass).getFirst())._glassType);
		assertEquals(FrameType.InteriorDoor, ((NetTmpl) repo.getList(TmplType.Net).getFirst())._frameType);
	}

	@Test
	void eachTemplateTypeAndItsMaterialsSurviveSaveAndLoad() throws Exception {
		TmplRepository repo = new TmplRepository(app);
		repo.load();
		for (TmplType type : TYPES) {
			// Every type gets the same common values plus one setting of its own, so a field lost
			// on the way shows up as a difference in getDataAsString.
			StructureTmpl t = TmplFactory.createNewTmpl(type, type + "1");
			t._range = "R70";
			t._dependencyRange = "G24";
			t._color = "white";
			t._correction1 = -3;
			t._correction2 = 4;
			t._minCompatibleWidth = 400;
			t._maxCompatibleHeight = 1500;
			if (type == TmplType.Profile)
				((ProfileTmpl) t)._profileType = ProfileType.DoorSill;
			else if (t instanceof WndTmpl) {
				((WndTmpl) t)._frameType = FrameType.BalconyDoor;
				((WndTmpl) t)._swingType = SwingType.HorizSliding;
				((WndTmpl) t)._openingType = OpeningType.Right;
			} else if (t instanceof GlassTmpl)
				((GlassTmpl) t)._glassType = GlassType.Paneling;
			else if (t instanceof NetTmpl)
				((NetTmpl) t)._frameType = FrameType.Door;
			CarpentryMaterial m = new CarpentryMaterial();
			m._code = "F1";
			m._totalNrPieces = 4;
			// Condition 21 is expected back as type 2 and mode 1, and with 4 pieces it is written
			// as 210004.
			m._filter.setCondition(21);
			t._materials.add(m);
			repo.getList(type).add(t);
		}
		repo.save();
		// Line index 2 of the fittings file is the material line, after the version line and the
		// template line.
		assertEquals("F1|210004|", Files.readAllLines(Path.of(app.getCurrConfigPath("_fittingTmpls.txt"))).get(2));

		// A new repository can only read what is on disk, so equal data strings show that every
		// field made the trip.
		TmplRepository again = new TmplRepository(app);
		again.load();
		for (TmplType type : TYPES) {
			StructureTmpl saved = (StructureTmpl) repo.getList(type).getFirst();
			StructureTmpl read = (StructureTmpl) again.getList(type).getFirst();
			assertEquals(saved.getDataAsString(), read.getDataAsString());
			CarpentryMaterial m = (CarpentryMaterial) read._materials.getFirst();
			assertEquals(4, m._totalNrPieces);
			assertEquals(2, m._filter.condType);
			assertEquals(1, m._filter.condMode);
		}
	}
}
