/*
 * Drives the frame editor of a project element the way the UI would: key and mouse events sent
 * straight to FrameEditorPanel, clicks on tool bar and bottom buttons, and edits in the controls
 * of the visible options card. A one-time setup loads settings with no saved config and an empty
 * material store, then fills the template repository by hand with one profile per usable type, two
 * glass templates and one Fitting and one Wnd template. Each test gets a new element E1 in a
 * packed but hidden JFrame. The drawing-manager hook stores the last drawable it receives in
 * selected before passing it to the editor, and the assertSame checks read it from there.
 */
package activeteam.pt.drawing.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SplitType;
import activeteam.pt.core.SwingType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.db.materials.MaterialStore;
import activeteam.pt.drawing.core.CarpentryArc;
import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryPoint;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.core.Drawable;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.ProjectXStream;
import activeteam.pt.prj.core.ShapeType;
import activeteam.pt.prj.ui.carpentry.CarpentryPanel;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.pt.tmpl.loader.TmplReader;
import activeteam.pt.tmpl.loader.TmplRepository;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The drawing jobs of the Projects tab, on elements made as the tab makes them and shown in its editor.
 */
class FrameEditorPanelTest {
	@TempDir
	static Path home;
	static PTAppLogic settings;
	static TmplRepository tmpl;
	static CatalogDatabase catalog;
	JFrame window;
	CarpentryPanel editor;
	CarpentryPrjElem elem;
	FrameEditorPanel panel;
	Drawable selected;

	@BeforeAll
	static void loadLogic() {
		// Redirects user.home to the temp directory, so nothing is read from or written to the
		// real home.
		System.setProperty("user.home", home.toString());
		settings = new PTAppLogic(null, null);
		settings._settings._config = "none"; // no saved settings, no templates
		settings.load();
		settings.ptSettings._showPolyDataPanel = true;
		catalog = new CatalogDatabase(settings);
		catalog.cache = new MaterialStore(settings);
		settings.carpentrySettings.updateColorDependentData(catalog.listProfiles());
		// TmplFactory.Factory is static, so this reader is shared by every test in the run.
		TmplFactory.Factory = new TmplReader(settings, catalog.cache);
		tmpl = new TmplRepository(settings);
		tmpl.load();
		// Any and Bead are skipped, and every other profile type gets one template named after it.
		for (ProfileType type : ProfileType.values()) {
			ProfileTmpl profile = new ProfileTmpl(type.name());
			profile._profileType = type;
			if (type != ProfileType.Any && type != ProfileType.Bead)
				tmpl.getList(TmplType.Profile).add(profile);
		}
		// frameOptionsAndGlass picks glass index 1 and expects Glass8.
		for (String name : new String[] { "Glass4", "Glass8" }) {
			GlassTmpl glass = new GlassTmpl(name);
			glass._glassType = GlassType.GlassX1;
			tmpl.getList(TmplType.Glass).add(glass);
		}
		// With frame and swing type Any, both templates match any sash; frameOptionsAndGlass
		// expects the combo to show Fitting and the sash to carry Wnd.
		for (TmplType type : new TmplType[] { TmplType.Fitting, TmplType.Wnd }) {
			WndTmpl fitting = new WndTmpl(type, type.name());
			fitting._frameType = FrameType.Any;
			fitting._swingType = SwingType.Any;
			tmpl.getList(type).add(fitting);
		}
	}

	@BeforeEach
	void openElement() {
		editor = new CarpentryPanel();
		// Replaces the static hook for this test, so selected always holds the last drawable that
		// a change reported.
		FrameEditorPanel.drawingManager = (drawable, closed) -> {
			selected = drawable;
			editor.notifyChanged(drawable, closed);
		};
		elem = new CarpentryPrjElem("E1", tmpl, catalog);
		window = new JFrame();
		window.add(editor);
		window.pack(); // displayable for the drawing buffer; not shown, so no focus events
		// show also sets panel to the element's own panel, which receives the events.
		show(elem);
	}

	@AfterEach
	void close() {
		window.dispose();
	}

	@Test
	void everyShapeDrawsItsFrameWithItsSize() {
		// Expected bar counts for ShapeType indexes 0 to 11 in order, e.g. index 9 gives a
		// three-bar frame.
		int[] corners = { 4, 4, 4, 4, 5, 5, 6, 4, 4, 3, 4, 4 };
		for (int i = 0; i < corners.length; i++) {
			// The same sizes are used for every shape, and each root frame must come out 2000 by
			// 1500.
			elem.setShape(2000, 1500, 400, 300, 500, 600, 500, ShapeType.fromIndex(i));
			CarpentryPolygon root = elem._rootFrame;
			assertEquals(corners[i], root._barList.size());
			assertEquals(new Dimension(2000, 1500), root.getSize(true));
			// Every bar must have a positive inner length shorter than its outer length.
			for (Object bar : root._barList)
				assertTrue(((CarpentryBar) bar).getInnerLength() > 0 && ((CarpentryBar) bar).getInnerLength() < ((CarpentryBar) bar).getOuterLength());
		}
		// After the loop the shape is index 11, whose north bar is an arc of height 500; its end
		// point must lie 500 lower in user y than its first point, within half a unit.
		CarpentryArc arc = (CarpentryArc) elem._rootFrame._northBar;
		assertEquals(500, arc._usrArcHeight);
		assertEquals(arc._point1._yUsr - 500, arc.getArcEndPoint()._yUsr, 0.5);
	}

