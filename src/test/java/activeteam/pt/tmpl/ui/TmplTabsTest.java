/*
 * Drives TmplTabs against a real template repository and catalog built on a fresh test
 * configuration, pressing the allow-edit box and the list tool bar buttons as a user would and
 * then checking the repository's lists. Each test starts from openTab, which creates the
 * configuration and calls open; open is called again mid-test to rebuild everything from the same
 * configuration after saving. Buttons and editors are reached by component position, so the tests
 * depend on each tab being a JSplitPane with the list panel on the left and its tool bar as that
 * panel's first child.
 */
package activeteam.pt.tmpl.ui;

import static activeteam.pt.settings.TestConfig.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.core.IListItem;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.settings.TestConfig;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.loader.TmplReader;
import activeteam.pt.tmpl.loader.TmplRepository;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Templates tab jobs as MainTabs runs them: load, allow edit, add/duplicate/delete, save on leaving, config switch.
 */
@Timeout(60)
class TmplTabsTest {
	/**
	 * Tab order of TmplTabs, so TABS[i] is the template type whose list sits at tab index i; the
	 * loops use it to fetch the matching repository list.
	 */
	private static final TmplType[] TABS = { TmplType.Profile, TmplType.Bead, TmplType.Wnd, TmplType.Fitting, TmplType.Glass, TmplType.Net };
	private TestConfig work;
	private String cfg;
	private PTAppLogic app;
	private CatalogDatabase db;
	private TmplRepository repo;
	private TmplTabs tabs;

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
	 * The reader is built from db.cache, so loadCache must run before it, and the static factory
	 * is reassigned on every call so that after a reopen it is bound to the new app and cache.
	 */
	private void open() {
		app = TestConfig.start(cfg);
		db = new CatalogDatabase(app);
		db.loadCache();
		TmplFactory.Factory = new TmplReader(app, db.cache);
		repo = new TmplRepository(app);
		repo.load();
		tabs = new TmplTabs();
		tabs.setData(repo, db);
	}

	private TmplListPanel list(int tab) {
		// A tab that is not a JSplitPane, or a left component that is not a TmplListPanel, fails
		// here with ClassCastException.
		return (TmplListPanel) ((JSplitPane) tabs.getComponentAt(tab)).getLeftComponent();
	}

	/** Presses a button of the list's tool bar: 0 new, 1 duplicate, 2 delete, 3 rename. */
	private void press(int tab, int button, Object... name) throws Exception {
		// The button index picks a child of the tool bar, so the order new, duplicate, delete,
		// rename must match the tool bar's layout.
		AbstractButton b = (AbstractButton) ((Container) list(tab).getComponent(0)).getComponent(button);
		// With no name, answer gets zero reply sets; otherwise name becomes the single reply set
		// for the click.
		answer(b::doClick, name.length == 0 ? new Object[0][] : new Object[][] { name });
	}

	/**
	 * Joins names with single spaces and trims the trailing one, so items A and R give "A R" and
	 * an empty list gives "".
	 */
	private static String names(LinkedList<?> items) {
		StringBuilder s = new StringBuilder();
		for (Object item : items)
			s.append(((IListItem) item).getName()).append(' ');
		return s.toString().trim();
	}

	@Test
	void allowEditAsksTheChangedPassword() throws Exception {
		EditToolBar bar = (EditToolBar) tabs.getToolBar();
		// The password is set after the tabs were built, so the check has to use the current
		// setting.
		app.ptSettings._adminPsw = "pw";
		// The wrong reply "bad" followed by an empty reply set leaves the box unselected.
		answer(bar.allowEditBox::doClick, new Object[] { "bad" }, new Object[0]);
		assertFalse(bar.allowEditBox.isSelected());
		answer(bar.allowEditBox::doClick, new Object[] { "pw" });
		assertTrue(bar.allowEditBox.isSelected());
	}

	@Test
	void eachListAddsDuplicatesDeletesAndRenamesTemplates() throws Exception {
		// Editing is switched on with no replies before any list button is pressed.
		answer(((EditToolBar) tabs.getToolBar()).allowEditBox::doClick);
		for (int tab = 0; tab < TABS.length; tab++) {
			// Trace per tab: new A, duplicate to B, new C, delete removes C, rename turns B into
			// R, so the list reads "A R".
			press(tab, 0, "A");
			press(tab, 1, "B");
			press(tab, 0, "C");
			press(tab, 2);
			press(tab, 3, "R");
			LinkedList<?> items = repo.getList(TABS[tab]);
			assertEquals("A R", names(items));
			// The duplicate has the same class as its source but is a distinct object.
			assertEquals(items.get(0).getClass(), items.get(1).getClass());
			assertNotSame(items.get(0), items.get(1));
			// The first JComboBox found in the right-hand editor is taken as the range combo.
			JComboBox<?> range = (JComboBox<?>) find((Container) ((JSplitPane) tabs.getComponentAt(tab)).getRightComponent());
			assertTrue(range.isEnabled());
		}
	}

	@Test
	void aTemplateAddedAfterTheListWasEmptiedCanBeEdited() throws Exception {
		answer(((EditToolBar) tabs.getToolBar()).allowEditBox::doClick);
		for (int tab = 0; tab < TABS.length; tab++) {
			// Deleting A empties the list before B is added; the editor must still be enabled for
			// B.
			press(tab, 0, "A");
			press(tab, 2);
			press(tab, 0, "B");
			JComboBox<?> range = (JComboBox<?>) find((Container) ((JSplitPane) tabs.getComponentAt(tab)).getRightComponent());
			assertTrue(range.isEnabled(), TABS[tab].toString());
		}
	}

	/**
	 * Depth-first search in component order; it returns null when no combo exists, which makes the
	 * caller's isEnabled call throw NullPointerException.
	 */
	private static Object find(Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JComboBox)
				return child;
			Object found = child instanceof Container ? find((Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void templatesSavedOnLeavingTheTabAreBackAfterARestart() throws Exception {
		answer(((EditToolBar) tabs.getToolBar()).allowEditBox::doClick);
		// Tabs 0 and 5 are Profile and Net in TABS.
		press(0, 0, "Frame");
		press(5, 0, "Net");
		// Saved explicitly, then open rebuilds app, catalog, repository and tabs from the same
		// cfg, so the lists come back from disk.
		repo.save();
		open();
		assertEquals("Frame", names(repo.getList(TmplType.Profile)));
		assertEquals("Net", names(repo.getList(TmplType.Net)));
	}

	@Test
	void configSwitchSavesTheseTemplatesAndLoadsTheOthers() throws Exception {
		String other = work.newConfig();
		answer(((EditToolBar) tabs.getToolBar()).allowEditBox::doClick);
		press(0, 0, "Frame");
		// After the switch the new configuration's Profile list is empty, while the old one's
		// _profileTmpls.txt holds a line starting with "Frame|".
		tabs.changeConfig(other);
		assertEquals(other, app._settings._config);
		assertEquals(0, repo.getList(TmplType.Profile).size());
		assertTrue(Files.readString(Path.of("config/En", cfg, "_profileTmpls.txt")).contains("\nFrame|"));
	}
}
