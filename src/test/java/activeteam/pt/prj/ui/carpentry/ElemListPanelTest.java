/*
 * Drives an ElemListPanel bound to a fresh project: the new element wizard, the list's tool
 * buttons, the default templates dialog, and the drawer's summary and poly data toggles. Here
 * add() inserts through the panel, so the panel's list and its drawer follow each element. Each
 * settings flag is read from the fixture settings before its toggle is clicked, so the checks hold
 * whatever the starting value was.
 */
package activeteam.pt.prj.ui.carpentry;

import static activeteam.pt.prj.PrjFixture.OK;
import static activeteam.pt.prj.PrjFixture.all;
import static activeteam.pt.prj.PrjFixture.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.local.PTMessages;
import activeteam.pt.drawing.core.CarpentryArc;
import activeteam.pt.drawing.frame.DrawingCardPanel;
import activeteam.pt.prj.PrjFixture;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.report.PrjReportWriter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The element list and editor jobs: the new element wizard, properties, order, default templates and the toggles.
 */
class ElemListPanelTest {
	PrjFixture fix;
	PrjReportWriter context;
	ElemListPanel list;

	@BeforeEach
	void openTab() throws Exception {
		fix = new PrjFixture();
		context = new PrjReportWriter(fix.settings);
		context.project = new CarpentryPrj(fix.settings);
		list = new ElemListPanel(null);
		// Binding after context.project is set makes elements inserted by the panel land in that
		// project's element list, which names() reads.
		list.setProject(context);
	}

	@AfterEach
	void close() throws Exception {
		fix.close();
	}

	private CarpentryPrjElem add(String name) {
		CarpentryPrjElem elem = new CarpentryPrjElem(name, context.project._tmplLogic, context.project._centralizerLogic);
		list.insertData(elem);
		return elem;
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object elem : context.project._prjElemList)
			names.add(((CarpentryPrjElem) elem).getName());
		return names;
	}

	/**
	 * Four dialogs in turn: the name Hall with 0 pieces, which is refused and shown again, then 2
	 * pieces; then index 11 of the shape list, which must give an arched top bar; then the
	 * templates, accepted as offered with Frame70. The new element must also become
	 * context.projectElem.
	 */
	@Test
	void wizardChecksAndAppliesNamePiecesShapeAndTemplates() throws Exception {
		answer(list::insertNewData, d -> {
			all(d, JTextField.class).get(0).setText("Hall");
			all(d, JTextField.class).get(1).setText("0");
			return OK;
		}, d -> {
			// no pieces: the same dialog is shown again
			all(d, JTextField.class).get(1).setText("2");
			return OK;
		}, d -> {
			all(d, JList.class).get(0).setSelectedIndex(11);
			return OK;
		}, d -> OK);
		CarpentryPrjElem hall = (CarpentryPrjElem) context.project._prjElemList.get(0);
		assertEquals("Hall", hall.getName());
		assertEquals(2, hall._piecesCount);
		assertTrue(hall._rootFrame._northBar instanceof CarpentryArc);
		assertEquals("Frame70", hall._frameProfile.getName());
		assertSame(hall, context.projectElem);
	}

	/**
	 * Renames the selected A to C, moves it down past B, then deletes it; the delete removing C
	 * shows that the selection follows the moved element.
	 */
	@Test
	void propertiesRenameThenMoveAndDelete() throws Exception {
		add("A");
		add("B");
		list.setSelectedIndex(0);
		List<JButton> tools = all(list, JButton.class); // new, delete, properties, up, down
		answer(() -> tools.get(2).doClick(), d -> {
			all(d, JTextField.class).get(0).setText("C");
			return OK;
		});
		assertEquals(List.of("C", "B"), names());
		tools.get(4).doClick();
		assertEquals(List.of("B", "C"), names());
		tools.get(1).doClick();
		assertEquals(List.of("B"), names());
	}

	/**
	 * Frame combo index 1 gives Frame70b, which the info panel must show at once. Selecting A and
	 * then B redraws the panel for B, whose T profile is null, so A's T profile line must be gone.
	 */
	@Test
	void defaultTemplatesDialogChangesTheElementTemplates() throws Exception {
		CarpentryPrjElem elem = add("A");
		answer(() -> new DefaultTmplsListener(list.drawer).actionPerformed(null), d -> {
			JComboBox frames = all(d, JComboBox.class).get(0);
			frames.setSelectedIndex(1);
			return OK;
		});
		assertEquals("Frame70b", elem._frameProfile.getName());
		List<String> summary = new ArrayList<String>();
		for (JLabel label : all(list.drawer.elemInfoPanel, JLabel.class))
			summary.add(label.getText());
		assertTrue(summary.contains(PTMessages.getString("FrameProfile") + ": Frame70b"));
		// an element without a T profile shows none, not the one of the element shown before
		String tProfile = PTMessages.getString("TProfile") + ": " + elem._tProfile.getName();
		assertTrue(summary.contains(tProfile));
		add("B")._tProfile = null;
		list.setSelectedIndex(0);
		list.setSelectedIndex(1);
		summary.clear();
		for (JLabel label : all(list.drawer.elemInfoPanel, JLabel.class))
			summary.add(label.getText());
		assertFalse(summary.contains(tProfile));
	}

	/**
	 * The poly data box stays disabled until a frame of the element is selected, here the root
	 * frame through elem._uiPanel.
	 */
	@Test
	void summaryAndPolyDataToggles() {
		CarpentryPrjElem elem = add("A");
		CarpentryPanel drawer = list.drawer;
		boolean summary = fix.settings.ptSettings._showSummaryPanel;
		drawer.summaryCheck.doClick();
		assertEquals(!summary, fix.settings.ptSettings._showSummaryPanel);
		assertEquals(!summary, drawer.elemInfoPanel.isVisible());

		assertFalse(drawer.polyDataCheck.isEnabled());
		elem._uiPanel.setSelected2(elem._rootFrame);
		assertTrue(drawer.polyDataCheck.isEnabled());
		boolean polyData = fix.settings.ptSettings._showPolyDataPanel;
		drawer.polyDataCheck.doClick();
		assertEquals(!polyData, fix.settings.ptSettings._showPolyDataPanel);
		assertEquals(!polyData, all(drawer, DrawingCardPanel.class).get(0).isVisible());
	}
}