	@Test
	void customOutlineIsClickedTrimmedAndClosed() {
		CarpentryPrjElem custom = new CarpentryPrjElem("E2", tmpl, catalog);
		// A custom shape with zero sizes starts as an open outline built by clicks, and the bottom
		// panel is visible while the outline is open.
		custom.setShape(0, 0, 0, 0, 0, 0, 0, ShapeType.Custom);
		show(custom);
		DrawingBottomPanel bottom = find(editor, DrawingBottomPanel.class).get(0);
		assertTrue(bottom.isVisible());
		// Five points joined in click order give four bars while the outline is still open.
		for (int[] p : new int[][] { { 20, 20 }, { 270, 20 }, { 270, 220 }, { 20, 220 }, { 150, 300 } })
			panel.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, p[0], p[1], 1, false));
		assertEquals(4, custom._rootFrame._barList.size());
		List<AbstractButton> buttons = find(bottom, AbstractButton.class);
		// Button 1 of the bottom panel; after it, the last node must be drawn in the selection
		// colour.
		buttons.get(1).doClick();
		// the node left last is selected and drawn in the selection colour
		CarpentryPoint node = custom._rootFrame.getLastPoint();
		// Paints into an off-screen image the size of the panel and reads the pixel at the node's
		// x and y.
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		panel.paintComponent(image.getGraphics());
		assertEquals(settings.carpentrySettings._colorPalette._selColor.getRGB(), image.getRGB((int) node.x, (int) node.y));
		// Button 0 closes the outline: the root becomes closed, the bottom panel is hidden, four
		// bars remain and the size is 2000 by 1600.
		buttons.get(0).doClick();
		assertTrue(custom._rootFrame._isClosed);
		assertFalse(bottom.isVisible());
		assertEquals(4, custom._rootFrame._barList.size());
		assertEquals(new Dimension(2000, 1600), custom._rootFrame.getSize(true));
	}

	@Test
	void splitsSashDeleteSelectAndZoom() {
		CarpentryPolygon root = elem._rootFrame;
		panel.setSelected2(root);
		// Each step selects a polygon with setSelected2 and then acts on it; here H splits the
		// root horizontally.
		key(KeyEvent.VK_H);
		assertEquals(SplitType.Horizontal, root._splitType);
		panel.setSelected2(root._splitPoly1);
		((AbstractButton) find(editor, CarpentryToolBar.class).get(0).getComponentAtIndex(3)).doClick();
		assertEquals(SplitType.Vertical, root._splitPoly1._splitType);
		panel.setSelected2(root._splitPoly2);
		// Key 2 on the second half must give its first part a sash.
		key(KeyEvent.VK_2);
		assertNotNull(root._splitPoly2._splitPoly1._mobileFrame);
		panel.setSelected2(root._splitPoly1._splitPoly1);
		// W adds a sash to an unsplit part, which is expected to swing TurnOnly.
		key(KeyEvent.VK_W);
		assertEquals(SwingType.TurnOnly, root._splitPoly1._splitPoly1._mobileFrame._frameData._swingType);
		panel.setSelected2(root._splitPoly1._splitPoly2);
		// T selects the parent's splitter line, as the hook reports, and Delete then removes that
		// split.
		key(KeyEvent.VK_T);
		assertSame(root._splitPoly1._splitterLine, selected);
		key(KeyEvent.VK_DELETE);
		assertEquals(SplitType.None, root._splitPoly1._splitType);
		panel.setSelected2(root._splitPoly1);
		// P moves the selection up to the parent, here the root.
		key(KeyEvent.VK_P);
		assertSame(root, selected);
		key(KeyEvent.VK_Z);
		// Z is expected to set this element's scale to 7.5.
		assertEquals(7.5, elem._sysToUsrScale);
	}

	@Test
	void frameOptionsAndGlass() {
		panel.setSelected2(elem._rootFrame);
		// W gives the root a sash; the card's combos are read by position: 0 frame type, 1 swing
		// type, 2 opening side, 6 fitting template.
		key(KeyEvent.VK_W);
		List<JComboBox> boxes = controls(JComboBox.class);
		boxes.get(0).setSelectedIndex(1);
		assertEquals(FrameType.Door, elem._rootFrame._mobileFrame._frameData._frameType);
		panel.setSelected2(elem._rootFrame._mobileFrame);
		boxes.get(1).setSelectedIndex(1);
		assertEquals(SwingType.TiltTurn, elem._rootFrame._mobileFrame._frameData._swingType);
		boxes.get(2).setSelectedIndex(0);
		assertEquals(OpeningType.Left, elem._rootFrame._mobileFrame._frameData._openTo);
		assertEquals("Fitting", boxes.get(6).getSelectedItem().toString());
		assertEquals("Wnd", elem._rootFrame._mobileFrame._data._wndTmpl.getName());
		panel.setSelected2(elem._rootFrame._mobileFrame);
		// H splits the sash, and the first part's card then offers glass, where index 1 is Glass8.
		key(KeyEvent.VK_H);
		panel.setSelected2(elem._rootFrame._mobileFrame._splitPoly1);
		controls(JComboBox.class).get(0).setSelectedIndex(1);
		assertEquals("Glass8", elem._rootFrame._mobileFrame._splitPoly1._data._glassTmpl.getName());
	}

	@Test
	void splitterOffsetsWithOneOrTwoControlPoints() {
		panel.setSelected2(elem._rootFrame);
		// H gives the root a splitter; with one control point, setting field 0 to 500 moves both
		// distances to 500, within half a unit.
		key(KeyEvent.VK_H);
		List<JTextField> offsets = controls(JTextField.class);
		offsets.get(0).setText("500");
		offsets.get(0).postActionEvent();
		assertEquals(500, elem._rootFrame._splitterLine.getRelUsrDist2(), 0.5);
		assertEquals(500, elem._rootFrame._splitterLine.getRelUsrDist1(), 0.5);
		// Button 0 switches to two control points, so field 1 then changes only the first
		// distance, to 800.
		controls(AbstractButton.class).get(0).doClick();
		offsets.get(1).setText("800");
		offsets.get(1).postActionEvent();
		assertEquals(500, elem._rootFrame._splitterLine.getRelUsrDist2(), 0.5);
		assertEquals(800, elem._rootFrame._splitterLine.getRelUsrDist1(), 0.5);
	}

	@Test
	void arcSwitchedArcAndDoorSill() {
		// The default element's north bar is an arc, so field 2 of its card sets the arc height.
		panel.setSelected2(elem._rootFrame._northBar);
		List<JTextField> fields = controls(JTextField.class);
		fields.get(2).setText("300");
		fields.get(2).postActionEvent();
		CarpentryArc arc = (CarpentryArc) elem._rootFrame._northBar;
		assertEquals(300, arc._usrArcHeight);
		// Setting the height reports the arc to the hook, so the arc ends up selected.
		assertSame(arc, selected);
		double top = arc.getArcEndPoint()._yUsr;
		// Button 0 switches the arc; the bar is read from the root again, and its end point must
		// move 600 in y, twice the 300 height, within one unit.
		controls(AbstractButton.class).get(0).doClick();
		arc = (CarpentryArc) elem._rootFrame._northBar;
		assertTrue(arc._switchedArc);
		assertEquals(top + 600, arc.getArcEndPoint()._yUsr, 1);
		panel.setSelected2(elem._rootFrame._southBar);
		// Button 1 on the south bar's card turns it into a door sill with the element's door sill
		// width.
		controls(AbstractButton.class).get(1).doClick();
		assertEquals(ProfileType.DoorSill, elem._rootFrame._southBar._barTmpl._profileType);
		assertEquals(elem._doorSillWidth, elem._rootFrame._southBar._usrProfileWidth);
	}

	@Test
	void changesAreKeptInTheSavedProject() {
		// Reuses the arc and sill steps, adds a vertical split and a sash on its second half, then
		// round-trips the element through XStream XML.
		arcSwitchedArcAndDoorSill();
		panel.setSelected2(elem._rootFrame);
		key(KeyEvent.VK_V);
		panel.setSelected2(elem._rootFrame._splitPoly2);
		key(KeyEvent.VK_W);
		CarpentryPrjElem loaded = (CarpentryPrjElem) ProjectXStream.getXStream().fromXML(ProjectXStream.getXStream().toXML(elem));
		// Reattaches the template repository and catalog to the copy before its parts and size are
		// compared.
		loaded.setLogics(tmpl, catalog);
		CarpentryPolygon root = loaded._rootFrame;
		assertEquals(SplitType.Vertical, root._splitType);
		assertEquals(SwingType.TurnOnly, root._splitPoly2._mobileFrame._frameData._swingType);
		assertTrue(((CarpentryArc) root._northBar)._switchedArc);
		assertEquals(300, ((CarpentryArc) root._northBar)._usrArcHeight);
		assertEquals(ProfileType.DoorSill, root._southBar._barTmpl._profileType);
		assertEquals(elem._rootFrame.getSize(true), root.getSize(true));
	}

	private void show(CarpentryPrjElem element) {
		editor.setProject(null, element, settings.ptSettings);
		panel = element._uiPanel;
	}

	private void key(int code) {
		// Calls keyPressed directly, because a window that is never shown gets no key focus.
		panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** The controls of a type in the options card shown for the selection. */
	private <T extends Component> List<T> controls(Class<T> type) {
		// Only the visible card of the card panel counts; returns an empty list when none is
		// visible.
		for (Component card : find(editor, DrawingCardPanel.class).get(0).getComponents())
			if (card.isVisible())
				return find((Container) card, type);
		return List.of();
	}

	/**
	 * Depth-first walk in child order, so indexes such as get(1) follow the component tree; it
	 * descends into hidden containers too, keeping any child whose own visible flag is set.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isVisible())
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}
}
